/*
 * Forwards each action event, as it is, to onFrameBuilderAnimateWallpaperAutoDetect of the frame
 * held since construction, which does all the handling.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameBuilderAnimateWallpaperAutoDetectRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameBuilderAnimateWallpaperAutoDetectRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperAutoDetect(event);
      }
  }
