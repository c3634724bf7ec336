package brilario;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_IniFile;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test support: a fresh PostgreSQL database on 127.0.0.1:5432 owned by the role "ambos" with the
 * schema "ambos" and the role's own search_path (as .ci/ambos-db sets up "ambos"), and the login
 * data of the shipped ambos.ini for it.
 */
public final class TestDb {

    /** Texts of the message boxes the watcher closed. */
    static final List<String> meldungen = new ArrayList<String>();

    /** When set, file choosers are answered with this folder and questions with yes. */
    static volatile File ordner;

    /**
     * Only one watcher runs per JVM.
     */
    private static Thread watcher;

    private TestDb() {
    }

    /** Closes every message box the program opens (it would wait for a click) and keeps its text. */
    static synchronized void meldungenSchliessen() {
        // Started once; later calls return at once.
        if (watcher != null)
            return;
        watcher = new Thread() {
            public void run() {
                // Scans all windows every 100 ms until interrupted.
                while (true) {
                    for (Window w : Window.getWindows()) {
                        // Only dialogs currently on screen are searched.
                        if (w instanceof JDialog && w.isShowing()) {
                            JOptionPane pane = finde(((JDialog) w).getContentPane(), JOptionPane.class);
                            if (pane != null) {
                                synchronized (meldungen) {
                                    // The list is filled from this thread and read from the test
                                    // thread.
                                    meldungen.add(String.valueOf(pane.getMessage()));
                                }
                                // With a folder set, questions are answered yes instead of being
                                // closed.
                                if (ordner != null)
                                    antworten(pane, null);
                                else
                                    w.dispose();
                            }
                            // File choosers are answered only when a folder is set.
                            JFileChooser fc = ordner == null ? null : finde(((JDialog) w).getContentPane(), JFileChooser.class);
                            if (fc != null)
                                antworten(null, fc);
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // As a daemon, the watcher does not keep the JVM alive.
        watcher.setDaemon(true);
        watcher.start();
    }

    /** Answers a question with yes, or a file chooser with the folder, on the event thread. */
    private static void antworten(final JOptionPane pane, final JFileChooser fc) {
        try {
            // Swing components are changed on the event thread only; waiting ensures the answer is
            // in place before the next scan.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    if (pane != null)
                        pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
                    else {
                        fc.setSelectedFile(ordner);
                        fc.approveSelection();
                    }
                }
            });
        } catch (Exception e) {
            // Wraps the checked exceptions of invokeAndWait.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first search of the component tree, including c itself; returns null if nothing
     * matches.
     */
    private static <T> T finde(java.awt.Container c, Class<T> art) {
        if (art.isInstance(c))
            return art.cast(c);
        for (java.awt.Component k : c.getComponents())
            if (k instanceof java.awt.Container) {
                T p = finde((java.awt.Container) k, art);
                if (p != null)
                    return p;
            }
        return null;
    }

    /** Creates an empty database and returns the login data for it (user ambos). */
    static Hashtable<String, String> leereDatenbank() throws Exception {
        // the session creates its temp folder below user.home
        meldungenSchliessen();
        System.setProperty("user.home", Files.createTempDirectory("ambos_home").toString() + File.separator);
        return neueDatenbank("ambos_test_");
    }

    /**
     * A new empty database made as .ci/ambos-db makes "ambos" (owner and schema ambos, the role's own
     * search_path), dropped when the JVM ends, and the shipped ambos.ini's login data with only the
     * database name swapped.
     */
    public static Hashtable<String, String> neueDatenbank(String prefix) throws Exception {
        // The nanoTime in base 36 gives a new lower-case name on each call, which stays as written
        // when unquoted.
        String db = prefix + Long.toString(System.nanoTime(), 36);
        // Run on the postgres database, because the new database does not exist yet.
        sql("postgres", "CREATE DATABASE " + db + " OWNER ambos");
        // The schema is created inside the new database, owned by ambos.
        sql(db, "CREATE SCHEMA ambos AUTHORIZATION ambos");
        // FORCE ends sessions still connected, which would otherwise block the drop.
        final String drop = "DROP DATABASE IF EXISTS " + db + " WITH (FORCE)";
        // The database is dropped when the JVM ends; a failed drop is only printed.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    sql("postgres", drop);
                } catch (Exception e) {
                    System.err.println(e);
                }
            }
        });
        @SuppressWarnings("unchecked")
        Hashtable<String, String> h = (Hashtable<String, String>) new TherOS_IniFile(
                ClassLoader.getSystemResourceAsStream("ambos.ini")).getSections().get("hauptstelle");
        h.put("dblocation", h.get("dblocation").replaceFirst("/[^/?]+", "/" + db));
        return h;
    }

