package lorvadex;

import javax.swing.JDialog;

/**
 * The SEL viewer of one FRU (FruDevice.cachedRecord). Its content belongs to the main window.
 */
public class SelEventViewerDialog extends JDialog
{
}
