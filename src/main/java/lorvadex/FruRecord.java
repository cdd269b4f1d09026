package lorvadex;

/**
 * A FRU device locator record (type 0x11): FRU id at byte 6, entity at 12 and 13.
 */
public final class FruRecord extends SdrRecord
{
    FruRecord(byte[] data)
    {
        super(data);
    }

    public int getFruId()
    {
        return unsigned(6);
    }

    @Override
    public int getEntityId()
    {
        return unsigned(12);
    }

    @Override
    public int getEntityInstance()
    {
        return unsigned(13);
    }

    public String getIdString()
    {
        return idString;
    }
}
