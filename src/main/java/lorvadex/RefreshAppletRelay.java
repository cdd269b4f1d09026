/*
 * Forwards each action event it gets, unchanged, to onRefreshApplet on the main frame.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAppletRelay
    implements ActionListener
  {
    /**
     * Set only by the constructor; a null frame makes each event throw NullPointerException.
     */
    private LorvaDexMainFrame frame;


    RefreshAppletRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onRefreshApplet(event);
      }
  }
