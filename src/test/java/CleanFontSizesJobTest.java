/*
 * Runs the CleanFontSizes job against a fresh test database. A size tag is stored in one item's
 * question, and the job is started with the database URL as its only argument. The test then
 * expects the tag gone, its inner text kept, and another item's question unchanged.
 */
import static org.junit.Assert.assertEquals;

import entity.Item;
import entity.Test;

import org.junit.After;
import org.junit.Before;

import util.TestbaumTestDb;

/**
 * Developer job CleanFontSizes: removes the size tags from the item texts of a database.
 */
public class CleanFontSizesJobTest {

	private TestbaumTestDb db;

	@Before
	public void setUp() throws Exception {
		db = new TestbaumTestDb();
	}

	@After
	public void tearDown() throws Exception {
		db.close();
	}

	/**
	 * Written out in full because the Test entity imported above takes the simple name.
	 */
	@org.junit.Test
	public void sizeTagsAreRemovedFromTheStoredItemText() throws Exception {
		Test test = db.createSampleTest("Schrift");
		Item item = db.item(test, 1);
		item.dbItemQuestion = "<html><small>Frage</small> eins</html>";
		db.pf.getItemPersister().update(item);

		CleanFontSizes.main(new String[] {db.url});

		assertEquals("<html>Frage eins</html>", db.item(test, 1).dbItemQuestion);
		assertEquals("Frage 2?", db.item(test, 2).dbItemQuestion);
	}
}
