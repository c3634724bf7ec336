/*
 * Holds one row of the ZPT_FB_BESCHRIBUNG table as plain fields and turns it into SQL. It builds
 * CREATE text for two column dialects, INSERT, UPDATE and DELETE strings by concatenation, and
 * executes an insert and an update through TherOS_PreparedStatementLogable on the session's
 * connection. Fields are filled one by one through setters or in bulk from an AmbOS_Fragebogen via
 * setData, and each statement method reads them at call time, so nothing is cached. Every update
 * and delete selects its row by fb_nr in the WHERE clause, so that key must be set before those
 * calls.
 */
package brilario;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_PreparedStatementLogable;

import java.sql.SQLException;
import java.util.Date;

// ! Java Object Entries
// ! Entity for Table " "ZPT_FB_BESCHRIBUNG" "
public class AmbOS_FB_Beschreibung {
	/**
	 * Used by DROPCMD only; the other statements spell the table name out literally, so renaming
	 * the table means editing each of them as well.
	 */
	public final static String tableName = "ZPT_FB_BESCHRIBUNG";
	/**
	 * Row key, 0 until set; both CREATE texts declare it unique, and the update and delete
	 * statements select on it.
	 */
	private int fb_nr;
	private String name = "";
	private String autoren = "";
	private String veroeffentlicht = "";
	private String original = "";
	private String beschreibung = "";
	private String subskalen_item = "";
	private String umpolung = "";
	private String krit_lit = "";
	private String weitere_lit = "";
	private String kommentar = "";
	/**
	 * The four Date fields start as null and are handed to the TherOS_Format date helpers
	 * unchanged, so how a missing date ends up in SQL depends on those helpers.
	 */
	private Date zpt_einsatz = null;
	private Date einsatz_ende = null;
	private String funktion_zpt = "";
	private String messzeitpunkt = "";
	private Date eingabe_datum = null;
	private Date letzte_aenderung = null;
	private String kuerzel = "";
	/**
	 * Stored in the NAME_ZPT column, not in NAME, in every statement below.
	 */
	private String InternName = "";
	private String aenderungsprotokoll = "";
	/**
	 * Stored in the VORLAGEINNERHALB column; written only by the two update methods.
	 */
	private int wiedervorlageInnerHalb;
	/**
	 * Stored in VORLAGE_FLAG; note that getVorlageFlagBol reports the empty default as true, the
	 * same as J.
	 */
	private String vorlageFlag = ""; // J=Vorlage, N=kein Vorlage, ""=keine
										// Aussage

	private String auswerte_regel = "";
	/**
	 * Stored in OWNER, which only the update methods write; neither insert builder lists it.
	 */
	private int owner;
	/**
	 * Stored in MULTIPLIKATOR; the prepared update binds it with setDouble, while getUpdateCmd
	 * appends Java's text form of the double, for example 0.0.
	 */
	private double multiplikator = 0.0;
	private String begruendung_fuer_testdurchfuehrung_1 = "";
	private String begruendung_fuer_testdurchfuehrung_2 = "";

	/**
	 * Read by istLizenzBeiDalvotix with a case-insensitive J test.
	 */
	private String lizenzBeiDalvotix = ""; // J/N
	private String lizenzBeiAnderenVerlag = "";
	private String testForm = "";
	/**
	 * Stored in GESCHLECHT; getGeschlect maps an empty value to U, but the ist checks compare this
	 * raw field.
	 */
	private String geschlect = "U"; // M/W/U Männer, Frauen / Universal

	/**
	 * Stored in FB_NR_ANDERE_GESCH; stays 0 unless set.
	 */
	private int testIdAndererGeschlecht = 0; // Wenn nicht Universal (U), dann
												// hier ID des anderen
												// Testergebnises
												// Fragebogenobjektes

	// ! the list of attributes
	public final static String[] colNames = { "KUERZEL", ",NAME",
			",AUTORE", ",VEROEFFENTL", "ORIGINAL",
			"BESCHREIBUNG", "UMPOLUNG", "SBSKALEN_ITEM", "KRITERIEN_LITATUR",
			"WEITER_LITRATUR", "KOMMENTAR", "ZPT_EINSATZ", "EINSATZ_ENDE",
			"FUNKTION_ZPT", "MESSZEITPUNKT", "EINGABE_DATUM",
			"LETZT_AENDERUNG", "AENDERUNGS_PROT", "AUSWERTE_REGEL",
			"VORLAGE_FLAG", "VORLAGEINNERHALB", "VVERANTWORTLICHER" };

	/**
	 * Default N; it is one of only three values the prepared insert writes, so a freshly inserted
	 * row always gets an explicit FREIGABE.
	 */
	private String freigabe = "N"; // N=Nein, J = Ja

