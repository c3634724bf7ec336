/*
 * Represents one row of the PROJEKT table. Its fields hold the column values, from which it builds
 * the CREATE, INSERT, UPDATE and DELETE statements as plain SQL text. Most other methods read or
 * change rows of related tables that point to this project, each time by building an
 * AmbOS_DataSource from the session, a table name, "*", a where clause on p_no and an order
 * clause, then casting the rows of getObjectArray to their row classes. p_no has to be set before
 * any of these calls, because getID and every where clause use it.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

// -------------------------------------------------------------------------
/**
 *  Objekte dieser Klasse repraesentieren Zeilen der Tabelle PROJEKT
 *  
 *  @see    	BrilaRio
*/
public class AmbOS_Projekt extends BrilaRio
{
   // ----------------------------------------------------------
    /**
     *  Haelt den Namen des entsprechenden Projekts
     */
    private String projekt_bez   = " ";
    private String anzeigen      = " ";
    private String aktiv         = " ";
    /**
     * Only "J" counts as true in istIV_Projekt, so the default "N" means not set.
     */
    private String iv_Projekt    = "N";
    /**
     * Primary key value for PROJEKT_NR, returned boxed by getID; it stays 0 until setP_no is
     * called.
     */
    private int    p_no             = 0;
    /**
     * Written to PROJEKT_LEITER_NR, which is NOT NULL, and resolved to a Dienstleister through the
     * session by getProjektleiter.
     */
    private int		 projektLeiter_Nr = 0;
    /**
     * istDefaultProjekt treats only "1" as true, so the single-space default reads as false.
     */
    private String defaultProjekt = " ";					//Default Projekt

    public static final String tableName   = "PROJEKT";
    public static final String sequencName = "Zpt_projekt_seq";
	 
	 /**
	  * Formatted by TherOS_Format for INSERT and UPDATE and placed into the statement without
	  * added quotes, so the formatter's text goes in as is.
	  */
	 private Date aenderungsdatum;
	 /**
	  * getMsg_flag_allBol compares this with "1", so the empty default reads as false.
	  */
	 private String msg_flag_all  = "";
    
    /**
     * Opening of the CREATE statement; getCreateCmdPG appends the column list and constraints.
     */
    private String createTable =
		 "CREATE TABLE PROJEKT(";

    public static final String DROPCMD = "DROP TABLE PROJEKT CASCADE";

		/**
		 * Liefert den Befehl, um eine Tabelle in der Datenbank zu erstellen
		 */
		public String getCreateCmdPG ()
		{
			 String cmd;
			 // Column definitions and constraints: project names must be unique, and PROJEKT_NR is
			 // the primary key.
			 cmd = createTable +
			 "PROJEKT_BEZEICHNUNG VARCHAR(64) NOT NULL,"
			 +"PROJEKT_NR INTEGER NOT NULL,"
			 +"ANZEIGEN CHAR (1),"
			 +"AKTIV CHAR (1),"
			 +"IV_PROJEKT CHAR (1),"
			 +"AENDERUNGSDATUM DATE,"
			 +"MSG_FLAG_ALL CHAR (1),"
			 +"PROJEKT_LEITER_NR INTEGER NOT NULL,"
			 +"DEFAULT_PROJEKT CHAR (1),"
			 
			 +"CONSTRAINT PROJEKT_UK UNIQUE(PROJEKT_BEZEICHNUNG),"
			 +"CONSTRAINT PROJEKT_PK1 PRIMARY KEY (PROJEKT_NR))";		
			 return cmd;
		}


   // ----------------------------------------------------------
    /**
     *  Konstruktor von der Klasse Ambos_Projekt.
     */
    public AmbOS_Projekt(  )
	{
		// Replaces the single-space field defaults of these three fields with empty strings;
		// iv_Projekt ("N"), defaultProjekt (" ") and msg_flag_all ("") keep their field values.
		projekt_bez = "";
		anzeigen    = "";
		aktiv       = "";
	}

 
    // ----------------------------------------------------------
    /**
     *  Liste der Namen der Spalten der Tablle PROJEKT
     */	
	public static final Vector getColsNames(){
		
		// Headings for a three-column list view; each call returns a new Vector, so callers may
		// change it.
		String[] columnNames = { "Nr", "Projekt-Name", "Projekt-Leiter" };
		Vector columnNamesV = new Vector( Arrays.asList( columnNames ) ); 
		
		return columnNamesV;
	}

