/*
 * Turns one multi-record into editable fields and, for known PICMG records, into descriptor
 * children. parseRecord checks both checksums and adds the five header fields. It then either
 * keeps the whole body as bytes, or adds the PICMG header, the record's own fields, reflectively
 * created descriptors and any leftover bytes as a trailer. writeRecord writes the body from
 * fields, children and trailer, then derives the length and checksums and stores them back into
 * the header fields. addFields builds the bytes of a new record so that new records are parsed the
 * same way.
 */
package pridania;

import debug.DebugLog;

import java.io.Serializable;

import lorvadex.ThreadUtil;

/**
 * One multi-record (IPMI FRU storage definition, section 16). Fields 0-4 are the header: record
 * type ID, End-of-List bit and format version, record length, record checksum, header checksum.
 * A PICMG record (type C0h, manufacturer 00315Ah) goes on with field 5 manufacturer ID, 6 PICMG
 * record ID and 7 record format version; its own fields start at field 8 and its descriptors are
 * child records. Any other record, and a PICMG record the editor does not know, keeps its data as
 * bytes and is written back unchanged.
 */
class OEMRecord extends FruInfo implements Serializable
{
    /**
     * Compared with the three manufacturer bytes read LS byte first, so a record holds them as 5Ah
     * 31h 00h.
     */
    static final int PICMG_MANUFACTURER_ID = 0x00315a;

    /** PICMG record IDs the editor builds, with their titles, descriptor classes and limits */
    private static final int[] RECORD_IDS = { 0x16, 0x18, 0x19, 0x20, 0x21, 0x22, 0x25, 0x26, 0x27, 0x2c };
    /**
     * Same order as RECORD_IDS and the tables after it. kind is the common index into all of them,
     * so an ID added to one table needs an entry in each.
     */
    private static final String[] RECORD_TITLES = {
        "Module Current Requirements Record", "Carrier Point-to-Point Connectivity Record",
        "AMC Point-to-Point Connectivity Record", "FRU Information Partition Record", "Carrier Manager IP Link Record",
        "MicroTCA Carrier Information Record", "MicroTCA Carrier Power Policy Record",
        "MicroTCA Carrier Activation and Power Management Record", "Power Module Capability Record",
        "Carrier Clock Point-to-Point Connectivity Record" };
    /**
     * Simple class names that newChild resolves in this package; null means the record has no
     * descriptors and offers no Add entry.
     */
    private static final String[] CHILD_CLASSES = {
        null, "P2PAmcResourceDescriptor", null, "PartitionDescriptorForOEMRecord0x20", null, "SlotEntryForOEMRecord0x22",
        "MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25", "MicroTCACarrierActivationDescriptor", null,
        "ClockP2pResourceDescriptor" };
    private static final String[] CHILD_LABELS = {
        null, "Point-to-Point AMC Resource Descriptor", null, "Partition Descriptor", null, "Slot Entry",
        "Power Policy Descriptor", "Carrier Activation Descriptor", null, "Clock Resource Descriptor" };
    /** most descriptors a record holds (its body is at most 255 bytes) */
    private static final int[] CHILD_LIMITS = { 0, 32, 0, 62, 0, 31, 4, 41, 0, 32 };
    /** index of the descriptor count field, or -1 */
    private static final int[] COUNT_FIELDS = { -1, -1, -1, 8, -1, 10, 8, 9, -1, 8 };
    /** bytes of a descriptor whose class does not report its length */
    private static final int[] CHILD_SIZES = { 0, 0, 0, 4, 0, 8, 0, 0, 0, 0 };
    /**
     * Indexed by record type, so it covers the IPMI types 00h to 05h.
     */
    private static final String[] OTHER_TITLES = { "Power Supply Information", "DC Output", "DC Load",
        "Management Access Record", "Base Compatibility Record", "Extended Compatibility Record" };
    /**
     * Record 0x21 reads one 4-byte address per name, in this order, while the body has room.
     */
    private static final String[] IP_NAMES = { "Shelf Manager IP Address", "Carrier Manager IP Address",
        "MCH 1 IP Address", "MCH 2 IP Address", "Subnet Mask", "Default Gateway 0", "Default Gateway 1" };

    /** PICMG record ID of a new record (the popup's menu group) */
    private final int newRecordId;
    /** position of the record in RECORD_IDS, -1 for a record kept as bytes */
    private int kind = -1;
    /** bytes after the known fields and descriptors, written back after them */
    private InfoVarByte trailer;

