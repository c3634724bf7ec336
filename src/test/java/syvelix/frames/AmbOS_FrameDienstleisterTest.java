/*
 * Drives the service-provider frames through their real dialogs against a shared test database,
 * with helpers for a local SMTPS listener and for PDF text. Tests log in through FramesUi.login
 * under a role, open dialogs by clicking buttons or menu items, and poll tables filled by the
 * dialogs' own threads. The mail tests first write the mail settings into the global settings
 * table, then read the captured raw mails back and parse their PDF attachments. Rows inserted for
 * one test are removed in finally blocks, and a changed password is set back, so later tests see
 * the seeded state.
 */
package syvelix.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static syvelix.frames.FramesUi.button;
import static syvelix.frames.FramesUi.click;
import static syvelix.frames.FramesUi.login;
import static syvelix.frames.FramesUi.opened;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Institut;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Supervisionsleistungen;
import brilario.AmbOS_SupvisorenRechnung;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.lowagie.text.pdf.parser.SimpleTextExtractingPdfContentStreamProcessor;

import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.JDialog;

import org.junit.Test;

import util.GuiDriver;

import syvelix.AmbOS_ArbeitszeitenAnrechnungDlg;
import syvelix.AmbOS_ArbeitszeitenHonorierungDlg;
import syvelix.AmbOS_ArbeitszeitenSonderleistungenDlg;
import syvelix.AmbOS_DienstleisterTerminAnzeige;
import syvelix.AmbOS_EinzelSupervisionRechnungenDlg;
import syvelix.AmbOS_ErstellteRechnungenVonSupervisorenDlg;
import syvelix.AmbOS_FrameDienstleister;
import syvelix.AmbOS_TherapeutenListeVonSupervisorenDlg;
import syvelix.AmbOS_MainFrameDienstleisterIV;
import syvelix.AmbOS_PatientakteIV;
import syvelix.AmbOS_PatientenAkteDienstleister;
import syvelix.AmbOS_Patient_Termine;
import syvelix.AmbOS_SonderTerminPlan_Sicht;
import syvelix.AmbOS_Patienten_Liste_FuerDienstleister;

/**
 * The service-provider frame after login as supervisor (patients, record, therapists,
 * timetable, invoice by mail) and as therapist (working hours); the integrated-care frame
 * (patient record, password).
 */
public class AmbOS_FrameDienstleisterTest {

    /** A mail server on this machine, in the mail settings; the supervisor ambos's address. */
    private static SmtpsListener mailServer(AmbOS_Session a) throws Exception {
        // mail settings as the administration enters them, pointing at a mail server on this machine
        SmtpsListener smtp = new SmtpsListener();
        // the JVM settings of a site: trust the local server's certificate; JavaMail 1.4.7 offers
        // only TLSv1 unless told otherwise, which Java 17 refuses
        System.setProperty("mail.smtp.ssl.trust", "localhost");
        // Both are JVM-wide properties, so they stay set for all later mail tests in the same run.
        System.setProperty("mail.smtp.ssl.protocols", "TLSv1.2");
        // The three settings are deleted first so the inserts with fixed IDs 901 to 903 do not
        // clash with an earlier run.
        a.ds.executeCommand("DELETE FROM ZPT_GLOBAL_SETTINGS WHERE ATTRIBUTE IN ('MAIL_HOST','SMTP-Port','SYS_EMAIL')", a);
        a.ds.executeCommand("INSERT INTO ZPT_GLOBAL_SETTINGS(ID,ATTRIBUTE,VALUE,REMARKS) VALUES(901,'MAIL_HOST','localhost','')", a);
        // The port is the one the listener actually bound.
        a.ds.executeCommand("INSERT INTO ZPT_GLOBAL_SETTINGS(ID,ATTRIBUTE,VALUE,REMARKS) VALUES(902,'SMTP-Port','" + smtp.port() + "','')", a);
        a.ds.executeCommand("INSERT INTO ZPT_GLOBAL_SETTINGS(ID,ATTRIBUTE,VALUE,REMARKS) VALUES(903,'SYS_EMAIL','ambos@localhost','')", a);
        // Therapist 1 is the supervisor, and this address is where the invoice mail is sent.
        a.ds.executeCommand("UPDATE THERAPEUT SET EMAIL='supervisor@localhost' WHERE THERAPEUT_NR=1", a);
        return smtp;
    }

