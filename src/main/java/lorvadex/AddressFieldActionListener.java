package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddressFieldActionListener implements ActionListener
{
    private ConnectDialog dialog;

    AddressFieldActionListener(ConnectDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Enter in the address field connects, as the default button would.
     */
    public final void actionPerformed(ActionEvent e)
    {
        if (dialog.connectButton.isEnabled())
            dialog.connectButton.doClick();
    }
}
