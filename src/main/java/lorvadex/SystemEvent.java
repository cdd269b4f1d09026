package lorvadex;

/**
 * A change of the system that the session broadcasts to its SystemEventBroadcastListeners.
 */
public final class SystemEvent
{
    /** A FRU was inserted. */
    public static final int FRU_INSERTED = 1;
    /** A FRU was removed. */
    public static final int FRU_REMOVED = 2;

    private final int eventType;
    private final int fruId;

    public SystemEvent(int eventType, int fruId)
    {
        this.eventType = eventType;
        this.fruId = fruId;
    }

    public int getEventType()
    {
        return eventType;
    }

    public int getFruId()
    {
        return fruId;
    }
}
