/*
 * Reads an event-only sensor record's fields at fixed offsets through SdrRecord's unsigned helper.
 */
package lorvadex;

/**
 * An event-only sensor record (type 0x03).
 */
public final class EventOnlySensorRecord extends SdrRecord
{
    EventOnlySensorRecord(byte[] data)
    {
        super(data);
    }

    public int getSensorNumber()
    {
        return unsigned(7);
    }

    public int getOwnerLun()
    {
        // Keeps the low two bits of offset 6, so 0x21 gives 1.
        return unsigned(6) & 0x03;
    }

    public int getSensorType()
    {
        return unsigned(10);
    }

    public int getReadingType()
    {
        return unsigned(11);
    }
}
