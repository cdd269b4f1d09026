/*
 * Runs the main window of a program that connects over IPMI to a MicroTCA carrier and shows its
 * modules, sensors and events. Device-layer threads call the static methods, which read the single
 * window instance and hand the work to the Swing event thread with invokeLater. connect and
 * disconnect run off the event thread and use runOnEventThread for their window changes. The event
 * list is kept as table rows and, in the same order, in selEvents, which the row filter reads by
 * row index. The menu handlers are reached through relay objects built in buildMenuBar, and
 * several submenu handlers enable items by their position in that build order.
 */
package lorvadex;

import debug.DebugLog;
import hpm.HpmMainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JLabel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The program's main window: the resource tree on the left, the current displayer and the rack
 * view on the right, the event list below them and a status line. One instance.
 */
public class LorvaDexMainFrame extends JFrame
{
    /**
     * Created lazily by getConfiguration; the class lock keeps two first callers from building two
     * instances.
     */
    private static ConfigurationDB configuration;

    /** Debug flag of the main window. */
    static int debugFlag = DebugLog.getFlag("GENERAL");
    /** Program version, shown by Help / About Lorvadex. */
    static final String VERSION = "1.0";
    /** The SEL log file in the working folder: one line per event. */
    static File selLogFile = new File("lorvadex-sel.log");
    /**
     * The seven column titles; writeEvents uses its length for the columns of each line, and the
     * constructor widens columns 1 and 6 by index.
     */
    static final String[] EVENT_COLUMNS = { "Record", "Date/Time (GMT)", "FRU", "Source", "Sensor", "Type", "Description" };
    /** How long a session may stay silent after a request before it counts as lost (the request timeout). */
    private static final long LOST_MILLIS = 2000;

    /** The one main window, null until it is built. */
    private static volatile LorvaDexMainFrame instance;

    /**
     * Changed only through setStatus on the event thread; other threads go through
     * setStatusStatic.
     */
    JLabel statusLabel = new JLabel("Not connected");
    /** The carrier's layout, set by the rack view. */
    MtcaCarrier rackLayout;
    final ResourceTree resourceTree;
    final RackView rackView;
    /**
     * Rows come only from addEventRecord and are removed together with selEvents in clearView, so
     * model row i and selEvents element i describe the same event.
     */
    final DefaultTableModel eventModel = new DefaultTableModel(EVENT_COLUMNS, 0)
    {
        @Override
        public boolean isCellEditable(int row, int column)
        {
            // No cell can be edited, so the table only displays what the device layer reports.
            return false;
        }
    };
    final JTable eventTable = new JTable(eventModel);
    /**
     * Filtering only, through applyEventFilter; sort() is called again in addToSelLogfile so a row
     * that arrived before its SelEvent is checked once the event is known.
     */
    private final TableRowSorter<DefaultTableModel> eventSorter = new TableRowSorter<DefaultTableModel>(eventModel);
    /** Every event given to addToSelLogfile, in the order of the event list's rows. */
    private final List<SelEvent> selEvents = new ArrayList<SelEvent>();
    /**
     * Its RootEntry user object is what makes chooseDisplayer pick treeRootDisplayer for the
     * tree's root.
     */
    private final ResourceInfo rootInfo;
    private final JPanel displayerPane = new JPanel(new BorderLayout());
    private BaseDisplayer currentDisplayer;
    private final FruDisplayer fruDisplayer;
    private final CuDisplayer cuDisplayer;
    private final CuInfoDisplayer cuInfoDisplayer;
    private final SensorDisplayer sensorDisplayer;
    private final ThresholdSensorDisplayer thresholdDisplayer;
    private final DiscreteSensorDisplayer discreteDisplayer;
    private final TreeRootDisplayer treeRootDisplayer;
    private FruDevice selectedFru;
    private ResourceEntry selectedSdr;
    /**
     * Written by the connect and disconnect threads and read on the event thread, hence volatile;
     * handlers copy it into a local before use.
     */
    private volatile IpmiSession session;
    private volatile String address;
    /**
     * Reset by connect and set once by checkConnection, so a lost link is reported only once per
     * connection.
     */
    private volatile boolean connectionLost;
    /** The file of File / Save, null until one is chosen. */
    private File eventFile;
    /** The options a licence would enable; nothing applies any here. */
    final OptionSet options = new OptionSet();

    /**
     * These items are kept so the submenu-selected handlers can enable or grey them.
     */
    JMenuItem unloadItem;
    JMenuItem previewPowerItem;
    JMenuItem refreshAllDataItem;
    JMenuItem systemDumpItem;
    JMenuItem hpmItem;

    /** The program's one configuration, loaded on first use. */
    public static synchronized ConfigurationDB getConfiguration()
    {
        // Built on the first call; later calls return the same object, whether or not they come
        // from another thread.
        if (configuration == null)
            configuration = new ConfigurationDB();
        return configuration;
    }

    /*
     * What the device layer tells the main window. With no window each does nothing or returns
     * the default.
     */

    /** Re-evaluates the connection after a lost link. */
    public static void updateFrame()
    {
        // Each static method reads the volatile instance once into a local, so the null check and
        // the use see the same window.
        LorvaDexMainFrame frame = instance;
        if (frame != null)
            SwingUtilities.invokeLater(frame::checkConnection);
    }

    /** Appends an event (the 7 columns of the event list). */
    public static void addEventRecord(String[] record)
    {
        // The poller reuses one array for every record.
        final String[] row = record.clone();
        // The copied row is queued; the row filter shows it at first because selEvents does not
        // yet hold a matching event.
        LorvaDexMainFrame frame = instance;
        if (frame != null)
            SwingUtilities.invokeLater(() -> frame.eventModel.addRow(row));
    }

    /** Sets or clears a module's indicator of a SelEvent category. */
    public static void setModuleSensorIndicator(FruDevice fru, int category, boolean on)
    {
        // Runs later on the event thread; the rack view is only touched there.
        LorvaDexMainFrame frame = instance;
        if (frame != null)
            SwingUtilities.invokeLater(() -> frame.rackView.setModuleSensorIndicator(fru, category, on));
    }

