/*
 * Holds the BIRT home path that BirtDesignEngine reads once, when it first creates the shared
 * design engine.
 */
package com.dalvotix.hts.hts_light.resultengine.report.designengine;

public class BirtDesignProperties
{
	private String configFileForBIRTengine;

	public void setConfigFileForBIRTengine(String configFileForBIRTengine)
	{
		this.configFileForBIRTengine = configFileForBIRTengine;
	}

	public String getConfigFileForBIRTengine()
	{
		return configFileForBIRTengine;
	}
}
