/*
 * Panel for discrete sensors: a label shows an HTML table of type, reading type, state and raw
 * value, and an Update button in the inherited button panel reads the sensor again. isDisplayable
 * decides from the reading type whether an entry belongs on this panel. setSensor must run before
 * refresh, because logReading and refreshDisplay both dereference the sensor. refresh reads first
 * and then redraws, so the table shows the fresh reading.
 */
package lorvadex;

import debug.DebugLog;

public final class DiscreteSensorDisplayer extends BaseDisplayer
{
    private static final int sensorsDebugFlag = DebugLog.getFlag("SENSORS");

    private javax.swing.JLabel sensorLabel;
    private javax.swing.JButton updateButton;

    public DiscreteSensorDisplayer(final LorvaDexMainFrame frame)
    {
        super(frame);

        setHeader("(no sensor selected)");

        setLayout(null);

        // create the UI components for this displayer

        sensorLabel = new javax.swing.JLabel();
        sensorLabel.setBounds(10, 10, 600, 200);
        add(sensorLabel);

        updateButton = new javax.swing.JButton("Update");
        panel.add(updateButton);
        // The inherited panel, which also holds the history button, is moved down here so that it
        // sits below the sensor label.
        panel.setBounds(10, 220, 200, 40);

        updateButton.setSize(100, 23);

        // add action listener for the update button

        updateButton.addActionListener(new UpdateButtonListener(this));

        setVisible(false);
    }

    /**
     * True only for a ResourceEntry whose readingType is 0x02 through 0x0B inclusive, 0x6F or
     * 0xF2; && binds tighter than ||, so the range test is one term. Example: 0x05 passes, while
     * 0x0C and any object that is not a ResourceEntry give false.
     */
    public static boolean isDisplayable(Object obj)
    {
        if (obj instanceof ResourceEntry) {
            ResourceEntry sensor = (ResourceEntry) obj;
            int readingType = sensor.readingType;

            if (DebugLog.isEnabled(sensorsDebugFlag)) {
                DebugLog.printf("LorvaDexDiscreteSensorDisplayer.canDisplay: readingType = 0x%x\n", readingType);
            }

            if ( (readingType >= 0x02) && (readingType <= 0x0B) ||
                    (readingType == 0x6F) || (readingType == 0xF2)) {
                return true;
            }
        }

        return false;
    }

    public final void setSensor(final ResourceEntry res)
    {
        this.sensor = res;
    }

    @Override
    public final void logReading()
    {
        // Debug output appears only when the read succeeds and the SENSORS flag is on; the value
        // type prints as int, float, or ??? for any other type.
        if (sensor.readSensor()) {
            if (DebugLog.isEnabled(sensorsDebugFlag)) {
                DebugLog.printf("Read FRU #%d, sensor #%d, sensor type 0x%x, completion_code %d: " +
                                "raw = 0x%x value type = %s value = %s\n",
                        sensor.fru.getFruId(), sensor.number, sensor.type, sensor.fru.responseCode,
                        sensor.reading.getRawValue(),
                        ((sensor.reading.getValueType() == SensorValue.INT)
                                ? "int" : ((sensor.reading.getValueType() == SensorValue.FLOAT)
                                ? "float" : "???")),
                        sensor.reading.toString());
            }
        }
    }

    @Override
    public final void refreshDisplay()
    {
        if (DebugLog.isEnabled(sensorsDebugFlag)) {
            DebugLog.printf("LorvaDexDiscreteSensorDisplayer.repaintDisplay for [FRU %d / SDR %d]\n",
                    sensor.fru.getFruId(), sensor.number);
        }

        // The header and table are rebuilt from the sensor's current fields on each call, and the
        // labels render them as HTML.
        setHeader(String.format("<html><b>Sensor # %d / LUN %d: %s</b>",
                sensor.number, sensor.ownerLun, sensor.getName()));

        sensorLabel.setText(String.format("<html><table><tr><td>Type:</td><td>%s (0x%x)</td></tr>" +
                        "<tr><td>Reading Type:</td><td>0x%x</td></tr>" +
                        "<tr><td>State:</td><td>0x%x</td></tr>" +
                        "<tr><td>Value:</td><td>0x%x</td></tr></table>",
                sensor.getTypeName(), sensor.type,
                sensor.readingType,
                sensor.state,
                sensor.reading.getRawValue()));
    }

    public final void refresh()
    {
        logReading();
        refreshDisplay();
    }
};
