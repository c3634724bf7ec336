/*
 * Holds one row of table SITZUNGSTYPEN and builds the SQL to create the table and to insert,
 * update or delete the row, with text values quoted by sqlText. The classification methods compare
 * the upper-cased level-1 and level-2 category names, so the caller must set those names first.
 * Other methods read or rewrite rows in dependent tables keyed by sitzTypNr (test plans, roles,
 * billing codes, tariffs, messages) through AmbOS_DataSource and session.ds. Several of them also
 * cache what they load in fields such as testplan, tarifeVector, gebOrdVector and
 * abrechnungsZiffVec. The billing-code methods read abrechnungsZiffVec, so it must be loaded by
 * getAlleAbrechnugsZiffer or setAbrechnungsZiffVec before they are used. Three save methods each
 * update a single column through a PreparedStatement on the session's connection.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AmbOS_Sitzungstyp extends BrilaRio {

    /**
     * Primary key SITZUNGSTYPEN_NR. Every WHERE clause built in this class filters on this number,
     * so it must be set before any query or save.
     */
    private int sitzTypNr = 0;
    private String SitzungstypName = "";
    public static final String tableName = "SITZUNGSTYPEN";
    /**
     * Last test plan loaded by getTestplan, keyed by position. It is replaced on every getTestplan
     * call, including the many calls inside isTestplanvorhandenUeberHaupt and equalsIntTestplan.
     */
    private Hashtable testplan;
    public static final String sequencName = "Zpt_Sitzungstypen_seq";
    /**
     * Opening fragment of the CREATE TABLE statement; getCreateCmdPG appends the column list and
     * constraints to it.
     */
    private String createTable = "CREATE TABLE SITZUNGSTYPEN(";
    /**
     * Level-2 category number. It is written to the KATEGORIE_NR column by both insert and update.
     */
    private int sitzungstypen_kat2 = 0;
    /**
     * Level-1 category number. It is not part of the insert or update and is used as a filter in
     * getAmbOS_Automatische_Nachrichten_SystemVec.
     */
    private int sitzungstypen_kat1 = 0;
    private String sitzungstypen_kat1Name = "";
    private String sitzungstypen_kat2Name = "";
    /**
     * Role assignments of type AmbOS_Rolle_Sitztyp. It is the only collection initialised by the
     * constructor; the other vectors stay null until they are set or refreshed.
     */
    private Vector rollenVector;
    private Vector tarifeVector;
    private Vector gebOrdVector;

    /**
     * Billing codes of type AmbOS_Sitztyp_AbrecnungsZiffer. It is null until loaded, and
     * istAbrechenBar, getAbrechnungsZiffer, istVomAbrechnugsZiffer and addAbrechnugsZiffer all
     * dereference it.
     */
    private Vector abrechnungsZiffVec;
    private Date aenderungsdatum;
    private String videoFlag = "";
    private String timeFlag = "";
    private int dvd_RueckgabeFrist = 0;
    private String kuerzel = "";
    private String merkmal_jaNein = "";
    private int zeitEinheit = 0;
    private int anEinemTagErlaubt = 0;
    private String rechnungsName = "";
    private String helbeEinheit = "J";
    private String autoInsert = "N";
    private String autoInsertAbhVonBewillKonti = "N";
    private String versteckt = "N";
    private double grund_betrag_bei_sup = 0;
    /**
     * A separate Vector-based plan with its own plain getter and setter. It differs from the
     * Hashtable field testplan only in letter case.
     */
    private Vector testPlan = null;
    public static final String DROPCMD = "DROP TABLE SITZUNGSTYPEN CASCADE";

    public AmbOS_Sitzungstyp() {
        testplan = new Hashtable();
        rollenVector = new Vector();
    }

    @Override
    public String getCreateCmdPG() {
        // Both the primary key and the unique constraint on SITZUNGSTYPEN_NAME are declared here,
        // so two types with the same name cannot both be stored.
        String cmd = this.createTable
                + "SITZUNGSTYPEN_NR INTEGER NOT NULL,"
                + "SITZUNGSTYPEN_NAME VARCHAR(64),"
                + "RECHNUNGS_NAME VARCHAR(64),"
                + "KATEGORIE_NR INTEGER,"
                + "AENDERUNGSDATUM DATE,"
                + "VIDEO_FLAG CHAR (1),"
                + "TIME_FLAG CHAR (1),"
                + "DVD_RUEKGABEFRIST INTEGER,"
                + "PROJEKT_NR INTEGER,"
                + "MERKMAL_JANEIN VARCHAR(4),"
                + "KUERZEL VARCHAR(100),"
                + "ZEITEINHEIT INTEGER,"
                + "AN_EINEM_TAG_ERLAUBT INTEGER,"
                + "HALBE_EINHEIT CHAR (1),"
                + "AUTO_INSERT CHAR (1),"
                + "AUTO_INSERT_BEWILL CHAR (1),"
                + "VERSTECKT CHAR (1),"
                + "GRUND_BETRAG_BEI_SUP NUMERIC(10,2),"
                + "CONSTRAINT SITZUNGSTYPEN_PK1 PRIMARY KEY(SITZUNGSTYPEN_NR),"
                + "CONSTRAINT SITZUNGSTYPEN_UK UNIQUE(SITZUNGSTYPEN_NAME))";
        return cmd;
    }

    @Override
    public String getInsertCmd() {
        // The formatted date is spliced in without surrounding quotes, so the formatter's output
        // must already be a complete SQL literal.
        String dateOfChange = TherOS_Format.dateTostringToYYYYMMDDForDB(aenderungsdatum);
        // PROJEKT_NR, VERSTECKT and GRUND_BETRAG_BEI_SUP are not in the column list and get the
        // database defaults on insert. VERSTECKT is written by speicherVersteck and the base
        // amount by speicherGrund_betrag_bei_sup.
        String cmd1 = " (SITZUNGSTYPEN_NR,SITZUNGSTYPEN_NAME,RECHNUNGS_NAME,KATEGORIE_NR,"
                + "AENDERUNGSDATUM,VIDEO_FLAG,TIME_FLAG,DVD_RUEKGABEFRIST,"
                + "KUERZEL,MERKMAL_JANEIN,HALBE_EINHEIT,ZEITEINHEIT,AUTO_INSERT,AUTO_INSERT_BEWILL,AN_EINEM_TAG_ERLAUBT )";
        // Number columns are concatenated as bare values; every text value passes through sqlText
        // and is wrapped in single quotes. KATEGORIE_NR receives the level-2 number.
        String cmd2 = " (" + this.sitzTypNr + ",'"
                + sqlText(this.SitzungstypName) + "','"
                + sqlText(this.rechnungsName) + "',"
                + this.sitzungstypen_kat2 + ","
                + dateOfChange + ",'"
                + sqlText(videoFlag) + "','"
                + sqlText(timeFlag) + "',"
                + dvd_RueckgabeFrist + ",'"
                + sqlText(kuerzel) + "','"
                + sqlText(merkmal_jaNein) + "','"
                + sqlText(helbeEinheit)
                + "'," + zeitEinheit + ",'"
                + sqlText(autoInsert) + "','" + sqlText(autoInsertAbhVonBewillKonti) + "',"
                + anEinemTagErlaubt + ")";

        String cmd = "INSERT INTO SITZUNGSTYPEN" + cmd1 + " values"
                + cmd2;
        return cmd;
    }

    @Override
    public String getDeleteCmd() {
        String sqlCmd = "DELETE FROM SITZUNGSTYPEN WHERE SITZUNGSTYPEN_NR="
                + this.sitzTypNr;
        return sqlCmd;
    }

    @Override
    public String getUpdateCmd() {
        String dateOfChange = TherOS_Format.dateTostringToYYYYMMDDForDB(aenderungsdatum);
        // Writes the same fields as getInsertCmd, but the primary key stays unchanged and acts
        // only as the WHERE filter.
        String updateString = "UPDATE SITZUNGSTYPEN SET SITZUNGSTYPEN_NAME='"
                + sqlText(this.SitzungstypName)
                + "',RECHNUNGS_NAME='"
                + sqlText(this.rechnungsName)
                + "',KATEGORIE_NR="
                + this.sitzungstypen_kat2
                + ", AENDERUNGSDATUM="
                + dateOfChange + ",VIDEO_FLAG='"
                + sqlText(videoFlag) + "',TIME_FLAG='"
                + sqlText(timeFlag)
                + "',DVD_RUEKGABEFRIST="
                + dvd_RueckgabeFrist
                + ", KUERZEL='"
                + sqlText(kuerzel)
                + "',MERKMAL_JANEIN='"
                + sqlText(merkmal_jaNein)
                + "',HALBE_EINHEIT='"
                + sqlText(helbeEinheit)
                + "',AUTO_INSERT='"
                + sqlText(autoInsert) + "',AUTO_INSERT_BEWILL='" + sqlText(autoInsertAbhVonBewillKonti) + "',ZEITEINHEIT=" + zeitEinheit + ",AN_EINEM_TAG_ERLAUBT=" + anEinemTagErlaubt;
        return updateString + " WHERE SITZUNGSTYPEN_NR=" + sitzTypNr;
    }

    /**
     * Doubles every single quote so the value can sit inside a quoted SQL literal, for example
     * O'Brien becomes O''Brien. A null value is returned unchanged.
     */
    private static String sqlText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Only returns the SQL; the caller must execute it. The field versteckt is not changed here.
     */
    public String speicherVersteck() {
        String updateString = "UPDATE SITZUNGSTYPEN SET VERSTECKT='J'";
        return updateString + " WHERE SITZUNGSTYPEN_NR=" + sitzTypNr;
    }

    /**
     * True only when the level-1 name is THERAPIE and the level-2 name is EINZELTHERAPIESITZUNG,
     * both compared without regard to letter case.
     */
    public boolean istEinzelTherapieTyp() {
        if (istTherapieTyp()) {
            if (sitzungstypen_kat2Name.toUpperCase().equals("EINZELTHERAPIESITZUNG")) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    public boolean istSupervisionTyp() {
        if (sitzungstypen_kat2Name.toUpperCase().equals("SUPERVISION")) {
            return true;
        }
        return false;
    }

    public boolean istTherapieTyp() {
        if (sitzungstypen_kat1Name.toUpperCase().equals("THERAPIE")) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the level-1 name is THERAPIE; otherwise it asks AmbOS_Session.istProbaType
     * with this type's number.
     */
    public boolean istProbatorischesTyp() {
        if (sitzungstypen_kat1Name.toUpperCase().equals("THERAPIE")) {
            return true;
        }
        if (AmbOS_Session.istProbaType(sitzTypNr)) {
            return true;
        }
        return false;
    }

    public boolean istForschungsTermin() {
        if (sitzungstypen_kat1Name.toUpperCase().equals("FORSCHUNGSTERMINE")) {
            return true;
        }
        return false;

    }

    public boolean istDiagnostikTermin() {
        if (sitzungstypen_kat2Name.toUpperCase().equals("DU")) {
            return true;
        }
        return false;

    }

    public boolean istDU_Post() {
        if (sitzungstypen_kat2Name.toUpperCase().equals("DU-POST")) {
            return true;
        }
        return false;

    }

    public boolean istOrganisatorischTermin() {
        if (sitzungstypen_kat1Name.toUpperCase().equals("ORGANISATORISCHES")) {
            return true;
        }
        return false;

    }

    /**
     * This is a prefix match, so any level-2 name that begins with ANTRÄGE/BERICHTE in any letter
     * case counts.
     */
    public boolean istBericht() {
        if (sitzungstypen_kat2Name.toUpperCase().startsWith("ANTRÄGE/BERICHTE")) {
            return true;
        }
        return false;

    }

    /**
     * This is also a prefix match on the upper-cased level-2 name.
     */
    public boolean istBezugspersonStunde() {
        if (sitzungstypen_kat2Name.toUpperCase().startsWith("BEZUGSPERSON-STUNDE")) {
            return true;
        }
        return false;

    }

    /**
     * Headers for a five-column table view: the number, three category levels and the short code.
     */
    public static final Vector getColsNames() {

        String columnNames[] = {"Nr.", "Ebene 1", "Ebene 2", "Ebene 3", "Kürzel"};
        Vector columnNamesV = new Vector(Arrays.asList(columnNames));
        return columnNamesV;
    }

    public String getClassName() {
        return "Zpt_Sitzungstyp";
    }

    /**
     * Boxes sitzTypNr. The SQL builders below use it and sitzTypNr interchangeably.
     */
    public Integer getID() {
        return new Integer(sitzTypNr);
    }

    public String getName() {
        return SitzungstypName;
    }

    public int getSitzTypNr() {
        return sitzTypNr;
    }

    public void setSitzTypNr(int newSitzTypNr) {
        sitzTypNr = newSitzTypNr;
    }

    public String getSitzungstypName() {
        return SitzungstypName;
    }

    public void setSitzungstypName(String newSitzungstypName) {
        SitzungstypName = newSitzungstypName;
    }

    /**
     * Runs one query through getTestplan and reports whether it returned any rows. As a side
     * effect it replaces the cached testplan.
     */
    public boolean isTestplanvorhanden(int bearbeiter, int projCombNr, AmbOS_Session session) {
        if (this.getTestplan(bearbeiter, projCombNr, session).size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Tries every combination number against every role number from the shared small-table
     * dictionary and stops at the first non-empty plan. With 10 combinations and 5 roles, up to 50
     * queries run before it returns false.
     */
    public boolean isTestplanvorhandenUeberHaupt(AmbOS_Session session) {
        Vector projektKombiNrVec = AmbOS_Session.smallTableDict.getProjektKombiNrVec();
        Vector rollenIdVec = AmbOS_Session.smallTableDict.getRolleNrVec();
        for (int i = 0; i < projektKombiNrVec.size(); i++) {
            Integer projKombiNr = (Integer) projektKombiNrVec.elementAt(i);
            for (int j = 0; j < rollenIdVec.size(); j++) {
                Integer rollenNr = (Integer) rollenIdVec.elementAt(j);
                if (this.getTestplan(rollenNr.intValue(), projKombiNr.intValue(), session).size() != 0) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Loads ZPT_TESTPLAN_PROT rows for this type, role and combination, ordered by TEST_REINFOLGE.
     * The result is kept in the field testplan and also returned.
     */
    public Hashtable getTestplan(int bearbeiter, int projCombNr, AmbOS_Session session) {
        String sqlCmd = "SITZ_TYP=" + this.getID().intValue()
                + " AND BEARBEITER=" + bearbeiter + " AND PROJEKT_COMB_NR="
                + projCombNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TESTPLAN_PROT", "*",
                sqlCmd, "order by TEST_REINFOLGE");
        testplan = ds.getHashtable();
        return testplan;
    }

    public Vector getTestPlanFuerDiagnose(AmbOS_Session session) {
        String sqlWhere = "SITZTYP_NR=" + this.sitzTypNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIAG_FB_SITZTYP", "*", sqlWhere, "");
        return ds.getObjectArray();
    }

    /**
     * A combination number of 0 drops the PROJEKT_COMB_NR filter, so the plans of all combinations
     * for that role are returned in one vector.
     */
    public Vector getTestplanVec(int bearbeiter, int projCombNr, AmbOS_Session session) {
        String sqlCmd = "";
        if (projCombNr != 0) {
            sqlCmd = "SITZ_TYP=" + this.getID().intValue()
                    + " AND BEARBEITER=" + bearbeiter + " AND PROJEKT_COMB_NR="
                    + projCombNr;
        } else {
            sqlCmd = "SITZ_TYP=" + this.getID().intValue()
                    + " AND BEARBEITER=" + bearbeiter;
        }
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TESTPLAN_PROT", "*",
                sqlCmd, "order by TEST_REINFOLGE");
        Vector testplanVec = ds.getObjectArray();
        return testplanVec;
    }

    public Vector getKompletTestplanVec(AmbOS_Session session) {
        String sqlCmd = "SITZ_TYP=" + this.getID().intValue();

        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TESTPLAN_PROT", "*",
                sqlCmd, "order by TEST_REINFOLGE");
        Vector testplanVec = ds.getObjectArray();
        return testplanVec;
    }

    public Vector getKompletTestplanVecForAblPT(AmbOS_Session session, int ablaufPTNr) {
        String sqlCmd = "SITZ_TYP=" + this.getID().intValue()
                + " AND PROJEKT_COMB_NR=" + ablaufPTNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TESTPLAN_PROT", "*",
                sqlCmd, "order by TEST_REINFOLGE");
        Vector testplanVec = ds.getObjectArray();
        return testplanVec;
    }

    /**
     * Unlike getKompletTestplanVecForAblPT, this sorts by role within each position, so the rows
     * of every role at position 1 come first.
     */
    public Vector getAlleTestsInTestplanForAblPT(int ablPTNr, AmbOS_Session session) {
        String sqlCmd = "SITZ_TYP=" + this.getID().intValue()
                + " AND PROJEKT_COMB_NR=" + ablPTNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TESTPLAN_PROT", "*",
                sqlCmd, "order by TEST_REINFOLGE, BEARBEITER");
        Vector testplanVec = ds.getObjectArray();
        return testplanVec;
    }

    /**
     * Only rows with AKTIV='J' are returned. The role parameter is matched against the ROLLE
     * column.
     */
    public Vector getNachrichtFuerTestUndBearb(AmbOS_Session session, int testNr, int bearbeiter) {
        String sqlCmd = "SITZUNGSTYP_NR=" + this.sitzTypNr + " AND ROLLE="
                + bearbeiter + " AND TEST_NR=" + testNr + " AND AKTIV='J'";
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_MAIL_KRIT", "*",
                sqlCmd, "");
        Vector maitKritVec = ds.getObjectArray();
        return maitKritVec;
    }

    public Vector getAlleNachrichten(AmbOS_Session session) {
        String sqlCmd = "SITZUNGSTYP_NR=" + this.sitzTypNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_MAIL_KRIT", "*",
                sqlCmd, "");
        return ds.getObjectArray();
    }

    /**
     * First deletes the existing rows using a prototype that carries only the type, role and
     * combination. It then inserts one row per entry, reading keys 1 to size. The map must
     * therefore be keyed by Integers 1..n without gaps. For example, {1=42, 2=17} stores test 42
     * at position 1 and test 17 at position 2. With a gap, one lookup returns null and the highest
     * key is never read.
     */
    public void setTestplan(Hashtable newTestpaln, int bearbeiter, int projComb, AmbOS_Session session) {
        AmbOS_Testplan_Prot testplan_Prot = new AmbOS_Testplan_Prot();
        testplan_Prot.setSitzungstypen_nr(this.getID());
        testplan_Prot.setBearbeiter(bearbeiter);
        testplan_Prot.setProjekt_comb_Nr(projComb);
        session.ds.executeCommand(testplan_Prot.getDeleteCmd(), session);
        testplan = newTestpaln;
        System.out.println(testplan);
        System.out.println(newTestpaln);

        // The loop starts at 1 and runs through size inclusive, because the keys are positions and
        // not indexes.
        for (int i = 1; i < newTestpaln.size() + 1; i++) {
            Integer testId = (Integer) newTestpaln.get(new Integer(i));
            testplan_Prot = new AmbOS_Testplan_Prot();
            testplan_Prot.setSitzungstypen_nr(this.getID());
            testplan_Prot.setBearbeiter(bearbeiter);
            testplan_Prot.setProjekt_comb_Nr(projComb);
            testplan_Prot.setTest_nr(testId);
            testplan_Prot.setTest_reinfolge(i);
            session.ds.executeCommand(testplan_Prot.getInsertCmd(), session);
        }
    }

    /**
     * Copies the plan of one combination (projCombVon) to another (projComIn) for a single role.
     * It first clears the target's plan rows, then re-inserts the source entries with their
     * positions. Finally it copies the diagnosis questionnaire rows by setting the target
     * combination on each loaded object and inserting it.
     */
    public void setTestplanForProjKombi(int bearbeiter, int projCombVon, int projComIn, AmbOS_Session session) {
        AmbOS_Testplan_Prot testplan_Prot = new AmbOS_Testplan_Prot();
        testplan_Prot.setSitzungstypen_nr(this.getID());
        testplan_Prot.setBearbeiter(bearbeiter);
        testplan_Prot.setProjekt_comb_Nr(projComIn);
        session.ds.executeCommand(testplan_Prot.getDeleteCmd(), session);
        // Like setTestplan, this loop relies on the loaded Hashtable being keyed by positions
        // 1..n.
        testplan = this.getTestplan(bearbeiter, projCombVon, session);
        for (int i = 1; i < testplan.size() + 1; i++) {
            Integer testId = (Integer) testplan.get(new Integer(i));
            testplan_Prot = new AmbOS_Testplan_Prot();
            testplan_Prot.setSitzungstypen_nr(this.getID());
            testplan_Prot.setBearbeiter(bearbeiter);
            testplan_Prot.setProjekt_comb_Nr(projComIn);
            testplan_Prot.setTest_nr(testId);
            testplan_Prot.setTest_reinfolge(i);
            session.ds.executeCommand(testplan_Prot.getInsertCmd(), session);
        }
        Vector diagSpezTestPlan = getTestPlanFuerDiagSitzTyp(session, projCombVon, bearbeiter);
        for (int i = 0; i < diagSpezTestPlan.size(); i++) {
            AmbOS_SitzTyp_Diagnose_Fragebogen ob = (AmbOS_SitzTyp_Diagnose_Fragebogen) diagSpezTestPlan.elementAt(i);
            ob.setAblaufplanProtoTypNr(projComIn);
            session.ds.executeCommand(ob.getInsertCmd(), session);
        }
    }

    public Vector getTestPlanFuerDiagSitzTyp(AmbOS_Session session, int abPT, int bearbeiter) {
        String sqlWhere = "ABLAUF_PROTOTYP_NR=" + abPT + " AND SITZTYP_NR=" + this.sitzTypNr + " AND BEARBEITER=" + bearbeiter;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIAG_FB_SITZTYP", "*", sqlWhere, "");
        return ds.getObjectArray();
    }

    public int getSitzungstypen_kat2() {
        return sitzungstypen_kat2;
    }

    /**
     * The session parameter is not used; the lookup goes through the shared static dictionary by
     * the level-2 number.
     */
    public AmbOS_Sitzungstypen_Kat2 getSitztyp_Ebene2Obj(AmbOS_Session session) {
        return AmbOS_Session.smallTableDict.getSitzEbene2(this.sitzungstypen_kat2);
    }

    /**
     * Returns every type listed under the same level-2 category, including this one. An empty
     * vector is returned when the category is unknown.
     */
    public Vector getAlleBruderSitztypen(AmbOS_Session session) {
        AmbOS_Sitzungstypen_Kat2 ebene2 = this.getSitztyp_Ebene2Obj(session);
        if (ebene2 != null) {
            Vector sitzTypVec = ebene2.getSitzTypen(session);
            return sitzTypVec;
        } else {
            return new Vector();
        }
    }

    /**
     * Joins the sibling type numbers with commas and no spaces, for example 12,15,17. An empty
     * string is returned when there are no siblings.
     */
    public String getAlleBruderSitztypenAlsString(AmbOS_Session session) {
        String st = "";
        Vector sitzTypVec = getAlleBruderSitztypen(session);
        for (int i = 0; i < sitzTypVec.size(); i++) {
            AmbOS_Sitzungstyp stztyp = (AmbOS_Sitzungstyp) sitzTypVec.elementAt(i);
            if (st.length() > 0) {
                st += ",";
            }
            st += stztyp.getSitzTypNr();
        }

        return st;
    }

    /**
     * Delegates to the level-2 category and gives false when that category is not found.
     */
    public boolean istMitZaelung(AmbOS_Session session) {
        AmbOS_Sitzungstypen_Kat2 ebene2 = this.getSitztyp_Ebene2Obj(session);
        if (ebene2 != null) {
            return ebene2.istMitZaelung();
        } else {
            return false;
        }
    }

    public String getSitztyp_Ebene2ObjName(AmbOS_Session session) {
        return AmbOS_Session.smallTableDict.getKategorie2Name(new Integer(this.sitzungstypen_kat2));
    }

    public String getSitztyp_Ebene1Obj(AmbOS_Session session) {
        return AmbOS_Session.smallTableDict.getKategorieName(new Integer(this.sitzungstypen_kat1));
    }

    public void setSitzungstypen_kat2(int newSitzungstypen_kat) {
        sitzungstypen_kat2 = newSitzungstypen_kat;
    }

    public Vector getRollenVector() {
        return rollenVector;
    }

    /**
     * Role number 1 and every role that reports itself as a reference person are added. A role
     * that meets both tests is added twice.
     */
    public Vector getBezugspersonRollen(AmbOS_Session session) {
        Vector rollenVec = new Vector();
        this.getRollenVector();
        for (int i = 0; i < rollenVector.size(); i++) {
            AmbOS_Rolle_Sitztyp rolle_Sitztyp = (AmbOS_Rolle_Sitztyp) rollenVector.elementAt(i);
            AmbOS_Rollen rolle = AmbOS_Session.smallTableDict.getRolle(rolle_Sitztyp.getRollenNr());
            if (rolle.getRollenNr() == 1) {
                rollenVec.add(AmbOS_Session.smallTableDict.getRolle(rolle_Sitztyp.getRollenNr()));
            }

            if (rolle.istBezugsPerson()) {
                rollenVec.add(AmbOS_Session.smallTableDict.getRolle(rolle_Sitztyp.getRollenNr()));
            }
        }
        return rollenVec;
    }

    /**
     * Maps the cached role assignments to boxed role numbers, keeping their order and any
     * duplicates.
     */
    public Vector getRollenIds() {
        Vector rollenIdVec = new Vector();
        this.getRollenVector();
        for (int i = 0; i < rollenVector.size(); i++) {
            AmbOS_Rolle_Sitztyp rolle_Sitztyp = (AmbOS_Rolle_Sitztyp) rollenVector.elementAt(i);
            rollenIdVec.add(new Integer(rolle_Sitztyp.getRollenNr()));

        }
        return rollenIdVec;
    }

    public void setRollenVector(Vector newRollenVector) {
        rollenVector = newRollenVector;
    }

    /**
     * Removes all role rows of this type, then inserts the new ones in a single batch. The passed
     * vector itself becomes the cache, so later changes to it by the caller show here too.
     */
    public void speicherRollen(Vector newRollen, AmbOS_Session session) {
        Vector sqlCommans = new Vector();

        session.ds.executeCommand("DELETE FROM ZPT_ROLLE_SITZTYP WHERE SITZTYPNR="
                + this.sitzTypNr, session);

        for (int i = 0; i < newRollen.size(); i++) {
            AmbOS_Rolle_Sitztyp rollesitzTyp = (AmbOS_Rolle_Sitztyp) newRollen.elementAt(i);
            sqlCommans.add(rollesitzTyp.getInsertCmd());
        }
        session.ds.executeCommandsBatch(sqlCommans, session);
        this.setRollenVector(newRollen);
    }

    /**
     * Loads both plans for the same role and combination; this overwrites the cached testplan of
     * both objects. The plans are equal when they have the same size and every position maps to an
     * equal test.
     */
    public boolean equalsIntTestplan(AmbOS_Sitzungstyp otherSitztyp, int bearb, int projCombNr, AmbOS_Session session) {
        Hashtable testplanTyp1 = this.getTestplan(bearb, projCombNr, session);
        Hashtable testplanTyp2 = otherSitztyp.getTestplan(bearb, projCombNr, session);
        if (testplanTyp1.size() != testplanTyp2.size()) {
            return false;
        } else {
            for (Enumeration eKeys = testplanTyp1.keys(); eKeys.hasMoreElements();) {
                Object key = eKeys.nextElement();
                Object object1 = testplanTyp1.get(key);
                Object object2 = testplanTyp2.get(key);
                if (!object1.equals(object2)) {
                    return false;
                }
            }

        }
        return true;
    }

    public Date getAenderungsdatum() {
        return aenderungsdatum;
    }

    public void setAenderungsdatum(Date newAenderungsdatum) {
        aenderungsdatum = newAenderungsdatum;
    }

    /**
     * The code is added to the cached vector only when the insert reports success, so the cache
     * and the table stay in step. The vector must already be loaded.
     */
    public boolean addAbrechnugsZiffer(AmbOS_Sitztyp_AbrecnungsZiffer abrechnungsZiffer, AmbOS_Session session) {
        abrechnungsZiffer.setSitztyp_nr(this.sitzTypNr);
        if (session.ds.executeCommand(abrechnungsZiffer.getInsertCmd(), session)) {
            this.abrechnungsZiffVec.add(abrechnungsZiffer);
            return true;
        }
        return false;
    }

    /**
     * Equality is by type number only; the other fields are not compared.
     */
    public boolean isGleichesTyp(AmbOS_Sitzungstyp mySitzTyp, AmbOS_Session session) {
        if (this.sitzTypNr == mySitzTyp.getSitzTypNr()) {
            return true;
        }
        return false;
    }

    public String getVideoFlag() {
        return videoFlag;
    }

    /**
     * Only an exact J counts as true. An empty or lowercase flag gives false.
     */
    public boolean getVideoFlagBol() {
        if (videoFlag.equals("J")) {
            return true;
        }
        return false;
    }

    public void setVideoFlag(String newvideoFlag) {
        videoFlag = newvideoFlag;
    }

    /**
     * True as soon as at least one billing code is cached; this needs the vector loaded first.
     */
    public boolean istAbrechenBar() {
        if (abrechnungsZiffVec.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * With exactly one cached code, that code is returned whatever the criterion. With several,
     * the first whose criterion equals ziffer_krit is returned. With none, or with no match, the
     * result is an empty string. For example, codes A (criterion X) and B (criterion Y) with
     * ziffer_krit Y give B.
     */
    public String getAbrechnungsZiffer(String ziffer_krit) {
        String abrech_ziffer = "";
        if (abrechnungsZiffVec.size() == 1) {
            AmbOS_Sitztyp_AbrecnungsZiffer abrechObjekt = (AmbOS_Sitztyp_AbrecnungsZiffer) abrechnungsZiffVec.elementAt(0);
            abrech_ziffer = abrechObjekt.getAbrechnungsziffer();
        }
        else if (abrechnungsZiffVec.size() > 1) {
            for (int i = 0; i < abrechnungsZiffVec.size(); i++) {
                AmbOS_Sitztyp_AbrecnungsZiffer abrechObjekt = (AmbOS_Sitztyp_AbrecnungsZiffer) abrechnungsZiffVec.elementAt(i);
                if (abrechObjekt.getZiffer_krit().equals(ziffer_krit)) {
                    abrech_ziffer = abrechObjekt.getAbrechnungsziffer();
                    return abrech_ziffer;

                }
            }
        }

        return abrech_ziffer;
    }

    /**
     * Linear search over the cached codes using an exact string match.
     */
    public boolean istVomAbrechnugsZiffer(String abrechZiffer) {
        for (int i = 0; i < abrechnungsZiffVec.size(); i++) {
            AmbOS_Sitztyp_AbrecnungsZiffer abrechObjekt = (AmbOS_Sitztyp_AbrecnungsZiffer) abrechnungsZiffVec.elementAt(i);
            if (abrechObjekt.getAbrechnungsziffer().equals(abrechZiffer)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the list of role numbers from the cached roles on every call and checks whether the
     * given number is among them.
     */
    public boolean isBearbeiter(int bearbeiter) {
        Vector rollen = getRollenIds();
        if (rollen.contains(new Integer(bearbeiter))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The patient is treated as role number 1, the same number that getBezugspersonRollen always
     * includes.
     */
    public boolean istPatBearbeiter() {
        return isBearbeiter(1);
    }

    public void setTimeFlag(String timeFlag) {
        this.timeFlag = timeFlag;
    }

    public String getTimeFlag() {
        return timeFlag;
    }

    /**
     * An empty flag counts as set, so a type whose TIME_FLAG was never filled behaves like J.
     */
    public boolean getZeitFlagBol() {
        if (timeFlag.equals("J") || timeFlag.equals("")) {
            return true;
        }
        return false;
    }

    public void setDvd_RueckgabeFrist(int dvd_RueckgabeFrist) {
        this.dvd_RueckgabeFrist = dvd_RueckgabeFrist;
    }

    public int getDvd_RueckgabeFrist() {
        return dvd_RueckgabeFrist;
    }

    public Vector getProjekte(AmbOS_Session session) {
        String sqlWhere = "SITZTYP_NR=" + sitzTypNr;
        AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session, "ZPT_SITZTYP_PROJ", "*", sqlWhere, "order by PROJ_NR");
        Vector projekte = dataSource1.getObjectArray();
        return projekte;
    }

    public Vector getExtraLeistungen(AmbOS_Session session) {
        String sqlWhere = "SITZUNGSTYP_NR=" + sitzTypNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZTYPT_ZUSATZLEIST_ELF", "*", sqlWhere, "");
        Vector v = ds.getObjectArray();
        return v;
    }

    /**
     * After a successful delete, the cache is reloaded from the table rather than edited in place.
     */
    public void deleteAbrechnugsZiffer(AmbOS_Sitztyp_AbrecnungsZiffer abrechnungsZiffer, AmbOS_Session session) {
        abrechnungsZiffer.setSitztyp_nr(this.sitzTypNr);
        if (session.ds.executeCommand(abrechnungsZiffer.getDeleteCmd(), session)) {
            abrechnungsZiffVec = getAlleAbrechnugsZiffer(session);
        }

    }

    /**
     * Replaces the cached billing codes with the freshly loaded list, sorted by code, and returns
     * that same vector.
     */
    public Vector getAlleAbrechnugsZiffer(AmbOS_Session session) {
        String sqlWhere = "SITZUNGSTYPEN_NR=" + this.sitzTypNr;
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "ZPT_SITZTYP_ABRECH", "*", sqlWhere, "order by ABRECHNUGSZIFFER");
        abrechnungsZiffVec = dataSource.getObjectArray();
        return abrechnungsZiffVec;
    }

    /**
     * Deletes the rows that refer to this type in every dependent table, one command at a time,
     * but leaves the SITZUNGSTYPEN row itself for getDeleteCmd. Return values are not checked, so
     * one failing delete does not stop the following ones.
     */
    public void deleteAlleAbhaegigeObjekte(AmbOS_Session session) {
        String sqlCmd = "DELETE FROM AMBOS_SITZUNG_EINFUEGEN WHERE SITZTYP_EINGEFUEGT=" + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);
        sqlCmd = "DELETE FROM AMBOS_SITZUNG_EINFUEGEN WHERE MARKER_SITZUNGSTYP=" + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);

        sqlCmd = "DELETE FROM ZPT_SITZUNGSTYP_MELDUNG WHERE EBENE_3="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);

        sqlCmd = "DELETE FROM ZPT_SITZTYP_INSTITUTION WHERE SITZTYPNR="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);

        sqlCmd = "DELETE FROM AMBOS_RECHNUNGSTARIFE_SITZTYP WHERE SITZTYPNR="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);
        sqlCmd = "DELETE FROM ZPT_PROJ_SITZTYPEN WHERE SITZUNGSTYPEN_NR="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);
        sqlCmd = "DELETE FROM KRIT_ABHAEGAEN_TESTPLAN WHERE SITZTYPNRTOCHANGE="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);
        sqlCmd = "DELETE FROM AMBOS_GEB_ORDNUNG_SITZTYP WHERE SITZTYPNR="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);
        sqlCmd = "DELETE FROM ZPT_ABLAUFPLAN_PROT WHERE SITZUNGSTYP_NR="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);

        sqlCmd = "DELETE FROM AMBOS_DIAG_FB_SITZTYP WHERE SITZTYP_NR="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);

        sqlCmd = "DELETE FROM ZPT_TESTPLAN_PROT WHERE SITZ_TYP="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);
        session.ds.executeCommand("DELETE FROM ZPT_LEISTUNGSKAT WHERE  SITZUNGSTYPEN_NR="
                + this.sitzTypNr, session);

        session.ds.executeCommand("DELETE FROM ZPT_SITZTYPT_ZUSATZLEIST_ELF WHERE  SITZUNGSTYP_NR="
                + this.sitzTypNr, session);
        session.ds.executeCommand("DELETE FROM ZPT_ROLLE_SITZTYP WHERE SITZTYPNR="
                + this.sitzTypNr, session);
        session.ds.executeCommand("DELETE FROM ZPT_SITZTYP_ABRECH WHERE SITZUNGSTYPEN_NR="
                + this.sitzTypNr, session);
        session.ds.executeCommand("DELETE FROM ZPT_MAIL_KRIT WHERE SITZUNGSTYP_NR="
                + this.sitzTypNr, session);

        sqlCmd = "DELETE FROM ZPT_SITZTYP_ABRECH WHERE SITZUNGSTYPEN_NR="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);
        // A type can appear in the combination table as master or as combined type, so both
        // columns are cleared.
        sqlCmd = "DELETE FROM AMBOS_KOMBI_SITZTYPEN WHERE MASTER_SITZTYP="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);

        sqlCmd = "DELETE FROM AMBOS_KOMBI_SITZTYPEN WHERE KOMBI_SITZTYP="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);

    }

    /**
     * Clears the test plans of all roles and combinations for this type, unlike setTestplan which
     * clears one role and combination.
     */
    public void deleteTestPlan(AmbOS_Session session) {
        String sqlCmd = "DELETE FROM ZPT_TESTPLAN_PROT WHERE SITZ_TYP="
                + this.getID().toString();
        session.ds.executeCommand(sqlCmd, session);
    }

    public void setKuerzel(String kuerzel) {
        this.kuerzel = kuerzel;
    }

    /**
     * Trimmed on read only; the stored value and the saved value keep any padding.
     */
    public String getKuerzel() {
        return kuerzel.trim();
    }

    public void setSitzungstypen_kat1(int sitzungstypen_kat1) {
        this.sitzungstypen_kat1 = sitzungstypen_kat1;
    }

    public int getSitzungstypen_kat1() {
        return sitzungstypen_kat1;
    }

    public void setSitzungstypen_kat2Name(String sitzungstypen_kat2Name) {
        this.sitzungstypen_kat2Name = sitzungstypen_kat2Name;

    }

    public String getSitzungstypen_kat2Name() {
        return sitzungstypen_kat2Name;
    }

    public void setSitzungstypen_kat1Name(String sitzungstypen_kat1Name) {
        this.sitzungstypen_kat1Name = sitzungstypen_kat1Name;
    }

    public String getSitzungstypen_kat1Name() {
        return sitzungstypen_kat1Name;
    }

    public void setMerkmal_jaNein(String merkmal_jaNein) {
        this.merkmal_jaNein = merkmal_jaNein;
    }

    public String getMerkmal_jaNein() {
        return merkmal_jaNein;
    }

    /**
     * As with getZeitFlagBol, an empty value is treated like J.
     */
    public boolean istBehandlungsFallErforderlich() {
        if (merkmal_jaNein.equals("J") || merkmal_jaNein.equals("")) {
            return true;
        }
        return false;
    }

    public void setZeitEinheit(int zeitEinheit) {
        this.zeitEinheit = zeitEinheit;
    }

    public int getZeitEinheit() {
        return zeitEinheit;
    }

    public void setRechnungsName(String rechnungsName) {
        this.rechnungsName = rechnungsName;
    }

    public String getRechnungsName() {
        return rechnungsName;
    }

    /**
     * Falls back to the type name when no separate invoice name is set.
     */
    public String getRechnungsNameFuerRechnung() {
        if (!rechnungsName.equals("")) {
            return rechnungsName;
        }
        return SitzungstypName;
    }

    public boolean istMeldungDa(AmbOS_Session session) {
        String sqlWhere = "EBENE_3=" + this.sitzTypNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYP_MELDUNG", "*", sqlWhere, "");
        Vector v = ds.getObjectArray();
        if (v.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Only the first matching row for this type and role is examined. That row is returned when
     * its repetition equals the given count. It is also returned when its repeat flag is set and
     * the count is a multiple of its repetition. For example, a stored 5 with the flag set matches
     * counts 5, 10 and 15, but not 12. With the flag set, a stored 0 and a nonzero count make the
     * modulo throw ArithmeticException.
     */
    public AmbOS_Sitzungstyp_Meldung getMeldung(AmbOS_Session session, int wiederholung, int rolle) {
        String sqlWhere = "EBENE_3=" + this.sitzTypNr + " AND ROLLEN_NR=" + rolle;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYP_MELDUNG", "*", sqlWhere, "");
        Vector v = ds.getObjectArray();
        if (v.size() > 0) {
            AmbOS_Sitzungstyp_Meldung meld = (AmbOS_Sitzungstyp_Meldung) v.elementAt(0);
            if (meld.getWiederholung() == wiederholung) {
                return meld;
            } else {
                if (meld.getWiederholtNachWHBol()) {
                    if (wiederholung % meld.getWiederholung() == 0) {
                        return meld;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }

        }
        return null;
    }

    public Vector getAlleMeldung(AmbOS_Session session) {
        String sqlWhere = "EBENE_3=" + this.sitzTypNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYP_MELDUNG", "*", sqlWhere, "");
        Vector v = ds.getObjectArray();

        return v;
    }

    public void setHelbeEinheit(String helbeEinheit) {
        this.helbeEinheit = helbeEinheit;
    }

    public String getHelbeEinheit() {
        return helbeEinheit;
    }

    public boolean getHelbeEinheitBol() {
        if (helbeEinheit.equals("J")) {
            return true;
        }
        return false;
    }

    /**
     * Removes only the combinations of this master type within the given project and returns the
     * success of that single command.
     */
    public boolean kombiSitzungstypenLoeschen(AmbOS_Session session, AmbOS_Projekt projekt) {
        String sqlWhere = "MASTER_SITZTYP=" + this.sitzTypNr + " AND PROJEKT_ID=" + projekt.getP_no();
        String sqlWhere1 = " DELETE FROM AMBOS_KOMBI_SITZTYPEN WHERE " + sqlWhere;
        if (session.ds.executeCommand(sqlWhere1, session)) {
            return true;
        }
        return false;
    }

    public void setAutoInsert(String autoInsert) {
        this.autoInsert = autoInsert;
    }

    public String getAutoInsert() {
        return autoInsert;
    }

    public boolean istAutoInsert() {
        if (autoInsert.equals("J")) {
            return true;
        }
        return false;
    }

    public void setAutoInsertAbhVonBewillKonti(String autoInsertAbhVonBewillKonti) {
        this.autoInsertAbhVonBewillKonti = autoInsertAbhVonBewillKonti;
    }

    public String getAutoInsertAbhVonBewillKonti() {
        return autoInsertAbhVonBewillKonti;
    }

    /**
     * Only an exact J counts as true, unlike getZeitFlagBol.
     */
    public boolean istAutoInsertAbhVonBewillKonti() {
        if (autoInsertAbhVonBewillKonti.equals("J")) {
            return true;
        }
        return false;
    }

    // IV-specific session types are numbered 9999 followed by four digits
    public boolean istIvSpezifisch() {
        // The number is turned into a decimal string and the digits before the last four are
        // compared with 9999. For example, 99991234 gives 9999 and returns true, while 1234 gives
        // an empty prefix and returns false.
        Long myLog = new Long(sitzTypNr);
        String maxIdString = myLog.toString();
        int length = maxIdString.length();
        if (length < 4) {
            return false;
        }
        String subStr = maxIdString.substring(0, length - 4);
        if (subStr.equals("9999")) {
            return true;
        }
        return false;
    }

    public Vector getBerechtigteInstitutionen(AmbOS_Session session) {
        String sqlWhere = "SITZTYPNR=" + sitzTypNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZTYP_INSTITUTION", "*", sqlWhere, "ORDER BY ID");
        Vector vec = ds.getObjectArray();
        return vec;
    }

    public void setAnEinemTagErlaubt(int anEinemTagErlaubt) {
        this.anEinemTagErlaubt = anEinemTagErlaubt;
    }

    public int getAnEinemTagErlaubt() {
        return anEinemTagErlaubt;
    }

    public void setTarifeVector(Vector tarifeVector) {
        this.tarifeVector = tarifeVector;
    }

    public Vector getTarifeVector() {
        return tarifeVector;
    }

    /**
     * Replaces the cached tariffs with all tariff rows of this type, ordered by tariff id.
     */
    public void refreshTarifeVector(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_RECHNUNGSTARIFE_SITZTYP", "*",
                "SITZTYPNR=" + getSitzTypNr(), "ORDER BY RECHNUNGSTARIFE_ID");
        tarifeVector = ds.getObjectArray();
    }

    public void refreshgebOrdVector(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_GEB_ORDNUNG_SITZTYP", "*",
                "SITZTYPNR=" + getSitzTypNr(), "ORDER BY GEB_ORDNUNG_ID");
        gebOrdVector = ds.getObjectArray();
    }

    /**
     * The cached fee-schedule vector is overwritten with only the rows that match this id, so
     * refreshgebOrdVector must run again before the full list is needed. Null is returned when
     * nothing matches.
     */
    public AmbOS_Geb_Ordnung_Sitztyp getGebOrdObjectForTarifID(AmbOS_Session session, int id) {
        String sql = "SITZTYPNR=" + getSitzTypNr() + " AND GEB_ORDNUNG_ID=" + id;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_GEB_ORDNUNG_SITZTYP", "*",
                sql,
                "ORDER BY GEB_ORDNUNG_ID");
        gebOrdVector = ds.getObjectArray();
        if (gebOrdVector.size() > 0) {
            return (AmbOS_Geb_Ordnung_Sitztyp) gebOrdVector.elementAt(0);
        } else {
            return null;
        }
    }

    /**
     * Like getGebOrdObjectForTarifID, this narrows the cached tariffs to the matching rows and
     * returns the first one or null.
     */
    public AmbOS_RechnungsTarife_Sitztyp getarifObjectForTarifID(AmbOS_Session session, int tarifID) {
        String sql = "SITZTYPNR=" + getSitzTypNr() + " AND RECHNUNGSTARIFE_ID=" + tarifID;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_RECHNUNGSTARIFE_SITZTYP", "*",
                sql,
                "ORDER BY RECHNUNGSTARIFE_ID");
        tarifeVector = ds.getObjectArray();
        if (tarifeVector.size() > 0) {
            return (AmbOS_RechnungsTarife_Sitztyp) tarifeVector.elementAt(0);
        } else {
            return null;
        }
    }

    public void setVersteckt(String versteckt) {
        this.versteckt = versteckt;
    }

    public String getVersteckt() {
        return versteckt;
    }

    public void setAbrechnungsZiffVec(Vector abrechnungsZiffVec) {
        this.abrechnungsZiffVec = abrechnungsZiffVec;
    }

    public Vector getAbrechnungsZiffVec() {
        return abrechnungsZiffVec;
    }

    public void setGrund_betrag_bei_sup(double grund_betrag_bei_sup) {
        this.grund_betrag_bei_sup = grund_betrag_bei_sup;
    }

    public double getGrund_betrag_bei_sup() {
        return grund_betrag_bei_sup;
    }

    /**
     * Opens a connection when the session has none, binds the amount and the key, and runs the
     * update. True means no SQLException was thrown, not that a row matched. Unlike
     * speicherKuerzel and speicherName, this method closes the session connection afterwards.
     */
    public boolean speicherGrund_betrag_bei_sup(AmbOS_Session session) {
        try {

            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            PreparedStatement pstmt = session.getDbConnection().prepareStatement("UPDATE "
                    + AmbOS_Sitzungstyp.tableName
                    + " SET GRUND_BETRAG_BEI_SUP = ? WHERE SITZUNGSTYPEN_NR=?");

            pstmt.setDouble(1, grund_betrag_bei_sup);
            pstmt.setLong(2, sitzTypNr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            return false;
        }
    }

    /**
     * Saves the untrimmed field value. Any SQLException is printed and turned into false.
     */
    public boolean speicherKuerzel(AmbOS_Session session) {
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            PreparedStatement pstmt = session.getDbConnection().prepareStatement("UPDATE "
                    + AmbOS_Sitzungstyp.tableName
                    + " SET KUERZEL = ? WHERE SITZUNGSTYPEN_NR=?");

            pstmt.setString(1, kuerzel);
            pstmt.setLong(2, sitzTypNr);
            pstmt.executeUpdate();
            pstmt.close();
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            return false;
        }

    }

    /**
     * Uses bound parameters, so quotes in the name need no sqlText escaping here.
     */
    public boolean speicherName(AmbOS_Session session) {
        try {

            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            PreparedStatement pstmt = session.getDbConnection().prepareStatement("UPDATE "
                    + AmbOS_Sitzungstyp.tableName
                    + " SET SITZUNGSTYPEN_NAME = ? WHERE SITZUNGSTYPEN_NR=?");

            pstmt.setString(1, SitzungstypName);
            pstmt.setLong(2, sitzTypNr);
            pstmt.executeUpdate();
            pstmt.close();
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            return false;
        }
    }

    public void setTestPlan(Vector testPlan) {
        this.testPlan = testPlan;
    }

    public Vector getTestPlan() {
        return testPlan;
    }

    /**
     * The filter column is compared with the level-1 category number, not with the type number.
     */
    public Vector getAmbOS_Automatische_Nachrichten_SystemVec(AmbOS_Session session) {
        String sqlWhere = "SITZUNGSTYP_X_MAL_STATTGEF=" + sitzungstypen_kat1;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM", "*", sqlWhere, "ORDER BY ID");
        Vector vec = ds.getObjectArray();
        return vec;
    }
}
