/*
 * Shows a CU device FRU: a table of its identity and speed limits, plus a spinner and a button for
 * setting the fan level. initLabel must run first, since it creates the label, spinner model and
 * buttons that the other methods use. refresh reads the controller's current speed into the
 * spinner, then redraws the table and sets the spinner's range to the controller's minimum and
 * maximum. writeFanLevel sends the spinner value to the controller and reads the speed back. The
 * Update and Write buttons reach these methods through small listener classes.
 */
package lorvadex;

import debug.DebugLog;

import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class CuDisplayer extends FruDisplayer
{
    /**
     * Log output here depends on the FRU debug flag, except for the error and write messages,
     * which always print.
     */
    private static final int fruLogFlag = DebugLog.getFlag("FRU");
    private JPanel fanPanel;
    private JLabel fanLabel;
    private JSpinner fanSpinner;
    private SpinnerNumberModel fanModel;
    private JButton writeButton;
    private JButton updateButton;

    public CuDisplayer(LorvaDexMainFrame gui)
    {
        super(gui);
    }

    /**
     * Only stores the device; nothing is shown until refresh or refreshDisplay runs.
     */
    public final void setFru(FruDevice fru)
    {
        this.fru = fru;
    }

    public final void logReading()
    {
        int current;
        CuDevice cu = fru.getController();
        // A FRU without a controller leaves the spinner unchanged.
        if (cu == null)
        {
            DebugLog.printf("LorvaDexCuDisplayer.getData: fru.getCu() == null\n");
            return;
        }
        cu.readSettings();
        try
        {
            current = cu.getCurrentSpeed();
        }
        catch (IOException e)
        {
            // If the read fails, the spinner keeps its previous value.
            DebugLog.printf("LorvaDexCuDisplayer.getData: cannot get current speed\n");
            return;
        }
        fanSpinner.setValue(current);
        if (DebugLog.isEnabled(fruLogFlag))
        {
            DebugLog.printf("LorvaDexCuDisplayer.getData: current speed is %d\n", current);
        }
    }

    public final void refreshDisplay()
    {
        if (DebugLog.isEnabled(fruLogFlag))
        {
            DebugLog.printf("LorvaDexCuDisplayer.repaintDisplay for [FRU %d]\n", fru.getFruId());
        }
        // The header is set even without a controller; only the detail table and the spinner range
        // depend on one.
        setHeader(String.format("<html>" + "<b>CU Device #%d: %s %s</b>", fru.getFruId(), fru.getManufacturerName(), fru.getProductName()));
        if (fru.getController() == null)
        {
            return;
        }
        // IDs print as four hex digits with the name beside them; a manufacturer ID of 42 shows as
        // 0x002a.
        fruLabel.setText(String.format("<html>" + "<table>" + "<tr><td>Manufacturer ID:</td><td>0x%04x (%s)</td></tr>"
                                       + "<tr><td>Product ID:</td><td>0x%04x (%s)</td></tr>"
                                       + "<tr><td>Type:</td><td>%s</td></tr>"
                                       + "<tr><td>Site number:</td><td>%d</td></tr>"
                                       + "<tr><td>Site type:</td><td>%d</td></tr>"
                                       + "<tr><td>Number of sensors:</td><td>%d</td></tr>"
                                       + "</table>" + "<table>" + "<tr><td>Speed limits</td><td>min</td><td>max</td><td>recommended</td></tr>"
                                       + "<tr><td></td><td>%d</td><td>%d</td><td>%d</td></tr>"
                                       + "<tr><td>Supports local control:</td><td>%s</td></tr>" + "</table>", fru.getManufacturerId(),
                                       fru.getManufacturerName(), fru.getProductId(), fru.getProductName(), fru.getEntityName(),
                                       fru.siteNum, fru.siteType, fru.getSensorCount(),
                                       fru.controller.getMinSpeed(),
                                       fru.controller.getMaxSpeed(),
                                       fru.controller.getRecommendedSpeed(),
                                       fru.controller.supportsLocalControl() ? "yes" : "no"));
        // The spinner range follows the controller; before the first refresh it is the 1 to 8
        // range from initLabel.
        fanModel.setMinimum(fru.controller.getMinSpeed());
        fanModel.setMaximum(fru.controller.getMaxSpeed());
    }

    public final void refresh()
    {
        // The speed reading comes first and the table second, so the spinner value is set before
        // its limits are replaced.
        logReading();
        refreshDisplay();
    }

    public final void writeFanLevel()
    {
        Object value = fanSpinner.getValue();
        if (value != null)
        {
            int speed;
            try
            {
                // A spinner value of 0 is treated as no choice, and nothing is written.
                if (((Integer) value).intValue() != 0)
                {
                    speed = ((Integer) value).intValue();
                }
                else
                {
                    return;
                }
            }
            catch (NumberFormatException e)
            {
                return;
            }
            CuDevice cu = fru.getController();
            if (cu == null)
            {
                DebugLog.printf("LorvaDexCuDisplayer.writeFanLevel: fru.getCu() == null\n");
                return;
            }
            cu.setFanSpeed(speed);
            DebugLog.printf("LorvaDexCuDisplayer.writeFanLevel: new speed = %d\n", speed);
            // After the write, the device is read again so the spinner shows the speed it now
            // reports.
            logReading();
        }
    }

    /**
     * Builds the components of this panel.
     */
    public final void initLabel()
    {
        setLayout(null);
        fruLabel = new JLabel();
        fruLabel.setBounds(10, 30, 600, 200);
        add(fruLabel);
        fanLabel = new JLabel("Fan Level:");
        fanLabel.setBounds(10, 10, 60, 23);

        // Starts at 5 within 1 to 8, in steps of 1, until refreshDisplay applies the controller's
        // limits.
        fanModel = new SpinnerNumberModel(5, 1, 8, 1);
        fanSpinner = new JSpinner();
        fanSpinner.setBounds(88, 10, 35, 27);
        fanSpinner.setModel(fanModel);
        writeButton = new JButton("Write fan level");
        writeButton.setBounds(130, 10, 150, 23);
        writeButton.addActionListener(new WriteFanLevelListener(this));

        // The fan label, spinner and write button sit in a bordered panel below the table; all
        // positions are absolute because both panels use a null layout.
        fanPanel = new JPanel(null);
        fanPanel.setLayout(null);
        fanPanel.setBorder(BorderFactory.createEtchedBorder());
        fanPanel.setBounds(10, 250, 290, 45);
        fanPanel.add(fanLabel);
        fanPanel.add(fanSpinner);
        fanPanel.add(writeButton);
        add(fanPanel);
        updateButton = new JButton("Update");
        updateButton.setBounds(10, 310, 130, 23);
        updateButton.addActionListener(new UpdateListener(this));
        add(updateButton);
    }
}
