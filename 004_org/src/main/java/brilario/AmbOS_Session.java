/*
 * Holds the state of one user session: a JDBC connection opened through AmbOS_DatabaseConnection,
 * the helper ds that nearly every query method replaces with a fresh AmbOS_DataSource before
 * reading its rows, settings read from ZPT_GLOBAL_SETTINGS, cached patient and lookup lists, and
 * licence counters. The Hashtable constructors connect, run init for host and OS data, apply
 * schema changes and create working directories. Callers then run loadData, which reads the
 * settings once and, outside case-manager mode, fills calendar tables, time-slot lists and
 * institute data; loadSmallTableData builds the static smallTableDict that the room and
 * session-type lookups need. Many paths and settings are static, so every session object in the
 * JVM, including the lazily built case-manager session, shares and overwrites them.
 */
package brilario;

import GaltaLio.TherOS_Format;

import encryption.HexArmor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLClassLoader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import licence.LeaseLicence;
import licence.LeaseLicenceAggregator;
import licence.LicenceSolicitor;
import licence.SessionLicence;
import licence.SessionLicenceAggregator;

import store.GranteeIdentifier;
import store.ProductIdentifier;
import store.SQLLicenceStore;

/**
 * Diese Klasse speichert alle notwendigen Informationen zur aktuellen Benutzer-Sitzung.
 */
public class AmbOS_Session implements GranteeIdentifier, ProductIdentifier {
    //--Instanz-Variablen-----------------------------------------------------------------------------------------------//
    public AmbOS_Session cmSession = null;
    /**
     * Working directory with a trailing slash, set by init; every folder that createVerzeichnisse
     * builds hangs off this path.
     */
    public static String programm_home_dir;
    public static String helpFiles;
    public static String tmpDir;
    
    /**
     * Filled from the EXPORT-PATH setting in readGlobalSettings; the placeholder "0" that a
     * missing or blank setting produces is replaced by exportImport_dir, which createVerzeichnisse
     * has already set when the Hashtable constructors ran.
     */
    public static String EXPORT_IMPORT_DIR = "";
    public static String FORMS_DIR = "";
    public static String EXTERNE_PROGRAMME_PATH = "";
    public static String USB_STICK_PATH = "";
    public static String LIZENZ_DIR = "";
    
    public static String BILDER_PATH = "";
    
    /**
     * Set by init to a Pat_Daten folder under the user home; createLogFile writes its log files
     * here and createVerzeichnisse creates the folder. The Testbaum variant receives the same
     * path.
     */
    public static String patDatenVerzeichnis = "";
    public static String patDatenVerzeichnisTestbaum = "";
    private String exportImport_dir = "";
   
    /**
     * Static flag set to true by init when the OS name contains Windows; nothing here sets it to
     * false, so it keeps its initial true on other systems too.
     */
    public static boolean sysWindows = true;
    /**
     * THERAPEUT row whose upper-cased NAME is AMBOS, filled by loadData; it stays null until then
     * or when no such row exists.
     */
    private AmbOS_Dienstleister SYSTEN_BENUTZER = null;
    /**
     * Manager of the lowest-ID AMBOS_INSTITUT row, written by both readGlobalSettings and
     * setHauptVerwalter; null when the institute has no manager.
     */
    private AmbOS_Dienstleister HAUPTVERWALTER = null;
    private AmbOS_Institut institutObjekt = null;
    /**
     * Raw value of the ABRECHNUNGSPROGRAMM setting; istVerbindungMitPraxis treats every value
     * other than -KEIN- as a link to a billing program.
     */
    private String ABRECHNUNGSPROGRAMM = "";
    private String STANDORTID = "";
    public String SUPERPASSWORT = "";
    private String appName = "";
    /**
     * Members of the roles VERWALTUNG, LEITUNG and VIDEOVERWALTER, fetched by loadData; each stays
     * an empty vector when its role row is absent.
     */
    private Vector verwaltungsDienstleister = new Vector();
    private Vector leitungsDienstleister = new Vector();
    private Vector videoVerwalterDienstleister = new Vector();
    public String VIDEO_APP = "";
    private boolean videoSchnittstelleAktiv = false;
    private String videoDateiPfad = "";
    
    public String TERMIN_RAUM_PLAN_APP = "";
    public String GRUPPEN_THERAPIE_AKTIV = "";
    public String KATAMNESE_AKTIV = "";
    
    /**
     * Overwritten by updateLizenzDaten: it becomes JA only when the research licence has more
     * remaining days than the plain one, so it reflects the licence rather than a stored setting.
     */
    public String FORSCHUNG_MODUL_AKTIV = "Nein";
    public String AUSBILDUNGS_MODUL_AKTIV = "JA";
    
    private String THERAPEUTEN_MELDUNGEN = "JA";
    
    private String THERAPEUTEN_PAT_ZUORDNUNG_SP = "JA";
    private String MANDANTEN_PAT_ZUORDNUNG_SP = "JA";
    
    public String HOST_NAME = "";
    public String HOST_IP_ADRESSE = "";
    /**
     * MAC addresses scraped from ipconfig output by init; the vector stays empty where that
     * command cannot be started.
     */
    private Vector HOST_MAC_ADRESSE_Vec = new Vector();
    
    public static  String MAIL_HOST = "";
    public static String SYS_EMAIL = "";
    public static String SYS_EMAIL_USER_NAME = "";

    public static String SYS_EMAIL_USER_PASSWD = "";
    public static String SMTP_Port = "587";
    /**
     * Static debug switch; it starts true and the code in this class only ever assigns true to it.
     */
    public static boolean ISDEBUG = true;
    public String DBNAME = "";
    public String DBUSERNAME = ""; 
    public String DBPASSWORD = "";
    public String DBLOCATION = "";
    public String DBSSL_INFO = "";
    
    private String PROGRAMM_NAME = "";

    /**
     * Minute threshold read from the BONUS_MIN setting; any value above zero switches the bonus
     * system on in istBonusAktivSystemAktiv.
     */
    public static int BONUS_MIN = 0;
    public static int DSM_FB_NR = 0;
    public static int ICD_FB_NR = 0;
    public static int GAS_PT_FB_NR = 0;
    public static int GAS_TH_FB_NR = 0;
    public static int MAX_ZEIT_AUF_DVD = 0;
    public static int THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT = 0;
    /**
     * Comma list from THERAPIE-ENDE-TYPEN wrapped in parentheses for an SQL IN clause, e.g. 3,7
     * becomes (3,7) and a missing setting becomes (0).
     */
    public static String TH_END_TYPEN = "";
    /**
     * Session-type numbers parsed from PROBA_TYPEN; static so istProbaType can answer without an
     * instance, but the list is empty until readGlobalSettings has run.
     */
    public static Vector probaTypen = new Vector();
    public static String beginnTypen = "";
    public static String probaTypenStr = "";
    public Vector beginnTypenVec = new Vector();
    public Vector thEndeTypenVec = new Vector();
    public Vector skidTypenVec = new Vector();
    public String skid_Sitzungstypen = "";

   
    /**
     * Other session objects registered through insertIvInstutSession and found again by their
     * database name.
     */
    private Vector ivSessionVec = new Vector();
    private AmbOS_Dienstleister login_therapeut;
    private AmbOS_Casemanager login_CaseManager;
    private AmbOS_Patient patient;    
    
    private int bearbeiter;
    private Vector bearbBezugsPersonen = new Vector();    
    private Date sessionectionDate;
    /**
     * Connection used by every query of this session; saveLogoutTime and closeConn set it to null,
     * and createConnection reopens it.
     */
    private Connection dbConnection;
    private String bearbeiterRolle = "";
    private String dienstleisterRolle = "";
    public Runtime runtime;
    private Vector dialogsVec;
   
    private String loginName = "";
    private String userHome = "";
    private String verwendungsZweck;
    private boolean isTestbaumOpen = false;
    
    public static final int UNKNOWN = 0,
    						WIN32 = 1,
    						LINUX = 2;
    private String logFileName = "";
    public static String osName;
    public Vector stundenVecET = new Vector();
    public Vector stundenVecDiagnostik = new Vector();
    public Vector abbrechnungsArt = new Vector();
    public Vector therapieZustandSuch = new Vector();
    public Vector LeistungsHonorierungArtVec = new Vector();
    public Vector LeistungsAnrechnungArtVec = new Vector();
    public Vector rechnungsTarifVec = new Vector();
    public String verwaltungsPasswort = "";
    public int ET_TAKT = 0;
    public int DIAG_TAKT = 0;
    public int TERMIN_ANZEIGE_UPDATE_MIN = 0;
    public int TH_BEGINN_ZEIT = 0;
    public int TH_ENDE_ZEIT = 0;
    private String INSTITUT_NAME = "";
    
    /**
     * Number of PROJEKT rows, set by readGlobalSettings; standardProjekt is only filled when
     * exactly one project exists.
     */
    public int projekteAnzahl = 1;
    public AmbOS_Projekt standardProjekt = null;
    public int standardAblaufplanPTNr = 0;
    /**
     * Streams cached by the logo getters; a getter hands back the previously cached stream when
     * its query finds no row.
     */
    private InputStream bFlogoFileInputStream = null;
    private InputStream rFlogoFileInputStream = null;
    private InputStream unterschriftFileInputStream = null;
    
    private boolean fromCasemanager = false;
    private String searchPath = "";
    /**
     * Defaults that readGlobalSettings replaces with parsed settings; a parse error earlier in
     * that method's chain leaves these defaults in place.
     */
    private int therapieFrist = 10;
    private int diagnostikFrist = 14;
    private int leerLaufZeit = 15;
    private int termineFreiGeschaltetFuer = 3;
    private int sitzungenInnerHalbTagenEintragen = 0;
    /**
     * Query helper that most methods replace before use, so after any call it holds that call's
     * query and rows; code reading ds directly must not rely on an earlier query still being
     * there.
     */
    public AmbOS_DataSource ds = null;
    /**
     * Login parameters passed to AmbOS_DatabaseConnection; the optional key dbuser is read here
     * only to name the user in error output.
     */
    private Hashtable datenbankLoginData; 
    private int dienstleisterRolleNr = 2;
    /**
     * Thread counter kept as a vector of dummy entries; its size is the number of threads
     * registered through addThreadToList and not yet removed.
     */
    public Vector openThreadsVec = new Vector();

    /**
     * Remaining licence days and sessions, computed by updateLizenzDaten and checked by
     * checkLicences.
     */
    private long remDays = 0;
    private long remSessions = 0;
    private boolean probePhase = false;
    private  String aktuelleJavaVersion = "";
    /**
     * Product name reported to the licence code; "Ambos" until updateLizenzDaten chooses the
     * licensed product.
     */
    private  String producktName = "Ambos";
    /**
     * Client cache shared by the lookup methods; it is loaded on demand when empty, cleared by
     * setPatientenVector and replaced by getOffeneTherapiePatientenVec.
     */
    private Vector patientenVector = new Vector();
    private boolean gleicheLeistungskatalogFuerAlleKohorten = false;
    private boolean BearbeitungVonSitzungenDesLetztenQuartalsErlaubt = false;
    private boolean grafikAusdruckMitKlarTextName = true;
    private String javaDBDir = "";
    private boolean javaDB = false;
    /**
     * Static lookup dictionary built by loadSmallTableData; the room and session-type helpers
     * dereference it, so it must be built before they are called.
     */
    public static AmbOS_SmallTableDict smallTableDict = null;
    /**
     * Static log streams opened by createLogFile; they stay null while logging is switched off.
     */
    public static DataOutputStream logOutPutDatei = null;
    private FileOutputStream logOutPoutStream = null;
    public static DataOutputStream logOutPutDateiUpdateDB = null;
    private FileOutputStream logOutPoutStreamUpdateDB = null;
    /**
     * Licence aggregators created by initLicenceManager; null until that method has succeeded.
     */
    private LeaseLicenceAggregator leaseLicences = null;
    private SessionLicenceAggregator sessionLicences = null;
    private  AmbOS_Dienstleister_LoginInfo diLoginObject = null;
    private AmbOS_DatabaseConnection dbConnClass = null;
    private int maximaleTerminBuchungsZeitInMin = 0;
    public String rechnungsWaehrung = "Euro";
    public Vector gebOrdnungVec = new Vector();
    public boolean generateFallID = false;
    public boolean privateRechnungen = false;
    
    /**
     * Set on the first readGlobalSettings call so later calls return at once; settings are
     * therefore read once per session object and changed database values need a new session.
     */
    private boolean istBasisEinstellGelesen = false;
    
    public boolean therapeutDarfTestInTestplanEinfuegen = false;
    public boolean therapeutDarfTestInTestplanAendern = false;
    public boolean therapeutDarfSitzungenEinfuegen = true;
    public boolean nachrichtWennSupSitzungUeberSpr = false;
    public boolean performFB_USB = false;
    public boolean terminOhnePatErlaubt = true;
    /**
     * File names registered through addDateiTempDateienVec; this class only collects them and
     * hands the list out.
     */
    private Vector<String> tempDateienVec = new Vector<String>();
    /**
     * Billing codes as keys, each mapped to Integer 0 by loadAbrechnungsZifferAlsDic.
     */
    private Hashtable abrechZifferDic = new Hashtable();
    private Vector<String> abrechnungsZifferVec = new Vector<String>();
    private Vector<String> arztFunkVector = new Vector<String>();
    public Vector<String> exportPatVariabelVec = new Vector<String>();
    private Vector<String> selectedExportVariabelVec = new Vector<String>();
    public Vector<String> exportThVariabelVec = new Vector<String>();
    private Vector variableMermalenPat = new Vector();
    private Vector variableMermalenDinst = new Vector();
    private Vector variableMermalenSitzungen = new Vector();
    private String fehler = "";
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

	public int minCounter = 0;
    private AmbOS_Sitzungstyp dummy = null;
    private boolean klonenAktiv = false;
    private String datenbank_key = "";
    /**
     * Text for the special appointment plan when no slot is available; no method in this class
     * changes it.
     */
    private String textFuerSonderTerminPlan = "-keine Betreuung verf\u00fcgbar-";
    private boolean logDateienSchreiben = false;
    
    /**
     * Session types looked up lazily by name through smallTableDict and cached; each stays null
     * until its first successful lookup.
     */
    private AmbOS_Sitzungstyp altergroesser60 = null;
    private AmbOS_Sitzungstyp alterkleiner60 = null;
    private AmbOS_Sitzungstyp alterkBis21 = null;
    private AmbOS_Sitzungstyp grundPauschale = null;
   
   //--Konstruktor----------------------------------------------------------------------------------------------------//

    /**
     * Erzeugt ein neues Objekt
     */
    public AmbOS_Session(String dbName, boolean createDB) {
        // Embedded-database variant: init runs first, then the connection is opened on the given
        // directory, creating the database when createDB is true. Unlike the Hashtable
        // constructors it applies no schema changes and creates no directories.
        init();
        javaDB = true;
        DBNAME = "JAVA_DB";
        javaDBDir = dbName;
		System.out.println("JavaDB:" + javaDBDir);
		dbConnClass = new AmbOS_DatabaseConnection(this,javaDBDir, createDB);    
        dbConnection = dbConnClass.getConnection();
        // ds needs the open connection, so it is built last.
        ds = new AmbOS_DataSource(this);
    }
    
    /**
     * Connects with the login data; on success it copies the credentials reported by the
     * connection object, builds ds, then runs init and the schema changes. On failure it shows a
     * message and ends the JVM with status 1 unless built for a case-manager session, in which
     * case the object survives without connection, ds or init data.
     */
    public AmbOS_Session(Hashtable datenbankLoginData, boolean fromCasemanager) {
        this.datenbankLoginData = datenbankLoginData;
        this.fromCasemanager = fromCasemanager;
        String dbUserName = "";
        if(datenbankLoginData.get("dbuser") != null){
            dbUserName = ((String)datenbankLoginData.get("dbuser")).trim();
        }
        dbConnClass = new AmbOS_DatabaseConnection(datenbankLoginData,this);
        dbConnection = dbConnClass.getConnection();
        if(dbConnection != null){
            DBNAME = dbConnClass.getDbName();
            DBUSERNAME = dbConnClass.getDbUserName();
            DBPASSWORD = dbConnClass.getDbPassword();
            DBLOCATION = dbConnClass.getDbLocation();
            DBSSL_INFO = dbConnClass.getDbSSL_Info();
            datenbank_key = dbConnClass.getDatenbank_key();
            ds = new AmbOS_DataSource(this);
            init();
            // Must follow ds creation because every schema step issues its commands through ds.
            datenBankAenderungen();
        }else{
        	 JOptionPane.showMessageDialog(null,"Datenbank f\u00fcr den Benutzer "+dbUserName+ " wurde nicht gefunden!" );
        	 if(fromCasemanager == false)
        		 System.exit(1);
        }
        // Runs on both paths, including the failing one where init was skipped and userHome is
        // still empty.
        createVerzeichnisse();
    }
    
    
    /**
     * Same connection steps as above, but init, the schema changes and directory creation run
     * whatever the connection result, and there is no exit on failure; ds keeps its initial null
     * when the connection could not be opened.
     */
    public AmbOS_Session(Hashtable datenbankLoginData) {        
        this.datenbankLoginData = datenbankLoginData;
        String dbUserName = "";
        if(datenbankLoginData.get("dbuser") != null){
            dbUserName = ((String)datenbankLoginData.get("dbuser")).trim();
        }
        dbConnClass = new AmbOS_DatabaseConnection(datenbankLoginData,this);
        dbConnection = dbConnClass.getConnection();
        if(dbConnection != null){
            DBNAME = dbConnClass.getDbName();
            DBUSERNAME = dbConnClass.getDbUserName();
            DBPASSWORD = dbConnClass.getDbPassword();
            DBLOCATION = dbConnClass.getDbLocation();
            DBSSL_INFO = dbConnClass.getDbSSL_Info();
            datenbank_key = dbConnClass.getDatenbank_key();
            ds = new AmbOS_DataSource(this);          
        }      
        init();
        datenBankAenderungen();
        createVerzeichnisse();
    }

