/*
 * Holds three names for a report section: master page, data set and component. All three start
 * null and change only through the setters. ReportProperties keeps these objects in a map keyed by
 * string.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

public class SectionProperties {
	private String masterPageName;
	private String dataSetName;
	private String componentName;

	public String getMasterPageName() {
		return masterPageName;
	}

	public void setMasterPageName(String masterPageName) {
		this.masterPageName = masterPageName;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

}
