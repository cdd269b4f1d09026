package hpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lorvadex.FruDevice;
import lorvadex.IpmiSession;
import standin.MchStandIn;

/** The HPM window's jobs and the rules of the HPM.1 image they rest on. GUI: run under xvfb-run. */
class HpmUpdateTest
{
    /**
     * JUnit gives each test a fresh temporary directory; imageFile writes its images there.
     */
    @TempDir
    File dir;

    /**
     * An HPM.1 upgrade image without its MD5 trailer: header for the manufacturer and product, a
     * prepare action for all components, then one upload action per firmware (component 0, 1, ...).
     */
    static byte[] imageBody(int manufacturer, int product, byte[]... firmware) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // One bit per firmware, component i being bit i: two firmwares give (1 << 2) - 1 = 3, and
        // that is also what getUploadComponents reports.
        int mask = (1 << firmware.length) - 1;
        // The 8 signature bytes and the 28 that follow make a 36-byte header, so its checksum
        // lands at offset 36 and the prepare record starts at 37; the refusal test relies on both
        // offsets.
        out.write("PICMGFWU".getBytes(StandardCharsets.US_ASCII));
        out.write(new byte[] { 0, 0, (byte) manufacturer, (byte) (manufacturer >> 8), (byte) (manufacturer >> 16),
            (byte) product, (byte) (product >> 8), 0, 0, 0, 0x60, 0, (byte) mask, 1, 1, 1, 1, 0, 1, 0x02, 0, 0, 0, 0, 2, 0,
            (byte) 0xaa, (byte) 0xbb });
        byte[] header = out.toByteArray();
        // Appending the negated sum makes all header bytes, checksum included, add up to zero
        // modulo 256.
        out.write(-sum(header));
        // The prepare record's three bytes also sum to zero: with mask 3 they are 1, 3 and -4.
        out.write(new byte[] { 1, (byte) mask, (byte) -(1 + mask) });
        for (int i = 0; i < firmware.length; i++)
        {
            // The first three bytes of each upload record sum to zero in the same way; for
            // component 1 they are 2, 2 and -4.
            out.write(new byte[] { 2, (byte) (1 << i), (byte) -(2 + (1 << i)), 1, 0x02, 0, 0, 0, 0 });
            // The component's description, "Part" plus its index, padded with zero bytes to 21
            // bytes.
            out.write(Arrays.copyOf(("Part" + i).getBytes(StandardCharsets.US_ASCII), 21));
            int n = firmware[i].length;
            // The firmware length, least significant byte first: 6000 = 0x1770 is written as 0x70,
            // 0x17, 0, 0.
            out.write(new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) });
            out.write(firmware[i]);
        }
        return out.toByteArray();
    }

    /** The body with its MD5 appended, written to a file. */
    File imageFile(byte[] body) throws Exception
    {
        // The nanoTime suffix keeps several images written in one test from overwriting each
        // other.
        File f = new File(dir, "image" + System.nanoTime() + ".hpm");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
        // The 16-byte MD5 of the body becomes the file's trailer, so changing any body byte
        // afterwards breaks it.
        byte[] all = Arrays.copyOf(body, body.length + 16);
        System.arraycopy(md5, 0, all, body.length, 16);
        Files.write(f.toPath(), all);
        return f;
    }

    private static int sum(byte[] b)
    {
        int s = 0;
        for (byte x : b)
            s += x;
        return s;
    }

    static byte[] firmware(int length, int seed)
    {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++)
            b[i] = (byte) (i * 7 + seed);
        return b;
    }

    @Test
    void anOpenedImageShowsItsComponentsInTheWindow() throws Exception
    {
        // Two components, 100 and 45 bytes long, so the image holds three actions: the prepare
        // action and two uploads.
        File f = imageFile(imageBody(0x315a, 0x1234, firmware(100, 1), firmware(45, 2)));
        HpmMainFrame[] frame = new HpmMainFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            // The session is built but never opened; reading an image needs no device.
            frame[0] = new HpmMainFrame(null, new IpmiSession("127.0.0.1", 623, null));
            assertTrue(frame[0].openImage(f));
        });
        try
        {
            HpmImageFile image = frame[0].fileSource;
            assertEquals(0x315a, image.manufacturerId);
            assertEquals(0x1234, image.productId);
            assertEquals(3, image.getUploadComponents());
            assertEquals(3, image.actions.size());
            // Action 2 is the second upload, so it carries component 1's 45 bytes.
            assertEquals(45, image.actions.get(2).length);
            assertEquals(1, image.actions.get(2).componentId());
            assertTrue(Arrays.equals(firmware(45, 2), image.getFirmware(image.actions.get(2))));
            String shown = "";
            for (int row = 0; row < frame[0].imageTable.getRowCount(); row++)
                shown += frame[0].imageTable.getValueAt(row, 0) + "=" + frame[0].imageTable.getValueAt(row, 1) + "\n";
            // The expected strings pin the table's formatting, such as the manufacturer ID printed
            // as six hex digits.
            assertTrue(shown.contains("Manufacturer ID=0x00315a"), shown);
            assertTrue(shown.contains("Firmware revision=1.02"), shown);
            assertTrue(shown.contains("Upload component 1=Part1 1.02, 45 bytes"), shown);
        }
        finally
        {
            // Disposed in finally, so a failed assertion still closes the window.
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    @Test
    void imagesWithABadChecksumOrLengthAreRefused() throws Exception
    {
        byte[] body = imageBody(1, 2, firmware(30, 0));
        byte[] bad = body.clone();
        // Byte 36 is the header checksum: after this change the header no longer sums to zero.
        bad[36]++;                       // header checksum no longer zero
        assertTrue(assertThrows(IOException.class, () -> new HpmImageFile(imageFile(bad))).getMessage().contains("header checksum"));

        // Restoring the checksum leaves the length as the only fault, so the second error is the
        // one expected.
        bad[36]--;
        // With a single 30-byte component, the byte four before its data is the lowest byte of its
        // length field; raising it from 30 to 31 claims one byte beyond the image.
        bad[bad.length - 30 - 4]++;      // the component claims one byte more than the image holds
        assertTrue(assertThrows(IOException.class, () -> new HpmImageFile(imageFile(bad))).getMessage().contains("past the end"));

        File f = imageFile(body);
        byte[] all = Files.readAllBytes(f.toPath());
        // The file is changed after imageFile appended the MD5, so only the trailer check can
        // catch it.
        all[40] ^= 1;                    // changed after the MD5 was taken
        Files.write(f.toPath(), all);
        assertTrue(assertThrows(IOException.class, () -> new HpmImageFile(f)).getMessage().contains("MD5"));

        byte[] action = body.clone();
        // Byte 37 is the prepare record's first byte; zeroing it breaks that record's zero sum
        // while the file header stays intact.
        action[37] = 0;                  // the prepare record's header checksum breaks
        assertTrue(assertThrows(IOException.class, () -> new HpmImageFile(imageFile(action))).getMessage().contains("action record"));
    }

    /** Waits up to the seconds for the condition, asked on the Swing thread. */
    static void await(int seconds, Callable<Boolean> condition) throws Exception
    {
        // The do-while checks the condition at least once, even when the time is already up.
        long end = System.currentTimeMillis() + seconds * 1000L;
        boolean[] met = new boolean[1];
        do
        {
            // The condition runs on the Swing thread, the thread that owns the components it
            // reads.
            SwingUtilities.invokeAndWait(() -> met[0] = uncheckedCall(condition));
            if (met[0])
                return;
            Thread.sleep(100);
        }
        while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not met in " + seconds + " s");
    }

    /**
     * Lets a Callable run inside a Runnable: a checked exception is rethrown unchecked, and
     * invokeAndWait then reports it to the caller.
     */
    private static boolean uncheckedCall(Callable<Boolean> c)
    {
        try
        {
            return c.call();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /** The stand-in with a session to it whose poller has found FRU 5, and the HPM window on it, shown. */
    static HpmMainFrame openWindow(MchStandIn standIn, IpmiSession session) throws Exception
    {
        session.open();
        session.startPolling(true);
        FruDevice amc = session.getFru(5);
        long end = System.currentTimeMillis() + 30000;
        while (!amc.isValid() && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertTrue(amc.isValid(), "the poller found FRU 5");
        HpmMainFrame[] frame = new HpmMainFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new HpmMainFrame(null, session);
            frame[0].setVisible(true);
        });
        // The window fills its table on its own, so this waits until FRU 5 has a row.
        await(5, () -> row(frame[0], 5) >= 0);
        return frame[0];
    }

    /**
     * Finds the row whose column 2 holds the FRU ID, or returns -1 when no row does.
     */
    static int row(HpmMainFrame frame, int fruId)
    {
        for (int row = 0; row < frame.fruTable.getRowCount(); row++)
            if (Integer.valueOf(fruId).equals(frame.fruTable.getValueAt(row, 2)))
                return row;
        return -1;
    }

    static void click(HpmMainFrame frame, String menu, String item)
    {
        for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
        {
            JMenu jm = frame.getJMenuBar().getMenu(m);
            // Items are scanned only in menus whose text matches; separators give null from
            // getItem and are skipped.
            for (int i = 0; jm.getText().equals(menu) && i < jm.getItemCount(); i++)
            {
                JMenuItem ji = jm.getItem(i);
                if (ji != null && ji.getText().equals(item))
                {
                    ji.doClick();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    @Test
    void theUpdateUploadsTheImageToAModuleAndPollingResumes() throws Exception
    {
        MchStandIn standIn = MchStandIn.start(0, "stubs/carrier.txt");
        IpmiSession session = new IpmiSession("127.0.0.1", standIn.getPort(), null);
        HpmMainFrame frame = null;
        try
        {
            frame = openWindow(standIn, session);
            HpmMainFrame f = frame;
            // The LEDs blink, and the update shows its progress, on the Swing thread alone.
            boolean[] offSwingThread = { false };
            // Records whether any table change arrives off the Swing thread; the flag is checked
            // once the window is closed.
            f.fruTable.getModel().addTableModelListener(e -> offSwingThread[0] |= !SwingUtilities.isEventDispatchThread());
            FruDevice amc = session.getFru(5);
            // 6000 bytes of firmware: 300 blocks, so the block number wraps after 255.
            File image = imageFile(imageBody(amc.getManufacturerId(), amc.getProductId(), firmware(100, 3), firmware(6000, 4)));
            SwingUtilities.invokeAndWait(() -> {
                assertTrue(f.openImage(image));
                // The image's manufacturer and product are taken from FRU 5 itself, so the row
                // should show the LED for an image that fits.
                assertEquals(HpmMainFrame.LED_FITS, f.fruTable.getValueAt(row(f, 5), HpmMainFrame.COL_LED));
                f.fruTable.setValueAt(Boolean.TRUE, row(f, 5), HpmMainFrame.COL_UPDATE);
                click(f, "Tools", HpmMainFrame.START);
            });
            // Up to 60 s for the whole upload; the device's idle status marks its end.
            await(60, () -> f.device.getStatus() == HpmDevice.STATUS_IDLE);
            SwingUtilities.invokeAndWait(() -> {
                int row = row(f, 5);
                assertEquals("Upgraded and activated", f.fruTable.getValueAt(row, HpmMainFrame.COL_STATUS));
                // The LED value is compared modulo blinkStep, so only the state counts and not the
                // blink phase it was read in.
                assertEquals(HpmMainFrame.LED_DONE, ((Integer) f.fruTable.getValueAt(row, HpmMainFrame.COL_LED)) % f.blinkStep);
                assertEquals("0 Boot loader 1.01, 1 Firmware 1.05", f.fruTable.getValueAt(row, HpmMainFrame.COL_COMPONENTS));
                assertEquals("100 %", f.fruTable.getValueAt(row, HpmMainFrame.COL_PROGRESS));
                assertEquals("1.05", f.fruTable.getValueAt(row, HpmMainFrame.COL_FIRMWARE));
                assertTrue(f.statusLabel.getText().startsWith("Update finished: 1 of 1"), f.statusLabel.getText());
            });
            assertTrue(standIn.command("list").matches("(?s).*FRU +5 .*fw 1\\.05\n.*"), standIn.command("list"));
            // The poller leaves its parking: it turns the finished state 3 back into 0.
            long end = System.currentTimeMillis() + 15000;
            while (session.getHpmState() != 0 && System.currentTimeMillis() < end)
                Thread.sleep(100);
            assertEquals(0, session.getHpmState());
            // Closed, the window leaves no blinking thread behind.
            SwingUtilities.invokeAndWait(f::dispose);
            // The blink thread gets up to 2 s to end after dispose.
            f.blink.join(2000);
            assertFalse(f.blink.isAlive());
            assertFalse(offSwingThread[0]);
        }
        finally
        {
            if (frame != null)
                SwingUtilities.invokeAndWait(frame::dispose);
            session.close();
            standIn.close();
        }
    }

    @Test
    void aModuleRemovedWhileTheWindowIsShownAsksForARestart() throws Exception
    {
        MchStandIn standIn = MchStandIn.start(0, "stubs/carrier.txt");
        IpmiSession session = new IpmiSession("127.0.0.1", standIn.getPort(), null);
        HpmMainFrame frame = null;
        try
        {
            frame = openWindow(standIn, session);
            HpmMainFrame f = frame;
            standIn.command("remove 5");
            JOptionPane[] message = new JOptionPane[1];
            await(20, () -> {
                // Looks for a shown dialog whose content pane begins with a JOptionPane, which is
                // where the window's restart message appears.
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                        message[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                return message[0] != null;
            });
            assertEquals("FRUs of the chassis have been changed. HPM update must be restarted!", message[0].getMessage());
            // Closing the message must also close the HPM window, as the next wait checks.
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(message[0]).dispose());
            await(5, () -> !f.isVisible());
        }
        finally
        {
            if (frame != null)
                SwingUtilities.invokeAndWait(frame::dispose);
            session.close();
            standIn.close();
        }
    }
}
