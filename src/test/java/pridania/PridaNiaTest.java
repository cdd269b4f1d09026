/*
 * Exercises the FRU editor end to end: images built byte by byte by FruImages are read into its
 * tree, and fields, descriptors and records are checked through node labels. Edits go through the
 * API, the table's field dialog, the binary editor and tree drag and drop, and results are checked
 * by writing the image and reading it again. The helpers editor, write and info form the usual
 * path: parse and populate the tree, serialize into a buffer, then look a record up by its node
 * label. Swing interactions run on the event thread, and dialogs are found by polling the open
 * windows.
 */
package pridania;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pridania.FruImages.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lorvadex.ConfigurationDB;

/** The FRU editor reads images into its tree, edits them and writes them back. */
class PridaNiaTest
{
    /**
     * Node labels that findNode and info use to reach the two carrier power records.
     */
    static final String POWER_POLICY = "OEM Record - MicroTCA Carrier Power Policy Record";
    static final String ACTIVATION = "OEM Record - MicroTCA Carrier Activation and Power Management Record";

    /**
     * The constructor arguments are null and false, so no file or window setup is needed.
     * populateTree has to follow readBytes, because findNode searches the tree rather than the
     * parsed areas.
     */
    static PridaNia editor(byte[] image)
    {
        PridaNia editor = new PridaNia(null, false, false, null);
        assertTrue(editor.readBytes(image));
        editor.populateTree();
        return editor;
    }

    static byte[] write(PridaNia editor)
    {
        // The image has to fit in 4096 bytes. writeBytes returns the count it wrote, and the
        // buffer is cut to that length.
        byte[] buffer = new byte[4096];
        return Arrays.copyOf(buffer, editor.writeBytes(buffer, 0));
    }

    static FruInfo info(PridaNia editor, String label)
    {
        return PridaNia.getNodeFruInfo(editor.findNode(label, null));
    }

    /**
     * A byte-for-byte round trip: each checksum, length and padding byte has to be rebuilt exactly
     * as the image had it.
     */
    @Test
    void imageWrittenBackUnchanged()
    {
        byte[] image = carrier();
        assertArrayEquals(image, write(editor(image)));
    }

    @Test
    void imageMadeOutsideOpensWithItsAreasAndFields()
    {
        PridaNia editor = editor(carrier());
        // The chassis part number is BCD plus in three bytes, which gives six characters, so the
        // five typed characters read back with a trailing space.
        assertEquals("12-3. ", PridaNia.getStorageValueAsString(editor.findNode("Chassis Info Area", null), 4));
        DefaultMutableTreeNode board = editor.findNode("Board Info Area", null);
        // The three date bytes 0x20 0x1a 0x20 are taken low byte first as 0x201a20, that many
        // minutes after the 1996 start, and shown as 2000-01-01 00:00.
        assertEquals("2000-01-01 00:00", PridaNia.getStorageValueAsString(board, 3));
        assertEquals("IPMI", PridaNia.getStorageValueAsString(board, 4));
        // Field 9 is the custom field after the empty FRU file ID. The product's field 9 is
        // binary, so it is shown as hex bytes.
        assertEquals("custom", PridaNia.getStorageValueAsString(board, 9));
        assertEquals("01 02", PridaNia.getStorageValueAsString(editor.findNode("Product Info Area", null), 9));

        // the records below the multi record node, each with its descriptors
        DefaultMutableTreeNode multi = editor.findNode("Multi Record Area", null);
        // FruImages.carrier appends eight records: six PICMG records parsed into fields, one PICMG
        // record kept as raw bytes, and the final DC Output record.
        assertEquals(8, multi.getChildCount());
        assertEquals("OEM Record - MicroTCA Carrier Information Record", PridaNia.getNodeLabel((DefaultMutableTreeNode)multi.getChildAt(0)));
        assertEquals(2, PridaNia.childCountOf(editor.findNode("OEM Record - MicroTCA Carrier Information Record", null)));
        FruInfo policy = info(editor, POWER_POLICY);
        // Policy field 8 is the descriptor count, and descriptor field 1 and child field 0 come
        // straight from the record bytes 100 and 5.
        assertEquals(1, policy.getIntValue(8));
        FruInfo descriptor = policy.getChildren().get(0);
        assertEquals(100, descriptor.getIntValue(1));
        assertEquals(5, descriptor.getChildren().get(1).getIntValue(0));
        FruInfo activation = info(editor, ACTIVATION);
        assertEquals(5, activation.getIntValue(8));
        assertEquals(2, activation.getIntValue(9));
        // The activation descriptor byte 0x4a is 01 001010 in binary, so control reads 1 and the
        // delay 10.
        FruInfo amc = activation.getChildren().get(0);
        assertEquals("AdvancedMC", amc.getField(0).toString());
        assertEquals(1, amc.getIntValue(4));   // activation control, bits 7:6
        assertEquals(10, amc.getIntValue(5));  // power delay, bits 5:0
        assertEquals("local Port 3 -> AMC slot 5, port 2",
                     PridaNia.getStorageValueAsString(editor.findNode("Point-to-point AMC Port Descriptor", null), 0));
        ClockP2pConnectionDescriptor clock = (ClockP2pConnectionDescriptor)info(editor, "Clock Connection Descriptor");
        // The connection descriptor is first given its parent's first resource, so its text can
        // name the resource it starts from.
        clock.assignResource(((ClockP2pResourceDescriptor)clock.getParentInfo()).getResourceVar(0));
        assertEquals("AMC 1 clock 2 -> Backplane 2 clock 3", clock.getField(0).toString());
        assertEquals("0x1020", info(editor, "Partition Descriptor").getField(0).toString());
        // This record is kept as raw bytes and shown in hex with its byte count. The DC Output
        // record that follows is also kept, under its own node.
        assertEquals("09 08 07 (3 bytes)", info(editor, "OEM Record - MicroTCA Fan Geography Record").getField(8).toString());
        assertNotNull(editor.findNode("Multi Record - DC Output", null));
    }

