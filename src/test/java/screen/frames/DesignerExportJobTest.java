/*
 * Drives the test designer's import of a folder from another test and its export for CD. setUp
 * builds the source tree: a question with item 1, then an independent folder holding a question
 * with item 3. That question's decision node "ja" leads to a question with item 2. The import
 * tests open a DesignFrame on a new destination test and step through test selection, node
 * selection and the import settings. The export test builds a program folder, points user.dir at
 * it and opens the database the export writes.
 */
package screen.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static util.GuiDriver.clickText;

import entity.Entity;
import entity.Item;
import entity.Test;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import persister.PersisterFactory;

import ralritix.TestDesigner;

import screen.dialogs.ImportFromOtherTestSettings;
import screen.dialogs.SelectionDialog;
import screen.dialogs.TestSelectionDialog;
import screen.parts.TreeNodeSelectionPanel;

import testtree.IndependentFolderNode;
import testtree.QuestionNode;
import testtree.TestNode;

import util.DBConnection;
import util.GuiDriver;
import util.TestbaumTestDb;

/**
 * TestDesigner job: a sub-tree of another test is imported with its items, and "Export für CD"
 * builds a program folder with a new Derby database holding the test.
 */
public class DesignerExportJobTest {

	private TestbaumTestDb db;
	private Test source;
	private DesignFrame frame;

	@Before
	public void setUp() throws Exception {
		db = new TestbaumTestDb();
		source = db.createSampleTest("Quelle");
		TestNode root = db.loadTree(source);
		root.newQuestionNode(db.item(source, 1), db.pf);
		IndependentFolderNode folder = root.newIndependentFolderNode(db.pf);
		// Counted from the tree root: the folder is at depth 1, the item-3 question at depth 2,
		// the decision at depth 3 and the item-2 question at depth 4. The import tests read nodes
		// at these positions.
		folder.newQuestionNode(db.item(source, 3), db.pf).newSimpleDecisionNode(db.pf, "ja", 1, 1)
				.newQuestionNode(db.item(source, 2), db.pf);
	}

	@After
	public void tearDown() throws Exception {
		GuiDriver.disposeAll();
		db.close();
	}

	private DesignFrame openDesigner(final Test t) throws Exception {
		GuiDriver.onEdt(new Runnable() {
			public void run() {
				// The frame is built on the event thread. It is kept in the field so that actions
				// posted later can reach it.
				frame = new DesignFrame(db.pf, t, null);
			}
		});
		return frame;
	}

