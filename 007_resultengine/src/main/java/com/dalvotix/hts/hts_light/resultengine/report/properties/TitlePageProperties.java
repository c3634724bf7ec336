/*
 * Wraps the title page configuration; ReportProperties sets it only when a report configuration is
 * supplied, so otherwise the getter returns null.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.TitlePageConfiguration;

public class TitlePageProperties
{
	private TitlePageConfiguration titlePageConfiguration;

	public void setTitlePageConfiguration(TitlePageConfiguration titlePageConfiguration)
	{
		this.titlePageConfiguration = titlePageConfiguration;
	}

	public TitlePageConfiguration getTitlePageConfiguration()
	{
		return titlePageConfiguration;
	}

}
