/*
 * Hands every action event unchanged to onAnimationWait25 of the frame passed in at construction;
 * the relay adds no logic.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimationWait25Relay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    AnimationWait25Relay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationWait25(event);
      }
  }