	/**
	 * Shared prefix of both CREATE builders; each appends its column list and the closing
	 * parenthesis.
	 */
	private String createTable = "CREATE TABLE ZPT_FB_BESCHRIBUNG(";

	/**
	 * CASCADE makes the database also drop objects that depend on the table.
	 */
	public final static String DROPCMD = "DROP TABLE "
			+ AmbOS_FB_Beschreibung.tableName + " CASCADE";

	/**
	 * The constructor
	 */
	public AmbOS_FB_Beschreibung() {
		// Resets the text fields to empty strings; fields not named here keep their initializer
		// values: null dates, zero numbers, freigabe N, geschlect U.
		this.name = "";
		this.autoren = "";
		this.veroeffentlicht = "";
		this.original = "";
		this.beschreibung = "";
		this.subskalen_item = "";
		this.umpolung = "";
		this.krit_lit = "";
		this.weitere_lit = "";
		this.kommentar = "";
		this.funktion_zpt = "";
		this.messzeitpunkt = "";
		this.kuerzel = "";
		this.InternName = "";
		this.auswerte_regel = "";

	}

	/**
	 * Picks the column dialect: false gives the TEXT-based definition from getCreateCmd, true
	 * gives the LONG VARCHAR definition from getCreateCmdJava.
	 */
	public String getCreateCmdPG(boolean javaDB) {
		if (!javaDB)
			return this.getCreateCmd();
		else
			return this.getCreateCmdJava();
	}

	private String getCreateCmd() {
		// Free-text columns are TEXT here; this variant also declares TEST_FORM, which the
		// prepared update writes, and places FB_NR_ANDERE_GESCH before the reason columns.
		String cmd = createTable + "FB_NR INTEGER NOT NULL," + "NAME_ZPT TEXT,"
				+ "KUERZEL TEXT," + "NAME TEXT," + "AUTOREN TEXT,"
				+ "VEROEFFENTL TEXT," + "ORIGINAL  TEXT,"
				+ "BESCHREIBUNG  TEXT," + "ITEM_ZAHL  INTEGER,"
				+ "SUBSKALEN_ITEM  TEXT," + "KRITERIEN_LIT  TEXT,"
				+ "WEITER_LIT  TEXT," + "ANZEIGE CHAR (1),"
				+ "KOMMENTAR  TEXT," + "ZPT_EINSATZ DATE,"
				+ "EINSATZ_ENDE DATE," + "FUNKTION_ZPT  TEXT,"
				+ "MESSZEITPUNKT  TEXT," + "EINGABE_DATUM DATE,"
				+ "LETZT_AENDERUNG DATE," + "UMPOLUNG  TEXT,"
				+ "AENDERUNGS_PROT  TEXT," + "VORLAGEINNERHALB INTEGER,"
				+ "VORLAGE_FLAG CHAR (1)," + "AUSWERTE_REGEL  TEXT,"
				+ "OWNER INTEGER," + "AKTIV CHAR (1)," + "FREIGABE CHAR (1),"
				+ "GESCHLECHT CHAR (1),"
				+ "FB_NR_ANDERE_GESCH INTEGER,"
				+ "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_1 VARCHAR(1024),"
				+ "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_2 VARCHAR(1024),"
				+ "MULTIPLIKATOR NUMERIC(9)," + "lizenz_bei_dalvotix character(1),"
				+ "lizenz_bei_anderem_verlag VARCHAR(1024),"
				+ "TEST_FORM VARCHAR(1024),"
				+ "CONSTRAINT FB_NR_UK UNIQUE(FB_NR))";
		// The returned text ends with the unique constraint on FB_NR and the closing parenthesis
		// that the createTable prefix leaves open.
		return cmd;
	}

	private String getCreateCmdJava() {
		// Same columns as getCreateCmd up to the reason columns, but with LONG VARCHAR for free
		// text; FB_NR_ANDERE_GESCH comes last before the constraint.
		String cmd = createTable + "FB_NR INTEGER NOT NULL,"
				+ "NAME_ZPT LONG VARCHAR," + "KUERZEL LONG VARCHAR,"
				+ "NAME LONG VARCHAR," + "AUTOREN LONG VARCHAR,"
				+ "VEROEFFENTL LONG VARCHAR," + "ORIGINAL LONG VARCHAR,"
				+ "BESCHREIBUNG LONG VARCHAR," + "ITEM_ZAHL INTEGER,"
				+ "SUBSKALEN_ITEM LONG VARCHAR," + "KRITERIEN_LIT LONG VARCHAR,"
				+ "WEITER_LIT LONG VARCHAR," + "ANZEIGE CHAR (1),"
				+ "KOMMENTAR LONG VARCHAR," + "ZPT_EINSATZ DATE,"
				+ "EINSATZ_ENDE DATE," + "FUNKTION_ZPT LONG VARCHAR,"
				+ "MESSZEITPUNKT LONG VARCHAR," + "EINGABE_DATUM DATE,"
				+ "LETZT_AENDERUNG DATE," + "UMPOLUNG LONG VARCHAR,"
				+ "AENDERUNGS_PROT LONG VARCHAR," + "VORLAGEINNERHALB INTEGER,"
				+ "VORLAGE_FLAG CHAR (1)," + "AUSWERTE_REGEL LONG VARCHAR,"
				+ "OWNER INTEGER," + "AKTIV CHAR (1)," + "FREIGABE CHAR (1),"
				+ "GESCHLECHT CHAR (1),"
				+ "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_1 VARCHAR(1024),"
				+ "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_2 VARCHAR(1024),"
				+ "MULTIPLIKATOR NUMERIC(9)," + "lizenz_bei_dalvotix character(1),"
				+ "lizenz_bei_anderem_verlag character varying(1024),"
				+ "FB_NR_ANDERE_GESCH INTEGER,"
				+ "CONSTRAINT FB_NR_UK UNIQUE(FB_NR))";
		return cmd;
	}

