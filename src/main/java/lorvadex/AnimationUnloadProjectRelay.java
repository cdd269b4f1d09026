/*
 * Relays each action event, as received, to onAnimationUnloadProject of the LorvaDexMainFrame
 * stored when the relay was built.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimationUnloadProjectRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    AnimationUnloadProjectRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationUnloadProject(event);
      }
  }
