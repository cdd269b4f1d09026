/*
 * Turns rendered frames into files with the JDK's ImageIO. writeHtml builds on writePngs: it puts
 * the PNGs beside the page and lists their names in a script array that setInterval cycles
 * through. writeGif streams every frame into one writer sequence, and child finds or creates each
 * named node in a frame's native metadata tree.
 */
package lorvadex;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the rack view's frames with the JDK's ImageIO: PNG files, a looping animated GIF and an
 * HTML page that shows the PNGs in turn.
 */
final class FrameExport
{
    /**
     * Native metadata format of the JDK GIF writer; the node names used below belong to this tree.
     */
    private static final String GIF_FORMAT = "javax_imageio_gif_image_1.0";

    private FrameExport()
    {
    }

    /**
     * Writes each frame as prefix_000.png, prefix_001.png, ... into the folder.
     *
     * @return the files written, in frame order
     */
    static List<File> writePngs(List<BufferedImage> frames, File folder, String prefix) throws IOException
    {
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < frames.size(); i++)
        {
            // Zero-padded three-digit index, e.g. prefix rack and i 7 give rack_007.png.
            File file = new File(folder, String.format("%s_%03d.png", prefix, i));
            // ImageIO.write returns false rather than throwing when no writer handles the format,
            // so the false becomes an exception.
            if (!ImageIO.write(frames.get(i), "png", file))
                throw new IOException("no PNG writer");
            files.add(file);
        }
        return files;
    }

    /** Writes the frames as an animated GIF that loops forever, each frame shown for delayMs. */
    static void writeGif(List<BufferedImage> frames, int delayMs, File file) throws IOException
    {
        // Takes the first registered GIF writer; next() throws if there is none.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        // The stream writes over an existing file from its start without truncating it, so a
        // longer old file would keep its trailing bytes.
        file.delete();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file))
        {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < frames.size(); i++)
            {
                BufferedImage frame = frames.get(i);
                // Each frame's metadata is built from that frame's own image type.
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), param);
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(GIF_FORMAT);
                IIOMetadataNode control = child(root, "GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("transparentColorIndex", "0");
                // GIF delays count hundredths of a second: 250 ms gives 25, and anything under 20
                // ms becomes 1.
                control.setAttribute("delayTime", Integer.toString(Math.max(1, delayMs / 10)));
                if (i == 0)
                {
                    // The NETSCAPE2.0 extension with loop count 0 makes viewers repeat the animation.
                    IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
                    loop.setAttribute("applicationID", "NETSCAPE");
                    loop.setAttribute("authenticationCode", "2.0");
                    loop.setUserObject(new byte[] { 1, 0, 0 });
                    child(root, "ApplicationExtensions").appendChild(loop);
                }
                // The edited tree is written back, since changing the nodes alone leaves the
                // metadata object as it was.
                metadata.setFromTree(GIF_FORMAT, root);
                writer.writeToSequence(new IIOImage(frame, null, metadata), param);
            }
            // Ends the sequence while the stream is still open, before try-with-resources closes
            // it.
            writer.endWriteSequence();
        }
        finally
        {
            writer.dispose();
        }
    }

    /**
     * Writes an HTML page that shows the frames in turn with the delay, and the frames as PNG files
     * beside it (named after the page).
     */
    static void writeHtml(List<BufferedImage> frames, int delayMs, File page, String title) throws IOException
    {
        // Strips the last extension: rack.view.html gives rack.view, and a name without a dot
        // stays as it is.
        String base = page.getName().replaceFirst("\\.[^.]*$", "");
        // getAbsoluteFile gives a bare name such as page.html the working directory as parent
        // instead of null.
        List<File> pngs = writePngs(frames, page.getAbsoluteFile().getParentFile(), base);
        StringBuilder names = new StringBuilder();
        for (File png : pngs)
            names.append(names.length() == 0 ? "" : ", ").append('"').append(png.getName()).append('"');
        try (PrintWriter out = new PrintWriter(page, StandardCharsets.UTF_8.name()))
        {
            out.println("<!DOCTYPE html>");
            out.println("<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>");
            out.println("<body><h3>" + escape(title) + "</h3>");
            out.println("<img id=\"frame\" src=\"" + (pngs.isEmpty() ? "" : pngs.get(0).getName()) + "\" alt=\"rack view\">");
            out.println("<script>");
            out.println("var frames = [" + names + "], shown = 0;");
            out.println("setInterval(function () { shown = (shown + 1) % frames.length;"
                + " document.getElementById(\"frame\").src = frames[shown]; }, " + delayMs + ");");
            out.println("</script></body></html>");
        }
    }

    /**
     * Returns the first direct child with that name, or appends a new empty one.
     */
    private static IIOMetadataNode child(IIOMetadataNode parent, String name)
    {
        for (int i = 0; i < parent.getLength(); i++)
            if (parent.item(i).getNodeName().equals(name))
                return (IIOMetadataNode) parent.item(i);
        IIOMetadataNode node = new IIOMetadataNode(name);
        parent.appendChild(node);
        return node;
    }

    private static String escape(String text)
    {
        // The ampersand is replaced first so the entities added after it are not escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
