/*
 * Edits the ordered list of tests that one session type runs for one role (Bearbeiter) under one
 * process-plan prototype, and shows it as a two-column table of position and test name. The plan
 * is kept in the shared Hashtable testPlan, which maps positions 1..n to test numbers. Insert,
 * delete, import and clear all rewrite testPlan and then redraw it through setHashTableToTable.
 * The plan reaches the database when Speichern is pressed or when another role is picked, which
 * first saves the plan under the role and prototype it was loaded for. The constructor stores its
 * arguments, builds the layout, fills the combos in init() and only then loads the first plan in
 * init1(). A nonzero prototype id fixes the prototype and shows it as a label instead of a combo.
 */
package syvelix;

import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzTyp_Diagnose_Fragebogen;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testplan_Prot;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Hier wird der Testplan für den ausgewählten Sitzungstyp,
 * Ablaufplanprototyp und Bearbeiter bearbeitet.
 */
public class AmbOS_Testplan_Sitztyp extends AmbOS_Dialog {
  /**
   * Holds the tests offered for insertion; its contents are replaced whenever a category combo
   * changes.
   */
  private TherOS_JComboBox jComboBoxTest = new TherOS_JComboBox();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonInsert = new JButton();
  private JButton jButtonDelete = new JButton();
  private JButton jButtonScliessen = new JButton();
  private JButton jButtonSpeichern = new JButton();
  private AmbOS_Sitzungstyp selectedSitzTyp;
  /**
   * Position-to-test-number map being edited; positions are expected to run 1..n without gaps, and
   * every handler that changes it renumbers so that this stays true.
   */
  private Hashtable testPlan = new Hashtable();
  /**
   * Row vectors of the table model, rebuilt on every redraw.
   */
  private Vector rowData;
  private Vector columnNamesV;
  private JLabel jLabel1 = new JLabel();
  /**
   * Position read from column 0 of the last clicked row; 0 means "no position", which makes insert
   * append at the end, and it is reset to 0 after each redraw.
   */
  private Integer selectedIndex = new Integer(0);
  /**
   * Role number whose plan is currently loaded; several handlers re-read it from jComboBoxBearb.
   */
  private int testBearbeiter;
  private TherOS_JComboBox jComboBoxKat1 = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxKat2 = new TherOS_JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JButton jButtonImport = new JButton();
  private JButton jButtonTestPlanDelete = new JButton();
  private JLabel jLabel5 = new JLabel();
  private TherOS_JComboBox jComboBoxProjKombi = new TherOS_JComboBox();
  private JLabel jLabelProjKombi = new JLabel();
  /**
   * Prototype records from ZPT_PROJ_COMBINATION; the selected prototype name is turned back into a
   * record by searching this vector by name.
   */
  private Vector projCombiVec;
  private TherOS_JComboBox jComboBoxBearb = new TherOS_JComboBox();
  private JLabel jLabel6 = new JLabel();
  /**
   * 0 means the user picks the prototype in jComboBoxProjKombi; any other value fixes the
   * prototype and shows it in jLabelProjKombi.
   */
  private int projektCombiId = 0;
  /**
   * Prototype and role (with oldBearbeiter) that the current testPlan was loaded for, so the
   * role-change handler can save it under the right keys before loading another plan.
   */
  private int projektCombiIdold = 0;
  private JButton jButtonPrint = new JButton();
  private JSeparator jSeparator1 = new JSeparator();
  private JSeparator jSeparator2 = new JSeparator();
  private JButton jButtonUeberDiagnose = new JButton();
  /**
   * Extra text shown as a table row with position 0 when diagnosis-bound assignments exist; the
   * diagnosis handlers also reuse it to build their dialog text.
   */
  private String meldung = "";
  private int oldBearbeiter = 0;
  /**
   * Created lazily by getJButtonUeberDiagnoseDelete().
   */
  private JButton jButtonUeberDiagnoseDelete = null;

