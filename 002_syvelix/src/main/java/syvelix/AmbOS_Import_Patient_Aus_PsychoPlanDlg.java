/*
 * Reads a line-based patient export file from the external billing program, lists the patients in
 * a table, and links them to AmbOS patients or creates new AmbOS patients from them. init has the
 * user pick the file and a location, and saves the file's directory as the export path. A
 * background thread then parses the file into one Hashtable per patient in patientVec, tries to
 * match each one, and builds globalTable with a checkbox column, the external number and the AmbOS
 * ID. The popup's search (patSuchen) links a selected row by hand, and "Pnt. importieren" creates
 * AmbOS patients for checked rows still showing AmbOS ID 0. Every handler that reads patientVec,
 * standort or therOS_Crypt depends on init having run first.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JMenuItem;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Global_Setting;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Krankenkasse;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_TherapieZustand;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Modal dialog whose table rows stay tied to patientVec through the external number in table
 * column 1, which matches the "NO" key of a parsed patient Hashtable.
 */
public class AmbOS_Import_Patient_Aus_PsychoPlanDlg extends AmbOS_Dialog {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JLabel jLabel1 = new JLabel();
	private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
	/**
	 * One Hashtable per parsed patient, keyed by German field names such as "NO", "Name" and
	 * "Geb.Datum". Rebuilt by the parsing thread in init, then read by the click, search and
	 * import handlers to find the full record behind a table row.
	 */
	private Vector patientVec;
	private JButton jButtonPatImport = new JButton();
	private JPopupMenu popUp = new JPopupMenu();
	private TherOS_JMenuItem jMenuItemSuchen = new TherOS_JMenuItem();
	private TherOS_JButtonPDF jButtonAusgabe = new TherOS_JButtonPDF();
	/**
	 * Created in init and used to encrypt names, city and street with the session's database key
	 * before they are stored on a patient.
	 */
	private TherOS_Crypt therOS_Crypt = null; 
	private JLabel jLabelImportSchritt2 = new JLabel();
	private JLabel jLabelImportSchritt2a = new JLabel();
	private JLabel jLabelImportSchritt2b = new JLabel();
	private String  quartalInput = "";
	/**
	 * Opened on the chosen file in init, then read to the end and closed by the parsing thread.
	 */
	private BufferedReader dis = null;
	private JButton jButtonNeuePatAnlegen = new JButton();
	private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();
	/**
	 * Location chosen in init, either "-Alle-" or one location name. It controls how rows are
	 * matched, which location new patients get, and where an old external-number mapping is
	 * cleared.
	 */
	private String standort = null;
	private JLabel jLabel2 = new JLabel();
	private TherOS_JPanel cp = new TherOS_JPanel();

