/*
 * Builds a fixed-layout login window, fills the role box from the role names of the shared lookup
 * table, and runs one check when OK is pressed or Enter is hit in the password field. A passing
 * check fills the frame's session and hands it back. A failing check only counts an attempt and
 * leaves the dialog open.
 */
package syvelix;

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

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Login dialog of the administration frames (AmbOS_FrameVerwaltung, AmbOS_FrameVerwaltungIV).
 * Checks name and password of a service provider and that the chosen administration role is one
 * of his active roles, fills the session and lets the main frame show the menus of that role.
 * Three failed attempts end the program.
 */
public class AmbOS_LoginmaskeVerwaltung extends AmbOS_Dialog {

    private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(64);
    private TherOS_PasswordJTextfield jPasswordFieldPassword = new TherOS_PasswordJTextfield();
    private TherOS_JComboBox jComboBoxRolle = new TherOS_JComboBox();
    private TherOS_JButtonOK jButtonOk = new TherOS_JButtonOK();
    private TherOS_JButtonAbbrechen jButtonAbbrechen = new TherOS_JButtonAbbrechen();
    /**
     * Frame whose session is read in the constructor and written back after a successful login;
     * its setMenuActive then shows the role's menus.
     */
    private AmbOS_MainFrame parentFrame;
    /**
     * Failed attempts in this dialog, never reset, so wrong names, wrong passwords and missing
     * roles all add to the same count.
     */
    private int loginErrorCounter = 0;

