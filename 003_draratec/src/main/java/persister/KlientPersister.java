/*
 * Loads Klient records through the inherited BasePersister queries, which this class configures
 * with the entity class and the number and name columns, and adds two lookups that each build a
 * SQL WHERE clause from numeric keys.
 */
package persister;

import entity.Klient;
import entity.Therapeut;
import entity.ZPT_Rollen;

import java.util.List;

public class KlientPersister extends BasePersister {
    public KlientPersister(PersisterFactory persisterFactory) {
        super(persisterFactory);
    }

    protected Class getEntityClass() {
        return Klient.class;
    }

    public String getNumberFieldName() {
        return "Klient_Nr";
    }

    public String getNameFieldName() {
        return "Name";
    }

    /**
     * A client matches when its therapeut_nr is the provider's number, or when
     * zpt_klient_dienstl_rolle links it to that provider under the given role's number; results
     * are ordered by name, then vorname.
     */
    public List<Klient> retrieveAllOfProviderAndRole(Therapeut provider,
                                                     ZPT_Rollen role) {
        String where =
                new StringBuilder("therapeut_nr=").append(provider.dbTherapeut_Nr)
                        .append(" OR klient_nr in (select klient_nr from zpt_klient_dienstl_rolle where Dienstl_nr=")
                        .append(provider.dbTherapeut_Nr)
                        .append(" and Rollen_nr=")
                        .append(role.dbRollenNr)
                        .append(")").toString();
        return retrieveMany(where, "name, vorname");
    }

    public Klient retrieveByTestsessionId(long testsessionId) {
        String where =
                new StringBuilder("klient_nr = (select klient_nr from klient2test where testsessionid=").append(testsessionId).append(")").toString();
        // The client is found through its klient2test link to the session; null is returned when
        // nothing matches, otherwise the first element of the result list.
        List oneItem = retrieveMany(where);
        if (oneItem.isEmpty())
            return null;
        return (Klient) oneItem.get(0);
    }

}
