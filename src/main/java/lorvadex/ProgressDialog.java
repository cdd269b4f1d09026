package lorvadex;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Shows the progress of a long read: a message, a progress bar and Cancel. Every method may be
 * called from the reading thread; the changes reach Swing through the Set*Task classes. The reader
 * asks isCancelled() between its steps and calls close() at its end.
 */
public class ProgressDialog extends JDialog
{
    JLabel messageLabel = new JLabel(" ");
    JProgressBar progressBar = new JProgressBar();
    JButton cancelButton = new JButton("Cancel");
    private volatile boolean cancelled;

    public ProgressDialog(Window owner, String title)
    {
        super(owner, title, ModalityType.MODELESS);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(messageLabel, BorderLayout.NORTH);
        progressBar.setStringPainted(true);
        content.add(progressBar, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        cancelButton.addActionListener(new ProgressDialogActionListener(this));
        buttons.add(cancelButton);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(360, 140);
        setLocationRelativeTo(owner);
    }

    /** Shows the dialog. */
    public void showDialog()
    {
        SwingUtilities.invokeLater(new ShowDialogTask(this));
    }

    public void setRange(int minimum, int maximum)
    {
        SwingUtilities.invokeLater(new SetProgressRangeTask(this, minimum, maximum));
    }

    public void setValue(int value)
    {
        SwingUtilities.invokeLater(new SetProgressValueTask(this, value));
    }

    public void setText(String text)
    {
        SwingUtilities.invokeLater(new SetTextTask(this, text));
    }

    /** True once Cancel was pressed. */
    public boolean isCancelled()
    {
        return cancelled;
    }

    /** Closes the dialog. */
    public void close()
    {
        SwingUtilities.invokeLater(this::dispose);
    }

    void onCancelButtonClicked(ActionEvent event)
    {
        cancelled = true;
        messageLabel.setText("Cancelling...");
        cancelButton.setEnabled(false);
    }
}
