package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onRefreshApplet. Keeps no state.
 */
final class FrameActionRelay7000
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay7000(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onRefreshApplet(event);
      }
  }
