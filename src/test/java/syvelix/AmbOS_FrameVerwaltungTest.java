/*
 * Checks the administration frame AmbOS_FrameVerwaltung on sessions that ScreensDb provides. It
 * covers login through the mask, the tabs a VERWALTUNG login shows, the buttons that open its
 * dialogs, and several project and invoice dialogs. Tests that need rows insert them with fixed
 * numbers from 901 upward and delete them in finally blocks, so a rerun on the same database does
 * not meet its own rows. Clicks whose handlers show message boxes run on the event thread through
 * invokeAndWait. The login-failure test swaps the security manager so the exit call becomes an
 * exception.
 */
package syvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import brilario.AmbOS_Session;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.security.Permission;

import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

/** Administration frame: login through AmbOS_LoginmaskeVerwaltung and the role's tabs. */
public class AmbOS_FrameVerwaltungTest {

    /**
     * Builds a login mask for the frame. The password field gets the password, and every plain
     * text field directly in the content pane gets the name, so the login name field is filled
     * whatever it is called.
     */
    private static AmbOS_LoginmaskeVerwaltung mask(AmbOS_FrameVerwaltung frame, String name, String password) {
        AmbOS_LoginmaskeVerwaltung mask = new AmbOS_LoginmaskeVerwaltung(frame, "", true);
        JPasswordField pw = ScreensDb.find(mask.getContentPane(), JPasswordField.class);
        pw.setText(password);
        for (Component c : mask.getContentPane().getComponents())
            if (c instanceof JTextField && !(c instanceof JPasswordField))
                ((JTextField) c).setText(name);
        return mask;
    }

    @Test
    public void loginAsVerwaltungShowsTheAdministrationTabs() throws Exception {
        final AmbOS_FrameVerwaltung frame = new AmbOS_FrameVerwaltung(ScreensDb.session("VERWALTUNG"));
        // on the event thread, as a click would: its message boxes shown from another thread can hang Swing
        javax.swing.SwingUtilities.invokeAndWait(() -> mask(frame, "ambos", "ambos").loginAction());
        AmbOS_Session s = frame.getSession();
        // The collected messages are the assertion message, so a failed login shows why the role
        // is not VERWALTUNG.
        assertEquals(ScreensDb.takeMessages().toString(), "VERWALTUNG", s.getDienstleisterRolle());
        assertEquals("ambos", s.getLogin_therapeut().getLoginName());
        JTabbedPane tabs = ScreensDb.find(frame.getContentPane(), JTabbedPane.class);
        // The first tab must be Therapie-Verwaltung, and Einstellungen must come somewhere after
        // it, as index > 0 requires.
        assertEquals("Therapie-Verwaltung", tabs.getTitleAt(0));
        assertTrue(tabs.indexOfTab("Einstellungen") > 0);
        // After setTimeAnzeige the label must hold ", ". This is the only part of the date and
        // time text that is checked.
        frame.setTimeAnzeige();
        assertTrue(frame.jLabelDatumZeit.getText().contains(", "));
        frame.dispose();
    }

