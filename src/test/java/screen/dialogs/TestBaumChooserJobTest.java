/*
 * Runs TestBaum.main on a single-thread executor so that the test thread stays free to drive the
 * windows it opens, which GuiDriver finds with 20-second waits. The test goes through the chooser,
 * the login dialog and the configurator frame in that order. tearDown disposes the windows before
 * it stops the executor and closes the database.
 */
package screen.dialogs;

import static org.junit.Assert.assertEquals;

import entity.Test;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;

import ralritix.TestBaum;

import screen.frames.ConfigFrame;

import util.GuiDriver;
import util.TestbaumTestDb;

/**
 * TestBaum job: the program chooser starts the configurator, which logs in to the database and
 * opens the only test in it.
 */
public class TestBaumChooserJobTest {

	private TestbaumTestDb db;
	private ExecutorService runner = Executors.newSingleThreadExecutor();

	@Before
	public void setUp() throws Exception {
		db = new TestbaumTestDb();
	}

	@After
	public void tearDown() throws Exception {
		GuiDriver.disposeAll();
		runner.shutdownNow();
		db.close();
	}

	@org.junit.Test
	public void chooserStartsConfiguratorOnTheChosenDatabase() throws Exception {
		Test test = db.createSampleTest("Chooser");
		runner.submit(new Runnable() {
			public void run() {
				TestBaum.main(new String[0]);
			}
		});
		ProgramChooser chooser = GuiDriver.waitFor(ProgramChooser.class, 20000);
		for (AbstractButton b : GuiDriver.find(chooser, AbstractButton.class)) {
			// Every button carrying this text is clicked, and the chooser must then report choice
			// 2.
			if ("Verwaltung ...".equals(b.getText())) {
				GuiDriver.click(b);
			}
		}
		assertEquals(2, chooser.getChoice());

		final dbLoginDialog login = GuiDriver.waitFor(dbLoginDialog.class, 20000);
		GuiDriver.onEdt(new Runnable() {
			public void run() {
				// The login URL combo is set on the event thread to the test database's URL before
				// the connect button is pressed.
				login.urlField.setSelectedItem(db.url);
			}
		});
		GuiDriver.click(login.connectButton);

		ConfigFrame frame = GuiDriver.waitFor(ConfigFrame.class, 20000);
		String shown = "";
		// The contents of all text fields are joined with | separators, so a failed check prints
		// everything the frame shows.
		for (javax.swing.JTextField f : GuiDriver.find(frame, javax.swing.JTextField.class)) {
			shown += f.getText() + "|";
		}
		assertEquals(shown, true, shown.contains("Test: " + test.dbTestName));
	}
}
