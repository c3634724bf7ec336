/*
 * Creates or edits one message for a session type: the role it goes to, a repetition number, a
 * flag for sending after each repetition, and the message text. The constructor takes a fresh
 * AmbOS_Sitzungstyp_Meldung when newObjekt is true and the passed one otherwise. jbInit lays out
 * the fixed-position form, and init fills the role list and, for an existing message, the fields.
 * Save checks the repetition number, copies the form into the message object, inserts or updates
 * it, refreshes the parent dialog's list and closes.
 */
package syvelix;

import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstyp_Meldung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class  AmbOS_Sitzungstyp_MeldungDlg extends AmbOS_Dialog {

  private JLabel jLabelSitzung = new JLabel();
  private TherOS_JComboBox jComboBoxRole = new TherOS_JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabelSitzung1 = new JLabel();
  private TherOS_JTextfield jTextFieldWiedertholung = new TherOS_JTextfield(2);
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTextArea jTextAreaNachricht = new JTextArea();
  private JButton jButtonSave = new JButton();
  private JButton jButtonCancel = new JButton();
  private boolean newObjekt = false;
  private AmbOS_Sitzungstyp_Meldung meldObjekt;
  private AmbOS_Sitzungstyp sitzTyp;
  /**
   * Parent list dialog; its init runs after a successful save so the list shows the change.
   */
  private AmbOS_Sitzungstyp_MeldungenDlg parentDlg;
  private TherOS_JCheckBox jCheckBoxWiederHolt = new TherOS_JCheckBox();

  /**
   * When newObjekt is true the passed meldObjekt is ignored and a new one is created. sitzTyp must
   * not be null, because jbInit reads its name straight away.
   */
  public AmbOS_Sitzungstyp_MeldungDlg(AmbOS_Sitzungstyp_MeldungenDlg parent, String title, boolean newObjekt, AmbOS_Sitzungstyp_Meldung meldObjekt, AmbOS_Sitzungstyp sitzTyp) {
    super(parent, title, true);
    this.newObjekt = newObjekt;
    this.sitzTyp = sitzTyp;
    this.parentDlg = parent;
    if(newObjekt){
      this.meldObjekt = new AmbOS_Sitzungstyp_Meldung();
    }
    else{
      this.meldObjekt = meldObjekt;
    }
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(603, 586));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Nachrichten für Sitzungstyp: " + sitzTyp.getName());
    jLabelSitzung.setText(sitzTyp.getName());
    jLabelSitzung.setBounds(new Rectangle(45, 10, 515, 50));
    jLabelSitzung.setFont(new Font("Dialog", Font.BOLD, 20));
    jLabelSitzung.setHorizontalAlignment(SwingConstants.CENTER);
    jComboBoxRole.setBounds(new Rectangle(150, 95, 305, 40));
    jComboBoxRole.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("Nachricht wird an:");
    jLabel2.setBounds(new Rectangle(10, 95, 135, 40));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel3.setText("gesendet, wenn");
    jLabel3.setBounds(new Rectangle(465, 95, 125, 40));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));

    jLabelSitzung1.setText(sitzTyp.getName());
    jLabelSitzung1.setBounds(new Rectangle(10, 155, 315, 35));
    jLabelSitzung1.setFont(new Font("Dialog", Font.BOLD, 16));
    jTextFieldWiedertholung.setBounds(new Rectangle(335, 155, 80, 35));
    jLabel1.setText(". mal Stattfindet *");
    jLabel1.setBounds(new Rectangle(415, 155, 140, 35));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel4.setText("Nachricht:");
    jLabel4.setBounds(new Rectangle(10, 225, 90, 30));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
    jScrollPane1.setBounds(new Rectangle(10, 260, 575, 195));
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(40, 490, 185, 40));
    jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSave.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
      });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(350, 490, 185, 40));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
      });
    jCheckBoxWiederHolt.setText("Nach jeder oben eingetragenen Wiederholung");
    jCheckBoxWiederHolt.setBounds(new Rectangle(225, 200, 360, 30));
    jCheckBoxWiederHolt.setFont(new Font("Dialog", Font.BOLD, 14));
    jScrollPane1.getViewport().add(jTextAreaNachricht, null);

    cp.add(jCheckBoxWiederHolt, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonSave, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel4, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldWiedertholung, null);
    cp.add(jLabelSitzung1, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxRole, null);
    cp.add(jLabelSitzung, null);

    // For an existing message the role cannot be changed, so save writes back the role that init
    // selected.
    if(!newObjekt){
      jComboBoxRole.setEnabled(false);
    }
    init();
  }

  /**
   * Adds every role from the dictionary on each call, so a second call would list each role twice.
   */
  void init(){
    Vector rollenVec= AmbOS_Session.smallTableDict.getRolleVecForTest();
    for(int i=0; i<rollenVec.size(); i++){
      String rolle = (String)rollenVec.elementAt(i);
      jComboBoxRole.addItem(rolle);
    }
    if(!newObjekt){
      // The stored role number is turned into its name so that the matching combo box entry can be
      // selected.
      String rolle = AmbOS_Session.smallTableDict.getRolleName(new Integer(meldObjekt.getRollen_nr()));
      jComboBoxRole.setSelectedItem(rolle);
      jTextFieldWiedertholung.setText(new Integer(meldObjekt.getWiederholung()).toString());
      // For an existing message both labels show the session type read from the message, replacing
      // the sitzTyp name set in jbInit.
      jLabelSitzung.setText(meldObjekt.getSitzungsTyp(session).getName());
      jLabelSitzung1.setText(meldObjekt.getSitzungsTyp(session).getName());
      jTextAreaNachricht.setText(meldObjekt.getMeldung());
      // The checkbox starts cleared, so only a true flag needs to be set here.
      if(meldObjekt.getWiederholtNachWHBol()){
        jCheckBoxWiederHolt.setSelected(true);
      }
    }
  }

  /**
   * Role and session type are copied into meldObjekt before the repetition check, so they stay
   * changed on the object even when the check fails and nothing is written.
   */
  private void jButtonSave_actionPerformed(ActionEvent e) {
    String rolle = (String)jComboBoxRole.getSelectedItem();
    Integer rolleId = AmbOS_Session.smallTableDict.getRollenNr(rolle);
    meldObjekt.setRollen_nr(rolleId);
    meldObjekt.setSitzungsTypEbene3(sitzTyp.getSitzTypNr());
    // An empty field and a non-integer both stop the save with a message. For example, "3" gives
    // 3, while "3a" or " 3" shows the format error. Zero and negative numbers pass.
    int wiederholung = 0;
    if(jTextFieldWiedertholung.getText().equals("")){
      JOptionPane.showMessageDialog(this, "Wiederholung darf nicht leer sein!");
      return;
    }
    else{
      try{
        wiederholung = Integer.parseInt(jTextFieldWiedertholung.getText());
      }
      catch(NumberFormatException ex){
        JOptionPane.showMessageDialog(this, "Formatfehler! Wiederholung");
        return;
      }
    }
    meldObjekt.setWiederholung(wiederholung);
    meldObjekt.setMeldung(jTextAreaNachricht.getText());
    // The flag is stored as "J" when the box is checked and "N" otherwise.
    if(jCheckBoxWiederHolt.isSelected()){
      meldObjekt.setWiederholtNachWH("J");
    }
    else{
      meldObjekt.setWiederholtNachWH("N");
    }
    // newObjekt chooses between insert and update; the parent list is refreshed only after that
    // call returns.
    if(newObjekt){
      meldObjekt.executeInsertCmd(session);
    }
    else{
       meldObjekt.executeUpdateCmd(session);
    }
    parentDlg.init();
    disposeZpt();
  }

  /**
   * Closes without writing anything to the database.
   */
  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

}
