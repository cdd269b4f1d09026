/*
 * Tests the FRU editor window, PridaNiaFrame. The first test builds a carrier FRU from an
 * in-memory image and turns on the debug test menu. It opens one frame on that FRU and one on no
 * FRU, checks their titles and which buttons are enabled, runs four test cases, and re-parses the
 * bytes the editor writes to count the added descriptors. The second test loads a text file and
 * then an image through the file chooser and checks that writing to file is enabled only after the
 * image. It borrows the click and await helpers from StandInFruEditorTest.
 */
package lorvadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pridania.PridaNia;

/** The FRU editor window opens on a FRU or on none, and runs its debug test cases. */
class PridaNiaFrameTest
{
    @TempDir
    Path folder;

    /**
     * Searches depth first, in component order, for a button whose text equals the given text
     * exactly, and returns the first match or null. The text must not be null, since equals is
     * called on it.
     */
    static AbstractButton button(Container c, String text)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText()))
                return (AbstractButton)child;
            // Every container child is searched, not only panels, because buttons may be nested
            // several levels down. A button whose text does not match is itself a Container, so
            // its own children are searched too.
            AbstractButton found = (child instanceof Container) ? button((Container)child, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    void opensOnTheCarrierFruAndRunsTheTestCases() throws Exception
    {
        ConfigurationDB config = new ConfigurationDB(new File(folder.toFile(), "lorvadex.ini"));
        // The debug flag is stored before the frames are built, because the assertion below
        // expects the test-case box to be visible.
        config.putString("Debug", "SHOW_TEST_MENU", "Y");
        byte[] image = pridania.FruImages.carrier();
        FruDevice fru = new FruDevice(null);
        // The FRU id is set before the image is appended; the first frame's title shows it as
        // "#253".
        fru.initFru(253);
        fru.appendFruData(image, 0, image.length);
        PridaNiaFrame[] frame = new PridaNiaFrame[2];
        // Both frames are built on the event dispatch thread. The array lets the lambda hand them
        // back to the test thread.
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new PridaNiaFrame(null, fru, config);
            frame[1] = new PridaNiaFrame(null, null, config);
        });
        assertEquals("Fru Editor: FRU #253", frame[0].getTitle());
        assertTrue(frame[0].fruLoaded && button(frame[0], "Power Configuration Manager...").isEnabled());
        assertTrue(button(frame[0], "Write to FRU device...").isEnabled());
        assertTrue(frame[0].testcaseBox.isVisible());
        assertEquals("Fru Editor: no FRU selected", frame[1].getTitle());
        assertFalse(button(frame[1], "Write to FRU device...").isEnabled());

        String policy = "OEM Record - MicroTCA Carrier Power Policy Record";
        String activation = "OEM Record - MicroTCA Carrier Activation and Power Management Record";
        // The four selections run in this order in one EDT task, so each test case works on the
        // tree the previous one left.
        SwingUtilities.invokeAndWait(() -> {
            frame[0].testcaseBox.setSelectedIndex(1); // list the tree
            frame[0].testcaseBox.setSelectedIndex(4); // empty the activation record
            frame[0].testcaseBox.setSelectedIndex(5); // add a power policy descriptor with six channels
            frame[0].testcaseBox.setSelectedIndex(6); // add a carrier activation descriptor
        });
        // writeBytes returns the number of bytes it wrote from offset 0. The copy trims the
        // 4096-byte buffer to that length, so readBytes sees the image alone.
        byte[] written = new byte[4096];
        int length = frame[0].editor.writeBytes(written, 0);
        PridaNia reread = new PridaNia(null, false, false, config);
        assertTrue(reread.readBytes(java.util.Arrays.copyOf(written, length)));
        reread.populateTree();
        DefaultMutableTreeNode policyNode = reread.findNode(policy, null);
        assertEquals(2, PridaNia.childCountOf(policyNode));
        assertEquals(6, PridaNia.childCountOf((DefaultMutableTreeNode)policyNode.getChildAt(1)));
        DefaultMutableTreeNode activationNode = reread.findNode(activation, null);
        assertEquals(1, PridaNia.childCountOf(activationNode));
        // Field 9 of the activation record is expected to read "1", the same as its single
        // descriptor.
        assertEquals("1", PridaNia.getStorageValueAsString(activationNode, 9));
        SwingUtilities.invokeAndWait(() -> { frame[0].dispose(); frame[1].dispose(); });
    }

    @Test
    void readFromFileTurnsWritingOnOnlyForAnImage() throws Exception
    {
        ConfigurationDB config = new ConfigurationDB(new File(folder.toFile(), "lorvadex.ini"));
        PridaNiaFrame[] frame = new PridaNiaFrame[1];
        // The frame is shown because await only searches showing windows, and click uses await to
        // find the button.
        SwingUtilities.invokeAndWait(() -> { frame[0] = new PridaNiaFrame(null, null, config); frame[0].setVisible(true); });
        Path text = Files.write(folder.resolve("notes.txt"), "not a FRU image\n".getBytes());
        Path image = Files.write(folder.resolve("carrier.bin"), pridania.FruImages.carrier());
        for (Path file : new Path[] { text, image })
        {
            // The click is posted with invokeLater, because the modal chooser would block an
            // invokeAndWait until it closes.
            StandInFruEditorTest.click("Read from file...", true);
            JFileChooser chooser = StandInFruEditorTest.await(JFileChooser.class, c -> true);
            SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(file.toFile()); chooser.approveSelection(); });
            // This empty EDT task returns only after events queued before it have run, so the file
            // load finishes before the button is checked.
            SwingUtilities.invokeAndWait(() -> { });
            // The button must be disabled after the text file and enabled after the image; the
            // file path is the failure message.
            assertEquals(file == image, button(frame[0], "Write to file...").isEnabled(), file.toString());
        }
        SwingUtilities.invokeAndWait(frame[0]::dispose);
    }
}
