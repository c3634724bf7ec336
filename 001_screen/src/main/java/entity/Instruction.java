/*
 * Entity for one general instruction of a test, holding its number, name, text and type. Its key
 * string names the test id and the instruction number.
 */
package entity;

/**
 * Eine allg. Instruktion.
 */
public class Instruction extends Entity {

    public long dbTestId;

    public long dbInstructionNo;

    public String dbInstructionName;

    public String dbInstructionText;

    public String dbInstructionType;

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
        return new StringBuilder("(TestId = ").append(dbTestId).append(", Instruktionsnummer = ").append(dbInstructionNo).append(")").toString();
    }
}
