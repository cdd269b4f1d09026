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
}
