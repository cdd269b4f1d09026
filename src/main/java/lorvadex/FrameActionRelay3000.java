package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onEditInitialAnimationStates. Keeps no state.
 */
final class FrameActionRelay3000
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay3000(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onEditInitialAnimationStates(event);
      }
  }