    /**
     * Reads the expected database version from the aktuelleVersion.ini resource and ends the
     * program with status 0 after a dialog when AMBOS_DATENBANK_INFO has no row whose UPDATE_NAME
     * equals the Ambos entry. A missing or unreadable resource is only printed, leaving the
     * properties empty so the lookup is made with a null version.
     */
    private void istDatenbankUpdateOK(){
    	String ambosVer = "";
    	String testbaumVer = "";
    	String graficsVer = "";
    	String researchVer = "";
    	String update = "";
    	Properties p = new Properties();
    	 try { 
 	            InputStreamReader in = new InputStreamReader(URLClassLoader.getSystemResourceAsStream("aktuelleVersion.ini"), "UTF-8");
 	            p.load(in);
 	           
 	        } catch (Exception e) {  
 	            e.printStackTrace();
 	        }
    	 ambosVer = p.getProperty("Ambos");
    	 testbaumVer = p.getProperty("TestPerformer");
    	 graficsVer = p.getProperty("Graphics");
    	 researchVer = p.getProperty("Research");
    	 update = p.getProperty("Update");
         AmbOS_DataSource myDataSource = new AmbOS_DataSource(this, "AMBOS_DATENBANK_INFO", "*", "UPDATE_NAME='"+ambosVer	+"'", "");
         Vector vec = myDataSource.getObjectArray();
         if(vec.size() == 0){
        	 JOptionPane.showMessageDialog(null,"Die AmbOS-Datenbank ist nicht auf neusten Stand."
                     +"\nBitte f\u00fchren Sie das Datenbak-Updateprogramm f\u00fcr Version "+ambosVer+" durch.\n"
                     +"Die AmbOS-Datenbank ist abw\u00e4rts kompatibel,\n"
                     +"d.h. nach dem Datenbank-Update Sie k\u00f6nnen weiterhin mit fr\u00fcheren Versionen von AmbOS arbeiten.","Datenbank-Update",JOptionPane.INFORMATION_MESSAGE);
        	    System.exit(0);     	 
         }else
        	 return;
    }
	/**
	 * Collects host facts used later: OS name, user home with a trailing separator, login name,
	 * MAC addresses, host name and IP, then sets the data paths and fills the export label lists.
	 * Each call appends those labels again; every constructor calls it once.
	 */
	private void init() {
		runtime = Runtime.getRuntime();
        dialogsVec = new Vector();
        osName = System.getProperty("os.name");
        System.out.println("OS-Name: " + osName);
        userHome = System.getProperty("user.home") + File.separator; 
        loginName = System.getProperty("user.name");
        try{
        	// Windows diagnostics command; where it cannot be started the exception is swallowed
        	// and no MAC address is collected.
        	Process p = Runtime.getRuntime().exec("ipconfig /all");
           	BufferedInputStream bis = new BufferedInputStream(p.getInputStream());
           	BufferedReader dis = new BufferedReader(new InputStreamReader(bis));
           	String line = "";
           	while((line = dis.readLine()) != null){
           		line = line.trim();        
           		// A line whose trimmed, upper-cased text starts with PHYSI yields the text after
           		// its first colon, stored untrimmed; IP lines below are only printed, never
           		// stored.
           		if(line.toUpperCase().startsWith("PHYSI")){
           			int index = line.indexOf(":");
           			String macAd = line.substring(index+1);
           			HOST_MAC_ADRESSE_Vec.add(macAd);
           			System.out.println("Mac Adresse: "+macAd.trim());
           		}
           		if(line.toUpperCase().startsWith("IP-ADRESS")){
           			int index = line.indexOf(":");
           			String macAd = line.substring(index+1);
           			System.out.println("IP Adresse: "+macAd.trim());
           		}
           	}
        	dis.close();
        }catch (Exception e) {
        }
        try
        {
        	// Host name and address here are later written into the login record by saveLoginTime.
        	HOST_NAME = InetAddress.getLocalHost().getHostName();
        	HOST_IP_ADRESSE = InetAddress.getLocalHost().getHostAddress();
        	System.out.println(HOST_NAME +":"+HOST_IP_ADRESSE);

        		   // The interface enumeration only prints addresses; nothing from it is stored.
        		   Enumeration  interfaces = NetworkInterface.getNetworkInterfaces();
        		   while(interfaces.hasMoreElements())
        		   {
        		      NetworkInterface nextIface = (NetworkInterface)interfaces.nextElement();
        		      System.out.println("Network interface: "+nextIface.getName());
        		      Enumeration adrEnum = nextIface.getInetAddresses();
        		      while(adrEnum.hasMoreElements())
        		      {
        		         InetAddress ip = (InetAddress)adrEnum.nextElement();
        		         System.out.println("IP: "+ip.getHostAddress());
        		      }
        		   }
        }
        catch (Exception e)
        {
        System.out.println("Exception caught ="+e.getMessage());
        }
        // One fixed login name switches debug output on.
        if(loginName.toUpperCase().equals("MUSTERMANN"))
        	ISDEBUG = true;
        // A File with an empty path resolves to the current working directory, so the program home
        // is wherever the JVM was started; a forward slash is appended on every OS.
        File file = new File("");
        programm_home_dir = file.getAbsolutePath() + "/";
        System.out.println("programmVerzeichnis : "+programm_home_dir);
        patDatenVerzeichnis = userHome+"/Pat_Daten/";
        patDatenVerzeichnisTestbaum = userHome+"/Pat_Daten/";
        // On Windows, a working directory whose path contains a certain folder name is replaced by
        // a fixed absolute data directory.
        if (osName.indexOf("Windows") != -1) {
        	sysWindows = true;
        	System.out.println(programm_home_dir);
        	if(programm_home_dir.indexOf("Eclipse_Work") != -1)
        		programm_home_dir = "D:\\Eclipse_Work\\Ambos_Daten\\";
		}
        // Column labels offered for the patient export, in this order; the subset a user picks is
        // stored separately through setSelectedExportVariabelVec.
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
        exportPatVariabelVec.add("Diagnosen");
        exportPatVariabelVec.add("Anrechnugskategorie");
        exportPatVariabelVec.add("Honorierungskategorie");
        
        // Column labels offered for the therapist export.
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
	}
	public boolean isBearbeitungVonSitzungenDesLetztenQuartalsErlaubt() {
		return BearbeitungVonSitzungenDesLetztenQuartalsErlaubt;
	}
	
	/**
	 * Reuses an open connection; otherwise reconnects in the mode the session was built with: the
	 * embedded database without creating it, or the server database from the stored login data,
	 * whose credential fields and key are then refreshed from the new connection object even when
	 * it failed. Returns null when no connection could be made.
	 */
	public Connection createConnection(){	
        if(dbConnection == null){
        	if(javaDB){
    			System.out.println("JavaDB:" + javaDBDir);
    			dbConnClass = new AmbOS_DatabaseConnection(this, javaDBDir, false);  
	   	        dbConnection = dbConnClass.getConnection();
	   	    }else{
	   	    	String dbUserName = "";
	   	    	dbConnection = null;
	   	    	if(datenbankLoginData.get("dbuser") != null)
	   	    		dbUserName = ((String)datenbankLoginData.get("dbuser")).trim();	   	    	
	    	    dbConnClass = new AmbOS_DatabaseConnection(datenbankLoginData,this);    	    	
	    	    dbConnection = dbConnClass.getConnection();
	    	    DBNAME = dbConnClass.getDbName();
	            DBUSERNAME = dbConnClass.getDbUserName();
	            DBPASSWORD = dbConnClass.getDbPassword();
	            DBLOCATION = dbConnClass.getDbLocation();
	            DBSSL_INFO = dbConnClass.getDbSSL_Info();
	            datenbank_key = dbConnClass.getDatenbank_key();
	   	    }            
			if(dbConnection != null)
				System.out.println("Datenbank-Verbindung ist erfolgreich aufgebaut");
        }
        return dbConnection;
	}
	/**
	 * Closes and forgets the connection; with no connection the null dereference is caught and
	 * logged as such. If close itself throws, the reference is kept because the reset comes after
	 * the close call. fromWhere only labels the log line.
	 */
	public void closeConn(String fromWhere)
	{
		try {
			getDbConnection().close();
			System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen: From: "+fromWhere);
			dbConnection = null;
		} catch (Exception ex1) {
			System.out.println("Es war keine Datenbank-Verbindung offen: From: "+fromWhere);
		}		
	}
	
    /**
     * Schema adjustments run at every start of a Hashtable-built session. Whether repeating an
     * ALTER on an already changed schema is harmless depends on how executeCommandUpdateDB and
     * executeCommand treat the resulting SQL error.
     */
    private void datenBankAenderungen() {
	AmbOS_Utils.datenBankAenderungen40(this);
	// A level-1 template group gets the next sequence id; only when its insert succeeds are the
	// two level-2 children added, each with its own sequence id and linked through setEbene1_Id.
	int nextVal = ds.getSequenceNextValue("AMBOS_SCHABLONE_EBENE1_SEQ",
		this).intValue();
	AmbOS_Brief_Schablone_Ebene1 neuObjekt = new AmbOS_Brief_Schablone_Ebene1();
	neuObjekt.setId(nextVal);
	neuObjekt.setName("Listen-Vorlagen");
	if (neuObjekt.executeInsertCmd(this)) {
	    nextVal = ds.getSequenceNextValue("AMBOS_SCHABLONE_EBENE2_SEQ",
		    this).intValue();
	    AmbOS_Brief_Schablone_Ebene2 neuObjekt2 = new AmbOS_Brief_Schablone_Ebene2();
	    neuObjekt2.setId(nextVal);
	    neuObjekt2.setName("Patienten-Listen-Vorlagen");
	    neuObjekt2.setEbene1_Id(neuObjekt.getId());
	    ds.executeCommandUpdateDB(neuObjekt2.getInsertCmd(), this);

	    nextVal = ds.getSequenceNextValue("AMBOS_SCHABLONE_EBENE2_SEQ",
		    this).intValue();
	    neuObjekt2 = new AmbOS_Brief_Schablone_Ebene2();
	    neuObjekt2.setId(nextVal);
	    neuObjekt2.setName("Dienstleister-Listen-Vorlagen");
	    neuObjekt2.setEbene1_Id(neuObjekt.getId());
	    ds.executeCommandUpdateDB(neuObjekt2.getInsertCmd(), this);

	}
	ds.executeCommandUpdateDB("ALTER TABLE AMBOS_HAUS_ARZT ADD KJP_ARZT CHAR (1)", this);
	// PostgreSQL ALTER COLUMN ... TYPE syntax, widening the column to 1024 characters.
	ds.executeCommand("ALTER TABLE KLIENT ALTER COLUMN  schiffere_name TYPE VARCHAR(1024)", this);
	ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD TAETIG_IN_WB CHAR (1)", this);
	ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD HAT_DOK CHAR (1)", this);
	ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD TESTPLAN_VORHANDEN CHAR (1)", this);
	ds.executeCommandUpdateDB("ALTER TABLE AMBOS_HAUS_ARZT ADD ANREDE VARCHAR(50)", this);
	ds.executeCommandUpdateDB("ALTER TABLE ZPT_PAT_HAUS_ARZT ADD ANREDE VARCHAR(50)", this);
	ds.executeCommandUpdateDB("ALTER TABLE AMBOS_PAT_ARZT ADD ANREDE VARCHAR(50)", this);
	// The literal text 'null' in LOGIN_NAME becomes SQL NULL first, because several rows holding
	// that same string would violate the unique constraint added next, while NULLs do not clash
	// under a unique constraint.
	ds.executeCommandUpdateDB("UPDATE THERAPEUT SET LOGIN_NAME=NULL WHERE LOGIN_NAME='null'", this); 
	ds.executeCommandUpdateDB("ALTER TABLE  THERAPEUT ADD CONSTRAINT Dienstleister_Loginname_UK UNIQUE (LOGIN_NAME)", this); 
	ds.executeCommand("ALTER TABLE SITZUNGSTYPEN ADD CONSTRAINT  SITZTYP_KUERZEL_UK UNIQUE(KUERZEL)", this); 
	     
    }
    
	/**
	 * Installs a PL/pgSQL function that rebuilds sitzungen_zaehler for a client-number range: it
	 * deletes the old rows, walks the sessions whose category has mit_zaehlung J, sorted by
	 * client, category, date and number, and numbers them from 1 per client and category. Example:
	 * client 5 with three counted sessions in category 2 and one in category 3 gets counters 1, 2,
	 * 3 and 1.
	 */
	public void updateSitzungen_zaehlen() {
		
		// The function body is itself a single-quoted string, so quotes inside it are doubled, as
		// in ''J''.
		String str = "create or replace function sitzungen_zaehlen(nomeric, nomeric) returns void as '\n" + 
				"declare\n" + 
				"\t-- Parameter\n" + 
				"\tklnr1 alias for $1;\n" + 
				"\tklnr2 alias for $2;\n" +
				"\n" + 
				"\t-- Lokale Variablen\n" + 
				"\tz record;\n" + 
				"\takttyp integer := null;\n" + 
				"\taktklnr nomeric := null;\n" + 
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
		  ds.executeCommand(str, this);
		  // Recomputes the counters for client numbers 1 to 99999999 right after the function is
		  // created.
		  ds.executeCommand("select sitzungen_zaehlen(1,99999999)", this);
	}

