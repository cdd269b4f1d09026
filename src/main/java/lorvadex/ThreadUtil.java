package lorvadex;

import debug.DebugLog;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Byte, copy, time and pause helpers shared by every part of the program.
 */
public final class ThreadUtil
{
    private static final ThreadLocal<Date> time = ThreadLocal.withInitial(Date::new);

    private ThreadUtil()
    {
    }

    /** A byte as a value in 0..255. */
    public static int toUnsigned(int b)
    {
        return b & 0xff;
    }

    /** The IPMI zero checksum: the byte that makes the sum of the bytes and itself 0. */
    public static int checksum(byte[] data, int offset, int length)
    {
        int sum = 0;
        for (int i = offset; i < offset + length; i++)
            sum += data[i];
        return -sum & 0xff;
    }

    /** Copies count bytes, as many as both arrays hold, and returns the number copied. */
    public static int copy(byte[] destination, int destinationOffset, byte[] source, int sourceOffset, int count)
    {
        count = Math.max(0, Math.min(count, Math.min(destination.length - destinationOffset, source.length - sourceOffset)));
        System.arraycopy(source, sourceOffset, destination, destinationOffset, count);
        return count;
    }

    /** A deep copy made by serialization, or null when the object cannot be copied. */
    public static Object copy(Object object)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes))
            {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
            {
                return in.readObject();
            }
        }
        catch (Exception e)
        {
            DebugLog.error("copy of %s failed: %s\n", object, e);
            return null;
        }
    }

    /** Writes length bytes as hex to the debug log, 16 a line. */
    public static void hexDump(String title, byte[] data, int offset, int length)
    {
        length = Math.max(0, Math.min(length, data.length - offset));
        StringBuilder text = new StringBuilder(title).append('\n');
        for (int i = 0; i < length; i += 16)
        {
            text.append(String.format("%04x:", i));
            for (int j = i; j < Math.min(i + 16, length); j++)
                text.append(String.format(" %02x", data[offset + j] & 0xff));
            text.append('\n');
        }
        DebugLog.printf("%s", text);
    }

    /** Appends the first length bytes as hex, 16 a line. */
    public static void appendHex(byte[] data, int length, StringBuilder text)
    {
        for (int i = 0; i < length; i++)
            text.append(String.format(i % 16 == 15 || i == length - 1 ? "%02x\n" : "%02x ", data[i] & 0xff));
    }

    /** Tells the user that something failed: a beep. */
    public static void notifyError()
    {
        if (!GraphicsEnvironment.isHeadless())
            Toolkit.getDefaultToolkit().beep();
    }

    /** Sleeps a tenth of a second; an interrupt ends it early and stays set. */
    public static void pause()
    {
        try
        {
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /** Sets this thread's time, in seconds since 1970, for getDateString and getTimeString. */
    public static void setTime(long seconds)
    {
        time.get().setTime(seconds * 1000);
    }

    /** The time set last, as dd-MMM-yyyy in GMT. */
    public static String getDateString()
    {
        return format("dd-MMM-yyyy");
    }

    /** The time set last, as HH:mm:ss in GMT. */
    public static String getTimeString()
    {
        return format("HH:mm:ss");
    }

    private static String format(String pattern)
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(time.get());
    }
}
