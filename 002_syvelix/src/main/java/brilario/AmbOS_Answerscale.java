/*
 * Describes one answer scale of a test in the ANSWERSCALE table and finds the scale's points in
 * ANSWERSCALEPOINT. The points are matched by scaleno and testid, so both must be set before any
 * lookup. Only table creation and insert produce SQL; the update and delete commands are empty
 * strings. Answer objects use getAnswerScalePonts to mirror values for negatively poled items.
 */
package brilario;

import java.util.Vector;

public class AmbOS_Answerscale extends BrilaRio {

	private int id;

	private int testid;

	private int scaleno;

	private String scaleName;

	public static final String tableName = "ANSWERSCALE";

	public static final String sequencName = "ANSWERSCALESEQ";

	/**
	 * Already ends with the opening parenthesis, so getCreateCmdPG starts directly with the first
	 * column.
	 */
	private String createTable = "CREATE TABLE " + tableName + "(";

	// always CASCADE
	public static final String DROPCMD = "DROP TABLE " + tableName
			+ " CASCADE";

	// only for PosgreSQL
	@Override
	public String getCreateCmdPG() {
		String cmd = createTable + "ID INTEGER,";
		cmd += "TESTID INTEGER NOT NULL,";
		cmd += "SCALENO INTEGER NOT NULL,";
		cmd += "SCALENAME VARCHAR(500),";
		// The key is the pair TESTID and SCALENO; ID is not part of it and may be left empty.
		cmd += "CONSTRAINT AnswerScale_PK PRIMARY KEY (TestId, ScaleNo))";
		
		return cmd;
	}

	@Override
	public String getUpdateCmd() {
		// Empty, like getDeleteCmd, so these two commands change nothing.
		String cmd = "";
		return cmd;
	}

	@Override
	public String getInsertCmd() {
		// Doubles single quotes in scaleName so the name stays one SQL string.
		String insertCmd = "INSERT INTO " + tableName + "(ID,TESTID,SCALENO,"
				+ "SCALENAME)" + "VALUES(" + id + "," + testid + "," + scaleno
				+ ",'" + (scaleName == null ? null : scaleName.replace("'", "''")) + "')";
		return insertCmd;
	}

	@Override
	public String getDeleteCmd() {
		String cmd = "";
		return cmd;
	}

	public int getId() {
		return id;
	}

	public void setId(int newId) {
		id = newId;
	}

	public int getTestid() {
		return testid;
	}

	public void setTestid(int newTestid) {
		testid = newTestid;
	}

	public int getScaleno() {
		return scaleno;
	}

	public void setScaleno(int newScaleno) {
		scaleno = newScaleno;
	}

	public String getScaleName() {
		return scaleName;
	}

	public void setScaleName(String newScaleName) {
		scaleName = newScaleName;
	}

	/**
	 * Asks for the points ordered by SCALEVALUE; the answer classes read firstElement and
	 * lastElement of this list as the scale's ends.
	 */
	public Vector getAnswerScalePonts(AmbOS_Session session) {
		String sqlStr = "SCALENO=" + scaleno + " AND TESTID=" + testid;

		AmbOS_DataSource ds = new AmbOS_DataSource(session,
				"ANSWERSCALEPOINT", "*", sqlStr, 
				"ORDER BY SCALEVALUE");

		Vector answerScalePointvec = ds.getObjectArray();

		return answerScalePointvec;
	}
	public AmbOS_AnswerscalePoint getAnswerScalePontForAnswerValue(AmbOS_Session session, double antwortValue) {
		// Matches the double exactly in SQL; returns the first match, or null when no point has
		// that value.
		String sqlStr = "SCALENO=" + scaleno + " AND TESTID=" + testid + " AND SCALEVALUE="+antwortValue;

		AmbOS_DataSource ds = new AmbOS_DataSource(session,
				"ANSWERSCALEPOINT", "*", sqlStr, 
				"ORDER BY SCALEVALUE");

		Vector answerScalePointvec = ds.getObjectArray();
		if (answerScalePointvec.size()>0) {
		    return (AmbOS_AnswerscalePoint) answerScalePointvec.elementAt(0);
		} else {
		    return null;
		}
	}
	public AmbOS_AnswerscalePoint getAnswerScalePontForAnswerNo(AmbOS_Session session, int antwortNo) {
		// Looks the point up by its answer number instead of its value; returns null when the
		// number is not on this scale.
		String sqlStr = "SCALENO=" + scaleno + " AND TESTID=" + testid + " AND ANSWERNO="+antwortNo;

		AmbOS_DataSource ds = new AmbOS_DataSource(session,
				"ANSWERSCALEPOINT", "*", sqlStr, 
				"ORDER BY SCALEVALUE");

		Vector answerScalePointvec = ds.getObjectArray();
		if (answerScalePointvec.size()>0) {
		    return (AmbOS_AnswerscalePoint) answerScalePointvec.elementAt(0);
		} else {
		    return null;
		}
	}
}
