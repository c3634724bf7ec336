/*
 * Sets up a sample test with two question nodes, suspension allowed, the interviewer chosen from a
 * list and the proband typed in and compared with stored names. Calls that show a dialog and block
 * until it closes, the TestDetailDialog constructor and TestPerformer.performTest, run on a
 * single-thread executor, while the test thread finds the dialog with GuiDriver and clicks it; the
 * Future carries the outcome. Protocol tests store answers directly and read the text from
 * getEvaluationText. tearDown disposes the windows, stops the executor and waits for it before
 * closing the database.
 */
package screen.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import entity.Person;
import entity.Test;
import entity.TestSession;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import ralritix.TestPerformer;
import ralritix.TestProperties;

import testtree.TestNode;

import util.GuiDriver;
import util.TestbaumTestDb;

/**
 * TestPerformer job: the details dialog takes the persons as the test's settings say; a test is
 * answered, suspended with its answers saved, resumed with them and completed; then its protocol
 * is produced.
 */
public class PerformerJobTest {

	private TestbaumTestDb db;
	private Test test;
	/**
	 * One thread, so jobs run one after another and a second dialog appears only after the first
	 * call has returned.
	 */
	private ExecutorService runner = Executors.newSingleThreadExecutor();

	@Before
	public void setUp() throws Exception {
		db = new TestbaumTestDb();
		test = db.createSampleTest("Perform");
		TestNode root = db.loadTree(test);
		root.newQuestionNode(db.item(test, 1), db.pf);
		root.newQuestionNode(db.item(test, 2), db.pf);
		entity.Item item1 = db.item(test, 1);
		// The protocol test for suspension looks for this evaluation text.
		item1.dbEvaluationText = "Raucher";
		db.pf.getItemPersister().update(item1);
		test.dbSuspendOfTestAllowed = true;
		test.dbInterviewerRelevant = true;
		test.dbInterviewerInputMode = Test.INPUT_LIST_SELECTION;
		test.dbInterviewerDescription = "Interviewer";
		test.dbProbandInputMode = Test.INPUT_DIRECT_INPUT_WITH_COMPARE;
		db.pf.getTestPersister().update(test);
	}

	@After
	public void tearDown() throws Exception {
		GuiDriver.disposeAll();
		runner.shutdownNow();
		runner.awaitTermination(20, java.util.concurrent.TimeUnit.SECONDS); // a performance left open ends before its connection closes
		db.close();
	}

	private TestProperties newTestProperties() {
		TestProperties tp = new TestProperties();
		tp.persisterFactory = db.pf;
		tp.test = test;
		return tp;
	}

	/**
	 * The constructor returns once a person is taken and throws TestCancelledException when
	 * cancelled; the two outcomes come back as ok and canceled.
	 */
	private Future<String> detailDialog(final TestProperties tp, final String role) {
		return runner.submit(new Callable<String>() {
			public String call() {
				try {
					new TestDetailDialog(tp, role);
					return "ok";
				} catch (TestCancelledException e) {
					return "canceled";
				}
			}
		});
	}

	@org.junit.Test
	public void detailDialogTakesListedPersonAndComparesEnteredName() throws Exception {
		Person interviewer = new Person("Frau Weber", Person.INTERVIEWER, test);
		db.pf.getPersonPersister().update(interviewer);
		db.pf.getPersonPersister().update(new Person("Max", Person.PROBAND, test));
		TestProperties tp = newTestProperties();

		Future<String> f = detailDialog(tp, Person.INTERVIEWER);
		TestDetailDialog d = GuiDriver.waitFor(TestDetailDialog.class, 10000);
		// The only listed interviewer is taken by pressing OK.
		GuiDriver.click(d.okButton);
		assertEquals("ok", f.get());
		assertEquals(interviewer.dbId, tp.interviewer.dbId);

		// "Eingabe & Vergleich": an unknown name is refused, a known one is taken
		f = detailDialog(tp, Person.PROBAND);
		final TestDetailDialog d2 = GuiDriver.waitFor(TestDetailDialog.class, 10000);
		d2.nameField.setText("Moritz");
		GuiDriver.click(d2.okButton);
		// Button 0 closes the refusal message; the dialog must still be showing.
		GuiDriver.answerOptionPane(0, 10000);
		assertTrue(d2.isShowing());
		// The lower-case name is accepted and the stored spelling is kept, so the comparison
		// ignores case.
		d2.nameField.setText("max");
		GuiDriver.click(d2.okButton);
		assertEquals("ok", f.get());
		assertEquals("Max", tp.proband.dbName);

		// closing without a choice cancels the test
		f = detailDialog(tp, Person.PROBAND);
		GuiDriver.click(GuiDriver.waitFor(TestDetailDialog.class, 10000).cancelButton);
		assertEquals("canceled", f.get());
	}

