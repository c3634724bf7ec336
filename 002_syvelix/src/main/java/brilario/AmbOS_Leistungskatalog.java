package brilario;

import GaltaLio.TherOS_PreparedStatementLogable;

import java.util.Vector;

/** repraesentiert einen Eintrag im Leistungskatalog. Hier wird die wichtigste Information fuer die Leistung abgelegt, naemlich Jahrgang,Sitzungstype und Zeit, Einheit, Einheit_Max_pro_jahr und zusaetzliche Kaskadierung wie erweiterte Honorierung/Anrechnungskategorien.
 * Ein Leistungskatalog besteht ansonsten nur aus weiteren Leistungskatalogen fuer Honorierung bzw. Anrechnung, in denen dann die einzelnen Ansaetze der Behandlungsstellen bzw. der Anrechnungsart = (Durchfuehrungsarten + Weiterbildungen) vermerkt sind.
 */
public class AmbOS_Leistungskatalog {
	/**
	 * Anrechnung values go to EINHEIT, EINHEIT_ZEIT and EINHEIT_MAX. The honorarium values go to
	 * the *_HON columns. Both inserts and updates write all six.
	 */
	private double einheitAnrech=0;
	private double einheit_MaxAnrech=0;
	private int einheit_zeitAnrech=0;
	private double einheitHon=0;
	private double einheit_MaxHon=0;
	private double einheit_zeitHon=0;
	private int sitzungsTypNr=0;
	private int sitzungsTypEbene2=0;
	public static final String tableName="ZPT_LEISTUNGSKAT";
	public static final String sequencName="ZPT_LEISTUNGSKAT_SEQ";
	/**
	 * Open prefix that getCreateCmdPG completes. Each instance builds the same prefix because
	 * tableName is constant.
	 */
	private String createTable="CREATE TABLE "+tableName+"(";
	public static final String DROPCMD="DROP TABLE "+tableName+" CASCADE";
	private int jahrgang=0;
	private int id;
	private int minSitzungsZeit=0;
	private String erweiterteHonoKat="";
	private String erweiterteAnrechKat="";
	