    @Test
    void fieldEncodings()
    {
        InfoVarString s = new InfoVarString("s", true, "");
        // setText returns null when it accepts the text. A non-null result means it refused.
        assertNull(s.setText("IPMI", InfoVarString.SIX_BIT));
        byte[] b = new byte[8];
        // Writing gives one type/length byte plus three data bytes: 0x83 is encoding 2 in bits 7:6
        // with length 3. For BCD plus below, 0x43 is encoding 1 with length 3.
        assertEquals(4, s.write(b, 0));
        assertArrayEquals(bytes(0x83, 0x29, 0xdc, 0xa6), Arrays.copyOf(b, 4));
        assertNull(s.setText("12-3.", InfoVarString.BCD_PLUS));
        s.write(b, 0);
        assertArrayEquals(bytes(0x43, 0x12, 0xb3, 0xca), Arrays.copyOf(b, 4));
        assertEquals("12-3. ", s.getText());
        // characters an encoding cannot hold leave the field unchanged
        assertNotNull(s.setText("ipmi", InfoVarString.SIX_BIT));
        assertNotNull(s.setText("12a", InfoVarString.BCD_PLUS));
        // The type/length byte has only six bits for the length, at most 63, so 64 characters
        // cannot be stored in any encoding.
        assertNotNull(s.setText("x".repeat(64), InfoVarString.EIGHT_BIT));
        assertEquals("12-3. ", s.getText());

        InfoVarDateTime date = new InfoVarDateTime("d", true, "", 0);
        assertEquals("unspecified", date.toString());
        assertTrue(date.setText("2000-01-01 00:00"));
        // Dates count minutes from 1996-01-01 00:00 UTC: 0x201a20 is 2103840 minutes, which is
        // 1461 days or four years, 1996 being a leap year. A 1995 date falls before the start, so
        // it is refused.
        assertEquals(0x201a20, date.getValue());
        assertFalse(date.setText("1995-12-31 23:59"));
        assertEquals(820454400000L, InfoVarDateTime.toJavaDate(0).getTime());

        // integers are decimal, or hex after 0x; a leading zero makes no octal
        InfoVarInteger n = new InfoVarInteger("n", 0, 0, false, true, "", 0);
        assertEquals(10, n.parse("010"));
        assertEquals(9, n.parse(" 09"));
        assertEquals(255, n.parse("0xFF"));
        // 255 still parses, but 256 yields null because it is past this field's largest value.
        assertNull(n.parse("256"));
    }

