/*
 * Builds, parses and writes the chassis info area with the info-area helpers of FruInfo: version
 * and length become fields 0 and 1, the chassis type field 2, then the named and custom
 * type/length fields, with the checksum as the last field. writeInfoArea writes the chassis type
 * as its one fixed byte and stores the new length and checksum.
 */
package pridania;

import java.io.Serializable;

/**
 * Chassis Info Area (IPMI FRU storage definition, section 10): version, length, chassis type,
 * part number, serial number, custom fields, C1h, padding and checksum.
 */
class ChassisInfoArea extends FruInfo implements Serializable
{
    private static final String[] NAMES = { "Chassis Part Number", "Chassis Serial Number" };

    public ChassisInfoArea(int offset, FruInfo parent)
    {
        super(offset, parent);
        title = "Chassis Info Area";
        description = "Chassis Info Area: chassis type, part and serial number.";
    }

    @Override
    public void addFields()
    {
        // Null data takes the new-area path of each helper, which gives version 1 and empty named
        // fields.
        parseRecord(null, 0, 0);
    }

    @Override
    public boolean parseRecord(byte[] data, int offset, int length)
    {
        int areaLength = beginInfoArea(data, offset);
        if (areaLength < 0)
            return false;
        addInteger("Chassis Type", true, "Chassis type (SMBIOS; 17h = rack mount chassis).", data, offset + 2, 1, true);
        // A new area reads its type as 0, so it is set to 17h here.
        if (data == null)
            setIntValue(2, 0x17);
        // The type/length fields start after the version, length and type bytes and must end
        // before the last byte of the area, which holds the checksum.
        return addTypeLengthFields(data, offset + 3, offset + areaLength, NAMES);
    }

    @Override
    public int writeRecord(byte[] data, int offset)
    {
        return writeInfoArea(data, offset, (byte)getIntValue(2));
    }
}
