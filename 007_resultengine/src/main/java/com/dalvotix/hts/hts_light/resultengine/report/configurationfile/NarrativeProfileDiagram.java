/*
 * Carries the row heights used by the narrative profile diagram.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlElement;

public class NarrativeProfileDiagram {

	public NarrativeProfileDiagram() {
	}
	

	private RowHeights rowHeights;
	
	public void setRowHeights(RowHeights rowHeights) {
		this.rowHeights = rowHeights;
	}
	
	/**
	 * The element is named profileDiagram, not after the property.
	 */
	@XmlElement(name = "profileDiagram")	
	public RowHeights getRowHeights() {
		return rowHeights;
	}

}
