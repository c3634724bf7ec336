/*
 * Writes a small ambos.ini with CRLF line ends in ISO-8859-1 and checks how TherOS_IniFile splits
 * it into a table of sections, each a table of keys to values.
 */
package GaltaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TherOS_IniFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Sections and keys of an ambos.ini, as AmbOS_Utils.createSession reads them. */
	@Test
	public void readsSectionsAndKeys() throws Exception {
		File ini = tmp.newFile("ambos.ini");
		FileOutputStream out = new FileOutputStream(ini);
		out.write(("; Standorte\r\n"
				+ "[Berlin]\r\n"
				+ "DBNAME=POSTGRES\r\n"
				+ "dburl = jdbc:postgresql://127.0.0.1:5432/ambos\r\n"
				+ "# alt: dbuser=test\r\n"
				+ "dbuser=postgres\r\n"
				+ "\r\n"
				+ "[TestOSDB]\r\n"
				+ "dblocation=\"C:\\Daten\"\r\n"
				+ "datenbank_key=a=b\r\n").getBytes("ISO-8859-1"));
		out.close();

		Hashtable sections = new TherOS_IniFile(ini.getAbsolutePath()).getSections();

		// Section names and keys come back in lower case; lines starting with ";" or "#" and the
		// blank line are skipped, leaving three Berlin keys.
		assertEquals(2, sections.size());
		Hashtable berlin = (Hashtable) sections.get("berlin");
		assertEquals("POSTGRES", berlin.get("dbname"));
		// Spaces before "=" are dropped from the key, but the space after it stays in the value.
		assertEquals(" jdbc:postgresql://127.0.0.1:5432/ambos", berlin.get("dburl"));
		assertEquals("postgres", berlin.get("dbuser"));
		assertEquals(3, berlin.size());
		Hashtable testos = (Hashtable) sections.get("testosdb");
		assertEquals("\"C:\\Daten\"", testos.get("dblocation"));
		// Only the first "=" splits a line, and quotes around a value are kept.
		assertEquals("a=b", testos.get("datenbank_key"));
		assertNull(testos.get("dbname"));
	}
}
