package persister;

import entity.GraphicsConfig;
import entity.Test;

import java.util.List;

public class GraphicsConfigPersister extends BasePersister <GraphicsConfig> {
	public GraphicsConfigPersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	protected Class getEntityClass() {
		return GraphicsConfig.class;
	}

	/**
	 * @return name of "number-field" as defined in database
	 */
	@Override
	public String getNumberFieldName() {
		return "ConfigNo";
	}
	
	/**
	 * @return name of "name-field" as defined in database
	 */
	@Override
	public String getNameFieldName() {
		return "ConfigName";
	}

	@Override
	public List<GraphicsConfig> retrieveAllOfTest(long testId) {
		return super.retrieveAllOfTest(testId, getNumberFieldName());
	}

	public List<GraphicsConfig> retrieveAllOfTest(long testId, boolean retrieveSupplierConfigs) {
		// An empty condition retrieves all configs; otherwise configs marked SupplierOnlyConfig
		// 'Y' are left out.
		return retrieveMany(testId, retrieveSupplierConfigs ? "" : "SupplierOnlyConfig='N'", getNumberFieldName());
	}

	public long getNextAvailableConfigNo (Test test) {
		return getNextAvailableNumber (getNumberFieldName(), test);
	}
	
	/**
	 * search through all configs and rename reference to item if required
	 * (when item number changes)
	 * @param testId
	 * @param oldItemNo
	 * @param newItemNo
	 */
	public void upadateItemNos (Long testId, Long oldItemNo, Long newItemNo) {
		// Loads and rewrites every config of the test even when few refer to the item.
		List <GraphicsConfig> l = retrieveAllOfTest (testId.longValue());
		for (GraphicsConfig gc : l) {
			gc.updateItemNo(oldItemNo,newItemNo);
		}
		updateAll (l);
	}
}
