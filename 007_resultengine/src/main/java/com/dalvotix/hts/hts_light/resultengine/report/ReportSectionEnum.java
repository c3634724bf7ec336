/*
 * Names the standard report sections, from the title page to additional information, each with a
 * mixed-case text returned by getName, which differs from the constant's own name().
 */
package com.dalvotix.hts.hts_light.resultengine.report;

public enum ReportSectionEnum {
	TITLEPAGE("TitlePage"),
	FIRSTPAGE("FirstPage"),
	NARRATIVEREPORT("NarrativeReport"),
	PROFILEDIAGRAM("ProfileDiagram"),
	CHARACTERISTICOVERVIEW("CharacteristicOverview"),
	ITEMEVALUATION("ItemEvaluation"),
	RESPONSEDISTRIBUTION("ResponseDistribution"),
	ADDITIONALINFORMATION("AdditionalInformation");
	
	private final String name;
	
	private ReportSectionEnum(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
	
}
