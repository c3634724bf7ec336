/*
 * Holds one node of a test's tree in fields and turns those fields into SQL text for the TREENODE
 * table: a PostgreSQL CREATE statement, INSERT statements for ordinary and root nodes, and a
 * DELETE by ID. Each builder reads the fields at the moment it is called, so callers set the
 * node's values through the setters first and ask for the statement afterwards. String fields pass
 * through escapeLiteral before being placed between single quotes, so embedded quotes stay part of
 * the literal. The table key is the pair of test ID and tree node number, while the delete
 * statement selects rows by ID alone.
 */
package brilario;

/**
 *
 * Enhält die Angaben zu einem Knoten einer TestTree-Struktur eines Testes.
 */
public class AmbOS_TestTreeNode extends BrilaRio
{
    /**
     * Table name that getDeleteCmd puts into its statement; the other builders spell TREENODE out
     * directly.
     */
    public static final String tableName = "TREENODE";
    public static final String sequencName = "TREENODESEQ";

    /**
     * Opening fragment of the CREATE statement; getCreateCmdPG appends the column definitions and
     * the closing parenthesis to it.
     */
    private String createTable = "CREATE TABLE TREENODE(";

    /**
     * All numeric fields start at 0 and all text fields at the empty string, so an unset field is
     * written as 0 or '' by getInsertCmd rather than as NULL.
     */
    private int    id = 0 ;
    private int    testId = 0 ;
    private int    itemNo = 0;
    private int    treeNodeNo = 0;
    private String nodeName = "";
    private String nodeType = "";
    private int    nodeOrder = 0;
    /**
     * Stored in a VARCHAR(500) column, the same limit as nodeName.
     */
    private String questionpath = "";
    private int    supernodeno = 0;
    /**
     * Free text held in a VARCHAR(4000) column, the longest column of the table.
     */
    private String nodeattributes = "";


    public static final String DROPCMD = "DROP TABLE TREENODE CASCADE";

    public AmbOS_TestTreeNode()
    {
    } // constructor()


    /**
     * Builds the statement by appending each column clause with its trailing comma; the constraint
     * clause comes last and closes the column list.
     */
    public String getCreateCmdPG()
    {

        String cmd = createTable;
        cmd += "ID INTEGER,";
        cmd += "TREENODENO INTEGER NOT NULL,"; //Realisierung als Node-No

        cmd += "TESTID INTEGER NOT NULL,";
        cmd += "QUESTIONPATH VARCHAR(500),";
        cmd += "NODENAME VARCHAR(500),";

        cmd += "NODETYPE VARCHAR(30),";
        cmd += "SUPERNODENO INTEGER,";
        cmd += "NODEORDER INTEGER,";
        cmd += "NODEATTRIBUTES VARCHAR(4000),";
        cmd += "ITEMNO INTEGER,";

        // Because the key is (TestId, TreeNodeNo), a tree node number may repeat only across
        // different tests; ID carries neither a NOT NULL nor a unique constraint.
        cmd += "CONSTRAINT TreeNode_PK PRIMARY KEY (TestId, TreeNodeNo))";
        return cmd;
    }



    public String getUpdateCmd()
    {
        String cmd = "";
        return cmd;
    } // getUpdateCmd()


    /**
     * Liefert den Befehl, mit dem die TestTreeNode-Informationen
     * in die Datenbank eingestellt werden können.
     * @return String Insert-Befehl fuer TestTreeNode-Objekt
     */
    public String getInsertCmd()
    {
        // Values are concatenated in the same order as the column list. Numbers go in unquoted,
        // and text is escaped and then wrapped in single quotes; for example, nodeName O'Brien is
        // written as 'O''Brien'.
        String insertCmd = "INSERT INTO TREENODE("
                            + "ID"
                            + ",TREENODENO"
                            + ",supernodeno"
                            + ",TESTID"
                            + ",NODENAME"
                            + ",NODETYPE"
                            + ",NODEORDER"
                            + ",ITEMNO"
                            + ",questionpath"
                            + ",nodeattributes"
                            + ") VALUES("
                            + id
                            + "," + treeNodeNo
                            + "," + supernodeno
                            + "," + testId
                            + ",'" + escapeLiteral(nodeName)
                            + "','" + escapeLiteral(nodeType)
                            + "'," + nodeOrder
                            + ","  +  itemNo
                            + ",'" + escapeLiteral(questionpath)
                            + "',"
                            + "'" + escapeLiteral(nodeattributes)
                            + "'" + ")";
        return insertCmd;
    } // getInsertCmd()


