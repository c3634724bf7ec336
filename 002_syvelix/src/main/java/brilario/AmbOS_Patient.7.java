package brilario;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import java.util.Date;

public class AmbOS_Patient {

    private String versichungsNr = "";
    private int ivFallNr = 0;
    private int ivPatientNr = 0;

    private String name = "";
    private String vorname = "";
    private String strasse = "";
    private String stadt = "";
    private String ptelefon = "";
    private String dtelefon = "";
    private String plz = "";
    private String handy = "";
    private String email = "";

    private long patient_nr = 0;
    private int therapeut_nr = 0;
    private int supervisor_nr = 0;

    private String musterfall = "N";
    private String hausarztForm = "N";
    private String duPost = "N";
    private String duSchluss = "N";
    private String ablaufplanVorhanden = "N";

    private String sex = "";
    private String abrechungart = "";
    private String familienstand = "";

    private int kkasse_nr = 0;

    private Date bewilligungs_datum = null;

    private String zustand = "";

    private String vertraulich = "";
    private String vertraulich_meldung = "";
    private String video_forschung = "";
    private String video_lehre = "";
    private Date anmeldung;
    private Date geburts_datum;
    private Date aenderungsdatum;

    private String updateString = "UPDATE KLIENT SET ";

    private Date antragStellungsDatum = null;

    private String standort = "";
    private TherOS_Crypt therOS_Crypt = null;
    private Date hausARZBeriefDatum = null;

    private int thPase = 0;
    private String aktuelleAenderungsProtokoll = "";
    private String aktuellerBehandNrInIV = "";

    private String kiJuPatient = "N";
    private String chiffre = "";

    private String datenbank_key = "";

    public boolean equals(AmbOS_Patient ambOS_Patient_AlteDaten) {
        boolean isChanched = true;
        String change_string = "";
        aktuelleAenderungsProtokoll = "";
        String nameOrg = therOS_Crypt.decryptNew(name, datenbank_key);
        String vornameOrg = therOS_Crypt.decryptNew(vorname, datenbank_key);
        String strasseOrg = therOS_Crypt.decryptNew(strasse, datenbank_key);
        String stadtOrg = therOS_Crypt.decryptNew(stadt, datenbank_key);

        if (this.patient_nr != ambOS_Patient_AlteDaten.getPatient_nr()) {
            return false;
        }
        if (!nameOrg.equals(ambOS_Patient_AlteDaten.getPatName())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "name='" + this.name.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Name=" + ambOS_Patient_AlteDaten.getPatName() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Name=" + nameOrg + "<br>";
        }

        if (!vornameOrg.equals(ambOS_Patient_AlteDaten.getPatVorname())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "vorname='" + this.vorname.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Vorname=" + ambOS_Patient_AlteDaten.getPatVorname() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Vorname=" + vornameOrg + "<br>";
        }

        if (!strasseOrg.equals(ambOS_Patient_AlteDaten.getStrasse())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "strasse='" + this.strasse.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Strasse=" + ambOS_Patient_AlteDaten.getStrasse() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Strasse=" + strasseOrg + "<br>";
        }

        if (!stadtOrg.equals(ambOS_Patient_AlteDaten.getStadt())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "stadt='" + this.stadt.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Stadt=" + ambOS_Patient_AlteDaten.getStadt() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Stadt=" + stadtOrg + "<br>";
        }

        if (!this.plz.equals(ambOS_Patient_AlteDaten.getPlz())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "PLZ='" + this.plz.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: PLZ=" + ambOS_Patient_AlteDaten.getPlz() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: PLZ=" + this.plz + "<br>";
        }

        if (this.chiffre != null && this.chiffre.length() > 0 && !this.chiffre.equals(ambOS_Patient_AlteDaten.getFallNr())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "FALL_NR='" + this.chiffre.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: FALL_NR=" + ambOS_Patient_AlteDaten.getFallNr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: FALL_NR=" + this.chiffre + "<br>";
        }

        if (!this.kiJuPatient.equals(ambOS_Patient_AlteDaten.getKiJuPatient())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "KIJU_PATIENT='" + this.kiJuPatient.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: KIJU_PATIENT=" + ambOS_Patient_AlteDaten.getKiJuPatient() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: KIJU_PATIENT=" + this.kiJuPatient + "<br>";
        }

        if (!this.ptelefon.equals(ambOS_Patient_AlteDaten.getPtelefon())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "PTELEFON='" + this.ptelefon.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Tel(Private)=" + ambOS_Patient_AlteDaten.getPtelefon() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Tel(Private)=" + this.ptelefon + "<br>";
        }

        if (!this.dtelefon.equals(ambOS_Patient_AlteDaten.getDtelefon())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "DTELEFON='" + this.dtelefon.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Tel(Dienstlich)=" + ambOS_Patient_AlteDaten.getDtelefon() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Tel(Dienstlich)=" + this.dtelefon + "<br>";
        }

        if (!this.sex.equals(ambOS_Patient_AlteDaten.getSex())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "SEX='" + this.sex.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Sex=" + ambOS_Patient_AlteDaten.getSex() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Sex=" + this.sex + "<br>";
        }
        if (!this.familienstand.equals(ambOS_Patient_AlteDaten.getFamilielenstand())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "FAMILIENSTAND='" + this.familienstand.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Familienstand=" + ambOS_Patient_AlteDaten.getFamilielenstand() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Familienstand=" + this.familienstand + "<br>";
        }
        if (ivFallNr != ambOS_Patient_AlteDaten.getIvFallNr()) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "IV_FALL_NR=" + ivFallNr + "";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: IV-Fall-Nr=" + ambOS_Patient_AlteDaten.getIvFallNr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: IV-Fall-Nr=" + ivFallNr + "<br>";

        }

