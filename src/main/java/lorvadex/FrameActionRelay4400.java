package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onAnimationTitleFrame. Keeps no state.
 */
final class FrameActionRelay4400
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay4400(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationTitleFrame(event);
      }
  }
