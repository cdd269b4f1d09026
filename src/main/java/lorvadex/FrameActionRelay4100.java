package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onAnimationBlankFrame. Keeps no state.
 */
final class FrameActionRelay4100
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay4100(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationBlankFrame(event);
      }
  }
