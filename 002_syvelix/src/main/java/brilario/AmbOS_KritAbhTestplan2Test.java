/*
 * Represents one row that ties a rule record, stored as KRITABHTPERGID, to a test id at an
 * ordering position. It builds the SQL to create the table and to insert, update and delete that
 * row from its three int fields. Set the fields through the setters first, because each command is
 * built as plain text from their current values.
 */
package brilario;

public class AmbOS_KritAbhTestplan2Test {
	
	private int kritAbhTestplanErgId = 0;
	private int testid = 0;
	private int reinFolge=0;
	
	public static final String tableName = "AMB_KRIT_ABH_TP_ERG2TEST";
	private String createTable = "CREATE TABLE "+tableName+"(";
	public static final String DROPCMD = "DROP TABLE "+tableName+" CASCADE";
	
	
	public String getCreateCmdPG(){
		
		String cmd = createTable+"KRITABHTPERGID INTEGER,"+
		   "TEST_ID INTEGER,"+
		   "REINFOLGE INTEGER,"+
		   "CONSTRAINT AMB_KRIT_ABH_TP_ERG2TEST_UK UNIQUE(KRITABHTPERGID,TEST_ID,REINFOLGE))";  
	
		return cmd;
	}
	
	public String getInsertCmd(){
		String spalten = "KRITABHTPERGID,TEST_ID,REINFOLGE";
		String values = kritAbhTestplanErgId+","+testid+","+reinFolge;
		String inserCmd = "INSERT INTO "+tableName+"("+spalten+") VALUES("+values+")";
		return inserCmd;
	}
	
	public String getUpdateCmd(){
		// Only REINFOLGE changes, and rows are found by rule id and test id alone. With rule 4,
		// test 9 and position 2, every row with that pair gets position 2.
		String cmd = "UPDATE "+tableName+" SET REINFOLGE="+reinFolge+" WHERE KRITABHTPERGID="+kritAbhTestplanErgId+" AND TEST_ID="+testid;	
		return cmd;
	}
	
	public String getDeleteCmd(){
		String cmd = "DELETE FROM "+tableName+" WHERE KRITABHTPERGID="+kritAbhTestplanErgId+" AND TEST_ID="+testid;
		return cmd;
	}

	public void setReinFolge(int reinFolge) {
		this.reinFolge = reinFolge;
	}

	public int getReinFolge() {
		return reinFolge;
	}

	public void setKritAbhTestplanErgId(int kritAbhTestplanErgId) {
		this.kritAbhTestplanErgId = kritAbhTestplanErgId;
	}

	public int getKritAbhTestplanErgId() {
		return kritAbhTestplanErgId;
	}

	public void setTestid(int testid) {
		this.testid = testid;
	}

	public int getTestid() {
		return testid;
	}
	

}
