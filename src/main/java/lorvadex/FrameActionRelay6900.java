package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onRefreshAnimatedGif. Keeps no state.
 */
final class FrameActionRelay6900
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay6900(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onRefreshAnimatedGif(event);
      }
  }
