/*
 * Exposes the list of XML export sections, which callers read or replace as a whole.
 */
package com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative;

import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.xmlexport.Section;

import java.util.List;

public interface IRestructuredNarrativeExportXML {
	void setSectionList(List<Section> sectionList);	
	List<Section> getSectionList();
}
