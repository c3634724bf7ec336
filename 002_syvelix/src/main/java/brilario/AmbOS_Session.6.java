package brilario;

import GaltaLio.TherOS_Format;

import encryption.HexArmor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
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

public class AmbOS_Session implements GranteeIdentifier, ProductIdentifier
{
	public static String programm_home_dir;
	public static String helpFiles;
	public static String tmpDir;
	public  static String FORMS_DIR = "";
	public  static String EXTERNE_PROGRAMME_PATH = "";
	public  static String USB_STICK_PATH = "";
	public  static String LIZENZ_DIR = "";
	public  static String BILDER_PATH = "";
	private String exportImport_dir = "";
	public String FORSCHUNG_MODUL_AKTIV = "Nein";
	public String HOST_NAME = "";
	public String HOST_IP_ADRESSE = "";
	private Vector<AmbOS_Session> ivSessionVec = new Vector(); //für IV-Fälle
	private AmbOS_Casemanager login_CaseManager = null;
	private Vector bearbBezugsPersonen = new Vector();
	private Connection dbConnection = null;
	private String userHome = "";
	private int therapieFrist = 10;
	private int diagnostikFrist = 14;
	private int leerLaufZeit = 15;
	private int termineFreiGeschaltetFuer = 3;
	public  AmbOS_DataSource ds = null;
	private int dienstleisterRolleNr = 2;
	// one element per running thread
	public Vector openThreadsVec = new Vector();
	
	// Lizenz-Daten
	private long remDays = 0;
	private long remSessions = 0; 
    // was ist die aktuelle Verison von Java auf dem Rechner?
	private String aktuelleJavaVersion = "";

	private String producktName = "Ambos";

	public static AmbOS_SmallTableDict smallTableDict = null;
	
	private LeaseLicenceAggregator leaseLicences = null;
	private SessionLicenceAggregator sessionLicences = null;

	public AmbOS_Dienstleister getDienstleisterUeberExtNr(int dienstlExtNr, String mandant) {
		String sqlWhere = "EXTERN_BEHANDLER_ID="+dienstlExtNr+" AND MANDANT='"+quoteSqlLiteral(mandant)+"'";
		AmbOS_DataSource ds1 = new AmbOS_DataSource(this, "AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG", "*", sqlWhere, "");
		Vector behandlerVector = ds1.getObjectArray();
		// When several mappings match, only the first row is used.
		if (behandlerVector.size() > 0) {
			AmbOS_Behandler_Mandant_ExternID_Zuordnung diZuOrd = (AmbOS_Behandler_Mandant_ExternID_Zuordnung)behandlerVector.elementAt(0);
			return diZuOrd.getAmbOS_Dienstleister(this);
		}
		return null;
	}
	
	private Vector dienstleisterVector = new Vector();
	public Vector getAlleDienstleister() {
		// The list is cached once it is non-empty. An empty result is queried again on every call.
		if (dienstleisterVector.size() == 0) {
				AmbOS_Dienstleister dienst = null;
				ds = new AmbOS_DataSource(this, "THERAPEUT", "*", "", "ORDER BY NAME, VORNAME");
				ds.setFetchSize(100000);
				dienstleisterVector = ds.getObjectArray();
		}
		return dienstleisterVector;
	}
	
	public AmbOS_Th_Raum getRaumUeberName(String thRaum) {
		Vector thVec = smallTableDict.getRaumVec();
		for (int i=0; i < thVec.size(); i++) {
			AmbOS_Th_Raum thR = (AmbOS_Th_Raum)thVec.elementAt(i);
			// The match ignores case and the first hit wins. smallTableDict must be set before
			// this is called.
			if (thR.getRaumName().equalsIgnoreCase(thRaum)) {
				return thR;
			}
		}
		return null;
	}
	
	public AmbOS_Th_Raum getRaumUeberNr(int thRaumId) {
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
		String sqlCmd = "TESTID="+testID+" AND TESTCOMPLETED='Y'";
		ds = new AmbOS_DataSource(this, "TESTSESSION", "*", sqlCmd, "ORDER BY DATUM, ID");
		Vector testSessionVec = ds.getObjectArray();
		if (testSessionVec.size() > 0) {
			// Rows are sorted by DATUM, then ID, so the last element is the most recent completed
			// session.
			AmbOS_Testsession ts = (AmbOS_Testsession)testSessionVec.lastElement();
			return ts;
		}
		return null;
	}
	
