/*
 * Entity holding one standard value per test session and subtest, stored rounded to two decimals;
 * it has no database id or test id, so its key rests on session id and subtest number.
 */
package entity;

public class Subtest_Stdwerte extends Entity {

	private static final int precision = 2;
	/**
	 * With precision 2 this is 100.0.
	 */
	private static final double roundingFactor = Math.pow(10, precision);

	public long dbTestsessionId;
	public long dbSubtestNo;
	public Double dbStdwert;

	public Subtest_Stdwerte() {
	}

	public Subtest_Stdwerte(TestSession ts, Subtest subtest) {
		dbTestsessionId = ts.dbId;
		dbSubtestNo = subtest.dbSubtestNo;
	}

	@Override
	public String getPK() {
		return "(TestsessionId = " + dbTestsessionId + ", Subtestnummer = " + dbSubtestNo + ")";
	}

	@Override
	public void setDbId(long dbId) {
	}

	@Override
	public long getDbIdX() {
		return 0;
	}

	@Override
	public boolean isIdSupported() {
		return false;
	}

	@Override
	public void setTestId(long testId) {
	}

	@Override
	public long getTestId() {
		return 0;
	}

	public void setDbStdwert(Double dbStdwert) {
		this.dbStdwert = roundValue2SubtestPrecision(dbStdwert);
	}

	/**
	 * Scales by the factor, rounds to a long and divides back, so 3.14159 becomes 314.159, then
	 * 314, then 3.14; null passes through.
	 */
	public static Double roundValue2SubtestPrecision(Number value) {
		if (value == null) {
			return null;
		}
		long val = Math.round(value.doubleValue() * roundingFactor);
		value = Double.valueOf((double) val / roundingFactor);
		return value.doubleValue();
	}

}
