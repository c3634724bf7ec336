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

/**
 * Holds the state of one program session: the database connection and its login values, the
 * logged-in user and patient, the settings read from the database, and the paths shared by the
 * whole program. Many fields are static, so a second session overwrites the values the first one
 * set.
 */
public class AmbOS_Session 
implements GranteeIdentifier,ProductIdentifier
{
	public  AmbOS_Session cmSession = null;  
	/**
	 * Set in init() from the working directory and always ends with a separator. Every session
	 * writes it, so the last session created wins.
	 */
	public  static   String   programm_home_dir;
	public  static   String   helpFiles;
	public  static   String   tmpDir;
	public  static   String   EXPORT_IMPORT_DIR = "";
	public  static   String   FORMS_DIR = "";
	public  static   String   EXTERNE_PROGRAMME_PATH = "";
	public  static   String   USB_STICK_PATH="";
	public  static   String   LIZENZ_DIR = "";
	public  static   String   BILDER_PATH = "";
	private String   exportImport_dir  = "";
	
	/**
	 * Starts as true, and init() only ever sets it to true. It is never reset to false, even when
	 * the program runs outside Windows.
	 */
	public static boolean sysWindows = true;
	
	private AmbOS_Dienstleister SYSTEN_BENUTZER = null;
	private AmbOS_Dienstleister HAUPTVERWALTER = null;
	private AmbOS_Institut institutObjekt = null;
	private String ABRECHNUNGSPROGRAMM = "";
	private String STANDORTID = "";
	public  String SUPERPASSWORT = "";
	private String appName="";
	

	private Vector verwaltungsDienstleister = new Vector();
	private Vector leitungsDienstleister = new Vector();
	private Vector videoVerwalterDienstleister = new Vector();

	public String VIDEO_APP="";
	
	private boolean videoSchnittstelleAktiv=false;
	private String videoDateiPfad="";
	
	public String TERMIN_RAUM_PLAN_APP="";
	public String GRUPPEN_THERAPIE_AKTIV="";
	public String KATAMNESE_AKTIV="";
	public String FORSCHUNG_MODUL_AKTIV="Nein";
	public String AUSBILDUNGS_MODUL_AKTIV="JA";

	private String THERAPEUTEN_MELDUNGEN="JA";
	private String THERAPEUTEN_PAT_ZUORDNUNG_SP="JA";
	private String MANDANTEN_PAT_ZUORDNUNG_SP="JA";
	private String EXPORT_GRUND_PAUSCHALE="";

    public static String MAIL_HOST="";
    public static String SYS_EMAIL="";
    public static String SYS_EMAIL_USER_NAME="";
    public static String SYS_EMAIL_USER_PASSWD="";
    public static String SMTP_Port="587";

    /**
     * Every init() call overwrites this flag: it becomes true only when the program directory path
     * contains "Eclipse_Work".
     */
    public static boolean ISDEBUG = true;
    public String HOST_NAME="";
    public String HOST_IP_ADRESSE="";
    public String DBNAME="";
	public String DBUSERNAME="";
	public String DBPASSWORD="";
	public String DBLOCATION="";
	public String DBSSL_INFO="";
	private String PROGRAMM_NAME = "";

	public static int BONUS_MIN = 0; 
	public static int DSM_FB_NR = 0;
	public static int ICD_FB_NR = 0;
	public static int GAS_PT_FB_NR = 0;
	public static int GAS_TH_FB_NR = 0;
	public static int THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT = 0;
	public static int MAX_ZEIT_AUF_DVD = 0;
	public static String TH_END_TYPEN="";
	public static Vector probaTypen=new Vector();

	public static String beginnTypen="";
	public static String probaTypenStr="";
	public Vector beginnTypenVec =  new Vector();

	public Vector thEndeTypenVec =  new Vector();
	
	public Vector skidTypenVec =  new Vector();
	
	public String skid_Sitzungstypen = "";

	private Vector HOST_MAC_ADRESSE_Vec = new Vector();
	private Vector ivSessionVec = new Vector(); 
	
	
	private AmbOS_Dienstleister login_therapeut;
	private AmbOS_Casemanager login_CaseManager;
	private AmbOS_Patient patient;
	private int bearbeiter;

	private Vector bearbBezugsPersonen = new Vector();
	
	private Date sessionectionDate;
	private Connection dbConnection;
	private String bearbeiterRolle="";
	private String dienstleisterRolle="";
	public Runtime runtime ;
	private Vector dialogsVec;
	private String  loginName ="";
	private String  userHome ="";
	private String verwendungsZweck;
	
	private boolean isTestbaumOpen = false;
	
    /**
     * Operating system codes. Nothing in this class reads them.
     */
    public static final int UNKNOWN = 0;
    public static final int WIN32 = 1;    
    public static final int LINUX = 2;


	private String  logFileName ="";
	public  static  String   osName;

	public Vector stundenVecET=new Vector();
	public Vector stundenVecDiagnostik=new Vector();
	
	public Vector abbrechnungsArt=new Vector();

	public Vector therapieZustandSuch=new Vector();

	public Vector LeistungsHonorierungArtVec=new Vector();

	public Vector LeistungsAnrechnungArtVec=new Vector();
	public Vector rechnungsTarifVec=new Vector();
	
	public  String  verwaltungsPasswort="";
	public int ET_TAKT=0;
	public int DIAG_TAKT=0;
	public int TERMIN_ANZEIGE_UPDATE_MIN=0;
	public int TH_BEGINN_ZEIT=0;
	public int TH_ENDE_ZEIT=0;

	private String INSTITUT_NAME="";

	public int projekteAnzahl=1;
	public AmbOS_Projekt standardProjekt= null;
	public int standardAblaufplanPTNr=0;

	private InputStream bFlogoFileInputStream = null;
	private InputStream rFlogoFileInputStream = null;
	private InputStream unterschriftFileInputStream = null;

	private boolean fromCasemanager = false;
	private String searchPath="";

	private int therapieFrist=10;
	private int diagnostikFrist=14;

	private int leerLaufZeit=15;

	private int termineFreiGeschaltetFuer=3;

	private int sitzungenInnerHalbTagenEintragen=0;

	public AmbOS_DataSource ds = null;

	private Hashtable datenbankLoginData;

	private int dienstleisterRolleNr = 2;

	public Vector openThreadsVec = new Vector();

	private long remDays = 0;
	private long remSessions = 0;

	private boolean probePhase=false;



	private String aktuelleJavaVersion = "";
	private String producktName = "Ambos";
	private Vector patientenVector = new Vector();
	private boolean gleicheLeistungskatalogFuerAlleKohorten = false;
	private boolean BearbeitungVonSitzungenDesLetztenQuartalsErlaubt = false;
	private boolean grafikAusdruckMitKlarTextName = true;

	public  int minCounter = 0;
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

	private String javaDBDir = "";
	private boolean javaDB = false;
	public static AmbOS_SmallTableDict smallTableDict = null; 

	public static DataOutputStream  logOutPutDatei = null;
	private FileOutputStream logOutPoutStream = null;

	public static DataOutputStream  logOutPutDateiUpdateDB = null;
	private FileOutputStream logOutPoutStreamUpdateDB = null;
	
    
	private LeaseLicenceAggregator leaseLicences = null; 
	private SessionLicenceAggregator sessionLicences = null; 

	
    private AmbOS_Dienstleister_LoginInfo diLoginObject = null;
	private AmbOS_DatabaseConnection dbConnClass = null;

	private int maximaleTerminBuchungsZeitInMin=0;
	public String rechnungsWaehrung="Euro";
	public Vector gebOrdnungVec = new Vector();
	public boolean generateFallID=false;
	public boolean privateRechnungen=false;

	private boolean istBasisEinstellGelesen=false;
	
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
	
	private Hashtable abrechZifferDic = new Hashtable();
	private Vector<String> abrechnungsZifferVec = new Vector<String>();

	private Vector<String> arztFunkVector = new Vector<String>();

	public Vector<String> exportPatVariabelVec = new Vector<String>();
	private Vector<String> selectedExportVariabelVec = new Vector<String>();
	public Vector<String> exportThVariabelVec =new Vector<String>();
	
	private Vector variableMermalenPat = new Vector();
	private Vector variableMermalenDinst = new Vector();
	private Vector variableMermalenSitzungen = new Vector();		
	
	private AmbOS_Sitzungstyp dummy = null;
	private boolean klonenAktiv = false;
	private String datenbank_key = "";
	
	private String textFuerSonderTerminPlan = "-keine Betreuung verfügbar-";
	
	private boolean logDateienSchreiben = false;
	
	private AmbOS_Sitzungstyp altergroesser60 = null;
	private AmbOS_Sitzungstyp alterkleiner60 = null;
	private AmbOS_Sitzungstyp alterkBis21 = null;
	private AmbOS_Sitzungstyp grundPauschale = null;
	private AmbOS_Sitzungstyp supervisionSitzung = null;
	private AmbOS_Sitzungstyp einzelSupervisionSitzung = null;
	private AmbOS_Sitzungstyp gruppenSupervisionSitzung = null;
	private AmbOS_Sitzungstyp ausgefSitzTyp = null;
	
	private boolean usbVorbereitugDurchTh = true;
	private boolean usbLesenDurchTh = true;
	private Vector dienstleisterVector = new Vector();
	private boolean hti_modul_aktiv = false;
	private Vector basisVec = new Vector();
	private Date lizenzGueligBis = null;
	private int zahlungsfrist = 0;
	private String programmLizenz = "";

	/**
	 * Embedded Java DB session. init() runs before javaDB is set, so init() cannot depend on it.
	 * DBNAME is fixed to "JAVA_DB", and dbName is kept as the database directory. This path never
	 * runs datenBankAenderungen(), never builds smallTableDict and never creates the directories.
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
	 * The login data must hold a "dbuser" entry, or the error message shows an empty user name. If
	 * the connection cannot be built, the program exits unless fromCasemanager is true. In that
	 * case construction continues without a connection.
	 */
	public AmbOS_Session(Hashtable datenbankLoginData, boolean fromCasemanager) {
		this.datenbankLoginData = datenbankLoginData;
		this.fromCasemanager = fromCasemanager;
		String dbUserName = "";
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
		// Order matters here. The login values are copied first, then ds is built, then init()
		// runs, then datenBankAenderungen(). That last step needs both ds and the values that
		// init() fills in.
		dbConnection = dbConnClass.getConnection();
		if (dbConnection != null) {
			DBNAME = dbConnClass.getDbName();
			DBUSERNAME = dbConnClass.getDbUserName();
			DBPASSWORD = dbConnClass.getDbPassword();
			DBLOCATION = dbConnClass.getDbLocation();
			DBSSL_INFO = dbConnClass.getDbSSL_Info();
			datenbank_key = dbConnClass.getDatenbank_key();
			ds = new AmbOS_DataSource(this);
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
		// Built whether or not a connection exists. It is static, so every session replaces the
		// dictionary the others see.
		smallTableDict = new AmbOS_SmallTableDict(this);
		createVerzeichnisse(false);
	}

	/**
	 * This constructor never sets fromCasemanager, so it stays false. Any connection failure
	 * therefore ends the program. Unlike the constructor above, init() and datenBankAenderungen()
	 * run even without a connection, and smallTableDict is built before init().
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
	private void istDatenbankUpdateOK() {
		// The version comes from the classpath resource "aktuelleVersion.ini", key "Ambos". If the
		// resource cannot be read, the stack trace is printed and the lookup continues with
		// whatever value getProperty returns.
		String ambosVer = "";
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
		// No row with this version in AMBOS_DATENBANK_INFO means the update has not run yet. Only
		// then is the internal update started.
		Vector vec = myDataSource.getObjectArray();
		if (vec.size() == 0) {
			// The database user name picks the update flag. "ambos_cm", in any case, passes true;
			// every other user passes false.
			if (DBUSERNAME.equalsIgnoreCase("ambos_cm")) {
				AmbOS_Utils.updatedatenbankIntern(this, true);
			} else {
				AmbOS_Utils.updatedatenbankIntern(this, false);
			}
		}
	}

	private void init() {
		// Reads the environment. It appends the fixed export column names and checks for the HTI
		// marker file. Every call appends the names again, so a second call on the same session
		// would list each column twice.
		runtime = Runtime.getRuntime();
		dialogsVec = new Vector();
		osName = System.getProperty("os.name");
		// Always ends with a backslash, whatever the operating system.
		userHome = new StringBuilder(String.valueOf(System.getProperty("user.home"))).append("\\").toString();
		loginName = System.getProperty("user.name");
		// Host name and IP address come from the local host lookup. Any failure here is swallowed,
		// so both fields keep their earlier values, empty by default. The interface loop only
		// walks the addresses and stores none of them.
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
		// new File("") resolves to the working directory. For example, starting from /opt/ambos
		// gives programm_home_dir "/opt/ambos/".
		File file = new File("");
		programm_home_dir = new StringBuilder(String.valueOf(file.getAbsolutePath())).append("/").toString();
		if (programm_home_dir.indexOf("Eclipse_Work") != -1) {
			ISDEBUG = true;
		} else {
			ISDEBUG = false;
		}
		// On Windows, a working directory inside "Eclipse_Work" is replaced by the fixed
		// development data directory. The hti.ini check below then looks in that directory.
		if (osName.indexOf("Windows") != -1) {
			sysWindows = true;
			if (programm_home_dir.indexOf("Eclipse_Work") != -1) {
				programm_home_dir = "D:\\Eclipse_Work\\Ambos_Daten\\";
			}
		}
		// Column names offered for the patient export. Keep the order and spelling, since other
		// code may match these exact strings.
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
		// Column names offered for the therapist export.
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

	/**
	 * The connection counts as usable only if it exists and a query on ambos_institut returns a
	 * result set. It returns false when dbConnection is null, so ds is not touched in that case.
	 */
	public boolean istDB_connectionOK() {
		if (dbConnection == null) {
			return false;
		}
		String sqlCommand = "SELECT institut FROM ambos_institut";
		ResultSet resultSet = ds.fetchExtern(sqlCommand, this);
		if (resultSet == null) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a new connection only when none exists. Otherwise it returns the current one without
	 * testing it.
	 */
	public Connection createConnection() {
		if (dbConnection == null) {
			// A Java DB session reopens its stored directory and never creates the database. A
			// server session reuses the login data given to the constructor.
			if (javaDB) {
				dbConnClass = new AmbOS_DatabaseConnection(this, javaDBDir, false);
				dbConnection = dbConnClass.getConnection();
			} else {
				try {
					String dbUserName = "";
					dbConnection = null;
					if (datenbankLoginData.get("dbuser") != null) {
						dbUserName = ((String) datenbankLoginData.get("dbuser")).trim();
					}
					// Any exception here is swallowed, and the method then returns null. The login
					// fields are refreshed only when the connection class is built without an
					// exception.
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
			// The success message is the only sign of a reconnect. A failure stays silent and
			// returns null.
			if (dbConnection != null) {
				System.out.println("Datenbank-Verbindung ist erfolgreich aufgebaut");
			}
		}
		return dbConnection;
	}
}
