/*
 * Writes a fixture .tac archive into a temporary folder before each test and evaluates the fixture
 * result through EvaluationFactory. It then renders the container through ResultFactory as XML or
 * PDF, or inspects its data objects directly. Some tests rewrite the archive with changed meta or
 * narrative data, or feed a changed result. A failed evaluation shows up as a null container. The
 * BIRT report engine is shut down once after all tests.
 */
package com.dalvotix.hts.hts_light.resultengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.ItemEvaluationDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.NarrativeReportDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentMetaXMLParser;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.model.EvaluationTypeEnum;
import com.dalvotix.hts.hts_light.resultengine.model.ReportTypeEnum;
import com.dalvotix.hts.hts_light.resultengine.report.designengine.BirtDesignEngine;
import com.dalvotix.hts.hts_light.resultengine.report.designengine.BirtDesignProperties;
import com.dalvotix.hts.hts_light.resultengine.report.preparation.ExtraProfileDiagramHandle;
import com.dalvotix.hts.hts_light.resultengine.report.reportengine.BirtReportEngine;
import com.dalvotix.hts.hts_light.resultengine.report.reportengine.BirtReportProperties;

import com.ibm.icu.util.ULocale;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A result XML of a .tac form evaluated and written as TestResult XML and as PDF.
 * With -Dreport.pdf=FILE the PDF of the second test is kept in FILE.
 */
