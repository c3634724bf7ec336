/*
 * Keeps one client row of the KLIENT table in memory and maps it to and from the database. It
 * builds the table DDL for JavaDB or PostgreSQL, inserts and updates all 51 columns through
 * prepared statements, and offers single-column UPDATE helpers that reuse the shared updateString
 * field. Name, first name, street and city are held encrypted and decrypted on read with
 * TherOS_Crypt and datenbank_key. Most other methods start from initWhereCmd
 * (KLIENT_NR=patient_nr), query SITZUNGEN and related tables through AmbOS_DataSource, and treat a
 * session as held when its date lies before TherOS_Format.getDateForAblaufPlanString. The
 * approval, voucher and ablaufplan vectors are in-memory caches, so their loaders must run before
 * the quota and voucher methods that read them.
 */
package brilario;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_PreparedStatementLogable;
import java.sql.SQLException;
import java.util.Vector;
import java.util.Arrays;
import java.util.Date;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import ralritix.TestPerformer;
import java.sql.PreparedStatement;

/**
 * Patient Klasse enthaelt die Parameter des Klienten.
 * @see AmbOS_Session
 */
public class AmbOS_Patient{

  /**
   * Table name and the DROP statement for KLIENT. CASCADE also removes database objects that
   * depend on the table, so running DROPCMD can affect more than this one table.
   */
  public  static final String tableName= "KLIENT";
  public static final String DROPCMD="DROP TABLE KLIENT CASCADE";
  public static final String sequencName="Zpt_Klient_seq";

  private String versichungsNr ="";         // VERSICHERUNGS_NR
  private int ivFallNr=0;             // IV_FALL_NR
  private int ivPatientNr=0;          // IV_PATIENT_NR
  /**
   * Holds the stored, encrypted surname. getPatName decrypts it with datenbank_key, while
   * getNameOrg and getNameVornameOrg return it unchanged.
   */
  private String name="";
  private String vorname="";
  /**
   * Street and city are also held encrypted, like name and vorname. getStrasse and getStadt
   * decrypt them, and the ...Org getters return the raw stored text.
   */
  private String strasse="";
  private String stadt="";
  private String ptelefon="";
  private String dtelefon="";
  private String plz="";


  /**
   * Contact fields are stored and compared as plain text. equals calls equals() on them directly,
   * so they must not be null when a change comparison runs.
   */
  private String handy="";
  private String email="";
  private String notizen="";

  /**
   * Primary key KLIENT_NR. initWhereCmd, the delete command and every single-column UPDATE select
   * the row by this value, so it must be set before any database method is called.
   */
  private long patient_nr=0;
  /**
   * Old client number, matching the KLIENT_NR_OLD column in the DDL. The insert and update
   * statements built here never write it.
   */
  private long patient_nr_old=0;
  private int therapeut_nr=0;
  private int supervisor_nr=0;

  /**
   * CHAR(1) flags that default to "N". The boolean getters count only "J" as set. istMusterfall is
   * the exception and also treats an empty string as a sample case.
   */
  private String musterfall="N"; 
  private String hausarztForm="N";
  private String duPost="N";
  private String duSchluss ="N";

  /**
   * Cache that getProjekte rebuilds from KLIENT_PROJEKT on every call and that speicherProjekte
   * replaces after saving.
   */
  private Vector projekte;
  /**
   * Holds the result of whichever ZPT_KLIENT_DIENSTL_ROLLE lookup ran last. Each of those lookup
   * methods overwrites it.
   */
  private Vector dienstleister;
  private String ablaufplanVorhanden="N";
  private String sex="";
  /**
   * Billing type, written to the ABBRUCH column on insert and update. istPrivatPatient tests for
   * the prefix "P", and isGKV_Patient tests "A"/"F" or "G" depending on the institute name.
   */
  private String abrechungart="";
  private String familienstand="";

  /**
   * Free-text insurer name that is stored in KASSEN_NAME. getKassen_name ignores it and instead
   * looks the insurer up by kkasse_nr in KRANKENKASSE.
   */
  private String kassen_name="";
  private int kkasse_nr=0;
  /**
   * Written by setBewilligungs_datum and bound on insert and update. getBewilligungs_datum does
   * not read this field: it returns the cost-approval date of the last entry in bewilligungenVec,
   * so the two values can differ.
   */
  private java.util.Date bewilligungs_datum=null;
  /**
   * Bound to the SATZ_SITZUNG column, which the DDL declares as numeric(10,2).
   */
  private double steigerungsFaktor=0.0;
  /**
   * getZustand trims this value, stores the trimmed form back and falls back to "V" when it is
   * blank. isTherapieBeendet sets it to "E" when it moves the client to the therapy-ended phase.
   */
  private String zustand="";      // boolean
  private String vertraulich="";  // J or N
  private String vertraulich_meldung="";
  private String video_forschung="";
  private String video_lehre="";
  private java.util.Date anmeldung;
  private java.util.Date geburts_datum;
  private java.util.Date aenderungsdatum;


  /**
   * After createAblaufplan this holds the ID of the ablaufplan prototype, because
   * speichereProjCombNr stores that ID here. insertNewSitzungMitTestErgebnisse and
   * insertEineSitzung pass it on to speicherTestplan.
   */
  private int projCombNr=0;         // Projekt und Kassennr  die andere Klienten Daten zeigt ..
  // fuer update
  private String updateString ="UPDATE KLIENT SET ";


  /**
   * Used for writes only. getAntragStellungsDatum reads the application date of the last approval
   * in bewilligungenVec instead of this field.
   */
  private java.util.Date antragStellungsDatum=null ;
  /**
   * A value of 0 means no number. Insert and update bind SQL NULL for 0, while speicherElefantNr
   * writes the number as it stands.
   */
  private long elefant_nr=0;

  /**
   * Kept apart from mitglieds_nr, which is the field bound to the MITGLIEDS_NR column. This one is
   * only read and written through getMitgliedsNr and setMitgliedsNr.
   */
  private String mitgliedsNr;
  private String standort="";

  /**
   * Crypto helper created in the constructor. It decrypts the encrypted name and address fields
   * and encrypts the internal chiffre and the dummy Bezugsperson names.
   */
  private TherOS_Crypt  therOS_Crypt=null;


  /**
   * Value for the SCHIFFERE_NAME column. executeInsertCmd and executeUpdateCmd recompute it
   * through createInternChiffreId before binding, so a value set earlier with setInterneChiffre is
   * replaced when the row is saved.
   */
  private String interneChiffere ="";
  private String mitglieds_nr="";
  private java.util.Date hausARZBeriefDatum=null;
  private java.util.Date erstKontaktDatum = null;

  /**
   * Approval cache for this client. updateBewillVec fills it ordered by KOSTENZUSAGE_DATUM, so
   * lastElement is the newest approval. All quota, approval-date and Bezugsperson methods read
   * this vector and do not query the database themselves.
   */
  private Vector bewilligungenVec=new Vector();
  /**
   * Voucher (Schein) cache from ZPT_KL_SCHEIN_QURTAL, ordered by SCHEIN_NR. It is filled by
   * updateScheinVec or getScheinVec(session) and read by getScheinObjekt, getScheinObjektNrn and
   * getScheinVecQuartal.
   */
  private Vector scheinVec       =  new Vector();
  /**
   * ID of the therapy phase. getThPaseString resolves it in ZPT_THERAPIEZUSTAND, and
   * isTherapieBeendet resolves it through smallTableDict.
   */
  private int thPase=0;

  /**
   * aenderungsProtokoll is the stored change history. aktuelleAenderungsProtokoll is the block
   * built by the last equals call, which speicherAenderungsProtokoll prepends to the history and
   * then clears.
   */
  private String aenderungsProtokoll ="";
  private String aktuelleAenderungsProtokoll ="";


  private String archiviert ="N";

  /**
   * IV project ID of the institute currently treating the client. datenSindNuZuLesen,
   * getInstitutionsName and getAktuellerBehanderObjekt compare or look it up against IV project
   * IDs.
   */
  private String aktuellerBehandNrInIV="";
  private String behandlerStatus ="";
  private String behandlerInst ="";


  /**
   * Working fields for the quota methods. The getters recompute them from bewilligungenVec on
   * every call, so their stored values matter only until the next call.
   */
  private int restKontigenPatient=0;
  private int restKonkigentBezugsperson=0;
  private int bewillStundenPatient=0;
  private int bewillStundenBezugsperson=0;

  private  String kiJuPatient="N";

  /**
   * Legal chiffre, stored in the FALL_NR column, which is unique in the DDL. When it is empty,
   * insert, update and getFallNr derive it with createGesetzlicheChiffre.
   */
  private  String chiffre     ="";
  private int    rechungsTarif=0;
  private int   gebOrdId     =0;
  /**
   * Last session list loaded by getAblaufplan or by getAnzalSitzungenBezogenAufAbrechZiffer. The
   * two ...BezBewill methods iterate it without reloading, so one of those loaders must run first.
   */
  private Vector ablaufplan        =new Vector();

  /**
   * When non-empty, it is appended to the plain text of the internal chiffre, so a clone's
   * SCHIFFERE_NAME differs from the original's under the column's UNIQUE constraint.
   */
  private String  cloneID  ="";

  /**
   * Common prefix of both CREATE TABLE commands. The column list and the constraints are appended
   * to it.
   */
  private String createTable="CREATE TABLE KLIENT(";
  /**
   * Key passed to decryptNew for the encrypted fields. If decryption throws, getPatName and
   * getPatVorname fall back to a placeholder built from the client number, and getStrasse and
   * getStadt return "Unbekannt".
   */
  private String datenbank_key="";

/**
 * Patient  default constructor
 */
  public AmbOS_Patient() {

    // The constructor only creates the crypto helper. All other fields keep their initializers, so
    // datenbank_key and patient_nr still have to be set before use.
    therOS_Crypt  =   new TherOS_Crypt() ;

  } // end constructor


  /* creates the createCmd depending on 
    a boolean if the connected database
    the JavaDB is
  */
  public String getCreateCmdPG(boolean javaDb)
  {
    // Chooses the DDL variant from the flag. JavaDB gets NUMERIC(20,0) keys and LONG VARCHAR
    // texts, and every other database gets the PostgreSQL form.
    if (javaDb)
      return createCmdJavaDB();
    return createCmdPgDB();
  }


  /* createCmdJavaDB creates the createCmd depending on 
    the JavaDB
  */
  public String createCmdJavaDB()
  { 

    // Column list for JavaDB. Only KLIENT_NR, NAME and VORNAME are NOT NULL, and every other
    // column accepts NULL, which the insert relies on when it binds null dates or a null
    // ELEFANT_NR.
    String cmd= createTable+"KLIENT_NR NUMERIC(20,0) NOT NULL,"+
                "KLIENT_NR_OLD NUMERIC(20,0),"       +
                "NAME VARCHAR(512) NOT NULL,"          +  
                "VORNAME VARCHAR(512) NOT NULL,"       +   
                "BEWILLIGUNG_DATUM DATE,"+  
                "SEX CHAR (1),"+
                "STRASSE VARCHAR(512),"+
                "STADT VARCHAR(512),"+
                "PTELEFON VARCHAR(32),"+
                "DTELEFON VARCHAR(32),"+
                "THERAPEUT_NR INTEGER,"+
                "ABBRUCH VARCHAR (100),"+           
                "FAMILIENSTAND CHAR (1),"+
                "BERUF VARCHAR(32),"+
                "ARZT_NR INTEGER,"+
  	            "MITGLIEDS_NR VARCHAR(24),"+
  	            "BEWILLIGUNG INTEGER,"+
  	            "SATZ_SITZUNG numeric(10,2),"+
  	            "ZUSTAND CHAR (1),"+
  	            "VIDEO_FORSCHUNG CHAR(1),"+
                "VIDEO_LEHRE CHAR(1),"+
                "ANMELDUNG DATE,"+
                "GEBURTS_DATUM DATE,"+
            	  "AENDERUNGSDATUM DATE,"+
                "ANTRAGSTELL_DATUM DATE,"+
                "HANDY VARCHAR(16),"+
  	            "EMAIL VARCHAR(56),"+
  	            "WIEDERVORSTELLUNG INTEGER,"+
  	            "ELEFANT_NR INTEGER,"+
  	            "WIEDERVORST_DATUM DATE,"+
  	            "KASSEN_NAME VARCHAR(100),"+
  	            "SUPERVISOR_NR INTEGER,"+
  	            "PROJEKT_COMB_NR INTEGER,"+
                "MUSTERFALL CHAR (1),"+
                "KKASSE_NR INTEGER,"+
                "THERAPIE_PHASE INTEGER,"+
                "STANDORT VARCHAR(32),"+
                "HAUSARZT_FORM CHAR (1),"    +
                "VERTRAULICH CHAR (1),"+
                "VERTRAULICH_MELDUNG VARCHAR(100),"+
                "SCHIFFERE_NAME VARCHAR(512),"     +
                "HAUS_ARZ_BRIEF_DATE DATE,"+
                "DU_POST CHAR(1),"+
                "DU_SCHLUSS CHAR(1),"+
                "ABLAUFPLAN_VORHANDEN CHAR(1),"+
                "IV_FALL_NR INTEGER,"+
                "IV_PATIENT_NR INTEGER,"+
                "VERSICHERUNGS_NR VARCHAR(50),"+
                "AENDERUNGS_PROTOKOLL LONG VARCHAR,"+
                "NOTIZEN LONG VARCHAR,"+
                "ACHIVIERT CHAR(1),"+
  	       		  "AKTUELLER_BEHANDLER_IN_IV VARCHAR(4),"  +
                "PLZ VARCHAR(10),"+
                "KIJU_PATIENT CHAR(1),"  +
                "FALL_NR VARCHAR(32),"   +
                "CLONE_ID VARCHAR(100),"    +
                "RECHNUNGSTARIFE_ID INTEGER,"+
                "GEB_ORDNUNG_ID INTEGER," ;

    // Besides the primary key, ELEFANT_NR must be unique per STANDORT, and both chiffres
    // (SCHIFFERE_NAME and FALL_NR) must be unique across the table. An insert whose derived
    // chiffre matches another client's fails on these constraints.
    cmd=cmd+"CONSTRAINT KLIENT_PK PRIMARY KEY(KLIENT_NR)," + 
    "CONSTRAINT KLIENT_ELEFANT_UK UNIQUE(ELEFANT_NR,STANDORT),"+
    "CONSTRAINT SCHIFFERE_NAME_UK UNIQUE(SCHIFFERE_NAME),"+
    "CONSTRAINT FALL_NR_UK UNIQUE(FALL_NR))";

    return cmd;

  }

  /* createCmdPgDB creates the createCmd depending on 
   the PostgreSQL database 
  */
  public String createCmdPgDB()
  { 

    // In the PostgreSQL version KLIENT_NR and KLIENT_NR_OLD are INTEGER and the long texts are
    // TEXT. The JavaDB version instead uses NUMERIC(20,0) and LONG VARCHAR. patient_nr is a long,
    // so values above the INTEGER range only fit in JavaDB.
    String cmd= createTable+"KLIENT_NR INTEGER NOT NULL,"+
                "KLIENT_NR_OLD INTEGER,"       +
                "NAME VARCHAR(512) NOT NULL,"          +  
                "VORNAME VARCHAR(512) NOT NULL,"       +   
                "BEWILLIGUNG_DATUM DATE,"+  
                "SEX CHAR (1),"+
                "STRASSE VARCHAR(512),"+
                "STADT VARCHAR(512),"+
                "PTELEFON VARCHAR(32),"+
                "DTELEFON VARCHAR(32),"+
                "THERAPEUT_NR INTEGER,"+
                "ABBRUCH VARCHAR (100),"+           
                "FAMILIENSTAND CHAR (1),"+
                "BERUF VARCHAR(32),"+
                "ARZT_NR INTEGER,"+
  	            "MITGLIEDS_NR VARCHAR(24),"+
  	            "BEWILLIGUNG INTEGER,"+
  	            "SATZ_SITZUNG numeric(10,2),"+
  	            "ZUSTAND CHAR (1),"+
  	            "VIDEO_FORSCHUNG CHAR(1),"+
                "VIDEO_LEHRE CHAR(1),"+
                "ANMELDUNG DATE,"+
                "GEBURTS_DATUM DATE,"+
            	  "AENDERUNGSDATUM DATE,"+
                "ANTRAGSTELL_DATUM DATE,"+
                "HANDY VARCHAR(16),"+
  	            "EMAIL VARCHAR(56),"+
  	            "WIEDERVORSTELLUNG INTEGER,"+
  	            "ELEFANT_NR INTEGER,"+
  	            "WIEDERVORST_DATUM DATE,"+
  	            "KASSEN_NAME VARCHAR(100),"+
  	            "SUPERVISOR_NR INTEGER,"+
  	            "PROJEKT_COMB_NR INTEGER,"+
                "MUSTERFALL CHAR (1),"+
                "KKASSE_NR INTEGER,"+
                "THERAPIE_PHASE INTEGER,"+
                "STANDORT VARCHAR(32),"+
                "HAUSARZT_FORM CHAR (1),"    +
                "VERTRAULICH CHAR (1),"+
                "VERTRAULICH_MELDUNG VARCHAR(100),"+
                "SCHIFFERE_NAME VARCHAR(512),"     +
                "HAUS_ARZ_BRIEF_DATE DATE,"+
                "DU_POST CHAR(1),"+
                "DU_SCHLUSS CHAR(1),"+
                "ABLAUFPLAN_VORHANDEN CHAR(1),"+
                "IV_FALL_NR INTEGER,"+
                "IV_PATIENT_NR INTEGER,"+
                "VERSICHERUNGS_NR VARCHAR(50),"+
                "AENDERUNGS_PROTOKOLL TEXT,"+
                "NOTIZEN TEXT,"+
                "ACHIVIERT CHAR(1),"+
  	       		  "AKTUELLER_BEHANDLER_IN_IV VARCHAR(4),"  +
                "PLZ VARCHAR(10),"+
                "KIJU_PATIENT CHAR(1),"  +
                "FALL_NR VARCHAR(32),"   +
                "CLONE_ID VARCHAR(100),"    +
                "RECHNUNGSTARIFE_ID INTEGER,"+
                "GEB_ORDNUNG_ID INTEGER," ;

    // Same four constraints as the JavaDB variant, listed in a different order.
    cmd=cmd+"CONSTRAINT KLIENT_PK PRIMARY KEY(KLIENT_NR)," + 
    "CONSTRAINT KLIENT_ELEFANT_UK UNIQUE(ELEFANT_NR,STANDORT),"+
    "CONSTRAINT FALL_NR_UK UNIQUE(FALL_NR),"+
    "CONSTRAINT SCHIFFERE_NAME_UK UNIQUE(SCHIFFERE_NAME))";

    return cmd;

  }


/**
 * INSERT KLIENT (...)VALUES(...) 
 */

public String getInsertCmdForIV(){

 // Builds a complete INSERT as literal SQL text instead of placeholders. Text values go through
 // sqlText, and numbers and dates are concatenated directly.
 String cmd="" ;
 String cmd1="";
 String cmd2 ="";
 // Closes one quoted literal and opens the next one. It is used only between surname and first
 // name, which produces ...'Name','Vorname'... in the value list.
 String t ="'"+  ","+"'" ;


 // The date strings are inserted without added quotes, so whatever dateTostringToYYYYMMDDForDB
 // returns, including for null dates, serves as the complete SQL literal.
 String dateBewill = TherOS_Format.dateTostringToYYYYMMDDForDB   (bewilligungs_datum );
 String dateAnmeld = TherOS_Format.dateTostringToYYYYMMDDForDB   (anmeldung );
 String dateGeburts = TherOS_Format.dateTostringToYYYYMMDDForDB   (geburts_datum );
 String dateAntrag = TherOS_Format.dateTostringToYYYYMMDDForDB   (antragStellungsDatum );
 String dateAenderung=  TherOS_Format.dateTostringToYYYYMMDDForDB   (aenderungsdatum );
 String hausARZBeriefDatumStr=TherOS_Format.dateTostringToYYYYMMDDForDB   (hausARZBeriefDatum) ;

  // A Long that stays null when the number is 0. String concatenation then writes the word null
  // into the value list, which SQL reads as NULL. For example, elefant_nr 0 yields ",null," and 42
  // yields ",42,".
  Long elefant_nrInt=null;
  if (elefant_nr!=0)
    elefant_nrInt = new Long(elefant_nr);

  // Column names in the order of the values in cmd2. FALL_NR, CLONE_ID, the tariff IDs and
  // ACHIVIERT are not listed, so the statement leaves them at the table defaults.
  cmd1   ="(KLIENT_NR,NAME,VORNAME,BEWILLIGUNG_DATUM,SEX,STRASSE,STADT,PTELEFON,DTELEFON,THERAPEUT_NR,ABBRUCH,FAMILIENSTAND,MITGLIEDS_NR,BEWILLIGUNG,SATZ_SITZUNG,ZUSTAND,VIDEO_FORSCHUNG,VIDEO_LEHRE,ANMELDUNG,GEBURTS_DATUM,AENDERUNGSDATUM,ANTRAGSTELL_DATUM,HANDY,EMAIL,WIEDERVORSTELLUNG,ELEFANT_NR,KASSEN_NAME,SUPERVISOR_NR,PROJEKT_COMB_NR,MUSTERFALL,KKASSE_NR,THERAPIE_PHASE,STANDORT,HAUSARZT_FORM,VERTRAULICH,VERTRAULICH_MELDUNG,HAUS_ARZ_BRIEF_DATE,DU_POST,DU_SCHLUSS,ABLAUFPLAN_VORHANDEN,IV_FALL_NR,IV_PATIENT_NR,VERSICHERUNGS_NR,AKTUELLER_BEHANDLER_IN_IV,PLZ,KIJU_PATIENT,SCHIFFERE_NAME)";
   // The value list follows cmd1 position by position: BEWILLIGUNG is fixed at 0,
   // WIEDERVORSTELLUNG is fixed at 1, abrechungart goes to ABBRUCH and steigerungsFaktor goes to
   // SATZ_SITZUNG. The stored (encrypted) name fields are written, not the decrypted ones.
   cmd2   =" ("+patient_nr+","+  "'"+sqlText(name)+""+t +sqlText(vorname)+"'"+"," +dateBewill+","+  "'"+sqlText(sex)+"'"+","+ "'"+sqlText(strasse)+"'"+","+"'"+sqlText(stadt)+"'"+","+ "'"+sqlText(ptelefon)+"'"+","+ "'"+sqlText(dtelefon)+"'"+","+
             therapeut_nr +","+  "'"+sqlText(abrechungart)+"'" +","+ "'"+sqlText(familienstand)+"'" +","+ "'"+sqlText(mitglieds_nr)+"'" +","+
             0 +","+  steigerungsFaktor+","+"'"+sqlText(zustand) +"'"+","+ "'"+sqlText(video_forschung)+"'" +","+
            "'"+sqlText(video_lehre)+"'"+","+dateAnmeld+","+ dateGeburts+","+dateAenderung+","+
            dateAntrag+","+ "'"+sqlText(handy)+"'"+","+ "'"+sqlText(email)+"'"+","+ 1+","+ elefant_nrInt+","  + // 1==1 old Patient erneut beantragt 
            "'"+sqlText(kassen_name)+"'"+"," + supervisor_nr +"," + projCombNr +","+
            "'"+sqlText(musterfall)+"'"+","+ kkasse_nr +"," + thPase +
            ","+"'"+sqlText(standort)+"'"+","+ "'"+sqlText(hausarztForm)+"'" +","+ "'"+sqlText(vertraulich)+"'"+","+ "'"+sqlText(vertraulich_meldung)+"'"+","+hausARZBeriefDatumStr+","+
             "'"+sqlText(duPost)+"'"+","+"'"+ sqlText(duSchluss)+"'"+","+"'"+ sqlText(ablaufplanVorhanden)+"'"+","+ ivFallNr+","+ ivPatientNr+","+ "'"+sqlText(versichungsNr)+"'"   +","+ "'"+sqlText(this.aktuellerBehandNrInIV)+"'"   +","+ "'"+sqlText(this.plz)+"'"+","+ "'"+sqlText(kiJuPatient)+"'"   +
             ","+ "'"+sqlText(interneChiffere)+"'"   +")";
  cmd= "INSERT INTO KLIENT"+ cmd1+" values" +cmd2;
  return cmd;
}

  /**
   * Doubles each single quote so the value stays inside a SQL string literal. For example, O'Neil
   * becomes O''Neil. A null input returns null, which then concatenates as the text null between
   * the quotes.
   */
  private static String sqlText(String s)
  {
    return s == null ? null : s.replace("'", "''");
  }


  /**
   * Inserts the full row with a 51-parameter prepared statement. It returns true on success, and
   * on SQLException it logs the message, stores it with setFehler and returns false.
   */
  public boolean executeInsertCmd(AmbOS_Session ambOS_Session)
  { 
  
    // Opens a connection on demand, because the statement below is prepared directly on
    // session.getDbConnection().
    if (ambOS_Session.getDbConnection()==null)
      ambOS_Session.createConnection();

    // Derives the legal chiffre before binding when none is set. It goes to FALL_NR, which is
    // unique in the table.
    if(chiffre.length()==0)
     chiffre=createGesetzlicheChiffre();
try{

    // Recomputed from the decrypted names, the birth date and cloneID, and also stored in
    // interneChiffere by createInternChiffreId. Editing any of those inputs changes SCHIFFERE_NAME
    // on the next save.
    this.interneChiffere=this.createInternChiffreId();  
   

    // Column order shared with executeUpdateCmd: parameters 1 to 50 are the data columns and
    // KLIENT_NR comes last as 51. Keeping the key last lets both methods bind indices 1 to 50
    // identically.
    String spalten="NAME, VORNAME, BEWILLIGUNG_DATUM, SEX, STRASSE, STADT, PTELEFON, DTELEFON, THERAPEUT_NR," +
                   "ABBRUCH, FAMILIENSTAND, MITGLIEDS_NR, SATZ_SITZUNG, ZUSTAND, VIDEO_FORSCHUNG, VIDEO_LEHRE," +
                   "ANMELDUNG, GEBURTS_DATUM, AENDERUNGSDATUM, ANTRAGSTELL_DATUM, HANDY, EMAIL, WIEDERVORSTELLUNG," +
                   "ELEFANT_NR, KASSEN_NAME, SUPERVISOR_NR, PROJEKT_COMB_NR, MUSTERFALL, KKASSE_NR, THERAPIE_PHASE, STANDORT," +
                    "HAUSARZT_FORM, VERTRAULICH, VERTRAULICH_MELDUNG, HAUS_ARZ_BRIEF_DATE, DU_POST, DU_SCHLUSS, ABLAUFPLAN_VORHANDEN," +
                    "IV_FALL_NR,IV_PATIENT_NR,VERSICHERUNGS_NR, AKTUELLER_BEHANDLER_IN_IV,PLZ,KIJU_PATIENT,SCHIFFERE_NAME,FALL_NR," +
                    "RECHNUNGSTARIFE_ID,GEB_ORDNUNG_ID,CLONE_ID,ACHIVIERT,KLIENT_NR";

   // One placeholder per column in spalten. The count must stay equal to the highest index bound
   // below (51), or the statement fails when it is prepared or executed.
   String platzhalter="?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?";

   String inserCmd="INSERT INTO KLIENT(" + spalten +") VALUES("+ platzhalter+")";
   TherOS_PreparedStatementLogable pstmt=new TherOS_PreparedStatementLogable(ambOS_Session.getDbConnection(),inserCmd) ;

 
    pstmt.setString (1,name);
    pstmt.setString (2,vorname);
    pstmt.setDate (3,TherOS_Format.changeJavaDate2SqlSDate(this.bewilligungs_datum)) ;
    pstmt.setString (4,sex);
    pstmt.setString (5,strasse) ;
    pstmt.setString (6,stadt) ;
    pstmt.setString (7,ptelefon);
    pstmt.setString (8,dtelefon) ;
    pstmt.setInt (9, therapeut_nr ) ;
    pstmt.setString (10,abrechungart) ;
    pstmt.setString (11,familienstand) ;
    pstmt.setString (12,mitglieds_nr) ;
    pstmt.setDouble (13,this.steigerungsFaktor) ;
    pstmt.setString (14,zustand) ;
    pstmt.setString (15,video_forschung);
    pstmt.setString (16,video_lehre) ;
   
    pstmt.setDate (17,TherOS_Format.changeJavaDate2SqlSDate(this.anmeldung)) ;
   
    pstmt.setDate (18,TherOS_Format.changeJavaDate2SqlSDate(geburts_datum));
 
    pstmt.setDate (19,TherOS_Format.changeJavaDate2SqlSDate(aenderungsdatum)) ;
 
    pstmt.setDate (20,TherOS_Format.changeJavaDate2SqlSDate(antragStellungsDatum));

    pstmt.setString (21,handy);
    pstmt.setString (22,email);
    // WIEDERVORSTELLUNG is always written as 1, the same value the literal IV insert uses.
    pstmt.setInt (23, 1) ;

    // A number of 0 means none, so NULL is bound instead of 0 for ELEFANT_NR.
    if (elefant_nr==0)
     pstmt.setObject (24, null) ;
    else
     pstmt.setLong (24, elefant_nr) ;

    pstmt.setString (25,kassen_name);
    pstmt.setInt (26, supervisor_nr ) ;
    pstmt.setInt (27, projCombNr) ;
    pstmt.setString (28,musterfall);
    pstmt.setInt (29, kkasse_nr ) ;
    pstmt.setInt (30, thPase) ;
    pstmt.setString (31,standort);
    pstmt.setString (32,hausarztForm);
    pstmt.setString (33,vertraulich);
    pstmt.setString (34,vertraulich_meldung);
 
    pstmt.setDate (35,TherOS_Format.changeJavaDate2SqlSDate(this.hausARZBeriefDatum ));
    pstmt.setString (36,duPost);
    pstmt.setString (37,duSchluss);
    pstmt.setString (38,ablaufplanVorhanden);
    pstmt.setInt (39, ivFallNr) ;
    pstmt.setInt (40, ivPatientNr) ;
    pstmt.setString (41,versichungsNr);
    pstmt.setString (42,aktuellerBehandNrInIV);
    pstmt.setString (43,plz);
    pstmt.setString (44,kiJuPatient);
    pstmt.setString (45,interneChiffere) ;// SCHIFFERE_NAME = interne Chiffre
    pstmt.setString (46,chiffre);        //Gesetzliche Chiffre
    pstmt.setInt (47, rechungsTarif ) ;
    pstmt.setInt (48, gebOrdId) ;
    pstmt.setString (49,cloneID);    
    pstmt.setString (50,archiviert);
    // The primary key is bound last, matching its position at the end of spalten.
    pstmt.setLong (51,this.patient_nr);     // KLIENT_NR

    pstmt.execute();
    pstmt.close();

    return true;
} catch(SQLException sqE) 
{
  // Errors are reported on stdout and through the session's error text. The caller only sees
  // false.
  System.out.println(sqE.getMessage());
   ambOS_Session.setFehler(sqE.getMessage());
  return false;
}

  }


