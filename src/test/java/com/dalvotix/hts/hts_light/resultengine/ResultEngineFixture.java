/*
 * Builds test input for the result engine: a .tac archive holding a meta file, two norm files and
 * a report configuration, plus a logo file beside it, and an in-memory result XML for form F1.
 * writeArchive zips the entries, converts the zip to K1DEMO.tac with ArchiveHandler and deletes
 * the zip. result, paths and candidate hand the engine the result stream, the folders to read
 * from, and a candidate whose age picks the norm.
 */
package com.dalvotix.hts.hts_light.resultengine;

import com.dalvotix.hts.hts_light.archive_handler.ArchiveHandler;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentCandidate;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.GenderEnum;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormSelectionProperty;
import com.dalvotix.hts.hts_light.resultengine.model.PathContainer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test input: a .tac archive K1DEMO.tac of a one-subtest form F1 with two items and the scale
 * "Mood" (norms "Adults" and an age group in T), and a result XML of Erika Mustermann (raw 6).
 */
public class ResultEngineFixture {

    /**
     * Base name of the archive; the tests add ".tac" themselves.
     */
    public static final String TAC = "K1DEMO";

    /**
     * F1 has a default norm "adults" in T and a T group holding "young" (z, ages 18 to 39) and
     * "adults" again from 40 with no upper age or scale. F2 has nothing under it.
     */
    static final String META = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><assessment><guid>4711</guid>"
            + "<title>Demo Inventory</title><abbreviation>DEMO</abbreviation><language>en-GB</language>"
            + "<edition>1</edition><licenseHolder>Demo Press</licenseHolder><licenseHolderToken>demo</licenseHolderToken>"
            + "<missings>ignore</missings><author>A. Author</author>"
            + "<form id=\"F1\" title=\"Long form\"><narrative>false</narrative><standardization>true</standardization>"
            + "<norms><norm file=\"adults\" name=\"Adults\" scale=\"T\" default=\"true\"/>"
            + "<normGroup name=\"By age\" scale=\"T\"><norm file=\"young\" name=\"18-39\" scale=\"z\" minAge=\"18\" maxAge=\"39\"/>"
            + "<norm file=\"adults\" name=\"40+\" minAge=\"40\"/></normGroup></norms>"
            + "<subTest id=\"S1\" name=\"Mood\" choiceSize=\"4\">"
            + "<dimension id=\"Mood\" name=\"Mood\" group=\"Scales\" orderPosition=\"1\">"
            + "<definition>How one feels</definition><standardization>true</standardization></dimension>"
            + "</subTest></form><form id=\"F2\" title=\"Short form\"/></assessment>";

    /**
     * Table norm: raw 0 to 4 gives 40, raw 5 to 8 gives 60, so the raw 6 of RESULT gives 60.
     */
    static final String NORM_ADULTS = "<norm type=\"table\" rawDigits=\"0\" normDigits=\"0\"><dimension name=\"Mood\">"
            + "<value rawMin=\"0\" rawMax=\"4\" norm=\"40\"/><value rawMin=\"5\" rawMax=\"8\" norm=\"60\"/></dimension></norm>";

    /**
     * Normal-distribution norm with mean 4 and deviation 2 for Mood; raw 6 is one deviation above
     * the mean, and normDigits 1 allows one decimal.
     */
    static final String NORM_YOUNG = "<norm type=\"normalDistribution\" rawDigits=\"0\" normDigits=\"1\">"
            + "<dimension name=\"Mood\" mean=\"4\" standardDeviation=\"2\"/></norm>";

    /**
     * Smallest configuration with empty colour and item groups.
     */
    static final String REPORT_CONFIGURATION = "<reportConfiguration><general><dimensionGroupColors/></general>"
            + "<itemEvaluation><itemConfigurationGroup/></itemEvaluation></reportConfiguration>";

    /**
     * Mood raw 6 is the sum of the two item scores 4 and 2; 0 missing and 2 answered match the two
     * items.
     */
    static final String RESULT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<assessmentResult xmlns=\"http://www.imsglobal.org/xsd/imsqti_v2p1\">"
            + "<testResult identifier=\"F1\" datestamp=\"2024-05-06T10:20:30\">"
            + "<outcomeVariable identifier=\"duration\" baseType=\"duration\"><value>300</value></outcomeVariable>"
            + "<outcomeVariable identifier=\"Mood\" baseType=\"float\"><value>6</value></outcomeVariable>"
            + "<outcomeVariable identifier=\"MISSING_Mood\" baseType=\"integer\"><value>0</value></outcomeVariable>"
            + "<outcomeVariable identifier=\"NOT_MISSING_Mood\" baseType=\"integer\"><value>2</value></outcomeVariable>"
            + "</testResult>"
            + item(1, "I feel fine.", "c4") + item(2, "I sleep well.", "c2")
            + "</assessmentResult>";

