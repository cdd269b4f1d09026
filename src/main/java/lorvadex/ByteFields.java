package lorvadex;

/**
 * Bit fields of a byte.
 */
public final class ByteFields
{
    private ByteFields()
    {
    }

    /** Bits 3..0. */
    public static int lowNibble(int b)
    {
        return b & 0x0f;
    }
}
