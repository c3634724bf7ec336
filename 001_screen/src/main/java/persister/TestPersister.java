/*
 * Persists tests, which are numbered by their own id rather than within another test. Deleting a
 * test asks for confirmation when sessions exist and clears all rows in dependent tables before
 * the test row. Other queries list categories, build unused test names and check SPSS labels for
 * uniqueness.
 */
package persister;

import entity.Test;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

import ralritix.TestDesigner;

import util.SQLString;

public class TestPersister extends BasePersister<Test> {

	public TestPersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	protected Class getEntityClass() {
		return Test.class;
	}

	@Override
	public Test retrieveByNumber(Test t, long number) {
		// A test's number is its primary key, so the test argument is ignored.
		return retrieve(number);
	}

	@Override
	public List<Test> retrieveByName(Test t, String testName) {
		String fieldName = this.getNameFieldName();
		// Exact name match, sorted case-insensitively.
		return retrieveMany(getNameClauseExact(testName), "lower("+fieldName+")");
	}
	
	@Override
	public List<Test> retrieveAllOfTest(Test t) {
		return retrieveMany("Id = "+t.dbId);
	}

	@Override
	public String getNameFieldName() {
		return "TestName";
	}
	
	@Override
	public String getNumberFieldName() {
		return "Id";
	}

	/**
	 * Tables cleared through their persisters, in this order, before the test row is deleted.
	 */
	static String[] referencingTables = new String[]{
		"Answer", "TestSession", "SubtestNormValue", "SubtestItem", "Subtest", "TreeNode", 
		"Item", "AnswerScalePoint", "AnswerScale", "IdiosyncraticText", "Instruction",	"Person", 
		"ZPT_FB_Beschreibung", "GraphicsConfig",
		};
	
	@Override
	public void delete(Test t) {
		delete(t, null);
	}
	
	
	/**
	 * With 100 or more sessions, deletion stops after an error dialog unless the feature set
	 * allows unlimited deletion; with fewer sessions the user must confirm. A null parent lets
	 * JOptionPane pick its default frame.
	 */
	public void delete(Test t, Component parent) {
		
		
		List ls = persisterFactory.getTestSessionPersister().retrieveAllOfTest(t);
		if (ls != null && !ls.isEmpty()) {
			int anz = ls.size(); 
			if (anz >= 100 && !TestDesigner.getFeatureSet().isDsgTestDeleteUnlimitedAllowed()) {
				JOptionPane.showConfirmDialog(parent, 
						"Zu dem Test existieren "+anz+" durchgeführte Testsitzungen.\n"
						+ "Aus Sicherheitsgründen kann der Test daher nicht gelöscht werden.\n"
						+ "Bitte löschen Sie die Testsitzungen im TestConfigurator oder wenden Sie sich an Ihren Administrator.",
						"Löschen nicht möglich",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			String message = "Zu dem Test "
				+ (anz==1 ? "existiert eine durchgeführte Testsitzung" : "existieren "+anz+" durchgeführte Testsitzungen")
				+ "!\nSoll der Test inklusive der erfassten Testsitzungen tatsächlich gelöscht werden?";
			int option = JOptionPane.showConfirmDialog(parent, message, "Löschen bestätigen", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// Only an explicit YES proceeds; NO or closing the dialog cancels.
			if (option != JOptionPane.YES_OPTION) 
				return;
		}
		
		// The test's reference to an instruction is reset and saved before the Instruction rows
		// are deleted.
		if (t.dbTestInstructionNo != 0) {
			t.dbTestInstructionNo = 0;
			this.update(t);
		}
			
		for ( int i=0; i<referencingTables.length; i++ ) {
			BasePersister p = persisterFactory.getPersister(referencingTables[i]);
			p.deleteAllOfTest(t.dbId);
		}
		super.delete(t);
	}
	
	public List<String> retrieveDefaultCategory1List() {
		return retrieveStringListCustomSQL("SELECT DISTINCT category1 FROM test ORDER BY category1");
	}
	
	public List<String> retrieveDefaultCategory2List(String category1) {
		return retrieveStringListCustomSQL("SELECT DISTINCT category2 FROM test WHERE category1=" + SQLString.escape(category1) + " ORDER BY category2");
	}
	
	public String generateUniqueNewTestName(String prefix) {
		String testName;
		int no = 0;
		List l;
		do {
			// For prefix "Neu" the candidates are "Neu", "Neu (1)", "Neu (2)" and so on until no
			// test has that name, compared case-insensitively.
			testName = prefix+(no==0 ? "" : " ("+no+")");
			String sql = "SELECT testname FROM test WHERE lower(testname) = lower(" + SQLString.escape(testName) + ")";
			l = retrieveStringListCustomSQL(sql);
			no++;
		} while (l != null && !l.isEmpty());
		return testName;
	}
	
	
	public boolean isSPSSLabelUnique(long testId, String spssLabel) {
		// The test's own row is excluded, so keeping its current label counts as unique.
		String sql = "SELECT testname FROM test WHERE lower(testSpssLabel) = lower(" + SQLString.escape(spssLabel)
				+ ") AND id <> "+testId;
		List l = retrieveStringListCustomSQL(sql);
		if (l!=null && !l.isEmpty()) {
			return false;
		}
		return true;
	}
}
