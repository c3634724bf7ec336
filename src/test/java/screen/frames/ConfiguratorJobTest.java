/*
 * Runs the administration window of TestConfigurator against its own test database. Each test
 * stores a sample test, opens the window with TestConfigurator.config, waits up to twenty seconds
 * for the ConfigFrame and checks what the window shows. tearDown disposes every open window before
 * it closes the database, so the next test starts with no frames left over.
 */
package screen.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import entity.Test;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Before;

import ralritix.FeatureSet;
import ralritix.TestConfigurator;
import ralritix.TestDesigner;

import util.GuiDriver;
import util.IconButtonWithInfo;
import util.TestbaumTestDb;

/**
 * TestConfigurator job: the administration window opens for a test and offers the person lists
 * the test's settings ask for.
 */
public class ConfiguratorJobTest {

	private TestbaumTestDb db;

	@Before
	public void setUp() throws Exception {
		db = new TestbaumTestDb();
	}

	@After
	public void tearDown() throws Exception {
		GuiDriver.disposeAll();
		db.close();
	}

	/**
	 * Collects only the button titles that are on screen. A button that is in the component tree
	 * but not showing does not count as offered.
	 */
	private static List<String> shownActions(ConfigFrame f) {
		List<String> texts = new ArrayList<String>();
		for (IconButtonWithInfo b : GuiDriver.find(f, IconButtonWithInfo.class)) {
			if (b.isShowing()) {
				texts.add(b.getTitle());
			}
		}
		return texts;
	}

	@org.junit.Test
	public void configFrameOffersThePersonListsOfRelevantRoles() throws Exception {
		Test test = db.createSampleTest("Verwaltung");
		test.dbProbandRelevant = true;
		test.dbProbandDescription = "Patient";
		test.dbInterviewerRelevant = false;
		test.dbInterviewerDescription = "Therapeut";
		// config gets only the connection and the test id, so the role settings must be in the
		// database before the window opens.
		db.pf.getTestPersister().update(test);

		TestDesigner.setFeatureSet(FeatureSet.DIPS);
		TestConfigurator.config(db.connection, test.dbId);
		ConfigFrame frame = GuiDriver.waitFor(ConfigFrame.class, 20000);
		List<String> items = shownActions(frame);
		// The whole list is the assertion message, so a failure shows which buttons were found.
		// Proband is relevant with description Patient, and interviewer is not, so only "Patient
		// editieren..." may appear.
		assertTrue(items.toString(), items.toString().contains("Patient editieren..."));
		assertFalse(items.toString(), items.toString().contains("Therapeut editieren..."));
	}

	/** The frame shows its menu bar, whose first menu holds test selection and close. */
	@org.junit.Test
	public void configFrameShowsItsMenuBar() throws Exception {
		Test test = db.createSampleTest("Verwaltung");
		TestDesigner.setFeatureSet(FeatureSet.DIPS);
		TestConfigurator.config(db.connection, test.dbId);
		ConfigFrame frame = GuiDriver.waitFor(ConfigFrame.class, 20000);
		JMenuBar bar = frame.getJMenuBar();
		assertNotNull(bar);
		assertTrue(bar.isShowing());
		assertEquals("Test und DB", bar.getMenu(0).getText());
	}
}
