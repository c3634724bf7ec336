package syvelix.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static syvelix.frames.FramesUi.click;
import static syvelix.frames.FramesUi.close;
import static syvelix.frames.FramesUi.find;
import static syvelix.frames.FramesUi.menuItem;
import static syvelix.frames.FramesUi.opened;

import GaltaLio.TherOS_PasswordJTextfield;

import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JTextField;

import org.junit.Test;

import syvelix.AmbOS_DynamischenAblaufVerwalten;
import syvelix.AmbOS_FrameVerwaltungIV;
import syvelix.AmbOS_Institut_EditDlg;
import syvelix.AmbOS_LoginmaskeVerwaltung;
import syvelix.AmbOS_ProjektSuchenDlg;
import syvelix.AmbOS_VersionsinfoIVOS;

/** Job 3: the integrated-care administration frame shows its menus after login and opens their dialogs. */
public class AmbOS_FrameVerwaltungIVTest {

    @Test
    public void loginShowsTheIntegratedCareMenus() throws Exception {
        final AmbOS_FrameVerwaltungIV frame = new AmbOS_FrameVerwaltungIV(FramesUi.dienstleisterSession("IVOS-VERWALTUNG"));
        final JMenuBar bar = frame.getJMenuBar();
        assertNull(menuItem(bar, "Stammdatei Institut"));
        AmbOS_LoginmaskeVerwaltung mask = new AmbOS_LoginmaskeVerwaltung(frame, "", true);
        find(mask.getContentPane(), JTextField.class).setText("ambos");
        find(mask.getContentPane(), JComboBox.class).setSelectedItem("VERWALTUNG");
        final TherOS_PasswordJTextfield pw = find(mask.getContentPane(), TherOS_PasswordJTextfield.class);
        pw.setText("ambos");
        FramesUi.onEdt(() -> pw.postActionEvent());
        assertEquals("VERWALTUNG", frame.getSession().getDienstleisterRolle());

        close(opened(AmbOS_ProjektSuchenDlg.class, () -> click(menuItem(frame.getJMenuBar(), "Projekte verwalten (suchen / bearbeiten)"))));
        close(opened(AmbOS_Institut_EditDlg.class, () -> click(menuItem(frame.getJMenuBar(), "Stammdatei Institut"))));
        close(opened(AmbOS_DynamischenAblaufVerwalten.class, () -> click(menuItem(frame.getJMenuBar(), "Dynamischen Therapieablauf verwalten"))));
        close(opened(AmbOS_VersionsinfoIVOS.class, () -> click(menuItem(frame.getJMenuBar(), "Info"))));
        close(mask, frame);
    }
}
