/*
 * Drives the treatment frame through its real dialogs against a database seeded per test. A shared
 * helper logs the therapist ambos in and returns the "who enters the data" dialog that the login
 * opens. The first test uses it to open a patient's record, double-click a planned session and
 * save it, where the missing licence ends the program. The second builds a therapy group with a
 * one-step plan and enters a group session from the group dialog. The third books a room
 * appointment and checks which open session it offers.
 */
package syvelix.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static syvelix.frames.FramesUi.button;
import static syvelix.frames.FramesUi.click;
import static syvelix.frames.FramesUi.find;
import static syvelix.frames.FramesUi.opened;
import static util.GuiDriver.field;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_PasswordJTextfield;

import brilario.AmbOS_Ablauf_Prot;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_TherapieGR_Klient;
import brilario.AmbOS_TherapieGR_Therapeut;
import brilario.AmbOS_Therapie_Gruppe;

import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import syvelix.AmbOS_FrameBehandlungsablauf;
import syvelix.AmbOS_Input_Dialog;
import syvelix.AmbOS_LoginmaskeBehandlung;
import syvelix.AmbOS_PatientenAkteBehandlungsablauf;
import syvelix.AmbOS_Sitzung_Edit;
import syvelix.AmbOS_TerminDlg;
import syvelix.AmbOS_TherapieSitzungBearbeiten;
import syvelix.AmbOS_Therapie_Gruppe_DienstleisterDlg;

/** The treatment frame logs in, opens a patient's session for data entry, enters a group session. */
public class AmbOS_FrameBehandlungsablaufTest {

    /**
     * Fills a component found under a field name: a combo box gets the text as its selected item,
     * and anything else must be a JTextField or the cast fails.
     */
    private static void set(Object o, String name, String text) throws Exception {
        if (field(o, name) instanceof JComboBox)
            ((JComboBox<?>) field(o, name)).setSelectedItem(text);
        else
            ((JTextField) field(o, name)).setText(text);
    }

    /** Logs ambos in as therapist; the login goes straight on to "who enters the data", returned. */
    private static AmbOS_TherapieSitzungBearbeiten login(AmbOS_FrameBehandlungsablauf frame) throws Exception {
        // The mask's controls are found by type, not by name, so each type must occur once in its
        // content pane.
        final AmbOS_LoginmaskeBehandlung mask = new AmbOS_LoginmaskeBehandlung(frame, "", true);
        find(mask.getContentPane(), TherOS_JTextfield.class).setText("ambos");
        find(mask.getContentPane(), TherOS_JComboBox.class).setSelectedItem("THERAPEUT");
        final TherOS_PasswordJTextfield pw = find(mask.getContentPane(), TherOS_PasswordJTextfield.class);
        pw.setText("ambos");
        // Posting the action on the password field submits the mask as Enter would, and the
        // returned dialog is the one this submission opens.
        AmbOS_TherapieSitzungBearbeiten wer = opened(AmbOS_TherapieSitzungBearbeiten.class, () -> pw.postActionEvent());
        FramesUi.close(mask);
        // The role comes from the combo box selection made above, so this checks that the login
        // stored it on the frame's session.
        assertEquals("THERAPEUT", frame.getSession().getDienstleisterRolle());
        return wer;
    }

