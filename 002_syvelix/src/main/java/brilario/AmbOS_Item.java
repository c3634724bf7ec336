/*
 * Represents one questionnaire item of a test, builds its SQL text, and runs lookups against
 * related tables through AmbOS_DataSource. The lookups are keyed by the item's testId together
 * with either itemNr or answerScaleNo. Each lookup builds a WHERE fragment and calls
 * getObjectArray, then uses the first row or scans the rows in order, returning null, 0 or an
 * empty string when nothing matches. The question text getters rewrite the stored itemQuestion in
 * place. getItemNameWithNoAndTestId produces the string that getItemFromString parses back into an
 * item.
 */
package brilario;

import GaltaLio.TherOS_Format;

public class AmbOS_Item extends BrilaRio
{
  private int id;
  private int itemNr;
  private String itemName;
  private String itemQuestion;
  private int answerScaleNo;
  private int testId;
  private String evaluationText = "";
  private String answerMod = "";

  public static final String tableName = "ITEM";
  public static final String sequencName = "ITEMSEQ";
  private String createTable  = "CREATE TABLE ITEM(" ;
  public static final String DROPCMD = "DROP TABLE ITEM CASCADE";

  
  public String getCreateCmdPG()
  {
    // The table has many more columns than getInsertCmd writes, and the omitted ones are left to
    // their defaults. The key is TestId with ItemNo, while getDeleteCmd matches on ID.
    String cmd = createTable+
                 "ID INTEGER,"+
                 "ITEMNAME VARCHAR(500),"+
                 "ITEMNO INTEGER NOT NULL,"+
                 "ITEMINSTRUCTIONNO INTEGER,"+
                 "INTERMEDIATEINSTRUCTIONNO INTEGER,"+
                 "ITEMQUESTION VARCHAR(4000),"+
                 "ADDITIONALEXPLANATION VARCHAR(4000),"+
                 "ANSWERSCALENO INTEGER,"+
                 "ANSWERMODE VARCHAR(20),"+
                 "MULTIANSWERALLOWED CHAR(1),"+
                 "ANSWERSUSTAIN CHAR(1),"+
                 "FREECOMMENTS CHAR(1),"+
                 "SUPPRESSIDENTICALITEMS CHAR(1),"+
                 "EVALUATIONTEXT VARCHAR(4000),"+
                 "EVALUATIONCONDITION VARCHAR(4000),"+
                 "EVALUATIONANSWERCONNWORD VARCHAR(80),"+
                 "TESTID INTEGER NOT NULL,"+
                 "EVALUATIONINDENT CHAR(1),"+
                 "MINPOLEDESCRIPTION VARCHAR(80),"+
                 "MAXPOLEDESCRIPTION VARCHAR(80),"+
                 "REVERSEPOLEDISPLAY CHAR(1),"+
                 "CONSTRAINT Item_PK PRIMARY KEY (TestId, ItemNo))";
                 
    return cmd;
  }
  public java.lang.String getUpdateCmd(){
    String cmd ="";
    return cmd;
  }
  
  public String getInsertCmd()
  {
    String t ="','";
    // Text values are quoted and escaped through quoteLiteral, while itemNr, answerScaleNo and
    // testId go in as bare numbers. The shared t separator closes one quoted value and opens the
    // next.
    String insertCmd = "INSERT INTO ITEM(ID,ITEMNO,ITEMNAME,ITEMQUESTION,EVALUATIONTEXT,ANSWERSCALENO,TESTID,ANSWERMODE)" +
                      "VALUES(" +id+
                      ","+itemNr+
                      ",'"+quoteLiteral(itemName)+
                      t+quoteLiteral(itemQuestion)+
                      t+quoteLiteral(evaluationText)+
                      "',"+answerScaleNo+
                      ","+testId+
                      ",'"+quoteLiteral(answerMod)+
                      "')"; 
    return insertCmd;
  }
  
  private static String quoteLiteral(String value)
  {
    return value == null ? null : value.replaceAll("'", "''");
  }
  
  public java.lang.String getDeleteCmd() {
    // Deletes by ID alone, so the ID must be set first. With the default 0 it targets rows whose
    // ID is 0.
    String cmd = "DELETE FROM ITEM WHERE ID="+id;
    return cmd;
  }
  
  public int getId()
  {
    return id;
  }
  
  public void setId(int newId)
  {
    id = newId;
  }
  
  public int getItemNr()
  {
    return itemNr;
  }
  
  public void setItemNr(int newItemNr)
  {
    itemNr = newItemNr;
  }
  
  public String getName()
  {
    return itemName;
  }

  public String getItemName()
  {
    return itemName;
  }
  
