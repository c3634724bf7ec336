/*
 * Deprecated entity holding a test id, a show-at-end flag and a protocol header and footer; its
 * key text uses dbId, not dbTestId.
 */
package entity;

@Deprecated
public class TestConfig extends Entity {

	public long dbTestId;
	public boolean ShowProtocolAtEnd;
	public String ProtocolHeader;
	public String ProtocolFooter;

	@Override
	public long getTestId() {
		return dbTestId;
	}

	@Override
	public String getPK() {
		return "(TestId = " + dbId + ")";
	}

	@Override
	public void setTestId(long testId) {
		dbTestId = testId;
	}

	
}
