/*
 * Builds the SQL text that creates the ZPT_SITZTYP_ABRECH table and inserts or deletes its rows,
 * where each row ties a session type number to a billing code and a one-character criterion. The
 * setters fill three fields, and getInsertCmd and getDeleteCmd splice them directly into the
 * statement text. String values pass through quote first. getUpdateCmd returns an empty string, so
 * this class supplies no update statement.
 */
package brilario;

/**
 * Entity Class for the Abrechnungssystem
 */
public class AmbOS_Sitztyp_AbrecnungsZiffer extends BrilaRio{
	private String abrechnungsziffer;
	private String ziffer_krit;
	private int sitztyp_nr;
	
	
	public static final String tableName = "ZPT_SITZTYP_ABRECH";
	private String createTable="CREATE TABLE ZPT_SITZTYP_ABRECH(";
	public static final String DROPCMD ="DROP TABLE ZPT_SITZTYP_ABRECH CASCADE";
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getCreateCmdPG()
	 */
	@Override
	public String getCreateCmdPG() {
		// The column is spelled ABRECHNUGSZIFFER here and in the insert and delete text, so
		// renaming it means changing all three strings together.
		String cmd = createTable +
				"SITZUNGSTYPEN_NR"+ " INTEGER NOT NULL," +
				"ABRECHNUGSZIFFER" + " VARCHAR(8)," +
				"KRITERIEN" + " CHAR (1)," +
				"CONSTRAINT ZPT_SITZTYP_ABRECH_UK UNIQUE(SITZUNGSTYPEN_NR,ABRECHNUGSZIFFER,KRITERIEN))";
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
		String cmd="INSERT INTO ZPT_SITZTYP_ABRECH (SITZUNGSTYPEN_NR,ABRECHNUGSZIFFER,KRITERIEN) ";
        	cmd = cmd + "VALUES("+this.sitztyp_nr+",'"+
        					  quote(this.abrechnungsziffer)+"'"+",'"+
        					  quote(this.ziffer_krit)+"')";
        return cmd;
	}

	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getDeleteCmd()
	 */
	@Override
	public String getDeleteCmd() {
		String cmd = "DELETE FROM "+tableName;	
		// The WHERE clause matches all three columns, the same triple the unique constraint
		// covers, so it targets at most one row.
		cmd = cmd		+	" WHERE SITZUNGSTYPEN_NR="+this.sitztyp_nr+" AND ABRECHNUGSZIFFER='"+quote(this.abrechnungsziffer)+"' AND KRITERIEN='"+quote(this.ziffer_krit)+"'";
		return cmd;
	}

	public String getAbrechnungsziffer() {
		return abrechnungsziffer;
	}

	public void setAbrechnungsziffer(String newAbrechnungsziffer) {
		abrechnungsziffer = newAbrechnungsziffer;
	}

	public String getZiffer_krit() {
		return ziffer_krit;
	}

	public void setZiffer_krit(String newZiffer_krit) {
		ziffer_krit = newZiffer_krit;
	}

	public int getSitztyp_nr() {
		return sitztyp_nr;
	}

	public void setSitztyp_nr(int newSitztyp_nr) {
		sitztyp_nr = newSitztyp_nr;
	}

	/**
	 * Doubling each single quote keeps a value such as A'B inside its literal as 'A''B'. Null
	 * input returns null, and string concatenation then writes the letters null between the
	 * quotes.
	 */
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