	/**
	 * Verdoppelt einfache Anfuehrungszeichen fuer SQL-Stringliterale
	 */
	private static String sqlStr(String s) {
		// Doubles each single quote so the value can sit inside '...', for example a'b becomes
		// a''b; null stays null, and string concatenation then writes the text null between the
		// quotes.
		return s == null ? null : s.replace("'", "''");
	}
	
	public String getInsertCmd() {
		
		String aenderungsdatumStr;
		
		aenderungsdatumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(aenderungsdatum);

		// Separator that closes one quoted value and opens the next.
		String t = "','";
		// Values follow the column list in order. Example after the constructor with p_no 7 and
		// name Alpha: VALUES(7,'Alpha','','',' ','','N',0, then the formatted date and the closing
		// parenthesis.
		String cmd = "INSERT INTO " + tableName + 
						" (PROJEKT_NR, PROJEKT_BEZEICHNUNG"
						+ ",ANZEIGEN"
						+ ",AKTIV"
						+ ",DEFAULT_PROJEKT"
						+ ",MSG_FLAG_ALL"
						+ ",IV_PROJEKT"
						+ ",PROJEKT_LEITER_NR"
						+ ",AENDERUNGSDATUM"
						+ ") "
						+ "VALUES(" + this. getID().toString() + ",'" + sqlStr(projekt_bez) + t 
						+ sqlStr(anzeigen) + t
						+ sqlStr(aktiv) + t
						+ sqlStr(defaultProjekt) + t
						
						
						+	sqlStr(msg_flag_all)+"','"
						+ sqlStr(iv_Projekt)+"',"
						+ projektLeiter_Nr + ","
						+ aenderungsdatumStr      
						+")"; 
		return cmd;
	}


	public String getDeleteCmd() {

		// Removes only the PROJEKT row with this number; rows of related tables are not touched
		// here.
		String cmd = "DELETE FROM " + tableName + " WHERE PROJEKT_NR="
							+ this.getID().toString();
		return cmd;
	}
	public String getUpdateCmd() {

		String aenderungsdatumStr;
		
		aenderungsdatumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(aenderungsdatum);

		// Every column except PROJEKT_NR is rewritten. The key appears only in WHERE, so changing
		// p_no first makes the statement target a different row.
		String cmd = "UPDATE " + tableName + " SET "
				+ "PROJEKT_BEZEICHNUNG='" + sqlStr(projekt_bez) + "'"
				+ ",AKTIV='" + sqlStr(aktiv) + "'"
				+ ",MSG_FLAG_ALL='"+ sqlStr(msg_flag_all)+"'"
				+ ",DEFAULT_PROJEKT='"+ sqlStr(defaultProjekt) + "'"
				+ ",PROJEKT_LEITER_NR=" + projektLeiter_Nr 
				+ ",IV_PROJEKT='"+ sqlStr(iv_Projekt)+"'"
				+ ",ANZEIGEN='" + sqlStr(anzeigen) + "'"
				+ ",AENDERUNGSDATUM=" + aenderungsdatumStr 
				+ " WHERE PROJEKT_NR="
				+ this.getID().toString();
						
		return cmd;
	}

    // ----------------------------------------------------------
    /**
     *  Liefert den Klassennamen
     */	
    public String getClassName(  )
	{
		 return "Ambos_Projekt";
	}

    // ----------------------------------------------------------
    /**
     *  Liefert die ID eines Objekts dieser Klasse
     */	
    public Integer getID(  )
	{
		// Boxes p_no; the SQL builders call toString on the result.
		return new Integer( p_no );
	}

    // ----------------------------------------------------------
/**
 *  Liefert den Namen eines Objekts dieser Klasse
 */
    public String getName(  )
	{
		 return projekt_bez;
	}

