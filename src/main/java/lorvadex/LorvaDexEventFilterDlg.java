/*
 * Lets the user narrow the main window's event list by category and by sensor, and hands the
 * result to the main frame. The constructor builds the category check boxes, a sensor table filled
 * from the frame's current events, and three buttons, with Enter bound to Apply and Escape bound
 * to Close. Apply turns the ticked boxes and rows into a SelEventFilter through buildFilter and
 * passes it to frame.applyEventFilter. Clear unticks everything and passes null. The dialog is not
 * modal, so the main window stays usable while it is open.
 */
package lorvadex;

import debug.DebugLog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Filters the main window's event list: the event categories to show and the sensors (with their
 * FRUs) to show, taken from the events listed. Apply (or Enter) shows only the matching events,
 * Clear shows all of them again, Close (or Escape) closes the dialog and keeps the filter.
 */
public class LorvaDexEventFilterDlg extends JDialog
{
    private static final int eventsLogFlag = DebugLog.getFlag("EVENTS");
    private static final int[] CATEGORIES = { SelEvent.CATEGORY_INFO, SelEvent.CATEGORY_WARN,
                                              SelEvent.CATEGORY_CRITICAL, SelEvent.CATEGORY_NON_RECOVERABLE };
    private static final String[] CATEGORY_NAMES = { "Info", "Warning", "Critical", "Non-recoverable" };

    private final LorvaDexMainFrame frame;
    final JCheckBox[] categoryBoxes = new JCheckBox[CATEGORIES.length];
    final FilterTableModel model;
    final JButton applyButton = new JButton("Apply");
    final JButton clearButton = new JButton("Clear");
    final JButton closeButton = new JButton("Close");

    public LorvaDexEventFilterDlg(LorvaDexMainFrame frame)
    {
        super(frame, "Event Filter", false);
        this.frame = frame;
        // The window's close button does nothing by itself; closing is left to the
        // FilterWindowListener added next, and windowClosing below ends in closeFilter.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new FilterWindowListener(this));

        JPanel categories = new JPanel();
        categories.setBorder(BorderFactory.createTitledBorder("Categories (none: all)"));
        for (int i = 0; i < CATEGORIES.length; i++) {
            categoryBoxes[i] = new JCheckBox(CATEGORY_NAMES[i]);
            categories.add(categoryBoxes[i]);
        }

        // The rows are taken once, from the events listed when the dialog is built. Events that
        // arrive later get no row until a new dialog is made.
        model = new FilterTableModel(sensorRows(frame.getSelEvents()), new Object[] { "Show", "FRU", "LUN", "Sensor #", "Name" });
        JTable table = new JTable(model);
        CenteredCellRenderer centered = new CenteredCellRenderer();
        // Only columns 1 to 3 (FRU, LUN, Sensor #) are centred; the Show check box column and the
        // Name column keep their default renderers.
        for (int column = 1; column <= 3; column++)
            table.getColumnModel().getColumn(column).setCellRenderer(centered);
        JScrollPane sensors = new JScrollPane(table);
        sensors.setBorder(BorderFactory.createTitledBorder("Sensors (none: all)"));

        JPanel buttons = new JPanel();
        buttons.add(applyButton);
        buttons.add(clearButton);
        buttons.add(closeButton);
        applyButton.addActionListener(new ApplyFilterListener(this));
        clearButton.addActionListener(new ClearFilterListener(this));
        closeButton.addActionListener(new CloseFilterListener(this));
        // This root-pane binding makes Enter run Apply anywhere in the dialog.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "FILTER");
        getRootPane().getActionMap().put("FILTER", new FilterAction(this));
        // JTable has its own Enter binding in this input map, which moves to the next row and
        // would win while the table has focus. Binding FILTER here as well makes Enter apply the
        // filter from inside the table too.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "FILTER");
        table.getActionMap().put("FILTER", new FilterAction(this));
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CLOSE");
        getRootPane().getActionMap().put("CLOSE", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                closeFilter(e);
            }
        });

        getContentPane().add(categories, BorderLayout.NORTH);
        getContentPane().add(sensors, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(520, 420);
        setLocationRelativeTo(frame);
    }

    /** One unticked row per sensor (FRU, LUN, number) that the events name, in that order. */
    private static Object[][] sensorRows(List<SelEvent> events)
    {
        // The key packs FRU id, LUN and number as fruId<<16 | lun<<8 | number. For example, FRU 5,
        // LUN 0, sensor 3 gives 327683. The TreeMap then orders the rows by FRU, then LUN, then
        // number, and putIfAbsent keeps the label of the first event that names each sensor.
        TreeMap<Long, Object[]> rows = new TreeMap<>();
        for (SelEvent e : events)
            rows.putIfAbsent((long) e.getFruId() << 16 | e.getLun() << 8 | e.getNumber(),
                new Object[] { Boolean.FALSE, e.getFruId(), e.getLun(), e.getNumber(), e.getSensorLabel() });
        return rows.values().toArray(new Object[0][]);
    }

    /**
     * The filter of the ticked categories and sensors. A ticked sensor also selects its FRU
     * (SelEvent.matches tests the event's FRU id against the filter's FRU mask).
     */
    SelEventFilter buildFilter()
    {
        SelEventFilter filter = new SelEventFilter();
        for (int i = 0; i < CATEGORIES.length; i++)
            if (categoryBoxes[i].isSelected())
                filter.addCategory(CATEGORIES[i]);
        // Column 0 holds the Show tick as a Boolean; columns 1 to 3 are read back as the Integers
        // stored by sensorRows.
        for (int row = 0; row < model.getRowCount(); row++) {
            if (Boolean.TRUE.equals(model.getValueAt(row, 0))) {
                filter.addFru((Integer) model.getValueAt(row, 1));
                filter.addSensor((Integer) model.getValueAt(row, 2), (Integer) model.getValueAt(row, 3));
            }
        }
        return filter;
    }

    /** Apply: shows only the events that match. */
    void filterEventLog(ActionEvent e)
    {
        SelEventFilter filter = buildFilter();
        if (DebugLog.isEnabled(eventsLogFlag))
            filter.dump();
        frame.applyEventFilter(filter);
    }

    /** Clear: unticks everything and shows every event. */
    void clearFilter(ActionEvent e)
    {
        for (JCheckBox box : categoryBoxes)
            box.setSelected(false);
        // The ticks are cleared through the model so the table repaints with every row unticked.
        for (int row = 0; row < model.getRowCount(); row++)
            model.setValueAt(Boolean.FALSE, row, 0);
        frame.applyEventFilter(null);
    }

    /** Close: the filter stays applied. */
    void closeFilter(ActionEvent e)
    {
        // The filter was already handed to the frame on Apply, so disposing the dialog leaves it
        // in force.
        dispose();
    }

    void windowClosing(WindowEvent e)
    {
        closeFilter(null);
    }
}
