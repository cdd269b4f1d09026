/*
 * Forwards each action event unchanged to the frame's onHelpLedFeatures handler, holding just the
 * frame given to the constructor.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpLedFeaturesRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    HelpLedFeaturesRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onHelpLedFeatures(event);
      }
  }
