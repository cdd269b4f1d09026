/*
 * Keeps the connect dialog's Connect button enabled only while the address field holds at least
 * one character. It re-checks the whole text after every insert, remove or attribute change.
 */
package lorvadex;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class AddressDocumentListener implements DocumentListener
{
    private ConnectDialog dialog;

    AddressDocumentListener(ConnectDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void insertUpdate(DocumentEvent e)
    {
        // Deleting the last character leaves length 0, which disables the button again.
        dialog.connectButton.setEnabled(dialog.addressField.getText().length() > 0);
    }

    public final void removeUpdate(DocumentEvent e)
    {
        dialog.connectButton.setEnabled(dialog.addressField.getText().length() > 0);
    }

    public final void changedUpdate(DocumentEvent e)
    {
        dialog.connectButton.setEnabled(dialog.addressField.getText().length() > 0);
    }
}
