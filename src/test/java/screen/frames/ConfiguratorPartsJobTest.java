/*
 * Works the administration window's dialogs end to end. setUp stores a sample test with
 * repetitions enabled and one proband named Max, then opens ConfigFrame and keeps it in a field
 * for each test. Each test starts a frame action through open, which posts the action to the event
 * queue and waits for the dialog it shows. The test then drives the dialog's controls through
 * GuiDriver and checks what the persisters read back. tearDown disposes all windows before it
 * closes the database.
 */
package screen.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import entity.Answer;
import entity.IdiosyncraticText;
import entity.IdiosyncraticTextForIndividual;
import entity.Person;
import entity.Test;
import entity.TestSession;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import ralritix.TestConfigurator;
import ralritix.TestProperties;

import screen.dialogs.EditorDialog;
import screen.dialogs.EvaluationTextDialog;
import screen.dialogs.SelectionDialog;
import screen.parts.IdioAssignmentPanel;
import screen.parts.IdioAssignmentPanelOld;

import testtree.QuestionNode;

import util.GuiDriver;
import util.TestbaumTestDb;

/**
 * TestConfigurator job: repetitions and idiosyncratic texts are entered, test settings are
 * changed and the clear-text protocol of a session is shown, each from the administration window.
 */
public class ConfiguratorPartsJobTest {

	private TestbaumTestDb db;
	private Test test;
	private ConfigFrame frame;
	private Person proband;

	@Before
	public void setUp() throws Exception {
		db = new TestbaumTestDb();
		test = db.createSampleTest("Verwaltung");
		test.dbRepetitionRelevant = true;
		test.dbRepetitionDescription = "Messzeitpunkt";
		db.pf.getTestPersister().update(test);
		proband = new Person("Max", Person.PROBAND, test);
		db.pf.getPersonPersister().update(proband);
		// The proband is stored before the window opens, so the proband lists and the per-proband
		// texts below find it.
		TestConfigurator.config(db.connection, test.dbId);
		frame = GuiDriver.waitFor(ConfigFrame.class, 20000);
	}

	@After
	public void tearDown() throws Exception {
		GuiDriver.disposeAll();
		db.close();
	}

	/** Runs a frame action that opens a modal dialog and waits for that dialog. */
	private <W extends Window> W open(final Runnable action, Class<W> dialogClass) throws Exception {
		// The action is posted rather than run here, because showing a modal dialog does not
		// return until the dialog closes. waitFor then looks up to ten seconds for a window of the
		// given class.
		SwingUtilities.invokeLater(action);
		return GuiDriver.waitFor(dialogClass, 10000);
	}

	/** An idiosyncratic text "Partner" that the user enters per repetition and proband before the test. */
	private void storePartnerIdioText() throws Exception {
		IdiosyncraticText idio = new IdiosyncraticText();
		idio.dbTestId = test.dbId;
		idio.dbIdioNo = 1;
		idio.dbIdioName = "Partner";
		idio.dbInputBy = Person.USER;
		idio.dbInputFor = IdiosyncraticText.REP_PROB;
		idio.dbInputWhen = IdiosyncraticText.BEFORE;
		db.pf.getIdiosyncraticPersister().update(idio);
	}

	/**
	 * Table cells are changed on the event thread, where Swing components belong.
	 */
	private static void setCell(final JTable table, final Object value, final int row, final int col) throws Exception {
		GuiDriver.onEdt(new Runnable() {
			public void run() {
				table.setValueAt(value, row, col);
			}
		});
	}

	@org.junit.Test
	public void repetitionIsEnteredAndIdiosyncraticTextAssignedPerProbandAndRepetition() throws Exception {
		final SelectionDialog reps = open(new Runnable() {
			public void run() {
				frame.editRepetitionsMenuItem_actionPerformed(null);
			}
		}, SelectionDialog.class);
		// Neu... adds row 0. Column 1 of that row is then set to T1, the name the stored
		// repetition's dbName is checked against.
		GuiDriver.clickText(reps, "Neu...");
		setCell(GuiDriver.find(reps, JTable.class).get(0), "T1", 0, 1);
		// A WINDOW_CLOSING event runs the dialog's own close handling, as the close control would.
		// The repetitions are read back only after that.
		GuiDriver.onEdt(new Runnable() {
			public void run() {
				reps.dispatchEvent(new WindowEvent(reps, WindowEvent.WINDOW_CLOSING));
			}
		});
		List<Person> stored = db.pf.getPersonPersister().retrieveRepetitions(test);
		assertEquals(1, stored.size());
		assertEquals("T1", stored.get(0).dbName);

		storePartnerIdioText();
		EditorDialog editor = open(new Runnable() {
			public void run() {
				frame.editIdiosyncraticTextsMenuItem_actionPerformed(null);
			}
		}, EditorDialog.class);
		final JTable idioTable = GuiDriver.find(editor, JTable.class).get(0);
		// the dialog opens the text cell of row 0 for editing; the text is typed into that editor
		assertTrue(idioTable.isEditing());
		GuiDriver.onEdt(new Runnable() {
			public void run() {
				((javax.swing.text.JTextComponent) idioTable.getEditorComponent()).setText("Anna");
			}
		});
		GuiDriver.clickText(editor, "Ok");
		List<IdiosyncraticTextForIndividual> texts = db.pf.getIdiosyncraticTextForIndividualPersister().retrieveAllOfTest(test);
		assertEquals(1, texts.size());
		assertEquals("Anna", texts.get(0).dbText);
		// The single text row ties together the proband, the repetition T1 and the typed text,
		// because the text is defined per repetition and proband (REP_PROB).
		assertEquals(proband.dbId, texts.get(0).dbPersonId);
		assertEquals(stored.get(0).dbId, texts.get(0).dbTestRepetitionId);
	}

