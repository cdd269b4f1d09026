/*
 * Maps the six descriptor bytes to seven fields, splitting bytes 4 and 5 into bit fields on read
 * and packing them back on write. Field index i in writeRecord is the i-th field that parseRecord
 * adds, so the two methods must keep the same field order.
 */
package pridania;

import java.io.Serializable;

/**
 * Carrier activation and power descriptor of record 0x26 (MTCA.0), six bytes: site type, site
 * number, power channel, maximum channel current (0.1 A), activation control (bits 7:6) with
 * power delay (bits 5:0, 0.1 s), deactivation control (bits 7:6).
 */
class MicroTCACarrierActivationDescriptor extends FruInfo implements Serializable
{
    public MicroTCACarrierActivationDescriptor(int menuGroup, FruInfo parent)
    {
        super(0, parent);
        title = "Carrier Activation Descriptor";
        description = "Activation and power of one site: its power channel, current and activation control.";
    }

    @Override
    public void addFields()
    {
        // A new descriptor is parsed from default bytes, so new and read descriptors take the same
        // path.
        parseRecord(new byte[] { 7, 1, 0, 0, 0, 0 }, 0, 6);
    }

    @Override
    public boolean parseRecord(byte[] data, int offset, int length)
    {
        getFields().add(new InfoVarMultipleChoice("Site Type", false, true, "Site type of the FRU.", data[offset] & 0xff, getSiteTypeCode()));
        addInteger("Site Number", true, "Site number of the FRU.", data, offset + 1, 1, false);
        addInteger("Power Channel", true, "Power channel feeding the site.", data, offset + 2, 1, false);
        addInteger("Maximum Channel Current", true, "Maximum current of the channel, in 0.1 A.", data, offset + 3, 1, false);
        // Shifting the byte sign-extends it, so the mask in addBits keeps only the wanted bits;
        // 0xC5 gives activation control 3 and power delay 5.
        addBits("Activation Control", "Bits 7:6 of byte 4.", data[offset + 4] >> 6, 3);
        addBits("Power Delay", "Bits 5:0 of byte 4: delay before the next activation, in 0.1 s.", data[offset + 4], 0x3f);
        addBits("Deactivation Control", "Bits 7:6 of byte 5.", data[offset + 5] >> 6, 3);
        setLength(6);
        return true;
    }

    private void addBits(String name, String description, int value, int mask)
    {
        // The mask also becomes the field's maximum, which bounds what the editor accepts to the
        // bit width.
        addField(name, true, description, value & mask).setMaxValue(mask);
    }

    @Override
    public int writeRecord(byte[] data, int offset)
    {
        for (int i = 0; i < 4; i++)
            data[offset + i] = (byte)getIntValue(i);
        // Control goes above delay: control 2 and delay 10 give 0x80 | 0x0A = 0x8A; byte 5 is
        // written with its low six bits zero.
        data[offset + 4] = (byte)((getIntValue(4) & 3) << 6 | (getIntValue(5) & 0x3f));
        data[offset + 5] = (byte)((getIntValue(6) & 3) << 6);
        return 6;
    }
}
