package brilario;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Verwaltung der einzelnen Institute von IV Besonderheit das hier eines Tabelle kreirt wird,
 * in den die login Informationen liegen
 *
 */
public class AmbOS_IV_Instituten {
	private int id = 0;
	private String institut_name = ""; 
	private String aktiv = "J";
	private String dbLocation  = "";
	private String dbUser = "";
	private String dbPassword = "";
	private String dbSSL = "";
	/**
	 * DB_NAME is CHAR(20), so a value read back may be padded with blanks to 20 characters.
	 */
	private String dbname = "POSTGRES";
	private String ivProjektID = "";
	public static final String tableName = "AM_IV_INSTITUTEN";
	public static final String sequencName = "AM_IV_INSTITUTEN_SEQ";
	private String createTable = "CREATE TABLE AM_IV_INSTITUTEN(";
	public static final String DROPCMD = "DROP TABLE AM_IV_INSTITUTEN CASCADE";
	
	
	public String getCreateCmdPG() {
		String cmd = createTable +
			"ID INTEGER NOT NULL," +
			"INSTITUT_NAME VARCHAR(50)," +
			"DB_LOCATION VARCHAR(256)," +
			"DB_USER VARCHAR(50)," +
			"DB_PASSWORD VARCHAR(50)," +
			"DB_SSL CHAR(1)," +
			"DB_NAME CHAR(20)," +
			"AKTIV CHAR(1)," +
			"IV_PROJEKT_ID VARCHAR(4)," +
			"CONSTRAINT AM_IV_INSTITUT_UK UNIQUE(IV_PROJEKT_ID)," +
			"CONSTRAINT AM_IV_INSTITUEN_PK PRIMARY KEY(ID))";
		return cmd;
	}
	
	public String getInsertCmd() {
		String spaltenCmd = "(ID,INSTITUT_NAME,DB_LOCATION,DB_USER,DB_PASSWORD,DB_SSL,DB_NAME,AKTIV,IV_PROJEKT_ID)";
		// Values are inlined into the text; every string goes through sqlText so an apostrophe
		// does not end the literal.
		String valueCmd = "(" +this.id + ",'" + sqlText(this.institut_name) + 
		"','" + sqlText(this.dbLocation) + "','" + sqlText(this.dbUser) + "','"+
		sqlText(this.dbPassword) + "','" + sqlText(this.dbSSL) + "','" + sqlText(this.dbname) + "','"+ sqlText(this.aktiv) +"','"+ sqlText(this.ivProjektID) +"')";
		return "INSERT INTO AM_IV_INSTITUTEN"+spaltenCmd + " VALUES"+valueCmd;
	}
	
	public String getDeleteCmd() {
		String deleteCmd = "DELETE FROM AM_IV_INSTITUTEN WHERE ID=" + this.id;
		return deleteCmd;
	}
	
	public String getUpdateCmd() {
		String updateCmd = "UPDATE AM_IV_INSTITUTEN SET INSTITUT_NAME='"+ sqlText(this.institut_name) +
		"',DB_LOCATION='" + sqlText(this.dbLocation) + "',DB_USER='" + sqlText(this.dbUser) +"',DB_PASSWORD='"+ sqlText(this.dbPassword) +
		"',DB_SSL='" + sqlText(this.dbSSL) + "',DB_NAME='" + sqlText(this.dbname) + "',AKTIV='"+ sqlText(this.aktiv) 
		+"',IV_PROJEKT_ID='" + sqlText(this.ivProjektID) + "'"+
		" WHERE ID=" + this.id;
		return updateCmd;
	}

