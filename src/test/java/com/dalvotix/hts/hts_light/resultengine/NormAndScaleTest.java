/*
 * Lists the norms of a form from the fixture archive through NormSelection, and converts between
 * percentile rank, z and T with Statistics.convertValue.
 */
package com.dalvotix.hts.hts_light.resultengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormSelection;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ScaleEnum;
import com.dalvotix.hts.hts_light.resultengine.evaluation.util.Statistics;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The norms of a form, and percentile rank and z converted both ways.
 */
public class NormAndScaleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void normSelectionListsTheNormsOfAForm() throws Exception {
        // Writes K1DEMO.tac into the temp folder.
        ResultEngineFixture.writeArchive(tmp.getRoot());
        URL tac = new File(tmp.getRoot(), ResultEngineFixture.TAC + ".tac").toURI().toURL();

        List<NormInfo> norms = NormSelection.getNormList(tac, "F1");

        // One default norm, the age group, then the group's two members, in meta order.
        assertEquals(4, norms.size());
        assertTrue(norms.get(0).isDefaultNorm());
        assertTrue(norms.get(1).isGroup() && norms.get(1).getSpecificType() == NormInfo.AGE_SPECIFIC);
        // The 18-39 norm declares scale z; the 40+ norm has none and carries the group's T, and
        // its missing maxAge reads as Integer.MAX_VALUE.
        assertEquals("z", norms.get(2).getScale());
        assertEquals("T", norms.get(3).getScale());
        assertTrue(norms.get(3).isSubNorm() && norms.get(3).getMaxAge() == Integer.MAX_VALUE);
        // F2 has no norms element, so its list is empty.
        assertTrue(NormSelection.getNormList(tac, "F2").isEmpty());
    }

    @Test
    public void percentileRankAndZConvertBothWays() {
        // z 1 lies where the standard normal distribution function is 0.84134, percentile rank
        // 84.134; PR 15.866 maps back to -1.
        assertEquals(84.134, Statistics.convertValue(1.0, ScaleEnum.z_SKALA, ScaleEnum.PROZENTRANG), 0.001);
        assertEquals(-1.0, Statistics.convertValue(15.866, ScaleEnum.PROZENTRANG, ScaleEnum.z_SKALA), 0.001);
        assertEquals(0.0, Statistics.convertValue(50, ScaleEnum.PROZENTRANG, ScaleEnum.z_SKALA), 1e-9);
        // through z: PR 97.725 is z 2, which is T 70
        assertEquals(70.0, Statistics.convertValue(97.725, ScaleEnum.PROZENTRANG, ScaleEnum.T_SKALA), 0.01);
    }
}
