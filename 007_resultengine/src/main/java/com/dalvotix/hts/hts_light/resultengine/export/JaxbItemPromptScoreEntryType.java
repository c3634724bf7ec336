/*
 * Holds one map entry for export; the transient key is dropped from the XML and the value is
 * written as "PromptTextAndScore", so inside the list that element name appears nested twice.
 */
package com.dalvotix.hts.hts_light.resultengine.export;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemPromptAndScore;

import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public class JaxbItemPromptScoreEntryType {

	@XmlTransient
	public String key;
	
	@XmlElement(name="PromptTextAndScore")
	public ItemPromptAndScore value;

	public JaxbItemPromptScoreEntryType() {
	}

	public JaxbItemPromptScoreEntryType(Map.Entry<String, ItemPromptAndScore> e) {
		this.key=e.getKey();
		this.value=e.getValue();
		
	}

}
