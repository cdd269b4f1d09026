/*
 * On each action event, compares the frame's source file's modification time and length with the
 * last recorded pair. If either differs, it shows the frame's changed dialog, beeps and stores the
 * new pair, so one change alerts once.
 */
package hpm;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class FileChangeWatcher implements ActionListener {

    private HpmMainFrame frame;

    FileChangeWatcher(HpmMainFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e) {
        if (frame.fileSource != null) {
            File file = frame.fileSource.getFile();
            if (file != null) {
                long time = file.lastModified();
                long length = file.length();
                // File.lastModified and File.length both return 0 for a missing file, so deleting
                // the file also counts as a change.
                if (time != frame.lastModifiedTime || length != frame.lastFileLength) {
                    frame.changedDialog.setVisible(true);
                    Toolkit.getDefaultToolkit().beep();
                    frame.lastModifiedTime = time;
                    frame.lastFileLength = length;
                }
            }
        }
    }
}
