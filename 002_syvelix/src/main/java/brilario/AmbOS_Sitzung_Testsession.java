/*
 * Represents one row of ZPT_SITZUNG_TESTSESSION, which ties a therapy session number to a test
 * session, a test and the role of the person who answered it. Its fields are turned into SQL text
 * for creating tables and for insert, update and delete. Rows are addressed by the pair
 * SITZUNGS_NR and TESTSESSIONID. The two speicher methods write a flag at once through session.ds,
 * while the other command builders only return strings for a caller to run. Lookup helpers build
 * AmbOS_DataSource queries from the stored ids, and getKlarTextAusgabe combines them, adds missing
 * person records and assembles an HTML or plain text report.
 */
package brilario;

import GaltaLio.TherOS_Format;

import entity.Person;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import ralritix.TestPerformer;

public class AmbOS_Sitzung_Testsession extends BrilaRio {

/**
 * Session number; together with testsession_id it forms the WHERE key of every update and delete
 * built here.
 */
private long sitzungs_nr = 0; 


private long testsession_id = 0; 


/**
 * Position within the session; it is part of the table's unique key but not of any WHERE clause,
 * so getUpdateCmd changes it rather than using it to select rows.
 */
private int reinfolge = 0; 



public static final String tableName = "ZPT_SITZUNG_TESTSESSION";

private int bearbeiter;              // 1 =  proband, 2 =therapeut 3=Sonstiger

private int testId = 0;   

/**
 * Compared case-insensitively with "Y" in istTestCompleted; any other value, including the empty
 * default, counts as not completed.
 */
private String testCompleted = "";

private int interviewerId;

/**
 * "J" marks the time limit as exceeded; the default "N" and every other value read as false in
 * isZeitUeberschritten. It is written as a quoted literal into the insert and update commands.
 */
private String zeitUeberschritten = "N";

/**
 * Uses the same "J" convention, read by isBenachrichtigt; it is written to the table only by
 * speicherBenachrichtigungsFlag, not by the insert commands.
 */
private String benachrichtigt = "N"; 

/**
 * testdate, sitzungsdate and freigabe are held in memory only; none of the SQL commands here read
 * or write them.
 */
private String testdate = ""; 

private String sitzungsdate = ""; 

private String freigabe = "N"; 

/**
 * Filled only through setTestSession; getTestsession queries the database instead and neither
 * reads nor fills this field.
 */
private AmbOS_Testsession testSession = null; 

/**
 * Opening of the CREATE statement, completed with the column list in getCreateCmdPG.
 */
private String createTable = "CREATE TABLE " + tableName + "(";

public static final String DROPCMD = "DROP TABLE " + tableName + " CASCADE";

public String getCreateCmdPG() {
  // The unique key spans session, test session, order and editor, so one session/test-session pair
  // may hold several rows that differ in REINFOLGE or BEARBEITER.
  String cmd = createTable + "TESTID INTEGER NOT NULL,"
      + "SITZUNGS_NR NUMERIC(20,0) NOT NULL,"
      + "TESTSESSIONID NUMERIC(20,0) NOT NULL,"
      + "REINFOLGE INTEGER NOT NULL,"
      + "BEARBEITER INTEGER,"
      + "UEBERSCHRITTEN CHAR (1)," 
      + "BENACHRICHTIGT CHAR (1),"

    
      
      + "CONSTRAINT SITZUNG_TESTSESSION_UK UNIQUE(SITZUNGS_NR,TESTSESSIONID,REINFOLGE,BEARBEITER))"; 
  return cmd;
}

public static String getCreateBackUpTable() {
  // Same columns as the main table but without a unique key, so the backup table accepts duplicate
  // rows.
  String cmd = "CREATE TABLE " + tableName + "_BACKUP" + "("
      + "TESTID INTEGER NOT NULL,"
      + "SITZUNGS_NR NUMERIC(20,0) NOT NULL,"
      + "TESTSESSIONID NUMERIC(20,0) NOT NULL,"
      + "REINFOLGE INTEGER NOT NULL,"
      + "BEARBEITER INTEGER,"
      + "UEBERSCHRITTEN CHAR (1)," 
      + "BENACHRICHTIGT CHAR (1)"
      + ")";

  return cmd;
}

public String getInsertCmdBackUp() {
   // Mirrors getInsertCmd but targets the _BACKUP table. BENACHRICHTIGT is left out of the column
   // list, so that column gets whatever the database supplies for an omitted value.
   String cmd = "INSERT INTO  " + tableName + "_BACKUP" +" (SITZUNGS_NR, TESTSESSIONID,REINFOLGE,BEARBEITER,UEBERSCHRITTEN,TESTID) ";                   
   
   cmd += "VALUES("            
             +  sitzungs_nr + "," 
             +  testsession_id + "," 
             +  reinfolge + "," 
             +  bearbeiter + "," 
             +  "'" + zeitUeberschritten + "',"
             +  testId + ")"; 
   
   return cmd;
 }



public String getInsertCmd() {
 // Column list and VALUES list must stay in the same order; e.g. sitzungs_nr 5, testsession_id 9,
 // reinfolge 1, bearbeiter 2, flag N and testId 3 yield VALUES(5,9,1,2,'N',3). Numbers go in
 // unquoted, the flag in single quotes.
 String cmd = "INSERT INTO " + tableName +" (SITZUNGS_NR, TESTSESSIONID,REINFOLGE,BEARBEITER,UEBERSCHRITTEN,TESTID) ";                   
  
  cmd += "VALUES("            
            +  sitzungs_nr + "," 
            +  testsession_id + "," 
            +  reinfolge + "," 
            +  bearbeiter + "," 
            +  "'" + zeitUeberschritten + "'," 
            +  testId + ")"; 
  
  return cmd;
}

/**
 * Selects rows only by SITZUNGS_NR and TESTSESSIONID, so every row with that pair receives the
 * same REINFOLGE, BEARBEITER, UEBERSCHRITTEN and TESTID values.
 */
public String getUpdateCmd() {
	  String cmd ="UPDATE " + tableName +" SET ";
	   
	  cmd += "REINFOLGE=" +  reinfolge;
	  cmd +=",BEARBEITER=" +  bearbeiter;
	  cmd +=",UEBERSCHRITTEN=" + "'" + zeitUeberschritten+"'";
	 
	  cmd +=",TESTID=" +  testId ;
	
	  cmd +=" WHERE SITZUNGS_NR=" + sitzungs_nr + " AND  TESTSESSIONID=" + testsession_id;

	  return cmd;
	}

/**
 * The WHERE clause uses the current sitzungs_nr, so build this command before calling
 * setSitzungs_nr with the new number; afterwards it would address rows already carrying the new
 * number.
 */
public String getUpdateSitzungsNrCmd(long sitzungsNrNew) {
	  String cmd ="UPDATE " + tableName +" SET ";
	  cmd += "SITZUNGS_NR=" +  sitzungsNrNew;
	  
	  cmd +=" WHERE SITZUNGS_NR=" + this.sitzungs_nr + " AND  TESTSESSIONID=" + testsession_id;
	 
	
	  return cmd;
	}

public String getDeleteCmd() {
	  String cmd ="DELETE FROM " + tableName ;
		  
	  // Removes every row of this session/test-session pair, whatever REINFOLGE or BEARBEITER they
	  // hold.
	  cmd +=" WHERE SITZUNGS_NR=" + this.sitzungs_nr + " AND  TESTSESSIONID=" + testsession_id;

	  return cmd;
	}

/**
 * Sets the field first and then runs the update at once through session.ds, so memory and table
 * carry the same flag; the value is quoted as given, and only "J" reads as true in
 * isBenachrichtigt.
 */
public void speicherBenachrichtigungsFlag(AmbOS_Session session,String flag) {
    this.benachrichtigt = flag;
    String cmd ="UPDATE " + tableName +" set BENACHRICHTIGT=" + "'" + benachrichtigt + "'";
    cmd +=" WHERE SITZUNGS_NR=" + this.sitzungs_nr + " AND  TESTSESSIONID=" + testsession_id;

    session.ds.executeUpdateCommand(cmd,session);
    
    }

/**
 * Same pattern as speicherBenachrichtigungsFlag, applied to the UEBERSCHRITTEN column.
 */
public void speicherZeitUeberschrittenFlag(AmbOS_Session session,String flag) {
  this.zeitUeberschritten = flag;
  String cmd ="UPDATE " + tableName +" set UEBERSCHRITTEN=" + "'" + zeitUeberschritten + "'";
  cmd +=" WHERE SITZUNGS_NR=" + this.sitzungs_nr + " AND  TESTSESSIONID=" + testsession_id;

  session.ds.executeUpdateCommand(cmd,session);
  
  }


