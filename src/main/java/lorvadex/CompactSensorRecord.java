package lorvadex;

/**
 * A compact sensor record (type 0x02). Up to its units (byte 22) it has the full record's layout;
 * then the sharing bytes follow: 23 the share count (bits 3-0) and ID string modifier type
 * (bits 5-4), 24 the modifier offset (bits 6-0).
 */
public final class CompactSensorRecord extends FullSensorRecord
{
    private int shareCount;
    private int modifierType;
    private int modifierOffset;

    CompactSensorRecord(byte[] data)
    {
        super(data);
    }

    /** Reads the sharing bytes. */
    public void decodeSharing()
    {
        shareCount = unsigned(23) & 0x0f;
        modifierType = (unsigned(23) >> 4) & 0x03;
        modifierOffset = unsigned(24) & 0x7f;
    }

    public int getShareCount()
    {
        return shareCount;
    }

    /** 0 numeric, 1 alphabetic. */
    public int getModifierType()
    {
        return modifierType;
    }

    public int getModifierOffset()
    {
        return modifierOffset;
    }
}