	/**
	 * Führt direkt die insert Anweisung aus.
	 */
	public boolean executeInsertCmd(AmbOS_Session session) {

		// Opens a connection lazily; the statement below calls session.getDbConnection() again, so
		// createConnection has to store the new connection on the session.
		if (session.getDbConnection() == null)
			session.createConnection();
		// Insert nur für wenige Spalten hier

		try {
			// Only key, name and release flag are written; the remaining columns are left to the
			// database and can be filled afterwards by executeUpdateCmd with the same fb_nr.
			String spalten = "FB_NR,NAME,FREIGABE";
			String platzhalter = "?,?,?";
			String inserCmd = "INSERT INTO ZPT_FB_BESCHRIBUNG" + "(" + spalten
					+ ") VALUES(" + platzhalter + ")";
			TherOS_PreparedStatementLogable pstmt = new TherOS_PreparedStatementLogable(
					session.getDbConnection(), inserCmd);
			// Parameter indexes 1 to 3 follow the column order in spalten.
			pstmt.setInt(1, fb_nr);
			pstmt.setString(2, name);
			pstmt.setString(3, freigabe);
			pstmt.execute();
			pstmt.close();
			return true;
		} catch (SQLException ex) {
			// The message is both printed and stored on the session, and the caller sees only the
			// false return value.
			System.out.println(ex.getMessage());
			session.setFehler(ex.getMessage());
			return false;
		}

	}

