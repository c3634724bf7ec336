/*
 * Represents one SUBTEST row, a subtest identified within its test by testid and subtestNo, and
 * builds SQL text for it. The query methods form a chain. getSubtestItems loads the SUBTESTITEM
 * rows. getItems resolves each row to its item. getAnswerVec uses the items' tree node numbers to
 * load the ANSWER rows of one test session.
 */
package brilario;

import java.util.Vector;

public class AmbOS_Subtest extends BrilaRio {

  public static final String tableName="SUBTEST";
  public static final String sequencName="SubtestSeq";
  private String createTable="CREATE TABLE SUBTEST(";
  public static final String DROPCMD="DROP TABLE SUBTEST CASCADE";

  private int id;
  private int testid;
  private int subtestNo;
  private String subtestname;
	private String subtestLabel;
	/**
	 * Stored in the EVALUATIONRULE column.
	 */
	private String auswertung;

  private String minpoledescription;
  private String maxpoledescription;
  private String reversepoledisplay;

  /**
   * Maps to EVALUATIONEXPRESSION in the table definition, but getInsertCmd does not write it.
   */
  private String evalExpression;

  public String getCreateCmdPG() {
    // The primary key is the pair TESTID, SUBTESTNO, and ID is nullable. getDeleteCmd nevertheless
    // selects rows by ID.
    String cmd=createTable+
      "ID INTEGER,"+
      "TESTID INTEGER NOT NULL,"+
      "SUBTESTNO INTEGER NOT NULL,"+
      "SUBTESTNAME VARCHAR(500),"+
      "SUBTESTLABEL VARCHAR(500),"+
      "EVALUATIONRULE VARCHAR(500),"+
      "MINPOLEDESCRIPTION VARCHAR(500),"+
      "MAXPOLEDESCRIPTION VARCHAR(500),"+
      "REVERSEPOLEDISPLAY CHAR(1),"+
      "EVALUATIONEXPRESSION VARCHAR(4000),"+
      "CONSTRAINT Subtest_PK PRIMARY KEY (TestId, SubtestNo))";
    return cmd;
    }

	public String getUpdateCmd() {
		String cmd="";
		return cmd;
		}

	/**
	 * Name, label and rule are always quoted. The three pole fields are quoted only when non-null,
	 * so a null one goes in as SQL NULL. For example, "a'b" becomes 'a''b', and null stays null.
	 */
	public String getInsertCmd(){
    String t="','";
   String minpole=minpoledescription;
   String maxpole=maxpoledescription;
   String reversepole=reversepoledisplay;
   if(minpole!=null)minpole="'"+sqlText(minpole)+"'";
   if(maxpole!=null)maxpole="'"+sqlText(maxpole)+"'";
   if(reversepole!=null)reversepole="'"+sqlText(reversepole)+"'";
    String cmd="INSERT INTO SUBTEST(ID,TESTID,SUBTESTNO,SUBTESTNAME,SUBTESTLABEL,"+
  				"EVALUATIONRULE,minpoledescription,maxpoledescription,reversepoledisplay)";
    String cmd1=" values("+id+","+testid+","+subtestNo+",'"+sqlText(subtestname)+t+sqlText(subtestLabel)+t+sqlText(auswertung)+"',"+
        minpole+","+maxpole+","+reversepole+")";
    cmd=cmd+cmd1;
    return cmd;
  	}

  private static String sqlText(String s){
    return s==null?null:s.replace("'","''");
  }

	public String getDeleteCmd(){
    String cmd="DELETE FROM SUBTEST WHERE ID="+id;
    return cmd;
    }

  public int getId(){
    return id;
    }
  public void setId(int id){
    this.id=id;
    }

  public int getTestid(){
    return testid;
    }
  public void setTestid(int testid){
    this.testid=testid;
    }

   public int getSubtestNo() {
    return subtestNo;
    }
  public void setSubtestNo(int subtestNo) {
    this.subtestNo=subtestNo;
    }

