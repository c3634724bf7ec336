package brilario;

import GaltaLio.TherOS_Crypt;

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
import javax.swing.JOptionPane;

/**
 * Test support: a fresh PostgreSQL database on 127.0.0.1:5432 owned by the role "ambos" with the
 * schema "ambos" (as the README sets it up), and the login data as an ambos.ini section gives them.
 */
final class TestDb {

    /** Texts of the message boxes the watcher closed. */
    static final List<String> meldungen = new ArrayList<String>();

    private static Thread watcher;

    private TestDb() {
    }

    /** Closes every message box the program opens (it would wait for a click) and keeps its text. */
    static synchronized void meldungenSchliessen() {
        if (watcher != null)
            return;
        watcher = new Thread() {
            public void run() {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            JOptionPane pane = findePane(((JDialog) w).getContentPane());
                            if (pane != null) {
                                synchronized (meldungen) {
                                    meldungen.add(String.valueOf(pane.getMessage()));
                                }
                                w.dispose();
                            }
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
        watcher.setDaemon(true);
        watcher.start();
    }

    private static JOptionPane findePane(java.awt.Container c) {
        if (c instanceof JOptionPane)
            return (JOptionPane) c;
        for (java.awt.Component k : c.getComponents())
            if (k instanceof java.awt.Container) {
                JOptionPane p = findePane((java.awt.Container) k);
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
        String db = "ambos_test_" + Long.toString(System.nanoTime(), 36);
        sql("postgres", "CREATE DATABASE " + db + " OWNER ambos");
        sql(db, "CREATE SCHEMA ambos AUTHORIZATION ambos");
        sql("postgres", "ALTER DATABASE " + db + " SET search_path = ambos");
        final String drop = "DROP DATABASE IF EXISTS " + db + " WITH (FORCE)";
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    sql("postgres", drop);
                } catch (Exception e) {
                    System.err.println(e);
                }
            }
        });
        Hashtable<String, String> h = new Hashtable<String, String>();
        h.put("dbname", "POSTGRES");
        h.put("dblocation", "127.0.0.1:5432/" + db);
        h.put("dbuser", "ambos");
        h.put("dbpassword", new TherOS_Crypt().encryptOld("ambos"));
        h.put("sslverbindung", "Nein");
        h.put("datenbank_key", "ambos");
        return h;
    }

    static void sql(String db, String cmd) throws Exception {
        Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + db, "postgres", "");
        try {
            Statement st = c.createStatement();
            st.execute(cmd);
            st.close();
        } finally {
            c.close();
        }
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
