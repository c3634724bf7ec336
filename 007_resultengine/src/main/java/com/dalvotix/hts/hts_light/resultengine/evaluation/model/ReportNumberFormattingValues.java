/*
 * Holds two digit settings as strings, one for raw values and one for norm values; nothing here
 * parses or checks them.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

public class ReportNumberFormattingValues {
	
	private String rawDigits;
	private String normDigits;

	public String getRawDigits() {
		return rawDigits;
	}
	public void setRawDigits(String rawDigits) {
		this.rawDigits = rawDigits;
	}
	public String getNormDigits() {
		return normDigits;
	}
	public void setNormDigits(String normDigits) {
		this.normDigits = normDigits;
	}
}
