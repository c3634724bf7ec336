/*
 * Each test works on two fresh TestbaumTestDb databases, and tearDown closes both. setUp creates a
 * sample test named Export in the source database and gives its tree a question, a yes-decision
 * and a follow-up question. The tests call TestDesigner.exportTest and importTest directly, then
 * read the result back through the persisters, the tree factory or plain SQL. One test imports an
 * export back over the test it came from. Another imports a rewritten dump without its Subtest
 * entry, while a background thread stands ready to dismiss an option pane.
 */
package persister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import entity.FileDocument;
import entity.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;

import ralritix.TestDesigner;

import testtree.TestNode;

import util.GuiDriver;
import util.TestbaumTestDb;
import util.XMLhelper;

/**
 * TestDesigner job: a test is exported (.tbz with its file documents, .tb as plain XML) and
 * imported again into an empty database.
 */
public class ExportImportJobTest {

	private TestbaumTestDb source;
	private TestbaumTestDb target;
	private Test test;

	@Before
	public void setUp() throws Exception {
		source = new TestbaumTestDb();
		target = new TestbaumTestDb();
		test = source.createSampleTest("Export");
		TestNode root = source.loadTree(test);
		// Builds question item 1, a decision branch labelled ja with bounds 1 to 1, and item 2
		// below that branch. The round-trip check later expects this decision node at depth two.
		root.newQuestionNode(source.item(test, 1), source.pf).newSimpleDecisionNode(source.pf, "ja", 1, 1)
				.newQuestionNode(source.item(test, 2), source.pf);
	}

	@After
	public void tearDown() throws Exception {
		source.close();
		target.close();
	}

	@org.junit.Test
	public void exportedTestIsImportedIntoEmptyDatabase() throws Exception {
		// Both formats are imported into the same target, so it holds two copies after the loop.
		// The last import argument comes from the extension length, giving EX4 for .tbz and EX3
		// for .tb.
		for (String ext : Arrays.asList(".tbz", ".tb")) {
			File file = new File(source.dir, "export" + ext);
			TestDesigner.exportTest(source.connection, test.dbId, file.getPath());
			assertTrue(file.length() > 0);
			// Here 0 is passed where the other tests pass an existing test id, and the returned id
			// is used to load what was imported.
			long newId = TestDesigner.importTest(target.connection, 0, file.getPath(), null, "EX" + ext.length());

			PersisterFactory pf = target.pf;
			Test imported = pf.getTestPersister().retrieve(newId);
			assertTrue(imported.dbTestName.startsWith("Export (Kopie)"));
			assertEquals(3, pf.getItemPersister().retrieveAllOfTest(imported).size());
			// Item 1 must keep its two answer scale points through the export and import.
			assertEquals(2, pf.getAnswerScalePoints(pf.getItemPersister().retrieveByNumber(imported, 1)).size());
			TestNode tree = new testtree.TreeFactory(pf).createTestTree(imported);
			assertEquals("SimpleDecisionNode", tree.getChildAt(0).getChildAt(0).getClass().getSimpleName());
		}
		List<Test> all = target.pf.getTestPersister().retrieveAll();
		assertEquals(2, all.size());
	}

	@org.junit.Test
	public void plainXmlImportOverTestKeepsItsFileDocuments() throws Exception {
		File data = new File(source.dir, "hilfe.txt");
		FileOutputStream out = new FileOutputStream(data);
		out.write("Hilfetext".getBytes("UTF-8"));
		out.close();
		FileDocument doc = new FileDocument();
		doc.dbTestId = test.dbId;
		doc.dbFileName = "hilfe.txt";
		doc.dbFileDescription = "Hilfe";
		doc.dbFileData = data;
		source.pf.getFileDocumentPersister().update(doc);

		File file = new File(source.dir, "export.tb");
		TestDesigner.exportTest(source.connection, test.dbId, file.getPath());
		// Importing back onto the test the export came from must leave its file document count at
		// one.
		TestDesigner.importTest(source.connection, test.dbId, file.getPath(), null, "EX");

		assertEquals(1, source.pf.getFileDocumentPersister().retrieveAllOfTest(test).size());
	}

	/**
	 * Counts the source test's rows in the GraphicsConfig table with plain SQL, and closes the
	 * statement before returning the count.
	 */
	private int graphicsConfigCount() throws Exception {
		java.sql.PreparedStatement count = source.connection.prepareStatement("SELECT COUNT(*) FROM GraphicsConfig WHERE TestId = ?");
		count.setLong(1, test.dbId);
		java.sql.ResultSet rs = count.executeQuery();
		rs.next();
		int n = rs.getInt(1);
		count.close();
		return n;
	}

	@org.junit.Test
	public void importOfDumpWithoutSubtestListKeepsTheGraphicsConfigs() throws Exception {
		int configs = graphicsConfigCount();
		assertTrue(configs > 0);
		File file = new File(source.dir, "export.tb");
		TestDesigner.exportTest(source.connection, test.dbId, file.getPath());
		FileInputStream in = new FileInputStream(file);
		Map dump = XMLhelper.XMLStream2Map(in);
		in.close();
		// Removing the Subtest key gives a dump without a subtest list, and importing it must keep
		// the graphics configuration count unchanged.
		dump.remove("Subtest");
		File older = new File(source.dir, "older.tb");
		FileOutputStream out = new FileOutputStream(older);
		XMLhelper.map2XML(dump, out);
		out.close();

		// This thread waits up to 20 seconds to press the first option of any option pane the
		// import shows, and swallows the failure if none appears. As a daemon thread it cannot
		// keep the JVM alive.
		Thread errorDialog = new Thread() {
			public void run() {
				try {
					GuiDriver.answerOptionPane(0, 20000);
				} catch (Throwable e) {
					// no error shown
				}
			}
		};
		errorDialog.setDaemon(true);
		errorDialog.start();
		TestDesigner.importTest(source.connection, test.dbId, older.getPath(), null, "EX");

		assertEquals(configs, graphicsConfigCount());
	}

}
