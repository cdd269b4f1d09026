package lorvadex;

import debug.DebugLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * SelEventRenderer: draws one cell of the SEL event list, column by column.
 * <br>
 */
final class SelEventRenderer extends JPanel implements ListCellRenderer
{
    /**
     * Horizontal offset, in pixels, of each of the 6 columns.
     */
    private final int[] columnOffsets = new int[6];

    /**
     * Width, in pixels, of each of the 6 columns.
     */
    private final int[] columnWidths = new int[6];

    // This shows us details for event category & threshold parsing.
    private static final int eventsLogFlag = DebugLog.getFlag ("EVENTS");

    // Font used while drawing the cells.
    private final Font headerFont = null;

    // Font measurement... yuck.
    private FontMetrics metrics = null;

    // Mode of operation for this renderer: 1 = default (two lines per event),
    // 2 = compact (one line per event).
    private int mode = 1;

    // Preferred size, in pixels, of the box used to render the listModel cells.
    private final Dimension boxSize = new Dimension();

    /**
     * List component being rendered.
     */
    private JList list = null;

    /**
     * Cell index. Used to distinguish rendering of the even and odd rows.
     */
    private int index;

    /**
     * Flag indicating whether the display should indicate that the element is
     * selected.
     */
    private boolean isSelected;

    /**
     * The event being rendered.
     */
    private SelEvent event;

    /**
     * Renderer for the event list.
     * 
     * @param list
     *            component to be rendered.
     */
    public SelEventRenderer  (JList list)
    {
        this.list = list;
    }

    /**
     * measureColumns: invoked once we know what font will be used to
     * display our event log!
     */
    private void measureColumns()
    {
        // Column widths are measured once, on first use, with the metrics of the list's font.
        this.metrics = this.list.getFontMetrics(this.list.getFont());

        // Each column is sized after a sample string of its widest content.
        setColumn (0, " NONRECOVER  ");    // category
        // Call order matters: each column's offset is the sum of the widths before it, so columns
        // must be measured from 0 through 5.
        setColumn (1, " 0000  ");          // id
        setColumn (2, " 01-MMM-2008 00:00:00  "); // date & time
        setColumn (3, " AMC SKELETON DEVICE  ");  // FRU
        setColumn (4, " [0/000] Primary hyperspace sensor  "); // sensor
        setColumn (5, " Upper recoverable threshold went down but I do not know what to do to change it."); // description
    }

    /**
     * setColumn: makes it easier for us to layout the different
     * columns and sub-lines in the cell renderer for the SEL events
     * list.
     * 
     * @param idx index of the column whose bounds are to be updated.
     * @param header string that should be reserved for this column.
     */
    private void setColumn (int idx, String header)
    {
        // Now, compute column offset & width
        this.columnWidths [idx] = this.metrics.stringWidth  (header);
        // Offsets accumulate with += on top of the array's initial zeros, so each index may be set
        // only once. measureColumns runs only while metrics is null. Example: widths 80 and 40 put
        // column 1 at 80 and column 2 at 120. Column 0 alone gets the extra pixel.
        if (idx > 0)
            for (int i=idx-1; i >= 0; i--)
                this.columnOffsets[idx] += this.columnWidths[i];

        // First column: make sure we leave at least one pixel.
        if (idx == 0) this.columnOffsets[idx]++;

        if (DebugLog.isEnabled (eventsLogFlag))
            DebugLog.printf ("setColumnOffsetAndSize: idx=%d offset=%d width=%d\n", idx, this.columnOffsets[idx], this.columnWidths[idx]);
    }

    /**
     * Computes the offset of any column when rendering events in this box.
     *
     * @param column the column in question.
     *
     * @return the offset of said column, or -1 if there is no such column.
     */
    private int getColumnOffset (int column)
    {
        // Only indexes past the end are caught here. A negative column throws
        // ArrayIndexOutOfBoundsException.
        if (column >= this.columnOffsets.length)
            return -1;

        return  this.columnOffsets[column];
    }

    /**
     * Compute the extended width of a line out of the widths of each column (in pixels).
     *
     * @return the total width of a line.
     */
    private int getLineWidth()
    {
        int displayBoxWidth = 0;

        // The sum of the six sample widths is the preferred cell width in both modes.
        for (int i=0; i < this.columnWidths.length; i++)
            displayBoxWidth += this.columnWidths[i];

        return displayBoxWidth;
    }
    
