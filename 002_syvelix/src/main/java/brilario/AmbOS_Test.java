/*
 * Holds one row of the TEST table in memory and builds the SQL to create, insert, update and
 * delete that row, keyed by test_nr. String values go through sqlLiteral or escapeSql so that
 * single quotes are doubled. executeInsertCmd instead binds six columns through a prepared
 * statement on the session's connection, and opens that connection first if there is none. The
 * query methods read related tables such as TREENODE, ITEM, SUBTEST and ANSWER through
 * AmbOS_DataSource, filtered by test number, and return vectors, counts, or the first matching
 * row, with 0, an empty string or null when nothing matches. Properties taken from an attached
 * description object fall back to fixed defaults while no description is set.
 */
package brilario;

import GaltaLio.TherOS_PreparedStatementLogable;

import java.sql.SQLException;
import java.util.Vector;

public class AmbOS_Test extends BrilaRio {

  /**
   * Prefix of the CREATE statement; getCreateCmdPG appends every column definition and the closing
   * parenthesis to it, so it must end right after the opening parenthesis.
   */
  private String createTable = "CREATE TABLE TEST(";

  /**
   * Name of the table the generated statements act on, though the statements below spell TEST out
   * themselves.
   */
  public static final String tableName = "TEST";
  public static final String sequencName = "TESTSEQ";

  /**
   * Primary key of the row: getInsertCmd and executeInsertCmd write it as ID, and update, delete
   * and the instance query methods filter on it, so it must be set before any of them runs.
   */
  private int test_nr;
  /**
   * These int columns default to 0 in Java, so getInsertCmd stores 0 for any of them that was
   * never set.
   */
  private int maxreviewsteps;
  private int maxundosteps;
  private int testinstructionno;
  private int maxwaittime;

  /**
   * String columns; a field left null is written as SQL NULL by getInsertCmd rather than as a
   * quoted string.
   */
  private String testname;
  private String testshortlabel;
  private String category1;
  private String category2;
  private String testauthor;
  private String testversion;
  private String testclosed;
  private String creationdate;
  private String lastchangedate;
  private String userrelevant;
  private String userdescription;
  private String userlistinput;
  private String usernameinput;
  private String userinputmode;
  private String interviewerrelevant;
  private String interviewerdescription;
  private String interviewerlistinput;
  private String interviewernameinput;
  private String interviewerinputmode;
  private String probandrelevant;
  private String probanddescription;
  private String probandlistinput;
  private String probandnameinput;
  private String probandinputmode;
  private String topicrelevant;
  private String topicdescription;
  private String topiclistinput;
  private String topicnameinput;
  private String topicinputmode;
  private String repetitionrelevant;
  private String repetitiondescription;
  private String repetitionlistinput;
  private String repetitionnameinput;
  private String repetitioninputmode;
  private String testdatedescription;
  private String sessiondatedescription;
  private String showevaluationtext;
  private String evaluationheader;
  private String evaluationfooter;

  /**
   * CASCADE makes the database also drop objects that depend on TEST, such as foreign key
   * constraints in other tables that point at it.
   */
  public static final String DROPCMD="DROP TABLE TEST CASCADE";

  /**
   * Stays null until setBeschreibung is called; istUniSex, getTestForm, istLizenzBeiDalvotix and
   * istFreigegeben return fixed defaults while it is null.
   */
  private AmbOS_FB_Beschreibung beschreibung=null;