    @Test
    void descriptorAddedAndRemovedIsWrittenBack()
    {
        PridaNia editor = editor(carrier());
        // The arguments fill descriptor fields 0 to 3 with 2, 50, 1 and 3, and the array adds
        // three children holding 6, 7 and 8. The reread below checks both.
        assertNotNull(editor.addPowerPolicyDescriptor(editor.findNode(POWER_POLICY, "OEMRecord"), 2, 50, 1, 3, new int[] { 6, 7, 8 }));
        // The activation record is emptied: its descriptor count becomes 0 and its child nodes go,
        // while field 8 keeps its value of 5.
        assertTrue(editor.emptyActivationRecord());

        PridaNia reread = editor(write(editor));
        FruInfo policy = info(reread, POWER_POLICY);
        assertEquals(2, policy.getIntValue(8));
        FruInfo added = policy.getChildren().get(1);
        assertEquals(Arrays.asList(2, 50, 1, 3), Arrays.asList(added.getIntValue(0), added.getIntValue(1), added.getIntValue(2), added.getIntValue(3)));
        assertEquals(8, added.getChildren().get(2).getIntValue(0));
        FruInfo activation = info(reread, ACTIVATION);
        assertEquals(0, activation.getIntValue(9));
        assertEquals(5, activation.getIntValue(8));
        assertEquals(0, PridaNia.childCountOf(reread.findNode(ACTIVATION, null)));
    }

    @Test
    void areaSizesComeFromTheImage()
    {
        // an internal use area followed only by the multi record area, then a bad checksum
        byte[] internal = bytes(1, 1, 2, 3, 4, 5, 6, 7, 1, 9, 9, 9, 9, 9, 9, 9);
        // This image has only two areas, so each area's offset and size must be taken from the
        // header and the area's own bytes, not from a fixed layout.
        byte[] image = image(internal, null, null, null, record(0xc0, 0x16, true, bytes(25)));
        PridaNia editor = editor(image);
        assertArrayEquals(image, write(editor));
        assertEquals(1, PridaNia.childCountOf(editor.findNode("Multi Record Area", null)));

        // a second image replaces every area of the first
        byte[] other = image(null, area(cat(bytes(0x17), ascii("A1"), ascii("B2"))), null, null, null);
        // A successful read replaces every area. The chassis-only image must write back without
        // the internal use or multi record areas of the first image.
        assertTrue(editor.readBytes(other));
        assertArrayEquals(other, write(editor));
        // a file that is no FRU image is refused and leaves the shown image whole
        assertFalse(editor.readBytes("not a FRU image\n".getBytes()));
        assertFalse(editor.readBytes(new byte[0]));   // an empty file, shorter than the common header
        assertArrayEquals(other, write(editor));

        byte[] broken = carrier();
        // Each byte of a record is covered by either its header checksum or its data checksum, so
        // flipping one bit breaks a sum and the read fails.
        broken[broken.length - 30] ^= 1;
        assertFalse(new PridaNia(null, false, false, null).readBytes(broken));
    }

    @Test
    void portDescriptorToAnIdPastTheNamedOnesIsShown()
    {
        // local port 3 to remote port 2 of remote ID 16, not an AMC
        byte[] image = image(null, null, null, null, record(0xc0, 0x18, true, bytes(0x83, 1, 0x10, 0x62, 0)));
        PridaNia editor = editor(image);
        assertEquals("local Port 3 -> remote ID 16",
                     PridaNia.getStorageValueAsString(editor.findNode("Point-to-point AMC Port Descriptor", null), 0));
        assertArrayEquals(image, write(editor));
    }

    @Test
    void popupEntryKeepsItsTypeGroupOrderAndOwner()
    {
        FruInfo owner = new MultiRecordInfoArea(0);
        // The arguments are the label, the type, the class name, the menu group 0x25, the maximum
        // entries 3, the owner, and a null last argument.
        PopupEntry entry = new PopupEntry("Add", 2, "OEMRecord", 0x25, 3, owner, null);
        assertEquals(Arrays.asList(2, 0x25, 3), Arrays.asList(entry.getType(), entry.getMenuGroup(), entry.getMaxEntries()));
        assertSame(owner, entry.getOwner());
    }

    /** Creates a record by class name, as the popup menu does. */
    static FruInfo create(String className, int menuGroup, FruInfo owner) throws Exception
    {
        // Each record class is built through its (int, FruInfo) constructor. allocateStorage has
        // to run before the fields are used, and adding the record to the owner's fields is what
        // lets the writer include it.
        FruInfo info = (FruInfo)Class.forName("pridania." + className).getConstructor(Integer.TYPE, FruInfo.class).newInstance(menuGroup, owner);
        info.allocateStorage();
        if (owner != null)
            owner.getFields().add(info);
        return info;
    }

