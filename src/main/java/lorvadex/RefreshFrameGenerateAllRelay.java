/*
 * Forwards each action event it gets, unchanged, to onRefreshFrameGenerateAll on the main frame.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshFrameGenerateAllRelay
    implements ActionListener
  {
    /**
     * Set only by the constructor; a null frame makes each event throw NullPointerException.
     */
    private LorvaDexMainFrame frame;


    RefreshFrameGenerateAllRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onRefreshFrameGenerateAll(event);
      }
  }
