/*
 * Checks the FRU checksum, a configuration store that persists to a file, an INI-style resource
 * reader with defaults, and whether a separately started PridaNia process writes a debug line. The
 * last check launches a second JVM on this test's class path.
 */
package lorvadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilitiesTest
{
    @TempDir
    Path folder;

    @Test
    void checksumMakesTheSumZero()
    {
        // The first 7 bytes sum to 1+1+10+31 = 43, so byte 7 must receive 256-43 = 213, which is
        // 0xd5, and that brings the 8-byte sum to 256, or 0 modulo 256.
        byte[] header = { 1, 0, 0, 1, 0x0a, 0x1f, 0, 0 };
        header[7] = (byte) ThreadUtil.checksum(header, 0, 7);
        int sum = 0;
        for (byte b : header)
            sum += b;
        assertEquals(0, sum & 0xff);
        assertEquals(0xd5, header[7] & 0xff);
    }

    @Test
    void configurationKeepsValuesAcrossInstancesAndNullRemoves()
    {
        File file = folder.resolve("lorvadex.ini").toFile();
        // Written through one instance and read through a fresh one on the same file, so the value
        // has to reach the file.
        new ConfigurationDB(file).putString("Network", "MTCA_SYSTEM_0", "127.0.0.1");
        ConfigurationDB reread = new ConfigurationDB(file);
        assertEquals("127.0.0.1", reread.getString("Network", "MTCA_SYSTEM_0", null));
        assertEquals(-1, reread.getInt("BPV", null, -1));

        // A null value deletes the entry, so the next instance falls back to the default.
        reread.putString("Network", "MTCA_SYSTEM_0", null);
        assertEquals("", new ConfigurationDB(file).getString("Network", "MTCA_SYSTEM_0", ""));
    }

    @Test
    void resourceStringsGiveDefaultsForMissingKeys() throws Exception
    {
        Path ini = folder.resolve("carrier.ini");
        Files.writeString(ini, "# carrier\n[Layout]\nORIGIN_Y_OFF = -24\nSHOW_PU=Y\n");
        ResourceStrings strings = new ResourceStrings(ini.toString());
        assertEquals(-24, strings.getInt("ORIGIN_Y_OFF", 0));
        assertEquals(7, strings.getInt("ORIGIN_X_OFF", 7));
        assertEquals("Y", strings.getStringOrDefault("SHOW_PU", "N"));
        assertEquals("N", strings.getStringOrDefault("SHOW_CU", "N"));
    }

    /** PridaNia's main writes one debug line. */
    static String debugOutput(String... options) throws Exception
    {
        // Options go before the class name, so they act as JVM options such as system properties.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        command.addAll(List.of(options));
        command.add("pridania.PridaNia");
        // Output is read to the end before waitFor, so a full pipe cannot stall the child.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return output;
    }

    @Test
    void debugLinesAreWrittenOnlyWhenDebugFlagsAreGiven() throws Exception
    {
        assertEquals("", debugOutput());
        assertTrue(debugOutput("-Ddebug.flags=ALL").startsWith("javaDate = "));
    }
}
