/*
 * Relays each action event to onAnimationPreviousFrame of the LorvaDexMainFrame stored by the
 * constructor, passing the event object on unchanged.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimationPreviousFrameRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    AnimationPreviousFrameRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onAnimationPreviousFrame(event);
      }
  }
