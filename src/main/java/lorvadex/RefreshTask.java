package lorvadex;

/**
 * RefreshTask: Runnable object used internally by the event displayer to
 * redraw one cell (row, column) later on.
 */
final class RefreshTask implements Runnable
{
    private int row;
    private int column;
    private SelEventDisplayer displayer;

    RefreshTask(SelEventDisplayer displayer, int row, int column)
    {
	this.displayer = displayer;
	this.row       = row;
	this.column    = column;
    }

    /**
     * run asks the displayer to redraw the cell at the stored row and column.
     */
    @Override
    public final void run()
    {
	// Row and column are fixed at construction, so every run redraws that same cell on the
	// displayer given then.
	this.displayer.refreshCell (this.row, this.column);
    }
}
