package pridania;

import debug.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import lorvadex.ThreadUtil;

/**
 * Base of every FRU area, multi-record and descriptor shown in the editor's tree.
 * <p>
 * One storage list (getFields) holds the record's InfoVar fields first, then its child records;
 * table row r is storage element r. A subclass fills it through four hooks: addFields (the
 * fields of a new record), parseRecord (fields and children from bytes), writeRecord (bytes from
 * fields and children) and update (recompute counts, lengths and checksums after an edit).
 */
abstract class FruInfo implements Serializable
{
    /** display name (tree label); toString returns it when description is not the name */
    protected String title;
    /** description of the record (tool tip); some records use it as their display name */
    protected String description;

    private final List<Object> fields = new ArrayList<>();
    private final FruInfo parentInfo;
    private NodeInfo nodeInfo;
    /** parse cursor, starts at the offset given to the constructor */
    private int offset;
    /** bytes used by the last parse */
    private int length;
    /** 1-based position among siblings, 0 when not set */
    private int index;

    FruInfo(int offset, FruInfo parentInfo)
    {
        this.offset = offset;
        this.parentInfo = parentInfo;
    }

    // ---------------------------------------------------------------- hooks

    /** Builds the default fields of a new record. */
    public void addFields()
    {
    }

    /** Builds fields and children from length bytes at offset; false on a format error. */
    public boolean parseRecord(byte[] data, int offset, int length)
    {
        return true;
    }

    /** Writes the record at offset and returns the number of bytes written. */
    public int writeRecord(byte[] data, int offset)
    {
        return 0;
    }

    /** The popup menu entries of this record: remove it, and for records with children, add one. */
    public PopupEntry[] createPopupEntries()
    {
        return new PopupEntry[] { new PopupEntry("Remove " + getName(), 2, null, 0, 0) };
    }

    /** Recomputes derived fields (counts, lengths, checksums); runs after every edit. */
    public void update()
    {
        updateChecksum();
    }

    /**
     * Brings the length and checksum fields up to date: a top-level area is written to scratch,
     * which stores them; a record inside one hands this on to its holder.
     */
    public void updateChecksum()
    {
        if (parentInfo != null)
            parentInfo.updateChecksum();
        else
            writeRecord(new byte[4096], 0);
    }

    /** The value that tells records of one class apart in the popup limits (e.g. the PICMG record ID). */
    int getMenuGroup()
    {
        return 0;
    }

    // ---------------------------------------------------------------- templates

    /** Clears the storage and parses the record; false on a format or checksum error. */
    public final boolean readBytes(byte[] src, int off, int len)
    {
        fields.clear();
        length = 0;
        offset = off;
        try
        {
            return parseRecord(src, off, len);
        }
        catch (IndexOutOfBoundsException e)
        {
            DebugLog.error("%s: record runs past the end of the data (%s)\n", getName(), e.getMessage());
            return false;
        }
    }

    public final int writeBytes(byte[] dest, int off)
    {
        return writeRecord(dest, off);
    }

    /** Clears the storage and gives the record its default fields. */
    public final void allocateStorage()
    {
        fields.clear();
        addFields();
        update();
    }

    public final PopupEntry[] getPopupEntries()
    {
        return createPopupEntries();
    }

    /** Attaches the child records below parentNode, in storage order, and theirs below them. */
    public void attachRecords(DefaultMutableTreeNode parentNode)
    {
        for (FruInfo child : getChildren())
            child.attachRecords(Tree.attachSubRecords(parentNode, child));
    }

    // ---------------------------------------------------------------- storage

    /** The storage list: fields first, then child records. */
    public final List<Object> getFields()
    {
        return fields;
    }

    /** The child records, in storage order. */
    final List<FruInfo> getChildren()
    {
        List<FruInfo> children = new ArrayList<>();
        for (Object o : fields)
            if (o instanceof FruInfo)
                children.add((FruInfo)o);
        return children;
    }

    /**
     * Counts the storage elements that are instances of the named class (package prefix added);
     * records also need menuGroup as their menu group.
     */
    public final int countEntries(String className, int menuGroup)
    {
        Class<?> cls;
        try
        {
            cls = Class.forName(FruInfo.class.getPackageName() + "." + className);
        }
        catch (ClassNotFoundException e)
        {
            DebugLog.warn("countEntries: no class %s\n", className);
            return 0;
        }
        int count = 0;
        for (Object o : fields)
            if (cls.isInstance(o) && (!(o instanceof FruInfo) || ((FruInfo)o).getMenuGroup() == menuGroup))
                count++;
        return count;
    }

