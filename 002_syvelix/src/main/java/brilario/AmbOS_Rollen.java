package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Vector;

/**
 * Each J/N flag counts as set only when it equals exactly "J"; null or any other value, including
 * lowercase "j", reads as false.
 */
public class AmbOS_Rollen {
	
	/**
	 * Klasse für das Anlegen der Rollen im Programm.
	 *
	 */
	
	private String createTable = "CREATE TABLE "+tableName+"(";
	public static final String sequencName = "Zpt_rollen_seq";
	public static final String tableName = "ZPT_ROLLEN";
	private int rollenNr;
	private String rolleName;
	/**
	 * abrechenbar == "N"
	 * keine Abrechnung des Sitzungstyp
	 * == "J"
	 * Abrechnung
	 */
	private String abrechenbar="";
	/**
	 * for_test == "N"
	 * Test Versuch für nicht zugelassene Dienstleister
	 * == "J"
	 * Dienstleister darf die Sitzungen durchführen
	 */
	private String for_test;
	
	/**
	 * ist_Dienstl == "J"
	 * Rolle gilt als Dienstleister-Rolle.
	 */
	private String ist_Dienstl="J";
	
	/**
	 * ist_BezugsPerson == "N"
	 * Rolle wird bei Bezugspersonen ignoriert
	 * == "J"
	 * Rolle wird beachtet
	 */
	private String ist_BezugsPerson="N";
	
	/**Konstruktor für das Objekt*/
	public AmbOS_Rollen(){
		// The constructor sets abrechenbar and for_test to "J", overriding the field initialiser
		// of abrechenbar; ist_BezugsPerson stays "N".
		this.rollenNr = 0;
		this.rolleName = "";
		this.abrechenbar="J";
		this.for_test="J";
		this.ist_Dienstl="J";
	}
	
	/**
	 * Liefert den Klassennamen zurück.
	 */
	public String getClassName(){
		// This name differs from tableName, so it cannot be used to build SQL for this class.
		return "Zpt_Rolle";
	}
	
	/**
	 * Erstellen des Create-Befehls für das Objekt.
	 */
	public String getCreateCmdPG(){
		String cmd = createTable;
		cmd = cmd + "ROLLENNR INTEGER NOT NULL,";
		cmd = cmd + "ROLLE VARCHAR(30) NOT NULL,";
		cmd = cmd + "ABRECHENBAR CHAR (1),";
		cmd = cmd + "FOR_TEST CHAR (1),";
		cmd = cmd +	"IST_DIENSTL CHAR (1),";
		cmd = cmd + "IST_BEZUGSPERSON CHAR (1),";
		cmd = cmd + "CONSTRAINT ZPT_ROLLEN_PK1 PRIMARY KEY(ROLLENNR))";
		return cmd;
	}
	
	/**Rollennamen*/
	public static final String zptHiwi       = "ZPT_HIWI";
	public static final String forscher      = "FORSCHER";
	public static final String ProjektVerwalter       = "PROJEKTVERWALTER";
	public static final String supervisor    = "SUPERVISOR";
	public static final String therapeut     = "THERAPEUT";
	
	/**
	 * Name für Rolle im alten Format
	 */
	public static final String therapeut_alt = "THERAPEUT-ALT";
	
	public static final String STUNDENPLAN = "STUNDENPLAN";
	
	public static final String patient	    = "PATIENT";
	public static final String verwaltung	= "VERWALTUNG";
	
	/**Rolle ist wie Verwaltung; nur wird auf Fachbereiche anders zugegriffen*/
	public static final String sup_verwaltung = "SUP-VERWALTUNG";
	
	/**Rolle eines Assistenten in einem Fachbereich**/
	public static final String fb_assistent = "FB-ASSISTENT";
	
	/**Rolle für eine Person, welche die Videos verwaltet*/
	public static final String videoVerwalter = "VIDEOVERWALTER";
	
	/**Verwaltungsrolle mit beschränkten Möglichkeiten*/
	public static final String verwaltung_beschrenkt	= "VERWALTUNG-BESCHRÄNKT";
	
	public static final String leitung = "LEITUNG";
	
	/**Rollenname für HIWIS, die in den Fachbereichen tätig sind für diesen**/
	public static final String zptHiwiFB = "ZPT_HIWI_FB";

