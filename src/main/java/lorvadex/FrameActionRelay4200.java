package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onAnimationPreviousFrame. Keeps no state.
 */
final class FrameActionRelay4200
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay4200(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationPreviousFrame(event);
      }
  }
