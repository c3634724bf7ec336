/*
 * Builds a sample test with two question nodes and three probands, each with one completed session
 * answering both, then opens ResearchOutputDialog on the event thread and selects all items. Every
 * output is made by choosing a radio button and pressing OK, then reading and disposing the
 * ShowTextDialog that appears. The SPSS test calls ResearchOutputRawSPSS directly with the maps
 * the dialog's item selector prepares.
 */
package screen.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import entity.Answer;
import entity.Person;
import entity.Test;
import entity.TestSession;

import java.util.HashMap;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.Before;

import persister.ResearchOutputRawSPSS;

import ralritix.TestProperties;

import testtree.QuestionNode;
import testtree.TestNode;

import util.GuiDriver;
import util.TestbaumTestDb;

/**
 * TestDesigner job: the data output of a test's answers (raw values per session, frequency table,
 * probands with a given value).
 */
public class DataOutputJobTest {

	private TestbaumTestDb db;
	private ResearchOutputDialog dialog;
	private TestProperties tp;

	@Before
	public void setUp() throws Exception {
		db = new TestbaumTestDb();
		Test test = db.createSampleTest("Daten");
		// The proband and date descriptions become column headers in the raw output, as Patient-ID
		// and Datum.
		test.dbProbandRelevant = true;
		test.dbProbandDescription = "Patient";
		test.dbTestDateDescription = "Datum";
		test.dbSessionDateRelevant = false;
		db.pf.getTestPersister().update(test);
		TestNode root = db.loadTree(test);
		QuestionNode q1 = root.newQuestionNode(db.item(test, 1), db.pf);
		QuestionNode q2 = root.newQuestionNode(db.item(test, 2), db.pf);
		tp = new TestProperties();
		tp.persisterFactory = db.pf;
		tp.test = test;
		tp.testTree = root;
		tp.testTreeModel = new DefaultTreeModel(root);
		String[] names = {"Anna", "Bert", "Carl"};
		// Row i holds proband i's answers to the first and second question; the first question has
		// value 1 twice in three sessions, giving the 66.67% in the statistics.
		double[][] values = {{1, 2}, {1, 1}, {2, 2}};
		for (int i = 0; i < names.length; i++) {
			tp.proband = new Person(names[i], Person.PROBAND, test);
			// The day is the loop index plus one, padded with a leading zero, so each session gets
			// its own date to find in the raw rows.
			tp.date = "0" + (i + 1) + ".02.2026";
			db.pf.getPersonPersister().update(tp.proband);
			// tp.proband and tp.date are set before each session is created from tp.
			TestSession s = new TestSession(tp);
			s.dbTestCompleted = true;
			db.pf.getTestSessionPersister().update(s);
			db.pf.getAnswerPersister().update(new Answer(q1, s.dbId, values[i][0], ""));
			db.pf.getAnswerPersister().update(new Answer(q2, s.dbId, values[i][1], ""));
		}
		GuiDriver.onEdt(new Runnable() {
			public void run() {
				dialog = new ResearchOutputDialog(tp);
			}
		});
		// Items are selected only after the dialog exists; every output test relies on this
		// selection.
		selectAll(dialog.itemSelector);
	}

	/**
	 * Clicks each button labelled Alle wählen inside the container.
	 */
	private static void selectAll(java.awt.Container selector) throws Exception {
		for (javax.swing.AbstractButton b : GuiDriver.find(selector, javax.swing.AbstractButton.class)) {
			if ("Alle wählen".equals(b.getText())) {
				GuiDriver.click(b);
			}
		}
	}

	@After
	public void tearDown() throws Exception {
		GuiDriver.disposeAll();
		db.close();
	}

