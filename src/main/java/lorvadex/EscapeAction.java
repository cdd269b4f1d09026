/*
 * Bound to the Escape key. It stops a running scanner, waiting for it to end, and disposes the
 * dialog with accepted still false, so chooseAddress returns null.
 */
package lorvadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeAction extends AbstractAction
{
    private ConnectDialog dialog;

    EscapeAction(ConnectDialog connectDialog)
    {
        dialog = connectDialog;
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
