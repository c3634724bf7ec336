/*
 * Persister for Therapeut rows keyed by Therapeut_Nr, with lookups by login name and by a test
 * session linked to one of the therapist's sessions.
 */
package persister;

import entity.Therapeut;

import java.util.List;

import util.SQLString;

public class TherapeutPersister extends BasePersister
{
	public TherapeutPersister(PersisterFactory persisterFactory)
	{
		super(persisterFactory);
	}

	protected Class getEntityClass()
	{
		return entity.Therapeut.class;
	}
	
	public String getNumberFieldName()
	{
		return "Therapeut_Nr";
	}
	
	public String getNameFieldName()
	{
		return "Name";
	}



	public Therapeut retrieveByLoginName(String loginName) {
		List<Therapeut> l = retrieveMany("login_name = " + SQLString.escape(loginName));
		if (l != null && !l.isEmpty()) return l.get(0);
		return null;
	}

	public Therapeut retrieveByTestSessionId(long testsessionId) {
		PersisterFactory2 pf = (PersisterFactory2)persisterFactory;
		// Finds the therapist through the sitzung2typ view built by PersisterFactory2; if several
		// therapists match, the first one returned is used.
		List ltnr = retrieveObjectListCustomSQL("select distinct therapeut_nr from sitzungen s join sitzung2typ s2t on s.sitzungs_nr=s2t.sitzungs_nr \twhere testsessionid=" + testsessionId);
		if (ltnr.isEmpty()) return null;
		Object tnr = ltnr.get(0);
		List<Therapeut> l = retrieveMany("therapeut_nr = " + tnr);
		if (l.isEmpty()) return null;
		return l.get(0);
	}
}
