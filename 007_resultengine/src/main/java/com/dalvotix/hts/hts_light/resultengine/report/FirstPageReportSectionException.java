/*
 * Checked exception with a fixed message, for a section added before the first page.
 */
package com.dalvotix.hts.hts_light.resultengine.report;

public class FirstPageReportSectionException extends Exception{

	private static final long serialVersionUID = -7780890154033399063L;

	public FirstPageReportSectionException() {
		super("Adding one section before the first page is not allowed!!!");
	}
	
}
