/*
 * Persists ZPT_FB_Beschreibung entities through the shared base persister, storing them in the
 * table name returned below and scoping them to a test by the Fb_nr column.
 */
package persister;

import entity.ZPT_FB_Beschreibung;

import java.util.List;

public class ZPT_FB_BeschreibungPersister extends BasePersister<ZPT_FB_Beschreibung> {

	ZPT_FB_BeschreibungPersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	protected Class getEntityClass() {
		return ZPT_FB_Beschreibung.class;
	}

	@Override
	protected String getTableName() {
		return "ZPT_FB_Beschribung";
	}

	/**
	 * The test id is matched against Fb_nr here, in both deletion and retrieval.
	 */
	@Override
	public void deleteAllOfTest(long testId) {
		deleteMany("Fb_nr = " + testId, testId);
	}

	@Override
	public List<ZPT_FB_Beschreibung> retrieveAllOfTest(long testid, String orderBy) {
		return retrieveMany("Fb_nr = " + testid, orderBy);
	}

}
