package lorvadex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The KEY=VALUE settings of a carrier's ini file. Blank lines, # and ; comments and [..] lines are
 * passed over.
 */
public final class ResourceStrings
{
    private final Map<String, String> values = new HashMap<>();

    public ResourceStrings(String fileName) throws IOException
    {
        for (String line : Files.readAllLines(Paths.get(fileName), StandardCharsets.ISO_8859_1))
        {
            line = line.trim();
            int equals = line.indexOf('=');
            if (equals > 0 && !line.startsWith("#") && !line.startsWith(";") && !line.startsWith("["))
                values.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
        }
    }

    /** The value as a number, or def when the key is missing or no number. */
    public int getInt(String key, int def)
    {
        try
        {
            return Integer.decode(values.getOrDefault(key, Integer.toString(def)));
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public String getStringOrDefault(String key, String def)
    {
        return values.getOrDefault(key, def);
    }
}
