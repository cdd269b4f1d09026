package lorvadex;

import debug.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The program's settings: an INI file ([Section] lines, then KEY=VALUE lines), read when created and
 * written again on each put.
 */
public class ConfigurationDB
{
    private final File file;
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    /** The settings of lorvadex.ini in the working folder. */
    public ConfigurationDB()
    {
        this(new File("lorvadex.ini"));
    }

    public ConfigurationDB(File file)
    {
        this.file = file;
        load();
    }

    /** Reads the file again; a missing file gives no settings. */
    public synchronized void load()
    {
        sections.clear();
        if (!file.exists())
            return;
        try
        {
            Map<String, String> section = null;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
            {
                line = line.trim();
                int equals = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]"))
                    section = sections.computeIfAbsent(line.substring(1, line.length() - 1).trim(), name -> new LinkedHashMap<>());
                else if (section != null && equals > 0 && !line.startsWith(";") && !line.startsWith("#"))
                    section.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            }
        }
        catch (IOException e)
        {
            DebugLog.error("cannot read %s: %s\n", file, e);
        }
    }

    /** The value, or def when the key is not set. */
    public synchronized String getString(String section, String key, String def)
    {
        Map<String, String> values = sections.get(section);
        String value = values == null || key == null ? null : values.get(key);
        return value == null ? def : value;
    }

    /** The value as a number (decimal, 0x hex or # hex), or def when it is not set or no number. */
    public synchronized int getInt(String section, String key, int def)
    {
        try
        {
            String value = getString(section, key, null);
            return value == null ? def : Integer.decode(value);
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    /** Sets the value (null removes the key) and saves the file. */
    public synchronized void putString(String section, String key, String value)
    {
        if (value == null)
        {
            Map<String, String> values = sections.get(section);
            if (values != null)
                values.remove(key);
        }
        else
            sections.computeIfAbsent(section, name -> new LinkedHashMap<>()).put(key, value);
        save();
    }

    private void save()
    {
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8))
        {
            for (Map.Entry<String, Map<String, String>> section : sections.entrySet())
            {
                out.println("[" + section.getKey() + "]");
                for (Map.Entry<String, String> value : section.getValue().entrySet())
                    out.println(value.getKey() + "=" + value.getValue());
                out.println();
            }
        }
        catch (IOException e)
        {
            DebugLog.error("cannot write %s: %s\n", file, e);
        }
    }
}
