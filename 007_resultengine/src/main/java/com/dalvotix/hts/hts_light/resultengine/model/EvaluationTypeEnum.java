/*
 * Lists the evaluation types; QTI is its only constant.
 */
package com.dalvotix.hts.hts_light.resultengine.model;

public enum EvaluationTypeEnum {
	
	QTI( ), //Questionnaier
}