  /**
   * Builds the CREATE TABLE statement with the same 44 columns that getInsertCmd lists, and ID as
   * primary key. The VARCHAR widths limit what an insert may hold; for example, TESTSHORTLABEL
   * takes at most 5 characters and the two evaluation texts take 4000 each.
   */
  public String getCreateCmdPG() {
    String cmd = createTable;
    cmd = cmd + "ID INTEGER NOT NULL,";
    cmd = cmd + "TESTSHORTLABEL" + " VARCHAR(5),";
    cmd = cmd + "CATEGORY1" + " VARCHAR(80),";
    cmd = cmd + "CATEGORY2" + " VARCHAR(80),";
    cmd = cmd + "TESTNAME" + " VARCHAR(500),";
    cmd = cmd + "TESTAUTHOR" + " VARCHAR(500),";
    cmd = cmd + "TESTVERSION" + " VARCHAR(80),";
    cmd = cmd + "TESTCLOSED" + " CHAR(1),";
    cmd = cmd + "CREATIONDATE" + " VARCHAR(30),";
    cmd = cmd + "LASTCHANGEDATE" + " VARCHAR(30),";
    cmd = cmd + "MAXREVIEWSTEPS" + " INTEGER,";
    cmd = cmd + "MAXUNDOSTEPS" + " INTEGER,";
    cmd = cmd + "USERRELEVANT" +  " CHAR(1),";
    cmd = cmd + "USERDESCRIPTION" + " VARCHAR(80),";
    cmd = cmd + "USERLISTINPUT" + " VARCHAR(20),";
    cmd = cmd + "USERNAMEINPUT" + " VARCHAR(20),";
    cmd = cmd + "USERINPUTMODE" + " VARCHAR(20),";
    cmd = cmd + "INTERVIEWERRELEVANT" + " CHAR(1),";
    cmd = cmd + "INTERVIEWERDESCRIPTION" + " VARCHAR(80),";
    cmd = cmd + "INTERVIEWERLISTINPUT" + " VARCHAR(20),";
    cmd = cmd + "INTERVIEWERNAMEINPUT" + " VARCHAR(20),";
    cmd = cmd + "INTERVIEWERINPUTMODE" + " VARCHAR(20),";
    cmd = cmd + "PROBANDRELEVANT" + " CHAR(1),";
    cmd = cmd + "PROBANDDESCRIPTION" + " VARCHAR(80),";
    cmd = cmd + "PROBANDLISTINPUT" + " VARCHAR(20),";
    cmd = cmd + "PROBANDNAMEINPUT" + " VARCHAR(20),";
    cmd = cmd + "PROBANDINPUTMODE" + " VARCHAR(20),";
    cmd = cmd + "TOPICRELEVANT" + " CHAR(1),";
    cmd = cmd + "TOPICDESCRIPTION" + " VARCHAR(80),";
    cmd = cmd + "TOPICLISTINPUT" + " VARCHAR(20),";
    cmd = cmd + "TOPICNAMEINPUT" + " VARCHAR(20),";
    cmd = cmd + "TOPICINPUTMODE" + " VARCHAR(20),";
    cmd = cmd + "REPETITIONRELEVANT" + " CHAR(1),";
    cmd = cmd + "REPETITIONDESCRIPTION" + " VARCHAR(80),";
    cmd = cmd + "REPETITIONLISTINPUT" + " VARCHAR(20),";
    cmd = cmd + "REPETITIONNAMEINPUT" + " VARCHAR(20),";
    cmd = cmd + "REPETITIONINPUTMODE" + " VARCHAR(20),";
    cmd = cmd + "TESTINSTRUCTIONNO" + " INTEGER,";
    cmd = cmd + "MAXWAITTIME" + " INTEGER,";
    cmd = cmd + "TESTDATEDESCRIPTION" + " VARCHAR(80),";
    cmd = cmd + "SESSIONDATEDESCRIPTION" + " VARCHAR(80),";
    cmd = cmd + "SHOWEVALUATIONTEXT" + " CHAR(1),";
    cmd = cmd + "EVALUATIONHEADER" + " VARCHAR(4000),";
    cmd = cmd + "EVALUATIONFOOTER" + " VARCHAR(4000),";
    // Closes both the constraint and the column list; Id is unquoted, so it names the ID column
    // regardless of case.
    cmd = cmd + "CONSTRAINT Test_PK PRIMARY KEY (Id))";
    return cmd;
  }

