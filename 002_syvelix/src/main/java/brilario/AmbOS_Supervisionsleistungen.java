/*
 * Stores one supervision session record in the AMBOS_SUPERVISIONSLEISTUNGEN table and reads
 * related data back through the session. Callers fill the fields through the setters.
 * executeInsertCmd then writes all eleven columns with a prepared statement. executeUpdateCmd
 * changes only the date and duration, and speicherRechnungsNr changes only the invoice id; both
 * match the row by id. Each of these three opens the session's connection when none exists and
 * calls session.closeConn only on the success path. The session type comes from the static
 * dictionary on AmbOS_Session, and getEinheiten uses that type's time unit to turn the duration
 * into whole units.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class AmbOS_Supervisionsleistungen 
{
	/**
	 * Key of the row; insert, update, invoice update and delete all match by it, so set it before
	 * calling any of them, otherwise they act on ID 0.
	 */
	private long id = 0;
	private int supvisorID = 0;
	private int supervisandID = 0;
	private int gruppenID = 0;
	private int sitzungstyp_id = 0;
	private Date datum = null;
	private int dauer = 0;
	private int rechnungsID = 0;
	private String merkmal = "";
	/**
	 * patListe and sitzungenListe hold the MERKMAL_PAT and MERKMAL_SITZUNGEN strings;
	 * getAlleSupervisionssitzungenVec splits sitzungenListe on commas.
	 */
	private String patListe = "";
	private String sitzungenListe = "";

	
	// static variable
	public static final String tableName = "AMBOS_SUPERVISIONSLEISTUNGEN";
	public static final String sequencName = "AMBOS_SUPERVISIONSLEISTUNGEN_SEQ";
	
	private String createTable = "CREATE TABLE AMBOS_SUPERVISIONSLEISTUNGEN(";
	public static final String DROPCMD = "DROP TABLE AMBOS_SUPERVISIONSLEISTUNGEN CASCADE";
	
	
	public String getCreateCmd() {
		
		 // The DDL column order differs from the insert order, which works because the insert
		 // names its columns explicitly.
		 String cmd = createTable +
				    "ID NUMERIC NOT NULL," +
				    "SUPVISOR_ID INTEGER NOT NULL," + 
				    "SUPERVISAN_ID INTEGER," +	
					"GRUPPEN_ID INTEGER," +	
					"SITZUNGSTYP_ID INTEGER," + 
					"DATUM DATE NOT NULL," +  //mit SQLDate
					"DAUER INTEGER NOT NULL," +
					"MERKMAL VARCHAR(512)," +
					"MERKMAL_PAT VARCHAR(512)," + // Kommaseperierte IDs
					"MERKMAL_SITZUNGEN VARCHAR(2048)," + // Kommaseperierte IDs
					"RECHNUNGS_ID INTEGER NOT NULL," +
					"CONSTRAINT AMBOS_SUPERVISIONSLEISTUNGEN_PK PRIMARY KEY(ID))";
		
		return cmd;
	}
	
	// Verwenden von Prepared Statement
	public boolean executeInsertCmd(AmbOS_Session session)
	{
		try
		{
			// An existing connection is reused; a new one is created only when the session has
			// none.
			if (session.getDbConnection() == null)
				session.createConnection();
			
			String spalten = 
					"ID,SUPVISOR_ID,SUPERVISAN_ID, GRUPPEN_ID,SITZUNGSTYP_ID,DATUM,DAUER,RECHNUNGS_ID," +
					"MERKMAL,MERKMAL_PAT,MERKMAL_SITZUNGEN";
			String values = "?,?,?,?,?,?,?,?,?,?,?";
		
			String inserCmd = "INSERT INTO " + tableName + "(" + spalten + ")" + " VALUES("+ values+")";
			PreparedStatement pstmt = session.getDbConnection().prepareStatement(inserCmd);
			pstmt.setLong(1, id); // ID
			pstmt.setInt(2, supvisorID);
			// setInt writes 0, not SQL NULL, for an unset supervisand, group or session type, even
			// though those columns allow NULL.
			pstmt.setInt(3, supervisandID);
			pstmt.setInt(4, gruppenID);
			pstmt.setInt(5, this.sitzungstyp_id);
			// DATUM is NOT NULL in the table, so datum must be set before inserting.
			pstmt.setDate(6, TherOS_Format.changeJavaDate2SqlSDate(datum));
			pstmt.setInt(7, dauer);
			pstmt.setInt(8, rechnungsID);
			pstmt.setString(9, merkmal);
			pstmt.setString(10, patListe);
			pstmt.setString(11, sitzungenListe);
			
			
			pstmt.execute();
			
			pstmt.close();
			session.closeConn(getClass().getName());
			
			return true;
		}
		catch(SQLException ex)
		{
			// Only the insert stores the message on the session, so callers can show it after a
			// false return; the two updates only print it.
			session.setFehler(ex.getMessage());
			System.out.println(ex.getMessage());
			return false;
		}
	}
	
	public boolean executeUpdateCmd(AmbOS_Session session)
	{
		try
		{
			if (session.getDbConnection() == null)
				session.createConnection();
			
			// Only DATUM and DAUER are written, so other field changes made in memory do not reach
			// the database through this method.
			PreparedStatement pstmt = session.getDbConnection().prepareStatement("UPDATE " + tableName + 
						" SET DATUM = ?,DAUER=?  WHERE ID=?");			
			pstmt.setDate(1,TherOS_Format.changeJavaDate2SqlSDate(datum));
			pstmt.setInt(2,dauer);
			pstmt.setLong(3,id);
			 
			pstmt.executeUpdate();

			pstmt.close();	
			session.closeConn(getClass().getName());
			return true;
		}
		catch(SQLException ex)
		{
			System.out.println(ex.getMessage());
			return false;
		}
	}
	
	public boolean executeDeleteCmd(AmbOS_Session session)
	{
		// The id is concatenated into the SQL text, and the result of session.ds.executeCommand is
		// passed through unchanged.
		String sqlStatement = "DELETE FROM " + tableName + " WHERE ID=" + this.id;
		
		return session.ds.executeCommand(sqlStatement, session);
	}
		
	
	public void setId(long id) {
		this.id = id;
	}
	
	public long getId() {
		return id;
	}	
	public int getSupvisorID() {
		return supvisorID;
	}
	public void setSupvisorID(int supvisorID) {
		this.supvisorID = supvisorID;
	}
	public int getSupervisandID() {
		return supervisandID;
	}
	public void setSupervisandID(int supervisandID) {
		this.supervisandID = supervisandID;
	}
	
	public int getGruppenID()
	{
		return gruppenID;
	}
	
	public void setGruppenID(int gruppenID)
	{
		this.gruppenID = gruppenID;
	}
	
	public int getSitzungstypID()
	{
		return sitzungstyp_id;
	}
	
	public void setSitzungstypID(int sitzungstyp)
	{
		this.sitzungstyp_id = sitzungstyp;
	}
	
	public Date getDatum() {
		return datum;
	}
	public void setDatum(Date datum) {
		this.datum = datum;
	}
	public int getDauer() {
		return dauer;
	}
	public void setDauer(int dauer) {
		this.dauer = dauer;
	}

	public void setRechnungsID(int rechnungsID)
	{
		this.rechnungsID = rechnungsID;
	}
	
	public int getRechnungsID()
	{
		return this.rechnungsID;
	}
	
	public AmbOS_Sitzungstyp getSitzungsTyp(AmbOS_Session session)
	{
		// The lookup goes through the static smallTableDict by sitzungstyp_id and may give null,
		// which getSitzungstypName checks for.
		AmbOS_Sitzungstyp sitzungstyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstyp_id);
		return sitzungstyp;
	}
	
	public String getSitzungstypName(AmbOS_Session session)
	{
		// The lookup runs twice, once for the null check and once for the name; an unknown type
		// yields "".
		if (getSitzungsTyp(session) == null)
				return "";
		
		return getSitzungsTyp(session).getName();
	}
	
	public boolean speicherRechnungsNr(AmbOS_Session session)
	{
		try
		{
			if (session.getDbConnection() == null)
				session.createConnection();
			
			// Writes only RECHNUNGS_ID, so call setRechnungsID before this.
			PreparedStatement pstmt = session.getDbConnection().prepareStatement("UPDATE " + tableName + 
						" SET RECHNUNGS_ID = ? WHERE ID=?");			
			pstmt.setInt(1,rechnungsID);
			pstmt.setLong(2,id);
			 
			pstmt.executeUpdate();

			pstmt.close();	
			session.closeConn(getClass().getName());
			return true;
		}
		catch(SQLException ex)
		{
			System.out.println(ex.getMessage());
			return false;
		}
	}
	
	// Realen Einheiten
	// in Abhaengkeit der Zeiteinheit vom Typ
	public double getEinheiten(AmbOS_Session session)
	{
		AmbOS_Sitzungstyp sitzTyp = this.getSitzungsTyp(session);
		int einheit = sitzTyp.getZeitEinheit();
		
		// A time unit of 0 counts the whole session as one unit and avoids dividing by zero.
		if (einheit == 0)
			return 1.0;
		
		// Integer division drops the remainder. With a unit of 45, a duration of 90 gives 2, 50
		// gives 1, and 30 gives 0.
		int einheitVoll = dauer/einheit;
		
		double einheitD = new Double(einheitVoll);
		
		return einheitD;
	}

	public void setMerkmal(String merkmal) {
		this.merkmal = merkmal;
	}

	public String getMerkmal() {
		return merkmal;
	}
	
	public String getPatListe() {
		return patListe;
	}

	public void setPatListe(String patListe) {
		this.patListe = patListe;
	}
	
	public void setSitzungenListe(String sitzungenListe) {
		this.sitzungenListe = sitzungenListe;
	}

	public String getSitzungenListe() {
		return sitzungenListe;
	}

	public Vector getAlleSupervisionssitzungenVec(AmbOS_Session session)
	{
		Vector sitzungenVec = new Vector();
		
		// split drops trailing empty strings. "12,,15" yields "12", "" and "15", and the length
		// check skips the empty element; an empty sitzungenListe yields one empty element and so
		// an empty vector.
		String sitzungen[] = sitzungenListe.split(",");
		
		for (int i = 0; i < sitzungen.length; i++)
		{
			String sitzID = sitzungen[i];
			
			if (sitzID.length() > 0)
			{
				AmbOS_Sitzung sitz = session.getSitzungUeberNr(sitzID);
				sitzungenVec.add(sitz);
			}
		}
		
		return sitzungenVec;
	}
	
	
}
