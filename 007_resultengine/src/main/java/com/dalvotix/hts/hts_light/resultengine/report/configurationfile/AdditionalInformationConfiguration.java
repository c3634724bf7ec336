/*
 * Settings for the additional-information section, bound to XML: a visibility flag written as an
 * attribute and a nested holder of text lines.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class AdditionalInformationConfiguration {

	private String unvisible = "";
	
	private AdditionalInformationTexts additionalInformationTexts;
	
	/**
	 * The constructor replaces the empty initializer, so this section starts out with unvisible
	 * set to "true".
	 */
	public AdditionalInformationConfiguration() {
		this.unvisible = "true";
	}

	public void setUnvisible(String unvisible) {
		this.unvisible = unvisible;
	}
	
	@XmlAttribute
	public String getUnvisible() {
		return unvisible;
	}	
	
	public void setAdditionalInformationTexts(AdditionalInformationTexts additionalInformationTexts) {
		this.additionalInformationTexts = additionalInformationTexts;
	}
	
	@XmlElement
	public AdditionalInformationTexts getAdditionalInformationTexts() {
		return additionalInformationTexts;
	}

}
