package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onToolsFruEditor. Keeps no state.
 */
final class FrameActionRelay7300
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay7300(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onToolsFruEditor(event);
      }
  }
