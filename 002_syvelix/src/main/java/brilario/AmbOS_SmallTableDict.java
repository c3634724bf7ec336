/*
 * Loads a set of small reference tables through AmbOS_DataSource queries bound to one
 * AmbOS_Session and keeps them in memory as Vectors of row objects plus Hashtables from id to
 * display name. The constructor creates the maps, runs cleanDB, and then calls
 * initZptSmallTablesDict, which runs the queries and fills the lists and maps. The shown code
 * calls the loader only from the constructor, so the data stays as loaded unless setTestVec swaps
 * the test list. Callers then turn ids into names and names back into ids, or filter lists such as
 * tests by category, session types by hierarchy level and diagnoses by folder path. All of these
 * are linear scans over the cached collections, and a miss returns null, "--", "" or 0 depending
 * on the method.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The Vectors and Hashtables are raw, so the element type of each is fixed only by the casts in
 * the methods below. Anything put into a list, including through setTestVec, must be an instance
 * of the row class its readers cast to, or the cast throws ClassCastException when the list is
 * read.
 */
public class AmbOS_SmallTableDict {
    /**
     * Row lists as returned by getObjectArray, kept in the ORDER BY of their query. The getters
     * further down hand out these same Vector objects, so a change a caller makes to a returned
     * list also changes what this class's lookups see.
     */
    private Vector standOrteVec;
    private Vector raumVec;
    private Vector projektKombiVec;
    private Vector sitzungstypenVector;
    private Vector fProjektVec;
    private Vector dienstleisterVec;
    private Vector testVec;
    private Vector rollenVec;
    private Vector bezugsPersonRollenVec;
    private Vector diRollenVec;
    private Vector rolleDienstVec;
    private Vector sitzTypEbene1Vec;
    private Vector sitzTypEbene2Vec;
    private Vector vertragstypenVec;
    private Vector jarGangVec;
    private Vector krankenKassenVec;

    /**
     * Derived in initZptSmallTablesDict from role-assignment rows and istAktiveInRolle.
     * aktiveTherapeutenNamenVec gets one getNameVoname string in the same step that adds each
     * provider to aktiveTherapeutenVec, so the two lists run in parallel.
     */
    private Vector aktiveSupervisorenVec;
    private Vector aktiveTherapeutenVec;
    private Vector aktiveDienstleisterVec;
    private Vector aktiveTherapeutenNamenVec;

    /**
     * dsmDiagnosenVec holds the answer points of the DSM test and diagFolderDSMVec their distinct
     * non-empty folder paths, whose levels are separated by "~". The level-1 and level-2 lists are
     * replaced on every call of their getters.
     */
    private Vector diagFolder1DSMVec;
    private Vector diagFolder2DSMVec;
    private Vector diagFolderDSMVec;
    private Vector dsmDiagnosenVec;

    private Vector diagFolder1ICDVec;
    private Vector diagFolder2ICDVec;
    private Vector diagFolderICDVec;
    private Vector icdDiagnosenVec;

    /**
     * The honorierungs, anrechnungs, therapy-state and IV-institute lists are searched by id or by
     * a text column in the get...Ob and getIvInstitutMitNr methods.
     */
    private Vector honorierungsKatVec;
    private Vector anrechnungsKatVec;
    private Vector thPasenVec;
    private Vector testKat1Vec;
    private Vector testKat2Vec;
    private Vector ivInstitutenVec;

    /**
     * Maps from row id to display name, used for id-to-name lookups. The reverse, name-to-id
     * lookups scan their entries.
     */
    private Hashtable sitzungsTypenTableDict;
    private Hashtable projectNamenNrDict;
    private Hashtable therapeutNameVornameTableDict;
    private Hashtable therapeutNameTableDict;
    private Hashtable testNrNamenDict;
    private Hashtable rollenNrNamenDict;
    private Hashtable testPlanRollenNrNamenDict;

    private Hashtable sitzTypKategorieNrNamenDict;
    private Hashtable sitzTypKategorie2NrNamenDict;
    private Hashtable vertragstypenDict;
    private Hashtable wb_JahrgangDict;
    private Hashtable patientenNrNamenDict;

    private Hashtable zptRollenTableDict;
    private Hashtable zptJahrgangTableDict;
    private Hashtable zptVertragsTypenTableDict;
    private Hashtable zptBenutzerGruppeTableDict;
    private Hashtable zptTherapieRaemeTableDict;
    private Hashtable zptProjektkombiTableDict;

    /**
     * Values passed to setFetchSize on the larger queries; some queries pass literal values
     * instead.
     */
    private int fetchSize999 = 999;
    private int fetchSize400 = 400;
    private int fetchSize200 = 200;
    private int fetchSize100 = 100;

    /**
     * Every query, the delete in cleanDB and each istAktiveInRolle check run through this session.
     */
    private AmbOS_Session session;


    /**
     * The maps must exist before initZptSmallTablesDict runs, because its loops put entries into
     * them. The constructor therefore creates them first and does all loading itself; it returns
     * only after every query in the two methods has run.
     */
    public AmbOS_SmallTableDict(AmbOS_Session sessionIn) {
        session = sessionIn;
        sitzungsTypenTableDict = new Hashtable();
        patientenNrNamenDict = new Hashtable();
        therapeutNameVornameTableDict = new Hashtable();
        therapeutNameTableDict = new Hashtable();
        projectNamenNrDict = new Hashtable();
        testNrNamenDict = new Hashtable();
        rollenNrNamenDict = new Hashtable();
        sitzTypKategorieNrNamenDict = new Hashtable();
        sitzTypKategorie2NrNamenDict = new Hashtable();
        vertragstypenDict = new Hashtable();
        zptRollenTableDict = new Hashtable();
        zptJahrgangTableDict = new Hashtable();
        zptVertragsTypenTableDict = new Hashtable();
        zptBenutzerGruppeTableDict = new Hashtable();
        wb_JahrgangDict = new Hashtable();
        testPlanRollenNrNamenDict = new Hashtable();
        zptTherapieRaemeTableDict = new Hashtable();
        zptProjektkombiTableDict = new Hashtable();
        // cleanDB runs before the loader, so a row it deletes is already gone when
        // initZptSmallTablesDict reads ZPT_DIENSTL_ROLLEN for the role and activity lists.
        cleanDB();
        initZptSmallTablesDict();
    }


    /**
     * Reads ZPT_DIENSTL_ROLLEN sorted by ROLLENNR and looks only at the first row. If that row's
     * getVon() is null, the command from getDeleteCmd is executed through session.ds. No other row
     * is examined, and an empty table leaves the database untouched.
     */
    void cleanDB() {

        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIENSTL_ROLLEN", "*", "", "order by ROLLENNR");
        Vector v = ds.getObjectArray();
        if (v.size() > 0) {
            AmbOS_Dienstleister_Rollen diRolle = (AmbOS_Dienstleister_Rollen) v.elementAt(0);
            if (diRolle.getVon() == null) {
                session.ds.executeCommand(diRolle.getDeleteCmd(), session);
            }
        }


    }


