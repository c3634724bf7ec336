/*
 * Edits or creates one rule record in a dialog whose rows read as a sentence: if, in session type
 * 1, test 1 gets a given answer on one item, then test 2 is inserted in session type 2 for a
 * chosen role, with an active flag. The constructor builds the fixed layout, then init fills the
 * role list and, for a stored record only, loads every selection from the record. Each "..."
 * button opens a selection dialog from AmbOS_Dialog, reads the chosen number from an inherited
 * field, and resolves it through AmbOS_Session.smallTableDict. Saving writes all selections back
 * and updates or inserts the record, refreshes the parent dialog and closes this one.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_Item;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testauswahl_Krit;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Relies on members of AmbOS_Dialog that are not declared here: session, the selection dialogs and
 * the fields sitzungstypNr, testID and itemNr that those dialogs fill.
 */
public class AmbOS_InsertTestUeberTestAntwortEditDlg extends AmbOS_Dialog {

  private static final long serialVersionUID = 1L;

  private TherOS_JPanel     jContentPane     = null;

  private JLabel            jLabel           = null;

  private JLabel            jLabelSitzungstyp1    = null;

  private JButton           jButtonSitzungsTyp1   = null;

  private JLabel            jLabel1          = null;

  private JLabel            jLabelTest1           = null;

  private JButton           jButtonTest1          = null;

  private JLabel            jLabel2          = null;

  private JLabel            jLabel3          = null;

  private JLabel            jLabel4          = null;

  private JLabel            jLabelTest2           = null;

  private JButton           jButtonTest2          = null;

  private JLabel            jLabel5          = null;

  private JLabel            jLabelSitzungstyp2    = null;

  private JButton           jButtonSitzungstyp2   = null;

  private JLabel            jLabel6          = null;

  private TherOS_JComboBox  jComboBoxBearbeiter   = null;

  private JLabel            jLabel7          = null;

  private TherOS_JCheckBox  jCheckBoxRegel        = null;

  private JButton           jButtonSpeichern = null;
  private AmbOS_Sitzungstyp sitzungstyp1;
  private AmbOS_Sitzungstyp sitzungstyp2;
  private AmbOS_Test        test1;
  private AmbOS_Test        test2;
  /**
   * The rule being edited; an id above zero marks a stored record, anything else a new one that
   * gets its id on save.
   */
  private AmbOS_Testauswahl_Krit objekt;
  private AmbOS_Rollen bearbeiter;
  private AmbOS_Item item;
  /**
   * Scale value read from a stored record; it is only used in init to find the matching scale
   * point.
   */
  private double antwort = 0;
  private JLabel jLabelItem = null;
  private JLabel jLabelAntwortTxt = null;
  private JButton jButtonItem = null;
  private JButton jButtonAntwort = null;
  /**
   * The answer that is actually saved; it stays null until a scale point matches, and saving is
   * refused while it is null.
   */
  private AmbOS_AnswerscalePoint seleSkalaPunkt = null;
  private AmbOS_Projekt projekt;
  /**
   * Receives the cast constructor argument so the list can be refreshed with init after a save.
   */
  private AmbOS_InsertTestUeberTestAntwortDlg parentDlg;
  /**
   * View-only mode: when true the buttons are never built and the combo box and check box are
   * disabled.
   */
  private boolean anschau = false;

  public AmbOS_InsertTestUeberTestAntwortEditDlg(AmbOS_Dialog parent, AmbOS_Testauswahl_Krit objekt, AmbOS_Projekt projekt, boolean anschau) {
    super(parent, "", true);
    // The parent must be an AmbOS_InsertTestUeberTestAntwortDlg, otherwise this cast throws
    // ClassCastException.
    parentDlg = (AmbOS_InsertTestUeberTestAntwortDlg) parent;
    this.objekt = objekt;
    this.projekt = projekt;
    // anschau has to be assigned before initialize, because getJContentPane reads it to decide
    // which controls to add.
    this.anschau = anschau;
    initialize();
  }