    /**
     * menuGroup is the PICMG record ID used only when addFields builds a new record; a record read
     * from data takes its kind from the data.
     */
    public OEMRecord(int menuGroup, FruInfo parent)
    {
        super(0, parent);
        newRecordId = menuGroup;
    }

    static int[] getSupportedRecordIds()
    {
        return RECORD_IDS.clone();
    }

    /** The title of a PICMG record ID. */
    static String getRecordTitle(int recordId)
    {
        for (int i = 0; i < RECORD_IDS.length; i++)
            if (RECORD_IDS[i] == recordId)
                return RECORD_TITLES[i];
        // These IDs get a title but no fields of their own, so their bodies are kept as bytes.
        switch (recordId)
        {
            case 0x23: return "MicroTCA Shelf Information Record";
            case 0x24: return "MicroTCA Shelf Manager IP Link Record";
            case 0x28: return "MicroTCA Fan Geography Record";
            case 0x29: return "OEM Module Description Record";
            default: return String.format("PICMG Record 0x%02X", recordId);
        }
    }

    /** A new record: header, PICMG header and the default fields of the record ID. */
    @Override
    public void addFields()
    {
        // Body bytes after the PICMG header. For 0x19: GUID count 0, bit 7 set (AMC) with device
        // ID 0, and channel count 0. For 0x21: seven addresses plus a 17-byte user name and a
        // 21-byte password. 0x22, 0x26 and 0x27 get two bytes and 0x18 none. Any other ID gets one
        // byte, which is the current draw or the descriptor count.
        int[] body;
        switch (newRecordId)
        {
            case 0x19: body = new int[] { 0, 0x80, 0 }; break;
            case 0x21: body = new int[7 * 4 + 17 + 21]; break;
            case 0x22: case 0x26: case 0x27: body = new int[2]; break;
            case 0x18: body = new int[0]; break;
            default: body = new int[1]; break;
        }
        // Five header bytes, then the PICMG header (manufacturer LS byte first, record ID, format
        // version 0), then the body. The record length counts the PICMG header, so 0x16 with one
        // body byte gets length 6 in an 11-byte array.
        byte[] b = new byte[10 + body.length];
        b[0] = (byte)0xc0;
        b[1] = 0x02;
        b[2] = (byte)(5 + body.length);
        b[5] = 0x5a;
        b[6] = 0x31;
        b[8] = (byte)newRecordId;
        for (int i = 0; i < body.length; i++)
            b[10 + i] = (byte)body[i];
        // The record checksum goes into byte 3 before the header checksum is taken, because the
        // header checksum covers bytes 0 to 3.
        b[3] = (byte)ThreadUtil.checksum(b, 5, b.length - 5);
        b[4] = (byte)ThreadUtil.checksum(b, 0, 4);
        parseRecord(b, 0, b.length);
    }

