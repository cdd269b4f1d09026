package lorvadex;

import java.awt.Rectangle;
import java.awt.Window;
import javax.swing.JSplitPane;

/**
 * Keeps window bounds and split pane dividers in the configuration (section Windows), by window class.
 */
public final class WindowPlacer
{
    private static final String SECTION = "Windows";

    private WindowPlacer()
    {
    }

    /** Gives the window its stored bounds, or centres it on the parent (the screen when null). */
    public static void placeRelativeTo(Window window, Window parent)
    {
        String[] bounds = LorvaDexMainFrame.getConfiguration().getString(SECTION, key(window, "BOUNDS"), "").split(",");
        if (bounds.length == 4)
        {
            try
            {
                window.setBounds(Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]),
                    Integer.parseInt(bounds[2]), Integer.parseInt(bounds[3]));
                return;
            }
            catch (NumberFormatException e)
            {
                // not a stored placement: centre it instead
            }
        }
        window.setLocationRelativeTo(parent);
    }

    public static void storeBounds(Window window)
    {
        Rectangle r = window.getBounds();
        LorvaDexMainFrame.getConfiguration().putString(SECTION, key(window, "BOUNDS"), r.x + "," + r.y + "," + r.width + "," + r.height);
    }

    public static void restoreDividerLocation(Window window, JSplitPane splitPane)
    {
        int location = LorvaDexMainFrame.getConfiguration().getInt(SECTION, key(window, "DIVIDER"), -1);
        if (location >= 0)
            splitPane.setDividerLocation(location);
    }

    public static void storeDividerLocation(Window window, JSplitPane splitPane)
    {
        LorvaDexMainFrame.getConfiguration().putString(SECTION, key(window, "DIVIDER"), Integer.toString(splitPane.getDividerLocation()));
    }

    private static String key(Window window, String what)
    {
        return window.getClass().getSimpleName() + "_" + what;
    }
}
