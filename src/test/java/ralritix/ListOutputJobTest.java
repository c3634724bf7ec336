/*
 * A sample test named Listen gets a tree with item 1, a branch labelled Zweig ja, and item 2 below
 * that branch, while item 3 stays out of the tree. The three TestPerformer list calls are then
 * checked for the items, labels and scale words each output contains.
 */
package ralritix;

import static org.junit.Assert.assertTrue;

import entity.Test;

import org.junit.After;
import org.junit.Before;

import testtree.QuestionNode;
import testtree.TestNode;

import util.TestbaumTestDb;

/**
 * TestDesigner job: the list outputs (item list, structure/node list, paper version) of a test.
 */
public class ListOutputJobTest {

	private TestbaumTestDb db;
	private Test test;

	@Before
	public void setUp() throws Exception {
		db = new TestbaumTestDb();
		test = db.createSampleTest("Listen");
		TestNode root = db.loadTree(test);
		QuestionNode q = root.newQuestionNode(db.item(test, 1), db.pf);
		q.newSimpleDecisionNode(db.pf, "Zweig ja", 1, 1).newQuestionNode(db.item(test, 2), db.pf);
	}

	@After
	public void tearDown() throws Exception {
		db.close();
	}

	@org.junit.Test
	public void listsShowItemsNodesAndScales() throws Exception {
		String items = TestPerformer.getItemList(db.connection, test.dbId, "TEXT");
		assertTrue(items, items.contains("Frage 1?") && items.contains("Frage 3?") && items.contains("NEIN"));

		String nodes = TestPerformer.getNodeList(db.connection, test.dbId, "TEXT");
		assertTrue(nodes, nodes.contains("Zweig ja") && nodes.contains("Frage 2?"));
		// The node list shows only items placed in the tree, so item 3 must be missing here even
		// though the item list contains it.
		assertTrue(nodes, !nodes.contains("Frage 3?"));

		String paper = TestPerformer.getPaperTestList(db.connection, test.dbId, "HTML");
		assertTrue(paper, paper.contains("<") && paper.contains("Frage 1?") && paper.contains("JA"));
	}

	@org.junit.Test(expected = IllegalArgumentException.class)
	public void unknownOutputTypeIsRefused() throws Exception {
		// TEXT and HTML are accepted above, while PDF must throw.
		TestPerformer.getItemList(db.connection, test.dbId, "PDF");
	}
}
