/*
 * Represents one row of ZPT_TEST_UMDEF, which links an original pair of test and item numbers to a
 * new pair, and builds SQL text to create the table and to insert, update and delete such a row by
 * ID. The four lookup methods read the linked test or item back through AmbOS_DataSource using the
 * current field values, so the numbers must be set before these methods are called. Each lookup
 * returns the first row found, or null when the query matches nothing.
 */
package brilario;

import java.util.Vector;

public class AmbOS_TestUmdef extends BrilaRio
{

    /**
     * These fields are package-visible and default to 0, so an unset number is written as 0 by
     * every statement builder.
     */
    int id = 0;
    int neuTestNo = 0;
    int neuItemNo = 0;
    int orgTestNo = 0;
    int orgItemNo = 0;

    public static final String tableName = "ZPT_TEST_UMDEF";
    public static final String sequencName = "ZPT_TEST_UMDEF_SEQ";
    /**
     * Opening fragment that getCreateCmdPG extends with the column list and the constraints.
     */
    private String createTable = "CREATE TABLE ZPT_TEST_UMDEF(";


    public AmbOS_TestUmdef()
    {
    }

    public static final String DROPCMD = "DROP TABLE ZPT_TEST_UMDEF CASCADE";


    /**
     * Liefert den Befehl um die Tabelle ZPT_TEST_UMDEF im PostgreSQL-Format anzulegen.
     */
    public String getCreateCmdPG()
    {
        String cmd = createTable;
        cmd += "ID INTEGER NOT NULL,";
        cmd += "NEW_TESTNO INTEGER,";
        cmd += "NEW_ITEMNO INTEGER,";
        cmd += "ORG_TESTNO INTEGER,";
        cmd += "ORG_ITEMNO INTEGER,";

        // ID is the primary key, while the unique constraint below spans all four numbers
        // together.
        cmd += "CONSTRAINT ZPT_TEST_UMDEF_PK PRIMARY KEY(ID),";
        // A second row that repeats the same four numbers is rejected even if it has a different
        // ID.
        cmd += "CONSTRAINT ZPT_TEST_UMDEF_UK UNIQUE(NEW_TESTNO,NEW_ITEMNO,ORG_TESTNO,ORG_ITEMNO))";
        return cmd;
    } // getCreateCmdPG()



    /**
     * Liefert den Befehl, mit dem die Daten in die Datenbank eingestellt werden können.
     * @return String Insert-Befehl
     */
    public String getInsertCmd()
    {
        String cmd = "INSERT INTO ZPT_TEST_UMDEF (";
        cmd += "ID, NEW_TESTNO,NEW_ITEMNO,ORG_TESTNO,ORG_ITEMNO) ";

        // All values are ints, so they are concatenated without quotes or escaping.
        cmd += "VALUES("   + id + "," +  neuTestNo+ "," + neuItemNo  + ","
             +  orgTestNo + "," +  orgItemNo + ")";

        return cmd;
    } // getInsertCmd()


    public String getUpdateCmd()
    {
        // Rewrites all four numbers of the row selected by id; the ID itself is never changed by
        // this statement.
        String cmd = "UPDATE ZPT_TEST_UMDEF SET " +
          "NEW_TESTNO=" + neuTestNo + ",NEW_ITEMNO=" + neuItemNo
          + ",ORG_TESTNO=" + orgTestNo
          + ",ORG_ITEMNO=" + orgItemNo +
          " WHERE ID=" + id;
        return cmd;
    } // getUpdateCmd()



    public String getDeleteCmd()
    {
        String cmd = "DELETE FROM ZPT_TEST_UMDEF WHERE ID=" + id;
        return cmd;
    } // getDeleteCmd()



    public void setNeuTestNo(int neuTestNo)
    {
        this.neuTestNo = neuTestNo;
    } // setNeuTestNo()

    public int getNeuTestNo()
    {
        return neuTestNo;
    } // getNeuTestNo()

    public void setNeuItemNo(int neuItemNo)
    {
        this.neuItemNo = neuItemNo;
    } // setNeuItemNo()


    public int getNeuItemNo()
    {
        return neuItemNo;
    } // getNeuItemNo()


    public void setOrgTestNo(int orgTestNo)
    {
        this.orgTestNo = orgTestNo;
    } // setOrgTestNo()

    public int getOrgTestNo()
        {
            return orgTestNo;
        } // getOrgTestNo()

    public void setOrgItemNo(int orgItemNo)
    {
        this.orgItemNo = orgItemNo;
    } // setOrgItemNo()


    public int getOrgItemNo()
    {
        return orgItemNo;
    } // getOrgItemNo()



    /**
     * Treats orgTestNo as the ID column of TEST and casts the first returned element to
     * AmbOS_Test.
     */
    public AmbOS_Test getOrgTest(AmbOS_Session session)
    {
        AmbOS_Test test = null;
        String sqlWhere = "ID=" + orgTestNo;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "TEST", "*", sqlWhere, "");
        Vector testVec = ds.getObjectArray();
        // An empty result leaves test as null, so callers must handle a missing original test.
        if (testVec.size() > 0)
        {
            test = (AmbOS_Test) testVec.elementAt(0);
        }
        return test;
    } // getOrgTest()


    public AmbOS_Test getNewTest(AmbOS_Session session)
    {
        AmbOS_Test test = null;
        String sqlWhere = "ID=" + neuTestNo;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "TEST", "*", sqlWhere, "");
        Vector testVec = ds.getObjectArray();
        if (testVec.size() > 0)
        {
            test = (AmbOS_Test) testVec.elementAt(0);
        }
        return test;
    } // getNewTest()


    public AmbOS_Item getNewItem(AmbOS_Session session)
    {
        AmbOS_Item item = null;
        // An item is found by its item number within a test, so both conditions are needed; the
        // item number alone could match items of other tests.
        String sqlWhere = "ITEMNO=" + neuItemNo + " AND TESTID=" + neuTestNo;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ITEM", "*", sqlWhere, "");
        Vector itemVec = ds.getObjectArray();
        if (itemVec.size() > 0)
        {
            item = (AmbOS_Item) itemVec.elementAt(0);
        }
        return item;
    } // getNewItem()



    public AmbOS_Item getOrgItem(AmbOS_Session session)
    {
        AmbOS_Item item = null;
        // Same lookup as getNewItem but built from the original pair; for example, orgItemNo 10
        // and orgTestNo 3 give ITEMNO=10 AND TESTID=3.
        String sqlWhere = "ITEMNO=" + orgItemNo + " AND TESTID=" + orgTestNo;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ITEM", "*", sqlWhere, "");
        Vector itemVec = ds.getObjectArray();
        if (itemVec.size() > 0)
        {
            item = (AmbOS_Item) itemVec.elementAt(0);
        }
        return item;
    } // getOrgItem()




    public void setId(int newId)
    {
        id= newId;
    } // setId()


    public int getId()
    {
        return id;
    } // getId()

} // AmbOS_TestUmdef