    @Test
    public void supervisorSeesPatientsTherapistsTimetableAndMailsAnInvoice() throws Exception {
        // The mail settings are written through a separate session before the frame and its own
        // session are created.
        SmtpsListener smtp = mailServer(FramesUi.session("DIENSTLEISTER"));
        final AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(FramesUi.dienstleisterSession("DIENSTLEISTER"));
        AmbOS_Session s = frame.getSession();
        final String nr = String.valueOf(FramesUi.patient(s, "Supervisandenpatient").getPatient_nr());

        // The first login under a role this frame does not allow must raise the refusal message;
        // the second login under SUPERVISOR succeeds.
        login(frame, "FORSCHER", "ambos");
        assertTrue(FramesUi.messages().contains("Kein Zugriff als FORSCHER"));
        login(frame, "SUPERVISOR", "ambos");
        assertEquals("SUPERVISOR", s.getDienstleisterRolle());

        final AmbOS_Patienten_Liste_FuerDienstleister liste = opened(AmbOS_Patienten_Liste_FuerDienstleister.class,
                () -> click(button(frame.getContentPane(), "Patienten-Liste")));
        // FramesUi.row returns a negative value while the patient number is not in the table; the
        // loop waits at most about 10 s.
        for (int i = 0; i < 100 && FramesUi.row(liste.globalTable, nr) < 0; i++)
            Thread.sleep(100); // the list is read by its own thread
        int row = FramesUi.row(liste.globalTable, nr);
        liste.globalTable.setRowSelectionInterval(row, row);
        AmbOS_PatientenAkteDienstleister akte = opened(AmbOS_PatientenAkteDienstleister.class,
                () -> liste.globalTable.dispatchEvent(new MouseEvent(liste.globalTable, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false)));
        assertTrue(akte.getTitle(), akte.getTitle().startsWith("Patientenakte von"));
        FramesUi.close(akte);
        FramesUi.close(liste);
        // supervision: the supervisor's therapists (ambos treats the patient), the timetable
        AmbOS_TherapeutenListeVonSupervisorenDlg th = opened(AmbOS_TherapeutenListeVonSupervisorenDlg.class,
                () -> click(button(frame.getContentPane(), "Therapeuten-Liste")));
        assertTrue(FramesUi.row(th.globalTable, "Ambos") >= 0);
        FramesUi.close(th);
        // The timetable is only checked for opening; it is closed right away.
        FramesUi.close(opened(AmbOS_DienstleisterTerminAnzeige.class, () -> click(button(frame.getContentPane(), "Stundenplan"))));

        // an invoice stored for the supervisor goes out as PDF attachment by mail
        AmbOS_SupvisorenRechnung r = new AmbOS_SupvisorenRechnung();
        // The invoice ID comes from the sequence, and the row holding it is found below by that
        // ID.
        r.setId(s.ds.getSequenceNextValue("AMBOS_SUP_RECHNUNG_SEQ", s).intValue());
        r.setRech_nr("Ambos-2026/1");
        r.setSupervisorID(1);
        r.setTeinehmerID(1);
        r.setDate(new java.util.Date());
        r.setMandant("Hauptstelle");
        // A few bytes that merely look like a PDF are enough, since the mail only attaches the
        // stored bytes; the data size must match their length.
        byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII");
        r.setFileDataSize(pdf.length);
        r.setRechnungFileData(new java.io.ByteArrayInputStream(pdf));
        // The && ensures the PDF is stored only after the invoice row was inserted.
        assertTrue(r.executeInsertCmd(s) && r.speicherPDF_Rechnung(s));
        final AmbOS_ErstellteRechnungenVonSupervisorenDlg rechnungen = opened(AmbOS_ErstellteRechnungenVonSupervisorenDlg.class,
                () -> click(button(frame.getContentPane(), "Erstellte Rechnungen")));
        final int rrow = FramesUi.row(rechnungen.globalTable, String.valueOf(r.getId()));
        FramesUi.onEdt(() -> {
            rechnungen.globalTable.setRowSelectionInterval(rrow, rrow);
            // A single click selects the invoice in the dialog before the mail button is pressed;
            // everything runs in one event-thread task.
            rechnungen.globalTable.dispatchEvent(new MouseEvent(rechnungen.globalTable, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            click(button(rechnungen.getContentPane(), "PDF per Mail schicken"));
        });
        assertTrue(FramesUi.messages().toString().contains("zugeschickt"));
        assertEquals(1, smtp.mails.size());
        // Each captured mail is the raw message text, so the subject and the attachment's file
        // name are checked as substrings.
        assertTrue(smtp.mails.get(0).contains("Subject: Rechnung Supervisionsleistungen"));
        assertTrue(smtp.mails.get(0).contains("filename=Supervisionrechnung_"));
        FramesUi.close(rechnungen, frame);
    }

    /** The text of the PDF's pages, with that of the page forms a merge puts them in (PdfTextExtractor skips forms). */
    private static String text(PdfReader pdf) throws Exception {
        // Pages are numbered from 1 in PdfReader, so the loop runs up to and including
        // getNumberOfPages().
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= pdf.getNumberOfPages(); i++) {
            text.append(new PdfTextExtractor(pdf).getTextFromPage(i)).append('\n');
            // The page's XObject dictionary holds the forms that a merge places the imported pages
            // into; a page without one contributes only its direct text.
            PdfDictionary forms = pdf.getPageN(i).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
            for (Object name : forms == null ? java.util.Collections.emptySet() : forms.getKeys()) {
                // Each form is read as a stream from the file and parsed with its own resources,
                // so fonts inside the form resolve correctly.
                PRStream form = (PRStream) forms.getAsStream((PdfName) name);
                SimpleTextExtractingPdfContentStreamProcessor p = new SimpleTextExtractingPdfContentStreamProcessor();
                p.processContent(PdfReader.getStreamBytes(form), form.getAsDict(PdfName.RESOURCES));
                text.append(p.getResultantText()).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * The supervisor's invoice over the open single supervisions goes out by mail as one PDF: the
     * cover sheet with the invoice number typed in, merged with the supervisand's invoice rows.
     */
    @Test
    public void supervisorMailsTheSingleSupervisionInvoiceWithItsCoverSheet() throws Exception {
        // This session sets up the mail settings, the institute and the session type before the
        // frame loads its own session.
        AmbOS_Session a = FramesUi.session("DIENSTLEISTER");
        SmtpsListener smtp = mailServer(a);
        // the invoices over single supervisions per Mandant belong to the institute RHAP
        AmbOS_Institut institut = new AmbOS_Institut();
        institut.setId(a.ds.getSequenceNextValue(AmbOS_Institut.sequencName, a).intValue());
        institut.setInstitut("RHAP");
        institut.setInstitutAnsprechNr(1);
        institut.setInstitutInstManagerNr(1);
        assertTrue(a.ds.executeCommand(institut.getInsertCmd(), a));
        // the session type of single supervisions, as the clinic's database update makes it
        if (AmbOS_Session.smallTableDict.getSitzTypMitName("Einzelsupervisionssitzung") == null) {
            AmbOS_Sitzungstyp typ = new AmbOS_Sitzungstyp();
            typ.setSitzTypNr(a.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", a).intValue());
            typ.setSitzungstypName("Einzelsupervisionssitzung");
            typ.setKuerzel("ESUP");
            assertTrue(a.ds.executeCommand(typ.getInsertCmd(), a));
        }
        // The finally block removes the institute even when an assertion fails.
        try {
            final AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(FramesUi.dienstleisterSession("DIENSTLEISTER"));
            AmbOS_Session s = frame.getSession();
            FramesUi.patient(s, "Einzelsupervisandenpatient"); // ambos treats, ambos supervises, Hauptstelle
            login(frame, "SUPERVISOR", "ambos");
            // The supervisor's es_betrag is set to 60 and stored before the invoice is built.
            s.getLogin_therapeut().setEs_betrag(60);
            assertTrue(s.getLogin_therapeut().executeUpdateCmd(s));
            AmbOS_Supervisionsleistungen sitzung = new AmbOS_Supervisionsleistungen();
            sitzung.setId(s.ds.getSequenceNextValue(AmbOS_Supervisionsleistungen.sequencName, s));
            sitzung.setSupvisorID(1);
            sitzung.setSupervisandID(1);
            // The session type is taken from the session's own lookup, so it matches the one
            // ensured above.
            sitzung.setSitzungstypID(s.getEinzelSupervisionSitzung().getSitzTypNr());
            sitzung.setDatum(TherOS_Format.stringToDateToDDMMYYYY("14.05.2026"));
            sitzung.setDauer(50);
            assertTrue(sitzung.executeInsertCmd(s));
            // the forms of the Mandant: an invoice per supervisand and the cover sheet
            File forms = Files.createTempDirectory("forms").toFile();
            // The trailing separator is needed because form file names are appended directly to
            // FORMS_DIR.
            AmbOS_Session.FORMS_DIR = forms.getAbsolutePath() + File.separator;
            // The per-supervisand form carries the #teilnehmer# and #Liste# placeholders, and the
            // cover sheet carries #RechnungsNr#, #zeitraum# and #Liste#; their suffix is the
            // Mandant of the patient and supervisor.
            Files.write(new File(forms, "Rechnung_eSupervision_Hauptstelle.html").toPath(),
                    "<html><body><p>Rechnung #teilnehmer#</p>#Liste#</body></html>".getBytes("UTF-8"));
            Files.write(new File(forms, "Rechnung_eSupervision_Deckblatt_Hauptstelle.html").toPath(),
                    "<html><body><p>Rechnungsnummer #RechnungsNr# Zeitraum #zeitraum#</p>#Liste#</body></html>".getBytes("UTF-8"));

            final AmbOS_EinzelSupervisionRechnungenDlg dlg = opened(AmbOS_EinzelSupervisionRechnungenDlg.class,
                    () -> click(button(frame.getContentPane(), "Einzel-Supervision")));
            // Queues the invoice number for the prompt that the button below raises.
            FramesUi.typing("SV-2026/7");
            FramesUi.onEdt(() -> click(button(dlg.getContentPane(), "Gesamtrechnung aller Einzel-SV erstellen")));
            // Building and sending the PDF runs off the event thread, so the test waits up to 300
            // × 100 ms, about 30 s, for the first mail.
            for (int i = 0; i < 300 && smtp.mails.isEmpty(); i++)
                Thread.sleep(100);
            // ISO-8859-1 maps each character back to one byte, so the raw mail text parses without
            // changing the attachment's bytes.
            MimeMessage mail = new MimeMessage(javax.mail.Session.getInstance(new Properties()),
                    new ByteArrayInputStream(smtp.mails.get(0).getBytes("ISO-8859-1")));
            // Body part 1 is the second part of the multipart mail, the PDF attachment after the
            // text part.
            String text = text(new PdfReader(((Multipart) mail.getContent()).getBodyPart(1).getInputStream()));
            assertTrue(text, text.contains("Rechnungsnummer SV-2026/7"));
            assertTrue(text, text.contains("Einzelsupervisionssitzung 14.05.2026 50 Min."));
            // a second invoice in the same dialog, once the list shows nothing open: only its own session and period
            for (int i = 0; i < 100 && (Boolean) dlg.globalTable.getValueAt(0, 3); i++)
                Thread.sleep(100);
            // The same object is reused with a new ID and a later date, so only this row is open
            // for the second invoice.
            sitzung.setId(s.ds.getSequenceNextValue(AmbOS_Supervisionsleistungen.sequencName, s));
            sitzung.setDatum(TherOS_Format.stringToDateToDDMMYYYY("20.06.2026"));
            assertTrue(sitzung.executeInsertCmd(s));
            // init is private, so it is made accessible and called by reflection to reload the
            // dialog as a change of Mandant would.
            final java.lang.reflect.Method init = AmbOS_EinzelSupervisionRechnungenDlg.class.getDeclaredMethod("init");
            init.setAccessible(true);
            FramesUi.typing("SV-2026/8");
            FramesUi.onEdt(() -> {
                try {
                    init.invoke(dlg); // as after a change of Mandant
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                click(button(dlg.getContentPane(), "Gesamtrechnung aller Einzel-SV erstellen"));
            });
            for (int i = 0; i < 300 && smtp.mails.size() < 2; i++)
                Thread.sleep(100);
            mail = new MimeMessage(javax.mail.Session.getInstance(new Properties()),
                    new ByteArrayInputStream(smtp.mails.get(1).getBytes("ISO-8859-1")));
            text = text(new PdfReader(((Multipart) mail.getContent()).getBodyPart(1).getInputStream()));
            // The period covers only the new session, and the earlier session's date must not
            // appear, so the second invoice does not bill the first session again.
            assertTrue(text, text.contains("Zeitraum 20.06.2026 - 20.06.2026"));
            assertFalse(text, text.contains("14.05.2026"));
            FramesUi.close(dlg, frame);
        } finally {
            a.ds.executeCommand("DELETE FROM AMBOS_INSTITUT WHERE ID=" + institut.getId(), a);
        }
    }

    @Test
    public void therapistOpensWorkingHoursAccounts() throws Exception {
        final AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(FramesUi.dienstleisterSession("DIENSTLEISTER"));
        AmbOS_Session s = frame.getSession();
        login(frame, "THERAPEUT", "ambos");
        // the accounts are kept per training year: without one they are refused
        FramesUi.messages();
        // Before ambos belongs to a training year, this button shows the message about the missing
        // catalogue instead of opening the account.
        FramesUi.onEdt(() -> click(button(frame.getContentPane(), "Leistungskonto f\u00fcr Honorierung")));
        assertTrue(FramesUi.messages().toString().contains("Es wurde kein Leistungskatalog"));
        // the administration puts ambos in the first training year, whose catalogue holds a session type
        AmbOS_Dienstleister ambos = s.getLogin_therapeut();
        // Training year 1 matches the catalogue entry inserted next, which names session type 1.
        ambos.setWb_jahrgang(1);
        assertTrue(ambos.executeUpdateCmd(s));
        AmbOS_Leistungskatalog leistung = new AmbOS_Leistungskatalog();
        leistung.setId(s.ds.getSequenceNextValue("ZPT_LEISTUNGSKAT_SEQ", s).intValue());
        leistung.setJahrgang(1);
        leistung.setSitzungsTypNr(1);
        assertTrue(leistung.executeInsertCmd(s));
        AmbOS_ArbeitszeitenHonorierungDlg honorierung = opened(AmbOS_ArbeitszeitenHonorierungDlg.class,
                () -> click(button(frame.getContentPane(), "Leistungskonto f\u00fcr Honorierung")));
        assertTrue(honorierung.getTitle(), honorierung.getTitle().contains(ambos.getNameVoname()));
        FramesUi.close(honorierung);
        FramesUi.close(opened(AmbOS_ArbeitszeitenAnrechnungDlg.class,
                () -> click(button(frame.getContentPane(), "Leistungskonto f\u00fcr Anrechnung"))));
        // special services are entered as sessions of the type Hospitation, which is not set up here
        final AmbOS_ArbeitszeitenSonderleistungenDlg sonder = opened(AmbOS_ArbeitszeitenSonderleistungenDlg.class,
                () -> click(button(frame.getContentPane(), "Hospitationsdaten eingeben")));
        // Eintragen needs a session type the database lacks, so it only shows the refusal message.
        FramesUi.onEdt(() -> click(button(sonder.getContentPane(), "Eintragen")));
        assertTrue(FramesUi.messages().toString().contains("Es wurde kein Sitzungstyp Hospitaion gefunden!"));
        FramesUi.close(sonder, frame);
    }

    /** After sorting the special services by a column header, the row selected is the one deleted. */
    @Test
    public void therapistDeletesTheSelectedSpecialServiceOfTheSortedTable() throws Exception {
        final AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(FramesUi.dienstleisterSession("DIENSTLEISTER"));
        final AmbOS_Session s = frame.getSession();
        login(frame, "THERAPEUT", "ambos");
        final int nr = s.getLogin_therapeut().getTherapeut_nr();
        // Two services of 30 and 90 minutes, so sorting by duration changes which one is first.
        String[][] leistungen = {{"02.03.2026", "30"}, {"03.03.2026", "90"}};
        for (String[] l : leistungen) {
            AmbOS_Sonderleistung leistung = new AmbOS_Sonderleistung();
            leistung.setDienstl_nr(nr);
            leistung.setSitzungstyp(1);
            leistung.setLeistungsdatum(TherOS_Format.stringToDateToDDMMYYYY(l[0]));
            leistung.setRolle(1);
            leistung.setMerkmal("N");
            leistung.setDauer(Integer.parseInt(l[1]));
            assertTrue(s.ds.executeCommand(leistung.getInsertCmd(), s));
        }
        try {
            final AmbOS_ArbeitszeitenSonderleistungenDlg sonder = opened(AmbOS_ArbeitszeitenSonderleistungenDlg.class,
                    () -> click(button(frame.getContentPane(), "Hospitationsdaten eingeben")));
            final TherOS_Table table = FramesUi.find(sonder.getContentPane(), TherOS_Table.class);
            FramesUi.onEdt(() -> {
                // the user sorts by "Dauer", longest first, and selects the first row (90 minutes)
                ((TherOS_TableSorter) table.getModel()).setSortingStatus(3, TherOS_TableSorter.DESCENDING);
                table.setRowSelectionInterval(0, 0);
                click(button(sonder.getContentPane(), "L\u00f6schen"));
            });
            // What remains is read straight from the table, so the check does not depend on the
            // dialog's refresh.
            java.util.Vector left = new brilario.AmbOS_DataSource(s, "ZPT_SONDERLEISTUNG", "*", "DIENSTL_NR=" + nr, "").getObjectArray();
            assertEquals(1, left.size());
            assertEquals(30, ((AmbOS_Sonderleistung) left.get(0)).getDauer());
            FramesUi.close(sonder, frame);
        } finally {
            // Removes every special service of this therapist, including any left behind if the
            // delete failed.
            java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("DELETE FROM ZPT_SONDERLEISTUNG WHERE DIENSTL_NR=?");
            ps.setInt(1, nr);
            ps.executeUpdate();
        }
    }

    @Test
    public void integratedCareTherapistOpensARecordAndChangesThePassword() throws Exception {
        final AmbOS_MainFrameDienstleisterIV frame = new AmbOS_MainFrameDienstleisterIV(FramesUi.dienstleisterSession("IVOS-DIENSTLEISTER"));
        AmbOS_Session s = frame.getSession();
        final String nr = String.valueOf(FramesUi.patient(s, "IV-Patient").getPatient_nr());
        login(frame, "THERAPEUT", "ambos");
        final AmbOS_Patienten_Liste_FuerDienstleister liste = opened(AmbOS_Patienten_Liste_FuerDienstleister.class,
                () -> click(FramesUi.menuItem(frame.getJMenuBar(), "Patienten")));
        for (int i = 0; i < 100 && FramesUi.row(liste.globalTable, nr) < 0; i++)
            Thread.sleep(100);
        final int row = FramesUi.row(liste.globalTable, nr);
        liste.globalTable.setRowSelectionInterval(row, row);
        AmbOS_PatientakteIV akte = opened(AmbOS_PatientakteIV.class,
                () -> liste.globalTable.dispatchEvent(new MouseEvent(liste.globalTable, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false)));
        // The title joins name and first name as "name, first name" after "Patientenakte von : ".
        assertEquals("Patientenakte von : IV-Patient, Paul", akte.getTitle());
        FramesUi.close(akte, liste);

        // the new password typed twice is stored; a program started afterwards takes only it
        FramesUi.typing("neu", "neu");
        FramesUi.messages();
        FramesUi.onEdt(() -> click(FramesUi.menuItem(frame.getJMenuBar(), "Kennwort \u00e4ndern")));
        try {
            assertTrue(FramesUi.messages().contains("Kennwort ist ge\u00e4ndert"));
            // A new session reloads the provider data, so the next logins check against the stored
            // password.
            FramesUi.session("IVOS-DIENSTLEISTER");
            FramesUi.messages();
            login(frame, "THERAPEUT", "ambos");
            // After the change, the old password gets exactly one message, the wrong name or
            // password message.
            assertEquals("[Falsche(r) Name/Passwort]", FramesUi.messages().toString());
            login(frame, "THERAPEUT", "neu");
            assertTrue(FramesUi.messages().toString(), s.getLogin_therapeut().istPasswortOK("neu"));
        } finally {
            // Stores the original password again in the encrypted form used by the seed, so later
            // tests can still log in with it.
            s.getLogin_therapeut().setPassword(new GaltaLio.TherOS_Crypt().encryptOld("ambos"));
            s.getLogin_therapeut().speicherPasswort(s);
            FramesUi.close(frame);
        }
    }

    /** A patient's appointment shows under its room's header, the rooms being numbered from 0 (AUSSERHALB). */
    @Test
    public void patientAppointmentShowsUnderItsRoom() throws Exception {
        AmbOS_Session s = FramesUi.session("DIENSTLEISTER");
        // The session type is created before the frame, so the frame's lookup data include it.
        AmbOS_Sitzungstyp st = FramesUi.sitzungstyp(s, "Raumsitzung", 0);
        // the program starts after the session type was set up
        final AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(FramesUi.dienstleisterSession("DIENSTLEISTER"));
        s = frame.getSession();
        brilario.AmbOS_Patient p = FramesUi.patient(s, "Raumpatient");
        brilario.AmbOS_Sitzung sitzung = FramesUi.sitzung(s, p, st, new java.util.Date());
        // tomorrow in "Raum 1" (ID 1)
        brilario.AmbOS_Raum_Termin termin = new brilario.AmbOS_Raum_Termin();
        termin.setId(s.ds.getSequenceNextValue("ZPT_TERMIN_SEQ", s));
        termin.setRaumNr(1);
        termin.setDienstleister(1);
        termin.setKlientNr(p.getPatient_nr());
        termin.setSitzungsNr(sitzung.getSitzungs_nr());
        // 86,400,000 ms is one day, so the appointment lies tomorrow, within the range the
        // appointment list shows.
        termin.setTermin_date(new java.util.Date(System.currentTimeMillis() + 86400000L));
        assertTrue(termin.executeInsertCmd(s));
        try {
            // The anonymous subclass provides an owner dialog for the appointment list.
            AmbOS_Patient_Termine termine = new AmbOS_Patient_Termine(new syvelix.AmbOS_Dialog(frame, "", false) {}, "", p);
            TherOS_Table t = termine.globalTable;
            // getColumnIndex finds the column by its header text and throws if no room column has
            // that name.
            assertEquals("Raumsitzung", t.getValueAt(0, t.getColumnModel().getColumnIndex("Raum 1")));
            FramesUi.close(termine, frame);
        } finally {
            // The appointment is deleted even when the assertion fails.
            assertTrue(s.ds.executeCommand(termin.getDeleteCmd(), s));
        }
    }

    /** The special-appointment plan for DIAGNOSTIK of the provider ambos, the patient given or not, on next week. */
    private static AmbOS_SonderTerminPlan_Sicht sonderPlan(AmbOS_FrameDienstleister frame, brilario.AmbOS_Patient p) throws Exception {
        // The plan is opened for the DIAGNOSTIK category and the provider ambos, with the given
        // patient or null.
        final AmbOS_SonderTerminPlan_Sicht plan = new AmbOS_SonderTerminPlan_Sicht(new syvelix.AmbOS_Dialog(frame, "", false) {}, "",
                null, p, "DIAGNOSTIK", AmbOS_Session.smallTableDict.getDienstleisterMitLoginName("ambos"));
        // The current table object is kept so the wait below can tell when the next week has
        // replaced it.
        Object woche = GuiDriver.field(plan, "tableWochenSicht");
        FramesUi.onEdt(() -> click(button(plan.getContentPane(), ">")));
        // The field points to a new table only once the next week is loaded; the wait lasts at
        // most about 10 s.
        for (int i = 0; i < 100 && GuiDriver.field(plan, "tableWochenSicht") == woche; i++)
            Thread.sleep(100); // the week is read by the dialog's own thread
        GuiDriver.settle();
        return plan;
    }

    /** A patient whose open sessions are all of another category is booked without a session. */
    @Test
    public void specialAppointmentIsBookedWhenNoOpenSessionIsOfItsCategory() throws Exception {
        AmbOS_Session s = FramesUi.session("DIENSTLEISTER");
        // Category 1 marks the session type as therapy, not diagnostics, so the patient's only
        // open session does not fit the DIAGNOSTIK plan.
        AmbOS_Sitzungstyp st = FramesUi.sitzungstyp(s, "Offene Therapie", 1); // Einzeltherapiesitzung, of category THERAPIE
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("INSERT INTO ZPT_ROLLE_SITZTYP(ROLLENNR, SITZTYPNR) VALUES(?, ?)");
        // Role 1 links the type to entry by the patient.
        ps.setInt(1, 1); // entered by the patient
        ps.setInt(2, st.getSitzTypNr());
        ps.executeUpdate();
        // the program starts after the session type was set up
        final AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(FramesUi.dienstleisterSession("DIENSTLEISTER"));
        s = frame.getSession();
        brilario.AmbOS_Patient p = FramesUi.patient(s, "Kontrollpatient");
        FramesUi.sitzung(s, p, st, TherOS_Format.stringToDateToDDMMYYYY("01.01.3000")); // planned
        final AmbOS_SonderTerminPlan_Sicht plan = sonderPlan(frame, p);
        final TherOS_Table t = (TherOS_Table) GuiDriver.field(plan, "tableWochenSicht");
        // Queues the appointment title for the prompt that the booking raises.
        FramesUi.typing("Kontrolle"); // the appointment's title
        FramesUi.onEdt(() -> {
            // Selects the first row of the first day column, then calls the menu handler directly
            // with a null event, as choosing the menu item would.
            t.changeSelection(0, 1, false, false);
            plan.jMenuItemTerminBuchen_actionPerformed(null);
        });
        if (s.getDbConnection() == null)
            s.createConnection(); // the booking closed it
        ps = s.getDbConnection().prepareStatement("SELECT FREIE_KOMMENTARE FROM ZPT_RAUM_TERMIN WHERE KLIENT_NR=?");
        ps.setLong(1, p.getPatient_nr());
        java.sql.ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        // The stored comment must start with the typed title, which shows the booking went through
        // without a session.
        assertTrue(rs.getString(1), rs.getString(1).startsWith("Kontrolle"));
        FramesUi.close(plan, frame);
    }

    /** Capacity 0 copied on to the following week leaves that week's booked slot in place. */
    @Test
    public void zeroCapacityCopiedOnKeepsTheBookedSlotOfTheNextWeek() throws Exception {
        final AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(FramesUi.dienstleisterSession("DIENSTLEISTER"));
        AmbOS_Session s = frame.getSession();
        final AmbOS_SonderTerminPlan_Sicht plan = sonderPlan(frame, null);
        final TherOS_Table t = (TherOS_Table) GuiDriver.field(plan, "tableWochenSicht");
        java.util.Calendar tag = java.util.Calendar.getInstance();
        // The header of column 1 holds a date with its weekday; one week is added to reach the
        // same day of the following week.
        tag.setTime(TherOS_Format.stringToDateWithWeekDay(t.getColumnName(1)));
        tag.add(java.util.Calendar.WEEK_OF_YEAR, 1);
        // a week later the slot offers 2 places, one of them booked
        brilario.AmbOS_Sonderterminplan next = new brilario.AmbOS_Sonderterminplan();
        next.setId(s.ds.getSequenceNextValue("ZPT_SONDERTERMINPLAN_SEQ", s).intValue());
        next.setSitzungstypEbene1(AmbOS_Session.smallTableDict.getKategorieNr("DIAGNOSTIK"));
        // Hour 2 with capacity 2 on that day; the booking below uses the same hour and day.
        next.setStundenId(2);
        next.setTagId(brilario.AmbOS_Tag_Monat.getTagIdForDate(tag.getTime(), s));
        next.setBelegbar(2);
        assertTrue(s.ds.executeCommand(next.getInsertCmd(), s));
        brilario.AmbOS_Raum_Termin gebucht = new brilario.AmbOS_Raum_Termin();
        gebucht.setId(s.ds.getSequenceNextValue("ZPT_TERMIN_SEQ", s));
        gebucht.setStunde(2);
        gebucht.setTag(next.getTagId());
        // Room -1 with setIdForSonderTermin ties the booking to the plan slot instead of to a
        // room.
        gebucht.setRaumNr(-1);
        gebucht.setDienstleister(1);
        gebucht.setIdForSonderTermin(next.getId());
        assertTrue(gebucht.executeInsertCmd(s));
        try {
            // Two answers are queued: capacity 0 for the selected slot, and 1 for the number of
            // further weeks to copy it to.
            FramesUi.typing("0", "1"); // no place in the selected slot, and so for 1 week more
            final javax.swing.JMenuItem freigabe = (javax.swing.JMenuItem) GuiDriver.field(plan, "menuItemNewTerminFreigabe");
            FramesUi.onEdt(() -> {
                // Row 2 of the first day column is selected before the release menu item runs; the
                // week shown is the one before the slot inserted above.
                t.changeSelection(2, 1, false, false);
                freigabe.doClick(0);
            });
            java.util.Vector<?> rows = new brilario.AmbOS_DataSource(s, "ZPT_SONDERTERMINPLAN", "*", "ID=" + next.getId(), "").getObjectArray();
            assertEquals(1, rows.size());
            // The booked slot keeps its capacity of 2; the copied 0 does not overwrite a week that
            // already has a booking.
            assertEquals(2, ((brilario.AmbOS_Sonderterminplan) rows.get(0)).getBelegbar());
            FramesUi.close(plan, frame);
        } finally {
            // The booking is deleted before the plan row it refers to.
            s.ds.executeCommand(gebucht.getDeleteCmd(), s);
            s.ds.executeCommand(next.getDeleteCmd(), s);
        }
    }
}
