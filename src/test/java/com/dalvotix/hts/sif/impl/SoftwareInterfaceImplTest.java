/*
 * Each test builds a fresh temporary folder with a one-form archive K14711.tac made from a zip,
 * and points every path of the Factory's interface into it. Data2.PAK is never written, so
 * licence-dependent calls end in a NullPointerException whose top stack frame names the method
 * that used the licence. setUp writes player.jar into the working directory only when none is
 * there, and tearDown deletes only a jar it wrote. The two-packet test drives NetworkObserver
 * directly over a socket rather than through the interface.
 */
package com.dalvotix.hts.sif.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvotix.hts.hts_light.archive_handler.ArchiveHandler;
import com.dalvotix.hts.hts_light.resultengine.ResultEngineFixture;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.BatteryStatus;
import com.dalvotix.hts.sif.model.Gender;
import com.dalvotix.hts.sif.model.TestInfo;
import com.dalvotix.hts.sif.player.standin.Player;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The test interface from the state the licence check leaves (no licence file): nothing is listed
 * and no licence call gets past the check; a battery is created for a subject and runs through the
 * player (stand-in player.jar in the working directory), but loading it, which takes the credits,
 * stops at the licence; a finished battery gets norms, scales and reports (result engine, archive
 * of ResultEngineFixture).
 */
public class SoftwareInterfaceImplTest {

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so archives, databases and
     * reports never leak between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SoftwareInterface hsi;
    /**
     * The path is relative, so the jar is checked for and written in the JVM's working directory,
     * not in the temporary folder.
     */
    private File playerJar = new File("player.jar");
    /**
     * Set only when this test wrote player.jar, so tearDown never deletes a jar that existed
     * before the test.
     */
    private boolean ownPlayer;

    @Before
    public void setUp() throws Exception {
        System.setProperty("HSIFileLog", "no");
        hsi = Factory.getInstance();
        // No test writes this file, so the interface has no licences to read and getLicenses stays
        // null.
        hsi.setLicensesPath(new File(tmp.getRoot(), "Data2.PAK").getPath());
        hsi.setArchivesPath(tmp.getRoot().getPath());
        hsi.setDatabasePath(tmp.newFolder("db").getPath());
        hsi.setReportEnginePath(tmp.newFolder("ReportEngine").getPath());
        hsi.setFileOutputPath(tmp.getRoot().getPath());
        hsi.setImagePath(tmp.getRoot().getPath());
        // The archive holds form F1 only; a battery asking for F9 finds nothing in it and is
        // aborted.
        writeArchive(new File(tmp.getRoot(), "K14711.tac"));
        ownPlayer = !playerJar.exists();
        if (ownPlayer) {
            writePlayerJar();
        }
    }

    @After
    public void tearDown() {
        if (ownPlayer) {
            playerJar.delete();
        }
    }

    @Test
    public void productsAreNotListedWithoutLicence() {
        try {
            hsi.getAvailableTestProducts();
            fail("products listed without a licence");
        } catch (NullPointerException noLicence) {
            assertStoppedAtLicence(noLicence, "getAvailableTestProducts");
        }
    }

    @Test
    public void activateOrderAndUpdateStopAtLicenceCheck() {
        // A listing taken before the three calls; comparing it at the end shows that none of them
        // wrote or removed a file in the folder before breaking off.
        String[] before = tmp.getRoot().list();
        try {
            hsi.activate("serial", "extra");
            fail("activated without a licence file");
        } catch (NullPointerException noLicence) {
            // activate must break off inside isDemo, not in its own body.
            assertStoppedAtLicence(noLicence, "isDemo");
        }
        try {
            hsi.order(Collections.singletonMap("4711", 1));
            fail("ordered without a licence");
        } catch (NullPointerException noLicence) {
            assertStoppedAtLicence(noLicence, "isDemo");
        }
        try {
            hsi.updateLicense();
            fail("updated without a licence");
        } catch (NullPointerException noLicence) {
            assertStoppedAtLicence(noLicence, "isDemo");
        }
        assertArrayEquals(before, tmp.getRoot().list());
    }

    @Test
    public void batteryIsCreatedAndAnsweredButNotLoadedWithoutLicence() throws Exception {
        // Subject 53280 has no batteries yet, so the returned id must match the only entry the
        // list then holds.
        int id = hsi.createBattery(53280, 35.5f, Gender.MALE, tests("F1"), "first battery");
        List<Battery> batteries = hsi.getBatteryList(53280);
        assertEquals(1, batteries.size());
        assertEquals(id, batteries.get(0).getId());
        assertEquals(BatteryStatus.NEW, batteries.get(0).getStatus());

        try {
            hsi.loadBattery(id);
            fail("credits taken without a licence");
        } catch (NullPointerException noLicence) {
            assertStoppedAtLicence(noLicence, "loadBattery");
        }
        // The battery is still NEW after the failed load, so the load broke off before it changed
        // the status.
        assertEquals(BatteryStatus.NEW, hsi.getBatteryList(53280).get(0).getStatus());

        // startBattery runs the player; the F1 form declares SUM with default value 3, which is
        // the value the result must carry.
        Battery done = hsi.startBattery(batteries.get(0));
        assertEquals(BatteryStatus.COMPLETE, done.getStatus());
        String result = new String(done.getTestList().get(0).getResultXML(), "UTF-8");
        assertTrue(result, result.contains("<testResult identifier=\"F1\""));
        assertTrue(result, result.contains("identifier=\"SUM\" cardinality=\"single\" baseType=\"float\"><value>3</value>"));
    }