    public final void removeChild(FruInfo child)
    {
        fields.remove(child);
    }

    public final FruInfo getParentInfo()
    {
        return parentInfo;
    }

    public final void setNodeInfo(NodeInfo nodeInfo)
    {
        this.nodeInfo = nodeInfo;
    }

    /** The tree label. */
    public String getName()
    {
        return toString();
    }

    @Override
    public String toString()
    {
        return (title != null) ? title : description;
    }

    /** The title, or "#index" for a record that has none. */
    public final String getTitle()
    {
        return (title != null) ? title : "#" + index;
    }

    public final int getLength()
    {
        return length;
    }

    public final void setLength(int length)
    {
        this.length = length;
    }

    public final int getOffset()
    {
        return offset;
    }

    public final void setOffset(int offset)
    {
        this.offset = offset;
    }

    public final void setIndex(int index)
    {
        this.index = index;
    }

    // ---------------------------------------------------------------- field values

    /** The field at storage position i, or null. */
    final InfoVar getField(int i)
    {
        return (i >= 0 && i < fields.size() && fields.get(i) instanceof InfoVar) ? (InfoVar)fields.get(i) : null;
    }

    /** The integer value of field i (integer, choice or boolean field), 0 for any other. */
    public final int getIntValue(int i)
    {
        InfoVar v = getField(i);
        if (v instanceof InfoVarInteger)
            return ((InfoVarInteger)v).getValue();
        if (v instanceof InfoVarMultipleChoice)
            return ((InfoVarMultipleChoice)v).getValue();
        if (v instanceof InfoVarBoolean)
            return ((InfoVarBoolean)v).getValue() ? 1 : 0;
        return 0;
    }

    /** Sets the integer value of field i (integer, choice or boolean field). */
    public final void setIntValue(int i, int value)
    {
        InfoVar v = getField(i);
        if (v instanceof InfoVarInteger)
            ((InfoVarInteger)v).setValue(value);
        else if (v instanceof InfoVarMultipleChoice)
            ((InfoVarMultipleChoice)v).setValue(value);
        else if (v instanceof InfoVarBoolean)
            ((InfoVarBoolean)v).setValue(value != 0);
        else
            DebugLog.warn("%s: field %d holds no integer\n", getName(), i);
    }

    // ---------------------------------------------------------------- field builders

    /** Adds a decimal integer field with its default value, 0..65535 (callers hold one- and two-byte values alike). */
    public final InfoVarInteger addField(String name, boolean editable, String description, int defaultValue)
    {
        InfoVarInteger v = new InfoVarInteger(name, 0, 0, false, editable, description, defaultValue);
        v.setMaxValue(0xffff);
        fields.add(v);
        return v;
    }

    /** Adds a choice field; the value starts at the first choice. */
    public final InfoVarMultipleChoice addField(String name, boolean editable, String description, ChoiceValueList choices, boolean wide)
    {
        InfoVarMultipleChoice v = new InfoVarMultipleChoice(name, wide, editable, description, choices.getValue(0), choices);
        fields.add(v);
        return v;
    }

    /** Adds a point-to-point port descriptor field. */
    public final void addGroup(String name, boolean editable, String description)
    {
        InfoVarAmcP2pPortDescriptor v = new InfoVarAmcP2pPortDescriptor();
        v.setName(name);
        v.setEditable(editable);
        v.setDescription(description);
        fields.add(v);
    }

    /**
     * Sets the count field countField to the number of child records of class childClass, then
     * brings the checksum of the holding record up to date.
     */
    public final void updateCountField(String childClass, int countField, String label, boolean editable)
    {
        setIntValue(countField, countEntries(childClass, 0));
        updateChecksum();
    }

    /** Adds an integer field read from bytes (LS byte first), shown in hex or decimal. */
    final InfoVarInteger addInteger(String name, boolean editable, String description, byte[] data, int offset, int bytes, boolean hex)
    {
        int value = 0;
        if (data != null)
            for (int i = bytes - 1; i >= 0; i--)
                value = (value << 8) | (data[offset + i] & 0xff);
        InfoVarInteger v = new InfoVarInteger(name, 0, hex ? 1 : 0, false, editable, description, value);
        v.setMaxValue((int)((1L << (8 * bytes)) - 1));
        v.setLength(bytes);
        fields.add(v);
        return v;
    }

