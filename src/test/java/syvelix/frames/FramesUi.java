package syvelix.frames;

import brilario.AmbOS_Session;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test support for the frames: sessions on the screens helper's seeded database (syvelix.ScreensDb,
 * reached by reflection because it is package-private), component lookup, and opening modal
 * dialogs from a second thread so the test can look at them while they are shown.
 */
public final class FramesUi {

    private FramesUi() {
    }

    private static Object screensDb(String method, Class<?>[] types, Object... args) throws Exception {
        Method m = Class.forName("syvelix.ScreensDb").getDeclaredMethod(method, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    /** A session of the given program on the seeded database, loaded as the starter loads it. */
    static AmbOS_Session session(String appName) throws Exception {
        return (AmbOS_Session) screensDb("session", new Class<?>[] {String.class}, appName);
    }

    /** Login data of a new empty database set up as the README sets up "ambos". */
    @SuppressWarnings("unchecked")
    static java.util.Hashtable<String, String> emptyDatabase() throws Exception {
        return (java.util.Hashtable<String, String>) screensDb("emptyDatabase", new Class<?>[0]);
    }

    /** Texts of the message boxes answered since the last call. */
    @SuppressWarnings("unchecked")
    static List<String> messages() throws Exception {
        return (List<String>) screensDb("takeMessages", new Class<?>[0]);
    }

    /**
     * Prepares the seeded database as the administration would before service providers log in:
     * roles 2-7 marked as service-provider roles, a role FORSCHER that ambos does not hold, the
     * training module and the supervision session category. Returns a fresh session that sees it.
     */
    static AmbOS_Session dienstleisterSession(String appName) throws Exception {
        AmbOS_Session s = session(appName);
        s.ds.executeCommand("UPDATE ZPT_ROLLEN SET IST_DIENSTL='J' WHERE ROLLENNR BETWEEN 2 AND 7", s);
        if (AmbOS_Session.smallTableDict.getRollenNr("FORSCHER").intValue() == 0)
            s.ds.executeCommand("INSERT INTO ZPT_ROLLEN VALUES(8, 'FORSCHER', 'N', 'N', 'J', 'N')", s);
        s.setAusbildungsModul(true);
        if (AmbOS_Session.smallTableDict.getSitzEbene2("Supervision") == null)
            s.ds.executeCommand("INSERT INTO ZPT_SITZUNGSTYPEN_KAT2(ID,KAT_1_ID,NAME,KUERZEL,MIT_ZAEHLUNG,ZAEHLUNG_SCHRITTWEITE)"
                    + " VALUES(3,3,'Supervision','','N',0)", s);
        return session(appName);
    }

    /** A stored session type of this level-2 category (0: none). */
    static brilario.AmbOS_Sitzungstyp sitzungstyp(AmbOS_Session s, String name, int kat2) throws Exception {
        brilario.AmbOS_Sitzungstyp st = new brilario.AmbOS_Sitzungstyp();
        st.setSitzTypNr(s.ds.getSequenceNextValue(brilario.AmbOS_Sitzungstyp.sequencName, s).intValue());
        st.setSitzungstypName(name);
        st.setSitzungstypen_kat2(kat2);
        st.setAenderungsdatum(new java.util.Date());
        org.junit.Assert.assertTrue(s.ds.executeCommand(st.getInsertCmd(), s));
        return st;
    }

    /** A stored session of this type for the patient with provider 1 on this date. */
    static brilario.AmbOS_Sitzung sitzung(AmbOS_Session s, brilario.AmbOS_Patient p, brilario.AmbOS_Sitzungstyp st, java.util.Date datum) throws Exception {
        brilario.AmbOS_Sitzung sitzung = new brilario.AmbOS_Sitzung();
        sitzung.setSitzungs_nr(s.ds.getSequenceNextValue(brilario.AmbOS_Sitzung.sequencName, s).intValue());
        sitzung.setKlient_nr(p.getPatient_nr());
        sitzung.setSitzungstyp_nr(st.getSitzTypNr());
        sitzung.setTherapeut_nr(1);
        sitzung.setDatum(datum);
        org.junit.Assert.assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));
        return sitzung;
    }

    /** A patient of therapist and supervisor ambos, numbered and stored as the patient editor does. */
    static brilario.AmbOS_Patient patient(AmbOS_Session s, String name) throws Exception {
        brilario.AmbOS_Patient p = new brilario.AmbOS_Patient();
        p.setPatient_nr(s.ds.getSequenceNextValue("Zpt_Klient_seq", s).intValue());
        GaltaLio.TherOS_Crypt crypt = new GaltaLio.TherOS_Crypt();
        p.setDatenbank_key(s.getDatenbank_key());
        p.setName(crypt.encryptNew(name, s.getDatenbank_key()));
        p.setVorname(crypt.encryptNew("Paul", s.getDatenbank_key()));
        p.setTherapeut_nr(1);
        p.setSupervisor_nr(1);
        p.setStandort("Hauptstelle");
        if (!p.executeInsertCmd(s))
            throw new AssertionError("patient not stored");
        return p;
    }

    /** ambos logs in to the frame in this role through the service providers' login mask. */
    static void login(syvelix.AmbOS_MainFrame frame, String rolle, String passwort) throws Exception {
        syvelix.AmbOS_LoginmaskeDienstleister mask = new syvelix.AmbOS_LoginmaskeDienstleister(frame, "", true);
        find(mask.getContentPane(), GaltaLio.TherOS_JTextfield.class).setText("ambos");
        find(mask.getContentPane(), GaltaLio.TherOS_JComboBox.class).setSelectedItem(rolle);
        final GaltaLio.TherOS_PasswordJTextfield pw = find(mask.getContentPane(), GaltaLio.TherOS_PasswordJTextfield.class);
        pw.setText(passwort);
        onEdt(() -> pw.postActionEvent()); // Enter in the password field
        close(mask);
    }

