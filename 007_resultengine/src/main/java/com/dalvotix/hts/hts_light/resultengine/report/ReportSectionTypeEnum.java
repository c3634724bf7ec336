/*
 * Tells default report sections from extra ones; ReportSection's constructors set it.
 */
package com.dalvotix.hts.hts_light.resultengine.report;

public enum ReportSectionTypeEnum {
	DEFAULT, EXTRA;
}
