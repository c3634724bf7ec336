/*
 * Shows a modal dialog that edits one rule for adding tests to a test plan during operation: when
 * the listed conditions on item answers of one chosen questionnaire hold, the listed tests are
 * added in order. For an existing rule, jbInit loads its added tests, conditions and test through
 * the session, and init then fills the fields, the combo boxes and both tables. The handlers add
 * or remove entries in testplanNewVec and bedingungsVec and rebuild the matching table after each
 * change. Saving copies the form into the rule through setAttribute and writes the rule row, then
 * writes the test and condition rows that point to the rule's id.
 */
package syvelix;

import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Item;
import brilario.AmbOS_KritAbhTestplan2Test;
import brilario.AmbOS_KritAbhTestplanErgaen;
import brilario.AmbOS_KritAbhTestplanErgaenBedingung;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Test;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Uses the AmbOS_Dialog members session, globalTable, testID, showFragebogebAuswahlDlg and
 * disposeZpt; globalTable holds the table of added tests, and testID holds the result of the
 * questionnaire selection.
 */
public class AmbOS_KretAbhTestplanErgaenEdit extends AmbOS_Dialog {

  /**
   * Read-only; its text is the only record of the chosen questionnaire, and setAttribute maps it
   * back to a test number by name.
   */
  private TherOS_JTextfield jTextFieldTest = new TherOS_JTextfield(64);

  /**
   * Holds the item names of the current questionnaire; selecting one refills jComboBoxSkalaWerte
   * with that item's answer texts.
   */
  private TherOS_JComboBox jComboBoxItems = new TherOS_JComboBox();
  /**
   * Offers the comparison operators <, = and >, which init adds for both new and existing rules.
   */
  private TherOS_JComboBox jComboBoxOP = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxSkalaWerte = new TherOS_JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JButton jButtonSpeichern = new JButton();
  private JButton jButtonCancel = new JButton();
  /**
   * The rule being edited; the constructor makes sure it is never null.
   */
  private AmbOS_KritAbhTestplanErgaen kritAbhErgTestplanObjekt;
  /**
   * Chooses the insert or the update path on save, and skips loading stored data in jbInit and
   * init.
   */
  private boolean newObject = false;
  private TherOS_JCheckBox jCheckBoxAktiv = new TherOS_JCheckBox();
  private AmbOS_Dialog parentDialog;
  private JLabel jLabel7 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel8 = new JLabel();
  private JButton jButtonInsertTest = new JButton();
  private JButton jButtonDeleteTest = new JButton();
  /**
   * Rebuilt by each showBedingungen call; the old instance is kept so it can be removed from the
   * scroll pane's viewport first.
   */
  private TherOS_Table bedingungTable;
  /**
   * Conditions of the rule, replaced by the stored list for an existing rule; its size decides
   * whether the UND/ODER choice is shown and whether the questionnaire can still be changed.
   */
  private Vector bedingungsVec = new Vector();
  /**
   * Items of the current questionnaire, stays null until init or jButtonTestAuswahl fills it; all
   * name-to-item lookups search this list.
   */
  private Vector itemsVec;
  /**
   * Tests to add, numbered by reinFolge from 1 upward in list order.
   */
  private Vector testplanNewVec;
  private TherOS_JTextfield jTextFieldRegelname = new TherOS_JTextfield(64);
  private JLabel jLabel6 = new JLabel();
  private AmbOS_Projekt projekt;
  /**
   * Highest order number seen by showTestPlanNew; it is never reset, so it keeps the maximum over
   * all calls.
   */
  private int reinFolge = 0;
  private JButton jButtonTestAuswahl = new JButton();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JLabel jLabel1 = new JLabel();
  private JButton jButtonBedingungen = new JButton();
  private JButton jButtonBedingLoeschen = new JButton();
  private JLabel jLabel4 = new JLabel();
  private AmbOS_Test test = null;
  private TherOS_JRadioButton jRadioButtonOder = new TherOS_JRadioButton();
  private TherOS_JRadioButton jRadioButtonUnd = new TherOS_JRadioButton();
  private ButtonGroup buttonGroup = new ButtonGroup();
  private TherOS_JPanel cp = new TherOS_JPanel();
  private JLabel jLabel = null;