	/**
	 * Führt direkt das update über eine Prepared Statement aus.
	 */
	public boolean executeUpdateCmd(AmbOS_Session session) {
		if (session.getDbConnection() == null)
			session.createConnection();

		try {
			// Thirty-two SET placeholders followed by the key placeholder as number 33; each index
			// bound below must match this column order exactly. Columns such as ITEM_ZAHL, ANZEIGE
			// and AKTIV are not touched.
			String updateCmd = "UPDATE ZPT_FB_BESCHRIBUNG SET  KUERZEL=?,NAME=?,NAME_ZPT=?,AUTOREN=?,VEROEFFENTL=?, "
					+ "ORIGINAL=?, BESCHREIBUNG=?,UMPOLUNG=?,SUBSKALEN_ITEM=?,KRITERIEN_LIT=?,WEITER_LIT=?,KOMMENTAR=?,"
					+ "ZPT_EINSATZ=?,EINSATZ_ENDE=?,FUNKTION_ZPT=?,MESSZEITPUNKT=?,EINGABE_DATUM=?,"
					+ "LETZT_AENDERUNG=?,AENDERUNGS_PROT=?,AUSWERTE_REGEL=?,VORLAGE_FLAG=?,"
					+ "FREIGABE=?,GESCHLECHT=?,FB_NR_ANDERE_GESCH=?,VORLAGEINNERHALB=?,MULTIPLIKATOR=?,BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_1=?,"
					+ "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_2=?,lizenz_bei_dalvotix=?,lizenz_bei_anderem_verlag=?,OWNER=?,TEST_FORM=?"
					+ " WHERE FB_NR=?";

			TherOS_PreparedStatementLogable pstmt = new TherOS_PreparedStatementLogable(
					session.getDbConnection(), updateCmd);
			// Indexes 1 to 12 are the free-text columns; note that index 3 (NAME_ZPT) takes
			// InternName.
			pstmt.setString(1, kuerzel);
			pstmt.setString(2, name);
			pstmt.setString(3, InternName);
			pstmt.setString(4, autoren);
			pstmt.setString(5, veroeffentlicht);
			pstmt.setString(6, original);
			pstmt.setString(7, beschreibung);
			pstmt.setString(8, umpolung);
			pstmt.setString(9, subskalen_item);
			pstmt.setString(10, krit_lit);
			pstmt.setString(11, weitere_lit);
			pstmt.setString(12, kommentar);
			// Datum konvertieren ================================
			pstmt.setDate(13,
					TherOS_Format.changeJavaDate2SqlSDate(zpt_einsatz));
			// Each date goes through TherOS_Format.changeJavaDate2SqlSDate to become the
			// java.sql.Date that setDate needs; null fields reach that helper unchanged.
			pstmt.setDate(14,
					TherOS_Format.changeJavaDate2SqlSDate(einsatz_ende));
			pstmt.setString(15, funktion_zpt);
			pstmt.setString(16, messzeitpunkt);
			pstmt.setDate(17,
					TherOS_Format.changeJavaDate2SqlSDate(eingabe_datum));
			pstmt.setDate(18,
					TherOS_Format.changeJavaDate2SqlSDate(letzte_aenderung));

			// Indexes 19 to 23 continue the SET order: change log, evaluation rule, template flag,
			// release flag, sex code.
			pstmt.setString(19, aenderungsprotokoll);
			pstmt.setString(20, auswerte_regel);
			pstmt.setString(21, vorlageFlag);
			pstmt.setString(22, freigabe);
			pstmt.setString(23, geschlect);
			// FB_NR_ANDERE_GESCH precedes VORLAGEINNERHALB in the SQL text, so index 24 takes the
			// other-sex test id and 25 the resubmission value.
			pstmt.setInt(24, testIdAndererGeschlecht);
			pstmt.setInt(25, wiedervorlageInnerHalb);
			pstmt.setDouble(26, multiplikator);
			pstmt.setString(27, begruendung_fuer_testdurchfuehrung_1);
			pstmt.setString(28, begruendung_fuer_testdurchfuehrung_2);
			pstmt.setString(29, lizenzBeiDalvotix);
			pstmt.setString(30, lizenzBeiAnderenVerlag);
			// OWNER is bound at 31 and TEST_FORM at 32 because they are the last two SET columns.
			pstmt.setInt(31, owner);
			pstmt.setString(32, testForm);

			// The key fills the WHERE placeholder, so the statement changes only the row whose
			// FB_NR equals this object's fb_nr.
			pstmt.setInt(33, fb_nr);
			pstmt.execute();
			pstmt.close();
			return true;
		} catch (SQLException ex) {
			// On failure the method returns false, and the SQL message is printed and stored on
			// the session.
			System.out.println(ex.getMessage());
			session.setFehler(ex.getMessage());
			return false;
		}
	}

	/**
	 * Liefert einzelnes Update Command zurück.
	 */
	public String getUpdateCmd() {
		// String-built form of the update: each text value passes through
		// TherOS_Format.convertHochKommata and is wrapped in single quotes, dates are appended
		// from dateTostringToYYYYMMDDForDB with no quotes around them, and numbers use Java's
		// string conversion. TEST_FORM is not part of this SET list.
		String updateString = "UPDATE ZPT_FB_BESCHRIBUNG SET " + "KUERZEL='"
				+ TherOS_Format.convertHochKommata(kuerzel) + "'," + "NAME='"
				+ TherOS_Format.convertHochKommata(name) + "'," + "NAME_ZPT='"
				+ TherOS_Format.convertHochKommata(InternName) + "',"
				+ "AUTOREN='" + TherOS_Format.convertHochKommata(autoren)
				+ "'," + "VEROEFFENTL='"
				+ TherOS_Format.convertHochKommata(veroeffentlicht) + "', "
				+ "ORIGINAL='" + TherOS_Format.convertHochKommata(original)
				+ "', " + "BESCHREIBUNG='"
				+ TherOS_Format.convertHochKommata(beschreibung) + "',"
				+ "UMPOLUNG='" + TherOS_Format.convertHochKommata(umpolung)
				+ "'," + "SUBSKALEN_ITEM='"
				+ TherOS_Format.convertHochKommata(subskalen_item) + "',"
				+ "KRITERIEN_LIT='"
				+ TherOS_Format.convertHochKommata(krit_lit) + "',"
				+ "WEITER_LIT='"
				+ TherOS_Format.convertHochKommata(weitere_lit) + "',"
				+ "KOMMENTAR='" + TherOS_Format.convertHochKommata(kommentar)
				+ "'," + "ZPT_EINSATZ="
				+ TherOS_Format.dateTostringToYYYYMMDDForDB(zpt_einsatz) + ","
				+ "EINSATZ_ENDE="
				+ TherOS_Format.dateTostringToYYYYMMDDForDB(einsatz_ende) + ","
				+ "FUNKTION_ZPT='"
				+ TherOS_Format.convertHochKommata(funktion_zpt) + "',"
				+ "MESSZEITPUNKT='"
				+ TherOS_Format.convertHochKommata(messzeitpunkt) + "',"
				+ "EINGABE_DATUM="
				+ TherOS_Format.dateTostringToYYYYMMDDForDB(eingabe_datum) + ","
				+ "LETZT_AENDERUNG="
				+ TherOS_Format.dateTostringToYYYYMMDDForDB(letzte_aenderung)
				+ ","
				+ "AENDERUNGS_PROT='"
				+ TherOS_Format.convertHochKommata(aenderungsprotokoll) + "',"
				+ "AUSWERTE_REGEL='"
				+ TherOS_Format.convertHochKommata(auswerte_regel) + "',"
				+ "VORLAGE_FLAG='" + TherOS_Format.convertHochKommata(vorlageFlag)
				+ "'," + "FREIGABE='"
				+ TherOS_Format.convertHochKommata(freigabe) + "',"
				+ "GESCHLECHT='" + TherOS_Format.convertHochKommata(geschlect)
				+ "',"
				+ "FB_NR_ANDERE_GESCH=" + testIdAndererGeschlecht + ","
				+ "VORLAGEINNERHALB=" + wiedervorlageInnerHalb + ","
				+ "MULTIPLIKATOR=" + multiplikator + ","
				+ "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_1='"
				+ TherOS_Format.convertHochKommata(begruendung_fuer_testdurchfuehrung_1) + "',"
				+ "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_2='"
				+ TherOS_Format.convertHochKommata(begruendung_fuer_testdurchfuehrung_2) + "',"
				+ "lizenz_bei_dalvotix='" + TherOS_Format.convertHochKommata(lizenzBeiDalvotix) + "',"
				+ "lizenz_bei_anderem_verlag='" + TherOS_Format.convertHochKommata(lizenzBeiAnderenVerlag) + "',"
				+ "OWNER=" + owner;
		// With fb_nr 7 and owner 3 the text ends in "OWNER=3 WHERE FB_NR=7".
		return updateString + " WHERE FB_NR=" + this.fb_nr;
	}