	private String output(final JRadioButton type) throws Exception {
		// Queued without waiting, so this thread is free to wait for the ShowTextDialog that the
		// click opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				type.setSelected(true);
				dialog.okButton.doClick();
			}
		});
		final ShowTextDialog shown = GuiDriver.waitFor(ShowTextDialog.class, 10000);
		// The text is read before the dialog is disposed on the event thread.
		String text = shown.displayTextPane.getText();
		GuiDriver.onEdt(new Runnable() {
			public void run() {
				shown.dispose();
			}
		});
		return text;
	}

	@org.junit.Test
	public void rawValuesFrequenciesAndSampleOfItemAnswers() throws Exception {
		String raw = output(dialog.outputRawButton);
		// Item3 is in the header though no answers were stored for it, so each row ends with an
		// empty cell.
		assertTrue(raw, raw.startsWith("Testsession-ID\tPatient-ID\tDatum\tItem1\tItem2\tItem3\n"));
		assertTrue(raw, raw.contains("\t01.02.2026\t1\t2\t\n") && raw.contains("\t03.02.2026\t2\t2\t\n"));

		String stats = output(dialog.outputStatisticsButton);
		// Both decimal separators are accepted because the percentage follows the default locale.
		assertTrue(stats, stats.contains("Item1\tItem1\t1\t1\t2\t66.67%") || stats.contains("Item1\tItem1\t1\t1\t2\t66,67%"));
		assertTrue(stats, stats.contains("Item2\tItem2\t2\t2\t2\t"));

		String sample = output(dialog.outputSampleButton);
		assertTrue(sample, sample.contains("Item Nr. 1: Item1 (Item1)") && sample.contains("Antwort-Wert: 2.0"));
	}

	@org.junit.Test
	public void nodeFrequenciesCarryTheVariableNames() throws Exception {
		// Switching to the node tab makes statistics per node; each line must carry the item's
		// variable name and no null.
		dialog.basicSetSelection.setSelectedComponent(dialog.nodeSelectionPanel);
		selectAll(dialog.nodeSelector);
		String stats = output(dialog.outputStatisticsButton);
		assertTrue(stats, stats.contains("\nItem1\t") && stats.contains("\nItem2\t") && !stats.contains("null"));
	}

	@org.junit.Test
	public void rawValuesWithChosenAnswerValueKeepTheProbandSample() throws Exception {
		// Queued without waiting, so this thread can wait for the SampleSelectDialog the action
		// opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.probandButton_actionPerformed(null);
			}
		});
		SampleSelectDialog sample = GuiDriver.waitFor(SampleSelectDialog.class, 10000);
		final JTable probands = GuiDriver.find(sample, JTable.class).get(0);
		GuiDriver.onEdt(new Runnable() {
			public void run() {
				for (int row = 0; row < probands.getRowCount(); row++) {
					// Column 2 holds the name and column 0 the check box; unticking the third
					// proband leaves them out of the sample.
					if ("Carl".equals(probands.getValueAt(row, 2))) {
						probands.setValueAt(Boolean.FALSE, row, 0);
					}
				}
			}
		});
		GuiDriver.click(sample.okButton);
		final JTable items = GuiDriver.find(dialog.itemSelector, JTable.class).get(0);
		GuiDriver.onEdt(new Runnable() {
			public void run() {
				// The last column of the first item row takes the chosen answer value 2; the raw
				// output must then still leave out the excluded proband.
				items.setValueAt("2", 0, items.getColumnCount() - 1);
			}
		});
		String raw = output(dialog.outputRawButton);
		assertTrue(raw, raw.contains("\t01.02.2026\t") && !raw.contains("03.02.2026"));
	}

	@org.junit.Test
	public void spssDataListDeclaresEveryColumnOfTheDataRows() throws Exception {
		String raw = new ResearchOutputRawSPSS(tp, 0, dialog.itemSelector, dialog.itemSelector.getElementMap(), new HashMap(),
				dialog.itemSelector.prepareVarMap(), dialog.itemSelector.prepareAnswerMap(), null, null, null).generateRaw();
		// The variable list runs from the first slash to the first line ending in a dot; string
		// format markers like (A8) are stripped before the names are counted.
		String list = raw.substring(raw.indexOf("/") + 1, raw.indexOf(".\n"));
		// 11 is the length of BEGIN DATA plus its newline, so the substring starts at the first
		// data row.
		String row = raw.substring(raw.indexOf("BEGIN DATA\n") + 11);
		row = row.substring(0, row.indexOf("\n"));
		// The number of tab-separated cells in that row must equal the number of declared
		// variables.
		assertEquals(raw, row.split("\t").length, list.replaceAll(" \\(A\\d+\\)", "").split("\t").length);
	}
}
