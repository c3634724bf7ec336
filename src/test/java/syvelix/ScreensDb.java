package syvelix;

import brilario.AmbOS_Session;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test support for the clinic screens: a fresh PostgreSQL database on 127.0.0.1:5432 set up as the
 * README sets up "ambos", seeded the way the case-manager start seeds an empty database, and
 * sessions on it as the starters build them after the licence check. Message boxes the screens
 * open are answered and their texts recorded.
 */
final class ScreensDb {

    private static Hashtable<String, String> loginData;

    private static boolean watching;

    /** Texts of the option panes closed by the watcher, in order. */
    static final List<String> messages = new ArrayList<String>();

    private ScreensDb() {
    }

    /** Creates and seeds the test database once per JVM. */
    static synchronized Hashtable<String, String> loginData() throws Exception {
        if (loginData == null) {
            Hashtable<String, String> h = emptyDatabase();
            // As Ambos_VerwaltungApp CASEMANAGER: the case-manager frame seeds the empty database.
            AmbOS_Session cm = new AmbOS_Session(h, true);
            cm.setAppName("CASEMANAGER");
            cm.loadData();
            new AmbOS_FrameCM(cm).dispose();
            cm.closeConn("ScreensDb");
            loginData = h;
        }
        return loginData;
    }

    /**
     * A new empty database made as .ci/ambos-db makes "ambos" (owner and schema ambos, the role's
     * own search_path), and the shipped ambos.ini's login data with only the database name swapped.
     */
    static synchronized Hashtable<String, String> emptyDatabase() throws Exception {
        if (!watching)
            startDialogWatcher();
        watching = true;
        return brilario.TestDb.neueDatenbank("screens_");
    }

    /** A session of the given program, loaded as the starter loads it before the frame is built. */
    static AmbOS_Session session(String appName) throws Exception {
        final AmbOS_Session s = new AmbOS_Session(loginData());
        s.setAppName(appName);
        // on the event thread: the hints loadData shows (institute settings) are answered there;
        // a message box shown from the test thread could hang Swing when it was closed
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                s.loadData();
            }
        });
        s.loadSmallTableData(true);
        return s;
    }

    /** A new patient of therapist 1, stored as the patient edit dialog stores one. */
    static brilario.AmbOS_Patient patient(AmbOS_Session s, String name, String vorname, String standort) throws Exception {
        brilario.AmbOS_Patient p = new brilario.AmbOS_Patient();
        p.setPatient_nr(s.ds.getSequenceNextValue("Zpt_Klient_seq", s).intValue());
        // stored encrypted, as the patient edit dialog stores them
        p.setName(new GaltaLio.TherOS_Crypt().encryptNew(name, s.getDatenbank_key()));
        p.setVorname(new GaltaLio.TherOS_Crypt().encryptNew(vorname, s.getDatenbank_key()));
        p.setTherapeut_nr(1);
        // the case number is made of the name's initial and the birth date, and must be unique
        p.setGeburts_datum(new java.util.GregorianCalendar(1950, 0, 1 + (int) p.getPatient_nr()).getTime());
        p.setStandort(standort);
        org.junit.Assert.assertTrue(p.executeInsertCmd(s));
        return p;
    }

    /** The administration frame after a login as ambos in the role VERWALTUNG, with its tabs. */
    static AmbOS_FrameVerwaltung verwaltung() throws Exception {
        return verwaltung(session("VERWALTUNG"));
    }

    static AmbOS_FrameVerwaltung verwaltung(AmbOS_Session s) throws Exception {
        s.setLogin_therapeut(AmbOS_Session.smallTableDict.getDienstleisterMitLoginName("ambos"));
        s.setDienstleisterRolle("VERWALTUNG");
        s.setDienstleisterRolleNr(AmbOS_Session.smallTableDict.getRollenNr("VERWALTUNG"));
        AmbOS_FrameVerwaltung frame = new AmbOS_FrameVerwaltung(s);
        frame.setMenuActive();
        return frame;
    }

    /** Clicks the button with this text and returns the window of the type once it shows. */
    static <T extends Window> T opened(Class<T> type, Container in, String buttonText) throws Exception {
        final AbstractButton b = button(in, buttonText);
        if (b == null)
            throw new AssertionError("no button " + buttonText);
        return opened(type, new Runnable() {
            public void run() {
                b.doClick(0);
            }
        });
    }

    /** Clicks the button with this text on the event thread. */
    static void click(Container in, String buttonText) {
        final AbstractButton b = button(in, buttonText);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick(0);
            }
        });
    }

    /** The window with this title once it shows. */
    static Window shown(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof java.awt.Dialog && title.equals(((java.awt.Dialog) w).getTitle()))
                    return w;
            Thread.sleep(100);
        }
        throw new AssertionError(title + " not shown: " + takeMessages());
    }

    /** Runs the user action on the event thread and returns the window of the type once it shows. */
    static <T extends Window> T opened(Class<T> type, Runnable action) throws Exception {
        SwingUtilities.invokeLater(action);
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(100);
        }
        throw new AssertionError(type.getSimpleName() + " not opened: " + takeMessages());
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /**
     * Answers every message box as soon as it opens, on the event thread and so ahead of the polling
     * watchers of other test classes in this JVM (first option or yes; an input box with its preset
     * value), and records its text.
     */
    private static void startDialogWatcher() {
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                if (e.getID() != WindowEvent.WINDOW_OPENED || !(e.getSource() instanceof JDialog))
                    return;
                JDialog w = (JDialog) e.getSource();
                JOptionPane pane = find(w.getContentPane());
                if (pane == null)
                    return;
                synchronized (messages) {
                    messages.add(String.valueOf(pane.getMessage()));
                }
                if (pane.getWantsInput())
                    pane.setInputValue(pane.getInitialSelectionValue());
                Object[] options = pane.getOptions();
                pane.setValue(options != null && options.length > 0 ? options[0] : Integer.valueOf(JOptionPane.YES_OPTION));
                w.dispose();
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    private static JOptionPane find(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JOptionPane)
                return (JOptionPane) child;
            if (child instanceof java.awt.Container) {
                JOptionPane p = find((java.awt.Container) child);
                if (p != null)
                    return p;
            }
        }
        return null;
    }

    /** The recorded message texts since the last call, then forgets them. */
    static List<String> takeMessages() {
        synchronized (messages) {
            List<String> l = new ArrayList<String>(messages);
            messages.clear();
            return l;
        }
    }
}
