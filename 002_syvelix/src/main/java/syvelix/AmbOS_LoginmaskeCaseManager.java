/*
 * Shows a modal login dialog for case managers, with name and password fields. The constructor
 * takes the session from the parent frame before jbInit places the fixed-position widgets, because
 * one label shows the session's program name. OK, or Enter in either field, runs loginAction. It
 * builds a where clause from the name, reads the first matching row of AM_IV_CASEMANGER, checks
 * the password, records the login in the session and disposes the dialog. Unlike the treatment
 * login, there is no role choice and no hand-off to the parent frame. All failed attempts share
 * one counter that exits the program on the fourth failure, and Abbrechen closes the connection
 * and exits.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonAbbrechen;
import GaltaLio.TherOS_JButtonOK;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_PasswordJTextfield;

import brilario.AmbOS_Casemanager;
import brilario.AmbOS_DataSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class AmbOS_LoginmaskeCaseManager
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
  private JLabel jLabel2 = new JLabel();
  /**
   * Checked before it is incremented: three failures raise it to 3, and the fourth calls
   * System.exit(1).
   */
  private int loginErrorCounter = 0;
  private boolean dienstList = false;
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();

  public AmbOS_LoginmaskeCaseManager() {
    this(null, "", false);
  }

  /**
   * The parent must be non-null, because its session is stored before jbInit, and jbInit reads
   * getPROGRAMM_NAME from that session.
   */
  public AmbOS_LoginmaskeCaseManager(AmbOS_MainFrame parent, String title,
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
   * The null layout means each component keeps the absolute bounds set here inside the 567 by 509
   * dialog. The password field keeps its default font, unlike the name field.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(567, 509));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Casemanager login");
    jTextFieldName.setBounds(new Rectangle(185, 230, 240, 35));
    jTextFieldName.setFont(new Font("Dialog", Font.BOLD, 16));
    jTextFieldName.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextFieldName_actionPerformed(e);
      }
    });
    jPasswordFieldPassword.setBounds(new Rectangle(185, 290, 240, 35));
    jPasswordFieldPassword.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jPasswordFieldPassword_actionPerformed(e);
      }
    });
    jLabelName.setText("Name:");
    jLabelName.setBounds(new Rectangle(90, 230, 85, 30));
    jLabelName.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelPasswort.setText("Passwort:");
    jLabelPasswort.setBounds(new Rectangle(90, 290, 85, 30));
    jLabelPasswort.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonOk.setText("OK");
    jButtonOk.setBounds(new Rectangle(85, 355, 170, 35));
    jButtonOk.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOk_actionPerformed(e);
      }
    });
    jButtonAbbrechen.setText("Abbrechen");
    jButtonAbbrechen.setBounds(new Rectangle(280, 355, 170, 35));
    jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonAbbrechen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAbbrechen_actionPerformed(e);
      }
    });
    jLabel2.setText(session.getPROGRAMM_NAME());
    jLabel2.setBounds(new Rectangle(170, 65, 230, 55));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 60));
    jLabel2.setForeground(new Color(0, 0, 153));
    jLabel1.setText("Willkommen");
    jLabel1.setBounds(new Rectangle(0, 0, 560, 60));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 50));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setForeground(new Color(0, 181, 0));
    jLabel3.setText("Casemanager-Programm");
    jLabel3.setBounds(new Rectangle(2, 142, 560, 35));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 28));
    jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3.setForeground(new Color(0, 214, 0));
    jLabel4.setText("Integrierte Versorgungsprojekt");
    jLabel4.setBounds(new Rectangle(2, 177, 560, 40));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 28));
    jLabel4.setForeground(new Color(0, 214, 0));
    jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
    cp.add(jLabel4, null);
    cp.add(jLabel3, null);
    cp.add(jLabel1, null);
    cp.add(jLabel2, null);
    cp.add(jButtonAbbrechen, null);
    cp.add(jButtonOk, null);
    cp.add(jLabelPasswort, null);
    cp.add(jLabelName, null);
    cp.add(jPasswordFieldPassword, null);
    cp.add(jTextFieldName, null);
  }


  private void jButtonOk_actionPerformed(ActionEvent e) {

    loginAction();
  }

  void loginAction() {
    this.begruessung();
    String inputName = jTextFieldName.getText(); 
    String password = new String(jPasswordFieldPassword.getPassword());
    AmbOS_Casemanager cManager = null;
    // Escape quotes so the name cannot break out of the SQL literal
    String upperName = TherOS_Format.convertStringToUpperCase(inputName);
    // For example, a converted name O'NEIL becomes O''NEIL inside the literal.
    if (upperName != null) {
      upperName = upperName.replace("'", "''");
    }
    // A null upperName is concatenated as the text null, which gives
    // UPPER(CASEMANAGER_NAME)='null'.
    String cmd = "UPPER(CASEMANAGER_NAME)='" +
    upperName + "'";

    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AM_IV_CASEMANGER",
        "*",
        cmd, "");
    // Only the first row is used, so a fetch size of one is enough. If several rows match the
    // name, the first row returned decides.
    ds.setFetchSize(1);
    Vector vec = ds.getObjectArray();

    // No matching row leads to the longer hint message, and a match with a wrong password gets the
    // short one. Both count as failures.
    if(vec.size() > 0) {
    	cManager = (AmbOS_Casemanager) vec.elementAt(0);
    	if (cManager.istPasswortOK(password)) {
    		
    		// The session is filled, logging started if enabled and the login time saved, all
    		// before the dialog is disposed.
    		session.setLogin_CaseManager(cManager);
    		session.setSessionDate(new Date());
    		parentFrame.setSession(session);
    		parentFrame.setMenuActive();
    		if (session.isLogDateienSchreiben()) {
    			session.createLogFile();
    		}
    		session.saveLoginTime();
    		this.disposeZpt();
    		return;
    	}
    	else {
    		JOptionPane.showMessageDialog(this,
              "Falscher loginname/Passwort");
    	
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
   * Cancelling closes the connection and ends the application with status 0.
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
   * Pressing Enter in the name field submits as well.
   */
  private void jTextFieldName_actionPerformed(ActionEvent e) {
    loginAction();
  }
}
