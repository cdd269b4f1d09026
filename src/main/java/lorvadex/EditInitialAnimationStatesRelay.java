/*
 * Forwards every action event as it is to onEditInitialAnimationStates of the frame held since
 * construction, keeping no other state.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditInitialAnimationStatesRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    EditInitialAnimationStatesRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onEditInitialAnimationStates(event);
      }
  }
