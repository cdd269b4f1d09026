package lorvadex;

import debug.DebugLog;

import java.io.IOException;
import java.net.SocketException;

/**
 * Receiver thread reading incoming messages of a session and passing them
 * on for processing.
 */
final class ReceiveThread extends Thread {
	
	/** Cross reference to the IpmiSession */
	private IpmiSession session;
	
	/** Requests a thread stop. */
	private volatile boolean stopRequested = false;
	
	/** Thread's receiver buffer runtime object */ 
	private final IpmiMessage receiveBuffer = new IpmiMessage();
	
	/** The length of a received packet */
	private int receivedLength;
	
	
	/**
	 * Creates a new object. 
	 *
	 * @param session session to receive for
	 */
	ReceiveThread(final IpmiSession session) {
		this.session = session;
	}

	
	
	/**
	 * Receives and processes messages until stopped.
	 */
	@Override
	public final void run() {
		if (DebugLog.isEnabled(IpmiSession.DEBUG_COMM)) {
			DebugLog.printf("ReceiveThread: started\n");
		}
		
		while (!stopRequested && !isInterrupted()) {
			try {
				receivedLength = session.receive(receiveBuffer);
			} catch (SocketException ex) {
				if (DebugLog.isEnabled(IpmiSession.DEBUG_COMM)) {
					DebugLog.printf("IpmiSession.run: SocketException %s\n", ex.toString());
				}
				break;
			} catch (IOException ex) {
				if (DebugLog.isEnabled(IpmiSession.DEBUG_COMM)) {
					DebugLog.printf("IpmiSession.run: IOException %s\n", ex.toString());
				}
				receivedLength = 0;
			}
			
			// Only a positive length is handed to processMessage.
			if (receivedLength > 0) {
				session.processMessage(receiveBuffer);
			}

			try {
				// The 1 ms pause is also where an interrupt ends the loop.
				Thread.sleep(1L);
			} catch (InterruptedException ex) {
				if (DebugLog.isEnabled(IpmiSession.DEBUG_COMM)) {
					DebugLog.printf("ReceiveThread.run: InterruptedException\n");
				}
				break;
			}
			
		}

		// Resetting the flag is the signal stopAndWait(true) waits for.
		stopRequested = false;

		if (DebugLog.isEnabled(IpmiSession.DEBUG_COMM)) {
			DebugLog.printf("ReceiveThread: -done-\n");
		}
	}

	
	/**
	 * Interrupt thread.
	 * @see java.lang.Thread#interrupt()
	 */
	@Override
	public final void interrupt() {
		if (DebugLog.isEnabled(IpmiSession.DEBUG_COMM)) {
			DebugLog.printf("ReceiveThread.interrupt()\n");
		}
		stopAndWait(true);
	}

	/**
	 * Requests a stop and optionally waits for the thread to die.
	 * @param waitForEnd true to wait
	 */
	public final void stopAndWait(final boolean waitForEnd) {
		// The thread is not interrupted. With true, the caller waits until run() next checks the
		// flag and resets it on exit, so a blocking receive delays the return. With false, only
		// the flag is set.
		stopRequested = true;
		if (waitForEnd) {
			while (stopRequested && isAlive()) {
				try {
					sleep(10);
				} catch (InterruptedException ex) {/* NOP */}
			}
		}
	}
	
}
