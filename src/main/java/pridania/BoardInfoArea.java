/*
 * Reads and writes the Board Info Area. parseRecord takes the area length from beginInfoArea, adds
 * the language code, the three-byte manufacturing minutes and the type/length fields named in
 * NAMES. writeRecord reads the values back from the fields by index and passes them to
 * writeInfoArea. addFields builds the field list without data.
 */
package pridania;

import java.io.Serializable;

/**
 * Board Info Area (IPMI FRU storage definition, section 11): version, length, language code,
 * manufacturing date/time, manufacturer, product name, serial number, part number, FRU file ID,
 * custom fields, C1h, padding and checksum.
 */
class BoardInfoArea extends FruInfo implements Serializable
{
    private static final String[] NAMES = { "Board Manufacturer", "Board Product Name", "Board Serial Number",
                                            "Board Part Number", "FRU File ID" };

    public BoardInfoArea(int offset, FruInfo parent)
    {
        super(offset, parent);
        title = "Board Info Area";
        description = "Board Info Area: manufacturing date, manufacturer, name, serial and part number.";
    }

    @Override
    public void addFields()
    {
        // With null data the date is set to 0 minutes rather than read from the array.
        parseRecord(null, 0, 0);
    }

    @Override
    public boolean parseRecord(byte[] data, int offset, int length)
    {
        int areaLength = beginInfoArea(data, offset);
        if (areaLength < 0)
            return false;
        addInteger("Language Code", true, "Language code (0 = English).", data, offset + 2, 1, false);
        // Little-endian 24-bit count: bytes 0x10, 0x27, 0x00 give 0x002710 = 10000 minutes.
        int minutes = (data == null) ? 0 : (data[offset + 3] & 0xff) | (data[offset + 4] & 0xff) << 8 | (data[offset + 5] & 0xff) << 16;
        getFields().add(new InfoVarDateTime("Mfg. Date / Time", true, "Manufacturing date and time (GMT); empty = unspecified.", minutes));
        return addTypeLengthFields(data, offset + 6, offset + areaLength, NAMES);
    }

    @Override
    public int writeRecord(byte[] data, int offset)
    {
        int minutes = ((InfoVarDateTime)getField(3)).getValue();
        // Mirrors the parse: the byte casts keep the low 8 bits, so 10000 minutes is written as
        // 0x10, 0x27, 0x00.
        return writeInfoArea(data, offset, (byte)getIntValue(2), (byte)minutes, (byte)(minutes >> 8), (byte)(minutes >> 16));
    }
}
