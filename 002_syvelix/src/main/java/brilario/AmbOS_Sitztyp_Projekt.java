/*
 * Holds one link between a session type number and a project number, and builds the SQL text that
 * creates the ZPT_SITZTYP_PROJ table and inserts or deletes such a link. Both keys are ints, so
 * they are concatenated without quoting. getFprojekt uses the stored project number to load the
 * linked project through AmbOS_DataSource and keeps the result in fprojekt. No update statement is
 * produced.
 */
package brilario;

import java.util.Vector;

/**
 * Entity Class inculding all functions to administrate the connection between session type and
 * projektes
 */

public class AmbOS_Sitztyp_Projekt extends BrilaRio {
	int sitztypNr;
	int projektNr;
	private AmbOS_Projekt fprojekt;

	public static final String tableName = "ZPT_SITZTYP_PROJ";
	private String createTable="CREATE TABLE ZPT_SITZTYP_PROJ(";
	public static final String DROPCMD ="DROP TABLE ZPT_SITZTYP_PROJ CASCADE";
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getCreateCmdPG()
	 */
	@Override
	public String getCreateCmdPG() {
		String cmd = createTable+
					"SITZTYP_NR INTEGER," +
					"PROJ_NR" + " INTEGER,"+
					"CONSTRAINT SITZTYP_PROJ_UK UNIQUE(SITZTYP_NR,PROJ_NR))";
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
	 * @see brilario.BrilaRio#getInsertCmd()
	 */
	@Override
	public String getInsertCmd() {
		String cmd = "INSERT INTO ZPT_SITZTYP_PROJ(SITZTYP_NR, PROJ_NR)";

		// The second plus is a unary plus on the int, so sitztypNr 3 and projektNr 7 give "
		// VALUES(3,7)".
		cmd = cmd + " VALUES(" +

					+this.sitztypNr + ","
					+this.projektNr+")";
		
		return cmd;
	}
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getDeleteCmd()
	 */
	@Override
	public String getDeleteCmd() {
		String cmd = "DELETE FROM "+tableName+" where PROJ_NR="+this.projektNr+" and SITZTYP_NR="+this.sitztypNr;
		return cmd;
	}
	
	
	
	public void setProjektNr(int projektNr) {
		this.projektNr=projektNr;
	}
	
	public int getProjektNr() {
		return this.projektNr;
	}
	
	
	/**
	 * Queries the PROJEKT table for PROJEKT_NR equal to projektNr and casts the first element. If
	 * no row matches, elementAt(0) throws ArrayIndexOutOfBoundsException instead of returning
	 * null.
	 */
	public AmbOS_Projekt getFprojekt(AmbOS_Session session)
	{
        String sqlString = "PROJEKT_NR"+"="+projektNr ;
        
        AmbOS_DataSource dataSource1 = new AmbOS_DataSource( session, "PROJEKT", "*", sqlString, "");
        Vector projektVector = dataSource1.getObjectArray();
     	fprojekt = (AmbOS_Projekt)projektVector.elementAt(0);
    	return fprojekt;
	}
	
	public void setSitztypNr(int sitztypNr)
	{
		this.sitztypNr = sitztypNr;
	}
	
	public int getSitztypNr()
	{
		return this.sitztypNr;
	}
}