  public AmbOS_KretAbhTestplanErgaenEdit(AmbOS_Dialog parent, String title, boolean forNewObject,
                                         AmbOS_KritAbhTestplanErgaen objekt, AmbOS_Projekt projekt) {
    // The third argument makes the dialog modal, so the caller blocks until disposeZpt closes it.
    super(parent, title, true);
    parentDialog = parent;
    newObject = forNewObject;
    this.projekt = projekt;
    if (objekt != null)
      kritAbhErgTestplanObjekt = objekt;
    else
      kritAbhErgTestplanObjekt = new AmbOS_KritAbhTestplanErgaen();
    // An exception from jbInit is only printed, so the dialog can still open with a partly built
    // layout.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Places every control at fixed pixel bounds on a null-layout content pane, wires the listeners,
   * loads stored data for an existing rule, and ends with init.
   */
  private void jbInit() throws Exception {
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(17, 375, 130, 29));
    jLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel.setText("Verbunden mit:");
    this.setSize(new Dimension(740, 686));
    cp.setLayout(null);
    this.setContentPane(cp);
    jTextFieldTest.setBounds(new Rectangle(140, 100, 360, 30));
    jTextFieldTest.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldTest.setEditable(false);
    jComboBoxItems.setBounds(new Rectangle(140, 145, 360, 30));
    // Each selection change refills the scale value combo box through
    // jComboBoxItems_itemStateChanged.
    jComboBoxItems.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxItems_itemStateChanged(e);
      }
    });
    jComboBoxOP.setBounds(new Rectangle(140, 190, 45, 30));
    jComboBoxSkalaWerte.setBounds(new Rectangle(195, 190, 305, 30));
    jLabel2.setText("Fragebogen:");
    jLabel2.setBounds(new Rectangle(20, 100, 100, 30));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel3.setText("Itemfrage");
    jLabel3.setBounds(new Rectangle(20, 145, 115, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setBounds(new Rectangle(15, 613, 210, 30));
    jButtonSpeichern.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(289, 615, 210, 30));
    jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jCheckBoxAktiv.setText("Regel ist aktiv");
    jCheckBoxAktiv.setBounds(new Rectangle(510, 60, 130, 25));
    jCheckBoxAktiv.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel7.setText("Erg\u00E4nzung von Testpl\u00E4nen im laufenden Betrieb");
    jLabel7.setBounds(new Rectangle(10, 5, 710, 35));
    jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 30));
    jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
    jScrollPane1.setBounds(new Rectangle(15, 460, 485, 135));
    jLabel8.setText("Wird/werden folgende(r) Test(s) vorgelegt");
    jLabel8.setBounds(new Rectangle(15, 430, 480, 25));
    jLabel8.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonInsertTest.setText("Fragebogen ausw\u00E4hlen");
    jButtonInsertTest.setBounds(new Rectangle(510, 477, 210, 30));
    jButtonInsertTest.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonInsertTest.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonInsertTest_actionPerformed(e);
      }
    });
    jButtonDeleteTest.setText("L\u00F6schen");
    jButtonDeleteTest.setBounds(new Rectangle(510, 559, 210, 30));
    jButtonDeleteTest.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jButtonDeleteTest.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDeleteTest_actionPerformed(e);
      }
    });
    jTextFieldRegelname.setBounds(new Rectangle(140, 50, 360, 35));
    jTextFieldRegelname.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jLabel6.setText("Regelname");
    jLabel6.setBounds(new Rectangle(10, 50, 125, 35));
    jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 20));
    jButtonTestAuswahl.setText("Test ausw\u00E4hlen");
    jButtonTestAuswahl.setBounds(new Rectangle(510, 100, 210, 30));
    jButtonTestAuswahl.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonTestAuswahl.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonTestAuswahl_actionPerformed(e);
      }
    });
    jScrollPane2.setBounds(new Rectangle(15, 265, 485, 108));
    jLabel1.setText("folgende Bedingungen gelten ( in ausgew\u00E4hlter Beziehung )");
    jLabel1.setBounds(new Rectangle(80, 235, 430, 25));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonBedingungen.setText("Bedingung anf\u00FCgen");
    jButtonBedingungen.setBounds(new Rectangle(510, 190, 210, 30));
    jButtonBedingungen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonBedingungen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonBedingungen_actionPerformed(e);
      }
    });
    jButtonBedingLoeschen.setText("Bedingung l\u00F6schen");
    jButtonBedingLoeschen.setBounds(new Rectangle(509, 342, 210, 30));
    jButtonBedingLoeschen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonBedingLoeschen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonBedingLoeschen_actionPerformed(e);
      }
    });
    jLabel4.setText("Wenn");
    jLabel4.setBounds(new Rectangle(15, 230, 60, 30));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 20));
    jRadioButtonOder.setText("ODER");
    jRadioButtonOder.setBounds(new Rectangle(155, 375, 80, 29));
    jRadioButtonOder.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jRadioButtonUnd.setText("UND");
    jRadioButtonUnd.setBounds(new Rectangle(250, 375, 80, 29));
    jRadioButtonUnd.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jComboBoxOP.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
    // ODER is the default; the button group keeps UND and ODER mutually exclusive.
    jRadioButtonOder.setSelected(true);
    buttonGroup.add(jRadioButtonOder);
    buttonGroup.add(jRadioButtonUnd);
    // The radio buttons and jLabel are left off the pane here; showBedingungen adds them only when
    // there is more than one condition.
    cp.add(jLabel4, null);
    cp.add(jButtonBedingLoeschen, null);
    cp.add(jButtonBedingungen, null);
    cp.add(jLabel1, null);
    cp.add(jScrollPane2, null);
    cp.add(jButtonTestAuswahl, null);
    cp.add(jLabel6, null);
    cp.add(jTextFieldRegelname, null);
    cp.add(jButtonDeleteTest, null);
    cp.add(jButtonInsertTest, null);
    cp.add(jLabel8, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel7, null);
    cp.add(jCheckBoxAktiv, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxSkalaWerte, null);
    cp.add(jComboBoxOP, null);
    cp.add(jComboBoxItems, null);
    cp.add(jTextFieldTest, null);
    // An existing rule gets its added tests, conditions and test from the session; init also looks
    // the test up by the rule's test number.
    if (! newObject) {
      testplanNewVec = kritAbhErgTestplanObjekt.getTestplanErg(session);
      bedingungsVec = kritAbhErgTestplanObjekt.getBedingungsVec(session);
      test = kritAbhErgTestplanObjekt.getTest(session);
    }
    else {
      // A new rule starts as active with no added tests and no conditions.
      testplanNewVec = new Vector();
      jCheckBoxAktiv.setSelected(true);
    }
    // Must come after the loading above, because showTestPlanNew and showBedingungen read
    // testplanNewVec and bedingungsVec.
    init();
  }

  /**
   * Operators are added before the early return, so a new rule also gets them; the rest fills the
   * form only for an existing rule.
   */
  void init() {
    jComboBoxOP.addItem("<");
    jComboBoxOP.addItem("=");
    jComboBoxOP.addItem(">");
    if ((newObject == true) || (kritAbhErgTestplanObjekt == null))
      return;
    jTextFieldRegelname.setText(kritAbhErgTestplanObjekt.getKritName());
    if (kritAbhErgTestplanObjekt.istAktiv())
      jCheckBoxAktiv.setSelected(true);
    // This local test shadows the field of the same name.
    AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(kritAbhErgTestplanObjekt.getTestNr());
    jTextFieldTest.setText(test.getTestname());
    // Stores the item list in the field so that the item listener and the condition handlers can
    // match names against it.
    itemsVec = test.getItems(session);
    for (int i = 0; i < itemsVec.size(); i++) {
      AmbOS_Item item = (AmbOS_Item)itemsVec.elementAt(i);
      jComboBoxItems.addItem(item.getName());
    }
    // Any link value other than ODER (case-insensitive), including und or -, selects UND.
    String verk = kritAbhErgTestplanObjekt.getVerknuepfung();
    if (verk.toUpperCase().equals("ODER"))
      jRadioButtonOder.setSelected(true);
    else
      jRadioButtonUnd.setSelected(true);
    showTestPlanNew();
    showBedingungen();
  }

  /**
   * Rebuilds the table of added tests from testplanNewVec. For example, entries with orders 1 and
   * 2 give two rows, each pairing an order number with the test name from smallTableDict, and
   * reinFolge becomes at least 2.
   */
  void showTestPlanNew() {
    if (globalTable != null)
      jScrollPane1.getViewport().remove(globalTable);
    Vector columnNamesV = new Vector();
    columnNamesV.add("Reinfolge");
    columnNamesV.add("Test-Name");
    Vector rowData = new Vector();
    for (int i = 0; i < testplanNewVec.size(); i++) {
      AmbOS_KritAbhTestplan2Test ob = (AmbOS_KritAbhTestplan2Test)testplanNewVec.elementAt(i);
      if (ob.getReinFolge() > reinFolge)
        reinFolge = ob.getReinFolge();
      Vector colData = new Vector();
      colData.add(new Integer(ob.getReinFolge()));
      colData.add(AmbOS_Session.smallTableDict.getTestName(Integer.valueOf(ob.getTestid())));
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    // Replaces globalTable, which jButtonDeleteTest reads to find the selected order number.
    globalTable = new TherOS_Table(tableModel, false);
    jScrollPane1.getViewport().add(globalTable, null);
  }

  /**
   * Rebuilds the condition table from bedingungsVec. It also adjusts the controls that depend on
   * the number of conditions.
   */
  void showBedingungen() {
    if (bedingungTable != null)
      jScrollPane2.getViewport().remove(bedingungTable);
    // Two or more conditions show the UND/ODER choice; with zero or one, the choice is removed.
    // This matches setAttribute, which writes "-" for one condition or none.
    if (bedingungsVec.size() > 1) {
      cp.add(jRadioButtonUnd, null);
      cp.add(jRadioButtonOder, null);
      cp.add(jLabel, null);
    }
    else {
      cp.remove(jRadioButtonUnd);
      cp.remove(jRadioButtonOder);
      cp.remove(jLabel);
    }
    // Once any condition exists, the questionnaire cannot be changed, since each condition's item
    // is resolved against the rule's test number.
    if (bedingungsVec.size() > 0)
      jButtonTestAuswahl.setEnabled(false);
    else
      jButtonTestAuswahl.setEnabled(true);
    // Needed because components were added to or removed from the null-layout pane.
    repaint();
    Vector columnNamesV = new Vector();
    columnNamesV.add("Item");
    columnNamesV.add(" ");
    columnNamesV.add("Skalapunkt-Name");
    Vector rowData = new Vector();
    for (int i = 0; i < bedingungsVec.size(); i++) {
      AmbOS_KritAbhTestplanErgaenBedingung ob = (AmbOS_KritAbhTestplanErgaenBedingung)bedingungsVec.elementAt(i);
      // A condition whose item is not found under the rule's test number gets no row, so table row
      // indexes can differ from vector indexes.
      AmbOS_Item item = ob.getItem(kritAbhErgTestplanObjekt.getTestNr(), session);
      if (item != null) {
        Vector colData = new Vector();
        colData.add(item.getName());
        colData.add(ob.getKriterienOp());
        // Shows the answer text for the stored answer value, not the value itself.
        colData.add(item.getAnswerScalePointText(session, ob.getAntwort()));
        rowData.add(colData);
      }
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    bedingungTable = new TherOS_Table(tableModel, false);
    // Single selection, because jButtonBedingLoeschen deletes exactly one selected row.
    bedingungTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    TableColumn col = bedingungTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(220);
    col = bedingungTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(42);
    col = bedingungTable.getColumnModel().getColumn(2);
    col.setPreferredWidth(220);
    jScrollPane2.getViewport().add(bedingungTable, null);
  }

  private void jComboBoxItems_itemStateChanged(ItemEvent e) {
    // Acts only on SELECTED events and ignores the DESELECTED event that accompanies each change.
    // The scale values are cleared first, then refilled with the answer texts of the first item
    // whose getItemName equals the selection.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      jComboBoxSkalaWerte.removeAllItems();
      if (jComboBoxItems.getItemCount() > 0) {
        String itemName = (String)jComboBoxItems.getSelectedItem();
        if ((itemName != null) && (itemsVec != null) && (itemsVec.size() > 0)) {
          for (int i = 0; i < itemsVec.size(); i++) {
            AmbOS_Item itemSel = (AmbOS_Item)itemsVec.elementAt(i);
            if (itemSel.getItemName().equals(itemName)) {
              Vector answerScalePointVec = itemSel.getAnswerScalePointVec(session);
              for (int j = 0; j < answerScalePointVec.size(); j++) {
                AmbOS_AnswerscalePoint answerScalePoint = (AmbOS_AnswerscalePoint)answerScalePointVec.elementAt(j);
                jComboBoxSkalaWerte.addItem(answerScalePoint.getAnswerText());
              }
              break; // for
            }
          }
        }
      }
    }
  }

  /**
   * The order matters: setAttribute assigns the id of a new rule, and the child rows below take
   * that id through getId.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    kritAbhErgTestplanObjekt.setKritName(jTextFieldRegelname.getText());
    kritAbhErgTestplanObjekt.setProjektId(projekt.getP_no());
    setAttribute();
    if (! newObject) {
      // A failed rule update is reported as a duplicate definition and leaves the dialog open with
      // no child rows touched.
      if (!session.ds.executeUpdateCommand(kritAbhErgTestplanObjekt.getUpdateCmd(), session)) {
        JOptionPane.showMessageDialog(null, "Doppelte Definition von Kreterien",
                                      "Doppelte Definition",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Child rows are replaced: all stored added tests, then all stored conditions, are deleted
      // and reinserted from the vectors. The results of these calls are not checked.
      session.ds.executeUpdateCommand(kritAbhErgTestplanObjekt.deleteKritAbhTestplanErg2TestCmd(), session);
      for (int i = 0; i < testplanNewVec.size(); i++) {
        AmbOS_KritAbhTestplan2Test ob = (AmbOS_KritAbhTestplan2Test)testplanNewVec.elementAt(i);
        ob.setKritAbhTestplanErgId(kritAbhErgTestplanObjekt.getId());
        session.ds.executeUpdateCommand(ob.getInsertCmd(), session);
      }
      session.ds.executeUpdateCommand(kritAbhErgTestplanObjekt.deleteBedingungsCmd(), session);
      for (int i = 0; i < bedingungsVec.size(); i++) {
        AmbOS_KritAbhTestplanErgaenBedingung ob = (AmbOS_KritAbhTestplanErgaenBedingung)bedingungsVec.elementAt(i);
        ob.setRegel_id(kritAbhErgTestplanObjekt.getId());
        session.ds.executeUpdateCommand(ob.getInsertCmd(), session);
      }
    }
    else {
      // A failed insert is handled like a failed update, and no child rows are written.
      if (!session.ds.executeUpdateCommand(kritAbhErgTestplanObjekt.getInsertCmd(), session)) {
        JOptionPane.showMessageDialog(null, "Doppelte Definition von Kreterien",
                                      "Doppelte Definition",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      for (int i = 0; i < testplanNewVec.size(); i++) {
        AmbOS_KritAbhTestplan2Test ob = (AmbOS_KritAbhTestplan2Test)testplanNewVec.elementAt(i);
        ob.setKritAbhTestplanErgId(kritAbhErgTestplanObjekt.getId());
        session.ds.executeUpdateCommand(ob.getInsertCmd(), session);
      }
      for (int i = 0; i < bedingungsVec.size(); i++) {
        AmbOS_KritAbhTestplanErgaenBedingung ob = (AmbOS_KritAbhTestplanErgaenBedingung)bedingungsVec.elementAt(i);
        ob.setRegel_id(kritAbhErgTestplanObjekt.getId());
        session.ds.executeUpdateCommand(ob.getInsertCmd(), session);
      }
    }
    // The dialog closes only after a successful rule write.
    disposeZpt();
  }

  /**
   * Copies the link type, test number, active flag and, for a new rule, a fresh id from the form
   * into the rule.
   */
  void setAttribute() {
    String itemName, answerTxt, selectedTest;
    itemName = answerTxt = selectedTest = null;
    Integer testNr = null;
    selectedTest = jTextFieldTest.getText();
    if (selectedTest != null) {
      // Maps the shown questionnaire name back to its number; an unknown name gives null, which
      // leads to an empty item list below.
      testNr = AmbOS_Session.smallTableDict.getTestNr(selectedTest);
      AmbOS_Test test = (testNr != null) ? AmbOS_Session.smallTableDict.getTestForNo(testNr) : null;
      itemName = (String)jComboBoxItems.getSelectedItem();
      answerTxt = (String)jComboBoxSkalaWerte.getSelectedItem();

      // For example, three conditions with UND selected give "und", and a single condition gives
      // "-" whatever button is selected.
      if (bedingungsVec.size() > 1) {
        if (jRadioButtonOder.isSelected())
          kritAbhErgTestplanObjekt.setVerknuepfung("oder");
        else
          kritAbhErgTestplanObjekt.setVerknuepfung("und");
      }
      else
        kritAbhErgTestplanObjekt.setVerknuepfung("-");

      AmbOS_AnswerscalePoint answerScalePoint = null;
      // Replaces itemsVec with a freshly loaded item list of the test, or with an empty vector
      // when no test was found.
      itemsVec = (test != null) ? test.getItems(session) : new Vector();
      for (int i = 0; i < itemsVec.size(); i++) {
        AmbOS_Item item = (AmbOS_Item)itemsVec.elementAt(i);
        if (item.getItemName().equals(itemName)) {
          // Reads the ANSWERSCALEPOINT rows for this test and the item's scale, sorted by
          // SCALEVALUE.
          String sqlCmd = "TESTID=" + testNr +
                           " AND SCALENO=" + item.getAnswerScaleNo();
          AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlCmd,
                                                     "ORDER BY SCALEVALUE");
          Vector answerScalePointVec = ds.getObjectArray();
          for (int j = 0; j < answerScalePointVec.size(); j++) {
            answerScalePoint = (AmbOS_AnswerscalePoint)answerScalePointVec.elementAt(j);
            // The test number is set here only when the selected answer text exists for the
            // selected item; otherwise the value set by jButtonTestAuswahl remains.
            if (answerScalePoint.getAnswerText().equals(answerTxt)) {
              kritAbhErgTestplanObjekt.setTestNr(testNr);
              break;
            }
          }
          break;
        }
      }
    }
    // Stored as J for active and N for inactive.
    if (jCheckBoxAktiv.isSelected())
      kritAbhErgTestplanObjekt.setAktiv("J");
    else
      kritAbhErgTestplanObjekt.setAktiv("N");
    // An id of 0 means no id has been given yet. A sequence is created from the current highest ID
    // in AMB_KRIT_ABH_TP_ERG, and its next value becomes the id.
    if (kritAbhErgTestplanObjekt.getId() == 0) {
      Long maxValue = session.ds.getMaxValue("AMB_KRIT_ABH_TP_ERG",  "ID", session);
      session.ds.createSequence("AMB_KRIT_ABH_TP_ERG_SEQ", session.DBNAME, session, maxValue);
      Long seqInt = session.ds.getSequenceNextValue("AMB_KRIT_ABH_TP_ERG_SEQ", session);
      kritAbhErgTestplanObjekt.setId(seqInt.intValue());
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  private void jButtonInsertTest_actionPerformed(ActionEvent e) {
    // A testID above zero after the selection dialog means a questionnaire was chosen.
    showFragebogebAuswahlDlg("Fragebogen ausw\u00E4hlen",  true, "", null);
    if (testID > 0) {
      AmbOS_KritAbhTestplan2Test newObjekt = new AmbOS_KritAbhTestplan2Test();
      newObjekt.setTestid(testID);
      int noOfItems = testplanNewVec.size();
      // The new test goes to the end; for example, with two entries it gets order 3.
      newObjekt.setReinFolge(noOfItems + 1);
      testplanNewVec.add(newObjekt);
      showTestPlanNew();
    }
  }

  /**
   * Deletes by the order number in column 0 of the selected row, then renumbers the remaining
   * entries 1..n. For example, deleting order 2 from 1, 2 and 3 leaves entries renumbered 1 and 2.
   */
  private void jButtonDeleteTest_actionPerformed(ActionEvent e) {
    Integer rf; // Reinfolge
    int selectRowNo = -1;
    if ((globalTable != null) &&
        (globalTable.getSelectedRow() != -1)) {
      selectRowNo = globalTable.getSelectedRow();
      rf = (Integer)globalTable.getModel().getValueAt(selectRowNo, 0);
      for (int i = 0; i < testplanNewVec.size(); i++) {
        AmbOS_KritAbhTestplan2Test ob = (AmbOS_KritAbhTestplan2Test)testplanNewVec.elementAt(i);
        if (ob.getReinFolge() == rf.intValue())
          testplanNewVec.remove(ob);
      }
      // Reinfolgen-Maintenance
      for (int i = 0; i < testplanNewVec.size(); i++) {
        AmbOS_KritAbhTestplan2Test ob = (AmbOS_KritAbhTestplan2Test)testplanNewVec.elementAt(i);
        ob.setReinFolge(i+1);
      }
    }
    // The table is rebuilt even when no row was selected.
    showTestPlanNew();
  }

  private void jButtonTestAuswahl_actionPerformed(ActionEvent e) {
    // Choosing a questionnaire replaces the item list and the combo box, the shown name, the test
    // field and the rule's test number. The button is disabled once conditions exist.
    showFragebogebAuswahlDlg("Fragebogen ausw\u00E4hlen",  true, "", null);
    if (testID > 0) {
      jComboBoxItems.removeAllItems();
      AmbOS_Test testSel = AmbOS_Session.smallTableDict.getTestForNo(testID);
      jTextFieldTest.setText(testSel.getTestname());
      itemsVec = testSel.getItems(session);
      for (int i = 0; i < itemsVec.size(); i++) {
        AmbOS_Item item = (AmbOS_Item)itemsVec.elementAt(i);
        jComboBoxItems.addItem(item.getName());
      }
      test = testSel;
      kritAbhErgTestplanObjekt.setTestNr(testID);
      repaint();
    }
  }

  /**
   * Builds a condition from the selected item, operator and answer text. The item is found by
   * name, then the scale point by answer text, and the condition stores the item number, that
   * point's scale value and the operator. Nothing is added when no item or answer text matches,
   * for example when no scale value is selected.
   */
  private void jButtonBedingungen_actionPerformed(ActionEvent e) {
    String op = (String)jComboBoxOP.getSelectedItem();
    String skalaPunktText = (String)jComboBoxSkalaWerte. getSelectedItem();
    String itemName = (String)jComboBoxItems.getSelectedItem();
    if ((itemName != null) && (itemsVec != null) && (itemsVec.size() > 0)) {
      for (int i = 0; i < itemsVec.size(); i++) {
        AmbOS_Item item = (AmbOS_Item)itemsVec.elementAt(i);
        if (item.getItemName().equals(itemName)) {
          Vector answerScalePointVec = item.getAnswerScalePointVec(session);
          for (int j = 0; j < answerScalePointVec.size(); j++) {
            AmbOS_AnswerscalePoint answerScalePoint = (AmbOS_AnswerscalePoint)answerScalePointVec.elementAt(j);
            if (answerScalePoint.getAnswerText().equals(skalaPunktText)) {
              AmbOS_KritAbhTestplanErgaenBedingung ob = new AmbOS_KritAbhTestplanErgaenBedingung();
              ob.setItemNr(item.getItemNr());
              ob.setAntwort(answerScalePoint.getScaleValue());
              ob.setKriterienOp(op);
              bedingungsVec.add(ob);
              showBedingungen();
              break;
            }
          }
          break;
        }
      }
    }
  }

  /**
   * Because table rows may skip conditions, the selected row is mapped back through its item name,
   * operator and answer text rather than its index.
   */
  private void jButtonBedingLoeschen_actionPerformed(ActionEvent e) {
    int selectRowNo = -1;
    if ((bedingungTable != null) && (bedingungTable.getSelectedRow() != -1)) {
      selectRowNo = bedingungTable.getSelectedRow();
      String itemName = (String)bedingungTable.getModel().getValueAt(selectRowNo, 0);
      String op = (String)bedingungTable.getModel().getValueAt(selectRowNo, 1);
      String skalaText = (String)bedingungTable.getModel().getValueAt(selectRowNo, 2);
      AmbOS_Item item = null;
      for (int i = 0; i < itemsVec.size(); i++) {
        item = (AmbOS_Item)itemsVec.elementAt(i);
        if (item.getItemName().equals(itemName))
          break;
      }
      // Turns the shown answer text back into the scale value stored in the condition.
      double answerVal = item.getAnswerScalePointValue(session, skalaText);
      for (int i = 0; i < bedingungsVec.size(); i++) {
        AmbOS_KritAbhTestplanErgaenBedingung ob = (AmbOS_KritAbhTestplanErgaenBedingung)bedingungsVec.elementAt(i);
        if ((item.getItemNr() == ob.getItemNr()) &&
            (ob.getKriterienOp().equals(op)) &&
            (ob.getAntwort() == answerVal)) {
          // Only the first matching condition is removed, and the table is rebuilt right away.
          bedingungsVec.remove(ob);
          showBedingungen();
          return;
        }
      }
    }
  }
}
