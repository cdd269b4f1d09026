/*
 * Draws each error list row as a three-line block on a fixed-size panel that belongs to the error
 * solver dialog. getListCellRendererComponent stores the row's ErrorEntry and its selection
 * colors, then the list paints this same panel, so paintComponent draws whichever entry was stored
 * last. The dialog holds the shared colors and row size, and this class fills in the dialog's
 * fonts on first paint.
 */
package lorvadex;

import debug.DebugLog;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

final class ErrorListRenderer extends JPanel implements ListCellRenderer
{
    private ErrorEntry entry;
    private LorvaDexErrorSolver dialog;

    public ErrorListRenderer(final LorvaDexErrorSolver diag)
    {
        this.entry = null;
        this.dialog = diag;
    }

    @Override
    public final Component getListCellRendererComponent(final JList list, final Object value, final int index,
                                                        final boolean isSelected, final boolean cellHasFocus)
    {
        if (DebugLog.isEnabled(LorvaDexErrorSolver.debugFlag)) {
            DebugLog.printf("ErrorListRenderer.getListCellRendererComponent: index=%d\n", index);
        }

        if (!(value instanceof ErrorEntry)) {
            return null;
        }

        entry = (ErrorEntry)value;

        if (isSelected) {
            this.setBackground(list.getSelectionBackground());
            this.setForeground(list.getSelectionForeground());
        } else {
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
        }

        return this;
    }

    @Override
    public final Dimension getPreferredSize()
    {
        // Every row takes the dialog's rowSize, however long its text is.
        return LorvaDexErrorSolver.rowSize;
    }

    @Override
    public final void paintComponent(final Graphics g)
    {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;
        // Line height and ascent come from the graphics font at the start of painting, and
        // baselines fall at ascent, ascent + height and ascent + 2 × height. For example, ascent
        // 12 and height 16 give 12, 28 and 44.
        int height = g2.getFontMetrics().getHeight();
        int ascent = g2.getFontMetrics().getAscent();
        int yOffset = ascent;

        // The first paint derives both fonts from this panel's font, bold for headings, and stores
        // them on the dialog for every later row.
        if (dialog.bodyFont == null) {
            dialog.bodyFont = getFont();
            dialog.headingFont = dialog.bodyFont.deriveFont(Font.BOLD);
        }

        g2.setColor(LorvaDexErrorSolver.successColor);
        g2.setFont(dialog.headingFont);
        g2.drawString(entry.title, 5.0f, yOffset);
        yOffset += height;
        g2.setColor(LorvaDexErrorSolver.darkGray);
        g2.drawString("Error object:", 35.0f, yOffset);
        g2.setFont(dialog.bodyFont);
        // Labels start at x 35 and their values at x 125, so the values line up in one column.
        g2.drawString(entry.errorText, 125.0f, yOffset);
        yOffset += height;
        g2.setColor(LorvaDexErrorSolver.blackColor);
        g2.setFont(dialog.headingFont);
        g2.drawString("SOLUTION:", 35.0f, yOffset);
        g2.setFont(dialog.bodyFont);
        g2.drawString(entry.solution, 125.0f, yOffset);
        g2.setColor(LorvaDexErrorSolver.lightGray);
        g2.setStroke(new BasicStroke(1));
        // A one-pixel light gray line on the row's bottom pixel row separates entries.
        g2.drawLine(0, LorvaDexErrorSolver.rowSize.height - 1, LorvaDexErrorSolver.rowSize.width - 1,
                LorvaDexErrorSolver.rowSize.height - 1);
    }
}