    /** Appends the event to the SEL log file. */
    public static void addToSelLogfile(SelEvent event)
    {
        // For id 42 and FRU 5 this gives a line like "000042 <date> <time> FRU 005 <name> /
        // <sensor>: <category> <description>"; the category name is trimmed, the other parts are
        // used as returned.
        final String line = String.format("%06d %s %s FRU %03d %s / %s: %s %s", event.getId(), event.getDate(), event.getTime(),
            event.getFruId(), event.getFruName(), event.getSensorLabel(), event.getCategoryName().trim(), event.getDescription());
        // Callers may be on several threads; the class lock keeps their lines from mixing in the
        // file.
        synchronized (LorvaDexMainFrame.class)
        {
            // The writer opens in append mode, so each call adds one line to the end and never
            // truncates the log.
            try (FileWriter writer = new FileWriter(selLogFile, StandardCharsets.UTF_8, true))
            {
                writer.write(line + System.lineSeparator());
            }
            catch (IOException e)
            {
                // A write failure is only logged; the event still reaches the event list and the
                // log dialog below.
                DebugLog.error("cannot write %s: %s\n", selLogFile, e);
            }
        }
        // The list update, the re-filter and the log dialog line all run in one event-thread task,
        // in this order.
        LorvaDexMainFrame frame = instance;
        if (frame != null)
            SwingUtilities.invokeLater(() -> {
                frame.selEvents.add(event);
                // Its row came first and passed the filter unseen: filter again with the event.
                frame.eventSorter.sort();
                LorvaDexLogDialog.appendLine(line);
            });
    }

    /** Whether a licence enabled the options: there is none. */
    public static boolean isLicensed()
    {
        // Fixed answer; onHelpInformation prints it.
        return false;
    }

    /** Adds a module to the tree and the rack view. */
    public static void insertModule(FruDevice fru)
    {
        // Queued to the event thread, where addModule ignores a FRU that already has a tree node.
        LorvaDexMainFrame frame = instance;
        if (frame != null)
            SwingUtilities.invokeLater(() -> frame.addModule(fru));
    }

    /** Enables or greys a module. */
    public static void setModuleEnabled(FruDevice fru, boolean enabled)
    {
        // Only the rack view changes; the tree node stays.
        LorvaDexMainFrame frame = instance;
        if (frame != null)
            SwingUtilities.invokeLater(() -> frame.rackView.setModuleEnabled(fru, enabled));
    }

    /** Removes a module from the tree and the rack view. */
    public static void removeModuleStatic(FruDevice fru)
    {
        // Invalid again, so the poller reads and inserts it anew when it comes back.
        fru.setValid(false);
        // The tree and rack removal are queued, while the invalid flag above is set at once on the
        // calling thread.
        LorvaDexMainFrame frame = instance;
        if (frame != null)
            SwingUtilities.invokeLater(() -> frame.removeModule(fru));
    }

    /** Shows a status text. */
    public static void setStatusStatic(String text)
    {
        // StatusTextUpdater carries the text to the event thread.
        LorvaDexMainFrame frame = instance;
        if (frame != null)
            SwingUtilities.invokeLater(new StatusTextUpdater(frame, text));
    }

    /** Reloads the resource tree. */
    public static void refreshTree()
    {
        // The method reference binds resourceTree now and reloads it later on the event thread.
        LorvaDexMainFrame frame = instance;
        if (frame != null)
            SwingUtilities.invokeLater(frame.resourceTree::reloadTree);
    }

    /** Shows the displayer of the tree node's object; the old one is hidden. Call on the event thread. */
    public static void switchDisplayer(Object userObject)
    {
        // Unlike the other static methods this runs at once, on the caller's thread; a null from
        // chooseDisplayer empties the right-hand pane.
        LorvaDexMainFrame frame = instance;
        if (frame != null)
            frame.showDisplayer(frame.chooseDisplayer(userObject));
    }

    /** The displayer shown on the right, or null. */
    public static BaseDisplayer getCurrentDisplayer()
    {
        // Returns null both before the window exists and when no displayer is shown.
        LorvaDexMainFrame frame = instance;
        return frame == null ? null : frame.currentDisplayer;
    }

    /*
     * Start.
     */

    /**
     * Starts the program: the configuration, the main window, the connect dialog, then the
     * session to the chosen address ([Ipmi] PORT, 623 by default).
     */
    public static void main(String[] args) throws Exception
    {
        // Link colours are loaded before the window is built, so the rack view draws with them
        // from the start.
        ConfigurationDB config = getConfiguration();
        LinkTypeColors.loadLinkTypeColors(config);
        // One-element array so the lambda run on the event thread can hand the chosen address back
        // to the main thread.
        final String[] chosen = new String[1];
        // invokeAndWait makes main wait until the window is built and chooseAddress has returned.
        SwingUtilities.invokeAndWait(() -> {
            LorvaDexMainFrame frame = new LorvaDexMainFrame();
            frame.setVisible(true);
            chosen[0] = new ConnectDialog(frame, config).chooseAddress();
        });
        // A null or blank answer leaves the window open and not connected; otherwise connect runs
        // here on the main thread, off the event thread as it requires.
        if (chosen[0] != null && !chosen[0].trim().isEmpty())
            instance.connect(chosen[0].trim(), config.getInt("Ipmi", "PORT", 623));
    }

