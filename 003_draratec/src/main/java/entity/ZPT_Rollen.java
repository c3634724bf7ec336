/*
 * Holds one role record keyed by the RollenNr column, with a billable flag and a test flag.
 * Booleans are rendered as J or N, and test ids are not stored.
 */
package entity;

public class ZPT_Rollen extends Entity {
  public long dbRollenNr;	
  public String dbRolle;	
	public boolean dbAbrechenbar;	
	public boolean dbFor_Test;	
	public ZPT_Rollen()   {
	}

  protected String getDbIdFieldName() {
    return "RollenNr";
  }
	
  public String boolean2String(boolean b) {
    return(b ? "J" : "N");
  }
	
	public String toString(){
	  return dbRolle;
  }
	
	public String getPK() {
    return "(RollenNr = " + this.dbId +")";
  }
  
  public void setTestId(long testId) {
  }

  public long getTestId() {
    return 0L;
  }
  
}
