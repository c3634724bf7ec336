/*
 * Two Swing tests of questionnaire dialogs. The first points the client library's paths at a fresh
 * temporary directory, builds the service-provider frame with a therapist session, and checks that
 * the paid-questionnaire list keeps its title but never builds a table. The second inserts a
 * questionnaire and opens the raw-data dialog in a new administration session. It then clicks the
 * load button on the event thread and records, through a listener on the scroll pane's viewport,
 * on which thread the table arrives.
 */
package syvelix.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static syvelix.frames.FramesUi.close;

import brilario.AmbOS_Session;

import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.impl.Factory;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import syvelix.AmbOS_FboegenDlg;
import syvelix.AmbOS_FragebogenListeHTI;
import syvelix.AmbOS_FragebogenRohdatenDlg;
import syvelix.AmbOS_FrameDienstleister;
import syvelix.AmbOS_FrameVerwaltung;

import util.GuiDriver;

/**
 * The clinic's list of paid questionnaires asks the test client (005) for its products;
 * with the licence state the client's check leaves (no licence file), nothing is listed.
 */
public class AmbOS_FragebogenListeHTITest {

    @Test
    public void paidQuestionnaireListShowsNothingWithoutClientLicence() throws Exception {
        // Every path points into a newly created, empty directory, so the licences file named
        // there does not exist when the list asks the client for its products.
        File dir = Files.createTempDirectory("hsi").toFile();
        SoftwareInterface hsi = Factory.getInstance();
        hsi.setLicensesPath(new File(dir, "Data2.PAK").getPath());
        hsi.setArchivesPath(dir.getPath());
        hsi.setDatabasePath(new File(dir, "db").getPath());
        hsi.setFileOutputPath(dir.getPath());

        // The therapist login and role are set directly on the frame's session, so no login mask
        // is needed before the questionnaire dialog is built.
        AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(FramesUi.dienstleisterSession("DIENSTLEISTER"));
        AmbOS_Session s = frame.getSession();
        s.setLogin_therapeut(AmbOS_Session.smallTableDict.getDienstleisterMitLoginName("ambos"));
        s.setDienstleisterRolle("THERAPEUT");
        final AmbOS_FboegenDlg fb = new AmbOS_FboegenDlg(frame, "", false);
        // the questionnaire list offers this list when hti.ini is in the program directory
        AmbOS_FragebogenListeHTI liste = new AmbOS_FragebogenListeHTI(fb);
        assertEquals("Verfügbare Dalvotix Tests", liste.getTitle());
        // A null table means the list built no rows at all, not just an empty table.
        assertNull(liste.globalTable);
        close(liste, fb, frame);
    }

    /** The loaded questionnaire raw data are put into the dialog's table on the event thread. */
    @Test
    public void rohdatenTabelleKommtAufDemEreignisThread() throws Exception {
        // This session only inserts and later deletes the questionnaire; the frame gets a session
        // of its own, created after the insert.
        AmbOS_Session s = FramesUi.session("VERWALTUNG");
        brilario.AmbOS_Test test = new brilario.AmbOS_Test();
        test.setTest_nr(4711);
        test.setTestname("Rohdaten");
        test.executeInsertCmd(s);
        // a new session's lookup data hold the questionnaire
        AmbOS_FrameVerwaltung frame = new AmbOS_FrameVerwaltung(FramesUi.session("VERWALTUNG"));
        final AmbOS_FragebogenRohdatenDlg dlg = new AmbOS_FragebogenRohdatenDlg(frame);
        // The list is copy-on-write because the listener may add to it from another thread while
        // the test thread polls it.
        final List<Boolean> aufEdt = new CopyOnWriteArrayList<Boolean>();
        ((JScrollPane) GuiDriver.field(dlg, "jScrollPane")).getViewport().addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent e) {
                aufEdt.add(SwingUtilities.isEventDispatchThread());
            }
        });
        FramesUi.onEdt(() -> FramesUi.click(FramesUi.button(dlg.getContentPane(), "Hole bitte die Daten")));
        // Polls for at most 100 × 100 ms, about 10 s, and stops as soon as the first component is
        // recorded.
        for (int i = 0; i < 100 && aufEdt.isEmpty(); i++)
            Thread.sleep(100);
        // "[true]" requires exactly one addition, and that one on the event thread; an addition
        // from the loading thread would show as false.
        assertEquals("[true]", aufEdt.toString());
        close(dlg, frame);
        s.ds.executeCommand("DELETE FROM TEST WHERE ID=4711", s);
    }
}
