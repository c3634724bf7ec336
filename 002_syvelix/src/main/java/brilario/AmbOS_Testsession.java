/*
 * Maps one row of the TESTSESSION table to an object and builds the SQL that creates, inserts,
 * updates and deletes that row, plus a backup table with the same columns. The string fields hold
 * SQL-quoted text. The insert and update builders trim them and wrap them in single quotes in
 * place, then sqlLiteral removes that outer pair and doubles any inner quote. Most statements are
 * returned as strings for callers to run. executeDeleteCmd and saveExeDate run their own prepared
 * statements on the session's connection and close it afterwards. The remaining methods read
 * linked rows (answers, subtests, standard values, persons, the session link) through
 * AmbOS_DataSource, filtered by this row's id or test id.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ralritix.TestPerformer;

/**
 * One instance stands for one TESTSESSION row. The id field is the row key used in every WHERE
 * clause built below, so it must be set (setID) before any statement or lookup is requested.
 */
public class AmbOS_Testsession  extends BrilaRio{
	private long id = 0;
	private int    testID = 0;
	private int    interviewerID = 0;
	private int    probandID = 0;
	private int    topicID = 0;
	private int    testRepetitionNr = 0;
	/**
	 * The string fields start as "''", an already quoted empty literal, so an insert of a fresh
	 * object writes empty strings rather than failing the quote handling. Note that getTestdate
	 * returns "--" only for a truly empty string, not for this default.
	 */
	private String testdate = "''";
	private String sitzungsdate = "''";
	private String testRepetitionDesc = "''";
	private String testCompleted = "''";
	public  final static String  tableName = "TESTSESSION";
	public  final static String sequencName = "TestSessionSeq";
	/**
	 * Accumulator for the SET list that equals appends to. getUpdateString resets it before each
	 * comparison, so calling equals directly keeps adding to the previous text.
	 */
	private String updateString = "UPDATE TESTSESSION SET ";
	private int reinfolge;
	/**
	 * legt den Bearbeiter des Fragenbogens fest. Moeglich sind Interviewer (Wert =0) oder/und 
	 * der Teilnehmer (Wert=1). 
	 */
	private int fbBearbeiter = 0;
	/**
	 * Prefix shared with getCreateCmdPG, which appends the column list and the closing
	 * parenthesis.
	 */
	private String  createTable   = "CREATE TABLE "+tableName+"(";
	public final static String	DROPCMD	= "DROP TABLE "+tableName+" CASCADE";
	
	
/**
 * Builds the CREATE TABLE statement. ID is NUMERIC(20,0) so it can hold the full range of the long
 * id. EXE_DATUM is not part of the insert column list and is written only by saveExeDate.
 */
public String getCreateCmdPG(){
	String cmd = this.createTable;
	cmd += "ID NUMERIC(20,0) NOT NULL,"; //Fuer BigInt verwenden
	cmd += "TESTID INTEGER,";
	cmd += "INTERVIEWERID INTEGER,";
	cmd += "PROBANDID INTEGER,";
	cmd += "TOPICID INTEGER,";
	cmd += "TESTREPETITIONID INTEGER,";
	cmd += "TESTDATE VARCHAR(30),";
	cmd += "TESTREPETITIONDESCRIPTION VARCHAR(80),";
	cmd += "TESTCOMPLETED CHAR(1),";
	cmd += "SESSIONDATE VARCHAR(30),";
    cmd += "EXE_DATUM DATE,";
    cmd += "CONSTRAINT TestSession_PK PRIMARY KEY (Id))";
	return cmd;
}

/**
 * Liefert das Create-Kommando fuer die BackUp-Tabelle 
 * 
 */
public static String getCreateBackUpTable(){
	// Same columns as the main table but without the primary key constraint, so the backup table
	// accepts repeated ids.
	String cmd = "CREATE TABLE TESTSESSION_BACKUP(";
	cmd += "ID NUMERIC(20,0) NOT NULL,"; //Fuer BigInt verwenden
	cmd += "TESTID INTEGER,";
	cmd += "INTERVIEWERID INTEGER,";
	cmd += "PROBANDID INTEGER,";
	cmd += "TOPICID INTEGER,";
	cmd += "TESTREPETITIONID INTEGER,";
	cmd += "TESTDATE VARCHAR(30),";
	cmd += "TESTREPETITIONDESCRIPTION VARCHAR(80),";
	cmd += "TESTCOMPLETED CHAR(1),";
	cmd += "SESSIONDATE VARCHAR(30),";
    cmd += "EXE_DATUM DATE)";
	return cmd;
}