	public static final String katBeauftragter = "KATBEAUFTRAGTER/VERWALTUNG";
	
	
	/**
	 * Prüft ob der Bearbeiter des eingeloggten Objekts ein Therapeut ist.
	 * @return true, wenn ein Therapeut
	 * 		   false, sonst.
	 */
	public boolean istTherapeut(){
		// Role checks compare case-insensitively against fixed names; renaming a role in the
		// database silently turns these checks false. A null rolleName throws
		// NullPointerException.
		if(rolleName.equalsIgnoreCase("THERAPEUT"))
			return true;
		return false;
	}
	
	/**
	 * Prüft ob der Bearbeiter ein Supervisor ist.
	 * @return true, wenn ein Supervisor
	 * 		   false, sonst
	 */
	public boolean istSupervisor(){
		if(this.rolleName.equalsIgnoreCase("SUPERVISOR"))
			return true;
		return false;
	}
	
	/**
	 * Prüft ob der akktuelle Bearbeiter der Verwaltung angehört.
	 * 
	 * @return true, Bearbeiter ist Mitglied der Verwaltung
	 * 		   false, sonst.
	 */
	public boolean istVerwaltung(){
		if(this.rolleName.equalsIgnoreCase("VERWALTUNG"))
			return true;
		return false;
	}
	
	/**
	 * Prüft ob der aktuelle Bearbeiter Mitglied der Superviosrverwaltung ist.
	 * @return true, Bearbeiter ist Mitglied der Superviosorverwaltung
	 * 		   false, sonst.
	 */
	public boolean istSup_verwaltung(){
		if(this.rolleName.equalsIgnoreCase("SUP-VERWALTUNG"))
			return true;
		return false;
	}
	
	/**
	 * Fügt ein Rollen-Objekt in die Zpt_Rollen-Tabelle ein.
	 * 
	 * @param session Session des aktuellen Bearbeiters.
	 * @return true, wenn das Einfügen erfolgreich
	 * 		   false, sonst.
	 */
	public boolean executeInsertCmd(AmbOS_Session session){
	
		try{
		
			if (session.getDbConnection()==null)
			session.createConnection();

			String cmd = "INSERT INTO " + tableName + "(ROLLENNR,ROLLE,ABRECHENBAR,FOR_TEST,IST_DIENSTL,IST_BEZUGSPERSON) values(?,?,?,?,?,?)";
		
			PreparedStatement pstmt=session.getDbConnection().prepareStatement(cmd);
			
			pstmt.setInt(1,rollenNr);			
			pstmt.setString(2,rolleName);
			pstmt.setString(3,abrechenbar);
			pstmt.setString(4,for_test);
			pstmt.setString(5,ist_Dienstl);
			pstmt.setString(6,ist_BezugsPerson);	

			
			pstmt.execute();
			pstmt.close();
			session.closeConn(this.getClass().getName());
		}
		
		catch(SQLException ex){
			System.out.println(ex.getMessage());
			session.setFehler(ex.getMessage());
			return false;
		}
		return true;
	}
	
	/**Löscht das Objekt aus der Datenbank*/
	public boolean executeDeleteCmd(AmbOS_Session session){
		
		String deleteCmd = "DELETE FROM " + tableName + " WHERE ROLLENNR=?";
		try{
			if (session.getDbConnection()==null)
				session.createConnection();
			
			PreparedStatement pstmt=session.getDbConnection().prepareStatement(deleteCmd);
			pstmt.setInt(1,rollenNr);				
			pstmt.execute();
			pstmt.close();
			session.closeConn(this.getClass().getName());
		}
		catch(SQLException ex){
			System.out.println(ex.getMessage());
			session.setFehler(ex.getMessage());
			return false;
		}
		
		return true;
	}
	
