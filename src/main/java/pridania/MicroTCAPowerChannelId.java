/*
 * One power channel number: one byte read into a single editable field and written back from it. A
 * new entry starts as channel 0.
 */
package pridania;

import java.io.Serializable;

/** One power channel number of a power policy descriptor (record 0x25). */
class MicroTCAPowerChannelId extends FruInfo implements Serializable
{
    public MicroTCAPowerChannelId(int menuGroup, FruInfo parent)
    {
        super(0, parent);
        title = "Power Channel ID";
        description = "A power channel fed by the power module.";
    }

    @Override
    public void addFields()
    {
        // A new entry parses a zeroed byte, so it takes the same path as one that is read.
        parseRecord(new byte[1], 0, 1);
    }

    @Override
    public boolean parseRecord(byte[] data, int offset, int length)
    {
        addInteger("Power Channel Number", true, "Number of the power channel.", data, offset, 1, false);
        setLength(1);
        return true;
    }

    @Override
    public int writeRecord(byte[] data, int offset)
    {
        data[offset] = (byte)getIntValue(0);
        return 1;
    }
}
