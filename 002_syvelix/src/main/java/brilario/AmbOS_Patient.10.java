package brilario;

import GaltaLio.TherOS_Format;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class AmbOS_Patient {
	private long patient_nr = 0L;

	/** Idnummer des zustaendigen bzw. hauptbearbeitenden Therapeuten */
	private int therapeut_nr = 0;

	/** sind Du postkarten verschickt worden **/
	private String duPost = "N";

	/** sind Du schluss verschickt worden **/
	private String duSchluss = "N";

	/** Ablaufplan vorhanden **/
	private String ablaufplanVorhanden = "N";

	/** Krankenkasse_nummer **/
	private int kkasse_nr = 0;

	/** Vertraulich **/
	private String vertraulich = "";

	/** update string String init **/
	private String updateString = "UPDATE KLIENT SET ";

	/** die interne Chiffre vom Klient **/
	private String interneChiffere = "";

	/** Mitglieds_nummer **/
	private String mitglieds_nr = "";

	/** Haus arzt Brief datum **/
	private Date hausARZBeriefDatum = null;

	/** Erst Kontakt Datum **/
	private Date erstKontaktDatum = null;

	/** Vector mit allen Bewilligungen **/
	private Vector bewilligungenVec = new Vector();

	/** Vector mit Kostenscheinen **/
	private Vector scheinVec = new Vector();

	/** Akuteller Behandlers nummer in IV **/
	private String aktuellerBehandNrInIV = "";

	/** Hier werden als Vector alle zukuenftigen Sitzungen zwischengespeichert **/
	private Vector ablaufplan = new Vector();

	/**
	 * Hiermit wird geprueft, ob der Patient einen GASs hat
	 *
	 * @param session
	 * @return
	 */
	public boolean checkGAS(AmbOS_Session session) {
		// True as soon as any diagnostic session has a test with GAS_PT_FB_NR or GAS_TH_FB_NR in
		// its test plan. Sessions are searched in order of SITZUNGS_DATUM.
		Vector ablaufPlan = getDiagnostikTermine(session);
		for (int i = 0; i < ablaufPlan.size(); i++) {
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) ablaufPlan.elementAt(i);
			Vector testSitzSessionVec = sitzung.getTestplan();
			for (int j = 0; j < testSitzSessionVec.size(); j++) {
				AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession) testSitzSessionVec
						.elementAt(j);
				if (sitzTestsession.getTestId() == AmbOS_Session.GAS_PT_FB_NR
						|| sitzTestsession.getTestId() == AmbOS_Session.GAS_TH_FB_NR)
					return true;
			}
		}
		return false;
	}

	/**
	 * Diese Methode gibt alle Diagnostik Termine zurueck
	 *
	 * @param session
	 * @return
	 */
	public Vector getDiagnostikTermine(AmbOS_Session session) {
		// Hier sucht man, welche Sitzungstyp von Kategorie 2 DU ist
		AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT2", "*",
				"NAME='DU'", "order by ID");
		Vector tmpVec = dataSource.getObjectArray();
		// Only the first category-2 type named DU by ID is used. If there is none, an empty vector
		// is returned and checkGAS yields false.
		if (tmpVec.size() > 0) {
			// es gibt einen Sitzungstyp von Kategorie 2 DU
			AmbOS_Sitzungstypen_Kat2 sitzKat2 = (AmbOS_Sitzungstypen_Kat2) tmpVec
					.elementAt(0);
			// Jez noch suchen welche Sitzungstypen von dieser Kategorie
			AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,
					"SITZUNGSTYPEN", "*", "KATEGORIE_NR=" + sitzKat2.getId(),
					"order by SITZUNGSTYPEN_NR");
			Vector sitzungstypenVector = dataSource1.getObjectArray();
			// Jez noch suchen welche Sitzungen fuer diesen Patient
			String sqlWhere = initWhereCmd() + " AND SITZUNGSTYPEN_NR IN(";
			// Builds the type numbers as a comma-separated list, for example types 4, 7 and 9 give
			// "IN(4,7,9)".
			for (int i = 0; i < sitzungstypenVector.size(); i++) {
				AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzungstypenVector
						.elementAt(i);
				sqlWhere += sitzTyp.getSitzTypNr();
				if (i < sitzungstypenVector.size() - 1)
					sqlWhere += ",";
			}
			sqlWhere += ")";
			AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
					"ORDER BY SITZUNGS_DATUM");
			Vector ablaufplan = myDataSource.getObjectArray();
			return ablaufplan;
		}
		return new Vector();

	}

	/**
	 * Setzen von Krankenkasse nummer
	 *
	 * @param kkasse_nr
	 */
	public void setKkasse_nr(int kkasse_nr) {
		this.kkasse_nr = kkasse_nr;
	}

	/**
	 * Kranken kasse Nummer zurueck geben
	 *
	 * @return
	 */
	public int getKkasse_nr() {
		return kkasse_nr;
	}

	/**
	 * Speicherung von KRanken kassen ID
	 *
	 * @param session
	 */
	public void speichereKassenNr(AmbOS_Session session) {
		AmbOS_Krankenkasse kkasse = getKassenObjekt(session);
		// Writes nothing if no health insurance object is found. Note that the ID of the found
		// object is stored, not the kkasse_nr field.
		if (kkasse != null) {
			updateString = "UPDATE KLIENT SET KKASSE_NR=" + kkasse.getID().intValue() + " WHERE KLIENT_NR="
					+ patient_nr;
			session.ds.executeCommand(updateString, session);
		}
	}

	/**
	 * akuteller Behandler in IV speichern
	 *
	 * @param session
	 */
	public void speichereaktuellerBehandNr(AmbOS_Session session) {
		// Hochkommas verdoppeln, damit der Wert das SQL nicht aufbricht
		String behandNr = aktuellerBehandNrInIV == null ? null : aktuellerBehandNrInIV.replace("'", "''");
		updateString = "UPDATE KLIENT SET AKTUELLER_BEHANDLER_IN_IV='" + behandNr + "' WHERE KLIENT_NR="
				+ patient_nr;
		session.ds.executeCommand(updateString, session);
	}	

	/**
	 * Hier wird eine interne Chiffre von dem Patienten erstellt und gespeichert
	 * 
	 * @param session
	 */
	public void speichereInterneChffereId(AmbOS_Session session) {
		// The cipher is newly created and saved on every call. The interneChiffere field is not
		// updated here, unlike in speicherInterneChiffre.
		String siffereId = createInternChiffreId();
		// Hochkommas verdoppeln, damit der Wert das SQL nicht aufbricht
		String siffereIdSql = siffereId == null ? null : siffereId.replace("'", "''");
		updateString = "UPDATE KLIENT SET SCHIFFERE_NAME='" + siffereIdSql + "' WHERE KLIENT_NR=" + patient_nr;
		session.ds.executeCommand(updateString, session);
	}	
	
	
	
	/**
	 * Diagnosen aus Quartal laden
	 */
	public Vector getQuartalsDiagnosenVec(AmbOS_Session session, String quartalInput) {
		Vector diagnoseVec = new Vector();
		String sqlWhere = "KLIENT_NR=" + patient_nr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
		Vector vec = ds.getObjectArray();
		for (int i = 0; i < vec.size(); i++) {
			AmbOS_Patient_Diagnose d = (AmbOS_Patient_Diagnose) vec.elementAt(i);
			AmbOS_Sitzung s = d.getSitzung(session);
			// Keeps only diagnoses whose session date lies in the given quarter. Here getSitzung
			// is not checked for null, unlike in getHauptDiagnosenVec.
			if (TherOS_Format.liegtDatumInQuartal(s.getDatum(), quartalInput))
				diagnoseVec.add(d);
		}
		return diagnoseVec;
	}

	/**
	 * Es werden alle Diagnosen fuer einen Patienten zurueckgegeben. Wenn es
	 * keine Diagnosen mit Testbatterie-IDs in den Antworten gibt, werden die
	 * Diagnosen geloescht
	 * 
	 * @param session
	 * @return
	 */
	public Vector getAlleDiagnosenVec(AmbOS_Session session) {
		// Reading this list has a side effect: every DSM diagnosis without answers for DSM_FB_NR
		// and every ICD diagnosis without answers for ICD_FB_NR is deleted in the database.
		// Calling it repeatedly is harmless, but it is not a pure query.
		String sqlWhere = "KLIENT_NR=" + patient_nr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
		Vector diagnoseVec = ds.getObjectArray();
		for (int i = 0; i < diagnoseVec.size(); i++) {
			AmbOS_Patient_Diagnose d = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
			AmbOS_Sitzung s = d.getSitzung(session);
			if (d.istDSM()) // D S M
			{
				if (s.getAnswerVecForTest(session, AmbOS_Session.DSM_FB_NR).size() == 0) {
					// Wenn es keine Diagnosen mit Testbatterie-IDs in den
					// Antworten gibt,
					// werden die Diagnosen geloescht
					session.ds.executeCommand(d.getDeleteCmd(), session);
					diagnoseVec.remove(d);
					// Step back one index after removing the element, because Vector.remove shifts
					// the later elements left and the next one would otherwise be skipped. After
					// the loop the returned vector holds only the diagnoses that survived, and the
					// deleted rows are already gone from the database.
					i--;
				}
			} else // I C D
			{
				if (s.getAnswerVecForTest(session, AmbOS_Session.ICD_FB_NR).size() == 0) {
					// Wenn es keine Diagnosen mit Testbatterie-IDs in den
					// Antworten gibt,
					// werden die Diagnosen geloescht
					session.ds.executeCommand(d.getDeleteCmd(), session);
					diagnoseVec.remove(d);
					// Same index correction as in the DSM branch. Without it, two consecutive ICD
					// diagnoses without answers would leave the second one undeleted.
					i--;
				}
			}

		}
		return diagnoseVec;
	}

	/**
	 * Es werden alle Diagnosen fuer einen Patienten von der letzten Sitzung
	 * zurueckgegeben.
	 */
	private Vector getDiagnosenVonLetztenSitzungVec(AmbOS_Session session) {
		Date letzteDatum = TherOS_Format.stringToDateToDDMMYYYY("01.01.2000");
		// The session number stays 0 if no diagnosis has a session dated on or after 01.01.2000.
		// In that case only diagnoses whose session number equals 0 are returned.
		double sitzungsNr = 0;
		Vector letzteDaignosen = new Vector();
		String sqlWhere = "KLIENT_NR=" + patient_nr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
		Vector diagnoseVec = ds.getObjectArray();
		for (int i = 0; i < diagnoseVec.size(); i++) {
			AmbOS_Patient_Diagnose diag = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
			AmbOS_Sitzung sitzung = diag.getSitzung(session);
			// Uses >= so that with equal dates the later entry in SITZUNGS_NR order wins. The
			// result is one session with the newest date, and its diagnoses are collected in the
			// second loop.
			if (sitzung!=null && sitzung.getDatum().compareTo(letzteDatum) >= 0) {
				letzteDatum = sitzung.getDatum();
				sitzungsNr = sitzung.getSitzungs_nr();
			}
		}
		// nun diagnosen mit sitzungsnr
		for (int i = 0; i < diagnoseVec.size(); i++) {
			AmbOS_Patient_Diagnose diag = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
			if (diag.getSitzungsNr() == sitzungsNr)
				letzteDaignosen.add(diag);
		}
		return letzteDaignosen;
	}

	/**
	 * Es werden alle Diagnosen fuer gegeben Sitzungen zurueckgegeben.
	 */
	public Vector getDiagnoseVonSitzungVec(AmbOS_Session session, Vector sitzungen) {
		String sitzungNrStr = "";
		AmbOS_Sitzung sitzung = null;
		for (int i = 0; i < sitzungen.size(); i++) {
			sitzung = (AmbOS_Sitzung) sitzungen.elementAt(i);
			if (sitzungNrStr.length() > 0) {
				sitzungNrStr += ",";
			}
			sitzungNrStr += sitzung.getSitzungs_nr();
		}
		// With an empty session vector this becomes "()", so the IN clause has no values. The same
		// holds in getDiagnostikTermine when no session type is found for the category.
		sitzungNrStr = "(" + sitzungNrStr + ")";
		String sqlWhere = "KLIENT_NR=" + patient_nr + " AND SITZUNGS_NR IN " + sitzungNrStr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY DIAGNOSE");
		Vector diagnoseVec = ds.getObjectArray();
		return diagnoseVec;

	}

	/**
	 * Diagnose von einem Bearbeiter bzw. Therapeut zurueck geben
	 */
	public Vector getDiagnosenVecBezBearb(AmbOS_Session session, int bearb) {
		String sqlWhere = "KLIENT_NR=" + patient_nr + " AND ROLLE=" + bearb;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
		Vector diagnoseVec = ds.getObjectArray();
		return diagnoseVec;
	}

	/**
	 * Alle Diagnose des Patienten loeschen
	 * 
	 * @param
	 * @return
	 */
	public boolean getDeleteDiagnosen(AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		// Deletes all diagnoses of the patient without any condition. The return value is the
		// result of executeCommand.
		String sqlWhere = "DELETE FROM ZPT_DIAGNOSE WHERE KLIENT_NR="+patient_nr;
		return ds.executeCommand(sqlWhere, session);
	}

	/**
	 * Die Hauptdiagnosen des Patienten zurueckgeben
	 */
	public Vector getHauptDiagnosenVec(AmbOS_Session session) {
		Vector haupDiagnosenVec = new Vector();
		Vector diagnoseVec = getAlleDiagnosenVec(session);
		// Hier nur Hauptdiagnose holen
		for (int i = 0; i < diagnoseVec.size(); i++) {
			AmbOS_Patient_Diagnose diagnoseObjekt = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
			AmbOS_Sitzung sitzung = diagnoseObjekt.getSitzung(session);
			// Diagnoses without a session are skipped, and only Art 1 counts as a main diagnosis.
			// The list comes from getAlleDiagnosenVec and therefore also triggers its deletions.
			if (sitzung != null) {
				if (diagnoseObjekt.getArt() == 1) { // Hauptdiagnose
					haupDiagnosenVec.add(diagnoseObjekt);
				}
			}
		}
		return haupDiagnosenVec;
	}

	/**
	 * Hoechstens zwei verschiedene Hauptdiagnosen des Patienten als ICD-Text
	 */
	public Vector getHauptDiagnosenVecAlsICDText(AmbOS_Session session) {
		Vector diagnoseVec = getHauptDiagnosenVec(session);
		Vector iCDdiagnoseVec = new Vector();
		// Hier nur Hauptdiagnose holen
		for (int i = 0; i < diagnoseVec.size(); i++) {
			AmbOS_Patient_Diagnose diagnoseObjekt = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
			String diagnose = diagnoseObjekt.getIcdText(session);
			if (iCDdiagnoseVec.contains(diagnose) == false)
				iCDdiagnoseVec.add(diagnose);
			// Stops after two distinct texts. Duplicates are skipped via contains, so three main
			// diagnoses with the texts A, A, B return [A, B].
			if (iCDdiagnoseVec.size()==2) break;
		}
		return iCDdiagnoseVec;
	}

	/**
	 * Hoechstens zwei verschiedene Hauptdiagnosen des Patienten als Text
	 */
	public Vector getHauptDiagnosenVecAlsText(AmbOS_Session session) {
		Vector diagnoseVec = getHauptDiagnosenVec(session);
		Vector iCDdiagnoseVec = new Vector();
		// Hier nur Hauptdiagnose holen
		for (int i = 0; i < diagnoseVec.size(); i++) {
			AmbOS_Patient_Diagnose diagnoseObjekt = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
			String diagnose = diagnoseObjekt.getDiagnoseText(session);
			if (iCDdiagnoseVec.contains(diagnose) == false)
				iCDdiagnoseVec.add(diagnose);
			// Same limit of two distinct entries as in the ICD variant, applied here to the
			// diagnosis text.
			if (iCDdiagnoseVec.size()==2) break;
		}
		return iCDdiagnoseVec;
	}
	
	/**
	 * schreibe  interne Chiffere
	 * 
	 * @param  schiffere_name 
	 */
	public void setInterneChiffre(String schiffere_name) {
		this.interneChiffere = schiffere_name;
	}

	/**
	 * rufe interne Chiffre zurueck
	 * 
	 * @return String interneChiffere
	 */
	public String getInterChiffre() {
		return this.interneChiffere;
	}

	/**
	 * schreibe Mitglieds_nummer
	 * 
	 * @param mitglieds_nr
	 */
	public void setMitglieds_nr(String mitglieds_nr) {
		this.mitglieds_nr = mitglieds_nr;
	}

	/**
	 * rufe Mitglieds_nummer
	 * 
	 * @return String mitglieds_nr
	 */
	public String getMitglieds_nr() {
		return this.mitglieds_nr;
	}

	/**
	 * Setze Haus arzt brief
	 * 
	 * @param hausARZBerief
	 */
	public void setHausARZBeriefDatum(Date hausARZBerief) {
		this.hausARZBeriefDatum = hausARZBerief;
	}

	/**
	 * Haus arzt brief Datum zurueckgeben
	 * 
	 * @return
	 */
	public Date getHausARZBeriefDatum() {
		return this.hausARZBeriefDatum;
	}

	/**
	 * speichere Haus Arzt Datum
	 * 
	 * @param session
	 */
	public boolean speicherHausARZDatum(AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		// The date is formatted for the database by TherOS_Format. The WHERE clause is appended
		// only afterwards, so the update string must be complete before executeCommand.
		updateString = "UPDATE KLIENT SET HAUS_ARZ_BRIEF_DATE=" + TherOS_Format.dateTostringToYYYYMMDDForDB(hausARZBeriefDatum);
		updateString+=" WHERE KLIENT_NR="+ patient_nr;
		return ds.executeCommand(updateString, session);
	}

	/**
	 * fuer ein Jahr, Haus Arzt Brief erstellt oder nicht zurueckgeben
	 */
	public boolean istHausARZBeriefErstelltImJahr(int year) {
		// Without a date there is no letter in any year. Otherwise only the calendar year of the
		// default time zone is compared.
		if (this.hausARZBeriefDatum == null)
			return false;
		Calendar hausARZBeriefcal = Calendar.getInstance();
		hausARZBeriefcal.setTime(hausARZBeriefDatum);
		int jahr = hausARZBeriefcal.get(Calendar.YEAR);
		if (jahr == year)
			return true;
		return false;
	}

	/**
	 * setze ob der Ablaufplan fuer diesen vorhanden ist
	 * 
	 * @param ablaufplanVorhanden
	 */
	public void setAblaufplanVorhanden(String ablaufplanVorhanden) {
		this.ablaufplanVorhanden = ablaufplanVorhanden;
	}

	/**
	 * Abfragen ob Ablaufplan vom Patient vorhanden ist
	 * 
	 * @return
	 */
	public String getAblaufplanVorhanden() {
		return this.ablaufplanVorhanden;
	}

	/**
	 * hier wird duPost gesetzt
	 * 
	 * @param duPost
	 */
	public void setDuPost(String duPost) {
		this.duPost = duPost;
	}

	/**
	 * hier wird duPost gesetzt und gespeichert
	 * 
	 * @param session
	 */
	public boolean speicherDuPost(AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		// Sets the field before the database write, so the object shows "J" even if executeCommand
		// returns false.
		setDuPost("J");
		updateString = "UPDATE KLIENT SET DU_POST='J' WHERE KLIENT_NR=" + patient_nr;
		return ds.executeCommand(updateString, session);
	}

	/**
	 * speichere hauptbehandler_nr
	 */
	public boolean speicherTherapeut(AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		updateString = "UPDATE KLIENT SET THERAPEUT_NR=" + therapeut_nr;
		updateString += " WHERE KLIENT_NR=" + patient_nr;
		return ds.executeCommand(updateString, session);
	}

	

	/**
	 * speichere Abaufplan vorhanden
	 */
	public boolean speicherAblaufplanVorhanden(AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		// Always stores 'J', regardless of the ablaufplanVorhanden field, which is not changed
		// here.
		updateString = "UPDATE KLIENT SET ABLAUFPLAN_VORHANDEN='J' ";
		updateString += "  WHERE KLIENT_NR=" + patient_nr;
		return ds.executeCommand(updateString, session);
	}
	
	/**
	 * speichere Interne Schiffre
	 */
	public boolean speicherInterneChiffre(AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		// Hochkommas verdoppeln, damit der Wert das SQL nicht aufbricht
		String chiffreSql = this.interneChiffere == null ? null : this.interneChiffere.replace("'", "''");
		updateString = "UPDATE KLIENT SET SCHIFFERE_NAME='" + chiffreSql + "'";
		updateString += " WHERE KLIENT_NR=" + patient_nr;
		return ds.executeCommand(updateString, session);
	}	

	/**
	 * Du post Zurueck geben
	 * 
	 * @return duPost
	 */
	public String getDuPost() {
		return this.duPost;
	}

	public boolean getDuPostBol() {
		// Only exactly "J" counts as true. A null value in duPost would throw here.
		if (duPost.equals("J"))
			return true;
		else
			return false;
	}

	/**
	 * sind Du schluss gesetzt worden
	 * 
	 * @param duSchluss
	 */
	public void setDuSchluss(String duSchluss) {
		this.duSchluss = duSchluss;
	}

	/**
	 * Du Schluss zurueckgeben
	 * 
	 * @return
	 */
	public String getDuSchluss() {
		return this.duSchluss;
	}

	/**
	 * Du Schluss als boolean
	 * 
	 * @return
	 */
	public boolean getDuSchlussBol() {
		if (duSchluss.equals("J"))
			return true;
		else
			return false;
	}

	/**
	 * Setze ob Patient eintragen ist als vertraulich
	 */
	public void setVertraulich(String vertraulich) {
		this.vertraulich = vertraulich;
	}

	/**
	 * rufe die Vertraulichensbedingung ab
	 */
	public String getVertraulich() {
		return vertraulich;
	}

	/**
	 * rufe die Vertraulichensbedingung ab
	 */
	public boolean istVertraulich() {
		// Only "J" means confidential. The empty default and null from the setter behave
		// differently: the default gives false, null throws.
		return vertraulich.equals("J");
	}

	/**
	 * Therapiegruppre wo der einenzelfall war zurueckgeben
	 */
	public Vector getThGruppren(AmbOS_Session session) {
		Vector grruppenVec = new Vector();
		String sqlWhere = "klient_nr="+this.patient_nr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TH_GR_KLIENT", "*",sqlWhere, "order by GR_NR");
		Vector grVec = ds.getObjectArray();
		for (int i = 0; i < grVec.size(); i++) {
			AmbOS_TherapieGR_Klient grKl = (AmbOS_TherapieGR_Klient) grVec.elementAt(i);
			grruppenVec.add(grKl.getThGruppre(session));
			
		}
		return grruppenVec;
	}
	
	public void setErstKontaktDatum(Date erstKontaktDatum) {
		this.erstKontaktDatum = erstKontaktDatum;
	}

	public Date getErstKontaktDatum() {
		return erstKontaktDatum;
	}

	public void setBewilligungenVec(Vector bewilligungenVec) {
		this.bewilligungenVec = bewilligungenVec;
	}

	public Vector getBewilligungenVec() {
		return bewilligungenVec;
	}

	/**
	 * Vector von Bewilligungen im Quatal eines Datum zurueck geben
	 * @param quartalInput
	 * @return
	 */
	public Vector getQuartalsBewilligungenVec(String quartalInput) {
		Vector<AmbOS_Patient_Bewilligung> quartalBewillVec = new Vector();
		for (int bi = 0; bi < bewilligungenVec.size(); bi++) {
			AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(bi);
			// Approvals are assigned to a quarter by their cost approval date, not by session
			// date.
			if (TherOS_Format.istDatumImQuartal(quartalInput, bewill.getKostenZusageDatum()))
				quartalBewillVec.add(bewill);
		}
		return quartalBewillVec;
	}

	/**
	 * Bewilligungen in Hashtable zusammenfassen
	 * 
	 * @return
	 */
	public Hashtable getBewilligungenDic(AmbOS_Session session) {
		// die Bewilligungen in HashTable zusammenfassen
		Hashtable bewilHash = new Hashtable();
		// Walks the approvals from the last to the first. Approvals with the same ziffer are
		// summed, so for example 25 and 15 sessions under one ziffer give 40. The order does not
		// change the sums.
		for (int i = bewilligungenVec.size() - 1; i > -1; i--) {
			AmbOS_Patient_Bewilligung patBewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
			String ziffer = patBewill.getBewill_ziffer(session);
			Integer bewiStd = new Integer(patBewill.getBewillSitzungAnzahl());
			Integer savedStd = (Integer) bewilHash.get(ziffer);
			if (savedStd != null) {
				bewiStd = new Integer(bewiStd.intValue() + savedStd.intValue());
			}
			bewilHash.put(ziffer, bewiStd);
		}
		return bewilHash;
	}

	/**
	 * Kostenscheine set
	 * 
	 * @param scheinVec
	 */
	public void setScheinVec(Vector scheinVec) {
		this.scheinVec = scheinVec;
	}

	/**
	 * rufe die Kostenscheine aus der Datenbank ab
	 */
	public Vector getScheinVec(AmbOS_Session session) {
		String sqlWhere = "KLIENT_NR=" + this.getPatient_nr();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_KL_SCHEIN_QURTAL", "*", sqlWhere, "ORDER BY SCHEIN_NR");
		// Always overwrites the field with fresh database rows. A vector passed in via
		// setScheinVec is replaced on the next call.
		scheinVec = ds.getObjectArray();
		return scheinVec;
	}	
}
