package brilario;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_PreparedStatementLogable;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Patient Klasse enthaelt die Parameter des Klienten.
 * @see AmbOS_Session
 */
public class AmbOS_Patient{

  public  static final String tableName= "KLIENT";
  public static final String DROPCMD="DROP TABLE KLIENT CASCADE";
  public static final String sequencName="Zpt_Klient_seq";

  private String versichungsNr ="";         // VERSICHERUNGS_NR
  private int ivFallNr=0;             // IV_FALL_NR
  private int ivPatientNr=0;          // IV_PATIENT_NR
  private String name="";
  private String vorname="";
  private String strasse="";
  private String stadt="";
  private String ptelefon="";
  private String dtelefon="";
  private String plz="";


  private String handy="";
  private String email="";
  private String notizen="";

  /**
   * This becomes KLIENT_NR, the primary key, and it is bound as a long in executeInsertCmd.
   */
  private long patient_nr=0;
  private long patient_nr_old=0;
  private int therapeut_nr=0;
  private int supervisor_nr=0;

  /**
   * Flags like these use "J" and "N" and default to "N". They are written as CHAR(1), so only one
   * character fits.
   */
  private String musterfall="N"; 
  private String hausarztForm="N";
  private String duPost="N";
  private String duSchluss ="N";

  private Vector projekte;
  private Vector dienstleister;
  private String ablaufplanVorhanden="N";
  private String sex="";
  private String abrechungart="";
  private String familienstand="";

  private String kassen_name="";
  private int kkasse_nr=0;
  private java.util.Date bewilligungs_datum=null;
  private double steigerungsFaktor=0.0;
  /**
   * This is held as a one-character string in the ZUSTAND CHAR(1) column, not as a Java boolean.
   */
  private String zustand="";      // boolean
  private String vertraulich="";  // J or N
  private String vertraulich_meldung="";
  private String video_forschung="";
  private String video_lehre="";
  private java.util.Date anmeldung;
  private java.util.Date geburts_datum;
  private java.util.Date aenderungsdatum;


  private int projCombNr=0;         // Projekt und Kassennr  die andere Klienten Daten zeigt ..
  // fuer update
  private String updateString ="UPDATE KLIENT SET ";


  private java.util.Date antragStellungsDatum=null ;
  /**
   * A value of 0 means "none" and is written as NULL.
   */
  private long elefant_nr=0;

  private String mitgliedsNr;
  private String standort="";

  private TherOS_Crypt  therOS_Crypt=null;


  private String interneChiffere ="";
  private String mitglieds_nr="";
  private java.util.Date hausARZBeriefDatum=null;
  private java.util.Date erstKontaktDatum = null;

  private Vector bewilligungenVec=new Vector();
  private Vector scheinVec       =  new Vector();
  private int thPase=0;

  private String aenderungsProtokoll ="";
  private String aktuelleAenderungsProtokoll ="";


  private String archiviert ="N";

  private String aktuellerBehandNrInIV="";
  private String behandlerStatus ="";
  private String behandlerInst ="";


  private int restKontigenPatient=0;
  private int restKonkigentBezugsperson=0;
  private int bewillStundenPatient=0;
  private int bewillStundenBezugsperson=0;

  private  String kiJuPatient="N";

  /**
   * This is the chiffre stored in FALL_NR. When empty, executeInsertCmd fills it from
   * createGesetzlicheChiffre.
   */
  private  String chiffre     ="";
  private int    rechungsTarif=0;
  private int   gebOrdId     =0;
  private Vector ablaufplan        =new Vector();

  private String  cloneID  ="";

  private String createTable="CREATE TABLE KLIENT(";
  private String datenbank_key="";

/**
 * Patient  default constructor
 */
  public AmbOS_Patient() {

    therOS_Crypt  =   new TherOS_Crypt() ;

  } // end constructor


  /* creates the createCmd depending on 
    a boolean if the connected database
    the JavaDB is
  */
  public String getCreateCmdPG(boolean javaDb)
  {
    // true selects the JavaDB definition; anything else gets the PostgreSQL one.
    if (javaDb)
      return createCmdJavaDB();
    return createCmdPgDB();
  }


