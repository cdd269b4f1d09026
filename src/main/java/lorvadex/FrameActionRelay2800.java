package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onEditInsertBlankFrame. Keeps no state.
 */
final class FrameActionRelay2800
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay2800(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onEditInsertBlankFrame(event);
      }
  }
