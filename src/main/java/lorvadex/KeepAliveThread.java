package lorvadex;

import debug.DebugLog;

/**
 * Background thread keeping the session alive and closing it when nothing
 * was received for too long.
 */
final class KeepAliveThread extends Thread {

	/** Cross reference to the IpmiSession */
	private IpmiSession session;
	
	/** Millis elapsed since the last send */
	private long millisSinceSend = 0;
	
	/** Millis elapsed since the last receive */
	private long millisSinceReceive = 0;
	
	/** If true, send keep-alive requests */
	private boolean keepAlive = false;
	
	
	
	/**
	 * Creates a new object. 
	 * 
	 * @param _session session to watch
	 * @param _keepAlive true to send keep-alive requests
	 */
	public KeepAliveThread(final IpmiSession _session, final boolean _keepAlive) {
		session = _session;
		keepAlive = _keepAlive;
	}
	
	
	
	/**
	 * Watches the session until interrupted or the receive timeout is hit.
	 */
	@Override
	public final void run() {
		
		if (DebugLog.isEnabled(IpmiSession.DEBUG_COMM)) {
			System.out.println("PollThread: started");
		}
		
		while (true) {
		
			try {
				// Checks run every 100 ms, so both timeouts can fire up to 100 ms late.
				sleep(100L);
			} catch (InterruptedException ex) {
				if (DebugLog.isEnabled(IpmiSession.DEBUG_COMM)) {
					DebugLog.printf("PollThread: interrupted -> will close\n");
				}
				break;
			}
			

			/* Time elapsed since last send */
			millisSinceSend = System.currentTimeMillis() - session.lastSendTime;
			

			if (keepAlive) {
				// Only in session state 3: once 30 s pass without a send, a Get Device Id goes
				// out. Its reply is awaited but not checked.
				if (millisSinceSend >= 30000L && session.state == 3) {
					
					/* Send "Get Device Id" to prevent session timeout */
					session.keepAliveMessage.clear();
					session.sendRequest(session.keepAliveMessage, session.getFru(0), /* application */ 0x06, /* Get Device Id */ 0x01, 0, null, 2);
					session.waitForResponse(session.keepAliveMessage);
				}
			}

			
			
			/* Time elapsed since last receive */
			millisSinceReceive = System.currentTimeMillis() - session.lastReceiveTime;

			// After 60 s with nothing received in state 3, the frame is refreshed and this thread
			// ends. Otherwise only an interrupt ends it.
			if (millisSinceReceive >= 60000L && session.state == 3) {
				DebugLog.printf("PollThread: receive interval timeout (%ds) -> close session\n", 60);
				LorvaDexMainFrame.updateFrame();
				break;
			}
			
			
		}

		if (DebugLog.isEnabled(IpmiSession.DEBUG_COMM)) {
			DebugLog.printf("PollThread: -done-\n");
		}
	}
	
	
}
