/*
 * Describes one entry of a three-level category scheme: level A through dbKat1ID, level B through
 * dbKat2ID and level C through dbTypID. Both getPITString and getVarCounter choose the deepest
 * level with a non-zero id, testing C first, then B, then A. toString indents the label by depth
 * and adds the number of tests.
 */
package entity;

public class PIT extends Entity implements Cloneable {

  public int dbKat1ID;

  public String dbKategorie1;

  public String dbShort1;

  public int dbKat2ID;

  public String dbKategorie2;

  public String dbShort2;

  public boolean dbWithCounter;

  public int dbCountIncrement;

  public int dbNumberOfCountedSession;

  public int dbTypID;

  public String dbName;

  public String dbShort3;

  public int dbCountOfTestSessions;

  @Override
  protected String getDbIdFieldName() {
    return "SITZUNGSTYPEN_NR";
  }

  public String toString() {
    String s = "";
    // A non-blank name marks a C entry and is indented twelve spaces, a non-blank dbKategorie2
    // gets six, and otherwise dbKategorie1 appears unindented. Whitespace-only strings count as
    // missing.
    if ((dbName != null) && !dbName.trim().equals("")) {
      s = "            "+ dbName;
    } else if ((dbKategorie2 != null) && !dbKategorie2.trim().equals("")) {
      s = "      "+ dbKategorie2;
    } else {
      s = dbKategorie1;
    }
    // The count is shown only when positive, with a plural: 1 gives " (1 Test)" and 3 gives " (3
    // Tests)".
    if (dbCountOfTestSessions > 0) {
      s += " ("+dbCountOfTestSessions+" Test"+ (dbCountOfTestSessions == 1 ? "" : "s") +")";
    }
    return s;
  }

  public String getPITString() {
    String s = "";
    // With dbTypID 0 and dbKat2ID 4 the result is "B4"; with all ids 0 it becomes "A0".
    if (dbTypID != 0) {
      s = "C"+dbTypID;
    } else if (dbKat2ID != 0) {
      s = "B"+dbKat2ID;
    } else {
      s = "A"+dbKat1ID;
    }
    return s;
  }

  public String getVarCounter() {
    String s = "";
    if (dbTypID != 0) {
      s = dbShort3;
    } else if (dbKat2ID != 0) {
      s = dbShort2;
    } else {
      s = dbShort1;
    }
    return s;
  }

  /**
   * Returns a field-by-field copy from super.clone, or null after printing the stack trace if
   * CloneNotSupportedException is raised.
   */
  public PIT clone() {
    try {
      return (PIT)super.clone();
    } catch (final CloneNotSupportedException e) {
      e.printStackTrace();
      return null;
    }
  }

  public String getPK() {
    return "(PIT-ID = "+ getDbIdX() +")";
  }

  @Override
  public void setTestId(final long testId) { }
  @Override
  public long getTestId() { return 0L; }

}
