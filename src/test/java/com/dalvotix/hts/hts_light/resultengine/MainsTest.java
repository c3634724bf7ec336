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
 * The four mains of the result engine run and print.
 */
public class MainsTest {

    private final PrintStream stdout = System.out;

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void capture() {
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    @Test
    public void mainsPrint() throws Exception {
        ReportConfiguration.main(new String[0]);
        ReportConfigurationUnmarshaller.main(new String[0]);
        NormInfo.main(new String[0]);
        Statistics.main(new String[0]);

        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("<reportConfiguration>") && text.contains("<titlePage>"));
        assertTrue(text, text.contains("<dimensionGroupColor") && text.contains("someItemId"));
    }
}