    /** The first table row with a cell containing the text (or, for the key column 0, equal to it), or -1. */
    static int row(javax.swing.JTable t, String text) {
        for (int r = 0; t != null && r < t.getRowCount(); r++)
            for (int c = 0; c < t.getColumnCount(); c++)
                if (c == 0 ? String.valueOf(t.getValueAt(r, c)).equals(text) : String.valueOf(t.getValueAt(r, c)).contains(text))
                    return r;
        return -1;
    }

    static <T> T find(Container c, Class<T> type) {
        return type.cast(lookup("find", new Class<?>[] {Container.class, Class.class}, c, type));
    }

    /** The menu item with this text anywhere in the bar's menus, or null. */
    static javax.swing.JMenuItem menuItem(javax.swing.MenuElement m, String text) {
        for (javax.swing.MenuElement e : m.getSubElements()) {
            if (e instanceof javax.swing.JMenuItem && !(e instanceof javax.swing.JMenu)
                    && text.equals(((javax.swing.JMenuItem) e).getText()))
                return (javax.swing.JMenuItem) e;
            javax.swing.JMenuItem found = menuItem(e, text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The button (or menu item) with this text, or null. */
    static AbstractButton button(Container c, String text) {
        return (AbstractButton) lookup("button", new Class<?>[] {Container.class, String.class}, c, text);
    }

    /** ScreensDb's component lookup, usable inside the actions run on the event thread. */
    private static Object lookup(String method, Class<?>[] types, Object... args) {
        try {
            return screensDb(method, types, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the action (a click that opens a modal window) on the event thread, as a user's click
     * runs, and returns the window of the given type once it shows; the caller looks at it and
     * disposes it.
     */
    static <T extends Window> T opened(Class<T> type, final Runnable action) throws Exception {
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        });
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            if (failure[0] != null)
                throw new AssertionError(type.getSimpleName() + " not opened: " + failure[0], failure[0]);
            Thread.sleep(100);
        }
        throw new AssertionError(type.getSimpleName() + " not opened");
    }

    /**
     * Closes the windows on the event thread, as their close buttons would, and waits (at most 5 s
     * each) until they are gone. Never disposes from the test thread: Window.dispose there waits on
     * the event thread without a limit.
     */
    static void close(final Window... windows) throws Exception {
        for (final Window w : windows) {
            if (w == null)
                continue;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    w.dispose();
                }
            });
            for (int i = 0; i < 100 && w.isDisplayable(); i++)
                Thread.sleep(50);
        }
    }

    /**
     * Runs the action on the event thread and waits for it (message boxes it opens are answered),
     * at most 30 s: a window left open by the action fails the test instead of hanging it.
     */
    static void onEdt(final Runnable action) throws Exception {
        final java.util.concurrent.FutureTask<Void> task = new java.util.concurrent.FutureTask<Void>(action, null);
        SwingUtilities.invokeLater(task);
        try {
            task.get(30, java.util.concurrent.TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            throw new AssertionError("on the event thread: " + e.getCause(), e.getCause());
        } catch (java.util.concurrent.TimeoutException e) {
            throw new AssertionError("event thread still busy after 30 s, open windows: " + showing());
        }
    }

    /**
     * Runs the action on the event thread as onEdt does and returns the status of the System.exit
     * it asked for (the program ends itself when its licence check refuses), stopped so the test
     * goes on; null if it did not ask to exit.
     */
    static Integer exitStatusOf(Runnable action) throws Exception {
        final Integer[] status = new Integer[1];
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) {
            }

            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit " + s);
            }
        });
        try {
            onEdt(action);
        } catch (AssertionError e) {
            if (status[0] == null)
                throw e;
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    private static List<String> showing() {
        List<String> l = new java.util.ArrayList<String>();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                l.add(w.getClass().getSimpleName());
        return l;
    }

    /**
     * Types these texts, in order, into the next message boxes that ask for a text or show a
     * password field, as they are put into their windows (the message-box watcher then answers
     * them with what was typed).
     */
    public static void typing(String... texts) {
        final java.util.Deque<String> queue = new java.util.ArrayDeque<String>(java.util.Arrays.asList(texts));
        java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(new java.awt.event.AWTEventListener() {
            public void eventDispatched(java.awt.AWTEvent e) {
                Component c = ((java.awt.event.ContainerEvent) e).getChild();
                if (e.getID() != java.awt.event.ContainerEvent.COMPONENT_ADDED || queue.isEmpty() || !(c instanceof javax.swing.JOptionPane))
                    return;
                javax.swing.JOptionPane pane = (javax.swing.JOptionPane) c;
                if (pane.getMessage() instanceof javax.swing.JPasswordField)
                    ((javax.swing.JPasswordField) pane.getMessage()).setText(queue.poll());
                else if (pane.getWantsInput() && pane.getSelectionValues() == null)
                    pane.setInitialSelectionValue(queue.poll());
            }
        }, java.awt.AWTEvent.CONTAINER_EVENT_MASK);
    }

    static AbstractButton click(final AbstractButton b) {
        b.doClick(0);
        return b;
    }
}
