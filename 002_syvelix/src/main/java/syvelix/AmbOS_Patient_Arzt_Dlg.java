/*
 * Edits one doctor entry linked to a patient, or creates a new one when the constructor gets null
 * for it. The constructor decides between new and existing, then jbInit builds an
 * absolute-positioned form and ends by calling init, which copies the entry's values into the
 * fields. The search button opens a doctor search, and setHausarzt can refill the address fields
 * from a master doctor record. On save, the starred fields are checked, the form values go back
 * into arztObject, and the entry is updated or inserted with a fresh sequence ID. A new entry also
 * creates a master doctor record when none with the same name exists.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JButtonSuchen;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_Arzt;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Arzt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class AmbOS_Patient_Arzt_Dlg extends AmbOS_Dialog {
  private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern ();
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldVorname = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldPLZ = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldStadt = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldTelNr = new TherOS_JTextfield(32);
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  /**
   * The entry being edited. It is never null after the constructor, because a blank one is created
   * for the new case; init and the save handler rely on that.
   */
  private AmbOS_Patient_Arzt arztObject;
  private AmbOS_Patient selectedPatient=null;
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack ();
  private TherOS_JButtonSuchen jButtonSuche = new TherOS_JButtonSuchen ();
  /**
   * True only when the constructor received no entry. It picks insert over update on save and
   * skips the id-0 lock in init.
   */
  private boolean newObjekt=false;
  private TherOS_JComboBox jComboBoxFunktion = null;
  private JLabel jLabel61 = null;
  private TherOS_JComboBox jComboBoxAnrede = null;
  private JLabel jLabel = null;
  /**
   * Three parameter constructor
   * @param parent AmbOS_Dialog -  parent dialog
   * @param patient AmbOS_Patient -  patient of the doctor
   * @param arzt AmbOS_Patient_Arzt -  doctor to edit, null for a new one
   */
  public AmbOS_Patient_Arzt_Dlg(AmbOS_Dialog parent, AmbOS_Patient patient, AmbOS_Patient_Arzt arzt) {
    // The empty title is replaced in jbInit once it is known whether a patient was passed.
    super(parent, "", true);
    selectedPatient = patient;
    arztObject = arzt;
    // The new-entry decision has to be made before jbInit, because init reads arztObject's getters
    // and needs a non-null object.
    if (arztObject==null){
      newObjekt=true;
      arztObject = new AmbOS_Patient_Arzt();
     }
    // If building the form throws, the stack trace is printed and the dialog stays half-built
    // instead of failing the caller.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Component initialization
   * @throws Exception
   */
  private void jbInit() throws Exception {
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(19, 74, 125, 25));
    jLabel.setText("Anrede:");
    jLabel61 = new JLabel();
    jLabel61.setBounds(new Rectangle(19, 307, 125, 25));
    jLabel61.setText("Funktion:");
    jLabel61.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    this.setSize(new Dimension(498, 450));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout, every component is placed by its setBounds rectangle, so moving a field
    // means editing its coordinates.
    cp.setLayout(null);
    this.setContentPane(cp);
    // The title shows whose doctor is being edited, for example "Hausarzt von: " followed by the
    // patient's name.
    if (selectedPatient!=null){
      this.setTitle("Hausarzt von: "+selectedPatient.getPatNameVorname());
    }
    else{
      this.setTitle("Hausarzt bearbeiten");
    }
    this.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(25, 377, 135, 35));
    jButtonSave.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    //jTextFieldName
    jTextFieldName.setBounds(new Rectangle(159, 115, 205, 25));
    jTextFieldName.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    //jTextFieldVorname
    jTextFieldVorname.setBounds(new Rectangle(159, 153, 205, 25));
    jTextFieldVorname.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    //jTextFieldStrasse
    jTextFieldStrasse.setBounds(new Rectangle(159, 192, 205, 25));
    jTextFieldStrasse.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    //jTextFieldPLZ
    jTextFieldPLZ.setBounds(new Rectangle(159, 230, 65, 25));
    jTextFieldPLZ.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    //jTextFieldStadt
    jTextFieldStadt.setBounds(new Rectangle(234, 230, 130, 25));
    jTextFieldStadt.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    //jTextFieldTelNr
    jTextFieldTelNr.setBounds(new Rectangle(159, 265, 205, 25));
    jTextFieldTelNr.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    //jLabel1
    jLabel1.setText("Name:*");
    jLabel1.setBounds(new Rectangle(19, 115, 125, 25));
    jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    //jLabel2
    jLabel2.setText("Vorname:");
    jLabel2.setBounds(new Rectangle(19, 153, 125, 25));
    jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    //jLabel3
    jLabel3.setText("Strasse:*");
    jLabel3.setBounds(new Rectangle(19, 192, 125, 25));
    jLabel3.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    //jLabel4
    jLabel4.setText("PLZ/Ort:*");
    jLabel4.setBounds(new Rectangle(19, 230, 125, 25));
    jLabel4.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    //jLabel6
    jLabel6.setText("Tel. Nr.:");
    jLabel6.setBounds(new Rectangle(19, 265, 125, 25));
    jLabel6.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonCancel.setText("Zurück");
    jButtonCancel.setBounds(new Rectangle(325, 377, 135, 35));
    jButtonCancel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonSuche.setText("");
    jButtonSuche.setBounds(new Rectangle(381, 12, 95, 34));
    jButtonSuche.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSuche.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSuche_actionPerformed(e);
      }
    });
    // The search button is only placed on the panel when a patient is known.
    if (selectedPatient!=null){
      cp.add(jButtonSuche, null);
    }
    cp.add(jButtonCancel, null);
    cp.add(jLabel6, null);
    cp.add(jLabel4, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldTelNr, null);
    cp.add(jTextFieldStadt, null);
    cp.add(jTextFieldPLZ, null);
    cp.add(jTextFieldStrasse, null);
    cp.add(jTextFieldVorname, null);
    cp.add(jTextFieldName, null);
    cp.add(jButtonSave, null);
    cp.add(getJComboBoxFunktion(), null);
    cp.add(jLabel61, null);
    cp.add(getJComboBoxAnrede1(), null);
    cp.add(jLabel, null);
    cp.add(jButtonSuche, null);
    init();
  }



  /**
   * initialisation
   */
  void init() {
    jTextFieldName.setText(arztObject.getName());
    jTextFieldVorname.setText(arztObject.getVorname());
    jTextFieldStrasse.setText(arztObject.getAnschrift_strasse());
    jTextFieldPLZ.setText(arztObject.getAnschrift_plz());
    jTextFieldStadt.setText(arztObject.getAnschrift_stadt());
    jTextFieldTelNr.setText(arztObject.getTel_nr());
    // Selects the stored function by value, so the entry's text has to match one of the strings
    // loaded from the session's function list.
    jComboBoxFunktion.setSelectedItem(arztObject.getFunktion());
    // An existing entry whose ID is 0 is shown read-only: searching and saving are both disabled,
    // and only "Zurück" remains active.
    if (!newObjekt){
      if (arztObject.getId()==0){
        jButtonSuche.setEnabled(false);
        jButtonSave.setEnabled(false);
       }
     }
    jComboBoxAnrede.setSelectedItem(arztObject.getAnrede());
  }

  /**
   * Only the six text fields are overwritten; salutation, function and arztObject stay as they are
   * until save reads them. A null record changes nothing.
   */
  public void setHausarzt(AmbOS_Arzt haz) {
    if (haz!=null){
      jTextFieldName.setText(haz.getName());
      jTextFieldVorname.setText(haz.getVorname());
      jTextFieldStrasse.setText(haz.getStrasse());
      jTextFieldPLZ.setText(haz.getPlz());
      jTextFieldStadt.setText(haz.getStadt());
      jTextFieldTelNr.setText(haz.getTel());
    }
  }

  /**
   * doubles single quotes for use inside an SQL string literal
   */
  private static String escapeSql(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * button save action
   * @param e ActionEvent
   */
  private void jButtonSave_actionPerformed(ActionEvent e) {
    // Name, street, postcode and city are required, matching the labels marked with *. First name
    // and phone may stay empty.
    if ((!jTextFieldName.getText().equals(""))&&
        (!jTextFieldStrasse.getText().equals(""))&&
        (!jTextFieldPLZ.getText().equals(""))&&
        (!jTextFieldStadt.getText().equals(""))){
      // Both combo values are read once and reused for the update and insert branches below.
      String funktion = (String)jComboBoxFunktion.getSelectedItem();
      String anrede = (String)jComboBoxAnrede.getSelectedItem();
      // An existing entry is updated in place under its current ID. Only a new entry draws an ID
      // from a sequence.
      if (!newObjekt){
        arztObject.setName(jTextFieldName.getText());
        arztObject.setVorname(jTextFieldVorname.getText());
        arztObject.setAnschrift_strasse(jTextFieldStrasse.getText());
        arztObject.setAnschrift_plz(jTextFieldPLZ.getText());
        arztObject.setAnschrift_stadt(jTextFieldStadt.getText());
        arztObject.setTel_nr(jTextFieldTelNr.getText());
        arztObject.setFunktion(funktion);
        // Without a patient the entry keeps the patient number it already has.
        if (selectedPatient!=null){
          arztObject.setKlient_nr(selectedPatient.getPatient_nr());
        }
        arztObject.setAnrede(anrede);
        arztObject.executeUpdateCmd(session);
       }
      else{
        // The ID is taken from AMBOS_PAT_ARZT_SEQ before the insert, so the entry already has its
        // final ID when executeInsertCmd runs.
        Long id = session.ds.getSequenceNextValue("AMBOS_PAT_ARZT_SEQ", session);
        arztObject.setId(id.intValue());
        arztObject.setName(jTextFieldName.getText());
        arztObject.setVorname(jTextFieldVorname.getText());
        arztObject.setAnschrift_strasse(jTextFieldStrasse.getText());
        arztObject.setAnschrift_plz(jTextFieldPLZ.getText());
        arztObject.setAnschrift_stadt(jTextFieldStadt.getText());
        arztObject.setTel_nr(jTextFieldTelNr.getText());
        arztObject.setFunktion((String)jComboBoxFunktion.getSelectedItem());
        if (selectedPatient!=null){
          arztObject.setKlient_nr(selectedPatient.getPatient_nr());
        }
        arztObject.setAnrede(anrede);
        arztObject.executeInsertCmd(session);
        AmbOS_Arzt arzt = new AmbOS_Arzt();
        // Builds a case-insensitive match on last and first name together, with both values
        // upper-cased and quote-escaped. Street and city are not compared.
        String sqlWhere = "UPPER(NAME)='"+escapeSql(TherOS_Format.convertStringToUpperCase(arztObject.getName()))+"' AND UPPER(VORNAME)='"+escapeSql(TherOS_Format.convertStringToUpperCase(arztObject.getVorname()))+"'";
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_HAUS_ARZT", "*", sqlWhere, "order by name,vorname");
        Vector arztVec = ds.getObjectArray();
        // A master doctor record is created only when no record with that name pair exists, so
        // saving the same doctor for a second patient reuses the existing one.
        if (arztVec.size()==0){
          Long arztId = session.ds.getSequenceNextValue("AMBOS_HAUS_ARZT_SEQ", session);
          arzt.setName(arztObject.getName());
          arzt.setVorname(arztObject.getVorname());
          arzt.setStrasse(arztObject.getAnschrift_strasse());
          arzt.setStadt(arztObject.getAnschrift_stadt());
          arzt.setPlz(arztObject.getAnschrift_plz());
          arzt.setTel(arztObject.getTel_nr());
          arzt.setAnrede(anrede);
          arzt.setId(arztId.intValue());
          // The child/youth flag is "J" only when a patient is given and istKiJuPatient is true.
          // Without a patient it is "N".
          if (selectedPatient!=null && selectedPatient.istKiJuPatient()){
            arzt.setKjp_Arzt("J");
           }
          else{
            arzt.setKjp_Arzt("N");
           }
          arzt.executeInsertCmd(session);
         }
       }
      // Reached after an update or insert. Failed validation leaves the dialog open with the
      // user's input intact.
      disposeZpt();
     }
    else{
      JOptionPane.showMessageDialog(this, "Mit * gekennzeichnete Felder dürfen nicht leer sein!");
    }
  }

  /**
   * button back action
   * @param e ActionEvent
   */
  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();

  }

  /**
   * button search action
   * @param e ActionEvent
   */
  private void jButtonSuche_actionPerformed(ActionEvent e) {
    // The search dialog gets this dialog as its parent.
    AmbOS_Dialog dlg = new AmbOS_HausArzt_SuchenDlg(this, "");
    Dimension dlgSize;
    // Center dialog
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    dlgSize = dlg.getSize();
    if (dlgSize.height > screenSize.height)
      dlgSize.height = screenSize.height;
    if (dlgSize.width > screenSize.width)
      dlgSize.width = screenSize.width;
    dlg.setLocation( (screenSize.width - dlgSize.width) / 2,
                    (screenSize.height - dlgSize.height) / 2);
    dlg.visible(true);
  }
  /**
   * This method initializes jComboBoxFunktion
   *
   * @return javax.swing.JComboBox
   */
  private TherOS_JComboBox getJComboBoxFunktion() {
    if (jComboBoxFunktion == null) {
      jComboBoxFunktion = new TherOS_JComboBox();
      // Fills the function list in the order of the session's function vector. An empty vector
      // leaves the combo with no items and its selected item null.
      for (int i=0;i<session.getArztFunkVector().size();i++){
        String funktion = (String) session.getArztFunkVector().elementAt(i);
        jComboBoxFunktion.addItem(funktion);
      }
      jComboBoxFunktion.setBounds(new Rectangle(159, 307, 205, 25));
      jComboBoxFunktion.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    }
    return jComboBoxFunktion;
  }

  /**
   * This method initializes jComboBoxAnrede
   *
   * @return javax.swing.JComboBox
   */
  private TherOS_JComboBox getJComboBoxAnrede1() {
    if (jComboBoxAnrede == null) {
      jComboBoxAnrede = new TherOS_JComboBox();
      // "Herr" comes first, so a new entry with no stored salutation starts from whatever init's
      // setSelectedItem leaves selected.
      jComboBoxAnrede.addItem("Herr");
      jComboBoxAnrede.addItem("Frau");
      jComboBoxAnrede.setBounds(new Rectangle(159, 74, 205, 25));
      jComboBoxAnrede.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    }
    return jComboBoxAnrede;
  }

}
