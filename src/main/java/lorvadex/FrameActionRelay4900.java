package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onAnimationWait50. Keeps no state.
 */
final class FrameActionRelay4900
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay4900(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationWait50(event);
      }
  }
