/*
 * Works on a newly set up database from TestDb: one test stores a therapist with a password and
 * two roles and reads them back, the other checks the semicolon-separated export of a therapist
 * with no birth date.
 */
package brilario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import GaltaLio.TherOS_Crypt;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/** A therapist is saved, found again, gets a password and roles that are checked. */
public class DienstleisterTest {

    @Test
    public void passwortUndRollenWerdenGespeichertUndGeprueft() throws Exception {
        AmbOS_Session s = TestDb.angelegteDatenbank(TestDb.leereDatenbank());
        AmbOS_Dienstleister d = new AmbOS_Dienstleister();
        // The number is drawn from the ZPT_DIENSTLEISTER_SEQ sequence; if the insert fails,
        // getFehler gives the assertion message.
        d.setTherapeut_nr(s.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", s).intValue());
        d.setName("Muster");
        d.setVorname("Eva");
        d.setLoginName("eva.muster");
        // The password is stored encrypted with encryptOld, while istPasswortOK below is given the
        // plain text.
        d.setPassword(new TherOS_Crypt().encryptOld("geheim"));
        assertTrue(s.getFehler(), d.executeInsertCmd(s));

        // The calendar moves one year back, then two forward, so the active role ends one year
        // from now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        Date voriges = c.getTime();
        c.add(Calendar.YEAR, 2);
        Vector rollen = new Vector();
        rollen.add(rolle(2, voriges, c.getTime()));   // THERAPEUT, aktiv
        rollen.add(rolle(5, voriges, voriges));       // SUPERVISOR, abgelaufen
        assertTrue(d.speicherRollen(rollen, s));

        AmbOS_Dienstleister gelesen = s.getDienstleisterUeberNrAusDB(d.getTherapeut_nr());
        assertEquals("Muster, Eva", gelesen.getNameVoname());
        assertTrue(gelesen.istPasswortOK("geheim"));
        assertFalse(gelesen.istPasswortOK("falsch"));
        // Both stored roles are read back, but only role 2, whose period contains today, counts as
        // active.
        assertEquals(2, gelesen.getRollenIds(s).size());
        assertEquals("[2]", gelesen.getAktiveRollenIds(s).toString());

        // a new password is written on its own
        gelesen.setPassword(new TherOS_Crypt().encryptOld("neu"));
        assertTrue(gelesen.speicherPasswort(s));
        assertTrue(s.getDienstleisterUeberNrAusDB(d.getTherapeut_nr()).istPasswortOK("neu"));

        // the base user of a new database logs in with its unencrypted password
        assertTrue(s.getDienstleisterUeberNrAusDB(1).istPasswortOK("ambos"));
    }

    /** The CSV export of a therapist without birth date keeps every value under its own header column. */
    @Test
    public void exportOhneGeburtsdatumBleibtSpaltengerecht() throws Exception {
        AmbOS_Session s = TestDb.angelegteDatenbank(TestDb.leereDatenbank());
        AmbOS_Dienstleister d = new AmbOS_Dienstleister();
        d.setTherapeut_nr(s.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", s).intValue());
        d.setName("Muster");
        d.setVorname("Eva");
        d.setLoginName("eva.export");
        assertTrue(s.getFehler(), d.executeInsertCmd(s));

        Vector<String> variablen = new Vector<String>();
        variablen.add("Geburtsdatum");
        variablen.add("Name");
        variablen.add("Vorname");
        // Fields follow the order of the requested variables, joined by ";", so the missing birth
        // date leaves an empty first field.
        assertEquals(";Muster;Eva", s.getDienstleisterUeberNrAusDB(d.getTherapeut_nr()).exportString(s, variablen));
    }

    /**
     * Builds a role with its number and validity period; the dates the caller passes decide
     * whether it is active today.
     */
    private static AmbOS_Dienstleister_Rollen rolle(int nr, Date von, Date bis) {
        AmbOS_Dienstleister_Rollen r = new AmbOS_Dienstleister_Rollen();
        r.setRollen_nr(nr);
        r.setVon(von);
        r.setBis(bis);
        return r;
    }
}
