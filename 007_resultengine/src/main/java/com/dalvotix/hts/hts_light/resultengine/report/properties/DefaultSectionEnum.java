/*
 * Names the four default report sections and, for each one, the data set, master page and grid
 * component names that go with it. Every constant is built through the private constructor with
 * its three strings.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

public enum DefaultSectionEnum {

	ProfileDiagramm ("ProfileDiagramDataSet","ProfileDiagramMasterPage","ProfileDiagramGrid"),
	CharacteristicsOverview ("CharacteristicsOverviewSet","CharacteristicsOverviewMasterPage","CharacteristicsOverviewGrid"),
	ItemEvaluation ("ItemEvaluationDataSet","ItemEvaluationMasterPage","ItemEvaluationGrid"),
	ResponseDistribution ("ResponseDistributionDataSet","ResponseDistributionMasterPage","ResponseDistributionGrid");
	
	
	private String dataSetName;
	
	private String masterPageName;
	
	private String componentName;
	
	/**
	 * Arguments come in the order data set, master page, component, which matches the string order
	 * in each constant above.
	 */
	private DefaultSectionEnum(String theDataSetName, String theMasterPageName, String theComponentName) {

		dataSetName = theDataSetName;
		masterPageName = theMasterPageName;
		componentName = theComponentName;
	}

	
	public String getMasterPageName() {
		return masterPageName;
	}

	/**
	 * Each enum constant is one shared instance, so this setter and the other two change the name
	 * for every caller in the running program, not just for one report.
	 */
	public void setMasterPageName(String theMasterPageName) {
		this.masterPageName = theMasterPageName;
	}
	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String theDataSetName) {
		this.dataSetName = theDataSetName;
	}
	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String theComponentName) {
		this.componentName = theComponentName;
	}
	
	
}
