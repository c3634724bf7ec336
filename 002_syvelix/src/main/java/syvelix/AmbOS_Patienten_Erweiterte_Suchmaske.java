/*
 * Builds an extended patient search dialog whose absolute-positioned panels offer several
 * searches: therapy begun or ended in a date range, GP status of patients seen in a quarter,
 * exhausted session quota, last session before a date, archived patients, name or case number, and
 * variable features. Each search refills the shared patientenVector, mostly on a background thread
 * behind a wait box, and then replaces globalTable with a fresh TherOS_TableModel and
 * TherOS_TableSorter inside jScrollPane1. A row click resolves selectedPatient by name for the
 * record button, while ticked checkbox rows, matched by patient number against patientenVector,
 * drive archiving, unarchiving and serial letters. The archiv flag gates archiving, and
 * gefundenePat, filled only by showTAble, is what the CSV export writes.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonAkte;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Haus_Arzt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Utils;
import brilario.AmbOS_VariableMerkmale2Patient;
import brilario.AmbOS_Varible_Merkmalen;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.table.TableColumn;

public class AmbOS_Patienten_Erweiterte_Suchmaske extends AmbOS_Dialog {
  private TherOS_JPanel jPanelTHBeendet = new TherOS_JPanel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonSuchenTB = new JButton();
  private TherOS_JTextfieldDatum jTextFieldLetSitzungVorVon = new TherOS_JTextfieldDatum();
  private TherOS_JTextfieldDatum jTextFieldLetzSitzBis = new TherOS_JTextfieldDatum();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JPanel jPanelHausazt = new TherOS_JPanel();
  private JButton jButtonSuchenPatHausArzt = new JButton();
  private TherOS_JCheckBox jCheckBoxHAForm = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxHArzt = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxBericht = new TherOS_JCheckBox();
  private TherOS_JButtonAkte jButtonAblaufplan = new TherOS_JButtonAkte();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private JLabel jLabelGefunden = new JLabel();


  /**
   * Patients behind the table currently shown; every search replaces it, and row selection,
   * archiving, unarchiving and serial letters map table rows back to it, by name or first name for
   * clicks and by patient number for ticked rows.
   */
  private Vector patientenVector;
  /**
   * Set by table_mouseClicked from the last clicked row; the record button does nothing while it
   * is still null.
   */
  private AmbOS_Patient selectedPatient;
  /**
   * Numeric value of the last quarter entry in the GP search; it is kept between searches and
   * takes part in the exit condition of that search's input loop.
   */
  private int quartalIn = 0;
  private TherOS_JPanel jPanel1 = new TherOS_JPanel();
  private TherOS_JTextfieldDatum jTextFieldBeginnVon = new TherOS_JTextfieldDatum();
  private TherOS_JTextfieldDatum jTextFieldBeginnBis = new TherOS_JTextfieldDatum();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JButton jButtonSuchenBeginn = new JButton();
  private TherOS_JPanel jPanelKontingent = new TherOS_JPanel();
  private JButton jButtonKontigent = new JButton();
  private TherOS_JCheckBox jCheckBoxKontigent = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxProba = new TherOS_JCheckBox();
  private TherOS_JPanel jPanel3 = new TherOS_JPanel();
  private TherOS_JTextfieldDatum jTextFieldLetSitzDatum = new TherOS_JTextfieldDatum();
  private JLabel jLabel5 = new JLabel();
  private JButton jButtonAchivierenSuchen = new JButton();
  private JButton jButtonAchivieren = new JButton();
  private TherOS_JCheckBox jCheckBoxAlleAusw = new TherOS_JCheckBox();
  /**
   * Gate for jButtonAchivieren_actionPerformed, which does nothing while it is false. Searches
   * whose table has a Boolean checkbox in column 0 and a Long number in column 1 set it to true;
   * the GP and quota searches set it to false, so archiving never casts the GP table's name column
   * to Boolean.
   */
  private boolean archiv = false;
  private JButton jButtonArchvierPtnSuchen = new JButton();
  private JButton jButtonUnArchiv = new JButton();
  /**
   * Sorter of the result table currently shown; the checkbox loops read ticked states and patient
   * numbers through it, using globalTable's row count as the bound.
   */
  private TherOS_TableSorter tableSorter;
  private TherOS_JButtonPDF jButtonSerienBriefPDF = null;
  private TherOS_JPanel jPanel31 = null;
  private JButton jButtonSuchenMitName = null;
  private JLabel jLabel51 = null;
  private TherOS_JTextfield jTextFieldName = null;
  private TherOS_JTextfield jTextFieldFallID = null;
  private JLabel jLabel511 = null;
  private JLabel jLabel = null;
  private TherOS_JPanel jPanel21 = null;
  private JButton jButtonSucheVarMermalen = null;
  private JScrollPane jScrollPane = null;
  /**
   * Table and sorter of the variable-feature list in jPanel21, separate from globalTable; they
   * stay null when the session has no variable features, since jPanel21 is never built then.
   */
  private TherOS_Table table = null;
  private TherOS_TableSorter sorter = null;
  private TherOS_JButtonPDF jButtonExportAlsCSV = null;
  private JSeparator jSeparator2 = null;
  /**
   * Patients listed by the last showTAble call, in the order they were added to the table; the CSV
   * export writes exactly these, so the tables built directly by the GP, therapy-ended, archiving
   * and archived searches are not what gets exported.
   */
  private Vector<AmbOS_Patient> gefundenePat = new Vector<AmbOS_Patient>();

  /**
   * Creates a dialog with no parent and an empty title, passing false for modal; all components
   * come from the chained constructor.
   */
  public AmbOS_Patienten_Erweiterte_Suchmaske() {
    this(null, "", false);
  }
  /**
   * Any exception thrown by jbInit is printed and swallowed, so the dialog can still be shown with
   * only part of its components in place.
   */
  public AmbOS_Patienten_Erweiterte_Suchmaske(AmbOS_MainFrame parent, String title, boolean modal) {
    super(parent, title, modal);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Places every component with fixed pixel bounds on a null-layout content pane and wires each
   * button to its handler. The lazy getters called at the end add the serial-letter button, name
   * search panel, CSV button, separator and, only when the session defines at least one variable
   * patient feature, the feature panel on the right.
   */
  private void jbInit() throws Exception {
    this.jTextFieldLetSitzDatum.setBounds(new Rectangle(120, 36, 100, 25));
    this.setSize(new Dimension(1077, 737));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout each setBounds rectangle below is the final position and size; moving or
    // widening one component means checking its neighbours by hand, since nothing reflows.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Erweiterte Patientensuchmaske");
    jPanelTHBeendet.setBounds(new Rectangle(10, 120, 295, 115));
    jPanelTHBeendet.setBorder(BorderFactory.createTitledBorder("Therapie beendet:"));
    jPanelTHBeendet.setLayout(null);
    // Results area; each search puts its newly built table into this scroll pane's viewport,
    // replacing the previous one.
    jScrollPane1.setBounds(new Rectangle(10, 260, 760, 311));

    jButtonSuchenTB.setText("Suchen");
    jButtonSuchenTB.setBounds(new Rectangle(45, 75, 190, 25));
    jButtonSuchenTB.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonSuchenTB.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonSuchenTB_actionPerformed(e);
        }
      });
    jTextFieldLetSitzungVorVon.setBounds(new Rectangle(15, 40, 115, 25));
    jTextFieldLetzSitzBis.setBounds(new Rectangle(155, 40, 115, 25));
    jLabel1.setText("Von:");
    jLabel1.setBounds(new Rectangle(15, 15, 25, 16));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel2.setText("Bis:");
    jLabel2.setBounds(new Rectangle(155, 15, 21, 16));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(7, 655, 160, 41));
    jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonPrint_actionPerformed(e);
        }
      });
    jPanelHausazt.setBounds(new Rectangle(310, 5, 230, 115));
    jPanelHausazt.setBorder(BorderFactory.createTitledBorder(
                                                       "Patienten-Suche nach Hausarzt:"));
    jPanelHausazt.setLayout(null);
    jButtonSuchenPatHausArzt.setText("Suchen");
    jButtonSuchenPatHausArzt.setBounds(new Rectangle(50, 80, 135, 25));
    jButtonSuchenPatHausArzt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonSuchenPatHausArzt.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonSuchenPatHausArzt_actionPerformed(e);
        }
      });
    jCheckBoxHAForm.setText("Hausarztformular Pt. vorgelegt?");
    jCheckBoxHAForm.setBounds(new Rectangle(15, 25, 200, 20));
    jCheckBoxHAForm.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    jCheckBoxHArzt.setText("Hausarzt eingetragen?");
    jCheckBoxHArzt.setBounds(new Rectangle(15, 50, 160, 25));
    jCheckBoxHArzt.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    jCheckBoxBericht.setText("Bekommt Bericht?");
    jCheckBoxBericht.setBounds(new Rectangle(240, 50, 180, 25));
    jCheckBoxBericht.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    jButtonAblaufplan.setText("Patientenakte");
    jButtonAblaufplan.setBounds(new Rectangle(8, 602, 160, 31));
    jButtonAblaufplan.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonAblaufplan.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonAblaufplan_actionPerformed(e);
        }
      });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(895, 655, 160, 41));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonSchliessen_actionPerformed(e);
        }
      });
    // Shows the number of rows found; each search overwrites this text with its own count.
    jLabelGefunden.setText("Gefunden: ");
    jLabelGefunden.setBounds(new Rectangle(10, 235, 295, 25));
    jLabelGefunden.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jPanel1.setBounds(new Rectangle(10, 5, 295, 115));
    jPanel1.setBorder(BorderFactory.createTitledBorder("Therapie begonnen:"));
    jPanel1.setLayout(null);
    jTextFieldBeginnVon.setBounds(new Rectangle(15, 45, 110, 25));
    jTextFieldBeginnBis.setBounds(new Rectangle(155, 45, 110, 25));
    jLabel3.setText("Von:");
    jLabel3.setBounds(new Rectangle(15, 20, 25, 16));
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel4.setText("Bis:");
    jLabel4.setBounds(new Rectangle(160, 20, 21, 16));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonSuchenBeginn.setText("Suchen");
    jButtonSuchenBeginn.setBounds(new Rectangle(50, 80, 185, 25));
    jButtonSuchenBeginn.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonSuchenBeginn.setPreferredSize(new Dimension(85, 23));
    jButtonSuchenBeginn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonSuchenBeginn_actionPerformed(e);
        }
      });
    jPanelKontingent.setBounds(new Rectangle(545, 5, 230, 115));
    jPanelKontingent.setLayout(null);
    jPanelKontingent.setBorder(BorderFactory.createTitledBorder(
      "Kontingent erschöpft"));
    jButtonKontigent.setText("Suchen");
    jButtonKontigent.setBounds(new Rectangle(31, 78, 174, 26));
    jButtonKontigent.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonKontigent.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonKontigent_actionPerformed(e);
        }
      });
    jCheckBoxKontigent.setText("Kein Kontingent mehr");
    jCheckBoxKontigent.setBounds(new Rectangle(23, 44, 194, 19));
    jCheckBoxKontigent.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jCheckBoxProba.setText("Keine probat. Sitzung mehr");
    jCheckBoxProba.setBounds(new Rectangle(23, 22, 194, 19));
    jCheckBoxProba.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jPanelKontingent.add(jCheckBoxProba, null);
    jPanelKontingent.add(jCheckBoxKontigent, null);
    jPanelKontingent.add(jButtonKontigent, null);
    jPanel3.setBounds(new Rectangle(310, 120, 230, 133));
    jPanel3.setLayout(null);
    jPanel3.setBorder(BorderFactory.createTitledBorder(
      "Patienten archivieren"));
    jLabel5.setText("Letzte Sitzung vor:");
    jLabel5.setBounds(new Rectangle(10, 36, 105, 25));
    jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonAchivierenSuchen.setText("Suchen");
    jButtonAchivierenSuchen.setBounds(new Rectangle(29, 96, 170, 25));
    jButtonAchivierenSuchen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonAchivierenSuchen.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonAchivierenSuchen_actionPerformed(e);
        }
      });
    jButtonAchivieren.setText("Achivieren");
    jButtonAchivieren.setBounds(new Rectangle(896, 602, 160, 31));
    jButtonAchivieren.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonAchivieren.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonAchivieren_actionPerformed(e);
        }
      });
    jCheckBoxAlleAusw.setText("Alle auswählen");
    jCheckBoxAlleAusw.setBounds(new Rectangle(9, 572, 133, 25));
    jCheckBoxAlleAusw.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jCheckBoxAlleAusw.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxAlleAusw_actionPerformed(e);
      }
    });
    jButtonArchvierPtnSuchen.setText("Archivierte Ptn. Suchen");
    jButtonArchvierPtnSuchen.setBounds(new Rectangle(426, 603, 220, 30));
    jButtonArchvierPtnSuchen.setToolTipText("null");
    jButtonArchvierPtnSuchen.setFont(new java.awt.Font("Dialog", Font.BOLD, 13));
    jButtonArchvierPtnSuchen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonArchvierPtnSuchen_actionPerformed(e);
      }
    });
    jButtonUnArchiv.setText("Ptn. aus Archiv zurückholen");
    jButtonUnArchiv.setBounds(new Rectangle(659, 603, 220, 30));
    jButtonUnArchiv.setFont(new java.awt.Font("Dialog", Font.BOLD, 13));
    jButtonUnArchiv.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonUnArchiv_actionPerformed(e);
      }
    });
    jPanel1.add(jButtonSuchenBeginn, null);
    jPanel1.add(jLabel4, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jTextFieldBeginnBis, null);
    jPanel1.add(jTextFieldBeginnVon, null);
    jPanel3.add(jButtonAchivierenSuchen, null);
    jPanel3.add(jLabel5, null);
    jPanel3.add(jTextFieldLetSitzDatum, null);
    jTextFieldLetSitzDatum.setFont(new Font("Dialog", Font.BOLD, 12));
    cp.add(jButtonUnArchiv, null);
    cp.add(jButtonArchvierPtnSuchen, null);
    cp.add(jCheckBoxAlleAusw, null);
    cp.add(jButtonAchivieren, null);
    cp.add(jPanel3, null);
    cp.add(jPanelKontingent, null);
    cp.add(jPanel1, null);
    cp.add(jLabelGefunden, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonAblaufplan, null);
    cp.add(jButtonPrint, null);
    cp.add(jScrollPane1, null);
    cp.add(jPanelTHBeendet, null);
    jPanelTHBeendet.add(jLabel2, null);
    jPanelTHBeendet.add(jLabel1, null);
    jPanelTHBeendet.add(jTextFieldLetzSitzBis, null);
    jPanelTHBeendet.add(jTextFieldLetSitzungVorVon, null);
    jPanelHausazt.add(jCheckBoxBericht, null);
    jPanelHausazt.add(jCheckBoxHArzt, null);
    jPanelTHBeendet.add(jButtonSuchenTB, null);
    jPanelHausazt.add(jCheckBoxHAForm, null);
    jPanelHausazt.add(jButtonSuchenPatHausArzt, null);
    cp.add(jPanelHausazt, null);
    cp.add(getJButtonSerienBriefPDF(), null);
    cp.add(getJPanel31(), null);
    // The feature panel sits at x 787, right of the results area; it is only created when the
    // session holds features, so the feature search can only be started when table and sorter
    // exist.
    if (this.session.getVariableMermalenPat().size() > 0)
      cp.add(getJPanel21(), null);
    cp.add(getJButtonExportAlsCSV(), null);
    cp.add(getJSeparator2(), null);
  }

  /**
   * Hands the current result table and its sorter to the inherited HTML document builder; before
   * any search has built a table both are null and the click does nothing.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e) {
    if (tableSorter != null && globalTable!=null)
      createHtmlDocFromJTable("Patienten-Liste ",tableSorter, globalTable);
  }

  /**
   * Opens the record of the patient chosen by the last row click; the session role decides which
   * record dialog is built, and nothing happens while no patient has been clicked.
   */
  private void jButtonAblaufplan_actionPerformed(ActionEvent e) {
      if (this.selectedPatient != null) {
        // Roles whose name begins with VERWALTUNG get AmbOS_PatientenAkteVerwaltung with the
        // patient's schedule; every other role gets AmbOS_PatientenAkteDienstleister, built with
        // true and the same schedule from getAblaufplan.
        if (this.session.getDienstleisterRolle().
            startsWith("VERWALTUNG"))
        {
          Vector sitzungenVector = new Vector();
          sitzungenVector = this.selectedPatient.getAblaufplan(this.session);
          AmbOS_PatientenAkteVerwaltung dlg = new
              AmbOS_PatientenAkteVerwaltung(this, "", this.selectedPatient, null,
                                            false, sitzungenVector);
          // Each dimension is clamped to the screen before centering so the location never goes
          // negative; for a 1280x800 screen and a 1000x900 dialog the height becomes 800 and the
          // dialog is placed at (140, 0).
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = dlg.getSize();
          if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
          if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
          dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                          (screenSize.height - dialogSize.height) / 2);
          dlg.visible(true);
        }
        else
        {
          // The session's patient is set before the provider dialog is constructed, so it is
          // already in place while that constructor runs.
          this.session.setPatient(this.selectedPatient);
          AmbOS_PatientenAkteDienstleister patient_Ablaufplan = new
              AmbOS_PatientenAkteDienstleister(this, "",
                                               true,
                                               this.selectedPatient,
                                               this.selectedPatient.getAblaufplan(this.
              session));
          Dimension screenSize = Toolkit.getDefaultToolkit().
                                 getScreenSize();
          Dimension dialogSize = patient_Ablaufplan.
                                 getSize();
          if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
          if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
          patient_Ablaufplan.setLocation( (screenSize.width - dialogSize.width) / 2,
                                         (screenSize.height - dialogSize.height) / 2);
          patient_Ablaufplan.visible(true);
        }

      }
  }

  /**
   * Closes through the inherited disposeZpt rather than a plain dispose.
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    this.disposeZpt();
  }

  /**
   * GP search: asks for a quarter, collects the distinct patient numbers with a session inside it,
   * loads each non-sample patient and keeps those whose GP-form flag matches the HA-form checkbox.
   * Rows show name, first name, form flag, whether a GP is stored and the report flag.
   */
  private void jButtonSuchenPatHausArzt_actionPerformed(ActionEvent e) {
    // The GP table has no checkbox column, so archiving is blocked twice: by the flag and by
    // disabling the button.
    archiv = false;
    this.jButtonAchivieren.setEnabled(false);

    // Captured so the anonymous thread can parent its input dialog to this window.
    final AmbOS_Dialog thisDialog = this;
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new
        AmbOS_WaitMessageBoxProgBar(this,
                                    "Daten werden geladen!");
    // The input prompt, all queries and the table build run on this thread while the wait box is
    // shown; both the cancel path and the normal end stop the wait box.
    Thread datenEinlesen = new Thread() {
      public void run() {
        Vector patNoVector = new Vector();

        // Befülle den PatientenVektor
        patientenVector = new Vector();

        String quartalInput = "";
        int quartal=0;
        int year = 0;
        // Repeats while quartalIn is still 0 or the last entry is not five characters long; the
        // prompt is prefilled with AmbOS_Utils.getCurrentQuartal(). Parse errors are caught and
        // only printed in debug mode, leaving the previously parsed values in place.
        while ((quartalIn==0) || quartalInput.length()!=5){
          quartalInput = JOptionPane.showInputDialog(thisDialog,
        	          "Bitte Quartal (z.B. 12006) eingeben:", AmbOS_Utils.getCurrentQuartal());
          // Abbruch der Eingabe beendet die Suche
          if (quartalInput == null) {
        	  waitMessageBox.stop();
        	  return;
          }
          try {
        	  quartalIn = Integer.parseInt(quartalInput);
        	  // The first digit is the quarter and the remaining four digits the year; an entry
        	  // with quarter digit 3 and year Y gives quartal 3 and year Y.
        	  quartal = Integer.parseInt(quartalInput.substring(0, 1));
        	  year = Integer.parseInt(quartalInput.substring(1));
          }catch (Exception ex1) {
        	  if (AmbOS_Session.ISDEBUG)
        		  System.out.println(ex1.getMessage());
          }
            
        }
        
        // The day is pinned to 1 before year and month are changed, so switching months cannot
        // roll over from the 31st of a long month into the next one.
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.DATE, 1);
        
        currentDate.set(Calendar.YEAR,year);
        // Quarters 1 to 4 start in January, April, July and October; any other first digit leaves
        // the current month, so the range becomes that month plus the next two.
        if (quartal==1)
        	currentDate.set(Calendar.MONTH,Calendar.JANUARY);
        else if (quartal==2)
        	currentDate.set(Calendar.MONTH,Calendar.APRIL);
        else if (quartal==3)
        	currentDate.set(Calendar.MONTH,Calendar.JULY);
        else if (quartal==4)
        	currentDate.set(Calendar.MONTH,Calendar.OCTOBER);
        
        Date von = currentDate.getTime();
        
        // Two months forward lands on the quarter's last month, then the day moves to that month's
        // last day: quarter 3 goes from 1 July to 1 September and then to 30 September. For
        // quarter 1 getActualMaximum gives February its length in the chosen year, but the month
        // is March, so the end is 31 March.
        currentDate.add(Calendar.MONTH,2);
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
        currentDate.set(Calendar.DATE,maxNoOfDay);
        
        Date bis = currentDate.getTime();
        
        // Both bounds are inclusive here, unlike the therapy-begun search further down, which
        // compares strictly.
        String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE "
  		+ "SITZUNGS_DATUM>='"+TherOS_Format.dateTostringToDDMMYYYYToShow(von)+
  		"' AND SITZUNGS_DATUM<='"+TherOS_Format.dateTostringToDDMMYYYYToShow(bis)+"'";
  		// A null result set leaves patNoVector empty and produces an empty table with count 0; SQL
  		// errors while reading rows stop the read early and are printed only in debug mode.
  		ResultSet rs = session.ds.fetchExtern(sitzungCmd,getSession());
  		if (rs!=null)
  		  	try {
				while (rs.next())
					patNoVector.add(new Integer(rs.getInt(1)));
			} catch (SQLException sqle) {
				if (AmbOS_Session.ISDEBUG)
					System.out.println(sqle.getMessage());
			}
  		
          String sqlCmd = "";
          Vector rowData = new Vector();
          // Sorting the distinct numbers makes the rows come out in ascending patient number
          // order.
          Collections.sort(patNoVector);
          int patAnzahl = 0;
          for (int i = 0; i < patNoVector.size(); i++) {
            Integer patNo = (Integer) patNoVector.elementAt(i);
            // Sample cases (MUSTERFALL='N') are excluded; each number issues its own KLIENT query,
            // so the time taken grows with the number of distinct patients seen in the quarter.
            sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N'";
            AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "KLIENT", "*",
                sqlCmd, "");
            myDataSource.setFetchSize(10);
            Vector vec = myDataSource.getObjectArray();
            // A number with no non-sample KLIENT row is skipped and not counted.
            if (vec.size()>0) {
              AmbOS_Patient klient = (AmbOS_Patient) vec.elementAt(0);
              // HAOFormun Vorlage ja ist ausgewählt
              if (jCheckBoxHAForm.isSelected()) {
                if (klient.istHausarztFormVorgelegt()) {
                  // The GP lookup only decides the last two cells: with a stored GP the row shows
                  // true and the report flag from istBericht, without one both cells are false.
                  AmbOS_Patient_Haus_Arzt hausArzt = klient.getHausArzt(
                      session);
                  patientenVector.add(klient);
                  Vector colData = new Vector();
                  colData.add(klient.getPatName());
                  colData.add(klient.getPatVorname());
                  colData.add(new Boolean(klient.istHausarztFormVorgelegt()));
                  if (hausArzt != null) {
                    colData.add(new Boolean(true));
                    colData.add(new Boolean(klient.istBericht(session)));
                  }
                  else {
                    colData.add(new Boolean(false));
                    colData.add(new Boolean(false));
                  }
                  patAnzahl++;
                  rowData.add(colData);
                }
              }
              // HAOFormun Vorlage Nein ist ausgewählt
              else {
                // Same row layout and counting as the ticked branch, with the opposite form
                // filter.
                if (!klient.istHausarztFormVorgelegt()) {
                  AmbOS_Patient_Haus_Arzt hausArzt = klient.getHausArzt(
                      session);
                  patientenVector.add(klient);
                  Vector colData = new Vector();
                  colData.add(klient.getPatName());
                  colData.add(klient.getPatVorname());
                  colData.add(new Boolean(klient.istHausarztFormVorgelegt()));
                  if (hausArzt != null) {
                    colData.add(new Boolean(true));
                    colData.add(new Boolean(klient.istBericht(session)));
                  }
                  else {
                    colData.add(new Boolean(false));
                    colData.add(new Boolean(false));
                  }
                  patAnzahl++;
                  rowData.add(colData);
                }
              }

            }
          }
          // Five columns with Name and Vorname first; table_mouseClicked recognises this layout by
          // the String in column 0.
          Vector columnNames = new Vector();
          columnNames.add("Name");
          columnNames.add("Vorname");
          columnNames.add("HA Formular?");
          columnNames.add("Hausarzt?");
          columnNames.add("Bericht?");
          jLabelGefunden.setText("Anzahl der gefundenen Patienten: " +
                                 patAnzahl);
          TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
              columnNames);
          // A fresh model, sorter and table replace the previous ones; the sorter is bound to the
          // new table's header so header clicks sort this table.
          tableSorter = new TherOS_TableSorter(tableModel);
          globalTable = new TherOS_Table(tableSorter, false);
          tableSorter.setTableHeader(globalTable.getTableHeader());
          globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
              table_mouseClicked(e);
            }
          });
          // JViewport.add replaces the viewport's current view, so the old table need not be
          // removed first.
          jScrollPane1.getViewport().add(globalTable, null);
          waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
  }

  /**
   * Therapy-ended search: the two dates are checked on the event thread, then a worker loads every
   * patient and keeps those for which isTherapieBeendetVonBis reports an end within the entered
   * range.
   */
  private void jButtonSuchenTB_actionPerformed(ActionEvent e) {
    // The result table gets a checkbox column and a Long number column, so archiving is allowed;
    // the flag is set even if the dates are then rejected.
    archiv = true;
    jButtonAchivieren.setEnabled(true);

    Date letzteSitzVorVon = TherOS_Format.stringToDateToDDMMYYYY(this.
        jTextFieldLetSitzungVorVon.getText());
    Date letzteSitzVorBis = TherOS_Format.stringToDateToDDMMYYYY(this.
        jTextFieldLetzSitzBis.getText());
    // If either text does not parse to a date, an error box is shown and no thread is started.
    if (letzteSitzVorVon != null && letzteSitzVorBis != null) {
      AmbOS_WaitMessageBoxProgBar waitMessageBox = new
          AmbOS_WaitMessageBoxProgBar(this,
                                      "Daten werden geladen!");
      Thread datenEinlesen = new Thread() {
        public void run() {
          // No WHERE condition: every KLIENT row is loaded, highest number first, with fetch size
          // 100000.
          AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*",
              "", "order by KLIENT_NR DESC");
          ds.setFetchSize(100000);
          patientenVector = ds.
                            getPatientenSimpleVector();
          Vector rowData = new Vector();
          for (int i = 0; i < patientenVector.size(); i++) {
            AmbOS_Patient klient = (AmbOS_Patient) patientenVector.
                                   elementAt(i);
            // The raw field texts are passed rather than the parsed dates; each patient is checked
            // separately against the session.
            if (klient.isTherapieBeendetVonBis(session,
                                               jTextFieldLetSitzungVorVon.
                                               getText(),
                                               jTextFieldLetzSitzBis.getText())) {
              Vector colData = new Vector();
              // Column 0 starts unticked; column 1 holds the Long number that the archive,
              // unarchive and letter loops match against getPatient_nr.
              colData.add(new Boolean(false));
              colData.add(klient.getID_Long());
              colData.add(klient.getPatName());
              colData.add(klient.getPatVorname());
              // A patient without a therapist shows fixed text, so the column never holds null.
              AmbOS_Dienstleister th = klient.getTherapeut(session);
              if (th != null)
                colData.add(th.getNameVoname());
              else
                colData.add("-Kein Therapeut-");
              colData.add(new Boolean(klient.istArchiviert()));
              rowData.add(colData);
            }
          }
          Vector columnNames = new Vector();
          columnNames.add("");
          columnNames.add("Nr");
          columnNames.add("Name");
          columnNames.add("Vorname");
          columnNames.add("Therapeutname");
          columnNames.add("Archiviert");
          jLabelGefunden.setText("Anzahl der gefundenen Patienten: " +
                                 rowData.size());
          TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
              columnNames);
          // Only the checkbox column can be edited.
          tableModel.setEditableColumn(0);
          tableSorter = new TherOS_TableSorter(tableModel);
          globalTable = new TherOS_Table(tableSorter, false);
          tableSorter.setTableHeader(globalTable.getTableHeader());
          globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
              table_mouseClicked(e);
            }
          });
          waitMessageBox.stop();
          jScrollPane1.getViewport().add(globalTable, null);
        }
      };
      datenEinlesen.start();

    }
    else
      JOptionPane.showMessageDialog(this,
                                    "Keine gültige Datum-Eingaben",
                                    "Datum-Format-Fehler",
                                    JOptionPane.ERROR_MESSAGE);

  }

  /**
   * Finds the selected patient by comparing the Name and Vorname model columns (2 and 3 in the
   * checkbox tables, 0 and 1 in the GP table) with each loaded patient. The first patient whose name and first name match
   * is taken.
   */
  private void table_mouseClicked(MouseEvent e) {

    if (patientenVector!=null) {
      int selectRowNo = -1;
      // getSelectedRow returns -1 when no row is selected, so such a click leaves selectedPatient
      // as it was.
      if (globalTable!= null && globalTable.getSelectedRow() != -1) {
        selectRowNo = globalTable.getSelectedRow();
        // The GP table has no checkbox column, so its names start at column 0.
        int nameCol = (globalTable.getModel().getValueAt(selectRowNo, 0) instanceof String) ? 0 : 2;
        String pName = (String) globalTable.getModel().getValueAt(
            selectRowNo, nameCol);
        String pVorname = (String) globalTable.getModel().getValueAt(
            selectRowNo, nameCol + 1);
        // When no loaded patient matches both names, the loop ends without changing
        // selectedPatient.
        for (int i = 0; i < patientenVector.size(); i++) {
          AmbOS_Patient klient = (AmbOS_Patient) patientenVector.
              elementAt(i);
          if (klient.getPatName().equals(pName) &&
              klient.getPatVorname().equals(pVorname)) {
            selectedPatient = klient;
            return;
          }
        }
      }
    }
  }

  /**
   * Therapy-begun search: lists patients who had a session of one of the configured begin types
   * strictly between the two dates and no session of any type before the Von date.
   */
  private void jButtonSuchenBeginn_actionPerformed(ActionEvent e) {
    archiv = true;
    jButtonAchivieren.setEnabled(true);
    final AmbOS_Dialog thisDialog = this;

    // Without configured begin types there is no list for the sessions query, so the search stops
    // with a notice before any thread or wait box is started.
    if (AmbOS_Session.beginnTypen.equals("")){
        JOptionPane.showMessageDialog(thisDialog,
                "Therapie-Beginn-Typen sind nicht definiert!"+"\n"+"Bitte wenden Sie sich an die Verwaltung!", "Info",
                JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    AmbOS_WaitMessageBoxProgBar waitMessageBox = new
        AmbOS_WaitMessageBoxProgBar(this,
                                    "Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
      public void run() {
        // The dates are parsed inside the thread; a missing or unreadable date stops the wait box,
        // shows a notice and leaves the previous table in place.
        Date date1  = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBeginnVon.getText());
        Date date2  = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBeginnBis.getText());
        if (date1==null || date2==null){
            waitMessageBox.stop();
            JOptionPane.showMessageDialog(thisDialog,
                    "Pflichtfelder Von,Bis", "Info",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        Vector patNoVector = new Vector();
        Vector patNoVector1 = new Vector();

        String vonStr = TherOS_Format.dateTostringToDDMMYYYYToShow(date1);
        String bisStr = TherOS_Format.dateTostringToDDMMYYYYToShow(date2);
        // Both bounds are exclusive, so sessions dated exactly on Von or Bis do not count.
        String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE "
        		+ "SITZUNGS_DATUM>'"+vonStr+
        		"' AND SITZUNGS_DATUM<'"+bisStr+"' AND sitzungstypen_nr IN("+AmbOS_Session.beginnTypen+")";
        ResultSet rs = session.ds.fetchExtern(sitzungCmd,session);
        if (rs!=null)
			try {
				while (rs.next())
					patNoVector.add(new Integer(rs.getInt(1)));
			} catch (SQLException sqle) {
				if (AmbOS_Session.ISDEBUG)
					System.out.println(sqle.getMessage());
			}
        
        // Patients with any session before Von already had sessions earlier; their numbers are
        // collected so they can be dropped below.
        sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE "
        		+ "SITZUNGS_DATUM<'"+vonStr+"'";
        rs = session.ds.fetchExtern(sitzungCmd,session);
        if (rs!=null)
			try {
				while (rs.next())
					patNoVector1.add(new Integer(rs.getInt(1)));
			} catch (SQLException sqle) {
				if (AmbOS_Session.ISDEBUG)
					System.out.println(sqle.getMessage());
			}

        // Example: begin-type sessions in range for patients 12, 4 and 9, where 9 also has a
        // session before Von: patNoVector sorts to 4, 9, 12, patNoVector1 contains 9, and only 4
        // and 12 are loaded.
        Collections.sort(patNoVector);
        patientenVector = new Vector();
        int patAnzahl = 0;
        for (int i = 0; i < patNoVector.size(); i++) {
        	Integer patNo = (Integer) patNoVector.elementAt(i);
        	if (!patNoVector1.contains(patNo)){
        		// Each remaining number is loaded separately, excluding sample cases; numbers
        		// without a non-sample KLIENT row are skipped.
        		String sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N'";
              AmbOS_DataSource ds = new AmbOS_DataSource(session,
                  "KLIENT", "*",
                  sqlCmd, "");
              ds.setFetchSize(10);
              Vector vec = ds.getObjectArray();
              if (vec.size()>0) {
                AmbOS_Patient klient = (AmbOS_Patient) vec.elementAt(0);
                  patientenVector.add(klient);
              }
        	}
        }
        // The wait box closes first, then showTAble builds the checkbox table on this worker
        // thread.
        waitMessageBox.stop();
        showTAble(false);
      }
    };
    datenEinlesen.start();
  }




  /**
   * Quota search: each ticked box adds its own group, probationary first and then quota. The two
   * WHERE conditions exclude each other, so no patient appears twice, and ticking neither box
   * gives an empty table.
   */
  private void jButtonKontigent_actionPerformed(ActionEvent e) {
    archiv = false;
    jButtonAchivieren.setEnabled(false);
   AmbOS_WaitMessageBoxProgBar waitMessageBox = new
       AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
   Thread datenEinlesen = new Thread() {
     public void run() {
       patientenVector = new Vector();
       // Patients without a granted quota (BEWILLIGUNG 0 or NULL) are kept only when
       // getProbaSitzVec returns exactly five entries; each match is also printed to standard
       // output.
       if (jCheckBoxProba.isSelected()) {
         String sqlCmd = "BEWILLIGUNG=0 OR BEWILLIGUNG IS NULL";
         AmbOS_DataSource ds = new AmbOS_DataSource(session,
             "KLIENT", "*",
             sqlCmd, "ORDER BY KLIENT_NR DESC");
         ds.setFetchSize(500);
         Vector vec = ds.getObjectArray();

         for (int i = 0; i < vec.size(); i++) {
           AmbOS_Patient klient = (AmbOS_Patient) vec.elementAt(i);
             
          if (klient.getProbaSitzVec(session).size()==5) {
            patientenVector.add(klient);
            System.out.println(klient.getPatNameVorname());
          }
         }
       }
       // For patients with a quota, held single sessions minus probationary sessions are compared
       // with getRestKontigenPatient: 12 held and 5 probationary give 7, and the patient is listed
       // when 7 is greater than that value.
       if (jCheckBoxKontigent.isSelected()) {
           String sqlCmd = "BEWILLIGUNG!=0 AND BEWILLIGUNG IS NOT NULL";
           AmbOS_DataSource ds = new AmbOS_DataSource(session,
               "KLIENT", "*",
               sqlCmd, "ORDER BY KLIENT_NR DESC");
           ds.setFetchSize(500);
           Vector vec = ds.getObjectArray();
         
           for (int i = 0; i < vec.size(); i++) {
             AmbOS_Patient klient = (AmbOS_Patient) vec.elementAt(i);
             double thAnzahl = klient.getAnzahlGelaufeneEinzelThSitz(session)
            		 -klient.getProbaSitzVec(session).size();
             if (thAnzahl >  klient.getRestKontigenPatient(session)) {
               patientenVector.add(klient);
             }
           }
         }
       // showTAble runs on this worker thread after the wait box is closed.
       waitMessageBox.stop();
       showTAble(false);
     }
   };
   datenEinlesen.start();


  }

  /**
   * Rebuilds the standard result table from patientenVector with checkbox, number, name, first
   * name, therapist and date of the last held session, and refills gefundenePat in the same order
   * so the CSV export matches the rows.
   */
  private void showTAble(boolean checked) {
    // The old table is removed before the new one is built; the checked argument sets every
    // checkbox, which is how the select-all box ticks or clears all rows.
    if (globalTable!=null)
      jScrollPane1.getViewport().remove(globalTable);
    this.gefundenePat = new Vector<AmbOS_Patient>();
    Vector rowData = new Vector();
    for (int i = 0; i < patientenVector.size(); i++) {
      AmbOS_Patient klient = (AmbOS_Patient) patientenVector.
                             elementAt(i);
      Vector colData = new Vector();
      if (checked)
        colData.add(new Boolean(true));
      else
        colData.add(new Boolean(false));
      colData.add(klient.getID_Long());
      colData.add(klient.getPatName());
      colData.add(klient.getPatVorname());
      AmbOS_Dienstleister th = klient.getTherapeut(session);
      if (th != null)
        colData.add(th.getNameVoname());
      else
        colData.add("-Kein Therapeut-");
      // A patient without a held session gets an empty date cell.
      AmbOS_Sitzung lSitzung = klient.getLetzteStattGefundeneSitzung(session);
      if (lSitzung!=null)
        colData.add(lSitzung.getDatumString());
      else
          colData.add("");
      rowData.add(colData);
        this.gefundenePat.add(klient);
    }
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Nr");
    columnNames.add("Name");
     columnNames.add("Vorname");
    columnNames.add("Therapeutname");
    columnNames.add("Datum(letzte Sitzung)");
    jLabelGefunden.setText("Anzahl der gefundenen Patienten: " +
                           patientenVector.size());
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
                                                         columnNames);
    tableModel.setEditableColumn(0);
    tableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(tableSorter, false);
    tableSorter.setTableHeader(globalTable.getTableHeader());
    // Widths for the six columns: 30 and 50 pixels for checkbox and number, 200 for the rest;
    // these index calls expect exactly the six columns named above.
    TableColumn col = globalTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(30);
    col = globalTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(50);
    col = globalTable.getColumnModel().getColumn(2);
    col.setPreferredWidth(200);
    col = globalTable.getColumnModel().getColumn(3);
    col.setPreferredWidth(200);
    col = globalTable.getColumnModel().getColumn(4); 
    col.setPreferredWidth(200);
    col = globalTable.getColumnModel().getColumn(5); 
    col.setPreferredWidth(200);
    tableModel.setEditableColumn(0);
    globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    jScrollPane1.getViewport().add(globalTable, null);
  }

  /**
   * Archive-candidate search: loads all patients not yet archived and not sample cases, and keeps
   * those whose last held session lies before the entered date.
   */
  private void jButtonAchivierenSuchen_actionPerformed(ActionEvent e) {
    jButtonAchivieren.setEnabled(true);
    final AmbOS_Dialog thisDialog = this;
    
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new
        AmbOS_WaitMessageBoxProgBar(this,
                                    "Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
      public void run() {
        // The flag is set inside the thread and before the date check, so it is true even when the
        // date is rejected.
        archiv = true;
        Date date  = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldLetSitzDatum.getText());
        // An unreadable date stops the wait box, shows a notice and keeps the previous table.
        if (date==null){
            waitMessageBox.stop();
            JOptionPane.showMessageDialog(thisDialog,
                    "Pflichtfelder Von,Bis", "Info",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        patientenVector = new Vector();
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
            "KLIENT", "*", 
            "ACHIVIERT='N' AND  MUSTERFALL='N'", "ORDER BY KLIENT_NR");
            Vector patVec = ds.getPatientenSimpleVector();
          for (int i = 0; i < patVec.size(); i++) {
            AmbOS_Patient pat = (AmbOS_Patient)patVec.elementAt(i);
            AmbOS_Sitzung ls = pat.getLetzteStattGefundeneSitzung(getSession());
            // Patients who never had a held session have no last session and are not proposed by
            // this search.
            if (ls!=null && ls.getDatum().before(date))
              patientenVector.add(pat);
          
          }
        waitMessageBox.stop();
        showTAble(false);
      }
    };
    datenEinlesen.start();

  }

  /**
   * Archives every ticked row while the current search allows it: the Long in column 1 is matched
   * to getPatient_nr in patientenVector, the patient is archived through achivieren, marked with
   * setArchiviert("J") and added to a list of names for one summary message.
   */
  private void jButtonAchivieren_actionPerformed(ActionEvent e) {
    if (archiv){
          String archivPat = "";
          Vector patientenVectorZwischen = new Vector();
          for (int i=0;i < globalTable.getRowCount();i++){
            // The cast and unboxing need a Boolean in column 0, which only the checkbox layouts
            // provide; the archiv flag keeps the GP table away from this loop.
            Boolean value = (Boolean) tableSorter.getValueAt(i,0);
            if (value){
              Long patNr = (Long) tableSorter.getValueAt(i,1);
              for (int j=0;j < patientenVector.size();j++){
                AmbOS_Patient klient = (AmbOS_Patient) patientenVector.
                        elementAt(j);
                // The number is compared as a primitive long, so equal numbers match even when the
                // boxed values are different objects; break stops at the first patient with that
                // number.
                if (klient.getPatient_nr() == patNr.longValue()){
                  klient.achivieren(session);
                  klient.setArchiviert("J");
                  archivPat += klient.getPatNameVorname()+"\n";

                  patientenVectorZwischen.add(klient);
                  break;

                }
              }
            }
          }
          // The summary is shown even when nothing was ticked, then with an empty name list.
          JOptionPane.showMessageDialog(this,
                                        "Es wurde folgende Patienten archiviert:\n "+archivPat, "Info",
                                        JOptionPane.INFORMATION_MESSAGE);


          // After archiving, patientenVector holds only the patients just archived, and the
          // rebuilt table lists only them, with the Archiviert column read back through
          // istArchiviert after the local setArchiviert call.
          patientenVector = patientenVectorZwischen;
          if (globalTable!=null)
            jScrollPane1.getViewport().remove(globalTable);
          Vector rowData = new Vector();

          for (int i = 0; i < patientenVector.size(); i++) {
            AmbOS_Patient klient = (AmbOS_Patient) patientenVector.
                                   elementAt(i);
            Vector colData = new Vector();
            colData.add(new Boolean(false));
            colData.add(klient.getID_Long());
            colData.add(klient.getPatName());
            colData.add(klient.getPatVorname());
            AmbOS_Dienstleister th = klient.getTherapeut(session);
              if (th != null)
                colData.add(th.getNameVoname());
              else
                colData.add("-Kein Therapeut-");
              colData.add(new Boolean(klient.istArchiviert()));
              rowData.add(colData);
          }
          Vector columnNames = new Vector();
          columnNames.add("");
          columnNames.add("Nr");
          columnNames.add("Name");
          columnNames.add("Vorname");
          columnNames.add("Therapeutname");
          columnNames.add("Archiviert");
          jLabelGefunden.setText("Anzahl der gefundenen Patienten: " +
                                 patientenVector.size());
          TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
              columnNames);
          tableModel.setEditableColumn(0);
          tableSorter = new TherOS_TableSorter(tableModel);
          globalTable = new TherOS_Table(tableSorter, false);
          tableSorter.setTableHeader(globalTable.getTableHeader());
          globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
              table_mouseClicked(e);
            }
          });
          jScrollPane1.getViewport().add(globalTable, null);
    }

  }

  /**
   * Re-renders the current patients with every box ticked or cleared; this always uses the
   * showTAble layout, so a GP result is redrawn with checkbox and number columns.
   */
  private void jCheckBoxAlleAusw_actionPerformed(ActionEvent e) {
      if (patientenVector != null)
        showTAble(this.jCheckBoxAlleAusw.isSelected());
  }

  /**
   * Archived-patients search: loads every KLIENT row flagged ACHIVIERT='J', highest number first,
   * into the same checkbox layout as the therapy-ended table so ticked rows can be restored; the
   * archiv flag is left as the previous search set it.
   */
  private void jButtonArchvierPtnSuchen_actionPerformed(ActionEvent e) {
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new
        AmbOS_WaitMessageBoxProgBar(this,
                                    "Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
      public void run() {

        AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT",
                                                   "*", "ACHIVIERT='J'",
                                                   "order by KLIENT_NR DESC");
        ds.setFetchSize(100000);
        patientenVector = ds.getPatientenSimpleVector();
        Vector rowData = new Vector();
        for (int i = 0; i < patientenVector.size(); i++) {
          AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
          Vector colData = new Vector();
          colData.add(new Boolean(false));
          colData.add(klient.getID_Long());
          colData.add(klient.getPatName());
          colData.add(klient.getPatVorname());
          AmbOS_Dienstleister th = klient.getTherapeut(session);
          if (th != null)
            colData.add(th.getNameVoname());
          else
            colData.add("-Kein Therapeut-");
          colData.add(new Boolean(klient.istArchiviert()));
          rowData.add(colData);
        }
        Vector columnNames = new Vector();
        columnNames.add("");
        columnNames.add("Nr");
        columnNames.add("Name");
        columnNames.add("Vorname");
        columnNames.add("Therapeutname");
        columnNames.add("Archiviert");
        jLabelGefunden.setText("Anzahl der gefundenen Patienten: " +
                               patientenVector.size());
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
            columnNames);
        tableModel.setEditableColumn(0);
        tableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(tableSorter, false);
        tableSorter.setTableHeader(globalTable.getTableHeader());
        globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            table_mouseClicked(e);
          }
        });
        waitMessageBox.stop();
        jScrollPane1.getViewport().add(globalTable, null);
      }
    };
    datenEinlesen.start();


  }

  /**
   * Restores ticked patients through unAchivieren, then starts the archived search again so the
   * table is reloaded from the database.
   */
  private void jButtonUnArchiv_actionPerformed(ActionEvent e) {
            
          for (int i=0;i < globalTable.getRowCount();i++){
            // The GP table has no checkbox column, so its rows count as not ticked.
            if (Boolean.TRUE.equals(tableSorter.getValueAt(i,0))){
              // The Long in column 1 is matched against getPatient_nr; break stops at the first
              // patient with that number.
              Long patNr = (Long) tableSorter.getValueAt(i,1);
              for (int j=0;j < patientenVector.size();j++){
                AmbOS_Patient klient = (AmbOS_Patient) patientenVector.
                        elementAt(j);
                if (klient.getPatient_nr() == patNr.longValue()){
                  klient.unAchivieren(session);
                  
                  break;
                }
              }
            }
          }
          
          // doClick runs the archived-search handler on the current thread, which only starts a
          // new loading thread, so the reload finishes after this method returns.
          this.jButtonArchvierPtnSuchen.doClick();
          
          
  }
  /**
   * This method initializes jButtonSerienBriefPDF	
   * 	
   * @return GaltaLio.TherOS_JButtonPDF	
   */
  private TherOS_JButtonPDF getJButtonSerienBriefPDF() {
	if (jButtonSerienBriefPDF == null) {
		jButtonSerienBriefPDF = new TherOS_JButtonPDF();
		jButtonSerienBriefPDF.setBounds(new Rectangle(196, 603, 217, 30));
		jButtonSerienBriefPDF.setText("PDF-Serien-Brief");
		jButtonSerienBriefPDF.setFont(new Font("Dialog", Font.BOLD, 12));
		// The button only forwards to serienBriefe, which works on the ticked rows of the current
		// table.
		jButtonSerienBriefPDF.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(ActionEvent e) {    
				serienBriefe();
			}
		});
	}
	return jButtonSerienBriefPDF;
}

