/*
 * Holds the list of dimension-group colors, with each entry written as a repeated
 * dimensionGroupColor element.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class DimensionGroupColors {

	private List<DimensionGroupColor> dimensionGroupColorList;
	
	public DimensionGroupColors() {
		// Starting with an empty list means callers can add entries without checking for null.
		dimensionGroupColorList = new ArrayList<>();
	}
	
	public void setDimensionGroupColorList(List<DimensionGroupColor> dimensionGroupColorList) {
		this.dimensionGroupColorList = dimensionGroupColorList;
	}
	
	@XmlElement(name="dimensionGroupColor") 
	public List<DimensionGroupColor> getDimensionGroupColorList() {
		return dimensionGroupColorList;
	}	
	
}
