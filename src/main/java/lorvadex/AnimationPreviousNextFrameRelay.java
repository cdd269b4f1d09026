/*
 * Sends every action event it gets on to onAnimationPreviousNextFrame of the frame given when it
 * was created, with no checks.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimationPreviousNextFrameRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    AnimationPreviousNextFrameRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationPreviousNextFrame(event);
      }
  }
