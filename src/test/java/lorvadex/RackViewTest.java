/*
 * Tests the rack view and its carrier model: how module positions come from a carrier FRU's slot
 * entries, how orientation sets the picture file name, and how moduleAt hit-tests. It also covers
 * stepping through and playing frames and exporting GIF, PNG and HTML. Most tests build FRUs in
 * memory with carrier() and module() and use the rackView of a main frame that is never shown. One
 * test connects to an MchStandIn device and polls until its modules appear at their slots. The
 * tests paint real images, so they need a display.
 */
package lorvadex;

import static lorvadex.MainWindowRulesTest.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MchStandIn;

/** The rack view, its carrier placement, frames and exports (GUI: run under xvfb-run). */
class RackViewTest
{
    /**
     * Gives each test a fresh directory for the SEL log and the exported files.
     */
    @TempDir
    Path folder;

    /** A carrier FRU (253) with one Carrier Information record; slots are {site, type, slot, tier, y, x}. */
    static FruDevice carrier(boolean landscape, int[]... slots)
    {
        // Layout: header bytes at 0 to 7, the record's twelve head bytes at 8 to 19, then eight
        // bytes per slot from offset 20. For example, one slot gives a 28-byte buffer.
        byte[] d = new byte[20 + 8 * slots.length];
        d[0] = 1;
        d[5] = 1;
        // The third byte grows by eight per slot, so one slot gives 15. The last byte holds the
        // slot count, with 0x80 added for landscape: one landscape slot gives 0x81, and three
        // portrait slots give 3.
        byte[] head = { (byte) 0xc0, (byte) 0x82, (byte) (7 + 8 * slots.length), 0, 0, 0x5a, 0x31, 0, 0x22, 0, 1,
            (byte) (slots.length | (landscape ? 0x80 : 0)) };
        System.arraycopy(head, 0, d, 8, head.length);
        for (int i = 0; i < slots.length; i++)
        {
            int[] s = slots[i];
            // Site, type, slot and tier take one byte each; y and x take two bytes each, low byte
            // first. For example, x = 300 is stored as 0x2c, 0x01.
            byte[] e = { (byte) s[0], (byte) s[1], (byte) s[2], (byte) s[3], (byte) s[4], (byte) (s[4] >> 8), (byte) s[5], (byte) (s[5] >> 8) };
            System.arraycopy(e, 0, d, 20 + 8 * i, 8);
        }
        // The carrier is FRU 253, and its bytes are appended after initFru, as in the other FRU
        // tests.
        FruDevice fru = module(253);
        fru.appendFruData(d, 0, d.length);
        return fru;
    }

    /**
     * Creates a FruDevice with no parent, initialised with the id only and holding no data.
     */
    static FruDevice module(int fruId)
    {
        FruDevice fru = new FruDevice(null);
        fru.initFru(fruId);
        return fru;
    }

    @Test
    void theModuleCornerAtTheSlotOriginDoesNotDependOnTheModuleSize()
    {
        // The slot uses x = 300 and y = 60 in both orientations; only the landscape bit and the
        // width/height order of the sizes change.
        for (boolean landscape : new boolean[] { false, true })
        {
            MtcaCarrier c = new MtcaCarrier(0, 0, 0, 0);
            FruDevice fru = carrier(landscape, new int[] { 1, 7, 1, 1, 60, 300 });
            c.scanCarrierInfo(fru, fru.findRecord(0xc0, 2, 0));
            // The view origin is set before any position is computed.
            c.setViewOrigin(800, 600);
            FruDevice amc = module(5);
            int[][] sizes = landscape ? new int[][] { { 110, 42 }, { 150, 60 } } : new int[][] { { 42, 110 }, { 60, 150 } };
            Point small = c.calcImagePosFromFru(amc, sizes[0][0], sizes[0][1]);
            Point large = c.calcImagePosFromFru(amc, sizes[1][0], sizes[1][1]);
            // The two rectangles must share their right and bottom edges. In portrait, the larger
            // module's x is therefore 18 pixels less (60 - 42) and its y 40 less (150 - 110).
            assertEquals(small.x + sizes[0][0], large.x + sizes[1][0], "right edge, landscape " + landscape);
            assertEquals(small.y + sizes[0][1], large.y + sizes[1][1], "bottom edge, landscape " + landscape);
        }
    }

    @Test
    void orientationComesFromTheCarrierRecordAndNamesTheFiles()
    {
        // Only the view is used; the main frame is never shown.
        RackView view = new LorvaDexMainFrame().rackView;
        view.setCarrier(carrier(true, new int[] { 1, 7, 1, 1, 60, 300 }));
        assertTrue(view.getCarrier().isLandscape());
        // The file name ends in "_l" for landscape and "_p" for portrait.
        assertEquals("default_default_l", view.getCarrier().getFileName());

        view.setCarrier(carrier(false, new int[] { 1, 7, 1, 1, 60, 300 }));
        assertTrue(view.getCarrier().isPortrait());
        assertEquals("default_default_p", view.getCarrier().getFileName());

        // A null carrier gives a default carrier with 16 + 4 slots, whose picture is 940 pixels
        // wide.
        view.setCarrier(null);
        assertEquals(16 + 4, view.getCarrier().slotArray.size());
        assertEquals(940, view.getPreferredSize().width, "the default carrier's picture from images/");
    }

