/*
 * JUnit tests that drive the administration frame and the screens it opens against a test
 * database, then check what those screens show, write or store. Most tests first seed rows through
 * the session's data store or through prepared statements, then build the frame with
 * ScreensDb.verwaltung and open a screen either through its button (opened) or by constructing it
 * directly. Private widgets are reached by name through GuiDriver.field or plain reflection.
 * ScreensDb.takeMessages is called once before an action to empty the message queue, so that the
 * next call returns only the messages that action raised. The windows a test opens are disposed at
 * its end.
 */
package syvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static syvelix.ScreensDb.opened;
import static util.GuiDriver.field;
import static util.GuiDriver.settle;

import GaltaLio.TherOS_Table;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Brief_Schablone;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import javax.swing.JTextField;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** Jobs of the administration frame, each started through the frame's own buttons. */
public class AmbOS_VerwaltungJobsTest {

    /** A double click on the table cell, as the user opens a row. */
    private static Runnable doubleClick(final TherOS_Table t, final int row, final int col) {
        // The Runnable first moves the table selection to the cell and then dispatches a
        // MOUSE_CLICKED event with click count 2. Any listener that reads the selected row on the
        // click therefore sees the target row. It is handed to opened as the action that should
        // bring up the row's window.
        return new Runnable() {
            public void run() {
                t.changeSelection(row, col, false, false);
                // The MouseEvent arguments are time 0, no modifiers, position (1,1) and click
                // count 2. The click count is what makes this a double click.
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
            }
        };
    }

    /** A patient is found by name; his record opens after a schedule is made from a template. */
    @Test
    public void patientIsSearchedAndHisRecordOpens() throws Exception {
        // The session is taken for the "VERWALTUNG" login, and all seeding in this test goes
        // through its data store.
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        patient(s, "Suchmaskenpatient", "Susi");
        // A schedule template row (not a group template, flag "N") is inserted with an ID drawn
        // from its own sequence. The success message asserted after the record opens is about a
        // schedule being made from such a template.
        AmbOS_Ablaufplanprototyp pt = new AmbOS_Ablaufplanprototyp();
        pt.setID(s.ds.getSequenceNextValue(AmbOS_Ablaufplanprototyp.sequencName, s).intValue());
        pt.setName("Anfang Suchtest");
        pt.setGruppenAblaufPlanPT("N");
        assertTrue(pt.executeInsertCmd(s));

        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        // The search mask is opened by pressing the frame button labelled "Suchen/Verwalten".
        AmbOS_Patient_Suchmaske suche = opened(AmbOS_Patient_Suchmaske.class, frame.getContentPane(), "Suchen/Verwalten");
        ((JTextField) field(suche, "jTextFieldName")).setText("suchmasken");
        suche.suchen();
        assertEquals(1, suche.globalTable.getRowCount());
        // The queue is emptied here so that the contains check below sees only messages raised
        // while the record opens.
        ScreensDb.takeMessages();
        // Double-clicking column 2 of the only result row must open a record window.
        AmbOS_PatientenAkteVerwaltung akte = opened(AmbOS_PatientenAkteVerwaltung.class, doubleClick(suche.globalTable, 0, 2));
        assertTrue(ScreensDb.takeMessages().contains("Ablaufplan wurde erfolgreich erstellt!"));
        // The title is passed as the failure message, so a wrong title is shown in the test
        // report.
        assertTrue(akte.getTitle(), akte.getTitle().contains("Suchmaskenpatient"));
        akte.dispose();
        suche.dispose();
        frame.dispose();
    }

