package lorvadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A list of SEL events drawn by SelEventRenderer: the category in its colour, then id, date,
 * FRU, sensor and description; mode 1 two lines per event, mode 2 one line.
 */
public class SelEventDisplayer extends JPanel
{
    static final Color ALTERNATE_ROW_COLOR = new Color(235, 240, 250);
    static final Color INFO_COLOR = new Color(0, 130, 0);
    static final Color WARN_COLOR = new Color(210, 140, 0);
    static final Color CRITICAL_COLOR = new Color(220, 0, 0);

    final DefaultListModel<SelEvent> events = new DefaultListModel<>();
    final JList list = new JList();
    private final SelEventRenderer renderer;

    public SelEventDisplayer()
    {
        super(new BorderLayout());
        // The form's sample model, replaced by the events.
        list.setModel(new SampleListModel());
        list.setModel(events);
        renderer = new SelEventRenderer(list);
        list.setCellRenderer(renderer);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /** Appends an event; any thread may call it. */
    public void addEvent(final SelEvent event)
    {
        if (SwingUtilities.isEventDispatchThread())
            events.addElement(event);
        else
            SwingUtilities.invokeLater(() -> events.addElement(event));
    }

    /** 1 two lines per event, 2 one line. */
    public void setMode(int mode)
    {
        renderer.setMode(mode);
        // The cells change their height: have the list measure them again.
        list.setFixedCellHeight(1);
        list.setFixedCellHeight(-1);
        list.repaint();
    }

    /** Redraws one cell; the renderer draws a row as one cell, so the column is not used. */
    void refreshCell(int row, int column)
    {
        Rectangle bounds = list.getCellBounds(row, row);
        if (bounds != null)
            list.repaint(bounds);
    }
}
