/*
 * Immutable holder for one error list row: a title, the error text and its solution, all drawn by
 * ErrorListRenderer.
 */
package lorvadex;

final class ErrorEntry
{
    final String title;
    final String errorText;
    final String solution;

    public ErrorEntry(final String title, final String errorText, final String solution)
    {
        this.title = title;
        this.errorText = errorText;
        this.solution = solution;
    }
}
