/*
 * Loads the image straight from the path built from the rack layout's file name, with no resolve
 * step, and passes it to the frame.
 */
package lorvadex;

import java.awt.Image;

import javax.swing.ImageIcon;

final class ImageReloadTask
    implements Runnable
  {
    private LorvaDexMainFrame frame;


    ImageReloadTask(LorvaDexMainFrame frame)
      {
          this.frame = frame;
      }


    @Override
    public final void run()
      {
          String path = frame.makeImagePath(frame.rackLayout.getFileName());
          ImageIcon icon = new ImageIcon(path);
          Image image = icon.getImage();
          // Passes the layout file name with the image, not the built path.
          frame.setRackImage(image, frame.rackLayout.getFileName());
      }
  }
