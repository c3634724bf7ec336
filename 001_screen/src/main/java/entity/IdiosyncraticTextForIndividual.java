/*
 * Entity for the text stored for one idio number, person and test repetition. Its key string is
 * built from getDbIdX rather than from the test id.
 */
package entity;

/**
 * Ein idiosyncratischer Text für eine Person in einer Testwiederholung.
 */
public class IdiosyncraticTextForIndividual extends Entity {

    public long dbTestId;
    
    public long dbIdioNo;
    
    public long dbPersonId;

    public long dbTestRepetitionId;
    
    public String dbText;

    @Override
    public String toString() {
        return dbText;
    }
    
	@Override
	public String getPK() {
        return new StringBuilder("Idio-ID = ").append(getDbIdX()).toString();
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
