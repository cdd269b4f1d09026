/*
 * Edits one InfoVar in a modal dialog that is reused from one edit to the next. Each edit overload
 * adds label and control rows to the form and hands run a callback that checks the controls and
 * stores them into the field. run shows the dialog, blocks until it is hidden, then clears the
 * form. OK calls accept, which hides the dialog only when the callback returns null; Cancel and
 * Escape hide it without marking a change. The result is true only after an accepted OK that also
 * changed the text form of the field.
 */
package pridania;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The modal editor of one field. Each edit method shows the controls of its field type, blocks
 * until OK or Cancel, and returns true when the value was accepted and changed. OK keeps the
 * dialog open with a message while the input is not valid.
 */
class FE_FieldEditor extends JDialog
{
    /** Checks the input; returns null after storing it, or the message to show. */
    private interface Apply
    {
        /**
         * Called by accept on OK; it should store the value only when it returns null, because a
         * returned message leaves the dialog open for another try.
         */
        String apply();
    }

    private final JPanel form = new JPanel(new GridBagLayout());
    private final JLabel descriptionLabel = new JLabel();
    /**
     * A single space rather than empty text keeps the label's height, so pack leaves room for a
     * later message.
     */
    private final JLabel messageLabel = new JLabel(" ");
    private Apply apply;
    private String before;
    private boolean changed;

