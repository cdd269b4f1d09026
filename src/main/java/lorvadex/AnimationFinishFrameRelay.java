/*
 * Relays each action event, as it is, to onAnimationFinishFrame of the frame held since
 * construction; the relay keeps no state of its own.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimationFinishFrameRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    AnimationFinishFrameRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationFinishFrame(event);
      }
  }
