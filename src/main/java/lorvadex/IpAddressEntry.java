package lorvadex;

/**
 * An address of the connect dialog's list with the result of its last probe.
 */
final class IpAddressEntry
{
    private final String address;
    /** 1 answers, 0 does not, -1 being probed. */
    private volatile int state;
    /** When the last probe ended (ms since 1970), 0 before the first. */
    private volatile long timestamp;

    IpAddressEntry(String address)
    {
        this.address = address;
    }

    String getAddress()
    {
        return address;
    }

    int getState()
    {
        return state;
    }

    void setState(int state)
    {
        this.state = state;
    }

    long getTimestamp()
    {
        return timestamp;
    }

    void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