/**
 * Erzeuge PDF-Dokumente 
 *
 */
void serienBriefe() {
    if (globalTable!=null) {
    // Selektierte Patienten bestimmen
    Vector selectedPatienten = new Vector();
       
    // Collects the patients of ticked rows in table row order by matching the Long number in
    // column 1 against patientenVector.
    for (int i=0;i<globalTable.getRowCount();i++) {
        // The GP table has no checkbox column, so its rows count as not ticked.
        if (Boolean.TRUE.equals(tableSorter.getValueAt(i,0))) {
            Long pNr = (Long) tableSorter.getValueAt(i,1);
            for (int j=0;j<patientenVector.size();j++) {
                 AmbOS_Patient klient = (AmbOS_Patient) patientenVector.
                                 elementAt(j);
                    if (klient.getPatient_nr()==pNr.longValue()) {
                    selectedPatienten.add(klient);
                    break;
                    }
              }
          }
    } 
    

    // With no ticked row no template dialog opens and nothing is printed.
    if (selectedPatienten.size()>0) {
        JDialog dlg = new AmbOS_SchablonenSuchenSmallDlg(this, 
                null, true);
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = dlg.getSize();
          if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
          if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
          dlg.setLocation( (screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);

          
          dlg.setVisible(true);

          // The template is read through the inherited getVorlage only after setVisible returns,
          // and is passed with today's date and the ticked patients to the inherited letter
          // printer.
          String format = getVorlage();
          printHausArztBriefFurQuartalsPat(selectedPatienten,new Date(), format);
          
       
    }
    }
}



/**
 * This method initializes jPanel31	
 * 	
 * @return GaltaLio.TherOS_JPanel	
 */
private TherOS_JPanel getJPanel31() {
	if (jPanel31 == null) {
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(10, 45, 26, 16));
		jLabel.setText("oder");
		jLabel511 = new JLabel();
		jLabel511.setBounds(new Rectangle(10, 65, 47, 24));
        jLabel511.setText("Chiffre:");
        // The case label reads Fall-Nr. when the session generates case IDs and Chiffre otherwise;
        // the text set just above is overwritten in both cases.
        if (session.generateFallID)
        	jLabel511.setText("Fall-Nr.:");
        else
        	jLabel511.setText("Chiffre:");
		jLabel511.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel51 = new JLabel();
		jLabel51.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel51.setBounds(new Rectangle(10, 20, 47, 25));
		jLabel51.setText("Name:");
		jPanel31 = new TherOS_JPanel();
		jPanel31.setLayout(null);
		jPanel31.setBounds(new Rectangle(547, 120, 228, 133));
		jPanel31.setBorder(BorderFactory.createTitledBorder("Patienten suchen"));
		jPanel31.add(getJButtonSuchenMitName(), null);
		jPanel31.add(jLabel51, null);
		jPanel31.add(getJTextFieldName(), null);
		jPanel31.add(getJTextFieldFallID(), null);
		jPanel31.add(jLabel511, null);
		jPanel31.add(jLabel, null);
	}
	return jPanel31;
}

