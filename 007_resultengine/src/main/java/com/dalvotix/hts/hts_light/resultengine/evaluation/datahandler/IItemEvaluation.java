/*
 * Contract for exposing item evaluation rows, which JAXB writes through @XmlAnyElement as child
 * elements of the implementing object.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemEvaluationData;

import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;

public interface IItemEvaluation {

	@XmlAnyElement
	public List<ItemEvaluationData> getItemResultArray();
}
