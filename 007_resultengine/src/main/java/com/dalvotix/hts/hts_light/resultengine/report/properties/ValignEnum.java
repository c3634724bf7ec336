/*
 * Vertical alignment choices; ReportProperties picks MIDDLE for profile descriptions when none has
 * text.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

public enum ValignEnum {
	TOP,
	MIDDLE,
	BOTTOM
}