	/** Closing the window of the idiosyncratic-text editor with texts left open, answered "Nein", keeps it open. */
	@org.junit.Test
	public void closingEditorWithIncompleteAssignmentsKeepsItOpen() throws Exception {
		// Here the repetition is stored directly, without the dialog, so only the idiosyncratic
		// text is left unassigned.
		db.pf.getPersonPersister().update(new Person("T1", Person.REPETITION, test));
		storePartnerIdioText();
		final EditorDialog editor = open(new Runnable() {
			public void run() {
				new EditorDialog(frame, new IdioAssignmentPanel(frame, Person.USER, null, null, null, null, null, false, true, true),
						"Idiosynkratische Textteile pflegen").show();
			}
		}, EditorDialog.class);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING));
			}
		});
		// The closing raises a confirmation, and option index 1 is chosen. settle comes before the
		// check so the close handling has run.
		GuiDriver.answerOptionPane(1, 10000); // "Nein"
		GuiDriver.settle();
		assertTrue(editor.isShowing());
	}

	/** The default constructors build the assignment panels without a root frame. */
	@org.junit.Test
	public void idioAssignmentPanelsBuildWithoutRootFrame() {
		assertNotNull(new IdioAssignmentPanel());
		assertNotNull(new IdioAssignmentPanelOld());
	}

	/** The name typed into the patient search lists only the patients whose name holds it. */
	@org.junit.Test
	public void probandSearchFiltersByName() throws Exception {
		db.pf.getPersonPersister().update(new Person("Anna", Person.PROBAND, test));
		SelectionDialog probands = open(new Runnable() {
			public void run() {
				frame.editProbandsMenuItem_actionPerformed(null);
			}
		}, SelectionDialog.class);
		// The search field has no name to find it by. It is taken as the first text field in the
		// same container as the label "Name:".
		for (JLabel l : GuiDriver.find(probands, JLabel.class)) {
			if ("Name:".equals(l.getText())) {
				// "nn" occurs in Anna but not in Max, so exactly one row must remain, with the
				// name in column 1.
				GuiDriver.find(l.getParent(), JTextField.class).get(0).setText("nn");
			}
		}
		GuiDriver.clickText(probands, "Suchen");
		JTable table = GuiDriver.find(probands, JTable.class).get(0);
		assertEquals(1, table.getRowCount());
		assertEquals("Anna", table.getValueAt(0, 1));
	}

	@org.junit.Test
	public void testSettingsAreSavedWithoutTouchingTheRoles() throws Exception {
		EditorDialog editor = open(new Runnable() {
			public void run() {
				frame.testSettingsMenuItem_actionPerformed(null);
			}
		}, EditorDialog.class);
		// Only the checkbox whose text holds "Testunterbrech" is toggled. The check can then show
		// that saving changes that one flag and leaves the role descriptions and the proband input
		// mode as setUp stored them.
		for (JCheckBox c : GuiDriver.find(editor, JCheckBox.class)) {
			if (c.getText().contains("Testunterbrech")) {
				GuiDriver.click(c);
			}
		}
		GuiDriver.clickText(editor, "Ok");
		Test saved = db.pf.getTestPersister().retrieve(test.dbId);
		// test still holds the values from before the dialog, so the saved flag must be their
		// negation.
		assertEquals(!test.dbSuspendOfTestAllowed, saved.dbSuspendOfTestAllowed);
		assertEquals(test.dbProbandDescription, saved.dbProbandDescription);
		assertEquals(test.dbRepetitionDescription, saved.dbRepetitionDescription);
		assertEquals(test.dbProbandInputMode, saved.dbProbandInputMode);
	}

	@org.junit.Test
	public void clearTextProtocolOfCompletedSessionIsShown() throws Exception {
		// Item 1 gets the evaluation text "Raucher". The answer stored below for this item's
		// question is what should bring that text into the protocol.
		entity.Item item = db.item(test, 1);
		item.dbEvaluationText = "Raucher";
		db.pf.getItemPersister().update(item);
		QuestionNode q = db.loadTree(test).newQuestionNode(item, db.pf);
		TestProperties tp = new TestProperties();
		tp.test = test;
		tp.proband = proband;
		TestSession s = new TestSession(tp);
		// The session is stored as completed before the answer, because the answer refers to the
		// session's dbId.
		s.dbTestCompleted = true;
		db.pf.getTestSessionPersister().update(s);
		db.pf.getAnswerPersister().update(new Answer(q, s.dbId, 2, ""));

		SelectionDialog sessions = open(new Runnable() {
			public void run() {
				frame.testResultMenuItem_actionPerformed(null);
			}
		}, SelectionDialog.class);
		final JTable table = GuiDriver.find(sessions, JTable.class).get(0);
		GuiDriver.onEdt(new Runnable() {
			public void run() {
				// The stored session is the only row, so row 0 is the session to print.
				table.setRowSelectionInterval(0, 0);
			}
		});
		GuiDriver.clickText(sessions, "<html>Klartext-Ausgabe<br>der markierten Sitzung</html>");
		// The button raises a message first. Its first option is taken, and only then is the
		// protocol dialog awaited.
		GuiDriver.answerOptionPane(0, 10000);
		EvaluationTextDialog protocol = GuiDriver.waitFor(EvaluationTextDialog.class, 10000);
		String text = GuiDriver.find(protocol, javax.swing.text.JTextComponent.class).get(0).getText();
		assertTrue(text, text.contains("Raucher"));
	}
}
