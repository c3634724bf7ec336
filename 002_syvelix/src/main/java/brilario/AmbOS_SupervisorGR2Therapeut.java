/*
 * Holds one link between a supervision group id and a therapist number and builds the SQL for its
 * table as plain strings. The create command puts a UNIQUE constraint on (GR_ID, TH_NR), so
 * inserting the same pair twice fails in the database. getUpdateCmd returns an empty string.
 */
package brilario;

public class AmbOS_SupervisorGR2Therapeut extends BrilaRio 
{
	public static final String tableName = "AMBOS_SUP_GR_THERAPEUT";
    private int gr_id;
    private int therapeut_nr;
	
	
	private String createTable = "CREATE TABLE AMBOS_SUP_GR_THERAPEUT(";
	public static final String DROPCMD = "DROP TABLE AMBOS_SUP_GR_THERAPEUT CASCADE";
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getUpdateCmd()
	 */
	public String getUpdateCmd() {
		String cmd = "";
		return cmd;
	}
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getCreateCmdPG()
	 */
	public String getCreateCmdPG() {
		 String cmd = createTable + "GR_ID INTEGER," +
		                            "TH_NR INTEGER," +
		                            "CONSTRAINT " + tableName + "_UK UNIQUE(GR_ID,TH_NR))";
		
		 return cmd;
	}
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getInsertCmd()
	 */
	public String getInsertCmd() {
		String t = "','";
		String cmd1 = " (GR_ID,TH_NR)";
		String cmd2 = " (" + gr_id + "," + 
		                     this.therapeut_nr + ")";
				
		String cmd = "INSERT INTO " + tableName + cmd1 + " values" + cmd2;
		
		return cmd;
	}
	
	public String getDeleteCmd()
	{
		// Matches on both columns, so only the row for this exact group and therapist pair is
		// removed.
		String cmd = "DELETE FROM " + tableName + " WHERE "+
		             "GR_ID" + "=" + this.gr_id + " AND " + "TH_NR=" +
		             this.therapeut_nr;
		
		return cmd;
	}
	
	public int getTherapeut_nr() {
		return therapeut_nr;
	}

	public void setTherapeut_nr(int newTherapeut_nr) {
		this.therapeut_nr = newTherapeut_nr;
	}

	public void setGr_id(int gr_id) {
		this.gr_id = gr_id;
	}

	public int getGr_id() {
		return gr_id;
	}
}
