/*
 * Holds one role with its number, name and two flags. The id column is RollenNr, and getPK shows
 * the inherited dbId. The test-id methods do nothing.
 */
package entity;

public class ZPT_Rollen extends Entity {

  public long dbRollenNr;

  public String dbRolle;

  public boolean dbAbrechenbar;

  public boolean dbFor_Test;

  @Override
  protected String getDbIdFieldName() {
    return "RollenNr";
  }

  /**
   * Turns true into "J" and false into "N".
   */
  public String boolean2String(final boolean b) {
    return b ? "J" : "N";
  }

  public String toString() {
    return dbRolle;
  }

  public String getPK() {
    return "(RollenNr = "+ dbId +")";
  }

  public void setTestId(final long testId) {}
  public long getTestId() {return 0;}

}