    // ----------------------------------------------------------
/**
 *  Get-Funktion fuer projekt_bez
 */
public String getProjekt_bez(  )
{
 return projekt_bez;
}

/**
 *  Set-Funktion fuer projekt_bez
 */
public void setProjekt_bez( String newProjekt_bez )
{
 projekt_bez = newProjekt_bez;
}


public String getEmail(AmbOS_Session session)
{
 // Resolves the project leader through the session on each call and returns "" when no
 // Dienstleister is found for projektLeiter_Nr.
 AmbOS_Dienstleister leiter = getProjektleiter(session);
 if (leiter != null)
  return leiter.getEmail();
 else return "";
} 


public String getPl_name(AmbOS_Session session)
{
 // Same lookup as getEmail, returning the leader's name or "".
 AmbOS_Dienstleister leiter = getProjektleiter(session);
 if (leiter != null)
  return leiter.getNameVoname(); 
 else return "";
} 



/**
 *  Get-Funktion fuer anzeigen
 */
public String getAnzeigen(  )
{
 return anzeigen;
}

/**
 *  Set-Funktion fuer anzeigen
 */
public void setAnzeigen( String newAnzeigen )
{
 anzeigen = newAnzeigen;
}

/**
 *  Get-Funktion fuer aktiv
 */
public String getAktiv(  )
{
 return aktiv;
}

/**
 *  Set-Funktion fuer aktiv
 */
public void setAktiv( String newAktiv )
{
 aktiv = newAktiv;
}

/**
 *  Get-Funktion fuer p_no
 */
public int getP_no(  )
{
 return p_no;
}

/**
 *  Set-Funktion fuer p_no
 */
public void setP_no( int newP_no )
{
 p_no = newP_no;
}

/**
 *  Get-Funktion fuer aenderungsdatum
 */
public Date getAenderungsdatum(  )
{
 return aenderungsdatum;
}

/**
 *  Set-Funktion fuer aenderungsdatum
 */
public void setAenderungsdatum( Date newAenderungsdatum )
{
 aenderungsdatum = newAenderungsdatum;
}



public AmbOS_FProjektbeschreibung getProjektbeschreibung(AmbOS_Session session)
{
  // Takes the first PROJEKTBESCHREIBUNG row for the project and returns null when there is none;
  // no order is given, so with several rows the database decides which one comes first.
  String sqlWhere = "PROJEKT_NR="+p_no;
  AmbOS_DataSource ds = new AmbOS_DataSource(session, "PROJEKTBESCHREIBUNG", "*", sqlWhere, "");
  Vector tmpVec = ds.getObjectArray();
  if(tmpVec != null &&  tmpVec.size() > 0)
   return (AmbOS_FProjektbeschreibung)tmpVec.elementAt(0);
  else 
   return null;
 
}				



public AmbOS_Proj_Meldung getMeldungForSitzTypNr(AmbOS_Session session, int sitzTypNt, int bearb)
{
  // All three columns must match; this table names its project column PROJ_NO. Returns the first
  // hit or null.
  String sqlWhere = "PROJ_NO="+p_no+" AND SITZ_TYP_NR="+sitzTypNt+" AND BEARBEITER="+bearb;
  AmbOS_DataSource myDataSource = new AmbOS_DataSource( session,
 					"ZPT_PROJ_MELDUNG", "*", sqlWhere, "");
				 					
  Vector meldungVec = myDataSource.getObjectArray(); 
  if(meldungVec != null && meldungVec.size() > 0)
   return (AmbOS_Proj_Meldung)meldungVec.elementAt(0);
  else
   return null;  
}



public Vector getSitzungstypen(AmbOS_Session session)
{

 
 // Returns the data source's vector unchanged, sorted by type name.
 String sqlWhere = "PROJEKT_NR="+p_no;
 AmbOS_DataSource myDataSource =
                new AmbOS_DataSource( session,
                 					"SITZUNGSTYPEN", "*", sqlWhere, "ORDER BY SITZUNGSTYPEN_NAME");
 
 Vector sitztypenVec = myDataSource.getObjectArray(); 
 return sitztypenVec;					
}


public Vector getProjektKombi(AmbOS_Session session)
{

 
 // Raw link rows of ZPT_PROJKOMB_PROJEKT, unsorted; getAblaufplanPT reads the same table sorted
 // and resolves each row.
 String sqlWhere = "PROJEKT_NR="+p_no;
 AmbOS_DataSource myDataSource =
                new AmbOS_DataSource( session,
                 					"ZPT_PROJKOMB_PROJEKT", "*", sqlWhere, "");
 
 Vector projektKombVec = myDataSource.getObjectArray(); 
 return projektKombVec;					
}


public Vector getMsgSitzungstypen(AmbOS_Session session)
{
 // Each link row in ZPT_PROJ_SITZTYPEN (project column PROJ_NR) adds one element, its resolved
 // session type, in SITZUNGSTYPEN_NR order.
 Vector sitzTypenVec = new Vector();
 String sqlWhere = "PROJ_NR="+p_no;
 AmbOS_DataSource myDataSource =
                new AmbOS_DataSource( session,
					"ZPT_PROJ_SITZTYPEN", "*", sqlWhere, "ORDER BY SITZUNGSTYPEN_NR");
				 
 Vector vec = myDataSource.getObjectArray(); 
 for(int i=0;i < vec.size();i++)
 {
  AmbOS_Proj_Sitztyp ps = (AmbOS_Proj_Sitztyp)vec.elementAt(i); 
  sitzTypenVec.add(ps.getSitzungstyp(session));
 }						
 return sitzTypenVec;
}



public boolean sendMsgForSitzTyp(AmbOS_Session session, int sitzTypNr)
{
 // Re-queries the linked session types on every call and returns true as soon as one has the given
 // number, for example 4 matches when a linked type reports getSitzTypNr() == 4.
 Vector v = getMsgSitzungstypen(session);
 for(int i= 0; i < v.size(); i++)
 {
  AmbOS_Sitzungstyp st = (AmbOS_Sitzungstyp)v.elementAt(i);
  if(sitzTypNr == st.getSitzTypNr())
   return true;
 } 
 return false;
}





public void setMsg_flag_all(String msg_flag_all) {
	this.msg_flag_all = msg_flag_all;
}

public String getMsg_flag_all() {
	return msg_flag_all;
}


public boolean getMsg_flag_allBol()
{
 // Only the exact string "1" gives true; "J" or "" give false.
 if(msg_flag_all.equals("1"))
  return true;
 else
  return false; 	
}





public Vector getAllMitarbeiter(AmbOS_Session session)
{  String sqlWhere = "PROJEKT_NR="+p_no;
   // Rows of ZPT_FPROJ_DIENSTLEISTER for this project; getMailVerteiler casts them to
   // AmbOS_FProjektDienstleister.
   AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_FPROJ_DIENSTLEISTER", "*", sqlWhere, "");
   Vector dinstleisterVec = ds.getObjectArray();
   return dinstleisterVec;
 
}			


public AmbOS_Dienstleister getProjektleiter(AmbOS_Session session)
{
 // May return null when no Dienstleister has this number, which the callers shown here check for.
 return session.getDienstleisterUeberNr(projektLeiter_Nr); 
}
		

public Vector getMailVerteiler(AmbOS_Session session)
{
 Vector verteilerVec = new Vector();
 // The leader comes first in the list when found.
 AmbOS_Dienstleister pleiter = getProjektleiter(session);
 
 if(pleiter != null)
  verteilerVec.add(pleiter);
  // Runs whether or not a leader was found. A leader who is also listed as staff with the mail
  // flag is added twice.
  Vector mitArbVec = getAllMitarbeiter(session);
  
 for(int i=0; i < mitArbVec.size();i++)
 {
  AmbOS_FProjektDienstleister fpD = (AmbOS_FProjektDienstleister)mitArbVec.elementAt(i);
  // Only staff rows whose mail flag is set are resolved and added.
  if(fpD.getMailBol())
  {
   AmbOS_Dienstleister mitArb = fpD.getDienstleister(session);
   verteilerVec.add(mitArb);
  }
  
 }
 
 return verteilerVec; 
}			

		

public void setProjektLeiter_Nr(int projektLeiter_Nr) {
	this.projektLeiter_Nr = projektLeiter_Nr;
}



public int getProjektLeiter_Nr() {
	return projektLeiter_Nr;
}

/**
 * PrÃ¼ft, ob Patient in Projektgruppe ist
 * @param session
 * @param patNr  Nummer des Patienten
 * @return true, wenn enthalten, false: nicht in Projektgruppe
 */
public boolean istPatient(AmbOS_Session session, long patNr)
{
 // Counts the project rows linked to this patient in KLIENT_PROJEKT; any row at all gives true.
 String sqlWhere = "PROJEKT_NR="+p_no+" AND KLIENT_NR="+patNr;
 AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "KLIENT_PROJEKT", "*", sqlWhere, "");
 Vector projektKlientVector = ds1.getObjectArray();
 if(projektKlientVector.size() > 0)
  return true;
 else 
  return false; 
}

