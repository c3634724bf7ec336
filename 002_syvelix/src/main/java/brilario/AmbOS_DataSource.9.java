package brilario;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Reads rows from fetch() and builds entity objects from them. Every getter returns an empty
 * Vector when fetch() yields null. When allCols is true, the row loop is skipped, the statement is
 * still closed, and the Vector comes back empty.
 */
public class AmbOS_DataSource {

   private boolean allCols = false;

   /**
    * Builds one AmbOS_Sitzungstyp per row and runs six follow-up queries for each. An SQLException
    * is printed and then swallowed, so callers get whatever objects were added before the failure.
    */
   Vector getSitzungsTypenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment;
        if (rs != null) {
            try {
                // With allCols set, no rows are read. Only the statement close below runs.
                if (! allCols) {
                    AmbOS_Sitzungstyp object;
                    AmbOS_Rolle_Sitztyp object1;
                    AmbOS_Sitztyp_AbrecnungsZiffer object2;
                    AmbOS_Testplan_Prot object3;
                    AmbOS_RechnungsTarife_Sitztyp object4;
                    Vector rollenVec, abrechZiffVec, testPlanVec, tarifeVec;
                    ResultSet rs1, rs2, rs3, rs4, rs5, rs6;
                    while (rs.next()) {
                        object = new AmbOS_Sitzungstyp();
                        object.setSitzTypNr(getIntFromResultSet(rs, "SITZUNGSTYPEN_NR"));
                        object.setSitzungstypName(getStringFromResultSet(rs, "SITZUNGSTYPEN_NAME"));
                        object.setRechnungsName(getStringFromResultSet(rs, "RECHNUNGS_NAME"));
                        // Sitzungstypen_Kat2 auslesen (Kategorie2)
                        int sitzungstypen_kat2 = getIntFromResultSet(rs, "KATEGORIE_NR");  // Kategoriefeld Nr.2
                        // This must be set before the KAT2 lookup below, because that query is
                        // built from getSitzungstypen_kat2().
                        object.setSitzungstypen_kat2(sitzungstypen_kat2);
                        object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                        object.setVideoFlag(getStringFromResultSet(rs, "VIDEO_FLAG"));
                        object.setTimeFlag(getStringFromResultSet(rs, "TIME_FLAG"));
                        object.setDvd_RueckgabeFrist(getIntFromResultSet(rs, "DVD_RUEKGABEFRIST"));
                        object.setKuerzel(getStringFromResultSet(rs, "KUERZEL"));
                        object.setMerkmal_jaNein(getStringFromResultSet(rs, "MERKMAL_JANEIN"));
                        object.setZeitEinheit(getIntFromResultSet(rs, "ZEITEINHEIT"));
                        object.setHelbeEinheit(getStringFromResultSet(rs, "HALBE_EINHEIT"));
                        object.setAutoInsert(getStringFromResultSet(rs, "AUTO_INSERT"));
                        object.setAutoInsertAbhVonBewillKonti(getStringFromResultSet(rs, "AUTO_INSERT_BEWILL"));
                        object.setAnEinemTagErlaubt(getIntFromResultSet(rs, "AN_EINEM_TAG_ERLAUBT"));
                        object.setGrund_betrag_bei_sup(getDoubleFromResultSet(rs, "GRUND_BETRAG_BEI_SUP"));
                        // The two category lookups must stay in this order. The KAT2 row supplies
                        // KAT_1_ID, which the KAT query then uses.
                        rs1 = fetchIntern("SELECT * FROM ZPT_SITZUNGSTYPEN_KAT2 WHERE ID=" + object.getSitzungstypen_kat2());
                        // If several rows match, the last row's values win. If none match, kat1
                        // and the kat2 name are left as they were.
                        while (rs1.next()) {
                            object.setSitzungstypen_kat1(getIntFromResultSet(rs1, "KAT_1_ID"));
                            object.setSitzungstypen_kat2Name(getStringFromResultSet(rs1, "NAME"));
                        }
                        // Closing the statement also closes rs1 under JDBC, so each follow-up
                        // query frees its cursor before the next one opens.
                        stment = rs1.getStatement();
                        stment.close(); 
                        // This uses whatever kat1 value the loop above left. If no KAT2 row was
                        // found, that is the value the object already held.
                        rs2 = fetchIntern("SELECT * FROM ZPT_SITZUNGSTYPEN_KAT WHERE ID=" + object.getSitzungstypen_kat1());
                        while (rs2.next()) {
                            object.setSitzungstypen_kat1Name(getStringFromResultSet(rs2, "KATEGORIE_NAME"));
                        }
                        stment = rs2.getStatement();
                        stment.close(); 
                        // Rows come back ordered by ROLLENNR, so rollenVec keeps role-number
                        // order.
                        rs3 = fetchIntern("SELECT * FROM ZPT_ROLLE_SITZTYP WHERE SITZTYPNR=" + object.getSitzTypNr() + " ORDER BY ROLLENNR");
                        rollenVec = new Vector();
                        while (rs3.next()) {
                            object1 = new AmbOS_Rolle_Sitztyp();
                            object1.setRollenNr(getIntFromResultSet(rs3, "ROLLENNR"));
                            object1.setSitzungsTypenNr(getIntFromResultSet(rs3, "SITZTYPNR"));
                            rollenVec.add(object1);
                        }
                        // An empty Vector is still set when no roles match. It is never left
                        // unset.
                        object.setRollenVector(rollenVec);     // Rollen
                        stment = rs3.getStatement();
                        stment.close(); 
                        // This query has no ORDER BY, so the order of the billing codes depends on
                        // the database.
                        rs4 = fetchIntern("SELECT * FROM ZPT_SITZTYP_ABRECH WHERE SITZUNGSTYPEN_NR=" + object.getSitzTypNr());
                        abrechZiffVec = new Vector();
                        while (rs4.next()) {
                            object2 = new AmbOS_Sitztyp_AbrecnungsZiffer();
                            object2.setSitztyp_nr(getIntFromResultSet(rs4, "SITZUNGSTYPEN_NR"));
                            object2.setAbrechnungsziffer(getStringFromResultSet(rs4, "ABRECHNUGSZIFFER"));
                            object2.setZiffer_krit(getStringFromResultSet(rs4, "KRITERIEN"));
                            abrechZiffVec.add(object2);
                        }
                        object.setAbrechnungsZiffVec(abrechZiffVec);  // Abrechnungsziffern
                        stment = rs4.getStatement();
                        stment.close(); 
                        // Tariffs are ordered by RECHNUNGSTARIFE_ID.
                        rs5 = fetchIntern("SELECT * FROM AMBOS_RECHNUNGSTARIFE_SITZTYP WHERE SITZTYPNR=" + object.getSitzTypNr() + " ORDER BY RECHNUNGSTARIFE_ID");
                        tarifeVec = new Vector();
                        // The tariff Vector is only attached, and the statement only closed, when
                        // a result set came back.
                        if (rs5 != null) {
                            while (rs5.next()) {
                                 object4 = new AmbOS_RechnungsTarife_Sitztyp();
                                 object4.setRechnungsTarif_id(getIntFromResultSet(rs5, "RECHNUNGSTARIFE_ID"));
                                 object4.setSitzungsTypenNr(getIntFromResultSet(rs5, "SITZTYPNR"));
                                 object4.setBetrag(getDoubleFromResultSet(rs5, "BETRAG"));
                                 tarifeVec.add(object4);
                            }
                            object.setTarifeVector(tarifeVec); // Tarife
                            stment = rs5.getStatement();
                            stment.close(); 
                        }
                        // Test plan entries are ordered by TEST_REINFOLGE, which gives the
                        // sequence the tests run in.
                        rs6 = fetchIntern("SELECT * FROM ZPT_TESTPLAN_PROT WHERE SITZ_TYP=" + object.getSitzTypNr() + " ORDER BY TEST_REINFOLGE");
                        new Vector();
                        testPlanVec = new Vector();
                        // If rs6 is null, setTestPlan is not called for this object.
                        if (rs6 != null) {
                            while (rs6.next()) {
                                 object3 = new AmbOS_Testplan_Prot();
                                 object3.setTest_nr(getIntFromResultSet(rs6, "TEST_NR"));
                                 object3.setSitzungstypen_nr(getIntFromResultSet(rs6, "SITZ_TYP"));
                                 object3.setProjekt_comb_Nr(getIntFromResultSet(rs6, "PROJEKT_COMB_NR"));
                                 object3.setBearbeiter(getIntFromResultSet(rs6, "BEARBEITER"));
                                 object3.setTest_reinfolge(getIntFromResultSet(rs6, "TEST_REINFOLGE"));
                                 testPlanVec.add(object3);
                            }
                            object.setTestPlan(testPlanVec);  // Tests
                            stment = rs6.getStatement();
                            stment.close(); 
                        }
                        // The object is added only after all six lookups succeed. An exception
                        // midway drops the current row's object.
                        objectArry.add(object);
                    }
                }
                // Closing the outer statement also closes rs. This runs even when allCols skipped
                // the loop.
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

   /**
    * Builds one AmbOS_Test per row and attaches its description from ZPT_FB_BESCHRIBUNG. As above,
    * an SQLException is printed and the partial Vector is returned.
    */
   Vector getTestVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment;
        if (rs != null) {
            try {
                if (! allCols) {
                    AmbOS_Test object;
                    AmbOS_FB_Beschreibung object1;
                    ResultSet rs1;

                    while (rs.next()) {
                        object = new AmbOS_Test();
                        // The ID column feeds setTest_nr, and that value is the FB_NR key used in
                        // the description lookup below.
                        object.setTest_nr(getIntFromResultSet(rs, "ID"));
                        object.setMaxreviewsteps(getIntFromResultSet(rs, "maxreviewsteps"));
                        object.setMaxundosteps(getIntFromResultSet(rs, "maxundosteps"));
                        object.setTestinstructionno(getIntFromResultSet(rs, "testinstructionno"));
                        object.setMaxwaittime(getIntFromResultSet(rs, "maxwaittime"));
                        object.setTestname(getStringFromResultSet(rs, "TESTNAME"));
                        object.setCategory1(getStringFromResultSet(rs, "CATEGORY1"));
                        object.setCategory2(getStringFromResultSet(rs, "CATEGORY2"));
                        object.setTestshortlabel(getStringFromResultSet(rs, "TESTSHORTLABEL"));
                        object.setTestauthor(getStringFromResultSet(rs, "testauthor"));
                        object.setTestversion(getStringFromResultSet(rs, "testversion"));
                        object.setTestclosed(getStringFromResultSet(rs, "testclosed"));
                        object.setCreationdate(getStringFromResultSet(rs, "creationdate"));
                        object.setLastchangedate(getStringFromResultSet(rs, "lastchangedate"));
                        object.setUserrelevant(getStringFromResultSet(rs, "userrelevant"));
                        object.setUserdescription(getStringFromResultSet(rs, "userdescription"));
                        object.setUserlistinput(getStringFromResultSet(rs, "userlistinput"));
                        object.setUsernameinput(getStringFromResultSet(rs, "usernameinput"));
                        object.setUserinputmode(getStringFromResultSet(rs, "userinputmode"));
                        object.setInterviewerrelevant(getStringFromResultSet(rs, "interviewerrelevant"));
                        object.setInterviewerdescription(getStringFromResultSet(rs, "interviewerdescription"));
                        object.setInterviewerlistinput(getStringFromResultSet(rs, "interviewerlistinput"));
                        object.setInterviewernameinput(getStringFromResultSet(rs, "interviewernameinput"));
                        object.setInterviewerinputmode(getStringFromResultSet(rs, "interviewerinputmode"));
                        object.setProbandrelevant(getStringFromResultSet(rs, "probandrelevant"));
                        object.setProbanddescription(getStringFromResultSet(rs, "probanddescription"));
                        object.setProbandlistinput(getStringFromResultSet(rs, "probandlistinput"));
                        object.setProbandnameinput(getStringFromResultSet(rs, "probandnameinput"));
                        object.setProbandinputmode(getStringFromResultSet(rs, "probandinputmode"));
                        object.setTopicrelevant(getStringFromResultSet(rs, "topicrelevant"));
                        object.setTopicdescription(getStringFromResultSet(rs, "topicdescription"));
                        object.setTopiclistinput(getStringFromResultSet(rs, "topiclistinput"));
                        object.setTopicnameinput(getStringFromResultSet(rs, "topicnameinput"));
                        object.setTopicinputmode(getStringFromResultSet(rs, "topicinputmode"));
                        object.setTestdatedescription(getStringFromResultSet(rs, "testdatedescription"));
                        object.setRepetitionrelevant(getStringFromResultSet(rs, "repetitionrelevant"));
                        object.setRepetitiondescription(getStringFromResultSet(rs, "repetitiondescription"));
                        object.setRepetitionlistinput(getStringFromResultSet(rs, "repetitionlistinput"));
                        object.setRepetitionnameinput(getStringFromResultSet(rs, "repetitionnameinput"));
                        object.setRepetitioninputmode(getStringFromResultSet(rs, "repetitioninputmode"));
                        object.setSessiondatedescription(getStringFromResultSet(rs, "sessiondatedescription"));
                        object.setShowevaluationtext(getStringFromResultSet(rs, "showevaluationtext"));
                        object.setEvaluationheader(getStringFromResultSet(rs, "evaluationheader"));
                        object.setEvaluationfooter(getStringFromResultSet(rs, "evaluationfooter"));
                        
                        rs1 = fetchIntern("SELECT * FROM ZPT_FB_BESCHRIBUNG WHERE FB_NR=" + object.getTest_nr());
                        // Only the first matching description row is used. When none matches,
                        // setBeschreibung is never called for this test.
                        if (rs1.next()) {
                            object1 = new AmbOS_FB_Beschreibung();
                            object1.setFb_nr(getIntFromResultSet(rs1, "FB_NR"));
                            object1.setKuerzel(getStringFromResultSet(rs1, "KUERZEL"));
                            object1.setName(getStringFromResultSet(rs1, "NAME"));
                            object1.setInternName(getStringFromResultSet(rs1, "NAME_ZPT"));
                            object1.setAutoren(getStringFromResultSet(rs1, "AUTOREN"));
                            object1.setUmpolung(getStringFromResultSet(rs1, "UMPOLUNG"));
                            object1.setVeroeffentlicht(getStringFromResultSet(rs1, "VEROEFFENTL"));
                            object1.setOriginal(getStringFromResultSet(rs1, "ORIGINAL"));
                            object1.setBeschreibung(getStringFromResultSet(rs1, "BESCHREIBUNG"));
                            object1.setSubskalen_item(getStringFromResultSet(rs1, "SUBSKALEN_ITEM"));
                            object1.setKrit_lit(getStringFromResultSet(rs1, "KRITERIEN_LIT"));
                            object1.setMesszeitpunkt(getStringFromResultSet(rs1, "MESSZEITPUNKT"));
                            object1.setWeitere_lit(getStringFromResultSet(rs1, "WEITER_LIT"));
                            object1.setKommentar(getStringFromResultSet(rs1, "KOMMENTAR"));
                            // Date columns are read straight from the ResultSet, so a SQL NULL
                            // arrives here as null.
                            object1.setZpt_einsatz(rs1.getDate("ZPT_EINSATZ"));
                            object1.setEinsatz_ende(rs1.getDate("EINSATZ_ENDE"));
                            object1.setFunktion_zpt(getStringFromResultSet(rs1, "FUNKTION_ZPT"));
                            object1.setEingabe_datum(rs1.getDate("EINGABE_DATUM"));
                            object1.setLetzte_aenderung(rs1.getDate("LETZT_AENDERUNG"));
                            object1.setAenderungsprotokoll(getStringFromResultSet(rs1, "AENDERUNGS_PROT"));
                            object1.setVorlageFlag(getStringFromResultSet(rs1, "VORLAGE_FLAG"));
                            object1.setWiedervorlageInnerHalb(getIntFromResultSet(rs1, "VORLAGEINNERHALB"));
                            object1.setAuswerte_regel(getStringFromResultSet(rs1, "AUSWERTE_REGEL"));
                            object1.setFreigabe(getStringFromResultSet(rs1, "FREIGABE"));
                            object1.setOwner(getIntFromResultSet(rs1, "OWNER"));
                            object1.setGeschlect(getStringFromResultSet(rs1, "GESCHLECHT"));
                            object1.setTestIdAndererGeschlecht(getIntFromResultSet(rs1, "FB_NR_ANDERE_GESCH"));
                            object1.setMultiplikator(getIntFromResultSet(rs1, "MULTIPLIKATOR"));
                            object1.setBegruendung_fuer_testdurchfuehrung_1(getStringFromResultSet(rs1, "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_1"));
                            object1.setBegruendung_fuer_testdurchfuehrung_2(getStringFromResultSet(rs1, "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_2"));
                            // These two column names are lowercase like the others from the test
                            // table. The lookup matches by column label.
                            object1.setLizenzBeiDalvotix(getStringFromResultSet(rs1, "lizenz_bei_dalvotix"));
                            object1.setLizenzBeiAnderenVerlag(getStringFromResultSet(rs1, "lizenz_bei_anderem_verlag"));
                            object1.setTestForm(getStringFromResultSet(rs1, "TEST_FORM"));
                            object.setBeschreibung(object1);
                        }
                        // This statement is closed whether or not a description row was found.
                        stment = rs1.getStatement();
                        stment.close(); 
                        // The test is added even when no description exists.
                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

   /**
    * Maps each row one to one onto AmbOS_TestTreeNode, with no follow-up queries. Row order is
    * whatever fetch() returns.
    */
   Vector getTestTreeNodeVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment;
        if (rs != null) {
            try {
                if (! allCols) {
                    AmbOS_TestTreeNode object;
                    while (rs.next()) {
                        object = new AmbOS_TestTreeNode();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setTestId(getIntFromResultSet(rs, "TESTID"));
                        object.setItemNo(getIntFromResultSet(rs, "ITEMNO"));
                        // supernodeno and TREENODENO are both stored as read, so the tree can be
                        // rebuilt from them later. Nothing here checks that they are consistent.
                        object.setSupernodeno(getIntFromResultSet(rs, "supernodeno"));
                        object.setTreeNodeNo(getIntFromResultSet(rs, "TREENODENO"));
                        object.setNodeOrder(getIntFromResultSet(rs, "NODEORDER"));
                        object.setNodeName(getStringFromResultSet(rs, "NODENAME"));
                        object.setNodeType(getStringFromResultSet(rs, "NODETYPE"));
                        object.setQuestionpath(getStringFromResultSet(rs, "questionpath"));
                        object.setNodeattributes(getStringFromResultSet(rs, "nodeattributes"));
                        objectArry.add(object);
                    }
                }
                // Closing the statement releases rs as well.
                stment = rs.getStatement();
                stment.close();
           } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

}
