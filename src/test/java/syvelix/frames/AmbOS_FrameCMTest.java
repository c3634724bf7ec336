package syvelix.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static syvelix.frames.FramesUi.button;
import static syvelix.frames.FramesUi.click;
import static syvelix.frames.FramesUi.close;
import static syvelix.frames.FramesUi.find;
import static syvelix.frames.FramesUi.opened;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_PasswordJTextfield;

import brilario.AmbOS_Casemanager;
import brilario.AmbOS_Session;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import syvelix.AmbOS_FrameCM;
import syvelix.AmbOS_FrameVerwaltung;
import syvelix.AmbOS_LoginmaskeCaseManager;
import syvelix.AmbOS_LoginmaskeVerwaltung;
import syvelix.AmbOS_PatientenAkteVerwaltung;
import syvelix.AmbOS_Patient_Edit_Anzeige;
import syvelix.AmbOS_Patient_Suchmaske;

import util.GuiDriver;

/**
 * The case-manager start (without a licence check) on a database set up as the README says: it
 * seeds the empty database, whose first case manager and whose administration can then work.
 */
public class AmbOS_FrameCMTest {

    private static void login(AmbOS_FrameCM frame, String name, String passwort) throws Exception {
        AmbOS_LoginmaskeCaseManager mask = new AmbOS_LoginmaskeCaseManager(frame, "", true);
        find(mask.getContentPane(), TherOS_JTextfield.class).setText(name);
        final TherOS_PasswordJTextfield pw = find(mask.getContentPane(), TherOS_PasswordJTextfield.class);
        pw.setText(passwort);
        FramesUi.onEdt(() -> pw.postActionEvent());
        close(mask);
    }

    private static JTextField field(Object o, String name) throws Exception {
        return (JTextField) GuiDriver.field(o, name);
    }

    /** The CASEMANAGER start (session, loadData, frame) makes the whole structure and base data in an empty database. */
    @Test
    public void caseManagerStartSeedsAnEmptyDatabase() throws Exception {
        AmbOS_Session s = new AmbOS_Session(FramesUi.emptyDatabase(), true);
        s.setAppName("CASEMANAGER");
        s.loadData();
        close(new AmbOS_FrameCM(s));
        Vector<String> tabellen = s.ds.getAllTableNames(s);
        for (String t : new String[] {"AM_IV_CASEMANGER", "THERAPEUT", "KLIENT", "ZPT_ROLLEN", "TESTSESSION"})
            assertTrue(t + " missing in " + tabellen, tabellen.contains(t));
        assertEquals("ambos", s.getDienstleisterUeberNrAusDB(1).getLoginName());
    }

    /** On a freshly seeded database the case manager MUSTERMANN logs in at the start's login mask without a password. */
    @Test
    public void firstCaseManagerLogsInWithoutPassword() throws Exception {
        final AmbOS_FrameCM frame = new AmbOS_FrameCM(FramesUi.session("CASEMANAGER"));
        final AmbOS_LoginmaskeCaseManager mask = opened(AmbOS_LoginmaskeCaseManager.class, () -> frame.login());
        find(mask.getContentPane(), TherOS_JTextfield.class).setText("Mustermann");
        FramesUi.onEdt(() -> click(button(mask.getContentPane(), "OK")));
        AmbOS_Casemanager cm = frame.getSession().getLogin_CaseManager();
        assertEquals(FramesUi.messages().toString(), "MUSTERMANN", cm == null ? null : cm.getCasemanager_name());
        close(mask, frame);
    }

