/*
 * Edits and saves one rule record: a set of questionnaires, a session type, a role, an active flag
 * and a list of conditions on item or subtest values of one questionnaire, joined by UND or ODER.
 * The constructor builds the absolute-positioned form and init() fills it, loading the stored
 * questionnaires and conditions when an existing rule is edited. Picking a questionnaire and a
 * mode fills the item and scale combos. Inserting a condition turns those choices into a condition
 * object held in bedingungsVec, and both tables are rebuilt from their vectors after each change.
 * Saving copies the form into the rule, writes it as an update or an insert depending on newObject
 * and copy, then syncs questionnaires and conditions under the rule id.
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
import brilario.AmbOS_KritAbh_Erg_Von_Testplan;
import brilario.AmbOS_KritAbh_Erg_Von_TestplanBedingung;
import brilario.AmbOS_KritAbh_Tests;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Subtest;
import brilario.AmbOS_Test;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Relies on members inherited from AmbOS_Dialog: session, parentDialog, disposeZpt and the two
 * picker dialogs, which report the user's choice through the inherited testID and sitzungstypNr
 * fields.
 */
public class AmbOS_TestplanErgaenztKriterien_Edit extends AmbOS_Dialog {

  private TherOS_JComboBox jComboBoxItems       = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxOP          = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxSkalaWerte  = new TherOS_JComboBox();
  private JLabel jLabel2                        = new JLabel();
  private JLabel jLabel3                        = new JLabel();
  private JButton jButtonSpeichern              = new JButton();
  private JButton jButtonCancel                 = new JButton();
  /**
   * The rule being edited. It is never null after construction, because a null argument is
   * replaced by a fresh rule.
   */
  private AmbOS_KritAbh_Erg_Von_Testplan object;
  /**
   * True for a new rule: init then skips loading stored data, and saving always inserts.
   */
  private boolean newObject = false;
  private TherOS_JComboBox jComboBoxBearb       = new TherOS_JComboBox();
  /**
   * Number of the current questionnaire, used in the ITEM and ANSWERSCALEPOINT queries. It is set
   * from the stored rule in init, or when a mode radio button reloads the questionnaire named in
   * the text field.
   */
  private Integer testNr = new Integer(0);
  /**
   * Item last loaded by the item combo's listener. jButtonBedInsert reads its answer scale number,
   * so in item mode an item must have been selected before a condition is inserted.
   */
  private AmbOS_Item     item = null;
  /**
   * Questionnaire whose items or subtests fill the combo. It is used to map names to numbers when
   * conditions are inserted, shown or deleted.
   */
  private AmbOS_Test     test = null;
  private JScrollPane jScrollPane3      = new JScrollPane();
  private JButton jButtonInsertTest      = new JButton();
  private JButton jButtonDeleteTest      = new JButton();
  private TherOS_Table tableTest;
  private TherOS_TableModel tableModel1Tests;
  private AmbOS_Projekt     fProjekt;
  /**
   * Questionnaires the rule adds, both loaded and newly picked. On save every entry not yet stored
   * under the rule id is inserted with it.
   */
  private Vector    fbToAddVec = new Vector();
  /**
   * Delete commands for questionnaire links that are already stored. jButtonDeleteTest queues
   * them, and they run only on save, before any inserts.
   */
  private Vector    deleteCmdVec = new Vector();
  private TherOS_JRadioButton jRadioButtonSubTest = new TherOS_JRadioButton();
  private TherOS_JRadioButton jRadioButtonItem    = new TherOS_JRadioButton();
  private ButtonGroup buttonGroup      = new ButtonGroup();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JTextfield jTextFieldSitzungstyp = new TherOS_JTextfield(64);
  private JButton jButtonSitzTyp = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JButton jButtonTest = new JButton();
  private TherOS_JTextfield jTextFieldFragebogen = new TherOS_JTextfield(64);
  private TherOS_JCheckBox jCheckBoxAktiv = new TherOS_JCheckBox();
  private JButton jButtonBedInsert = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonDelete = new JButton();
  /**
   * Conditions of the rule, loaded or newly inserted. While this is non-empty, showBedingung locks
   * the mode and questionnaire choice.
   */
  private Vector    bedingungsVec = new Vector();
  private TherOS_Table  bedingungTable;
  private TherOS_JRadioButton jRadioButtonUnd = new TherOS_JRadioButton();
  private TherOS_JRadioButton jRadioButtonOder = new TherOS_JRadioButton();
  private ButtonGroup buttonGroup2      = new ButtonGroup();
  /**
   * With copy set, the rule is saved as a new row under a fresh sequence id, together with all
   * loaded questionnaires and conditions, and removing a loaded questionnaire queues no delete.
   */
  private boolean copy = false;
  private TherOS_JPanel cp = new TherOS_JPanel();

