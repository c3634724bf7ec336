package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Maps the rows of the current query onto AmbOS entity objects, one getter per entity type. Each
 * getter reads the result of fetch(), builds one object per row, closes the statement and returns
 * a Vector that is never null.
 */
public class AmbOS_DataSource {
    /**
     * All getters map rows only while this stays false. When it is true they read no rows, still
     * close the statement, and return an empty Vector.
     */
    private boolean allCols = false;
    private AmbOS_Session session;

//------------------------------------------------------------------------------------------

    Vector getSitzungsVector() {
        Vector objectArry = new Vector();
        // If fetch() yields null, nothing is read and the empty Vector is returned.
        ResultSet rs = fetch();

        Statement stment = null;

        if (rs != null) {
            try {

                if (!allCols) {

                    while (rs.next()) {
                        // Klientrelevante Daten
                        AmbOS_Sitzung object = new AmbOS_Sitzung();
                        // These are declared outside the inner loop but replaced with fresh
                        // objects on every test plan row, so no entry shares an instance with
                        // another.
                        AmbOS_Sitzung_Testsession sts = null;
                        AmbOS_Testsession ts = null;

                        object.setKlient_nr(getLongFromResultSet(rs, "klient_nr"));
                        object.setSitzungs_nr(getLongFromResultSet(rs, "sitzungs_nr"));
                        object.setSitzungstyp_nr(getIntFromResultSet(rs, "sitzungstypen_nr"));
                        object.setDatum(rs.getDate("sitzungs_datum"));
                        object.setDatum_geplant(rs.getTimestamp("datum_geplant"));
                        object.setSupervisor_nr(getIntFromResultSet(rs, "supervisor"));
                        object.setDauer(getIntFromResultSet(rs, "sitzungs_dauer"));
                        object.setMerkmal(getStringFromResultSet(rs, "merkmal"));
                        object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                        object.setGruppen_nr(getIntFromResultSet(rs, "gruppen_nr"));
                        object.setWiedervorstellung(getIntFromResultSet(rs, "WIEDERVORSTELLUNG"));
                        object.setTherapeut_nr(getIntFromResultSet(rs, "THERAPEUT_NR"));
                        object.setRollen_nr(getIntFromResultSet(rs, "ROLLEN_NR"));
                        object.setRechnungsId(getIntFromResultSet(rs, "RECH_ID"));
                        object.setBetrag(getDoubleFromResultSet(rs, "BETRAG"));
                        object.setDatum_timestamp(rs.getTimestamp("DATUM_TIMESTAMP"));

                        //Sitzungsdaten
                        object.setDvd_nr(getIntFromResultSet(rs, "DVD_NR"));
                        object.setHonorierungsKat(getIntFromResultSet(rs, "BEHANDL_STELLE"));
                        object.setAnrechnungsKat(getIntFromResultSet(rs, "ANRECH_KAT"));
                        object.setProbatorisch(getStringFromResultSet(rs, "PROBATORISCH"));
                        object.setZubezahlen(getStringFromResultSet(rs, "ZUBEZAHLEN"));
                        object.setIvProjekID(getStringFromResultSet(rs, "IV_PROJET_ID"));
                        object.setUnsichtbar(getStringFromResultSet(rs, "UNSICHTBAR"));

                        object.setReinfolge(getIntFromResultSet(rs, "REINFOLGE"));
                        object.setAbrecnungsZiffer(getStringFromResultSet(rs, "ABRECHNUNGS_ZIFFER"));
                        object.setNotizen(getBlobFromResultSet(rs, "NOTIZEN"));
                        object.setS_faktor(getDoubleFromResultSet(rs, "S_FAKTOR"));
                        object.setVideoDateiName(getStringFromResultSet(rs, "VIDEO_DATEI_NAME"));
                        object.setAblaufplanPT_ID(getIntFromResultSet(rs, "ABLAUFPLAN_PT_ID"));
                        object.setTestplanErstellt(getStringFromResultSet(rs, "TESTPLAN_ERSTELLT"));
                        object.setSupGruppeId(getIntFromResultSet(rs, "SUP_GRUPPEN_NR"));

                        // Every session is tagged with the database key of the current session, so
                        // later commands can be sent to the same database.
                        object.setDatenbank_key(session.getDatenbank_key());

                        String dokJA = getStringFromResultSet(rs, "HAT_DOK");
                        // Only "J", in any letter case, sets the flag. Any other value leaves the
                        // object's own default in place.
                        if (dokJA.equalsIgnoreCase("J") == true) {
                            object.setDokJa(true);
                        }

                        String testplanVorhenden = getStringFromResultSet(rs, "TESTPLAN_VORHANDEN");
                        // Same rule as HAT_DOK: only "J" or "j" marks a test plan as present.
                        if (testplanVorhenden.equalsIgnoreCase("J") == true) {
                            object.setTestplanVorhanden(true);
                        }

                        // jede Sitzung hat einen Testplan, in Form eines Vectors

                        String sql = "SELECT t1.testid, t1.testsessionid, t1.reinfolge, t1.bearbeiter,t1.ueberschritten,"+
                                " t1.benachrichtigt, t2.interviewerid, t2.probandid, t2.topicid, t2.testrepetitionid,"+
                                " t2.testdate, t2.testrepetitiondescription, t2.testcompleted, t2.sessiondate, t3.freigabe"+
                                " FROM zpt_sitzung_testsession t1,testsession t2,zpt_fb_beschribung t3"+
                                " WHERE t1.SITZUNGS_NR=" + object.getSitzungs_nr() +
                                " AND t3.fb_nr=t1.testid AND "+
                                " t1.testsessionid=t2.id ORDER BY t1.bearbeiter,t1.reinfolge";
                        // The ORDER BY on bearbeiter and then reinfolge decides which duplicate
                        // survives below. The first row in that order is kept and later ones are
                        // deleted, so changing the sort changes which entries are deleted.
                        ResultSet rs2 = fetchIntern(sql);
                        Vector<AmbOS_Sitzung_Testsession> testplan = new Vector();

                        //Vector von TestNummern, fuer das heraussortieren doppelt vorhandener Fehlerbeschreibungen
                        Vector<Integer> testNrVec = new Vector();

                        while (rs2.next()) {
                            // Testplan eintraege = sts, testsession_id
                            sts = new AmbOS_Sitzung_Testsession();
                            sts.setSitzungs_nr(object.getSitzungs_nr());
                            // This value is set again from ts.getId() further down. Both come from
                            // the same TESTSESSIONID column.
                            sts.setTestsession_id(getLongFromResultSet(rs2, "TESTSESSIONID"));
                            sts.setReinfolge(getIntFromResultSet(rs2, "REINFOLGE"));
                            sts.setBearbeiter(getIntFromResultSet(rs2, "BEARBEITER"));
                            sts.setZeitUeberschritten(getStringFromResultSet(rs2,"UEBERSCHRITTEN"));
                            sts.setBenachrichtigt(getStringFromResultSet(rs2, "BENACHRICHTIGT"));
                            sts.setFreigabe(getStringFromResultSet(rs2, "FREIGABE"));

                            // Testeinheit = ts
                            ts = new AmbOS_Testsession();
                            // The join makes t1.testsessionid equal t2.id, so TESTSESSIONID also
                            // serves as this test session's own id.
                            ts.setID(getLongFromResultSet(rs2, "TESTSESSIONID"));
                            ts.setInterviewerID(getIntFromResultSet(rs2, "INTERVIEWERID"));
                            ts.setProbandID(getIntFromResultSet(rs2, "PROBANDID"));

                            ts.setTestdate(getStringFromResultSet(rs2, "TESTDATE"));
                            ts.setSitzungsdate(getStringFromResultSet(rs2, "SESSIONDATE"));
                            ts.setTestCompleted(getStringFromResultSet(rs2, "TESTCOMPLETED"));

                            ts.setTestID(getIntFromResultSet(rs2, "TESTID"));
                            ts.setTopicID(getIntFromResultSet(rs2, "TOPICID"));
                            ts.setTestRepetitionNr(getIntFromResultSet(rs2, "TESTREPETITIONID"));

                            // The test id, interviewer, dates and completion flag are copied onto
                            // both the link entry and its Testsession. Code reading either object
                            // sees the same values.
                            sts.setTestId(getIntFromResultSet(rs2, "TESTID"));
                            sts.setInterviewerId(getIntFromResultSet(rs2, "INTERVIEWERID"));
                            sts.setTestCompleted(getStringFromResultSet(rs2, "TESTCOMPLETED"));
                            sts.setTestdate(getStringFromResultSet(rs2, "TESTDATE"));
                            sts.setSitzungsdate(getStringFromResultSet(rs2, "SESSIONDATE"));

                            sts.setTestsession_id(ts.getId());

                            sts.setTestSession(ts);

                            // hier Vermeidung doppelt hinzugefuegter Testsessions,
                            // doppelte Eintraege werden in der DB geloescht
                            Integer testID = new Integer(sts.getTestId());
                            // Duplicates are detected by test id only, not by test session id. For
                            // example, with test ids 5, 7, 5 in sort order, the first 5 and the 7
                            // are kept. The second 5 has both its link row and its testsession row
                            // deleted from the database while the data is being read.
                            if (testNrVec.contains(testID) == false) {
                                testplan.add(sts);
                                testNrVec.add(testID);
                            } else {
                                // The link row is deleted before the testsession row it points to.
                                executeCommand(sts.getDeleteCmd(),session);
                                executeCommand(ts.getDeleteCmd(),session);
                            }
                       }

                        // The inner statement is closed for every session before the next outer
                        // row is read. This keeps only one inner statement open at a time.
                        Statement stment2 = rs2.getStatement();
                        stment2.close();

                        // The test plan is always set, even when it is empty, so a session without
                        // tests gets an empty Vector rather than no plan.
                        object.setTestplan(testplan);
                        objectArry.add(object);
                    }
                }
                // The outer statement is closed after the loop, including when allCols skipped
                // reading.
                stment = rs.getStatement();
                stment.close();

            } catch (SQLException sqle) {
                // A database error is only printed. The method still returns the sessions mapped
                // before the failure, so the caller cannot tell a partial list from a complete
                // one.
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }

    //-----------------------------------------------------------------------------------------------------------

    Vector getKlientProjektVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Klient_projekt object = new AmbOS_Klient_projekt();
                                                object.setKlient_nr(getLongFromResultSet(rs,"KLIENT_NR"));
                        object.setProjekt_nr(getIntFromResultSet(rs, "PROJEKT_NR"));

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }

    /**
     * Maps each row to a pair of project combination number and project number.
     */
    Vector getProjKombProjektVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Ablaufplanprototyp2Projekt object = new AmbOS_Ablaufplanprototyp2Projekt();
                        object.setProJektKomb_nr(getIntFromResultSet(rs, "PROJKOMB_NR"));
                        object.setProjekt_nr(getIntFromResultSet(rs, "PROJEKT_NR"));
                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }



    /**
     * Maps each row to a pair of session type number and project number. The project column here
     * is PROJ_NR.
     */
    Vector getSitzTypProjektVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Sitztyp_Projekt object = new AmbOS_Sitztyp_Projekt();
                        object.setSitztypNr(getIntFromResultSet(rs, "SITZTYP_NR"));
                        object.setProjektNr(getIntFromResultSet(rs, "PROJ_NR"));

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }


    //------------------------------------------------------------------------------------------


    Vector getAblaufplanprototypVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {

                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Ablaufplanprototyp object = new AmbOS_Ablaufplanprototyp();
                        object.setID(getIntFromResultSet(rs, "COMB_ID"));
                        object.setProj_comb_no(getStringFromResultSet(rs, "PROJ_COMB_NO"));
                        object.setName(getStringFromResultSet(rs, "PROJ_COMB_TEXT"));
                        object.setGruppenAblaufPlanPT(getStringFromResultSet(rs, "GRUPPEN_ABL_PT"));

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()

        return objectArry;
    }

    //------------------------------------------------------------------------------------------

    Vector getRollenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {

                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Rollen object = new AmbOS_Rollen();
                        object.setRollenNr(getIntFromResultSet(rs, "ROLLENNR"));
                        object.setRolle(getStringFromResultSet(rs, "ROLLE"));
                        object.setAbrechenbar(getStringFromResultSet(rs, "ABRECHENBAR"));
                        object.setFor_test(getStringFromResultSet(rs, "FOR_TEST"));
                        object.setIst_Dienstl(getStringFromResultSet(rs, "IST_DIENSTL"));
                        object.setIst_BezugsPerson(getStringFromResultSet(rs, "IST_BEZUGSPERSON"));

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }

    //------------------------------------------------------------------------------------------

    /** Liest die Sitzungstypen-Kategorien 2 ein, jeweils mit dem Namen der zugehoerigen Kategorie 1. */
    Vector getSitzTypKat2Vector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Sitzungstypen_Kat2 object = new AmbOS_Sitzungstypen_Kat2();

                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setName(getStringFromResultSet(rs, "NAME"));
                        object.setKuerzel(getStringFromResultSet(rs, "KUERZEL"));
                        object.setMitZaelung(getStringFromResultSet(rs, "MIT_ZAEHLUNG"));
                        object.setKat1_id(getIntFromResultSet(rs, "KAT_1_ID"));
                        object.setSchritteWeite(getIntFromResultSet(rs, "ZAEHLUNG_SCHRITTWEITE"));

                        // A second query per row looks up the name of category 1, using the
                        // KAT_1_ID just read.
                        ResultSet rs1 = fetchIntern("SELECT * FROM ZPT_SITZUNGSTYPEN_KAT WHERE ID=" + object.getKat1_id());
                        // If several rows match, the last one's name is kept. If none match,
                        // Kat1Name stays unset.
                        while (rs1.next()) {
                            object.setKat1Name(getStringFromResultSet(rs1, "KATEGORIE_NAME"));
                        }
                        Statement stment1 = rs1.getStatement();
                        // The lookup statement is closed for each row before the next category is
                        // read.
                        stment1.close();

                        objectArry.add(object);
                    }
                }

                stment = rs.getStatement();
                stment.close();

            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }


    //------------------------------------------------------------------------------------------

    Vector getSitzTypKatVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {

                if (!allCols) {

                    while (rs.next()) {
                        AmbOS_Sitzungstypen_Kat object = new AmbOS_Sitzungstypen_Kat();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setSitztyp_kategorie_name(getStringFromResultSet(rs, "KATEGORIE_NAME"));
                        object.setRaumTermin(getStringFromResultSet(rs, "RAUM_TERMIN"));

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }


        } //if fetch()
        return objectArry;
    }

    //------------------------------------------------------------------------------------------

    Vector getSitzTestSessionVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment1;
        Statement stment2;
        Statement stment = null;

        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Sitzung_Testsession object = new AmbOS_Sitzung_Testsession();
                        object.setSitzungs_nr(getLongFromResultSet(rs, "SITZUNGS_NR"));
                        object.setTestsession_id(getLongFromResultSet(rs, "TESTSESSIONID"));
                        object.setReinfolge(getIntFromResultSet(rs, "REINFOLGE"));
                        object.setBearbeiter(getIntFromResultSet(rs, "BEARBEITER"));
                        object.setZeitUeberschritten(getStringFromResultSet(rs,"UEBERSCHRITTEN"));
                        object.setBenachrichtigt(getStringFromResultSet(rs,"BENACHRICHTIGT"));


                        // Looks up the test session this link points to. If no row matches, the
                        // test data and the TestSession object stay unset.
                        ResultSet rs1 = fetchIntern("SELECT * FROM TESTSESSION WHERE ID=" + object.getTestsession_id());
                        // If several rows match, each one overwrites the previous values, so the
                        // last row's values and Testsession object remain.
                        while (rs1.next()) {
                            object.setTestId(getIntFromResultSet(rs1, "TESTID"));
                            object.setInterviewerId(getIntFromResultSet(rs1, "INTERVIEWERID"));
                            object.setTestCompleted(getStringFromResultSet(rs1, "TESTCOMPLETED"));
                            object.setTestdate(getStringFromResultSet(rs1, "TESTDATE"));
                            object.setSitzungsdate(getStringFromResultSet(rs1, "SESSIONDATE"));

                            AmbOS_Testsession ts = new AmbOS_Testsession();
                            ts.setID(getLongFromResultSet(rs1, "ID"));
                            ts.setInterviewerID(getIntFromResultSet(rs1, "INTERVIEWERID"));
                            ts.setProbandID(getIntFromResultSet(rs1, "PROBANDID"));
                            ts.setTestdate(getStringFromResultSet(rs1, "TESTDATE"));
                            ts.setSitzungsdate(getStringFromResultSet(rs1, "SESSIONDATE"));
                            ts.setTestCompleted(getStringFromResultSet(rs1, "TESTCOMPLETED"));
                            ts.setTestID(getIntFromResultSet(rs1, "TESTID"));
                            ts.setTopicID(getIntFromResultSet(rs1, "TOPICID"));
                            ts.setTestRepetitionNr(getIntFromResultSet(rs1, "TESTREPETITIONID"));
                            object.setTestSession(ts);

                        }
                        stment1 = rs1.getStatement();
                        stment1.close();

                        // This query must run after the test session lookup, because it uses the
                        // test id set there. Swapping the order would query with the object's
                        // default test id.
                        ResultSet rs2 = fetchIntern("SELECT * FROM ZPT_FB_BESCHRIBUNG WHERE FB_NR="+ object.getTestId());
                        // The last matching row's release flag wins. If none match, Freigabe stays
                        // unset.
                        while (rs2.next()) {
                            object.setFreigabe(getStringFromResultSet(rs2, "FREIGABE"));
                        }
                        stment2 = rs2.getStatement();
                        stment2.close();

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();

            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }

    //------------------------------------------------------------------------------------------

    Vector getSitzTypRollenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {

                if (!allCols) {

                    while (rs.next()) {
                        AmbOS_Rolle_Sitztyp object = new AmbOS_Rolle_Sitztyp();
                        object.setRollenNr(getIntFromResultSet(rs, "ROLLENNR"));
                        object.setSitzungsTypenNr(getIntFromResultSet(rs, "SITZTYPNR"));

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }


        } //if fetch()
        return objectArry;
    }

    //------------------------------------------------------------------------------------------

     Vector getSitzTypInstVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {

                if (!allCols) {

                    while (rs.next()) {
                        AmbOS_Sitztyp_institution object = new AmbOS_Sitztyp_institution();
                        object.setInst_id(getStringFromResultSet(rs, "INSTITUTION_ID"));
                        object.setSitzungsTypenNr(getIntFromResultSet(rs, "SITZTYPNR"));
                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();

            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }


    //------------------------------------------------------------------------------------------

     Vector getTestsessionVector() {
         Vector objectArry = new Vector();
         ResultSet rs = fetch();
         Statement stment = null;

         if (rs != null) {
             try {
                 if (!allCols) {
                     while (rs.next()) {
                         AmbOS_Testsession object = new AmbOS_Testsession();
                         object.setID(getLongFromResultSet(rs, "ID"));
                         object.setInterviewerID(getIntFromResultSet(rs, "INTERVIEWERID"));
                         object.setProbandID(getIntFromResultSet(rs, "PROBANDID"));
                         object.setTestdate(getStringFromResultSet(rs, "TESTDATE"));
                         object.setSitzungsdate(getStringFromResultSet(rs, "SESSIONDATE"));
                         object.setTestCompleted(getStringFromResultSet(rs, "TESTCOMPLETED"));
                         object.setTestID(getIntFromResultSet(rs, "TESTID"));
                         object.setTopicID(getIntFromResultSet(rs, "TOPICID"));
                         object.setTestRepetitionNr(getIntFromResultSet(rs, "TESTREPETITIONID"));

                         //Bearbeiter einer Bef-Beschreibung ermitteln
                         ResultSet rs1 = fetchIntern("SELECT * FROM ZPT_SITZUNG_TESTSESSION WHERE TESTSESSIONID=" + object.getID());
                         // If several link rows refer to this test session, the last one read sets
                         // the worker. Without a link row, FbBearbeiter stays unset.
                         while (rs1.next()) {
                             object.setFbBearbeiter(getIntFromResultSet(rs1, "BEARBEITER"));
                         }
                         Statement stment1 = rs1.getStatement();
                         // The lookup statement is closed for each test session before the next
                         // outer row is read.
                         stment1.close();


                         objectArry.add(object);
                     }

                 }

                 stment = rs.getStatement();
                 stment.close();

             } catch (SQLException sqle) {
                 System.err.println(sqle.getMessage());
             }
         } //if fetch()
         return objectArry;
     }

     //------------------------------------------------------------------------------------------

      Vector getTherapieGruppeVector() {
         Vector objectArry = new Vector();
         ResultSet rs = fetch();
         Statement stment = null;

         if (rs != null) {
             try {
                 if (!allCols) {
                     while (rs.next()) {
                         AmbOS_Therapie_Gruppe object = new AmbOS_Therapie_Gruppe();
                           object.setGr_nr(getIntFromResultSet(rs, "GR_NR"));
                           object.setGr_name(getStringFromResultSet(rs, "GR_NAME"));
                           object.setPrj_comb_nr(getIntFromResultSet(rs, "PRJ_COMB_ID"));
                           object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));


                         objectArry.add(object);
                     }
                 }
                 stment = rs.getStatement();
                 stment.close();


             } catch (SQLException sqle) {
                 System.err.println(sqle.getMessage());
             }
         } //if fetch()
         return objectArry;
     }


}

//------------------------------------------------------------------------------------------
