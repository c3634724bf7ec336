/*
 * Contract for exposing response distribution rows as an ArrayList, which JAXB writes through
 * @XmlAnyElement as child elements of the implementing object.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ResponseDistributionData;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAnyElement;

public interface IResponseDistribution {

	@XmlAnyElement
	public ArrayList<ResponseDistributionData> getResponseDistributionList();
}
