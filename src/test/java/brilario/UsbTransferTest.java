package brilario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * A patient's session goes to a Java DB transfer database on a stick, the patient's answers
 * made there come back into the clinic database with sitzungsDatenAusUSB_Lesen.
 */
public class UsbTransferTest {

    @Test
    public void sitzungsDatenUeberUsbHinUndZurueck() throws Exception {
        AmbOS_Session s = TestDb.angelegteDatenbank(TestDb.leereDatenbank());
        AmbOS_Patient p = TestDb.neuerPatient(s, "Muster", "Erika", 1);
        AmbOS_Sitzung sitzung = TestDb.sitzungMitFragebogen(s, p, 901);
        AmbOS_Sitzung_Testsession sts = sitzung.getTestplan().elementAt(0);
        File stick = Files.createTempDirectory("stick").toFile();
        // Derby writes its log beside the stick's database, not into the working directory.
        System.setProperty("derby.stream.error.file", new File(stick, "derby.log").getPath());

        // the steps of AmbOS_PatientenAkteBasis.sitzungFuerUSB_Vorbereiten (the questionnaire
        // itself, with its catalogue entry, goes over by TestDesigner export/import: DravoFen.TransferDb)
        AmbOS_Session usb = new AmbOS_Session(new File(stick, "datenbank").getPath() + "/", true);
        // The transfer database needs the clinic's tables and small lookup data before any row can
        // be inserted.
        AmbOS_Utils.createAmbOSTables(true, usb);
        usb.loadSmallTableData(true);
        assertTrue(usb.ds.executeCommand(p.getInsertCmdForJava(), usb));
        assertTrue(usb.ds.executeCommand(sitzung.getInsertCmdForJava(), usb));
        // The test session is read from the clinic database s, because the stick holds none yet.
        AmbOS_Testsession ts = sts.getTestsession(s);
        assertTrue(usb.ds.executeCommand(sts.getInsertCmd(), usb));
        assertTrue(usb.ds.executeCommand(ts.getInsertCmd(), usb));
        AmbOS_FB_Beschreibung fb = new AmbOS_FB_Beschreibung();
        // A catalogue row for form 901, the same number the session and the answer below use.
        fb.setFb_nr(901);
        fb.setFreigabe("J");
        fb.executeInsertCmd(usb);

        // the patient answers on the stick
        AmbOS_Answer a = new AmbOS_Answer();
        a.setId(1);
        // The answer is tied to the copied test session, so on import it belongs to sts.
        a.setTestSessionId(ts.getID());
        a.setTestId(901);
        a.setTreeNodePath("1");
        a.setItemNo(1);
        a.setAnswerScaleValue(3);
        assertTrue(usb.ds.executeCommand(a.getInsertCmd(), usb));
        ts.setTestCompleted("Y");
        assertTrue(usb.ds.executeCommand(ts.getUpdateCmd(), usb));
        // Closed before the import opens the same database files.
        usb.closeConn("Export");

        // read back in the clinic, the stick's folder chosen in the file chooser
        TestDb.ordner = stick;
        try {
            AmbOS_Utils.sitzungsDatenAusUSB_Lesen(s, null);
            Vector antworten = sts.getAnswerVec(s);
            assertEquals(1, antworten.size());
            // Delta 0: the scale value must come back exactly as 3.
            assertEquals(3, ((AmbOS_Answer) antworten.elementAt(0)).getAnswerScaleValue(), 0);
            assertEquals("Y", sts.getTestsession(s).getTestCompleted());
            assertTrue(TestDb.meldungen.toString(), TestDb.meldungen.toString().contains("gespeichert!"));

            // answers already in the clinic database are not taken twice
            AmbOS_Utils.sitzungsDatenAusUSB_Lesen(s, null);
            assertEquals(1, sts.getAnswerVec(s).size());
            assertTrue(TestDb.meldungen.toString().contains("Es wurde keine neue Daten"));
        } finally {
            TestDb.ordner = null;
        }
    }
}
