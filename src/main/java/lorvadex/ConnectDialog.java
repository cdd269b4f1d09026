/*
 * Shows a modal dialog in which the user types or picks an MTCA system address, and returns that
 * address. chooseAddress fills the list from numbered Network configuration keys, starts a
 * ResourceScanner thread when SCAN_SYSTEMS is "Y", and then blocks in setVisible until the dialog
 * closes. The small listener classes use its package-visible fields. Connect is enabled only for
 * non-empty text, and clicked entries are copied into the field. Connect, Cancel and Escape end
 * either in connect, which sets accepted, or in a plain dispose.
 */
package lorvadex;

import debug.DebugLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

/**
 * Dialog to choose the MTCA system to connect to. Can probe the configured
 * addresses in the background. For the property DISCOVER_RESOURCES, the
 * settings are 'Y' or 'N' with 'Y' being the default.
 */
public final class ConnectDialog extends JDialog
{
    /**
     * Shared with the key adapter and the address renderer, which log only when the IPMI_SESSION
     * debug flag is on.
     */
    static final int ipmiLogFlag = DebugLog.getFlag("IPMI_SESSION");
    private JFrame parentFrame;
    private ConfigurationDB config;
    private boolean accepted = false;
    private int extraHeight = -1;
    private DefaultListModel serverModel = new DefaultListModel();
    /**
     * Holds the same entries as serverModel; the scanner thread walks this list to probe each
     * address, while the model backs the visible list.
     */
    LinkedList servers = new LinkedList();
    Dimension renderSize = new Dimension(250, 20);
    /**
     * Created only when scanning is enabled; otherwise it stays null, and the stop paths check for
     * that before calling doStop.
     */
    ResourceScanner scanner = null;
    private boolean scanEnabled = false;
    private JButton cancelButton;
    JButton connectButton;
    private JPanel buttonPanel;
    private JCheckBox discoverBox;
    private JPanel contentPanel;
    JTextField addressField;
    private JPanel eastPanel;
    private JPanel westPanel;
    private JScrollPane listScroll;
    private JLabel messageLabel;
    JList serverList;
    private JPanel optionsPanel;

    /**
     * Create the dialog.
     */
    public ConnectDialog(final JFrame parent, final ConfigurationDB cdb)
    {
        super(parent, "", /* modal */true);
        parentFrame = parent;
        config = cdb;
        // Scanning stays off unless the Gui section holds exactly "Y"; any other value, or a
        // missing key, keeps it off.
        scanEnabled = config.getString("Gui", "SCAN_SYSTEMS", "N").equals("Y");
        initComponents();
        extraHeight += optionsPanel.getHeight();
        // Discovery is on by default: only a stored value other than "Y" clears the box.
        discoverBox.setSelected(config.getString("Ipmi", "DISCOVER_RESOURCES", "Y").equals("Y"));
        if (scanEnabled)
        {
            scanner = new ResourceScanner(this);
        }
        setVisible(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        contentPanel = new JPanel();
        messageLabel = new JLabel();
        optionsPanel = new JPanel();
        discoverBox = new JCheckBox();
        listScroll = new JScrollPane();
        serverList = new JList();
        addressField = new JTextField();
        buttonPanel = new JPanel();
        eastPanel = new JPanel();
        connectButton = new JButton();
        cancelButton = new JButton();
        westPanel = new JPanel();

        // Closing the window disposes it with accepted still false, so chooseAddress returns null
        // as it does after Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Connect");
        setModal(true);
        setResizable(false);
        addKeyListener(new DialogKeyAdapter());

        // With a null layout, each child keeps the bounds set on it below, so moving a component
        // means editing its setBounds numbers.
        contentPanel.setLayout(null);

        messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        messageLabel.setText("<html>" + "Please enter the IP address of the Acme MCH you want to connect to:");
        messageLabel.setVerticalAlignment(SwingConstants.TOP);
        contentPanel.add(messageLabel);
        messageLabel.setBounds(20, 10, 265, 31);
        messageLabel.getAccessibleContext().setAccessibleName("<html>Please enter the IP address of the MTCA system<p>you want to connect to: ");

        optionsPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(UIManager.getDefaults().getColor("activeCaptionBorder"), 1, true), "Options"));
        optionsPanel.setLayout(null);