  public void setItemName(String newItemName)
  {
    itemName = newItemName;
  }

  public String getItemQuestionWithNo()
  {
      // Decodes the HTML numeric references for the German umlauts and sharp s, then prefixes the
      // item number and a double colon. For example, itemNr 4 gives 4::question text. Bold tags
      // and other HTML stay in the result. The assignments replace the field itself, so a null
      // question throws NullPointerException.
      itemQuestion = itemQuestion.replaceAll("&#196;","Ä");
      itemQuestion = itemQuestion.replaceAll("&#214;","Ö");
      itemQuestion = itemQuestion.replaceAll("&#220;","Ü");
      itemQuestion = itemQuestion.replaceAll("&#228;","ä");
      itemQuestion = itemQuestion.replaceAll("&#246;","ö");
      itemQuestion = itemQuestion.replaceAll("&#252;","ü");
      itemQuestion = itemQuestion.replaceAll("&#223;","ß");
    return itemNr+"::"+itemQuestion;
  }
  
  public String getItemQuestion()
  {
      // Applies the same decoding as getItemQuestionWithNo and writes it back into the field, then
      // removes the bold tags. Only the returned value is passed through TherOS_Format.removeHTML,
      // so the field keeps any remaining markup.
      itemQuestion = itemQuestion.replaceAll("&#196;","Ä");
      itemQuestion = itemQuestion.replaceAll("&#214;","Ö");
      itemQuestion = itemQuestion.replaceAll("&#220;","Ü");
      itemQuestion = itemQuestion.replaceAll("&#228;","ä");
      itemQuestion = itemQuestion.replaceAll("&#246;","ö");
      itemQuestion = itemQuestion.replaceAll("&#252;","ü");
      itemQuestion = itemQuestion.replaceAll("&#223;","ß");
      itemQuestion = itemQuestion.replaceAll("<bold>","");
      itemQuestion = itemQuestion.replaceAll("</bold>","");
        String tmp = TherOS_Format.removeHTML(itemQuestion);
    return tmp;
  }
  
  public void setItemQuestion(String newItemQuestion)
  {
    itemQuestion = newItemQuestion;
  }
  
  public int getAnswerScaleNo()
  {
    return answerScaleNo;
  }
  
  public void setAnswerScaleNo(int newAnswerScaleNo)
  {
    answerScaleNo = newAnswerScaleNo;
  }
  
  public int getTestId()
  {
    return testId;
  }
  
  public void setTestId(int newTestId)
  {
    testId = newTestId;
  }
  
  public AmbOS_Answerscale getAnswerScale(AmbOS_Session session)
  {
    // Filters ANSWERSCALE on this item's scale number and test. The first row returned is used,
    // and null means no scale was found.
    String sqlStr = "SCALENO="+answerScaleNo+" AND TESTID="+testId;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALE", "*", sqlStr, "");
    java.util.Vector answerScalevec = ds.getObjectArray();
    if(answerScalevec.size() > 0)
    {
      AmbOS_Answerscale answerScale = (AmbOS_Answerscale)answerScalevec.elementAt(0);
      return answerScale;
    }
    return null;
  }
  