	/**
	 * Builds the layout only. No file is read until init is called.
	 */
	public AmbOS_Import_Patient_Aus_PsychoPlanDlg(AmbOS_MainFrame parent) {
		super(parent, "", true);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Places every component by absolute bounds and wires buttons, popup item and checkbox to
	 * their handlers.
	 */
	private void jbInit() throws Exception {
	    this.setSize(new Dimension(1179, 700));
	    // With no layout manager, each component below shows only because setBounds gives it an
	    // explicit size and position.
	    cp.setLayout( null );
	    this.setContentPane(cp);
		this.setTitle("Import Patienten aus "+session.getABRECHNUNGSPROGRAMM());
		jScrollPane1.setBounds(new Rectangle(30, 180, 1126, 370));
		jLabel1.setText(
				"<html> Es sind folgende Patienten in der Datei gefunden.</html>");
		jLabel1.setBounds(new Rectangle(30, 0, 527, 35));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSchliessen.setText("Zurück");
		jButtonSchliessen.setBounds(new Rectangle(976, 620, 180, 30));
		jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 12));
		jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonSchliessen_actionPerformed(e);
			}
		});
		jButtonPatImport.setText("Neue Datei importieren");
		jButtonPatImport.setBounds(new Rectangle(215, 620, 175, 30));
		jButtonPatImport.setFont(new Font("Dialog", Font.BOLD, 12));
		jButtonPatImport.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonDateiImport_actionPerformed(e);
			}
		});
		cp.add(jLabel2, null);
		cp.add(jCheckBoxCheckAll, null);
		cp.add(jButtonNeuePatAnlegen, null);
		cp.add(jLabelImportSchritt2b, null);
		cp.add(jLabelImportSchritt2a, null);
		cp.add(jLabelImportSchritt2, null);
		cp.add(jButtonAusgabe, null);
		cp.add(jButtonPatImport, null);
		cp.add(jButtonSchliessen, null);
		cp.add(jLabel1, null);
		cp.add(jScrollPane1, null);
		jMenuItemSuchen.setText("Patient suchen");
		// The popup holds only the search item. table_mouseClicked shows it on a right click over
		// the table.
		popUp.add(jMenuItemSuchen);
		jMenuItemSuchen.addActionListener(
				new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						jButtonSuchen_actionPerformed(e);
					}
				});

		jButtonAusgabe.setText("PDF-Ausgabe");
		jButtonAusgabe.setBounds(new Rectangle(30, 620, 175, 30));
		jButtonAusgabe.setFont(new Font("Dialog", Font.BOLD, 12));
		jButtonAusgabe.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						jButtonAusgabe_actionPerformed(e);
					}
				});

		jLabelImportSchritt2.setText(
				"<html>"  +
			    "Es wurde automatisch Patientzuordnung("+session.getABRECHNUNGSPROGRAMM() +
				"-Pat-Nr. zu Ambos-Pat-Nr.)<br>" +
				"So weit der Name vom Patienten überein stimmt.</html>");
		jLabelImportSchritt2.setBounds(new Rectangle(30, 35, 760, 35));
		jLabelImportSchritt2.setFont(new Font("Dialog", Font.PLAIN, 12));
		jLabelImportSchritt2a.setText("<html>"  +
			    "Wenn in der Spalte Ambos-Nr. eine 0 steht, müssen Sie manuell zuordnen.<br>"+
			    	"Dafür wählen Sie bitte die Zeile und mit Rechtemaustaste Patient-Suchen.(Häkchen bedeutet, Pat. schon zugeordnet)</html>");
		jLabelImportSchritt2a.setBounds(new Rectangle(30, 70, 760, 35));
		jLabelImportSchritt2a.setFont(new Font("Dialog", Font.PLAIN, 12));
		jLabelImportSchritt2b.setText("<html>"  +
			    "Diese Zuordnung wird beim Export von Leistungen benutzt.<br>"+
			    	"Ohne diese Zuordnung können keine Leistungen aus Ambos exportiert werden.</html>");
		jLabelImportSchritt2b.setBounds(new Rectangle(30, 105, 760, 45));
		jLabelImportSchritt2b.setFont(new Font("Dialog", Font.PLAIN, 12));
		jButtonNeuePatAnlegen.setText("Pnt. importieren");
		jButtonNeuePatAnlegen.setToolTipText("Hier können Sie die ausgewälte Ptn. (die noch nicht in AmbOS sind) importieren");
		jButtonNeuePatAnlegen.setBounds(new Rectangle(407, 620, 205, 30));
		jButtonNeuePatAnlegen.setFont(new Font("Dialog", Font.BOLD, 12));
		jButtonNeuePatAnlegen.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						jButtonNeuePatAnlegen_actionPerformed(e);
					}
				});

		// Toggles column 0 for every row, which decides the rows that "Pnt. importieren"
		// considers.
		jCheckBoxCheckAll.setText("Alle auswählen");
		jCheckBoxCheckAll.setBounds(new Rectangle(30, 550, 125, 25));
		jCheckBoxCheckAll.setFont(new Font("Dialog", Font.BOLD, 12));
		jCheckBoxCheckAll.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						jCheckBoxCheckAll_actionPerformed(e);
					}
				});
		
		jLabel2.setText("Ambulanz");
		jLabel2.setBounds(new Rectangle(558, 0, 487, 35));
		jLabel2.setFont(new Font("Dialog", Font.BOLD, 30));
		jLabel2.setHorizontalAlignment(SwingConstants.LEADING);
		popUp.setBackground(Color.GRAY);
	}
	/**
	 *  Initialisation
	 */
	public boolean init() {
		// Runs one import pass: pick the file, save its directory, open it, ask for the location,
		// then parse and match on a worker thread. It returns false if the location dialog is
		// cancelled or the file cannot be opened. It returns true as soon as the thread starts,
		// before the table exists.
		AmbOS_Dialog thisDialog = this; 
		// A fresh instance is created on every import pass, so the search and import handlers
		// always use the one from the latest init.
		therOS_Crypt = new TherOS_Crypt(); 
		JOptionPane.showMessageDialog(
				thisDialog,
				"Bitte geben Sie jetzt an, wo die Export-Datei aus "+
						session.getABRECHNUNGSPROGRAMM() + " liegt\n" +
						"Genaue Infos sind auf dem Ausdruck vom Schein-Export\n"+
						"Sie müssem genau an der Stelle die Leistungs-Export-Datei anlegen,\n"+
						"um die Leistungen in "+session.getABRECHNUNGSPROGRAMM()+" zu importieren!");
		// The dialog starts in the previously saved export directory.
		String patientDatei = getFileOpenDialog(session.EXPORT_IMPORT_DIR);
		File f = new File(patientDatei);
		String path = f.getPath();
		if (path == null) {
			return false;
		}
		String t;
		String parentPath = "";
		// Rebuilds the parent directory with every backslash-separated part followed by a doubled
		// backslash. For example, "C:\exp\pat.txt" becomes "C:\\exp\\". The file name itself is
		// not included, and the result is used as a directory prefix for the protocol files.
		StringTokenizer st =  new StringTokenizer(f.getParent() == null ? "" : f.getParent(), "\\");
		while (st.hasMoreTokens()) {    
			t = st.nextToken();
			parentPath = parentPath +t;
			parentPath = parentPath +"\\\\";
		}
		System.out.println(parentPath);
		// Updates the first EXPORT-PATH setting by ID if one exists, otherwise inserts one under
		// the next sequence ID. Either way the directory is saved before the file is known to be
		// readable.
		String sqlCmd = "UPPER(ATTRIBUTE)='EXPORT-PATH'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS", "*",sqlCmd, "ORDER BY ID");
		Vector v  = ds.getObjectArray();
		if (v.size() > 0) {
			AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(0);
			glbObjekt.setValue(parentPath);
			glbObjekt.setRemarks("Pfad für Abrechnungs-Export-Import");
			session.ds.executeCommand(glbObjekt.getUpdateCmd(),session);
		} else {
			AmbOS_Global_Setting glbObjekt = new AmbOS_Global_Setting();
			int id = session.ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session).intValue();
			glbObjekt.setId(id);
			glbObjekt.setAttribute("EXPORT-PATH");
			glbObjekt.setValue(parentPath);
			glbObjekt.setRemarks("Pfad für Abrechnungs-Export-Import");
			session.ds.executeCommand(glbObjekt.getInsertCmd(),session);
		}
		// Protocol file names in the import handler are built on this prefix, so the protocols
		// land next to the export file.
		session.EXPORT_IMPORT_DIR = parentPath;
		try {
			FileInputStream fis = new FileInputStream(f);
			BufferedInputStream bis = new BufferedInputStream(fis);
			// The file is decoded as ISO-8859-1, so each byte maps to exactly one character.
			dis = new BufferedReader(new InputStreamReader(bis, "ISO-8859-1"));
		} catch (Exception fileEx) {
			JOptionPane.showMessageDialog(thisDialog,
					"Input-Datei konnte nicht gelesen werden! \n Bitte überprüfen Sie die Datei.",
					"Import", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		Vector tmpVec = new Vector();
		// Options are "-Alle-" first, then every location whose name is not "-Alle-", so "-Alle-"
		// appears once and is preselected.
		Vector standOrteVec = session.smallTableDict.getStandOrteVec();
		tmpVec.add("-Alle-");
		for (int i = 0; i < standOrteVec.size(); i++) {
			AmbOS_Mandant stOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
			if (!stOrt.getStandort().equals("-Alle-")) {
				tmpVec.add(stOrt.getStandort());
			}
		}
		Object[] possibleValues = tmpVec.toArray();
		standort = (String) JOptionPane.showInputDialog(
				thisDialog,
				"Alle neue angelegte Patienten werden zu diesem Standort zugeordnet",
				"Standort für neue Patienten",JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
		// Cancelling returns false after the file is already open and the export path is already
		// saved.
		if (standort == null) {
			return false;		
		}
		// The location is shown in the large header label.
		jLabel2.setText(standort);
		if (dis != null) {
			AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden gelesen!");
			Thread datenEinlesen = new Thread() {
				@Override
				public void run() {
					String record = null; // Puffer für eine Zeile
					String internLines = null;
					Vector fileLines = new Vector();
					try {
						// Lines of 7 or fewer characters are dropped, because every later step
						// reads the field code at positions 3 to 6. An IOException ends reading
						// with the lines collected so far, and the reader is closed in any case.
						while ((record = dis.readLine()) != null) {
							int recLength = record.length();
							if (recLength > 7) {
								fileLines.add(record);
							}
						}
					} catch (IOException ioEx) {
					} finally {
						try {
							dis.close();
						} catch (IOException closeEx) {
						}
					}
					// A new Vector replaces any earlier result, so a repeated import does not keep
					// patients from the previous file.
					patientVec = new Vector();
					int scheinCount = 1;
					// Holds the raw number text of each 3000 line already seen. A repeated number
					// is skipped, and its following lines are passed over by the outer loop.
					Vector patNrVec = new Vector();
					String kenner;
					for (int i =0 ; i < fileLines.size(); i++) {
						internLines = (String) fileLines.elementAt(i);
						// Each line has a four-character field code at positions 3 to 6 and its
						// value from position 7. For example, "0163101Beispiel" gives code "3101"
						// and value "Beispiel"; the first three characters are not used.
						kenner = internLines.substring(3, 7);
						if (kenner.equals("3000")) {
							Hashtable patient = new Hashtable();
							String tmpStr = internLines.substring(7 , internLines.length());
							if (! patNrVec.contains(tmpStr)) {
								patNrVec.add(tmpStr);
								try	{
									// If the number text does not parse, for example because of
									// spaces, the record is skipped without a message. Its text
									// still stays in patNrVec.
									int patNr = Integer.parseInt(tmpStr);
									patient.put("NO", new Integer(patNr));
									// Every key starts as "unbekannt", or 0 for Behandler-ID, so a
									// field missing from the record still has a value in the table
									// and the import.
									patient.put("Namenzusatz", "unbekannt");
									patient.put("Name", "unbekannt");
									patient.put("Vorname", "unbekannt");
									patient.put("Geb.Datum", "unbekannt");
									patient.put("Titel", "unbekannt");
									patient.put("VersicherungsNr", "unbekannt");
									patient.put("Wohnort", "unbekannt");
									patient.put("Strasse", "unbekannt");
									patient.put("Geschlect", "unbekannt");
									patient.put("Patienttyp", "unbekannt");
									patient.put("Klon-ID", "unbekannt");
									patient.put("Datum", "unbekannt");
									patient.put("Kassenname", "unbekannt");
									patient.put("IK der Kasse", "unbekannt");
									patient.put("Behandler-ID", new Integer(0));
									patient.put("Klon-ID", "unbekannt");
									patient.put("PLZ", "unbekannt");
									scheinCount = 1;
									// Scans the lines after the 3000 line and fills the Hashtable
									// by field code until the next 3000 line or the end of the
									// file. A later line with the same code overwrites an earlier
									// one.
									for (int j = i+1; j < fileLines.size(); j++) {
										internLines = (String) fileLines.elementAt(j);
										kenner = internLines.substring(3, 7);
										if (kenner.equals("3100")) {
											patient.put("Namenzusatz", internLines.substring(7 , internLines.length()));
										}
										if (kenner.equals("3101")) {
											patient.put("Name", internLines.substring(7 , internLines.length()));
										}
										if (kenner.equals("3102")) {
											patient.put("Vorname", internLines.substring(7 , internLines.length()));
										}
										if (kenner.equals("3103")) {
											patient.put("Geb.Datum", internLines.substring(7 , internLines.length()));
										}
										if (kenner.equals("3104")) {
											patient.put("Titel", internLines.substring(7 , internLines.length()));
										}
										if (kenner.equals("3105")) {
											patient.put("VersicherungsNr", internLines.substring(7 , internLines.length()));
										}
										if (kenner.equals("3106")) {
											patient.put("Wohnort", internLines.substring(7 , internLines.length()));
										}
										if (kenner.equals("3107")) {
											patient.put("Strasse", internLines.substring(7 , internLines.length()));
										}
										if (kenner.equals("3108")) {
											patient.put("Versichertenart", internLines.substring(7 , internLines.length()));
										}
										if (kenner.equals("3109")) {
											patient.put("PLZ", internLines.substring(7 , internLines.length()));
										}
										// Value "1" becomes "M" and "2" becomes "W". Any other
										// value is stored as it is.
										if (kenner.equals("3110")) {
											String geschlect = internLines.substring(7 , internLines.length());
											if (geschlect.equals("1")) {
											patient.put("Geschlect", "M");
											} else if (geschlect.equals("2")) {
												patient.put("Geschlect", "W");
											} else {
												patient.put("Geschlect", geschlect);
											}
										}
										if (kenner.equals("3115")) {
											patient.put("Patienttyp", internLines.substring(7 , internLines.length()));
										}
										if (kenner.equals("4102")) {
											patient.put("Datum", internLines.substring(7 , internLines.length()));
										}
										if (kenner.equals("4104")) {
											patient.put("Kassenname", internLines.substring(7 , internLines.length()));
										}
										if (kenner.equals("4111")) {
											patient.put("IK der Kasse", internLines.substring(7 , internLines.length()));
										}
										// A non-numeric therapist ID is stored as 0, so the import
										// falls back to the main administrator.
										if (kenner.equals("4112")) {
											String tmpStr2 = internLines.substring(7 , internLines.length());
											try	{
												int behandlerInt = Integer.parseInt(tmpStr2);
												patient.put("Behandler-ID", new Integer(behandlerInt));
											}catch (NumberFormatException ex) {
													patient.put("Behandler-ID", new Integer(0));
											}
										}
										if (kenner.equals("4113")) {
											String tmpStr2 = internLines.substring(7 , internLines.length());
											patient.put("Klon-ID", tmpStr2);
										}
										// Setting i to j-1 hands the next 3000 line back to the
										// outer loop, whose i++ makes it land exactly on that
										// line.
										if (kenner.equals("3000")) {
											i = j -1;
											break;
										}
									}
									patientVec.add(patient);
								}catch (NumberFormatException nfe) {}		
							}
						}
					}
					Vector rowData = new Vector();
					// Walks patientVec backwards, so table rows appear in reverse file order.
					for (int i = patientVec.size()-1; i > -1 ; i--) {
						Hashtable patient = (Hashtable) patientVec.elementAt(i);
						 Integer currentQ = (Integer) patient.get("Quartal");
					     String name = (String)  patient.get("Name");
					     String vorname = (String) patient.get("Vorname");
					    	if (name != null && vorname != null) {
					    	name = (String)  patient.get("Name");
						    vorname = (String) patient.get("Vorname");
							Vector colData = new Vector();
							patient = (Hashtable) patientVec.elementAt(i);
							String gbDatumStr = (String) patient.get("Geb.Datum");
							Integer elefantNr = (Integer) patient.get("NO");
							AmbOS_Patient klient = null;
							// With "-Alle-" the match uses the external number alone. Otherwise it
							// tries number plus location first, then the number alone.
							if (standort.equalsIgnoreCase("-Alle-")) {
								klient = session.getPatientExternNr(elefantNr);
							} else {
								klient = session.getPatientExternNrUndMandant(elefantNr,standort);
								if (klient == null) {
									klient = session.getPatientExternNr(elefantNr);
								}
							}
							if (klient != null) {
								// A number match counts only if the surname or the first name
								// equals the file's value. Otherwise the row is unchecked with
								// AmbOS ID 0 and must be linked by hand.
								if ( klient.getPatName().equals(name) || klient.getPatVorname().equals(vorname)) {
									colData.add(new Boolean(true));
									colData.add((Integer) patient.get("NO"));
									colData.add(klient.getID_Long());
								} else {
									colData.add(new Boolean(false));
									colData.add((Integer) patient.get("NO"));
									colData.add(new Long(0));
								}
							} else {
								// With no number match, the internal chiffre is tried: first
								// letter of the first name, a dot, up to three surname letters,
								// then the birth date text. For example, "Anna", "Berger",
								// "01011970" gives "A.Ber01011970", and surname "Li" gives
								// "A.Li01011970".
								String chiffre = "";
								if (name.length() > 3) {
									chiffre = vorname.substring(0, 1) + "."+ name.substring(0, 3) + gbDatumStr;
								} else {
									chiffre = vorname.substring(0, 1) + "."+ name + gbDatumStr;
								}
								klient = session.getPatientUeberInterneChiffreId(chiffre,name,vorname);
								if (klient != null) {
									colData.add(new Boolean(true));
									colData.add((Integer) patient.get("NO"));
									colData.add(klient.getID_Long());
								} else {
									colData.add(new Boolean(false));
									colData.add((Integer) patient.get("NO"));
									colData.add(new Long(0));
								}
							}
							// Appends the columns in the same order as the headers below: external
							// name, AmbOS name (empty if unmatched), then the remaining parsed
							// fields.
							colData.add((String) patient.get("Name"));
							if (klient != null) {
								colData.add(klient.getPatName());
							} else {
								colData.add("");
							}
							colData.add((String) patient.get("Vorname"));
							colData.add((String) patient.get("Geschlect"));
							colData.add((String) patient.get("Klon-ID"));
							colData.add((String) patient.get("Geb.Datum"));
							colData.add((String) patient.get("VersicherungsNr"));
							colData.add((String) patient.get("Kassenname"));
							colData.add((Integer) patient.get("Behandler-ID"));
							colData.add((String) patient.get("Patienttyp"));
							rowData.add(colData);
						}
					}
					// There are thirteen headers, one per value in colData. Handlers read columns
					// by these positions: 0 checkbox, 1 external number, 2 AmbOS ID.
					Vector columnNamesV = new Vector();
					columnNamesV.add("");
					columnNamesV.add("Ex-Nr.");
					columnNamesV.add("AmbOS-Nr.");
					columnNamesV.add("Ext-Name");
					columnNamesV.add("AmbOS-Name");
					columnNamesV.add("Vorname");
					columnNamesV.add("Geschlect");
					columnNamesV.add("Klon-ID.");
					columnNamesV.add("Geb. Datum");
					columnNamesV.add("Versich. Nr.");
					columnNamesV.add("KKasse");
					columnNamesV.add("Behandler-ID");
					columnNamesV.add("Patiententyp");
					// The table sits on a sorter over the model, so clicking a header can reorder
					// rows. The sorter is kept to print the table and to set the checkboxes.
					TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
					globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
					globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
					globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
					globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
					globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					// Only the checkbox column is editable. The AmbOS ID and names change only
					// through search or import.
					tableModel.setEditableColumn(0);
					TableColumn col = globalTable.getColumnModel().getColumn(0);
					col.setPreferredWidth(20);
					col = globalTable.getColumnModel().getColumn(1);
					col.setPreferredWidth(50);
					col = globalTable.getColumnModel().getColumn(2);
					col.setPreferredWidth(80);
					col = globalTable.getColumnModel().getColumn(3);
					col.setPreferredWidth(150);
					col = globalTable.getColumnModel().getColumn(4);
					col.setPreferredWidth(150);
					col = globalTable.getColumnModel().getColumn(5);
					col.setPreferredWidth(150);
					col = globalTable.getColumnModel().getColumn(6);
					col.setPreferredWidth(70);
					col = globalTable.getColumnModel().getColumn(7);
					col.setPreferredWidth(70);
					col = globalTable.getColumnModel().getColumn(8);
					col.setPreferredWidth(100);
					col = globalTable.getColumnModel().getColumn(9);
					col.setPreferredWidth(130);
					col = globalTable.getColumnModel().getColumn(10);
					col.setPreferredWidth(130);
					col = globalTable.getColumnModel().getColumn(11);
					col.setPreferredWidth(70);
					globalTable.setFont(new Font("Dialog", Font.BOLD, 14));
					// A viewport holds a single view, so after a repeated import the new table
					// replaces the old one.
					jScrollPane1.getViewport().add(globalTable, null);
					globalTable.addMouseListener(
							new MouseAdapter() {
								@Override
								public void mouseClicked(MouseEvent e) {
									table_mouseClicked(e);
								}
							});
					// The count is the number of table rows, which equals the number of parsed
					// patients.
					jLabel1.setText(
							"<html> Es sind folgende Patienten in der Export-Datei gefunden("+
							rowData.size()+")</html>");
					waitMessageBox.stop();
				}
			};
			// init returns without waiting. Handlers check globalTable for null until the thread
			// has set it.
			datenEinlesen.start();
			return true;
		}
		return false;
	}
	
	/**
	 * Finds the parsed record for the selected row by its external number, then shows the popup on
	 * a right click or the full record on a double click. If no number matches, patient ends as
	 * the last element of patientVec.
	 */
	private void table_mouseClicked(MouseEvent e) {
		int i = 0;
		int selectRowNo = -1;
		if (globalTable != null && globalTable.getSelectedRow() != -1) {
			selectRowNo = globalTable.getSelectedRow();
			Integer nrExtern = (Integer) globalTable.getModel().getValueAt(
					selectRowNo, 1);
			Hashtable patient = new Hashtable();
			for (i = 0; i < patientVec.size(); i++) {
				patient = (Hashtable) patientVec.elementAt(i);
				Integer myNrInt = (Integer) patient.get("NO");
				if (myNrInt.intValue() == nrExtern.intValue()) {
					break;
				}
			}
			// Right click opens the search popup at the cursor, acting on the selected row.
			if (e.getButton() == MouseEvent.BUTTON3) {
				int x = e.getX();
				int y = e.getY();
				popUp.show(globalTable, x, y);
			}
			int noOfClick = e.getClickCount();
			// Double click lists the parsed fields, including those without a table column such as
			// address and insurer IK.
			if (noOfClick == 2) {
				String ouput = "Ext. Nr.=" + (Integer) patient.get("NO");
				ouput += "\n";
				ouput += "Name=" + (String) patient.get("Name");
				ouput += "\n";
				ouput += "Vorname=" + (String) patient.get("Vorname");
				ouput += "\n";
				ouput += "Geb.Datum=" + (String) patient.get("Geb.Datum");
				ouput += "\n";
				ouput += "Titel=" + (String) patient.get("Titel");
				ouput += "\n";
				ouput += "VersicherungsNr=" + (String) patient.get("VersicherungsNr");
				ouput += "\n";
				ouput += "Wohnort=" + (String) patient.get("Wohnort");
				ouput += "\n";
				ouput += "Strasse=" + (String) patient.get("Strasse");
				ouput += "\n";
				ouput += "Versichertenart=" + (String) patient.get("Versichertenart");
				ouput += "\n";
				ouput += "Geschlect=" + (String) patient.get("Geschlect");
				ouput += "\n";
				ouput += "Patienttyp=" + (String)patient.get("Patienttyp");
				ouput += "\n";
				ouput += "Datum=" + (String)patient.get("Datum");
				ouput += "\n";
				ouput += "Kassenname=" + (String)patient.get("Kassenname");
				ouput += "\n";
				ouput += "IK der Kasse=" + (String)patient.get("IK der Kasse");
				ouput += "\n";
				AmbOS_Dialog outputDialog = new AmbOS_Output_Dialog(
						this, "", true,
						ouput);
				// Clamps the dialog size to the screen, then centers it. For example, a 600x400
				// dialog on a 1920x1080 screen is placed at (660, 340).
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = outputDialog.getSize();
				if (dialogSize.height > screenSize.height) {
					dialogSize.height = screenSize.height;
				}
				if (dialogSize.width > screenSize.width) {
					dialogSize.width = screenSize.width;
				}
				outputDialog.setLocation(
						(screenSize.width - dialogSize.width) / 2,
						(screenSize.height - dialogSize.height) / 2);
				outputDialog.visible(true);
			}
		}
	}
	/**
	 * Closes the dialog. Links and imports already made are stored when they happen, so nothing is
	 * undone here.
	 */
	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		disposeZpt();
	}
	private void jButtonSuchen_actionPerformed(ActionEvent e) {
		patSuchen();
	}
	/**
	 * Links the selected row to an AmbOS patient found by surname, or creates a new patient from
	 * the parsed record if none is found. The result is written back to the row's AmbOS ID column.
	 */
	void patSuchen() {
		String name = "";
		String vorname = "";
		String cloneID = "";
		int i = 0;
		int selectRowNo = -1;
     	Integer elefantNr = null;
		// The default search text comes from column 3, the external name.
		if (globalTable != null && globalTable.getSelectedRow() != -1) {
			selectRowNo = globalTable.getSelectedRow();
			Integer nr = (Integer) globalTable.getModel().getValueAt(
					selectRowNo, 1);
			name = (String) globalTable.getModel().getValueAt(
					selectRowNo, 3);
			vorname = (String) globalTable.getModel().getValueAt(
					selectRowNo, 4);
			cloneID = (String) globalTable.getModel().getValueAt(
					selectRowNo, 7);
			Hashtable patient = new Hashtable();
			for (i = 0; i < patientVec.size(); i++) {
				patient = (Hashtable) patientVec.elementAt(i);
				elefantNr = (Integer) patient.get("NO");
				if (elefantNr.intValue() == nr.intValue()) {
					break;
				}
			}
		}
		// Cancel or an empty entry ends the search with no change.
		String inputValue = JOptionPane.showInputDialog(this,
		"Patientensuche(über Nachname):", name);
		Vector patientenNamen = new Vector();
		if (inputValue !=null && ! inputValue.equals("")) {
			Vector patientenVec = session.getPatientVecUeberName(inputValue);
			// With no surname match, the user can create a patient. "No" returns without a change.
			if (patientenVec.size() == 0) {
				int retVal = JOptionPane.showConfirmDialog(this,
						"Es wurde kein Patient mit dem eingegebenen Name gefunden."+
						"\nMöchten Sie diesen Patient neue anlegen!\n",
						"Kein Patient gefunden",
						JOptionPane.YES_NO_OPTION);
				if (retVal != JOptionPane.YES_OPTION) {
					return;
				}
			
			// neue Patient hinzufügen
			AmbOS_Patient newPatient = new AmbOS_Patient();
			Integer nr = (Integer) globalTable.getModel().getValueAt(
					selectRowNo, 1);
			// Finds the parsed record for the row, encrypts name, first name, city and street, and
			// opens the edit dialog prefilled with them. Once visible(true) returns, the patient's
			// ID is written into column 2.
			for (i = patientVec.size()-1; i > -1 ; i--) {
				Hashtable patientHT = (Hashtable) patientVec.elementAt(i);
				elefantNr = (Integer) patientHT.get("NO");
				if (elefantNr.equals(nr)) {
					String newName = therOS_Crypt.encryptNew((String)  patientHT.get("Name"), session.getDatenbank_key());
					newPatient.setName(newName);
					String newVorname = therOS_Crypt.encryptNew((String)  patientHT.get("Vorname"), session.getDatenbank_key());
					newPatient.setVorname(newVorname);
					newPatient.setElefant_nr(elefantNr.intValue());
					Date gebDatum = TherOS_Format.stringToDateToDDMMYYYY((String)  patientHT.get("Geb.Datum"));
					newPatient.setGeburts_datum(gebDatum);
					newPatient.setSex((String)  patientHT.get("Geschlect"));
					String newStadt = therOS_Crypt.encryptNew((String)  patientHT.get("Wohnort"), session.getDatenbank_key());
					newPatient.setStadt(newStadt);
					String newStrasse = therOS_Crypt.encryptNew((String)  patientHT.get("Strasse"), session.getDatenbank_key());
					newPatient.setStrasse(newStrasse);
					AmbOS_Dialog patient_Edit = new AmbOS_Patient_Edit_Anzeige(this,
							"",
							true,
							newPatient,
							false,
							true);
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					Dimension dialogSize = patient_Edit.getSize();
					if (dialogSize.height > screenSize.height) {
						dialogSize.height = screenSize.height;
					}
					if (dialogSize.width > screenSize.width) {
						dialogSize.width = screenSize.width;
					}
					patient_Edit.setLocation((screenSize.width - dialogSize.width)/ 2,(screenSize.height - dialogSize.height)/ 2);
					patient_Edit.visible(true);
					globalTable.getModel().setValueAt(newPatient.getID_Long(), selectRowNo,2);
				return;
				}
			}
		}
		// Each choice is built as "number;surname;first name;clone ID" so the chosen text can be
		// split back into its parts.
		for (i = 0; i < patientenVec.size(); i++) {
			AmbOS_Patient patient = (AmbOS_Patient) patientenVec.elementAt(i);
			patientenNamen.add(
					patient.getPatient_nr() + ";"
					+ patient.getPatName() + ";"
					+ patient.getPatVorname() + ";"
					+ patient.getCloneID());
		}
		Object[] possibleValues = patientenNamen.toArray();
		// The first match is preselected. Cancel returns null and leaves the row unchanged.
		String selectedValue = (String) JOptionPane.showInputDialog(
				this,
				"Auswählen                                                ",
				"Ein Patient",
				JOptionPane.INFORMATION_MESSAGE,
				null,
				possibleValues,
				possibleValues[0]);
		if (selectedValue != null) {
			// For example, "42;Berger;Anna;K7" gives patient number "42", surname "Berger" and
			// first name "Anna".
			String[] parts = selectedValue.split(";");
			String patNrStr = parts[0];
			String selName = parts[1];
			String selVorname = parts[2];
			// Reloads the chosen patient from KLIENT by number before storing the link.
			String sqlWhere = "KLIENT_NR=" + patNrStr;
			AmbOS_DataSource ds5 = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere, "ORDER BY NAME");
			Vector patientenNewVec = ds5.getObjectArray();
			if (patientenNewVec.size() > 0) {
				AmbOS_Patient patient = (AmbOS_Patient) patientenNewVec.elementAt(0);
				Integer elfant_nr = (Integer)globalTable.getModel().getValueAt(selectRowNo, 1);
				Long patNrInt = new Long(patNrStr);
				// Stores the row's external number on the chosen patient, then shows surname,
				// first name and ID in columns 4, 5 and 2.
				patient.speicherElefantNr(session, elfant_nr.intValue());
				globalTable.getModel().setValueAt(selName,  selectRowNo,4);
				globalTable.getModel().setValueAt(selVorname,selectRowNo,5);
				globalTable.getModel().setValueAt(patNrInt, selectRowNo,2);
			}
		}
		}
	}
	/**
	 * Exports the table as currently sorted, and only once a file has been parsed.
	 */
	private void jButtonAusgabe_actionPerformed(ActionEvent e) {
		if (globalTherOS_TableSorter != null && globalTable != null) {
			createHtmlDocFromJTable("Patienten-Liste ", globalTherOS_TableSorter, globalTable);
		}
	}
	/**
	 * Looks up KLIENT by the number in column 1 and opens the patient record dialog with that
	 * patient's session plan, centered on the screen.
	 */
	private void jButtonAblaufPlan_actionPerformed(ActionEvent e) {
		if (globalTable != null && globalTable.getSelectedRow() != -1) {
			int selectRowNo = globalTable.getSelectedRow();
			Integer nr = (Integer) globalTable.getModel().getValueAt(
					selectRowNo, 1);
			String sqlWhere = "KLIENT_NR=" + nr;
			AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
					"KLIENT", "*", sqlWhere, "");
			Vector patientenVec = myDataSource.getObjectArray();
			if (patientenVec.size() > 0) {
				AmbOS_Patient patient = (AmbOS_Patient) patientenVec.elementAt(0);
				Vector sitzungenVector = patient.getAblaufplan(session);
				AmbOS_PatientenAkteVerwaltung dlg = new AmbOS_PatientenAkteVerwaltung(this, "", patient,
						null, false,sitzungenVector);
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = dlg.getSize();
				if (dialogSize.height > screenSize.height) {
					dialogSize.height = screenSize.height;
				}
				if (dialogSize.width > screenSize.width) {
					dialogSize.width = screenSize.width;
				}
				dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
				dlg.visible(true);
			}
		}
	}
	/**
	 * Runs a full new import pass, including the file, location and export path dialogs.
	 */
	private void jButtonDateiImport_actionPerformed(ActionEvent e) {
		init();
	}
	/**
	 * Creates an AmbOS patient, on a worker thread, for every checked row whose AmbOS ID is still
	 * 0. Successes go to an import protocol and duplicates to an error protocol, both in the
	 * export directory.
	 */
	private void jButtonNeuePatAnlegen_actionPerformed(ActionEvent e) {
		if (globalTable != null ) {
			 AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
			 AmbOS_Dialog thisDialog = this; 
			Thread datenEinlesen = new Thread() {
				@Override
				public void run() {
					int patientUpdate = 0;
					// Both protocol names share a timestamp from the same moment, so each run
					// writes new files.
					String importProtokoll = session.EXPORT_IMPORT_DIR+"KISPatient_Protokol_"+TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date())+".txt";
					String errorProt = session.EXPORT_IMPORT_DIR+"Error_Protokol_"+TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date())+".txt";
					DataOutputStream dout = null;
					FileOutputStream fout  =null;
					DataOutputStream doutErr = null;
					FileOutputStream foutErr = null;
					boolean importError  = false; 
					try {
						fout = new FileOutputStream(importProtokoll);
						dout = new DataOutputStream(fout);
						foutErr = new FileOutputStream(errorProt);
						doutErr = new DataOutputStream(foutErr);
					} catch( Exception streamEx )	{
						System.err.println("Error-3 "+streamEx.getMessage());
					}
					patientUpdate = 0;
					AmbOS_TherapieZustand thZustand = null;
					/// Therapiezustand holen
					AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_THERAPIEZUSTAND", "*",  "", "");
					Vector vec  = ds.getObjectArray();
					for (int i = 0; i < vec.size(); i++)	{
						AmbOS_TherapieZustand thZ = (AmbOS_TherapieZustand) vec.elementAt(i);
						if (thZ.getTherapieZustand().toUpperCase().startsWith("V"))	{
							thZustand = thZ;
							break;
						}
					}
					// Rows are read by their position in the table. A row already linked (non-zero
					// ID) or unchecked is skipped.
					for (int i = 0; i < globalTable.getRowCount(); i++) {
						Boolean checked = (Boolean) globalTable.getModel().getValueAt(i, 0);
						Integer extPatNrTab = (Integer) globalTable.getModel().getValueAt(i, 1);
						Long patientNr = (Long) globalTable.getModel().getValueAt(i, 2);
						Hashtable patientDic = null;
						if (checked && patientNr.longValue() == 0)	{
							for (int j = 0; j <  patientVec.size(); j++) {
								Hashtable patient = (Hashtable) patientVec.elementAt(j);
								Integer extPatNr = (Integer) patient.get("NO");
								// Finds the parsed record for the row. A row whose number is 0 or
								// has no record is skipped.
								if (extPatNr.intValue() > 0 && extPatNr.intValue() == extPatNrTab.intValue()) {
									patientDic = patient;
									break;
								}
							}
							if (patientDic != null) {
								Integer extPatNr = (Integer) patientDic.get("NO");
								String name = (String) patientDic.get("Name");
								String  vorname = (String) patientDic.get("Vorname");
								String nameCod = therOS_Crypt.encryptNew(name, session.getDatenbank_key());
								String  vornameCod = therOS_Crypt.encryptNew(vorname, session.getDatenbank_key());	
								String Kassenname = (String) patientDic.get("Kassenname");
								String ik_Nr = (String) patientDic.get("IK der Kasse");
								String cloneID = (String) patientDic.get("Klon-ID");
								String patArt = (String) patientDic.get("Patienttyp");
								Date gebDatum = TherOS_Format.stringToDateToDDMMYYYY((String) patientDic.get("Geb.Datum"));
								// Hochkommas aus der Importdatei für SQL maskieren
								String cmd = "UPPER(NAME)='"+Kassenname.toUpperCase().replace("'", "''") + "' AND IK_NR='"+ik_Nr.replace("'", "''")+"'";
								AmbOS_Krankenkasse kk = null;
								// Reuses an insurer matched by upper-cased name and IK number,
								// otherwise inserts one under the next sequence ID. So every new
								// patient is linked to an insurer.
								ds = new AmbOS_DataSource(session,"KRANKENKASSE", "*",  cmd, "");
								vec  = ds.getObjectArray();
								if (vec.size() > 0)	{
									kk =  (AmbOS_Krankenkasse) vec.elementAt(0);	
								} else {
									kk = new AmbOS_Krankenkasse();
									Long kkId = session.ds.getSequenceNextValue("Zpt_Krankenkasse_seq",session);
									kk.setID(kkId.intValue());
									kk.setName(Kassenname);
									kk.setIk_nr(ik_Nr);
									session.ds.executeCommand(kk.getInsertCmd(),session);			
								}
								AmbOS_Patient newPatient = new AmbOS_Patient();
								newPatient.setName(nameCod);
								newPatient.setVorname(vornameCod);
								// The patient number comes from the sequence before the duplicate
								// check, so a duplicate still uses up a number.
								Long seqInt = session.ds.getSequenceNextValue("Zpt_Klient_seq",session);
								newPatient.setPatient_nr(seqInt.intValue());
								newPatient.setElefant_nr(extPatNr.intValue());
								newPatient.setCloneID(cloneID);
								newPatient.setGeburts_datum(gebDatum);
								// Patient type K maps to statutory, P to private and S to
								// self-payer. Any other value leaves the billing type unset.
								if(patArt.equalsIgnoreCase("K")) {
									newPatient.setAbrechungart("G-Gesetzlich");
								}
								if(patArt.equalsIgnoreCase("P")) {
									newPatient.setAbrechungart("P-Privat");
								}
								if(patArt.equalsIgnoreCase("S")) {
									newPatient.setAbrechungart("Selbstzahler");
								}
								newPatient.setSex((String) patientDic.get("Geschlect"));
								String plz = (String) patientDic.get("PLZ");
								// Postcode, city and street are set only when the file supplied
								// them. City and street are stored encrypted.
								if (! plz.equalsIgnoreCase("unbekannt")) {
									newPatient.setPlz(plz);
								}
								String newStadt = (String) patientDic.get("Wohnort");
								if (newStadt != null && ! newStadt.equalsIgnoreCase("unbekannt")) {
									String ort = therOS_Crypt.encryptNew((String) patientDic.get("Wohnort"), session.getDatenbank_key());
									newPatient.setStadt(ort);
								}
								String strasse = (String) patientDic.get("Strasse");
								if (strasse != null && ! strasse.equalsIgnoreCase("unbekannt")) {
									String newStrasse = therOS_Crypt.encryptNew(strasse, session.getDatenbank_key());
									newPatient.setStrasse(newStrasse);
								}
								newPatient.setAnmeldung(new Date());
								// If the session allows therapist assignment, the file's therapist
								// ID is looked up at the chosen location. A missing setting or
								// failed lookup falls back to the main administrator.
								if (session.sollThPtnZuordnungSpeichern()) {
									Integer behandlerInt = (Integer) patientDic.get("Behandler-ID");
									if (behandlerInt != null) {
										AmbOS_Dienstleister di =session.getDienstleisterUeberExtNr(behandlerInt, standort);
										if (di != null) {
											newPatient.setTherapeut_nr(di.getTherapeut_nr());
										} else {
											newPatient.setTherapeut_nr(session.getHAUPTVERWALTER().getTherapeut_nr());
										}
									} else {
										newPatient.setTherapeut_nr(session.getHAUPTVERWALTER().getTherapeut_nr());
									}
								} else {
									newPatient.setTherapeut_nr(session.getHAUPTVERWALTER().getTherapeut_nr());
								}
								newPatient.setStandort(standort);
								if (thZustand != null) {
									newPatient.setThPase(thZustand.getId());
									newPatient.setZustand("V");
								}
								if (kk !=null) {
									newPatient.setKassen_name(kk.getNamePlusIkNr());
									newPatient.setKkasse_nr(kk.getID());
								}
								/// vorhandene Zuordnung der externen Nr. am Standort aufheben
								AmbOS_Patient pt = session.getPatientExternNrUndMandant(extPatNr, standort);
								if (pt != null) {
									String update = "UPDATE KLIENT SET ELEFANT_NR=null WHERE ELEFANT_NR="+ extPatNr.intValue()+" AND STANDORT='"+standort.replace("'", "''")+"'";
									session.ds.executeCommand(update, session);
								}
								// A patient with the same internal chiffre blocks the insert and
								// is logged as an error. Otherwise the patient is inserted, its
								// chiffre stored, its ID shown in column 2, and it joins every
								// default project.
								String chiffre = newPatient.createInternChiffreId();
								AmbOS_Patient oldPat = session.getPatientUeberInterneChiffreId(chiffre,newPatient.getPatName(),newPatient.getPatVorname());
								if (oldPat == null) {
									if (newPatient.executeInsertCmd(session)) {
										patientUpdate++;
										newPatient.speichereInterneChffereId(session);
										globalTable.getModel().setValueAt(newPatient.getID_Long(),i,2);
										writeInFile(dout,"Patient: "+newPatient.getPatNameVorname()+" angelegt");
										Vector projektVector = session.smallTableDict.getFProjektVec();
										for (int p = 0; p < projektVector.size(); p++) {
											AmbOS_Projekt fProjekt = (AmbOS_Projekt) projektVector.elementAt(p);
											if (fProjekt.istDefaultProjekt()) {
												AmbOS_Klient_projekt klp = new AmbOS_Klient_projekt();
												klp.setKlient_nr(newPatient.getPatient_nr());
												klp.setProjekt_nr(fProjekt.getP_no());
												session.ds.executeCommand(klp.getInsertCmd(), session);
											}
										}
									}
								} else {
									writeInFile(doutErr,"Patient: "+newPatient.getPatNameVorname()+" mit Chiffre "+chiffre+" gibt es schon");
									importError  = true;
								}
							}
						}
					}
					// Reloads the session's patient list so the new patients are included.
					session.setPatientenVector();
					// Closing runs only after all rows are handled. An error here is printed and
					// otherwise ignored.
					try	{
						dout.close();
						fout.close();
						doutErr.close();
						foutErr.close();
					}	catch( Exception closeEx )	{
						System.err.println("Error-4 ");
					}
					waitMessageBox.stop();
					// Shows the count of inserted patients, then a separate error message only if
					// at least one duplicate was logged.
					JOptionPane.showMessageDialog(
							thisDialog,
							"Es wurde(n) "+patientUpdate + " Patienten importiert,\n"+
							"Starten Sie bitte AmbOS neue, damit die Änderungen wirksam werden\n"+
							"Import-Protokoll: "+importProtokoll,
							"Info",  JOptionPane.INFORMATION_MESSAGE);
					if (importError) {
						JOptionPane.showMessageDialog(
								thisDialog,
								"Patienten-Import wurde mit Fehlern beendet\n"+
										"Bitte lesen Sie das Fehler-Protokoll\n"+
										"Fehler-Protokoll: "+errorProt,
								"Info",  JOptionPane.ERROR_MESSAGE);
					}
				}
			};
			datenEinlesen.start();
		}
	}
	/**
	 * Writes through the sorter, so each of its rows, in display order, gets the new checkbox
	 * value.
	 */
	private void jCheckBoxCheckAll_actionPerformed(ActionEvent e) {
		if (jCheckBoxCheckAll.isSelected()) {
			for (int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++) {
				globalTherOS_TableSorter.setValueAt(true, i, 0);
			}
		} else {
			for (int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++) {
				globalTherOS_TableSorter.setValueAt(false, i, 0);
			}
		}
		
	}
	/**
	 * Prints the text, then writes it to the protocol with CRLF. writeBytes keeps only the low
	 * byte of each character. Any exception, including a null stream when a protocol could not be
	 * opened, is swallowed and printed only in debug mode.
	 */
	@Override
	void writeInFile(DataOutputStream dOutPut, String toWrite) {
		System.out.println(toWrite);
		try	{
			dOutPut.writeBytes(toWrite + "\r\n");
		} catch( Exception ex )	{
			if (session.ISDEBUG) {
				System.out.println("Error "+ex.getMessage());
			}
		}
	}
}
