/*
 * Tests the FRU editor and the power manager against FRUs held by an MchStandIn device started
 * from stubs/carrier.txt. Before each test, a session opens, reads the FRU info of six FRUs and
 * marks each present; after each, any open frame is disposed and the session and device are
 * closed. Static helpers find components in showing windows and press buttons. A button that opens
 * a modal dialog is clicked with invokeLater, so the test thread stays free to answer the dialog
 * with confirm or a file chooser. Results are checked by re-reading the FRU through the session,
 * or from the saved file, into a new PridaNia.
 */
package lorvadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pridania.FE_PowerManager;
import pridania.FE_PowerManagerFrame;
import pridania.PridaNia;

/** The FRU editor and the power manager on the FRUs of the stand-in device, read and written through the session. */
class StandInFruEditorTest
{
    /**
     * These labels are the record node names that findNode looks up in the editor tree.
     */
    static final String INFORMATION = "OEM Record - MicroTCA Carrier Information Record";
    static final String POLICY = "OEM Record - MicroTCA Carrier Power Policy Record";
    static final String ACTIVATION = "OEM Record - MicroTCA Carrier Activation and Power Management Record";
    static final String P2P = "OEM Record - Carrier Point-to-Point Connectivity Record";

    @TempDir
    Path folder;
    /**
     * Set up in connect before each test. frame stays null until a test opens one, so disconnect
     * disposes only what was opened.
     */
    standin.MchStandIn device;
    IpmiSession session;
    ConfigurationDB config;
    PridaNiaFrame frame;

    @BeforeEach
    void connect() throws Exception
    {
        device = standin.MchStandIn.start(0, "stubs/carrier.txt");
        session = new IpmiSession("127.0.0.1", device.getPort(), null);
        session.open();
        // The carrier FRU 253 and the five module FRUs that the stub defines.
        for (int id : new int[] { 253, 3, 5, 6, 40, 50 })
        {
            session.readFruInfo(session.getFru(id), new IpmiMessage());
            session.getFru(id).setPresent(true);   // as the event poll thread marks a FRU it found
        }
        config = new ConfigurationDB(new File(folder.toFile(), "lorvadex.ini"));
    }

    @AfterEach
    void disconnect() throws Exception
    {
        if (frame != null)
            SwingUtilities.invokeAndWait(frame::dispose);
        session.close();
        device.close();
    }

