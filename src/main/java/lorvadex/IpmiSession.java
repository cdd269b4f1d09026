package lorvadex;

import debug.DebugLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

/**
 * An IPMI v1.5 session over LAN (RMCP on UDP, authentication none) to a MicroTCA carrier manager,
 * and the FRUs of its system.
 * <p>
 * Requests to the carrier manager (IPMB address 0x20) go directly; requests to any other
 * controller are bridged to IPMB-0 in a Send Message, whose response holds the controller's.
 * Responses are matched to requests by their 6-bit rqSeq.
 * <p>
 * Use: {@code open()} (which starts the receive thread), {@code startPolling(scan)} (keep-alive
 * and event poll threads; with scan the poller discovers the FRUs), {@code close()}.
 */
public final class IpmiSession
{
    public static final int DEBUG_COMM = DebugLog.getFlag("IPMI_SESSION");
    public static final int DEBUG_EVENTS = DebugLog.getFlag("EVENTS");

    /** The carrier manager's IPMB address. */
    private static final int CARRIER_MANAGER = 0x20;
    /** The remote console's software id. */
    private static final int CONSOLE = 0x81;
    /** How long a synchronous request waits for its answer. */
    private static final long TIMEOUT_MILLIS = 2000;
    /** How long receive blocks before it returns 0. */
    private static final int RECEIVE_TIMEOUT_MILLIS = 200;
    private static final int FRU_CHUNK = 16;

    private final String host;
    private final int port;
    /** The configuration, may be null. */
    ConfigurationDB config;

    /** Time of the last send and the last receive, ms. */
    volatile long lastSendTime;
    volatile long lastReceiveTime;
    /** 0 closed, 1 asking the authentication capabilities, 2 activating, 3 active. */
    volatile int state;

    final IpmiMessage keepAliveMessage = new IpmiMessage();
    final IpmiMessage eventMessage = new IpmiMessage();
    /** Entry count of the last Get SEL Info answer. */
    volatile int selEntryCount;
    /** The 16 record bytes of the last Get SEL Entry answer. */
    final byte[] selBuffer = new byte[16];

    /** 0 idle, 1 upgrade requested, 2 event polling parked, 3 upgrade finished. */
    private volatile int hpmState;

    private final FruDevice[] frus = new FruDevice[256];
    private volatile FruDevice currentFru;
    private final CopyOnWriteArrayList<SystemEventBroadcastListener> listeners = new CopyOnWriteArrayList<SystemEventBroadcastListener>();
    /** Events taken since the session was made. */
    volatile int eventCount;

    private DatagramSocket socket;
    private InetAddress address;
    private int sessionId;
    private int sessionSequence;
    private int requestSequence;
    private final IpmiMessage[] pending = new IpmiMessage[64];

    private ReceiveThread receiver;
    private KeepAliveThread keepAlive;
    private EventPollThread poller;

    /**
     * @param host address of the carrier manager
     * @param port its UDP port, 623 for IPMI
     * @param config the configuration, or null
     */
    public IpmiSession(String host, int port, ConfigurationDB config)
    {
        this.host = host;
        this.port = port;
        this.config = config;
        for (int id = 0; id < frus.length; id++)
        {
            frus[id] = new FruDevice(this);
            frus[id].initFru(id);
        }
        currentFru = frus[0];
    }

    /* ------------------------------------------------------------------ session */

    /**
     * Opens the session: starts the receive thread, then Get Channel Authentication
     * Capabilities, Get Session Challenge, Activate Session and Set Session Privilege Level
     * (administrator).
     *
     * @throws IOException when the device cannot be reached or refuses the session
     */
    public void open() throws IOException
    {
        address = InetAddress.getByName(host);
        socket = new DatagramSocket();
        socket.setSoTimeout(RECEIVE_TIMEOUT_MILLIS);
        lastSendTime = lastReceiveTime = System.currentTimeMillis();
        sessionId = 0;
        sessionSequence = 0;
        receiver = new ReceiveThread(this);
        receiver.setDaemon(true);
        receiver.start();
        try
        {
            state = 1;
            byte[] r = setup(0x38, new byte[] { 0x0e, 0x04 });
            if ((r[2] & 0x01) == 0)
                throw new IOException("authentication type none is not offered");
            state = 2;
            r = setup(0x39, new byte[17]);
            sessionId = le32(r, 1); // Activate Session goes out under the temporary session id
            byte[] activate = new byte[22];
            activate[0] = 0;
            activate[1] = 4;
            System.arraycopy(r, 5, activate, 2, 16);
            activate[18] = 1;
            r = setup(0x3a, activate);
            sessionId = le32(r, 2);
            sessionSequence = le32(r, 6);
            setup(0x3b, new byte[] { 4 });
            state = 3;
            if (DebugLog.isEnabled(DEBUG_COMM))
                DebugLog.printf("IpmiSession: session 0x%08x to %s:%d active\n", sessionId, host, port);
        }
        catch (IOException e)
        {
            close();
            throw e;
        }
    }

