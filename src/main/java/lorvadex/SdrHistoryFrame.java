/*
 * Shows one sensor's recorded samples as a chart and a status line. The constructor takes the
 * EventHistory that SensorHistory keeps under the id and asks SensorHistory to watch the sensor's
 * session. A one-second Swing timer then calls refresh, which rewrites the status text and
 * repaints the Chart; both read the same history on each pass. Closing the window disposes it, and
 * the windowClosed listener stops the timer.
 */
package lorvadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * The data history of one sensor: its recent values from its EventHistory as a line over time,
 * redrawn each second while the window is open. The history is fed while the sensor's auto
 * update is on (SensorHistory). The window shows itself.
 */
public class SdrHistoryFrame extends JFrame
{
    private final ResourceEntry sensor;
    private final EventHistory history;
    private final JLabel statusLabel = new JLabel();
    private final Timer timer;

    public SdrHistoryFrame(LorvaDexMainFrame frame, String id, ResourceEntry sensor)
    {
        super("Data history: " + id);
        this.sensor = sensor;
        // The history is looked up by id alone, so a null sensor still gets a chart, while the
        // status line asks for a sensor to be selected.
        this.history = SensorHistory.get(id);
        if (sensor != null && sensor.fru != null)
            SensorHistory.watch(sensor.fru.getSession());
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(new Chart(), BorderLayout.CENTER);
        getContentPane().add(statusLabel, BorderLayout.SOUTH);
        // The timer fires on the event dispatch thread, so refresh and painting never run at the
        // same time.
        timer = new Timer(1000, e -> refresh());
        timer.start();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e)
            {
                timer.stop();
            }
        });
        // Filling the status label before pack lets pack size the window with the text in place.
        refresh();
        pack();
        if (frame != null)
            setLocationRelativeTo(frame);
        setVisible(true);
    }

    /** Number of samples shown. */
    int getSampleCount()
    {
        return history.getSize();
    }

    private float valueAt(int index)
    {
        // Entries of type 2 are read as floats and all others as ints, so the chart can mix both
        // kinds on one scale.
        return history.getType(index) == 2 ? history.getFloatValue(index) : history.getIntValue(index);
    }

    /** Shows the newest state of the history. */
    void refresh()
    {
        int n = history.getSize();
        String text;
        if (sensor == null)
            text = "No sensor selected: select a sensor in the tree to see its history.";
        else if (n == 0)
            text = sensor.isAutoUpdate() ? "No samples yet." : "No samples: enable auto update of the sensor in the tree's popup menu.";
        else
            text = String.format(Locale.ROOT, "%d samples, last %s at %s%s", n, format(valueAt(n - 1)),
                new SimpleDateFormat("HH:mm:ss").format(history.getTimestamp(n - 1)),
                sensor.isAutoUpdate() ? "" : " (auto update is off)");
        statusLabel.setText(text);
        repaint();
    }

    private static String format(float v)
    {
        // Whole values print with no decimals and others with two, e.g. 42.0 gives "42" and
        // 3.14159 gives "3.14".
        return v == Math.rint(v) ? Integer.toString((int) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    /** The samples as a line, oldest on the left, scaled to their own minimum and maximum. */
    private final class Chart extends JComponent
    {
        Chart()
        {
            setPreferredSize(new Dimension(480, 240));
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, getWidth(), getHeight());
            int n = history.getSize();
            if (n == 0)
                return;
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            float[] values = new float[n];
            for (int i = 0; i < n; i++) {
                values[i] = valueAt(i);
                min = Math.min(min, values[i]);
                max = Math.max(max, values[i]);
            }
            // The 60-pixel left margin leaves room for the min and max labels drawn at x = 5.
            int left = 60, top = 10, w = getWidth() - left - 10, h = getHeight() - 2 * top;
            // A span of 1 when every value is equal avoids dividing by zero; every point then sits
            // on the bottom edge.
            float span = max > min ? max - min : 1;
            g.setColor(Color.GRAY);
            g.drawRect(left, top, w, h);
            g.drawString(format(max), 5, top + 10);
            g.drawString(format(min), 5, top + h);
            g.setColor(Color.BLUE);
            int lastX = -1, lastY = -1;
            for (int i = 0; i < n; i++) {
                // One sample is centred; otherwise samples spread evenly from edge to edge, e.g. w
                // = 410 and n = 3 give x offsets 0, 205 and 410.
                int x = left + (n == 1 ? w / 2 : i * w / (n - 1));
                // Screen y grows downward, so the value is measured up from the bottom, e.g. min
                // 10, max 30, value 20 and h = 220 give top + 110.
                int y = top + h - Math.round((values[i] - min) / span * h);
                if (lastX >= 0)
                    g.drawLine(lastX, lastY, x, y);
                g.fillRect(x - 1, y - 1, 3, 3);
                lastX = x;
                lastY = y;
            }
        }
    }
}
