/*
 * Reads a full sensor record's fields at fixed offsets through SdrRecord's unsigned helper; sensor
 * and reading types sit at 12 and 13, two bytes later than in the event-only record.
 */
package lorvadex;

/**
 * A full sensor record (type 0x01).
 */
public class FullSensorRecord extends SdrRecord
{
    FullSensorRecord(byte[] data)
    {
        super(data);
    }

    public int getSensorNumber()
    {
        return unsigned(7);
    }

    public int getOwnerLun()
    {
        return unsigned(6) & 0x03;
    }

    public int getSensorType()
    {
        return unsigned(12);
    }

    public int getReadingType()
    {
        return unsigned(13);
    }

    public int getUnitType()
    {
        return unsigned(21);
    }
}
