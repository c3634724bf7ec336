package brilario;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Each getXxxVector method reads the result of fetch() once and maps every row to one entity
 * object, in the order the rows arrive. It returns an empty Vector, never null, when fetch()
 * yields null, when there are no rows, or when a SQLException is caught.
 */
public class AmbOS_DataSource {
    /**
     * When this is true, the methods that test it skip the row loop entirely and return an empty
     * Vector. They still close the statement. Only getFB_BeschreibungVector and
     * getFragebogenVector ignore this flag.
     */
    private boolean allCols = false;

    /**
     * Maps each row to an AmbOS_TherapieGR_Klient using GR_NR and KLIENT_NR. KLIENT_NR is read as
     * a long, while GR_NR is read as an int.
     */
    Vector getThGrKlientVector() {
        Vector objectArry = new Vector();
        // fetch() may return null. In that case the statement is not closed here and an empty
        // Vector is returned.
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_TherapieGR_Klient object = new AmbOS_TherapieGR_Klient();
                        object.setGr_nr(getIntFromResultSet(rs, "GR_NR"));
                        object.setKlient_nr(getLongFromResultSet(rs, "KLIENT_NR"));
                        objectArry.add(object);
                    }
                }

                // Closing the statement that produced rs also closes rs under JDBC rules, so rs
                // must not be used after this line. This close is inside the try, so it does not
                // run if a row read throws first.
                rs.getStatement().close();
            } catch (SQLException sqle) {
                // The error is only printed. Callers get whatever rows were added before the
                // failure and cannot tell a partial result from a complete one.
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_TherapieGR_Therapeut. The TH_NR column fills the therapist number
     * field, so the column and setter names differ.
     */
    Vector getThGrTherapeutVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_TherapieGR_Therapeut object = new AmbOS_TherapieGR_Therapeut();
                        object.setGr_nr(getIntFromResultSet(rs, "GR_NR"));
                        object.setTherapeut_nr(getIntFromResultSet(rs, "TH_NR"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_FProjektbeschreibung. Date columns go straight through rs.getDate,
     * so a SQL NULL date becomes a null java.sql.Date in the object, not a default value.
     */
    Vector getProjektbeschreibungVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_FProjektbeschreibung object = new AmbOS_FProjektbeschreibung();
                        object.setProjektNr(getIntFromResultSet(rs, "PROJEKT_NR"));
                        object.setAnzahl_pat(getIntFromResultSet(rs, "ANZAHL_PAT"));
                        object.setDiag_pat(getStringFromResultSet(rs, "DIAG_PAT"));
                        object.setMerkmal_pat(getStringFromResultSet(rs, "MERKMAL_PAT"));
                        object.setAnzahl_th(getIntFromResultSet(rs, "ANZAHL_TH"));
                        object.setMerkmal_th(getStringFromResultSet(rs, "MERKMAL_TH"));
                        // Dates are read directly from rs instead of through a helper, unlike the
                        // int and String columns around them.
                        object.setErwuenscht_beginn(rs.getDate("ERWUENSCHT_BEGINN"));
                        object.setVoraus_ende(rs.getDate("VORAUS_ENDE"));
                        object.setBeschlossen_am(rs.getDate("BESCHLOSSEN_AM"));
                        object.setBeendet_am(rs.getDate("BEENDET_AM"));
                        object.setBeschreibung(getStringFromResultSet(rs, "BESCHREIBUNG"));
                        object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Sitztyp_AbrecnungsZiffer. The column names here must match the
     * table exactly, including the spelling ABRECHNUGSZIFFER.
     */
    Vector getSitzTypAbrechnungVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Sitztyp_AbrecnungsZiffer object = new AmbOS_Sitztyp_AbrecnungsZiffer();
                        object.setSitztyp_nr(getIntFromResultSet(rs, "SITZUNGSTYPEN_NR"));
                        // The column name lacks the N of the setter name. Changing it to match the
                        // setter would change which column JDBC looks up.
                        object.setAbrechnungsziffer(getStringFromResultSet(rs, "ABRECHNUGSZIFFER"));
                        object.setZiffer_krit(getStringFromResultSet(rs, "KRITERIEN"));
                        objectArry.add(object);
                    }
                }
                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Dienstleister_Rollen. VON and BIS are read as dates and may come
     * back null for SQL NULL.
     */
    Vector getDienstleisterRollenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Dienstleister_Rollen object = new AmbOS_Dienstleister_Rollen();
                        object.setDienstleister_nr(getIntFromResultSet(rs, "DIENSTLEISTER_NR"));
                        // This table spells the role column ROLLENNR. getKlientDienstlRollenVector
                        // reads ROLLEN_NR instead, so the two spellings are not interchangeable.
                        object.setRollen_nr(getIntFromResultSet(rs, "ROLLENNR"));
                        object.setVon(rs.getDate("VON"));
                        object.setBis(rs.getDate("BIS"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Vertragstypen made of ID and VERTRAGSTYP.
     */
    Vector getVertragstypenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Vertragstypen object = new AmbOS_Vertragstypen();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setVertragstyp(getStringFromResultSet(rs, "VERTRAGSTYP"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Klient_Dienstl_Rolle. The provider column is DIENSTL_NR here,
     * while getDienstleisterRollenVector reads DIENSTLEISTER_NR.
     */
    Vector getKlientDienstlRollenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Klient_Dienstl_Rolle object = new AmbOS_Klient_Dienstl_Rolle();
                        // KLIENT_NR is read as a long, as in getThGrKlientVector, so both entities
                        // hold client numbers with the same type.
                        object.setKlient_nr(getLongFromResultSet(rs, "KLIENT_NR"));
                        object.setDienstleister_nr(getIntFromResultSet(rs, "DIENSTL_NR"));
                        object.setRollen_nr(getIntFromResultSet(rs, "ROLLEN_NR"));

                        objectArry.add(object);
                    }
                }
                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Full mapping of AmbOS_Video_Band, 13 columns. The result set must contain every one of them,
     * or rs.getDate and the helpers fail on the missing name and the loop stops with a
     * SQLException.
     */
    Vector getVideo_bandVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Video_Band object = new AmbOS_Video_Band();
                        object.setBand_nr(getIntFromResultSet(rs, "BAND_NR"));
                        object.setBand_titel(getStringFromResultSet(rs, "BAND_TITEL"));
                        object.setBenutzer(getStringFromResultSet(rs, "BENUTZER"));
                        object.setErstbenutzung(getStringFromResultSet(rs, "ERSTBENUTZUNG"));
                        // The ZUGRIFF column feeds setZugrif, whose name has one F.
                        object.setZugrif(getStringFromResultSet(rs, "ZUGRIFF"));
                        object.setTimer(getStringFromResultSet(rs, "TIMER"));
                        object.setKategorie(getStringFromResultSet(rs, "KATEGORIE"));
                        object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                        object.setSpiel_zeit_min(getIntFromResultSet(rs, "SPIELZEIT_MIN"));
                        object.setLetzteSitzungsdatum(rs.getDate("LETZTE_SITZ_DATUM"));
                        object.setDienstleisterNr(getIntFromResultSet(rs, "DIENSTLEISTER_NR"));
                        // PATIENT_NR is read as a long, matching the long client numbers read
                        // elsewhere.
                        object.setPatientNr(getLongFromResultSet(rs, "PATIENT_NR"));
                        object.setAufgenommeneDauer(getIntFromResultSet(rs, "AUFGENOMMENE_DAUER"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

  /**
   * Reduced mapping of AmbOS_Video_Band that reads only the first four columns of the full
   * mapping. The remaining fields keep whatever values the object's constructor gives them. This
   * is the only public method of the class, so it can serve a query that selects just these
   * columns.
   */
  public   Vector getVideo_bandSmallVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Video_Band object = new AmbOS_Video_Band();
                        object.setBand_nr(getIntFromResultSet(rs, "BAND_NR"));
                        object.setBand_titel(getStringFromResultSet(rs, "BAND_TITEL"));
                        object.setBenutzer(getStringFromResultSet(rs, "BENUTZER"));
                        object.setErstbenutzung(getStringFromResultSet(rs, "ERSTBENUTZUNG"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Video_Inhalt. ANFANG and ENDE are read as ints, and SITZUNGS_NR as
     * a long.
     */
    Vector getVideo_inhaltVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Video_Inhalt object = new AmbOS_Video_Inhalt();
                        object.setBand_nr(getIntFromResultSet(rs, "BAND_NR"));
                        object.setAnfang(getIntFromResultSet(rs, "ANFANG"));
                        object.setEnde(getIntFromResultSet(rs, "ENDE"));
                        object.setSitzungs_nr(getLongFromResultSet(rs, "SITZUNGS_NR"));
                        // The columns are BILD_QUALITAET and TON_QUALITAET, and the setters use
                        // different spellings and casing.
                        object.setBild_Quality(getIntFromResultSet(rs, "BILD_QUALITAET"));
                        object.setTon_quality(getIntFromResultSet(rs, "TON_QUALITAET"));
                        object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                        object.setInhalt(getStringFromResultSet(rs, "INHALT"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Krankenkasse. KASSE_NR fills setID, and IK_NR is kept as a String,
     * so any leading characters in it are preserved.
     */
    Vector getKrankenkassenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Krankenkasse object = new AmbOS_Krankenkasse();
                        object.setID(getIntFromResultSet(rs, "KASSE_NR"));
                        object.setName(getStringFromResultSet(rs, "NAME"));
                        object.setKurzname(getStringFromResultSet(rs, "KURZNAME"));
                        object.setStrasse(getStringFromResultSet(rs, "STRASSE"));
                        object.setTelefon(getStringFromResultSet(rs, "TELEFON"));
                        object.setOrt(getStringFromResultSet(rs, "ORT"));
                        object.setKassenTyp(getStringFromResultSet(rs, "KRANKENKASSEN_TYP"));
                        object.setIk_nr(getStringFromResultSet(rs, "IK_NR"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Answer. ID and TESTSESSIONID are longs, ANSWERSCALEVALUE is a
     * double, and the node path is a String.
     */
    Vector getAnswerVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Answer object = new AmbOS_Answer();
                        object.setId(getLongFromResultSet(rs, "ID"));
                        object.setTestSessionId(getLongFromResultSet(rs, "TESTSESSIONID"));

                        object.setAnswerScaleValue(getDoubleFromResultSet(rs, "ANSWERSCALEVALUE"));
                        // The column FREECOMMENT feeds setFreecomments, with a plural S.
                        object.setFreecomments(getStringFromResultSet(rs, "FREECOMMENT"));
                        object.setTestId(getIntFromResultSet(rs, "TESTID"));
                        object.setAnswerScaleNo(getIntFromResultSet(rs, "ANSWERSCALENO"));
                        object.setTreeNodeNo(getIntFromResultSet(rs, "TREENODENO"));
                        object.setItemNo(getIntFromResultSet(rs, "ITEMNO"));
                        object.setTreeNodePath(getStringFromResultSet(rs, "TREENODEPATH"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Same column mapping as getAnswerVector, but it builds AmbOS_AnswerBackup objects. A change
     * to one mapping likely needs the same change in the other.
     */
    Vector getAnswerBackupVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_AnswerBackup object = new AmbOS_AnswerBackup();
                        object.setId(getLongFromResultSet(rs, "ID"));
                        object.setTestSessionId(getLongFromResultSet(rs, "TESTSESSIONID"));

                        object.setAnswerScaleValue(getDoubleFromResultSet(rs, "ANSWERSCALEVALUE"));
                        object.setFreecomments(getStringFromResultSet(rs, "FREECOMMENT"));
                        object.setTestId(getIntFromResultSet(rs, "TESTID"));
                        object.setAnswerScaleNo(getIntFromResultSet(rs, "ANSWERSCALENO"));
                        object.setTreeNodeNo(getIntFromResultSet(rs, "TREENODENO"));
                        object.setItemNo(getIntFromResultSet(rs, "ITEMNO"));
                        object.setTreeNodePath(getStringFromResultSet(rs, "TREENODEPATH"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_FB_Beschreibung. Unlike most methods here, it does not check
     * allCols and always reads every row.
     */
    Vector getFB_BeschreibungVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                while (rs.next()) {
                    AmbOS_FB_Beschreibung object = new AmbOS_FB_Beschreibung();
                    object.setFb_nr(getIntFromResultSet(rs, "FB_NR"));
                    object.setKuerzel(getStringFromResultSet(rs, "KUERZEL"));
                    object.setName(getStringFromResultSet(rs, "NAME"));
                    // NAME_ZPT fills the internal name field, and VORLAGEINNERHALB fills
                    // setWiedervorlageInnerHalb.
                    object.setInternName(getStringFromResultSet(rs, "NAME_ZPT"));
                    object.setAutoren(getStringFromResultSet(rs, "AUTOREN"));
                    object.setUmpolung(getStringFromResultSet(rs, "UMPOLUNG"));
                    object.setVeroeffentlicht(getStringFromResultSet(rs, "VEROEFFENTL"));
                    object.setOriginal(getStringFromResultSet(rs, "ORIGINAL"));
                    object.setBeschreibung(getStringFromResultSet(rs, "BESCHREIBUNG"));
                    object.setSubskalen_item(getStringFromResultSet(rs, "SUBSKALEN_ITEM"));
                    object.setKrit_lit(getStringFromResultSet(rs, "KRITERIEN_LIT"));
                    object.setMesszeitpunkt(getStringFromResultSet(rs, "MESSZEITPUNKT"));
                    // The column is WEITER_LIT, without the E of the setter name.
                    object.setWeitere_lit(getStringFromResultSet(rs, "WEITER_LIT"));
                    object.setKommentar(getStringFromResultSet(rs, "KOMMENTAR"));
                    object.setZpt_einsatz(rs.getDate("ZPT_EINSATZ"));
                    object.setEinsatz_ende(rs.getDate("EINSATZ_ENDE"));
                    object.setFunktion_zpt(getStringFromResultSet(rs, "FUNKTION_ZPT"));
                    object.setEingabe_datum(rs.getDate("EINGABE_DATUM"));
                    // The column is LETZT_AENDERUNG, and the setter is setLetzte_aenderung.
                    object.setLetzte_aenderung(rs.getDate("LETZT_AENDERUNG"));
                    object.setAenderungsprotokoll(getStringFromResultSet(rs, "AENDERUNGS_PROT"));
                    object.setVorlageFlag(getStringFromResultSet(rs, "VORLAGE_FLAG"));
                    object.setWiedervorlageInnerHalb(getIntFromResultSet(rs, "VORLAGEINNERHALB"));
                    object.setAuswerte_regel(getStringFromResultSet(rs, "AUSWERTE_REGEL"));
                    object.setFreigabe(getStringFromResultSet(rs, "FREIGABE"));
                    object.setOwner(getIntFromResultSet(rs, "OWNER"));
                    object.setGeschlect(getStringFromResultSet(rs, "GESCHLECHT"));
                    // FB_NR_ANDERE_GESCH holds a questionnaire number read as an int, stored as
                    // the test id for the other gender.
                    object.setTestIdAndererGeschlecht(getIntFromResultSet(rs, "FB_NR_ANDERE_GESCH"));
                    object.setMultiplikator(getIntFromResultSet(rs, "MULTIPLIKATOR"));
                    object.setBegruendung_fuer_testdurchfuehrung_1(getStringFromResultSet(rs, "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_1"));
                    object.setBegruendung_fuer_testdurchfuehrung_2(getStringFromResultSet(rs, "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_2"));
                    // These two column names are lowercase, unlike the rest. JDBC column-label
                    // lookup is case-insensitive, so the casing alone does not change which column
                    // is matched.
                    object.setLizenzBeiDalvotix(getStringFromResultSet(rs, "lizenz_bei_dalvotix"));
                    object.setLizenzBeiAnderenVerlag(getStringFromResultSet(rs, "lizenz_bei_anderem_verlag"));
                    object.setTestForm(getStringFromResultSet(rs, "TEST_FORM"));
                    objectArry.add(object);
                }
                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps the first 25 columns that getFB_BeschreibungVector also reads into an AmbOS_Fragebogen.
     * It also ignores allCols. The gender, multiplier, justification, licence and test-form
     * columns are not read, so the result set does not need them.
     */
    Vector getFragebogenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                while (rs.next()) {
                    AmbOS_Fragebogen object = new AmbOS_Fragebogen();
                    object.setFb_nr(getIntFromResultSet(rs, "FB_NR"));
                    object.setKuerzel(getStringFromResultSet(rs, "KUERZEL"));
                    object.setName(getStringFromResultSet(rs, "NAME"));
                    object.setInternName(getStringFromResultSet(rs, "NAME_ZPT"));
                    object.setAutoren(getStringFromResultSet(rs, "AUTOREN"));
                    object.setUmpolung(getStringFromResultSet(rs, "UMPOLUNG"));
                    object.setVeroeffentlicht(getStringFromResultSet(rs, "VEROEFFENTL"));
                    object.setOriginal(getStringFromResultSet(rs, "ORIGINAL"));
                    object.setBeschreibung(getStringFromResultSet(rs, "BESCHREIBUNG"));
                    object.setSubskalen_item(getStringFromResultSet(rs, "SUBSKALEN_ITEM"));
                    object.setKrit_lit(getStringFromResultSet(rs, "KRITERIEN_LIT"));
                    object.setMesszeitpunkt(getStringFromResultSet(rs, "MESSZEITPUNKT"));
                    object.setWeitere_lit(getStringFromResultSet(rs, "WEITER_LIT"));
                    object.setKommentar(getStringFromResultSet(rs, "KOMMENTAR"));
                    object.setZpt_einsatz(rs.getDate("ZPT_EINSATZ"));
                    object.setEinsatz_ende(rs.getDate("EINSATZ_ENDE"));
                    object.setFunktion_zpt(getStringFromResultSet(rs, "FUNKTION_ZPT"));
                    object.setEingabe_datum(rs.getDate("EINGABE_DATUM"));
                    object.setLetzte_aenderung(rs.getDate("LETZT_AENDERUNG"));
                    object.setAenderungsprotokoll(getStringFromResultSet(rs, "AENDERUNGS_PROT"));
                    object.setVorlageFlag(getStringFromResultSet(rs, "VORLAGE_FLAG"));
                    object.setWiedervorlageInnerHalb(getIntFromResultSet(rs, "VORLAGEINNERHALB"));
                    object.setAuswerte_regel(getStringFromResultSet(rs, "AUSWERTE_REGEL"));
                    object.setFreigabe(getStringFromResultSet(rs, "FREIGABE"));
                    object.setOwner(getIntFromResultSet(rs, "OWNER"));
                    objectArry.add(object);
                }
                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Item. ITEMNO feeds setItemNr, and ANSWERMODE feeds setAnswerMod.
     */
    Vector getItemVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Item object = new AmbOS_Item();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setItemNr(getIntFromResultSet(rs, "ITEMNO"));
                        object.setItemName(getStringFromResultSet(rs, "ITEMNAME"));
                        object.setTestId(getIntFromResultSet(rs, "TESTID"));
                        object.setAnswerScaleNo(getIntFromResultSet(rs, "ANSWERSCALENO"));
                        object.setItemQuestion(getStringFromResultSet(rs, "ITEMQUESTION"));
                        object.setEvaluationText(getStringFromResultSet(rs, "EVALUATIONTEXT"));
                        object.setAnswerMod(getStringFromResultSet(rs, "ANSWERMODE"));

                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }
}
