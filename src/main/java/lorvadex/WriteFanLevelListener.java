/*
 * Handles the Write button: sends the spinner's fan level to the controller, then reads the speed
 * back.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WriteFanLevelListener implements ActionListener
{
    private CuDisplayer displayer;

    WriteFanLevelListener(CuDisplayer d)
    {
        displayer = d;
    }

    public final void actionPerformed(ActionEvent e)
    {
        displayer.writeFanLevel();
    }
}