/**
 * FÃ¼gt Patienten zur Projektgruppe hinzu
 * @param session
 * @param patNr Nummer des aufzunehmenden Patienten
 */
public void patientAufnehmen(AmbOS_Session session, long patNr)
{
  // Builds the link row and runs its INSERT without checking membership first; istPatient can be
  // used for that. The command's result is not passed on.
  AmbOS_Klient_projekt klPrj = new AmbOS_Klient_projekt();
  klPrj.setProjekt_nr(p_no);
  klPrj.setKlient_nr(patNr);
  AmbOS_DataSource ds = new AmbOS_DataSource(session);
  ds.executeCommand(klPrj.getInsertCmd(), session); 	
}



public Vector getAlleProjektPatienten(AmbOS_Session session)
{
  // Reading has a side effect: link rows whose patient cannot be resolved are deleted, so only
  // resolvable patients are returned.
  String sqlWhere = "PROJEKT_NR="+p_no;
  Vector patVec = new Vector();
  AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "KLIENT_PROJEKT", "*", sqlWhere, "");
  Vector v = ds1.getObjectArray();
  for(int i=0;i < v.size();i++)
  {
   AmbOS_Klient_projekt klFp = (AmbOS_Klient_projekt)v.elementAt(i);
   AmbOS_Patient klient = klFp.getPatient(session);
   if(klient != null)
    patVec.add(klient);
   else
   {
    // The delete goes through the session's own data source, not ds1.
    session.ds.executeCommand(klFp.getDeleteCmd(), session);
   }  
  }
  return patVec;
}			


