/*
 * Holds only the visibility flag of the characteristics overview, as an XML attribute, starting as
 * an empty string.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlAttribute;

public class CharacteristicsOverviewConfiguration {

	private String unvisible = "";

	@XmlAttribute
	public String getUnvisible() {
		return unvisible;
	}

	public void setUnvisible(String unvisible) {
		this.unvisible = unvisible;
	}	
	
}
