package syvelix;

import GaltaLio.TherOS_BrowserLaunch;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_ImagePanel;

import brilario.AmbOS_Session;

import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URLClassLoader;
import java.util.Date;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import ralritix.Research;

/**
 * Common main window of the clinic programs (Verwaltung, Dienstleister, Behandlungsablauf, case
 * manager and the two IV frames). It holds the session, the program version, the clock label that
 * AmbOS_TimerThread refreshes every second and the actions all frames share: exit, data output
 * (Research) and the manuals. Each frame builds its own menus in login() and setMenuActive().
 */
public abstract class AmbOS_MainFrame extends JFrame {

    private AmbOS_Session session = null;

    /** Version of the program from aktuelleVersion.ini (key "Ambos"), empty if the file is missing. */
    public String ambosVer = "";

    /** Set by dialogs opened from the frame when the user closes them without saving. */
    public boolean cancel = false;

    /** Date and time shown by setTimeAnzeige(); the frames place it in their own layout. */
    public JLabel jLabelDatumZeit = new JLabel();

    /** Program logo behind the menus; frames that keep the default content pane show it. */
    public TherOS_ImagePanel therOS_ImagePanel = new TherOS_ImagePanel(
            Toolkit.getDefaultToolkit().getImage(AmbOS_MainFrame.class.getResource("/TherOS_icons/Ambos.png")));

    public AmbOS_MainFrame() {
        try {
            Properties p = new Properties();
            // If the file is missing from the class path, the stream is null and the reader
            // throws, so ambosVer keeps "".
            p.load(new InputStreamReader(URLClassLoader.getSystemResourceAsStream("aktuelleVersion.ini"), "UTF-8"));
            ambosVer = p.getProperty("Ambos", "");
        } catch (Exception e) {
            System.out.println("Versionsinfo-Datei nicht gefunden");
        }
        // Frames that replace the content pane do not show this logo.
        getContentPane().add(therOS_ImagePanel);
        // Screen-sized, as the IV frames lay themselves out; the other frames set their own size.
        setSize(Toolkit.getDefaultToolkit().getScreenSize());
        // Closing the window ends the program the same way as the "Beenden" entries.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                fileExit_ActionPerformed();
            }
        });
        // A daemon thread, so the clock alone never keeps the JVM running.
        Thread timer = new AmbOS_TimerThread(this);
        timer.setDaemon(true);
        timer.start();
    }

    public AmbOS_Session getSession() {
        return session;
    }

    public void setSession(AmbOS_Session newSession) {
        session = newSession;
    }

    /** Loads the data the login needs and shows the frame's login mask. */
    public abstract void login();

    /** Shows the menus and buttons of the role that has logged in. */
    public abstract void setMenuActive();

    /** Shows the current date and time in jLabelDatumZeit; called once a second by AmbOS_TimerThread. */
    public void setTimeAnzeige() {
        Date now = new Date();
        jLabelDatumZeit.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(now) + ", "
                + TherOS_Format.dateToTimeStringToShow(now));
        jLabelDatumZeit.repaint();
    }

    /** Records the logout time (which also closes the database connection) and ends the program. */
    public void fileExit_ActionPerformed() {
        // Before a login the session is null, and the program ends without recording a logout.
        if (session != null) {
            session.saveLogoutTime();
        }
        System.exit(0);
    }

    /** Opens the research and data output mask on the session's database connection. */
    public void datenausgabe_actionPerformed() {
        try {
            // The connection is closed only after Research returns. If Research throws, the error
            // is printed and the close is skipped.
            Research.startResearch(getSession().getDbConnection(), "", this);
            getSession().closeConn(this.getClass().getName());
        } catch (Exception ex) {
            System.err.println("Fehler: " + ex);
        }
    }

    /**
     * Lets the user pick one of the manuals (PDF) in the folder "Handbuecher" of the program
     * directory and opens it with the system viewer.
     */
    public void openHandbuecher() {
        // new File("") resolves against the working directory, so the manuals are looked up where
        // the program was started.
        File dir = new File(new File("").getAbsolutePath(), "Handbuecher");
        if (!dir.isDirectory()) {
            JOptionPane.showMessageDialog(this, "Keine Handbücher gefunden:\n" + dir.getAbsolutePath(),
                    "Handbücher", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JFileChooser chooser = new JFileChooser(dir);
        // The filter only limits what the chooser lists. A file of another type can still be
        // chosen by typing its name.
        chooser.setFileFilter(new FileNameExtensionFilter("Handbücher (PDF)", "pdf"));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            TherOS_BrowserLaunch.open(chooser.getSelectedFile().getAbsolutePath());
        }
    }
}