public Vector getAlleProjekt2Patienten(AmbOS_Session session)
{
  // Same query as getAlleProjektPatienten, but returns the link rows with no resolving and no
  // cleanup.
  String sqlWhere = "PROJEKT_NR="+p_no;
  AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "KLIENT_PROJEKT", "*", sqlWhere, "");
  Vector v = ds1.getObjectArray();
  return v;
}		


public void setDefaultProjekt(String defaultProjekt) {
	this.defaultProjekt = defaultProjekt;
}



public String getDefaultProjekt() {
	return defaultProjekt;
}



public boolean istDefaultProjekt()
{
 if(defaultProjekt.equals("1"))
  return true;
 else
  return false; 	
}


public Vector getSitzTypEinfuegenKrit(AmbOS_Session session)
{ 
 // Only rows with SOFORT_EINFUEGEN='N'; the next method reads the 'J' rows, and
 // getSitzTypEinfuegenKritAlle reads all of them.
 String sqlWhere = "PROJEKT_ID="+p_no+" AND SOFORT_EINFUEGEN='N'";
 AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_SITZUNG_EINFUEGEN", "*", sqlWhere, "");
 Vector v = ds.getObjectArray();
 return v;	
}


public Vector getSitzTypEinfuegenSofortKrit(AmbOS_Session session)
{ 
 String sqlWhere = "PROJEKT_ID="+p_no+" AND SOFORT_EINFUEGEN='J'";
 AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_SITZUNG_EINFUEGEN", "*", sqlWhere, "");
 Vector v = ds.getObjectArray();
 return v;	
}





public Vector getSitzTypEinfuegenKritAlle(AmbOS_Session session)
{ 
 String sqlWhere = "PROJEKT_ID="+p_no;
 AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_SITZUNG_EINFUEGEN", "*", sqlWhere, "");
 Vector v = ds.getObjectArray();
 return v;	
}


