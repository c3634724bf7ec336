/*
 * More GUI tests of the administration frame: DVDs, automatic message rules, service catalogue
 * entries, tariffs, invoices, letter templates with PDF output, and questionnaire design with
 * export and import. Each test seeds its data, often through `sitzungstypInKategorien` and
 * `honorierungsUndAnrechnungsKategorie`, then opens the job's dialogs through buttons. The helpers
 * `windowWith`, `chooseFile` and `messagesUntil` poll the open windows and the collected
 * message-box texts, because many steps end asynchronously or behind a modal box. Checks run
 * against the dialogs' fields, found by name, or against database rows read through the session's
 * connection.
 */
package syvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static syvelix.ScreensDb.opened;
import static util.GuiDriver.field;
import static util.GuiDriver.settle;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Table;

import brilario.AmbOS_Brief_Format;
import brilario.AmbOS_Brief_Schablone_Ebene1;
import brilario.AmbOS_Brief_Schablone_Ebene2;
import brilario.AmbOS_Institut;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Haus_Arzt;
import brilario.AmbOS_RechnungsTarife;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitztyp_AbrecnungsZiffer;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import screen.frames.DesignFrame;

/** Further jobs of the administration frame, each started through the frame's own buttons. */
public class AmbOS_VerwaltungJobs3Test {

