/*
 * Builds the HTML overview shown for the tree's root. setSession stores the session and address
 * and hands the session to SensorHistory.watch, which starts the background reader thread the
 * first time it gets a non-null session. refresh scans FRU ids 0 to 255 for the table and counts,
 * then appends the frame's newest SEL events. setSession does not redraw anything, so refresh must
 * follow it for the change to show.
 */
package lorvadex;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * The system overview shown for the tree's root: the address of the connected system, the number
 * of FRUs read, the modules present and the last events.
 */
public final class TreeRootDisplayer extends BaseDisplayer
{
    /**
     * With 12 events the loop shows subList(7, 12), the last five; with 3 events max(0, -2) is 0,
     * so all of them are shown.
     */
    private static final int LAST_EVENTS = 5;
    private IpmiSession session;
    private String address;
    final JLabel infoLabel = new JLabel();

    public TreeRootDisplayer(final LorvaDexMainFrame frame)
    {
        super(frame);
        setHeader("<html><b>MicroTCA system</b>");
        infoLabel.setVerticalAlignment(JLabel.TOP);
        JScrollPane scroll = new JScrollPane(infoLabel);
        scroll.setBounds(10, 40, 510, 255);
        add(scroll);
        panel.setBounds(10, 300, 510, 40);
        setVisible(false);
    }

    /**
     * The system shown from now on (null: not connected). Its sensors with auto update on are read
     * into their histories from now on.
     */
    public void setSession(IpmiSession session, String address)
    {
        this.session = session;
        this.address = address;
        // A null session only clears the watched session, so the thread keeps running but skips
        // its readings.
        SensorHistory.watch(session);
    }

    public void refresh()
    {
        StringBuilder text = new StringBuilder("<html>");
        if (session == null) {
            text.append("Not connected.");
        } else {
            StringBuilder modules = new StringBuilder();
            int count = 0, present = 0;
            // This is the same id range SensorHistory.readAll walks; null or invalid FRUs are
            // neither counted nor listed.
            for (int id = 0; id < 256; id++) {
                FruDevice fru = session.getFru(id);
                if (fru == null || !fru.isValid())
                    continue;
                // Absent FRUs still count under FRUs and still get a row; only present ones add to
                // Modules present.
                count++;
                if (fru.isPresent())
                    present++;
                modules.append(String.format("<tr><td>%d</td><td>%s</td><td>%s %s</td><td>%s</td><td>%d</td></tr>",
                    id, fru.getEntityName() == null ? "" : fru.getEntityName(), fru.getManufacturerName(), fru.getProductName(),
                    fru.isPresent() ? "present" : "absent", fru.getSensorCount()));
            }
            text.append(String.format("<table><tr><td>Address:</td><td>%s</td></tr><tr><td>FRUs:</td><td>%d</td></tr>"
                    + "<tr><td>Modules present:</td><td>%d</td></tr></table>", address, count, present));
            text.append("<table><tr><th>FRU</th><th>Type</th><th>Module</th><th>State</th><th>Sensors</th></tr>")
                .append(modules).append("</table>");
        }
        // Events are appended even when not connected, and a null frame gives an empty list.
        List<SelEvent> events = frame == null ? List.of() : frame.getSelEvents();
        if (!events.isEmpty()) {
            text.append("<p>Last events:<table>");
            for (SelEvent e : events.subList(Math.max(0, events.size() - LAST_EVENTS), events.size()))
                text.append(String.format("<tr><td>%s %s</td><td>FRU %d</td><td>%s</td><td>%s</td></tr>",
                    e.getDate(), e.getTime(), e.getFruId(), e.getCategoryName().trim(), e.getDescription()));
            text.append("</table>");
        }
        // The whole text is rebuilt on each call and replaces the label's text.
        infoLabel.setText(text.toString());
    }
}