/**
 * This method initializes jButtonSuchenMitName	
 * 	
 * @return javax.swing.JButton	
 */
private JButton getJButtonSuchenMitName() {
	if (jButtonSuchenMitName == null) {
		jButtonSuchenMitName = new JButton();
		jButtonSuchenMitName.setFont(new Font("Dialog", Font.BOLD, 12));
		jButtonSuchenMitName.setBounds(new Rectangle(27, 96, 170, 25));
		jButtonSuchenMitName.setText("Suchen");
		
		jButtonSuchenMitName.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {    
				// Runs only when at least one field has text; it works on the event thread without
				// a wait box and allows archiving of the results.
				if (jTextFieldName.getText().length()>0||jTextFieldFallID.getText().length()>0) {
		            archiv = true;
		            
		            // The name field wins: the case-number field is only used when the name field
		            // is empty.
		            if (jTextFieldName.getText().length()>0)
		            	patientenVector  = session.getPatientVecUeberName(jTextFieldName.getText());
		            else {
		            	String fallNrStr = jTextFieldFallID.getText();
		            	// Prefix match with single quotes doubled: input AB gives FALL_NR LIKE
		            	// 'AB%', and O'B gives FALL_NR LIKE 'O''B%'; results come sorted by name
		            	// and first name.
		            	String sqlWhere = "FALL_NR LIKE '"+fallNrStr.replace("'", "''")+"%'";
		  		      	AmbOS_DataSource  ds =  new AmbOS_DataSource(session,"KLIENT","*",
		  		      	sqlWhere,"order by name,vorname");
		  		      	patientenVector = ds.getPatientenSimpleVector();
		            }
		            showTAble(false);
				}

			}
		});
	}
	return jButtonSuchenMitName;
}

