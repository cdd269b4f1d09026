/*
 * Forwards every action event, unchanged, to onPreviewTypeFinish of the main frame passed to the
 * constructor.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewTypeFinishRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    PreviewTypeFinishRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          // The frame is fixed at construction, so events always reach the same window.
          frame.onPreviewTypeFinish(event);
      }
  }
