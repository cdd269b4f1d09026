package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the frame's onHelpAboutLorvadex. Keeps no state.
 */
final class HelpAboutLorvadexRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    HelpAboutLorvadexRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onHelpAboutLorvadex(event);
      }
  }
