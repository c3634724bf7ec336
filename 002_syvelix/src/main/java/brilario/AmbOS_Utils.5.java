package brilario;
import java.util.Vector;

public class AmbOS_Utils {

/**
 * Applies a long sequence of database schema upgrade steps and seeds default
 * global settings and session types.
 */
static void datenBankAenderungen20(AmbOS_Session session) {
  AmbOS_DataSource ds = new AmbOS_DataSource(session);
  
  String sqlCmd="";
  Vector v = new Vector();

// Orphan Sitzungstypen Entfernen

    ds = new AmbOS_DataSource(session,"ZPT_SITZTYPT_ZUSATZLEIST_ELF", "*", "","");
    Vector v3 = ds.getObjectArray();
     
    for (int i=0;i<v3.size();i++){
       AmbOS_SitzTypElefantExtraLeistung  extraElfLeistungen= (AmbOS_SitzTypElefantExtraLeistung) v3.elementAt(i);
       AmbOS_Sitzungstyp extSitzTyp=extraElfLeistungen.getSitzungstypExtra(session);
       if (extSitzTyp==null){
          ds.executeCommand(extraElfLeistungen.getDeleteCmd(), session);
       }
    }
  
  
//--------------------------------------------------------------------------   
    
  sqlCmd="UPPER(ATTRIBUTE)='AUSBILDUNGS-MODUL-AKTIV'";
  ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
    v = ds.getObjectArray();
    if (v.size()== 0){
      AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
      Long id= ds.getSequenceNextValue( "ZPT_GLOBAL_SETT_SEQ",session); 
      gs.setId(id.intValue());
      gs.setAttribute("AUSBILDUNGS-MODUL-AKTIV");
      gs.setValue("JA");
      ds.executeCommand(gs.getInsertCmd(),session);
    }
  
  
 sqlCmd="UPPER(ATTRIBUTE)='THERAPEUTEN-MELDUNGEN'";
  ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
    v = ds.getObjectArray();
    if (v.size()== 0) {
      AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
      Long id= ds.getSequenceNextValue( "ZPT_GLOBAL_SETT_SEQ",session); 
      gs.setId(id.intValue());
      gs.setAttribute("THERAPEUTEN-MELDUNGEN");
      gs.setValue("JA");
      ds.executeCommand(gs.getInsertCmd(),session);
    }
    
    
  sqlCmd="UPPER(ATTRIBUTE)='THERAPEUTEN-PAT-ZUORDNUNG-SP'";
  ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
    v = ds.getObjectArray();
    if (v.size()== 0){
      AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
      Long id= ds.getSequenceNextValue( "ZPT_GLOBAL_SETT_SEQ",session); 
      gs.setId(id.intValue());
      gs.setAttribute("THERAPEUTEN-PAT-ZUORDNUNG-SP");
      gs.setValue("JA");
      gs.setRemarks("Beim Import von Patienten aus Praxis-Programm soll die Therapeut-Ptn-Zuordnung speichern");
      ds.executeCommand(gs.getInsertCmd(),session);
    }

  sqlCmd="UPPER(ATTRIBUTE)='MANDANTEN-PAT-ZUORDNUNG-SP'";
  ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
    v = ds.getObjectArray();
    if (v.size()== 0){
      AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
      Long id= ds.getSequenceNextValue( "ZPT_GLOBAL_SETT_SEQ",session); 
      gs.setId(id.intValue());
      gs.setAttribute("MANDANTEN-PAT-ZUORDNUNG-SP");
      gs.setValue("JA");
      gs.setRemarks("Beim Import von Patienten aus Praxis-Programm soll die Mandant-Ptn-Zuordnung speichern");
      ds.executeCommand(gs.getInsertCmd(),session);
    }

  sqlCmd="UPPER(ATTRIBUTE)='SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN'";
  ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
  v = ds.getObjectArray();
    if (v.size()== 0) {
      AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
      Long id= ds.getSequenceNextValue( "ZPT_GLOBAL_SETT_SEQ",session); 
      gs.setId(id.intValue());
      gs.setAttribute("SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN");
      gs.setValue("-1");
      gs.setRemarks("Therapeuten dürfen innerhalb von diesen Tagen Sitzungen eintragen, -1 heißt beliebig lange, 0 am Sitzungsdatum usw.");
      ds.executeCommand(gs.getInsertCmd(),session);
    }
    
  sqlCmd="UPPER(ATTRIBUTE)='Maximale TerminBuchungszeit( in Min)'";
  ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
  v = ds.getObjectArray();
    if (v.size()== 0) {
      AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
      Long id= ds.getSequenceNextValue( "ZPT_GLOBAL_SETT_SEQ",session); 
      gs.setId(id.intValue());
      gs.setAttribute("Maximale TerminBuchungszeit( in Min)");
      gs.setValue("0");
      gs.setRemarks("Maximale TerminBuchungszeit( in Min) 0 heißt deaktiv");
      ds.executeCommand(gs.getInsertCmd(),session);
    }
 

 ds.executeCommandUpdateDB("ALTER TABLE SUBTEST_STDWERTE ALTER COLUMN  TESTSESSIONID TYPE NUMERIC(20,0)",session);
 

 ds.dropSequence("ANSWERSEQ",session);
 Long maxValue = ds.getMaxValue("ANSWER","ID",session); 
 ds.createSequence("ANSWERSEQ",session.DBNAME,session,maxValue);
  
 ds.executeCommandUpdateDB("ALTER TABLE klient DROP CONSTRAINT klient_uk",session);
 ds.executeCommandUpdateDB("DROP TABLE ambos.quamos_dok_hierarchi",session); 
 ds.executeCommandUpdateDB("DROP TABLE ambos.zpt_sitztyp_institution",session); 
 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  name_zpt TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  kuerzel TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  name TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  autoren TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  veroeffentl TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  original TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  beschreibung TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  item_zahl TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  subskalen_item TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  kriterien_lit TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  weiter_lit TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  anzeige TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  kommentar TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  funktion_zpt TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  messzeitpunkt TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  umpolung TYPE TEXT",session); 
 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  aenderungs_prot TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  auswerte_regel TYPE TEXT",session); 
 
 long maxVideoBandNr=session.ds.getMaxValue("VIDEO_BAND","BAND_NR",session);
 session.ds.dropSequence("ZPT_VIDEO_BAND_SEQ",session);
 session.ds.createSequence( "ZPT_VIDEO_BAND_SEQ",session.DBNAME, session, maxVideoBandNr);  
	  
 ds.executeCommandUpdateDB("ALTER TABLE VIDEO_BAND ALTER COLUMN  BAND_NR TYPE NUMERIC",session); 
 ds.executeCommandUpdateDB("ALTER TABLE VIDEO_INHALT ALTER COLUMN  BAND_NR TYPE NUMERIC",session); 
 ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  DVD_NR TYPE NUMERIC",session); 
  
    
 session.loadData();  
 session.loadSmallTableData(false); 
 
 AmbOS_Sitzungstyp grundPauschale =session.smallTableDict.getSitzTypMitName("Grund-Pauschale");
 AmbOS_Sitzungstyp altergroesser60 =session.smallTableDict.getSitzTypMitName("Alter größer 60"); 
 AmbOS_Sitzungstyp alterkleiner60 =session.smallTableDict.getSitzTypMitName("Alter kleiner 60"); 
 AmbOS_Sitzungstyp alterkBis21 =session.smallTableDict.getSitzTypMitName("Alter bis 21"); 

 
   if (grundPauschale==null){
     maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
     grundPauschale= new AmbOS_Sitzungstyp();
     grundPauschale.setSitzTypNr(maxValue.intValue());
     grundPauschale.setSitzungstypName("Grund-Pauschale");
     ds.executeCommand(grundPauschale.getInsertCmd(),session);
    }
 
   if (altergroesser60==null){
     maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
     altergroesser60= new AmbOS_Sitzungstyp();
     altergroesser60.setSitzTypNr(maxValue.intValue());
     altergroesser60.setSitzungstypName("Alter größer 60");
     ds.executeCommand(altergroesser60.getInsertCmd(),session);
    }
   
   if (alterkleiner60==null){
     maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
     alterkleiner60= new AmbOS_Sitzungstyp();
     alterkleiner60.setSitzTypNr(maxValue.intValue());
     alterkleiner60.setSitzungstypName("Alter kleiner 60");
     ds.executeCommand(alterkleiner60.getInsertCmd(),session);
    }  
   
 if (alterkBis21==null){
     maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
     alterkBis21= new AmbOS_Sitzungstyp();
     alterkBis21.setSitzTypNr(maxValue.intValue());
     alterkBis21.setSitzungstypName("Alter bis 21");
     ds.executeCommand(alterkBis21.getInsertCmd(),session);
     }   
   
   
  maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", session);
  ds = new AmbOS_DataSource(session, "KLIENT", "*", "", "ORDER BY KLIENT_NR DESC");
  ds.setFetchSize(maxValue.intValue());
  Vector patientenVector = ds.getPatientenSimpleVector();
  for (int i = 0; i < patientenVector.size(); i++) {
    AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
    klient.speichereInterneChffereId(session);
   }  

  String str1 = "DROP VIEW diagnums";
	ds.executeCommandUpdateDB(str1,session);

   str1 = "DROP VIEW klient2test";
   ds.executeCommandUpdateDB(str1,session);

   str1 = "DROP VIEW sitzung2typ";
   ds.executeCommandUpdateDB(str1,session);

   ds.executeCommandUpdateDB("ALTER TABLE ANSWER ALTER COLUMN  ID TYPE NUMERIC(20,0)",session);
   ds.executeCommandUpdateDB("ALTER TABLE TESTSESSION ALTER COLUMN  ID TYPE NUMERIC(20,0)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ANSWER ALTER COLUMN  TESTSESSIONID TYPE NUMERIC(20,0)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ANSWER_BACKUP ALTER COLUMN  ID TYPE NUMERIC(20,0)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ANSWER_BACKUP ALTER COLUMN  TESTSESSIONID TYPE NUMERIC(20,0)",session);

   ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  SITZUNGS_NR TYPE NUMERIC(20,0)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_SITZUNG_TESTSESSION ALTER COLUMN  SITZUNGS_NR TYPE NUMERIC(20,0)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_SITZUNG_TESTSESSION ALTER COLUMN  TESTSESSIONID TYPE NUMERIC(20,0)",session);

   ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  SITZUNGS_NR TYPE NUMERIC",session);
   ds.executeCommandUpdateDB("ALTER TABLE sitzungen_zaehler ALTER COLUMN  SITZUNGS_NR TYPE NUMERIC",session);

   ds.executeCommandUpdateDB("ALTER TABLE ZPT_SONDERLEISTUNG ADD ANRECH_KAT INTEGER",session);
   ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ADD IK_NR VARCHAR(32)",session);

	String str ="create or replace function sitzungen_zaehlen(NUMERIC, NUMERIC) returns void as '\n"+
          "declare\n"+
          "\t-- Parameter\n"+
          "\tklnr1 alias for $1;\n"+
          "\tklnr2 alias for $2;\n"+
          "\n"+
          "\t-- Lokale Variablen\n"+
          "\tz record;\n"+
          "\takttyp integer := null;\n"+
          "\taktklnr integer := null;\n"+
          "\tzaehl integer := 1;\n"+
          "begin\n"+
          "\tdelete from sitzungen_zaehler where klient_nr between klnr1 and klnr2;\n"+
          "\tfor z in select s.sitzungs_nr, s.sitzungs_datum, s.sitzungstypen_nr, st.kategorie_nr, s.klient_nr\n"+
          "\t\tfrom sitzungen s\n"+
          "\t\tjoin sitzungstypen st on s.sitzungstypen_nr = st.sitzungstypen_nr\n"+
          "\t\tjoin zpt_sitzungstypen_kat2 k on st.kategorie_nr = k.id\n"+
          "\t\twhere\ts.klient_nr between klnr1 and klnr2\n"+
          "\t\t\tand k.mit_zaehlung =''J''\n"+
          "\t\torder by s.klient_nr, st.kategorie_nr, s.sitzungs_datum, s.sitzungs_nr\n"+
          "\tloop\n"+
          "\t\tif akttyp = z.kategorie_nr and aktklnr=z.klient_nr then\n"+
          "\t\t\tzaehl := zaehl + 1;\n"+
          "\t\telse\n"+
          "\t\t\tzaehl := 1;\n"+
          "\t\t\takttyp := z.kategorie_nr;\n"+
          "\t\t\taktklnr := z.klient_nr;\n"+
          "\t\tend if;\n"+
          "\t\tinsert into sitzungen_zaehler (sitzungs_nr, kategorie_nr, sitzungs_typ, zaehler, klient_nr) values (z.sitzungs_nr, z.kategorie_nr, z.sitzungstypen_nr, zaehl, z.klient_nr);\n"+
          "\tend loop;\n"+
          "end;\n"+
          "' language 'plpgsql'";
      ds.executeCommandUpdateDB(str,session);
      ds.executeCommandUpdateDB("select sitzungen_zaehlen(1,99999999)",session);

   ds.executeCommandUpdateDB("ALTER TABLE ZPT_SONDERLEISTUNG ADD ANRECH_KAT INTEGER",session);
   ds.executeCommandUpdateDB("ALTER TABLE TESTADD IK_NR VARCHAR(32)",session);
   ds.executeCommandUpdateDB("ALTER TABLE AMBOS_DIENSTL_RAUM_RESERVIERUNG ADD MANDANT  VARCHAR(64)",session);
   ds.executeCommandUpdateDB("ALTER TABLE AMBOS_DIENSTL_RAUM_RESERVIERUNG ADD VORIGE_TERMIN_ID INTEGER",session);
   ds.executeCommandUpdateDB("ALTER TABLE AMBOS_DIENSTL_RAUM_RESERVIERUNG ADD RESERVIERUNGSDATUM DATE",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_SONDERLEISTUNG ADD ANRECH_KAT INTEGER",session);
   ds.executeCommandUpdateDB("ALTER TABLE SITZUNGSTYPEN ADD AN_EINEM_TAG_ERLAUBT INTEGER",session);

   AmbOS_Dienstl_Kl_AnrechnungsKat diKlAnrech= new AmbOS_Dienstl_Kl_AnrechnungsKat();
   ds.executeCommandUpdateDB(diKlAnrech.getCreateCmdPG(),session);
   ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD ANRECH_KAT INTEGER",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT ADD SITZUNGSTYPEN_EBENE2 INTEGER",session);

   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT ADD EINHEIT_HON numeric(10,2)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT ADD EINHEIT_ZEIT_HON INTEGER",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT ADD EINHEIT_MAX_HON numeric(10,2)",session);

   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP AUSB_EINHEIT",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP AUSB_EINHEIT_ZEIT",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP AUSB_EINHEIT_MAX",session);

   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP PRAKT_EINHEIT",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP PRAKT_EINHEIT_ZEIT",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP PRAKT_EINHEIT_MAX",session);

   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT ADD ERWEITERTE_HONOR_KAT  CHAR(1)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT ADD ERWEITERTE_ANRECH_KAT  CHAR(1)",session);

