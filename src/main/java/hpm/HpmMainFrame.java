package hpm;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

import debug.DebugLog;
import lorvadex.FruAddressMap;
import lorvadex.FruDevice;
import lorvadex.IpmiSession;

/**
 * The HPM.1 firmware update window: one row for each IPM controller of the session's system, with
 * checkboxes to choose the controllers to update and whether their new firmware is activated, the
 * loaded HPM.1 upgrade image, and the update run (UpdateThread), which parks event polling through
 * the session's HPM state while it talks to the controllers.
 */
public class HpmMainFrame extends JFrame {

    static final int debugFlag = DebugLog.getFlag("HPM");

    /** LED states (FRU table column 4); a state plus blinkStep is the same state in the other blink phase. */
    static final int LED_OFF = 0;
    static final int LED_DONE = 1;
    static final int LED_WAITING = 2;
    static final int LED_FAILED = 3;
    static final int LED_FITS = 4;
    static final int LED_ACTIVATING = 5;
    static final int LED_UPLOADING = 6;

    /** The icon of each LED value: states 0 to 7, then the same in the second blink phase, where blinking states are dark. */
    static final String[] ICON_NAMES = {
        "greyled.png", "greenled.png", "yellowled.png", "redled.png", "blueled.png", "greenled.png", "yellowled.png", "redled.png",
        "greyled.png", "greenled.png", "yellowled.png", "redled.png", "blueled.png", "greyled.png", "greyled.png", "greyled.png"
    };
    static final ImageIcon[] ICONS = new ImageIcon[ICON_NAMES.length];

    static final int COL_UPDATE = 0;
    static final int COL_ACTIVATE = 1;
    static final int COL_LED = 4;
    static final int COL_FIRMWARE = 5;
    static final int COL_IMAGE = 6;
    static final int COL_COMPONENTS = 7;
    static final int COL_PROGRESS = 8;
    static final int COL_STATUS = 9;
    private static final Object[] FRU_COLUMNS = {
        "Update", "Activate", "FRU", "Name", "LED", "Firmware", "Image", "Components", "Progress", "Status"
    };
    private static final Object[] IMAGE_COLUMNS = { "Property", "Value" };

    static final String OPEN = "Open Image...";
    static final String RELOAD = "Reload Image";
    static final String CLOSE = "Close";
    static final String SELECT_ALL = "Select All";
    static final String SELECT_NONE = "Select None";
    static final String START = "Start Update";
    static final String ABORT = "Abort Update";
    static final String REFRESH = "Refresh FRU List";
    static final String ABOUT = "About HPM Update";

    private static final String TITLE = "HPM Update";
    private static final int NETFN_PICMG = 0x2c;
    private static final int GET_TARGET_UPGRADE_CAPABILITIES = 0x2e;
    private static final int GET_COMPONENT_PROPERTIES = 0x2f;
    private static final int ABORT_FIRMWARE_UPGRADE = 0x30;
    private static final int INITIATE_UPGRADE_ACTION = 0x31;
    private static final int UPLOAD_FIRMWARE_BLOCK = 0x32;
    private static final int FINISH_FIRMWARE_UPLOAD = 0x33;
    private static final int GET_UPGRADE_STATUS = 0x34;
    private static final int ACTIVATE_FIRMWARE = 0x35;
    private static final int IN_PROGRESS = 0x80;
    private static final int NO_ANSWER = 0xc3;
    /** Firmware bytes per Upload Firmware Block, so that the request fits an IPMB message. */
    static final int BLOCK_SIZE = 20;
    /** How long the update waits for the event poller to park; with no poller running it goes on after it. */
    static final long PARK_TIMEOUT_MILLIS = 10000;

    boolean blinkState;
    int blinkStep = 8;
    BlinkThread blink;
    boolean iconsLoaded;
    JTable fruTable;
    JTable imageTable;
    JLabel statusLabel;
    JDialog changedDialog;
    HpmImageFile fileSource;
    long lastModifiedTime;
    long lastFileLength;
    final HpmDevice device;
    final IpmiSession session;

