package lorvadex;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;

/**
 * A font by name that falls back to the monospaced logical font when no such font is installed.
 */
public class CustomFont extends Font
{
    public CustomFont(String name, int style, int size)
    {
        super(isInstalled(name) ? name : Font.MONOSPACED, style, size);
    }

    private static boolean isInstalled(String name)
    {
        return Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).contains(name)
            || Arrays.asList(Font.MONOSPACED, Font.SERIF, Font.SANS_SERIF, Font.DIALOG, Font.DIALOG_INPUT).contains(name);
    }
}
