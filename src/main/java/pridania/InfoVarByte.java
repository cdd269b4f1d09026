package pridania;

import java.io.Serializable;

/** A field of raw bytes (type 4), edited in the binary editor; its length may change. */
class InfoVarByte extends InfoVar implements Serializable
{
    private byte[] bytes;

    InfoVarByte(String name, boolean editable, String description, byte[] data, int offset, int count)
    {
        setType(4);
        setName(name);
        setEditable(editable);
        setDescription(description);
        bytes = new byte[Math.max(0, count)];
        if (data != null)
            System.arraycopy(data, offset, bytes, 0, bytes.length);
    }

    public final byte[] getBytes()
    { return bytes.clone(); }

    public final void setBytes(byte[] bytes)
    { this.bytes = (bytes == null) ? new byte[0] : bytes.clone(); }

    /** Writes the bytes at offset and returns their number. */
    final int write(byte[] data, int offset)
    {
        System.arraycopy(bytes, 0, data, offset, bytes.length);
        return bytes.length;
    }

    /** The first 16 bytes in hex, then the byte count. */
    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < Math.min(16, bytes.length); i++)
            s.append(String.format("%02x ", bytes[i] & 0xff));
        if (bytes.length > 16)
            s.append("... ");
        return s.append('(').append(bytes.length).append(bytes.length == 1 ? " byte)" : " bytes)").toString();
    }
}
