package lorvadex;

import debug.DebugLog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Background thread polling the system event log and scanning the SDR
 * repository for FRU devices.
 */
final class EventPollThread extends Thread {
	
	/** Requests a thread stop. */
	private volatile boolean stopRequested = false;

	/** Cross reference to the IpmiSession */
	private IpmiSession session;
	
	
	
	/** Peer or alternate session for reading SDR repository */ 
	private IpmiSession peerSession = null; 
	
	/** If true, read repository objects, if false: SEL poll only */
	private boolean scanRepository = true;
	
	
	
	/** 
	 * Creates a new object. 
	 * 
	 * @param _session session whose event log is polled
	 * @param _peerSession session used for reading the SDR repository
	 * @param _scanRepository true to scan the repository for FRU devices
	 */
	public EventPollThread(final IpmiSession _session, final IpmiSession _peerSession, final boolean _scanRepository) {
		session = _session;
		peerSession = _peerSession;
		scanRepository = _scanRepository;
	}
	
	
	
	/**
	 * Retrieves next SEL record.<br>
	 * Sends the "Read SEL Entry" command (Reservation ID is always 0).<br>
	 * Always: record id 0 for next entry.
	 * 
	 * @param index not used
	 * @return true if a response was received
	 */
	private boolean readSelEntry(final int index) {
		
		// eventMessage is also used by the Get SEL Info request in run(), so it is cleared before
		// each reuse.
		session.eventMessage.clear();
		
		final byte[] request = new byte[6]; 
		
		/* First two bytes: reservation ID */
		request[0] = 0;
		request[1] = 0;
		
		/* Two bytes SEL Record ID: ID of the requested SEL entry */
		request[2] = 0;
		request[3] = 0;
		
		/* Next byte: offset in record */
		request[4] = 0;
		
		/* Bytes to read: 0xff for the entire record */
		request[5] = (byte) 0xff;
		
		// Record id 0 in bytes 2-3 and 0xff as byte count on every call. run() reads the entry
		// from session.selBuffer after this returns true.
		session.sendRequest(session.eventMessage, session.getFru(3), /* storage */ 0x0a, /* Read SEL Entry */ 0x43, 0, request, 2);
		if (session.waitForResponse(session.eventMessage)) {
			return true;
		}
		return false;
	}

	
	
	
	/**
	 * Reads a certain number of entries from the carrier manager's system event
	 * log in order to clear it.
	 * 
	 * @param maxEntries number of entries to read
	 */
	private void clearSel(int maxEntries) {
		if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
			DebugLog.printf("clearSel(maxEntries=%d)\n", maxEntries);
		}
		
		// Each read result is discarded. The count only sets how many Read SEL Entry requests go
		// out, and a count of 0 or less sends none.
		for (; maxEntries > 0; maxEntries--) {
			readSelEntry(0);
		}
		
