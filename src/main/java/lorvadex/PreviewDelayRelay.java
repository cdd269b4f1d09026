/*
 * Passes every action event it receives, unchanged, to onPreviewDelay of the main frame given at
 * construction.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewDelayRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    PreviewDelayRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          // A null frame makes this throw NullPointerException when the event arrives.
          frame.onPreviewDelay(event);
      }
  }
