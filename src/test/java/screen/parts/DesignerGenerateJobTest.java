/*
 * Every test starts from a sample test named Designer in a fresh TestbaumTestDb. A TestProperties
 * frame holds the persister factory and the test, and serves as the root the panels are built on.
 * Trees are built either with the node factory methods or through the generate panels, whose
 * models are filled directly, then saved and applied with generateNewNodes. Each result is checked
 * on a tree reloaded from the database, mostly by the class names of its children. The delete test
 * runs the tree panel on the event thread and answers its confirmation from the test thread.
 */
package screen.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import entity.AnswerScalePoint;
import entity.Item;
import entity.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import ralritix.TestProperties;

import testtree.BaseNode;
import testtree.DoubleQuestionNode;
import testtree.FolderNode;
import testtree.GotoTreeJumpNode;
import testtree.IndependentFolderNode;
import testtree.ParallelAnswerNode;
import testtree.PathInterruptionNode;
import testtree.QuestionNode;
import testtree.ReferenceNode;
import testtree.SimpleDecisionNode;
import testtree.TestEndNode;
import testtree.TestNode;
import testtree.TreeJumpNode;

import util.GuiDriver;
import util.TestbaumTestDb;

/**
 * TestDesigner job: nodes of several kinds are inserted into a new test, saved and read back; the
 * three Generate menus (double question, parallel answer, multiple answer branches) build their
 * branches.
 */
public class DesignerGenerateJobTest {

	private TestbaumTestDb db;
	private Test test;
	private TestProperties rootFrame;

	@Before
	public void setUp() throws Exception {
		db = new TestbaumTestDb();
		test = db.createSampleTest("Designer");
		rootFrame = new TestProperties();
		rootFrame.persisterFactory = db.pf;
		rootFrame.test = test;
	}

	@After
	public void tearDown() throws Exception {
		db.close();
	}

	/**
	 * Lists the simple class names of a node's direct children in order, for comparison with the
	 * expected lists.
	 */
	private static List<String> childTypes(BaseNode node) {
		List<String> types = new ArrayList<String>();
		for (int i = 0; i < node.getChildCount(); i++) {
			types.add(node.getChildAt(i).getClass().getSimpleName());
		}
		return types;
	}

	@org.junit.Test
	public void insertedNodesOfSeveralKindsAreSavedAndReadBack() {
		TestNode root = db.loadTree(test);
		QuestionNode q = root.newQuestionNode(db.item(test, 1), db.pf);
		SimpleDecisionNode yes = q.newSimpleDecisionNode(db.pf, "ja", 1, 1);
		yes.newQuestionNode(db.item(test, 2), db.pf);
		root.newPathInterruptionNode(db.pf);
		TreeJumpNode jump = root.newTreeJumpNode(db.pf);
		// The goto node refers to the jump node just created, and the reference node below refers
		// to the folder.
		root.newGotoTreeJumpNode(db.pf, jump);
		IndependentFolderNode folder = root.newIndependentFolderNode(db.pf);
		folder.newQuestionNode(db.item(test, 3), db.pf);
		root.newReferenceNode(db.pf, folder);
		root.newTestEndNode(db.pf);

		TestNode reloaded = db.loadTree(test);
		// new nodes go before the independent folders, which stay at the end
		assertEquals(Arrays.asList("QuestionNode", "PathInterruptionNode", "TreeJumpNode", "GotoTreeJumpNode",
				"ReferenceNode", "TestEndNode", "IndependentFolderNode"), childTypes(reloaded));
		// The decision node under question 1 must hold question item 2.
		BaseNode decision = (BaseNode) reloaded.getChildAt(0).getChildAt(0);
		assertTrue(decision instanceof SimpleDecisionNode);
		assertEquals(2L, ((QuestionNode) decision.getChildAt(0)).getItem().dbItemNo.longValue());
		// the reference shows the folder's question as a shadow
		assertEquals(1, reloaded.getChildAt(4).getChildCount());
	}

	@org.junit.Test
	public void generateDoubleQuestionBuildsFirstQuestionWithBranches() {
		TestNode root = db.loadTree(test);
		rootFrame.testTree = root;
		GenerateDoubleQuestionPanel panel = new GenerateDoubleQuestionPanel(rootFrame);
		// Selecting the combo entry for item 1 must give two assignment rows, the same as the two
		// answer scale points item 1 has in the sample test.
		panel.firstItemCombo.setSelectedItem(findItem(panel, 1));
		assertEquals(2, panel.assignmentModel.getRowCount());
		panel.assignmentModel.setValueAt(db.item(test, 2), 0, 1);
		panel.assignmentModel.setValueAt(db.item(test, 3), 1, 1);
		// The input must be valid before save, and save must mark the panel completed before any
		// nodes are generated under the root.
		assertTrue(panel.isInputValid());
		panel.save();
		assertTrue(panel.getCompleted());
		panel.generateNewNodes((FolderNode) root, db.pf);

		BaseNode dq = (BaseNode) db.loadTree(test).getChildAt(0);
		assertTrue(dq instanceof DoubleQuestionNode);
		QuestionNode first = (QuestionNode) dq.getChildAt(0);
		assertEquals(1L, first.getItem().dbItemNo.longValue());
		assertEquals(Arrays.asList("SimpleDecisionNode", "SimpleDecisionNode"), childTypes(first));
		// Item 3, assigned to row 1, must end up below the second decision branch of the first
		// question.
		assertEquals(3L, ((QuestionNode) first.getChildAt(1).getChildAt(0)).getItem().dbItemNo.longValue());
	}