    @Test
    void modulesAreDrawnAtTheirSlotsAndFoundUnderTheMouse()
    {
        // Three portrait slots, all at y = 50, with x origins 100, 200 and 300.
        RackView view = new LorvaDexMainFrame().rackView;
        view.setCarrier(carrier(false, new int[] { 1, 10, 1, 1, 50, 100 }, new int[] { 1, 7, 2, 1, 50, 200 },
            new int[] { 2, 7, 3, 1, 50, 300 }));
        FruDevice mch = module(3);
        FruDevice amc1 = module(5);
        FruDevice amc2 = module(6);
        // FRU 0 is inserted along with the modules; only FRUs 3, 5 and 6 are looked for below.
        FruDevice chassis = module(0);
        for (FruDevice f : new FruDevice[] { mch, amc1, amc2, chassis })
            view.insertModule(f);
        // Portrait: the slot origin is the module's right bottom corner, x * 42/30 across and
        // y * 110/75 up from the picture's bottom (the default carrier ini adds no offset).
        int bottom = 280 - 50 * 110 / 75 - 5;
        // Each point lies 5 pixels left of and above a slot origin. For x = 100 that is 140 - 5 =
        // 135; for the y, 50 * 110 / 75 = 73, so bottom is 280 - 73 - 5 = 202.
        assertSame(mch, view.moduleAt(new Point(100 * 42 / 30 - 5, bottom)));
        assertSame(amc1, view.moduleAt(new Point(200 * 42 / 30 - 5, bottom)));
        assertSame(amc2, view.moduleAt(new Point(300 * 42 / 30 - 5, bottom)));
        // 300 * 42 / 30 + 5 = 425 lies right of the third slot's origin, so no module is found
        // there.
        assertNull(view.moduleAt(new Point(300 * 42 / 30 + 5, bottom)));
        // After removal, the point that found amc2 finds nothing.
        view.removeModule(amc2);
        assertNull(view.moduleAt(new Point(300 * 42 / 30 - 5, bottom)));
    }

    @Test
    void theStandInCarriersModulesAreDrawnAtTheirSlots() throws Exception
    {
        // The SEL log path is set before the frame is built, so its log lands in the temporary
        // folder.
        MchStandIn device = MchStandIn.start(0, "stubs/carrier.txt");
        LorvaDexMainFrame.selLogFile = folder.resolve("sel.log").toFile();
        LorvaDexMainFrame frame = onEdt(LorvaDexMainFrame::new);
        try
        {
            assertTrue(frame.connect("127.0.0.1", device.getPort()));
            onEdt(() -> {
                // Runs the auto-detect handler with a null event on the EDT; the carrier layout
                // name is checked next.
                frame.onFrameBuilderAnimateWallpaperAutoDetect(null);
                return null;
            });
            assertEquals("Stand-in_MTCACarrier_p", onEdt(() -> frame.rackLayout.getFileName()));
            assertEquals(320, (int) onEdt(() -> frame.rackView.getPreferredSize().width), "the stand-in carrier's picture");
            // stubs/carrier.txt: the slots' x origins; images/Stand-in_MTCACarrier_p.ini: 10 pixels to the right.
            long end = System.currentTimeMillis() + 20000;
            // Each pair is {FRU id, slot x origin}. For FRU 3, x = 63 * 42 / 30 + 10 - 5 = 93, and
            // y = 260 - 70 - 5 = 185 for y origin 48.
            for (int[] slot : new int[][] { { 3, 63 }, { 5, 93 }, { 6, 123 }, { 40, 153 }, { 50, 183 } })
            {
                Point p = new Point(slot[1] * 42 / 30 + 10 - 5, 260 - 48 * 110 / 75 - 5);
                // The module's FRU appears some time after connecting, so this polls on the EDT
                // every 100 ms until it is found, failing after 20 seconds.
                while (onEdt(() -> frame.rackView.moduleAt(p)) != frame.getSession().getFru(slot[0]))
                {
                    assertTrue(System.currentTimeMillis() < end, "FRU " + slot[0] + " at its slot");
                    Thread.sleep(100);
                }
                // Present with the handle closed, so not greyed.
                BufferedImage drawn = new BufferedImage(320, 300, BufferedImage.TYPE_INT_RGB);
                // The view is sized and painted into the 320 × 300 image on the EDT.
                onEdt(() -> {
                    frame.rackView.setSize(320, 300);
                    frame.rackView.paint(drawn.getGraphics());
                    return null;
                });
                // The mask drops the alpha byte that getRGB returns. The point must show the
                // colour expected for an enabled module.
                assertEquals(0xb0b8c0, drawn.getRGB(p.x, p.y) & 0xffffff, "FRU " + slot[0] + " enabled");
            }
        }
        finally
        {
            // Runs even when an assertion fails, so the session, window and device are released.
            frame.disconnect();
            onEdt(() -> {
                frame.dispose();
                return null;
            });
            device.close();
        }
    }

