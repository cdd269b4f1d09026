/*
 * Reads the five fixed bytes into four fields and each following byte into a power channel child.
 * It writes them back with the count byte taken from the number of children. update keeps the
 * count field in step with the children after channels are added or removed.
 */
package pridania;

import java.io.Serializable;

/**
 * Power policy descriptor of the MicroTCA Carrier Power Policy Record 0x25 (MTCA.0): power module
 * site number, maximum current override (0.1 A, two bytes), power module role, channel count,
 * then one MicroTCAPowerChannelId child per power channel the module feeds.
 */
class MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25 extends FruInfo implements Serializable
{
    /**
     * Role labels; a role byte with no label shows as its hex value.
     */
    static final ChoiceValueList ROLES = new ChoiceValueList().add(0x00, "Primary").add(0x01, "Redundant").add(0xff, "Unspecified");

    public MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25(int menuGroup, FruInfo parent)
    {
        super(0, parent);
        title = "Power Policy Descriptor";
        description = "Power module site, its current and role, and the power channels it feeds.";
    }

    @Override
    public void addFields()
    {
        // Defaults for a new descriptor: site 0, no override, role Unspecified, no channels.
        parseRecord(new byte[] { 0, 0, 0, (byte)0xff, 0 }, 0, 5);
    }

    @Override
    public boolean parseRecord(byte[] data, int offset, int length)
    {
        addInteger("PM Site Number", true, "Site number of the power module.", data, offset, 1, false);
        addInteger("Maximum Current Override", true, "Maximum current of the power module in 0.1 A (0 = its own).", data, offset + 1, 2, false);
        getFields().add(new InfoVarMultipleChoice("PM Role", false, true, "Role of the power module.", data[offset + 3] & 0xff, ROLES));
        // The count byte decides how many single-byte channel children follow, so the descriptor
        // is 5 + count bytes long; with 3 channels it is 8.
        int channels = data[offset + 4] & 0xff;
        addInteger("Power Channel Count", false, "Number of power channels fed by the module.", data, offset + 4, 1, false);
        for (int i = 0; i < channels; i++)
        {
            MicroTCAPowerChannelId channel = new MicroTCAPowerChannelId(0, this);
            channel.setIndex(i + 1);
            channel.readBytes(data, offset + 5 + i, 1);
            getFields().add(channel);
        }
        setLength(5 + channels);
        return true;
    }

    @Override
    public int writeRecord(byte[] data, int offset)
    {
        int value = getIntValue(1);
        data[offset] = (byte)getIntValue(0);
        // The two-byte current goes LS byte first, so 300 (30.0 A) is written as 2Ch, 01h.
        data[offset + 1] = (byte)value;
        data[offset + 2] = (byte)(value >> 8);
        data[offset + 3] = (byte)getIntValue(2);
        // The count byte comes from the children rather than field 3, so it matches them even
        // before update has run.
        data[offset + 4] = (byte)getChildren().size();
        int pos = offset + 5;
        for (FruInfo channel : getChildren())
            pos += channel.writeBytes(data, pos);
        return pos - offset;
    }

    @Override
    public void update()
    {
        setIntValue(3, getChildren().size());
        updateChecksum();
    }

    @Override
    public PopupEntry[] createPopupEntries()
    {
        return new PopupEntry[] { new PopupEntry("Remove " + getName(), 2, null, 0, 0),
                                  new PopupEntry("Add Power Channel", 1, "MicroTCAPowerChannelId", 0, 16) };
    }
}
