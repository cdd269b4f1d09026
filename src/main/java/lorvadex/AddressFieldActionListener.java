package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddressFieldActionListener implements ActionListener
{
    private ConnectDialog dialog;

    AddressFieldActionListener(ConnectDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    /**
     * Takes no action when Enter is pressed in the address field.
     */
    public final void actionPerformed(ActionEvent e)
    {
    }
}
