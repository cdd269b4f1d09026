package hpm;

import lorvadex.IpmiSession;

/**
 * The state of the HPM update of the window's session: the status of the run, the mode (the
 * session's HPM state, through which event polling is parked and resumed: 0 idle, 1 requested, 2
 * parked, 3 finished) and the option (1 while the run may go on, 0 stops it at the next step).
 */
final class HpmDevice {

    static final int STATUS_IDLE = 0;
    static final int STATUS_RUNNING = 1;
    static final int STATUS_PARKING = 2;

    private final IpmiSession session;
    private volatile int status;
    private volatile int option;

    HpmDevice(IpmiSession session) {
        this.session = session;
    }

    int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    int getMode() {
        return session.getHpmState();
    }

    void setMode(int mode) {
        session.setHpmState(mode);
    }

    int getOption() {
        return option;
    }

    void setOption(int option) {
        this.option = option;
    }
}
