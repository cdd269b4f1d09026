/*
 * Builds a modeless dialog from two tables of settings and one list of link types, then waits for
 * button events. The constructor fills check boxes and text fields from ConfigurationDB, using
 * each row's default when the key is unset. Colour picks go into a pending map that colorOf
 * consults before LinkTypeColors. Save pushes every control and every pending colour into the
 * configuration, empties the map and reloads the colours, while Close drops whatever is pending.
 */
package lorvadex;

import debug.DebugLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The program's settings (the keys that the program reads from its configuration) and the display
 * colours of the link types. Save writes them to the configuration and applies the colours; every
 * control reaches onActionPerformed through WindowActionForwarder.
 */
public class ConfigurationDialog extends JDialog
{
    /** Debug flag of this dialog. */
    static final int debugFlag = DebugLog.getFlag("CONFIGURATION");

    /** Section, key, default and text of each Y/N setting. */
    private static final String[][] SWITCHES = {
        { "Ipmi", "DISCOVER_RESOURCES", "Y", "Scan for MicroTCA resources when connecting" },
        { "Ipmi", "CLEAR_SEL", "Y", "Clear the system event log after reading it" },
        { "Gui", "SCAN_SYSTEMS", "N", "Probe the known systems in the connect dialog" },
        { "PridaNia", "CONFIRM_CLOSURE", "Y", "Confirm closing the FRU editor" },
        { "PridaNia", "PCM_POWER_BUDGET_WARNINGS", "N", "Power budget warnings in the power configuration manager" },
        { "Debug", "SHOW_TEST_MENU", "N", "Show the FRU editor's test cases" },
    };
    /** Section, key, default and text of each text setting. */
    private static final String[][] TEXTS = {
        { "PridaNia", "BINARY_EDITOR_FONT_NAME", "MONOSPACED", "Binary editor font" },
        { "PridaNia", "BINARY_EDITOR_FONT_SIZE", "14", "Binary editor font size" },
    };
    /** The link types with a configuration key (LinkTypeColors), their keys and names. */
    private static final int[] LINK_TYPES = { 1, 2, 3, 5, 6, 7 };
    /**
     * Both arrays are indexed by the same value that nameOf, colorOf and chooseColor take from
     * getValue() >> 8; entries 0 and 4 have no key or name, and LINK_TYPES lists neither.
     */
    private static final String[] LINK_KEYS = { null, "LTCONTROLIF", "LTPCIE", "LTPCIEADV", null, "LTETHERNET", "LTSRIO", "LTSATA" };
    private static final String[] LINK_NAMES = { "", "Control", "PCI Express", "PCI Express Advanced Switching", "",
                                                 "Ethernet", "Serial RapidIO", "SATA / SAS" };

    private final ConfigurationDB config;
    private final JCheckBox[] switches = new JCheckBox[SWITCHES.length];
    private final JTextField[] texts = new JTextField[TEXTS.length];
    /**
     * Holds one LinkTypeExt per LINK_TYPES entry, each with extension 0; its selection decides
     * which type the colour button edits.
     */
    final JList colorList = new JList();
    /** Colours chosen and not saved yet, by link type. */
    private final HashMap<Integer, Color> chosenColors = new HashMap<>();
    final JButton colorButton = new JButton("Change colour...");
    final JButton saveButton = new JButton("Save");
    private final JButton closeButton = new JButton("Close");

