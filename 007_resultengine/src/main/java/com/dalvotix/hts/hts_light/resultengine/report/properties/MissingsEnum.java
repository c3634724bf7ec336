/*
 * The two allowed values for the missings setting, read by the overview and profile diagram
 * properties.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

public enum MissingsEnum {

	YES,
	NO
}
