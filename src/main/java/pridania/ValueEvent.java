package pridania;

import java.util.EventObject;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A change of the value field of a PowerChannel or PowerModule (the event source). Text inserted or
 * removed changes the value; an attribute change does not.
 */
class ValueEvent extends EventObject
{
    private final boolean valueChanged;

    ValueEvent(Object source, boolean valueChanged)
    {
        super(source);
        this.valueChanged = valueChanged;
    }

    public final boolean isValueChanged()
    {
        return valueChanged;
    }

    /**
     * A document listener that hands the changes of a value field to listener as events of source.
     * They are handed on after the document's own notification, so the listener may set the text.
     */
    static DocumentListener relay(final Object source, final ValueEventListener listener)
    {
        return new DocumentListener()
        {
            private void fire(boolean changed)
            {
                SwingUtilities.invokeLater(() -> listener.valueChanged(new ValueEvent(source, changed)));
            }

            public void insertUpdate(DocumentEvent e)
            { fire(true); }

            public void removeUpdate(DocumentEvent e)
            { fire(true); }

            public void changedUpdate(DocumentEvent e)
            { fire(false); }
        };
    }
}
