package lorvadex;

/**
 * One IPMI message: the receive buffer of a datagram and, handed to
 * IpmiSession.sendRequest, the handle of a request that its answer is copied into.
 */
public final class IpmiMessage extends ReceivedMessage
{
    /** Length of the datagram in the buffer. */
    int length;
    /** Length of the IPMI message from rsSA/rqSA to the trailing checksum. */
    int messageLength;

    /* Request handle state, guarded by this object. */
    int netFn;
    int cmd;
    int sequence = -1;
    boolean bridged;
    boolean answered;
    boolean valid;
    long timeoutMillis;

    public IpmiMessage()
    {
        data = new byte[1024];
    }

    /** Forgets the last answer so the message can carry a new request. */
    public synchronized void clear()
    {
        answered = false;
        valid = false;
        length = 0;
        messageLength = 0;
        sequence = -1;
    }

    /** The message's network function (odd for responses). */
    public int getNetFn()
    {
        return getUnsignedByte(1) >> 2;
    }

    /** The command. */
    public int getMsgId()
    {
        return getUnsignedByte(5);
    }

    /** The IPMI message length with its 6 header bytes and the trailing checksum. */
    public int getLength()
    {
        return messageLength;
    }

    /** The completion code of a response. */
    public int getCompletionCode()
    {
        return messageLength > 7 ? getUnsignedByte(6) : 0xff;
    }
}