    /** A FRU chosen for the update: its table row and whether its firmware is activated. */
    private static final class Target {
        final int row;
        final FruDevice fru;
        final boolean activate;

        Target(int row, FruDevice fru, boolean activate) {
            this.row = row;
            this.fru = fru;
            this.activate = activate;
        }
    }

    private final FruTableModel fruModel;
    /** The FRU of each table row. */
    private final List<FruDevice> rows = new ArrayList<FruDevice>();
    private volatile List<Target> targets = new ArrayList<Target>();
    private final JOptionPane changedPane;
    private final Timer fileTimer;
    private final SystemEventListener systemEventListener;

    /**
     * @param parent the main window, which the window is placed over (may be null)
     * @param session the session to the carrier manager
     */
    public HpmMainFrame(Frame parent, IpmiSession session) {
        super(TITLE);
        this.session = session;
        device = new HpmDevice(session);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        JMenuBar bar = new JMenuBar();
        bar.add(menu("File", new FileMenuListener(this), OPEN, RELOAD, null, CLOSE));
        bar.add(menu("Edit", new EditMenuListener(this), SELECT_ALL, SELECT_NONE));
        bar.add(menu("Tools", new ToolsMenuListener(this), START, ABORT, null, REFRESH));
        bar.add(menu("Help", new HelpMenuListener(this), ABOUT));
        setJMenuBar(bar);

        fruModel = new FruTableModel(new Object[0][], FRU_COLUMNS);
        fruTable = new JTable(fruModel);
        fruTable.getTableHeader().setReorderingAllowed(false);
        fruTable.getColumnModel().getColumn(COL_LED).setCellRenderer(new IconCellRenderer(this));
        int[] widths = { 50, 55, 35, 130, 35, 60, 60, 230, 60, 230 };
        for (int i = 0; i < widths.length; i++) {
            fruTable.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
        imageTable = new JTable(new ColumnClassTableModel(new Object[0][], IMAGE_COLUMNS));
        imageTable.setDefaultEditor(Object.class, null);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(fruTable), new JScrollPane(imageTable));
        split.setResizeWeight(0.6);
        statusLabel = new JLabel("Open an HPM.1 upgrade image (File), choose the FRUs and start the update (Tools).");
        statusLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(statusLabel, BorderLayout.SOUTH);

        changedPane = new JOptionPane("The image file has changed. Reload it?", JOptionPane.QUESTION_MESSAGE,
                JOptionPane.YES_NO_OPTION);
        changedPane.addPropertyChangeListener(new PropertyChangeHandler(this));
        changedDialog = new JDialog(this, TITLE, false);
        changedDialog.setContentPane(changedPane);
        changedDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        changedDialog.pack();
        changedDialog.setLocationRelativeTo(this);

        fileTimer = new Timer(1000, new FileChangeWatcher(this));
        systemEventListener = new SystemEventListener(this);
        addComponentListener(new FrameVisibilityListener(this));

        setSize(1000, 520);
        setLocationRelativeTo(parent);
    }

    private static JMenu menu(String name, ActionListener listener, String... items) {
        JMenu menu = new JMenu(name);
        for (String text : items) {
            if (text == null) {
                menu.addSeparator();
            } else {
                JMenuItem item = new JMenuItem(text);
                item.addActionListener(listener);
                menu.add(item);
            }
        }
        return menu;
    }

    /* ------------------------------------------------------------------ listeners */

