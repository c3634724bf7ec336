/*
 * Modal dialog for choosing a session type through three cascading combo boxes: a level-1
 * category, a level-2 category under it, and the session types of that level-2 category. Changing
 * level 1 clears both lower boxes and fills level 2 from the database. Changing level 2 looks up
 * both category rows again and fills the session-type box. OK resolves the chosen name to its
 * number through the session's small-table dictionary and hands it to the parent dialog, while
 * cancel hands back 0.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonOK;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JLabel;

public class AmbOS_SitzTypAuswahlDlg  extends AmbOS_Dialog {
  private TherOS_JComboBox jComboBoxKat1 = new TherOS_JComboBox();
  private JLabel jLabel1 = new JLabel();
  private TherOS_JComboBox jComboBoxSitzTyp = new TherOS_JComboBox();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JButtonOK jButtonOk = new TherOS_JButtonOK();
  private TherOS_JButtonDelete jButtonAbbrechen = new TherOS_JButtonDelete();
  private AmbOS_Dialog parenDialog;
  private Vector sitzTypKatVec;
  private boolean istVerwaltung;
  private JLabel jLabel3 = new JLabel();
  private TherOS_JComboBox jComboBoxKat2 = new TherOS_JComboBox();
  private Vector sitzungstypenVector;

  /**
   * Receives the result through setSitzungstypNr before the dialog is disposed.
   */
  private AmbOS_Dialog parentDialog;

  public AmbOS_SitzTypAuswahlDlg(AmbOS_Dialog parent, String title) {
    super(parent, title, true);
    parentDialog = parent;
    // A failure while building the UI is only printed, so the dialog can still open with empty or
    // partly filled controls.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    setSize(new Dimension(639, 402));
   TherOS_JPanel cp = new TherOS_JPanel();
    // The null layout means every component is placed by the absolute bounds set below.
    cp.setLayout(null);
    setContentPane(cp);
    jComboBoxKat1.setBounds(new Rectangle(115, 60, 505, 30));
    jComboBoxKat1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxKat1.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxKat_itemStateChanged(e);
      }
    });
    jLabel1.setText("Ebene-1");
    jLabel1.setBounds(new Rectangle(30, 60, 80, 30));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxSitzTyp.setBounds(new Rectangle(115, 175, 505, 30));
    jComboBoxSitzTyp.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel2.setText("Sitzungstyp");
    jLabel2.setBounds(new Rectangle(15, 175, 95, 30));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonOk.setText("OK");
    jButtonOk.setBounds(new Rectangle(65, 300, 200, 45));
    jButtonOk.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOk_actionPerformed(e);
      }
    });
    jButtonAbbrechen.setText("Abbrechen");
    jButtonAbbrechen.setBounds(new Rectangle(335, 300, 200, 45));
    jButtonAbbrechen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAbbrechen_actionPerformed(e);
      }
    });
    jLabel3.setText("Ebene-2");
    jLabel3.setBounds(new Rectangle(30, 110, 75, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxKat2.setBounds(new Rectangle(115, 110, 505, 30));
    jComboBoxKat2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxKat2.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxKat2_itemStateChanged(e);
      }
    });
    cp.add(jComboBoxKat2, null);
    cp.add(jLabel3, null);
    cp.add(jButtonAbbrechen, null);
    cp.add(jButtonOk, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxSitzTyp, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxKat1, null);
    // This runs after the item listeners are attached, so any selection change caused by filling
    // level 1 reaches the handlers and fills the lower boxes.
    init();

  }

  void init() {

    sitzTypKatVec = AmbOS_Session.smallTableDict.getKategorieNamenVec();
    // Only administration and case-manager sessions may pick any category. All other users get the
    // single fixed entry "ORGANISATORISCHES", which they cannot change.
    if (session.istVerwaltung() || session.istCaseManager()) {
      for (int i = 0; i < sitzTypKatVec.size(); i++) {
        jComboBoxKat1.addItem(sitzTypKatVec.elementAt(i));
      }
    } else {
      jComboBoxKat1.addItem("ORGANISATORISCHES");
      jComboBoxKat1.setEnabled(false);
    }
  }
  private void jComboBoxKat_itemStateChanged(ItemEvent e) {
    // Both lower boxes are emptied first so that entries from the previous category never remain,
    // even when the method returns early below.
    jComboBoxKat2.removeAllItems();
    jComboBoxSitzTyp.removeAllItems();

    String kategorie = (String)jComboBoxKat1.getSelectedItem();
    // "-keine-" means no category, and both lower boxes stay empty.
    if (kategorie.equals("-keine-")) {
      return;
    }
    // The name is compared in upper case, and apostrophes are doubled to keep the SQL literal
    // intact. For example, a name containing it's becomes 'IT''S'.
    String sqlWhere ="UPPER(KATEGORIE_NAME)='"+TherOS_Format.convertStringToUpperCase(kategorie).replace("'", "''") + "'";
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_SITZUNGSTYPEN_KAT", "*",sqlWhere,"order by ID");
    Vector kat1Vec = ds.getObjectArray();
    if (kat1Vec.size() > 0) {
      // If several category rows match, only the first by ID is used.
      AmbOS_Sitzungstypen_Kat kat1Obj = (AmbOS_Sitzungstypen_Kat)kat1Vec.elementAt(0);
      Vector kat2Vec = kat1Obj.getKat2Vec(session);
      for(int i = 0; i < kat2Vec.size(); i++){
        AmbOS_Sitzungstypen_Kat2 kat2Obj = (AmbOS_Sitzungstypen_Kat2)kat2Vec.elementAt(i);
        // Only in the DIENSTLEISTER application is the supervision entry hidden for therapists
        // whose session flag does not allow it. Every other level-2 entry is always added.
        if(session.getAppName().equals("DIENSTLEISTER")){
          // eine Supervisionsätzung darf durch einen Therapeuten nur gemeldet werden, wenn
          // das für diesen Therapeuten in seiner Stammdaten erlaubt ist!
          if(kat2Obj.getName().equalsIgnoreCase("supervision")){
            if(session.therapeutDarfSupervisionsSitzungEntragen){
              jComboBoxKat2.addItem(kat2Obj.getName());
            }
          }
          else{
            jComboBoxKat2.addItem(kat2Obj.getName());
          }
        }
        else{
          jComboBoxKat2.addItem(kat2Obj.getName());
        }
      }
    }

  }



  private void jButtonOk_actionPerformed(ActionEvent e) {
    String sitzTypName = (String)jComboBoxSitzTyp.getSelectedItem();
    // With no session type selected, nothing happens and the dialog stays open.
    if (sitzTypName != null) {
      int sitzTypNr = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitzTypName);
      parentDialog.setSitzungstypNr(sitzTypNr);
      disposeZpt();
    }
  }

  private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
    // 0 tells the parent that no session type was chosen.
    parentDialog.setSitzungstypNr(0);
    disposeZpt();
  }

  private void jComboBoxKat2_itemStateChanged(ItemEvent e) {
    // The level-1 row is queried again here rather than reused, so this handler depends only on
    // the current selections in both boxes.
    jComboBoxSitzTyp.removeAllItems();


    AmbOS_Sitzungstypen_Kat2 kat2Obj = null;
    AmbOS_Sitzungstypen_Kat kat1Obj = null;
    String kategorie = (String)jComboBoxKat1.getSelectedItem();
    if (kategorie.equals("-keine-")) {
      return;
    }
    String sqlWhere = "UPPER(KATEGORIE_NAME)='" + TherOS_Format.convertStringToUpperCase(kategorie).replace("'", "''") + "'";
    AmbOS_DataSource dataSource = new AmbOS_DataSource(session,"ZPT_SITZUNGSTYPEN_KAT", "*", sqlWhere,"order by ID");
    Vector kat1Vec = dataSource.getObjectArray();
    if (kat1Vec.size() > 0) {
      kat1Obj = (AmbOS_Sitzungstypen_Kat)kat1Vec.elementAt(0);
      String kategorie2 = (String)jComboBoxKat2.getSelectedItem();
      // The level-2 selection is null when its box is empty, for example right after the level-1
      // handler cleared it, and then the session-type box stays empty.
      if(kategorie2==null || kategorie2.equals("-keine-")){
        return;
      }
      // The level-2 name is matched together with the parent's ID because the same name can exist
      // under different level-1 categories.
      sqlWhere = "NAME='"+kategorie2.replace("'", "''")+"' AND KAT_1_ID=" + kat1Obj.getID();
      AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,"ZPT_SITZUNGSTYPEN_KAT2", "*", sqlWhere,"");
      Vector kat2Vec = dataSource1.getObjectArray();
      if (kat2Vec.size() > 0) {
        kat2Obj = (AmbOS_Sitzungstypen_Kat2)kat2Vec.elementAt(0);
        // The loaded session types are kept in a field, but the combo box receives only their
        // names, and OK maps a name back to its number.
        sitzungstypenVector = kat2Obj.getSitzTypen(session);
        for (int i=0; i<sitzungstypenVector.size(); i++) {
          AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzungstypenVector.elementAt(i);
          jComboBoxSitzTyp.addItem(sitzTyp.getName());
        }
      }
    }


  }
}