	public String getCreateCmdPG(){
		String cmd;
		cmd=createTable+"ID INTEGER NOT NULL,"+
		"JAHRGANG_AB INTEGER,"+
		"SITZUNGSTYPEN_NR INTEGER,"+
		"SITZUNGSTYPEN_EBENE2 INTEGER,"+
		"EINHEIT numeric(10,2),"+
		"EINHEIT_ZEIT INTEGER,"+
		"EINHEIT_MAX numeric(10,2),"+
		"EINHEIT_HON numeric(10,2),"+
		"EINHEIT_ZEIT_HON INTEGER,"+
		"EINHEIT_MAX_HON numeric(10,2),"+
		"MIN_ZEIT INTEGER,"+
		"ERWEITERTE_HONOR_KAT  CHAR(1),"+
		"ERWEITERTE_ANRECH_KAT  CHAR(1),"+
		"CONSTRAINT "+tableName+"_PK PRIMARY KEY(ID),"+
		"CONSTRAINT "+tableName+"_UK UNIQUE(JAHRGANG_AB,SITZUNGSTYPEN_NR))";
		
		return cmd;
	}
	/**
	 * Writes the full row, with the id set by the caller. A duplicate ID or a duplicate
	 * year/session-type pair makes the insert fail. The error message is printed and false is
	 * returned, so callers must check the result.
	 */
	public boolean executeInsertCmd(AmbOS_Session session)
	{
		// The connection is opened lazily. This has to happen before the statement is built on it.
		if (session.getDbConnection()==null)
			session.createConnection();
		try
		{
			// The parameter indexes below follow this column list, not the table's column order.
			// If a column is added or moved, both must change together.
			String sql="INSERT INTO "+tableName+"(ID,JAHRGANG_AB,SITZUNGSTYPEN_NR,EINHEIT,EINHEIT_ZEIT,EINHEIT_MAX,EINHEIT_HON,EINHEIT_ZEIT_HON,EINHEIT_MAX_HON,MIN_ZEIT,ERWEITERTE_HONOR_KAT,ERWEITERTE_ANRECH_KAT,SITZUNGSTYPEN_EBENE2) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
			TherOS_PreparedStatementLogable pstmt=new TherOS_PreparedStatementLogable(session.getDbConnection(),sql);
			pstmt.setInt(1,id);
			pstmt.setInt(2,jahrgang);
			pstmt.setInt(3,sitzungsTypNr);
			pstmt.setDouble(4,einheitAnrech);
			// The int field is bound as a double into an INTEGER column.
			pstmt.setDouble(5,einheit_zeitAnrech);
			pstmt.setDouble(6,einheit_MaxAnrech);
			pstmt.setDouble(7,einheitHon);
			pstmt.setDouble(8,einheit_zeitHon);
			pstmt.setDouble(9,einheit_MaxHon);
			pstmt.setInt(10,minSitzungsZeit);
			pstmt.setString(11,erweiterteHonoKat);
			pstmt.setString(12,erweiterteAnrechKat);
			pstmt.setInt(13,sitzungsTypEbene2);
			System.out.println(pstmt.toString());
			pstmt.execute();
			return true;
		}
		catch(Exception ex)
		{
			System.out.println(ex.getMessage());
			return false;
		}
	}
	/**
	 * Rewrites every column of the row whose ID equals id. Failure is reported only as false, with
	 * the message printed.
	 */
	public boolean executeUpdateCmd(AmbOS_Session session)
	{
		if (session.getDbConnection()==null)
			session.createConnection();
		try
		{
			String sql="UPDATE "+tableName+" SET JAHRGANG_AB=?,SITZUNGSTYPEN_NR=?,EINHEIT=?,EINHEIT_ZEIT=?,EINHEIT_MAX=?,EINHEIT_HON=?,EINHEIT_ZEIT_HON=?,EINHEIT_MAX_HON=?,MIN_ZEIT=?,ERWEITERTE_HONOR_KAT=?,ERWEITERTE_ANRECH_KAT=?,SITZUNGSTYPEN_EBENE2=? WHERE ID=?";
			TherOS_PreparedStatementLogable pstmt=new TherOS_PreparedStatementLogable(session.getDbConnection(),sql);
			pstmt.setInt(1,jahrgang);
			pstmt.setInt(2,sitzungsTypNr);
			pstmt.setDouble(3,einheitAnrech);
			pstmt.setDouble(4,einheit_zeitAnrech);
			pstmt.setDouble(5,einheit_MaxAnrech);
			pstmt.setDouble(6,einheitHon);
			pstmt.setDouble(7,einheit_zeitHon);
			pstmt.setDouble(8,einheit_MaxHon);
			pstmt.setInt(9,minSitzungsZeit);
			pstmt.setString(10,erweiterteHonoKat);
			pstmt.setString(11,erweiterteAnrechKat);
			pstmt.setInt(12,sitzungsTypEbene2);
			// The ID is the last placeholder because it belongs to the WHERE clause. It is never
			// part of the SET list, so an update cannot change the key.
			pstmt.setInt(13,id);
			System.out.println(pstmt.toString());
			pstmt.execute();
			return true;
		}
		catch(Exception ex)
		{
			System.out.println(ex.getMessage());
			return false;
		}
	}
	/** liefert das Kommando zum Entfernen eines Eintrags mit seinem Key=id
	 * @return
	 */
	public String getDeleteCmd() {
		// Removes only this row. Honorierung and Anrechnung rows that point to it through
		// HAUPT_KATALOG_ID are left in place.
		String cmd="DELETE FROM "+tableName+" WHERE ID="+id;
		return cmd;
	}
	/** liefert das Kommando zum Entfernen aller zugehoerigen Kataloge fuer Honorierung
	 * @return
	 */
	public String getDeleteAllForKatIDCmd() {
		// Returns the same statement that deleteLeistungskatalogForHonorierung executes.
		String cmd="DELETE FROM "+AmbOS_LeistungskatalogForHonorierung.tableName+" WHERE HAUPT_KATALOG_ID="+id;
		return cmd;
	}
	public int getSitzungsTypNr() {
		return sitzungsTypNr;
	}

	public void setSitzungsTypNr(int newSitzungsTypNr) {
		sitzungsTypNr = newSitzungsTypNr;
	}

	public int getId() {
		return id;
	}

	public void setId(int newId) {
		id = newId;
	}
	
