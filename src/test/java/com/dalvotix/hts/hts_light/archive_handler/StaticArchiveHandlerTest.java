/*
 * Writes a zip with an assessment meta file and one form file, converts it with ArchiveHandler to
 * K14711.tac in a temp folder, and points the system property TestArchivePath at that folder. The
 * tests then read an entry by a "file:<archive>!/<entry>" URL and query meta data, form ids,
 * titles and subtests through StaticArchiveHandler by the guid 4711 alone, so the archive is found
 * through that property. restorePath puts the property back after each test.
 */
package com.dalvotix.hts.hts_light.archive_handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvotix.hts.hts_light.archive_handler.model.SubTest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StaticArchiveHandlerTest {

    /**
     * Two forms: F1 with two subtests, the first typed "info" and the second with no type, and F2
     * with none.
     */
    private static final String META = "<assessment><guid>4711</guid><title>Demo Inventar</title><language>de_DE</language>"
            + "<form id=\"F1\" title=\"Long form\"><subTest id=\"S0\" name=\"Intro\" type=\"info\"/>"
            + "<subTest id=\"S1\" name=\"Mood\"/></form><form id=\"F2\" title=\"Short form\"/></assessment>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Property value before the test; null means it was unset and is cleared again afterwards.
     */
    private String oldPath;

    /**
     * Ends with a separator because file names are appended to it directly.
     */
    private String dir;

    @Before
    public void writeArchive() throws Exception {
        dir = tmp.getRoot().getPath() + File.separator;
        File zip = tmp.newFile("a.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        zos.putNextEntry(new ZipEntry("assessment_meta.xml"));
        zos.write(META.getBytes("UTF-8"));
        zos.putNextEntry(new ZipEntry("assessmentForm_F1_qti.xml"));
        zos.write("<assessment ident=\"F1\"/>".getBytes("UTF-8"));
        zos.close();
        // The .tac name is "K1" followed by the guid, the name the guid lookups in the tests find.
        new ArchiveHandler(zip.toURI().toURL()).convertZipToTac(zip.getPath(), dir + "K14711.tac");
        oldPath = System.getProperty("TestArchivePath");
        System.setProperty("TestArchivePath", dir);
    }

    @After
    public void restorePath() {
        if (oldPath == null) {
            System.clearProperty("TestArchivePath");
        } else {
            System.setProperty("TestArchivePath", oldPath);
        }
    }

    @Test
    public void readsEntryMetaAndFormsOfTacArchive() throws Exception {
        ArchiveHandler handler = new ArchiveHandler(new File(dir + "K14711.tac").toURI().toURL());
        // The "!/" separates the archive path from the entry path inside it; the form file comes
        // back unchanged.
        String form = handler.convertStreamToString(
                StaticArchiveHandler.getIStreamFromURL("file:" + dir + "K14711.tac!/assessmentForm_F1_qti.xml"));
        assertEquals("<assessment ident=\"F1\"/>", form);

        assertEquals("Demo Inventar", StaticArchiveHandler.getMetaTag("4711", "title"));
        // Form ids come back in the order the forms appear in META.
        assertEquals(Arrays.asList("F1", "F2"), StaticArchiveHandler.getTestFormIds("4711"));
        assertEquals("Short form", StaticArchiveHandler.getTestFormTitle("4711", "F2"));
        List<SubTest> subTests = StaticArchiveHandler.getTestFormSubtests("4711", "F1");
        assertEquals(2, subTests.size());
        assertEquals("info", subTests.get(0).getType());
        assertEquals("Mood", subTests.get(1).getName());
        // A subtest without a type attribute reads as an empty string, not null.
        assertEquals("", subTests.get(1).getType());
    }

    @Test
    public void missingEntryGivesNullAndMissingArchiveThrows() throws Exception {
        // An entry that is not in the archive gives null rather than an exception, as does a meta
        // tag that is not present.
        assertNull(StaticArchiveHandler.getIStreamFromURL("file:" + dir + "K14711.tac!/report/norms/none.xml"));
        assertNull(StaticArchiveHandler.getMetaTag("4711", "edition"));
        try {
            StaticArchiveHandler.getMetaTag("999", "title");
            // Thrown outside the expected type, so reaching this line fails the test.
            throw new AssertionError("missing archive read");
        } catch (FileNotFoundException expected) {
        }
    }
}