    /**
     * Loads every cached table in a fixed order and builds the derived maps and lists. Order
     * matters in two places: dienstleisterVec and rollenVec must be loaded before the
     * active-supervisor, active-therapist and active-provider passes, which read both. Each
     * query's result replaces the field, so calling this again rebuilds the lists but adds to the
     * existing maps.
     */
    void initZptSmallTablesDict() {

        aktiveSupervisorenVec = new Vector();
        aktiveTherapeutenVec = new Vector();
        aktiveDienstleisterVec = new Vector();
        aktiveTherapeutenNamenVec = new Vector();
        testKat1Vec = new Vector();
        testKat2Vec = new Vector();
        diagFolderDSMVec = new Vector();
        diagFolder1DSMVec = new Vector();
        diagFolder2DSMVec = new Vector();
        diagFolderICDVec = new Vector();
        diagFolder1ICDVec = new Vector();
        diagFolder2ICDVec = new Vector();
        ivInstitutenVec = new Vector();
        diRollenVec = new Vector();
        bezugsPersonRollenVec = new Vector();

        // Two filtered reads of ZPT_ROLLEN: roles flagged IST_DIENSTL='J' and roles flagged
        // IST_BEZUGSPERSON='J', each sorted by ROLLE. A role carrying both flags appears in both
        // lists.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_ROLLEN", "*", "IST_DIENSTL='J'", "ORDER BY ROLLE");
        diRollenVec = ds.getObjectArray();
        ds = new AmbOS_DataSource(session, "ZPT_ROLLEN", "*", "IST_BEZUGSPERSON='J'", "ORDER BY ROLLE");
        bezugsPersonRollenVec = ds.getObjectArray();
        ds = new AmbOS_DataSource(session, "ZPT_BEHANDLUNGS_STELLE", "*", "", "order by ID");
        honorierungsKatVec = ds.getObjectArray();
        ds = new AmbOS_DataSource(session, "AMBOS_LEISTUNG_ANRECHNUNG", "*", "", "order by ID");
        anrechnungsKatVec = ds.getObjectArray();
        ds = new AmbOS_DataSource(session, "AM_IV_INSTITUTEN", "*", "", "order by ID");
        ivInstitutenVec = ds.getObjectArray();
        ds = new AmbOS_DataSource(session, "ZPT_THERAPIEZUSTAND", "*", "", "order by ID");
        thPasenVec = ds.getObjectArray();


        // Loads the answer points of scale 1 of the DSM test, identified by
        // AmbOS_Session.DSM_FB_NR, sorted by FOLDER. The loop below then collects each distinct
        // folder path once. Because the rows come sorted, the folder list ends up in FOLDER order.
        ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", "TESTID=" + AmbOS_Session.DSM_FB_NR + " AND SCALENO=1", "ORDER BY FOLDER");
        // A fetch size far above the other queries is used, because this table can be much larger
        // than the other lookup tables.
        ds.setFetchSize(100000);
        dsmDiagnosenVec = ds.getObjectArray();
        for (int i = 0; i < dsmDiagnosenVec.size(); i++) {
            AmbOS_AnswerscalePoint asp = (AmbOS_AnswerscalePoint) dsmDiagnosenVec.elementAt(i);
            String folder = asp.getFolder();
            // Empty folder strings are skipped, so answer points without a folder never produce a
            // folder entry. They still stay in dsmDiagnosenVec.
            if (!folder.equals("")) {
                if (!diagFolderDSMVec.contains(folder)) {
                    diagFolderDSMVec.add(asp.getFolder());
                }
            }
        }
        // Same pass for the ICD test, AmbOS_Session.ICD_FB_NR. It fills icdDiagnosenVec and the
        // distinct, non-empty paths in diagFolderICDVec.
        ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", "TESTID=" + AmbOS_Session.ICD_FB_NR + " AND SCALENO=1", "ORDER BY FOLDER");
        ds.setFetchSize(100000);
        icdDiagnosenVec = ds.getObjectArray();
        for (int i = 0; i < icdDiagnosenVec.size(); i++) {
            AmbOS_AnswerscalePoint asp = (AmbOS_AnswerscalePoint) icdDiagnosenVec.elementAt(i);
            String folder = asp.getFolder();
            if (!folder.equals("")) {
                if (!diagFolderICDVec.contains(folder)) {
                    diagFolderICDVec.add(asp.getFolder());
                }
            }
        }

        ds = new AmbOS_DataSource(session, "ZPT_STANDORT", "*", "", "order by ID");
        ds.setFetchSize(fetchSize100);
        standOrteVec = ds.getObjectArray();

        // One counter is shared by all the following loops and reset by each for-header. The
        // role-assignment passes use j for the outer loop, so i stays free for the inner loop.
        int i = 0;

        /* Raume */
        ds = new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", "", "ORDER BY ID");

        raumVec = ds.getObjectArray();
        // Each id-to-name map below is filled only when its query returned a list. Hashtable.put
        // rejects null keys and values, so a row whose id or name is null throws
        // NullPointerException here.
        if (raumVec != null) {
            for (i = 0; i < raumVec.size(); i++) {
                AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum) raumVec.elementAt(i);
                // The room map is filled from getId while the project-combination map below uses
                // getID. Both are keyed by the id object itself, which is why getTherapieRaumName
                // and the other name getters take an Integer key.
                zptTherapieRaemeTableDict.put(thRaum.getId(), thRaum.getRaumName());
            }
        }

        /* Projektkombinationen*/
        ds = new AmbOS_DataSource(session, "ZPT_PROJ_COMBINATION", "*", "", "ORDER BY COMB_ID");

        projektKombiVec = ds.getObjectArray();
        if (projektKombiVec != null) {
            for (i = 0; i < projektKombiVec.size(); i++) {
                AmbOS_Ablaufplanprototyp projKombi = (AmbOS_Ablaufplanprototyp) projektKombiVec.elementAt(i);
                zptProjektkombiTableDict.put(projKombi.getID(), projKombi.getName());
            }
        }

        /* SitzungsTypen */
        ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", "", "ORDER BY SITZUNGSTYPEN_NAME");
        ds.setFetchSize(fetchSize999);

        sitzungstypenVector = ds.getObjectArray();
        if (sitzungstypenVector != null) {
            for (i = 0; i < sitzungstypenVector.size(); i++) {
                AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzungstypenVector.elementAt(i);
                sitzungsTypenTableDict.put(sitzTyp.getID(), sitzTyp.getSitzungstypName());
            }
        }

        /* Projekt */
        ds = new AmbOS_DataSource(session, "PROJEKT", "*", "", "");
        ds.setFetchSize(0);
        fProjektVec = ds.getObjectArray();
        if (fProjektVec != null) {
            for (i = 0; i < fProjektVec.size(); i++) {
                AmbOS_Projekt projekt = (AmbOS_Projekt) fProjektVec.elementAt(i);
                projectNamenNrDict.put(projekt.getID(), projekt.getProjekt_bez());
            }
        }

