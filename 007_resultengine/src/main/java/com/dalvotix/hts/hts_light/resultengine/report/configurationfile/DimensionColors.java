/*
 * Holds the list of per-dimension colors, with each entry written as a repeated dimensionColor
 * element.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class DimensionColors {

	private List<DimensionColor> dimensionColorList;
	
	public DimensionColors() {
		// Starts with an empty list, so the getter returns null only after the setter has been
		// given null.
		dimensionColorList = new ArrayList<>();
	}
	
	public void setDimensionColorList(List<DimensionColor> dimensionColorList) {
		this.dimensionColorList = dimensionColorList;
	}
	
	@XmlElement(name="dimensionColor") 
	public List<DimensionColor> getDimensionColorList() {
		return dimensionColorList;
	}	
	
}
