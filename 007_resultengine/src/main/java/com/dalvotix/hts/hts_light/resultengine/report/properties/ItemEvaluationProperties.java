/*
 * Settings for the item evaluation section: how many responses to show, whether missing text is
 * flagged, and whether the section is visible. The response-count enum is nested here, so callers
 * refer to it as ItemEvaluationProperties.ResonseNumberEnum.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

public class ItemEvaluationProperties {

	public enum ResonseNumberEnum {
		ONE, 
		TWO
	}				
	
	/**
	 * Null until setResponseNumber is called, whereas missingTextFlag starts false and the
	 * visibility flag starts at FALSE.
	 */
	private ResonseNumberEnum responseNumber;
	
	private ReportSectionUnvisibleEnum reportSectionUnvisibleEnum = ReportSectionUnvisibleEnum.FALSE;

	private boolean missingTextFlag;
	
	/*
	 * 'ResponseNumber' 
	 */
	public void setResponseNumber (ResonseNumberEnum theResponseNumber)	{

		responseNumber = theResponseNumber;
	}

	
	public ResonseNumberEnum getResponseNumber () {

		return responseNumber;	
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
	
	public void setMissingTextFlag(boolean theMissingTextFlag) {
		
		missingTextFlag = theMissingTextFlag;
	}

	/*
	 * 'MissingText' 
	 */
	public boolean isMissingTextFlag() {
		return missingTextFlag;
	}	
	
}
