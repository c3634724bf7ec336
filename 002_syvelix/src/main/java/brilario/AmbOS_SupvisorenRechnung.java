/*
 * Represents one supervisor invoice in AMBOS_SUP_RECHNUNG. executeInsertCmd writes every column
 * except the file bytes. speicherPDF_Rechnung then stores the invoice stream in
 * RECHNUNGS_FILE_DATA by id, so it must run after the row exists. Related data is read back
 * through AmbOS_DataSource queries (sessions by RECH_ID, the group by ID, a fresh copy of this
 * invoice) and through the static dictionary on AmbOS_Session for the supervisor and the
 * participant. Both JDBC methods open the connection on demand and close it through the session
 * after a successful statement.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Vector;

public class AmbOS_SupvisorenRechnung 
{
	private int id;
	private String rech_nr = "";
	private double betrag = 0;
	private int supervisorID = 0;
	private int gruppeID = 0;
	private int teinehmerID = 0;
	private String mandant = "";
	
	// static variable
	public static final String tableName = "AMBOS_SUP_RECHNUNG";
	public static final String sequencName = "AMBOS_SUP_RECHNUNG_SEQ";
	
	private String createTable = "CREATE TABLE AMBOS_SUP_RECHNUNG(";
	
	private Date date;
	/**
	 * The stream and fileDataSize go together: setBinaryStream is given fileDataSize as the
	 * length, and the insert also stores fileDataSize in FILE_SIZE, so set the size before
	 * inserting.
	 */
	private InputStream rechnungFileData = null;
	private int fileDataSize = 0;
	
	public static final String DROPCMD = "DROP TABLE AMBOS_SUP_RECHNUNG CASCADE";
	
	public String getCreateCmdPG() {
		
		 String cmd = createTable +    "ID INTEGER NOT NULL," +
				 					  "RECHNUNGS_NR VARCHAR(200),"	+
				 					  "SUPERVISOR_NR NUMERIC NOT NULL," + 
				                      "DATUM DATE NOT NULL," +  //mit SQLDate
				                      "GRUPPE_ID NUMERIC," +
				                      "TEILNEHMER_ID NUMERIC," +
									  "RECHNUNGS_FILE_DATA BYTEA," +
						 			  "FILE_SIZE NUMERIC," +
									  "BETRAG numeric(10,2),"+										 
									  "MANDANT VARCHAR(100)," +
		                              "CONSTRAINT " + tableName + "_PK PRIMARY KEY(ID))";
		
		return cmd;
	}
	
	// Prepared Statement
	public boolean executeInsertCmd(AmbOS_Session session)
	{
		try
		{
			if (session.getDbConnection() == null)
				session.createConnection();
			
			// RECHNUNGS_FILE_DATA is left out, so it stays NULL until speicherPDF_Rechnung runs.
			String cmd = "INSERT INTO " + tableName + "(ID, RECHNUNGS_NR, SUPERVISOR_NR, " +
					"DATUM, GRUPPE_ID,TEILNEHMER_ID,BETRAG,FILE_SIZE,MANDANT) values(?,?,?,?,?,?,?,?,?)";
		
			PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);
			
			pstmt.setInt(1, id);
			pstmt.setString(2, rech_nr);
			pstmt.setInt(3, supervisorID);
			pstmt.setDate(4,TherOS_Format.changeJavaDate2SqlSDate(date));
			pstmt.setInt(5,gruppeID);	
			pstmt.setInt(6,teinehmerID);
			// BETRAG is numeric(10,2), so PostgreSQL rounds the double to two decimals and rejects
			// values with more than eight digits before the point.
			pstmt.setDouble(7,betrag);	
			pstmt.setInt(8,fileDataSize);	
			pstmt.setString(9,mandant);
			
			pstmt.execute();
			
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
	
	public boolean speicherPDF_Rechnung(AmbOS_Session session)
	{
		// Without a stream nothing is written and true is still returned, so true does not mean
		// that a file was stored.
		if (rechnungFileData != null){	
		try
		{
			if (session.getDbConnection() == null)
				session.createConnection();
			
			String sql = "UPDATE " + tableName + " SET RECHNUNGS_FILE_DATA=? WHERE ID=?";
			
			PreparedStatement pstmt = session.getDbConnection().prepareStatement(sql);
		
			pstmt.setBinaryStream(1,rechnungFileData,fileDataSize);	
			pstmt.setInt(2,id);
			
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
		return true;		
	}
	
	 
	public String getDeleteCmd() {
		String cmd = "DELETE FROM " +
		              tableName +
		              " WHERE ID=" +
		              this.id;
		
		return cmd;
	}
	
	public Vector getAlleSitzungen(AmbOS_Session session)
	{		
		// Selects SITZUNGEN rows whose RECH_ID equals this invoice id, in session date order.
		String sqlWhere = "RECH_ID=" + id;
		
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
														   "SITZUNGEN",
														   "*",
														   sqlWhere,
														   "ORDER BY SITZUNGS_DATUM");
				
		
		Vector sitzungenVec = myDataSource.getObjectArray();
		return sitzungenVec;
	}
	
	/**
	 * Rereads this invoice's row into a new object, or returns null when no row has this id; the
	 * current object is not changed.
	 */
	public AmbOS_SupvisorenRechnung freshData(AmbOS_Session session)
	{
		String sqlWhere = "ID=" + id;
		
		AmbOS_SupvisorenRechnung freshRechnug = null;
		
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
														   tableName,
														   "*",
														   sqlWhere,
														   "");
				
		
		Vector freshVec = myDataSource.getObjectArray();
		
		if (freshVec.size() > 0)
			freshRechnug = (AmbOS_SupvisorenRechnung)freshVec.elementAt(0);
		
		return freshRechnug;
	}
	
	
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getRech_nr() {
		return rech_nr;
	}
	public void setRech_nr(String rech_nr) {
		this.rech_nr = rech_nr;
	}
	
	public double getBetrag() {
		return betrag;
	}
	
	public String getBetragString()
	{
		// The pattern pads to at least two integer digits and exactly two decimals. For example,
		// 5.5 formats as "05.50" when the locale uses a point, and the result is then passed to
		// convertPoint2Comma.
		DecimalFormat df = new DecimalFormat("00.00");
		String s = df.format(getBetrag());				
		s = TherOS_Format.convertPoint2Comma(s);
		return s;
	}
	public void setBetrag(double betrag) {
		this.betrag = betrag;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}

	public void setRechnungFileData(InputStream rechnungFileData) {
		this.rechnungFileData = rechnungFileData;
	}

	public InputStream getRechnungFileData() {
		return rechnungFileData;
	}

	public void setFileDataSize(int fileDataSize) {
		this.fileDataSize = fileDataSize;
	}

	public int getFileDataSize() {
		return fileDataSize;
	}
	
	public void setSupervisorID(int supervisorID)
	{
		this.supervisorID = supervisorID;
	}
	
	public int getSupervisorID()
	{
		return this.supervisorID;
	}
	
	public AmbOS_Dienstleister getSupervisor(AmbOS_Session session)
	{		
		// The supervisor is resolved from the static dictionary by supervisorID; getTherapeut does
		// the same with teinehmerID.
		AmbOS_Dienstleister therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitNr(supervisorID);
		return therapeut;

	}
	
	public void setTeinehmerID(int teinehmerID)
	{
		this.teinehmerID = teinehmerID;
	}
	
	public int getTeinehmerID()
	{
		return this.teinehmerID;
	}
	
	public AmbOS_Dienstleister getTherapeut(AmbOS_Session session)
	{		
		AmbOS_Dienstleister therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitNr(teinehmerID);
		return therapeut;

	}
	
	public void setGruppeID(int gruppeID)
	{
		this.gruppeID = gruppeID;
	}
	
	public int getGruppeID()
	{
		return this.gruppeID;
	}
	
	public AmbOS_Supervision_Gruppe getSupGruppe(AmbOS_Session session)
	{		
		AmbOS_Supervision_Gruppe supGruppe = null;
		
		// Queries by the group id and returns the first match, or null when the group row does not
		// exist.
		AmbOS_DataSource ds = new AmbOS_DataSource(session,
				   								 "AMBOS_SUPERVISION_GRUPPE",
				   								 "*",
				   								 "ID=" + gruppeID,
				   								 "order by GR_NAME");
			
		Vector gruppenVec = ds.getObjectArray();
		
		if (gruppenVec.size() > 0)
			supGruppe = (AmbOS_Supervision_Gruppe)gruppenVec.elementAt(0);
		
		return supGruppe;

	}

	public void setMandant(String mandant) {
		this.mandant = mandant;
	}

	public String getMandant() {
		return mandant;
	}

}
