package draratec.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import entity.PIT;
import entity.Therapeut;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import draratec.ChartsDb;
import draratec.Dialogs;
import draratec.config.CountType;
import draratec.config.Output;
import draratec.config.ResearchConfigDetails;
import draratec.config.Variable;

import persister.PITPersister;
import persister.PersisterFactory2;

import util.DBConnection;

/** The research mask: variables, descriptive data, sample and constraint, exported as SPSS syntax and CSV. */
public class ResearchJobTest {

	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the export
	 * files never collide between runs.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void researchDataIsExportedAsSpssSyntaxAndCsv() throws Exception {
		final PersisterFactory2 pf = new PersisterFactory2(DBConnection.createPersisterFactory(ChartsDb.connect(), null));
		// the counted session type the measure point dialog offers for the test
		PIT counted = null;
		// Takes the first counted session type joined to the test. If there is none, pit stays
		// null and the measure point choice below gets a null entry.
		for (PIT p : ((PITPersister) pf.getPersister(PIT.class)).retrieveAllRelevant(null,
				PITPersister.getJoin4SessionsWithTest(ChartsDb.test), ChartsDb.test))
			if (p.dbWithCounter && counted == null)
				counted = p;
		final PIT pit = counted;
		final ResearchConfigDetails conf = new ResearchConfigDetails();
		conf.tests.add(ChartsDb.test);
		// the seeded therapist's patients who did the test at both counted sessions
		conf.sample.allTherapists = false;
		conf.sample.therapistNos.add((Therapeut) pf.getPersister(Therapeut.class).retrieve(ChartsDb.THERAPIST));
		conf.constraints.constrType = ResearchConfigDetails.ConstrType.oneTestAlwaysAnswered;
		final ResearchMainPanel mask = new ResearchMainPanel(pf);
		// setConfig runs on the event thread and completes before the dialogs are opened, so they
		// start from this sample and constraint.
		javax.swing.SwingUtilities.invokeAndWait(() -> mask.setConfig(conf));

		// Handlers are registered by dialog title before the clicks that open the modal dialogs.
		// Each handler answers its dialog from inside.
		Dialogs.on("Deskriptive Variablen hinzufügen", d -> {
			Dialogs.button(d, Variable.DescriptiveDataCategory.patientAge.toString()).doClick();
			Dialogs.button(d, Variable.DescriptiveDataCategory.patientSex.toString()).doClick();
			Dialogs.button(d, "OK").doClick();
		});
		Dialogs.on("Variablen hinzufügen", d -> {
			// the scale and measure point sub-dialogs leave their choice in these fields
			ResearchConfigDetails c = Dialogs.find(d.getContentPane(), ChooseVariablesPanel.class).getConfig();
			c.tmpSelectedSubtests.add(pf.getSubtestPersister().retrieveAllOfTest(ChartsDb.test).get(0));
			c.tmpCountType = CountType.countedSessionAscending;
			c.tmpMeasurePointPIT.add(pit);
			c.tmpMeasurePointNos.addAll(Arrays.asList(1, 2));
			Dialogs.button(d, "Subskalenwerte").doClick();
			Dialogs.button(d, "OK").doClick();
		});
		// The clicks block until the handled dialogs close. Clearing in finally keeps a failed run
		// from leaving handlers behind for later dialogs.
		try {
			Dialogs.click(mask, "Deskriptive Daten hinzufügen...");
			Dialogs.click(mask, "Variablen hinzufügen...");
		} finally {
			Dialogs.clear();
		}
		// Two descriptive variables (age and sex) plus one subscale variable for each of the
		// measure points 1 and 2.
		assertEquals(2 + 2, conf.variables.size());

		// Line endings are normalised so the multi-line check holds on any platform.
		String spss = export(mask, conf, Output.OutputFormat.perPatient, "forschung.sps").replace("\r\n", "\n");
		String csv = export(mask, conf, Output.OutputFormat.CSVExport, "forschung.csv");
		// the second patient did the test only once and is left out; the first was 39 at his first session
		assertTrue(spss, spss.contains("/PAT_NR (F)\tDPt_Alt__ (F)\tDPt_Ges__ (A1)\tBefiSkaBF__001VR (F10.2)\tBefiSkaBF__002VR (F10.2).")
				&& spss.contains("BEGIN DATA\n901\t39\t\"M\"\t2\t4\nEND DATA."));
		assertTrue(csv, csv.contains("\"901\";39;\"M\";2;4"));
	}

	/** Clicks "Ausgabe" for the format and returns the file written, after checking the patient number list beside it. */
	private String export(ResearchMainPanel mask, ResearchConfigDetails conf, Output.OutputFormat format, String name) throws Exception {
		conf.output.outputFormat = format;
		conf.output.fileName = new File(tmp.getRoot(), name).getPath();
		// The patient list sits beside the export, for example forschung.sps gives
		// forschung.sps_patientenNr.txt.
		File patients = new File(conf.output.fileName + "_patientenNr.txt");
		// as the output format dialog hands its result back
		javax.swing.SwingUtilities.invokeAndWait(() -> mask.setConfig(conf));
		// Waits at most 300 × 100 ms = 30 s. If the button is still disabled then, the files are
		// read anyway and the asserts fail.
		Dialogs.click(mask, "Ausgabe");
		// the button stays disabled while the export runs
		for (int i = 0; i < 300 && !Dialogs.button(mask, "Ausgabe").isEnabled(); i++)
			Thread.sleep(100);
		assertEquals("901", new String(Files.readAllBytes(patients.toPath())).trim());
		// The export is read as ISO-8859-1, the charset the expected text is checked in.
		return new String(Files.readAllBytes(new File(conf.output.fileName).toPath()), "ISO-8859-1");
	}
}
