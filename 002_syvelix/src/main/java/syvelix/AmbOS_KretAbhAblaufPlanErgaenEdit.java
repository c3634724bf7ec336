/*
 * Runs a modal dialog that edits one rule: when answers to a chosen questionnaire meet a set of
 * conditions, the rule appends sequence-plan prototypes or session types. The constructor stores
 * the rule and project, and jbInit places every component at fixed coordinates. For an existing
 * rule, jbInit loads its stored links, conditions and test, then init fills the fields. The user
 * picks a test, then an item, operator and scale value, and adds each condition to bedingungsVec.
 * Links are added to ablaufplanProtypVec with rising order numbers. Both vectors stay in memory
 * until Save writes the rule and replaces its stored children.
 */
package syvelix;

import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Item;
import brilario.AmbOS_KritAbhAblaufErg2AblProt;
import brilario.AmbOS_KritAbhAblaufPlanErgaen;
import brilario.AmbOS_KritAbhAblaufPlanErgaenBedingung;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Test;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

//erzeugt den Edit-Screen für Kriterienabhängige Ablaufplanergänzungen
//regelname, testauswahl, skalaauswahl, operator
//ein oder mehrere Bedingungen, verknüpft über und/oder

public class AmbOS_KretAbhAblaufPlanErgaenEdit extends AmbOS_Dialog {
  /**
   * Read-only test name; setAttribute later turns this text back into a test number through
   * smallTableDict.
   */
  private TherOS_JTextfield jTextFieldTest = new TherOS_JTextfield(64);
  /**
   * Item names of the chosen test; changing the selection refills the scale-value combo.
   */
  private TherOS_JComboBox jComboBoxItems = new TherOS_JComboBox();
  /**
   * Comparison operator of a new condition; init fills it with "<", "=" and ">".
   */
  private TherOS_JComboBox jComboBoxOP = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxSkalaWerte = new TherOS_JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JButton jButtonSpeichern = new JButton();
  private JButton jButtonCancel = new JButton();
  /**
   * Rule being edited; after the constructor it is never null.
   */
  private AmbOS_KritAbhAblaufPlanErgaen kritAbhErgAblaufObjekt;
  /**
   * Chooses the update path or the insert path on save, and decides whether stored links and
   * conditions are loaded.
   */
  private boolean newObject = false;
  private TherOS_JCheckBox jCheckBoxAktiv = new TherOS_JCheckBox();
  private AmbOS_Dialog parentDialog;
  private JLabel jLabel7 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel8 = new JLabel();
  private JButton jButtonInsertABPPROT = new JButton();
  private JButton jButtonDeleteABPPROT = new JButton();
  private TherOS_Table bedingungTable;
  /**
   * Conditions held in memory; the conditions table is rebuilt from this vector, and it is written
   * to the database only on save.
   */
  private Vector bedingungsVec = new Vector(); //kriterien
  /**
   * Items of the current test, used to map combo and table texts back to item objects; it stays
   * null until a test is chosen or an existing rule is shown.
   */
  private Vector itemsVec; // Items des ausgewählten Test
  /**
   * The prototype id of each link holds a sequence-plan prototype ID or a session type number,
   * depending on which mode radio button was selected when it was added.
   */
  private Vector ablaufplanProtypVec; //AmbOS_KritAbhAblaufErg2AblProt, um zubehandelnde Ablaufpläne
  private TherOS_JTextfield jTextFieldRegelname = new TherOS_JTextfield(64);
  private JLabel jLabel6 = new JLabel();
  private AmbOS_Projekt projekt;
  /**
   * Highest order number seen so far; new links get reinFolge + 1.
   */
  private int reinFolge = 0;
  private JButton jButtonTestAuswahl = new JButton();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JLabel jLabel1 = new JLabel();
  private JButton jButtonBedingungen = new JButton();
  private JButton jButtonBedingLoeschen = new JButton();
  private JLabel jLabel4 = new JLabel();
  /**
   * Test of the rule; it is set by jbInit for existing rules and by the test-selection button.
   */
  private AmbOS_Test test = null;
  private TherOS_JRadioButton jRadioButtonOder = new TherOS_JRadioButton();
  private TherOS_JRadioButton jRadioButtonUnd = new TherOS_JRadioButton();
  /**
   * Makes the Oder and Und buttons exclusive; the choice is stored only when there is more than
   * one condition.
   */
  private ButtonGroup buttonGroup = new ButtonGroup();
  private TherOS_JRadioButton jRadioButtonAbt = new TherOS_JRadioButton();
  private TherOS_JRadioButton jRadioButtonsitzTyp = new TherOS_JRadioButton();
  /**
   * Makes the prototype and session-type modes exclusive; the choice decides how prototype ids in
   * ablaufplanProtypVec are read.
   */
  private ButtonGroup buttonGroup2 = new ButtonGroup();
  private TherOS_JPanel cp = new TherOS_JPanel();

