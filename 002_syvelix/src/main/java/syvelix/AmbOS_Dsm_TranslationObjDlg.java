/*
 * Edits one DSM translation record, which links an entry of an older DSM test to an answer-scale
 * point of item 1 of the current DSM test (AmbOS_Session.DSM_FB_NR). jbInit lays out the
 * fixed-position form and then calls init. init fills the new-diagnosis box from the database and
 * puts two labels in the old-test box; choosing an old test reloads the old-item box through its
 * item listener. Save turns the three selections into ids, rewrites or inserts the record, then
 * asks the parent translation dialog to reload before it closes. A null translation object means a
 * new record is created; otherwise the given one is changed in place.
 */
package syvelix;

import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DSM_Translation;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Item;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

public class AmbOS_Dsm_TranslationObjDlg extends AmbOS_Dialog {

  private TherOS_JComboBox jComboBoxSkalapunkt = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxTestOld = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxItemOld = new TherOS_JComboBox();
  private Vector testVecOld;
  private Vector itemVecOld;
  /**
   * Scale points in the same order as their texts in jComboBoxSkalapunkt; save maps the chosen
   * text back to a point through this list, and the list stays null when init finds no item.
   */
  private Vector answerScalePointVec;
  /**
   * Set only by the save handler's search, and kept as a field, so it holds the last point that
   * search examined.
   */
  private AmbOS_AnswerscalePoint selectedPoint;
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JButton jButtonCancel = new JButton();
  private JButton jButtonSave = new JButton();
  private JLabel jLabel5 = new JLabel();
  /**
   * Record being edited, or null for a new one; after a new record is saved it refers to the
   * inserted object.
   */
  private AmbOS_DSM_Translation selectedObject;
  private AmbOS_Dsm_TranslationDlg parentDlg;

  public AmbOS_Dsm_TranslationObjDlg() {
    // Passes a null parent and a null record, so parentDlg is null and the form starts in create
    // mode.
    this(null, "", false, null);
  }

