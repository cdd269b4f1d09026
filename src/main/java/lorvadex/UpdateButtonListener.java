/*
 * Calls the displayer's refresh on each click, so the sensor is read again and its panel redrawn
 * with the new values.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateButtonListener implements ActionListener
{
    private DiscreteSensorDisplayer displayer;

    UpdateButtonListener(final DiscreteSensorDisplayer displayer)
    {
        this.displayer = displayer;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        displayer.refresh();
    }
}
