package hpm;

import javax.swing.SwingUtilities;

final class BlinkThread extends Thread {

    private HpmMainFrame frame;

    BlinkThread(HpmMainFrame frame) {
        this.frame = frame;
    }

    /**
     * Toggles every 500 ms while the window is shown; an interrupt only cuts the sleep short and
     * does not stop the loop.
     */
    public final void run() {
        while (frame.isShowing()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
            frame.blinkState = ! frame.blinkState;
            // toggle the LED column values between their two states
            SwingUtilities.invokeLater(() -> {
            for (int i = 0; i < frame.fruTable.getRowCount(); i++) {
                Integer value = (Integer)frame.fruTable.getValueAt(i, HpmMainFrame.COL_LED);
                if (value != null) {
                    // Each LED value switches between v and v + blinkStep. With blinkStep 8, a
                    // value of 3 goes to 11, then back to 3.
                    if (value.intValue() >= frame.blinkStep) {
                        frame.fruTable.setValueAt(value.intValue() - frame.blinkStep, i, HpmMainFrame.COL_LED);
                    } else {
                        frame.fruTable.setValueAt(value.intValue() + frame.blinkStep, i, HpmMainFrame.COL_LED);
                    }
                }
            }
            });
        }
    }
}
