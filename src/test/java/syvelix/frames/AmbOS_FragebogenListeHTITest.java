package syvelix.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static syvelix.frames.FramesUi.close;

import brilario.AmbOS_Session;

import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.impl.Factory;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import syvelix.AmbOS_FboegenDlg;
import syvelix.AmbOS_FragebogenListeHTI;
import syvelix.AmbOS_FrameDienstleister;

/**
 * The clinic's list of paid questionnaires asks the test client (005) for its products;
 * with the licence state the client's check leaves (no licence file), nothing is listed.
 */
public class AmbOS_FragebogenListeHTITest {

    @Test
    public void paidQuestionnaireListShowsNothingWithoutClientLicence() throws Exception {
        // A new directory for each run, so no licence file from an earlier run is present.
        File dir = Files.createTempDirectory("hsi").toFile();
        SoftwareInterface hsi = Factory.getInstance();
        // Data2.PAK is never created in this directory, which gives the client's "no licence file"
        // state.
        hsi.setLicensesPath(new File(dir, "Data2.PAK").getPath());
        hsi.setArchivesPath(dir.getPath());
        hsi.setDatabasePath(new File(dir, "db").getPath());
        hsi.setFileOutputPath(dir.getPath());

        AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(FramesUi.dienstleisterSession("DIENSTLEISTER"));
        AmbOS_Session s = frame.getSession();
        s.setLogin_therapeut(AmbOS_Session.smallTableDict.getDienstleisterMitLoginName("ambos"));
        s.setDienstleisterRolle("THERAPEUT");
        // Empty title and not modal, so the constructor returns without waiting.
        final AmbOS_FboegenDlg fb = new AmbOS_FboegenDlg(frame, "", false);
        // the questionnaire list offers this list when hti.ini is in the program directory
        AmbOS_FragebogenListeHTI liste = new AmbOS_FragebogenListeHTI(fb);
        assertEquals("Verfügbare Dalvotix Tests", liste.getTitle());
        // A null table means the client listed no products.
        assertNull(liste.globalTable);
        close(liste, fb, frame);
    }
}