/**
 * This method initializes jTextFieldName	
 * 	
 * @return GaltaLio.TherOS_JTextfield	
 */
private TherOS_JTextfield getJTextFieldName() {
	if (jTextFieldName == null) {
		jTextFieldName = new TherOS_JTextfield(64);
		jTextFieldName.setFont(new Font("Dialog", Font.BOLD, 12));
		jTextFieldName.setBounds(new Rectangle(58, 20, 162, 25));
	}
	return jTextFieldName;
}

/**
 * This method initializes jTextFieldFallID	
 * 	
 * @return GaltaLio.TherOS_JTextfield	
 */
private TherOS_JTextfield getJTextFieldFallID() {
	if (jTextFieldFallID == null) {
		jTextFieldFallID = new TherOS_JTextfield(64);
		jTextFieldFallID.setBounds(new Rectangle(58, 65, 162, 24));
		jTextFieldFallID.setFont(new Font("Dialog", Font.BOLD, 12));
	}
	return jTextFieldFallID;
}

/**
 * This method initializes jPanel21	
 * 	
 * @return GaltaLio.TherOS_JPanel	
 */
private TherOS_JPanel getJPanel21() {
	// Holds the feature list and its search button; jbInit only asks for it when the session has
	// variable features.
	if (jPanel21 == null) {		
		jPanel21 = new TherOS_JPanel();
		jPanel21.setLayout(null);
		jPanel21.setBounds(new Rectangle(787, 5, 278, 493));
		jPanel21.setBorder(BorderFactory.createTitledBorder("Suche über Variable Merkmale"));
		jPanel21.add(getJButtonSucheVarMermalen(), null);
		jPanel21.add(getJScrollPane(), null);
	}
	return jPanel21;
}