    @Test
    void newAreasAndRecordsAreValid() throws Exception
    {
        PridaNia editor = new PridaNia(null, false, false, null);
        String[] areas = { "InternalUseArea", "ChassisInfoArea", "BoardInfoArea", "ProductInfoArea", "MultiRecordInfoArea" };
        for (int i = 0; i < areas.length; i++)
            editor.topLevelAreas[i] = create(areas[i], 0, null);
        FruInfo multi = editor.topLevelAreas[4];
        PopupEntry[] entries = multi.getPopupEntries();
        // Entry 0 is skipped. Each other entry creates one record, so its menu group must count
        // exactly once.
        for (int i = 1; i < entries.length; i++)
        {
            FruInfo record = create(entries[i].getClassName(), entries[i].getMenuGroup(), multi);
            assertEquals(1, multi.countEntries("OEMRecord", entries[i].getMenuGroup()));
            PopupEntry[] add = record.getPopupEntries();
            // When a record offers a second popup entry, that child is created and update is
            // called on the parent record, so records with descriptors are written with one.
            if (add.length > 1)
                create(add[1].getClassName(), 0, record).update();
        }
        PridaNia reread = editor(write(editor));
        // One record per popup entry after the first, and the reread must still find all of them.
        assertEquals(entries.length - 1, PridaNia.childCountOf(reread.findNode("Multi Record Area", null)));
        assertEquals(0x17, info(reread, "Chassis Info Area").getIntValue(2));
        // The new power policy record received one descriptor above, so its count field reads 1.
        assertEquals(1, info(reread, POWER_POLICY).getIntValue(8));
    }

