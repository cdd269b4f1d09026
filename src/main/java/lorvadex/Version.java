package lorvadex;

/**
 * A firmware revision as Get Device ID reports it: major and minor (two BCD digits).
 */
public final class Version
{
    private int major = -1;
    private int minor;

    public void set(int major, int minor)
    {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public String toString()
    {
        return major < 0 ? "unknown" : String.format("%d.%02x", major, minor);
    }
}