  public AmbOS_Testplan_Sitztyp() {
    this(null, "", false, null, 0, 0);
  }
  //Konstruktor hier werden der ausgewählte Sitzungstyp, der Bearbeiter
  //und die Projektkombi übernommen
  public AmbOS_Testplan_Sitztyp(AmbOS_Dialog parent,
                                String title, boolean modal,
                                AmbOS_Sitzungstyp sitzTyp,
                                int bearbeiter, int projKombId) {
    super(parent, title, modal);

    // These three fields must be set before jbInit(), because the layout choice between combo and
    // label and the first loads in init() and init1() read them.
    selectedSitzTyp = sitzTyp;
    testBearbeiter = bearbeiter;
    projektCombiId = projKombId;

    // Exceptions from building the dialog are only printed, so the dialog can stay partly built.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  //Das Grundlayout und die TabellenHeader wird hiernach gebildet
  private void jbInit() throws Exception {

    // The content pane has no layout manager, so every component below gets absolute bounds.
    this.setSize(new Dimension(1403, 660));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    setTitle("Testplan für Sitzung: " + selectedSitzTyp.getName());
    jComboBoxTest.setBounds(new Rectangle(729, 298, 650, 40));
    jScrollPane1.setBounds(new Rectangle(10, 20, 700, 525));
    jButtonInsert.setText("< Einfügen");
    jButtonInsert.setBounds(new Rectangle(731, 355, 180, 30));
    jButtonInsert.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonInsert.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonInsert_actionPerformed(e);
      }
    });
    jButtonDelete.setText(" Löschen >");
    jButtonDelete.setBounds(new Rectangle(936, 355, 180, 30));
    jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonScliessen.setText("Schließen");
    jButtonScliessen.setBounds(new Rectangle(936, 580, 180, 30));
    jButtonScliessen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonScliessen_actionPerformed(e);
      }
    });
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setBounds(new Rectangle(731, 580, 180, 30));
    jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    cp.add(jButtonUeberDiagnose, null);
    cp.add(jSeparator2, null);
    cp.add(jSeparator1, null);
    cp.add(jButtonPrint, null);
    cp.add(jLabel6, null);
    cp.add(jComboBoxBearb, null);
    // Combo and label share the same bounds; only the one matching the prototype mode is added.
    if (projektCombiId == 0)
      cp.add(jComboBoxProjKombi, null);
    else
      cp.add(jLabelProjKombi, null);
    cp.add(jLabel5, null);
    cp.add(jButtonTestPlanDelete, null);
    cp.add(jButtonImport, null);
    cp.add(jLabel4, null);
    cp.add(jLabel3, null);
    cp.add(jComboBoxKat2, null);
    cp.add(jComboBoxKat1, null);
    cp.add(jLabel1, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonScliessen, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonInsert, null);
    cp.add(jScrollPane1, null);
    cp.add(jComboBoxTest, null);
    // The getter creates the button on its first call and configures it there.
    cp.add(getJButtonUeberDiagnoseDelete(), null);
    jButtonTestPlanDelete.setText("Testplan löschen");
    jButtonTestPlanDelete.setBounds(new Rectangle(936, 515, 180, 30));
    jButtonTestPlanDelete.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonTestPlanDelete.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonTestPlanDelete_actionPerformed(e);
      }
    });
    jLabel5.setText("Testplan für Ablaufplanprototyp:");
    jLabel5.setBounds(new Rectangle(731, 20, 295, 25));
    jLabel5.setFont(new Font("Dialog", Font.BOLD, 16));
    jComboBoxProjKombi.setBounds(new Rectangle(731, 55, 385, 40));
    jComboBoxProjKombi.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelProjKombi.setBounds(new Rectangle(731, 55, 385, 40));
    jLabelProjKombi.setFont(new Font("Dialog", Font.BOLD, 14));
    // The item listeners are attached before init() fills the combos, so selection events raised
    // while filling can already reach the handlers.
    jComboBoxProjKombi.addItemListener(new java.awt.event.ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        jComboBoxProjKombi_itemStateChanged(e);
      }
    });
    jComboBoxBearb.setBounds(new Rectangle(881, 110, 235, 35));
    jComboBoxBearb.addItemListener(new java.awt.event.ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        jComboBoxBearb_itemStateChanged(e);
      }
    });
    jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel6.setText("Bearbeiter:");
    jLabel6.setBounds(new Rectangle(746, 110, 85, 35));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(10, 580, 160, 30));
    jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    jSeparator1.setBounds(new Rectangle(731, 410, 385, 5));
    jSeparator2.setBounds(new Rectangle(10, 556, 1107, 9));
    jButtonUeberDiagnose.setText(
        "Testplan über Diagnose anzeigen/festlegen");
    jButtonUeberDiagnose.setBounds(new Rectangle(731, 418, 385, 35));
    jButtonUeberDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonUeberDiagnose.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonUeberDiagnose_actionPerformed(e);
      }
    });
    jButtonImport.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonImport_actionPerformed(e);
      }
    });
    jButtonImport.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonImport.setBounds(new Rectangle(731, 515, 180, 30));
    jButtonImport.setText("Testplan importieren");
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonScliessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxTest.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxKat2.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxKat1.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxKat2.addItemListener(new java.awt.event.ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        jComboBoxKat2_itemStateChanged(e);
      }
    });
    jComboBoxKat1.addItemListener(new java.awt.event.ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        jComboBoxKat1_itemStateChanged(e);
      }
    });
    jLabel4.setBounds(new Rectangle(746, 215, 85, 35));
    jLabel4.setText("Kategorie2:");
    jLabel3.setText("Kategorie1:");
    jLabel3.setBounds(new Rectangle(746, 160, 85, 35));
    jScrollPane1.setFont(new Font("Dialog", Font.PLAIN, 14));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxKat2.setBounds(new Rectangle(881, 215, 235, 35));
    jComboBoxKat1.setBounds(new Rectangle(881, 160, 235, 35));

    jLabel1.setBounds(new Rectangle(731, 260, 255, 30));
    jLabel1.setText("Aus der Liste ein Test auswählen:");
    // Column 0 carries the position that jTable1_mouseClicked reads back; column 1 carries the
    // test name.
    String[] strcolumnNames = {"Reihenfolge", "Test Name"};
    columnNamesV = new Vector(Arrays.asList(strcolumnNames));

    rowData = new Vector();
    // init() must run first: init1() reads the prototype combo or label and projCombiVec, which
    // init() fills.
    init();
    init1();
  }
  //initialisierung der Projekt-Kombination, Bearbeiter-ComboBox
  void init() {
    // Bearbeiter-Combo füllen
    Vector rollenIDVec = selectedSitzTyp.getRollenIds();
    // Fills the role combo from the session type's role ids and selects the role passed to the
    // constructor, then loads the prototypes, the distinct categories and all test names. At the
    // end it records the prototype and role it finds as the "old" keys used by the role-change
    // save.
    for (int i = 0; i < rollenIDVec.size(); i++) {
      Integer rolleId = (Integer)rollenIDVec.elementAt(i);
      jComboBoxBearb.addItem(AmbOS_Session.smallTableDict.getRolleName(
          rolleId));
    }
    jComboBoxBearb.setSelectedItem(AmbOS_Session.smallTableDict.getRolleName(
        new Integer(testBearbeiter)));
    //Projekt-Kombinations-Combo füllen
    if (projektCombiId == 0) {
      // Free choice: load every prototype ordered by text and preselect the entry named
      // "Standard".
      AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                                 "ZPT_PROJ_COMBINATION", "*", "",
                                                 "ORDER BY PROJ_COMB_TEXT");
      projCombiVec = ds.getObjectArray();
      for (int i = 0; i < projCombiVec.size(); i++) {
        AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp)
            projCombiVec.
            elementAt(i);
        jComboBoxProjKombi.addItem(projekt_comb.getName());
      }
      if (jComboBoxProjKombi.getItemCount() > 0) {
        jComboBoxProjKombi.setSelectedItem("Standard");
      }
    }
    else {
      // Fixed prototype: load just the record with COMB_ID equal to projektCombiId and show its
      // name in the label.
      AmbOS_DataSource dataSource = new AmbOS_DataSource(session,
          "ZPT_PROJ_COMBINATION", "*", "COMB_ID=" + projektCombiId,
          "ORDER BY PROJ_COMB_TEXT");
      projCombiVec = dataSource.getObjectArray();
      if (projCombiVec.size() > 0) {
        AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp)
            projCombiVec.
            elementAt(0);
        jLabelProjKombi.setText(projekt_comb.getName());
      }
    }

    // 1. Kategorie füllen
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "TEST", "*", "",
                                               "order by CATEGORY1");
    // Each distinct non-empty CATEGORY1 is added once after "-Keine-"; for rows with categories A,
    // A, "", B the combo becomes "-Keine-", A, B.
    ds.setFetchSize(400);
    Vector testVec = ds.getObjectArray();
    Vector tmpVec = new Vector();
    jComboBoxKat1.addItem("-Keine-");
    if (testVec != null) {
      for (int i = 0; i < testVec.size(); i++) {
        AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
        if (!tmpVec.contains(test.getCategory1()) &&
            !test.getCategory1().equals("")) {
          tmpVec.add(test.getCategory1());
          jComboBoxKat1.addItem(test.getCategory1());
        }
      }
    }
    if (jComboBoxKat1.getItemCount() > 0) {
      jComboBoxKat1.setSelectedIndex(0);
    }
    // With "-Keine-" selected, the test combo offers every test name from the session dictionary,
    // the same list the Kat1 handler restores for "-Keine-".
    jComboBoxTest.removeAllItems();
    Vector testNamenVec = AmbOS_Session.smallTableDict.getTestNamenVec();
    for (int i = 0; i < testNamenVec.size(); i++) {
      jComboBoxTest.addItem(testNamenVec.elementAt(i));
    }
    if (jComboBoxTest.getItemCount() > 0) {
      jComboBoxTest.setSelectedIndex(0);
    }
    //ProjektKombi wird hiernach den ausgewählten Element bezogen
    //von Vector projeCombiVec also auch die PrototypID
    AmbOS_Ablaufplanprototyp projekt_comb = null;
    // Resolves the shown prototype name to its record; the loop stops at the first equal name, and
    // without a match projekt_comb ends as the last record searched.
    String selectedProjCombi = "";
    if (projektCombiId == 0) {
      selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
    }
    else {
      selectedProjCombi = jLabelProjKombi.getText();
    }
    for (int i = 0; i < projCombiVec.size(); i++) {
      projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
      if (selectedProjCombi.equals(projekt_comb.getName())) {
        break;
      }
    }
    String bearbStr = (String)jComboBoxBearb.getSelectedItem();
    // Remembers the prototype and role the dialog starts with, so that switching the role first
    // saves the plan under these keys.
    projektCombiIdold = projekt_comb.getID();
    oldBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
  }
  //Testplan laden und in der Tabelle anzeigen
  void init1() {
    // Free choice: resolve the prototype selected in the combo, load its plan for the current
    // role, add the diagnosis notice, then draw.
    if (projektCombiId == 0) {
      AmbOS_Ablaufplanprototyp projekt_comb = null;
      String selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
      for (int i = 0; i < projCombiVec.size(); i++) {
        projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        if (selectedProjCombi.equals(projekt_comb.getName())) {
          break;
        }
      }
      testPlan = selectedSitzTyp.getTestplan(testBearbeiter, projekt_comb.getID(), session);
      updateMeldung();
      setHashTableToTable(testPlan);
    }
    else {
      testPlan = selectedSitzTyp.getTestplan(testBearbeiter, projektCombiId, session);

      // Fixed prototype with no plan: the user is told, and the standard prototype's plan
      // (session.standardAblaufplanPTNr) is shown instead. Because testPlan now holds those
      // entries, Speichern would store them under projektCombiId.
      if (testPlan.size() == 0 && meldung.length() <= 0) {
        JOptionPane.showMessageDialog(this,
            "Es ist noch kein Testplan für diesn Ablaufplanprototyp definiert!" +
                              "\nZu nächst wird Standard-Testplan angezeigt");
        testPlan = selectedSitzTyp.getTestplan(testBearbeiter, session.standardAblaufplanPTNr, session);
        setHashTableToTable(testPlan);
      }
      else {
        updateMeldung();
        setHashTableToTable(testPlan);
      }
    }
  }
  //Tabelle wird gebildet mit den gegebenen hashtble
  void setHashTableToTable(Hashtable hashtble) {
    // Replaces the table with a fresh one built from hashtble: row i holds position i and the name
    // of the test number stored under key i. For {1→17, 2→4} the rows are (1, name of 17) and (2,
    // name of 4). A non-empty meldung adds a last row with position 0. globalTable and
    // globalTherOS_TableSorter are inherited fields, and printing uses them.
    if (globalTable != null)
      jScrollPane1.getViewport().remove(globalTable);

    int testplanTestAnzahl = hashtble.size();
    rowData = new Vector();
    // Looks up keys 1..size one by one, so the map must have no gaps in its positions.
    for (int i = 1; i < testplanTestAnzahl + 1; i++) {
      Vector colData = new Vector();
      colData.add(new Integer(i));
      String testName = AmbOS_Session.smallTableDict.getTestName( (Integer)
          hashtble.
          get(new Integer(i)));
      colData.add(testName);
      rowData.add(colData);
    }
    // The notice row gets position 0, so clicking it leaves selectedIndex at 0 and a following
    // insert appends at the end.
    if (meldung.length() > 0) {
      Vector colData = new Vector();
      colData.add(new Integer(0));
      colData.add(meldung);
      rowData.add(colData);
    }

    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(tableModel, false);

    TableColumn col0 = globalTable.getColumnModel().getColumn(0);
    col0.setPreferredWidth(40);
    TableColumn col1 = globalTable.getColumnModel().getColumn(1);
    col1.setPreferredWidth(350);

    globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane1.getViewport().add(globalTable, null);
    globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });
    // The new table has no selection, so the remembered position is cleared as well.
    selectedIndex = new Integer(0);
  }

  private void jTable1_mouseClicked(MouseEvent e) {
    // Stores the position from column 0 of the clicked row when exactly one row is selected;
    // otherwise selectedIndex keeps its value.
    int i = 0;
    int selectRowNo = -1;
    if (globalTable != null) {
      if (globalTable.getSelectedRow() != -1) {
        if (globalTable.getSelectedRowCount() == 1) {
          selectRowNo = globalTable.getSelectedRow();
          selectedIndex = (Integer)globalTable.getModel().getValueAt(
              selectRowNo, 0);
        }
      }
    }
  }
  //Die hier gebildete Testplan wird zur Datenbank übertragen
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    // Resolves the prototype (from the combo, or projektCombiId when it is fixed), writes testPlan
    // for the current role and prototype through setTestplan, then closes the dialog.
    if (projektCombiId == 0) {
      AmbOS_Ablaufplanprototyp projekt_comb = null;
      String selectedProjCombi = "";
      if (projektCombiId == 0) {
        selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
      }
      else {
        selectedProjCombi = jLabelProjKombi.getText();
      }
      for (int i = 0; i < projCombiVec.size(); i++) {
        projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        if (selectedProjCombi.equals(projekt_comb.getName())) {
          break;
        }
      }

      System.out.println("===========================" + testPlan);

      selectedSitzTyp.setTestplan(testPlan, testBearbeiter, projekt_comb.getID(), session);
    }
    else {
      System.out.println("===========================" + testPlan);

      selectedSitzTyp.setTestplan(testPlan, testBearbeiter, projektCombiId, session);
    }
    disposeZpt();
  }

  private void jButtonScliessen_actionPerformed(ActionEvent e) {
    // Closes without writing; edits since the last save or role switch are dropped.
    disposeZpt();
  }
  //Hier wird die Tests aus der jComboBoxTest eingefügt
  private void jButtonInsert_actionPerformed(ActionEvent e) {
    // Inserts the test selected in jComboBoxTest right after the clicked position, or at the end
    // when no position is selected.
    Integer test_nr = new Integer(0);
    Hashtable testplanCopy = new Hashtable();
    String testname = (String)jComboBoxTest.getSelectedItem();

    AmbOS_Ablaufplanprototyp projekt_comb = null;
    String selectedProjCombi = "";
    if (projektCombiId == 0) {
      selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
    }
    else {
      selectedProjCombi = jLabelProjKombi.getText();
    }
    for (int i = 0; i < projCombiVec.size(); i++) {
      projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
      if (selectedProjCombi.equals(projekt_comb.getName())) {
        break;
      }
    }

    // Duplicate check: if the test number appears in any entry that getKompletTestplanVecForAblPT
    // returns for this prototype, the user is informed and nothing is inserted.
    Vector kompletenTestplan =
        selectedSitzTyp.getKompletTestplanVecForAblPT(session, projekt_comb.getID());
    int size = testPlan.size();
    test_nr = AmbOS_Session.smallTableDict.getTestNr(testname);
    int i = 0;
    for (i = 0; i < kompletenTestplan.size(); i++) {
      AmbOS_Testplan_Prot tPt = (AmbOS_Testplan_Prot)kompletenTestplan.
          elementAt(i);
      if (test_nr.intValue() == tPt.getTest_nr()) {
        JOptionPane.showMessageDialog(this,
                                      "Dieser Test wurde bereits eingefügt",
                                      "Info",
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }
    }
    // Position 0 (nothing clicked, or the notice row) appends the test as entry size+1.
    if (selectedIndex.intValue() == 0)
      testPlan.put(new Integer(size + 1), test_nr);
    else if (size > 0) {
      // Builds a copy one longer: positions up to selectedIndex are kept, the new test goes right
      // after them, and the rest move down one. With 3 entries and selectedIndex 2 the copy is
      // 1=old1, 2=old2, 3=new, 4=old3.
      for (i = 1; i < size + 2; i++) {
        if (i <= selectedIndex.intValue()) {
          testplanCopy.put(new Integer(i), testPlan.get(new Integer(i)));
        }
        else if (i == selectedIndex.intValue() + 1) {
          testplanCopy.put(new Integer(i), test_nr);
        }
        else {
          testplanCopy.put(new Integer(i), testPlan.get(new Integer(i - 1)));
        }
      }

      // Copies back over keys 1..size+1, which overwrites the old positions and adds the new last
      // key.
      for (i = 1; i < testplanCopy.size() + 1; i++) {
        testPlan.put(new Integer(i), testplanCopy.get(new Integer(i)));
      }
    }
    else {
      // Empty plan with a nonzero position: the test becomes entry 1.
      testPlan.put(new Integer(1), test_nr);
    }
    setHashTableToTable(testPlan);
  }
  //Hier wird ein Test gelöscht
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    // Works only when a table row is selected; the row's position comes from selectedIndex, which
    // the mouse handler set.
    if (globalTable.getSelectedRow() != -1) {
      Hashtable testplanCopy = new Hashtable();
      int i = 0;
      // Builds a copy of size-1 entries: positions before selectedIndex stay, later ones take the
      // next entry's test. With 4 entries and selectedIndex 2 the copy is 1=old1, 2=old3, 3=old4.
      for (i = 1; i < testPlan.size(); i++) {
        if (i < selectedIndex.intValue()) {
          testplanCopy.put(new Integer(i), testPlan.get(new Integer(i)));
        }
        else {
          testplanCopy.put(new Integer(i), testPlan.get(new Integer(i + 1)));
        }
      }
      // Clears and refills, so the old last key does not remain after the renumbering.
      testPlan.clear();
      for (i = 1; i < testplanCopy.size() + 1; i++) {
        testPlan.put(new Integer(i), testplanCopy.get(new Integer(i)));
      }
      setHashTableToTable(testPlan);
    }
    else
      return;
  }
  //Hier wird die Comboboxen für Test-Kategorien gesetzt und mit Daten vom
  //Datenbank geladen.
  private void jComboBoxKat1_itemStateChanged(ItemEvent e) {
    // Reacts only to SELECTED events, so the deselect event sent for the previous item does not
    // trigger a second reload.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      int i = 0;
      boolean inserted = false;
      // Kat2 is emptied first; whatever the Kat2 handler does while Kat2 is refilled, the test
      // combo is refilled again at the end of this method.
      jComboBoxKat2.removeAllItems();
      String kat1 = (String)jComboBoxKat1.getSelectedItem();
      // "-Keine-" restores the full list of test names and leaves Kat2 empty.
      if (kat1.equals("-Keine-")) {
        jComboBoxTest.removeAllItems();
        Vector testNamenVec = AmbOS_Session.smallTableDict.getTestNamenVec();
        for (i = 0; i < testNamenVec.size(); i++) {
          jComboBoxTest.addItem(testNamenVec.elementAt(i));
        }
        if (jComboBoxTest.getItemCount() > 0) {
          jComboBoxTest.setSelectedIndex(0);
        }
        return;
      }
      // Single quotes in the category are doubled so the value stays one string literal inside the
      // WHERE text; a category O'Brien becomes 'O''Brien'.
      AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST", "*",
          "CATEGORY1='" + kat1.replace("'", "''") + "'", "order by CATEGORY2");
      dataSource.setFetchSize(400);
      Vector testVec = dataSource.getObjectArray();
      // Each distinct non-empty CATEGORY2 of this CATEGORY1 is added once, and the first one is
      // selected when any were added.
      if (testVec.size() > 0) {
        Vector tmpVec = new Vector();
        for (i = 0; i < testVec.size(); i++) {
          AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
          if (!tmpVec.contains(test.getCategory2()) &&
              !test.getCategory2().equals("")) {
            tmpVec.add(test.getCategory2());
            jComboBoxKat2.addItem(test.getCategory2());
            inserted = true;
          }
        }
        if (inserted) {
          if (jComboBoxKat2.getItemCount() > 0) {
            jComboBoxKat2.setSelectedIndex(0);
          }
        }
      }

      // The test combo ends up listing every test of CATEGORY1 ordered by ID, whichever Kat2 entry
      // is selected.
      jComboBoxTest.removeAllItems();
      dataSource = new AmbOS_DataSource(session, "TEST", "*",
                                        "CATEGORY1='" + kat1.replace("'", "''") + "'",
                                        "order by ID");
      dataSource.setFetchSize(400);
      testVec = dataSource.getObjectArray();
      for (i = 0; i < testVec.size(); i++) {
        AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
        jComboBoxTest.addItem(test.getTestname());
      }
    }
  }
  //Hier wird die Test-Combobox passend zu beiden Kategorien mit Daten vom
  //Datenbank geladen.
  private void jComboBoxKat2_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      String kat1 = (String)jComboBoxKat1.getSelectedItem();
      String kat2 = (String)jComboBoxKat2.getSelectedItem();
      jComboBoxTest.removeAllItems();
      int i = 0;
      // Narrows the test combo to tests matching both selected categories, ordered by ID, with the
      // same quote doubling as the Kat1 handler.
      AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST", "*",
          "CATEGORY1='" + kat1.replace("'", "''") + "' AND CATEGORY2='"
          + kat2.replace("'", "''") + "'",
          "order by ID");
      dataSource.setFetchSize(400);
      Vector testVec = dataSource.getObjectArray();
      for (i = 0; i < testVec.size(); i++) {
        AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
        jComboBoxTest.addItem(test.getTestname());
      }
    }
  }
  //In diesem Dialog wird der Testplan eines Sitzungstyps ausgewählt,
  //geladen und ersetzt oder ergänzt den aktuellen Testplan
  private void jButtonImport_actionPerformed(ActionEvent e) {
    showSitzTypAuswahlDlg("Sitzungytyp auswählen");
    // The selection dialog leaves its choice in the inherited sitzungstypNr; only a positive
    // number continues the import.
    if (sitzungstypNr > 0) {
      AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(
          sitzungstypNr);

      AmbOS_Ablaufplanprototyp projekt_comb = null;

      // Lists every prototype for the source choice; projCombiVec is replaced by this full list,
      // so later name lookups search all prototypes.
      AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                                 "ZPT_PROJ_COMBINATION", "*", "",
                                                 "ORDER BY PROJ_COMB_TEXT");
      projCombiVec = ds.getObjectArray();
      Vector temVec = new Vector();
      for (int i = 0; i < projCombiVec.size(); i++) {
        projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        temVec.add(projekt_comb.getName());
      }
      Object[] possibleValues1 = temVec.toArray();
      String selectedValue1 = (String)
          JOptionPane.showInputDialog(
              this,
              "Auswählen                                                ",
              "Ambaufplanprototyp", JOptionPane.INFORMATION_MESSAGE, null,
              possibleValues1, possibleValues1[0]);
      // A cancelled prototype choice returns null and ends the import without changes.
      if (selectedValue1 != null) {
        for (int i = 0; i < projCombiVec.size(); i++) {
          projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
          if (selectedValue1.equals(projekt_comb.getName())) {
            break;
          }
        }

        // The role choice lists the roles of the source session type, not of the one being edited.
        Vector rollenIDVec = sitzTyp.getRollenIds();
        Vector rollenVec = new Vector();
        for (int i = 0; i < rollenIDVec.size(); i++) {
          Integer rolleId = (Integer)rollenIDVec.elementAt(i);
          rollenVec.add(AmbOS_Session.smallTableDict.getRolleName(rolleId));
        }
        Object[] possibleValues2 = rollenVec.toArray();
        Object selectedValue2 = JOptionPane.showInputDialog(
            this,
            "Auswählen",
            "Bearbeiter", JOptionPane.INFORMATION_MESSAGE, null,
            possibleValues2, possibleValues2[0]);
        if (selectedValue2 == null) {
          return;
        }
        int bearbeiter = AmbOS_Session.smallTableDict.
                         getRollenNr( (String)
                                     selectedValue2);

        Hashtable testPlanImport = sitzTyp.getTestplan(bearbeiter,
            projekt_comb.getID(), session);
        // An empty source plan is reported as an error and the current plan stays unchanged.
        if (testPlanImport.size() == 0) {
          JOptionPane.showMessageDialog(this,
                                        "Kein Testplan vorhanden", "Testplan",
                                        JOptionPane.ERROR_MESSAGE);
          return;
        }

        Object[] possibleValues3 =
            {
            "Ersetzen", "Ergänzen"
        };
        int selectedValue3 = JOptionPane.showOptionDialog(
            this,
            "Testplan-Import",
            "Testplan",
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            possibleValues3,
            possibleValues3[0]);
        // "Ersetzen" makes the imported map the current plan; closing the option dialog returns
        // -1, which matches neither branch, so nothing changes.
        if (selectedValue3 == 0) {
          testPlan = testPlanImport;
          setHashTableToTable(testPlanImport);
        }
        // "Ergänzen" appends each imported test that is not already in the current plan, numbering
        // from size+1. Current {1→5, 2→8} plus import {1→8, 2→9} gives {1→5, 2→8, 3→9}. With an
        // empty current plan the inner loop never runs and every imported test is appended.
        if (selectedValue3 == 1) {
          int testplanTestAnzahlPrev = testPlan.size();
          int testplanTestAnzahl = testPlanImport.size();
          int rf = testPlan.size() + 1;
          boolean found = false;
          for (int i = 1; i < testplanTestAnzahl + 1; i++) {
            Integer testNr = (Integer)testPlanImport.get(new Integer(i));
            for (int j = 1; j < testplanTestAnzahlPrev + 1; j++) {
              found = false;
              Integer testNrPrev = (Integer)testPlan.get(new Integer(j));
              if (testNr.intValue() == testNrPrev.intValue()) {
                found = true;
                break;
              }
            }

            if (found == false)
              testPlan.put(new Integer(rf++), testNr);
          }
          setHashTableToTable(testPlan);
        }
      }
    }
  }
  //Hierbei wird eine gegebenener Testplan komplett gelöscht
  private void jButtonTestPlanDelete_actionPerformed(ActionEvent e) {
    // Empties the plan in memory only; the database changes on Speichern or when the role is
    // switched.
    testPlan = testPlan = new Hashtable();
    setHashTableToTable(testPlan);
  }
  // Hier wird der Testplan für den ausgewählten Ablaufplanprototyp geladen
  private void jComboBoxProjKombi_itemStateChanged(ItemEvent e) {
    // Loads the plan of the newly selected prototype for the role selected in jComboBoxBearb. This
    // handler does not save the plan shown before.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      meldung="";
      String bearbStr = (String)jComboBoxBearb.getSelectedItem();
      testBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
      AmbOS_Ablaufplanprototyp projekt_comb = null;
      String selectedProjCombi = "";
      if (projektCombiId == 0) {
        selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
      }
      else {
        selectedProjCombi = jLabelProjKombi.getText();
      }
      for (int i = 0; i < projCombiVec.size(); i++) {
        projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        if (selectedProjCombi.equals(projekt_comb.getName())) {
          break;
        }
      }
      // The prototype record resolved from the combo supplies the id for both the plan and the
      // diagnosis lookup.
      testPlan = selectedSitzTyp.getTestplan(testBearbeiter,
                                  projekt_comb.getID(),
                                  session);
      // Any row in AMBOS_DIAG_FB_SITZTYP for this prototype, session type and role sets the notice
      // that setHashTableToTable shows as the position-0 row.
      String sqlWhere = "ABLAUF_PROTOTYP_NR=" + projekt_comb.getID() +
          " AND SITZTYP_NR=" +
          selectedSitzTyp.getSitzTypNr() +
          " AND BEARBEITER=" + testBearbeiter;
      AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                                 "AMBOS_DIAG_FB_SITZTYP",
                                                 "*", sqlWhere, "");
      Vector vec = ds.getObjectArray();
      if (vec.size() > 0) {
        meldung = "Es gibt einen diagnosenspezifischen Testplan";
      }
      setHashTableToTable(testPlan);
      // The newly loaded plan now belongs to this prototype and role, which the role-change
      // handler uses as its save target.
      projektCombiIdold = projekt_comb.getID();
      oldBearbeiter = testBearbeiter;
    }
  }
  // in der Tabelle wird prüfen ob es auch Diagnosegebundene Testplan gibt.
  // Wenn ja dann wird die Meldung in dem Tabelle ausgegeben.
  private void updateMeldung() {
    // Sets meldung when diagnosis assignments exist for projektCombiId, the session type and the
    // current role; it never clears meldung, so callers reset it before calling.
    String sqlWhere = "ABLAUF_PROTOTYP_NR=" + projektCombiId +
        " AND SITZTYP_NR=" +
        selectedSitzTyp.getSitzTypNr() + " AND BEARBEITER=" +
        testBearbeiter;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIAG_FB_SITZTYP", "*", sqlWhere, "");
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      meldung = "Es gibt einen diagnosenspezifischen Testplan";
    }
  }
  //Speichert den Testplan des bisherigen Bearbeiters und lädt den des
  //ausgewählten Bearbeiters
  private void jComboBoxBearb_itemStateChanged(ItemEvent e) {
    // Switching the role first saves testPlan under the role and prototype it was loaded for (when
    // both are nonzero), then loads the new role's plan. Editing role A and picking B writes A's
    // plan before B's is shown.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if(oldBearbeiter != 0 && projektCombiIdold != 0)
        selectedSitzTyp.setTestplan(testPlan, oldBearbeiter, projektCombiIdold, session);
      meldung="";
      // init() fills this combo before projCombiVec is loaded; the null check skips the reload for
      // any selection event raised at that point.
      if (projCombiVec != null) {
        String bearbStr = (String)jComboBoxBearb.getSelectedItem();
        testBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
        oldBearbeiter = testBearbeiter;
        // Free choice: the prototype is resolved from the combo by name and stored as the new save
        // target.
        if (projektCombiId == 0) {
          AmbOS_Ablaufplanprototyp projekt_comb = null;
          String selectedProjCombi = "";
          if (projektCombiId == 0) {
            selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
          }
          else {
            selectedProjCombi = jLabelProjKombi.getText();
          }
          for (int i = 0; i < projCombiVec.size(); i++) {
            projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
            if (selectedProjCombi.equals(projekt_comb.getName())) {
              break;
            }
          }
          testPlan = selectedSitzTyp.getTestplan(testBearbeiter,
                                  projekt_comb.getID(),
                                  session);
          setHashTableToTable(testPlan);
          projektCombiIdold = projekt_comb.getID();
          oldBearbeiter = testBearbeiter;
        }
        else{
          // Fixed prototype: the plan and the diagnosis notice are both looked up with
          // projektCombiId.
          testPlan = selectedSitzTyp.getTestplan(testBearbeiter,
              projektCombiId, session);
          String sqlWhere = "ABLAUF_PROTOTYP_NR=" + projektCombiId +
              " AND SITZTYP_NR=" +
              selectedSitzTyp.getSitzTypNr() + " AND BEARBEITER=" +
              testBearbeiter;
          AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIAG_FB_SITZTYP", "*", sqlWhere, "");
          Vector vec = ds.getObjectArray();
          if (vec.size() > 0) {
            meldung = "Es gibt Testplan über Diagnose";
          }
          setHashTableToTable(testPlan);
          projektCombiIdold = projektCombiId;
          oldBearbeiter = testBearbeiter;
        }
      }
    }
  }
  //Lädt den Testplan des ausgewählten Bearbeiters
  private void jComboBoxBearb_mousePressed(MouseEvent e) {
    meldung="";
    jComboBoxBearb.addItemListener(new java.awt.event.ItemListener() {

          public void itemStateChanged(ItemEvent e) {
            jComboBoxBearb_itemStateChanged(e);
          }
        });
    String bearbStr = (String)jComboBoxBearb.getSelectedItem();
    testBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
    if (projektCombiId == 0) {
      AmbOS_Ablaufplanprototyp projekt_comb = null;
      String selectedProjCombi = "";
      if (projektCombiId == 0) {
        selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
      }
      else {
        selectedProjCombi = jLabelProjKombi.getText();
      }
      for (int i = 0; i < projCombiVec.size(); i++) {
        projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        if (selectedProjCombi.equals(projekt_comb.getName())) {
          break;
        }
      }
      testPlan = selectedSitzTyp.getTestplan(testBearbeiter,
                                  projekt_comb.getID(),
                                  session);
      setHashTableToTable(testPlan);
    }
    else {
      testPlan = selectedSitzTyp.getTestplan(testBearbeiter, projektCombiId, session);
      setHashTableToTable(testPlan);
    }
    String sqlWhere = "ABLAUF_PROTOTYP_NR=" + projektCombiId + " AND SITZTYP_NR=" +
        selectedSitzTyp.getSitzTypNr() + " AND BEARBEITER=" + testBearbeiter;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIAG_FB_SITZTYP", "*", sqlWhere, "");
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      meldung = "Es gibt Testplan über Diagnose";
    }
  }
  //Hier wird die Testplan als HTML-File vorbereitet
  private void jButtonPrint_actionPerformed(ActionEvent e) {
    // Exports the table only when one exists, through the inherited createHtmlDocFromJTable,
    // titled with the session type name and the role in parentheses.
    if (globalTherOS_TableSorter != null && globalTable != null) {
      String bearbStr = (String) jComboBoxBearb.getSelectedItem();
      this.
          createHtmlDocFromJTable("Testplan von " + selectedSitzTyp.getName()+
                                  "(" + bearbStr + ")",
                                  globalTherOS_TableSorter, globalTable);
    }
  }
  //Hier werden die Diagnosengebundenen Tests angezeigt oder bearbeitet.
  private void jButtonUeberDiagnose_actionPerformed(ActionEvent e) {
    // Shows or edits the diagnosis-to-questionnaire assignments for the current role, prototype
    // and session type.
    String bearbStr = (String)jComboBoxBearb.getSelectedItem();
    testBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
    AmbOS_Ablaufplanprototyp projekt_comb = null;
    String selectedProjCombi = "";
    if (projektCombiId == 0) {
      selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
    }
    else {
      selectedProjCombi = jLabelProjKombi.getText();
    }
    // A null combo selection falls back to the label text, so the name lookup below has a string
    // to compare.
    if (selectedProjCombi == null)
      selectedProjCombi = jLabelProjKombi.getText();
    for (int i = 0; i < projCombiVec.size(); i++) {
      projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
      if (selectedProjCombi.equals(projekt_comb.getName())) {
        break;
      }
    }
    // The questionnaires configured as DSM and ICD tests decide the mode: with neither configured
    // the user is told and nothing else happens; with both the user chooses; with one that one is
    // used.
    AmbOS_Test dsmTest = AmbOS_Session.smallTableDict.getTestForNo(
                         AmbOS_Session.DSM_FB_NR);
    AmbOS_Test icdTest = AmbOS_Session.smallTableDict.getTestForNo(
                         AmbOS_Session.ICD_FB_NR);
    boolean dsm = true;

    if (dsmTest == null && icdTest == null) {
      JOptionPane.showMessageDialog(this,
                                    "Es wurde keinen Eintrag von Diagnose-Fragebogen-Nr.\n" +
                                    "in Basis-Einstellungen gefunden");
      return;
    }
    else if (dsmTest != null && icdTest != null) {
      Object[] possibleValues =
          {"Diagnose nach DSM", "Diagnose nach ICD-10"
      };
      int selectedValue = JOptionPane.showOptionDialog(this,
          "Wie geht es weiter?", "Diagnose-Fragebogen",
          JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
          null, possibleValues, possibleValues[0]);
      if (selectedValue == JOptionPane.CLOSED_OPTION)
        return;
      if (selectedValue == 0)
        dsm = true;
      if (selectedValue == 1)
        dsm = false;
    }
    else {
      if (dsmTest != null && icdTest == null)
        dsm = true;
      else if (dsmTest == null && icdTest != null)
        dsm = false;
    }

    // Closing this choice dialog ends the action; option 0 shows the assignments, option 1 opens
    // the editor.
    Object[] possibleValues =
        {
        "Anzeigen", "Bearbeiten"};
    int selectedValue = JOptionPane.showOptionDialog(this,
        "Wie geht es weiter?", "Diagnose-Fragebogen",
        JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
        null, possibleValues, possibleValues[0]);
    if (selectedValue == JOptionPane.CLOSED_OPTION)
      return;
    if (selectedValue == 0) {
      meldung = "";
      String sqlWhere = "ABLAUF_PROTOTYP_NR=" + projekt_comb.getID() +
          " AND SITZTYP_NR=" +
          selectedSitzTyp.getSitzTypNr() + " AND BEARBEITER=" +
          testBearbeiter;
      AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                                 "AMBOS_DIAG_FB_SITZTYP",
                                                 "*", sqlWhere, "");
      Vector vec = ds.getObjectArray();
      // Builds one line per assignment as "diagnosis text ------->test name" and shows them all in
      // one message.
      for (int i = 0; i < vec.size(); i ++) {
        AmbOS_SitzTyp_Diagnose_Fragebogen fb = (AmbOS_SitzTyp_Diagnose_Fragebogen)
                                               vec.elementAt(i);
        meldung += fb.getDiagnoseText(session);
        meldung += "------->";
        meldung += fb.getTest(session).getTestname();
        meldung += "\n";
      }
      JOptionPane.showMessageDialog(this,
                                    "Diagnosen-Fragebogenzuordnung\n" + meldung);
    }
    if (selectedValue == 1) {
      // Opens the assignment editor for this prototype, session type and role, with the DSM/ICD
      // mode chosen above.
      AmbOS_Dialog dlg = new AmbOS_Diag_FB_ZuordnungDlg(this, "",
          projekt_comb.getID(), selectedSitzTyp.getSitzTypNr(),
          testBearbeiter, dsm);
      // Clamps the dialog size to the screen and centres it; a 1920×1080 screen and an 800×600
      // dialog give the location (560, 240).
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
      if (dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;
      dlg.setLocation(
          (screenSize.width - dialogSize.width) / 2,
          (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
    }

  }
  //hier wird das jButtonUeberDiagnoseDelete gesetzt
  private JButton getJButtonUeberDiagnoseDelete() {
    // Builds the button on the first call and returns the same instance afterwards.
    if (jButtonUeberDiagnoseDelete == null) {

      jButtonUeberDiagnoseDelete = new JButton();
      jButtonUeberDiagnoseDelete.setBounds(new Rectangle(731, 462, 385, 35));
      jButtonUeberDiagnoseDelete.setText("Testplan über Diagnose löschen");
      jButtonUeberDiagnoseDelete.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonUeberDiagnoseDelete.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jButtonUeberDiagnoseDelete_actionPerformed(e);
        }
      });
    }
    return jButtonUeberDiagnoseDelete;
  }
  //hier wird die Zuordnung Diagnose-Test gelöscht
  private void jButtonUeberDiagnoseDelete_actionPerformed(ActionEvent e) {

    // Deletes all diagnosis assignments for the current prototype, session type and role after
    // listing them and asking for confirmation.
    AmbOS_Ablaufplanprototyp projekt_comb = null;
    String selectedProjCombi = "";
    if (projektCombiId == 0) {
      selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
    }
    else {
      selectedProjCombi = jLabelProjKombi.getText();
    }
    for (int i = 0; i < projCombiVec.size(); i++) {
      projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
      if (selectedProjCombi.equals(projekt_comb.getName())) {
        break;
      }
    }
    meldung = "";
    // Uses the same key triple as the show action, so the confirm dialog lists exactly the rows
    // that will be deleted.
    String sqlWhere = "ABLAUF_PROTOTYP_NR=" + projekt_comb.getID() +
      " AND SITZTYP_NR=" +
      selectedSitzTyp.getSitzTypNr() + " AND BEARBEITER=" +
      testBearbeiter;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_DIAG_FB_SITZTYP",
        "*", sqlWhere, "");
    Vector vec = ds.getObjectArray();
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_SitzTyp_Diagnose_Fragebogen fb = (AmbOS_SitzTyp_Diagnose_Fragebogen)
          vec.
          elementAt(i);
      meldung += fb.getDiagnoseText(session);
      meldung += "------->";
      meldung += fb.getTest(session).getTestname();
      meldung += "\n";
    }

    // The question is appended to the listing so that one confirm dialog shows both.
    meldung += "Möchten Sie alle löschen?";
    int retVal = JOptionPane.showConfirmDialog(
      this, meldung, "Zuordnung löschen?", JOptionPane.YES_NO_OPTION);

    // Each assignment is removed by running its own delete command; answering No leaves them all
    // in place.
    if (retVal == JOptionPane.YES_OPTION) {
      for (int i = 0; i < vec.size(); i ++) {
        AmbOS_SitzTyp_Diagnose_Fragebogen fb = (AmbOS_SitzTyp_Diagnose_Fragebogen)
            vec.
            elementAt(i);
        session.ds.executeCommand(fb.getDeleteCmd(), session);
      }
    }

    }
}
