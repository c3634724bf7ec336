/*
 * Entity holding an average and a standard deviation for each test, subtest number and data source
 * name, and those three fields form the key text.
 */
package entity;

public class SubtestNormValue extends Entity {

	public long dbTestId;
	public long dbSubtestNo;
	public String dbDataSourceName;
	/**
	 * Boxed Doubles let either statistic be null when no value is present.
	 */
	public Double dbAverage;
	public Double dbStdDeviation;

	public SubtestNormValue() {
	}

	public SubtestNormValue(Test t) {
		dbTestId = t.dbId;
	}

	@Override
	public void setTestId(long testId) {
		this.dbTestId = testId;
	}

	@Override
	public long getTestId() {
		return this.dbTestId;
	}

	@Override
	public String getPK() {
		return "(TestId = " + dbTestId + ", Subtestnummer = " + dbSubtestNo + ", Datenquelle = " + dbDataSourceName + ")";
	}
}
