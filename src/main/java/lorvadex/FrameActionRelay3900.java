package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onAnimationPlayAutomatic. Keeps no state.
 */
final class FrameActionRelay3900
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay3900(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationPlayAutomatic(event);
      }
  }
