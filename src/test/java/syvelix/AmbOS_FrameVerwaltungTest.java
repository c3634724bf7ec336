package syvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import brilario.AmbOS_Session;

import java.awt.Component;
import java.security.Permission;

import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

/** Administration frame: login through AmbOS_LoginmaskeVerwaltung and the role's tabs. */
public class AmbOS_FrameVerwaltungTest {

    private static AmbOS_LoginmaskeVerwaltung mask(AmbOS_FrameVerwaltung frame, String name, String password) {
        AmbOS_LoginmaskeVerwaltung mask = new AmbOS_LoginmaskeVerwaltung(frame, "", true);
        JPasswordField pw = ScreensDb.find(mask.getContentPane(), JPasswordField.class);
        pw.setText(password);
        for (Component c : mask.getContentPane().getComponents())
            if (c instanceof JTextField && !(c instanceof JPasswordField))
                ((JTextField) c).setText(name);
        return mask;
    }

    @Test
    public void loginAsVerwaltungShowsTheAdministrationTabs() throws Exception {
        final AmbOS_FrameVerwaltung frame = new AmbOS_FrameVerwaltung(ScreensDb.session("VERWALTUNG"));
        // on the event thread, as a click would: its message boxes shown from another thread can hang Swing
        javax.swing.SwingUtilities.invokeAndWait(() -> mask(frame, "ambos", "ambos").loginAction());
        AmbOS_Session s = frame.getSession();
        assertEquals(ScreensDb.takeMessages().toString(), "VERWALTUNG", s.getDienstleisterRolle());
        assertEquals("ambos", s.getLogin_therapeut().getLoginName());
        JTabbedPane tabs = ScreensDb.find(frame.getContentPane(), JTabbedPane.class);
        assertEquals("Therapie-Verwaltung", tabs.getTitleAt(0));
        assertTrue(tabs.indexOfTab("Einstellungen") > 0);
        frame.setTimeAnzeige();
        assertTrue(frame.jLabelDatumZeit.getText().contains(", "));
        frame.dispose();
    }

    @Test
    public void thirdFailedLoginEndsTheProgram() throws Exception {
        AmbOS_FrameVerwaltung frame = new AmbOS_FrameVerwaltung(ScreensDb.session("VERWALTUNG"));
        AmbOS_LoginmaskeVerwaltung mask = mask(frame, "ambos", "falsch");
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ScreensDb.takeMessages();
            mask.loginAction();
            mask.loginAction();
            assertEquals(2, ScreensDb.takeMessages().size());
            try {
                mask.loginAction();
                fail("third failure must end the program");
            } catch (SecurityException e) {
                assertEquals("exit 1", e.getMessage());
            }
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals(0, ScreensDb.find(frame.getContentPane(), JTabbedPane.class).getTabCount());
        frame.dispose();
    }
}
