/*
 * Base for extracted form data: a subclass fills the protected meta and the dimension map, and the
 * getters hand out both objects directly. The map starts empty and is never null; the meta stays
 * null until a subclass sets it.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;

import java.util.TreeMap;

public abstract class AssessmentFormExtractedData {

	protected AssessmentFormMeta assessmentFormMeta;
	
	/**
	 * Keyed by OrderNumber, so iteration follows the TreeMap's key ordering rather than insertion
	 * order.
	 */
	protected TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeMap;

	public AssessmentFormExtractedData( ) {
		this.assessmentDimensionTreeMap = new TreeMap<OrderNumber, AssessmentDimension>();
	}

	public AssessmentFormMeta getAssessmentMeta() {
		return assessmentFormMeta;
	}

	public TreeMap<OrderNumber, AssessmentDimension> getAssessmentDimensionTreeMap() {
		return assessmentDimensionTreeMap;
	}

}
