package brilario;

import java.util.Vector;

/**
 * 
 * Verbindungstabelle zwischen Projekt und Institut
 *
 */

public class AmbOS_IV_Projekt2Institut {
	private int projekt_id;
	private int institut_id;
	private String haupt_inst = "N";
	public static final String tableName = "AMB_PROJEKT2INSTITUT";
	private String createTable = "CREATE TABLE AMB_PROJEKT2INSTITUT(";
	public static final String DROPCMD = "DROP TABLE AMB_PROJEKT2INSTITUT CASCADE";
	
	public String getCreateCmdPG() {
		String cmd = createTable +
			"PROJEKT_ID INTEGER NOT NULL," +
			"INSTITUT_ID INTEGER NOT NULL," +
			"HAUPT_INST CHAR(1)," +
			"CONSTRAINT AMB_PROJEKT2INSTITUT_UK UNIQUE(PROJEKT_ID,INSTITUT_ID))";
		return cmd;
	}

	public String getInsertCmd() {
		String cmd = "INSERT INTO AMB_PROJEKT2INSTITUT "+
		"(PROJEKT_ID, INSTITUT_ID,HAUPT_INST)";
		
		cmd += " VALUES("+this.projekt_id + "," + this.institut_id 
		+ "," + "'" + sqlText(this.haupt_inst) + "')";
		return cmd;
	}
	
	/**
	 * Only HAUPT_INST can change; the two ids are the key in the WHERE clause.
	 */
	public String getUpdateCmd() {
		String updateCmd = "UPDATE AMB_PROJEKT2INSTITUT SET HAUPT_INST='"+ sqlText(this.haupt_inst) +
		"'  WHERE PROJEKT_ID=" + this.projekt_id + " AND INSTITUT_ID=" + this.institut_id;
		return updateCmd;
	}
	
	public String getDeleteCmd() {
		String cmd = "DELETE FROM AMB_PROJEKT2INSTITUT WHERE PROJEKT_ID="+ this.projekt_id +
		" AND INSTITUT_ID=" + this.institut_id;
		return cmd;
	}

	private static String sqlText(String v) {
		return v == null ? null : v.replace("'", "''");
	}
	
	public void setProjekt_id(int projekt_id) {
		this.projekt_id = projekt_id;
	}

	public int getProjekt_id() {
		return projekt_id;
	}

	public void setInstitut_id(int institut_id) {
		this.institut_id = institut_id;
	}

	public int getInstitut_id() {
		return institut_id;
	}
	
	/**
	 * Liefert das zugehörige Institut
	 * 
	 * @param session Session
	 * 
	 * @return Reference auf base Objekt oder null wenn das Institute nicht gefunden wort
	 */
	public AmbOS_IV_Instituten getInstitut(AmbOS_Session session) {
		String sqlWhere = "ID=" + this.institut_id;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"AM_IV_INSTITUTEN","*",sqlWhere,"");
		Vector instituteVec = ds.getObjectArray();
		if (instituteVec.size() > 0) {
			AmbOS_IV_Instituten inst = (AmbOS_IV_Instituten) instituteVec.elementAt(0);
			return inst;
		}
		//Hier muss noch ein Eintrag in Protokoll erzeugt werden
		return null;
	}
	
	
	/**
	 * Liefert das zugehörige Projekt
	 * 
	 * @param session Session
	 * 
	 * @return Reference auf base Objekt oder null wenn das Projekt nicht gefunden wird
	 */
	public AmbOS_Projekt getProjekt(AmbOS_Session session) {
		// The project is looked up by PROJEKT_NR, which holds projekt_id here.
		String sqlWhere = "PROJEKT_NR=" + this.projekt_id;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"PROJEKT","*",sqlWhere,"");
		Vector projVec = ds.getObjectArray();
		if (projVec.size() > 0) {
			AmbOS_Projekt projekt = (AmbOS_Projekt) projVec.elementAt(0);
			return projekt;
		}
		//Hier muss noch ein Eintrag in Protokoll erzeugt werden
		return null;
	}

	public void setHaupt_inst(String haupt_inst) {
		this.haupt_inst = haupt_inst;
	}

	public String getHaupt_inst() {
		return haupt_inst;
	}
	
	/**
	 * Only "J" marks the main institute; the default "N" and any other value give false, null
	 * throws.
	 */
	public boolean istHaupt_inst() {
		if (haupt_inst.equals("J")) {
			return true;
		}else {
			return false;
		}
	}
}