	/**
	 * The local testCompleted shadows the field, so that value is quoted only for this statement
	 * and istTestCompleted still sees the bare letter. testdate, testRepetitionDesc and
	 * sitzungsdate, however, are rewritten in the object itself.
	 */
	public String  getInsertCmd(){
		String testCompleted = this.testCompleted;
		String cmd = "";
		String cmd1 = "";
		String cmd2 = "";
		String t = "','";
		String c = ",";
		
		// Each field is trimmed and forced to start and end with a quote. An empty string becomes
		// "'" after the first check, which already ends with a quote, so the else branch turns it
		// into "''". For example "abc" becomes "'abc'".
		testdate = testdate.trim();
		if (!testdate.startsWith("'")) testdate = "'"+testdate;
			if (!testdate.endsWith("'")) testdate+="'";
				else if (testdate.equals("'")) testdate+="'";
		testRepetitionDesc = testRepetitionDesc.trim();
		if (!testRepetitionDesc.startsWith("'")) testRepetitionDesc = "'"+testRepetitionDesc;
			if (!testRepetitionDesc.endsWith("'")) testRepetitionDesc+="'";
				else if (testRepetitionDesc.equals("'")) testRepetitionDesc+="'";
		sitzungsdate = sitzungsdate.trim();
		if (!sitzungsdate.startsWith("'")) sitzungsdate = "'"+sitzungsdate;
			if (!sitzungsdate.endsWith("'")) sitzungsdate+="'";
				else if (sitzungsdate.equals("'")) sitzungsdate+="'";
		testCompleted = testCompleted.trim();
		if (!testCompleted.startsWith("'")) testCompleted = "'"+testCompleted;
			if (!testCompleted.endsWith("'")) testCompleted+="'";
				else if (testCompleted.equals("'")) testCompleted+="'";
								
		cmd1 = " (ID,TESTID,INTERVIEWERID,PROBANDID,TOPICID,TESTREPETITIONID,TESTDATE,TESTREPETITIONDESCRIPTION,SESSIONDATE,TESTCOMPLETED)";
		// Numbers are concatenated directly, and each string goes through sqlLiteral. For example
		// a description a'b is first wrapped to 'a'b', then sqlLiteral strips the outer quotes and
		// doubles the inner one, giving 'a''b'.
		cmd2 = " ("+id+c+testID+c+interviewerID+c+probandID+c+topicID+c+testRepetitionNr+c+sqlLiteral(testdate)+c+sqlLiteral(testRepetitionDesc)+c+
		sqlLiteral(sitzungsdate)+c+sqlLiteral(testCompleted)+")";												

		// The column order in cmd1 must match the value order in cmd2: SESSIONDATE comes before
		// TESTCOMPLETED in both.
		cmd = "INSERT INTO "+tableName+cmd1+" values"+cmd2;

		return cmd;
	}
	
	
	/**
	 * Identical to getInsertCmd except for the target table, including the in-place quoting of
	 * three fields.
	 */
	public String  getInsertCmdBackUp(){
		String testCompleted = this.testCompleted;
		String cmd = "";
		String cmd1 = "";
		String cmd2 = "";
		String t = "','";
		String c = ",";
		
		testdate = testdate.trim();
		if (!testdate.startsWith("'")) testdate = "'"+testdate;
			if (!testdate.endsWith("'")) testdate+="'";
				else if (testdate.equals("'")) testdate+="'";
		testRepetitionDesc = testRepetitionDesc.trim();
		if (!testRepetitionDesc.startsWith("'")) testRepetitionDesc = "'"+testRepetitionDesc;
			if (!testRepetitionDesc.endsWith("'")) testRepetitionDesc+="'";
				else if (testRepetitionDesc.equals("'")) testRepetitionDesc+="'";
		sitzungsdate = sitzungsdate.trim();
		if (!sitzungsdate.startsWith("'")) sitzungsdate = "'"+sitzungsdate;
			if (!sitzungsdate.endsWith("'")) sitzungsdate+="'";
				else if (sitzungsdate.equals("'")) sitzungsdate+="'";
		testCompleted = testCompleted.trim();
		if (!testCompleted.startsWith("'")) testCompleted = "'"+testCompleted;
			if (!testCompleted.endsWith("'")) testCompleted+="'";
				else if (testCompleted.equals("'")) testCompleted+="'";
								
		cmd1 = " (ID,TESTID,INTERVIEWERID,PROBANDID,TOPICID,TESTREPETITIONID,TESTDATE,TESTREPETITIONDESCRIPTION,SESSIONDATE,TESTCOMPLETED)";
		cmd2 = " ("+id+c+testID+c+interviewerID+c+probandID+c+topicID+c+testRepetitionNr+c+sqlLiteral(testdate)+c+sqlLiteral(testRepetitionDesc)+c+
		sqlLiteral(sitzungsdate)+c+sqlLiteral(testCompleted)+")";												

		cmd = "INSERT INTO TESTSESSION_BACKUP"+cmd1+" values"+cmd2;

		return cmd;
	}
	



/**
 * Runs the delete directly with the id bound as a parameter. The connection is opened lazily if
 * the session has none and is closed through closeConn after success. On SQLException the message
 * is printed and stored with setFehler, and false is returned. Answers and diagnoses tied to this
 * id are not removed here.
 */
public  boolean executeDeleteCmd(AmbOS_Session session){
    String deleteCmd = "DELETE FROM TESTSESSION WHERE ID=?";
    try{
        if (session.getDbConnection() == null)
                    session.createConnection();
    	PreparedStatement pstmt = session.getDbConnection().prepareStatement(deleteCmd);
    	pstmt.setLong(1,this.id);
    	pstmt.execute();
    	pstmt.close();
    	session.closeConn(this.getClass().getName());
    	return true;
    }
    catch(SQLException ex){
        System.out.println(ex.getMessage());
        session.setFehler(ex.getMessage());
    	return false;
    }
}