        /* Dienstleister / Rollen */
        ds = new AmbOS_DataSource(session, "THERAPEUT", session.getThSelectSpalten(), "", "ORDER BY NAME,VORNAME");
        ds.setFetchSize(0);
        dienstleisterVec = ds.getObjectArray();
        if (dienstleisterVec != null) {
            for (i = 0; i < dienstleisterVec.size(); i++) {
                AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister) dienstleisterVec.elementAt(i);
                therapeutNameVornameTableDict.put(therapeut.getID(), therapeut.getNameVoname());
                therapeutNameTableDict.put(therapeut.getID(), therapeut.getName());
            }
        }

        /* Tests */
        ds = new AmbOS_DataSource(session, "TEST", "*", "", "order by TESTNAME");
        ds.setFetchSize(0);
        testVec = ds.getObjectArray();
        if (testVec != null) {
            for (i = 0; i < testVec.size(); i++) {
                AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
                // Collects each distinct first- and second-level category once, in TESTNAME order
                // of first appearance. The two lists are independent, so a second-level value is
                // stored once even if it occurs under several first-level categories.
                String testKat1 = test.getCategory1();
                if (!testKat1Vec.contains(testKat1)) {
                    testKat1Vec.add(testKat1);
                }
                String testKat2 = test.getCategory2();

                if (!testKat2Vec.contains(testKat2)) {
                    testKat2Vec.add(testKat2);
                }
                testNrNamenDict.put(test.getID(), test.getTestname());
            }
        }

        // A single pass over all roles picks out the roles named exactly "SUPERVISOR" and
        // "THERAPEUT" (case-sensitive; if a name repeats, the last one in ROLLE order wins). It
        // records each role's name under its id, and also in testPlanRollenNrNamenDict when
        // getFor_test() is "J".
        ds = new AmbOS_DataSource(session, "ZPT_ROLLEN", "*", "", "ORDER BY ROLLE");
        ds.setFetchSize(fetchSize100);
        rollenVec = ds.getObjectArray();
        AmbOS_Rollen superVisorRolle = null;
        AmbOS_Rollen therpeutRolle = null;
        if (rollenVec != null) {
            for (i = 0; i < rollenVec.size(); i++) {
                AmbOS_Rollen rolle = (AmbOS_Rollen) rollenVec.elementAt(i);
                if (rolle.getName().equals("SUPERVISOR")) {
                    superVisorRolle = rolle;
                }
                if (rolle.getName().equals("THERAPEUT")) {
                    therpeutRolle = rolle;
                }
                if (rolle.getFor_test().equals("J")) {
                    testPlanRollenNrNamenDict.put(rolle.getID(), rolle.getRolle());
                }
                rollenNrNamenDict.put(rolle.getID(), rolle.getRolle());
            }
        }
        // Skipped when no SUPERVISOR role exists, leaving aktiveSupervisorenVec empty. Otherwise
        // the assignment rows for that role id are loaded and every provider is compared against
        // every row, so the work grows as providers times rows.
        if (superVisorRolle != null) {
            ds = new AmbOS_DataSource(session, "ZPT_DIENSTL_ROLLEN", "*", "ROLLENNR=" + superVisorRolle.getID(), "ORDER BY DIENSTLEISTER_NR");
            ds.setFetchSize(0);
            Vector rolleDienstSupVec = ds.getObjectArray();
            for (int j = 0; j < dienstleisterVec.size(); j++) {
                AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) dienstleisterVec.elementAt(j);
                for (i = 0; i < rolleDienstSupVec.size(); i++) {
                    AmbOS_Dienstleister_Rollen dienst_Rolle = (AmbOS_Dienstleister_Rollen) rolleDienstSupVec.elementAt(i);
                    // A provider is considered only when the row's role number and the row's
                    // provider number both match. The whole row list is then passed to
                    // istAktiveInRolle for the final decision. A provider with several matching
                    // rows is checked, and can be added, once per row.
                    if (dienst_Rolle.getRollen_nr() == superVisorRolle.getRollenNr())
                        if (dienst.getTherapeut_nr() == dienst_Rolle.getDienstleister_nr()) {
                            if (dienst.istAktiveInRolle(session, superVisorRolle.getID(), rolleDienstSupVec)) {
                                aktiveSupervisorenVec.add(dienst);
                            }
                        }
                }
            }
        }
        // The same pass for the THERAPEUT role. It fills aktiveTherapeutenVec and
        // aktiveTherapeutenNamenVec together; with no such role, both lists stay empty.
        if (therpeutRolle != null) {
            ds = new AmbOS_DataSource(session, "ZPT_DIENSTL_ROLLEN", "*", "ROLLENNR=" + therpeutRolle.getID(), "ORDER BY DIENSTLEISTER_NR");
            ds.setFetchSize(0);
            Vector rolleDienstThVec = ds.getObjectArray();
            for (int j = 0; j < dienstleisterVec.size(); j++) {
                AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) dienstleisterVec.elementAt(j);
                for (i = 0; i < rolleDienstThVec.size(); i++) {
                    AmbOS_Dienstleister_Rollen dienst_Rolle = (AmbOS_Dienstleister_Rollen) rolleDienstThVec.elementAt(i);
                    if (dienst_Rolle.getRollen_nr() == therpeutRolle.getRollenNr())
                        if (dienst.getTherapeut_nr() == dienst_Rolle.getDienstleister_nr()) {
                            if (dienst.istAktiveInRolle(session, therpeutRolle.getID(), rolleDienstThVec)) {
                                aktiveTherapeutenVec.add(dienst);
                                aktiveTherapeutenNamenVec.add(dienst.getNameVoname());
                            }
                        }
                }
            }
        }

        // Loads all assignment rows and keeps them as rolleDienstVec for
        // getRollenDienstleisterObjektVec. Each provider is then checked once with role id 0
        // against the full row list, and the providers for which istAktiveInRolle answers true go
        // into aktiveDienstleisterVec in NAME, VORNAME order.
        ds = new AmbOS_DataSource(session, "ZPT_DIENSTL_ROLLEN", "*", "", "ORDER BY DIENSTLEISTER_NR");
        rolleDienstVec = ds.getObjectArray();
        for (int j = 0; j < dienstleisterVec.size(); j++) {
            AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) dienstleisterVec.elementAt(j);
            if (dienst.istAktiveInRolle(session, 0, rolleDienstVec)) {
                aktiveDienstleisterVec.add(dienst);
            }
        }

        /* Sitzungstypen - Hierarchie - Daten */
        ds = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT", "*", "", "");
        ds.setFetchSize(fetchSize999);
        sitzTypEbene1Vec = ds.getObjectArray();
        if (sitzTypEbene1Vec != null) {
            for (i = 0; i < sitzTypEbene1Vec.size(); i++) {
                AmbOS_Sitzungstypen_Kat kategorie = (AmbOS_Sitzungstypen_Kat) sitzTypEbene1Vec.elementAt(i);
                sitzTypKategorieNrNamenDict.put(kategorie.getID(), kategorie.getSitztyp_kategorie_name());
            }
        }
        ds = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT2", "*", "", "");
        ds.setFetchSize(fetchSize999);
        sitzTypEbene2Vec = ds.getObjectArray();
        if (sitzTypEbene2Vec != null) {
            for (i = 0; i < sitzTypEbene2Vec.size(); i++) {
                AmbOS_Sitzungstypen_Kat2 kategorie2 = (AmbOS_Sitzungstypen_Kat2) sitzTypEbene2Vec.elementAt(i);
                sitzTypKategorie2NrNamenDict.put(kategorie2.getID(), kategorie2.getName());
            }
        }

        /* Vertragstypen */
        ds = new AmbOS_DataSource(session, "ZPT_VERTRAGSTYPEN", "*", "", "");
        ds.setFetchSize(fetchSize100);
        vertragstypenVec = ds.getObjectArray();
        if (vertragstypenVec != null) {
            for (i = 0; i < vertragstypenVec.size(); i++) {
                AmbOS_Vertragstypen vertragstyp = (AmbOS_Vertragstypen) vertragstypenVec.elementAt(i);
                vertragstypenDict.put(vertragstyp.getID(), vertragstyp.getName());
            }
        }

        /* Jahrgang */
        ds = new AmbOS_DataSource(session, "ZPT_WB_JAHRGANG", "*", "", "");
        jarGangVec = ds.getObjectArray();
        if (jarGangVec != null) {
            for (i = 0; i < jarGangVec.size(); i++) {
                AmbOS_WB_Jahrgang jahrgang = (AmbOS_WB_Jahrgang) jarGangVec.elementAt(i);
                wb_JahrgangDict.put(jahrgang.getID(), jahrgang.getName());
            }
        }
        // The health-insurance list is only loaded, sorted by name, and handed out by
        // getKrankenKassenVec; nothing else here indexes it.
        ds = new AmbOS_DataSource(session, "KRANKENKASSE", "*", "", "order by name");
        ds.setFetchSize(0);
        krankenKassenVec = ds.getObjectArray();
    }

    /**
     * Returns the first cached year row whose getJahrgang equals wb exactly, or null. The search
     * is case-sensitive.
     */
    public AmbOS_WB_Jahrgang getWB_JahrGangObjekt(String wb) {
        for (int i = 0; i < jarGangVec.size(); i++) {
            AmbOS_WB_Jahrgang jahrgang = (AmbOS_WB_Jahrgang) jarGangVec.elementAt(i);
            if (jahrgang.getJahrgang().equals(wb)) {
                return jahrgang;
            }
        }
        return null;
    }

    /**
     * Returns the first cached year row whose getId equals wbId, or null.
     */
    public AmbOS_WB_Jahrgang getWB_JahrGangObjekt(int wbId) {
        for (int i = 0; i < jarGangVec.size(); i++) {
            AmbOS_WB_Jahrgang jahrgang = (AmbOS_WB_Jahrgang) jarGangVec.elementAt(i);
            if (jahrgang.getId() == wbId) {
                return jahrgang;
            }
        }
        return null;
    }

    // Alle Raumtermin-Typen

    public Vector sitzTypEbene1RaumTermin() {
        // Builds a new list of the level-1 categories whose istRaumTermin() is true, keeping their
        // load order. An empty list means none qualifies.
        Vector tmpVec = new Vector();
        for (int i = 0; i < sitzTypEbene1Vec.size(); i++) {
            AmbOS_Sitzungstypen_Kat ob = (AmbOS_Sitzungstypen_Kat) sitzTypEbene1Vec.elementAt(i);
            if (ob.istRaumTermin()) {
                tmpVec.add(ob);
            }
        }
        return tmpVec;
    }

    /**
     * Returns the first level-1 category with getID equal to id, or null. The comparison goes
     * through getID, which elsewhere is unboxed with intValue.
     */
    public AmbOS_Sitzungstypen_Kat getSitzEbene1(int id) {

        for (int i = 0; i < sitzTypEbene1Vec.size(); i++) {
            AmbOS_Sitzungstypen_Kat ob = (AmbOS_Sitzungstypen_Kat) sitzTypEbene1Vec.elementAt(i);

            if (ob.getID() == id) {
                return ob;
            }
        }
        return null;
    }

    /**
     * Returns the first level-1 category whose getName equals valueStr exactly (case-sensitive),
     * or null.
     */
    public AmbOS_Sitzungstypen_Kat getSitzEbene1(String valueStr) {

        for (int i = 0; i < sitzTypEbene1Vec.size(); i++) {
            AmbOS_Sitzungstypen_Kat ob = (AmbOS_Sitzungstypen_Kat) sitzTypEbene1Vec.elementAt(i);

            if (ob.getName().equals(valueStr)) {
                return ob;
            }
        }
        return null;
    }

    /**
     * The level-2 counterparts: search sitzTypEbene2Vec by id or by exact name, returning the
     * first hit or null.
     */
    public AmbOS_Sitzungstypen_Kat2 getSitzEbene2(int id) {

        for (int i = 0; i < sitzTypEbene2Vec.size(); i++) {
            AmbOS_Sitzungstypen_Kat2 ob = (AmbOS_Sitzungstypen_Kat2) sitzTypEbene2Vec.elementAt(i);

            if (ob.getID() == id) {
                return ob;
            }
        }
        return null;
    }

    public AmbOS_Sitzungstypen_Kat2 getSitzEbene2(String valueStr) {

        for (int i = 0; i < sitzTypEbene2Vec.size(); i++) {
            AmbOS_Sitzungstypen_Kat2 ob = (AmbOS_Sitzungstypen_Kat2) sitzTypEbene2Vec.elementAt(i);

            if (ob.getName().equals(valueStr)) {
                return ob;
            }
        }
        return null;
    }

    /**
     * Searches the therapy-state rows loaded in ID order and returns the first one with a matching
     * getId, or null.
     */
    public AmbOS_TherapieZustand getThPaseOb(int id) {

        for (int i = 0; i < thPasenVec.size(); i++) {
            AmbOS_TherapieZustand ob = (AmbOS_TherapieZustand) thPasenVec.elementAt(i);

            if (ob.getId() == id) {
                return ob;
            }
        }
        return null;
    }


    /**
     * Exact, case-sensitive match on getTherapieZustand. The overload getThPaseOb(String) below
     * instead matches a substring in any letter case.
     */
    public AmbOS_TherapieZustand getThPaseObStr(String thPhase) {

        for (int i = 0; i < thPasenVec.size(); i++) {
            AmbOS_TherapieZustand ob = (AmbOS_TherapieZustand) thPasenVec.elementAt(i);

            if (ob.getTherapieZustand().equals(thPhase)) {
                return ob;
            }
        }
        return null;
    }


    /**
     * Matches on getRollenNr, not on the getID used as key in rollenNrNamenDict, and returns null
     * when no role matches.
     */
    public AmbOS_Rollen getRolle(int id) {
        for (int i = 0; i < rollenVec.size(); i++) {
            AmbOS_Rollen ob = (AmbOS_Rollen) rollenVec.elementAt(i);
            if (ob.getRollenNr() == id) {
                return ob;
            }
        }
        return null;
    }


    /**
     * Case-insensitive substring match, returning the first hit in ID order. For example, "akt"
     * would match a state named "Aktiv" and also any other state whose name contains those
     * letters. An empty valueStr matches the first row.
     */
    public AmbOS_TherapieZustand getThPaseOb(String valueStr) {

        for (int i = 0; i < thPasenVec.size(); i++) {
            AmbOS_TherapieZustand ob = (AmbOS_TherapieZustand) thPasenVec.elementAt(i);

            if (ob.getTherapieZustand().toUpperCase().contains(valueStr.toUpperCase())) {
                return ob;
            }
        }
        return null;
    }

    /**
     * The honorierungs and anrechnungs lookups each search their list, loaded in ID order, by
     * getId or by an exact text column, and return the first hit or null.
     */
    public AmbOS_LeistungsHonorierungArt getHonorierungsKatOb(int id) {

        for (int i = 0; i < honorierungsKatVec.size(); i++) {
            AmbOS_LeistungsHonorierungArt ob = (AmbOS_LeistungsHonorierungArt) honorierungsKatVec.elementAt(i);

            if (ob.getId() == id) {
                return ob;
            }
        }
        return null;
    }

    public AmbOS_LeistungsHonorierungArt getHonorierungsKatOb(String valueStr) {

        for (int i = 0; i < honorierungsKatVec.size(); i++) {
            AmbOS_LeistungsHonorierungArt ob = (AmbOS_LeistungsHonorierungArt) honorierungsKatVec.elementAt(i);

            if (ob.getBehandlungsStelle().equals(valueStr)) {
                return ob;
            }
        }
        return null;
    }

    public AmbOS_LeistungsAnrechnungArt getAnrechnungsKatOb(String valueStr) {

        for (int i = 0; i < anrechnungsKatVec.size(); i++) {
            AmbOS_LeistungsAnrechnungArt ob = (AmbOS_LeistungsAnrechnungArt) anrechnungsKatVec.elementAt(i);

            if (ob.getAnrechnungsArt().equals(valueStr)) {
                return ob;
            }
        }
        return null;
    }

    public AmbOS_LeistungsAnrechnungArt getAnrechnungsKatOb(int id) {

        for (int i = 0; i < anrechnungsKatVec.size(); i++) {
            AmbOS_LeistungsAnrechnungArt ob = (AmbOS_LeistungsAnrechnungArt) anrechnungsKatVec.elementAt(i);

            if (ob.getId() == id) {
                return ob;
            }
        }
        return null;
    }

    /**
     * Returns the loaded list itself, not a copy.
     */
    public Vector getHonorierungsKatVec() {
        return honorierungsKatVec;
    }


    public Vector getAnrechnungsKatVec() {
        return anrechnungsKatVec;
    }

    /**
     * Derives the distinct first path segments from diagFolderDSMVec and replaces
     * diagFolder1DSMVec with them on each call. StringTokenizer skips empty tokens, so "A~B" and
     * "~A" both give "A". Entries come in the FOLDER order of the query.
     */
    public Vector getFolder1DSMVec() {
        diagFolder1DSMVec = new Vector();

        for (int i = 0; i < diagFolderDSMVec.size(); i++) {
            String folder = (String) diagFolderDSMVec.elementAt(i);
            String folder1 = "";
            StringTokenizer st = new StringTokenizer(folder, "~");
            if (st.hasMoreTokens()) {
                folder1 = st.nextToken();
                if (!diagFolder1DSMVec.contains(folder1)) {
                    diagFolder1DSMVec.add(folder1);
                }
            }
        }
        return diagFolder1DSMVec;
    }

    /**
     * ICD version of the level-1 folder list. It walks diagFolderICDVec and replaces
     * diagFolder1ICDVec on each call.
     */
    public Vector getFolder1ICDVec() {
        diagFolder1ICDVec = new Vector();

        for (int i = 0; i < diagFolderICDVec.size(); i++) {
            String folder = (String) diagFolderICDVec.elementAt(i);
            String folder1 = "";
            StringTokenizer st = new StringTokenizer(folder, "~");
            if (st.hasMoreTokens()) {
                folder1 = st.nextToken();
                if (!diagFolder1ICDVec.contains(folder1)) {
                    diagFolder1ICDVec.add(folder1);
                }
            }
        }
        return diagFolder1ICDVec;
    }

    /**
     * Collects the distinct second segments of the DSM paths whose first segment equals folder1.
     * For example, with paths "A~B~C", "A~D" and "E~B", folder1 "A" gives [B, D]. A path with only
     * one segment adds nothing.
     */
    public Vector getFolder2DSMVec(String folder1) {
        diagFolder2DSMVec = new Vector();

        for (int i = 0; i < diagFolderDSMVec.size(); i++) {
            String folder = (String) diagFolderDSMVec.elementAt(i);
            String folder2 = "";
            String folder1tmp = "";
            StringTokenizer st = new StringTokenizer(folder, "~");
            if (st.hasMoreTokens()) {
                folder1tmp = st.nextToken();
                if (folder1tmp.equals(folder1)) {
                    if (st.hasMoreTokens()) {
                        folder2 = st.nextToken();
                        if (!diagFolder2DSMVec.contains(folder2)) {
                            diagFolder2DSMVec.add(folder2);
                        }
                    }
                }
            }
        }
        return diagFolder2DSMVec;
    }


    /**
     * ICD version: second segments of the ICD paths whose first segment equals folder1, rebuilt on
     * each call.
     */
    public Vector getFolder2ICDVec(String folder1) {
        diagFolder2ICDVec = new Vector();

        for (int i = 0; i < diagFolderICDVec.size(); i++) {
            String folder = (String) diagFolderICDVec.elementAt(i);
            String folder2 = "";
            String folder1tmp = "";
            StringTokenizer st = new StringTokenizer(folder, "~");
            if (st.hasMoreTokens()) {
                folder1tmp = st.nextToken();
                if (folder1tmp.equals(folder1)) {
                    if (st.hasMoreTokens()) {
                        folder2 = st.nextToken();
                        if (!diagFolder2ICDVec.contains(folder2)) {
                            diagFolder2ICDVec.add(folder2);
                        }
                    }
                }
            }
        }
        return diagFolder2ICDVec;
    }

    /**
     * Returns every DSM answer point whose folder, after TherOS_Format.removeWhiteSpaces, starts
     * with folder1 passed through the same call. The test is a string-prefix test, not a segment
     * test, so "A" also matches a folder "AB~X".
     */
    public Vector getAlleDiagnoseBezFolder1DSMVec(String folder1) {
        Vector diagnoseVec = new Vector();
        folder1 = TherOS_Format.removeWhiteSpaces(folder1);
        for (int i = 0; i < dsmDiagnosenVec.size(); i++) {
            AmbOS_AnswerscalePoint diagnose = (AmbOS_AnswerscalePoint) dsmDiagnosenVec.elementAt(i);
            String folder = TherOS_Format.removeWhiteSpaces(diagnose.getFolder());
            if (folder.startsWith(folder1)) {
                diagnoseVec.add(diagnose);
            }
        }
        return diagnoseVec;
    }

    /**
     * ICD version of the level-1 diagnosis filter. It uses the same normalization and the same
     * prefix rule.
     */
    public Vector getAlleDiagnoseBezFolder1ICDVec(String folder1) {
        Vector diagnoseVec = new Vector();
        folder1 = TherOS_Format.removeWhiteSpaces(folder1);
        for (int i = 0; i < icdDiagnosenVec.size(); i++) {
            AmbOS_AnswerscalePoint diagnose = (AmbOS_AnswerscalePoint) icdDiagnosenVec.elementAt(i);
            String folder = TherOS_Format.removeWhiteSpaces(diagnose.getFolder());
            if (folder.startsWith(folder1)) {
                diagnoseVec.add(diagnose);
            }
        }
        return diagnoseVec;
    }


    /**
     * Joins the two normalized levels with "~" and keeps the DSM answer points whose normalized
     * folder starts with that text. For example, "A" and "B" select folders "A~B" and "A~B~C", and
     * also "A~BX".
     */
    public Vector getAlleDiagnoseBezFolder1And2DSMVec(String folder1, String folder2) {
        folder1 = TherOS_Format.removeWhiteSpaces(folder1);
        folder2 = TherOS_Format.removeWhiteSpaces(folder2);
        Vector diagnoseVec = new Vector();
        for (int i = 0; i < dsmDiagnosenVec.size(); i++) {
            AmbOS_AnswerscalePoint diagnose = (AmbOS_AnswerscalePoint) dsmDiagnosenVec.elementAt(i);
            String folder = TherOS_Format.removeWhiteSpaces(diagnose.getFolder());
            if (folder.startsWith(folder1 + "~" + folder2)) {
                diagnoseVec.add(diagnose);
            }
        }
        return diagnoseVec;
    }


    /**
     * ICD version of the two-level filter, with the same joined-prefix test.
     */
    public Vector getAlleDiagnoseBezFolder1And2ICDVec(String folder1, String folder2) {
        folder1 = TherOS_Format.removeWhiteSpaces(folder1);
        folder2 = TherOS_Format.removeWhiteSpaces(folder2);
        Vector diagnoseVec = new Vector();
        for (int i = 0; i < icdDiagnosenVec.size(); i++) {
            AmbOS_AnswerscalePoint diagnose = (AmbOS_AnswerscalePoint) icdDiagnosenVec.elementAt(i);
            String folder = TherOS_Format.removeWhiteSpaces(diagnose.getFolder());
            if (folder.startsWith(folder1 + "~" + folder2)) {
                diagnoseVec.add(diagnose);
            }
        }
        return diagnoseVec;
    }


    /**
     * Returns the first test whose getTest_nr equals testNo, or null. It scans testVec, so a list
     * set through setTestVec is searched too.
     */
    public AmbOS_Test getTestForNo(int testNo) {
        AmbOS_Test test = null;
        for (int i = 0; i < testVec.size(); i++) {
            test = (AmbOS_Test) testVec.elementAt(i);
            if (test.getTest_nr() == testNo) {
                return test;
            }
        }
        return null;
    }


    /**
     * Returns the tests whose first category equals kat1String exactly, in the current testVec
     * order.
     */
    public Vector getTestVecForKat1(String kat1String) {
        Vector testTmpVec = new Vector();
        for (int i = 0; i < testVec.size(); i++) {
            AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
            if (test.getCategory1().equals(kat1String)) {
                testTmpVec.add(test);
            }
        }
        return testTmpVec;
    }


    /**
     * Both categories must match. A second-level value that appears under several first-level
     * categories therefore needs the right first level to be found.
     */
    public Vector getTestVecForKat2(String kat1String, String kat2String) {
        Vector testTmpVec = new Vector();
        for (int i = 0; i < testVec.size(); i++) {
            AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
            if (test.getCategory1().equals(kat1String) && test.getCategory2().equals(kat2String)) {
                testTmpVec.add(test);
            }
        }
        return testTmpVec;
    }

    // Liefert die Sitzungstypen aller Kategorien der Ebene 2 unterhalb der Ebene 1

    public Vector getSitzungstypenVecBezEbene1(String ebene1) {
        // Walks three levels: level-1 rows with the given name, their level-2 children (getKat1_id
        // equals the parent's id), and the session types pointing at those children. The result is
        // grouped by level-2 load order, then by session-type name order.
        Vector sitzungsTypenVec = new Vector();
        for (int i = 0; i < sitzTypEbene1Vec.size(); i++) {
            AmbOS_Sitzungstypen_Kat eb1 = (AmbOS_Sitzungstypen_Kat) sitzTypEbene1Vec.elementAt(i);
            if (eb1.getName().equals(ebene1)) {
                for (int j = 0; j < sitzTypEbene2Vec.size(); j++) {
                    AmbOS_Sitzungstypen_Kat2 eb2 = (AmbOS_Sitzungstypen_Kat2) sitzTypEbene2Vec.elementAt(j);
                    if (eb2.getKat1_id() == eb1.getID().intValue()) {
                        for (int k = 0; k < sitzungstypenVector.size(); k++) {
                            AmbOS_Sitzungstyp st = (AmbOS_Sitzungstyp) sitzungstypenVector.elementAt(k);
                            if (st.getSitzungstypen_kat2() == eb2.getId()) {
                                sitzungsTypenVec.add(st);
                            }
                        }
                    }
                }
            }
        }
        return sitzungsTypenVec;
    }

    // Liefert nur Sitzungstypen der Ebene 3

    public Vector getSitzungstypenVecBezEbene2(String ebene2) {
        // Every level-2 row with a matching name contributes its session types, so duplicate
        // level-2 names merge their types into one list.
        Vector sitzungsTypenVec = new Vector();
        for (int j = 0; j < sitzTypEbene2Vec.size(); j++) {
            AmbOS_Sitzungstypen_Kat2 eb2 = (AmbOS_Sitzungstypen_Kat2) sitzTypEbene2Vec.elementAt(j);
            if (eb2.getName().equals(ebene2)) {
                for (int k = 0; k < sitzungstypenVector.size(); k++) {
                    AmbOS_Sitzungstyp st = (AmbOS_Sitzungstyp) sitzungstypenVector.elementAt(k);
                    if (st.getSitzungstypen_kat2() == eb2.getId()) {
                        sitzungsTypenVec.add(st);
                    }
                }
            }
        }
        return sitzungsTypenVec;
    }

    // Liefert nur Sitzungstypen der Ebene 2

    public Vector getSitztypEb2VecBezEbene1(String ebene1) {
        // Returns the level-2 rows, in load order, whose getKat1_id equals the id of a level-1 row
        // named ebene1.
        Vector sitzTypEb2Vec = new Vector();
        for (int i = 0; i < sitzTypEbene1Vec.size(); i++) {
            AmbOS_Sitzungstypen_Kat eb1 = (AmbOS_Sitzungstypen_Kat) sitzTypEbene1Vec.elementAt(i);
            if (eb1.getName().equals(ebene1)) {
                for (int j = 0; j < sitzTypEbene2Vec.size(); j++) {
                    AmbOS_Sitzungstypen_Kat2 eb2 = (AmbOS_Sitzungstypen_Kat2) sitzTypEbene2Vec.elementAt(j);
                    if (eb2.getKat1_id() == eb1.getID().intValue()) {
                        sitzTypEb2Vec.add(eb2);
                    }
                }
            }
        }
        return sitzTypEb2Vec;
    }

    /**
     * Returns the first session type whose getSitzTypNr equals the argument, in SITZUNGSTYPEN_NAME
     * order, or null.
     */
    public AmbOS_Sitzungstyp getSitzTypMitNr(int SitzTypNr) {
        for (int i = 0; i < sitzungstypenVector.size(); i++) {
            AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzungstypenVector.elementAt(i);
            if (sitzTyp.getSitzTypNr() == SitzTypNr) {
                return sitzTyp;
            }
        }
        return null;
    }

    /**
     * Compares surnames by upper-casing both sides and returns the first provider in NAME, VORNAME
     * order. Several providers with the same surname all resolve to that first one.
     */
    public AmbOS_Dienstleister getDienstleisterMitName(String name) {
        for (int i = 0; i < dienstleisterVec.size(); i++) {
            AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) dienstleisterVec.elementAt(i);
            if (dienst.getName().toUpperCase().equals(name.toUpperCase())) {
                return dienst;
            }
        }
        return null;
    }

    /**
     * Compares getNameVoname with equalsIgnoreCase, so the argument must use the same combined
     * format that getNameVoname produces.
     */
    public AmbOS_Dienstleister getDienstleisterMitNameVorname(String nameVorname) {
        for (int i = 0; i < dienstleisterVec.size(); i++) {
            AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) dienstleisterVec.elementAt(i);
            if (dienst.getNameVoname().equalsIgnoreCase(nameVorname)) {
                return dienst;
            }
        }
        return null;
    }


    /**
     * Compares getIvProjekID with instNr using String.equals, so an id with different spacing or
     * letter case does not match.
     */
    public AmbOS_IV_Instituten getIvInstitutMitNr(String instNr) {
        for (int i = 0; i < ivInstitutenVec.size(); i++) {
            AmbOS_IV_Instituten inst = (AmbOS_IV_Instituten) ivInstitutenVec.elementAt(i);
            if (inst.getIvProjekID().equals(instNr)) {
                return inst;
            }
        }
        return null;
    }

    /**
     * Looks providers up by getTherapeut_nr, the same number used to match assignment rows in the
     * active-role passes.
     */
    public AmbOS_Dienstleister getDienstleisterMitNr(int diNr) {
        for (int i = 0; i < dienstleisterVec.size(); i++) {
            AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) dienstleisterVec.elementAt(i);
            if (dienst.getTherapeut_nr() == diNr) {
                return dienst;
            }
        }
        return null;
    }

    /**
     * Trims and upper-cases both login names before comparing, so " abc " and "ABC" are equal.
     * Returns the first match or null.
     */
    public AmbOS_Dienstleister getDienstleisterMitLoginName(String loginName) {
        for (int i = 0; i < dienstleisterVec.size(); i++) {
            AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) dienstleisterVec.elementAt(i);
            if (dienst.getLoginName().trim().toUpperCase().equals(loginName.trim().toUpperCase())) {
                return dienst;
            }
        }
        return null;
    }

    /**
     * A null name returns null at once. Otherwise the comparison is case-insensitive on getName,
     * and the method also returns null when nothing matches.
     */
    public AmbOS_Sitzungstyp getSitzTypMitName(String SitzTypName) {
        if (SitzTypName != null) {
            for (int i = 0; i < sitzungstypenVector.size(); i++) {
                AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzungstypenVector.elementAt(i);
                if (sitzTyp.getName().toUpperCase().equals(SitzTypName.toUpperCase())) {
                    return sitzTyp;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * The id-to-name getters below look the key up and return "--" when the map has no entry. An
     * Integer key must match the boxed id type stored at load time for get to find it.
     */
    public String getWBJahrgangsName(Integer key) {
        String value = (String) wb_JahrgangDict.get(key);

        if (value == null) {
            return "--";
        } else {
            return (String) wb_JahrgangDict.get(key);
        }
    }

    public String getVertragsTypName(Integer key) {
        String value = (String) vertragstypenDict.get(key);

        if (value == null) {
            return "--";
        } else {
            return (String) vertragstypenDict.get(key);
        }
    }

    public String getSitzungsTypName(Integer key) {
        String value = (String) sitzungsTypenTableDict.get(key);

        if (value == null) {
            return "--";
        } else {
            return (String) sitzungsTypenTableDict.get(key);
        }
    }

    public String getProjektName(Integer key) {
        String value = (String) projectNamenNrDict.get(key);

        if (value == null) {
            return "--";
        } else {
            return (String) projectNamenNrDict.get(key);
        }
    }

    public String getTherapeutNameVorname(Integer key) {
        String value = (String) therapeutNameVornameTableDict.get(key);

        if (value == null) {
            return "--";
        } else {
            return (String) therapeutNameVornameTableDict.get(key);
        }
    }

    public String getTherapeutName(Integer key) {
        String value = (String) therapeutNameTableDict.get(key);

        if (value == null) {
            return "--";
        } else {
            return (String) therapeutNameTableDict.get(key);
        }
    }

    public String getPatientenName(Integer key) {
        String value = (String) patientenNrNamenDict.get(key);

        if (value == null) {
            return "--";
        } else {
            return (String) patientenNrNamenDict.get(key);
        }
    }

    public String getTestName(Integer key) {
        String value = (String) testNrNamenDict.get(key);

        if (value == null) {
            return "--";
        } else {
            return (String) testNrNamenDict.get(key);
        }
    }

    public String getRolleName(Integer key) {
        String value = (String) rollenNrNamenDict.get(key);

        if (value == null) {
            return "--";
        } else {
            return (String) rollenNrNamenDict.get(key);
        }
    }

    public String getKategorieName(Integer key) {
        String value = (String) sitzTypKategorieNrNamenDict.get(key);

        if (value == null) {
            return "--";
        } else {
            return (String) sitzTypKategorieNrNamenDict.get(key);
        }
    }

    public String getKategorie2Name(Integer key) {
        String value = (String) sitzTypKategorie2NrNamenDict.get(key);

        if (value == null) {
            return "--";
        } else {
            return (String) sitzTypKategorie2NrNamenDict.get(key);
        }
    }

    /**
     * Unlike the other name getters, a missing room returns an empty string rather than "--".
     */
    public String getTherapieRaumName(Integer key) {
        String value = (String) zptTherapieRaemeTableDict.get(key);

        if (value == null) {
            return "";
        } else {
            return (String) zptTherapieRaemeTableDict.get(key);
        }
    }


    /**
     * Reverse lookup by scanning the map. The key and value enumerations are advanced in step, and
     * each value is compared exactly. key is reset to null after every mismatch, so a miss returns
     * null, and the first matching name wins when names repeat.
     */
    public Integer getWBJahgangsNr(String jahrgang) {
        Integer key = null;
        Enumeration eKeys = wb_JahrgangDict.keys();
        Enumeration eValue = wb_JahrgangDict.elements();

        while (eValue.hasMoreElements()) {
            String value = (String) eValue.nextElement();

            key = (Integer) eKeys.nextElement();
            if (value.equals(jahrgang)) {
                break;
            } else {
                key = null;
            }
        }
        return key;
    }

    public Integer getVertragsTypNr(String vertragstyp) {
        Integer key = null;
        Enumeration eKeys = vertragstypenDict.keys();
        Enumeration eValue = vertragstypenDict.elements();

        while (eValue.hasMoreElements()) {
            String value = (String) eValue.nextElement();

            key = (Integer) eKeys.nextElement();
            if (value.equals(vertragstyp)) {
                break;
            } else {
                key = null;
            }
        }
        return key;
    }

    public Integer getSitzungsTypNr(String sitzTyp) {
        Integer key = null;
        Enumeration eKeys = sitzungsTypenTableDict.keys();
        Enumeration eValue = sitzungsTypenTableDict.elements();

        while (eValue.hasMoreElements()) {
            String value = (String) eValue.nextElement();

            key = (Integer) eKeys.nextElement();
            if (value.equals(sitzTyp)) {
                break;
            } else {
                key = null;
            }
        }
        return key;
    }

    public Integer getProjektNr(String projekt) {
        Integer key = null;
        Enumeration eKeys = projectNamenNrDict.keys();
        Enumeration eValue = projectNamenNrDict.elements();

        while (eValue.hasMoreElements()) {
            String value = (String) eValue.nextElement();

            key = (Integer) eKeys.nextElement();
            if (value.equals(projekt)) {
                break;
            } else {
                key = null;
            }
        }
        return key;
    }


    public Integer getTherapeutNr(String therapeutName) {
        Integer key = null;
        Enumeration eKeys = therapeutNameVornameTableDict.keys();
        Enumeration eValue = therapeutNameVornameTableDict.elements();

        while (eValue.hasMoreElements()) {
            String value = (String) eValue.nextElement();

            key = (Integer) eKeys.nextElement();
            if (value.equals(therapeutName)) {
                break;
            } else {
                key = null;
            }
        }
        return key;
    }

    public Integer getPatientenNr(String patName) {
        Integer key = null;
        Enumeration eKeys = patientenNrNamenDict.keys();
        Enumeration eValue = patientenNrNamenDict.elements();

        while (eValue.hasMoreElements()) {
            String value = (String) eValue.nextElement();

            key = (Integer) eKeys.nextElement();
            if (value.equals(patName)) {
                break;
            } else {
                key = null;
            }
        }
        return key;
    }

    public Integer getTestNr(String testName) {
        Integer key = null;
        Enumeration eKeys = testNrNamenDict.keys();
        Enumeration eValue = testNrNamenDict.elements();

        while (eValue.hasMoreElements()) {
            String value = (String) eValue.nextElement();

            key = (Integer) eKeys.nextElement();
            if (value.equals(testName)) {
                break;
            } else {
                key = null;
            }
        }
        return key;
    }


    /**
     * Same scan as the other reverse lookups, but it compares role names in upper case and uses
     * Integer 0 instead of null for a miss. Callers should treat 0 as "not found".
     */
    public Integer getRollenNr(String rolle) {
        Integer key = new Integer(0);
        Enumeration eKeys = rollenNrNamenDict.keys();
        Enumeration eValue = rollenNrNamenDict.elements();

        while (eValue.hasMoreElements()) {
            String value = (String) eValue.nextElement();

            key = (Integer) eKeys.nextElement();
            if (value.toUpperCase().equals(rolle.toUpperCase())) {
                break;
            } else {
                key = new Integer(0);
            }
        }
        return key;
    }


    public Integer getKategorieNr(String kategorie) {
        Integer key = null;
        Enumeration eKeys = sitzTypKategorieNrNamenDict.keys();
        Enumeration eValue = sitzTypKategorieNrNamenDict.elements();

        while (eValue.hasMoreElements()) {
            String value = (String) eValue.nextElement();

            key = (Integer) eKeys.nextElement();
            if (value.equals(kategorie)) {
                break;
            } else {
                key = null;
            }
        }
        return key;
    }


    public Integer getKategorie2Nr(String kategorie) {
        Integer key = null;
        Enumeration eKeys = sitzTypKategorie2NrNamenDict.keys();
        Enumeration eValue = sitzTypKategorie2NrNamenDict.elements();

        while (eValue.hasMoreElements()) {
            String value = (String) eValue.nextElement();

            key = (Integer) eKeys.nextElement();
            if (value.equals(kategorie)) {
                break;
            } else {
                key = null;
            }
        }
        return key;
    }

    public Integer getTherapieRaumNr(String thRaumName) {
        Integer key = null;
        Enumeration eKeys = zptTherapieRaemeTableDict.keys();
        Enumeration eValue = zptTherapieRaemeTableDict.elements();

        while (eValue.hasMoreElements()) {
            String value = (String) eValue.nextElement();

            key = (Integer) eKeys.nextElement();
            if (value.equals(thRaumName)) {
                break;
            } else {
                key = null;
            }
        }
        return key;
    }


    /**
     * Returns the project-combination keys in natural sort order, for example 3, 1, 2 becomes [1,
     * 2, 3]. The ids are sorted, not the names.
     */
    public Vector getProjektKombiNrVec() {
        Vector vec = new Vector();
        Enumeration eKeys = zptProjektkombiTableDict.keys();
        while (eKeys.hasMoreElements()) {
            vec.add(eKeys.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }


    /**
     * Copies the map's values into a new Vector and sorts them. String values sort
     * case-sensitively, so uppercase names come before lowercase ones, and duplicate names appear
     * once per id. The list getters below follow the same pattern.
     */
    public Vector getWBJahrgangVec() {
        Vector vec = new Vector();
        Enumeration eValues = wb_JahrgangDict.elements();
        while (eValues.hasMoreElements()) {
            vec.add(eValues.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }


    public Vector getVertragstypenVec() {
        Vector vec = new Vector();
        Enumeration eValues = vertragstypenDict.elements();
        while (eValues.hasMoreElements()) {
            vec.add(eValues.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }


    public Vector getSitzungsTypeNrVec() {
        Vector vec = new Vector();
        Enumeration eKeys = sitzungsTypenTableDict.keys();
        while (eKeys.hasMoreElements()) {
            vec.add(eKeys.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }

    public Vector getSitzungsTypeNamenVec() {
        Vector vec = new Vector();
        Enumeration eValues = sitzungsTypenTableDict.elements();
        while (eValues.hasMoreElements()) {
            vec.add(eValues.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }


    public Vector getRolleNamenVec() {
        Vector vec = new Vector();
        Enumeration eValues = rollenNrNamenDict.elements();
        while (eValues.hasMoreElements()) {
            vec.add(eValues.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }


    public Vector getRolleVecForTest() {
        Vector vec = new Vector();
        Enumeration eValues = testPlanRollenNrNamenDict.elements();
        while (eValues.hasMoreElements()) {
            vec.add(eValues.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }


    public Vector getRolleNrVec() {
        Vector vec = new Vector();
        Enumeration eKeys = rollenNrNamenDict.keys();
        while (eKeys.hasMoreElements()) {
            vec.add(eKeys.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }

    public Vector getTestNamenVec() {
        Vector vec = new Vector();
        Enumeration eValues = testNrNamenDict.elements();
        while (eValues.hasMoreElements()) {
            vec.add(eValues.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }

    public Vector getTestNrVec() {
        Vector vec = new Vector();
        Enumeration eKeys = testNrNamenDict.keys();
        while (eKeys.hasMoreElements()) {
            vec.add(eKeys.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }

    public Vector getKategorie2NamenVec() {
        Vector vec = new Vector();
        Enumeration eValues = sitzTypKategorie2NrNamenDict.elements();
        while (eValues.hasMoreElements()) {
            vec.add(eValues.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }


    public Vector getKategorieNamenVec() {
        Vector vec = new Vector();
        Enumeration eValues = sitzTypKategorieNrNamenDict.elements();
        while (eValues.hasMoreElements()) {
            vec.add(eValues.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }

    public Vector getKategorieNrVec() {
        Vector vec = new Vector();
        Enumeration eKeys = sitzTypKategorieNrNamenDict.keys();
        while (eKeys.hasMoreElements()) {
            vec.add(eKeys.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }


    public Vector getKategorie2NrVec() {
        Vector vec = new Vector();
        Enumeration eKeys = sitzTypKategorie2NrNamenDict.keys();
        while (eKeys.hasMoreElements()) {
            vec.add(eKeys.nextElement());
        }
        Collections.sort(vec);
        return vec;
    }


    /**
     * The remaining list getters return the fields themselves, so every caller shares one
     * instance.
     */
    public Vector getStandOrteVec() {
        return standOrteVec;
    }


    public Vector getRaumVec() {
        return raumVec;
    }


    public Vector getProjektKombiVec() {
        return projektKombiVec;
    }


    public Vector getSitzungstypenVector() {
        return sitzungstypenVector;
    }


    public Vector getFProjektVec() {
        return fProjektVec;
    }


    public Vector getDienstleisterVec() {
        return dienstleisterVec;
    }


    public Vector getTestVec() {
        return testVec;
    }


    /**
     * Only testVec is replaced. The test-name map and the category lists built at load time stay
     * as they were.
     */
    public void setTestVec(Vector newTestVec) {
        testVec = newTestVec;
    }


    public Vector getRollenVec() {
        return rollenVec;
    }


    public Vector getSitzTypEbene1Vec() {
        return sitzTypEbene1Vec;
    }


    public Vector getSitzTypEbene2Vec() {
        return sitzTypEbene2Vec;
    }


    public Vector get_vertragstypenVec() {
        return vertragstypenVec;
    }


    public Vector getJarGangVec() {
        return jarGangVec;
    }


    public Vector getKrankenKassenVec() {
        return krankenKassenVec;
    }


    public Vector getAktiveSupervisorenVec() {
        return aktiveSupervisorenVec;
    }


    public Vector getAktiveTherapeutenVec() {
        return aktiveTherapeutenVec;
    }


    /**
     * Sorts a copy of the distinct first-level test categories and stores the sorted list back
     * into the field, so the field stays sorted after the first call.
     */
    public Vector getTestKat1Vec() {
        Object[] possibleValues = testKat1Vec.toArray();
        Arrays.sort(possibleValues);
        testKat1Vec = new Vector(Arrays.asList(possibleValues));
        return testKat1Vec;
    }


    /**
     * The same as getTestKat1Vec, for the second-level categories.
     */
    public Vector getTestKat2Vec() {
        Object[] possibleValues = testKat2Vec.toArray();
        Arrays.sort(possibleValues);
        testKat2Vec = new Vector(Arrays.asList(possibleValues));
        return testKat2Vec;
    }


    public Vector getAktiveTherapeutenNamenVec() {
        return aktiveTherapeutenNamenVec;
    }


    /**
     * The full DSM answer-point list in FOLDER order, the source for the folder filters above.
     */
    public Vector getDsmDiagnosenVec() {
        return dsmDiagnosenVec;
    }


    public Vector getIcdDiagnosenVec() {
        return icdDiagnosenVec;
    }


    public Vector getAktiveDienstleisterVec() {
        return aktiveDienstleisterVec;
    }


    public Vector getDiRollenVec() {
        return diRollenVec;
    }


    public Vector getBezugsPersonRollenVec() {
        return bezugsPersonRollenVec;
    }


    /**
     * Returns every assignment row from ZPT_DIENSTL_ROLLEN as read after cleanDB, the same list
     * used to compute aktiveDienstleisterVec.
     */
    public Vector getRollenDienstleisterObjektVec() {
        return rolleDienstVec;
    }


}
