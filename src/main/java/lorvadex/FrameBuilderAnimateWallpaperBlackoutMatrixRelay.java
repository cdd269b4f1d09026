/*
 * Passes every action event unchanged to onFrameBuilderAnimateWallpaperBlackoutMatrix of the
 * LorvaDexMainFrame given to the constructor; the relay keeps no other state.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameBuilderAnimateWallpaperBlackoutMatrixRelay
    implements ActionListener
  {
    private LorvaDexMainFrame frame;


    FrameBuilderAnimateWallpaperBlackoutMatrixRelay(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void actionPerformed(ActionEvent event)
      {
          frame.onFrameBuilderAnimateWallpaperBlackoutMatrix(event);
      }
  }