    /** A case manager whose password was set in the case-manager list logs in with it, not with another. */
    @Test
    public void caseManagerLogsInWithHisPassword() throws Exception {
        final AmbOS_FrameCM frame = new AmbOS_FrameCM(FramesUi.session("CASEMANAGER"));
        AmbOS_Session s = frame.getSession();
        // stored as the case-manager list stores it
        AmbOS_Casemanager cm = new AmbOS_Casemanager();
        cm.setId(s.ds.getSequenceNextValue("AM_IV_CASEMANGER_SEQ", s).intValue());
        cm.setCasemanager_name("Fallmanagerin");
        cm.setPasswort(new TherOS_Crypt().encryptOld("geheim"));
        assertTrue(cm.executeInsertCmd(s));

        FramesUi.messages();
        login(frame, "Fallmanagerin", "falsch");
        assertEquals(1, FramesUi.messages().size());
        login(frame, "fallmanagerin", "geheim");
        assertEquals("Fallmanagerin", s.getLogin_CaseManager().getCasemanager_name());
        close(frame);
    }

    /** On the seeded database ambos / ambos logs in to the administration, which saves a new patient from the patient dialog. */
    @Test
    public void administrationSavesANewPatient() throws Exception {
        final AmbOS_FrameVerwaltung frame = new AmbOS_FrameVerwaltung(FramesUi.session("VERWALTUNG"));
        AmbOS_LoginmaskeVerwaltung mask = new AmbOS_LoginmaskeVerwaltung(frame, "", true);
        find(mask.getContentPane(), JTextField.class).setText("ambos");
        final TherOS_PasswordJTextfield pw = find(mask.getContentPane(), TherOS_PasswordJTextfield.class);
        pw.setText("ambos");
        FramesUi.onEdt(() -> pw.postActionEvent());
        assertEquals(FramesUi.messages().toString(), "VERWALTUNG", frame.getSession().getDienstleisterRolle());

        final AmbOS_Patient_Suchmaske suche = opened(AmbOS_Patient_Suchmaske.class,
                () -> click(button(frame.getContentPane(), "Suchen/Verwalten")));
        final AmbOS_Patient_Edit_Anzeige neu = opened(AmbOS_Patient_Edit_Anzeige.class, () -> click(button(suche.getContentPane(), "Neu")));
        field(neu, "jTextFieldName").setText("Schulz");
        field(neu, "jTextFieldVorname").setText("Anna");
        field(neu, "jTextFieldGebDatum").setText("03.04.1985");
        field(neu, "jTextFieldAnmeldung").setText("03.04.2024");
        ((JComboBox<?>) GuiDriver.field(neu, "jComboBoxTherapeut")).setSelectedIndex(1); // a therapist: the case number is built from the name
        AmbOS_PatientenAkteVerwaltung akte = opened(AmbOS_PatientenAkteVerwaltung.class, () -> click(button(neu.getContentPane(), "Speichern")));
        assertTrue(akte.getTitle(), akte.getTitle().contains("(S030485)"));
        close(akte);
        AmbOS_Session s = frame.getSession();
        assertEquals(FramesUi.messages().toString(), 1, s.getPatientVecUeberName("schulz").size());
        // the case number as stored in KLIENT.FALL_NR: first letter of the name and the birth date
        assertEquals("Schulz", s.getPatientUeberChiffre("S030485").getPatName());
        close(neu, suche, mask, frame);
    }

    /** The case-manager session of an institute in an IV project leaves the lookup data of the institute's own session. */
    @Test
    public void caseManagerSessionKeepsTheLookupData() throws Exception {
        AmbOS_Session s = FramesUi.session("VERWALTUNG");
        java.util.Hashtable<String, String> cmDb = FramesUi.emptyDatabase();
        brilario.AmbOS_Institut inst = new brilario.AmbOS_Institut();
        inst.setId(1);
        inst.setInstitut("IV-Institut");
        assertTrue(s.ds.executeCommand(inst.getInsertCmd(), s));
        try {
            inst = s.getInstitutObjekt();
            inst.setIvProjekAktiv("J");
            inst.setCmDB_User(cmDb.get("dbuser"));
            inst.setCmDB_Password(cmDb.get("dbpassword"));
            inst.setCmDB_Datenbank(cmDb.get("dbname"));
            inst.setCmDB_Location(cmDb.get("dblocation"));
            inst.setCmDB_SSL("NEIN");
            String tmp = AmbOS_Session.tmpDir;
            assertTrue(s.getcMsession() != null);
            assertTrue(AmbOS_Session.smallTableDict.getRollenNr("VERWALTUNG").intValue() > 0);
            assertEquals(tmp, AmbOS_Session.tmpDir);
        } finally {
            s.ds.executeCommand("DELETE FROM AMBOS_INSTITUT WHERE ID=1", s);
        }
    }

