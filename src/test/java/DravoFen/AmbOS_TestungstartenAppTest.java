/*
 * Builds a transfer database in a temporary folder, runs KioskDriver in a child JVM whose working
 * folder is that folder, then reopens the database to check what the kiosk stored. The child's
 * merged output is written to kiosk.out and is the message of each assertion.
 */
package DravoFen;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The USB test kiosk, started in its own process in a folder holding a transfer database in
 * ./datenbank, runs the client's open test (answered by KioskDriver) and stores the results.
 */
public class AmbOS_TestungstartenAppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runsOpenTestsOfTheClientAndStoresTheResults() throws Exception {
		File dir = tmp.getRoot();
		new TransferDb(dir);
		String url = "jdbc:derby:" + new File(dir, "datenbank").getPath();
		// Derby lets only one JVM boot a database at a time, so the database TransferDb opened
		// here is shut down first; a successful shutdown is reported as an SQLException.
		try {
			DriverManager.getConnection(url + ";shutdown=true");
		} catch (SQLException shutDown) {
			// the kiosk process boots the database itself
		}

		File out = new File(dir, "kiosk.out");
		// Same java binary and class path as this JVM, so the child finds the application and test
		// classes.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), KioskDriver.class.getName())
				.directory(dir).redirectErrorStream(true).redirectOutput(out).start();
		assertTrue("kiosk did not finish", p.waitFor(120, TimeUnit.SECONDS));
		String log = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertEquals(log, 0, p.exitValue());
		assertTrue(log, log.contains("MESSAGE: Vielen Dank\nSie haben alle Fragen beantwortet!"));

		Connection c = DriverManager.getConnection(url);
		try {
			// TransferDb stores the test session with TESTCOMPLETED "N" and adds two questions, so
			// "Y" and two answers show the kiosk ran the test to its end.
			ResultSet rs = c.createStatement().executeQuery("SELECT TESTCOMPLETED FROM TESTSESSION WHERE ID=" + TransferDb.TESTSESSION_ID);
			assertTrue(rs.next());
			assertEquals("Y", rs.getString(1));
			rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM ANSWER WHERE TESTSESSIONID=" + TransferDb.TESTSESSION_ID);
			rs.next();
			assertEquals(2, rs.getInt(1));
			rs = c.createStatement().executeQuery("SELECT SITZUNGS_DATUM FROM SITZUNGEN WHERE SITZUNGS_NR=" + TransferDb.SITZUNGS_NR);
			rs.next();
			assertNotNull(rs.getDate(1));
		} finally {
			c.close();
			try {
				// Shuts down the database this JVM booted to read the results.
				DriverManager.getConnection(url + ";shutdown=true");
			} catch (SQLException shutDown) {
				// expected
			}
		}
	}
}
