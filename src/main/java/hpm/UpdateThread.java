/*
 * Once started, runs HpmMainFrame.runUpdate for the given frame on its own thread.
 */
package hpm;

final class UpdateThread extends Thread {

    private HpmMainFrame frame;

    UpdateThread(HpmMainFrame frame) {
        this.frame = frame;
    }

    public final void run() {
        HpmMainFrame.runUpdate(frame);
    }
}
