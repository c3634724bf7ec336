/*
 * Holds the state of one program run against one database: connection data, directory paths, the
 * logged-in user and patient, the global settings read from ZPT_GLOBAL_SETTINGS, cached lookup
 * lists, and licence counters. A constructor opens the connection through AmbOS_DatabaseConnection
 * and builds the AmbOS_DataSource. Depending on the constructor, it also runs init, the schema
 * changes in datenBankAenderungen and createVerzeichnisse. After that, loadData and
 * readGlobalSettings fill roles, settings and vectors, and later methods answer queries from these
 * caches or from new queries. Most query methods replace the shared ds field with a new
 * AmbOS_DataSource, so ds always points at the last query made. Many fields are static, so
 * building a second session overwrites values that every session sees unless they are put back, as
 * getcMsession does. Licence checks run in the order initLicenceManager, updateLizenzDaten,
 * checkLicences.
 */
package brilario;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import licence.LeaseLicenceAggregator;
import licence.SessionLicenceAggregator;

import store.GranteeIdentifier;
import store.ProductIdentifier;
import GaltaLio.TherOS_Format;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.sql.SQLException;
import encryption.HexArmor;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import licence.LeaseLicence;
import licence.LicenceSolicitor;
import licence.SessionLicence;
import store.SQLLicenceStore;
import java.sql.PreparedStatement;
import GaltaLio.GaltaLio_2;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

/**
 * Implements GranteeIdentifier and ProductIdentifier so the licence aggregators built in
 * initLicenceManager can ask this session for the grantee (the institute name) and the product
 * name.
 */
