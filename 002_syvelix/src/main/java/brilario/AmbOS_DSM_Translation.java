/*
 * Holds one row of ZPT_DSM_TRANSLATION, which links an old test and item pair to a new test, item
 * and optional scale point. It builds the PostgreSQL create statement and the SQL insert and
 * delete text from the current field values by string concatenation. The setters must run before a
 * command builder is called, because each builder reads the fields at call time. Each lookup
 * method takes a session and queries TEST, ITEM or ANSWERSCALEPOINT through AmbOS_DataSource. It
 * uses only the first row returned and gives an empty string when nothing matches.
 */
package brilario;

import java.util.Vector;

/**
 * AmbOS_DSM_Translation -- kodiert Fragebögen um (für die Übermittlungsdatei an die DSM).
 * Lokale Fragebögen (nicht DSM-konform) können so auf Fragebögen gemappt werden,
 * die bei der DSM hinterlegt bzw. dort bekannt sind.
 */
public class AmbOS_DSM_Translation extends BrilaRio {

    /**
     * Table name shared by the create statement, the insert and delete builders and DROPCMD.
     */
    public static final String tableName = "ZPT_DSM_TRANSLATION";

    /**
     * Default used when the new side is never set, so the insert and delete text would then carry
     * test 282 and item 1.
     */
    private int testIdNew = 282;
    private int itemNoNew = 1;
    /**
     * Null means the row maps without a scale point, which is why this is a Double rather than a
     * double.
     */
    private Double scalePointNew = null;

    private int testIdOld = 0;
    private int itemNoOld = 0;

    private String createTable = "CREATE TABLE " + tableName + "("; // Create-Statement
    public static final String DROPCMD = "DROP TABLE " + tableName + " CASCADE";

    /**
     * The unique constraint covers all five columns, so the same old-to-new mapping can be stored
     * only once per scale point value.
     */
    public String getCreateCmdPG() {
        String cmd = createTable +
                "TESTID_NEW INTEGER," +
                "ITEMNO_NEW INTEGER,"+
                "SCALE_POINT_NEW numeric(10,2),"+
                "TESTID_OLD INTEGER,"+
                "ITEMNO_OLD INTEGER,"+
                "CONSTRAINT ZPT_DSM_TRANSLATION_UK UNIQUE(TESTID_NEW,ITEMNO_NEW,SCALE_POINT_NEW,TESTID_OLD,ITEMNO_OLD)" +
                ")";
        return cmd;
    }

    /**
     * Returns the sql command to update this object to the db.
     *
     * @return update-command
     */
    public String getUpdateCmd() {
        // Always returns an empty string; the other builders only produce insert and delete text
        // for this table.
        String cmd = "";
        return cmd;
    }// end of getUpdateCmd

    /**
     * Returns the sql command to insert this object to the db. every class has to implement it
     *
     * @return insert-command
     */
    public String getInsertCmd() {
        // A null scalePointNew is concatenated as the text null, which SQL reads as a NULL value.
        // For example, new test 282 and item 1, no scale point, old test 5 and item 3 gives
        // VALUES(282,1,null,5,3).
        String inserCmd = "INSERT INTO " + tableName +
                "(TESTID_NEW,ITEMNO_NEW,SCALE_POINT_NEW,TESTID_OLD,ITEMNO_OLD) VALUES("+
                testIdNew + "," + itemNoNew + ","+ scalePointNew + ","+ testIdOld + ","+ itemNoOld + ")";
        return inserCmd;
    }// end of getInsertCmd

    public String getDeleteCmd() {
        // Matches on all five columns. An unset scale point needs IS NULL, because
        // SCALE_POINT_NEW=null would match no row in SQL.
        String deleteCmd = "DELETE FROM " + tableName + " WHERE  TESTID_NEW=" + testIdNew +
                " AND " + " ITEMNO_NEW=" + itemNoNew + " AND " +
                (scalePointNew == null ? " SCALE_POINT_NEW IS NULL" : " SCALE_POINT_NEW="+ scalePointNew) +
                " AND " + " TESTID_OLD=" + testIdOld + " AND " + " ITEMNO_OLD=" + itemNoOld;
        return deleteCmd;
    }

    public void setTestIdNew(int testIdNew) {
        this.testIdNew = testIdNew;
    }
    public int getTestIdNew() {
        return testIdNew;
    }

    public void setItemNoNew(int itemNoNew) {
        this.itemNoNew = itemNoNew;
    }
    public int getItemNoNew() {
        return itemNoNew;
    }

