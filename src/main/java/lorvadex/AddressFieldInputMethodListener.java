/*
 * When an input method changes its composed text, the address field is re-checked and Connect is
 * enabled only for non-empty text; caret moves are ignored.
 */
package lorvadex;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;

final class AddressFieldInputMethodListener implements InputMethodListener
{
    private ConnectDialog dialog;

    AddressFieldInputMethodListener(ConnectDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void caretPositionChanged(InputMethodEvent event)
    {
    }

    public final void inputMethodTextChanged(InputMethodEvent event)
    {
        dialog.connectButton.setEnabled(dialog.addressField.getText().length() > 0);
    }
}
