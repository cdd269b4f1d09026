/*
 * Forwards each action event unchanged to the frame's onHelpAbout handler, holding just the frame
 * given to the constructor.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpAboutRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    HelpAboutRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onHelpAbout(event);
      }
  }