  /* createCmdJavaDB creates the createCmd depending on 
    the JavaDB
  */
  public String createCmdJavaDB()
  { 

    // createTable already holds "CREATE TABLE KLIENT(". The column list ends with a comma so the
    // constraints can follow, and the closing parenthesis comes last after them.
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

    // The client number is the key. ELEFANT_NR is unique only together with STANDORT, and
    // SCHIFFERE_NAME and FALL_NR must each be unique across all clients.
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

    // In the PostgreSQL version KLIENT_NR and KLIENT_NR_OLD are INTEGER, ABBRUCH is CHAR(1), and
    // the long texts are TEXT. The JavaDB version instead uses NUMERIC(20,0), VARCHAR(100) and
    // LONG VARCHAR. patient_nr is a long, so values above the INTEGER range only fit in JavaDB.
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
                "ABBRUCH CHAR (1),"+           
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

 String cmd="" ;
 String cmd1="";
 String cmd2 ="";
 // This yields the three characters ',' and joins two quoted values, so name and vorname become
 // 'name','vorname'.
 String t ="'"+  ","+"'" ;


 String dateBewill = TherOS_Format.dateTostringToYYYYMMDDForDB   (bewilligungs_datum );
 String dateAnmeld = TherOS_Format.dateTostringToYYYYMMDDForDB   (anmeldung );
 String dateGeburts = TherOS_Format.dateTostringToYYYYMMDDForDB   (geburts_datum );
 String dateAntrag = TherOS_Format.dateTostringToYYYYMMDDForDB   (antragStellungsDatum );
 String dateAenderung=  TherOS_Format.dateTostringToYYYYMMDDForDB   (aenderungsdatum );
 String hausARZBeriefDatumStr=TherOS_Format.dateTostringToYYYYMMDDForDB   (hausARZBeriefDatum) ;

  Long elefant_nrInt=null;
  if (elefant_nr!=0)
    elefant_nrInt = new Long(elefant_nr);

  // The values in cmd2 must stay in exactly this column order, because they are matched by
  // position. cmd2 puts a literal 0 for BEWILLIGUNG.
  cmd1   ="(KLIENT_NR,NAME,VORNAME,BEWILLIGUNG_DATUM,SEX,STRASSE,STADT,PTELEFON,DTELEFON,THERAPEUT_NR,ABBRUCH,FAMILIENSTAND,MITGLIEDS_NR,BEWILLIGUNG,SATZ_SITZUNG,ZUSTAND,VIDEO_FORSCHUNG,VIDEO_LEHRE,ANMELDUNG,GEBURTS_DATUM,AENDERUNGSDATUM,ANTRAGSTELL_DATUM,HANDY,EMAIL,WIEDERVORSTELLUNG,ELEFANT_NR,KASSEN_NAME,SUPERVISOR_NR,PROJEKT_COMB_NR,MUSTERFALL,KKASSE_NR,THERAPIE_PHASE,STANDORT,HAUSARZT_FORM,VERTRAULICH,VERTRAULICH_MELDUNG,HAUS_ARZ_BRIEF_DATE,DU_POST,DU_SCHLUSS,ABLAUFPLAN_VORHANDEN,IV_FALL_NR,IV_PATIENT_NR,VERSICHERUNGS_NR,AKTUELLER_BEHANDLER_IN_IV,PLZ,KIJU_PATIENT,SCHIFFERE_NAME)";
   // Each text value is wrapped in quotes after sqlText doubles its inner quotes; for example
   // O'Neil becomes 'O''Neil'. The date strings from TherOS_Format are put in without quotes.
   // Unlike executeInsertCmd, this list has no FALL_NR, RECHNUNGSTARIFE_ID, GEB_ORDNUNG_ID,
   // CLONE_ID or ACHIVIERT, so those columns take their defaults.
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

  private static String sqlText(String s)
  {
    // A null string stays null, so the quoted value in cmd2 turns into the text 'null', not SQL
    // NULL.
    return s == null ? null : s.replace("'", "''");
  }


  public boolean executeInsertCmd(AmbOS_Session ambOS_Session)
  { 
  
    // The insert needs a connection, so one is opened through the session if it has none yet.
    if (ambOS_Session.getDbConnection()==null)
      ambOS_Session.createConnection();

    // This runs before the try block, so a failure while generating the chiffre is not caught as
    // an SQLException here.
    if(chiffre.length()==0)
     chiffre=createGesetzlicheChiffre();
try{

    // This is regenerated on every call, so any interneChiffere set earlier is overwritten before
    // it is bound.
    this.interneChiffere=this.createInternChiffreId();  
   

    String spalten="NAME, VORNAME, BEWILLIGUNG_DATUM, SEX, STRASSE, STADT, PTELEFON, DTELEFON, THERAPEUT_NR," +
                   "ABBRUCH, FAMILIENSTAND, MITGLIEDS_NR, SATZ_SITZUNG, ZUSTAND, VIDEO_FORSCHUNG, VIDEO_LEHRE," +
                   "ANMELDUNG, GEBURTS_DATUM, AENDERUNGSDATUM, ANTRAGSTELL_DATUM, HANDY, EMAIL, WIEDERVORSTELLUNG," +
                   "ELEFANT_NR, KASSEN_NAME, SUPERVISOR_NR, PROJEKT_COMB_NR, MUSTERFALL, KKASSE_NR, THERAPIE_PHASE, STANDORT," +
                    "HAUSARZT_FORM, VERTRAULICH, VERTRAULICH_MELDUNG, HAUS_ARZ_BRIEF_DATE, DU_POST, DU_SCHLUSS, ABLAUFPLAN_VORHANDEN," +
                    "IV_FALL_NR,IV_PATIENT_NR,VERSICHERUNGS_NR, AKTUELLER_BEHANDLER_IN_IV,PLZ,KIJU_PATIENT,SCHIFFERE_NAME,FALL_NR," +
                    "RECHNUNGSTARIFE_ID,GEB_ORDNUNG_ID,CLONE_ID,ACHIVIERT,KLIENT_NR";

   // Fifty-one placeholders, one per column named in spalten; adding a column means adding a "?"
   // here and a matching setter, or the statement fails when it runs.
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
    // The steigerungsFaktor goes into SATZ_SITZUNG, a numeric(10,2) column, so the database keeps
    // only two decimal places.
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
    // WIEDERVORSTELLUNG is always written as 1. The SQL-text insert does the same and notes that 1
    // marks an old client applying again.
    pstmt.setInt (23, 1) ;

    // An elefant_nr of 0 is stored as SQL NULL, so the unique constraint on ELEFANT_NR and
    // STANDORT never fires for clients without one. getInsertCmdForIV follows the same rule and
    // writes the text null.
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
    // Index 45 is SCHIFFERE_NAME, which must be unique. It gets the internal chiffre made fresh
    // above, not the chiffre field.
    pstmt.setString (45,interneChiffere) ;// SCHIFFERE_NAME = interne Chiffre
    // Index 46 is FALL_NR, which is also unique. It is filled from chiffre, which is generated
    // beforehand whenever it is still empty.
    pstmt.setString (46,chiffre);        //Gesetzliche Chiffre
    pstmt.setInt (47, rechungsTarif ) ;
    pstmt.setInt (48, gebOrdId) ;
    pstmt.setString (49,cloneID);    
    pstmt.setString (50,archiviert);
    // KLIENT_NR is the last column in spalten, so the key is bound at index 51 even though it
    // comes first in the table definition.
    pstmt.setLong (51,this.patient_nr);     // KLIENT_NR

    pstmt.execute();
    pstmt.close();

    return true;
} catch(SQLException sqE) 
{
  // On failure the statement is not closed. The database message is printed and handed to the
  // session, and the caller only sees false.
  System.out.println(sqE.getMessage());
   ambOS_Session.setFehler(sqE.getMessage());
  return false;
}

  } 

    
}