	/**
	 * String form of the same delete, for callers that run statements themselves.
	 */
	public String  getDeleteCmd(){
		String cmd = "DELETE FROM TESTSESSION WHERE ID="+this.id;
		return cmd;
	}

	/**
	 * Returns the same statement as getDeleteFromAnswerCmd apart from spacing.
	 */
	public String getDeleteAnswerCmd(){
		String cmd = "DELETE FROM ANSWER WHERE  TESTSESSIONID="+id;
		return cmd;
	}

	public String getUpdateCmdTestCompleted(){
		// sqlLiteral quotes the bare field value, e.g. Y becomes 'Y'. An already quoted 'Y' gives
		// the same result.
		String cmd = "UPDATE TESTSESSION SET TESTCOMPLETED="+sqlLiteral(testCompleted)+" WHERE ID="+id;
		return cmd;
	}

	/**
	 * Accepts values with or without surrounding quotes. One outer pair is removed only when the
	 * value is at least two characters long. Every remaining quote is doubled and the result is
	 * wrapped in a fresh pair. For example '' yields '' (an empty literal), while a lone ' yields
	 * ''''. A null value throws NullPointerException.
	 */
	private static String sqlLiteral(String value){
		String inner = value;
		if (inner.length() >= 2 && inner.startsWith("'") && inner.endsWith("'"))
			inner = inner.substring(1, inner.length()-1);
		return "'" + inner.replace("'", "''") + "'";
	}


	/**
	 * Uses the same in-place quoting as getInsertCmd. The SET list covers TESTID, INTERVIEWERID,
	 * PROBANDID, TOPICID, TESTREPETITIONID, TESTDATE, SESSIONDATE and TESTCOMPLETED.
	 * testRepetitionDesc is normalized here even though that column is not in the list.
	 */
	public String  getUpdateCmd(){
		String testCompleted = this.testCompleted;
		testdate = testdate.trim();
		if (!testdate.startsWith("'")) testdate = "'"+testdate;
			if (!testdate.endsWith("'")) testdate+="'";
				else if (testdate.equals("'")) testdate+="'";
		testRepetitionDesc = testRepetitionDesc.trim();
		if (!testRepetitionDesc.startsWith("'")) testRepetitionDesc = "'"+testRepetitionDesc;
			if (!testRepetitionDesc.endsWith("'")) testRepetitionDesc+="'";
				else if (testRepetitionDesc.equals("'")) testRepetitionDesc+="'";
		sitzungsdate = sitzungsdate.trim();
		if (!sitzungsdate.startsWith("'")) sitzungsdate = "'"+sitzungsdate;
			if (!sitzungsdate.endsWith("'")) sitzungsdate+="'";
				else if (sitzungsdate.equals("'")) sitzungsdate+="'";
				testCompleted = testCompleted.trim();
				if (!testCompleted.startsWith("'")) testCompleted = "'"+testCompleted;
					if (!testCompleted.endsWith("'")) testCompleted+="'";
						else if (testCompleted.equals("'")) testCompleted+="'";
		String cmd = "UPDATE TESTSESSION SET TESTID="+testID+", INTERVIEWERID="+interviewerID+", PROBANDID="+probandID+", TOPICID="+
		          topicID+", TESTREPETITIONID="+testRepetitionNr+", TESTDATE="+sqlLiteral(testdate)+", SESSIONDATE="+sqlLiteral(sitzungsdate)+",TESTCOMPLETED="+
		           sqlLiteral(testCompleted)+
		          " WHERE ID="+id;
		return cmd;
	}

