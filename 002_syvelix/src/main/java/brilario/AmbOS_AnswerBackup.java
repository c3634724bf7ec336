/*
 * Holds one row of ANSWER_BACKUP, the copy of the answer table that AmbOS_Answer can also create.
 * It builds the SQL to create, fill, update and delete that table. getInsertCmdOrg writes a row
 * back into ANSWER with the same values. The lookup methods fetch the answer text, the test
 * session and the mirrored value for negatively poled items through AmbOS_DataSource.
 */
package brilario;

import java.util.Vector;

public class AmbOS_AnswerBackup extends BrilaRio {

	private long id;

	private long testSessionId;

	private int treeNodeNo;

	private double answerScaleValue;

	private String freecomments;

	private int testId;

	private int answerScaleNo;

	private  String treeNodePath = "" ;
	
	
	public static final String tableName = "ANSWER_BACKUP";
	
	/**
	 * Target of getInsertCmdOrg, the table the backup rows came from.
	 */
	public static final String tableNameOrg = "ANSWER";

	public static final String sequencName = "ANSWER_BACKUPSEQ";
	
	/**
	 * An instance field, unlike the static one in AmbOS_Answer, and it already contains the table
	 * name.
	 */
	private String createTable = "CREATE TABLE " + tableName;

	// always CASCADE
	public static final String DROPCMD = "DROP TABLE " + tableName
			+ " CASCADE";
	
	private  int itemNo ;
	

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
		// The constraint name differs from answer_pk because PostgreSQL names the key's index
		// after it, and index names must be unique within a schema.
		cmd += "CONSTRAINT answer_pk2 PRIMARY KEY (id))";

		return cmd;
	}

	@Override
	public String getInsertCmd() {

		// Single quotes in the path are doubled to keep one SQL string, and FREECOMMENT is always
		// written as ''.
		String cmd = "INSERT INTO " + tableName + " (ID, ANSWERSCALENO, "
				+ "TESTSESSIONID,TESTID,TREENODENO,ITEMNO,ANSWERSCALEVALUE, TREENODEPATH,FREECOMMENT) ";
		cmd += "VALUES(" + id + "," + answerScaleNo + "," + testSessionId
				+ "," + testId + "," + treeNodeNo + "," + itemNo + "," + answerScaleValue + ",'"
				+ (treeNodePath == null ? null : treeNodePath.replace("'", "''")) + "','')";
		return cmd;
	}
	
	
		/**
		 * Keeps the backup id, so the primary key of ANSWER rejects the row if that ID is still
		 * present there.
		 */
		public String getInsertCmdOrg() {

			String cmd = "INSERT INTO " + tableNameOrg + " (ID, ANSWERSCALENO, "
					+ "TESTSESSIONID,TESTID,TREENODENO,ITEMNO,ANSWERSCALEVALUE, TREENODEPATH,FREECOMMENT) ";
			cmd += "VALUES(" + id + "," + answerScaleNo + "," + testSessionId
					+ "," + testId + "," + treeNodeNo + "," + itemNo + "," + answerScaleValue + ",'"
					+ (treeNodePath == null ? null : treeNodePath.replace("'", "''")) + "','')";
			return cmd;
	}

	@Override
	public String getDeleteCmd() {
		// Matches on ID alone; AmbOS_Answer.getDeleteCmd also checks the session.
		String cmd = "DELETE FROM " + tableName + " WHERE ID=" + id;
		return cmd;
	}

	@Override
	public String getUpdateCmd() {

		String cmd = "UPDATE " + tableName + " SET  ITEMNO=" + itemNo  
		+ ", TESTSESSIONID=" + testSessionId + ", TESTID=" + testId + ", TREENODENO=" + treeNodeNo 
		+ ", ANSWERSCALEVALUE=" + answerScaleValue + ", FREECOMMENT=''"
		+ " WHERE ID=" + id;
		return cmd;
	}
	
	
		
	/**
	 * Returns the stored answer text as it is, without the character replacements that
	 * AmbOS_Answer applies.
	 */
	public String getAntwortText(AmbOS_Session session) {
		
		String sqlWhere = "TESTID=" + testId + " AND SCALENO="
		        + answerScaleNo + " AND SCALEVALUE=" + answerScaleValue;

		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT",
		        "*", sqlWhere, "");
		Vector scalePointVec = ds.getObjectArray();
		
		if (scalePointVec.size() > 0) {
			AmbOS_AnswerscalePoint scalePoint = (AmbOS_AnswerscalePoint) scalePointVec.elementAt(0);
		    return scalePoint.getAnswerText();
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

	// for negatively poled items the value is mirrored using the first and last scale point's answer number
	public double getAnswerScaleNoUeberPollung(AmbOS_Session session, int subtestNo) {

		// If the item is missing or its pole is not "-", answerScaleValue is returned unchanged.
		double factor = 0.0;
		String sqlStr = "ITEMNO=" + itemNo + " AND TESTID=" + testId;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ITEM", "*", sqlStr,
				"");
		Vector itemVec = ds.getObjectArray();

		if (itemVec.size() > 0) {

			AmbOS_Item item = (AmbOS_Item) itemVec.elementAt(0);

			if (item.getPole(session, subtestNo).equals("-")) {

				AmbOS_Answerscale answerScale = item.getAnswerScale(session);

				Vector answerScalePoints = answerScale
						.getAnswerScalePonts(session);
				// Takes the first and last points as listed, which getAnswerScalePonts requests
				// ordered by SCALEVALUE, without searching for the extremes; an empty list throws
				// NoSuchElementException.
				AmbOS_AnswerscalePoint answerScalePointFirst = (AmbOS_AnswerscalePoint) answerScalePoints
						.firstElement();
				AmbOS_AnswerscalePoint answerScalePointLast = (AmbOS_AnswerscalePoint) answerScalePoints
						.lastElement();
				
				// The sum of the two answer numbers minus answerScaleValue; for answer numbers 1
				// and 5 and a value of 2, the result is 6 - 2 = 4.
				factor = answerScalePointFirst.getAnswerNo()
						+ answerScalePointLast.getAnswerNo();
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
