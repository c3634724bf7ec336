/*
 * Provides a modal dialog for creating or editing one institution of a project, including its
 * database connection settings (user, password, Oracle or PostgreSQL, SSL, URL) and whether it is
 * the project's main institution. The constructor picks the record to edit, and jbInit lays out
 * the form and then calls init, which fills the fields in edit mode. On save, the form values are
 * written into the record, and a second session is opened with those settings to confirm the
 * database exists and holds its own institution description. The record and its project link are
 * then inserted or updated through the current session. If a case manager is present, data is also
 * copied into the other database and institutions are inserted across all project databases before
 * the parent list is refreshed.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_Casemanager;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_IV_Projekt2Institut;
import brilario.AmbOS_Institut;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;

/**
 * Institution (Datensatz)<p>
 * AmbOS_InstitutIVDlg
 *
 */
public class AmbOS_InstitutIVDlg extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private TherOS_JTextfield jTextFieldStandortName = new TherOS_JTextfield(64);

  private JLabel jLabel2 = new JLabel();
  private TherOS_JTextfield jTextFieldDNBenutzername = new TherOS_JTextfield(64);
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JPasswordField jPasswordField1 = new JPasswordField();
  private JSeparator jSeparator1 = new JSeparator();
  private TherOS_JRadioButton jRadioButtonOracle = new TherOS_JRadioButton();
  private TherOS_JRadioButton jRadioButtonPostGres = new TherOS_JRadioButton();
  private ButtonGroup buttonGroup = new ButtonGroup();
  private TherOS_JCheckBox jCheckBoxSSL = new TherOS_JCheckBox();
  private JLabel jLabel5 = new JLabel();
  private TherOS_JTextfield jTextFieldDbURL = new TherOS_JTextfield(64);
  private JButton jButtonSave = new JButton();
  private JButton jButtonCancel = new JButton();
  private boolean isNewObject = false;
  private AmbOS_InstituteListeIVDlg parentDlg;
  /**
   * The record the form edits. In edit mode this is the caller's own object, so save changes it in
   * place. In new mode it is a fresh, empty instance.
   */
  private AmbOS_IV_Instituten ivInstitut = null;
  private  TherOS_Crypt therOS_Crypt = new TherOS_Crypt();
  private TherOS_JCheckBox jCheckBoxHauptInst = new TherOS_JCheckBox();
  /**
   * The link row between project and institution that carries the main-institution flag. init
   * loads it in edit mode, and save creates it in new mode.
   */
  private AmbOS_IV_Projekt2Institut projekt2Inst = null;
  private AmbOS_Projekt projekt;

  /**
   * Institution (Datensatz)<p>
   * AmbOS_InstitutIVDlg
   * @param parent Owner Maske
   * @param institut Criteria Parameter
   * @param projekt Criteria Parameter
   * @param newObject true EIngabe false Änderungsmodus
   */
  public AmbOS_InstitutIVDlg(AmbOS_Dialog parent, AmbOS_IV_Instituten institut, AmbOS_Projekt projekt, boolean newObject ) {
    super(parent,"",true);

    // The parent must be an AmbOS_InstituteListeIVDlg, or this cast throws. Its init() is called
    // after a successful save to reload the list.
    this.parentDlg = (AmbOS_InstituteListeIVDlg) parent;
    this.isNewObject = newObject;
    this.projekt = projekt;
    // In new mode the institut argument is ignored.
    if (!newObject) {
      this.ivInstitut = institut;
    }else{
      this.ivInstitut = new AmbOS_IV_Instituten();
    }
    try  {
      jbInit();
    }
    catch  (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * initComponents<p>
   * @throws Exception
   */
  private void jbInit()  throws Exception {

    this.setSize(new Dimension(732, 550));
    TherOS_JPanel cp = new TherOS_JPanel();
    // Null layout, so every component is placed by the absolute bounds set below.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Institution");

    jLabel1.setText("Institutionsname:");
    jLabel1.setBounds(new Rectangle(20, 20, 145, 35));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 16));
    jTextFieldStandortName.setBounds(new Rectangle(165, 20, 335, 35));
    jTextFieldStandortName.setFont(new Font("Dialog", Font.BOLD, 16));

    jLabel2.setText("Datenbank:");
    jLabel2.setBounds(new Rectangle(20, 90, 95, 35));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 16));
    jTextFieldDNBenutzername.setBounds(new Rectangle(145, 135, 215, 35));
    jTextFieldDNBenutzername.setFont(new Font("Dialog", Font.BOLD, 16));
    jLabel3.setText("Password:");
    jLabel3.setBounds(new Rectangle(380, 135, 95, 35));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 16));
    jLabel4.setText("Benutzername:");
    jLabel4.setBounds(new Rectangle(20, 135, 125, 35));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 16));
    jPasswordField1.setBounds(new Rectangle(475, 135, 215, 35));
    jSeparator1.setBounds(new Rectangle(20, 75, 690, 5));
    jRadioButtonOracle.setText("Oracle");
    jRadioButtonOracle.setBounds(new Rectangle(145, 190, 100, 30));
    jRadioButtonOracle.setFont(new Font("Dialog", Font.BOLD, 16));
    jRadioButtonPostGres.setText("PostgreSQL");
    jRadioButtonPostGres.setBounds(new Rectangle(20, 190, 125, 30));
    jRadioButtonPostGres.setFont(new Font("Dialog", Font.BOLD, 16));
    jCheckBoxSSL.setText("SSL Verbindung");
    jCheckBoxSSL.setBounds(new Rectangle(20, 285, 160, 35));
    jCheckBoxSSL.setFont(new Font("Dialog", Font.BOLD, 16));
    jLabel5.setText("URL:");
    jLabel5.setBounds(new Rectangle(20, 235, 55, 35));
    jLabel5.setFont(new Font("Dialog", Font.BOLD, 16));
    jTextFieldDbURL.setBounds(new Rectangle(90, 235, 600, 35));
    jTextFieldDbURL.setFont(new Font("Dialog", Font.BOLD, 16));
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(90, 450, 215, 40));
    jButtonSave.setFont(new Font("Dialog", Font.BOLD, 16));
    jButtonSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(385, 450, 215, 40));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 16));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jCheckBoxHauptInst.setText("Haupt Institution");
    jCheckBoxHauptInst.setBounds(new Rectangle(525, 20, 165, 35));
    jCheckBoxHauptInst.setFont(new Font("Dialog", Font.BOLD, 14));
    // The group makes the two database radio buttons exclusive. In new mode neither starts
    // selected, and save then treats that as POSTGRES.
    buttonGroup.add(jRadioButtonPostGres);
    buttonGroup.add(jRadioButtonOracle);

    // The institution name can only be entered when creating.
    if (!isNewObject){
      jTextFieldStandortName.setEditable(false);
    }
    cp.add(jCheckBoxHauptInst, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonSave, null);
    cp.add(jTextFieldDbURL, null);
    cp.add(jLabel5, null);
    cp.add(jCheckBoxSSL, null);
    cp.add(jRadioButtonPostGres, null);
    cp.add(jRadioButtonOracle, null);
    cp.add(jSeparator1, null);
    cp.add(jPasswordField1, null);
    cp.add(jLabel4, null);
    cp.add(jLabel3, null);
    cp.add(jTextFieldDNBenutzername, null);
    cp.add(jLabel2, null);
    cp.add(jTextFieldStandortName, null);
    cp.add(jLabel1, null);

      // Runs after all components are added, so init can fill them.
      init();

  }
  /**
   * init<p>
   * AmbOS_InstitutIVDlg
   */
  void init(){

    if (!isNewObject){
      // Loaded only in edit mode; the modify branch of save relies on it being set here.
      this.projekt2Inst = ivInstitut.getProjekt2Inst(session,projekt.getP_no());

      jTextFieldStandortName.setText(ivInstitut.getInstitut_name());
      jTextFieldDNBenutzername.setText(ivInstitut.getDbUser());
      // The password is stored encrypted and decrypted only for display. Save encrypts it again
      // with encryptOld.
      jPasswordField1.setText(therOS_Crypt.decryptOld (ivInstitut.getDbPassword()));

      // Any stored value other than "ORACLE" selects PostgreSQL.
      if (ivInstitut.getDbname().equals("ORACLE")){
        jRadioButtonOracle.setSelected(true);
      }else{
        jRadioButtonPostGres.setSelected(true);
      }
      jCheckBoxSSL.setSelected(ivInstitut.istDbSSL());
      jCheckBoxHauptInst.setSelected(projekt2Inst.istHaupt_inst());
      jTextFieldDbURL.setText(ivInstitut.getDbLocation());
    }
  }
  /**
   * jButtonSave_actionPerformed speichern<p>
   * AmbOS_InstitutIVDlg
   * @param e ActionEvent
   */
  private void jButtonSave_actionPerformed(ActionEvent e) {

    String dbNameIn = "";
    String SSLVERBINDUNG = "";
    String dbLocation = jTextFieldDbURL.getText();
    String user =       jTextFieldDNBenutzername.getText();
    String password = new String(jPasswordField1.getPassword());
    // Only the encrypted form is written to the record.
    String passwordCr = therOS_Crypt.encryptOld(password);

    if (jRadioButtonOracle.isSelected()){
      dbNameIn = "ORACLE";
    }else{
      dbNameIn = "POSTGRES";
    }
    // SSL is stored as "J" or "N", the same flag convention as the main-institution flag.
    if(jCheckBoxSSL.isSelected()){
      SSLVERBINDUNG="J";
    }else{
      SSLVERBINDUNG="N";
    }
    // These setters run before the connection test. A return below therefore leaves ivInstitut
    // already changed, which in edit mode is the caller's object.
    ivInstitut.setInstitut_name(jTextFieldStandortName.getText());
    ivInstitut.setDbLocation(dbLocation);
    ivInstitut.setDbUser(user);
    ivInstitut.setDbPassword(passwordCr);
    ivInstitut.setDbname(dbNameIn);
    ivInstitut.setDbSSL(SSLVERBINDUNG);

    // Builds a session from the entered settings. A null connection means the database could not
    // be reached, and nothing is saved.
    AmbOS_Session sessionNew = new AmbOS_Session(ivInstitut.getInstitutHashtable(), true);

    if (sessionNew.getDbConnection() == null) {
      JOptionPane.showMessageDialog(this, "Datenbank von " + ivInstitut.getInstitut_name() + " wurde nicht gefunden!");
      return;
    }

    // The target database must contain its own institution description; that object is updated
    // further down.
    AmbOS_Institut inst = sessionNew.getInstitutObjekt();
    if (inst == null){
      JOptionPane.showMessageDialog(this, "Keine Institutionsbeschreibung für " + ivInstitut.getInstitut_name() + " wurde in Institutionsdaten gefunden!");
      return;
    }

    if (isNewObject) {

      projekt2Inst = new AmbOS_IV_Projekt2Institut();

      // If a main institution already exists for the project, save stops before anything is
      // inserted.
      if (jCheckBoxHauptInst.isSelected()){
        projekt2Inst.setHaupt_inst("J");
        if ( projekt.getHauptInstitut(session) != null){
          JOptionPane.showMessageDialog(this, "Haupt-Institution schon vorhanden!");
          return;
        }
      }else{
        projekt2Inst.setHaupt_inst("N");
      }

      // The new institution id comes from the database sequence.
      Long id = session.ds.getSequenceNextValue("AM_IV_INSTITUTEN_SEQ",session);

      // Integer division turns the id into a three-digit project code with leading zeros. For
      // example, 20005 gives (20005-9999)/10000 = 1, which becomes "001". 1250000 gives 124, which
      // becomes "124".
      Long ivIdInt =  (id - 9999) / 10000;
      String ivId = "";
      if (ivIdInt < 10){
        ivId = "00" + ivIdInt;
      }
      else if (ivIdInt < 100){
        ivId = "0" + ivIdInt;
      }
      else{
        ivId = ivIdInt + "";
      }
      ivInstitut.setIvProjekID(ivId);

      // The Long id is narrowed to int for the record.
      ivInstitut.setId(id.intValue());
      // The project link row is inserted only if the institution insert succeeded. Otherwise the
      // new connection is closed and the dialog stays open.
      if (session.ds.executeCommand(ivInstitut.getInsertCmd(),session)){
        projekt2Inst.setInstitut_id (ivInstitut.getId());
        projekt2Inst.setProjekt_id (projekt.getP_no());
        session.ds.executeCommand(projekt2Inst.getInsertCmd(),session);
      }else{
        try {sessionNew.getDbConnection().close(); } catch (Exception e1){}
        JOptionPane.showMessageDialog(this, "Institution " + ivInstitut.getInstitut_name() + " konnte nicht gespeichert werden!");
        return;
      }
    }else{  // Modify
      int id = (ivInstitut.getId());
      // Same three-digit code derivation as in the insert branch, using the existing id.
      int ivIdInt = (id - 9999) / 10000;
      String ivId = "";
      if (ivIdInt < 10){
        ivId = "00" + ivIdInt;
      }
      else if (ivIdInt < 100){
        ivId = "0" + ivIdInt;
      }
      else{
        ivId = ivIdInt + "";
      }
      ivInstitut.setIvProjekID(ivId);

      // If this update fails, the flag on projekt2Inst is left unchanged, but its update at the
      // end of the branch still runs.
      if (session.ds.executeCommand(ivInstitut.getUpdateCmd(),session)){
        if (jCheckBoxHauptInst.isSelected()){
          AmbOS_IV_Instituten haupInst = projekt.getHauptInstitut(session) ;
          // Setting the main flag is allowed when there is no main institution yet or when it is
          // this institution itself. The institution update above has already run when this check
          // returns early.
          if ( projekt.getHauptInstitut(session) != null && haupInst.getId() != ivInstitut.getId()){
            JOptionPane.showMessageDialog(this, "Haupt-Institution schon vorhanden!");
            return;
          }
          projekt2Inst.setHaupt_inst("J");
        }else{
          projekt2Inst.setHaupt_inst("N");
        }
      }
      session.ds.executeCommand(projekt2Inst.getUpdateCmd(),session);
    }


    // Records are synchronized with the other databases only when the current session has a case
    // manager.
    AmbOS_Casemanager cm = session.getCaseManager();
    if (cm != null){



      // Recomputes the same three-digit code from the final id, which covers both the new and the
      // edit path.
      int id = (ivInstitut.getId());
      int ivIdInt = (id - 9999) / 10000;
      String ivId = "";
      if (ivIdInt < 10){
        ivId = "00" + ivIdInt;
      }
      else if (ivIdInt < 100){
        ivId = "0" + ivIdInt;
      }
      else{
        ivId = ivIdInt + "";
      }

        // Copies the case manager's contact data into the institution description of the entered
        // database.
        inst.setCaseManagerName( cm.getCasemanager_name() );
        inst.setCaseManagerTel(  cm.getTel() );
        inst.setCaseManagerFax( cm.getFax() );
        inst.setCaseManagerAnschrift(  cm.getStrasse() + ", "+ cm.getStadt() );
        inst.setCaseManagerEMail(  cm.getEmail() );

        // Stores the current session's connection settings in that remote record.
        inst.setCmDB_Location( session.DBLOCATION );
        inst.setCmDB_User( session.DBUSERNAME );
        inst.setCmDB_Password( session.DBPASSWORD );
        inst.setCmDB_Datenbank( session.DBNAME );
        inst.setCmDB_SSL( session.DBSSL_INFO );


        inst.setIvProjekID(ivId);
        // The remote institution is marked active with "J".
        inst.setIvProjekAktiv("J");

       // Runs through sessionNew so that the update reaches the entered database rather than the
       // current one.
       session.ds.executeCommand(inst.getUpdateCmd(),sessionNew); // Er muss die sitzung durchgereicht bekommen, damit es die richtige ist!

        // For each institution of the project, it inserts that institution into the new database.
        // It then inserts the edited institution into that institution's database through its own
        // session and closes that connection.
        Vector alleInstituteVec = projekt.getAlleInstitute(session);
        for (int i = 0; i < alleInstituteVec.size(); i++){
          AmbOS_IV_Instituten instTmp = (AmbOS_IV_Instituten) alleInstituteVec.elementAt(i);
          // RemoteObjekte anlegen
          session.ds.executeCommand(instTmp.getInsertCmd(),sessionNew); // Er muss die sitzung durchgereicht bekommen, damit es die richtige ist!
          // Institution bei den anderen Instituten hinzufügen
          AmbOS_Session s = instTmp.getSession();
          session.ds.executeCommand(ivInstitut.getInsertCmd(),s); // Er muss die sitzung durchgereicht bekommen, damit es die richtige ist!
          //Verbindungen schließen!
          try {s.getDbConnection().close(); } catch (Exception e1){}
        }
      }
      //Verbindungen schließen!
    try {sessionNew.getDbConnection().close(); } catch (Exception e1){}

    // The parent list reloads before this dialog is disposed.
    parentDlg.init ();
    disposeZpt();

  }

  /**
   * jButtonCancel_actionPerformed Abbruch<p>
   * AmbOS_InstitutIVDlg
   * @param e ActionEvent
   */
  private void jButtonCancel_actionPerformed(ActionEvent e) {
    // Closes without saving. Since the fields are copied into the record only on save, the record
    // is left unchanged.
    disposeZpt();
  }
}
