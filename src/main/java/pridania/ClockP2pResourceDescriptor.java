/*
 * Parses and writes one clock resource descriptor: a resource ID byte, a connection count byte,
 * then three bytes per connection, each parsed by its own ClockP2pConnectionDescriptor child
 * stored after the two fields. The written count comes from the number of children, not from field
 * 1. update copies that number into field 1 and hands the checksum update to the holding record,
 * so it has to run after connections are added or removed.
 */
package pridania;

import java.io.Serializable;

/**
 * Clock resource descriptor of the carrier clock point-to-point connectivity record 0x2C
 * (AMC.0): clock resource ID (bits 7:6 resource type, bits 3:0 device ID), connection count,
 * then one ClockP2pConnectionDescriptor child per connection.
 */
class ClockP2pResourceDescriptor extends FruInfo implements Serializable
{
    public ClockP2pResourceDescriptor(int menuGroup, FruInfo parent)
    {
        super(0, parent);
        title = "Clock Resource Descriptor";
        description = "A clock resource and its point-to-point clock connections.";
    }

    @Override
    public void addFields()
    {
        // Two zero bytes give a new descriptor resource ID 0 and no connections.
        parseRecord(new byte[2], 0, 2);
    }

    @Override
    public boolean parseRecord(byte[] data, int offset, int length)
    {
        addInteger("Clock Resource ID", true, "Bits 7:6: 00 on-carrier device, 01 AMC, 10 backplane; bits 3:0: device ID.", data, offset, 1, true);
        // The count is read before the loop so that it fixes both how many children are parsed and
        // the record length: 2 connections give 2 + 3 * 2 = 8 bytes, with the second connection at
        // offset + 5.
        int connections = data[offset + 1] & 0xff;
        addInteger("Clock Connection Count", false, "Number of clock connection descriptors.", data, offset + 1, 1, false);
        for (int i = 0; i < connections; i++)
        {
            ClockP2pConnectionDescriptor connection = new ClockP2pConnectionDescriptor(0, this);
            connection.setIndex(i + 1);
            connection.readBytes(data, offset + 2 + 3 * i, 3);
            getFields().add(connection);
        }
        setLength(2 + 3 * connections);
        return true;
    }

    /** The resource ID field (index 0). */
    final InfoVarInteger getResourceVar(int index)
    {
        return (InfoVarInteger)getField(index);
    }

    @Override
    public int writeRecord(byte[] data, int offset)
    {
        data[offset] = (byte)getIntValue(0);
        data[offset + 1] = (byte)getChildren().size();
        int pos = offset + 2;
        // Each child writes its three bytes in storage order, and pos advances by the count it
        // returns.
        for (FruInfo connection : getChildren())
            pos += connection.writeBytes(data, pos);
        return pos - offset;
    }

    @Override
    public void update()
    {
        setIntValue(1, getChildren().size());
        updateChecksum();
    }

    @Override
    public PopupEntry[] createPopupEntries()
    {
        return new PopupEntry[] { new PopupEntry("Remove " + getName(), 2, null, 0, 0),
                                  new PopupEntry("Add clock connection", 1, "ClockP2pConnectionDescriptor", 0, 80) };
    }
}
