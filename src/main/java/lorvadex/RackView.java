package lorvadex;

import debug.DebugLog;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The rack view: the carrier picture with its modules and their indicators, the frames recorded
 * from it and the wallpaper options. A frame is one picture of the view; the frames are kept in
 * memory. Its methods run on the event dispatch thread.
 */
final class RackView extends JPanel
{
    /* Wallpaper options for toggle and isOn, in the order of the Wallpaper menu's items. */
    /** The carrier picture is named from the carrier FRU's manufacturer and product. */
    static final int AUTO_DETECT = 0;
    static final int BLINKING_LEDS = 1;
    static final int LAN_CABLES = 2;
    static final int TEXT_SCRAMBLER = 3;
    static final int SPUTTERING_PROGRESS = 4;
    static final int BLACKOUT_MATRIX = 5;
    static final int GREEN_ISLES = 6;

    private static final int debugFlag = DebugLog.getFlag("CARRIER");
    /** The carrier's default module size, portrait (as MtcaCarrier's constructor sets it). */
    private static final int MODULE_WIDTH = 42;
    private static final int MODULE_HEIGHT = 110;
    private static final Dimension DEFAULT_SIZE = new Dimension(940, 300);
    private static final Color MODULE_COLOR = new Color(0xb0b8c0);
    private static final Color MATRIX_COLOR = new Color(0x00b000);
    private static final Color ISLES_BACKGROUND = new Color(0x2e7d32);
    private static final Color ISLE_COLOR = new Color(0x9ccc65);
    private static final Color INDICATOR_OFF = new Color(0x304030);
    /** Indicator colours of SelEvent.CATEGORY_INFO .. CATEGORY_NON_RECOVERABLE, as in the event list. */
    private static final Color[] INDICATOR_COLORS = { null, SelEventDisplayer.INFO_COLOR, SelEventDisplayer.WARN_COLOR,
        SelEventDisplayer.CRITICAL_COLOR, SelEventDisplayer.CRITICAL_COLOR };
    private static final Font LABEL_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
    private static final Font TITLE_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 22);

    /** What the view keeps of a present module. */
    private static final class Module
    {
        boolean enabled = true;
        /** Indicator state by SelEvent category (1..4). */
        final boolean[] indicators = new boolean[5];
        Image symbol;
        Rectangle bounds;
    }

    private final LorvaDexMainFrame frame;
    private final Map<FruDevice, Module> modules = new LinkedHashMap<FruDevice, Module>();
    private final List<BufferedImage> frames = new ArrayList<BufferedImage>();
    /** What failed to load: message, title, solution (for LorvaDexErrorSolver). */
    private final List<String[]> excuses = new ArrayList<String[]>();
    private final List<Rectangle> slotGrid = new ArrayList<Rectangle>();
    private final boolean[] options = new boolean[7];
    private final Random random = new Random();
    private final Timer player;
    private final Timer ticker;
    private MtcaCarrier carrier;
    private FruDevice carrierFru;
    /** Stands for a slot's site when the slot grid is placed. */
    private FruDevice probe;
    private Image picture;
    /** A picture shown instead of the live view or a frame (blank or title). */
    private BufferedImage preview;
    /** The shown frame, -1 for the live view. */
    private int shown = -1;
    private boolean swapped;
    private int delay = 500;
    private boolean blinkDark;
    /** Letters of each label that have settled while the text scrambler runs. */
    private int settled;
    /** The slots the sputtering progress bar shows filled. */
    private int sputter;

    RackView(LorvaDexMainFrame frame)
    {
        this.frame = frame;
        player = new Timer(delay, e -> showFrame(shown + 1 < frames.size() ? shown + 1 : 0));
        ticker = new Timer(delay, e -> tick());
    }

    /* ------------------------------------------------------------------ carrier and modules */

    /**
     * Takes the carrier's slots from the Carrier Information records of its FRU (null, or no
     * record: the default carrier), then loads its description and picture.
     */
    void setCarrier(FruDevice carrierFru)
    {
        MtcaCarrier c = new MtcaCarrier(0, 0, 0, 0);
        if (carrierFru != null)
            for (int i = 0, offset; (offset = carrierFru.findRecord(0xc0, 2, i)) >= 0; i++)
                c.scanCarrierInfo(carrierFru, offset);
        if (c.slotArray == null)
            c.make_DefaultCarrier();
        this.carrierFru = carrierFru;
        this.carrier = c;
        frame.rackLayout = c;
        loadCarrierFiles(false);
    }

    /**
     * Names the carrier files (default or from the carrier FRU), reads the ini, the carrier picture
     * (through the main window's image tasks) and the module symbols.
     */
    private void loadCarrierFiles(boolean reload)
    {
        excuses.clear();
        if (options[AUTO_DETECT] && carrierFru != null)
            carrier.setSourceNames(carrierFru);
        else
            carrier.setFileName(carrier.makeFileName(true));
        String name = carrier.getFileName();
        if (!new File("images", name + ".ini").isFile())
            excuse("Could not find carrier description images/" + name + ".ini", "Carrier description not found",
                "Ensure that the carrier description exists in your images directory");
        carrier.loadIniSettings();
        Runnable task = reload ? new ImageReloadTask(frame)
            : DebugLog.isEnabled(LorvaDexMainFrame.debugFlag) ? new ImageStatusLogTask(frame) : new ImageLoadTask(frame);
        if (findPicture(name) == null)
            excuse("Could not find carrier picture " + frame.makeImagePath(name), "Carrier picture not found",
                "Ensure that the carrier picture exists in your images directory");
        else
            task.run();
        for (Map.Entry<FruDevice, Module> e : modules.entrySet())
            loadSymbol(e.getKey(), e.getValue());
        layoutModules();
    }

    /** The carrier picture (the rack view's background). */
    void setImage(Image image, String fileName)
    {
        boolean loaded = image != null && image.getWidth(null) > 0;
        if (!loaded)
            excuse("Could not load carrier picture " + fileName, "Carrier picture not loaded",
                "Ensure that the file is a PNG, GIF or JPEG picture");
        if (DebugLog.isEnabled(debugFlag))
            DebugLog.printf("RackView.setImage(%s): %s\n", fileName, loaded ? "loaded" : "failed");
        picture = loaded ? image : null;
        layoutModules();
    }

    void insertModule(FruDevice fru)
    {
        if (modules.containsKey(fru))
            return;
        Module m = new Module();
        modules.put(fru, m);
        CarrierSlot slot = carrier != null ? carrier.getSlotFromSite(fru.siteType, fru.siteNum) : null;
        if (slot != null)
        {
            fru.slotNumber = slot.slotNumber;
            fru.tierNumber = slot.tierNumber;
        }
        loadSymbol(fru, m);
        layoutModules();
    }

    void removeModule(FruDevice fru)
    {
        if (modules.remove(fru) != null)
            repaint();
    }

    void setModuleEnabled(FruDevice fru, boolean enabled)
    {
        Module m = modules.get(fru);
        if (m != null)
        {
            m.enabled = enabled;
            repaint();
        }
    }

    void setModuleSensorIndicator(FruDevice fru, int category, boolean on)
    {
        Module m = modules.get(fru);
        if (m != null && category > 0 && category < m.indicators.length)
        {
            m.indicators[category] = on;
            repaint();
        }
    }

    /** Empties the view: no carrier, modules, frames or excuses. */
    void clear()
    {
        player.stop();
        modules.clear();
        frames.clear();
        excuses.clear();
        slotGrid.clear();
        carrier = null;
        carrierFru = null;
        picture = null;
        preview = null;
        shown = -1;
        sputter = 0;
        revalidate();
        repaint();
    }

    /** The module drawn under the point of the live view, or null. */
    FruDevice moduleAt(Point point)
    {
        FruDevice found = null;
        for (Map.Entry<FruDevice, Module> e : modules.entrySet())
            if (e.getValue().bounds != null && e.getValue().bounds.contains(point))
                found = e.getKey();
        return found;
    }

    /** The carrier the view shows, null before setCarrier. */
    MtcaCarrier getCarrier()
    {
        return carrier;
    }

    /** Clears every module indicator and stops blinking. */
    void clearIndicators()
    {
        for (Module m : modules.values())
            Arrays.fill(m.indicators, false);
        options[BLINKING_LEDS] = false;
        updateTicker();
        repaint();
    }

    /** Shows the list of what failed to load. */
    LorvaDexErrorSolver showExcuses()
    {
        LorvaDexErrorSolver solver = new LorvaDexErrorSolver();
        solver.setTitle("What failed to load");
        for (String[] e : excuses)
            solver.addError(e[0], e[1], e[2]);
        if (excuses.isEmpty())
            solver.addError("Carrier description, carrier picture and module symbols", "Nothing failed to load", "-");
        solver.setLocationRelativeTo(frame);
        solver.setVisible(true);
        return solver;
    }

    private void excuse(String message, String title, String solution)
    {
        for (String[] e : excuses)
            if (e[0].equals(message))
                return;
        excuses.add(new String[] { message, title, solution });
    }

    /** A module's symbol picture, images/<manufacturer>_<product> (spaces removed). */
    private void loadSymbol(FruDevice fru, Module m)
    {
        m.symbol = null;
        if (!isModuleSite(fru.siteType) || fru.getManufacturerName() == null || fru.getProductName() == null)
            return;
        String name = (fru.getManufacturerName() + "_" + fru.getProductName()).replace(" ", "");
        String file = findPicture(name);
        Image symbol = file != null ? new ImageIcon(file).getImage() : null;
        if (symbol != null && symbol.getWidth(null) > 0)
        {
            m.symbol = symbol;
            fru.setImageFileName(file);
        }
        else
            excuse(String.format("Could not find symbol file for %s module %s %s", siteName(fru.siteType), fru.getManufacturerName(),
                fru.getProductName()), "Symbol file not found", "Ensure that the symbol file " + name + " exists in your images directory");
    }

    /** The picture file of the name in images/, or null. */
    private String findPicture(String baseName)
    {
        return frame.resolveImageFile(frame.makeImagePath(baseName));
    }

    private static boolean isModuleSite(int siteType)
    {
        return siteType == 4 || siteType == 7 || siteType == 9 || siteType == 10 || siteType == 11;
    }

    private static String siteName(int siteType)
    {
        switch (siteType)
        {
            case 4:
                return "cooling unit";
            case 9:
                return "RTM";
            case 10:
                return "MCH";
            case 11:
                return "power";
            default:
                return "AMC";
        }
    }

    /** Places the modules and the slot grid on the carrier for the view's size. */
    private void layoutModules()
    {
        slotGrid.clear();
        if (carrier != null)
        {
            Dimension view = viewSize();
            carrier.setViewOrigin(view.width, view.height);
            boolean portrait = carrier.isPortrait();
            int w = portrait ? MODULE_WIDTH : MODULE_HEIGHT;
            int h = portrait ? MODULE_HEIGHT : MODULE_WIDTH;
            for (Map.Entry<FruDevice, Module> e : modules.entrySet())
                e.getValue().bounds = place(e.getKey(), e.getValue().symbol, w, h);
            if (probe == null)
                probe = new FruDevice(null);
            for (Object o : carrier.slotArray)
            {
                CarrierSlot slot = (CarrierSlot) o;
                probe.siteType = slot.siteType;
                probe.siteNum = slot.siteNumber;
                Rectangle r = place(probe, null, w, h);
                if (r != null)
                    slotGrid.add(r);
            }
        }
        revalidate();
        repaint();
    }

    /** Where the carrier puts the module (its symbol's size, else w x h), null when not shown. */
    private Rectangle place(FruDevice fru, Image symbol, int w, int h)
    {
        int type = fru.siteType;
        if (!isModuleSite(type) || (type == 4 && !carrier.isShowCu()) || (type == 11 && !carrier.isShowPu()))
            return null;
        if (symbol != null)
        {
            w = symbol.getWidth(null);
            h = symbol.getHeight(null);
        }
        Point p = carrier.calcImagePosFromFru(fru, w, h);
        return p == null ? null : new Rectangle(p.x, p.y, w, h);
    }

    /* ------------------------------------------------------------------ drawing */

    private Dimension viewSize()
    {
        return picture != null ? new Dimension(picture.getWidth(null), picture.getHeight(null)) : new Dimension(DEFAULT_SIZE);
    }

    @Override
    public Dimension getPreferredSize()
    {
        return viewSize();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Image image = preview != null ? preview : shown >= 0 ? frames.get(shown) : null;
        if (image != null)
            g.drawImage(image, 0, 0, this);
        else
            paintLive((Graphics2D) g.create(), null);
    }

    private void paintBackground(Graphics2D g)
    {
        Dimension view = viewSize();
        g.setColor(options[BLACKOUT_MATRIX] ? Color.BLACK : options[GREEN_ISLES] ? ISLES_BACKGROUND : getBackground());
        g.fillRect(0, 0, view.width, view.height);
        if (options[BLACKOUT_MATRIX])
        {
            g.setColor(MATRIX_COLOR);
            for (Rectangle r : slotGrid)
                g.draw(r);
        }
        else if (!options[GREEN_ISLES] && picture != null)
            g.drawImage(picture, 0, 0, this);
    }

    /** Draws the live view (the module highlighted if not null) and disposes of g. */
    private void paintLive(Graphics2D g, FruDevice highlight)
    {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        paintBackground(g);
        for (Map.Entry<FruDevice, Module> e : modules.entrySet())
        {
            Module m = e.getValue();
            Rectangle r = m.bounds;
            if (r == null)
                continue;
            Graphics2D mg = (Graphics2D) g.create();
            if (!m.enabled)
                mg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
            if (options[GREEN_ISLES])
            {
                mg.setColor(ISLE_COLOR);
                mg.fillRoundRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4, 16, 16);
            }
            else if (m.symbol != null)
                mg.drawImage(m.symbol, r.x, r.y, this);
            else
            {
                mg.setColor(m.enabled ? MODULE_COLOR : Color.GRAY);
                mg.fill3DRect(r.x, r.y, r.width, r.height, true);
            }
            for (int i = 1; i < m.indicators.length; i++)
            {
                boolean lit = m.indicators[i] && !(options[BLINKING_LEDS] && blinkDark);
                mg.setColor(lit ? INDICATOR_COLORS[i] : INDICATOR_OFF);
                mg.fillOval(r.x + 9 * i - 6, r.y + 3, 8, 8);
                if (lit && i == SelEvent.CATEGORY_NON_RECOVERABLE)
                {
                    mg.setColor(Color.WHITE);
                    mg.drawOval(r.x + 9 * i - 6, r.y + 3, 8, 8);
                }
            }
            mg.setColor(options[BLACKOUT_MATRIX] ? MATRIX_COLOR : Color.BLACK);
            drawLabel(mg, scramble(label(e.getKey())), r);
            mg.dispose();
            if (e.getKey() == highlight)
            {
                g.setColor(Color.YELLOW);
                g.setStroke(new BasicStroke(3));
                g.drawRect(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
            }
        }
        if (options[LAN_CABLES])
            paintCables(g);
        if (options[SPUTTERING_PROGRESS])
            paintProgress(g);
        g.dispose();
    }

    private static String label(FruDevice fru)
    {
        return fru.getBoardLabel() != null ? fru.getBoardLabel() : String.format("[%03d]", fru.getFruId());
    }

    /** The label along the module (upwards on an upright module); g is a copy. */
    private static void drawLabel(Graphics2D g, String text, Rectangle r)
    {
        g.clip(r);
        g.setFont(LABEL_FONT);
        FontMetrics fm = g.getFontMetrics();
        if (r.height > r.width)
        {
            g.translate(r.x + (r.width + fm.getAscent()) / 2 - 1, r.y + r.height - 4);
            g.rotate(-Math.PI / 2);
            g.drawString(text, 0, 0);
        }
        else
            g.drawString(text, r.x + 14, r.y + (r.height + fm.getAscent()) / 2 - 1);
    }

    /** While the text scrambler runs, the letters after the settled ones are shuffled. */
    private String scramble(String text)
    {
        if (!options[TEXT_SCRAMBLER] || settled >= text.length())
            return text;
        char[] c = text.toCharArray();
        for (int i = c.length - 1; i > settled; i--)
        {
            int j = settled + random.nextInt(i - settled + 1);
            char t = c[i];
            c[i] = c[j];
            c[j] = t;
        }
        return new String(c);
    }

    /** Each AMC's point-to-point channels as cables to the first MCH, in the link-type colours. */
    private void paintCables(Graphics2D g)
    {
        Rectangle hub = null;
        for (Map.Entry<FruDevice, Module> e : modules.entrySet())
            if (hub == null && e.getKey().siteType == 10)
                hub = e.getValue().bounds;
        if (hub == null)
            return;
        g.setStroke(new BasicStroke(2));
        for (Map.Entry<FruDevice, Module> e : modules.entrySet())
        {
            Rectangle r = e.getValue().bounds;
            if (e.getKey().siteType != 7 || r == null)
                continue;
            Set<AmcConnection> drawn = new HashSet<AmcConnection>();
            for (int port = 0; port < 0x1f; port++)
            {
                AmcConnection c = e.getKey().findAmcConnection(port);
                Color color = c != null && c.linkType != null && drawn.add(c) ? LinkTypeColors.getLinkTypeColor(c.linkType) : null;
                if (color == null)
                    continue;
                float x1 = r.x + r.width / 2f + 3 * c.channel;
                float y1 = r.y + r.height;
                float x2 = hub.x + hub.width / 2f;
                float y2 = hub.y + hub.height;
                g.setColor(color);
                g.draw(new QuadCurve2D.Float(x1, y1, (x1 + x2) / 2, Math.max(y1, y2) + 16 + 6 * c.channel, x2, y2));
            }
        }
    }

    /** The discovery progress: the carrier's slots filled by the modules found so far. */
    private int placedModules()
    {
        int placed = 0;
        for (Map.Entry<FruDevice, Module> e : modules.entrySet())
            if (e.getValue().bounds != null && e.getKey().siteType != 9)
                placed++;
        return placed;
    }

    private void paintProgress(Graphics2D g)
    {
        Dimension view = viewSize();
        int x = 10;
        int y = view.height - 18;
        int w = view.width - 20;
        int slots = carrier != null ? carrier.getTotalSlots() : 0;
        g.setColor(Color.DARK_GRAY);
        g.fillRect(x, y, w, 10);
        if (slots > 0)
        {
            g.setColor(Color.GREEN);
            g.fillRect(x, y, w * Math.min(sputter, slots) / slots, 10);
        }
        g.setColor(Color.WHITE);
        g.drawRect(x, y, w, 10);
    }

    /** One tick of the wallpaper animation: blink, settle a letter, sputter the progress on. */
    private void tick()
    {
        blinkDark = !blinkDark;
        settled++;
        int target = placedModules();
        // The bar stalls now and then and jumps on in bursts.
        if (sputter > target || random.nextInt(3) > 0)
            sputter = Math.min(target, sputter + random.nextInt(3));
        if (shown < 0 && preview == null)
            repaint();
    }

    private void updateTicker()
    {
        blinkDark = false;
        if (options[BLINKING_LEDS] || options[TEXT_SCRAMBLER] || options[SPUTTERING_PROGRESS])
            ticker.start();
        else
            ticker.stop();
    }

    /* ------------------------------------------------------------------ wallpaper */

    /** Switches a wallpaper option; returns its new state. */
    boolean toggle(int option)
    {
        options[option] = !options[option];
        if (options[option] && option == BLACKOUT_MATRIX)
            options[GREEN_ISLES] = false;
        if (options[option] && option == GREEN_ISLES)
            options[BLACKOUT_MATRIX] = false;
        if (option == AUTO_DETECT && carrier != null)
            loadCarrierFiles(true);
        settled = 0;
        updateTicker();
        repaint();
        return options[option];
    }

    boolean isOn(int option)
    {
        return options[option];
    }

    /* ------------------------------------------------------------------ frames */

    int getFrameCount()
    {
        return frames.size();
    }

    /** The index of the shown frame, -1 for the live view (or a blank or title preview). */
    int getShownFrame()
    {
        return preview == null ? shown : -1;
    }

    /** True while the live view is shown (no frame or preview). */
    boolean isLive()
    {
        return preview == null && shown < 0;
    }

    boolean isPlaying()
    {
        return player.isRunning();
    }

    int getDelay()
    {
        return delay;
    }

    void setDelay(int millis)
    {
        delay = millis;
        player.setDelay(millis);
        ticker.setDelay(millis);
    }

    /** Takes a delay typed by the user: a whole number of 10 to 60000 ms; false refuses it. */
    boolean setDelay(String text)
    {
        try
        {
            int millis = Integer.parseInt(text.trim());
            if (millis >= 10 && millis <= 60000)
            {
                setDelay(millis);
                return true;
            }
        }
        catch (NumberFormatException e)
        {
        }
        return false;
    }

    /** Shows the frame of the index; false (nothing changes) when there is none. */
    boolean showFrame(int index)
    {
        if (index < 0 || index >= frames.size())
            return false;
        preview = null;
        shown = index;
        // Any step ends a swap; showPreviousNext sets it after its own step.
        swapped = false;
        repaint();
        return true;
    }

    void showLive()
    {
        preview = null;
        shown = -1;
        repaint();
    }

    boolean showFirst()
    {
        return showFrame(0);
    }

    boolean showLast()
    {
        return showFrame(frames.size() - 1);
    }

    boolean showPrevious()
    {
        return showFrame(shown < 0 ? frames.size() - 1 : shown - 1);
    }

    boolean showNext()
    {
        return showFrame(shown + 1);
    }

    /** Swaps between the shown frame and the one before it. */
    boolean showPreviousNext()
    {
        if (swapped && showFrame(shown + 1))
            swapped = false;
        else if (showFrame(shown - 1))
            swapped = true;
        else
            return false;
        return true;
    }

    void showBlank()
    {
        preview = render(false, null);
        repaint();
    }

    void showTitle()
    {
        preview = render(false, null, titleLines());
        repaint();
    }

    void insertBlankFrame()
    {
        addFrame(afterShown(), render(false, null));
    }

    void insertTitleFrame()
    {
        addFrame(0, render(false, null, titleLines()));
    }

    void appendLiveFrame()
    {
        addFrame(frames.size(), render(true, null));
    }

    /** Records one frame per placed module, that module highlighted; returns how many. */
    int generateAllFrames()
    {
        int first = frames.size();
        for (Map.Entry<FruDevice, Module> e : modules.entrySet())
            if (e.getValue().bounds != null)
                frames.add(render(true, e.getKey()));
        showFrame(first);
        return frames.size() - first;
    }

    /** Shows the frames in turn with the delay, looping; false when there are none. */
    boolean play()
    {
        if (frames.isEmpty())
            return false;
        showFrame(Math.max(shown, 0));
        player.setDelay(delay);
        player.start();
        return true;
    }

    /** Stops playing and returns to the live view. */
    void stop()
    {
        player.stop();
        showLive();
    }

    /** Copies the shown picture to the clipboard. */
    void copy()
    {
        clipboard().setContents(new ImageSelection(shownImage()), null);
    }

    /** Adds the clipboard's picture as a frame after the shown one; false when it holds none. */
    boolean paste() throws IOException
    {
        Transferable t = clipboard().getContents(null);
        if (t == null || !t.isDataFlavorSupported(DataFlavor.imageFlavor))
            return false;
        try
        {
            Image image = (Image) t.getTransferData(DataFlavor.imageFlavor);
            BufferedImage f = render(false, null);
            Graphics2D g = f.createGraphics();
            g.drawImage(new ImageIcon(image).getImage(), 0, 0, null);
            g.dispose();
            addFrame(afterShown(), f);
            return true;
        }
        catch (UnsupportedFlavorException e)
        {
            return false;
        }
    }

    /** Every frame as a PNG in the folder (frame_000.png, ...); the live view when there is none. */
    List<File> writePngs(File folder) throws IOException
    {
        return FrameExport.writePngs(exportFrames(), folder, "frame");
    }

    /** The frames as a looping animated GIF with the delay. */
    void writeGif(File file) throws IOException
    {
        FrameExport.writeGif(exportFrames(), delay, file);
    }

    /** An HTML page that shows the frames in turn, the PNGs beside it. */
    void writeHtml(File page) throws IOException
    {
        FrameExport.writeHtml(exportFrames(), delay, page, String.join(" ", titleLines()));
    }

    private List<BufferedImage> exportFrames()
    {
        return frames.isEmpty() ? Collections.singletonList(render(true, null)) : frames;
    }

    private static Clipboard clipboard()
    {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    private BufferedImage shownImage()
    {
        return preview != null ? preview : shown >= 0 ? frames.get(shown) : render(true, null);
    }

    private int afterShown()
    {
        return shown < 0 ? frames.size() : shown + 1;
    }

    private void addFrame(int index, BufferedImage image)
    {
        frames.add(index, image);
        showFrame(index);
    }

    private String[] titleLines()
    {
        FruDevice c = carrierFru;
        boolean named = c != null && c.getManufacturerName() != null;
        return new String[] { named ? c.getManufacturerName() : "Default carrier",
            c != null && c.getProductName() != null ? c.getProductName() : "",
            c != null && c.getSession() != null ? c.getSession().getHost() : "not connected" };
    }

    /** A picture of the view's size: the live view or the background, with lines of text centred. */
    private BufferedImage render(boolean live, FruDevice highlight, String... lines)
    {
        Dimension view = viewSize();
        BufferedImage image = new BufferedImage(view.width, view.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (live)
            paintLive((Graphics2D) g.create(), highlight);
        else
            paintBackground(g);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(TITLE_FONT);
        g.setColor(options[BLACKOUT_MATRIX] || options[GREEN_ISLES] ? Color.WHITE : Color.BLACK);
        FontMetrics fm = g.getFontMetrics();
        int y = (view.height - lines.length * fm.getHeight()) / 2 + fm.getAscent();
        for (String line : lines)
        {
            g.drawString(line, (view.width - fm.stringWidth(line)) / 2, y);
            y += fm.getHeight();
        }
        g.dispose();
        return image;
    }
}