   AmbOS_LeistungskatalogForAnrechnung lForAnrech =  new AmbOS_LeistungskatalogForAnrechnung();
   ds.executeCommandUpdateDB(lForAnrech.getCreateCmdPG(),session);

   AmbOS_LeistungsAnrechnungArt la= new AmbOS_LeistungsAnrechnungArt();
   if(ds.executeCommandUpdateDB(la.getCreateCmdPG(),session)){
     ds.dropSequence("AMBOS_LEISTUNG_ANRECHNUNG_SEQ",session);
     maxValue=ds.getMaxValue("AMBOS_LEISTUNG_ANRECHNUNG","ID",session);
     ds.createSequence("AMBOS_LEISTUNG_ANRECHNUNG_SEQ",session.DBNAME,
                              session, maxValue);}

   ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD INSTITUT_VOLL_NAME VARCHAR(200)",session);
   ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD ABRECHNUNGS_ZIFFER VARCHAR(30)",session);

   AmbOS_Dienstl_Raum_Reservierung t1 = new AmbOS_Dienstl_Raum_Reservierung();
   if (ds.executeCommandUpdateDB(t1.getCreateCmdPG(),session)) {
     ds.dropSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ",session);
     maxValue=ds.getMaxValue("AMBOS_DIENSTL_RAUM_RESERVIERUNG","ID",session); 
     ds.createSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session.DBNAME,
                          session, maxValue + 1 );
   }

   AmbOS_DSM2ICD_Translation t2 = new AmbOS_DSM2ICD_Translation();
   if ((ds.executeCommandUpdateDB(t2.getCreateCmdPG(),session))) {
     ds.dropSequence("AMBOS_DSM2ICD_TRANSLATION_SEQ",session);
     maxValue=ds.getMaxValue("AMBOS_DSM2ICD_TRANSLATION","ID",session);
     ds.createSequence("AMBOS_DSM2ICD_TRANSLATION_SEQ",session.DBNAME,
                       session, maxValue+1);
   }

    ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD NOTIZEN TEXT",session);
    ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ADD BEHAND_ANLASS numeric(10,2)",session);

    String indexStr="CREATE INDEX sitzungen_datum ON ambos.sitzungen USING btree(sitzungs_datum)";
    session.ds.executeCommandUpdateDB( indexStr,session);
   AmbOS_Behandler_Mandant_ExternID_Zuordnung tbme= new AmbOS_Behandler_Mandant_ExternID_Zuordnung();
   session.ds.executeCommandUpdateDB( tbme.getCreateCmdPG(),session);
    session.ds.executeCommandUpdateDB( "ALTER TABLE KLIENT ALTER COLUMN  NAME TYPE VARCHAR(512)",session); 
   session.ds.executeCommandUpdateDB( "ALTER TABLE KLIENT ALTER COLUMN  VORNAME TYPE VARCHAR(512)",session);

   session.ds.executeCommandUpdateDB( "ALTER TABLE KLIENT ADD KLIENT_NR_OLD INTEGER",session);
    
   String cmd3 = "ALTER TABLE zpt_bewilligung DROP CONSTRAINT zpt_bewilligung2klient_fk";
   session.ds.executeCommandUpdateDB(cmd3,session);   
    
   String cmd2 = "ALTER TABLE zpt_rechnung DROP CONSTRAINT zpt_rech_klient_fk";
   session.ds.executeCommandUpdateDB(cmd2,session);  
   
   session.ds.executeCommandUpdateDB( "ALTER TABLE AMBOS_BRIEF_SCHABLONE_EBENE1 ALTER COLUMN  NAME TYPE VARCHAR(1000)",session);
   session.ds.executeCommandUpdateDB( "ALTER TABLE AMBOS_BRIEF_SCHABLONE_EBENE1 ADD EXTERN CHAR(1)",session);
   session.ds.executeCommandUpdateDB( "ALTER TABLE AMBOS_BRIEF_SCHABLONE_EBENE1 ADD LAST_CHANGE DATE",session);
   
   session.ds.executeCommandUpdateDB( "ALTER TABLE TESTSESSION DROP SITZUNGS_DATUM",session);
   session.ds.executeCommandUpdateDB( "ALTER TABLE TESTSESSION ADD EXE_DATUM DATE",session);
   session.ds.executeCommandUpdateDB( "ALTER TABLE TESTSESSION DROP DATUM",session);

   AmbOS_KritAbhAblaufPlanErgaenBedingung t10= new AmbOS_KritAbhAblaufPlanErgaenBedingung();
   session.ds.executeCommandUpdateDB( t10.getCreateCmdPG(),session);
   
   String cmd1 = "ALTER TABLE amb_krit_abh_abl_erg_beding DROP CONSTRAINT amb_krit_abh_abl_bed_uk";
   session.ds.executeCommandUpdateDB(cmd1,session);   
  
   AmbOS_KritAbhAblaufPlanErgaen t9 = new AmbOS_KritAbhAblaufPlanErgaen();
   if (session.ds.executeCommandUpdateDB(t9.getCreateCmdPG(),session)) {
     session.ds.dropSequence("AMB_KRIT_ABH_ABL_ERG_SEQ",session);
     maxValue=session.ds.getMaxValue("AMB_KRIT_ABH_ABL_ERG","ID",session); 
     session.ds.createSequence("AMB_KRIT_ABH_ABL_ERG_SEQ",session.DBNAME, session,maxValue );
   }
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_PROJ_COMBINATION ADD GRUPPEN_ABL_PT CHAR(1)",session); 
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMB_KRIT_ABH_ABL_ERG ADD FUNKTION_NAME VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMB_KRIT_ABH_ABL_ERG_BEDING ADD ITEM CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD PSYCH_PRAXIS CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD AERZT_PSYCH_PRAXIS CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD PSYCH_TH_AMBU CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD STATION_EINRICHTUNG CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD ERWACHSENE CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD KIJU CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD PSYCHIATRIE CHAR(1)",session);
   
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_BRIEF_SCHABLONE_EBENE2 ADD  EXTERN CHAR (1)",session);

   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_BRIEF_SCHABLONE_EBENE2 ADD  LAST_CHANGE_DATUM DATE",session);
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_BRIEF_SCHABLONE_EBENE2 ALTER COLUMN  NAME TYPE VARCHAR(1000)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_BRIEF_SCHABLONE ADD  ABLAGE_ORT INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_BRIEF_SCHABLONE ADD  REGEL_ID INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_BEWILLIGUNG ADD  BEWILL_ART_INT INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD PLZ VARCHAR(10)",session);
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_KL_SCHEIN_QURTAL ADD  BEHANDLER_ID INTEGER",session);
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_KL_SCHEIN_QURTAL ADD  ZUGEORD_LEISTUNGEN_ANZAHL INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_KL_SCHEIN_QURTAL ADD  ERSTELLUNGSDATUM DATE",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_BEWILLIGUNG ADD  BEWILL_ZIFFER VARCHAR(50)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRIT_ABHAEGAEN_TESTPLAN DROP COLUMN OP",session); 
   session.ds.executeCommandUpdateDB("ALTER TABLE KRIT_ABHAEGAEN_TESTPLAN DROP COLUMN ITEM_NR",session);
   session.ds.executeCommandUpdateDB("ALTER TABLE KRIT_ABHAEGAEN_TESTPLAN DROP COLUMN antwort",session);
   session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD  EXTERN_NR INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD  REINFOLGE INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRIT_ABHAEGAEN_TESTPLAN ADD VERKNUEPFUNG VARCHAR(10)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMB_KRIT_ABH_ABL_ERG ADD ABPLANPROTOTYP CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ALTER COLUMN  NAME TYPE VARCHAR(500)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ALTER COLUMN  STRASSE TYPE VARCHAR(500)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ALTER COLUMN  TELEFON TYPE VARCHAR(500)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ALTER COLUMN  ORT TYPE VARCHAR(500)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ALTER COLUMN  KRANKENKASSEN_TYP TYPE VARCHAR(500)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ALTER COLUMN  KURZNAME TYPE VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  PASSWORT TYPE VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ALTER COLUMN  INSTITUT TYPE VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ALTER COLUMN  INSTITUT TYPE VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KLIENT DROP COLUMN AKTUELLER_BEHANDLER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD AKTUELLER_BEHANDLER_IN_IV VARCHAR(4)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_DIAG_FB_SITZTYP ADD DIAGNOSE_FB VARCHAR(4)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRIT_ABHAEGAEN_TESTPLAN ADD AKTIV CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD IV_PROJET_ID VARCHAR(4)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_SITZUNG_EINFUEGEN ADD SOFORT_EINFUEGEN CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_NACHRICHTEN ADD NACHRICHT_VOM_INST VARCHAR(4)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD GESCHLECHT CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD FB_NR_ANDERE_GESCH INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_BEWILLIGUNG ADD HAUPT_PERSON_BEWILL CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIENSTL_LOGIN_INFO ADD CLIENT_NAME VARCHAR(64)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIENSTL_LOGIN_INFO ADD CLIENT_IP_ADD VARCHAR(64)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_MAIL_KRIT ADD NACHRICHT_AN_AKT_BEHAN_INST CHAR (1)",session);   
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIENSTL_LOGIN_INFO ADD dienstl_rolle VARCHAR(64)",session); 
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD CASE_MAN_NAME VARCHAR(100)",session); 
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD CASE_MAN_TEL VARCHAR(100)",session); 
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD CASE_MAN_FAX VARCHAR(100)",session); 
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD CASE_MAN_EMAIL VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD CASE_MAN_ANSCHRIFT VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD HOME_PAGE VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD PROGRAMM_NAME VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIENSTL_LOGIN_INFO ADD DIENSTL_ROLLE VARCHAR(64)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD UNSICHTBAR CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_ROLLEN ADD IST_BEZUGSPERSON CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AM_IV_INSTITUTEN ADD IV_PROJEKT_ID VARCHAR(4)",session);
   
    String cmd="";
     
    cmd="ALTER TABLE klient DROP CONSTRAINT klient_elefant_uk";
    session.ds.executeCommandUpdateDB(cmd,session);
    cmd="ALTER TABLE klient ADD CONSTRAINT klient_elefant_uk UNIQUE(elefant_nr,STANDORT)";
    session.ds.executeCommandUpdateDB(cmd,session);
    
    cmd="ALTER TABLE KRIT_ABHAEGAEN_TESTPLAN DROP CONSTRAINT KRIT_ABHAEGAEN_TESTPLAN_UK";
    session.ds.executeCommandUpdateDB(cmd,session);
    
    AmbOS_KL_Modul_BehandlerInstitution klModBehand= new AmbOS_KL_Modul_BehandlerInstitution();
    session.ds.executeCommandUpdateDB(klModBehand.getCreateCmdPG(),session);
    
    AmbOS_KritAbhAblaufPlanErgaenBedingung obj2 = new AmbOS_KritAbhAblaufPlanErgaenBedingung();
    session.ds.executeCommandUpdateDB( obj2.getCreateCmdPG(),session);
    
    AmbOS_KritAbhTestplanErgaen obj1 = new AmbOS_KritAbhTestplanErgaen();
    if (session.ds.executeCommandUpdateDB( obj1.getCreateCmdPG(),session)) {
      session.ds.createSequence("AMB_KRIT_ABH_TP_ERG_SEQ",session.DBNAME,
                                                session,1L);
    }
    
    AmbOS_KritAbhTestplanErgaenBedingung obj2a= new AmbOS_KritAbhTestplanErgaenBedingung();
    session.ds.executeCommandUpdateDB( obj2a.getCreateCmdPG(),session);
    
    AmbOS_KritAbhTestplan2Test obj3 = new AmbOS_KritAbhTestplan2Test();
    session.ds.executeCommandUpdateDB( obj3.getCreateCmdPG(),session);
    
    AmbOS_Brief_Format obj4= new AmbOS_Brief_Format();
    session.ds.executeCommandUpdateDB( obj4.getCreateCmdPG(false),session);
    
    
    AmbOS_FragebogenBack obj5 = new AmbOS_FragebogenBack();
    if (session.ds.executeCommandUpdateDB( obj5.getCreateCmdPG(false),session)) {
       maxValue = ds.getMaxValue("AMBOS_FR_BACKUP","ID",session);
       session.ds.createSequence( "AMBOS_FR_BACKUPSEQ",session.DBNAME, session, maxValue);
    }
    
    AmbOS_Patient_ZugriffInstitut obj6 = new AmbOS_Patient_ZugriffInstitut();
    session.ds.executeCommandUpdateDB( obj6.getCreateCmdPG(),session);
    
    AmbOS_KritAbh_Erg_Von_TestplanBedingung obj7 = new AmbOS_KritAbh_Erg_Von_TestplanBedingung();
    session.ds.executeCommandUpdateDB( obj7.getCreateCmdPG(),session);
    
    AmbOS_IV_Instituten t6 = new AmbOS_IV_Instituten();
    if (session.ds.executeCommandUpdateDB(t6.getCreateCmdPG(),session)) {
     ds.dropSequence("AM_IV_INSTITUTEN_SEQ",session);
     maxValue=session.ds.getMaxValue("AM_IV_INSTITUTEN","ID",session);
     session.ds.createSequence("AM_IV_INSTITUTEN_SEQ",session.DBNAME,
                             session, maxValue);
    }
    
    AmbOS_Testauswahl_Krit t7 = new AmbOS_Testauswahl_Krit();
    if (session.ds.executeCommandUpdateDB(t7.getCreateCmdPG(),session)) {
     session.ds.dropSequence("AMBOS_TESTAUSWAHL_KRET_SEQ",session);
     maxValue=session.ds.getMaxValue("AMBOS_TESTAUSWAHL_KRET","ID",session);
     session.ds.createSequence("AMBOS_TESTAUSWAHL_KRET_SEQ",session.DBNAME,
                                                  session,maxValue);
    }        
      
    session.ds.dropSequence("AM_IV_INSTITUTEN_SEQ",session);
    maxValue=session.ds.getMaxValue("AM_IV_INSTITUTEN","ID",session)+1;
    session.ds.createSequence("AM_IV_INSTITUTEN_SEQ",session.DBNAME,session, maxValue);
     
    session.ds.dropSequence("AMBOS_INSTITUT_SEQ",session);
    maxValue=session.ds.getMaxValue("AMBOS_INSTITUT","ID",session)+1;
    session.ds.createSequence("AMBOS_INSTITUT_SEQ",session.DBNAME,session,maxValue);
    
    AmbOS_Dienstl_Raum_Reservierung t11 = new AmbOS_Dienstl_Raum_Reservierung();
    if (session.ds.executeCommandUpdateDB(t11.getCreateCmdPG(),session)) {
      session.ds.dropSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ",session);
      maxValue=session.ds.getMaxValue("AMBOS_DIENSTL_RAUM_RESERVIERUNG","ID",session); 
      session.ds.createSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session.DBNAME,
                                     session, maxValue );
    }
    
    AmbOS_Testauswahl_Krit t_9 = new AmbOS_Testauswahl_Krit();
    if (session.ds.executeCommandUpdateDB(t_9.getCreateCmdPG(),session)) {
     session.ds.dropSequence("AMBOS_TESTAUSWAHL_KRET_SEQ",session);
     maxValue=session.ds.getMaxValue("AMBOS_TESTAUSWAHL_KRET","ID",session);
     session.ds.createSequence("AMBOS_TESTAUSWAHL_KRET_SEQ",session.DBNAME,
                                                 session, maxValue);
    }   
    
    session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD INSTITUT_VOLL_NAME VARCHAR(200)",session);
    session.ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD ABRECHNUNGS_ZIFFER VARCHAR(30)",session);
    
    AmbOS_LizenzenSitzungen lizSitz = new AmbOS_LizenzenSitzungen();
    session.ds.executeCommandUpdateDB(lizSitz.getCreateCmdPG(),session);
    
    AmbOS_Lizenzen liz =new AmbOS_Lizenzen();
    session.ds.executeCommandUpdateDB(liz.getCreateCmdPG(),session);
           
    session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_LIZENZEN_SITZUNGEN ADD NUTZUNGSLIZENZ_ID INTEGER",session);
    
    session.ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD KIJU_PATIENT CHAR(1)",session);
    
    session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_MAIL_KRIT DROP CONSTRAINT zpt_mail_krit_uk",session);
    
    session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIENSTL_LOGIN_INFO ADD PROGRAMM VARCHAR(64)",session);
    
    AmbOS_Dienstl_Raum_Reservierung t_1 = new AmbOS_Dienstl_Raum_Reservierung();
    if (session.ds.executeCommandUpdateDB(t_1.getCreateCmdPG(),session)) {
      session.ds.dropSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ",session);
      maxValue=session.ds.getMaxValue("AMBOS_DIENSTL_RAUM_RESERVIERUNG","ID",session); 
      session.ds.createSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session.DBNAME,
                                     session, maxValue + 1 );
    }
    
    session.ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD NOTIZEN TEXT",session);
    session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ADD BEHAND_ANLASS numeric(10,2)",session);

  }
}