  /**
   * The true argument makes the dialog modal. A null objekt is replaced by a fresh rule. An
   * exception from jbInit is only printed, so the dialog can open partly built.
   */
  public AmbOS_KretAbhAblaufPlanErgaenEdit(AmbOS_Dialog parent, String title,
                                           boolean forNewObject, AmbOS_KritAbhAblaufPlanErgaen objekt, AmbOS_Projekt projekt) {
    super(parent, title, true);
    this.parentDialog = parent;
    this.newObject = forNewObject;
    this.projekt = projekt;
    if (objekt != null) {
      this.kritAbhErgAblaufObjekt = objekt;
    }
    else {
      this.kritAbhErgAblaufObjekt = new AmbOS_KritAbhAblaufPlanErgaen();
    }
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses a null layout, so every component needs explicit bounds inside the 740x686 window. Layout
   * comes first; data loading and init follow at the end.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(740, 686));
    cp.setLayout(null);
    this.setContentPane(cp);
    jTextFieldTest.setBounds(new Rectangle(140, 90, 360, 30));
    jTextFieldTest.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldTest.setEditable(false);
    jComboBoxItems.setBounds(new Rectangle(140, 125, 360, 30));
    // Forwards item selection changes so that the scale-value combo always lists the scale points
    // of the selected item.
    jComboBoxItems.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        jComboBoxItems_itemStateChanged(e);
      }
    });
    jComboBoxOP.setBounds(new Rectangle(140, 160, 45, 30));
    jComboBoxSkalaWerte.setBounds(new Rectangle(195, 160, 305, 30));
    jLabel2.setText("Fragebogen:");
    jLabel2.setBounds(new Rectangle(20, 90, 100, 30));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel3.setText("Itemfrage");
    jLabel3.setBounds(new Rectangle(20, 125, 115, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setBounds(new Rectangle(15, 595, 210, 30));
    jButtonSpeichern.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(245, 595, 210, 30));
    jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jCheckBoxAktiv.setText("Regel ist aktiv");
    jCheckBoxAktiv.setBounds(new Rectangle(510, 60, 130, 25));
    jCheckBoxAktiv.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel7.setText("Ergänzung von Ablaufplänen über FB-Ergebnis");
    jLabel7.setBounds(new Rectangle(10, 5, 710, 35));
    jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 30));
    jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
    jScrollPane1.setBounds(new Rectangle(15, 455, 485, 120));
    jLabel8.setText("Wird/werden folgende(r) Ablauplanprototyp(en)/Sitztyp(en) angehängt");
    jLabel8.setBounds(new Rectangle(15, 425, 495, 25));
    jLabel8.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonInsertABPPROT.setText("Anfügen");
    jButtonInsertABPPROT.setBounds(new Rectangle(510, 515, 210, 30));
    jButtonInsertABPPROT.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonInsertABPPROT.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonInsertABPPROT_actionPerformed(e);
      }
    });
    jButtonDeleteABPPROT.setText("Löschen");
    jButtonDeleteABPPROT.setBounds(new Rectangle(510, 550, 210, 30));
    jButtonDeleteABPPROT.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonDeleteABPPROT.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonDeleteABPPROT_actionPerformed(e);
      }
    });
    jTextFieldRegelname.setBounds(new Rectangle(140, 50, 360, 35));
    jTextFieldRegelname.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jLabel6.setText("Regelname");
    jLabel6.setBounds(new Rectangle(10, 50, 125, 35));
    jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 20));
    jButtonTestAuswahl.setText("Test auswählen");
    jButtonTestAuswahl.setBounds(new Rectangle(510, 90, 210, 30));
    jButtonTestAuswahl.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonTestAuswahl.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonTestAuswahl_actionPerformed(e);
      }
    });
    jScrollPane2.setBounds(new Rectangle(15, 230, 485, 190));
    jLabel1.setText("folgende Bedingungen gelten ( in ausgewählter Beziehung )");
    jLabel1.setBounds(new Rectangle(70, 205, 430, 25));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonBedingungen.setText("Bedingung anfügen");
    jButtonBedingungen.setBounds(new Rectangle(510, 160, 210, 30));
    jButtonBedingungen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonBedingungen.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonBedingungen_actionPerformed(e);
      }
    });
    jButtonBedingLoeschen.setText("Bedingung löschen");
    jButtonBedingLoeschen.setBounds(new Rectangle(510, 390, 210, 30));
    jButtonBedingLoeschen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonBedingLoeschen.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonBedingLoeschen_actionPerformed(e);
      }
    });
    jLabel4.setText("Wenn");
    jLabel4.setBounds(new Rectangle(5, 200, 60, 30));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 20));
    jRadioButtonOder.setText("Oder");
    jRadioButtonOder.setBounds(new Rectangle(510, 230, 80, 25));
    jRadioButtonOder.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jRadioButtonUnd.setText("Und");
    jRadioButtonUnd.setBounds(new Rectangle(510, 255, 80, 25));
    jRadioButtonUnd.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jRadioButtonAbt.setText("Ablaufplanprototyp");
    jRadioButtonAbt.setBounds(new Rectangle(515, 455, 165, 20));
    jRadioButtonAbt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jRadioButtonsitzTyp.setText("Sitzungstyp");
    jRadioButtonsitzTyp.setBounds(new Rectangle(515, 480, 165, 20));
    jRadioButtonsitzTyp.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxOP.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
    // Default choices are Oder and prototype mode; init overrides both for an existing rule.
    jRadioButtonOder.setSelected(true);
    buttonGroup.add(jRadioButtonOder);
    buttonGroup.add(jRadioButtonUnd);
    jRadioButtonAbt.setSelected(true);
    buttonGroup2.add(jRadioButtonAbt);
    buttonGroup2.add(jRadioButtonsitzTyp);
    // Both logic radio buttons are added here, but showBedingungen removes them again while there
    // are fewer than two conditions.
    cp.add(jRadioButtonsitzTyp, null);
    cp.add(jRadioButtonAbt, null);
    cp.add(jLabel4, null);
    cp.add(jButtonBedingLoeschen, null);
    cp.add(jButtonBedingungen, null);
    cp.add(jLabel1, null);
    cp.add(jScrollPane2, null);
    cp.add(jButtonTestAuswahl, null);
    cp.add(jLabel6, null);
    cp.add(jTextFieldRegelname, null);
    cp.add(jButtonDeleteABPPROT, null);
    cp.add(jButtonInsertABPPROT, null);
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


    //wenn nicht neu => objekt übernehmen, test und itemdaten holen
    if (!newObject) {
      // For an existing rule, links, conditions and test are fetched through the inherited session
      // before init, because init and the show methods read these vectors.
      this.ablaufplanProtypVec = kritAbhErgAblaufObjekt.getAblaufplanErg(
          session);
      bedingungsVec = kritAbhErgAblaufObjekt.getBedingungsVec(session);
      test = kritAbhErgAblaufObjekt.getTest(session);
    }
    else {
      // A new rule starts with no links and is marked active.
      this.ablaufplanProtypVec = new Vector();
      jCheckBoxAktiv.setSelected(true);

    }

    // Must run after the vectors are set: for an existing rule init calls showAblaufPrototyp and
    // showBedingungen, which read them.
    init();
  }

  /**
   * Always fills the operator combo. For an existing rule it also copies name, active flag, test,
   * items, logic and mode into the controls, then builds both tables.
   */
  void init() {
    jComboBoxOP.addItem("<");
    jComboBoxOP.addItem("=");
    jComboBoxOP.addItem(">");
    //objektdaten setzen
    if (newObject == false && kritAbhErgAblaufObjekt != null) {
      jTextFieldRegelname.setText(kritAbhErgAblaufObjekt.getKritName());
      if (kritAbhErgAblaufObjekt.istAktiv()) {
        jCheckBoxAktiv.setSelected(true);
      }
      // This local test shadows the field. It is looked up again from smallTableDict by the rule's
      // test number to fill the name field and item list.
      AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(kritAbhErgAblaufObjekt.getTestNr());
      jTextFieldTest.setText(test.getTestname());
      itemsVec = test.getItems(session);
      for (int i = 0; i < itemsVec.size(); i++) {
        AmbOS_Item item = (AmbOS_Item) itemsVec.elementAt(i);
        jComboBoxItems.addItem(item.getName());
      }
      // Only "ODER" (case-insensitive) selects Oder. Any other value selects Und, including the
      // "-" that setAttribute stores for a single condition.
      String verk = kritAbhErgAblaufObjekt.getVerknuepfung();
      if (verk.toUpperCase().equals("ODER")) {
        jRadioButtonOder.setSelected(true);
      }
      else {
        jRadioButtonUnd.setSelected(true);
      }
      // The mode must be set before showAblaufPrototyp, because the mode chooses the second column
      // and how each prototype id is resolved.
      if (kritAbhErgAblaufObjekt.getAblaufplanPTBol()) {
        jRadioButtonAbt.setSelected(true);
      }
      else {
        jRadioButtonsitzTyp.setSelected(true);
      }
      showAblaufPrototyp();
      showBedingungen();
      if (ablaufplanProtypVec.size() > 0) {
        this.jRadioButtonAbt.setEnabled(false);
        this.jRadioButtonsitzTyp.setEnabled(false);
      }
      else {
        this.jRadioButtonAbt.setEnabled(true);
        this.jRadioButtonsitzTyp.setEnabled(true);
      }
    }
  }

  /**
   * Rebuilds the link table from ablaufplanProtypVec each time: it removes the old table from the
   * viewport, builds a fresh model and raises reinFolge to the highest stored order. Example:
   * orders 1, 2 and 4 leave reinFolge at 4, so the next link gets 5.
   */
  void showAblaufPrototyp() {
    if (globalTable != null)
      this.jScrollPane1.getViewport().remove(this.globalTable);
    // reinFolge is reset to 0 only when the list is empty. Otherwise the loops below can only
    // raise it.
    if (this.ablaufplanProtypVec.size() == 0) {
      reinFolge = 0;
    }
    Vector columnNamesV = new Vector();
    Vector rowData = new Vector();
    // In prototype mode the second column is the prototype name, loaded through the session. In
    // session-type mode it is the name that smallTableDict returns for the stored number.
    if (jRadioButtonAbt.isSelected()) {
      columnNamesV.add("Reinfolge");
      columnNamesV.add("Ablaufp-Prototyp");
      for (int i = 0; i < this.ablaufplanProtypVec.size(); i++) {
        AmbOS_KritAbhAblaufErg2AblProt ob = (AmbOS_KritAbhAblaufErg2AblProt)
            ablaufplanProtypVec.elementAt(i);
        if (ob.getReinFolge() > reinFolge) {
          reinFolge = ob.getReinFolge();
        }
        Vector colData = new Vector();
        colData.add(new Integer(ob.getReinFolge()));
        colData.add(ob.getAblaufplanprototyp(this.session).getName());
        rowData.add(colData);
      }
    }
    else {
      columnNamesV.add("Reinfolge");
      columnNamesV.add("Sitzungstypen");
      for (int i = 0; i < this.ablaufplanProtypVec.size(); i++) {
        AmbOS_KritAbhAblaufErg2AblProt ob = (AmbOS_KritAbhAblaufErg2AblProt)
            ablaufplanProtypVec.elementAt(i);
        if (ob.getReinFolge() > reinFolge) {
          reinFolge = ob.getReinFolge();
        }
        Vector colData = new Vector();
        colData.add(new Integer(ob.getReinFolge()));
        // In this mode the prototype id holds a session type number.
        colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(
            ob.getPrototypId())));
        rowData.add(colData);
      }
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
        columnNamesV);
    // globalTable is inherited; the delete handler reads its selected row.
    this.globalTable = new TherOS_Table(tableModel, false);
    jScrollPane1.getViewport().add(this.globalTable, null);
    // Once a link exists, the mode is locked, so every link in the list is of the kind the mode
    // radio buttons show.
    if (ablaufplanProtypVec.size() > 0) {
      this.jRadioButtonAbt.setEnabled(false);
      this.jRadioButtonsitzTyp.setEnabled(false);
    }
    else {
      this.jRadioButtonAbt.setEnabled(true);
      this.jRadioButtonsitzTyp.setEnabled(true);
    }
  }

  /**
   * Rebuilds the conditions table and updates the controls that depend on how many conditions
   * there are.
   */
  void showBedingungen() {
    if (bedingungTable != null)
      this.jScrollPane2.getViewport().remove(this.bedingungTable);
    // Oder and Und appear only with two or more conditions. This matches setAttribute, which
    // stores "-" for zero or one condition.
    if (bedingungsVec.size() > 1) {
      cp.add(this.jRadioButtonUnd, null);
      cp.add(this.jRadioButtonOder, null);
    }
    else {
      cp.remove(this.jRadioButtonUnd);
      cp.remove(this.jRadioButtonOder);
    }
    // The test button is locked while conditions exist, because each condition stores an item
    // number of the current test.
    if (bedingungsVec.size() > 0) {
      this.jButtonTestAuswahl.setEnabled(false);
    }
    else {
      this.jButtonTestAuswahl.setEnabled(true);
    }
    this.repaint();
    Vector columnNamesV = new Vector();
    columnNamesV.add("Item");
    columnNamesV.add(" ");
    columnNamesV.add("Skalapunkt-Name");
    Vector rowData = new Vector();
    for (int i = 0; i < this.bedingungsVec.size(); i++) {
      AmbOS_KritAbhAblaufPlanErgaenBedingung ob = (
          AmbOS_KritAbhAblaufPlanErgaenBedingung)
          bedingungsVec.elementAt(i);
      // The item is resolved through the rule's test number. A condition whose item is not found
      // is left out of the table but stays in bedingungsVec and is still saved.
      AmbOS_Item item = ob.getItemObject(this.kritAbhErgAblaufObjekt.getTestNr(),
                                         session);
      if (item != null) {
        Vector colData = new Vector();
        colData.add(item.getName());
        colData.add(ob.getKriterienOp());
        // The stored scale value is shown as its answer text;
        // jButtonBedingLoeschen_actionPerformed maps this text back to a value to find the
        // condition.
        colData.add(item.getAnswerScalePointText(session, ob.getAntwort()));
        rowData.add(colData);
      }
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
        columnNamesV);
    this.bedingungTable = new TherOS_Table(tableModel, false);
    // Single selection keeps the condition delete handler working on exactly one row.
    bedingungTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    TableColumn col = bedingungTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(220);
    col = bedingungTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(42);
    col = bedingungTable.getColumnModel().getColumn(2);
    col.setPreferredWidth(220);
    jScrollPane2.getViewport().add(this.bedingungTable, null);
  }

  /**
   * JComboBox fires a DESELECTED and a SELECTED event on each change. Only SELECTED rebuilds the
   * scale combo, so the list is refilled once for the new item.
   */
  private void jComboBoxItems_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == e.SELECTED) {
      this.jComboBoxSkalaWerte.removeAllItems();
      if (this.jComboBoxItems.getItemCount() > 0) {
        String itemName = (String) this.jComboBoxItems.getSelectedItem();
        if (itemName != null && this.itemsVec != null && this.itemsVec.size() > 0) {
          for (int i = 0; i < itemsVec.size(); i++) {
            AmbOS_Item itemSel = (AmbOS_Item) itemsVec.elementAt(i);
            // Stops at the first item whose getItemName equals the combo text, and lists that
            // item's scale points in the order getAnswerScalePointVec returns them.
            if (itemSel.getItemName().equals(itemName)) {
              Vector answerScalePointVec = itemSel.getAnswerScalePointVec(session);
              for (int j = 0; j < answerScalePointVec.size(); j++) {
                AmbOS_AnswerscalePoint answerScalePoint = (AmbOS_AnswerscalePoint)
                    answerScalePointVec.elementAt(j);
                jComboBoxSkalaWerte.addItem(answerScalePoint.getAnswerText());
              }
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Copies the name and project id into the rule. setAttribute then fills the rest and assigns an
   * id if it is still 0, before any child row takes that id. If the first update or insert returns
   * false, a duplicate message appears and the method returns: children are not written and the
   * dialog stays open.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    kritAbhErgAblaufObjekt.setKritName(this.jTextFieldRegelname.getText());
    kritAbhErgAblaufObjekt.setProjektId(projekt.getP_no());
    setAttribute();
    if (!newObject) {
      if (!session.ds.executeUpdateCommand(
          this.kritAbhErgAblaufObjekt.getUpdateCmd(), session)) {
        JOptionPane.showMessageDialog(null, "Doppelte Definition von Kreterien",
                                      "Doppelte Definition",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Deletes all stored links and conditions of the rule and inserts the in-memory vectors
      // again, so entries removed in the dialog disappear. The results of these commands are not
      // checked.
      session.ds.executeUpdateCommand(kritAbhErgAblaufObjekt.
                                      deleteKritAbhAblaufErg2AblProtCmd(),
                                      session);
      for (int i = 0; i < ablaufplanProtypVec.size(); i++) {
        AmbOS_KritAbhAblaufErg2AblProt ob = (AmbOS_KritAbhAblaufErg2AblProt)
            ablaufplanProtypVec.elementAt(i);
        // Every link gets the rule id before its insert; links added in this dialog still carry 0
        // until now.
        ob.setKretAbhAblaufPlanErgId(this.kritAbhErgAblaufObjekt.getId());
        session.ds.executeUpdateCommand(ob.getInsertCmd(), session);
      }
      session.ds.executeUpdateCommand(kritAbhErgAblaufObjekt.
                                      deleteBedingungsCmd(), session);
      for (int i = 0; i < bedingungsVec.size(); i++) {
        AmbOS_KritAbhAblaufPlanErgaenBedingung ob = (
            AmbOS_KritAbhAblaufPlanErgaenBedingung)
            bedingungsVec.elementAt(i);
        ob.setRegel_id(this.kritAbhErgAblaufObjekt.getId());
        session.ds.executeUpdateCommand(ob.getInsertCmd(), session);
      }
    }
    else {
      // A new rule row is inserted first, so its children are written only after that insert
      // succeeds.
      if (!session.ds.executeUpdateCommand(kritAbhErgAblaufObjekt.getInsertCmd(),
                                           session)) {
        JOptionPane.showMessageDialog(null, "Doppelte Definition von Kreterien",
                                      "Doppelte Definition",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      for (int i = 0; i < ablaufplanProtypVec.size(); i++) {
        AmbOS_KritAbhAblaufErg2AblProt ob = (AmbOS_KritAbhAblaufErg2AblProt)
            ablaufplanProtypVec.elementAt(i);
        ob.setKretAbhAblaufPlanErgId(this.kritAbhErgAblaufObjekt.getId());
        session.ds.executeUpdateCommand(ob.getInsertCmd(), session);
      }
      for (int i = 0; i < bedingungsVec.size(); i++) {
        AmbOS_KritAbhAblaufPlanErgaenBedingung ob = (
            AmbOS_KritAbhAblaufPlanErgaenBedingung)
            bedingungsVec.elementAt(i);
        ob.setRegel_id(this.kritAbhErgAblaufObjekt.getId());
        session.ds.executeUpdateCommand(ob.getInsertCmd(), session);
      }
    }
    // Closes the dialog only after a successful save.
    disposeZpt();
  }

  /**
   * Writes the control state into the rule. With more than one condition the logic is "oder" or
   * "und" from the radio buttons; with one or none it is "-". Example: two conditions with Oder
   * selected give "oder"; one condition gives "-". Active flag and mode become "J" or "N".
   */
  void setAttribute() {
    String selectedTest = jTextFieldTest.getText();
    if (selectedTest != null && selectedTest.length() > 0) {
      // The test number is recovered from the displayed test name, so it depends on smallTableDict
      // mapping that name to a test.
      Integer testNr = AmbOS_Session.smallTableDict.getTestNr(selectedTest);
      AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(testNr);
      String itemName = (String) jComboBoxItems.getSelectedItem();
      String answerTxt = (String) jComboBoxSkalaWerte.getSelectedItem();
      if (bedingungsVec.size() > 1) {
        if (jRadioButtonOder.isSelected()) {
          kritAbhErgAblaufObjekt.setVerknuepfung("oder");
        }
        else {
          kritAbhErgAblaufObjekt.setVerknuepfung("und");
        }
      }
      else {
        kritAbhErgAblaufObjekt.setVerknuepfung("-");
      }

      // Looks for the item selected in the combo and loads its scale points for this test and
      // scale, ordered by SCALEVALUE. The test number is set on the rule only when a point's
      // answer text equals the combo selection.
      AmbOS_AnswerscalePoint answerScalePoint = null;
      itemsVec = test.getItems(session);
      for (int i = 0; i < itemsVec.size(); i++) {
        AmbOS_Item item = (AmbOS_Item) itemsVec.elementAt(i);
        if (item.getItemName().equals(itemName)) {
          String sqlCmd = "TESTID=" + testNr + " AND SCALENO=" +
              item.getAnswerScaleNo();
          AmbOS_DataSource ds = new AmbOS_DataSource(session,
              "ANSWERSCALEPOINT", "*", sqlCmd, "ORDER BY SCALEVALUE");
          Vector answerScalePointVec = ds.getObjectArray();
          for (int j = 0; j < answerScalePointVec.size(); j++) {
            answerScalePoint = (AmbOS_AnswerscalePoint)
                answerScalePointVec.elementAt(j);
            if (answerScalePoint.getAnswerText().equals(answerTxt)) {
              kritAbhErgAblaufObjekt.setTestNr(testNr.intValue());
              break;
            }
          }
          break;
        }
      }
    }
    if (jCheckBoxAktiv.isSelected()) {
      kritAbhErgAblaufObjekt.setAktiv("J");
    }
    else {
      kritAbhErgAblaufObjekt.setAktiv("N");
    }
    if (jRadioButtonAbt.isSelected()) {
      kritAbhErgAblaufObjekt.setAblaufplanPT("J");
    }
    else {
      kritAbhErgAblaufObjekt.setAblaufplanPT("N");
    }
    // An id of 0 means the rule has none yet. The current maximum ID of AMB_KRIT_ABH_ABL_ERG is
    // passed to createSequence, and the sequence's next value becomes the id.
    if (kritAbhErgAblaufObjekt.getId() == 0) {
      Long maxValue = session.ds.getMaxValue("AMB_KRIT_ABH_ABL_ERG", "ID",
                                             session);
      session.ds.createSequence("AMB_KRIT_ABH_ABL_ERG_SEQ", session.DBNAME,
                                session, maxValue);
      Long seqInt = session.ds.getSequenceNextValue("AMB_KRIT_ABH_ABL_ERG_SEQ",
          session);
      kritAbhErgAblaufObjekt.setId(seqInt.intValue());
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * Adds one link in the current mode. Each new link gets order reinFolge + 1 and rule id 0 until
   * save, then the table is rebuilt.
   */
  private void jButtonInsertABPPROT_actionPerformed(ActionEvent e) {
    if (this.jRadioButtonAbt.isSelected()) {
      AmbOS_Ablaufplanprototyp ablaufplanprototyp = null,
          selAblaufplanprototyp = null;
      String selectedValue;
      Vector tmpV = new Vector();
      // Loads every row of ZPT_PROJ_COMBINATION as a prototype; the filter and order strings are
      // empty.
      AmbOS_DataSource ds = new AmbOS_DataSource(this.session,
                                                 "ZPT_PROJ_COMBINATION", "*", "", "");

      Vector projCombiVec = ds.getObjectArray();
      int index = 0;
      for (int i = 0; i < projCombiVec.size(); i++) {
        ablaufplanprototyp = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(
            i);
        tmpV.add(ablaufplanprototyp.getName());
        // Preselects the prototype named "Standard", or the first entry when none is named so. If
        // several share that name, the last one wins.
        if (ablaufplanprototyp.getName().equals("Standard"))
          index = i;
      }

      Object[] possibleValues = tmpV.toArray();
      selectedValue = (String) JOptionPane.showInputDialog(this,
          "Auswählen                                                ",
          "Ablaufplanprototyp",
          JOptionPane.INFORMATION_MESSAGE,
          null,
          possibleValues,
          possibleValues[index]);
      // showInputDialog returns null when the user cancels, and then nothing is added.
      if (selectedValue != null) {
        for (int i = 0; i < projCombiVec.size(); i++) {
          ablaufplanprototyp = (AmbOS_Ablaufplanprototyp)
              projCombiVec.elementAt(i);
          // The choice is matched by name, so the first prototype with that name supplies the ID.
          if (selectedValue.equals(ablaufplanprototyp.getName())) {
            selAblaufplanprototyp = ablaufplanprototyp;
            AmbOS_KritAbhAblaufErg2AblProt ktri2AblaufP = new
                AmbOS_KritAbhAblaufErg2AblProt();
            ktri2AblaufP.setKretAbhAblaufPlanErgId(0);
            ktri2AblaufP.setReinFolge(reinFolge + 1);
            ktri2AblaufP.setPrototypId(selAblaufplanprototyp.getID());
            ablaufplanProtypVec.add(ktri2AblaufP);
            showAblaufPrototyp();
            break;
          }
        }
      }
    }
    else { //sitzungstyp
      // The inherited dialog sets sitzungstypNr; a value of 0 or less means nothing was chosen.
      showSitzTypAuswahlDlg("Sitzungytyp auswählen");
      if (sitzungstypNr > 0) {
        AmbOS_KritAbhAblaufErg2AblProt ktri2AblaufP = new
            AmbOS_KritAbhAblaufErg2AblProt();
        ktri2AblaufP.setKretAbhAblaufPlanErgId(0);
        ktri2AblaufP.setReinFolge(reinFolge + 1);
        ktri2AblaufP.setPrototypId(sitzungstypNr);
        ablaufplanProtypVec.add(ktri2AblaufP);
        showAblaufPrototyp();
      }
    }
  }

  /**
   * Reads the order number from column 0 of the selected row and removes the link with that order.
   * Then the remaining links are renumbered 1..n in vector order. Example: orders 1, 2, 3 with 2
   * deleted become 1, 2. With no selected row, the method only redraws the table.
   */
  private void jButtonDeleteABPPROT_actionPerformed(ActionEvent e) {
    int selectRowNo = -1;
    if (this.globalTable != null) {
      if (this.globalTable.getSelectedRow() != -1) {
        selectRowNo = this.globalTable.getSelectedRow();
        Integer rf = (Integer) globalTable.getModel().getValueAt(
            selectRowNo, 0);
        for (int i = 0; i < ablaufplanProtypVec.size(); i++) {
          AmbOS_KritAbhAblaufErg2AblProt ob = (
              AmbOS_KritAbhAblaufErg2AblProt) ablaufplanProtypVec.elementAt(i);
          if (ob.getReinFolge() == rf.intValue()) {
            ablaufplanProtypVec.remove(ob);
          }
        }
        // Reihenfolge nach dem Entfernen neu durchnummerieren
        for (int i = 0; i < ablaufplanProtypVec.size(); i++) {
          AmbOS_KritAbhAblaufErg2AblProt ob = (
              AmbOS_KritAbhAblaufErg2AblProt) ablaufplanProtypVec.elementAt(i);
          ob.setReinFolge(i + 1);
        }
      }
    }
    showAblaufPrototyp();
  }

  /**
   * The inherited selection dialog sets testID; a value of 0 or less leaves test, items and rule
   * unchanged. This button is disabled while conditions exist, so a test change never leaves
   * conditions pointing at another test's items.
   */
  private void jButtonTestAuswahl_actionPerformed(ActionEvent e) {
    this.showFragebogebAuswahlDlg("Fragebogen auswählen", true, "",null);
    if (testID > 0) {
      this.jComboBoxItems.removeAllItems();
      AmbOS_Test testSel = AmbOS_Session.smallTableDict.getTestForNo(testID);
      this.jTextFieldTest.setText(testSel.getTestname());
      itemsVec = testSel.getItems(session);
      for (int i = 0; i < itemsVec.size(); i++) {
        AmbOS_Item item = (AmbOS_Item) itemsVec.elementAt(i);
        jComboBoxItems.addItem(item.getName());
      }
      test = testSel;
      kritAbhErgAblaufObjekt.setTestNr(testID);
      this.repaint();
    }

  }

  /**
   * Maps the item name and answer text back to objects. It then stores the item number, the
   * numeric scale value and the operator as a new condition. If nothing matches, for example when
   * no scale value is selected, no condition is added.
   */
  private void jButtonBedingungen_actionPerformed(ActionEvent e) {
    String op = (String) jComboBoxOP.getSelectedItem();
    String skalaPunktText = (String) jComboBoxSkalaWerte.getSelectedItem();
    String itemName = (String) jComboBoxItems.getSelectedItem();
    if (itemName != null && this.itemsVec != null && this.itemsVec.size() > 0) {
      for (int i = 0; i < itemsVec.size(); i++) {
        AmbOS_Item item = (AmbOS_Item) itemsVec.elementAt(i);
        if (item.getItemName().equals(itemName)) {
          Vector answerScalePointVec = item.getAnswerScalePointVec(session);
          for (int j = 0; j < answerScalePointVec.size(); j++) {
            AmbOS_AnswerscalePoint answerScalePoint = (AmbOS_AnswerscalePoint)
                answerScalePointVec.elementAt(j);
            if (answerScalePoint.getAnswerText().equals(skalaPunktText)) {
              AmbOS_KritAbhAblaufPlanErgaenBedingung ob = new
                  AmbOS_KritAbhAblaufPlanErgaenBedingung();
              ob.setItemNr(item.getItemNr());
              ob.setAntwort(answerScalePoint.getScaleValue());
              ob.setKriterienOp(op);
              this.bedingungsVec.add(ob);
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
   * Maps the selected row back to a condition. It finds the item by name, turns the answer text
   * into its scale value, then removes the first condition with the same item number, operator and
   * value. Example: two identical conditions need two deletes.
   */
  private void jButtonBedingLoeschen_actionPerformed(ActionEvent e) {
    int selectRowNo = -1;
    if (this.bedingungTable != null) {
      if (this.bedingungTable.getSelectedRow() != -1) {
        selectRowNo = this.bedingungTable.getSelectedRow();
        String itemName = (String) bedingungTable.getModel().getValueAt(
            selectRowNo, 0);
        String op = (String) bedingungTable.getModel().getValueAt(selectRowNo, 1);
        String skalaText = (String) bedingungTable.getModel().getValueAt(
            selectRowNo, 2);
        AmbOS_Item item = null;
        for (int i = 0; i < itemsVec.size(); i++) {
          item = (AmbOS_Item) itemsVec.elementAt(i);
          if (item.getItemName().equals(itemName)) {
            break;
          }
        }
        double answerVal = item.getAnswerScalePointValue(session, skalaText);
        for (int i = 0; i < this.bedingungsVec.size(); i++) {
          AmbOS_KritAbhAblaufPlanErgaenBedingung ob = (
              AmbOS_KritAbhAblaufPlanErgaenBedingung) bedingungsVec.elementAt(
              i);
          if (item.getItemNr() == ob.getItemNr() &&
              ob.getKriterienOp().equals(op) && ob.getAntwort() == answerVal) {
            bedingungsVec.remove(ob);
            showBedingungen();
            break;
          }
        }
      }
    }
  }
}
