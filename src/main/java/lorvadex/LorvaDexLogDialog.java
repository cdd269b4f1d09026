package lorvadex;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The "Event Log" window: the lines that the main window writes to the SEL log file, from the time
 * it opens, the newest at the end and at most 1000 of them.
 */
public class LorvaDexLogDialog extends JDialog
{
    /** The open dialog that appendLine feeds, or null. */
    private static volatile LorvaDexLogDialog openDialog;

    DefaultListModel logListModel = new DefaultListModel();
    JList logList = new JList(logListModel);

    public LorvaDexLogDialog(LorvaDexMainFrame frame)
    {
        super(frame, "Event Log", false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        logList.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        getContentPane().add(new JScrollPane(logList), BorderLayout.CENTER);
        JButton clearButton = new JButton("Clear");
        JButton closeButton = new JButton("Close");
        clearButton.addActionListener(e -> logListModel.clear());
        closeButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(clearButton);
        buttons.add(closeButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(700, 400);
        setLocationRelativeTo(frame);
        openDialog = this;
    }

    @Override
    public void dispose()
    {
        if (openDialog == this)
            openDialog = null;
        super.dispose();
    }

    /** Appends a line to the open dialog; does nothing while none is open. Any thread may call it. */
    public static void appendLine(String line)
    {
        LorvaDexLogDialog dialog = openDialog;
        if (dialog != null)
            SwingUtilities.invokeLater(new LogLineAppender(dialog, line));
    }
}
