/*
 * Holds four address bytes that are copied in from a record, edited as dotted-quad text and copied
 * back out at the same offset when the record is written.
 */
package pridania;

import java.io.Serializable;

/** An IPv4 address field (type 5), four bytes in network order. */
class InfoVarIP extends InfoVar implements Serializable
{
    private final byte[] address = new byte[4];

    InfoVarIP(String name, boolean editable, String description, byte[] data, int offset)
    {
        setType(5);
        setName(name);
        setEditable(editable);
        setDescription(description);
        if (data != null)
            System.arraycopy(data, offset, address, 0, 4);
    }

    final int write(byte[] data, int offset)
    {
        System.arraycopy(address, 0, data, offset, 4);
        return 4;
    }

    /** Takes a dotted quad; false (and no change) when the text is none. */
    final boolean setAddress(String text)
    {
        // The -1 limit keeps trailing empty parts, so 10.0.0. splits into four parts and then
        // fails on the empty one.
        String[] parts = text.trim().split("\\.", -1);
        if (parts.length != 4)
            return false;
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            if (!parts[i].matches("\\d{1,3}") || Integer.parseInt(parts[i]) > 255)
                return false;
            b[i] = (byte)Integer.parseInt(parts[i]);
        }
        // Parts are checked into a scratch array first, so a bad part leaves the stored address
        // unchanged.
        System.arraycopy(b, 0, address, 0, 4);
        return true;
    }

    @Override
    public String toString()
    {
        return String.format("%d.%d.%d.%d", address[0] & 0xff, address[1] & 0xff, address[2] & 0xff, address[3] & 0xff);
    }
}
