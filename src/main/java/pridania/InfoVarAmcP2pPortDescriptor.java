package pridania;

import debug.DebugLog;

import java.io.Serializable;

import lorvadex.ThreadUtil;

/**
 * An InfoVarAmcP2pPortDescriptor object holds the information of a single
 * AMC point-to-point port descriptor.
 * <p>
 */
class InfoVarAmcP2pPortDescriptor extends InfoVar implements Serializable
{
    private int                 encodedValue = 0,
                                localPort = 0,
                                remotePort = 0,
                                remoteId = 0;
    private boolean             isAmc = false;
    /**
     * Indexed by remoteId when the remote end is not an AMC. It has 16 entries; a remoteId of 16
     * or more is shown as its number.
     */
    private final static String REMOTE_NAMES[];

    static
    {
        REMOTE_NAMES = new String[]
        {
            "MCH 1/Fabric A",
            "MCH 1/Fabric B",
            "MCH 1/Fabric C",
            "MCH 1/Fabric D",

            "MCH 1/Fabric E",
            "MCH 1/Fabric F",
            "MCH 1/Fabric G",
            "MCH 1/Fabric H",

            "MCH 2/Fabric A",
            "MCH 2/Fabric B",
            "MCH 2/Fabric C",
            "MCH 2/Fabric D",

            "MCH 2/Fabric E",
            "MCH 2/Fabric F",
            "MCH 2/Fabric G",
            "MCH 2/Fabric H"
        };
    }

    /**
     * A descriptor shows its own type, "Point to point Port Descriptor".
     */
    InfoVarAmcP2pPortDescriptor()
    {
        setType(9);
    }

    /**
     * Get string representation of channel descriptor.
     * @return String consisting of local port, right arrow and
     * remote port.
     */
    @Override
    public String toString()
    {
        StringBuilder   s = new StringBuilder();

        // Non-AMC names come from REMOTE_NAMES[remoteId] (an ID past its end is printed as a
        // number); for an AMC, remoteId is printed as the slot number.
        if (isAmc)
            s.append(String.format("local Port %d -> AMC slot %d, port %d", localPort, remoteId, remotePort));
        else if (remoteId < REMOTE_NAMES.length)
            s.append(String.format("local Port %d -> %s", localPort, REMOTE_NAMES[remoteId]));
        else
            s.append(String.format("local Port %d -> remote ID %d", localPort, remoteId));
        return s.toString();
    }

    /**
     * Set the local port number of this descriptor.
     *
     * @param newLocalPort local port number
     */
    public final void setLocalPort(int newLocalPort)
    { localPort = newLocalPort; }

    /**
     * Get the local port number of this descriptor.
     * <p>
     * @return local port number.
     */
    public final int getLocalPort()
    { return localPort; }


    /**
     * Set the remote port number of this descriptor.
     *
     * @param remotePort remote port number
     */
    public final void setRemotePort(int remotePort)
    { this.remotePort = remotePort; }

    /**
     * Get the remote port number of this descriptor.
     * <p>
     * @return remote port number.
     */
    public final int getRemotePort()
    { return remotePort; }


    public final void setRemoteId(int remoteId)
    { this.remoteId = remoteId; }

    public final int getRemoteId()
    { return remoteId; }


    /**
     * Set whether the remote end of this descriptor is an AMC.
     * <p>
     * @param newIsAmc assignment true or false
     */
    public final void setAmc(boolean newIsAmc)
    { isAmc = newIsAmc; }

    public final boolean isAmc()
    { return isAmc; }

    /**
     * Read the descriptor from three bytes of the given byte array.
     * <p>
     * @param b ByteArray to read channel descriptor data from.
     * @param offset position within the byte array to start reading.
     */
    public final void readDescriptor(byte[] b, int offset)
    {
        if (DebugLog.isEnabled(debugFlag))
            ThreadUtil.hexDump("readAmcP2pPortDescriptor", b, offset, 3);
        // The three bytes are little-endian, giving a 24-bit value. Bits 18 to 23 are not read
        // into any field.
        encodedValue =
                        ThreadUtil.toUnsigned(b[offset])
                        | (ThreadUtil.toUnsigned(b[offset+1]) << 8)
                        | (ThreadUtil.toUnsigned(b[offset+2]) << 16);
        // Layout: local port in bits 13 to 17, remote port in bits 8 to 12, AMC flag in bit 7,
        // remote ID in bits 0 to 6. Each port has a range of 0 to 31 and the ID 0 to 127.
        localPort = (encodedValue & 0x3e000) >> 13;
        remotePort = (encodedValue & 0x1f00) >> 8;
        remoteId = encodedValue & 0x7f;
        isAmc = (encodedValue & 0x80) != 0;
        if (DebugLog.isEnabled(debugFlag))
            DebugLog.printf("readAmcP2pPortDescriptor: localPort = %d remotePort = %d remoteId = %d, isAmc = %s\n",
                    localPort, remotePort, remoteId, isAmc?"t":"f");
    }

    /**
     * Write the descriptor as three bytes into the given byte array.
     * <p>
     * @param b ByteArray to write channel descriptor data to.
     * @param offset position within the byte array to start writing.
     */
    public final void writeDescriptor(byte[] b, int offset)
    {
        // Encoding starts from zero, so bits 18 to 23 of a read value are not preserved.
        // Out-of-range fields are cut by their masks.
        encodedValue = 0;
        encodedValue |= ((localPort << 13) & 0x3e000);
        encodedValue |= ((remotePort << 8) & 0x1f00);
        encodedValue |= remoteId & 0x7f;
        if (isAmc)
            encodedValue |= 0x80;
        // Example: local port 3, remote port 2, remote ID 5 with isAmc set gives 0x6285, written
        // as 0x85, 0x62, 0x00.
        b[offset] = (byte) encodedValue;
        b[offset+1] = (byte) (encodedValue >> 8);
        b[offset+2] = (byte) (encodedValue >> 16);
        if (DebugLog.isEnabled(debugFlag))
            DebugLog.printf("   writeAmcP2pPortDescriptor(offset=%04d): 0x%02x 0x%02x 0x%02x\n",
                    offset, b[offset], b[offset+1], b[offset+2]);
    }
}