  public AmbOS_Dsm_TranslationObjDlg(AmbOS_Dialog parent, String title, boolean modal, AmbOS_DSM_Translation translationObjekt) {
    super(parent, title, modal);
    selectedObject=translationObjekt;
    // The parent must be an AmbOS_Dsm_TranslationDlg or null, or this cast throws
    // ClassCastException; save calls the parent's init to refresh it.
    parentDlg=(AmbOS_Dsm_TranslationDlg)parent;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(810, 452));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("DSM-Übersetzung");
    jLabel3.setText("Alte DSM:");
    jLabel3.setBounds(new Rectangle(20, 30, 130, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxTestOld.setBounds(new Rectangle(160, 30, 625, 30));
    // The listener is registered before init adds the labels, so every selection change of the old
    // test reloads jComboBoxItemOld, including the changes init itself causes.
    jComboBoxTestOld.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxTestOld_itemStateChanged(e);
      }
    });
    jLabel4.setText("Alte Diagnose:");
    jLabel4.setBounds(new Rectangle(20, 85, 125, 30));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxItemOld.setBounds(new Rectangle(160, 85, 625, 30));
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(450, 345, 200, 35));
    jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(175, 345, 200, 35));
    jButtonSave.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    jComboBoxSkalapunkt.setBounds(new Rectangle(160, 240, 625, 30));
    jLabel5.setText("Neue Diagnose:");
    jLabel5.setBounds(new Rectangle(20, 240, 135, 30));
    jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    cp.add(jComboBoxSkalapunkt, null);
    cp.add(jLabel5, null);
    cp.add(jButtonSave, null);
    cp.add(jButtonCancel, null);
    cp.add(jComboBoxItemOld, null);
    cp.add(jLabel4, null);
    cp.add(jComboBoxTestOld, null);
    cp.add(jLabel3, null);
    // init must run last: it fills the combo boxes set up above and fires the old-test listener.
    init();
  }

  void init() {
    // Reads item number 1 of the current DSM test to find the answer scale the new diagnoses come
    // from; if that item is missing, every combo box stays empty.
    String sqlWhere="TESTID="+AmbOS_Session.DSM_FB_NR+" AND ITEMNO=1";
    AmbOS_Item item=null;
    AmbOS_DataSource ds=new AmbOS_DataSource(session, "ITEM", "*", sqlWhere,"");
    Vector itemVec=ds.getObjectArray();
    if (itemVec.size()>0) item=(AmbOS_Item)itemVec.elementAt(0);
    if (item!=null) {
      // Loads all points of that item's scale; their answer texts fill the new-diagnosis box in
      // the order returned.
      sqlWhere="TESTID="+AmbOS_Session.DSM_FB_NR+" AND SCALENO="+item.getAnswerScaleNo();
      ds=new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere,"");
      answerScalePointVec=ds.getObjectArray();
      for (int i=0;i<answerScalePointVec.size();i++) {
        AmbOS_AnswerscalePoint answerScalePoint=(AmbOS_AnswerscalePoint)answerScalePointVec.elementAt(i);
        jComboBoxSkalapunkt.addItem(answerScalePoint.getAnswerText());
      }
      if (jComboBoxSkalapunkt.getItemCount()>0) jComboBoxSkalapunkt.setSelectedIndex(0);
      // With a default combo box model, adding the first label to the empty box selects it, which
      // fires the listener and fills the old-item list for that test.
      jComboBoxTestOld.addItem("DSM-IIIR");
      jComboBoxTestOld.addItem("DSM-IV-Alt");
      if (this.selectedObject!=null) {
        // Test id 91 selects the DSM-IIIR label and any other id selects DSM-IV-Alt, the reverse
        // of the mapping in save. The test is selected first so that the old-item list is refilled
        // before the old item is chosen from it.
        if (selectedObject.getTestIdOld()==91) jComboBoxTestOld.setSelectedItem("DSM-IIIR");
        else jComboBoxTestOld.setSelectedItem("DSM-IV-Alt");
        // Selection is by displayed text, so the record's scale text and item name must exactly
        // match a loaded entry; otherwise the box keeps its previous selection.
        jComboBoxSkalapunkt.setSelectedItem(selectedObject.getAnswerScaleText(session));
        jComboBoxItemOld.setSelectedItem(selectedObject.getItemNameOld(session));
      }

    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  private void jButtonSave_actionPerformed(ActionEvent e) {
    int oldTestId=0;
    String itemQuesOld=(String)jComboBoxItemOld.getSelectedItem();
    // The old-item text starts with its item number followed by "::"; for example "12::question
    // text" gives itemNrOld 12.
    int index=itemQuesOld.indexOf("::");
    int itemNrOld=Integer.parseInt(itemQuesOld.substring(0,index));
    String selTestOld=(String)jComboBoxTestOld.getSelectedItem();
    // DSM-IIIR maps to test id 91 and any other label to 168, the same mapping the test listener
    // uses.
    if (selTestOld.equals("DSM-IIIR")) oldTestId=91;
    else oldTestId=168;

    String skalapunkt=(String)jComboBoxSkalapunkt.getSelectedItem();
    if (skalapunkt!=null&&answerScalePointVec!=null) {
      // Linear search by answer text; if no text matches, the loop ends with selectedPoint on the
      // last point in the list.
      for (int i=0;i<answerScalePointVec.size();i++) {
        selectedPoint=(AmbOS_AnswerscalePoint)answerScalePointVec.elementAt(i);
        if (selectedPoint.getAnswerText().equals(skalapunkt)) break;
      }
    }
    if (this.selectedObject!=null){
      // selectedPoint is null if no scale points were loaded; the stored record is then kept.
      if (selectedPoint==null) return;
      // An existing record is changed by deleting its stored row first and then inserting the
      // modified object.
      session.ds.executeCommand(this.selectedObject.getDeleteCmd(),session);
      this.selectedObject.setScalePointNew(selectedPoint.getScaleValue());
      this.selectedObject.setTestIdOld(oldTestId);
      this.selectedObject.setItemNoOld(itemNrOld);
      session.ds.executeCommand(this.selectedObject.getInsertCmd(),session);
    }
    else {
      // A new record always targets item 1 of the current DSM test, the same item whose scale init
      // loaded.
      this.selectedObject=new AmbOS_DSM_Translation();
      this.selectedObject.setTestIdNew(AmbOS_Session.DSM_FB_NR);
      this.selectedObject.setItemNoNew(1);
      this.selectedObject.setScalePointNew(selectedPoint.getScaleValue());
      this.selectedObject.setTestIdOld(oldTestId);
      this.selectedObject.setItemNoOld(itemNrOld);
      session.ds.executeCommand(this.selectedObject.getInsertCmd(),session);
    }
    // Reloads the parent's list so that the saved record appears there before this dialog closes.
    parentDlg.init();
    disposeZpt();
  }

  /**
   * Only SELECTED events act; the DESELECTED event for the previous label is ignored, so the list
   * is not loaded twice per change.
   */
  private void jComboBoxTestOld_itemStateChanged(ItemEvent e) {
    if (e.getStateChange()==ItemEvent.SELECTED) {
      int oldTestId=0;
      String selTestOld=(String)jComboBoxTestOld.getSelectedItem();
      if (selTestOld.equals("DSM-IIIR")) oldTestId=91;
      else oldTestId=168;
      jComboBoxItemOld.removeAllItems();
      // Loads all items of the chosen old test ordered by item number; their numbered texts are
      // what save later parses.
      AmbOS_DataSource ds=new AmbOS_DataSource(session, "ITEM", "*", "TESTID="+oldTestId,"ORDER BY ITEMNO");
      itemVecOld=ds.getObjectArray();
      for (int i=0;i<itemVecOld.size();i++) {
        AmbOS_Item item=(AmbOS_Item)itemVecOld.elementAt(i);
        jComboBoxItemOld.addItem(item.getItemQuestionWithNo());
      }
      if (jComboBoxItemOld.getItemCount()>0) jComboBoxItemOld.setSelectedIndex(0);
    }
  }
}