    @Override
    public boolean parseRecord(byte[] data, int offset, int length)
    {
        if ((ThreadUtil.checksum(data, offset, 4) != (data[offset + 4] & 0xff)))
        {
            DebugLog.error("Multi record at %d: header checksum error\n", offset);
            DebugLog.reportError(6, "MultiRecordHeader");
            return false;
        }
        int bodyLength = data[offset + 2] & 0xff;
        int body = offset + 5;
        int end = body + bodyLength;
        // The body must end within the length the caller allows and must match the record
        // checksum; either failure rejects the record before any field is added.
        if (end > offset + length || ThreadUtil.checksum(data, body, bodyLength) != (data[offset + 3] & 0xff))
        {
            DebugLog.error("Multi record at %d: record runs past the area or checksum error\n", offset);
            return false;
        }
        int type = data[offset] & 0xff;
        addInteger("Record Type ID", false, "C0h-FFh: OEM record; 00h-05h: IPMI records.", data, offset, 1, true);
        addInteger("End of List / Format", false, "Bit 7: last record of the area; bits 3:0: record format version (02h).", data, offset + 1, 1, true);
        addInteger("Record Length", false, "Number of data bytes after the header.", data, offset + 2, 1, false);
        addInteger("Record Checksum", false, "Zero checksum of the record data.", data, offset + 3, 1, true);
        addInteger("Header Checksum", false, "Zero checksum of the header.", data, offset + 4, 1, true);
        // Set before the branches, so the caller can step over the record even when its body is
        // kept as bytes.
        setLength(5 + bodyLength);
        // A body shorter than the five-byte PICMG header counts as manufacturer 0, so it is kept
        // as bytes and no PICMG field is read beyond it.
        int manufacturer = (bodyLength < 5) ? 0 : (data[body] & 0xff) | (data[body + 1] & 0xff) << 8 | (data[body + 2] & 0xff) << 16;
        if (type != 0xc0 || manufacturer != PICMG_MANUFACTURER_ID)
        {
            title = (type <= 5) ? "Multi Record - " + OTHER_TITLES[type]
                               : String.format((type >= 0xc0) ? "OEM Record - Type 0x%02X" : "Multi Record - Type 0x%02X", type);
            // Kept whole as field 5 with kind -1, and writeRecord writes it back through its
            // byte-field branch.
            getFields().add(new InfoVarByte("Record Data", true, "The record data, kept as bytes.", data, body, bodyLength));
            return true;
        }
        addInteger("Manufacturer ID", false, "PICMG (00315Ah), LS byte first.", data, body, 3, true);
        addInteger("PICMG Record ID", false, "Identifies the PICMG record.", data, body + 3, 1, true);
        addInteger("Record Format Version", false, "Format version of the PICMG record.", data, body + 4, 1, false);
        int recordId = data[body + 3] & 0xff;
        title = "OEM Record - " + getRecordTitle(recordId);
        kind = -1;
        for (int i = 0; i < RECORD_IDS.length; i++)
            if (RECORD_IDS[i] == recordId)
                kind = i;
        // A PICMG ID the editor does not build puts its whole remaining body into the trailer,
        // named Record Data.
        int pos = (kind < 0) ? body + 5 : parseBody(recordId, data, body + 5, end);
        if (pos < 0)
            return false;
        if (pos < end)
        {
            trailer = new InfoVarByte((kind < 0) ? "Record Data" : "Further Data", true, "Data after the known fields, kept as bytes.", data, pos, end - pos);
            // Inserted at countFields(), before any descriptor, so countFields and lastField still
            // find the InfoVar fields first. writeRecord skips it in its field loop and writes it
            // after the descriptors, where it was in the data.
            getFields().add(countFields(), trailer);
        }
        return true;
    }

