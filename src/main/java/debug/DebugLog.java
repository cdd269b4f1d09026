package debug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The program's one debug log. Every member is static. A flag is a named id, the same id for the
 * same name; the system property debug.flags ("NAME,NAME" or "ALL") switches flags on. Output goes
 * to standard error exactly as formatted (no newline is added) and never throws.
 */
public final class DebugLog
{
    private static final ArrayList<String> flagNames = new ArrayList<>();
    private static final HashSet<String> enabledNames = new HashSet<>();
    private static boolean allEnabled;

    static
    {
        String property = System.getProperty("debug.flags", "");
        for (String name : property.split("[,; ]+"))
        {
            if (name.equalsIgnoreCase("ALL"))
                allEnabled = true;
            else if (!name.isEmpty())
                enabledNames.add(name.toUpperCase(Locale.ROOT));
        }
    }

    private DebugLog()
    {
    }

    /** Returns the id of the named flag, registering it on first use. */
    public static synchronized int getFlag(String name)
    {
        int id = flagNames.indexOf(name);
        if (id < 0)
        {
            flagNames.add(name);
            id = flagNames.size() - 1;
        }
        return id;
    }

    public static synchronized boolean isEnabled(int flag)
    {
        if (flag < 0 || flag >= flagNames.size())
            return false;
        return allEnabled || enabledNames.contains(flagNames.get(flag).toUpperCase(Locale.ROOT));
    }

    /** Writes only when debug output is switched on (some flag or ALL given in debug.flags). */
    public static void printf(String fmt, Object... args)
    {
        if (allEnabled || !enabledNames.isEmpty())
            write(format(fmt, args));
    }

    public static void warn(String fmt, Object... args)
    {
        write("WARNING: " + format(fmt, args));
    }

    public static void error(String fmt, Object... args)
    {
        write("ERROR: " + format(fmt, args));
    }

    /** Logs an error of the given area: code 5 is an unsupported format version, 6 a checksum error. */
    public static void reportError(int code, String area)
    {
        error("%s: error code %d\n", area, code);
    }

    private static String format(String fmt, Object... args)
    {
        if (args == null || args.length == 0)
            return fmt;
        try
        {
            return String.format(Locale.ROOT, fmt, args);
        }
        catch (IllegalFormatException e)
        {
            StringBuilder text = new StringBuilder(fmt);
            for (Object arg : args)
                text.append(' ').append(arg);
            return text.toString();
        }
    }

    private static synchronized void write(String text)
    {
        System.err.print(text);
        System.err.flush();
    }
}
