/*
 * Represents one billing tariff row of AMBOS_RECHNUNGSTARIFE with an id, a name and a factor.
 * Insert, update and delete each bind these fields into a prepared statement on the session
 * connection, which they open when absent. They then close the statement and hand the connection
 * back with closeConn. Failures are printed and reported as false.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AmbOS_RechnungsTarife {

	private int id;
	private String tarifName;
	/**
	 * Stored in NUMERIC(10,2), so the database keeps two decimals; for example, 1.234 is saved as
	 * 1.23.
	 */
	private double faktor = 0.0;
	private String createTable = "CREATE TABLE AMBOS_RECHNUNGSTARIFE(";
	public static final String sequencName = "AMBOS_RECHNUNGSTARIFE_SEQ";
	public static final String tableName = "AMBOS_RECHNUNGSTARIFE";
	public static final String DROPCMD = "DROP TABLE AMBOS_RECHNUNGSTARIFE CASCADE";

	/**
	 * getId
	 * 
	 * @return int
	 */
	public int getId() {
		return id;
	}

	/**
	 * setId
	 * 
	 * @param id
	 *            int
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getClassName() {
		return "AmbOS_RechnungsTarife";
	}

	public String getCreateCmdPG() {
		String cmd;
		// TARIF_NAME is NOT NULL, so inserting with tarifName unset fails and executeInsertCmd
		// returns false.
		cmd = createTable + "ID INTEGER NOT NULL," + "TARIF_NAME VARCHAR(30) NOT NULL," + "FAKTOR NUMERIC(10,2),"
				+ "CONSTRAINT AMBOS_RECHNUNGSTARIFE_PK PRIMARY KEY(ID))";

		return cmd;

	}

	/**
	 * id must be set beforehand, because it is bound directly as the key; a duplicate id violates
	 * the primary key and ends in the catch branch.
	 */
	public boolean executeInsertCmd(AmbOS_Session session) {
		try {
			if (session.getDbConnection() == null) {
				session.createConnection();
			}

			String cmd = "INSERT INTO AMBOS_RECHNUNGSTARIFE(ID,TARIF_NAME,FAKTOR) values(?,?,?)";
			PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);
			pstmt.setInt(1, id);
			pstmt.setString(2, tarifName);
			pstmt.setDouble(3, faktor);
			pstmt.execute();
			pstmt.close();

			 session.closeConn(this.getClass().getName());

			return true;
		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
			session.setFehler(ex.getMessage());
			return false;
		}
	}

	/**
	 * executeDeleteCmd
	 * 
	 * @param session
	 *            AmbOS_Session
	 * @return boolean
	 */
	public boolean executeDeleteCmd(AmbOS_Session session) {
		// Deletes only the row whose ID equals this object's id; any other field is ignored.
		String deleteCmd = "DELETE FROM AMBOS_RECHNUNGSTARIFE WHERE ID=?";
		try {
			if (session.getDbConnection() == null) {
				session.createConnection();
			}
			PreparedStatement pstmt = session.getDbConnection().prepareStatement(deleteCmd);
			pstmt.setInt(1, id);
			pstmt.execute();
			pstmt.close();
			session.closeConn(this.getClass().getName());

			return true;
		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
			session.setFehler(ex.getMessage());
			return false;
		}

	}

	/**
	 * executeUpdateCmd
	 * 
	 * @param session
	 *            AmbOS_Session
	 * @return boolean
	 */
	public boolean executeUpdateCmd(AmbOS_Session session) {
		// Rewrites name and factor for the row with this id; the id itself cannot be changed
		// through this statement.
		String updateCmd = "UPDATE AMBOS_RECHNUNGSTARIFE SET TARIF_NAME=?,FAKTOR=?   WHERE ID=?";

		try {
			if (session.getDbConnection() == null) {
				session.createConnection();
			}
			PreparedStatement pstmt = session.getDbConnection().prepareStatement(updateCmd);
			pstmt.setString(1, tarifName);
			pstmt.setDouble(2, faktor);
			pstmt.setInt(3, id);

			pstmt.executeUpdate();
			pstmt.close();
			session.closeConn(this.getClass().getName());

			return true;
		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
			// On failure this path only prints the message; unlike insert and delete, it does not
			// record it with setFehler.
			return false;
		}
	}

	/**
	 * Returns the same id as getId, boxed as an Integer.
	 */
	public Integer getID() {
		return new Integer(id);
	}

	/**
	 * setTarifName
	 * 
	 * @param tarifName
	 *            String
	 */

	public void setTarifName(String tarifName) {
		this.tarifName = tarifName;
	}

	/**
	 * getTarifName
	 * 
	 * @return String
	 */
	public String getTarifName() {
		return tarifName;
	}

	/**
	 * setFaktor
	 * 
	 * @param faktor
	 *            double
	 */
	public void setFaktor(double faktor) {
		this.faktor = faktor;
	}

	/**
	 * getFaktor
	 * 
	 * @return double
	 */
	public double getFaktor() {
		return faktor;
	}

} // end of class