    static void sql(String db, String cmd) throws Exception {
        // Connects as postgres with an empty password, so the server must accept that login.
        Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + db, "postgres", "");
        try {
            Statement st = c.createStatement();
            st.execute(cmd);
            st.close();
        } finally {
            c.close();
        }
    }

    /** A new patient of the therapist, saved as the patient screen saves one (names encrypted with the database key). */
    static AmbOS_Patient neuerPatient(AmbOS_Session s, String name, String vorname, int therapeutNr) {
        TherOS_Crypt crypt = new TherOS_Crypt();
        AmbOS_Patient p = new AmbOS_Patient();
        // Names are stored encrypted with the session's key, as the patient screen stores them.
        p.setName(crypt.encryptNew(name, s.getDatenbank_key()));
        p.setVorname(crypt.encryptNew(vorname, s.getDatenbank_key()));
        p.setTherapeut_nr(therapeutNr);
        p.setPatient_nr(s.ds.getSequenceNextValue("Zpt_Klient_seq", s).intValue());
        p.setDatenbank_key(s.getDatenbank_key());
        if (!p.executeInsertCmd(s))
            throw new IllegalStateException(s.getFehler());
        return p;
    }

    /** A session of the patient with one released questionnaire in its test plan (for the patient). */
    static AmbOS_Sitzung sitzungMitFragebogen(AmbOS_Session s, AmbOS_Patient p, int testId) {
        AmbOS_Test test = new AmbOS_Test();
        test.setTest_nr(testId);
        test.setTestname("Fragebogen " + testId);
        // Insert results are not checked here; a failure shows up later in the test.
        test.executeInsertCmd(s);
        AmbOS_FB_Beschreibung fb = new AmbOS_FB_Beschreibung();
        fb.setFb_nr(testId);
        fb.setName("Fragebogen " + testId);
        // "J" marks the questionnaire as released.
        fb.setFreigabe("J");
        fb.executeInsertCmd(s);
        AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
        sitzung.setKlient_nr(p.getPatient_nr());
        sitzung.setSitzungstyp_nr(1);
        sitzung.setTherapeut_nr(p.getTherapeut_nr());
        sitzung.setDatum(new java.util.Date());
        sitzung.setSitzungs_nr(s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
        s.ds.executeCommand(sitzung.getInsertCmd(s), s);
        AmbOS_Testsession ts = new AmbOS_Testsession();
        ts.setID(s.ds.getSequenceNextValue("TestSessionSeq", s));
        ts.setTestID(testId);
        ts.setTestCompleted("N");
        s.ds.executeCommand(ts.getInsertCmd(), s);
        AmbOS_Sitzung_Testsession sts = new AmbOS_Sitzung_Testsession();
        sts.setSitzungs_nr(sitzung.getSitzungs_nr());
        sts.setTestsession_id(ts.getID());
        sts.setTestId(testId);
        // First entry in the session's test plan.
        sts.setReinfolge(1);
        sts.setBearbeiter(1);
        s.ds.executeCommand(sts.getInsertCmd(), s);
        // Read back, so the session comes with its test plan loaded.
        return p.getSitzungUeberSitzungsNr(s, sitzung.getSitzungs_nr());
    }

    /** An empty database with the structure and base data, built as the case-manager frame does. */
    static AmbOS_Session angelegteDatenbank(Hashtable login) throws Exception {
        AmbOS_Session cm = new AmbOS_Session(login, true);
        cm.loadData();
        AmbOS_Utils.AmbOS_CreateCMTables(cm);
        AmbOS_Utils.datenbankStrukturAnlegen(cm, false);
        return cm;
    }
}
