/*
 * GUI tests that drive the administration frame against a live database, each starting its job
 * through the frame's own buttons. Most tests first seed rows through the session's data source,
 * such as groups, staff, session types, sessions or video tapes. They then open dialogs with
 * `ScreensDb.opened` and change Swing components inside `SwingUtilities.invokeAndWait` so the
 * event thread sees them. Results are read back from dialog tables or straight from the database.
 * Where a job finishes asynchronously, polling loops of 100 ms steps wait for a row, a table or a
 * count. Each test disposes the windows it opened so later tests start from a closed frame.
 */
package syvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static syvelix.ScreensDb.opened;
import static util.GuiDriver.field;
import static util.GuiDriver.settle;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Window;
import java.sql.ResultSet;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** More jobs of the administration frame, each started through the frame's own buttons. */
public class AmbOS_VerwaltungJobs2Test {

    /** Types the text into the input box that opens next (not the one given) and confirms it. */
    private static AmbOS_Input_Dialog input(AmbOS_Input_Dialog previous, final String text) throws Exception {
        // Delegates with "OK" as the button, so the typed text is confirmed rather than cancelled.
        return input(previous, text, "OK");
    }

    /** Types the text into the input box that opens next (not the one given) and presses the button. */
    private static AmbOS_Input_Dialog input(AmbOS_Input_Dialog previous, final String text, String button) throws Exception {
        // Polls for at most 100 passes of 100 ms, about ten seconds. Skipping `previous` lets
        // calls be chained as `input(input(null, "a"), "b")`: the second call reaches the next
        // prompt even while the first box is still showing.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof AmbOS_Input_Dialog && w != previous && w.isShowing()) {
                    final AmbOS_Input_Dialog d = (AmbOS_Input_Dialog) w;
                    ((JTextField) field(d, "jTextFieldInput")).setText(text);
                    // The dialog is returned only after the button press, so a caller can pass it
                    // as `previous` to wait for the prompt that follows.
                    ScreensDb.click(d.getContentPane(), button);
                    return d;
                }
            Thread.sleep(100);
        }
        // The failure text carries the collected message-box texts, which usually show why no
        // prompt appeared.
        throw new AssertionError("no input box for " + text + ": " + ScreensDb.takeMessages());
    }

    /**
     * A session for the VERWALTUNG login with the catamnesis, group therapy and video flags set to
     * "JA". The tests that need the buttons behind these modules start from it.
     */
    private static AmbOS_Session modules() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        s.KATAMNESE_AKTIV = "JA";
        s.GRUPPEN_THERAPIE_AKTIV = "JA";
        s.VIDEO_APP = "JA";
        return s;
    }

    /** A catamnesis of six months is defined and then offered for its patient list. */
    @Test
    public void catamnesisIsDefinedAndItsPatientListOpens() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(modules());
        AmbOS_KatamneseDlg kat = opened(AmbOS_KatamneseDlg.class, frame.getContentPane(), "Katamnese definieren");
        ScreensDb.click(kat.getContentPane(), "Neu");
        // "Neu" asks first for the catamnesis name and then for its months. The inner call answers
        // the name prompt, and the outer call waits for the months prompt that opens after it.
        input(input(null, "Halbjahreskatamnese"), "6");
        settle();
        // The test expects exactly one defined catamnesis after the save.
        assertEquals(1, kat.globalTable.getRowCount());
        kat.dispose();
        // Discards the message texts collected so far before the next dialog is opened.
        ScreensDb.takeMessages();
        AmbOS_Kat_VerwaltungDlg liste = opened(AmbOS_Kat_VerwaltungDlg.class, frame.getContentPane(), "Katamnese bearbeiten");
        // The list dialog's title names the catamnesis defined above, which shows that the stored
        // definition is offered.
        assertEquals("Liste der Ptn. für Halbjahreskatamnese", liste.getTitle());
        liste.dispose();
        frame.dispose();
    }

    /** A new catamnesis whose months prompt is cancelled is not stored. */
    @Test
    public void catamnesisCancelledAtItsMonthsIsNotStored() throws Exception {
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(modules());
        AmbOS_KatamneseDlg kat = opened(AmbOS_KatamneseDlg.class, frame.getContentPane(), "Katamnese definieren");
        // The row count is taken first so the check compares with what was already stored, not
        // with a fixed number.
        int zeilen = kat.globalTable.getRowCount();
        ScreensDb.click(kat.getContentPane(), "Neu");
        // The name is confirmed, then the months prompt is left empty and cancelled.
        input(input(null, "Jahreskatamnese"), "", "Abbrechen");
        settle();
        assertEquals(zeilen, kat.globalTable.getRowCount());
        kat.dispose();
        frame.dispose();
    }

    /** A therapy group on a group schedule template is created with its therapist. */
    @Test
    public void therapyGroupIsCreatedWithTherapist() throws Exception {
        AmbOS_Session s = modules();
        AmbOS_Ablaufplanprototyp pt = new AmbOS_Ablaufplanprototyp();
        // The template ID comes from its own sequence so it does not collide with rows already
        // stored.
        pt.setID(s.ds.getSequenceNextValue(AmbOS_Ablaufplanprototyp.sequencName, s).intValue());
        pt.setName("Gruppe Montag");
        // "J" marks the template as a group schedule template, which the group dialog needs in
        // order to offer it.
        pt.setGruppenAblaufPlanPT("J");
        assertTrue(pt.executeInsertCmd(s));
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
        AmbOS_Therapie_Gruppe_Edit edit = opened(AmbOS_Therapie_Gruppe_Edit.class, frame.getContentPane(),
                "Neue Therapie-Gruppe anlegen");
        ((JTextField) field(edit, "jTextFieldGrName")).setText("Montagsgruppe");
        // After "Zuordnen" the test expects therapist number 1 to be linked to the group, as
        // checked below.
        ScreensDb.click(edit.getContentPane(), "Zuordnen");
        settle();
        ScreensDb.click(edit.getContentPane(), "Speichern");
        settle();
        // The group is looked up by the name typed into the dialog. Its PRJ_COMB_ID must equal the
        // ID of the template inserted above.
        ResultSet rs = s.ds.fetchExtern("SELECT GR_NR, PRJ_COMB_ID FROM ZPT_THERAPIE_GRUPPE WHERE GR_NAME='Montagsgruppe'", s);
        assertTrue(rs.next());
        assertEquals(pt.getID(), rs.getInt(2));
        // Therapists are linked through their own table keyed by the group number read in the
        // first query.
        ResultSet th = s.ds.fetchExtern("SELECT TH_NR FROM ZPT_TH_GR_THERAPEUT WHERE GR_NR=" + rs.getInt(1), s);
        assertTrue(th.next());
        assertEquals(1, th.getInt(1));
        frame.dispose();
    }

    /** Of two groups, the one selected when "Löschen" is pressed is deleted, not one clicked earlier. */
    @Test
    public void selectedTherapyGroupIsDeleted() throws Exception {
        AmbOS_Session s = modules();
        for (String name : new String[] {"Dienstagsgruppe", "Mittwochsgruppe"}) {
            brilario.AmbOS_Therapie_Gruppe g = new brilario.AmbOS_Therapie_Gruppe();
            // Both groups are inserted directly with sequence numbers, so the search dialog lists
            // them when it opens.
            g.setGr_nr(s.ds.getSequenceNextValue("ZPT_THERAPIE_GRUPPE_SEQ", s).intValue());
            g.setGr_name(name);
            assertTrue(s.ds.executeCommand(g.getInsertCmd(), s));
        }
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
        final AmbOS_Th_Gruppe_Suchen suche = opened(AmbOS_Th_Gruppe_Suchen.class, frame.getContentPane(),
                "Therapie-Gruppe bearbeiten");
        final GaltaLio.TherOS_Table t = (GaltaLio.TherOS_Table) field(suche, "table");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Dienstagsgruppe is clicked first, then Mittwochsgruppe is selected with the keyboard
                for (String name : new String[] {"Dienstagsgruppe", "Mittwochsgruppe"})
                    for (int i = 0; i < t.getRowCount(); i++)
                        if (name.equals(t.getValueAt(i, 1))) {
                            // Dienstagsgruppe gets both a selection and a click event, while
                            // Mittwochsgruppe only gets a selection. "Löschen" must therefore act
                            // on the current selection, not on the row of the last click. Column 1
                            // of the view holds the group name.
                            t.setRowSelectionInterval(i, i);
                            if (name.startsWith("Dienstag"))
                                t.dispatchEvent(new java.awt.event.MouseEvent(t,
                                        java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                        }
            }
        });
        ScreensDb.click(suche.getContentPane(), "L\u00f6schen");
        String sql = "SELECT GR_NAME FROM ZPT_THERAPIE_GRUPPE WHERE GR_NAME IN ('Dienstagsgruppe','Mittwochsgruppe')";
        java.util.List<String> left = new java.util.ArrayList<String>();
        // The `Thread.sleep` sits in the loop's update clause, so each pass reads the table first
        // and waits after it. The loop stops once exactly one of the two groups remains, or after
        // 50 passes.
        for (int i = 0; i < 50 && left.size() != 1; i++, Thread.sleep(100)) { // deleted after the confirmation
            left.clear();
            for (ResultSet rs = s.ds.fetchExtern(sql, s); rs.next();)
                left.add(rs.getString(1));
        }
        // Only the clicked-earlier group may remain, so the selected Mittwochsgruppe is the one
        // deleted.
        assertEquals(java.util.Arrays.asList("Dienstagsgruppe"), left);
        suche.dispose();
        frame.dispose();
    }

    /** A message is written to oneself and shows among the new messages; the version info opens. */
    @Test
    public void messageIsSentAndVersionInfoShows() throws Exception {
        // Uses the frame's default session, since this job needs none of the modules.
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_NachrichtenDlg nachrichten = opened(AmbOS_NachrichtenDlg.class, frame.getContentPane(), "Nachrichten");
        AmbOS_NachrichtEdit edit = opened(AmbOS_NachrichtEdit.class, nachrichten.getContentPane(), "Neu");
        ((JTextField) field(edit, "jTextFieldBetreff")).setText("Teamsitzung");
        ScreensDb.click(edit.getContentPane(), "In die Liste Einfügen");
        // The entry is put into the list before "Senden", and the subject typed above goes out
        // with it.
        ScreensDb.click(edit.getContentPane(), "Senden");
        settle();
        // Exactly one row is expected among the new messages after sending.
        assertEquals(1, nachrichten.globalTable.getRowCount());
        nachrichten.dispose();
        // The version info dialog only has to open; it is disposed at once.
        opened(AmbOS_VersionsinfoAMBOS.class, frame.getContentPane(), "Infos über AmbOS").dispose();
        frame.dispose();
    }

    /** A reply to an HTML message is sent with the text the user typed into it. */
    @Test
    public void replyToHtmlMessageIsSentWithTheTypedText() throws Exception {
        // A second session `s` sends the message directly, while the frame works with its own
        // session.
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        // Staff member "ambos" is looked up in the static small-table dictionary. Its number
        // serves as both sender and receiver.
        brilario.AmbOS_Dienstleister ambos = AmbOS_Session.smallTableDict.getDienstleisterMitLoginName("ambos");
        brilario.AmbOS_Nachricht html = new brilario.AmbOS_Nachricht();
        html.setToDienstleisterNr(ambos.getTherapeut_nr());
        html.setFromDienstleisterNr(ambos.getTherapeut_nr());
        html.setDatum(new java.util.Date());
        // Status "N" is stored with the message as it is sent through `nachrichtSenden`.
        html.setStatus("N");
        html.setNachricht("<html><body>\nBitte um Rückruf</body></html>");
        html.setBetreff("Rückruf");
        assertTrue(html.nachrichtSenden(s));
        final AmbOS_NachrichtenDlg nachrichten = opened(AmbOS_NachrichtenDlg.class, frame.getContentPane(), "Nachrichten");
        // the user clicks the row of that message and answers it
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The subject is read from model column 3, and the matching row is selected in the
                // table.
                GaltaLio.TherOS_Table t = nachrichten.globalTable;
                for (int i = 0; i < t.getRowCount(); i++)
                    if ("Rückruf".equals(t.getModel().getValueAt(i, 3))) {
                        t.setRowSelectionInterval(i, i);
                        // The listeners are called directly with a click event instead of
                        // dispatching it, so only the table's own mouse listeners react.
                        for (java.awt.event.MouseListener l : t.getMouseListeners())
                            l.mouseClicked(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                    }
            }
        });
        AmbOS_NachrichtEdit antwort = opened(AmbOS_NachrichtEdit.class, nachrichten.getContentPane(), "Antworten");
        // The reply text pane is reached by its field name.
        final javax.swing.JEditorPane text = (javax.swing.JEditorPane) field(antwort, "jEditorPane1");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // The text is inserted at the end of the document, so whatever the reply box
                    // already holds stays in front of it.
                    text.getDocument().insertString(text.getDocument().getLength(), "Termin passt", null);
                } catch (javax.swing.text.BadLocationException e) {
                    // A `Runnable` cannot throw the checked exception, so it is rethrown unchecked
                    // and `invokeAndWait` passes it on.
                    throw new IllegalStateException(e);
                }
            }
        });
        ScreensDb.click(antwort.getContentPane(), "Senden");
        settle();
        // The first new message of "ambos" is taken as the reply that was just sent.
        java.util.Vector neu = ambos.getNeueNachrichten(s);
        String gesendet = ((brilario.AmbOS_Nachricht) neu.elementAt(0)).getNachricht();
        // the other jobs here count the new messages: these two are marked read
        for (Object n : neu)
            if ("Rückruf".equals(((brilario.AmbOS_Nachricht) n).getBetreff()))
                ((brilario.AmbOS_Nachricht) n).setGelesen("J", s);
        // The assertion comes after the marking, so a failing check still leaves both messages
        // marked read.
        assertTrue(gesendet, gesendet.contains("Termin passt"));
        nachrichten.dispose();
        frame.dispose();
    }

    /** The staff search lists the administrator the new database was seeded with. */
    @Test
    public void staffSearchListsTheAdministrator() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        // the search always filters on one of the offered nationalities (the list offers no "-Alle-")
        assertTrue(s.ds.executeCommand("UPDATE THERAPEUT SET NATIONALTY='Deutschland' WHERE THERAPEUT_NR=1", s));
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
        AmbOS_Dienstleister_Suchen suche = opened(AmbOS_Dienstleister_Suchen.class, frame.getContentPane(),
                "Stammdatei Dienstleister");
        ScreensDb.click(suche.getContentPane(), "Suchen");
        settle();
        java.util.List<Object> namen = new java.util.ArrayList<Object>();
        // Every cell of every row is collected, so the check does not rely on the column that
        // holds the name.
        for (int i = 0; i < suche.globalTable.getRowCount(); i++)
            for (int j = 0; j < suche.globalTable.getColumnCount(); j++)
                namen.add(suche.globalTable.getValueAt(i, j));
        // The list of cells is the failure message, which shows what the search did return.
        assertTrue(namen.toString(), namen.contains("Ambos"));
        suche.dispose();
        frame.dispose();
    }

    /** Of two staff members with the same name, clicking a row selects the one of that row. */
    @Test
    public void staffWithTheSameNameIsSelectedByItsRow() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        for (int i = 0; i < 2; i++) {
            brilario.AmbOS_Dienstleister d = new brilario.AmbOS_Dienstleister();
            // Each staff member gets its own sequence number but the same first and last name, so
            // only the number tells the rows apart.
            d.setTherapeut_nr(s.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", s).intValue());
            d.setName("Namensgleich");
            d.setVorname("Nina");
            assertTrue(d.executeInsertCmd(s));
        }
        // Every staff row gets the nationality, so the search filter includes both new members and
        // the administrator.
        assertTrue(s.ds.executeCommand("UPDATE THERAPEUT SET NATIONALTY='Deutschland'", s));
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
        final AmbOS_Dienstleister_Suchen suche = opened(AmbOS_Dienstleister_Suchen.class, frame.getContentPane(),
                "Stammdatei Dienstleister");
        ScreensDb.click(suche.getContentPane(), "Suchen");
        settle();
        int gleiche = 0;
        for (int i = 0; i < suche.globalTable.getRowCount(); i++) {
            // Column 1 holds the last name and column 0 the staff number.
            if (!"Namensgleich".equals(suche.globalTable.getValueAt(i, 1)))
                continue;
            gleiche++;
            final int row = i;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Selection and click run together on the event thread, in the same way a
                    // user's click selects and then fires the listener.
                    suche.globalTable.setRowSelectionInterval(row, row);
                    suche.globalTable.dispatchEvent(new java.awt.event.MouseEvent(suche.globalTable,
                            java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                }
            });
            // The dialog's `selectedDienstleister` field is read after each click. Its number must
            // equal the number in column 0 of the clicked row.
            brilario.AmbOS_Dienstleister gewaehlt = (brilario.AmbOS_Dienstleister) field(suche, "selectedDienstleister");
            assertEquals(suche.globalTable.getValueAt(i, 0), Integer.valueOf(gewaehlt.getTherapeut_nr()));
        }
        // Both same-named rows must have been found and checked.
        assertEquals(2, gleiche);
        suche.dispose();
        frame.dispose();
    }

    /** Session frequencies are counted over all session types, billable or not. */
    @Test
    public void sessionStatisticRunsOverAllTypes() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        AmbOS_Sitzungstyp st = new AmbOS_Sitzungstyp();
        st.setSitzTypNr(s.ds.getSequenceNextValue(AmbOS_Sitzungstyp.sequencName, s).intValue());
        st.setSitzungstypName("Statistiktyp");
        st.setAenderungsdatum(new java.util.Date());
        assertTrue(s.ds.executeCommand(st.getInsertCmd(), s));
        // Creates a patient with first name "Stefan" and no further value in the last argument.
        AmbOS_Patient p = ScreensDb.patient(s, "Statistikpatient", "Stefan", null);
        // two sessions of the new type in March and June 2021, one in 2022
        for (int[] day : new int[][] {{2021, 2}, {2021, 5}, {2022, 2}}) {
            AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
            sitzung.setKlient_nr(p.getPatient_nr());
            sitzung.setSitzungstyp_nr(st.getSitzTypNr());
            sitzung.setTherapeut_nr(1);
            // `GregorianCalendar` months count from 0, so {2021, 2} is 10 March 2021 and {2021, 5}
            // is 10 June 2021. The 2022 session falls outside the range 01.01.2021–12.12.2021,
            // which leaves a count of 2.
            sitzung.setDatum(new java.util.GregorianCalendar(day[0], day[1], 10).getTime());
            sitzung.setSitzungs_nr(s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
            assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));
        }

        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_StatistikSitzungenDialog stat = opened(AmbOS_StatistikSitzungenDialog.class, frame.getContentPane(),
                "Statistiken über Sitzungstypen");
        ((JTextField) field(stat, "jTextFieldVon")).setText("01.01.2021");
        ((JTextField) field(stat, "jTextFieldBis")).setText("12.12.2021");
        // Clears collected messages so that the failure text below shows only those raised by the
        // count.
        ScreensDb.takeMessages();
        // all types are listed and ticked; the counts are made off the event thread, a type
        // without billing number under its name
        ScreensDb.click(stat.getContentPane(), "Sitzungshäufigkeiten ");
        Object haeufigkeit = null;
        // Polls for up to about ten seconds. `globalTable` can still be null until the count has
        // built it, so the loop checks for null before reading rows.
        for (int i = 0; i < 100 && haeufigkeit == null; i++) {
            Thread.sleep(100);
            for (int row = 0; stat.globalTable != null && row < stat.globalTable.getRowCount(); row++)
                if ("Statistiktyp".equals(stat.globalTable.getValueAt(row, 0)))
                    haeufigkeit = stat.globalTable.getValueAt(row, 1);
        }
        // The frequency is shown as the text "2.0". The messages of the run are the failure text.
        assertEquals(ScreensDb.takeMessages().toString(), "2.0", haeufigkeit);
        stat.dispose();
        frame.dispose();
    }

    /** After sorting a tape's contents by number, Löschen deletes the selected entry and subtracts its duration. */
    @Test
    public void videoContentSelectedInTheSortedTableIsDeleted() throws Exception {
        AmbOS_Session s = modules();
        brilario.AmbOS_Video_Band band = new brilario.AmbOS_Video_Band();
        band.setBand_nr(s.ds.getSequenceNextValue(brilario.AmbOS_Video_Band.sequencName, s));
        band.setBand_titel("Sortierband");
        // The recorded length of 80 minutes is the sum of the two sessions inserted below, 30 +
        // 50.
        band.setAufgenommeneDauer(80);
        assertTrue(s.ds.executeCommand(band.getInsertCmd(), s));
        // content number 1 holds a 30-minute session, number 2 a 50-minute one
        for (int i = 0; i < 2; i++) {
            AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
            sitzung.setSitzungs_nr(s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
            sitzung.setTherapeut_nr(1);
            // Durations are 30 + 20·i: 30 minutes for i = 0 and 50 minutes for i = 1.
            sitzung.setDauer(30 + 20 * i);
            sitzung.setDatum(new java.util.Date());
            assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));
            brilario.AmbOS_Video_Inhalt inhalt = new brilario.AmbOS_Video_Inhalt();
            inhalt.setBand_nr(band.getBand_nr());
            // `setEnde(i + 1)` gives the contents the numbers 1 and 2, which are sorted by below.
            inhalt.setEnde(i + 1);
            inhalt.setInhalt("Teil " + (i + 1));
            inhalt.setSitzungs_nr(sitzung.getSitzungs_nr());
            assertTrue(s.ds.executeCommand(inhalt.getInsertCmd(), s));
        }
        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung(s);
        // The dialog is built directly on an empty anonymous `AmbOS_Dialog` over the frame, for
        // the tape inserted above.
        final AmbOS_Video_Inhalt_Sitzung dlg = new AmbOS_Video_Inhalt_Sitzung(new AmbOS_Dialog(frame, "", false) {}, "", false, band);
        final GaltaLio.TherOS_Table t = (GaltaLio.TherOS_Table) field(dlg, "table");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((util.TableSorter) t.getModel()).setSortingStatus(0, util.TableSorter.DESCENDING); // a click on "Nr."
                // With descending order, view row 0 holds number 2, while model row 0 may hold
                // number 1. Deleting number 2 therefore shows that the view row is mapped to the
                // model.
                t.setRowSelectionInterval(0, 0); // number 2
                // `doClick(0)` presses the button without a visible delay, still on the event
                // thread.
                ScreensDb.button(dlg.getContentPane(), "L\u00f6schen").doClick(0);
            }
        });
        java.util.Vector<?> rest = band.getVideoInhalte(s);
        assertEquals(1, rest.size());
        assertEquals(1, ((brilario.AmbOS_Video_Inhalt) rest.get(0)).getEnde());
        // The remaining length is 80 − 50 = 30, the duration of the deleted content's session
        // subtracted from the tape.
        assertEquals(30, band.getAufgenommeneDauer());
        dlg.dispose();
        frame.dispose();
    }

    /** A patient whose only session in the range falls on its first day is listed per patient. */
    @Test
    public void sessionsPerPatientIncludeTheFirstDay() throws Exception {
        AmbOS_Session s = ScreensDb.session("VERWALTUNG");
        AmbOS_Sitzungstyp st = new AmbOS_Sitzungstyp();
        st.setSitzTypNr(s.ds.getSequenceNextValue(AmbOS_Sitzungstyp.sequencName, s).intValue());
        st.setSitzungstypName("Randtyp");
        st.setAenderungsdatum(new java.util.Date());
        assertTrue(s.ds.executeCommand(st.getInsertCmd(), s));
        AmbOS_Patient p = ScreensDb.patient(s, "Randpatient", null, null);
        AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
        sitzung.setKlient_nr(p.getPatient_nr());
        sitzung.setSitzungstyp_nr(st.getSitzTypNr());
        sitzung.setTherapeut_nr(1);
        // Month 2 is March, so the session falls on 1 March 2021, the first day of the range typed
        // below.
        sitzung.setDatum(new java.util.GregorianCalendar(2021, 2, 1).getTime());
        sitzung.setSitzungs_nr(s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
        assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));

        AmbOS_FrameVerwaltung frame = ScreensDb.verwaltung();
        AmbOS_StatistikSitzungenDialog stat = opened(AmbOS_StatistikSitzungenDialog.class, frame.getContentPane(),
                "Statistiken über Sitzungstypen");
        ((JTextField) field(stat, "jTextFieldVon")).setText("01.03.2021");
        ((JTextField) field(stat, "jTextFieldBis")).setText("31.03.2021");
        ScreensDb.click(stat.getContentPane(), "Sitzungen pro Patient");
        // Waits for up to about ten seconds until the dialog has built its table.
        for (int i = 0; i < 100 && stat.globalTable == null; i++)
            Thread.sleep(100);
        java.util.List<Object> ids = new java.util.ArrayList<Object>();
        for (int row = 0; row < stat.globalTable.getRowCount(); row++)
            ids.add(stat.globalTable.getModel().getValueAt(row, 0));
        // Model column 0 holds patient numbers as `Long`, so the patient's number is boxed the
        // same way for `contains`.
        assertTrue(ids.toString(), ids.contains(Long.valueOf(p.getPatient_nr())));
        stat.dispose();
        frame.dispose();
    }
}
