/*
 * Wraps a map of item labels into a list that JAXB can bind: the map constructor turns each entry
 * into a JaxbItemLabelEntryType, and each entry is written as a "test" element.
 */
package com.dalvotix.hts.hts_light.resultengine.export;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;

public class JaxbItemLabel {
	@XmlElement(name="test")
	public List<JaxbItemLabelEntryType> entry = new ArrayList<JaxbItemLabelEntryType>();
	
	public JaxbItemLabel(Map<String, ItemLabel> map){
        for(Map.Entry<String, ItemLabel> e : map.entrySet()){
                entry.add(new JaxbItemLabelEntryType(e));
        }
	}
	public JaxbItemLabel() {
	}
}