	/**
	 * Doubles single quotes, e.g. O'Neil becomes O''Neil. Null stays null, and concatenation then
	 * writes the word null inside quotes, not SQL NULL.
	 */
	private static String sqlText(String v) {
		return v == null ? null : v.replace("'", "''");
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setInstitut_name(String institut_name) {
		this.institut_name = institut_name;
	}

	public String getInstitut_name() {
		return institut_name;
	}

	public void setAktiv(String aktiv) {
		this.aktiv = aktiv;
	}

	public String getAktiv() {
		return aktiv;
	}

	public void setDbLocation(String dbLocation) {
		this.dbLocation = dbLocation;
	}

	public String getDbLocation() {
		return dbLocation;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public void setDbSSL(String dbSSL) {
		this.dbSSL = dbSSL;
	}

	public String getDbSSL() {
		return dbSSL;
	}

	/**
	 * Only the exact value "J" counts as SSL; a null dbSSL throws NullPointerException.
	 */
	public boolean istDbSSL(){
		if(dbSSL.equals("J")){
			return true;
		}else{
			return false;
		}
	}
	
	public void setDbname(String dbname) {
		this.dbname = dbname;
	}

	public String getDbname() {
		return dbname;
	}
	/**
	 * Liefert ein Hashtable - Objekt, das mit den Login Informationen für die Tabelle 
	 * sind in getInstitutHashTable die Namen der Key des Hashtable 
	 * 
	 * @return Hashtable Objekt
	 */
	public Hashtable getInstitutHashtable() {
		Hashtable institutLoginInfo = new Hashtable();
		institutLoginInfo.put("dbuser",this.getDbUser());
		institutLoginInfo.put("dbpassword",this.getDbPassword());
		institutLoginInfo.put("dbname",this.getDbname().trim());
		institutLoginInfo.put("dblocation",this.getDbLocation());
		if (this.getDbSSL().equals("J")) {
			institutLoginInfo.put("sslverbindung","JA");
		}else {
			institutLoginInfo.put("sslverbindung","NEIN");
		}
		return institutLoginInfo;
	}
	
	/**
	 * Liefert zum Institut die zwischen Tabelle zum Projekt
	 * 
	 * @param session Reference auf Session
	 * @param projektId ID des Projektes
	 * @return Reference auf ein Projekt2Institut - Objekt
	 */
	public AmbOS_IV_Projekt2Institut getProjekt2Inst(AmbOS_Session session, int projektId) {
		Vector instituteVec = new Vector();
		String sqlWhere = "PROJEKT_ID="+ projektId + " AND INSTITUT_ID=" + this.id;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMB_PROJEKT2INSTITUT","*",sqlWhere,"");
		instituteVec = ds.getObjectArray();
		if (instituteVec.size() > 0) {
			return (AmbOS_IV_Projekt2Institut) instituteVec.elementAt(0);
		}
		//Hier muss noch ein Eintrag in Protokoll erzeugt werden
		return null;
	}
	
	/**
	 * Liefert von diesem InstitutObjekt mit den Login Informationen eine aktuelle Session
	 * 
	 *  @return reference auf ein AmbOS_Session Objekt 
	 */
	public AmbOS_Session getSession() {
		AmbOS_Session s = (new AmbOS_Session(this.getInstitutHashtable(),true));
		return s;
	}
	
	/**
	 * Legt eine Nachricht in der Tabelle NACHRICHT
	 * 
	 * @param betreff Betreff Feld
	 * @param nachrichtText Nachrichtentext
	 * @param vomInst von welcher Instanz kommt die Nachricht
	 * 
	 * @return true wenn alles okay
	 */
	
	public boolean sendNachricht(String betreff, String nachrichtText, String vomInst) {
		// The session is built from this institute's login data, so the message lands in the
		// institute's own database.
		AmbOS_Session s = (new AmbOS_Session(this.getInstitutHashtable(),false));
		s.loadData();
		//Haputbenutzer suchen
		AmbOS_Dienstleister to = s.getHAUPTVERWALTER();
		AmbOS_Nachricht nr = new AmbOS_Nachricht();
		nr.setToDienstleisterNr(to.getTherapeut_nr());
		nr.setDatum(new Date());
		nr.setStatus("N");
		nr.setNachricht(nachrichtText);
		nr.setBetreff(betreff);
		nr.setNachrichtVomInstNo(vomInst);
		nr.nachrichtSenden(s);
		
		return true;
	}
	
	/**
	 * Liefert die Patientenliste zum IV_Projekt mit der angegebenen Bezeichnung
	 * 
	 * @return Patientenliste
	 */
	public  Vector patientenListe(AmbOS_Session session, String projekt_bez) {
		Vector patListeVec = new Vector();
		String sqlCmd = "IV_PROJEKT='J' AND PROJEKT_BEZEICHNUNG='" + sqlText(projekt_bez) + "'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"PROJEKT","*",sqlCmd,"order by PROJEKT_BEZEICHNUNG");
		Vector obArray = ds.getObjectArray();
		if (obArray.size() > 0) {
			AmbOS_Projekt projekt = (AmbOS_Projekt) obArray.elementAt(0);
			patListeVec = projekt.getAlleProjektPatienten(session);
		}
		return patListeVec;
	}
	
	/**
	 * Setzten der IV-Projekt ID
	 * 
	 * @param ivProjektID
	 */
	public void setIvProjekID(String ivProjektID) {
		this.ivProjektID = ivProjektID;
	}
	
	/**
	 * Abfragen der IV-ProjektID
	 * 
	 * @return ivProjektID
	 */
	
	public String getIvProjekID() {
		return this.ivProjektID;
	}
	
	/**
	 * Ermitteln der Patientenlisten, die von diesem Institute bearbeitet werden
	 * diese Patienten existieren nicht in der Datenbasis des Institute, sondern 
	 * wurden per Zugriffsberechtigung diesem institut übergeben
	 * 
	 * @param session Session
	 * @return Vector mit den Patienten
	 */
	public Vector zugriffsPatientenListe(AmbOS_Session session) {
		Vector patientenVec = new Vector();
		String sqlWhere = "BEHANDLER_INST_IV='"+ sqlText(ivProjektID) + "'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_PAT_ZUGRIFFSRECHTE","*",sqlWhere,"");
		Vector vec = ds.getObjectArray();
		for (int i = 0; i < vec.size(); i++) {
			AmbOS_Patient_ZugriffInstitut patZugInst = (AmbOS_Patient_ZugriffInstitut) vec.elementAt(i);
			AmbOS_Patient patient = patZugInst.getPatient(session);
			
			if (patient != null) {
				// getPatient is called a second time here, so each patient is loaded twice.
				patientenVec.add(patZugInst.getPatient(session));
			}
		}		
		return patientenVec;
	}

}
