/*
 * Holds the three settings that BirtReportEngine.createBirtReportEngine reads: the BIRT home path,
 * the log configuration file and the log level. The two-argument constructor defaults the level to
 * WARNING. The setters change the values, but the values are only read when the engine is first
 * built.
 */
package com.dalvotix.hts.hts_light.resultengine.report.reportengine;

import java.util.logging.Level;

public class BirtReportProperties {

    private  String configFileForBIRTengine;
    private  String configFileForBIRTlogs;
    /**
     * Can be null through the three-argument constructor or the setter; the engine then uses
     * WARNING.
     */
    private  Level bIRTlogLevel;

    public BirtReportProperties(String configFileForBIRTengine,
            String configFileForBIRTlogs) {
        this(configFileForBIRTengine, configFileForBIRTlogs, Level.WARNING);
    }

    public BirtReportProperties(String configFileForBIRTengine,
            String configFileForBIRTlogs, Level bIRTlogLevel) {
        super();
        this.configFileForBIRTengine = configFileForBIRTengine;
        this.configFileForBIRTlogs = configFileForBIRTlogs;
        this.bIRTlogLevel = bIRTlogLevel;
    }

    public String getConfigFileForBIRTengine() {
        return configFileForBIRTengine;
    }

    public void setConfigFileForBIRTengine(String configFileForBIRTengine) {
        this.configFileForBIRTengine = configFileForBIRTengine;
    }

    public String getConfigFileForBIRTlogs() {
        return configFileForBIRTlogs;
    }

    public void setConfigFileForBIRTlogs(String configFileForBIRTlogs) {
        this.configFileForBIRTlogs = configFileForBIRTlogs;
    }

    public Level getbIRTlogLevel() {
        return bIRTlogLevel;
    }

    /**
     * A change made after the engine exists has no effect, because the engine reads these values
     * only when it is created.
     */
    public void setbIRTlogLevel(Level bIRTlogLevel) {
        this.bIRTlogLevel = bIRTlogLevel;
    }

}
