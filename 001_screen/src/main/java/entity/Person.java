/*
 * Entity for a named person who holds a role in a test. role2Description maps each of the five
 * role constants to the matching description field of the given test.
 */
package entity;

public class Person extends Entity {

    public Person() {
    }

    public Person(String dbName, String dbRole, Test test) {
        this.dbName = dbName;
        this.dbRole = dbRole;
        // Only the test's id is kept, not the test object, so a null test throws here.
        this.dbTestId = test.dbId;
    }

    public static String USER = "NUTZER";

    public static String INTERVIEWER = "INTER";

    public static String PROBAND = "PROB";

    public static String TOPIC = "GEGENSTAND";

    public static String REPETITION = "WIEDERHOLUNG";

    public String dbName;

    public String dbRole;

    public long dbTestId;

    @Override
    public String toString() {
        return dbName;
    }

    public static String role2Description(Test test, String role) {
        if (USER.equals(role)) {
            return test.dbUserDescription;
        }
        if (INTERVIEWER.equals(role)) {
            return test.dbInterviewerDescription;
        }
        if (PROBAND.equals(role)) {
            return test.dbProbandDescription;
        }
        if (TOPIC.equals(role)) {
            return test.dbTopicDescription;
        }
        if (REPETITION.equals(role)) {
            return test.dbRepetitionDescription;
        }
        // An unknown role comes back in angle brackets, so role "X" shows as "<X>" and a null role
        // as "<null>".
        return new StringBuilder("<").append(role).append(">").toString();
    }

	@Override
	public String getPK() {
        return new StringBuilder("(Person-ID = ").append(getDbIdX()).append(")").toString();
    }

    @Override
    public void setTestId(long testId) {
        this.dbTestId = testId;
    }

    @Override
    public long getTestId() {
        return dbTestId;
    }
}