	/** Opens the designer on dest and chooses the last folder of source for import, up to the import settings. */
	private ImportFromOtherTestSettings importSettingsForLastFolder(Test dest) throws Exception {
		openDesigner(dest);
		// Posted to the event queue and not awaited, since the action shows modal dialogs one
		// after another.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.importFolderTreeButton_actionPerformed(null);
			}
		});
		TestSelectionDialog tsd = GuiDriver.waitFor(TestSelectionDialog.class, 10000);
		// The source test is set as the selection and the dialog disposed. The action then goes on
		// to the node selection dialog, which the next line waits for.
		tsd.setSelectedEntities(new Entity[] {source});
		tsd.dispose();
		SelectionDialog sel = GuiDriver.waitFor(SelectionDialog.class, 10000);
		TreeNodeSelectionPanel browser = GuiDriver.find(sel, TreeNodeSelectionPanel.class).get(0);
		TestNode srcTree = db.loadTree(source);
		// The folder is the last child of the source root, so getChildCount() - 1 finds it. With
		// the setUp tree that is index 1.
		browser.setSelectedNode((IndependentFolderNode) srcTree.getChildAt(srcTree.getChildCount() - 1));
		clickText(sel, "Wählen");
		return GuiDriver.waitFor(ImportFromOtherTestSettings.class, 10000);
	}

	@org.junit.Test
	public void subTreeOfOtherTestIsImportedWithItsItems() throws Exception {
		Test dest = TestDesigner.initNewTest(db.pf, 0, "Ziel");
		clickText(importSettingsForLastFolder(dest), "Import starten");

		// The tree is reloaded every 200 ms for up to 20 s, because the import goes on while the
		// test thread runs.
		long end = System.currentTimeMillis() + 20000;
		TestNode tree = db.loadTree(dest);
		// the folder is stored before its nodes: wait for the deepest node the test reads
		while (!hasNodeAtDepth(tree, 4) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			tree = db.loadTree(dest);
		}
		IndependentFolderNode folder = (IndependentFolderNode) tree.getChildAt(0);
		Item first = ((QuestionNode) folder.getChildAt(0)).getItem();
		Item second = ((QuestionNode) folder.getChildAt(0).getChildAt(0).getChildAt(0)).getItem();
		// The copied folder keeps the order: item 3's question first, and item 2's question below
		// the decision node.
		assertEquals("Frage 3?", first.dbItemQuestion);
		assertEquals("Frage 2?", second.dbItemQuestion);
		// The copied item belongs to the destination test. Only the two folder items are copied,
		// not item 1.
		assertEquals(dest.dbId, first.dbTestId.longValue());
		assertEquals(2, db.pf.getItemPersister().retrieveAllOfTest(dest).size());
		// The item's answer scale points are copied with it, and the test expects two of them.
		assertEquals(2, db.pf.getAnswerScalePoints(first).size());
	}

	private static boolean hasNodeAtDepth(javax.swing.tree.TreeNode node, int depth) {
		// Follows first children only. Depth 0 is always true; otherwise a child must exist and
		// reach depth - 1 below it. Depth 4 thus reaches the item-2 question inside the copied
		// folder.
		return depth == 0 || node.getChildCount() > 0 && hasNodeAtDepth(node.getChildAt(0), depth - 1);
	}

	/** Closing the import settings dialog with the window's close control aborts the import. */
	@org.junit.Test
	public void closingImportSettingsWindowImportsNothing() throws Exception {
		Test dest = TestDesigner.initNewTest(db.pf, 0, "Ziel");
		final ImportFromOtherTestSettings settings = importSettingsForLastFolder(dest);
		GuiDriver.onEdt(new Runnable() {
			public void run() {
				settings.dispatchEvent(new WindowEvent(settings, WindowEvent.WINDOW_CLOSING));
			}
		});
		// A fixed three-second wait gives any import that had started time to write, before the
		// test checks that the tree and the items are still empty.
		Thread.sleep(3000);
		assertEquals(0, db.loadTree(dest).getChildCount());
		assertEquals(0, db.pf.getItemPersister().retrieveAllOfTest(dest).size());
	}

	@org.junit.Test
	public void exportForCdBuildsFolderWithNewDatabase() throws Exception {
		// The program folder holds a jar, a README, lib and help. Java-Installations-Dateien sits
		// beside it. The assertions below expect the jar, the README, lib and the installer folder
		// in the export target.
		File work = Files.createTempDirectory("cdexport").toFile();
		File app = new File(work, "app");
		new File(app, "lib").mkdirs();
		new File(app, "help").mkdirs();
		new File(work, "Java-Installations-Dateien").mkdirs();
		Files.write(new File(app, "TestBaum-1.0.jar").toPath(), new byte[] {1});
		Files.write(new File(app, "README.TXT").toPath(), "liesmich".getBytes());
		File target = new File(work, "cd");
		target.mkdirs();
		String userDir = System.getProperty("user.dir");
		// user.dir points at app so the export finds its program files there. The finally block
		// restores it for later tests.
		System.setProperty("user.dir", app.getPath());
		try {
			openDesigner(source);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					frame.createExternalEnvironmentButton_actionPerformed(null);
				}
			});
			// The first option of the export's question is taken. Then the file chooser's dialog
			// appears and the empty target folder is approved on the event thread.
			GuiDriver.answerOptionPane(0, 10000);
			final JFileChooser fch = GuiDriver.find(GuiDriver.waitFor(javax.swing.JDialog.class, 10000), JFileChooser.class).get(0);
			final File chosen = target;
			GuiDriver.onEdt(new Runnable() {
				public void run() {
					fch.setSelectedFile(chosen);
					fch.approveSelection();
				}
			});
			// The export writes into a folder inside the chosen one whose name is built from the
			// test's name, Quelle.
			File dst = new File(target, "Testbaum - Quelle");
			File ini = new File(dst, "testbaum.ini");
			long end = System.currentTimeMillis() + 60000;
			// Waits up to 60 s for the ini file, then half a second more so the writing can finish
			// before the file is read.
			while (!ini.exists() && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
			Thread.sleep(500);
			assertTrue(new String(Files.readAllBytes(ini.toPath())).contains("performerDisplayName=Quelle"));
			assertTrue(new File(dst, "TestBaum-1.0.jar").exists() && new File(dst, "README.TXT").exists());
			assertTrue(new File(dst, "lib").isDirectory() && new File(dst, "Java-Installations-Dateien").isDirectory());

			Connection c = DriverManager.getConnection("jdbc:derby:" + new File(dst, "testbaumlocaldb").getPath());
			PersisterFactory pf = DBConnection.createPersisterFactory(c, null);
			Test copy = pf.getTestPersister().retrieveAll().get(0);
			// The copy in the new Derby database holds all three source items and both root
			// children: the first question and the folder.
			assertEquals(3, pf.getItemPersister().retrieveAllOfTest(copy).size());
			assertEquals(2, new testtree.TreeFactory(pf).createTestTree(copy).getChildCount());
			pf.close();
			c.close();
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}
}
