/*
 * Carries the first-page configuration object for the report. The setter stores the reference it
 * is given, and the getter returns that reference, or null until one is set.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.FirstPageConfiguration;

public class FirstPageProperties {

	private FirstPageConfiguration firstPageConfiguration;

	/*
	 * 'FirstPage Configuration'
	 */
	public void setFirstPageConfiguration (FirstPageConfiguration theFirstPageConfiguration)
	{
		firstPageConfiguration = theFirstPageConfiguration;				
	}
	
	public FirstPageConfiguration getFirstPageConfiguration () {

		return firstPageConfiguration;	
	}
}
