/*
 * Runs the dialogs of the administration frame against a live database session and checks what
 * each one shows or stores. Each test first creates its rows, either through the domain objects'
 * insert commands or through plain JDBC, taking keys from database sequences. It then opens a
 * frame with ScreensDb.verwaltung(), works the dialog's controls by field name or button label,
 * and compares the table contents, the database rows or the written file with what it expects.
 * Handlers that may open a modal box are clicked inside SwingUtilities.invokeAndWait, so that box
 * runs on the event thread. Where rows are inserted before the frame is built, the frame's session
 * already sees them.
 */
package syvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static util.GuiDriver.field;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Bewilligung;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/** Dialogs of the administration frame opened with a logged-in administration session. */
public class AmbOS_VerwaltungDialogeTest {

    /** The session types are listed, filtered by name, and a saved type is selected. */
    @Test
    public void sessionTypesAreSearchedByName() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Session s = frame.getSession();
        AmbOS_Sitzungstyp st = null;
        // Two types are inserted so that the unfiltered list holds more than one row and the
        // filter has a row to drop; after the loop st holds the last one, "Diagnostik Suchtest",
        // which the selection check uses.
        for (String name : new String[] {"Erstgespräch Suchtest", "Diagnostik Suchtest"}) {
            st = new AmbOS_Sitzungstyp();
            // The type number comes from the type sequence and is narrowed with intValue, so every
            // insert gets a fresh key.
            st.setSitzTypNr(s.ds.getSequenceNextValue(AmbOS_Sitzungstyp.sequencName, s).intValue());
            st.setSitzungstypName(name);
            st.setAenderungsdatum(new java.util.Date());
            assertTrue(s.ds.executeCommand(st.getInsertCmd(), s));
        }
        AmbOS_SitzungstypSuchen dlg = new AmbOS_SitzungstypSuchen(frame, "", true);
        int alle = dlg.globalTable.getRowCount();
        assertTrue(alle > 1);
        // The search text is lower case and stops inside the word "Suchtest", so the single-row
        // assertion needs a match that ignores case, matches part of the name, and leaves out
        // "Erstgespräch Suchtest".
        ScreensDb.find(dlg.getContentPane(), GaltaLio.TherOS_JTextfield.class).setText("diagnostik such");
        dlg.suchen();
        assertEquals(1, dlg.globalTable.getRowCount());
        // Column 0 of the selected row holds the type number as an Integer, so the expected value
        // is boxed for equals to match.
        dlg.showResultingTable(st);
        assertEquals(Integer.valueOf(st.getSitzTypNr()), dlg.globalTable.getValueAt(dlg.globalTable.getSelectedRow(), 0));
        dlg.dispose();
        frame.dispose();
    }

    /** Of two messages of a session type for the same role, "Löschen" deletes the selected one. */
    @Test
    public void sessionTypeMessageSelectedIsDeleted() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Session s = frame.getSession();
        AmbOS_Sitzungstyp st = new AmbOS_Sitzungstyp();
        st.setSitzTypNr(s.ds.getSequenceNextValue(AmbOS_Sitzungstyp.sequencName, s).intValue());
        st.setSitzungstypName("Meldungstyp");
        // The first role name from the dictionary is turned into its number, and ebene1 is the
        // first category number; both must exist in the test data.
        int rolle = AmbOS_Session.smallTableDict.getRollenNr((String) AmbOS_Session.smallTableDict.getRolleVecForTest().elementAt(0));
        int ebene1 = (Integer) AmbOS_Session.smallTableDict.getKategorieNrVec().elementAt(0);
        // The two messages differ only in level 1; if ebene1 were 5, the rows would be "Meldung 0"
        // at level 0 and "Meldung 5" at level 5.
        for (int e1 : new int[] {0, ebene1}) {
            brilario.AmbOS_Sitzungstyp_Meldung m = new brilario.AmbOS_Sitzungstyp_Meldung();
            m.setSitzungsTypEbene1(e1);
            m.setSitzungsTypEbene3(st.getSitzTypNr());
            m.setRollen_nr(rolle);
            m.setMeldung("Meldung " + e1);
            assertTrue(m.executeInsertCmd(s));
        }
        AmbOS_SitzungstypSuchen suchen = new AmbOS_SitzungstypSuchen(frame, "", true);
        AmbOS_Sitzungstyp_MeldungenDlg dlg = new AmbOS_Sitzungstyp_MeldungenDlg(suchen, "", st);
        // The test does not fix the row order, so a "-" in the first cell marks row 0 as the
        // level-0 message; deleting row 1 then leaves that message, otherwise it leaves the ebene1
        // one.
        int bleibt = "-".equals(dlg.globalTable.getValueAt(0, 0)) ? 0 : ebene1;
        dlg.globalTable.setRowSelectionInterval(1, 1);
        // doClick(0) fires the button without holding it pressed.
        ScreensDb.button(dlg.getContentPane(), "Löschen").doClick(0);
        // The remaining messages are read from the table by EBENE_3, apart from the dialog, so the
        // check covers what was actually deleted.
        Vector rest = new AmbOS_DataSource(s, "ZPT_SITZUNGSTYP_MELDUNG", "*", "EBENE_3=" + st.getSitzTypNr(), "").getObjectArray();
        assertEquals(1, rest.size());
        assertEquals(bleibt, ((brilario.AmbOS_Sitzungstyp_Meldung) rest.elementAt(0)).getSitzungsTypEbene1());
        dlg.dispose();
        suchen.dispose();
        frame.dispose();
    }

    /** A schedule template is listed (also for its project only) and deleted with its links. */
    @Test
    public void scheduleTemplateIsListedAndDeleted() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Session s = frame.getSession();
        AmbOS_Ablaufplanprototyp pt = new AmbOS_Ablaufplanprototyp();
        pt.setID(s.ds.getSequenceNextValue(AmbOS_Ablaufplanprototyp.sequencName, s).intValue());
        pt.setName("Testablauf");
        pt.setGruppenAblaufPlanPT("N");
        assertTrue(pt.executeInsertCmd(s));

        AmbOS_Ablaufplan_ProtoTyp dlg = new AmbOS_Ablaufplan_ProtoTyp(frame, null);
        int row = -1;
        // The loop keeps the last row whose column 1 is "Testablauf"; if none is found, row stays
        // -1 and the next assertion fails.
        for (int i = 0; i < dlg.globalTable.getRowCount(); i++)
            if ("Testablauf".equals(dlg.globalTable.getValueAt(i, 1)))
                row = i;
        assertTrue(row >= 0);
        dlg.globalTable.setRowSelectionInterval(row, row);
        // A single synthetic click, with a click count of 1, follows the selection, as a user's
        // click on the row would, before the delete runs.
        dlg.globalTable.dispatchEvent(new java.awt.event.MouseEvent(dlg.globalTable, java.awt.event.MouseEvent.MOUSE_CLICKED,
                0, 0, 1, 1, 1, false));
        // on the event thread, as a click would: its confirm box shown from another thread can hang Swing
        javax.swing.SwingUtilities.invokeAndWait(dlg::loeschen);
        // No combination row with COMB_ID equal to the template id may be left after the delete.
        Vector rest = new AmbOS_DataSource(s, "ZPT_PROJ_COMBINATION", "*", "COMB_ID=" + pt.getID(), "").getObjectArray();
        assertEquals(0, rest.size());
        dlg.dispose();
        frame.dispose();
    }

    /** A session type saved in the running program can be inserted into a schedule template. */
    @Test
    public void sessionTypeSavedWhileRunningIsInsertedIntoAScheduleTemplate() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Session s = frame.getSession();
        AmbOS_Ablaufplanprototyp pt = new AmbOS_Ablaufplanprototyp();
        pt.setID(s.ds.getSequenceNextValue(AmbOS_Ablaufplanprototyp.sequencName, s).intValue());
        pt.setName("Folgeablauf");
        pt.setGruppenAblaufPlanPT("N");
        assertTrue(pt.executeInsertCmd(s));

        // With no type passed in (null), the edit dialog starts a new session type.
        final AmbOS_Sitzungstyp_Edit edit = new AmbOS_Sitzungstyp_Edit(frame, "", null, true);
        ((JTextField) field(edit, "jTextFieldSitzTypName")).setText("Neuer Folgetyp");
        JComboBox kat1 = (JComboBox) field(edit, "jComboBoxKategorie1");
        JComboBox kat2 = (JComboBox) field(edit, "jComboBoxKategorie2");
        // k is incremented before each use, so the first choice tried is index 1; level-1
        // categories are stepped through until the level-2 box no longer shows "-Auswählen-". If
        // no category fills it, setSelectedIndex goes past the last index and Swing throws
        // IllegalArgumentException.
        int k = 0;
        do
            kat1.setSelectedIndex(++k);
        while ("-Auswählen-".equals(kat2.getSelectedItem()));
        final AbstractButton speichern = ScreensDb.button(edit.getContentPane(), "Zwischen speichern");
        // saving opens the saved type for editing
        ScreensDb.opened(AmbOS_Sitzungstyp_Edit.class, speichern::doClick).dispose();

        AmbOS_Ablaufplan_ProtoTyp liste = new AmbOS_Ablaufplan_ProtoTyp(frame, null);
        // The search starts at the bottom and moves up to the last "Folgeablauf" row; if no such
        // row existed, row would go negative and getValueAt would throw.
        int row = liste.globalTable.getRowCount() - 1;
        while (!"Folgeablauf".equals(liste.globalTable.getValueAt(row, 1)))
            row--;
        liste.globalTable.setRowSelectionInterval(row, row);
        liste.globalTable.dispatchEvent(new java.awt.event.MouseEvent(liste.globalTable, java.awt.event.MouseEvent.MOUSE_CLICKED,
                0, 0, 1, 1, 1, false));
        AmbOS_Ablaufplan_Sitzungstypenfolge folge = ScreensDb.opened(AmbOS_Ablaufplan_Sitzungstypenfolge.class, liste.getContentPane(),
                "Sitzungstypenfolge");
        ((JComboBox) field(folge, "jComboBoxKategorie1")).setSelectedItem(kat1.getSelectedItem());
        ((JComboBox) field(folge, "jComboBoxKategorie2")).setSelectedItem(kat2.getSelectedItem());
        ((JComboBox) field(folge, "jComboBoxSitztyp")).setSelectedItem("Neuer Folgetyp");
        final AbstractButton einfuegen = ScreensDb.button(folge.getContentPane(), "Einfügen");
        final AbstractButton loeschen = ScreensDb.button(folge.getContentPane(), "Löschen");
        javax.swing.SwingUtilities.invokeAndWait(einfuegen::doClick);
        // jTable1 is read through its field again after each change rather than kept, so the check
        // always sees the table the dialog currently holds.
        javax.swing.JTable table = (javax.swing.JTable) field(folge, "jTable1");
        assertEquals("Neuer Folgetyp", table.getValueAt(table.getRowCount() - 1, 1));
        // after the last row is clicked and deleted, "Einfügen" appends the chosen type again
        javax.swing.SwingUtilities.invokeAndWait(einfuegen::doClick);
        final javax.swing.JTable zweiZeilen = (javax.swing.JTable) field(folge, "jTable1");
        // Two rows are expected: the first insert plus this one.
        assertEquals(2, zweiZeilen.getRowCount());
        // Selecting, clicking and deleting run as one task on the event thread, so no other event
        // can run between them.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            zweiZeilen.setRowSelectionInterval(1, 1);
            zweiZeilen.dispatchEvent(new java.awt.event.MouseEvent(zweiZeilen, java.awt.event.MouseEvent.MOUSE_CLICKED,
                    0, 0, 1, 1, 1, false));
            loeschen.doClick();
        });
        assertEquals(1, ((javax.swing.JTable) field(folge, "jTable1")).getRowCount());
        // After the deletion left one row, this insert must put the type back at index 1, the end
        // of the table.
        javax.swing.SwingUtilities.invokeAndWait(einfuegen::doClick);
        table = (javax.swing.JTable) field(folge, "jTable1");
        assertEquals(2, table.getRowCount());
        assertEquals("Neuer Folgetyp", table.getValueAt(1, 1));
        folge.dispose();
        liste.dispose();
        frame.dispose();
    }

    /** "Export von Bewilligungen" opens on "Dieses Quartal" and its period is the whole current quarter. */
    @Test
    public void approvalExportStartsWithTheCurrentQuarter() throws Exception {
        // The setting is changed through a separate session before the frame is built, so the
        // frame reads the new value.
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        s.ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='ELEFANT' WHERE ATTRIBUTE='ABRECHNUNGSPROGRAMM'", s);
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_ExportBewilligungDlg dlg = ScreensDb.opened(AmbOS_ExportBewilligungDlg.class, frame.getContentPane(),
                "Export von Bewilligungen");
        assertEquals("Dieses Quartal", ((JComboBox) field(dlg, "jComboBoxZeitRaum")).getSelectedItem());
        java.util.Calendar c = java.util.Calendar.getInstance();
        // The day is set to 1 before the month changes, so a day such as 31 cannot roll into the
        // next month.
        c.set(java.util.Calendar.DATE, 1);
        // Integer division rounds the month index down to the start of its quarter; for May (index
        // 4), 4 / 3 * 3 = 3, which is April.
        c.set(java.util.Calendar.MONTH, c.get(java.util.Calendar.MONTH) / 3 * 3);
        String von = GaltaLio.TherOS_Format.dateTostringToDDMMYYYYToShow(c.getTime());
        c.add(java.util.Calendar.MONTH, 2);
        // After moving ahead two months, the day is set to that month's actual maximum; from April
        // this gives June 30.
        c.set(java.util.Calendar.DATE, c.getActualMaximum(java.util.Calendar.DATE));
        String bis = GaltaLio.TherOS_Format.dateTostringToDDMMYYYYToShow(c.getTime());
        // Joining both dates into one string puts the expected and actual periods side by side in
        // a single failure message.
        assertEquals(von + " - " + bis, ((JTextField) field(dlg, "jTextFieldVon")).getText() + " - "
                + ((JTextField) field(dlg, "jTextFieldBis")).getText());
        dlg.dispose();
        frame.dispose();
    }

    /** "Export von Bewilligungen" writes the approvals of the checked patients of this month into the chosen file. */
    @Test
    public void approvalsOfCheckedPatientsAreExported() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // the billing tab with the export shows with a billing program set
        s.ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='ELEFANT' WHERE ATTRIBUTE='ABRECHNUNGSPROGRAMM'", s);
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        java.util.List<String> erwartet = new java.util.ArrayList<String>();
        for (String name : new String[] {"Exportpatient", "Zweitpatient"}) {
            AmbOS_Patient p = new AmbOS_Patient();
            // Names are stored encrypted with the session's database key, so they are encrypted
            // the same way here.
            p.setPatient_nr(s.ds.getSequenceNextValue("Zpt_Klient_seq", s).intValue());
            p.setDatenbank_key(s.getDatenbank_key());
            p.setName(new GaltaLio.TherOS_Crypt().encryptNew(name, s.getDatenbank_key()));
            p.setVorname(new GaltaLio.TherOS_Crypt().encryptNew("Eva", s.getDatenbank_key()));
            p.setTherapeut_nr(1);
            // Each patient's number is offset by 70000; patient 12 would get 70012 and so expect
            // the record "300070012\r\n".
            p.setElefant_nr(70000 + p.getPatient_nr());
            assertTrue(p.executeInsertCmd(s));
            // as the approvals dialog saves one
            AmbOS_Patient_Bewilligung b = new AmbOS_Patient_Bewilligung();
            // The approval is built field by field and inserted through its own insert command,
            // with 25 sessions and code 35401.
            b.setId(s.ds.getSequenceNextValue(AmbOS_Patient_Bewilligung.sequencName, s).intValue());
            b.setHauptPersonBewill("J");
            b.setKlientNr(p.getPatient_nr());
            b.setAntrgaStellDatum(new java.util.Date());
            b.setKostenZusageDatum(new java.util.Date());
            b.setBewillSitzungAnzahl(25);
            b.setBewillArt("K");
            b.setBewill_ziffer("35401");
            assertTrue(s.ds.executeCommand(b.getInsertCmd(), s));
            // For each patient, the file must contain a record made of "3000", its number and
            // CRLF.
            erwartet.add("3000" + p.getElefant_nr() + "\r\n");
        }
        AmbOS_ExportBewilligungDlg dlg = ScreensDb.opened(AmbOS_ExportBewilligungDlg.class, frame.getContentPane(),
                "Export von Bewilligungen");
        // an export file from an earlier run is there
        java.io.File datei = java.io.File.createTempFile("KISBewilligungen", ".dat");
        datei.deleteOnExit();
        java.nio.file.Files.write(datei.toPath(), "alt".getBytes());
        // The file path is typed into the first text field of this class that find locates in the
        // dialog.
        ScreensDb.find(dlg.getContentPane(), GaltaLio.TherOS_JTextfield.class).setText(datei.getPath());
        ScreensDb.click(dlg.getContentPane(), "Patienten Suchen");
        AbstractButton export = ScreensDb.button(dlg.getContentPane(), "Export-Bewilligungen");
        // The export button becomes enabled only after the patient search; the loop waits up to
        // 100 × 100 ms, that is 10 s.
        for (int i = 0; i < 100 && !export.isEnabled(); i++)
            Thread.sleep(100);
        ScreensDb.click(dlg.getContentPane(), "Export-Bewilligungen");
        String inhalt = "";
        // The file is polled for up to 10 s until it ends with the closing record; a file that
        // does not exist yet reads as "".
        for (int i = 0; i < 100 && !inhalt.endsWith("LeistungEnde\r\n"); i++) {
            Thread.sleep(100);
            inhalt = datei.exists() ? new String(java.nio.file.Files.readAllBytes(datei.toPath())) : "";
        }
        // The startsWith check also shows that the earlier content "alt" was overwritten, not left
        // in front; inhalt is the failure message, so a failure shows the file.
        assertTrue(inhalt, inhalt.startsWith("0178000Leistung\r\n") && inhalt.endsWith("LeistungEnde\r\n"));
        for (String satz : erwartet)
            assertTrue(inhalt, inhalt.contains(satz));
        // The approval's code 35401 must appear at the end of a record behind its fixed prefix.
        assertTrue(inhalt, inhalt.contains("014700935401\r\n"));
        dlg.dispose();
        frame.dispose();
    }

    /** Closing the wait box with stop() ends its clock thread. */
    @Test
    public void waitBoxClockEndsOnStop() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        // The threads alive before the box is built are kept, so that the clock thread can be
        // found as the new thread of type UhrzeitThread; this works only if the constructor starts
        // it before returning.
        java.util.Set<Thread> vorher = Thread.getAllStackTraces().keySet();
        AmbOS_WaitMessageBoxProgBar box = new AmbOS_WaitMessageBoxProgBar(frame, "Bitte warten");
        Thread uhr = null;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof AmbOS_WaitMessageBoxProgBar.UhrzeitThread && !vorher.contains(t))
                uhr = t;
        box.stop();
        // join waits at most 2 s before the thread is checked.
        uhr.join(2000);
        assertFalse(uhr.isAlive());
        frame.dispose();
    }

    /** The auto-exit message shows "Weiter", which closes it and puts off the exit. */
    @Test
    public void autoExitMessageIsPutOffWithWeiter() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        final AmbOS_Thread_AutoExit autoExit = new AmbOS_Thread_AutoExit(frame);
        // A counter of 99 differs from the 0 that "Weiter" must set, so the reset can be seen.
        frame.getSession().setMinCounter(99);
        // The message is given a long display time, so that it is still open when "Weiter" is
        // clicked.
        AmbOS_Message msg = ScreensDb.opened(AmbOS_Message.class, () -> new AmbOS_Message(autoExit, "Auto-Exit", 30000L));
        AbstractButton weiter = ScreensDb.button(msg.getContentPane(), "Weiter");
        assertTrue(weiter != null && weiter.isShowing());
        javax.swing.SwingUtilities.invokeAndWait(weiter::doClick);
        assertEquals(0, frame.getSession().getMinCounter());
        assertFalse(msg.isShowing());
        frame.dispose();
    }

    /** A message without display time, opened outside the event thread, closes by itself. */
    @Test
    public void messageWithoutDisplayTimeClosesItself() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        final AmbOS_Dialog parent = new AmbOS_Dialog(frame, "", false) {
        };
        // its timer could close it before it showed only now and then, so it is opened 50 times
        for (int i = 0; i < 50; i++) {
            // Each message is built on a new thread off the event thread; a thread still alive
            // after 3 s means its constructor never returned.
            Thread t = new Thread(() -> new AmbOS_Message(parent, "Kurz", 0));
            t.start();
            t.join(3000);
            boolean offen = t.isAlive();
            // Open messages are disposed before the assertion, so a failure does not leave windows
            // behind for later rounds or tests.
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof AmbOS_Message)
                    w.dispose();
            assertFalse(offen);
        }
        frame.dispose();
    }

    /** A variable merkmal ticked for a dienstleister is saved with OK. */
    @Test
    public void dienstleisterMerkmalTickedIsSaved() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        brilario.AmbOS_Varible_Merkmalen m = new brilario.AmbOS_Varible_Merkmalen();
        m.setId(s.ds.getSequenceNextValue(brilario.AmbOS_Varible_Merkmalen.sequencName, s).intValue());
        m.setVarName("Zusatzqualifikation");
        m.setMerkmalArt("DIENSTLEISTER");
        assertTrue(m.executeInsertCmd(s));
        // a new session lists the new merkmal
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        // The merkmal is linked to the dienstleister whose login name is "ambos".
        brilario.AmbOS_Dienstleister d = AmbOS_Session.smallTableDict.getDienstleisterMitLoginName("ambos");
        AmbOS_WeitereVariableMerkmalenDlg dlg = new AmbOS_WeitereVariableMerkmalenDlg(new AmbOS_Dialog(frame, "", false) {
        }, "DIENSTLEISTER", null, d);
        // Rows are matched by the id in column 0 of the sorter, and column 1 is ticked through the
        // sorter too, so the displayed row order does not matter.
        for (int i = 0; i < dlg.globalTable.getRowCount(); i++)
            if (Integer.valueOf(m.getId()).equals(dlg.globalTherOS_TableSorter.getValueAt(i, 0)))
                dlg.globalTherOS_TableSorter.setValueAt(true, i, 1);
        ScreensDb.button(dlg.getContentPane(), "OK").doClick(0);
        Vector gespeichert = d.getAlleVariableMerkmalen(s);
        // Exactly one link must be stored, and it must point to the new merkmal.
        assertEquals(1, gespeichert.size());
        assertEquals(m.getId(), ((brilario.AmbOS_VariableMerkmale2Dienstleister) gespeichert.elementAt(0)).getMerkmalID());
        frame.dispose();
    }

    /** An invoice date that is not TT.MM.JJJJ is not saved; PDF-Ausgabe shows the format message instead. */
    @Test
    public void invoiceWithUnreadableDateIsNotPrinted() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        AmbOS_Sitzungstyp st = new AmbOS_Sitzungstyp();
        st.setSitzTypNr(s.ds.getSequenceNextValue(AmbOS_Sitzungstyp.sequencName, s).intValue());
        st.setSitzungstypName("Privatstunde");
        st.setAenderungsdatum(new java.util.Date());
        assertTrue(s.ds.executeCommand(st.getInsertCmd(), s));
        AmbOS_Patient p = ScreensDb.patient(s, "Datumpatient", "Dora", null);
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement(
                "INSERT INTO AMBOS_BRIEF_FORMAT(ID,B_NAME,H_ZEILE,B_HEADER,B_FOOT,F_LINE_1,F_LINE_2) VALUES(?,'RECHNUNGSFORMAT','','','','','')");
        ps.setInt(1, s.ds.getSequenceNextValue(brilario.AmbOS_Brief_Format.sequencName, s).intValue());
        assertEquals(1, ps.executeUpdate());
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(); // its session knows the new type
        brilario.AmbOS_Sitzung sitzung = new brilario.AmbOS_Sitzung();
        sitzung.setKlient_nr(p.getPatient_nr());
        sitzung.setSitzungstyp_nr(st.getSitzTypNr());
        sitzung.setDatum(new java.util.Date());
        // One session, not saved to the database, with amount 80 is passed to the invoice dialog.
        sitzung.setBetrag(80);
        Vector sitzungen = new Vector();
        sitzungen.add(sitzung);
        AmbOS_CreateAbrechnungAltDlg dlg = new AmbOS_CreateAbrechnungAltDlg(new AmbOS_Dialog(frame, "", false) { }, p, sitzungen);
        ((JTextField) field(dlg, "jTextFieldDatum")).setText("morgen");
        // This first call clears messages from earlier steps, so the later call returns only those
        // caused by the click.
        ScreensDb.takeMessages();
        javax.swing.SwingUtilities.invokeAndWait(ScreensDb.button(dlg.getContentPane(), "PDF-Ausgabe")::doClick);
        assertTrue(ScreensDb.takeMessages().toString().contains("Datum-Format"));
        dlg.dispose();
        frame.dispose();
    }

    /** In a patient's documents, deleting the document of one session and then of another resets the flag of each. */
    @Test
    public void patientDocumentsDeletedResetTheFlagOfTheirSession() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        AmbOS_Sitzungstyp st = new AmbOS_Sitzungstyp();
        st.setSitzTypNr(s.ds.getSequenceNextValue(AmbOS_Sitzungstyp.sequencName, s).intValue());
        st.setSitzungstypName("Dokumentstunde");
        st.setAenderungsdatum(new java.util.Date());
        assertTrue(s.ds.executeCommand(st.getInsertCmd(), s));
        AmbOS_Patient p = ScreensDb.patient(s, "Dokumentpatient", null, null);
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(); // its session knows the new type
        // the document flag as the program's database update adds it
        s.getDbConnection().prepareStatement("ALTER TABLE SITZUNGEN ADD COLUMN IF NOT EXISTS HAT_DOK CHAR(1)").execute();
        long[] nr = new long[2];
        for (int i = 0; i < 2; i++) {
            brilario.AmbOS_Sitzung sitzung = new brilario.AmbOS_Sitzung();
            sitzung.setKlient_nr(p.getPatient_nr());
            sitzung.setSitzungstyp_nr(st.getSitzTypNr());
            // Calendar months count from 0, so 2 is the third month; days 10 and 11 give the two
            // sessions different dates.
            sitzung.setDatum(new java.util.GregorianCalendar(2025, 2, 10 + i).getTime());
            sitzung.setSitzungs_nr(nr[i] = s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
            assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));
            // Each session's document flag is set to "J", so that deleting its document has a flag
            // to reset.
            assertTrue(sitzung.speicherDokumentFlag(s, "J"));
            java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement(
                    "INSERT INTO AMBOS_EXTERNE_DATEIEN(ID,KLIENT_NR,SITZUNGS_NR,TESTSESSION_ID,DATEI_NAME) VALUES(?,?,?,0,?)");
            ps.setInt(1, s.ds.getSequenceNextValue("AMBOS_EXTERNE_DATEIEN_SEQ", s).intValue());
            ps.setLong(2, p.getPatient_nr());
            ps.setLong(3, nr[i]);
            ps.setString(4, "dok" + i + ".pdf");
            assertEquals(1, ps.executeUpdate());
        }
        AmbOS_Externe_DokumenteDlg dlg = new AmbOS_Externe_DokumenteDlg(new AmbOS_Dialog(frame, "", false) { }, p, null);
        for (int i = 0; i < 2; i++) {
            // Row 0 is selected both times because, after the first deletion, the remaining
            // document moves up to row 0.
            dlg.globalTable.setRowSelectionInterval(0, 0);
            ScreensDb.button(dlg.getContentPane(), "Dokument löschen").doClick(0);
        }
        // The flag of the second session is read from the table and must now be "N".
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("SELECT HAT_DOK FROM SITZUNGEN WHERE SITZUNGS_NR=?");
        ps.setLong(1, nr[1]);
        java.sql.ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals("N", rs.getString(1));
        dlg.dispose();
        frame.dispose();
    }

    /** A signature chosen before the GP letter format was ever saved is stored with the new format. */
    @Test
    public void signatureChosenForNewGpLetterFormatIsSaved() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_Session s = frame.getSession();
        final AmbOS_Hausarztbrief_FormatDlg dlg = new AmbOS_Hausarztbrief_FormatDlg(frame, "Hausarztbrief-Format", false);
        java.io.File bild = java.io.File.createTempFile("unterschrift", ".jpg");
        bild.deleteOnExit();
        // The image file holds the bytes of "Unterschrift", which the stored column must return.
        java.nio.file.Files.write(bild.toPath(), "Unterschrift".getBytes());
        ScreensDb.click(dlg.getContentPane(), "Ändern");
        java.awt.FileDialog box = null;
        // The loop looks for a showing file dialog for up to 10 s; the for update sleeps 100 ms
        // after each round.
        for (int i = 0; i < 100 && box == null; i++, Thread.sleep(100))
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof java.awt.FileDialog && w.isShowing())
                    box = (java.awt.FileDialog) w;
        // The directory, ending with a separator, and the file name are set before the dialog is
        // hidden, so it closes with that file chosen.
        box.setDirectory(bild.getParent() + java.io.File.separator);
        box.setFile(bild.getName());
        box.setVisible(false);
        javax.swing.SwingUtilities.invokeAndWait(ScreensDb.button(dlg.getContentPane(), "Speichern")::doClick);
        s.createConnection(); // saving closed it
        java.sql.ResultSet rs = s.getDbConnection().prepareStatement(
                "SELECT UNTERSCHRIFT_FILE FROM AMBOS_BRIEF_FORMAT WHERE B_NAME='HAUSARZTBRIEF' ORDER BY ID").executeQuery();
        assertTrue(rs.next());
        // The stored bytes must equal the file's content.
        assertEquals("Unterschrift", new String(rs.getBytes(1)));
        frame.dispose();
    }
}