	public String getDeleteCmd() {
		// Selects the row by key only; with fb_nr still at its default the statement targets
		// FB_NR=0.
		String cmd = "DELETE FROM ZPT_FB_BESCHRIBUNG WHERE FB_NR=" + fb_nr;
		return cmd;

	}

	/**
	 * The date strings are prepared first so that cmd2 can drop them in unquoted between the
	 * quoted text values.
	 */
	public String getInsertCmd() {
		String zpt_einsatzStr = TherOS_Format
				.dateTostringToYYYYMMDDForDB(zpt_einsatz);
		String einsatz_endeStr = TherOS_Format
				.dateTostringToYYYYMMDDForDB(einsatz_ende);
		String eingabe_datumStr = TherOS_Format
				.dateTostringToYYYYMMDDForDB(eingabe_datum);
		String letzte_aenderungStr = TherOS_Format
				.dateTostringToYYYYMMDDForDB(letzte_aenderung);
		// Closes one quoted value and opens the next, so consecutive text fields come out as
		// 'a','b'.
		String t = "','";
		// Twenty-four columns; the values in cmd2 must follow exactly this order, with NAME_ZPT
		// (InternName) ahead of NAME.
		String cmd1 = " (FB_NR,KUERZEL,NAME_ZPT,NAME,AUTOREN,VEROEFFENTL,"
				+ "ORIGINAL,BESCHREIBUNG,UMPOLUNG,SUBSKALEN_ITEM,KRITERIEN_LIT,"
				+ "WEITER_LIT,KOMMENTAR,ZPT_EINSATZ,EINSATZ_ENDE,FUNKTION_ZPT,"
				+ "MESSZEITPUNKT,EINGABE_DATUM,LETZT_AENDERUNG,"
				+ "AENDERUNGS_PROT,AUSWERTE_REGEL,FREIGABE,GESCHLECHT,FB_NR_ANDERE_GESCH)";
		// Example: fb_nr 7, kuerzel AB, InternName X gives a values list that starts
		// 7,'AB','X',... . Where a date or number follows, the closing text uses "'," so that no
		// quote opens, and the list ends with the unquoted other-sex id.
		String cmd2 = "" + fb_nr + ",'"
				+ TherOS_Format.convertHochKommata(kuerzel) + t
				+ TherOS_Format.convertHochKommata(InternName) + t
				+ TherOS_Format.convertHochKommata(name) + t
				+ TherOS_Format.convertHochKommata(autoren) + t
				+ TherOS_Format.convertHochKommata(veroeffentlicht) + t
				+ TherOS_Format.convertHochKommata(original) + t
				+ TherOS_Format.convertHochKommata(beschreibung) + t
				+ TherOS_Format.convertHochKommata(umpolung) + t
				+ TherOS_Format.convertHochKommata(subskalen_item) + t
				+ TherOS_Format.convertHochKommata(krit_lit) + t
				+ TherOS_Format.convertHochKommata(weitere_lit) + t
				+ TherOS_Format.convertHochKommata(kommentar) + "'," + ""
				+ zpt_einsatzStr + "," + "" + einsatz_endeStr + "," + "'"
				+ TherOS_Format.convertHochKommata(funktion_zpt) + t
				+ TherOS_Format.convertHochKommata(messzeitpunkt) + "',"
				+ eingabe_datumStr + "," + letzte_aenderungStr + "," + "'"
				+ TherOS_Format.convertHochKommata(aenderungsprotokoll) + t
				+ TherOS_Format.convertHochKommata(auswerte_regel) + t + ""
				+ TherOS_Format.convertHochKommata(freigabe) + t
				+ TherOS_Format.convertHochKommata(geschlect) + "',"
				+ testIdAndererGeschlecht;
		// Wraps both lists into a complete statement: INSERT INTO ZPT_FB_BESCHRIBUNG (columns)
		// VALUES (values).
		String insertCmd = "INSERT INTO ZPT_FB_BESCHRIBUNG" + cmd1
				+ " VALUES (" + cmd2 + ")";
		return insertCmd;
	}

