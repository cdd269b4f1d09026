package pridania;

import java.io.Serializable;

/** A field whose value is one of a list of labelled values (type 12). */
class InfoVarMultipleChoice extends InfoVar implements Serializable
{
    private int value;
    private final ChoiceValueList choices;

    /** @param wide true for a two-byte value, as in InfoVarInteger */
    InfoVarMultipleChoice(String name, boolean wide, boolean editable, String description, int value, ChoiceValueList choices)
    {
        setType(12);
        setName(name);
        setEditable(editable);
        setDescription(description);
        setLength(wide ? 2 : 1);
        this.value = value;
        this.choices = choices;
    }

    public final int getValue()
    { return value; }

    public final void setValue(int value)
    { this.value = value; }

    final ChoiceValueList getChoices()
    { return choices; }

    /** The label of the value, or the value in hex when the list has no label for it. */
    @Override
    public String toString()
    {
        String label = choices.getLabel(value);
        return (label != null) ? label : String.format("0x%02x (unknown)", value);
    }
}
