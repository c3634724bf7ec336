/*
 * Turns a map of prompt texts and scores into a list that JAXB can write, with one
 * "PromptTextAndScore" element per entry, in the map's own iteration order.
 */
package com.dalvotix.hts.hts_light.resultengine.export;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemPromptAndScore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;

public class JaxbItemPromptScore {
	@XmlElement(name="PromptTextAndScore")
	public List<JaxbItemPromptScoreEntryType> entry = new ArrayList<JaxbItemPromptScoreEntryType>();
	
	public JaxbItemPromptScore(Map<String, ItemPromptAndScore> map){
        for(Map.Entry<String, ItemPromptAndScore> e : map.entrySet()){
                entry.add(new JaxbItemPromptScoreEntryType(e));
        }
	}
	/**
	 * No-argument constructor for JAXB; it leaves the list empty.
	 */
	public JaxbItemPromptScore() {
		
	}
	
}
