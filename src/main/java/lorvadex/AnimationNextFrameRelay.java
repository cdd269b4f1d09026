/*
 * Hands each action event straight to onAnimationNextFrame of the LorvaDexMainFrame it was built
 * with; the frame's method does all the work.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimationNextFrameRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    AnimationNextFrameRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationNextFrame(event);
      }
  }