	/**
	 * Writes only EXE_DATUM. The java.util.Date is converted through its millisecond value, and
	 * this happens before the try block, so a null date throws instead of returning false. Unlike
	 * executeDeleteCmd, a failure is printed but not stored with setFehler.
	 */
	public boolean saveExeDate(Date date, AmbOS_Session session){
	    java.sql.Date dateSql = new java.sql.Date(date.getTime());

	    try {
	        if (session.getDbConnection() == null)
	            session.createConnection();
	        PreparedStatement pstmt = session.getDbConnection().prepareStatement("UPDATE TESTSESSION SET EXE_DATUM = ? WHERE ID=?");
	        pstmt.setDate(1, dateSql);
	        pstmt.setLong(2, this.id);
	        pstmt.executeUpdate();

	        pstmt.close();
	        session.closeConn(this.getClass().getName());
	        return true;
	    } catch (SQLException ex) {
	        System.out.println(ex.getMessage());
	        return false;
	    }
	}


	/**
	 * Liefert den SQL-Befehl zum lschen aller Antworten, die
	 * zu dieser Testsession gehren..
	 *
	 * @return   lscchBefehl
	 */
	public String getDeleteFromAnswerCmd(){
		String sqlCmd = "DELETE FROM ANSWER WHERE TESTSESSIONID=" +
		                 this.id;
		return sqlCmd;
	}

	/**
	 * Liefert den SQL-Befehl zum lschen aller Diagnosen, die
	 * zu dieser Testsession gehren..
	 *
	 * @return   lscchBefehl
	 */
	public String getDeleteFromDiagnoseCmd(){
		String sqlCmd = "DELETE FROM ZPT_DIAGNOSE WHERE TESTSESSIONID=" +
		                 this.id;
		return sqlCmd;
	}

	
	public String getClassName(){
		return "Zpt_Testsession";
	}
	  public Long getID(){
		return new Long(this.id);
	}
	  public long getId(){
		return this.id;
	}
	  public String getName(){
		return "";
	}
	  public int getInterviewerID(){
		return this.interviewerID;
	}
	  public void setInterviewerID(int newInterviewerID){
		this.interviewerID = newInterviewerID;
	}
	  public void setID(long newID){
		this.id = newID;
	}
	  public int getTestID(){
		return this.testID;
	}
	/**
	 * This method returns the AmbOS_Test Object to the testid
	 * from the AmbOS_Test Dictionary (AmbOS_Session.smallTableDict).
	 * 
	 * @param session
	 * @return AmbOS_Test
	 */
	public AmbOS_Test getTest(AmbOS_Session session){
		// The session argument is unused. The lookup goes through the static dictionary on
		// AmbOS_Session and may return null for an unknown test number.
		return AmbOS_Session.smallTableDict.getTestForNo(this.testID);
	}
	
	/**
	 * Prï¿½ft ob der Test wurde abgebrochen wurde.
	 * 
	 * @param session
	 * @return boolean
	 */
	public boolean istTestUnterbrochenWorden(AmbOS_Session session){
		if (istTestCompleted()) return false;
		
		Vector answerVec = getAnswerVec(session);
		if (answerVec.size() > 0 ) return true;
		
		return false;
	}
	
	  public void setTestID(int newTestID){
		this.testID = newTestID;
	}
	  /**
	   * Falls back to an empty string when the dictionary has no test for testID, and
	   * getTestKurzName does the same.
	   */
	  public String getTestname(AmbOS_Session session){
		AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(this.testID);
		if (test != null)
			return test.getTestname();
		else
			return "";
	}
	
	public String getTestKurzName(AmbOS_Session session){
		AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(this.testID);
		if (test != null)
			return test.getTestshortlabel();
		else
			return "";
	}
	
	  public int getProbandID(){
		return this.probandID;
	}
	  public void setProbandID(int newProbandID){
		this.probandID = newProbandID;
	}
	  public int getTopicID(){
		return this.topicID;
	}
	  public void setTopicID(int newTopicID){
		this.topicID = newTopicID;
	}
	  public int getTestRepetitionNr(){
		return this.testRepetitionNr;
	}
	  public void setTestRepetitionNr(int newTestRepetitionNr){
		this.testRepetitionNr = newTestRepetitionNr;
	}
	  /**
	   * Returns "--" only for an empty string. After an insert or update builder has run, the
	   * field holds the quoted form instead.
	   */
	  public String getTestdate(){
		if (this.testdate.length() ==0) return "--";
		return this.testdate;
	}
	  public void setSitzungsdate(String newSitzungsdate){
		this.sitzungsdate = newSitzungsdate;
	}
	  public String getSitzungsdate(){
		if (this.sitzungsdate.length() == 0) return "--";
		return this.sitzungsdate;
	}
	/**
	 * liefert das Sitzungsdatum als Date-Object
	 * 
	 * @return Date
	 */
	public Date getSitzungsDateAlsDate(){
		// When sitzungsdate is empty, the parser receives "--" rather than an empty string.
		return TherOS_Format.stringToDateToDDMMYYYY(getSitzungsdate());
	}
	