	/**
	 * Same value building as getInsertCmd, but with 21 columns ending at FREIGABE and no INSERT
	 * INTO or table name, so the result starts with " (FB_NR," for the caller to prefix.
	 */
	public String getInsertOhneTabName() {
		String zpt_einsatzStr = TherOS_Format
				.dateTostringToYYYYMMDDForDB(zpt_einsatz);
		String einsatz_endeStr = TherOS_Format
				.dateTostringToYYYYMMDDForDB(einsatz_ende);
		String eingabe_datumStr = TherOS_Format
				.dateTostringToYYYYMMDDForDB(eingabe_datum);
		String letzte_aenderungStr = TherOS_Format
				.dateTostringToYYYYMMDDForDB(letzte_aenderung);
		String t = "','";
		String cmd1 = " (FB_NR,KUERZEL,NAME_ZPT,NAME,AUTOREN,VEROEFFENTL,"
				+ "ORIGINAL,BESCHREIBUNG,UMPOLUNG,SUBSKALEN_ITEM,KRITERIEN_LIT,"
				+ "WEITER_LIT,KOMMENTAR,ZPT_EINSATZ,EINSATZ_ENDE,FUNKTION_ZPT,"
				+ "MESSZEITPUNKT,EINGABE_DATUM,LETZT_AENDERUNG,"
				+ "AENDERUNGS_PROT,AUSWERTE_REGEL,FREIGABE)";
		// The last value is freigabe, closed by a single quote because no numeric column follows
		// in this list.
		String cmd2 = "" + fb_nr + ",'"
				+ TherOS_Format.convertHochKommata(kuerzel) + t
				+ TherOS_Format.convertHochKommata(InternName) + t
				+ TherOS_Format.convertHochKommata(name) + t
				+ TherOS_Format.convertHochKommata(autoren) + t
				+ TherOS_Format.convertHochKommata(veroeffentlicht) + t
				+ TherOS_Format.convertHochKommata(original) + t
				+ TherOS_Format.convertHochKommata(beschreibung) + t
				+ TherOS_Format.convertHochKommata(umpolung) + t
				+ TherOS_Format.convertHochKommata(subskalen_item) + t
				+ TherOS_Format.convertHochKommata(krit_lit) + t
				+ TherOS_Format.convertHochKommata(weitere_lit) + t
				+ TherOS_Format.convertHochKommata(kommentar) + "'," + ""
				+ zpt_einsatzStr + "," + "" + einsatz_endeStr + "," + "'"
				+ TherOS_Format.convertHochKommata(funktion_zpt) + t
				+ TherOS_Format.convertHochKommata(messzeitpunkt) + "',"
				+ eingabe_datumStr + "," + letzte_aenderungStr + "," + "'"
				+ TherOS_Format.convertHochKommata(aenderungsprotokoll) + t
				+ TherOS_Format.convertHochKommata(auswerte_regel) + t + ""
				+ TherOS_Format.convertHochKommata(freigabe) + "'";
		// Returns only the column list and the VALUES clause.
		String insertCmd = cmd1 + " VALUES (" + cmd2 + ")";
		return insertCmd;
	}

	// ! Methods for attribute fb_nr
	public int getFb_nr() {
		return fb_nr;
	}

	public void setFb_nr(int newFb_nr) {
		fb_nr = newFb_nr;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		name = newName;
	}

	public String getAutoren() {
		return autoren;
	}

	public void setAutoren(String newAutoren) {
		autoren = newAutoren;
	}

	public String getVeroeffentlicht() {
		return veroeffentlicht;
	}

	public void setVeroeffentlicht(String newVeroeffentlicht) {
		veroeffentlicht = newVeroeffentlicht;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String newOriginal) {
		original = newOriginal;
	}

