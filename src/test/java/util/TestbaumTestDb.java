/*
 * Builds a throwaway Derby database for tests. The constructor creates it in a new temp directory,
 * runs the two table scripts on one connection, and wraps that connection in a persister factory.
 * The other methods write and read rows through that factory. createSampleTest stores a test with
 * one two-point scale and three items, loadTree and item read them back, and close shuts the
 * factory and then the connection.
 */
package util;

import entity.AnswerScale;
import entity.AnswerScalePoint;
import entity.Item;
import entity.Test;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import persister.PersisterFactory;

import ralritix.TestDesigner;

import testtree.TestNode;
import testtree.TreeFactory;

/**
 * Test fixture: a fresh Derby database in a temp dir with the base tables of
 * sql/entity/crttb.sql and crtref.sql (as "Export fuer CD" builds it), and a small test with a
 * yes/no scale and three items.
 */
public class TestbaumTestDb {

	public final File dir;
	public final String url;
	public final Connection connection;
	public final PersisterFactory pf;

	public TestbaumTestDb() throws Exception {
		dir = Files.createTempDirectory("testbaum").toFile();
		// Sends Derby's log into the temp directory and is set before the first connection boots
		// Derby.
		System.setProperty("derby.stream.error.file", new File(dir, "derby.log").getPath());
		// url has no attributes, so callers can strip the "jdbc:derby:" prefix to get the database
		// path.
		url = "jdbc:derby:" + new File(dir, "testbaumlocaldb").getPath();
		Connection c = DriverManager.getConnection(url + ";create=true");
		FileUtil.executeSqlScript(dir, c, "sql/entity/crttb.sql");
		FileUtil.executeSqlScript(dir, c, "sql/entity/crtref.sql");
		connection = c;
		pf = DBConnection.createPersisterFactory(c, null);
	}

	/** A test with scale 1 (1 = "ja", 2 = "nein") and items 1-3 on it. */
	public Test createSampleTest(String name) {
		// The new test's dbId keys the scale, the points and the items below.
		Test t = TestDesigner.initNewTest(pf, 0, name);
		AnswerScale scale = new AnswerScale();
		scale.dbTestId = t.dbId;
		scale.dbScaleNo = 1;
		scale.dbScaleName = "Ja/Nein";
		pf.getAnswerScalePersister().update(scale);
		String[] points = {"ja", "nein"};
		for (int i = 0; i < points.length; i++) {
			AnswerScalePoint asp = new AnswerScalePoint(t);
			asp.dbScaleNo = 1;
			// Answer number and scale value are both i + 1, so "ja" is 1 and "nein" is 2.
			asp.dbAnswerNo = i + 1;
			asp.dbScaleValue = i + 1;
			asp.dbPointName = points[i];
			asp.dbAnswerText = points[i].toUpperCase();
			pf.getAnswerScalePointPersister().update(asp);
		}
		for (long no = 1; no <= 3; no++) {
			Item item = new Item();
			item.dbTestId = t.dbId;
			item.dbItemNo = no;
			item.dbItemName = "Item" + no;
			item.dbItemQuestion = "Frage " + no + "?";
			item.dbAnswerScaleNo = 1L;
			pf.getItemPersister().update(item);
		}
		return t;
	}

	public TestNode loadTree(Test t) {
		return new TreeFactory(pf).createTestTree(t);
	}

	public Item item(Test t, long no) {
		return pf.getItemPersister().retrieveByNumber(t, no);
	}

	public void close() throws Exception {
		pf.close();
		// The connection is closed here only if closing the factory left it open.
		if (!connection.isClosed()) {
			connection.close();
		}
	}
}
