/*
 * Lists the sensors of the chosen FRU in a read-only table and fills in their readings. setFru
 * rebuilds the rows from the FRU's sensor array and starts readSensors. readSensors runs a daemon
 * thread that reads each sensor in turn and hands each finished row to the event dispatch thread.
 * The fru field is shared with that thread, which stops once another FRU is set or the progress
 * dialog is cancelled.
 */
package lorvadex;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Shows every sensor of one FRU with its current reading (the carrier and chassis FRUs). The
 * sensors are read in a thread of their own behind a ProgressDialog; Update reads them again.
 */
public final class SensorDisplayer extends BaseDisplayer
{
    private static final String[] COLUMNS = { "#", "LUN", "Name", "Type", "Reading", "State" };

    /**
     * Volatile, because the reader thread compares it with its own target to see whether another
     * FRU has been chosen.
     */
    private volatile FruDevice fru;
    final DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
        @Override
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };
    private final JButton updateButton = new JButton("Update");
    /** The running read, or null. */
    volatile Thread reader;

    public SensorDisplayer(final LorvaDexMainFrame frame)
    {
        super(frame);
        setHeader("(no FRU device selected)");
        JTable table = new JTable(model);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setBounds(10, 40, 510, 255);
        add(scroll);
        panel.add(updateButton);
        panel.setBounds(10, 300, 510, 40);
        updateButton.addActionListener(e -> readSensors());
        setVisible(false);
    }

    /** Shows the FRU's sensors and reads them. */
    public void setFru(final FruDevice fru)
    {
        this.fru = fru;
        setHeader(String.format("<html><b>FRU Device #%d: %s %s</b> (%d sensors)",
            fru.getFruId(), fru.getManufacturerName(), fru.getProductName(), fru.getSensorCount()));
        model.setRowCount(0);
        for (int i = 0; i < fru.getSensorCount(); i++) {
            ResourceEntry s = fru.sensors[i];
            // Null slots get no row, so table rows and sensor indexes can differ; the reader keeps
            // its own row counter for this reason.
            if (s != null)
                model.addRow(row(s));
        }
        readSensors();
    }

    private static Object[] row(ResourceEntry s)
    {
        return new Object[] { s.number, s.ownerLun, s.getName(), s.getTypeName(), s.reading.toString(), String.format("0x%02x", s.state) };
    }

    /** Reads every sensor of the FRU in a thread, each row updated as its reading comes in. */
    void readSensors()
    {
        final FruDevice target = fru;
        if (target == null)
            return;
        Window owner = SwingUtilities.getWindowAncestor(this);
        final ProgressDialog progress = new ProgressDialog(owner, "Reading sensors");
        progress.setRange(0, target.getSensorCount());
        progress.setText(String.format("Reading the sensors of FRU %d", target.getFruId()));
        progress.showDialog();
        reader = new Thread(() -> {
            int row = 0;
            // The loop ends early on cancel or when fru no longer equals the target.
            for (int i = 0; i < target.getSensorCount() && fru == target && !progress.isCancelled(); i++) {
                ResourceEntry s = target.sensors[i];
                if (s == null)
                    continue;
                s.readSensor();
                final int r = row++;
                final Object[] values = row(s);
                SwingUtilities.invokeLater(() -> {
                    // The FRU is checked again on the event thread, since setFru may have rebuilt
                    // the table after the reading was queued.
                    if (fru == target && r < model.getRowCount())
                        for (int c = 0; c < values.length; c++)
                            model.setValueAt(values[c], r, c);
                });
                // The progress value counts null slots too, so it reaches the range end set from
                // getSensorCount.
                progress.setValue(i + 1);
            }
            progress.close();
        }, "SensorDisplayer");
        // As a daemon, the reader does not keep the program running after the windows are gone.
        reader.setDaemon(true);
        reader.start();
    }
}