    @Test
    public void finishedBatteryGetsNormsScalesAndReports() throws Exception {
        // The fixture writes its own archive next to K14711.tac in the same folder.
        ResultEngineFixture.writeArchive(tmp.getRoot());
        TestInfo ti = tests("F1").get(0);
        ti.setTestProductID("DEMO");
        // With the delimiter \A the Scanner returns the whole stream as one token, so the
        // fixture's complete result becomes the result bytes.
        ti.setResultXML(new Scanner(ResultEngineFixture.result(), "UTF-8").useDelimiter("\\A").next().getBytes("UTF-8"));
        int id = hsi.createBattery(17, 35f, Gender.FEMALE, Collections.singletonList(ti));

        List<NormInfo> norms = hsi.getNormList(ti);
        assertEquals("Adults", norms.get(0).getName());
        assertTrue(hsi.getScaleList(ti).contains("T"));
        File xml = hsi.createReport(id, ti.getId(), norms.get(0), "T", null, "xml");
        String report = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        assertTrue(report, report.contains("Mood"));
        File pdf = hsi.createReport(id, ti.getId(), norms.get(0), "T", null, "pdf");
        // Only the first four bytes are read; every PDF file starts with them.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "US-ASCII"));
    }

    @Test
    public void batteryWithFormMissingFromArchiveIsAborted() throws Exception {
        // F9 is not in the archive, so the run must end ABORTED with no result XML.
        hsi.createBattery(53281, 40f, Gender.FEMALE, tests("F9"));
        Battery done = hsi.startBattery(hsi.getBatteryList(53281).get(0));
        assertEquals(BatteryStatus.ABORTED, done.getStatus());
        assertNull(done.getTestList().get(0).getResultXML());
    }

    @Test
    public void savedResultSentInTwoPacketsIsKeptWhole() throws Exception {
        Battery bat = new Battery();
        bat.setTestList(tests("F1"));
        // Binding port 0 lets the system choose a free port; closing it at once leaves the port
        // for the observer to bind.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        Thread observer = new Thread(new NetworkObserver(port, bat));
        observer.start();
        java.net.Socket s = null;
        // The observer binds on its own thread, so connecting is retried every 100 ms; the 51st
        // refused attempt, at i == 50, rethrows and fails the test.
        for (int i = 0; s == null; i++) {
            try {
                s = new java.net.Socket("localhost", port);
            } catch (java.net.ConnectException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), "UTF-8"));
        // A save command answered with the line ok; the result bytes follow.
        s.getOutputStream().write("save\n".getBytes("UTF-8"));
        assertEquals("ok", in.readLine());
        s.getOutputStream().write("first part ".getBytes("UTF-8"));
        Thread.sleep(2500); // the second packet comes after the observer has read the first
        s.getOutputStream().write("second part".getBytes("UTF-8"));
        // Shutting down only the output sends end-of-stream, marking the result as complete, while
        // the input stays open for the observer's reply.
        s.shutdownOutput();
        // The reply itself is not checked; the read just waits until the observer answers or
        // closes.
        in.readLine();
        s.close();
        // The join is bounded at 10 s so a stuck observer cannot hang the build; the assertions
        // then read the battery it filled.
        observer.join(10000);
        assertEquals(BatteryStatus.SAVED, bat.getStatus());
        // Both packets must be joined in order into a single result.
        assertEquals("first part second part", new String(bat.getTestList().get(0).getResultXML(), "UTF-8"));
    }

    /** No licence could be read, and the call broke off where its method uses the licence. */
    private void assertStoppedAtLicence(NullPointerException e, String method) {
        // Cast to the implementation to reach getLicenses.
        assertNull(((SoftwareInterfaceImpl) hsi).getLicenses());
        // Frame 0 is where the exception arose; matching class plus method name pins the failure
        // to that method.
        StackTraceElement top = e.getStackTrace()[0];
        assertEquals(SoftwareInterfaceImpl.class.getName() + "." + method, top.getClassName() + "." + top.getMethodName());
    }

    /**
     * Product 4711 with one form; the list is copied into an ArrayList so it can be changed, which
     * singletonList cannot.
     */
    private static List<TestInfo> tests(String form) {
        TestInfo ti = new TestInfo();
        ti.setTestProductID("4711");
        ti.setTestForm(form);
        return new java.util.ArrayList<TestInfo>(Collections.singletonList(ti));
    }

    /**
     * The zip holds one QTI file whose name and identifier both carry F1; ArchiveHandler converts
     * it into the .tac file the interface reads.
     */
    private void writeArchive(File tac) throws Exception {
        File zip = tmp.newFile("a.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        zos.putNextEntry(new ZipEntry("assessmentForm_F1_qti.xml"));
        zos.write(("<assessmentTest xmlns=\"http://www.imsglobal.org/xsd/imsqti_v2p1\" identifier=\"F1\">"
                + "<outcomeDeclaration identifier=\"SUM\" cardinality=\"single\" baseType=\"float\">"
                + "<defaultValue><value>3</value></defaultValue></outcomeDeclaration></assessmentTest>").getBytes("UTF-8"));
        zos.close();
        new ArchiveHandler(zip.toURI().toURL()).convertZipToTac(zip.getPath(), tac.getPath());
    }

    /** player.jar as the code starts it: the stand-in on this test's class path. */
    private void writePlayerJar() throws Exception {
        // Each class path entry becomes a file URL, separated by spaces as the manifest Class-Path
        // attribute requires, so launching the jar finds Player and everything it needs.
        StringBuilder cp = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            cp.append(new File(entry).toURI().toURL()).append(' ');
        }
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Player.class.getName());
        mf.getMainAttributes().put(Attributes.Name.CLASS_PATH, cp.toString().trim());
        // The jar holds nothing but its manifest and is closed at once.
        new JarOutputStream(new FileOutputStream(playerJar), mf).close();
    }
}
