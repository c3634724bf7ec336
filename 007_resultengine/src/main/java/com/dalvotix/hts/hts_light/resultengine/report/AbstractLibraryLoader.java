package com.dalvotix.hts.hts_light.resultengine.report;

/**
 * Description: The class is loading the needed library
 */
public abstract class AbstractLibraryLoader
{
	/**
	 * Classpath folder and separator used to build the resource path of a report library.
	 */
	protected static final String RPTLIBRARY_FOLDER = "rptlibrary";
	protected static final String PATH_SEPARATOR = "/";
}