	private Future<TestCompleteState> perform(final long sessionId) {
		return runner.submit(new Callable<TestCompleteState>() {
			public TestCompleteState call() throws Exception {
				return TestPerformer.performTest(db.connection, sessionId, false, 0);
			}
		});
	}

	/** A session of the proband "Max", saved as completed or not. */
	private TestSession probandSession(boolean completed) throws Exception {
		TestProperties tp = newTestProperties();
		tp.proband = new Person("Max", Person.PROBAND, test);
		db.pf.getPersonPersister().update(tp.proband);
		TestSession session = new TestSession(tp);
		session.dbTestCompleted = completed;
		db.pf.getTestSessionPersister().update(session);
		return session;
	}

	/**
	 * The radio buttons of all shown questions, in display order: two per question, so index 1 is
	 * the first question's second option and index 2 the second question's first.
	 */
	private static List<JRadioButton> answers(TestPerformanceDialog d) {
		return GuiDriver.find(d.questionPanel, JRadioButton.class);
	}

	@org.junit.Test
	public void answersAreSavedOnSuspendAndResumedUntilCompletion() throws Exception {
		TestSession session = probandSession(false);

		Future<TestCompleteState> f = perform(session.dbId);
		TestPerformanceDialog d = GuiDriver.waitFor(TestPerformanceDialog.class, 20000);
		GuiDriver.click(answers(d).get(1)); // "nein"
		GuiDriver.click(d.nextButton);
		GuiDriver.click(d.suspendTestButton);
		// Button 0 confirms the suspension; only the first answer is stored by then.
		GuiDriver.answerOptionPane(0, 10000);
		assertEquals(TestCompleteState.SUSPENDED, f.get());
		// The answers are counted by a filter on the session's id.
		assertEquals(1, db.pf.getAnswerPersister().retrieveMany(test, "TestSessionId = " + session.dbId).size());

		f = perform(session.dbId);
		d = GuiDriver.waitFor(TestPerformanceDialog.class, 20000);
		// both questions are shown again, the first one with its saved answer
		assertEquals(4, answers(d).size());
		// On resume the stored answer is selected again.
		assertTrue(answers(d).get(1).isSelected());
		// Answering the second question and going on completes the test.
		GuiDriver.click(answers(d).get(2));
		GuiDriver.click(d.nextButton);
		assertEquals(TestCompleteState.COMPLETED, f.get());

		TestSession done = db.pf.getTestSessionPersister().retrieve(session.dbId);
		assertTrue(done.dbTestCompleted);
		String protocol = TestPerformer.getEvaluationText(db.connection, session.dbId, "TEXT", 1);
		assertTrue(protocol, protocol.contains("Raucher") && protocol.contains("JA"));
	}
	@org.junit.Test
	public void answerFadeChangesButtonOnEventThreadOnly() throws Exception {
		// The future is not kept; tearDown ends the open performance.
		perform(probandSession(false).dbId);
		JRadioButton b = answers(GuiDriver.waitFor(TestPerformanceDialog.class, 20000)).get(1);
		final List<Boolean> onEdt = new CopyOnWriteArrayList<Boolean>();
		// Records, for every background change, whether it ran on the event thread.
		b.addPropertyChangeListener("background", e -> onEdt.add(SwingUtilities.isEventDispatchThread()));
		GuiDriver.click(b);
		Thread.sleep(2500); // 12 fade steps of 100 ms, then the colours come back after 500 ms
		// More than one change must have been seen, and none off the event thread.
		assertTrue(onEdt.toString(), onEdt.size() > 1 && !onEdt.contains(false));
	}
	@org.junit.Test
	public void protocolShowsItemQuestionWithDollarSign() throws Exception {
		entity.Item item1 = db.item(test, 1);
		// The placeholder must put the question text into the protocol with its dollar sign kept
		// literally.
		item1.dbItemQuestion = "Zahlen Sie mehr als 100 $ im Monat?";
		item1.dbEvaluationText = "{Itemfrage}";
		db.pf.getItemPersister().update(item1);
		TestSession session = probandSession(true);
		testtree.QuestionNode q1 = (testtree.QuestionNode) db.loadTree(test).getChildAt(0);
		// The answer is stored directly in a completed session, so no dialog is needed.
		db.pf.getAnswerPersister().update(new entity.Answer(q1, session.dbId, 1, ""));

		String protocol = TestPerformer.getEvaluationText(db.connection, session.dbId, "TEXT", 1);
		assertTrue(protocol, protocol.contains("Zahlen Sie mehr als 100 $ im Monat?"));
	}
	@org.junit.Test
	public void protocolKeepsTextBetweenTwoScaleValueBlocksOfSameRange() throws Exception {
		entity.Item item1 = db.item(test, 1);
		// Two blocks for scale value 2 surround Mitte; with answer value 1 both blocks are dropped
		// and only the text between them is kept.
		item1.dbEvaluationText = "{Wenn-Skalenwert:2}weg{/Wenn-Skalenwert:2}Mitte{Wenn-Skalenwert:2}weg{/Wenn-Skalenwert:2}";
		db.pf.getItemPersister().update(item1);
		TestSession session = probandSession(true);
		testtree.QuestionNode q1 = (testtree.QuestionNode) db.loadTree(test).getChildAt(0);
		db.pf.getAnswerPersister().update(new entity.Answer(q1, session.dbId, 1, ""));

		String protocol = TestPerformer.getEvaluationText(db.connection, session.dbId, "TEXT", 1);
		assertTrue(protocol, protocol.contains("Mitte") && !protocol.contains("weg"));
	}
	@org.junit.Test
	public void cancelledIdiosyncraticInputShowsNoteAndStoresNothing() throws Exception {
		entity.IdiosyncraticText idio = new entity.IdiosyncraticText();
		idio.dbTestId = test.dbId;
		idio.dbIdioNo = 1;
		idio.dbIdioName = "Partner";
		idio.dbInputBy = Person.USER;
		idio.dbInputFor = Person.PROBAND;
		// Text 1 is entered on demand by the user for the proband, and the first question refers
		// to it.
		idio.dbInputWhen = entity.IdiosyncraticText.ON_DEMAND;
		db.pf.getIdiosyncraticPersister().update(idio);
		entity.Item item1 = db.item(test, 1);
		item1.dbItemQuestion = "Wie alt ist {Idio:1}?";
		db.pf.getItemPersister().update(item1);
		TestSession session = probandSession(false);

		perform(session.dbId);
		// The prompt for the text appears before the performance dialog; button 1 cancels it.
		GuiDriver.answerOptionPane(1, 20000); // "Abbrechen"
		TestPerformanceDialog d = GuiDriver.waitFor(TestPerformanceDialog.class, 20000);
		String shown = "";
		for (javax.swing.text.JTextComponent t : GuiDriver.find(d.questionPanel, javax.swing.text.JTextComponent.class)) {
			shown += t.getText();
		}
		// With no text entered, the placeholder note is shown in the question and no text is
		// stored for the test.
		assertTrue(shown, shown.contains("Wie alt ist [Idiosynkratischer Text Nr. 1]?"));
		assertEquals(0, db.pf.getIdiosyncraticTextForIndividualPersister().retrieveAllOfTest(test).size());
	}
}
