package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onPreviewTitleFrame. Keeps no state.
 */
final class FrameActionRelay3400
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameActionRelay3400(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onPreviewTitleFrame(event);
      }
  }
