package lorvadex;

/**
 * A sensor reading: the raw byte from the device and, for an analog sensor, the value converted
 * with the sensor's SdrFactors.
 */
public final class SensorValue
{
    /** getValueType: the value is the raw integer. */
    public static final int INT = 1;
    /** getValueType: the value is converted. */
    public static final int FLOAT = 2;

    private int raw;
    private double value;
    private int valueType = INT;
    private boolean converted = true;

    /** Takes a new raw value; until it is converted the value is the raw integer. */
    public void setRaw(int raw)
    {
        this.raw = raw;
        this.value = raw;
        this.valueType = INT;
        this.converted = false;
    }

    public int getRaw()
    {
        return raw;
    }

    /** The raw value as read. */
    public int getRawValue()
    {
        return raw;
    }

    /** True after setRaw until convert sets the value. */
    public boolean needsConversion()
    {
        return !converted;
    }

    /** Sets the converted value. */
    void setConverted(double value)
    {
        this.value = value;
        this.valueType = FLOAT;
        this.converted = true;
    }

    /** INT or FLOAT. */
    public int getValueType()
    {
        return valueType;
    }

    public double getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return valueType == FLOAT ? String.format(java.util.Locale.ROOT, "%.2f", value) : Integer.toString(raw);
    }
}
