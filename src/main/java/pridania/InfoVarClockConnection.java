package pridania;

import java.io.Serializable;

/**
 * One clock point-to-point connection (AMC.0 clock connection descriptor, type 11): local clock
 * ID, remote clock ID and the remote clock resource ID (bits 7:6 resource type, bits 3:0 device
 * ID). The local resource comes from the resource descriptor holding the connection.
 */
class InfoVarClockConnection extends InfoVar implements Serializable
{
    static final String[] RESOURCE_TYPES = { "On-Carrier Device", "AMC", "Backplane", "Reserved" };
    private int localClock, remoteClock, remoteResource;
    private InfoVarInteger resource;

    InfoVarClockConnection(String name, boolean editable, String description)
    {
        setType(11);
        setName(name);
        setEditable(editable);
        setDescription(description);
    }

    /** The resource ID field of the local clock resource. */
    final void setResource(InfoVarInteger resource)
    { this.resource = resource; }

    final int getLocalClock()
    { return localClock; }

    final void setLocalClock(int v)
    { localClock = v & 0xff; }

    final int getRemoteClock()
    { return remoteClock; }

    final void setRemoteClock(int v)
    { remoteClock = v & 0xff; }

    final int getRemoteType()
    { return (remoteResource >> 6) & 3; }

    final int getRemoteDevice()
    { return remoteResource & 0x0f; }

    final void setRemote(int type, int device)
    { remoteResource = ((type & 3) << 6) | (device & 0x0f); }

    final void read(byte[] data, int offset)
    {
        localClock = data[offset] & 0xff;
        remoteClock = data[offset + 1] & 0xff;
        remoteResource = data[offset + 2] & 0xff;
    }

    final int write(byte[] data, int offset)
    {
        data[offset] = (byte)localClock;
        data[offset + 1] = (byte)remoteClock;
        data[offset + 2] = (byte)remoteResource;
        return 3;
    }

    /** A clock resource ID as "<type> <device>". */
    static String describeResource(int resourceId)
    {
        return RESOURCE_TYPES[(resourceId >> 6) & 3] + " " + (resourceId & 0x0f);
    }

    @Override
    public String toString()
    {
        String local = (resource != null) ? describeResource(resource.getValue()) : "local";
        return String.format("%s clock %d -> %s clock %d", local, localClock, describeResource(remoteResource), remoteClock);
    }
}
