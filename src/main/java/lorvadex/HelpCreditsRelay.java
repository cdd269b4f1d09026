/*
 * Forwards each action event unchanged to the frame's onHelpCredits handler, holding just the
 * frame given to the constructor.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpCreditsRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    HelpCreditsRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onHelpCredits(event);
      }
  }
