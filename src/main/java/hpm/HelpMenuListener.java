/*
 * Hands every action event, with the frame supplied at construction, to HpmMainFrame.onHelpMenu.
 */
package hpm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpMenuListener implements ActionListener {

    private HpmMainFrame frame;

    HelpMenuListener(HpmMainFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e) {
        HpmMainFrame.onHelpMenu(frame, e);
    }
}
