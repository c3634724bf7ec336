/*
 * Assigns one item, by id and number, to a subtest of a test, together with a pole string. The
 * identity is made of test id, subtest number and item number.
 */
package entity;

public class SubtestItem extends Entity {

    public long dbTestId;

    public long dbSubtestNo;

    public long dbItemId;

    public long dbItemNo;

    public String dbPole;

    /**
     * Takes the test id from the given test's dbId.
     */
    public SubtestItem(final Test t) {
        dbTestId = t.dbId;
    }

    public SubtestItem() { }

    public void setTestId(final long testId) {
        dbTestId = testId;
    }
    public long getTestId() {
        return dbTestId;
    }

    public String getPK() {
        return "(TestId = "+ dbTestId +", Subtestnummer = "+ dbSubtestNo +", ItemNo = "+ dbItemNo +")";
    }

}
