package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * NetworkDerby job: the server shares a database under an id; a client finds it through the
 * discovery address (this machine unless set) and connects.
 */
public class NetworkDerbyJobTest {

	@org.junit.Test
	public void clientFindsServerByDbIdAndConnects() throws Exception {
		TestbaumTestDb db = new TestbaumTestDb();
		db.createSampleTest("Netz");
		// The fixture's own connection is closed before the server opens the same database.
		db.close();
		// The server takes a file path, not a JDBC URL.
		String dbPath = db.url.substring("jdbc:derby:".length());
		try {
			assertTrue(NetworkDerby.startDerbyServer(dbPath, "ND1"));
			// the server remembers its own address under the id as given, so the client's
			// normalised id "nd1" goes through the discovery request
			Connection c = NetworkDerby.getTestOsConnection(10000, "nd1");
			ResultSet rs = c.createStatement().executeQuery("SELECT TestName FROM Test");
			rs.next();
			assertEquals("Netz", rs.getString(1));
			c.close();
		} finally {
			// Shut down in finally so a failed assertion does not leave the server running.
			NetworkDerby.shutdownDerbyServer();
		}
	}
}