	public String getBeschreibung() {
		return beschreibung;
	}

	public void setBeschreibung(String newBeschreibung) {
		beschreibung = newBeschreibung;
	}

	public String getSubskalen_item() {
		return subskalen_item;
	}

	public void setSubskalen_item(String newSubskalen_item) {
		subskalen_item = newSubskalen_item;
	}

	public String getUmpolung() {
		return umpolung;
	}

	public void setUmpolung(String newUmpolung) {
		umpolung = newUmpolung;
	}

	public String getKrit_lit() {
		return krit_lit;
	}

	public void setKrit_lit(String newKrit_lit) {
		krit_lit = newKrit_lit;
	}

	public String getWeitere_lit() {
		return weitere_lit;
	}

	public void setWeitere_lit(String newWeitere_lit) {
		weitere_lit = newWeitere_lit;
	}

	public String getKommentar() {
		return kommentar;
	}

	public void setKommentar(String newKommentar) {
		kommentar = newKommentar;
	}

	public Date getZpt_einsatz() {
		return zpt_einsatz;
	}

	public void setZpt_einsatz(Date newZpt_einsatz) {
		zpt_einsatz = newZpt_einsatz;
	}

	public Date getEinsatz_ende() {
		return einsatz_ende;
	}

	public void setEinsatz_ende(Date newEinsatz_ende) {
		einsatz_ende = newEinsatz_ende;
	}

	public String getFunktion_zpt() {
		return funktion_zpt;
	}

	public void setFunktion_zpt(String newFunktion_zpt) {
		funktion_zpt = newFunktion_zpt;
	}

	public String getMesszeitpunkt() {
		return messzeitpunkt;
	}

	public void setMesszeitpunkt(String newMesszeitpunkt) {
		messzeitpunkt = newMesszeitpunkt;
	}

	public Date getEingabe_datum() {
		return eingabe_datum;
	}

	public void setEingabe_datum(Date newEingabe_datum) {
		eingabe_datum = newEingabe_datum;
	}

	public Date getLetzte_aenderung() {
		return letzte_aenderung;
	}

	public void setLetzte_aenderung(Date newLetzte_aenderung) {
		letzte_aenderung = newLetzte_aenderung;
	}

	public String getKuerzel() {
		return kuerzel;
	}

	public void setKuerzel(String newKuerzel) {
		kuerzel = newKuerzel;
	}

	public String getInternName() {
		return InternName;
	}

	public void setInternName(String newInternName) {
		InternName = newInternName;
	}

	public String getAenderungsprotokoll() {
		return aenderungsprotokoll;
	}

	public void setAenderungsprotokoll(String newAenderungsprotokoll) {
		aenderungsprotokoll = newAenderungsprotokoll;
	}

	public int getWiedervorlageInnerHalb() {
		return wiedervorlageInnerHalb;
	}

	public void setWiedervorlageInnerHalb(int newWiedervorlageInnerHalb) {
		wiedervorlageInnerHalb = newWiedervorlageInnerHalb;
	}

	/**
	 * Maps the raw flag to a boolean: null gives false, J gives true, the empty string gives true,
	 * and any other value, such as N, gives false.
	 */
	public boolean getVorlageFlagBol() {
		if (vorlageFlag == null)
			return false;
		if (vorlageFlag.equals("J"))
			return true;
		if (vorlageFlag.equals(""))
			return true; // ! leeres Flag gilt ebenfalls als Vorlage
		return false;
	}

	// ! Methods for attribute vorlageFlag
	public String getVorlageFlag() {
		return vorlageFlag;
	}

	public void setVorlageFlag(String newVorlageFlag) {
		vorlageFlag = newVorlageFlag;
	}

	public String getAuswerte_regel() {
		return auswerte_regel;
	}

	public void setAuswerte_regel(String newAuswerte_regel) {
		auswerte_regel = newAuswerte_regel;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int newOwner) {
		owner = newOwner;
	}

	public void setFreigabe(String freigabe) {
		this.freigabe = freigabe;
	}

	public String getFreigabe() {
		return freigabe;
	}

	public boolean getFreigabeBol() {
		// The comparison is case-sensitive, so only an upper-case J counts as released.
		if (freigabe.equals("J"))
			return true;
		return false;
	}

	public void setFreigabeBol(boolean freigabeBol) {
		// Writes J or N so that getFreigabeBol returns the same boolean afterwards.
		if (freigabeBol)
			this.setFreigabe("J");
		else
			this.setFreigabe("N");

	}