/**
 * This method initializes jButtonSucheVarMermalen	
 * 	
 * @return javax.swing.JButton	
 */
private JButton getJButtonSucheVarMermalen() {
	if (jButtonSucheVarMermalen == null) {
		jButtonSucheVarMermalen = new JButton();
		jButtonSucheVarMermalen.setFont(new Font("Dialog", Font.BOLD, 12));
		jButtonSucheVarMermalen.setBounds(new Rectangle(64, 448, 135, 25));
		jButtonSucheVarMermalen.setText("Suchen");
		jButtonSucheVarMermalen.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {    
				sucheUeberVarMerkmalen();
			}
		});
	}
	return jButtonSucheVarMermalen;
}

/**
 * Suche über die variable Merkmale
 *
 */
void sucheUeberVarMerkmalen() {
	
	// Bestimme die selektierten variablen Merkmale
	String varIDStr = "";
	// Ticked IDs are joined with commas, so ticking features 3 and 7 gives MERKMAL_ID IN (3,7).
	for (int i=0;i<table.getRowCount();i++) {
		// Column 0 is the hidden ID, column 1 the checkbox and column 2 the feature name, as built
		// in getJScrollPane.
		Integer id = (Integer) sorter.getValueAt(i,0);
		Boolean value = (Boolean) sorter.getValueAt(i,1);
		String mermal = (String) sorter.getValueAt(i,2);
		if (value.booleanValue()) {
			if (varIDStr.length()>0)
				varIDStr += ",";
			varIDStr += id.toString();
		}
	}
	
	String sqlWhere = "MERKMAL_ID IN (" +varIDStr +")";
	AmbOS_DataSource ds = new AmbOS_DataSource(this.session,
			"AMBOS_VARIABLE_MERKMALEN2PAT",
			"*",sqlWhere,"ORDER BY PATIENTEN_NR");
	Vector v = ds.getObjectArray();
	
	this.patientenVector = new Vector();
	
	// One entry is added per link row, in PATIENTEN_NR order, and each patient is looked up in the
	// session's in-memory list; a patient linked to two ticked features is therefore listed twice.
	for (int i=0;i<v.size();i++) {
		AmbOS_VariableMerkmale2Patient varMerkPat = (AmbOS_VariableMerkmale2Patient) v.elementAt(i);
		this.patientenVector.add(this.session.getPatientUeberNrVomSpeicher(varMerkPat.getPatientenNr()));
	}
	
	// Runs on the event thread; the archiv flag keeps the value of the previous search.
	showTAble(false);
	
		
}

