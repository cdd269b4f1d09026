/*
 * Forwards each action event unchanged to the frame's onHelpInformation handler, holding just the
 * frame given to the constructor.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpInformationRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    HelpInformationRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onHelpInformation(event);
      }
  }
