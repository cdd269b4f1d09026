package pridania;

import java.io.ByteArrayOutputStream;

import lorvadex.ThreadUtil;

/** Builds FRU images byte by byte from the FRU storage definition, the way another tool would. */
public final class FruImages
{
    private FruImages()
    {
    }

    static byte[] bytes(int... values)
    {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte)values[i];
        return b;
    }

    static byte[] cat(byte[]... parts)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts)
            out.writeBytes(p);
        return out.toByteArray();
    }

    /** A type/length field: encoding in bits 7:6, then the data bytes. */
    static byte[] tl(int encoding, byte[] data)
    {
        return cat(bytes(encoding << 6 | data.length), data);
    }

    static byte[] ascii(String s)
    {
        return tl(3, s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /** An info area: version 1, length, the content, C1h, zero padding and the checksum. */
    static byte[] area(byte[] content)
    {
        int size = (2 + content.length + 1 + 1 + 7) / 8 * 8;
        byte[] a = new byte[size];
        a[0] = 1;
        a[1] = (byte)(size / 8);
        System.arraycopy(content, 0, a, 2, content.length);
        a[2 + content.length] = (byte)0xc1;
        a[size - 1] = (byte)ThreadUtil.checksum(a, 0, size - 1);
        return a;
    }

    /** A multi-record with header; a PICMG record when picmgId >= 0. */
    static byte[] record(int type, int picmgId, boolean last, byte[] body)
    {
        if (picmgId >= 0)
            body = cat(bytes(0x5a, 0x31, 0x00, picmgId, 0), body);
        byte[] r = cat(bytes(type, last ? 0x82 : 0x02, body.length, ThreadUtil.checksum(body, 0, body.length), 0), body);
        r[4] = (byte)ThreadUtil.checksum(r, 0, 4);
        return r;
    }

    /** A whole image: common header, then the areas given (null = absent), in area order. */
    static byte[] image(byte[] internal, byte[] chassis, byte[] board, byte[] product, byte[] multi)
    {
        byte[][] areas = { internal, chassis, board, product, multi };
        byte[] header = new byte[8];
        header[0] = 1;
        int offset = 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 5; i++)
            if (areas[i] != null)
            {
                header[i + 1] = (byte)(offset / 8);
                out.writeBytes(areas[i]);
                offset += areas[i].length;
            }
        header[7] = (byte)ThreadUtil.checksum(header, 0, 7);
        return cat(header, out.toByteArray());
    }

    /** A carrier FRU: every area, and the records 0x22, 0x25, 0x26, 0x18, 0x2C, 0x20 and two kept as bytes. */
    public static byte[] carrier()
    {
        byte[] internal = bytes(1, 0xde, 0xad, 0xbe, 0xef, 0, 0, 0);
        byte[] chassis = area(cat(bytes(0x17), ascii("CH-100"), tl(1, bytes(0x12, 0xb3, 0xca))));
        byte[] board = area(cat(bytes(0, 0x20, 0x1a, 0x20), tl(2, bytes(0x29, 0xdc, 0xa6)), ascii("Carrier Board"),
                                ascii("SN0001"), ascii("PN-77"), tl(3, new byte[0]), ascii("custom")));
        byte[] product = area(cat(bytes(0), ascii("Maker"), ascii("uTCA Carrier"), ascii("P-1"), ascii("1.0"),
                                  ascii("S-9"), ascii("tag"), tl(0, bytes(1, 2))));
        byte[] multi = cat(
            record(0xc0, 0x22, false, bytes(0, 0x02, 1, 0x0a, 1, 1, 0x10, 0, 0x20, 0,  1, 0x07, 2, 1, 0x30, 0, 0x40, 0)),
            record(0xc0, 0x25, false, bytes(1, 1, 100, 0, 0, 2, 3, 5)),
            record(0xc0, 0x26, false, bytes(5, 2, 7, 1, 5, 80, 0x4a, 0x40, 0x0a, 1, 1, 30, 0, 0)),
            record(0xc0, 0x18, false, bytes(0x83, 1, 0x85, 0x62, 0)),
            record(0xc0, 0x2c, false, bytes(1, 0x41, 1, 2, 3, 0x82)),
            record(0xc0, 0x20, false, bytes(1, 0x02, 0x01, 0x40, 0)),
            record(0xc0, 0x28, false, bytes(9, 8, 7)),
            record(0x01, -1, true, bytes(1, 2, 3, 4)));
        return image(internal, chassis, board, product, multi);
    }
}
