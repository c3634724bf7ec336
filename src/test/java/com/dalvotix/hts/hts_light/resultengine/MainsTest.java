/*
 * Runs the main methods of four result-engine classes with stdout and stderr both captured into
 * one buffer, then checks the printed XML, the norm flag values and the scale conversions. capture
 * and restore swap the streams around each test.
 */
package com.dalvotix.hts.hts_light.resultengine;

import static org.junit.Assert.assertTrue;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.hts_light.resultengine.evaluation.util.Statistics;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.ReportConfiguration;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.ReportConfigurationUnmarshaller;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The four mains of the result engine print a report configuration, its colours, the norm flags
 * combined and the sample scale conversions.
 */
public class MainsTest {

    /**
     * Kept at construction so restore can reinstate the real streams.
     */
    private final PrintStream stdout = System.out;

    private final PrintStream stderr = System.err;

    /**
     * Both replacement streams write here, so log output on stderr lands in the same text as
     * stdout.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void capture() {
        // Autoflush makes each println reach the buffer before the text is read.
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(printed, true));
        // the sample conversions are logged at debug level only
        System.setProperty("org.slf4j.simpleLogger.log." + Statistics.class.getName(), "debug");
    }

    @After
    public void restore() {
        System.setOut(stdout);
        System.setErr(stderr);
    }

    @Test
    public void mainsPrint() throws Exception {
        ReportConfiguration.main(new String[0]);
        ReportConfigurationUnmarshaller.main(new String[0]);
        NormInfo.main(new String[0]);
        Statistics.main(new String[0]);

        // Read only after all four mains have run.
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("<reportConfiguration>") && text.contains("<titlePage>"));
        assertTrue(text, text.contains("<dimensionGroupColor") && text.contains("someItemId"));
        // AGE_SPECIFIC | MEDIUM_SPECIFIC, then that masked with AGE, GENDER and MEDIUM
        String flag = "[main] INFO " + NormInfo.class.getName() + " - ";
        assertTrue(text, text.contains(flag + "5\n" + flag + "1\n" + flag + "0\n" + flag + "4\n"));
        // IQ 115 on mean 100 and deviation 15 is z 1.0; z -1 is T 50 - 10 = 40; IQ 120 is z 1.333,
        // percentile rank 90.87.
        assertTrue(text, text.contains("IQ-Wert von 115 entspricht einem z-Wert von: 1.0\n"));
        assertTrue(text, text.contains("z-Wert von -1 entspricht einem T-Wert von: 40.0\n"));
        assertTrue(text, text.contains("IQ-Wert von 120 entspricht einem PR-Wert von: 90.87"));
    }
}
