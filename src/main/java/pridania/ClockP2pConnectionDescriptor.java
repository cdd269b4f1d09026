package pridania;

import java.io.Serializable;

/** One clock point-to-point connection of a clock resource descriptor (record 0x2C), three bytes. */
class ClockP2pConnectionDescriptor extends FruInfo implements Serializable
{
    public ClockP2pConnectionDescriptor(int menuGroup, FruInfo parent)
    {
        super(0, parent);
        title = "Clock Connection Descriptor";
        description = "Local clock, remote clock and remote clock resource of one connection.";
    }

    @Override
    public void addFields()
    {
        parseRecord(new byte[3], 0, 3);
    }

    @Override
    public boolean parseRecord(byte[] data, int offset, int length)
    {
        InfoVarClockConnection connection = new InfoVarClockConnection("Clock Connection", true, "Local clock ID, remote clock ID and remote resource.");
        connection.read(data, offset);
        getFields().add(connection);
        setLength(3);
        return true;
    }

    /** Gives the connection field its local resource (the resource ID of the descriptor holding it). */
    final void assignResource(InfoVarInteger resource)
    {
        ((InfoVarClockConnection)getField(0)).setResource(resource);
    }

    @Override
    public int writeRecord(byte[] data, int offset)
    {
        return ((InfoVarClockConnection)getField(0)).write(data, offset);
    }
}
