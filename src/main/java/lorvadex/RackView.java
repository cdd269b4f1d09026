package lorvadex;

import java.awt.Image;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * The rack view: the carrier picture with its modules and their indicators.
 */
final class RackView extends JPanel
{
    private final LorvaDexMainFrame frame;

    RackView(LorvaDexMainFrame frame)
    {
        this.frame = frame;
    }

    void setCarrier(FruDevice carrierFru)
    {
    }

    void setImage(Image image, String fileName)
    {
    }

    void insertModule(FruDevice fru)
    {
    }

    void removeModule(FruDevice fru)
    {
    }

    void setModuleEnabled(FruDevice fru, boolean enabled)
    {
    }

    void setModuleSensorIndicator(FruDevice fru, int category, boolean on)
    {
    }

    void clear()
    {
    }

    FruDevice moduleAt(Point point)
    {
        return null;
    }
}
