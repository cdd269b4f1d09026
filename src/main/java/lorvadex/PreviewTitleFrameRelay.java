/*
 * Passes every action event it receives, as is, to onPreviewTitleFrame of the main frame given at
 * construction.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewTitleFrameRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    PreviewTitleFrameRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          // A null frame makes this throw NullPointerException when the event arrives.
          frame.onPreviewTitleFrame(event);
      }
  }