    static void onFileMenu(HpmMainFrame frame, ActionEvent e) {
        String command = e.getActionCommand();
        if (OPEN.equals(command)) {
            JFileChooser chooser = new JFileChooser(frame.fileSource != null ? frame.fileSource.getFile().getParentFile() : null);
            chooser.addChoosableFileFilter(new FileNameExtensionFilter("HPM.1 upgrade images (*.hpm, *.img, *.bin)", "hpm", "img", "bin"));
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                frame.openImage(chooser.getSelectedFile());
            }
        } else if (RELOAD.equals(command)) {
            if (frame.fileSource != null) {
                frame.openImage(frame.fileSource.getFile());
            }
        } else if (CLOSE.equals(command)) {
            frame.dispose();
        }
    }

    static void onEditMenu(HpmMainFrame frame, ActionEvent e) {
        boolean all = SELECT_ALL.equals(e.getActionCommand());
        if (frame.fruTable.isEditing()) {
            frame.fruTable.getCellEditor().stopCellEditing();
        }
        for (int row = 0; row < frame.fruModel.getRowCount(); row++) {
            frame.fruModel.setValueAt(Boolean.valueOf(all), row, COL_UPDATE);
        }
    }

    static void onToolsMenu(HpmMainFrame frame, ActionEvent e) {
        String command = e.getActionCommand();
        if (START.equals(command)) {
            frame.startUpdate();
        } else if (ABORT.equals(command)) {
            if (frame.device.getStatus() != HpmDevice.STATUS_IDLE) {
                frame.device.setOption(0);
                frame.statusLabel.setText("Aborting the update...");
            }
        } else if (REFRESH.equals(command)) {
            if (frame.device.getStatus() == HpmDevice.STATUS_IDLE) {
                frame.refreshFruTable();
            }
        }
    }

    static void onHelpMenu(HpmMainFrame frame, ActionEvent e) {
        JOptionPane.showMessageDialog(frame,
                "Updates the firmware of IPM controllers with a PICMG HPM.1 upgrade image:\n"
                + "File > Open Image... loads the image, the Update column chooses the FRUs,\n"
                + "Tools > Start Update uploads the image's components and, where Activate is ticked,\n"
                + "activates them. Event polling pauses while the update runs.",
                ABOUT, JOptionPane.INFORMATION_MESSAGE);
    }

    static void onFrameShown(HpmMainFrame frame, ComponentEvent e) {
        if (frame.device.getStatus() == HpmDevice.STATUS_IDLE) {
            frame.refreshFruTable();
        }
        frame.session.addSystemEventListener(frame.systemEventListener);
        frame.fileTimer.start();
        // It blinks while the window is shown.
        if (frame.blink == null || !frame.blink.isAlive()) {
            frame.blink = new BlinkThread(frame);
            frame.blink.setDaemon(true);
            frame.blink.start();
        }
    }

    /** Disposing (closing the window) delivers no hidden event, so it stops the watching itself. */
    @Override
    public void dispose() {
        onFrameHidden(this, null);
        super.dispose();
    }

    static void onFrameHidden(HpmMainFrame frame, ComponentEvent e) {
        frame.session.removeSystemEventListener(frame.systemEventListener);
        frame.fileTimer.stop();
        frame.changedDialog.setVisible(false);
    }

    /** The answer of the "image file changed" question: Yes reloads the image. */
    static void onPropertyChange(HpmMainFrame frame, PropertyChangeEvent e) {
        if (e.getSource() != frame.changedPane || !JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName())
                || e.getNewValue() == JOptionPane.UNINITIALIZED_VALUE) {
            return;
        }
        frame.changedDialog.setVisible(false);
        frame.changedPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
        if (Integer.valueOf(JOptionPane.YES_OPTION).equals(e.getNewValue()) && frame.fileSource != null) {
            frame.openImage(frame.fileSource.getFile());
        }
    }

    static void initIcons(HpmMainFrame frame, boolean loaded) {
        frame.iconsLoaded = loaded;
    }

    static ImageIcon iconFor(Integer value) {
        int v = value.intValue();
        return v >= 0 && v < ICONS.length ? ICONS[v] : null;
    }

    /* ------------------------------------------------------------------ FRUs and image */

    /** The FRU of the table with the id, or null. */
    FruDevice findFru(int fruId) {
        for (FruDevice fru : rows) {
            if (fru.getFruId() == fruId) {
                return fru;
            }
        }
        return null;
    }

    /**
     * Fills the FRU table: each valid FRU that is the first FRU of its controller's address. (The
     * poller clears and sets the present flags on every repository scan, so they are not asked.)
     */
    void refreshFruTable() {
        rows.clear();
        fruModel.setRowCount(0);
        for (int id = 0; id < 256; id++) {
            FruDevice fru = session.getFru(id);
            if (fru != null && fru.isValid() && FruAddressMap.toFruId(fru.i2cAddress) == id) {
                rows.add(fru);
                String name = fru.getBoardLabel() != null ? fru.getBoardLabel() : fru.getEntityName();
                fruModel.addRow(new Object[] {
                    Boolean.FALSE, Boolean.TRUE, Integer.valueOf(id), name, Integer.valueOf(LED_OFF),
                    fru.firmwareRevision.toString(), "", "", "", ""
                });
            }
        }
        showImageFit();
    }

    /** Shows, for each FRU, the image's firmware revision when the image is made for it. */
    private void showImageFit() {
        for (int row = 0; row < rows.size(); row++) {
            FruDevice fru = rows.get(row);
            boolean fits = fileSource != null && fileSource.fits(fru.getManufacturerId(), fru.getProductId());
            fruModel.setValueAt(fits ? HpmImageFile.version(fileSource.firmwareRevision) : "", row, COL_IMAGE);
            fruModel.setValueAt(Integer.valueOf(fits ? LED_FITS : LED_OFF), row, COL_LED);
        }
    }

    /**
     * Loads an HPM.1 upgrade image and shows it; an image that cannot be read is reported.
     *
     * @return true when loaded
     */
    boolean openImage(File file) {
        try {
            HpmImageFile image = new HpmImageFile(file);
            fileSource = image;
            lastModifiedTime = file.lastModified();
            lastFileLength = file.length();
            imageTable.setModel(new ColumnClassTableModel(image.describe(), IMAGE_COLUMNS));
            showImageFit();
            setTitle(TITLE + " - " + file.getName());
            statusLabel.setText("Loaded " + file.getName() + ": components " + HpmImageFile.mask(image.getUploadComponents()) + ".");
            return true;
        } catch (IOException ex) {
            statusLabel.setText("Image not loaded: " + ex.getMessage());
            JOptionPane.showMessageDialog(this, file + ":\n" + ex.getMessage(), TITLE, JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /* ------------------------------------------------------------------ update */

    /** Starts the update of the chosen FRUs with the loaded image (on the Swing thread). */
    void startUpdate() {
        if (device.getStatus() != HpmDevice.STATUS_IDLE) {
            statusLabel.setText("An update is running.");
            return;
        }
        if (fileSource == null) {
            statusLabel.setText("Open an HPM.1 upgrade image first.");
            return;
        }
        if (fruTable.isEditing()) {
            fruTable.getCellEditor().stopCellEditing();
        }
        List<Target> chosen = new ArrayList<Target>();
        for (int row = 0; row < rows.size(); row++) {
            if (Boolean.TRUE.equals(fruModel.getValueAt(row, COL_UPDATE))) {
                chosen.add(new Target(row, rows.get(row), Boolean.TRUE.equals(fruModel.getValueAt(row, COL_ACTIVATE))));
                fruModel.setValueAt(Integer.valueOf(LED_WAITING), row, COL_LED);
                fruModel.setValueAt("Waiting", row, COL_STATUS);
                fruModel.setValueAt("", row, COL_PROGRESS);
            }
        }
        if (chosen.isEmpty()) {
            statusLabel.setText("Choose the FRUs to update (column Update).");
            return;
        }
        targets = chosen;
        device.setOption(1);
        device.setStatus(HpmDevice.STATUS_PARKING);
        new UpdateThread(this).start();
    }

    /**
     * The update run: parks event polling (HPM state 1, then 2 from the poller; after a timeout it
     * goes on, since no poller may run), updates each chosen FRU in turn, then resumes polling
     * (state 3). A chassis change or Abort Update (option 0) stops it at the next step.
     */
    static void runUpdate(HpmMainFrame frame) {
        HpmDevice device = frame.device;
        HpmImageFile image = frame.fileSource;
        List<Target> chosen = frame.targets;
        int done = 0;
        frame.status("Pausing event polling...");
        device.setMode(1);
        long end = System.currentTimeMillis() + PARK_TIMEOUT_MILLIS;
        while (device.getMode() == 1 && device.getOption() != 0 && System.currentTimeMillis() < end) {
            sleep(100);
        }
        boolean parked = device.getMode() != 3;
        if (parked) {
            device.setStatus(HpmDevice.STATUS_RUNNING);
        }
        for (Target t : chosen) {
            if (!parked || device.getOption() == 0) {
                frame.finish(t.row, LED_FAILED, "Aborted");
            } else if (frame.updateFru(t, image)) {
                done++;
            }
        }
        device.setMode(3);
        device.setStatus(HpmDevice.STATUS_IDLE);
        frame.status(String.format("Update finished: %d of %d FRUs upgraded.", done, chosen.size()));
    }

    /** Updates one FRU: capabilities, components, the image's actions, activation; its result goes to its row. */
    private boolean updateFru(Target t, HpmImageFile image) {
        FruDevice fru = t.fru;
        int row = t.row;
        setCell(row, COL_LED, LED_UPLOADING);
        if (!image.fits(fru.getManufacturerId(), fru.getProductId())) {
            return fail(row, "The image is not made for this FRU", -1);
        }
        step(fru, row, "Reading upgrade capabilities");
        int cc = command(fru, 5, GET_TARGET_UPGRADE_CAPABILITIES);
        if (cc != 0) {
            return fail(row, "No HPM.1 upgrade support", cc);
        }
        byte[] r = fru.replyBuffer;
        int timeout = Math.max(5, (r[4] & 0xff) * 5);
        int inaccessible = Math.max(5, (r[7] & 0xff) * 5);
        int present = r[8] & 0xff;
        if ((image.getUploadComponents() & ~present) != 0) {
            return fail(row, "The FRU has no component " + HpmImageFile.mask(image.getUploadComponents() & ~present), -1);
        }
        setCell(row, COL_COMPONENTS, describeComponents(fru, present));
        for (HpmImageFile.Action a : image.actions) {
            if (device.getOption() == 0) {
                return abort(fru, row);
            }
            if (a.type != HpmImageFile.ACTION_UPLOAD) {
                String what = a.type == HpmImageFile.ACTION_BACKUP ? "Backing up components" : "Preparing components";
                step(fru, row, what);
                cc = command(fru, timeout, INITIATE_UPGRADE_ACTION, a.components & present, a.type);
                if (cc != 0) {
                    return fail(row, what + " failed", cc);
                }
                continue;
            }
            int id = a.componentId();
            step(fru, row, "Uploading component " + id);
            cc = command(fru, timeout, INITIATE_UPGRADE_ACTION, a.components, HpmImageFile.ACTION_UPLOAD);
            if (cc != 0) {
                return fail(row, "Upload of component " + id + " refused", cc);
            }
            byte[] firmware = image.getFirmware(a);
            int block = 0;
            for (int offset = 0; offset < firmware.length; offset += BLOCK_SIZE, block++) {
                if (device.getOption() == 0) {
                    return abort(fru, row);
                }
                int n = Math.min(BLOCK_SIZE, firmware.length - offset);
                byte[] request = new byte[2 + n];
                request[1] = (byte) block;
                System.arraycopy(firmware, offset, request, 2, n);
                cc = command(fru, timeout, UPLOAD_FIRMWARE_BLOCK, request);
                if (cc != 0) {
                    return fail(row, "Upload of component " + id + " failed at block " + block, cc);
                }
                if (block % 16 == 0) {
                    setCell(row, COL_PROGRESS, String.format("%d %%", offset * 100 / firmware.length));
                }
            }
            int length = firmware.length;
            cc = command(fru, timeout, FINISH_FIRMWARE_UPLOAD, id, length, length >> 8, length >> 16, length >> 24);
            if (cc != 0) {
                return fail(row, "Finishing the upload of component " + id + " failed", cc);
            }
            setCell(row, COL_PROGRESS, "100 %");
        }
        if (t.activate) {
            setCell(row, COL_LED, LED_ACTIVATING);
            step(fru, row, "Activating");
            cc = command(fru, inaccessible, ACTIVATE_FIRMWARE);
            if (cc != 0) {
                return fail(row, "Activation failed", cc);
            }
            session.readDeviceId(fru);
            setCell(row, COL_FIRMWARE, fru.firmwareRevision.toString());
        }
        setCell(row, COL_COMPONENTS, describeComponents(fru, present));
        finish(row, LED_DONE, t.activate ? "Upgraded and activated" : "Uploaded, not activated");
        return true;
    }

    /** The components of the mask with their description and current version, e.g. "0 Boot 1.00". */
    private String describeComponents(FruDevice fru, int present) {
        StringBuilder sb = new StringBuilder();
        for (int id = 0; id < 8; id++) {
            if ((present & (1 << id)) == 0) {
                continue;
            }
            sb.append(sb.length() > 0 ? ", " : "").append(id);
            if (command(fru, 5, GET_COMPONENT_PROPERTIES, id, 2) == 0) {
                sb.append(' ').append(new String(fru.replyBuffer, 2, 12, StandardCharsets.US_ASCII)
                        .replaceAll("\u0000.*", "").trim());
            }
            if (command(fru, 5, GET_COMPONENT_PROPERTIES, id, 1) == 0) {
                sb.append(' ').append(HpmImageFile.version(Arrays.copyOfRange(fru.replyBuffer, 2, 8)));
            }
        }
        return sb.toString();
    }

    private boolean abort(FruDevice fru, int row) {
        command(fru, 5, ABORT_FIRMWARE_UPGRADE);
        finish(row, LED_FAILED, "Aborted");
        return false;
    }

    private boolean fail(int row, String text, int cc) {
        finish(row, LED_FAILED, cc < 0 ? text : String.format("%s (completion code 0x%02x)", text, cc));
        return false;
    }

    private void finish(int row, int led, String text) {
        setCell(row, COL_LED, Integer.valueOf(led));
        setCell(row, COL_STATUS, text);
    }

    private void step(FruDevice fru, int row, String text) {
        setCell(row, COL_STATUS, text);
        status(String.format("FRU %d: %s...", fru.getFruId(), text));
    }

    private void status(String text) {
        SwingUtilities.invokeLater(new StatusTextRunnable(this, text));
    }

    private void setCell(final int row, final int column, final Object value) {
        SwingUtilities.invokeLater(() -> {
            if (row < fruModel.getRowCount()) {
                fruModel.setValueAt(value, row, column);
            }
        });
    }

    /** Sends an HPM.1 command with the bytes after the PICMG identifier; see command(FruDevice, int, int, byte[]). */
    private int command(FruDevice fru, int seconds, int cmd, int... data) {
        byte[] request = new byte[data.length + 1];
        for (int i = 0; i < data.length; i++) {
            request[i + 1] = (byte) data[i];
        }
        return command(fru, seconds, cmd, request);
    }

    /**
     * Sends an HPM.1 command (request[0] is the PICMG identifier 0) to the FRU's controller; while
     * it answers "in progress" (0x80), asks Get Upgrade Status until the command ends or the
     * seconds pass.
     *
     * @return its completion code, 0xc3 when no answer came in time
     */
    private int command(FruDevice fru, int seconds, int cmd, byte[] request) {
        int cc = send(fru, cmd, request);
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (cc == IN_PROGRESS && System.currentTimeMillis() < end) {
            sleep(100);
            if (send(fru, GET_UPGRADE_STATUS, new byte[1]) == 0 && (fru.replyBuffer[3] & 0xff) != IN_PROGRESS) {
                cc = fru.replyBuffer[3] & 0xff;
            }
        }
        return cc == IN_PROGRESS ? NO_ANSWER : cc;
    }

    private int send(FruDevice fru, int cmd, byte[] request) {
        int cc = NO_ANSWER;
        synchronized (fru) {
            if (session.sendRequest(fru, NETFN_PICMG, cmd, request) == 0) {
                cc = fru.replyBuffer[0] & 0xff;
            }
        }
        if (DebugLog.isEnabled(debugFlag)) {
            DebugLog.printf("HPM: FRU %d command 0x%02x: completion code 0x%02x\n", fru.getFruId(), cmd, cc);
        }
        return cc;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
