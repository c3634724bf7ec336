/*
 * Runs TestJars and TestProject as child JVMs whose working and home directory is a temporary
 * folder, and checks what they produce. The first test builds a jar with one QTI XML entry under
 * etc and checks the printed listing. The second inserts a TestInfo row by SQL into a database
 * under .dalvotix and checks the file written. run makes the class path absolute, starts the
 * process, drains its merged output and requires exit code zero.
 */
package com.dalvotix.hts.sif.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvotix.hts.sif.util.HibernateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.hibernate.Session;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TestJars and TestProject read fixed places relative to the working directory and the
 * home directory, so each runs as its own program in a folder this test fills.
 */
public class ProgramsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void testJarsListsEntriesAndElementsOfLikertJar() throws Exception {
        File etc = tmp.newFolder("etc");
        // The child's working directory is the temporary root, so this jar lies in etc relative to
        // it.
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(etc, "likert_test.jar")));
        jar.putNextEntry(new JarEntry("assessment_qti.xml"));
        jar.write(("<assessmentTest xmlns=\"http://www.imsglobal.org/xsd/imsqti_v2p1\">"
                + "<testPart identifier=\"P1\"><assessmentSection>Likert</assessmentSection></testPart>"
                + "</assessmentTest>").getBytes("UTF-8"));
        jar.close();

        String out = run(TestJars.class.getName());
        assertTrue(out, out.contains("assessment_qti.xml"));
        // The expected lines are the namespace, the root element name, a 1, then the child element
        // name, joined by "\n" rather than the platform separator.
        assertTrue(out, out.contains("http://www.imsglobal.org/xsd/imsqti_v2p1\nassessmentTest\n1\ntestPart\n"));
        // The nested element is indented by four spaces and its text by six, in quotes.
        assertTrue(out, out.contains("    <assessmentSection>\n      'Likert'"));
    }

    @Test
    public void testProjectDumpsResultOfTestInfo89() throws Exception {
        byte[] xml = "<assessmentResult/>".getBytes("UTF-8");
        // .dalvotix sits in the temporary root, which run passes to the child as user.home.
        HibernateUtil.setDatabasePath(tmp.newFolder(".dalvotix").getPath());
        Session s = HibernateUtil.getSession();
        s.beginTransaction();
        // Raw SQL with positional parameters 0 to 3 fixes the row id at 89, the TestInfo the
        // second test's name refers to.
        s.createSQLQuery("insert into TestInfo (id, testProductID, testForm, resultXML) values (?, ?, ?, ?)")
                .setInteger(0, 89).setString(1, "4711").setString(2, "F1").setBinary(3, xml).executeUpdate();
        s.getTransaction().commit();
        // Closed before the child JVM starts, so the child opens the database on its own.
        HibernateUtil.close();

        run(TestProject.class.getName());
        // The child writes ti89.xml into its working directory, the temporary root.
        assertArrayEquals(xml, Files.readAllBytes(new File(tmp.getRoot(), "ti89.xml").toPath()));
    }

    /** Runs the main class in the temporary folder, which is also the home directory. */
    private String run(String mainClass) throws Exception {
        StringBuilder cp = new StringBuilder();
        // Entries are made absolute because the child runs in another working directory, where
        // relative class path entries would not resolve.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            cp.append(new File(entry).getAbsolutePath()).append(File.pathSeparator);
        }
        ProcessBuilder pb = new ProcessBuilder("java", "-Duser.home=" + tmp.getRoot().getPath(), "-cp",
                cp.toString(), mainClass);
        pb.directory(tmp.getRoot());
        // Merging stderr lets one loop drain all output and puts error text into the assertion
        // message.
        pb.redirectErrorStream(true);
        Process p = pb.start();
        InputStream is = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The output is read to end of stream before waitFor; waiting first could stall a child
        // that blocks on a full output pipe.
        for (int n; (n = is.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        // The collected output is the failure message, so a nonzero exit shows what the program
        // printed.
        assertEquals(out.toString(), 0, p.waitFor());
        return out.toString("UTF-8");
    }
}
