/*
 * Drives the power configuration window built over a carrier image. The first test opens the frame
 * on the event thread, changes channel limits through the panel, reads the recalculated module sum
 * from a named label after pending events have run, saves, and then checks the records in a
 * freshly reread image. The second test starts the window standalone and closes it with Cancel.
 * Each panel call runs inside invokeAndWait and is followed by flush, so labels are read only
 * after the value events an edit posts have run.
 */
package pridania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The power configuration manager loads the carrier's power records, recalculates on edits and saves them back. */
class PowerManagerTest
{
    /** The first component whose text contains part. */
    static Component withText(Container c, String part)
    {
        for (Component child : c.getComponents())
        {
            // Only labels and buttons carry text here. The search is depth-first, so the first
            // match in component order wins.
            String text = (child instanceof JLabel) ? ((JLabel)child).getText() : (child instanceof AbstractButton) ? ((AbstractButton)child).getText() : null;
            if (text != null && text.contains(part))
                return child;
            Component found = (child instanceof Container) ? withText((Container)child, part) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Lets the value events posted by an edit run. */
    static void flush() throws Exception
    {
        // Each round waits for every event already queued. Repeating it lets events that are
        // posted while the earlier ones run also finish.
        for (int i = 0; i < 3; i++)
            SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void editRecalculatesAndSaveRebuildsTheRecords() throws Exception
    {
        PridaNia editor = PridaNiaTest.editor(FruImages.carrier());
        FE_PowerManagerFrame[] frame = new FE_PowerManagerFrame[1];
        // The frame is built on the event thread. The one-element array carries it out of the
        // lambda, which can only capture effectively final locals.
        SwingUtilities.invokeAndWait(() -> frame[0] = new FE_PowerManagerFrame(null, editor, null, null));
        FE_PowerManager panel = frame[0].powerManager;
        // The carrier's module 1 feeds channels 3 and 5, and the starting sum of 8000 mA comes
        // from those channel limits.
        assertTrue(panel.isModuleActive(1) && panel.isChannelModuleEnabled(3, 1) && panel.isChannelModuleEnabled(5, 1));
        assertEquals(10000, panel.getModuleOutput(1));
        JLabel pm1 = (JLabel)PridaNiaTest.find(panel, "labelPm1");
        flush();
        assertTrue(pm1.getText().contains(" 8000 mA"), pm1.getText());

        // Raising channel 5 to 12000 mA moves the module sum to 12000, which shows that channel 3
        // adds nothing.
        SwingUtilities.invokeAndWait(() -> panel.setChannelLimit(5, 12000));
        flush();
        assertTrue(pm1.getText().contains(" 12000 mA"), pm1.getText());

        // a channel value the activation record cannot hold is refused, and the sum stays
        SwingUtilities.invokeAndWait(() -> panel.setChannelLimit(3, 30000));
        // Saved limits use 100 mA steps (12000 mA is written as 120), so 30000 would need 300,
        // above what one byte holds. The status line reports it, and the sum keeps its earlier
        // value.
        flush();
        assertTrue(((JLabel)withText(panel, "Status:")).getText().contains("out of range"));
        assertTrue(pm1.getText().contains(" 12000 mA"), pm1.getText());
        // Channel 3 goes back to 0 before saving, so only the channel 5 change reaches the
        // records.
        SwingUtilities.invokeAndWait(() -> panel.setChannelLimit(3, 0));
        flush();

        SwingUtilities.invokeAndWait(() -> ((AbstractButton)withText(frame[0].getContentPane(), "Quit and Save")).doClick());
        // The save writes into the editor, and the editor's bytes are then parsed again from
        // scratch, so the asserts check the encoded image rather than objects in memory.
        PridaNia reread = PridaNiaTest.editor(PridaNiaTest.write(editor));
        FruInfo policy = PridaNiaTest.info(reread, PridaNiaTest.POWER_POLICY).getChildren().get(0);
        assertEquals(100, policy.getIntValue(1));
        assertEquals(2, policy.getIntValue(3));
        assertEquals(5, policy.getChildren().get(1).getIntValue(0));
        FruInfo activation = PridaNiaTest.info(reread, PridaNiaTest.ACTIVATION);
        assertEquals(5, activation.getIntValue(8));
        // The saved values are 120, which is the 12000 mA limit in 100 mA steps, and 30, the MCH
        // channel left unchanged.
        assertEquals(120, activation.getChildren().get(0).getIntValue(3));  // AMC 1 is channel 5
        assertEquals(30, activation.getChildren().get(1).getIntValue(3));   // MCH 1 is channel 1
        assertEquals(1, activation.getChildren().get(0).getIntValue(4));
    }

    @Test
    void standaloneStartOpensWithNoRecordAndCancelCloses() throws Exception
    {
        // The standalone start may install its own look and feel, so the current one is kept and
        // restored in finally for the later tests.
        javax.swing.LookAndFeel lookAndFeel = javax.swing.UIManager.getLookAndFeel();
        FE_PowerManagerFrame.main(new String[0]);
        try
        {
            FE_PowerManagerFrame[] frame = new FE_PowerManagerFrame[1];
            // The window appears asynchronously, so the loop polls for up to 100 × 50 ms, five
            // seconds in all.
            for (int i = 0; i < 100 && frame[0] == null; i++)
            {
                Thread.sleep(50);
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w instanceof FE_PowerManagerFrame && w.isShowing())
                        frame[0] = (FE_PowerManagerFrame) w;
            }
            SwingUtilities.invokeAndWait(() -> {
                assertTrue(frame[0].isShowing());
                ((AbstractButton)withText(frame[0].getContentPane(), "Cancel")).doClick();
                // A disposed window is no longer displayable, which shows that Cancel disposed the
                // frame rather than just hiding it.
                assertTrue(!frame[0].isDisplayable());
            });
        }
        finally
        {
            javax.swing.UIManager.setLookAndFeel(lookAndFeel);
        }
    }
}
