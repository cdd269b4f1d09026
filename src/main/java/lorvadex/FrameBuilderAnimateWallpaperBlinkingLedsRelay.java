/*
 * Relays each action event, as received, to onFrameBuilderAnimateWallpaperBlinkingLeds of the
 * frame stored when the relay was created, adding no logic.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameBuilderAnimateWallpaperBlinkingLedsRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameBuilderAnimateWallpaperBlinkingLedsRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperBlinkingLeds(event);
      }
  }
