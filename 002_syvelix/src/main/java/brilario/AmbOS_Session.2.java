package brilario;

import GaltaLio.TherOS_Format;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;

import store.GranteeIdentifier;
import store.ProductIdentifier;

/**
 * Holds everything one login needs: the connection, the data source, role lists, settings, cached
 * patients and the feature lists. loadData fills most of it after the connection is set.
 */
public class AmbOS_Session implements GranteeIdentifier, ProductIdentifier {

	// Systembenutzer (Therapeut mit Namen AMBOS)
	private AmbOS_Dienstleister SYSTEN_BENUTZER = null;

	// Institutmanager
	private AmbOS_Dienstleister HAUPTVERWALTER = null;
	
	// Vektor mit Verwalter
	private Vector verwaltungsDienstleister = new Vector();

	// Vektor mit Leitungen
	private Vector leitungsDienstleister = new Vector();	
	
	// Vektor mit Videoverwalter
	private Vector videoVerwalterDienstleister = new Vector();

	// Datenbankname
	public String DBNAME = "";

	// Benutzername fuer Suchpfad
	public String DBUSERNAME = "";

	// Programm Name 
	private String PROGRAMM_NAME = "";

	// Sitzungstypen des Probatoriums
	public static Vector probaTypen = new Vector();

	// Therapeut, der andere Daten bearbeitet
	private AmbOS_Dienstleister login_therapeut;

	// vom Benutzer ausgewhltes Patientendaten
	private AmbOS_Patient patient;

	// Therapeut, der andere Daten bearbeitet
	private int bearbeiter;

	// Session Date
	private Date sessionectionDate;

	// Datenbanksession
	private Connection dbConnection;

	// Bearbeiterrolle (Therapeut ueber Verwalter ...)
	private String bearbeiterRolle = "";

	// Dienstleisterrolle (AmbulantePsyhoth, Undefiniert ...)
	private String dienstleisterRolle = "";

	// Liste alle fr dieses Schema offenen Dialoge
	private Vector dialogsVec;

	// anderer Login Name
	private String loginName = "";

	// Wird im Nutzungsmanager das gewhlte Modul gespeichert
	private String verwendungsZweck;

	// isTestbaumOpen
	private boolean isTestbaumOpen = false;

	// Name des Betriebssystems
	public static String osName;

	// Zeiteinschraenkungen fuer eTherapiebuetns fuer Diagnostik
	public Vector stundenVecDiagnostik = new Vector();

	// Name der Institut
	private String INSTITUT_NAME = "";
	
	// Searchpath (nur bei PostGres)
	private String searchPath = "";
	
    // DataSource Objekt
	public AmbOS_DataSource ds = null;        

	// Vektor mit allen Patienten
	private Vector patientenVector = new Vector();

	// JavaDB (Derby)
	private boolean javaDB = false;
	
	// Kleine Tabellen werden im Dictionary gehalten
	public static AmbOS_SmallTableDict smallTableDict = null; 
	
	// ArztFunktionen für ArztFunk Combo-Box auf Patienten Screen
	private Vector<String> arztFunkVector = new Vector<String>();
	
	// Variable Merkmalen fuer Patienten
	private Vector variableMermalenPat = new Vector();
	
	// Variable Merkmalen fuer Dienstleiter
	private Vector variableMermalenDinst = new Vector();
	
	// Variable Merkmalen fuer Sitzungen
	private Vector variableMermalenSitzungen = new Vector();

	public void closeConn(String fromWhere) {

		// If no connection is open, or closing fails, the exception only produces a console
		// message. The field is cleared only after a successful close.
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
		
		AmbOS_Patient_Rechnung_Mahnung mahnung = new AmbOS_Patient_Rechnung_Mahnung(); 
		// The sequence is rebuilt only when creating the reminder table succeeded. It is dropped
		// and created again starting from the current maximum ID, so new IDs follow the rows
		// already in the table.
		if (ds.executeCommand(mahnung.getCreateCmd(), this )) {
			ds.dropSequence( "AMBOS_RECHNUNG_MAHNUNG_SEQ", this);
			Long maxValue = ds.getMaxValue("AMBOS_RECHNUNG_MAHNUNG", "ID", this);
			ds.createSequence("AMBOS_RECHNUNG_MAHNUNG_SEQ", DBNAME, this, maxValue);
		};   	
		
		
		// These column additions run on every call, whatever the table creation above returned.
		ds.executeCommandUpdateDB("ALTER TABLE AMBOS_RECHNUNGSTARIFE ADD FAKTOR NUMERIC(10,2)", this);
		ds.executeCommandUpdateDB("ALTER TABLE AMBOS_SUPERVISIONSLEISTUNGEN ADD MERKMAL_PAT VARCHAR(512)", this);
		ds.executeCommandUpdateDB("ALTER TABLE AMBOS_SUPERVISIONSLEISTUNGEN ADD MERKMAL_SITZUNGEN VARCHAR(4096)", this);
		ds.executeCommandUpdateDB("ALTER TABLE ZPT_RECHNUNG ADD BEZAHLTER_BETRAG numeric(10,2)", this);
		
		if (getINSTITUT_NAME().toUpperCase().startsWith("RHAP")) {
		}		
		
		
	}
	