	  public void setTestdate(String newTestdate){
		this.testdate = newTestdate;
	}
	  public String getTestRepetitionDesc(){
		return this.testRepetitionDesc;
	}
	  public void setTestRepetitionDesc(String newTestRepetitionDesc){
		this.testRepetitionDesc = newTestRepetitionDesc;
	}
	  public String getTestCompleted(){
		return this.testCompleted;
	}
	
	  /**
	   * Case-insensitive check: only y or j count as completed. A quoted value such as 'Y' does
	   * not match, which is why the builders quote a local copy of this field.
	   */
	  public boolean  istTestCompleted(){
		if ( this.testCompleted.toUpperCase().equals("Y") || 
		     this.testCompleted.toUpperCase().equals("J")
		){
			return true;
		}			
		return false;
	}
	
	  public void setTestCompleted(String newTestCompleted){
		this.testCompleted = newTestCompleted;
	}

	/**
	 * Prï¿½ft ein bergebenes ZptTestsession-Object auf Gleichheit.
	 * Tr Upadte notwendig
	 *
	 * @return   boolean (false wenn nicht equal)
	 * @param object ZptTestsession
	 */
	public boolean equals(  AmbOS_Testsession object){
		String tmpString = "";
		boolean flag = true; //equal
		if (this.id != object.getID().intValue()){
			return false; //es wurde die ID verndert
		}
		if (this.interviewerID != object.getInterviewerID()){
			if (tmpString.length() != 0)
				tmpString  = tmpString + ",";
			tmpString = tmpString + "INTERVIEWERID="+this.interviewerID;
			flag = false;
		}
		if (this.testID != object.getTestID()){
			if (tmpString.length() != 0)
				tmpString  = tmpString + ",";
			tmpString = tmpString + "TESTID="+this.testID;
			flag = false;
		}
		if (this.probandID != object.getProbandID()){
			if (tmpString.length() != 0)
				tmpString  = tmpString + ",";
			tmpString = tmpString + "PROBANDID="+this.probandID;
			flag = false;
		}
		if (this.topicID != object.getTopicID()){
			if (tmpString.length() != 0)
				tmpString  = tmpString + ",";
			tmpString = tmpString + "TOPICID="+this.topicID;
			flag = false;
		}
		if (this.testRepetitionNr != object.getTestRepetitionNr()){
			if (tmpString.length() != 0)
				tmpString  = tmpString + ",";
			tmpString = tmpString + "TESTREPETITIONNO="+this.testRepetitionNr;
			flag = false;
		}
		// The other object's date is read through getTestdate, which reports an empty date as
		// "--". So an empty date compared with another empty date still differs.
		if (!this.testdate.equals(object.getTestdate())){
			if (tmpString.length() != 0)
				tmpString  = tmpString + ",";
			tmpString = tmpString + "TESTDATE="+sqlLiteral(this.testdate);
			flag = false;
		}
		if (!this.sitzungsdate.equals(object.getSitzungsdate())){
			if (tmpString.length() != 0)
				tmpString  = tmpString + ",";
			tmpString = tmpString + "SESSIONDATE="+sqlLiteral(this.sitzungsdate);
			flag = false;
		}

		if (!this.testRepetitionDesc.equals(object.getTestRepetitionDesc())){
			if (tmpString.length() != 0)
				tmpString  = tmpString + ",";
			tmpString = tmpString + "TESTREPETITIONDESCRIPTION="+sqlLiteral(this.testRepetitionDesc);
			flag = false;
		}
		if (!this.testCompleted.equals(object.getTestCompleted())){
			if (tmpString.length() != 0)
				tmpString  = tmpString + ",";
			tmpString = tmpString + "TESTCOMPLETED="+sqlLiteral(this.testCompleted);
			flag = false;
		}
		
		this.updateString+=tmpString+" WHERE ID="+this.id; 
			
		return flag;
	}


