/*
 * Mutable holder for the characteristics overview section settings: the missings choice, the
 * dimension-group choice and a visibility flag, each read back unchanged through its getter.
 * Nothing is validated or derived, so whatever a setter receives, null included, is what the
 * report code later reads.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

public class CharacteristicsOverviewProperties {
	
	/**
	 * Stays null until setMissings is called, because no constructor or initializer assigns it;
	 * dimensionGroups behaves the same way.
	 */
	private MissingsEnum missings;

	private DimensionGroupsEnum dimensionGroups;

	private ReportSectionUnvisibleEnum reportSectionUnvisibleEnum = ReportSectionUnvisibleEnum.FALSE;
	
	/*
	 * 'Missings'
	 */
	public void setMissings (MissingsEnum theMissings) {

		missings = theMissings;		
	}
	public MissingsEnum getMissings () {

		return missings;	
	}
	/*
	 * 'DimensionGroups'
	 */
	public void setDimensionGroups (DimensionGroupsEnum theDimensionGroups)
	{
		dimensionGroups = theDimensionGroups;				
	}
	
	public DimensionGroupsEnum getDimensionGroups () {

		return dimensionGroups;	
	}

	public ReportSectionUnvisibleEnum getReportSectionUnvisibleEnum() {

		return reportSectionUnvisibleEnum;
	}

	/*
	 * 'ReportSectionNotVisible'
	 */
	public void setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum theReportSectionUnvisibleEnum) {

		reportSectionUnvisibleEnum = theReportSectionUnvisibleEnum;				
	}	

}
