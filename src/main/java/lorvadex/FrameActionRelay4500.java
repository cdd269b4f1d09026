package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onAnimationNextFrame. Keeps no state.
 */
final class FrameActionRelay4500
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay4500(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationNextFrame(event);
      }
  }
