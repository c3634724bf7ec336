/*
 * Persists subtests, removes their dependent items and norm values, and computes the value range a
 * subtest can reach. The range comes from one SQL query over subtests, items and answer scale
 * points. Which aggregate is used depends on the subtest's evaluation rule. Other methods list
 * folders, filter subtests by folder prefix and rewrite item numbers inside subtest formulas.
 */
package persister;

import entity.Subtest;
import entity.Test;

import java.util.List;

import util.SQLString;

public class SubtestPersister extends BasePersister<Subtest> {

	SubtestPersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	protected Class getEntityClass() {
		return Subtest.class;
	}

	@Override
	public String getNameFieldName() {
		return "SubtestName";
	}
	
	@Override
	public String getNumberFieldName() {
		return "SubtestNo";
	}

	public long getNextAvailableSubtestNo(Test test) {
		return this.getNextAvailableNumber("SubtestNo", test);
	}

	public double[] getMinMaxValueOfSubtest(Subtest subtest) {
		double[] minMax = new double[2];		
		// For each item of every subtest, the subquery yields the smallest and largest scale value
		// of the item's answer scale; the outer query later filters to one subtest.
		String subtestSql =
			"(\n"
			+"    SELECT st.testid, st.subtestno, st.subtestname, st.evaluationrule, sti.itemno, sti.pole, i.itemname, \n"
			+"    " + persisterFactory.sql.decode("sti.pole",  "'+'", "MIN(asp.scalevalue)", "'-'", "MIN(asp.scalevalue)") + " AS scaleMin, \n"
			+"     " + persisterFactory.sql.decode("sti.pole",  "'+'", "MAX(asp.scalevalue)", "'-'", "MAX(asp.scalevalue)") + " AS scaleMax \n"
			+"    FROM SUBTEST st \n"
			+"    JOIN SUBTESTITEM sti ON st.testid=sti.testid AND st.subtestno=sti.subtestno \n"
			+"    JOIN ITEM i ON st.testid=i.testid AND sti.itemno=i.itemno \n"
			+"    JOIN ANSWERSCALEPOINT asp ON st.testid=asp.testid AND i.answerscaleno=asp.scaleno \n"
			+"    GROUP BY st.testid, st.subtestno, st.subtestname, st.evaluationrule, sti.itemno, sti.pole, i.itemname \n"
			+")";
		String sql;
		
		// SUMME adds the per-item bounds, MITTELWERT takes the lowest minimum and highest maximum.
		// Example: two items on a 1 to 5 scale give 2 and 10 for SUMME, 1 and 5 for MITTELWERT.
		// Any other rule returns -10 and +10 without a query.
		if ("SUMME".equals(subtest.dbEvaluationRule))
			sql = "SELECT SUM(scaleMin), SUM(scaleMax) FROM ";
		else if ("MITTELWERT".equals(subtest.dbEvaluationRule))
			sql = "SELECT MIN(scaleMin), MAX(scaleMax) FROM ";
		else {
			minMax[0] = -10;
			minMax[1] = +10;
			return minMax;			
		}
		sql += subtestSql+" subQuery ";
		sql += "\nWHERE testid="+subtest.dbTestId+" AND subtestno="+subtest.dbSubtestNo;

		List l = retrieveListListCustomSQL(sql);
		// With no result row, or a null aggregate when the subtest has no items, the affected slot
		// keeps its initial 0.
		if (!l.isEmpty()) {
			Number n1 = (Number)((List)l.get(0)).get(0);
			Number n2 = (Number)((List)l.get(0)).get(1);
			if (n1!=null)
				minMax[0] = n1.doubleValue();
			if (n2!=null)
				minMax[1] = n2.doubleValue();
		}
		return minMax;
	}
	
	@Override
	public void delete(Subtest e) {
		// Dependent item rows and norm values are deleted first, then the subtest row itself.
		persisterFactory.getSubtestItemPersister().deleteAllOfSubtest(e);
		persisterFactory.getSubtestNormValuePersister().deleteAllOfSubtest(e);
		super.delete(e);
	}
	
	public List<String> retrieveAllSubtestFolderNames(Test t) {
		String sql = "SELECT DISTINCT folder FROM " + getTableName() + " WHERE testid = " + t.dbId;
		
		return retrieveStringListCustomSQL(sql);
	}

	public List<Subtest> retrieveAllOfTestInFolders(Test test, String folder) {
		// A null or empty folder returns all subtests of the test; otherwise folders starting with
		// the given text match, e.g. "A" matches "A/B".
		if ((folder == null) || folder.equals(""))
			return retrieveAllOfTest(test);
		else 
			return retrieveMany(test.dbId, "folder LIKE " + SQLString.escape(folder + "%"));
			
	}
	

	public void updateItemNos(Long dbTestId, Long oldItemNo, Long newItemNo) {
		List<Subtest> l = this.retrieveAllOfTest(dbTestId);
		for (Subtest st : l) {
			// Each subtest replaces references to the old item number in its own formula; the
			// whole list is then saved.
			st.updateItemNoInFormula(oldItemNo, newItemNo);
		}
		this.updateAll(l);
	}

}