        if (ivPatientNr != ambOS_Patient_AlteDaten.getIvPatientNr()) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "IV_PATIENT_NR=" + ivPatientNr + "";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: IV-Patient-Nr=" + ambOS_Patient_AlteDaten.getIvPatientNr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: IV-Patient-Nr=" + ivPatientNr + "<br>";
        }

        if (!this.versichungsNr.equals(ambOS_Patient_AlteDaten.getVersichungsNr())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "VERSICHERUNGS_NR='" + versichungsNr.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: VersichungsNr=" + ambOS_Patient_AlteDaten.getVersichungsNr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: VersichungsNr=" + versichungsNr + "<br>";
        }

        if (!this.aktuellerBehandNrInIV.equals(ambOS_Patient_AlteDaten.getAktuellerBehandNrInIV())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "AKTUELLER_BEHANDLER_IN_IV='" + aktuellerBehandNrInIV.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: AKTUELLER_BEHANDLER_IN_IV=" + ambOS_Patient_AlteDaten.getAktuellerBehandNrInIV() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: AKTUELLER_BEHANDLER_IN_IV=" + aktuellerBehandNrInIV + "<br>";
        }

        if (!this.abrechungart.equals(ambOS_Patient_AlteDaten.getAbrechungart())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "ABBRUCH='" + abrechungart.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Abrechungart=" + ambOS_Patient_AlteDaten.getAbrechungart() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Abrechungart=" + abrechungart + "<br>";
        }

        if (!this.zustand.equals(ambOS_Patient_AlteDaten.getZustand())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "ZUSTAND='" + this.zustand.replace("'", "''") + "'";
            isChanched = false;
        }

        if (!this.video_forschung.equals(ambOS_Patient_AlteDaten.getVideo_forschung())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "VIDEO_FORSCHUNG='" + this.video_forschung.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Video_forschung=" + ambOS_Patient_AlteDaten.getVideo_forschung() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Video_forschung=" + this.video_forschung + "<br>";
        }

        if (!this.video_lehre.equals(ambOS_Patient_AlteDaten.getVideo_lehre())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "VIDEO_LEHRE='" + this.video_lehre.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Video_lehre=" + ambOS_Patient_AlteDaten.getVideo_lehre() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Video_lehre=" + this.video_lehre + "<br>";
        }

// Datum-Vorgang nu bei Bedarf
        if (this.geburts_datum != null) {
            if (!this.geburts_datum.equals(ambOS_Patient_AlteDaten.getGeburts_datum())) {
                if (change_string.length() != 0) {
                    change_string += ",";
                }
                change_string += "GEBURTS_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(this.geburts_datum);
                isChanched = false;
                aktuelleAenderungsProtokoll += "Alt: Geb. Datum=" + TherOS_Format.dateTostringToDDMMYYYYToShow(ambOS_Patient_AlteDaten.getGeburts_datum()) + "<br>";
                aktuelleAenderungsProtokoll += "Neu: Geb. Datum=" + TherOS_Format.dateTostringToDDMMYYYYToShow(this.geburts_datum) + "<br>";
            }
        }

