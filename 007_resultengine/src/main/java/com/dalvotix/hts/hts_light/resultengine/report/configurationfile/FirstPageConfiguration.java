/*
 * Texts and line count for the first report page, each written as an XML element and starting as
 * an empty string or zero.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlElement;

public class FirstPageConfiguration {
	private String summaryText		= "";
	private String missingText		= "";
	/**
	 * Starts at zero, meaning no extra warning lines unless the configuration sets some.
	 */
	private int additionalWarningTextLines = 0;
	
	public FirstPageConfiguration() {}

	public void setAdditionalWarningTextLines(int warningTextLines) {
		this.additionalWarningTextLines = warningTextLines;
	}
	
	@XmlElement
	public int getAdditionalWarningTextLines() {
		return additionalWarningTextLines;
	}	
	
	public void setSummaryText(String summaryText) {
		this.summaryText = summaryText;
	}

	@XmlElement
	public String getSummaryText() {
		return summaryText;
	}
	    
	public void setMissingText(String missingText) {
		this.missingText = missingText;
	}
	
	@XmlElement
	public String getMissingText() {
		return missingText;
	}	
	
}
