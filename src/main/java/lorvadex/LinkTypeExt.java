package lorvadex;

/**
 * A point-to-point link type (bits 15..8: 1 control, 2 PCIe, 3 PCIe advanced switching,
 * 5 Ethernet, 6 Serial RapidIO, 7 SATA) with its extension (bits 7..0).
 */
public final class LinkTypeExt
{
    private final int value;

    public LinkTypeExt(int type, int extension)
    {
        this.value = (type & 0xff) << 8 | (extension & 0xff);
    }

    public int getValue()
    {
        return value;
    }
}
