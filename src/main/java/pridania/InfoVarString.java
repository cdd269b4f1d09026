package pridania;

import java.io.Serializable;

/**
 * A FRU type/length field (IPMI FRU storage definition, section 13): one type/length byte (bits
 * 7:6 the encoding, bits 5:0 the number of data bytes, at most 63), then the data bytes. The
 * encodings are binary, BCD plus (0-9, space, dash, period), 6-bit packed ASCII (20h-5Fh, four
 * characters in three bytes) and 8-bit ASCII (Latin-1). The bytes are kept as read, so a field
 * that is not edited is written back unchanged.
 */
class InfoVarString extends InfoVar implements Serializable
{
    static final int BINARY = 0, BCD_PLUS = 1, SIX_BIT = 2, EIGHT_BIT = 3;
    static final String[] ENCODING_NAMES = { "Binary", "BCD plus", "6-bit ASCII", "8-bit ASCII" };
    private static final int[] TYPES = { 10, 8, 7, 6 };
    private static final String BCD_CHARS = "0123456789 -.???";
    static final int MAX_BYTES = 63;

    private int encoding = EIGHT_BIT;
    private byte[] bytes = new byte[0];

    InfoVarString(String name, boolean editable, String description)
    {
        setBaseType(3);
        setType(TYPES[encoding]);
        setName(name);
        setEditable(editable);
        setDescription(description);
    }

    final int getEncoding()
    { return encoding; }

    /** Reads the type/length byte and its data at offset; returns the bytes used. */
    final int read(byte[] data, int offset)
    {
        int typeLength = data[offset] & 0xff;
        encoding = typeLength >> 6;
        setType(TYPES[encoding]);
        bytes = new byte[typeLength & 0x3f];
        System.arraycopy(data, offset + 1, bytes, 0, bytes.length);
        return 1 + bytes.length;
    }

    /** Writes the type/length byte and the data at offset; returns the bytes written. */
    final int write(byte[] data, int offset)
    {
        data[offset] = (byte)((encoding << 6) | bytes.length);
        System.arraycopy(bytes, 0, data, offset + 1, bytes.length);
        return 1 + bytes.length;
    }

    /** The most characters a text of the encoding can have in 63 bytes. */
    static int maxChars(int encoding)
    {
        switch (encoding)
        {
            case BINARY: return 3 * MAX_BYTES;      // hex pairs with spaces
            case BCD_PLUS: return 2 * MAX_BYTES;
            case SIX_BIT: return MAX_BYTES * 4 / 3;
            default: return MAX_BYTES;
        }
    }

    /**
     * Encodes text with the encoding and keeps it.
     * @return null when done, else why the text cannot be encoded (the field is then unchanged)
     */
    final String setText(String text, int encoding)
    {
        byte[] b;
        switch (encoding)
        {
            case BINARY:
                String hex = text.replaceAll("\\s", "");
                if (!hex.matches("([0-9a-fA-F]{2})*"))
                    return "Binary data is written as pairs of hex digits.";
                b = new byte[hex.length() / 2];
                for (int i = 0; i < b.length; i++)
                    b[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                break;
            case BCD_PLUS:
                b = new byte[(text.length() + 1) / 2];
                for (int i = 0; i < text.length(); i++)
                {
                    int digit = BCD_CHARS.indexOf(text.charAt(i));
                    if (digit < 0 || digit > 12)
                        return "BCD plus holds only digits, space, '-' and '.'.";
                    b[i / 2] |= (i % 2 == 0) ? digit << 4 : digit;
                }
                if (text.length() % 2 == 1)
                    b[b.length - 1] |= 0x0a; // pad with a space
                break;
            case SIX_BIT:
                b = new byte[(text.length() * 6 + 7) / 8];
                for (int i = 0; i < text.length(); i++)
                {
                    int c = text.charAt(i) - 0x20;
                    if (c < 0 || c > 0x3f)
                        return "6-bit ASCII holds only upper case letters, digits, space and !\"#$%&'()*+,-./:;<=>?@[\\]^_.";
                    int bit = 6 * i;
                    b[bit / 8] |= (byte)(c << (bit % 8));
                    if (bit % 8 > 2)
                        b[bit / 8 + 1] |= (byte)(c >> (8 - bit % 8));
                }
                break;
            default:
                b = new byte[text.length()];
                for (int i = 0; i < b.length; i++)
                {
                    if (text.charAt(i) > 0xff)
                        return "8-bit ASCII holds only Latin-1 characters.";
                    b[i] = (byte)text.charAt(i);
                }
                if (b.length == 1)
                    return "A single character cannot be 8-bit ASCII (C1h marks the end of the fields); use 6-bit ASCII.";
                break;
        }
        if (b.length > MAX_BYTES)
            return "The text needs " + b.length + " bytes; a field holds at most " + MAX_BYTES + ".";
        this.encoding = encoding;
        setType(TYPES[encoding]);
        bytes = b;
        return null;
    }

    /** The decoded text (binary data as hex pairs). */
    final String getText()
    {
        StringBuilder s = new StringBuilder();
        switch (encoding)
        {
            case BINARY:
                for (byte b : bytes)
                    s.append(s.length() > 0 ? " " : "").append(String.format("%02x", b & 0xff));
                break;
            case BCD_PLUS:
                for (byte b : bytes)
                    s.append(BCD_CHARS.charAt((b >> 4) & 0x0f)).append(BCD_CHARS.charAt(b & 0x0f));
                break;
            case SIX_BIT:
                for (int i = 0; i < bytes.length * 8 / 6; i++)
                {
                    int bit = 6 * i;
                    int c = (bytes[bit / 8] & 0xff) >> (bit % 8);
                    if (bit % 8 > 2)
                        c |= (bytes[bit / 8 + 1] & 0xff) << (8 - bit % 8);
                    s.append((char)(0x20 + (c & 0x3f)));
                }
                break;
            default:
                for (byte b : bytes)
                    s.append((char)(b & 0xff));
                break;
        }
        return s.toString();
    }

    @Override
    public String toString()
    { return getText(); }
}