    @Test
    void framesAreInsertedShownAndStepped()
    {
        RackView view = new LorvaDexMainFrame().rackView;
        view.setCarrier(null);
        view.insertModule(module(5));
        // showNext returns false while there are no frames.
        assertFalse(view.showNext(), "no frames yet");
        view.appendLiveFrame();
        view.insertBlankFrame();
        assertEquals(2, view.getFrameCount());
        // At this point the live frame is index 0 and the blank frame index 1.
        assertEquals(1, view.getShownFrame(), "the blank frame goes after the shown one");
        view.insertTitleFrame();
        assertEquals(3, view.getFrameCount());
        assertEquals(0, view.getShownFrame(), "the title frame is the first");
        // Steps 0 to 1 to 2; at the last frame, showNext returns false.
        assertTrue(view.showNext());
        assertTrue(view.showNext());
        assertFalse(view.showNext());
        assertEquals(2, view.getShownFrame());
        // showPreviousNext swaps between the shown frame and the one before it: 2 to 1, then back
        // to 2.
        assertTrue(view.showPreviousNext());
        assertEquals(1, view.getShownFrame());
        assertTrue(view.showPreviousNext());
        assertEquals(2, view.getShownFrame());
        // Traced: showPrevious goes 2 to 1, the swap 1 to 0, showNext 0 to 1, and the swap 1 to 0
        // again.
        assertTrue(view.showPrevious());
        // Stepped on after a swap, the next swap goes to the frame before the shown one again.
        assertTrue(view.showPreviousNext());
        assertTrue(view.showNext());
        assertTrue(view.showPreviousNext());
        assertEquals(0, view.getShownFrame());
        assertTrue(view.showFirst());
        assertFalse(view.showPrevious());
        assertTrue(view.showLast());
        assertEquals(2, view.getShownFrame());
        // The title preview is not one of the recorded frames, so the shown index becomes -1.
        view.showTitle();
        assertEquals(-1, view.getShownFrame(), "a preview is no recorded frame");
        view.stop();

        assertTrue(view.play());
        assertTrue(view.isPlaying());
        view.stop();
        assertFalse(view.isPlaying());
        assertEquals(-1, view.getShownFrame());

        // Text that is not a number, and zero, are rejected and leave the default of 500 ms.
        // Surrounding blanks are trimmed, so " 250 " is accepted.
        assertFalse(view.setDelay("fast"));
        assertFalse(view.setDelay("0"));
        assertEquals(500, view.getDelay());
        assertTrue(view.setDelay(" 250 "));
        assertEquals(250, view.getDelay());
    }

    @Test
    void exportsLoopingGifWithAllFramesPngsAndHtml() throws Exception
    {
        RackView view = new LorvaDexMainFrame().rackView;
        view.setCarrier(null);
        view.insertModule(module(3));
        view.insertModule(module(5));
        // One frame is generated per inserted module, giving 2; the title frame makes 3.
        assertEquals(2, view.generateAllFrames());
        view.insertTitleFrame();
        // 250 ms is written as a GIF delay of 25, in hundredths of a second.
        view.setDelay(250);

        File gif = folder.resolve("rack.gif").toFile();
        view.writeGif(gif);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif))
        {
            reader.setInput(in);
            assertEquals(3, reader.getNumImages(true));
            IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode loop = (IIOMetadataNode) root.getElementsByTagName("ApplicationExtension").item(0);
            assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
            // In the NETSCAPE extension, sub-block 1 followed by a loop count of 0 makes the GIF
            // loop without end.
            assertArrayEquals(new byte[] { 1, 0, 0 }, (byte[]) loop.getUserObject());
            assertEquals("25", ((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
            BufferedImage title = reader.read(0);
            // The pixel at (110, 150) must differ between the title frame and frame 1, where the
            // MCH is drawn.
            assertNotEquals(title.getRGB(110, 150), reader.read(1).getRGB(110, 150), "the MCH drawn in frame 1 only");
        }

        // writePngs returns one file per frame, each as wide as the default carrier picture.
        List<File> pngs = view.writePngs(folder.toFile());
        assertEquals(3, pngs.size());
        for (File png : pngs)
            assertEquals(940, ImageIO.read(png).getWidth());

        File page = folder.resolve("show.html").toFile();
        // The page must name show_000.png to show_002.png in quotes. The files carry the page's
        // base name and sit in the same folder, each 280 pixels high.
        view.writeHtml(page);
        String html = Files.readString(page.toPath());
        for (int i = 0; i < 3; i++)
        {
            String name = String.format("show_%03d.png", i);
            assertTrue(html.contains("\"" + name + "\""), name);
            assertEquals(280, ImageIO.read(folder.resolve(name).toFile()).getHeight());
        }
    }
}
