package DravoFen;

import GaltaLio.TherOS_Crypt;

import brilario.AmbOS_FB_Beschreibung;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Testsession;
import brilario.AmbOS_Utils;

import entity.Test;

import java.io.File;

import ralritix.TestDesigner;

import util.TestbaumTestDb;

/**
 * Test support: a transfer database <dir>/datenbank/ written with the steps of the clinic's
 * AmbOS_PatientenAkteBasis.sitzungFuerUSB_Vorbereiten: Java DB session, AmbOS tables, the client,
 * the session, its test plan entry and test session, and the questionnaire exported from the
 * clinic's database and imported into the transfer database.
 */
public class TransferDb {

	/**
	 * Fixed keys the test queries the transfer database by.
	 */
	public static final long KLIENT_NR = 7;
	public static final long SITZUNGS_NR = 11;
	public static final long TESTSESSION_ID = 13;

	public final File dir;
	public long testId;

	public TransferDb(File dir) throws Exception {
		this.dir = dir;
		TestbaumTestDb clinic = new TestbaumTestDb();
		Test test = clinic.createSampleTest("Befindlichkeit");
		testtree.TestNode root = clinic.loadTree(test);
		// Two questions, so the test expects two ANSWER rows.
		root.newQuestionNode(clinic.item(test, 1), clinic.pf);
		root.newQuestionNode(clinic.item(test, 2), clinic.pf);
		File fb = new File(clinic.dir, "fb_" + test.dbId + ".fb");
		TestDesigner.exportTest(clinic.connection, test.dbId, fb.getPath());
		// Closed before the transfer database is created.
		clinic.close();

		AmbOS_Session usb = new AmbOS_Session(new File(dir, "datenbank").getPath() + "/", true);
		AmbOS_Utils.createAmbOSTables(true, usb);
		usb.loadSmallTableData(true);
		// The id importTest returns for the transfer database; every later row uses it, not
		// test.dbId.
		testId = TestDesigner.importTest(usb.getDbConnection(), test.dbId, fb.getPath(), null, null, null);

		// the clinic's questionnaire catalogue entry, which the export carries with the test
		AmbOS_FB_Beschreibung entry = new AmbOS_FB_Beschreibung();
		entry.setFb_nr((int) testId);
		entry.setName("Befindlichkeit");
		entry.setFreigabe("J");
		entry.executeInsertCmd(usb);

		AmbOS_Patient patient = new AmbOS_Patient();
		patient.setPatient_nr(KLIENT_NR);
		TherOS_Crypt crypt = new TherOS_Crypt();
		patient.setName(crypt.encryptNew("Muster", ""));
		patient.setVorname(crypt.encryptNew("Erika", ""));
		usb.ds.executeCommand(patient.getInsertCmdForJava(), usb);

		AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
		sitzung.setKlient_nr(KLIENT_NR);
		sitzung.setSitzungs_nr(SITZUNGS_NR);
		sitzung.setSitzungstyp_nr(1);
		usb.ds.executeCommand(sitzung.getInsertCmdForJava(), usb);

		AmbOS_Sitzung_Testsession sts = new AmbOS_Sitzung_Testsession();
		sts.setSitzungs_nr(SITZUNGS_NR);
		sts.setTestsession_id(TESTSESSION_ID);
		sts.setTestId((int) testId);
		sts.setReinfolge(1);
		sts.setBearbeiter(1);
		usb.ds.executeCommand(sts.getInsertCmd(), usb);

		AmbOS_Testsession ts = new AmbOS_Testsession();
		ts.setID(TESTSESSION_ID);
		ts.setTestID((int) testId);
		// "N" leaves the test open for the kiosk; the test expects "Y" afterwards.
		ts.setTestCompleted("N");
		usb.ds.executeCommand(ts.getInsertCmd(), usb);
		// Closed so the test can shut Derby down and hand the database to the kiosk process.
		usb.closeConn("TransferDb");
	}
}
