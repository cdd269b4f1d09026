package pridania;

import java.io.Serializable;

/**
 * Internal Use Area (IPMI FRU storage definition, section 9): format version, then data up to the
 * next area. It has no length byte; it is written padded with zeros to a multiple of 8 bytes.
 */
class InternalUseArea extends FruInfo implements Serializable
{
    public InternalUseArea(int offset, FruInfo parent)
    {
        super(offset, parent);
        title = "Internal Use Area";
        description = "Internal Use Area: format version and data for the device's own use.";
    }

    @Override
    public void addFields()
    {
        parseRecord(null, 0, 1);
    }

    /** length is the distance to the next area (clamped to the data), the version byte included. */
    @Override
    public boolean parseRecord(byte[] data, int offset, int length)
    {
        if (data != null)
            length = Math.max(1, Math.min(length, data.length - offset));
        addInteger("Format Version", false, "Format version of the area (01h).", data, offset, 1, true);
        if (data == null)
            setIntValue(0, 1);
        getFields().add(new InfoVarByte("Internal Use Data", true, "Data for the device's own use.", data, offset + 1, length - 1));
        setLength(length);
        return true;
    }

    @Override
    public int writeRecord(byte[] data, int offset)
    {
        int start = offset;
        data[offset++] = (byte)getIntValue(0);
        offset += ((InfoVarByte)getField(1)).write(data, offset);
        while ((offset - start) % 8 != 0)
            data[offset++] = 0;
        return offset - start;
    }
}