    /**
     * Updates all 50 data columns of the row whose KLIENT_NR equals patient_nr. The parameter
     * positions are those of executeInsertCmd, and the key is bound as 51 in the WHERE clause. It
     * returns false and records the error on SQLException.
     */
    public boolean executeUpdateCmd(AmbOS_Session session) {
        TherOS_PreparedStatementLogable pstmt = null;
        if (session.getDbConnection() == null) {
            session.createConnection();
        }//endif


        // As in the insert, an empty legal chiffre is derived before binding FALL_NR.
        if (chiffre.length() == 0) {
            chiffre = createGesetzlicheChiffre();
        }//endif
        try {
            
             interneChiffere = createInternChiffreId();//Akuelle schiffre
             
            // BEWILLIGUNG is not in this SET list, so an update keeps whatever value the row
            // already holds there. The numbered trailing comments give each placeholder's bind
            // index.
            String updateCmd = "UPDATE KLIENT SET "
                    + "NAME=?," //1
                    + "VORNAME=?, " //2
                    + "BEWILLIGUNG_DATUM=?, " //3
                    + "SEX=?, "//4
                    + "STRASSE=?, "//5
                    + "STADT=?, "//6
                    + "PTELEFON=?, "//7
                    + "DTELEFON=?, "//8
                    + "THERAPEUT_NR=?,"//9
                    + "ABBRUCH=?, "//10
                    + "FAMILIENSTAND=?, "//11
                    + "MITGLIEDS_NR=?, "//12
                    + "SATZ_SITZUNG=?, "//13
                    + "ZUSTAND=?, "//14
                    + "VIDEO_FORSCHUNG=?, "//15
                    + "VIDEO_LEHRE=?,"//16
                    + "ANMELDUNG=?, "//17
                    + "GEBURTS_DATUM=?, "//18
                    + "AENDERUNGSDATUM=?, "//19
                    + "ANTRAGSTELL_DATUM=?, "//20
                    + "HANDY=?, " //21
                    + "EMAIL=?, " //22
                    + "WIEDERVORSTELLUNG=?," //23
                    + "ELEFANT_NR=?, " //24
                    + "KASSEN_NAME=?, " //25
                    + "SUPERVISOR_NR=?, " //26
                    + "PROJEKT_COMB_NR=?, " //27
                    + "MUSTERFALL=?, " //28
                    + "KKASSE_NR=?, "//29
                    + "THERAPIE_PHASE=?, "//30
                    + "STANDORT=?,"//31
                    + "HAUSARZT_FORM=?, "//32
                    + "VERTRAULICH=?, "//33
                    + "VERTRAULICH_MELDUNG=?, "//34
                    + "HAUS_ARZ_BRIEF_DATE=?, "//35
                    + "DU_POST=?, "//36
                    + "DU_SCHLUSS=?, "//37
                    + "ABLAUFPLAN_VORHANDEN=?,"//38
                    + "IV_FALL_NR=?,"//39
                    + "IV_PATIENT_NR=?,"//40
                    + "VERSICHERUNGS_NR=?, "//41
                    + "AKTUELLER_BEHANDLER_IN_IV=?,"//42
                    + "PLZ=?,"//43
                    + "KIJU_PATIENT=?,"//44
                    + "SCHIFFERE_NAME=?,"//45
                    + "FALL_NR=?,"//46
                    + "RECHNUNGSTARIFE_ID=?,"//47
                    + "GEB_ORDNUNG_ID=?,"//48
                    + "CLONE_ID=?,"//49
                    + "ACHIVIERT=?"//50
                    + " WHERE  KLIENT_NR=?"; //51

            pstmt = new TherOS_PreparedStatementLogable(session.getDbConnection(), updateCmd);
            pstmt.setString(1, name); //1
            pstmt.setString(2, vorname); //2
            pstmt.setDate(3, TherOS_Format.changeJavaDate2SqlSDate(bewilligungs_datum)); //3
            pstmt.setString(4, sex);//4
            pstmt.setString(5, strasse);//5
            pstmt.setString(6, stadt);//6
            pstmt.setString(7, ptelefon);//7
            pstmt.setString(8, dtelefon);//8
            pstmt.setInt(9, therapeut_nr);//9
            pstmt.setString(10, abrechungart);//10
            pstmt.setString(11, familienstand);//11
            pstmt.setString(12, mitglieds_nr);//12
            pstmt.setDouble(13, steigerungsFaktor);//13
            pstmt.setString(14, zustand);//14
            pstmt.setString(15, video_forschung);//15
            pstmt.setString(16, video_lehre);//16
            pstmt.setDate(17, TherOS_Format.changeJavaDate2SqlSDate(anmeldung));//17
            pstmt.setDate(18, TherOS_Format.changeJavaDate2SqlSDate(geburts_datum));//18
            pstmt.setDate(19, TherOS_Format.changeJavaDate2SqlSDate(aenderungsdatum));//19
            pstmt.setDate(20, TherOS_Format.changeJavaDate2SqlSDate(antragStellungsDatum));//20
            pstmt.setString(21, handy);//21
            pstmt.setString(22, email);//22
            pstmt.setInt(23, 1);//23
            // A number of 0 clears ELEFANT_NR to NULL rather than storing 0.
            if (elefant_nr == 0) {
                pstmt.setObject(24, null);//24
            } else {
                pstmt.setLong(24, elefant_nr);//24
            }
            pstmt.setString(25, kassen_name);//25
            pstmt.setInt(26, supervisor_nr);//26
            pstmt.setInt(27, projCombNr);//27
            pstmt.setString(28, musterfall);//28
            pstmt.setInt(29, kkasse_nr);//29
            pstmt.setInt(30, thPase);//30
            pstmt.setString(31, standort);//31
            pstmt.setString(32, hausarztForm);//32
            pstmt.setString(33, vertraulich);//33
            pstmt.setString(34, vertraulich_meldung);//34
            pstmt.setDate(35, TherOS_Format.changeJavaDate2SqlSDate(hausARZBeriefDatum));//35
            pstmt.setString(36, duPost);//36
            pstmt.setString(37, duSchluss);//37
            pstmt.setString(38, ablaufplanVorhanden); //38
            pstmt.setInt(39, ivFallNr);//39
            pstmt.setInt(40, ivPatientNr);//40
            pstmt.setString(41, versichungsNr);//41
            pstmt.setString(42, aktuellerBehandNrInIV);//42
            pstmt.setString(43, plz);//43
            pstmt.setString(44, kiJuPatient);//44
            pstmt.setString(45, interneChiffere);//45
            pstmt.setString(46, chiffre);//46
            pstmt.setInt(47, rechungsTarif); //47
            pstmt.setInt(48, gebOrdId); //48
            pstmt.setString(49, cloneID); //49
            pstmt.setString(50, archiviert); //50
            pstmt.setLong(51, patient_nr);//51

            // Prints the statement's toString output to stdout before it runs. What that shows
            // depends on the logable statement wrapper.
            System.out.println(pstmt.toString());
            pstmt.execute();
            pstmt.close();

        } catch (SQLException ex) {
            System.out.println(ex.getMessage());

            session.setFehler(ex.getMessage());
            return false;
        }


        return true;
    }

    /**
     * Unlike getInsertCmdForIV, it writes the decrypted names returned by getPatName and
     * getPatVorname, and sets only the key and the two name columns.
     */
    public String getInsertCmdForJava() {
        // Single quotes are doubled so that names like O'Neil keep the statement valid
        String cmd = "INSERT INTO KLIENT(KLIENT_NR,NAME,VORNAME) "
                + "VALUES(" + patient_nr + ",'" + getPatName().replace("'", "''") + "','"
                + getPatVorname().replace("'", "''") + "')";
        return cmd;
    }

    /**
     * Deletes only the KLIENT row. Sessions, diagnoses, vouchers and the other linked rows have
     * their own delete methods in this class.
     */
    public String getDeleteCmd() {
        String sqlCmd = "DELETE FROM KLIENT where KLIENT_NR=" + patient_nr;
        return sqlCmd;
    }

    /**
     * Base condition that most queries in this class extend with further AND clauses.
     */
    public String initWhereCmd() {
        String cmd = "KLIENT_NR=" + patient_nr;
        return cmd;
    }

    /**
     * Column headers for table views. A new Vector is built from the array on every call, so a
     * caller may change the returned list without affecting later calls.
     */
    public static final Vector getColsNamesVerwalt() {
        String[] columnNames = {"ID", " ",
            "Name",
            "Vorname",
            "Diensleister",
            "Supervisor",
            "Anmeldedatum",
            "Karte gelesen?",
            "Mandant"};


        Vector columnNamesV = new Vector(Arrays.asList(columnNames));
        return columnNamesV;
    }

    public static final Vector getColsNames() {
        String[] columnNames = {"Name",
            "Vorname",
            "Diensleister",
            "Supervisor",
            "Karte gelesen?",
            "1. H.Diagnose",
            "2. H.Diagnose"
        };


        Vector columnNamesV = new Vector(Arrays.asList(columnNames));
        return columnNamesV;
    }

    public static final Vector getColsNamesPatNr() {
        String[] columnNames = {"Pat-Nr.",
            "Name",
            "Vorname",
            "Diensleister"
        };


        Vector columnNamesV = new Vector(Arrays.asList(columnNames));
        return columnNamesV;
    }

    public String getClassName() {
        return "Zpt_Patient";
    }//end

    /**
     * Boxes the client number for callers that need an object, such as the SQL text built in
     * getSkidDiagnosenVec.
     */
    public Long getID_Long() {
        return new Long(patient_nr);
    }

    /**
     * Decrypts the stored surname with datenbank_key. On any exception it returns "Name-" plus the
     * client number, for example "Name-17". The initial "Unbekannt" is replaced on both paths.
     */
    public String getPatName() {
        String tmpName = "Unbekannt";
        try {
            tmpName = therOS_Crypt.decryptNew(name, datenbank_key);
        } catch (java.lang.Exception exyc) {
            tmpName = "Name-" + getPatient_nr();
        }
        return tmpName;
    }

    public String getNameOrg() {
        return name;
    }

    public String getNameVornameOrg() {
        return name + ", " + vorname;
    }

    /**
     * Returns the decrypted surname up to, but not including, its first digit. For example,
     * "Muster2" gives "Muster", a name with no digits is returned whole, and a name that starts
     * with a digit gives "".
     */
    public String getOriginalName() {
        String digits = "0123456789";
        String str = getPatName();

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            if (digits.indexOf(c) != -1) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    public String getPatNameVorname() {
        return getPatName() + ", " + getPatVorname();
    }

    public String getPatNameVornameGebDatum() {
        return getPatName() + "," + getPatVorname() + "," + getGeburts_datumStr();
    }

    /**
     * The salutation comes from the sex code: "M" gives Herr and "W" gives Frau. Any other code
     * returns the name without a salutation.
     */
    public String getNameVornameMitAnrede() {
        if (istMaenlich()) {
            return "Herr " + getPatName() + ", " + getPatVorname();
        } else if (istWeiblich()) {
            return "Frau " + getPatName() + ", " + getPatVorname();
        } else {
            return getPatName() + ", " + getPatVorname();
        }
    }

    /**
     * Builds the plain text first name, ".", surname and the birth date as formatted by
     * dateTostringToDDMMYYYYToShow, plus cloneID when one is set. It encrypts that with
     * encryptOld, stores the result as the internal chiffre and returns it.
     */
    public String createInternChiffreId() {
        String st = "";
        if (cloneID.length() > 0) {
            st = getPatVorname() + "." + getPatName() + TherOS_Format.dateTostringToDDMMYYYYToShow(geburts_datum) + cloneID;
        } else {
            st = getPatVorname() + "." + getPatName() + TherOS_Format.dateTostringToDDMMYYYYToShow(geburts_datum);
        }
        String interneChiffre = therOS_Crypt.encryptOld(st);
        setInterneChiffre(interneChiffre);
        return interneChiffre;
    }

    /**
     * Same text as createInternChiffreId without the clone ID and without storing the result.
     * getGeklontePatienten uses it as the search prefix.
     */
    public String createInternChiffreIdOhneCloneID() {
        String st = getPatVorname() + "." + getPatName() + TherOS_Format.dateTostringToDDMMYYYYToShow(geburts_datum);
        String interneChiffre = therOS_Crypt.encryptOld(st);
        return interneChiffre;
    }

    /**
     * Finds the rows whose SCHIFFERE_NAME starts with this client's clone-free chiffre, which
     * includes the client itself. The fetch size is set to the highest KLIENT_NR plus one, for
     * example 501 when the largest key is 500.
     */
    public Vector getGeklontePatienten(AmbOS_Session session) {
        String sqlWhere = "SCHIFFERE_NAME LIKE '" + createInternChiffreIdOhneCloneID() + "%'";
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "KLIENT",
                "*",
                sqlWhere,
                "order by SCHIFFERE_NAME");
        Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", session);
        ds.setFetchSize(maxValue.intValue() + 1);
        Vector v = ds.getPatientenSimpleVector();
        return v;

    }

    /**
     * Forms the legal chiffre from the first letter of the decrypted surname and the birth date as
     * formatted by dateTostringToDDMMYYForChiffre. A decrypted surname of length 1 or less yields
     * "".
     */
    public String createGesetzlicheChiffre() {
        String chiffre = "";
        if (getPatName().length() > 1) {
            chiffre = getPatName().substring(0, 1) + TherOS_Format.dateTostringToDDMMYYForChiffre(geburts_datum);
        }
        return chiffre;
    }//end

    /**
     * A null argument is ignored and the field keeps its value. The same guard appears in most
     * setters here and keeps the fields non-null for the later equals and replace calls.
     */
    public void setName(String newName) {
        if (newName != null) {
            this.name = newName;
        }
    }

    /**
     * Mirrors getPatName for the first name. On a decryption exception it returns "Vorname-" plus
     * the client number.
     */
    public String getPatVorname() {
        String tmpName = "Unbekannt";
        try {
            tmpName = therOS_Crypt.decryptNew(vorname, datenbank_key);
        } catch (java.lang.Exception exyc) {
            tmpName = "Vorname-" + getPatient_nr();
        }
        return tmpName;
    }

    public String getVornameOrg() {
        return vorname;
    }

    public void setVorname(String newVorname) {
        if (newVorname != null) {
            this.vorname = newVorname;
        }
    }

    public long getPatient_nr() {
        return patient_nr;
    }

    public void setPatient_nr(long newPatient_nr) {
        this.patient_nr = newPatient_nr;
    }

    public int getTherapeut_nr() {
        return therapeut_nr;
    }

    /**
     * Looks the therapist up in the static smallTableDict cache rather than in the database. It
     * returns null when the number is unknown.
     */
    public AmbOS_Dienstleister getTherapeut(AmbOS_Session session) {
        AmbOS_Dienstleister therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitNr(therapeut_nr);
        return therapeut;
    }

    /**
     * Returns "" when the therapist number has no entry in smallTableDict.
     */
    public String getTherapeutName(AmbOS_Session session) {
        AmbOS_Dienstleister therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitNr(therapeut_nr);
        if (therapeut != null) {
            return therapeut.getNameVoname();
        }
        return "";
    }

    public AmbOS_Dienstleister getSupervisor(AmbOS_Session session) {
        AmbOS_Dienstleister supervisor = AmbOS_Session.smallTableDict.getDienstleisterMitNr(supervisor_nr);
        return supervisor;
    }

    public String getSupervisorName(AmbOS_Session session) {
        AmbOS_Dienstleister supervisor = AmbOS_Session.smallTableDict.getDienstleisterMitNr(supervisor_nr);
        if (supervisor != null) {
            return supervisor.getNameVoname();
        }
        return "";
    }

    public void setTherapeut_nr(int newTherapeut_nr) {
        this.therapeut_nr = newTherapeut_nr;
    }

    /**
     * Rebuilds the project cache from KLIENT_PROJEKT on each call. Links whose project cannot be
     * resolved are deleted from the database as they are found, so reading the projects can change
     * data.
     */
    public Vector getProjekte(AmbOS_Session session) {

        projekte = new Vector();
        String sqlWhere = "klient_nr=" + patient_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "KLIENT_PROJEKT",
                "*",
                sqlWhere,
                "order by PROJEKT_NR");
        Vector vec = ds.getObjectArray();