  /**
   * This method initializes this
   * 
   * @return void
   */
  private void initialize() {
    // The size fits the fixed layout: the button column ends at x 918 (849 + 69) and the save
    // button at y 398 (363 + 35).
    this.setSize(945, 447);
    this.setContentPane(getJContentPane());
    // init runs after the content pane exists because it fills the combo box and labels created
    // there.
    init();
  }

  /**
   * This method initializes jContentPane
   * 
   * @return TherOS_JPanel
   */
  private TherOS_JPanel getJContentPane() {
    // Built only once; later calls return the same panel.
    if (jContentPane == null) {
      jLabelAntwortTxt = new JLabel();
      jLabelAntwortTxt.setBounds(new Rectangle(160, 140, 681, 31));
      jLabelAntwortTxt.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabelAntwortTxt.setText("Antwort");
      jLabelItem = new JLabel();
      jLabelItem.setBounds(new Rectangle(160, 98, 681, 31));
      jLabelItem.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabelItem.setText("Item.Text");
      jLabel7 = new JLabel();
      jLabel7.setBounds(new Rectangle(849, 266, 69, 30));
      jLabel7.setText("eingefügt");
      jLabel6 = new JLabel();
      jLabel6.setBounds(new Rectangle(15, 267, 141, 31));
      jLabel6.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabel6.setText("und bei Bearbeiter");
      jLabelSitzungstyp2 = new JLabel();
      jLabelSitzungstyp2.setBounds(new Rectangle(160, 226, 681, 31));
      jLabelSitzungstyp2.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabelSitzungstyp2.setText("Sitzungstyp2");
      jLabel5 = new JLabel();
      jLabel5.setBounds(new Rectangle(15, 226, 141, 31));
      jLabel5.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabel5.setText("bei Sitzungstyp:");
      jLabelTest2 = new JLabel();
      jLabelTest2.setBounds(new Rectangle(160, 182, 681, 31));
      jLabelTest2.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabelTest2.setText("Test2");
      jLabel4 = new JLabel();
      jLabel4.setBounds(new Rectangle(15, 182, 141, 31));
      jLabel4.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabel4.setText("dann wird Test");
      jLabel3 = new JLabel();
      jLabel3.setBounds(new Rectangle(15, 140, 141, 31));
      jLabel3.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabel3.setText("folgende Antwort");
      jLabel2 = new JLabel();
      jLabel2.setBounds(new Rectangle(15, 98, 141, 31));
      jLabel2.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabel2.setText("das Item");
      jLabelTest1 = new JLabel();
      jLabelTest1.setBounds(new Rectangle(160, 56, 681, 31));
      jLabelTest1.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabelTest1.setText("Test1");
      jLabel1 = new JLabel();
      jLabel1.setBounds(new Rectangle(15, 56, 141, 31));
      jLabel1.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabel1.setText("beim Test");
      jLabelSitzungstyp1 = new JLabel();
      jLabelSitzungstyp1.setBounds(new Rectangle(160, 16, 681, 31));
      jLabelSitzungstyp1.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabelSitzungstyp1.setText("Sitzungstyp1");
      jLabel = new JLabel();
      jLabel.setBounds(new Rectangle(15, 16, 141, 31));
      jLabel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jLabel.setText("Wenn bei Sitzungstyp");
      jContentPane = new TherOS_JPanel();
      // Absolute positioning: rows start at y 16, 56, 98, 140, 182, 226 and 267, each 31 high,
      // with captions at x 15, values at x 160 and buttons at x 849.
      jContentPane.setLayout(null);
      jContentPane.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jContentPane.add(jLabel, null);
      jContentPane.add(jLabelSitzungstyp1, null);
      jContentPane.add(jLabel1, null);
      jContentPane.add(jLabelTest1, null);
      jContentPane.add(jLabel2, null);
      jContentPane.add(jLabel3, null);
      jContentPane.add(jLabel4, null);
      jContentPane.add(jLabelTest2, null);
      jContentPane.add(jLabel5, null);
      jContentPane.add(jLabelSitzungstyp2, null);
      jContentPane.add(jLabel6, null);
      jContentPane.add(jLabel7, null);
      // The check box and combo box are added in both modes, and these getters create them, which
      // is why the view-mode branch can use the fields directly.
      jContentPane.add(getJCheckBoxRegel(), null);
      jContentPane.add(jLabelItem, null);
      jContentPane.add(jLabelAntwortTxt, null);
      jContentPane.add(getJComboBoxBearbeiter(), null);
      // Only in edit mode are the seven buttons created and added; in view mode their fields stay
      // null and no selection can change.
      if (anschau == false) {
        jContentPane.add(getJButtonTest1(), null);
        jContentPane.add(getJButtonTest2(), null);
        jContentPane.add(getJButtonSitzungstyp2(), null);
        jContentPane.add(getJButtonSitzungsTyp1(), null);
        jContentPane.add(getJButtonSpeichern(), null);
        jContentPane.add(getJButtonAntwort(), null);
        jContentPane.add(getJButtonItem(), null);

      } else {
        jCheckBoxRegel.setEnabled(false);
        jComboBoxBearbeiter.setEnabled(false);
      }
    }
    return jContentPane;


  }

