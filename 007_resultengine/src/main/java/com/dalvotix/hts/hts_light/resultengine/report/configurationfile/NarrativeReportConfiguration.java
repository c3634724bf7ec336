/*
 * Settings for the narrative report section: a visibility flag as an XML attribute and the profile
 * diagram settings as a nested element.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class NarrativeReportConfiguration {

	private String unvisible = "";

	/**
	 * Not created by default, so the getter returns null until the setter has been called.
	 */
	private NarrativeProfileDiagram narrativeProfileDiagram;
	
	@XmlAttribute
	public String getUnvisible() {
		return unvisible;
	}

	public void setUnvisible(String unvisible) {
		this.unvisible = unvisible;
	}	
	
	public void setNarrativeProfileDiagram(NarrativeProfileDiagram narrativeProfileDiagram) {
		this.narrativeProfileDiagram = narrativeProfileDiagram;
	}

	@XmlElement
	public NarrativeProfileDiagram getNarrativeProfileDiagram() {
		return narrativeProfileDiagram;
	}	
	
	
}
