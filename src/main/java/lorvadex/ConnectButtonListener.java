/*
 * Forwards a Connect press to the dialog's connect method, which stops scanning, saves the options
 * and closes the dialog.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectButtonListener implements ActionListener
{
    private ConnectDialog dialog;

    ConnectButtonListener(ConnectDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.connect();
    }
}
