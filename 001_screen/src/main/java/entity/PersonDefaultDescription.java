/*
 * Entity pairing a role with a default description and bound to no test: setTestId ignores its
 * argument and getTestId returns 0.
 */
package entity;

public class PersonDefaultDescription extends Entity {

    public String dbDescription;
    public String dbRole;

	@Override
	public String getPK() {
        return new StringBuilder("(PersonDefaultDescription-ID = ").append(getDbIdX()).append(")").toString();
    }

	@Override
	public void setTestId(long testId) { }

	@Override
	public long getTestId() {
        return 0;
    }
}
