/*
 * Holds one process-wide BIRT report engine, built lazily from a BirtReportProperties and torn
 * down on request. createBirtReportEngine reads the engine home, the log configuration and the log
 * level, starts the BIRT Platform with that config, and then asks the platform's factory for the
 * engine. Later calls return that same instance. destroyBirtReportEngine destroys the engine,
 * shuts the Platform down, clears the shared field, and then destroys the design engine and both
 * library loaders. Both methods are static synchronized, so a create and a destroy cannot
 * interleave.
 */
package com.dalvotix.hts.hts_light.resultengine.report.reportengine;

import com.dalvotix.hts.hts_light.resultengine.report.DefaultLibraryLoader;
import com.dalvotix.hts.hts_light.resultengine.report.ThemesLibraryLoader;
import com.dalvotix.hts.hts_light.resultengine.report.designengine.BirtDesignEngine;

import java.util.logging.Level;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * a specific static instance of the {@link IReportEngine} built with an
 * {@link EngineConfig}
 *
 *
 */
public class BirtReportEngine {

    /**
     * The single shared engine, guarded by the class lock of both static methods; null means it
     * has not been created yet or has been destroyed.
     */
    private static IReportEngine birtReportEngine;
    private static final Logger logger = LoggerFactory
            .getLogger(BirtReportEngine.class);

    /**
     * Only builds an engine when none exists, so the argument is ignored on later calls: a second
     * call with a different log level returns the first engine unchanged.
     */
    public static synchronized IReportEngine createBirtReportEngine(BirtReportProperties birtProperties) {
        // prepare the environment for the Eclipse BIRT engine
        if (birtReportEngine == null) {

            logger.info(birtProperties.getConfigFileForBIRTengine());
            logger.info(birtProperties.getConfigFileForBIRTlogs());
            logger.info(String.valueOf(birtProperties.getbIRTlogLevel()));

            String configFileForBIRTengine = birtProperties.getConfigFileForBIRTengine();
            String configFileForBIRTlogs = birtProperties.getConfigFileForBIRTlogs();
            Level bIRTlogLevel = birtProperties.getbIRTlogLevel();

            // create an empty instance of EngineConfig
            EngineConfig config = new EngineConfig();
            // overwrite and setup phase

            config = new EngineConfig();
            config.setBIRTHome(configFileForBIRTengine);

            // setup birt logging
            if (bIRTlogLevel == null) {
                // A null level falls back to WARNING, the same default the two-argument
                // BirtReportProperties constructor applies.
                bIRTlogLevel = Level.WARNING;
            }
            config.setLogConfig(configFileForBIRTlogs, bIRTlogLevel);

            // start the Platform
            try {
                // The Platform has to be started before createFactoryObject below, because the
                // engine factory is looked up through the running platform.
                Platform.startup(config);
            } catch (final BirtException e) {
                e.printStackTrace();
            }

            //Create the report engine
            IReportEngineFactory factory = (IReportEngineFactory) Platform
                    .createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY);

            birtReportEngine = factory.createReportEngine(config);

            logger.info("BirtReportEngine.createBirtReportEngine()");
        }

        return birtReportEngine;
    }

    public static synchronized void destroyBirtReportEngine() {

        // check the BirtReportEngine
        // destroy
        if (birtReportEngine == null) {
            // With no engine there is nothing to shut down, so a repeated destroy only logs and
            // returns.
            logger.info("BirtReportEngine.destroyBirtReportEngine()");
            return;
        }
        // The engine is destroyed while the Platform is still running, and the Platform is shut
        // down only afterwards.
        birtReportEngine.destroy();
        Platform.shutdown();
        // Clearing the field lets the next createBirtReportEngine start the Platform again and
        // build a fresh engine.
        birtReportEngine = null;
        BirtDesignEngine.destroy();
        DefaultLibraryLoader.destroy();
        ThemesLibraryLoader.destroy();
        logger.info("BirtReportEngine.destroyBirtReportEngine()");
    }

    /**
     * Always throws, so no second instance can be produced through clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
