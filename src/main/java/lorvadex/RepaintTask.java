/*
 * Repaints the dialog's address list on the Swing event thread, where the scanner schedules this
 * task.
 */
package lorvadex;

final class RepaintTask implements Runnable
{
    private ResourceScanner scanner;

    RepaintTask(ResourceScanner scanner)
    {
        this.scanner = scanner;
    }

    public final void run()
    {
        scanner.dialog.serverList.repaint();
    }
}