    /**
     * Doubles every single quote so the text stays one SQL string literal, for example ab'c
     * becomes ab''c; a null argument is returned unchanged.
     */
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Liefert den Befehl, mit dem die TestTreeNode-Informationen
     * in die Datenbank eingestellt werden können.
     * @return String Insert-Befehl fuer TestTreeNode-Objekt
     */
    public String getInsertRootCmd()
    {
        // Root-Knoten enthält Nulls
        String insertCmd = "INSERT INTO TREENODE("
                            + "ID"
                            + ",TREENODENO"
                            + ",supernodeno"
                            + ",TESTID"
                            + ",NODENAME"
                            + ",NODETYPE"
                            + ",NODEORDER"
                            + ",ITEMNO"
                            + ",questionpath"
                            + ",nodeattributes"
                            + ") VALUES("
                            + id
                            + "," + treeNodeNo
                            + "," + null
                            + "," + testId
                            + ",'" + escapeLiteral(nodeName)
                            + "','" + escapeLiteral(nodeType)
                            + "'," + nodeOrder
                            + ","  +  null
                            + ",'" + escapeLiteral(questionpath)
                            + "',"
                            + "'" + escapeLiteral(nodeattributes)
                            + "'" + ")";
        // The plain concatenation of null above writes the SQL keyword NULL for supernodeno and
        // ITEMNO, so the root row has no parent node and no item whatever those fields hold; all
        // other values are built as in getInsertCmd.
        return insertCmd;
    } // getInsertRootCmd()



   /**
    * Deletes by ID only, not by the (TestId, TreeNodeNo) key, so every row whose ID equals this
    * object's id is removed, including rows with ID 0 when id was never set.
    */
   public String getDeleteCmd()
    {
        String cmd = "DELETE FROM "+ tableName;
        cmd += " WHERE ID=" + id;
        return cmd;
    } // getDeleteCmd()


    public void setTestId(int newTestId)
    {
        testId = newTestId;
    } // setTestId()


     public int getTestId()
    {
        return testId;
    } // getTestId()


    public void setItemNo(int newItemNo)
    {
        itemNo = newItemNo;
    } // setItemNo()


     public int getItemNo()
    {
        return itemNo;
    } // getItemNo()


    /**
     * Together with testId this forms the table's primary key, so it must be unique within one
     * test before getInsertCmd's statement can succeed.
     */
    public void setTreeNodeNo( int the_treeNodeNo)
    {
        treeNodeNo = the_treeNodeNo;
    } // setTreeNodeNo()

    public int getTreeNodeNo( )
    {
        return treeNodeNo;
    } // getTreeNodeNo()



    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return this.id;
    }

    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public void setNodeType(String nodeType)
    {
        this.nodeType = nodeType;
    }

    public String getNodeType()
    {
        return nodeType;
    }

    public void setNodeOrder(int nodeOrder)
    {
        this.nodeOrder = nodeOrder;
    }

    public int getNodeOrder()
    {
        return nodeOrder;
    }

    public void setQuestionpath(String questionpath)
    {
        this.questionpath = questionpath;
    }

    public String getQuestionpath()
    {
        return questionpath;
    }

    /**
     * getInsertCmd writes this value, while getInsertRootCmd ignores it and writes NULL.
     */
    public void setSupernodeno(int supernodeno)
    {
        this.supernodeno = supernodeno;
    }

    public int getSupernodeno()
    {
        return supernodeno;
    }

    /**
     * The value is stored as given; quotes are escaped only when an insert statement is built.
     */
    public void setNodeattributes(String nodeattributes){
      this.nodeattributes = nodeattributes;
    }

    public String getNodeattributes(){
      return this.nodeattributes;
    }
}
