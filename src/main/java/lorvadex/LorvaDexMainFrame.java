package lorvadex;

import javax.swing.JFrame;

/**
 * The program's main window.
 */
public class LorvaDexMainFrame extends JFrame
{
    private static ConfigurationDB configuration;

    /** The program's one configuration, loaded on first use. */
    public static synchronized ConfigurationDB getConfiguration()
    {
        if (configuration == null)
            configuration = new ConfigurationDB();
        return configuration;
    }

    /*
     * What the device layer tells the main window. With no window each does nothing or returns
     * the default.
     */

    /** Re-evaluates the connection after a lost link. */
    public static void updateFrame()
    {
    }

    /** Appends an event (the 7 columns of the event list). */
    public static void addEventRecord(String[] record)
    {
    }

    /** Sets or clears a module's indicator of a SelEvent category. */
    public static void setModuleSensorIndicator(FruDevice fru, int category, boolean on)
    {
    }

    /** Appends the event to the SEL log file. */
    public static void addToSelLogfile(SelEvent event)
    {
    }

    /** Whether a licence enabled the options: there is none. */
    public static boolean isLicensed()
    {
        return false;
    }

    /** Adds a module to the tree and the rack view. */
    public static void insertModule(FruDevice fru)
    {
    }

    /** Enables or greys a module. */
    public static void setModuleEnabled(FruDevice fru, boolean enabled)
    {
    }

    /**
     * Removes a module from the tree and the rack view. The FRU is then reset, so that the event
     * poller reads it again when it comes back.
     */
    public static void removeModuleStatic(FruDevice fru)
    {
        fru.reinitialize();
    }

    /** Shows a status text. */
    public static void setStatusStatic(String text)
    {
    }

    /** Reloads the resource tree. */
    public static void refreshTree()
    {
    }
}
