/*
 * Reads, numbers, deletes and renumbers the item rows of a subtest, each keyed by the pair of test
 * id and subtest number. Every method turns its arguments into an SQL where-clause and passes it
 * to the inherited retrieve, numbering, delete or update helpers.
 */
package persister;

import entity.Subtest;
import entity.SubtestItem;

import java.util.List;

public class SubtestItemPersister extends BasePersister<SubtestItem> {

	SubtestItemPersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	protected Class getEntityClass() {
		try {return Class.forName("entity.SubtestItem");
		} catch (ClassNotFoundException ex) { return null; }
	}

	public List retrieveAllOfSubtest(Subtest subtest) {
		return retrieveAllOfSubtestNo(subtest.dbTestId, subtest.dbSubtestNo);
	}
	
	public List retrieveAllOfSubtestNo(long testId, long subtestNo) {
		// Rows come back sorted by item number.
		return retrieveMany("TestId = " + testId + " AND SubtestNo = " + subtestNo, "ItemNo");
	}
	
	protected long getNextAvailableNumber(String fieldName, Subtest s) {
		// Without a subtest the numbering gets an empty condition instead of the test and subtest
		// filter.
		if (s != null)
			return getNextAvailableNumber(fieldName, "TestId = " + s.dbTestId + " AND SubtestNo = " + s.dbSubtestNo);
		else
			return getNextAvailableNumber(fieldName, "");
	}

	public void deleteAllOfSubtest(Subtest subtest) {
		if (subtest != null)
			super.deleteMany("TestId = " + subtest.dbTestId + " AND SubtestNo = " + subtest.dbSubtestNo, subtest.dbTestId);
	}
	
	public void updateItemNos(Long testId, Long oldItemNo, Long newItemNo,  @Deprecated long oldItemId,  @Deprecated long newItemId) {
		// Loads the item rows of the whole test, not just one subtest, and writes every loaded row
		// back afterwards, changed or not.
		List<SubtestItem> l = this.retrieveAllOfTest(testId);
		for (SubtestItem sti : l) {
			if (sti.dbItemNo == oldItemNo) {
				sti.dbItemNo = newItemNo;
				sti.dbItemId = newItemId;
			}
		}
		this.updateAll(l);
	}
	
}