	/**
     * Lädt alle Daten für die Sitzung aus der Datenbank.
     */
    public void loadData() {
    	// Loads session-wide data only on a usable database: tables must exist and either a known
    	// schema is present or the connection is ORACLE or the embedded database.
    	boolean schemaFound = false;
    	try{
        	// Scans schema names for ambos, ambosmuster or one named like the database user; any
        	// error leaves schemaFound false. The search path is fetched here as a side effect.
        	DatabaseMetaData dmd = getDbConnection().getMetaData();
        	ResultSet rs = dmd.getSchemas();
        	searchPath = ds.getSearchPath(this);
        	while(rs.next()){
        		String schema = rs.getString(1);
        		if(schema.equals("ambos") || schema.equals("ambosmuster") || schema.equals(DBUSERNAME)){
        			schemaFound = true;
        			break;
        		}
        	}
        }catch(Exception e){
        	
        }
    	Vector tabellenNamenVec = ds.getAllTableNames(this);
    	
    	if(tabellenNamenVec.size() > 0 && (schemaFound || DBNAME.equals("ORACLE") || javaDB)){
    		// The system user is the first THERAPEUT row named AMBOS in any letter case.
    		ds = new AmbOS_DataSource(this, "THERAPEUT", "*", "UPPER(NAME)='AMBOS'", "");
    		Vector obArray = ds.getObjectArray();
    		if(obArray != null){
    			if(obArray.size()>0){
    				AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)obArray.elementAt(0);
    				SYSTEN_BENUTZER = therapeut;
    			}
    		}
    		// Role names are matched ignoring case; when a role row is missing, its member vector
    		// keeps its previous value.
    		ds = new AmbOS_DataSource(this, "ZPT_ROLLEN", "*", "UPPER(ROLLE)='VERWALTUNG'", "");
    		obArray = ds.getObjectArray();
    		if(obArray != null){
    			if(obArray.size() > 0){
    				AmbOS_Rollen verwaltRolle = (AmbOS_Rollen)obArray.elementAt(0);
    				verwaltungsDienstleister = verwaltRolle.getAlleDienstleister(this);
    			}
    		}
    		
    		ds = new AmbOS_DataSource(this, "ZPT_ROLLEN", "*", "UPPER(ROLLE)='LEITUNG'", "");
    		obArray = ds.getObjectArray();
    		if(obArray != null){
    			if(obArray.size() > 0){
    				AmbOS_Rollen verwaltRolle = (AmbOS_Rollen)obArray.elementAt(0);
    				leitungsDienstleister = verwaltRolle.getAlleDienstleister(this);
    			}
    		}
    		
    		ds = new AmbOS_DataSource(this, "ZPT_ROLLEN", "*", "UPPER(ROLLE)='VIDEOVERWALTER'", "");
    		obArray = ds.getObjectArray();
    		if(obArray != null){
    			if(obArray.size() > 0){
    				AmbOS_Rollen verwaltRolle = (AmbOS_Rollen)obArray.elementAt(0);
    				videoVerwalterDienstleister = verwaltRolle.getAlleDienstleister(this);
    			}
    		}
    		// Function names are appended to arztFunkVector, which is not cleared first.
    		AmbOS_DataSource myDataSource = new AmbOS_DataSource(this,"AMBOS_ARZT_FUNKTIONEN", "*", "", "order by NAME");
    		Vector arztFunkObjectVector = myDataSource.getObjectArray();
    		for (int i = 0; i < arztFunkObjectVector.size(); i++) {
    			AmbOS_Arzt_Funktionen object = (AmbOS_Arzt_Funktionen) arztFunkObjectVector.elementAt(i);
    			arztFunkVector.add(object.getName());
    		}
	    	// Settings must be read before the slot lists are built, because setETStundenVec and
	    	// setStundenVecDiagnostik read TH_BEGINN_ZEIT, TH_ENDE_ZEIT and the two step sizes.
	    	readGlobalSettings();
	    	// Case-manager sessions skip calendar, slot, manager, billing-program and institute
	    	// setup.
	    	if(!istCaseManager()){
	    		calenderInit();
		    	setETStundenVec();
		    	setStundenVecDiagnostik();
		    	setHauptVerwalter();
		    	setAbrecnungsProgramm();
		    	setInstitutObjekt();
	    	}
	        // Variable features are split by MERKMAL_ART into patient, provider and session lists,
	        // each sorted by VAR_NAME.
	        AmbOS_DataSource ds1 = new AmbOS_DataSource(this, "AMBOS_VARIABLE_MERKMALEN", "*", "MERKMAL_ART='PATIENTEN'", "order by VAR_NAME");
	        variableMermalenPat = ds1.getObjectArray();	        
	        ds1 = new AmbOS_DataSource(this, "AMBOS_VARIABLE_MERKMALEN", "*", "MERKMAL_ART='DIENSTLEISTER'", "order by VAR_NAME");
	        variableMermalenDinst = ds1.getObjectArray();
	        ds1 = new AmbOS_DataSource(this, "AMBOS_VARIABLE_MERKMALEN", "*", "MERKMAL_ART='SITZUNGEN'", "order by VAR_NAME");
	        variableMermalenSitzungen = ds1.getObjectArray();
	        
    	}
    }
    
    public Vector getVariableMermalenPat() {
		return variableMermalenPat;
	}

	public Vector getVariableMermalenDinst() {
		return variableMermalenDinst;
	}

	public Vector getVariableMermalenSitzungen() {
		return variableMermalenSitzungen;
	}

	/**
	 * Makes sure the ABRECHNUNGSPROGRAMM setting holds a value, asking the user to pick one from
	 * TherOS_Format's list when the row is missing or its value empty. The choice is stored
	 * upper-cased; cancelling stores nothing, though in the missing-row case a sequence number has
	 * already been taken. The ABRECHNUNGSPROGRAMM field is not refreshed here.
	 */
	private void setAbrecnungsProgramm() {
    	String sqlCmd = "UPPER(ATTRIBUTE)='ABRECHNUNGSPROGRAMM'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if(v.size() == 0){
        	AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
        	// The dialog preselects the first entry, so the program list must not be empty.
        	Object[] possibleValues = TherOS_Format.getAbrechnungsProgNamenVec().toArray();
        	String inputValue = (String)JOptionPane.showInputDialog(null,
                    "Ausw\u00e4hlen",
                    "Abrechnungsprogramm",
                    JOptionPane.INFORMATION_MESSAGE,null,
                    possibleValues, possibleValues[0]);
        	Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this); 
    		gs.setId(id.intValue());
    		gs.setAttribute("ABRECHNUNGSPROGRAMM");
    		gs.setRemarks("Abrechnungsprogramm");
    		if(inputValue != null){
	    		gs.setValue(inputValue.toUpperCase());
	    		ds.executeCommand(gs.getInsertCmd(), this);
    		}    		
        }else{
        	AmbOS_Global_Setting gs = (AmbOS_Global_Setting)v.elementAt(0);
        	if(gs.getValue().length() == 0){
	        	Object[] possibleValues = TherOS_Format.getAbrechnungsProgNamenVec().toArray();
	        	String inputValue = (String)JOptionPane.showInputDialog(null,
	                    "Ausw\u00e4hlen",
	                    "Abrechnungsprogramm",
	                    JOptionPane.INFORMATION_MESSAGE,null,
	                    possibleValues, possibleValues[0]);
	    		gs.setAttribute("ABRECHNUNGSPROGRAMM");
	    		gs.setRemarks("Abrechnungsprogramm");
	    		if(inputValue != null){
	    			gs.setValue(inputValue.toUpperCase());
	    			ds.executeCommand(gs.getUpdateCmd(), this);
	    		}
        	}
        }
    }

	/**
	 * Reads the lowest-ID institute and records its name, program name and manager, showing a
	 * reminder dialog when the institute, its name or its manager is missing.
	 */
	private void setHauptVerwalter() {
        ds = new AmbOS_DataSource(this,"AMBOS_INSTITUT", "*", "", "order by ID");
        Vector vec = ds.getObjectArray();
        if(vec.size() == 0){
        	JOptionPane.showMessageDialog (null, "Bitte vervollst\u00e4ndigen Sie die Institutseinstellungen\n"
        			+ "bevor Sie mit AmbOS arbeiten!", 
        			"Institutmanager",JOptionPane.INFORMATION_MESSAGE);
        }else{
        	AmbOS_Institut selectedInstitut = (AmbOS_Institut) vec.elementAt(0);
        	if(selectedInstitut != null){
        		INSTITUT_NAME = selectedInstitut.getInstitut();
        		if(INSTITUT_NAME.equals(""))
        			JOptionPane.showMessageDialog (null, "Bitte tragen Sie in Institut-Einstellungen ein\n"
        					+ "bevor Sie mit Ambos arbeiten!", "Institut",JOptionPane.INFORMATION_MESSAGE);
        	}
        	PROGRAMM_NAME = selectedInstitut.getProgrammName();
        	HAUPTVERWALTER = selectedInstitut.getInstitutManager(this);
        	if(HAUPTVERWALTER == null){
        		JOptionPane.showMessageDialog (null, "Bitte tragen Sie in Institut-Einstellungen ein\n"
        				+ "bevor Sie mit Ambos arbeiten!",
        				"Institutmanager",JOptionPane.INFORMATION_MESSAGE);
        	}
        }
	}
    /**
     * Builds the calendar tables only when ZPT_MONAT_JAHR is empty: both sequences start at 1,
     * months are inserted first and the day step reads them back.
     */
    private void calenderInit() {
    	ds = new AmbOS_DataSource(this, "ZPT_MONAT_JAHR", "*", "", "");
    	Vector vec = ds.getObjectArray();
    	if(vec.size() == 0){
    		ds.createSequence("ZPT_MONAT_JAHR_SEQ", DBNAME, this, 1L);
    		ds.createSequence("ZPT_TAG_MONAT_SEQ", DBNAME, this, 1L);
    		insertInMonatJahr();
    		insertTage();
    	}
	}

	/**
	 * readGlobalSettings returns at once if it already ran. The dictionary is static, so
	 * rebuilding it here replaces it for every session; billing codes are loaded after it.
	 */
	public void loadSmallTableData(boolean mitPatDaten) {
		readGlobalSettings();
		System.out.println("smallTableDict");
		smallTableDict = new AmbOS_SmallTableDict(this);
		 if(mitPatDaten)
			 loadPatientenVec(false);
		 boolean reload = false;
		loadAbrechnungsZiffer();
		loadAbrechnungsZifferAlsDic();
		if(reload)
			smallTableDict = new AmbOS_SmallTableDict(this);
	}
    /**
     * The highest KLIENT_NR serves as fetch size. Without reload the cache is filled only when
     * empty; rows arrive highest client number first.
     */
    public void loadPatientenVec(boolean reload){
    	Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
		ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR DESC");
		ds.setFetchSize(maxValue.intValue());
		if(reload)
			patientenVector = ds.getPatientenSimpleVector();
		else{
			if(patientenVector.size() == 0)
				patientenVector = ds.getPatientenSimpleVector();
		}
    }
    /**
     * Only the cache changes; nothing is written to the database.
     */
    public void addNewPatient(AmbOS_Patient newPat){
    	patientenVector.add(newPat);
    }
    /**
     * Removes the first cached client with the same number and appends the new object, so an
     * updated client moves to the end; an unknown one is simply added.
     */
    public void updatePatient(AmbOS_Patient newPat){
    	for(int i=0; i<patientenVector.size(); i++){
    		AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
    		if(klient.getPatient_nr() == newPat.getPatient_nr()){
    			patientenVector.removeElement(klient);
    			break;
    		}
    	}
    	patientenVector.add(newPat);
    }
    
    public AmbOS_Dienstleister getLogin_therapeut()
    {return login_therapeut;}
    public void setLogin_therapeut(AmbOS_Dienstleister newLogin_therapeut)
    {login_therapeut = newLogin_therapeut;}
    
    public AmbOS_Patient getPatient()
    {return patient;}
    public void setPatient(AmbOS_Patient newPatient)
    {patient = newPatient;}
    
    public int getBearbeiter()
    {return bearbeiter;}
    public void setBearbeiter(int newBearbeiter)
    {bearbeiter = newBearbeiter;}
    
    public Date getSessionDate()
    {return sessionectionDate;}
    public void setSessionDate(Date newSessionDate)
    {sessionectionDate = newSessionDate;}

    public Connection getDbConnection()
    {return dbConnection;}
    /**
     * Drops the reference without closing the connection.
     */
    public void setDbConnectionNull(){
        this.dbConnection = null;
    }
    
    public String getBearbeiterRolle()
    {return bearbeiterRolle;}
    public void setBearbeiterRolle(String newBearbeiterRolle)
    {bearbeiterRolle = newBearbeiterRolle;}
    
    public String getDienstleisterRolle()
    {return dienstleisterRolle;}
    public void setDienstleisterRolle(String newDienstleisterRolle)
    {dienstleisterRolle = newDienstleisterRolle;}
    
    public Vector getDialogsVec()
    {return dialogsVec;}
    public void setDialogsVec(Vector newDialogsVec)
    {dialogsVec = newDialogsVec;}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getVerwendungsZweck() {
		return verwendungsZweck;
	}

	public void setVerwendungsZweck(String verwendungsZweck) {
		this.verwendungsZweck = verwendungsZweck;
	}

	public boolean isIsTestbaumOpen() {
		return isTestbaumOpen;
	}

	public void setIsTestbaumOpen(boolean flag) {
		isTestbaumOpen = flag;
	}
	/**
	 * For each ZPT_TAG_MONAT row from today onward it advances one calendar day and inserts
	 * bookable special-plan rows of level-1 type 1 for every diagnostic slot from index 11 to the
	 * end. A date without a day row gives id 0 and is skipped.
	 */
	private void insertVerfuegbarkeitDus() {
		Calendar cal = Calendar.getInstance();
		int dateId = AmbOS_Tag_Monat.getTagIdForDate(cal.getTime(), this);
		ds = new AmbOS_DataSource(this, "ZPT_TAG_MONAT", "*", "ID>="+dateId, "ORDER BY ID");
		Vector vec = ds.getObjectArray();
		for(int i=0; i<vec.size(); i++){	
			Date date = cal.getTime();
			// Wochenenden werden übersprungen
			if(cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
				for(int j=11; j<stundenVecDiagnostik.size();j++){
					dateId = AmbOS_Tag_Monat.getTagIdForDate(date, this);
					if(dateId != 0){
						int id = ds.getSequenceNextValue("ZPT_SONDERTERMINPLAN_SEQ", this).intValue();
						AmbOS_Sonderterminplan sonderTermin = new AmbOS_Sonderterminplan();
						sonderTermin.setId(id);
						sonderTermin.setSitzungstypEbene1(1);
						sonderTermin.setStundenId(j);
						sonderTermin.setTagId(dateId);
						sonderTermin.setBelegbar(1);
						ds.executeCommand(sonderTermin.getInsertCmd(),this);
					}
				}
			}
			// roll on DAY_OF_YEAR leaves the year unchanged, so after December 31 the date wraps
			// to January 1 of the same year and the year is rolled separately.
			cal.roll(Calendar.DAY_OF_YEAR, true);
			if(cal.get(Calendar.DAY_OF_YEAR) == 1){
				cal.roll(Calendar.YEAR, true);
			}
		}
	}
	/**
	 * Inserts months starting with the current one: the rest of this year plus 600 more. Example:
	 * in April (index 3), 11-3 = 8, so 600+8+1 = 609 rows run from April to December fifty years
	 * later.
	 */
	private void insertInMonatJahr() {
		Calendar currentDate = Calendar.getInstance();
    	int mon = currentDate.get(Calendar.MONTH);
    	int tmpInt = 11-mon;
    	int year = currentDate.get(Calendar.YEAR);
    	int monCounter = mon;
    	for(int i=0; i<600+tmpInt+1;i++){
    		if(monCounter > 11){
    			year++;
    			monCounter = 0;
    		}
    		insertFunktion(monCounter, year);
    		monCounter++;
    	}
	}
	/**
	 * mon is the zero-based Calendar month index and is stored unchanged.
	 */
	void insertFunktion(int mon, int year){
		int maxNo = ds.getSequenceNextValue("ZPT_MONAT_JAHR_SEQ", this).intValue();
		AmbOS_Monat_Jahr monJahr = new AmbOS_Monat_Jahr();
		monJahr.setId(maxNo);
		monJahr.setMonat(mon);
		monJahr.setJahr(year);
		ds.executeCommand(monJahr.getInsertCmd(), this);
	}
	/**
	 * Inserts one ZPT_TAG_MONAT row per day of every stored month, in year and month order, with
	 * ids from the day sequence.
	 */
	private void insertTage() {
		Calendar currentDate = Calendar.getInstance();
		// Setting day 1 first keeps the later month changes from overflowing, such as day 31 being
		// carried into a 30-day month.
		currentDate.set(Calendar.DAY_OF_MONTH, 1);
		ds = new AmbOS_DataSource(this, "ZPT_MONAT_JAHR", "*", "", "order by JAHR,MONAT");
    	Vector jahrMonVec = ds.getObjectArray();
    	for(int i=0; i<jahrMonVec.size(); i++){
    		AmbOS_Monat_Jahr monJahr = (AmbOS_Monat_Jahr)jahrMonVec.elementAt(i);
    		currentDate.set(Calendar.MONTH, monJahr.getMonat());
    		currentDate.set(Calendar.YEAR, monJahr.getJahr());
    		// Actual length of that month, e.g. 29 rows for February of a leap year.
    		int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
    		for(int j=1;j<maxNoOfDay+1;j++){
    			AmbOS_Tag_Monat tagMonat = new AmbOS_Tag_Monat();
    			tagMonat.setTag(j);
    			tagMonat.setMonatId(monJahr.getId());
    			int maxNo = ds.getSequenceNextValue("ZPT_TAG_MONAT_SEQ", this).intValue();
    			tagMonat.setId(maxNo);
    			ds.executeCommand(tagMonat.getInsertCmd(), this);
    		}
    	}
	}
	   
	/**
	 * Gibt zurück ob es sich um Programm Verwaltung handelt.
	 * @return boolean
	 */
	public boolean istVerwaltung() {
		// Case-sensitive prefix test, unlike the other app-name checks, which ignore case.
		if (getAppName().startsWith("VERWALTUNG") || getAppName().startsWith("IVOS-VERWALTUNG"))
    		return true;
    	else
    		return false;
	}
    /**
     * Instance setter that writes the static field, so the value changes for every session.
     */
    public void setOsName(String osName) {
		AmbOS_Session.osName = osName;
	}
    
	public String getOsName() {
		return osName;
	}
	
	/**
	 * Answers false for every number until readGlobalSettings has filled probaTypen.
	 */
	public static boolean istProbaType(int sitzTypNr){
		Integer sitzTypInt = new Integer(sitzTypNr);
		if(probaTypen.contains(sitzTypInt))
			return true;
		return false;
	}

	/**
	 * Reads all global settings once per session object: project defaults, institute manager,
	 * feature flags, mail data, numeric limits and type lists, then lookup lists from several
	 * tables. Values come from getStringValueFor, which returns "0" for a missing or blank
	 * setting, so a flag compares "0" with JA and ends up false while a number parses as 0.
	 */
	public void readGlobalSettings() {
		if(istBasisEinstellGelesen)
			return;
		istBasisEinstellGelesen = true;
		// Writes the institute name file before any setting is read.
		exportInstituteName();
		// The first combination whose text starts with STANDARD, by comb_id, supplies
		// standardAblaufplanPTNr.
		ds = new AmbOS_DataSource(this, "ZPT_PROJ_COMBINATION", "*", "UPPER(PROJ_COMB_TEXT) LIKE 'STANDARD%'", "ORDER BY comb_id");
		Vector projCombiVec = ds.getObjectArray();
		if(projCombiVec.size() > 0){
			AmbOS_Ablaufplanprototyp ob = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(0);
    		standardAblaufplanPTNr = ob.getID();
		}
		ds = new AmbOS_DataSource(this, "PROJEKT", "*", "", "");
		Vector v = ds.getObjectArray();
		projekteAnzahl = v.size();
		// A standard project is set only when exactly one project exists.
		if(projekteAnzahl == 1)
			standardProjekt = (AmbOS_Projekt)v.elementAt(0);
		
		ds = new AmbOS_DataSource(this,"AMBOS_INSTITUT", "*", "", "order by ID");
        Vector vec = ds.getObjectArray();
        if(vec.size() > 0){
        	AmbOS_Institut selectedInstitut = (AmbOS_Institut) vec.elementAt(0);
        	HAUPTVERWALTER = selectedInstitut.getInstitutManager(this);	        
        }
        GRUPPEN_THERAPIE_AKTIV = getStringValueFor("GRUPPEN-THERAPIE-AKTIV").trim();
        KATAMNESE_AKTIV = getStringValueFor("KATAMNESE-AKTIV").trim();
    	// Here trim is applied to the key, not to the value, so VIDEO_APP and TERMIN_RAUM_PLAN_APP
    	// keep any surrounding blanks.
    	VIDEO_APP = getStringValueFor("VIDEO".trim());
    	TERMIN_RAUM_PLAN_APP = getStringValueFor("TERMIN-RAUM-PLAN".trim());
    	ABRECHNUNGSPROGRAMM = getStringValueFor("ABRECHNUNGSPROGRAMM").trim();
    	SUPERPASSWORT = getStringValueFor("SUPERPASSWORT").trim();
    	verwendungsZweck = getStringValueFor("VERZWECK").trim();
    	MAIL_HOST = getStringValueFor("MAIL_HOST").trim();
    	SYS_EMAIL = getStringValueFor("SYS_EMAIL").trim();
    	SYS_EMAIL_USER_NAME = getStringValueFor("SYS_EMAIL_USER_NAME").trim();
    	SYS_EMAIL_USER_PASSWD = getStringValueFor("SYS_EMAIL_USER_PASSWD").trim();
    	SMTP_Port = getStringValueFor("SMTP-Port").trim();
    	STANDORTID = getStringValueFor("STANDORTID").trim();
    	EXPORT_IMPORT_DIR = getStringValueFor("EXPORT-PATH").trim();
    	if(EXPORT_IMPORT_DIR.equals("0"))
    		EXPORT_IMPORT_DIR = exportImport_dir;
    	
		// The numeric settings are collected as text here and parsed together below, so one format
		// error can be reported with the name of the setting.
		String maximaleTerminBuchungsZeitInMinStr = getStringValueFor("Maximale TerminBuchungszeit( in Min)").trim();
    	String dsmFr = getStringValueFor("DSM_FBNR").trim();
    	String icdFr = getStringValueFor("ICD_FBNR").trim();
    	String TERMIN_ANZEIGE_UPDATE_MINStr = getStringValueFor("TERMIN_ANZEIGE_UPDATE_MIN").trim();
    	String gasPtStr = getStringValueFor("GAS_PT").trim();
    	String gasThStr = getStringValueFor("GAS_TH").trim();
    	String TAKTStr = getStringValueFor("TAKT").trim();
    	String BONUS_MINStr = getStringValueFor("BONUS_MIN").trim();
    	String DIATAKTStr = getStringValueFor("TAKT_DIAGNOSTIK").trim();
    	String TH_BEGINN_ZEIT_Str = getStringValueFor("BEGINN_ZEIT").trim(); 
    	String TH_ENDE_ZEIT_Str = getStringValueFor("ENDE_ZEIT").trim(); 
    	String MAX_ZEIT_AUF_DVD_Str = getStringValueFor("MAX_ZEIT_AUF_DVD").trim(); 
    	String THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT_Str = getStringValueFor("THERAPIE-ENDE-NACH-X-WOCHEN-OHNE-KNTAKT").trim();
    	String TH_END_TYPEN_Str = getStringValueFor("THERAPIE-ENDE-TYPEN").trim();
    	TH_END_TYPEN = "(" + TH_END_TYPEN_Str + ")";
    	String EINZELTHERAPIE_FRIST_Str = getStringValueFor("BEARBEITUNGSFRIST-THERAPIESITZUNG").trim();
    	String DIAGNOSTIK_FRIST_Str = getStringValueFor("BEARBEITUNGSFRIST-DIAGNOSTIKSITZUNG").trim();
    	String LEERLAUF_ZEIT_Str = getStringValueFor("LEERLAUF_ZEIT").trim();
    	String TERMINE_FREI_GESCHALTET_Str  = getStringValueFor("TERMINE-FREI-GESCHALTET-F\u00dcR").trim();
    	AUSBILDUNGS_MODUL_AKTIV = getStringValueFor("AUSBILDUNGS-MODUL-AKTIV").trim();
    	THERAPEUTEN_MELDUNGEN = getStringValueFor("THERAPEUTEN-MELDUNGEN").trim();
    	MANDANTEN_PAT_ZUORDNUNG_SP = getStringValueFor("MANDANTEN-PAT-ZUORDNUNG-SP").trim();
    	THERAPEUTEN_PAT_ZUORDNUNG_SP = getStringValueFor("THERAPEUTEN-PAT-ZUORDNUNG-SP").trim();
    	String LEISTUNGSKATALOG_GLEICH_ALLE_KOHORTEN_Str = getStringValueFor("LEISTUNGSKATALOG-GLEICH-F\u00dcR-ALLE-KOHORTEN").trim();
    	// Several flags are only switched on in this method; those with an else branch are also
    	// switched off. Since the method runs once, the field defaults cover the flags that stay
    	// untouched.
    	if(LEISTUNGSKATALOG_GLEICH_ALLE_KOHORTEN_Str.toUpperCase().equalsIgnoreCase("JA")){
    		gleicheLeistungskatalogFuerAlleKohorten = true;
    	}
    	getStringValueFor("N\u00e4chste Rechnungsnummer").trim();
    	rechnungsWaehrung = getStringValueFor("Rechnungsw\u00e4hrung").trim();
    	String generateFallID_Str = getStringValueFor("PATIENTEN-FALL-ID-AUTOMATISCH-GENERIEREN").trim();
    	if(generateFallID_Str.toUpperCase().equalsIgnoreCase("JA")){
    		generateFallID = true;
    	}
    	String privateRechnungenStr = getStringValueFor("PRIVATE-RECHNUNGEN-ERSTELLEN").trim();
    	if(privateRechnungenStr.toUpperCase().equalsIgnoreCase("JA")){
    		privateRechnungen = true;
    	}
    	String BearbeitungVonSitzungenDesLetztenQuartalsErlaubtStr = getStringValueFor("Bearbeitung von Sitzungen des letzten Quartals erlaubt?").trim();
    	if(BearbeitungVonSitzungenDesLetztenQuartalsErlaubtStr.toUpperCase().equalsIgnoreCase("JA")){
    		BearbeitungVonSitzungenDesLetztenQuartalsErlaubt = true;
    	}
    	String therapeutDarfTestInTestplanEinfuegenStr = getStringValueFor("THERAPEUT-DARF-TESTS-IN-TESTPLAN-EINF\u00dcGEN").trim();
    	if(therapeutDarfTestInTestplanEinfuegenStr.toUpperCase().equalsIgnoreCase("JA")){
    		therapeutDarfTestInTestplanEinfuegen = true;
    	}
    	String performFB_USBStr = getStringValueFor("USB-Verbindung-Aktiv").trim();
    	if(performFB_USBStr.toUpperCase().equalsIgnoreCase("JA")){
    		performFB_USB = true;
    	}
    	String terminOhnePatErlaubtStr = getStringValueFor("TERMIN-OHNE-PATIENT-ERLAUBT?").trim();
    	if(terminOhnePatErlaubtStr.toUpperCase().equalsIgnoreCase("JA")){
    		terminOhnePatErlaubt = true;
    	}else{
    		terminOhnePatErlaubt = false;
    	}
    	String therapeutDarfTestInTestplanAendernStr = getStringValueFor("THERAPEUT-DARF-TESTS-IN-TESTPLAN-\u00c4NDERN").trim();
    	if(therapeutDarfTestInTestplanAendernStr.toUpperCase().equalsIgnoreCase("JA")){
    		therapeutDarfTestInTestplanAendern = true;
    	}else{
    		therapeutDarfTestInTestplanAendern = false;
    	}
    	String therapeutDarfSitzungenEinfuegenStr = 
    			getStringValueFor("THERAPEUT-DARF-SITZUNGEN(Organisatorische)-EINF\u00dcGEN").trim();
    	if(therapeutDarfSitzungenEinfuegenStr.toUpperCase().equalsIgnoreCase("JA")){
    		therapeutDarfSitzungenEinfuegen = true;
    	}else{
    		therapeutDarfSitzungenEinfuegen = false;
    	}
    	
    	String VideoSchnittstelleAktivStr = getStringValueFor("VIDEO-SCHNITTSTELLE-AKTIV").trim();
    	if(VideoSchnittstelleAktivStr.toUpperCase().equalsIgnoreCase("JA")){
    		videoSchnittstelleAktiv = true;
    	}else{
    		videoSchnittstelleAktiv = false;
    	}
    	String grafikAusdruckMitKlarTextNameStr = getStringValueFor("Grafik-Ausdruck mit Klartext-Name?").trim();
    	if(grafikAusdruckMitKlarTextNameStr.toUpperCase().equalsIgnoreCase("JA")){
    		grafikAusdruckMitKlarTextName = true;
    	}else{
    		grafikAusdruckMitKlarTextName = false;
    	}
    	String nachrichtSupSitzung = getStringValueFor("Nachricht, wenn Supervision-Sitzung \u00fcbersprungen wird").trim();
    	if(nachrichtSupSitzung.toUpperCase().equalsIgnoreCase("JA")){
    		nachrichtWennSupSitzungUeberSpr = true;
    	}else{
    		nachrichtWennSupSitzungUeberSpr = false;
    	}
    	String logDateienSchreibenStr = getStringValueFor("Log-Dateien schreiben?").trim();
    	if(logDateienSchreibenStr.toUpperCase().equalsIgnoreCase("JA")){
    		logDateienSchreiben = true;
    	}else{
    		logDateienSchreiben = false;
    	}String klonenAktivStr = getStringValueFor("Klonen-Aktiv?").trim();
    	if(klonenAktivStr.toUpperCase().equalsIgnoreCase("JA")){
    		klonenAktiv = true;
    	}else{
    		klonenAktiv = false;
    	}
    	setVideoDateiPfad(getStringValueFor("VIDEO-DATEI-PFAD").trim());
    	String sitzungenInnerHalbTagenEintragenStr = getStringValueFor("SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN").trim();
    	// This setting can switch debug output on but never off.
    	String DEBUG_Str = getStringValueFor("DEBUG_AUSGABEN").trim();
    	if(DEBUG_Str.toUpperCase().equalsIgnoreCase("JA"))
    		if(ISDEBUG == false)
    			ISDEBUG = true;
    	
    	skid_Sitzungstypen = getStringValueFor("SitzungstypNr von SKID-Interview").trim();
    	
    	// Local variable shadowing the field of the same name; getFehler does not see what is
    	// written here.
    	String fehler = "";
    	try {
    		// fehler is updated before each parse so the dialog names the first failing setting;
    		// parsing stops there and every later field keeps its old value. Example: TAKT holding
    		// "15 Min" leaves ET_TAKT and all following fields unchanged while DSM to GAS_TH are
    		// already set. A missing setting reads "0", parses, and shows no dialog.
    		fehler = "Format-Fehler (DSM)";
    		DSM_FB_NR = Integer.parseInt(dsmFr);
    		fehler = "Format-Fehler (ICD)";
    		ICD_FB_NR = Integer.parseInt(icdFr);
    		fehler = "Format-Fehler (TERMIN_ANZEIGE_UPDATE_MIN)";
    		TERMIN_ANZEIGE_UPDATE_MIN = Integer.parseInt(TERMIN_ANZEIGE_UPDATE_MINStr);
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
    		THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT = Integer.parseInt(THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT_Str);
    		fehler = "Format-Fehler (Einzetherapie-Frist)";
    		therapieFrist = Integer.parseInt(EINZELTHERAPIE_FRIST_Str);
    		fehler = "Format-Fehler (Diagnostik-Frist)";
    		diagnostikFrist = Integer.parseInt(DIAGNOSTIK_FRIST_Str);
    		fehler = "Format-Fehler (Leerlauf-Zeit)";
    		leerLaufZeit = Integer.parseInt(LEERLAUF_ZEIT_Str);
    		fehler = "Format-Fehler (Termine-Frei-Schaltung-F\u00fcr)";
    		termineFreiGeschaltetFuer = Integer.parseInt(TERMINE_FREI_GESCHALTET_Str);
    		fehler = "Format-Fehler (SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN)";
    		sitzungenInnerHalbTagenEintragen = Integer.parseInt(sitzungenInnerHalbTagenEintragenStr);
    		fehler = "Format-Fehler (Maximale TerminBuchungszeit( in Min))";
    		maximaleTerminBuchungsZeitInMin = Integer.parseInt(maximaleTerminBuchungsZeitInMinStr);
    		fehler = "Format-Fehler (N\u00e4chste Rechnungsnummer)";
    		
    		
    	} catch (Exception ex) {
    		JOptionPane.showMessageDialog(null,fehler+"\nBitte korrigieren Sie diesen Eintreg in Globale Einstellungen\n"+
					 "und strten Sie Programm neu!", 
					 "Grundeinstellunegn", 
					 JOptionPane.ERROR_MESSAGE);
    
		}
    	// Each type list is rebuilt token by token; a bad token gets its own dialog and is skipped
    	// while good ones are kept, e.g. "4, x, 9" yields 4 and 9 plus one dialog.
    	probaTypen = new Vector();
    	probaTypenStr = getStringValueFor("PROBA_TYPEN").trim();
    	StringTokenizer st = new StringTokenizer(probaTypenStr,",") ;
        while (st.hasMoreTokens()) {
        	String token = st.nextToken().trim();
        	try {
        		Integer.parseInt(token) ;
        		probaTypen.add(new Integer(token));
        		System.out.println(token);
        	} catch (NumberFormatException ex) {
        		fehler = "Format-Fehler (PROBA_TYPEN)";
        		JOptionPane.showMessageDialog(null,fehler+"\nBitte korrigieren Sie diesen Eintreg in Globale Einstellungen\n"+
   					 "und strten Sie Programm neu!", 
   					 "Grundeinstellunegn", 
   					 JOptionPane.ERROR_MESSAGE);
        		System.out.println(ex);
        	}
        } 
        // skidTypenVec is added to without being cleared; thEndeTypenVec is cleared here and again
        // before its own list is parsed.
        thEndeTypenVec = new Vector();
        StringTokenizer st4 = new StringTokenizer(skid_Sitzungstypen,",") ;
        while (st4.hasMoreTokens()) {
        	String token = st4.nextToken().trim();
        	try {
        		Integer.parseInt(token) ;
        		skidTypenVec.add(new Integer(token));
        		System.out.println(token);
        	} catch (NumberFormatException ex) {
        		fehler = "Format-Fehler (SKID-TYPEN)";
        		JOptionPane.showMessageDialog(null,fehler+"\nBitte korrigieren Sie diesen Eintreg in Globale Einstellungen\n"+
   					 "und strten Sie Programm neu!", 
   					 "Grundeinstellunegn", 
   					 JOptionPane.ERROR_MESSAGE);
        		System.out.println(ex);
        	}
        }
        // A bad token also clears the beginnTypen text, while numbers parsed before and after it
        // remain in beginnTypenVec.
        beginnTypenVec = new Vector();
        beginnTypen = getStringValueFor("TH_BEGINN_TYPEN").trim();      
        StringTokenizer st2 = new StringTokenizer(beginnTypen,",") ;
        while (st2.hasMoreTokens()) {
        	String token = st2.nextToken().trim();
        	try {
        		Integer.parseInt(token) ;
        		beginnTypenVec.add(new Integer(token));
        		System.out.println(token);
        	} catch (NumberFormatException ex) {
        		fehler = "Format-Fehler (TH_BEGINN_TYPEN)";
        		JOptionPane.showMessageDialog(null,fehler+"\nBitte korrigieren Sie diesen Eintreg in Globale Einstellungen\n"+
   					 "und strten Sie Programm neu!", 
   					 "Grundeinstellunegn", 
   					 JOptionPane.ERROR_MESSAGE);
        		System.out.println(ex);
        		beginnTypen = "";
        	}
        }
        
        thEndeTypenVec = new Vector();
        StringTokenizer st3 = new StringTokenizer(TH_END_TYPEN_Str,",") ;
        while (st3.hasMoreTokens()) {
        	String token = st3.nextToken().trim();
        	try {
        		Integer.parseInt(token) ;
        		thEndeTypenVec.add(new Integer(token));
        		System.out.println(token);
        	} catch (NumberFormatException ex) {
        		fehler = "Format-Fehler (THERAPIE-ENDE-TYPEN)";
        		JOptionPane.showMessageDialog(null,fehler+"\nBitte korrigieren Sie diesen Eintreg in Globale Einstellungen\n"+
   					 "und strten Sie Programm neu!", 
   					 "Grundeinstellunegn", 
   					 JOptionPane.ERROR_MESSAGE);
        		System.out.println(ex);
        	}
        }
    	
    	//ZPT_ABRECHNUNGSART ABRECHNUNGSART
    	abbrechnungsArt = new Vector();
    	// Each lookup list below is rebuilt from its table in the stated order and holds only one
    	// display text per row.
    	ds = new AmbOS_DataSource(this, "ZPT_ABRECHNUNGSART", "*", "", "order by ABRECHNUNGSART");
    	Vector objektVector = ds.getObjectArray();
    	for(int i=0; i<objektVector.size(); i++){
    		AmbOS_AbrechnungsArt objekt = (AmbOS_AbrechnungsArt) objektVector.elementAt(i);
    		abbrechnungsArt.add(objekt.getAbrechnungsart());
    	}
    	
    	therapieZustandSuch = new Vector();
    	ds = new AmbOS_DataSource(this, "ZPT_THERAPIEZUSTAND", "*", "", "ORDER BY ID");
    	objektVector = ds.getObjectArray();
    	for(int i=0; i<objektVector.size(); i++){
    		AmbOS_TherapieZustand objekt = (AmbOS_TherapieZustand) objektVector.elementAt(i);
    		therapieZustandSuch.add(objekt.getTherapieZustand());
    	}
    	LeistungsAnrechnungArtVec = new Vector();
	    ds = new AmbOS_DataSource(this, "AMBOS_LEISTUNG_ANRECHNUNG", "*", "","ORDER BY ANRECHNUNG_ART");
	    objektVector = ds.getObjectArray();
	    for(int i=0; i<objektVector.size(); i++){
	    	AmbOS_LeistungsAnrechnungArt objekt = (AmbOS_LeistungsAnrechnungArt) objektVector.elementAt(i);
	    	LeistungsAnrechnungArtVec.add(objekt.getAnrechnungsArt());
	    }
	    
	    LeistungsHonorierungArtVec = new Vector();
    	ds = new AmbOS_DataSource(this, "ZPT_BEHANDLUNGS_STELLE", "*", "", "ORDER BY ID");
    	objektVector = ds.getObjectArray();
    	for(int i=0; i<objektVector.size(); i++){
    		AmbOS_LeistungsHonorierungArt objekt = (AmbOS_LeistungsHonorierungArt) objektVector.elementAt(i);
    		LeistungsHonorierungArtVec.add(objekt.getBehandlungsStelle());
    	}
    	rechnungsTarifVec = new Vector();
    	ds = new AmbOS_DataSource(this, "AMBOS_RECHNUNGSTARIFE","*","","ORDER BY TARIF_NAME");
    	objektVector = ds.getObjectArray();
    	for(int i=0; i<objektVector.size(); i++){
    		AmbOS_RechnungsTarife objekt = (AmbOS_RechnungsTarife) objektVector.elementAt(i);
    		rechnungsTarifVec.add(objekt.getTarifName());
    	}
    	gebOrdnungVec = new Vector();
    	ds = new AmbOS_DataSource(this, "AMBOS_GEB_ORDNUNG","*","","ORDER BY NAME");
    	objektVector = ds.getObjectArray();
    	for(int i=0; i<objektVector.size(); i++){
    		AmbOS_Geb_Ordnung objekt = (AmbOS_Geb_Ordnung) objektVector.elementAt(i);
    		gebOrdnungVec.add(objekt.getName());
    	}
	}
	
	public String getRechnungsWaehrung() {
		return rechnungsWaehrung;
	}
	/**
	 * Returns each distinct non-empty CLONE_ID from KLIENT; an SQL error ends the scan with what
	 * was collected so far, before the statement is closed.
	 */
	public Vector getCloneIds(){
		Vector<String> cloneIdVec = new Vector<String>();
		String sql = "SELECT DISTINCT(CLONE_ID) FROM KLIENT";
		ResultSet rs = ds.fetchExtern(sql, this);
		if(rs!=null){
			try {
				while(rs.next()){
					String clId = rs.getString(1);
					if(clId != null && clId.length() > 0)
						cloneIdVec.add(clId);
				}
				rs.getStatement().close();
			} catch (SQLException sqle) {
				if(ISDEBUG)
					System.out.println(sqle.getMessage());
			}
		}
		return cloneIdVec;
		
	}
	/**
	 * Returns the value of the first ZPT_GLOBAL_SETTINGS row, by ID, whose attribute equals the
	 * key ignoring case, since both sides are upper-cased. A missing row or empty value gives "0",
	 * never null, which the callers rely on when parsing numbers and comparing flags. Replaces ds.
	 */
	private String getStringValueFor(String attribute){
		String sqlCmd = "UPPER(ATTRIBUTE)='"+attribute.toUpperCase()+"'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if(v.size() > 0){
        	AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting)v.elementAt(0);
        	if(glbObjekt.getValue().equalsIgnoreCase(""))
        		return "0";
        	else
        		return glbObjekt.getValue();
        }else
        	return "0";
	}
	
	/**
	 * Builds the treatment slot list from TH_BEGINN_ZEIT in ET_TAKT-minute steps while the hour is
	 * at most TH_ENDE_ZEIT; each new slot sets the previous slot's display text to start-end, and
	 * the trailing block labels the last slot with the following time. Example: begin 8, end 9,
	 * step 30 gives 08:00, 08:30, 09:00, 09:30, the last shown as 09:30-10:00. Nothing happens
	 * while any of the three values is 0.
	 */
	public void setETStundenVec() {
		if(TH_BEGINN_ZEIT > 0 && TH_ENDE_ZEIT > 0  && ET_TAKT > 0){
			Calendar calForDate = Calendar.getInstance();
			calForDate.set(Calendar.HOUR_OF_DAY, TH_BEGINN_ZEIT);
			calForDate.set(Calendar.MINUTE, 0);
			int hourEndetmp = calForDate.get(Calendar.HOUR_OF_DAY);
			int stId = 0;
			while(hourEndetmp < (TH_ENDE_ZEIT+1)){
				AmbOS_Stunde stunde = new AmbOS_Stunde();
				stunde.setId(stId);
				stId++;
				String minute = "";
				if(calForDate.get(Calendar.MINUTE) == 0)
					minute = "00";
				else
					minute = calForDate.get(Calendar.MINUTE)+"";
				int std = calForDate.get(Calendar.HOUR_OF_DAY);
				if(std<10)
					stunde.setStunde("0"+std+":"+minute);
				else
					stunde.setStunde(std+":"+minute);
				if(stundenVecET.size() > 0){
					AmbOS_Stunde stundePrev = (AmbOS_Stunde)stundenVecET.lastElement();
					stundePrev.setStundeAnzeige(stundePrev.getStunde()+"-"+stunde.getStunde());
				}
				stundenVecET.add(stunde);
				int prevMin = calForDate.get(Calendar.MINUTE);
				// roll changes only the minute field, so when the new minute is not greater than
				// the old one the hour is advanced by hand; each step adds at most one hour.
				calForDate.roll(Calendar.MINUTE, ET_TAKT);
				int tmpMin = calForDate.get(Calendar.MINUTE);
				if(tmpMin <= prevMin)
					calForDate.roll(Calendar.HOUR_OF_DAY, 1);
				hourEndetmp = calForDate.get(Calendar.HOUR_OF_DAY);
			}
			AmbOS_Stunde stundeLast = (AmbOS_Stunde)stundenVecET.lastElement();
			AmbOS_Stunde stunde = new AmbOS_Stunde();
			stunde.setId(stId);
			String minute = "";
			if(calForDate.get(Calendar.MINUTE) == 0)
				minute = "00";
			else
				minute = calForDate.get(Calendar.MINUTE)+"";
			int std = calForDate.get(Calendar.HOUR_OF_DAY);
			if(std<10)
				stunde.setStunde("0"+std+":"+minute);
			else
				stunde.setStunde(std+":"+minute);
			stundeLast.setStundeAnzeige(stundeLast.getStunde()+"-"+stunde.getStunde());
		}
		
	}
	
	/**
	 * Same stepping with DIAG_TAKT, but labels carry no leading zero on the hour and no display
	 * range is set.
	 */
	public void setStundenVecDiagnostik() {
		if(TH_BEGINN_ZEIT > 0 && TH_ENDE_ZEIT > 0  && DIAG_TAKT > 0){
			Calendar calForDate = Calendar.getInstance();
			calForDate.set(Calendar.HOUR_OF_DAY, TH_BEGINN_ZEIT);
			calForDate.set(Calendar.MINUTE, 0);
			int hourEndetmp = calForDate.get(Calendar.HOUR_OF_DAY);
			int stId = 0;
			while(hourEndetmp < (TH_ENDE_ZEIT+1)){
				AmbOS_Stunde stunde = new AmbOS_Stunde();
				stunde.setId(stId);
				stId++;
				String minute = "";
				if(calForDate.get(Calendar.MINUTE) == 0)
					minute = "00";
				else
					minute = calForDate.get(Calendar.MINUTE)+"";
				stunde.setStunde(calForDate.get(Calendar.HOUR_OF_DAY)+":"+minute);
				stundenVecDiagnostik.add(stunde);
				int prevMin = calForDate.get(Calendar.MINUTE);
				calForDate.roll(Calendar.MINUTE, DIAG_TAKT);
				int tmpMin = calForDate.get(Calendar.MINUTE);
				if(tmpMin <= prevMin)
					calForDate.roll(Calendar.HOUR_OF_DAY, 1);
				hourEndetmp = calForDate.get(Calendar.HOUR_OF_DAY);
			}
		}
		
	}
	public boolean istVideoAppAktiv() {
		if(VIDEO_APP.toUpperCase().equalsIgnoreCase("JA"))
			return true;
		return false;
	}
	/**
	 * Creates the VIDEO row with an empty value when missing, then writes JA or NEIN to both the
	 * field and the row; the update matches the attribute exactly, while the lookup ignores case.
	 */
	public void setVideoApp(boolean value){
		String sqlCmd = "UPPER(ATTRIBUTE)='VIDEO'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if(v.size() == 0){
        	AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
        	
        	Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this); 
    		gs.setId(id.intValue());
    		gs.setAttribute("VIDEO");
    		gs.setValue("");
    		ds.executeCommand(gs.getInsertCmd(), this);
        }
        if(value){
        	VIDEO_APP = "JA";
        	ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='VIDEO'", this);
        }else{
        	VIDEO_APP = "NEIN";
        	ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='VIDEO'", this);
        }
	}
	/**
	 * Same create-then-update steps for TERMIN-RAUM-PLAN.
	 */
	public void setTerminRaumApp(boolean value){
		String sqlCmd = "UPPER(ATTRIBUTE)='TERMIN-RAUM-PLAN'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if(v.size() == 0){
        	AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
        	
        	Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this); 
    		gs.setId(id.intValue());
    		gs.setAttribute("TERMIN-RAUM-PLAN");
    		gs.setValue("");
    		ds.executeCommand(gs.getInsertCmd(), this);
        }
        if(value){
        	TERMIN_RAUM_PLAN_APP = "JA";
        	ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='TERMIN-RAUM-PLAN'", this);
        }else{
        	TERMIN_RAUM_PLAN_APP = "NEIN";
        	ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='TERMIN-RAUM-PLAN'", this);
        }
	}
	/**
	 * Same create-then-update steps for AUSBILDUNGS-MODUL-AKTIV.
	 */
	public void setAusbildungsModul(boolean value){
		String sqlCmd = "UPPER(ATTRIBUTE)='AUSBILDUNGS-MODUL-AKTIV'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if(v.size() == 0){
        	AmbOS_Global_Setting gs = new AmbOS_Global_Setting();        	
        	Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this); 
    		gs.setId(id.intValue());
    		gs.setAttribute("AUSBILDUNGS-MODUL-AKTIV");
    		gs.setValue("");
    		ds.executeCommand(gs.getInsertCmd(), this);
        }
        if(value){
        	AUSBILDUNGS_MODUL_AKTIV = "JA";
        	ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='AUSBILDUNGS-MODUL-AKTIV'", this);
        }
        else{
        	AUSBILDUNGS_MODUL_AKTIV = "NEIN";
        	ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='AUSBILDUNGS-MODUL-AKTIV'", this);
        }
	}
	/**
	 * Same create-then-update steps for KATAMNESE-AKTIV.
	 */
	public void setKatamneseModul(boolean value){
		String sqlCmd = "UPPER(ATTRIBUTE)='KATAMNESE-AKTIV'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if(v.size() == 0){
        	AmbOS_Global_Setting gs = new AmbOS_Global_Setting();        	
        	Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this); 
    		gs.setId(id.intValue());
    		gs.setAttribute("KATAMNESE-AKTIV");
    		gs.setValue("");
    		ds.executeCommand(gs.getInsertCmd(), this);
        }
        if(value){
        	KATAMNESE_AKTIV = "JA";
        	ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='KATAMNESE-AKTIV'", this);
        }
        else{
        	KATAMNESE_AKTIV = "NEIN";
        	ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='KATAMNESE-AKTIV'", this);
        }
	}
	public boolean istTerminRaumPlanAktiv(){
		if(TERMIN_RAUM_PLAN_APP.equalsIgnoreCase("JA"))
			return true;
		return false;
	}
	public boolean istGruppenTherapieAktiv(){
		if(GRUPPEN_THERAPIE_AKTIV.equalsIgnoreCase("JA"))
			return true;
		return false;
	}
	public boolean istKatamneseAktiv(){
		if(KATAMNESE_AKTIV.equalsIgnoreCase("JA"))
			return true;
		return false;
	}
	/**
	 * Only updates; when no GRUPPEN-THERAPIE-AKTIV row exists, the field changes but the database
	 * does not.
	 */
	public void setGruppenTherapieStatus(boolean value){
		if(value){
			GRUPPEN_THERAPIE_AKTIV = "JA";
			ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='GRUPPEN-THERAPIE-AKTIV'", this);
		}else{
			GRUPPEN_THERAPIE_AKTIV = "NEIN";
			ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='GRUPPEN-THERAPIE-AKTIV'", this);
		}
	}
	/**
	 * FORSCHUNG_MODUL_AKTIV is set by updateLizenzDaten, so this answer follows the licence.
	 */
	public boolean istForschungsmodulAktiv(){
		if(FORSCHUNG_MODUL_AKTIV.toUpperCase().equalsIgnoreCase("JA"))
			return true;
		else
			return false;
	}
	/**
	 * The field starts as JA but is overwritten by readGlobalSettings, where a missing setting
	 * becomes "0" and answers false.
	 */
	public boolean istAusbildungsmodulAktiv(){
		if(AUSBILDUNGS_MODUL_AKTIV.toUpperCase().equalsIgnoreCase("JA"))
			return true;
		else
			return false;
	}
	public boolean sollThPtnZuordnungSpeichern(){
		if(THERAPEUTEN_PAT_ZUORDNUNG_SP.toUpperCase().equalsIgnoreCase("JA"))
			return true;
		return false;
	}
	public boolean sollMandPtnZuordnungSpeichern(){
		if(MANDANTEN_PAT_ZUORDNUNG_SP.toUpperCase().equalsIgnoreCase("JA"))
			return true;
		return false;
	}
	/**
	 * Closes the four log streams in order; the first failure, such as a null stream while logging
	 * is off or the update stream that is never opened on Linux, is swallowed and skips the rest.
	 */
	public void closLogDatei(){
		try {
			logOutPutDatei.close();
			logOutPoutStream.close();
			logOutPutDateiUpdateDB.close();
			logOutPoutStreamUpdateDB.close();
		} catch (Exception e) {
			
		}		
	}
	/**
	 * When logging is enabled, opens time-stamped log files in patDatenVerzeichnis in append mode,
	 * creating that folder one level deep. On Linux only the main log is opened, and chmod removes
	 * other-read from it and adds group-write to tmpDir and the data folder; elsewhere the
	 * update-database log is opened as well.
	 */
	public void createLogFile(){
		if(logDateienSchreiben == false){
			logOutPutDatei = null;
		}else{
			String st = TherOS_Format.dateToDateAndTimeStringToFileStamp(new java.util.Date());
			logFileName = AmbOS_Session.patDatenVerzeichnis+"ambos"+"_"+st+".log";
			String logFileNameUpdateDB = AmbOS_Session.patDatenVerzeichnis+"ambosUpdateDB"+"_"+st+".log";
			if (osName.indexOf("Linux") != -1) {	
				try {
					boolean exists = (new File(AmbOS_Session.patDatenVerzeichnis)).exists();
		    		if (!exists)
		    			(new File(AmbOS_Session.patDatenVerzeichnis)).mkdir();
		    		System.out.println(logFileName);
					logOutPoutStream = new FileOutputStream(logFileName, true);
					logOutPutDatei = new DataOutputStream(logOutPoutStream);
					// exec starts each chmod without waiting for it to finish.
					Runtime.getRuntime().exec("chmod o-r " + logFileName);
					Runtime.getRuntime().exec("chmod g+w " + tmpDir);
					Runtime.getRuntime().exec("chmod g+w " + AmbOS_Session.patDatenVerzeichnis);
					
				} catch (Exception exMy) {
					JOptionPane.showMessageDialog(null, "Logdatei konnte nicht angelegt werden!");
				}
			}else{
				try {
					boolean exists = (new File(AmbOS_Session.patDatenVerzeichnis)).exists();
		    		if (!exists)
		    			(new File(AmbOS_Session.patDatenVerzeichnis)).mkdir();
		    		System.out.println(logFileName);
					logOutPoutStream = new FileOutputStream(logFileName, true);
					logOutPutDatei = new DataOutputStream(logOutPoutStream);
					logOutPoutStreamUpdateDB = new FileOutputStream(logFileNameUpdateDB, true);
					logOutPutDateiUpdateDB = new DataOutputStream(logOutPoutStreamUpdateDB);
				} catch (Exception exMy) {
					JOptionPane.showMessageDialog(null, "Logdatei konnte nicht angelegt werden!");
				}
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
	/**
	 * True for every value except -KEIN-, including the "0" that a missing setting produces.
	 */
	public boolean istVerbindungMitPraxis(){
		if(!ABRECHNUNGSPROGRAMM.toUpperCase().equalsIgnoreCase("-KEIN-"))
			return true;
		return false;
			
	}
	/**
	 * Looks up scale 1 of the DSM or ICD test for the given value; the double is appended as text,
	 * e.g. 3 becomes SCALEVALUE=3.0. Null when no point matches.
	 */
	public AmbOS_AnswerscalePoint getDiagnoseObjekt(double diagnose, boolean dsm){
		String sqlWhere = "";
		if(dsm)
			sqlWhere = "TESTID="+DSM_FB_NR+ " AND SCALENO=1 AND SCALEVALUE="+diagnose;
		else
			sqlWhere = "TESTID="+ICD_FB_NR + " AND SCALENO=1 AND SCALEVALUE="+diagnose;
		ds = new AmbOS_DataSource(this,"ANSWERSCALEPOINT", "*", sqlWhere, "");
		Vector scalePointVec = ds.getObjectArray();
		if(scalePointVec.size()>0){
			AmbOS_AnswerscalePoint diagnoseObjekt = (AmbOS_AnswerscalePoint)scalePointVec.elementAt(0);
			return diagnoseObjekt;
		}
		else
			return null;
		
	}
	/**
	 * Returns the institute's IV project id rather than the STANDORTID field, a fixed 9999 for
	 * case managers, and "" while no institute has been cached.
	 */
	public String getSTANDORTID() {
		if(!istCaseManager()){
			if(institutObjekt != null)
				return institutObjekt.getIvProjekID();
			else
				return "";
		}
		else
			return "9999";
	}
	/**
	 * Empty or non-numeric ids give 0.
	 */
	public int getSTANDORTID_Int() {
		int id = 0;
		if(getSTANDORTID().equalsIgnoreCase(""))
			return 0;
		try{
			id = Integer.parseInt(getSTANDORTID());
		}catch(Exception e){
			
		}
		return id;
	}
	/**
	 * Loads the institute lazily through getInstitutObjekt and returns its trimmed name, or ""
	 * without institute.
	 */
	public String getINSTITUT_NAME() {
		if(getInstitutObjekt() != null)
			return getInstitutObjekt().getInstitut().trim();
		else
			return "";
	}
	/**
	 * Stores the logout time on the login record kept by saveLoginTime, then closes the connection
	 * in every case; later database work needs createConnection.
	 */
	public void saveLogoutTime() {
		AmbOS_Dienstleister_LoginInfo diLoginObjekt =  getDiLoginObject();
		if(diLoginObjekt != null){
			diLoginObjekt.setLogoutTime(new Date());
			ds.executeCommand(diLoginObjekt.getUpdateCmd(this), this);
		}
		try{
			System.out.println("session.saveLogoutTime");
		}catch(Exception e){
			
		}finally{
			try {
				getDbConnection().close();
				System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen: From: session.saveLogoutTime");
				dbConnection = null;
			} catch (Exception ex1) {
				System.out.println("Es war keine Datenbank-Verbindung offen: From: session.saveLogoutTime");
			}
		}
	}
	
	/**
	 * Queries the HAUSARZTBRIEF format on every call; with no row the last cached stream, possibly
	 * null, is returned.
	 */
	public InputStream getBFlogoFileInputStream() {
		ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='HAUSARZTBRIEF'", "order by ID");
		Vector vecBF = ds.getObjectArray();
		if(vecBF.size() > 0){
			AmbOS_Brief_Format bfObjek = (AmbOS_Brief_Format)vecBF.elementAt(0);
			bFlogoFileInputStream = bfObjek.getLogoFile();
		}
		
		return bFlogoFileInputStream;
	}
	
	public InputStream getRFlogoFileInputStream() {
		ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='RECHNUNGSFORMAT'", "order by ID");
		Vector vecRF = ds.getObjectArray();
		if(vecRF.size() > 0){
			AmbOS_Brief_Format bfObjek = (AmbOS_Brief_Format)vecRF.elementAt(0);
			rFlogoFileInputStream = bfObjek.getLogoFile();
		}
		return rFlogoFileInputStream;
	}
	
	public void setUnterschriftFileInputStream(InputStream unterschriftFileInputStream) {
		this.unterschriftFileInputStream = unterschriftFileInputStream;
	}

	/**
	 * Same query as the letter logo, returning the signature stream; a stream passed to the setter
	 * is replaced whenever a row exists.
	 */
	public InputStream getUnterschriftFileInputStream() {
		ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='HAUSARZTBRIEF'", "order by ID");
		Vector vecBF = ds.getObjectArray();
		if(vecBF.size() > 0){
			AmbOS_Brief_Format bfObjek = (AmbOS_Brief_Format)vecBF.elementAt(0);
			unterschriftFileInputStream = bfObjek.getUnterschriftFile();
		}
		return unterschriftFileInputStream;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppName() {
		return appName;
	}
	/**
	 * Exact comparisons of the app name ignoring case; istIvos below tests a prefix instead.
	 */
	public boolean istDienstleister() {
		if(appName.toUpperCase().equalsIgnoreCase("DIENSTLEISTER"))	{
			return true;
		}
		return false;
	}
	public boolean istBehandlungsablauf() {
		if(appName.toUpperCase().equalsIgnoreCase("BEHANDLUNGSABLAUF"))	{
			return true;
		}
		return false;
	}
	public boolean istCaseManager(){
		if(appName.toUpperCase().equalsIgnoreCase("CASEMANAGER"))	{
			return true;
		}
		return false;
	}
	public boolean istIvos(){
		if(appName.toUpperCase().startsWith("IVOS"))	{
			return true;
		}
		return false;
	}
	/**
	 * Caches the lowest-ID institute; an empty table leaves the previous value.
	 */
	public void setInstitutObjekt() {
		ds = new AmbOS_DataSource(this, "AMBOS_INSTITUT", "*", "", "order by ID");
		Vector objektVector = ds.getObjectArray();
		if(objektVector.size() > 0)
			institutObjekt = (AmbOS_Institut)objektVector.elementAt(0);
		
		
	}
	/**
	 * False until an institute has been cached by setInstitutObjekt or getInstitutObjekt.
	 */
	public boolean istAktivInIVProjekt(){
		if(institutObjekt != null){
		if(institutObjekt.istInIvProjekAktiv())
			return true;
		}
		return false;
	}
	/**
	 * Loads the institute if needed, then the first AM_IV_INSTITUTEN row with its IV project id;
	 * null without institute or match.
	 */
	public AmbOS_IV_Instituten getIvInstitutObjekt() {
		if(institutObjekt == null)
			institutObjekt = getInstitutObjekt();
		if(institutObjekt != null){
			AmbOS_IV_Instituten ivInstObjekt = null;
			ds = new AmbOS_DataSource(this, "AM_IV_INSTITUTEN", "*", "IV_PROJEKT_ID='"+institutObjekt.getIvProjekID()+"'", "order by ID");
			Vector objektVector = ds.getObjectArray();
			if(objektVector.size() > 0)
				ivInstObjekt = (AmbOS_IV_Instituten)objektVector.elementAt(0);
			return ivInstObjekt;
		}
		return null;
		
		
	}
	/**
	 * Queries again on each call for as long as no institute has been found.
	 */
	public AmbOS_Institut getInstitutObjekt() {
		if(institutObjekt != null)
			return institutObjekt;
		ds = new AmbOS_DataSource(this, "AMBOS_INSTITUT", "*", "", "order by ID");
		Vector objektVector = ds.getObjectArray();
		if(objektVector.size() > 0)
			institutObjekt = (AmbOS_Institut)objektVector.elementAt(0);
		
		return institutObjekt;
	}
	public Vector getIV_Projekte() {
		String sqlCmd = "IV_PROJEKT='J'";
        ds = new AmbOS_DataSource(this,"PROJEKT", "*", sqlCmd, "order by PROJEKT_BEZEICHNUNG");
        Vector obArray = ds.getObjectArray();
        return obArray;
	}
	/**
	 * sqlTextLiteral doubles quotes in the name before it goes into the literal; null when no IV
	 * project has that name.
	 */
	public AmbOS_Projekt getIV_Projekt(String projektBez) {
		String sqlCmd = "IV_PROJEKT='J' AND PROJEKT_BEZEICHNUNG='"+sqlTextLiteral(projektBez)+"'";
        ds = new AmbOS_DataSource(this,"PROJEKT", "*", sqlCmd, "order by PROJEKT_BEZEICHNUNG");
        Vector obArray = ds.getObjectArray();
        if(obArray.size() > 0){
        	return  (AmbOS_Projekt)obArray.elementAt(0);
        }
        return null;
	}
	public void setSearchPath(String searchPath) {
		this.searchPath = searchPath;
	}
	/**
	 * Asks the database on every call and caches the answer.
	 */
	public String getSearchPath() {
		searchPath = ds.getSearchPath(this);
		return searchPath;
	}
	/**
	 * Liefert ein CaseManagerObjekt zurück. 
	 */
	public AmbOS_Casemanager getCaseManager(){
		ds = new AmbOS_DataSource(this,"AM_IV_CASEMANGER", "*", "", "");
        Vector vec = ds.getObjectArray();
        if(vec.size() > 0){
        	return  (AmbOS_Casemanager)vec.elementAt(0);
        }
        return null;
	}
	/**
	 * Built lazily, only for institutes active in an IV project, from the institute's login table
	 * and with fromCasemanager true so a failed connection does not end the program. Its
	 * construction rewrites the shared static paths, and any settings it reads into static fields
	 * replace this session's values.
	 */
	public AmbOS_Session getcMsession(){
		if(istAktivInIVProjekt() && cmSession == null)
			cmSession = new AmbOS_Session(this.getInstitutObjekt().getCMHashtable(),true);
		return cmSession;
	}
	
	public String getUserHome() {
		return userHome;
	}
	public String getPROGRAMM_NAME() {
		return PROGRAMM_NAME;
	}
	public Vector getAnnahmeSitzungstypenVev() {
		String sqlString = "UPPER(PROJ_COMB_TEXT) like '%ANNAHME%'";
		ds = new AmbOS_DataSource(this,"ZPT_PROJ_COMBINATION", "*", sqlString, "order by PROJ_COMB_TEXT");
        Vector vec = ds.getObjectArray();
		return vec;
	}
	
	/**
	 * Client by external number and site, fetch size 1 since one row is expected.
	 */
	public AmbOS_Patient getPatientExternNrUndMandant(int extNr, String mandant) {
		AmbOS_Patient klient = null;		
		String sql = "ELEFANT_NR="+extNr +" AND STANDORT='"+sqlTextLiteral(mandant)+"'";
		ds = new AmbOS_DataSource(this, "KLIENT", "*", sql, "");
		ds.setFetchSize(1);
		Vector vec = ds.getPatientenSimpleVector();
		if(vec.size()>0)
			return klient = (AmbOS_Patient)vec.elementAt(0);
		return null;
	}
	
	public AmbOS_Patient getPatientExternNr(int extNr) {
		AmbOS_Patient klient = null;
		String sql = "ELEFANT_NR="+extNr ;
		ds = new AmbOS_DataSource(this, "KLIENT", "*", sql, "");
		ds.setFetchSize(1);
		Vector vec = ds.getPatientenSimpleVector();
		if(vec.size()>0)
			return klient = (AmbOS_Patient)vec.elementAt(0);
		return null;
	}
	
	/**
	 * The lowest KLIENT_NR wins when several rows share the case number.
	 */
	public AmbOS_Patient getPatientUeberChiffre(String fallNr) {
		AmbOS_Patient klient = null;
		ds = new AmbOS_DataSource(this, "KLIENT", "*", "FALL_NR='"+sqlTextLiteral(fallNr)+"'", "ORDER BY KLIENT_NR");
		Vector vec = ds.getObjectArray();
		if(vec.size()>0)
			klient = (AmbOS_Patient)vec.elementAt(0);
		return klient;
	}
	
	/**
	 * Prefix match on name and first name, ignoring case, over the cached list, which is loaded
	 * when empty; results follow the cache order.
	 */
	public Vector getPatientVecUeberNameVorname(String name, String vorname) {
		Vector tmpPatientenVector = new Vector();
		AmbOS_Patient klient = null;
		Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
		ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
		ds.setFetchSize(maxValue.intValue()+1);
		if(patientenVector.size() == 0)
			patientenVector = ds.getPatientenSimpleVector();
		for(int i=0;i<patientenVector.size();i++){
			klient = (AmbOS_Patient)patientenVector.elementAt(i);
			if(klient.getPatName().toUpperCase().startsWith(name.toUpperCase()) 
					&& klient.getPatVorname().toUpperCase().startsWith(vorname.toUpperCase()))
				tmpPatientenVector.add(klient);
		}
		
		return tmpPatientenVector;
	}	
	
	/**
	 * Exact name match first, then birth date equality; the first hit is returned, null without
	 * one.
	 */
	public AmbOS_Patient getPatientUeberNameVorNameGebDatum(Date gebDatum, String name, String vorname) {
		Vector patVec = getPatientVecUeberNameVornameGleich(name, vorname);
		AmbOS_Patient klient = null;
		for(int i=0; i<patVec.size(); i++){
			klient = (AmbOS_Patient)patVec.elementAt(i);
			if(klient.getGeburts_datum().equals(gebDatum))
				return klient;
		}			
		return null;
	}
	
	public Vector getPatientVecUeberNameVornameGleich(String name, String vorname) {
		Vector tmpPatientenVector = new Vector();
		AmbOS_Patient klient = null;
		Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
		ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
		ds.setFetchSize(maxValue.intValue()+1);
		if(patientenVector.size() == 0)
			patientenVector = ds.getPatientenSimpleVector();
		for(int i=0;i<patientenVector.size();i++){
			klient = (AmbOS_Patient)patientenVector.elementAt(i);
			if(klient.getPatName().toUpperCase().equalsIgnoreCase(name.toUpperCase()) 
					&& klient.getPatVorname().toUpperCase().equalsIgnoreCase(vorname.toUpperCase()))
				tmpPatientenVector.add(klient);
		}
		
		return tmpPatientenVector;
	}
	
	/**
	 * Chiffre match in the database, then name and first name compared ignoring case.
	 */
	public AmbOS_Patient getPatientUeberInterneChiffreId(String schiffereID, String name, String vorname){
		AmbOS_Patient klient = null;
		ds = new AmbOS_DataSource(this, "KLIENT", "*", "SCHIFFERE_NAME='"+sqlTextLiteral(schiffereID)+"'", "");
		Vector vec = ds.getObjectArray();
		for(int i=0; i<vec.size(); i++){
			klient = (AmbOS_Patient)vec.elementAt(i);
			if(klient.getPatName().equalsIgnoreCase(name) && klient.getPatVorname().equalsIgnoreCase(vorname))
				return klient;
		}
		return null;
	}
	
	/**
	 * Prefix match over the cached list, but each hit is re-read from KLIENT through
	 * getPatientUeberNrDB, so the returned objects come from getObjectArray and ds ends on the
	 * last of those queries.
	 */
	public Vector getPatientVecUeberName(String name) {
		AmbOS_Patient klient = null;
		Vector tmpPatientenVector = new Vector();
		Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
		ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
		ds.setFetchSize(maxValue.intValue()+1);
		if(patientenVector.size() == 0)
			patientenVector = ds.getPatientenSimpleVector();
		for(int i=0;i<patientenVector.size();i++){
			klient = (AmbOS_Patient)patientenVector.elementAt(i);
			System.out.println(klient.getPatName());
			if(klient.getPatName().toUpperCase().startsWith(name.toUpperCase())){
				tmpPatientenVector.add(getPatientUeberNrDB(klient.getPatient_nr()));
			}
		}
		
		
		return tmpPatientenVector;
	}
	
	/**
	 * Same as the name search, matching the first name.
	 */
	public Vector getPatientVecUeberVorName(String vorName) {
		AmbOS_Patient klient = null;
		Vector tmpPatientenVector = new Vector();
		Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
		ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
		ds.setFetchSize(maxValue.intValue()+1);
		if(patientenVector.size() == 0)
			patientenVector = ds.getPatientenSimpleVector();
		for(int i=0;i<patientenVector.size();i++){
			klient = (AmbOS_Patient)patientenVector.elementAt(i);
			System.out.println(klient.getPatName());
			if(klient.getPatVorname().toUpperCase().startsWith(vorName.toUpperCase())){
				tmpPatientenVector.add(getPatientUeberNrDB(klient.getPatient_nr()));
			}
		}
		
		
		return tmpPatientenVector;
	}
	
	/**
	 * Replaces the cache with clients whose state is not E, so later cached lookups see only
	 * those.
	 */
	public Vector getOffeneTherapiePatientenVec() {
		Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
		ds = new AmbOS_DataSource(this, "KLIENT", "*", "UPPER(ZUSTAND)!='E'", "ORDER BY KLIENT_NR");
		ds.setFetchSize(maxValue.intValue()+1);
		return patientenVector = ds.getPatientenSimpleVector();		
	}
	
	public AmbOS_Patient getPatientUeberNrDB(long patNr) {
		AmbOS_Patient patient = null;
		ds = new AmbOS_DataSource(this, "KLIENT", "*", "KLIENT_NR="+patNr, "");
		ds.setFetchSize(1);
		Vector vec = ds.getObjectArray();
		if(vec.size() > 0){
			patient = (AmbOS_Patient)vec.elementAt(0);
		}
		return patient;
	}
	
	/**
	 * Searches the cache only; a client missing from it gives null even when the table holds the
	 * row.
	 */
	public AmbOS_Patient getPatientUeberNrVomSpeicher(long patNr) {
		Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
		ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
		ds.setFetchSize(maxValue.intValue()+1);
		if(patientenVector.size() == 0)
			patientenVector = ds.getPatientenSimpleVector();
		AmbOS_Patient patient = null;
		for(int i=0; i<patientenVector.size(); i++){
			patient = (AmbOS_Patient)patientenVector.elementAt(i);
			if(patient.getPatient_nr() == patNr){
				return patient;
			}
		}
		return null;
	}
	public AmbOS_Arzt getHausArztUeberNr(int haNr) {
		AmbOS_Arzt haObject = null;
		ds =  new AmbOS_DataSource(this, "AMBOS_HAUS_ARZT", "*", "ID="+haNr, "");
		ds.setFetchSize(1);
		Vector vec = ds.getObjectArray();
		if(vec.size() > 0){
			haObject = (AmbOS_Arzt)vec.elementAt(0);
		}
		return haObject;
	}	
	/**
	 * Trimmed text parsed as long, e.g. " 42 " finds session 42; non-numeric input returns null
	 * without a query.
	 */
	public AmbOS_Sitzung getSitzungUeberNr(String sitzID) {
		AmbOS_Sitzung sitzung = null;
		long sitzNr;
		try {
			sitzNr = Long.parseLong(sitzID.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		ds = new AmbOS_DataSource(this, "SITZUNGEN", "*", "SITZUNGS_NR="+sitzNr, "");
		ds.setFetchSize(1);
		Vector vec = ds.getObjectArray();
		if(vec.size()>0){
			sitzung = (AmbOS_Sitzung)vec.elementAt(0);
		}
		return sitzung;
	}
	public AmbOS_Sitzung getSitzungUeberNr(long sitzID) {
		AmbOS_Sitzung sitzung = null;
		ds = new AmbOS_DataSource(this, "SITZUNGEN", "*", "SITZUNGS_NR="+sitzID, "");
		ds.setFetchSize(1);
		Vector vec = ds.getObjectArray();
		if(vec.size()>0){
			sitzung = (AmbOS_Sitzung)vec.elementAt(0);
		}
		return sitzung;
	}
	public AmbOS_Mandant getMandantObjekt(String mandant) {
		AmbOS_Mandant mandantObject = null;
		ds = new AmbOS_DataSource(this, "ZPT_STANDORT", "*", "STANDORT='"+sqlTextLiteral(mandant)+"'", "");
		ds.setFetchSize(1);
		Vector vec = ds.getObjectArray();
		if(vec.size()>0){
			mandantObject = (AmbOS_Mandant)vec.elementAt(0);
		}
		return mandantObject;
	}
	public AmbOS_Dienstleister getDienstleisterUeberNr(int dienstlNr) {
		AmbOS_Dienstleister dienst = null;
		ds = new AmbOS_DataSource(this, "THERAPEUT", "*", "THERAPEUT_NR="+dienstlNr, "");
		ds.setFetchSize(1);
		Vector vec = ds.getObjectArray();
		if(vec.size()>0){
			dienst = (AmbOS_Dienstleister)vec.elementAt(0);
		}
		return dienst;
	}	
	/**
	 * Uses a local data source, so the mapping lookup leaves the shared ds alone.
	 */
	public AmbOS_Dienstleister getDienstleisterUeberExtNr(int dienstlExtNr, String mandant) {
		String sqlWhere = "EXTERN_BEHANDLER_ID="+dienstlExtNr+" AND MANDANT='"+sqlTextLiteral(mandant)+"'";
		AmbOS_DataSource ds1 = new AmbOS_DataSource(this, "AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG", "*", sqlWhere, "");
		Vector behandlerVector = ds1.getObjectArray();
		if(behandlerVector.size() > 0){
			AmbOS_Behandler_Mandant_ExternID_Zuordnung diZuOrd = (AmbOS_Behandler_Mandant_ExternID_Zuordnung)behandlerVector.elementAt(0);
			return diZuOrd.getAmbOS_Dienstleister(this);
		}
		return null;
	}	
	/**
	 * Fetch size of 100000 rows, ordered by name and first name.
	 */
	public Vector getAlleDienstleister() {
		AmbOS_Dienstleister dienst = null;
		ds = new AmbOS_DataSource(this, "THERAPEUT", "*", "", "ORDER BY NAME, VORNAME");
		ds.setFetchSize(100000);
		Vector vec = ds.getObjectArray();
		return vec;
	}
	/**
	 * Needs smallTableDict from loadSmallTableData; the name match ignores case.
	 */
	public AmbOS_Th_Raum getRaumUeberName(String thRaum) {
		Vector thVec = smallTableDict.getRaumVec();
		for(int i=0;i< thVec.size(); i++){
			AmbOS_Th_Raum thR = (AmbOS_Th_Raum)thVec.elementAt(i);
			if(thR.getRaumName().equalsIgnoreCase(thRaum))
				return thR;
		}
		return null;
	}
	public AmbOS_Th_Raum getRaumUeberNr(int thRaumId) {
		Vector thVec = smallTableDict.getRaumVec();
		for(int i=0;i< thVec.size(); i++){
			AmbOS_Th_Raum thR = (AmbOS_Th_Raum)thVec.elementAt(i);
			if(thR.getId() == thRaumId)
				return thR;
		}
		return null;
	}
	/**
	 * Prints each session date; the list is returned whether or not it is empty.
	 */
	public Vector getAlleExecutedTestSession(int testID) {
		String sqlCmd = "TESTID="+testID+ " AND TESTCOMPLETED='Y'";
		ds = new AmbOS_DataSource(this,"TESTSESSION", "*" , sqlCmd,  "ORDER BY DATUM, ID");
		Vector testSessionVec = ds.getObjectArray();
		if(testSessionVec.size()>0){
			for(int i=0; i<testSessionVec.size(); i++){
				AmbOS_Testsession ts = (AmbOS_Testsession)testSessionVec.elementAt(i);
				System.out.println(ts.getSitzungsDateAlsDate());
			}
			return testSessionVec;
		}
		return testSessionVec;
	}

	/**
	 * Last by DATUM then ID, i.e. the latest completed session of the test.
	 */
	public AmbOS_Testsession getLastExecutedTestSession(int testID) {
		String sqlCmd = "TESTID="+testID+ " AND TESTCOMPLETED='Y'";
		ds = new AmbOS_DataSource(this,"TESTSESSION", "*" , sqlCmd,  "ORDER BY DATUM, ID");
		Vector testSessionVec = ds.getObjectArray();
		if(testSessionVec.size()>0){
			AmbOS_Testsession ts =(AmbOS_Testsession)testSessionVec.lastElement();
			return ts;
		}
		return null;
	}
	/**
	 * First by DATUM then ID, i.e. the earliest completed session.
	 */
	public AmbOS_Testsession getFirstExecutedTestSession(int testID) {
		String sqlCmd = "TESTID="+testID+ " AND TESTCOMPLETED='Y'";
		AmbOS_Testsession lastTs = null;
		ds = new AmbOS_DataSource(this,"TESTSESSION", "*" , sqlCmd,  "ORDER BY DATUM, ID");
		Vector testSessionVec = ds.getObjectArray();
		if(testSessionVec.size()>0){
			AmbOS_Testsession ts =(AmbOS_Testsession)testSessionVec.firstElement();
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
	/**
	 * Registers without a duplicate check; getIvInstutSession returns the first match.
	 */
	public void insertIvInstutSession(AmbOS_Session s){
		ivSessionVec.add(s);
	}
	/**
	 * First registered session whose DBNAME equals dbName, which must not be null.
	 */
	public AmbOS_Session getIvInstutSession(String dbName){
		for(int i=0; i<ivSessionVec.size(); i++){
			AmbOS_Session s = (AmbOS_Session)ivSessionVec.elementAt(i);
			if(dbName.equals(s.getDBNAME()))
				return s;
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
		return dienstleisterRolleNr;
	}
	/**
	 * Adds one dummy entry per started thread and prints the new count.
	 */
	public void addThreadToList() {
		openThreadsVec.add(new Integer(0));
		System.out.println("Thread-Counter-Increase: " + openThreadsVec.size());
		
	}
	/**
	 * Never drops below zero.
	 */
	public void removeThreadToList() {
		if(openThreadsVec.size() > 0){
			openThreadsVec.removeElementAt(0);
			System.out.println("Thread-Counter-Decrease: " + openThreadsVec.size());
		}
		
		
	}
	/**
	 * Institute name given to the licence code as grantee.
	 */
	@Override
	public String getGranteeName() {		
		System.out.println(getINSTITUT_NAME()+"------------------------");
		return getINSTITUT_NAME();
	}
	@Override
	public String getProductName() {
		return producktName;
	}
	/**
	 * Builds the licence aggregators: a DSA public key is rebuilt from hex X.509 data and given to
	 * LicenceSolicitor, which backs two stores on the current connection, for lease licences in
	 * AMBOS_LIZENZEN and session licences in AMBOS_LIZENZEN_SITZUNGEN, both in column
	 * LIZENZ_STRING. Any exception is swallowed; aggregators not yet assigned keep their earlier
	 * values. Needs an open connection.
	 */
	public void initLicenceManager() {
		try {
			KeyFactory kf = KeyFactory.getInstance("DSA");
			
			String pubKeyData =
				"308201b73082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a038184000281803cb9e60042cbf026fa44bc2ed1bb42279c78dbc23ddbca21499f4c52c78b04339b97c7d081c933bdcb361759e9f99495307f3953c87b988cb879757c5d897748c75753e1d94310aea083470112f6c38b2b90018f3b6a296502e0eb504bdf67657ac2554d6312ef178492cbee2afde686563a30a69a575e78ca34e7f8d372fc4e";
			X509EncodedKeySpec pubKeySpec =
				new X509EncodedKeySpec(HexArmor.hexToByteArray(pubKeyData));
			PublicKey pub = kf.generatePublic(pubKeySpec);
			LicenceSolicitor sol = new LicenceSolicitor(pub);
			SQLLicenceStore<LeaseLicence> leaseLicencestore =
				new SQLLicenceStore<LeaseLicence>(
					sol,
					dbConnection,
					"AMBOS_LIZENZEN",
					"LIZENZ_STRING"
				);
				
			SQLLicenceStore<SessionLicence> sessionLicencestore =
				new SQLLicenceStore<SessionLicence>(
					sol,
					dbConnection,
					"AMBOS_LIZENZEN_SITZUNGEN",
					"LIZENZ_STRING"
				);
			
			// The session counter handed to the session aggregator works on this session.
			AmbOS_SessionCounter sc = new AmbOS_SessionCounter(this);
			leaseLicences = new LeaseLicenceAggregator(this, this, leaseLicencestore);
			sessionLicences =
				new SessionLicenceAggregator(this, sessionLicencestore, sc);
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Creates a login record with the next sequence number, the logged-in provider's number (0 for
	 * case managers), role, time, host name and IP from init. The record is kept for
	 * saveLogoutTime only if the insert succeeds. Outside case-manager mode setLogin_therapeut
	 * must have run first.
	 */
	public void saveLoginTime() {
		AmbOS_Dienstleister_LoginInfo diLoginObjekt =  new AmbOS_Dienstleister_LoginInfo();
		Long dientNr = ds.getSequenceNextValue("ZPT_ZPT_DIENSTL_LOGIN_INFO_SEQ", this);
		diLoginObjekt.setId(dientNr.intValue());
		if(!istCaseManager())
			diLoginObjekt.setDienstleisterNr(getLogin_therapeut().getTherapeut_nr());
		else
			diLoginObjekt.setDienstleisterNr(0);
		diLoginObjekt.setDiRolle(getDienstleisterRolle());
		diLoginObjekt.setLoginTime(new Date());
		diLoginObjekt.setClientName(HOST_NAME);
		diLoginObjekt.setClientIpAdresse(HOST_IP_ADRESSE);
		if(ds.executeCommand(diLoginObjekt.getInsertCmd(this), this))
			setDiLoginObject(diLoginObjekt);
	}
	/**
	 * Counts sessions dated before the date TherOS_Format supplies; 0 with no row or on SQL error.
	 */
	public long getAnzahlAllerStattGefSitzungen(){
		ResultSet rs = ds.fetchExtern("SELECT COUNT(*) FROM SITZUNGEN WHERE SITZUNGS_DATUM < "+TherOS_Format.getDateForAblaufPlanString(), this);
    	try {
			if(rs != null){
				if(rs.next()){
					return rs.getLong(1);
				}
				
			}
		} catch (SQLException e) {
			return 0;
		}
		return 0;
	}
	/**
	 * Liefert die Sitzungstypen die mit einer bestimmenten Abrechnungsziffer Bezug haben.
	 * @param abrechZiffer
	 * @return
	 */
	public Vector getAlleSitzTypenBezuegAbrechZiffer(String abrechZiffer){
		// Local ds shadows the field, so the shared helper is left unchanged.
		String sqlWhere = "ABRECHNUGSZIFFER='"+sqlTextLiteral(abrechZiffer)+"'";
		AmbOS_DataSource ds = new AmbOS_DataSource(this, "ZPT_SITZTYP_ABRECH", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();
		return v;
	}
	/**
	 * Liefert die Sitzungstypen die mit einer bestimmenten Abrechnungsziffer Bezug haben als String
	 * @param abrechZiffer
	 * @return
	 */
	public String getAlleSitzTypenBezuegAbrechZifAlsString(String abrechZiffer){
		// Returns the session-type numbers as "(4,9)" for an IN clause; no match gives "()".
		String s = "(";
		String sqlWhere = "ABRECHNUGSZIFFER='"+sqlTextLiteral(abrechZiffer)+"'";
		AmbOS_DataSource ds = new AmbOS_DataSource(this, "ZPT_SITZTYP_ABRECH", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();
		for(int i=0; i<v.size();i++){
			AmbOS_Sitztyp_AbrecnungsZiffer abRechZif = (AmbOS_Sitztyp_AbrecnungsZiffer)v.elementAt(i);
			if(!s.equals("("))
				s+=",";
			s+= abRechZif.getSitztyp_nr();
		}
		s+=")";
		return s;
	}
	public LeaseLicenceAggregator getLeaseLicences() {
		return leaseLicences;
	}

	public SessionLicenceAggregator getSessionLicences() {
		return sessionLicences;
	}

	/**
	 * Refreshes licence data: the remaining days of the plain and research products are compared,
	 * and the research product wins only with strictly more days, which also sets
	 * FORSCHUNG_MODUL_AKTIV and the product name. Example: 30 days plain and 100 research gives
	 * remDays 100 and JA. With 0 days for both, remDays keeps its earlier value. remSessions is
	 * licensed sessions minus sessions held, e.g. 10000 - 9700 = 300.
	 */
	public void updateLizenzDaten(){
		initLicenceManager();
		long stattGefSitzungen = getAnzahlAllerStattGefSitzungen();
		String programm = "";
		int remDays1 = getLeaseLicences().getRemainingDays("Ambos");
        if(remDays1 > 0){
			programm = "Ambos";
            setProducktName(programm);
            remDays = getLeaseLicences().getRemainingDays();
            FORSCHUNG_MODUL_AKTIV = "Nein";
			remDays = remDays1;
		}
        int remDays2 = getLeaseLicences().getRemainingDays("Ambos+Forschung");
        if(remDays2>remDays1){
        	programm = "Ambos+Forschung";
            setProducktName(programm);
            remDays = getLeaseLicences().getRemainingDays();
            FORSCHUNG_MODUL_AKTIV = "JA";
            remDays = remDays2;
        }       
        long totalSession = getSessionLicences().getTotalSessions();
        remSessions = totalSession - stattGefSitzungen;	
	}
	/**
	 * Runs updateLizenzDaten, then: below 1 remaining day a dialog, worded differently for
	 * administration, and exit with status 0; below 15 days a warning for administration only.
	 * Administration is also warned below 500 remaining sessions, with another text at zero or
	 * below. Returns remSessions.
	 */
	public long checkLicences(){
		updateLizenzDaten();
		System.out.println("remDays: " + remDays);
		if(remDays < 1){
			if(istVerwaltung())
				JOptionPane.showMessageDialog(null,
						 "Die Nutzer-Lizenz ist abgelaufen!\nBitte setzen Sie sich mit Firma Beispielsoft AG in Verbindung!"
						 );
			else
				JOptionPane.showMessageDialog(null,
						 "Die Nutzer-Lizenz ist abgelaufen!\nBitte wenden Sie sich an Ihre Ambulanz-Verwaltung.!"																						
						 );
			System.exit(0);
		}else if(remDays < 15 && istVerwaltung()){
			JOptionPane.showMessageDialog(null,
					 "In "+remDays+" Tagen l\u00e4uft Ihre Nutzer-Lizenz ab!\n"
					 +"Bitte besorgen Sie sich rechtzeitig die Lizenz von Firma Beispielsoft AG!"																						
					 );
		}
		
		if(remSessions < 500 && istVerwaltung()){
			if(remSessions > 0){
				JOptionPane.showMessageDialog(null,
						 "Sie k\u00f6nnen noch "+remSessions+" Sitzungen absolvieren!\n"
						 +"Bitte erneuern Sie rechtzeitig Ihre Leistungslizenz \u00fcber die Beispielsoft AG!"																						
						 );
			}else{
				JOptionPane.showMessageDialog(null,
						 "Es sind alle Sitzungen verbraucht!\n"
						 +"Bitte erneuern Sie rechtzeitig Ihre Leistungslizenz \u00fcber die Beispielsoft AG!"																						
						 );
			}			
		}
		return remSessions;
	}
	public long getRemDays() {
		return remDays;
	}
	/**
	 * Repeats the full check, including dialogs and a possible exit, on every call.
	 */
	public long getRemSessions() {		
		return checkLicences();
	}
	/**
	 * java -version writes to the error stream; the third space-separated word of its first line,
	 * without quotes, is taken as version, e.g. name version "V" gives V. Errors keep the previous
	 * value.
	 */
	public String getAktuelleJavaVersion() {
		try{
        	Process p = Runtime.getRuntime().exec("java -version");
           	BufferedInputStream bis = new BufferedInputStream(p.getErrorStream());
           	BufferedReader dis = new BufferedReader(new InputStreamReader(bis));
           	String line = "";
           	line = dis.readLine();
        	if(line!=null){
        		String[] parts = line.split(" ");
        		aktuelleJavaVersion = parts[2];
        		aktuelleJavaVersion = aktuelleJavaVersion.replaceAll("\"", "");
        	}
        	
        	dis.close();
        }catch(Exception e){
        	e.printStackTrace();
        }
		return aktuelleJavaVersion;
	}

	/**
	 * Builds the static folder paths under programm_home_dir with backslash separators and creates
	 * each missing folder with mkdir, which makes only the last level. tmpDir lives under the user
	 * home.
	 */
	public void createVerzeichnisse() {
		LIZENZ_DIR = programm_home_dir+"Lizenzen" + "\\";
      	File lizDir = new File(LIZENZ_DIR);
      	if(!lizDir.exists())
      		lizDir.mkdir();
	 	helpFiles = programm_home_dir+"HelpFiles" + "\\";
	 	exportImport_dir = programm_home_dir+"ExportImport" + "\\";
	 	tmpDir = userHome + "\\" + "tmp" + "\\";
	 	
	 	BILDER_PATH = programm_home_dir+"Ambos_Bilder" + "\\";
	 	File bilderVerz = new File(BILDER_PATH);
	 	if(!bilderVerz.exists())
	 		bilderVerz.mkdir();
	 	
	 	FORMS_DIR = programm_home_dir+"AmbOS_Formulare" + "\\";
	 	File forms_dir = new File(FORMS_DIR);
	 	if(!forms_dir.exists())
	 		forms_dir.mkdir();
	 	
	 	EXTERNE_PROGRAMME_PATH = programm_home_dir + "AmbOS_Externe-Programme" + "\\";
	 	File externProgramm = new File(EXTERNE_PROGRAMME_PATH);
	 	if(!externProgramm.exists())
	 		externProgramm.mkdir();
	 	
	 	USB_STICK_PATH = programm_home_dir + "AmbOS_USB_Stick" + "\\";
	    File usbPath = new File(USB_STICK_PATH);
	    if(!usbPath.exists())
	 		usbPath.mkdir();
	    
	     boolean exists = (new File(helpFiles)).exists();
	     if (!exists)
	    	 (new File(helpFiles)).mkdir();
	     exists = (new File(patDatenVerzeichnis)).exists();
		 if (!exists)
			 (new File(patDatenVerzeichnis)).mkdir();
		 exists = (new File(exportImport_dir)).exists();
		 if (!exists)
			 (new File(exportImport_dir)).mkdir();
		 exists = (new File(tmpDir)).exists();
		 if (!exists)
			 (new File(tmpDir)).mkdir();
		 
	}
	public void setProducktName(String producktName) {
		this.producktName = producktName;
	}
	public String getProducktName() {
		return producktName;
	}
	/**
	 * Empties the cache so the next lookup reloads it from KLIENT.
	 */
	public void setPatientenVector() {
		patientenVector = new Vector();
	}
	/**
	 * Loads the cache when empty and returns the live vector.
	 */
	public Vector getPatientenVector() {
		loadPatientenVec(false);
		return patientenVector;
	}
	public Vector getAlleNutzungsLizenzen(){		
		AmbOS_DataSource ds = new AmbOS_DataSource(this, "AMBOS_LIZENZEN", "*", "", "");
		Vector vec = ds.getObjectArray();
		return vec;
		
	}
	/**
	 * Resolves each role-to-type mapping into its session-type object, keeping the mapping order.
	 */
	public Vector getSitztypenFuerRolle(int rollenNr) {
		Vector sitzTypVec = new Vector();
		String sqlWhere = "ROLLENNR="+rollenNr;
		AmbOS_DataSource ds = new AmbOS_DataSource(this, "ZPT_ROLLE_SITZTYP", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();
		for(int i=0; i<v.size(); i++){
			AmbOS_Rolle_Sitztyp rSitztyp = (AmbOS_Rolle_Sitztyp)v.elementAt(i);
			AmbOS_Sitzungstyp sitzTyp = rSitztyp.getSitzungstypObj(this);
			sitzTypVec.add(sitzTyp);
		}
		return sitzTypVec;
	}
	public boolean istBonusAktivSystemAktiv() {
		if(BONUS_MIN > 0)
			return true;
		else
			return false;
	}
	public void setGleicheLeistungskatalogFuerAlleKohorten(
			boolean gleicheLeistungskatalogFuerAlleKohorten) {
		this.gleicheLeistungskatalogFuerAlleKohorten = gleicheLeistungskatalogFuerAlleKohorten;
	}
	public boolean isGleicheLeistungskatalogFuerAlleKohorten() {
		return gleicheLeistungskatalogFuerAlleKohorten;
	}
	/**
	 * True only when LAEUFT-RESERVIERUNGS-PROZESS equals JA ignoring case; a missing row gives
	 * false.
	 */
	public boolean istReservierungInProzess() {
		String sqlCmd = "UPPER(ATTRIBUTE)='LAEUFT-RESERVIERUNGS-PROZESS'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if(v.size() == 0){
        	return false;
        }else{
        	AmbOS_Global_Setting gs = (AmbOS_Global_Setting)v.elementAt(0);
        	if(gs.getValue().toUpperCase().equalsIgnoreCase("JA")){
        		return true;
        	}
        	return false;
        }             
	}
	/**
	 * Creates the row with id max(ID)+1 when missing, otherwise writes Nein;
	 * istReservierungInProzess compares ignoring case, so the mixed-case values are read
	 * correctly.
	 */
	public void setReservierungsProzessEnde() {
		String sqlCmd = "UPPER(ATTRIBUTE)='LAEUFT-RESERVIERUNGS-PROZESS'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if(v.size() == 0){
        	AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
        	Long id = ds.getMaxValue("ZPT_GLOBAL_SETTINGS", "ID", this);
    		gs.setId(id.intValue()+1);
    		gs.setAttribute("LAEUFT-RESERVIERUNGS-PROZESS");
    		gs.setValue("Nein");
    		ds.executeCommand(gs.getInsertCmd(), this);
        }else{
        	String sql = "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='Nein' WHERE ATTRIBUTE='LAEUFT-RESERVIERUNGS-PROZESS'";
        	ds.executeCommand(sql, this);
        }
		
	}
	/**
	 * Counterpart that writes Ja, with the same id rule for a new row.
	 */
	public void setReservierungsProzessBeginn() {
		String sqlCmd = "UPPER(ATTRIBUTE)='LAEUFT-RESERVIERUNGS-PROZESS'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if(v.size() == 0){
        	AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
        	Long id = ds.getMaxValue("ZPT_GLOBAL_SETTINGS", "ID", this);
    		gs.setId(id.intValue()+1);
    		gs.setAttribute("LAEUFT-RESERVIERUNGS-PROZESS");
    		gs.setValue("Ja");
    		ds.executeCommand(gs.getInsertCmd(), this);
        }else{
        	String sql = "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='Ja' WHERE ATTRIBUTE='LAEUFT-RESERVIERUNGS-PROZESS'";
        	ds.executeCommand(sql, this);
        }
		
		
	}
	/**
	 * Positive week counts switch automatic therapy end on; zero or negative switch it off.
	 */
	public boolean istTherapieEndeNachX_WochenAktiv() {
		if(THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT <= 0)
			return false;
		else
			return true;
	}
	public boolean istTherapeutenMeldungenAktiv() {
		if(THERAPEUTEN_MELDUNGEN.toUpperCase().equalsIgnoreCase("JA"))
			return true;
		return false;
	}
	public static int getTHERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT() {
		return THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT;
	}
	/**
	 * Collects the session-type numbers of the level-2 category Supervision from smallTableDict as
	 * "(a,b)"; no types give "()".
	 */
	public String getSupSitzungenIdAlsString(){
		AmbOS_Sitzungstypen_Kat2 sitzTypEbene2 = smallTableDict.getSitzEbene2("Supervision");		
		String supSitzungen = "";
		Vector sitzTypenVec = sitzTypEbene2.getSitzTypen(this);
		for(int i=0; i< sitzTypenVec.size(); i++){
			AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
			supSitzungen += sitzTyp.getSitzTypNr();
			if(i<sitzTypenVec.size()-1){
				supSitzungen += ",";
			}
		}
		supSitzungen = "("+supSitzungen+")";
		return supSitzungen;		
	}
	/**
	 * PostgreSQL catalog query for the database user; returns the superuser flag of the last row
	 * read, false without row or on SQL error.
	 */
	public boolean istSuperUser(){
		boolean rolsuper = false;
		boolean rolinherit = false;
		boolean rolcreaterole = false;
		boolean rolcreatedb = false;
		boolean rolcanlogin = false;
		ResultSet rs = ds.fetchExtern("SELECT rolname, rolsuper, rolinherit, rolcreaterole, "
				+ "rolcreatedb, rolcanlogin FROM pg_roles WHERE rolname='"+sqlTextLiteral(DBUSERNAME)+"' ;", this); 
		try {			 

			while (rs.next()) {
				 rolsuper = rs.getBoolean("rolsuper");
				 rolinherit = rs.getBoolean("rolinherit");
				 rolcreaterole = rs.getBoolean("rolcreaterole");
				 rolcreatedb = rs.getBoolean("rolcreatedb");
				 rolcanlogin = rs.getBoolean("rolcanlogin");		      
			}
		} catch (SQLException sqle) {
			System.err.println(sqle.getMessage());
		}
		return rolsuper;
	}
	/**
	 * Reassigns billing codes of a client's held sessions, optionally clearing all of that
	 * client's codes first through a prepared statement whose errors are ignored. With several
	 * approvals the sessions are used in order: each approval takes sessions until its count is
	 * used up, and only sessions whose code matches count, by their multiplier. One approval
	 * applies its type to every session; none falls back to the client's state. Reference-person
	 * approvals then work on the sessions left.
	 */
	public void setAbrechnungsZifferBeiSitzungen(AmbOS_Patient patient, boolean deleteBeforeUpdate){
		 Vector bewilVec = patient.getPatientenBewilligungen();
		 if(deleteBeforeUpdate){
			 try {
				if(getDbConnection() == null)
					 createConnection();
				// Reopens the connection when an earlier logout or close has dropped it.
				PreparedStatement pstmt = getDbConnection().prepareStatement("UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = ? WHERE KLIENT_NR=?");
				pstmt.setString(1, "");
				pstmt.setLong(2, patient.getPatient_nr());
				pstmt.executeUpdate();
				pstmt.close();
			} catch (SQLException e) {
				
			}	
		 }		 
		 Vector mySitzungen = patient.getAlleStattGefSitzungen(this);
		 if(bewilVec.size() > 1){
			 for(int i=0; i<bewilVec.size(); i++){
				 AmbOS_Patient_Bewilligung patBewill = (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
				 String bewiArt = patBewill.getBewillArt();
				 String abrechBewil = patBewill.getBewill_ziffer(this);
				 int bewilStud = patBewill.getBewillSitzungAnzahl();
				 int multi = 0;
				 // Example: count 2 and sessions with codes X, Y, X, multiplier 1: the count goes
				 // 2, 1, 1, 0, so three sessions are used and the next approval starts with the
				 // fourth.
				 while(mySitzungen.size() > 0 && bewilStud > 0){
					 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(0);
					 mySitzungen.removeElementAt(0);
					 s.setAbrecnungsZiffer("");
					 String abrech = s.speicherAbrechnungsZiffer(this, bewiArt);
					 if(abrechBewil.equals(abrech)){
			    		multi = s.getMultiplikator(this);
			    		bewilStud -= multi;
			    	}
				 }				 
			 }	
		 }else if(bewilVec.size() == 1){
			 // In this branch the session list is not consumed, so the reference-person pass below
			 // sees every session again.
			 for(int i=0; i<bewilVec.size(); i++){
				 AmbOS_Patient_Bewilligung patBewill = (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
				 String bewiArt = patBewill.getBewillArt();
				 patBewill.getBewill_ziffer(this);
				 for(int j=0;j<mySitzungen.size();j++){
					 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
					 s.setAbrecnungsZiffer("");
					 s.speicherAbrechnungsZiffer(this, bewiArt);
				 }
			 }
		 }else{
			 for(int j=0;j<mySitzungen.size();j++){
				 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
				 s.setAbrecnungsZiffer("");
				 s.speicherAbrechnungsZiffer(this, patient.getZustand());
			 }
		 }
		 bewilVec = patient.getBezugspersonBewilligungen(this);
		 if(bewilVec.size() > 1){
			 for(int i=0; i<bewilVec.size(); i++){
				 AmbOS_Patient_Bewilligung patBewill = (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
				 String bewiArt = patBewill.getBewillArt();
				 String abrechBewil = patBewill.getBewill_ziffer(this);
				 int multi = 0;
				 int bewilStud = patBewill.getBewillSitzungAnzahl();
				 while(mySitzungen.size() > 0 && bewilStud > 0){
					 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(0);
					 mySitzungen.removeElementAt(0);
					 s.setAbrecnungsZiffer("");
					 String abrech = s.speicherAbrechnungsZiffer(this, bewiArt);
					 if(abrechBewil.equals(abrech)){
			    		multi = s.getMultiplikator(this);
			    		bewilStud -= multi;
			    	}
				 }				 
			 }	
		 }else{
			 for(int i=0; i<bewilVec.size(); i++){
				 AmbOS_Patient_Bewilligung patBewill = (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
				 String bewiArt = patBewill.getBewillArt();
				 patBewill.getBewill_ziffer(this);
				 for(int j=0;j<mySitzungen.size();j++){
					 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
					 s.setAbrecnungsZiffer("");
					 s.speicherAbrechnungsZiffer(this, bewiArt);
				 }
			 }
		 }
	 }
	/**
	 * Variant that computes codes with getAbrecnungsZiffer after setting the client's state to
	 * each approval's type, and writes them as batched UPDATE statements instead of saving each
	 * session on its own. The passed client keeps the last approval type as its state.
	 */
	public void setAbrechnungsZifferBeiSitzungenNew(AmbOS_Patient patient){
		 Vector bewilVec = patient.getPatientenBewilligungen();
		 Vector mySitzungen = patient.getAlleStattGefSitzungen(this);
		 Vector sqlCommads;
		 if(bewilVec.size() > 1){
			 sqlCommads = new Vector();
			 for(int i=0; i<bewilVec.size(); i++){
				 AmbOS_Patient_Bewilligung patBewill = (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
				 String bewiArt = patBewill.getBewillArt();
				 patient.setZustand(bewiArt);
				 String abrechBewil = patBewill.getBewill_ziffer(this);
				 int multi = 0;
				 int bewilStud = patBewill.getBewillSitzungAnzahl();
				 while(mySitzungen.size() > 0 && bewilStud > 0){
					 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(0);
					 mySitzungen.removeElementAt(0);
					 s.setAbrecnungsZiffer("");
					 
					 String abrech = s.getAbrecnungsZiffer(this);
			    	if(abrechBewil.equals(abrech)){
			    		multi = s.getMultiplikator(this);
			    		bewilStud -= multi;
			    	}
			    	String sqlStatement1 = "UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = '"+
	    			abrech +"' WHERE SITZUNGS_NR=" +s.getSitzungs_nr();
			    	sqlCommads.add(sqlStatement1);
				 }
				 if(sqlCommads.size() > 0)
					 ds.executeCommandsBatch(sqlCommads, this);				 
			 }	
		 }else{
			 for(int i=0; i<bewilVec.size(); i++){
				 sqlCommads = new Vector();
				 AmbOS_Patient_Bewilligung patBewill = (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
				 String bewiArt = patBewill.getBewillArt();
				 patient.setZustand(bewiArt);
				 patBewill.getBewill_ziffer(this);
				 for(int j=0;j<mySitzungen.size();j++){
					 
					 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
					 s.setAbrecnungsZiffer("");
					 String abrech = s.getAbrecnungsZiffer(this);
					 String sqlStatement1 = "UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = '"+
					 abrech +"' WHERE SITZUNGS_NR=" +s.getSitzungs_nr(); 
					 sqlCommads.add(sqlStatement1);					
				 }
				 if(sqlCommads.size() > 0)
					 ds.executeCommandsBatch(sqlCommads, this);
			 }
		 }
		 // Reference-person approvals continue with the sessions the client approvals did not use
		 // up.
		 bewilVec = patient.getBezugspersonBewilligungen(this);
		 if(bewilVec.size() > 1){
			 sqlCommads = new Vector();
			 for(int i=0; i<bewilVec.size(); i++){
				 AmbOS_Patient_Bewilligung patBewill = (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
				 String bewiArt = patBewill.getBewillArt();
				 patient.setZustand(bewiArt);
				 String abrechBewil = patBewill.getBewill_ziffer(this);
				 int multi = 0;
				 int bewilStud = patBewill.getBewillSitzungAnzahl();
				 while(mySitzungen.size() > 0 && bewilStud > 0){
					 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(0);
					 mySitzungen.removeElementAt(0);
					 s.setAbrecnungsZiffer("");
					 String abrech = s.getAbrecnungsZiffer(this);
					
			    	if(abrechBewil.equals(abrech)){
			    		multi = s.getMultiplikator(this);
			    		bewilStud -= multi;
			    	}
			    	String sqlStatement1 = "UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = '"+
	    			abrech +"' WHERE SITZUNGS_NR=" +s.getSitzungs_nr();
			    	sqlCommads.add(sqlStatement1);
				 }
				 if(sqlCommads.size() > 0)
					 ds.executeCommandsBatch(sqlCommads, this);				 
			 }	
		 }else{
			 for(int i=0; i<bewilVec.size(); i++){
				 sqlCommads = new Vector();
				 AmbOS_Patient_Bewilligung patBewill = (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
				 String bewiArt = patBewill.getBewillArt();
				 patient.setZustand(bewiArt);
				 patBewill.getBewill_ziffer(this);
				 for(int j=0;j<mySitzungen.size();j++){
					 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
					 s.setAbrecnungsZiffer("");
					 String abrech = s.getAbrecnungsZiffer(this);
					 String sqlStatement1 = "UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = '"+
					 abrech +"' WHERE SITZUNGS_NR=" +s.getSitzungs_nr();
					 sqlCommads.add(sqlStatement1);
				 }
				 if(sqlCommads.size() > 0)
					 ds.executeCommandsBatch(sqlCommads, this);
			 }
		 }
	 }

	public void setSitzungenInnerHalbTagenEintragen(
			int sitzungenInnerHalbTagenEintragen) {
		this.sitzungenInnerHalbTagenEintragen = sitzungenInnerHalbTagenEintragen;
	}
	public int getSitzungenInnerHalbTagenEintragen() {
		return sitzungenInnerHalbTagenEintragen;
	}
	public void setMaximaleTerminBuchungsZeitInMin(
			int maximaleTerminBuchungsZeitInMin) {
		this.maximaleTerminBuchungsZeitInMin = maximaleTerminBuchungsZeitInMin;
	}
	public int getMaximaleTerminBuchungsZeitInMin() {
		return maximaleTerminBuchungsZeitInMin;
	}
	/**
	 * Deletes and rewrites institutName.txt in the user home with the institute's full name;
	 * writeBytes keeps only the low byte of each char, and errors are ignored.
	 */
	void exportInstituteName(){
		File file = new File(userHome+"\\institutName.txt");
		if (file.exists()) {
         	file.delete();
        }
		if (!file.exists()) {
			DataOutputStream dout = null;
			FileOutputStream fout = null;
		 	try {
		 		fout = new FileOutputStream(file);
		 		dout = new DataOutputStream(fout);
		 		dout.writeBytes(getInstitutObjekt().getInstitutVollName());
		 		dout.close();
		 	} catch (Exception fe) {
		 	}
		}
	}
	/**
	 * "0" when the setting is missing or blank.
	 */
	public String getRechnungsNummer() {
		String rechnungsNummerStr = getStringValueFor("N\u00e4chste Rechnungsnummer").trim();
		return rechnungsNummerStr;
	}
	public Vector getSchabloneEbene1(){
		ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_SCHABLONE_EBENE1","*", "", "ORDER BY ID");
		Vector v = ds.getObjectArray();
		return v;
	}
	/**
	 * Excludes ID 1, which getRechnungSchabloneEbene1 treats as the invoice group.
	 */
	public Vector getAlleBriefSchabloneEbene1(){
		ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_SCHABLONE_EBENE1","*", "ID>1", "ORDER BY ID");
		Vector v = ds.getObjectArray();
		return v;
	}
	/**
	 * Throws when no row with ID 1 exists, since element 0 of an empty vector is read.
	 */
	public AmbOS_Brief_Schablone_Ebene1 getRechnungSchabloneEbene1(){
		ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_SCHABLONE_EBENE1","*", "ID=1", "");
		Vector v = ds.getObjectArray();
		return (AmbOS_Brief_Schablone_Ebene1)v.elementAt(0);
	}
	public Vector getRechnungSchablonen(){
		ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_SCHABLONE","*", "DOK_EBENE1_ID=1", "");
		Vector v = ds.getObjectArray();
		return v;
	}
	public Vector getAlleBriefSchablone(String name){
		// % and _ in the name act as LIKE wildcards.
		String sqlCmd = "NAME LIKE '%"+sqlTextLiteral(name)+"%'";
		ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_SCHABLONE","*", sqlCmd, "ORDER BY ID");
		Vector v = ds.getObjectArray();
		return v;
	}
	public Vector getAlleReservierungenFurJahr(int jahr){
		// Year bounds as day.month.year literals; only reservations with VORIGE_TERMIN_ID 0 are
		// returned.
		String sqlCmd = "RESERVIERUNGSDATUM >='01.01."+jahr+"' AND RESERVIERUNGSDATUM <='31.12."+jahr+"' AND VORIGE_TERMIN_ID=0";
		ds = new AmbOS_DataSource(this, "AMBOS_DIENSTL_RAUM_RESERVIERUNG","*", sqlCmd, "ORDER BY RESERVIERUNGSDATUM");
		Vector v = ds.getObjectArray();
		return v;
	}
	public AmbOS_Sitzungstyp getSitzTyp(String sitztypName){
		AmbOS_Sitzungstyp sitzType = null;
		ds = new AmbOS_DataSource(this, "SITZUNGSTYPEN","*", "SITZUNGSTYPEN_NAME='"+sqlTextLiteral(sitztypName)+"'", "");
		Vector v = ds.getObjectArray();
		if(v.size() > 0)
			sitzType = (AmbOS_Sitzungstyp)v.elementAt(0);
		return sitzType;
	}
	public AmbOS_Sitzungstyp getSitzTyp(int sitztypNr){
		AmbOS_Sitzungstyp sitzType = null;
		ds = new AmbOS_DataSource(this, "SITZUNGSTYPEN","*", "SITZUNGSTYPEN_NR="+sitztypNr, "");
		Vector v = ds.getObjectArray();
		if(v.size() > 0)
			sitzType = (AmbOS_Sitzungstyp)v.elementAt(0);
		return sitzType;
	}
	
	/**
	 * Distinct codes appended in the order first seen; the vector is not cleared between calls.
	 */
	private void loadAbrechnungsZiffer() {
		ds = new AmbOS_DataSource(this, "ZPT_SITZTYP_ABRECH","*", "", "");
		Vector v = ds.getObjectArray();
		for(int i=0; i<v.size(); i++){
			AmbOS_Sitztyp_AbrecnungsZiffer abrecZiffer = (AmbOS_Sitztyp_AbrecnungsZiffer)v.elementAt(i);
			if(!abrechnungsZifferVec.contains(abrecZiffer.getAbrechnungsziffer()))
				abrechnungsZifferVec.add(abrecZiffer.getAbrechnungsziffer());
		}
	}
	public Vector<String> getAbrechnungsZifferVec(){
		return abrechnungsZifferVec;
	}
	/**
	 * Duplicate codes collapse to one key.
	 */
	private void loadAbrechnungsZifferAlsDic() {
		ds = new AmbOS_DataSource(this, "ZPT_SITZTYP_ABRECH","*", "", "");
		Vector v = ds.getObjectArray();
		for(int i=0; i<v.size(); i++){
			AmbOS_Sitztyp_AbrecnungsZiffer abrecZiffer = (AmbOS_Sitztyp_AbrecnungsZiffer)v.elementAt(i);			
			abrechZifferDic.put(abrecZiffer.getAbrechnungsziffer(), new Integer(0));
		}
	}
	public Hashtable getAbrechZifferDic() {
		return abrechZifferDic;
	}
	public void addDateiTempDateienVec(String dateiName) {
		tempDateienVec.add(dateiName);
	}
	public Vector<String> getTempDateienVec() {
		return tempDateienVec;
	}
	public boolean isVideoSchnittstelleAktiv() {
		return videoSchnittstelleAktiv;
	}
	public void setVideoDateiPfad(String videoDateiPfad) {
		this.videoDateiPfad = videoDateiPfad;
	}
	public String getVideoDateiPfad() {
		return videoDateiPfad;
	}
	public Vector getArztFunkVector() {
		return arztFunkVector;
	}
	public void setGrafikAusdruckMitKlarTextName(
			boolean grafikAusdruckMitKlarTextName) {
		this.grafikAusdruckMitKlarTextName = grafikAusdruckMitKlarTextName;
	}
	public boolean isGrafikAusdruckMitKlarTextName() {
		return grafikAusdruckMitKlarTextName;
	}
	public void setSelectedExportVariabelVec(
			Vector<String> selectedExportVariabelVec) {
		this.selectedExportVariabelVec = selectedExportVariabelVec;
	}
	public Vector<String> getSelectedExportVariabelVec() {
		return selectedExportVariabelVec;
	}
	/**
	 * For -ALLE- returns every room with id 0 or more except AUSSERHALB, ignoring case; otherwise
	 * also requires site -ALLE- in any case or exactly the given site, with a case-sensitive
	 * AUSSERHALB check. Blocked rooms are included, unlike getTherapieRaemeForDienst.
	 */
	public Vector getTherapieRaemeForVerwaltung(String mandant){
		Vector thRaeumeVerwalt = new Vector();
		if(mandant.toUpperCase().equalsIgnoreCase("-ALLE-")){
			Vector thVec = smallTableDict.getRaumVec();			
			for(int i=0;i< thVec.size(); i++){
				AmbOS_Th_Raum thR = (AmbOS_Th_Raum)thVec.elementAt(i);
				if(thR.getId() > -1 && !thR.getRaumName().equalsIgnoreCase("AUSSERHALB"))
					thRaeumeVerwalt.add(thR);
			}
			return thRaeumeVerwalt;
		}else{
			Vector thVec = smallTableDict.getRaumVec();			
			for(int i=0;i< thVec.size(); i++){
				AmbOS_Th_Raum thR = (AmbOS_Th_Raum)thVec.elementAt(i);
				if(thR.getId() > -1 && !thR.getRaumName().equals("AUSSERHALB") && (thR.getStandort().toUpperCase().equals("-ALLE-") || thR.getStandort().equals(mandant))){
					thRaeumeVerwalt.add(thR);					
				}
			}
			return thRaeumeVerwalt;
		}
		
	}
	/**
	 * Same site rule ignoring case, but blocked rooms are dropped and AUSSERHALB is kept.
	 */
	public Vector getTherapieRaemeForDienst(String mandant){
		Vector thRaeumeVerwalt = new Vector();
		if(mandant.toUpperCase().equalsIgnoreCase("-ALLE-")){
			Vector thVec = smallTableDict.getRaumVec();			
			for(int i=0;i< thVec.size(); i++){
				AmbOS_Th_Raum thR = (AmbOS_Th_Raum)thVec.elementAt(i);
				if(thR.getId() > -1 && thR.getGesperrtBol() == false)
					thRaeumeVerwalt.add(thR);
			}
			return thRaeumeVerwalt;
		}else{
			Vector thVec = smallTableDict.getRaumVec();			
			for(int i=0;i< thVec.size(); i++){
				AmbOS_Th_Raum thR = (AmbOS_Th_Raum)thVec.elementAt(i);
				if(thR.getId() > -1 && thR.getGesperrtBol() == false && (thR.getStandort().toUpperCase().equalsIgnoreCase("-ALLE-") || thR.getStandort().equalsIgnoreCase(mandant))){
					thRaeumeVerwalt.add(thR);					
				}
			}
			return thRaeumeVerwalt;
		}
		
	}
	/**
	 * dummy is assigned nowhere in this class, so this returns null.
	 */
	public AmbOS_Sitzungstyp getDummySitzungsTyp() {
		return dummy;
	}
	public boolean isKlonenAktiv() {
		return klonenAktiv;
	}
	public void setDatenbank_key(String datenbank_key) {
		this.datenbank_key = datenbank_key;
	}
	public String getDatenbank_key() {
		return datenbank_key;
	}
	public boolean isTherapeutDarfSitzungenEinfuegen() {
		return therapeutDarfSitzungenEinfuegen;
	}
	public void setTherapeutDarfSitzungenEinfuegen(
			boolean therapeutDarfSitzungenEinfuegen) {
		this.therapeutDarfSitzungenEinfuegen = therapeutDarfSitzungenEinfuegen;
	}
	/**
	 * Enabled for a fixed set of institute names: two exact matches ignoring case and one
	 * upper-case prefix.
	 */
	public boolean isIvModulAktiv() {
		if(getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum M\u00fcnchen"))
			return true;
		if(getINSTITUT_NAME().equalsIgnoreCase("RHAP"))
			return true;
		if(getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
			return true;
		return false;
	}
	public String getTextFuerSonderTerminPlan() {
		return textFuerSonderTerminPlan;
	}
	public boolean isLogDateienSchreiben() {
		return logDateienSchreiben;
	}
	/**
	 * Tries the short name, then the Grund-Pauschale name; a miss stays null and is retried on the
	 * next call.
	 */
	public AmbOS_Sitzungstyp getAltergroesser60() {
		if(altergroesser60 == null)
			altergroesser60 = smallTableDict.getSitzTypMitName("Alter gr\u00f6\u00dfer 60");
		if(altergroesser60 == null)
			altergroesser60 = smallTableDict.getSitzTypMitName("Grund-Pauschale Alter gr\u00f6\u00dfer 60");
		return altergroesser60;
	}
	public AmbOS_Sitzungstyp getAlterkleiner60() {
		if(alterkleiner60 == null)
			alterkleiner60 = smallTableDict.getSitzTypMitName("Alter kleiner 60");
		if(alterkleiner60 == null)
			alterkleiner60 = smallTableDict.getSitzTypMitName("Grund-Pauschale Alter kleiner 60");
		return alterkleiner60;
	}
	public AmbOS_Sitzungstyp getAlterkBis21() {
		if(alterkBis21 == null)
			alterkBis21 = smallTableDict.getSitzTypMitName("Alter bis 21");
		if(alterkBis21 == null)
			alterkBis21 = smallTableDict.getSitzTypMitName("Grund-Pauschale Alter bis 21");
		return alterkBis21;
	}
	public AmbOS_Sitzungstyp getGrundPauschale() {
		if(grundPauschale == null)
			grundPauschale = smallTableDict.getSitzTypMitName("Grund-Pauschale");
		return grundPauschale;
	}
	
	/**
	 * String.valueOf turns null into the text null; single quotes are doubled, e.g. it's becomes
	 * it''s.
	 */
	private static String sqlTextLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Despite the name, returns the type name of the last column in the SELECT, e.g. "A, B" gives
	 * B's type; "" when the query fails.
	 */
	public String getColValueOfTable(String tableName, String colName) {
		String sqlCommand = "SELECT "+colName+" FROM "+tableName;
		ResultSet resultSet = ds.fetchExtern(sqlCommand, this);
		String columnType = "";
		if(resultSet != null){
			try {
				ResultSetMetaData metadata = resultSet.getMetaData();
				int columnCount = metadata.getColumnCount();
				ArrayList columnNames = new ArrayList();
				for (int i=0; i<columnCount; i++) {    
					columnType = metadata.getColumnTypeName(i+1);
				}
				return columnType;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return columnType;
	}	
}
