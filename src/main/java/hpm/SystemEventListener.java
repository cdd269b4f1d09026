/*
 * Handles system event broadcasts by ignoring all but FRU insertions and removals of a FRU the
 * frame can find. For those it sets a new mode on any non-idle device and, if the frame is
 * showing, tells the user to restart and hides the frame.
 */
package hpm;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import debug.DebugLog;
import lorvadex.SystemEvent;
import lorvadex.SystemEventBroadcastListener;

final class SystemEventListener implements SystemEventBroadcastListener {

    private HpmMainFrame frame;

    SystemEventListener(HpmMainFrame frame) {
        this.frame = frame;
    }

    public final void handleSystemEventBroadcast(SystemEvent e) {
        // The session broadcasts on its poll thread; the handling belongs on the Swing thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            // Re-posting the same call means everything below runs on the event thread, where
            // showing dialogs and changing frame visibility belong.
            SwingUtilities.invokeLater(() -> handleSystemEventBroadcast(e));
            return;
        }
        if (DebugLog.isEnabled(HpmMainFrame.debugFlag)) {
            DebugLog.printf("handleSystemEventBroadcast(event=%d, fru ID=%d)", e.getEventType(), e.getFruId());
        }
        if (e.getEventType() != SystemEvent.FRU_INSERTED &&
                e.getEventType() != SystemEvent.FRU_REMOVED) {
            return;
        }
        // find FRU in system config with the changed fru ID
        if (frame.findFru(e.getFruId()) == null) {
            return;
        }
        // An idle device is left alone; setOption(0) is added only when the status is running.
        if (frame.device.getStatus() != HpmDevice.STATUS_IDLE) {
            frame.device.setMode(3);
            if (frame.device.getStatus() == HpmDevice.STATUS_RUNNING) {
                frame.device.setOption(0);
            }
        }
        if (frame.isShowing()) {
            // showMessageDialog blocks until the user dismisses it, so the frame is hidden only
            // after the message is acknowledged.
            JOptionPane.showMessageDialog(null, "FRUs of the chassis have been changed. HPM update must be restarted!");
            frame.setVisible(false);
        }
    }
}
