/*
 * Shows the service-provider login dialog and, when name, password and chosen role match, fills
 * the shared session and enables the main frame's menus. jbInit places every component at fixed
 * positions, and init fills the role box. The OK button runs loginAction on a worker thread behind
 * a wait box, while Enter in the password field runs it directly. loginAction checks the
 * credentials against the small-table dictionary and stores user, role and date in the session. It
 * may then show reminders about overdue therapist tests and unheld single-therapy sessions before
 * closing the connection and disposing the dialog; every failed attempt feeds one shared counter
 * that ends the program.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_ImagePanel;
import GaltaLio.TherOS_JButtonAbbrechen;
import GaltaLio.TherOS_JButtonOK;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_PasswordJTextfield;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * session, ambosVer, closeConn and disposeZpt are not declared in this class; they come from
 * AmbOS_Dialog.
 */
public class AmbOS_LoginmaskeDienstleister
	extends AmbOS_Dialog {
	//Textfelder

	private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(64);
	private TherOS_PasswordJTextfield jPasswordFieldPassword =
		new TherOS_PasswordJTextfield();
	private JLabel jLabelName = new JLabel();
	private JLabel jLabelPasswort = new JLabel();
	private TherOS_JButtonOK jButtonOk = new TherOS_JButtonOK();
	private TherOS_JButtonAbbrechen jButtonAbbrechen =
		new TherOS_JButtonAbbrechen();
	/**
	 * The frame supplies the session at construction, gets it back filled after a successful
	 * login, and has its menus enabled then.
	 */
	private AmbOS_MainFrame parentFrame;
	private JLabel jLabelName1 = new JLabel();

	/**
	 * Holds role names as strings, not role objects; loginAction maps the selected name back to a
	 * number with getRollenNr.
	 */
	private TherOS_JComboBox jComboBoxDienstRolle =
		new TherOS_JComboBox();

	private JLabel jLabelRolle = new JLabel();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private TherOS_ImagePanel jPanel1;
	private TherOS_ImagePanel jPanel2;
	private JLabel jLabel3 = new JLabel();

	/**
	 * Failed attempts: wrong password, unknown name and refused role all count here. It is checked
	 * before it is incremented, so values 0, 1 and 2 pass, and the fourth failure, seeing 3, exits
	 * with status 1.
	 */
	private int loginErrorCounter = 0;
	private JLabel jLabel4 = new JLabel();
	public AmbOS_LoginmaskeDienstleister() {
		this(null, "", false);
	}

	public AmbOS_LoginmaskeDienstleister(
		AmbOS_MainFrame parent,
		String title,
		boolean modal) {
		super(parent, title, modal);
		parentFrame = parent;

		// loginAction fills this same session object and hands it back to the frame with
		// setSession.
		session = parentFrame.getSession();

		// A layout failure is only printed, so the dialog can still be created partly built.
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit()
		throws Exception {

		// Null layout: every component below gets explicit bounds inside this 589x502 window, so
		// moving one means editing its Rectangle by hand.
		setSize(new Dimension(589, 502));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		setContentPane(cp);
		setTitle("Anmeldung Dienstleister");
		// One image is loaded and drawn by both side panels.
		Image img =  Toolkit.getDefaultToolkit().getImage(getClass().getResource(
        "/TherOS_icons/Ambos.png"));
		jPanel1 = new TherOS_ImagePanel(img);
		jPanel2 = new TherOS_ImagePanel(img);
		jTextFieldName.setBounds(new Rectangle(245, 245, 240, 30));
		jTextFieldName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jPasswordFieldPassword.setBounds(new Rectangle(245, 287, 240, 30));
		jPasswordFieldPassword.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
		// Enter in the password field logs in directly on the event thread, without the wait box
		// the OK button shows.
		jPasswordFieldPassword.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jPasswordFieldPassword_actionPerformed(e);
			}
		});
		jLabelName.setText("Name:");
		jLabelName.setBounds(new Rectangle(150, 245, 85, 30));
		jLabelName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jLabelPasswort.setText("Passwort:");
		jLabelPasswort.setBounds(new Rectangle(150, 287, 85, 30));
		jLabelPasswort.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonOk.setText("OK");
		jButtonOk.setBounds(new Rectangle(39, 407, 170, 30));
		jButtonOk.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOk_actionPerformed(e);
			}
		});
		jButtonAbbrechen.setText("Abbrechen");
		jButtonAbbrechen.setBounds(new Rectangle(370, 407, 170, 30));
		jButtonAbbrechen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonAbbrechen
			.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAbbrechen_actionPerformed(e);
			}
		});

		jLabelName1.setText("Dienstleister:");
		jLabelName1.setBounds(new Rectangle(24, 213, 105, 30));
		jLabelName1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jComboBoxDienstRolle.setBounds(new Rectangle(246, 329, 240, 30));
		jComboBoxDienstRolle.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

		jLabelRolle.setText("Anmelden als:");
		jLabelRolle.setBounds(new Rectangle(121, 329, 115, 30));
		jLabelRolle.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jLabel1.setText("Willkommen bei");
		jLabel1.setBounds(new Rectangle(90, 10, 385, 45));
		jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 50));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setForeground(Color.blue);
		jLabel2.setText("AMBOS");
		jLabel2.setBounds(new Rectangle(172, 76, 230, 55));
		jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 60));
		jLabel2.setForeground(new Color(0, 0, 153));
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jPanel1.setBounds(new Rectangle(7, 65, 147, 140));
		jPanel2.setBounds(new Rectangle(427, 65, 138, 140));
		jLabel3.setText("DIENSTLEISTER");
		jLabel3.setBounds(new Rectangle(157, 149, 265, 30));
		jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 30));
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setForeground(Color.blue);
        // ambosVer is inherited and shown in parentheses under the title.
        jLabel4.setText("("+ambosVer+")");
		jLabel4.setBounds(new Rectangle(157, 179, 265, 25));
		jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 20));
		jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel4.setForeground(Color.blue);
		cp.add(jLabel4, null);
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

		// Runs after all components are added, so the role box is filled once per dialog.
		init();
	}

	/**
	 * Adds every role from the dictionary's role vector whose istBezugsPerson is false, keeping
	 * the vector's order, then preselects the name THERAPEUT.
	 */
	void init() {

		Vector rollenVector = AmbOS_Session.smallTableDict.getDiRollenVec();
        for (int i = 0; i < rollenVector.size(); i++) {
			AmbOS_Rollen dientlRolle = (AmbOS_Rollen) rollenVector.elementAt(i);
			if (!dientlRolle.istBezugsPerson()) {
				jComboBoxDienstRolle.addItem(dientlRolle.getRolle());
			}
		}
		// Initialiserung der Comboboxen

		jComboBoxDienstRolle.setSelectedItem("THERAPEUT");
	}

	/**
	 * loginAction runs on a new thread so the wait box can show meanwhile; the thread stops the
	 * wait box once loginAction returns normally.
	 */
	private void jButtonOk_actionPerformed(ActionEvent e) {
		final AmbOS_WaitMessageBoxProgBar waitMessageBox =
			new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten!");

		Thread datenEinlesen = new Thread() {
			public void run() {
				loginAction();
				waitMessageBox.stop();
			}
		};

		datenEinlesen.start();
	}

	/**
	 * Looks up the service provider by login name. An unknown name and a wrong password show the
	 * same message and both fall through to the counter at the end, while a refused role counts
	 * and returns early. On success it fills the session, enables the menus, writes the log and
	 * login time, and shows reminders before closing the dialog.
	 */
	void loginAction() {
		  begruessung();
		String anmeldenAls = (String)jComboBoxDienstRolle.getSelectedItem();
		Integer rollenNr = null;
		String inputName = jTextFieldName.getText();
		// getPassword returns a char array; it becomes a String for istPasswortOK.
		String password = new String(jPasswordFieldPassword.getPassword());
		Vector rollenIdsVec = null;
		AmbOS_Dienstleister therapeut = AmbOS_Session.smallTableDict.
					getDienstleisterMitLoginName(inputName);
		if (therapeut != null) {
				if (therapeut.istPasswortOK(password)) {
					session.setLogin_therapeut(therapeut);
					session.setSessionDate(new Date());
					// Active role ids of this user; the number of the selected role must be among
					// them.
					rollenIdsVec= therapeut.getAktiveRollenIds(session);
					rollenNr = AmbOS_Session.smallTableDict.getRollenNr(anmeldenAls);
					// contains compares with equals; for example, if the selected name maps to 3,
					// login goes on only when 3 is among the user's active ids.
					if (!rollenIdsVec.contains(rollenNr)){
					JOptionPane.showMessageDialog(this,
									  "Kein Zugriff als " + anmeldenAls);
						// Checked before the increment, the same way as the counter check at the
						// end of the method.
						if (loginErrorCounter > 2) {
							System.exit(1);
						}
						loginErrorCounter += 1;
						return;
					}
					// Same lookup as rollenNr, held as an int for setBearbeiter and the queries
					// below.
					int bearbInt =
						AmbOS_Session.smallTableDict.getRollenNr(anmeldenAls);
													// The session gets role name, role number, editor
													// role and editor, and the current patient is
													// cleared before the frame receives it.
													session.setDienstleisterRolle(anmeldenAls);
					session.setDienstleisterRolleNr(rollenNr);
					session.setBearbeiterRolle(anmeldenAls);
					session.setPatient(null);
					session.setBearbeiter(bearbInt);
					parentFrame.setSession(session);
					parentFrame.setMenuActive();


					parentFrame.setMenuActive();
					// A log file is created only when log writing is switched on in the session.
					if (session.isLogDateienSchreiben()){
						session.createLogFile();
					}

					session.saveLoginTime();
					Vector nachrichten = therapeut.getNeueNachrichten(session);
					if (nachrichten.size()>0){
						JOptionPane.showMessageDialog(this,
							"Sie haben neue Nachrichten");
					}
					// Without a HAUPTVERWALTER the user is told and the dialog disposed, but the
					// method does not return here, so the reminders below still run and closeConn
					// follows.
					if (session.getHAUPTVERWALTER() == null) {
									  JOptionPane.showMessageDialog(this,
										  "Ambos ist nicht richtig konfiguriert\nBitte wenden Sie sich an Verwaltung!",
										  "Ambos-Konfiguration",
										  JOptionPane.INFORMATION_MESSAGE);
									  this.disposeZpt();
					}
					// Both the overdue-test reminder and the cancelled-session check below run
					// only when therapist notices are active in the session.
					if (getSession().istTherapeutenMeldungenAktiv()){
						// The condition string limits the result to sessions whose SITZUNGS_DATUM
						// is before the date string from getDateForAblaufPlanString.
						Vector alleSitzungen = therapeut.getAlleSitzungenMitRolle(
							bearbInt,
							session,
							"SITZUNGS_DATUM<"+
							TherOS_Format.
							getDateForAblaufPlanString());
						for (int i = 0; i <
							 alleSitzungen.size(); i++) {
        				AmbOS_Sitzung sitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(
									i);
													// Only sessions flagged by
													// fragebogenVorLegenNachricht for this editor role
													// have their test plan examined.
													if (sitzung.fragebogenVorLegenNachricht(session,bearbInt)){
														Vector testplan = sitzung.getTestPlanBezogenAufBearb(
							bearbInt
							, session);
							for (int j = 0; j < testplan.size(); j++){
								AmbOS_Sitzung_Testsession sitzTestSession =
								(AmbOS_Sitzung_Testsession)testplan.elementAt(j);
								if (!sitzTestSession.istTestCompleted(session)){
									long tage = sitzung.fragebogenVorLegenTage();
									// Only overdue counts under 31 show a message: 12 days shows
									// one, 40 does not.
									if (tage<31){
									  System.out.println(sitzung.getDatumString());
								  JOptionPane.showMessageDialog(this,"("+
									  sitzung.getSitzungsTyp(session).getName()+
									  " von "+
									  TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.
														  getDatum())+")" +
														  "\n" +
																	  "Es ist/sind Therapeutentest(s) von Patienten "+
																	  sitzung.getKlient_name(
									  session)+"\n"+
														"schon seit "+tage+" Tag(e) überfällig, Bitte dringend bearbeiten"
														);
														// Setting j to the size ends the inner loop, so each
														// session shows at most one message even when
														// several tests are open.
														j = testplan.size();
														}
								}
							}

														}




					}
				// The cancelled-session check is skipped when the session has no cancelled-session
				// type.
				AmbOS_Sitzungstyp ausgefSitzTyp = session.getAusgefSitzTyp();
				if (ausgefSitzTyp != null) {
					Vector alleAusGefallSitzungen = therapeut.
							getAlleNictStattgefGeplanteSitzungen(session);
					for (int i = 0; i < alleAusGefallSitzungen.size(); i++) {
						AmbOS_Sitzung mySitzung = (AmbOS_Sitzung)alleAusGefallSitzungen.
								elementAt(i);
						// Only single-therapy sessions whose planned date lies in the current
						// quarter are asked about.
						if (TherOS_Format.liegtDatumImAktuellenQuartal(mySitzung.
								getDatum_geplant())) {
							if (mySitzung.istEinzelTherapieTyp(session)) {
								String patName = mySitzung.getKlient_nameVorname(
									session);
								String datum = TherOS_Format.
										dateTostringToDDMMYYYYToShow(mySitzung.
										getDatum_geplant());
								int retValue = JOptionPane.showConfirmDialog(
									this,
									"Es wurde mit dem Patienten "
									+
									patName +
									"\n"
									+
									"eine Einzeltherapiesitzung am "
									+
									datum +
									"\n"
									+
									" geplant, hat aber nicht stattgefunden!\n"
									+
									"Ist diese Sitzung ausgefallen?",
									"Geplante Sitzung",
									JOptionPane.YES_NO_OPTION);
								// OK_OPTION and YES_OPTION share the value 0, so this branch is
								// the Yes answer.
								if (retValue == JOptionPane.OK_OPTION) {
									AmbOS_AusgefalleneThSitzungDlg
											ausfallDlg =
											new
											AmbOS_AusgefalleneThSitzungDlg(this,
											"",
											mySitzung);
									// The size is clamped to the screen before centering; a
									// 600x400 dialog on a 1280x1024 screen lands at (340, 312).
									Dimension screenSize =
											Toolkit.getDefaultToolkit().
											getScreenSize();
									Dimension dialogSize =
											ausfallDlg.getSize();
									if (dialogSize.height > screenSize.height) {
										dialogSize.height = screenSize.height;
									}
									if (dialogSize.width > screenSize.width) {
										dialogSize.width = screenSize.width;
									}
									ausfallDlg.setLocation(
											(screenSize.width -
											 dialogSize.width) / 2,
											(screenSize.height -
											 dialogSize.height) / 2);
									ausfallDlg.visible(true);
								}
							}
						}
					}
				}
			}
			// Reached only after a correct password and a permitted role: closes the connection
			// and disposes the login dialog.
			closeConn();
			this.disposeZpt();
			return;
		}
	else {
			JOptionPane.showMessageDialog(this, "Falsche(r) Name/Passwort");
		}
	}
	else {
				JOptionPane.showMessageDialog(this, "Falsche(r) Name/Passwort");
			}
			// Reached after a wrong password or an unknown name; the check comes before the
			// increment, so the fourth counted failure exits.
			if (loginErrorCounter > 2) {
				System.exit(1);
			}
			loginErrorCounter += 1;
	}

	/**
	 * Cancel ends the whole program with status 0 after closing the connection, not just this
	 * dialog.
	 */
	private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
		closeConn();
		System.exit(0);
	}

	private void jPasswordFieldPassword_actionPerformed(ActionEvent e) {
		loginAction();
	}
}
