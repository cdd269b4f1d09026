package lorvadex;

import javax.swing.SwingUtilities;

/**
 * Probes the configured IP addresses in a background thread to indicate for
 * each address whether it responds.
 */
final class ResourceScanner extends Thread
{
    private volatile boolean stopRequested = false;
    final ConnectDialog dialog;

    ResourceScanner(ConnectDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Probes entries in rounds until stopped. Each entry shows yellow while probed, then green or
     * red with the probe time.
     */
    public final void run()
    {
        boolean alive;
        ResourceProbe probe = new ResourceProbe();
        while (!stopRequested)
        {
            int i = 0;
            while (i < dialog.servers.size() && !stopRequested)
            {
                IpAddressEntry entry = (IpAddressEntry) dialog.servers.get(i);
                if (entry == null)
                {
                    i++;
                    continue;
                }
                /*
                 * at the first address, try 2 times to check whether there is
                 * anything at all.
                 */
                int count = 0;
                entry.setState(-1);
                scheduleRepaint();
                do
                {
                    alive = probe.probeAddress(entry.getAddress());
                    probe.reset();
                    count++;
                }
                while (i == 0 && !alive && count == 1);
                entry.setTimestamp(System.currentTimeMillis());
                entry.setState(alive ? 1 : 0);
                scheduleRepaint();
                i++;
            }
            /*
             * pause between rounds
             */
            int ticks = 10;
            // Ten pause ticks between rounds, checking the flag on each tick so a stop is noticed
            // promptly.
            while (!stopRequested && ticks > 0)
            {
                ThreadUtil.pause();
                ticks--;
            }
        }
        // Clearing the flag is what releases doStop.
        stopRequested = false;
    }

    private void scheduleRepaint()
    {
        // Swing repaints must run on the event dispatch thread.
        SwingUtilities.invokeLater(new RepaintTask(this));
    }

    /**
     * Notifies the scanner that shut down is requested. Returns only when
     * really stopped.
     */
    public final void doStop()
    {
        stopRequested = true;
        while (stopRequested)
        {
            ThreadUtil.pause();
        }
    }

    /**
     * A Thread starts only once; a second call throws IllegalThreadStateException.
     */
    public final void doStart()
    {
        stopRequested = false;
        start();
    }
}
