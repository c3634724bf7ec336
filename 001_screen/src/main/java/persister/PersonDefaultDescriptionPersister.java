/*
 * Reads default person descriptions, and uses their Id field as the number field.
 */
package persister;

import entity.PersonDefaultDescription;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import util.SQLString;

public class PersonDefaultDescriptionPersister extends BasePersister {

    PersonDefaultDescriptionPersister(PersisterFactory persisterFactory) {
        super(persisterFactory);
    }

    @Override
    protected Class getEntityClass() {
        return PersonDefaultDescription.class;
    }

    @Override
    public String getNumberFieldName() {
        return "Id";
    }

    public List retrieveByRole(String role) {
        try {
            // Filters by the escaped role and sorts by Description. An SQLException is swallowed
            // and yields an empty list, so callers cannot tell a failed query from an empty
            // result.
            return retrieveMany("ROLE = " + SQLString.escape(role), "Description", true);
        } catch (SQLException ex) {
            return new ArrayList();
        }
    }

}