  public long getSitzungs_nr(){return sitzungs_nr;}
  public void   setSitzungs_nr( long newSitzungs_nr){sitzungs_nr=newSitzungs_nr;}

  public long getTestsession_id(){return testsession_id;}
  
  /**
   * Boxed form of the same id, for callers that need an object.
   */
  public Long getTestsession_ID(){return new Long(testsession_id);}
  
  public void   setTestsession_id( long newTestsession_id){testsession_id=newTestsession_id;}

  public int getReinfolge(){return reinfolge;}
  public void   setReinfolge( int newReinfolge){reinfolge=newReinfolge;}

  public int getBearbeiter() {
    return bearbeiter;
  }

  public void setBearbeiter(int newBearbeiter) {
    this.bearbeiter = newBearbeiter;
  }

  public int getTestId() {
    return testId;
  }

  public void setTestId(int newTestId) {
    this.testId = newTestId;
  }


  public String getTestCompleted(AmbOS_Session sess) {
    
    if (isBenachrichtigt()){
      return "Ja";
    }
    else{
      return "Nein";
    }
    
   
 
  }

  public void setTestCompleted(String newTestCompleted) {
    this.testCompleted = newTestCompleted;
  }

  public int getInterviewerId() {
    return interviewerId;
  }

  public void setInterviewerId(int newInterviewerId) {
    this.interviewerId = newInterviewerId;
  }