	/**
	 * Copies 24 fields from the questionnaire object; fb_nr, geschlect, testIdAndererGeschlecht,
	 * multiplikator, both reason texts, both licence fields and testForm are not copied and keep
	 * their current values.
	 */
	public void setData(AmbOS_Fragebogen objekt) {

		setKuerzel(objekt.getKuerzel());
		setName(objekt.getName());
		setInternName(objekt.getInternName());
		setAutoren(objekt.getAutoren());
		setUmpolung(objekt.getUmpolung());
		setVeroeffentlicht(objekt.getVeroeffentlicht());
		setOriginal(objekt.getOriginal());
		setBeschreibung(objekt.getBeschreibung());
		setSubskalen_item(objekt.getSubskalen_item());
		setKrit_lit(objekt.getKrit_lit());
		setMesszeitpunkt(objekt.getMesszeitpunkt());
		setWeitere_lit(objekt.getWeitere_lit());
		setKommentar(objekt.getKommentar());
		setZpt_einsatz(objekt.getZpt_einsatz());
		setEinsatz_ende(objekt.getEinsatz_ende());
		setFunktion_zpt(objekt.getFunktion_zpt());
		setEingabe_datum(objekt.getEingabe_datum());
		setLetzte_aenderung(objekt.getLetzte_aenderung());
		setAenderungsprotokoll(objekt.getAenderungsprotokoll());
		setVorlageFlag(objekt.getVorlageFlag());
		setWiedervorlageInnerHalb(objekt.getWiedervorlageInnerHalb());
		setAuswerte_regel(objekt.getAuswerte_regel());
		setFreigabe(objekt.getFreigabe());
		setOwner(objekt.getOwner());
	}

	/**
	 * @param geschlect
	 *            the geschlect to set
	 */
	public void setGeschlect(String geschlect) {
		this.geschlect = geschlect;
	}

	/**
	 * @return the geschlect
	 */
	public String getGeschlect() {
		// Reports an empty stored code as U, so callers of this getter never see an empty string
		// from it.
		if (geschlect.equals(""))
			return "U";
		return geschlect;
	}

	public boolean istUniSex() {
		// Compares the raw field, so an empty geschlect returns false here even though
		// getGeschlect reports U.
		if (geschlect.equals("U"))
			return true;
		return false;
	}

	public boolean istMaenlich() {
		// Exact match on M; lower-case m or any other code returns false.
		if (geschlect.equals("M"))
			return true;
		return false;
	}

	public boolean istWeiblich() {
		// Exact match on W; the three ist checks are mutually exclusive, and a code outside M, W
		// and U makes all three return false.
		if (geschlect.equals("W"))
			return true;
		return false;
	}

	/**
	 * @param testIdAndererGeschlecht
	 *            the testIdAndererGeschlecht to set
	 */
	public void setTestIdAndererGeschlecht(int testIdAndererGeschlecht) {
		this.testIdAndererGeschlecht = testIdAndererGeschlecht;
	}

	/**
	 * @return the testIdAndererGeschlecht
	 */
	public int getTestIdAndererGeschlecht() {
		return testIdAndererGeschlecht;
	}

	public void setMultiplikator(double Multiplikator) {
		this.multiplikator = Multiplikator;
	}

	public double getMultiplikator() {
		return multiplikator;
	}

	public void setBegruendung_fuer_testdurchfuehrung_1(
			String begruendung_fuer_testdurchfuehrung_1) {

		this.begruendung_fuer_testdurchfuehrung_1 = begruendung_fuer_testdurchfuehrung_1;
	}

	public String getBegruendung_fuer_testdurchfuehrung_1() {
		return begruendung_fuer_testdurchfuehrung_1;
	}

	public void setBegruendung_fuer_testdurchfuehrung_2(
			String begruendung_fuer_testdurchfuehrung_2) {

		this.begruendung_fuer_testdurchfuehrung_2 = begruendung_fuer_testdurchfuehrung_2;
	}

	public String getBegruendung_fuer_testdurchfuehrung_2() {
		return begruendung_fuer_testdurchfuehrung_2;
	}

	public void setLizenzBeiDalvotix(String lizenzBeiDalvotix) {
		this.lizenzBeiDalvotix = lizenzBeiDalvotix;
	}

	public String getLizenzBeiDalvotix() {
		return lizenzBeiDalvotix;
	}

	public boolean istLizenzBeiDalvotix() {
		// Case-insensitive, so both J and j count as licensed, unlike getFreigabeBol, which
		// accepts only upper-case J.
		if (lizenzBeiDalvotix.equalsIgnoreCase("J"))
			return true;
		return false;
	}

	public void setLizenzBeiAnderenVerlag(String lizenzBeiAnderenVerlag) {
		this.lizenzBeiAnderenVerlag = lizenzBeiAnderenVerlag;
	}

	public String getLizenzBeiAnderenVerlag() {
		return lizenzBeiAnderenVerlag;
	}

	public void setTestForm(String testForm) {
		this.testForm = testForm;
	}

	public String getTestForm() {
		return testForm;
	}

} // end of class AmbOS_FB_Beschreibung
// end of AmbOS_FB_Beschreibung.java
