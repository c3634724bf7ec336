/*
 * Holds the list of narrative records produced by the separator. The list starts empty, the
 * separator appends to it through the getter, and the setter swaps the reference without copying.
 */
package com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative;

import java.util.ArrayList;
import java.util.List;

public class NEOPIRNarrativeDataSet implements IRestructuredNarrativeDataSet{

	
	// Variables
	private List<IRestructuredNarrativeData> restructuredNarrativeDataList = new ArrayList<IRestructuredNarrativeData>();
	
	
	/**************************************************************************
	 * SETTER METHODS
	 **************************************************************************/
	@Override
	public void setRestructuredNarrativeDataList(List<IRestructuredNarrativeData> restructuredNarrativeDataList) {
		// Replacing the list detaches it from any holder of the old reference.
		this.restructuredNarrativeDataList = restructuredNarrativeDataList;
	}
	
	/**************************************************************************
	 * GETTER METHODS
	 **************************************************************************/
	@Override
	public List<IRestructuredNarrativeData> getRestructuredNarrativeDataList() {
		return restructuredNarrativeDataList;
	}

}
