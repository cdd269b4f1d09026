package lorvadex;

/**
 * A tree node's changeable label; the node shows it through toString.
 */
public class NodeLabel
{
    private String label;

    public NodeLabel(String label)
    {
        this.label = label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
