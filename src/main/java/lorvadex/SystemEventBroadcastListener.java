package lorvadex;

/**
 * Receives the SystemEvents of a session (IpmiSession.addSystemEventListener).
 */
public interface SystemEventBroadcastListener
{
    void handleSystemEventBroadcast(SystemEvent e);
}
