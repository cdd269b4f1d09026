/*
 * Forwards each action event, unchanged, to the frame's
 * onFrameBuilderAnimateWallpaperSputteringProgress handler, and keeps no state other than the
 * frame passed to the constructor.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameBuilderAnimateWallpaperSputteringProgressRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameBuilderAnimateWallpaperSputteringProgressRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperSputteringProgress(event);
      }
  }
