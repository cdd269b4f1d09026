/*
 * Holds the editor's status codes and their messages; fromCode maps a code to its entry. An
 * unknown code yields the "Invalid status code" entry.
 */
package pridania;

/**
 * List of status codes of the Fru Editor.
 * <p>
 */
public class FE_Status
{
    private final int           code;
    private final String        message;
            
    private FE_Status (int _code, String _message)
    {
        code = _code;
        message = _message;
    }

    public final String getMessage()
    { return message; }

    /**
     * Entry 0 must stay the -1 entry, because fromCode returns values[0] as its fallback.
     */
    private final static FE_Status[] values = new FE_Status[]
       {
           new FE_Status (-1, "Invalid status code"),
           new FE_Status (0, "OK"),
           new FE_Status (1, "Duplicate primary power module"),
           new FE_Status (2, "Invalid power configuration."),
           new FE_Status (3, "Power channel current out of range (0..25599 mA)."),
           new FE_Status (4, "Power module overloaded."),
           new FE_Status (5, "Power module current out of range.")
       };

    public static FE_Status fromCode (int code)
    {
        for (FE_Status stat: values)
            if (stat.code == code)
                return stat;
        // No code matched, so fromCode(9), for example, returns the -1 "Invalid status code"
        // entry.
        return values[0];
    }
}
