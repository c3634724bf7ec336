/*
 * Holds one appointment row of ZPT_RAUM_TERMIN and writes it to the database. getCreateCmdPG
 * yields the table definition, and executeInsertCmd and executeUpdateCmd bind every field by
 * position into prepared statements. delteTermin first calls downBelegung on the linked
 * AmbOS_Sonderterminplan and then deletes the row by id. The lookup methods turn the stored
 * numbers into related objects, either through session caches and the static smallTableDict or
 * through fresh AmbOS_DataSource queries that take the first returned row or give null.
 * Appointments form chains in which a follow-up row stores the preceding row's id in
 * ATTACHED_TERMIN_ID, and getAlleAttachedTermine walks that chain.
 */
package brilario;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_PreparedStatementLogable;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class AmbOS_Raum_Termin {

	public static final String tableName = "ZPT_RAUM_TERMIN";
	public static final String sequencName = "ZPT_TERMIN_SEQ";

	private String createTable = "CREATE TABLE ZPT_RAUM_TERMIN(";
	/**
	 * Primary key; no method here assigns it, so it must be set before executeInsertCmd, and both
	 * update and delete select the row by it.
	 */
	private long id = 0L;
	/**
	 * Used by getZeit as an index into one of the session's hour vectors, so it must lie within
	 * that vector's size.
	 */
	private int stunde = 0;
	private int tag = 0;
	/**
	 * Room number; getZeit reads from stundenVecDiagnostik instead of stundenVecET when this is
	 * negative.
	 */
	private int raum = 0;
	private int dienstleister = 0;
	private long klientNr = 0L;
	private long sitzungsNr = 0L;
	private String inserCmd = "";
	private String deleteCmd = "";
	private String updateCmd = "";
	private Date termin_date;
	/**
	 * Id of the ZPT_SONDERTERMINPLAN row used by getSonderTerminAngebot; left at 0, the lookup
	 * queries ID=0.
	 */
	private int idForSonderTermin = 0;
	private int ist_Vorbereitet = 0;
	private int gruppenNr = 0;
	private long attachedTerminId = 0; // Dran terminierte automatisch
	/**
	 * Stored in a VARCHAR(64) column, so a longer text makes insert or update fail and return
	 * false.
	 */
	private String freieKommentar = "";
	private String sizungsTypKat1 = ""; // Hier die Sitzungstyp Kategorie 1 als String

	public static final String DROPCMD = "DROP TABLE ZPT_RAUM_TERMIN CASCADE";

	private int dauer;

	public AmbOS_Raum_Termin() {
	}

	/**
	 * The column list must stay in step with the insert and update statements, which bind every
	 * column here except FREIE_KOMMENTARE1.
	 */
	public String getCreateCmdPG() {

		String cmd;
		cmd = createTable + "ID NUMERIC NOT NULL,"
				+ "STUNDE INTEGER,"
				+ "TAG_ID INTEGER,"
				+ "RAUM_ID INTEGER,"
				+ "DIENSTL_ID INTEGER,"
				+ "KLIENT_NR NUMERIC,"
				+ "SITZUNGS_NR NUMERIC,"
				+ "DAUER INTEGER,"
				+ "TERMIN_DATE TIMESTAMP,"
				+ "ID_FOR_SONDERTERMIN INTEGER,"
				+ "IST_VORBEREITET INTEGER,"
				+ "GRUPPEN_NR INTEGER,"
				+ "ATTACHED_TERMIN_ID NUMERIC,"
				+ "FREIE_KOMMENTARE VARCHAR(64),"
				+ "SITZUNGYTYP_KAT1 VARCHAR(64),"
				+ "FREIE_KOMMENTARE1 VARCHAR(64),"
				+ "CONSTRAINT ZPT_RAUM_TERMIN_PK PRIMARY KEY(ID))";
		return cmd;

	}

	/**
	 * Opens a connection if the session has none, inserts all fields, then hands the connection
	 * back with closeConn. On SQLException the message is printed and stored with setFehler, and
	 * false is returned.
	 */
	public boolean executeInsertCmd(AmbOS_Session session) {

		try {
			if (session.getDbConnection() == null) {
				session.createConnection();
			}

			// ID is listed last, so parameter 15 receives id; every setter index below follows
			// this column order, for example DAUER is eighth and gets parameter 8.
			String spalten = "STUNDE,TAG_ID,RAUM_ID,DIENSTL_ID,KLIENT_NR,SITZUNGS_NR,ID_FOR_SONDERTERMIN, DAUER,TERMIN_DATE,IST_VORBEREITET,GRUPPEN_NR,ATTACHED_TERMIN_ID,FREIE_KOMMENTARE,SITZUNGYTYP_KAT1,ID";
			String inserCmd = "INSERT INTO ZPT_RAUM_TERMIN(" + spalten + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			PreparedStatement pstmt = session.getDbConnection().prepareStatement(inserCmd);
			pstmt.setInt(1, stunde);
			pstmt.setInt(2, tag);
			pstmt.setInt(3, raum);
			pstmt.setInt(4, dienstleister);
			pstmt.setLong(5, klientNr);
			pstmt.setLong(6, sitzungsNr);
			pstmt.setInt(7, this.idForSonderTermin);

			pstmt.setInt(8, dauer);
			// termin_date is turned into a SQL timestamp by TherOS_Format before binding.
			pstmt.setTimestamp(9, TherOS_Format.changeJavaDate2SqlTimestamp(this.termin_date));

			pstmt.setInt(10, ist_Vorbereitet);
			pstmt.setInt(11, gruppenNr);
			pstmt.setLong(12, attachedTerminId);
			pstmt.setString(13, freieKommentar);
			pstmt.setString(14, sizungsTypKat1);

			pstmt.setLong(15, id);
			pstmt.execute();
			pstmt.close();

			// Runs only after the statement has succeeded; an exception skips it.
			session.closeConn(this.getClass().getName());
			return true;
		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
			session.setFehler(ex.getMessage());
			return false;
		}

	}

	/**
	 * Binds the same fourteen values as the insert and uses id as the WHERE parameter 15. Unlike
	 * the insert it does not call closeConn, and the connection is created before the try block.
	 */
	public boolean executeUpdateCmd(AmbOS_Session session) {
		if (session.getDbConnection() == null) {
			session.createConnection();
		}

		String updateCmd;
		try {

			updateCmd = "UPDATE ZPT_RAUM_TERMIN SET STUNDE=?,TAG_ID=?,RAUM_ID=?,"
					+ "DIENSTL_ID=?,KLIENT_NR=?,SITZUNGS_NR=?,ID_FOR_SONDERTERMIN=?, "
					+ "DAUER=?,TERMIN_DATE=?,IST_VORBEREITET=?,GRUPPEN_NR=?,ATTACHED_TERMIN_ID=?,FREIE_KOMMENTARE=?,SITZUNGYTYP_KAT1=? WHERE ID=?";
			TherOS_PreparedStatementLogable pstmt =new TherOS_PreparedStatementLogable( session.getDbConnection(), updateCmd);

			pstmt.setInt(1, stunde);
			pstmt.setInt(2, tag);
			pstmt.setInt(3, raum);
			pstmt.setInt(4, dienstleister);
			pstmt.setLong(5, klientNr);
			pstmt.setLong(6, sitzungsNr);
			pstmt.setInt(7, this.idForSonderTermin);
			pstmt.setInt(8, dauer);
			pstmt.setTimestamp(9, TherOS_Format.changeJavaDate2SqlTimestamp(this.termin_date));

			pstmt.setInt(10, ist_Vorbereitet);
			pstmt.setInt(11, gruppenNr);
			pstmt.setLong(12, attachedTerminId);
			pstmt.setString(13, freieKommentar);
			pstmt.setString(14, sizungsTypKat1);

			pstmt.setLong(15, id);
			pstmt.execute();
			pstmt.close();
			return true;
		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
			session.setFehler(ex.getMessage());
			return false;
		}

	}

	/**
	 * Looks up the AmbOS_Sonderterminplan through idForSonderTermin and calls downBelegung on it,
	 * if one exists, before deleting this row. It returns true without inspecting the outcome of
	 * executeCommand.
	 */
	public boolean delteTermin(AmbOS_Session session) {

		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		AmbOS_Sonderterminplan sonderTerminAngebot = this.getSonderTerminAngebot(session);
		if (sonderTerminAngebot != null) {
			sonderTerminAngebot.downBelegung(session);
		}
		ds.executeCommand(this.getDeleteCmd(), session);
		return true;

	}

	public String getDeleteCmd() {

		// Builds the statement with id as a literal and also stores it in the deleteCmd field.
		deleteCmd = "DELETE FROM ZPT_RAUM_TERMIN " + "WHERE ID=" + id;
		return deleteCmd;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return this.id;
	}

	public void setStunde(int stunde) {
		this.stunde = stunde;
	}

	public int getStunde() {
		return this.stunde;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return this.tag;
	}

	public void setRaumNr(int raum) {
		this.raum = raum;
	}

	public String getRaumName(AmbOS_Session session) {
		// Resolved through the static smallTableDict; the session argument is not used here.
		return AmbOS_Session.smallTableDict.getTherapieRaumName(new Integer(this.raum));
	}

	public int getRaumNr() {
		return this.raum;
	}

	public void setDienstleister(int dienstleister) {
		this.dienstleister = dienstleister;
	}

	public int getDienstleister() {
		return this.dienstleister;
	}

	public void setKlientNr(long klientNr) {
		this.klientNr = klientNr;
	}

	public long getKlientNr() {
		return this.klientNr;
	}

	public void setSitzungsNr(long sitzungsNr) {
		this.sitzungsNr = sitzungsNr;
	}

	public long getSitzungsNr() {
		return this.sitzungsNr;
	}

	public void setDauer(int dauer) {

		this.dauer = dauer;
	}

	public int getDauer() {

		return this.dauer;

	}

	/**
	 * Queries ZPT_SONDERTERMINPLAN by idForSonderTermin and returns the first row, or null when
	 * the result is empty or null.
	 */
	public AmbOS_Sonderterminplan getSonderTerminAngebot(AmbOS_Session session) {
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN", "*",
				"ID=" + this.idForSonderTermin, "");
		Vector raumVector = myDataSource.getObjectArray();

		if (raumVector != null && raumVector.size() > 0) {
			AmbOS_Sonderterminplan sonderTermni = (AmbOS_Sonderterminplan) raumVector.elementAt(0);
			return sonderTermni;
		} else {
			return null;
		}

	}

	public AmbOS_Th_Raum getRaum(AmbOS_Session session) {

		return session.getRaumUeberNr(this.raum);

	}

	public AmbOS_Patient getPatient(AmbOS_Session session) {

		return session.getPatientUeberNrVomSpeicher(this.klientNr);

	}

	public AmbOS_Dienstleister getTherapeut(AmbOS_Session session) {

		return AmbOS_Session.smallTableDict.getDienstleisterMitNr(this.dienstleister);

	}

	/**
	 * Reloads the session row from SITZUNGEN by sitzungsNr on every call; it returns null if
	 * nothing matches.
	 */
	public AmbOS_Sitzung getSitzung(AmbOS_Session session) {

		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "SITZUNGEN", "*",
				"SITZUNGS_NR=" + this.sitzungsNr, "");
		Vector sitzungemVec = myDataSource.getObjectArray();
		if (sitzungemVec != null && sitzungemVec.size() > 0) {

			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungemVec.elementAt(0);
			return sitzung;
		}
		return null;

	}

	/**
	 * Issues the same query as getSitzung and returns the name of that session's type, or an empty
	 * string when no session row exists.
	 */
	public String getSitzungsTypName(AmbOS_Session session) {

		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "SITZUNGEN", "*",
				"SITZUNGS_NR=" + this.sitzungsNr, "");
		Vector sitzungemVec = myDataSource.getObjectArray();
		if (sitzungemVec != null && sitzungemVec.size() > 0) {

			return ((AmbOS_Sitzung) sitzungemVec.elementAt(0)).getSitzungsTyp(session).getName();

		} else {
			return "";
		}

	}

	public void setTermin_date(Date termin_date) {
		this.termin_date = termin_date;
	}

	public Date getTermin_date() {
		return this.termin_date;
	}

	public void setIdForSonderTermin(int idForSonderTermin) {
		this.idForSonderTermin = idForSonderTermin;
	}

	public int getIdForSonderTermin() {
		return this.idForSonderTermin;
	}

	public void setIst_Vorbereitet(int ist_Vorbereitet) {
		this.ist_Vorbereitet = ist_Vorbereitet;
	}

	public int getIst_Vorbereitet() {
		return this.ist_Vorbereitet;
	}

	/**
	 * Only the stored value 1 counts as prepared; 0, 2 or -1 all give false.
	 */
	public boolean ist_Vorbereitet() {

		if (this.ist_Vorbereitet == 1) {
			return true;
		} else {
			return false;
		}

	}

	public AmbOS_Tag_Monat getTagMonat(AmbOS_Session session) {
		AmbOS_Tag_Monat tagmonat = null;
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", "ID=" + this.tag, "");
		Vector tagMonatVec = myDataSource.getObjectArray();
		if (tagMonatVec != null && tagMonatVec.size() > 0) {

			tagmonat = (AmbOS_Tag_Monat) tagMonatVec.elementAt(0);

		}
		return tagmonat;
	}

	public void setGruppenNr(int gruppenNr) {
		this.gruppenNr = gruppenNr;
	}

	public int getGruppenNr() {
		return this.gruppenNr;
	}

	/**
	 * Any nonzero gruppenNr, negatives included, marks a group appointment.
	 */
	public boolean istGruppenTermin() {

		if (this.gruppenNr != 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setAttachedTerminId(long attachedTerminId) {
		this.attachedTerminId = attachedTerminId;
	}

	public long getAttachedTerminId() {
		return this.attachedTerminId;
	}

	// Gibt den Termin (nur einen) aus, der dran haengt
	public AmbOS_Raum_Termin getAttachedTermin(AmbOS_Session session) {
		// Searches for the row whose ATTACHED_TERMIN_ID equals this id, which is the follow-up,
		// not the row named by this object's own attachedTerminId. With several matches only the
		// first returned row is used.
		AmbOS_Raum_Termin attachedTermin = null;
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*",
				"ATTACHED_TERMIN_ID=" + this.id, "");
		Vector v = myDataSource.getObjectArray();
		if (v != null && v.size() > 0) {
			attachedTermin = (AmbOS_Raum_Termin) v.elementAt(0);
		}

		return attachedTermin;
	}

	// Gibt den gesamten Block aus
	public Vector getAlleAttachedTermine(AmbOS_Session session) {
		// The block starts with this appointment; for example, rows A, then B attached to A, then
		// C attached to B give [A, B, C].
		Vector v = new Vector();
		v.add(this);
		AmbOS_Raum_Termin attachedTermin = this.getAttachedTermin(session);
		if (attachedTermin != null) {
			v.add(attachedTermin);
		}

		// Each pass issues one query and stops when a row has no follow-up.
		while (attachedTermin != null) {
			attachedTermin = attachedTermin.getAttachedTermin(session);
			if (attachedTermin != null) {
				v.add(attachedTermin);
			}

		}

		return v;
	}

	public void setFreieKommentar(String freieKommentar) {

		this.freieKommentar = freieKommentar;
	}

	public String getFreieKommentar() {

		return this.freieKommentar;

	}

	public String getZeit(AmbOS_Session session) {

		AmbOS_Stunde stundeOb = null;
		// A negative room picks the diagnostics hour table; for example, raum 3 and stunde 2 read
		// element 2 of stundenVecET.
		if (this.raum >= 0) {
			stundeOb = (AmbOS_Stunde) session.stundenVecET.elementAt(stunde);
		} else { // Diagnostik
			stundeOb = (AmbOS_Stunde) session.stundenVecDiagnostik.elementAt(stunde);
		}

		if (stundeOb != null) {

			return stundeOb.getStunde();
		} else {
			return "";
		}

	}

	// Nur String-Wert: sitzungsTypKat1
	public void setSizungsTypKat1(String sizungsTypKat1) {
		this.sizungsTypKat1 = sizungsTypKat1;
	}

	public String getSizungsTypKat1() {
		return this.sizungsTypKat1;
	}

	// Liefert die erste passende Dienstleister-Raumreservierung zu diesem Termin
	public AmbOS_Dienstl_Raum_Reservierung diRaumReservierung(AmbOS_Session session) {

		AmbOS_Dienstl_Raum_Reservierung reservierung = null;

		// Matches hour, room, date and provider together; the date is formatted by TherOS_Format
		// for the query.
		String sql = "STUNDE=" + this.stunde + "  AND RAUM_ID=" + this.raum + " AND RESERVIERUNGSDATUM="
				+ TherOS_Format.dateTostringToYYYYMMDDForDB(this.termin_date) + " AND DIENSTL_ID=" + this.dienstleister;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIENSTL_RAUM_RESERVIERUNG", "*", sql,
				"ORDER BY ID");

		Vector vec = ds.getObjectArray();
		if (vec.size() > 0) {
			reservierung = (AmbOS_Dienstl_Raum_Reservierung) vec.elementAt(0);
		}
		return reservierung;
	}

}
