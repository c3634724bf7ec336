/*
 * Holds only the visibility flag for the narrative report section, which starts at FALSE. The
 * setter replaces the flag and the getter returns its current value.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

public class NarrativeReportProperties {

	private ReportSectionUnvisibleEnum reportSectionUnvisibleEnum = ReportSectionUnvisibleEnum.FALSE;
	
	public ReportSectionUnvisibleEnum getReportSectionUnvisibleEnum() {

		return reportSectionUnvisibleEnum;
	}

	/*
	 * 'NarrativeAnnotationsNotVisible'
	 */
	public void setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum theReportSectionUnvisibleEnum) {

		reportSectionUnvisibleEnum = theReportSectionUnvisibleEnum;				
	}
}
