/*
 * Forwards every action event it receives, with the frame given at construction, to
 * HpmMainFrame.onEditMenu.
 */
package hpm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditMenuListener implements ActionListener {

    private HpmMainFrame frame;

    EditMenuListener(HpmMainFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e) {
        HpmMainFrame.onEditMenu(frame, e);
    }
}