public boolean deleteSitzTypEinfuegenKritAlle(AmbOS_Session session)
{
  // Removes every insert rule of this project and returns executeCommand's result.
  String sqlWhere = "DELETE FROM AMBOS_SITZUNG_EINFUEGEN WHERE PROJEKT_ID="+p_no;
  AmbOS_DataSource ds = new AmbOS_DataSource(session);
  return ds.executeCommand(sqlWhere, session);
}



public Vector getTestEinfuegKrit(int fBNr, AmbOS_Session session, boolean aktiv)
{
 // A fBNr of 0 drops the FB_NR filter, and aktiv adds AKTIV='J'. Example with p_no 7, fBNr 3 and
 // aktiv true: FPROJEKT=7 AND FB_NR=3 AND AKTIV='J'.
 String sqlWhere = ""; 
 
 if(aktiv)
 {
  if(fBNr != 0)
   sqlWhere = "FPROJEKT="+p_no+" AND FB_NR="+fBNr+" AND AKTIV='J'";
  else 
   sqlWhere = "FPROJEKT="+p_no+" AND AKTIV='J'";
 }
 else if(fBNr != 0)
  sqlWhere = "FPROJEKT="+p_no+" AND FB_NR="+fBNr;
 else
  sqlWhere = "FPROJEKT="+p_no;
  
 AmbOS_DataSource ds = new AmbOS_DataSource(session, "KRIT_ABHAEGAEN_TESTPLAN", "*", sqlWhere, "");
 Vector v = ds.getObjectArray();
 return v;	

}


public Vector getKombiSitzungstypen(AmbOS_Session session)
{
  String sqlWhere = "PROJEKT_ID="+p_no;
  // All combinations of the project, grouped by MASTER_SITZTYP through the sort order.
  AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_KOMBI_SITZTYPEN","*",sqlWhere, "ORDER BY MASTER_SITZTYP");
  Vector vec = ds.getObjectArray();	
  return vec;				
}

public boolean deleteKombiSitzungstypen(AmbOS_Session session)
{
  // Deletes every combination row of the project and returns executeCommand's result.
  String sqlWhere = "DELETE FROM AMBOS_KOMBI_SITZTYPEN WHERE PROJEKT_ID="+p_no;
  AmbOS_DataSource ds = new AmbOS_DataSource(session);
  return ds.executeCommand(sqlWhere, session);
}



public Vector getKombiSitzungstypen(AmbOS_Session session, AmbOS_Sitzungstyp masterTyp)
{  	
  // masterTyp is dereferenced, so it must not be null; the result is sorted by KOMBI_SITZTYP.
  String sqlWhere = "PROJEKT_ID="+p_no+" AND MASTER_SITZTYP="+masterTyp.getSitzTypNr();
  AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_KOMBI_SITZTYPEN","*",sqlWhere, "ORDER BY KOMBI_SITZTYP");
  Vector vec = ds.getObjectArray();	
  return vec;					
}


public Vector getAblaufplanErg(int testId, AmbOS_Session session, boolean aktiv)
{
 // Same four-way filter as getTestEinfuegKrit, here on TEST_NR (0 means every test), sorted by
 // KRIT_NAME.
 String sqlWhere = "";
 if(aktiv)
 { 
  if(testId != 0)
   sqlWhere = "PROJEKT_ID="+p_no+" AND TEST_NR="+testId+" AND AKTIV='J'";
  else 
   sqlWhere = "PROJEKT_ID="+p_no+" AND AKTIV='J'";
 }   	
  else if(testId != 0) 
   sqlWhere = "PROJEKT_ID="+p_no+" AND TEST_NR="+testId;
  else 
  sqlWhere = "PROJEKT_ID="+p_no;
  AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMB_KRIT_ABH_ABL_ERG", "*", sqlWhere,"ORDER BY KRIT_NAME");
  Vector vec = ds.getObjectArray();
  return vec;
}


