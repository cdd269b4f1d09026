/*
 * Holds one feature's fixed key and description together with an on/off flag that only setEnabled
 * changes after construction.
 */
package lorvadex;

/**
 * One named feature of an OptionSet and whether it is on.
 */
final class OptionEntry
{
    private final String key;
    private final String description;
    /**
     * The only mutable field: isEnabled returns whatever the constructor or the latest setEnabled
     * stored.
     */
    private boolean enabled;

    OptionEntry(OptionSet owner, String key, String description, boolean enabled)
    {
        this.key = key;
        this.description = description;
        this.enabled = enabled;
    }

    String getKey()
    {
        return key;
    }

    String getDescription()
    {
        return description;
    }

    boolean isEnabled()
    {
        return enabled;
    }

    void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
