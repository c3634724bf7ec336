/*
 * Entity for a subtest definition inside a test, identified by test id and subtest number and
 * placed in a folder. dbEvaluationRule holds a rule string such as the RULE_ constants and starts
 * as the sum rule. dbEvaluationExpression holds formula text, which updateItemNoInFormula rewrites
 * through SubtestEvaluator when an item number changes. Subtests sort by test id first and subtest
 * number second.
 */
package entity;

import ralritix.SubtestEvaluator;

/**
 * Entity für die Subtest-Definitionen.
 */
public class Subtest extends Entity implements Comparable<Subtest> {

    public static final char PATH_SEPARATOR = '~';

    /**
     * Verweis zum Test
     */
    public long dbTestId;

    /**
     * Subtestnummer (eindeutig innerhalb des Tests)
     */
    public long dbSubtestNo;

    /**
     * Der Ordner, in dem sich der Subtest befindet
     */
    public String dbFolder;

    /**
     * Subtestname
     */
    public String dbSubtestName;

    /**
     * angezeigter Subteststext
     */
    public String dbSubtestLabel;

    public static final String RULE_SUM = "SUMME";
    public static final String RULE_AVG = "MITTELWERT";
    public static final String RULE_FORMULA = "FORMEL";
    /**
     * Auswertungsregel
     */
    public String dbEvaluationRule = RULE_SUM;
    public String dbEvaluationExpression;

    /**
     * Skalenbeschreibung
     */
    public String dbMinPoleDescription;

    public String dbMaxPoleDescription;

    /**
     * Gibt an, ob die Pole genau andersherum dargestellt werden sollen.
     */
    public boolean dbReversePoleDisplay;

    /**
     * Gibt an, ob die Berechnung eines Ersatzwertes erlaubt ist.
     */
    public boolean dbComputeSubstituteValueEnabled = true;

    @Override
    public void setTestId(long testId) {
        this.dbTestId = testId;
    }

    @Override
    public long getTestId() {
        return dbTestId;
    }

	@Override
	public String toString() {
	    return new StringBuilder(String.valueOf(dbSubtestNo)).append(": ").append(dbSubtestName).toString();
	}

	@Override
	public String getPK() {
        return new StringBuilder("(TestId = ").append(dbTestId).append(", Subtestnummer = ").append(dbSubtestNo).append(")").toString();
    }

    @Override
    public int compareTo(Subtest other) {
        // Test id decides first, so test 1 subtest 9 sorts before test 2 subtest 1, and 0 comes
        // back only when both numbers match.
        if (dbTestId < other.dbTestId) {
            return -1;
        } else if (dbTestId > other.dbTestId) {
            return +1;
        }

        if (dbSubtestNo == other.dbSubtestNo) {
            return 0;
        } else if (dbSubtestNo < other.dbSubtestNo) {
            return -1;
        } else {
            return +1;
        }
    }

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

    public void updateItemNoInFormula(Long oldItemNo, Long newItemNo) {
        // The stored expression is replaced by SubtestEvaluator's rewritten text, whatever the
        // current evaluation rule is.
        dbEvaluationExpression = SubtestEvaluator.updateItemNoInFormula(dbEvaluationExpression, oldItemNo, newItemNo);
    }
}
