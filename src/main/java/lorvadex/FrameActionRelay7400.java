package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onToolsHpmUpdate. Keeps no state.
 */
final class FrameActionRelay7400
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay7400(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onToolsHpmUpdate(event);
      }
  }