/**
 * This method initializes jScrollPane	
 * 	
 * @return javax.swing.JScrollPane	
 */
private JScrollPane getJScrollPane() {
	if (jScrollPane == null) {
		jScrollPane = new JScrollPane();
		jScrollPane.setBounds(new Rectangle(5, 23, 266, 410));
		jScrollPane.setToolTipText("Diese Variable können unter Basiseinstellungen \"Variable Merkmale\" verwaltet werden");
		
		Vector columnNamesV = new Vector();
		columnNamesV.add("ID");
		columnNamesV.add("");
		columnNamesV.add("Variable-Merkmalen");
		
		// One unticked row per variable feature of the session, with its ID, a checkbox and its
		// name.
		Vector variableMerkmalen = this.session.getVariableMermalenPat();
		Vector rowData = new Vector();
		for (int i=0;i<variableMerkmalen.size();i++) {
			AmbOS_Varible_Merkmalen merkmal = (AmbOS_Varible_Merkmalen) variableMerkmalen.elementAt(i);
			Vector colData = new Vector();
			colData.add(new Integer(merkmal.getId()));
			colData.add(new Boolean(false));
			colData.add(merkmal.getVarName());
			rowData.add(colData);
		}
		
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
		sorter = new TherOS_TableSorter(tableModel);
        table = new TherOS_Table(sorter, false);
        // A minimum and maximum width of 0 hide the ID column while keeping it in the model for
        // the search.
        table.getColumn("ID").setMinWidth(0);
        table.getColumn("ID").setMaxWidth(0);
        
        TableColumn col = table.getColumnModel().getColumn(1);
        col.setPreferredWidth(10);
        // Only the checkbox column can be edited, so IDs and names stay fixed.
        tableModel.setEditableColumn(1);
        
        table.setToolTipText("Diese Variable können unter Basiseinstellungen \"Variable Merkmale\" verwaltet werden");
        
        jScrollPane.getViewport().add(table,null);
	}
	return jScrollPane;
}
/**
 * This method initializes jButtonExportAlsCSV
 * 	
 * @return GaltaLio.TherOS_JButtonPDF	
 */
