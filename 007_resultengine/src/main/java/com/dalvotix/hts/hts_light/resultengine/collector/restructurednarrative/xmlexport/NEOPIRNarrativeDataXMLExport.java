/*
 * Root element NarrativeReport of the restructured narrative XML export, holding Section elements
 * in list order. Implementing both interfaces lets one object be used wherever either type is
 * expected.
 */
package com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.xmlexport;

import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.IRestructuredNarrativeExportXML;
import com.dalvotix.hts.hts_light.resultengine.export.XMLExportable;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NarrativeReport")
public class NEOPIRNarrativeDataXMLExport implements IRestructuredNarrativeExportXML, XMLExportable {

	private List<Section> sectionList = new ArrayList<Section>();

	@Override
	public void setSectionList(List<Section> sectionList) {
		this.sectionList = sectionList;
	}

	@Override
	@XmlElement(name = "Section")
	public List<Section> getSectionList() {
		return sectionList;
	}

}