  public String getSubtestname(){
    return subtestname;
    }

  public void setSubtestname(String subtestname){
    this.subtestname=subtestname;
    }

  public String getSubtestLabel(){
    return subtestLabel;
    }
  public void setSubtestLabel(String subtestLabel){
    this.subtestLabel=subtestLabel;
    }

  public String getAuswertung(){
    return auswertung;
    }
  public void setAuswertung(String auswertunt){
    this.auswertung=auswertunt;
    }

/**
 * liefert die Anzahl der Items die für einen Subtest relevant sind
 * @param session Session
 * @return Anzahl der relevanten Items
 */
  public int getSubtestItemAnzahl(AmbOS_Session session){
    // Loads every matching SUBTESTITEM row and returns the vector's size.
    String sqlStr="SUBTESTNO="+subtestNo+" AND TESTID="+testid;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"SUBTESTITEM","*", sqlStr,"");
    Vector subtestItemVec=ds.getObjectArray();
    return  subtestItemVec.size();
  }

  public Vector getSubtestItems(AmbOS_Session session){
    // Matches on both subtestNo and testid. The result is returned unchecked, and getItems
    // iterates it directly.
    String sqlStr="SUBTESTNO="+subtestNo+" AND TESTID="+testid;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"SUBTESTITEM","*", sqlStr,"");
    Vector subtestItemVec=ds.getObjectArray();
    return  subtestItemVec;
  }

  public Vector getItems(AmbOS_Session session){
    Vector itemsVec=new Vector();
    Vector subtestItemVec=getSubtestItems(session);
    // Keeps the order of the SUBTESTITEM rows, adding one item per row.
    for(int i=0;i<subtestItemVec.size();i++){
      AmbOS_Subtest_Item subtestItem=(AmbOS_Subtest_Item)subtestItemVec.elementAt(i);
      itemsVec.add(subtestItem.getItem(session));
    }
    return itemsVec;
  }

  public Vector getAnswerVec(AmbOS_Testsession testsession,AmbOS_Session session){
    Vector subtestItemVec=getItems(session);
    String tmpCmd="";
    for(int i=0;i<subtestItemVec.size();i++){
      AmbOS_Item subtestItem=(AmbOS_Item)subtestItemVec.elementAt(i);
      // Inserts a comma only between values. Node numbers 4, 7 and 9 become "4,7,9".
      if (tmpCmd.equals("")==false) tmpCmd+=",";
      tmpCmd+=subtestItem.getTreeNodeNo(session);
    }
    // With no items, this returns an empty Vector without querying, avoiding an empty "IN ()"
    // list. Otherwise it filters by test session, node numbers and testid, ordered by TREENODENO.
    if (tmpCmd.equals("")==false){
    	String sqlCmd="TESTSESSIONID="+testsession.getID();
    	sqlCmd+=" AND TREENODENO IN ("+tmpCmd+") AND TESTID="+testid;
    	AmbOS_DataSource ds = new AmbOS_DataSource(session,"ANSWER","*", sqlCmd,"ORDER BY TREENODENO");
    	Vector answerVec=ds.getObjectArray();
    	return answerVec;
    }else{
      return new Vector();
    }
  }

public void setMinpoledescription(String minpoledescription) {
	this.minpoledescription = minpoledescription;
}
public String getMinpoledescription() {
	return minpoledescription;
}
public void setMaxpoledescription(String maxpoledescription) {
	this.maxpoledescription = maxpoledescription;
}
public String getMaxpoledescription() {
	return maxpoledescription;
}
public void setReversepoledisplay(String reversepoledisplay) {
	this.reversepoledisplay = reversepoledisplay;
}
public String getReversepoledisplay() {
	return reversepoledisplay;
}

public void setEvalExpression(String evalExpression) {
    this.evalExpression = evalExpression;
}

public String getEvalExpression() {
    return evalExpression;
}
 }
