/*
 * Builds SQL text for the table AMBOS_KRIT_ABH_TESTS, which links a criterion id to a test id. The
 * insert and delete commands read the current field values when they are called, so the setters
 * must run first; otherwise both ids stay 0.
 */
package brilario;

/**
 * Die Klasse AmbOS_KritAbh_Tests stellt das
 * Objekt AMBOS_KRIT_ABH_TESTS dar.
 * Es enthält die Standardmethoden set- und get-, sowie die SQL-Befehle zum
 * bearbeiten dieses Objektes.
 *
 */
public class AmbOS_KritAbh_Tests {

	private int kriterienID = 0;
	private int testId = 0;
  
	public static final String tableName="AMBOS_KRIT_ABH_TESTS";
	private String createTable="CREATE TABLE AMBOS_KRIT_ABH_TESTS(";
	// drop command
	public static final String DROPCMD="DROP TABLE AMBOS_KRIT_ABH_TESTS CASCADE";

  public String getCreateCmdPG() {
    String cmd = createTable;
    cmd += "KRIT_ID INTEGER NOT NULL,";
    cmd += "TEST_ID INTEGER NOT NULL,";    
    // The pair (KRIT_ID, TEST_ID) must be unique, so inserting the same link twice is rejected.
    cmd += "CONSTRAINT AMBOS_KRIT_ABH_TESTS_UK UNIQUE(KRIT_ID,TEST_ID))";
    return cmd;
  }

  public String getInsertCmd() {
    String cmd1 = " (KRIT_ID,TEST_ID)";

    // Both values are ints, so they go into the text unquoted.
    String cmd2 = " (" + kriterienID + "," + testId + ")";

    String cmd = "INSERT INTO " + tableName + cmd1 + " values" + cmd2;
    return cmd;
  }

  public String getDeleteCmd() {

	  // Removes only the row that matches both ids.
	  String cmd = "DELETE FROM " + tableName + " WHERE KRIT_ID=" + kriterienID + " AND TEST_ID=" + testId;
	    
	  return cmd;
  }

  public void setKriterienID(int kriterienID) {
    this.kriterienID = kriterienID;
  }

  public int getKriterienID() {
    return kriterienID;
  }
  public void setTestId(int testId) {
    this.testId = testId;
  }

  public int getTestId() {
    return testId;
  }
}