  /**
   * Fills the role list for every record, but loads selections only for a stored one; a new record
   * keeps the placeholder texts and null selections, so saving returns until the user picks all
   * six.
   */
  void init() {
    Vector rollenVec = AmbOS_Session.smallTableDict.getRolleVecForTest();
    for (int i = 0; i < rollenVec.size(); i++) {
      String rolle = (String) rollenVec.elementAt(i);
      jComboBoxBearbeiter.addItem(rolle);
    }
    // Each lookup that finds nothing shows "--" and leaves its field null, which also blocks
    // saving until it is chosen again.
    if (objekt.getId() > 0) {
      sitzungstyp1 = AmbOS_Session.smallTableDict.getSitzTypMitNr(objekt.getBeiSitzTyp());
      if (sitzungstyp1 != null) {
        jLabelSitzungstyp1.setText(sitzungstyp1.getName());
      } else {
        jLabelSitzungstyp1.setText("--");
      }
      sitzungstyp2 = AmbOS_Session.smallTableDict.getSitzTypMitNr(objekt.getInSitzTyp());
      if (sitzungstyp2 != null) {
        jLabelSitzungstyp2.setText(sitzungstyp2.getName());
      } else {
        jLabelSitzungstyp2.setText("--");
      }
      
      test1 = AmbOS_Session.smallTableDict.getTestForNo(objekt.getTestauswahlTest());
      if (test1 != null) {
        jLabelTest1.setText(test1.getTestname());
      } else {
        jLabelTest1.setText("--");
      }
      
      test2 = AmbOS_Session.smallTableDict.getTestForNo(objekt.getTest2Insert());
      if (test2 != null) {
        jLabelTest2.setText(test2.getTestname());
      } else {
        jLabelTest2.setText("--");
      }
      // The role is selected by its name, matching the strings added to the combo box above.
      bearbeiter = objekt.getBeiBearbeiterObj(session);
      if (bearbeiter != null) {
        jComboBoxBearbeiter.setSelectedItem(bearbeiter.getRolle());
      }
      // The item is looked up within test1, so a missing test1 also leaves the item null.
      item = test1 != null ? test1.getItemObj(session, objekt.getItemNr()) : null;
      if (item != null) {
        jLabelItem.setText(item.getItemQuestion());
      } else {
        jLabelItem.setText("--");
      }
      antwort = objekt.getAntwortValue();
      if (item != null) {
        Vector skalenPunktVec = item.getAnswerScalePointVec(session);
        // The loop does not stop at a match, so the last point with an equal value wins; for scale
        // values 0, 1, 2 and a stored 2.0, the third point is selected.
        for (int i = 0; i < skalenPunktVec.size(); i++) {
          AmbOS_AnswerscalePoint skalaPunkt = (AmbOS_AnswerscalePoint) skalenPunktVec.elementAt(i);
          if (skalaPunkt.getScaleValue() == antwort) {
            seleSkalaPunkt = skalaPunkt;
          }
        }
      }
      // If no point matches, the answer label keeps its placeholder and seleSkalaPunkt stays null,
      // so the answer must be picked again before saving.
      if (seleSkalaPunkt != null) {
        String tmp = TherOS_Format.removeHTML(seleSkalaPunkt.getAnswerText());
        jLabelAntwortTxt.setText(tmp);
      } else {
        System.out.println(antwort+"==========================");


      }
      // The check box mirrors the record's active state.
      jCheckBoxRegel.setSelected(objekt.istAktiv());
    }
  }

