package pridania;

import java.io.Serializable;

/**
 * Product Info Area (IPMI FRU storage definition, section 12): version, length, language code,
 * manufacturer, product name, part/model number, version, serial number, asset tag, FRU file ID,
 * custom fields, C1h, padding and checksum.
 */
class ProductInfoArea extends FruInfo implements Serializable
{
    private static final String[] NAMES = { "Manufacturer Name", "Product Name", "Product Part/Model Number",
                                            "Product Version", "Product Serial Number", "Asset Tag", "FRU File ID" };

    public ProductInfoArea(int offset, FruInfo parent)
    {
        super(offset, parent);
        title = "Product Info Area";
        description = "Product Info Area: manufacturer, name, part number, version, serial number and asset tag.";
    }

    @Override
    public void addFields()
    {
        parseRecord(null, 0, 0);
    }

    @Override
    public boolean parseRecord(byte[] data, int offset, int length)
    {
        int areaLength = beginInfoArea(data, offset);
        if (areaLength < 0)
            return false;
        addInteger("Language Code", true, "Language code (0 = English).", data, offset + 2, 1, false);
        return addTypeLengthFields(data, offset + 3, offset + areaLength, NAMES);
    }

    @Override
    public int writeRecord(byte[] data, int offset)
    {
        return writeInfoArea(data, offset, (byte)getIntValue(2));
    }
}
