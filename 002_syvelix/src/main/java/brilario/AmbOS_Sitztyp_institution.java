/*
 * Maps a session type number to an institution id and builds the SQL text that creates the
 * ZPT_SITZTYP_INSTITUTION table and inserts or deletes such pairs. The institution id is the only
 * string value, and it is escaped through quote before it goes into any statement. Two lookups
 * load the related session type and institution through AmbOS_DataSource and return null when
 * nothing matches. getInstitutionName builds on getInstitutionObj.
 */
package brilario;

import java.util.Vector;

/**
 * Entity Class for the assignment of session types to institutions
 */
public class AmbOS_Sitztyp_institution extends BrilaRio{
	
	
	/**
	 * Starts as an empty string, so an insert made before setInst_id writes INSTITUTION_ID=''.
	 */
	private String inst_id="";
	private int sitzungsTypenNr;
	
	public static final String tableName		= "ZPT_SITZTYP_INSTITUTION";
	private String createTable="CREATE TABLE ZPT_SITZTYP_INSTITUTION(";
	public static final String DROPCMD		= "DROP TABLE ZPT_SITZTYP_INSTITUTION CASCADE";
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getCreateCmdPG()
	 */
	@Override
	public String getCreateCmdPG() {
		// The column allows at most four characters, so longer ids passed to setInst_id would be
		// rejected by the database on insert.
		String cmd = createTable+
					 "SITZTYPNR" +" INTEGER NOT NULL,"+
					 "INSTITUTION_ID" + " VARCHAR(4) NOT NULL,"+
					 "CONSTRAINT ZPT_SITZTYP_INST_UK UNIQUE(INSTITUTION_ID,SITZTYPNR))";
		return cmd;
	}
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getInsertCmd()
	 */
	@Override
	public String getInsertCmd() {
		String cmd = "INSERT INTO ZPT_SITZTYP_INSTITUTION(INSTITUTION_ID, SITZTYPNR)";
		cmd 	+= " VALUES('"	+quote(this.inst_id)  + "'," 
							+this.sitzungsTypenNr+")";
		return cmd;
	}
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getUpdateCmd()
	 */
	@Override
	public String getUpdateCmd() {
		String cmd="";
		return cmd;
	}
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getDeleteCmd()
	 */
	@Override
	public String getDeleteCmd() {
		String cmd = "DELETE FROM "+tableName;
		cmd = cmd		+	" WHERE" +
							" INSTITUTION_ID='"+quote(this.inst_id) +
							"' AND SITZTYPNR="+this.sitzungsTypenNr;
		return cmd;
	}
	
	public int getSitzungsTypenNr() {
		return sitzungsTypenNr;
	}

	public void setSitzungsTypenNr(int newSitzungsTypenNr) {
		sitzungsTypenNr = newSitzungsTypenNr;
	}

	/**
	 * Loads the session type whose SITZUNGSTYPEN_NR equals sitzungsTypenNr. Returns the first
	 * match, or null when the result is empty.
	 */
	public AmbOS_Sitzungstyp getSitzungstypObj(AmbOS_Session session)
	{
		String sqlWhere="SITZUNGSTYPEN_NR="+this.sitzungsTypenNr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGSTYPEN","*",sqlWhere,"");
	        
	    Vector myVec1 = ds.getObjectArray();
	    if(myVec1.size()>0)
	    	return (AmbOS_Sitzungstyp)myVec1.elementAt(0);
	    else
	    	return null;
	}
	
	/**
	 * Searches AM_IV_INSTITUTEN by its IV_PROJET_ID column using the stored institution id, and
	 * returns null when nothing matches.
	 */
	public AmbOS_IV_Instituten getInstitutionObj(AmbOS_Session session)
	{
		String sqlWhere="IV_PROJET_ID='"+quote(this.inst_id) +"'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"AM_IV_INSTITUTEN","*",sqlWhere,"");
		 
		Vector myVec1 = ds.getObjectArray();
		if(myVec1.size()>0)
			return (AmbOS_IV_Instituten)myVec1.elementAt(0);
	    else
	    	return null;
	}
	/**
	 * Returns an empty string rather than null when no institution matches, so callers can display
	 * the result directly.
	 */
	public String getInstitutionName(AmbOS_Session session)
	{
		AmbOS_IV_Instituten	inst = getInstitutionObj(session);
		if(inst!=null)
			return inst.getInstitut_name();
		else
			return "";
	}
	public void setInst_id(String inst_id) {
		this.inst_id = inst_id;
	}
	public String getInst_id() {
		return inst_id;
	}

	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}


}
