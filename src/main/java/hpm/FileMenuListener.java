/*
 * Passes each action event, along with the frame given at construction, to
 * HpmMainFrame.onFileMenu.
 */
package hpm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileMenuListener implements ActionListener {

    private HpmMainFrame frame;

    FileMenuListener(HpmMainFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e) {
        HpmMainFrame.onFileMenu(frame, e);
    }
}
