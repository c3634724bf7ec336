package syvelix.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static syvelix.frames.FramesUi.button;
import static syvelix.frames.FramesUi.click;
import static syvelix.frames.FramesUi.close;
import static syvelix.frames.FramesUi.find;
import static syvelix.frames.FramesUi.onEdt;
import static syvelix.frames.FramesUi.opened;
import static util.GuiDriver.field;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_PasswordJTextfield;
import GaltaLio.TherOS_Table;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Institut;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Supervisionsleistungen;

import java.awt.event.MouseEvent;

import javax.swing.JTextField;

import org.junit.Test;

import syvelix.AmbOS_ArbeitszeitenSupervisorenDlg;
import syvelix.AmbOS_EinzelSupervisionRechnungenDlg;
import syvelix.AmbOS_FrameDienstleister;
import syvelix.AmbOS_FrameVerwaltung;
import syvelix.AmbOS_Input_Dialog;
import syvelix.AmbOS_ListenDlg;
import syvelix.AmbOS_LoginmaskeVerwaltung;
import syvelix.AmbOS_Patienten_Erweiterte_Suchmaske;
import syvelix.AmbOS_SitzungstypSuchen;
import syvelix.AmbOS_Sitzungstyp_Edit;
import syvelix.AmbOS_SupersionSitzungenEintragenSupDlg;
import syvelix.AmbOS_VersionsinfoAMBOS;

/**
 * Supervision on a new database, set up as the README says through the screens: the administrator
 * switches the training module on, makes the level-2 category "Supervision" and the session types
 * under it; the supervisor then enters single supervisions, which his "Einzel-Supervision" and his
 * overview of all supervision hours show.
 */
public class AmbOS_SupervisionEinrichtenTest {

