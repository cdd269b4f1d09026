/*
 * On each click, takes the displayer's current sensor, derives a history name from it through
 * HistoryNames and constructs a new SdrHistoryFrame for that sensor under the main frame.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HistoryButtonListener implements ActionListener
{
    private BaseDisplayer displayer;

    HistoryButtonListener(BaseDisplayer displayer)
    {
        this.displayer = displayer;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        ResourceEntry sensor = displayer.sensor;

        String id = HistoryNames.historyName(sensor);
        new SdrHistoryFrame(displayer.frame, id, sensor);
    }
}
