/*
 * Holds a JDBC connection with its URL, user and password, and builds PersisterFactory objects
 * around it. A connection is either opened here through DriverManager and recorded in
 * ownConnections for closeOwnConnections, or taken from the caller. In the second case, user and
 * URL are read from the connection's metadata and it is not recorded. The URL prefix decides the
 * database kind, which getSqlDialect maps lazily to a dialect object. The factory method that
 * takes a Connection keeps one static PersisterFactory and reuses it while the same connection is
 * passed.
 */
package util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import persister.PersisterFactory;
import persister.sqldialects.SQLAxion;
import persister.sqldialects.SQLDerby;
import persister.sqldialects.SQLDialect;
import persister.sqldialects.SQLOracle;
import persister.sqldialects.SQLPostgres;

public class DBConnection {

	private static DBConnection dbc;
	private static PersisterFactory persisterFactory;

	private Connection conn;
	private String dbUrl;
	private String user;
	private String password;
	/**
	 * Stays false until DriverManager has returned a connection.
	 */
	boolean connectionEstablished;
	private Object errorMessage;
	private int errorCode;
	private String errorSQLState;
	
	public Object getErrorMessage() {
		return errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorSQLState() {
		return errorSQLState;
	}

	/**
	 * Öffnet eine eigene Verbindung über den DriverManager.
	 */
	private DBConnection(String dbUrl, String user, String password) throws SQLException {
		this.dbUrl = dbUrl;
		this.user = user;
		this.password = password;
		connectionEstablished = false;
		this.isAxion();
		// If this throws, construction fails and nothing is added to ownConnections.
		conn = DriverManager.getConnection(dbUrl, user, password);
		ownConnections.add(conn);
		connectionEstablished = true;
	}
	
	/**
	 * Erzeuge Instanz, um die Instanz, die in Client übergeben wird, bestimmte  Dinge
	 * erledigen zu lassen.<br> 
	 */
	private DBConnection(Connection conn, String password) throws SQLException {
		this.conn = conn;
		DatabaseMetaData m = conn.getMetaData();
		user = m.getUserName();
		this.password = password;
		connectionEstablished = true;
		dbUrl = m.getURL();
	}

	/**
	 * Loads each driver class by name so that it registers with DriverManager. A missing driver is
	 * only reported on stderr, and the remaining drivers are still tried.
	 */
	public static void registerDBDrivers() {
		try {
			Class.forName("org.axiondb.jdbc.AxionDriver");
		} catch (ClassNotFoundException ex) {
			System.err.println("Datenbanktreiber nicht gefunden: " + ex.getMessage());
		}
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
		} catch (ClassNotFoundException ex) {
			System.err.println("Datenbanktreiber nicht gefunden: " + ex.getMessage());
		}
		try {
			Class.forName("org.postgresql.Driver");
		} catch (ClassNotFoundException ex) {
			System.err.println("Datenbanktreiber nicht gefunden: " + ex.getMessage());
		}
		try {
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
		} catch (ClassNotFoundException ex) {
			System.err.println("Datenbanktreiber nicht gefunden: " + ex.getMessage());
		}
	}

	public static PersisterFactory createPersisterFactory(String dbUrl, String user, String password) throws SQLException {
		System.out.println("Connecting: " + dbUrl + ", User: " + user);
		DBConnection dbc = new DBConnection(dbUrl, user, password);
		return new PersisterFactory(dbc);
	}

	/**
	 * @deprecated Verwende createPersisterFactory(Connection conn, String password)
	 */
	@Deprecated
	public static PersisterFactory createPersisterFactory(Connection conn)
			throws SQLException {
		return createPersisterFactory(conn, null);
	}

	public static PersisterFactory createPersisterFactory(Connection conn, String password) throws SQLException {
		// A new wrapper is built when no factory exists yet or when a different Connection object
		// is passed, compared by identity. Otherwise the cached factory is returned, and its
		// password is updated only when one is given.
		if (persisterFactory == null || persisterFactory.getConnection() != conn) {
			DBConnection dbc = new DBConnection(conn, password);
			System.out.println("Using connection: " + dbc.dbUrl + ", User: " + dbc.user);
			persisterFactory = new PersisterFactory(dbc);
		} else if (password != null) {
			// The stored password is what refreshConnection uses to reconnect.
			persisterFactory.getDbConnection().password = password;
		}
		return persisterFactory;
	}

	@Override
	public String toString() {
		return "DBConnection, User=" + user + ", URL=" + dbUrl + ", connectionEstablished=" + connectionEstablished + "\n"
			+ "Connection-Info: " + conn;
	}

	public Connection getConnection() {
		return conn;
	}

	public boolean isAxion() {
		// The check ignores case, so a URL such as "JDBC:AxionDB:x" counts as Axion.
		return dbUrl.toLowerCase().startsWith("jdbc:axiondb:");
	}

	public boolean isOracle() {
		// jdbc:oracle:thin:USERID/PASSWORD@//HOSTNAME:PORT/SID
		return dbUrl.toLowerCase().startsWith("jdbc:oracle:");
	}

	public boolean isPostgreSql() {
		// jdbc:postgresql://SERVERNAME:PORT/DATABASENAME?user=USERNAME&password=PASSWORD
		return dbUrl.toLowerCase().startsWith("jdbc:postgresql:");
	}
	
	public boolean isDerby() {
		// jdbc:derby:[<subsubprotocol>:][<databaseName>[;<attribute>]*]
		return dbUrl.toLowerCase().startsWith("jdbc:derby:");
	}
	
	public boolean isEmbedded() {
		return isAxion() || isDerby();
	}
	
	public void refreshConnection() throws SQLException {
		// Reconnects with the stored URL, user and password; for a wrapped connection, the URL
		// comes from the metadata and the password is the one passed in.
		conn = DriverManager.getConnection(dbUrl, user, password);
		ownConnections.add(conn);
		connectionEstablished = true;
	}

	private SQLDialect sqlDialect;

	public SQLDialect getSqlDialect() {
		// If no prefix matches, the field stays null, the method returns null, and the next call
		// checks again.
		if (sqlDialect == null) {
			if (isAxion()) {
				sqlDialect = new SQLAxion();
			} else if (isOracle()) {
				sqlDialect = new SQLOracle();
			} else if (isPostgreSql()) {
				sqlDialect = new SQLPostgres();
			} else if (isDerby()) {
				sqlDialect = new SQLDerby();
			}
		}
		return sqlDialect;
	}
	
	List<Connection> ownConnections = new ArrayList<Connection>();

	/**
	 * Schließt alle selbst geöffneten Verbindungen und vergisst sie.
	 */
	public void closeOwnConnections() {
		// The explicit iterator allows removal while looping. A failure to close is ignored, and
		// that connection is still removed from the list.
		Iterator<Connection> iter = ownConnections.iterator();
		while (iter.hasNext()) {
			Connection con = iter.next();
			try {
				if (!con.isClosed()) {
					System.out.println("Closing own connection: " + con);
					con.close();
				}
			} catch (SQLException e) {
			}
			iter.remove();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Closes the recorded connections when the garbage collector finalizes this object.
		closeOwnConnections();
	}
}
