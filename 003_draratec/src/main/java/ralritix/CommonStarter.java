/*
 * Validates a caller's database connection and builds the persister factory from it. Subclasses
 * use this shared step before opening their windows.
 */
package ralritix;

import java.sql.Connection;
import java.sql.SQLException;

import persister.PersisterFactory2;

import util.DBConnection;

public class CommonStarter {
    protected static PersisterFactory2 initPersisterFactory(Connection dbConn, String password) throws IllegalArgumentException, SQLException {
		// The connection must exist, be open and be writable, otherwise nothing is set up.
		if (dbConn == null || dbConn.isClosed() || dbConn.isReadOnly()) {
			throw new IllegalArgumentException("Angegebene Datenbank-Connection ungültig.");
		}

		/*
		 * Datenbankverbindung bereitstellen
		 */
		DBConnection.registerDBDrivers();
		PersisterFactory2 pf = new PersisterFactory2(DBConnection.createPersisterFactory(dbConn, password));       
        return pf;
    } 
}
