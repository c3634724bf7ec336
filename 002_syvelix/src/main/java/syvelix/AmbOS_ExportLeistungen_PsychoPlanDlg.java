/*
 * Lets the user pick billable session types, a date range and a location, lists the patients with
 * sessions in that range, and writes their services as length-prefixed text records plus a
 * semicolon-separated protocol file. Construction builds the absolute layout and fills the
 * location box, the type table and the current-month range. The search button then fills the
 * patient table on a worker thread and enables the export button. Export reads the checked patient
 * rows and writes records through exportLeistung and exportDiagnose, each line passing
 * setLengthString and writeInFile. The search stores the type filter, location and quarter in
 * fields that export reuses, so a search must come first.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonExport;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JButtonSuchen;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Global_Setting;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Bewilligung;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzTypElefantExtraLeistung;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Utils;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

public class AmbOS_ExportLeistungen_PsychoPlanDlg extends AmbOS_Dialog {
  /**
   * Scroll pane for the session-type check table, whose view initSitzungsTypen replaces on each
   * call.
   */
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel1 = new JLabel();
  /**
   * Scroll pane for the patient table that suchen builds; the export and Kontingent actions read
   * that table.
   */
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
  private TherOS_JButtonExport jButtonExport = new TherOS_JButtonExport();
  /**
   * Billable session types in the order their rows were added; suchen matches the checked row
   * names against it to collect the type numbers.
   */
  private Vector sitzungstypenVector;
  /**
   * Model behind the type table; suchen reads the checks and names from it rather than from the
   * sorted view.
   */
  private TherOS_TableModel tableModelSitzTyp;
  private TherOS_Table tableSitzTyp;
  /**
   * Patients that suchen found; jButtonUpdateKontingen looks the checked table rows up in it by
   * ID.
   */
  private Vector quartalPatientenVector;
  /**
   * SQL fragment such as " AND SITZUNGSTYPEN_NR IN (3,7)" built by suchen. exportLeistungen
   * appends it to each patient's session query, so export uses the types checked at search time,
   * not at export time.
   */
  private String sitzungsTypen = "";
  /**
   * Range text "von-bis" set by exportLeistungen; suchen prints its current value in the result
   * label.
   */
  private String selZeitRaum = "";
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();
  private JLabel jLabel3 = new JLabel();
  /**
   * Patients that AmbOS_Utils returns for the quarter; each exported patient is looked up here to
   * decide whether a postage block is written.
   */
  private Vector patHausArztBrf;
  /**
   * Quarter derived from the von date by both search and export; it selects which approvals are
   * exported and which patients land in patHausArztBrf.
   */
  private String quartalInput = "";
  /**
   * Counts exportLeistung calls during one export, including flat-fee, postage and extra-service
   * blocks, for the summary message.
   */
  private int expoSitzAnzahl = 0;
  /**
   * Counts every session read during one export, with or without a billing code.
   */
  private int sitzAnzahl = 0;
  private TherOS_JTextfield jTextFieldExpoprtPath = new TherOS_JTextfield(128);
  private JLabel jLabel4 = new JLabel();
  private JButton jButtonExportDatei = new JButton();
  private String exportDateiName = "";
  private AmbOS_Dialog thisDialog;
  /**
   * Location chosen at the last search; exportLeistung passes it when resolving a therapist's
   * external number.
   */
  private String selectedOrt = "-Alle-";
  private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();
  private TherOS_JPanel cp = new TherOS_JPanel();
  private JLabel jLabel = null;
  private TherOS_JComboBox jComboBoxZeitRaum = null;
  private JLabel jLabelVon = null;
  private JLabel jLabelBis = null;
  private TherOS_JTextfieldDatum jTextFieldVon = null;
  private TherOS_JTextfieldDatum jTextFieldBis = null;
  private Vector timePeriods;
  private TherOS_JCheckBox jCheckBoxAlleSitzungsTypen = null;
  private JButton jButtonUpdateKontingen = null;
  /**
   * Set by writeInFile when any write throws; reset just before the export file is written and
   * checked after it is closed.
   */
  private boolean schreibFehler = false;

  /**
   * An exception in jbInit is only printed, so the dialog still exists with whatever parts were
   * built before the failure.
   */
  public AmbOS_ExportLeistungen_PsychoPlanDlg(AmbOS_MainFrame parent) {
    super(parent, "", true);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses a null layout, so every component needs explicit bounds; moving a control means editing
   * its Rectangle.
   */
  private void jbInit() throws Exception {
    this.setSize(1137, 693);
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Export für "+session.getABRECHNUNGSPROGRAMM());
    jLabelBis = new JLabel();
    jLabelBis.setBounds(new Rectangle(961, 61, 27, 24));
    jLabelBis.setText("Bis:");
    jLabelVon = new JLabel();
    jLabelVon.setBounds(new Rectangle(812, 60, 28, 25));
    jLabelVon.setText("Von:");
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(786, 12, 86, 30));
    jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel.setHorizontalAlignment(JLabel.CENTER);
    jLabel.setText("Zeitraum:");
    jScrollPane1.setBounds(new Rectangle(15, 55, 295, 475));
    jLabel1.setText("Export Leistungen für Sitzungstypen:");
    jLabel1.setBounds(new Rectangle(15, 10, 295, 35));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jScrollPane2.setBounds(new Rectangle(365, 90, 740, 440));
    jLabel2.setText("");
    jLabel2.setBounds(new Rectangle(365, 60, 442, 25));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(929, 608, 175, 30));
    jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonSuchen.setText("Patienten Suchen");
    jButtonSuchen.setBounds(new Rectangle(712, 560, 206, 41));
    jButtonSuchen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSuchen_actionPerformed(e);
      }
    });
    jButtonExport.setText("Export-Leistungen");
    jButtonExport.setBounds(new Rectangle(15, 558, 204, 41));
    jButtonExport.setFont(new Font("Dialog", Font.BOLD, 14));
    // Stays disabled until suchen has filled the patient table, because exportLeistungen reads
    // that table and the filter that suchen stores.
    jButtonExport.setEnabled(false);
    jButtonExport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonExport_actionPerformed(e);
      }
    });
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(930, 558, 175, 41));
    jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    jComboBoxStandOrt.setBounds(new Rectangle(440, 15, 228, 30));
    jLabel3.setText("Mandant:");
    jLabel3.setBounds(new Rectangle(365, 15, 71, 30));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldExpoprtPath.setBounds(new Rectangle(130, 610, 620, 30));
    jTextFieldExpoprtPath.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel4.setText("Export-Datei:");
    jLabel4.setBounds(new Rectangle(20, 610, 109, 30));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonExportDatei.setText("...");
    jButtonExportDatei.setBounds(new Rectangle(760, 610, 50, 30));
    jButtonExportDatei.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonExportDatei.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonExportDatei_actionPerformed(e);
      }
    });
    // Configured here but added to the panel only by suchen, once there is a patient table for it
    // to toggle.
    jCheckBoxCheckAll.setText("Alle auswählen");
    jCheckBoxCheckAll.setBounds(new Rectangle(365, 530, 166, 17));
    jCheckBoxCheckAll.setToolTipText("null");
    jCheckBoxCheckAll.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxCheckAll_actionPerformed(e);
      }
    });
    cp.add(jButtonExportDatei, null);
    cp.add(jLabel4, null);
    cp.add(jTextFieldExpoprtPath, null);
    cp.add(jLabel3, null);
    cp.add(jComboBoxStandOrt, null);
    cp.add(jButtonPrint, null);
    cp.add(jButtonExport, null);
    cp.add(jButtonSuchen, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jLabel2, null);
    cp.add(jScrollPane2, null);
    cp.add(jLabel1, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel, null);
    jCheckBoxCheckAll.setSelected(true);
    cp.add(jLabelVon, null);
    cp.add(getJTextFieldVon(), null);
    cp.add(jLabelBis, null);
    cp.add(getJTextFieldBis(), null);
    // These labels are compared literally in initQuartal; a label renamed here but not there
    // leaves the date fields untouched for that choice.
    timePeriods = new Vector<String>();
    timePeriods.add("Diesen Monat");
    timePeriods.add("Letzten Monat");
    timePeriods.add("Dieses Quartal");
    timePeriods.add("Letztes Quartal");
    timePeriods.add("Zeitraum definieren");
    jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);
    jComboBoxZeitRaum.setBounds(new Rectangle(878, 12, 223, 30));
    jComboBoxZeitRaum.setFont(new Font("Dialog", Font.BOLD, 14));
    // Swing fires itemStateChanged for both the deselected and the newly selected item, so
    // initQuartal runs twice per change. It reads the current selection each time, so both runs
    // give the same dates.
    jComboBoxZeitRaum.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxZeitRaum_itemStateChanged(e);
      }
    });
    cp.add(jComboBoxZeitRaum, null);
    cp.add(getJCheckBoxAlleSitzungsTypen(), null);
    cp.add(getJButtonUpdateKontingen(), null);
    // Created before init so the collection exists before any search adds to it.
    quartalPatientenVector = new Vector<AmbOS_Patient>();
    // init writes into jTextFieldVon and jTextFieldBis, so it must come after the getJTextFieldVon
    // and getJTextFieldBis calls above have created them.
    init();
  }
  
  private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e) {
    initQuartal();
    repaint();
  }


  /**
   * Fills the controls once: the default export path under the program home directory, the
   * location list, a fully checked type table and the current month as the range.
   */
  void init() {
    jTextFieldExpoprtPath.setText(AmbOS_Session.programm_home_dir +
                                  "ExportImport\\KISLeistung.dat");
    // "-Alle-" goes first, and any stored location with the same label is skipped below, so the
    // choice appears once; suchen treats it as no location filter.
    jComboBoxStandOrt.addItem("-Alle-");
    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    for (int i = 0; i < standOrteVec.size(); i++) {
      AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
      if (!standOrt.getStandort().equals("-Alle-"))
        jComboBoxStandOrt.addItem(standOrt.getStandort());
    }
    initSitzungsTypen(true);
    // Zeitraum auf den aktuellen Monat setzen
    Calendar currentDate = Calendar.getInstance();
    // Setting the day to 1 before asking getActualMaximum gives the month's own length, for
    // example 29 for February in a leap year, so the range runs from the first to the last day.
    currentDate.set(Calendar.DATE, 1);
    Date von = currentDate.getTime();
    int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH );
    currentDate.set(Calendar.DATE, maxNoOfDay);
    Date bis = currentDate.getTime();
    jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
    jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
  }
  
  /**
   * Reloads all session types from the database, ordered by name, and rebuilds the check table
   * from the billable ones. The selected argument sets every check box, so earlier individual
   * ticks are discarded.
   */
  void initSitzungsTypen(boolean selected){
    sitzungstypenVector = new Vector<AmbOS_Sitzungstyp> ();
    if (tableSitzTyp != null)
      jScrollPane1.remove(tableSitzTyp);
    Vector rowData = new Vector();
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Sitzungstypen");
    AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", "",
        "order by SITZUNGSTYPEN_NAME");
    Vector sitzTypenVec = ds1.getObjectArray();
    for (int i = 0; i < sitzTypenVec.size(); i++) {
      AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzTypenVec.elementAt(i);
      // Only billable types get a row, and each one is added to sitzungstypenVector at the same
      // moment, so the list and the model rows stay in step.
      if (sitzTyp.istAbrechenBar()) {
        Vector colData = new Vector();
        colData.add(Boolean.valueOf(selected));
        colData.add(sitzTyp.getSitzungstypName());
        rowData.add(colData);
        sitzungstypenVector.add(sitzTyp);
      }
    }
    tableModelSitzTyp = new TherOS_TableModel(rowData, columnNames);
    // Only the check column is editable; suchen reads the name column back to find the type.
    tableModelSitzTyp.setEditableColumn(0);
    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelSitzTyp);
    tableSitzTyp = new TherOS_Table(sorter, false);
    sorter.setTableHeader(tableSitzTyp.getTableHeader());
    TableColumn col0 = tableSitzTyp.getColumnModel().getColumn(0);
    col0.setPreferredWidth(30);
    TableColumn col1 = tableSitzTyp.getColumnModel().getColumn(1);
    // The name column takes the pane width less the 30-pixel check column and another 18 pixels.
    col1.setPreferredWidth(jScrollPane1.getWidth() - 18 -30);
    tableSitzTyp.setColumnSelectionAllowed(false);
    tableSitzTyp.setRowSelectionAllowed(true);
    // Adding to the viewport replaces its current view, so the new table takes the place of the
    // previous one.
    jScrollPane1.getViewport().add(tableSitzTyp, null);
  }

  /**
   * Fills von and bis from the range chosen in the combo box, computing the dates from today with
   * a fresh Calendar in each branch. A null selection leaves the fields as they are.
   */
  void initQuartal() {
    String zeitRaum = (String)  jComboBoxZeitRaum.getSelectedItem();
    Date von = null;
    Date bis = null;
    if (zeitRaum != null && zeitRaum.equals("Diesen Monat")){
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DATE, 1);
      von = currentDate.getTime();
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH );
      currentDate.set(Calendar.DATE, maxNoOfDay);
      bis = currentDate.getTime();
      jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
      jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
    }
    if (zeitRaum != null && zeitRaum.equals("Letzten Monat")){
      Calendar currentDate = Calendar.getInstance();
      // Going back a month first lets Calendar clamp the day, so 31 March becomes the last day of
      // February; the day is then reset to 1.
      currentDate.add(Calendar.MONTH, -1);
      currentDate.set(Calendar.DATE, 1);
      von = currentDate.getTime();
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH );
      currentDate.set(Calendar.DATE, maxNoOfDay);
      bis = currentDate.getTime();
      jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
      jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
    }
    if (zeitRaum != null && zeitRaum.equals("Dieses Quartal")){
      Calendar currentDate = Calendar.getInstance();
      // The day is set to 1 before the month changes, so a day such as 31 cannot roll into the
      // next month when the quarter starts in a 30-day month like April.
      currentDate.set(Calendar.DATE, 1);
      int month =  currentDate.get(Calendar.MONTH);
      // Calendar months run from 0 to 11, so month 4 (May) falls into the second branch and moves
      // to April.
      if (month >= 0 && month <= 2) // 1. Quartal
        currentDate.set(Calendar.MONTH, Calendar.JANUARY);
      else if (month >= 3 && month <= 5) // 2. Quartal
        currentDate.set(Calendar.MONTH, Calendar.APRIL);
      else if (month >= 6 && month <= 8) // 3. Quartal
        currentDate.set(Calendar.MONTH, Calendar.JULY);
      else if (month >= 9 && month <= 11) // 4. Quartal
        currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
      von = currentDate.getTime();
      // The quarter's last month is two months after its start, so a May date gives von 1 April
      // and bis 30 June.
      currentDate.add(Calendar.MONTH, 2);
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH );
      currentDate.set(Calendar.DATE, maxNoOfDay);
      bis = currentDate.getTime();
      jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
      jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
    }
    if (zeitRaum != null && zeitRaum.equals("Letztes Quartal")){
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DATE, 1);
      // Stepping back three months from day 1 reaches the previous quarter and crosses the year
      // when needed. A February date becomes November of the previous year, which the branches
      // below move to October, giving 1 October to 31 December.
      currentDate.add(Calendar.MONTH, -3);
      int month =  currentDate.get(Calendar.MONTH);
      if (month >= 0 && month <= 2) // 1. Quartal
        currentDate.set(Calendar.MONTH, Calendar.JANUARY);
      else if (month >= 3 && month <= 5) // 2. Quartal
        currentDate.set(Calendar.MONTH, Calendar.APRIL);
      else if (month >= 6 && month <= 8) // 3. Quartal
        currentDate.set(Calendar.MONTH, Calendar.JULY);
      else if (month >= 9 && month <= 11) // 4. Quartal
        currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
      von = currentDate.getTime();
      currentDate.add(Calendar.MONTH, 2);
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH );
      currentDate.set(Calendar.DATE, maxNoOfDay);
      bis = currentDate.getTime();
      jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
      jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
    }
    // The custom range clears both fields so the user types the dates.
    if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren")){
      jTextFieldVon.setText("");
      jTextFieldBis.setText("");
    }
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * Runs the export on a worker thread behind a progress window. After exportLeistungen returns,
   * whatever its result, the thread closes the session's connection and stops the window.
   */
  private void jButtonExport_actionPerformed(ActionEvent e) {
    final AmbOS_WaitMessageBoxProgBarMitWindowMessage waitMessageBox = new AmbOS_WaitMessageBoxProgBarMitWindowMessage(
        this, "Leistungen werden in der Export-Datei geschrieben!");
    expoSitzAnzahl = 0;
    Thread datenEinlesen = new Thread() {
      public void run() {
        exportLeistungen(waitMessageBox);
        getSession().closeConn(getClass().getName());
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
  }

  /**
   * Runs suchen on a worker thread with a wait window and closes the session connection once the
   * search has returned.
   */
  private void jButtonSuchen_actionPerformed(ActionEvent e) {
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
      public void run() {
        suchen();
        getSession().closeConn(getClass().getName());
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
  }

  /**
   * Builds the patient table. It reads the date range, collects the checked session types, queries
   * the distinct patient numbers with matching sessions, then loads each patient, filtered by
   * location and by MUSTERFALL 'N'. It also stores the quarter, location and type filter for the
   * export.
   */
  void  suchen() {
    String vonStr = jTextFieldVon.getText();
    String bisStr = jTextFieldBis.getText();
    Date von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
    Date bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
    // A null result from either date parse stops the search with a hint to use TT.MM.JJJJ.
    if (von == null || bis == null){
      JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
      return;
    }
    
    quartalInput = TherOS_Format.getQuatalVonDatum(von);
    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    Vector tmpVec = new Vector<String>();
    for (int l = 0; l < standOrteVec.size(); l++) {
      AmbOS_Mandant stOrt = (AmbOS_Mandant) standOrteVec.elementAt(l);
      if (!stOrt.getStandort().equals("-Alle-"))
        tmpVec.add(stOrt.getStandort());
    }
    // Kept in the field because exportLeistung later uses the location that was chosen at search
    // time.
    selectedOrt = (String) jComboBoxStandOrt.getSelectedItem();
    Vector patNoVector = new Vector();
    String vonSql = TherOS_Format.dateTostringToDDMMYYYYToShow(von);
    String bisSql = TherOS_Format.dateTostringToDDMMYYYYToShow(bis);
    // The dates go into the SQL in the same TT.MM.JJJJ display form that the fields use.
    String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='"+vonSql+
                        "' AND SITZUNGS_DATUM<='"+bisSql+"'";
    String  sitzTypen = "";
    String sitzTypName = "";
    boolean atLeastOneSelected = false;
    // Reads the model, not the sorted view, so the row order does not matter. The name in column 1
    // is matched against sitzungstypenVector to find its number; two checked types with numbers 3
    // and 7 give the list "3,7".
    for (int i = 0; i < tableModelSitzTyp.getRowCount(); i++) {
      Boolean selected = (Boolean) tableModelSitzTyp.getValueAt(i, 0);
      sitzTypName = (String) tableModelSitzTyp.getValueAt(i, 1);
      if (selected) {
        for (int j = 0; j < sitzungstypenVector.size(); j++) {
          AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzungstypenVector.elementAt(j);
          if (sitzTyp.getName().equals(sitzTypName)){
            if (sitzTypen.length() == 0)
              sitzTypen += sitzTyp.getSitzTypNr();
            else
              sitzTypen += ","+sitzTyp.getSitzTypNr();
            atLeastOneSelected = true;
          }
        }
      }
    }
    // With no type checked the IN list would be empty, so the search stops here and the patient
    // table stays as it was.
    if (!atLeastOneSelected) {
      JOptionPane.showMessageDialog(this, "Sitzungstypen auswählen!", "Export", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // The same filter is saved in sitzungsTypen so that export queries exactly the types used for
    // this search.
    sitzungCmd = sitzungCmd +" AND SITZUNGSTYPEN_NR IN ("+sitzTypen+")";
    sitzungsTypen = " AND SITZUNGSTYPEN_NR IN ("+sitzTypen+")";
    // A null result set leaves patNoVector empty, and the table is built with no rows.
    ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
    if (rs != null) {
      try {
        while (rs.next()) {
          patNoVector.add(new Integer(rs.getInt(1)));
        }
        rs.getStatement().close();
      }
      catch (SQLException sqle) {
        if (AmbOS_Session.ISDEBUG)
          System.out.println(sqle.getMessage());
      }
    }
    String sqlCmd = "";
    Vector rowData = new Vector();
    String patMitMehrScheine = "";
    // Sorting the numbers makes the table start in ascending patient-number order.
    Collections.sort(patNoVector);
    int anzahl = 0;
    for (int i = 0; i < patNoVector.size(); i++) {
      Integer patNo = (Integer) patNoVector.elementAt(i);
      // A specific location adds a STANDORT condition, which drops patients of other locations;
      // either way only rows with MUSTERFALL 'N' are accepted.
      if (!selectedOrt.equals("-Alle-")) {
        sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N' AND " +
            "STANDORT='" + selectedOrt + "'";
      } else
        sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N'";
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlCmd,"");
      ds.setFetchSize(10);
      Vector patientenVector = ds.getObjectArray();
      // Only the first matching patient row is used; a number with no match adds no row.
      if (patientenVector.size() > 0) {
        AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(0);
            // quartalPatientenVector is never cleared here, so repeated searches add patients
            // again; the Kontingent update looks up the checked patients among them.
            quartalPatientenVector.add(klient);
            // Column order matters. exportLeistungen and jButtonUpdateKontingen read the check
            // from column 0, the patient ID from column 1 and the Long in column 4 by position,
            // and every row starts checked.
            Vector colData = new Vector();
            colData.add(Boolean.valueOf(true));
            colData.add(klient.getID_Long());
            colData.add(klient.getPatName());
            colData.add(klient.getPatVorname());
            colData.add(new Long(klient.getElefant_nr()));
            colData.add(klient.getZustand());
            colData.add(klient.getStandort());
            anzahl++;
            rowData.add(colData);
      }
    }
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Nr.");
    columnNames.add("Name");
    columnNames.add("Vorname");
    columnNames.add("Praxis-ProgrammNr.");
    columnNames.add("Status");
    columnNames.add("Mandant");
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
    // Only the check column can be edited.
    tableModel.setEditableColumn(0);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    // Replaces the previous patient table in the viewport.
    jScrollPane2.getViewport().add(globalTable, null);
    jLabel2.setText("Patienten mit Leistungen in Zeitraum("+selZeitRaum+"): "+anzahl);
    // From here on the export button works on this table and on the fields stored above.
    jButtonExport.setEnabled(true);
    // The select-all box appears only now, when there is a table for it to toggle.
    cp.add(jCheckBoxCheckAll, null);
    repaint();
  }

  /**
   * Prefixes a record with its three-digit total length, counting the three length digits, the
   * content and the CR LF that writeInFile appends; that is why 5 is added. For "30001234" (8
   * characters) the length is 13 and the result is "01330001234". Content of 995 characters or
   * more gives a prefix longer than three digits.
   */
  String setLengthString(String in) {
    int len = in.length() + 5;
    if (len < 10)
      in = "00" + len + in;
    else if (len >= 10 && len < 100) {
      in = "0" + len + in;
    }
    else if (len >= 100)
      in = "" + len + in;
    return in;

  }

  /**
   * Writes one record followed by CR LF and echoes it to the console. writeBytes keeps only the
   * low byte of each char, so each character becomes one byte. A failed write sets schreibFehler,
   * and the export carries on with the next line.
   */
  @Override
  void writeInFile(DataOutputStream dOutPut, String toWrite) {
    System.out.println( toWrite);
    try {
      dOutPut.writeBytes(toWrite + "\r\n");
    }
    catch (Exception e2) {
      schreibFehler = true;
      if (AmbOS_Session.ISDEBUG)
        System.out.println("Error " + e2.getMessage());
    }
  }

  /**
   * Needs a search first; until then there is no patient table and nothing happens.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e) {
    if (globalTherOS_TableSorter == null || globalTable == null)
      return;
    createHtmlDocFromJTable("Patienten ExportListe ", globalTherOS_TableSorter,
                            globalTable);
  }

  /**
   * Writes one service block for a session: 5000 with the session date, 5001 with the billing
   * code, 5005 with the multiplier, and 5006 with the therapist's external number when one is
   * known. Every call counts in expoSitzAnzahl, and the method returns true whenever it returns.
   */
  private boolean exportLeistung(DataOutputStream dout, String leistung,
                                 AmbOS_Sitzung sitzung, int multiplikator) {
    expoSitzAnzahl ++;

    String zusatzNrStr = "";
    String fileLineTmp = "";
    String fileLine = "";
    fileLineTmp = "5000";
    fileLineTmp += TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum());
    fileLine = setLengthString(fileLineTmp);
    writeInFile(dout, fileLine);

    fileLineTmp = "5001";
    fileLineTmp += leistung;
    fileLine = setLengthString(fileLineTmp);
    writeInFile(dout, fileLine);
    System.out.println(fileLine+"Leistung");
    // The prefix "500500" is followed directly by the multiplier, so a multiplier of 3 gives
    // "5005003", which setLengthString turns into "0125005003".
    fileLineTmp = "500500";
    fileLineTmp += multiplikator;
    fileLine = setLengthString(fileLineTmp);
    writeInFile(dout, fileLine);

    String dienstExternNr = "";
    // A session whose therapist number matches no service provider falls back to the institute
    // manager.
    AmbOS_Dienstleister dienst = session.getDienstleisterUeberNr(sitzung.
        getTherapeut_nr());
    if (dienst == null)// Manager
      dienst = session.getInstitutObjekt().getInstitutManager(session);
    if (dienst != null) {
      dienstExternNr = "" + dienst.getExtern_nr(session, selectedOrt);
      // An external number of "0" produces no 5006 record.
      if (!dienstExternNr.equals("0")) {
        fileLineTmp = "5006";
        fileLineTmp += dienstExternNr;
        fileLine = setLengthString(fileLineTmp);
        System.out.println(fileLine);
        writeInFile(dout, fileLine);
      }
    }
    return true;
  }

  /**
   * Writes up to three records for each diagnosis with a non-empty ICD code: the code, the
   * treatment reason text and, when a therapist is found, the therapist's external number. One
   * billing-program value uses record numbers 6002, 6003 and 6010, and every other value uses
   * 6000, 6001 and 6009. Returns the codes written, which the caller joins into the protocol line.
   */
  private Vector exportDiagnose(DataOutputStream dout, AmbOS_Patient klient) {
    Vector diagnosenVec = new Vector();
    String fileLineTmp = "";
    String fileLine = "";

    Vector diagnoseVec = klient.getSkidDiagnosenVec(session);
    for (int i = 0; i < diagnoseVec.size(); i++) {
      AmbOS_Patient_Diagnose d = (AmbOS_Patient_Diagnose) diagnoseVec.
          elementAt(i);
      String diagnose = d.getICD_Code(session);
      if (diagnose.length() > 0) {
        if (session.getABRECHNUNGSPROGRAMM().equals("SMARTY")) {
          fileLineTmp = "6002";
          fileLineTmp += diagnose;
          fileLine = setLengthString(fileLineTmp);
          writeInFile(dout, fileLine);

          fileLineTmp = "6003";
          fileLineTmp += d.getBehandAnlassTextAbrech(session);
          fileLine = setLengthString(fileLineTmp);
          writeInFile(dout, fileLine);

          AmbOS_Sitzung sitzung =  d.getSitzung(session);
          AmbOS_Dienstleister di = sitzung.getTherapeut(session);
          if (di != null) {
            // This local value is read from the combo box at export time, unlike exportLeistung,
            // which uses the field stored by the last search.
            String selectedOrt = (String) jComboBoxStandOrt.getSelectedItem();
            fileLineTmp = "6010";
            fileLineTmp += di.getExtern_nr(session, selectedOrt);
            fileLine = setLengthString(fileLineTmp);
            writeInFile(dout, fileLine);
          }
        }
        else{
          fileLineTmp = "6000";
          fileLineTmp += diagnose;
          fileLine = setLengthString(fileLineTmp);
          writeInFile(dout, fileLine);
          
          fileLineTmp = "6001";
          fileLineTmp += d.getBehandAnlassTextAbrech(session);
          fileLine = setLengthString(fileLineTmp);
          writeInFile(dout, fileLine);
          
          AmbOS_Sitzung sitzung =  d.getSitzung(session);
          AmbOS_Dienstleister di = sitzung.getTherapeut(session);
          if (di != null) {
            String selectedOrt = (String) jComboBoxStandOrt.getSelectedItem();
            fileLineTmp = "6009";
            fileLineTmp += di.getExtern_nr(session, selectedOrt);
            fileLine = setLengthString(fileLineTmp);
            writeInFile(dout, fileLine);
          }
        }
        diagnosenVec.add(diagnose);
      }
    }
    return diagnosenVec;
  }

  private void jButtonPatOhneScheine_actionPerformed(ActionEvent e) {
    jButtonExport.setEnabled(false);
    cp.remove(jCheckBoxCheckAll);
    String selectedOrt = (String) jComboBoxStandOrt.getSelectedItem();
    Vector patNoVector = new Vector();
    quartalPatientenVector = new Vector<AmbOS_Patient>();
    Date vonDatum = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldVon.getText());
    Date bisDatum = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBis.getText());
    if (vonDatum == null || bisDatum == null){
      JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
      return;
    }
    String vonSql = TherOS_Format.dateTostringToDDMMYYYYToShow(vonDatum);
    String bisSql = TherOS_Format.dateTostringToDDMMYYYYToShow(bisDatum);
    String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='"+vonSql+
                        "' AND SITZUNGS_DATUM<='"+bisSql+"'";
    ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
    if (rs != null) {
      try {
        while (rs.next()) {
          patNoVector.add(new Integer(rs.getInt(1)));
        }
        rs.getStatement().close();
      }
      catch (SQLException sqle) {
        if (AmbOS_Session.ISDEBUG)
          System.out.println(sqle.getMessage());
      }
    }
    String sqlCmd = "";
    Vector rowData = new Vector();
    Collections.sort(patNoVector);
    int noPat = 0;
    for (int i = 0; i < patNoVector.size(); i++) {
      Integer patNo = (Integer) patNoVector.elementAt(i);
      if (!selectedOrt.equals("-Alle-"))
        sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N'  AND " +
            "STANDORT='" + selectedOrt + "'";
      else
        sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N'";
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlCmd, "");
      ds.setFetchSize(10);
      Vector patientenVector = ds.getObjectArray();
      if (patientenVector.size() > 0) {
        AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(0);
        Vector v = klient.getStattGefundeneSitzunenVonBisFuerAbrechnung(session,
            vonSql, bisSql);
        if (v.size()>0 && klient.getScheinObjekt(quartalInput) == null) {
          quartalPatientenVector.add(klient);
          Vector colData = new Vector();
          colData.add(new Long(klient.getElefant_nr()));
          colData.add(klient.getID_Long());
          colData.add(klient.getPatName());
          colData.add(klient.getPatVorname());
          colData.add(klient.getStandort());
          rowData.add(colData);
          noPat++;
        }
      }
    }
    Vector columnNames = new Vector();
    columnNames.add("Ext_Nr.");
    columnNames.add("Pat_Nr.");
    columnNames.add("Name");
    columnNames.add("Vorname");
    columnNames.add("Mandant");
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    TableColumn col = globalTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(50);
    col = globalTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(50);
    col = globalTable.getColumnModel().getColumn(2);
    col.setPreferredWidth(170);
    col = globalTable.getColumnModel().getColumn(3);
    col.setPreferredWidth(170);
    col = globalTable.getColumnModel().getColumn(4);
    col.setPreferredWidth(120);
    jScrollPane2.getViewport().add(globalTable, null);
    jLabel2.setText("Anzahl der Patienten ohne Schein " + noPat);
  }


  /**
   * Lets the user choose the export file, starting from the current path, and writes the choice
   * back into the path field that exportLeistungen reads.
   */
  private void jButtonExportDatei_actionPerformed(ActionEvent e) {
    String leistungDatei = getFileOpenDialog(jTextFieldExpoprtPath.getText());
    jTextFieldExpoprtPath.setText(leistungDatei);
    String file = jTextFieldExpoprtPath.getText();
    exportDateiName = jTextFieldExpoprtPath.getText();
  }

  /**
   * Writes the record file for every checked row of globalTable plus a semicolon separated
   * protocol file next to it. Runs on a worker thread started by jButtonExport_actionPerformed and
   * opens its dialogs from there. Returns false when a check fails before the files are opened or
   * a write fails, true once both files are written.
   */
  boolean exportLeistungen(AmbOS_WaitMessageBoxProgBarMitWindowMessage mBox) {
    String vonStr = jTextFieldVon.getText();
    String bisStr = jTextFieldBis.getText();
    Date von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
    Date bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
    if (von == null || bis == null){
      JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
      return false;
    }
    // The quarter and range come from the current field text, which can differ from what the last
    // search used; the type filter and the patient rows still come from that search.
    selZeitRaum = jTextFieldVon.getText() +"-"+jTextFieldBis.getText();
    von = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldVon.getText());
    quartalInput = TherOS_Format.getQuatalVonDatum(von);
    String vonSql = TherOS_Format.dateTostringToDDMMYYYYToShow(von);
    String bisSql = TherOS_Format.dateTostringToDDMMYYYYToShow(bis);
    // Without a search there are no rows to export.
    if (globalTable == null)
        return false;
    if (selZeitRaum.equals(""))
        return true;
    DataOutputStream dout = null;
    FileOutputStream fout = null;
    FileOutputStream foutProtokolAlsExcel = null;
    DataOutputStream doutProtokolAlsExcel = null;
    boolean hausArztBeriefPorto = false;
    boolean altersBezogenePauschale = false;
    boolean pauschale = false;
    AmbOS_Sitzungstyp hArztBrPortoSitzTyp = null;
    AmbOS_Sitzungstyp altergroesser60 = null;
    AmbOS_Sitzungstyp alterkleiner60 = null;
    AmbOS_Sitzungstyp alterkBis21 = null;
    AmbOS_Sitzungstyp grundPauschale = null;
    boolean bewilligungsExport = false;
    // Both questions are asked before anything is checked or written. A Yes adds the approval
    // records 7000 to 7009 or the diagnosis records, respectively.
    int retVal1 = JOptionPane.showConfirmDialog(this,  "Bewilligungsdaten expotieren?", "Bewilligungsdaten",
                                               JOptionPane.YES_NO_OPTION);
    if (retVal1 == JOptionPane.YES_OPTION)
        bewilligungsExport = true;
    boolean diagnosenExport = false;
    retVal1 = JOptionPane.showConfirmDialog(this,  "Diagnose expotieren?", "Export von Diagnosen",
                                               JOptionPane.YES_NO_OPTION);
    if (retVal1 == JOptionPane.YES_OPTION)
        diagnosenExport = true;
    
    // A stored "JA" or "Nein" skips the question. istEXPORT_GRUND_PAUSCHALE then selects the basic
    // flat fee, otherwise the age-based one, and this branch always turns the flat fee on.
    if (session.getEXPORT_GRUND_PAUSCHALE().equalsIgnoreCase("JA") ||
        session.getEXPORT_GRUND_PAUSCHALE().equalsIgnoreCase("Nein")){
      if (session.istEXPORT_GRUND_PAUSCHALE()){
        altersBezogenePauschale = false;
        pauschale = true;
      }
      else{
        altersBezogenePauschale = true;
        pauschale = true;
      }
    }
    else{ // nicht initialisiert
      // With no stored answer the user chooses here, and the choice is saved to
      // ZPT_GLOBAL_SETTINGS and to the session, so later exports skip this dialog. This branch
      // expects a stored EXPORT-GRUND-PAUSCHALE row, since element 0 is read without a size check.
      String sqlCmd = "ATTRIBUTE='EXPORT-GRUND-PAUSCHALE'";
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "");
      Vector v = ds.getObjectArray();
      AmbOS_Global_Setting gS = (AmbOS_Global_Setting) v.elementAt(0);
      Object[] possibleValues = { "Alters bezogene Pauschale", "Grundpauschale", "Keine Pauschale" };
      int selectedValue = JOptionPane.showOptionDialog(this,
          "Welche Pauschale möchten Sie exportieren?", "Pauschale",
          JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, possibleValues, possibleValues[0]);
      // Closing the dialog returns -1 and, like "Keine Pauschale", turns the flat fee off without
      // changing the stored value, so the question comes back on the next export.
      if (selectedValue == 0){
        altersBezogenePauschale = true;
        pauschale = true;
        gS.setValue("Nein");
        session.setEXPORT_GRUND_PAUSCHALE("Nein");
      }
      else if (selectedValue == 1){
        altersBezogenePauschale = false;
        pauschale = true;
        gS.setValue("JA");
        session.setEXPORT_GRUND_PAUSCHALE("JA");
      }
      else
        pauschale = false;
      ds.executeCommand(gS.getUpdateCmd(), session);
    }
    
    // If an Einzeltherapiesitzung type exists, it must have codes for states K and L before
    // anything is exported.
    AmbOS_Sitzungstyp sitzTypEinzelTherapie = AmbOS_Session.smallTableDict.getSitzTypMitName("Einzeltherapiesitzung");
    if (sitzTypEinzelTherapie != null){
       String abrechnugsZifferK = sitzTypEinzelTherapie.getAbrechnungsZiffer("K");
       String abrechnugsZifferL = sitzTypEinzelTherapie.getAbrechnungsZiffer("L");
      if (abrechnugsZifferK.equals("") || abrechnugsZifferL.equals("")){
        JOptionPane.showMessageDialog(this, "Bitte tragen Sie erst Abrechnungsziffer bei Einzeltheraiesitzung ein.", "Abrechnungsziffer-Fehler",
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    if (pauschale){
      if (altersBezogenePauschale){
        // kiju and pp only decide which of the checks below run; closing this dialog counts as
        // "Beide".
        boolean kiju = false;
        boolean pp = false;
        Object[] possibleValues1 = { "Psych. Psychotherapeuten", "KiJu-Therapeuten", "Beide" };
        int selectedValue1 = JOptionPane.showOptionDialog(this,
                                                          "Export-Pauschele von?", "Export-Pauschele von",
                                                          JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, possibleValues1, possibleValues1[0]);
        if (selectedValue1 == 0){
          pp = true;
        }
        else if (selectedValue1 == 1){
          kiju = true;
        }
        else{
          kiju = true;
          pp = true;
        }
        // These types are read from the session before the checks. A missing type or an empty code
        // stops the export with a message naming what to create.
        altergroesser60 = session.getAltergroesser60();
        alterkleiner60 = session.getAlterkleiner60();
        alterkBis21 = session.getAlterkBis21();
        grundPauschale  = session.getGrundPauschale();
        if ( kiju){
          if (alterkBis21 == null){
            JOptionPane.showMessageDialog(this,
                "Es wurde keinen Sitzungstyp \"Grund-Pauschale Alter bis 21\" gefunden.\n"+
                "Um  Alter bezogene Leistungen zu expotieren, mussen Sie diesen Sitzungstyp\n"+
                "mit entsprechenden Abrecnungszifer anlegen!", "Fehler", JOptionPane.ERROR_MESSAGE);
            return false;
          }
          if (alterkBis21.getAbrechnungsZiffer("").equals("")){
            JOptionPane.showMessageDialog(this,
                "Es wurde kein Abrecnungsziffer für Sitzungstyp "+alterkBis21.getName()+" gefunden.\n"+
                 "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!", "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
        if ( pp){
          if (altergroesser60 == null ||
              alterkleiner60 == null){
            JOptionPane.showMessageDialog(this,
                "Es wurde keinen \"Grund-Pauschale  Alter größer 60/Alter kleiner 60  (eine oder beiden)\" Sitzungstyp gefunden.\n"+
                "Um  Alter bezogene Leistungen zu expotieren, mussen Sie diese Sitzungstypen\n"+
                "mit entsprechenden Abrecnungszifer anlegen!", "Fehler", JOptionPane.ERROR_MESSAGE);
            return false;
          }
          if (alterkleiner60.getAbrechnungsZiffer("").equals("")){
            JOptionPane.showMessageDialog(this,
                "Es wurde kein Abrecnungsziffer für Sitzungstyp "+alterkleiner60.getName()+" gefunden.\n"+
                 "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!", "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);
            return false;
          }
          if (altergroesser60.getAbrechnungsZiffer("").equals("")){
            JOptionPane.showMessageDialog(this,
                "Es wurde kein Abrecnungsziffer für Sitzungstyp "+altergroesser60.getName()+" gefunden.\n"+
                 "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!", "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
      }
      else{
        // Basic flat-fee mode stops here unless grundPauschale holds a type that has a code.
        if (grundPauschale  == null){
          JOptionPane.showMessageDialog(this,
              "Es wurde keinen \"Grund-Pauschale\" Sitzungstyp gefunden.\n"+
              "Um  Grund-Pauschal-Leistungen zu expotieren, mussen Sie diesen Sitzungstyp\n"+
              "mit entsprechenden Abrecnungszifer anlegen!", "Fehler", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        
        if (grundPauschale.getAbrechnungsZiffer("").equals("")){
          JOptionPane.showMessageDialog(this,
              "Es wurde kein Abrecnungsziffer für Sitzungstyp "+grundPauschale.getName()+" gefunden.\n"+
               "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!", "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
    }
    // A Yes requires the Hausarztbrief-Portokosten type. The postage block for a patient later
    // also needs that patient in patHausArztBrf and a report flag.
    int retVal = JOptionPane.showConfirmDialog(this, "Hausarzt-Berief-Porto expotieren?", "Hausarzt-Berief-Porto",
                                               JOptionPane.YES_NO_OPTION);
    if (retVal == JOptionPane.YES_OPTION){
      hausArztBeriefPorto = true;
      hArztBrPortoSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName("Hausarztbrief-Portokosten");
      if (hArztBrPortoSitzTyp == null){
        JOptionPane.showMessageDialog(this,
            "Es wurde keinen \"Hausarztbreif-Portokosten\" Sitzungstyp gefunden.\n"+
            "Um  Hausarztbreifportokosten zu expotieren, mussen Sie diesen Sitzungstyp neue anlegen!", "Fehler", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    // Fetched for all locations, whatever location the search used.
    patHausArztBrf = AmbOS_Utils.getQuartalsPatForHAB(quartalInput, session, "-Alle-");
    String leistungDatei = jTextFieldExpoprtPath.getText();
    File tmpFile = new File(leistungDatei);
    String exportPath = tmpFile.getParent();
    // The protocol file sits in the export file's directory with a timestamp in its name, so each
    // export leaves its own protocol.
    String leistungProtAlsExcel = exportPath + "\\KISLeistung_Protokol_"+TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date())+".csv";
    try {
      File file = new File(leistungDatei);
      // Existing files are removed before the streams are opened. If opening fails, the method
      // returns before writing any line.
      if (file.exists()) { //Alte Datei loeschen
        file.delete();
      }
      file = new File(leistungProtAlsExcel);
      if (file.exists()) { //Alte Datei loeschen
        file.delete();
      }
      fout = new FileOutputStream(leistungDatei);
      dout = new DataOutputStream(fout);

      foutProtokolAlsExcel = new FileOutputStream(leistungProtAlsExcel);
      doutProtokolAlsExcel = new DataOutputStream(foutProtokolAlsExcel);
    }
    catch (Exception e1) {
      System.err.println("Error-3 " + e1.getMessage());
      JOptionPane.showMessageDialog(this, e1.getMessage());
      return false;
    }
    schreibFehler = false;
    // Opening record: 017 is its own length by the rule in setLengthString, and the closing record
    // below follows the same rule with 021.
    String startLine = "0178000Leistung";
    writeInFile(dout, startLine);
    AmbOS_Patient klient = null;
    String fileLine = "";
    String fileLineTmp = "";
    AmbOS_Patient klientTmp = null;
    expoSitzAnzahl = 0;
    sitzAnzahl = 0;
    if (globalTable == null)
      return false;
    int anzahl = 1;
    // The protocol header has one column per billing code in the session's order. Every patient
    // line below uses the same order, so the columns stay aligned.
    String excelStr = "Patient;";
    for (int i=0; i< session.getAbrechnungsZifferVec().size();  i++){
      String abrechZiffer = session.getAbrechnungsZifferVec().elementAt(i);
      excelStr += abrechZiffer+";";
    }
    excelStr  += "Bewiligungsdatum/Stunden;";
    excelStr  += "Diagnose(n)";
    writeInFile(doutProtokolAlsExcel, excelStr); // Schreibt Überschrift

    // Works on the table's view rows, so a resorted table exports in its shown order. Unchecked
    // rows, unknown patients, patients whose getElefant_nr() is 0 and Musterfall patients are
    // skipped and get no protocol line.
    for (int i = 0; i < globalTable.getRowCount(); i++) {
      Boolean check = (Boolean) globalTable.getValueAt(i, 0);
      if (check) {
        Long patNr = (Long) globalTable.getValueAt(i, 1);
        Long externNrLong = (Long) globalTable.getValueAt(i, 4);
        klient = session.getPatientUeberNrDB(patNr);
        if (klient == null || klient.getElefant_nr() == 0 || klient.istMusterfall())
          continue;
        // A fresh copy of the session's code dictionary for each patient, so every count starts
        // from the session's values and nothing put in for an earlier patient, such as
        // "Bewiligung", carries over.
        Hashtable abrechDic = new Hashtable(session.getAbrechZifferDic()); // Init
        mBox.setWindowMmessageToShow("Leistungen von Patienten '" + klient.getPatNameVorname() + "' werden exportiert...");
        // Recomputes the billing codes on the patient's sessions before they are read; the
        // Kontingent button calls the same method with true.
        session.setAbrechnungsZifferBeiSitzungen(klient, false);
        // The state decides which code each session type yields. A finished therapy takes the
        // billing state, an empty state becomes V, and V is billed as L, so an empty state ends up
        // as L.
        if (klient.isTherapieBeendet(session)){
          klient.setZustand(klient.getZustandAbrech());
        }
        boolean vorphase = false;
        if (klient.getZustand().equals(""))
          klient.setZustand("V");
        if (klient.getZustand().equals("V")) { // Vorphase wird wie Zustand L abgerechnet
          klient.setZustand("L");
          vorphase = true;
        }
        // Selects this patient's sessions inside the range and of the types from the last search,
        // earliest first.
        String sqlWhere1 = klient.initWhereCmd()+" AND ";
        String  sqlWhereVonBis = "sitzungs_datum>='"+vonSql+
                                 "' AND sitzungs_datum<='"+bisSql+"'";
        String sqlWhere = sqlWhere1+sqlWhereVonBis+sitzungsTypen;
        AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "SITZUNGEN", "*",
                                                    sqlWhere,
                                                    "ORDER BY SITZUNGS_DATUM");
        Vector sitzungenVec = ds1.getObjectArray();// Nur Sitzungen im gewählten Zeitraum
        // A patient without such sessions gets no records here but still a protocol line, with --
        // in each code column.
        if (sitzungenVec.size() > 0) {
          // The earliest session supplies the date for the postage and flat-fee blocks below.
          AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(0);
          fileLineTmp = "3000";
          fileLineTmp += klient.getElefant_nr();
          fileLine = setLengthString(fileLineTmp);
          writeInFile(dout, fileLine);
          if (bewilligungsExport){
            Vector bewillgungVec = klient.getBewilligungenVec();
            for (int bi = 0; bi < bewillgungVec.size(); bi++){
              AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewillgungVec.elementAt(bi);
              // Only approvals whose cost-commitment date lies in the quarter are written. When
              // there are several, each gets its records, but the protocol column keeps the last
              // one.
              if (TherOS_Format.istDatumImQuartal(quartalInput, bewill.getKostenZusageDatum())){
                abrechDic.put("Bewiligung", TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getKostenZusageDatum())+"/"+bewill.getBewillSitzungAnzahl());
                fileLineTmp = "7000";
                fileLineTmp += TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getKostenZusageDatum());
                fileLine = setLengthString(fileLineTmp);
                writeInFile(dout, fileLine);
                fileLineTmp = "7001";
                fileLineTmp += bewill.getBewillSitzungAnzahl();
                fileLine = setLengthString(fileLineTmp);
                writeInFile(dout, fileLine);
                fileLineTmp = "7002";
                fileLineTmp += TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getAntrgaStellDatum());
                fileLine = setLengthString(fileLineTmp);
                writeInFile(dout, fileLine);
                fileLineTmp = "7009";
                fileLineTmp += bewill.getBewill_ziffer(session);
                fileLine = setLengthString(fileLineTmp);
                writeInFile(dout, fileLine);
              }              
            }
          }
          // The 8001 record carries the patient's own therapist, found through the first session's
          // patient number; no provider means no 8001 record. 8002 holds Ja or Nein from
          // istBericht.
          AmbOS_Patient patient = session.getPatientUeberNrDB(sitzung.
              getKlient_nr());
          AmbOS_Dienstleister dienst = session.getDienstleisterUeberNr(patient.
              getTherapeut_nr());
          if (dienst != null) {
            String dienstExternNr = "" + dienst.getExtern_nr(session,
                selectedOrt);
            fileLineTmp = "8001";
            fileLineTmp += dienstExternNr;
            fileLine = setLengthString(fileLineTmp);
            writeInFile(dout, fileLine);

          }
          if (patient.istBericht(session))
            fileLineTmp = "8002Ja";
          else
            fileLineTmp = "8002Nein";
          fileLine = setLengthString(fileLineTmp);
          writeInFile(dout, fileLine);
          // Postage is written at most once per patient, because the loop stops at the first match
          // in patHausArztBrf; its code depends on the patient state.
          if (klient.istBericht(session) && hausArztBeriefPorto) { //HausarztReport-Porto
            for (int k = 0; k < patHausArztBrf.size(); k++) {
              AmbOS_Patient kl = (AmbOS_Patient) patHausArztBrf.elementAt(k);
              if (kl.getPatient_nr() == klient.getPatient_nr()) { // Patient gefunden
                if (hArztBrPortoSitzTyp.getAbrechnungsZiffer(klient.getZustand()).equals("")){ // Portokosten Ziffer nicht initialiesiert
                  JOptionPane.showMessageDialog(this,
                      "Es wurde kein Abrecnungsziffer für Sitzungstyp "+hArztBrPortoSitzTyp.getName()+
                      "bezüglich Patientenzustand "+klient.getZustand()+" gefunden.\n"+
                       "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!\n"+"Bei Patient "+klient.getPatNameVorname(),
                       "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);
                }
                String arZ = hArztBrPortoSitzTyp.getAbrechnungsZiffer(klient.getZustand());
               exportLeistung(dout, arZ, sitzung, 1);
                // Protocol count per code: the first use stores 1 and each further use adds 1, so
                // a code used by three sessions shows 3.
                Integer leistungsZnzahl = (Integer) abrechDic.get(arZ); // schon im Dic ??
                if (leistungsZnzahl != null) // schon vorhanden
                     leistungsZnzahl = new Integer(leistungsZnzahl.intValue()+1);
                else // noch nicht vorhanden
                  leistungsZnzahl  = new Integer(1);
                abrechDic.put(arZ, leistungsZnzahl);
                break;
              }
            }
          }
          if (pauschale){ // Pauschalenleistung exportieren
            String abbRechZiffAlter = "";
            if (altersBezogenePauschale) { 
              // Age bands: up to 5 gets no flat fee, 6 to 21 the up-to-21 type, 22 to 59 the
              // under-60 type, and 60 or more the over-60 type, so a patient aged 60 gets
              // altergroesser60's code.
              if (klient.getAlter()>5){   // Kinder bis 5 Jahre ohne Pauschale
                if (klient.getAlter()<22){  // Alter bezogen
                  if (alterkBis21 != null)
                    abbRechZiffAlter = alterkBis21.getAbrechnungsZiffer(klient.getZustand());
                }
                else {
                  System.out.println(klient.getAlter());
                  if (klient.getAlter()<60) {
                    if (alterkleiner60  != null)
                      abbRechZiffAlter = alterkleiner60.getAbrechnungsZiffer(klient.getZustand());
                  }
                  else{
                    if (altergroesser60  != null)
                      abbRechZiffAlter = altergroesser60.getAbrechnungsZiffer(klient.getZustand());
                  }
                }
              }
            }
            else{ // Grund Pauschale
              if (grundPauschale != null)
                abbRechZiffAlter = grundPauschale.getAbrechnungsZiffer(klient.getZustand());
            }
            // An empty code, as for a child of 5 or for a state without a code, writes nothing.
            if (abbRechZiffAlter.length()>0){
              exportLeistung(dout, abbRechZiffAlter, sitzung, 1);
              Integer leistungsZnzahl = (Integer) abrechDic.get(abbRechZiffAlter); // schon im Dic ??
              if (leistungsZnzahl != null) // schon vorhanden
                   leistungsZnzahl = new Integer(leistungsZnzahl.intValue()+1);
              else // noch nicht vorhanden
                leistungsZnzahl  = new Integer(1);
              abrechDic.put(abbRechZiffAlter, leistungsZnzahl);
            }
          }
          boolean leistungExport = false;
          for (int l = 0; l < sitzungenVec.size(); l++) {
            sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(l);
            // Every session counts towards sitzAnzahl, even one without a billing code, so the
            // summary can show more sessions than services.
            sitzAnzahl++;
            AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
            leistungExport = false;
            String abbRechZiff = sitzung.getAbrecnungsZiffer(session);
            if (!abbRechZiff.equals("")){
              int multiplikator = 1;
              // Time-based types bill whole units by integer division of the duration by the unit.
              // A duration of 100 on a unit of 50 gives 2, 75 gives 1, and anything shorter than
              // one unit gives 0.
              if (sitzTyp.getZeitFlagBol()&& sitzTyp.getZeitEinheit()>0)
                multiplikator = sitzung.getDauer() / sitzTyp.getZeitEinheit();
              leistungExport = exportLeistung(dout,abbRechZiff, sitzung, multiplikator);
              Integer leistungsZnzahl = (Integer) abrechDic.get(abbRechZiff); // schon im Dic ??
              if (leistungsZnzahl != null) // schon vorhanden
                leistungsZnzahl = new Integer(leistungsZnzahl.intValue()+1);
              else // noch nicht vorhanden
                leistungsZnzahl  = new Integer(1);
              abrechDic.put(abbRechZiff, leistungsZnzahl);
              if (leistungExport){
                // Each extra service linked to the session type gets its own block, with the extra
                // type's code for the patient state and the link's multiplier; its protocol count
                // is added under the session's own code.
                Vector extraLeistungVec = sitzTyp.getExtraLeistungen(session); // Extra-Leistungen
                for (int m = 0; m < extraLeistungVec.size(); m++) {
                  AmbOS_SitzTypElefantExtraLeistung extraSitzTypLeistung =
                      (AmbOS_SitzTypElefantExtraLeistung) extraLeistungVec.
                      elementAt(m);
                  AmbOS_Sitzungstyp extraSitzTyp = extraSitzTypLeistung.
                      getSitzungstypExtra(session);
                  if (extraSitzTyp != null) {
                    int multiP = extraSitzTypLeistung.getMultiplikator();
                    exportLeistung(dout,
                                   extraSitzTyp.getAbrechnungsZiffer(klient.
                        getZustand()),
                                   sitzung, multiP);
                    leistungsZnzahl = (Integer) abrechDic.get(abbRechZiff); // schon im Dic ??
                    if (leistungsZnzahl != null) // schon vorhanden
                      leistungsZnzahl = new Integer(leistungsZnzahl.intValue()+1);
                    else // noch nicht vorhanden
                      leistungsZnzahl  = new Integer(1);
                    abrechDic.put(abbRechZiff, leistungsZnzahl);
                  }
                }
              }
            }
          }
        }
        // Protocol line: the case number, then the count per code or -- when it is absent or zero,
        // then the approval text, then the diagnosis codes joined by /.
        excelStr  = klient.getFallNr()+";";
        for (int z=0; z< session.getAbrechnungsZifferVec().size();  z++){
          String abrechZiffer = session.getAbrechnungsZifferVec().elementAt(z);
          Integer gInt = (Integer) abrechDic.get(abrechZiffer);
          if (gInt != null && gInt.intValue() > 0)
            excelStr += gInt.toString()+";";
          else
            excelStr +="--;";
        }
        String  bewill = (String) abrechDic.get("Bewiligung");
        if (bewill != null)
          excelStr  += bewill+";";
        else
          excelStr  += "--;";
        if (diagnosenExport)  {
          // The diagnosis records go into the export file after the patient's service records.
          Vector diagVec = exportDiagnose(dout, klient);
          for (int d = 0; d < diagVec.size(); d ++){
            String diagStr = (String)  diagVec.elementAt(d);
            if (d > 0)
              excelStr +="/";
            excelStr +=diagStr;
          }
        }
        writeInFile(doutProtokolAlsExcel, excelStr); // Schreibt in csv-File
        System.out.println(excelStr);
      }
    }
    // Closing record, written even when some earlier writes failed.
    String lastLine = "0218000LeistungEnde";
    writeInFile(dout, lastLine);
    // Errors on closing are only printed and do not change the result.
    try {
      dout.close();
      fout.close();

      doutProtokolAlsExcel.close();
      foutProtokolAlsExcel.close();
    }
    catch (Exception e1) {
      System.err.println("Error-4 ");
    }
    // Any failed write makes the whole export report an error and return false; both files stay on
    // disk as far as they were written.
    if (schreibFehler) {
      JOptionPane.showMessageDialog(this, "Fehler beim Schreiben der Export-Datei " + leistungDatei,
                                    "Fehler", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    System.out.println("Anzahl der Sitzungen: " + sitzAnzahl);
    System.out.println("Anzahl der Export-Sitzungen: " + expoSitzAnzahl);
    // expoSitzAnzahl includes the flat-fee, postage and extra-service blocks, so it can exceed the
    // session count.
    JOptionPane.showMessageDialog(this,
                                  "Der Leistungsexport ist fertig. Es wurde " +
                                  expoSitzAnzahl +
                                  " Leistungen exportiert\n" +
                                  "Gesamtzahl der abrechenbaren Sitzungen ist " +
                                  sitzAnzahl+"\n" +
                                  "Die Export-Datei "+leistungDatei+"\n" +
                                  "ist bereit zu Import in "+session.getABRECHNUNGSPROGRAMM()+"\n" +
                                  "Eine ausführliche Export-Protokoll liegt in der Datei "+leistungProtAlsExcel+" vor");

    return true;
  }
  
  /**
   * Sets the check column of every row to the box's state through the sorter. This works only
   * after suchen has created globalTherOS_TableSorter, which is also when the box is added to the
   * panel.
   */
  private void jCheckBoxCheckAll_actionPerformed(ActionEvent e) {
    boolean checkValue = jCheckBoxCheckAll.isSelected();
    for (int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++) {
        globalTherOS_TableSorter.setValueAt(checkValue, i, 0);
    }    
  }

  /**
   * This method initializes jTextFieldVon	
   * 	
   * @return TherOS_JTextfieldDatum	
   */
  private TherOS_JTextfieldDatum getJTextFieldVon() {
    // Created on first call; jbInit calls this before init writes the current month into it.
    if (jTextFieldVon == null) {
      jTextFieldVon = new TherOS_JTextfieldDatum();
      jTextFieldVon.setBounds(new Rectangle(846, 59, 109, 26));
      jTextFieldVon.setFont(new Font("Dialog", Font.PLAIN, 14));
    }
    return jTextFieldVon;
  }

  /**
   * This method initializes jTextFieldBis	
   * 	
   * @return TherOS_JTextfieldDatum	
   */
  private TherOS_JTextfieldDatum getJTextFieldBis() {
    // Created on first call like the von field and placed to the right of the Bis label.
    if (jTextFieldBis == null) {
      jTextFieldBis = new TherOS_JTextfieldDatum();
      jTextFieldBis.setBounds(new Rectangle(994, 59, 109, 26));
      jTextFieldBis.setFont(new Font("Dialog", Font.PLAIN, 14));
    }
    return jTextFieldBis;
  }

  /**
   * This method initializes jCheckBoxAlleSitzungsTypen	
   * 	
   * @return TherOS_JCheckBox	
   */
  private TherOS_JCheckBox getJCheckBoxAlleSitzungsTypen() {
    if (jCheckBoxAlleSitzungsTypen == null) {
      jCheckBoxAlleSitzungsTypen = new TherOS_JCheckBox();
      jCheckBoxAlleSitzungsTypen.setBounds(new Rectangle(15, 531, 166, 17));
      jCheckBoxAlleSitzungsTypen.setText("Alle auswählen");
      jCheckBoxAlleSitzungsTypen.setSelected(true);
      jCheckBoxAlleSitzungsTypen.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Toggling rebuilds the whole type table with every row set to the new state, so
          // individual ticks are lost.
          initSitzungsTypen(jCheckBoxAlleSitzungsTypen.isSelected());
        }
      });
    }
    return jCheckBoxAlleSitzungsTypen;
  }

  /**
   * This method initializes jButtonUpdateKontingen	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getJButtonUpdateKontingen() {
    if (jButtonUpdateKontingen == null) {
      jButtonUpdateKontingen = new JButton();
      jButtonUpdateKontingen.setBounds(new Rectangle(236, 558, 265, 41));
      jButtonUpdateKontingen.setText("Kontingent aktualisieren");
      jButtonUpdateKontingen.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonUpdateKontingen.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonUpdateKontingen();
        }
      });
    }
    return jButtonUpdateKontingen;
  }

  /**
   * Recomputes the Abrechnungsziffern for every checked patient of the table. Each checked row
   * updates its matching patient from quartalPatientenVector once.
   */
  void jButtonUpdateKontingen(){
    // Does nothing before a search has built the patient table.
    if (globalTable == null)
      return;
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Kontingent wird aktualisiert");
    // The dialog reference is captured so the thread can own the per-patient progress messages.
    final AmbOS_ExportLeistungen_PsychoPlanDlg thisDialog = this;
    expoSitzAnzahl = 0;
    Thread datenEinlesen = new Thread() {
      public void run() {
        // Runs on a worker thread and walks the table's view rows, reading the check from column 0
        // and the ID from column 1.
        for (int i = 0; i < globalTable.getRowCount(); i++) {
          Boolean check = (Boolean) globalTable.getValueAt(i, 0);
          if (check) {
            Long patNr = (Long) globalTable.getValueAt(i, 1);
            Long externNrLong = (Long) globalTable.getValueAt(i, 4);
            // Compares the Long IDs with equals; a checked row with no match in the vector updates
            // nothing.
            for (int j = 0; j < quartalPatientenVector.size(); j++) {
              AmbOS_Patient klientTmp = (AmbOS_Patient) quartalPatientenVector.elementAt(j);
              if (!patNr.equals(klientTmp.getID_Long()))
                continue;
              // Shows the current patient's name in a message for 1000 ms as progress.
              new AmbOS_Message(thisDialog, "Patient (" + klientTmp.getPatNameVorname() + ")", 1000L);
              // Passes true, whereas exportLeistungen calls the same method with false for each
              // exported patient.
              session.setAbrechnungsZifferBeiSitzungen(klientTmp, true); 
              break;
            }
          }
        }
        // The wait window stops once all rows have been processed.
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
  }
  
}