	/**Updatet das Objekt in der Datenbank*/
	public boolean executeUpdateCmd(AmbOS_Session session){
		// Unlike insert and delete, a failure here is only printed and not passed to
		// session.setFehler.
		String updateCmd = "UPDATE " + tableName + " SET ROLLE=?,"+"ABRECHENBAR=?,"+" FOR_TEST=?,"+" IST_DIENSTL=?,"+" IST_BEZUGSPERSON=?"+" WHERE ROLLENNR=?";
		try{
			if (session.getDbConnection()==null)
				session.createConnection();
			PreparedStatement pstmt=session.getDbConnection().prepareStatement(updateCmd);			
			pstmt.setString(1,rolleName);
			pstmt.setString(2,abrechenbar);
			pstmt.setString(3,for_test);
			pstmt.setString(4,ist_Dienstl);
			pstmt.setString(5,ist_BezugsPerson);
			pstmt.setInt(6,rollenNr);
			pstmt.executeUpdate();
			pstmt.close();
			session.closeConn(this.getClass().getName());
		}
		catch(SQLException ex){
			System.out.println(ex.getMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Liefert die ID des Objekts.
	 */
	public Integer getID(){
		// ID wraps rollenNr; a new object has 0 until setRollenNr is called.
		return new Integer(rollenNr);
	}

	/** Zugriffsmethoden*/
	public int getRollenNr(){
		return rollenNr;
	}

	public void setRollenNr(int newRollenNr){
		this.rollenNr = newRollenNr;
	}

	public String getRolle(){
		return rolleName;
	}

	public void setRolle(String newRolle){
		this.rolleName = newRolle;
	}

	public String getName(){
		return this.rolleName;
	}
	
	/**
	 * Returns active service providers of this role, sorted by their "Name, Vorname" text. The
	 * list is sorted as strings and each name is looked up again, because the objects themselves
	 * are not comparable.
	 */
	public Vector getAlleDienstleister(AmbOS_Session session){
		/*
		 * Suchen im Smalltabledict
		 */
	
		Vector <String>dienstVec = new Vector();
		Vector rolleDienstVec =  AmbOS_Session.smallTableDict.getRollenDienstleisterObjektVec();
		for(int i=0;i<rolleDienstVec.size();i++){
			AmbOS_Dienstleister_Rollen dienst_Rolle = (AmbOS_Dienstleister_Rollen)rolleDienstVec.elementAt(i);
			if(dienst_Rolle.getRollen_nr()==rollenNr&&dienst_Rolle.isAktiv()){
				AmbOS_Dienstleister di = session.getDienstleisterUeberNr(dienst_Rolle.getDienstleister_nr());
				if(di!=null)
					dienstVec.add(di.getNameVoname());
			}
		}
		Collections.sort(dienstVec);
		Vector dienstObjectVec = new Vector();
		for(int i=0;i<dienstVec.size();i++){
			String diName  = (dienstVec.elementAt(i));
			// Expects exactly the form "Name,Vorname"; a name without a comma throws
			// ArrayIndexOutOfBoundsException. If two providers share a name and first name, the
			// second lookup can return the same object twice.
			String [] split = diName.split(",");
			String name = split[0];
			String vorName = split[1];
			AmbOS_Dienstleister di = session.getDienstleisterUeberNameVorname(name.trim(),vorName.trim());
			if(di!=null)
				dienstObjectVec.add(di);
		}
		return dienstObjectVec;
	}

	/**
	 * @return Returns the abrechenbar.
	 */
	public boolean isAbrechenbar() {
		if(abrechenbar!=null&&abrechenbar.equals("J"))
			return true;
		return false;
	}

	public String getAbrechenbar(){
		return abrechenbar;
	}
	/**
	 * @param abrechenbar The abrechenbar to set.
	 */
	public void setAbrechenbar(String abrechenbar) {
		this.abrechenbar = abrechenbar;
	}

	/**
	 * @return Returns the for_test.
	 */
	public boolean isFor_test() {
		if(for_test!=null&&for_test.equals("J"))
		return true;
		return false;
	}
	
	public String getFor_test(){
		return for_test;
	}
	/**
	 * @param for_test The for_test to set.
	 */
	public void setFor_test(String for_test) {
		this.for_test = for_test;
	}

	/**
	 * @param ist_Dienstl The ist_Dienstl to set.
	 */
	public void setIst_Dienstl(String ist_Dienstl) {
		this.ist_Dienstl = ist_Dienstl;
	}

	/**
	 * @return der Wert von ist_Dienstl
	 */
	public String getIst_Dienstl() {
		return ist_Dienstl;
	}

	public boolean istDienstleister(){
		if(this.ist_Dienstl!=null&&this.ist_Dienstl.equals("J"))
		return true;
		return false;
	}
	
	/**
	 * @param ist_BezugsPerson The ist_BezugsPerson to set.
	 */
	public void setIst_BezugsPerson(String ist_BezugsPerson) {
		this.ist_BezugsPerson = ist_BezugsPerson;
	}

	/**
	 * @return der Wert von ist_BezugsPerson
	 */
	public String getIst_BezugsPerson() {
		return ist_BezugsPerson;
	}

	public boolean istBezugsPerson() {
		if(this.ist_BezugsPerson!=null&&this.ist_BezugsPerson.equals("J"))
			return true;
		return false;
	}
}
