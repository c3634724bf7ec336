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
        // PostgreSQL reports unquoted table names in lower case, so both sides are compared in
        // upper case.
        String alle = tabellen.toString().toUpperCase();
        for (String t : new String[] {"KLIENT", "THERAPEUT", "SITZUNGEN", "ZPT_DIAGNOSE", "ZPT_ROLLEN", "TESTSESSION"})
            assertTrue(t + " fehlt in " + alle, alle.contains(t));
        // The base data holds 7 roles; the base user has 6 of them active.
        assertEquals(7, new AmbOS_DataSource(s, "ZPT_ROLLEN", "*", "", "").getObjectArray().size());
        AmbOS_Dienstleister ambos = s.getDienstleisterUeberNrAusDB(1);
        assertEquals("ambos", ambos.getLoginName());
        assertEquals(6, ambos.getAktiveRollenIds(s).size());
        // The sequence exists and hands out positive numbers.
        assertTrue(s.ds.getSequenceNextValue("Zpt_Klient_seq", s).longValue() > 0);
    }
}