    // ---------------------------------------------------------------- info areas (chassis, board, product)

    /**
     * Checks the version, length and zero checksum of the info area at offset (none for a new
     * area, data null), then adds its format version and length fields (fields 0 and 1); the
     * area's own fields follow, then its type/length fields and the checksum field.
     * @return the area length in bytes, or -1 (logged) when the area is not valid
     */
    final int beginInfoArea(byte[] data, int offset)
    {
        if (data == null)
        {
            addInteger("Format Version", false, "Format version of the area (01h).", null, 0, 1, true).setValue(1);
            addInteger("Area Length", false, "Length of the area in multiples of 8 bytes.", null, 0, 1, false);
            return 0;
        }
        int length = (data[offset + 1] & 0xff) * 8;
        if ((data[offset] & 0x0f) != 1 || length == 0)
        {
            DebugLog.error("%s: unsupported format version 0x%02x or length 0\n", getName(), data[offset] & 0xff);
            return -1;
        }
        int sum = 0;
        for (int i = offset; i < offset + length; i++)
            sum += data[i];
        if ((sum & 0xff) != 0)
        {
            DebugLog.error("%s: checksum error\n", getName());
            return -1;
        }
        addInteger("Format Version", false, "Format version of the area (01h).", data, offset, 1, true);
        addInteger("Area Length", false, "Length of the area in multiples of 8 bytes.", data, offset + 1, 1, false);
        setLength(length);
        return length;
    }

    /**
     * Adds the type/length fields from offset: the named ones, then custom fields up to the C1h
     * end marker, then the checksum field. With data null, adds empty named fields.
     * @return false when the fields run past end without an end marker
     */
    final boolean addTypeLengthFields(byte[] data, int offset, int end, String... names)
    {
        int custom = 0;
        for (int n = 0; data == null ? n < names.length : (data[offset] & 0xff) != 0xc1; n++)
        {
            String name = (n < names.length) ? names[n] : "Custom Field " + (++custom);
            InfoVarString field = new InfoVarString(name, true, name + " (type/length field).");
            if (data != null)
            {
                if (offset + 1 + (data[offset] & 0x3f) >= end)
                {
                    DebugLog.error("%s: no end of fields marker (C1h)\n", getName());
                    return false;
                }
                offset += field.read(data, offset);
            }
            fields.add(field);
        }
        addInteger("Checksum", false, "Zero checksum of the area.", data, end - 1, 1, true);
        return true;
    }

    /**
     * Writes an info area: version, length, the fixed bytes, every type/length field, C1h, zero
     * padding to a multiple of 8 bytes and the checksum; the length and checksum fields take the
     * written values.
     * @return the bytes written
     */
    final int writeInfoArea(byte[] data, int offset, byte... fixed)
    {
        int start = offset;
        data[offset++] = (byte)getIntValue(0);
        offset++;
        for (byte b : fixed)
            data[offset++] = b;
        for (Object o : fields)
            if (o instanceof InfoVarString)
                offset += ((InfoVarString)o).write(data, offset);
        data[offset++] = (byte)0xc1;
        while ((offset - start + 1) % 8 != 0)
            data[offset++] = 0;
        data[start + 1] = (byte)((offset - start + 1) / 8);
        setIntValue(1, (offset - start + 1) / 8);
        data[offset] = (byte)ThreadUtil.checksum(data, start, offset - start);
        setIntValue(fields.size() - 1, data[offset] & 0xff);
        return offset + 1 - start;
    }

    /** The MicroTCA site types (MTCA.0 Table 3-14). */
    public static ChoiceValueList getSiteTypeCode()
    {
        ChoiceValueList list = new ChoiceValueList();
        list.add(0x04, "Cooling Unit");
        list.add(0x07, "AdvancedMC");
        list.add(0x09, "Rear Transition Module");
        list.add(0x0a, "MicroTCA Carrier Hub");
        list.add(0x0b, "Power Module");
        for (int oem = 0xc0; oem <= 0xcf; oem++)
            list.add(oem, String.format("OEM (%02Xh)", oem));
        list.add(0xff, "Unknown");
        return list;
    }
}
