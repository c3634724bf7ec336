package brilario;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import store.GranteeIdentifier;
import store.ProductIdentifier;

/**
 * AmbOS_Session ist der Vorbereitungscontainer, dieser speichert alle aktuelle Informationen und stellt
 * alle Ressourcen der Anwendungsfaelle(cases) bereit, unter anderem die globalen Einstellungen
 * aus der Datenbank.
 */
public class AmbOS_Session implements GranteeIdentifier, ProductIdentifier {
	
	public static String EXPORT_IMPORT_DIR = "";
	private String exportImport_dir = "";
	private String ABRECHNUNGSPROGRAMM = "";
	private String STANDORTID = "";
	public String SUPERPASSWORT = "";

	public String VIDEO_APP = "";
	private boolean videoSchnittstelleAktiv = false;
	public String TERMIN_RAUM_PLAN_APP = "";
	public String GRUPPEN_THERAPIE_AKTIV = "";
	public String KATAMNESE_AKTIV = "";
	public String AUSBILDUNGS_MODUL_AKTIV = "JA";
	private String THERAPEUTEN_MELDUNGEN = "JA";
	private String THERAPEUTEN_PAT_ZUORDNUNG_SP = "JA";
	private String MANDANTEN_PAT_ZUORDNUNG_SP = "JA";
	private String EXPORT_GRUND_PAUSCHALE = "";
	public static String MAIL_HOST = "";
	public static String SYS_EMAIL = "";
	public static String SYS_EMAIL_USER_NAME = "";
	public static String SYS_EMAIL_USER_PASSWD = "";
	public static String SMTP_Port = "587";
	public static boolean ISDEBUG = true;

	public static int BONUS_MIN = 0;
	public static int DSM_FB_NR = 0;
	public static int ICD_FB_NR = 0;
	public static int GAS_PT_FB_NR = 0;
	public static int GAS_TH_FB_NR = 0;
	public static int MAX_ZEIT_AUF_DVD = 0;
	public static int THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT = 0;
	public static String TH_END_TYPEN = "";

	public static Vector probaTypen = new Vector();
	public static String beginnTypen = "";
	public static String probaTypenStr = "";
	public Vector beginnTypenVec = new Vector();

	public Vector thEndeTypenVec = new Vector();

	public Vector skidTypenVec = new Vector();
	public String skid_Sitzungstypen = "";

	private String verwendungsZweck;

	public Vector abbrechnungsArt = new Vector();

	public Vector therapieZustandSuch = new Vector();

	
	public Vector LeistungsHonorierungArtVec = new Vector();
	public Vector LeistungsAnrechnungArtVec = new Vector();
	public Vector rechnungsTarifVec = new Vector();
	
	public int ET_TAKT = 0;
	public int DIAG_TAKT = 0;

	public int TERMIN_ANZEIGE_UPDATE_MIN = 0;

	public int TH_BEGINN_ZEIT = 0;// Zeit, ab welcher Schichten
									// geplant werden
	public int TH_ENDE_ZEIT = 0;// Ende Zeit, bis welcher Schichten
									// geplant werden

	public int projekteAnzahl = 1;;
	public AmbOS_Projekt standardProjekt = null;;
	
	/**  
	 * Therapie-Ablaufplan-Prototyp-Nr ( comb_id ) aus ZPT_PROJ_COMBINATION
	 */
	public int standardAblaufplanPTNr = 0;
	
	
	/**
	 * The default of 10 stays in place only if parsing stops before this entry.
	 */
	private int therapieFrist = 10;
	
	
	/**
	 * The default of 14 stays in place only if parsing stops before this entry.
	 */
	private int diagnostikFrist = 14;


	/**
	 * The default of 15 stays in place only if parsing stops before this entry.
	 */
	private int leerLaufZeit = 15;
	/**
	 * The default of 3 stays in place only if parsing stops before this entry.
	 */
	private int termineFreiGeschaltetFuer = 3;
	
	
	private int sitzungenInnerHalbTagenEintragen= 0;
	
	

	public AmbOS_DataSource ds = null;

	private boolean gleicheLeistungskatalogFuerAlleKohorten = false;
	private boolean BearbeitungVonSitzungenDesLetztenQuartalsErlaubt = false;
	private boolean grafikAusdruckMitKlarTextName = true;
	private int maximaleTerminBuchungsZeitInMin = 0;

