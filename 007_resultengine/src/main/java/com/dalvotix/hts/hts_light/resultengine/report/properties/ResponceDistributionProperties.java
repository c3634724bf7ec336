/*
 * Holds only the visibility flag for the response distribution section, which starts as FALSE;
 * ReportProperties sets TRUE when the item evaluation section's unvisible value is "true".
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

public class ResponceDistributionProperties {
	
	private ReportSectionUnvisibleEnum reportSectionUnvisibleEnum = ReportSectionUnvisibleEnum.FALSE;

	public ReportSectionUnvisibleEnum getReportSectionUnvisibleEnum() {
		return reportSectionUnvisibleEnum;
	}

	public void setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum reportSectionUnvisibleEnum) {
		this.reportSectionUnvisibleEnum = reportSectionUnvisibleEnum;
	}

}
