package pridania;

import java.io.Serializable;

/**
 * An integer field, shown in decimal (type 0) or hexadecimal (type 1). The field editor accepts
 * values from 0 to the maximum value.
 */
class InfoVarInteger extends InfoVar implements Serializable
{
    private int value;
    private int defaultValue;
    private int maxValue = 0xffff;

    InfoVarInteger()
    {
        setBaseType(0);
        setType(0);
    }

    /**
     * @param bitOffset position of the value within its byte
     * @param format 0 = decimal, 1 = hexadecimal
     * @param wide true for a two-byte value (0..65535), else one byte (0..255)
     */
    InfoVarInteger(String name, int bitOffset, int format, boolean wide, boolean editable, String description, int value)
    {
        this();
        setName(name);
        setBitOffset(bitOffset);
        setType(format == 1 ? 1 : 0);
        setEditable(editable);
        setDescription(description);
        maxValue = wide ? 0xffff : 0xff;
        this.value = value;
        this.defaultValue = value;
    }

    public final int getValue()
    { return value; }

    public final void setValue(int value)
    { this.value = value; }

    public final void setDefaultValue(int defaultValue)
    { this.defaultValue = defaultValue; }

    public final int getMaxValue()
    { return maxValue; }

    public final void setMaxValue(int maxValue)
    { this.maxValue = maxValue; }

    /** Reads decimal or 0x hexadecimal text; null when it is no number in 0..maxValue. */
    final Integer parse(String text)
    {
        try
        {
            String t = text.trim().toLowerCase();
            long v = t.startsWith("0x") ? Long.parseLong(t.substring(2), 16) : Long.parseLong(t); // a leading 0 is no octal
            return (v >= 0 && v <= (maxValue & 0xffffffffL)) ? Integer.valueOf((int)v) : null;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    @Override
    public String toString()
    {
        if (getType() != 1)
            return Integer.toString(value);
        int digits = (maxValue > 0xffff || maxValue < 0) ? 6 : (maxValue > 0xff ? 4 : 2);
        return String.format("0x%0" + digits + "x", value);
    }
}