  public AmbOS_TestplanErgaenztKriterien_Edit(AmbOS_Dialog parent, boolean forNewObject, boolean copy, AmbOS_KritAbh_Erg_Von_Testplan object, AmbOS_Projekt projekt) {
    super(parent, "", true);
    this.parentDialog = parent;
    newObject = forNewObject;
    this.fProjekt = projekt;
    this.copy = copy;

    // A null rule is replaced by an empty one, so later code can call object methods without
    // checks.
    if (object != null) {
      this.object = object;
    }
    else {
      this.object = new AmbOS_KritAbh_Erg_Von_Testplan();
    }
    try
    {
      // Any exception here is only printed, so the dialog may show a partly built form.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception  {
    this.setSize(new Dimension(809, 647));

    // With a null layout, each component is placed by its setBounds rectangle.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Kriterien-abhängige Ergänzung von Testplänen");
    jComboBoxItems.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxSkalaWerte.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxItems.setBounds(new Rectangle(10, 370, 305, 30));
    jComboBoxItems.addItemListener
    (
      new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          jComboBoxItems_itemStateChanged(e);
        }
      }
    );
    jComboBoxOP.setBounds(new Rectangle(325, 370, 90, 30));
    jComboBoxSkalaWerte.setBounds(new Rectangle(425, 370, 235, 30));
    jLabel2.setText("Wenn");
    jLabel2.setBounds(new Rectangle(15, 280, 95, 35));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 30));
    jLabel3.setText("Verbunden mit:");
    jLabel3.setBounds(new Rectangle(10, 513, 130, 30));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setBounds(new Rectangle(115, 576, 185, 35));
    jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));

    jButtonSpeichern.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonSpeichern_actionPerformed(e);
        }
      });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(439, 578, 185, 35));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));

    jButtonCancel.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonCancel_actionPerformed(e);
        }
      });

    jComboBoxBearb.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxBearb.setBounds(new Rectangle(320, 240, 235, 35));
    jScrollPane3.setBounds(new Rectangle(15, 55, 650, 110));
    jButtonInsertTest.setText("<html>Fragebogen auswählen</html>");
    jButtonInsertTest.setBounds(new Rectangle(680, 55, 115, 70));
    jButtonInsertTest.setFont(new Font("Dialog", Font.BOLD, 14));

    jButtonInsertTest.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonInsertTest_actionPerformed(e);
        }
      });
    jButtonDeleteTest.setText("Löschen");
    jButtonDeleteTest.setBounds(new Rectangle(680, 135, 115, 25));
    jButtonDeleteTest.setFont(new Font("Dialog", Font.BOLD, 12));

    jButtonDeleteTest.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonDeleteTest_actionPerformed(e);
        }
      });
    jRadioButtonSubTest.setText("Subtest");
    jRadioButtonSubTest.setBounds(new Rectangle(120, 340, 90, 20));
    jRadioButtonSubTest.setText("Subtest");
    jRadioButtonSubTest.setFont(new Font("Dialog", Font.BOLD, 14));
    jRadioButtonItem.setText("Item");
    jRadioButtonItem.setBounds(new Rectangle(10, 340, 90, 20));
    jRadioButtonItem.setText("Item");
    jRadioButtonItem.setFont(new Font("Dialog", Font.BOLD, 14));

    jRadioButtonItem.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jRadioButtonItem_actionPerformed(e);
        }
      });
    jLabel6.setBounds(new Rectangle(425, 335, 100, 30));
    jLabel6.setText("Bsp. 43,23");
    jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel4.setBounds(new Rectangle(15, 190, 360, 35));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel4.setText("Die obige Fragebogen sollen zum Zeitpunkt(Sitzungstyp)");
    jTextFieldSitzungstyp.setBounds(new Rectangle(380, 190, 360, 35));
    jTextFieldSitzungstyp.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldSitzungstyp.setEditable(false);
    jButtonSitzTyp.setText("...");
    jButtonSitzTyp.setBounds(new Rectangle(745, 190, 50, 35));
    jButtonSitzTyp.setFont(new Font("Dialog", Font.BOLD, 20));

    jButtonSitzTyp.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonSitzTyp_actionPerformed(e);
        }
      });
    jLabel1.setText("zusätzlich in den Testplan des Bearbeiters");
    jLabel1.setBounds(new Rectangle(15, 240, 310, 35));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel5.setText("aufgenommen werden,");
    jLabel5.setBounds(new Rectangle(585, 240, 170, 35));
    jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel7.setText("in Fragebogen");
    jLabel7.setBounds(new Rectangle(110, 285, 115, 35));
    jLabel7.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonTest.setText("...");
    jButtonTest.setBounds(new Rectangle(545, 285, 50, 35));
    jButtonTest.setFont(new Font("Dialog", Font.BOLD, 20));

    jButtonTest.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonTest_actionPerformed(e);
        }
      });
    jTextFieldFragebogen.setBounds(new Rectangle(230, 285, 305, 35));
    jTextFieldFragebogen.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldFragebogen.setEditable(false);
    jCheckBoxAktiv.setText("Regel ist aktiv?");
    jCheckBoxAktiv.setBounds(new Rectangle(15, 10, 165, 30));
    jCheckBoxAktiv.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonBedInsert.setText("Einfügen");
    jButtonBedInsert.setBounds(new Rectangle(670, 370, 125, 30));
    jButtonBedInsert.setFont(new Font("Dialog", Font.BOLD, 14));

    jButtonBedInsert.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonBedInsert_actionPerformed(e);
        }
      });
    jScrollPane1.setBounds(new Rectangle(10, 415, 645, 90));
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(670, 480, 125, 30));
    jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));

    jButtonDelete.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonDelete_actionPerformed(e);
        }
      });
    jRadioButtonUnd.setText("UND");
    jRadioButtonUnd.setBounds(new Rectangle(253, 513, 101, 30));
    jRadioButtonUnd.setFont(new Font("Dialog", Font.BOLD, 12));

    jRadioButtonOder.setText("ODER");
    jRadioButtonOder.setBounds(new Rectangle(152, 513, 101, 30));
    jRadioButtonOder.setFont(new Font("Dialog", Font.BOLD, 12));

    jComboBoxOP.setFont(new Font("Dialog", Font.BOLD, 18));

    jRadioButtonSubTest.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jRadioButtonSubTest_actionPerformed(e);
        }
      });
    buttonGroup.add(jRadioButtonSubTest);
    buttonGroup.add(jRadioButtonItem);
    buttonGroup2.add(jRadioButtonUnd);
    buttonGroup2.add(jRadioButtonOder);
    // The UND/ODER radio buttons, jLabel3 and jLabel6 are not added here; showBedingung and the
    // mode handlers add and remove them as needed.
    cp.add(jRadioButtonItem, null);
    cp.add(jRadioButtonSubTest, null);
    cp.add(jButtonDelete, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonBedInsert, null);
    cp.add(jCheckBoxAktiv, null);
    cp.add(jTextFieldFragebogen, null);
    cp.add(jButtonTest, null);
    cp.add(jLabel7, null);
    cp.add(jLabel5, null);
    cp.add(jLabel1, null);
    cp.add(jButtonSitzTyp, null);
    cp.add(jTextFieldSitzungstyp, null);
    cp.add(jLabel4, null);
    cp.add(jButtonDeleteTest, null);
    cp.add(jButtonInsertTest, null);
    cp.add(jScrollPane3, null);
    cp.add(jComboBoxBearb, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxSkalaWerte, null);
    cp.add(jComboBoxOP, null);
    cp.add(jComboBoxItems, null);
    // Runs last because it fills the combos and may call showTests and showBedingung, which need
    // the scroll panes already on the panel.
    init();
  }

  /**
   * Rebuilds the condition table from bedingungsVec and updates the controls that depend on how
   * many conditions exist.
   */
  void showBedingung() {
    if (bedingungTable != null) {
      jScrollPane1.getViewport().remove(bedingungTable);
    }

    // While any condition exists, the mode and the questionnaire cannot change, so every condition
    // refers to the same questionnaire and mode that the table decodes them with.
    if (bedingungsVec.size() > 0) {
      jRadioButtonSubTest.setEnabled(false);
      jRadioButtonItem.setEnabled(false);
      jButtonTest.setEnabled(false);
    }
    else {
      jRadioButtonSubTest.setEnabled(true);
      jRadioButtonItem.setEnabled(true);
      jButtonTest.setEnabled(true);
    }

    // The UND/ODER choice only matters for two or more conditions. ODER is selected when UND is
    // not chosen.
    if (bedingungsVec.size() > 1) {
      cp.add(jRadioButtonOder, null);
      cp.add(jRadioButtonUnd, null);
      if (!jRadioButtonUnd.isSelected()) jRadioButtonOder.setSelected(true);
      cp.add(jLabel3, null);
      }
    else {
      cp.remove(jRadioButtonOder);
      cp.remove(jRadioButtonUnd);
      cp.remove(jLabel3);
    }

    Vector columnNamesV = new Vector();
    columnNamesV.add("Item");
    columnNamesV.add(" ");
    columnNamesV.add("Skalapunkt-Name");

    Vector rowData = new Vector();
    for (int i=0; i<bedingungsVec.size(); i++) {
      AmbOS_KritAbh_Erg_Von_TestplanBedingung ob = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)bedingungsVec.elementAt(i);
      // In subtest mode a row shows the subtest name, the operator and the raw number. A condition
      // whose number matches no subtest gets no row.
      if (jRadioButtonSubTest.isSelected()) {
        Vector subTestVec = test.getSubtests(session);
        for (int j=0; j<subTestVec.size(); j++) {
          AmbOS_Subtest subtest = (AmbOS_Subtest)subTestVec.elementAt(j);
          if (subtest.getSubtestNo() == ob.getItemNr()) {
            Vector colData = new Vector();
            colData.add(subtest.getSubtestname());
            colData.add(ob.getKriterienOp());
            // String.valueOf gives text such as "43.23", which jButtonDelete parses back to the
            // same double.
            colData.add(String.valueOf(ob.getAntwort()));
            rowData.add(colData);
            break;
          }
        }
        continue;
      }
      // This local shadows the item field. The item is looked up through the rule's questionnaire
      // number, and its stored value is turned back into the scale point text. If no item is
      // found, that condition gets no row.
      AmbOS_Item item = ob.getItem(object.getFrageBogenNr(), session);
      if (item != null) {
        Vector colData = new Vector();
        colData.add(item.getName());
        colData.add(ob.getKriterienOp());
        colData.add(item.getAnswerScalePointText(session, ob.getAntwort()));
        rowData.add(colData);
      }
    }

    // A new model and table are built on each call. The old table was removed from the viewport
    // above.
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    bedingungTable = new TherOS_Table(tableModel, false);
    bedingungTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    TableColumn col = bedingungTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(270);

    col = bedingungTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(80);

    col = bedingungTable.getColumnModel().getColumn(2);
    col.setPreferredWidth(270);

    jScrollPane1.getViewport().add(bedingungTable,  null);

    repaint();
  }

  /**
   * Fills the role and operator combos, then either loads the stored rule into the form or sets
   * defaults for a new rule.
   */
  void init() {
    //Rollen
    Vector rollenNamen = AmbOS_Session.smallTableDict.getRolleVecForTest();
    for (int i=0; i<rollenNamen.size(); i++) {
      jComboBoxBearb.addItem(rollenNamen.elementAt(i));
    }
    // PATIENT is preselected. Loading a stored rule below overrides it with the saved role.
    jComboBoxBearb.setSelectedItem("PATIENT");

    //OP
    jComboBoxOP.addItem("<");
    jComboBoxOP.addItem("=");
    jComboBoxOP.addItem(">");

    if (!newObject && object != null) {
      //Kann geändert werden(Nur beim Editironen)
      String verk = object.getVerknuepfung();
      // Any value other than ODER, in any letter case, selects UND.
      if (verk.toUpperCase().equals("ODER")) {
        jRadioButtonOder.setSelected(true);
      }
      else {
        jRadioButtonUnd.setSelected(true);
      }
      jCheckBoxAktiv.setSelected(object.istAktiv());
      AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(object.getSitzungsTypNrTestPlanToChange());
      jTextFieldSitzungstyp.setText(sitzTyp.getName());
      jComboBoxBearb.setSelectedItem(AmbOS_Session.smallTableDict.getRolleName(new Integer(object.getBearbeiterTestPlanToChange())));
      AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(object.getFrageBogenNr());
      jTextFieldFragebogen.setText(test.getTestname());

      this.test = test;
      testNr = test.getID();
      // The stored subtest flag decides the mode and whether the combo lists item names or subtest
      // names.
      if (!object.istSubTest()) {
        jRadioButtonItem.setSelected(true);
        jRadioButtonSubTest.setSelected(false);
        //Hole Items
        Vector itemsVec = test.getItems(session);
        for (int i=0; i<itemsVec.size(); i++) {
          AmbOS_Item item = (AmbOS_Item)itemsVec.elementAt(i);
          jComboBoxItems.addItem(item.getItemName());
        }
      }
      else {
        //Hole Subtests
        jRadioButtonItem.setSelected(false);
        jRadioButtonSubTest.setSelected(true);
        Vector subTestVec = test.getSubtests(session);
        for (int i=0; i<subTestVec.size(); i++) {
          AmbOS_Subtest subtest = (AmbOS_Subtest)subTestVec.elementAt(i);
          jComboBoxItems.addItem(subtest.getSubtestname());
        }
        // In subtest mode the compared value is typed as a number instead of being picked from
        // scale texts.
        jComboBoxSkalaWerte.setEditable(true);
      }

      // The stored questionnaires and conditions replace the empty vectors, so saving keeps
      // them.
      fbToAddVec = object.getTestVec(session);
      bedingungsVec = object.getBedingungsVec(session);
      showTests();
      showBedingung();
    }
    else {
      // A new rule starts active with an editable value combo. No mode is selected until a
      // questionnaire is chosen.
      jComboBoxSkalaWerte.setEditable(true);
      jCheckBoxAktiv.setSelected(true);
    }
  }

  /**
   * Runs on each selection in the item combo and reloads the scale texts the user can compare
   * against.
   */
  private void jComboBoxItems_itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      jComboBoxSkalaWerte.removeAllItems();
      //Skalen-Text anzeigen
      if (jRadioButtonItem.isSelected() && jComboBoxItems.getItemCount() > 0) {
        //Item-Name(String) bekommen
        int itemNr = 0;
        String itemName    = (String)jComboBoxItems.getSelectedItem();
        //Itemnr holen
        Vector itemVec = test.getItems(session);
        for (int i=0; i<itemVec.size(); i++) {
          AmbOS_Item item = (AmbOS_Item)itemVec.elementAt(i);
          if (item.getItemName().equals(itemName)) {
            itemNr = item.getItemNr();
            break;
          }
        }
        //Item anhand der Nr bekommen
        if (itemNr != 0) {
          AmbOS_DataSource ds = new AmbOS_DataSource(session, "ITEM", "*", "TESTID=" + testNr + " AND ITEMNO=" + itemNr, "");
          Vector itemsVec = ds.getObjectArray();
          if (itemsVec != null  &&  itemsVec.size() > 0) {
            //Item gefunden
            item = (AmbOS_Item)itemsVec.elementAt(0);

            //Skala-Punkte holen
            String sqlCmd = "TESTID=" + testNr + " AND SCALENO=" + item.getAnswerScaleNo();
            ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlCmd, "ORDER BY SCALEVALUE");
            Vector answerScalePointVec = ds.getObjectArray();
            for (int i=0; i<answerScalePointVec.size(); i++) {
              AmbOS_AnswerscalePoint answerScalePoint = (AmbOS_AnswerscalePoint)answerScalePointVec.elementAt(i);
              // An empty answer text is shown as a placeholder. jButtonBedInsert maps that
              // placeholder back to the point with empty text.
              if (answerScalePoint.getAnswerText().length() == 0) {
                jComboBoxSkalaWerte.addItem("Kein Skala-Text gefunden");
              }
              else {
                jComboBoxSkalaWerte.addItem(answerScalePoint.getAnswerText());
              }
              System.out.println("Skala Text:"+answerScalePoint.getAnswerText());
              System.out.println("Skala Text:"+answerScalePoint.getAnswerNo());
            }
          }
        }
      }
    }
  }

  /**
   * Copies the form into the rule first, so the id and the numbers are set before any command is
   * built. Then it writes the rule, its questionnaires and its conditions.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e)
  {
    setAttribute();
    if (jRadioButtonOder.isSelected()) {
      object.setVerknuepfung("ODER");
    }
    else {
      object.setVerknuepfung("UND");
    }

    // Three paths follow. Editing updates the row, then deletes and reinserts the conditions. A
    // copy inserts under the fresh id from setAttribute. A new rule inserts and reports a failure
    // as a duplicate definition.
    if (!newObject) {
      //Objekt soll geändert werden
      if (!copy) {
        if (!session.ds.executeUpdateCommand(object.getUpdateCmd(), session)) {
          JOptionPane.showMessageDialog(this, "Speicher-Fehler", "Speicher-Fehler",
                                        JOptionPane.ERROR_MESSAGE);
          return;
        }
        //Fragebögen speichern
        updateTests(object.getId());
        //Bedingungen löschen
        object.executeDeleteAlleBedCmd(session);
        for (int i=0; i<bedingungsVec.size(); i++) {
          AmbOS_KritAbh_Erg_Von_TestplanBedingung ob = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)bedingungsVec.elementAt(i);
          ob.setRegel_id(object.getId());
          ob.executeInsertCmd(session);
        }
      }
      else {
        if (!session.ds.executeUpdateCommand(object.getInsertCmd(), session)) {
          JOptionPane.showMessageDialog(this, "Speicher-Fehler", "Speicher-Fehler",
                                        JOptionPane.ERROR_MESSAGE);
          return;
        }
        //Fragebögen speichern
        updateTests(object.getId());
        for (int i=0; i<bedingungsVec.size(); i++) {
          AmbOS_KritAbh_Erg_Von_TestplanBedingung ob = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)bedingungsVec.elementAt(i);
          ob.setRegel_id(object.getId());
          ob.executeInsertCmd(session);
        }
      }
    }
    else {
      if (!session.ds.executeUpdateCommand(object.getInsertCmd(), session)) {
        JOptionPane.showMessageDialog(null, "Doppelte Definition von Kreterien", "Doppelte Definition", JOptionPane.ERROR_MESSAGE);
        return;
      }
      //Fragebögen speichern
      updateTests(object.getId());
      for (int i=0; i<bedingungsVec.size(); i++) {
        AmbOS_KritAbh_Erg_Von_TestplanBedingung ob = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)bedingungsVec.elementAt(i);
        ob.setRegel_id(object.getId());
        ob.executeInsertCmd(session);
      }
    }
    // Only reached when the rule write succeeded. Each failure branch returns early and keeps the
    // dialog open.
    disposeZpt();
  }

  /**
   * Brings the stored questionnaire links in line with the list: the queued deletes run first,
   * then the new links are inserted under the given rule id.
   */
  void updateTests(int id) {
    //Löschen
    for (int i=0; i<deleteCmdVec.size(); i++) {
      String cmd = (String)deleteCmdVec.elementAt(i);
      session.ds.executeCommand(cmd, session);
    }

    //Einfügen
    for (int i=0; i<fbToAddVec.size(); i++) {
      AmbOS_KritAbh_Tests testKritTests = (AmbOS_KritAbh_Tests)fbToAddVec.elementAt(i);
      // Links already stored under this id are skipped. Example: editing rule 12, loaded links
      // carry 12 and are skipped, while new picks carry 0 and are inserted as 12. When copying to
      // id 30, all loaded links carry 12, so every one is inserted as 30.
      if (testKritTests.getKriterienID() == id) continue;
      testKritTests.setKriterienID(id);
      session.ds.executeUpdateCommand(testKritTests.getInsertCmd(), session);
    }
  }

  /**
   * Maps the form's names back to numbers through smallTableDict and stores them in the rule,
   * together with the J/N flags.
   */
  void setAttribute() {
    //Aktiv
    if (jCheckBoxAktiv.isSelected()) {
      object.setAktiv("J");
    }
    else {
      object.setAktiv("N");
    }
    //Projekt
    object.setFProjektNr(this.fProjekt.getP_no());
    //Fragebogen
    String testname = jTextFieldFragebogen.getText();
    // This local shadows the testNr field, which keeps its previous value.
    int testNr = AmbOS_Session.smallTableDict.getTestNr(testname);
    test = AmbOS_Session.smallTableDict.getTestForNo(testNr);
    object.setFrageBogenNr(testNr);
    //Subtest
    if (jRadioButtonSubTest.isSelected()) {
      object.setSubTest("J");
    }
    else {
      object.setSubTest("N");
    }
    //Sitzungstyp
    String sitzTypName = jTextFieldSitzungstyp.getText();
    int sitzTypNr = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitzTypName);
    object.setSitzungsTypNrTestPlanToChange(sitzTypNr);
    //Rolle
    String rolle = (String)jComboBoxBearb.getSelectedItem();
    Integer rollenNr = AmbOS_Session.smallTableDict.getRollenNr(rolle);
    object.setBearbeiterTestPlanToChange(rollenNr);
    //KriterienID
    if (object.getId() == 0 || copy) {
      Long seqInt = session.ds.getSequenceNextValue("KRIT_ABHAEGAEN_TESTPLAN_SEQ", session);
      object.setId(seqInt.intValue());
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
    disposeZpt();
  }

  /**
   * testID is filled by the picker dialog. A positive value means a questionnaire was chosen, and
   * it is listed as an unsaved link with no rule id.
   */
  private void jButtonInsertTest_actionPerformed(ActionEvent e) {
    showFragebogebAuswahlDlg("Fragebogen auswählen", true, "", null);
    if (testID > 0) {
      AmbOS_KritAbh_Tests newObjekt = new AmbOS_KritAbh_Tests();
      newObjekt.setTestId(testID);
      fbToAddVec.add(newObjekt);
      showTests();
    }
  }

  /**
   * The hidden ID column identifies the selected questionnaire. The first list entry with that
   * test id is removed.
   */
  private void jButtonDeleteTest_actionPerformed(ActionEvent e) {
    if (tableTest == null || tableTest.getSelectedRow() == -1) return;
    int selectRowNo = tableTest.getSelectedRow();
    Integer testId = (Integer)tableTest.getModel().getValueAt(selectRowNo, 0);
    //Löschen
    for (int i=0; i<fbToAddVec.size(); i++) {
      AmbOS_KritAbh_Tests testKritTests = (AmbOS_KritAbh_Tests)fbToAddVec.elementAt(i);
      if (testKritTests.getTestId() == testId.intValue()) {
        //Löschen
        fbToAddVec.remove(testKritTests);
        showTests();
        //Nicht sofort löschen
        if (testKritTests.getKriterienID() != 0 && !copy) {
          deleteCmdVec.add(testKritTests.getDeleteCmd());
        }
        break;
      }
    }
  }

  /**
   * Builds the questionnaire table from fbToAddVec. The ID column is squeezed to zero width, so it
   * stays hidden but still holds the value jButtonDeleteTest reads.
   */
  private void showTests() {
    Vector columnNamesV1 = new Vector();
    columnNamesV1.add(new String("ID"));
    columnNamesV1.add(new String("Name"));

    Vector rowData1 = new Vector();
    for (int i=0; i<fbToAddVec.size(); i++) {
      AmbOS_KritAbh_Tests testKritTests = (AmbOS_KritAbh_Tests)fbToAddVec.elementAt(i);
      Vector colData1 = new Vector();
      colData1.add(new Integer(testKritTests.getTestId()));
      colData1.add(AmbOS_Session.smallTableDict.getTestName(new Integer(testKritTests.getTestId())));
      rowData1.add(colData1);
    }

    tableModel1Tests = new TherOS_TableModel(rowData1, columnNamesV1);
    tableTest = new TherOS_Table(tableModel1Tests, true);
    tableTest.getColumn("ID").setMinWidth(0);
    tableTest.getColumn("ID").setMaxWidth(0);

    jScrollPane3.getViewport().add(tableTest,  null);
  }

  /**
   * Switches to subtest mode: the item combo is refilled with the subtest names of the
   * questionnaire in the text field, and the values become typed numbers.
   */
  private void jRadioButtonSubTest_actionPerformed(ActionEvent e)
  {
    if (jRadioButtonSubTest.isSelected()) {
      //Combobox Subtests
      jComboBoxItems.removeAllItems();
      jComboBoxSkalaWerte.setEditable(true);
      // "beantwortet" is an item-only operator, so it is taken out in subtest mode.
      jComboBoxOP.removeItem("beantwortet");
      // jLabel6 shows the example number format, which uses a decimal comma.
      cp.add(jLabel6, null);
      String selectedTest = jTextFieldFragebogen.getText();
      jComboBoxSkalaWerte.removeAllItems();
      if (selectedTest != null) {
        //Testnr holen
        testNr = AmbOS_Session.smallTableDict.getTestNr(selectedTest);
        if (testNr != null) {
          test = AmbOS_Session.smallTableDict.getTestForNo(testNr);
          Vector subTestVec = test.getSubtests(session);
          for (int i=0; i<subTestVec.size(); i++) {
            AmbOS_Subtest subtest = (AmbOS_Subtest)subTestVec.elementAt(i);
            jComboBoxItems.addItem(subtest.getSubtestname());
          }
        }
      }

      repaint();
    }
  }

  /**
   * Switches to item mode: the item combo is refilled with the questionnaire's item names, and the
   * values must be picked from scale texts.
   */
  private void jRadioButtonItem_actionPerformed(ActionEvent e)
  {
    if (jRadioButtonItem.isSelected()) {
      jComboBoxItems.removeAllItems();
      jComboBoxSkalaWerte.setEditable(false);
      cp.remove(jLabel6);
      //"beantwortet" nur einmal zu den drei Grundoperatoren hinzufügen
      int allItems = jComboBoxOP.getItemCount();
      // A count of three means only the base operators are present, so "beantwortet" is added once
      // however often this runs.
      if (allItems == 3) {
        jComboBoxOP.addItem("beantwortet");
      }
      String selectedTest = jTextFieldFragebogen.getText();
      if (selectedTest != null) {
        testNr = AmbOS_Session.smallTableDict.getTestNr(selectedTest);
        if (testNr != null) {
          test = AmbOS_Session.smallTableDict.getTestForNo(testNr);
          Vector itemsVec = test.getItems(session);
          for (int i=0; i<itemsVec.size(); i++) {
            AmbOS_Item item = (AmbOS_Item)itemsVec.elementAt(i);
            jComboBoxItems.addItem(item.getItemName());
          }
        }
      }

      repaint();
    }
  }

  /**
   * sitzungstypNr is set by the picker. Only a positive number changes the shown session type.
   */
  private void jButtonSitzTyp_actionPerformed(ActionEvent e)
  {
    showSitzTypAuswahlDlg("Sitzungytyp auswählen");
    if (sitzungstypNr > 0) {
      AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(this.sitzungstypNr);
      jTextFieldSitzungstyp.setText(sitzTyp.getName());
      repaint();
    }
  }

  /**
   * A newly chosen questionnaire is written to the rule at once. doClick then runs the item-mode
   * handler, so the item combo is reloaded and the mode always returns to Item.
   */
  private void jButtonTest_actionPerformed(ActionEvent e)
  {
    showFragebogebAuswahlDlg("Fragebogen auswählen", true, "", null);
    if (testID > 0) {
      AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(testID);
      jTextFieldFragebogen.setText(test.getTestname());
      object.setFrageBogenNr(testID);
      jComboBoxItems.removeAllItems();
      this.jRadioButtonItem.doClick();
      repaint();
    }
  }

  /**
   * Builds one condition from the combos and appends it. The rule id set here may still be 0 for a
   * new rule; save resets it on every condition.
   */
  private void jButtonBedInsert_actionPerformed(ActionEvent e)
  {
    if (jRadioButtonSubTest.isSelected()) {
      String subTest = (String)jComboBoxItems.getSelectedItem();
      AmbOS_KritAbh_Erg_Von_TestplanBedingung bed = new AmbOS_KritAbh_Erg_Von_TestplanBedingung();
      bed.setRegel_id(object.getId());
      bed.setKriterienOp((String)jComboBoxOP.getSelectedItem());
      //Subtest-Nr
      Vector subTestVec = test.getSubtests(session);
      for (int i=0; i<subTestVec.size(); i++) {
        AmbOS_Subtest subtest = (AmbOS_Subtest)subTestVec.elementAt(i);
        if (subtest.getSubtestname().equals(subTest)) {
          bed.setItemNr(subtest.getSubtestNo());
          break;
        }
      }
      String subtestWert = (String)jComboBoxSkalaWerte.getSelectedItem();
      // The comma is swapped for a dot, so "43,23" becomes 43.23. Text that is not a number makes
      // parseDouble throw NumberFormatException.
      bed.setAntwort(Double.parseDouble(subtestWert.replace(',', '.')));
      bed.setRegel_id(object.getId());
      bedingungsVec.add(bed);
      showBedingung();
    }
    else {
      //Item-Name auslesen
      String itemName = (String)jComboBoxItems.getSelectedItem();
      AmbOS_KritAbh_Erg_Von_TestplanBedingung bed = new AmbOS_KritAbh_Erg_Von_TestplanBedingung();
      bed.setKriterienOp((String)jComboBoxOP.getSelectedItem());
      //Item-Nr holen
      Vector itemVec = test.getItems(session);
      for (int i=0; i<itemVec.size(); i++) {
        AmbOS_Item item = (AmbOS_Item)itemVec.elementAt(i);
        if (item.getItemName().equals(itemName)) {
          bed.setItemNr(item.getItemNr());
          break;
        }
      }
      //Antwort
      String answerScaleText = (String)jComboBoxSkalaWerte.getSelectedItem();
      //Skala-Punkte holen
      String sqlCmd = "TESTID=" + testNr + " AND SCALENO=" + this.item.getAnswerScaleNo();
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlCmd, "ORDER BY SCALEVALUE");
      Vector answerScalePointVec = ds.getObjectArray();
      for (int j=0; j<answerScalePointVec.size(); j++) {
        AmbOS_AnswerscalePoint answerScalePoint = (AmbOS_AnswerscalePoint)answerScalePointVec.elementAt(j);
        // The first point with matching text supplies the value. The placeholder matches a point
        // with empty text. If nothing matches, the condition keeps its default value.
        if (answerScalePoint.getAnswerText().equals(answerScaleText)
            || (answerScalePoint.getAnswerText().length() == 0 && "Kein Skala-Text gefunden".equals(answerScaleText))) {
          bed.setAntwort(answerScalePoint.getScaleValue());
          break;
        }
      }

      bed.setRegel_id(object.getId());
      bedingungsVec.add(bed);
      showBedingung();
    }
  }

  /**
   * Table rows hold only display text, so the row's name, operator and value are matched back to a
   * condition. The first condition that matches is removed.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    if (bedingungTable == null || bedingungTable.getSelectedRow() == -1) return;
    int selectRowNo = bedingungTable.getSelectedRow();
    //Suche Werte raus
    String itemName = (String)bedingungTable.getModel().getValueAt(selectRowNo, 0);
    String op       = (String)bedingungTable.getModel().getValueAt(selectRowNo, 1);
    String skalaText = (String)bedingungTable.getModel().getValueAt(selectRowNo, 2);

    if (jRadioButtonSubTest.isSelected()) {
      Vector subTestVec = test.getSubtests(session);
      AmbOS_Subtest subtest = null;
      for (int i=0; i<subTestVec.size(); i++) {
        subtest = (AmbOS_Subtest)subTestVec.elementAt(i);
        if (subtest.getSubtestname().equals(itemName)) {
          break;
        }
      }
      // The text came from String.valueOf of the stored double, so parsing it gives the same value
      // and the exact comparison below can match.
      double skalaWert = Double.parseDouble(skalaText);
      for (int i=0; i<bedingungsVec.size(); i++) {
        AmbOS_KritAbh_Erg_Von_TestplanBedingung bed = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)bedingungsVec.elementAt(i);
        if (subtest.getSubtestNo() == bed.getItemNr() && bed.getKriterienOp().equals(op) && bed.getAntwort() == skalaWert) {
          //Kriterium löschen
          bedingungsVec.remove(bed);
          showBedingung();
          break;
        }
      }
    }
    else {
      AmbOS_Item item = null;
      Vector itemsVec = test.getItems(session);
      for (int i=0; i<itemsVec.size(); i++) {
        item = (AmbOS_Item)itemsVec.elementAt(i);
        if (item.getItemName().equals(itemName)) {
          break;
        }
      }
      // Turns the scale text shown in the row back into the stored value through the item's answer
      // scale.
      double answerVal = item.getAnswerScalePointValue(session, skalaText);
      for (int i=0; i<bedingungsVec.size(); i++) {
        AmbOS_KritAbh_Erg_Von_TestplanBedingung bed = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)bedingungsVec.elementAt(i);
        if (item.getItemNr() == bed.getItemNr() && bed.getKriterienOp().equals(op) && bed.getAntwort() == answerVal) {
          //Kriterium löschen
          bedingungsVec.remove(bed);
          showBedingung();
          break;
        }
      }
    }
  }

}
