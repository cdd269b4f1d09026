package pridania;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Binds one power module's label, id field and mode combo. The label shows the summed current and
 * is coloured against the id field's number.
 */
class PowerModule {
    private final static Color okBackground = new Color (180, 220, 180);
    private final static Color alertBackground = new Color (255, 75, 90);
    private final static Color disabledBackground = new Color (150, 150, 150);
    private final JTextField id;
    private final JComboBox modeCombo;
    private boolean active;
    private final int moduleNumber;
    private int sumCurrent;
    private JLabel label;
    /**
     * Create a power module and assign all the GUI-components.
     * @param moduleNumber	Index in the module label
     * @param active	Initial state
     * @param moduleId	value to display in the id field
     * @param label		power module label
     * @param id	Id field
     * @param modeCombo	mode combo box
     */
    public PowerModule (final int moduleNumber,
			final boolean active,
			final int moduleId,
			final JLabel label, 
			final JTextField id,
			final JComboBox modeCombo) {
	this.moduleNumber = moduleNumber;
        this.active = active;
        this.id = id;
        this.id.setText (String.format ("%d", moduleId));
        this.sumCurrent = 0;
	this.label = label;
	this.modeCombo = modeCombo;
        // Only setActive changes the id field's enabled state; the constructor leaves it as passed
        // in.
        label.setEnabled (active);
	this.modeCombo.setEnabled (active);
	updateLabel ();
    }
    /**
     * Update the label colour and text.
     */
    private void updateLabel () {
        final StringBuilder pm_label_builder = new StringBuilder ();
        int idValue = 0;
        try {
            idValue = Integer.valueOf (id.getText ());
        } catch (final NumberFormatException e) {
            id.setText ("0");
        }
        // Over only when the sum strictly exceeds the id value. With id 3000, a sum of 3000 is OK
        // and 3001 is over.
        final boolean overCurrent = sumCurrent > idValue;
	pm_label_builder.append ("<html><center><strong><font color=\"");
	// White text on the alert background, red text on the OK background.
	if (overCurrent) {
	    pm_label_builder.append ("#ffffff");
	} else {
	    pm_label_builder.append ("#ff0000");
	}
        pm_label_builder.append (String.format ("\">PM%d</font></strong><br>", 
						moduleNumber));
        pm_label_builder.append (String.format ("sum : %8d mA", 
						sumCurrent));
        label.setText (pm_label_builder.toString ());
        // An inactive module is always grey, whatever its current.
        if (active) {
            label.setEnabled (true);
            if (overCurrent) {
                label.setBackground (alertBackground);
            } else {
                label.setBackground (okBackground);
            }
        } else {
            label.setEnabled (false);
            label.setBackground (disabledBackground);
        }
    }
    /**
     * 
     * @return if active
     */
    public final boolean isActive () {
	    return this.active;
    }

    /**
     * set  active state
     * @param active
     */
    public final void setActive (final boolean active) {
        this.active = active;
        label.setEnabled (active);
	this.id.setEnabled (active);
	this.modeCombo.setEnabled (active);
	updateLabel ();
    }
    /**
     * Get id field of power module as number
     * @return the id field contents
     */
    public final int getValue () {
        int result = 0;
        try {
            result = Integer.valueOf (id.getText ());
        } catch (final NumberFormatException e) {
            id.setText ("0");
        }
        return result;
    }
    /**
     * Set the id field
     * @param v	new id value
     */
    public final void setValue (final int v) {
        id.setText (String.format ("%d", v));
    }

    /**
     * Write new sum current
     * @param v	new current
     */
    public final void setSumCurrent (final int v) {
        this.sumCurrent = v;
	// The threshold is read from the id field at this moment. Editing the id field does not
	// recolour the label until the next setSumCurrent or setActive.
	updateLabel ();
    }
    /**
     * Set the selected index of the mode combo.
     * @param idx	selected index
     */
    public final void setMode (final int idx) {
	this.modeCombo.setSelectedIndex (idx);
    }

    /**
     * checks if mode one is selected. 
     * @return is the first index selected.
     */
    public final boolean isFirstMode () {
	// With no selection the index is -1, so both mode checks return false.
	if (this.modeCombo.getSelectedIndex () == 0) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * checks if mode two is selected. 
     * @return is the second index selected.
     */
    public final boolean isSecondMode () {
	if (this.modeCombo.getSelectedIndex () == 1) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Add value listener to the id field.
     * @param el	value listener, told of each change of the id field.
     */
    public final void addValueListener (final ValueEventListener el) {
        id.getDocument ().addDocumentListener (ValueEvent.relay (this, el));
    }

    /**
     * An active module is over its limit when the summed channel current exceeds its id field.
     * @return true if overloaded
     */
    public final boolean isOverlimit () {
        return active && (sumCurrent > getValue ());
    }

    /**
     * The id field is stored divided by 100 in two bytes of the power policy descriptor (record
     * 0x25), so it is over that limit outside 0..6553599.
     * @return true if the value cannot be stored
     */
    public final boolean isOutOfRange () {
        final int v = getValue ();
        return (v < 0) || (v / 100 > 0xffff);
    }
}
