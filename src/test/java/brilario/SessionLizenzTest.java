/*
 * Checks that a session built from ambos.ini connects and loads the lookup data, that an
 * unencrypted ini password and a missing or unverifiable licence both end in System.exit. setUp
 * builds one set-up database shared by the tests, then installs a security manager that turns
 * System.exit into an Exit exception. exitStatus catches that exception and returns its status.
 * tearDown puts the previous manager back, and the message boxes the code opens are closed and
 * recorded in TestDb.meldungen so their texts can be asserted.
 */
package brilario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import GaltaLio.TherOS_IniFile;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A session from ambos.ini connects and loads the lookup data; a password in the ini that
 * is not written with encryptOld ends the program. Without a valid licence the check refuses.
 */
public class SessionLizenzTest {

    /** System.exit(status) becomes this exception, so the test sees the status. */
    static class Exit extends SecurityException {
        /**
         * The argument System.exit was called with, read back by exitStatus.
         */
        final int status;
        Exit(int status) {
            this.status = status;
        }
    }

    /**
     * The manager in force before setUp, null if none, reinstated by tearDown.
     */
    private static SecurityManager alt;
    /**
     * Session of the database that setUp builds with structure and base data; the licence test
     * writes into it.
     */
    private static AmbOS_Session db;
    private static Hashtable login;

    @BeforeClass
    public static void setUp() throws Exception {
        // Also starts the watcher that closes message boxes, which is why meldungen fills up
        // during the tests.
        login = TestDb.leereDatenbank();
        db = TestDb.angelegteDatenbank(login);
        alt = System.getSecurityManager();
        // checkPermission is left empty so every other permission passes and only exit is
        // intercepted.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
    }

    @AfterClass
    public static void tearDown() {
        System.setSecurityManager(alt);
    }

    /**
     * Returns the exit status r ends with; if r returns normally the test fails, and the return -1
     * after fail is never reached.
     */
    private static int exitStatus(Runnable r) {
        try {
            r.run();
        } catch (Exit e) {
            return e.status;
        }
        fail("kein System.exit");
        return -1;
    }

    @Test
    public void sessionAusAmbosIniLaedtStammdaten() throws Exception {
        AmbOS_Session s = AmbOS_Utils.createSession("ambos.ini");
        assertNotNull(s.getDbConnection());
        assertEquals("ambos", s.DBUSERNAME);
        // the lookup data of a set-up database
        AmbOS_Session t = new AmbOS_Session(login, true);
        t.loadData();
        assertEquals("Ambos", t.getSYSTEN_BENUTZER().getName());
        assertTrue(AmbOS_Session.smallTableDict.getRollenNr("VERWALTUNG").intValue() > 0);
    }

    @Test
    public void unverschluesseltesPasswortBeendetDasProgramm() throws Exception {
        // A fresh temp folder, so no existing ambos.ini on the class path or in the working
        // directory is read.
        File ini = new File(Files.createTempDirectory("ini").toFile(), "ambos.ini");
        FileOutputStream out = new FileOutputStream(ini);
        out.write("[Hauptstelle]\ndbname=POSTGRES\ndblocation=127.0.0.1:5432/ambos\ndbuser=ambos\ndbpassword=ambos\n".getBytes("ISO-8859-1"));
        out.close();
        // The section is fetched as "hauptstelle", the same key TestDb uses for the shipped ini.
        final Hashtable h = (Hashtable) new TherOS_IniFile(ini.getPath()).getSections().get("hauptstelle");
        // Status 1 is the exit taken when the database connection cannot be made from these login
        // data.
        assertEquals(1, exitStatus(new Runnable() {
            public void run() {
                new AmbOS_Session(h);
            }
        }));
        assertTrue(TestDb.meldungen.toString(), TestDb.meldungen.toString().contains("Datenbank-Verbindung konnte nicht erstellt werden"));
    }

    @Test
    public void ohneGueltigeLizenzWirdAbgewiesen() throws Exception {
        // With an empty licence table the check exits with status 0.
        assertEquals(0, exitStatus(new Runnable() {
            public void run() {
                db.checkLicences();
            }
        }));
        // a licence string whose signature does not verify counts as no licence
        db.ds.executeCommand("INSERT INTO AMBOS_LIZENZEN(ID,LIZENZ_STRING) VALUES(1,'Ambos;2099-12-31;abcdef')", db);
        assertEquals(0, exitStatus(new Runnable() {
            public void run() {
                db.checkLicences();
            }
        }));
        // The licence whose signature fails is reported with the expired-licence text.
        assertTrue(TestDb.meldungen.toString().contains("Die Nutzer-Lizenz ist abgelaufen"));
    }
}
