package pridania;

import java.io.Serializable;

/** The user object of an editor tree node: its label and the record it shows (null for an absent area). */
class NodeInfo implements Serializable
{
    String label;
    FruInfo data;

    NodeInfo(String label, FruInfo data)
    {
        this.label = label;
        this.data = data;
    }

    public final String getLabel()
    { return label; }

    public final FruInfo getData()
    { return data; }

    @Override
    public String toString()
    { return label; }
}
