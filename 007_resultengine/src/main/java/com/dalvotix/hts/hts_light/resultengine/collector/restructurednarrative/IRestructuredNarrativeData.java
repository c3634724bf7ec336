package com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative;

/**
 * Has no methods; it only types entries in IRestructuredNarrativeDataSet lists.
 */
public interface IRestructuredNarrativeData {
	
	// marker interface for test specific narrative data objects

}