    /** After the record's table is sorted by a header, the selected row still picks its own session. */
    @Test
    public void sortedRecordTableSelectsTheSessionOfTheRow() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        AmbOS_Patient p = patient(s, "Sortierpatient", "Sara");
        AmbOS_Sitzungstyp st = sitzungstyp(s, "Sortiergespräch");
        AmbOS_Sitzung erste = null;
        AmbOS_Sitzung zweite = null;
        // Both sessions are dated in the year 3000 and belong to the same new patient and type.
        // The loop stores the first insert in erste and the second in zweite. The second insert
        // draws the later value from the session sequence.
        for (String datum : new String[] { "01.01.3000", "02.01.3000" }) {
            AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
            sitzung.setSitzungs_nr(s.ds.getSequenceNextValue(AmbOS_Sitzung.sequencName, s).intValue());
            sitzung.setKlient_nr(p.getPatient_nr());
            sitzung.setSitzungstyp_nr(st.getSitzTypNr());
            sitzung.setTherapeut_nr(1);
            sitzung.setDatum(GaltaLio.TherOS_Format.stringToDateToDDMMYYYY(datum));
            sitzung.setDatum_geplant(new java.util.Date());
            sitzung.setDatum_timestamp(new java.util.Date());
            sitzung.setAenderungsdatum(new java.util.Date());
            assertTrue(sitzung.executeInsertCmd(s));
            if (erste == null)
                erste = sitzung;
            else
                zweite = sitzung;
        }

        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Patient_Suchmaske suche = opened(AmbOS_Patient_Suchmaske.class, frame.getContentPane(), "Suchen/Verwalten");
        ((JTextField) field(suche, "jTextFieldName")).setText("sortier");
        suche.suchen();
        assertEquals(1, suche.globalTable.getRowCount());
        final AmbOS_PatientenAkteVerwaltung akte = opened(AmbOS_PatientenAkteVerwaltung.class, doubleClick(suche.globalTable, 0, 2));
        // The record table may still be null or short right after the window appears. It is polled
        // every 100 ms, at most 50 times (about 5 seconds), until it holds both sessions.
        for (int i = 0; i < 50 && (akte.globalTable == null || akte.globalTable.getRowCount() < 2); i++)
            Thread.sleep(100);
        assertEquals(2, akte.globalTable.getRowCount());
        // the user sorts by the number column, latest first, and selects the top row
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Sorting column 1 descending puts the session with the larger number (zweite) in
                // view row 0. Model row 0 is still the one ordered first by the loaded data.
                akte.globalTherOS_TableSorter.setSortingStatus(1, util.TableSorter.DESCENDING);
                akte.globalTable.changeSelection(0, 2, false, false);
                // setSelected must map the selected view row through the sorter. If view row 0
                // were read as model row 0, the first-inserted session could be picked and the
                // assert would fail.
                akte.setSelected();
            }
        });
        assertEquals(zweite.getSitzungs_nr(), akte.selectedSitzung.getSitzungs_nr());
        akte.dispose();
        suche.dispose();
        frame.dispose();
    }

    /** The week plan of special appointments (a non-therapy session category) is written as a PDF. */
    @Test
    public void specialAppointmentPlanIsWrittenAsPdf() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        ScreensDb.takeMessages();
        AmbOS_SonderTerminPlan_Sicht plan = opened(AmbOS_SonderTerminPlan_Sicht.class, frame.getContentPane(),
                "Terminplan für Sondertermine");
        // Opening the plan raises exactly one message, so the queue's list form must be
        // "[Auswählen]".
        assertEquals("[Auswählen]", ScreensDb.takeMessages().toString());
        File pdf = GaltaLio.GaltaLio_2.getPDFAusgabeDatei();
        // The output file is removed first, so the text read below cannot come from an earlier
        // run's PDF.
        pdf.delete();
        // doClick(0) presses the button without the usual pressed-state delay. The PDF is read
        // right after it returns.
        ScreensDb.button(plan.getContentPane(), "PDF-Ausgabe").doClick(0);
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        // the plan shows this week, Monday to Friday
        java.util.Calendar day = java.util.Calendar.getInstance();
        // The calendar is moved to the Monday of its current week, and its dd.MM.yyyy form is the
        // expected week start.
        day.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd.MM.yyyy");
        String monday = f.format(day.getTime());
        // Adding four days to Monday gives that week's Friday, the last day the plan must show.
        day.add(java.util.Calendar.DAY_OF_MONTH, 4);
        // Three texts must appear: the header "Woche : " followed by Monday, Monday followed by a
        // space, and a space followed by Friday. The extracted text is shown on failure.
        assertTrue(text, text.contains("Woche : " + monday) && text.contains(monday + " ") && text.contains(" " + f.format(day.getTime())));
        plan.dispose();
        frame.dispose();
    }

    /** The appointment calendar opens on the current month and ">" steps on to the next. */
    @Test
    public void appointmentCalendarShowsCurrentAndNextMonth() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        // The month view is built directly with the frame as owner, an empty string and nulls, not
        // through a frame button.
        AmbOS_Termin_Monat_Sicht monat = new AmbOS_Termin_Monat_Sicht(frame, "", null, null, null, null);
        java.util.Calendar tag = java.util.Calendar.getInstance();
        javax.swing.JLabel titel = (javax.swing.JLabel) field(monat, "jLabel1");
        // TherOS_Format.monate is indexed by Calendar.MONTH, which counts from 0. The first month
        // of a year therefore reads monate[0], and the label is expected as that name followed by
        // the year in brackets.
        assertEquals(GaltaLio.TherOS_Format.monate[tag.get(java.util.Calendar.MONTH)] + " (" + tag.get(java.util.Calendar.YEAR) + ")",
                titel.getText());
        // A month spans at least four calendar weeks, so the table must have at least four rows.
        assertTrue(((TherOS_Table) field(monat, "tableMonatSicht")).getRowCount() >= 4);
        ScreensDb.button(monat.getContentPane(), ">").doClick(0);
        // The comparison calendar is moved to the first of the next month. Only its month and year
        // are compared with the label after ">".
        tag.set(java.util.Calendar.DAY_OF_MONTH, 1);
        tag.add(java.util.Calendar.MONTH, 1);
        assertEquals(GaltaLio.TherOS_Format.monate[tag.get(java.util.Calendar.MONTH)] + " (" + tag.get(java.util.Calendar.YEAR) + ")",
                titel.getText());
        monat.dispose();
        frame.dispose();
    }

    /** With private invoices switched on in the settings, an invoice over this month's sessions of a patient is saved. */
    @Test
    public void privateInvoiceIsCreatedAndSaved() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // Any earlier PRIVATE-RECHNUNGEN-ERSTELLEN row is deleted first, so the insert with the
        // fixed ID 900 leaves exactly one setting with the value "JA".
        s.ds.executeCommand("DELETE FROM ZPT_GLOBAL_SETTINGS WHERE ATTRIBUTE='PRIVATE-RECHNUNGEN-ERSTELLEN'", s);
        assertTrue(s.ds.executeCommand("INSERT INTO ZPT_GLOBAL_SETTINGS(ID, ATTRIBUTE, VALUE) VALUES(900, 'PRIVATE-RECHNUNGEN-ERSTELLEN', 'JA')", s));
        AmbOS_Patient p = patient(s, "Rechnungspatient", "Rita");
        AmbOS_Sitzungstyp st = sitzungstyp(s, "Privatsitzung");
        AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
        sitzung.setKlient_nr(p.getPatient_nr());
        sitzung.setSitzungstyp_nr(st.getSitzTypNr());
        sitzung.setTherapeut_nr(1);
        // The session is dated now, so it falls within the period "Diesen Monat" chosen in the
        // invoice search below.
        sitzung.setDatum(new java.util.Date());
        sitzung.setSitzungs_nr(s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
        // This session is inserted through its SQL text via executeCommand rather than
        // executeInsertCmd.
        assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));

        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Abrechnung_Pat_Suchen_Dlg suche = opened(AmbOS_Abrechnung_Pat_Suchen_Dlg.class, frame.getContentPane(),
                "<html>Rechnungen  erstellen</html>");
        ((javax.swing.JComboBox) field(suche, "jComboBoxZeitraum")).setSelectedItem("Diesen Monat");
        suche.suchen();
        TherOS_Table table = (TherOS_Table) field(suche, "table");
        // The result table is scanned from the bottom row upward until column 1 holds the
        // patient's name. If no row matches, row ends at -1.
        int row = table.getRowCount() - 1;
        while (row >= 0 && !"Rechnungspatient".equals(table.getValueAt(row, 1)))
            row--;
        // The invoice counter is read once and then set to "7". After saving, the invoice must
        // carry number 7 and the counter must read "8", one past the number used.
        s.getRechnungsNummer();
        s.setRechnungsNummer("7"); // the next number as the invoice screen stores it
        AmbOS_CreatePatientenRechnungDlg rechnung = opened(AmbOS_CreatePatientenRechnungDlg.class, doubleClick(table, row, 1));
        // the session row ticked with its amount, then the sum row
        assertEquals(2, rechnung.globalTable.getRowCount());
        // Column 0 ticks the session for the invoice. Column 5 takes the amount in German
        // notation, so "80,00" must be stored as BETRAG 80.0.
        rechnung.globalTable.setValueAt(Boolean.TRUE, 0, 0);
        rechnung.globalTable.setValueAt("80,00", 0, 5);
        ScreensDb.button(rechnung.getContentPane(), "Speichern").doClick(0);
        // The join from the session's RECH_ID to the invoice ID proves the session was attached to
        // the saved invoice, and also gives that invoice's number.
        java.sql.ResultSet rs = s.ds.fetchExtern("SELECT S.BETRAG, R.RECHNUNGS_NR FROM SITZUNGEN S JOIN ZPT_RECHNUNG R ON R.ID=S.RECH_ID"
                + " WHERE S.SITZUNGS_NR=" + sitzung.getSitzungs_nr(), s);
        assertTrue(rs.next());
        assertEquals(80.0, rs.getDouble(1), 0.001);
        assertEquals(7, rs.getInt(2));
        assertEquals("8", s.getRechnungsNummer());
        // printing fills the invoice template with the diagnosis typed in the dialog
        AmbOS_Brief_Schablone vorlage = new AmbOS_Brief_Schablone();
        vorlage.setId(s.ds.getSequenceNextValue(AmbOS_Brief_Schablone.sequencName, s).intValue());
        vorlage.setDokEbene1(1);
        vorlage.setName("Rechnung");
        vorlage.setDateiName("Rechnung.html");
        assertTrue(vorlage.executeInsertCmd(s));
        File html = new File(AmbOS_Session.FORMS_DIR + "Rechnung.html");
        html.deleteOnExit();
        FileOutputStream out = new FileOutputStream(html);
        // The template uses the placeholder form #1#name#2#, once for the diagnosis and once for
        // the table. After printing, the diagnosis placeholder must be replaced by the typed text.
        out.write("<html><body><p>Diagnose: #1#Diagnose#2#</p>#1#Tabelle#2#</body></html>".getBytes("US-ASCII"));
        out.close();
        // The field is declared on AmbOS_CreatePatientenRechnungBernDlg. Field.get on rechnung
        // succeeds only if the dialog is an instance of that class, and setAccessible allows the
        // read whatever the field's access.
        Field diagnose = AmbOS_CreatePatientenRechnungBernDlg.class.getDeclaredField("jTextFieldDiagnose");
        diagnose.setAccessible(true);
        ((JTextField) diagnose.get(rechnung)).setText("Angststörung");
        ScreensDb.button(rechnung.getContentPane(), "PDF-Ausgabe").doClick(0);
        // The PDF is read from the same output file the application writes. Page 1 must hold the
        // filled diagnosis line.
        PdfReader pdf = new PdfReader(GaltaLio.GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath());
        String text = new PdfTextExtractor(pdf).getTextFromPage(1);
        pdf.close();
        assertTrue(text, text.contains("Diagnose: Angststörung"));
        rechnung.dispose();
        suche.dispose();
        frame.dispose();
    }

    /** A site that still has a patient is kept when the user deletes it from the site list. */
    @Test
    public void siteOfAPatientIsNotDeleted() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        brilario.AmbOS_Mandant standort = new brilario.AmbOS_Mandant();
        // The new site takes the current maximum ID plus one rather than a sequence value.
        standort.setId(s.ds.getMaxValue("ZPT_STANDORT", "ID", s).intValue() + 1);
        standort.setStandort("Nebenstelle");
        assertTrue(s.ds.executeCommand(standort.getInsertCmd(), s));
        // A patient is created at the new site "Nebenstelle", so the site is in use when deletion
        // is attempted.
        ScreensDb.patient(s, "Nebenpatient", "Nina", "Nebenstelle");

        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        final AmbOS_ListenDlg liste = opened(AmbOS_ListenDlg.class, frame.getContentPane(), "Stammdatei Mandanten");
        // On the event thread, every cell of the site list is compared with "Nebenstelle". Each
        // match is selected and single-clicked (click count 1); with several matches, the last one
        // stays selected.
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TherOS_Table t = liste.globalTable;
                for (int i = 0; i < t.getRowCount(); i++)
                    for (int j = 0; j < t.getColumnCount(); j++)
                        if ("Nebenstelle".equals(t.getValueAt(i, j))) {
                            t.changeSelection(i, j, false, false);
                            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                        }
            }
        });
        // Messages raised before the delete are discarded, so the failure text below lists only
        // what the delete reported.
        ScreensDb.takeMessages();
        ScreensDb.click(liste.getContentPane(), "Löschen");
        // settle lets the event queue finish the delete before the database is queried.
        settle();
        java.sql.ResultSet rs = s.ds.fetchExtern("SELECT ID FROM ZPT_STANDORT WHERE STANDORT='Nebenstelle'", s);
        // The site must still have its row. The messages from the delete attempt are shown if it
        // was removed.
        assertTrue(ScreensDb.takeMessages().toString(), rs.next());
        liste.dispose();
        frame.dispose();
    }

    /** The basic settings list shows the settings the new database was seeded with. */
    @Test
    public void settingsAndLoginProtocolAreListed() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_ListenDlg liste = opened(AmbOS_ListenDlg.class, frame.getContentPane(), "Basiseinstellungen");
        java.util.List<Object> namen = new java.util.ArrayList<Object>();
        for (int i = 0; i < liste.globalTable.getRowCount(); i++)
            namen.add(liste.globalTable.getValueAt(i, 2));
        assertTrue(namen.toString(), namen.contains("BEGINN_ZEIT"));
        liste.dispose();
        frame.dispose();
    }

    /** With the research module of a research licence, projects are searched and the data output opens. */
    @Test
    public void researchProjectsAndDataOutputOpen() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // The research flag is set on this session before the frame is built from it, so the frame
        // is created with the research module active.
        s.FORSCHUNG_MODUL_AKTIV = "JA";
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
        ScreensDb.takeMessages();
        // The project search dialog is disposed as soon as it opens. On an empty project table,
        // opening it raises exactly the single message "Kein Projekt gefunden!".
        opened(AmbOS_ProjektSuchenDlg.class, frame.getContentPane(), "Projekte").dispose();
        assertEquals("[Kein Projekt gefunden!]", ScreensDb.takeMessages().toString());
        ScreensDb.click(frame.getContentPane(), "Datenausgabe");
        // "Datenausgabe" must bring up a window that ScreensDb finds as "Forschermaske". It is
        // disposed once found.
        ScreensDb.shown("Forschermaske").dispose();
        frame.dispose();
    }

    /** "Export von Diagnosen" with "Nur Hauptdiagnosen" writes the main diagnosis of the SKID session and not the other one. */
    @Test
    public void onlyMainDiagnosesAreExported() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // the billing tab with the export shows with a billing program set
        s.ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='ELEFANT' WHERE ATTRIBUTE='ABRECHNUNGSPROGRAMM'", s);
        AmbOS_Patient p = patient(s, "Diagnosepatient", "Dora");
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("UPDATE KLIENT SET ELEFANT_NR=? WHERE KLIENT_NR=?");
        // The patient's billing-program number is set to 80000 plus the patient number, and
        // exactly one KLIENT row must change. For patient 12 it would be 80012.
        ps.setLong(1, 80000 + p.getPatient_nr());
        ps.setLong(2, p.getPatient_nr());
        assertEquals(1, ps.executeUpdate());
        // A billing certificate (number 4711) is recorded for the current quarter of the patient.
        brilario.AmbOS_Kl_Schein_Quartal schein = new brilario.AmbOS_Kl_Schein_Quartal();
        schein.setKlient_nr(p.getPatient_nr());
        schein.setSchein_nr(4711);
        schein.setQuartal(GaltaLio.TherOS_Format.getQuatalVonDatum(new java.util.Date()));
        assertTrue(schein.executeInsertCmd(s));
        AmbOS_Sitzungstyp st = sitzungstyp(s, "SKID-Interview");
        AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
        sitzung.setKlient_nr(p.getPatient_nr());
        sitzung.setSitzungstyp_nr(st.getSitzTypNr());
        sitzung.setTherapeut_nr(1);
        // The SKID session is dated in the year 2000. It becomes the session both diagnoses are
        // attached to.
        sitzung.setDatum(GaltaLio.TherOS_Format.stringToDateToDDMMYYYY("01.01.2000"));
        sitzung.setSitzungs_nr(s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
        assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));
        // art 1 is the main diagnosis; the ICD codes are the answer texts of the ICD questionnaire
        String[] codes = { "F32.1 Depressive Episode", "F41.0 Panikstoerung" };
        // For art 1 and 2, an answer 800+art with the code text is added to the ICD questionnaire,
        // and a diagnosis of that art points to it by value. For example, art 1 gives answer 801
        // with text "F32.1 Depressive Episode" and a main diagnosis with value 801.
        for (int art = 1; art <= 2; art++) {
            brilario.AmbOS_AnswerscalePoint punkt = new brilario.AmbOS_AnswerscalePoint();
            punkt.setTestid(AmbOS_Session.ICD_FB_NR);
            punkt.setScaleNo(1);
            punkt.setAnswerNo(800 + art);
            punkt.setScaleValue(800 + art);
            punkt.setAnswerText(codes[art - 1]);
            assertTrue(s.ds.executeCommand(punkt.getInsertCmd(), s));
            brilario.AmbOS_Patient_Diagnose d = new brilario.AmbOS_Patient_Diagnose();
            d.setKlientNr(p.getPatient_nr());
            d.setDiagnoseValue(800 + art);
            d.setArt(art);
            d.setSitzungsNr(sitzung.getSitzungs_nr());
            d.setTherapeut_nr(1);
            d.setDsm_icd("ICD");
            assertTrue(d.executeInsertCmd(s));
        }
        // A second session is taken, and the new session type is named on it as the only SKID
        // session type. The frame below is built from this session.
        AmbOS_Session verwaltung = ScreensDb.session("VERWALTUNG");
        verwaltung.skid_Sitzungstypen = "" + st.getSitzTypNr();
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(verwaltung);
        final AmbOS_ExportDiagnosenDlg dlg = opened(AmbOS_ExportDiagnosenDlg.class, frame.getContentPane(), "Export von Diagnosen");
        // A temporary file is the export target; deleteOnExit removes it when the JVM ends.
        File datei = File.createTempFile("KISDiagnosen", ".dat");
        datei.deleteOnExit();
        ((JTextField) field(dlg, "jTextFieldExpoprtPath")).setText(datei.getPath());
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dlg.suchen();
                // the question "Welche Diagnosen?" is answered with its first option, "Nur Hauptdiagnosen"
                assertTrue(dlg.export());
            }
        });
        // The export is read as ISO-8859-1 text.
        String inhalt = new String(java.nio.file.Files.readAllBytes(datei.toPath()), "ISO-8859-1");
        // The export must hold a line "3000" followed by the billing-program number and a line
        // "6000" followed by the code part before the space. For patient 12 these are "300080012"
        // and "6000F32.1", each ended by CRLF.
        assertTrue(inhalt, inhalt.contains("3000" + (80000 + p.getPatient_nr()) + "\r\n") && inhalt.contains("6000F32.1\r\n"));
        // The second diagnosis (art 2, F41.0) must be left out when only main diagnoses are
        // exported.
        assertTrue(inhalt, !inhalt.contains("F41.0"));
        dlg.dispose();
        frame.dispose();
    }

    /**
     * Creates a patient with the given names and an empty site string.
     */
    private static AmbOS_Patient patient(AmbOS_Session s, String name, String vorname) throws Exception {
        return ScreensDb.patient(s, name, vorname, "");
    }

    /**
     * Inserts a session type numbered from its sequence, with the given name and the current
     * change date. It is returned so callers can use its number.
     */
    private static AmbOS_Sitzungstyp sitzungstyp(AmbOS_Session s, String name) throws Exception {
        AmbOS_Sitzungstyp st = new AmbOS_Sitzungstyp();
        st.setSitzTypNr(s.ds.getSequenceNextValue(AmbOS_Sitzungstyp.sequencName, s).intValue());
        st.setSitzungstypName(name);
        st.setAenderungsdatum(new java.util.Date());
        assertTrue(s.ds.executeCommand(st.getInsertCmd(), s));
        return st;
    }

    /** The honoring overview's calculation shows the period's dates in its date fields on the event thread. */
    @Test
    public void honoringOverviewSetsItsDatesOnTheEventThread() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // The first cohort in the small-table dictionary is looked up, and its ID is written to
        // therapist "ambos"; exactly one row must change.
        String kohorte = (String) AmbOS_Session.smallTableDict.getWBJahrgangVec().elementAt(0);
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("UPDATE THERAPEUT SET WB_JAHRGANG=? WHERE LOGIN_NAME=?");
        ps.setInt(1, AmbOS_Session.smallTableDict.getWB_JahrGangObjekt(kohorte).getId());
        ps.setString(2, "ambos");
        assertEquals(1, ps.executeUpdate());
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
        final AmbOS_ArbeitszeitenUeberTherapeutenHonDlg dlg = new AmbOS_ArbeitszeitenUeberTherapeutenHonDlg(frame);
        // A Vector holds the results because the listener may be called from whichever thread sets
        // the date.
        final java.util.List<Boolean> onEdt = new java.util.Vector<Boolean>();
        ((JTextField) field(dlg, "jTextFieldDatumVon")).getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                onEdt.add(javax.swing.SwingUtilities.isEventDispatchThread());
            }
            public void removeUpdate(javax.swing.event.DocumentEvent e) {
            }
            public void changedUpdate(javax.swing.event.DocumentEvent e) {
            }
        });
        ((javax.swing.JComboBox) field(dlg, "jComboBoxZeitRaum")).setSelectedItem("Diese Woche");
        ScreensDb.click(dlg.getContentPane(), "Berechnen");
        // The calculation runs after the click returns. tableDienstleister is polled every 100 ms,
        // at most 100 times, until it is set, and then settle drains the events still queued.
        for (int i = 0; i < 100 && field(dlg, "tableDienstleister") == null; i++)
            Thread.sleep(100);
        settle();
        // At least one insert must have happened, and none of them may have run off the event
        // thread. The recorded list is shown on failure.
        assertTrue(onEdt.toString(), !onEdt.isEmpty() && !onEdt.contains(false));
        dlg.dispose();
        frame.dispose();
    }

    /** Two patients of one therapist with the same name each get their own row in the services overview. */
    @Test
    public void servicesOverviewCountsPatientsOfTheSameName() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        String kohorte = (String) AmbOS_Session.smallTableDict.getWBJahrgangVec().elementAt(0);
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("UPDATE THERAPEUT SET WB_JAHRGANG=? WHERE LOGIN_NAME=?");
        ps.setInt(1, AmbOS_Session.smallTableDict.getWB_JahrGangObjekt(kohorte).getId());
        ps.setString(2, "ambos");
        assertEquals(1, ps.executeUpdate());
        AmbOS_Sitzungstyp st = sitzungstyp(s, "Zwillingssitzung");
        ps = s.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER=? WHERE SITZUNGS_NR=?");
        // Each iteration calls patient again, so two separate patients named "Zwilling, Zora" are
        // created. Each gets one session whose billing code is then set to Z54, and each update
        // must touch exactly one row.
        for (int i = 0; i < 2; i++) {
            AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
            sitzung.setKlient_nr(patient(s, "Zwilling", "Zora").getPatient_nr());
            sitzung.setSitzungstyp_nr(st.getSitzTypNr());
            sitzung.setTherapeut_nr(1);
            sitzung.setDatum(GaltaLio.TherOS_Format.stringToDateToDDMMYYYY("01.01.2001"));
            sitzung.setSitzungs_nr(s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
            assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));
            ps.setString(1, "Z54");
            ps.setLong(2, sitzung.getSitzungs_nr());
            assertEquals(1, ps.executeUpdate());
        }
        // The small tables are reloaded, and "Z54" is appended to the session's billing-code list
        // so the overview has a Z54 column.
        s.loadSmallTableData(true);
        s.getAbrechnungsZifferVec().add("Z54");
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
        AmbOS_ArbeitszeitenUeberTherapeutenDlg dlg = new AmbOS_ArbeitszeitenUeberTherapeutenDlg(frame);
        ((javax.swing.JComboBox) field(dlg, "jComboBoxZeitRaum")).setSelectedItem("Alle Leistungen");
        dlg.leistungenUeberzeitRaumBerechnen();
        // getColumnIndex looks the column up by its header, and it throws IllegalArgumentException
        // if no Z54 column exists.
        int spalte = dlg.globalTable.getColumnModel().getColumnIndex("Z54");
        int zeilen = 0;
        // Counts rows with the shared name in column 1 and "1" in the Z54 column. Two such rows
        // mean each patient got a row of its own.
        for (int i = 0; i < dlg.globalTable.getRowCount(); i++)
            if ("Zwilling, Zora".equals(dlg.globalTable.getValueAt(i, 1)) && "1".equals(dlg.globalTable.getValueAt(i, spalte)))
                zeilen++;
        assertEquals(2, zeilen);
        dlg.dispose();
        frame.dispose();
    }

    /** In the honoring overview a session type without level-2 type, paid in one of two fee categories, gets its row. */
    @Test
    public void honoringOverviewShowsATypeWithoutLevel2() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        String kohorte = (String) AmbOS_Session.smallTableDict.getWBJahrgangVec().elementAt(0);
        int jahrgang = AmbOS_Session.smallTableDict.getWB_JahrGangObjekt(kohorte).getId();
        assertTrue(s.ds.executeCommand("UPDATE THERAPEUT SET WB_JAHRGANG=" + jahrgang + " WHERE LOGIN_NAME='ambos'", s));
        // New treatment places and fee categories take the current maximum IDs plus one, so i = 0
        // and 1 give IDs stelle and stelle+1, and kat and kat+1.
        int stelle = s.ds.getMaxValue("ZPT_BEHANDLUNGS_STELLE", "ID", s).intValue() + 1;
        int kat = s.ds.getMaxValue("ZPT_LEISTUNGSKAT", "ID", s).intValue() + 1;
        AmbOS_Patient p = patient(s, "Stellenpatient", "Stella");
        // category 1 pays a type without level-2 type ("--"), category 2 a type with one
        AmbOS_Sitzungstyp[] typ = { sitzungstyp(s, "Ohne Ebene"), sitzungstyp(s, "Mit Ebene") };
        // Only the second type gets a level-2 category, the first entry of the level-2 list. The
        // first type is left without one.
        assertTrue(s.ds.executeCommand("UPDATE SITZUNGSTYPEN SET KATEGORIE_NR=" + ((brilario.AmbOS_Sitzungstypen_Kat2)
                AmbOS_Session.smallTableDict.getSitzTypEbene2Vec().elementAt(0)).getID() + " WHERE SITZUNGSTYPEN_NR=" + typ[1].getSitzTypNr(), s));
        // For i = 0 and 1, the loop adds place "Stelle i", a fee category for the cohort and type
        // i with unit fee and time 1, and one session of type i paid in place i. Type "Ohne Ebene"
        // is thus paid only in "Stelle 0".
        for (int i = 0; i < 2; i++) {
            assertTrue(s.ds.executeCommand("INSERT INTO ZPT_BEHANDLUNGS_STELLE(ID, BEHANDLUNGS_STELLE) VALUES(" + (stelle + i) + ", 'Stelle " + i + "')", s));
            assertTrue(s.ds.executeCommand("INSERT INTO ZPT_LEISTUNGSKAT(ID, JAHRGANG_AB, SITZUNGSTYPEN_NR, EINHEIT_HON, EINHEIT_ZEIT_HON, MIN_ZEIT,"
                    + " ERWEITERTE_HONOR_KAT) VALUES(" + (kat + i) + "," + jahrgang + "," + typ[i].getSitzTypNr() + ", 1, 1, 0, 'N')", s));
            AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
            sitzung.setKlient_nr(p.getPatient_nr());
            sitzung.setSitzungstyp_nr(typ[i].getSitzTypNr());
            sitzung.setTherapeut_nr(1);
            sitzung.setHonorierungsKat(stelle + i);
            sitzung.setDatum(GaltaLio.TherOS_Format.stringToDateToDDMMYYYY("01.01.2001"));
            sitzung.setSitzungs_nr(s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
            assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));
        }
        // A new session is taken after the inserts, and the frame and dialog are built from it.
        s = ScreensDb.session("VERWALTUNG");
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
        AmbOS_ArbeitszeitenUeberTherapeutenHonDlg dlg = new AmbOS_ArbeitszeitenUeberTherapeutenHonDlg(frame);
        ((javax.swing.JComboBox) field(dlg, "jComboBoxZeitRaum")).setSelectedItem("Alle Leistungen");
        try {
            TherOS_Table t = dlg.leistungenFuerDienstleisterBerechnenHonor(AmbOS_Session.smallTableDict.getDienstleisterMitLoginName("ambos"));
            // Row 0 is the type without level 2, shown as "--". Its one session counts 1.0 in
            // "Stelle 0" and 0.0 in "Stelle 1"; the values are compared as strings.
            assertEquals("--", t.getValueAt(0, 0));
            assertEquals("1.0", t.getValueAt(0, t.getColumnModel().getColumnIndex("Stelle 0")));
            assertEquals("0.0", t.getValueAt(0, t.getColumnModel().getColumnIndex("Stelle 1")));
        } finally {
            // The added treatment places are removed even if an assert fails, so their columns do
            // not appear in other tests. The fee category and session rows stay.
            s.ds.executeCommand("DELETE FROM ZPT_BEHANDLUNGS_STELLE WHERE ID>=" + stelle, s);
            dlg.dispose();
            frame.dispose();
        }
    }

    /** A custom period with a malformed date gives one message per calculation, not one per therapist of the cohort. */
    @Test
    public void malformedPeriodIsReportedOncePerCalculation() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        String kohorte = (String) AmbOS_Session.smallTableDict.getWBJahrgangVec().elementAt(0);
        int jahrgang = AmbOS_Session.smallTableDict.getWB_JahrGangObjekt(kohorte).getId();
        // A second therapist is inserted and put in the same cohort as therapist 1, so the cohort
        // has at least two therapists.
        brilario.AmbOS_Dienstleister d = new brilario.AmbOS_Dienstleister();
        d.setTherapeut_nr(s.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", s).intValue());
        d.setName("Kohortenkollege");
        assertTrue(d.executeInsertCmd(s));
        assertTrue(s.ds.executeCommand("UPDATE THERAPEUT SET WB_JAHRGANG=" + jahrgang + " WHERE THERAPEUT_NR IN(1," + d.getTherapeut_nr() + ")", s));
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
        // The same check runs for the attendance and the honoring overview in turn.
        for (AmbOS_Dialog dlg : new AmbOS_Dialog[] { new AmbOS_ArbeitszeitenUeberTherapeutenAnrecDlg(frame),
                new AmbOS_ArbeitszeitenUeberTherapeutenHonDlg(frame) }) {
            ((javax.swing.JComboBox) field(dlg, "jComboBoxZeitRaum")).setSelectedItem("Zeitraum definieren");
            ((JTextField) field(dlg, "jTextFieldDatumVon")).setText("32.13.2021");
            ScreensDb.takeMessages();
            // The calculation is started by reflection because the method is looked up on each
            // concrete dialog class, not on AmbOS_Dialog.
            dlg.getClass().getDeclaredMethod("leistungenUeberzeitRaumBerechnen").invoke(dlg);
            // The queue is drained five times with 100 ms pauses, since the update clause sleeps
            // after each settle, so messages from later work are also collected.
            for (int i = 0; i < 5; i++, Thread.sleep(100))
                settle();
            // With two therapists in the cohort, a message per therapist would give at least two.
            // Exactly one is required, and the dialog's class name labels a failure.
            assertEquals(dlg.getClass().getSimpleName(), 1, ScreensDb.takeMessages().size());
            dlg.dispose();
        }
        frame.dispose();
    }

    /** A special service whose session type has since been deleted makes the calculation fail; its wait box still closes. */
    @Test
    public void honoringOverviewClosesItsWaitBoxWhenTheCalculationFails() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        String kohorte = (String) AmbOS_Session.smallTableDict.getWBJahrgangVec().elementAt(0);
        brilario.AmbOS_Dienstleister d = new brilario.AmbOS_Dienstleister();
        d.setTherapeut_nr(s.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", s).intValue());
        d.setName("Sonderkollege");
        assertTrue(d.executeInsertCmd(s));
        assertTrue(s.ds.executeCommand("UPDATE THERAPEUT SET WB_JAHRGANG=" + AmbOS_Session.smallTableDict.getWB_JahrGangObjekt(kohorte).getId()
                + " WHERE THERAPEUT_NR=" + d.getTherapeut_nr(), s));
        // The session of the new type is dated in the year 3000 and has no patient. The special
        // service below is dated in 2001 and refers to both the session and the type.
        AmbOS_Sitzungstyp st = sitzungstyp(s, "Entfallene Leistung");
        AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
        sitzung.setSitzungstyp_nr(st.getSitzTypNr());
        sitzung.setTherapeut_nr(d.getTherapeut_nr());
        sitzung.setDatum(GaltaLio.TherOS_Format.stringToDateToDDMMYYYY("01.01.3000"));
        sitzung.setSitzungs_nr(s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
        assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));
        brilario.AmbOS_Sonderleistung leistung = new brilario.AmbOS_Sonderleistung();
        leistung.setDienstl_nr(d.getTherapeut_nr());
        leistung.setSitzungstyp(st.getSitzTypNr());
        leistung.setLeistungsdatum(GaltaLio.TherOS_Format.stringToDateToDDMMYYYY("01.01.2001"));
        leistung.setSitzungs_nr(sitzung.getSitzungs_nr());
        leistung.setMerkmal("-");
        assertTrue(s.ds.executeCommand(leistung.getInsertCmd(), s));
        // The session type is deleted after the service is stored, so the service still refers to
        // a type number that no longer exists.
        assertTrue(s.ds.executeCommand("DELETE FROM SITZUNGSTYPEN WHERE SITZUNGSTYPEN_NR=" + st.getSitzTypNr(), s));
        s = ScreensDb.session("VERWALTUNG");
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
        final AmbOS_ArbeitszeitenUeberTherapeutenHonDlg dlg = new AmbOS_ArbeitszeitenUeberTherapeutenHonDlg(frame);
        try {
            ((javax.swing.JComboBox) field(dlg, "jComboBoxKohorten")).setSelectedItem(kohorte);
            ((javax.swing.JComboBox) field(dlg, "jComboBoxZeitRaum")).setSelectedItem("Alle Leistungen");
            // The button is pressed on the event thread, the way a user click runs.
            javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ScreensDb.button(dlg.getContentPane(), "Berechnen").doClick(0);
                }
            });
            // All windows are checked every 100 ms, at most 50 times. The wait is over once no
            // AmbOS_WaitMessageBoxProgBar is showing, and the first check happens before any
            // pause.
            boolean offen = true;
            for (int i = 0; i < 50 && offen; i++, Thread.sleep(100)) {
                offen = false;
                for (java.awt.Window w : java.awt.Window.getWindows())
                    offen |= w instanceof AmbOS_WaitMessageBoxProgBar && w.isShowing();
            }
            assertTrue("the wait box is still open", !offen);
        } finally {
            // The special service and its session are removed even if the assert fails. The
            // session type is already gone, and the therapist row stays.
            s.ds.executeCommand("DELETE FROM ZPT_SONDERLEISTUNG WHERE DIENSTL_NR=" + d.getTherapeut_nr(), s);
            s.ds.executeCommand("DELETE FROM SITZUNGEN WHERE SITZUNGS_NR=" + sitzung.getSitzungs_nr(), s);
            dlg.dispose();
            frame.dispose();
        }
    }
}