public class AmbOS_Session 
implements GranteeIdentifier,ProductIdentifier
{
	/**
	 * Second session built on first call of getcMsession from the institute's case-manager login
	 * data; stays null until then and when the institute takes no part in an IV project.
	 */
	public  AmbOS_Session cmSession = null;  
	/**
	 * Static, so shared by every session in the JVM; init sets it to the absolute working
	 * directory plus "/", and createVerzeichnisse builds all other program paths on top of it.
	 */
	public  static   String   programm_home_dir;
	public  static   String   helpFiles;
	/**
	 * Per-run folder under the user home, named with the current time in milliseconds by
	 * createVerzeichnisse; createLogFile puts its log files here, so it must be set before logging
	 * starts.
	 */
	public  static   String   tmpDir;
	/**
	 * Filled from the EXPORT-PATH global setting; the value "0" (also what a missing setting
	 * yields) is replaced with exportImport_dir.
	 */
	public  static   String   EXPORT_IMPORT_DIR = "";
	public  static   String   FORMS_DIR = "";
	public  static   String   EXTERNE_PROGRAMME_PATH = "";
	public  static   String   USB_STICK_PATH="";
	public  static   String   LIZENZ_DIR = "";
	public  static   String   BILDER_PATH = "";
	/**
	 * Set by createVerzeichnisse to the ExportImport folder below the program directory; stays
	 * empty if readGlobalSettings copies it before createVerzeichnisse has run.
	 */
	private String   exportImport_dir  = "";
	
	/**
	 * Static flag that init sets to true when the operating system name contains Windows.
	 */
	public static boolean sysWindows = true;
	
	/**
	 * The THERAPEUT row whose upper-cased name is AMBOS, looked up in loadData; null if no such
	 * row exists.
	 */
	private AmbOS_Dienstleister SYSTEN_BENUTZER = null;
	/**
	 * Manager of the first AMBOS_INSTITUT row, set in setHauptVerwalter; null when the institute
	 * has none, which also triggers a notice dialog.
	 */
	private AmbOS_Dienstleister HAUPTVERWALTER = null;
	private AmbOS_Institut institutObjekt = null;
	/**
	 * Read from the ABRECHNUNGSPROGRAMM setting; istVerbindungMitPraxis treats every value other
	 * than -KEIN- as a connection to an external billing program.
	 */
	private String ABRECHNUNGSPROGRAMM = "";
	private String STANDORTID = "";
	/**
	 * Read from the SUPERPASSWORT global setting in readGlobalSettings; "0" when the setting is
	 * missing or empty.
	 */
	public  String SUPERPASSWORT = "";
	/**
	 * Set by the caller through setAppName; istVerwaltung, istCaseManager, istDienstleister,
	 * istBehandlungsablauf and istIvos all decide the application mode from this text.
	 */
	private String appName="";
	

	/**
	 * Providers holding the VERWALTUNG role in ZPT_ROLLEN, filled by loadData; stays empty when
	 * the role row is missing.
	 */
	private Vector verwaltungsDienstleister = new Vector();
	/**
	 * Providers holding the LEITUNG role, filled by loadData in the same way.
	 */
	private Vector leitungsDienstleister = new Vector();
	/**
	 * Providers holding the VIDEOVERWALTER role, filled by loadData in the same way.
	 */
	private Vector videoVerwalterDienstleister = new Vector();

	/**
	 * Text flag from the VIDEO setting; istVideoAppAktiv compares it case-insensitively with JA,
	 * and setVideoApp writes JA or NEIN both here and in the table.
	 */
	public String VIDEO_APP="";
	
	/**
	 * Set in readGlobalSettings from VIDEO-SCHNITTSTELLE-AKTIV; true only for JA.
	 */
	private boolean videoSchnittstelleAktiv=false;
	private String videoDateiPfad="";
	
	/**
	 * Text flag for the room-planning module, read from TERMIN-RAUM-PLAN and changed by
	 * setTerminRaumApp.
	 */
	public String TERMIN_RAUM_PLAN_APP="";
	/**
	 * Text flag read from GRUPPEN-THERAPIE-AKTIV; istGruppenTherapieAktiv checks it for JA.
	 */
	public String GRUPPEN_THERAPIE_AKTIV="";
	/**
	 * Text flag read from KATAMNESE-AKTIV; changed together with its table row by
	 * setKatamneseModul.
	 */
	public String KATAMNESE_AKTIV="";
	/**
	 * Not read from the settings table; updateLizenzDaten sets it to JA when the Ambos+Forschung
	 * licence wins and to Nein when the plain Ambos licence wins.
	 */
	public String FORSCHUNG_MODUL_AKTIV="Nein";
	/**
	 * Default JA, replaced by the AUSBILDUNGS-MODUL-AKTIV setting; a missing setting gives "0",
	 * which istAusbildungsmodulAktiv treats as off.
	 */
	public String AUSBILDUNGS_MODUL_AKTIV="JA";

	/**
	 * Flag text from THERAPEUTEN-MELDUNGEN, tested by istTherapeutenMeldungenAktiv; the JA default
	 * is replaced by "0" when the setting is missing.
	 */
	private String THERAPEUTEN_MELDUNGEN="JA";
	/**
	 * Flag text from THERAPEUTEN-PAT-ZUORDNUNG-SP, tested by sollThPtnZuordnungSpeichern.
	 */
	private String THERAPEUTEN_PAT_ZUORDNUNG_SP="JA";
	/**
	 * Flag text from MANDANTEN-PAT-ZUORDNUNG-SP, tested by sollMandPtnZuordnungSpeichern.
	 */
	private String MANDANTEN_PAT_ZUORDNUNG_SP="JA";
	/**
	 * Flag text from EXPORT-GRUND-PAUSCHALE, tested by istEXPORT_GRUND_PAUSCHALE.
	 */
	private String EXPORT_GRUND_PAUSCHALE="";

    /**
     * Static mail settings read in readGlobalSettings; because they are static, every session
     * shares the values read last.
     */
    public static String MAIL_HOST="";
    public static String SYS_EMAIL="";
    public static String SYS_EMAIL_USER_NAME="";
    public static String SYS_EMAIL_USER_PASSWD="";
    /**
     * Default SMTP port; readGlobalSettings replaces it with the SMTP-Port setting, or with "0"
     * when that setting is missing.
     */
    public static String SMTP_Port="587";

    /**
     * Static debug switch: init sets it from the program path, and readGlobalSettings can turn it
     * on (never off) when DEBUG_AUSGABEN is JA.
     */
    public static boolean ISDEBUG = true;
    /**
     * Local host name and address, taken in init through InetAddress.getLocalHost; saveLoginTime
     * stores them in each login record, and both stay empty when the lookup fails.
     */
    public String HOST_NAME="";
    public String HOST_IP_ADRESSE="";
    /**
     * Copied from AmbOS_DatabaseConnection after a connection is made; the embedded-database
     * constructor sets DBNAME to JAVA_DB, and loadData also accepts the value ORACLE.
     */
    public String DBNAME="";
	public String DBUSERNAME="";
	public String DBPASSWORD="";
	public String DBLOCATION="";
	public String DBSSL_INFO="";
	/**
	 * Program name from the first institute row, set in setHauptVerwalter.
	 */
	private String PROGRAMM_NAME = "";

	/**
	 * Static numeric settings parsed in readGlobalSettings; each stays 0 until parsed, and a parse
	 * failure leaves it and every later value in that block unparsed.
	 */
	public static int BONUS_MIN = 0; 
	public static int DSM_FB_NR = 0;
	public static int ICD_FB_NR = 0;
	public static int GAS_PT_FB_NR = 0;
	public static int GAS_TH_FB_NR = 0;
	/**
	 * Weeks without contact after which therapy counts as ended; istTherapieEndeNachX_WochenAktiv
	 * treats values up to 0 as switched off.
	 */
	public static int THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT = 0;
	public static int MAX_ZEIT_AUF_DVD = 0;
	/**
	 * THERAPIE-ENDE-TYPEN wrapped in parentheses for use as an SQL list; for example the setting
	 * 4,9 becomes (4,9).
	 */
	public static String TH_END_TYPEN="";
	/**
	 * Integer session type numbers parsed from PROBA_TYPEN; istProbaType checks membership, so the
	 * vector must be filled by readGlobalSettings first.
	 */
	public static Vector probaTypen=new Vector();

	/**
	 * Raw TH_BEGINN_TYPEN text; reset to empty when one of its tokens is not a number.
	 */
	public static String beginnTypen="";
	/**
	 * Raw PROBA_TYPEN text as read from the settings.
	 */
	public static String probaTypenStr="";
	/**
	 * Integer session type numbers parsed from TH_BEGINN_TYPEN.
	 */
	public Vector beginnTypenVec =  new Vector();

	/**
	 * Integer session type numbers parsed from THERAPIE-ENDE-TYPEN.
	 */
	public Vector thEndeTypenVec =  new Vector();
	
	/**
	 * Integer session type numbers parsed from the SKID setting; readGlobalSettings appends to it
	 * without clearing it first.
	 */
	public Vector skidTypenVec =  new Vector();
	
	/**
	 * Raw text of the setting SitzungstypNr von SKID-Interview, the source for skidTypenVec.
	 */
	public String skid_Sitzungstypen = "";

	private Vector HOST_MAC_ADRESSE_Vec = new Vector();
	/**
	 * Sessions of other databases, registered by insertIvInstutSession and found again by
	 * getIvInstutSession through their DBNAME.
	 */
	private Vector<AmbOS_Session> ivSessionVec = new Vector(); 
	
	
	/**
	 * Provider who logged in; saveLoginTime, istVersion4 and istVersteckt read it, so it must be
	 * set before they run outside case-manager mode.
	 */
	private AmbOS_Dienstleister login_therapeut;
	/**
	 * Case manager who logged in, used when the application runs as case manager.
	 */
	private AmbOS_Casemanager login_CaseManager;
	/**
	 * Patient currently being worked on in the user interface.
	 */
	private AmbOS_Patient patient;
	/**
	 * Number of the person currently editing.
	 */
	private int bearbeiter;

	/**
	 * Reference persons of the current editor, set and read through its accessors.
	 */
	private Vector bearbBezugsPersonen = new Vector();
	
	/**
	 * Session date kept for callers through getSessionDate and setSessionDate.
	 */
	private Date sessionectionDate;
	/**
	 * Live JDBC connection; closeConn, saveLogoutTime and setDbConnectionNull set it to null, and
	 * createConnection reopens it.
	 */
	private Connection dbConnection;
	/**
	 * Role of the current editor, kept as text.
	 */
	private String bearbeiterRolle="";
	/**
	 * Role of the logged-in provider; saveLoginTime writes it into the login record.
	 */
	private String dienstleisterRolle="";
	/**
	 * The JVM Runtime, stored by init.
	 */
	public Runtime runtime ;
	/**
	 * Open dialogs; init creates a new empty vector each time it runs.
	 */
	private Vector dialogsVec;
	/**
	 * Operating-system user name, taken in init from user.name.
	 */
	private String  loginName ="";
	/**
	 * User home directory, always ending with the platform separator; temporary folders and the
	 * institute name file are placed here.
	 */
	private String  userHome ="";
	/**
	 * Purpose text read from the VERZWECK setting.
	 */
	private String verwendungsZweck;
	
	/**
	 * Whether the test tree is currently open.
	 */
	private boolean isTestbaumOpen = false;
	
    /**
     * Operating-system codes: unknown, Windows and Linux.
     */
    public static final int UNKNOWN = 0;
    public static final int WIN32 = 1;    
    public static final int LINUX = 2;


	/**
	 * Path of the main log file chosen by createLogFile.
	 */
	private String  logFileName ="";
	/**
	 * Static operating-system name from os.name, set by init and by setOsName.
	 */
	public  static  String   osName;

	/**
	 * Therapy time slots built once by setETStundenVec; empty until begin hour, end hour and
	 * ET_TAKT are all positive.
	 */
	public Vector stundenVecET=new Vector();
	/**
	 * Diagnostic time slots built once by setStundenVecDiagnostik.
	 */
	public Vector stundenVecDiagnostik=new Vector();
	
	/**
	 * Billing types from ZPT_ABRECHNUNGSART, rebuilt by readGlobalSettings.
	 */
	public Vector abbrechnungsArt=new Vector();

	/**
	 * Therapy states from ZPT_THERAPIEZUSTAND in ID order.
	 */
	public Vector therapieZustandSuch=new Vector();

	/**
	 * Payment categories from ZPT_BEHANDLUNGS_STELLE.
	 */
	public Vector LeistungsHonorierungArtVec=new Vector();

	/**
	 * Crediting types from AMBOS_LEISTUNG_ANRECHNUNG; the next line holds tariff names from
	 * AMBOS_RECHNUNGSTARIFE.
	 */
	public Vector LeistungsAnrechnungArtVec=new Vector();
	public Vector rechnungsTarifVec=new Vector();
	
	/**
	 * Administration password text kept for callers.
	 */
	public  String  verwaltungsPasswort="";
	/**
	 * Minute steps for therapy and diagnostic slots, the refresh interval for appointment views,
	 * and the first and last hour of the working day; all parsed in readGlobalSettings.
	 */
	public int ET_TAKT=0;
	public int DIAG_TAKT=0;
	public int TERMIN_ANZEIGE_UPDATE_MIN=0;
	public int TH_BEGINN_ZEIT=0;
	public int TH_ENDE_ZEIT=0;

	/**
	 * Institute name set by setHauptVerwalter; getINSTITUT_NAME does not read this field but asks
	 * the institute object.
	 */
	private String INSTITUT_NAME="";

	/**
	 * Number of PROJEKT rows counted in readGlobalSettings; default 1 until then.
	 */
	public int projekteAnzahl=1;
	/**
	 * The single project, set only when exactly one PROJEKT row exists; null otherwise.
	 */
	public AmbOS_Projekt standardProjekt= null;
	/**
	 * ID of the first ZPT_PROJ_COMBINATION row whose text starts with STANDARD.
	 */
	public int standardAblaufplanPTNr=0;

	/**
	 * Logo and signature streams, refreshed by their getters from AMBOS_BRIEF_FORMAT.
	 */
	private InputStream bFlogoFileInputStream = null;
	private InputStream rFlogoFileInputStream = null;
	private InputStream unterschriftFileInputStream = null;

	/**
	 * When true, a failed connection in the constructor shows a message but does not end the JVM.
	 */
	private boolean fromCasemanager = false;
	/**
	 * Database search path, read from the data source.
	 */
	private String searchPath="";

	/**
	 * Editing deadlines, idle time, appointment release period and in-days entry limit; these
	 * defaults stay in place when their settings cannot be parsed.
	 */
	private int therapieFrist=10;
	private int diagnostikFrist=14;

	private int leerLaufZeit=15;

	private int termineFreiGeschaltetFuer=3;

	private int sitzungenInnerHalbTagenEintragen=0;

	/**
	 * Shared data source; most query methods replace it, so callers must not keep a reference to
	 * it across calls.
	 */
	public AmbOS_DataSource ds = null;

	/**
	 * Login data the Hashtable constructors keep so createConnection can reconnect; the key dbuser
	 * holds the database user.
	 */
	private Hashtable datenbankLoginData;

	/**
	 * Role number of the logged-in provider, default 2.
	 */
	private int dienstleisterRolleNr = 2;

	/**
	 * Thread counter: addThreadToList adds one entry and removeThreadToList removes one, so the
	 * size is the number of open threads.
	 */
	public Vector openThreadsVec = new Vector();

	/**
	 * Remaining licence days and sessions, computed by updateLizenzDaten.
	 */
	private long remDays = 0;
	private long remSessions = 0;

	private boolean probePhase=false;



	/**
	 * Cache for getAktuelleJavaVersion.
	 */
	private String aktuelleJavaVersion = "";
	/**
	 * Product name reported to the licence code; updateLizenzDaten replaces the default with the
	 * winning licence name.
	 */
	private String producktName = "Ambos";
	/**
	 * In-memory patient list; the search methods load it when it is empty, and addNewPatient and
	 * updatePatient keep it current.
	 */
	private Vector patientenVector = new Vector();
	/**
	 * True when the setting for the same service catalogue for all cohorts is JA.
	 */
	private boolean gleicheLeistungskatalogFuerAlleKohorten = false;
	/**
	 * True when editing sessions of the last quarter is allowed by the global setting.
	 */
	private boolean BearbeitungVonSitzungenDesLetztenQuartalsErlaubt = false;
	/**
	 * Default true, set both ways by readGlobalSettings, so a missing setting turns it off.
	 */
	private boolean grafikAusdruckMitKlarTextName = true;

	/**
	 * Minute counter kept for callers through its accessors.
	 */
	public  int minCounter = 0;
	/**
	 * Error text set only through setFehler; readGlobalSettings uses a local variable of the same
	 * name instead.
	 */
	private  String  fehler="";

	public int getMinCounter() {
		return minCounter;
	}

	public void setMinCounter(int minCounter) {
		this.minCounter = minCounter;
	}

	public String getFehler() {
		return fehler;
	}

	public void setFehler(String fehler) {
		this.fehler = fehler;
	}

	public boolean isJavaDB(){
		return this.javaDB;
	}
	
	public boolean isBearbeitungVonSitzungenDesLetztenQuartalsErlaubt() {
		return BearbeitungVonSitzungenDesLetztenQuartalsErlaubt;
	}

	/**
	 * Directory and flag of the embedded database; set only by the constructor that takes a
	 * directory name.
	 */
	private String javaDBDir = "";
	private boolean javaDB = false;
	/**
	 * Static dictionary of small lookup tables; it is replaced whenever a session is built or
	 * loadSmallTableData runs.
	 */
	public static AmbOS_SmallTableDict smallTableDict = null; 

	/**
	 * Static log streams opened by createLogFile; null when logging is switched off or not yet
	 * started.
	 */
	public static DataOutputStream  logOutPutDatei = null;
	private FileOutputStream logOutPoutStream = null;

	public static DataOutputStream  logOutPutDateiUpdateDB = null;
	private FileOutputStream logOutPoutStreamUpdateDB = null;
	
    
	/**
	 * Licence aggregators created by initLicenceManager; null before it runs or when it failed.
	 */
	private LeaseLicenceAggregator leaseLicences = null; 
	private SessionLicenceAggregator sessionLicences = null; 

	
    /**
     * Login record written by saveLoginTime; saveLogoutTime adds the logout time to it.
     */
    private AmbOS_Dienstleister_LoginInfo diLoginObject = null;
	/**
	 * Helper that opened the connection; its getters supply the credential fields.
	 */
	private AmbOS_DatabaseConnection dbConnClass = null;

	/**
	 * Maximum appointment booking time in minutes, parsed from the settings.
	 */
	private int maximaleTerminBuchungsZeitInMin=0;
	/**
	 * Currency label, replaced by the Rechnungswährung setting.
	 */
	public String rechnungsWaehrung="Euro";
	/**
	 * Fee schedule names from AMBOS_GEB_ORDNUNG, rebuilt by readGlobalSettings.
	 */
	public Vector gebOrdnungVec = new Vector();
	public boolean generateFallID=false;
	public boolean privateRechnungen=false;

	/**
	 * Guard that makes readGlobalSettings read the settings only once per session; later calls
	 * return without doing anything.
	 */
	private boolean istBasisEinstellGelesen=false;
	
	/**
	 * Permission flags read from the settings; those that readGlobalSettings sets both ways are
	 * off when their setting is missing.
	 */
	public boolean therapeutDarfTestInTestplanEinfuegen = false;
	public boolean therapeutDarfTestInTestplanAendern = false;
	public boolean therapeutDarfSupervisionsSitzungEntragen = true;
	public boolean therapeutDarfSitzungenEinfuegen = true;
	public boolean nachrichtWennSupSitzungUeberSpr = false;
	
	public boolean einrichtungVonSupervisionsgruppenDurchSupervisoren = false;
	
	/**
	 * USB stick permissions, set both ways from the settings.
	 */
	public boolean USB_STICK_LESEN_DURCH_THERAPEUT = true;
	public boolean USB_STICK_VORBEREITEN_DURCH_THERAPEUT = true;
	/**
	 * True when USB-Verbindung-Aktiv is JA.
	 */
	public boolean performFB_USB = false;
	/**
	 * Set both ways from TERMIN-OHNE-PATIENT-ERLAUBT?, so a missing setting turns the true default
	 * off.
	 */
	public boolean terminOhnePatErlaubt = true;
	
	/**
	 * Billing code mapped to Integer 0, filled by loadAbrechnungsZifferAlsDic.
	 */
	private Hashtable abrechZifferDic = new Hashtable();
	/**
	 * Distinct billing codes in table order, filled by loadAbrechnungsZiffer.
	 */
	private Vector<String> abrechnungsZifferVec = new Vector<String>();

	/**
	 * Names from AMBOS_ARZT_FUNKTIONEN ordered by name, filled by loadData.
	 */
	private Vector<String> arztFunkVector = new Vector<String>();

	/**
	 * Column labels offered for patient export, filled by init; exportThVariabelVec holds the
	 * labels for provider export.
	 */
	public Vector<String> exportPatVariabelVec = new Vector<String>();
	/**
	 * Export columns chosen by the user.
	 */
	private Vector<String> selectedExportVariabelVec = new Vector<String>();
	public Vector<String> exportThVariabelVec =new Vector<String>();
	
	/**
	 * Rows of AMBOS_VARIABLE_MERKMALEN for patients, providers and sessions, loaded by loadData.
	 */
	private Vector variableMermalenPat = new Vector();
	private Vector variableMermalenDinst = new Vector();
	private Vector variableMermalenSitzungen = new Vector();		
	
	private AmbOS_Sitzungstyp dummy = null;
	private boolean klonenAktiv = false;
	/**
	 * Database key copied from AmbOS_DatabaseConnection.
	 */
	private String datenbank_key = "";
	
	/**
	 * Text shown in the special appointment plan when nobody is available.
	 */
	private String textFuerSonderTerminPlan = "-keine Betreuung verfügbar-";
	
	/**
	 * Whether createLogFile opens log files, read from the Log-Dateien schreiben? setting.
	 */
	private boolean logDateienSchreiben = false;
	
	/**
	 * Session types found by name on first use and cached; a name that was not found is looked up
	 * again on the next call.
	 */
	private AmbOS_Sitzungstyp altergroesser60 = null;
	private AmbOS_Sitzungstyp alterkleiner60 = null;
	private AmbOS_Sitzungstyp alterkBis21 = null;
	private AmbOS_Sitzungstyp grundPauschale = null;
	private AmbOS_Sitzungstyp supervisionSitzung = null;
	private AmbOS_Sitzungstyp einzelSupervisionSitzung = null;
	private AmbOS_Sitzungstyp gruppenSupervisionSitzung = null;
	private AmbOS_Sitzungstyp ausgefSitzTyp = null;
	
	/**
	 * USB permissions kept separately from the settings fields and changed only through their
	 * setters.
	 */
	private boolean usbVorbereitugDurchTh = true;
	private boolean usbLesenDurchTh = true;
	/**
	 * Cached provider list, filled on first use from smallTableDict or the THERAPEUT table.
	 */
	private Vector dienstleisterVector = new Vector();
	private boolean hti_modul_aktiv = false;
	/**
	 * All ZPT_GLOBAL_SETTINGS rows, read once; getStringValueFor searches this vector.
	 */
	private Vector basisVec = new Vector();
	/**
	 * Licence end date, payment term in days, and the name of the licence in use.
	 */
	private Date lizenzGueligBis = null;
	private int zahlungsfrist = 0;
	private String programmLizenz = "";

	/**
	 * Constructor for the embedded database: init runs first, then the database in the given
	 * directory is opened, and created when createDB is true. Unlike the other constructors it
	 * runs neither datenBankAenderungen nor createVerzeichnisse and builds no smallTableDict.
	 */
	public AmbOS_Session(String dbName, boolean createDB) {
		init();
		javaDB = true;
		DBNAME = "JAVA_DB";
		javaDBDir = dbName;
		dbConnClass = new AmbOS_DatabaseConnection(this, javaDBDir, createDB);
		dbConnection = dbConnClass.getConnection();
		ds = new AmbOS_DataSource(this);
	}

	/**
	 * Main constructor: a failed connection shows a message and ends the JVM unless
	 * fromCasemanager is true. Only with a connection does it copy the credentials, build ds, run
	 * init and apply the schema changes; the dictionary and the directories are set up in both
	 * cases.
	 */
	public AmbOS_Session(Hashtable datenbankLoginData, boolean fromCasemanager) {
		this.datenbankLoginData = datenbankLoginData;
		this.fromCasemanager = fromCasemanager;
		String dbUserName = "";
		// The user name serves only the error message shown when no database is found.
		if (datenbankLoginData.get("dbuser") != null) {
			dbUserName = ((String) datenbankLoginData.get("dbuser")).trim();
		}
		try {
			dbConnClass = new AmbOS_DatabaseConnection(datenbankLoginData, this);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					new StringBuilder("Datenbank-Verbindung konnte nicht erstellt werden!\n").append(e.getMessage())
					.toString());
			if (!fromCasemanager) {
				System.exit(1);
			}
		}
		// dbConnClass stays null when its constructor threw in case-manager mode, so the
		// connection is taken only when it exists.
		dbConnection = dbConnClass != null ? dbConnClass.getConnection() : null;
		if (dbConnection != null) {
			DBNAME = dbConnClass.getDbName();
			DBUSERNAME = dbConnClass.getDbUserName();
			DBPASSWORD = dbConnClass.getDbPassword();
			DBLOCATION = dbConnClass.getDbLocation();
			DBSSL_INFO = dbConnClass.getDbSSL_Info();
			datenbank_key = dbConnClass.getDatenbank_key();
			ds = new AmbOS_DataSource(this);
			// init runs after ds exists and before datenBankAenderungen, which needs ds.
			init();
			datenBankAenderungen();
		} else {
			JOptionPane.showMessageDialog(null,
					new StringBuilder("Datenbank f\u00fcr den Benutzer ").append(dbUserName)
					.append(" wurde nicht gefunden!").toString());
			if (!fromCasemanager) {
				System.exit(1);
			}
		}
		// Built even without a connection; it replaces the static dictionary for every session.
		smallTableDict = new AmbOS_SmallTableDict(this);
		createVerzeichnisse(false);
	}

	/**
	 * Like the two-argument constructor with fromCasemanager left false, so a failed connection
	 * always ends the JVM. init and the schema changes run regardless, and the dictionary is built
	 * before init.
	 */
	public AmbOS_Session(Hashtable datenbankLoginData) {
		this.datenbankLoginData = datenbankLoginData;
		try {
			dbConnClass = new AmbOS_DatabaseConnection(datenbankLoginData, this);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					new StringBuilder("Datenbank-Verbindung konnte nicht erstellt werden!\n").append(e.getMessage())
					.toString());
			if (!fromCasemanager) {
				System.exit(1);
			}
		}
		// dbConnection stays null when the connection object returns none; ds is then not built.
		dbConnection = dbConnClass.getConnection();
		if (dbConnection != null) {
			DBNAME = dbConnClass.getDbName();
			DBUSERNAME = dbConnClass.getDbUserName();
			DBPASSWORD = dbConnClass.getDbPassword();
			DBLOCATION = dbConnClass.getDbLocation();
			DBSSL_INFO = dbConnClass.getDbSSL_Info();
			datenbank_key = dbConnClass.getDatenbank_key();
			ds = new AmbOS_DataSource(this);
		}
		smallTableDict = new AmbOS_SmallTableDict(this);
		init();
		datenBankAenderungen();
		createVerzeichnisse(false);
	}

	// Runs the internal database update when the current version is not yet recorded
	private void datenbankUpdateFallsNoetig() {
		String ambosVer = "";
		// Reads the program version from aktuelleVersion.ini on the classpath as UTF-8; if that
		// fails, the trace is printed and ambosVer becomes null.
		Properties p = new Properties();
		try {
			InputStreamReader in = new InputStreamReader(URLClassLoader.getSystemResourceAsStream("aktuelleVersion.ini"),
					"UTF-8");
			p.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ambosVer = p.getProperty("Ambos");
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(this, "AMBOS_DATENBANK_INFO", "*",
				new StringBuilder("UPDATE_NAME='").append(ambosVer).append("'").toString(), "");
		Vector vec = myDataSource.getObjectArray();
		// An empty result means this version is not yet recorded in AMBOS_DATENBANK_INFO, so the
		// internal update runs.
		if (vec.size() == 0) {
			// The database user ambos_cm (any letter case) gets the case-manager variant of the
			// update.
			if (DBUSERNAME.equalsIgnoreCase("ambos_cm")) {
				AmbOS_Utils.updatedatenbankIntern(this, true);
			} else {
				AmbOS_Utils.updatedatenbankIntern(this, false);
			}
		}
	}

	private void init() {
		// Collects the runtime, OS name, user home and login name, then host data, the program
		// directory and the debug flag, and finally the export column lists. The constructors call
		// it before any directory setup.
		runtime = Runtime.getRuntime();
		dialogsVec = new Vector();
		osName = System.getProperty("os.name");
		// Always ends with the separator of the operating system.
		userHome = new StringBuilder(String.valueOf(System.getProperty("user.home"))).append(File.separator).toString();
		loginName = System.getProperty("user.name");
		// Any error in the host lookup is ignored, so HOST_NAME and HOST_IP_ADRESSE can stay
		// empty.
		try {
			HOST_NAME = InetAddress.getLocalHost().getHostName();
			HOST_IP_ADRESSE = InetAddress.getLocalHost().getHostAddress();
			System.out.println(new StringBuilder(String.valueOf(HOST_NAME)).append(":").append(HOST_IP_ADRESSE)
					.toString());
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface nextIface = (NetworkInterface) interfaces.nextElement();
				Enumeration addresses = nextIface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = (InetAddress) addresses.nextElement();
				}
			}
		} catch (Exception e) {}
		// An empty path resolves against the working directory, so programm_home_dir is the start
		// directory plus "/" on every OS.
		File file = new File("");
		programm_home_dir = new StringBuilder(String.valueOf(file.getAbsolutePath())).append("/").toString();
		// The debug flag is tied to a fixed directory marker in the program path.
		if (programm_home_dir.indexOf("Eclipse_Work") != -1) {
			ISDEBUG = true;
		} else {
			ISDEBUG = false;
		}
		// On Windows, a program path with the same marker is replaced by a fixed data directory
		// that ends with a backslash.
		if (osName.indexOf("Windows") != -1) {
			sysWindows = true;
			if (programm_home_dir.indexOf("Eclipse_Work") != -1) {
				programm_home_dir = "D:\\Eclipse_Work\\Ambos_Daten\\";
			}
		}
		// Labels offered for patient export, kept in this order.
		exportPatVariabelVec.add("Klient_nr");
		exportPatVariabelVec.add("Name");
		exportPatVariabelVec.add("Vorname");
		exportPatVariabelVec.add("Geschlecht");
		exportPatVariabelVec.add("Geburtsdatum");
		exportPatVariabelVec.add("Anschrift-Strasse");
		exportPatVariabelVec.add("Anschrift-Ort");
		exportPatVariabelVec.add("Anschrift-Plz");
		exportPatVariabelVec.add("Telefon(pvt)");
		exportPatVariabelVec.add("Telefon(Off)");
		exportPatVariabelVec.add("Telefon(Handy)");
		exportPatVariabelVec.add("Email");
		exportPatVariabelVec.add("Therapeut");
		exportPatVariabelVec.add("Abrechnungsart");
		exportPatVariabelVec.add("Familienstand");
		exportPatVariabelVec.add("Therapiephase");
		exportPatVariabelVec.add("Video f\u00fcr Forschung(Erlaubt)");
		exportPatVariabelVec.add("Video f\u00fcr Lehre(Erlaubt)");
		exportPatVariabelVec.add("Anmeldungsdatum");
		exportPatVariabelVec.add("Krankenkasse");
		exportPatVariabelVec.add("Supervisor");
		exportPatVariabelVec.add("Mandant");
		exportPatVariabelVec.add("Chiffre");
		exportPatVariabelVec.add("Haupt-Diagnosen als ICD");
		exportPatVariabelVec.add("Haupt-Diagnosen als DSM");
		exportPatVariabelVec.add("Anrechnugskategorie");
		exportPatVariabelVec.add("Honorierungskategorie");
		// Labels offered for provider export.
		exportThVariabelVec.add("TherapeutNr");
		exportThVariabelVec.add("Name");
		exportThVariabelVec.add("Vorname");
		exportThVariabelVec.add("Geschlecht");
		exportThVariabelVec.add("Geburtsdatum");
		exportThVariabelVec.add("Anschrift-Strasse");
		exportThVariabelVec.add("Anschrift-Ort");
		exportThVariabelVec.add("Telefon(pvt)");
		exportThVariabelVec.add("Telefon(Off)");
		exportThVariabelVec.add("Email");
		exportThVariabelVec.add("Fax");
		exportThVariabelVec.add("Anfangsdatum");
		exportThVariabelVec.add("Approbiert seit");
		exportThVariabelVec.add("Staatsangeh\u00f6rigkeit");
		exportThVariabelVec.add("Vertragstyp");
		exportThVariabelVec.add("Kohorte");
		// the HTI module is enabled by the presence of hti.ini in the program directory
		File htiCheck = new File(new StringBuilder(String.valueOf(programm_home_dir)).append("hti.ini").toString());
		if (htiCheck.exists()) {
			hti_modul_aktiv = true;
		}
	}

	public boolean istDB_connectionOK() {
		// Without a connection the probe query is skipped.
		if (dbConnection == null) {
			return false;
		}
		// A test SELECT on ambos_institut; a null result set counts as a broken connection.
		String sqlCommand = "SELECT institut FROM ambos_institut";
		ResultSet resultSet = ds.fetchExtern(sqlCommand, this);
		if (resultSet == null) {
			return false;
		}
		return true;
	}

	public Connection createConnection() {
		// Acts only when no connection is open; an open connection is returned as it is.
		if (dbConnection == null) {
			// The embedded database is reopened in its directory without creating it again.
			if (javaDB) {
				dbConnClass = new AmbOS_DatabaseConnection(this, javaDBDir, false);
				dbConnection = dbConnClass.getConnection();
			} else {
				// Rebuilds the connection from the stored login data and refreshes the credential
				// fields; any exception is ignored, so the result can be null.
				try {
					String dbUserName = "";
					dbConnection = null;
					if (datenbankLoginData.get("dbuser") != null) {
						dbUserName = ((String) datenbankLoginData.get("dbuser")).trim();
					}
					dbConnClass = new AmbOS_DatabaseConnection(datenbankLoginData, this);
					dbConnection = dbConnClass.getConnection();
					DBNAME = dbConnClass.getDbName();
					DBUSERNAME = dbConnClass.getDbUserName();
					DBPASSWORD = dbConnClass.getDbPassword();
					DBLOCATION = dbConnClass.getDbLocation();
					DBSSL_INFO = dbConnClass.getDbSSL_Info();
					datenbank_key = dbConnClass.getDatenbank_key();
				} catch (Exception e) {}
			}
			if (dbConnection != null) {
				System.out.println("Datenbank-Verbindung ist erfolgreich aufgebaut");
			}
		}
		return dbConnection;
	}

	public void closeConn(String fromWhere) {

		try {
			dbConnection.close();
			System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen: From: " + fromWhere);
			dbConnection = null;
		} catch (Exception ex) {
			System.out.println("Es war keine Datenbank-Verbindung offen: From: " + fromWhere);
		}

	}

	/** Methode dient dem neuen Datenbanksche aendernden */
	public void datenBankAenderungen() {
		
		// Creates the reminder table when it does not exist yet. Only when CREATE succeeds is the
		// sequence dropped and recreated from the current largest ID, so new IDs follow the
		// existing rows.
		AmbOS_Patient_Rechnung_Mahnung mahnung = new AmbOS_Patient_Rechnung_Mahnung(); 
		if (ds.executeCommand(mahnung.getCreateCmd(), this )) {
			ds.dropSequence( "AMBOS_RECHNUNG_MAHNUNG_SEQ", this);
			Long maxValue = ds.getMaxValue("AMBOS_RECHNUNG_MAHNUNG", "ID", this);
			ds.createSequence("AMBOS_RECHNUNG_MAHNUNG_SEQ", DBNAME, this, maxValue);
		};   	
		
		
		// These column additions run on every start through executeCommandUpdateDB.
		ds.executeCommandUpdateDB("ALTER TABLE AMBOS_RECHNUNGSTARIFE ADD FAKTOR NUMERIC(10,2)", this);
		ds.executeCommandUpdateDB("ALTER TABLE AMBOS_SUPERVISIONSLEISTUNGEN ADD MERKMAL_PAT VARCHAR(512)", this);
		ds.executeCommandUpdateDB("ALTER TABLE AMBOS_SUPERVISIONSLEISTUNGEN ADD MERKMAL_SITZUNGEN VARCHAR(4096)", this);
		ds.executeCommandUpdateDB("ALTER TABLE ZPT_RECHNUNG ADD BEZAHLTER_BETRAG numeric(10,2)", this);
		
		if (getINSTITUT_NAME().toUpperCase().startsWith("RHAP")) {
		}		
		
		
	}
	
	/** Methode erzeugt die Funktion sitzungen_zaehlen und fuellt damit die Tabelle sitzungen_zaehler */
	public void updateSitzungen_zaehlen() {		
		// Defines a PL/pgSQL function that deletes the counter rows of a client range and
		// renumbers the sessions of counted categories, per client and category, ordered by date
		// and session number. Example: client 5 with category 2 sessions on the 1st and 8th and a
		// category 3 session on the 3rd gives counters 1 and 2 for category 2 and 1 for category
		// 3. Quotes inside the body are doubled because the body itself is a quoted string.
		String functionCmd = "create or replace function sitzungen_zaehlen(numeric, numeric) returns void as '\n" + 
		"declare\n" + 
		"\t-- Parameter\n" +  
		"\tklnr1 alias for $1;\n" + 
		"\tklnr2 alias for $2;\n" + 
		"\n" +  
		"\t-- Lokale Variablen\n" +  
		"\tz record;\n" + 
		"\takttyp integer := null;\n" + 
		"\taktklnr numeric := null;\n" + 
		"\tzaehl integer := 1;\n" + 
		"begin\n" + 
		"\tdelete from sitzungen_zaehler where klient_nr between klnr1 and klnr2;\n" + 
		"\tfor z in select s.sitzungs_nr, s.sitzungs_datum, s.sitzungstypen_nr, st.kategorie_nr, s.klient_nr\n" + 
		"\t\tfrom sitzungen s\n" + 
		"\t\tjoin sitzungstypen st on s.sitzungstypen_nr = st.sitzungstypen_nr\n" + 
		"\t\tjoin zpt_sitzungstypen_kat2 k on st.kategorie_nr = k.id\n" + 
		"\t\twhere\ts.klient_nr between klnr1 and klnr2\n" + 
		"\t\t\tand k.mit_zaehlung =''J''\n" + 
		"\t\torder by s.klient_nr, st.kategorie_nr, s.sitzungs_datum, s.sitzungs_nr\n" + 
		"\tloop\n" + 
		"\t\tif akttyp = z.kategorie_nr and aktklnr=z.klient_nr then\n" + 
		"\t\t\tzaehl := zaehl + 1;\n" + 
		"\t\telse\n" + 
		"\t\t\tzaehl := 1;\n" + 
		"\t\t\takttyp := z.kategorie_nr;\n" + 
		"\t\t\taktklnr := z.klient_nr;\n" + 
		"\t\tend if;\n" +  
		"\t\tinsert into sitzungen_zaehler (sitzungs_nr, kategorie_nr, sitzungs_typ, zaehler, klient_nr) values (z.sitzungs_nr, z.kategorie_nr, z.sitzungstypen_nr, zaehl, z.klient_nr);\n" + 
		"\tend loop;\n" + 
		"end;\n" + 
		"' language 'plpgsql'";
		// Create or replace lets repeated calls overwrite the function.
		ds.executeCommand(functionCmd, this);
		
		// Function ausführen
		ds.executeCommand("select sitzungen_zaehlen(1,99999999)", this);
	}		
	
	/**	Methode laedt Rollen, Einstellungen und Merkmale der Session */
	public void loadData() {

		// Alle Schemen prüfen und Schema auswählen
		// nur bei PostGres der Fall
		boolean schemaFound = false;      
		// Errors while reading the schemas are ignored and leave schemaFound false.
		try {		
		  // Ermittel Metadaten
		  ResultSet rs = dbConnection.getMetaData().getSchemas();  		  
		  searchPath = ds.getSearchPath( this );
		  while (rs.next()) {
			  // Name der Schema auswählen
				String schema = rs.getString(1);
				// Accepts the schemas ambos or ambosmuster, or one named like the database user.
				if (schema.equals("ambos") || schema.equals("ambosmuster") || schema.equals(DBUSERNAME)) {
					schemaFound = true;
					break;
				}
		  }
		} catch (Exception e) {}
		
		// Gibt es Tabellen in diesem Schema / Datenbank?
		Vector tabellenNamenVec = ds.getAllTableNames(this);
		// Loads data only when tables exist and the schema was found, or the database is Oracle or
		// embedded.
		if ((tabellenNamenVec.size() > 0)
				&& (schemaFound || DBNAME.equals("ORACLE") || javaDB)) {

			
			// THERAPEUT suchen und auf Systembenutzer setzen
			ds = new AmbOS_DataSource( this, "THERAPEUT", "*", "UPPER(NAME)='AMBOS'", "");			
			Vector obArray = ds.getObjectArray();
			
			// Without a matching THERAPEUT row, SYSTEN_BENUTZER stays null.
			if (obArray != null && obArray.size() > 0)
				{
					AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister) obArray.elementAt(0);
					SYSTEN_BENUTZER = therapeut;
				}
		    
		   // Verwaltungen aus ZPT_ROLLEN holen
			  ds = new AmbOS_DataSource( this, "ZPT_ROLLEN", "*", "UPPER(ROLLE)='VERWALTUNG'", "");			
			  obArray = ds.getObjectArray();
				
			  if (obArray != null && obArray.size() > 0)
			  {
			     AmbOS_Rollen verwaltRolle = (AmbOS_Rollen) obArray.elementAt(0);
			     verwaltungsDienstleister = verwaltRolle.getAlleDienstleister(this);
			  }	
			
			  // Leitungen aus ZPT_ROLLEN holen
			  ds = new AmbOS_DataSource(this, "ZPT_ROLLEN", "*", "UPPER(ROLLE)='LEITUNG'", "");			
			  obArray = ds.getObjectArray();
				
			  if (obArray != null && obArray.size() > 0)
			  {
			     AmbOS_Rollen verwaltRolle = (AmbOS_Rollen) obArray.elementAt(0);
			     leitungsDienstleister = verwaltRolle.getAlleDienstleister(this);
			  }	
			
			  // Videoverwalter ZPT_ROLLEN holen
			  ds = new AmbOS_DataSource( this, "ZPT_ROLLEN", "*", "UPPER(ROLLE)='VIDEOVERWALTER'", "");			
			  obArray = ds.getObjectArray();
				
			  if (obArray != null && obArray.size() > 0)
			  {
			     AmbOS_Rollen verwaltRolle = (AmbOS_Rollen) obArray.elementAt(0);
			     videoVerwalterDienstleister = verwaltRolle.getAlleDienstleister(this);
			  }	
		    
				// ArztFunktionen für ArztFunk Combo-Box auf Patienten Screen
					AmbOS_DataSource myDataSource = new AmbOS_DataSource( this,	"AMBOS_ARZT_FUNKTIONEN", "*", "", "order by NAME");
					Vector arztFunkObjectVector =	myDataSource.getObjectArray();
					for (int i=0;i<arztFunkObjectVector.size();i++) {
						AmbOS_Arzt_Funktionen object = (AmbOS_Arzt_Funktionen)arztFunkObjectVector.elementAt(i);
						arztFunkVector.add(object.getName());
					}
			

			// Must run before the slot vectors are built, because they need TH_BEGINN_ZEIT,
			// TH_ENDE_ZEIT and the step sizes parsed here.
			readGlobalSettings();
			
			// Kalender initialisieren
			if (!istCaseManager())  {
				calenderInit();
				setETStundenVec() ;
				setStundenVecDiagnostik();
				// Hauptverwalter identifizieren
				setHauptVerwalter();
				setAbrecnungsProgramm();
				setInstitutObjekt();
			}				
			
			// VariableMermalenPat übernehmen
	    AmbOS_DataSource ds1 = new AmbOS_DataSource( this, "AMBOS_VARIABLE_MERKMALEN", "*", "MERKMAL_ART='PATIENTEN'", "order by VAR_NAME");
	    variableMermalenPat =  ds1.getObjectArray(); 
	    
			// VariableMermalenDinst
			ds1 = new AmbOS_DataSource( this, "AMBOS_VARIABLE_MERKMALEN", "*", "MERKMAL_ART='DIENSTLEISTER'", "order by VAR_NAME");
			variableMermalenDinst =  ds1.getObjectArray(); 

			// VariableMermalenSitzungen
			ds1 = new AmbOS_DataSource( this, "AMBOS_VARIABLE_MERKMALEN", "*", "MERKMAL_ART='SITZUNGEN'", "order by VAR_NAME");
			variableMermalenSitzungen =  ds1.getObjectArray(); 
		}
		
		
	}

	/** Methode liest VariableMermalenPat */
	public Vector getVariableMermalenPat() {
		return variableMermalenPat; 
	}
	
	/** Methode liest VariableMermalenDinst */
	public Vector getVariableMermalenDinst() {
		return variableMermalenDinst; 
	}
	
	/** Methode liest VariableMermalenSitzungen */
	public Vector getVariableMermalenSitzungen() {
		return variableMermalenSitzungen; 
	}



	/**	Methode liest das Abrechnungsprogramm aus def. Einstellungen */
	private void setAbrecnungsProgramm() {

		// Makes sure the ABRECHNUNGSPROGRAMM setting has a value. Without a row, the user picks a
		// program and a row is inserted; with an empty row, the pick is written as an update.
		// Cancelling the dialog leaves the table unchanged. The ABRECHNUNGSPROGRAMM field keeps
		// what readGlobalSettings read.
		String sqlCmd = "UPPER(ATTRIBUTE)='ABRECHNUNGSPROGRAMM'";
		ds = new AmbOS_DataSource( this,"ZPT_GLOBAL_SETTINGS",	"*", sqlCmd, "ORDER BY ID");
		Vector v = ds.getObjectArray();
		if (v.size() == 0) {

			AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
			Object[] possibleValues = TherOS_Format.getAbrechnungsProgNamenVec().toArray();
			String inputValue = (String) JOptionPane.showInputDialog(null, "Auswählen", "Abrechnungsprogramm",
					JOptionPane.INFORMATION_MESSAGE, null, possibleValues,	possibleValues[0]);
			// The sequence value is drawn before the dialog result is known, so a cancelled choice
			// still uses up one ID.
			Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
			gs.setId(id.intValue());
			gs.setAttribute("ABRECHNUNGSPROGRAMM");
			gs.setRemarks("Abrechnungsprogramm");
			if (inputValue != null) {
				// The choice is stored in upper case.
				gs.setValue( inputValue.toUpperCase() );
				ds.executeCommand( gs.getInsertCmd(), this);
			}

		}
		else {
			AmbOS_Global_Setting gs = (AmbOS_Global_Setting) v.elementAt(0);
			if (gs.getValue().length() == 0) {
				Object[] possibleValues = TherOS_Format.getAbrechnungsProgNamenVec().toArray();
				String inputValue = (String) JOptionPane.showInputDialog(null, "Auswählen", "Abrechnungsprogramm",
						JOptionPane.INFORMATION_MESSAGE, null, possibleValues,	possibleValues[0]);
				gs.setAttribute("ABRECHNUNGSPROGRAMM");
				gs.setRemarks("Abrechnungsprogramm");
				if (inputValue != null) {
					gs.setValue( inputValue.toUpperCase() );
					ds.executeCommand( gs.getUpdateCmd(), this);
				}
			}
		}

	}



	/**	Methode liest INSTITUT_NAME, Programmname und Hauptverwalter aus den Institutseinstellungen */
	private void setHauptVerwalter() {


		// Uses the first institute row by ID; without any row only a notice is shown and no field
		// is set.
		ds = new AmbOS_DataSource(this, "AMBOS_INSTITUT", "*","","order by ID");
		Vector vec = ds.getObjectArray();
		if (vec.size() == 0) {
			JOptionPane.showMessageDialog(null, "Bitte vervollständigen Sie die Institutseinstellungen\n"
							+ "bevor Sie mit AmbOS arbeiten!","Institutmanager",JOptionPane.INFORMATION_MESSAGE);
		} else {
			AmbOS_Institut selectedInstitut = (AmbOS_Institut) vec.elementAt(0);
			if (selectedInstitut != null) {
				INSTITUT_NAME = selectedInstitut.getInstitut();
				if (INSTITUT_NAME.equals("")) {
					JOptionPane.showMessageDialog(null, "Bitte tragen Sie in Institut-Einstellungen ein\n"
							+ "bevor Sie mit Ambos arbeiten!","Institut",JOptionPane.INFORMATION_MESSAGE);					
				}
			}
			// Program name and manager come from the same first institute row.
			PROGRAMM_NAME = selectedInstitut.getProgrammName();

			HAUPTVERWALTER = selectedInstitut.getInstitutManager(this);
			if (HAUPTVERWALTER == null)
				JOptionPane.showMessageDialog(null, "Bitte tragen Sie in Institut-Einstellungen ein\n"
								+ "bevor Sie mit Ambos arbeiten!","Institutmanager",	JOptionPane.INFORMATION_MESSAGE);


		}

	}


	/** Methode intialisiert Kalender */
	private void calenderInit() {

		// Monat und Jahr
		ds = new AmbOS_DataSource(this,"ZPT_MONAT_JAHR", "*", "", "");
		Vector vec = ds.getObjectArray();
		if (vec.size() == 0) {
			// Months must exist before the days, because each day row stores its month ID.
			ds.createSequence("ZPT_MONAT_JAHR_SEQ", DBNAME, this, new Long(1));			
			ds.createSequence("ZPT_TAG_MONAT_SEQ", DBNAME, this, new Long(1));			
			insertInMonatJahr();
			insertTage();
		}

	}

	/** Methode liest alle Kleinen Tabellen */
	public void loadSmallTableData(boolean mitPatDaten) {
		
		// readGlobalSettings does nothing after its first run; patient data is loaded only when
		// requested, then billing codes and a fresh dictionary follow.
		readGlobalSettings();		
		if (mitPatDaten)
			loadPatientenVec(false);			
		
		loadAbrechnungsZiffer();
		loadAbrechnungsZifferAlsDic();
		
		// Create smallTableDict Object
		  smallTableDict = new AmbOS_SmallTableDict(this);						

	}
	
	/** Methode liest alle Patientendaten */
	public void loadPatientenVec( boolean reload) {		
		// With reload false the patient list is loaded only when it is empty; reload true always
		// replaces it.
		String sqlCmd = "";
		ds.getMaxValue("KLIENT", "KLIENT_NR", this);
		ds = new AmbOS_DataSource(this, "KLIENT", "*", sqlCmd, "ORDER BY KLIENT_NR DESC");
		ds.setFetchSize(0);		
		if (reload)
			patientenVector = ds.getPatientenSimpleVector();
		else
		  if (patientenVector.size() == 0) 
		  	patientenVector = ds.getPatientenSimpleVector();
	}
	
	/** Methode fuegt einen neuen bzw. modifizierten Patienten in die Vektor rein */
	public void addNewPatient(AmbOS_Patient newPat) {
		// Appends without checking for duplicates.
		patientenVector.add(newPat);
	}
	
	/** Methode update den Patienten Vektor mit den gleichen Patienttn */
	public void updatePatient(AmbOS_Patient newPat) {
		// Removes the first entry with the same patient number and appends the new object, so the
		// updated patient moves to the end; with no match it is just appended.
		for (int i = 0 ; i < patientenVector.size() ; i++) {
			AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
			if (klient.getPatient_nr() == newPat.getPatient_nr()) {
				patientenVector.removeElement(klient);
				break;
			}
		}
		patientenVector.add(newPat);
	}
	
	/** Getter fuer Therapeutendaten */
	public AmbOS_Dienstleister getLogin_therapeut() {
		return login_therapeut;
	}

	/** Setter fuer Therapeutendaten */
	public void setLogin_therapeut(AmbOS_Dienstleister newLogin_therapeut) {
		login_therapeut = newLogin_therapeut;
	}

	/** Getter fuer Patientendaten */
	public AmbOS_Patient getPatient() {
		return patient;
	}

	/** Setter fuer Patientendaten */
	public void setPatient(AmbOS_Patient newPatient) {		
		patient = newPatient;
	}	

	/** Getter fuer Bearbeiterdaten */
	public int getBearbeiter() {
		return bearbeiter;
	}

	/** Setter fuer Bearbeiterdaten */
	public void setBearbeiter(int newBearbeiter) {
		bearbeiter = newBearbeiter;
	}

	/** Getter fuer Session Date */
	public Date getSessionDate() {
		return sessionectionDate;
	}

	/** Setter fuer Session Date */
	public void setSessionDate(Date newSessionDate) {
		sessionectionDate = newSessionDate;
	}

	/** Getter fuer Sessionverbindung */
	public Connection getDbConnection() {
		return dbConnection;
	}

	/** Setzt die Session null */
	public void setDbConnectionNull() {
		dbConnection = null;
	}

	/** Getter fuer Bearbeiter Rolle */
	public String getBearbeiterRolle() {
		return bearbeiterRolle;
	}

	/** Setter fuer Bearbeiter Rolle */
	public void setBearbeiterRolle(String newBearbeiterRolle) {
		bearbeiterRolle = newBearbeiterRolle;
	}

	/** Getter fuer Dienstleister Rolle */
	public String getDienstleisterRolle() {
		return dienstleisterRolle;
	}

	/** Setter fuer Dienstleister Rolle */
	public void setDienstleisterRolle(String newDienstleisterRolle) {
		dienstleisterRolle = newDienstleisterRolle;
	}

	/**	Getter fuer Dialogvektor */
	public Vector getDialogsVec() {
		return dialogsVec;
	}

	/** Setter fuer Dialogvektor */
	public void setDialogsVec(Vector newDialogsVec) {
		dialogsVec = newDialogsVec;
	}

	/** Getter fuer LoginName */
	public String getLoginName() {
		return loginName;
	}

	/** Setter LoginName */
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/** Getter fuer verwendungsZweck */
	public String getVerwendungsZweck() {
		return verwendungsZweck;
	}

	/** Setter fuer verwendungsZweck */
	public void setVerwendungsZweck(String verwendungsZweck) {
		this.verwendungsZweck = verwendungsZweck;
	}

	/** Getter fuer isTestbaumOpen */
	public boolean isIsTestbaumOpen() {
		return isTestbaumOpen;
	}

	/** Setter fuer isTestbaumOpen */
	public void setIsTestbaumOpen(boolean isTestbaumOpen) {
		this.isTestbaumOpen = isTestbaumOpen;
	}

	/** Methode traegt fuer DUS 'grundsaetzlich verfuegbar' im Sonderterminplan */
	private void insertVerfuegbarkeitDus() {
		// Alle Arbeitstage ab Datum
		Calendar cal = Calendar.getInstance();
		// Adds an available entry for each weekday, starting today, for every diagnostic slot from
		// index 11 to the end. Each pass of the loop belongs to one ZPT_TAG_MONAT row, and the
		// calendar moves one day per row, so the rows must follow each other as consecutive days.
		// stundenVecDiagnostik must be filled first.
		int dateId = AmbOS_Tag_Monat.getTagIdForDate(cal.getTime(),	this);
		ds = new AmbOS_DataSource(this, "ZPT_TAG_MONAT", "*",
				"ID>=" + dateId, "ORDER BY ID");
		Vector vec = ds.getObjectArray();
		for (int i = 0; i < vec.size(); i++) {
			Date date = cal.getTime();
			if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY
					&& cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				for (int j = 11; j < stundenVecDiagnostik.size(); j++) {
					dateId = AmbOS_Tag_Monat.getTagIdForDate(date, this);
					if (dateId != 0) {
						int id = ds.getSequenceNextValue("ZPT_SONDERTERMINPLAN_SEQ", this).intValue();
						AmbOS_Sonderterminplan sonderTermin = new AmbOS_Sonderterminplan();
						sonderTermin.setId(id);
						sonderTermin.setSitzungstypEbene1(1);
						sonderTermin.setStundenId(j);
						sonderTermin.setTagId(dateId);
						sonderTermin.setBelegbar(1);
						ds.executeCommand(sonderTermin.getInsertCmd(), this);
					}

				}
			}
			// Rolling DAY_OF_YEAR never changes the year; after December 31 it wraps to day 1, so
			// the year is rolled forward by hand.
			cal.roll(Calendar.DAY_OF_YEAR, true);
			if (cal.get(Calendar.DAY_OF_YEAR) == 1)
				cal.roll(Calendar.YEAR, true);

		}
	}

	/** Methode fuellt Tabele Monat_Jahr */
	private void insertInMonatJahr(){

		Calendar currentDate = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 11 - mon is the number of months left in this year.
		// Example: April is 3, so 8 months follow and 600 + 8 + 1 = 609 rows are written, April to
		// December plus 50 years.
		int mon  = currentDate.get(Calendar.MONTH);
		int tmpInt = 11 - mon;
		int year  = currentDate.get(Calendar.YEAR);
		int monCounter = mon;

		// 50 Jahre / 600 Monate im Voraus
		for (int i = 0; i < (600 + tmpInt + 1); i++) {
			// After December (11) the counter wraps to January (0) of the next year.
			if (monCounter > 11) {
				year++;
				monCounter = 0;
			}
			insertFunktion(monCounter,year);
			monCounter++;
		}

	}

	/** Methode fuellt Zeilen in Tabele Monat_Jahr */
    void insertFunktion(int mon, int year) {
		// Each month row takes its ID from ZPT_MONAT_JAHR_SEQ.
		int maxNo = ds.getSequenceNextValue("ZPT_MONAT_JAHR_SEQ", this).intValue();
		AmbOS_Monat_Jahr monJahr = new AmbOS_Monat_Jahr();
		monJahr.setId(maxNo);
		monJahr.setMonat(mon);
		monJahr.setJahr(year);
		ds.executeCommand(monJahr.getInsertCmd(), this);
	}

	/** Methode fuellt Tabele Tage der Monate */
	private void insertTage() {

		Calendar currentDate = Calendar.getInstance();
		// Ordering by year and month gives day IDs that rise in calendar order, which the
		// day-based lookups by ID rely on.
		ds = new AmbOS_DataSource(this, "ZPT_MONAT_JAHR","*", "", "order by JAHR,MONAT");
		Vector jahrMonVec = ds.getObjectArray();
		for (int i = 0; i < jahrMonVec.size(); i++) {
			AmbOS_Monat_Jahr monJahr = (AmbOS_Monat_Jahr) jahrMonVec.elementAt(i);
			// The day is set to 1 before the month so that a date such as the 31st does not spill
			// into the next month when the month is changed.
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			currentDate.set(Calendar.MONTH, monJahr.getMonat());
			currentDate.set(Calendar.YEAR, monJahr.getJahr());
			// getActualMaximum gives the real length of the month, for example 29 for February in
			// a leap year.
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
			for (int j = 1; j < maxNoOfDay + 1; j++) {
				AmbOS_Tag_Monat tagMonat = new AmbOS_Tag_Monat();
				tagMonat.setTag(j);
				tagMonat.setMonatId(monJahr.getId());
				int maxNo = ds.getSequenceNextValue("ZPT_TAG_MONAT_SEQ", this).intValue();
				tagMonat.setId(maxNo);
				ds.executeCommand(tagMonat.getInsertCmd(), this);
			}
		}
	}

	/** Methode prueft ob die Anwendung eine Verwaltung ist */
	public boolean istVerwaltung() {
		// Administration mode is any app name that starts with VERWALTUNG or IVOS-VERWALTUNG.
		if (!getAppName().startsWith("VERWALTUNG") && !getAppName().startsWith("IVOS-VERWALTUNG"))
			return false;
		else
			return true;
	}


	/** Methode Setzt OS */
	public void setOsName(String osName) {
		// Writes the static field, so the change is seen by every session.
		AmbOS_Session.osName = osName;
	}

	/** Methode liefert Name der Betriebssystems zurueck */
	public String getOsName() {
		return osName;
	}
	
	/** Methode prueft ob die Sitzung im Probatorium laeuft */
   public static boolean istProbaType(int sitzTypNr) {
     // Depends on probaTypen, which readGlobalSettings fills.
     Integer sitzTypInt = new Integer(sitzTypNr);
     if (probaTypen.contains(sitzTypInt))
     	return true;
     return false;
  }


	public void readGlobalSettings() {

		// Reads the settings only on the first call; all later calls return at once.
		if (!istBasisEinstellGelesen) {
			ds = new AmbOS_DataSource(this, "ZPT_GLOBAL_SETTINGS", "*", "", "ORDER BY ID");

			basisVec = ds.getObjectArray();

			istBasisEinstellGelesen = true;

			// Writes the full institute name into a file in the user home before the rest is read.
			exportInstituteName();
			ds = new AmbOS_DataSource(this, "ZPT_PROJ_COMBINATION", "*",
					"UPPER(PROJ_COMB_TEXT) LIKE 'STANDARD%'", "ORDER BY comb_id");
			Vector projCombiVec = ds.getObjectArray();
			if (projCombiVec.size() > 0) {

				AmbOS_Ablaufplanprototyp ablaufplanPrototyp = (AmbOS_Ablaufplanprototyp) projCombiVec
						.elementAt(0);
				standardAblaufplanPTNr = ablaufplanPrototyp.getID();

			}

			ds = new AmbOS_DataSource(this, "PROJEKT", "*", "", "");
			Vector  projekte = ds.getObjectArray();
			// With exactly one project, it becomes the default project.
			projekteAnzahl = projekte.size();
		
			// Standardprojekt nur bei genau einem Projekt
			if (projekteAnzahl == 1) {
					
				standardProjekt = (AmbOS_Projekt) projekte.elementAt(0);

			}

			
			

			// getStringValueFor returns "0" for missing or empty settings, so each text flag then
			// reads "0" and counts as not JA.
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

			// The numeric settings are collected as text here and parsed together in the try block
			// below.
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
			// Example: the setting 4,9 gives (4,9); a missing setting gives (0).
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
			// Only switches the flag on; false stays the default.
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

			// Set both ways, so a missing setting turns the true default off; the flags handled
			// the same way below behave alike.
			String terminOhnePatErlaubtStr = this.getStringValueFor(
					"TERMIN-OHNE-PATIENT-ERLAUBT?", basisVec).trim();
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

			
			// Anything that is not an integer gives a payment term of 0.
			String zahlungsfristStr = this.getStringValueFor(
					"RECHNUNGS-ZAHLUNGS-FRIST", basisVec).trim();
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
			
			
			setVideoDateiPfad(this.getStringValueFor("VIDEO-DATEI-PFAD",
					basisVec).trim());
			
			
			String sitzungenInnerHalbTagenEintragenStr = this.getStringValueFor(
					"SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN", basisVec)
					.trim();
			/* Vorbereitungen zum Debuggen */
			String DEBUG_Str = this
					.getStringValueFor("DEBUG_AUSGABEN", basisVec).trim();

			// The debug switch can only be turned on here.
			if (DEBUG_Str.toUpperCase().equalsIgnoreCase("JA") && !ISDEBUG) {

				ISDEBUG = true;

			}
			
			/********SKID-Interview*******/
			skid_Sitzungstypen =  this
			.getStringValueFor("SitzungstypNr von SKID-Interview", basisVec).trim();
			
			
			

			// fehler haelt fest, welcher Eintrag gerade geparst wird
			String fehler = "";
			// A single try block: the first value that is not a number stops all later parses,
			// which keep their previous values, and only that entry is named in the dialog.
			// Example: if TAKT_DIAGNOSTIK holds x, the begin and end hours and every later value
			// stay unparsed. Missing settings parse as 0, because getStringValueFor returns "0".
			try {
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

				JOptionPane.showMessageDialog(null, fehler
						+ "\nBitte korrigieren Sie diesen Eintreg in Globale Einstellungen\n"
						+ "und strten Sie Programm neu!", "Grundeinstellunegn",
						JOptionPane.ERROR_MESSAGE);

			}
/********Proba - Typen*****************/
			probaTypen = new Vector();
			probaTypenStr = this.getStringValueFor("PROBA_TYPEN",
					basisVec).trim();


			StringTokenizer probaTokens = new StringTokenizer(probaTypenStr,
			",");

			while (probaTokens.hasMoreTokens()) {

				String token = probaTokens.nextToken().trim();

				try {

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

			// The SKID tokens are parsed the same way and appended to skidTypenVec.
			StringTokenizer skidTokens = new StringTokenizer(skid_Sitzungstypen,
			",");

			while (skidTokens.hasMoreTokens()) {

				String token = skidTokens.nextToken().trim();

				try {

					Integer.parseInt(token);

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
			// A bad token here also clears beginnTypen, while the tokens already parsed stay in
			// beginnTypenVec.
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

					beginnTypen = "";

				}

			}

			thEndeTypenVec = new Vector();

			// Parses the raw end-type text, not the version already wrapped in parentheses.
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

			
			// The lookup lists below are each rebuilt from scratch from their tables, ordered by
			// the display column.
			abbrechnungsArt = new Vector();

			ds = new AmbOS_DataSource(this, "ZPT_ABRECHNUNGSART", "*", "",
					"order by ABRECHNUNGSART");

			
			Vector objektVector = ds.getObjectArray();

			for (int i = 0; i < objektVector.size(); i++) {

				AmbOS_AbrechnungsArt objekt = (AmbOS_AbrechnungsArt) objektVector
						.elementAt(i);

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

    public String getRechnungsWaehrung() {
        return rechnungsWaehrung;
    }

    public Vector getCloneIds() {
        // Collects the distinct non-empty CLONE_ID values of all clients; the statement is closed
        // after reading, and SQL errors are printed only in debug mode.
        Vector cloneIdVec = new Vector();
        String sql = "SELECT DISTINCT(CLONE_ID) FROM KLIENT";
        ResultSet rs = ds.fetchExtern(sql, this);
        if (rs != null) {
            try {
                while (rs.next()) {
                    String clId = rs.getString(1);
                    if (clId != null && clId.length() > 0) {
                        cloneIdVec.add(clId);
                    }
                }
                rs.getStatement().close();
            } catch (SQLException sqle) {
                if (ISDEBUG) {
                    System.out.println(sqle.getMessage());
                }
            }
        }
        return cloneIdVec;
    }

    private String getStringValueFor(String attribute, Vector basisVec) {
        // Scans every row without stopping, so the last row with a matching attribute wins; a
        // missing or empty value gives "0". Example: rows VIDEO=JA and then VIDEO=NEIN give NEIN.
        String basisValue = "0";
        for (int i = 0; i < basisVec.size(); i++) {
            AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) basisVec.elementAt(i);
            if (glbObjekt.getAttribute().equalsIgnoreCase(attribute)) {
                basisValue = glbObjekt.getValue();
            }
        }
        if (basisValue.equalsIgnoreCase("")) {
            return "0";
        }
        return basisValue;
    }

    public void setETStundenVec() {
        //Stunden-Vector auf-setzen
        if (stundenVecET.size() == 0 && TH_BEGINN_ZEIT > 0 && TH_ENDE_ZEIT > 0 && ET_TAKT > 0) {
            Calendar calForDate = Calendar.getInstance();
            calForDate.set(Calendar.HOUR_OF_DAY, TH_BEGINN_ZEIT);
            calForDate.set(Calendar.MINUTE, 0);

            int stId = 0;
            int hourEndetmp = calForDate.get(Calendar.HOUR_OF_DAY);
            // Adds slots while the hour is up to TH_ENDE_ZEIT. Example: begin 8, end 9, step 45
            // gives 08:00, 08:45 and 09:30; the next start, 10:15, ends the loop. The labels
            // become 08:00-08:45, 08:45-09:30 and 09:30-10:15.
            while (hourEndetmp < (TH_ENDE_ZEIT + 1)) {
                AmbOS_Stunde stunde = new AmbOS_Stunde();
                stunde.setId(stId);
                stId = stId + 1;
                String minute = "";
                if (calForDate.get(Calendar.MINUTE) == 0) {
                    minute = "00";
                } else {
                    minute = String.valueOf(calForDate.get(Calendar.MINUTE));
                }
                int std = calForDate.get(Calendar.HOUR_OF_DAY);
                if (std < 10) {
                    stunde.setStunde("0" + std + ":" + minute);
                } else {
                    stunde.setStunde(std + ":" + minute);
                }
                // Each new slot completes the display range of the slot before it.
                if (stundenVecET.size() > 0) {
                    AmbOS_Stunde stundePrev = (AmbOS_Stunde) stundenVecET.lastElement();
                    stundePrev.setStundeAnzeige(stundePrev.getStunde() + "-" + stunde.getStunde());
                }
                stundenVecET.add(stunde);
                // roll changes only the minute field and never carries into the hour, so the hour
                // is advanced by hand below whenever the minute wraps.
                int prevMin = calForDate.get(Calendar.MINUTE);
                calForDate.roll(Calendar.MINUTE, ET_TAKT);
                int tmpMin = calForDate.get(Calendar.MINUTE);
                if (tmpMin <= prevMin) {
                    calForDate.roll(Calendar.HOUR_OF_DAY, 1);
                }
                hourEndetmp = calForDate.get(Calendar.HOUR_OF_DAY);
            }
            // The time after the last slot is used only as the end of the last label and is not
            // added to the vector.
            AmbOS_Stunde stundeLast = (AmbOS_Stunde) stundenVecET.lastElement();
            AmbOS_Stunde stunde = new AmbOS_Stunde();
            stunde.setId(stId);
            String minute = "";
            if (calForDate.get(Calendar.MINUTE) == 0) {
                minute = "00";
            } else {
                minute = String.valueOf(calForDate.get(Calendar.MINUTE));
            }
            int std = calForDate.get(Calendar.HOUR_OF_DAY);
            if (std < 10) {
                stunde.setStunde("0" + std + ":" + minute);
            } else {
                stunde.setStunde(std + ":" + minute);
            }
            stundeLast.setStundeAnzeige(stundeLast.getStunde() + "-" + stunde.getStunde());
        }

    }

    /**
     * Same slot scheme as setETStundenVec, using DIAG_TAKT. Here the hour is not zero-padded and
     * no range labels are set. It also runs only once and only with positive values.
     */
    public void setStundenVecDiagnostik() {
        if (stundenVecDiagnostik.size() == 0 && TH_BEGINN_ZEIT > 0 && TH_ENDE_ZEIT > 0 && DIAG_TAKT > 0) {
            Calendar calForDate = Calendar.getInstance();
            calForDate.set(Calendar.HOUR_OF_DAY, TH_BEGINN_ZEIT);
            calForDate.set(Calendar.MINUTE, 0);

            int stId = 0;
            int hourEndetmp = calForDate.get(Calendar.HOUR_OF_DAY);
            while (hourEndetmp < (TH_ENDE_ZEIT + 1)) {
                AmbOS_Stunde stunde = new AmbOS_Stunde();
                stunde.setId(stId);
                stId = stId + 1;
                String minute = "";
                if (calForDate.get(Calendar.MINUTE) == 0) {
                    minute = "00";
                } else {
                    minute = String.valueOf(calForDate.get(Calendar.MINUTE));
                }
                stunde.setStunde(calForDate.get(Calendar.HOUR_OF_DAY) + ":" + minute);
                stundenVecDiagnostik.add(stunde);
                int prevMin = calForDate.get(Calendar.MINUTE);
                calForDate.roll(Calendar.MINUTE, DIAG_TAKT);
                int tmpMin = calForDate.get(Calendar.MINUTE);
                if (tmpMin <= prevMin) {
                    calForDate.roll(Calendar.HOUR_OF_DAY, 1);
                }
                hourEndetmp = calForDate.get(Calendar.HOUR_OF_DAY);
            }
        }
    }

    public boolean istVideoAppAktiv() {
        if (VIDEO_APP.toUpperCase().equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public void setVideoApp(boolean value) {
        //Contoll automatisch den Eintrag fuer den Video Eintrag....damit wenn der fehlt, dieser erzeugt wird
        String sqlCmd = "UPPER(ATTRIBUTE)='VIDEO'";
        ds = new AmbOS_DataSource(this, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if (v.size() == 0) {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
            gs.setId(id.intValue());
            gs.setAttribute("VIDEO");
            gs.setValue("");
            ds.executeCommand(gs.getInsertCmd(), this);
        }
        if (value) {
            this.VIDEO_APP = "JA";
            ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='VIDEO'", this);
        } else {
            this.VIDEO_APP = "NEIN";
            ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='VIDEO'", this);
        }
    }

    public void setTerminRaumApp(boolean value) {
        //Contoll automatisch den Eintrag fuer den Termin-Raum-Plan Eintrag....damit wenn der fehlt, dieser erzeugt wird
        String sqlCmd = "UPPER(ATTRIBUTE)='TERMIN-RAUM-PLAN'";
        ds = new AmbOS_DataSource(this, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if (v.size() == 0) {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
            gs.setId(id.intValue());
            gs.setAttribute("TERMIN-RAUM-PLAN");
            gs.setValue("");
            ds.executeCommand(gs.getInsertCmd(), this);
        }
        if (value) {
            this.TERMIN_RAUM_PLAN_APP = "JA";
            ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='TERMIN-RAUM-PLAN'",
                    this);
        } else {
            this.TERMIN_RAUM_PLAN_APP = "NEIN";
            ds.executeCommand(
                    "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='TERMIN-RAUM-PLAN'", this);
        }
    }

    public void setAusbildungsModul(boolean value) {
        //Contoll automatisch den Eintrag fuer den Ausbildungsmodul Eintrag....damit wenn der fehlt, dieser erzeugt wird
        String sqlCmd = "UPPER(ATTRIBUTE)='AUSBILDUNGS-MODUL-AKTIV'";
        ds = new AmbOS_DataSource(this, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if (v.size() == 0) {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
            gs.setId(id.intValue());
            gs.setAttribute("AUSBILDUNGS-MODUL-AKTIV");
            gs.setValue("");
            ds.executeCommand(gs.getInsertCmd(), this);
        }
        if (value) {
            this.AUSBILDUNGS_MODUL_AKTIV = "JA";
            ds.executeCommand(
                    "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='AUSBILDUNGS-MODUL-AKTIV'", this);
        } else {
            this.AUSBILDUNGS_MODUL_AKTIV = "NEIN";
            ds.executeCommand(
                    "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='AUSBILDUNGS-MODUL-AKTIV'",
                    this);
        }
    }

    public void setKatamneseModul(boolean value) {
        //Contoll automatisch den Eintrag fuer den Katamnese Eintrag....damit wenn der fehlt, dieser erzeugt wird
        String sqlCmd = "UPPER(ATTRIBUTE)='KATAMNESE-AKTIV'";
        ds = new AmbOS_DataSource(this, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if (v.size() == 0) {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
            gs.setId(id.intValue());
            gs.setAttribute("KATAMNESE-AKTIV");
            gs.setValue("");
            ds.executeCommand(gs.getInsertCmd(), this);
        }
        if (value) {
            this.KATAMNESE_AKTIV = "JA";
            ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='KATAMNESE-AKTIV'", this);
        } else {
            this.KATAMNESE_AKTIV = "NEIN";
            ds.executeCommand(
                    "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='KATAMNESE-AKTIV'", this);
        }
    }

    public boolean istTerminRaumPlanAktiv() {
        if (TERMIN_RAUM_PLAN_APP.equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public boolean istGruppenTherapieAktiv() {
        if (GRUPPEN_THERAPIE_AKTIV.equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public boolean istKatamneseAktiv() {
        if (KATAMNESE_AKTIV.equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public void setGruppenTherapieStatus(boolean value) {
        // Unlike the setters above, this does not create the row, so without a
        // GRUPPEN-THERAPIE-AKTIV row only the field changes.
        if (value) {
            this.GRUPPEN_THERAPIE_AKTIV = "JA";
            ds.executeCommand(
                    "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='GRUPPEN-THERAPIE-AKTIV'",
                    this);
        } else {
            this.GRUPPEN_THERAPIE_AKTIV = "NEIN";
            ds.executeCommand(
                    "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='GRUPPEN-THERAPIE-AKTIV'",
                    this);
        }
    }

    public boolean istForschungsmodulAktiv() {
        if (FORSCHUNG_MODUL_AKTIV.toUpperCase().equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public boolean istAusbildungsmodulAktiv() {
        if (AUSBILDUNGS_MODUL_AKTIV.toUpperCase().equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public boolean sollThPtnZuordnungSpeichern() {
        if (THERAPEUTEN_PAT_ZUORDNUNG_SP.toUpperCase().equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public boolean sollMandPtnZuordnungSpeichern() {
        if (MANDANTEN_PAT_ZUORDNUNG_SP.toUpperCase().equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public void closLogDatei() {
        // Closes both log stream pairs; the first exception, for example a null stream when
        // logging is off, ends the attempt silently.
        try {
            logOutPutDatei.close();
            logOutPoutStream.close();

            logOutPutDateiUpdateDB.close();
            logOutPoutStreamUpdateDB.close();
        } catch (Exception e) {
        }//egal was war
    }

    public void createLogFile() {
        //erzeuge ambos- und ambosUpdateDB-Logdatei
        if (!logDateienSchreiben) {
            logOutPutDatei = null;
        } else {
            // Both files share one timestamp and are opened for appending inside tmpDir, so
            // createVerzeichnisse must have run first.
            String st = TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date());
            logFileName = tmpDir + "ambos" + "_" + st + ".log";
            String logFileNameUpdateDB = tmpDir + "ambosUpdateDB" + "_" + st + ".log";
            try {
                logOutPoutStream = new FileOutputStream(logFileName, true);
                logOutPutDatei = new DataOutputStream(logOutPoutStream);

                logOutPoutStreamUpdateDB = new FileOutputStream(logFileNameUpdateDB, true);
                logOutPutDateiUpdateDB = new DataOutputStream(logOutPoutStreamUpdateDB);
            } catch (Exception exMy) {
                JOptionPane.showMessageDialog(null, "Logdatei konnte nicht angelegt werden!");
            }
        }
    }

    public void setDBNAME(String dBNAME) {
        DBNAME = dBNAME;
    }

    public String getDBNAME() {
        return DBNAME;
    }

    public AmbOS_Dienstleister getSYSTEN_BENUTZER() {
        return SYSTEN_BENUTZER;
    }

    public Vector getVerwaltungsDienstleister() {
        return verwaltungsDienstleister;
    }

    public Vector getLeitungsDienstleister() {
        return leitungsDienstleister;
    }

    public Vector getVideoVerwalterDienstleister() {
        return videoVerwalterDienstleister;
    }

    public void setDiLoginObject(AmbOS_Dienstleister_LoginInfo diLoginObject) {
        this.diLoginObject = diLoginObject;
    }

    public AmbOS_Dienstleister_LoginInfo getDiLoginObject() {
        return diLoginObject;
    }

    public AmbOS_Dienstleister getHAUPTVERWALTER() {
        return HAUPTVERWALTER;
    }

    public String getABRECHNUNGSPROGRAMM() {
        return ABRECHNUNGSPROGRAMM;
    }

    public boolean istVerbindungMitPraxis() {
        if (!ABRECHNUNGSPROGRAMM.toUpperCase().equalsIgnoreCase("-KEIN-")) {
            return true;
        }
        return false;
    }

    public AmbOS_AnswerscalePoint getDiagnoseObjekt(double diagnose, boolean dsm) {
        // Looks up the answer point with scale 1 and the given value in the DSM or ICD
        // questionnaire. The double goes into the SQL as Java prints it, so 3 becomes 3.0. Returns
        // the first row or null.
        String sqlWhere = "";
        if (dsm) {
            sqlWhere = "TESTID=" + DSM_FB_NR + " AND SCALENO=1 AND SCALEVALUE=" + diagnose;
        } else {
            sqlWhere = "TESTID=" + ICD_FB_NR + " AND SCALENO=1 AND SCALEVALUE=" + diagnose;
        }
        ds = new AmbOS_DataSource(this, "ANSWERSCALEPOINT", "*", sqlWhere, "");
        Vector scalePointVec = ds.getObjectArray();
        if (scalePointVec.size() > 0) {
            AmbOS_AnswerscalePoint diagnoseObjekt = (AmbOS_AnswerscalePoint) scalePointVec.elementAt(0);
            return diagnoseObjekt;
        }
        return null;
    }

    public String getSTANDORTID() {
        // Case-manager mode always gives 9999; otherwise the IV project ID of the institute is
        // returned, or an empty string without an institute. The STANDORTID setting read in
        // readGlobalSettings is not used here.
        if (!istCaseManager()) {
            if (institutObjekt != null) {
                return institutObjekt.getIvProjekID();
            }
            return "";
        } else {
            return "9999";
        }
    }

    public int getSTANDORTID_Int() {
        int id = 0;
        // An empty or non-numeric ID gives 0.
        if (getSTANDORTID().equalsIgnoreCase("")) {
            return 0;
        }
        try {
            id = Integer.parseInt(getSTANDORTID());
        } catch (Exception e) {
        }
        return id;
    }

    public String getINSTITUT_NAME() {
        // getInstitutObjekt loads the institute on first use, so this can run a query.
        if (getInstitutObjekt() != null) {
            return getInstitutObjekt().getInstitut().trim();
        }
        return "";
    }

    public String getKundenNr() {
        if (getInstitutObjekt() != null) {
            return getInstitutObjekt().getKundenNr();
        }
        return "";
    }

    public void saveLogoutTime() {
        // Stores the logout time when a login record exists, then always closes the connection;
        // further queries need createConnection.
        AmbOS_Dienstleister_LoginInfo diLoginObjekt = this.getDiLoginObject();
        if (diLoginObjekt != null) {
            diLoginObjekt.setLogoutTime(new Date());
            ds.executeCommand(diLoginObjekt.getUpdateCmd(this), this);
        }
        try {
            System.out.println("session.saveLogoutTime");
        } catch (Exception e) {
        } finally {
            try {
                dbConnection.close();
                System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen: From: session.saveLogoutTime");
                dbConnection=null;
            } catch (Exception ex1) {
                System.out.println("Es war keine Datenbank-Verbindung offen: From: session.saveLogoutTime");
            }
        }
    }

  public InputStream getBFlogoFileInputStream(){
    // Logo of the first HAUSARZTBRIEF format; without a row the stream from an earlier call, or
    // null, is returned.
    ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='HAUSARZTBRIEF'", "order by ID");
    Vector vecBF = ds.getObjectArray();
    if (vecBF.size() > 0) {
      AmbOS_Brief_Format bfObjek = (AmbOS_Brief_Format)vecBF.elementAt(0);
      bFlogoFileInputStream = bfObjek.getLogoFile();
    }
    return (bFlogoFileInputStream);
  }

  public InputStream getRFlogoFileInputStream(){
    // Logo of the first RECHNUNGSFORMAT format, with the same fallback.
    ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='RECHNUNGSFORMAT'", "order by ID");
    Vector vecRF = ds.getObjectArray();
    if (vecRF.size() > 0) {
      AmbOS_Brief_Format bfObjek = (AmbOS_Brief_Format)vecRF.elementAt(0);
      rFlogoFileInputStream = bfObjek.getLogoFile();
    }
    return (rFlogoFileInputStream);
  }

  public void setUnterschriftFileInputStream(InputStream unterschriftFileInputStream){
    this.unterschriftFileInputStream = unterschriftFileInputStream;
  }

  public InputStream getUnterschriftFileInputStream(){
    // Reads the signature from the HAUSARZTBRIEF format and replaces a stream passed to the setter
    // whenever such a row exists.
    ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_FORMAT", "*", 
    "B_NAME='HAUSARZTBRIEF'", "order by ID");
    Vector vecBF = ds.getObjectArray();
    if (vecBF.size() > 0) {
      AmbOS_Brief_Format bfObjek = (AmbOS_Brief_Format)vecBF.elementAt(0);
      unterschriftFileInputStream = bfObjek.getUnterschriftFile();
    }
    return (unterschriftFileInputStream);
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getAppName() {
    return (this.appName);
  }

  public boolean istDienstleister() {
    // These checks compare the whole app name case-insensitively; istIvos checks only the prefix
    // IVOS.
    if (this.appName.toUpperCase().equalsIgnoreCase("DIENSTLEISTER")) {
      return (true);
    }
    else {
      return (false);
    }
  }

  public boolean istBehandlungsablauf() {
    if (this.appName.toUpperCase().equalsIgnoreCase("BEHANDLUNGSABLAUF")) {
      return (true);
    }
    else {
      return (false);
    }
  }

  public boolean istCaseManager() {
    if (this.appName.toUpperCase().equalsIgnoreCase("CASEMANAGER")) {
      return (true);
    }
    else {
      return (false);
    }
  }

  public boolean istIvos() {
    if (this.appName.toUpperCase().startsWith("IVOS")) {
      return (true);
    }
    else {
      return (false);
    }
  }

  public void setInstitutObjekt() {
    //Es wird das erste Institut der Tabelle genommen, deshalb keine where clausel
    ds = new AmbOS_DataSource(this, "AMBOS_INSTITUT", "*", "", "order by ID");
    Vector objektVector = ds.getObjectArray();
    if (objektVector.size() > 0) {
      this.institutObjekt = (AmbOS_Institut)objektVector.elementAt(0);
    }
  }

   public boolean istAktivInIVProjekt(){
    // False when no institute object is loaded.
    if (this.institutObjekt!=null && this.institutObjekt.istInIvProjekAktiv()){
      return(true);
    }else{
      return(false);
    }
  }
  
  public AmbOS_IV_Instituten getIvInstitutObjekt() {
    // Loads the institute first when needed, then returns the first AM_IV_INSTITUTEN row with the
    // institute's IV project ID, or null.
    if (this.institutObjekt == null) {
      this.institutObjekt = this.getInstitutObjekt();
    }
    if (this.institutObjekt != null) {
      AmbOS_IV_Instituten ivInstObjekt = null;
      ds = new AmbOS_DataSource(this, "AM_IV_INSTITUTEN", "*", "IV_PROJEKT_ID='" + 
      ( (this.institutObjekt)).getIvProjekID() + "'", "order by ID");
      Vector objektVector = ds.getObjectArray();
      if (objektVector.size() > 0) {
        ivInstObjekt = (AmbOS_IV_Instituten)objektVector.elementAt(0);
      }
      return (ivInstObjekt);
    }
    else {
      return (null);
    }
  }


  public AmbOS_Institut getInstitutObjekt() {
    // Caches the first institute row by ID; stays null and is queried again while the table is
    // empty.
    if (this.institutObjekt != null) {
      return (this.institutObjekt);
    }
    ds = new AmbOS_DataSource(this, "AMBOS_INSTITUT", "*", "", "order by ID");
    Vector objektVector = ds.getObjectArray();
    if (objektVector.size() > 0) {
      this.institutObjekt = (AmbOS_Institut)objektVector.elementAt(0);
    }
    return (this.institutObjekt);
  }

/**
 * Ermittelt alle spez. IV-Projekte, also Integrierte Versorgungs Projekte
 * @return Vector mit allen verfuegbaren IV-Projekte
 */
  public Vector getIV_Projekte() {
    // Only projects marked as IV projects with J.
    String sqlCmd = "IV_PROJEKT='J'";
    ds = new AmbOS_DataSource(this, "PROJEKT", "*", sqlCmd, "order by PROJEKT_BEZEICHNUNG");
    Vector obArray = ds.getObjectArray();
    return (obArray);
  }
/**
 * Find the IV-Projekt ueber den Namen des Projekts aus der Ambos-Tabelle -
 * PROJEKT
 * @param projektBez String mit dem Projekt-Name
 * @return AmbOS_Projekt Object oder null, wenn nicht gefunden.
 */
  public AmbOS_Projekt getIV_Projekt(String projektBez) {
    // Quotes in the name are doubled; a null name becomes the text null in the query.
    String sqlCmd = "IV_PROJEKT='J' AND PROJEKT_BEZEICHNUNG='"+(projektBez == null ? null : projektBez.replace("'", "''"))+"'";
    ds = new AmbOS_DataSource(this, "PROJEKT", "*", sqlCmd, "order by PROJEKT_BEZEICHNUNG");
    Vector obArray = ds.getObjectArray();
    if (obArray.size()>0)
    return ( (AmbOS_Projekt) obArray.elementAt(0));
    else return(null);
  }

  public void setSearchPath(String searchPath) {
    this.searchPath = searchPath;
  }

  public String getSearchPath() {
    // Reads the search path from the data source each time instead of returning the stored value.
    this.searchPath = ds.getSearchPath(this);
    return (this.searchPath);
  }

  public AmbOS_Casemanager getCaseManager() {
    // Returns the first case-manager row, or null.
    ds = new AmbOS_DataSource(this, "AM_IV_CASEMANGER", "*", "", "");
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      return ( (AmbOS_Casemanager) vec.elementAt(0));
    }
    else {
      return (null);
    }
  }

  public AmbOS_Session getcMsession() {
    // The second session is created only when the institute takes part in an IV project and only
    // once; otherwise null is returned. Its constructor replaces the static dictionary and temp
    // directory, so this session's ones are put back.
    if (istAktivInIVProjekt() && this.cmSession==null) {
      AmbOS_SmallTableDict dict = smallTableDict;
      String tmp = tmpDir;
      this.cmSession = new AmbOS_Session(getInstitutObjekt().getCMHashtable(), true);
      smallTableDict = dict;
      tmpDir = tmp;
    }
    return (this.cmSession);
  }

  public String getUserHome() {
    return (userHome);
  }

  public String getPROGRAMM_NAME() {
    return (PROGRAMM_NAME);
  }

  /**
   * Project combinations whose upper-cased text contains ANNAHME, ordered by text.
   */
  public Vector getAnnahmeSitzungstypenVev() {
    Vector vec;
    String sqlString = "UPPER(PROJ_COMB_TEXT) like '%ANNAHME%'";
    ds = new AmbOS_DataSource(this, "ZPT_PROJ_COMBINATION", "*", sqlString, "order by PROJ_COMB_TEXT");
    vec = ds.getObjectArray();
    return (vec);
  }

/**
 * Ermittlung der korrekten Patienteninstanz ueber Mandanten und ExternerNummer
 * @param extNr Elefant Patienten Nummer
 * @param mandant ElefantStandort
 * @return logischer Patient AmbOS_Patient oder null
 */
  public AmbOS_Patient getPatientExternNrUndMandant(int extNr, String mandant) {
    AmbOS_Patient klient = null;
    Vector vec;
    // Quotes in the location are doubled; a null location becomes the text null in the query.
    String sql = "ELEFANT_NR=" + extNr + " AND STANDORT='" + (mandant == null ? null : mandant.replace("'", "''")) + "'";
    ds = new AmbOS_DataSource(this, "KLIENT", "*", sql, "");
    ds.setFetchSize(1);
    vec = ds.getPatientenSimpleVector();
    if (vec.size() > 0) {
      return (klient = (AmbOS_Patient) vec.elementAt(0));
    }
    return (null);
  }


/**
 * Es wird in der logischen Datenbank der Therapie nach einem Patienten mit
 * der gewuenschten Patienten-Nr. gesucht
 * @param extNr Patienten-Nr. von Elefant
 * @return AmbOS_Patient logischer Patient oder null
 */

  public AmbOS_Patient getPatientExternNr(int extNr) {
    AmbOS_Patient klient = null;
    Vector vec;
    // The first client with this external number, regardless of location.
    String sql = "ELEFANT_NR=" + extNr;
    ds = new AmbOS_DataSource(this, "KLIENT", "*", sql, "");
    ds.setFetchSize(1);
    vec = ds.getPatientenSimpleVector();
    if (vec.size() > 0) {
      return (klient = (AmbOS_Patient) vec.elementAt(0));
    }
    return (null);
  }
/**
 * Es wird in der logischen Datenbank der Therapie nach einem Patient mit der
 * Chiffre gesucht
 * @param fallNr String mit der Chiffre
 * @return AmbOS_Patient logischer Patient oder null
 */
  public AmbOS_Patient getPatientUeberChiffre(String fallNr) {
    AmbOS_Patient klient = null;
    // First client with this case number by client number; quotes in the number are doubled.
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "FALL_NR='" + (fallNr == null ? null : fallNr.replace("'", "''")) + "'",
                           "ORDER BY KLIENT_NR");
    Vector vec = ds.getObjectArray();
    if (vec.size()>0){
      klient = (AmbOS_Patient)vec.elementAt(0);
    }
    return (klient);
  }
/**
 * Liste aller Patienten nach dem Namen, der Vorname muss nicht ausgefuellt
 * sein.
 * @param name String mit dem Namen
 * @param vorname String mit dem Vornamen
 * @return Vector mit den ermittelten Patienten
 */
  public Vector getPatientVecUeberNameVorname(String name, String vorname) {
    Vector tmpPatientenVector = new Vector();
    AmbOS_Patient klient = null;
    Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
    ds.setFetchSize(maxValue.intValue() + 1);
    // Loads the shared list when empty, then matches case-insensitive prefixes of both names; an
    // empty first name matches every first name.
    if (this.patientenVector.size()==0){
      this.patientenVector = ds.getPatientenSimpleVector();
    }
    for (int i = 0; i < this.patientenVector.size(); i++) {
      klient = (AmbOS_Patient)this.patientenVector.elementAt(i);
      if (klient.getPatName().toUpperCase().startsWith(name.toUpperCase()) &&
          klient.getPatVorname().toUpperCase().startsWith(vorname.toUpperCase())) {
        tmpPatientenVector.add(klient);
      }
    }
    return (tmpPatientenVector);
  }
/**
 * Suche eines Patienten ueber den Namen, Vornamen und das Geburtsdatum im Speicher
 * @param gebDatum Datum
 * @param name Nachname
 * @param vorname Vorname
 * @return AmbOS_Patient logischer Patient oder null
 */
  public AmbOS_Patient getPatientUeberNameVorNameGebDatum(Date gebDatum, String name,
                                                        String vorname) {
    Vector patVec = this.getPatientVecUeberNameVornameGleich(name, vorname);
    AmbOS_Patient klient = null;
    // Date.equals compares to the millisecond, so the stored birth date must match the argument
    // exactly, time included.
    for (int i = 0; i < patVec.size(); i++) {
      klient = (AmbOS_Patient) (patVec.elementAt(i));
      if (klient.getGeburts_datum().equals(gebDatum)) {
        return (klient);
      }
    }
    return (null);
  }
/**
 * Liste aller Patienten im Speicher, deren Nachname und Vorname ohne Beachtung
 * der Gross-/Kleinschreibung genau gleich sind.
 * @param name String mit dem Nachnamen
 * @param vorname String mit dem Vornamen
 * @return Vector mit den gefundenen logischen Patienten
 */
  public Vector getPatientVecUeberNameVornameGleich(String name, String vorname) {
    Vector tmpPatientenVector = new Vector();
    AmbOS_Patient klient = null;
    // Same loading as the prefix search, but both names must be equal, ignoring case.
    Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
    ds.setFetchSize(maxValue.intValue() + 1);
    if (this.patientenVector.size()==0){
      this.patientenVector = ds.getPatientenSimpleVector();
    }
    for (int i = 0; i < this.patientenVector.size(); i++) {
      klient = (AmbOS_Patient) this.patientenVector.elementAt(i);
      if (klient.getPatName().toUpperCase().equalsIgnoreCase(name.toUpperCase()) &&
          klient.getPatVorname().toUpperCase().equalsIgnoreCase(vorname.toUpperCase())) {
        tmpPatientenVector.add(klient);
      }
    }
    return (tmpPatientenVector);
  }
/**
 * Es wird der Patient mit dem Namen, dem Vorname und der gewuenschten Chiffre
 * aus der Datenbankgesucht.
 * @param schiffereID String mit der Chiffre
 * @param name String mit dem Nachname
 * @param vorname String mit dem Vorname
 * @return AmbOS_Patient der passende logische Patient oder NULL
 */
  public AmbOS_Patient getPatientUeberInterneChiffreId(String schiffereID, String name,
                                                     String vorname) {
    AmbOS_Patient klient = null;
    // Searches by code, then returns the first row whose names match ignoring case.
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "SCHIFFERE_NAME='" + (schiffereID == null ? null : schiffereID.replace("'", "''")) + "'", "");
    Vector vec = ds.getObjectArray();
    for (int i = 0; i < vec.size(); i++) {
      klient = (AmbOS_Patient) vec.elementAt(i);
      if (klient.getPatName().equalsIgnoreCase(name) &&
          klient.getPatVorname().equalsIgnoreCase(vorname)) {
        return (klient);
      }
    }
    return (null);
  }
/**
 * Es wird im Speicher nach Patienten gesucht, mit dem gewuenschten Nachnamen,
 * die gefundenen Patienten werden ueber ihre Nummer nochmal aus der Datenbank
 * nachgeladen.
 * @param name String mit dem Namen
 * @return Vector mit den ueber den Namen ermittelten Patienten
 */
  public Vector getPatientVecUeberName(String name) {
    AmbOS_Patient klient = null;
    Vector tmpPatientenVector = new Vector();
    // Matches name prefixes in the shared list, then reloads each hit with its own query through
    // getPatientUeberNrDB, so the result holds full database objects.
    Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
    ds.setFetchSize(maxValue.intValue() + 1);
    if (this.patientenVector.size()==0){
      this.patientenVector = ds.getPatientenSimpleVector();
    }
    for (int i = 0; i < this.patientenVector.size(); i++) {
      klient = (AmbOS_Patient) this.patientenVector.elementAt(i);
      if (klient.getPatName().toUpperCase().startsWith(name.toUpperCase())) {
        tmpPatientenVector.add(getPatientUeberNrDB(klient.getPatient_nr()));
      }
    }
    return (tmpPatientenVector);
  }
  /**
   * First-name counterpart of getPatientVecUeberName, with one query per hit.
   */
  public Vector getPatientVecUeberVorName(String vorName) {
    AmbOS_Patient klient = null;
    Vector tmpPatientenVector = new Vector();
    Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
    ds.setFetchSize(maxValue.intValue() + 1);
    if (this.patientenVector.size()==0){
      this.patientenVector = ds.getPatientenSimpleVector();
    }
    for (int i = 0; i < this.patientenVector.size(); i++) {
      klient = (AmbOS_Patient) this.patientenVector.elementAt(i);
      if (klient.getPatVorname().toUpperCase().startsWith(vorName.toUpperCase())) {
        tmpPatientenVector.add(getPatientUeberNrDB(klient.getPatient_nr()));
      }
    }
    return (tmpPatientenVector);
  }

/**
 * Laedt alle Patienten, deren Zustand nicht 'E' ist, und haelt sie im Speicher.
 * @return Vektor mit den AmbOS-Patienten
 */
  public Vector getOffeneTherapiePatientenVec(){
  // Replaces the shared list with only the clients whose state is not E, so later in-memory
  // searches see only these until loadPatientenVec(true) runs.
  Long maxValue =  ds.getMaxValue("KLIENT", "KLIENT_NR", this);
  ds = new AmbOS_DataSource(this, "KLIENT", "*", "UPPER(ZUSTAND)!='E'", "ORDER BY KLIENT_NR");
  ds.setFetchSize(maxValue.intValue()+1);
  this.patientenVector = ds.getPatientenSimpleVector();
  return(this.patientenVector);
 }
 
/**
 * Der Patient mit der gewuenschten Nummer wird direkt aus der Datenbank geladen.
 * @param patNr long mit der Patientennummer
 * @return AmbOS_Patient logischer Patient oder null
 */
  public AmbOS_Patient getPatientUeberNrDB(long patNr) {
    AmbOS_Patient patient = null;
    // Reads straight from the database, bypassing the shared list.
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "KLIENT_NR=" + new Long(patNr).toString(), "");
    ds.setFetchSize(1);
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      patient = (AmbOS_Patient) vec.elementAt(0);
    }
    return (patient);
  }
/**
 * Im Speicher wird ein Patient der Hauptliste gesucht; ist die Liste leer,
 * wird sie vorher aus der Datenbank geladen.
 * @param patNr long mit der Patientennummer
 * @return AmbOS_Patient der gesuchte Patient oder null
 */
  public AmbOS_Patient getPatientUeberNrVomSpeicher(long patNr) {
    // Loads the shared list when empty, then returns the first entry with this number, or null.
    Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
    ds.setFetchSize(maxValue.intValue() + 1);
    if (this.patientenVector.size()==0){
      this.patientenVector = ds.getPatientenSimpleVector();
    }
    AmbOS_Patient patient = null;
    for (int i = 0; i < this.patientenVector.size(); i++) {
      patient = (AmbOS_Patient) this.patientenVector.elementAt(i);
      if (patient.getPatient_nr() == patNr) {
        return (patient);
      }
    }
    return (null);
  }
/**
 * Es wird aus der Datenbank der Hausarzt mit der gewuenschten ID geholt.
 * @param haNr int mit der Nummer des Hausarztes
 * @return AmbOS_Arzt mit dem Hausarzt oder null
 */
  public AmbOS_Arzt getHausArztUeberNr(int haNr) {
    AmbOS_Arzt haObject = null;
    // Returns the first family doctor with this ID, or null.
    ds = new AmbOS_DataSource(this, "AMBOS_HAUS_ARZT", "*", "ID=" + haNr, "");
    ds.setFetchSize(1);
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      haObject = (AmbOS_Arzt) vec.elementAt(0);
    }
    return (haObject);
  }
/**
 * Es wird aus der Datenbank die Sitzung mit der gegeben Nummer geholt.
 * @param sitzID long mit der Sitzungs-Nummer
 * @return AmbOS_Sitzung oder null
 */
  public AmbOS_Sitzung getSitzungUeberNr(long sitzID) {
    AmbOS_Sitzung sitzung = null;
    ds = new AmbOS_DataSource(this, "SITZUNGEN", "*", "SITZUNGS_NR=" + sitzID, "");
    ds.setFetchSize(1);
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      sitzung = (AmbOS_Sitzung) vec.elementAt(0);
    }
    return (sitzung);
  }
/**
 * Es wird aus der Datenbank die Sitzung mit der gegeben Nummer geholt.
 * @param sitzID String mit der Sitzungs-Nummer
 * @return AmbOS_Sitzung oder null
 */
  public AmbOS_Sitzung getSitzungUeberNr(String sitzID) {
    AmbOS_Sitzung sitzung = null;
    long sitzNr;
    try {
      // Text that is null or not a number gives null without a query.
      sitzNr = Long.parseLong(sitzID == null ? null : sitzID.trim());
    }
    catch (NumberFormatException e) {
      return (null);
    }
    ds = new AmbOS_DataSource(this, "SITZUNGEN", "*", "SITZUNGS_NR="+sitzNr, "");
    ds.setFetchSize(1);
    Vector vec = ds.getObjectArray();
    if (vec.size()>0){
      sitzung = (AmbOS_Sitzung)vec.elementAt(0);
    }
    return (sitzung);
  }
/**
 * Es wird eine Instanz von AmbOS_Mandant zurueckgeliefert,
 * aufgrund der ElefantStandortbezeichnung .
 * @param mandant String mit dem Mandantnamen
 * @return AmbOS_Mandant oder null
 */
  public AmbOS_Mandant getMandantObjekt(String mandant) {
    AmbOS_Mandant mandantObject = null;
    // Quotes in the location are doubled; returns the first matching row or null.
    ds = new AmbOS_DataSource(this, "ZPT_STANDORT", "*", "STANDORT='" + (mandant == null ? null : mandant.replace("'", "''")) + "'", "");
    ds.setFetchSize(1);
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      mandantObject = (AmbOS_Mandant) vec.elementAt(0);
    }
    return (mandantObject);
  }
/**
 * Im Speicher vorliegende Liste aller Dienstleister wird der Dienstleister
 * mit der gewuenschten Nummer geliefert.
 * @param dienstlNr int mit der Dienstleister-Nr der Zielperson
 * @return AmbOS_Dienstleister oder null
 */
  public AmbOS_Dienstleister getDienstleisterUeberNr(int dienstlNr) {
    AmbOS_Dienstleister dienst = null;
    // Fills the cache from the dictionary when empty; the last provider with this number wins.
    if (this.dienstleisterVector.size()==0){
      this.dienstleisterVector = this.smallTableDict.getDienstleisterVec();
    }
    for (int i=0; i < this.dienstleisterVector.size(); i++){
      AmbOS_Dienstleister dienstleister = (AmbOS_Dienstleister)this.dienstleisterVector.elementAt(i);
      if (dienstleister.getTherapeut_nr() == dienstlNr){
       dienst = dienstleister;
      }
    }
    return (dienst);
  }
/**
 * Den Dienstleister mit der gewuenschten Nummer tief aus der Datenbank holen.
 * @param dienstlNr int mit der Dienstleister-Nr der Zielperson
 * @return AmbOS_Dienstleister oder null
 */
  public AmbOS_Dienstleister getDienstleisterUeberNrAusDB(int dienstlNr) {
    AmbOS_Dienstleister dienst = null;
    // Reads straight from the THERAPEUT table, bypassing the cache.
    ds = new AmbOS_DataSource(this, "THERAPEUT", "*", "THERAPEUT_NR=" + dienstlNr,
                           "ORDER BY NAME, VORNAME");
    ds.setFetchSize(1);
    Vector v = ds.getObjectArray();
    if (v.size() > 0) {
      dienst = (AmbOS_Dienstleister) v.elementAt(0);
    }
    return (dienst);
  }
/**
 * Suche eines Dienstleisters ueber im Speicherliegenden Objekten; ist die Liste
 * leer, wird sie vorher aus der Datenbank geladen.
 * @param name String mit dem Nachnamen des Therapeuten
 * @param vorname String mit dem Vornamen des Therapeuten
 * @return AmbOS_Dienstleister oder null
 */
  public AmbOS_Dienstleister getDienstleisterUeberNameVorname(String name, String vorname) {
    AmbOS_Dienstleister dienst = null;

    // Fills the cache from THERAPEUT when empty; the last entry whose names match, ignoring case,
    // is returned.
    if (this.dienstleisterVector.size()==0){
      ds = new AmbOS_DataSource(this, "THERAPEUT", "*", "", "ORDER BY NAME, VORNAME");
      ds.setFetchSize(0);
      this.dienstleisterVector = ds.getObjectArray();
    }
    for (int i=0; i < dienstleisterVector.size();i++){
       AmbOS_Dienstleister dienstleister = (AmbOS_Dienstleister)this.dienstleisterVector.elementAt(i);
       if (dienstleister.getName().equalsIgnoreCase(name) &&
           dienstleister.getVorname().equalsIgnoreCase(vorname)){
         dienst = dienstleister;
       }
     }
    return (dienst);
  }
/**
 * Suche eines Dienstleisters mit genau dem gleichen Namen in der Liste im Speicher.
 * @param name String mit dem Namen fuer Suche
 * @return AmbOS_Dienstleister oder null
 */
   public AmbOS_Dienstleister getDienstleisterUeberName(String name) {
    AmbOS_Dienstleister dienst = null;

    // Exact, case-sensitive match on the last name; the last match wins.
    if (this.dienstleisterVector.size()==0){
      ds = new AmbOS_DataSource(this, "THERAPEUT", "*", "", "ORDER BY NAME, VORNAME");
      ds.setFetchSize(0);
      this.dienstleisterVector = ds.getObjectArray();
    }
    for (int i=0; i < dienstleisterVector.size();i++){
       AmbOS_Dienstleister dienstleister = (AmbOS_Dienstleister)this.dienstleisterVector.elementAt(i);
       if (dienstleister.getName().equals(name)){
         dienst = dienstleister;
       }
     }
    return (dienst);
  }

	public AmbOS_Dienstleister getDienstleisterUeberExtNr(int dienstlExtNr, String mandant) {
		// Uses its own data source, so ds is left unchanged; the mapping row leads to the provider
		// through getAmbOS_Dienstleister.
		String sqlWhere = "EXTERN_BEHANDLER_ID="+dienstlExtNr+" AND MANDANT='"+quoteSqlLiteral(mandant)+"'";
		AmbOS_DataSource ds1 = new AmbOS_DataSource(this, "AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG", "*", sqlWhere, "");
		Vector behandlerVector = ds1.getObjectArray();
		if (behandlerVector.size() > 0) {
			AmbOS_Behandler_Mandant_ExternID_Zuordnung diZuOrd = (AmbOS_Behandler_Mandant_ExternID_Zuordnung)behandlerVector.elementAt(0);
			return diZuOrd.getAmbOS_Dienstleister(this);
		}
		return null;
	}
	public Vector getAlleDienstleister() {
		// Returns the cache itself, so changes by the caller also change the cached list.
		if (dienstleisterVector.size() == 0) {
				AmbOS_Dienstleister dienst = null;
				ds = new AmbOS_DataSource(this, "THERAPEUT", "*", "", "ORDER BY NAME, VORNAME");
				ds.setFetchSize(100000);
				dienstleisterVector = ds.getObjectArray();
		}
		return dienstleisterVector;
	}
	
	public AmbOS_Th_Raum getRaumUeberName(String thRaum) {
		// First room whose name matches, ignoring case, taken from the dictionary.
		Vector thVec = smallTableDict.getRaumVec();
		for (int i=0; i < thVec.size(); i++) {
			AmbOS_Th_Raum thR = (AmbOS_Th_Raum)thVec.elementAt(i);
			if (thR.getRaumName().equalsIgnoreCase(thRaum)) {
				return thR;
			}
		}
		return null;
	}
	
	public AmbOS_Th_Raum getRaumUeberNr(int thRaumId) {
		// First room with this ID, or null.
		Vector thVec = smallTableDict.getRaumVec();
		for (int i=0; i < thVec.size(); i++) {
			AmbOS_Th_Raum thR = (AmbOS_Th_Raum)thVec.elementAt(i);
			if (thR.getId() == thRaumId) {
				return thR;
			}
		}
		return null;
	}
	
	public Vector getAlleExecutedTestSession(int testID) {
		// Completed test sessions of one test, ordered by date and then ID.
		String sqlCmd = "TESTID="+testID+" AND TESTCOMPLETED='Y'";
		ds = new AmbOS_DataSource(this, "TESTSESSION", "*", sqlCmd, "ORDER BY DATUM, ID");
		Vector testSessionVec = ds.getObjectArray();
		if (testSessionVec.size() > 0) {
			for (int i = 0; i < testSessionVec.size(); i++) {
				AmbOS_Testsession testsession = (AmbOS_Testsession)testSessionVec.elementAt(i);
				
			}
			return testSessionVec;
		}
		return testSessionVec;
	}
	
	public AmbOS_Testsession getLastExecutedTestSession(int testID) {
		// With date-then-ID order, the last element is the newest completed session.
		String sqlCmd = "TESTID="+testID+" AND TESTCOMPLETED='Y'";
		ds = new AmbOS_DataSource(this, "TESTSESSION", "*", sqlCmd, "ORDER BY DATUM, ID");
		Vector testSessionVec = ds.getObjectArray();
		if (testSessionVec.size() > 0) {
			AmbOS_Testsession ts = (AmbOS_Testsession)testSessionVec.lastElement();
			return ts;
		}
		return null;
	}
	
	public AmbOS_Testsession getFirstExecutedTestSession(int testID) {
		// The first element is the oldest completed session.
		String sqlCmd = "TESTID="+testID+" AND TESTCOMPLETED='Y'";
		AmbOS_Testsession lastTs = null;
		ds = new AmbOS_DataSource(this, "TESTSESSION", "*", sqlCmd, "ORDER BY DATUM, ID");
		Vector testSessionVec = ds.getObjectArray();
		if (testSessionVec.size() > 0) {
			AmbOS_Testsession ts = (AmbOS_Testsession)testSessionVec.firstElement();
			return ts;
		}
		return null;
	}
	
	public void setLogin_CaseManager(AmbOS_Casemanager login_CaseManager) {
		this.login_CaseManager = login_CaseManager;
	}
	
	public AmbOS_Casemanager getLogin_CaseManager() {
		return login_CaseManager;
	}
	
	public void setBearbBezugsPersonen(Vector bearbBezugsPersonen) {
		this.bearbBezugsPersonen = bearbBezugsPersonen;
	}

	public Vector getBearbBezugsPersonen() {
		return bearbBezugsPersonen;
	}
	
	public void insertIvInstutSession(AmbOS_Session s) {
			// The registered sessions are matched by their DBNAME.
			ivSessionVec.add(s);
	}
	
	public AmbOS_Session getIvInstutSession(String dbName) {
		// Exact name comparison; the first session registered with that name wins.
		for (int i = 0; i < ivSessionVec.size(); i++) {
			AmbOS_Session s = ivSessionVec.elementAt(i);
			if (dbName.equals(s.getDBNAME())) {
				return s;
			}
		}
		return null;
	}
	
	public int getTherapieFrist() {
		return therapieFrist;
	}
	public int getDiagnostikFrist() {
		return diagnostikFrist;
	}
	public int getLeerLaufZeit() {
		return leerLaufZeit;
	}
	public int getTermineFreiGeschaltetFuer() {
		return termineFreiGeschaltetFuer;
	}
	
	public void setDienstleisterRolleNr(int dienstleisterRolleNr) {
		this.dienstleisterRolleNr = dienstleisterRolleNr;
	}

	public int getDienstleisterRolleNr() {
		return this.dienstleisterRolleNr;
	}
	
	public void addThreadToList() {
		// Adds one placeholder entry per open thread.
		openThreadsVec.add(new Integer(0));
	}
	
	public void removeThreadToList() {
		// Ignores the call when the counter is already zero.
		if (openThreadsVec.size() > 0) {
			openThreadsVec.removeElementAt(0);
		}
	}

	@Override
	public String getGranteeName() {
		// The institute name is the licence grantee.
		return getINSTITUT_NAME();
	}
	@Override
	public String getProductName() {
		return producktName;
	}

	   public void initLicenceManager()
	   {
	    try
	    {
	      // Parses the public key used to check licence texts and builds the stores for lease and
	      // session licences on the current connection. Any exception is ignored, so the
	      // aggregators keep their previous values, which are null on the first call.
	      KeyFactory kf = KeyFactory.getInstance("DSA");

	      // Hex text of an X.509-encoded DSA public key; HexArmor turns it into bytes.
	      String pubKeyData = "308201b73082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a038184000281803cb9e60042cbf026fa44bc2ed1bb42279c78dbc23ddbca21499f4c52c78b04339b97c7d081c933bdcb361759e9f99495307f3953c87b988cb879757c5d897748c75753e1d94310aea083470112f6c38b2b90018f3b6a296502e0eb504bdf67657ac2554d6312ef178492cbee2afde686563a30a69a575e78ca34e7f8d372fc4e";
	      
	      X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(HexArmor.hexToByteArray(pubKeyData));
	      PublicKey pub = kf.generatePublic(pubKeySpec);
	      
	      // Both stores share one solicitor and read the column LIZENZ_STRING of their own table.
	      LicenceSolicitor sol = new LicenceSolicitor(pub);
	      // create store for LeaseLicence
	      SQLLicenceStore<LeaseLicence> leaseLicencestore = new SQLLicenceStore<LeaseLicence>(sol, dbConnection, "AMBOS_LIZENZEN", "LIZENZ_STRING");
	      
	      // create store for SessionLicence
	      SQLLicenceStore<SessionLicence> sessionLicencestore = new SQLLicenceStore<SessionLicence>(sol, dbConnection, "AMBOS_LIZENZEN_SITZUNGEN", "LIZENZ_STRING");
	      
	      // The session licence aggregator receives a counter built on this session.
	      AmbOS_SessionCounter sc = new AmbOS_SessionCounter(this);
	      
	      leaseLicences = new LeaseLicenceAggregator(this, this, leaseLicencestore);
	      sessionLicences = new SessionLicenceAggregator(this, sessionLicencestore, sc);
	    }
	    catch(Exception e)
	    {
	    }
	   }
	   
	public void saveLoginTime() {
		AmbOS_Dienstleister_LoginInfo diLoginObjekt = new AmbOS_Dienstleister_LoginInfo();
		
		// The record ID comes from a sequence; the provider number is that of the logged-in
		// provider, or 0 in case-manager mode, so login_therapeut must be set beforehand.
		Long dientNr = ds.getSequenceNextValue("ZPT_ZPT_DIENSTL_LOGIN_INFO_SEQ", this);
		diLoginObjekt.setId(dientNr.intValue());
		if (!istCaseManager())
		  diLoginObjekt.setDienstleisterNr(getLogin_therapeut().getTherapeut_nr());
		else
		  diLoginObjekt.setDienstleisterNr(0); // wenn Case-Manager, dann 0
		diLoginObjekt.setDiRolle(getDienstleisterRolle());
		diLoginObjekt.setLoginTime(new Date());
		diLoginObjekt.setClientName(HOST_NAME);
		diLoginObjekt.setClientIpAdresse(HOST_IP_ADRESSE);
		// The record is kept only after a successful insert, so saveLogoutTime updates only
		// records that exist in the table.
		if (ds.executeCommand(diLoginObjekt.getInsertCmd(this), this)) {
			setDiLoginObject(diLoginObjekt);
		}
	}

	public long getAnzahlAllerStattGefSitzungen() {
		// Counts the sessions before the date TherOS_Format provides; a null result or an SQL
		// error gives 0.
		ResultSet rs = ds.fetchExtern("SELECT COUNT(*) FROM SITZUNGEN WHERE SITZUNGS_DATUM < " + TherOS_Format.getDateForAblaufPlanString(), this);
		if (rs != null) {
			try {
				if(rs.next())
				{
					return rs.getLong(1);
				} else {
					return 0;
				}
			} catch (SQLException e) {
				return 0;
			}
		}
		return 0;
	}
	private static String quoteSqlLiteral(String value) {
		// Doubles single quotes for SQL literals, so O'Neil becomes O''Neil; a null value becomes
		// the text null.
		return String.valueOf(value).replace("'", "''");
	}

	public Vector getAlleSitzTypenBezuegAbrechZiffer(String abrechZiffer) {
		String sqlWhere = "ABRECHNUGSZIFFER='"+quoteSqlLiteral(abrechZiffer)+"'";
		AmbOS_DataSource ds = new AmbOS_DataSource(this, "ZPT_SITZTYP_ABRECH", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();
		return v;
	}
	public String getAlleSitzTypenBezuegAbrechZifAlsString(String abrechZiffer) {
		// Builds an SQL list of the session types with this billing code. Example: types 4 and 7
		// give (4,7); no match gives ().
		String s = "(";
		String sqlWhere = "ABRECHNUGSZIFFER='"+quoteSqlLiteral(abrechZiffer)+"'";
		AmbOS_DataSource ds = new AmbOS_DataSource(this, "ZPT_SITZTYP_ABRECH", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();
		for (int i = 0; i < v.size(); i++) {
			AmbOS_Sitztyp_AbrecnungsZiffer abRechZif = (AmbOS_Sitztyp_AbrecnungsZiffer)v.elementAt(i);
			if (!s.equals("(")) {
				s += ",";
			}
			s += abRechZif.getSitztyp_nr();
			
		}
		return s+")";
	}
	
	public LeaseLicenceAggregator getLeaseLicences() {
		return leaseLicences;
	}
	
	public SessionLicenceAggregator getSessionLicences() {
		return sessionLicences;
	}

	public void updateLizenzDaten() {
		// Rebuilds the aggregators and compares the remaining days of the two products. A positive
		// Ambos licence wins first. Ambos+Forschung then takes over when it has at least as many
		// days, and on a tie, including both at 0. Example: 30 Ambos days and 10 research days
		// keep Ambos with research off.
		initLicenceManager();
		long stattGefSitzungen = this.getAnzahlAllerStattGefSitzungen();
		int remDays1 = getLeaseLicences().getRemainingDays("Ambos");
		if(remDays1 > 0) {
			programmLizenz = "Ambos";
			setProducktName(programmLizenz);
			remDays = getLeaseLicences().getRemainingDays();
			FORSCHUNG_MODUL_AKTIV = "Nein";
			remDays = remDays1;
			lizenzGueligBis = getLeaseLicences().getGrantedEndOfLease("Ambos");
			System.out.println(getLeaseLicences().getLizenzIssueDateAktuellenLienz("Ambos"));
			System.out.println(getLeaseLicences().getIssueDateErstenLizenz("Ambos"));
		}
		
		int remDays2 = getLeaseLicences().getRemainingDays("Ambos+Forschung");
		if(remDays2 > remDays1 || (remDays2 == remDays1)) {
			programmLizenz = "Ambos+Forschung";
			setProducktName(programmLizenz);
			remDays = getLeaseLicences().getRemainingDays();
			FORSCHUNG_MODUL_AKTIV = "JA";
			remDays = remDays2;
			lizenzGueligBis = getLeaseLicences().getGrantedEndOfLease("Ambos+Forschung");
			System.out.println(getLeaseLicences().getLizenzIssueDateAktuellenLienz("Ambos+Forschung"));
			System.out.println(getLeaseLicences().getIssueDateErstenLizenz("Ambos+Forschung"));
		}
		
		// Remaining sessions are the licensed total minus the sessions held; for example 5000 -
		// 4700 = 300.
		long totalSession = getSessionLicences().getTotalSessions();
		remSessions = totalSession - stattGefSitzungen;
	}
	
	public long checkLicences() {
		// With fewer than 1 day left a message is shown and the JVM ends for all users; fewer than
		// 15 days or fewer than 500 sessions give warnings only in administration mode.
		updateLizenzDaten();
		if (remDays < 1) {
			if (istVerwaltung()) {
				JOptionPane.showMessageDialog(null,
					"Die Nutzer-Lizenz ist abgelaufen!\nBitte setzen Sie sich mit Firma Beispielsoft AG in Verbindung!");
			} else {
				JOptionPane
						.showMessageDialog(
								null,
								"Die Nutzer-Lizenz ist abgelaufen!\nBitte wenden Sie sich an Ihre Ambulanz-Verwaltung.!");
			}
			System.exit(0);
		} else if (remDays < 15 && istVerwaltung()) {
			JOptionPane.showMessageDialog(null, "In " + remDays + " Tagen "
					+ "l\u00e4uft Ihre Nutzer-Lizenz ab!\n"
					+ "Bitte besorgen Sie sich rechtzeitig die Lizenz von Firma Beispielsoft AG!");
		}
		if (remSessions < 500 && istVerwaltung()) {
			if (remSessions > 0) {
				JOptionPane
				.showMessageDialog(null, "Sie k\u00f6nnen noch "+remSessions+" Sitzungen absolvieren!\n"
						+ "Bitte erneuern Sie rechtzeitig"
						+ " Ihre Leistungslizenz \u00fcber die Beispielsoft AG!");
			} else {
				JOptionPane.showMessageDialog(null,"Es sind alle Sitzungen verbraucht!\n"
						+ "Bitte erneuern Sie rechtzeitig Ihre "
						+ "Leistungslizenz \u00fcber die Beispielsoft AG!");
			}
		}
		return remSessions;
	}
	public Date lizenzGueltigBis() {
		return lizenzGueligBis;
	}
	
	public long getRemDays() {
		return remDays;
	}
	
	public long getRemSessions() {
		// Runs the full licence check again, with its dialogs and a possible exit.
		return checkLicences();
	}
	
	public String getAktuelleJavaVersion() {
		try {
		// hole Version von Java:
		java.lang.Process p = Runtime.getRuntime().exec("java -version");
		BufferedInputStream bis = new BufferedInputStream(p.getErrorStream());
		BufferedReader dis = new BufferedReader(new InputStreamReader(bis));
		String line = "";
		line = dis.readLine();
		if (line != null) {
			// third token of the first line, without quotes
			String parts[] = line.split(" ");
			aktuelleJavaVersion = parts[2];
			aktuelleJavaVersion = aktuelleJavaVersion.replaceAll("\"", "");
		}
		dis.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return aktuelleJavaVersion;
	}
	
	public void createVerzeichnisse(boolean create) {
		
		// Paths are built with backslashes on top of programm_home_dir, which ends in "/".
		AmbOS_Session.LIZENZ_DIR  = AmbOS_Session.programm_home_dir +"Lizenzen\\";
		exportImport_dir = programm_home_dir + "ExportImport\\";
		Date date = new Date();
		// A new temporary folder with the current time in its name is made on every call,
		// including nested ones from new sessions.
		tmpDir = userHome + "\\tmp_"+date.getTime()+ "\\";
		BILDER_PATH = AmbOS_Session.programm_home_dir + "Ambos_Bilder\\";
		FORMS_DIR = programm_home_dir+"AmbOS_Formulare\\";
		EXTERNE_PROGRAMME_PATH = AmbOS_Session.programm_home_dir +"AmbOS_Externe-Programme\\";
		USB_STICK_PATH = AmbOS_Session.programm_home_dir +"AmbOS_USB_Stick\\";
		helpFiles = AmbOS_Session.programm_home_dir +"HelpFiles\\";
		boolean exists = (new File(tmpDir)).exists();

		if (!exists) {
			// mkdir creates only the last folder level, so the user home must exist.
			new File(tmpDir).mkdir();
		}
		// The other folders are created only on request.
		if (create) {
			File lizDir = new File( LIZENZ_DIR );
			if (!lizDir.exists()) {
				lizDir.mkdir();	
			}

			// Bilder-Dir
			File bilderVerz = new File(BILDER_PATH);

			if (!bilderVerz.exists()) {
				bilderVerz.mkdir();
			}
			// Formulare-Dir
			File forms_dir = new File(FORMS_DIR);

			if (!forms_dir.exists()) {
				forms_dir.mkdir();
			}
			
			// Ext.Programne-Dir
			File externProgramm = new File(EXTERNE_PROGRAMME_PATH);

			if (!externProgramm.exists()) {
				externProgramm.mkdir();
			}
			// USB_STICK_Dir
			File usbPath = new File(USB_STICK_PATH);

			if (!usbPath.exists()) {
				usbPath.mkdir();
			}

			exists = (new File(exportImport_dir)).exists();

			if (!exists) {
				new File(exportImport_dir).mkdir();
			}
		}
	}

	public void setProducktName(String producktName) {
		this.producktName = producktName;
	}
	
	public String getProducktName() {
		return producktName;
	}
	public void setPatientenVector() {
		// Clears the cache, so the next load reads all patients again.
		patientenVector = new Vector();
	}
	
	public Vector getPatientenVector() {
		// Loads the patients when the list is empty, then returns the cached list itself.
		loadPatientenVec(false);
		return patientenVector;
	}
	public Vector getAlleNutzungsLizenzen() {
		AmbOS_DataSource ds = new AmbOS_DataSource(this, "AMBOS_LIZENZEN", "*", "", "");
		Vector vec = ds.getObjectArray();
		return vec;
	}
    
  public Vector getSitztypenFuerRolle(int rollenNr)
  {
      Vector sitzTypVec = new Vector();
      // Maps each role-to-session-type row to its session type object.
      String sqlWhere = "ROLLENNR="+rollenNr;
      AmbOS_DataSource ds = new AmbOS_DataSource(this, "ZPT_ROLLE_SITZTYP", "*", sqlWhere, "");
      Vector v = ds.getObjectArray();
      for (int i=0; i<v.size(); i++)
      {
          AmbOS_Rolle_Sitztyp rSitztyp = (AmbOS_Rolle_Sitztyp)v.elementAt(i);
          AmbOS_Sitzungstyp sitzTyp = rSitztyp.getSitzungstypObj(this);
          sitzTypVec.add(sitzTyp);
      }
      return sitzTypVec;
  }
    
  
    public boolean istBonusAktivSystemAktiv()
    {
        // The bonus system counts as active for any positive BONUS_MIN.
        if (BONUS_MIN >0)
            return true;
        else
            return false;
    }
        
   
 
    public void setGleicheLeistungskatalogFuerAlleKohorten(boolean gleicheLeistungskatalogFuerAlleKohorten)
    {
        this.gleicheLeistungskatalogFuerAlleKohorten = gleicheLeistungskatalogFuerAlleKohorten;
    }
    
    public boolean isGleicheLeistungskatalogFuerAlleKohorten()
    {
        return this.gleicheLeistungskatalogFuerAlleKohorten ;
    }    
    
    public boolean istReservierungInProzess()
    {
        // True only when the LAEUFT-RESERVIERUNGS-PROZESS row exists and holds JA in any case.
        String sqlCmd ="UPPER(ATTRIBUTE)='LAEUFT-RESERVIERUNGS-PROZESS'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
        Vector v = ds.getObjectArray();        
        if (v.size() == 0)
            return false;
        else
        {
            AmbOS_Global_Setting gs = (AmbOS_Global_Setting)v.elementAt(0);
            if (gs.getValue().toUpperCase().equalsIgnoreCase("JA"))
                return true;
            else
                return false;
        }
    }
    
    public void setReservierungsProzessEnde()
    {
        // Sets the flag to Nein. A new row takes the largest ID plus 1 instead of a sequence
        // value, and the update matches the attribute name exactly.
        String sqlCmd ="UPPER(ATTRIBUTE)='LAEUFT-RESERVIERUNGS-PROZESS'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
        Vector v = ds.getObjectArray();        
        if (v.size() == 0)
        {
            // create Zeile
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getMaxValue("ZPT_GLOBAL_SETTINGS","ID",this); 
            gs.setId(id.intValue()+1);
            gs.setAttribute("LAEUFT-RESERVIERUNGS-PROZESS");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(),this);
        }
        else
        {
            // update Zeile
            String sql="UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='Nein' WHERE ATTRIBUTE='LAEUFT-RESERVIERUNGS-PROZESS'";
            ds.executeCommand(sql,this);
        } 
    }
    
    public void setReservierungsProzessBeginn()
    {
        // Sets the flag to Ja, which istReservierungInProzess accepts because it ignores case.
        String sqlCmd ="UPPER(ATTRIBUTE)='LAEUFT-RESERVIERUNGS-PROZESS'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
        Vector v = ds.getObjectArray();        
        if (v.size() == 0)
        {
            // create Zeile
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getMaxValue("ZPT_GLOBAL_SETTINGS","ID",this); 
            gs.setId(id.intValue()+1);
            gs.setAttribute("LAEUFT-RESERVIERUNGS-PROZESS");
            gs.setValue("Ja");
            ds.executeCommand(gs.getInsertCmd(),this);
        }
        else
        {
            // update Zeile
            String sql="UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='Ja' WHERE ATTRIBUTE='LAEUFT-RESERVIERUNGS-PROZESS'";
            ds.executeCommand(sql,this);
        } 
    }    
    
    public boolean istTherapieEndeNachX_WochenAktiv()
    {
        // Switched off for 0 or negative values.
        if (THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT <=0)
            return false;
        else
            return true;
    }    
    public boolean istTherapeutenMeldungenAktiv()
    {
        if (THERAPEUTEN_MELDUNGEN.toUpperCase().equalsIgnoreCase("JA"))
            return true;
        else
            return false;
    }
    
    public static int getTHERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT()
    {
        return THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT;
    }
    
    
    
    public String getSupSitzungenIdAlsString()
    {
        // Builds an SQL list of the session types in the level-2 category Supervision, with commas
        // only between entries. Example: types 5 and 8 give (5,8); an empty category gives ().
        AmbOS_Sitzungstypen_Kat2 sitzTypEbene2 = smallTableDict.getSitzEbene2("Supervision");
        String supSitzungen = "";
        Vector sitzTypenVec = sitzTypEbene2.getSitzTypen(this);
        for (int i=0; i<sitzTypenVec.size(); i++)
        {
            AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
            supSitzungen += sitzTyp.getSitzTypNr();
            if (i<(sitzTypenVec.size()-1))
                supSitzungen += ",";
        }
        supSitzungen = "(" + supSitzungen + ")";
        return supSitzungen;
    }
    

    
  public boolean istSuperUser()
  {
       boolean rolsuper = false;
       boolean rolinherit = false;
       boolean rolcreaterole = false;;
       boolean rolcreatedb = false;
       boolean rolcanlogin = false;
       

       // Hochkommas im Benutzernamen verdoppeln, damit das SQL-Literal nicht aufgebrochen wird
       ResultSet rs = ds.fetchExtern("SELECT rolname, rolsuper, rolinherit, rolcreaterole, rolcreatedb, rolcanlogin FROM pg_roles WHERE rolname='"+String.valueOf(DBUSERNAME).replace("'", "''")+"' ;",this);
       
          try
          {
              while (rs.next())
              {
                  rolsuper = rs.getBoolean("rolsuper");
                  rolinherit = rs.getBoolean("rolinherit");
                  rolcreaterole = rs.getBoolean("rolcreaterole");      
                  rolcreatedb = rs.getBoolean("rolcreatedb");
                  rolcanlogin = rs.getBoolean("rolcanlogin");
              }
              return rolsuper;
          } catch (SQLException sqle)
          {
              System.err.println(sqle.getMessage());
          }  
          return rolsuper;
  }
    
    
    
    
   // Verteilt die Bewilligungen der Reihe nach auf die stattgefundenen Sitzungen
   // und speichert bei jeder Sitzung die Abrechnungsziffer
     public void setAbrechnungsZifferBeiSitzungen(AmbOS_Patient patient, boolean deleteBeforeUpdate)
   {
       Vector bewilVec = patient.getPatientenBewilligungen(); 
         
       // With deleteBeforeUpdate, all session billing codes of the patient are cleared first,
       // opening a connection if needed; SQL errors here are ignored.
       if (deleteBeforeUpdate)
       {  
        try
        {
            if (this.dbConnection == null) this.createConnection();
            
            PreparedStatement pstmt = this.dbConnection.prepareStatement("UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = ? WHERE KLIENT_NR=?");
            pstmt.setString(1, "");
            pstmt.setLong(2, patient.getPatient_nr());
            
            pstmt.executeUpdate();  
            pstmt.close();
        }
        catch (SQLException e) { }
       }

        

       // The patient pass takes sessions off this list, and the reference-person pass further down
       // works on what is left.
       Vector mySitzungen = patient.getAlleStattGefSitzungen(this);
        
       // Each approval takes sessions from the front and recomputes their code under the approval
       // type. A matching session reduces the approval's count by its multiplier; other sessions
       // go back to the front, in order, for the next approval. Example: approval A with 2 and
       // sessions s1 (match, 1), s2 (no match), s3 (match, 1) uses s1 and s3 and returns s2.
       if (bewilVec.size() > 1)
       {
          // verteile stetig die patienten bewilligungen
          // sodass man mit den Sitzungen endet mit der jeweiligen STunden Anzahl
        
           for (int i=0; i<bewilVec.size();i++)
           {
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);

              String bewiArt = patBewill.getBewillArt();    
              String abrechBewil = patBewill.getBewill_ziffer(this);
              int bewilStud = patBewill.getBewillSitzungAnzahl();
              int multi = 0;
              Vector zwischenVec = new Vector();
              
              while (mySitzungen.size() > 0 && bewilStud > 0)
              {
                 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(0);
                 mySitzungen.removeElementAt(0);                 

                s.setAbrecnungsZiffer("");
                String abrech = s.speicherAbrechnungsZiffer(this,bewiArt);
                if (abrechBewil.equals(abrech))
                {
                   multi = s.getMultiplikator(this);
                   // A multiplier larger than the remaining count drives it below zero, which also
                   // ends the loop.
                   bewilStud = bewilStud - multi;
                }
                else
                {
                   zwischenVec.add(s);
                }
              }              
               
              for (int j=0; j<zwischenVec.size(); j++)
              {
                   AmbOS_Sitzung s = (AmbOS_Sitzung)zwischenVec.elementAt(j);
                   mySitzungen.add(j,s);
                   System.out.println(mySitzungen.size());
              }
               
           }
       }
       else if (bewilVec.size() == 1)
       {
           for (int i=0; i<bewilVec.size();i++)
           {
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);

              String bewiArt = patBewill.getBewillArt(); 
              patBewill.getBewill_ziffer(this);
              for (int j=0; j<mySitzungen.size(); j++)
              {
                  AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
                  s.setAbrecnungsZiffer("");
                  s.speicherAbrechnungsZiffer(this,bewiArt);    
              }
           }
       }
       else
       {
           // Without approvals each session is coded with the patient's state.
           for (int j=0; j<mySitzungen.size(); j++)
           {
              AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
              s.setAbrecnungsZiffer("");
              s.speicherAbrechnungsZiffer(this,patient.getZustand());    
           }
       }
       
       
       // Repeats the same distribution for reference-person approvals on the sessions left over.
       bewilVec = patient.getBezugspersonBewilligungen(this); 
       if (bewilVec.size() > 1)
       {
        // verteile stetig die bezugspersonbewilligungen
        // sodass man mit den Sitzungen endet mit der jeweiligen STunden Anzahl          
           
        for (int i=0; i<bewilVec.size();i++)
        {
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);

              String bewiArt = patBewill.getBewillArt();  
              String abrechBewil = patBewill.getBewill_ziffer(this);
              
              int multi = 0;
              Vector zwischenVec = new Vector();              
              int bewilStud = patBewill.getBewillSitzungAnzahl();
              
              while (mySitzungen.size() > 0 && bewilStud > 0)
              {
                 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(0);
                 mySitzungen.removeElementAt(0);

                 s.setAbrecnungsZiffer("");
                 String abrech = s.speicherAbrechnungsZiffer(this,bewiArt);
              
                 if (abrechBewil.equals(abrech))
                 {
                   multi = s.getMultiplikator(this);
                   bewilStud = bewilStud - multi;
                 }  
                 else
                 {
                    zwischenVec.add(s);
                 }               
              }
               
              for (int j=0; j<zwischenVec.size();j++)
              {
                   AmbOS_Sitzung s = (AmbOS_Sitzung)zwischenVec.elementAt(j);
                   mySitzungen.add(j,s);
                   System.out.println(mySitzungen.size());
                   
              }
            
        }        
           
       }
       else if (bewilVec.size() == 1)
       {
           for (int i=0; i<bewilVec.size(); i++)
           {
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
              String bewiArt = patBewill.getBewillArt();   
              patBewill.getBewill_ziffer(this);
              for (int j=0; j<mySitzungen.size(); j++)
              {
                  AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
                  s.setAbrecnungsZiffer("");
                  s.speicherAbrechnungsZiffer(this,bewiArt);    
              }
           }           
       }
       else
       {
           for (int j=0; j<mySitzungen.size(); j++)
           {
              AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
              s.setAbrecnungsZiffer("");
              s.speicherAbrechnungsZiffer(this,patient.getZustand());    
           }          
       }
   }
   
   
   public void setAbrechnungsZifferBeiSitzungenNew(AmbOS_Patient patient)
   {
       // Variant that sets the patient's state to each approval type, reads the session code
       // without storing it per session, and writes it through batched UPDATE statements.
       // Afterwards the patient keeps the state of the last approval.
       Vector bewilVec = patient.getPatientenBewilligungen();
       Vector  mySitzungen = patient.getAlleStattGefSitzungen(this);
       
       if (bewilVec.size() > 1)
       {
           Vector sqlCommads = new Vector();
          // verteile stetig die patienten bewilligungen
          // sodass man mit den Sitzungen endet mit der jeweiligen STunden Anzahl
        
           for (int i=0; i<bewilVec.size();i++)
           {
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
              String bewiArt = patBewill.getBewillArt();   
              patient.setZustand(bewiArt);
              
              String abrechBewil = patBewill.getBewill_ziffer(this);
              int bewilStud = patBewill.getBewillSitzungAnzahl();
              int multi = 0;
              
              // Sessions whose code does not match are also taken off the list and are not offered
              // to later approvals.
              while (mySitzungen.size() > 0 && bewilStud > 0)
              {
                 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(0);
                 mySitzungen.removeElementAt(0);                 

                 s.setAbrecnungsZiffer("");
                 String abrech = s.getAbrecnungsZiffer(this);
                 if (abrechBewil.equals(abrech))
                 {
                   multi = s.getMultiplikator(this);
                   bewilStud = bewilStud - multi;
                 }                       
                 String sqlStatement1    = "UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = '"+abrech+"' WHERE SITZUNGS_NR="+s.getSitzungs_nr();
                 sqlCommads.add(sqlStatement1);   
              }                           
              // The command vector is created outside the loop, so each batch also holds the
              // commands of earlier approvals.
              if (sqlCommads.size()>0)
                   this.ds.executeCommandsBatch(sqlCommads, this);
           }
       }
       else
       {
           // 0 oder 1 bewilligung
           for (int i=0; i<bewilVec.size();i++)
           {
              Vector sqlCommads = new Vector();
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
              String bewiArt = patBewill.getBewillArt();
              patient.setZustand(bewiArt);
              patBewill.getBewill_ziffer(this);
              for (int j=0; j<mySitzungen.size(); j++)
              {
                  AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
                  s.setAbrecnungsZiffer("");
                  
                  String abrech = s.getAbrecnungsZiffer(this);                 

                  String sqlStatement1    = "UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = '"+abrech+"' WHERE SITZUNGS_NR="+
                                              s.getSitzungs_nr();  
                  sqlCommads.add(sqlStatement1);                  
              }
              if (sqlCommads.size()>0)
                this.ds.executeCommandsBatch(sqlCommads, this);
           }
       }
       
       // Same handling for reference-person approvals on the sessions still in the list.
       bewilVec = patient.getBezugspersonBewilligungen(this);
       if (bewilVec.size() > 1)
       {
           Vector sqlCommads = new Vector();          

           for (int i=0; i<bewilVec.size();i++)
           {
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
              String bewiArt = patBewill.getBewillArt();  
              patient.setZustand(bewiArt);             
              String abrechBewil = patBewill.getBewill_ziffer(this);
              int multi = 0;              
              int bewilStud = patBewill.getBewillSitzungAnzahl();
              
              while (mySitzungen.size() > 0 && bewilStud > 0)
              {
                 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(0);
                 mySitzungen.removeElementAt(0);
                 s.setAbrecnungsZiffer("");
                 
                 String abrech = s.getAbrecnungsZiffer(this); 
                 if (abrechBewil.equals(abrech))
                 {
                   multi = s.getMultiplikator(this);
                   bewilStud = bewilStud - multi;
                 }                 
                 String sqlStatement1    = "UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = '"+abrech+"' WHERE SITZUNGS_NR="+s.getSitzungs_nr();  
                 sqlCommads.add(sqlStatement1); 
              }                          
              if (sqlCommads.size()>0)
                   this.ds.executeCommandsBatch(sqlCommads, this);              
           }
       }
       else
       {
           for (int i=0; i<bewilVec.size(); i++)
           {
                Vector sqlCommads = new Vector();
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
              String bewiArt = patBewill.getBewillArt();   
              patient.setZustand(bewiArt);
              patBewill.getBewill_ziffer(this);
              for (int j=0; j<mySitzungen.size(); j++)
              {
                  AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
                  s.setAbrecnungsZiffer("");
                  
                  String abrech = s.getAbrecnungsZiffer(this);  
                  String sqlStatement1    = "UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = '"+abrech+"' WHERE SITZUNGS_NR="+s.getSitzungs_nr();
                  sqlCommads.add(sqlStatement1);               
              }
              if (sqlCommads.size()>0)
                this.ds.executeCommandsBatch(sqlCommads, this);                  
           }           
       }
   }
   
   public void setSitzungenInnerHalbTagenEintragen(int sitzInHalbTagen)
   {
       this.sitzungenInnerHalbTagenEintragen = sitzInHalbTagen;
   }
   
   public int getSitzungenInnerHalbTagenEintragen()
   {
       return this.sitzungenInnerHalbTagenEintragen;
   } 
   
   public void setMaximaleTerminBuchungsZeitInMin(int min)
   {
       this.maximaleTerminBuchungsZeitInMin = min;
   }
   
   public int getMaximaleTerminBuchungsZeitInMin()
   {
       return  this.maximaleTerminBuchungsZeitInMin;
   }
   

    void exportInstituteName()
    {          
        // Replaces institutName.txt in the user home with the full institute name. writeBytes
        // keeps only the low byte of each character, and any error, including a missing institute,
        // is ignored.
        File file = new File(userHome+"\\institutName.txt");
        if (file.exists())
            file.delete();
        
        // Create it if it does not exist
        if (!file.exists())
        {
            // Create a file name txt and write the 
            // data from the String into the File
            DataOutputStream dout = null;
            FileOutputStream fout = null;
            try
            {
                fout = new FileOutputStream(file);
                dout = new DataOutputStream(fout);
                dout.writeBytes(this.getInstitutObjekt().getInstitutVollName());
                dout.close();
            }
            catch(Exception e)
            {
            }
        }
    }
    

    public String getRechnungsNummer()
    {
        // Returns the stored next invoice number without increasing it; a missing row is created
        // with 1.
        String sqlCmd ="UPPER(ATTRIBUTE)='NÄCHSTE RECHNUNGSNUMMER'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
        Vector v = ds.getObjectArray();        
        if (v.size() > 0)
        {
            AmbOS_Global_Setting gs = (AmbOS_Global_Setting)v.elementAt(0);
            return gs.getValue();
        }
        else
        {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
            gs.setId(id.intValue());
            gs.setAttribute("Nächste Rechnungsnummer");
            gs.setValue("1");
            ds.executeCommand(gs.getInsertCmd(),this);
            return "1";
        }
    }



  /**
   * Setzt die nächste Rechnungsnummer in den globalen Einstellungen
   * */
  public void setRechnungsNummer(String rechNr)
    {
    // Changes the value only when the row exists.
    String sqlCmd="UPPER(ATTRIBUTE)='NÄCHSTE RECHNUNGSNUMMER'";
    ds=new AmbOS_DataSource(this, "ZPT_GLOBAL_SETTINGS","*", sqlCmd,"ORDER BY ID");
    Vector v=ds.getObjectArray();
    if (v.size()>0)
      {
      AmbOS_Global_Setting gs=(AmbOS_Global_Setting) v.elementAt(0);
      gs.setValue(rechNr);
      ds.executeCommand(gs.getUpdateCmd(),this);
      }
    }


  /**
   * Brief Schablone Ebene1
   * */
  public Vector getSchabloneEbene1()
    {
    // All template groups by ID; the next method skips ID 1.
    ds=new AmbOS_DataSource(this,"AMBOS_BRIEF_SCHABLONE_EBENE1","*","","ORDER BY ID");
    Vector v =ds.getObjectArray();
    return v;
    }


  /**
   * Brief Schablone Ebene1
   * */
  public Vector getAlleBriefSchabloneEbene1()
    {
    // Template groups with ID above 1, which leaves out the invoice group used below.
    ds=new AmbOS_DataSource(this,"AMBOS_BRIEF_SCHABLONE_EBENE1","*","ID>1","ORDER BY ID");
    Vector v =ds.getObjectArray();
    return v;
    }



  /**
   *  Rechung Schablone Ebene1
   * */
  public AmbOS_Brief_Schablone_Ebene1 getRechnungSchabloneEbene1()
    {
    // The invoice group is the row with ID 1; without it, elementAt(0) throws.
    ds=new AmbOS_DataSource(this,"AMBOS_BRIEF_SCHABLONE_EBENE1","*","ID=1","");
    Vector v=ds.getObjectArray();
    return (AmbOS_Brief_Schablone_Ebene1) v.elementAt(0);
    }



  /**
   * Rechnungsschablonen
   * */
  public Vector  getRechnungSchablonen(  )
    {
    // Templates belonging to the invoice group with ID 1.
    ds=new AmbOS_DataSource(this,"AMBOS_BRIEF_SCHABLONE","*","DOK_EBENE1_ID=1","");
    Vector v =ds.getObjectArray();

    return v;
    }

  /**
   * Briefschablonen, deren Name den übergebenen Text enthält
   */
  public Vector  getAlleBriefSchablone(String name)
    {
    // Substring search with doubled quotes; % and _ in the name still act as LIKE wildcards.
    String sqlCmd="NAME LIKE '%"+String.valueOf(name).replace("'", "''")+"%'" ;
    ds=new AmbOS_DataSource(this,"AMBOS_BRIEF_SCHABLONE","*",sqlCmd,"ORDER BY ID");
    Vector v =ds.getObjectArray();

    return v;
    }

  public Vector getAlleReservierungenFurJahr(int jahr)
    {

    // Reservations of the whole year, with dates written as dd.mm.yyyy, that have no previous
    // appointment ID.
    String sqlCmd="RESERVIERUNGSDATUM >='01.01."+jahr+"' AND RESERVIERUNGSDATUM <='31.12."+jahr+"' AND VORIGE_TERMIN_ID=0";

    ds=new AmbOS_DataSource(this,"AMBOS_DIENSTL_RAUM_RESERVIERUNG","*", sqlCmd,"ORDER BY RESERVIERUNGSDATUM");
    Vector v =ds.getObjectArray();
    return v;
    }



  /**
   *  Session-Typ anhand einer Bezeichnung auslesen
   * @param sitztypName Bezeichnung
   * @return den Sitzungstyp der diese Bezeichnung hat
   */
  public AmbOS_Sitzungstyp getSitzTyp(String sitztypName)
    {
    AmbOS_Sitzungstyp sitzType=null;
    // First session type with exactly this name; quotes are doubled.
    ds=new AmbOS_DataSource(this,"SITZUNGSTYPEN","*","SITZUNGSTYPEN_NAME=\'"+String.valueOf(sitztypName).replace("'", "''")+"\'","");
    Vector v =ds.getObjectArray();
    if (v.size()>0)
      {
      sitzType = (AmbOS_Sitzungstyp) v.elementAt(0);
      }
    return sitzType;
    }

  /**
   * Session-Typ anhand einer Nummer auslesen
   *
   * @return den Sitzungstyp der diese Nummer hat
   */
  public AmbOS_Sitzungstyp getSitzTyp(int sitztypNr)
    {
    AmbOS_Sitzungstyp sitzType=null;
    ds=new AmbOS_DataSource(this,"SITZUNGSTYPEN","*","SITZUNGSTYPEN_NR="+sitztypNr,"");
    Vector v =ds.getObjectArray();
    if (v.size()>0)
      {
      sitzType = (AmbOS_Sitzungstyp) v.elementAt(0);
      }
    return sitzType;
    }


  private void loadAbrechnungsZiffer()
    {
    // Appends the distinct billing codes in table order; repeated calls add no duplicates.
    ds = new AmbOS_DataSource(this,"ZPT_SITZTYP_ABRECH", "*","","");
    Vector v=ds.getObjectArray();
    for (int i=0;i<v.size();i++)
      {
    	AmbOS_Sitztyp_AbrecnungsZiffer abrecZiffer=  (AmbOS_Sitztyp_AbrecnungsZiffer) v.elementAt(i);
    	if (!abrechnungsZifferVec.contains(abrecZiffer.getAbrechnungsziffer()))
    	  {
    		abrechnungsZifferVec.add(abrecZiffer.getAbrechnungsziffer());
    	  }
      }
    }

  public Vector<String> getAbrechnungsZifferVec()
    {
    return abrechnungsZifferVec;
    }


  private void loadAbrechnungsZifferAlsDic()
    {
    // Each billing code becomes a key with the value 0; duplicate codes overwrite each other.
    ds = new AmbOS_DataSource(this,"ZPT_SITZTYP_ABRECH", "*","","");
    Vector v=ds.getObjectArray();
    for (int i=0;i<v.size();i++)
      {
      AmbOS_Sitztyp_AbrecnungsZiffer abrecZiffer=  (AmbOS_Sitztyp_AbrecnungsZiffer) v.elementAt(i);
      abrechZifferDic.put(abrecZiffer.getAbrechnungsziffer(), new Integer(0));
      }
    }

  public  Hashtable getAbrechZifferDic()
    {
    return abrechZifferDic;
    }

  public boolean isVideoSchnittstelleAktiv()
    {
    return videoSchnittstelleAktiv;
    }

  public void setVideoDateiPfad(String videoDateiPfad)
    {
    this.videoDateiPfad=videoDateiPfad;
    }

  public String getVideoDateiPfad()
    {
    return videoDateiPfad;
    }

  public Vector getArztFunkVector()
    {
    return arztFunkVector;
    }






  public void setGrafikAusdruckMitKlarTextName(boolean grafikAusdruckMitKlarTextName)
    {
    this.grafikAusdruckMitKlarTextName=grafikAusdruckMitKlarTextName;
    }





  public boolean isGrafikAusdruckMitKlarTextName()
    {
    return grafikAusdruckMitKlarTextName;
    }



  public void setSelectedExportVariabelVec(Vector<String> selectedExportVariabelVec)
    {
    this.selectedExportVariabelVec=selectedExportVariabelVec;
    }

  public Vector<String> getSelectedExportVariabelVec()
    {
    return selectedExportVariabelVec;
    }

  /**
   * Therapieräume des Mandanten (oder aller Mandanten bei "-ALLE-") ohne den Raum AUSSERHALB
   *  */
  public Vector getTherapieRaemeForVerwaltung(String mandant)
    {
    // Leaves out rooms with negative IDs and the room AUSSERHALB. For -ALLE- every location
    // counts; otherwise the room must belong to the location or to -ALLE-. In this second branch
    // the AUSSERHALB check and the location match are case-sensitive.
    Vector thRaeumeVerwalt=new Vector();
    if (mandant.toUpperCase().equalsIgnoreCase("-ALLE-"))
      {
      Vector thVec=smallTableDict.getRaumVec();
      for (int i = 0; i < thVec.size(); i++)
        {
        AmbOS_Th_Raum thR=(AmbOS_Th_Raum) thVec.elementAt(i);
        if (thR.getId()>-1 && !thR.getRaumName().equalsIgnoreCase("AUSSERHALB"))
          {
          thRaeumeVerwalt.add(thR);
          }
        }
      return thRaeumeVerwalt;
      }
    else
      {
      Vector thVec=smallTableDict.getRaumVec();
      for (int i = 0; i < thVec.size(); i++)
        {
        AmbOS_Th_Raum thR=(AmbOS_Th_Raum) thVec.elementAt(i);
        if (thR.getId()>-1 && !thR.getRaumName().equals("AUSSERHALB"))
          {
          if (thR.getStandort().toUpperCase().equals("-ALLE-") || thR.getStandort().equals(mandant))
            {
            thRaeumeVerwalt.add(thR);    
            }
          }
        }
      }
    return thRaeumeVerwalt;
    }

  /**
   * Nicht gesperrte Therapieräume des Mandanten (oder aller Mandanten bei "-ALLE-")
   */
  public Vector getTherapieRaemeForDienst(String mandant)
    {
    // Leaves out negative IDs and locked rooms but keeps AUSSERHALB; location matches ignore case.
    Vector thRaeumeVerwalt=new Vector();
    if (mandant.toUpperCase().equalsIgnoreCase("-ALLE-"))
      {
      Vector thVec=smallTableDict.getRaumVec();
      for (int i = 0; i < thVec.size(); i++)
        {
        AmbOS_Th_Raum thR=(AmbOS_Th_Raum) thVec.elementAt(i);
        if (thR.getId()>-1)
          {
          if (!thR.getGesperrtBol())
            {
            thRaeumeVerwalt.add(thR);
            }
          }
        }
      return thRaeumeVerwalt;
      }
    else
      {
      Vector thVec=smallTableDict.getRaumVec();
      for (int i = 0; i < thVec.size(); i++)
        {
        AmbOS_Th_Raum thR=(AmbOS_Th_Raum) thVec.elementAt(i);
        if (thR.getId()>-1)
          {
          if (!thR.getGesperrtBol())
            {
            if (thR.getStandort().toUpperCase().equalsIgnoreCase("-ALLE-") || thR.getStandort().equalsIgnoreCase(mandant))
              {
              thRaeumeVerwalt.add(thR);    
              }
            }  
          }
        }
      return thRaeumeVerwalt;
      }
    }

  
  public AmbOS_Sitzungstyp getDummySitzungsTyp()
    {
    return dummy;
    }
  
  public boolean isKlonenAktiv()
    {
    return klonenAktiv;
    }

  public void setDatenbank_key(String datenbank_key)
    {
    this.datenbank_key = datenbank_key;
    }

  public String getDatenbank_key()
    {
    return datenbank_key;
    }

  public boolean isTherapeutDarfSitzungenEinfuegen()
    {
    return therapeutDarfSitzungenEinfuegen;
    }

  public void setTherapeutDarfSitzungenEinfuegen(boolean therapeutDarfSitzungenEinfuegen)
    {
    this.therapeutDarfSitzungenEinfuegen=therapeutDarfSitzungenEinfuegen;
    }

  /**
   * Das IV-Modul ist nur für bestimmte Institute aktiv
   */
  public boolean isIvModulAktiv()
    {
    // True for two exact institute names, RHAP and one other, or any name starting with ZPT.
    if (getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum M\u00fcnchen"))
      {
      return true;
      }
    if (getINSTITUT_NAME().equalsIgnoreCase("RHAP"))
      {
      return true;
      }


    if (getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) return true;

    return false;
    }

  public String getTextFuerSonderTerminPlan()
    {
    return textFuerSonderTerminPlan;
    }

  public boolean isLogDateienSchreiben()
    {
    return logDateienSchreiben;
    }

  public AmbOS_Sitzungstyp getAltergroesser60()
    {
    // Tries the short name first, then the Grund-Pauschale name; a hit is cached for later calls.
    if (altergroesser60==null)
      {
      altergroesser60= smallTableDict.getSitzTypMitName("Alter größer 60");
      }
    if (altergroesser60==null)
      {
      altergroesser60= smallTableDict.getSitzTypMitName("Grund-Pauschale Alter größer 60");
      }    
    return altergroesser60;
    }

  public AmbOS_Sitzungstyp getAlterkleiner60()
    {
    if (alterkleiner60==null)
      {
      alterkleiner60= smallTableDict.getSitzTypMitName("Alter kleiner 60");
      }  
    if (alterkleiner60==null)
      {
      alterkleiner60= smallTableDict.getSitzTypMitName("Grund-Pauschale Alter kleiner 60");
      }  
    return alterkleiner60;
    }

  public AmbOS_Sitzungstyp getAlterkBis21()
    {
    if (alterkBis21==null)
      {
      alterkBis21= smallTableDict.getSitzTypMitName("Alter bis 21");
      }    
    if (alterkBis21==null)
      {
      alterkBis21= smallTableDict.getSitzTypMitName("Grund-Pauschale Alter bis 21");
      }  
    return alterkBis21;
    }

  public AmbOS_Sitzungstyp getGrundPauschale()
    {
    if (grundPauschale==null)
      {
      grundPauschale= smallTableDict.getSitzTypMitName("Grund-Pauschale");
      }
    return grundPauschale;
    }

  /**
   * Mit dieser Methode soll ermittelt werden von welchen datentype eine bestimmt Tabellenspalte ist z.b. tinyint,varchar usw.
   */
  public  String getColValueOfTable(String tableName, String colName)
    {
    // Selects the column and returns the type name of the last column in the result; with a single
    // column that is its database type name, and on error or without a result it returns an empty
    // string.
    String sqlCommand = "SELECT "+colName+" FROM "+tableName;
    ResultSet resultSet = ds.fetchExtern(sqlCommand,this);
    String columnType ="";
    if (resultSet !=null)
      {
      try
        {
        ResultSetMetaData metadata = resultSet.getMetaData();
        int columnCount = metadata.getColumnCount();
        ArrayList columnValueList = new ArrayList();
        for (int i = 0; i < columnCount; i++)
          {
          columnType=metadata.getColumnTypeName(i + 1);
          }
        return columnType;
        }
      catch (SQLException e)
        {
        e.printStackTrace();
        }
      }
      return columnType;
    }

  /**
   * Liest die Rechnung mit der übergebenen ID
   * */
  public AmbOS_Patient_Rechnung getRechnungen(int rechnungID)
    {
    AmbOS_Patient_Rechnung rechnung=null;
    String sqlWhere="ID="+rechnungID;

    // Uses its own data source; returns the invoice with this ID, or null.
    AmbOS_DataSource dataSource=new AmbOS_DataSource(this,"ZPT_RECHNUNG","*",sqlWhere,"");
    Vector rechnungen=dataSource.getObjectArray();
    if (rechnungen.size()>0)
      {
      rechnung=(AmbOS_Patient_Rechnung) rechnungen.elementAt(0);
      }
    return rechnung;
    }


  public boolean istVersion4()
    {
    // True for a program directory with the fixed marker, or for two fixed login names; needs
    // login_therapeut set.
    if (programm_home_dir.indexOf("Eclipse_Work")!=-1 || getLogin_therapeut().getLoginName().equalsIgnoreCase("ENTWICKLER_A") || getLogin_therapeut().getLoginName().equalsIgnoreCase("ENTWICKLER_B") ) return true;
    else return false;
    }


  public boolean istRHAP()
    {
    if (getINSTITUT_NAME().equalsIgnoreCase("RHAP") ) return true;
    else return false;
    }

  /**
   * Für die versteckten Module
   */
  public boolean istVersteckt()
    {
    // Same test as istVersion4.
    if (programm_home_dir.indexOf("Eclipse_Work")!=-1 || getLogin_therapeut().getLoginName().equalsIgnoreCase("ENTWICKLER_A") || getLogin_therapeut().getLoginName().equalsIgnoreCase("ENTWICKLER_B") ) return true;
    else return false;
    }

  public void setUsbVorbereitugDurchTh(boolean usbVorbereitugDurchTh)
    {
    this.usbVorbereitugDurchTh=usbVorbereitugDurchTh;
    }

  public boolean isUsbVorbereitugDurchTh()
    {
    return usbVorbereitugDurchTh;
    }

  public void setUsbLesenDurchTh(boolean usbLesenDurchTh)
    {
    this.usbLesenDurchTh=usbLesenDurchTh;
    }
  
  public boolean isUsbLesenDurchTh()
    {
    return usbLesenDurchTh;
    }
  
  public boolean isHti_modul_aktiv()
    {
    return hti_modul_aktiv;
    }

  void writeInFile(DataOutputStream dOutPut,String toWrite)
    {
    try
      {
      // Appends CRLF and writes the low byte of each character; write errors are printed only in
      // debug mode.
      dOutPut.writeBytes(toWrite+"\r\n");
      }
    catch(Exception e)
      {
      if (ISDEBUG) System.out.println("Error "+e.getMessage());
      }
    }

  public void setProgrammLizenz(String programmLizenz)
    {
    this.programmLizenz=programmLizenz;
    }

  public String getProgrammLizenz()
    {
    return programmLizenz;
    }
  
  public void setSupervisionSitzung(AmbOS_Sitzungstyp supervisionSitzung)
    {
    this.supervisionSitzung=supervisionSitzung;    
    }
  
  public AmbOS_Sitzungstyp getSupervisionSitzung()
    {
    if (supervisionSitzung==null)
      {
      // Looked up by name on first use and then cached; setSupervisionSitzung can replace the
      // value.
      supervisionSitzung=smallTableDict.getSitzTypMitName("Supervisionssitzung");
      }
    return supervisionSitzung;
    }
  
  public void setEinzelSupervisionSitzung(AmbOS_Sitzungstyp einzelSupervisionSitzung)
    {
    this.einzelSupervisionSitzung=einzelSupervisionSitzung;
    }
  
  public AmbOS_Sitzungstyp getEinzelSupervisionSitzung()
    {
    if (einzelSupervisionSitzung==null)
      {
      einzelSupervisionSitzung=smallTableDict.getSitzTypMitName("Einzelsupervisionssitzung");
      }
    return einzelSupervisionSitzung;
    }
  
  public void setGruppenSupervisionSitzung(AmbOS_Sitzungstyp gruppenSupervisionSitzung)
    {
    this.gruppenSupervisionSitzung=gruppenSupervisionSitzung;
    }
  
  public AmbOS_Sitzungstyp getGruppenSupervisionSitzung()
    {
    if (gruppenSupervisionSitzung==null)
      {
      gruppenSupervisionSitzung=smallTableDict.getSitzTypMitName("Gruppensupervisionssitzung");
      } 
    return gruppenSupervisionSitzung;
    }
  
  
  
  public String getThSelectSpalten()
    {
    // Fixed list of columns for provider SELECT statements.
    String selectColsTh = "therapeut_nr, name , vorname , strasse ,stadt,ptelefon, dtelefon,sex,geburtsdatum,anfangs_datum ,  vertrags_typ, approbiert_seit ,passwort,aenderungsdatum,email,wb_jahrgang, login_name,standort, fax,extern_nr,notizen,nationalty,taetig_in_wb,konto_nr,blz , bank, gsup_betrag,esup_betrag";
    return selectColsTh;
    }
  
  public String getExtDokSelectSpalten()
    {
    // Column lists for external documents and supervision invoices.
    String selectCols = "ID, KLIENT_NR , SITZUNGS_NR , TESTSESSION_ID ,DATEI_NAME";
    return selectCols;
    }

  public String getSupRechSelectSpalten()
    {
    String selectCols = "ID, RECHNUNGS_NR , SUPERVISOR_NR , DATUM,GRUPPE_ID ,TEILNEHMER_ID,BETRAG";
    return selectCols;
    }
  
  public AmbOS_Sitzungstyp getAusgefSitzTyp()
    {
      // Unlike the other session-type getters, this looks the name up again on every call, with a
      // second name as fallback.
      ausgefSitzTyp=smallTableDict.getSitzTypMitName("ausgefallene Sitzung");
      if (ausgefSitzTyp==null)
        {
        ausgefSitzTyp=smallTableDict.getSitzTypMitName("ausgef. Einzeltherapiesitzung");
        }
      return ausgefSitzTyp;
    }
  
  public String getEXPORT_GRUND_PAUSCHALE()
    {
    return EXPORT_GRUND_PAUSCHALE;  
    }
  
  public void setEXPORT_GRUND_PAUSCHALE(String value)
    {
    EXPORT_GRUND_PAUSCHALE=value;  
    }

  /**
   * @return ob die Einstellung für den Export der Grund-Pauschale auf "JA" steht
   */
  public boolean istEXPORT_GRUND_PAUSCHALE()
    {
    if (EXPORT_GRUND_PAUSCHALE.equalsIgnoreCase("JA")) return true;
    else return false;
    }

  /**
   * Löscht tmp_ Dateien im Benutzerverzeichnis
   */
  public void deleteOldTmpFiles()
    {
    // Deletes every entry in the user home whose name starts with tmp_. The current run's tmpDir
    // has this prefix too, so calling this after createVerzeichnisse removes it as well.
    File path = new File(userHome);
    File[] files =path.listFiles();
    if (files==null) return;

    for (int i = 0; i < files.length; i++) {
        File f=files[i];
      if (f.getName().startsWith("tmp_"))
        {
        GaltaLio_2.deleteDirectory(f);
        f.delete();
        }
    }
    }

  public long getTime()
    {
    // Current time in milliseconds.
    return new Date().getTime();
    }
  
  public int getZahlungsfrist()
    {
    // Payment term in days; 0 when the setting is missing or not a number.
    return zahlungsfrist;
    }
}
