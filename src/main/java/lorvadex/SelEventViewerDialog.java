package lorvadex;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The SEL viewer of one FRU: the main window's events of this FRU in a SelEventDisplayer, new ones
 * added while it is open. One dialog per FRU, kept in FruDevice.eventViewer.
 */
public class SelEventViewerDialog extends JDialog
{
    private final LorvaDexMainFrame frame;
    private final FruDevice fru;
    final SelEventDisplayer displayer = new SelEventDisplayer();
    /** How many of the main window's events were looked at. */
    private int seen;
    private final Timer timer = new Timer(1000, e -> update());

    /** Shows the FRU's events, in its dialog if it has one. */
    public static void showFor(LorvaDexMainFrame frame, FruDevice fru)
    {
        if (fru == null)
            return;
        if (fru.eventViewer == null)
            fru.eventViewer = new SelEventViewerDialog(frame, fru);
        fru.eventViewer.update();
        fru.eventViewer.setVisible(true);
        fru.eventViewer.toFront();
    }

    SelEventViewerDialog(LorvaDexMainFrame frame, FruDevice fru)
    {
        super(frame, String.format("Events of FRU %d: %s %s", fru.getFruId(), fru.getManufacturerName(), fru.getProductName()), false);
        this.frame = frame;
        this.fru = fru;
        getContentPane().add(displayer, BorderLayout.CENTER);
        JCheckBox compact = new JCheckBox("One line per event");
        compact.addActionListener(e -> displayer.setMode(compact.isSelected() ? 2 : 1));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(compact);
        buttons.add(closeButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(900, 400);
        setLocationRelativeTo(frame);
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
            timer.start();
        else
            timer.stop();
        super.setVisible(visible);
    }

    /** Adds the FRU's events that came since the last look (all again if the list was cleared). */
    void update()
    {
        List<SelEvent> events = frame.getSelEvents();
        if (events.size() < seen) {
            displayer.events.clear();
            seen = 0;
        }
        for (; seen < events.size(); seen++)
            if (events.get(seen).getFruId() == fru.getFruId())
                displayer.addEvent(events.get(seen));
    }
}
