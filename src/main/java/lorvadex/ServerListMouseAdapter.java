/*
 * A click copies the selected entry's address into the field, which enables Connect through the
 * document listener; a double click also connects at once.
 */
package lorvadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ServerListMouseAdapter extends MouseAdapter
{
    private ConnectDialog dialog;

    ServerListMouseAdapter(ConnectDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void mouseClicked(MouseEvent e)
    {
        Object selected = dialog.serverList.getSelectedValue();
        if (selected instanceof IpAddressEntry)
        {
            IpAddressEntry entry = (IpAddressEntry) selected;
            dialog.addressField.setText(entry.getAddress());
        }
        // The copy happens first, so a double click connects to the address just clicked.
        if (e.getClickCount() == 2)
        {
            dialog.connect();
        }
    }
}
