/*
 * Checks that constructing the administration app with the argument "version" writes the Ambos,
 * Performer and Forschermaske version lines to standard output.
 */
package CytaRex;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The clinic starter's VERSION mode prints the versions from aktuelleVersion.ini. */
public class Ambos_VerwaltungAppTest {

    @Test
    public void versionPrintsTheProgramVersions() throws Exception {
        // Standard output is swapped for a UTF-8 buffer with autoflush and restored in finally, so
        // later tests print to the console even if the constructor throws.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            new Ambos_VerwaltungApp("version");
        } finally {
            System.setOut(old);
        }
        String text = out.toString("UTF-8");
        assertTrue(text, text.contains("Ambos-Version: 4.0.0"));
        assertTrue(text, text.contains("Performer-Version: "));
        assertTrue(text, text.contains("Forschermaske-Version: "));
    }
}
