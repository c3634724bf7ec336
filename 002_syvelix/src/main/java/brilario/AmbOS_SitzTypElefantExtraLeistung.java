/*
 * Holds one row of ZPT_SITZTYPT_ZUSATZLEIST_ELF, which pairs a session-type number with an
 * extra-service number and a multiplier. It renders create, insert and delete SQL by concatenating
 * the int fields. Both numbers refer to rows of SITZUNGSTYPEN, and the two lookup methods load
 * those rows through AmbOS_DataSource.
 */
package brilario;

import java.util.Vector;

public class AmbOS_SitzTypElefantExtraLeistung extends BrilaRio {

	
	private int sitzungstypNr = 0;
	private int extraLeistungsNr = 0;
	/**
	 * Defaults to 1, so an object whose multiplier is never set inserts 1 rather than 0.
	 */
	private int multiplikator =1;
	
	public static final String tableName = "ZPT_SITZTYPT_ZUSATZLEIST_ELF";
	
	private String createTable = "CREATE TABLE "+tableName+"(";
	
	public static final String DROPCMD="DROP TABLE "+tableName+" CASCADE";
	public String getCreateCmdPG(){
		String cmd = createTable;
		cmd = cmd + "SITZUNGSTYP_NR INTEGER,";
		cmd = cmd + "EXTRA_LEISTUNG INTEGER,";
		cmd = cmd +"MULTIPLIKATOR INTEGER,";
		// The unique pair lets each extra service appear once per session type. The multiplier is
		// not part of the key, so delete matches on the pair alone.
		cmd = cmd + "CONSTRAINT ZPT_SITZTYPT_ZUSATZLEIST_UK UNIQUE(SITZUNGSTYP_NR,EXTRA_LEISTUNG))";
		return cmd;
	}
	
	public String getUpdateCmd(){
		String cmd = "";
		return cmd;
	}
	
	public String getInsertCmd(){
		String cmd1 = " (SITZUNGSTYP_NR,EXTRA_LEISTUNG,MULTIPLIKATOR)";
		// With sitzungstypNr 4, extraLeistungsNr 9 and the default multiplier, this renders "
		// (4,9,1)".
		String cmd2 = " ("+sitzungstypNr+","+extraLeistungsNr+","+multiplikator+")";
		String cmd = "INSERT INTO "+tableName+cmd1+" values"+cmd2;
		return cmd;
	}
	
	public String getDeleteCmd(){
		String cmd = "DELETE FROM "+tableName+" WHERE SITZUNGSTYP_NR="+sitzungstypNr+" AND EXTRA_LEISTUNG="+extraLeistungsNr;
		return cmd;
	}
	public void setSitzungstypNr(int sitzungstypNr) {
		this.sitzungstypNr = sitzungstypNr;
	}
	public int getSitzungstypNr() {
		return sitzungstypNr;
	}
	public void setExtraLeistungsNr(int extraLeistungsNr) {
		this.extraLeistungsNr = extraLeistungsNr;
	}
	public int getExtraLeistungsNr() {
		return extraLeistungsNr;
	}
	
	public AmbOS_Sitzungstyp getSitzungstyp(AmbOS_Session session){
		AmbOS_Sitzungstyp sitztyp = null;
		String sqlWhere = "SITZUNGSTYPEN_NR="+sitzungstypNr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGSTYPEN","*",sqlWhere,"");
		Vector v = ds.getObjectArray();
		if(v.size()>0){
			sitztyp = (AmbOS_Sitzungstyp)v.elementAt(0);
		}
		return sitztyp;
	}
	
	/**
	 * Loads the extra service itself from SITZUNGSTYPEN, using extraLeistungsNr in place of the
	 * session-type number. Returns null if no row matches.
	 */
	public AmbOS_Sitzungstyp getSitzungstypExtra(AmbOS_Session session){
		AmbOS_Sitzungstyp sitztyp = null;
		String sqlWhere = "SITZUNGSTYPEN_NR="+extraLeistungsNr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGSTYPEN","*",sqlWhere,"");
		Vector v = ds.getObjectArray();
		if(v.size()>0){
			sitztyp = (AmbOS_Sitzungstyp)v.elementAt(0);
		}
		return sitztyp;
	}
	
	public void setMultiplikator(int multiplikator) {
		this.multiplikator = multiplikator;
	}
	public int getMultiplikator() {
		return multiplikator;
	}
	
}