  /**
   * This method initializes jButtonSitzungsTyp1
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButtonSitzungsTyp1() {
    if (jButtonSitzungsTyp1 == null) {
      jButtonSitzungsTyp1 = new JButton();
      jButtonSitzungsTyp1.setBounds(new Rectangle(848, 15, 69, 31));
      jButtonSitzungsTyp1.setText("...");
      jButtonSitzungsTyp1.addActionListener(new java.awt.event.ActionListener() {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // The selection dialog stores its choice in the inherited field sitzungstypNr, which is
          // read right after it returns.
          showSitzTypAuswahlDlg("");
          sitzungstyp1 = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstypNr);
          jLabelSitzungstyp1.setText(sitzungstyp1.getName());
        }
      });
    }
    return jButtonSitzungsTyp1;
  }

  /**
   * This method initializes jButtonTest1
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButtonTest1() {
    if (jButtonTest1 == null) {
      jButtonTest1 = new JButton();
      jButtonTest1.setBounds(new Rectangle(849, 56, 69, 31));
      jButtonTest1.setText("...");
      jButtonTest1.addActionListener(new java.awt.event.ActionListener() {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // The chosen test number arrives through the inherited field testID. When another test
          // is chosen, item and answer belong to the previous test, so they are reset and must be
          // chosen again.
          AmbOS_Test vorherTest = test1;
          showFragebogebAuswahlDlg("", true, "", null);
          test1 = AmbOS_Session.smallTableDict.getTestForNo(testID);
          jLabelTest1.setText(test1.getTestname());
          // Tests are compared by number, so choosing the same test again keeps the item and
          // answer.
          if (vorherTest == null || vorherTest.getTest_nr() != test1.getTest_nr()) {
            item = null;
            seleSkalaPunkt = null;
            jLabelItem.setText("--");
            jLabelAntwortTxt.setText("--");
          }
        }
      });
    }
    return jButtonTest1;
  }

  /**
   * This method initializes jButtonTest2
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButtonTest2() {
    if (jButtonTest2 == null) {
      jButtonTest2 = new JButton();
      jButtonTest2.setBounds(new Rectangle(849, 181, 69, 31));
      jButtonTest2.setText("...");
      jButtonTest2.addActionListener(new java.awt.event.ActionListener() {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Test 2 has no dependent item or answer, so unlike test 1 nothing is reset here.
          showFragebogebAuswahlDlg("", true, "", null);
          test2 = AmbOS_Session.smallTableDict.getTestForNo(testID);
          jLabelTest2.setText(test2.getTestname());
        }
      });
    }
    return jButtonTest2;
  }

  /**
   * This method initializes jButtonSitzungstyp2
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButtonSitzungstyp2() {
    if (jButtonSitzungstyp2 == null) {
      jButtonSitzungstyp2 = new JButton();
      jButtonSitzungstyp2.setBounds(new Rectangle(849, 225, 69, 31));
      jButtonSitzungstyp2.setText("...");
      jButtonSitzungstyp2.addActionListener(new java.awt.event.ActionListener() {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Same pattern as session type 1, but the result fills the target session type of the
          // rule.
          showSitzTypAuswahlDlg("");
          sitzungstyp2 = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstypNr);
          jLabelSitzungstyp2.setText(sitzungstyp2.getName());
        }
      });
    }
    return jButtonSitzungstyp2;
  }

  /**
   * This method initializes jComboBoxBearbeiter
   * 
   * @return TherOS_JComboBox
   */
  private TherOS_JComboBox getJComboBoxBearbeiter() {
    if (jComboBoxBearbeiter == null) {
      jComboBoxBearbeiter = new TherOS_JComboBox();
      // Filled with role names in init; the selected name is turned back into a role number on
      // save.
      jComboBoxBearbeiter.setBounds(new Rectangle(160, 267, 681, 31));
    }
    return jComboBoxBearbeiter;
  }

