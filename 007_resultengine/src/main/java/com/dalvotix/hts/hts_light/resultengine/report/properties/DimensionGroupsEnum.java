package com.dalvotix.hts.hts_light.resultengine.report.properties;

/**
 * Valid values of dimension groups configuration parameter
 *
 */
public enum DimensionGroupsEnum {

	/**
	 * Plain yes or no switch for grouping dimensions in a section.
	 */
	YES, 

	NO
}
