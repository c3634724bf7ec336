package com.dalvotix.hts.hts_light.resultengine.report.designengine;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.IDesignEngine;
import org.eclipse.birt.report.model.api.IDesignEngineFactory;

public class BirtDesignEngine
{
	/**
	 * Shared by all callers and created lazily on the first call; stays null until then and again
	 * after destroy().
	 */
	private static IDesignEngine birtDesignEngine = null;

	/**
	 * Creates a Design Engine for reports.
	 * 
	 * @param birtDesignProperties 
	 * 			design properties holding the BIRT home
	 * @return Design Engine for reports
	 */
	public synchronized static IDesignEngine createBirtDesignEngine(BirtDesignProperties birtDesignProperties)
	{
		// Only the first call starts the platform; later calls return the cached engine and ignore
		// the properties passed in.
		if (birtDesignEngine == null)
		{
			String configFileForBIRTengine = birtDesignProperties.getConfigFileForBIRTengine();

			// Configure the DesignConfig and the DesignEngine.
			DesignConfig config = new DesignConfig();
			// The value from BirtDesignProperties is used as the BIRT home, despite the getter's
			// name.
			config.setBIRTHome(configFileForBIRTengine);

			try
			{
				Platform.startup(config);
			}
			catch (BirtException e)
			{
				// A failed startup is only printed, so the factory lookup below still runs.
				e.printStackTrace();
			}

			IDesignEngineFactory factory = (IDesignEngineFactory) Platform
					.createFactoryObject("org.eclipse.birt.report.model.DesignEngineFactory");

			birtDesignEngine = factory.createDesignEngine(config);
		}
		return birtDesignEngine;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}

	/**
	 *  Discards the cached design engine so that the next call creates a new one.
	 */
	public static void destroy()
	{
		// Not synchronized and does not shut down the platform; it only clears the cached
		// reference.
		birtDesignEngine = null;
	}
}