public class ReportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dir;

    /**
     * The archive is rewritten before every test because some tests overwrite it with changed meta
     * or narrative files.
     */
    @Before
    public void writeArchive() throws Exception {
        dir = tmp.getRoot();
        ResultEngineFixture.writeArchive(dir);
    }

    @AfterClass
    public static void stopBirt() {
        BirtReportEngine.destroyBirtReportEngine();
    }

    /**
     * Evaluates form F1 of the fixture archive with no subtest selection; the age goes into the
     * candidate that picks the norm group.
     */
    private ReportDataContainer evaluate(String norm, String scale, String age) throws Exception {
        return new EvaluationFactory(ResultEngineFixture.result(), ResultEngineFixture.TAC, "F1", norm, scale,
                ResultEngineFixture.candidate(age), ResultEngineFixture.paths(dir), null).evaluate(EvaluationTypeEnum.QTI);
    }

    /**
     * The output stream from createResult is cast to ByteArrayOutputStream, so its bytes can be
     * checked in memory.
     */
    private byte[] report(ReportDataContainer container, ReportTypeEnum type) {
        return ((ByteArrayOutputStream) new ResultFactory(new BirtReportProperties(null, null), container.getPathContainer(),
                container).createResult(type)).toByteArray();
    }

    @Test
    public void xmlReportHoldsCandidateScaleValuesAndNorm() throws Exception {
        String xml = new String(report(evaluate("", "", "30"), ReportTypeEnum.XML), "UTF-8");

        assertTrue(xml, xml.contains("<LastName>Mustermann</LastName>"));
        // With no norm or scale asked for, the raw score 6 has to appear with the norm score 60 on
        // the T scale.
        assertTrue(xml, xml.contains("<RawScore>6</RawScore>") && xml.contains("<NormScore>60</NormScore>"));
        assertTrue(xml, xml.contains("<Name>Adults</Name>") && xml.contains("<Scale>T</Scale>"));
        assertTrue(xml, xml.contains("<Transformation>no</Transformation>"));
        assertTrue(xml, xml.contains("<Label>often</Label>"));
    }

    @Test
    public void normGroupFitsAgeAndValuesGoToAskedScale() throws Exception {
        // 30 years: the 18-39 norm (z = (6 - 4) / 2 = 1), shown as percentile rank
        String xml = new String(report(evaluate("By age", "PR", "30.5"), ReportTypeEnum.XML), "UTF-8");
        // A z of 1 under the normal distribution lies at about the 84.13th percentile, shown
        // rounded as 84.1.
        assertTrue(xml, xml.contains("<Name>18-39</Name>") && xml.contains("<NormScore>84.1</NormScore>"));
        assertTrue(xml, xml.contains("<TransformationScale>PR</TransformationScale>"));

        // 12 years fits no norm of the group; a result of another form is refused
        assertNull(evaluate("By age", "", "12"));
        assertNull(new EvaluationFactory(ResultEngineFixture.result(), ResultEngineFixture.TAC, "F2", "", "",
                ResultEngineFixture.candidate("30"), ResultEngineFixture.paths(dir), null).evaluate(EvaluationTypeEnum.QTI));
    }

    @Test
    public void narrativeTextFollowsNormRangeWithNegativeBound() throws Exception {
        // the narrative norm is the z norm of the age group: z = 1 for a 30-year-old
        String meta = ResultEngineFixture.META.replace("<narrative>false</narrative>", "<narrative>true</narrative>")
                .replace("<normGroup name=\"By age\" scale=\"T\">", "<normGroup name=\"By age\" scale=\"T\" narrativeReport=\"true\">");
        // The two ranges are "-2-0", with a negative lower bound, and "0.5-2". With z = 1 the
        // first range does not match and the second gives "high".
        ResultEngineFixture.writeArchive(dir, meta, "<narrative><narrativeReport><dimension name=\"Mood\">"
                + "<norm value=\"-2-0\"><result>low</result></norm><norm value=\"0.5-2\"><result>high</result></norm>"
                + "</dimension></narrativeReport></narrative>");

        ReportDataContainer container = evaluate("", "", "30");
        assertNotNull(container);
        NarrativeReportDataList narrative = (NarrativeReportDataList) container.getReportDataObjects()
                .get(ReportDataContainer.ReportDataContainerEnum.NarrativeReportDataList.toString());
        assertEquals("high", narrative.getNarrativeReportData().get(0).getNarrativeData());
    }

    @Test
    public void pdfReportNamesCandidateAndScale() throws Exception {
        byte[] pdf = report(evaluate("", "", "30"), ReportTypeEnum.PDF);
        // The PDF is written to a file only when the report.pdf system property is set.
        if (System.getProperty("report.pdf") != null) {
            FileOutputStream out = new FileOutputStream(System.getProperty("report.pdf"));
            out.write(pdf);
            out.close();
        }

        PdfReader reader = new PdfReader(new ByteArrayInputStream(pdf));
        // Only the first page is checked, because that is where the candidate name and scale label
        // are expected.
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        assertTrue(text, text.contains("Mustermann"));
        assertTrue(text, text.contains("T value") && text.contains("Mood"));
    }

    @Test
    public void unansweredIdentifierItemKeepsTheEvaluation() throws Exception {
        // item 2 unanswered: no candidate response and an identifier outcome without a value
        String result = ResultEngineFixture.RESULT.replace("<value>c2</value></candidateResponse></responseVariable>",
                "</candidateResponse></responseVariable><outcomeVariable identifier=\"RESPONSE\" baseType=\"identifier\"/>");
        ReportDataContainer container = new EvaluationFactory(new ByteArrayInputStream(result.getBytes("UTF-8")),
                ResultEngineFixture.TAC, "F1", "", "", ResultEngineFixture.candidate("30"), ResultEngineFixture.paths(dir), null)
                .evaluate(EvaluationTypeEnum.QTI);
        assertNotNull(container);
        ItemEvaluationDataList items = (ItemEvaluationDataList) container.getReportDataObjects()
                .get(ReportDataContainer.ReportDataContainerEnum.ItemEvaluationDataList.toString());
        // Both items must still be listed, the unanswered one included.
        assertEquals(2, items.getItemResultArray().size());
    }

    @Test(expected = IOException.class)
    public void malformedResultIsNotTakenForAnEmptyItemList() throws Exception {
        // A truncated result must throw rather than yield an empty item list.
        new ItemEvaluationDataList(new ByteArrayInputStream("<assessmentResult>".getBytes("UTF-8")), "MAIN");
    }

    @Test(expected = IOException.class)
    public void malformedMetaIsNotTakenForAnEmptyForm() throws Exception {
        // Writes an archive whose meta file is a single unclosed root element.
        ResultEngineFixture.writeArchive(dir, "<assessment>", null);
        new AssessmentMetaXMLParser().extraction(dir.getPath() + File.separator, ResultEngineFixture.TAC, "F1");
    }

    @Test
    public void extraProfileDiagramWithOneDimensionGroupLosesItsGroup() throws Exception {
        ReportDataContainer container = evaluate("", "", "30");
        // Copies the profile diagram list under a second key that the extra profile diagram
        // handling looks for.
        container.getReportDataObjects().put("ProfileDiagramDataList1", container.getReportDataObjects()
                .get(ReportDataContainer.ReportDataContainerEnum.ProfileDiagramDataList.toString()));
        ReportDesignHandle design = BirtDesignEngine.createBirtDesignEngine(new BirtDesignProperties())
                .newSessionHandle(ULocale.ROOT).createDesign();
        ElementFactory factory = design.getElementFactory();
        // Five columns, four header rows, three detail rows and one footer row, plus one group
        // below with a header row.
        TableHandle table = factory.newTableItem("ProfileDiagramTable2", 5, 4, 3, 1);
        TableGroupHandle group = factory.newTableGroup();
        group.getHeader().add(factory.newTableRow(5));
        table.getGroups().add(group);
        design.getBody().add(table);

        new ExtraProfileDiagramHandle(container).createExtraProfileDiagramWidth(design, container);
        // The single group is removed, and the table ends up with one column fewer than the five
        // it had.
        assertEquals(0, table.getGroups().getCount());
        assertEquals(4, table.getColumnCount());
    }
}