public Vector getTestplanplanErg(int testId, AmbOS_Session session, boolean aktiv)
{
 // Same filter as getAblaufplanErg, applied to AMB_KRIT_ABH_TP_ERG.
 String sqlWhere = "";
 if(aktiv)
 {
  if(testId != 0)
   sqlWhere = "PROJEKT_ID="+p_no+" AND TEST_NR="+testId+" AND AKTIV='J'";
  else 
   sqlWhere = "PROJEKT_ID="+p_no+" AND AKTIV='J'";
 }  	 
  else if(testId != 0)
  sqlWhere = "PROJEKT_ID="+p_no+" AND TEST_NR="+testId;
 else 
  sqlWhere = "PROJEKT_ID="+p_no;
 AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMB_KRIT_ABH_TP_ERG", "*", sqlWhere, "ORDER BY KRIT_NAME");
 Vector vec = ds.getObjectArray();
 return vec;
}
			
			
			
			
public Vector getAblaufplanPT(AmbOS_Session session)
{
  Vector ablPTVec = new Vector();		
  String sqlWhere = "PROJEKT_NR="+p_no;	 	
  // Link rows are read in PROJKOMB_NR order. Rows that cannot be resolved are skipped here, not
  // deleted.
  AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_PROJKOMB_PROJEKT", "*", sqlWhere, "ORDER BY PROJKOMB_NR");
  Vector vec = ds.getObjectArray();
  AmbOS_Ablaufplanprototyp ablPT = null;
  for(int i=0;i < vec.size();i++)
  {
   AmbOS_Ablaufplanprototyp2Projekt abl2Prj = (AmbOS_Ablaufplanprototyp2Projekt)vec.elementAt(i);
   ablPT = abl2Prj.getProjCombination(session);
   if(ablPT != null)
    ablPTVec.add(ablPT);
  }   
  return ablPTVec;
}	

			
					
			

public AmbOS_IV_Instituten getHauptInstitut(AmbOS_Session session)
{
 Vector instituteVec = new Vector();
 // Only rows marked HAUPT_INST='J'; with several, the one with the lowest INSTITUT_ID wins.
 String sqlWhere = "PROJEKT_ID="+p_no+" AND HAUPT_INST='J'";
 AmbOS_DataSource ds = new AmbOS_DataSource(session, 
 												"AMB_PROJEKT2INSTITUT", "*", sqlWhere, "order by INSTITUT_ID");
 instituteVec = ds.getObjectArray();
 if(instituteVec.size() > 0)
 {
  AmbOS_IV_Projekt2Institut p2inst = (AmbOS_IV_Projekt2Institut)instituteVec.elementAt(0);
  // The resolved institute can itself be null.
  return p2inst.getInstitut(session);
 }	
 else
 	return null; 
}



public Vector getAlleInstitute(AmbOS_Session session)
{
 Vector vec = new Vector();
 String sqlWhere = "PROJEKT_ID="+p_no;
 // Every linked institute, sorted by INSTITUT_ID; links that do not resolve are left out.
 AmbOS_DataSource ds = new AmbOS_DataSource(session, 
 												"AMB_PROJEKT2INSTITUT", "*", sqlWhere, "order by INSTITUT_ID");
 Vector instituteVec = ds.getObjectArray();
 for(int i=0;i < instituteVec.size();i++)
 {
   AmbOS_IV_Projekt2Institut p2inst = (AmbOS_IV_Projekt2Institut)instituteVec.elementAt(i);
   AmbOS_IV_Instituten inst = p2inst.getInstitut(session);
   if(inst != null)
   	vec.add(inst);
   
 }	 
 
 return vec;
 
}


public void setIv_Projekt(String iv_Projekt) {
	this.iv_Projekt = iv_Projekt;
}



public String getIv_Projekt() {
	return iv_Projekt;
}




public boolean istIV_Projekt()
{
 // Only "J" counts as true, matching the field's "N" default.
 if(iv_Projekt.equals("J"))
  return true;
 else
  return false; 	
}

			
						
				
public Vector getTestauswahl_KritVec(AmbOS_Session session, int sitztyp, int testid)
{
 // Selects rows by project and session type only, sorted by ID.
 String sqlWhere = "BEI_PROJEKTID="+p_no+" AND BEI_SITZTYP="+sitztyp;
 AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_TESTAUSWAHL_KRET", "*", sqlWhere, "ORDER BY ID");
 Vector vec = ds.getObjectArray();
 return vec;
}			
} // end of class AmbOS_Projekt