	public String rechnungsWaehrung = "Euro";
	
	
	public Vector gebOrdnungVec = new Vector();

	
	public boolean generateFallID = false;
	public boolean privateRechnungen = false;
	private boolean istBasisEinstellGelesen = false;

	public boolean therapeutDarfTestInTestplanEinfuegen = false;
	public boolean therapeutDarfTestInTestplanAendern = false;
	public boolean therapeutDarfSupervisionsSitzungEntragen = true;
	public boolean therapeutDarfSitzungenEinfuegen = true; 
	public boolean nachrichtWennSupSitzungUeberSpr = false;
	public boolean einrichtungVonSupervisionsgruppenDurchSupervisoren = false;

	public boolean USB_STICK_LESEN_DURCH_THERAPEUT = true;
	public boolean USB_STICK_VORBEREITEN_DURCH_THERAPEUT = true;
	public boolean performFB_USB = false;
	public boolean terminOhnePatErlaubt = true;

	private String fehler = "";

	private boolean klonenAktiv = false;
	private boolean logDateienSchreiben = false;
	private Vector basisVec = new Vector();
	private int zahlungsfrist = 0;


	/**
	 * Loads the global settings and the lookup lists from the database into this session and into
	 * the static fields. Format errors are reported by dialogs; they do not abort the method.
	 */
	public void readGlobalSettings() {

		// Reads the global settings only once per session object; every later call does nothing,
		// so changed database entries take effect only in a new session.
		if (!istBasisEinstellGelesen) {
			// Each query replaces ds, so after this method ds refers to the last table read,
			// AMBOS_GEB_ORDNUNG.
			ds = new AmbOS_DataSource(this, "ZPT_GLOBAL_SETTINGS", "*", "", "ORDER BY ID");

			basisVec = ds.getObjectArray();

			// The flag is set right after ZPT_GLOBAL_SETTINGS is loaded, so an exception in any
			// later step still leaves the session marked as read and a second call will not retry.
			istBasisEinstellGelesen = true;

			exportInstituteName();
			ds = new AmbOS_DataSource(this, "ZPT_PROJ_COMBINATION", "*",
					"UPPER(PROJ_COMB_TEXT) LIKE 'STANDARD%'", "ORDER BY comb_id");
			Vector projCombiVec = ds.getObjectArray();
			// Only the first matching row in comb_id order is used. If nothing matches,
			// standardAblaufplanPTNr keeps its value, which is 0 by default.
			if (projCombiVec.size() > 0) {

				AmbOS_Ablaufplanprototyp ablaufplanPrototyp = (AmbOS_Ablaufplanprototyp) projCombiVec
						.elementAt(0);
				standardAblaufplanPTNr = ablaufplanPrototyp.getID();

			}

			ds = new AmbOS_DataSource(this, "PROJEKT", "*", "", "");
			Vector  projekte = ds.getObjectArray();
			// Counts every row of PROJEKT, since no filter is passed.
			projekteAnzahl = projekte.size();
		
			// Standardprojekt nur bei genau einem Projekt
			if (projekteAnzahl == 1) {
					
				// With zero projects or with several, standardProjekt is left unchanged, which is
				// null by default.
				standardProjekt = (AmbOS_Projekt) projekte.elementAt(0);

			}

			
			

			// Text values are stored trimmed. A missing key gives whatever getStringValueFor
			// returns for it, after trim.
			GRUPPEN_THERAPIE_AKTIV = this.getStringValueFor(
					"GRUPPEN-THERAPIE-AKTIV", basisVec).trim();
			KATAMNESE_AKTIV = this.getStringValueFor(
					"KATAMNESE-AKTIV", basisVec).trim();

			

			VIDEO_APP = this.getStringValueFor("VIDEO", basisVec)
					.trim();
			TERMIN_RAUM_PLAN_APP = this.getStringValueFor("TERMIN-RAUM-PLAN",basisVec).trim();
			ABRECHNUNGSPROGRAMM = this.getStringValueFor(
					"ABRECHNUNGSPROGRAMM", basisVec).trim();
			SUPERPASSWORT = this.getStringValueFor("SUPERPASSWORT",
					basisVec).trim();

			verwendungsZweck = this.getStringValueFor("VERZWECK",
					basisVec).trim();
			
			MAIL_HOST = this.getStringValueFor("MAIL_HOST", basisVec)
					.trim();
			SYS_EMAIL = this.getStringValueFor("SYS_EMAIL", basisVec)
					.trim();
			SYS_EMAIL_USER_NAME = this.getStringValueFor(
					"SYS_EMAIL_USER_NAME", basisVec).trim();

			SYS_EMAIL_USER_PASSWD = this.getStringValueFor(
					"SYS_EMAIL_USER_PASSWD", basisVec).trim();
			// SMTP_Port starts as "587", but this assignment always overwrites it with the trimmed
			// database value.
			SMTP_Port = this.getStringValueFor("SMTP-Port", basisVec)
					.trim();

			STANDORTID = this.getStringValueFor("STANDORTID", basisVec)
					.trim();
			EXPORT_IMPORT_DIR = this.getStringValueFor(
					"EXPORT-PATH", basisVec).trim();

			// "0" bedeutet: Standard-Verzeichnis verwenden
			if (EXPORT_IMPORT_DIR.equals("0")) {

				EXPORT_IMPORT_DIR = exportImport_dir;

			}

			// Numeric entries are read as strings here and parsed later in one block, so a bad
			// value shows its error only after all strings have been read.
			String maximaleTerminBuchungsZeitInMinStr = this.getStringValueFor(
					"Maximale TerminBuchungszeit( in Min)", basisVec)
					.trim();

			String dsmFr = this.getStringValueFor("DSM_FBNR", basisVec)
					.trim();
			String icdFr = this.getStringValueFor("ICD_FBNR", basisVec)
					.trim();
			String TERMIN_ANZEIGE_UPDATE_MINStr = this.getStringValueFor(
					"TERMIN_ANZEIGE_UPDATE_MIN", basisVec).trim();

			String gasPtStr = this.getStringValueFor("GAS_PT",
					basisVec).trim();

			String gasThStr = this.getStringValueFor("GAS_TH",
					basisVec).trim();
			String TAKTStr = this.getStringValueFor("TAKT", basisVec)
					.trim();
			
			String BONUS_MINStr = this.getStringValueFor("BONUS_MIN",basisVec).trim();
			
			
			String DIATAKTStr = this.getStringValueFor("TAKT_DIAGNOSTIK",
					basisVec).trim();
			String TH_BEGINN_ZEIT_Str = this.getStringValueFor(
					"BEGINN_ZEIT", basisVec).trim();
			String TH_ENDE_ZEIT_Str = this.getStringValueFor("ENDE_ZEIT",
					basisVec).trim();
			String MAX_ZEIT_AUF_DVD_Str = this.getStringValueFor(
					"MAX_ZEIT_AUF_DVD", basisVec).trim();
			String THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT_Str = this
					.getStringValueFor("THERAPIE-ENDE-NACH-X-WOCHEN-OHNE-KNTAKT",
							basisVec).trim();
			String TH_END_TYPEN_Str = this.getStringValueFor("THERAPIE-ENDE-TYPEN",
					basisVec).trim();
			// Wraps the raw list in parentheses. For example, "3,5" becomes "(3,5)", and an empty
			// entry becomes "()".
			TH_END_TYPEN = "(" + TH_END_TYPEN_Str + ")";

			String EINZELTHERAPIE_FRIST_Str = this.getStringValueFor(
					"BEARBEITUNGSFRIST-THERAPIESITZUNG", basisVec).trim();

			String DIAGNOSTIK_FRIST_Str = this.getStringValueFor(
					"BEARBEITUNGSFRIST-DIAGNOSTIKSITZUNG", basisVec).trim();

			String LEERLAUF_ZEIT_Str = this.getStringValueFor("LEERLAUF_ZEIT",
					basisVec).trim();

			String TERMINE_FREI_GESCHALTET_Str = this.getStringValueFor(
					"TERMINE-FREI-GESCHALTET-F\u00dcR", basisVec).trim();

			AUSBILDUNGS_MODUL_AKTIV = this.getStringValueFor(
					"AUSBILDUNGS-MODUL-AKTIV", basisVec).trim();

			THERAPEUTEN_MELDUNGEN = this.getStringValueFor(
					"THERAPEUTEN-MELDUNGEN", basisVec).trim();

			MANDANTEN_PAT_ZUORDNUNG_SP = this.getStringValueFor(
					"MANDANTEN-PAT-ZUORDNUNG-SP", basisVec).trim();

			THERAPEUTEN_PAT_ZUORDNUNG_SP = this.getStringValueFor(
					"THERAPEUTEN-PAT-ZUORDNUNG-SP", basisVec).trim();

			EXPORT_GRUND_PAUSCHALE = this.getStringValueFor(
					"EXPORT-GRUND-PAUSCHALE", basisVec).trim();

			String LEISTUNGSKATALOG_GLEICH_ALLE_KOHORTEN_Str = this
					.getStringValueFor(
							"LEISTUNGSKATALOG-GLEICH-F\u00dcR-ALLE-KOHORTEN",
							basisVec).trim();
			// An entry counts as set only when it equals JA, ignoring case, after trimming. Any
			// other value, including an empty entry, leaves the field at its previous value, which
			// is false by default.
			if (LEISTUNGSKATALOG_GLEICH_ALLE_KOHORTEN_Str.toUpperCase()
					.equalsIgnoreCase("JA")) {

				gleicheLeistungskatalogFuerAlleKohorten = true;

			}
			this.getStringValueFor("N\u00e4chste Rechnungsnummer",
					basisVec).trim();
			rechnungsWaehrung = this.getStringValueFor("Rechnungsw\u00e4hrung",
					basisVec).trim();

			String generateFallID_Str = this.getStringValueFor(
					"PATIENTEN-FALL-ID-AUTOMATISCH-GENERIEREN", basisVec).trim();
			// Same JA rule. Without an else branch the flag is never reset to false here.
			if (generateFallID_Str.toUpperCase().equalsIgnoreCase("JA")) {

				generateFallID = true;
			}


			String privateRechnungenStr = this.getStringValueFor(
					"PRIVATE-RECHNUNGEN-ERSTELLEN", basisVec).trim();
			if (privateRechnungenStr.toUpperCase().equalsIgnoreCase("JA")) {

				privateRechnungen = true;
			}

			String BearbeitungVonSitzungenDesLetztenQuartalsErlaubtStr = this
					.getStringValueFor(
							"Bearbeitung von Sitzungen des letzten Quartals erlaubt?",
							basisVec).trim();
			if (BearbeitungVonSitzungenDesLetztenQuartalsErlaubtStr
					.toUpperCase().equalsIgnoreCase("JA")) {

				BearbeitungVonSitzungenDesLetztenQuartalsErlaubt = true;

			}
		 	String therapeutDarfTestInTestplanEinfuegenStr = this.getStringValueFor("THERAPEUT-DARF-TESTS-IN-TESTPLAN-EINF\u00dcGEN",					 basisVec).trim();
			if (therapeutDarfTestInTestplanEinfuegenStr.toUpperCase().equalsIgnoreCase("JA")) // JA oder
																								// NEIN
			{

				therapeutDarfTestInTestplanEinfuegen = true;

			}

			String performFB_USBStr = this.getStringValueFor(
					"USB-Verbindung-Aktiv", basisVec).trim();
			if (performFB_USBStr.toUpperCase().equalsIgnoreCase("JA"))
			// JA oder NEIN
			{

				performFB_USB = true;

			}

			String terminOhnePatErlaubtStr = this.getStringValueFor(
					"TERMIN-OHNE-PATIENT-ERLAUBT?", basisVec).trim();
			// Unlike the flags that have no else branch, this one is set to false for any value
			// other than JA, including a missing entry, even though the field starts as true. The
			// same rule holds for the other flags below that have an else branch.
			if (terminOhnePatErlaubtStr.toUpperCase().equalsIgnoreCase("JA"))
			// JA oder NEIN
			{

				terminOhnePatErlaubt = true;

			} else {

				terminOhnePatErlaubt = false;
			}

			String therapeutDarfSupervisionsSitzungEntragenStr = this
					.getStringValueFor(
							"THERAPEUT DARF SUPERVISIONSSITZUNG EINTRAGEN",
							basisVec).trim();
			
			
			if (therapeutDarfSupervisionsSitzungEntragenStr.toUpperCase()
					.equalsIgnoreCase("JA")) {

				therapeutDarfSupervisionsSitzungEntragen = true;

			} else {

				therapeutDarfSupervisionsSitzungEntragen = false;
			}

			String therapeutDarfTestInTestplanAendernStr = this
					.getStringValueFor(
							"THERAPEUT-DARF-TESTS-IN-TESTPLAN-\u00c4NDERN",
							basisVec).trim();// JA oder NEIN
			
			
			
			if (therapeutDarfTestInTestplanAendernStr.toUpperCase()
					.equalsIgnoreCase("JA")) {

				therapeutDarfTestInTestplanAendern = true;

			} else {

				therapeutDarfTestInTestplanAendern = false;
			}

			String therapeutDarfSitzungenEinfuegenStr = this
					.getStringValueFor(
							"THERAPEUT-DARF-SITZUNGEN(Organisatorische)-EINF\u00dcGEN",
							basisVec).trim();
			if (therapeutDarfSitzungenEinfuegenStr.toUpperCase()
					.equalsIgnoreCase("JA")) { // JA oder NEIN

				therapeutDarfSitzungenEinfuegen = true;

			} else {

				therapeutDarfSitzungenEinfuegen = false;
			}

			String VideoSchnittstelleAktivStr = this.getStringValueFor(
					"VIDEO-SCHNITTSTELLE-AKTIV", basisVec).trim();
			
			

			if (VideoSchnittstelleAktivStr.toUpperCase().equalsIgnoreCase("JA")) {

				videoSchnittstelleAktiv = true;

			} else {

				videoSchnittstelleAktiv = false;
			}

			String grafikAusdruckMitKlarTextNameStr = this.getStringValueFor(
					"Grafik-Ausdruck mit Klartext-Name?", basisVec).trim();

			if (grafikAusdruckMitKlarTextNameStr.toUpperCase().equalsIgnoreCase(
					"JA")) {

				grafikAusdruckMitKlarTextName = true;

			} else {

				grafikAusdruckMitKlarTextName = false;
			}

			

			String nachrichtSupSitzung = this.getStringValueFor(
					"Nachricht, wenn Supervision-Sitzung \u00fcbersprungen wird", basisVec)
					.trim();

			if (nachrichtSupSitzung.toUpperCase().equalsIgnoreCase("JA")) {

				nachrichtWennSupSitzungUeberSpr = true;

			} else {

				nachrichtWennSupSitzungUeberSpr = false;
			}

			String logDateienSchreibenStr = this.getStringValueFor(
					"Log-Dateien schreiben?", basisVec).trim();

			if (logDateienSchreibenStr.toUpperCase().equalsIgnoreCase("JA")) {

				logDateienSchreiben = true;

			} else {

				logDateienSchreiben = false;
			}

			String klonenAktivStr = this.getStringValueFor("Klonen-Aktiv?",
					basisVec).trim();
			

			if (klonenAktivStr.toUpperCase().equalsIgnoreCase("JA")) {

				klonenAktiv = true;

			} else {

				klonenAktiv = false;
			}

			
			String zahlungsfristStr = this.getStringValueFor(
					"RECHNUNGS-ZAHLUNGS-FRIST", basisVec).trim();
			// A missing or non-numeric payment term falls back to 0 without a dialog, unlike the
			// entries in the shared try block below.
			try{
				zahlungsfrist =  Integer.parseInt(zahlungsfristStr);
			
			}catch (Exception parseEx) {
				zahlungsfrist = 0;
			}
			
				String einrichtungVonSupervisionsgruppenDurchSupervisorenStr = this
					.getStringValueFor(
							"Einrichtung von Supervisionsgruppen durch Supervisoren",
							basisVec).trim();
			if (einrichtungVonSupervisionsgruppenDurchSupervisorenStr
					.toUpperCase().equalsIgnoreCase("JA")) {

				einrichtungVonSupervisionsgruppenDurchSupervisoren = true;

			} else {

				einrichtungVonSupervisionsgruppenDurchSupervisoren = false;

			}

			String USB_STICK_LESEN_DURCH_THERAPEUT_Str = this
					.getStringValueFor("USB-STICK-LESEN-DURCH-THERAPEUT",
							basisVec).trim();
			if (USB_STICK_LESEN_DURCH_THERAPEUT_Str.toUpperCase()
					.equalsIgnoreCase("JA")) {

				USB_STICK_LESEN_DURCH_THERAPEUT = true;

			} else {

				USB_STICK_LESEN_DURCH_THERAPEUT = false;

			}

			String USB_STICK_VORBEREITEN_DURCH_THERAPEUT_Str = this
					.getStringValueFor(
							"USB-STICK-VORBEREITEN-DURCH-THERAPEUT", basisVec)
					.trim();
			if (USB_STICK_VORBEREITEN_DURCH_THERAPEUT_Str.toUpperCase()
					.equalsIgnoreCase("JA")) {

				USB_STICK_VORBEREITEN_DURCH_THERAPEUT = true;

			} else {

				USB_STICK_VORBEREITEN_DURCH_THERAPEUT = false;
				
			}
			
			
			// The video file path is passed on trimmed.
			setVideoDateiPfad(this.getStringValueFor("VIDEO-DATEI-PFAD",
					basisVec).trim());
			
			
			String sitzungenInnerHalbTagenEintragenStr = this.getStringValueFor(
					"SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN", basisVec)
					.trim();
			/* Vorbereitungen zum Debuggen */
			String DEBUG_Str = this
					.getStringValueFor("DEBUG_AUSGABEN", basisVec).trim();

			// This can only switch debug output on, never off. ISDEBUG is static, so the change
			// applies to all sessions in the JVM.
			if (DEBUG_Str.toUpperCase().equalsIgnoreCase("JA") && !ISDEBUG) {

				ISDEBUG = true;

			}
			
			/********SKID-Interview*******/
			skid_Sitzungstypen =  this
			.getStringValueFor("SitzungstypNr von SKID-Interview", basisVec).trim();
			
			
			

			// fehler haelt fest, welcher Eintrag gerade geparst wird
			String fehler = "";
			// All numeric entries share one try block, so the first entry that does not parse
			// skips all the ones after it. Those keep their field defaults or earlier values. For
			// example, if BONUS_MIN is "abc", then DSM_FB_NR through ET_TAKT are already set, but
			// BONUS_MIN, DIAG_TAKT and everything below stay unchanged. An empty entry also fails
			// here, because Integer.parseInt rejects "".
			try {
				// fehler is overwritten before each parse, so after an exception it names the
				// entry that failed.
				fehler = "Format-Fehler (DSM)";
				DSM_FB_NR = Integer.parseInt(dsmFr);

				fehler = "Format-Fehler (ICD)";
				ICD_FB_NR = Integer.parseInt(icdFr);

				fehler = "Format-Fehler (TERMIN_ANZEIGE_UPDATE_MIN)";
				TERMIN_ANZEIGE_UPDATE_MIN = Integer
						.parseInt(TERMIN_ANZEIGE_UPDATE_MINStr);

				fehler = "Format-Fehler (GAS_PT)";
				GAS_PT_FB_NR = Integer.parseInt(gasPtStr);

				fehler = "Format-Fehler (GAS_TH)";
				GAS_TH_FB_NR = Integer.parseInt(gasThStr);

				fehler = "Format-Fehler (ET_TAKT)";
				ET_TAKT = Integer.parseInt(TAKTStr);
				
				
				fehler = "Format-Fehler (BONUS_MIN)";
				BONUS_MIN = Integer.parseInt(BONUS_MINStr);
				
				
				fehler = "Format-Fehler (DIAG_TAKT)";
				DIAG_TAKT = Integer.parseInt(DIATAKTStr);

				fehler = "Format-Fehler (TH_BEGINN_ZEIT)";
				TH_BEGINN_ZEIT = Integer.parseInt(TH_BEGINN_ZEIT_Str);

				fehler = "Format-Fehler (TH_ENDE_ZEIT)";
				TH_ENDE_ZEIT = Integer.parseInt(TH_ENDE_ZEIT_Str);

				fehler = "Format-Fehler (MAX_ZEIT_AUF_DVD)";
				MAX_ZEIT_AUF_DVD = Integer.parseInt(MAX_ZEIT_AUF_DVD_Str);

				fehler = "Format-Fehler (THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT)";
				THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT = Integer
						.parseInt(THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT_Str);

				// Vorbereitungen Fristen
				fehler = "Format-Fehler (Einzetherapie-Frist)";
				therapieFrist = Integer.parseInt(EINZELTHERAPIE_FRIST_Str);

				fehler = "Format-Fehler (Diagnostik-Frist)";
				diagnostikFrist = Integer.parseInt(DIAGNOSTIK_FRIST_Str);

				fehler = "Format-Fehler (Leerlauf-Zeit)";
				leerLaufZeit = Integer.parseInt(LEERLAUF_ZEIT_Str);

				fehler = "Format-Fehler (Termine-Frei-Schaltung-F\u00fcr)";
				termineFreiGeschaltetFuer = Integer
						.parseInt(TERMINE_FREI_GESCHALTET_Str);
				fehler="Format-Fehler (SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN)";
				sitzungenInnerHalbTagenEintragen = Integer
						.parseInt(sitzungenInnerHalbTagenEintragenStr);
				

				fehler = "Format-Fehler (Maximale TerminBuchungszeit( in Min))";
				maximaleTerminBuchungsZeitInMin = Integer
						.parseInt(maximaleTerminBuchungsZeitInMinStr);

				fehler = "Format-Fehler (N\u00e4chste Rechnungsnummer)";

			} catch (Exception ex) {

				// A null parent means the dialog has no owner window. It blocks until confirmed,
				// and then reading goes on with the remaining steps.
				JOptionPane.showMessageDialog(null, fehler
						+ "\nBitte korrigieren Sie diesen Eintreg in Globale Einstellungen\n"
						+ "und strten Sie Programm neu!", "Grundeinstellunegn",
						JOptionPane.ERROR_MESSAGE);

			}
/********Proba - Typen*****************/
			probaTypen = new Vector();
			// Trimmed before splitting; the tokens themselves are trimmed again below.
			probaTypenStr = this.getStringValueFor("PROBA_TYPEN",
					basisVec).trim();


			// Splits on commas and trims each token. An empty entry yields no tokens and an empty
			// vector. For example, "1, x,3" adds 1 and 3 and shows one error dialog for "x", so
			// every bad token produces its own dialog.
			StringTokenizer probaTokens = new StringTokenizer(probaTypenStr,
			",");

			while (probaTokens.hasMoreTokens()) {

				String token = probaTokens.nextToken().trim();

				try {

					// Parses the token first only to validate it, so nothing is added for a
					// malformed token.
					Integer.parseInt(token);

					probaTypen.add(new Integer(token));

				} catch (NumberFormatException ex) {

					fehler = "Format-Fehler (PROBA_TYPEN)";

					JOptionPane
							.showMessageDialog(
									null,
									fehler
											+ "\nBitte korrigieren Sie diesen Eintreg in Globale Einstellungen\n"
											+ "und strten Sie Programm neu!",
									"Grundeinstellunegn",
									JOptionPane.ERROR_MESSAGE);

				}

			}
			
			/********SKID-Typen*******/
			thEndeTypenVec = new Vector();

			StringTokenizer skidTokens = new StringTokenizer(skid_Sitzungstypen,
			",");

			while (skidTokens.hasMoreTokens()) {

				String token = skidTokens.nextToken().trim();

				try {

					Integer.parseInt(token);

					// skidTypenVec is not recreated in this method, so valid tokens are appended
					// to whatever the vector already holds.
					skidTypenVec.add(new Integer(token));

				} catch (NumberFormatException ex) {

					fehler = "Format-Fehler (SKID-TYPEN)";

					JOptionPane
							.showMessageDialog(
									null,
									fehler
											+ "\nBitte korrigieren Sie diesen Eintreg in Globale Einstellungen\n"
											+ "und strten Sie Programm neu!",
									"Grundeinstellunegn",
									JOptionPane.ERROR_MESSAGE);

				}

			}
			/********beginnTypenVec*******/
			beginnTypenVec = new Vector();
			beginnTypen = this.getStringValueFor("TH_BEGINN_TYPEN",
					basisVec).trim();

			StringTokenizer beginnTokens = new StringTokenizer(beginnTypen,
					",");

			while (beginnTokens.hasMoreTokens()) {

				String token = beginnTokens.nextToken().trim();

				try {

					Integer.parseInt(token);

					beginnTypenVec.add(new Integer(token));

				} catch (NumberFormatException ex) {

					fehler = "Format-Fehler (TH_BEGINN_TYPEN)";

					JOptionPane
							.showMessageDialog(
									null,
									fehler
											+ "\nBitte korrigieren Sie diesen Eintreg in Globale Einstellungen\n"
											+ "und strten Sie Programm neu!",
									"Grundeinstellunegn",
									JOptionPane.ERROR_MESSAGE);

					// A bad token clears the beginnTypen string, but the vector keeps the valid
					// tokens, including those that come after the bad one.
					beginnTypen = "";

				}

			}

			thEndeTypenVec = new Vector();

			StringTokenizer thEndeTokens = new StringTokenizer(TH_END_TYPEN_Str,
					",");

			while (thEndeTokens.hasMoreTokens()) {

				String token = thEndeTokens.nextToken().trim();

				try {

					Integer.parseInt(token);

					thEndeTypenVec.add(new Integer(token));

				} catch (NumberFormatException ex) {

					fehler = "Format-Fehler (THERAPIE-ENDE-TYPEN)";

					JOptionPane
							.showMessageDialog(
									null,
									fehler
											+ "\nBitte korrigieren Sie diesen Eintreg in Globale Einstellungen\n"
											+ "und strten Sie Programm neu!",
									"Grundeinstellunegn",
									JOptionPane.ERROR_MESSAGE);

				}

			}

			
			// Each lookup list is recreated and filled in the order given by its query, so the
			// list order follows the database sort column.
			abbrechnungsArt = new Vector();

			ds = new AmbOS_DataSource(this, "ZPT_ABRECHNUNGSART", "*", "",
					"order by ABRECHNUNGSART");

			
			Vector objektVector = ds.getObjectArray();

			for (int i = 0; i < objektVector.size(); i++) {

				AmbOS_AbrechnungsArt objekt = (AmbOS_AbrechnungsArt) objektVector
						.elementAt(i);

				// Only the text of each row is kept, not the row object.
				abbrechnungsArt.add(objekt.getAbrechnungsart());

			}

			therapieZustandSuch = new Vector();

			ds = new AmbOS_DataSource(this, "ZPT_THERAPIEZUSTAND", "*", "",
					"ORDER BY ID");

			objektVector = ds.getObjectArray();

			for (int i = 0; i < objektVector.size(); i++) {

				AmbOS_TherapieZustand objekt = (AmbOS_TherapieZustand) objektVector.elementAt(i);

				therapieZustandSuch.add(objekt.getTherapieZustand());

			}

			
			// Every lookup list from here on is rebuilt in the same way: recreate the vector,
			// query the table, copy one string property per row.
			LeistungsAnrechnungArtVec= new Vector(); 
					ds = new  AmbOS_DataSource(this,"AMBOS_LEISTUNG_ANRECHNUNG","*","","ORDER BY ANRECHNUNG_ART");
					objektVector=ds.getObjectArray();
					for ( int i=0;i<objektVector.size();i++){
						AmbOS_LeistungsAnrechnungArt objekt=(AmbOS_LeistungsAnrechnungArt)objektVector.elementAt(i);
						LeistungsAnrechnungArtVec.add(objekt.getAnrechnungsArt());
					}//for

					LeistungsHonorierungArtVec= new Vector(); 
					ds = new  AmbOS_DataSource(this,"ZPT_BEHANDLUNGS_STELLE","*","","ORDER BY ID");
					objektVector=ds.getObjectArray();
					for ( int i=0;i<objektVector.size();i++){
						AmbOS_LeistungsHonorierungArt objekt=(AmbOS_LeistungsHonorierungArt)objektVector.elementAt(i);
						LeistungsHonorierungArtVec.add(objekt.getBehandlungsStelle());
					}//for

					
					rechnungsTarifVec=new Vector(); 
					ds = new  AmbOS_DataSource(this,"AMBOS_RECHNUNGSTARIFE","*","","ORDER BY TARIF_NAME");
					objektVector=ds.getObjectArray();
					for ( int i=0;i<objektVector.size();i++){
						AmbOS_RechnungsTarife objekt=(AmbOS_RechnungsTarife)objektVector.elementAt(i);
						rechnungsTarifVec.add(objekt.getTarifName());
					}//for

					gebOrdnungVec=new Vector(); 
					ds = new  AmbOS_DataSource(this,"AMBOS_GEB_ORDNUNG","*","","ORDER BY NAME");
					objektVector=ds.getObjectArray();
					for ( int i=0;i<objektVector.size();i++){
						AmbOS_Geb_Ordnung objekt=(AmbOS_Geb_Ordnung)objektVector.elementAt(i);
						gebOrdnungVec.add(objekt.getName());
					}//for


		}// if
			
	}
	
	
	
}
