/*
 * Enumerates two report output formats, PDF and XML.
 */
package com.dalvotix.hts.hts_light.resultengine.model;

public enum ReportTypeEnum {
	
	PDF,
	XML,
	
}