    @Test
    public void loginOpensTheSessionsOfThePatientNamed() throws Exception {
        AmbOS_Session s = FramesUi.dienstleisterSession("BEHANDLUNGSABLAUF");
        AmbOS_Patient p = FramesUi.patient(s, "Ablaufpatient");
        AmbOS_Sitzungstyp st = FramesUi.sitzungstyp(s, "Erstgespräch Ablauf", 0);
        AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
        // The session number comes from the database sequence, so repeated runs never collide on
        // the key.
        sitzung.setSitzungs_nr(s.ds.getSequenceNextValue(AmbOS_Sitzung.sequencName, s).intValue());
        sitzung.setKlient_nr(p.getPatient_nr());
        sitzung.setSitzungstyp_nr(st.getSitzTypNr());
        // Therapist number 1 is the same provider that the group tests below use as leader.
        sitzung.setTherapeut_nr(1);
        sitzung.setDatum(TherOS_Format.stringToDateToDDMMYYYY("01.01.3000")); // planned, as the plan builder dates it
        sitzung.setDatum_geplant(new Date());
        sitzung.setDatum_timestamp(new Date());
        sitzung.setAenderungsdatum(new Date());
        assertTrue(sitzung.executeInsertCmd(s));
        // the program starts after the session type was set up
        final AmbOS_FrameBehandlungsablauf frame = new AmbOS_FrameBehandlungsablauf(false, FramesUi.session("BEHANDLUNGSABLAUF"));
        // From here on, s refers to the frame's session, so the patient check below reads what the
        // dialogs set.
        s = frame.getSession();

        final AmbOS_TherapieSitzungBearbeiten wer = login(frame);
        // The menu entry is enabled only after a successful login.
        assertTrue(button(frame.getJMenuBar(), "Behandlungsablauf").isEnabled());
        set(wer, "jTextFieldKlientName", "Ablaufpatient");
        set(wer, "jTextFieldKlientVorName", "Paul");
        set(wer, "jComboBoxBearbeiter", "THERAPEUT"); // the therapist, not the patient, enters the data
        AmbOS_PatientenAkteBehandlungsablauf akte = opened(AmbOS_PatientenAkteBehandlungsablauf.class,
                () -> click(button(wer.getContentPane(), "OK")));
        // Pressing OK with the name and first name selects the patient on the frame's session.
        assertEquals(p.getPatient_nr(), s.getPatient().getPatient_nr());
        // Polls for at most 50 × 100 ms, about 5 s, until the first row appears.
        for (int i = 0; i < 50 && akte.globalTable.getRowCount() == 0; i++)
            Thread.sleep(100); // the sessions are read by the dialog's own thread
        assertEquals(1, akte.globalTable.getRowCount()); // the one session of this patient

        // a double click on the planned session opens its data entry; saving it asks the licence
        // for the remaining sessions, and without a licence the program refuses and ends
        final javax.swing.JTable table = akte.globalTable;
        // The MouseEvent arguments are source, id, time, modifiers, x = 1, y = 1, click count 2
        // and no popup, so the table sees a double click on the selected row.
        table.setRowSelectionInterval(0, 0);
        AmbOS_Sitzung_Edit edit = opened(AmbOS_Sitzung_Edit.class,
                () -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false)));
        set(edit, "jTextFieldDatum", TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));
        set(edit, "jTextFieldZeitVon", "09:00");
        set(edit, "jTextFieldDauer", "50");
        // Calling messages() first discards older messages, so the check after saving sees only
        // those the save raises.
        FramesUi.messages();
        // exitStatusOf captures the status the click ends the program with; 0 is expected here.
        assertEquals(Integer.valueOf(0), FramesUi.exitStatusOf(() -> click(button(edit.getContentPane(), "Speichern"))));
        assertTrue(FramesUi.messages().toString().contains("Die Nutzer-Lizenz ist abgelaufen!"));
        // Because the save was refused, the patient has no session stored as held.
        assertEquals(0, p.getAlleStattGefSitzungen(s).size());
        FramesUi.close(edit, akte, wer, frame);
    }

    /**
     * The group and its plan share project number 77, the plan through setProjekt_nr and the group
     * through setPrj_comb_nr.
     */
    @Test
    public void groupSessionIsEnteredForThePresentPatients() throws Exception {
        AmbOS_Session s = FramesUi.dienstleisterSession("BEHANDLUNGSABLAUF");
        AmbOS_Patient p = FramesUi.patient(s, "Gruppenpatient");
        AmbOS_Sitzungstyp st = FramesUi.sitzungstyp(s, "Gruppensitzung Ablauf", 0);
        // a group of therapist ambos and the patient, with a plan of one group session
        AmbOS_Ablauf_Prot plan = new AmbOS_Ablauf_Prot();
        plan.setProjekt_nr(77);
        plan.setSitzungstyp_nr(st.getSitzTypNr());
        plan.setSitz_reinfolge(1);
        AmbOS_Therapie_Gruppe gruppe = new AmbOS_Therapie_Gruppe();
        // Both groups take their numbers from the same sequence, so the member and leader rows can
        // refer to them before anything is inserted.
        gruppe.setGr_nr(s.ds.getSequenceNextValue("ZPT_THERAPIE_GRUPPE_SEQ", s).intValue());
        gruppe.setGr_name("Ablaufgruppe");
        gruppe.setPrj_comb_nr(77);
        AmbOS_TherapieGR_Klient mitglied = new AmbOS_TherapieGR_Klient();
        mitglied.setGr_nr(gruppe.getGr_nr());
        mitglied.setKlient_nr(p.getPatient_nr());
        AmbOS_TherapieGR_Therapeut leiter = new AmbOS_TherapieGR_Therapeut();
        leiter.setGr_nr(gruppe.getGr_nr());
        leiter.setTherapeut_nr(1);
        // and a second group of ambos without a plan
        AmbOS_Therapie_Gruppe ohnePlan = new AmbOS_Therapie_Gruppe();
        ohnePlan.setGr_nr(s.ds.getSequenceNextValue("ZPT_THERAPIE_GRUPPE_SEQ", s).intValue());
        ohnePlan.setGr_name("Zweitgruppe ohne Plan");
        AmbOS_TherapieGR_Therapeut leiter2 = new AmbOS_TherapieGR_Therapeut();
        leiter2.setGr_nr(ohnePlan.getGr_nr());
        leiter2.setTherapeut_nr(1);
        // The six inserts run in this order, and each assertion names the SQL that failed.
        for (String cmd : new String[] {plan.getInsertCmd(), gruppe.getInsertCmd(), mitglied.getInsertCmd(), leiter.getInsertCmd(),
                ohnePlan.getInsertCmd(), leiter2.getInsertCmd()})
            assertTrue(cmd, s.ds.executeCommand(cmd, s));

        final AmbOS_FrameBehandlungsablauf frame = new AmbOS_FrameBehandlungsablauf(false, FramesUi.session("BEHANDLUNGSABLAUF"));
        // The login's "who enters the data" dialog is not needed here, so it is closed at once.
        FramesUi.close(login(frame));
        final AmbOS_Therapie_Gruppe_DienstleisterDlg dlg = opened(AmbOS_Therapie_Gruppe_DienstleisterDlg.class,
                () -> click(FramesUi.menuItem(frame.getJMenuBar(), "Gruppentherapie")));
        final javax.swing.JTable ablauf = (javax.swing.JTable) field(dlg, "jTableAblaufplan");
        FramesUi.onEdt(() -> ablauf.setRowSelectionInterval(0, 0)); // the group's planned session
        // entered today, 45 minutes, the patient present
        FramesUi.typing("45");
        AmbOS_Input_Dialog datum = opened(AmbOS_Input_Dialog.class, () -> click(button(dlg.getContentPane(), "Sitzung eintragen")));
        // OK accepts the date preset in the input dialog, which the assertion below expects to be
        // today.
        FramesUi.onEdt(() -> click(button(datum.getContentPane(), "OK")));
        java.util.Vector<?> sitzungen = null;
        // The sleep sits in the update clause, so the first query runs at once; the loop gives up
        // after 50 tries, about 5 s.
        for (int i = 0; i < 50 && (sitzungen == null || sitzungen.isEmpty()); i++, Thread.sleep(100))
            sitzungen = gruppe.getSitzungen(s, "");
        assertEquals(1, sitzungen.size());
        AmbOS_Sitzung g = (AmbOS_Sitzung) sitzungen.get(0);
        assertEquals(p.getPatient_nr(), g.getKlient_nr());
        assertEquals(45, g.getDauer());
        assertEquals(TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()), g.getDatumString());
        // the group without plan and sessions shows no rows of the first group's plan
        final JComboBox<?> gruppen = (JComboBox<?>) field(dlg, "jComboBoxTherapieGruppe");
        // Switching to the group without a plan must refill the plan table, not keep the first
        // group's rows.
        FramesUi.onEdt(() -> gruppen.setSelectedItem("Zweitgruppe ohne Plan"));
        assertEquals(0, ((javax.swing.JTable) field(dlg, "jTableAblaufplan")).getRowCount());
        FramesUi.close(dlg, frame);
    }

    /** A room appointment for a patient without a given session offers the patient's open sessions. */
    @Test
    public void roomAppointmentOffersThePatientsOpenSessions() throws Exception {
        AmbOS_Session s = FramesUi.dienstleisterSession("BEHANDLUNGSABLAUF");
        AmbOS_Patient p = FramesUi.patient(s, "Terminpatient");
        AmbOS_Sitzungstyp st = FramesUi.sitzungstyp(s, "Terminsitzung", 0);
        // Links the new session type to role 2, the role that the session's setBearbeiter(2) sets
        // further down.
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("INSERT INTO ZPT_ROLLE_SITZTYP(ROLLENNR, SITZTYPNR) VALUES(?, ?)");
        ps.setInt(1, 2); // entered by the therapist
        ps.setInt(2, st.getSitzTypNr());
        ps.executeUpdate();
        AmbOS_Sitzung sitzung = FramesUi.sitzung(s, p, st, TherOS_Format.stringToDateToDDMMYYYY("01.01.3000")); // planned
        // the program starts after the session type was set up; therapist ambos enters the data
        s = FramesUi.session("BEHANDLUNGSABLAUF");
        s.setLogin_therapeut(AmbOS_Session.smallTableDict.getDienstleisterMitLoginName("ambos"));
        s.setBearbeiter(2);
        brilario.AmbOS_Tag_Monat tag = new brilario.AmbOS_Tag_Monat();
        tag.setJahr(2030);
        tag.setTag(7);
        // Passing null where a session could be given makes the dialog look up the patient's open
        // sessions itself.
        AmbOS_TerminDlg termin = new AmbOS_TerminDlg(new javax.swing.JFrame(), "", p, null, "Raum 1", tag, 0, false, s);
        // The combo box lists each open session as "number;type name", and the planned one must be
        // the one selected.
        assertEquals(sitzung.getSitzungs_nr() + ";Terminsitzung", ((JComboBox<?>) field(termin, "jComboBoxSitzungen")).getSelectedItem());
        FramesUi.close(termin);
    }
}