    /**
     * The frame is built and shown on the EDT; it must be showing for await to find its buttons.
     */
    PridaNiaFrame open(int fruId) throws Exception
    {
        PridaNiaFrame[] f = new PridaNiaFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            f[0] = new PridaNiaFrame(null, session.getFru(fruId), config);
            f[0].setVisible(true);
        });
        return f[0];
    }

    /** The FRU as the device holds it now, read again through the session. */
    PridaNia readBack(int fruId)
    {
        // The FRU is read from the device again first, so getFruData holds what was written rather
        // than the earlier copy.
        session.readFruInfo(session.getFru(fruId), new IpmiMessage());
        PridaNia editor = new PridaNia(null, false, false, config);
        assertTrue(editor.readBytes(session.getFru(fruId).getFruData()));   // checksums and lengths hold
        editor.populateTree();
        return editor;
    }

    static int children(PridaNia editor, String label)
    {
        // Looks the label up from the tree root (null start) and counts its children.
        return PridaNia.childCountOf(editor.findNode(label, null));
    }

    /** The component, or the first one below it, of the type that passes the test. */
    static <T> T find(Component c, Class<T> type, Predicate<T> test)
    {
        // The component itself is tested before its children, so the result is the first match in
        // pre-order.
        if (type.isInstance(c) && test.test(type.cast(c)))
            return type.cast(c);
        // A component that is not a container yields an empty array, which ends the recursion.
        for (Component child : (c instanceof Container) ? ((Container)c).getComponents() : new Component[0])
        {
            T found = find(child, type, test);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The first such component in a showing window, waited for. */
    static <T> T await(Class<T> type, Predicate<T> test) throws Exception
    {
        // Polls all windows up to 200 times, 25 ms apart (about five seconds), skipping windows
        // that are not showing. It fails with an AssertionError that names the type.
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
            {
                T found = w.isShowing() ? find(w, type, test) : null;
                if (found != null)
                    return found;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Clicks the showing button; a button that opens a modal dialog is clicked later. */
    static void click(String text, boolean opensDialog) throws Exception
    {
        // The button must match the text exactly and be showing, so a hidden button with the same
        // text is passed over.
        AbstractButton b = await(AbstractButton.class, x -> text.equals(x.getText()) && x.isShowing());
        // doClick on a button that opens a modal dialog returns only once the dialog closes, so
        // invokeAndWait would block the test thread. Otherwise invokeAndWait makes sure the action
        // has finished before the test goes on.
        if (opensDialog)
            SwingUtilities.invokeLater(b::doClick);
        else
            SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Answers the message that contains the text with OK. */
    static void confirm(String text) throws Exception
    {
        // String.valueOf lets a message that is not a String be matched too; any message that
        // contains the text is accepted.
        JOptionPane pane = await(JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(text));
        SwingUtilities.invokeAndWait(() -> find(pane, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
    }

    /** Opens the editor tree's popup menu on the node and picks the item. */
    void popup(DefaultMutableTreeNode node, String item, boolean opensDialog) throws Exception
    {
        // Takes the first JTree in the frame.
        JTree tree = find(frame, JTree.class, t -> true);
        SwingUtilities.invokeAndWait(() -> {
            // The node is selected first, so the popup acts on it. The press uses button 3 and is
            // flagged as a popup trigger at (5, 5).
            tree.setSelectionPath(new TreePath(node.getPath()));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
        });
        click(item, opensDialog);
    }

    @Test
    void carrierAndModuleFrusOpenWithTheirRecords() throws Exception
    {
        // FRU 253 is opened last and kept open, so the checks below read the carrier and
        // disconnect disposes it.
        for (int id : new int[] { 3, 5, 6, 40, 50, 253 })
        {
            frame = open(id);
            assertTrue(frame.fruLoaded, "FRU " + id);
            if (id != 253)
                SwingUtilities.invokeAndWait(frame::dispose);
        }
        PridaNia editor = frame.editor;
        // The information record has five slot entries; the fifth entry's field 1 names a power
        // module.
        assertEquals(5, children(editor, INFORMATION));   // a slot entry per module
        assertEquals("Power Module", PridaNia.getStorageValueAsString((DefaultMutableTreeNode)editor.findNode(INFORMATION, null).getChildAt(4), 1));
        assertEquals(1, children(editor, POLICY));
        assertEquals(4, PridaNia.childCountOf((DefaultMutableTreeNode)editor.findNode(POLICY, null).getChildAt(0)));
        assertEquals(4, children(editor, ACTIVATION));
        assertEquals(2, children(editor, P2P));
        // The first child of the point-to-point record's first entry must read "local Port 4 ->
        // MCH 1/Fabric D".
        assertEquals("local Port 4 -> MCH 1/Fabric D",
                     PridaNia.getStorageValueAsString((DefaultMutableTreeNode)editor.findNode(P2P, null).getChildAt(0).getChildAt(1), 0));
    }

    @Test
    void descriptorsRemovedAndAddedAreWrittenToTheDevice() throws Exception
    {
        frame = open(253);
        // Removes the first "Slot Entry" node found; its confirm dialog is answered with "Yes".
        popup(frame.editor.findNode("Slot Entry", null), "Remove Slot Entry", true);
        click("Yes", false);
        popup(frame.editor.findNode(ACTIVATION, null), "Add Carrier Activation Descriptor", false);

        // Writing opens two dialogs in turn: a question, then the success message.
        click("Write to FRU device...", true);
        confirm("Do you really want to write");
        confirm("successfully written to FRU device #253");
        PridaNia stored = readBack(253);
        assertEquals(4, children(stored, INFORMATION));
        // Field 10 of the information record must equal its new entry count, 4. Field 9 of the
        // activation record must likewise read 5, with the added descriptor last.
        assertEquals("4", PridaNia.getStorageValueAsString(stored.findNode(INFORMATION, null), 10));
        assertEquals(5, children(stored, ACTIVATION));
        assertEquals("5", PridaNia.getStorageValueAsString(stored.findNode(ACTIVATION, null), 9));
        assertEquals("AdvancedMC", PridaNia.getStorageValueAsString((DefaultMutableTreeNode)stored.findNode(ACTIVATION, null).getChildAt(4), 0));

        // a FRU the device no longer holds: the completion code is shown
        SwingUtilities.invokeAndWait(frame::dispose);
        // The frame is opened while FRU 6 still exists; the device then drops it, so the write
        // fails and its message shows the code 0xcb.
        frame = open(6);
        device.command("remove 6");
        click("Write to FRU device...", true);
        confirm("Do you really want to write");
        confirm("completion code 0xcb");
    }

    static FE_PowerManager panel(Window w)
    {
        return find(w, FE_PowerManager.class, p -> true);
    }

    /**
     * The empty EDT task lets pending value events finish; the sum is then read from the label
     * named "labelPm1".
     */
    static String sum(FE_PowerManager panel) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> { });   // the value events of an edit
        return find(panel, JLabel.class, l -> "labelPm1".equals(l.getName())).getText();
    }

    @Test
    void powerManagerEditIsSavedAndWrittenToFile() throws Exception
    {
        frame = open(253);
        // a power module's own descriptor in the activation record, which sets its maximum on load
        SwingUtilities.invokeAndWait(() -> frame.editor.addCarrierActivationDescriptor(frame.editor.findNode(ACTIVATION, null), 11, 1, 0, 180, 0, 0, 0));
        click("Power Configuration Manager...", true);
        FE_PowerManagerFrame manager = await(FE_PowerManagerFrame.class, w -> true);
        FE_PowerManager panel = panel(manager);
        // Module 1 is expected to be active and enabled for channels 1, 3, 5 and 6.
        assertTrue(panel.isModuleActive(1) && panel.isChannelModuleEnabled(1, 1) && panel.isChannelModuleEnabled(3, 1)
                   && panel.isChannelModuleEnabled(5, 1) && panel.isChannelModuleEnabled(6, 1));
        assertEquals(18000, panel.getModuleOutput(1));
        assertEquals(3000, panel.getChannelPower(5));
        assertEquals("2500", find(panel, JLabel.class, l -> "labelCh1".equals(l.getName()) && l.getText().matches("\\d+")).getText());   // MCH 1 load
        assertTrue(sum(panel).contains(" 9000 mA"), sum(panel));

        // Raising channel 5 from 3000 to 4000 adds 1000, so the sum goes from 9000 mA to 10000 mA.
        SwingUtilities.invokeAndWait(() -> { panel.setChannelLimit(5, 4000); panel.setModuleMode(1, 15000); });
        assertTrue(sum(panel).contains(" 10000 mA"), sum(panel));
        // No dialog follows, so the click waits until the save into the editor has finished.
        click("Quit and Save", false);

        File file = new File(folder.toFile(), "carrier.bin");
        // The chooser is answered on the EDT, then the success message is confirmed.
        click("Write to file...", true);
        JFileChooser chooser = await(JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
        confirm("successfully written to file");

        PridaNia reread = new PridaNia(null, false, false, config);
        assertTrue(reread.readBytes(Files.readAllBytes(file.toPath())));
        reread.populateTree();
        FE_PowerManagerFrame[] again = new FE_PowerManagerFrame[1];
        // A new manager built on the re-read image must show the edited module output and channel
        // limit, and the unchanged channel 1 load of 2500.
        SwingUtilities.invokeAndWait(() -> again[0] = new FE_PowerManagerFrame(null, reread, null, config));
        assertEquals(15000, panel(again[0]).getModuleOutput(1));
        assertEquals(4000, panel(again[0]).getChannelPower(5));
        assertEquals(2500, panel(again[0]).getChannelPower(1));
        SwingUtilities.invokeAndWait(again[0]::dispose);
    }
}
