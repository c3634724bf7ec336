/*
 * Wraps the list of item configurations, writing each one as a repeated itemConfigurations
 * element.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ItemConfigurationGroup {

	private List<ItemConfiguration> itemConfigurations;

	public ItemConfigurationGroup() {
		// Starts with an empty list, so the getter returns null only after the setter has been
		// given null.
		itemConfigurations = new ArrayList<>();
	}
		
	
	public void setItemConfigurations(List<ItemConfiguration> itemConfigurations) {
		this.itemConfigurations = itemConfigurations;
	}

	@XmlElement
	public List<ItemConfiguration> getItemConfigurations() {
		return itemConfigurations;
	}
	
}
