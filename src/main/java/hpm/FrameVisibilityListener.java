/*
 * Relays component hidden and shown events to HpmMainFrame.onFrameHidden and onFrameShown with the
 * frame given at construction. Other component events fall to ComponentAdapter's empty defaults.
 */
package hpm;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class FrameVisibilityListener extends ComponentAdapter {

    private HpmMainFrame frame;

    FrameVisibilityListener(HpmMainFrame frame) {
        this.frame = frame;
    }

    public final void componentHidden(ComponentEvent e) {
        HpmMainFrame.onFrameHidden(frame, e);
    }

    public final void componentShown(ComponentEvent e) {
        HpmMainFrame.onFrameShown(frame, e);
    }
}