// Datum-Vorgang nur bei Bedarf
        if (this.anmeldung != null) {
            if (!this.anmeldung.equals(ambOS_Patient_AlteDaten.getAnmeldung())) {
                if (change_string.length() != 0) {
                    change_string += ",";
                }
                change_string += "ANMELDUNG=" + TherOS_Format.dateTostringToYYYYMMDDForDB(this.anmeldung);
                isChanched = false;
                aktuelleAenderungsProtokoll += "Alt: Datum(Anmeldung)=" + TherOS_Format.dateTostringToDDMMYYYYToShow(ambOS_Patient_AlteDaten.getAnmeldung()) + "<br>";
                aktuelleAenderungsProtokoll += "Neu: Datum(Anmeldung)=" + TherOS_Format.dateTostringToDDMMYYYYToShow(this.anmeldung) + "<br>";

            }
        }

        if (this.bewilligungs_datum != null) {
            if (!this.bewilligungs_datum.equals(ambOS_Patient_AlteDaten.getBewilligungs_datum())) {
                if (change_string.length() != 0) {
                    change_string += ",";
                }
                change_string += "BEWILLIGUNG_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(this.bewilligungs_datum);
                isChanched = false;
                aktuelleAenderungsProtokoll += "Alt: BewilligungsDatum=" + TherOS_Format.dateTostringToDDMMYYYYToShow(ambOS_Patient_AlteDaten.getBewilligungs_datum()) + "<br>";
                aktuelleAenderungsProtokoll += "Neu: BewilligungsDatum=" + TherOS_Format.dateTostringToDDMMYYYYToShow(this.bewilligungs_datum) + "<br>";

            }
        }

        if (this.thPase != ambOS_Patient_AlteDaten.getThPase()) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "THERAPIE_PHASE=" + this.thPase + "";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Thearpiephase=" + ambOS_Patient_AlteDaten.getThPase() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Thearpiephase=" + thPase + "<br>";
        }

        if (this.therapeut_nr != ambOS_Patient_AlteDaten.getTherapeut_nr()) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "therapeut_nr=" + therapeut_nr + "";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: TherapeutNr=" + ambOS_Patient_AlteDaten.getTherapeut_nr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: TherapeutNr=" + therapeut_nr + "<br>";
        }

        if (this.supervisor_nr != ambOS_Patient_AlteDaten.getSupervisor_nr()) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "SUPERVISOR_NR=" + supervisor_nr + "";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: SupervisorNr=" + ambOS_Patient_AlteDaten.getSupervisor_nr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: SupervisorNr=" + supervisor_nr + "<br>";
        }
        if (antragStellungsDatum != null) {
            if (!this.antragStellungsDatum.equals(ambOS_Patient_AlteDaten.getAntragStellungsDatum())) {
                if (change_string.length() != 0) {
                    change_string += ",";
                }
                change_string += "ANTRAGSTELL_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(this.antragStellungsDatum);
                isChanched = false;
                aktuelleAenderungsProtokoll += "Alt: AntragStellungsDatum=" + TherOS_Format.dateTostringToDDMMYYYYToShow(ambOS_Patient_AlteDaten.getAntragStellungsDatum()) + "<br>";
                aktuelleAenderungsProtokoll += "Neu: AntragStellungsDatum=" + TherOS_Format.dateTostringToDDMMYYYYToShow(this.antragStellungsDatum) + "<br>";
            }
        }
        if (!this.handy.equals(ambOS_Patient_AlteDaten.getHandy())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "HANDY='" + handy.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: HandyNr=" + ambOS_Patient_AlteDaten.getHandy() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: HandyNr=" + handy + "<br>";
        }

        if (!this.email.equals(ambOS_Patient_AlteDaten.getEmail())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "EMAIL='" + this.email.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Email=" + ambOS_Patient_AlteDaten.getEmail() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Email=" + this.email + "<br>";
        }
        if (!this.musterfall.equals(ambOS_Patient_AlteDaten.getMusterfall())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "MUSTERFALL='" + this.musterfall.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Musterfall=" + ambOS_Patient_AlteDaten.getMusterfall() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Musterfall=" + musterfall + "<br>";
        }
        if (!this.vertraulich.equals(ambOS_Patient_AlteDaten.getVertraulich())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "VERTRAULICH='" + this.vertraulich.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: VERTRAULICH=" + ambOS_Patient_AlteDaten.getVertraulich() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: VERTRAULICH=" + this.vertraulich + "<br>";
        }
        if (!this.vertraulich_meldung.equals(ambOS_Patient_AlteDaten.getVertraulich_meldung())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "VERTRAULICH_MELDUNG='" + this.vertraulich_meldung.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: VERTRAULICH_MELDUNG=" + ambOS_Patient_AlteDaten.getVertraulich_meldung() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: VERTRAULICH_MELDUNG=" + this.vertraulich_meldung + "<br>";
        }
        if (!this.hausarztForm.equals(ambOS_Patient_AlteDaten.getHausarztForm())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "HAUSARZT_FORM='" + this.hausarztForm.replace("'", "''") + "'";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Hausarztform=" + ambOS_Patient_AlteDaten.getHausarztForm() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Hausarztform=" + hausarztForm + "<br>";
        }

        if (this.standort != null) {
            if (!this.standort.equals(ambOS_Patient_AlteDaten.getStandort())) {
                if (change_string.length() != 0) {
                    change_string += ",";
                }
                change_string += "STANDORT='" + this.standort.replace("'", "''") + "'";
                isChanched = false;
                aktuelleAenderungsProtokoll += "Alt: Standort=" + ambOS_Patient_AlteDaten.getStandort() + "<br>";
                aktuelleAenderungsProtokoll += "Neu: Standort=" + this.standort + "<br>";
            }
        }
        if (this.kkasse_nr != ambOS_Patient_AlteDaten.getKkasse_nr()) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "KKASSE_NR=" + kkasse_nr + "";
            isChanched = false;
            aktuelleAenderungsProtokoll += "Alt: Krankenkasse_nr=" + ambOS_Patient_AlteDaten.getKkasse_nr() + "<br>";
            aktuelleAenderungsProtokoll += "Neu: Krankenkasse_nr=" + kkasse_nr + "<br>";
        }

        // Die folgenden Felder gehen nur in die Update-Anweisung, nicht ins Änderungsprotokoll
        if (this.hausARZBeriefDatum != null) {
            if (!this.hausARZBeriefDatum.equals(ambOS_Patient_AlteDaten.getHausARZBeriefDatum())) {
                if (change_string.length() != 0) {
                    change_string += ",";
                }
                change_string += "HAUS_ARZ_BERIEF_DATE="
                        + TherOS_Format.dateTostringToYYYYMMDDForDB(this.hausARZBeriefDatum);
                isChanched = false;
            }
        }

        if (!this.duPost.equals(ambOS_Patient_AlteDaten.getDuPost())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "DU_POST='" + this.duPost.replace("'", "''") + "'";
            isChanched = false;
        }

        if (!this.duSchluss.equals(ambOS_Patient_AlteDaten.getDuSchluss())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "DU_SCHLUSS='" + this.duSchluss.replace("'", "''") + "'";
            isChanched = false;
        }

        if (!this.ablaufplanVorhanden.equals(ambOS_Patient_AlteDaten.getAblaufplanVorhanden())) {
            if (change_string.length() != 0) {
                change_string += ",";
            }
            change_string += "ABLAUFPLAN_VORHANDEN='" + this.ablaufplanVorhanden.replace("'", "''") + "'";
            isChanched = false;
        }

        if (change_string.length() != 0) {
            change_string += ",";
        }
        change_string += "AENDERUNGSDATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(this.aenderungsdatum);
        if (aktuelleAenderungsProtokoll.length() != 0) {
            aktuelleAenderungsProtokoll = TherOS_Format.dateToDateAndTimeStringToShow(new Date()) + "<br>"
                    + aktuelleAenderungsProtokoll;
        }

        updateString += change_string + " WHERE KLIENT_NR=" + this.patient_nr;
        return isChanched;
    }
}
