/*
 * Holds one key and label pair taken from a map entry; the key is transient, so the XML carries
 * only the label, under the default element name "value".
 */
package com.dalvotix.hts.hts_light.resultengine.export;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemLabel;

import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public class JaxbItemLabelEntryType {

	@XmlTransient
	public String key;
	
	@XmlElement
	public ItemLabel value;

	public JaxbItemLabelEntryType() {
	}

	public JaxbItemLabelEntryType(Map.Entry<String, ItemLabel> e) {
		this.key=e.getKey();
		this.value=e.getValue();
		
	}

}
