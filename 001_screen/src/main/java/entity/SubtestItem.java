/*
 * Entity linking an item number and a pole string to one subtest of a test; its key text combines
 * the test id, subtest number and item number.
 */
package entity;

public class SubtestItem extends Entity {

	public long dbTestId;
	public long dbSubtestNo;
	@Deprecated
	public long dbItemId;
	public long dbItemNo;
	public String dbPole;

	@Override
	public void setTestId(long testId) {
		this.dbTestId = testId;
	}

	@Override
	public long getTestId() {
		return this.dbTestId;
	}

	/**
	 * Copies only the test's id, so subtest and item numbers stay zero until they are set.
	 */
	public SubtestItem(Test t) {
		dbTestId = t.dbId;
	}
	
	public SubtestItem() {
	}

	@Override
	public String getPK() {
		return "(TestId = " + dbTestId + ", Subtestnummer = " + dbSubtestNo + ", ItemNo = " + dbItemNo + ")";
	}
}
