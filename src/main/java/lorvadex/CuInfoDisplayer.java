/*
 * Lays out a header, an HTML label and an Update button at fixed positions and keeps them hidden
 * until shown. setFru must run before refresh, which the button also triggers. refresh asks every
 * present sensor for a new reading, then rebuilds the header and the label's two tables from the
 * FRU's identity and those readings.
 */
package lorvadex;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Shows a cooling unit whose fan properties cannot be read: its identity and the current readings
 * of its sensors, without fan level control. Update reads the sensors again.
 */
public final class CuInfoDisplayer extends BaseDisplayer
{
    private FruDevice fru;
    final JLabel infoLabel = new JLabel();
    private final JButton updateButton = new JButton("Update");

    public CuInfoDisplayer(final LorvaDexMainFrame frame)
    {
        super(frame);
        setHeader("(no FRU device selected)");
        // With absolute bounds the label ends at y 295, just above the button panel placed at y
        // 300.
        infoLabel.setBounds(10, 40, 510, 255);
        infoLabel.setVerticalAlignment(JLabel.TOP);
        add(infoLabel);
        panel.add(updateButton);
        panel.setBounds(10, 300, 510, 40);
        updateButton.addActionListener(e -> refresh());
        setVisible(false);
    }

    public void setFru(final FruDevice fru)
    {
        this.fru = fru;
    }

    /** Reads the CU's sensors, then shows them. */
    public void refresh()
    {
        // Null slots in fru.sensors are skipped here and in the table below; a null fru fails at
        // this line, so setFru must come first.
        for (int i = 0; i < fru.getSensorCount(); i++)
            if (fru.sensors[i] != null)
                fru.sensors[i].readSensor();
        // The header text is HTML, so the bold markup renders instead of showing as text.
        setHeader(String.format("<html><b>CU Device #%d: %s %s</b>", fru.getFruId(), fru.getManufacturerName(), fru.getProductName()));
        StringBuilder sensors = new StringBuilder();
        for (int i = 0; i < fru.getSensorCount(); i++) {
            ResourceEntry s = fru.sensors[i];
            // Each present sensor adds one row of name, type and reading, filling the second
            // table's %s below.
            if (s != null)
                sensors.append(String.format("<tr><td>%s</td><td>%s</td><td>%s</td></tr>", s.getName(), s.getTypeName(), s.reading.toString()));
        }
        infoLabel.setText(String.format("<html><table><tr><td>Manufacturer ID:</td><td>0x%04x (%s)</td></tr>"
                + "<tr><td>Product ID:</td><td>0x%04x (%s)</td></tr>"
                + "<tr><td>Type:</td><td>%s</td></tr>"
                + "<tr><td>Site number:</td><td>%d</td></tr>"
                + "<tr><td>Fan level control:</td><td>not available (fan properties cannot be read)</td></tr></table>"
                + "<table><tr><th align=left>Sensor</th><th align=left>Type</th><th align=left>Reading</th></tr>%s</table>",
            fru.getManufacturerId(), fru.getManufacturerName(), fru.getProductId(), fru.getProductName(),
            fru.getEntityName(), fru.siteNum, sensors));
    }
}