    /**
     * A depth-first search by component name, used to reach named labels, fields and buttons
     * inside the editor windows.
     */
    static Component find(Container c, String name)
    {
        for (Component child : c.getComponents())
        {
            if (name.equals(child.getName()))
                return child;
            Component found = (child instanceof Container) ? find((Container)child, name) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** The showing window of the class, waited for. */
    static Window showing(Class<?> cls) throws Exception
    {
        // Windows open asynchronously, so this polls for up to 100 × 50 ms and fails the test if
        // the window never appears.
        for (int i = 0; i < 100; i++)
        {
            for (Window w : Window.getWindows())
                if (cls.isInstance(w) && w.isShowing())
                    return w;
            Thread.sleep(50);
        }
        throw new AssertionError("no " + cls.getSimpleName() + " shown");
    }

    @Test
    void fieldEditedInTheTableIsWrittenBack() throws Exception
    {
        PridaNia editor = editor(carrier());
        SwingUtilities.invokeAndWait(() -> {
            editor.tree.getTree().setSelectionPath(new TreePath(editor.findNode("Board Info Area", null).getPath()));
            int y = editor.table.getCellRect(4, 1, true).y + 2;
            // A double-click press on row 4, column 1. It is posted with invokeLater so the
            // surrounding invokeAndWait can return even if opening the field editor blocks the
            // event thread.
            SwingUtilities.invokeLater(() -> editor.table.dispatchEvent(new MouseEvent(editor.table, MouseEvent.MOUSE_PRESSED, 0,
                MouseEvent.BUTTON1_DOWN_MASK, editor.table.getCellRect(4, 1, true).x + 2, y, 2, false, MouseEvent.BUTTON1)));
        });
        Window dialog = showing(FE_FieldEditor.class);
        JTextField value = (JTextField)find(dialog, "Value");
        AbstractButton ok = (AbstractButton)find(dialog, "ok");
        SwingUtilities.invokeAndWait(() -> { value.setText("acme"); ok.doClick(); });
        // Lower case has no 6-bit ASCII form, so OK is refused, the dialog stays open, and the
        // first component two levels above the button shows a message.
        assertTrue(dialog.isShowing());   // lower case is no 6-bit ASCII: the editor stays open
        assertFalse(((JLabel)find(dialog, "ok").getParent().getParent().getComponent(0)).getText().isBlank());
        SwingUtilities.invokeAndWait(() -> { value.setText("ACME"); ok.doClick(); });
        // An empty task, so any table update queued by the accepted edit runs before the value is
        // read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("ACME", editor.table.getValueAt(4, 1));
        assertEquals("ACME", PridaNia.getStorageValueAsString(editor(write(editor)).findNode("Board Info Area", null), 4));
    }

    @Test
    void typingOverAFullFieldTakesTheTypedText() throws Exception
    {
        FixedLengthPlainDocument date = new FixedLengthPlainDocument(16);
        date.insertString(0, "2001-01-01 00:00", null);
        // The field is already full at 16 characters, and replacing the selected text with one
        // typed key must still be allowed.
        date.replace(0, 16, "2", null);   // the first key typed over the selected text
        assertEquals("2", date.getText(0, date.getLength()));
        // Text pasted past the 16-character limit is cut to fit rather than refused.
        date.replace(0, 1, "2024-05-06 10:20:30", null);   // pasted: longer than the room, cut
        assertEquals("2024-05-06 10:20", date.getText(0, date.getLength()));
    }

    @Test
    void binaryEditorKeepsTheConfiguredFontWhenShown(@TempDir Path dir) throws Exception
    {
        ConfigurationDB config = new ConfigurationDB(dir.resolve("lorvadex.ini").toFile());
        // The size is stored in the configuration file that the editor reads. It has to survive
        // setVisible, which runs before the font is checked.
        config.putString("PridaNia", "BINARY_EDITOR_FONT_SIZE", "20");
        FE_BinaryEditor binaryEditor = new FE_BinaryEditor(config);
        SwingUtilities.invokeAndWait(() -> binaryEditor.setVisible(true));
        try
        {
            assertEquals(Font.MONOSPACED, binaryEditor.font.getFamily());
            assertEquals(20, binaryEditor.font.getSize());
        }
        finally
        {
            SwingUtilities.invokeAndWait(binaryEditor::dispose);
        }
    }

    /** A key pressed on the binary editor's panel. */
    static void key(FE_BinaryEditor binaryEditor, int code, char c, int modifiers)
    {
        // keyPressed is called directly, with no focus or event queue involved, so the key reaches
        // the panel whether or not it has focus.
        binaryEditor.panel.keyPressed(new KeyEvent(binaryEditor.panel, KeyEvent.KEY_PRESSED, 0, modifiers, code, c));
    }

    /** A click on the byte at row and column of the binary editor's hex area. */
    static void click(FE_BinaryEditor binaryEditor, int row, int col)
    {
        // The point lies 1 pixel into the byte's hex column and 2 pixels below the top of its row.
        // hexColumnX and fontMetrics have to be set before a click is built.
        binaryEditor.scrollPane.dispatchEvent(new MouseEvent(binaryEditor.scrollPane, MouseEvent.MOUSE_CLICKED, 0, 0,
            binaryEditor.hexColumnX[col] + 1, row * binaryEditor.fontMetrics.getHeight() + 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void binaryEditorKeysAndClicksStayOnTheData() throws Exception
    {
        FE_BinaryEditor binaryEditor = new FE_BinaryEditor(null);
        int shift = InputEvent.SHIFT_DOWN_MASK;
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                // 20 bytes at 16 per line give two lines: a full one and a second line of 4.
                binaryEditor.setData(new byte[20]);   // one full line and 4 bytes
                // The panel is painted once into an off-screen image before any click, and the
                // click helper aims at the hexColumnX and fontMetrics values.
                binaryEditor.panel.paintComponent(new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB).createGraphics());
                // ASCII: Shift pressed for a capital letter types only the letter
                binaryEditor.editingAscii = true;
                // A key press for Shift alone, with no character, must not write anything.
                key(binaryEditor, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, shift);
                key(binaryEditor, KeyEvent.VK_A, 'A', shift);
                assertArrayEquals(bytes('A', 0), Arrays.copyOf(binaryEditor.getData(), 2));
                // hex: Ctrl+C types no digit; a click after one digit starts the clicked byte afresh
                binaryEditor.editingAscii = false;
                key(binaryEditor, KeyEvent.VK_C, (char)3, InputEvent.CTRL_DOWN_MASK);
                assertEquals(0, binaryEditor.getData()[1]);
                key(binaryEditor, KeyEvent.VK_7, '7', 0);
                // After one digit, 7 has gone into byte 1 as 0x07. Clicking byte 5 then starts a
                // new byte, so b and 5 give 0xb5.
                click(binaryEditor, 0, 5);
                key(binaryEditor, KeyEvent.VK_B, 'b', 0);
                key(binaryEditor, KeyEvent.VK_5, '5', 0);
                assertArrayEquals(bytes(0x41, 0x07, 0, 0, 0, 0xb5, 0), Arrays.copyOf(binaryEditor.getData(), 7));
                // a click below the last line takes the last byte
                click(binaryEditor, 3, 2);
                key(binaryEditor, KeyEvent.VK_1, '1', 0);
                key(binaryEditor, KeyEvent.VK_2, '2', 0);
                assertEquals(20, binaryEditor.getData().length);
                assertEquals(0x12, binaryEditor.getData()[19]);
                // every byte deleted, then further keys change nothing
                for (int i = 0; i < 21; i++)
                    key(binaryEditor, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, 0);
                key(binaryEditor, KeyEvent.VK_1, '1', 0);
                key(binaryEditor, KeyEvent.VK_BACK_SPACE, '\b', 0);
                assertEquals(0, binaryEditor.getData().length);
            });
        }
        finally
        {
            SwingUtilities.invokeAndWait(binaryEditor::dispose);
        }
    }

    /**
     * Drags the node over the spot in front of another one, hands the drag to the tree's drop target
     * as the drag and drop system does, then drops it there or releases it outside the tree.
     * Returns whether the drop was taken.
     */
    static boolean drag(PridaNia editor, DefaultMutableTreeNode node, DefaultMutableTreeNode inFrontOf, boolean drop)
    {
        JTree tree = editor.tree.getTree();
        tree.setSelectionPath(new TreePath(node.getPath()));
        // The transferable comes from the editor's handler, as it would at the start of a real
        // drag.
        Transferable t = editor.transferHandler.createTransferable(tree);
        // The target's parent is expanded because getPathBounds only gives bounds for rows that
        // are shown.
        tree.expandPath(new TreePath(((DefaultMutableTreeNode)inFrontOf.getParent()).getPath()));
        Rectangle row = tree.getPathBounds(new TreePath(inFrontOf.getPath()));
        // The point is near the top edge of the target row, the spot meaning in front of that
        // node.
        Point at = new Point(row.x + 2, row.y + 1);
        DropTargetContext context = tree.getDropTarget().getDropTargetContext();
        int move = DnDConstants.ACTION_MOVE;
        boolean[] taken = { false };
        // Events built here have no drag source behind them, so they are overridden to hand over
        // the transferable directly.
        tree.getDropTarget().dragEnter(new DropTargetDragEvent(context, at, move, move) {
            @Override public boolean isDataFlavorSupported(DataFlavor f) { return t.isDataFlavorSupported(f); }
            @Override public Transferable getTransferable() { return t; }
        });
        if (drop)
            tree.getDropTarget().drop(new DropTargetDropEvent(context, at, move, move) {
                @Override public boolean isDataFlavorSupported(DataFlavor f) { return t.isDataFlavorSupported(f); }
                @Override public Transferable getTransferable() { return t; }
                // dropComplete records whether the drop target accepted the move.
                @Override public void dropComplete(boolean success) { taken[0] = success; }
            });
        else
            tree.getDropTarget().dragExit(new DropTargetEvent(context));
        // exportDone is called as Swing would at the end of a drag: MOVE only when the drop was
        // taken, otherwise NONE, so a refused drag must not remove the node.
        editor.transferHandler.exportDone(tree, t, taken[0] ? TransferHandler.MOVE : TransferHandler.NONE);
        return taken[0];
    }

    static String labels(DefaultMutableTreeNode parent)
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < parent.getChildCount(); i++)
            s.append(PridaNia.getNodeLabel((DefaultMutableTreeNode)parent.getChildAt(i))).append(';');
        return s.toString();
    }

    @Test
    void treeNodeMovesOnlyWhereItIsDropped() throws Exception
    {
        PridaNia editor = editor(carrier());
        DefaultMutableTreeNode root = editor.getRoot();
        String areas = labels(root);
        SwingUtilities.invokeAndWait(() -> {
            // over a spot that takes it, then released outside the tree: nothing moves
            assertFalse(drag(editor, editor.findNode("Product Info Area", null), editor.findNode("Board Info Area", null), false));
            assertEquals(areas, labels(root));
            assertTrue(drag(editor, editor.findNode("Product Info Area", null), editor.findNode("Board Info Area", null), true));
            // After the drop, Product Info Area sits just in front of Board Info Area, and the
            // other areas keep their order.
            assertEquals(areas.replace("Board Info Area;Product Info Area;", "Product Info Area;Board Info Area;"), labels(root));

            // a record dropped in front of a leaf in its own subtree is refused and stays whole
            DefaultMutableTreeNode policy = editor.findNode(POWER_POLICY, null);
            String records = labels((DefaultMutableTreeNode)policy.getParent());
            // Dropping a node in front of its own descendant is refused. Afterwards the leaf must
            // still hang under root, so the subtree was not detached.
            assertFalse(drag(editor, policy, policy.getFirstLeaf(), true));
            assertEquals(records, labels((DefaultMutableTreeNode)policy.getParent()));
            assertTrue(policy.getFirstLeaf().isNodeAncestor(root));
        });
    }
}