		if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
			DebugLog.printf("clearSel(maxEntries=%d) -done-\n", maxEntries);
		}
	}
	
	
	
	/**
	 * Polls the event log and rescans the repository until stopped.
	 */
	@Override
	public final void run() {
		if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
			DebugLog.printf("EventPollThread: started");
		}
		
		session.initEventPoll(0);

		final Date date = new Date();
		final GregorianCalendar gregCal = new GregorianCalendar();
		final SdrRepository repository = new SdrRepository(peerSession, (byte) 0);
		
		int clearSelOnce = 1;
		int debugloop = 1;
		String[] record = new String[7];
		
		final String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

		if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
			DebugLog.printf("EventPollThread.run: scanning carrier manager repository = %s\n", scanRepository ? "Y" : "N");
		}
		
		while (!stopRequested && !isInterrupted()) {

			// HPM state 1 becomes 2, and the loop below parks polling while it stays 2 and no stop
			// is requested. State 3 then returns to 0, the only state in which the end-of-cycle
			// sleep runs.
			if (session.getHpmState() == 1) {
				session.setHpmState(2);
			}
			
			while (session.getHpmState() == 2 && !stopRequested && !isInterrupted()) {
				try {
					sleepInterruptible(5000);
				} catch (InterruptedException ex) {
					if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
						DebugLog.printf("EventPollThread: interrupted(2) -> will close\n");
					}
					break;
				}
			}
			
			if (session.getHpmState() == 3) {
				session.setHpmState(0);
			}
			
			/* Send "Get SEL Info" command */
			session.eventMessage.clear();
			session.sendRequest(session.eventMessage, session.getFru(3), /* storage */ 0x0a, /* Get SEL Info */ 0x40, 0, null, 2);
			// A missing response only logs and refreshes the frame. The cycle goes on with the
			// current selEntryCount.
			if (!session.waitForResponse(session.eventMessage)) {
				DebugLog.error("EventPollThread.run: no response for sendEvtInfoReq() -> System down? -> Session shutdown\n");
				LorvaDexMainFrame.updateFrame();
			}

			// Clearing is off without a config or when Ipmi/CLEAR_SEL is "N". The default "Y"
			// enables it.
			if (session.config == null) {
				clearSelOnce = 2;
			} else {
				if (session.config.getString("Ipmi", "CLEAR_SEL", "Y").equals("N")) {
					clearSelOnce = 2;
				}
			}
			
			// Runs at most once. Existing entries are read and dropped, and continue skips the
			// scan and the sleep, so the next cycle polls at once.
			if (clearSelOnce < 2) {
				clearSel(session.selEntryCount);
				clearSelOnce = 2;
				continue;
			}
			
			/*
			 * Read all system event log records...
			 */
			while (session.selEntryCount > 0 && session.getHpmState() != 1) {			
				// The loop stops early when HPM state turns 1, leaving the remaining count for a
				// later cycle.
				if (readSelEntry(0)) {
					
					if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
						ThreadUtil.hexDump("SEL buffer", session.selBuffer, 0, 16);
					}
					
					/* record id */
					final int recordId = ThreadUtil.toUnsigned(session.selBuffer[0]) | (ThreadUtil.toUnsigned(session.selBuffer[1]) << 8);

					/* Timestamp as UNIX epoch */
					final long timestamp = (((ThreadUtil.toUnsigned(session.selBuffer[6]) << 24) | (ThreadUtil.toUnsigned(session.selBuffer[5]) << 16) | (ThreadUtil.toUnsigned(session.selBuffer[4]) << 8) | ThreadUtil.toUnsigned(session.selBuffer[3])));
					// Bytes 3..6 hold the time in seconds, low byte first. For example, 10 00 00
					// 00 gives 16 s, set as 16000 ms.
					date.setTime(timestamp * 1000);
					
					/* Date/Time */
					gregCal.setTime(date);
					// Fields read below are in GMT. Changing the zone keeps the instant set above.
					gregCal.setTimeZone(TimeZone.getTimeZone("GMT"));
					
					/* Sensor source and owner */
					final int eventSrcAddress = ThreadUtil.toUnsigned(session.selBuffer[7]) & 0xFE;
					final int sensorLun = ThreadUtil.toUnsigned(session.selBuffer[8]) & 0x03;
					
					final int sensorNumber = ThreadUtil.toUnsigned(session.selBuffer[11]);
					final int sensorType = ThreadUtil.toUnsigned(session.selBuffer[10]);
					// Bit 7 of the event/reading type is masked off.
					final int eventRdType = ThreadUtil.toUnsigned(session.selBuffer[12]) & 0x7F;
					final int eventData1 = ThreadUtil.toUnsigned(session.selBuffer[13]);
					final int eventData2 = ThreadUtil.toUnsigned(session.selBuffer[14]);
					final int eventData3 = ThreadUtil.toUnsigned(session.selBuffer[15]);
					
					ResourceEntry sensorSdr = null;
					FruDevice fruDevice = null;
					int fruId = -1;
					
					if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
						DebugLog.printf("sensorType = 0x%x\n", sensorType);
					}
					
					switch (sensorType) {
					
						case 0x03 : // current
						case 0xf2 : // module hot swap
						case 0x01 : // temperature
						case 0x02 : // voltage
							sensorSdr = session.getSensor(sensorLun, sensorNumber);
							if (sensorSdr != null) {
								if ((fruDevice = sensorSdr.fru) != null) {
									fruId = fruDevice.getFruId();
								}
							}
							break;
							
						
						case 0xf0 : // FRU hot swap
							
							if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
								DebugLog.printf("sensorLun = 0x%x sensorNumber = 0x%x\n", sensorLun, sensorNumber);
							}
							
							sensorSdr = session.getSensor(sensorLun, sensorNumber);
							
							if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
								DebugLog.printf("sdr is %s NULL\n", sensorSdr != null ? "not" : "");
							}
							
							if (sensorSdr != null) {
								fruDevice = sensorSdr.fru;
								
							} else {

								/* Look up the FRU id of the sensor in the peer's repository */
								fruId = -1;
								// For a sensor the session does not know, the peer's repository is
								// reloaded for each such event. The sensor's entity is then
								// matched to a record of kind 17, and that record's FRU id is
								// used.
								SdrRepository rr = new SdrRepository(peerSession, (byte) 0);
								rr.load(peerSession.getFru(0), peerSession.getIpmbAddress(), false);
								if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
									rr.dump();
								}
								
								SdrRecord sensorRecord = rr.findSensor(sensorNumber, sensorLun);
								
								if (sensorRecord != null) {
									FruRecord fruRecord = (FruRecord) rr.findRecord(17, sensorRecord.getEntityId(), sensorRecord.getEntityInstance(), 0);
									if (fruRecord != null) {
										fruId = fruRecord.getFruId();
									}
								}
								if (fruId != -1) {
									fruDevice = session.getFru(fruId);
								}
	
							}
							
							// As a last resort, event data 3 is taken as the FRU id.
							if (fruDevice == null) {
								fruDevice = session.getFru(eventData3);
							}
							
							if (fruDevice != null) {
								if (fruId == -1) {
									fruId = fruDevice.getFruId();
								}
							}
							
							break;

						case 0xf3 :
							// For type 0xf3 the FRU id comes only from event data 3 via
							// SensorLookup. A result of -1 leaves the FRU unknown.
							fruId = SensorLookup.lookupFruId(eventData3);
							if (fruId != -1) {
								fruDevice = session.getFru(fruId);
							}
							break;
							
							
						default:
							DebugLog.warn("Unknown sensor type 0x%02x -- ignored\n", sensorType);
							break;
					}
					
					String productName = fruDevice != null ? fruDevice.getProductName() : "*unknown product*"; 
					String sensorName = sensorSdr != null ? sensorSdr.name : "???";
					
					record[0] = String.format("%06d", recordId);
					record[1] = String.format("%02d-%s-%02d %02d:%02d:%02d", gregCal.get(Calendar.DAY_OF_MONTH), months[gregCal.get(Calendar.MONTH)], gregCal.get(Calendar.YEAR), gregCal.get(Calendar.HOUR_OF_DAY), gregCal.get(Calendar.MINUTE), gregCal.get(Calendar.SECOND));
					// An unresolved FRU prints as "-01", since fruId stays -1.
					record[2] = String.format("%03d", fruId);
					record[3] = String.format("%02x", eventSrcAddress);
					record[4] = "" + sensorNumber;
					record[5] = String.format("%02x", sensorType);
					record[6] = session.describeEvent(sensorType, eventRdType, eventData1, eventData2, eventData3);
					
					/* Send event record to list */
					LorvaDexMainFrame.addEventRecord(record);
					
					final SelEvent selEvent = new SelEvent(recordId, timestamp, fruId, eventSrcAddress, productName, sensorLun, sensorNumber, sensorType, sensorName, eventRdType, eventData1, eventData2, eventData3, record[6]);
					
					final int cat = selEvent.getCategory();
					
					if (sensorSdr != null && fruDevice != null) {
						
						final int oldCat = sensorSdr.getCategory();
						// A higher category raises the module indicator for the new category. A
						// lower one clears the indicator for the old category. An equal one
						// changes nothing.
						final int diff = cat - oldCat;
						if (diff != 0) {
							sensorSdr.setCategory(cat);
							if (diff > 0) {
								LorvaDexMainFrame.setModuleSensorIndicator(fruDevice, cat, true);
							}
							
							if (diff < 0) {
								LorvaDexMainFrame.setModuleSensorIndicator(fruDevice, oldCat, false);
							}
						}
					}
					
					LorvaDexMainFrame.addToSelLogfile(selEvent);
					
					session.refreshStatus(false);
					
					if (fruDevice != null) {
						if (LorvaDexMainFrame.isLicensed()) {
							fruDevice.tag = String.format("%s / Sensor %s:<br>%s", record[1], record[4], record[6]);
						}
						if (sensorType == 0xf2 || sensorType == 0xf0) {
							// Only the low nibble of event data 1 is passed on as the hot swap
							// state.
							session.updateHotSwapState(fruDevice, eventData1 & 0x0f, eventData2);
						}
					}
				}
				
				// The count goes down even when the read fails, so a silent link cannot keep this
				// loop running.
				session.selEntryCount--;
			}
			
			
			if (scanRepository) {
			
				/* Reset all FRU objects present indicator */
				for (int n = 3; n < 251; n++) {
					final FruDevice fobj = session.getFru(n);
					if (fobj.isValid()) {
						fobj.setPresent(false);
					}
				}
				
				if (repository.load(peerSession.getFru(1), peerSession.getIpmbAddress(), true)) {

					/* Examine each FRU record in repository */
					int recordNum = 0;
					
					SdrRecord sdr;
					do {

						// recordNum walks the records of kind 17 in order, and the first null ends
						// the pass.
						if ((sdr = repository.findRecord(17, -1, -1, recordNum)) != null) {
							
							FruRecord fru = (FruRecord) sdr;
		
							int fruId = fru.getFruId();
							boolean isRTMSite = false;
							FruDevice obj = null;
							
							/* Entity id 0xC0: rear transition module */
							if (fru.getEntityId() == 192) {
								
								if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
									DebugLog.printf("-> found RTM\n");
								}
								
								
								// An RTM record maps to a FRU id through its entity instance
								// rather than the record's own FRU id.
								isRTMSite = true;
								fruId = peerSession.getRtmFruId(repository, fru.getEntityInstance());
							}
							
							obj = session.getFru(fruId);
							
							if (obj != null) {
								obj.setRtmSite(isRTMSite);
							}
							
							if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
								DebugLog.printf("(%d) EventThread: found record #%d  FRU #%d  found Fru object? %s", debugloop++, sdr.getRecordId(), fruId, obj != null ? "yes" : "no");
							}
							
							if (obj != null) {
								if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
									DebugLog.printf("  is new? %s\n", obj.isValid() ? "no" : "yes");
								}
							} else {
								if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
									DebugLog.printf("  ---\n");
								}
							}
							
							
							if (obj != null) {
								obj.setPresent(true);
								if (!obj.isValid()) {
									// RTM devices are marked valid without reading FRU info. Other
									// devices are inserted only if reading their FRU info leaves
									// them valid.
									if (isRTMSite) {
										obj.setValid(true);
										obj.setRtmSite(true);
									} else {
										
										session.readFruInfo(obj, new IpmiMessage());
									}
									if (obj.isValid()) {
										
										obj.entityId = fru.getEntityId();
										obj.entityInstance = fru.getEntityInstance();
										obj.addSensorsFromRepository(repository);
										if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
											DebugLog.printf("(%d) Insert FRU device %d\n", debugloop++, obj.getFruId());
										}
										
										obj.setBoardLabel(fru.getIdString());
										
										LorvaDexMainFrame.insertModule(obj);
										
										// Newly inserted modules start disabled unless their hot swap
										// sensor reads the handle closed (state bit 0 alone).
										LorvaDexMainFrame.setModuleEnabled(obj, obj.getPollSensorState() == 1);
									}
								}
							}
						}
						
						recordNum++;
						
					} while (sdr != null);
				}

				
				/* Remove FRU devices no longer present */
				for (int n = 3; n < 251; n++) {
					
					FruDevice obj = session.getFru(n);
					
					if (obj.isValid() && !obj.isPresent()) {
						if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
							DebugLog.printf("(%d) Remove FRU device %d\n", debugloop++, obj.getFruId());
						}
						
						LorvaDexMainFrame.removeModuleStatic(obj);
					}
				}
				
			}
			
			
			try {
				int sleepLeft = 5000;
				// Ten 500 ms slices make up the 5 s pause. Any HPM state other than 0 ends it
				// early.
				while (session.getHpmState() == 0 && sleepLeft > 0) {
					/* 
					 * Wake every 500 millis in order to react to state changes within 5 sec.
					 */
					int sleepInterval = 500;
					
					if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
						DebugLog.printf("(%d) <SLEEP> HPM State=%d sleepTime=%d sleepLeft=%d\n", debugloop++, session.getHpmState(), sleepInterval, sleepLeft);
					}
					
					sleepInterruptible(sleepInterval);
					
					sleepLeft -= sleepInterval;
				}

			} catch (InterruptedException ex) {
				if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
					DebugLog.printf("EventPollThread: interrupted -> will close\n");
				}
				break;
			}
		}

		// Clearing the flag releases stopAndWait(), which spins until it sees false.
		stopRequested = false;
		if (DebugLog.isEnabled(IpmiSession.DEBUG_EVENTS)) {
			DebugLog.printf("EventPollThread: -done-\n");
		}
	}

	
	
	
	/**
	 * Sleeps in steps of 10 millis until the time is over or a stop is requested.
	 * 
	 * @param millis time to sleep
	 * @throws InterruptedException
	 */
	private void sleepInterruptible(final int millis) throws InterruptedException {
		int sleepTime = millis;
		// A stop request or interrupt ends the wait between 10 ms steps. An interrupt during sleep
		// throws to the caller instead.
		while(sleepTime > 0 && !stopRequested && !isInterrupted()) {
			sleepTime -= 10;
			sleep(10);
		}
	}

	
	
	/**
	 * Stop and wait for thread to die...
	 */
	@Override
	public final void interrupt() {
		// Interrupting this thread always goes through stopAndWait, so the caller blocks until
		// run() returns.
		stopAndWait();
	}

	
	
	/**
	 * Stop and wait for thread to die...
	 */
	public final void stopAndWait() {
		stopRequested = true;
		// The interrupt cuts a pending sleep short. The loop then waits for run() to reset the
		// flag on its way out.
		// Called by the thread itself (an interrupt restored while it waits for an answer), it
		// cannot wait for its own end: run() sees the flag and ends.
		super.interrupt();
		while (stopRequested && isAlive() && currentThread() != this) {
			try {
				sleep(10);
			} catch (InterruptedException ex) { /* NOP */ }
		}
	}
	
}