	@org.junit.Test
	public void generateParallelAnswerAndMultiDecisionBranchBelowQuestion() {
		TestNode root = db.loadTree(test);
		rootFrame.testTree = root;
		QuestionNode q = root.newQuestionNode(db.item(test, 1), db.pf);

		GenerateParallelAnswerPanel pap = new GenerateParallelAnswerPanel(rootFrame, q.getItem());
		// Row index 1 is the answer whose branch later reports scaleMin 2.0, and item 2 is
		// assigned to it.
		pap.assignmentModel.setValueAt(db.item(test, 2), 1, 1);
		pap.save();
		pap.generateNewNodes(q, db.pf);

		List<AnswerScalePoint> points = db.pf.getAnswerScalePoints(q.getItem());
		List<Item> items = db.pf.getItemPersister().retrieveAllOfTest(test, "ItemNo");
		GenerateMultiDecisionPanel mdp = new GenerateMultiDecisionPanel(rootFrame, items, points);
		// First every answer of item 1 is added as a branch. Then the first answer row gets the
		// entry at list index 2 of the items sorted by ItemNo, which the check below expects to be
		// item 3.
		mdp.addAllAnswersButton_actionPerformed(null);
		mdp.middlePanel.setSelectionRow(0);
		mdp.itemPanel.setSelectedIndex(2);
		mdp.addSelectedItemsButton_actionPerformed();
		mdp.save();
		mdp.generateNewNodes(q, db.pf);

		QuestionNode reloaded = (QuestionNode) db.loadTree(test).getChildAt(0);
		// The parallel answer node comes first, followed by one decision branch for each answer
		// point, two in this case.
		assertEquals(Arrays.asList("ParallelAnswerNode", "SimpleDecisionNode", "SimpleDecisionNode"), childTypes(reloaded));
		ParallelAnswerNode pan = (ParallelAnswerNode) reloaded.getChildAt(0);
		// only the answer "nein" (value 2) got a follow-up item
		SimpleDecisionNode branch = (SimpleDecisionNode) pan.getChildAt(0);
		assertEquals(1, pan.getChildCount());
		assertEquals(2.0, branch.scaleMin, 0.0);
		assertEquals(3L, ((QuestionNode) reloaded.getChildAt(1).getChildAt(0)).getItem().dbItemNo.longValue());
	}

	/** Deleting a node together with one of its descendants and a sibling deletes all of them. */
	@org.junit.Test
	public void deletingNodeWithSelectedDescendantDeletesWholeSelection() throws Exception {
		TestNode root = db.loadTree(test);
		rootFrame.testTree = root;
		QuestionNode q = root.newQuestionNode(db.item(test, 1), db.pf);
		QuestionNode below = q.newSimpleDecisionNode(db.pf, "ja", 1, 1).newQuestionNode(db.item(test, 2), db.pf);
		PathInterruptionNode stop = root.newPathInterruptionNode(db.pf);
		root.newTestEndNode(db.pf);
		// The panel shows the same root the nodes were added to, and q, the question below it and
		// the stop node are selected together.
		final TreePanel panel = new TreePanel(rootFrame);
		panel.setTestTree(root);
		panel.setSelectedNodes(Arrays.<BaseNode>asList(q, below, stop));
		// The delete runs later on the event thread and waits for a confirmation, which the test
		// thread answers with option 0. The test then sleeps a second and settles the event queue
		// before reloading.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panel.deletedSelectedNode();
			}
		});
		GuiDriver.answerOptionPane(0, 10000); // "Ja"
		Thread.sleep(1000);
		GuiDriver.settle();
		// Only the end node, which was not selected, may remain.
		assertEquals(Arrays.asList("TestEndNode"), childTypes(db.loadTree(test)));
	}

	/**
	 * Returns the combo entry that is an Item with the given number, or null. Entries of any other
	 * type are skipped.
	 */
	private static Object findItem(GenerateDoubleQuestionPanel panel, long itemNo) {
		for (int i = 0; i < panel.firstItemCombo.getItemCount(); i++) {
			Object o = panel.firstItemCombo.getItemAt(i);
			if (o instanceof Item && ((Item) o).dbItemNo == itemNo) {
				return o;
			}
		}
		return null;
	}
}
