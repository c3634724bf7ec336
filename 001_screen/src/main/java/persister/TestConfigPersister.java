/*
 * Persists TestConfig entities, using the TestId column as their number field; the class is marked
 * deprecated.
 */
package persister;

import entity.TestConfig;

@Deprecated
public class TestConfigPersister extends BasePersister {

	public TestConfigPersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	protected Class getEntityClass() {
		return TestConfig.class;
	}

	@Override
	public String getNumberFieldName() {
		return "TestId";
	}

}
