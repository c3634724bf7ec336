/*
 * Maps one row of the ANSWER table to an object and builds the SQL text that creates, fills,
 * updates and deletes it. It also builds copies of the table with _BACKUP and _BACKUP_1 suffixes;
 * these carry the same columns but no primary key. The command builders read the fields as they
 * stand, so the setters must be called first. executeInsertCmd is the only method here that runs
 * SQL itself. The lookup methods read related ITEM, ANSWERSCALEPOINT and TESTSESSION rows through
 * AmbOS_DataSource, keyed by testId together with itemNo, answerScaleNo or testSessionId.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class AmbOS_Answer extends BrilaRio {

	private long id;

	/**
	 * Links the answer to a TESTSESSION row by that row's ID; getTestsession and getDeleteCmd both
	 * filter on it.
	 */
	private long testSessionId;

	private int treeNodeNo;

	/**
	 * The given answer; the column is NUMERIC(10,2), so the database keeps two decimals.
	 */
	private double answerScaleValue;

	/**
	 * Only executeInsertCmd writes this value; every string-built command writes an empty
	 * FREECOMMENT instead.
	 */
	private String freecomments;

	private int testId;

	private int answerScaleNo;

	/**
	 * Starts as an empty string rather than null; the column holds at most 80 characters.
	 */
	private  String treeNodePath = "" ;
	
	private  int itemNo ;
	
	public static final String tableName = "ANSWER";

	public static final String sequencName = "ANSWERSEQ";
	
	/**
	 * Has no space before the column list; getCreateBackUpTable appends _BACKUP straight to it,
	 * giving ANSWER_BACKUP, the table name AmbOS_AnswerBackup works on.
	 */
	private static String createTable = "CREATE TABLE ANSWER";
	

	// always CASCADE
	public static final String DROPCMD = "DROP TABLE " + tableName
			+ " CASCADE";
	

	// only for PosgreSQL
	@Override
	public String getCreateCmdPG() {
		String cmd = createTable + "(ID NUMERIC(20,0) NOT NULL,";
		cmd += "TESTSESSIONID NUMERIC(20,0),";
		cmd += "TREENODENO INTEGER,";
		cmd += "ANSWERSCALEVALUE numeric(10,2),";
		cmd += "FREECOMMENT VARCHAR(4000),";
		cmd += "TESTID INTEGER,";
		cmd += "ANSWERSCALENO INTEGER,";
		cmd += "ITEMNO INTEGER,";
		cmd += "TREENODEPATH VARCHAR(80),";
		// Only ID forms the key, so one test session may hold any number of answers.
		cmd += "CONSTRAINT answer_pk PRIMARY KEY (id))";

		return cmd;
	}

	/**
	 * Same columns as getCreateCmdPG but without a key constraint, so the copy accepts repeated
	 * IDs.
	 */
	public static String getCreateBackUpTable() {
		String cmd = createTable + "_BACKUP" + "(ID NUMERIC(20,0) NOT NULL,";
		cmd += "TESTSESSIONID NUMERIC(20,0),";
		cmd += "TREENODENO INTEGER,";
		cmd += "ANSWERSCALEVALUE numeric(10,2),";
		cmd += "FREECOMMENT VARCHAR(4000),";
		cmd += "TESTID INTEGER,";
		cmd += "ANSWERSCALENO INTEGER,";
		cmd += "ITEMNO INTEGER,";
		cmd += "TREENODEPATH VARCHAR(80))";

		return cmd;
	}
	
	public static String getCreateBackUp_1Table() {
		String cmd = createTable + "_BACKUP_1" + "(ID NUMERIC(20,0) NOT NULL,";
		cmd += "TESTSESSIONID NUMERIC(20,0),";
		cmd += "TREENODENO INTEGER,";
		cmd += "ANSWERSCALEVALUE numeric(10,2),";
		cmd += "FREECOMMENT VARCHAR(4000),";
		cmd += "TESTID INTEGER,";
		cmd += "ANSWERSCALENO INTEGER,";
		cmd += "ITEMNO INTEGER,";
		cmd += "TREENODEPATH VARCHAR(80))";

		return cmd;
	}

	@Override
	public String getInsertCmd() {

		// Values are written as literals; single quotes in treeNodePath are doubled so the path
		// stays one SQL string (a'b becomes 'a''b'), and FREECOMMENT is always ''.
		String cmd = "INSERT INTO " + tableName + " (ID, ANSWERSCALENO, "
				+ "TESTSESSIONID,TESTID,TREENODENO,ITEMNO,ANSWERSCALEVALUE, TREENODEPATH,FREECOMMENT) ";
		cmd += "VALUES(" + id + "," + answerScaleNo + "," + testSessionId
				+ "," + testId + "," + treeNodeNo + "," + itemNo + "," + answerScaleValue + ",'"
				+ (treeNodePath == null ? null : treeNodePath.replace("'", "''")) + "','')";
		return cmd;
	}
	
		public boolean executeInsertCmd(AmbOS_Session session) {
		try {

			// Opens a connection only when the session holds none yet.
			if (session.getDbConnection() == null) {
				session.createConnection();
			}
			

			String cmd = "INSERT INTO " + tableName + " (ID, ANSWERSCALENO, "
					+ "TESTSESSIONID,TESTID,TREENODENO,ITEMNO,ANSWERSCALEVALUE, TREENODEPATH,FREECOMMENT) "+
			" values(?,?,?,?,?,?,?,?,?)";
			 // An id of 0 counts as unassigned and takes the next ANSWERSEQ value; it is kept in
			 // the field, so the caller can read the new id after the insert.
			 if (this.id == 0){ id = session.ds.getSequenceNextValue(sequencName, session); } 

				// Bound parameters need no quote doubling; their order must match the column list
				// above, nine places.
				PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);
				pstmt.setLong(1,id);
				pstmt.setInt(2,answerScaleNo);
				pstmt.setLong(3,testSessionId);
				pstmt.setInt(4,testId);
				pstmt.setInt(5,treeNodeNo);
				pstmt.setInt(6,itemNo);
				pstmt.setDouble(7,answerScaleValue);
				pstmt.setString(8, treeNodePath );
				pstmt.setString(9,freecomments);
				pstmt.execute() ;
				pstmt.close() ;
				// Reached only after the statement ran; it passes this class's name to the
				// session.
				session.closeConn(this.getClass().getName()) ;
			return true;

		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
		}
		return false;
	}
		
		
		/**
		 * Same values as getInsertCmd, written to ANSWER_BACKUP;
		 * AmbOS_AnswerBackup.getInsertCmdOrg writes such rows back to ANSWER.
		 */
		public String getInsertCmdBackUp() {

			String cmd = "INSERT INTO " + tableName+ "_BACKUP" + " (ID, ANSWERSCALENO, "
					+ "TESTSESSIONID,TESTID,TREENODENO,ITEMNO,ANSWERSCALEVALUE, TREENODEPATH,FREECOMMENT) ";
			cmd += "VALUES(" + id + "," + answerScaleNo + "," + testSessionId
					+ "," + testId + "," + treeNodeNo + "," + itemNo + "," + answerScaleValue + ",'"
					+ (treeNodePath == null ? null : treeNodePath.replace("'", "''")) + "','')";
			return cmd;
		}
		
		/**
		 * Like getInsertCmdBackUp, but the target is the ANSWER_BACKUP_1 table.
		 */
		public String getInsertCmdBackUp_1() {

			String cmd = "INSERT INTO " + tableName+ "_BACKUP_1" + " (ID, ANSWERSCALENO, "
					+ "TESTSESSIONID,TESTID,TREENODENO,ITEMNO,ANSWERSCALEVALUE, TREENODEPATH,FREECOMMENT) ";
			cmd += "VALUES(" + id + "," + answerScaleNo + "," + testSessionId
					+ "," + testId + "," + treeNodeNo + "," + itemNo + "," + answerScaleValue + ",'"
					+ (treeNodePath == null ? null : treeNodePath.replace("'", "''")) + "','')";
			return cmd;
		}

	@Override
	public String getDeleteCmd() {
		// Both ID and TESTSESSIONID must match, so an answer with the right id but another session
		// is left alone.
		String cmd = "DELETE FROM " + tableName + " WHERE ID=" + id
				+ " AND TESTSESSIONID=" + testSessionId;
		return cmd;
	}

	@Override
	public String getUpdateCmd() {

		// ANSWERSCALENO and TREENODEPATH are not in the SET list and keep their stored values;
		// FREECOMMENT is emptied.
		String cmd = "UPDATE " + tableName + " SET  ITEMNO=" + itemNo  
		+ ", TESTSESSIONID=" + testSessionId + ", TESTID=" + testId + ", TREENODENO=" + treeNodeNo 
		+ ", ANSWERSCALEVALUE=" + answerScaleValue + ", FREECOMMENT=''"
		+ " WHERE ID=" + id;
		return cmd;
	}
	
	
	
	public String getAntwortText(AmbOS_Session session) {
		
		// The double is concatenated as Java prints it, so a value of 3 becomes SCALEVALUE=3.0.
		String sqlWhere = "TESTID=" + testId + " AND SCALENO="
		        + answerScaleNo + " AND SCALEVALUE=" + answerScaleValue;

		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT",
		        "*", sqlWhere, "");
		Vector scalePointVec = ds.getObjectArray();
		
		// The first matching point supplies the text; with no match the result is an empty string.
		if (scalePointVec.size() > 0) {
			AmbOS_AnswerscalePoint scalePoint = (AmbOS_AnswerscalePoint) scalePointVec.elementAt(0);
			String st = scalePoint.getAnswerText();
			
			// ACHTUNG
			// Umlaute wieder herstellen
			st = st.replaceAll("&#196;", "Ä");
			st = st.replaceAll("&#214;", "Ö");
			st = st.replaceAll("&#220;", "Ü");
			st = st.replaceAll("&#228;", "ä");
			st = st.replaceAll("&#246;", "ö");
			st = st.replaceAll("&#252;", "ü");
			st = st.replaceAll("&#223;", "ß");
			
			
			// Bold markers are removed as well, so callers get plain text.
			st = st.replaceAll("<bold>", "");
			st = st.replaceAll("</bold>", "");
		    return st;
		    
		} else {
			return "";
		}
	}

	public String getItemText(AmbOS_Session session) {
		
		// The question text comes from the first ITEM row of this test and item number; an empty
		// string means no row matched.
		String sqlWhere = "TESTID=" + testId + " AND ITEMNO="
		        + itemNo;

		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ITEM",
		        "*", sqlWhere, "");
		Vector itemVec = ds.getObjectArray();
		
		if (itemVec.size() > 0) {
			AmbOS_Item item = (AmbOS_Item) itemVec.elementAt(0);
		    return item.getItemQuestion();
		    
		} else {
			return "";
		}
	}
	
	public long getId() {
		return id;
	}

	public void setId(long newId) {
		id = newId;
	}

	public long getTestSessionId() {
		return testSessionId;
	}
	
	public AmbOS_Testsession getTestsession(AmbOS_Session session) {
	    // Stays null when no TESTSESSION row has this ID.
	    AmbOS_Testsession testsession = null;
	    String sqlWhere = "ID=" + testSessionId;

		AmbOS_DataSource ds = new AmbOS_DataSource(session, "TESTSESSION",
		        "*", sqlWhere, "");
		Vector testSessionVec = ds.getObjectArray();

		if (testSessionVec.size() > 0) {
			testsession = (AmbOS_Testsession) testSessionVec.elementAt(0);
		}

		return testsession;
	}

	public void setTestSessionId(long newTestSessionId) {
		testSessionId = newTestSessionId;
	}

	public int getTreeNodeNo() {
		return treeNodeNo;
	}

	public void setTreeNodeNo(int newTreeNodeNo) {
		treeNodeNo = newTreeNodeNo;
	}

	public double getAnswerScaleValue() {
		return answerScaleValue;
	}

	public void setAnswerScaleValue(double newAnswerScaleValue) {
		answerScaleValue = newAnswerScaleValue;
	}

	public String getFreecomments() {
		return freecomments;
	}

	public void setFreecomments(String newFreecomments) {
		freecomments = newFreecomments;
	}

	public int getTestId() {
		return testId;
	}

	public void setTestId(int newTestId) {
		testId = newTestId;
	}

	public int getAnswerScaleNo() {
		return answerScaleNo;
	}

	// for negatively poled items the value is mirrored between the lowest and highest scale value
	public double getAnswerScaleValueUeberPollung(AmbOS_Session session,
			int subtestNo) {

		// If the item is missing or its pole for subtestNo is not "-", the stored value is
		// returned unchanged.
		double factor = 0.0;
		String sqlStr = "ITEMNO=" + itemNo + " AND TESTID=" + testId;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ITEM", "*", sqlStr,
				"");
		Vector itemVec = ds.getObjectArray();

		if (itemVec.size() > 0) {

			AmbOS_Item item = (AmbOS_Item) itemVec.elementAt(0);

			if (item.getPole(session, subtestNo).equals("-")) {

				AmbOS_Answerscale answerScale = item.getAnswerScale(session);

				// If the scale has no points, firstElement throws NoSuchElementException.
				Vector answerScalePoints = answerScale
						.getAnswerScalePonts(session);
				AmbOS_AnswerscalePoint answerScalePointFirst = (AmbOS_AnswerscalePoint) answerScalePoints
						.firstElement();
				AmbOS_AnswerscalePoint answerScalePointLast = (AmbOS_AnswerscalePoint) answerScalePoints
						.lastElement();
				
				
				// Tracks the lowest and highest scale values whatever order the list arrives in.
				for (int i = 0; i < answerScalePoints.size(); i++) {
					AmbOS_AnswerscalePoint answerScalePoint = (AmbOS_AnswerscalePoint) answerScalePoints
							.elementAt(i);

					if (answerScalePointFirst.getScaleValue() > answerScalePoint
							.getScaleValue()) {
						answerScalePointFirst = answerScalePoint;
					}

					if (answerScalePointLast.getScaleValue() < answerScalePoint
							.getScaleValue()) {
						answerScalePointLast = answerScalePoint;
					}

				}
				
				
				// The mirror sum is lowest plus highest; for points 1 to 5 it is 6, so an answer
				// of 2 returns 4 and an answer of 5 returns 1.
				factor = answerScalePointFirst.getScaleValue()
						+ answerScalePointLast.getScaleValue();
				// The mirrored value is returned, and the field keeps the answer as given.
				return factor - answerScaleValue;

			}
		} 
		
		return answerScaleValue;

	}
	
	
	public void setAnswerScaleNo(int newAnswerScaleNo) {
		answerScaleNo = newAnswerScaleNo;
	}
	
	
	
	public int getItemNo() {
		return itemNo;
	}

	public void setItemNo(int itemNo) {
		this.itemNo = itemNo;
	}
	
	public void setTreeNodePath(String treeNodePath) {
		this.treeNodePath = treeNodePath;
	}

	public String getTreeNodePath() {
		return treeNodePath;
	}




}