  /**
   * This method initializes jCheckBoxRegel
   * 
   * @return TherOS_JCheckBox
   */
  private TherOS_JCheckBox getJCheckBoxRegel() {
    if (jCheckBoxRegel == null) {
      jCheckBoxRegel = new TherOS_JCheckBox();
      jCheckBoxRegel.setBounds(new Rectangle(46, 316, 166, 28));
      jCheckBoxRegel.setText("Regel ist aktiv");
    }
    return jCheckBoxRegel;
  }

  /**
   * This method initializes jButtonSpeichern
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButtonSpeichern() {
    if (jButtonSpeichern == null) {
      jButtonSpeichern = new JButton();
      jButtonSpeichern.setBounds(new Rectangle(353, 363, 321, 35));
      jButtonSpeichern.setText("Speichern");
      jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Saving is only reachable through this button, which exists only in edit mode.
          speichern();
        }
      });
    }
    return jButtonSpeichern;
  }

  /**
   * Copies the selections into the record and stores it; without all six selections it returns
   * silently, with no message and the dialog still open.
   */
  void speichern() {
    if (sitzungstyp1 == null || sitzungstyp2 == null || test1 == null || test2 == null || item == null || seleSkalaPunkt == null) {
      return;
    }
    // Both branches set the same fields; the insert branch additionally takes a new id from a
    // database sequence and links the record to the project.
    if (objekt.getId() > 0) {
      objekt.setBeiSitzTyp(sitzungstyp1.getSitzTypNr());
      objekt.setInSitzTyp(sitzungstyp2.getSitzTypNr());
      objekt.setTestauswahlTest(test1.getTest_nr());
      objekt.setTest2Insert(test2.getTest_nr());
      objekt.setItemNr(item.getItemNr());
      objekt.setAntwortValue(seleSkalaPunkt.getScaleValue());
      String bearbeiter = (String) jComboBoxBearbeiter.getSelectedItem();
      // The role is stored as a number looked up from the name shown in the combo box.
      int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
      objekt.setBeiBearbeiter(bearb);
      // The active flag is stored as "J" when checked, else "N".
      if (jCheckBoxRegel.isSelected()) {
        objekt.setAktiv("J");
      } else {
        objekt.setAktiv("N");
      }
      objekt.executeUpdateCmd(session);
    } else {
      // The sequence value becomes the new record's id before the insert, so the record counts as
      // stored from then on.
      Long id = session.ds.getSequenceNextValue("AMBOS_TESTAUSWAHL_KRET_SEQ", session);
      objekt.setId(id.intValue());
      objekt.setBeiProjekt(projekt.getP_no());
      objekt.setBeiSitzTyp(sitzungstyp1.getSitzTypNr());
      objekt.setInSitzTyp(sitzungstyp2.getSitzTypNr());
      objekt.setTestauswahlTest(test1.getTest_nr());
      objekt.setTest2Insert(test2.getTest_nr());
      objekt.setItemNr(item.getItemNr());
      objekt.setAntwortValue(seleSkalaPunkt.getScaleValue());
      String bearbeiter = (String) jComboBoxBearbeiter.getSelectedItem();
      int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
      objekt.setBeiBearbeiter(bearb);
      if (jCheckBoxRegel.isSelected()) {
        objekt.setAktiv("J");
      } else {
        objekt.setAktiv("N");
      }
      objekt.executeInsertCmd(session);
    }
    // The parent list is rebuilt after the database command so it shows the change, then this
    // dialog closes.
    parentDlg.init();
    disposeZpt();

  }

