/*
 * Maps one row of IDIOSYNCRATICTEXTFORINDIVIDUAL onto fields and builds the SQL to create, insert,
 * update and delete it as plain strings. The row is a free text that one person gave for one
 * numbered idiosyncratic entry of one test repetition. Text values pass through sqlText before
 * they are spliced between single quotes. getItem and getScalePoints read further data: the entry
 * number and test id locate an ITEM row, and that item's answer scale number then selects its
 * ANSWERSCALEPOINT rows.
 */
package brilario;

import java.util.Vector;

public class AmbOS_IdioTextForIndividual extends BrilaRio {

  private int    id        =0;
  private int    testId    =0;
  private int    idioNo    =0;
  private int    personId  =0;
  private String idioText  ="";
  private int    testRepId =0;

  public static final String tableName = "IDIOSYNCRATICTEXTFORINDIVIDUAL";
  public static final String sequencName = "IDIOTEXTFORINDIVIDUALSEQ";

  private String createTable = "CREATE TABLE "+tableName+"(";
  public static final String DROPCMD  = "DROP TABLE "+tableName+" CASCADE";

  public String getCreateCmdPG() {
   String cmd = this.createTable;
   cmd += "ID  NUMERIC(20,0) NOT NULL,";
   cmd += "TESTID INTEGER,";
   cmd += "IDIONO INTEGER,";
   cmd += "PERSONID INTEGER,";
   cmd += "TEXT VARCHAR(500),";
   cmd += "TESTREPETITIONID INTEGER,";
   // The primary key is the four-part business key, so a person has at most one text per entry and
   // test repetition; ID appears only in the separate unique constraint, yet delete and update
   // address rows by ID alone.
   cmd += "CONSTRAINT IdioText4Individual_PK "+
          "PRIMARY KEY (TestId, IdioNo, PersonId, TestRepetitionId),";
   cmd += "CONSTRAINT IDIOSYNCRATICTEXTFORINDIV_UK UNIQUE(ID,TESTID,IDIONO,PERSONID))";
   return cmd;
  }

  public String getInsertCmd() {
    String inserCmd = "INSERT INTO "+tableName+
            "(ID,TESTID,IDIONO,PERSONID,TEXT,TESTREPETITIONID)"+
            "VALUES("+id+","+testId+","+idioNo+","+this.personId+",'"+sqlText(this.idioText)+"',"+testRepId+")";
     return inserCmd;
  }

  /**
   * Doubles each single quote so the value stays one SQL literal, e.g. it's becomes it''s; a null
   * value comes back as null, which concatenation turns into the text null.
   */
  private static String sqlText(String value) {
    if (value == null) return null;
    return value.replace("'", "''");
  }

  public String getDeleteCmd() {
    String deleteCmd = "DELETE FROM " +tableName+ " WHERE ID="+this.id;
    return deleteCmd;
  }

  public String getUpdateCmd() {
   String updateCmd = "UPDATE "+tableName+" SET "+
                      " TESTID="+this.testId+
                      ", IDIONO="+idioNo+
                      ", PERSONID="+personId+
                      ", TEXT='"+sqlText(idioText)+"'"+
                      ", TESTREPETITIONID="+this.testRepId+
                      " WHERE ID="+this.id;
  return updateCmd;
  }

  public void setId(int id){this.id = id;}
  public int getId(){return this.id;}

  public void setTestId(int testId){this.testId = testId;}
  public int getTestId(){return this.testId;}

  public void setIdioNo(int idioNo){this.idioNo = idioNo;}
  public int getIdioNo(){return this.idioNo;}

  public void setPersonId(int personId){this.personId = personId;}
  public int getPersonId(){return this.personId;}

  public void setIdioText(String idioText){this.idioText = idioText;}
  public String getIdioText(){return this.idioText;}

  public void setTestRepId(int testRepId){this.testRepId = testRepId;}
  public int getTestRepId(){return this.testRepId;}


  public AmbOS_Item getItem(AmbOS_Session session){
   AmbOS_Item item = null;
   // The entry number is matched against ITEMNO within the same test; only the first matching item
   // is returned, and null when there is none.
   String sqlWhere = "ITEMNO="+idioNo+" AND TESTID="+this.testId;
   AmbOS_DataSource ds = new AmbOS_DataSource(session,"ITEM","*",sqlWhere,"");
     Vector itemVec = ds.getObjectArray();
     if (itemVec.size()>0) item = (AmbOS_Item)itemVec.elementAt(0);
     return item;
  }

  public Vector getScalePoints(AmbOS_Session session){
    AmbOS_Item item=this.getItem(session);
    if (item==null) return new Vector();
    String sqlWhere = "SCALENO="+item.getAnswerScaleNo()+" AND TESTID="+this.testId;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"ANSWERSCALEPOINT","*",sqlWhere,"");
    Vector scalePointsVec = ds.getObjectArray();
    return scalePointsVec;
  }

}