    /** Sends a session command to the carrier manager; its answer, completion code first. */
    private byte[] setup(int cmd, byte[] data) throws IOException
    {
        IpmiMessage m = new IpmiMessage();
        if (send(m, CARRIER_MANAGER, 0, 0x06, cmd, data, data.length, TIMEOUT_MILLIS) != 0 || !waitForResponse(m))
            throw new IOException(String.format("no answer to session command 0x%02x from %s:%d (%s)", cmd, host, port,
                m.answered ? IpmiCompletionCodes.getDescription(m.getCompletionCode()) : "timeout"));
        byte[] r = new byte[Math.max(0, m.messageLength - 7)];
        System.arraycopy(m.data, m.offset + 6, r, 0, r.length);
        return r;
    }

    /** Starts the keep-alive thread and the event poll thread, which also scans for FRUs if asked. */
    public synchronized void startPolling(boolean scanRepository)
    {
        keepAlive = new KeepAliveThread(this, true);
        keepAlive.setDaemon(true);
        keepAlive.start();
        poller = new EventPollThread(this, this, scanRepository);
        poller.setDaemon(true);
        poller.start();
    }

    /** Stops the threads, closes the session and the socket. */
    public void close()
    {
        EventPollThread p;
        KeepAliveThread k;
        synchronized (this)
        {
            p = poller;
            k = keepAlive;
            poller = null;
            keepAlive = null;
        }
        if (p != null && p != Thread.currentThread())
            p.stopAndWait();
        if (k != null && k != Thread.currentThread())
        {
            k.interrupt();
            try
            {
                k.join(1000);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        if (state == 3)
        {
            IpmiMessage m = new IpmiMessage();
            byte[] id = { (byte) sessionId, (byte) (sessionId >> 8), (byte) (sessionId >> 16), (byte) (sessionId >> 24) };
            if (send(m, CARRIER_MANAGER, 0, 0x06, 0x3c, id, 4, 1000) == 0)
                waitForResponse(m);
        }
        state = 0;
        ReceiveThread r;
        DatagramSocket s;
        synchronized (this)
        {
            r = receiver;
            s = socket;
            receiver = null;
            socket = null;
        }
        if (s != null)
            s.close();
        if (r != null && r != Thread.currentThread())
            r.stopAndWait(true);
    }

    /* ------------------------------------------------------------------ transport */

    /**
     * Sends a request to the target FRU's controller; waitForResponse(msg) waits for the answer.
     *
     * @param timeoutSeconds seconds to wait for the answer
     * @return 0 when sent
     */
    public int sendRequest(IpmiMessage msg, FruDevice target, int netFn, int cmd, int lun, byte[] data, int timeoutSeconds)
    {
        return send(msg, target.i2cAddress, lun, netFn, cmd, data, data == null ? 0 : data.length, timeoutSeconds * 1000L);
    }

    /**
     * Sends a request to the FRU's controller and waits for the answer, which goes to the FRU:
     * replyBuffer (completion code first), responseCode (0, or 6 when the request failed),
     * reservationId (Reserve (Device) SDR Repository) and, for Get Device SDR, the returned bytes
     * into recordBytes at chunkOffset (advancing chunkOffset, remainingSize and nextRecordId).
     *
     * @return 0 when answered
     */
    public int sendRequest(FruDevice fru, int netFn, int cmd, byte[] data)
    {
        int length = data == null ? 0 : data.length;
        if ((netFn == 0x0a && cmd == 0x23) || (netFn == 0x04 && cmd == 0x21))
            length = 6;
        else if (netFn == 0x04 && cmd == 0x2d)
            length = 1;
        return sendRequest(fru, fru.i2cAddress, 0, netFn, cmd, data, length);
    }

    /** As sendRequest(fru, netFn, cmd, data), to the controller at the address, length bytes of data. */
    int sendRequest(FruDevice fru, int address, int lun, int netFn, int cmd, byte[] data, int length)
    {
        IpmiMessage m = new IpmiMessage();
        if (send(m, address, lun, netFn, cmd, data, length, TIMEOUT_MILLIS) != 0)
        {
            fru.responseCode = 6;
            return -1;
        }
        waitForResponse(m);
        if (!m.answered)
        {
            fru.responseCode = 6;
            fru.errorCount++;
            return -1;
        }
        byte[] reply = fru.replyBuffer;
        int count = Math.min(Math.max(0, m.messageLength - 7), reply.length);
        System.arraycopy(m.data, m.offset + 6, reply, 0, count);
        fru.responseCode = m.valid && m.getCompletionCode() == 0 ? 0 : 6;
        if (fru.responseCode == 0)
        {
            if (cmd == 0x22 && (netFn == 0x0a || netFn == 0x04))
                fru.reservationId = (reply[1] & 0xff) | (reply[2] & 0xff) << 8;
            if (netFn == 0x04 && cmd == 0x21 && fru.recordBytes != null)
            {
                int n = ThreadUtil.copy(fru.recordBytes, fru.chunkOffset, m.data, m.offset + 9, m.messageLength - 10);
                fru.chunkOffset += n;
                fru.remainingSize -= n;
                fru.nextRecordId = (reply[1] & 0xff) | (reply[2] & 0xff) << 8;
            }
        }
        return 0;
    }

    /** Builds and sends the datagram; 0 when sent. */
    private int send(IpmiMessage msg, int target, int lun, int netFn, int cmd, byte[] data, int length, long timeout)
    {
        boolean bridged = (target & 0xff) != CARRIER_MANAGER;
        synchronized (msg)
        {
            msg.answered = false;
            msg.valid = false;
            msg.netFn = netFn;
            msg.cmd = cmd;
            msg.bridged = bridged;
            msg.timeoutMillis = timeout;
        }
        byte[] body = new byte[length];
        if (data != null)
            System.arraycopy(data, 0, body, 0, Math.min(length, data.length));
        synchronized (this)
        {
            if (socket == null)
                return -1;
            int seq = requestSequence = (requestSequence + 1) & 0x3f;
            byte[] message;
            if (bridged)
            {
                byte[] inner = frame(target, netFn << 2 | (lun & 3), CARRIER_MANAGER, seq << 2, cmd, body);
                byte[] wrapped = new byte[inner.length + 1];
                wrapped[0] = 0x40;
                System.arraycopy(inner, 0, wrapped, 1, inner.length);
                message = frame(CARRIER_MANAGER, 0x06 << 2, CONSOLE, seq << 2, 0x34, wrapped);
            }
            else
            {
                message = frame(CARRIER_MANAGER, netFn << 2 | (lun & 3), CONSOLE, seq << 2, cmd, body);
            }
            byte[] packet = new byte[14 + message.length];
            packet[0] = 0x06;
            packet[1] = 0x00;
            packet[2] = (byte) 0xff;
            packet[3] = 0x07;
            packet[4] = 0x00;
            putLe32(packet, 5, sessionSequence);
            putLe32(packet, 9, sessionId);
            packet[13] = (byte) message.length;
            System.arraycopy(message, 0, packet, 14, message.length);
            if (sessionId != 0)
                sessionSequence++;
            msg.sequence = seq;
            pending[seq] = msg;
            try
            {
                socket.send(new DatagramPacket(packet, packet.length, address, port));
            }
            catch (IOException e)
            {
                pending[seq] = null;
                DebugLog.error("IpmiSession.send: %s\n", e);
                return -1;
            }
            lastSendTime = System.currentTimeMillis();
            if (DebugLog.isEnabled(DEBUG_COMM))
                DebugLog.printf("IpmiSession.send: seq %d to 0x%02x netFn 0x%02x cmd 0x%02x, %d data bytes\n", seq, target, netFn, cmd, length);
        }
        return 0;
    }

    /** An IPMI message: rsSA, netFn/LUN, checksum, rqSA, rqSeq/LUN, cmd, data, checksum. */
    private static byte[] frame(int rsSA, int netFnLun, int rqSA, int seqLun, int cmd, byte[] data)
    {
        byte[] f = new byte[7 + data.length];
        f[0] = (byte) rsSA;
        f[1] = (byte) netFnLun;
        f[2] = (byte) ThreadUtil.checksum(f, 0, 2);
        f[3] = (byte) rqSA;
        f[4] = (byte) seqLun;
        f[5] = (byte) cmd;
        System.arraycopy(data, 0, f, 6, data.length);
        f[f.length - 1] = (byte) ThreadUtil.checksum(f, 3, f.length - 4);
        return f;
    }

    /**
     * Waits until the answer to the request arrives or its time is over.
     *
     * @return true when an answer with completion code 0 arrived
     */
    public boolean waitForResponse(IpmiMessage msg)
    {
        synchronized (msg)
        {
            long end = System.currentTimeMillis() + msg.timeoutMillis;
            long left;
            while (!msg.answered && msg.sequence >= 0 && (left = end - System.currentTimeMillis()) > 0)
            {
                try
                {
                    msg.wait(left);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (!msg.answered && msg.sequence >= 0)
            {
                synchronized (this)
                {
                    if (pending[msg.sequence] == msg)
                        pending[msg.sequence] = null;
                }
            }
            return msg.answered && msg.valid && msg.getCompletionCode() == 0;
        }
    }

    /**
     * Receives one datagram into the buffer.
     *
     * @return its length, 0 when none came within 200 ms
     */
    public int receive(IpmiMessage buffer) throws IOException
    {
        DatagramSocket s = socket;
        if (s == null)
            throw new SocketException("session closed");
        DatagramPacket packet = new DatagramPacket(buffer.data, buffer.data.length);
        try
        {
            s.receive(packet);
        }
        catch (SocketTimeoutException e)
        {
            return 0;
        }
        buffer.length = packet.getLength();
        return buffer.length;
    }

    /**
     * Takes a received datagram: the answer is copied into the request it matches, which is then
     * woken. Get SEL Info sets selEntryCount, Get SEL Entry selBuffer. An answer whose length
     * breaks the rules of SelEventRules is taken as failed.
     */
    public void processMessage(IpmiMessage buffer)
    {
        byte[] d = buffer.data;
        int n = buffer.length;
        if (n < 14 || d[0] != 0x06 || d[3] != 0x07)
            return;
        int p = 4 + 9 + (d[4] != 0 ? 16 : 0);
        int messageLength = d[p] & 0xff;
        p++;
        if (messageLength < 7 || p + messageLength > n)
            return;
        lastReceiveTime = System.currentTimeMillis();
        int seq = (d[p + 4] & 0xff) >> 2;
        int cmd = d[p + 5] & 0xff;
        IpmiMessage m;
        synchronized (this)
        {
            m = pending[seq];
            if (m == null || cmd != (m.bridged ? 0x34 : m.cmd))
                return;
            pending[seq] = null;
        }
        synchronized (m)
        {
            System.arraycopy(d, 0, m.data, 0, n);
            m.length = n;
            m.offset = p;
            m.messageLength = messageLength;
            // A bridged answer: Send Message's completion code, then the controller's IPMB response.
            if (m.bridged && m.getCompletionCode() == 0 && messageLength >= 15)
            {
                m.offset = p + 7;
                m.messageLength = messageLength - 8;
            }
            m.valid = m.getCompletionCode() != 0 || SelEventRules.hasValidLength(m);
            if (m.valid && m.getCompletionCode() == 0 && m.netFn == 0x0a)
            {
                if (m.cmd == 0x40)
                    selEntryCount = m.getUnsignedByte(8) | m.getUnsignedByte(9) << 8;
                if (m.cmd == 0x43 && m.messageLength >= 26)
                    System.arraycopy(m.data, m.offset + 9, selBuffer, 0, 16);
            }
            if (!m.valid)
                DebugLog.warn("IpmiSession: answer to netFn 0x%02x cmd 0x%02x has a bad length %d\n", m.netFn, m.cmd, m.messageLength);
            m.answered = true;
            m.notifyAll();
        }
    }

    private static int le32(byte[] b, int i)
    {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
    }

    private static void putLe32(byte[] b, int i, int v)
    {
        b[i] = (byte) v;
        b[i + 1] = (byte) (v >> 8);
        b[i + 2] = (byte) (v >> 16);
        b[i + 3] = (byte) (v >> 24);
    }

    /* ------------------------------------------------------------------ FRUs */

    /** The FRU of the id (0..255), null for other ids. */
    public FruDevice getFru(int fruId)
    {
        return fruId >= 0 && fruId < frus.length ? frus[fruId] : null;
    }

    /** The FRU of the id, or null. */
    public FruDevice findDevice(int fruId)
    {
        return getFru(fruId);
    }

    /** The FRU at the IPMB address (a signed byte is taken as unsigned), or null. */
    public FruDevice getFruByAddress(int i2cAddress)
    {
        return getFru(FruAddressMap.toFruId(i2cAddress & 0xff));
    }

    /** The FRU being read by readFruInfo, which repository sensors are filed under. */
    public FruDevice getCurrentFru()
    {
        return currentFru;
    }

    /** The address of the carrier manager the session talks to. */
    public String getHost()
    {
        return host;
    }

    /** The carrier manager's IPMB address. */
    public int getIpmbAddress()
    {
        return CARRIER_MANAGER;
    }

    /**
     * The FRU id of the rear transition module of the entity instance (0x60 + site), -1 when the
     * instance names no site.
     */
    public int getRtmFruId(SdrRepository repository, int entityInstance)
    {
        int site = entityInstance - 0x60;
        return site >= 1 && site <= 35 ? 89 + site : -1;
    }

    /**
     * The sensor that the carrier manager's events name by LUN and number, or null; a FRU that is
     * not valid at the moment (removed, or not yet read again) keeps its sensors.
     */
    public ResourceEntry getSensor(int lun, int number)
    {
        for (FruDevice fru : frus)
        {
            for (int i = 0; i < fru.getSensorCount(); i++)
            {
                ResourceEntry sensor = fru.sensors[i];
                if (sensor != null && sensor.mappedLun == lun && sensor.mappedNumber == number)
                    return sensor;
            }
        }
        return null;
    }

    /** Asks the FRU's controller Get Device ID and keeps its firmware revision, IPMI version and ids. */
    public void readDeviceId(FruDevice fru)
    {
        synchronized (fru)
        {
            if (sendRequest(fru, 0x06, 0x01, null) == 0 && fru.responseCode == 0)
            {
                byte[] r = fru.replyBuffer;
                fru.providesSdr = (r[2] & 0x80) != 0;
                fru.firmwareRevision.set(r[3] & 0x7f, r[4] & 0xff);
                fru.ipmiVersion = String.format("%d.%d", r[5] & 0x0f, (r[5] >> 4) & 0x0f);
                fru.addDeviceSupport = r[6];
                fru.setManufacturerId((r[7] & 0xff) | (r[8] & 0xff) << 8 | (r[9] & 0xff) << 16);
                fru.setProductId((r[10] & 0xff) | (r[11] & 0xff) << 8);
                fru.detectHubType();
            }
        }
    }

    /**
     * Reads a FRU from the carrier manager: its inventory (Get FRU Inventory Area Info, Read FRU
     * Data), which makes it valid; then from its controller Get Device ID and, if it has them,
     * its device SDRs. A cooling unit gets its CuDevice.
     */
    public void readFruInfo(FruDevice fru, IpmiMessage msg)
    {
        currentFru = fru;
        FruDevice carrierManager = getFru(0);
        byte id = (byte) fru.getFruId();
        msg.clear();
        sendRequest(msg, carrierManager, 0x0a, 0x10, 0, new byte[] { id }, 2);
        if (!waitForResponse(msg))
            return;
        int size = msg.getUnsignedByte(7) | msg.getUnsignedByte(8) << 8;
        fru.resetWriteOffset();
        fru.setDataLength(0);
        for (int offset = 0; offset < size;)
        {
            int n = Math.min(FRU_CHUNK, size - offset);
            msg.clear();
            sendRequest(msg, carrierManager, 0x0a, 0x11, 0, new byte[] { id, (byte) offset, (byte) (offset >> 8), (byte) n }, 2);
            if (!waitForResponse(msg) || msg.getUnsignedByte(7) == 0)
                return;
            offset += fru.appendResponseData(msg);
        }
        fru.setDataLength(fru.getWriteOffset());
        fru.scanFruRecords();
        fru.processAmcP2pRecords();
        if (!fru.isValid())
            return;
        readDeviceId(fru);
        if (fru.siteType == 4)
            fru.controller = new CuDevice(fru);
        if (fru.providesSdr && fru.i2cAddress != CARRIER_MANAGER)
            fru.readDeviceSdr();
    }

    /**
     * Writes fru.getFruData()[0..getDataLength()) to the FRU through the carrier manager (Write
     * FRU Data).
     *
     * @return the IPMI completion code, 0 when all was written
     */
    public int writeFruData(JFrame parent, FruDevice fru)
    {
        byte[] image = fru.getFruData();
        int length = fru.getDataLength();
        synchronized (fru)
        {
            for (int offset = 0; offset < length; offset += FRU_CHUNK)
            {
                int n = Math.min(FRU_CHUNK, length - offset);
                byte[] data = new byte[3 + n];
                data[0] = (byte) fru.getFruId();
                data[1] = (byte) offset;
                data[2] = (byte) (offset >> 8);
                System.arraycopy(image, offset, data, 3, n);
                if (sendRequest(fru, CARRIER_MANAGER, 0, 0x0a, 0x12, data, data.length) != 0)
                    return 0xc3;
                if (fru.responseCode != 0)
                    return fru.replyBuffer[0] & 0xff;
            }
        }
        return 0;
    }

    /* ------------------------------------------------------------------ events */

    /** Starts the SEL state over: count entries to read. */
    public void initEventPoll(int count)
    {
        selEntryCount = count;
    }

    public int getHpmState()
    {
        return hpmState;
    }

    public void setHpmState(int hpmState)
    {
        this.hpmState = hpmState;
    }

    /** The text of an event. */
    public String describeEvent(int sensorType, int eventType, int ed1, int ed2, int ed3)
    {
        int offset = ed1 & 0x0f;
        if (eventType == 0x01)
        {
            String[] levels = { "Lower Non-critical", "Lower Critical", "Lower Non-recoverable", "Upper Non-critical", "Upper Critical",
                "Upper Non-recoverable" };
            if (offset < 12)
                return String.format("%s going %s%s", levels[offset / 2], offset % 2 == 0 ? "low" : "high",
                    (ed1 & 0xc0) == 0x40 ? String.format(", reading 0x%02x", ed2) : "");
        }
        if (sensorType == 0xf0)
            return String.format("FRU hot swap: M%d -> M%d", ed2 & 0x0f, offset);
        if (sensorType == 0xf2 && offset < 5)
            return new String[] { "Module handle closed", "Module handle opened", "Quiesced", "Backend power failure",
                "Backend power shut down" }[offset];
        return String.format("%s: event type 0x%02x, offset %d", ResourceEntry.getName(sensorType), eventType, offset);
    }

    /** Shows the event count in the status line; with frame also lets the main window re-evaluate the connection. */
    public void refreshStatus(boolean frame)
    {
        LorvaDexMainFrame.setStatusStatic(String.format("%s: %d events", host, ++eventCount));
        if (frame)
            LorvaDexMainFrame.updateFrame();
    }

    /**
     * Takes a hot swap state of the FRU (the new M-state; ed2 bits 3-0 the previous one). A FRU
     * that leaves M0 is broadcast as inserted, one that enters M0 as removed.
     */
    public void updateHotSwapState(FruDevice fru, int state, int ed2)
    {
        int previous = ed2 & 0x0f;
        fru.state = state;
        if (previous == 0 && state >= 1 && state <= 7)
            broadcast(new SystemEvent(SystemEvent.FRU_INSERTED, fru.getFruId()));
        else if (state == 0 && previous >= 1 && previous <= 7)
            broadcast(new SystemEvent(SystemEvent.FRU_REMOVED, fru.getFruId()));
    }

    public void addSystemEventListener(SystemEventBroadcastListener listener)
    {
        listeners.add(listener);
    }

    public void removeSystemEventListener(SystemEventBroadcastListener listener)
    {
        listeners.remove(listener);
    }

    private void broadcast(SystemEvent e)
    {
        for (SystemEventBroadcastListener l : listeners)
            l.handleSystemEventBroadcast(e);
    }
}