  /**
   * This method initializes jButtonItem
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButtonItem() {
    if (jButtonItem == null) {
      jButtonItem = new JButton();
      jButtonItem.setBounds(new Rectangle(849, 97, 69, 31));
      jButtonItem.setText("...");
      jButtonItem.addActionListener(new java.awt.event.ActionListener() {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          System.out.println("actionPerformed()");
          // The item list is scoped to test1. Pressing this button before a test is chosen does
          // nothing. The chosen item number arrives through the inherited field itemNr.
          if (test1 == null) {
            return;
          }
          AmbOS_Item vorherItem = item;
          // Unlike the test choice, this dialog runs in item mode and limited to test1, so only
          // items of that test can be picked.
          showFragebogebAuswahlDlg("Item auswählen", false, "ITEM", test1);
          item = test1.getItemObj(session, itemNr);
          jLabelItem.setText(item.getItemQuestion());
          // An answer chosen for another item does not fit the new one and must be chosen again.
          if (vorherItem == null || vorherItem.getItemNr() != item.getItemNr()) {
            seleSkalaPunkt = null;
            jLabelAntwortTxt.setText("--");
          }
        }
      });
    }
    return jButtonItem;
  }

  /**
   * This method initializes jButtonAntwort
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButtonAntwort() {
    if (jButtonAntwort == null) {
      jButtonAntwort = new JButton();
      jButtonAntwort.setBounds(new Rectangle(849, 139, 69, 31));
      jButtonAntwort.setText("...");
      jButtonAntwort.addActionListener(new java.awt.event.ActionListener() {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          antwortAuswahl();
        }
      });
    }
    return jButtonAntwort;
  }

  /**
   * Offers the answer texts of the current item's scale, with HTML removed, in a selection dialog.
   * The point whose cleaned text equals the choice is then stored. Without an item it does nothing.
   * An empty scale throws at possibleValues[0].
   */
  void antwortAuswahl() {
    // Without an item there is no scale to offer.
    if (item == null) {
      return;
    }
    Vector skalenPunktVec = item.getAnswerScalePointVec(session);
    Vector tmpVec = new Vector();
    for (int i = 0; i < skalenPunktVec.size(); i++) {
      AmbOS_AnswerscalePoint skalaPunkt = (AmbOS_AnswerscalePoint) skalenPunktVec.elementAt(i);
      String tmp = TherOS_Format.removeHTML(skalaPunkt.getAnswerText());
      tmpVec.add(tmp);
    }
    // The choices keep the scale's order, and the first one is preselected.
    Object[] possibleValues = tmpVec.toArray();
    Object selectedValue = JOptionPane.showInputDialog(this, "Auswählen", "Antwort", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);

    // Cancelling returns null and leaves the previous answer in place.
    if (selectedValue == null) {
      return;
    }
    // The choice is matched back by its cleaned text, and the loop stops at the first match, so
    // two points whose texts differ only in HTML map to the earlier one.
    for (int i = 0; i < skalenPunktVec.size(); i++) {
      AmbOS_AnswerscalePoint skalaPunkt = (AmbOS_AnswerscalePoint) skalenPunktVec.elementAt(i);
      String tmp = TherOS_Format.removeHTML(skalaPunkt.getAnswerText());
      System.out.println(tmp);
      if (selectedValue.equals(tmp)) {
        seleSkalaPunkt = skalaPunkt;
        break;
      }
    }
    // The label shows the same cleaned text that was offered for selection.
    String tmp = TherOS_Format.removeHTML(seleSkalaPunkt.getAnswerText());
    jLabelAntwortTxt.setText(tmp);

  }

}