    /** In the IV patient list the two rows of two patients with the same names select the two patients, not the first one twice. */
    @Test
    public void ivPatientListSelectsTheClickedRowsPatient() throws Exception {
        java.util.Hashtable<String, String> db = FramesUi.emptyDatabase();
        db.remove("datenbank_key"); // no key, as in the institutions' login data: the list can show the names
        AmbOS_Session s = new AmbOS_Session(db, true);
        s.setAppName("CASEMANAGER");
        s.loadData();
        final AmbOS_FrameCM frame = new AmbOS_FrameCM(s); // seeds the database, which is also the project's one institution
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("INSERT INTO AM_IV_INSTITUTEN(ID, INSTITUT_NAME, DB_LOCATION,"
                + " DB_USER, DB_PASSWORD, DB_SSL, DB_NAME, AKTIV, IV_PROJEKT_ID) VALUES(1, 'Praxis', ?, ?, ?, 'N', ?, 'J', 'P1')");
        int i = 1;
        for (String key : new String[] {"dblocation", "dbuser", "dbpassword", "dbname"})
            ps.setString(i++, db.get(key));
        assertEquals(1, ps.executeUpdate());
        brilario.AmbOS_Institut inst = new brilario.AmbOS_Institut();
        inst.setId(1);
        inst.setInstitut("Praxis");
        inst.setIvProjekID("P1");
        for (String sql : new String[] {inst.getInsertCmd(),
                "INSERT INTO PROJEKT(PROJEKT_NR, PROJEKT_BEZEICHNUNG, PROJEKT_LEITER_NR, IV_PROJEKT) VALUES(901, 'IV-Projekt', 1, 'J')",
                "INSERT INTO AMB_PROJEKT2INSTITUT(PROJEKT_ID, INSTITUT_ID, HAUPT_INST) VALUES(901, 1, 'J')"})
            assertTrue(sql, s.ds.executeCommand(sql, s));
        for (int k = 0; k < 2; k++) {
            long nr = FramesUi.patient(s, "Gleichname").getPatient_nr();
            // as born on another day: the case number and the chiffre differ
            assertTrue(s.ds.executeCommand("UPDATE KLIENT SET FALL_NR='G" + nr + "', SCHIFFERE_NAME='G" + nr + "' WHERE KLIENT_NR=" + nr, s));
            assertTrue(s.ds.executeCommand("INSERT INTO KLIENT_PROJEKT(PROJEKT_NR, KLIENT_NR) VALUES(901, " + nr + ")", s));
        }

        frame.setMenuActive(); // as the login does
        final syvelix.AmbOS_PatientenListeIVDlg dlg = opened(syvelix.AmbOS_PatientenListeIVDlg.class,
                () -> click(FramesUi.menuItem(frame.getJMenuBar(), "Patienten")));
        for (int t = 0; t < 100 && (dlg.globalTable == null || dlg.globalTable.getRowCount() < 2); t++)
            Thread.sleep(100);
        long[] gewaehlt = new long[2];
        for (final int row : new int[] {0, 1}) {
            FramesUi.onEdt(() -> {
                dlg.globalTable.setRowSelectionInterval(row, row);
                dlg.globalTable.dispatchEvent(new java.awt.event.MouseEvent(dlg.globalTable, java.awt.event.MouseEvent.MOUSE_CLICKED,
                        0, 0, 5, dlg.globalTable.getCellRect(row, 0, true).y + 5, 1, false));
            });
            gewaehlt[row] = ((brilario.AmbOS_Patient) GuiDriver.field(dlg, "selectedPatient")).getPatient_nr();
        }
        assertTrue(gewaehlt[0] + " twice", gewaehlt[0] != gewaehlt[1]);
        close(dlg, frame);
    }
}
