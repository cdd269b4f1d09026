/*
 * Forwards each action event unchanged to onAnimationStop of the LorvaDexMainFrame held since
 * construction; the frame does the handling.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimationStopRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    AnimationStopRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationStop(event);
      }
  }
