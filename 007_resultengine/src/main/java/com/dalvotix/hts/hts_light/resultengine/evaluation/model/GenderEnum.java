/*
 * Maps each gender value to its abbreviation. The setter is public, so a change alters the shared
 * constant everywhere it is used.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

public enum GenderEnum {
	
	MISSING(""),
	MALE("m"), 
	FEMALE("f");
	
	private String genderAbbreviation;
	
	private GenderEnum (String genderAbbreviation) {
		this.setGenderAbbreviation( genderAbbreviation );
	}
	
	
	public void setGenderAbbreviation(String genderAbbreviation) {
		this.genderAbbreviation = genderAbbreviation;
	}
	public String getGenderAbbreviation() {
		return genderAbbreviation;
	}
}
