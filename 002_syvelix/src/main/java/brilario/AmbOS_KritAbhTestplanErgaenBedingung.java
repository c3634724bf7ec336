/*
 * Holds one condition of a rule: an item number, a comparison operator and a reference value.
 * istBedGueltig compares that value with a session answer's scale value. The class also builds the
 * SQL to create, insert and delete its row, and REGEL_ID links it to the rule record whose id it
 * carries.
 */
package brilario;

import java.util.Vector;

public class AmbOS_KritAbhTestplanErgaenBedingung {
	
    private int regel_id = 0;
    private String kriterienOp ="";
    private double antwort = 0.0;
    private int itemNr=0;
    
    public static final String tableName = "AMB_KRIT_ABH_TP_ERG_BEDING";
    private String createTable = "CREATE TABLE "+tableName+"(";
    public static final String DROPCMD = "DROP TABLE "+tableName+" CASCADE";
    
    public String getCreateCmdPG(){
		
		String cmd = createTable+
		   "REGEL_ID INTEGER,"+
		   "ITEM_NR INTEGER,"+
		   "BEDINGUNG VARCHAR(20),"+
		   "ANTWORT numeric(10,2),"+
		   "CONSTRAINT AMB_KRIT_ABH_TP_ERG_BEDING_UK UNIQUE(REGEL_ID,ITEM_NR,BEDINGUNG,ANTWORT))";  
	
		return cmd;
	}
    
    public String getInsertCmd(){
		String spalten = "REGEL_ID,BEDINGUNG,ANTWORT,ITEM_NR";
		String values = regel_id+",'"+quote(kriterienOp)+"',"+antwort+","+itemNr;
		String inserCmd = "INSERT INTO "+tableName+"("+spalten+") VALUES("+values+")";
		return inserCmd;
	}
    
    public String getDeleteCmd(){
		// Rows are matched by rule id, operator and value but not by item number, so conditions
		// that differ only in item are removed together.
		String cmd = "DELETE FROM "+tableName+" WHERE REGEL_ID="+regel_id+" AND BEDINGUNG='"+quote(kriterienOp)+"' AND ANTWORT="+antwort;
		return cmd;
	}
    
    private static String quote(String value){
		return value == null ? null : value.replace("'", "''");
	}

	public void setKriterienOp(String kriterienOp) {
		this.kriterienOp = kriterienOp;
	}

	public String getKriterienOp() {
		return kriterienOp;
	}

	public void setAntwort(double antwort) {
		this.antwort = antwort;
	}

	public double getAntwort() {
		return antwort;
	}

	public void setRegel_id(int regel_id) {
		this.regel_id = regel_id;
	}

	public int getRegel_id() {
		return regel_id;
	}
	
	/**
	 * Supports only =, < and >, each comparing the answer's scale value with the stored value. For
	 * example, < with 3.0 is true for an answer of 2.0 and false for 3.0. Any other operator gives
	 * false, and = is an exact double comparison.
	 */
	public boolean istBedGueltig(AmbOS_Answer ans){
		
		if(kriterienOp.equals("=")){
			
			if(ans.getAnswerScaleValue()==antwort) return true;
			else return false;
		}else if(kriterienOp.equals("<")){
			if(ans.getAnswerScaleValue()<antwort) return true;
			else return false;
		}else if(kriterienOp.equals(">")){
			if(ans.getAnswerScaleValue()>antwort) return true;
			else return false;
		}
		
		return false;
	}

	public void setItemNr(int itemNr) {
		this.itemNr = itemNr;
	}

	public int getItemNr() {
		return itemNr;
	}
	
	/**
	 * Looks the item up by the given test number and this item number, returning the first match
	 * or null.
	 */
	public AmbOS_Item getItem(int test_nr, AmbOS_Session session){
		String sqlStr = "TESTID="+test_nr+" AND ITEMNO="+itemNr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"ITEM","*",sqlStr,"");
		Vector items = ds.getObjectArray();
		if(items.size()>0) return (AmbOS_Item)items.elementAt(0);
		return null;
	}
    
}
