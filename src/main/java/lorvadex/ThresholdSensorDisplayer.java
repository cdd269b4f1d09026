package lorvadex;

import debug.DebugLog;

import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Shows one threshold sensor (reading type 0x01): its reading on a Meter with the sensor's range
 * and the thresholds of its record, and a table of the values. Update reads the sensor again;
 * while the sensor's auto update is on, the display follows the readings that SensorHistory takes.
 */
public final class ThresholdSensorDisplayer extends BaseDisplayer
{
    private static final int sensorsDebugFlag = DebugLog.getFlag("SENSORS");
    /** Converted values are shown on the meter in hundredths. */
    private static final int FACTOR = 100;
    /** Offsets of UNR, UC, UNC, LNR, LC, LNC and of the readable threshold mask in a full record. */
    private static final int UNR_OFFSET = 36, READABLE_MASK_OFFSET = 18;

    final Meter meter = new Meter("", 0, 100, 20, 20, 120, 200);
    private final JLabel sensorLabel = new JLabel();
    private final JButton updateButton = new JButton("Update");
    private final Timer autoUpdateTimer = new Timer(1000, e -> followAutoUpdate());

    public ThresholdSensorDisplayer(final LorvaDexMainFrame frame)
    {
        super(frame);
        setHeader("(no sensor selected)");
        meter.setBounds(10, 40, 170, 260);
        meter.setColorScale(true);
        add(meter);
        sensorLabel.setBounds(190, 40, 330, 250);
        sensorLabel.setVerticalAlignment(JLabel.TOP);
        add(sensorLabel);
        panel.add(updateButton);
        panel.setBounds(10, 300, 510, 40);
        updateButton.addActionListener(e -> refresh());
        setVisible(false);
    }

    /** True for a ResourceEntry of reading type 0x01 (threshold). */
    public static boolean isDisplayable(Object obj)
    {
        return obj instanceof ResourceEntry && ((ResourceEntry) obj).readingType == 0x01;
    }

    /** Shows this sensor from now on: its range and thresholds go to the meter. */
    public void setSensor(final ResourceEntry sensor)
    {
        this.sensor = sensor;
        if (sensor.fru != null)
            SensorHistory.watch(sensor.fru.getSession());
        SdrFactors factors = new SdrFactors();
        factors.load(sensor);
        int min = scaled(sensor.minReading.getValue()), max = scaled(sensor.maxReading.getValue());
        if (max <= min) {
            min = scaled(convert(factors, 0));
            max = scaled(convert(factors, 255));
        }
        meter.setRange(Math.min(min, max), Math.max(min, max));
        int[] t = thresholds(sensor, factors);
        meter.setThresholds(sensor.getRecordData()[READABLE_MASK_OFFSET] & 0x3f, t[5], t[4], t[3], t[2], t[1], t[0]);
        meter.setFactor(FACTOR);
        meter.setTitle(sensor.getName());
        autoUpdateTimer.start();
    }

    /** The converted thresholds UNR, UC, UNC, LNR, LC, LNC of the sensor's full record, scaled. */
    static int[] thresholds(ResourceEntry sensor, SdrFactors factors)
    {
        int[] t = new int[6];
        byte[] record = sensor.getRecordData();
        for (int i = 0; i < 6; i++)
            t[i] = scaled(convert(factors, record[UNR_OFFSET + i] & 0xff));
        return t;
    }

    private static double convert(SdrFactors factors, int raw)
    {
        SensorValue v = new SensorValue();
        v.setRaw(raw);
        if (factors.getAnalogFormat() != 3)
            factors.convert(v, false);
        return v.getValue();
    }

    private static int scaled(double value)
    {
        return (int) Math.round(value * FACTOR);
    }

    @Override
    public void logReading()
    {
        if (sensor.readSensor() && DebugLog.isEnabled(sensorsDebugFlag))
            DebugLog.printf("Read FRU #%d, sensor #%d: raw = 0x%x value = %s\n",
                sensor.fru.getFruId(), sensor.number, sensor.reading.getRawValue(), sensor.reading.toString());
    }

    @Override
    public void refreshDisplay()
    {
        setHeader(String.format("<html><b>Sensor # %d / LUN %d: %s</b>", sensor.number, sensor.ownerLun, sensor.getName()));
        meter.setValue(scaled(sensor.reading.getValue()));
        SdrFactors factors = new SdrFactors();
        factors.load(sensor);
        int[] t = thresholds(sensor, factors);
        int mask = sensor.getRecordData()[READABLE_MASK_OFFSET] & 0x3f;
        String[] names = { "Upper non-recoverable", "Upper critical", "Upper non-critical",
                           "Lower non-recoverable", "Lower critical", "Lower non-critical" };
        int[] bits = { Meter.UNR, Meter.UC, Meter.UNC, Meter.LNR, Meter.LC, Meter.LNC };
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 6; i++)
            if ((mask & bits[i]) != 0)
                rows.append(String.format(Locale.ROOT, "<tr><td>%s:</td><td>%.2f</td></tr>", names[i], t[i] / (double) FACTOR));
        sensorLabel.setText(String.format(Locale.ROOT, "<html><table><tr><td>Type:</td><td>%s (0x%x)</td></tr>"
                + "<tr><td>Reading:</td><td><b>%s</b> (raw 0x%02x)</td></tr>"
                + "<tr><td>Range:</td><td>%s .. %s</td></tr>"
                + "<tr><td>State:</td><td>0x%02x</td></tr>%s"
                + "<tr><td>Auto update:</td><td>%s</td></tr></table>",
            sensor.getTypeName(), sensor.type, sensor.reading.toString(), sensor.reading.getRawValue(),
            sensor.minReading.toString(), sensor.maxReading.toString(), sensor.state, rows,
            sensor.isAutoUpdate() ? "on" : "off"));
    }

    /** Reads the sensor, then shows the reading. */
    public void refresh()
    {
        logReading();
        refreshDisplay();
    }

    /** While shown with an auto update sensor, shows the newest reading SensorHistory took. */
    private void followAutoUpdate()
    {
        if (sensor != null && sensor.isAutoUpdate() && isShowing())
            refreshDisplay();
    }
}
