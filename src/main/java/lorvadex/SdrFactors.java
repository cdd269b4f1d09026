package lorvadex;

/**
 * The conversion factors of a full sensor record: y = (M * x + B * 10^Bexp) * 10^Rexp, with x read
 * in the record's analog data format.
 */
public final class SdrFactors
{
    private int m = 1;
    private int b;
    private int bExp;
    private int rExp;
    private int analogFormat;

    /** Reads the factors from the sensor's full record (bytes 20 and 24-29). */
    public void load(ResourceEntry sensor)
    {
        byte[] r = sensor.getRecordData();
        analogFormat = (r[20] & 0xff) >> 6;
        m = signed((r[24] & 0xff) | (r[25] & 0xc0) << 2, 10);
        b = signed((r[26] & 0xff) | (r[27] & 0xc0) << 2, 10);
        rExp = signed((r[29] & 0xff) >> 4, 4);
        bExp = signed(r[29] & 0x0f, 4);
    }

    /** 0 unsigned, 1 one's complement, 2 two's complement, 3 no analog reading. */
    public int getAnalogFormat()
    {
        return analogFormat;
    }

    /**
     * Converts the reading's raw value. A hysteresis is a difference of readings, so it takes
     * no offset B.
     */
    public void convert(SensorValue reading, boolean hysteresis)
    {
        int x = reading.getRaw() & 0xff;
        if (analogFormat == 1 && x >= 0x80)
            x = x - 0xff;
        else if (analogFormat == 2)
            x = (byte) x;
        double y = (m * (double) x + (hysteresis ? 0 : b * Math.pow(10, bExp))) * Math.pow(10, rExp);
        reading.setConverted(y);
    }

    private static int signed(int value, int bits)
    {
        return value >= 1 << (bits - 1) ? value - (1 << bits) : value;
    }
}
