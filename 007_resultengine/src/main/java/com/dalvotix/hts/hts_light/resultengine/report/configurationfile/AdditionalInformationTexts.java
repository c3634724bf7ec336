/*
 * Wraps the additional-information lines so that each string becomes a repeated
 * additionalInformationText element.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class AdditionalInformationTexts {

	private List<String> additionalInformationText;
	
	public AdditionalInformationTexts() {
		
		// Starting with an empty list means the getter returns null only if the setter is given
		// null.
		additionalInformationText = new ArrayList<>();
		
	}
	
	
	public void setAdditionalInformationText(List<String> additionalInformationText) {
		this.additionalInformationText = additionalInformationText;
	}
	
	@XmlElement
	public List<String> getAdditionalInformationText() {
		return additionalInformationText;
	}
	
}