  // Doubles single quotes so the value stays inside its SQL string literal; null stays null.
  private static String escapeSql(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  // Quoted, escaped SQL string literal, or the unquoted keyword NULL when the value is unset.
  private static String sqlLiteral(String value) {
    return value == null ? "NULL" : "'" + escapeSql(value) + "'";
  }

  /**
   * The column list and the VALUES list must stay in the same order. The first five values are
   * ints written bare, and every later value sits inside single quotes, or is NULL when unset.
   */
  public String getInsertCmd() {
  	
  	// Separates the bare int values; for example, test_nr 3 followed by maxreviewsteps 10 gives
  	// 3,10 with no quotes.
  	String t=",";
  	// Separates the string literals. For example, testname "O'Neil" followed by
  	// label "AB" becomes 'O''Neil','AB'.
  	String d=",";

    // Column names are unquoted, so their lower case still matches the upper-case names declared
    // in getCreateCmdPG.
    String insertCmd="INSERT INTO TEST(" +
    		"ID," +
    		"maxreviewsteps," +
		    		"maxundosteps," +
    		"testinstructionno," +
    		"maxwaittime," +
    		"testname," +
    		"testshortlabel," +
    		"category1," +
    		"category2," +
    		"testauthor," +
    		"testversion," +
    		"testclosed," +
    		"creationdate," +
    		"lastchangedate," +
    		"userrelevant," +
    		"userdescription," +
    		"userlistinput," +
    		"usernameinput," +
    		"userinputmode," +
    		"interviewerrelevant," +
    		"interviewerdescription," +
    		"interviewerlistinput," +
    		"interviewernameinput," +
    		"interviewerinputmode," +
    		"probandrelevant," +
    		"probanddescription," +
    		"probandlistinput," +
    		"probandnameinput," +
    		"probandinputmode," +
    		"topicrelevant," +
    		"topicdescription," +
    		"topiclistinput," +
    		"topicnameinput," +
    		"topicinputmode," +
    		"repetitionrelevant," +
    		"repetitiondescription," +
    		"repetitionlistinput," +
    		"repetitionnameinput," +
    		"repetitioninputmode," +
    		"testdatedescription," +
    		"sessiondatedescription," +
    		"showevaluationtext," +
    		"evaluationheader," +
    		"evaluationfooter" +
    		")VALUES("+
    test_nr+t+
    maxreviewsteps+t+
    maxundosteps+t+
    testinstructionno+t+
    maxwaittime+
    ","+
    sqlLiteral(testname)+d+
    sqlLiteral(testshortlabel)+d+
    sqlLiteral(category1)+d+
    sqlLiteral(category2)+d+
    sqlLiteral(testauthor)+d+
    sqlLiteral(testversion)+d+
    sqlLiteral(testclosed)+d+
    sqlLiteral(creationdate)+d+
    sqlLiteral(lastchangedate)+d+
    sqlLiteral(userrelevant)+d+
    sqlLiteral(userdescription)+d+
    sqlLiteral(userlistinput)+d+
    sqlLiteral(usernameinput)+d+
    sqlLiteral(userinputmode)+d+
    sqlLiteral(interviewerrelevant)+d+
    sqlLiteral(interviewerdescription)+d+
    sqlLiteral(interviewerlistinput)+d+
    sqlLiteral(interviewernameinput)+d+
    sqlLiteral(interviewerinputmode)+d+
    sqlLiteral(probandrelevant)+d+
    sqlLiteral(probanddescription)+d+
    sqlLiteral(probandlistinput)+d+
    sqlLiteral(probandnameinput)+d+
    sqlLiteral(probandinputmode)+d+
    sqlLiteral(topicrelevant)+d+
    sqlLiteral(topicdescription)+d+
    sqlLiteral(topiclistinput)+d+
    sqlLiteral(topicnameinput)+d+
    sqlLiteral(topicinputmode)+d+
    sqlLiteral(repetitionrelevant)+d+
    sqlLiteral(repetitiondescription)+d+
    sqlLiteral(repetitionlistinput)+d+
    sqlLiteral(repetitionnameinput)+d+
    sqlLiteral(repetitioninputmode)+d+
    sqlLiteral(testdatedescription)+d+
    sqlLiteral(sessiondatedescription)+d+
    sqlLiteral(showevaluationtext)+d+
    sqlLiteral(evaluationheader)+d+
		sqlLiteral(evaluationfooter)+
		")";

    return insertCmd;
  }
  
  /**
   * Inserts a shorter row than getInsertCmd does, passing values as statement parameters instead
   * of building them into the text. Returns true on success, or false after an SQLException.
   */
  public boolean executeInsertCmd(AmbOS_Session session) {
    // Opens the session's connection on demand, so the caller need not connect first.
    if (session.getDbConnection()==null) {
      session.createConnection();
    }
    try {

    	// Only six columns are written; with the table from getCreateCmdPG, which declares no
    	// defaults, the other 38 columns remain NULL.
    	String spalten="id,testname,testshortlabel,category1,category2,testversion";
    	String platzhalter="?,?,?,?,?,?";

    	String inserCmd="INSERT INTO TEST("+spalten+") VALUES("+platzhalter+")";

    	TherOS_PreparedStatementLogable pstmt
    	= new TherOS_PreparedStatementLogable(session.getDbConnection(),inserCmd);
    	
    	// Parameter indexes start at 1 and follow the order of spalten, so changing one list
    	// without the other writes values into the wrong columns.
    	pstmt.setInt(1,test_nr);
    	pstmt.setString(2,testname);
    	pstmt.setString(3,testshortlabel);
    	pstmt.setString(4,category1);
    	pstmt.setString(5,category2);
    	pstmt.setString(6,testversion);
    	
    	pstmt.execute();

    	pstmt.close();

    	// Reached only when executing and closing the statement both finished without an
    	// SQLException.
    	return true;
    }
    catch (SQLException ex) {
      // On failure the message is printed and stored on the session through setFehler, and false
      // reports the failure to the caller.
      System.out.println(ex.getMessage());
      session.setFehler(ex.getMessage());
      return false;
    }
  }

  /**
   * Updates only the two categories, the name and the short label of the row whose ID equals
   * test_nr. Each value is escaped inside its quotes; for example, category1 A'B becomes
   * CATEGORY1='A''B'.
   */
  public String getUpdateCmd() {
    String cmd = "UPDATE TEST SET CATEGORY1='"+escapeSql(category1)+
                  "', CATEGORY2='"+escapeSql(category2)+
                  "', TESTNAME='"+escapeSql(testname)+
                  "', testshortlabel='"+escapeSql(testshortlabel)+
                  "' WHERE ID="+test_nr;
    return cmd;
  }

  /**
   * test_nr is an int, so it goes into the WHERE clause unquoted; a statement built for an ID that
   * doesn't exist deletes nothing.
   */
  public String getDeleteCmd() {
    String cmd = "DELETE FROM TEST WHERE ID="+test_nr;
    return cmd;
  }

  public String getClassName() {
    return "Zpt_test";
  }

  /**
   * Boxed form of test_nr, the primary key.
   */
  public Integer getID() {
    return new Integer(test_nr);
  }

  public int getTest_nr() {
    return test_nr;
  }

  public void setTest_nr(int newTest_nr) {
    test_nr = newTest_nr;
  }

  /**
   * Joins the number and the name with a comma and a space; for example, 7 and Memory give "7,
   * Memory", and a null name gives "7, null".
   */
  public String getTest_nrAndName() {
    String testNrName = test_nr + ", " + testname;
    return testNrName;
  }

  /**
   * Looks up the TREENODE row of the given test and node number and returns that row's item
   * number, or 0 when there is none.
   */
  public final static int getItemNoForNodeNo(AmbOS_Session session, int treeNodeNo,int testNo) {
     int j = 0;
     // Both numbers are ints, so they enter the WHERE clause without quoting.
     String sqlWhere = "TESTID="+testNo+" AND TREENODENO="+treeNodeNo;
     AmbOS_DataSource ds =
         new AmbOS_DataSource(session,"TREENODE","*",sqlWhere,"");
     Vector treeNodeVec = ds.getObjectArray();
     // No order is given, so when several rows match, the first row the query returns is the one
     // used.
     if (treeNodeVec.size() > 0) {
       AmbOS_TestTreeNode treeNode = (AmbOS_TestTreeNode)treeNodeVec.elementAt(0);
       return treeNode.getItemNo();
     }
     else {
       // 0 also stands for not found, so a caller can't tell it apart from a stored item number 0.
       return 0;
     }
   }

  
  
  /**
   * Für eine übergebene Testnummer und eine übergebene ItemNummer wird die dazugehörige Nodenummer gesucht und zurückgeliefert.
   * 
   * @param session - AmbOS Session.
   * @param itemNo - Item Nummer
   * @param testNo - Test Nummer
   * @return Node Nummer oder 0
   */
  
  public final static int getNodeNoForItemNo(AmbOS_Session session, int itemNo, int testNo) {
    // Static counterpart of the instance getNodeNoForItemNo below, taking the test number as an
    // argument instead of reading test_nr.
    String sqlWhere = "TESTID="+testNo+" AND ITEMNO="+itemNo;
    AmbOS_DataSource ds =new AmbOS_DataSource(session,"TREENODE","*",sqlWhere,"");
    Vector treeNodeVec = ds.getObjectArray();
    if (treeNodeVec.size() > 0) {
      AmbOS_TestTreeNode treeNode = (AmbOS_TestTreeNode)treeNodeVec.elementAt(0);
      return treeNode.getTreeNodeNo();
    }
    else {
      return 0;
    }
  }


  
  /**
   * Aus der Datenbank wird für die übergebene ItemNummer der Fragepfad ermittelt.
   * 
   * @param session - AmbOS Session.
   * @param itemNo - Item Nummer
   * @return Fragepfad des Items oder Leerstring, wenn kein Node gefunden wird
   */
    public String getQuistionpathForNodeNoForItemNo(AmbOS_Session session,int itemNo) {
	     // Filters on this object's test_nr; the first matching node gives the path, and with
	     // several matches the database decides which one that is.
	     String sqlWhere = "TESTID="+test_nr+" AND ITEMNO="+itemNo;
	     AmbOS_DataSource ds =
	         new AmbOS_DataSource(session,"TREENODE","*",sqlWhere,"");
	     Vector treeNodeVec = ds.getObjectArray();
	     if (treeNodeVec.size() > 0) {
	       AmbOS_TestTreeNode treeNode = (AmbOS_TestTreeNode)treeNodeVec.elementAt(0);
	       return treeNode.getQuestionpath();
	     }
	     else {
	       return "";
	     }
	   }
  

  /**
   * Same lookup as the static getNodeNoForItemNo, but restricted to this object's test_nr; it
   * returns 0 when no node holds the item.
   */
  public int getNodeNoForItemNo(AmbOS_Session session,int itemNo) {
    int j = 0;
    String sqlWhere = "TESTID="+test_nr+" AND ITEMNO="+itemNo;
    AmbOS_DataSource ds =
        new AmbOS_DataSource(session,"TREENODE","*",sqlWhere,"");
    Vector treeNodeVec = ds.getObjectArray();
    if (treeNodeVec.size() > 0) {
      AmbOS_TestTreeNode treeNode = (AmbOS_TestTreeNode)treeNodeVec.elementAt(0);
      return treeNode.getTreeNodeNo();
    }
    else {
      return 0;
    }
  }
  

  public Vector getAllNodes(AmbOS_Session session) {
     // Skips the node whose type is TESTNODE in any letter case; rows with a NULL NODETYPE are
     // also left out, because a comparison with NULL is never true in SQL.
     String sqlWhere  = "TESTID="+test_nr+" AND UPPER(NODETYPE)!='TESTNODE'";
     AmbOS_DataSource ds =
        new AmbOS_DataSource(session,"TREENODE","*",sqlWhere,"ORDER BY TREENODENO") ;
     // Nodes come back ordered by TREENODENO, unlike the other TREENODE lookups here.
     Vector treeNodeVec = ds.getObjectArray();
     return treeNodeVec;
   }

  /**
   * Every ITEM row of this test in the order the database returns it; getItems gives the same rows
   * sorted by ITEMNO.
   */
  public Vector getAllItems(AmbOS_Session session) {
    String sqlWhere  = "TESTID="+test_nr;
    AmbOS_DataSource ds =
       new AmbOS_DataSource(session,"ITEM","*",sqlWhere,"") ;
    Vector itemVec = ds.getObjectArray();
    return itemVec;
  }

  /**
   * Counts the items by loading every matching ITEM row and taking the vector's size; it returns 0
   * for a test without items.
   */
  public int getNoOfItems(AmbOS_Session session) {
    String sqlWhere  = "TESTID="+test_nr;
    AmbOS_DataSource ds =
       new AmbOS_DataSource(session,"ITEM","*",sqlWhere,"") ;
    Vector itemVec = ds.getObjectArray();
    return itemVec.size();
  }

  /**
   * Static form of getNoOfItems for any test number, counting by loading all matching rows.
   */
  public final static int getNoOfItemsForTestNo(AmbOS_Session session, int testNo) {
     String sqlWhere = "TESTID="+testNo;
     AmbOS_DataSource ds =
         new AmbOS_DataSource(session,"ITEM","*",sqlWhere,"");
     Vector allItem = ds.getObjectArray();
     return allItem.size();
   }

  /**
   * Counts every TREENODE row of the test, including the TESTNODE row that getAllNodes leaves out,
   * so the two sizes can differ by that row.
   */
  public final static int getNoOfNodesForTestNo(AmbOS_Session session, int testNo) {
      String sqlWhere = "TESTID="+testNo;
      AmbOS_DataSource ds =
          new AmbOS_DataSource(session,"TREENODE","*",sqlWhere,"");
      Vector allItem = ds.getObjectArray();
      return allItem.size();
    }


  /**
   * Items sorted by ITEMNO, which is the order to use when the sequence of items matters.
   */
  public Vector getItems(AmbOS_Session session) {
	  AmbOS_DataSource ds =
          new AmbOS_DataSource(
              session,"ITEM","*","TESTID=" + test_nr,"ORDER BY ITEMNO");
	  Vector items = ds.getObjectArray();
	  return items;
  }

  /**
   * Returns the first ITEM row with this test_nr and item number, or null when none exists, so
   * callers must check for null.
   */
  public AmbOS_Item getItemObj(AmbOS_Session session, int itemNr) {
    AmbOS_DataSource ds =
      new AmbOS_DataSource(
          session,"ITEM","*","TESTID=" + test_nr + " AND ITEMNO=" + itemNr,"");
    Vector items = ds.getObjectArray();

    if (items.size()>0) {
      return (AmbOS_Item)items.elementAt(0);
    }
    else return null;
  }


  /**
   * Without a description the test counts as unisex by default.
   */
  public boolean istUniSex() {
    if (beschreibung!=null) {
      return beschreibung.istUniSex();
    }
    else return true;
  }

  /**
   * An empty string, never null, when no description is attached.
   */
  public String getTestForm() {
    if (beschreibung!=null) {
      return beschreibung.getTestForm();
    }
    else return "";
  }

  /**
   * Defaults to false when no description is attached.
   */
  public boolean istLizenzBeiDalvotix() {
    if (beschreibung!=null) {
      return beschreibung.istLizenzBeiDalvotix();
    }
    else return false;
  }

  /**
   * Reads the release flag from the description; without one the test counts as not released.
   */
  public boolean istFreigegeben(AmbOS_Session session) {
    if (beschreibung==null) {
      return false;
    }
    return beschreibung.getFreigabeBol();
  }

  /**
   * Subtests of this test, ordered by SUBTESTNO.
   */
  public Vector getSubtests(AmbOS_Session session) {
    String sqlStr = "TESTID="+test_nr;
    AmbOS_DataSource ds =
       new AmbOS_DataSource(session,"SUBTEST","*",sqlStr,"ORDER BY SUBTESTNO");
    Vector subTestvec = ds.getObjectArray();
    return subTestvec;
  }

  public Vector getSitzungsTypenForTest(AmbOS_Session session) {
    // This table keys its rows on TEST_NR, not TESTID as the other tables here do; the rows come
    // back ordered by SITZ_TYP.
    String sqlStr = "TEST_NR="+test_nr;
    AmbOS_DataSource ds =
       new AmbOS_DataSource(session,"ZPT_TESTPLAN_PROT","*",sqlStr,"ORDER BY SITZ_TYP");
    Vector sitzungsTypenVec = ds.getObjectArray();
    return sitzungsTypenVec;
  }

  /**
   * A test counts as carried out once at least one ANSWER row refers to it.
   */
  public boolean istDurchgefuehrt(AmbOS_Session session) {
    String table="ANSWER";
    String sqlString="TESTID="+test_nr;
    // The count comes from the session's shared data source object with the table name and WHERE
    // text, so no rows are loaded to get it.
    long ansZahl=session.ds.getItemAnzahl(table,session,sqlString);
    if (ansZahl>0) return true;
    else return false;
  }

  /**
   * The accessors below store and return values without checks, so column widths such as the 5
   * characters of the short label are enforced only by the database.
   */
  public void setTestshortlabel(String testshortlabel) {
    this.testshortlabel = testshortlabel;
  }

  public String getTestshortlabel() {
    return testshortlabel;
  }

  public void setCategory1(String category1) {
    this.category1 = category1;
  }

  public String getCategory1() {
    return category1;
  }

  public void setCategory2(String category2) {
    this.category2 = category2;
  }

  public String getCategory2() {
    return category2;
  }

  public void setTestname(String testname) {
    this.testname = testname;
  }

  public String getTestname() {
    return testname;
  }

  public void setTestauthor(String testauthor) {
    this.testauthor = testauthor;
  }

  public String getTestauthor() {
    return testauthor;
  }

  public void setTestversion(String testversion) {
    this.testversion = testversion;
  }

  public String getTestversion() {
    return testversion;
  }

  public void setTestclosed(String testclosed) {
    this.testclosed = testclosed;
  }

  public String getTestclosed() {
    return testclosed;
  }

  public void setCreationdate(String creationdate) {
    this.creationdate = creationdate;
  }

  public String getCreationdate() {
    return creationdate;
  }

  public void setLastchangedate(String lastchangedate) {
    this.lastchangedate = lastchangedate;
  }

  public String getLastchangedate() {
    return lastchangedate;
  }

  public void setMaxreviewsteps(int maxreviewsteps) {
    this.maxreviewsteps = maxreviewsteps;
  }

  public int getMaxreviewsteps() {
    return maxreviewsteps;
  }

  public void setMaxundosteps(int maxundosteps) {
    this.maxundosteps = maxundosteps;
  }

  public int getMaxundosteps() {
    return maxundosteps;
  }

  public void setUserrelevant(String userrelevant) {
    this.userrelevant = userrelevant;
  }

  public String getUserrelevant() {
    return userrelevant;
  }

  public void setUserdescription(String userdescription) {
    this.userdescription = userdescription;
  }

  public String getUserdescription() {
    return userdescription;
  }

  public void setUserlistinput(String userlistinput) {
    this.userlistinput = userlistinput;
  }

  public String getUserlistinput() {
    return userlistinput;
  }

  public void setUsernameinput(String usernameinput) {
    this.usernameinput = usernameinput;
  }

  public String getUsernameinput() {
    return usernameinput;
  }

  public void setUserinputmode(String userinputmode) {
    this.userinputmode = userinputmode;
  }

  public String getUserinputmode() {
    return userinputmode;
  }

  public void setInterviewerrelevant(String interviewerrelevant) {
    this.interviewerrelevant = interviewerrelevant;
  }

  public String getInterviewerrelevant() {
    return interviewerrelevant;
  }

  public void setInterviewerdescription(String interviewerdescription) {
    this.interviewerdescription = interviewerdescription;
  }

  public String getInterviewerdescription() {
    return interviewerdescription;
  }

  public void setInterviewerlistinput(String interviewerlistinput) {
    this.interviewerlistinput = interviewerlistinput;
  }

  public String getInterviewerlistinput() {
    return interviewerlistinput;
  }

  public void setInterviewernameinput(String interviewernameinput) {
    this.interviewernameinput = interviewernameinput;
  }

  public String getInterviewernameinput() {
    return interviewernameinput;
  }

  public void setInterviewerinputmode(String interviewerinputmode) {
    this.interviewerinputmode = interviewerinputmode;
  }

  public String getInterviewerinputmode() {
    return interviewerinputmode;
  }

  public void setProbandrelevant(String probandrelevant) {
    this.probandrelevant = probandrelevant;
  }

  public String getProbandrelevant() {
    return probandrelevant;
  }

  public void setProbanddescription(String probanddescription) {
    this.probanddescription = probanddescription;
  }

  public String getProbanddescription() {
    return probanddescription;
  }

  public void setProbandlistinput(String probandlistinput) {
    this.probandlistinput = probandlistinput;
  }

  public String getProbandlistinput() {
    return probandlistinput;
  }

  public void setProbandnameinput(String probandnameinput) {
    this.probandnameinput = probandnameinput;
  }

  public String getProbandnameinput() {
    return probandnameinput;
  }

  public void setProbandinputmode(String probandinputmode) {
    this.probandinputmode = probandinputmode;
  }

  public String getProbandinputmode() {
    return probandinputmode;
  }

  public void setTopicrelevant(String topicrelevant) {
    this.topicrelevant = topicrelevant;
  }

  public String getTopicrelevant() {
    return topicrelevant;
  }

  public void setTopicdescription(String topicdescription) {
    this.topicdescription = topicdescription;
  }

  public String getTopicdescription() {
    return topicdescription;
  }

  public void setTopiclistinput(String topiclistinput) {
    this.topiclistinput = topiclistinput;
  }

  public String getTopiclistinput() {
    return topiclistinput;
  }

  public void setTopicnameinput(String topicnameinput) {
    this.topicnameinput = topicnameinput;
  }

  public String getTopicnameinput() {
    return topicnameinput;
  }

  public void setTopicinputmode(String topicinputmode) {
    this.topicinputmode = topicinputmode;
  }

  public String getTopicinputmode() {
    return topicinputmode;
  }

  public void setRepetitionrelevant(String repetitionrelevant) {
    this.repetitionrelevant = repetitionrelevant;
  }

  public String getRepetitionrelevant() {
    return repetitionrelevant;
  }

  public void setRepetitiondescription(String repetitiondescription) {
    this.repetitiondescription = repetitiondescription;
  }

  public String getRepetitiondescription() {
    return repetitiondescription;
  }

  public void setRepetitionlistinput(String repetitionlistinput) {
    this.repetitionlistinput = repetitionlistinput;
  }

  public String getRepetitionlistinput() {
    return repetitionlistinput;
  }

  public void setRepetitionnameinput(String repetitionnameinput) {
    this.repetitionnameinput = repetitionnameinput;
  }

  public String getRepetitionnameinput() {
    return repetitionnameinput;
  }

  public void setRepetitioninputmode(String repetitioninputmode) {
    this.repetitioninputmode = repetitioninputmode;
  }

  public String getRepetitioninputmode() {
    return repetitioninputmode;
  }

  public void setTestinstructionno(int testinstructionno) {
    this.testinstructionno = testinstructionno;
  }

  public int getTestinstructionno() {
    return testinstructionno;
  }

  public void setMaxwaittime(int maxwaittime) {
    this.maxwaittime = maxwaittime;
  }

  public int getMaxwaittime() {
    return maxwaittime;
  }

  public void setTestdatedescription(String testdatedescription) {
    this.testdatedescription = testdatedescription;
  }

  public String getTestdatedescription() {
    return testdatedescription;
  }

  public void setSessiondatedescription(String sessiondatedescription) {
    this.sessiondatedescription = sessiondatedescription;
  }

  public String getSessiondatedescription() {
    return sessiondatedescription;
  }

  public void setShowevaluationtext(String showevaluationtext) {
    this.showevaluationtext = showevaluationtext;
  }

  public String getShowevaluationtext() {
    return showevaluationtext;
  }

  public void setEvaluationheader(String evaluationheader) {
    this.evaluationheader = evaluationheader;
  }

  public String getEvaluationheader() {
    return evaluationheader;
  }

  public void setEvaluationfooter(String evaluationfooter) {
    this.evaluationfooter = evaluationfooter;
  }

  public String getEvaluationfooter() {
    return evaluationfooter;
  }

  /**
   * Attaching a description changes what istUniSex, getTestForm, istLizenzBeiDalvotix and
   * istFreigegeben return; passing null brings back their defaults.
   */
  public void setBeschreibung(AmbOS_FB_Beschreibung beschreibung) {
    this.beschreibung = beschreibung;
  }

  public AmbOS_FB_Beschreibung get_beschreibung() {
    return beschreibung;
  }

  /**
   * Returns the first AMBOS_HSI_TESTS row whose AMBOS_TEST_ID equals test_nr, or null when there
   * is none, so callers must check for null.
   */
  public AmbOS_HSI_Tests getDalvotixTestInf(AmbOS_Session session) {
    AmbOS_HSI_Tests hsiTest = null;
    String sqlWhere = "AMBOS_TEST_ID=" + test_nr;
    AmbOS_DataSource ds =
      new AmbOS_DataSource(session,"AMBOS_HSI_TESTS","*",sqlWhere,"");
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      hsiTest = (AmbOS_HSI_Tests) vec.elementAt(0);
      return hsiTest;
    }
    else {
      return null;
    }
  }

}
