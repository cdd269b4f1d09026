/*
 * Passes every action event to onAnimationTitleFrame of the frame given to the constructor,
 * keeping no state apart from that frame.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimationTitleFrameRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    AnimationTitleFrameRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationTitleFrame(event);
      }
  }
