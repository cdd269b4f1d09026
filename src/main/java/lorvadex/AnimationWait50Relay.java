/*
 * Forwards each action event to onAnimationWait50 of the LorvaDexMainFrame given to the
 * constructor, passing the event along untouched.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimationWait50Relay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    AnimationWait50Relay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationWait50(event);
      }
  }
