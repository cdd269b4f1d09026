/*
 * Holds a message and, when run, sets it as the text of the frame's status label.
 */
package lorvadex;

final class StatusTextUpdater
    implements Runnable
  {
    private LorvaDexMainFrame frame;
    private String text;


    StatusTextUpdater(LorvaDexMainFrame frame, String message)
      {
          this.frame = frame;
          this.text = message;
      }


    @Override
    public final void run()
      {
          frame.statusLabel.setText(this.text);
      }
  }
