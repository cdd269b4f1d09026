/*
 * Hands each action event to ConfigurationDialog.onActionPerformed, so a single method of the
 * dialog handles every event sent here.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the configuration dialog.
 */
final class WindowActionForwarder implements ActionListener
{
    private ConfigurationDialog window;

    WindowActionForwarder(ConfigurationDialog window)
    {
        this.window = window;
    }

    public final void actionPerformed(ActionEvent e)
    {
        window.onActionPerformed(e);
    }
}
