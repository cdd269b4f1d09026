package lorvadex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Locale;

import javax.swing.JComponent;

/**
 * A vertical bar gauge: a title, a scale from the range minimum to its maximum, the six thresholds
 * of a threshold sensor and the value as a bar. Values are integers; the labels show them divided
 * by the factor (a factor of 100 shows 2150 as 21.50). With the colour scale on, the scale is
 * painted in the colours of the threshold zones; otherwise the thresholds are marked by lines.
 */
public class Meter extends JComponent
{
    /** Threshold mask bits, in the order of the IPMI readable threshold mask. */
    static final int LNC = 0x01, LC = 0x02, LNR = 0x04, UNC = 0x08, UC = 0x10, UNR = 0x20;

    static final Color NORMAL_COLOR = new Color(0, 170, 0);
    static final Color NON_CRITICAL_COLOR = new Color(230, 210, 0);

    private String title;
    private int minimum;
    private int maximum;
    private int factor = 1;
    private int value;
    private boolean colorScale;
    private int thresholdMask;
    /** lnc, lc, lnr, unc, uc, unr */
    private final int[] thresholds = new int[6];
    /** The gauge's place in the component. */
    private final int gaugeX, gaugeY, gaugeWidth, gaugeHeight;

    /**
     * @param title text above the gauge
     * @param minimum bottom of the scale
     * @param maximum top of the scale
     * @param x left of the gauge in the component
     * @param y top of the gauge in the component
     * @param width width of the gauge (bar and labels)
     * @param height height of the gauge
     */
    public Meter(String title, int minimum, int maximum, int x, int y, int width, int height)
    {
        this.title = title;
        this.minimum = minimum;
        this.maximum = maximum;
        this.value = minimum;
        gaugeX = x;
        gaugeY = y;
        gaugeWidth = width;
        gaugeHeight = height;
        setPreferredSize(new Dimension(x + width + 20, y + height + 40));
        setMinimumSize(getPreferredSize());
    }

    public void setTitle(String title)
    {
        this.title = title;
        repaint();
    }

    /** The divisor between the values and the labels; 1 shows them as they are. */
    public void setFactor(int factor)
    {
        this.factor = factor < 1 ? 1 : factor;
        repaint();
    }

    public void setRange(int minimum, int maximum)
    {
        this.minimum = minimum;
        this.maximum = maximum;
        repaint();
    }

    /**
     * @param mask which of the six are set (LNC 1, LC 2, LNR 4, UNC 8, UC 16, UNR 32; 63 all)
     */
    public void setThresholds(int mask, int lowerNonCritical, int lowerCritical, int lowerNonRecoverable,
                              int upperNonCritical, int upperCritical, int upperNonRecoverable)
    {
        thresholdMask = mask & 0x3f;
        thresholds[0] = lowerNonCritical;
        thresholds[1] = lowerCritical;
        thresholds[2] = lowerNonRecoverable;
        thresholds[3] = upperNonCritical;
        thresholds[4] = upperCritical;
        thresholds[5] = upperNonRecoverable;
        repaint();
    }

    public void setValue(int value)
    {
        this.value = value;
        repaint();
    }

    public int getValue()
    {
        return value;
    }

    public void setColorScale(boolean colorScale)
    {
        this.colorScale = colorScale;
        repaint();
    }

    /**
     * The colour of the zone that the value lies in: an upper threshold is passed at or above its
     * value, a lower one at or below; the most severe passed threshold counts.
     */
    Color zoneColor(int v)
    {
        if (passed(UNR, v >= thresholds[5]) || passed(LNR, v <= thresholds[2]))
            return ColorRegistry.colorFor("nonRecoverableColor");
        if (passed(UC, v >= thresholds[4]) || passed(LC, v <= thresholds[1]))
            return ColorRegistry.colorFor("criticalColor");
        if (passed(UNC, v >= thresholds[3]) || passed(LNC, v <= thresholds[0]))
            return NON_CRITICAL_COLOR;
        return NORMAL_COLOR;
    }

    private boolean passed(int bit, boolean beyond)
    {
        return (thresholdMask & bit) != 0 && beyond;
    }

    /** The y of a value on the scale (clamped to the gauge). */
    private int yOf(int v)
    {
        long span = Math.max(1L, (long) maximum - minimum);
        long clamped = Math.max(minimum, Math.min(maximum, v));
        return gaugeY + gaugeHeight - (int) ((clamped - minimum) * gaugeHeight / span);
    }

    private String label(int v)
    {
        if (factor == 1)
            return Integer.toString(v);
        int decimals = (int) Math.ceil(Math.log10(factor));
        return String.format(Locale.ROOT, "%." + decimals + "f", v / (double) factor);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        int barWidth = Math.max(10, gaugeWidth / 3);
        int ascent = g.getFontMetrics().getAscent();
        g.setColor(getForeground());
        g.drawString(title == null ? "" : title, gaugeX, gaugeY - 6);
        g.setColor(Color.WHITE);
        g.fillRect(gaugeX, gaugeY, barWidth, gaugeHeight);
        if (colorScale) {
            // Paint each scale step in the colour of its zone.
            for (int y = gaugeY; y < gaugeY + gaugeHeight; y++) {
                int v = maximum - (int) ((long) (y - gaugeY) * ((long) maximum - minimum) / Math.max(1, gaugeHeight));
                g.setColor(zoneColor(v));
                g.drawLine(gaugeX + barWidth / 2, y, gaugeX + barWidth - 1, y);
            }
        }
        int top = yOf(value);
        g.setColor(zoneColor(value));
        g.fillRect(gaugeX, top, colorScale ? barWidth / 2 : barWidth, gaugeY + gaugeHeight - top);
        g.setColor(Color.GRAY);
        g.drawRect(gaugeX, gaugeY, barWidth, gaugeHeight);
        String[] names = { "LNC", "LC", "LNR", "UNC", "UC", "UNR" };
        for (int i = 0; i < 6; i++) {
            if ((thresholdMask & 1 << i) == 0 || thresholds[i] < minimum || thresholds[i] > maximum)
                continue;
            int y = yOf(thresholds[i]);
            g.setColor(zoneColor(thresholds[i]));
            g.drawLine(gaugeX - 4, y, gaugeX + barWidth + 4, y);
            g.drawString(names[i], gaugeX + barWidth + 8, y + ascent / 2);
        }
        g.setColor(getForeground());
        g.drawString(label(maximum), gaugeX + barWidth + 40, gaugeY + ascent / 2);
        g.drawString(label(minimum), gaugeX + barWidth + 40, gaugeY + gaugeHeight + ascent / 2);
        g.drawString(label(value), gaugeX, gaugeY + gaugeHeight + ascent + 8);
    }
}