        discoverBox.setText("Scan for MicroTCA resources");
        discoverBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        optionsPanel.add(discoverBox);
        discoverBox.setBounds(20, 20, 370, 22);

        contentPanel.add(optionsPanel);
        optionsPanel.setBounds(20, 220, 410, 60);

        serverList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        serverList.addMouseListener(new ServerListMouseAdapter(this));
        listScroll.setViewportView(serverList);
        contentPanel.add(listScroll);
        listScroll.setBounds(20, 80, 410, 130);

        addressField.addActionListener(new AddressFieldActionListener(this));
        addressField.addInputMethodListener(new AddressFieldInputMethodListener(this));
        contentPanel.add(addressField);
        addressField.setBounds(20, 50, 410, 30);
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        buttonPanel.setBackground(new Color(204, 204, 204));
        buttonPanel.setLayout(new BorderLayout());

        eastPanel.setBackground(new Color(204, 204, 204));

        connectButton.setText("Connect");
        // Starts disabled because the field is empty; the document and input method listeners
        // enable it once text is present.
        connectButton.setEnabled(false);
        connectButton.addActionListener(new ConnectButtonListener(this));
        eastPanel.add(connectButton);

        cancelButton.setText("Cancel");
        cancelButton.setDefaultCapable(false);
        cancelButton.addActionListener(new CancelButtonListener(this));
        eastPanel.add(cancelButton);

        buttonPanel.add(eastPanel, BorderLayout.EAST);

        westPanel.setBackground(new Color(204, 204, 204));
        buttonPanel.add(westPanel, BorderLayout.WEST);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setSize(new Dimension(459, 381));
        setLocationRelativeTo(null);

        serverList.setModel(serverModel);
        serverList.setCellRenderer(new IpAddressListRenderer(this));
        addressField.getDocument().addDocumentListener(new AddressDocumentListener(this));
        getRootPane().setDefaultButton(connectButton);
        // Escape anywhere in the focused window runs EscapeAction, which stops the scanner and
        // disposes the dialog as Cancel does.
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        Action escapeAction = new EscapeAction(this);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);
    }

    /**
     * Loads the configured systems, shows the dialog and returns the entered
     * address, or null if the dialog was cancelled.
     */
    public final String chooseAddress()
    {
        String read;
        int index = 0;
        // Reads MTCA_SYSTEM_0, MTCA_SYSTEM_1 and so on until the first missing key. With keys 0
        // and 1 present and 2 absent, two entries load, and a key 3 would not be read.
        do
        {
            read = config.getString("Network", "MTCA_SYSTEM_" + index++, null);
            if (read != null)
            {
                IpAddressEntry entry = new IpAddressEntry(read);
                servers.add(entry);
                serverModel.addElement(entry);
            }
        }
        while (read != null);
        // Centres the dialog over the parent: a frame at x 100 with width 800 and the 459-wide
        // dialog give x = 100 + 400 - 229 = 271.
        setLocation(parentFrame.getX() + parentFrame.getWidth() / 2 - this.getWidth() / 2, parentFrame.getY() + parentFrame.getHeight() / 2 - this.getHeight() / 2);
        if (scanEnabled && scanner != null)
        {
            // The scanner starts before the dialog is shown because the modal setVisible call
            // below does not return until the dialog is disposed.
            scanner.doStart();
        }
        setVisible(true);
        if (accepted)
        {
            return addressField.getText();
        }
        else
        {
            return null;
        }
    }

    final void connect()
    {
        // doStop spins until the running thread clears the stop flag, so it is called only on a
        // live thread; otherwise it would never return. Once it returns, no probe is still under
        // way.
        if (scanner != null && scanner.isAlive())
        {
            scanner.doStop();
        }
        // Stores the checkbox as "Y" or "N" under Ipmi, where the constructor reads it the next
        // time a dialog is built.
        config.putString("Ipmi", "DISCOVER_RESOURCES", discoverBox.isSelected() ? "Y" : "N");
        // Set before dispose because dispose ends the modal wait in chooseAddress, which then
        // reads this flag.
        accepted = true;
        dispose();
    }
}