  /**
   * Loads the SITZUNGEN row whose SITZUNGS_NR equals this object's number and returns the first
   * result, or null when the query yields a null or empty vector.
   */
  public AmbOS_Sitzung getSitzung(AmbOS_Session session) {
      AmbOS_Sitzung st;
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGEN","*","SITZUNGS_NR=" + sitzungs_nr,"");
      Vector vec = ds.getObjectArray();
      
      if ((vec != null)&&(vec.size()>0)){
        st = (AmbOS_Sitzung)vec.elementAt(0);
      return st;  
      }
      else{
        return null;
      }
    
    }
  
  public Vector getAnswerVec(AmbOS_Session session){
    
    
   // Filters by both test session and test, and orders by TREENODEPATH so the answers come back in
   // that path order.
   String sqlWhere = "TESTSESSIONID=" + testsession_id + " AND TESTID=" + testId;
   AmbOS_DataSource ds = new AmbOS_DataSource(session,"ANSWER","*",sqlWhere,"ORDER BY TREENODEPATH");
   return ds.getObjectArray(); 
      
  }

  public AmbOS_Answer getAnswerForItemNo(AmbOS_Session session,int itemNo){
    AmbOS_Answer ans = null;  
    // Unlike getAnswerVec, this filter ignores testId, so the first answer for the item number
    // within the test session is returned; the result is null when none matches.
    String sqlStr = "TESTSESSIONID=" + testsession_id + " AND ITEMNO=" + itemNo;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"ANSWER","*",sqlStr,"");
    Vector answreVec = ds.getObjectArray();
    if (answreVec.size()>0){
      ans =(AmbOS_Answer) answreVec.elementAt(0);
    }
    return ans;
  }


  /**
   * Returns true only when testCompleted is "Y" in any case and at least one answer row exists for
   * this test session and test.
   */
  public boolean istTestCompleted(AmbOS_Session session) {
    
    if (!testCompleted.toUpperCase().equals("Y")){
      return false;  
    }
    
    if (getAnswerVec(session).size()>0){
      return true;  
         
    }
    else{
      // A completed flag without answers is treated as stale: the stored test session is reset to
      // "N" and written back, so later checks read it as not completed. This check therefore
      // writes to the database.
      AmbOS_Testsession ts = getTestsession(session);
      ts.setTestCompleted("N");
      session.ds.executeCommand(ts.getUpdateCmd(),session);
      return false;  
    }
   
  }
    
    public AmbOS_Testsession getTestsession(AmbOS_Session session){
      
      AmbOS_Testsession testsession = null;
      AmbOS_DataSource ds; 
      // Loads the TESTSESSION row by its ID; the result is null when no row exists.
      String sqlWhere = "ID=" + testsession_id;
      ds = new AmbOS_DataSource(session,"TESTSESSION","*",sqlWhere,"");
      Vector testSessionVec = ds.getObjectArray();
      
      if (testSessionVec.size()>0){
        testsession = (AmbOS_Testsession) testSessionVec.elementAt(0);  
      }
      
      return testsession;
    }
    
    public boolean isZeitUeberschritten(){
      if (zeitUeberschritten.equals("J")){
        return true;  
      }
      else{
        return false;  
      }
    }

    public String getZeitUeberschritten() {
      return zeitUeberschritten;
    }

    public void setZeitUeberschritten(String newZeitUeberschritten) {
      this.zeitUeberschritten = newZeitUeberschritten;
    }

    public AmbOS_FB_Beschreibung getFragebogen(AmbOS_Session session){
      AmbOS_FB_Beschreibung fb =null;
      
      // The questionnaire description is keyed by FB_NR, matched against testId.
      String sqlWhere = "FB_NR=" + testId;
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_FB_BESCHRIBUNG","*",sqlWhere,"");
      Vector fbVec  = ds.getObjectArray();
      if (fbVec.size()>0){
        fb = (AmbOS_FB_Beschreibung)  fbVec.elementAt(0);  
      }
      
      return fb;
    }
    
    /**
     * Decides whether the questionnaire may still be presented, and a window of 0 days always
     * allows it. Otherwise the window's days are added to the session date; e.g. a session 10 days
     * ago with a 7-day window gives a deadline 3 days ago, which lies before now, so the result is
     * false. A deadline later than now gives true.
     */
    public boolean wiedervorlegen(AmbOS_Session session){
      
      Date currentDate = new Date();
      AmbOS_Sitzung sitzung = getSitzung(session);
      AmbOS_FB_Beschreibung fb = getFragebogen(session);
      
            
      if (fb.getWiedervorlageInnerHalb()==0){
        return true;  
      }
      
      Date sitzungsDatum = sitzung.getDatum();
      Calendar sitzungsDatumCal = Calendar.getInstance();
      
      sitzungsDatumCal.setTime(sitzungsDatum);
      sitzungsDatumCal.add(Calendar.DATE,fb.getWiedervorlageInnerHalb());
    
      if (sitzungsDatumCal.getTime().before(currentDate) == true){
          return false;  
      }
      
      return true;
    }
    
    /**
     * Maps the editor code to the letter stored in ROHDATEN.BEARBEITER: 1 gives "p", 2 gives "t",
     * and every other value, including 3, gives "r". Returns the result of
     * session.ds.executeCommand.
     */
    public boolean deleteRohdaten(AmbOS_Session session){
      String bearbStr ="";
      
      
      if (bearbeiter == 1){
          bearbStr = "p";
      }
      else if (bearbeiter == 2){
        bearbStr = "t";
      }
      else{
        bearbStr = "r";  
      }   
     
      // Deletes raw data for this session and test only for that editor letter, so raw data of the
      // other roles stay.
      String deleteStr = "DELETE FROM ROHDATEN WHERE SITZUNGS_NR=" + sitzungs_nr;
      deleteStr +=" AND TEST_NR=" + testId;
      deleteStr +=" AND BEARBEITER=" + "'" + bearbStr + "'";
      
      
      return session.ds.executeCommand(deleteStr,session);
    }
    
    
    /**
     * Returns true at once when the questionnaire's own flag is set. Otherwise it returns true
     * only if no later session of the same client, dated between this session and the date from
     * getDateForAblaufPlanString, has the same session type as this one.
     */
    public boolean getVorlageFlagBol(AmbOS_Session session){
      
      
      AmbOS_Sitzung sitzung = getSitzung(session);
      AmbOS_FB_Beschreibung fb = getFragebogen(session);
      if (fb.getVorlageFlagBol() == true){
        return true;  
      }
    
      String sqlWhere = "SITZUNGS_DATUM>" + TherOS_Format.dateTostringToYYYYMMDDForDB(sitzung.getDatum());
      sqlWhere += " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString() ;
      sqlWhere += " AND " + sitzung.getKlient(session).initWhereCmd();
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,"ORDER BY SITZUNGS_DATUM"); 
      
      Vector vec = ds.getObjectArray();
      
      // The first later session of a matching type ends the search with false; because of the
      // ORDER BY, that is the earliest such session.
      for (int i=0;i<vec.size();i++){
        AmbOS_Sitzung tmpSitzung =  (AmbOS_Sitzung) vec.elementAt(i);
        if (sitzung.getSitzungsTyp(session).isGleichesTyp(tmpSitzung.getSitzungsTyp(session),session)==true){
          return false;  
        }
        
      } 
      
      return true;
      
     
    }

    public boolean isBenachrichtigt() {
      
      if (benachrichtigt.equals("J")){
        return true;  
      }
      else{
        return false;  
      }
      
    }

    public String getBenachrichtigt() {
      return benachrichtigt;
    }

    public void setBenachrichtigt(String newBenachrichtigt) {
      this.benachrichtigt = newBenachrichtigt;
    }
  
    
  /**
   * Interrupted means answers exist while istTestCompleted is false; that call may also reset a
   * stale completed flag in TESTSESSION.
   */
  public boolean istTestUnterbrochenWorden(AmbOS_Session session){
    
    if (istTestCompleted(session) == true){
      return false;  
    }
    
    if (getAnswerVec(session).size() > 0 ){
      return true;
      }
    else{
      return false;  
    }
    
  } 

  public String getTestName(AmbOS_Session session){
    String testName="";
    String sqlWhere ="id="+testId;
    AmbOS_DataSource dataSource5 = new AmbOS_DataSource(session, "TEST", "*", sqlWhere, "");
    // Fetch size 1 because only the first row is read; an empty result makes elementAt(0) throw
    // ArrayIndexOutOfBoundsException.
    dataSource5.setFetchSize(1);
    Vector testVec = dataSource5.getObjectArray();
    AmbOS_Test test =(AmbOS_Test)  testVec.elementAt(0);    
    testName = test.getTestname();
    return testName;
  }
  
  /**
   * Builds the report text: typ "HTML" gives an HTML page with a header block, and any other value
   * gives plain text. On the way it writes to the database: restored answers, new person records
   * and the test session update. Any exception in the report part is printed, and the method then
   * returns whatever myKlarText holds, which is "" unless the final assignment ran.
   */
  public String getKlarTextAusgabe(AmbOS_Session session,String typ,boolean mitStzTypName){
    String klarText = "";
    String myKlarText ="";
    AmbOS_Testsession testsession = getTestsession(session);
    AmbOS_Sitzung sitzung = getSitzung(session);
    AmbOS_Patient patient = sitzung.getKlient(session);
    AmbOS_Dienstleister therapeut = sitzung.getTherapeut(session);
    String thName="Unbekannt";
    String ptName="Unbekannt";
    int personNextId;
    if (therapeut != null){
      thName =  sitzung.getTherapeut(session).getNameVoname();}
    // Without the clear-name setting the patient appears as the case number, or as the statutory
    // cipher when the case number is empty; with it, by full name.
    if  ( session.isGrafikAusdruckMitKlarTextName()==  false){
      if (patient.getFallNr().length() == 0){
        ptName = patient.createGesetzlicheChiffre();  
      }else{
        ptName = patient.getFallNr();  
      }
    } 
    else{
        ptName =patient. getPatNameVorname();  
    }
    // The role name for bearbeiter is appended to the patient line, so it shows in both HTML and
    // text output.
    ptName += "<br>Beantwortet von: "+ AmbOS_Session.smallTableDict.getRolleName(new Integer( bearbeiter));
    String testName = getTestName(session);
    AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
    String SitzTypName = sitzTyp.getName();
    long videoBandNr = sitzung.getDvd_nr();
    String videoNrStr="";
    if (videoBandNr != 0){
      videoNrStr = "DVD/Videoband Nr.: " + videoBandNr;  
    }
    Vector ansVec = testsession.getAnswerVec(session);
      
      // When no answers exist, each backup answer is inserted back through getInsertCmdOrg. ansVec
      // is not reloaded, so the loop below runs over the vector read before the restore.
      if (ansVec.size() == 0 ){
        Vector ansBackupVec = testsession.getAnswerBackUpVec(session);
        for (int i = 0;i<ansBackupVec.size();i++){
          AmbOS_AnswerBackup ansBackUp =(AmbOS_AnswerBackup) ansBackupVec.elementAt(i);
          session.ds.executeCommand(ansBackUp.getInsertCmdOrg(),session);
        }
        
      }
      for (int i =0;i<ansVec.size();i++){
        AmbOS_Answer ansObjekt = (AmbOS_Answer) ansVec.elementAt(i);
        System.out.println(ansObjekt.getId()+":"+
                            ansObjekt.getItemText(session)+":"
                            +ansObjekt.getAnswerScaleValue()+":"
                            +ansObjekt.getAntwortText(session)
                              );
      }
      
      //Subweerte Speichern
      testsession.speicherSubtestStdWerte(session);
      
      // Fills missing person links on the test session, each only while its id is still 0, so
      // repeated calls reuse existing records. Every new person takes its id from the PERSONSEQ
      // sequence and carries this testId. For editors other than 1, the proband is named by the
      // client's therapist number; for editor 1, the proband is the client number, and an
      // interviewer named by the therapist number is added when the client has a therapist.
      if (bearbeiter != 1){
       //Proband, Patient
        if (testsession.getProbandID() ==0){
        personNextId =session.ds.getSequenceNextValue("PERSONSEQ",session).intValue();
        AmbOS_Person probandPerson = new  AmbOS_Person();
        probandPerson.setId(personNextId);
        probandPerson.setName(""+sitzung.getKlient(session).getTherapeut_nr());
        probandPerson.setRole(Person.PROBAND); 
        probandPerson.setTestId(testId);
        session.ds.executeCommand(probandPerson.getInsertCmd(),session);
        testsession.setProbandID(probandPerson.getId());
        }      
      
        // Patienten KlientenNr
        if (testsession.getTopicID() == 0){
          personNextId =session.ds.getSequenceNextValue("PERSONSEQ",session).intValue();
          AmbOS_Person topicPerson = new  AmbOS_Person();
          topicPerson.setId(personNextId);
          topicPerson.setName(""+sitzung.getKlient_nr());
          topicPerson.setRole(Person.TOPIC); 
          topicPerson.setTestId(testId);
          session.ds.executeCommand(topicPerson.getInsertCmd(),session);
          testsession.setTopicID(topicPerson.getId());
        }      
      
        //Wieviele Wiederholung 
        if (testsession.getTestRepetitionNr()==0){
          personNextId =session.ds.getSequenceNextValue("PERSONSEQ",session).intValue();
          AmbOS_Person wiederholungPerson = new  AmbOS_Person();
          wiederholungPerson.setId(personNextId);
          // The repetition name joins the session's ordinal and the session type name; e.g.
          // ordinal 3 with type name X gives "3. X".
          String wiederHolungStr = ""+sitzung.getWievielteSitzung(session)+". " + SitzTypName;
          wiederholungPerson.setName(wiederHolungStr);
          wiederholungPerson.setRole(Person.REPETITION); 
          wiederholungPerson.setTestId(testId);
          session.ds.executeCommand(wiederholungPerson.getInsertCmd(),session);
          testsession.setTestRepetitionNr(wiederholungPerson.getId());
        }      
      
        
        // Persists the new person ids on the test session; without it the ids exist only in
        // memory, and the next call would create new persons again.
        session.ds.executeUpdateCommand(testsession.getUpdateCmd(),session);
      }
      else{
        AmbOS_Dienstleister dienstl = sitzung.getKlient(session).getTherapeut(session);
        //Interviewer BY Therapeut
        if (testsession.getInterviewerID()==0 && dienstl != null){
          personNextId =session.ds.getSequenceNextValue("PERSONSEQ",session).intValue();
          AmbOS_Person interviewerPerson = new  AmbOS_Person();
          interviewerPerson.setId(personNextId);
          interviewerPerson.setName(""+sitzung.getKlient(session).getTherapeut_nr());
          interviewerPerson.setRole(Person.INTERVIEWER); 
          interviewerPerson.setTestId(testId);
          session.ds.executeCommand(interviewerPerson.getInsertCmd(),session);
          testsession.setInterviewerID(interviewerPerson.getId());
        }      

        //Gegenstand = KlientenNr
        if (testsession.getTopicID()==0){
          personNextId =session.ds.getSequenceNextValue("PERSONSEQ",session).intValue();
          AmbOS_Person gegenStandPerson = new  AmbOS_Person();
          gegenStandPerson.setId(personNextId);
          gegenStandPerson.setName(""+sitzung.getKlient_nr());
          gegenStandPerson.setRole(Person.TOPIC); 
          gegenStandPerson.setTestId(testId);
          session.ds.executeCommand(gegenStandPerson.getInsertCmd(),session);
          testsession.setTopicID(gegenStandPerson.getId());
        }      
          // Proband = PatientNr
          if (testsession.getProbandID()==0){
            personNextId =session.ds.getSequenceNextValue("PERSONSEQ",session).intValue();
            AmbOS_Person probandPerson = new  AmbOS_Person();
            probandPerson.setId(personNextId);
            probandPerson.setName(""+sitzung.getKlient_nr());
            probandPerson.setRole(Person.PROBAND); 
            probandPerson.setTestId(testId);
            session.ds.executeCommand(probandPerson.getInsertCmd(),session);
            testsession.setProbandID(probandPerson.getId());
            }  
      
          // Wiederholung
          if (testsession.getTestRepetitionNr()==0){
            personNextId =session.ds.getSequenceNextValue("PERSONSEQ",session).intValue();
            AmbOS_Person wiederholungPerson = new  AmbOS_Person();
            wiederholungPerson.setId(personNextId);
            String wiederHolungStr = ""+sitzung.getWievielteSitzung(session)+". " + SitzTypName;
            wiederholungPerson.setName(wiederHolungStr);
            wiederholungPerson.setRole(Person.REPETITION); 
            wiederholungPerson.setTestId(testId);
            session.ds.executeCommand(wiederholungPerson.getInsertCmd(),session);
            testsession.setTestRepetitionNr(wiederholungPerson.getId());
          }      
          session.ds.executeUpdateCommand(testsession.getUpdateCmd(),session);
      }
      
      
      
      //SubWerte in Tabelle
      try {
        String tableHtml="";
        Vector subTestStdValues = testsession.getSubtestValueObjektVec(session);
        // tableHtml stays empty when there are no subtest values, so the report then ends without
        // a subtest table.
        if (subTestStdValues.size()>0) {
          String fount=" <span " + 
          "    style=\"font-size: 20pt; font-family: &quot;Arial&quot;,&quot;sans-serif&quot;;\">";
          tableHtml+="<p align=center>" + fount+  "Subtestwerte" + "</span></p>"; 
          tableHtml+=
            "<table style=\"text-align: left; width: 100%;\" border=\"1\"\t cellpadding=\"2\" cellspacing=\"2\"> <tbody>";
          String tr = "<td style=\"background-color: rgb(192, 192, 192);\">Subtestname</td><td style=\"background-color: rgb(192, 192, 192);\">Wert</td>";
          tableHtml +=tr;
          for (int i =0;i<subTestStdValues.size();i++){
            AmbOS_Subtest_stdwerte ob = (AmbOS_Subtest_stdwerte) subTestStdValues.elementAt(i);
            AmbOS_Subtest subtest = testsession.getSubtest(session, ob.getSubtestno());
            // Values whose subtest number resolves to no subtest are skipped.
            if (subtest != null){
              tableHtml+=   "<tr>";       
              tr = "<td>" + subtest.getSubtestname() + "</td><td>" + ob.getStdwert() + "</td>";
              tableHtml +=tr;
              tableHtml +=  "</tr>"; 
            }
          }
          tableHtml += "</tbody></table>";
        }
      
      
      
         // The evaluation text comes from TestPerformer for this test session in the requested
         // typ; both output forms are built around it.
         klarText = TestPerformer.getEvaluationText(
                                                   session.getDbConnection(), 
                                                   testsession.getID(),typ,1);
        String sitzTypNameHTML="";
        String sitzTypNameASCI ="";
        if (mitStzTypName == true){
          sitzTypNameHTML = "<br>" + " Sitzungstyp: " + SitzTypName + "<br>";  
          sitzTypNameASCI = "\n" + "Sitzungstyp: " + SitzTypName + "\n";
        }
        
        
      if (typ.equals("HTML")){
      String klarTextOhneBody = TherOS_Format.htmlOhneBody(klarText);
      
      String st1;
      // Keeps klarText up to "<body>" plus one more character and then inserts the header; e.g.
      // with "<html><body>\n..." the index is 6, and substring(0,13) keeps "<html><body>\n". The
      // body content follows through htmlOhneBody, and "</body>" closes the page.
      int index  = klarText.indexOf("<body>");
      st1 = klarText.substring(0,index +("<body>".length()+1));
      myKlarText =st1 + "Therapeut: " 
                  + thName 
                  +"<br>Patienten: " 
                  + ptName 
                  + "<br>Fragebogen: " 
                  + testName 
                  + "<br>Datum: " 
                  + TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())
                  + sitzTypNameHTML
                  + videoNrStr
                  + "<br><br>" 
                  + klarTextOhneBody
                  + "<br><br>"
                  +tableHtml
                  + "</body>";
      } else{
        
        // The plain text form carries neither the therapist line nor the subtest table.
        myKlarText = "Patienten Name: " + ptName + 
                  "\nFragebogen: " + testName +
                  "\nDatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) +
                  sitzTypNameASCI +
                  videoNrStr +
                  "\n" + klarText;
      }  
      } catch (Exception ex)
      {
        System.err.println("Fehler: " + ex);
      }
    
   
  return myKlarText;    
  }
  
  
  public void setTestdate(String testdate) {
    this.testdate = testdate;
  }
  public String getTestdate() {
    return testdate;
  }
  public void setSitzungsdate(String sitzungsdate) {
    this.sitzungsdate = sitzungsdate;
  }
  public String getSitzungsdate() {
    return sitzungsdate;
  }
  public void setFreigabe(String freigabe) {
    this.freigabe = freigabe;
  }
  public String getFreigabe() {
    return freigabe;
  }
  /**
   * Uses the same "J" convention as the other flags; "N" and every other value give false.
   */
  public boolean getFreigabeBol(){
    if (freigabe .equals("J")){
      return true;  
    }
    else{
      return false;  
    }
      
  }
  public void setTestSession(AmbOS_Testsession testSession) {
    this.testSession = testSession;
  }
  public AmbOS_Testsession getTestSession() {
    return testSession;
  }
}
