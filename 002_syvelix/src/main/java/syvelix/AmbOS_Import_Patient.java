/*
 * Reads a patient export file line by line, matches each patient found to a local client record,
 * and then stores those assignments or creates the clients that had no match. init asks for a
 * quarter, the file and a location, and stores the file's folder as the export path. It then
 * parses the file on a background thread into patientVec, one Hashtable per distinct patient
 * number, and shows one row per entry in globalTable. The right-click search changes the
 * assignment of one row, saving writes every checked row to its client, and creating new clients
 * inserts the unmatched checked rows and then saves. All handlers read the table's cells by column
 * index, so init and updateTable must keep the same column order. The list of patients without a
 * Schein replaces the table with a six-column one and uses the von/bis range that init derived
 * from the quarter.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JMenuItem;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Global_Setting;
import brilario.AmbOS_Kl_Schein_Quartal;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Krankenkasse;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_TherapieZustand;
import brilario.AmbOS_Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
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
 * Modal dialog whose state lives in fields filled by init and read later by the button handlers.
 * globalTable and globalTherOS_TableSorter are not declared here but inherited, and they are
 * replaced each time a table is built, so a handler always works on the table currently shown.
 */
public class AmbOS_Import_Patient extends AmbOS_Dialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JLabel jLabel1 = new JLabel();
    private TherOS_JButtonSpeichern jButtonSaveZuordnung = new TherOS_JButtonSpeichern();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    /**
     * One Hashtable per distinct patient number of the imported file, in file order. Its keys are
     * the field names put in init plus ScheinNR-1, ScheinNR-2 and so on. Table rows are linked
     * back to their entry by comparing column 1 with the NO key, so NO must stay unique within the
     * vector.
     */
    private Vector patientVec;
    private JButton jButtonPatImport = new JButton();
    private JPopupMenu popUp = new JPopupMenu();
    private TherOS_JMenuItem jMenuItemSuchen = new TherOS_JMenuItem();
    private JButton jButtonOhneSchein = new JButton();
    private boolean importFlag = true;
    /**
     * First day of the entered quarter, set by init. jButtonOhneSchein_actionPerformed uses it,
     * with bis, as the session date range.
     */
    private Date von;
    /**
     * Last day of the entered quarter: the first day of the quarter's third month moved to that
     * month's last day.
     */
    private Date bis;
    /**
     * Rebuilt on every run of the no-Schein view and filled with the client objects it lists.
     */
    private Vector quartalPatientenVector;
    /**
     * Numeric form of the whole quarter input; init returns false while it is 0.
     */
    private int quartalIn = 0;
    private TherOS_JButtonPDF jButtonAusgabe = new TherOS_JButtonPDF();
    /**
     * Created in init. It encrypts surname, first name, town and street with the session's
     * database key before they are written to client records, so every handler that uses it
     * depends on init having run.
     */
    private TherOS_Crypt therOS_Crypt=null;
    private JLabel jLabelImportSchritt2 = new JLabel();
    private JLabel jLabelImportSchritt2a = new JLabel();
    private JLabel jLabelImportSchritt2b = new JLabel();
    /**
     * Quarter text as typed, for example 12006. The no-Schein view passes it unchanged to
     * getScheinObjekt, while saving uses the quarter read from the file.
     */
    private String quartalInput = "";
    /**
     * Reader on the chosen file, opened in init with ISO-8859-1 and handed to the reading thread,
     * which closes it when done.
     */
    private BufferedReader dis =null;
    private JButton jButtonNeuePatAnlegen = new JButton();
    private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();
    /**
     * Location chosen in init, or -Alle-. It selects how clients are looked up by external number,
     * which location new clients get, and the STANDORT filter of the SQL in the search and
     * no-Schein views.
     */
    private String standort = null;
    private JLabel jLabel2 = new JLabel();
    private TherOS_JPanel cp = new TherOS_JPanel();


    /**
     * Builds the modal dialog with an empty title; an exception from jbInit is only printed and
     * the dialog is still returned. Nothing is loaded until init is called.
     */
    public AmbOS_Import_Patient(AmbOS_MainFrame parent) {
        super(parent, "", true);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places every component at an absolute position on a null layout in a 1068x700 dialog and
     * wires each button to its handler. The table itself is added to the scroll pane later by
     * init, updateTable or the no-Schein view.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(1068, 700));
        cp.setLayout(null);
        this.setContentPane(cp);
        // The title names the billing program that the session reports, the same name used in the
        // messages of init.
        this.setTitle("Import Patienten aus " + session.getABRECHNUNGSPROGRAMM());
        jScrollPane1.setBounds(new Rectangle(30, 180, 1015, 370));
        jLabel1.setText("<html> Es sind folgende Patienten in der Datei gefunden.</html>");
        jLabel1.setBounds(new Rectangle(30, 0, 527, 35));
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSaveZuordnung.setText("Zuordnung speichern");
        jButtonSaveZuordnung.setBounds(new Rectangle(30, 580, 184, 30));
        jButtonSaveZuordnung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonSaveZuordnung.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSaveZuordnung_actionPerformed(e);
            }
        });
        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setBounds(new Rectangle(865, 620, 180, 30));
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        jButtonPatImport.setText("Neue Datei importieren");
        jButtonPatImport.setBounds(new Rectangle(223, 580, 175, 30));
        jButtonPatImport.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonPatImport.addActionListener(new java.awt.event.ActionListener() {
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
        cp.add(jButtonOhneSchein, null);
        cp.add(jButtonPatImport, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jButtonSaveZuordnung, null);
        cp.add(jLabel1, null);
        cp.add(jScrollPane1, null);
        // The popup has a single entry. table_mouseClicked shows it on a right-click, and it runs
        // the search for the row that is selected at that moment.
        jMenuItemSuchen.setText("Patient suchen");
        popUp.add(jMenuItemSuchen);
        jMenuItemSuchen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSuchen_actionPerformed(e);

            }
        });
        jButtonOhneSchein.setText("Patienten ohne Schein...");
        jButtonOhneSchein.setBounds(new Rectangle(865, 580, 180, 30));
        jButtonOhneSchein.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        // Stays disabled until the end of saveZuordnung's thread enables it, so the no-Schein list
        // is offered only after a save has run.
        jButtonOhneSchein.setEnabled(false);
        jButtonOhneSchein.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOhneSchein_actionPerformed(e);
            }
        });
        jButtonAusgabe.setText("PDF-Ausgabe");
        jButtonAusgabe.setBounds(new Rectangle(30, 620, 175, 30));
        jButtonAusgabe.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonAusgabe.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAusgabe_actionPerformed(e);
            }
        });
        // The instruction texts describe the table: a 0 in the internal-number column means no
        // client was matched, and a ticked box marks a row that is assigned and will be saved.
        jLabelImportSchritt2.setText("<html>Es wurde automatisch Patientzuordnung(" + session.getABRECHNUNGSPROGRAMM() + "-Pat-Nr. zu Ambos-Pat-Nr.)<br>" +
                "So weit der Name vom Patienten überein stimmt.</html>");
        jLabelImportSchritt2.setBounds(new Rectangle(30, 35, 760, 35));
        jLabelImportSchritt2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabelImportSchritt2a.setText("<html>Wenn in der Spalte Ambos-Nr. eine 0 steht, müssen Sie manuell zuordnen.<br>Dafür wählen Sie bitte die Zeile und mit Rechtemaustaste Patient-Suchen.(Häkchen bedeutet, Pat. schon zugeordnet)</html>");
        jLabelImportSchritt2a.setBounds(new Rectangle(30, 70, 760, 35));
        jLabelImportSchritt2a.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabelImportSchritt2b.setText("<html>Diese Zuordnung wird beim Export von Leistungen benutzt.<br>Ohne diese Zuordnung können keine Leistungen aus Ambos exportiert werden.</html>");
        jLabelImportSchritt2b.setBounds(new Rectangle(30, 105, 760, 45));
        jLabelImportSchritt2b.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        // Creates clients only for rows that are ticked and still have internal number 0, as
        // jButtonNeuePatAnlegen_actionPerformed checks.
        jButtonNeuePatAnlegen.setText("Neue Pnt. importieren");
        jButtonNeuePatAnlegen.
                setToolTipText("Hier können Sie die ausgewälte Ptn. (die noch nicht in AmbOS sind) importieren");
        jButtonNeuePatAnlegen.setBounds(new Rectangle(408, 580, 205, 30));
        jButtonNeuePatAnlegen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonNeuePatAnlegen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNeuePatAnlegen_actionPerformed(e);
            }
        });
        // Ticks or clears column 0 of every row through jCheckBoxCheckAll_actionPerformed.
        jCheckBoxCheckAll.setText("Alle auswählen");
        jCheckBoxCheckAll.setBounds(new Rectangle(30, 550, 125, 25));
        jCheckBoxCheckAll.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jCheckBoxCheckAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBoxCheckAll_actionPerformed(e);
            }
        });
        // init overwrites this text with the chosen location.
        jLabel2.setText("Ambulanz");
        jLabel2.setBounds(new Rectangle(558, 0, 487, 35));
        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 30));
        jLabel2.setHorizontalAlignment(SwingConstants.LEADING);
        popUp.setBackground(Color.GRAY);

    }

    /**
     * Runs the whole import sequence and returns true once the background read has started, not
     * once it has finished. It returns false when the quarter input does not parse, the file
     * cannot be opened or no location is chosen. Each call rebuilds patientVec and the table from
     * a new file.
     */
    public boolean init() {
        AmbOS_Dialog thisDialog = this;
        therOS_Crypt = new TherOS_Crypt();
        int quartal = 0;
        int year = 0;
        // The suggested value comes from AmbOS_Utils.getPrevQuartal(). A cancelled dialog yields
        // null, which makes parseInt throw into the catch below.
        quartalInput = JOptionPane.showInputDialog(thisDialog, "Bitte Quartal(z.B 12006) eingeben:",AmbOS_Utils.getPrevQuartal());
        try {
            // The first character is the quarter and the rest is the year, so 12006 gives quartal
            // 1 and year 2006. A non-numeric input throws, the exception text is printed only in
            // debug mode, and quartal and year stay 0.
            quartalIn = Integer.parseInt(quartalInput);
            quartal =Integer.parseInt(quartalInput.substring(0, 1));
            year = Integer.parseInt(quartalInput.substring(1));
        } catch (Exception ex1) {
            if (AmbOS_Session.ISDEBUG) {
                System.out.println(ex1.getMessage());
            }
        }
        if (quartalIn == 0) {
            return false;
        }
        // The quarter starts on day 1 of its first month. Adding two months and moving to that
        // month's last day gives the end, so quarter 3 runs from the first day of July to day 30
        // of September.
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.DAY_OF_MONTH, 1);
        currentDate.set(Calendar.YEAR, year);
        if (quartal == 1) {
            currentDate.set(Calendar.MONTH, Calendar.JANUARY);
        } else if (quartal == 2) {
            currentDate.set(Calendar.MONTH, Calendar.APRIL);
        } else if (quartal == 3) {
            currentDate.set(Calendar.MONTH, Calendar.JULY);
        } else if (quartal == 4) {
            currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
        }
        von = currentDate.getTime();
        currentDate.add(Calendar.MONTH, 2);
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
        bis = currentDate.getTime();

        JOptionPane.showMessageDialog(thisDialog, "Bitte geben Sie jetzt an, wo die Export-Datei aus " + session.getABRECHNUNGSPROGRAMM() + " liegt\n" +
                "Genaue Infos sind auf dem Ausdruck vom Schein-Export\n" +
                "Sie müssem genau an der Stelle die Leistungs-Export-Datei anlegen,\n" +
                "um die Leistungen in " + session.getABRECHNUNGSPROGRAMM() + " zu importieren!");
        // The open dialog starts in the folder last stored as the export path.
        String patientDatei = getFileOpenDialog(AmbOS_Session.EXPORT_IMPORT_DIR);
        File f = new File(patientDatei);
        String path = f.getPath();
        if (path == null) {
            return false;
        }
        String t = "";
        String parentPath = "";
        // The parent directory is split on backslashes and each segment is followed by two
        // backslash characters; the file name itself is not included. For example,
        // C:\exp\pat.txt becomes C:\\exp\\. This string is stored as EXPORT-PATH and
        // becomes EXPORT_IMPORT_DIR.
        StringTokenizer st = new StringTokenizer(f.getParent() == null ? "" : f.getParent(), "\\");
        while (st.hasMoreTokens()) {
            t = st.nextToken();
            parentPath = parentPath + t;
            parentPath = parentPath + "\\\\";
        }
        System.out.println(parentPath);
        // The export path is kept in ZPT_GLOBAL_SETTINGS under the attribute EXPORT-PATH. The
        // first matching row by ID is updated; without one, a row is inserted with the next
        // ZPT_GLOBAL_SETT_SEQ value, so a call adds at most one row.
        String sqlCmd = "UPPER(ATTRIBUTE)='EXPORT-PATH'";
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if (v.size() > 0) {
            AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(0);
            glbObjekt.setValue(parentPath);
            glbObjekt.setRemarks("Pfad für Abrechnungs-Export-Import");
            session.ds.executeCommand(glbObjekt.getUpdateCmd(), session);
        } else {
            AmbOS_Global_Setting glbObjekt = new AmbOS_Global_Setting();
            int id = session.ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session).intValue();
            glbObjekt.setId(id);
            glbObjekt.setAttribute("EXPORT-PATH");
            glbObjekt.setValue(parentPath);
            glbObjekt.setRemarks("Pfad für Abrechnungs-Export-Import");
            session.ds.executeCommand(glbObjekt.getInsertCmd(), session);
        }
        // Also updated in memory, so the protocol files of jButtonNeuePatAnlegen_actionPerformed
        // are later written into this same folder.
        AmbOS_Session.EXPORT_IMPORT_DIR = parentPath;
        // The file is decoded as ISO-8859-1. If opening fails, a message is shown and false is
        // returned, with the export path already saved.
        try {
            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(fis);
            dis = new BufferedReader(new InputStreamReader(bis, "ISO-8859-1"));
        } catch (Exception e1) {
            JOptionPane.showMessageDialog(thisDialog, "Input-Datei konnte nicht gelesen werden! \n" +
                                          " Bitte überprüfen Sie die Datei.", "Import", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // Standorte immer benötigt für die Importierung von Patienten
        Vector tmpVec = new Vector();
        // Sessions where istRHAP() is false get -Alle- as the first choice. Entries named -Alle-
        // in the location table are skipped, so it is offered at most once, and never when
        // istRHAP() is true.
        Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
        if (!session.istRHAP())
            tmpVec.add("-Alle-");
        for (int l = 0; l < standOrteVec.size(); l++) {
            AmbOS_Mandant stOrt = (AmbOS_Mandant) standOrteVec.elementAt(l);
            if (!stOrt.getStandort().equals("-Alle-"))
                tmpVec.add(stOrt.getStandort());
        }
        Object[] possibleValues = tmpVec.toArray();
        standort = (String) JOptionPane.showInputDialog(thisDialog, "Alle neue angelegte Patienten werden zu diesem Standort zugeordnet",
                "Standort für neue Patienten",
                JOptionPane.INFORMATION_MESSAGE,
                null,
                possibleValues,
                possibleValues[0]);
        // Cancelling the location choice returns false before any parsing.
        if (standort == null)
            return false;
        // The chosen location is shown in the large label at the top right.
        jLabel2.setText(standort);
        if (dis != null) {
            // The wait box stays until the thread calls stop() at its very end, while init itself
            // returns right after start().
            AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden gelesen!");
            Thread datenEinlesen = new Thread() {
                public void run() {
                    BufferedReader dis1 = dis;
                    String record = null, internLines = null;
                    Vector fileLines = new Vector();
                    try {
                        // The whole file is read before any parsing. Lines of at most seven
                        // characters carry no content after the field id, and dropping them also
                        // keeps substring(3, 7) in range. An IOException ends the read with the
                        // lines collected so far.
                        while ((record = dis1.readLine()) != null) {
                            if (record.length() > 7)
                                fileLines.add(record);
                        }
                    } catch (IOException e1) {
                    } finally {
                        try {
                            dis1.close();
                        } catch (IOException e1) {
                        }
                    }
                    patientVec = new Vector();
                    int scheinCount = 1;
                    // Holds the raw number text of every 3000 line already seen. A patient number
                    // that appears again later is ignored, together with the lines that follow it
                    // up to the next 3000.
                    Vector patNrVec = new Vector();
                    // Feldkennung steht an Position 3-6, der Inhalt folgt ab Position 7
                    for (int i = 0; i < fileLines.size(); i++) {
                        internLines = (String) fileLines.elementAt(i);
                        String kenner = internLines.substring(3, 7);
                        // A 3000 line opens a patient block. Every key first gets a default, so
                        // later lookups find a value even when the file lacks that field, and each
                        // following line up to the next 3000 overwrites its matching key.
                        if (kenner.equals("3000")) {
                            Hashtable patient = new Hashtable();
                            String tmpStr = internLines.substring(7, internLines.length());
                            if (!patNrVec.contains(tmpStr)) {
                                patNrVec.add(tmpStr);
                                try {
                                    // A non-numeric patient number throws here. The empty catch
                                    // below drops the whole block, although its text stays in
                                    // patNrVec.
                                    int patNr = Integer.parseInt(tmpStr);

                                    patient.put("NO", new Integer(patNr));
                                    patient.put("Namenzusatz", "");
                                    patient.put("Name", "unbekannt");
                                    patient.put("Vorname", "unbekannt");
                                    patient.put("Geb.Datum", "unbekannt");
                                    patient.put("Titel", "unbekannt");
                                    patient.put("VersicherungsNr", "unbekannt");
                                    patient.put("Wohnort", "unbekannt");
                                    patient.put("Strasse", "unbekannt");
                                    patient.put("Geschlect", "unbekannt");
                                    patient.put("Patienttyp", "unbekannt");
                                    patient.put("Quartal", new Integer(0));
                                    patient.put("ScheinNR-1", new Integer(0));
                                    patient.put("Datum", "unbekannt");
                                    patient.put("Kassenname", "unbekannt");
                                    patient.put("IK der Kasse", "unbekannt");
                                    patient.put("Behandler-ID", new Integer(0));
                                    patient.put("PLZ", "unbekannt");
                                    // The Schein counter restarts for each patient, so every
                                    // patient's numbers begin at ScheinNR-1.
                                    scheinCount = 1;
                                    // Scans forward from the line after the 3000 line. On the next
                                    // 3000, i is set to j - 1 so the outer loop's i++ resumes on
                                    // that line; without another 3000 the scan runs to the end of
                                    // the file.
                                    for (int j = i + 1; j < fileLines.size(); j++) {
                                        internLines = (String) fileLines.elementAt(j);
                                        kenner = internLines.substring(3, 7);
                                        if (kenner.equals("3100")) {
                                            patient.put("Namenzusatz", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("3101")) {
                                            patient.put("Name", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("3102")) {
                                            patient.put("Vorname", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("3103")) {
                                            patient.put("Geb.Datum", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("3104")) {
                                            patient.put("Titel", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("3105")) {
                                            patient.put("VersicherungsNr", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("3106")) {
                                            patient.put("Wohnort", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("3107")) {
                                            patient.put("Strasse", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("3108")) {
                                            // Versichertenart has no default, so it is absent from
                                            // the Hashtable unless the file has a 3108 line; the
                                            // detail view then shows null for it.
                                            patient.put("Versichertenart", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("3109")) {
                                            patient.put("PLZ", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("3110")) {
                                            // The value 1 is stored as M and 2 as W; any other
                                            // text, including an empty one, is stored unchanged.
                                            String geschlect = internLines.substring(7, internLines.length());
                                            if (geschlect.equals("1"))
                                                patient.put("Geschlect", "M");
                                            else if (geschlect.equals("2"))
                                                patient.put("Geschlect", "W");
                                            else
                                                patient.put("Geschlect", geschlect);
                                        }
                                        if (kenner.equals("3115")) {
                                            patient.put("Patienttyp", internLines.substring(7, internLines.length()));
                                        }
                                        // Each numeric 4100 line goes under the next ScheinNR-n
                                        // key, so the values 5 and then 7 give ScheinNR-1=5 and
                                        // ScheinNR-2=7. A non-numeric one sets ScheinNR-1 to 0 and
                                        // does not advance the counter.
                                        if (kenner.equals("4100")) {
                                            String tmpStr1 = internLines.substring(7, internLines.length());
                                            try {
                                                int scheinNr = Integer.parseInt(tmpStr1);
                                                patient.put("ScheinNR-" + scheinCount, new Integer(scheinNr));
                                                scheinCount++;
                                            } catch (NumberFormatException ex) {
                                                patient.put("ScheinNR-1", new Integer(0));
                                            }
                                        }
                                        if (kenner.equals("4101")) {
                                            String tmpStr1 = internLines.substring(7, internLines.length());
                                            try {
                                                // A non-numeric quarter is stored as 0. When there
                                                // are several 4101 lines, the last one wins.
                                                int quartal = Integer.parseInt(tmpStr1);
                                                patient.put("Quartal", new Integer(quartal));
                                            } catch (NumberFormatException ex) {
                                                patient.put("Quartal", new Integer(0));
                                            }
                                        }
                                        if (kenner.equals("4102")) {
                                            patient.put("Datum", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("4104")) {
                                            patient.put("Kassenname", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("4111")) {
                                            patient.put("IK der Kasse", internLines.substring(7, internLines.length()));
                                        }
                                        if (kenner.equals("4112")) {
                                            String tmpStr1 = internLines.substring(7, internLines.length());
                                            try {
                                                // A non-numeric Behandler-ID is stored as 0, which
                                                // the therapist lookups in saving and creating
                                                // receive like any other number.
                                                int behandlerInt = Integer.parseInt(tmpStr1);
                                                patient.put("Behandler-ID", new Integer(behandlerInt));
                                            } catch (NumberFormatException ex) {
                                                patient.put("Behandler-ID", new Integer(0));
                                            }
                                        }

                                        // This check comes after the field tests, none of which
                                        // match 3000, so the next patient's number line is never
                                        // stored in this patient.
                                        if (kenner.equals("3000")) {
                                            i = j - 1;
                                            break;
                                        }
                                    }
                                    // Added only when the number parsed. Fields the file did not
                                    // contain keep their default unbekannt, which is shown in the
                                    // table.
                                    patientVec.add(patient);
                                } catch (NumberFormatException e1) {
                                }
                            }

                        }
                    }
                    // Rows are built from the last entry to the first, so before any sorting the
                    // table lists the file's patients in reverse order.
                    Vector rowData = new Vector();
                    for (int i = patientVec.size() - 1; i > -1; i--) {
                        Hashtable patient = (Hashtable) patientVec.elementAt(i);
                        Integer currentQ = (Integer) patient.get("Quartal");
                        String name = (String)patient.get("Name");
                        String vorname = (String)patient.get("Vorname");
                        if (name != null && vorname != null) {
                            name = (String) patient.get("Name");
                            vorname = (String) patient.get("Vorname");

                            // Column order is: check, external number, internal number, surname
                            // from the file, local surname, first name, sex, Schein list, quarter,
                            // birth date, insurance number, insurer, Behandler-ID. Every handler
                            // reads these by index.
                            Vector colData = new Vector();
                            patient = (Hashtable) patientVec.elementAt(i);
                            String gbDatumStr = (String) patient.get("Geb.Datum");
                            Integer elefantNr = (Integer) patient.get("NO");
                            AmbOS_Patient klient;
                            // With -Alle- the client is looked up by external number alone;
                            // otherwise only among clients of the chosen location.
                            if (standort.equalsIgnoreCase("-Alle-"))
                                klient = session.getPatientExternNr(elefantNr);
                            else
                                klient = session.getPatientExternNrUndMandant(elefantNr, standort);

                            // When istRHAP() is true, a match by number counts only if surname and
                            // first name agree, ignoring case. Otherwise it is dropped, and the
                            // lookup by name and birth date below is tried.
                            if (session.istRHAP()) {
                                if (klient == null ||
                                    !klient.getPatName().toUpperCase().equalsIgnoreCase(name.toUpperCase()) ||
                                    !klient.getPatVorname().toUpperCase().equalsIgnoreCase(vorname.toUpperCase()))
                                    klient = null;
                            }
                            if (klient != null) {
                                colData.add(true);
                                colData.add(patient.get("NO"));
                                colData.add(klient.getID_Long());
                            } else {
                                // The fallback match uses the birth date text parsed as
                                // DD.MM.YYYY, with surname and first name from the file. A hit
                                // also ticks the row and fills the internal number.
                                Date gebDatum = TherOS_Format.stringToDateToDDMMYYYY(gbDatumStr);
                                klient =
session.getPatientUeberNameVorNameGebDatum(gebDatum,name,vorname);
                                if (klient != null) {
                                    colData.add(true);
                                    colData.add(patient.get("NO"));
                                    colData.add(klient.getID_Long());
                                } else {
                                    // Unmatched rows are unticked and carry internal number 0.
                                    // saveZuordnung skips such rows, and
                                    // jButtonNeuePatAnlegen_actionPerformed creates a client for
                                    // them when they are ticked.
                                    colData.add(false);
                                    colData.add(patient.get("NO"));
                                    colData.add(new Long(0));
                                }
                            }
                            colData.add(patient.get("Name"));
                            if (klient != null) {
                                // Column 4 shows the local surname, so a user can compare it with
                                // the file's surname in column 3; it stays empty without a match.
                                colData.add(klient.getPatName());
                            } else {
                                colData.add("");
                            }
                            colData.add(patient.get("Vorname"));
                            colData.add(patient.get("Geschlect"));
                            scheinCount = 1;
                            String scheinNrStr = "";
                            // Joins ScheinNR-1, ScheinNR-2 and so on with commas until the first
                            // missing key, so 5 and 7 give 5,7. A patient without any 4100 line
                            // shows 0 from the default. saveZuordnung splits this text on commas
                            // again.
                            while (patient.get("ScheinNR-" +
                                    scheinCount) != null) {
                                if (scheinCount > 1)
                                    scheinNrStr = scheinNrStr + ",";
                                scheinNrStr =
                                        scheinNrStr + patient.get("ScheinNR-" +
                                        scheinCount).toString();
                                scheinCount++;
                            }
                            colData.add(scheinNrStr);
                            colData.add(patient.get("Quartal"));
                            colData.add(patient.get("Geb.Datum"));
                            colData.add(patient.get("VersicherungsNr"));
                            colData.add(patient.get("Kassenname"));
                            colData.add(patient.get("Behandler-ID"));
                            rowData.add(colData);
                        }
                    }
                    Vector columnNamesV = new Vector();
                    columnNamesV.add("");
                    columnNamesV.add("Ex-Nr.");
                    columnNamesV.add("AmbOS-Nr.");
                    columnNamesV.add("Ext-Name");
                    columnNamesV.add("AmbOS-Name");
                    columnNamesV.add("Vorname");
                    columnNamesV.add("Geschlect");
                    columnNamesV.add("ScheinNr.");
                    columnNamesV.add("Quartal");

                    columnNamesV.add("Geb. Datum");
                    columnNamesV.add("Versich. Nr.");
                    columnNamesV.add("KKasse");
                    columnNamesV.add("Behandler-ID");

                    // Only column 0 is editable, so the tick box is the only cell the user changes
                    // directly. The search handler writes the other cells through setValueAt.
                    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
                    // The table is built on the sorter rather than on the model, and the table's
                    // header is handed to the sorter.
                    AmbOS_Import_Patient.this.globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
                    AmbOS_Import_Patient.this.globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
                    AmbOS_Import_Patient.this.globalTherOS_TableSorter.setTableHeader(AmbOS_Import_Patient.this.globalTable.getTableHeader());
                    AmbOS_Import_Patient.this.globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
                    // Single selection, because the popup search and the detail view act on
                    // exactly one row.
                    AmbOS_Import_Patient.this.globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    tableModel.setEditableColumn(0);
                    // Preferred widths are set for columns 0 to 11; column 12, Behandler-ID, keeps
                    // the default width.
                    TableColumn col = AmbOS_Import_Patient.this.globalTable.getColumnModel().getColumn(0);
                    col.setPreferredWidth(20);
                    col = AmbOS_Import_Patient.this.globalTable.getColumnModel().getColumn(1);
                    col.setPreferredWidth(50);
                    col = AmbOS_Import_Patient.this.globalTable.getColumnModel().getColumn(2);
                    col.setPreferredWidth(80);
                    col = AmbOS_Import_Patient.this.globalTable.getColumnModel().getColumn(3);
                    col.setPreferredWidth(150);
                    col = AmbOS_Import_Patient.this.globalTable.getColumnModel().getColumn(4);
                    col.setPreferredWidth(150);
                    col = AmbOS_Import_Patient.this.globalTable.getColumnModel().getColumn(5);
                    col.setPreferredWidth(150);
                    col = AmbOS_Import_Patient.this.globalTable.getColumnModel().getColumn(6);
                    col.setPreferredWidth(70);
                    col = AmbOS_Import_Patient.this.globalTable.getColumnModel().getColumn(7);
                    col.setPreferredWidth(70);
                    col = AmbOS_Import_Patient.this.globalTable.getColumnModel().getColumn(8);
                    col.setPreferredWidth(100);
                    col = AmbOS_Import_Patient.this.globalTable.getColumnModel().getColumn(9);
                    col.setPreferredWidth(130);
                    col = AmbOS_Import_Patient.this.globalTable.getColumnModel().getColumn(10);
                    col.setPreferredWidth(130);
                    col = AmbOS_Import_Patient.this.globalTable.getColumnModel().getColumn(11);
                    col.setPreferredWidth(70);
                    AmbOS_Import_Patient.this.globalTable.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
                    // A viewport holds one view, so adding the new table replaces whatever the
                    // scroll pane showed before.
                    AmbOS_Import_Patient.this.jScrollPane1.getViewport().add(AmbOS_Import_Patient.this.globalTable, null);
                    // The listener is attached to this new table object; updateTable has to attach
                    // it again to the table it creates.
                    AmbOS_Import_Patient.this.globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                            AmbOS_Import_Patient.this.table_mouseClicked(e);
                        }
                    });
                    // The count is of table rows, which equals the number of entries in
                    // patientVec.
                    jLabel1.setText(
                            "<html> Es sind folgende Patienten in der Export-Datei gefunden(" +
                            rowData.size() + ")</html>");
                    // Both buttons are turned on here; the no-Schein view turns them off again.
                    jButtonSaveZuordnung.setEnabled(true);
                    jButtonNeuePatAnlegen.setEnabled(true);
                    waitMessageBox.stop();
                }
            };
            datenEinlesen.start();
            // Returns before parsing has finished; the table appears when the thread reaches its
            // end.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Expects NO and ScheinNR as numeric strings. It compares each entry with the entries from
     * index 1 onward, and for every pair with equal NO it appends the one with the larger
     * ScheinNR, or the first on a tie.
     */
    Vector filterScheine(Vector inputVec) {
        Vector outPutVec = new Vector();
        for (int k = 0; k < inputVec.size(); k++) {
            Hashtable patientht = (Hashtable) inputVec.elementAt(k);
            String elefantNr = (String) patientht.get("NO");
            String scheinNr = (String) patientht.get("ScheinNR");
            int scheinNrInt = Integer.parseInt(scheinNr);
            for (int l = 1; l < inputVec.size(); l++) {

                Hashtable patientht1 = (Hashtable) inputVec.elementAt(l);
                String elefantNr1 = (String) patientht1.get("NO");
                String scheinNr1 = (String) patientht1.get("ScheinNR");
                int scheinNrInt1 = Integer.parseInt(scheinNr1);
                if (elefantNr.equals(elefantNr1)) {
                    if (scheinNrInt > scheinNrInt1)
                        outPutVec.add(patientht);
                    else if (scheinNrInt < scheinNrInt1)
                        outPutVec.add(patientht1);
                    else
                        outPutVec.add(patientht);

                }

            }
        }
        return outPutVec;
    }

    /**
     * Finds the Hashtable for the selected row by comparing column 1 with each NO. A right-click
     * opens the search popup at the pointer, and a double-click shows the file's raw fields for
     * that patient.
     */
    private void table_mouseClicked(MouseEvent e) {
        Integer nr;
        int i = 0;
        int selectRowNo = -1;
        // Does nothing while no table exists yet or no row is selected.
        if (globalTable == null || globalTable.getSelectedRow() == -1)
            return;
        selectRowNo = globalTable.getSelectedRow();
        nr = (Integer) globalTable.getModel().getValueAt(selectRowNo, 1);

        Hashtable patient = new Hashtable();

        for (i = 0; i < patientVec.size(); i++) {
            patient = (Hashtable) patientVec.elementAt(i);
            Integer myNrInt = (Integer) patient.get("NO");
            if (myNrInt.intValue() == nr.intValue())
                break;
        }
        if (e.getButton() == MouseEvent.BUTTON3) {
            int x = e.getX();
            int y = e.getY();
            popUp.show(globalTable, x, y);
        }
        int noOfClick = e.getClickCount();
        if (noOfClick == 2) {
            // Builds the text for AmbOS_Output_Dialog from the Hashtable, one key=value pair per
            // line.
            String ouput = "Ext. Nr.=" + (Integer) patient.get("NO");
            ouput = ouput + "\n";
            ouput = ouput + "Name=" + patient.get("Name");
            ouput = ouput + "\n";
            ouput = ouput + "Vorname=" + patient.get("Vorname");
            ouput = ouput + "\n";
            ouput = ouput + "Geb.Datum=" + patient.get("Geb.Datum");
            ouput = ouput + "\n";
            ouput = ouput + "Titel=" + patient.get("Titel");
            ouput = ouput + "\n";
            ouput = ouput + "VersicherungsNr=" +
                    patient.get("VersicherungsNr");
            ouput = ouput + "\n";
            ouput = ouput + "Wohnort=" + patient.get("Wohnort");
            ouput = ouput + "\n";
            ouput = ouput + "Strasse=" + patient.get("Strasse");
            ouput = ouput + "\n";
            ouput = ouput + "Versichertenart=" +
                    patient.get("Versichertenart");
            ouput = ouput + "\n";
            ouput = ouput + "Geschlect=" + patient.get("Geschlect");
            ouput = ouput + "\n";
            ouput = ouput + "Patienttyp=" + patient.get("Patienttyp");
            ouput = ouput + "\n";
            ouput = ouput + "ScheinNR=" + patient.get("ScheinNR");
            ouput = ouput + "\n";
            ouput = ouput + "Quartal=" + patient.get("Quartal");
            ouput = ouput + "\n";
            ouput = ouput + "Datum=" + patient.get("Datum");
            ouput = ouput + "\n";
            ouput = ouput + "Kassenname=" + patient.get("Kassenname");
            ouput = ouput + "\n";
            ouput = ouput + "IK der Kasse=" + patient.get("IK der Kasse");
            ouput = ouput + "\n";

            AmbOS_Dialog outputDialog = new AmbOS_Output_Dialog(this, "", true, ouput);
            // Center the window
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = outputDialog.getSize();
            // The size is clamped to the screen before centring, so a 600x400 dialog on a
            // 1920x1080 screen is placed at (660, 340), and an oversized one at the top-left
            // corner.
            if (dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            outputDialog.setLocation((screenSize.width - dialogSize.width) /
                                     2,
                                     (screenSize.height - dialogSize.height) /
                                     2);
            outputDialog.visible(true);
        }
    }

    /**
     * Closing goes through disposeZpt; nothing unsaved is written.
     */
    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
        disposeZpt();
    }

    private void jButtonSaveZuordnung_actionPerformed(ActionEvent e) {
        saveZuordnung();
    }

    /**
     * Writes every ticked row that has a non-zero internal number to its client on a background
     * thread: the Schein rows for the quarter, the external number, master data from the file, the
     * insurer and the default projects. At the end it reports how many clients were updated and
     * which ones now have more than one Schein in the quarter.
     */
    private void saveZuordnung() {
        // Returns without a message when no table has been built yet.
        if (globalTable == null)
            return;
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
        AmbOS_Dialog thisDialog = this;
        Thread datenEinlesen = new Thread() {
            public void run() {
                Integer elfant_nr;
                String scheinDatumStr;
                int patientUpdate = 0;
                String patMitMehrScheine = "";
                int scheinNr = 0;
                int quartal = 0;
                for (int i = 0;
                         i < globalTable.getRowCount(); i++) {
                    Boolean checked = (Boolean) globalTable.getModel().
                            getValueAt(i, 0);
                    elfant_nr = (Integer) globalTable.getModel().getValueAt(i, 1);
                    Long patientNr = (Long) globalTable.getModel().
                            getValueAt(i, 2);
                    Hashtable patient = null;
                    // Unticked rows are skipped entirely. For ticked rows, the Hashtable is found
                    // by matching the external number in column 1 against NO.
                    if (checked) {
                        for (int j = 0; j < patientVec.size(); j++) {
                            patient = (Hashtable) patientVec.elementAt(j);
                            Integer extPatNr = (Integer) patient.get("NO");
                            if (extPatNr.intValue() == elfant_nr.intValue())
                                break;
                        }
                        // Schein list, quarter, birth date, insurance number and insurer name come
                        // from columns 7 to 11 of the row. The quarter used is therefore the
                        // file's 4101 value, not the quarter entered in init.
                        String scheinNrStr = (String) globalTable.getModel().
                                getValueAt(i, 7);
                        Integer quartalInt = (Integer) globalTable.getModel().
                                getValueAt(i, 8);
                        String geb_datum = (String) globalTable.getModel().
                                getValueAt(i, 9);
                        String versichNr = (String) globalTable.getModel().
                                getValueAt(i, 10);
                        String kkasseName = (String) globalTable.getModel().
                                getValueAt(i, 11);
                        quartal = quartalInt.intValue();
                        // Rows still at internal number 0 are left for the create handler.
                        if (patientNr.longValue() != 0) {
                            AmbOS_Patient klient;
                            String sqlWhere =
                                    "KLIENT_NR=" + patientNr.longValue();
                            // The client is reloaded from the KLIENT table by its internal number,
                            // so the update starts from the stored record.
                            AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere,
                                    "order by name,vorname");
                            Vector patientenVector = ds.getObjectArray();
                            klient = (AmbOS_Patient) patientenVector.
                                    elementAt(0);
                            scheinDatumStr = (String) patient.get("Datum");
                            Date scheinDatum =
TherOS_Format.stringToDateToDDMMYYYY(scheinDatumStr);
                            // The client's existing Scheine for that quarter are deleted first, so
                            // saving the same row again replaces its Scheine instead of adding
                            // more.
                            klient.deleteScheinFuerQuartal(session,quartalInt.toString());
                            // One Schein row is inserted per comma-separated number, each with the
                            // file's 4102 date and the row's insurance number. After each
                            // successful insert, a client with more than one Schein for the
                            // quarter is added to the warning text.
                            StringTokenizer st = new StringTokenizer(scheinNrStr, ",");
                            while (st.hasMoreTokens()) {
                                scheinNr = Integer.parseInt(st.nextToken());
                                AmbOS_Kl_Schein_Quartal  klScheinQueral = new AmbOS_Kl_Schein_Quartal();
                                klScheinQueral.setKlient_nr(klient.getPatient_nr());
                                klScheinQueral.setQuartal(quartalInt.toString());
                                klScheinQueral.setSchein_nr(scheinNr);
                                klScheinQueral.setErstellungsDatum(scheinDatum);
                                klScheinQueral.setVersicherungsNr(versichNr);
                                klScheinQueral.setErstellungsDatum(scheinDatum);
                                if (klScheinQueral.executeInsertCmd(session)) {
                                    if (klient.getScheinVecQuartal(quartalInt.toString()).size() > 1)
                                        patMitMehrScheine =
                                                patMitMehrScheine +
                                                klient.getPatNameVorname() +
                                                "\n";
                                }
                            }
                            // Counts clients, not Scheine.
                            patientUpdate++;
                            // Stores the file's external number on the client; the no-Schein view
                            // and later lookups by external number read it back.
                            klient.speicherElefantNr(session, elfant_nr.intValue());
                            klient.copy();
                            String gebDatumStr = (String) patient.get("Geb.Datum");
                            Date gebDatum =
TherOS_Format.stringToDateToDDMMYYYY(gebDatumStr);
                            klient.setGeburts_datum(gebDatum);
                            String VersicherungsNr =(String) patient.get("VersicherungsNr");
                            klient.setVersichungsNr(VersicherungsNr);
                            String plz = (String) patient.get("PLZ");
                            String ort = "";
                            String Wohnort = (String) patient.get("Wohnort");
                            // Town and street are encrypted with the session's database key before
                            // being set; postcode and sex are copied as they appear in the file.
                            ort = therOS_Crypt.encryptNew((String) patient.get("Wohnort"), session.getDatenbank_key());
                            klient.setPlz(plz);
                            klient.setStadt(ort);
                            String strasse = (String) patient.get("Strasse");
                            if (strasse != null) {
                                String newStrasse = therOS_Crypt.encryptNew(strasse,session.getDatenbank_key());
                                klient.setStrasse(newStrasse);
                            }
                            klient.setSex((String) patient.get("Geschlect"));
                            // The treating therapist is replaced only when
                            // sollThPtnZuordnungSpeichern() is set and the file's Behandler-ID
                            // maps to a Dienstleister at the chosen location; otherwise the
                            // existing therapist is kept.
                            if (session.sollThPtnZuordnungSpeichern()) {
                                Integer behandlerInt = (Integer) patient.
                                        get("Behandler-ID");
                                if (behandlerInt != null) {
                                    AmbOS_Dienstleister di = session.getDienstleisterUeberExtNr(behandlerInt, standort);
                                    if (di != null) {
                                        klient.setTherapeut_nr(di.getTherapeut_nr());
                                    }
                                }
                            }
                            String Kassenname = (String) patient.get("Kassenname");
                            String ik_Nr = (String) patient.get("IK der Kasse");
                            // The insurer is matched on upper-case name and IK number, with single
                            // quotes doubled for the SQL text. An unknown pair is inserted with
                            // the next Zpt_Krankenkasse_seq value, so a second row with the same
                            // insurer then finds it.
                            String cmd = "UPPER(NAME)='" + Kassenname.toUpperCase().replace("'", "''") +
                                    "' AND IK_NR='" + ik_Nr.replace("'", "''") + "'";
                            AmbOS_Krankenkasse kk = null;
                            ds = new AmbOS_DataSource(session, "KRANKENKASSE", "*", cmd, "");
                            Vector vec = ds.getObjectArray();
                            if (vec.size() > 0)
                                kk = (AmbOS_Krankenkasse) vec.elementAt(0);
                            else {
                                kk = new AmbOS_Krankenkasse();
                                Long kkId =
                                        session.ds.getSequenceNextValue(
                                        "Zpt_Krankenkasse_seq", session);
                                kk.setID(kkId.intValue());
                                kk.setName(Kassenname);
                                kk.setIk_nr(ik_Nr);
                                session.ds.executeCommand(kk.getInsertCmd(),
                                                          session);
                            }
                            // The client stores the insurer's name with its IK number, and the
                            // insurer's ID.
                            klient.setKassen_name(kk.getNamePlusIkNr());
                            klient.setKkasse_nr(kk.getID());
                            // The birth date is set again from column 9, which holds the same text
                            // as the Geb.Datum entry used above.
                            klient.setGeburts_datum(TherOS_Format.stringToDateToDDMMYYYY(geb_datum));
                            // The location is overwritten only for a specific location and when
                            // sollMandPtnZuordnungSpeichern() is set.
                            if (!standort.equals("-Alle-") && session.sollMandPtnZuordnungSpeichern())
                                klient.setStandort(standort);
                            // The client row is updated before its intern chiffre id is stored.
                            klient.executeUpdateCmd(session);
                            klient.speichereInterneChffereId(session);
                            // Patient Projekt zuordnen
                            Vector projektVector =
                                    AmbOS_Session.smallTableDict.
                                    getFProjektVec();
                            // Every project marked as default gets a client-project row, and this
                            // happens on every save of the client.
                            for (int p = 0; p < projektVector.size(); p++) {
                                AmbOS_Projekt fProjekt =
                                        (AmbOS_Projekt) projektVector.
                                        elementAt(p);
                                if (fProjekt.istDefaultProjekt()) {
                                    AmbOS_Klient_projekt klp = new AmbOS_Klient_projekt();
                                    klp.setKlient_nr(klient.getPatient_nr());
                                    klp.setProjekt_nr(fProjekt.getP_no());
                                    session.ds.executeCommand(klp.
                                            getInsertCmd(), session);
                                }
                            }
                        }

                    }
                }
                // The wait box closes before the messages, and the second message appears only
                // when some client has more than one Schein.
                waitMessageBox.stop();
                JOptionPane.showMessageDialog(thisDialog,
                        "Es wurde(n) " + patientUpdate +
                        " Patienten  aktualisiert\n" +
                        "Starten Sie bitte AmbOS neue, damit die Änderungen wirksam werden",
                        "Info", JOptionPane.INFORMATION_MESSAGE);
                if (patMitMehrScheine.length() > 0)
                    JOptionPane.showMessageDialog(thisDialog,
                            "Folgende Patienten haben mehr als ein Schein.\n" +
                            "Bitte trage Sie die Gültigkeit der Schein, befor Sie die Leistungen exportieren.\n" +
                            patMitMehrScheine);
                importFlag = true;
                // From now on the no-Schein view can be opened.
                jButtonOhneSchein.setEnabled(true);
            }
        };
        datenEinlesen.start();
    }

    /**
     * Takes the row's external number from the client that held it and deletes that client's
     * Schein for the row's quarter; the patient search calls it once the user has chosen the new
     * assignment.
     */
    private void alteZuordnungLoeschen(AmbOS_Patient altPatient, Integer quartalInt) {
        if (altPatient != null) {
            altPatient.setElefantNrNull(session);
            if (quartalInt != null)
                altPatient.deleteScheinFuerQuartal(session,quartalInt.toString());
        }
    }

    /**
     * Reassigns the selected row. The user searches clients by surname and picks one from entries
     * of the form number;surname;first name, or, when the search finds nobody, creates a new
     * client from the file data.
     */
    private void jButtonSuchen_actionPerformed(ActionEvent e) {
        String name = "";
        String vorname = "";
        Integer quartalInt = null;
        Integer elefantNr = null;
        int i = 0;
        int selectRowNo = -1;
        AmbOS_Patient patient;
        Vector patientenVec;
        if (globalTable != null && globalTable.getSelectedRow() != -1) {
            selectRowNo = globalTable.getSelectedRow();
            // Column 3, the surname from the file, becomes the suggested search text.
            Integer nr = (Integer) globalTable.getModel().getValueAt(selectRowNo, 1);
            name = (String) globalTable.getModel().getValueAt(selectRowNo, 3);
            vorname = (String) globalTable.getModel().getValueAt(selectRowNo, 4);
            // Column 8 gives the quarter whose Schein the old holder of the external number loses.
            quartalInt = (Integer) globalTable.getModel().getValueAt(selectRowNo, 8);

            Hashtable patient1 = new Hashtable();


            // Leaves elefantNr at the row's external number when a match is found, and at null
            // when no row is selected.
            for (i = 0; i < patientVec.size(); i++) {
                patient1 = (Hashtable) patientVec.elementAt(i);
                elefantNr = (Integer) patient1.get("NO");
                if (elefantNr.intValue() == nr.intValue())
                    break;
            }
        }

        // Any client at this location that still holds the row's external number loses it, and its
        // Schein for the row's quarter is deleted, once the user has chosen the new assignment
        // below; cancelling a dialog leaves both in place.
        String sqlWhere = "ELEFANT_NR=" + elefantNr + " AND STANDORT='" + standort + "'";
        AmbOS_DataSource ds2 = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere, "");
        patientenVec = ds2.getObjectArray();
        AmbOS_Patient altPatient = null;
        if (patientenVec.size() > 0) {
            altPatient = (AmbOS_Patient) patientenVec.elementAt(0);
        }


        String inputValue = JOptionPane.showInputDialog(this,"Patientensuche(über Nachname):", name);
        Vector patientenNamen = new Vector();
        // An empty or cancelled search returns here, with the old assignment kept.
        if (inputValue == null || inputValue.equals(""))
            return;
        // An empty result leads to the offer to create a client; otherwise the hits are listed for
        // a choice.
        patientenVec = session.getPatientVecUeberName(inputValue);
        if (patientenVec.size() == 0) {
            int retVal1 =JOptionPane.showConfirmDialog(this, "Es wurde kein Patient mit dem eingegebenen Name gefunden.\nMöchten Sie diesen Patient neue anlegen!\n",
                    "Kein Patient gefunden", JOptionPane.YES_NO_OPTION);
            if (retVal1 != JOptionPane.YES_OPTION)
                return;
            alteZuordnungLoeschen(altPatient, quartalInt);
            // The new client is filled from the file entry with the row's external number,
            // searching patientVec from the end. Surname, first name, town and street are
            // encrypted before they are set.
            AmbOS_Patient newPatient = new AmbOS_Patient();
            Integer nr = (Integer) globalTable.getModel().getValueAt(selectRowNo, 1);
            for (i = patientVec.size() - 1; i > -1; i--) {
                Hashtable patientHT = (Hashtable) patientVec.elementAt(i);
                elefantNr = (Integer) patientHT.get("NO");
                if (elefantNr.equals(nr)) {
                    String newName = therOS_Crypt.encryptNew((String) patientHT.get("Name"), session.getDatenbank_key());
                    newPatient.setName(newName);
                    String newVorname = therOS_Crypt.encryptNew((String) patientHT.get("Vorname"), session.getDatenbank_key());
                    newPatient.setVorname(newVorname);
                    newPatient.setElefant_nr(elefantNr.intValue());
                    Date gebDatum =
TherOS_Format.stringToDateToDDMMYYYY((String) patientHT.get("Geb.Datum"));
                    newPatient.setGeburts_datum(gebDatum);
                    newPatient.setSex((String)patientHT.get("Geschlect"));
                    String newStadt =
therOS_Crypt.encryptNew((String)patientHT.get("Wohnort"),session.getDatenbank_key());
                    newPatient.setStadt(newStadt);
                    String newStrasse = therOS_Crypt.encryptNew((String)patientHT.get("Strasse"), session.getDatenbank_key());
                    newPatient.setStrasse(newStrasse);
                    // The edit dialog opens with the prefilled client. After it closes, the
                    // client's ID is written to column 2 of the row, and the row's tick is left as
                    // it was.
                    AmbOS_Dialog patient_Edit =
                                                               new AmbOS_Patient_Edit_Anzeige(
                                                               this, "", true, newPatient,false,true);
                    // Center the window
                    Dimension screenSize =
                            Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = patient_Edit.getSize();
                    if (dialogSize.height > screenSize.height) {
                        dialogSize.height = screenSize.height;
                    }
                    if (dialogSize.width > screenSize.width) {
                        dialogSize.width = screenSize.width;
                    }
                    patient_Edit.setLocation((screenSize.width -
                                              dialogSize.width) / 2,
                                             (screenSize.height -
                                              dialogSize.height) / 2);
                    patient_Edit.visible(true);
                    globalTable.getModel().setValueAt(newPatient.getID_Long(), selectRowNo, 2);
                    return;
                }
            }
        }

        // The number before the first ';' is used to load the chosen client again, and the three
        // parts are written back into the row.
        for (i = 0; i < patientenVec.size(); i++) {
            patient = (AmbOS_Patient) patientenVec.elementAt(i);
            patientenNamen.add(patient.getPatient_nr() +
                               ";" + patient.getPatName() + ";" +
                               patient.getPatVorname());
        }
        Object[] possibleValues = patientenNamen.toArray();
        String selectedValue = (String)JOptionPane.showInputDialog(this,
                "Auswählen                                                ",
                "Ein Patient",
                JOptionPane.INFORMATION_MESSAGE,
                null,
                possibleValues,
                possibleValues[0]);
        // Cancelling the choice leaves the row and the old assignment untouched.
        if (selectedValue != null) {
            String patNrStr =
                    selectedValue.substring(0, selectedValue.indexOf(";"));

            sqlWhere = "KLIENT_NR=" + patNrStr;
            String[] parts = selectedValue.split(";");
            patNrStr = parts[0];
            String selName = parts[1];
            String selVorname = parts[2];
            AmbOS_DataSource ds5 = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere, "ORDER BY NAME");
            Vector patientenNewVec = ds5.getObjectArray();
            if (patientenNewVec.size() > 0) {
                patient = (AmbOS_Patient) patientenNewVec.elementAt(0);
                Integer elfant_nr = (Integer) globalTable.getModel().getValueAt(selectRowNo, 1);
                // A chosen client that already holds a different non-zero external number needs
                // confirmation. Both branches then delete the old assignment, store the row's
                // number on the chosen client and write its number, names and tick into columns 2,
                // 4, 5 and 0.
                if (patient.getElefant_nr() != 0 && patient.getElefant_nr()!=elfant_nr.intValue()) {
                    int retVal = JOptionPane.showConfirmDialog(this,
                            "Dieser Patient ist schon zu Nr." +
                            patient.getElefant_nr() + " zugeordnet!" +
                            "\nMöchten Sie neu zuordnen? ",
                            "Neu zuordnen?", JOptionPane.YES_NO_OPTION);
                    if (retVal != JOptionPane.YES_OPTION)
                        return;
                    alteZuordnungLoeschen(altPatient, quartalInt);
                    Long patNrInt = new Long(patNrStr);
                    patient.speicherElefantNr(session,elfant_nr.intValue());
                    globalTable.getModel().setValueAt(selName, selectRowNo, 4);
                    globalTable.getModel().setValueAt(selVorname, selectRowNo, 5);
                    globalTable.getModel().setValueAt(patNrInt, selectRowNo, 2);
                    globalTable.getModel().setValueAt(true, selectRowNo, 0);
                }
                else
                {
                    alteZuordnungLoeschen(altPatient, quartalInt);
                    Long patNrInt = new Long(patNrStr);
                    patient.speicherElefantNr(session,elfant_nr.intValue());
                    globalTable.getModel().setValueAt(selName, selectRowNo, 4);
                    globalTable.getModel().setValueAt(selVorname, selectRowNo, 5);
                    globalTable.getModel().setValueAt(patNrInt, selectRowNo, 2);
                    globalTable.getModel().setValueAt(true, selectRowNo, 0);

                }

            }
        }
    }


    /**
     * Lists the clients at the chosen location that had sessions in the quarter but no Schein for
     * it. The result replaces the assignment table.
     */
    private void jButtonOhneSchein_actionPerformed(ActionEvent e) {

        // Patienten bestimmen, die im Quartal kamen, aber ohne Schein sind
        Vector patNoVector = new Vector();
        AmbOS_Patient patient;
        quartalPatientenVector = new Vector();
        Vector patientenVector;
        // The range bounds come from von and bis, formatted by dateTostringToDDMMYYYYToShow as
        // quoted literals. A SQLException ends the read with the numbers collected so far.
        String sitzungCmd =
                "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='"+TherOS_Format.dateTostringToDDMMYYYYToShow(von)+"' AND SITZUNGS_DATUM<='"+TherOS_Format.dateTostringToDDMMYYYYToShow(bis)+"'";
        ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
        if (rs != null) {
            try {
                while (rs.next()) {
                    patNoVector.add(new Integer(rs.getInt(1)));
                }
            } catch (SQLException sqle) {
                if (AmbOS_Session.ISDEBUG)
                    System.out.println(sqle.getMessage());
            }
        }
        String sqlCmd = "";
        Vector rowData = new Vector();
        // Sorted so the rows appear in ascending client number.
        Collections.sort(patNoVector);
        int noPat = 0;
        for (int i = 0; i < patNoVector.size(); i++) {
            Integer patNo = (Integer) patNoVector.elementAt(i);
            // Only clients with MUSTERFALL='N' are listed, and the location filter uses the chosen
            // value as it is, -Alle- included.
            sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N'  AND STANDORT='" + standort  +"'";
            AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "KLIENT", "*", sqlCmd, "");
            ds1.setFetchSize(10);
            patientenVector = ds1.getObjectArray();
            if (patientenVector.size() > 0) {
                patient = (AmbOS_Patient) patientenVector.elementAt(0);
                // A client is listed only if it has sessions counted for billing in the range and
                // getScheinObjekt finds no Schein for the entered quarter text.
                Vector v1 = patient.getStattGefundeneSitzunenVonBisFuerAbrechnung(session,TherOS_Format.dateTostringToDDMMYYYYToShow(von),TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
                if (v1.size() > 0) {
                    if (patient.getScheinObjekt(quartalInput)==null)
                    {
                        quartalPatientenVector.add(patient);
                        Vector colData = new Vector();
                        // Column 0 holds an empty string here, and column 1 holds a Long, whereas
                        // the import table has a Boolean and an Integer in these columns.
                        colData.add("");
                        colData.add(new Long(patient.getElefant_nr()));
                        colData.add(patient.getID_Long());
                        colData.add(patient.getPatName());
                        colData.add(patient.getPatVorname());
                        colData.add(patient.getStandort());
                        rowData.add(colData);
                        noPat++;
                    }
                }
            }
        }
        Vector columnNames = new Vector();
        columnNames.add("");
        columnNames.add("Ext_Nr.");
        columnNames.add("Pat_Nr.");
        columnNames.add("Name");
        columnNames.add("Vorname");
        columnNames.add("Mandant");
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
        // After this the table has six columns, which saving and importing cannot read, so their
        // buttons are off until the next file import builds the assignment table again.
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
        TableColumn col = globalTable.getColumnModel().getColumn(0);
        col.setPreferredWidth(20);
        col = globalTable.getColumnModel().getColumn(1);
        col.setPreferredWidth(50);
        col = globalTable.getColumnModel().getColumn(2);
        col.setPreferredWidth(50);
        col = globalTable.getColumnModel().getColumn(3);
        col.setPreferredWidth(170);
        col = globalTable.getColumnModel().getColumn(4);
        col.setPreferredWidth(170);
        col = globalTable.getColumnModel().getColumn(5);
        col.setPreferredWidth(120);
        // Replaces the import table in the viewport; patientVec is kept, so updateTable or a new
        // import can show it again.
        jScrollPane1.getViewport().add(globalTable, null);
        // The count matches the number of rows and of entries in quartalPatientenVector.
        jLabel1.setText("Anzahl der Patienten ohne Schein " + noPat);
        jButtonSaveZuordnung.setEnabled(false);
        jButtonNeuePatAnlegen.setEnabled(false);
    }

    /**
     * Produces the document from whichever table is shown at the moment, the import list or the
     * no-Schein list.
     */
    private void jButtonAusgabe_actionPerformed(ActionEvent e) {
        if (globalTherOS_TableSorter != null && globalTable != null) {
            createHtmlDocFromJTable("Patienten-Liste ",globalTherOS_TableSorter, globalTable);
        }
    }

    /**
     * Starting a new import runs the whole init sequence again, and its return value is ignored.
     */
    private void jButtonDateiImport_actionPerformed(ActionEvent e) {
        init();
    }


    /**
     * Creates a client on a background thread for each ticked row that still has internal number
     * 0. Each new client is logged to a protocol file, or to an error file if a client with the
     * same chiffre id exists. It then rebuilds the table and calls saveZuordnung.
     */
    private void jButtonNeuePatAnlegen_actionPerformed(ActionEvent e) {
        if (globalTable == null)
            return;
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
        AmbOS_Dialog thisDialog = this;
        Thread datenEinlesen = new Thread() {
            public void run() {
                int patientUpdate = 0;
                // Both protocol files get a timestamp in their names and are placed in
                // EXPORT_IMPORT_DIR, which init set to the import file's folder. A failure to open
                // them is only printed.
                String importProtokoll =
                AmbOS_Session.EXPORT_IMPORT_DIR + "KISPatient_Protokol_" + TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date()
                        ) + ".txt";
                String errorProt =
                        AmbOS_Session.EXPORT_IMPORT_DIR +
                        "Error_Protokol_" + TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date()
                                                                                 ) + ".txt";
                DataOutputStream dout = null;
                FileOutputStream fout = null;
                DataOutputStream doutErr = null;
                FileOutputStream foutErr = null;
                boolean importError = false;
                try {
                    fout = new FileOutputStream(importProtokoll);
                    dout = new DataOutputStream(fout);
                    foutErr = new FileOutputStream(errorProt);
                    doutErr = new DataOutputStream(foutErr);
                } catch (Exception e1) {
                    System.err.println("Error-3 " + e1.getMessage());
                }

                patientUpdate = 0;
                AmbOS_TherapieZustand thZustand = null;
                // The first therapy state whose name starts with V, ignoring case, becomes the
                // state of every new client; if there is none, the state is left unset.
                AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_THERAPIEZUSTAND", "*", "","");
                Vector vec =  ds.getObjectArray();
                for (int i =0;i<vec.size();i++)
                {
                    AmbOS_TherapieZustand thZ = (AmbOS_TherapieZustand)vec.elementAt(i);
                    if (thZ.getTherapieZustand().toUpperCase().startsWith("V"))
                    {
                        thZustand = thZ;
                        break;
                    }
                }
                Vector newPatienten = new Vector();
                // Rows are read through the sorter in view order. Only ticked rows whose internal
                // number is 0 lead to a new client.
                for (int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++) {
                    Boolean checked = (Boolean) globalTherOS_TableSorter.getValueAt(i, 0);
                    Integer extPatNrTab = (Integer) globalTherOS_TableSorter.getValueAt(i, 1);
                    Long patientNr = (Long) globalTherOS_TableSorter.getValueAt(i, 2);

                    System.out.println(extPatNrTab);
                    System.out.println(patientNr);
                    Hashtable patientDic = null;
                    if (checked && patientNr.longValue()==0) {
                        for (int j = 0; j < patientVec.size(); j++) {
                            Hashtable patient = (Hashtable) patientVec.elementAt(j);
                            Integer extPatNr = (Integer) patient.get("NO");
                            // Only an entry with a positive external number can match, so rows
                            // whose NO is 0 or negative are skipped.
                            if (extPatNr.intValue() > 0 && extPatNr.intValue() == extPatNrTab.intValue()) {
                                patientDic = patient;
                                break;
                            }
                        }
                        if (patientDic != null) {
                            Integer extPatNr = (Integer) patientDic.get("NO");
                            String name = (String) patientDic.get("Name");
                            String vorname = (String) patientDic.get("Vorname");
                            String nameCod = therOS_Crypt.encryptNew(name, session.getDatenbank_key());
                            String vornameCod = therOS_Crypt.encryptNew(vorname, session.getDatenbank_key());
                            String Kassenname = (String) patientDic.get("Kassenname");
                            String ik_Nr = (String)patientDic.get("IK der Kasse");
                            Date gebDatum = TherOS_Format.stringToDateToDDMMYYYY((String) patientDic.get("Geb.Datum"));
                            String plz = (String)patientDic.get("PLZ");
                            String patArt = (String) patientDic.get("Patienttyp");
                            // The insurer is matched and, when missing, inserted exactly as in
                            // saveZuordnung.
                            String cmd = "UPPER(NAME)='" + Kassenname.toUpperCase().replace("'", "''") + "' AND IK_NR='" + ik_Nr.replace("'", "''") + "'";
                            AmbOS_Krankenkasse kk = null;
                            ds = new AmbOS_DataSource(session, "KRANKENKASSE", "*", cmd, "");
                            vec = ds.getObjectArray();
                            if (vec.size() > 0)
                                kk = (AmbOS_Krankenkasse) vec.elementAt(0);
                            else {
                                kk = new AmbOS_Krankenkasse();
                                Long kkId = session.ds.getSequenceNextValue("Zpt_Krankenkasse_seq", session);
                                kk.setID(kkId.intValue());
                                kk.setName(Kassenname);
                                kk.setIk_nr(ik_Nr);
                                session.ds.executeCommand(kk.getInsertCmd(),session);
                            }
                            AmbOS_Patient newPatient = new AmbOS_Patient();
                            newPatient.setName(nameCod);
                            newPatient.setVorname(vornameCod);
                            // The client number is taken from Zpt_Klient_seq before the insert.
                            Long seqInt = session.ds.getSequenceNextValue("Zpt_Klient_seq", session);
                            newPatient.setPatient_nr(seqInt.intValue());
                            newPatient.setElefant_nr(extPatNr.intValue());
                            newPatient.setGeburts_datum(gebDatum);
                            // Patienttyp K, P and S set the billing type; the default unbekannt,
                            // or any other value, leaves it unset.
                            if (patArt.equalsIgnoreCase("K"))
                                newPatient.setAbrechungart("G-Gesetzlich");
                            if (patArt.equalsIgnoreCase("P"))
                                newPatient.setAbrechungart("P-Privat");
                            if (patArt.equalsIgnoreCase("S"))
                                newPatient.setAbrechungart("Selbstzahler");
                            newPatient.setSex((String) patientDic.get("Geschlect"));
                            String newStadt =(String)patientDic.get("Wohnort");
                            if (newStadt != null) {
                                String ort = therOS_Crypt.encryptNew((String) patientDic.get("Wohnort"), session.getDatenbank_key());
                                newPatient.setStadt(ort);
                            }
                            newPatient.setPlz(plz);
                            String strasse = (String) patientDic.get("Strasse");
                            if (strasse != null) {
                                String newStrasse = therOS_Crypt.encryptNew(strasse, session.getDatenbank_key());
                                newPatient.setStrasse(newStrasse);
                            }
                            newPatient.setAnmeldung(new Date());
                            // Without the setting, without a Behandler-ID, or without a matching
                            // Dienstleister at the location, the main administrator's therapist
                            // number is used instead.
                            if (session.sollThPtnZuordnungSpeichern()) {
                                Integer behandlerInt = (Integer) patientDic.get("Behandler-ID");
                                if (behandlerInt != null) {
                                    AmbOS_Dienstleister di = session.getDienstleisterUeberExtNr(behandlerInt, standort);
                                    if (di != null) {
                                        newPatient.setTherapeut_nr(di.getTherapeut_nr());
                                    } else {
                                        newPatient.setTherapeut_nr(session.getHAUPTVERWALTER().getTherapeut_nr());
                                    }
                                } else {
                                    newPatient.setTherapeut_nr(session.getHAUPTVERWALTER().getTherapeut_nr());
                                }
                            }
                            else
                            {
                                newPatient.setTherapeut_nr(session.getHAUPTVERWALTER().getTherapeut_nr());
                            }
                            // New clients always get the chosen location, -Alle- included.
                            newPatient.setStandort(standort);
                                if (thZustand != null)
                                {
                                    newPatient.setThPase(thZustand.getId());
                                    newPatient.setZustand("V");
                                }
                                if (kk != null)
                                {
                                    newPatient.setKassen_name(kk.getNamePlusIkNr());
                                    newPatient.setKkasse_nr(kk.getID());
                                }
                                // Any client at this location that still holds the external number
                                // has it set to null, so the new client becomes its only holder
                                // here.
                                AmbOS_Patient pt = session.getPatientExternNrUndMandant(extPatNr,  standort);
                                if (pt != null)
                                {
                                    String update = "UPDATE " + "KLIENT" + " SET ELEFANT_NR=null WHERE ELEFANT_NR=" + extPatNr.intValue() + " AND STANDORT='" + standort + "'";
                                    session.ds.executeCommand(update, session);
                                }
                                // The chiffre id is computed from the new data. If
                                // getPatientUeberInterneChiffreId finds a client, nothing is
                                // inserted and the duplicate is written to the error protocol.
                                String chiffre = newPatient.createInternChiffreId();
                                AmbOS_Patient oldPat = session.getPatientUeberInterneChiffreId(chiffre, newPatient.getPatName(), newPatient.getPatVorname());
                                if (oldPat == null)
                                {
                                    // Only a successful insert is counted, logged, given its
                                    // stored chiffre id and linked to the default projects.
                                    if (newPatient.executeInsertCmd(session))
                                    {
                                        patientUpdate++;
                                        newPatienten.add(newPatient);
                                        newPatient.speichereInterneChffereId(session);
                                        writeInFile(dout,
                                          "Patient: " + newPatient.getPatNameVorname() +  " angelegt");
                                        Vector projektVector = AmbOS_Session.smallTableDict.getFProjektVec();
                                        for (int p = 0; p < projektVector.size(); p++)
                                        {
                                            AmbOS_Projekt fProjekt =(AmbOS_Projekt) projektVector.elementAt(p);
                                            if (fProjekt.istDefaultProjekt())
                                            {
                                                AmbOS_Klient_projekt klp = new AmbOS_Klient_projekt();
                                                klp.setKlient_nr(newPatient.getPatient_nr());
                                                klp.setProjekt_nr(fProjekt.getP_no());
                                                session.ds.executeCommand(klp.getInsertCmd(), session);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    writeInFile(doutErr,"Patient: " + newPatient.getPatNameVorname() +  " mit Chiffre " + chiffre + " gibt es schon");
                                    importError = true;
                                }
                        }
                    }
                }
                // updateTable matches every row again against the clients and shows the result.
                // Afterwards the session's client list is reloaded.
                updateTable();
                session.setPatientenVector();
                try {
                    // If opening failed, the streams are null, and the resulting exception is
                    // caught and reported only as Error-4.
                    dout.close();
                    fout.close();
                    doutErr.close();
                    foutErr.close();
                } catch (Exception e1) {
                    System.err.println("Error-4 ");
                }
                waitMessageBox.stop();
                // saveZuordnung starts its own thread and wait box and writes Scheine and data for
                // every ticked row with an internal number. Its messages can therefore appear
                // alongside the import message below.
                saveZuordnung();
                JOptionPane.showMessageDialog(thisDialog,
                        "Es wurde(n) " + patientUpdate + " Patienten importiert,\n" +
                        "Starten Sie bitte AmbOS neue, damit die Änderungen wirksam werden\n" +
                        "Import-Protokoll: " + importProtokoll, "Info", JOptionPane.INFORMATION_MESSAGE);
                if (importError)
                {
                    JOptionPane.showMessageDialog(thisDialog,
                            "Patienten-Import wurde mit Fehlern beendet\nBitte lesen Sie das Fehler-Protokoll\nFehler-Protokoll: " +
                            errorProt, "Info", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        datenEinlesen.start();

    }

    /**
     * Rebuilds the assignment table from patientVec in the same way as init, after first removing
     * the old table from the viewport. Unlike init, it applies no istRHAP() name check, and for a
     * specific location it falls back to a lookup by external number alone.
     */
    void updateTable() {
        if (globalTable != null)
            jScrollPane1.getViewport().remove(globalTable);
        Vector rowData = new Vector();
        int scheinCount = 1;
        for (int i = patientVec.size() - 1; i > -1; i--) {
            Hashtable patient = (Hashtable) patientVec.elementAt(i);
            Integer currentQ = (Integer) patient.get("Quartal");
            String name = (String)patient.get("Name");
            String vorname = (String)patient.get("Vorname");
            if (name != null && vorname != null) {
            name = (String)patient.get("Name");
            vorname = (String)patient.get("Vorname");

                Vector colData = new Vector();
                patient = (Hashtable) patientVec.elementAt(i);
                String gbDatumStr = (String) patient.get("Geb.Datum");
                Integer elefantNr = (Integer) patient.get("NO");
                AmbOS_Patient klient;
                if (standort.equalsIgnoreCase("-Alle-"))
                    klient = session.getPatientExternNr(elefantNr);
                else
                {
                    // When no client at the chosen location holds the number, a client at any
                    // location that holds it is accepted.
                    klient = session.getPatientExternNrUndMandant(elefantNr, standort);
                    if (klient==null)
                        klient = session.getPatientExternNr(elefantNr);
                }
                if (klient != null) {
                    colData.add(true);
                    colData.add(patient.get("NO"));
                    colData.add(klient.getID_Long());
                } else {
                    Date gebDatum = TherOS_Format.stringToDateToDDMMYYYY(gbDatumStr);
                    klient =
        session.getPatientUeberNameVorNameGebDatum(gebDatum,name,vorname);
                    if (klient != null) {
                        colData.add(true);
                        colData.add(patient.get("NO"));
                        colData.add(klient.getID_Long());
                    } else {
                        colData.add(false);
                        colData.add(patient.get("NO"));
                        colData.add(new Long(0));
                    }
                }
                colData.add(patient.get("Name"));
                if (klient != null) {
                    colData.add(klient.getPatName());
                }
                else
                {
                    colData.add("");
                }
                colData.add(patient.get("Vorname"));
                colData.add(patient.get("Geschlect"));
                // Same comma join as in init, so 5 and 7 again give 5,7.
                scheinCount = 1;
                String scheinNrStr = "";
                while (patient.get("ScheinNR-" +
                        scheinCount) != null) {
                    if (scheinCount > 1)
                        scheinNrStr = scheinNrStr + ",";
                    scheinNrStr =
                            scheinNrStr + patient.get("ScheinNR-" +
                            scheinCount).toString();
                    scheinCount++;
                }
                colData.add(scheinNrStr);
                colData.add(patient.get("Quartal"));
                colData.add(patient.get("Geb.Datum"));
                colData.add(patient.get("VersicherungsNr"));
                colData.add(patient.get("Kassenname"));
                colData.add(patient.get("Behandler-ID"));
                rowData.add(colData);
            }
        }
        Vector columnNamesV = new Vector();
        columnNamesV.add("");
        columnNamesV.add("Ex-Nr.");
        columnNamesV.add("AmbOS-Nr.");
        columnNamesV.add("Ext-Name");
        columnNamesV.add("AmbOS-Name");
        columnNamesV.add("Vorname");
        columnNamesV.add("Geschlect");
        columnNamesV.add("ScheinNr.");
        columnNamesV.add("Quartal");

        columnNamesV.add("Geb. Datum");
        columnNamesV.add("Versich. Nr.");
        columnNamesV.add("KKasse");
        columnNamesV.add("Behandler-ID");

        // The column names and widths must match init, because the handlers read the cells by
        // these indexes.
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
        globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
        globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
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
        globalTable.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jScrollPane1.getViewport().add(globalTable, null);
        // The new table object needs its own listener; the one added in init belongs to the
        // previous table.
        globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                table_mouseClicked(e);
            }
        });
        // The count is of rows rebuilt from patientVec, as in init.
        jLabel1.setText(
                "<html> Es sind folgende Patienten in der Export-Datei gefunden(" +
                rowData.size() + ")</html>");
    }

    /**
     * Ticking the box ticks every row, and clearing it unticks every row, through the sorter. All
     * rows then count, or none count, for saving and for creating new clients.
     */
    private void jCheckBoxCheckAll_actionPerformed(ActionEvent e) {
        if (jCheckBoxCheckAll.isSelected())
        {
            for (int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++) {
                globalTherOS_TableSorter.setValueAt(true,i,0);
               }
        }
        else
        {
            for (int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++) {
                globalTherOS_TableSorter.setValueAt(false,i,0);
            }
        }
    }
    /**
     * Prints the text and writes it followed by CR LF. DataOutputStream.writeBytes keeps only the
     * low byte of each character. Any exception, including one from a null stream when a protocol
     * file could not be opened, is swallowed and printed only in debug mode.
     */
    @Override
    void writeInFile(DataOutputStream dOutPut, String toWrite)
{
    System.out.println(toWrite);
    try {
        dOutPut.writeBytes(toWrite + "\r\n");
    } catch (Exception e2) {
        if (AmbOS_Session.ISDEBUG)
            System.out.println("Error " + e2.getMessage());
    }
}

}
