package pridania;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Binds one power channel's name label, value field, status label and up to four check boxes.
 * Active is fixed at construction because nothing else sets it.
 */
class PowerChannel {
    private boolean active;
    private final JCheckBox checkBoxes[] = new JCheckBox [4];
    private final JLabel nameLabel;
    private final JTextField valueField;
    private final JLabel statusLabel;
    private final int enabledCount;
    private final Color defaultBackground;
    private final Color alarmBackground = new Color(221, 00, 00);

    final static int[] slotIds;

    static {
	String[] slotNames = {
	    "MCH1", "MCH2", "CU1", "CU2",
	    "AMC1", "AMC2", "AMC3", "AMC4",
	    "AMC5", "AMC6", "AMC7", "AMC8",
	    "AMC9", "AMC10", "AMC11", "AMC12"
	};
	// Listed in the same order as slotNames, so index 2 (40) sits beside CU1. The names array is
	// local to this block and is not kept.
	slotIds = new int[] {
	    3,  4,  40, 41, 5,  6,  7,  8,
	    9, 10, 11, 12, 13, 14, 15, 16
	};
    }

    /**
     *  Create a power channel.
     *  The PowerChannel will set itself into its initial state.
     *  @param idx	channel index (not used)
     *  @param active Initial state
     *  @param channelId not used
     *  @param value value shown in the value field
     *  @param ens number of enabled check boxes
     *  @param label name label
     *  @param statusLabel status label
     *  @param valueField value field
     *  @param box0 check box 1
     *  @param box1 check box 2
     *  @param box2 check box 3
     *  @param box3 check box 4
     */
    public PowerChannel (
			 final int idx,
			 final boolean active, // Initial state
			 final int channelId,
			 final int value, // value shown in the value field
			 final int ens, // number of enabled check boxes
			 final JLabel label, // label
			 final JLabel statusLabel, // status label
			 final JTextField valueField, // value field
			 final JCheckBox box0,
			 final JCheckBox box1,
			 final JCheckBox box2,
			 final JCheckBox box3
			 ) {
	this.active = active;
	this.valueField = valueField;
        this.valueField.setText (String.format ("%d", value));
	this.nameLabel = label;
	// Captured before any highlight so that setHighlighted(false) can restore the original colour.
	this.defaultBackground = label.getBackground ();
	this.statusLabel = statusLabel;
	this.enabledCount = ens;

	this.checkBoxes[0] = box0;
	this.checkBoxes[1] = box1;
	this.checkBoxes[2] = box2;
	this.checkBoxes[3] = box3;
	label.setEnabled (this.active);
	updateCheckBoxes ();
    }

    /**
     * Update checkbox enabled state according enabled flag.
     */
    private void updateCheckBoxes () {
	for (int i = 1; i <= 4; i ++) {
	    if (checkBoxes[i - 1] != null) {
		// Box i is enabled only when the channel is active and i <= enabledCount; ens = 2 enables
		// boxes 1 and 2 only. Null boxes are skipped.
		checkBoxes[i - 1].setEnabled (active && (enabledCount >= i));
	    }
	}
    }

    /**
     * Enable/disable checkbox.
     * @param idx [1;4]
     * @param v	enabled or disabled
     */
    public final void setCheckBoxEnabled (final int idx, final boolean v) {
	// idx must be 1 to 4; anything else throws ArrayIndexOutOfBoundsException. The same holds in
	// isCheckBoxSelected and setCheckBoxSelected.
	checkBoxes[idx - 1].setEnabled (v);
    }
    /**
     * Get check box state
     * @param idx	[1;4]
     * @return		enabled flag
     */
    public final boolean isCheckBoxEnabled (final int idx) {
	// An out-of-range index returns false instead of throwing.
	if ((idx <= 0) || (idx > 4)) {
	    return false;
	} else {
	    return checkBoxes[idx - 1].isEnabled ();
	}
    }
    /**
     * Set highlight
     * @param state highlighted or not.
     */
    public final void setHighlighted (final boolean state) {
	if (state) {
	    this.nameLabel.setBackground (alarmBackground);
	} else {
	    this.nameLabel.setBackground (this.defaultBackground);
	}
    }
    /**
     * get checkbox state
     * @param n	[1;4]
     * @return	true if the channel is active and the check box is selected
     */
    public final boolean isCheckBoxSelected (final int n) {
	// An inactive channel reports unselected whatever the box shows.
	if (active && (checkBoxes[n - 1].isSelected ())) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * sets the state of checkboxes.
     * @param idx	[1;4]
     * @param v	value
     */
    public final void setCheckBoxSelected (final int idx, final boolean v) {
	checkBoxes[idx - 1].setSelected (v);
    }
    /**
     * Checks, if the channel is active in the current configuration.
     * @return	state
     */
    public final boolean isActive () {
	return active;
    }

    /**
     * Sets the value field
     * @param a
     */
    public final void setValue (final int a) {
	valueField.setText (String.format ("%d", a));
    }

    /**
     * get value from the value field
     * @return displayed value.
     */
    public final int getValue () {
	int result = 0;
	try {
	    // Empty or non-numeric text returns 0 and resets the field to "0". That reset fires any
	    // listeners added through addValueListener.
	    result = Integer.valueOf (valueField.getText ());
	} catch (NumberFormatException e) {
	    valueField.setText ("0");
	}
	return result;
    }

    /**
     * set the channel status value
     * @param v
     */
    public final void setStatusValue (final int v) {
	statusLabel.setText (String.format ("%d", v));
    }
    /**
     * Add value listener
     * @param el	value listener, told of each change of the value field
     */
    public final void addValueListener (final ValueEventListener el) {
	valueField.getDocument ().addDocumentListener (ValueEvent.relay (this, el));
    }

    /**
     * The value (mA) is stored in 0.1 A in one byte of the activation descriptor (record 0x26), so
     * it is over the limit outside 0..25599.
     * @return true if the value cannot be stored
     */
    public final boolean isOverlimit () {
	final int v = getValue ();
	return (v < 0) || (v / 100 > 255);
    }
}