    /** A DVD is entered through "Neu" and found again by its title. */
    @Test
    public void dvdIsSavedAndFound() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // The DVD button appears only with the video module set to "JA" in the session the frame
        // is opened with.
        s.VIDEO_APP = "JA";
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
        AmbOS_Video_Band_Suchen suche = opened(AmbOS_Video_Band_Suchen.class, frame.getContentPane(), "DVD-Verwaltung");
        AmbOS_Video_Neu_Edit neu = opened(AmbOS_Video_Neu_Edit.class, suche.getContentPane(), "Neu");
        ((JTextField) field(neu, "jTextFieldBandTitel")).setText("Erstgespräch Probe");
        ((JTextField) field(neu, "jTextFieldBenutzer")).setText("Schrank1");
        ScreensDb.click(neu.getContentPane(), "Speichern");
        settle();
        ((JTextField) field(suche, "jTextFieldBandTitel")).setText("Erstgespräch");
        // The search runs with `invokeLater` rather than `invokeAndWait`, so the test thread stays
        // free to poll the hit label.
        final AmbOS_Video_Band_Suchen dvds = suche;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dvds.suchen();
            }
        });
        // The hit count is read from the label `jLabel5`. The loop waits for up to five seconds
        // for a text starting with "1 ".
        JLabel treffer = (JLabel) field(suche, "jLabel5");
        for (int i = 0; i < 50 && !treffer.getText().startsWith("1 "); i++)
            Thread.sleep(100);
        // The expected text has two spaces after the count.
        assertEquals("1  Treffer gefunden.", treffer.getText());
        suche.dispose();
        frame.dispose();
    }

    /** A clear-text message rule is saved through its editor and listed. */
    @Test
    public void automaticMessageRuleIsSavedAndListed() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // Seeds a level-1 category "Diagnostik" whose level-2 entry holds the session type
        // "Erstgespräch".
        sitzungstypInKategorien(s, "Diagnostik", "Eingangsdiagnostik", "Erstgespräch");
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_NachrichtenSystem_Dlg dlg = opened(AmbOS_NachrichtenSystem_Dlg.class, frame.getContentPane(),
                "<html><p style=\"text-align:center\"> Automatische Nachrichten bei bestimmten Fragebogen-Antworten</html>");
        AmbOS_NachrichtenSystem_Edit edit = opened(AmbOS_NachrichtenSystem_Edit.class, dlg.getContentPane(), "Neu");
        final JComboBox ebene1 = (JComboBox) field(edit, "jComboBoxEbene1");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ebene1.setSelectedItem("Diagnostik");
            }
        });
        // Choosing the level-1 category fills the session-type box, and the type seeded into that
        // category must come up selected.
        assertEquals("Erstgespräch", ((JComboBox) field(edit, "jComboBoxSitzTyp")).getSelectedItem());
        // a person added before the first save (the person box is answered with its first entry)
        ScreensDb.click(edit.getContentPane(), "Einfügen");
        settle();
        // Switches the rule to a clear-text message, whose text goes into the mail text area.
        ScreensDb.click(edit.getContentPane(), "Klartext senden");
        ((JTextArea) field(edit, "jTextAreaMailText")).setText("Bitte Befund ansehen");
        ScreensDb.click(edit.getContentPane(), "Speichern");
        settle();
        // One rule row is expected in the list. The collected messages are the failure text.
        assertEquals(ScreensDb.takeMessages().toString(), 1, ((TherOS_Table) field(dlg, "table")).getRowCount());
        // stays linked to the saved rule
        int regelId = ((brilario.AmbOS_Mail_Kriterien) field(edit, "mailKritObjekt")).getId();
        // Exactly one person link is expected for the saved rule's ID: the person added before the
        // first save.
        java.sql.ResultSet rs = s.ds.fetchExtern("SELECT COUNT(*) FROM ZPT_MAIL_KRIT_DIENST WHERE MAIL_KRIT_ID=" + regelId, s);
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        dlg.dispose();
        frame.dispose();
    }

    /** A catalogue entry for all categories stores an empty honoring unit as 0, not as the crediting unit. */
    @Test
    public void catalogueEntryStoresAnEmptyHonoringUnitAsZero() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // The catalogue entry needs a session type inside a category of both levels, which this
        // call seeds.
        sitzungstypInKategorien(s, "Therapie", "Einzeltherapie", "Einzelsitzung");
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Leistungskatalog_Suchen suche = opened(AmbOS_Leistungskatalog_Suchen.class, frame.getContentPane(), "Leistungskatalog");
        final AmbOS_LeistungskatalogEdit edit = opened(AmbOS_LeistungskatalogEdit.class, suche.getContentPane(), "Neu");
        final JComboBox ebene1 = (JComboBox) field(edit, "jComboBoxSitzTypKat");
        final JCheckBox anrechAlle = (JCheckBox) field(edit, "jCheckBoxAnrechKeine");
        final JCheckBox honorAlle = (JCheckBox) field(edit, "jCheckBoxHonorKeine");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ebene1.setSelectedItem("Therapie");
                // Both boxes are clicked once each on the event thread, switching crediting and
                // honoring to values for all categories.
                anrechAlle.doClick(0);
                honorAlle.doClick(0);
            }
        });
        assertEquals("Einzelsitzung", ((JComboBox) field(edit, "jComboBoxSitzTyp")).getSelectedItem());
        ((JTextField) field(edit, "jTextFieldEinheitAnrech")).setText("2");
        ScreensDb.click(edit.getContentPane(), "Speichern");
        settle();
        int id = ((AmbOS_Leistungskatalog) field(edit, "leistungskatalog")).getId();
        // The row is read through a prepared statement on the session's raw connection, by the ID
        // the saved entry got.
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("SELECT EINHEIT, EINHEIT_HON FROM ZPT_LEISTUNGSKAT WHERE ID=?");
        ps.setInt(1, id);
        java.sql.ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        // A delta of 0 requires the exact stored values: 2.0 crediting and 0.0 honoring.
        assertEquals(2.0, rs.getDouble(1), 0);
        assertEquals(0.0, rs.getDouble(2), 0);
        suche.dispose();
        frame.dispose();
    }

    /** Switching the crediting category shows the Pauschal box of the category switched to, not the one left. */
    @Test
    public void creditingCategorySwitchShowsItsOwnPauschalBox() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        sitzungstypInKategorien(s, "Beratung", "Erstberatung", "Beratungsgespräch");
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("INSERT INTO AMBOS_LEISTUNG_ANRECHNUNG(ID,ANRECHNUNG_ART) VALUES(?,?)");
        // Two crediting kinds are inserted so that the category box has an index 1 to switch to.
        for (String art : new String[] {"Ausbildung", "Praxis"}) {
            ps.setInt(1, s.ds.getSequenceNextValue(AmbOS_LeistungsAnrechnungArt.sequencName, s).intValue());
            ps.setString(2, art);
            ps.executeUpdate();
        }
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Leistungskatalog_Suchen suche = opened(AmbOS_Leistungskatalog_Suchen.class, frame.getContentPane(), "Leistungskatalog");
        AmbOS_LeistungskatalogEdit edit = opened(AmbOS_LeistungskatalogEdit.class, suche.getContentPane(), "Neu");
        final JComboBox kategorie = (JComboBox) field(edit, "jComboBoxAnrechnungsKat");
        final JCheckBox pauschal = (JCheckBox) field(edit, "jCheckBoxPauschalAnrech");
        ((JTextField) field(edit, "jTextFieldEinheitAnrech")).setText("1");
        ((JTextField) field(edit, "jTextFieldEinheitMaxAnrech")).setText("4");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The Pauschal box is ticked for the first category, then the category is switched
                // to index 1. The box must then show the unticked state of the new category.
                pauschal.doClick(0);
                kategorie.setSelectedIndex(1);
            }
        });
        assertFalse(pauschal.isSelected());
        suche.dispose();
        frame.dispose();
    }

    /** A catalogue entry with per-category values stores its minimum session length. */
    @Test
    public void catalogueEntryByCategoryStoresMinimumSessionLength() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        sitzungstypInKategorien(s, "Gruppe", "Gruppentherapie", "Gruppensitzung");
        // Adds the honoring and crediting categories, so the entry gets values per category.
        honorierungsUndAnrechnungsKategorie(s);
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Leistungskatalog_Suchen suche = opened(AmbOS_Leistungskatalog_Suchen.class, frame.getContentPane(), "Leistungskatalog");
        AmbOS_LeistungskatalogEdit edit = opened(AmbOS_LeistungskatalogEdit.class, suche.getContentPane(), "Neu");
        final JComboBox ebene1 = (JComboBox) field(edit, "jComboBoxSitzTypKat");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ebene1.setSelectedItem("Gruppe");
            }
        });
        ((JTextField) field(edit, "jTextFieldMinDauer")).setText("45");
        ScreensDb.click(edit.getContentPane(), "Speichern");
        settle();
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("SELECT MIN_ZEIT FROM ZPT_LEISTUNGSKAT WHERE ID=?");
        ps.setInt(1, ((AmbOS_Leistungskatalog) field(edit, "leistungskatalog")).getId());
        java.sql.ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals(45, rs.getInt(1));
        suche.dispose();
        frame.dispose();
    }

    /** A catalogue entry for all honoring categories, opened again and split by category, keeps its minutes per unit. */
    @Test
    public void catalogueEntrySplitByHonoringCategoryKeepsItsMinutes() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        sitzungstypInKategorien(s, "Supervision", "Einzelsupervision", "Supervisionsstunde");
        honorierungsUndAnrechnungsKategorie(s);
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        final AmbOS_Leistungskatalog_Suchen suche = opened(AmbOS_Leistungskatalog_Suchen.class, frame.getContentPane(), "Leistungskatalog");
        final AmbOS_LeistungskatalogEdit edit = opened(AmbOS_LeistungskatalogEdit.class, suche.getContentPane(), "Neu");
        final JComboBox ebene1 = (JComboBox) field(edit, "jComboBoxSitzTypKat");
        final JCheckBox anrechAlle = (JCheckBox) field(edit, "jCheckBoxAnrechKeine");
        final JCheckBox honorAlle = (JCheckBox) field(edit, "jCheckBoxHonorKeine");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ebene1.setSelectedItem("Supervision");
                anrechAlle.doClick(0);
                // Switches both parts to values for all categories before the honoring unit,
                // maximum and minutes are typed.
                honorAlle.doClick(0);
            }
        });
        ((JTextField) field(edit, "jTextFieldEinheitHon")).setText("2");
        ((JTextField) field(edit, "jTextFieldEinheitMaxHon")).setText("4");
        ((JTextField) field(edit, "jTextFieldEinheitMinHon")).setText("30");
        ScreensDb.click(edit.getContentPane(), "Speichern");
        settle();
        // opened again, the honoring box is unticked and the entry saved
        final AmbOS_Leistungskatalog katalog = (AmbOS_Leistungskatalog) field(edit, "leistungskatalog");
        // The dialog's selected `WB_Jahrgang` is reused so the entry is reopened in the same
        // context.
        final brilario.AmbOS_WB_Jahrgang jahrgang = (brilario.AmbOS_WB_Jahrgang) field(edit, "selectedWBJargang");
        final AmbOS_LeistungskatalogEdit[] wieder = new AmbOS_LeistungskatalogEdit[1];
        // The dialog is built on the event thread. The one-element array carries it out of the
        // lambda.
        SwingUtilities.invokeAndWait(() -> wieder[0] = new AmbOS_LeistungskatalogEdit(suche, "", false, katalog, jahrgang));
        final JCheckBox honorWieder = (JCheckBox) field(wieder[0], "jCheckBoxHonorKeine");
        // Unticking the honoring box splits the entry by category before it is saved again.
        SwingUtilities.invokeAndWait(() -> honorWieder.doClick(0));
        ScreensDb.click(wieder[0].getContentPane(), "Speichern");
        settle();
        // MAX(EINHEIT_ZEIT) over the entry's per-category rows must be the 30 minutes typed before
        // the split.
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("SELECT MAX(EINHEIT_ZEIT) FROM ZPT_LEISTUNGSKAT_BEHANDL WHERE HAUPT_KATALOG_ID=?");
        ps.setInt(1, katalog.getId());
        java.sql.ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals(30, rs.getInt(1));
        suche.dispose();
        frame.dispose();
    }

    /** A malformed honoring unit with "gilt für alle" ticked leaves the entry's per-category rows in place. */
    @Test
    public void catalogueEntryFormatErrorKeepsCategoryRows() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        sitzungstypInKategorien(s, "Paarberatung", "Paargespräche", "Paarsitzung");
        honorierungsUndAnrechnungsKategorie(s);
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Leistungskatalog_Suchen suche = opened(AmbOS_Leistungskatalog_Suchen.class, frame.getContentPane(), "Leistungskatalog");
        final AmbOS_LeistungskatalogEdit edit = opened(AmbOS_LeistungskatalogEdit.class, suche.getContentPane(), "Neu");
        final JComboBox ebene1 = (JComboBox) field(edit, "jComboBoxSitzTypKat");
        final JCheckBox honorAlle = (JCheckBox) field(edit, "jCheckBoxHonorKeine");
        SwingUtilities.invokeAndWait(() -> {
            ebene1.setSelectedItem("Paarberatung");
            // Ticks "gilt für alle" for honoring, so the malformed unit below belongs to the
            // all-categories value.
            honorAlle.doClick(0);
        });
        ((JTextField) field(edit, "jTextFieldEinheitHon")).setText("zwei");
        // Clears earlier texts so that `messagesUntil` collects only what the save raises.
        ScreensDb.takeMessages();
        ScreensDb.click(edit.getContentPane(), "Speichern");
        // `messagesUntil` waits for the format error. The whole list must be that one message,
        // with no other box before it.
        assertEquals("[Formatfehler! Honorierungskategorie-Einheit]", messagesUntil("Formatfehler").toString());
        settle();
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("SELECT COUNT(*) FROM ZPT_LEISTUNGSKAT_BEHANDL WHERE HAUPT_KATALOG_ID=?");
        ps.setInt(1, ((AmbOS_Leistungskatalog) field(edit, "leistungskatalog")).getId());
        java.sql.ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        // One per-category row must remain for the entry's ID after the failed save.
        assertEquals(1, rs.getInt(1));
        edit.dispose();
        suche.dispose();
        frame.dispose();
    }

    /** A malformed unit of the shown honoring category keeps the dialog open with what was typed. */
    @Test
    public void catalogueEntryCategoryFormatErrorKeepsDialogOpen() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        sitzungstypInKategorien(s, "Familie", "Familiengespräche", "Familiensitzung");
        honorierungsUndAnrechnungsKategorie(s);
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Leistungskatalog_Suchen suche = opened(AmbOS_Leistungskatalog_Suchen.class, frame.getContentPane(), "Leistungskatalog");
        final AmbOS_LeistungskatalogEdit edit = opened(AmbOS_LeistungskatalogEdit.class, suche.getContentPane(), "Neu");
        final JComboBox ebene1 = (JComboBox) field(edit, "jComboBoxSitzTypKat");
        // The box for "gilt für alle" is left unticked this time, so "zwei" is the unit of the
        // shown honoring category.
        SwingUtilities.invokeAndWait(() -> ebene1.setSelectedItem("Familie"));
        ((JTextField) field(edit, "jTextFieldEinheitHon")).setText("zwei");
        ((JTextField) field(edit, "jTextFieldEinheitMaxHon")).setText("4");
        ScreensDb.takeMessages();
        ScreensDb.click(edit.getContentPane(), "Speichern");
        // The message names the plain unit here, not the honoring-category unit seen in the test
        // before.
        assertEquals("[Formatfehler! Einheit]", messagesUntil("Formatfehler").toString());
        settle();
        assertTrue(edit.isShowing());
        // The dialog stays open and keeps "zwei", so the user can correct what was typed.
        assertEquals("zwei", ((JTextField) field(edit, "jTextFieldEinheitHon")).getText());
        edit.dispose();
        suche.dispose();
        frame.dispose();
    }

    /** Saving with an Ebene 1 that has no Ebene 2, so no sitting type is chosen, is refused. */
    @Test
    public void catalogueEntryWithoutSittingTypeIsNotSaved() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // A level-1 category without any level-2 entry, so no session type can be chosen under it.
        AmbOS_Sitzungstypen_Kat kat = new AmbOS_Sitzungstypen_Kat();
        kat.setId(s.ds.getSequenceNextValue(AmbOS_Sitzungstypen_Kat.sequencName, s).intValue());
        kat.setSitztyp_kategorie_name("Ohne Ebene 2");
        kat.setRaumTermin("N");
        assertTrue(s.ds.executeCommand(kat.getInsertCmd(), s));
        honorierungsUndAnrechnungsKategorie(s);
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Leistungskatalog_Suchen suche = opened(AmbOS_Leistungskatalog_Suchen.class, frame.getContentPane(), "Leistungskatalog");
        final AmbOS_LeistungskatalogEdit edit = opened(AmbOS_LeistungskatalogEdit.class, suche.getContentPane(), "Neu");
        final JComboBox ebene1 = (JComboBox) field(edit, "jComboBoxSitzTypKat");
        SwingUtilities.invokeAndWait(() -> ebene1.setSelectedItem("Ohne Ebene 2"));
        // With no level-2 entry, the second box shows "-keine-".
        assertEquals("-keine-", ((JComboBox) field(edit, "jComboBoxSitzTypKat2")).getSelectedItem());
        ScreensDb.takeMessages();
        ScreensDb.click(edit.getContentPane(), "Speichern");
        settle();
        // The dialog must still be open after the refused save.
        assertTrue(edit.isShowing());
        assertEquals("[Kein Sitzungstyp ausgewählt!]", messagesUntil("Kein Sitzungstyp").toString());
        edit.dispose();
        suche.dispose();
        frame.dispose();
    }

    /** Adding a tariff to a session type keeps the name typed before it, unsaved. */
    @Test
    public void tariffInsertKeepsUnsavedName() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        AmbOS_Sitzungstyp st = sitzungstypInKategorien(s, "Privat", "Privatsitzung", "Privatgespräch");
        st.setAbrechnungsZiffVec(new java.util.Vector()); // as loaded: no billing codes
        AmbOS_RechnungsTarife tarif = new AmbOS_RechnungsTarife();
        tarif.setId(s.ds.getSequenceNextValue(AmbOS_RechnungsTarife.sequencName, s).intValue());
        tarif.setTarifName("GOÄ einfach");
        assertTrue(tarif.executeInsertCmd(s));
        // The edit dialog is built directly on a frame from `ScreensDb.verwaltung()`, for the
        // session type seeded above.
        final AmbOS_Sitzungstyp_Edit edit = new AmbOS_Sitzungstyp_Edit(ScreensDb.verwaltung(), "", st, false);
        JTextField name = (JTextField) field(edit, "jTextFieldSitzTypName");
        // The name is changed but not saved. Inserting a tariff must not reload the field from the
        // stored type.
        name.setText("Privatgespräch lang");
        final TherOS_Table tarife = (TherOS_Table) field(edit, "tableRechTarife");
        // The last row of the tariff table must be the tariff inserted above.
        final int row = tarife.getRowCount() - 1;
        assertEquals("GOÄ einfach", tarife.getValueAt(row, 0));
        // Supplies "2,3" as the text typed when `insertRechTarife` asks for the factor. The table
        // shows it as "2,3 fach".
        syvelix.frames.FramesUi.typing("2,3");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tarife.setRowSelectionInterval(row, row);
                // The row is selected and the insert is run on the event thread in one step.
                edit.insertRechTarife();
            }
        });
        assertEquals("2,3 fach", ((TherOS_Table) field(edit, "tableRechTarife")).getValueAt(row, 1));
        assertEquals("Privatgespräch lang", name.getText());
        edit.dispose();
    }

    /** Inserting sessions by date into a new invoice ticks the held sessions not yet invoiced, not the invoiced one. */
    @Test
    public void newInvoiceSessionInsertLeavesOutInvoicedSessions() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        AmbOS_Sitzungstyp st = sitzungstypInKategorien(s, "Selbstzahler", "Privatbehandlung", "Privatstunde");
        AmbOS_Patient p = new AmbOS_Patient();
        p.setPatient_nr(s.ds.getSequenceNextValue("Zpt_Klient_seq", s).intValue());
        // Name and first name are stored encrypted with the session's database key, as the patient
        // table expects.
        p.setName(new TherOS_Crypt().encryptNew("Rechnungspatient", s.getDatenbank_key()));
        p.setVorname(new TherOS_Crypt().encryptNew("Rita", s.getDatenbank_key()));
        p.setTherapeut_nr(1);
        p.setSex("W");
        // The day of January is shifted by the patient number, and the calendar rolls large days
        // into later months. Patient 5 gives 6 January 1960; patient 40 gives 9 February 1960.
        p.setGeburts_datum(new java.util.GregorianCalendar(1960, 0, 1 + (int) p.getPatient_nr()).getTime());
        assertTrue(p.executeInsertCmd(s));
        long[] nr = new long[2];
        for (int i = 0; i < 2; i++) {
            AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
            sitzung.setKlient_nr(p.getPatient_nr());
            sitzung.setSitzungstyp_nr(st.getSitzTypNr());
            sitzung.setTherapeut_nr(1);
            // The two sessions fall on 10 and 11 March 2025, with their numbers kept in `nr` for
            // the checks below.
            sitzung.setDatum(new java.util.GregorianCalendar(2025, 2, 10 + i).getTime());
            sitzung.setSitzungs_nr(nr[i] = s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
            assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));
        }
        // Setting RECH_ID to 7 on the first session marks it as already invoiced. Exactly one row
        // must change.
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET RECH_ID=? WHERE SITZUNGS_NR=?");
        ps.setInt(1, 7);
        ps.setLong(2, nr[0]);
        assertEquals(1, ps.executeUpdate());
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(); // its session sees the new type and patient
        // The invoice letter format "RECHNUNGSFORMAT" is stored with the clinic's header line and
        // empty header, footer and footer lines.
        ps = s.getDbConnection().prepareStatement("INSERT INTO AMBOS_BRIEF_FORMAT(ID,B_NAME,H_ZEILE,B_HEADER,B_FOOT,F_LINE_1,F_LINE_2) VALUES(?,?,?,'','','','')");
        ps.setInt(1, s.ds.getSequenceNextValue(AmbOS_Brief_Format.sequencName, s).intValue());
        ps.setString(2, "RECHNUNGSFORMAT");
        ps.setString(3, "Ambulanz am Park");
        assertEquals(1, ps.executeUpdate());
        java.util.Vector offen = p.getAlleStattGefSitzungen(s);
        offen.remove(0); // the invoice is opened for the session not yet invoiced
        // The invoice dialog opens on an empty anonymous `AmbOS_Dialog` over the frame, for the
        // patient and the remaining sessions.
        final AmbOS_CreateAbrechnungAltDlg dlg = new AmbOS_CreateAbrechnungAltDlg(new AmbOS_Dialog(frame, "", false) { }, p, offen);
        // Supplies the two date texts, in order, for the prompts the button opens.
        syvelix.frames.FramesUi.typing("01.01.2000", "31.01.2000");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ScreensDb.button(dlg.getContentPane(), "Sitzungen einfügen").doClick(0);
            }
        });
        TherOS_Table t = dlg.globalTable;
        assertEquals(1, t.getRowCount());
        // Model column 1 holds the session number. Only `nr[1]` may be listed, not the invoiced
        // `nr[0]`.
        assertEquals(nr[1], t.getModel().getValueAt(0, 1));
        dlg.dispose();
        frame.dispose();
    }

    /** A letter template is made in the template dialog, then the GP letters of a quarter go out as a PDF. */
    @Test
    public void gpLettersArePrintedFromTemplate() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        AmbOS_Brief_Schablone_Ebene1 eb1 = new AmbOS_Brief_Schablone_Ebene1();
        // IDs come from the level-1 sequence, and ID 1 is skipped by drawing once more.
        eb1.setId(s.ds.getSequenceNextValue(AmbOS_Brief_Schablone_Ebene1.sequencName, s).intValue());
        if (eb1.getId() == 1) // level-1 entry 1 holds the invoice templates
            eb1.setId(s.ds.getSequenceNextValue(AmbOS_Brief_Schablone_Ebene1.sequencName, s).intValue());
        eb1.setName("Arztbriefe");
        assertTrue(eb1.executeInsertCmd(s));
        AmbOS_Brief_Schablone_Ebene2 eb2 = new AmbOS_Brief_Schablone_Ebene2();
        eb2.setId(s.ds.getSequenceNextValue(AmbOS_Brief_Schablone_Ebene2.sequencName, s).intValue());
        eb2.setEbene1_Id(eb1.getId());
        eb2.setName("Hausarzt");
        assertTrue(eb2.executeInsertCmd(s));
        // the letters name the clinic, which the settings hold once
        if (s.getInstitutObjekt() == null) {
            // The institute row with ID 1 is inserted only when the session holds none.
            AmbOS_Institut institut = new AmbOS_Institut();
            institut.setId(1);
            institut.setInstitut("Ambulanz");
            institut.setInstitutVollName("Ambulanz am Park");
            assertTrue(s.ds.executeCommand(institut.getInsertCmd(), s));
        }

        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        // each new session points the forms folder into the working directory
        File forms = Files.createTempDirectory("forms").toFile();
        // `FORMS_DIR` is static and keeps the trailing separator. It is set after the frame's
        // session is created, so that session's setup does not replace it.
        AmbOS_Session.FORMS_DIR = forms.getAbsolutePath() + File.separator;
        AmbOS_SchablonenSuchenDlg vorlagen = opened(AmbOS_SchablonenSuchenDlg.class, frame.getContentPane(),
                "Vorlagen definieren");
        AmbOS_SchablonenEditDlg edit = opened(AmbOS_SchablonenEditDlg.class, vorlagen.getContentPane(), "Neu");
        ((JTextField) field(edit, "jTextFieldName")).setText("Quartalsbericht");
        ScreensDb.click(edit.getContentPane(), "Speichern");
        // The template is saved before it is opened, and opening writes `Quartalsbericht.html`
        // into the forms folder.
        ScreensDb.click(edit.getContentPane(), "Schablone öffnen");
        settle();
        // the external HTML editor is not there: the text is written into the file it was given
        File html = new File(forms, "Quartalsbericht.html");
        assertTrue(html.exists());
        FileOutputStream out = new FileOutputStream(html);
        // The placeholders `#1Pt#Pt-Vorname#2#` and `#1Pt#Pt-Name#2#` are filled from the patient,
        // which the GP letter check expects as "Hanna Hausarztpatient".
        out.write("<html><body>Sehr geehrte Kollegin, sehr geehrter Kollege, Bericht zu #1Pt#Pt-Vorname#2# #1Pt#Pt-Name#2#</body></html>".getBytes("UTF-8"));
        out.close();
        // the preview goes to a new file while the last output is still there
        GaltaLio.GaltaLio_2.getPDFAusgabeDatei().createNewFile();
        // The preview file "Ausgabe1" is deleted first, so its length stays 0 until the preview
        // writes it. The loop waits up to about ten seconds.
        File vorschau = GaltaLio.GaltaLio_2.getPDFAusgabeDatei("Ausgabe1");
        vorschau.delete();
        ScreensDb.click(edit.getContentPane(), "Vorschau als PDF");
        for (int i = 0; i < 100 && vorschau.length() == 0; i++)
            Thread.sleep(100);
        // Reads the text of page 1 of the preview with the PDF library's text extractor.
        assertTrue(new PdfTextExtractor(new PdfReader(vorschau.getPath())).getTextFromPage(1).contains("Sehr geehrte Kollegin"));
        edit.dispose();
        vorlagen.dispose();

        AmbOS_Haus_Arzt_Berief_Dlg briefe = opened(AmbOS_Haus_Arzt_Berief_Dlg.class, frame.getContentPane(),
                "Hausarzt-Brief-Ausdrucken");
        // a patient of the shown site with a GP who wants reports and a billable session in that quarter
        AmbOS_Sitzungstyp st = new AmbOS_Sitzungstyp();
        st.setSitzTypNr(s.ds.getSequenceNextValue(AmbOS_Sitzungstyp.sequencName, s).intValue());
        st.setSitzungstypName("Kassensitzung");
        st.setAenderungsdatum(new java.util.Date());
        assertTrue(s.ds.executeCommand(st.getInsertCmd(), s));
        // An empty code vector lets `addAbrechnugsZiffer` start from no billing codes. Code 35200
        // with criterion "G" makes the session type billable.
        st.setAbrechnungsZiffVec(new java.util.Vector());
        AmbOS_Sitztyp_AbrecnungsZiffer ziffer = new AmbOS_Sitztyp_AbrecnungsZiffer();
        ziffer.setAbrechnungsziffer("35200");
        ziffer.setZiffer_krit("G");
        assertTrue(st.addAbrechnugsZiffer(ziffer, s));
        // The patient is put at the site currently selected in the GP letter dialog's site box, so
        // the search there finds the patient.
        AmbOS_Patient p = ScreensDb.patient(s, "Hausarztpatient", "Hanna", (String) ((JComboBox) field(briefe, "jComboBoxStandOrt")).getSelectedItem());
        AmbOS_Patient_Haus_Arzt hausarzt = new AmbOS_Patient_Haus_Arzt();
        hausarzt.setName("Hausarzt");
        // "Y" records that the GP wants reports.
        hausarzt.setBerichtJaNein("Y");
        assertTrue(p.setHausArzt(s, hausarzt));
        AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
        sitzung.setKlient_nr(p.getPatient_nr());
        sitzung.setSitzungstyp_nr(st.getSitzTypNr());
        sitzung.setTherapeut_nr(1);
        // Month 1 is February, so 10 February 2026 lies in the first quarter of 2026, typed as
        // "12026": quarter digit, then year.
        sitzung.setDatum(new java.util.GregorianCalendar(2026, 1, 10).getTime());
        sitzung.setSitzungs_nr(s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
        assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));
        ((JTextField) field(briefe, "jTextFieldQuartal")).setText("12026");
        ScreensDb.click(briefe.getContentPane(), "Patienten suchen");
        // Waits for up to five seconds until the search has built its table.
        for (int i = 0; i < 50 && briefe.globalTable == null; i++)
            Thread.sleep(100);
        File pdf = GaltaLio.GaltaLio_2.getPDFAusgabeDatei();
        // The default output PDF is deleted, so the wait below sees only the file this print
        // writes.
        pdf.delete();
        AmbOS_SchablonenSuchenSmallDlg wahl = opened(AmbOS_SchablonenSuchenSmallDlg.class, briefe.getContentPane(),
                "Briefeausgabe");
        // The template choice must offer exactly one row.
        assertEquals(1, wahl.globalTable.getRowCount());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Row 0 is selected at column 3, then a click event makes the dialog take the row
                // as chosen.
                wahl.globalTable.changeSelection(0, 3, false, false);
                wahl.globalTable.dispatchEvent(new MouseEvent(wahl.globalTable, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });
        ScreensDb.click(wahl.getContentPane(), "Vorlage auswählen");
        for (int i = 0; i < 100 && pdf.length() == 0; i++)
            Thread.sleep(100);
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        // The placeholders must have been replaced by the patient's first and last name.
        assertTrue(text, text.contains("Bericht zu Hanna Hausarztpatient"));
        briefe.dispose();
        frame.dispose();
    }

    /** The shown window (not the one given) that holds a button with this text. */
    private static Window windowWith(String buttonText) throws Exception {
        // Polls for up to about ten seconds. The first showing window, in `Window.getWindows`
        // order, that has a button with the given text is returned.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && ScreensDb.button(w, buttonText) != null)
                    return w;
            Thread.sleep(100);
        }
        throw new AssertionError("no window with " + buttonText + ": " + ScreensDb.takeMessages());
    }

    /** Picks the file in the file box that opens next. */
    private static void chooseFile(File f) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof FileDialog && w.isShowing()) {
                    FileDialog d = (FileDialog) w;
                    // The directory gets a trailing separator and the file its bare name. Hiding
                    // the box ends its modal wait with this choice.
                    d.setDirectory(f.getParent() + File.separator);
                    d.setFile(f.getName());
                    d.setVisible(false);
                    return;
                }
            Thread.sleep(100);
        }
        throw new AssertionError("no file box: " + ScreensDb.takeMessages());
    }

    /** The texts of the message boxes answered until the last one starts with this text. */
    private static List<String> messagesUntil(String start) throws Exception {
        List<String> l = new java.util.ArrayList<String>();
        // Keeps collecting until some text has arrived and the last one starts with `start`, for
        // at most 100 passes of 100 ms. On timeout, whatever was collected is returned. If one
        // batch brings ["x", "Formatfehler! Einheit"], the loop stops with both.
        for (int i = 0; i < 100 && (l.isEmpty() || !l.get(l.size() - 1).startsWith(start)); i++) {
            Thread.sleep(100);
            l.addAll(ScreensDb.takeMessages());
        }
        return l;
    }

    /** A questionnaire is designed in the TestDesigner, described, exported and imported again. */
    @Test
    public void questionnaireIsDesignedDescribedExportedAndImported() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        // Clears older message texts, so the checks below compare only the messages of this run.
        ScreensDb.takeMessages();
        AmbOS_FboegenDlg fb = opened(AmbOS_FboegenDlg.class, frame.getContentPane(), "Fragebögen");
        // The number of questionnaires before the run, read from the static small-table
        // dictionary.
        int tests = AmbOS_Session.smallTableDict.getTestVec().size();
        ScreensDb.click(fb.getContentPane(), "Neu");
        // The wizard is found by its finish button, because its window type is not named here.
        final Window wizard = windowWith("Fertig stellen");
        // At most five passes. Each renames a default name once, then presses "Fertig stellen" if
        // it is enabled, otherwise "Weiter >". The loop stops once the wizard has closed.
        for (int i = 0; i < 5 && wizard.isShowing(); i++)
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The `for` runs at most once, because its update sets `name` to null. It
                    // renames only a field that still starts with "Neuer Test".
                    for (JTextField name = ScreensDb.find(wizard, JTextField.class); name != null
                            && name.getText().startsWith("Neuer Test"); name = null)
                        name.setText("Stimmungsbogen");
                    boolean fertig = ScreensDb.button(wizard, "Fertig stellen").isEnabled();
                    ScreensDb.button(wizard, fertig ? "Fertig stellen" : "Weiter >").doClick(0);
                }
            });
        // The wizard asked whether to create a test without items. This is the one message
        // expected.
        assertEquals("[Sie haben keine Items definiert. Möchten Sie einen leeren Test ohne Items anlegen?]",
                ScreensDb.takeMessages().toString());
        // Pressing the wizard's last button already opens the designer, so the runnable passed
        // here does nothing and `opened` only waits for the frame.
        JFrame designer = opened(DesignFrame.class, new Runnable() {
            public void run() {
            }
        });
        assertEquals("Test-Designer: Stimmungsbogen", designer.getTitle());
        designer.dispose();
        // the questionnaire list is read again once the designer has closed
        for (int i = 0; i < 50 && AmbOS_Session.smallTableDict.getTestVec().size() == tests; i++)
            Thread.sleep(100);
        fb.dispose();
        // The list dialog is opened again so its table holds the new questionnaire.
        fb = opened(AmbOS_FboegenDlg.class, frame.getContentPane(), "Fragebögen");
        assertEquals(tests + 1, ((TherOS_Table) field(fb, "table")).getRowCount());
        final AmbOS_FboegenDlg liste = fb;
        // The new questionnaire is expected in the last row, whose index equals the old count.
        final int row = tests;
        Runnable select = new Runnable() { // a click on the new row of the table shown (each action rebuilds it)
            public void run() {
                try {
                    TherOS_Table t = (TherOS_Table) field(liste, "table");
                    t.changeSelection(row, 1, false, false);
                    // The click carries BUTTON1, so listeners that check the button see the left
                    // mouse button.
                    t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        SwingUtilities.invokeAndWait(select);
        // The description dialog is opened and closed at once. The question it asks is collected
        // below.
        opened(AmbOS_Fragebogen_BeschreibungDlg.class, fb.getContentPane(), "Beschreibung").dispose();
        assertEquals("[Möchten Sie neue Beschreibung anlegen? ]", ScreensDb.takeMessages().toString());

        // The export goes to a fresh temporary folder under the questionnaire's name.
        File export = new File(Files.createTempDirectory("fb").toFile(), "Stimmungsbogen.tbz");
        // Selects the row again, because the description action rebuilt the table.
        SwingUtilities.invokeAndWait(select);
        ScreensDb.click(fb.getContentPane(), "Export");
        chooseFile(export);
        // The confirmation names the full path of the export file.
        assertEquals("[Die Export-Datei wurde unter " + export + " gespeichert!]", messagesUntil("Die Export").toString());
        ScreensDb.click(fb.getContentPane(), "Import");
        chooseFile(export);
        List<String> messages = messagesUntil("Fragebogen wurde"); // after the import's progress box
        assertTrue(messages.toString(), messages.get(messages.size() - 1).startsWith("Fragebogen wurde erfogreich"));
        java.sql.ResultSet rs = frame.getSession().ds.fetchExtern("SELECT COUNT(*) FROM TEST", frame.getSession());
        assertTrue(rs.next());
        // The questionnaire table must hold the earlier count plus the designed questionnaire plus
        // its imported copy.
        assertEquals(tests + 2, rs.getInt(1));
        fb.dispose();
        frame.dispose();
    }

    /** One honoring and one crediting category, once per database. */
    private static void honorierungsUndAnrechnungsKategorie(AmbOS_Session s) throws Exception {
        // The NOT EXISTS clause inserts the honoring category only when no row with that name
        // exists, so repeated calls keep one row. The sequence still advances on every call.
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("INSERT INTO ZPT_BEHANDLUNGS_STELLE(ID,BEHANDLUNGS_STELLE)"
                + " SELECT ?,'Ambulanz' WHERE NOT EXISTS (SELECT 1 FROM ZPT_BEHANDLUNGS_STELLE WHERE BEHANDLUNGS_STELLE='Ambulanz')");
        ps.setInt(1, s.ds.getSequenceNextValue(brilario.AmbOS_LeistungsHonorierungArt.sequencName, s).intValue());
        ps.executeUpdate();
        // The crediting category "Klinik" is added the same way, at most once per database.
        ps = s.getDbConnection().prepareStatement("INSERT INTO AMBOS_LEISTUNG_ANRECHNUNG(ID,ANRECHNUNG_ART)"
                + " SELECT ?,'Klinik' WHERE NOT EXISTS (SELECT 1 FROM AMBOS_LEISTUNG_ANRECHNUNG WHERE ANRECHNUNG_ART='Klinik')");
        ps.setInt(1, s.ds.getSequenceNextValue(AmbOS_LeistungsAnrechnungArt.sequencName, s).intValue());
        ps.executeUpdate();
    }

    /** A session type in a new category of both levels. */
    private static AmbOS_Sitzungstyp sitzungstypInKategorien(AmbOS_Session s, String kategorie, String kategorie2, String name) throws Exception {
        // Each call inserts a new level-1 category with room appointments set to "N" and a level-2
        // entry linked to it. It also inserts a session type under that level-2 entry, dated
        // today. The type is returned so callers can attach sessions or tariffs to it.
        AmbOS_Sitzungstypen_Kat kat = new AmbOS_Sitzungstypen_Kat();
        kat.setId(s.ds.getSequenceNextValue(AmbOS_Sitzungstypen_Kat.sequencName, s).intValue());
        kat.setSitztyp_kategorie_name(kategorie);
        kat.setRaumTermin("N");
        assertTrue(s.ds.executeCommand(kat.getInsertCmd(), s));
        AmbOS_Sitzungstypen_Kat2 kat2 = new AmbOS_Sitzungstypen_Kat2();
        kat2.setId(s.ds.getSequenceNextValue(AmbOS_Sitzungstypen_Kat2.sequencName, s).intValue());
        // The level-2 entry links to the level-1 category through `getID`.
        kat2.setKat1_id(kat.getID());
        kat2.setName(kategorie2);
        assertTrue(s.ds.executeCommand(kat2.getInsertCmd(), s));
        AmbOS_Sitzungstyp st = new AmbOS_Sitzungstyp();
        st.setSitzTypNr(s.ds.getSequenceNextValue(AmbOS_Sitzungstyp.sequencName, s).intValue());
        st.setSitzungstypName(name);
        // The session type is placed under the level-2 entry, which is what the catalogue and rule
        // dialogs list under the chosen category.
        st.setSitzungstypen_kat2(kat2.getId());
        st.setAenderungsdatum(new java.util.Date());
        assertTrue(s.ds.executeCommand(st.getInsertCmd(), s));
        return st;
    }
}
