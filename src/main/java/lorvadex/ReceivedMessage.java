package lorvadex;

/**
 * A view of a received IPMI message: index 0 is the responder's answer rqSA, 6 the completion code,
 * 7 and on the response data (for Read FRU Data: 7 the count, 8 and on the bytes read).
 */
public class ReceivedMessage
{
    protected byte[] data = new byte[0];
    protected int offset;

    /** The byte at index as a value in 0..255. */
    public int getUnsignedByte(int index)
    {
        return data[offset + index] & 0xff;
    }

    /** The whole buffer the message sits in. */
    public byte[] getData()
    {
        return data;
    }

    /** Where the message starts in getData(). */
    public int getDataOffset()
    {
        return offset;
    }
}
