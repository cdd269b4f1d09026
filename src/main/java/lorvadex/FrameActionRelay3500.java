package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onPreviewTypeStart. Keeps no state.
 */
final class FrameActionRelay3500
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay3500(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onPreviewTypeStart(event);
      }
  }
