/*
 * Sends every action event, together with the frame given at construction, to
 * HpmMainFrame.onToolsMenu.
 */
package hpm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolsMenuListener implements ActionListener {

    private HpmMainFrame frame;

    ToolsMenuListener(HpmMainFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e) {
        HpmMainFrame.onToolsMenu(frame, e);
    }
}
