/*
 * Common base for the sensor and FRU panels: a header label and separator at fixed positions, plus
 * a flow-layout button panel that holds the history button. Subclasses override logReading and
 * refreshDisplay, which do nothing here, and may move the button panel.
 */
package lorvadex;

import debug.DebugLog;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class BaseDisplayer extends JPanel
{
    protected JPanel panel = new JPanel();
    private javax.swing.JButton historyButton = null;

    protected LorvaDexMainFrame frame;
    /**
     * Read by HistoryButtonListener when the history button is clicked; stays null until a
     * subclass assigns it.
     */
    protected ResourceEntry sensor = null;

    private javax.swing.JLabel headerLabel;
    private javax.swing.JSeparator separator;

    public BaseDisplayer(final LorvaDexMainFrame frame)
    {
        this.frame = frame;
        this.sensor = null;
        panel.setLayout(new FlowLayout(FlowLayout.LEADING));
        add(panel);
        // Right of CuDisplayer's Update button; subclasses may place it elsewhere.
        panel.setBounds(150, 300, 370, 40);

        headerLabel = new javax.swing.JLabel();
        separator = new javax.swing.JSeparator();

        // create the UI components for this displayer

        setLayout(null);

        headerLabel.setText("jLabel1");
        add(headerLabel);
        headerLabel.setBounds(10, 10, 510, 14);

        add(separator);
        separator.setBounds(10, 30, 510, 10);

        addHistoryButton();

        // Width is the separator's x plus its width, 10 + 510 = 520, and the height is fixed at
        // 350.
        this.setPreferredSize(new Dimension(separator.getWidth() + separator.getX(), 350));
    }

    /**
     * Only hides the panel; listeners and child components stay attached.
     */
    public final void cleanUp()
    {
        DebugLog.printf("LorvaDexDisplayer: cleanUp\n");

        setVisible(false);
    }

    public void logReading()
    {
    }

    public void refreshDisplay()
    {
    }

    public final void setHeader(final String header)
    {
        headerLabel.setText(header);
    }

    private void addHistoryButton()
    {
        // The null check means the button is created and added to the panel once, however often
        // this is called.
        if (historyButton == null) {
            historyButton = new javax.swing.JButton();

             if (historyButton == null) {
                 DebugLog.error("addHsitoryButton: cannot create data history button\n");
             } else {
                 // The icon is loaded from the classpath at /icons/historygraph.png. The listener
                 // gets this displayer, so it reads the sensor field at click time rather than
                 // now.
                 historyButton.setIcon(new ImageIcon(getClass().getResource("/icons/historygraph.png")));
                 historyButton.setToolTipText("Show data history (in separate window)");

                 historyButton.addActionListener(new HistoryButtonListener(this));

                 historyButton.setVisible(true);
                 panel.add(historyButton);
             }
        }
    }
};