    public AmbOS_LoginmaskeVerwaltung(AmbOS_MainFrame parent, String title, boolean modal) {
        super(parent, title, modal);
        parentFrame = parent;
        // The inherited session field points at the frame's session object, so loginAction fills
        // that same object before handing it back.
        session = parentFrame.getSession();
        try {
            // Errors while building the window are only printed; the dialog is still created.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Absolute layout: every component below gets pixel bounds inside this 589x502 window.
        setSize(new Dimension(589, 502));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        setContentPane(cp);
        setTitle("Anmeldung Verwaltung");
        Image img = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/Ambos.png"));
        // The same logo image is shown on both sides of the title.
        place(cp, new TherOS_ImagePanel(img), 7, 65, 147, 140, 0);
        place(cp, new TherOS_ImagePanel(img), 427, 65, 138, 140, 0);
        place(cp, label("Willkommen bei", Color.blue), 90, 10, 385, 45, 50);
        place(cp, label("AMBOS", new Color(0, 0, 153)), 172, 76, 230, 55, 60);
        place(cp, label("VERWALTUNG", Color.blue), 157, 149, 265, 30, 30);
        place(cp, label("(" + ambosVer + ")", Color.blue), 157, 179, 265, 25, 20);
        // These labels and the input fields get a bold 14-point font through place.
        place(cp, new JLabel("Name:"), 150, 245, 85, 30, 14);
        place(cp, new JLabel("Passwort:"), 150, 287, 85, 30, 14);
        place(cp, new JLabel("Anmelden als:"), 121, 329, 115, 30, 14);
        place(cp, jTextFieldName, 245, 245, 240, 30, 14);
        place(cp, jPasswordFieldPassword, 245, 287, 240, 30, 14);
        place(cp, jComboBoxRolle, 246, 329, 240, 30, 14);
        place(cp, jButtonOk, 39, 407, 170, 30, 14);
        place(cp, jButtonAbbrechen, 370, 407, 170, 30, 14);
        jButtonOk.setText("OK");
        jButtonAbbrechen.setText("Abbrechen");

        // One listener serves the OK button and Enter in the password field, so both run the same
        // check.
        ActionListener login = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loginAction();
            }
        };
        jButtonOk.addActionListener(login);
        jPasswordFieldPassword.addActionListener(login);
        // Cancel closes the connection and ends the whole program with exit code 0, as no frame is
        // usable without a login.
        jButtonAbbrechen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeConn();
                System.exit(0);
            }
        });
        // Filled after the components are placed, so the role box exists when init adds to it.
        init();
    }

    /**
     * Centred and coloured; the bold font is set afterwards by place.
     */
    private static JLabel label(String text, Color color) {
        JLabel l = new JLabel(text);
        l.setHorizontalAlignment(SwingConstants.CENTER);
        l.setForeground(color);
        return l;
    }

    /** Adds c at the given bounds; a font size above 0 sets a bold dialog font. */
    private static void place(TherOS_JPanel cp, JComponent c, int x, int y, int w, int h, int fontSize) {
        c.setBounds(new Rectangle(x, y, w, h));
        if (fontSize > 0)
            c.setFont(new Font("Dialog", Font.BOLD, fontSize));
        cp.add(c, null);
    }

    /** Offers the administration roles (every role whose name contains VERWALTUNG). */
    void init() {
        Vector rollenVector = AmbOS_Session.smallTableDict.getRolleNamenVec();
        for (int i = 0; i < rollenVector.size(); i++) {
            String rolle = (String) rollenVector.elementAt(i);
            // Only the role name is upper-cased before the substring test, so its own spelling in
            // the table does not matter; roles without the constant in their name are not offered.
            if (rolle.toUpperCase().indexOf(AmbOS_Rollen.verwaltung) != -1)
                jComboBoxRolle.addItem(rolle);
        }
        // Preselects the role named exactly like the constant.
        jComboBoxRolle.setSelectedItem(AmbOS_Rollen.verwaltung);
    }

    /**
     * A known name with the right password and an active administration role logs in; anything
     * else counts as a failed attempt, and the third one ends the program with exit code 1.
     */
    void loginAction() {
        // May be null if no role was offered; the check further down treats that as a failed
        // attempt.
        String anmeldenAls = (String) jComboBoxRolle.getSelectedItem();
        AmbOS_Dienstleister verwalter = AmbOS_Session.smallTableDict
                .getDienstleisterMitLoginName(jTextFieldName.getText());
        // Unknown name and wrong password give the same message, so the dialog does not reveal
        // which of the two was wrong.
        if (verwalter == null || !verwalter.istPasswortOK(new String(jPasswordFieldPassword.getPassword()))) {
            loginFehler("Falsche(r) Name/Passwort");
            return;
        }
        // Looked up before the null test on anmeldenAls; the number is then searched in the
        // provider's active role ids.
        Integer rollenNr = AmbOS_Session.smallTableDict.getRollenNr(anmeldenAls);
        // Set before the active-role query, which is given the session.
        session.setSessionDate(new Date());
        // A missing role, or a role the provider does not hold actively, is a failed attempt even
        // when the password was right.
        if (anmeldenAls == null || !verwalter.getAktiveRollenIds(session).contains(rollenNr)) {
            loginFehler("Kein Zugriff als " + anmeldenAls);
            return;
        }
        // The same role name and number are stored as both the provider's role and the editor's
        // role; no patient is selected after login.
        session.setLogin_therapeut(verwalter);
        session.setDienstleisterRolle(anmeldenAls);
        session.setDienstleisterRolleNr(rollenNr);
        session.setBearbeiterRolle(anmeldenAls);
        session.setBearbeiter(rollenNr.intValue());
        session.setPatient(null);
        // Back in the frame before setMenuActive, which shows the menus for the role in this
        // session.
        parentFrame.setSession(session);
        parentFrame.setMenuActive();
        if (session.isLogDateienSchreiben())
            session.createLogFile();
        session.saveLoginTime();
        if (verwalter.getNeueNachrichten(session).size() > 0)
            JOptionPane.showMessageDialog(this, "Sie haben neue Nachrichten");
        // A missing main administrator only raises a notice; the login still completes.
        if (session.getHAUPTVERWALTER() == null)
            JOptionPane.showMessageDialog(this, "Ambos ist nicht richtig konfiguriert\nBitte tragen Sie den Hauptverwalter in den Einstellungen ein!",
                    "Ambos-Konfiguration", JOptionPane.INFORMATION_MESSAGE);
        closeConn();
        disposeZpt();
    }

    /**
     * Shows the message first, then counts. With the count at 3 after the third failure, the
     * connection is closed and the program exits with code 1; after the first and second failure
     * the dialog stays open.
     */
    private void loginFehler(String meldung) {
        JOptionPane.showMessageDialog(this, meldung);
        loginErrorCounter++;
        if (loginErrorCounter >= 3) {
            closeConn();
            System.exit(1);
        }
    }
}
