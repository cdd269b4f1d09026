/*
 * Handles the Update button: rereads the fan speed and redraws the CU display through refresh.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateListener implements ActionListener
{
    private CuDisplayer displayer;

    UpdateListener(CuDisplayer d)
    {
        displayer = d;
    }

    public final void actionPerformed(ActionEvent e)
    {
        displayer.refresh();
    }
}
