/*
 * Sets the frame's status label to the text captured at construction; post it to the Swing event
 * thread.
 */
package hpm;

final class StatusTextRunnable implements Runnable {

    private HpmMainFrame frame;
    private String text;

    StatusTextRunnable(HpmMainFrame frame, String text) {
        this.frame = frame;
        this.text = text;
    }

    public final void run() {
        frame.statusLabel.setText(text);
    }
}