    /** Adds the fields and descriptors of a known PICMG record; returns the offset after them, or -1. */
    private int parseBody(int recordId, byte[] data, int pos, int end)
    {
        // count stays -1 for records with no count byte, and the descriptor loop then reads until
        // the body ends. Only 0x18 does this, since it alone has a descriptor class and no count.
        int count = -1;
        switch (recordId)
        {
            case 0x16:
                addInteger("Current Draw", true, "Current the module draws from the payload power, in 0.1 A.", data, pos++, 1, false);
                break;
            case 0x19:
                int guids = data[pos] & 0xff;
                addInteger("OEM GUID Count", false, "Number of OEM GUIDs.", data, pos++, 1, false);
                for (int i = 1; i <= guids; i++, pos += 16)
                    getFields().add(new InfoVarByte("OEM GUID " + i, true, "OEM GUID (16 bytes).", data, pos, 16));
                // One byte holds two fields. Bit 7 is a choice with bit offset 7, and bits 3:0 are
                // an integer with no data and length 0, which writeRecord ORs into the byte just
                // written. AMC with ID 5 gives 80h | 05h = 85h.
                addBitChoice("Record Type", "Bit 7: 1 = AMC module, 0 = on-carrier device.", (data[pos] >> 7) & 1,
                             ChoiceValueList.create(0, 1, "On-Carrier Device", "AMC"));
                addInteger("Connected-device ID", true, "Bits 3:0: ID of the connected device.", null, 0, 1, false).setValue(data[pos++] & 0x0f);
                lastField().setMaxValue(15);
                lastField().setLength(0);
                int channels = data[pos] & 0xff;
                addInteger("AMC Channel Descriptor Count", false, "Number of AMC channel descriptors.", data, pos++, 1, false);
                for (int i = 1; i <= channels; i++, pos += 3)
                    addInteger("AMC Channel Descriptor " + i, true, "Ports of lanes 0-3, 5 bits each from bit 0.", data, pos, 3, true);
                // Link descriptors fill the rest of the body in 5-byte steps; if fewer than five
                // bytes are left over, they go to the trailer.
                for (int i = 1; pos + 5 <= end; i++, pos += 5)
                    getFields().add(new InfoVarByte("AMC Link Descriptor " + i, true, "AMC link descriptor (5 bytes).", data, pos, 5));
                break;
            case 0x20:
            case 0x25:
            case 0x2c:
                count = data[pos] & 0xff;
                addInteger(CHILD_LABELS[kind] + " Count", false, "Number of descriptors.", data, pos++, 1, false);
                break;
            case 0x21:
                for (int i = 0; i < IP_NAMES.length && pos + 4 <= end; i++, pos += 4)
                    getFields().add(new InfoVarIP(IP_NAMES[i], true, IP_NAMES[i] + ".", data, pos));
                // User name and password are added only together, and only when all 38 bytes
                // remain; otherwise those bytes become the trailer.
                if (pos + 17 + 21 <= end)
                {
                    getFields().add(new InfoVarByte("User Name", true, "User name, 17 bytes padded with zeros.", data, pos, 17));
                    getFields().add(new InfoVarByte("Password", true, "Password, 21 bytes padded with zeros.", data, pos + 17, 21));
                    pos += 17 + 21;
                }
                break;
            case 0x22:
                addInteger("Carrier Number", true, "MicroTCA Carrier number.", data, pos++, 1, false);
                // The count byte holds orientation in bit 7 and the count in bits 6:0, split as in
                // record 0x19; 83h gives orientation 1 and three slot entries.
                addBitChoice("Orientation", "Bit 7 of the slot entry count byte.", (data[pos] >> 7) & 1,
                             ChoiceValueList.create(0, 1, "Slots left to right, tiers bottom to top", "Slots bottom to top, tiers left to right"));
                count = data[pos] & 0x7f;
                addInteger("Slot Entry Count", false, "Number of slot entries (bits 6:0).", null, 0, 1, false).setValue(count);
                lastField().setLength(0);
                pos++;
                break;
            case 0x26:
                addInteger("Allowance for Readiness", true, "Allowance for MicroTCA Carrier readiness, in seconds.", data, pos++, 1, false);
                count = data[pos] & 0xff;
                addInteger("Carrier Activation Descriptor Count", false, "Number of descriptors.", data, pos++, 1, false);
                break;
            case 0x27:
                addInteger("Maximum Current Output", true, "Maximum current output of the power module, in 0.1 A.", data, pos, 2, false);
                pos += 2;
                break;
            default:
                break;
        }
        // descriptors: count of them, or (0x18) as many as fill the record
        for (int n = 1; (count < 0) ? (CHILD_CLASSES[kind] != null && pos < end) : n <= count; n++)
        {
            // If the descriptor cannot be created, the parse ends and parseRecord rejects the
            // record.
            FruInfo child = newChild();
            if (child == null)
                return -1;
            child.setIndex(n);
            int size;
            // A descriptor's size is its own reported length, or the fixed size from CHILD_SIZES
            // when it reports 0 (4 bytes for 0x20, 8 for 0x22). A descriptor that fails to read or
            // passes end rejects the record.
            if (!child.readBytes(data, pos, end - pos)
                || pos + (size = (child.getLength() > 0) ? child.getLength() : CHILD_SIZES[kind]) > end)
            {
                DebugLog.error("%s: descriptor %d runs past the record\n", title, n);
                return -1;
            }
            getFields().add(child);
            pos += size;
        }
        // The fixed fields above are read without comparing pos with end, so a body too short for
        // them leaves pos past end and returns -1.
        return pos > end ? -1 : pos;
    }

    /** Adds a one-bit choice held in bit 7 of a byte; the field after it holds the low bits. */
    private void addBitChoice(String name, String description, int value, ChoiceValueList choices)
    {
        // Not wide, so the choice writes one byte, with its value shifted into bit 7 by the bit
        // offset.
        InfoVarMultipleChoice field = new InfoVarMultipleChoice(name, false, true, description, value, choices);
        field.setBitOffset(7);
        getFields().add(field);
    }

    private InfoVarInteger lastField()
    {
        // Used right after an addInteger and before any descriptor is added, so the last InfoVar
        // field is that integer.
        return (InfoVarInteger)getField(countFields() - 1);
    }

    /** The number of InfoVar fields (they come before the descriptors). */
    private int countFields()
    {
        // Holds only while every child comes after all InfoVar fields in getFields, which
        // parseRecord keeps by inserting the trailer before the descriptors.
        return getFields().size() - getChildren().size();
    }