    public void setScalePointNew(Double scalePointNew) {
        this.scalePointNew = scalePointNew;
    }
    public Double getScalePointNew() {
        return scalePointNew;
    }

    public void setTestIdOld(int testIdOld) {
        this.testIdOld = testIdOld;
    }
    public int getTestIdOld() {
        return testIdOld;
    }

    public void setItemNoOld(int itemNoOld) {
        this.itemNoOld = itemNoOld;
    }
    public int getItemNoOld() {
        return itemNoOld;
    }

    /**
     * Looks up the answer text for scalePointNew in two steps. The ITEM row of the new test and
     * item gives its answer scale number, and then ANSWERSCALEPOINT is searched in the new test
     * for that scale and value.
     */
    public String getAnswerScaleText(AmbOS_Session session) {
        String sqlWhere = "TESTID=" + testIdNew + " AND ITEMNO=" + itemNoNew;
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "ITEM", "*",sqlWhere, "");
        Vector tmpVec = dataSource.getObjectArray();
        if (tmpVec != null && tmpVec.size()>0) {
            AmbOS_Item item = (AmbOS_Item)tmpVec.elementAt(0);
            // With scalePointNew null this condition reads SCALEVALUE=null, which matches no row,
            // so the method ends with the empty string.
            String sqlWhere1 = "TESTID=" + testIdNew + " AND SCALENO=" + item.getAnswerScaleNo() + " AND SCALEVALUE=" + scalePointNew;
            AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*",sqlWhere1, "");
            Vector tmpVec1 = dataSource1.getObjectArray();
            if (tmpVec != null && tmpVec1.size()>0) {
                AmbOS_AnswerscalePoint answerScalePoint = (AmbOS_AnswerscalePoint)tmpVec1.elementAt(0);
                return answerScalePoint.getAnswerText();
            }
        }

        return "";
    }

    public String getTestNameNew(AmbOS_Session session) {
        String sqlWhere = "ID=" + testIdNew;
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST", "*",sqlWhere, "");
        Vector tmpVec = dataSource.getObjectArray();
        if (tmpVec != null && tmpVec.size()>0) {
            AmbOS_Test test = (AmbOS_Test)tmpVec.elementAt(0);
            return test.getTestname();
        }
        return "";
    }

    /**
     * Same lookup as getTestNameNew, but keyed on testIdOld.
     */
    public String getTestNameOld(AmbOS_Session session) {
        String sqlWhere = "ID=" + testIdOld;
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST", "*",sqlWhere, "");
        Vector tmpVec = dataSource.getObjectArray();
        if (tmpVec != null && tmpVec.size()>0) {
            AmbOS_Test test = (AmbOS_Test)tmpVec.elementAt(0);
            return test.getTestname();
        }
        return "";
    }

    /**
     * Returns the question together with its item number, as built by getItemQuestionWithNo, for
     * the new test and item.
     */
    public String getItemNameNew(AmbOS_Session session) {
        String sqlWhere = "TESTID=" + testIdNew + " AND ITEMNO=" + itemNoNew;
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "ITEM", "*",sqlWhere, "");
        Vector tmpVec = dataSource.getObjectArray();
        if (tmpVec != null && tmpVec.size()>0) {
            AmbOS_Item item = (AmbOS_Item)tmpVec.elementAt(0);
            return item.getItemQuestionWithNo();
        }
        return "";
    }

    public String getItemNameOld(AmbOS_Session session) {
        String sqlWhere = "TESTID=" + testIdOld + " AND ITEMNO=" + itemNoOld;
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "ITEM", "*",sqlWhere, "");
        Vector tmpVec = dataSource.getObjectArray();
        if (tmpVec != null && tmpVec.size()>0) {
            AmbOS_Item item = (AmbOS_Item)tmpVec.elementAt(0);
            return item.getItemQuestionWithNo();
        }
        return "";
    }

    /**
     * Keyed on the old test and item like getItemNameOld, but returns the bare question text
     * without the item number.
     */
    public String getItemQuestion(AmbOS_Session session) {
        String sqlWhere = "TESTID=" + testIdOld + " AND ITEMNO=" + itemNoOld;
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "ITEM", "*",sqlWhere, "");
        Vector tmpVec = dataSource.getObjectArray();
        if (tmpVec != null && tmpVec.size()>0) {
            AmbOS_Item item = (AmbOS_Item)tmpVec.elementAt(0);
            return item.getItemQuestion();
        }
        return "";
    }
}
