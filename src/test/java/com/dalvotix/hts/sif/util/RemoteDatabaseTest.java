/*
 * Starts one DatabaseServer per JVM on a daemon thread and sets the system property master to
 * localhost, so RemoteDatabase sends its calls there while each test gets a new local database
 * folder. The previous master value is put back after every test. Because the server starts
 * asynchronously, each test first polls until a remote call succeeds.
 */
package com.dalvotix.hts.sif.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.BatteryStatus;
import com.dalvotix.hts.sif.model.Gender;
import com.dalvotix.hts.sif.model.Subject;
import com.dalvotix.hts.sif.model.TestInfo;
import com.dalvotix.hts.sif.model.Transaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A satellite's view of the master database: RemoteDatabase talks to the DatabaseServer (here in the
 * same JVM, on this machine) whose DatabaseThreads use the local database.
 */
public class RemoteDatabaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static because JUnit makes a new instance for each test; the server thread is started once
     * and keeps running for the rest of the JVM.
     */
    private static boolean serverStarted;

    private String master;

    @Before
    public void startMaster() throws Exception {
        // Each test points the local database at its own new folder, so counts like one battery
        // and one subject start from zero.
        HibernateUtil.setDatabasePath(tmp.newFolder("db").getPath());
        // setProperty returns the previous value, kept so restore can put it back; null means the
        // property was unset.
        master = System.setProperty("master", "localhost");
        if (!serverStarted) {
            serverStarted = true;
            Thread server = new Thread(new DatabaseServer());
            server.setDaemon(true);
            server.start();
        }
    }

    @After
    public void restore() {
        if (master == null) {
            System.clearProperty("master");
        } else {
            System.setProperty("master", master);
        }
    }

    @Test
    public void batteriesSubjectsAndTransactionsGoThroughTheMaster() throws Exception {
        RemoteDatabase remote = new RemoteDatabase();
        Battery battery = new Battery();
        TestInfo ti = new TestInfo();
        ti.setResultXML("<r/>".getBytes("UTF-8"));
        battery.getTestList().add(ti);
        battery.setSubjectID(7);
        // put is repeated up to 50 times, 100 ms apart, until the battery has an id, since the
        // server may not be listening yet; an id of 0 means not stored.
        for (int i = 0; battery.getId() == 0 && i < 50; i++) {
            Thread.sleep(100);
            remote.put(battery);
        }
        assertTrue(battery.getId() > 0);
        remote.put(new Subject(7, 20f, Gender.FEMALE));

        // The copy comes over the connection; its changed status is saved remotely and then
        // checked through the local Database directly.
        Battery copy = remote.getBattery(battery.getId());
        assertArrayEquals("<r/>".getBytes("UTF-8"), copy.getTestList().get(0).getResultXML());
        copy.setStatus(BatteryStatus.COMPLETE);
        remote.saveBattery(copy);
        assertEquals(BatteryStatus.COMPLETE, Database.getInstance().getBattery(battery.getId()).getStatus());
        assertEquals(1, remote.getAllBatteries().size());
        assertEquals(Gender.FEMALE, remote.getSubject(7).getGenderOfSubject());
        assertEquals(1, remote.getAllSubjects().size());

        Transaction ta = new Transaction();
        remote.put(ta);
        // The transaction put remotely must equal the last one in the local database.
        assertEquals(Database.getInstance().getLastTransaction(), remote.getLastTransaction());
    }

    @Test(timeout = 20000)
    public void aNewBatterySavedThroughTheMasterCanBeReadBack() throws Exception {
        RemoteDatabase remote = new RemoteDatabase();
        // A null list is taken as no answer yet from the server; the loop waits up to 5 s, within
        // the 20 s timeout.
        for (int i = 0; remote.getAllBatteries() == null && i < 50; i++) {
            Thread.sleep(100);
        }
        Battery battery = new Battery();
        battery.setSubjectID(8);
        // A battery without an id, saved through the master, must be stored as the only one.
        remote.saveBattery(battery);
        assertEquals(1, remote.getAllBatteries().size());
        assertEquals(8, remote.getAllBatteries().get(0).getSubjectID());
    }
}
