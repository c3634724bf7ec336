/*
 * Caches one BIRT library handle in a static field that every caller shares. The first call to
 * open loads default.rptlibrary from the rptlibrary folder on the classpath through the given
 * session, and later calls return the cached handle. destroy clears the cache, so the next open
 * loads the library again. If loading throws DesignFileException, the stack trace is printed and
 * open returns null.
 */
package com.dalvotix.hts.hts_light.resultengine.report;

import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.SessionHandle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: The class is loading the needed library
 */
public class DefaultLibraryLoader extends AbstractLibraryLoader
{
	private static final Logger logger = LoggerFactory.getLogger(DefaultLibraryLoader.class);
	private static final String DEFAULT_RPTLIBRARY = "default.rptlibrary";
	
	protected static LibraryHandle defaultLibraryHandle;
	
	public static void destroy()
	{
		logger.debug("destroy default library handle");
		defaultLibraryHandle = null;
	}
	
	public static LibraryHandle open(SessionHandle defaultlibrarySession)
	{
		if (defaultLibraryHandle == null) {
			logger.debug("open default library handle");
			try {
				// Once a handle is cached, this branch is skipped and a session passed to later
				// calls is ignored.
				defaultLibraryHandle = defaultlibrarySession.openLibrary(DEFAULT_RPTLIBRARY,
						DynamicReport.class.getResourceAsStream(PATH_SEPARATOR + RPTLIBRARY_FOLDER
								+ PATH_SEPARATOR + DEFAULT_RPTLIBRARY));
				
			}
			catch (DesignFileException e)
			{
				e.printStackTrace();
			}
		}

		return defaultLibraryHandle;
	}
}