	/** Methode erzeugt die Funktion sitzungen_zaehlen und fuellt damit die Tabelle sitzungen_zaehler */
	public void updateSitzungen_zaehlen() {		
		// Builds a PL/pgSQL function for the session counter. The body sits inside a single-quoted
		// string, so literals in it are written with doubled quotes (''J''). Numbering restarts
		// whenever client or category changes, because rows arrive ordered by client, category,
		// date and session number. Example: a client with three counted sessions in one category
		// gets 1, 2, 3, and the next category starts again at 1. Rows in the client range are
		// deleted first, so running it again rebuilds the counts instead of duplicating them.
		String functionCmd = "create or replace function sitzungen_zaehlen(nomeric, nomeric) returns void as '\n" + 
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
		// The function has to be created before it is called below. The call uses the range 1 to
		// 99999999, so only clients numbered inside that range are recounted.
		ds.executeCommand(functionCmd, this);
		
		// Function ausführen
		ds.executeCommand("select sitzungen_zaehlen(1,99999999)", this);
	}		
	
	/**	Methode laedt Rollen, Einstellungen und Merkmale der Session */
	public void loadData() {

		// Alle Schemen prüfen und Schema auswählen
		// nur bei PostGres der Fall
		boolean schemaFound = false;      
		// Any error while reading metadata is swallowed and schemaFound stays false. On PostgreSQL
		// this skips loading below, unless the database is Oracle or JavaDB.
		try {		
		  // Ermittel Metadaten
		  ResultSet rs = dbConnection.getMetaData().getSchemas();  		  
		  searchPath = ds.getSearchPath( this );
		  while (rs.next()) {
			  // Name der Schema auswählen
				String schema = rs.getString(1);
				// A schema counts as found if it is one of the two fixed names or matches the
				// login user name.
				if (schema.equals("ambos") || schema.equals("ambosmuster") || schema.equals(DBUSERNAME)) {
					schemaFound = true;
					break;
				}
		  }
		} catch (Exception e) {}
		
		// Gibt es Tabellen in diesem Schema / Datenbank?
		Vector tabellenNamenVec = ds.getAllTableNames(this);
		// Data is loaded only when tables exist. Schema detection is needed only for PostgreSQL.
		if ((tabellenNamenVec.size() > 0)
				&& (schemaFound || DBNAME.equals("ORACLE") || javaDB)) {

			
			// THERAPEUT suchen und auf Systembenutzer setzen
			ds = new AmbOS_DataSource( this, "THERAPEUT", "*", "UPPER(NAME)='AMBOS'", "");			
			// ds is replaced by each new query, so later calls through ds use the last data source
			// assigned here.
			Vector obArray = ds.getObjectArray();
			
			// If several rows match, the first one wins.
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

		String sqlCmd = "UPPER(ATTRIBUTE)='ABRECHNUNGSPROGRAMM'";
		ds = new AmbOS_DataSource( this,"ZPT_GLOBAL_SETTINGS",	"*", sqlCmd, "ORDER BY ID");
		Vector v = ds.getObjectArray();
		// If the setting is missing, the user picks a program. The sequence value is drawn before
		// the choice is checked, so cancelling the dialog uses up an ID without inserting a row.
		if (v.size() == 0) {

			AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
			Object[] possibleValues = TherOS_Format.getAbrechnungsProgNamenVec().toArray();
			String inputValue = (String) JOptionPane.showInputDialog(null, "Auswählen", "Abrechnungsprogramm",
					JOptionPane.INFORMATION_MESSAGE, null, possibleValues,	possibleValues[0]);
			Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
			gs.setId(id.intValue());
			gs.setAttribute("ABRECHNUNGSPROGRAMM");
			gs.setRemarks("Abrechnungsprogramm");
			if (inputValue != null) {
				gs.setValue( inputValue.toUpperCase() );
				ds.executeCommand( gs.getInsertCmd(), this);
			}

		}
		else {
			AmbOS_Global_Setting gs = (AmbOS_Global_Setting) v.elementAt(0);
			// An existing but empty value prompts again. It is written only if the user chooses a
			// value, and the value is stored in upper case.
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


		ds = new AmbOS_DataSource(this, "AMBOS_INSTITUT", "*","","order by ID");
		Vector vec = ds.getObjectArray();
		// With no institute row, only a hint is shown. INSTITUT_NAME, PROGRAMM_NAME and
		// HAUPTVERWALTER keep their previous values.
		if (vec.size() == 0) {
			JOptionPane.showMessageDialog(null, "Bitte vervollständigen Sie die Institutseinstellungen\n"
							+ "bevor Sie mit AmbOS arbeiten!","Institutmanager",JOptionPane.INFORMATION_MESSAGE);
		} else {
			// Only the first institute by ID is used.
			AmbOS_Institut selectedInstitut = (AmbOS_Institut) vec.elementAt(0);
			if (selectedInstitut != null) {
				INSTITUT_NAME = selectedInstitut.getInstitut();
				if (INSTITUT_NAME.equals("")) {
					JOptionPane.showMessageDialog(null, "Bitte tragen Sie in Institut-Einstellungen ein\n"
							+ "bevor Sie mit Ambos arbeiten!","Institut",JOptionPane.INFORMATION_MESSAGE);					
				}
			}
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
		// Calendar tables are filled only while ZPT_MONAT_JAHR is empty. Both sequences start at
		// 1, and days are inserted after months because every day row points to a month ID.
		if (vec.size() == 0) {
			ds.createSequence("ZPT_MONAT_JAHR_SEQ", DBNAME, this, new Long(1));			
			ds.createSequence("ZPT_TAG_MONAT_SEQ", DBNAME, this, new Long(1));			
			insertInMonatJahr();
			insertTage();
		}

	}

	/** Methode liest alle Kleinen Tabellen */
	public void loadSmallTableData(boolean mitPatDaten) {
		
		// Global settings are read again on every call, before the patient list and the billing
		// codes are loaded.
		readGlobalSettings();		
		if (mitPatDaten)
			loadPatientenVec(false);			
		
		boolean reload = false;	
		
		loadAbrechnungsZiffer();
		loadAbrechnungsZifferAlsDic();
		
		// Create smallTableDict Object
		if (reload)
		  smallTableDict = new AmbOS_SmallTableDict(this);						

	}
	
	/** Methode liest alle Patientendaten */
	public void loadPatientenVec( boolean reload) {		
		String sqlCmd = "";
		ds.getMaxValue("KLIENT", "KLIENT_NR", this);
		ds = new AmbOS_DataSource(this, "KLIENT", "*", sqlCmd, "ORDER BY KLIENT_NR DESC");
		// A fetch size of 0 leaves the row batch size to the JDBC driver.
		ds.setFetchSize(0);		
		// Without reload, the cached list is fetched only while it is empty, so later changes must
		// go through addNewPatient or updatePatient.
		if (reload)
			patientenVector = ds.getPatientenSimpleVector();
		else
		  if (patientenVector.size() == 0) 
		  	patientenVector = ds.getPatientenSimpleVector();
	}
	
	/** Methode fuegt einen neuen bzw. modifizierten Patienten in die Vektor rein */
	public void addNewPatient(AmbOS_Patient newPat) {
		patientenVector.add(newPat);
	}
	
	/** Methode update den Patienten Vektor mit den gleichen Patienttn */
	public void updatePatient(AmbOS_Patient newPat) {
		// Patients are matched by patient number. The old entry is removed and the new one is
		// appended at the end, so the list order changes. A patient not yet in the list is just
		// added.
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
		int dateId = AmbOS_Tag_Monat.getTagIdForDate(cal.getTime(),	this);
		ds = new AmbOS_DataSource(this, "ZPT_TAG_MONAT", "*",
				"ID>=" + dateId, "ORDER BY ID");
		Vector vec = ds.getObjectArray();
		for (int i = 0; i < vec.size(); i++) {
			// Weekends are skipped. The loop runs once per stored day row, starting from today's
			// day ID.
			Date date = cal.getTime();
			if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY
					&& cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				// Only the hour slots from index 11 onward in stundenVecDiagnostik get an entry,
				// and each entry takes its own sequence value.
				for (int j = 11; j < stundenVecDiagnostik.size(); j++) {
					dateId = AmbOS_Tag_Monat.getTagIdForDate(date, this);
					// A date with no matching day row (ID 0) gets no entry.
					if (dateId != 0) {
						int id = ((Long) ds.getSequenceNextValue("ZPT_SONDERTERMINPLAN_SEQ", this)).intValue();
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
			// Rolling DAY_OF_YEAR never changes the year. When the date wraps to day 1, the year
			// is advanced by hand. Example: 31 December rolls to 1 January and then the year goes
			// up by one.
			cal.roll(Calendar.DAY_OF_YEAR, true);
			if (cal.get(Calendar.DAY_OF_YEAR) == 1)
				cal.roll(Calendar.YEAR, true);

		}
	}

	/** Methode fuellt Tabele Monat_Jahr */
	private void insertInMonatJahr(){

		Calendar currentDate = Calendar.getInstance();
		int mon  = currentDate.get(Calendar.MONTH);
		int tmpInt = 11 - mon;
		int year  = currentDate.get(Calendar.YEAR);
		int monCounter = mon;

		// 50 Jahre / 600 Monate im Voraus
		for (int i = 0; i < (600 + tmpInt + 1); i++) {
			// Month index is 0-based. After 11 (December) the counter wraps to January of the next
			// year.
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
		int maxNo = ((Long) ds.getSequenceNextValue("ZPT_MONAT_JAHR_SEQ", this)).intValue();
		AmbOS_Monat_Jahr monJahr = new AmbOS_Monat_Jahr();
		monJahr.setId(maxNo);
		monJahr.setMonat(mon);
		monJahr.setJahr(year);
		ds.executeCommand(monJahr.getInsertCmd(), this);
	}

	/** Methode fuellt Tabele Tage der Monate */
	private void insertTage() {

		Calendar currentDate = Calendar.getInstance();
		ds = new AmbOS_DataSource(this, "ZPT_MONAT_JAHR","*", "", "order by JAHR,MONAT");
		Vector jahrMonVec = ds.getObjectArray();
		for (int i = 0; i < jahrMonVec.size(); i++) {
			AmbOS_Monat_Jahr monJahr = (AmbOS_Monat_Jahr) jahrMonVec.elementAt(i);
			// getActualMaximum gives the length of the month just set, for example 29 for February
			// of a leap year. One row is written per day.
			currentDate.set(Calendar.MONTH, monJahr.getMonat());
			currentDate.set(Calendar.YEAR, monJahr.getJahr());
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
			for (int j = 1; j < maxNoOfDay + 1; j++) {
				AmbOS_Tag_Monat tagMonat = new AmbOS_Tag_Monat();
				tagMonat.setTag(j);
				tagMonat.setMonatId(monJahr.getId());
				int maxNo = ((Long) ds.getSequenceNextValue("ZPT_TAG_MONAT_SEQ", this)).intValue();
				tagMonat.setId(maxNo);
				ds.executeCommand(tagMonat.getInsertCmd(), this);
			}
		}
	}

	/** Methode prueft ob die Anwendung eine Verwaltung ist */
	public boolean istVerwaltung() {
		// True only when the application name starts with one of the two management prefixes.
		if (!getAppName().startsWith("VERWALTUNG") && !getAppName().startsWith("IVOS-VERWALTUNG"))
			return false;
		else
			return true;
	}


	/** Methode Setzt OS */
	public void setOsName(String osName) {
		AmbOS_Session.osName = osName;
	}

	/** Methode liefert Name der Betriebssystems zurueck */
	public String getOsName() {
		return osName;
	}
	
	/** Methode prueft ob die Sitzung im Probatorium laeuft */
   public static boolean istProbaType(int sitzTypNr) {
     // The number is boxed because probaTypen holds Integer objects and contains compares with
     // equals.
     Integer sitzTypInt = new Integer(sitzTypNr);
     if (probaTypen.contains(sitzTypInt))
     	return true;
     return false;
  }	

}