	/**
	 * Resets the accumulator and then calls equals, which fills it. For example, if only TOPICID
	 * differs and this topicID is 7, the result is UPDATE TESTSESSION SET TOPICID=7 WHERE ID=<id>.
	 * An empty string means every compared column matched.
	 */
	public String getUpdateString(AmbOS_Testsession object){
        updateString = "UPDATE TESTSESSION SET ";
		if (!equals(object))
			return updateString;
		return "";
	}
	public int getReinfolge() {
		return reinfolge;
	}
	public void setReinfolge(int reinfolge) {
		this.reinfolge = reinfolge;
	}
	
	
	/**
	 * Reads the link rows for this id with no ordering and returns the first one, or null when
	 * none exists.
	 */
	public AmbOS_Sitzung_Testsession getSitzungTestsession(AmbOS_Session session){
		AmbOS_Sitzung_Testsession sitzTestsession = null;
		String sqlWhere =    "TESTSESSIONID="+id;
		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"ZPT_SITZUNG_TESTSESSION","*",sqlWhere,"");
		Vector sitzTestSessionVec = ds.getObjectArray();
		if (sitzTestSessionVec.size() > 0)
			sitzTestsession = (AmbOS_Sitzung_Testsession)sitzTestSessionVec.elementAt(0); 
		return sitzTestsession;
	}

	
	/**
	 * Repeats the link lookup of getSitzungTestsession and then asks that link for its session.
	 * The result is null when no link row exists.
	 */
	public AmbOS_Sitzung getSitzung(AmbOS_Session session){
		AmbOS_Sitzung_Testsession sitzTestsession = null;
		AmbOS_Sitzung sitzung = null;
		String sqlWhere =    "TESTSESSIONID="+id;
		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"ZPT_SITZUNG_TESTSESSION","*",sqlWhere,"");
		Vector sitzTestSessionVec = ds.getObjectArray();
		if (sitzTestSessionVec.size() > 0)
			sitzTestsession = (AmbOS_Sitzung_Testsession)sitzTestSessionVec.elementAt(0); 
		
		if (sitzTestsession != null)
			sitzung  = sitzTestsession.getSitzung(session);
		
		return sitzung;
	}
	
	
	/**
	 *Liefert den Vector mit den Objekten TestSubtest, der mit diesem Test verkn&uuml;pft ist.
	 *(ID= ID des Test)
	 *
	 *@return    Vector
	 * @param session AmbOS_Session
	 */
	public Vector getSubtests(AmbOS_Session session){
		// Filtered by testID, not by this session's id, so every session of the same test gets the
		// same subtests, ordered by SUBTESTNO.
		String sqlStr = "TESTID="+this.testID;
		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"SUBTEST","*",sqlStr,"ORDER BY SUBTESTNO");
		Vector subTestvec = ds.getObjectArray();
		return subTestvec;
	}

	/**
	 *Liefert den Subtest dieses Tests zur bergebenen Subtestnummer
	 *(null, wenn nicht vorhanden)
	 *(ID= ID des Test)
	 * 
	 *@return    AmbOS_Subtest
	 * @param session AmbOS_Session
	 * @param subTestNO int
	 */
	public AmbOS_Subtest getSubtest(AmbOS_Session session, int subTestNO){
		String sqlStr = "TESTID="+this.testID+" AND SUBTESTNO="+subTestNO;
		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"SUBTEST","*",sqlStr,"ORDER BY SUBTESTNO");
		Vector subTestvec = ds.getObjectArray();
		if (subTestvec.size() > 0)
			return (AmbOS_Subtest)subTestvec.elementAt(0);
		else return null;
	}


	/**
	 *Liefert das Subtest-ObjeKt (enthlt die errechneten Werte fr die Sitzung
	 *	zur bergebenen Subtestnummer
	 *(ID= ID des Test)
	 * 
	 *@return    SubTest_stdwerte
	 * @param session AmbOS_Session
	 * @param subTestNr int
	 */
	public AmbOS_Subtest_stdwerte getSubtestValueObjekt(AmbOS_Session session, int subTestNr){
		// Unlike getSubtest, this filters by the session id, so the result is the stored values of
		// this session only. It returns the first match, or null.
		String sqlCmd = "TESTSESSIONID="+this.id+" AND SUBTESTNO="+subTestNr;
		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"SUBTEST_STDWERTE","*",sqlCmd,"ORDER BY SUBTESTNO");
		Vector vec = ds.getObjectArray();
		if (vec.size() > 0)
			return (AmbOS_Subtest_stdwerte)vec.elementAt(0);
		return null;
	}
	
	
	/**
	 *Liefert den Wertevector (SubtestStdWerte) dieser Sitzung.
	 * 
	 *@return    Vector (enthhlt SubtestStdWerte-Obecjete)
	 * 
	 * @param session AmbOS_Session
	 */
	public Vector getSubtestValueObjektVec(AmbOS_Session session){
		String sqlCmd =  "TESTSESSIONID="+this.id;
		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"SUBTEST_STDWERTE","*",sqlCmd,"ORDER BY SUBTESTNO");
		Vector vec = ds.getObjectArray();
		
		return vec;
	}
	
	
	public Vector getAnswerVec(AmbOS_Session session){
		String sqlStr = "TESTSESSIONID="+this.id;
		// Answers of this session, ordered by ITEMNO. istTestUnterbrochenWorden relies on the size
		// of this result.
		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"ANSWER","*",sqlStr,"ORDER BY ITEMNO");
		Vector answreVec = ds.getObjectArray();
		return answreVec;
	}
	
	/**
	 * Both the session id and the answer id must match. An answer id from another session
	 * therefore yields null.
	 */
	public AmbOS_Answer getAnswerObjekt(AmbOS_Session session, long ansId){
		String sqlStr = "TESTSESSIONID="+this.id+" AND ID="+ansId;
		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"ANSWER","*",sqlStr,"ORDER BY ITEMNO");
		Vector answreVec = ds.getObjectArray();
		if (answreVec.size() > 0){
			AmbOS_Answer ansObj = (AmbOS_Answer)answreVec.elementAt(0);
			return ansObj;
		}else
			return null;
	}
	
	public boolean deleteAnswerVec(AmbOS_Session session){
		// The result of executeCommand is returned unchanged. SUBTEST_STDWERTE rows are not
		// touched.
		String sqlStr = "DELETE FROM ANSWER WHERE TESTSESSIONID="+this.id;
		return session.ds.executeCommand(sqlStr,session);
	}

	public Vector getAnswerBackUpVec(AmbOS_Session session){
		String sqlStr = "TESTSESSIONID="+this.id;
		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"ANSWER_BACKUP","*",sqlStr,"ORDER BY ITEMNO");
		Vector answreVec = ds.getObjectArray();
		return answreVec;
	}
	
	/**
	 * Without an ORDER BY, the row returned when several answers share an item number is whatever
	 * comes first.
	 */
	public AmbOS_Answer getAnswerForItemNo(AmbOS_Session session, int itemNo){
		String sqlStr = "TESTSESSIONID="+this.id+" AND ITEMNO="+itemNo;
		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"ANSWER","*",sqlStr,"");
		Vector answreVec = ds.getObjectArray();
		if (answreVec.size() > 0)
			return (AmbOS_Answer)answreVec.elementAt(0);
		else
			return null;
	}

	/**
	 * Prï¿½ft ob eine Antwort existiert fr das Item mit nItemNo und 
	 * das Antwortergebnis sich mit dem bergebenen Wert vergleichen lt
	 * z.B. Prfung: ItenNo = 12 und Antwort von Item No. 12 =>.35.
	 * 	Erreicht die Versuchsperson bei Item No. 12 den Wert 35 ?
	 * 
	 * @param session
	 * @param itemNo
	 * @param op
	 * @param value
	 * @return
	 */
	public boolean istAnswerForItemNoAndValue(AmbOS_Session session, int itemNo, String op, double value){
		// The comparison operator is inserted verbatim between the column and the value. For
		// example itemNo 12, op ">=" and value 35 gives ... AND ITEMNO=12 AND
		// ANSWERSCALEVALUE>=35.0, since the double is printed with a decimal part.
		String sqlStr = "TESTSESSIONID="+this.id+" AND ITEMNO="+itemNo+" AND ANSWERSCALEVALUE"+
							op+value;
		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"ANSWER","*",sqlStr,"");
		Vector answreVec = ds.getObjectArray();
		if (answreVec.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * setzt den Bearbeiter des Fragebogens. 
	 * Ist 1, dann bearbeitet die Versuchsperson 
	 * den Fragebogen, ist 0 bearbeitet der Tester (Interviewer) den Fragebogen. 
	 * 
	 * @param bearb int Bearbeiter 0= Tester , 1= Versuchsperson
	 */
	public void setFbBearbeiter(int bearb){
		this.fbBearbeiter = bearb;
	}

	/**
	 * liefert den Bearberiterwert des Fragebogens. 
	 * 
	 * @return 0 bedeutet Tester (Interviewer) 1 Versuchsperson bearbeitet FB)
	 */
	public int getFbBearbeiter(){
		return this.fbBearbeiter;
	}

	/**
	 * liefert den Bearberiterwert des Fragebogens als String 
	 * "p" Versuchsperson, "t" Tester 
	 *  
	 * @return "p" oder "t"
	 */
	public String getFbBearbeiterStr(){
		// Any value other than 1, including out-of-range ones, is reported as "t".
		if (this.fbBearbeiter ==1)
			return "p";
		else	
			return "t";
	}

	
	/**
	 * Liefert die Sitzungsdaten als String. Die Antwortwerte der Knoten 
	 * werden mit ; getrennt, bei nicht gegebenen Items steht ein Leerzeichen. 
	 *    
	 */
	public String getDatenAlsRohdatenString(AmbOS_Session session){
		// First builds a map from tree node number to answer scale value. If two answers share a
		// node number, the one read later overwrites the earlier one. It then walks every node of
		// the test in the order getAllNodes returns them.
		String itemsForRohDaten= "";
			AmbOS_Test test = getTest(session);
			Vector allNodes = test.getAllNodes(session);
			Hashtable itemsAntwortDic = new Hashtable(); 
			
			String sqlCmd = "TESTSESSIONID="+this.id;
			AmbOS_DataSource ds = new  AmbOS_DataSource(session,"ANSWER","*",sqlCmd,"ORDER BY TREENODENO");
			Vector answerVec = ds.getObjectArray();			 
			for (int j=0;j<answerVec.size();j++){
				AmbOS_Answer answer = (AmbOS_Answer)answerVec.elementAt(j); 
				double answerValue = answer.getAnswerScaleValue();
				itemsAntwortDic.put(new Integer(answer.getTreeNodeNo()),
						  new Double(answerValue));
			}
			
			
			for (int i=0;i<allNodes.size();i++){
				AmbOS_TestTreeNode node = (AmbOS_TestTreeNode) allNodes.elementAt(i);
		    	// Wert der Antwort auslesen
		    	Double answerValueInt = (Double)itemsAntwortDic.get(new Integer(node.getTreeNodeNo()));
		    	
			    // Trennzeichen vor jedem weiteren Wert
			    if (i>0 && i<allNodes.size()){
			    	itemsForRohDaten+=";";
			    }
			    // Values are written with Double.toString, so whole numbers appear as 2.0. A node
			    // without an answer is written as one space.
			    if (answerValueInt != null)
				    itemsForRohDaten+=answerValueInt.toString();
				else
					if (i<allNodes.size())
					itemsForRohDaten+=" ";
			    
			}

		return itemsForRohDaten;
		
	}
	
	
	/**
	 *Lscht die vorhandenen Subtest-StdWerte dieser Testsession
	 * 
	 *@param  session
	 */
	public void deleteSubTestWerte(AmbOS_Session session){
		// The outcome of the command is ignored.
		String sqlCmd = "DELETE FROM SUBTEST_STDWERTE WHERE TESTSESSIONID="+id;
		session.ds.executeCommand(sqlCmd, session);
	}

	/**
	 *Speichert vorhandenen Subtest-StdWerte in der DB
	 *Vorher werden alle bestehenden gelscht.
	 * 
	 */
	public void speicherSubtestStdWerte(AmbOS_Session session){
		// The old standard values are always deleted first, even if the connection or the
		// evaluation then fails. An SQLException is only printed, so the caller cannot tell that
		// the new values are missing.
		String sqlCmd = "DELETE FROM SUBTEST_STDWERTE WHERE TESTSESSIONID="+id;
		session.ds.executeCommand(sqlCmd, session);	
    	try {
      		
            if (session.getDbConnection() == null)
                session.createConnection();
        	// Passes this session's id boxed as a Long for both arguments of the evaluation.
        	TestPerformer.evalAllSubtestsForTestsessions(session.getDbConnection(), getID(), getID());
		} catch (SQLException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Liefert alle Personen zu den IDs im Testsession-Eintrag.
	 * (interviewerID + probandID + topicID + repetitionID) 
	 * Warum ? due interviewerID, probandID, ... stehen nicht fuer ID, sondern fuer eine Identifier.
	 * 
	 * @param session
	 * 
	 * @return Vector mit den Personobjekten
	 */
	public Vector getAllePersonEintraege(AmbOS_Session session){
		  // The four identifier fields are matched against PERSON.ID together with TESTID. Each
		  // matching PERSON row is returned once, even when two fields hold the same number, and a
		  // value of 0 matches only a PERSON row with ID 0.
		  String sqlCmd = "ID IN("+interviewerID+","+probandID+","+topicID+","+testRepetitionNr+") AND TESTID="+testID;
		  AmbOS_DataSource ds = new  AmbOS_DataSource(session, "PERSON","*",sqlCmd,"");
		  Vector personVec = ds.getObjectArray();
		  return personVec;
	  }

	

	
}