        /** Links to projects that no longer exist are deleted instead of being returned. */
        for (int pi = 0; pi < vec.size(); pi++) {
            AmbOS_Klient_projekt kp = (AmbOS_Klient_projekt) vec.elementAt(pi);
            AmbOS_Projekt projekt = kp.getFprojekt(session);
            if (projekt != null) {
                projekte.add(kp.getFprojekt(session));
            } else {
                ds.executeCommand(kp.getDeleteCmd(), session);
            }
        }
        return projekte;
    }

    /**
     * Joins the project numbers with commas. For example, projects 3 and 7 give "3,7", and no
     * projects give "".
     */
    public String getProjekteAlsString(AmbOS_Session session) {
        String pStr = "";
        Vector projekteVec = getProjekte(session);
        for (int pi = 0; pi < projekteVec.size(); pi++) {
            AmbOS_Projekt p = (AmbOS_Projekt) projekteVec.elementAt(pi);
            if (p != null) {
                pStr = pStr + p.getP_no();
                if (pi < (projekteVec.size() - 1)) {
                    pStr = pStr + ",";
                }//endif
            }//endif

        }//endfor
        return pStr;
    }//end

    /**
     * Goes through getProjekte, so it reloads the projects and may delete stale project links as a
     * side effect.
     */
    public boolean istInProjekt(AmbOS_Session session, int projNr) {
        Vector proVec = getProjekte(session);
        for (int i = 0; i < proVec.size(); i++) {
            AmbOS_Projekt klPr = (AmbOS_Projekt) proVec.elementAt(i);
            if (klPr.getP_no() == projNr) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces all project links of this client: it deletes every KLIENT_PROJEKT row for the
     * client, then inserts one row per given link in a batch, and caches the resolved projects.
     */
    public void speicherProjekte(Vector newProjekte, AmbOS_Session session) {
        Vector sqlCommans = new Vector();
        Vector vec = new Vector();

        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        //lösche alle möglichen Projekte
        ds.executeCommand("DELETE FROM KLIENT_PROJEKT WHERE klient_nr=" + patient_nr, session);

        for (int i = 0; i < newProjekte.size(); i++) {
            AmbOS_Klient_projekt kp = (AmbOS_Klient_projekt) newProjekte.elementAt(i);
            vec.add(kp.getFprojekt(session));
            sqlCommans.add(kp.getInsertCmd());
        }//nxt i
        
        // The insert commands run as one batch through executeCommandsBatch after the delete above
        // has already run.
        ds.executeCommandsBatch(sqlCommans,session);
        setProjekte(vec);
    }

    public void deleteProjekte(AmbOS_Session session) {

        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        //lösche alle möglichen Projekte
        ds.executeCommand("DELETE FROM KLIENT_PROJEKT WHERE klient_nr=" + patient_nr, session);

    }

    public void setProjekte(Vector newProjekte) {
        this.projekte = newProjekte;
    }

    /**
     * Only "J" counts as a plan being present. The flag is set in the database by
     * createAblaufplan, createAblaufplanUeberMehrerePT and speicherAblaufplanVorhanden.
     */
    public boolean isAblaufplanVorhandenBol() {
        if (this.ablaufplanVorhanden.equals("J")) {
            return true;
        }
        return false;
    }

    /**
     * Loads the visible sessions into the ablaufplan field, ordered by date and number. A session
     * whose type cannot be resolved has its test plan and answer data deleted first and is then
     * deleted itself.
     */
    public Vector getAblaufplan(AmbOS_Session session) {
        String sqlWhere = "";
       
        // A visibility flag of 'N', empty or NULL all count as visible, which covers rows where
        // the flag was never set. Invisible rows ('J') are the test plan sessions.
        sqlWhere = this.initWhereCmd()+" AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        this.ablaufplan = ds.getObjectArray();
        for (int i = 0; i < ablaufplan.size(); i++) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
            if (sitzTyp == null) {
                sitzung.deleteTestPlanMitAntwortDatenAlleDienst(session);
                session.ds.executeCommand(sitzung.getDeleteCmd(), session);
            }//endif
        }//endfor
        return this.ablaufplan;
    }

    /* Returns the first session of type 469 (Du_Schluss) of this patient, or null
     */
    public AmbOS_Sitzung getDuSchussSitung(AmbOS_Session session) {
        String sqlWhere = this.initWhereCmd() + " AND SITZUNGSTYPEN_NR=469";
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector v = ds.getObjectArray();
        if (v.size() > 0) {
            AmbOS_Sitzung schluss = (AmbOS_Sitzung) v.elementAt(0);
            return schluss;
        }
        return null;
    }

     /* Returns the latest past Du_post session of this patient, or null
     */
    public AmbOS_Sitzung getDuPostSitung(AmbOS_Session session) {
        // Only sessions dated before the plan date count. Sorting by date descending makes the
        // first row the most recent held session of the listed types.
        String sqlWhere = this.initWhereCmd() + " AND SITZUNGSTYPEN_NR IN(14,281,301,162,188,464) AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM DESC");
        Vector v = ds.getObjectArray();
        if (v.size() > 0) {
            AmbOS_Sitzung post = (AmbOS_Sitzung) v.elementAt(0);
            return post;
        }
        return null;
    } 	
	
	//Gibt die Sitzung zurueck, auf die die uebergebenen Werte passen
	public AmbOS_Sitzung getEineSitungenVomTypUndDatum(AmbOS_Session session, int sitzTyp, Date datum)
	{
		// The formatted date is used as the complete SQL literal. If several sessions match, the
		// first by number is returned.
		String tempDatum = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
		AmbOS_Sitzung sitzung = null;
		String sqlWhere = this.initWhereCmd() + " AND SITZUNGSTYPEN_NR=" + sitzTyp + " AND SITZUNGS_DATUM=" +tempDatum;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");		
		Vector v = ds.getObjectArray();
		if(v.size()>0)
		{
			sitzung = (AmbOS_Sitzung) v.elementAt(0);
		}
		return sitzung;
	}
	
	//Gibt die Sitzungen vom uebergebenen Typ zurueck
	public Vector getSitungenVomTyp(AmbOS_Session session, int sitzTyp)
	{
		String sqlWhere = this.initWhereCmd() + " AND SITZUNGSTYPEN_NR=" + sitzTyp;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();		
		return v;
	}	
	
	//Eine Liste mit allen stattgefundenen Sitzungen
	public Vector getAlleStattGefSitzungen(AmbOS_Session session)
	{
		// A session counts as held when its date lies before the plan date from TherOS_Format. The
		// ascending order puts the oldest first.
		String sqlWhere = this.initWhereCmd() + " AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();
		return v;
	}
	
	//Eine Liste mit allen stattgefundenen Sitzungen, die absteigend nach dem Datum geordnet werden
	public Vector getAlleStattGefSitzungenAbWaertsDatum(AmbOS_Session session)
	{
		String sqlWhere = this.initWhereCmd() + " AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();
		return v;
	}

	//Gibt true zurueck, falls die Therapie abgeschlossen ist, d.h. eine Sitzung vom Typ Therapieende stattgefunden hat
	public boolean istThAbgeschlossen(AmbOS_Session session)
	{		
		// TH_END_TYPEN is appended directly after IN, so it must carry its own parentheses. The
		// method returns true as soon as one past therapy-end session exists.
		String sqlWhere = this.initWhereCmd() + " AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString()+" AND SITZUNGSTYPEN_NR IN " + session.TH_END_TYPEN;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
		Vector v = ds.getObjectArray();
		if(v.size() > 0)
		{
			return true;
		}
		return false;
	}
	
	//Eine Liste mit allen Sitzungen
	public Vector getAlleSitzungen(AmbOS_Session session)
	{		
		String sqlWhere = this.initWhereCmd();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		Vector v = ds.getObjectArray();
		return v;
	}
	
	//Die Sitzung, auf die die uebergebene Sitzungs Nr passt	
	public AmbOS_Sitzung getSitzungUeberSitzungsNr(AmbOS_Session session, long sitzungsNR)
	{
		String sqlWhere = this.initWhereCmd() + " AND SITZUNGS_NR="+sitzungsNR;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();		
		if(v.size() > 0)
		{
			AmbOS_Sitzung s = (AmbOS_Sitzung)v.elementAt(0);
			return s;
		}
		return null;
	}
	
	//Die Nummer der aktuellen Sitzung, d.h. Anzahl der stattgefundenen Sitzungen + 1
	public int getAktuelleReinfolge(AmbOS_Session session)
	{
		// Counts past sessions of every type, including invisible ones. For example, 4 held
		// sessions make the current one number 5.
		Vector vec = this.getAlleStattGefSitzungen(session);
		return vec.size() +1;
	}
	
	//Die stattgefundenen Sitzungen des Patienten werden aufsaddiert (z.B. es gab 6 Psychotherapiestunden und 2 Rollenspiele
	// => Zusammenfassung:   Psychotherapiestunden: 6		
	//							Rollenspiel:				2
	public Hashtable zusammenfassungVonStattGefSitz(AmbOS_Session session)
	{
		Hashtable zusammenFassung = new Hashtable();
		//getAlleStattGefSitzungen liefert eine Liste alle stattgefundenen Sitzungen des Patienten
		Vector stattGefSitzVec = this.getAlleStattGefSitzungen(session);
		
		//Die stattgefundenen Sitzungen werden durchgetan und Sitzzeiten werden aufsaddiert
		int i = 0;
		// Worked example: a time-type session with multiplier 2 and another with multiplier 3
		// under the same billing code give 5 for that code, and each unit-type session adds 1.
		// Sessions whose type cannot be resolved add nothing.
		while(i < stattGefSitzVec.size())
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)stattGefSitzVec.elementAt(i);
			//Bestimmen ob es sich um einen Zeit- oder Einheitentyp handelt, um die richtigen Zeiten zu addieren
			AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);			
			if(sitzTyp != null)
			{
				//Die Abrechnungsziffer der Sitzung erfahren. Ist diese nicht vorhanden, dann wird der Name des Sitzungstyps als Schluessel benutzt.
				String sitzStr = sitzung.getAbrecnungsZiffer(session);
				if(sitzStr.length()==0)
				{
					//als Schluessel wird Name des Sitzungstyps benutzt
					sitzStr = sitzTyp.getName();
				}
				int stunden = 0;
				if(sitzTyp.getZeitFlagBol())
				{
					//bei Zeittypen wird die abgerechnete Anzahl verwendet, die hier als Multiplikator dient
					stunden = sitzung.getMultiplikator(session);
				}
				else
				{
					//bei Einheitentypen wird die Anzahl der stattgefunden Sitzungen verwendet
					stunden = 1;
				}
				//Die Sitzungseinheiten werden geprueft, ob sie bereits in der Zusammenfassung existieren.
				Integer sitz = (Integer)zusammenFassung.get(sitzStr);
				if(sitz==null)
				{
					//Die Sitzungseinheit existiert noch nicht => Beginn mit der Anzahl dieser Sitzung
					zusammenFassung.put(sitzStr, new Integer(stunden));
				}
				else
				{
					//Die Sitzungseinheit existiert bereits. Es wird nur die Zeit aufsaddiert.
					zusammenFassung.put(sitzStr, new Integer(sitz.intValue() + stunden));
				}
			}
			i++;
		}
		return zusammenFassung;
	}
	
	//Es liefer alle bereits gemachte Sessions, die bei der uebergebenen Test ID haben. Die Benutzer ID erlaubt die daten von TH oder Pat zu holen. 
	public Vector getAlleTestSessionForTest(AmbOS_Session session, int testNr, int bearb)
	{
		// Walks the visible plan from getAblaufplan, which may delete sessions with unknown types,
		// and collects every linked test session for the given test and editor. The result is in
		// plan order.
		Vector ablVec = this.getAblaufplan(session);
		Vector testSessionVec = new Vector();		
		
		for(int i = 0; i < ablVec.size(); i++)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)ablVec.elementAt(i);
			//es werden alle sitzung vom Test plan bekommen.
			Vector testSitzSessionVec = sitzung.getTestPlanBezogenAufBearb(bearb, session);
						
			for(int j = 0; j < testSitzSessionVec.size(); j++)
			{
				AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
				//Jetzt haben wir hier die verlinkte Tabelle innerhalb der Test Session. Es wird nochmals geprueft, ob die Test Id innerhalb der 
				//verlinkten Tabelle mit der uebergebenen ID matcht.
				if(sitzTestsession.getTestId() == testNr)
				{
					//Eine passende Session wurde gefunden. Daten werden geholt.
					AmbOS_Testsession testSession = sitzTestsession.getTestsession(session);
					testSessionVec.add(testSession);
				}
			}
		}
		return testSessionVec;
	}
	//Es liefer die erste gemachte Session, die bei der uebergebenen Test ID haben. Die Benutzer ID erlaubt die daten von TH oder Pat zu holen. 
	public AmbOS_Testsession getFirstTestSessionForTest(AmbOS_Session session, int testNr, int bearb)
	{
		// Same search as getAlleTestSessionForTest but returns at the first match in plan order.
		// It returns null when no session has the test.
		Vector ablVec = this.getAblaufplan(session);
		
		for(int i = 0; i < ablVec.size(); i++)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)ablVec.elementAt(i);
			//es werden alle sitzung vom Test plan bekommen.
			Vector testSitzSessionVec = sitzung.getTestPlanBezogenAufBearb(bearb, session);
						
			for(int j = 0; j < testSitzSessionVec.size(); j++)
			{
				AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
				//Jetzt haben wir hier die verlinkte Tabelle innerhalb der Test Session. Es wird nochmals geprueft, ob die Test Id innerhalb der 
				//verlinkten Tabelle mit der uebergebenen ID matcht.
				if(sitzTestsession.getTestId() == testNr)
				{
					//Die erste Session wurde geliefert. Daten werden geholt.
					AmbOS_Testsession testSession = sitzTestsession.getTestsession(session);
					return testSession;
				}
			}
		}
		return null;
	}
	
	//Es liefer die erste gemachte Session der uebergebenen Sitzung, die bei der uebergebenen Test ID haben. Die Benutzer ID erlaubt die daten von TH oder Pat zu holen. 
	public AmbOS_Testsession getFirstTestSessionForTestVonSitzung(AmbOS_Session session, int testNr, int bearb, AmbOS_Sitzung sitzung)
	{					
		//es werden alle sitzung vom Test plan bekommen.
		Vector testSitzSessionVec = sitzung.getTestPlanBezogenAufBearb(bearb, session);
		for(int j = 0; j < testSitzSessionVec.size(); j++)
		{
			AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
			//Jetzt haben wir hier die verlinkte Tabelle innerhalb der Test Session. Es wird nochmals geprueft, ob die Test Id innerhalb der 
			//verlinkten Tabelle mit der uebergebenen ID matcht.
			if(sitzTestsession.getTestId() == testNr)
			{
				//Die erste Session wurde geliefert. Daten werden geholt.
				AmbOS_Testsession testSession = sitzTestsession.getTestsession(session);
				return testSession;
			}
		}		
		return null;
	}
	
	//Die Testplan Sitzungen holen
	public AmbOS_Sitzung getAlleUnsichtbareSitzung(AmbOS_Session session)
	{
		// The first invisible session is returned. If several exist, the one chosen depends on the
		// database's row order, because no ORDER BY is given.
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();		
		if(v.size() > 0)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
			return sitzung;
		}
		return null;
	}
	//Alle Testplan Sitzungen vom Typ holen
	public Vector getUnsichtbareSitzungenVomTyp(AmbOS_Session session, int typ)
	{
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J' AND SITZUNGSTYPEN_NR="+typ;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();		
		return v;
	}
	
	//Die Testplan Sitzungen vom Typ holen
	public AmbOS_Sitzung getUnsichtbareSitzungVomTyp(AmbOS_Session session, int typ)
	{
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J' AND SITZUNGSTYPEN_NR="+typ;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();		
		if(v.size() > 0)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
			return sitzung;
		}
		return null;
	}
	
	//Die Testplan Sitzungen holen
	public AmbOS_Sitzung getTestplanSitzung(AmbOS_Session session)
	{
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();		
		if(v.size() > 0)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
			return sitzung;
		}
		return null;
	}
	
	//Ist ein Test im Testplan?
	public AmbOS_Testsession getGASTestsessionAusTestplan(AmbOS_Session session, int GAS_Nr)
	{
		// Searches every invisible session for a link to the given test, using editor 1. It
		// returns the first linked test session, or null.
		AmbOS_Testsession testSession = null;
		Vector unsitbareVec = this.getUnsichtbareSitzungen(session);
		for(int i = 0; i < unsitbareVec.size(); i++)
		{
			AmbOS_Sitzung testPlanSitzung = (AmbOS_Sitzung)unsitbareVec.elementAt(i);
			if(testPlanSitzung != null)
			{
				Vector testSitzSessionVec = testPlanSitzung.getTestPlanBezogenAufBearb(1, session);
				for(int j = 0; j < testSitzSessionVec.size(); j++)
				{
					AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
					if(sts.getTestId() == GAS_Nr)
					{
						testSession = sts.getTestsession(session);
						return testSession;
					}				
				}
			}
		}	
		return null;
	}
	
	//Geben den Testplan der bezueglich eine Sitzung ID Fuer Test OS
	public Vector getTestplanFuerTestOS(long sitzId, AmbOS_Session session, int bearbeiter)
	{
		// Returns the test plan of the invisible session with the given number for the given
		// editor. If that session does not exist, it returns an empty vector.
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J' AND SITZUNGS_NR="+sitzId;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();		
		if(v.size() > 0)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
			return sitzung.getTestPlanBezogenAufBearb(bearbeiter, session);			
		}
		return new Vector();
	}
	
	//Geben alle unsichtbaren Sitzungen
	public Vector getUnsichtbareSitzungen(AmbOS_Session session)
	{
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();		
		return v;
	}
	
	//Gibt es mehre Testplaene
	public boolean gibtEsMehrereTPlaene(AmbOS_Session session)
	{
		// Looks only at the first invisible session. It returns true when that session has test
		// plan entries for both editor 1 and editor 2.
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();		
		if(v.size() > 0)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
			Vector testplan1 = sitzung.getTestPlanBezogenAufBearb(1, session);
			Vector testplan2 = sitzung.getTestPlanBezogenAufBearb(2, session);
			if(testplan1.size() > 0 && testplan2.size() > 0)
			{
				return true;
			}		
		}
		return false;
	}
	
	//Erzeugt die Sitzungen des Ablaufplans aus dem Ablaufplanprototyp und verknuepft den Patienten mit dem Ablaufplanprototyp.
	//Die Sitzungen werden ab dem Ablaufplandatum bzw. nach der letzten vorhandenen Sitzung taeglich angelegt.
	public boolean createAblaufplan(AmbOS_Session session, AmbOS_Ablaufplanprototyp ablaufplanprototyp, Vector diagnosenNrVec)
	{
		//Erstelle die Verknuefung zwischen Patient und Ablaufplanprototyp
		this.speichereProjCombNr(session, ablaufplanprototyp.getID());
		
		//Startdatum ist das Datum fuer den Ablaufplan
		Calendar calenderDate = Calendar.getInstance();	
		// The start date is the plan date. Each loop pass below first adds one day, so the first
		// new session falls on the day after the start.
		calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
		
		AmbOS_Sitzung sitzung = null;					
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		//Gibt es bereits Sitzungen ab diesem Datum, so wird nach der letzten Sitzung begonnen.		
		Date maxDate = (Date)ds.getMaxValueObject("SITZUNGEN", "SITZUNGS_DATUM", session, this.initWhereCmd());
		// If this client already has sessions on or after the plan date, numbering continues after
		// the last one. For example, with plan date the 10th and the last session on the 15th, the
		// calendar moves to the 16th and the first new session is created on the 17th.
		if(maxDate != null && (maxDate.compareTo(calenderDate.getTime())==0 ||maxDate.after(calenderDate.getTime())))
		{						
			calenderDate.setTime(maxDate);
			calenderDate.add( Calendar.DATE, 1);
		}
		Long sitzNr = new Long(0);
		Integer sitzTypNr = new Integer(0);
		int i = 0;
		//Ablaufplan des Prototyps, sortiert nach den Schluesseln
		Hashtable ablaufplan = ablaufplanprototyp.getAblaufplan(session);
		// Sorting the keys fixes the order in which the prototype's session types are scheduled,
		// one day apart.
		Vector v = new Vector(ablaufplan.keySet());
		Collections.sort(v);		
		Iterator it = v.iterator();		
		Vector sqlCommads = new Vector();
		while(it.hasNext())
		{
			i++;
			calenderDate.add( Calendar.DATE, 1);			
			
			// Each new session gets its own number from the sessions sequence before it is built.
			sitzNr = ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
			sitzTypNr = (Integer)ablaufplan.get(it.next());			
			AmbOS_Sitzungstyp sitzTyp = session.smallTableDict.getSitzTypMitNr(sitzTypNr);
			//Die Testplan Sitzung vom selben Sitzungstyp
			AmbOS_Sitzung unsichtbareSitzung = this.getUnsichtbareSitzungVomTyp(session, sitzTypNr);
			sitzung = new AmbOS_Sitzung();		
			sitzung.setDatum(calenderDate.getTime());						
			sitzung.setKlient_nr(this.patient_nr);			
			sitzung.setSitzungs_nr(sitzNr);
			sitzung.setSitzungstyp_nr(sitzTypNr);
			sitzung.setAblaufplanPT_ID(ablaufplanprototyp.getID());
			//Platzhalter, damit dort was gespeichert werden kann
			sitzung.setMerkmal("-");
			//Im aktiven IV-Projekt wird die Projekt ID des Instituts uebernommen
			if(session.istAktivInIVProjekt() && !session.getInstitutObjekt().getIvProjekID().equals(""))
			{
				sitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
			}
			//Ist der Patient Bearbeiter dieses Sitzungstyps?
			if(sitzTyp.istPatBearbeiter())
			{				
				sitzung.setBearbeiter_Pat("J");
			}
			else
			{
				//keine Bearbeitung durch den Pat.
				sitzung.setBearbeiter_Pat("N");
			}
			sqlCommads.add(sitzung.getInsertCmd(session));
            // Returns false at the first failed insert. Sessions inserted before that stay in the
            // database, and ABLAUFPLAN_VORHANDEN is not set.
            if(!ds.executeCommand(sitzung.getInsertCmd(session), session))
            {
            	return false;
            }
            //Die IV-Projekt ID der Sitzung speichern
            sitzung.speicherIvProjekID(session);
            //Bei ZPT Instituten wird der Testplan der Sitzung angelegt
            if(session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
			{				
				if(!sitzung.speicherTestplan(session, null, unsichtbareSitzung, ablaufplanprototyp.getID(), diagnosenNrVec))
				{
					return false;
				}
			}			
	
		}
		//nur wenn ueberall positiv, dann mache eintrag der Ablaufplan_vorhanden
		String update = "UPDATE " + "KLIENT" + " SET ABLAUFPLAN_VORHANDEN='J' WHERE KLIENT_NR=" + this.getPatient_nr();
		ds.executeCommand(update, session);
		
		return true;
	}
	
	//Erzeugt den Ablaufplan ueber mehrere Ablaufplanprototypen
	public boolean createAblaufplanUeberMehrerePT(AmbOS_Session session, Vector ablaufplanprototypVec, Vector diagnosenNrVec, int projektId)
	{
		//Startdatum ist das Datum fuer den Ablaufplan
		Calendar calenderDate = Calendar.getInstance();	
		// Schedules the sessions of several prototypes one after another, ten days apart, and sets
		// ABLAUFPLAN_VORHANDEN at the end. The calendar carries on across prototypes instead of
		// restarting.
		calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
		
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		//Gibt es bereits Sitzungen ab diesem Datum, so wird vom Datum der letzten Sitzung ausgegangen.		
		Date maxDate = (Date)ds.getMaxValueObject("SITZUNGEN", "SITZUNGS_DATUM", session, this.initWhereCmd());
		// Unlike createAblaufplan, the calendar moves onto the date of the last existing session
		// without adding a day, so the first new session lands ten days after it.
		if(maxDate != null && (maxDate.compareTo(calenderDate.getTime())==0 || maxDate.after(calenderDate.getTime())))
		{						
			calenderDate.setTime(maxDate);
		}
		Long sitzNr = new Long(0);
		Integer sitzTypNr = new Integer(0);
		AmbOS_Sitzungstyp sitzTyp = null;
		
		int i = 0;
		int pt = 0;
		//Die einzelnen Ablaufplanprototypen sind uebergebenen
		while (pt < ablaufplanprototypVec.size())
		{
			AmbOS_Ablaufplanprototyp abPT = (AmbOS_Ablaufplanprototyp)ablaufplanprototypVec.elementAt(pt);
			//Die Verbindungsnummer aus der Projekt Combi
			this.setProjCombNr(abPT.getID());
			Hashtable ablaufplan;
			ablaufplan = abPT.getAblaufplan(session);				
			//Die Ablaufplankeys sind Reinfolgenummer
			Vector v = new Vector(ablaufplan.keySet());
			Collections.sort(v);
			Iterator it = v.iterator();
			// The order number i restarts at 1 for each prototype.
			i = 0;
			while(it.hasNext())
			{
				i++;
				//Abstand von zehn Tagen zwischen den Sitzungen
				calenderDate.add( Calendar.DATE, 10);
				
				sitzNr = ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
				sitzTypNr = (Integer)ablaufplan.get(it.next());
				// The data source variable is replaced here by a query on the session types. The
				// final UPDATE then runs on whichever data source was assigned last.
				ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", "SITZUNGSTYPEN_NR="+sitzTypNr, "");
				Vector vec = ds.getObjectArray();
				if(vec.size()>0)
				{
					sitzTyp = (AmbOS_Sitzungstyp)vec.elementAt(0);					
					// Die Sitzung liegt auf Ablaufplandatum + 1 + no, also auf dem Kalenderdatum
					int no = (int) TherOS_Format.getDateDiffInDays(TherOS_Format.getDateForAblaufPlan(), calenderDate.getTime()) - 1;
					this.insertNewSitzungMitTestErgebnisse(sitzTyp, null, no, session);
				}									
			}
			pt++;	
		}
		
		String update = "UPDATE " + "KLIENT" + " SET ABLAUFPLAN_VORHANDEN='J' WHERE KLIENT_NR=" + this.getPatient_nr();
		ds.executeCommand(update, session);
		
		return true;
	}

    /**
     * Inserts one new session of the given type, with a test plan built from projCombNr and the
     * diagnoses of the latest session. When the old session has already taken place, its completed
     * tests are moved to the new session.
     */
    public void insertNewSitzungMitTestErgebnisse(AmbOS_Sitzungstyp sitzTyp,
            AmbOS_Sitzung alteSitzung, int no, AmbOS_Session session) {
        Calendar calenderDate = Calendar.getInstance();
        AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();
        neuSitzung.setKlient_nr(getPatient_nr());
        neuSitzung.setSitzungstyp_nr(sitzTyp.getSitzTypNr());
        neuSitzung.setTherapeut_nr(getTherapeut_nr());
        neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
        if (sitzTyp.istPatBearbeiter()) {
            neuSitzung.setBearbeiter_Pat("J");
        } else {
            neuSitzung.setBearbeiter_Pat("N");
        }
        neuSitzung.setMerkmal("-");
        // A held old session passes on its date. Otherwise the date is plan date plus 1 plus no,
        // so no = 0 gives the day after the plan date.
        if (alteSitzung != null && alteSitzung.isStattGefunden()) {
            neuSitzung.setDatum(alteSitzung.getDatum());
        } else {
            Date date = TherOS_Format.getDateForAblaufPlan();
            calenderDate.setTime(date);
            calenderDate.add(Calendar.DATE, (1+no));
            neuSitzung.setDatum(calenderDate.getTime());
        }
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        Long sitzId = ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
        neuSitzung.setSitzungs_nr(sitzId);
        ds.executeCommand(neuSitzung.getInsertCmd(session), session);
        neuSitzung.speicherTestplan(session, null, null, getProjCombNr(),
                getDiagnosenVonLetztenSitzungVec(session));
        // For each completed test of the old session, the new session's link for the same test is
        // deleted, and the old link is reinserted under the new session number, so the answered
        // test session is attached to the new session.
        if (alteSitzung != null && alteSitzung.isStattGefunden()) {
            Vector testPlanVomAlteSitzung = alteSitzung.getTestplan();
            Vector testPlanVomNeuSitzung = neuSitzung.getTestplan();
            int size = testPlanVomAlteSitzung.size();
            for (int i = 0; i < size; i++) {
                AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) testPlanVomAlteSitzung.elementAt(i);
                if (sts.istTestCompleted(session)) {
                    int sizeNewPlan = testPlanVomNeuSitzung.size();
                    for (int j = 0; j < sizeNewPlan; j++) {
                        AmbOS_Sitzung_Testsession stsNew = (AmbOS_Sitzung_Testsession) testPlanVomNeuSitzung.elementAt(j);
                        if (sts.getTestId() == stsNew.getTestId()) {
                            ds.executeCommand(stsNew.getDeleteCmd(), session);
                            sts.setSitzungs_nr(stsNew.getSitzungs_nr());
                            ds.executeCommand(sts.getInsertCmd(), session);
                        }
                    }
                }
            }
        }
    }

    /**
     * Past sessions, newest first. getLetzteStattGefundeneSitzung takes the first element of this
     * list.
     */
    public Vector getStattGefundeneSitzungen(AmbOS_Session session) {
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM<"+
                TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    public Vector getStattGefundeneSitzungenAufsteigend(AmbOS_Session session) {
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM<"+
                TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    /**
     * The date strings are inserted without quotes, so callers pass them in the literal form the
     * database expects. Both bounds are inclusive.
     */
    public Vector getStattGefundeneSitzungenVonBis(AmbOS_Session session,
            String dateVonStr, String dateBisStr) {
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>="+dateVonStr
                +" AND SITZUNGS_DATUM<="+dateBisStr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }



    public AmbOS_Sitzung getLetzteStattGefundeneSitzung(AmbOS_Session session){
        Vector sitzungen =getStattGefundeneSitzungen(session);
        if(sitzungen.size() > 0){
            return (AmbOS_Sitzung)sitzungen.elementAt(0);
        }
        return null;
    }


/**
     * Get statgefundene Einzeltherapie Sitzungen von bis Datum
     *
     * @param session
     * @param dateVonStr
     * @param dateBisStr
     */
    public Vector getStattGefundeneETSitzunenVonBisNew(AmbOS_Session session,
            String dateVonStr, String dateBisStr) {
        // Here the date strings are inserted unquoted. The ...MitNrString, ...FuerAbrechnung,
        // ...VonTypen and ...ForRechnung variants wrap them in quotes themselves, so the two
        // groups expect differently formatted arguments.
        Vector sitzungen = new Vector();
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>="+dateVonStr
                +" AND SITZUNGS_DATUM<="+dateBisStr;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        int size = sitzungenVec.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }
        return sitzungen;
    }


    /**
     * Get statgefundene Einzeltherapie Sitzungen bis Datum
     *
     * @param session
     * @param dateBisStr
     */
    public Vector getStattGefundeneETSitzunenBis(AmbOS_Session session,
            String dateBisStr) {
         // Single-therapy sessions on or before the given date, whether past or future relative to
         // the plan date.
         Vector sitzungen = new Vector();
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM<="+dateBisStr;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        int size = sitzungenVec.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }
        return sitzungen;
    }


    public Vector getStattGefundeneETSitzunenVon(AmbOS_Session session,
            String dateVonStr) {
         // Single-therapy sessions from the given date, inclusive, up to the day before the plan
         // date.
         Vector sitzungen = new Vector();
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>="+dateVonStr
                +" AND SITZUNGS_DATUM<"+
                TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        int size = sitzungenVec.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }
        return sitzungen;
    }

    /**
     * 
     * Get Anzahl der Sitzungen fue einen Abrechnungsziffer für ein Quatal
     *
     * @param session
     * @param quartalInput
     * @param abrechnungsZffer
     */
    public int getAnzahlSitzunenFueQuatalFuerAbrechnungsZiffer(AmbOS_Session session,
            String quartalInput, String abrechnungsZffer) {
        // The quarter string is the quarter digit followed by the year. For example, "32023" gives
        // quarter 3 of 2023, which is 1 July to 30 September. On a parse failure the year becomes
        // 0 and no month is set.
        int quartalIn = 0;
        int quartal = 0;
        int year = 0;
        try {
            quartalIn = Integer.parseInt(quartalInput);
            quartal = Integer.parseInt(quartalInput.substring(0, 1));
            year = Integer.parseInt(quartalInput.substring(1));
        } catch (Exception ex) {
            if (AmbOS_Session.ISDEBUG) {
                System.out.println(ex.getMessage());
            }
        }
        Calendar currentDate = Calendar.getInstance();
        // The day is set to 1 before the month changes, so moving from a day-31 date into a
        // shorter month cannot roll over into the next month.
        currentDate.set(Calendar.DATE, 1);
        currentDate.set(Calendar.YEAR, year);
        if (quartal == 1) {
            currentDate.set(Calendar.MONTH, Calendar.JANUARY);
        } else if (quartal == 2) {
            currentDate.set(Calendar.MONTH, Calendar.APRIL);

        } else if (quartal == 3) {
            currentDate.set(Calendar.MONTH, Calendar.JULY);

        } else if (quartal == 4) {
            currentDate.set(Calendar.MONTH, Calendar.OCTOBER);

        }
        Date vonIn = currentDate.getTime();
        Date von = TherOS_Format.setTimeOnZero(vonIn);
        // Moving two months forward and taking the actual maximum gives the quarter's last day.
        // For example, July plus 2 is September, whose maximum is 30.
        currentDate.add(Calendar.MONTH, 2);
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
        currentDate.set(Calendar.DATE, maxNoOfDay);
        Date bisIn = currentDate.getTime();
        Date bis = TherOS_Format.setTimeOnZero(bisIn);
        String dateVonStr = TherOS_Format.dateTostringToYYYYMMDDForDB(von);
        String dateBisStr = TherOS_Format.dateTostringToYYYYMMDDForDB(bis);
        int quartalSitzAnzahl = 0;
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>="+dateVonStr
                +" AND SITZUNGS_DATUM<="+dateBisStr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        int size = sitzungenVec.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            // Counts multipliers rather than sessions, so a double session under the given billing
            // code adds 2.
            if (sitzTyp.istVomAbrechnugsZiffer(abrechnungsZffer)) {
                quartalSitzAnzahl += mySitzung.getMultiplikator(session);
            }
        }
        return quartalSitzAnzahl;
    }

    /**
     * Sitzungen FÜR EINE SPEZIFIC TYPEN
     *
     * @param session
     * @param dateVonStr
     * @param dateBisStr
     * @param sitzTypenNr
     */
    public Vector getStattGefundeneSitzunenVonBisMitNrString(
            AmbOS_Session session, String dateVonStr, String dateBisStr,
            String sitzTypenNr) {
        // sitzTypenNr is appended as a complete SQL condition after AND, not as a list of numbers.
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>='"+dateVonStr
                +"' AND SITZUNGS_DATUM<='"+dateBisStr+"' AND "+sitzTypenNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }


    /**
     * Get stattgefundene Einzeltherapie Sitzungen
     *
     * @param session
     */
    public Vector getStattGefundeneETSitzunen(AmbOS_Session session) {
        Vector sitzungen = new Vector();
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM<"+
                TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        int size = sitzungenVec.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp != null && sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }
        return sitzungen;
    }


    /**
     * Get statgefundeneSitzunen bezhuelt von Patient selbst
     *
     * @param session
     */
    public Vector getStattGefundeneSitzunenPatBezBewill(AmbOS_Session session) {
        // Reads the ablaufplan field, not the database, so getAblaufplan must have loaded it
        // first. A held session counts once, under the first patient approval whose billing code
        // matches, and probatory sessions are skipped.
        Vector bewilVec = getPatientenBewilligungen();
        Vector sitzungen = new Vector();
        int size = ablaufplan.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
            if (mySitzung.isStattGefunden()) {
                AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
                // Look if Sitzung in der Bewilligung ist
                int size1 = bewilVec.size();
                for (int k = 0; k < size1; k++) {
                    AmbOS_Patient_Bewilligung bewi = (AmbOS_Patient_Bewilligung) bewilVec.elementAt(k);
                    if (sitzTyp != null && sitzTyp.istVomAbrechnugsZiffer(bewi.getBewill_ziffer(session))) {
                        // pruefe ob diese Sitzung Probatorisch ist
                        // wenn ja dann nicht adden
                        if (!mySitzung.istProbatorisch(session)) {
                            sitzungen.add(mySitzung);
                        }
                        break;
                    }
                }
            }
        }
        return sitzungen;
    }


    /**
     * Get stattgefundeneSitzunen bezahlt vmon Bezugsperson
     *
     * @param session
     */
    public Vector getStattGefundeneSitzunenBezugspersonezBewill(AmbOS_Session session) {
        // Same walk as the patient variant, but against the Bezugsperson approvals.
        Vector bewilVec = getBezugspersonBewilligungen(session);
        Vector sitzungen = new Vector();
        int size = ablaufplan.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
            if (mySitzung.isStattGefunden()) {
                AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
                // Look if Sitzung in der Bewilligung ist
                int size1 = bewilVec.size();
                for (int k = 0; k < size1; k++) {
                    AmbOS_Patient_Bewilligung bewi = (AmbOS_Patient_Bewilligung) bewilVec.elementAt(k);
                    if (sitzTyp.istVomAbrechnugsZiffer(bewi.getBewill_ziffer(session))) {
                        // pruefe ob diese Sitzung Probatorisch ist
                        // wenn ja dann nicht adden
                        if (!mySitzung.istProbatorisch(session)) {
                            sitzungen.add(mySitzung);
                        }
                        break;
                    }
                }
            }
        }
        return sitzungen;
    }


    /**
     * 
     * Get Abbrechen Bar stattgefundene Sitzungen
     *
     * @param session
     * @param dateVonStr
     * @param dateBisStr
     */
    public Vector getStattGefundeneSitzunenVonBisFuerAbrechnung(AmbOS_Session session,
            String dateVonStr, String dateBisStr) {
        // Takes the sessions in the quoted date range and keeps those whose istAbbrechenBar check
        // is true.
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>='"+dateVonStr
                +"' AND SITZUNGS_DATUM<='"+dateBisStr+"'";
        Vector abbrechenBareSitzungen = new Vector();
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        int size = sitzungenVec.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            if (sitzung.istAbbrechenBar(session)) {
                abbrechenBareSitzungen.add(sitzung);
            }
        }
        return abbrechenBareSitzungen;
    }


    /**
     * Get Sitzungen für die gesendets Typen
     *
     * @param session
     * @param dateVonStr
     * @param dateBisStr
     * @param typen
     */
    public Vector getStattGefundeneSitzunenVonBisVonTypen(AmbOS_Session session,
            String dateVonStr, String dateBisStr, String typen) {

        // typen is appended directly after IN with no space, so it must arrive as a parenthesised
        // list such as "(3,5)".
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>='"+dateVonStr
                +"' AND SITZUNGS_DATUM<='"+dateBisStr
                +"' AND SITZUNGSTYPEN_NR IN"+typen;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        return sitzungenVec;
    }


    /**
     * Get noch nicht abgerechnete Sitzungen von bis Datum für Rechnung
     *
     * @param session
     * @param dateVonStr
     * @param dateBisStr
     */
    public Vector getStattGefundeneSitzunenVonBisForRechnung(AmbOS_Session session,
            String dateVonStr, String dateBisStr) {

        // RECH_ID=0 selects the sessions that are not yet linked to an invoice.
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>='"+dateVonStr
                +"' AND SITZUNGS_DATUM<='"+dateBisStr
                +"' AND RECH_ID=0";
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        return sitzungenVec;
    }


    /**
     * Get stattgefundene Sitzungen von Typen
     *
     * @param session
     * @param typen
     */
    public Vector getStattGefundeneSitzunenVonTypen(AmbOS_Session session,
          String typen) {
        String sqlWhere = initWhereCmd()+
                "  AND SITZUNGSTYPEN_NR IN"+typen;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        return sitzungenVec;
    }


    /**
     * Get Datum der letzten Supervision Sitzung als String
     *
     * @param session
     */
    public String getLetSupSitzungDatumStr(AmbOS_Session session) {
        // Latest past supervision date, formatted for display. The supervision type list comes
        // from the session as a ready IN list.
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        String sqlWhere = initWhereCmd();
        sqlWhere = sqlWhere + " AND sitzungs_datum<"+
                TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan());
        sqlWhere = sqlWhere+" AND SITZUNGSTYPEN_NR IN "+session.getSupSitzungenIdAlsString();
        Date letzteSupSitzDatum = (Date) ds.getMaxValueObject(
                "SITZUNGEN",
                "SITZUNGS_DATUM", session,
                sqlWhere);
        return TherOS_Format.dateTostringToDDMMYYYYToShow(letzteSupSitzDatum);
    }


     /**
     * get Datum der letzten Supervision Sitzung
     *
     * @param session
     */
    public Date getLetSupSitzungDatum(AmbOS_Session session) {
        String sqlWhere = initWhereCmd();
        sqlWhere = sqlWhere + " AND sitzungs_datum<"+
                TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan());
        sqlWhere = sqlWhere+" AND SITZUNGSTYPEN_NR  IN "+session.getSupSitzungenIdAlsString();
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        Date date = ds.getMaxDateObject("SITZUNGEN",
                                      "SITZUNGS_DATUM",session,
                                      sqlWhere);
        return date;
    }

    //--------------------------------------------------------------------------
    // Anzahl der ET-Sitzungen seit der letzten Sup-Sitzung

    public Integer getAnzahlETseitletzteSupSitzung(AmbOS_Session session) {

        // Counts single-therapy sessions from the day of the last past supervision session,
        // inclusive, up to the plan date, leaving out the supervision types themselves.
        Vector<AmbOS_Sitzung> sitzungen = new Vector<AmbOS_Sitzung>();
        AmbOS_DataSource ds = new AmbOS_DataSource(session);

        String supSitzungen = "";


        String sqlWhere = initWhereCmd() + " AND sitzungs_datum<" + TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan());
        sqlWhere += " AND SITZUNGSTYPEN_NR IN " + session.getSupSitzungenIdAlsString();

        java.util.Date letzteSupSitzDatum = (java.util.Date) ds.getMaxValueObject(
                "SITZUNGEN",
                "SITZUNGS_DATUM",
                session,
                sqlWhere);

        // The second query starts at the supervision date found above. Because of >=,
        // non-supervision sessions on that same day are counted.
        String sqlWhereNew = initWhereCmd() + " AND sitzungs_datum>=" + TherOS_Format.dateTostringToYYYYMMDDForDB(letzteSupSitzDatum);
        sqlWhereNew += " AND sitzungs_datum<" + TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan());
        sqlWhereNew += " AND SITZUNGSTYPEN_NR NOT IN " + session.getSupSitzungenIdAlsString();

        ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhereNew, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");

        Vector sitzungenVec = ds.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            // Sitzungstyp ermitteln
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp != null && sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }
        return new Integer(sitzungen.size());
    }


    //----------------------------------------------------------------------
    // nicht stattgefundene ET-Sitzungen GEPLANT UND UNGEPLANT (AUSGENOMMEN
    // Ablaufplan)

    public Vector getNichtStattGefundeneETSitzungen(AmbOS_Session session) {

        // Future visible sessions from the plan date on, without supervision types, filtered down
        // to single-therapy types.
        Vector sitzungen = new Vector();

        String sqlWhere = initWhereCmd() + " AND sitzungs_datum>=" + TherOS_Format.getDateForAblaufPlanString();
        sqlWhere += " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        sqlWhere += " AND SITZUNGSTYPEN_NR NOT  IN " + session.getSupSitzungenIdAlsString();
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");

        Vector sitzungenVec = myDataSource.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            // Sitzungstyp ermitteln
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }

        return sitzungen;
    }

    //--------------------------------------------------------------------------
    // alle offenen Sitzungen
    // enthält auch Proba-Termine
    public Vector getAlleOffeneSitzungen(AmbOS_Session session) {
        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM>=" + TherOS_Format.getDateForAblaufPlanString();
        sqlWhere += " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //--------------------------------------------------------------------------
    // alle offenen Sitzungen bis zur gegebenen Sitzung

    public Vector getAlleOffeneSitzungenSitzung(AmbOS_Session session, AmbOS_Sitzung s) {
        // Visible sessions from the plan date up to and including the given session's date.
        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM>=" + TherOS_Format.getDateForAblaufPlanString()
                + " AND SITZUNGS_DATUM<=" + TherOS_Format.dateTostringToYYYYMMDDForDB(s.getDatum());
        sqlWhere += " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //--------------------------------------------------------------------------
    // alle offene ET-Sitzungen

    public Vector getAlleETOffeneSitzungen(AmbOS_Session session) {

        Vector sitzungen = new Vector();

        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM>="
                + TherOS_Format.getDateForAblaufPlanString();
        sqlWhere += " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";

        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            // Sitzungstyp ermitteln
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }
        return sitzungen;
    }

    //----------------------------------------------------------------------
    // offene Sitzungen gewisser Typ

    public Vector getOffeneSitzungenVomTyp(int sitzTypId, AmbOS_Session session) {
        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM>=" + TherOS_Format.getDateForAblaufPlanString();
        // Only NULL or 'N' count as visible here. An empty flag is excluded, unlike in the other
        // visibility filters in this class.
        sqlWhere += " AND SITZUNGSTYPEN_NR=" + sitzTypId + " AND (UNSICHTBAR IS NULL OR UNSICHTBAR='N')";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //--------------------------------------------------------------------------
    // alle Sitzungen gewisser Typ

    public Vector getAlleSitzungenVomTyp(int sitzTypId, AmbOS_Session session) {
        String sqlWhere = initWhereCmd() + " AND SITZUNGSTYPEN_NR=" + sitzTypId;
        sqlWhere += " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //---------------------------------------------------------------------
    // alle Sitzungen gewisser Typ ab gegebenem Datum

    public Vector getAlleSitzungenVomTypAbDatum(int sitzTypId, AmbOS_Session session,
            java.util.Date datumAb) {
        String sqlWhere = initWhereCmd() + " AND sitzungs_datum>=" + TherOS_Format.dateTostringToYYYYMMDDForDB(datumAb);
        sqlWhere += " AND SITZUNGSTYPEN_NR=" + sitzTypId;
        sqlWhere += " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //--------------------------------------------------------------------------
    // alle Sitzungen ab Datum

    public Vector getAlleSitzungenAbDatum(AmbOS_Session session, java.util.Date datumAb) {
        // Sessions from the given date, inclusive, up to the day before the plan date, including
        // invisible ones.
        String sqlWhere = initWhereCmd() + " AND sitzungs_datum>="
                + TherOS_Format.dateTostringToYYYYMMDDForDB(datumAb)
                + " AND sitzungs_datum<" + TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan());
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //--------------------------------------------------------------------------
    // alle Sitzungen ab Datum und gewissen Typen (auch unsichtbare)

    public Vector getAlleSitzungenAbDatumVomTypen(AmbOS_Session session,
            java.util.Date datumAb, String typenNr) {
        // typenNr is a bare comma list, and the parentheses are added here. Invisible sessions are
        // included.
        String sqlWhere = initWhereCmd() + " AND sitzungs_datum>="
                + TherOS_Format.dateTostringToYYYYMMDDForDB(datumAb)
                + " AND sitzungs_datum<" + TherOS_Format.getDateForAblaufPlanString();
        sqlWhere += " AND SITZUNGSTYPEN_NR IN (" + typenNr + ")";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //--------------------------------------------------------------------------
    // nur stattgefundene Sitzungen vom gewissen Typen

    public Vector getAlleStattGefSitzungenVomTypen(AmbOS_Session session, String typenNr) {
        // Past sessions of the listed types, newest first.
        String sqlWhere
                = initWhereCmd()
                + " AND SITZUNGS_DATUM<"
                + TherOS_Format.getDateForAblaufPlanString();
        sqlWhere = sqlWhere + " AND SITZUNGSTYPEN_NR IN (" + typenNr + ")";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
        Vector v = ds.getObjectArray();
        return v;
    }

    //---------------------------------------------------------------------
    // Rechnung erstellt?

    public boolean isRechnungErstellt(AmbOS_Session session,
            String dateVonStr, String dateBisStr) {
        // Both dates are quoted and have their quotes doubled. The method returns true when at
        // least one invoice of this client falls in the range.
        String sqlWhere = "DATUM>='" + quoteLiteral(dateVonStr) + "'"
                + " AND DATUM<='" + quoteLiteral(dateBisStr) + "'"
                + " AND KLIENT_NR=" + patient_nr;
        if (AmbOS_Session.ISDEBUG) {
            System.out.println(sqlWhere);
        }

        AmbOS_DataSource myDataSource
                = new AmbOS_DataSource(session, "ZPT_RECHNUNG", "*", sqlWhere, "order by DATUM");

        Vector rechnungenVec = myDataSource.getObjectArray();
        if (rechnungenVec.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Doubles single quotes for use inside a quoted literal. It returns null for null, which
     * concatenates as the text null.
     */
    private static String quoteLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    //--------------------------------------------------------------------------
    // Rechnungen loeschen

    public boolean deleteRechnungen(AmbOS_Session session) {
        String sqlWhere = "DELETE FROM ZPT_RECHNUNG WHERE KLIENT_NR=" + patient_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        return ds.executeCommand(sqlWhere, session);
    }

    //-------------------------------------------------------------------------
    // Datum der letzten Sitzung dieses Patienten (alle Sitzungstypen)

    public java.util.Date getLetzteTherapieDatum(AmbOS_Session session) {
        // Highest date of any past session of this client, or whatever getMaxValueObject returns
        // when there is none.
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        String sqlWhere = initWhereCmd() + " AND sitzungs_datum<" + TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan());

        java.util.Date letzteTherapieDatum = (java.util.Date) ds.getMaxValueObject("SITZUNGEN", "SITZUNGS_DATUM", session, sqlWhere);
        return letzteTherapieDatum;
    }

    //-------------------------------------------------------------------------
    // Datum der letzten ET-Therapie

    public java.util.Date getLetzteETTherapieDatum(AmbOS_Session session) {

        // Walks the past sessions in ascending order and keeps the last single-therapy one, which
        // is therefore the latest. It returns its date, or null.
        AmbOS_Sitzung letzteSitzung = null;
        Vector sitzungen = new Vector();

        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();

        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            // Sitzungstyp ermitteln
            if (mySitzung.istEinzelTherapieTyp(session)) {
                sitzungen.add(mySitzung);
                letzteSitzung = mySitzung;
            }
        }
        if (letzteSitzung != null) {
            return letzteSitzung.getDatum();
        } else {
            return null;
        }
    }

    /*
     || letzte ET-Sitzung
     */
    
    public AmbOS_Sitzung getLetzteETTherapieSitzung(AmbOS_Session session) {

        AmbOS_Sitzung letzteSitzung = null;
        Vector sitzungen = new Vector();

        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();

        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            // Sitzungstyp ermitteln
            if (mySitzung.istEinzelTherapieTyp(session)) {
                sitzungen.add(mySitzung);
                letzteSitzung = mySitzung;
            }
        }
        if (letzteSitzung != null) {
            return letzteSitzung;
        } else {
            return null;
        }
    }
    
    /*
     || letzte Sitzung mit Diagnostik
     */
    
    public AmbOS_Sitzung getLetzteDuSitzung(AmbOS_Session session) {

        AmbOS_Sitzung letzteSitzung = null;
        Vector sitzungen = new Vector();

        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();

        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            // Sitzungstyp ermitteln
            if (mySitzung.istDiagnostikTermin(session)) {
                sitzungen.add(mySitzung);
                letzteSitzung = mySitzung;
            }
        }
        if (letzteSitzung != null) {
            return letzteSitzung;
        } else {
            return null;
        }
    }
   
    /*
     || letzte Sitzung mit Probatorik
     */
    
    public AmbOS_Sitzung getLetzteProbaSitzung(AmbOS_Session session) {

        // Institutes whose name starts with ZPT additionally require PROBATORISCH='J'. Others
        // accept every session of the probatory types. The last row of the ascending list is the
        // latest.
        AmbOS_Sitzung letzteSitzung = null;
        Vector sitzungen = new Vector();
        
        String sqlWhere = "";
        if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
            sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString() 
                        + " AND PROBATORISCH='J' AND SITZUNGSTYPEN_NR IN(" + AmbOS_Session.probaTypenStr + ")";            
        } else {
            sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString()
                    + " AND SITZUNGSTYPEN_NR IN(" + AmbOS_Session.probaTypenStr + ")";            
        }

        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            sitzungen.add(mySitzung);
            letzteSitzung = mySitzung;
        }
        if (letzteSitzung != null) {
            return letzteSitzung;
        } else {
            return null;
        }
    } 

    /*
     || letzte Sitzung gewisser Typ
     */

    public AmbOS_Sitzung getLetzteSitzung(AmbOS_Session session, int sitzTyp) {
        // Includes future and invisible sessions, so the newest session of the type may lie after
        // the plan date.
        String sqlWhere = initWhereCmd() + " AND SITZUNGSTYPEN_NR=" + sitzTyp;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
        Vector sitzungenVec = ds.getObjectArray();
        if (sitzungenVec.size() > 0) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(0);
            return sitzung;
        } else {
            return null;
        }
    }

    //--------------------------------------------------------------------------
    // letzte stattgefundene Sitzung gewisser Typen

    public AmbOS_Sitzung getLetztestattGefSitzungVomTypen(AmbOS_Session session, String typenNr) {
        String sqlWhere = initWhereCmd() + " AND SITZUNGSTYPEN_NR IN (" + typenNr + ")"
                + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
        Vector sitzungenVec = ds.getObjectArray();
        if (sitzungenVec.size() > 0) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(0);
            return sitzung;
        } else {
            return null;
        }
    }

    //--------------------------------------------------------------------------
    // letzte Sitzung (absolut)

    public AmbOS_Sitzung getLetzteSitzung(AmbOS_Session session) {
        // Newest visible session of any type, which may lie in the future.
        String sqlWhere = initWhereCmd() + " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
        Vector sitzungenVec = ds.getObjectArray();
        if (sitzungenVec.size() > 0) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(0);
            return sitzung;
        } else {
            return null;
        }
    }

	/**
	 * Keeps the visible sessions whose type reports isBearbeiter(1).
	 */
	public Vector getSitzungenToShowToPatient(AmbOS_Session session) {
		Vector patSitzungen = new Vector();
		String sqlWhere = this.initWhereCmd()+" AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		Vector alleSitzungenVec = ds.getObjectArray();

		for (int i=0; i<alleSitzungenVec.size();i++){
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) alleSitzungenVec.elementAt(i);
			AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
			if (sitzTyp.isBearbeiter(1))
				patSitzungen.add(sitzung);
		}
		return patSitzungen;
	}


	public Vector getNichtStattgefSitzungenToShowToPatient(AmbOS_Session session) {
		Vector sitzungenVec = new Vector();
		String sqlWhere = this.initWhereCmd()+" AND SITZUNGS_DATUM>="+
				TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan())+
				" AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "SITZUNGEN", "*",sqlWhere,"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		Vector alleSitzungenVec = myDataSource.getObjectArray();

		for (int i=0; i<alleSitzungenVec.size(); i++){
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) alleSitzungenVec.elementAt(i);
			if (sitzung.isBearbeiter(session))
				sitzungenVec.add(sitzung);
		}
		return sitzungenVec;
	}

	/**
	 * Collects sessions strictly after the given session's date whose type includes role 1.
	 * Collection stops at the first single-therapy session or once two sessions are collected. For
	 * example, a role-1 group session followed by a role-1 single session returns both.
	 */
	public Vector getSitzungenFolgtVonSitzung(AmbOS_Session session, AmbOS_Sitzung sitzungFolgtVon) {
		Vector rollenId =null;
		Vector sitzungenVec = new Vector();

		String sqlWhere = this.initWhereCmd();
		sqlWhere += " AND sitzungs_datum>"+TherOS_Format.dateTostringToYYYYMMDDForDB(sitzungFolgtVon.getDatum());
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		Vector alleSitzungenVec = myDataSource.getObjectArray();

		for (int i=0; i<alleSitzungenVec.size(); i++){
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) alleSitzungenVec.elementAt(i);
			AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
			rollenId = sitzTyp.getRollenIds();

			if (rollenId != null && rollenId.contains(new Integer(1))){
				sitzungenVec.add(sitzung);
				if (sitzTyp.istEinzelTherapieTyp() || sitzungenVec.size()==2) //endet bei einer Einzeltherapie oder nach 2 Sitzungen
					return sitzungenVec;
			}
		}
		return sitzungenVec;
	}


	/**
	 * Gathers the distinct role IDs over all plan session types and loads those roles from
	 * ZPT_ROLLEN. With no roles it returns an empty vector instead of running a query with an
	 * empty "IN ()" list.
	 */
	public Vector getRollenVector(AmbOS_Session session){
		String sqlWhere = "ROLLENNR IN (";
		String sqlWhere1 = "";

		Vector relatedRollen = new Vector();
		Vector rollenIdVec = new Vector();

		Vector ablaufplan = this.getAblaufplan(session);
		for(int i=0; i<ablaufplan.size(); i++){
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
			AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);

			if (sitzTyp==null)
				continue;

			rollenIdVec = sitzTyp.getRollenIds();
			for(int j=0; j<rollenIdVec.size(); j++){
				Integer rollenId = (Integer) rollenIdVec.elementAt(j);
				if(!relatedRollen.contains(rollenId))
					relatedRollen.add(rollenId);
			}
		}

		for(int k=0; k<relatedRollen.size(); k++){
			if(sqlWhere1.length() != 0)
				sqlWhere1 += ",";
			sqlWhere1 += relatedRollen.elementAt(k).toString();
		}

		sqlWhere += sqlWhere1 + ")";
		Vector rollenVec;

		if(sqlWhere1.length() != 0){
			AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_ROLLEN", "*", sqlWhere, "ORDER BY ROLLENNR");
			rollenVec = myDataSource.getObjectArray();
		}else
			rollenVec = new Vector();

		return rollenVec;
	}



	/**
	 * Decrypts name and first name, so printing the object shows the clear names.
	 */
	@Override
	public String toString() {
		return getPatNameVorname(); 
	}

	public String getSex() {
		return sex;
	}
	
	/**
	 * Any code other than "M", including an empty one, is reported as weiblich.
	 */
	public String getSexVollWort() {
		if (sex.equals("M"))
			return "m\u00e4nnlich";
		else
			return "weiblich";
	}

	public boolean istMaenlich(){
		if (sex.equals("M"))
			return true;
		else
			return false;
	}

	public boolean istWeiblich(){
		if (sex.equals("W"))
			return true;
		else
			return false;
	}	
	
	/**
	 * Dative salutation for letters. Every code other than "M" gets Frau.
	 */
	public String getAnrede(){
		if (sex.equals("M"))
			return "Herrn";
		else
			return "Frau";
	}

	public void setSex(String newSex) {
		if (newSex != null)
			sex = newSex;
	}

	public boolean istPrivatPatient(){
		if (this.abrechungart.startsWith("P"))
			return true;
		return false;
	}
	
	public String getAbrechungart() {
		return abrechungart;
	}

	public void setAbrechungart(String newAbrechungart) {
		if (newAbrechungart != null)
			abrechungart = newAbrechungart;
	}

	public String getFamilielenstand() {
		return familienstand;
	}

	/**
	 * Maps L, V and G to their words, and any other code gives unbekannt.
	 */
	public String getFamilielenstandVollWort() {
		if (familienstand.equals("L"))
			return "ledig";
		if (familienstand.equals("V"))
			return "verheiratet";
		if (familienstand.equals("G"))
			return "geschieden";
		return "unbekannt";
	}


	public void setFamilielenstand(String newFamilielenstand) {
		if (newFamilielenstand != null)
			familienstand = newFamilielenstand;
	}


	/**
	 * Side effect: the trimmed or defaulted value replaces the field, so equals later compares the
	 * normalised form.
	 */
	public String getZustand() {
		zustand = zustand.trim();
		if (zustand == null || zustand.equals(""))
			zustand = "V";
		return zustand;
	}


	public String getZustandAbrech() {
		return "L";
	}


	public void setZustand(String newZustand) {
		if (newZustand != null)
			zustand = newZustand;
	}


	/**
	 * Returns false only when both research and teaching are "N", case-insensitively. Unset
	 * (empty) values count as permission.
	 */
	public boolean isVideoErlaubnis(){

		if (video_forschung.toUpperCase().equals("N") && video_lehre.toUpperCase().equals("N"))
			return false;
		return true;
	}


	public String getVideo_forschung() {
		return video_forschung;
	}


	/**
	 * Maps the flag to 2 for J, 1 for N and 0 for anything else.
	 */
	public int getVideiFSelIndex() {
		if (getVideo_forschung().toUpperCase().equals("J"))
			return 2;
		if (getVideo_forschung().toUpperCase().equals("N"))
			return 1;
		return 0;
	}


	public void setVideo_forschung(String newVideo_forschung) {
		if (newVideo_forschung != null)
			video_forschung = newVideo_forschung;
	}


	public String getVideo_lehre() {
		return video_lehre;
	}


	public int getVideiLSelIndex() {
		if (getVideo_lehre().toUpperCase().equals("J"))
			return 2;
		if (getVideo_lehre().toUpperCase().equals("N"))
			return 1;
		return 0;
	}


	public void setVideo_lehre(String newVideo_lehre) {
		if (newVideo_lehre != null)
			video_lehre = newVideo_lehre;
	}


	/**
	 * Decrypts the stored street. Any exception yields "Unbekannt".
	 */
	public String getStrasse() {
		String tmpString = "Unbekannt";
		try {
			tmpString = therOS_Crypt.decryptNew(strasse,datenbank_key);
		} catch (Exception exyc) {
			tmpString = "Unbekannt"; 
		}
		return tmpString;
	}

	public String getStrasseOrg() {
		return strasse;
	}
	
	public void setStrasse(String newStrasse) {
		if (newStrasse != null)
			strasse = newStrasse;
	}

	public String getStadt() {
		String tmpString = "Unbekannt";
		try {
			tmpString = therOS_Crypt.decryptNew(stadt,datenbank_key);
		} catch (Exception exyc) {
			tmpString = "Unbekannt"; 
		}
		return tmpString;
	}

	/**
	 * Postal code and decrypted city separated by a space.
	 */
	public String getAdresse(){
		return getPlz() + " " + getStadt();  
	}

	public String getStadtOrg() {
		return stadt;
	}

	public void setStadt(String newStadt) {
		if (newStadt != null)
			stadt = newStadt;
	}

	public String getPtelefon() {
		return ptelefon;
	}

	public void setPtelefon(String newPtelefon) {
		if (newPtelefon != null)
			ptelefon = newPtelefon;
	}

	public String getDtelefon() {
		return dtelefon;
	}

	public void setDtelefon(String newDtelefon) {
		if (newDtelefon != null)
			dtelefon = newDtelefon;
	}

	public String getKassen_name(AmbOS_Session session){
		AmbOS_Krankenkasse kk = getKassenObjekt(session);
		if (kk != null)
			return kk.getName();
		return "Noch nicht eingetragen";
	}

	public void setKassen_name(String newKassen) {
		kassen_name = newKassen;
	}

	/**
	 * Loads the insurer whose KASSE_NR equals kkasse_nr, or returns null if none matches.
	 */
	public AmbOS_Krankenkasse getKassenObjekt(AmbOS_Session session){
		String sqlWhere =  "KASSE_NR="+kkasse_nr;
		AmbOS_DataSource myDataSource1 = new AmbOS_DataSource(session, "KRANKENKASSE", "*", sqlWhere, "");
		Vector v = myDataSource1.getObjectArray();

		if (v.size() > 0 )
			return (AmbOS_Krankenkasse) v.elementAt(0);
		else
			return null;
	}

	/**
	 * Date of the last approval in bewilligungenVec, or null when the cache is empty. The
	 * bewilligungs_datum field is not used here.
	 */
	public Date getBewilligungs_datum() {
		if (bewilligungenVec.size() == 0)
			return null;

		AmbOS_Patient_Bewilligung bw = (AmbOS_Patient_Bewilligung) bewilligungenVec.lastElement();

		return bw.getKostenZusageDatum();
	}

	public void setBewilligungs_datum(Date newBewilligungs_datum) {
		if (newBewilligungs_datum != null)
			bewilligungs_datum = newBewilligungs_datum;
	}

	public Date getAnmeldung() {
		return anmeldung;
	}

	public void setAnmeldung(Date newAnmeldung) {
		if (newAnmeldung != null)
			anmeldung = newAnmeldung;
	}

	public Date getGeburts_datum() {
		return geburts_datum;
	}

	public String getDatumString(){
		return TherOS_Format.dateTostringToDDMMYYYYToShow(geburts_datum);
	}


	public int getGeburts_Jahr() {
		if (geburts_datum != null){
			Calendar calenderDate = Calendar.getInstance();
			calenderDate.setTime(geburts_datum);
			return calenderDate.get(Calendar.YEAR);
		}
		return 0;
	}

	public String getGeburts_datumStr() {
		return TherOS_Format.dateTostringToDDMMYYYYToShow(geburts_datum);	
	}

	/**
	 * Age in whole years from the calendar fields. For example, born 15 August 1990 and checked on
	 * 10 August 2024 gives 2024 − 1990 = 34, and because the day 10 is before 15 in the same
	 * month, the result is 33.
	 */
	public int getAlter() {
		if (geburts_datum == null)
			return 0;

		Calendar dateOfBirth = Calendar.getInstance();
		dateOfBirth.setTime(geburts_datum);

		// Create a calendar object for today
		Calendar today = Calendar.getInstance();

		// Get age based on year
		int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) < dateOfBirth.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == dateOfBirth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dateOfBirth.get(Calendar.DAY_OF_MONTH)))
			age--;
		return (age);
	}


	public void setGeburts_datum(Date newGeburts_datum) {
		if (newGeburts_datum != null) {
			geburts_datum = newGeburts_datum;
		}

	}


	/**
	 * Copies the fields set below only. chiffre, cloneID, datenbank_key, interneChiffere,
	 * kkasse_nr, elefant_nr, vertraulich, the approval and voucher vectors and the tariff IDs stay
	 * at their defaults, and projekte is shared by reference.
	 */
	public AmbOS_Patient copy(){
		AmbOS_Patient copy = new AmbOS_Patient();

		copy.setPatient_nr(patient_nr);
		copy.setAbrechungart(abrechungart);
		copy.setAnmeldung(anmeldung);
		copy.setBewilligungs_datum(bewilligungs_datum);
		copy.setDtelefon(dtelefon);
		copy.setFamilielenstand(familienstand);
		copy.setGeburts_datum(geburts_datum);
		copy.setKassen_name(kassen_name);

		copy.setName(name);
		copy.setPatient_nr(patient_nr);
		copy.setProjekte(projekte);
		copy.setPtelefon(ptelefon);
		copy.setSex(sex);

		copy.setStadt(stadt);
		copy.setPlz(plz);
		copy.setStrasse(strasse);
		copy.setTherapeut_nr(therapeut_nr);
		copy.setSupervisor_nr(supervisor_nr);
		copy.setVideo_forschung(video_forschung);
		copy.setVideo_lehre(video_lehre);
		copy.setVorname(vorname);
		copy.setZustand(zustand);

		copy.setAntragStellungsDatum(antragStellungsDatum);
		copy.setHandy(handy);
		copy.setEmail(email);
		copy.setAenderungsdatum(aenderungsdatum);
		copy.setHausarztForm(hausarztForm);
		copy.setStandort(standort);
		copy.setMusterfall(musterfall);
		copy.setHausARZBeriefDatum(hausARZBeriefDatum);
		copy.setDuPost(duPost);
		copy.setDuSchluss(duSchluss);
		copy.setAblaufplanVorhanden(ablaufplanVorhanden);
		copy.setThPase(thPase);
		copy.setIvFallNr(ivFallNr);
		copy.setIvPatientNr(ivPatientNr);
		copy.setVersichungsNr(versichungsNr);
		copy.setAktuellerBehandNrInIV(aktuellerBehandNrInIV);
		copy.setKiJuPatient(kiJuPatient);
		return copy;
	}

    /**
     * Takes an AmbOS_Patient and so overloads rather than overrides Object.equals. It returns true
     * when nothing differs, appends the differing columns to updateString and rebuilds
     * aktuelleAenderungsProtokoll. A different client number returns false at once.
     */
    public boolean equals(AmbOS_Patient ambOS_Patient_AlteDaten) {
        boolean isChanched = true;
        String change_string = "";
        aktuelleAenderungsProtokoll = "";
        // This object's encrypted fields are decrypted with its own key, and the old object's
        // getters decrypt with that object's key, so both need a usable key for the comparison to
        // be meaningful.
        String nameOrg = therOS_Crypt.decryptNew(name, datenbank_key);
        String vornameOrg = therOS_Crypt.decryptNew(vorname, datenbank_key);
        String strasseOrg = therOS_Crypt.decryptNew(strasse, datenbank_key);
        String stadtOrg = therOS_Crypt.decryptNew(stadt, datenbank_key);

        if (this.patient_nr != ambOS_Patient_AlteDaten.getPatient_nr()) {
            return false;
        }
        if (!nameOrg.equals(ambOS_Patient_AlteDaten.getPatName())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            // The UPDATE fragment writes the stored, encrypted name, while the change log records
            // the decrypted old and new values.
            change_string += "name='" + this.name.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Name=" + ambOS_Patient_AlteDaten.getPatName() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Name=" + nameOrg + "<br>";
        }

        if (!vornameOrg.equals(ambOS_Patient_AlteDaten.getPatVorname())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "vorname='" + this.vorname.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Vorname=" + ambOS_Patient_AlteDaten.getPatVorname() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Vorname=" + vornameOrg + "<br>";
        }

        if (!strasseOrg.equals(ambOS_Patient_AlteDaten.getStrasse())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "strasse='" + this.strasse.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Strasse=" + ambOS_Patient_AlteDaten.getStrasse() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Strasse=" + strasseOrg + "<br>";
        }

        if (!stadtOrg.equals(ambOS_Patient_AlteDaten.getStadt())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "stadt='" + this.stadt.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Stadt=" + ambOS_Patient_AlteDaten.getStadt() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Stadt=" + stadtOrg + "<br>";
        }

        if (!this.plz.equals(ambOS_Patient_AlteDaten.getPlz())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "PLZ='" + this.plz.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: PLZ=" + ambOS_Patient_AlteDaten.getPlz() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: PLZ=" + this.plz + "<br>";
        }

        // The legal chiffre is compared only when one is set. The old value comes from getFallNr,
        // which derives a chiffre when the old object has none.
        if (this.chiffre != null && this.chiffre.length() > 0 && !this.chiffre.equals(ambOS_Patient_AlteDaten.getFallNr())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "FALL_NR='" + this.chiffre.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: FALL_NR=" + ambOS_Patient_AlteDaten.getFallNr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: FALL_NR=" + this.chiffre + "<br>";
        }

        if (!this.kiJuPatient.equals(ambOS_Patient_AlteDaten.getKiJuPatient())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "KIJU_PATIENT='" + this.kiJuPatient.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: KIJU_PATIENT=" + ambOS_Patient_AlteDaten.getKiJuPatient() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: KIJU_PATIENT=" + this.kiJuPatient + "<br>";
        }

        if (!this.ptelefon.equals(ambOS_Patient_AlteDaten.getPtelefon())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "PTELEFON='" + this.ptelefon.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Tel(Private)=" + ambOS_Patient_AlteDaten.getPtelefon() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Tel(Private)=" + this.ptelefon + "<br>";
        }

        if (!this.dtelefon.equals(ambOS_Patient_AlteDaten.getDtelefon())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "DTELEFON='" + this.dtelefon.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Tel(Dienstlich)=" + ambOS_Patient_AlteDaten.getDtelefon() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Tel(Dienstlich)=" + this.dtelefon + "<br>";
        }

        if (!this.sex.equals(ambOS_Patient_AlteDaten.getSex())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "SEX='" + this.sex.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Sex=" + ambOS_Patient_AlteDaten.getSex() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Sex=" + this.sex + "<br>";
        }
        if (!this.familienstand.equals(ambOS_Patient_AlteDaten.getFamilielenstand())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "FAMILIENSTAND='" + this.familienstand.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Familienstand=" + ambOS_Patient_AlteDaten.getFamilielenstand() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Familienstand=" + this.familienstand + "<br>";
        }
        if (ivFallNr != ambOS_Patient_AlteDaten.getIvFallNr()) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "IV_FALL_NR=" + ivFallNr + "";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: IV-Fall-Nr=" + ambOS_Patient_AlteDaten.getIvFallNr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: IV-Fall-Nr=" + ivFallNr + "<br>";

        }

        if (ivPatientNr != ambOS_Patient_AlteDaten.getIvPatientNr()) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "IV_PATIENT_NR=" + ivPatientNr + "";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: IV-Patient-Nr=" + ambOS_Patient_AlteDaten.getIvPatientNr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: IV-Patient-Nr=" + ivPatientNr + "<br>";
        }

        if (!this.versichungsNr.equals(ambOS_Patient_AlteDaten.getVersichungsNr())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "VERSICHERUNGS_NR='" + versichungsNr.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: VersichungsNr=" + ambOS_Patient_AlteDaten.getVersichungsNr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: VersichungsNr=" + versichungsNr + "<br>";
        }

        if (!this.aktuellerBehandNrInIV.equals(ambOS_Patient_AlteDaten.getAktuellerBehandNrInIV())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "AKTUELLER_BEHANDLER_IN_IV='" + aktuellerBehandNrInIV.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: AKTUELLER_BEHANDLER_IN_IV=" + ambOS_Patient_AlteDaten.getAktuellerBehandNrInIV() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: AKTUELLER_BEHANDLER_IN_IV=" + aktuellerBehandNrInIV + "<br>";
        }

        if (!this.abrechungart.equals(ambOS_Patient_AlteDaten.getAbrechungart())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "ABBRUCH='" + abrechungart.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Abrechungart=" + ambOS_Patient_AlteDaten.getAbrechungart() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Abrechungart=" + abrechungart + "<br>";
        }

        // A change of state goes into the UPDATE but not into the change log.
        if (!this.zustand.equals(ambOS_Patient_AlteDaten.getZustand())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "ZUSTAND='" + this.zustand.replace("'", "''") + "'";
            isChanched = false;
        }

        if (!this.video_forschung.equals(ambOS_Patient_AlteDaten.getVideo_forschung())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "VIDEO_FORSCHUNG='" + this.video_forschung.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Video_forschung=" + ambOS_Patient_AlteDaten.getVideo_forschung() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Video_forschung=" + this.video_forschung + "<br>";
        }

        if (!this.video_lehre.equals(ambOS_Patient_AlteDaten.getVideo_lehre())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "VIDEO_LEHRE='" + this.video_lehre.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Video_lehre=" + ambOS_Patient_AlteDaten.getVideo_lehre() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Video_lehre=" + this.video_lehre + "<br>";
        }

