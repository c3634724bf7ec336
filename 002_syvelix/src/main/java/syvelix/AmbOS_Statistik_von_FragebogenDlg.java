/*
 * Builds a modal Swing dialog that shows sessions (SITZUNGEN) of a chosen period as a sortable
 * table, and has handlers that write that table to PDF or to a semicolon-separated CSV file. With
 * the answer checkbox off the table has one row per session; with it on, one row per questionnaire
 * answer. Filters from the combo boxes and selection buttons are turned into the sel* fields when
 * the compute button is pressed. A background thread then runs one of the two compute methods,
 * which set von and bis, query patient numbers, load patients and their sessions, and replace
 * globalTable. The header list in columnNamesV is built before that and must follow the same order
 * in which the compute methods append cell values. The PDF heading, the CSV header and the CSV
 * rows all read the table, dates and column names left by the last computation.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Answer;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;


/**
 * Klasse - AmbOS_Statistik_von_FragebogenDlg
 * Dialog für Statistikauswertungen von Sitzungen und Fragebogen-Antworten
 */
public class AmbOS_Statistik_von_FragebogenDlg extends AmbOS_Dialog
{
  /**
   * Session passed to data sources and dictionary lookups; the constructors store the one given,
   * or the inherited session when null is passed.
   */
  private AmbOS_Session   mySession     = null;

  /**
   * Created in jbInit from timePeriods, so its item texts are exactly the strings the compute
   * methods and the item listener compare against.
   */
  private TherOS_JComboBox jComboBoxZeitRaum;
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelVon = new JLabel();
  /**
   * Used only for the 'Zeitraum definieren' choice and parsed as TT.MM.JJJJ; it sits on the
   * content pane only while that choice is selected.
   */
  private TherOS_JTextfieldDatum jTextFieldDatumVon = new TherOS_JTextfieldDatum();
  private JLabel jLabelBis = new JLabel();
  private TherOS_JTextfieldDatum jTextFieldDatumBis = new TherOS_JTextfieldDatum();
  /**
   * Holds the result table and shares its rectangle with jPanelTestAuswahl; the questionnaire
   * handlers show one and hide the other.
   */
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonBerechnen = new JButton();
  private JButton jButtonPrint = new JButton();
  private JButton jButtonCancel = new JButton();
  /**
   * Start and end of the period of the last computation; the PDF heading reads them too, so they
   * describe whatever table is currently shown.
   */
  private Date von;
  private Date bis;
  /**
   * Period labels; the compute methods match these exact texts, so renaming one here needs the
   * same change in both methods and in the item listener.
   */
  private Vector timePeriods;

  private JSeparator jSeparator1 = new JSeparator();

  private JButton jButtonCSV = new JButton();
  private TherOS_JRadioButton jRadioButtonPatNr = new TherOS_JRadioButton();
  private TherOS_JRadioButton jRadioButtonPatName = new TherOS_JRadioButton();
  private TherOS_JCheckBox jCheckBoxAntwort = new TherOS_JCheckBox();
  /**
   * Keeps exactly one of patient number or patient name selected, which decides the content of the
   * second column.
   */
  private ButtonGroup buttonGroup = new ButtonGroup(); // Gruppe der Radiobuttons

  /**
   * Header names rebuilt on each compute click; the CSV export takes its header text from here by
   * column index, so the list must stay aligned with the cell order of the rows.
   */
  private Vector columnNamesV = null;
  private TherOS_JComboBox jComboBoxProjekt   = new TherOS_JComboBox();
  private JLabel jLabel2 = new JLabel();
  /**
   * Projects from the session dictionary, in the same order as the combo entries after '-Alle-';
   * used to map the selected name back to a project object.
   */
  private Vector  projektVector = null;
  private TherOS_JComboBox jComboBoxStandort = new TherOS_JComboBox();
  private JLabel jLabel3 = new JLabel();
  /**
   * Mandant objects behind the Mandant combo; entries whose Standort is '-Alle-' are left out of
   * the combo but stay in this vector.
   */
  private Vector  standOrteVec = null;
  private Vector  dienstleisterVec = null;
  /**
   * Filter objects resolved from the combos on each compute click; null means the filter is not
   * applied.
   */
  private AmbOS_Mandant   selStandOrt = null;
  private AmbOS_Projekt    selFProjekt = null;
  /**
   * Session type chosen with jButtonSitztyp; when set, it narrows both the patient-number query
   * and the per-patient session query by SITZUNGSTYPEN_NR.
   */
  private AmbOS_Sitzungstyp selSitztyp  = null;

  private JLabel jLabel4 = new JLabel();
  private TherOS_JComboBox jComboBoxDienst = new TherOS_JComboBox();
  private AmbOS_Dienstleister selDienstleister = null;
  /**
   * When true, closing the dialog by window or button also closes the session's database
   * connection and log file.
   */
  private boolean istCM = false;
  private JLabel jLabelFbName = new JLabel();
  private JButton jButtonFB_Waehlen = new JButton();
  private JLabel jLabelSitztyp = new JLabel();
  private JButton jButtonSitztyp = new JButton();

  private JLabel jLabelSitztypDiag = new JLabel();

  private JButton jButtonDiagSitzTyp = new JButton();
  /**
   * Session type whose diagnoses fill five extra columns; when null, those columns are left out of
   * both the header and the rows.
   */
  private AmbOS_Sitzungstyp diagSitztyp = null;

  /**
   * Tests listed in the questionnaire picker, reloaded from the dictionary each time the picker
   * opens.
   */
  private Vector fbVector  = new Vector();
  /**
   * Column-1 values of the rows ticked in the picker; passed to getKompletedTestPlan, and when
   * empty the label reads 'für alle Fragebögen'.
   */
  private Vector selFbVector  = new Vector();
  /**
   * Questionnaire picker placed over the result area; hidden until the select button is used.
   */
  private TherOS_JPanel jPanelTestAuswahl = new TherOS_JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButtonFB_OK = new JButton();
  private JScrollPane jScrollPaneFb = new JScrollPane();
  private TherOS_Table fbTable = null;
  private TherOS_TableModel tableModelFb = null;
  private TherOS_TableSorter sorterFB  = null;
  /**
   * Project fixed by the second constructor; when set, the project combo is preset to it and
   * disabled.
   */
  private AmbOS_Projekt selectedProjekt = null;
  /**
   * Content pane with no layout manager, so each component is placed by its setBounds rectangle;
   * listeners add and remove components at runtime to show or hide them.
   */
  private TherOS_JPanel cp = new TherOS_JPanel();

