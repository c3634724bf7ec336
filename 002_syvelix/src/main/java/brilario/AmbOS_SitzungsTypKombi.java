/*
 * Stores a pairing of a master session type with a combined session type inside one project, and
 * builds the SQL text that creates the AMBOS_KOMBI_SITZTYPEN table and inserts or deletes a
 * pairing. All three values are ints and are concatenated unquoted. There is no id and no update
 * statement, so a pairing is identified only by its full triple. The two lookup methods load the
 * master and combined session types through AmbOS_DataSource and return null when a number matches
 * nothing.
 */
package brilario;

import java.util.Vector;

public class AmbOS_SitzungsTypKombi 
{
	private int masterSitzTyp = 0;
	private int kombiSitzTyp = 0;
	private int projektId = 0;
	
	public static final String tableName="AMBOS_KOMBI_SITZTYPEN";
	private String createTable = "CREATE TABLE AMBOS_KOMBI_SITZTYPEN(";
	public static final String DROPCMD = "DROP TABLE AMBOS_KOMBI_SITZTYPEN CASCADE";

	public String getCreateCmdPG() 
	{
		// The table has no primary key. The unique triple is the only row identity, and it blocks
		// the same pairing from being stored twice within a project.
		String cmd = 	createTable +
						"PROJEKT_ID INTEGER NOT NULL," +
						"MASTER_SITZTYP INTEGER NOT NULL," +
						"KOMBI_SITZTYP INTEGER NOT NULL,"+
						"CONSTRAINT AMBOS_KOMBI_SITZTYPEN_UK UNIQUE(PROJEKT_ID,MASTER_SITZTYP,KOMBI_SITZTYP))";
		
		return cmd;		
	}

	public String getInsertCmd() 
	{
	    	// The values follow the column order: projektId 4, master 10 and kombi 11 give
	    	// VALUES(4,10,11).
	    	String inserCmd="INSERT INTO AMBOS_KOMBI_SITZTYPEN(PROJEKT_ID,MASTER_SITZTYP,KOMBI_SITZTYP)" +
	    								" VALUES(" +
	    					this.projektId+","+this.masterSitzTyp+","+this.kombiSitzTyp+")";
	    		
		return inserCmd;
	}
	
	public String getDeleteCmd() 
	{
		// All three fields must match, so deleting a pairing needs the project id as well as both
		// session type numbers.
		String cmd = "DELETE FROM "+tableName+" WHERE MASTER_SITZTYP="+this.masterSitzTyp+" AND KOMBI_SITZTYP="+this.kombiSitzTyp+" AND PROJEKT_ID="+this.projektId;
		return cmd;
	}

	public void setMasterSitzTyp(int masterSitzTyp)
	{
		this.masterSitzTyp = masterSitzTyp;
	}
	public int getMasterSitzTyp()
	{
		return this.masterSitzTyp;
	}
	
	
	public void setKombiSitzTyp(int kombiSitzTyp)
	{
		this.kombiSitzTyp = kombiSitzTyp;
	}
	public int getKombiSitzTyp()
	{
		return this.kombiSitzTyp;
	}
	
	/**
	 * Resolves masterSitzTyp through SITZUNGSTYPEN and returns null when no row matches.
	 */
	public AmbOS_Sitzungstyp getMasterSitzTypObjekt(AmbOS_Session session)
	{
		AmbOS_Sitzungstyp sitztyp = null;
		String sqlWhere="SITZUNGSTYPEN_NR="+this.masterSitzTyp;
	    AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", sqlWhere, "");
	    Vector v = ds.getObjectArray();
	    if(v.size()>0)
	    	sitztyp = (AmbOS_Sitzungstyp)v.elementAt(0);
	    return sitztyp;
	}
	
	/**
	 * Uses kombiSitzTyp as the lookup key, otherwise the same as the master lookup.
	 */
	public AmbOS_Sitzungstyp getKombiSitzTypObjekt(AmbOS_Session session)
	{
		AmbOS_Sitzungstyp sitztyp = null;
		String sqlWhere="SITZUNGSTYPEN_NR="+this.kombiSitzTyp;
	    AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", sqlWhere, "");
	    Vector v = ds.getObjectArray();
	    if(v.size()>0)
	    	sitztyp = (AmbOS_Sitzungstyp)v.elementAt(0);
	    return sitztyp;
	}
	
	public void setProjektId(int projektId)
	{
		this.projektId = projektId;
	}
	public int getProjektId()
	{
		return this.projektId;
	}
}