	/**
	 * The jahrgang field is used as the ID of a ZPT_WB_JAHRGANG row. Returns the first match, or
	 * null if no row matches.
	 */
	public AmbOS_WB_Jahrgang getJahgangAb(AmbOS_Session session) {
		AmbOS_WB_Jahrgang wb=null;
		String sqlWhere="ID="+jahrgang;
		AmbOS_DataSource dataSource=new AmbOS_DataSource(session,"ZPT_WB_JAHRGANG","*",sqlWhere,"");
		Vector leistungsVec=dataSource.getObjectArray();
		if (leistungsVec!=null && leistungsVec.size()>0)
			wb=(AmbOS_WB_Jahrgang)leistungsVec.elementAt(0);
		return wb;
	}
	/** setzt die Zeit, ab wann eine Sitzung als solche Kalkuliert wird, die dann nach der Sitzungsanzahl kalkulierbar ist
	 * @param minSitzungsZeit
	 */
	public void setMinSitzungsZeit(int minSitzungsZeit)
	{
		this.minSitzungsZeit=minSitzungsZeit;
	}
	/** ruft die Sitzungszeit ab, ab wann eine Leistung als Sitzung kalkuliert wird, ansonsten gilt tarifliche Einzelleistung, die nach Zeit kalkuliert wird
	 * @return
	 */
	public int getMinSitzungsZeit()
	{
		return this.minSitzungsZeit;
	}
	/** erfragt den Sitzungstyp, der ueber gespeicherte Id (sitzungsTypNr) uebergeben wird zu dem jeweiligen Katalog
	 * @param session
	 * @return
	 */
	public AmbOS_Sitzungstyp getSitzungsTyp(AmbOS_Session session) {
		AmbOS_DataSource ds;
		// Returns the first session type with this number, or null if none matches.
		ds = new AmbOS_DataSource(session,"SITZUNGSTYPEN","*","SITZUNGSTYPEN_NR="+sitzungsTypNr,"");
		Vector vec=ds.getObjectArray();
		if (vec!=null&&vec.size()>0)
			return (AmbOS_Sitzungstyp)vec.elementAt(0);
		else
			return null;
	}
	/** ruft alle gespeicherten Kalkulationsobjekte zu diesem Katalog ab
	 * @param session
	 * @return Vector mit Objekttype AmbOS_LeistungskatalogForHonorierung
	 */
	public Vector getAlleLK_ForHonorierung(AmbOS_Session session) {
		// Returns one entry per Behandlungsstelle. The unique key on the child table allows at
		// most one row per pair.
		AmbOS_DataSource ds = new AmbOS_DataSource(session,AmbOS_LeistungskatalogForHonorierung.tableName,"*","HAUPT_KATALOG_ID="+id,"");
		return ds.getObjectArray();
	}
	/** ruft ein Kalkulationsobjekt ueber Id einer Behandlungsstelle ab
	 * @param session
	 * @param behandlOrt
	 * @return
	 */
	public AmbOS_LeistungskatalogForHonorierung getLK_ForHonorierung(AmbOS_Session session, int behandlOrt) {
		// The (HAUPT_KATALOG_ID, BEHANDLUNGS_STELLE_ID) pair is unique, so at most one object
		// comes back. Returns null if none.
		AmbOS_DataSource ds = new AmbOS_DataSource(session,AmbOS_LeistungskatalogForHonorierung.tableName,"*","HAUPT_KATALOG_ID="+id+" AND BEHANDLUNGS_STELLE_ID="+behandlOrt,"");
		Vector vec=ds.getObjectArray();
		if(vec.size()>0)
			return (AmbOS_LeistungskatalogForHonorierung)vec.elementAt(0);
		else return null;
	}
	/** entfernt alle zugehoerigen Kataloge fuer Honorierung
	 * @param session
	 */
	public void deleteLeistungskatalogForHonorierung(AmbOS_Session session) {
		String sql="DELETE FROM "+AmbOS_LeistungskatalogForHonorierung.tableName+" WHERE HAUPT_KATALOG_ID="+id;
		session.ds.executeCommand(sql, session);
	}
	/** ruft alle gespeicherten Kalkulationsobjekte zu diesem Katalog ab
	 * @param session
	 * @return Vector mit Objektype AmbOS_LeistungskatalogForAnrechnung
	 */
	public Vector getAlleLK_ForAnrechnung(AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session,AmbOS_LeistungskatalogForAnrechnung.tableName,"*","HAUPT_KATALOG_ID="+id,"");
		return ds.getObjectArray();
	}
	/** ruft ein Kalkulationsobjekt fuer Anrechnung ab
	 * @param session
	 * @param anrechnungsArtId
	 * @return
	 */
	public AmbOS_LeistungskatalogForAnrechnung getLK_ForAnrechnung(AmbOS_Session session, int anrechnungsArtId) {
		// The (HAUPT_KATALOG_ID, ANRECHNUNGS_ART_ID) pair is unique, so at most one object comes
		// back. Returns null if none.
		AmbOS_DataSource ds = new AmbOS_DataSource(session,AmbOS_LeistungskatalogForAnrechnung.tableName,"*","HAUPT_KATALOG_ID="+id+" AND ANRECHNUNGS_ART_ID="+anrechnungsArtId,"");
		Vector vec=ds.getObjectArray();
		if(vec.size()>0)
			return (AmbOS_LeistungskatalogForAnrechnung)vec.elementAt(0);
		else return null;
	}
	/** entfernt alle zugehoerigen Kataloge fuer Anrechnung
	 * @param session
	 */
	public void deleteLeistungskatalogForAnrechnung(AmbOS_Session session) {
		String sql="DELETE FROM "+AmbOS_LeistungskatalogForAnrechnung.tableName+" WHERE HAUPT_KATALOG_ID="+id;
		session.ds.executeCommand(sql, session);
	}
	/** erfragt, ob die aktuelle Kalkulation erweitert ist
	 * @return true, wenn verlaengerte Kategorien bestehen, false wenn nicht
	 */
	public boolean istErweiterteHonoKat() {
		// Only the exact string "J" counts. The default "" and any other value give false.
		if(erweiterteHonoKat.equals("J"))
			return true;
		return false;
	}
	/**
	 * @param erweiterteHonoKat the erweiterteHonoKat to set
	 */
	public void setErweiterteHonoKat(String erweiterteHonoKat) {
		this.erweiterteHonoKat = erweiterteHonoKat;
	}
	/**
	 * @return the erweiterteHonoKat
	 */
	public String getErweiterteHonoKat() {
		return erweiterteHonoKat;
	}
	/** erfragt, ob die aktuelle Kalkulation erweitert ist
	 * @return true, wenn verlaengerte Kategorien bestehen, false wenn nicht
	 */
	public boolean istErweiterteAnrechKat() {
		// Only the exact string "J" counts. The default "" and any other value give false.
		if(erweiterteAnrechKat.equals("J"))
			return true;
		return false;
	}
	/**
	 * @param erweiterteAnrechKat the erweiterteAnrechKat to set
	 */
	public void setErweiterteAnrechKat(String erweiterteAnrechKat) {
		this.erweiterteAnrechKat = erweiterteAnrechKat;
	}
	/**
	 * @return the erweiterteAnrechKat
	 */
	public String getErweiterteAnrechKat() {
		return erweiterteAnrechKat;
	}
	/** setzt den Default-Honorierungsansatz
	 * @param einheitHon
	 */
	public void setEinheitHon(double einheitHon) {
		this.einheitHon = einheitHon;
	}
	/** erfragt den Default honorierungsansatz
	 * @return
	 */
	public double getEinheitHon() {
		return einheitHon;
	}
	/** setzt die Standard-Honorierungs Obergrenze
	 * @param einheit_MaxHon
	 */
	public void setEinheit_MaxHon(double einheit_MaxHon) {
		this.einheit_MaxHon = einheit_MaxHon;
	}
	/** ruft das Default Maximum fuer Honorierung ab
	 * @return
	 */
	public double getEinheit_MaxHon() {
		return einheit_MaxHon;
	}
	/** setzt die tarifliche Default-Honorar Zeit
	 * @param einheit_zeitHon
	 */
	public void setEinheit_zeitHon(double einheit_zeitHon) {
		this.einheit_zeitHon = einheit_zeitHon;
	}
	/** erfragt die tarifliche Default-Honorar Zeit
	 * @return
	 */
	public double getEinheit_zeitHon() {
		return einheit_zeitHon;
	}
	public void setSitzungsTypEbene2(int sitzungsTypEbene2) {
		this.sitzungsTypEbene2 = sitzungsTypEbene2;
	}
	public int getSitzungsTypEbene2() {
		return sitzungsTypEbene2;
	}
	
	public void setJahrgang(int jahrgang) {
		this.jahrgang = jahrgang;
	}
	public int getJahrgang() {
		return jahrgang;
	}
	/**
	 * @return the einheitAnrech
	 */
	public double getEinheitAnrech() {
		return einheitAnrech;
	}
	/**
	 * @param einheitAnrech the einheitAnrech to set
	 */
	public void setEinheitAnrech(double einheitAnrech) {
		this.einheitAnrech = einheitAnrech;
	}
	/**
	 * @return the einheit_MaxAnrech
	 */
	public double getEinheit_MaxAnrech() {
		return einheit_MaxAnrech;
	}
	/**
	 * @param einheitMaxAnrech the einheit_MaxAnrech to set
	 */
	public void setEinheit_MaxAnrech(double einheitMaxAnrech) {
		einheit_MaxAnrech = einheitMaxAnrech;
	}
	/**
	 * @return the einheit_zeitAnrech
	 */
	public int getEinheit_zeitAnrech() {
		return einheit_zeitAnrech;
	}
	/**
	 * @param einheitZeitAnrech the einheit_zeitAnrech to set
	 */
	public void setEinheit_zeitAnrech(int einheitZeitAnrech) {
		einheit_zeitAnrech = einheitZeitAnrech;
	}

}