    @Test
    public void thirdFailedLoginEndsTheProgram() throws Exception {
        AmbOS_FrameVerwaltung frame = new AmbOS_FrameVerwaltung(ScreensDb.session("VERWALTUNG"));
        AmbOS_LoginmaskeVerwaltung mask = mask(frame, "ambos", "falsch");
        SecurityManager old = System.getSecurityManager();
        // This manager grants every permission but turns System.exit into a SecurityException
        // naming the status. The test thread therefore survives the exit and can read the status.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Empties the message list, so the count below covers only the two attempts that
            // follow.
            ScreensDb.takeMessages();
            mask.loginAction();
            mask.loginAction();
            // Each of the first two failures leaves exactly one message.
            assertEquals(2, ScreensDb.takeMessages().size());
            try {
                mask.loginAction();
                fail("third failure must end the program");
            } catch (SecurityException e) {
                // The third failure exits with status 1, so the message is "exit 1".
                assertEquals("exit 1", e.getMessage());
            }
        } finally {
            // Restored in finally, so no later test runs with exit blocked.
            System.setSecurityManager(old);
        }
        // No login succeeded, so no tab was added.
        assertEquals(0, ScreensDb.find(frame.getContentPane(), JTabbedPane.class).getTabCount());
        frame.dispose();
    }

    /** Opens the dialog of the button with this text, after checking that the button lies inside its panel. */
    private static void opens(Class<? extends Window> dialog, Container in, String text) throws Exception {
        Component b = ScreensDb.button(in, text);
        // The button's bounds must lie within its parent's size. A button that is missing, cut off
        // or outside its panel fails with its text as the message.
        assertTrue(text, b != null && new Rectangle(b.getParent().getSize()).contains(b.getBounds()));
        ScreensDb.opened(dialog, in, text).dispose();
    }

    /** The two exports, the supervision statistics, the automatic flows and the invoice templates are reached through their buttons. */
    @Test
    public void exportStatisticFlowAndTemplateButtonsOpenTheirDialogs() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // Settings are written before ScreensDb.verwaltung() builds the frame below.
        s.ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='ELEFANT' WHERE ATTRIBUTE='ABRECHNUNGSPROGRAMM'", s);
        s.ds.executeCommand("DELETE FROM ZPT_GLOBAL_SETTINGS WHERE ATTRIBUTE='PRIVATE-RECHNUNGEN-ERSTELLEN'", s);
        // Delete first, then insert, so exactly one row for this attribute exists whatever the
        // database held before.
        s.ds.executeCommand("INSERT INTO ZPT_GLOBAL_SETTINGS(ID, ATTRIBUTE, VALUE) VALUES(901, 'PRIVATE-RECHNUNGEN-ERSTELLEN', 'JA')", s);
        // the automatic flows belong to the standard project, which a database with exactly one project has
        assertTrue(s.ds.executeCommand("INSERT INTO PROJEKT(PROJEKT_NR, PROJEKT_BEZEICHNUNG, PROJEKT_LEITER_NR) VALUES(900, 'Ablaufprojekt', 1)", s));
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        Container cp = frame.getContentPane();
        opens(AmbOS_ExportBewilligungDlg.class, cp, "Export von Bewilligungen");
        opens(AmbOS_ExportDiagnosenDlg.class, cp, "Export von Diagnosen");
        opens(AmbOS_SupervisionsStatistikDlg.class, cp, "Superviosionsstatistik");
        // An HTML button text is matched with its markup, exactly as written.
        opens(AmbOS_DynamischenAblaufProjekt.class, cp,
                "<html><p style=\"text-align:center\">Automatische Abläufe <p style=\"text-align:center\"> über Fragebogen-Antworten</html>");
        opens(AmbOS_Rechnungs_FormatDlg.class, cp, "Rechnungsschablonen definieren");
        frame.dispose();
    }

    /** Speichern in the read-only project dialog keeps the project's flags. */
    @Test
    public void readOnlyProjectDialogKeepsTheFlagsOnSave() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // Project 901 is stored active with MSG_FLAG_ALL set. After Speichern both columns must
        // still read "1".
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("INSERT INTO PROJEKT(PROJEKT_NR, PROJEKT_BEZEICHNUNG,"
                + " PROJEKT_LEITER_NR, AKTIV, DEFAULT_PROJEKT, MSG_FLAG_ALL) VALUES(?, 'Leseprojekt', 1, '1', '0', '1')");
        ps.setInt(1, 901);
        ps.executeUpdate();
        try {
            AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
            brilario.AmbOS_Projekt projekt = (brilario.AmbOS_Projekt) new brilario.AmbOS_DataSource(s, "PROJEKT", "*", "PROJEKT_NR=901", "")
                    .getObjectArray().get(0);
            // read-only, as the project search opens it for VERWALTUNG_IV
            final AmbOS_Projekt_AnzeigeEditDlg dlg = new AmbOS_Projekt_AnzeigeEditDlg(new AmbOS_ProjektSuchenDlg(frame, "", false),
                    "", true, false, projekt);
            // doClick(0) presses without a delay. invokeAndWait returns only after the handler has
            // finished, so the row can be read right after.
            javax.swing.SwingUtilities.invokeAndWait(() -> ScreensDb.button(dlg.getContentPane(), "Speichern").doClick(0));
            java.sql.ResultSet rs = s.ds.fetchExtern("SELECT AKTIV, MSG_FLAG_ALL FROM PROJEKT WHERE PROJEKT_NR=901", s);
            assertTrue(rs.next());
            assertEquals("1", rs.getString(1));
            assertEquals("1", rs.getString(2));
            frame.dispose();
        } finally {
            // Deleted even when an assertion fails, so number 901 is free on the next run.
            ps = s.getDbConnection().prepareStatement("DELETE FROM PROJEKT WHERE PROJEKT_NR=?");
            ps.setInt(1, 901);
            ps.executeUpdate();
        }
    }

    /** Switching the project's patient list to names loads it once. */
    @Test
    public void projectPatientListSwitchLoadsOnce() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("INSERT INTO PROJEKT(PROJEKT_NR, PROJEKT_BEZEICHNUNG,"
                + " PROJEKT_LEITER_NR, AKTIV, DEFAULT_PROJEKT, MSG_FLAG_ALL) VALUES(?, 'Listenprojekt', 1, '1', '0', '0')");
        ps.setInt(1, 902);
        ps.executeUpdate();
        try {
            AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
            brilario.AmbOS_Projekt projekt = (brilario.AmbOS_Projekt) new brilario.AmbOS_DataSource(s, "PROJEKT", "*", "PROJEKT_NR=902", "")
                    .getObjectArray().get(0);
            final AmbOS_Projekt_AnzeigeEditDlg dlg = new AmbOS_Projekt_AnzeigeEditDlg(new AmbOS_ProjektSuchenDlg(frame, "", false),
                    "", false, false, projekt);
            int laden = dlg.session.openThreadsVec.size(); // each load opens a wait box, which counts itself there
            // One press must add exactly one entry, so the list was loaded once.
            javax.swing.SwingUtilities.invokeAndWait(() -> ScreensDb.button(dlg.getContentPane(), "Liste mit Name").doClick(0));
            assertEquals(laden + 1, dlg.session.openThreadsVec.size());
            // The label is reached by its field name. The loop waits up to five seconds (50 × 100
            // ms) until it shows a colon, so the load has ended before the frame is disposed.
            javax.swing.JLabel anzahl = (javax.swing.JLabel) util.GuiDriver.field(dlg, "jLabel6");
            for (int i = 0; i < 50 && !anzahl.getText().contains(":"); i++)
                Thread.sleep(100);
            frame.dispose();
        } finally {
            ps = s.getDbConnection().prepareStatement("DELETE FROM PROJEKT WHERE PROJEKT_NR=?");
            ps.setInt(1, 902);
            ps.executeUpdate();
        }
    }

    /** A new project saved from the main frame closes its dialog, so Speichern cannot insert it a second time. */
    @Test
    public void newProjectSavedFromMainFrameClosesItsDialog() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        try {
            AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
            // Built for a new project with the main frame as owner. It gets the name Neuprojekt,
            // by which the finally block deletes it.
            final AmbOS_Projekt_AnzeigeEditDlg dlg = new AmbOS_Projekt_AnzeigeEditDlg(frame, "", false, true, new brilario.AmbOS_Projekt());
            ((JTextField) util.GuiDriver.field(dlg, "jTextFieldProjName")).setText("Neuprojekt");
            // Shown through the event queue. The loop waits up to five seconds until the dialog is
            // on screen.
            javax.swing.SwingUtilities.invokeLater(() -> dlg.setVisible(true));
            for (int i = 0; i < 50 && !dlg.isShowing(); i++)
                Thread.sleep(100);
            // Pressing Speichern opens a project search dialog, which is closed at once. The check
            // below expects the edit dialog to have closed as well.
            ScreensDb.opened(AmbOS_ProjektSuchenDlg.class, dlg.getContentPane(), "Speichern").dispose();
            util.GuiDriver.settle();
            assertFalse(dlg.isShowing());
            frame.dispose();
        } finally {
            // Deleted by name, as the test never learns the new project's number.
            java.sql.PreparedStatement ps = s.createConnection().prepareStatement("DELETE FROM PROJEKT WHERE PROJEKT_BEZEICHNUNG=?");
            ps.setString(1, "Neuprojekt");
            ps.executeUpdate();
        }
    }

    /** "Aus d. Liste entf." removes the selected collaborator, not one whose name starts the selected name. */
    @Test
    public void removingACollaboratorTakesTheSelectedOne() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        java.sql.Connection c = s.getDbConnection();
        // Three inserts per collaborator: the person, a role valid from 2000-01-01, and the link
        // to project 903 as Mitarbeiter.
        String[] sql = { "INSERT INTO THERAPEUT(THERAPEUT_NR, NAME, VORNAME) VALUES(?, 'Meier', ?)",
                "INSERT INTO ZPT_DIENSTL_ROLLEN(DIENSTLEISTER_NR, ROLLENNR, VON) VALUES(?, ?, DATE '2000-01-01')",
                "INSERT INTO ZPT_FPROJ_DIENSTLEISTER(PROJEKT_NR, DIENSTL_NR, DIENSTL_ROLLE, MAIL) VALUES(903, ?, 'Mitarbeiter', 'N')" };
        java.sql.PreparedStatement ps = c.prepareStatement("INSERT INTO PROJEKT(PROJEKT_NR, PROJEKT_BEZEICHNUNG,"
                + " PROJEKT_LEITER_NR, AKTIV, DEFAULT_PROJEKT, MSG_FLAG_ALL) VALUES(?, 'Mitarbeiterprojekt', 1, '1', '0', '0')");
        ps.setInt(1, 903);
        ps.executeUpdate();
        try {
            for (int nr = 911; nr <= 912; nr++) { // "Meier, Hans" first, so it comes first among equal names
                ps = c.prepareStatement(sql[0]);
                ps.setInt(1, nr);
                // 911 becomes Meier, Hans and 912 Meier, Hans-Peter. "Meier, Hans" is a prefix of
                // "Meier, Hans-Peter", which is the case the removal must tell apart.
                ps.setString(2, nr == 911 ? "Hans" : "Hans-Peter");
                ps.executeUpdate();
                ps = c.prepareStatement(sql[1]);
                ps.setInt(1, nr);
                // The role number is looked up by its name, PROJEKTVERWALTER.
                ps.setInt(2, AmbOS_Session.smallTableDict.getRollenNr("PROJEKTVERWALTER"));
                ps.executeUpdate();
                ps = c.prepareStatement(sql[2]);
                ps.setInt(1, nr);
                ps.executeUpdate();
            }
            AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(ScreensDb.session("VERWALTUNG"));
            brilario.AmbOS_Projekt projekt = (brilario.AmbOS_Projekt) new brilario.AmbOS_DataSource(frame.getSession(), "PROJEKT", "*",
                    "PROJEKT_NR=903", "").getObjectArray().get(0);
            final AmbOS_Projekt_AnzeigeEditDlg dlg = new AmbOS_Projekt_AnzeigeEditDlg(new AmbOS_ProjektSuchenDlg(frame, "", false),
                    "", false, false, projekt);
            // selectedMitArbeiter is private, so it is set through reflection to the text a row
            // click leaves there.
            java.lang.reflect.Field f = AmbOS_Projekt_AnzeigeEditDlg.class.getDeclaredField("selectedMitArbeiter");
            f.setAccessible(true);
            f.set(dlg, "Meier, Hans-Peter"); // as a click on that table row leaves it
            javax.swing.SwingUtilities.invokeAndWait(() -> ScreensDb.button(dlg.getContentPane(), "Aus d. Liste entf.").doClick(0));
            // Only 911 may stay linked to project 903: one row, and no second.
            java.sql.ResultSet rs = s.ds.fetchExtern("SELECT DIENSTL_NR FROM ZPT_FPROJ_DIENSTLEISTER WHERE PROJEKT_NR=903", s);
            assertTrue(rs.next());
            assertEquals(911, rs.getInt(1));
            assertFalse(rs.next());
            frame.dispose();
        } finally {
            for (String d : new String[] { "ZPT_FPROJ_DIENSTLEISTER WHERE PROJEKT_NR", "PROJEKT WHERE PROJEKT_NR",
                    "ZPT_DIENSTL_ROLLEN WHERE DIENSTLEISTER_NR", "THERAPEUT WHERE THERAPEUT_NR" }) {
                // Each delete takes IN (?, ?). The two project tables get 903 twice, and the role
                // and person tables get 911 and 912. The links to the project go first, and the
                // persons last.
                ps = c.prepareStatement("DELETE FROM " + d + " IN (?, ?)");
                ps.setInt(1, d.contains("PROJEKT_NR") ? 903 : 911);
                ps.setInt(2, d.contains("PROJEKT_NR") ? 903 : 912);
                ps.executeUpdate();
            }
        }
    }

    /** The invoices' patient search filtered on a project without linked patients lists no patient. */
    @Test
    public void invoicePatientSearchOnAProjectWithoutPatientsListsNone() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // Delete, then insert, so the private-invoice setting is present once with value JA.
        s.ds.executeCommand("DELETE FROM ZPT_GLOBAL_SETTINGS WHERE ATTRIBUTE='PRIVATE-RECHNUNGEN-ERSTELLEN'", s);
        s.ds.executeCommand("INSERT INTO ZPT_GLOBAL_SETTINGS(ID, ATTRIBUTE, VALUE) VALUES(901, 'PRIVATE-RECHNUNGEN-ERSTELLEN', 'JA')", s);
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("INSERT INTO PROJEKT(PROJEKT_NR, PROJEKT_BEZEICHNUNG,"
                + " PROJEKT_LEITER_NR, AKTIV, DEFAULT_PROJEKT, MSG_FLAG_ALL) VALUES(?, 'Leerprojekt', 1, '1', '0', '0')");
        ps.setInt(1, 904);
        ps.executeUpdate();
        // Paul is not linked to project 904. A search filtered on that project must return nothing
        // even though a patient exists.
        brilario.AmbOS_Patient p = ScreensDb.patient(s, "Projektlos", "Paul", null); // a patient outside the project
        try {
            AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
            final AmbOS_GespeicherteRechnungen_Patient_Suchmaske dlg = ScreensDb.opened(AmbOS_GespeicherteRechnungen_Patient_Suchmaske.class,
                    frame.getContentPane(), "Rechnungen einzelner Patienten");
            ((javax.swing.JComboBox<?>) util.GuiDriver.field(dlg, "jComboBoxProjekte")).setSelectedItem("Leerprojekt");
            javax.swing.SwingUtilities.invokeAndWait(() -> ScreensDb.button(dlg.getContentPane(), "Suchen").doClick(0));
            // globalTable holds the search result rows, so zero rows means no patient was listed.
            assertEquals(0, dlg.globalTable.getRowCount());
            dlg.dispose();
            frame.dispose();
        } finally {
            ps = s.getDbConnection().prepareStatement("DELETE FROM PROJEKT WHERE PROJEKT_NR=?");
            ps.setInt(1, 904);
            ps.executeUpdate();
            // The patient is removed by its number, so no Projektlos row stays in KLIENT.
            ps = s.getDbConnection().prepareStatement("DELETE FROM KLIENT WHERE KLIENT_NR=?");
            ps.setLong(1, p.getPatient_nr());
            ps.executeUpdate();
        }
    }
}
