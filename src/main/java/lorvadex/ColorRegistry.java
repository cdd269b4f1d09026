/*
 * Maps color names to Color objects. The first lookup or registration fills in three default
 * entries, and unknown names give null.
 */
package lorvadex;

import debug.DebugLog;

import java.awt.Color;
import java.util.HashMap;

/**
 * Registry of named colors, filled with default colors on first use.
 */
public final class ColorRegistry
{
    static
    {
        DebugLog.getFlag("GENERAL");
    }

    private static boolean initialized = false;
    private static HashMap colors = new HashMap();

    private static void ensureInitialized()
    {
        if (colors != null && !initialized)
        {
            // Set before the register calls because register itself calls ensureInitialized; the
            // nested calls then return at once instead of recursing.
            initialized = true;
            register("nonCriticalColor", new Color(20, 20, 20));
            register("criticalColor", new Color(255, 120, 0));
            register("nonRecoverableColor", new Color(255, 0, 0));
        }
    }

    private static void register(final String key, final Color value)
    {
        ensureInitialized();
        colors.put(key, value);
    }

    public static Color colorFor(final String key)
    {
        ensureInitialized();
        Object value = colors.get(key);
        // A key that is absent yields null from the map, fails this test and returns null.
        if (value instanceof Color)
        {
            return (Color) value;
        }
        else
        {
            return null;
        }
    }
}
