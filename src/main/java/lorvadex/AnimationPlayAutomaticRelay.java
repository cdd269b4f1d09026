/*
 * Forwards every action event, untouched, to onAnimationPlayAutomatic of the frame passed at
 * construction, adding no logic or state of its own.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimationPlayAutomaticRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    AnimationPlayAutomaticRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationPlayAutomatic(event);
      }
  }
