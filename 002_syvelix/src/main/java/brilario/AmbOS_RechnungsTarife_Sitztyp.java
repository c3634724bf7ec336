/*
 * Links a billing tariff to a session type and holds the amount charged per session for that pair.
 * It builds SQL text for its base class BrilaRio instead of executing statements itself. The pair
 * (RECHNUNGSTARIFE_ID, SITZTYPNR) is unique, so both numbers select a row. The lookup methods
 * resolve each number into its object with a fresh AmbOS_DataSource query.
 */
package brilario;

import java.util.Vector;

public class AmbOS_RechnungsTarife_Sitztyp extends BrilaRio {

	private int rechnungsTarif_id = 0; // die Referenz auf AmbOS_RechnungsTarife
	private int sitzungsTypenNr;
	private double betrag = 0.0; // betrag fuer eine Sitzung
	public static final String tableName = "AMBOS_RECHNUNGSTARIFE_SITZTYP";

	private String createTable = "CREATE TABLE AMBOS_RECHNUNGSTARIFE_SITZTYP(";
	public static final String DROPCMD = "DROP TABLE AMBOS_RECHNUNGSTARIFE_SITZTYP CASCADE";

	public double getBetrag() {
		return betrag;
	}

	public Double getBetragD() {
		return new Double(betrag);
	}

	public void setBetrag(double betrag) {
		this.betrag = betrag;
	}

	@Override
	public String getCreateCmdPG() {

		String cmd;
		cmd = createTable;
		cmd += "RECHNUNGSTARIFE_ID INTEGER NOT NULL,";
		cmd += "SITZTYPNR INTEGER NOT NULL,";
		cmd += "BETRAG numeric(10,2),";
		// The table has no primary key; the unique pair constraint rejects a second amount for the
		// same tariff and session type.
		cmd += "CONSTRAINT AMBOS_RECHTARIFE_SITZTYP_UK UNIQUE(RECHNUNGSTARIFE_ID,SITZTYPNR))";

		return cmd;
	}

	@Override
	public String getInsertCmd() {

		String cmd = "INSERT INTO AMBOS_RECHNUNGSTARIFE_SITZTYP(RECHNUNGSTARIFE_ID, SITZTYPNR,BETRAG)";
		// Values are concatenated as literals; for example, tariff 2, type 5 and amount 12.5 give
		// VALUES(2,5,12.5).
		cmd += " VALUES(" + this.rechnungsTarif_id + "," + this.sitzungsTypenNr + "," + this.betrag + ")";
		return cmd;
	}

	@Override
	public String getUpdateCmd() {
		String cmd = "";

		return cmd;
	}

	@Override
	public String getDeleteCmd() {
		// Matches both key columns, so only the one row for this tariff and session type is
		// removed.
		String cmd = "DELETE FROM AMBOS_RECHNUNGSTARIFE_SITZTYP where RECHNUNGSTARIFE_ID=" + this.rechnungsTarif_id
				+ " and SITZTYPNR=" + this.sitzungsTypenNr;
		return cmd;
	}

	/**
	 * getSitzungsTypenNr
	 * 
	 * @return int
	 */
	public int getSitzungsTypenNr() {
		return sitzungsTypenNr;
	}

	/**
	 * setSitzungsTypenNr
	 * 
	 * @param newSitzungsTypenNr
	 *            int
	 */
	public void setSitzungsTypenNr(int newSitzungsTypenNr) {
		sitzungsTypenNr = newSitzungsTypenNr;
	}

	/**
	 * Returns the first SITZUNGSTYPEN row with this number, or null when there is none.
	 */
	public AmbOS_Sitzungstyp getSitzungstypObj(AmbOS_Session session) {

		String sqlWhere = "SITZUNGSTYPEN_NR=" + this.sitzungsTypenNr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", sqlWhere, "");
		Vector myVec1 = ds.getObjectArray();
		if (myVec1.size() > 0) {
			return (AmbOS_Sitzungstyp) myVec1.elementAt(0);
		}

		return null;
	}

	public AmbOS_RechnungsTarife getRechTarifObj(AmbOS_Session session) {

		String sqlWhere = "ID=" + this.rechnungsTarif_id;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, AmbOS_RechnungsTarife.tableName, "*", sqlWhere, "");
		Vector myVec1 = ds.getObjectArray();
		if (myVec1.size() > 0) {

			return (AmbOS_RechnungsTarife) myVec1.elementAt(0);
		}
		return null;
	}

	/**
	 * Gives the tariff's name, or an empty string when no tariff row has rechnungsTarif_id.
	 */
	public String getRechTarif(AmbOS_Session session) {

		AmbOS_RechnungsTarife tarif = this.getRechTarifObj(session);
		if (tarif != null) {

			return tarif.getTarifName();
		} else {

			return "";
		}

	}

	public void setRechnungsTarif_id(int rechnungsTarif_id) {

		this.rechnungsTarif_id = rechnungsTarif_id;

	}

	public int getRechnungsTarif_id() {
		return this.rechnungsTarif_id;
	}

}