  public String getAnswerScalePointText(AmbOS_Session session, double answerScalePointvalue)
  {
    String sqlCmd = "TESTID="+testId+" AND SCALENO="+answerScaleNo;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlCmd, "ORDER BY SCALEVALUE");
    java.util.Vector answerScalePointVec = ds.getObjectArray();
    // Rows arrive ordered by SCALEVALUE, and the first whose value equals the argument exactly
    // wins. With no exact match the result is an empty string.
    for(int i = 0; i < answerScalePointVec.size();i++)
    {
      AmbOS_AnswerscalePoint asp = (AmbOS_AnswerscalePoint)answerScalePointVec.elementAt(i);
      if(asp.getScaleValue() == answerScalePointvalue)
      {
        return asp.getAnswerText();
      }
    }
    return "";
  }
  
  public double getAnswerScalePointValue(AmbOS_Session session, String answerText)
  {
    String sqlCmd = "TESTID="+testId+" AND SCALENO="+answerScaleNo;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlCmd, "ORDER BY SCALEVALUE");
    java.util.Vector answerScalePointVec = ds.getObjectArray();
    for(int i = 0; i < answerScalePointVec.size();i++)
    {
      AmbOS_AnswerscalePoint asp = (AmbOS_AnswerscalePoint)answerScalePointVec.elementAt(i);
      // Works the reverse way to getAnswerScalePointText: the first point whose answer text equals
      // the argument gives its value. No match yields 0, which cannot be told apart from a real
      // point valued 0.
      if(asp.getAnswerText().equals(answerText))
      {
        return asp.getScaleValue();
      }
    }
    return 0;
  }
  
  public java.util.Vector getAnswerScalePointVec(AmbOS_Session session)
  {
    String sqlCmd = "TESTID="+testId+" AND SCALENO="+answerScaleNo;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlCmd, "ORDER BY SCALEVALUE");
    java.util.Vector answerScalePointVec = ds.getObjectArray();
    return answerScalePointVec;
  }
  
  public String getPole(AmbOS_Session session, int subtestNo)
  {
    // Looks up the SUBTESTITEM row for this item within the given subtest and returns its pole. It
    // returns an empty string when the item is not in that subtest.
    String sqlStr = "ITEMNO="+itemNr+" AND TESTID="+testId+" AND SUBTESTNO="+subtestNo;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "SUBTESTITEM", "*", sqlStr, "");
    java.util.Vector subtestItemVec = ds.getObjectArray();
    if(subtestItemVec.size() > 0)
    {
      AmbOS_Subtest_Item subtestItem = (AmbOS_Subtest_Item)subtestItemVec.elementAt(0);
      return subtestItem.getPole();
    }
    return "";
  }
  
  public int getTreeNodeNo(AmbOS_Session session)
  {
    // Uses the first TREENODE row for this item, and 0 means no tree node was found.
    String sqlStr = "ITEMNO="+itemNr+" AND TESTID="+testId;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "TREENODE", "*", sqlStr, "");
    java.util.Vector treeNodeVec = ds.getObjectArray();
    if(treeNodeVec.size() > 0)
    {
      AmbOS_TestTreeNode treeNode = (AmbOS_TestTreeNode)treeNodeVec.elementAt(0);
      return treeNode.getTreeNodeNo();
    }
    return 0;
  }
  
  public AmbOS_TestTreeNode getTreeNode(AmbOS_Session session)
  {
    String sqlStr = "ITEMNO="+itemNr+" AND TESTID="+testId;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "TREENODE", "*", sqlStr, "");
    java.util.Vector treeNodeVec = ds.getObjectArray();
    if(treeNodeVec.size() > 0)
    {
      AmbOS_TestTreeNode treeNode = (AmbOS_TestTreeNode)treeNodeVec.elementAt(0);
      return treeNode;
    }
    return null;
  }
  
  
  public boolean istItemLinear(AmbOS_Session session)
  {
    String sqlStr = "ITEMNO="+itemNr+" AND TESTID="+testId;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "TREENODE", "*", sqlStr, "");
    java.util.Vector treeNodeVec = ds.getObjectArray();
    // An item counts as linear when it appears in at most one tree node, so zero matching rows
    // also yield true.
    if(treeNodeVec.size() > 1)
    {
      return false;
    }
    return true;
  }
  
  public String getItemNameWithNoAndTestId()
  {
    // Builds the format that getItemFromString reads back. For example, test 12, item 3 and name
    // Mood give 12:3:Mood.
    return getTestId()+":"+getItemNr()+":"+getItemName();
  }
  
  public String getItemNameWithNo()
  {
    return getItemNr()+":"+getItemName();
  }
  
 public static final AmbOS_Item getItemFromString(AmbOS_Session session, String inputString)
 {
   // Only the first two colon-separated tokens are used, so 12:3:Mood gives testId 12 and itemNr
   // 3, and extra colons in the name do not matter. StringTokenizer skips empty tokens, so input
   // with fewer than two tokens makes elementAt throw. A non-numeric token throws
   // NumberFormatException.
   java.util.StringTokenizer st = new java.util.StringTokenizer(inputString,":");
   java.util.Vector dataVec = new java.util.Vector();
   AmbOS_Item item = null;
   while(st.hasMoreTokens())
   {
     dataVec.add(new String(st.nextToken()));
   }
   
   int testId = Integer.parseInt(((String)dataVec.elementAt(0)).trim());
   int itemNr = Integer.parseInt(((String)dataVec.elementAt(1)).trim());
   
   String sqlStr = "ITEMNO="+itemNr+" AND TESTID="+testId;
   AmbOS_DataSource ds = new AmbOS_DataSource(session, "ITEM", "*", sqlStr, "");
   java.util.Vector itemVec = ds.getObjectArray();
   // Returns null when no ITEM row matches the parsed test and item number.
   if(itemVec.size() > 0)
   {
     item = (AmbOS_Item)itemVec.elementAt(0);
   }
   return item;
   
  }

public void setEvaluationText(String evaluationText) {
	this.evaluationText = evaluationText;
}


public String getEvaluationText() {
	return evaluationText;
}

public void setAnswerMod(String answerMod) {
	this.answerMod = answerMod;
}

public String getAnswerMod() {
	return answerMod;
}
}