    /**
     * getListCellRendererComponent: is called to prepare the current 
     * cell to be drawn on the list.
     *
     * @param list the list component whose cell is to be redrawn.
     * @param value the SelEvent to render.
     * @param index index of the cell in the list to be redrawn.
     * @param isSelected flag indicating if this cell is selected.
     * @param cellHasFocus flag indicating if this cell has focus.
     *
     * @return the component to be rendered: this class, of course!
     * 
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
     *      java.lang.Object, int, boolean, boolean)
     */
    public final Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // In case we have not done so yet...
        if (this.metrics == null)
            this.measureColumns();

        // Save the index of this row for the future.
        this.index = index;

        // Save the item's state.
        this.isSelected = isSelected;

        // The value is the event to be drawn.
        this.event = (SelEvent) value;

        // One renderer instance serves every row. Its state is stored here and painted later in
        // paintComponent, so it reflects only the last call.
        return this;
    }

    /**
     * Change the mode of operation for this class.
     *
     * @param mode constant indicating what we should display in our
     *          entries.
     */
    public final void setMode (int mode)
    {
        // The new mode takes effect at the next size query and paint. Values other than 1 and 2
        // give a 0 by 0 size and draw no text.
        this.mode = mode;
    }

    /**
     * getPreferredSize: the preferred size of the display box
     * varies according to the size of the font and specific
     * shape decisions in the renderer.
     */
    public final Dimension getPreferredSize()
    {
        // In case we have not done it yet.
        if (this.metrics == null)
            this.measureColumns();

        // Set the size depending on what mode of operation we are currently in.
        switch (this.mode)
            {
            // boxSize is one shared Dimension that is rewritten in place and returned on every
            // call.
            case 1: // default: two lines
                // Two text lines: for example, a font height of 15 gives a 30-pixel cell.
                this.boxSize.setSize (this.getLineWidth(), this.metrics.getHeight() << 1);
                break;

            case 2: // compact: one line
                this.boxSize.setSize (this.getLineWidth(), this.metrics.getHeight());
                break;

            default:
                this.boxSize.setSize (0, 0);
                break;
            }

        if (DebugLog.isEnabled (eventsLogFlag))
            DebugLog.printf ("SelEventDisplayerRenderer.getPreferredSize: displayBoxSize=%f,%f\n", this.boxSize.getWidth(), this.boxSize.getHeight());
         
        // Return our pixel vector.
        return this.boxSize;
    }

    /**
     * drawCell: draws a cell at (line, column) position in the
     * current row. We use this class to simplify the task of drawing
     * the rows.
     *
     * If no text color is provided, black is used; if no background
     * color is provided, no background is drawn.
     *
     * @param gr graphics used to draw this cell.
     * @param line the line number in which to draw this text (in a multi-line box).
     * @param column the column number in which to draw this text.
     * @param fgColor the text color: null for black.
     * @param bgColor the background color: null if no color should be used.
     * @param text the actual text to place in this cell (column, line).
     */
    public final void drawCell (Graphics gr, int line, int column, Color fgColor, Color bgColor, String text)
    {
        // In case we have not done it yet.
        if (this.metrics == null)
            this.measureColumns();

        // First, print the background in the proper location.
        if (bgColor != null)
            {
                gr.setColor (bgColor);
                // The fill always starts at y = 0 and covers one line height whatever the line, so
                // backgrounds fit only first-line cells. A column past the end yields -1 for both
                // x and width. Text baselines sit at ascent + line × height: with ascent 12 and
                // height 15, the second line's baseline is at y = 27.
                gr.fillRect (getColumnOffset(column), 0, 
                             ((column >= this.columnWidths.length) ? -1 : this.columnWidths[column]), 
                             this.metrics.getHeight()); // includes row separation...
            }

        // Then, select the right text color to print in this box.
        if (fgColor != null)
            gr.setColor (fgColor);
        else
            gr.setColor (Color.BLACK);

        // Finally, draw the string itself.
        gr.drawString (text, getColumnOffset(column), this.metrics.getAscent() + line * this.metrics.getHeight());
    }

    /**
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    public final void paintComponent (Graphics gr)
    {
        super.paintComponent(gr);

        // In case we have not done so yet.
        if (this.metrics == null)
            this.measureColumns();

        // Now, print the background for this list entry:
        // alternate entries are also rendered w/ a background color.
        gr.setColor (this.isSelected ? this.list.getSelectionBackground() : ((this.index & 1) != 0) ? SelEventDisplayer.ALTERNATE_ROW_COLOR : this.list.getBackground());
        // Height minus one leaves the bottom pixel row unpainted, which separates entries. Odd
        // indexes get the alternate color unless the row is selected.
        gr.fillRect (0, 0, getWidth(), getHeight()-1);

        // Then select the foreground for this list entry.
        gr.setColor (this.isSelected ? this.list.getSelectionForeground() : this.list.getForeground());

        // The old font is saved here and restored after drawing, so the Graphics leaves in the
        // state it arrived.
        Font oldFont = gr.getFont();
        gr.setFont(this.headerFont);
        Color background = null;

        String categoryName = this.event.getCategoryName();

        // The category color is used as the text color of the category cell;
        // non-recoverable events get white text on a critical-colored box.
        Color foreground = null;

        // Categories outside 1..4, such as 0, leave both colors null, so the category cell gets no
        // fill and black text.
        switch (this.event.getCategory())
            {
            case SelEvent.CATEGORY_INFO:
                foreground = SelEventDisplayer.INFO_COLOR;
                break;

            case SelEvent.CATEGORY_WARN:
                foreground = SelEventDisplayer.WARN_COLOR;
                break;

            case SelEvent.CATEGORY_CRITICAL:
                foreground = SelEventDisplayer.CRITICAL_COLOR;
                break;

            case SelEvent.CATEGORY_NON_RECOVERABLE:
                background = SelEventDisplayer.CRITICAL_COLOR;
                foreground = Color.WHITE;
                break;
            }

        // Based on the current mode of operation, these events will display a different set of info.
        switch (this.mode)
            {
            // The first text line carries category, id, date, FRU, sensor and the data bytes. On
            // the second line, columns 0 and 1 stay blank.
            case 1:
                // Default mode: two lines per event.
                drawCell (gr, 0, 0, foreground, background, categoryName);

                drawCell (gr, 0, 1, null, null, String.format ("%5d", this.event.getId()));
                drawCell (gr, 0, 2, null, null, this.event.getDate());
                drawCell (gr, 0, 3, null, null, String.format ("%03d / 0x%02x", this.event.getFruId(), this.event.getI2cAddress()));
                drawCell (gr, 0, 4, null, null, String.format ("%d/%d \"%s\"", this.event.getNumber(), this.event.getLun(), this.event.getSensorLabel()));
                // The event data bytes.
                drawCell (gr, 0, 5, null, null, String.format ("0x%x 0x%x 0x%x", this.event.getData (1), this.event.getData (2), this.event.getData (3)));

                drawCell (gr, 1, 2, null, null, this.event.getTime());
                // %-1.20s cuts the FRU name to at most 20 characters, left-aligned.
                drawCell (gr, 1, 3, null, null, String.format ("%-1.20s", this.event.getFruName()));
                drawCell (gr, 1, 4, null, null, String.format ("%s (0x%x)", this.event.getSensorName(), this.event.getSensorType()));
                drawCell (gr, 1, 5, null, null, this.event.getDescription());
                break;

            case 2:
                // Compact mode: one line per event.
                drawCell (gr, 0, 0, foreground,  background, categoryName);
                drawCell (gr, 0, 1, null, null, String.format ("%5d", this.event.getId()));
                // In compact mode, date and time share column 2, whose sample string is sized for
                // both.
                drawCell (gr, 0, 2, null, null, this.event.getDate() + " " + this.event.getTime());
                drawCell (gr, 0, 3, null, null, String.format ("%d", this.event.getFruId()));
                drawCell (gr, 0, 4, null, null, String.format ("%d/%d \"%s\"", this.event.getNumber(), this.event.getLun(), this.event.getSensorLabel()));
                drawCell (gr, 0, 5, null, null, this.event.getDescription());
                break;
            }

        // In case we've changed the font, let's restore it.
        gr.setFont (oldFont);
    }
}