    /** Builds the window; it becomes the one instance. */
    LorvaDexMainFrame()
    {
        // The static methods reach the window through the field set next.
        super("LorvaDex");
        instance = this;
        // Closing is left to MainFrameWindowCloseRelay, which is added next.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new MainFrameWindowCloseRelay(this));
        setJMenuBar(buildMenuBar());

        // Each name is loaded as /icons/<name>.png from the class path; the arrays keep this order
        // for the tree.
        Icon[] fruIcons = icons("fru_amc", "fru_mch", "fru_pm", "fru_cu", "fru_chassis", "fru_vendor", "fru_rtm", "fru_error");
        Icon[] sdrIcons = icons("sdr_other", "sdr_hotswap", "sdr_temperature", "sdr_threshold", "sdr_record", "sdr_compact");
        resourceTree = new ResourceTree(this, "Not connected", true, fruIcons, sdrIcons);
        // Takes the first and only icon of the one-name array.
        rootInfo = new ResourceInfo("Not connected", new RootEntry(), icons("tree_root")[0]);
        resourceTree.setRootUserObject(rootInfo);
        resourceTree.reloadTree();

        fruDisplayer = new FruDisplayer(this);
        cuDisplayer = new CuDisplayer(this);
        cuInfoDisplayer = new CuInfoDisplayer(this);
        sensorDisplayer = new SensorDisplayer(this);
        thresholdDisplayer = new ThresholdSensorDisplayer(this);
        discreteDisplayer = new DiscreteSensorDisplayer(this);
        treeRootDisplayer = new TreeRootDisplayer(this);

        rackView = new RackView(this);
        rackView.addMouseListener(new MainFrameMouseClickRelay(this));
        // The custom sorter is set, and automatic sorter creation is turned off so this sorter is
        // kept.
        eventTable.setRowSorter(eventSorter);
        eventTable.setAutoCreateRowSorter(false);
        eventTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        eventTable.getColumnModel().getColumn(6).setPreferredWidth(400);

        JScrollPane treeScroll = new JScrollPane(resourceTree);
        treeScroll.setPreferredSize(new Dimension(280, 400));
        // The displayer pane and the rack view share the upper right half by half (resize weight
        // 0.5).
        JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(displayerPane), rackView);
        top.setResizeWeight(0.5);
        JScrollPane events = new JScrollPane(eventTable);
        events.setPreferredSize(new Dimension(900, 180));
        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, events);
        // With weight 0.7, seventy percent of any extra height goes to the upper part, the rest to
        // the event list.
        right.setResizeWeight(0.7);
        JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll, right);
        // The divider starts at the tree's preferred width of 280.
        main.setDividerLocation(treeScroll.getPreferredSize().width);
        getContentPane().add(main, BorderLayout.CENTER);
        getContentPane().add(statusLabel, BorderLayout.SOUTH);
        setSize(1200, 800);
        WindowPlacer.placeRelativeTo(this, null);
        // The root displayer is refreshed before being shown; currentDisplayer is still null, so
        // showDisplayer calls no cleanUp.
        treeRootDisplayer.refresh();
        showDisplayer(treeRootDisplayer);
    }

    /**
     * Builds one icon per name, in the same order as the names.
     */
    private Icon[] icons(String... names)
    {
        Icon[] icons = new Icon[names.length];
        for (int i = 0; i < names.length; i++)
            icons[i] = new ImageIcon(getClass().getResource("/icons/" + names[i] + ".png"));
        return icons;
    }

    /**
     * Returns the item so buildMenuBar can keep the ones whose state changes later.
     */
    private static JMenuItem item(JMenu menu, JMenuItem item, ActionListener relay)
    {
        item.addActionListener(relay);
        menu.add(item);
        return item;
    }

    private static JMenuItem item(JMenu menu, String label, ActionListener relay)
    {
        return item(menu, new JMenuItem(label), relay);
    }

    /**
     * A check box item, ticked by onFrameBuilderAnimateWallpaperSubmenuSelected.
     */
    private static JMenuItem toggle(JMenu menu, String label, ActionListener relay)
    {
        return item(menu, new JCheckBoxMenuItem(label), relay);
    }

    /** The menus, each item and menu with its relay, in the relays' order. */
    private JMenuBar buildMenuBar()
    {
        // The submenu handlers address items by position, so the order of item calls here must
        // match their indexes.
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        item(file, "Save", new FileSaveRelay(this));
        item(file, "Save As...", new FileSaveAsRelay(this));
        item(file, "Print...", new FilePrintRelay(this));
        item(file, "Download Frames...", new FileDownloadFramesRelay(this));
        file.addSeparator();
        item(file, "Exit", new FileExitRelay(this));
        JMenu edit = new JMenu("Edit");
        item(edit, "Copy", new EditCopyRelay(this));
        item(edit, "Paste", new EditPasteRelay(this));
        item(edit, "Insert Blank Frame", new EditInsertBlankFrameRelay(this));
        item(edit, "Default Labels", new EditDefaultLabelsRelay(this));
        item(edit, "Initial Animation States", new EditInitialAnimationStatesRelay(this));
        // Project items by index: 0 Unload, 1 Delay, 2 Title, 3 Type Start, 4 Type Finish;
        // onProjectSubmenuSelected uses 3 and 4.
        JMenu project = new JMenu("Project");
        project.addMenuListener(new ProjectMenuSelectRelay(this));
        unloadItem = item(project, "Unload Project", new AnimationUnloadProjectRelay(this));
        item(project, "Preview Delay...", new PreviewDelayRelay(this));
        item(project, "Preview Title Frame", new PreviewTitleFrameRelay(this));
        item(project, "Preview Type Start", new PreviewTypeStartRelay(this));
        item(project, "Preview Type Finish", new PreviewTypeFinishRelay(this));
        previewPowerItem = item(project, "Preview Power...", new PreviewPowerRelay(this));
        JMenu animation = new JMenu("Animation");
        animation.addMenuListener(new AnimationMenuSelectRelay(this));
        item(animation, "Play Automatic", new AnimationPlayAutomaticRelay(this));
        item(animation, "Stop", new AnimationStopRelay(this));
        item(animation, "Blank Frame", new AnimationBlankFrameRelay(this));
        item(animation, "Previous Frame", new AnimationPreviousFrameRelay(this));
        item(animation, "Previous/Next Frame", new AnimationPreviousNextFrameRelay(this));
        item(animation, "Title Frame", new AnimationTitleFrameRelay(this));
        item(animation, "Next Frame", new AnimationNextFrameRelay(this));
        item(animation, "Finish Frame", new AnimationFinishFrameRelay(this));
        JMenu frame = new JMenu("Frame");
        frame.addMenuListener(new FrameMenuSelectRelay(this));
        item(frame, "Wait 25", new AnimationWait25Relay(this));
        item(frame, "Wait 50", new AnimationWait50Relay(this));
        // The toggles come first so that each RackView option constant from AUTO_DETECT to
        // GREEN_ISLES is also its item's index.
        JMenu wallpaper = new JMenu("Wallpaper");
        wallpaper.addMenuListener(new FrameBuilderAnimateWallpaperMenuSelectRelay(this));
        toggle(wallpaper, "Auto Detect", new FrameBuilderAnimateWallpaperAutoDetectRelay(this));
        toggle(wallpaper, "Blinking LEDs", new FrameBuilderAnimateWallpaperBlinkingLedsRelay(this));
        toggle(wallpaper, "LAN Cables", new FrameBuilderAnimateWallpaperLanCablesRelay(this));
        toggle(wallpaper, "Text Scrambler", new FrameBuilderAnimateWallpaperTextScramblerRelay(this));
        toggle(wallpaper, "Sputtering Progress", new FrameBuilderAnimateWallpaperSputteringProgressRelay(this));
        toggle(wallpaper, "Blackout Matrix", new FrameBuilderAnimateWallpaperBlackoutMatrixRelay(this));
        toggle(wallpaper, "Green Isles", new FrameBuilderAnimateWallpaperGreenIslesRelay(this));
        wallpaper.addSeparator();
        refreshAllDataItem = item(wallpaper, "Refresh All Data", new FrameBuilderAnimateWallpaperRefreshAllDataRelay(this));
        item(wallpaper, "Refresh Excuses...", new FrameBuilderAnimateWallpaperRefreshExcusesRelay(this));
        item(wallpaper, "Refresh Local Creds", new FrameBuilderAnimateWallpaperRefreshLocalCredsRelay(this));
        JMenu help = new JMenu("Help");
        item(help, "LED Features", new HelpLedFeaturesRelay(this));
        help.addMenuListener(new HelpMenuSelectRelay(this));
        item(help, "Documents", new HelpDocumentsRelay(this));
        item(help, "About Lorvadex", new HelpAboutLorvadexRelay(this));
        item(help, "Credits", new HelpCreditsRelay(this));
        item(help, "About", new HelpAboutRelay(this));
        item(help, "Information", new HelpInformationRelay(this));
        JMenu refresh = new JMenu("Refresh");
        item(refresh, "Frame Generate All", new RefreshFrameGenerateAllRelay(this));
        item(refresh, "Animated GIF...", new RefreshAnimatedGifRelay(this));
        item(refresh, "Applet...", new RefreshAppletRelay(this));
        JMenu tools = new JMenu("Tools");
        tools.addMenuListener(new ToolsMenuSelectRelay(this));
        item(tools, "Connect...", new ToolsConnectRelay(this));
        item(tools, "FRU Editor...", new ToolsFruEditorRelay(this));
        hpmItem = item(tools, "HPM Update...", new ToolsHpmUpdateRelay(this));
        item(tools, "Event Filter...", new ToolsEventFilterRelay(this));
        item(tools, "Event Log...", new ToolsEventLogRelay(this));
        item(tools, "Configuration...", new ToolsConfigurationRelay(this));
        systemDumpItem = item(tools, "System Dump...", new ToolsSystemDumpRelay(this));
        // The bar shows Refresh before Tools and Help last, although Help is built earlier.
        for (JMenu menu : new JMenu[] { file, edit, project, animation, frame, wallpaper, refresh, tools, help })
            bar.add(menu);
        return bar;
    }

    /*
     * Connection.
     */

    /** The session, or null when not connected. */
    IpmiSession getSession()
    {
        return session;
    }

    /** The address connected to, or null. */
    String getAddress()
    {
        return address;
    }

    /**
     * Opens the session to host:port, reads the carrier FRU (253), fills the tree and the rack
     * view and starts the threads; the event poller discovers the modules. Run off the event
     * thread.
     *
     * @return true when connected
     */
    boolean connect(String host, int port)
    {
        // Runs before any change to the window's state, and a failure below leaves session and
        // address as they were.
        setStatusStatic("Connecting to " + host + " ...");
        IpmiSession s = new IpmiSession(host, port, getConfiguration());
        try
        {
            s.open();
        }
        catch (IOException e)
        {
            setStatusStatic("Cannot connect to " + host + ": " + e.getMessage());
            return false;
        }
        // Fields are set only after open succeeded; connectionLost is cleared so checkConnection
        // can report a new loss.
        session = s;
        address = host;
        connectionLost = false;
        rememberAddress(host);
        // FRU 253 is the carrier; its board label is replaced by the product name, or "Carrier"
        // when there is none.
        final FruDevice carrier = s.getFru(253);
        s.readFruInfo(carrier, new IpmiMessage());
        if (carrier.isValid())
            carrier.setBoardLabel(carrier.getProductName() != null ? carrier.getProductName() : "Carrier");
        // As the poller does for a module: the entity of its FRU locator names its repository sensors.
        SdrRepository repository = new SdrRepository(s, (byte) 0);
        FruRecord locator;
        // When the carrier is invalid or the load fails, the carrier gets no repository sensors.
        if (carrier.isValid() && repository.load(s.getFru(1), s.getIpmbAddress(), false))
            for (int i = 0; (locator = (FruRecord) repository.findRecord(17, -1, -1, i)) != null; i++)
                if (locator.getFruId() == 253)
                {
                    carrier.entityId = locator.getEntityId();
                    carrier.entityInstance = locator.getEntityInstance();
                    carrier.addSensorsFromRepository(repository);
                }
        // The tree, root displayer and rack view are updated on the event thread and this thread
        // waits, so polling starts only after they exist.
        runOnEventThread(() -> {
            rootInfo.setLabel(host);
            resourceTree.reloadTree();
            treeRootDisplayer.setSession(s, host);
            treeRootDisplayer.refresh();
            // An invalid carrier gives the rack view no carrier and adds no module.
            rackView.setCarrier(carrier.isValid() ? carrier : null);
            if (carrier.isValid())
                addModule(carrier);
            setStatus("Connected to " + host);
        });
        // Discovery is on for any value but exactly "N", including the default "Y".
        s.startPolling(!getConfiguration().getString("Ipmi", "DISCOVER_RESOURCES", "Y").equals("N"));
        // True even when the carrier read failed; only a failed open returns false.
        return true;
    }

    /** Adds the address to the Connect dialog's list ([Network] MTCA_SYSTEM_n) if it is not there. */
    private static void rememberAddress(String host)
    {
        // Scans MTCA_SYSTEM_0, _1, ... up to the first missing key: with _0 and _1 set and a new
        // host, the host is written as MTCA_SYSTEM_2.
        ConfigurationDB config = getConfiguration();
        int index = 0;
        String known;
        while ((known = config.getString("Network", "MTCA_SYSTEM_" + index, null)) != null)
        {
            // A known host writes nothing, so the list never holds one address twice.
            if (known.equals(host))
                return;
            index++;
        }
        config.putString("Network", "MTCA_SYSTEM_" + index, host);
    }

    /** Stops the threads, closes the session and empties the window. Run off the event thread. */
    void disconnect()
    {
        // The field is cleared before the close, so handlers and checkConnection already see no
        // session while it closes.
        IpmiSession s = session;
        session = null;
        if (s != null)
            s.close();
        // Waits for the window to be emptied, so a following connect, as in onToolsConnect, starts
        // on an empty view.
        runOnEventThread(this::clearView);
    }

    /**
     * Empties every view that connect or the poller filled; run on the event thread.
     */
    private void clearView()
    {
        address = null;
        resourceTree.clearRootChildren();
        rootInfo.setLabel("Not connected");
        resourceTree.reloadTree();
        treeRootDisplayer.setSession(null, null);
        // Rows and selEvents are cleared together to keep their indexes aligned.
        eventModel.setRowCount(0);
        selEvents.clear();
        treeRootDisplayer.refresh();
        rackView.clear();
        // Selections are dropped so no handler works on a FRU of the old session.
        selectedFru = null;
        selectedSdr = null;
        showDisplayer(treeRootDisplayer);
        setStatus("Not connected");
    }

    /** After a request went unanswered: if the session stays silent, it is closed and the loss shown. */
    private void checkConnection()
    {
        // Returns when there is no session, the loss is already shown, or the session is in state
        // 3 and received within LOST_MILLIS: last receive 1500 ms ago stays connected, 2500 ms ago
        // counts as lost.
        IpmiSession s = session;
        if (s == null || connectionLost || (s.state == 3 && System.currentTimeMillis() - s.lastReceiveTime < LOST_MILLIS))
            return;
        connectionLost = true;
        setStatus("Connection to " + address + " lost");
        // The close runs on its own thread so the event thread does not wait for it.
        new Thread(s::close, "session close").start();
    }

    /**
     * invokeAndWait throws when called on the event thread itself, so the task runs directly
     * there.
     */
    private static void runOnEventThread(Runnable task)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            task.run();
            return;
        }
        try
        {
            SwingUtilities.invokeAndWait(task);
        }
        catch (InterruptedException e)
        {
            // The interrupt flag is restored; the task may not have run.
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e)
        {
            // An exception thrown by the task is logged with its cause and not passed on.
            DebugLog.error("LorvaDexMainFrame: %s\n", e.getCause());
        }
    }

    /** Stops the threads, closes the session, keeps the window's place and ends the program. */
    private void exitProgram()
    {
        // Same order as disconnect: field cleared, then session closed.
        IpmiSession s = session;
        session = null;
        if (s != null)
            s.close();
        // The bounds are stored before dispose and exit end the program.
        WindowPlacer.storeBounds(this);
        dispose();
        System.exit(0);
    }

    /*
     * Tree, modules and displayers.
     */

    /** The label a module gets in the tree. */
    static String defaultLabel(FruDevice fru)
    {
        // A board label wins; otherwise FRU 5 with product "AMC" gets "[005] AMC".
        return fru.getBoardLabel() != null ? fru.getBoardLabel() : String.format("[%03d] %s", fru.getFruId(), fru.getProductName());
    }

    /** Adds the module and its sensors to the tree and the rack view. */
    void addModule(FruDevice fru)
    {
        // A FRU with a tree node is already shown, so a repeated insert does nothing.
        if (fru.getTreeNode() != null)
            return;
        String label = defaultLabel(fru);
        resourceTree.addFruNode(label, label, fru);
        // Null sensor slots are skipped; a sensor without a name is labelled "Sensor " and its
        // number.
        for (int i = 0; i < fru.getSensorCount(); i++)
        {
            ResourceEntry sensor = fru.getSensor(i);
            if (sensor != null)
                resourceTree.addSdrNode(fru.getTreeNode(), sensor.name != null ? sensor.name : "Sensor " + sensor.number, sensor);
        }
        rackView.insertModule(fru);
        // The root displayer's summary is refreshed only when it is on screen.
        if (currentDisplayer == treeRootDisplayer)
            treeRootDisplayer.refresh();
    }

    /** Removes the module from the tree and the rack view. */
    void removeModule(FruDevice fru)
    {
        // The node link is cleared first, so a later addModule for this FRU adds it again.
        TreeNode node = fru.getTreeNode();
        fru.setTreeNode(null);
        // The tree is reloaded only when removeNode reports a change.
        if (node != null && BaseTreePanel.removeNode((DefaultMutableTreeNode) node))
            resourceTree.reloadTree();
        rackView.removeModule(fru);
        // The right-hand pane falls back to the root view when it showed this FRU or already
        // showed the root.
        if (selectedFru == fru || currentDisplayer == treeRootDisplayer)
        {
            showDisplayer(treeRootDisplayer);
            treeRootDisplayer.refresh();
        }
    }

    /** Shows the text in the status line. Call on the event thread. */
    void setStatus(String text)
    {
        statusLabel.setText(text);
    }

    /** The displayer for a tree node's object, null for none. */
    BaseDisplayer chooseDisplayer(Object userObject)
    {
        // Checks run in this order, and the first match picks the displayer.
        if (userObject instanceof RootEntry)
            return treeRootDisplayer;
        if (userObject instanceof FruDevice)
        {
            FruDevice fru = (FruDevice) userObject;
            int id = fru.getFruId();
            CuDevice cu = fru.getController();
            if (cu != null)
            {
                // Settings are read before getMaxSpeed is asked, on the calling thread.
                cu.readSettings();
                // A controller with a maximum speed above 0 gets the controller displayer; with 0
                // it falls through to the info displayer.
                if (cu.getMaxSpeed() > 0)
                    return cuDisplayer;
            }
            // FRU 40 and 41 get the info displayer even without a controller.
            if (cu != null || id == 40 || id == 41)
                return cuInfoDisplayer;
            // FRU 0, 1, 252, 253 and 254 show their sensors; any other id, 255 included, gets the
            // FRU displayer.
            if (id <= 1 || (id >= 252 && id <= 254))
                return sensorDisplayer;
            return fruDisplayer;
        }
        // Threshold sensors are tested before discrete ones, so an object both accept gets the
        // threshold displayer.
        if (ThresholdSensorDisplayer.isDisplayable(userObject))
            return thresholdDisplayer;
        if (DiscreteSensorDisplayer.isDisplayable(userObject))
            return discreteDisplayer;
        return null;
    }

    private void showDisplayer(BaseDisplayer displayer)
    {
        // cleanUp runs only when the displayer changes, so reselecting the same one keeps its
        // state.
        if (currentDisplayer != null && currentDisplayer != displayer)
            currentDisplayer.cleanUp();
        currentDisplayer = displayer;
        // After changing the pane's children, revalidate lays them out again and repaint shows the
        // result.
        displayerPane.removeAll();
        if (displayer != null)
        {
            displayerPane.add(displayer, BorderLayout.CENTER);
            displayer.setVisible(true);
        }
        displayerPane.revalidate();
        displayerPane.repaint();
    }

    void setSelectedSdr(ResourceEntry sdr)
    {
        selectedSdr = sdr;
    }

    void setSelectedFru(FruDevice fru)
    {
        selectedFru = fru;
    }

    ResourceEntry getSelectedSdr()
    {
        return selectedSdr;
    }

    FruDevice getSelectedFru()
    {
        return selectedFru;
    }

    /** Selects the FRU's node in the tree, which shows its displayer. */
    void selectInTree(FruDevice fru)
    {
        // A null FRU or one without a node leaves the selection unchanged.
        TreeNode node = fru == null ? null : fru.getTreeNode();
        if (node != null)
            resourceTree.tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
    }

    /*
     * Rack picture.
     */

    /** The path of a (PNG) picture of images/ in the working folder. */
    String makeImagePath(String baseName)
    {
        // For "rack" this gives images/rack.png with the platform's separator, relative to the
        // working folder.
        return "images" + File.separator + baseName + ".png";
    }

    /** The file that holds the picture of the path (as given, or as .jpg or .gif instead of .png), or null. */
    String resolveImageFile(String path)
    {
        // "images/rack.png" tries images/rack.png, images/rack.jpg, images/rack.gif in that order;
        // a path not ending in .png, say x.bmp, tries x.bmp, x.bmp.jpg, x.bmp.gif.
        String base = path.endsWith(".png") ? path.substring(0, path.length() - 4) : path;
        for (String file : new String[] { path, base + ".jpg", base + ".gif" })
        {
            if (new File(file).isFile())
                return file;
        }
        return null;
    }

    void setRackImage(Image image, String fileName)
    {
        // The file name is passed on with the image to the rack view.
        rackView.setImage(image, fileName);
    }

    /*
     * Events.
     */

    /** Every event of the event list, in its order. Call on the event thread. */
    List<SelEvent> getSelEvents()
    {
        // The live list, not a copy; it changes as events arrive.
        return selEvents;
    }

    /** Shows the events that match the filter, every event for null. */
    void applyEventFilter(SelEventFilter filter)
    {
        // A null filter removes the row filter and shows every row.
        if (filter == null)
        {
            eventSorter.setRowFilter(null);
            return;
        }
        eventSorter.setRowFilter(new RowFilter<DefaultTableModel, Integer>()
        {
            @Override
            public boolean include(Entry<? extends DefaultTableModel, ? extends Integer> entry)
            {
                // The identifier is the model row index, which matches the SelEvent at the same
                // position.
                int row = entry.getIdentifier();
                // A row whose event has not arrived yet is shown; addToSelLogfile's sort() filters
                // it again once the event is added.
                return row >= selEvents.size() || selEvents.get(row).matches(filter);
            }
        });
    }

    /** Writes the event list, one line per event with its 7 columns separated by tabs. */
    void writeEvents(File file) throws IOException
    {
        // Rows are read from the model, so every row is written, whatever the filter hides in the
        // view.
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8))
        {
            for (int row = 0; row < eventModel.getRowCount(); row++)
            {
                StringBuilder line = new StringBuilder();
                for (int column = 0; column < EVENT_COLUMNS.length; column++)
                    line.append(column == 0 ? "" : "\t").append(eventModel.getValueAt(row, column));
                out.println(line);
            }
        }
    }

    private File chooseFile(String title, boolean folder)
    {
        // Starts in the working folder; a save dialog is used for files and for folders alike.
        JFileChooser chooser = new JFileChooser(new File("."));
        chooser.setDialogTitle(title);
        if (folder)
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Null when the user cancels or closes the chooser.
        return chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private void message(String title, String text)
    {
        JOptionPane.showMessageDialog(this, text, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /*
     * Menu handlers of the main window.
     */

    void onFileSave(ActionEvent event)
    {
        // The first Save asks for a file through Save As; later ones reuse the file chosen then.
        if (eventFile == null)
            onFileSaveAs(event);
        else
            saveEvents(eventFile);
    }

    void onFileSaveAs(ActionEvent event)
    {
        File file = chooseFile("Save Event List", false);
        if (file != null)
        {
            // The chosen file is kept even if the write below fails, so the next Save tries it
            // again.
            eventFile = file;
            saveEvents(file);
        }
    }

    private void saveEvents(File file)
    {
        try
        {
            writeEvents(file);
            setStatus("Event list saved to " + file);
        }
        catch (IOException e)
        {
            // A failed write is shown as an error dialog and leaves the status line unchanged.
            JOptionPane.showMessageDialog(this, "Cannot write " + file + ": " + e.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
        }
    }

    void onFilePrint(ActionEvent event)
    {
        try
        {
            // Prints the table through JTable's own printing.
            eventTable.print();
        }
        catch (PrinterException e)
        {
            JOptionPane.showMessageDialog(this, "Cannot print: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
        }
    }

    void onFileExit(ActionEvent event)
    {
        exitProgram();
    }

    void onCloseWindow(WindowEvent event)
    {
        exitProgram();
    }

    void onEditDefaultLabels(ActionEvent event)
    {
        // All 256 FRU ids are checked; only FRUs with a tree node get their default label back.
        IpmiSession s = session;
        for (int id = 0; s != null && id < 256; id++)
        {
            FruDevice fru = s.getFru(id);
            if (fru.getTreeNode() != null)
                fru.setTreeLabel(defaultLabel(fru));
        }
    }

    void onAnimationUnloadProject(ActionEvent event)
    {
        // Started on a new thread, as disconnect asks to run off the event thread.
        new Thread(this::disconnect, "unload").start();
    }

    /** Opens the FRU editor on the carrier FRU (253) and its power configuration manager. */
    void onPreviewPower(ActionEvent event)
    {
        IpmiSession s = session;
        // Does nothing without a session or with an invalid carrier FRU.
        if (s == null || !s.getFru(253).isValid())
            return;
        PridaNiaFrame editor = new PridaNiaFrame(this, s.getFru(253), getConfiguration());
        editor.setVisible(true);
        // The listener is fired by hand with the menu event, so the power configuration opens
        // along with the editor.
        new PowerManagerListener(editor).actionPerformed(event);
    }

    /** Reads the carrier FRU again here; every other module is dropped and the poller reads it anew. */
    void onFrameBuilderAnimateWallpaperRefreshAllData(ActionEvent event)
    {
        // Without a session nothing is dropped or read.
        IpmiSession s = session;
        if (s == null)
            return;
        // Every shown module is removed; every FRU but the carrier is marked invalid so the poller
        // reads it again.
        for (int id = 0; id < 256; id++)
        {
            FruDevice fru = s.getFru(id);
            if (fru.getTreeNode() != null)
                removeModule(fru);
            if (id != 253)
                fru.setValid(false);
        }
        // The carrier read runs on its own thread; the window is updated afterwards through
        // runOnEventThread.
        new Thread(() -> {
            FruDevice carrier = s.getFru(253);
            s.readFruInfo(carrier, new IpmiMessage());
            // The label that connect gives it; the read put the board area's label back.
            if (carrier.isValid())
                carrier.setBoardLabel(carrier.getProductName() != null ? carrier.getProductName() : "Carrier");
            runOnEventThread(() -> {
                rackView.setCarrier(carrier.isValid() ? carrier : null);
                // The carrier module is added only if this session is still the current one, so a
                // reconnect meanwhile gets no module of the old session.
                if (carrier.isValid() && session == s)
                    addModule(carrier);
            });
        }, "refresh").start();
    }

    void onFrameBuilderAnimateWallpaperRefreshLocalCreds(ActionEvent event)
    {
        // The configuration is read again before the link colours are taken from it; the repaint
        // shows the new colours.
        getConfiguration().load();
        LinkTypeColors.loadLinkTypeColors(getConfiguration());
        rackView.repaint();
        setStatus("Configuration reloaded");
    }

    void onHelpLedFeatures(ActionEvent event)
    {
        // Static help text shown in an information dialog.
        message("LED Features", "<html>Rack view: each module shows one indicator for each event category, in the colours of the<br>"
            + "event list: information, warning, critical and non-recoverable. A greyed module is present<br>"
            + "but not enabled. With Wallpaper / Blinking LEDs the indicators blink.<br>"
            + "Connect dialog: a green LED marks a system that answered, a red one a system that did not,<br>"
            + "a yellow one a probe in progress.");
    }

    void onHelpDocuments(ActionEvent event)
    {
        String text;
        try
        {
            // README.md is read from the working folder as UTF-8; a read error is shown in its
            // place.
            text = new String(Files.readAllBytes(new File("README.md").toPath()), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            text = "README.md cannot be read: " + e.getMessage();
        }
        // A read-only 30 by 90 text area in a scroll pane keeps long documents inside the dialog.
        JTextArea area = new JTextArea(text, 30, 90);
        area.setEditable(false);
        JOptionPane.showMessageDialog(this, new JScrollPane(area), "Documents", JOptionPane.PLAIN_MESSAGE);
    }

    void onHelpAboutLorvadex(ActionEvent event)
    {
        message("About Lorvadex", "LorvaDex " + VERSION + "\nManages a MicroTCA system over IPMI on LAN.");
    }

    void onHelpCredits(ActionEvent event)
    {
        message("Credits", "Libraries used:\nswing-layout 1.0.3 (org.jdesktop.layout)\nAbsoluteLayout (org.netbeans.lib.awtextra)\nJUnit 5 (tests)");
    }

    void onHelpAbout(ActionEvent event)
    {
        // Built from Java system properties of the running VM and host.
        message("About", String.format("Java %s (%s)\n%s %s (%s)", System.getProperty("java.version"), System.getProperty("java.vendor"),
            System.getProperty("os.name"), System.getProperty("os.version"), System.getProperty("os.arch")));
    }

    void onHelpInformation(ActionEvent event)
    {
        IpmiSession s = session;
        // Counts valid FRUs among ids 0 to 255; without a session the count stays 0.
        int frus = 0;
        for (int id = 0; s != null && id < 256; id++)
            frus += s.getFru(id).isValid() ? 1 : 0;
        StringBuilder text = new StringBuilder();
        // The address is shown with "(connection lost)" once checkConnection has marked the loss.
        text.append("System: ").append(s == null ? "not connected" : address + (connectionLost ? " (connection lost)" : "")).append('\n');
        text.append("FRUs: ").append(frus).append("\nOptions:\n");
        // One line per option with its on or off state.
        for (int i = 0; i < options.getOptionCount(); i++)
            text.append("  ").append(options.getOptionDescription(i)).append(options.isOptionEnabledAt(i) ? ": on\n" : ": off\n");
        text.append("Licensed: ").append(isLicensed() ? "yes" : "no");
        message("Information", text.toString());
    }

    /** Rack view: selects the module under the mouse in the tree. */
    void onMouseClicked(MouseEvent event)
    {
        // A click beside any module gives null, and selectInTree then does nothing.
        selectInTree(rackView.moduleAt(event.getPoint()));
    }

    void onProjectSubmenuSelected(MenuEvent event)
    {
        // Both items need a session; Preview Power also needs a valid carrier FRU.
        unloadItem.setEnabled(session != null);
        previewPowerItem.setEnabled(session != null && session.getFru(253).isValid());
        // Items in buildMenuBar's order: Preview Type Start and Finish show the first and last frame.
        JMenu menu = (JMenu) event.getSource();
        // Type Start and Type Finish need at least one frame.
        menu.getItem(3).setEnabled(rackView.getFrameCount() > 0);
        menu.getItem(4).setEnabled(rackView.getFrameCount() > 0);
    }

    void onAnimationSubmenuSelected(MenuEvent event)
    {
        // Items in buildMenuBar's order: Play, Stop, Blank, Previous, Previous/Next, Title, Next, Finish.
        JMenu menu = (JMenu) event.getSource();
        // Playing: Play, the frame steps (3, 4, 6) and 2, 5, 7 are greyed and Stop is on. Stopped
        // with frames: all are on except Stop, which is on only when the view is not live.
        boolean playing = rackView.isPlaying();
        boolean frames = rackView.getFrameCount() > 0 && !playing;
        menu.getItem(0).setEnabled(frames);
        menu.getItem(1).setEnabled(playing || !rackView.isLive());
        for (int i : new int[] { 3, 4, 6 })
            menu.getItem(i).setEnabled(frames);
        for (int i : new int[] { 2, 5, 7 })
            menu.getItem(i).setEnabled(!playing);
    }

    void onFrameSubmenuSelected(MenuEvent event)
    {
        // Wait 25 and Wait 50: the one of the present delay is greyed.
        JMenu menu = (JMenu) event.getSource();
        // A delay of 250 greys Wait 25; any delay other than 250 and 500, say 300, leaves both on.
        menu.getItem(0).setEnabled(rackView.getDelay() != 250);
        menu.getItem(1).setEnabled(rackView.getDelay() != 500);
    }

    void onFrameBuilderAnimateWallpaperSubmenuSelected(MenuEvent event)
    {
        // Refresh All Data needs a session.
        refreshAllDataItem.setEnabled(session != null);
        // The first items tick the rack view's wallpaper options (RackView.AUTO_DETECT .. GREEN_ISLES).
        JMenu menu = (JMenu) event.getSource();
        // Each option constant is used as the index of its check box item.
        for (int option = RackView.AUTO_DETECT; option <= RackView.GREEN_ISLES; option++)
            menu.getItem(option).setSelected(rackView.isOn(option));
    }

    void onHelpSubmenuSelected(MenuEvent event)
    {
    }

    /*
     * The further menu: parts that nothing else opens.
     */

    void onToolsSubmenuSelected(MenuEvent event)
    {
        // System Dump and HPM Update need a session.
        systemDumpItem.setEnabled(session != null);
        hpmItem.setEnabled(session != null);
    }

    void onToolsConnect(ActionEvent event)
    {
        // A null or blank answer leaves the current connection as it is.
        String chosen = new ConnectDialog(this, getConfiguration()).chooseAddress();
        if (chosen == null || chosen.trim().isEmpty())
            return;
        // Disconnect and connect run in order on one thread off the event thread, so the old
        // session is gone before the new one opens.
        new Thread(() -> {
            disconnect();
            connect(chosen.trim(), getConfiguration().getInt("Ipmi", "PORT", 623));
        }, "connect").start();
    }

    void onToolsFruEditor(ActionEvent event)
    {
        // Opened with no FRU, unlike onPreviewPower, which passes the carrier.
        new PridaNiaFrame(this, null, getConfiguration()).setVisible(true);
    }

    void onToolsHpmUpdate(ActionEvent event)
    {
        // Without a session nothing opens.
        IpmiSession s = session;
        if (s != null)
            new HpmMainFrame(this, s).setVisible(true);
    }

    void onToolsEventFilter(ActionEvent event)
    {
        // Each call opens a new filter dialog.
        new LorvaDexEventFilterDlg(this).setVisible(true);
    }

    void onToolsEventLog(ActionEvent event)
    {
        // The new dialog registers itself, so log lines from now on go to it.
        new LorvaDexLogDialog(this).setVisible(true);
    }

    void onToolsConfiguration(ActionEvent event)
    {
        new ConfigurationDialog(this, getConfiguration()).setVisible(true);
    }

    /** Writes FruDevice.describe of every valid FRU to a chosen text file. */
    void onToolsSystemDump(ActionEvent event)
    {
        IpmiSession s = session;
        // The chooser opens only with a session; a cancel or no session ends here.
        File file = s == null ? null : chooseFile("System Dump", false);
        if (file == null)
            return;
        // The dump runs on its own thread and uses the session read above, even if a disconnect
        // follows.
        new Thread(() -> {
            StringBuilder dump = new StringBuilder();
            for (int id = 0; id < 256; id++)
            {
                // FruDevice.describe texts of valid FRUs 0 to 255 are joined in id order with no
                // separator added.
                if (s.getFru(id).isValid())
                    dump.append(s.getFru(id).describe());
            }
            try
            {
                Files.write(file.toPath(), dump.toString().getBytes(StandardCharsets.UTF_8));
                // setStatusStatic is used because this runs off the event thread.
                setStatusStatic("System dump written to " + file);
            }
            catch (IOException e)
            {
                setStatusStatic("Cannot write " + file + ": " + e.getMessage());
            }
        }, "system dump").start();
    }

    /*
     * Frames, animation and wallpaper: the rack view's handlers.
     */

    /** Runs a frame action that writes or reads; shows its result in the status line, its failure in a message. */
    private void frameAction(String title, Callable<String> action)
    {
        // The action runs on the caller's thread, normally the event thread; any exception ends in
        // the error dialog.
        try
        {
            setStatus(action.call());
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, "Cannot do it: " + e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
        }
    }

    void onFileDownloadFrames(ActionEvent event)
    {
        // A folder is chosen; a cancel does nothing.
        File folder = chooseFile("Download Frames", true);
        if (folder != null)
            frameAction("Download Frames", () -> rackView.writePngs(folder).size() + " frames written to " + folder);
    }

    void onEditCopy(ActionEvent event)
    {
        rackView.copy();
    }

    void onEditPaste(ActionEvent event)
    {
        // The boolean from paste chooses which status text is shown.
        frameAction("Paste", () -> rackView.paste() ? "Picture added as a frame" : "The clipboard holds no picture");
    }

    void onEditInsertBlankFrame(ActionEvent event)
    {
        rackView.insertBlankFrame();
    }

    void onEditInitialAnimationStates(ActionEvent event)
    {
        rackView.clearIndicators();
    }

    void onPreviewDelay(ActionEvent event)
    {
        // The input box is prefilled with the current delay; a cancel returns null and changes
        // nothing.
        String text = JOptionPane.showInputDialog(this, "Animation delay in ms (10 to 60000):", rackView.getDelay());
        // setDelay with the text returns false when it refuses the value, which is then reported.
        if (text != null && !rackView.setDelay(text))
            JOptionPane.showMessageDialog(this, "\"" + text + "\" is no delay of 10 to 60000 ms.", "Preview Delay", JOptionPane.ERROR_MESSAGE);
    }

    void onPreviewTitleFrame(ActionEvent event)
    {
        rackView.showTitle();
    }

    void onPreviewTypeStart(ActionEvent event)
    {
        rackView.showFirst();
    }

    void onPreviewTypeFinish(ActionEvent event)
    {
        rackView.showLast();
    }

    void onAnimationPlayAutomatic(ActionEvent event)
    {
        // play returns false when it did not start, which the status line reports.
        if (!rackView.play())
            setStatus("No frames to play");
    }

    void onAnimationStop(ActionEvent event)
    {
        rackView.stop();
    }

    void onAnimationBlankFrame(ActionEvent event)
    {
        rackView.showBlank();
    }

    void onAnimationPreviousFrame(ActionEvent event)
    {
        rackView.showPrevious();
    }

    void onAnimationNextFrame(ActionEvent event)
    {
        rackView.showNext();
    }

    void onAnimationPreviousNextFrame(ActionEvent event)
    {
        rackView.showPreviousNext();
    }

    void onAnimationTitleFrame(ActionEvent event)
    {
        rackView.insertTitleFrame();
    }

    void onAnimationFinishFrame(ActionEvent event)
    {
        rackView.appendLiveFrame();
    }

    void onAnimationWait25(ActionEvent event)
    {
        // Sets 250 ms; onFrameSubmenuSelected greys this item while the delay is 250.
        rackView.setDelay(250);
    }

    void onAnimationWait50(ActionEvent event)
    {
        // Sets 500 ms; the Frame menu greys this item while the delay is 500.
        rackView.setDelay(500);
    }

    void onFrameBuilderAnimateWallpaperAutoDetect(ActionEvent event)
    {
        // Flips the option; its check box is ticked anew each time the Wallpaper menu opens.
        rackView.toggle(RackView.AUTO_DETECT);
    }

    void onFrameBuilderAnimateWallpaperBlinkingLeds(ActionEvent event)
    {
        rackView.toggle(RackView.BLINKING_LEDS);
    }

    void onFrameBuilderAnimateWallpaperLanCables(ActionEvent event)
    {
        rackView.toggle(RackView.LAN_CABLES);
    }

    void onFrameBuilderAnimateWallpaperTextScrambler(ActionEvent event)
    {
        rackView.toggle(RackView.TEXT_SCRAMBLER);
    }

    void onFrameBuilderAnimateWallpaperSputteringProgress(ActionEvent event)
    {
        rackView.toggle(RackView.SPUTTERING_PROGRESS);
    }

    void onFrameBuilderAnimateWallpaperBlackoutMatrix(ActionEvent event)
    {
        rackView.toggle(RackView.BLACKOUT_MATRIX);
    }

    void onFrameBuilderAnimateWallpaperGreenIsles(ActionEvent event)
    {
        rackView.toggle(RackView.GREEN_ISLES);
    }

    void onFrameBuilderAnimateWallpaperRefreshExcuses(ActionEvent event)
    {
        rackView.showExcuses();
    }

    void onRefreshFrameGenerateAll(ActionEvent event)
    {
        // generateAllFrames returns the number of frames recorded, shown in the status line.
        setStatus(rackView.generateAllFrames() + " frames recorded");
    }

    void onRefreshAnimatedGif(ActionEvent event)
    {
        File file = chooseFile("Animated GIF", false);
        // A cancel writes nothing.
        if (file != null)
            frameAction("Animated GIF", () -> {
                rackView.writeGif(file);
                return "Animated GIF written to " + file;
            });
    }

    void onRefreshApplet(ActionEvent event)
    {
        File file = chooseFile("Applet", false);
        // A cancel writes nothing; failures of writeHtml reach the error dialog through
        // frameAction.
        if (file != null)
            frameAction("Applet", () -> {
                rackView.writeHtml(file);
                return "HTML page written to " + file;
            });
    }
}
