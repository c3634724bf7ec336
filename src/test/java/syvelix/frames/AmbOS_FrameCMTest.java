package syvelix.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static syvelix.frames.FramesUi.click;
import static syvelix.frames.FramesUi.close;
import static syvelix.frames.FramesUi.find;
import static syvelix.frames.FramesUi.menuItem;
import static syvelix.frames.FramesUi.opened;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_PasswordJTextfield;

import brilario.AmbOS_Casemanager;
import brilario.AmbOS_Session;

import org.junit.Test;

import syvelix.AmbOS_CasemanagerListDlg;
import syvelix.AmbOS_FrameCM;
import syvelix.AmbOS_InstituteListeIVDlg;
import syvelix.AmbOS_LoginmaskeCaseManager;
import syvelix.AmbOS_PatientenListeCMDlg;
import syvelix.AmbOS_PatientenListeIVDlg;
import syvelix.AmbOS_ProjekteIVDlg;

/** Job 4: the case-manager frame (started without a licence check) logs a case manager in and opens its lists. */
public class AmbOS_FrameCMTest {

    private static void login(AmbOS_FrameCM frame, String name, String passwort) throws Exception {
        AmbOS_LoginmaskeCaseManager mask = new AmbOS_LoginmaskeCaseManager(frame, "", true);
        find(mask.getContentPane(), TherOS_JTextfield.class).setText(name);
        final TherOS_PasswordJTextfield pw = find(mask.getContentPane(), TherOS_PasswordJTextfield.class);
        pw.setText(passwort);
        FramesUi.onEdt(() -> pw.postActionEvent());
        close(mask);
    }

    @Test
    public void caseManagerLogsInAndOpensInstitutesCaseManagersPatientsAndProjects() throws Exception {
        final AmbOS_FrameCM frame = new AmbOS_FrameCM(FramesUi.session("CASEMANAGER"));
        AmbOS_Session s = frame.getSession();
        // a case manager whose password was set in the case-manager list (stored as it stores it)
        AmbOS_Casemanager cm = new AmbOS_Casemanager();
        cm.setId(s.ds.getSequenceNextValue("AM_IV_CASEMANGER_SEQ", s).intValue());
        cm.setCasemanager_name("Fallmanagerin");
        cm.setPasswort(new TherOS_Crypt().encryptOld("geheim"));
        assertTrue(cm.executeInsertCmd(s));
        frame.setMenuActive(); // as login() does before the mask

        FramesUi.messages();
        login(frame, "Fallmanagerin", "falsch");
        assertEquals(1, FramesUi.messages().size());
        login(frame, "fallmanagerin", "geheim");
        assertEquals("Fallmanagerin", s.getLogin_CaseManager().getCasemanager_name());

        close(opened(AmbOS_InstituteListeIVDlg.class, () -> click(menuItem(frame.getJMenuBar(), "Info über Institute"))));
        AmbOS_CasemanagerListDlg cms = opened(AmbOS_CasemanagerListDlg.class, () -> click(menuItem(frame.getJMenuBar(), "Casemanager")));
        assertNotNull(cms);
        close(cms);
        close(opened(AmbOS_PatientenListeIVDlg.class, () -> click(menuItem(frame.getJMenuBar(), "Patienten"))));
        close(opened(AmbOS_PatientenListeCMDlg.class, () -> click(menuItem(frame.getJMenuBar(), "Alle Patienten in IV-Projekt"))));
        close(opened(AmbOS_ProjekteIVDlg.class, () -> click(menuItem(frame.getJMenuBar(), "Info über Projekte"))));
        close(frame);
    }
}
