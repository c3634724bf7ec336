/*
 * Shows a modal login dialog for the treatment workflow, with name and password fields and a combo
 * box of roles read from the ZPT_ROLLEN table. The constructor takes the session from the parent
 * frame. jbInit then places every widget at a fixed pixel position and calls init to fill the role
 * list. OK, or Enter in the name or password field, runs loginAction. It checks the login name and
 * password, checks that the chosen role is one of the user's active roles, records the login in
 * the shared session and passes control to the parent frame's bearbeiten. All failed attempts
 * share one counter that ends the program on the fourth failure, and Abbrechen closes the
 * connection and exits.
 */
package syvelix;

import GaltaLio.TherOS_ImagePanel;
import GaltaLio.TherOS_JButtonAbbrechen;
import GaltaLio.TherOS_JButtonOK;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_PasswordJTextfield;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class AmbOS_LoginmaskeBehandlung
    extends AmbOS_Dialog {
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(64);
  private TherOS_PasswordJTextfield jPasswordFieldPassword = new
      TherOS_PasswordJTextfield();
  private JLabel jLabelName = new JLabel();
  private JLabel jLabelPasswort = new JLabel();
  private TherOS_JButtonOK jButtonOk = new TherOS_JButtonOK();
  private TherOS_JButtonAbbrechen jButtonAbbrechen = new
      TherOS_JButtonAbbrechen();
  private AmbOS_MainFrame parentFrame;
  private JLabel jLabelName1 = new JLabel();
  private TherOS_JComboBox jComboBoxDienstRolle = new TherOS_JComboBox();
  private JLabel jLabelRolle = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private TherOS_ImagePanel jPanel1;
  private TherOS_ImagePanel jPanel2;
  private JLabel jLabel3 = new JLabel();
  /**
   * Counts every kind of failed attempt in loginAction. It is checked before it is incremented, so
   * failures one to three show a message and raise it to 3, and the fourth failure calls
   * System.exit(1).
   */
  private int loginErrorCounter = 0;
  private boolean dienstList = false;


  private JLabel jLabelVersionNr = new JLabel();

  public AmbOS_LoginmaskeBehandlung() {
    this(null, "", false);
  }

  /**
   * The parent must be non-null, because its getSession result is stored in the inherited session
   * field before jbInit runs, and init reads the database through that session. Exceptions from
   * jbInit are printed and the constructor returns normally.
   */
  public AmbOS_LoginmaskeBehandlung(AmbOS_MainFrame parent, String title,
                                    boolean dienst) {
    super(parent, title, true);
    parentFrame = parent;
    session = parentFrame.getSession();
    dienstList = dienst;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * The null layout means each component keeps the absolute Rectangle set here inside the 589 by
   * 502 dialog, so moving one means editing its bounds by hand. Both image panels are built from
   * the same icon image loaded from the classpath.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(589, 502));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Anmelden bei Behandlungsablauf");
    Image img = Toolkit.getDefaultToolkit().getImage(this.getClass().
      getResource("/TherOS_icons/Ambos.png"));
    jPanel1 = new TherOS_ImagePanel(img);
    jPanel2 = new TherOS_ImagePanel(img);
    jTextFieldName.setBounds(new Rectangle(186, 245, 240, 35));
    jTextFieldName.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldName.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextFieldName_actionPerformed(e);
      }
    });
    jPasswordFieldPassword.setBounds(new Rectangle(186, 305, 240, 35));
    jPasswordFieldPassword.setFont(new Font("Dialog", Font.PLAIN, 14));
    jPasswordFieldPassword.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jPasswordFieldPassword_actionPerformed(e);
      }
    });
    jLabelName.setText("Name:");
    jLabelName.setBounds(new Rectangle(91, 245, 85, 30));
    jLabelName.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelPasswort.setText("Passwort:");
    jLabelPasswort.setBounds(new Rectangle(91, 305, 85, 30));
    jLabelPasswort.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonOk.setText("OK");
    jButtonOk.setBounds(new Rectangle(80, 425, 170, 35));
    jButtonOk.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOk_actionPerformed(e);
      }
    });
    jButtonAbbrechen.setText("Abbrechen");
    jButtonAbbrechen.setBounds(new Rectangle(275, 425, 170, 35));
    jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonAbbrechen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAbbrechen_actionPerformed(e);
      }
    });
    jLabelName1.setText("Mitarbeiter:");
    jLabelName1.setBounds(new Rectangle(8, 208, 95, 30));
    jLabelName1.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxDienstRolle.setBounds(new Rectangle(186, 370, 240, 35));
    jComboBoxDienstRolle.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabelRolle.setText("Anmelden als:");
    jLabelRolle.setBounds(new Rectangle(61, 375, 115, 30));
    jLabelRolle.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel1.setText("Willkommen bei");
    jLabel1.setBounds(new Rectangle(90, 10, 385, 45));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 50));
    jLabel1.setForeground(Color.blue);
    jLabel2.setText("AMBOS");
    jLabel2.setBounds(new Rectangle(172, 76, 230, 55));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 60));
    jLabel2.setForeground(new Color(0, 0, 153));
    jPanel1.setBounds(new Rectangle(7, 65, 147, 140));
    jPanel2.setBounds(new Rectangle(427, 65, 138, 140));
    jLabel3.setText("BEHANDLUNGSABLAUF");
    jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3.setBounds(new Rectangle(157, 149, 265, 30));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 22));
    jLabel3.setForeground(Color.blue);

    // ambosVer comes from the dialog base class and is shown in parentheses under the title.
    jLabelVersionNr.setText("("+ambosVer+")");

    jLabelVersionNr.setBounds(new Rectangle(157, 179, 265, 25));
    this.jLabelVersionNr.setHorizontalAlignment(SwingConstants.CENTER);
    this.jLabelVersionNr.setHorizontalTextPosition( SwingConstants.CENTER ) ;
    jLabelVersionNr.setFont(new Font("Dialog", Font.BOLD, 20));
    jLabelVersionNr.setForeground(Color.blue);
    cp.add(jLabelVersionNr, null);
    cp.add(jLabel3, null);
    cp.add(jPanel2, null);
    cp.add(jPanel1, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jLabelRolle, null);
    cp.add(jComboBoxDienstRolle, null);
    cp.add(jLabelName1, null);
    cp.add(jButtonAbbrechen, null);
    cp.add(jButtonOk, null);
    cp.add(jLabelPasswort, null);
    cp.add(jLabelName, null);
    cp.add(jPasswordFieldPassword, null);
    cp.add(jTextFieldName, null);
    // init runs last, after the combo box has been configured, and is the first point where the
    // database is read.
    init();
  }


  /**
   * Loads the ZPT_ROLLEN rows with FOR_TEST='J', sorted by ROLLE, and adds each role name except
   * PATIENT to the combo box, so a patient role can never be chosen here. A null result leaves the
   * list empty.
   */
  void init() {

    AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                             "ZPT_ROLLEN",
                                             "*",
                                             "FOR_TEST='J'",
                                             "ORDER BY ROLLE");
    Vector obArray = ds.getObjectArray();
    if (obArray != null) {
      for (int i = 0; i < obArray.size(); i++) {

        AmbOS_Rollen dientlRolle = (AmbOS_Rollen) obArray.elementAt(i);

        if ( ! dientlRolle.getRolle().equals("PATIENT")) {
          jComboBoxDienstRolle.addItem(dientlRolle.getRolle());

        }
      }
    }
    // Preselects THERAPEUT as the default role when that exact name is among the loaded entries.
    jComboBoxDienstRolle.setSelectedItem("THERAPEUT");

  }

  private void jButtonOk_actionPerformed(ActionEvent e) {

    loginAction();
  }

  /**
   * The order matters. The login name is looked up in the session's small-table dictionary and the
   * password is checked. Then the session is filled and the menu enabled, and only after that is
   * the chosen role tested against the user's active role ids. A refused role therefore returns
   * with the user already set in the session while the dialog stays open for another try.
   */
  void loginAction() {
    this.begruessung();
    // The selected role name, which getRollenNr later maps to its number.
    String anmeldenAls = ( (String) this.jComboBoxDienstRolle.getSelectedItem());

    Integer rollenNr = null;
    Vector rollenIdsVec = null;

    String inputName = jTextFieldName.getText();
    String password = new String(jPasswordFieldPassword.getPassword());

    AmbOS_Dienstleister therapeut = null;

    therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitLoginName(inputName);

    if (therapeut != null) {
      if (therapeut.istPasswortOK(password)) {
        session.setLogin_therapeut(therapeut);
        session.setSessionDate(new Date());
        parentFrame.setSession(session);
        parentFrame.setMenuActive();
        rollenIdsVec = therapeut.getAktiveRollenIds(session);
        rollenNr = AmbOS_Session.smallTableDict.getRollenNr(anmeldenAls);
        // contains compares with equals, so the Integer role number matches an equal value in the
        // vector. For example, role number 3 is accepted when the user's active ids include 3.
        if (rollenIdsVec.contains(rollenNr)) {
          session.setDienstleisterRolle(anmeldenAls);
          session.setDienstleisterRolleNr(rollenNr);
        }
        else {
          JOptionPane.showMessageDialog(this,
                                        "Kein Zugriff als " + anmeldenAls);
          if (loginErrorCounter > 2) {
              System.exit(1);
          }
          loginErrorCounter++;
          return;
        }

        // The log file and the login time are written only after the role has been accepted.
        if (session.isLogDateienSchreiben()) {
          session.createLogFile();
        }
        session.saveLoginTime();
        
        // A missing HAUPTVERWALTER shows a configuration message and disposes the dialog.
        if ( session.getHAUPTVERWALTER() == null ) {
        	JOptionPane.showMessageDialog(this,
                    "Ambos ist nicht richtig konfiguriert\n" +
                    "Bitte wenden Sie sich an Verwaltung!",
                    "Ambos-Konfiguration",
                    JOptionPane.INFORMATION_MESSAGE);
        	this.disposeZpt();
        }
        
        ( (AmbOS_FrameBehandlungsablauf) this.parentFrame).bearbeiten();
        // The cast on the previous line requires the parent frame to be an
        // AmbOS_FrameBehandlungsablauf. Control passes to its bearbeiten before this dialog is
        // disposed.
        this.disposeZpt();
        
        return;	
      }
      else {
        // A known name with a wrong password gets essentially the same message as an unknown name,
        // so the dialog does not reveal which part was wrong.
        JOptionPane.showMessageDialog(this,
                                      "Falscher loginname/Passwort\n" +
                                      "Loginname=Nachnahme oder\n" +
                                      "Erste Buchstabe von " +
                                      "vornahme.Nachnahme\n" +
                                      "Ohne leer Zeichen");
        if (loginErrorCounter > 2) {
          System.exit(1);
        }
        loginErrorCounter++;
        return;

      }
    }
    else {
      JOptionPane.showMessageDialog(this,
                                    "Falscher loginname/Passwort\n" +
                                    "Loginname ist Nachnahme oder\n" +
                                    "Erste Buchstabe von " +
                                    "vornahme.Nachnahme\n" +
                                    "Ohne leer Zeichen");
      if (loginErrorCounter > 2) {
        System.exit(1);
      }
      loginErrorCounter++;

    }
  }

  /**
   * Cancelling ends the whole application after closing the connection, not just the dialog.
   */
  private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
    this.closeConn();
    System.exit(0);
  }

  /**
   * Pressing Enter in the password field submits like OK.
   */
  private void jPasswordFieldPassword_actionPerformed(ActionEvent e) {
    loginAction();
  }

  /**
   * Pressing Enter in the name field also submits, even before a password has been typed.
   */
  private void jTextFieldName_actionPerformed(ActionEvent e) {
    loginAction();
  }


}
