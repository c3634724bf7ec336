/*
 * Represents one link row in ZPT_ROLLE_SITZTYP between a role number and a session-type number. It
 * builds the create, insert and delete SQL from its two int fields, and it can load the linked
 * role or session type through AmbOS_DataSource.
 */
package brilario;

import java.util.Vector;

public class AmbOS_Rolle_Sitztyp extends BrilaRio {
	
	/*
	 * Klasse zur Referenzierung der Rollen und der Sitzungstypen
	 */
	
	private int rollenNr;
	private int sitzungsTypenNr;
	
	public static final String tableName = "ZPT_ROLLE_SITZTYP";
	private String createTable = "CREATE TABLE "+tableName+"(";
	public static final String DROPCMD="DROP TABLE "+tableName+" CASCADE";
	
	public String getCreateCmdPG(){
		String cmd = createTable;
		cmd = cmd + "ROLLENNR INTEGER NOT NULL,";
		cmd = cmd + "SITZTYPNR INTEGER NOT NULL,";
		// Because the pair is unique, inserting the same pair twice fails in the database. Delete
		// matches on both numbers, so it removes at most that one row.
		cmd = cmd + "CONSTRAINT "+tableName+"_UK UNIQUE(ROLLENNR,SITZTYPNR))";
		return cmd;
	}
	
	public String getInsertCmd(){
		String cmd = "INSERT INTO "+tableName+"(ROLLENNR, SITZTYPNR)";
		cmd = cmd + " VALUES("+rollenNr+","+sitzungsTypenNr+")";
		return cmd;
	}
	
	public String getUpdateCmd(){
		String cmd = "";
		return cmd;
	}
	
	public String getDeleteCmd(){
		String cmd = "DELETE FROM "+tableName+" where ROLLENNR="+rollenNr+" and SITZTYPNR="+sitzungsTypenNr;
		return cmd;
	}
	
	public int getRollenNr(){
		return this.rollenNr;
	}
	
	public void setRollenNr(int newRollenNr){
		this.rollenNr = newRollenNr;
	}
	
	public int getSitzungsTypenNr(){
		return this.sitzungsTypenNr;
	}
	
	public void setSitzungsTypenNr(int newSitzungsTypenNr){
		this.sitzungsTypenNr = newSitzungsTypenNr;
	}
	
	/**
	 * Queries ZPT_ROLLEN by the stored role number and casts the first row returned. Returns null
	 * when no row matches.
	 */
	public AmbOS_Rollen getRollenObj(AmbOS_Session session){
		String sqlWhere = "ROLLENNR="+rollenNr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_ROLLEN","*",sqlWhere,"");
		Vector myVec1 = ds.getObjectArray();
		if(myVec1.size()>0){
			return (AmbOS_Rollen)myVec1.elementAt(0);
		}
		
		return null;
	}
	
	public AmbOS_Sitzungstyp getSitzungstypObj(AmbOS_Session session){
		// The number is matched against SITZUNGSTYPEN_NR; as with the role lookup, this returns
		// null when nothing matches.
		String sqlWhere = "SITZUNGSTYPEN_NR="+sitzungsTypenNr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGSTYPEN","*",sqlWhere,"");
		Vector myVec1 = ds.getObjectArray();
		if(myVec1.size()>0){
			return (AmbOS_Sitzungstyp)myVec1.elementAt(0);
		}
		
		return null;
	}
}