    /** The administrator makes a session type of the level-2 category Supervision in the session-type screen. */
    private static void sitzungstyp(AmbOS_SitzungstypSuchen suchen, String ebene1, String name) throws Exception {
        final AmbOS_Sitzungstyp_Edit neu = opened(AmbOS_Sitzungstyp_Edit.class, () -> click(button(suchen.getContentPane(), "Neu")));
        ((TherOS_JComboBox) field(neu, "jComboBoxKategorie1")).setSelectedItem(ebene1);
        ((TherOS_JComboBox) field(neu, "jComboBoxKategorie2")).setSelectedItem("Supervision");
        ((JTextField) field(neu, "jTextFieldSitzTypName")).setText(name);
        // saved, the type opens again for editing
        javax.swing.SwingUtilities.invokeLater(() -> click(button(neu.getContentPane(), "Zwischen speichern")));
        for (int i = 0; i < 100; i++) {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof AmbOS_Sitzungstyp_Edit && w != neu && w.isShowing()) {
                    close(w);
                    return;
                }
            Thread.sleep(100);
        }
        throw new AssertionError(name + " not saved: " + FramesUi.messages());
    }

    /**
     * The supervisor enters a single supervision of 45 minutes for a patient of each therapist named. Several therapists'
     * patients are chosen under group supervision, which leaves the therapist table open (outside RHAP switching the
     * type changes nothing else), and then entered as single supervision.
     */
    private static void einzelsupervision(final AmbOS_FrameDienstleister frame, String datum, String... therapeuten) throws Exception {
        final AmbOS_SupersionSitzungenEintragenSupDlg dlg = opened(AmbOS_SupersionSitzungenEintragenSupDlg.class,
                () -> click(button(frame.getContentPane(), "Supervisionssitzung eintragen")));
        TherOS_JComboBox typ = (TherOS_JComboBox) field(dlg, "jComboBox_SV_Sitzung");
        typ.setSelectedItem(therapeuten.length > 1 ? "Gruppensupervisionssitzung" : "Einzelsupervisionssitzung");
        final TherOS_Table th = (TherOS_Table) field(dlg, "therapeutTable");
        for (String t : therapeuten) {
            final int r = FramesUi.row(th, t);
            onEdt(() -> {
                th.setRowSelectionInterval(r, r);
                th.dispatchEvent(new MouseEvent(th, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            });
            final TherOS_Table pat = (TherOS_Table) field(dlg, "patTable");
            onEdt(() -> {
                pat.setRowSelectionInterval(0, 0);
                click(button(dlg.getContentPane(), ">"));
            });
        }
        typ.setSelectedItem("Einzelsupervisionssitzung");
        ((JTextField) field(dlg, "jTextFieldDatum")).setText(datum);
        ((TherOS_JComboBox) field(dlg, "jComboBoxDauer")).setSelectedItem("45");
        onEdt(() -> click(button(dlg.getContentPane(), "Supervisionssitzungen eintragen")));
        assertTrue(FramesUi.messages().toString(), !dlg.isDisplayable());
    }

    @Test
    public void administratorSetsUpSupervisionAndSupervisorEntersSingleSupervisions() throws Exception {
        // the administrator, logged in as ambos
        final AmbOS_FrameVerwaltung verwaltung = new AmbOS_FrameVerwaltung(FramesUi.session("VERWALTUNG"));
        AmbOS_LoginmaskeVerwaltung mask = new AmbOS_LoginmaskeVerwaltung(verwaltung, "", true);
        find(mask.getContentPane(), JTextField.class).setText("ambos");
        final TherOS_PasswordJTextfield pw = find(mask.getContentPane(), TherOS_PasswordJTextfield.class);
        pw.setText("ambos");
        onEdt(() -> pw.postActionEvent());
        close(mask);
        AmbOS_Session a = verwaltung.getSession();
        // the institute settings, as their dialog stores them
        AmbOS_Institut institut = new AmbOS_Institut();
        institut.setId(1);
        institut.setInstitut("Ambulanz");
        assertTrue(a.ds.executeCommand(institut.getInsertCmd(), a));
        // training module in the version info; THERAPEUT and SUPERVISOR as service roles, as the role list saves them
        final AmbOS_VersionsinfoAMBOS info = opened(AmbOS_VersionsinfoAMBOS.class,
                () -> click(button(verwaltung.getContentPane(), "Infos \u00fcber AmbOS")));
        onEdt(() -> {
            button(info.getContentPane(), "Ausbildungsmodul-Aktiv").setSelected(true);
            click(button(info.getContentPane(), "Speichern"));
        });
        for (String rolle : new String[] {"THERAPEUT", "SUPERVISOR"}) {
            AmbOS_Rollen r = AmbOS_Session.smallTableDict.getRolle(AmbOS_Session.smallTableDict.getRollenNr(rolle).intValue());
            r.setIst_Dienstl("J");
            assertTrue(r.executeUpdateCmd(a));
        }

        // the level-2 category Supervision and its session types, from the session-type screen
        final AmbOS_SitzungstypSuchen suchen = opened(AmbOS_SitzungstypSuchen.class,
                () -> click(button(verwaltung.getContentPane(), "Sitzungstypen")));
        final AmbOS_ListenDlg ebene2 = opened(AmbOS_ListenDlg.class, () -> click(button(suchen.getContentPane(), "Ebene 2")));
        final AmbOS_Input_Dialog eingabe = opened(AmbOS_Input_Dialog.class, () -> click(button(ebene2.getContentPane(), "Neu")));
        find(eingabe.getContentPane(), TherOS_JTextfield.class).setText("Supervision");
        onEdt(() -> click(button(eingabe.getContentPane(), "OK")));
        onEdt(() -> click(button(ebene2.getContentPane(), "Zur\u00fcck")));
        String ebene1 = AmbOS_Session.smallTableDict.getKategorieName(
                new Integer(AmbOS_Session.smallTableDict.getSitzEbene2("Supervision").getKat1_id()));
        for (String name : new String[] {"Supervisionssitzung", "Einzelsupervisionssitzung", "Gruppensupervisionssitzung"})
            sitzungstyp(suchen, ebene1, name);
        close(suchen, verwaltung);
        // a second therapist, whose patient Wolf ambos also supervises
        AmbOS_Dienstleister brandt = new AmbOS_Dienstleister();
        brandt.setTherapeut_nr(a.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", a).intValue());
        brandt.setName("Brandt");
        brandt.setVorname("Omar");
        assertTrue(brandt.executeInsertCmd(a));

        // the supervisor ambos enters two single supervisions for his therapist ambos's patient
        final AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(FramesUi.session("DIENSTLEISTER"));
        AmbOS_Session s = frame.getSession();
        FramesUi.patient(s, "Supervisionspatient");
        AmbOS_Patient wolf = FramesUi.patient(s, "Wolf");
        wolf.setTherapeut_nr(brandt.getTherapeut_nr());
        assertTrue(wolf.executeUpdateCmd(s));
        FramesUi.login(frame, "SUPERVISOR", "ambos");
        assertEquals(FramesUi.messages().toString(), "SUPERVISOR", s.getDienstleisterRolle());
        String name = AmbOS_Session.smallTableDict.getDienstleisterMitNr(1).getNameVoname();
        einzelsupervision(frame, "03.03.2025", name);
        einzelsupervision(frame, "10.03.2025", name);

        // both are open in his Einzel-Supervision: the supervisand ambos with an open invoice
        AmbOS_EinzelSupervisionRechnungenDlg einzel = opened(AmbOS_EinzelSupervisionRechnungenDlg.class,
                () -> click(button(frame.getContentPane(), "Einzel-Supervision")));
        int row = FramesUi.row(einzel.globalTable, "1");
        assertEquals(Boolean.TRUE, einzel.globalTable.getValueAt(row, 3));
        assertEquals(2, s.getLogin_therapeut().getNichtAbgerechneteEinzelSupLeistungen(s, 1).size());
        close(einzel);

        // both sessions are stored with the supervisand's name, and his overview of all supervision hours counts them
        java.util.Vector<?> v = new AmbOS_DataSource(s, "SITZUNGEN", "*", "SUPERVISOR=1", "ORDER BY SITZUNGS_DATUM").getObjectArray();
        assertEquals(2, v.size());
        for (int i = 0; i < 2; i++) {
            AmbOS_Sitzung z = (AmbOS_Sitzung) v.get(i);
            assertEquals((i == 0 ? "03" : "10") + ".03.2025 1 1 45 " + name, TherOS_Format.dateTostringToDDMMYYYYToShow(z.getDatum())
                    + " " + z.getSupervisor_nr() + " " + z.getTherapeut_nr() + " " + z.getDauer() + " " + z.getMerkmal());
        }
        final AmbOS_ArbeitszeitenSupervisorenDlg ueberblick = opened(AmbOS_ArbeitszeitenSupervisorenDlg.class,
                () -> click(button(frame.getContentPane(), "\u00dcberblick aller Supervisionsstunden")));
        ((TherOS_JComboBox) field(ueberblick, "jComboBoxZeitRaum")).setSelectedItem("Alle Supervisionstermine");
        onEdt(() -> click(button(ueberblick.getContentPane(), "Leistungen berechnen")));
        for (int i = 0; i < 100 && field(ueberblick, "tableGesamt") == null; i++)
            Thread.sleep(100);
        TherOS_Table gesamt = (TherOS_Table) field(ueberblick, "tableGesamt");
        assertEquals("2", gesamt.getValueAt(FramesUi.row(gesamt, "Einzelsupervisionssitzung"), 1));
        close(ueberblick);

        // one supervision of patients of two therapists stores both names, separated by <br>
        einzelsupervision(frame, "17.03.2025", name, "Brandt, Omar");
        v = new AmbOS_DataSource(s, "SITZUNGEN", "*", "SUPERVISOR=1", "ORDER BY SITZUNGS_DATUM").getObjectArray();
        assertEquals(4, v.size());
        for (int i = 2; i < 4; i++)
            assertEquals(name + "<br>Brandt, Omar", ((AmbOS_Sitzung) v.get(i)).getMerkmal());
        v = new AmbOS_DataSource(s, "AMBOS_SUPERVISIONSLEISTUNGEN", "*", "SUPVISOR_ID=1", "ORDER BY ID").getObjectArray();
        assertEquals(name + "<br>Brandt, Omar", ((AmbOS_Supervisionsleistungen) v.get(2)).getMerkmal());
        close(frame);
    }

    /** After the search by GP (a table without tick column) the form-letter and unarchive buttons find no ticked patient. */
    @Test
    public void serienbriefNachHausarztSucheOhneAuswahl() throws Exception {
        AmbOS_Session s = FramesUi.session("VERWALTUNG");
        AmbOS_Patient p = FramesUi.patient(s, "Hausarztsuche");
        FramesUi.sitzung(s, p, FramesUi.sitzungstyp(s, "HA-Suche", 0), new java.util.Date());
        final AmbOS_FrameVerwaltung verwaltung = new AmbOS_FrameVerwaltung(s);
        final AmbOS_Patienten_Erweiterte_Suchmaske suche = new AmbOS_Patienten_Erweiterte_Suchmaske(verwaltung, "", true);
        final javax.swing.JButton haSuche = (javax.swing.JButton) field(suche, "jButtonSuchenPatHausArzt");
        onEdt(() -> click(haSuche));
        for (int i = 0; i < 100 && (suche.globalTable == null || suche.globalTable.getRowCount() == 0); i++)
            Thread.sleep(100);
        assertTrue(suche.globalTable.getRowCount() > 0);
        onEdt(() -> {
            click(button(suche.getContentPane(), "PDF-Serien-Brief"));
            click(button(suche.getContentPane(), "Ptn. aus Archiv zur\u00fcckholen"));
        });
        close(suche, verwaltung);
        // removed again, so the supervisor's patient lists stay as the other case expects
        s.ds.executeCommand("DELETE FROM SITZUNGEN WHERE KLIENT_NR=" + p.getPatient_nr(), s);
        s.ds.executeCommand("DELETE FROM KLIENT WHERE KLIENT_NR=" + p.getPatient_nr(), s);
    }
}
