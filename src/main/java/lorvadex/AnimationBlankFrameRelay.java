/*
 * Passes every action event it receives, unchanged, to onAnimationBlankFrame of the
 * LorvaDexMainFrame given to the constructor, which does all the handling.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimationBlankFrameRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    AnimationBlankFrameRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationBlankFrame(event);
      }
  }
