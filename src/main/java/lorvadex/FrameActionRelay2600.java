package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onEditCopy. Keeps no state.
 */
final class FrameActionRelay2600
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay2600(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onEditCopy(event);
      }
  }