private TherOS_JButtonPDF getJButtonExportAlsCSV() {
	if (jButtonExportAlsCSV == null) {
		jButtonExportAlsCSV = new TherOS_JButtonPDF();
		jButtonExportAlsCSV.setBounds(new Rectangle(214, 655, 313, 41));
		jButtonExportAlsCSV.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/Excel.gif")));
		jButtonExportAlsCSV.setText("Excel-Ausgabe");
		jButtonExportAlsCSV.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonExportAlsCSV.addActionListener(
         new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             exportVarFestlegen();
           }
         }
      );
	}
	return jButtonExportAlsCSV;
}
/**
 * Lets the user choose export variables in a dialog, then writes a semicolon-separated file with a
 * header row of the chosen names and one line per patient in gefundenePat, and hands the file to
 * the inherited sendToPrinter.
 */
void exportVarFestlegen() {
	  JDialog dlg = new AmbOS_Export_Var_AuswahlDlg(this,
			  this.session.exportPatVariabelVec);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
      if (dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;
      dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                      (screenSize.height - dialogSize.height) / 2);
      dlg.setVisible(true);
      
      
   // The choice is read from the session after the dialog returns; with no variable chosen no file
   // is asked for or written.
   if (this.session.getSelectedExportVariabelVec().size()>0)  {
    try {
      FileOutputStream foutProtokolAlsExcel = null;
      DataOutputStream doutProtokolAlsExcel = null;
      String exportDatei = getFileOpenDialog("");
      // An empty path from the inherited file dialog ends the export without creating a file.
      if (!(exportDatei.length() == 0)) {

          // Gucke ob die Endung .csv vorhanden ist
          if (!exportDatei.endsWith(".csv")) {
            exportDatei += ".csv";
          }
          foutProtokolAlsExcel = new
              FileOutputStream(exportDatei);
          doutProtokolAlsExcel = new
              DataOutputStream(foutProtokolAlsExcel);
          
          // Füge den Label für die Spaltung zusammen
          
          String headerExportString = ""; 
          // The chosen variables A, B and C become the header line A;B;C.
          for (int i=0;i<this.session.getSelectedExportVariabelVec().size();i++) {
        	  String var = this.session.getSelectedExportVariabelVec().elementAt(i);
        	  if (headerExportString.length()>0)
        		  headerExportString += ";";
        	  headerExportString += var;
          }
          
          writeInFile(doutProtokolAlsExcel, headerExportString);
          
          for (int i = 0;i<this.gefundenePat.size();i++) {
        	  AmbOS_Patient pat = this.gefundenePat.elementAt(i);
        	  // Each patient's line comes from exportString, given the same variable vector as the
        	  // header.
        	  String exportStr = pat.exportString(this.session,this.session.getSelectedExportVariabelVec());
        	  writeInFile(doutProtokolAlsExcel, exportStr);
          }


          // Both streams are closed before the file name goes to sendToPrinter; any exception in
          // this block is printed and the remaining steps are skipped.
          doutProtokolAlsExcel.close();
          foutProtokolAlsExcel.close();
          sendToPrinter(exportDatei);
        }
      } catch (Exception e2) {
      e2.printStackTrace();
    }
   }
}



/**
 * This method initializes jSeparator2	
 * 	
 * @return javax.swing.JSeparator	
 */
private JSeparator getJSeparator2() {
	if (jSeparator2 == null) {
		jSeparator2 = new JSeparator();
		// Thin horizontal line at y 639 between the row of action buttons above it and the bottom
		// row of output and back buttons.
		jSeparator2.setBounds(new Rectangle(8, 639, 1055, 7));
	}
	return jSeparator2;
}


}