  /**
   * Opens the dialog modally over the main frame; an exception from jbInit is only printed, which
   * can leave a partly built dialog.
   */
  public AmbOS_Statistik_von_FragebogenDlg(AmbOS_MainFrame parent,boolean cm,AmbOS_Session s) {
    super(parent, "", true);

    if (s != null)
    {
      mySession = s;
    }
    else
    {
      mySession = session;
    }
    istCM = cm;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Variant for a dialog parent that can fix the project; a null projekt behaves like the first
   * constructor.
   */
  public AmbOS_Statistik_von_FragebogenDlg(AmbOS_Dialog parent,boolean cm,AmbOS_Session s,AmbOS_Projekt projekt) {
    super(parent, "", true);

    if (s != null)
    {
      mySession = s;
    }
    else
    {
      mySession = session;
    }
    // Must be assigned before jbInit, which reads it to preset and lock the project combo.
    this.selectedProjekt = projekt;
    istCM = cm;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Places all controls by absolute rectangles, wires their listeners and fills the project,
   * Mandant and Dienstleister combos from the session dictionary. The date fields with their
   * labels, jButtonFB_Waehlen and jLabelFbName get bounds here but are added to cp later by the
   * listeners that show them.
   */
  private void jbInit() throws Exception
  {
    this.setSize (new Dimension(1161, 689));
    cp.setLayout(null);
    this.setContentPane(cp);

    this.setTitle("Verwaltung-Statistik");
    timePeriods = new Vector();

    timePeriods.add("Diese Woche");
    timePeriods.add("Letzte Woche");
    timePeriods.add("Diesen Monat");
    timePeriods.add("Letzten Monat");
    timePeriods.add("Dieses Quartal");
    timePeriods.add("Letztes Quartal");
    timePeriods.add("Zeitraum definieren");
    // The period combo takes its items from the vector in the order added above; its item listener
    // is attached only near the end of this method.
    jComboBoxZeitRaum = new TherOS_JComboBox (timePeriods);

    jSeparator1.setBounds(new Rectangle(30, 580, 1110, 5));
    jButtonCSV.setText("Export als CSV-Format");
    jButtonCSV.setBounds(new Rectangle(205, 595, 210, 30));
    jButtonCSV.setFont(new Font("Dialog", Font.BOLD, 14));
    // Each listener below forwards to a private handler method of this dialog.
    jButtonCSV.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonCSV_actionPerformed(e);}});
    jRadioButtonPatNr.setText("Mit Patienten-Nr.");
    jRadioButtonPatNr.setBounds(new Rectangle(30, 100, 150, 30));
    jRadioButtonPatNr.setFont(new Font("Dialog", Font.BOLD, 14));
    jRadioButtonPatName.setText("Mit Patienten-Namen");
    jRadioButtonPatName.setBounds(new Rectangle(185, 100, 180, 30));
    jRadioButtonPatName.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxAntwort.setText("Mit Fragebogen-Antwort-Daten");
    jCheckBoxAntwort.setBounds(new Rectangle(370, 100, 250, 30));
    jCheckBoxAntwort.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxAntwort.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jCheckBoxAntwort_actionPerformed(e);}});
    jComboBoxProjekt.setBounds(new Rectangle(800, 10, 340, 30));
    jComboBoxProjekt.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("Projekt:");
    jLabel2.setBounds(new Rectangle(735, 10, 65, 30));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxStandort.setBounds(new Rectangle(100, 55, 220, 30));
    jComboBoxStandort.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel3.setText("Mandant:");
    jLabel3.setBounds(new Rectangle(30, 55, 70, 30));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel4.setText("Dienstleister:");
    jLabel4.setBounds(new Rectangle(325, 55, 95, 30));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxDienst.setBounds(new Rectangle(425, 55, 235, 30));
    jComboBoxDienst.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelFbName.setText("für alle Fragebögen");
    jLabelFbName.setBounds(new Rectangle(630, 100, 420, 30));
    jLabelFbName.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelFbName.setBorder(BorderFactory.createLineBorder(Color.GRAY,1));
    jButtonFB_Waehlen.setText("Wählen");
    jButtonFB_Waehlen.setBounds(new Rectangle(1060, 100, 80, 30));
    jButtonFB_Waehlen.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonFB_Waehlen_actionPerformed(e);}});
    jButtonFB_Waehlen.setFont(new Font("Dialog", Font.BOLD, 12));
    jLabelSitztyp.setText("für alle Sitzungstypen");
    jLabelSitztyp.setBounds(new Rectangle(30, 145, 330, 30));
    jLabelSitztyp.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelSitztyp.setBorder(BorderFactory.createLineBorder(Color.gray,1));
    jLabelSitztyp.setToolTipText("Statistik für alle Sitzungen oder nur für eine ausgewählte Sitzunge");
    jButtonSitztyp.setText("Wählen");
    jButtonSitztyp.setBounds(new Rectangle(365, 145, 80, 30));
    jButtonSitztyp.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonSitztyp_actionPerformed(e);}});
    jLabelSitztypDiag.setText("Diagnose-Sitzungstypen");
    jLabelSitztypDiag.setBounds(new Rectangle(465, 145, 330, 30));
    jLabelSitztypDiag.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelSitztypDiag.setBorder(BorderFactory.createLineBorder(Color.gray,1));
    jLabelSitztypDiag.setToolTipText("Diagnose-Sitzung(Sitzung mit DSM/ICD-Fragebogen)");
    jButtonDiagSitzTyp.setText("Wählen");
    jButtonDiagSitzTyp.setBounds(new Rectangle(800, 145, 80, 30));
    jButtonDiagSitzTyp.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonDiagSitzTyp_actionPerformed(e);}});
    jButtonDiagSitzTyp.setFont(new Font("Dialog", Font.BOLD, 12));
    jComboBoxZeitRaum.setBounds(new Rectangle(100, 10, 180, 30));
    jComboBoxZeitRaum.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel1.setText("Zeitraum:");
    jLabel1.setBounds(new Rectangle(30, 10, 70, 30));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelVon.setText("Von:");
    jLabelVon.setBounds(new Rectangle(290, 10, 35, 30));
    jLabelVon.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDatumVon.setBounds(new Rectangle(325, 10, 100, 30));
    jTextFieldDatumVon.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDatumVon.setText("TT.MM.JJJJ");
    jLabelBis.setText("Bis:");
    jLabelBis.setBounds(new Rectangle(435, 10, 35, 30));
    jLabelBis.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDatumBis.setBounds(new Rectangle(470, 10, 100, 30));
    jTextFieldDatumBis.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDatumBis.setText("TT.MM.JJJJ");
    // Focus on the Bis field copies the Von text into it, see jTextFieldDatumBis_focusGained.
    jTextFieldDatumBis.addFocusListener(new FocusAdapter()
      {public void focusGained(FocusEvent e)
        {jTextFieldDatumBis_focusGained(e);}});

    // Both this and jPanelTestAuswahl use the same rectangle; visibility decides which one the
    // user sees.
    jScrollPane1.setBounds(new Rectangle(30, 180, 1110, 385));
    jPanelTestAuswahl.setBounds(new Rectangle(30, 180, 1110, 385));
    jPanelTestAuswahl.setLayout(xYLayout1);
    jPanelTestAuswahl.setBorder(BorderFactory.createTitledBorder("Fragebogen-Auswahl"));
    jButtonFB_OK.setText("OK");
    jButtonFB_OK.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonFB_OK.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonFB_OK_actionPerformed(e);}});
    jButtonBerechnen.setText("Statistik berechnen");
    jButtonBerechnen.setBounds(new Rectangle(890, 145, 250, 30));
    jButtonBerechnen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonBerechnen.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonBerechnen_actionPerformed(e);}});
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(30, 595, 165, 30));
    jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonPrint.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonPrint_actionPerformed(e);}});
    jButtonCancel.setText("Schließen");
    jButtonCancel.setBounds(new Rectangle(975, 595, 165, 30));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonCancel_actionPerformed(e);}});
    cp.add(jButtonDiagSitzTyp, null);
    cp.add(jLabelSitztypDiag, null);
    cp.add(jComboBoxDienst, null);
    cp.add(jLabel4, null);
    cp.add(jLabel3, null);
    cp.add(jComboBoxStandort, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxProjekt, null);
    cp.add(jCheckBoxAntwort, null);
    cp.add(jRadioButtonPatName, null);
    cp.add(jRadioButtonPatNr, null);
    cp.add(jButtonCSV, null);
    cp.add(jSeparator1, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonBerechnen, null);

    // XYConstraints place the picker table and its OK button relative to the panel.
    jPanelTestAuswahl.add(jScrollPaneFb, new XYConstraints(195, 0, 780, 285));
    jPanelTestAuswahl.add(jButtonFB_OK, new XYConstraints(460, 310, 250, 35));
    cp.add(jScrollPane1, null);
    // The picker starts hidden so the result area is what the dialog first shows.
    jPanelTestAuswahl.setVisible(false);
    cp.add(jPanelTestAuswahl, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxZeitRaum, null);
    cp.add(jButtonSitztyp, null);
    cp.add(jLabelSitztyp, null);
            // Both radio buttons join one group so selecting one clears the other.
            buttonGroup.add(jRadioButtonPatNr);
            buttonGroup.add(jRadioButtonPatName);
            // Standardwahl ist, was ja eigentlich selbstverständlich ist, Patienten-Nr.
            jRadioButtonPatNr.setSelected(true);
    jComboBoxZeitRaum.addItemListener(new ItemListener()
      {public void itemStateChanged(ItemEvent e)
        {jComboBoxZeitRaum_itemStateChanged(e);}});
    //-----------------------------------------------------------------------------
    //                Holt Projekte und Standorte
    //-----------------------------------------------------------------------------
    this.jComboBoxProjekt.addItem("-Alle-");
    // Project names go into the combo in vector order after '-Alle-', which lets the compute click
    // find the object by comparing names.
    projektVector = mySession.smallTableDict.getFProjektVec();
    for (int i = 0; i < projektVector.size();i++)
    {
      AmbOS_Projekt fProjekt = (AmbOS_Projekt) projektVector.elementAt(i);

      this.jComboBoxProjekt.addItem(fProjekt.getName());
    }
    // With a fixed project the combo is preset and locked, so each compute click resolves that
    // project.
    if (selectedProjekt != null)
    {
      this.jComboBoxProjekt.setSelectedItem(selectedProjekt.getName());
      this.jComboBoxProjekt.setEnabled(false);
    }

    this.jComboBoxStandort.addItem("-Alle-");
    standOrteVec =  mySession.smallTableDict.getStandOrteVec();
    for (int i = 0; i < standOrteVec.size();i++)
    {
      AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
      // A Mandant whose Standort text is '-Alle-' is skipped, so the placeholder appears only once
      // in the combo.
      if(!standOrt.getStandort().equals("-Alle-"))
      {
        this.jComboBoxStandort.addItem(standOrt.getStandort());
      }

    }
    this.jComboBoxDienst.addItem("-Alle-");
    dienstleisterVec = mySession.smallTableDict.getDienstleisterVec();
    for (int i = 0; i < dienstleisterVec.size();i++)
    {
      AmbOS_Dienstleister di = (AmbOS_Dienstleister) dienstleisterVec.elementAt(i);

      // Shown as name plus first name; the compute click finds the Dienstleister by comparing this
      // text, so two with equal text resolve to the first in the vector.
      this.jComboBoxDienst.addItem(di.getNameVoname());
    }
    this.jLabelSitztypDiag.setText("Sitzungstyp für Diagnose auswählen");

    //-----------------------------------------------------------------------------
    //                         Ende Holt Projekte und Standort
    //-----------------------------------------------------------------------------
    this.addWindowListener(new WindowAdapter()
      {public void windowClosing(WindowEvent e)
        {WinClose(e);}});

  }
  /**
   * Handles the window-close event; in CM mode it closes the connection and the log file, and any
   * exception there is ignored so disposeZpt still runs.
   */
  private void WinClose(WindowEvent e)
  {
    if (this.istCM)
    {
      try
      {
        this.mySession.getDbConnection().close();
        System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen");
        mySession.closLogDatei();
      } catch(Exception e1)
      {
      }

    }
    disposeZpt();
  }
  /**
   * Returns silently before the first computation; the heading shows von and bis of the last
   * computation formatted as TT.MM.JJJJ.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e)
  {
    if (globalTable == null  ||  globalTherOS_TableSorter == null) return;

    String heading = "Statistik für den Zeitraum " + TherOS_Format.dateTostringToDDMMYYYYToShow(von)
                     + " - " + TherOS_Format.dateTostringToDDMMYYYYToShow(bis);

    createPdfFileFromTableSorter(heading, globalTherOS_TableSorter, globalTable, true);

  }
  /**
   * Builds the header list, resolves the filter combos into objects, then computes the table in a
   * background thread while a wait box is shown. The header order here must match the order in
   * which both compute methods append cell values.
   */
  private void jButtonBerechnen_actionPerformed(ActionEvent e)
  {
    jScrollPane1.setVisible(true);
    columnNamesV = new Vector();
    columnNamesV.add("Mandant");
    // The second column holds either the patient number or the name; the compute methods make the
    // same radio-button check for each row.
    if (this.jRadioButtonPatNr.isSelected())
    {
      columnNamesV.add("Patienten-Nr.");
    }
    else
    {
      columnNamesV.add("Patientenname");
    }
    columnNamesV.add("Geschlect");
    columnNamesV.add("Geb. Jahr");
    columnNamesV.add("Wohnort(PLZ)");
    columnNamesV.add("Sitzungsname");
    columnNamesV.add("Sitzungsdatum");
    columnNamesV.add("Sitzungsdauer");
    columnNamesV.add("Therapeut");
    columnNamesV.add("Supervisor");
    columnNamesV.add("Projekte");
    // Five diagnosis columns are added only with a diagnosis session type; the compute methods
    // append five values under the same condition.
    if (this.diagSitztyp != null)
    {
      columnNamesV.add("1. haupt Diagnose");
      columnNamesV.add("2. haupt Diagnose");
      columnNamesV.add("3. haupt Diagnose");
      columnNamesV.add("4. haupt Diagnose");
      columnNamesV.add("5. haupt Diagnose");
    }

    // Answer columns come last; only the answer compute method fills them, and it is the one
    // chosen when this box is ticked.
    if (this.jCheckBoxAntwort.isSelected())
    {
      columnNamesV.add("Fragebogen");
      columnNamesV.add("Test-Bearbeiter.");
      columnNamesV.add("Item-Text");
      columnNamesV.add("Antwort-Wert");
      columnNamesV.add("Antwort-Text");
    }
    String projektname = (String) this.jComboBoxProjekt.getSelectedItem();
    // Linear search by display name; the assignment happens only on a match, otherwise selFProjekt
    // keeps its earlier value.
    if(!projektname.equals("-Alle-"))
    {
      for (int i = 0; i < this.projektVector.size();i++)
      {
        AmbOS_Projekt fProjekt = (AmbOS_Projekt) projektVector.elementAt(i);
        if (projektname.equals(fProjekt.getName()))
        {
          selFProjekt = fProjekt;
          break;
        }
      }
    }
    else
    {
      selFProjekt = null;
    }
    String standortName = (String) this.jComboBoxStandort.getSelectedItem();
    // Same name lookup for the Mandant, compared against getStandort.
    if(!standortName.equals("-Alle-"))
    {
      for (int i = 0; i < this.standOrteVec.size();i++)
      {
        AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
        if(standortName.equals(standOrt.getStandort()))
        {
          selStandOrt = standOrt;
          break;
        }
      }
    }
    else
    {
      selStandOrt = null;
    }
    String dienstlString = (String) this.jComboBoxDienst.getSelectedItem();
    // Same name lookup for the Dienstleister, compared against getNameVoname.
    if(!dienstlString.equals("-Alle-"))
    {
      for (int i = 0; i < this.dienstleisterVec.size();i++)
      {
        AmbOS_Dienstleister di = (AmbOS_Dienstleister) dienstleisterVec.elementAt(i);
        if(di.getNameVoname().equals(dienstlString))
        {
          selDienstleister = di;
          break;
        }
      }
    }
    else
    {
      selDienstleister = null;
    }
    // Only the label text is reset here; diagSitztyp keeps its value and still controls the
    // diagnosis columns.
    this.jLabelSitztypDiag.setText("Sitzungstyp für Diagnose auswählen");

    AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
                                      "Daten werden geladen!");

    // The chosen compute method runs in its own thread; after it returns, including the early
    // return on a date error, the connection is closed and the wait box is stopped.
    Thread datenEinlesen = new Thread(){
      public void run()
      {
        if (!jCheckBoxAntwort.isSelected())
        {
          leistungenUeberzeitRaumBerechnen();
        }
        else
        {
          leistungenUeberzeitRaumMitAntwortBerechnen();
        }
        session.closeConn(getClass().getName());

        waitMessageBox.stop();
      }
    };

    datenEinlesen.start();
  }

  /**
   * Fills the result table with one row per session in the period. It sets von and bis from the
   * period combo, reads distinct patient numbers with sessions in that range, then for each
   * patient applies the Mandant and project filters, collects up to five diagnoses and lists the
   * patient's sessions that match the therapist and session-type filters.
   */
  void leistungenUeberzeitRaumBerechnen()
  {
    // The old table is removed first; a date error below returns before a new one is added, which
    // leaves the area empty.
    if (globalTable != null) jScrollPane1.getViewport().remove(globalTable);

    String zeitRaum = (String) this.jComboBoxZeitRaum.getSelectedItem();

    // Monday and Sunday of the current week via DAY_OF_WEEK; whether that Sunday comes after the
    // Monday depends on the Calendar's first day of week, taken from the default locale.
    if (zeitRaum != null &&  zeitRaum.equals("Diese Woche"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
      this.von = currentDate.getTime();
      currentDate.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
      this.bis = currentDate.getTime();
    }
    // The calendar is moved back one week before the same Monday and Sunday are taken.
    if (zeitRaum != null &&  zeitRaum.equals("Letzte Woche"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.add(Calendar.WEEK_OF_YEAR,-1);
      currentDate.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
      this.von = currentDate.getTime();
      currentDate.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
      this.bis = currentDate.getTime();
    }
    // From day 1 to the actual last day of the current month, for example 29 for February in a
    // leap year and 28 otherwise.
    if (zeitRaum != null &&  zeitRaum.equals("Diesen Monat"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DATE,1);
      this.von = currentDate.getTime();
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DAY_OF_MONTH,maxNoOfDay);
      this.bis = currentDate.getTime();
    }

    // The month is moved back before day 1 is set, so the range covers the whole previous month up
    // to its own last day.
    if (zeitRaum != null &&  zeitRaum.equals("Letzten Monat"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.add(Calendar.MONTH,-1);
      currentDate.set(Calendar.DATE,1);
      this.von = currentDate.getTime();
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DAY_OF_MONTH,maxNoOfDay);
      this.bis = currentDate.getTime();
    }
    // Quarter start: the month index 0 to 11 is mapped to the first month of its block. Example: a
    // day in August (7) falls in JULY..SEPTEMBER, so von is 1 July; adding two months gives 1
    // September, whose maximum 30 makes bis 30 September.
    if (zeitRaum != null &&  zeitRaum.equals("Dieses Quartal"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DATE,1);
      // Januar, Febr,mar= 0, 1, 2
      // April,Mai,Juni= 3,4,5
      // Juli,August,September= 6,7,8
      // Oktober,November,Dezember= 9,10,11
      int month = currentDate.get(Calendar.MONTH);
      if (month >=Calendar.JANUARY && month <= Calendar.MARCH)
      {
        currentDate.set(Calendar.MONTH,Calendar.JANUARY);
      }
      else if (month >=Calendar.APRIL && month <= Calendar.JUNE)
      {
        currentDate.set(Calendar.MONTH,Calendar.APRIL);
      }
      else if (month >=Calendar.JULY && month <= Calendar.SEPTEMBER)
      {
        currentDate.set(Calendar.MONTH,Calendar.JULY);
      }
      else if (month >=Calendar.OCTOBER && month <= Calendar.DECEMBER)
      {
        currentDate.set(Calendar.MONTH,Calendar.OCTOBER);
      }
      this.von = currentDate.getTime();

      // Adding two months to the first day of the quarter's first month lands on the first day of
      // its third month, so getActualMaximum gives that month's last day.
      currentDate.add(Calendar.MONTH,2);
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DAY_OF_MONTH,maxNoOfDay);
      this.bis = currentDate.getTime();
    }
    // Last quarter: from the 1st, three months back, then mapped to its quarter start. Example: a
    // day in February goes to 1 November of the previous year, which maps to 1 October, and bis
    // becomes 31 December.
    if (zeitRaum != null &&  zeitRaum.equals("Letztes Quartal"))
    {
      Calendar currentDate = Calendar.getInstance();
      // Januar, Febr,mar= 0, 1, 2
      // April,Mai,Juni= 3,4,5
      // Juli,August,September= 6,7,8
      // Oktober,November,Dezember= 9,10,11
      currentDate.set(Calendar.DATE,1);
      // Setting day 1 before subtracting keeps the day valid in every month, and Calendar carries
      // the change across the year boundary.
      currentDate.add(Calendar.MONTH,-3);
      int month = currentDate.get(Calendar.MONTH);
      if (month >=Calendar.JANUARY && month <= Calendar.MARCH)
      {
        currentDate.set(Calendar.MONTH,Calendar.JANUARY);
      }
      else if (month >=Calendar.APRIL && month <= Calendar.JUNE)
      {
        currentDate.set(Calendar.MONTH,Calendar.APRIL);
      }
      else if (month >=Calendar.JULY && month <= Calendar.SEPTEMBER)
      {
        currentDate.set(Calendar.MONTH,Calendar.JULY);
      }
      else if (month >=Calendar.OCTOBER && month <= Calendar.DECEMBER)
      {
        currentDate.set(Calendar.MONTH,Calendar.OCTOBER);
      }
      this.von = currentDate.getTime();

      currentDate.add(Calendar.MONTH,2);
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DAY_OF_MONTH,maxNoOfDay);
      this.bis = currentDate.getTime();
    }
    if (zeitRaum != null &&  zeitRaum.equals("Zeitraum definieren"))
    {
      // Both texts are parsed as TT.MM.JJJJ; the placeholder text 'TT.MM.JJJJ' does not form a
      // date.
      String vonStr = this.jTextFieldDatumVon.getText();
      String bisStr = this.jTextFieldDatumBis.getText();

      this.von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
      this.bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
      // Either date failing to parse shows a format message and ends the method without building a
      // table.
      if (von == null  ||  bis == null)
      {
        JOptionPane.showMessageDialog(this,"Datum-Format fehler!\nRichtig TT.MM.JJJJ");
        return;
      }
    }
    Vector patNoVector = new Vector();
    String sitzungCmd = "";

    // Patient numbers come from SITZUNGEN within the date range, plus the session type when one is
    // chosen; the dates are inserted as YYYYMMDD strings from TherOS_Format.
    if (selSitztyp != null)
    {
      sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>=" +
                   TherOS_Format.dateTostringToYYYYMMDDForDB(this.von) +
                   " AND SITZUNGS_DATUM<=" +
                   TherOS_Format.dateTostringToYYYYMMDDForDB(this.bis) +
                   " AND SITZUNGSTYPEN_NR=" +
                   selSitztyp.getSitzTypNr() + " ORDER BY KLIENT_NR";


    }
    else
    {
      sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>=" +
                   TherOS_Format.dateTostringToYYYYMMDDForDB(this.von) +
                   " AND SITZUNGS_DATUM<=" +
                   TherOS_Format.dateTostringToYYYYMMDDForDB(this.bis) +
                   " ORDER BY KLIENT_NR";

    }
    // A null ResultSet leaves the patient list empty, which yields a table with headers and no
    // rows.
    ResultSet rs = session.ds.fetchExtern(sitzungCmd,mySession);
    if( rs != null)
    {
      try
      {
        while (rs.next())
        {
          patNoVector.add(new Integer(rs.getInt(1)));
        }
        rs.getStatement().close();
      }
      catch(SQLException sqle)
      {
        // On an SQLException the numbers read so far are kept and processing continues with them.
        if(AmbOS_Session.ISDEBUG) System.out.println(sqle.getMessage());
      }
    }
    Vector rowData = new Vector();
    // Jetzt Sortierung der PatientenNr.
    Collections.sort(patNoVector);

    for (int i = 0; i < patNoVector.size();i++)
    {
      Integer patNo = (Integer) patNoVector.elementAt(i);

      // The Mandant filter is part of the KLIENT query, so a patient of another Mandant returns no
      // row and produces no table rows.
      String sqlCmd = "KLIENT_NR=" + patNo;
      if (this.selStandOrt != null)
      {
        sqlCmd = "KLIENT_NR=" + patNo + " AND STANDORT='" +
                 selStandOrt.getStandort() + "'";
      }

      // With a project chosen, the patient is used only when KLIENT_PROJEKT has a row for this
      // patient and project; without one, the else branch processes each patient from the list.
      if (this.selFProjekt != null)
      {
        String sqlWhere1 = "KLIENT_NR=" + patNo + " AND PROJEKT_NR=" +
                           selFProjekt.getP_no();

        AmbOS_DataSource ds2 = new AmbOS_DataSource(mySession,
                             "KLIENT_PROJEKT",
                             "*",
                             sqlWhere1, "order by PROJEKT_NR");

        Vector vec = ds2.getObjectArray();
        if (vec.size() > 0)
        {
          AmbOS_DataSource ds    = new AmbOS_DataSource(mySession,
                                                        "KLIENT",
                                                        "*",
                                                        sqlCmd,
                                                        "");
          // Only the first patient row of the result is used below.
          ds.setFetchSize(1);
          Vector patientenVector = ds.getObjectArray();
          if (patientenVector.size() > 0)
          {
            AmbOS_Patient klient =
                (AmbOS_Patient) patientenVector.elementAt(0);
            Vector diagnoseVec = new Vector();
            // Diagnoses come from all of the patient's sessions of the diagnosis type, not only
            // those in the period. At most five are kept and the rest padded with '--', e.g. two
            // diagnoses give A, B, --, --, --, and seven give the first five.
            if (diagSitztyp != null)
            {
              Vector dainoseSitzVec = klient.getAlleSitzungenVomTyp(
                  diagSitztyp.getSitzTypNr(), mySession);
              if (dainoseSitzVec.size() > 0)
              {
                Vector diagnoseVecTmp = klient.getDiagnoseVonSitzungVec(
                    mySession, dainoseSitzVec);
                for (int d = 0; d < diagnoseVecTmp.size(); d++)
                {
                  if (d < 5)
                  {
                    AmbOS_Patient_Diagnose patDiag =
                        (AmbOS_Patient_Diagnose) diagnoseVecTmp.elementAt(d);
                    diagnoseVec.add(patDiag.getDiagnoseObjekt(mySession).
                                    getAnswerText());
                  }
                }
                while (diagnoseVec.size() < 5)
                {
                  diagnoseVec.add("--");
                }
              }
              else
              {
                while (diagnoseVec.size() < 5)
                {
                  diagnoseVec.add("--");
                }
              }
            }
            // Session query: this patient and the date range, narrowed by therapist and session
            // type when chosen, ordered by date so each patient's rows appear in date order.
            String sqlWhere = "KLIENT_NR=" + patNo + " AND " +
                              " SITZUNGS_DATUM>=" +
                              TherOS_Format.dateTostringToYYYYMMDDForDB(this.von) +
                              " AND SITZUNGS_DATUM<=" +
                              TherOS_Format.dateTostringToYYYYMMDDForDB(this.bis);
            if (this.selDienstleister != null)
            {
              sqlWhere = sqlWhere + " AND THERAPEUT_NR=" +
                         selDienstleister.getTherapeut_nr();
            }
            if (this.selSitztyp != null)
            {
              sqlWhere = sqlWhere + " AND SITZUNGSTYPEN_NR=" +
                         selSitztyp.getSitzTypNr();
            }
            AmbOS_DataSource ds1 = new AmbOS_DataSource(mySession,
                                                        "SITZUNGEN",
                                                        "*",
                                                        sqlWhere,
                                                        "ORDER BY SITZUNGS_DATUM");
            Vector sitzungenVec = ds1.getObjectArray();
            if (sitzungenVec.size() > 0)
            {
              for (int j = 0; j < sitzungenVec.size(); j++)
              {
                AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.
                    elementAt(j);
                // The cell order below must match columnNamesV built in the compute click handler.
                Vector colData = new Vector();
                colData.add(klient.getStandort());
                if (this.jRadioButtonPatNr.isSelected())
                {
                  colData.add(new Long(klient.getPatient_nr()).toString());
                }
                else
                {
                  colData.add(klient.getPatNameVorname());
                }
                colData.add(klient.getSex());
                // A birth year of 0 is shown as a note text instead of a year.
                if (klient.getGeburts_Jahr() == 0)
                {
                  colData.add("kein Geb. Datum eingetragen!");
                }
                else
                {
                  colData.add(new Integer(klient.getGeburts_Jahr()).toString());
                }
                // Prints each row's PLZ to standard output in addition to putting it in the table.
                System.out.println(klient.getPlz());
                colData.add(klient.getPlz());
                colData.add(sitzung.getSitzungstypName(mySession));
                colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.
                    getDatum()));
                colData.add(new Integer(sitzung.getDauer()).toString());
                colData.add(sitzung.getTherapeut_nameVorname(mySession));
                colData.add(klient.getSupervisorName(mySession));
                colData.add(klient.getProjekteAlsString(mySession));
                // Reads exactly five entries; diagnoseVec holds five whenever diagSitztyp is
                // non-null because of the padding above.
                if (this.diagSitztyp != null)
                {
                  for (int d = 0; d < 5; d++)
                  {
                    colData.add(diagnoseVec.elementAt(d));
                  }
                }
                rowData.add(colData);
              }
            }
          }
        }
      }
      else
      {

        // Without a project filter every listed patient is loaded; the remaining steps match the
        // project branch.
        AmbOS_DataSource ds    = new AmbOS_DataSource(mySession,
                                                      "KLIENT",
                                                      "*",
                                                      sqlCmd,
                                                      "");
        ds.setFetchSize(1);
        Vector patientenVector = ds.getObjectArray();
        if (patientenVector.size() > 0)
        {
          AmbOS_Patient klient =
              (AmbOS_Patient) patientenVector.elementAt(0);
          Vector diagnoseVec = new Vector();

          if (diagSitztyp != null)
          {
            Vector dainoseSitzVec = klient.getAlleSitzungenVomTyp(
                diagSitztyp.getSitzTypNr(), mySession);
            if (dainoseSitzVec.size() > 0)
            {
              Vector diagnoseVecTmp = klient.getDiagnoseVonSitzungVec(mySession,
                  dainoseSitzVec);
              for (int d = 0; d < diagnoseVecTmp.size(); d++)
              {
                if (d < 5)
                {
                  AmbOS_Patient_Diagnose patDiag =
                      (AmbOS_Patient_Diagnose) diagnoseVecTmp.elementAt(d);
                  diagnoseVec.add(patDiag.getDiagnoseObjekt(mySession).getAnswerText());
                }
              }
              while (diagnoseVec.size() < 5)
              {
                diagnoseVec.add("--");
              }
            }
            else
            {
              while (diagnoseVec.size() < 5)
              {
                diagnoseVec.add("--");
              }
            }
          }


          String sqlWhere = "KLIENT_NR=" + patNo + " AND " +
                            " SITZUNGS_DATUM>=" +
                            TherOS_Format.dateTostringToYYYYMMDDForDB(this.
              von) +
                            " AND SITZUNGS_DATUM<=" +
                            TherOS_Format.dateTostringToYYYYMMDDForDB(this.
              bis);
          if (this.selDienstleister != null)
          {
            sqlWhere = sqlWhere + " AND THERAPEUT_NR=" +
                       selDienstleister.getTherapeut_nr();
          }
          if (this.selSitztyp != null)
          {
            sqlWhere = sqlWhere + " AND SITZUNGSTYPEN_NR=" +
                       selSitztyp.getSitzTypNr();
          }
          AmbOS_DataSource ds1 = new AmbOS_DataSource(mySession,
              "SITZUNGEN",
              "*",
              sqlWhere,
              "ORDER BY SITZUNGS_DATUM");
          Vector sitzungenVec = ds1.getObjectArray();
          if (sitzungenVec.size() > 0)
          {
            for (int j = 0; j < sitzungenVec.size(); j++)
            {

              AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(
                  j);
              Vector colData = new Vector();
              colData.add(klient.getStandort());
              if (this.jRadioButtonPatNr.isSelected())
              {
                colData.add(new Long(klient.getPatient_nr()).toString());
              }
              else
              {
                colData.add(klient.getPatNameVorname());
              }
              colData.add(klient.getSex());
              if (klient.getGeburts_Jahr() == 0)
              {
                colData.add("kein Geb. Datum eingetragen!");
              }
              else
              {
                colData.add(new Integer(klient.getGeburts_Jahr()).toString());
              }
              colData.add(klient.getPlz());
              colData.add(sitzung.getSitzungstypName(mySession));
              colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.
                  getDatum()));
              colData.add(new Integer(sitzung.getDauer()).toString());
              colData.add(sitzung.getTherapeut_nameVorname(mySession));
              colData.add(klient.getSupervisorName(mySession));
              colData.add(klient.getProjekteAlsString(mySession));
              if (this.diagSitztyp != null)
              {
                for (int d = 0; d < 5; d++)
                {
                  colData.add(diagnoseVec.elementAt(d));
                }
              }
              rowData.add(colData);

            }
          }
        }
      }
    }

    // The new model, sorter and table replace the inherited fields, which the PDF and CSV handlers
    // read later.
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    // All cells are drawn by one shared ColorRenderer instance.
    globalTable.setDefaultRenderer(Object.class, new ColorRenderer(true));

    // Linking the header to the sorter lets clicks on a column header sort the rows.
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
    globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    jScrollPane1.getViewport().add(globalTable, null);

  }
  /**
   * Uses the same period, patient and filter steps as the per-session method, but emits one row
   * per answer of each completed test session of each matching session, limited to selFbVector.
   * For example, two sessions each with one test of ten answers give twenty rows.
   */
  void leistungenUeberzeitRaumMitAntwortBerechnen()
  {
    if (globalTable != null) jScrollPane1.getViewport().remove(globalTable);

    String zeitRaum = (String) this.jComboBoxZeitRaum.getSelectedItem();

    // The period ranges are computed exactly as in the per-session method.
    if (zeitRaum != null &&  zeitRaum.equals("Diese Woche"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
      this.von = currentDate.getTime();
      currentDate.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
      this.bis = currentDate.getTime();
    }
    if (zeitRaum != null &&  zeitRaum.equals("Letzte Woche"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.add(Calendar.WEEK_OF_YEAR,-1);
      currentDate.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
      this.von = currentDate.getTime();
      currentDate.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
      this.bis = currentDate.getTime();
    }
    if (zeitRaum != null &&  zeitRaum.equals("Diesen Monat"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DATE,1);
      this.von = currentDate.getTime();
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DAY_OF_MONTH,maxNoOfDay);
      this.bis = currentDate.getTime();
    }

    if (zeitRaum != null &&  zeitRaum.equals("Letzten Monat"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.add(Calendar.MONTH,-1);
      currentDate.set(Calendar.DATE,1);
      this.von = currentDate.getTime();
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DAY_OF_MONTH,maxNoOfDay);
      this.bis = currentDate.getTime();
    }
    if (zeitRaum != null &&  zeitRaum.equals("Dieses Quartal"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DATE,1);
      // Januar, Febr,mar= 0, 1, 2
      // April,Mai,Juni= 3,4,5
      // Juli,August,September= 6,7,8
      // Oktober,November,Dezember= 9,10,11
      int month = currentDate.get(Calendar.MONTH);
      if (month >=Calendar.JANUARY && month <= Calendar.MARCH)
      {
        currentDate.set(Calendar.MONTH,Calendar.JANUARY);
      }
      else if (month >=Calendar.APRIL && month <= Calendar.JUNE)
      {
        currentDate.set(Calendar.MONTH,Calendar.APRIL);
      }
      else if (month >=Calendar.JULY && month <= Calendar.SEPTEMBER)
      {
        currentDate.set(Calendar.MONTH,Calendar.JULY);
      }
      else if (month >=Calendar.OCTOBER && month <= Calendar.DECEMBER)
      {
        currentDate.set(Calendar.MONTH,Calendar.OCTOBER);
      }
      this.von = currentDate.getTime();

      currentDate.add(Calendar.MONTH,2);
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DAY_OF_MONTH,maxNoOfDay);
      this.bis = currentDate.getTime();
    }
    // Here too day 1 is set before going back three months; e.g. a day in May becomes 1 February,
    // mapped to 1 January, and bis becomes 31 March.
    if (zeitRaum != null &&  zeitRaum.equals("Letztes Quartal"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DATE,1);
      // Januar, Febr,mar= 0, 1, 2
      // April,Mai,Juni= 3,4,5
      // Juli,August,September= 6,7,8
      // Oktober,November,Dezember= 9,10,11

      currentDate.add(Calendar.MONTH,-3);
      int month = currentDate.get(Calendar.MONTH);
      if (month >=Calendar.JANUARY && month <= Calendar.MARCH)
      {
        currentDate.set(Calendar.MONTH,Calendar.JANUARY);
      }
      else if (month >=Calendar.APRIL && month <= Calendar.JUNE)
      {
        currentDate.set(Calendar.MONTH,Calendar.APRIL);
      }
      else if (month >=Calendar.JULY && month <= Calendar.SEPTEMBER)
      {
        currentDate.set(Calendar.MONTH,Calendar.JULY);
      }
      else if (month >=Calendar.OCTOBER && month <= Calendar.DECEMBER)
      {
        currentDate.set(Calendar.MONTH,Calendar.OCTOBER);
      }
      this.von = currentDate.getTime();

      currentDate.add(Calendar.MONTH,2);
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DAY_OF_MONTH,maxNoOfDay);
      this.bis = currentDate.getTime();
    }
    if (zeitRaum != null &&  zeitRaum.equals("Zeitraum definieren"))
    {
      String vonStr = this.jTextFieldDatumVon.getText();
      String bisStr = this.jTextFieldDatumBis.getText();

      this.von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
      this.bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
      // A date parse failure ends the method before any table is built, as in the per-session
      // method.
      if (von == null  ||  bis == null)
      {
        JOptionPane.showMessageDialog(this,"Datum-Format fehler!\nRichtig TT.MM.JJJJ");
        return;
      }
    }
    Vector patNoVector = new Vector();
    String sitzungCmd = "";

    // Same patient-number query as in the per-session method.
    if (selSitztyp != null)
    {
      sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>=" +
                   TherOS_Format.dateTostringToYYYYMMDDForDB(this.von) +
                   " AND SITZUNGS_DATUM<=" +
                   TherOS_Format.dateTostringToYYYYMMDDForDB(this.bis) +
                   " AND SITZUNGSTYPEN_NR=" +
                   selSitztyp.getSitzTypNr() + " ORDER BY KLIENT_NR";


    }
    else
    {
      sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>=" +
                   TherOS_Format.dateTostringToYYYYMMDDForDB(this.von) +
                   " AND SITZUNGS_DATUM<=" +
                   TherOS_Format.dateTostringToYYYYMMDDForDB(this.bis) +
                   " ORDER BY KLIENT_NR";

    }
    // A null ResultSet or an SQLException leaves fewer or no patient numbers, as in the
    // per-session method.
    ResultSet rs = session.ds.fetchExtern(sitzungCmd,mySession);
    if( rs != null)
    {
      try
      {
        while (rs.next())
        {
          patNoVector.add(new Integer(rs.getInt(1)));
        }
        rs.getStatement().close();
      }
      catch(SQLException sqle)
      {
        if(AmbOS_Session.ISDEBUG) System.out.println(sqle.getMessage());
      }
    }
    Vector rowData = new Vector();
    // Jetzt Sortierung der PatientenNr.
    Collections.sort(patNoVector);

    for (int i = 0; i < patNoVector.size();i++)
    {
      Integer patNo = (Integer) patNoVector.elementAt(i);

      // The Mandant filter again goes into the KLIENT query so patients of other Mandanten are
      // skipped.
      String sqlCmd = "KLIENT_NR=" + patNo;
      if (this.selStandOrt != null)
      {
        sqlCmd = "KLIENT_NR=" + patNo + " AND STANDORT='" +
                 selStandOrt.getStandort() + "'";
      }

      // With a project chosen, a client is used only if a KLIENT_PROJEKT row links it to that
      // project.
      if (this.selFProjekt != null)
      {
        // Both numbers are bound as parameters; an empty result skips this patient. On an
        // SQLException the check is passed over and the patient is processed as if it belonged to
        // the project.
        try
        {
          PreparedStatement pstmt = mySession.getDbConnection().prepareStatement(
              "SELECT 1 FROM KLIENT_PROJEKT WHERE KLIENT_NR=? AND PROJEKT_NR=?");
          pstmt.setInt(1, patNo.intValue());
          pstmt.setInt(2, selFProjekt.getP_no());
          boolean imProjekt = pstmt.executeQuery().next();
          pstmt.close();
          if (!imProjekt) continue;
        }
        catch(SQLException sqle)
        {
          if(AmbOS_Session.ISDEBUG) System.out.println(sqle.getMessage());
        }
      }
      AmbOS_DataSource ds    = new AmbOS_DataSource(mySession,
                                                    "KLIENT",
                                                    "*",
                                                    sqlCmd,
                                                    "");
      ds.setFetchSize(1);
      Vector patientenVector = ds.getObjectArray();
      if (patientenVector.size() > 0)
      {
        AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(0);
        Vector diagnoseVec   = new Vector();
        // Diagnoses are collected and padded to five exactly as in the per-session method.
        if (diagSitztyp != null)
        {
          Vector dainoseSitzVec = klient.getAlleSitzungenVomTyp(diagSitztyp.getSitzTypNr(),mySession);
          if (dainoseSitzVec.size() > 0)
          {
            Vector diagnoseVecTmp = klient.getDiagnoseVonSitzungVec(mySession,dainoseSitzVec);
            for (int d = 0; d < diagnoseVecTmp.size();d++)
            {
              if (d < 5)
              {
                AmbOS_Patient_Diagnose patDiag = (AmbOS_Patient_Diagnose) diagnoseVecTmp.elementAt(d);
                diagnoseVec.add(patDiag.getDiagnoseObjekt(mySession).getAnswerText());
              }
            }
            while(diagnoseVec.size() < 5)
            {
              diagnoseVec.add("--");
            }
          }
          else
          {
            while(diagnoseVec.size() < 5)
            {
              diagnoseVec.add("--");
            }
          }
        }
        // Same session query as in the per-session method.
        String sqlWhere = "KLIENT_NR=" +patNo +" AND "+
                " SITZUNGS_DATUM>=" +
                          TherOS_Format.dateTostringToYYYYMMDDForDB(this.von) +
                          " AND SITZUNGS_DATUM<=" +
                          TherOS_Format.dateTostringToYYYYMMDDForDB(this.bis);
        if (this.selDienstleister != null)
        {
          sqlWhere = sqlWhere + " AND THERAPEUT_NR=" + selDienstleister.getTherapeut_nr();
        }
        if (this.selSitztyp != null) sqlWhere = sqlWhere + " AND SITZUNGSTYPEN_NR=" + selSitztyp.getSitzTypNr();
        AmbOS_DataSource ds1 = new AmbOS_DataSource(mySession,"SITZUNGEN","*",sqlWhere,"ORDER BY SITZUNGS_DATUM");
        Vector sitzungenVec = ds1.getObjectArray();
        // Unlike the per-session method, a session without completed test sessions in the
        // selection yields no row.
        for (int j = 0;j <sitzungenVec.size();j++)
        {
          AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(j);
//------------------------------------------------------------------------------
//          Hole der bisher gemachten Testsesssionen dieser Sitzung
//------------------------------------------------------------------------------
          Vector tplan = sitzung.getKompletedTestPlan(mySession,selFbVector);
          // tplan holds the completed test sessions of this session for the tests in selFbVector;
          // each of their answers becomes its own row.
          for(int k = 0;k < tplan.size();k++)
          {
            AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) tplan.elementAt(k);
            Vector antortenVec = sts.getAnswerVec(mySession);
            for(int l = 0;l < antortenVec.size();l++)
            {
              AmbOS_Answer antwort = (AmbOS_Answer) antortenVec.elementAt(l);

              // Patient and session cells repeat the per-session layout, followed by the diagnosis
              // block and then five answer cells in header order.
              Vector colData = new Vector();
              colData.add(klient.getStandort());
              if(this.jRadioButtonPatNr.isSelected())
              {
                colData.add(new Long(klient.getPatient_nr()).toString());
              }
              else
              {
                colData.add(klient.getPatNameVorname());
              }
              colData.add(klient.getSex());
              if(klient.getGeburts_Jahr() == 0)
              {
                colData.add("kein Geb. Datum eingetragen!");
              }
              else
              {
                colData.add(new Integer(klient.getGeburts_Jahr()).toString());
              }
              colData.add(klient.getPlz());
              colData.add(sitzung.getSitzungstypName(mySession));
              colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
              colData.add(new Integer(sitzung.getDauer()).toString());
              colData.add(sitzung.getTherapeut_nameVorname(mySession));
              colData.add(klient.getSupervisorName(mySession));
              colData.add(klient.getProjekteAlsString(mySession));
              if (this.diagSitztyp != null)
              {
                for (int d = 0; d < 5; d++) colData.add(diagnoseVec.elementAt(d));
              }

              // Test name and editor role are looked up in the dictionary by the ids stored on the
              // test session.
              colData.add(mySession.smallTableDict.getTestName(new Integer(sts.getTestId())));
              colData.add(mySession.smallTableDict.getRolleName(new Integer(sts.getBearbeiter())));
              colData.add(antwort.getItemText(mySession));
              // The scale value is shown through Double.toString, so a value of 3 appears as
              // '3.0'.
              colData.add(new Double(antwort.getAnswerScaleValue()).toString());
              colData.add(antwort.getAntwortText(mySession));

              rowData.add(colData);
            }
          }
        }
      }
    }

    // The new table replaces the inherited fields used by the PDF and CSV handlers.
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
    globalTherOS_TableSorter  = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter,false);

    globalTable.setDefaultRenderer(Object.class,new ColorRenderer(true));

    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
    globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    jScrollPane1.getViewport().add(globalTable, null);
  }
  /**
   * One opaque JLabel is reused for every cell; each call sets a bold 14-point Dialog font and the
   * cell text, with null shown as empty text.
   */
  public class ColorRenderer extends JLabel
  implements TableCellRenderer {
    public ColorRenderer(boolean isBordered) {
      setOpaque(true); //MUST do this for background to show up.
    }
    public Component getTableCellRendererComponent(
                            JTable table, Object value,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {
      setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

      if (value != null)
      setText(value.toString());
      else
      setText("");
      // Returning the same label for each cell works because JTable paints the component right
      // after this call.
      return this;
    }
  }
  /**
   * Same closing steps as WinClose: in CM mode the connection and log file are closed, exceptions
   * ignored, then the dialog is disposed.
   */
  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
    if (this.istCM)
    {
      try
      {
        this.mySession.getDbConnection().close();
        System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen");
        mySession.closLogDatei();
      } catch(Exception e1)
      {
      }

    }
    disposeZpt();
  }

  /**
   * Runs for both the deselect and the select event of one change; each call reads the current
   * selection, so both give the same result. Adding a component that cp already holds moves it
   * rather than duplicating it.
   */
  private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e)
  {
    String zeitRaum = (String) this.jComboBoxZeitRaum.getSelectedItem();
    if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren"))
    {
      cp.add(jTextFieldDatumBis, null);
      cp.add(jLabelBis, null);
      cp.add(jTextFieldDatumVon, null);
      cp.add(jLabelVon, null);
    }
    else
    {
      cp.remove(jTextFieldDatumBis);
      cp.remove(jLabelBis);
      cp.remove(jTextFieldDatumVon);
      cp.remove(jLabelVon);
    }
    this.repaint();
  }

  /**
   * Each time the Bis field gains focus its text is replaced with the Von text, so a one-day range
   * needs only the start date.
   */
  private void jTextFieldDatumBis_focusGained(FocusEvent e)
  {
    this.jTextFieldDatumBis.setText(this.jTextFieldDatumVon.getText());
    this.repaint();
  }


  /**
   * Writes the current table as semicolon-separated lines: a header from columnNamesV, then each
   * row in the sorter's order. The file is opened in append mode, so an existing file gets the new
   * lines at its end; any exception ends the export with no message.
   */
  private void jButtonCSV_actionPerformed(ActionEvent e)
  {
    FileOutputStream  outPoutStream = null;
    DataOutputStream  outPutDatei   = null;
    FileOutputStream  outPoutStreamPatNr = null;
    DataOutputStream  outPutDateiPatNr   = null;

    // The chosen name starts from the session's temp directory.
    String dateiName = getFileSaveDialog(AmbOS_Session.tmpDir);

    try
    {
      // '.csv' is appended unless the name already ends with .csv in any letter case, e.g. 'stat'
      // becomes 'stat.csv' and 'Stat.CSV' stays.
      if (!dateiName.toUpperCase().endsWith(".CSV")) dateiName = dateiName + ".csv";
      outPoutStream = new FileOutputStream(dateiName, true);
      outPutDatei   = new DataOutputStream(outPoutStream);
      outPutDateiPatNr   = new DataOutputStream(outPoutStreamPatNr);

      String headerString = "";
      // Header in der csv-Datei schreiben
      for (int i = 0; i < this.globalTable.getColumnCount();i++)
      {
        // Header names are joined with ';', e.g. three columns give
        // 'Mandant;Patienten-Nr.;Geschlect'; no separator follows the last one.
        headerString = headerString + this.columnNamesV.elementAt(i);
        if ( i < globalTable.getColumnCount() - 1)
        {
          headerString = headerString + ";";
        }
      }
      writeInFile(outPutDatei,headerString);
      for (int i = 0 ; i < globalTable.getRowCount();i++)
      {
        String eineZeile = "";
        // Eine Zeile wird erstellt
        for (int j = 0; j < globalTable.getColumnCount();j++)
        {
          // Cells are read through the sorter so the file follows the on-screen order; the cast
          // expects every cell to be a String, otherwise the exception ends the export.
          String cellValue = (String) globalTherOS_TableSorter.getValueAt(i,j);
          eineZeile = eineZeile + cellValue;
          if ( j < globalTable.getColumnCount() - 1)
          {
            eineZeile = eineZeile + ";";
          }

        }
        // Each line is written with the inherited writeInFile helper.
        writeInFile(outPutDatei,eineZeile);
      }
      outPutDatei.close();
      outPoutStream.close();
      if (outPoutStreamPatNr != null)
      {
        outPutDateiPatNr.close();
        outPoutStreamPatNr.close();
      }
      // The message is shown only when the whole file was written without an exception.
      JOptionPane.showMessageDialog(this,"Die Datei wurde unter " + dateiName + " gespeichert!");
    }
    catch (Exception e1)
    {
    }
  }
  /**
   * Builds the questionnaire picker from the dictionary tests, with a checkbox column, the test
   * number and the test name, then shows it in place of the result table.
   */
  private void jButtonFB_Waehlen_actionPerformed(ActionEvent e)
  {
    jScrollPane1.setVisible(false);
    Vector columnNamesFB = new Vector();
    columnNamesFB.add(new String(""));
    columnNamesFB.add(new String("Nr."));
    columnNamesFB.add(new String("Test-Name"));
    Vector rowData = new Vector();
    fbVector = mySession.smallTableDict.getTestVec();
    for (int i = 0; i < fbVector.size();i++)
    {
      AmbOS_Test test = (AmbOS_Test) fbVector.elementAt(i);
      Vector colData = new Vector();
      // A box starts ticked when selFbVector contains the test's getID value.
      if (selFbVector.contains(test.getID()))
        colData.add(Boolean.valueOf(true));
      else
        colData.add(Boolean.valueOf(false));
      colData.add(new Integer(test.getTest_nr()));
      colData.add(test.getTestname());

      rowData.add(colData);
    }
    tableModelFb = new TherOS_TableModel(rowData,columnNamesFB);
    // Only column 0 can be edited, so the user can change the checkboxes but not the numbers or
    // names.
    tableModelFb.setEditableColumn(0);
    sorterFB
      = new TherOS_TableSorter(tableModelFb);

    fbTable = new TherOS_Table(sorterFB,false);
    sorterFB.setTableHeader(fbTable.getTableHeader());
    // Narrow checkbox and number columns leave most of the width to the test name.
    TableColumn col = fbTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(60);
    col = fbTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(60);
    col = fbTable.getColumnModel().getColumn(2);
    col.setPreferredWidth(700);

    jScrollPaneFb.getViewport().add(fbTable, null);
    jPanelTestAuswahl.setVisible(true);
    this.repaint();
  }
  /**
   * sitzungstypNr is read after showSitzTypAuswahlDlg returns; a value of 0 or less clears the
   * filter back to all session types.
   */
  private void jButtonSitztyp_actionPerformed(ActionEvent e)
  {
    showSitzTypAuswahlDlg("Sitzungytyp auswählen");
    if (sitzungstypNr > 0)
    {

      selSitztyp = mySession.smallTableDict.getSitzTypMitNr(sitzungstypNr);
      // When the dictionary finds no type for the number, selSitztyp becomes null and the label
      // keeps its previous text.
      if (selSitztyp != null)
      {
        this.jLabelSitztyp.setText(selSitztyp.getName());
      }
    }
    else
    {
      selSitztyp = null;
      jLabelSitztyp.setText("für alle Sitzungstypen");
    }
  }
  /**
   * The questionnaire label and select button are on the pane only while answers are included.
   */
  private void jCheckBoxAntwort_actionPerformed(ActionEvent e)
  {
    if (this.jCheckBoxAntwort.isSelected())
    {
      cp.add(jButtonFB_Waehlen, null);
      cp.add(jLabelFbName, null);
    }
    else
    {
      cp.remove(jButtonFB_Waehlen);
      cp.remove(jLabelFbName);
    }
    this.repaint();
  }
  /**
   * Works like the session-type choice but sets diagSitztyp, which adds or removes the five
   * diagnosis columns on the next computation.
   */
  private void jButtonDiagSitzTyp_actionPerformed(ActionEvent e)
  {
    showSitzTypAuswahlDlg("Sitzungytyp für Diagnose auswählen");
    if (sitzungstypNr > 0)
    {

      diagSitztyp = mySession.smallTableDict.getSitzTypMitNr(sitzungstypNr);
      if (diagSitztyp != null)
      {
        this.jLabelSitztypDiag.setText(diagSitztyp.getName());
      }
    }
    else
    {
      diagSitztyp = null;
      jLabelSitztypDiag.setText("Sitzungstyp für Diagnose auswählen");
    }

  }

  /**
   * Hides the picker, shows the result area again and rebuilds selFbVector from the ticked rows;
   * the choice takes effect on the next computation.
   */
  private void jButtonFB_OK_actionPerformed(ActionEvent e)
  {
    jPanelTestAuswahl.setVisible(false);
    jScrollPane1.setVisible(true);
    if (globalTable != null) jScrollPane1.remove(globalTable);
    selFbVector.clear();
    // Values come through sorterFB, so a re-sorted picker still pairs each checkbox with the
    // number in its own row.
    for(int i = 0; i < sorterFB.getRowCount();i++)
    {
      Boolean selected = (Boolean) sorterFB.getValueAt(i,0);
      if (selected.booleanValue())
      {
        Integer testId = (Integer) sorterFB.getValueAt(i,1);
        selFbVector.add(testId);
      }
    }
    // The label reflects whether any test was ticked; an empty selection is shown as all
    // questionnaires.
    if (selFbVector.size() > 0)
    {
      jLabelFbName.setText("für ausgewälte Fragebögen");
    }
    else
    {
      jLabelFbName.setText("für alle Fragebögen");
    }
  }

}
