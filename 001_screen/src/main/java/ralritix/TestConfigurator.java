package ralritix;

import entity.Test;

import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.UIManager;

import persister.PersisterFactory;

import screen.frames.ConfigFrame;

import util.DBConnection;

/**
 * Einsprungspunkt für die Anwendung, in der eine Testkonfiguration
 * vom Autor vorgenommen werden kann.
 *
 */
public class TestConfigurator {

	/**
	 * Einsprungspunkt für die Anwendung, in der eine Testkonfiguration
	 * vom Autor vorgenommen werden kann.
	 */
    public static void main(String[] args)
    {
        try {
    		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {}

    	// JDBC drivers must be registered before ConfigFrame opens any database connection.
    	DBConnection.registerDBDrivers();
    	// The DIPS feature set is stored statically in TestDesigner, so every later reader of
    	// TestDesigner.getFeatureSet() sees it.
    	TestDesigner.setFeatureSet(FeatureSet.DIPS);
        new ConfigFrame();
	}

    /**
	 * Erzeugt ein ConfigFrame für den Test, der per ID angegeben ist.<br>
	 * Erzeugt über die
	 * {@link util.DBConnection#createPersisterFactory(Connection, String)} eine {@link PersisterFactory}
	 * und reicht diese weiter an das {@link ConfigFrame}.
	 *
	 * @param dbConn Connection Administrative JDBC-Connection
	 * @param testId long Die Hauptschlüssel-ID des Tests, der geladen wird
	 * @throws IllegalArgumentException wenn die Connection ungültig ist oder der Test nicht gefunden wird
	 * @throws SQLException wenn beim Zugriff auf die Datenbank
	 * ein Problem entsteht
	 * @see persister.PersisterFactory
	 */
    public static void config(Connection dbConn, long testId)
            throws IllegalArgumentException, SQLException
    {
        // A null password is passed through unchanged to createPersisterFactory.
        config(dbConn, null, testId);
    }

    /**
	 * Erzeugt ein ConfigFrame für den Test, der per ID angegeben ist.<br>
     * Erzeugt über die
     * {@link util.DBConnection#createPersisterFactory(Connection, String)} eine {@link PersisterFactory}
     * und reicht diese weiter an das {@link ConfigFrame}.
     *
     * @param dbConn Connection Administrative JDBC-Connection
     * @param password Passwort für die PersisterFactory, kann null sein
     * @param testId long Die Hauptschlüssel-ID des Tests, der geladen wird
	 * @throws IllegalArgumentException wenn die Connection ungültig ist oder der Test nicht gefunden wird
	 * @throws SQLException wenn beim Zugriff auf die Datenbank
	 * ein Problem entsteht
     * @see persister.PersisterFactory
     */
    public static void config(Connection dbConn, String password,
                              long testId)
            throws IllegalArgumentException, SQLException
    {
        // The connection is rejected when null, closed or read-only, because configuring has to
        // write to the database.
        if(dbConn == null || dbConn.isClosed() || dbConn.isReadOnly())
            throw new IllegalArgumentException("Angegebene Datenbank-Connection ungültig.");
        PersisterFactory persisterFactory = DBConnection.createPersisterFactory(dbConn, password);
        Test test = persisterFactory.getTestPersister().retrieve(testId);
        // A missing test is reported as IllegalArgumentException, not as a null return.
        if(test == null)
            throw new IllegalArgumentException("Test (ID "
                    + testId + ") kann nicht gefunden werden.");
        new ConfigFrame(persisterFactory, test, true);
    }
}