    public ConfigurationDialog(LorvaDexMainFrame frame, ConfigurationDB config)
    {
        // false makes the dialog modeless, so the main frame stays usable while it is open.
        super(frame, "Configuration", false);
        this.config = config;
        WindowActionForwarder forwarder = new WindowActionForwarder(this);
        JPanel settings = new JPanel(new GridLayout(0, 1));
        settings.setBorder(BorderFactory.createTitledBorder("Settings"));
        for (int i = 0; i < SWITCHES.length; i++) {
            // A switch is ticked only when the stored value, or the row's default when the key is
            // unset, is exactly "Y"; any other text, such as "y", leaves it clear, and Save then
            // writes "N".
            switches[i] = new JCheckBox(SWITCHES[i][3], config.getString(SWITCHES[i][0], SWITCHES[i][1], SWITCHES[i][2]).equals("Y"));
            settings.add(switches[i]);
        }
        for (int i = 0; i < TEXTS.length; i++) {
            texts[i] = new JTextField(config.getString(TEXTS[i][0], TEXTS[i][1], TEXTS[i][2]));
            JPanel row = new JPanel(new BorderLayout(10, 0));
            row.add(new JLabel(TEXTS[i][3] + ":"), BorderLayout.WEST);
            row.add(texts[i], BorderLayout.CENTER);
            settings.add(row);
        }
        // Called here before any colour is shown and again in save after the BPV keys are written;
        // colorOf falls back to getLinkTypeColor for every type with no pending pick.
        LinkTypeColors.loadLinkTypeColors(config);
        LinkTypeExt[] entries = new LinkTypeExt[LINK_TYPES.length];
        for (int i = 0; i < entries.length; i++)
            entries[i] = new LinkTypeExt(LINK_TYPES[i], 0);
        colorList.setListData(entries);
        colorList.setCellRenderer(new ColorListRenderer(this));
        // Selecting the first row from the start gives the colour button a type to edit; with no
        // selection the button opens no chooser.
        colorList.setSelectedIndex(0);
        JPanel colors = new JPanel(new BorderLayout());
        colors.setBorder(BorderFactory.createTitledBorder("Link type colours"));
        colors.add(new JScrollPane(colorList), BorderLayout.CENTER);
        colors.add(colorButton, BorderLayout.SOUTH);
        JPanel buttons = new JPanel();
        buttons.add(saveButton);
        buttons.add(closeButton);
        // Only these three buttons get the forwarder; check boxes and text fields fire nothing
        // here and are read only when save runs.
        for (AbstractButton b : new AbstractButton[] { colorButton, saveButton, closeButton })
            b.addActionListener(forwarder);
        getContentPane().add(settings, BorderLayout.NORTH);
        getContentPane().add(colors, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(480, 520);
        setLocationRelativeTo(frame);
    }

    /** The name of the link type. */
    static String nameOf(LinkTypeExt type)
    {
        // The & 7 keeps the index inside the eight entries of LINK_NAMES.
        return LINK_NAMES[type.getValue() >> 8 & 7];
    }

    /** The colour shown for the link type: the chosen one, else the current one. */
    Color colorOf(LinkTypeExt type)
    {
        // Pending picks are keyed by getValue() >> 8, the same index save uses into LINK_KEYS, so
        // the two shifts must stay in step.
        Color chosen = chosenColors.get(type.getValue() >> 8);
        return chosen != null ? chosen : LinkTypeColors.getLinkTypeColor(type);
    }

    /** Takes a colour for the link type; Save stores it. */
    void chooseColor(LinkTypeExt type, Color color)
    {
        chosenColors.put(type.getValue() >> 8, color);
        // Repainting makes the renderer ask colorOf again, so the new colour shows before it is
        // saved.
        colorList.repaint();
    }

    void onActionPerformed(ActionEvent e)
    {
        if (DebugLog.isEnabled(debugFlag))
            DebugLog.printf("ConfigurationDialog: %s\n", e.getActionCommand());
        Object source = e.getSource();
        if (source == colorButton) {
            LinkTypeExt type = (LinkTypeExt) colorList.getSelectedValue();
            // A cancelled chooser returns null, which leaves the pending colours unchanged.
            Color color = type == null ? null : JColorChooser.showDialog(this, nameOf(type), colorOf(type));
            if (color != null)
                chooseColor(type, color);
        } else if (source == saveButton) {
            save();
        } else if (source == closeButton) {
            // Closing does not save: pending colours and edited fields are discarded with the
            // dialog.
            dispose();
        }
    }

    /** Writes the settings and the chosen colours, then applies the colours. */
    private void save()
    {
        // Each putString rewrites the whole configuration file, so one save writes it once per
        // setting and once per pending colour.
        for (int i = 0; i < SWITCHES.length; i++)
            config.putString(SWITCHES[i][0], SWITCHES[i][1], switches[i].isSelected() ? "Y" : "N");
        for (int i = 0; i < TEXTS.length; i++)
            config.putString(TEXTS[i][0], TEXTS[i][1], texts[i].getText().trim());
        for (Map.Entry<Integer, Color> chosen : chosenColors.entrySet())
            config.putString("BPV", LINK_KEYS[chosen.getKey()], String.format("0x%06X", chosen.getValue().getRGB() & 0xffffff));
        // Clearing before the reload makes colorOf fall back to the colours just stored.
        chosenColors.clear();
        LinkTypeColors.loadLinkTypeColors(config);
        colorList.repaint();
    }
}
