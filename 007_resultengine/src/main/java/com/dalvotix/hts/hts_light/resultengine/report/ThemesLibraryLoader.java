/*
 * Caches one BIRT themes library handle in a static field shared by every caller. open loads the
 * library from the classpath under /rptlibrary only while no handle is cached, and destroy clears
 * the cache so the next open reloads it. When loading fails with a DesignFileException, the stack
 * trace is printed and open returns null.
 */
package com.dalvotix.hts.hts_light.resultengine.report;

import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.SessionHandle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThemesLibraryLoader extends AbstractLibraryLoader {
	 
	private static final Logger logger = LoggerFactory.getLogger(ThemesLibraryLoader.class);
	
	private static final String THEMES_RPTLIBRARY = "themes.rptlibrary";
	
	/**
	 * library handle
	 */
	protected static LibraryHandle themeslibraryHandle;
	
	public static void destroy() {
	    logger.debug("destroy themes library handle");	
	    themeslibraryHandle = null;
	}
	
	public static LibraryHandle open(SessionHandle themesLibrarySession) {
		if (themeslibraryHandle == null) {
		    logger.debug("open themes library handle");	
			try {
				
				// The library is opened under its bare file name, while its content is read as a
				// stream from the classpath.
				themeslibraryHandle = themesLibrarySession.openLibrary(THEMES_RPTLIBRARY, DynamicReport.class.getResourceAsStream("/rptlibrary/"+THEMES_RPTLIBRARY));
			} catch (DesignFileException e) {
				e.printStackTrace();
			}
		}
		return themeslibraryHandle;
	}	
}
