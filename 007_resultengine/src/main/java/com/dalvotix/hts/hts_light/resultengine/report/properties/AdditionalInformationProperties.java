/*
 * Holds the single visibility setting for the additional-information report section. Unlike the
 * other section holders here, its flag starts at TRUE until a setter overrides it.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

public class AdditionalInformationProperties {

	private ReportSectionUnvisibleEnum reportSectionUnvisibleEnum = ReportSectionUnvisibleEnum.TRUE;

	/*
	 * 'ReportSectionNotVisible'
	 */
	public void setReportSectionUnvisibleEnum (ReportSectionUnvisibleEnum theReportSectionUnvisibleEnum)
	{
		reportSectionUnvisibleEnum = theReportSectionUnvisibleEnum;				
	}
	
	public ReportSectionUnvisibleEnum getReportSectionUnvisibleEnum () {

		return reportSectionUnvisibleEnum;	
	}	
}
