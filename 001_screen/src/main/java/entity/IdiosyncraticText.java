/*
 * Entity for one idiosyncratic text of a test, identified by test id and idio number, with
 * constants for its input timing and for combined repetition roles. role2Description turns a role
 * string into display text taken from the test's description fields. It handles the
 * repetition-prefixed roles itself and hands all others to Person.role2Description.
 */
package entity;

/**
 * Jeweils ein idiosynkratischer Text.
 */
public class IdiosyncraticText extends Entity {

    public long dbTestId;

    public long dbIdioNo;

    public String dbIdioName;

    public String dbInputBy;

    public String dbInputFor;

    public String dbIdioScope;

    public String dbInputWhen;

    /// Enumerativ

    public static final String BEFORE = "VORHER";

    public static final String ON_DEMAND = "BEDARF";

    /**
     * Each combined role is the repetition role, a slash, then a base role, for example
     * "WIEDERHOLUNG/INTER".
     */
    public static final String REP_INTER = new StringBuilder(String.valueOf(Person.REPETITION)).append("/").append(Person.INTERVIEWER).toString();

    public static final String REP_PROB = new StringBuilder(String.valueOf(Person.REPETITION)).append("/").append(Person.PROBAND).toString();

    public static final String REP_TOPIC = new StringBuilder(String.valueOf(Person.REPETITION)).append("/").append(Person.TOPIC).toString();

    @Override
    public String toString() {
        return dbIdioName;
    }

    public static String role2Description(Test test, String role) {
        // A role that starts with the repetition prefix but matches none of the three combined
        // constants is not handled here and drops through to Person.role2Description, which wraps
        // it in angle brackets; a null role goes the same way.
        if ((role != null) && role.startsWith(new StringBuilder(String.valueOf(Person.REPETITION)).append("/").toString())) {
            if (REP_INTER.equals(role)) {
                return new StringBuilder(String.valueOf(test.dbRepetitionDescription)).append("/").append(test.dbInterviewerDescription).toString();
            }
            if (REP_PROB.equals(role)) {
                return new StringBuilder(String.valueOf(test.dbRepetitionDescription)).append("/").append(test.dbProbandDescription).toString();
            }
            if (REP_TOPIC.equals(role)) {
                return new StringBuilder(String.valueOf(test.dbRepetitionDescription)).append("/").append(test.dbTopicDescription).toString();
            }
        }
        return Person.role2Description(test, role);
    }

    @Override
    public void setTestId(long testId) {
        this.dbTestId = testId;
    }

    @Override
    public long getTestId() {
        return dbTestId;
    }

    @Override
    public String getPK() {
        return new StringBuilder("(TestId = ").append(dbTestId).append(", Idionummer = ").append(dbIdioNo).append(")").toString();
    }
}
