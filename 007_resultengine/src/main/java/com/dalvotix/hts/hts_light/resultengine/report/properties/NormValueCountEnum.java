package com.dalvotix.hts.hts_light.resultengine.report.properties;

/**
 * Valid values of norm value count configuration parameter
 *
 */
public enum NormValueCountEnum {

	/**
	 * Only one or two norm values can be configured.
	 */
	ONE,
	
	TWO
	
}
