/*
 * Holds one subtest of a test: its number, folder, name, label, pole descriptions and how item
 * answers are combined into a score. The score is a sum by default, otherwise a mean or a formula
 * given by dbEvaluationExpression. Substitute-value computation is enabled by default. Subtests
 * sort by test id, then subtest number.
 */
package entity;

public class Subtest extends Entity implements Comparable<Subtest>  {

    public long dbTestId;

    public long dbSubtestNo;

    public String dbFolder;

    public String dbSubtestName;

    public String dbSubtestLabel;

    public static final char PATH_SEPARATOR = '~';

    public static final String RULE_SUM      = "SUMME";
    public static final String RULE_AVG      = "MITTELWERT";
    public static final String RULE_FORMULA  = "FORMEL";

    public String dbEvaluationRule = RULE_SUM;

    public String dbEvaluationExpression;

    public String dbMinPoleDescription;

    public String dbMaxPoleDescription;

    public boolean dbReversePoleDisplay;

    public boolean dbComputeSubstituteValueEnabled = true;


    public void setTestId(final long testId) {
        dbTestId = testId;
    }
    public long getTestId() {
        return dbTestId;
    }

    public String toString() {
        return dbSubtestNo +": "+ dbSubtestName;
    }

    public String getPK() {
        return "(TestId = "+ dbTestId +", Subtestnummer = "+ dbSubtestNo +")";
    }


    /**
     * Both keys are primitives, so == compares values. For example, (test 2, subtest 5) against
     * (test 2, subtest 9) gives -1.
     */
    public int compareTo(final Subtest o) {
        if (dbTestId < o.dbTestId) return -1;
        if (dbTestId > o.dbTestId) return  1;
        if (dbSubtestNo == o.dbSubtestNo) return 0;
        if (dbSubtestNo < o.dbSubtestNo) return -1;
        return 1;
    }

    @Override
    public boolean equals(final Object o) {
        return super.equals(o);
    }
}