    FE_FieldEditor()
    {
        setModal(true);
        setLayout(new BorderLayout());
        descriptionLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
        form.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        messageLabel.setForeground(new Color(170, 0, 0));
        JButton ok = new JButton("OK");
        ok.setName("ok");
        ok.addActionListener(e -> accept());
        JButton cancel = new JButton("Cancel");
        cancel.setName("cancel");
        // Cancel only hides the dialog, so changed stays false and run reports no change.
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel south = new JPanel(new BorderLayout());
        south.add(messageLabel, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        add(descriptionLabel, BorderLayout.NORTH);
        add(form, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        // Enter presses OK, and Escape acts like Cancel.
        getRootPane().setDefaultButton(ok);
        getRootPane().registerKeyboardAction(e -> setVisible(false), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void accept()
    {
        String message = apply.apply();
        if (message != null)
            messageLabel.setText(message);
        else
        {
            changed = true;
            setVisible(false);
        }
    }

    /** Adds a labelled control (named by its label) to the form. */
    private <T extends JComponent> T row(String label, T control)
    {
        GridBagConstraints c = new GridBagConstraints();
        // Each row adds two components, a label and its control, so half the count is the next
        // row: with two rows present the count is 4 and the new row goes to gridy 2.
        c.gridy = form.getComponentCount() / 2;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        form.add(new JLabel(label), c);
        // The control sits in column 1 and takes all extra width.
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        control.setName(label);
        form.add(control, c);
        return control;
    }

    private JTextField textRow(String label, String text, int maxLength)
    {
        // The document caps the characters the field holds; the text is set after construction so
        // that it passes through that document.
        JTextField field = new JTextField(new FixedLengthPlainDocument(maxLength), "", 24);
        field.setText(text);
        return row(label, field);
    }

    private JComboBox<String> comboRow(String label, String[] items, int selected)
    {
        JComboBox<String> combo = new JComboBox<>(items);
        combo.setSelectedIndex(selected);
        return row(label, combo);
    }

    /** Shows the dialog for var and returns whether its value was accepted and changed. */
    private boolean run(InfoVar var, Apply apply)
    {
        // Because the dialog is reused, the callback, the text before editing and the changed flag
        // are reset on every run.
        this.apply = apply;
        before = var.toString();
        changed = false;
        setTitle("Edit " + var.getName());
        descriptionLabel.setText("<html><body style='width:320px'>" + (var.getDescription() == null ? "" : var.getDescription()));
        messageLabel.setText(" ");
        // Packing after the rows are added sizes the dialog to this field's controls.
        pack();
        setLocationRelativeTo(getOwner());
        // Being modal, this call returns only after accept, Cancel or Escape hides the dialog.
        setVisible(true);
        // The rows belong to this edit alone; removing them lets the next edit, and its row
        // numbering, start from an empty form.
        form.removeAll();
        // An OK that leaves the value as it was reports no change.
        return changed && !before.equals(var.toString());
    }

    /** Reads a number (decimal or 0x hex) from 0 to max, or null. */
    private static Integer number(JTextField field, int max)
    {
        // A temporary integer field supplies the parsing rules with the given maximum; a null
        // result makes the caller reject the input.
        InfoVarInteger v = new InfoVarInteger();
        v.setMaxValue(max);
        return v.parse(field.getText());
    }

    final boolean edit(InfoVarString var)
    {
        JComboBox<String> encoding = comboRow("Encoding", InfoVarString.ENCODING_NAMES, var.getEncoding());
        JTextField text = textRow("Value", var.getText(), InfoVarString.maxChars(var.getEncoding()));
        // Switching the encoding changes how many characters the value may hold, so the limit of
        // the text field follows the selection.
        encoding.addActionListener(e -> ((FixedLengthPlainDocument)text.getDocument()).setMaxLength(InfoVarString.maxChars(encoding.getSelectedIndex())));
        // The combo lists ENCODING_NAMES and was selected by encoding number, so its selected
        // index is passed back as the encoding.
        return run(var, () -> var.setText(text.getText(), encoding.getSelectedIndex()));
    }

    final boolean edit(InfoVarInteger var)
    {
        JTextField text = textRow("Value", var.toString(), 12);
        return run(var, () -> {
            // parse applies the field's own maximum; null keeps the dialog open with the message.
            Integer v = var.parse(text.getText());
            if (v == null)
                return "Enter a number from 0 to " + var.getMaxValue() + " (0x for hex).";
            var.setValue(v);
            return null;
        });
    }

    final boolean edit(InfoVarBoolean var)
    {
        JCheckBox box = row("Value", new JCheckBox("", var.getValue()));
        return run(var, () -> {
            var.setValue(box.isSelected());
            return null;
        });
    }

    final boolean edit(InfoVarIP var)
    {
        JTextField text = textRow("Address", var.toString(), 15);
        return run(var, () -> var.setAddress(text.getText()) ? null : "Enter an address as four numbers 0-255 with dots.");
    }

    final boolean edit(InfoVarAmcP2pPortDescriptor var)
    {
        JTextField local = textRow("Local port", Integer.toString(var.getLocalPort()), 4);
        JTextField remote = textRow("Remote port", Integer.toString(var.getRemotePort()), 4);
        JCheckBox amc = row("Remote is an AMC", new JCheckBox("", var.isAmc()));
        JTextField id = textRow("Remote ID", Integer.toString(var.getRemoteId()), 4);
        return run(var, () -> {
            // All three inputs are checked before any setter runs, so a rejected entry leaves the
            // descriptor unchanged.
            Integer l = number(local, 31), r = number(remote, 31), i = number(id, 15);
            if (l == null || r == null || i == null)
                return "Ports are 0-31, the remote ID 0-15.";
            var.setLocalPort(l);
            var.setRemotePort(r);
            var.setAmc(amc.isSelected());
            var.setRemoteId(i);
            return null;
        });
    }

    final boolean edit(InfoVarClockConnection var)
    {
        JTextField local = textRow("Local clock ID", Integer.toString(var.getLocalClock()), 4);
        JTextField remote = textRow("Remote clock ID", Integer.toString(var.getRemoteClock()), 4);
        // The combo index is the two-bit resource type, so AMC is index 1.
        JComboBox<String> type = comboRow("Remote resource type", InfoVarClockConnection.RESOURCE_TYPES, var.getRemoteType());
        JTextField device = textRow("Remote device ID", Integer.toString(var.getRemoteDevice()), 4);
        return run(var, () -> {
            Integer l = number(local, 255), r = number(remote, 255), d = number(device, 15);
            if (l == null || r == null || d == null)
                return "Clock IDs are 0-255, the device ID 0-15.";
            var.setLocalClock(l);
            var.setRemoteClock(r);
            // setRemote packs the type into bits 7:6 and the device into bits 3:0, so AMC (1) with
            // device 3 gives 43h.
            var.setRemote(type.getSelectedIndex(), d);
            return null;
        });
    }

    final boolean edit(InfoVarMultipleChoice var)
    {
        ChoiceValueList choices = var.getChoices();
        // A value missing from the choice list gets one extra entry labelled with its current
        // text, so the combo can still show it.
        int known = choices.indexOf(var.getValue());
        String[] labels = new String[choices.size() + (known < 0 ? 1 : 0)];
        for (int i = 0; i < choices.size(); i++)
            labels[i] = choices.getLabelAt(i);
        if (known < 0)
            labels[choices.size()] = var.toString();
        JComboBox<String> combo = comboRow("Value", labels, known < 0 ? choices.size() : known);
        return run(var, () -> {
            // Leaving that extra entry selected keeps the value as it was.
            if (combo.getSelectedIndex() < choices.size())
                var.setValue(choices.getValue(combo.getSelectedIndex()));
            return null;
        });
    }

    final boolean edit(InfoVarDateTime var)
    {
        // A zero value is shown as an empty field, as the message allows for an unspecified time;
        // the length of the format string caps the input.
        JTextField text = textRow("Date / time (GMT)", var.getValue() == 0 ? "" : var.toString(), InfoVarDateTime.FORMAT.length());
        return run(var, () -> var.setText(text.getText()) ? null
                              : "Enter " + InfoVarDateTime.FORMAT + " from 1996-01-01 00:00 on, or nothing for unspecified.");
    }
}
