package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onAnimationFinishFrame. Keeps no state.
 */
final class FrameActionRelay4600
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay4600(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationFinishFrame(event);
      }
  }
