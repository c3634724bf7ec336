/*
 * Shows a modal login dialog and checks the typed name and password against the casemanager table
 * through AmbOS_DataSource. Pressing OK, or Enter in either text field, runs loginAction, which
 * disposes the dialog on a match. On a mismatch it shows an error and, after enough failures, ends
 * the program. Cancel ends the whole program instead of returning to the caller.
 */
package syvelix;

import GaltaLio.TherOS_ImagePanel;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_PasswordJTextfield;

import brilario.AmbOS_Casemanager;
import brilario.AmbOS_DataSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Loginmaske für AMBOS for IV (Integrierte/Interdisziplinäre Versorgung).
 */
public class AmbOS_IV_Loginmaske extends AmbOS_Dialog {
	private String benutzerName;
	private String passwort;
	private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(64);
	private JLabel jLabel1 = new JLabel();
	private TherOS_PasswordJTextfield passwordField =
			new TherOS_PasswordJTextfield();
	private JLabel jLabel2 = new JLabel();
	private JButton jLoginButton = new JButton();
	private JButton jAbbrechButton = new JButton();
	private int bentzerId;
	private JFrame parentFrame;
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private TherOS_ImagePanel jPanel1;
	private TherOS_ImagePanel jPanel2;
	private JLabel jLabel6 = new JLabel();
	/**
	 * Counts failed logins on this dialog; loginAction reads it before incrementing it, and that
	 * order sets how many tries are allowed.
	 */
	private int loginErrorCounter = 0;
	private JLabel jLabel7 = new JLabel();

	public AmbOS_IV_Loginmaske(AmbOS_MainFrame parent) {
		super(parent, "", true);
		parentFrame = parent;
		this.session = session;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// Modal, so the code that shows the dialog waits until it is closed.
		setModal(true);
		setResizable(true);
		setTitle("Willkommen bei AMBOS für Integrierte Versorgung");
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		setContentPane(cp);
		setSize(new Dimension(718, 502));
		jTextFieldName.setBounds(new Rectangle(275, 240, 230, 25));
		// One image loaded from the classpath is shared by both image panels, placed left and
		// right of the heading.
		Image img =
				Toolkit.getDefaultToolkit().getImage(
						getClass().getResource("/TherOS_icons/Ambos.png"));
		jPanel1 = new TherOS_ImagePanel(img);
		jPanel2 = new TherOS_ImagePanel(img);
		jTextFieldName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		// Enter in the name field submits the login directly, the same as OK.
		jTextFieldName.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jTextFieldName_actionPerformed(e);
			}
		});
		jLabel1.setText("Name:");
		jLabel1.setBounds(new Rectangle(185, 240, 90, 25));
		jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		passwordField.setBounds(new Rectangle(275, 285, 230, 25));
		passwordField.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		// Enter in the password field submits as well.
		passwordField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				passwordField_actionPerformed(e);
			}
		});
		jLabel2.setText("Kennwort:");
		jLabel2.setBounds(new Rectangle(185, 285, 90, 25));
		jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jLoginButton.setText("OK");
		jLoginButton.setBounds(new Rectangle(135, 410, 135, 35));
		jLoginButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jLoginButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jLoginButton_actionPerformed(e);
			}
		});
		jAbbrechButton.setBounds(new Rectangle(445, 410, 135, 35));
		jAbbrechButton.setText("Abbrechen");
		jAbbrechButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jAbbrechButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jAbbrechButton_actionPerformed(e);
			}
		});
		jLabel4.setText("Willkommen bei");
		jLabel4.setBounds(new Rectangle(145, 0, 420, 75));
		jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 50));
		jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel4.setForeground(Color.blue);
		jLabel5.setText(session.getPROGRAMM_NAME());
		jLabel5.setBounds(new Rectangle(175, 70, 365, 65));
		jLabel5.setForeground(Color.green);
		jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 60));
		jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
		jPanel1.setBounds(new Rectangle(20, 65, 125, 100));
		jPanel2.setBounds(new Rectangle(570, 65, 125, 100));
		jLabel6.setText("INTEGRIERTE VERSORGUNG");
		jLabel6.setBounds(new Rectangle(150, 145, 410, 30));
		jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 28));
		jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel6.setForeground(Color.blue);
		jLabel7.setForeground(Color.blue);
		// Shows the inherited ambosVer in parentheses under the heading.
		jLabel7.setText("(" + ambosVer + ")");
		jLabel7.setBounds(new Rectangle(270, 180, 175, 30));
		jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 20));
		jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
		cp.add(jLabel7, null);
		cp.add(jLabel6, null);
		cp.add(jPanel2, null);
		cp.add(jPanel1, null);
		cp.add(jLabel5, null);
		cp.add(jLabel4, null);
		cp.add(jAbbrechButton, null);
		cp.add(jLoginButton, null);
		cp.add(jLabel2, null);
		cp.add(passwordField, null);
		cp.add(jLabel1, null);
		cp.add(jTextFieldName, null);
	}

	public String getBenutzerName() {
		return benutzerName;
	}

	public void setBenutzerName(String newBenutzerName) {
		benutzerName = newBenutzerName;
	}

	public String getPasswort() {
		return passwort;
	}

	public void setPasswort(String newPasswort) {
		passwort = newPasswort;
	}

	public int getBenutzerId() {
		return bentzerId;
	}

	private void jLoginButton_actionPerformed(ActionEvent e) {
		loginAction();
	}

	/**
	 * Logische Prüfung ob Benutzername/Passwort übereinstimmen. <br>
	 * Name/Passwort wird mit der Datenbank (Tabelle AM_IV_CASEMANGER)
	 * verglichen.
	 */
	void loginAction() {
		String inputName = jTextFieldName.getText();
		// getPassword returns a char array, which is turned into a String for the equals
		// comparison below.
		String password = new String(passwordField.getPassword());
		// Each single quote in the typed name is doubled so it stays inside the SQL string
		// literal; a name a'b yields CASEMANAGER_NAME='a''b'.
		String whereClause = "CASEMANAGER_NAME='" + inputName.replace("'", "''") + "'";
		// Queries table AM_IV_CASEMANGER for all columns of the rows matching that name, with an
		// empty fourth argument.
		AmbOS_DataSource ds = new AmbOS_DataSource(session,
				"AM_IV_CASEMANGER", "*", whereClause, "");
		Vector vec = ds.getObjectArray();
		// An unknown name gives an empty result and falls through to the error path; if several
		// rows match, only the first is checked.
		if (vec.size() > 0) {
			AmbOS_Casemanager loginCM = (AmbOS_Casemanager) vec.elementAt(0);
			// Exact, case-sensitive comparison; a stored null password never matches, since equals
			// with null returns false.
			if (password.equals(loginCM.getPassword())) {
				// Success disposes the dialog and returns before the failure counter is touched.
				disposeZpt();
				return;
			}
		}
		//Name oder Passwort ist falsch
		JOptionPane.showMessageDialog(this, "Falscher Benutzername/Passwort");
		// The check runs before the increment. With the counter at 0, 1 and 2, the first three
		// failures only show the message; the fourth sees 3 and exits with status 1 after its
		// message.
		if (loginErrorCounter > 2)
			System.exit(1);
		loginErrorCounter++;
	}

	private void jAbbrechButton_actionPerformed(ActionEvent e) {
		// Cancelling terminates the JVM with status 0 rather than closing just the dialog.
		System.exit(0);
	}

	private void jTextFieldName_actionPerformed(ActionEvent e) {
		loginAction();
	}

	private void passwordField_actionPerformed(ActionEvent e) {
		loginAction();
	}
}