	public AmbOS_Testsession getFirstExecutedTestSession(int testID) {
		String sqlCmd = "TESTID="+testID+" AND TESTCOMPLETED='Y'";
		AmbOS_Testsession lastTs = null;
		ds = new AmbOS_DataSource(this, "TESTSESSION", "*", sqlCmd, "ORDER BY DATUM, ID");
		Vector testSessionVec = ds.getObjectArray();
		if (testSessionVec.size() > 0) {
			// With the same ordering, the first element is the earliest completed session.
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
			ivSessionVec.add(s);
	}
	
	public AmbOS_Session getIvInstutSession(String dbName) {
		for (int i = 0; i < ivSessionVec.size(); i++) {
			AmbOS_Session s = ivSessionVec.elementAt(i);
			// dbName must not be null. The first session with an equal database name is returned.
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
		openThreadsVec.add(new Integer(0));
	}
	
	public void removeThreadToList() {
		// Each entry stands for one open thread. Removing from an empty list is ignored, so the
		// count never goes below zero.
		if (openThreadsVec.size() > 0) {
			openThreadsVec.removeElementAt(0);
		}
	}

	@Override
	public String getGranteeName() {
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
	      KeyFactory kf = KeyFactory.getInstance("DSA");

	      // This is a hex-encoded X.509 DSA public key, used only to verify the signatures of
	      // licence strings read from the database.
	      String pubKeyData = "308201b73082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a038184000281803cb9e60042cbf026fa44bc2ed1bb42279c78dbc23ddbca21499f4c52c78b04339b97c7d081c933bdcb361759e9f99495307f3953c87b988cb879757c5d897748c75753e1d94310aea083470112f6c38b2b90018f3b6a296502e0eb504bdf67657ac2554d6312ef178492cbee2afde686563a30a69a575e78ca34e7f8d372fc4e";
	      
	      X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(HexArmor.hexToByteArray(pubKeyData));
	      PublicKey pub = kf.generatePublic(pubKeySpec);
	      
	      LicenceSolicitor sol = new LicenceSolicitor(pub);
	      // create store for LeaseLicence
	      SQLLicenceStore<LeaseLicence> leaseLicencestore = new SQLLicenceStore<LeaseLicence>(sol, dbConnection, "AMBOS_LIZENZEN", "LIZENZ_STRING");
	      
	      // create store for SessionLicence
	      SQLLicenceStore<SessionLicence> sessionLicencestore = new SQLLicenceStore<SessionLicence>(sol, dbConnection, "AMBOS_LIZENZEN_SITZUNGEN", "LIZENZ_STRING");
	      
	      // The session counter is handed to the session licence aggregator so it can count
	      // against this session's data.
	      AmbOS_SessionCounter sc = new AmbOS_SessionCounter(this);
	      
	      // The session passes itself as both grantee and product identifier, so the product name
	      // set in updateLizenzDaten is what the aggregator later sees.
	      leaseLicences = new LeaseLicenceAggregator(this, this, leaseLicencestore);
	      sessionLicences = new SessionLicenceAggregator(this, sessionLicencestore, sc);
	    }
	    catch(Exception e)
	    {
	    }
	   }
	   
	public void saveLoginTime() {
		AmbOS_Dienstleister_LoginInfo diLoginObjekt = new AmbOS_Dienstleister_LoginInfo();
		
		// The id is drawn from the sequence before the insert. The login object is kept only if
		// the insert succeeds.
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
		if (ds.executeCommand(diLoginObjekt.getInsertCmd(this), this)) {
			setDiLoginObject(diLoginObjekt);
		}
	}

	public long getAnzahlAllerStattGefSitzungen() {
		// Counts only sessions dated before the date string from TherOS_Format. Every failure path
		// yields 0.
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
	/**
	 * Doubles single quotes so the value stays inside a SQL string literal. A null value becomes
	 * the text "null".
	 */
	private static String quoteSqlLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	public Vector getAlleSitzTypenBezuegAbrechZiffer(String abrechZiffer) {
		String sqlWhere = "ABRECHNUGSZIFFER='"+quoteSqlLiteral(abrechZiffer)+"'";
		AmbOS_DataSource ds = new AmbOS_DataSource(this, "ZPT_SITZTYP_ABRECH", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();
		return v;
	}
	public String getAlleSitzTypenBezuegAbrechZifAlsString(String abrechZiffer) {
		String s = "(";
		String sqlWhere = "ABRECHNUGSZIFFER='"+quoteSqlLiteral(abrechZiffer)+"'";
		AmbOS_DataSource ds = new AmbOS_DataSource(this, "ZPT_SITZTYP_ABRECH", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();
		for (int i = 0; i < v.size(); i++) {
			AmbOS_Sitztyp_AbrecnungsZiffer abRechZif = (AmbOS_Sitztyp_AbrecnungsZiffer)v.elementAt(i);
			// Builds a SQL IN list, for example "(3,7,12)". With no matches the result is "()".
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

	/**
	 * The licence stores are rebuilt on every call, so new licence rows in the database are picked
	 * up each time.
	 */
	public void updateLizenzDaten() {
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
		// Ties go to the research licence. When both lookups report the same number of days, the
		// product switches to "Ambos+Forschung" and the research module is enabled.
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
		
		long totalSession = getSessionLicences().getTotalSessions();
		// The remaining sessions are the granted total minus the sessions dated before the
		// cut-off. For example, 10000 granted and 9600 held leaves 400, which triggers the warning
		// below 500.
		remSessions = totalSession - stattGefSitzungen;
	}
	
	public long checkLicences() {
		updateLizenzDaten();
		// Less than one remaining day ends the whole JVM once the dialog is closed, so any caller
		// of checkLicences may never get control back.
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
		// Session warnings also go only to the administration. Zero or a negative count shows the
		// "all sessions used" message.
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
	
	private Date lizenzGueligBis = null;
	public Date lizenzGueltigBis() {
		return lizenzGueligBis;
	}
	
	public long getRemDays() {
		return remDays;
	}
	
	public long getRemSessions() {
		// This is not a plain getter. It re-runs the full licence check, including its dialogs and
		// the possible System.exit.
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
			// The first line has a form like: java version "X". Token 2 is "X" with quotes, which
			// the next line strips. The result is cached in aktuelleJavaVersion.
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
		
		// Paths are built with Windows backslashes by plain concatenation, so programm_home_dir
		// must already end with a separator.
		AmbOS_Session.LIZENZ_DIR  = AmbOS_Session.programm_home_dir +"Lizenzen\\";
		exportImport_dir = programm_home_dir + "ExportImport\\";
		Date date = new Date();
		// The millisecond timestamp gives each call its own temp directory under userHome.
		tmpDir = userHome + "\\tmp_"+date.getTime()+ "\\";
		BILDER_PATH = AmbOS_Session.programm_home_dir + "Ambos_Bilder\\";
		FORMS_DIR = programm_home_dir+"AmbOS_Formulare\\";
		EXTERNE_PROGRAMME_PATH = AmbOS_Session.programm_home_dir +"AmbOS_Externe-Programme\\";
		USB_STICK_PATH = AmbOS_Session.programm_home_dir +"AmbOS_USB_Stick\\";
		helpFiles = AmbOS_Session.programm_home_dir +"HelpFiles\\";
		boolean exists = (new File(tmpDir)).exists();

		if (!exists) {
			new File(tmpDir).mkdir();
		}
		// Only the temp directory is always created. mkdir creates a single level, so the parent
		// directories must already exist.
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
	private String programmLizenz  = "";
	
	private Vector patientenVector = new Vector();
	/**
	 * Despite the name, this only resets the list to empty.
	 */
	public void setPatientenVector() {
		patientenVector = new Vector();
	}
	
	public Vector getPatientenVector() {
		// The patient list is reloaded on every call before it is returned.
		loadPatientenVec(false);
		return patientenVector;
	}
	public Vector getAlleNutzungsLizenzen() {
		AmbOS_DataSource ds = new AmbOS_DataSource(this, "AMBOS_LIZENZEN", "*", "", "");
		Vector vec = ds.getObjectArray();
		return vec;
	}
}
