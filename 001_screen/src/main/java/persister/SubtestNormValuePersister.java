/*
 * Stores norm values per subtest under a data source name, which serves as the name field for this
 * entity. Rows are selected, deleted and renamed either per subtest, by test id and subtest
 * number, or per data source across a whole test. Conditions are built as SQL strings, with data
 * source names passed through SQLString.escape.
 */
package persister;

import entity.Subtest;
import entity.SubtestNormValue;
import entity.Test;

import java.util.ArrayList;
import java.util.List;

import util.SQLString;

public class SubtestNormValuePersister extends BasePersister<SubtestNormValue> {

	SubtestNormValuePersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	protected Class getEntityClass() {
		return SubtestNormValue.class;
	}

	@Override
	public String getNameFieldName() {
		return "DataSourceName";
	}
	
	@Override
	public String getNumberFieldName() {
		return "SubtestNo";
	}

	/**
	 * Numbering is scoped by the given test through the inherited Test overload.
	 */
	public long getNextAvailableSubtestNormValueNo(Test test) {
		return this.getNextAvailableNumber("SubtestNormValueNo", test);
	}
	
	public List retrieveAllOfSubtest(Subtest subtest) {
		return retrieveAllOfSubtestNo(subtest.dbTestId, subtest.dbSubtestNo);
	}
	
	public List retrieveAllOfSubtestNo(long testId, long subtestNo) {
		// Sorted by data source name.
		return retrieveMany("TestId = " + testId + " AND SubtestNo = " + subtestNo, "DataSourceName");
	}
	
	protected long getNextAvailableNumber(String fieldName, Subtest s) {
		if (s != null)
			return getNextAvailableNumber(fieldName, "TestId = " + s.dbTestId + " AND SubtestNo = " + s.dbSubtestNo);
		else
			return getNextAvailableNumber(fieldName, "");
	}

	public void deleteAllOfSubtest(Subtest subtest) {
		if (subtest != null)
			super.deleteMany("TestId = " + subtest.dbTestId + " AND SubtestNo = " + subtest.dbSubtestNo, subtest.dbTestId);
	}
	
	public void deleteAllOfDataSource(Test test, String dataSourceName) {
		// Removes the rows of this data source from every subtest of the test; a null test deletes
		// nothing.
		if (test != null)
			super.deleteMany("TestId = " + test.dbId + " AND " + this.getNameFieldName() + "=" + SQLString.escape(dataSourceName), test.dbId);
	}
	
	public List retrieveDataSourceNames(Test t) {
		// A null test gives a new empty list without querying.
		if (t != null) {
			String sql = "SELECT DISTINCT dataSourceName FROM " + getTableName() + " WHERE testId = " + t.dbId;
			return retrieveStringListCustomSQL(sql);			
		}
		else
			return new ArrayList();
	}

	public void renameAllOfDataSource(Test test, String oldName, String newName) {
		if (test != null) {
			// Finds the rows through retrieveByName, which matches on DataSourceName, then saves
			// each renamed row with its own update call.
			List<SubtestNormValue> l = retrieveByName(test, oldName);
			for (SubtestNormValue snv : l) {
				snv.dbDataSourceName = newName;
				this.update(snv);
			}
		}
		
	}

}
