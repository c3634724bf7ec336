/*
 * Holds one row of AMBOS_HSI_TESTS, which pairs an AmbOS test id with an HSI test id, together
 * with both names, the HSI test form and a price per run. getCreateCmdPG yields the PostgreSQL
 * table definition. The three execute methods write the fields straight to the database through
 * prepared statements on the session's connection. Each one first creates the connection if the
 * session has none, then runs its statement, closes the statement and calls session.closeConn with
 * this class name. On SQLException they print the message and return false, and insert and delete
 * also pass it to session.setFehler.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 
 * HSI Tests durch Ambos-Tests
 *
 */
public class AmbOS_HSI_Tests {
	private int id;
	private int ambos_test_id;
	private String hsi_test_id;
	private String ambos_test_name;
	private String hsi_test_name;
	private String hsi_testform;
	private double preis_pro_durchführung;
	/**
	 * Holds only the opening of the statement; getCreateCmdPG appends the column list and the
	 * constraints.
	 */
	private String createTable = "CREATE TABLE AMBOS_HSI_TESTS(";
	public static final String sequencName = "AMBOS_HSI_TESTS_SEQ";
	public static final String tableName = "AMBOS_HSI_TESTS";
	public static final String DROPCMD = "DROP TABLE AMBOS_HSI_TESTS CASCADE";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * The unique key allows one row per pair of AmbOS and HSI test id, so inserting the same pair
	 * twice makes executeInsertCmd return false. PREIS_PRO_DURCHF is numeric(10,2), so it keeps
	 * two decimals and at most eight digits before the point.
	 */
	public String getCreateCmdPG() {
		//Datenbankbefehl um die Tabelle AMBOS_HSI_TESTS zu erzeugen
		String cmd = createTable +
			"ID INTEGER NOT NULL,"+
			"AMBOS_TEST_ID INTEGER NOT NULL,"+
			"HSI_TEST_ID VARCHAR(30) NOT NULL,"+
			"AMBOS_TEST_NAME VARCHAR(30) NOT NULL,"+
			"HSI_TEST_NAME VARCHAR(30) NOT NULL,"+
			"HSI_TEST_FORM VARCHAR(30) NOT NULL,"+
			"PREIS_PRO_DURCHF numeric(10,2)," +
			"CONSTRAINT AMBOS_HSI_TESTS_UK UNIQUE(AMBOS_TEST_ID,HSI_TEST_ID)," +
			"CONSTRAINT AMBOS_HSI_TESTS_PK PRIMARY KEY(ID))";
		return cmd;
	}
	
	/**
	 * Hier wird die Datenbankverbindung genutzt, um einen kompletten Eintrag zu machen
	 * 
	 * @param session Reference auf AmbOS_Session
	 * 
	 * @return true wenn es funktioniert hat sonst false
	 */
	public boolean executeInsertCmd(AmbOS_Session session) {
		try  {
			if (session.getDbConnection() == null) {
				session.createConnection();
			}
			// ID is bound last, as parameter 7. It is not generated here, so setId must be called
			// before inserting.
			String cmd = "INSERT INTO AMBOS_HSI_TESTS(AMBOS_TEST_ID,HSI_TEST_ID,AMBOS_TEST_NAME,HSI_TEST_NAME,HSI_TEST_FORM,PREIS_PRO_DURCHF,ID)" +
				" values(?,?,?,?,?,?,?)";
			PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);
			pstmt.setInt(1, this.ambos_test_id);
			pstmt.setString(2,this.hsi_test_id);
			pstmt.setString(3,this.ambos_test_name);
			pstmt.setString(4,this.hsi_test_name);
			pstmt.setString(5,this.hsi_testform);
			pstmt.setDouble(6,this.preis_pro_durchführung);
			pstmt.setInt(7,this.id);
			pstmt.execute();
			pstmt.close();
			session.closeConn(getClass().getName());
		}catch (SQLException ex){
			System.out.println(ex.getMessage());
			session.setFehler(ex.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Deletes by ID only. The affected row count is not checked, so an ID that matches no row
	 * still returns true.
	 */
	public boolean executeDeleteCmd(AmbOS_Session session) {
		String deleteCmd = "DELETE FROM AMBOS_HSI_TESTS WHERE ID=?";
		try {
			if (session.getDbConnection() == null) {
				session.createConnection();
			}
			PreparedStatement pstmt = session.getDbConnection().prepareStatement(deleteCmd);
			pstmt.setInt(1,this.id);
			pstmt.execute();
			pstmt.close();
			session.closeConn(getClass().getName());
			return true;
		}catch (SQLException ex){
			System.out.println(ex.getMessage());
			session.setFehler(ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Overwrites every column except ID for the row with this id. As with delete, a call that
	 * matches no row still returns true. A failure is only printed and is not stored with
	 * setFehler.
	 */
	public boolean executeUpdateCmd(AmbOS_Session session) {
		String updateCmd = "UPDATE AMBOS_HSI_TESTS SET AMBOS_TEST_ID=?,HSI_TEST_ID=?," +
		"AMBOS_TEST_NAME=?,HSI_TEST_NAME=?,HSI_TEST_FORM=?,PREIS_PRO_DURCHF=?" +
		" WHERE ID=?";
		try {
			if (session.getDbConnection() == null) {
				session.createConnection();
			}
			PreparedStatement pstmt = session.getDbConnection().prepareStatement(updateCmd);
			pstmt.setInt(1,this.ambos_test_id);
			pstmt.setString(2,this.hsi_test_id);
			pstmt.setString(3,this.ambos_test_name);
			pstmt.setString(4,this.hsi_test_name);
			pstmt.setString(5,this.hsi_testform);
			pstmt.setDouble(6,this.preis_pro_durchführung);
			pstmt.setInt(7,this.id);
			pstmt.executeUpdate();
			pstmt.close();
			session.closeConn(getClass().getName());
		}catch (SQLException ex){
			System.out.println(ex.getMessage());
			return false;
		}
		return true;
	}
	/**
	 * Liefert den primären identifikator
	 * 
	 * @return the attribute
	 */
	public Integer getID() {
		return new Integer(this.id);
	}
	
	public void setAmbos_test_id(int v) {
		this.ambos_test_id = v;
	}
	
	public int getAmbos_test_id() {
		return this.ambos_test_id;
	}
	
	public void setHsi_test_id(String v) {
		this.hsi_test_id = v;
	}
	public String getHsi_test_id() {
		return this.hsi_test_id;
	}
	public void setHsi_test_name(String v) {
		this.hsi_test_name = v;
	}
	public String getHsi_test_name() {
		return this.hsi_test_name;
	}
	public void setHsi_testform(String v) {
		this.hsi_testform = v;
	}
	public String getHsi_testform() {
		return this.hsi_testform;
	}
	public void setPreis_pro_durchführung(double v) {
		this.preis_pro_durchführung = v;
	}
	
	public double getPreis_pro_durchführung() {
		return this.preis_pro_durchführung;
	}
	public void setAmbos_test_name(String v) {
		this.ambos_test_name = v;
	}
	public String getAmbos_test_name() {
		return ambos_test_name;
	}
}
