/*
 * Persister for ZPT_Rollen rows keyed by RollenNr, with a query for the roles a provider currently
 * holds.
 */
package persister;

import entity.Therapeut;
import entity.ZPT_Rollen;

import java.util.List;

public class ZPT_RollenPersister extends BasePersister
{
	public ZPT_RollenPersister(PersisterFactory2 persisterFactory)
	{
		super(persisterFactory);
	}

	protected Class getEntityClass()
	{
		return entity.ZPT_Rollen.class;
	}
	
	public String getNumberFieldName()
	{
		return "RollenNr";
	}
	
	public String getNameFieldName()
	{
		return "Rolle";
	}
	
	public List<ZPT_Rollen> retrieveAllOfProvider(Therapeut provider) {
		// Role 2 applies when the provider has any client; other roles apply when
		// zpt_klient_dienstl_rolle lists them for the provider. In either case the role must be
		// active now, and a null bis means the role has no end.
		String where = "((rollennr=2 AND EXISTS (select * from klient where therapeut_nr=" + provider.dbTherapeut_Nr + "))" +
			"OR rollennr in " +
				"(select rollen_nr from zpt_klient_dienstl_rolle where dienstl_nr = " + provider.dbTherapeut_Nr + "))" +
			"AND rollennr in " +
			"(select rollennr from zpt_dienstl_rollen where  von<=" + persisterFactory.sql.sysdate() + " and (bis is null OR bis>=" + persisterFactory.sql.sysdate() + "))";

		return retrieveMany(where, "Rolle");
	}
}
