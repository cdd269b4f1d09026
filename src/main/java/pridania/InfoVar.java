/*
 * Base holder for one FRU field: its name, description, editable and visible flags, bit offset,
 * length and a type index. getTypeName maps the type index to a label in TYPE_NAMES. baseType
 * records the type given by the first setType call that assigns a non-zero value, unless
 * setBaseType overrides it. Subclasses must supply their own toString.
 */
package pridania;

import debug.DebugLog;

import java.io.Serializable;

/**
 * InfoVar is the base class of a named, typed FRU information variable.
 * <p>
 */
class InfoVar implements Serializable
{
    protected static final int      debugFlag = DebugLog.getFlag("FRU_EDITOR");
    private int                     length,
                                    bitOffset;
    protected int                   type;
    protected String                name,
                                    description;
    protected boolean               editable,
                                    visible = true;         // defaults to visible
    protected int                   baseType;
    
    /**
     * Indexed by type; for example, type 9 gives "Point to point Port Descriptor".
     */
    private static final String[] TYPE_NAMES =
            {
                "Decimal Integer",
                "Hexadecimal Integer",
                "Boolean",
                "String",
                "Byte",
                "IP4 Address",

                "8bit ASCII",
                "6bit ASCII",
                "BCD plus",
                "Point to point Port Descriptor",

                "Binary / Undefined",
                "Point to point Clock Connection Descriptor",
                "Multiple Choice",
                "Date / Time"
            };
    
    @Override
    public String toString()
    {
        // Throws on purpose, so any subclass that is displayed must override toString.
        throw new UnsupportedOperationException("InfoVar.toString() is not supported. Must use method from inheritor instead.");
    }

    public final int getLength()
    { return length; }
    
    public final void setLength(int _length)
    { length = _length; }
    
    public final String getName()
    { return name; }

    public final void setName(String _name)
    { name = _name; }
    
    public final int getType()
    { return type; }
    
    public final void setType(int _type)
    {
        type = _type;
        // baseType is filled only while it is still 0. So setType(9) followed by setType(3) leaves
        // type 3 with baseType 9.
        if (baseType == 0)
            baseType = type;
    }

    public final String getTypeName()
    {
        // Types at or beyond the 14 names in the table return null instead of a label.
        if (type >= TYPE_NAMES.length)
            return null;
        return TYPE_NAMES[type];
    }

    public final void setBaseType(int _type)
    { baseType = _type; }

    public final String getDescription()
    { return description; }
    
    public final void setDescription(String _description)
    { description = _description; }

    public final int getBitOffset()
    { return bitOffset; }
    
    public final void setBitOffset(int _bitOffset)
    { bitOffset = _bitOffset; }
    
    public final boolean isEditable()
    { return editable; }
    
    public final void setEditable(boolean _editable)
    { editable = _editable; }
    
    public final boolean isVisible()
    { return visible; }
}
