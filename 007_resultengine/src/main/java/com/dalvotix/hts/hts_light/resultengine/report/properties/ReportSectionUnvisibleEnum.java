/*
 * Three-state visibility flag held by the report section property objects.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

public enum ReportSectionUnvisibleEnum {
	TRUE,
	FALSE,
	NEVER
}