// Datum-Vorgang nu bei Bedarf
        if (this.geburts_datum != null) {
            if (!this.geburts_datum.equals(ambOS_Patient_AlteDaten.getGeburts_datum())) {
                if (change_string.length() != 0) {
                    change_string += ",";
                }
                change_string += "GEBURTS_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(this.geburts_datum);
                isChanched = false;
                aktuelleAenderungsProtokoll += "Alt: Geb. Datum=" + TherOS_Format.dateTostringToDDMMYYYYToShow(ambOS_Patient_AlteDaten.getGeburts_datum()) + "<br>";
                aktuelleAenderungsProtokoll += "Neu: Geb. Datum=" + TherOS_Format.dateTostringToDDMMYYYYToShow(this.geburts_datum) + "<br>";
            }
        }

// Datum-Vorgang nur bei Bedarf
        if (this.anmeldung != null) {
            if (!this.anmeldung.equals(ambOS_Patient_AlteDaten.getAnmeldung())) {
                if (change_string.length() != 0) {
                    change_string += ",";
                }
                change_string += "ANMELDUNG=" + TherOS_Format.dateTostringToYYYYMMDDForDB(this.anmeldung);
                isChanched = false;
                aktuelleAenderungsProtokoll += "Alt: Datum(Anmeldung)=" + TherOS_Format.dateTostringToDDMMYYYYToShow(ambOS_Patient_AlteDaten.getAnmeldung()) + "<br>";
                aktuelleAenderungsProtokoll += "Neu: Datum(Anmeldung)=" + TherOS_Format.dateTostringToDDMMYYYYToShow(this.anmeldung) + "<br>";

            }
        }

        if (this.bewilligungs_datum != null) {
            if (!this.bewilligungs_datum.equals(ambOS_Patient_AlteDaten.getBewilligungs_datum())) {
                if (change_string.length() != 0) {
                    change_string += ",";
                }
                change_string += "BEWILLIGUNG_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(this.bewilligungs_datum);
                isChanched = false;
                aktuelleAenderungsProtokoll += "Alt: BewilligungsDatum=" + TherOS_Format.dateTostringToDDMMYYYYToShow(ambOS_Patient_AlteDaten.getBewilligungs_datum()) + "<br>";
                aktuelleAenderungsProtokoll += "Neu: BewilligungsDatum=" + TherOS_Format.dateTostringToDDMMYYYYToShow(this.bewilligungs_datum) + "<br>";

            }
        }

        if (this.thPase != ambOS_Patient_AlteDaten.getThPase()) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "THERAPIE_PHASE=" + this.thPase + "";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Thearpiephase=" + ambOS_Patient_AlteDaten.getThPase() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Thearpiephase=" + thPase + "<br>";
        }

        if (this.therapeut_nr != ambOS_Patient_AlteDaten.getTherapeut_nr()) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "therapeut_nr=" + therapeut_nr + "";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: TherapeutNr=" + ambOS_Patient_AlteDaten.getTherapeut_nr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: TherapeutNr=" + therapeut_nr + "<br>";
        }

        if (this.supervisor_nr != ambOS_Patient_AlteDaten.getSupervisor_nr()) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "SUPERVISOR_NR=" + supervisor_nr + "";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: SupervisorNr=" + ambOS_Patient_AlteDaten.getSupervisor_nr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: SupervisorNr=" + supervisor_nr + "<br>";
        }
        if (antragStellungsDatum != null) {
            if (!this.antragStellungsDatum.equals(ambOS_Patient_AlteDaten.getAntragStellungsDatum())) {
                if (change_string.length() != 0) {
                    change_string += ",";
                }
                change_string += "ANTRAGSTELL_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(this.antragStellungsDatum);
                isChanched = false;
                aktuelleAenderungsProtokoll += "Alt: AntragStellungsDatum=" + TherOS_Format.dateTostringToDDMMYYYYToShow(ambOS_Patient_AlteDaten.getAntragStellungsDatum()) + "<br>";
                aktuelleAenderungsProtokoll += "Neu: AntragStellungsDatum=" + TherOS_Format.dateTostringToDDMMYYYYToShow(this.antragStellungsDatum) + "<br>";
            }
        }
        if (!this.handy.equals(ambOS_Patient_AlteDaten.getHandy())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "HANDY='" + handy.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: HandyNr=" + ambOS_Patient_AlteDaten.getHandy() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: HandyNr=" + handy + "<br>";
        }

        if (!this.email.equals(ambOS_Patient_AlteDaten.getEmail())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "EMAIL='" + this.email.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Email=" + ambOS_Patient_AlteDaten.getEmail() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Email=" + this.email + "<br>";
        }
        if (!this.musterfall.equals(ambOS_Patient_AlteDaten.getMusterfall())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "MUSTERFALL='" + this.musterfall.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Musterfall=" + ambOS_Patient_AlteDaten.getMusterfall() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Musterfall=" + musterfall + "<br>";
        }
        if (!this.vertraulich.equals(ambOS_Patient_AlteDaten.getVertraulich())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "VERTRAULICH='" + this.vertraulich.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: VERTRAULICH=" + ambOS_Patient_AlteDaten.getVertraulich() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: VERTRAULICH=" + this.vertraulich + "<br>";
        }
        if (!this.vertraulich_meldung.equals(ambOS_Patient_AlteDaten.getVertraulich_meldung())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "VERTRAULICH_MELDUNG='" + this.vertraulich_meldung.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: VERTRAULICH_MELDUNG=" + ambOS_Patient_AlteDaten.getVertraulich_meldung() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: VERTRAULICH_MELDUNG=" + this.vertraulich_meldung + "<br>";
        }
        if (!this.hausarztForm.equals(ambOS_Patient_AlteDaten.getHausarztForm())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "HAUSARZT_FORM='" + this.hausarztForm.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Hausarztform=" + ambOS_Patient_AlteDaten.getHausarztForm() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Hausarztform=" + hausarztForm + "<br>";
        }

        if (this.standort != null) {
            if (!this.standort.equals(ambOS_Patient_AlteDaten.getStandort())) {
                if (change_string.length() != 0) {
                    change_string += ",";
                }
                change_string += "STANDORT='" + this.standort.replace("'", "''") + "'";
                isChanched = false;
                aktuelleAenderungsProtokoll += "Alt: Standort=" + ambOS_Patient_AlteDaten.getStandort() + "<br>";
                aktuelleAenderungsProtokoll += "Neu: Standort=" + this.standort + "<br>";
            }
        }
        if (this.kkasse_nr != ambOS_Patient_AlteDaten.getKkasse_nr()) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "KKASSE_NR=" + kkasse_nr + "";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Krankenkasse_nr=" + ambOS_Patient_AlteDaten.getKkasse_nr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Krankenkasse_nr=" + kkasse_nr + "<br>";
        }

        // Die folgenden Felder gehen nur in die Update-Anweisung, nicht ins Änderungsprotokoll
        if (this.hausARZBeriefDatum != null) {
            if (!this.hausARZBeriefDatum.equals(ambOS_Patient_AlteDaten.getHausARZBeriefDatum())) {
                if (change_string.length() != 0) {
                    change_string += ",";
                }
                change_string += "HAUS_ARZ_BRIEF_DATE="
                        + TherOS_Format.dateTostringToYYYYMMDDForDB(this.hausARZBeriefDatum);
                isChanched = false;
            }
        }

        if (!this.duPost.equals(ambOS_Patient_AlteDaten.getDuPost())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "DU_POST='" + this.duPost.replace("'", "''") + "'";
            isChanched = false;
        }

        if (!this.duSchluss.equals(ambOS_Patient_AlteDaten.getDuSchluss())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "DU_SCHLUSS='" + this.duSchluss.replace("'", "''") + "'";
            isChanched = false;
        }

        if (!this.ablaufplanVorhanden.equals(ambOS_Patient_AlteDaten.getAblaufplanVorhanden())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "ABLAUFPLAN_VORHANDEN='" + this.ablaufplanVorhanden.replace("'", "''") + "'";
            isChanched = false;
        }

        // AENDERUNGSDATUM is always appended, so the fragment is never empty even when nothing
        // else changed.
        if (change_string.length() != 0) {
            change_string += ",";
        }
        change_string += "AENDERUNGSDATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(this.aenderungsdatum);
        // A timestamp heads the log block only when at least one logged field changed.
        if (aktuelleAenderungsProtokoll.length() != 0) {
            aktuelleAenderungsProtokoll = TherOS_Format.dateToDateAndTimeStringToShow(new Date()) + "<br>"
                    + aktuelleAenderungsProtokoll;
        }

        // Appends to updateString instead of resetting it, so the caller must reset it first, as
        // getUpdateCmdForIV does.
        updateString += change_string + " WHERE KLIENT_NR=" + this.patient_nr;
        return isChanched;
    }

    public String getUpdateCmd()
    {
	return "";
    }

    /**
     * Returns the complete UPDATE when something changed, otherwise "". For example, a changed
     * postal code alone gives UPDATE KLIENT SET PLZ='…',AENDERUNGSDATUM=… WHERE KLIENT_NR=….
     */
    public String getUpdateCmdForIV (AmbOS_Patient object)
    {
	updateString = "UPDATE KLIENT SET ";
        if (!equals (object))
            return updateString;
        else
            return "";
    }

    public Date getAenderungsdatum (){
	return aenderungsdatum;
    }

    public void setAenderungsdatum (Date newAenderungsdatum){
        aenderungsdatum = newAenderungsdatum;
    }

    /**
     * PROBATORISCH!='J' also drops rows where the flag is NULL, because SQL evaluates NULL!='J' as
     * unknown. The remaining past sessions are counted when they are single-therapy sessions.
     */
    public int getAnzahlStattgefSitzungenAusserProba (AmbOS_Session session)
    {
        //alle SItzungen die stattgefunden haben ausser probatorischsitzungen
        String sqlWhere = initWhereCmd ()+ " AND PROBATORISCH!='J' AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "SITZUNGEN", "*", sqlWhere, "order by sitzungs_datum");
        Vector probaSitzVec = ds.getObjectArray ();
        int anzahl = 0;
        for (int i = 0; i<probaSitzVec.size (); i++)
        {
            AmbOS_Sitzung tmpSitzung = (AmbOS_Sitzung)probaSitzVec.elementAt (i);
            if (tmpSitzung.istEinzelTherapieTyp (session))
                anzahl++;
        }
        return anzahl;
    }

    /**
     * Sums getEinheiten over the past single-therapy sessions and returns the total boxed as a
     * Double.
     */
    public Double getAnzahlGelaufeneEinzelThSitz (AmbOS_Session session)
    {
        String sqlWhere = initWhereCmd ()+" AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "SITZUNGEN", "*", sqlWhere, "order by sitzungs_datum");
        Vector sitzungenVector = ds.getObjectArray ();
        double einheiten = 0;
        double einheit = 0;
        for (int i = 0; i<sitzungenVector.size (); i++)
        {
            AmbOS_Sitzung tmpSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt (i);
            AmbOS_Sitzungstyp sitzTyp = tmpSitzung.getSitzungsTyp (session);
            if (sitzTyp.istEinzelTherapieTyp ())
            {
                einheit = tmpSitzung.getEinheiten (session);
                einheiten = einheiten+ einheit;
            }
        }
        return new Double (einheiten);
    }

    /**
     * Past probatory sessions. As in getLetzteProbaSitzung, only institutes whose name starts with
     * ZPT also require PROBATORISCH='J'.
     */
    public Vector getProbaSitzVec (AmbOS_Session session)
    {
        String sqlWhere = "";
        if (session.getINSTITUT_NAME ().toUpperCase ().startsWith ("ZPT"))
            sqlWhere = initWhereCmd ()+" AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ()+" AND PROBATORISCH='J'"+" AND SITZUNGSTYPEN_NR IN("+AmbOS_Session.probaTypenStr+")";
        else
            sqlWhere = initWhereCmd ()+" AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ()+" AND SITZUNGSTYPEN_NR IN("+AmbOS_Session.probaTypenStr+")";
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector probaSitzVec = ds.getObjectArray ();
        return probaSitzVec;
    }
       
    /**
     * Application date of the newest approval, or null when bewilligungenVec is empty.
     */
    public Date getAntragStellungsDatum ()
    {
       if (bewilligungenVec.size ()==0)
           return null;
       AmbOS_Patient_Bewilligung bw = (AmbOS_Patient_Bewilligung)bewilligungenVec.lastElement ();
       return bw.getAntrgaStellDatum ();
    }

    public void setAntragStellungsDatum (Date newAntragStellungsDatum){
        antragStellungsDatum = newAntragStellungsDatum;
    }

    public String getHandy () {
	return handy;
    }

    public void setHandy (String newHandy){
	handy = newHandy;
    }

    public String getEmail (){
	return email;
    }

    public void setEmail (String newEmail){
	email = newEmail;
    }

    public Vector getDienstleisterNrVec (AmbOS_Session session)
    {
        String sqlWhere = "KLIENT_NR="+patient_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhere, "order by DIENSTL_NR");
        dienstleister = ds.getObjectArray ();
        return dienstleister;
    }

    /**
     * Returns true when the client has the given provider in the given role. The rows found also
     * replace the dienstleister field.
     */
    public boolean istDienstleisterMitRolle (int dinstNr ,int rolle, AmbOS_Session session)
    {
        String sqlWhere = "KLIENT_NR="+patient_nr+" AND DIENSTL_NR="+dinstNr+" AND ROLLEN_NR="+rolle;
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhere, "order by DIENSTL_NR");
        dienstleister = ds.getObjectArray ();
        if (dienstleister.size ()>0)
            return true;
        else
            return false;
    }

    public void deleteDienstleisterZuOrd (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        String delCmd = "DELETE FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE klient_nr="+patient_nr;
        ds.executeCommand (delCmd, session);
    }

    public Vector getDienstleisterRollenVec (AmbOS_Session session, int dienstNr)
    {
        String sqlWhere = "klient_nr="+patient_nr + " AND DIENSTL_NR="+dienstNr;
        AmbOS_DataSource dataSource1 = new AmbOS_DataSource (session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhere, "order by DIENSTL_NR");
        dienstleister = dataSource1.getObjectArray ();
        return dienstleister;
    }

    /**
     * Replaces all provider assignments: it deletes every row of the client, inserts the given
     * ones as a batch and caches them.
     */
    public void speicherDienstleister (Vector newDienstleister, AmbOS_Session session)
    {
        Vector sqlCommans = new Vector ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        String delCmd = "DELETE FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE klient_nr="+patient_nr;
        ds.executeCommand (delCmd, session);
        for (int i = 0; i<newDienstleister.size (); i++)
        {
            AmbOS_Klient_Dienstl_Rolle dr = (AmbOS_Klient_Dienstl_Rolle)newDienstleister.elementAt (i);
            sqlCommans.add (dr.getInsertCmd ());
        }
        ds.executeCommandsBatch (sqlCommans, session);
        setDienstleister (newDienstleister);
    }

    public void setDienstleister (Vector newDienstleister)
    {
	dienstleister = newDienstleister;
    }

    public long getElefant_nr (){
	return elefant_nr;
    }

    public void setElefant_nr (long newElefant_nr){
	elefant_nr = newElefant_nr;
    }

    /**
     * Writes the current number as it stands, including 0, whereas insert and update bind NULL for
     * 0.
     */
    public void speicherElefantNr (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        updateString = "UPDATE KLIENT SET ELEFANT_NR="+elefant_nr+" WHERE KLIENT_NR="+patient_nr;
        ds.executeCommand (updateString, session);
    }


    public void speicherSupervisor (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        updateString = "UPDATE KLIENT SET SUPERVISOR_NR="+supervisor_nr+" WHERE KLIENT_NR="+patient_nr;
        ds.executeCommand (updateString, session);
    }

    public void speicherRechnungsTarifID (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        updateString = "UPDATE KLIENT SET RECHNUNGSTARIFE_ID="+rechungsTarif+" WHERE KLIENT_NR="+patient_nr;
        ds.executeCommand (updateString, session);
    }

    public void speicherGebOrdnungID (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        updateString = "UPDATE KLIENT SET GEB_ORDNUNG_ID="+gebOrdId+" WHERE KLIENT_NR="+patient_nr;
        ds.executeCommand (updateString, session);
    }

    public String getMitgliedsNr ()  {
	return mitgliedsNr;
    }

    public void setMitgliedsNr (String newMitgliedsNr){
	mitgliedsNr = newMitgliedsNr;
    }

    public Vector getRechnungen (AmbOS_Session session)
    {
        String sqlWhere = "klient_nr="+patient_nr;
        AmbOS_DataSource dataSource = new AmbOS_DataSource (session, "ZPT_RECHNUNG", "*", sqlWhere, "order by DATUM");
        Vector rechnungen = dataSource.getObjectArray ();
        return rechnungen;
    }

    /**
     * With a start date, it looks for therapy-end sessions in the quoted range. With an empty
     * start, only the upper bound and the plan date limit the search.
     */
    public boolean isTherapieBeendetVonBis (AmbOS_Session session, String von, String bis)
    {
        String sqlWhere = "";
        // quotes in the date strings are doubled so they stay inside the SQL literal
        if (!von.equals (""))
            sqlWhere = initWhereCmd ()+" AND SITZUNGS_DATUM>='"+String.valueOf (von).replace ("'", "''")+"' AND SITZUNGS_DATUM<='"+String.valueOf (bis).replace ("'", "''")+"' AND SITZUNGSTYPEN_NR IN"+AmbOS_Session.TH_END_TYPEN;
        else
            sqlWhere = initWhereCmd ()+" AND SITZUNGS_DATUM<='"+String.valueOf (bis).replace ("'", "''")+"' AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ()+" AND SITZUNGSTYPEN_NR IN"+AmbOS_Session.TH_END_TYPEN;

        AmbOS_DataSource ds = new AmbOS_DataSource (session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector ablaufplan = ds.getObjectArray ();
        if (ablaufplan.size ()>0)
            return true;
        else
            return false;
    }

    /**
     * Returns true when no session at all lies after the given date and before the plan date.
     */
    public boolean isTherapieBeendetAbolut (AmbOS_Session session, String von)
    {
        String sqlWhere = initWhereCmd ()+" AND SITZUNGS_DATUM>'"+String.valueOf (von).replace ("'", "''")+"' AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector ablaufplan = ds.getObjectArray ();
        if (ablaufplan.size ()==0)
            return true;
        else
            return false;
    }
    /**
     * Checks the phase name first. "ABBRECHER" is saved as the THERAPIEBEENDET phase with state
     * "E" and reported as ended. Otherwise a past therapy-end session triggers the same saving.
     * Calling it can therefore write to the database.
     */
    public boolean isTherapieBeendet (AmbOS_Session session)
    {
        AmbOS_TherapieZustand tPhase = AmbOS_Session.smallTableDict.getThPaseOb (getThPase ());
        if (tPhase!=null&&tPhase.getTherapieZustand ().toUpperCase ().contains ("THERAPIEBEENDET"))
            return true;
        
        //abbrecher auf jeden fall als Therapiebeendet speichern
        if (tPhase!=null&&tPhase.getTherapieZustand ().toUpperCase ().contains ("ABBRECHER"))
        {
            AmbOS_TherapieZustand tPhaseTE = AmbOS_Session.smallTableDict.getThPaseOb ("THERAPIEBEENDET");
            if (tPhaseTE!=null)
            {
                
                setThPase (tPhaseTE.getId ());
                setZustand ("E");
                speicherThPase (session);
            }
            
            return true;
        }

        String sqlWhere = initWhereCmd ()+" AND SITZUNGSTYPEN_NR IN"+AmbOS_Session.TH_END_TYPEN+" AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector ablaufplan = ds.getObjectArray ();
        if (ablaufplan.size ()>0)
        {
            AmbOS_TherapieZustand tPhaseTE = AmbOS_Session.smallTableDict.getThPaseOb ("THERAPIEBEENDET");
            if (tPhaseTE!=null)
            {
                setThPase (tPhaseTE.getId ());
                setZustand ("E");
                speicherThPase (session);
            }
            return true;
        }

        
        return false;
    }

    public void setElefantNrNull (AmbOS_Session session)
    {
	AmbOS_DataSource ds = new AmbOS_DataSource (session);
	updateString = "UPDATE KLIENT SET ELEFANT_NR=NULL  WHERE KLIENT_NR="+patient_nr;
	ds.executeCommand (updateString, session);
    }

    public void setFallNrNull (AmbOS_Session session)
    {
	AmbOS_DataSource ds = new AmbOS_DataSource (session);
	updateString = "UPDATE KLIENT SET FALL_NR=NULL WHERE KLIENT_NR="+patient_nr;
	ds.executeCommand (updateString, session);
    }

    public boolean speicherFallNr (AmbOS_Session session,String fallNr)
    {
	chiffre = fallNr;
        updateString = "UPDATE KLIENT SET FALL_NR='"+String.valueOf (fallNr).replace ("'", "''")+"'  WHERE KLIENT_NR="+patient_nr;

        return session.ds.executeCommand (updateString, session);
    }

    /**
     * Clears this number from every client that holds it, at any location, so the following
     * assignment cannot meet the ELEFANT_NR/STANDORT uniqueness with another row.
     */
    public void setElefantNrNull (AmbOS_Session session,int oldelfNr)
    {
	updateString = "UPDATE KLIENT SET ELEFANT_NR=NULL WHERE ELEFANT_NR="+oldelfNr;
	session.ds.executeCommand (updateString, session);
    }

    /**
     * Clearing comes before setting, so the number ends up only on this client.
     */
    public void speicherElefantNr (AmbOS_Session session,int newElefant_nr)
    {
	setElefantNrNull (session,newElefant_nr);
	elefant_nr = newElefant_nr;
	updateString = "UPDATE KLIENT SET ELEFANT_NR="+newElefant_nr+" WHERE KLIENT_NR="+patient_nr;
	session.ds.executeCommand (updateString, session);
    }

    public void speicherStandOrt (AmbOS_Session session,String standOrt)
    {
	AmbOS_DataSource ds = new AmbOS_DataSource (session);
	standort = standOrt;
	updateString = "UPDATE KLIENT SET STANDORT='"+String.valueOf (standort).replace ("'", "''")+"' WHERE KLIENT_NR="+patient_nr;
	ds.executeCommand (updateString, session);
    }
    
    /**
     * Returns the voucher only when exactly one entry of scheinVec has this quarter (trimmed).
     * Zero or several matches give null.
     */
    public AmbOS_Kl_Schein_Quartal getScheinObjekt (String quartalStr)
    {
        Vector tmpVec = new Vector ();
		AmbOS_Kl_Schein_Quartal klScheinQueral = null;
        for (int i = 0; i<scheinVec.size (); i++)
        {
            AmbOS_Kl_Schein_Quartal klSchein = (AmbOS_Kl_Schein_Quartal)scheinVec.elementAt (i);
            if (klSchein.getQuartal ().trim ().equals (quartalStr))
                tmpVec.add (klSchein);
        }
        if (tmpVec.size ()==1)
            klScheinQueral = (AmbOS_Kl_Schein_Quartal)tmpVec.elementAt (0);
        else
            klScheinQueral = null; //no unique value for the quarter, so none is used
        return klScheinQueral;
    }
    /**
     * Searches the cached vouchers by number. It returns null when none matches or when the cache
     * was never loaded.
     */
    public AmbOS_Kl_Schein_Quartal getScheinObjektMitNr (int scheinNr)
    {
        for (int i = 0; i<scheinVec.size (); i++)
        {
            AmbOS_Kl_Schein_Quartal klSchein = (AmbOS_Kl_Schein_Quartal)scheinVec.elementAt (i);
            if (klSchein.getSchein_nr ()==scheinNr)
                return klSchein;
        }
        return null;
    }

    public void updateScheinVec (AmbOS_Session session)
    {
        String sqlWhere = "KLIENT_NR="+getPatient_nr ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "ZPT_KL_SCHEIN_QURTAL", "*", sqlWhere, "ORDER BY SCHEIN_NR");
         scheinVec = ds.getObjectArray ();
        setScheinVec (scheinVec);
    }

    public boolean deleteScheinFuerQuartal (AmbOS_Session session, String quatal)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        String deleteCmd = "DELETE FROM ZPT_KL_SCHEIN_QURTAL WHERE  KLIENT_NR="+getPatient_nr ()+" AND QUARTAL='"+String.valueOf (quatal).replace ("'", "''")+"'";
        return ds.executeCommand (deleteCmd, session);

    }

    public boolean deleteScheine (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        String deleteCmd = "DELETE FROM ZPT_KL_SCHEIN_QURTAL WHERE  KLIENT_NR="+getPatient_nr ();
        return ds.executeCommand (deleteCmd, session);

    }
    
    public boolean deleteTherapieGuppeZuOrdnug (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        String deleteCmd = "DELETE FROM ZPT_TH_GR_KLIENT WHERE  KLIENT_NR="+getPatient_nr ();
        return ds.executeCommand (deleteCmd, session);

    }
    
    public boolean deleteBewilligungen (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        String deleteCmd = "DELETE FROM ZPT_BEWILLIGUNG WHERE  KLIENT_NR="+getPatient_nr ();
        return ds.executeCommand (deleteCmd, session);

    }
    
    /**
     * Ordering by cost-approval date makes lastElement the newest approval, which
     * getBewilligungs_datum and getAntragStellungsDatum rely on.
     */
    public void updateBewillVec (AmbOS_Session session)
    {
        String sqlWhere = "KLIENT_NR="+getPatient_nr ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "ZPT_BEWILLIGUNG", "*", sqlWhere, "ORDER BY KOSTENZUSAGE_DATUM");
        bewilligungenVec = ds.getObjectArray ();
    }
		
	 /**
	  * Returns "0" when no voucher covers the quarter, the single voucher number when there is
	  * one, or a comma list such as "11,12" when several have different valid-until dates. Two
	  * vouchers with the same valid-until date give "Fehlerhafte Scheine".
	  */
	 public String getScheinObjektNrn(String quartalStr){
	    	
		 	//Kann für ein Quartal mehrere KU Scheine geben
	    	//Z.B. wenn bis Quartalsmitte maximal 19Sitz.und danach 19 Sitz.
		 
		 	Vector tmpVec = new Vector();
		 
				AmbOS_Kl_Schein_Quartal klScheinQueral = null;
				
				for (int i = 0; i < scheinVec.size(); i++){
					
					AmbOS_Kl_Schein_Quartal klSchein = (AmbOS_Kl_Schein_Quartal) scheinVec.elementAt(i);
					
					if (klSchein.getQuartal().trim().equals(quartalStr)){
						tmpVec.add(klSchein);
					}
				}
				if (tmpVec.size()==0){
					return "0";
				}else if (tmpVec.size()==1){
					klScheinQueral = (AmbOS_Kl_Schein_Quartal) tmpVec.elementAt(0);
		            return new Integer(klScheinQueral.getSchein_nr()).toString();
				} else {
					String ScheinNrn = "";
					for (int i = 0; i < tmpVec.size(); i++){
						Vector tmpVec1 = new Vector();
						AmbOS_Kl_Schein_Quartal klSchein = (AmbOS_Kl_Schein_Quartal) tmpVec.elementAt(i);
						// The inner loop also matches the voucher against itself, so a size above
						// 1 means at least one other voucher shares its valid-until date.
						for (int j = 0; j < tmpVec.size(); j++){
							AmbOS_Kl_Schein_Quartal klSchein1 = (AmbOS_Kl_Schein_Quartal) tmpVec.elementAt(j);
							if (klSchein.getValid_bis().equals(klSchein1.getValid_bis())){
								tmpVec1.add(klSchein);
							} 
						}
						if (tmpVec1.size()> 1){
							return "Fehlerhafte Scheine";
						} else {
							ScheinNrn = ScheinNrn + new Integer(klSchein.getSchein_nr()).toString();
							if (i < tmpVec.size()-1){
								ScheinNrn = ScheinNrn + ",";
							}
						}
							
					}
					return ScheinNrn;
				}
	        
	    }

	 
	//Aktuelle Termine ZPT_RAUM_TERMIN holen
		public Vector getTermine(AmbOS_Session session){
			 // Appointments from 08:00 of the current day onwards. Earlier appointments on the
			 // same day are left out.
			 Calendar cal = Calendar.getInstance();
		        cal.set(Calendar.HOUR_OF_DAY, 8);
		        cal.set(Calendar.MINUTE, 0);
		        cal.set(Calendar.SECOND, 0);
			String sqlWhere = "KLIENT_NR="+patient_nr + " AND TERMIN_DATE>="+TherOS_Format.timeStampTostringToSave(cal.getTime(),session.isJavaDB());
			AmbOS_DataSource myDataSource = new  AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*",sqlWhere,"ORDER BY TERMIN_DATE, RAUM_ID");
			Vector termineVec = myDataSource.getObjectArray();
			return termineVec;
		}
		// Termine des Klienten in ZPT_RAUM_TERMIN löschen
				
		public boolean deleteTermine(AmbOS_Session session){
			AmbOS_DataSource ds = new AmbOS_DataSource(session);
			String sqlWhere = "DELETE FROM ZPT_RAUM_TERMIN WHERE KLIENT_NR="+patient_nr;
			return ds.executeCommand(sqlWhere,session);
		}
	 /**
	  * Deletes each session's test plan and answer data before the session row itself. It always
	  * returns true, whatever the individual commands report.
	  */
	 public boolean deleteSitzungen(AmbOS_Session session){
		 String sqlWhere = initWhereCmd();
		 AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		 	Vector sitzungenVec = ds.getObjectArray();
		 	for (int i = 0; i < sitzungenVec.size();i++){
		 		AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
		 		sitzung.deleteTestPlanMitAntwortDatenAlleDienst(session);
		 		session.ds.executeCommand(sitzung.getDeleteCmd(),session);
		 	}
		 return true;
	 }
	 
	 
	//Liste aller Videobaender erstellen
		public Vector getVideoBaender(AmbOS_Session session){
			// Uses today's date rather than the plan date as the upper bound. It collects non-zero
			// DVD numbers of video-type sessions and loads those bands. With no numbers it returns
			// an empty vector instead of running a query with an empty IN list.
			boolean found = false;
			Vector myVec = new Vector();
			String vBandNr = "(";
			String dateBisStr = TherOS_Format.dateTostringToYYYYMMDDForDB(new Date());
			String sqlWhere = this.initWhereCmd()+ " AND sitzungs_datum<" + dateBisStr;
	        AmbOS_DataSource myDataSource = new  AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,"ORDER BY SITZUNGS_DATUM");
			Vector sitzungenVec = myDataSource.getObjectArray();
			for (int i = 0; i < sitzungenVec.size();i++){
				AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
				AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
				if (sitzTyp.getVideoFlagBol()){
					Long myVBandNr = sitzung.getDvd_nr();
					if (myVBandNr != null && myVBandNr.intValue() != 0){
						myVec.add(myVBandNr);
						found = true;
					}
				}
				
			}
			if (myVec.size() > 0 ){
				for (int j = 0; j < myVec.size(); j++ ) {
					Long myVBandNr = (Long) myVec.elementAt(j);
					vBandNr = vBandNr + myVBandNr.longValue();
					if ( j< myVec.size() -1 ){
						vBandNr = vBandNr + ","; 
					}
				}
				vBandNr = vBandNr + ")";
				sqlWhere = "BAND_NR IN "+vBandNr;
				myDataSource = new  AmbOS_DataSource(session,"VIDEO_BAND","*",sqlWhere,"ORDER BY BAND_NR");
				Vector videoBandVec = myDataSource.getObjectArray();
				return videoBandVec;
			} 
		
		return new Vector();
		}
	 
	 public void setSupervisor_nr(int superviso_nr) {
			this.supervisor_nr = superviso_nr;
		}
	 
	 public int getSupervisor_nr() {
		return supervisor_nr;
	}
	
	 // Der Baumpfad gehoert zur Gruppe, wenn er mit ihrer Nummer beginnt und keine Ziffer folgt (10.1 nicht zu 1).
	 private static boolean istPfadInGruppe(String pfad, int gruppe) {
		// For example, path "12.3" belongs to group 12 but not to group 1, because the character
		// after "1" is the digit 2. A path equal to the number, such as "7", belongs to group 7.
		String nr = Integer.toString(gruppe);
		return pfad.startsWith(nr) && (pfad.length() == nr.length() || !Character.isDigit(pfad.charAt(nr.length())));
	 }
	
	 /**
	  * Keeps answers with item 1 or 5 of the DSM form. They come out grouped by leading number,
	  * and paths whose leading number is not between 1 and 99 are never included.
	  */
	 public Vector getNurDiagnose(  AmbOS_Session session  ,AmbOS_Sitzung sitzung, int rollen_nr){
		    Vector answerVec=sitzung.getAnswerVecForTest(session ,AmbOS_Session.DSM_FB_NR);
		    Vector diagnoseVec = new Vector();
		    if (answerVec.size()> 0) {	
				// Tree paths are matched by their leading number for i from 1 to 99, so each
				// answer is added once.
				for (int i = 1; i < 100;i++) {
			    for (int j = 0; j < answerVec.size();j++)
					{
			    AmbOS_Answer answer = (AmbOS_Answer) answerVec.elementAt(j);
			    if(istPfadInGruppe(answer.getTreeNodePath(), i) && (answer.getItemNo() == 1 ||  answer.getItemNo() == 5))
			    {
			    	diagnoseVec.add(answer);   
			    }
					}
				}
				return diagnoseVec;
		    }
		    else
		    return diagnoseVec; 
	 }
	 
	 /**
	  * "DSM", in any case, selects the DSM form and its save routine. Every other value uses the
	  * ICD form.
	  */
	 public void speichereDiagnose(AmbOS_Session session  ,AmbOS_Sitzung sitzung ,int rollen_nr,String dsm_icd)
				{
		    	if(dsm_icd.toUpperCase().equals("DSM") ){
				Vector diagnoseVec = new Vector();
				Vector answerVec=sitzung.getAnswerVecForTest(session ,AmbOS_Session.DSM_FB_NR);
				    	if(answerVec.size()> 0) {	
							// Answers are grouped by the leading number of their tree path and
							// each non-empty group is saved as one diagnosis.
							for (int i = 1; i < 100;i++) {
							diagnoseVec = new Vector();
						    for (int j = 0; j < answerVec.size();j++)
								{
							 AmbOS_Answer answer = (AmbOS_Answer) answerVec.elementAt(j);
							 if( istPfadInGruppe(answer.getTreeNodePath(), i))
							 {
							    diagnoseVec.add(answer);   
							 }
							}
							if( diagnoseVec.size()>0)
							speichereDiagnoseInDB_DSM( session, diagnoseVec ,sitzung, rollen_nr,dsm_icd);
						}
				    }}
						    else{
				Vector diagnoseVec = new Vector();				
				Vector answerVec=sitzung.getAnswerVecForTest(session ,AmbOS_Session.ICD_FB_NR);
				    	if(answerVec.size()> 0) {	
							for (int i = 1; i < 100;i++) {
						    diagnoseVec = new Vector();
						    for (int j = 0; j < answerVec.size();j++)
						    	{
						     AmbOS_Answer answer = (AmbOS_Answer) answerVec.elementAt(j);
						     if( istPfadInGruppe(answer.getTreeNodePath(), i))
						     {
						    	   diagnoseVec.add(answer); 
						     }
						    	}
						    if( diagnoseVec.size()>0)
						    speichereDiagnoseInDB_ICD (session, diagnoseVec,sitzung,rollen_nr,dsm_icd);
						}
						  }}			
		    	
		    	}
				 
			
			 /**
			  * Fills one diagnosis from the answers of one group: item 1 or 5 is the value, 2 the
			  * type, 4 the severity, 6 the certainty and 7 the reason for treatment. The diagnosis
			  * is saved only when value, type and severity are all non-zero, and it takes the test
			  * session ID of the last answer.
			  */
			 public  void  speichereDiagnoseInDB_DSM (AmbOS_Session session , Vector diagnoseVec,AmbOS_Sitzung sitzung, int rollen_nr,String dsm_icd)
				    {
			    	 	AmbOS_DataSource ds = new AmbOS_DataSource(session);
			        	AmbOS_Patient_Diagnose diagnose =  new AmbOS_Patient_Diagnose();
			        	long testSessionID=0;
				    	for(int j = 0;j<diagnoseVec.size();j++)
						 {
							AmbOS_Answer answer = (AmbOS_Answer) diagnoseVec.elementAt(j);
							if(answer.getItemNo() == 1 ||  answer.getItemNo() == 5)
							 diagnose.setDiagnoseValue(answer.getAnswerScaleValue());   
							
							else if (answer.getItemNo() == 2)
								diagnose.setArt(answer.getAnswerScaleValue()); 
							else if (answer.getItemNo() == 4)
								diagnose.setSchwereGrad(answer.getAnswerScaleValue());
							else if (answer.getItemNo() == 6)
								diagnose.setSicherheit (answer.getAnswerScaleValue());
							else if (answer.getItemNo() == 7)
								diagnose.setBehandAnlass(answer.getAnswerScaleValue());
							testSessionID=answer.getTestSessionId();
						 }
				    	
						if( diagnose.getDiagnoseValue() != 0 && diagnose.getArt() != 0 && diagnose.getSchwereGrad() !=0) {
							diagnose.setKlientNr(patient_nr);
							diagnose.setSitzungsNr(sitzung.getSitzungs_nr());
							diagnose.setRolle(rollen_nr );
							diagnose.setTherapeut_nr(sitzung.getTherapeut_nr());
							diagnose.setDsm_icd(dsm_icd);
							diagnose.setTestSessionID(testSessionID);
							diagnose.executeInsertCmd(session);
							diagnose.speichereICD_DSM_Diagnose(session);
				    	}
				    }
				    
				    /**
				     * ICD numbering differs from DSM: item 1 is the value, 5 the certainty and 6
				     * the reason for treatment, with the same non-zero rule for saving.
				     */
				    public  void  speichereDiagnoseInDB_ICD (AmbOS_Session session , Vector diagnoseVec,AmbOS_Sitzung sitzung, int rollen_nr,String dsm_icd)
				    {
				    	AmbOS_DataSource ds = new AmbOS_DataSource(session);
				    	AmbOS_Patient_Diagnose diagnose =   new AmbOS_Patient_Diagnose();
				    	long testSessionID=0;
				    	for(int j = 0;j<diagnoseVec.size();j++)
						 {
							AmbOS_Answer answer = (AmbOS_Answer) diagnoseVec.elementAt(j);
							if(answer.getItemNo() == 1)
							 diagnose.setDiagnoseValue(answer.getAnswerScaleValue());   
							else if (answer.getItemNo() == 2)
								diagnose.setArt(answer.getAnswerScaleValue()); 
							else if (answer.getItemNo() == 4)
								diagnose.setSchwereGrad(answer.getAnswerScaleValue());
							else if (answer.getItemNo() == 5)
								diagnose.setSicherheit (answer.getAnswerScaleValue());
							else if (answer.getItemNo() == 6)
								diagnose.setBehandAnlass (answer.getAnswerScaleValue());
							testSessionID=answer.getTestSessionId();
						 }
						if( diagnose.getDiagnoseValue() != 0 && diagnose.getArt() != 0 && diagnose.getSchwereGrad() !=0) {
							diagnose.setKlientNr(patient_nr);
							diagnose.setSitzungsNr(sitzung.getSitzungs_nr());
							diagnose.setRolle(rollen_nr );
							diagnose.setTherapeut_nr(sitzung.getTherapeut_nr());
							diagnose.setDsm_icd(dsm_icd);
							diagnose.setTestSessionID(testSessionID);
							diagnose.executeInsertCmd(session);
							diagnose.speichereICD_DSM_Diagnose(session);
				    	}
				    }
				 
				 
				 
				//Liste der Supervisionssitzungen
					public  Vector getSupervisionSitzungen(AmbOS_Session session) {
						// Uses <= rather than <, so supervision sessions on the plan date itself
						// are included.
						String sqlWhere1 = this.initWhereCmd() + " AND SITZUNGSTYPEN_NR  IN " + session.getSupSitzungenIdAlsString()+
						                   " AND SITZUNGS_DATUM<=" + TherOS_Format.getDateForAblaufPlanString();  
						AmbOS_DataSource myDataSource1 = new  AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere1,"ORDER BY SITZUNGS_DATUM");
						Vector sitzungenVec = myDataSource1.getObjectArray();
					return sitzungenVec;
					}
					public void setProjCombNr(int projCombNr) {
						this.projCombNr = projCombNr;
					}
					
					public  int getProjCombNr() {
						return projCombNr;
					}
					
					/**
					 * Updates the field and the PROJEKT_COMB_NR column together.
					 */
					public void speichereProjCombNr(AmbOS_Session session ,int newNrojCombiNr) {
						AmbOS_DataSource ds = new AmbOS_DataSource(session);
						this.projCombNr=newNrojCombiNr;
						this.updateString = "UPDATE KLIENT SET PROJEKT_COMB_NR="+ newNrojCombiNr + " WHERE KLIENT_NR=" +this.patient_nr ;
						ds.executeCommand(this.updateString,session);
					}
					
					/**
					 * Walks the past sessions from newest to oldest and keeps the first test-plan
					 * link for each distinct test name, so every test appears once with its most
					 * recent link.
					 */
					public Vector answeredTest(AmbOS_Session session, int bearb) {
						Vector testsVec = new Vector();
						Vector testsessionVec = new Vector();
						Vector gelaufAblaufPlan = this.getStattGefundeneSitzungen(session);
						for (int i = 0; i < gelaufAblaufPlan.size();i++){
							AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) gelaufAblaufPlan.elementAt(i);
							Vector myTestSessionVec = mySitzung.getTestPlanBezogenAufBearb(bearb,session);
							for (int j = 0; j< myTestSessionVec.size();j++){
								AmbOS_Sitzung_Testsession sitzTestSession = (AmbOS_Sitzung_Testsession)myTestSessionVec.elementAt(j);
		                        String testName = sitzTestSession.getTestName(session);
								if (!testsVec.contains(testName)){
		                            testsVec.add(testName);
		                            testsessionVec.add(sitzTestSession);
		                        }
							}    
								
						}
						return testsessionVec;
					}
				
					/**
					 * True as soon as a past session holds a completed test with this ID for the
					 * given editor.
					 */
					public boolean isTestAnswered(AmbOS_Session session, int bearb, int testNr) {
						Vector gelaufAblaufPlan = this.getStattGefundeneSitzungen(session);
						for (int i = 0; i < gelaufAblaufPlan.size();i++){
							AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) gelaufAblaufPlan.elementAt(i);
							Vector myTestSessionVec = mySitzung.getTestPlanBezogenAufBearb(bearb,session);
							for (int j = 0; j< myTestSessionVec.size();j++){
								AmbOS_Sitzung_Testsession sitzTestSession = (AmbOS_Sitzung_Testsession)myTestSessionVec.elementAt(j);
		                        if( sitzTestSession.istTestCompleted(session) && sitzTestSession.getTestId() == testNr ) {
		                        	return true;
		                        }
							} 
						}
						return false;
					}
					
					public void setMusterfall(String musterfall) {
							this.musterfall = musterfall;
						}
					 
					public String getMusterfall() {
						return musterfall;
					}
					
					/**
					 * Both "J" and "" count as a sample case, and any other value does not.
					 */
					public boolean istMusterfall(){
						if (!this.musterfall.equals("J")  && !this.musterfall.equals("")){
							return false;
						}
						return true;
					}
					  
					  public AmbOS_Patient_Haus_Arzt getHausArzt(AmbOS_Session session){
						  String sqlWhere = "KLIENT_NR="+this.patient_nr;
						  AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_PAT_HAUS_ARZT", "*", sqlWhere, "");
						  Vector v = ds.getObjectArray();
						  if (v.size()> 0){
							  return (AmbOS_Patient_Haus_Arzt) v.elementAt(0);
						  }
						  return null;
					  }
					  
					  public boolean istBericht(AmbOS_Session session){
						 AmbOS_Patient_Haus_Arzt object =  getHausArzt(session);
						 if (object != null){
							 return object.istBericht();
						 }
						 return false;
					  }
					  
					  public boolean istIndividuellBericht(AmbOS_Session session){
							 AmbOS_Patient_Haus_Arzt object =  getHausArzt(session);
							 if (object != null){
								 return object.istIndividBericht();
							 }
							 return false;
						  }
					  
					  /**
					   * Inserts the family-doctor row when none exists for this client, otherwise
					   * updates it. Either way the client number is set on the object first.
					   */
					  public boolean setHausArzt(AmbOS_Session session, AmbOS_Patient_Haus_Arzt object ){
						  AmbOS_DataSource ds = new AmbOS_DataSource(session);
						  if (this.getHausArzt(session)== null) {
							  object.setKlient_nr(this.patient_nr);
							  return ds.executeCommand(object.getInsertCmd(), session);
						  } else {
							  object.setKlient_nr(this.patient_nr);
							  return ds.executeCommand(object.getUpdateCmd(), session);
						  }
					  }
					  
					  public boolean deleteHausArzt(AmbOS_Session session){
						  AmbOS_DataSource ds = new AmbOS_DataSource(session);
						  AmbOS_Patient_Haus_Arzt object =  this.getHausArzt(session);
						  if (object != null){
						  	return ds.executeCommand(object.getDeleteCmd(), session);
						  } else {
							  return false;
						  }
					  }
					  
					  public void setHausarztForm(String hausarztForm) {
							this.hausarztForm = hausarztForm;
						}
						 
						public String getHausarztForm() {
							return hausarztForm;
						}
						
						public boolean istHausarztFormVorgelegt(){
							if (hausarztForm.toUpperCase().equals("J")){
								return true;
							} else {
								return false;
							}
						}
						
						public void setStandort(String standort) {
								this.standort = standort;
						 }
						 
						public String getStandort() {
								return standort;
							}
						
						//Abfrage ob GAS vollstaendig
						public String checkZieleGAS(AmbOS_Session session ){
							// Returns "Komplett" when every GAS test in the diagnostic sessions
							// has topic, proband and interviewer set and complete idiosyncratic
							// texts. It returns "noch offen!" at the first incomplete one, "kein
							// Ziel FB" when the text check throws, and "kein Ziel-FB!" when no GAS
							// test exists.
							Vector ablaufPlan  = getDiagnostikTermine(session);
							boolean fbIntTest = false;
							for (int i = 0; i < ablaufPlan.size(); i++){
			                    AmbOS_Sitzung sitzung = (AmbOS_Sitzung) ablaufPlan.elementAt(i);
			                    Vector testSitzSessionVec = sitzung.getTestplan();
			                    for (int j = 0; j< testSitzSessionVec.size(); j++){
									AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession) testSitzSessionVec.elementAt(j);
			                        if (sitzTestsession.getTestId()== AmbOS_Session.GAS_PT_FB_NR || sitzTestsession.getTestId() == AmbOS_Session.GAS_TH_FB_NR){
			                         AmbOS_Testsession testsession = sitzTestsession.getTestsession(session);
			                         if (testsession.getTopicID()!= 0 && testsession.getProbandID()!= 0 && testsession.getInterviewerID() != 0){
			                        	 fbIntTest = true;
			                        	 try {
			                        		 boolean test = TestPerformer.checkIdiosyncraticTextsComplete(session.getDbConnection(), sitzTestsession.getTestsession_ID());
			                        		 if (! test){
			                        			 return "noch offen!";
			                        		 }
						         		} catch (Exception ex){
								  			 System.err.println("Fehler: "+ ex);
									 		 return "kein Ziel FB";
				         				}
			                         } else {
			                        	 return "noch offen!";
			                         }
									}
			                        
								}	
							}
							if (fbIntTest){
								return "Komplett";
							} else {
								return "kein Ziel-FB!";
							}
						 }

	/**
	 * Hiermit wird geprueft, ob der Patient einen GASs hat
	 *
	 * @param session
	 * @return
	 */
	public boolean checkGAS(AmbOS_Session session) {
		// True when any diagnostic session's test plan holds either GAS form.
		Vector ablaufPlan = getDiagnostikTermine(session);
		for (int i = 0; i < ablaufPlan.size(); i++) {
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) ablaufPlan.elementAt(i);
			Vector testSitzSessionVec = sitzung.getTestplan();
			for (int j = 0; j < testSitzSessionVec.size(); j++) {
				AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession) testSitzSessionVec
						.elementAt(j);
				if (sitzTestsession.getTestId() == AmbOS_Session.GAS_PT_FB_NR
						|| sitzTestsession.getTestId() == AmbOS_Session.GAS_TH_FB_NR)
					return true;
			}
		}
		return false;
	}

	/**
	 * Diese Methode gibt alle Diagnostik Termine zurueck
	 *
	 * @param session
	 * @return
	 */
	public Vector getDiagnostikTermine(AmbOS_Session session) {
		// Hier sucht man, welche Sitzungstyp von Kategorie 2 DU ist
		AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT2", "*",
				"NAME='DU'", "order by ID");
		Vector tmpVec = dataSource.getObjectArray();
		if (tmpVec.size() > 0) {
			// es gibt einen Sitzungstyp von Kategorie 2 DU
			AmbOS_Sitzungstypen_Kat2 sitzKat2 = (AmbOS_Sitzungstypen_Kat2) tmpVec
					.elementAt(0);
			// Jez noch suchen welche Sitzungstypen von dieser Kategorie
			AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,
					"SITZUNGSTYPEN", "*", "KATEGORIE_NR=" + sitzKat2.getId(),
					"order by SITZUNGSTYPEN_NR");
			Vector sitzungstypenVector = dataSource1.getObjectArray();
			// Jez noch suchen welche Sitzungen fuer diesen Patient
			String sqlWhere = initWhereCmd() + " AND SITZUNGSTYPEN_NR IN(";
			// Joins the numbers of all session types in the DU category into the IN list, for
			// example "(12,14)".
			for (int i = 0; i < sitzungstypenVector.size(); i++) {
				AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzungstypenVector
						.elementAt(i);
				sqlWhere += sitzTyp.getSitzTypNr();
				if (i < sitzungstypenVector.size() - 1)
					sqlWhere += ",";
			}
			sqlWhere += ")";
			AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
					"ORDER BY SITZUNGS_DATUM");
			Vector ablaufplan = myDataSource.getObjectArray();
			return ablaufplan;
		}
		return new Vector();

	}

	/**
	 * Setzen von Krankenkasse nummer
	 *
	 * @param kkasse_nr
	 */
	public void setKkasse_nr(int kkasse_nr) {
		this.kkasse_nr = kkasse_nr;
	}

	/**
	 * Kranken kasse Nummer zurueck geben
	 *
	 * @return
	 */
	public int getKkasse_nr() {
		return kkasse_nr;
	}

	/**
	 * Speicherung von KRanken kassen ID
	 *
	 * @param session
	 */
	public void speichereKassenNr(AmbOS_Session session) {
		// Writes the ID of the insurer found by KASSE_NR=kkasse_nr. Nothing is written when no
		// insurer matches.
		AmbOS_Krankenkasse kkasse = getKassenObjekt(session);
		if (kkasse != null) {
			updateString = "UPDATE KLIENT SET KKASSE_NR=" + kkasse.getID().intValue() + " WHERE KLIENT_NR="
					+ patient_nr;
			session.ds.executeCommand(updateString, session);
		}
	}

	/**
	 * akuteller Behandler in IV speichern
	 *
	 * @param session
	 */
	public void speichereaktuellerBehandNr(AmbOS_Session session) {
		// Hochkommas verdoppeln, damit der Wert das SQL nicht aufbricht
		String behandNr = aktuellerBehandNrInIV == null ? null : aktuellerBehandNrInIV.replace("'", "''");
		// A null number becomes the quoted text null in the statement, because string
		// concatenation turns null into "null".
		updateString = "UPDATE KLIENT SET AKTUELLER_BEHANDLER_IN_IV='" + behandNr + "' WHERE KLIENT_NR="
				+ patient_nr;
		session.ds.executeCommand(updateString, session);
	}	

	/**
	 * Hier wird eine interne Chiffre von dem Patienten erstellt und gespeichert
	 * 
	 * @param session
	 */
	public void speichereInterneChffereId(AmbOS_Session session) {
		// Recomputes the internal chiffre, which also stores it in the field, and writes it to
		// SCHIFFERE_NAME.
		String siffereId = createInternChiffreId();
		// Hochkommas verdoppeln, damit der Wert das SQL nicht aufbricht
		String siffereIdSql = siffereId == null ? null : siffereId.replace("'", "''");
		updateString = "UPDATE KLIENT SET SCHIFFERE_NAME='" + siffereIdSql + "' WHERE KLIENT_NR=" + patient_nr;
		session.ds.executeCommand(updateString, session);
	}	
	
	
	
	/**
	 * Diagnosen aus Quartal laden
	 */
	public Vector getQuartalsDiagnosenVec(AmbOS_Session session, String quartalInput) {
		// Loads all diagnoses of the client and keeps those whose session date lies in the given
		// quarter.
		Vector diagnoseVec = new Vector();
		String sqlWhere = "KLIENT_NR=" + patient_nr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
		Vector vec = ds.getObjectArray();
		for (int i = 0; i < vec.size(); i++) {
			AmbOS_Patient_Diagnose d = (AmbOS_Patient_Diagnose) vec.elementAt(i);
			AmbOS_Sitzung s = d.getSitzung(session);
			if (TherOS_Format.liegtDatumInQuartal(s.getDatum(), quartalInput))
				diagnoseVec.add(d);
		}
		return diagnoseVec;
	}

	/**
	 * Es werden alle Diagnosen fuer einen Patienten zurueckgegeben. Wenn es
	 * keine Diagnosen mit Testbatterie-IDs in den Antworten gibt, werden die
	 * Diagnosen geloescht
	 * 
	 * @param session
	 * @return
	 */
	public Vector getAlleDiagnosenVec(AmbOS_Session session) {
		// Diagnoses whose session has no answers for the matching form are deleted from the
		// database and from the vector. The index is stepped back so the element that moves into
		// the freed position is checked too.
		String sqlWhere = "KLIENT_NR=" + patient_nr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
		Vector diagnoseVec = ds.getObjectArray();
		for (int i = 0; i < diagnoseVec.size(); i++) {
			AmbOS_Patient_Diagnose d = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
			AmbOS_Sitzung s = d.getSitzung(session);
			if (d.istDSM()) // D S M
			{
				if (s.getAnswerVecForTest(session, AmbOS_Session.DSM_FB_NR).size() == 0) {
					// Wenn es keine Diagnosen mit Testbatterie-IDs in den
					// Antworten gibt,
					// werden die Diagnosen geloescht
					session.ds.executeCommand(d.getDeleteCmd(), session);
					diagnoseVec.remove(d);
					i--;
				}
			} else // I C D
			{
				if (s.getAnswerVecForTest(session, AmbOS_Session.ICD_FB_NR).size() == 0) {
					// Wenn es keine Diagnosen mit Testbatterie-IDs in den
					// Antworten gibt,
					// werden die Diagnosen geloescht
					session.ds.executeCommand(d.getDeleteCmd(), session);
					diagnoseVec.remove(d);
					i--;
				}
			}

		}
		return diagnoseVec;
	}

	/**
	 * Es werden alle Diagnosen fuer einen Patienten von der letzten Sitzung
	 * zurueckgegeben.
	 */
	private Vector getDiagnosenVonLetztenSitzungVec(AmbOS_Session session) {
		// Picks the session with the latest date among all diagnoses, with ties going to the later
		// row, and returns that session's diagnoses. Sessions dated before 1 January 2000 are
		// ignored, and with no match only diagnoses stored under session number 0 are returned.
		Date letzteDatum = TherOS_Format.stringToDateToDDMMYYYY("01.01.2000");
		double sitzungsNr = 0;
		Vector letzteDaignosen = new Vector();
		String sqlWhere = "KLIENT_NR=" + patient_nr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
		Vector diagnoseVec = ds.getObjectArray();
		for (int i = 0; i < diagnoseVec.size(); i++) {
			AmbOS_Patient_Diagnose diag = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
			AmbOS_Sitzung sitzung = diag.getSitzung(session);
			if (sitzung!=null && sitzung.getDatum().compareTo(letzteDatum) >= 0) {
				letzteDatum = sitzung.getDatum();
				sitzungsNr = sitzung.getSitzungs_nr();
			}
		}
		// nun diagnosen mit sitzungsnr
		for (int i = 0; i < diagnoseVec.size(); i++) {
			AmbOS_Patient_Diagnose diag = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
			if (diag.getSitzungsNr() == sitzungsNr)
				letzteDaignosen.add(diag);
		}
		return letzteDaignosen;
	}

	/**
	 * Es werden alle Diagnosen fuer gegeben Sitzungen zurueckgegeben.
	 */
	public Vector getDiagnoseVonSitzungVec(AmbOS_Session session, Vector sitzungen) {
		// Builds the number list, for example "(101,102)" for two sessions.
		String sitzungNrStr = "";
		AmbOS_Sitzung sitzung = null;
		for (int i = 0; i < sitzungen.size(); i++) {
			sitzung = (AmbOS_Sitzung) sitzungen.elementAt(i);
			if (sitzungNrStr.length() > 0) {
				sitzungNrStr += ",";
			}
			sitzungNrStr += sitzung.getSitzungs_nr();
		}
		sitzungNrStr = "(" + sitzungNrStr + ")";
		String sqlWhere = "KLIENT_NR=" + patient_nr + " AND SITZUNGS_NR IN " + sitzungNrStr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY DIAGNOSE");
		Vector diagnoseVec = ds.getObjectArray();
		return diagnoseVec;

	}

	/**
	 * Diagnose von einem Bearbeiter bzw. Therapeut zurueck geben
	 */
	public Vector getDiagnosenVecBezBearb(AmbOS_Session session, int bearb) {
		String sqlWhere = "KLIENT_NR=" + patient_nr + " AND ROLLE=" + bearb;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
		Vector diagnoseVec = ds.getObjectArray();
		return diagnoseVec;
	}

	/**
	 * Alle Diagnose des Patienten loeschen
	 * 
	 * @param
	 * @return
	 */
	public boolean deleteDiagnosen(AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		String sqlWhere = "DELETE FROM ZPT_DIAGNOSE WHERE KLIENT_NR="+patient_nr;
		return ds.executeCommand(sqlWhere, session);
	}

	/**
	 * Die Hauptdiagnosen des Patienten zurueckgeben
	 */
	public Vector getHauptDiagnosenVec(AmbOS_Session session) {
		// Keeps diagnoses of type 1 whose session still exists. It goes through
		// getAlleDiagnosenVec, which may delete diagnoses as a side effect.
		Vector haupDiagnosenVec = new Vector();
		Vector diagnoseVec = getAlleDiagnosenVec(session);
		// Hier nur Hauptdiagnose holen
		for (int i = 0; i < diagnoseVec.size(); i++) {
			AmbOS_Patient_Diagnose diagnoseObjekt = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
			AmbOS_Sitzung sitzung = diagnoseObjekt.getSitzung(session);
			if (sitzung != null) {
				if (diagnoseObjekt.getArt() == 1) { // Hauptdiagnose
					haupDiagnosenVec.add(diagnoseObjekt);
				}
			}
		}
		return haupDiagnosenVec;
	}

	/**
	 * Hoechstens zwei verschiedene Hauptdiagnosen des Patienten als ICD-Text
	 */
	public Vector getHauptDiagnosenVecAlsICDText(AmbOS_Session session) {
		// Keeps the first two distinct ICD texts in session order. For example, texts A, A, B, C
		// give [A, B].
		Vector diagnoseVec = getHauptDiagnosenVec(session);
		Vector iCDdiagnoseVec = new Vector();
		// Hier nur Hauptdiagnose holen
		for (int i = 0; i < diagnoseVec.size(); i++) {
			AmbOS_Patient_Diagnose diagnoseObjekt = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
			String diagnose = diagnoseObjekt.getIcdText(session);
			if (iCDdiagnoseVec.contains(diagnose) == false)
				iCDdiagnoseVec.add(diagnose);
			if (iCDdiagnoseVec.size()==2) break;
		}
		return iCDdiagnoseVec;
	}

	/**
	 * Hoechstens zwei verschiedene Hauptdiagnosen des Patienten als Text
	 */
	public Vector getHauptDiagnosenVecAlsText(AmbOS_Session session) {
		Vector diagnoseVec = getHauptDiagnosenVec(session);
		Vector iCDdiagnoseVec = new Vector();
		// Hier nur Hauptdiagnose holen
		for (int i = 0; i < diagnoseVec.size(); i++) {
			AmbOS_Patient_Diagnose diagnoseObjekt = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
			String diagnose = diagnoseObjekt.getDiagnoseText(session);
			if (iCDdiagnoseVec.contains(diagnose) == false)
				iCDdiagnoseVec.add(diagnose);
			if (iCDdiagnoseVec.size()==2) break;
		}
		return iCDdiagnoseVec;
	}
	
	/**
	 * schreibe  interne Chiffere
	 * 
	 * @param  schiffere_name 
	 */
	public void setInterneChiffre(String schiffere_name) {
		this.interneChiffere = schiffere_name;
	}

	/**
	 * rufe interne Chiffre zurueck
	 * 
	 * @return String interneChiffere
	 */
	public String getInterChiffre() {
		return this.interneChiffere;
	}

	/**
	 * schreibe Mitglieds_nummer
	 * 
	 * @param mitglieds_nr
	 */
	public void setMitglieds_nr(String mitglieds_nr) {
		this.mitglieds_nr = mitglieds_nr;
	}

	/**
	 * rufe Mitglieds_nummer
	 * 
	 * @return String mitglieds_nr
	 */
	public String getMitglieds_nr() {
		return this.mitglieds_nr;
	}

	/**
	 * Setze Haus arzt brief
	 * 
	 * @param hausARZBerief
	 */
	public void setHausARZBeriefDatum(Date hausARZBerief) {
		this.hausARZBeriefDatum = hausARZBerief;
	}

	/**
	 * Haus arzt brief Datum zurueckgeben
	 * 
	 * @return
	 */
	public Date getHausARZBeriefDatum() {
		return this.hausARZBeriefDatum;
	}

	/**
	 * speichere Haus Arzt Datum
	 * 
	 * @param session
	 */
	public boolean speicherHausARZDatum(AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		// The date string is the complete SQL literal, as in the other date updates.
		updateString = "UPDATE KLIENT SET HAUS_ARZ_BRIEF_DATE=" + TherOS_Format.dateTostringToYYYYMMDDForDB(hausARZBeriefDatum);
		updateString+=" WHERE KLIENT_NR="+ patient_nr;
		return ds.executeCommand(updateString, session);
	}

	/**
	 * fuer ein Jahr, Haus Arzt Brief erstellt oder nicht zurueckgeben
	 */
	public boolean istHausARZBeriefErstelltImJahr(int year) {
		// True when the letter date falls in the given calendar year, and false when no letter
		// date is set.
		if (this.hausARZBeriefDatum == null)
			return false;
		Calendar hausARZBeriefcal = Calendar.getInstance();
		hausARZBeriefcal.setTime(hausARZBeriefDatum);
		int jahr = hausARZBeriefcal.get(Calendar.YEAR);
		if (jahr == year)
			return true;
		return false;
	}

	/**
	 * setze ob der Ablaufplan fuer diesen vorhanden ist
	 * 
	 * @param ablaufplanVorhanden
	 */
	public void setAblaufplanVorhanden(String ablaufplanVorhanden) {
		this.ablaufplanVorhanden = ablaufplanVorhanden;
	}

	/**
	 * Abfragen ob Ablaufplan vom Patient vorhanden ist
	 * 
	 * @return
	 */
	public String getAblaufplanVorhanden() {
		return this.ablaufplanVorhanden;
	}

	/**
	 * hier wird duPost gesetzt
	 * 
	 * @param duPost
	 */
	public void setDuPost(String duPost) {
		this.duPost = duPost;
	}

	/**
	 * hier wird duPost gesetzt und gespeichert
	 * 
	 * @param session
	 */
	public boolean speicherDuPost(AmbOS_Session session) {
		// Sets the flag in memory and in the database to "J".
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		setDuPost("J");
		updateString = "UPDATE KLIENT SET DU_POST='J' WHERE KLIENT_NR=" + patient_nr;
		return ds.executeCommand(updateString, session);
	}

	/**
	 * speichere hauptbehandler_nr
	 */
	public boolean speicherTherapeut(AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		updateString = "UPDATE KLIENT SET THERAPEUT_NR=" + therapeut_nr;
		updateString += " WHERE KLIENT_NR=" + patient_nr;
		return ds.executeCommand(updateString, session);
	}

	

	/**
	 * speichere Abaufplan vorhanden
	 */
	public boolean speicherAblaufplanVorhanden(AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		updateString = "UPDATE KLIENT SET ABLAUFPLAN_VORHANDEN='J' ";
		updateString += "  WHERE KLIENT_NR=" + patient_nr;
		return ds.executeCommand(updateString, session);
	}
	
	/**
	 * speichere Interne Schiffre
	 */
	public boolean speicherInterneChiffre(AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		// Hochkommas verdoppeln, damit der Wert das SQL nicht aufbricht
		String chiffreSql = this.interneChiffere == null ? null : this.interneChiffere.replace("'", "''");
		updateString = "UPDATE KLIENT SET SCHIFFERE_NAME='" + chiffreSql + "'";
		updateString += " WHERE KLIENT_NR=" + patient_nr;
		return ds.executeCommand(updateString, session);
	}	

	/**
	 * Du post Zurueck geben
	 * 
	 * @return duPost
	 */
	public String getDuPost() {
		return this.duPost;
	}

	public boolean getDuPostBol() {
		if (duPost.equals("J"))
			return true;
		else
			return false;
	}

	/**
	 * sind Du schluss gesetzt worden
	 * 
	 * @param duSchluss
	 */
	public void setDuSchluss(String duSchluss) {
		this.duSchluss = duSchluss;
	}

	/**
	 * Du Schluss zurueckgeben
	 * 
	 * @return
	 */
	public String getDuSchluss() {
		return this.duSchluss;
	}

	/**
	 * Du Schluss als boolean
	 * 
	 * @return
	 */
	public boolean getDuSchlussBol() {
		if (duSchluss.equals("J"))
			return true;
		else
			return false;
	}

	/**
	 * Setze ob Patient eintragen ist als vertraulich
	 */
	public void setVertraulich(String vertraulich) {
		this.vertraulich = vertraulich;
	}

	/**
	 * rufe die Vertraulichensbedingung ab
	 */
	public String getVertraulich() {
		return vertraulich;
	}

	/**
	 * rufe die Vertraulichensbedingung ab
	 */
	public boolean istVertraulich() {
		return vertraulich.equals("J");
	}

	/**
	 * Therapiegruppre wo der einenzelfall war zurueckgeben
	 */
	public Vector getThGruppren(AmbOS_Session session) {
		// Resolves each group link of the client to its therapy group, ordered by group number.
		Vector grruppenVec = new Vector();
		String sqlWhere = "klient_nr="+this.patient_nr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TH_GR_KLIENT", "*",sqlWhere, "order by GR_NR");
		Vector grVec = ds.getObjectArray();
		for (int i = 0; i < grVec.size(); i++) {
			AmbOS_TherapieGR_Klient grKl = (AmbOS_TherapieGR_Klient) grVec.elementAt(i);
			grruppenVec.add(grKl.getThGruppre(session));
			
		}
		return grruppenVec;
	}
	
	public void setErstKontaktDatum(Date erstKontaktDatum) {
		this.erstKontaktDatum = erstKontaktDatum;
	}

	public Date getErstKontaktDatum() {
		return erstKontaktDatum;
	}

	public void setBewilligungenVec(Vector bewilligungenVec) {
		this.bewilligungenVec = bewilligungenVec;
	}

	public Vector getBewilligungenVec() {
		return bewilligungenVec;
	}

	/**
	 * Vector von Bewilligungen im Quatal eines Datum zurueck geben
	 * @param quartalInput
	 * @return
	 */
	public Vector getQuartalsBewilligungenVec(String quartalInput) {
		// Approvals whose cost-approval date lies in the given quarter, read from the cache.
		Vector<AmbOS_Patient_Bewilligung> quartalBewillVec = new Vector();
		for (int bi = 0; bi < bewilligungenVec.size(); bi++) {
			AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(bi);
			if (TherOS_Format.istDatumImQuartal(quartalInput, bewill.getKostenZusageDatum()))
				quartalBewillVec.add(bewill);
		}
		return quartalBewillVec;
	}

	/**
	 * Bewilligungen in Hashtable zusammenfassen
	 * 
	 * @return
	 */
	public Hashtable getBewilligungenDic(AmbOS_Session session) {
		// die Bewilligungen in HashTable zusammenfassen
		Hashtable bewilHash = new Hashtable();
		// Sums the approved session counts per billing code. For example, two approvals of 25 and
		// 15 under the same code give 40. Iterating backwards does not change the sums.
		for (int i = bewilligungenVec.size() - 1; i > -1; i--) {
			AmbOS_Patient_Bewilligung patBewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
			String ziffer = patBewill.getBewill_ziffer(session);
			Integer bewiStd = new Integer(patBewill.getBewillSitzungAnzahl());
			Integer savedStd = (Integer) bewilHash.get(ziffer);
			if (savedStd != null) {
				bewiStd = new Integer(bewiStd.intValue() + savedStd.intValue());
			}
			bewilHash.put(ziffer, bewiStd);
		}
		return bewilHash;
	}

	/**
	 * Kostenscheine set
	 * 
	 * @param scheinVec
	 */
	public void setScheinVec(Vector scheinVec) {
		this.scheinVec = scheinVec;
	}

	/**
	 * rufe die Kostenscheine aus der Datenbank ab
	 */
	public Vector getScheinVec(AmbOS_Session session) {
		// Reloads the vouchers from the database and replaces the cache.
		String sqlWhere = "KLIENT_NR=" + this.getPatient_nr();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_KL_SCHEIN_QURTAL", "*", sqlWhere, "ORDER BY SCHEIN_NR");
		scheinVec = ds.getObjectArray();
		return scheinVec;
	}

  /**
   * Compares the quarter exactly, without the trim that getScheinObjekt applies.
   */
  public Vector getScheinVecQuartal(String quartal)
  {
    Vector tmpvec = new Vector();
    AmbOS_Kl_Schein_Quartal schein;
    for (int i = 0; i < scheinVec.size(); i++)
    {
      schein = (AmbOS_Kl_Schein_Quartal) scheinVec.elementAt(i);
      if (schein.getQuartal().equals(quartal))
        tmpvec.add(schein);
    }
    return tmpvec;
  }

  /**
   * Reloads the vouchers first, so it always reflects the database for the current quarter.
   */
  public boolean liegtScheinFuerAktuellenQuartalVor(AmbOS_Session session)
  {
    updateScheinVec(session);
    Vector scheinVec = getScheinVecQuartal(TherOS_Format.getAktuelleQuatal());
    if (scheinVec.size() > 0)
      return true;
    else
      return false;
  }

  public void setThPase(int thPase)
  {
    this.thPase = thPase;
  }

  public void speicherThPase(AmbOS_Session session)
  {
    AmbOS_DataSource ds = new AmbOS_DataSource(session);
    // Writes both the phase and the state, so a changed state is saved along with the phase.
    String update = "UPDATE " + "KLIENT" + " SET THERAPIE_PHASE="
        + this.thPase + ", ZUSTAND='" + String.valueOf(zustand).replace("'", "''") + "'  WHERE KLIENT_NR=" + this.getPatient_nr();
    ds.executeCommand(update, session);
  }


  /**
   * Returns the name of the first matching phase row, or "" when the ID is unknown.
   */
  public String getThPaseString(AmbOS_Session session)
  {
    String sqlWhere = "ID=" + this.thPase;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_THERAPIEZUSTAND", "*", sqlWhere, "");
    Vector vec = ds.getObjectArray();
    AmbOS_TherapieZustand thPase;
    for (int i = 0; i < vec.size(); i++)
    {
      thPase = (AmbOS_TherapieZustand) vec.elementAt(i);
      return thPase.getTherapieZustand();
    }
    return "";
  }

  public int getThPase()
  {
    return thPase;
  }

  public void setVersichungsNr(String versichungsNr)
  {
    this.versichungsNr = versichungsNr;
  }

  public String getVersichungsNr()
  {
    return versichungsNr;
  }

  public void setIvFallNr(int ivFallNr)
  {
    this.ivFallNr = ivFallNr;
  }

  public int getIvFallNr()
  {
    return ivFallNr;
  }

  public void setIvPatientNr(int ivPatientNr)
  {
    this.ivPatientNr = ivPatientNr;
  }

  public int getIvPatientNr()
  {
    return ivPatientNr;
  }

  public void setAenderungsProtokoll(String aenderungsProtokoll)
  {
    this.aenderungsProtokoll = aenderungsProtokoll;
  }

  public String getAenderungsProtokoll()
  {
    return aenderungsProtokoll;
  }

  public String getAenderungsProtokollAlsHTML()
  {
    return "<html>" + getAenderungsProtokoll() + "</html>";
  }

  public void setAktuelleAenderungsProtokoll(String aktuelleAenderungsProtokoll)
  {
    this.aktuelleAenderungsProtokoll = aktuelleAenderungsProtokoll;
  }

  public String getAktuelleAenderungsProtokoll()
  {
    return aktuelleAenderungsProtokoll;
  }

  /**
   * Empty notes return true without touching the column. With DBNAME "ORACLE" the text is bound as
   * bytes, otherwise as a string. The session's connection is closed afterwards.
   */
  public boolean speicherNotizen(AmbOS_Session session)
  {
    if (!notizen.equals(""))
    {
      try
      {
        if (session.getDbConnection() == null)
          session.createConnection();

        PreparedStatement pstmt = session.getDbConnection().prepareStatement(
            "UPDATE KLIENT SET NOTIZEN = ? WHERE KLIENT_NR=" + patient_nr);

        if (session.getDBNAME().equals("ORACLE"))
        {
          pstmt.setBytes(1, notizen.getBytes());
        } else
        {
          pstmt.setString(1, notizen);
        }
        pstmt.executeUpdate();
        pstmt.close();
        session.closeConn(getClass().getName());
        return true;
      } catch (Exception ex)
      {
        System.out.println(ex.getMessage());
        return false;
      }
    }
    return true;
  }

  /**
   * Stores the login name and the current change block in front of the existing history, for
   * example "user: B<br>A". Only the column receives the combined text. The current block is
   * cleared after a successful write, and an empty block returns true without writing.
   */
  public boolean speicherAenderungsProtokoll(AmbOS_Session session)
  {
    if (!aktuelleAenderungsProtokoll.equals(""))
    {
      try
      {
        if (session.getDbConnection() == null)
          session.createConnection();
        String st = session.getLoginName() + ": " + aktuelleAenderungsProtokoll + "<br>" + this.aenderungsProtokoll;
        System.out.println(st);
        PreparedStatement pstmt = session.getDbConnection().prepareStatement(
            "UPDATE KLIENT SET AENDERUNGS_PROTOKOLL = ? WHERE KLIENT_NR=" + patient_nr);

        if (session.getDBNAME().equals("ORACLE"))
        {
          pstmt.setBytes(1, st.getBytes());
        } else
        {
          pstmt.setString(1, st);
        }
        pstmt.executeUpdate();
        pstmt.close();
        session.closeConn(getClass().getName());
        aktuelleAenderungsProtokoll = "";
        return true;
      } catch (Exception ex)
      {
        System.out.println(ex.getMessage());
        return false;
      }
    }
    return true;
  }

  /**
   * For institutes whose name starts with ZPT, billing types "A" and "F" count as statutory
   * insurance. Elsewhere only "G" does.
   */
  public boolean isGKV_Patient(AmbOS_Session session)
  {
    if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
    {
      if ((getAbrechungart().equals("A")) || (getAbrechungart().equals("F")))
        return true;
    } else
    {
      if (getAbrechungart().equals("G"))
        return true;
    }
    return false;
  }

  public void setVertraulich_meldung(String vertraulich_meldung)
  {
    this.vertraulich_meldung = vertraulich_meldung;
  }

  public String getVertraulich_meldung()
  {
    return vertraulich_meldung;
  }

  public void setNotizen(String notizen)
  {
    this.notizen = notizen;
  }

  public String getNotizen()
  {
    return notizen;
  }

  public void setArchiviert(String archiviert)
  {
    this.archiviert = archiviert;
  }

  public String getArchiviert()
  {
    return archiviert;
  }

  public boolean istArchiviert()
  {
    if (archiviert.equals("J"))
      return true;
    else
      return false;
  }

  /**
   * Sets the field and the column to "J". unAchivieren resets only the column and leaves the
   * in-memory value unchanged.
   */
  public void achivieren(AmbOS_Session session)
  {
    String update = "UPDATE " + "KLIENT" + " SET ACHIVIERT='J' WHERE KLIENT_NR="
        + this.getPatient_nr();
    archiviert = "J";
    session.ds.executeCommand(update, session);
  }

  public void unAchivieren(AmbOS_Session session)
  {
    String update = "UPDATE " + "KLIENT" + " SET ACHIVIERT='N' WHERE KLIENT_NR="
        + this.getPatient_nr();
    session.ds.executeCommand(update, session);
  }

  public void setAlsKiJuPatient(AmbOS_Session session)
  {
    String update = "UPDATE " + "KLIENT" + " SET KIJU_PATIENT='J' WHERE KLIENT_NR="
        + this.getPatient_nr();
    session.ds.executeCommand(update, session);
  }

  public String getInstitutionsName(AmbOS_Session session)
  {
    // Returns "Nur zum Lesen" when the treating institute is unknown in smallTableDict.
    AmbOS_IV_Instituten ivInst = AmbOS_Session.smallTableDict.getIvInstitutMitNr(aktuellerBehandNrInIV);
    if (ivInst != null)
      return ivInst.getInstitut_name();
    else
      return "Nur zum Lesen";
  }

  /**
   * Returns the first matching row, or null. The loop body returns on its first pass.
   */
  public AmbOS_Dienstl_Kl_HonorierungsKat getBehandlStelle(AmbOS_Session session)
  {
    AmbOS_Dienstl_Kl_HonorierungsKat bs;
    String sqlWhere = "KLIENT_NR=" + this.getPatient_nr();
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "ZPT_DIENST_KL_BEHANDL_STELLE", "*", sqlWhere, "");
    Vector myVec = ds.getObjectArray();
    for (int j = 0; j < myVec.size(); j++)
    {
      bs = (AmbOS_Dienstl_Kl_HonorierungsKat) myVec.elementAt(0);
      return bs;
    }
    return null;
  }

  public AmbOS_Dienstl_Kl_AnrechnungsKat getAnrechnungsKat(AmbOS_Session session)
  {
    AmbOS_Dienstl_Kl_AnrechnungsKat anrechKat;
    String sqlWhere = "KLIENT_NR=" + this.getPatient_nr();
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_DIENST_KL_ANRECH_KAT", "*", sqlWhere, "");
    Vector myVec = ds.getObjectArray();
    for (int j = 0; j < myVec.size(); j++)
    {
      anrechKat = (AmbOS_Dienstl_Kl_AnrechnungsKat) myVec.elementAt(0);
      return anrechKat;
    }
    return null;
  }

  /**
   * True when any linked project's name starts with "IV", in any case. getProjekte runs first,
   * with its cleanup of stale links.
   */
  public boolean istIvPatient(AmbOS_Session session)
  {
    Vector projekte = getProjekte(session);
    AmbOS_Projekt projekt;
    for (int i = 0; i < projekte.size(); i++)
    {
      projekt = (AmbOS_Projekt) projekte.elementAt(i);
      if (projekt != null)
      {
        if (projekt.getName().toUpperCase().startsWith("IV"))
          return true;
      }
    }
    return false;
  }

  public Vector getIvProjekte(AmbOS_Session session)
  {
    Vector projekte = getProjekte(session);
    Vector ivProjekte = new Vector();
    AmbOS_Projekt projekt;
    for (int i = 0; i < projekte.size(); i++)
    {
      projekt = (AmbOS_Projekt) projekte.elementAt(i);
      if (projekt != null)
      {
        if (projekt.getName().toUpperCase().startsWith("IV"))
          ivProjekte.add(projekt);
      }
    }
    return ivProjekte;
  }

  public Vector getModulInstitutionVec(AmbOS_Session session)
  {
    String sqlWhere = "KLIENT_NR=" + patient_nr;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_KL_MODUL_BEHANDINST", "*", sqlWhere,
        "ORDER BY DATUM");
    Vector vec = ds.getObjectArray();
    return vec;
  }

  public boolean istKiJuPatient()
  {
    if (standort.toUpperCase().startsWith("KIJU") ||kiJuPatient.equals("J"))
      return true;
    return false;
  }

  /**
   * True when an access-rights row exists for this client and the given IV institute ID.
   */
  public boolean hatParallelZugriff(AmbOS_Session session, String institutId)
  {
    String sqlWhere = "KLIENT_NR=" + patient_nr + " AND BEHANDLER_INST_IV='"
        + String.valueOf(institutId).replace("'", "''") + "'";
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_PAT_ZUGRIFFSRECHTE", "*", sqlWhere,
        "ORDER BY DATUM");
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0)
      return true;
    else
      return false;
  }

  /**
   * Deletes the first matching access row. When none exists it returns true, as if the delete had
   * succeeded.
   */
  public boolean deleteParallelZugriff(AmbOS_Session session, String institutId)
  {
    String sqlWhere = "KLIENT_NR=" + patient_nr + " AND BEHANDLER_INST_IV='"
        + String.valueOf(institutId).replace("'", "''") + "'";
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_PAT_ZUGRIFFSRECHTE", "*", sqlWhere,
        "ORDER BY DATUM");
    Vector vec = ds.getObjectArray();
    AmbOS_Patient_ZugriffInstitut zugriff;
    if (vec.size() > 0)
    {
      zugriff = (AmbOS_Patient_ZugriffInstitut) vec.elementAt(0);
      if (zugriff != null)
        return ds.executeCommand(zugriff.getDeleteCmd(), session);
    }
    return true;
  }

  /**
   * Returns true when the current institute has no IV project ID, or when it is the client's
   * treating institute. Otherwise it checks the parallel-access table for the patient's treating
   * institute ID. It returns false when the session has no IV institute object.
   */
  public boolean datenSindNuZuLesen(AmbOS_Session session)
  {
    if (session.getInstitutObjekt().getIvProjekID().equals(""))
      return true;
    AmbOS_IV_Instituten ivInstitut = session.getIvInstitutObjekt();
    if (ivInstitut != null)
    {
      if (ivInstitut.getIvProjekID().equals(aktuellerBehandNrInIV))
      {
        return true;
      }
      return hatParallelZugriff(session, aktuellerBehandNrInIV);
    }
    return false;
  }

  public void setAktuellerBehandNrInIV(String aktuellerBehandNrInIV)
  {
    this.aktuellerBehandNrInIV = aktuellerBehandNrInIV;
  }

  public String getAktuellerBehandNrInIV()
  {
    return aktuellerBehandNrInIV;
  }

  /**
   * Loads the IV institute whose project ID equals the patient's treating institute ID, or returns
   * null.
   */
  public AmbOS_IV_Instituten getAktuellerBehanderObjekt(AmbOS_Session session)
  {
    AmbOS_DataSource ds;
    AmbOS_IV_Instituten ivInstObjekt = null;
    ds = new AmbOS_DataSource(session, "AM_IV_INSTITUTEN", "*",
        "IV_PROJEKT_ID='" + String.valueOf(aktuellerBehandNrInIV).replace("'", "''") + "'", "");
    Vector objektVector = ds.getObjectArray();
    if (objektVector.size() > 0)
    {
      ivInstObjekt = (AmbOS_IV_Instituten) objektVector.elementAt(0);
    }
    return ivInstObjekt;
  }

  // Inserts a session into the schedule for every project rule whose criteria
  // (days passed, number of sessions or summed duration since the last marker session) are met
  public void fuegeEineSitzungUeberKrit(AmbOS_Session session)
  {
    Vector projVecPatient = getProjekte(session);
    Vector sitzungEinfuegenVec;
    AmbOS_SitzungEinfuegenWenn se;
    AmbOS_Projekt fp;
    for (int pi = 0; pi < projVecPatient.size(); pi++)
    {
      fp = (AmbOS_Projekt) projVecPatient.elementAt(pi);
      sitzungEinfuegenVec = fp.getSitzTypEinfuegenKrit(session);
      for (int j = 0; j < sitzungEinfuegenVec.size(); j++)
      {
        se = (AmbOS_SitzungEinfuegenWenn) sitzungEinfuegenVec.elementAt(j);
        int markSt = se.getMarkerSitzTyp();
        Vector markerSTVec = getAlleSitzungenVomTyp(markSt, session);
        // Rules only apply once a session of the marker type exists. The last element of the
        // date-ordered list is the latest marker.
        if (markerSTVec.size() > 0)
        {
          AmbOS_Sitzung lastMarkerSitz = (AmbOS_Sitzung) markerSTVec.lastElement();
          int sTEinf = se.getSitzTypEingefuegt();
          Vector sTEinfVec = getAlleSitzungenVomTypAbDatum(sTEinf, session, lastMarkerSitz.getDatum());
          // Nothing is inserted while a session of the target type already exists on or after the
          // marker's date.
          if (sTEinfVec.size() == 0)
          {
            int tageVerg = se.getTageVergangen();
            // A positive day count makes this the only rule checked. For example, marker on the
            // 1st with 14 days means the session is inserted once the current time reaches the
            // 15th.
            if (tageVerg > 0)
            {
              Date currentDate = new Date();
              Calendar calenderDate = Calendar.getInstance();
              calenderDate.setTime(lastMarkerSitz.getDatum());
              calenderDate.add(Calendar.DAY_OF_YEAR, tageVerg);
              Date tageVergDatum = calenderDate.getTime();
              if (tageVergDatum.equals(currentDate) || tageVergDatum.before(currentDate))
              {
                sitzungInAblaufplanEinfuegen(sTEinf, session);
                continue;
              }
              continue;
            }
            int zaehlSt = se.getZaehlerSitzTyp();
            int malStatt = se.getMalStattGefunden();
            Vector zaehlerSitzTypVec = getAlleSitzungenVomTypAbDatum(zaehlSt, session, lastMarkerSitz.getDatum());
            // With no count limit set, the rule sums the durations of the counted sessions since
            // the marker and inserts once the configured total is reached.
            if (malStatt <= 0)
            {
              int dauer = 0;
              for (int z = 0; z < zaehlerSitzTypVec.size(); z++)
              {
                AmbOS_Sitzung s = (AmbOS_Sitzung) zaehlerSitzTypVec.elementAt(z);
                dauer += s.getDauer();
              }
              int aufSumDauer = se.getAufSummierteDauer();
              if (dauer >= aufSumDauer)
                sitzungInAblaufplanEinfuegen(sTEinf, session);
              continue;
            }
            // Otherwise it inserts once at least malStatt counted sessions exist since the marker.
            if (zaehlerSitzTypVec.size() >= malStatt)
              sitzungInAblaufplanEinfuegen(sTEinf, session);
          }
        }
      }
    }
  }

  /**
   * Creates one session of the given type dated the day after the plan date. The test plan is
   * built only if the insert succeeds, with prototype 0 and no diagnoses.
   */
  public void sitzungInAblaufplanEinfuegen(int sitzTyp, AmbOS_Session session)
  {
    AmbOS_Sitzungstyp st = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTyp);

    Calendar cl = Calendar.getInstance();
    cl.setTime(TherOS_Format.getDateForAblaufPlan());
    cl.add(Calendar.DATE, 1);
    AmbOS_DataSource ds = new AmbOS_DataSource(session);
    long sitzNr = ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
    AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();
    neuSitzung.setDatum(cl.getTime());
    neuSitzung.setKlient_nr(this.getPatient_nr());
    neuSitzung.setSitzungs_nr(sitzNr);
    neuSitzung.setSitzungstyp_nr(sitzTyp);
    neuSitzung.setMerkmal("-");
    neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());

    if (st.istPatBearbeiter())
      neuSitzung.setBearbeiter_Pat("J");
    else
      neuSitzung.setBearbeiter_Pat("N");

    if (ds.executeCommand(neuSitzung.getInsertCmd(session), session))
    {
      neuSitzung.speicherIvProjekID(session);
      neuSitzung.speicherTestplan(session, null, null, 0, new Vector());
    }
  }

  public void setBehandlerStatus(String behandlerStatus)
  {
    this.behandlerStatus = behandlerStatus;
  }

  public String getBehandlerStatus()
  {
    return behandlerStatus;
  }

  /**
   * Fetches at most one assignment row for the role and resolves its provider through the session.
   * It returns null when there is none.
   */
  public AmbOS_Dienstleister getDienstleisterFueRolle(AmbOS_Session session, int rolle)
  {
    AmbOS_Dienstleister dienstl = null;
    Vector vec;
    String sqlWhere = "KLIENT_NR=" + this.getPatient_nr() +
        " AND ROLLEN_NR=" + rolle;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhere, "");
    ds.setFetchSize(1);
    vec = ds.getObjectArray();
    AmbOS_Klient_Dienstl_Rolle kliDintRolle;
    if (vec.size() > 0)
    {
      kliDintRolle = (AmbOS_Klient_Dienstl_Rolle) vec.elementAt(0);
      dienstl = session.getDienstleisterUeberNr(kliDintRolle.getDienstleister_nr());
    }
    return dienstl;
  }

  public Vector getAlleZugriffsInstitutenVec(AmbOS_Session session)
  {
    Vector instVec = new Vector();
    Vector vec;
    String sqlWhere = "KLIENT_NR=" + this.getPatient_nr();
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_PAT_ZUGRIFFSRECHTE", "*", sqlWhere, "");
    vec = ds.getObjectArray();
    AmbOS_Patient_ZugriffInstitut patZugInst;
    for (int i = 0; i < vec.size(); i++)
    {
      patZugInst = (AmbOS_Patient_ZugriffInstitut) vec.elementAt(i);
      instVec.add(patZugInst.getInstitut(session));
    }
    return instVec;
  }

  public boolean hatZugriffsRechte(AmbOS_Session session, String institutIvId)
  {
    Vector vec;
    String sqlWhere = "KLIENT_NR=" + this.getPatient_nr() +
        " AND BEHANDLER_INST_IV='" + String.valueOf(institutIvId).replace("'", "''") + "'";
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_PAT_ZUGRIFFSRECHTE", "*", sqlWhere, "");
    vec = ds.getObjectArray();
    if (vec.size() > 0)
      return true;
    return false;
  }


  public void setBehandlerInst(String behandlerInst)
  {
    this.behandlerInst = behandlerInst;
  }

  public String getBehandlerInst()
  {
    return behandlerInst;
  }


   /**
    * Creates one session of the given type for the day after the plan date. Its test plan uses
    * projCombNr and the diagnoses of the latest session.
    */
   public void insertEineSitzung(AmbOS_Sitzungstyp sitzTyp, AmbOS_Session session){
       AmbOS_DataSource ds = new AmbOS_DataSource(session);
    	  Calendar calenderDate = Calendar.getInstance();
          AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();

          neuSitzung.setKlient_nr(getPatient_nr());
          neuSitzung.setSitzungstyp_nr(sitzTyp.getSitzTypNr());
          neuSitzung.setTherapeut_nr(getTherapeut_nr());
          neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
    	  if (sitzTyp.istPatBearbeiter()){
    		  neuSitzung.setBearbeiter_Pat("J");
    	  }else{
    		  neuSitzung.setBearbeiter_Pat("N");
    	  }

		  neuSitzung.setMerkmal("-");
          Date date = TherOS_Format.getDateForAblaufPlan();
    	  calenderDate.setTime(date);
    	  calenderDate.add(Calendar.DATE, 1);
    	  neuSitzung.setDatum(calenderDate.getTime());

    	  Long sitzId = ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
    	  neuSitzung.setSitzungs_nr(sitzId);
    	  ds.executeCommand(neuSitzung.getInsertCmd(session), session);
          neuSitzung.speicherTestplan(session, null  , null,   getProjCombNr(), getDiagnosenVonLetztenSitzungVec(session));

     }


  public void setPlz(String plz)
  {
    this.plz = plz;
  }
  /**
  * Returns the postal code (PLZ) as String, without a leading '-'
  * @see                                          #setPlz */
  public String getPlz()
  {
		// Strips one leading "-" and stores that back into the field. The returned value is also
		// trimmed, but the field keeps any spaces.
		if(plz.startsWith("-"))
		   plz = plz.substring(1);
		return plz.trim();
  }


  public void setPatient_nr_old(long patient_nr_old)
  {
    this.patient_nr_old = patient_nr_old;
  }

  public long getPatient_nr_old()
  {
    return patient_nr_old;
  }

    /**
     * Approved patient hours minus the hours already used. For example, 25 approved and 10 used
     * leave 15, and the result goes negative when more were used than approved.
     */
    public int getRestKontigenPatient(AmbOS_Session session){
		restKontigenPatient = getBewillStundenPatient();
        return restKontigenPatient-getAnzahlPatientSitzungen(session);
	}
    /**
     * For each distinct billing code of the patient approvals, it sums the multipliers of past
     * non-probatory sessions billed under that code. A code shared by several approvals is counted
     * once.
     */
    public int getAnzahlPatientSitzungen(AmbOS_Session session){
		int anzahl = 0;
		Vector bewilVec = new Vector();
		bewilVec = getPatientenBewilligungen();
		Vector tempVec = new Vector();

		for (int i = 0; i < bewilVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewil = (AmbOS_Patient_Bewilligung) bewilVec.elementAt(i);
			if (bewil.istHauptPersonBewill()){
				String abrechZiffer = bewil.getBewill_ziffer(session);

				if (!tempVec.contains(abrechZiffer)) {
					tempVec.add(abrechZiffer);
					String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString() +
										" AND ABRECHNUNGS_ZIFFER='" + sqlStringLiteral(abrechZiffer) + "'";
					AmbOS_DataSource ds =  new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
															"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
					Vector v = ds.getObjectArray();
					for (int j = 0; j < v.size(); j++) {
						AmbOS_Sitzung sitz = (AmbOS_Sitzung) v.elementAt(j);
						if (!sitz.istProbatorisch(session))
							anzahl = anzahl + sitz.getMultiplikator(session);
					}
				}
			}
		}

		return anzahl;
	}

    public int getRestKonkigentBezugsperson(AmbOS_Session session){
		restKonkigentBezugsperson = getBewillStundenBezugsperson();
		Vector bewilVec = new Vector();
		bewilVec = getBezugspersonBewilligungen(session);
		Vector tempVec = new Vector();

		for (int i = 0; i < bewilVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewil = (AmbOS_Patient_Bewilligung) bewilVec.elementAt(i);
			if (!bewil.istHauptPersonBewill()){
				String abrechZiffer = bewil.getBewill_ziffer(session);
				// As in the patient count, each ziffer is counted once, even if several
				// Bezugsperson approvals share it.
				if (tempVec.contains(abrechZiffer))
					continue;
				tempVec.add(abrechZiffer);
				String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString() +
									"  AND ABRECHNUNGS_ZIFFER='" + sqlStringLiteral(abrechZiffer) + "'";
				AmbOS_DataSource ds =  new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
														"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");

				Vector v = ds.getObjectArray();
				int anzahl = 0;

				for (int j = 0; j < v.size(); j++) {
					AmbOS_Sitzung sitz = (AmbOS_Sitzung) v.elementAt(j);
					if (!sitz.istProbatorisch(session))
						anzahl = anzahl + sitz.getMultiplikator(session);
				}
				// Each ziffer subtracts its own session sum from the total approved Bezugsperson
				// hours. Example: 10 approved, with sessions of 3 and 4 under two ziffern, gives
				// 3.
				restKonkigentBezugsperson = restKonkigentBezugsperson-anzahl;
			}
		}
		return restKonkigentBezugsperson;
	}

	/**
	 * Doubles quotes like sqlText, but null becomes "" instead of null.
	 */
	private static String sqlStringLiteral(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

  /**
  * sums up the multipliers of all held, visible sessions of this
  * client in the "SITZUNGEN" table that carry the given
  * "Abrechnungsziffer". <br>
  * @return  summed number of sessions (as int) */
	public int getAnzalSitzungenBezogenAufAbrechZiffer(AmbOS_Session session, String abrechZiffer){
		// Side effect: the visible sessions of this query replace the ablaufplan field that the
		// ...BezBewill methods read.
		int anzahl = 0;
		String sqlWhere = initWhereCmd() + " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
		AmbOS_DataSource ds =  new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
													"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		ablaufplan = ds.getObjectArray();

		for (int i = 0; i < ablaufplan.size(); i++) {
			AmbOS_Sitzung sitz = (AmbOS_Sitzung) ablaufplan.elementAt(i);
			if (sitz.isStattGefunden() && sitz.getAbrecnungsZiffer().equals(abrechZiffer))
				anzahl = anzahl + sitz.getMultiplikator(session);
		}

		  return anzahl;
    }



		/**
		 * Uses only the billing code of the first Bezugsperson approval. With no such approval it
		 * returns 0.
		 */
		public int getAnzalBezugspersonSitzungen(AmbOS_Session session){
		Vector bewilVec = new Vector();
        bewilVec = getBezugspersonBewilligungen(session);
        if (bewilVec.size() > 0){
	        AmbOS_Patient_Bewilligung bewil =  (AmbOS_Patient_Bewilligung) bewilVec.elementAt(0);
	        return getAnzalSitzungenBezogenAufAbrechZiffer(session, bewil.getBewill_ziffer(session));
		}else{
			return 0;
		}
    }


    /**
     * Sum of approved sessions over the patient's own approvals in the cache.
     */
    public int getBewillStundenPatient(){
    	bewillStundenPatient = 0;
    	for (int i = 0; i < bewilligungenVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
			if (bewill.istHauptPersonBewill())
				bewillStundenPatient = bewillStundenPatient + bewill.getBewillSitzungAnzahl();
    	}
    	return bewillStundenPatient;
    }

    /**
     * Sum of approved sessions over the approvals that are not for the patient.
     */
    public int getBewillStundenBezugsperson(){
    	bewillStundenBezugsperson = 0;
    	for (int i = 0; i < bewilligungenVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
			if (!bewill.istHauptPersonBewill())
				bewillStundenBezugsperson = bewillStundenBezugsperson + bewill.getBewillSitzungAnzahl();
    	}
    	return bewillStundenBezugsperson;
    }


	/**
	 * True when any cached approval is for a Bezugsperson.
	 */
	public boolean istBezugspersonBewilligt(){
		boolean check = false;
		for (int i = 0; i < bewilligungenVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
			if (!bewill.istHauptPersonBewill())
				check = true;
    	}
    	return check;
	}

	public Vector getPatientenBewilligungen(){
		Vector bewilliungVec = new Vector();
		for (int i = 0; i < bewilligungenVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
			if (bewill.istHauptPersonBewill())
				bewilliungVec.add(bewill);
    	}
    	return bewilliungVec;
	}

	public Vector getBezugspersonBewilligungen(AmbOS_Session session){
		Vector bewilliungVec = new Vector();
		for (int i = 0; i < bewilligungenVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
			if (!bewill.istHauptPersonBewill())
				bewilliungVec.add(bewill);
    	}
    	return bewilliungVec;
	}

   /**
    * No approvals give false, and a type without billing codes gives true. Otherwise every
    * approval matching one of the type's codes sets the result from the patient or Bezugsperson
    * remaining quota, and the last match decides.
    */
   public boolean hatKontigentForSitzTyp(AmbOS_Session session, AmbOS_Sitzungstyp sitzTyp){
   	  boolean returnVal = false;
      if (bewilligungenVec.size() == 0)
      	return false;

      Vector v = sitzTyp.getAbrechnungsZiffVec();
      if (v.size() ==0)
      	 return true;
      for (int j = 0; j < v.size(); j++) {
      	 AmbOS_Sitztyp_AbrecnungsZiffer abrech = (AmbOS_Sitztyp_AbrecnungsZiffer)v.elementAt(j);

         for (int i = 0; i < bewilligungenVec.size(); i++) {
            AmbOS_Patient_Bewilligung bewil = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
            if (bewil.getBewill_ziffer(session).equals(abrech.getAbrechnungsziffer())){
            	if (bewil.istHauptPersonBewill()){
	            	if (getRestKontigenPatient(session) > 0 )
    	        		returnVal = true;
        	        else
            	    	returnVal = false;
            	}else{
            		if (getRestKonkigentBezugsperson(session) > 0 )
	        			returnVal = true;
    	    		else
        	    		returnVal = false;
            	}
            }
         }
     }
     return returnVal;
   }



   public void setKiJuPatient(String kiJuPatient)
   {
  	this.kiJuPatient = kiJuPatient;
   }

   public String getKiJuPatient()
   {
  	return kiJuPatient;
   }

   public void setFallNr(String newChiffre)
   {
  	chiffre = newChiffre;
   }

    /**
     * An empty chiffre is derived on every call but not stored in the field.
     */
    public String getFallNr()
    {
        if (chiffre.length() == 0)
            return createGesetzlicheChiffre();
        else
            return chiffre;
    }

    /**
     * Liefert die FallNr. ohne fuehrende '0' (entfernt sie auch aus dem Feld)
    */
    public String getFallNrOhneZero()
    {
        // For example, "00123" becomes "123", and "000" becomes "".
        while(chiffre.startsWith("0"))
        {
            chiffre = chiffre.substring(1);
        }
      return chiffre;
    }


  public void setRechungsTarif(int rechungsTarif)
  {
    this.rechungsTarif = rechungsTarif;
  }

  public int getRechungsTarif()
  {
    return rechungsTarif;
  }

  public int getGebOrdId()
    {
        return gebOrdId;
    }

    public void setGebOrdId (int gebOrdId)
    {
        this.gebOrdId = gebOrdId;
    }

  public AmbOS_RechnungsTarife getTarifObjectForTarif(AmbOS_Session session)
  {
        // Loads the tariff whose ID is rechungsTarif, or returns null.
        AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_RECHNUNGSTARIFE", "*", "ID=" + rechungsTarif, "");
        Vector tarifeVector = ds.getObjectArray();

        if (tarifeVector.size() > 0)
              return (AmbOS_RechnungsTarife)tarifeVector.elementAt(0);
        else
            return null;
    }

    public  String getTarifName(AmbOS_Session session)
    {
        AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_RECHNUNGSTARIFE", "*", "ID=" + rechungsTarif, "");
        Vector tarifeVector = ds.getObjectArray();

        if (tarifeVector.size() > 0)
            return ((AmbOS_RechnungsTarife)tarifeVector.elementAt(0)).getTarifName();
        else
            return "-keine-";
    }

    public  String getGebOrdName(AmbOS_Session session)
    {

        AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_GEB_ORDNUNG", "*", "ID=" + gebOrdId, "");
        Vector gebOrdVector = ds.getObjectArray();

        if (gebOrdVector.size() > 0)
            return ((AmbOS_Geb_Ordnung)gebOrdVector.elementAt(0)).getName();
        else
            return "-keine-";
    }

    public AmbOS_RechnungsTarife_Sitztyp getTarifObjectForSitzTyp(AmbOS_Session session, int sitzTypID)
  {
   AmbOS_Sitzungstyp sitzTyp =   AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTypID);
   AmbOS_RechnungsTarife_Sitztyp taSitz =  sitzTyp.getarifObjectForTarifID(session,rechungsTarif);
   return taSitz;

  }



  /**
   * The amount for the session type under this client's tariff, multiplied by the fee-schedule
   * factor when one applies. For example, 80.0 × 2.3 = 184.0. It stays 0 when the session holds no
   * tariffs or the type has no tariff entry.
   */
  public double getTarifBetragForSitzTyp(AmbOS_Session session, int sitzTypID)
  {
      double betrag = 0d;

    if (session.rechnungsTarifVec.size() > 0)
    {
        // Zeiger auf den konkreten Sitzungstyp schnappen
        AmbOS_Sitzungstyp sitzTyp =   AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTypID);
        // Tarif-Verbindung des Sitzungstyps zum Rechnungstarif holen
        AmbOS_RechnungsTarife_Sitztyp taSitz =  sitzTyp.getarifObjectForTarifID(session,rechungsTarif);
        if (taSitz != null)
        {
            betrag = taSitz.getBetrag();
        // Faktor der Geb. Ordnung anwenden, falls vorhanden
            if (session.gebOrdnungVec.size() > 0)
            {
                AmbOS_Geb_Ordnung_Sitztyp gebSitzT = sitzTyp.getGebOrdObjectForTarifID(session,gebOrdId);
                if (gebSitzT != null)
                {
                    betrag = betrag * gebSitzT.getFaktor();
                }
            }
        }
    }
      return betrag;
  }

  /**
   * Returns the getBetrag value of the type's entry in this client's tariff, or 0 when none
   * exists.
   */
  public double getSteigerungsFaktorForSitzTyp(AmbOS_Session session, int sitzTypID)
  {
      double faktor = 0d;



        if (session.rechnungsTarifVec.size() > 0)
        {
            AmbOS_Sitzungstyp sitzTyp =   AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTypID);
// Jetzt ins Tarifvec hopsen
            AmbOS_RechnungsTarife_Sitztyp taSitz =  sitzTyp.getarifObjectForTarifID(session,rechungsTarif);
            if (taSitz != null)
            {
                faktor = taSitz.getBetrag();
            }
        }

      return faktor;
  }


    /**
     * The fee number of the type under this client's fee schedule, or "" when none applies.
     */
    public String getGebOrdnungsNrForSitzTyp(AmbOS_Session session, int sitzTypID)
    {
            if (session.gebOrdnungVec.size() > 0)
            {
                AmbOS_Sitzungstyp sitzTyp =   AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTypID);
                AmbOS_Geb_Ordnung_Sitztyp gebSitzT = sitzTyp.getGebOrdObjectForTarifID(session,gebOrdId);
                if (gebSitzT != null)
                    return gebSitzT.getGebNr();
                else
                    return "";
            }
      return "";
  }

  public Vector getAlleDokumente(AmbOS_Session session)
  {
    String sqlWhere = initWhereCmd();
    // The selected columns come from the session rather than "*".
    AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_EXTERNE_DATEIEN", session.getExtDokSelectSpalten(), sqlWhere, "ORDER BY DATEI_NAME");
    Vector v = ds.getObjectArray();
    return v;
  }

  public Vector getAlleBezugspersonen(AmbOS_Session session)
  {
    String sqlWhere = initWhereCmd();
    AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_KLIENT_BEZUGS_PERSON", "*", sqlWhere, "ORDER BY ID");
    Vector v = ds.getObjectArray();
    return v;
  }

  /**
  * Returns the address data of the invoice recipient: the first
  * Bezugsperson marked as recipient, otherwise the patient */
   public Hashtable<String, String> getRechnungsempfaengerDaten(AmbOS_Session session)
    {
        Hashtable<String, String> hashtable = new Hashtable<>();
        Vector bezugsPersonen = new Vector();
        bezugsPersonen = getAlleBezugspersonen(session);
        boolean b = false;


        for (int i = 0; i < bezugsPersonen.size(); i++)
        {
            AmbOS_Klient_BezugsPerson bezugP = (AmbOS_Klient_BezugsPerson)bezugsPersonen.elementAt(i);

            if (bezugP.istRechnungGehtAnBol()){
                b = true;

                // Only an exact "Herr" gives Herrn, and any other salutation gives Frau.
                if (bezugP.getAnrede().equals("Herr"))
                    hashtable.put("Anrede", "Herrn");
                else
                    hashtable.put("Anrede", "Frau");

                hashtable.put("Name", bezugP.getName());
                hashtable.put("Vorname", bezugP.getVorname());
                hashtable.put("Strasse",bezugP.getAnschrift_Str());
                hashtable.put("Ort",bezugP.getAnschrift_Stadt());
                break;
            }
        }

        if (b != true)
        {

            if (sex.equals("M"))
                hashtable.put("Anrede", "Herrn");
            else
                hashtable.put("Anrede", "Frau");


            hashtable.put("Name", getPatName());
            hashtable.put("Vorname", getPatVorname());
            hashtable.put("Strasse", getStrasse());
            // The place line carries HTML non-breaking spaces, so it is meant for HTML output.
            hashtable.put("Ort", getPlz() + "&nbsp; &nbsp;" + getStadt());
        }

   return hashtable;
   }


  public Vector getNurBezugspersonen(AmbOS_Session session){
    // Leaves out the dummy PATIENT and THERAPEUT entries created by speicherBezugspersonPat and
    // speicherBezugspersonTh.
    String sqlWhere = initWhereCmd() + " AND RELATION2PATIENT!='PATIENT'  AND RELATION2PATIENT!='THERAPEUT'";
    AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_KLIENT_BEZUGS_PERSON", "*", sqlWhere, "ORDER BY ID");
    Vector v = ds.getObjectArray();
    return v;
  }

  /**
  * returns the Bezugsperson of the Patient himself (or herself)
   */
  public AmbOS_Klient_BezugsPerson getBezugspersonPat(AmbOS_Session session){
   String sqlWhere = initWhereCmd() +  " AND RELATION2PATIENT='PATIENT'";
    AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_KLIENT_BEZUGS_PERSON", "*", sqlWhere, "ORDER BY ID");
    Vector v = ds.getObjectArray();
    if (v.size() > 0){
    	return (AmbOS_Klient_BezugsPerson)v.elementAt(0);
    }else{
    	return null;
    }

  }

    /**
   * returns the Bezugsperson entry of the therapist
   */
    public AmbOS_Klient_BezugsPerson getBezugspersonTh(AmbOS_Session session){
       String sqlWhere = initWhereCmd() +  " AND RELATION2PATIENT='THERAPEUT'";
        AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_KLIENT_BEZUGS_PERSON", "*", sqlWhere, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if (v.size() > 0){
            return (AmbOS_Klient_BezugsPerson)v.elementAt(0);
        }else{
            return null;
        }

      }

	// Erzeugt die Bezugsperson des Therapeuten, d.h. einen veraenderlichen Dummy
	// -Kontakt, der dann immer auf den Therapeuten zeigt
	public void speicherBezugspersonTh(AmbOS_Session session) {
		// Bezugsperson nur einmal zu einem Patient anlegen (bzw. nur, wenn nicht
		// schon vorhanden
		if (getBezugspersonTh(session) == null) {
			// Neue Bezugsperson anlegen

			// Eind. oder zugewiesene neue ID holen
			Long bezugId = session.ds.getSequenceNextValue("AMBOS_KLIENT_BEZUGS_PERSON_SEQ", session);

			// Neue Bezugsperson anlegen
			AmbOS_Klient_BezugsPerson selectedBezugsPerson = new AmbOS_Klient_BezugsPerson();
			// The dummy names are encrypted with the session's database key, not with this
			// object's datenbank_key.
			selectedBezugsPerson.setId(bezugId.intValue());
			selectedBezugsPerson.setName(therOS_Crypt.encryptNew("THERAPEUT", session.getDatenbank_key()));
			selectedBezugsPerson.setVorname(therOS_Crypt.encryptNew("THERAPEUT", session.getDatenbank_key()));
			selectedBezugsPerson.setBeziehungZuPat("THERAPEUT");
			selectedBezugsPerson.setKlient_nr(getPatient_nr());

			// Insert der Bezugsperson in DB
			selectedBezugsPerson.executeInsertCmd(session);

		}
	}

	// Erzeugt die Bezugsperson des Patienten, d.h. einen veraenderlichen Dummy
	// -Kontakt, der dann immer auf den Paziententen zeigt
	public void speicherBezugspersonPat(AmbOS_Session session) {
		// Bezugsperson nur einmal zu einem Patient anlegen (bzw. nur, wenn nicht
		// schon vorhanden
		if (getBezugspersonPat(session) == null) {
			// Neue Bezugsperson anlegen

			// Eind. oder zugewiesene neue ID holen
			Long bezugId = session.ds.getSequenceNextValue("AMBOS_KLIENT_BEZUGS_PERSON_SEQ", session);

			// Neue Bezugsperson anlegen
			AmbOS_Klient_BezugsPerson selectedBezugsPerson = new AmbOS_Klient_BezugsPerson();
			selectedBezugsPerson.setId(bezugId.intValue());
			selectedBezugsPerson.setName(therOS_Crypt.encryptNew("PATIENT", session.getDatenbank_key()));
			selectedBezugsPerson.setVorname(therOS_Crypt.encryptNew("PATIENT", session.getDatenbank_key()));
			selectedBezugsPerson.setBeziehungZuPat("PATIENT");
			selectedBezugsPerson.setKlient_nr(getPatient_nr());

			// Insert der Bezugsperson in DB
			selectedBezugsPerson.executeInsertCmd(session);

		}
	}

	// Liefert alle Ärzte dieses Pateineten
	public Vector getAlleAerzte(AmbOS_Session session) {
		String sqlWhere = initWhereCmd();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_PAT_ARZT", "*", sqlWhere, "ORDER BY ID");
		Vector patArzte = ds.getObjectArray();
		return patArzte;
	}

	// Zusammenstellung eines String für den Export des Patienten mit den dafür
	// ausgewählten Variablen
	public String exportString(AmbOS_Session session, Vector<String> variablenVec) {
		// Joins the requested values with ";" in the order of variablenVec. Unknown variable names
		// add nothing, not even a separator. For example, ["Name","Geschlecht"] gives the
		// decrypted surname, ";" and the sex word.
		String exportString = "";
		for (int i = 0; i < variablenVec.size(); i++) {
			String var = variablenVec.elementAt(i);
			if (var.equals("Klient_nr")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getPatient_nr();
			} else if (var.equals("Name")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getPatName();
			} else if (var.equals("Vorname")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getPatVorname();
			} else if (var.equals("Geschlecht")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getSexVollWort();
			} else if (var.equals("Anschrift-Strasse")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getStrasse();
			} else if (var.equals("Anschrift-Ort")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getStadt();
			} else if (var.equals("Anschrift-Plz")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getPlz();
			} else if (var.equals("Telefon(pvt)")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getPtelefon();
			} else if (var.equals("Telefon(Off)")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getDtelefon();
			} else if (var.equals("Telefon(Handy)")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getHandy();
			} else if (var.equals("Therapeut")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getTherapeutName(session);
			} else if (var.equals("Abrechnungsart")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getAbrechungart();
			} else if (var.equals("Familienstand")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getFamilielenstand();
			} else if (var.equals("Therapiephase")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				// Erster Therapiezustand, der mit dem Zustand des Patienten beginnt
				Vector thZustandsVec = session.therapieZustandSuch;
				// When no phase text starts with the state code, the field stays empty after its
				// separator.
				for (int j = 0; j < thZustandsVec.size(); j++) {
					String thZustand = (String) thZustandsVec.elementAt(j);
					if (thZustand.startsWith(getZustand())) {
						exportString += thZustand;
						break;
					}
				}
			} else if (var.equals("Video f\u00fcr Forschung(Erlaubt)")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				if (getVideo_forschung().toUpperCase().equals("J")) {
					exportString += "Ja";
				} else if (getVideo_forschung().toUpperCase().equals("N")) {
					exportString += "Nein";
				} else {
					// Video-Forschung nicht eingetragen
					exportString += "Nicht eingetragen";
				}
			} else if (var.equals("Video f\u00fcr Lehre(Erlaubt)")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				if (getVideo_lehre().toUpperCase().equals("J")) {
					exportString += "Ja";
				} else if (getVideo_lehre().toUpperCase().equals("N")) {
					exportString += "Nein";
				} else {
					// Video-Lehre nicht eingetragen
					exportString += "Nicht eingetragen";
				}
			} else if (var.equals("Anmeldungsdatum")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				// Appends the Date's default toString form, unlike the birth date, which uses the
				// display formatter.
				exportString += getAnmeldung();
			} else if (var.equals("Geburtsdatum")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getGeburts_datumStr();
			} else if (var.equals("Email")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getEmail();
			} else if (var.equals("Krankenkasse")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getKassen_name(session);
			} else if (var.equals("Supervisor")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getSupervisorName(session);
			} else if (var.equals("Mandant")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getStandort();
			} else if (var.equals("Chiffre")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				// getFallNr already derives a chiffre when none is set, so the
				// createGesetzlicheChiffre branch runs only when that derived value is also empty.
				if (getFallNr().length() == 0) {
					exportString += (createGesetzlicheChiffre());
				} else {
					exportString += getFallNr();
				}
			} else if (var.equals("Honorierungskategorie")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				AmbOS_Dienstl_Kl_HonorierungsKat bs = getBehandlStelle(session);
				if (bs != null) {
					AmbOS_LeistungsHonorierungArt honKat = bs.getBehandlungStelle(session);
					if (honKat != null) {
						exportString += honKat.getBehandlungsStelle();
					} else {
						exportString += "-";
					}
				} else {
					exportString += "-";
				}
			} else if (var.equals("Anrechnugskategorie")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				AmbOS_Dienstl_Kl_AnrechnungsKat anrechKatKl = getAnrechnungsKat(session);
				if (anrechKatKl != null) {
					AmbOS_LeistungsAnrechnungArt anrechKat = anrechKatKl.getAnrechnungsKat(session);
					if (anrechKat != null) {
						exportString += anrechKat.getAnrechnungsArt();
					} else {
						exportString += "-";
					}
				} else {
					exportString += "-";
				}
			} else if (var.equals("Haupt-Diagnosen als ICD")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				//Angezeigt werden alle Hauptdiagnosen
				Vector hauptDiag = getAlleHauptDiagnosenVec(session);
				if(hauptDiag.size()!=0){
					for (int d = 0; d < hauptDiag.size(); d++) {
						AmbOS_Patient_Diagnose diag = (AmbOS_Patient_Diagnose) hauptDiag.elementAt(d);
						//Wenn es mehrere Hauptdiagnosen gibt werden diese mit
						//einer Doppel-Pipe voneinander getrennt
						if(d>0){
							exportString+="||";
						}
						exportString+=diag.getIcdText(session);
					}
				}else{
					exportString+="--";
				}

			} else if (var.equals("Haupt-Diagnosen als DSM")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				Vector hauptDiag = getAlleHauptDiagnosenVec(session);
				if(hauptDiag.size()!=0){
					for (int d = 0; d < hauptDiag.size(); d++) {
						AmbOS_Patient_Diagnose diag = (AmbOS_Patient_Diagnose) hauptDiag.elementAt(d);
						//Wenn es mehrere Hauptdiagnosen gibt werden diese mit
						//einer Doppel-Pipe voneinander getrennt
						if(d>0){
							exportString+="||";
						}
						exportString+=diag.getDSMText(session);
					}
				}else{
					exportString+="--";
				}

			}
		}
		return exportString;
	}

	// Liefert die früheste sichtbare SKID-Sitzung vor dem Ablaufplan-Datum
	public AmbOS_Sitzung getSkidSitzung(AmbOS_Session session) {
		// Earliest visible SKID session before the plan date, or null.
		String sqlWhere = initWhereCmd() + " AND sitzungs_datum<"
				+ TherOS_Format.getDateForAblaufPlanString() + " AND SITZUNGSTYPEN_NR IN ("
				+ session.skid_Sitzungstypen + ") "
				+ " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
				"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		Vector sitzungenVec = ds.getObjectArray();
		if (sitzungenVec.size() > 0) {
			return (AmbOS_Sitzung) sitzungenVec.elementAt(0);
		} else {
			return null;
		}

	}

	// Liefert die Diagnosen aller sichtbaren SKID-Sitzungen vor dem
	// Ablaufplan-Datum; gibt es keine solche Sitzung, die Diagnosen der
	// letzten Sitzung
	public Vector getSkidDiagnosenVec(AmbOS_Session session) {
		// The SKID type list from the session is placed inside the parentheses.
		String sqlWhere = initWhereCmd() + " AND sitzungs_datum<"
				+ TherOS_Format.getDateForAblaufPlanString() + " AND SITZUNGSTYPEN_NR IN ("
				+ session.skid_Sitzungstypen + ") "
				+ " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
				"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		Vector sitzungenVec = ds.getObjectArray();
		if (sitzungenVec.size() > 0) {
			String str = "";
			for (int i = 0; i < sitzungenVec.size(); i++) {
				if (str.length() > 0) {
					str += ",";
				}
				AmbOS_Sitzung s = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
				str += s.getSitzungs_nr();
			}
			// The boxed client number concatenates as its digits, so the condition equals the one
			// from initWhereCmd.
			String sqlWhere1 = "KLIENT_NR=" + getID_Long() + " AND SITZUNGS_NR IN (" + str + ")";
			ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere1, "ORDER BY SITZUNGS_NR");
			Vector diagnoseVec = ds.getObjectArray();
			return diagnoseVec;
		} else {
			// Keine SKID-Sitzung: Diagnosen der letzten Sitzung
			return getDiagnosenVonLetztenSitzungVec(session);
		}
	}

	// Liefert alle Hauptdiagnosen aus den SKID-Diagnosen
	public Vector getAlleHauptDiagnosenVec(AmbOS_Session session) {
		// Keeps the SKID-based diagnoses for which istHauptdiagnose is true.
		Vector alleDiagnosenVec = getSkidDiagnosenVec(session);
		Vector hauptDiagnosenVec = new Vector();
		for (int i = 0; i < alleDiagnosenVec.size(); i++) {
			AmbOS_Patient_Diagnose d = (AmbOS_Patient_Diagnose) alleDiagnosenVec.elementAt(i);
			if (d.istHauptdiagnose()) {
				hauptDiagnosenVec.add(d);
			}
		}
		return hauptDiagnosenVec;
	}

	// Dient als Übergabe des Objekts bei dem es sich um einen Klon handelt
	public void setCloneID(String cloneID) {
		this.cloneID = cloneID;
	}

	// Liefert die Klon-ID des Patienten
	public String getCloneID() {
		return cloneID;
	}

	// Speziellen Datenbank-Key für dieses Patientenobjekt setzen bzw. liefern
	public void setDatenbank_key(String datenbank_key) {
		this.datenbank_key = datenbank_key;
	}

	public String getDatenbank_key() {
		return datenbank_key;
	}

	// Selektiert alle variablen Merkmale zu diesem Patient, sortiert nach
	// Merkmal-ID
	public Vector getAlleVariableMerkmalen(AmbOS_Session session) {
		// Variable features are keyed by PATIENTEN_NR rather than KLIENT_NR.
		String sqlWhere = "PATIENTEN_NR=" + getPatient_nr();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_VARIABLE_MERKMALEN2PAT", "*", sqlWhere,
				"ORDER BY MERKMAL_ID");
		Vector v = ds.getObjectArray();
		return v;
	}

	// Entfernt/Deletet alle variablen Merkmalen dieses Patients
	public boolean deleteAlleVariableMerkmalen(AmbOS_Session session) {
		// Removes every variable feature row of this client and returns the result of
		// executeCommand.
		String deleteCmd = "DELETE FROM AMBOS_VARIABLE_MERKMALEN2PAT WHERE " + " PATIENTEN_NR=" + getPatient_nr();
		return session.ds.executeCommand(deleteCmd, session);
	} 

    
}
