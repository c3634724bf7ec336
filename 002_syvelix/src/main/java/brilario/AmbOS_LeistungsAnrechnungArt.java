package brilario;

/**
 * Die Klasse AmbOS_LeistungsAnrechnungArt stellt das Objekt AMBOS_LEISTUNG_ANRECHNUNG dar.
 * Anrechnung bekommt eine ID mit einer Zeichenkette.
 * Es enthält die Standardmethoden set- und get-, sowie die SQL-Befehle zum
 * bearbeiten dieses Objektes (getInsertCmd(),getDeleteCmd() etc.)
 *
 */
public class AmbOS_LeistungsAnrechnungArt {

	int id = 0;
	String anrechnungsArt = "";

	public static final String tableName = "AMBOS_LEISTUNG_ANRECHNUNG";
	/**
	 * The sequence name is only declared here; getInsertCmd uses the id field as set and does not
	 * draw from it.
	 */
	public static final String sequencName = "AMBOS_LEISTUNG_ANRECHNUNG_SEQ";
	private String createTable = "CREATE TABLE AMBOS_LEISTUNG_ANRECHNUNG(";
	// drop command
	public static final String DROPCMD = "DROP TABLE AMBOS_LEISTUNG_ANRECHNUNG CASCADE";

	// returns the SQL command to create the table
	public String getCreateCmdPG() {
		String cmd = createTable;
		// ID is the primary key, so inserting with an id already present fails in the database.
		cmd += "ID INTEGER NOT NULL,";
		cmd += "ANRECHNUNG_ART VARCHAR(32),";
		cmd += "CONSTRAINT AMBOS_LEISTUNG_ANRECHNUNG_PK PRIMARY KEY(ID))";

		return cmd;
	}

	/**
	 * Diese Methode erzeugt eine Insert-Anweisung für eine Datenbank Tabelle AMBOS_LEISTUNG_ANRECHNUNG
	 * Mögl. Parameter: Einträge für die alle Attributen des gleichnamigen Objektes
	 * Return: insert-Anweisung
	 *
	 */
	public String getInsertCmd() {
		// The text is escaped so that an apostrophe, e.g. O'Brien, becomes O''Brien and does not
		// end the literal early; a null value is written as the text 'null'.
		String inserCmd = "INSERT INTO " + tableName + "(ID,ANRECHNUNG_ART) VALUES(" + id + ",'" + escapeSql(anrechnungsArt) + "')";

		return inserCmd;
	}

	/**
	 * Diese Methode erzeugt eine Delete-Anweisung für eine Datenbank Tabelle AMBOS_LEISTUNG_ANRECHNUNG
	 * Mögl. Parameter: IdNr ID-Nr zum Kenntlichmachen
	 * Return: Delete-Anweisung
	 */
	public String getDeleteCmd() {
		String deleteCmd = "DELETE FROM " + tableName + " WHERE ID=" + id;

		return deleteCmd;
	}

	/**
	 * Diese Methode erzeugt eine Update-Anweisung für eine Datenbank Tabelle AMBOS_LEISTUNG_ANRECHNUNG
	 * Mögl. Parameter: IdNr ID-Nr zum Kenntlichmachen
	 * Return: Update-Anweisung
	 */
	public String getUpdateCmd() {
		// Only the text column is updated; the id selects the row and a nonexistent id changes
		// nothing.
		String updateCmd = "UPDATE " + tableName + " SET ANRECHNUNG_ART='" + escapeSql(anrechnungsArt) + "'" + " WHERE ID=" + id;

		return updateCmd;
	}

	/**
	 * Diese Methode setzt das Attribut für die ID
	 * @param int id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Diese Methode gibt die ID zurück
	 */
	public int getId() {
		return id;
	}

	/**
	 * Diese Methode setzt das Attribut für die Anrechnungsart
	 * @param String anrechnungsArt
	 */
	public void setAnrechnungsArt(String anrechnungsArt) {
		this.anrechnungsArt = anrechnungsArt;
	}

	/**
	 * Diese Methode gibt die Anrechnungsart zurück
	 */
	public String getAnrechnungsArt() {
		return anrechnungsArt;
	}

	// verdoppelt einfache Hochkommas für SQL-Stringliterale
	private static String escapeSql(String value) {
		// Null passes through as null instead of throwing; the caller's concatenation then writes
		// it as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
