package persister;

import entity.IdiosyncraticText;
import entity.Test;

import java.util.List;

import util.SQLString;

public class IdiosyncraticPersister extends BasePersister <IdiosyncraticText> {
	
	IdiosyncraticPersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}
	
	@Override
	protected Class<IdiosyncraticText> getEntityClass() {
		return IdiosyncraticText.class;
	}

	@Override
	public String getNameFieldName() {
		return "IdioName";
	}

	@Override
	public String getNumberFieldName() {
		return "IdioNo";
	}
	
	/**
	 * findet die nächste freie Nummer für einen Eigenheiten-Text in diesem Test
	 * 
	 * @param test
	 * @return
	 */
	public long getNextAvailableIdioNo (Test test) {
		return getNextAvailableNumber ("IdioNo", test);
	}

	/**
	 * 
	 * @param test
	 * @param roles 
	 * @param type IdioTypes.EVENT_TYPE  |  IdioTypes.ITEM_TYPE
	 * @return List
	 */
	public List <IdiosyncraticText> retrieveIdioListForRoles (Test test, String[] roles, String type) {
		// Roles are ORed together and then ANDed with the type, e.g. "(InputBy='a' OR InputBy='b')
		// AND InputWhen='x'". With null roles and a null type the condition stays empty, so all
		// texts of the test are returned.
		String whereClause = "";
		if (roles != null) {
			for (int i = 0; i < roles.length; i++) {
				// Each role is escaped via SQLString before being put into the SQL.
				whereClause+=(whereClause.equals("")?"":" OR ") + "InputBy="+SQLString.escape(roles[i]);
			}
		}
		if (type != null) {
			if (whereClause.length()>0) {
				whereClause= "(" + whereClause +") AND ";
			}
			whereClause+="InputWhen="+SQLString.escape(type);		
		}		
		return retrieveMany(test.dbId, whereClause);
	}
	/**
	 * 
	 * @param test
	 * @param role
	 * @param type IdioTypes.EVENT_TYPE  |  IdioTypes.ITEM_TYPE
	 * @return List
	 */
	public List <IdiosyncraticText> retrieveIdioListForRole (Test test, String role, String type) {
		String[] singleRoleArray;
		if (role==null) {
			// A null role means no role filter, not an empty result.
			singleRoleArray = (String[]) null;
		}
		else {
			singleRoleArray = new String[] {role}; 
		}
		return retrieveIdioListForRoles (test, singleRoleArray, type ) ;
	}
		
	public List retrievePersonsForRoles(Test test, String[] roles) {
		throw new UnsupportedOperationException ("Ist diese Operation notwendig? ");
	}

	/**
	 * Hilfsmethode für SQL-Operationen
	 * @param inputRole
	 * @param pit
	 * @return String
	 */
	public String getWhere4RoleAndPIT (String inputRole, String pit) {
		// The values are escaped; the caller supplies the surrounding WHERE.
		return " inputBy = " + SQLString.escape(inputRole) +" AND InputWhen = "+ SQLString.escape(pit);
	}
	

}
