/*
 * Settings for the item evaluation section: a visibility flag as an XML attribute and a nested
 * group of item configurations as an element.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class ItemEvaluationConfiguration {

	private String unvisible = "";
	
	private ItemConfigurationGroup itemConfigurationGroup;
	
	public ItemEvaluationConfiguration() {
		// The group is created up front, so the getter returns an empty group rather than null
		// until a setter replaces it.
		itemConfigurationGroup = new ItemConfigurationGroup();
	}

	@XmlAttribute
	public String getUnvisible() {
		return unvisible;
	}

	public void setUnvisible(String unvisible) {
		this.unvisible = unvisible;
	}	
	
	public void setItemConfigurationGroup(ItemConfigurationGroup itemConfigurationGroup) {
		this.itemConfigurationGroup = itemConfigurationGroup;
	}
	
	@XmlElement
	public ItemConfigurationGroup getItemConfigurationGroup() {
		return itemConfigurationGroup;
	}

}
