/*
 * Gives access to the narrative data set, its XML export view, and a map of narrative-specific
 * string parameters.
 */
package com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative;

import java.util.Map;

public interface IRestrucutredNarrativeDataSeparator {
	public IRestructuredNarrativeDataSet getRestrucutredNarrativeDataSet();
	public IRestructuredNarrativeExportXML getRestructuredNarrativeExportXML();
	public Map<String, String> getNarrativeSpecificParameter();
}
