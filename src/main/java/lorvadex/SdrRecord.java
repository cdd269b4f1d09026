package lorvadex;

/**
 * One record of an SDR repository: the 5-byte header (record id, SDR version, record type,
 * length) and the body.
 */
public class SdrRecord
{
    protected final byte[] data;
    /** The record's ID string. */
    public String idString;

    protected SdrRecord(byte[] data)
    {
        this.data = data;
        this.idString = idString(data);
    }

    /** The record of the bytes, of the class its record type gives. */
    static SdrRecord create(byte[] data)
    {
        switch (data[3] & 0xff)
        {
            case 0x01:
                return new FullSensorRecord(data);
            case 0x02:
                return new CompactSensorRecord(data);
            case 0x03:
                return new EventOnlySensorRecord(data);
            case 0x11:
                return new FruRecord(data);
            default:
                return new SdrRecord(data);
        }
    }

    /** Offset of the ID string's type/length byte in a record of the type, or -1. */
    static int idStringOffset(int recordType)
    {
        switch (recordType)
        {
            case 0x01:
                return 47;
            case 0x02:
                return 31;
            case 0x03:
                return 16;
            case 0x11:
            case 0x12:
                return 15;
            default:
                return -1;
        }
    }

    /** The ID string of the record bytes (8-bit characters), "" when there is none. */
    static String idString(byte[] record)
    {
        int offset = idStringOffset(record[3] & 0xff);
        if (offset < 0 || offset >= record.length)
            return "";
        int length = Math.min(record[offset] & 0x1f, record.length - offset - 1);
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length && record[offset + 1 + i] != 0; i++)
            sb.append((char) (record[offset + 1 + i] & 0xff));
        return sb.toString();
    }

    protected final int unsigned(int index)
    {
        return data[index] & 0xff;
    }

    public int getRecordId()
    {
        return unsigned(0) | unsigned(1) << 8;
    }

    public int getRecordType()
    {
        return unsigned(3);
    }

    /** Entity id of a sensor record (byte 8); FruRecord has its own. */
    public int getEntityId()
    {
        return unsigned(8);
    }

    public int getEntityInstance()
    {
        return unsigned(9);
    }

    public String getName()
    {
        return idString;
    }
}
