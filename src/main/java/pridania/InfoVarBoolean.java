/*
 * Holds one yes/no value of type 2; FruInfo reads and sets it as 1 or 0 through getIntValue and
 * setIntValue, and the field editor shows it as a check box.
 */
package pridania;

import java.io.Serializable;

/** A yes/no field (type 2). */
class InfoVarBoolean extends InfoVar implements Serializable
{
    private boolean value;

    InfoVarBoolean(String name, boolean editable, String description, boolean value)
    {
        setType(2);
        setName(name);
        setEditable(editable);
        setDescription(description);
        this.value = value;
    }

    public final boolean getValue()
    { return value; }

    public final void setValue(boolean value)
    { this.value = value; }

    @Override
    public String toString()
    { return value ? "Yes" : "No"; }
}
