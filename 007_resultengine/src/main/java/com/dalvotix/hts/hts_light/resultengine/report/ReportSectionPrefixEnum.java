/*
 * Two section prefixes, whose getName returns the mixed-case text "Post" or "Pre".
 */
package com.dalvotix.hts.hts_light.resultengine.report;

public enum ReportSectionPrefixEnum {
	POST("Post"),
	PRE("Pre");
	
	private final String name;
	
	private ReportSectionPrefixEnum(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
}