    /**
     * Item ids follow S1_MAIN_<nr>; RAW_SCORE is the answer without its first character, so "c4"
     * scores 4.
     */
    private static String item(int nr, String prompt, String answer) {
        return "<itemResult identifier=\"S1_MAIN_" + nr + "\" datestamp=\"2024-05-06T10:20:30\" sessionStatus=\"final\">"
                + "<templateVariable identifier=\"REPORT\" baseType=\"string\"><value>MAIN true</value></templateVariable>"
                + "<templateVariable identifier=\"promptTextShort\" baseType=\"string\"><value>" + prompt + "</value></templateVariable>"
                + label(1, "never") + label(2, "rarely") + label(3, "sometimes") + label(4, "often")
                + "<responseVariable identifier=\"RESPONSE\" baseType=\"identifier\" cardinality=\"single\">"
                + "<candidateResponse><value>" + answer + "</value></candidateResponse></responseVariable>"
                + "<outcomeVariable identifier=\"RAW_SCORE\" baseType=\"float\"><value>" + answer.substring(1)
                + "</value></outcomeVariable></itemResult>";
    }

    /**
     * One answer label as a template variable label<nr>.
     */
    private static String label(int nr, String text) {
        return "<templateVariable identifier=\"label" + nr + "\" baseType=\"string\"><value>" + text + "</value></templateVariable>";
    }

    /** Writes K1DEMO.tac into dir with the project's own archive cipher, and the logo the report reads. */
    public static void writeArchive(File dir) throws IOException {
        // Default meta and no narrative entry.
        writeArchive(dir, META, null);
    }

    /** As above with another meta file and, when not null, report/narrative_report_F1.xml. */
    public static void writeArchive(File dir, String meta, String narrative) throws IOException {
        // Temporary zip beside the archive, removed once the .tac exists.
        File zip = new File(dir, TAC + ".zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        put(zos, "assessment_meta.xml", meta);
        if (narrative != null) {
            put(zos, "report/narrative_report_F1.xml", narrative);
        }
        put(zos, "report/norms/adults.xml", NORM_ADULTS);
        put(zos, "report/norms/young.xml", NORM_YOUNG);
        put(zos, "report/reportConfiguration_F1.xml", REPORT_CONFIGURATION);
        zos.close();
        // Converts with the archive cipher of ArchiveHandler, as the engine reads it.
        new ArchiveHandler(zip.toURI().toURL()).convertZipToTac(zip.getPath(), new File(dir, TAC + ".tac").getPath());
        zip.delete();
        // blank licence holder logo the report sizes from the image path
        FileOutputStream logo = new FileOutputStream(new File(dir, "copyright_demo.svg"));
        logo.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"1\" height=\"1\"/>".getBytes("UTF-8"));
        logo.close();
    }

    /**
     * The entry is left open; the next putNextEntry or close of the ZipOutputStream closes it.
     */
    private static void put(ZipOutputStream zos, String name, String text) throws IOException {
        zos.putNextEntry(new ZipEntry(name));
        zos.write(text.getBytes("UTF-8"));
    }

    public static InputStream result() throws IOException {
        // A new stream each call, so each test can read the result from the start.
        return new ByteArrayInputStream(RESULT.getBytes("UTF-8"));
    }

    /**
     * Both paths point at dir: the archive path ends with a separator, the image path does not.
     */
    public static PathContainer paths(File dir) {
        PathContainer pathContainer = new PathContainer();
        pathContainer.setArchivePath(dir.getPath() + File.separator);
        pathContainer.setImagePath(dir.getPath());
        return pathContainer;
    }

    /**
     * The age is passed as a string and chooses among the age-bound norms.
     */
    public static NormSelectionProperty candidate(String age) {
        return new NormSelectionProperty(new AssessmentCandidate("17", "Erika", "Mustermann", age, GenderEnum.FEMALE), "pc");
    }
}
