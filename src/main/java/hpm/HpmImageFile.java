package hpm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lorvadex.ThreadUtil;

/**
 * A PICMG HPM.1 upgrade image file: the header (signature "PICMGFWU", format version 0, device,
 * manufacturer and product id, time, capabilities, components, timeouts, earliest compatible and
 * firmware revision, OEM data, header checksum), the action records (backup, prepare, upload
 * firmware image with version, description, length and data) and the MD5 of all before it.
 */
final class HpmImageFile {

    static final int ACTION_BACKUP = 0;
    static final int ACTION_PREPARE = 1;
    static final int ACTION_UPLOAD = 2;

    private static final byte[] SIGNATURE = "PICMGFWU".getBytes(StandardCharsets.US_ASCII);
    private static final String[] ACTION_NAMES = { "Backup", "Prepare", "Upload" };

    /** One action record; for an upload, the firmware image of one component. */
    static final class Action {
        int type;
        /** Components mask. */
        int components;
        /** Upload: firmware version (major, minor BCD, 4 auxiliary bytes). */
        byte[] version;
        String description;
        /** Upload: where the firmware bytes start in the file, and how many there are. */
        int offset;
        int length;

        /** The component id of an upload: the number of the lowest bit of the mask. */
        int componentId() {
            return Integer.numberOfTrailingZeros(components);
        }
    }

    private final File file;
    private final byte[] data;
    int deviceId;
    int manufacturerId;
    int productId;
    long time;
    int capabilities;
    int components;
    int earliestMajor;
    int earliestMinor;
    byte[] firmwareRevision;
    final List<Action> actions = new ArrayList<Action>();

    /**
     * Reads and checks the image.
     *
     * @throws IOException when the file cannot be read or is no valid HPM.1 image
     */
    HpmImageFile(File file) throws IOException {
        this.file = file;
        data = Files.readAllBytes(file.toPath());
        if (data.length < 34 + 1 + 16 || !Arrays.equals(Arrays.copyOf(data, 8), SIGNATURE)) {
            throw new IOException("not an HPM.1 upgrade image (no PICMGFWU signature)");
        }
        if (data[8] != 0) {
            throw new IOException("unknown image format version " + (data[8] & 0xff));
        }
        deviceId = data[9] & 0xff;
        manufacturerId = le(10, 3);
        productId = le(13, 2);
        time = le(15, 4) & 0xffffffffL;
        capabilities = data[19] & 0xff;
        components = data[20] & 0xff;
        earliestMajor = data[24] & 0x7f;
        earliestMinor = data[25] & 0xff;
        firmwareRevision = Arrays.copyOfRange(data, 26, 32);
        int end = 34 + le(32, 2);
        int md5 = data.length - 16;
        if (end + 1 > md5 || ThreadUtil.checksum(data, 0, end + 1) != 0) {
            throw new IOException("bad image header checksum");
        }
        byte[] digest;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(data, 0, md5);
            digest = m.digest();
        } catch (NoSuchAlgorithmException ex) {
            throw new IOException(ex);
        }
        if (!Arrays.equals(digest, Arrays.copyOfRange(data, md5, data.length))) {
            throw new IOException("bad image MD5 checksum");
        }
        for (int p = end + 1; p < md5;) {
            if (p + 3 > md5 || ThreadUtil.checksum(data, p, 3) != 0) {
                throw new IOException("bad action record header at offset " + p);
            }
            Action a = new Action();
            a.type = data[p] & 0xff;
            a.components = data[p + 1] & 0xff;
            p += 3;
            if (a.type > ACTION_UPLOAD) {
                throw new IOException("unknown action type " + a.type + " at offset " + (p - 3));
            }
            if (a.type == ACTION_UPLOAD) {
                if (p + 31 > md5 || Integer.bitCount(a.components) != 1) {
                    throw new IOException("bad upload action at offset " + (p - 3));
                }
                a.version = Arrays.copyOfRange(data, p, p + 6);
                a.description = new String(data, p + 6, 21, StandardCharsets.US_ASCII).replaceAll("\u0000.*", "").trim();
                a.length = le(p + 27, 4);
                a.offset = p + 31;
                if (a.length < 0 || a.length > md5 - a.offset) {
                    throw new IOException("firmware length " + a.length + " of component " + a.componentId()
                            + " runs past the end of the image");
                }
                p = a.offset + a.length;
            }
            actions.add(a);
        }
    }

    File getFile() {
        return file;
    }

    /** The firmware bytes of an upload action. */
    byte[] getFirmware(Action a) {
        return Arrays.copyOfRange(data, a.offset, a.offset + a.length);
    }

    /** The components mask of all upload actions. */
    int getUploadComponents() {
        int mask = 0;
        for (Action a : actions) {
            if (a.type == ACTION_UPLOAD) {
                mask |= a.components;
            }
        }
        return mask;
    }

    /** True when the image is made for the controller of the manufacturer and product id. */
    boolean fits(int manufacturer, int product) {
        return manufacturer == manufacturerId && product == productId;
    }

    /** The rows of the image table: property and value. */
    Object[][] describe() {
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] { "File", file.getPath() });
        rows.add(new Object[] { "Manufacturer ID", String.format("0x%06x", manufacturerId) });
        rows.add(new Object[] { "Product ID", String.format("0x%04x", productId) });
        rows.add(new Object[] { "Device ID", String.format("0x%02x", deviceId) });
        rows.add(new Object[] { "Created", new Date(time * 1000).toString() });
        rows.add(new Object[] { "Firmware revision", version(firmwareRevision) });
        rows.add(new Object[] { "Earliest compatible revision", String.format("%d.%02x", earliestMajor, earliestMinor) });
        rows.add(new Object[] { "Capabilities", String.format("0x%02x", capabilities) });
        rows.add(new Object[] { "Components", mask(components) });
        for (Action a : actions) {
            if (a.type == ACTION_UPLOAD) {
                rows.add(new Object[] { "Upload component " + a.componentId(),
                        String.format("%s %s, %d bytes", a.description, version(a.version), a.length) });
            } else {
                rows.add(new Object[] { ACTION_NAMES[a.type] + " components", mask(a.components) });
            }
        }
        return rows.toArray(new Object[0][]);
    }

    /** A version: major, minor (BCD) and, when not all zero, the auxiliary bytes. */
    static String version(byte[] v) {
        String s = String.format("%d.%02x", v[0] & 0x7f, v[1] & 0xff);
        if ((v[2] | v[3] | v[4] | v[5]) != 0) {
            s += String.format(" (%02x%02x%02x%02x)", v[2], v[3], v[4], v[5]);
        }
        return s;
    }

    /** The component numbers of a mask, e.g. "0, 2". */
    static String mask(int components) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if ((components & (1 << i)) != 0) {
                sb.append(sb.length() > 0 ? ", " : "").append(i);
            }
        }
        return sb.toString();
    }

    private int le(int offset, int count) {
        int v = 0;
        for (int i = count - 1; i >= 0; i--) {
            v = v << 8 | (data[offset + i] & 0xff);
        }
        return v;
    }
}
