/*
 * Cancel stops a running address scan, waiting until the thread has ended, and then disposes the
 * dialog without setting accepted, so chooseAddress returns null.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener
{
    private ConnectDialog dialog;

    CancelButtonListener(ConnectDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        if (dialog.scanner != null && dialog.scanner.isAlive())
        {
            dialog.scanner.doStop();
        }
        dialog.dispose();
    }
}
