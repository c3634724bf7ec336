/*
 * Tells the filtering constructor whether listed dimensions are dropped or are the only ones kept.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler;

public enum DimensionListOperationEnum {
	REMOVE, KEEP
}
