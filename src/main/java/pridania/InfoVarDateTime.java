package pridania;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A date and time field (type 13): minutes since 1996-01-01 00:00, stored as three bytes LS byte
 * first; 0 means unspecified.
 */
class InfoVarDateTime extends InfoVar implements Serializable
{
    /** 1996-01-01 00:00 GMT in milliseconds since 1970 */
    private static final long EPOCH_1996 = 820454400000L;
    static final String FORMAT = "yyyy-MM-dd HH:mm";
    private int minutes;

    InfoVarDateTime(String name, boolean editable, String description, int minutes)
    {
        setType(13);
        setName(name);
        setEditable(editable);
        setDescription(description);
        this.minutes = minutes;
    }

    public final int getValue()
    { return minutes; }

    public final void setValue(int minutes)
    { this.minutes = minutes; }

    static Date toJavaDate(int minutes)
    {
        return new Date(EPOCH_1996 + minutes * 60000L);
    }

    private static SimpleDateFormat format()
    {
        SimpleDateFormat f = new SimpleDateFormat(FORMAT);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        f.setLenient(false);
        return f;
    }

    /** Takes yyyy-MM-dd HH:mm (GMT), or an empty text for unspecified; false when it is neither or out of range. */
    final boolean setText(String text)
    {
        if (text.trim().isEmpty())
        {
            minutes = 0;
            return true;
        }
        try
        {
            long m = (format().parse(text.trim()).getTime() - EPOCH_1996) / 60000L;
            if (m < 0 || m > 0xffffff)
                return false;
            minutes = (int)m;
            return true;
        }
        catch (ParseException e)
        {
            return false;
        }
    }

    @Override
    public String toString()
    {
        return (minutes == 0) ? "unspecified" : format().format(toJavaDate(minutes));
    }
}
