/*
 * Panel for a FRU device: the header names its manufacturer and product, and a label shows an HTML
 * table of IDs, type, site, slot, tier, sensor count and firmware release. setFru must run before
 * refresh, which calls logReading and then refreshDisplay; logReading here only emits a debug
 * message. The constructor builds the label through initLabel, so a subclass that overrides
 * initLabel changes what gets built.
 */
package lorvadex;

import debug.DebugLog;

public class FruDisplayer extends BaseDisplayer
{
    private static final int ipmiSessionDebugFlag = DebugLog.getFlag("IPMI_SESSION");

    /**
     * Must be set through setFru before logReading or refreshDisplay runs, since both dereference
     * it.
     */
    protected FruDevice fru = null;

    protected javax.swing.JLabel fruLabel;

    public FruDisplayer(final LorvaDexMainFrame frame)
    {
        super(frame);

        setHeader("(no FRU device selected)");
        initLabel();
        setVisible(false);
    }

    public void setFru(final FruDevice fru)
    {
        this.fru = fru;
    }

    @Override
    public void logReading()
    {
        // Reports through the error log, but only when the IPMI_SESSION flag is on.
        if (DebugLog.isEnabled(ipmiSessionDebugFlag))
            DebugLog.error("LorvaDexFruDisplayer.getData: [FRU %d] not yet implemented\n", fru.getFruId());
    }

    @Override
    public void refreshDisplay()
    {
        if (DebugLog.isEnabled(ipmiSessionDebugFlag)) {
            DebugLog.printf("LorvaDexFruDisplayer.repaintDisplay for [FRU %d]\n",
                    fru.getFruId());
        }

        setHeader(String.format("<html><b>FRU Device #%d: %s %s</b>",
                fru.getFruId(), fru.getManufacturerName(), fru.getProductName()));

        // %04x pads to four hex digits, so 0x12 shows as 0x0012. %02d pads to two digits, so 3
        // shows as 03. Slot and tier show slotNumber and tierNumber.
        fruLabel.setText(String.format("<html><table><tr><td>Manufacturer ID:</td><td>0x%04x (%s)</td></tr>" +
                        "<tr><td>Product ID:</td><td>0x%04x (%s)</td></tr>" +
                        "<tr><td>Type:</td><td>%s</td></tr>" +
                        "<tr><td>Site number:</td><td>%02d</td></tr>" +
                        "<tr><td>Site type:</td><td>%02d</td></tr>" +
                        "<tr><td>Slot number:</td><td>%02d</td></tr>" +
                        "<tr><td>Tier number:</td><td>%02d</td></tr>" +
                        "<tr><td>Number of sensors:</td><td>%02d</td></tr>" +
                        "<tr><td>Firmware release:</td><td>%s</td></tr></table>",

                fru.getManufacturerId(), fru.getManufacturerName(),
                fru.getProductId(), fru.getProductName(),
                fru.getEntityName(),
                fru.siteNum,
                fru.siteType,
                fru.slotNumber,
                fru.tierNumber,
                fru.getSensorCount(),
                fru.firmwareRevision.toString()));
    }

    public void refresh()
    {
        logReading();
        refreshDisplay();
    }

    public void initLabel()
    {
        // A null layout lets the label's setBounds take effect; the 250-pixel height leaves room
        // for the nine table rows.
        setLayout(null);

        fruLabel = new javax.swing.JLabel();
        fruLabel.setBounds(10, 10, 600, 250);
        add(fruLabel);
    }
}
