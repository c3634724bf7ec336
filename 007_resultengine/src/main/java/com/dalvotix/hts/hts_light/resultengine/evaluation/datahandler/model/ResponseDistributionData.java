/*
 * JAXB-mapped holder that writes a choice-number label and its response distribution text under a
 * ResponseDistribution root element, while the sub-test id is kept for Java code only.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "ResponseDistribution")
public class ResponseDistributionData {

	private String choiceNumberLabel;
	private String responseDistribution;
	private String subTestId;

	public String getChoiceNumberLabel() {
		return choiceNumberLabel;
	}

	public void setChoiceNumberLabel(String choiceNumberLabel) {
		this.choiceNumberLabel = choiceNumberLabel;
	}

	public String getResponseDistribution() {
		return responseDistribution;
	}

	public void setResponseDistribution(String responseDistribution) {
		this.responseDistribution = responseDistribution;
	}

	/**
	 * Excluded from the XML mapping, so the sub-test id is neither written when marshalling nor
	 * filled when unmarshalling and must be set in code.
	 */
	@XmlTransient
	public String getSubTestId() {
		return subTestId;
	}

	public void setSubTestId(String subTestId) {
		this.subTestId = subTestId;
	}

}//end of class ResponseDistributionData
