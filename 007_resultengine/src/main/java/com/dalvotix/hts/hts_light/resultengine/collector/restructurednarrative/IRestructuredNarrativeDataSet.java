/*
 * Exposes a list of test-specific narrative data objects, which callers read or replace whole.
 */
package com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative;

import java.util.List;

public interface IRestructuredNarrativeDataSet {
	List<IRestructuredNarrativeData> getRestructuredNarrativeDataList();
	void setRestructuredNarrativeDataList(List<IRestructuredNarrativeData> restructuredNarrativeDataList);
}