    /** A new descriptor of this record's descriptor class, or null. */
    private FruInfo newChild()
    {
        try
        {
            // getConstructor finds only a public (int, FruInfo) constructor; the new child gets
            // this record as its parent.
            return (FruInfo)Class.forName(FruInfo.class.getPackageName() + "." + CHILD_CLASSES[kind])
                                .getConstructor(Integer.TYPE, FruInfo.class).newInstance(0, this);
        }
        catch (ReflectiveOperationException | RuntimeException e)
        {
            DebugLog.error("%s: cannot create a descriptor (%s)\n", title, e);
            return null;
        }
    }

    @Override
    public int writeRecord(byte[] data, int offset)
    {
        updateCount();
        int pos = offset + 5;
        // Fields 0-4 are the header; they are filled in last because the length and checksums
        // depend on the body written here.
        for (int i = 5; i < countFields(); i++)
        {
            InfoVar field = getField(i);
            if (field == trailer)
                continue;
            if (field instanceof InfoVarByte)
                pos += ((InfoVarByte)field).write(data, pos);
            else if (field instanceof InfoVarIP)
                pos += ((InfoVarIP)field).write(data, pos);
            else
            {
                // Integers are shifted by their bit offset and written LS byte first over their
                // byte length. A 3-byte manufacturer ID 00315Ah gives 5Ah 31h 00h, and a choice
                // with offset 7 and value 1 gives 80h.
                int value = getIntValue(i) << field.getBitOffset();
                // The field before a length-0 field must be the one that wrote that byte, which
                // parseBody ensures by adding each pair in that order.
                if (field.getLength() == 0) // low bits of the byte before it
                    data[pos - 1] |= (byte)value;
                for (int n = 0; n < field.getLength(); n++)
                    data[pos++] = (byte)(value >> (8 * n));
            }
        }
        for (FruInfo child : getChildren())
            pos += child.writeBytes(data, pos);
        if (trailer != null)
            pos += trailer.write(data, pos);
        int bodyLength = pos - offset - 5;
        if (bodyLength > 255)
            DebugLog.error("%s: %d data bytes do not fit the record (at most 255)\n", title, bodyLength);
        data[offset] = (byte)getIntValue(0);
        data[offset + 1] = (byte)getIntValue(1);
        data[offset + 2] = (byte)bodyLength;
        // Checksums are computed as in addFields, the header one last because it covers the record
        // checksum in byte 3.
        data[offset + 3] = (byte)ThreadUtil.checksum(data, offset + 5, bodyLength);
        data[offset + 4] = (byte)ThreadUtil.checksum(data, offset, 4);
        // Stores the written length and checksums in fields 2-4 so the header fields match the
        // bytes.
        for (int i = 2; i <= 4; i++)
            setIntValue(i, data[offset + i] & 0xff);
        return pos - offset;
    }

    /** Sets the descriptor count field to the number of descriptors. */
    private void updateCount()
    {
        if (kind >= 0 && COUNT_FIELDS[kind] >= 0)
            setIntValue(COUNT_FIELDS[kind], getChildren().size());
    }

    final void setEndOfList(boolean last)
    {
        // Only bit 7 changes, so a format byte 02h becomes 82h on the last record. The checksums
        // are redone because the header checksum covers this byte.
        setIntValue(1, (getIntValue(1) & 0x7f) | (last ? 0x80 : 0));
        updateChecksum();
    }

    /** Writes the record to scratch, which stores its count, length and checksums. */
    @Override
    public void updateChecksum()
    {
        // A full write to a scratch array is what brings the count, length and checksum fields up
        // to date; the bytes themselves are discarded.
        writeRecord(new byte[4096], 0);
    }

    /** The PICMG record ID, or -1 for other records. */
    @Override
    int getMenuGroup()
    {
        // Records kept as bytes have six fields, so countFields() > 6 together with the type and
        // manufacturer checks limits this to PICMG records, whose field 6 is the record ID.
        return (countFields() > 6 && getIntValue(0) == 0xc0 && getIntValue(5) == PICMG_MANUFACTURER_ID) ? getIntValue(6) : -1;
    }

    @Override
    public PopupEntry[] createPopupEntries()
    {
        PopupEntry remove = new PopupEntry("Remove " + getName(), 2, null, 0, 0);
        // Records kept as bytes and records without descriptors offer only Remove; the others also
        // offer adding a descriptor, up to CHILD_LIMITS.
        if (kind < 0 || CHILD_CLASSES[kind] == null)
            return new PopupEntry[] { remove };
        return new PopupEntry[] { remove, new PopupEntry("Add " + CHILD_LABELS[kind], 1, CHILD_CLASSES[kind], 0, CHILD_LIMITS[kind]) };
    }
}
