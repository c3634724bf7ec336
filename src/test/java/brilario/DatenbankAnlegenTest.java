/*
 * Builds a new database from an empty one and checks that the expected tables exist. It also
 * checks the seven role rows, the base user with six active roles, and a working client sequence.
 * It then checks that answer-scale points can be looked up by their answer number.
 */
package brilario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** An empty PostgreSQL database gets tables, sequences, indexes and base data. */
public class DatenbankAnlegenTest {

    @Test
    public void leereDatenbankBekommtStrukturUndBasisdaten() throws Exception {
        AmbOS_Session s = TestDb.angelegteDatenbank(TestDb.leereDatenbank());
        Vector<String> tabellen = s.ds.getAllTableNames(s);
        // Upper-casing the list lets the table names match whatever case the database reports them
        // in.
        String alle = tabellen.toString().toUpperCase();
        for (String t : new String[] {"KLIENT", "THERAPEUT", "SITZUNGEN", "ZPT_DIAGNOSE", "ZPT_ROLLEN", "TESTSESSION"})
            assertTrue(t + " fehlt in " + alle, alle.contains(t));
        assertEquals(7, new AmbOS_DataSource(s, "ZPT_ROLLEN", "*", "", "").getObjectArray().size());
        AmbOS_Dienstleister ambos = s.getDienstleisterUeberNrAusDB(1);
        assertEquals("ambos", ambos.getLoginName());
        assertEquals(6, ambos.getAktiveRollenIds(s).size());
        assertTrue(s.ds.getSequenceNextValue("Zpt_Klient_seq", s).longValue() > 0);
    }

    /** The answer point for an answer number is the one with that ANSWERNO on the scale. */
    @Test
    public void antwortpunktZurAntwortnummer() throws Exception {
        AmbOS_Session s = TestDb.angelegteDatenbank(TestDb.leereDatenbank());
        // Inserts points 901 to 903 for test 9999 on scale 1, with answer numbers 1 to 3 and scale
        // values 10, 20 and 30.
        for (int nr = 1; nr <= 3; nr++) {
            AmbOS_AnswerscalePoint p = new AmbOS_AnswerscalePoint();
            p.setId(900 + nr);
            p.setTestid(9999);
            p.setScaleNo(1);
            p.setAnswerNo(nr);
            p.setScaleValue(nr * 10);
            s.ds.executeCommand(p.getInsertCmd(), s);
        }
        AmbOS_Answerscale skala = new AmbOS_Answerscale();
        skala.setTestid(9999);
        skala.setScaleno(1);
        // Answer number 3 has to return the point inserted with answer number 3, not the one whose
        // position or value happens to match.
        assertEquals(3, skala.getAnswerScalePontForAnswerNo(s, 3).getAnswerNo());
    }
}
