package brilario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;

import java.util.Vector;

import org.junit.Test;

/**
 * A patient with a therapist, a session and a diagnosis is saved, found by the
 * name search of the patient search screen, changed and deleted as that screen deletes.
 */
public class PatientTest {

    @Test
    public void patientMitSitzungUndDiagnose() throws Exception {
        AmbOS_Session s = TestDb.angelegteDatenbank(TestDb.leereDatenbank());
        // the therapist: the base user of a new database (number 1, all roles)
        AmbOS_Dienstleister th = s.getDienstleisterUeberNrAusDB(1);
        AmbOS_Patient p = TestDb.neuerPatient(s, "Muster", "Max", th.getTherapeut_nr());

        // the diagnosis comes from the answers to the DSM questionnaire of a session; the second
        // group (path 2) has no severity and is not a diagnosis; group 10 is a diagnosis of its own
        AmbOS_Session.DSM_FB_NR = 900;
        AmbOS_Sitzung sitzung = TestDb.sitzungMitFragebogen(s, p, AmbOS_Session.DSM_FB_NR);
        AmbOS_Sitzung_Testsession sts = sitzung.getTestplan().elementAt(0);
        double[][] antworten = { {1, 1, 301}, {1, 2, 1}, {1, 4, 2}, {2, 1, 302}, {2, 2, 1}, {10, 1, 305}, {10, 2, 1}, {10, 4, 2} };
        for (double[] a : antworten) {
            AmbOS_Answer ans = new AmbOS_Answer();
            ans.setTestSessionId(sts.getTestsession_ID());
            ans.setTestId(AmbOS_Session.DSM_FB_NR);
            ans.setTreeNodePath((int) a[0] + ".1");
            ans.setItemNo((int) a[1]);
            ans.setAnswerScaleValue(a[2]);
            assertTrue(ans.executeInsertCmd(s));
        }
        p.speichereDiagnose(s, sitzung, 2, "DSM");

        // found by name as the search screen finds it
        Vector gefunden = s.getPatientVecUeberName("mus");
        assertEquals(1, gefunden.size());
        AmbOS_Patient g = (AmbOS_Patient) gefunden.elementAt(0);
        assertEquals("Muster, Max", g.getPatNameVorname());
        assertEquals("Ambos", s.getDienstleisterUeberNrAusDB(g.getTherapeut_nr()).getName());
        assertEquals(1, g.getAlleSitzungen(s).size());
        Vector<Double> werte = new Vector<Double>();
        for (Object o : g.getAlleDiagnosenVec(s)) {
            werte.add(((AmbOS_Patient_Diagnose) o).getDiagnoseValue());
            assertEquals(th.getTherapeut_nr(), ((AmbOS_Patient_Diagnose) o).getTherapeut_nr());
        }
        java.util.Collections.sort(werte);
        assertEquals("[301.0, 305.0]", werte.toString());

        // changed as the patient screen saves a change
        g.setVorname(new TherOS_Crypt().encryptNew("Moritz", s.getDatenbank_key()));
        assertTrue(s.getFehler(), g.executeUpdateCmd(s));
        assertEquals("Muster, Moritz", s.getPatientUeberNrDB(p.getPatient_nr()).getPatNameVorname());

        // deleted as the search screen deletes a patient
        g.deleteTermine(s);
        g.deleteProjekte(s);
        g.deleteDienstleisterZuOrd(s);
        g.deleteHausArzt(s);
        g.deleteSitzungen(s);
        assertTrue(s.ds.executeCommand(g.getDeleteCmd(), s));
        assertNull(s.getPatientUeberNrDB(p.getPatient_nr()));
        assertEquals(0, new AmbOS_DataSource(s, "SITZUNGEN", "*", "KLIENT_NR=" + p.getPatient_nr(), "").getObjectArray().size());
    }

    /** A period typed as dd.MM.yyyy, as the private-invoice screen passes it on, finds the patient's session in it. */
    @Test
    public void zeitraumAlsTtMmJjjjFindetDieSitzung() throws Exception {
        AmbOS_Session s = TestDb.angelegteDatenbank(TestDb.leereDatenbank());
        AmbOS_Patient p = TestDb.neuerPatient(s, "Datum", "Dora", 1);
        AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
        sitzung.setKlient_nr(p.getPatient_nr());
        sitzung.setSitzungstyp_nr(1);
        sitzung.setTherapeut_nr(1);
        sitzung.setDatum(TherOS_Format.stringToDateToDDMMYYYY("15.03.2026"));
        sitzung.setSitzungs_nr(s.ds.getSequenceNextValue("Zpt_Sitzungen_seq", s));
        assertTrue(s.ds.executeCommand(sitzung.getInsertCmd(s), s));
        assertEquals(1, p.getStattGefundeneSitzunenVonBisForRechnung(s, "01.03.2026", "31.03.2026").size());
    }

    /** A patient whose birthday this year is still to come is shown with the age he has today. */
    @Test
    public void alterVorDemGeburtstag() throws Exception {
        AmbOS_Session s = TestDb.angelegteDatenbank(TestDb.leereDatenbank());
        AmbOS_Patient p = TestDb.neuerPatient(s, "Alter", "Anton", 1);
        java.util.Calendar geburt = java.util.Calendar.getInstance();
        geburt.add(java.util.Calendar.YEAR, -30);
        geburt.add(java.util.Calendar.DATE, 1);
        p.setGeburts_datum(geburt.getTime());
        assertTrue(s.getFehler(), p.executeUpdateCmd(s));
        assertEquals(29, s.getPatientUeberNrDB(p.getPatient_nr()).getAlter());
    }

    /** A Schein with rows in two quarters is changed in one quarter: the update succeeds and leaves the other quarter. */
    @Test
    public void scheinAenderungTrifftNurSeinQuartal() throws Exception {
        AmbOS_Session s = TestDb.angelegteDatenbank(TestDb.leereDatenbank());
        AmbOS_Patient p = TestDb.neuerPatient(s, "Schein", "Sara", 1);
        AmbOS_Kl_Schein_Quartal q = null;
        for (String quartal : new String[] {"12024", "22024"}) {
            q = new AmbOS_Kl_Schein_Quartal();
            q.setKlient_nr(p.getPatient_nr());
            q.setSchein_nr(7);
            q.setQuartal(quartal);
            q.setVersicherungsNr("A1");
            assertTrue(q.executeInsertCmd(s));
        }
        q.setVersicherungsNr("B2");
        assertTrue(q.executeUpdateCmd(s));
        Vector zeilen = new AmbOS_DataSource(s, "ZPT_KL_SCHEIN_QURTAL", "*", "KLIENT_NR=" + p.getPatient_nr(), "ORDER BY QUARTAL").getObjectArray();
        assertEquals("A1", ((AmbOS_Kl_Schein_Quartal) zeilen.elementAt(0)).getVersicherungsNr());
        assertEquals("B2", ((AmbOS_Kl_Schein_Quartal) zeilen.elementAt(1)).getVersicherungsNr());
    }
}
