/*
 * Maps one row of the SUBTESTITEM table. It builds the SQL text to create, drop, insert and delete
 * that row from its current field values, and it loads the matching ITEM record for its test and
 * item number through AmbOS_DataSource. The setters must be called before the command builders,
 * because each builder reads the fields at call time.
 */
package brilario;

import java.util.Vector;

public class AmbOS_Subtest_Item extends BrilaRio
{
   int id=0;
   int testid=0;
   int subtestno=0;
   int itemid=0;
   int itemno=0;
   /**
    * Defaults to "+" and is written to the one-character POLE column.
    */
   String pole="+";


   	  public static final String tableName="SUBTESTITEM";
 	  public static final String sequencName="SUBTESTITEMSEQ";

      private String createTable="CREATE TABLE SUBTESTITEM(";

      public static final String DROPCMD = "DROP TABLE "+tableName+" CASCADE";

      public String getCreateCmdPG()
      {
          // The primary key is the composite (TestId, SubtestNo, ItemNo), and ID is not part of
          // it. Two rows with the same test, subtest and item number conflict, but the table
          // itself does not enforce unique IDs.
          String cmd=createTable+
                     "ID INTEGER,"+
                     "TESTID INTEGER NOT NULL,"+
                     "SUBTESTNO INTEGER NOT NULL,"+
                     "ITEMID INTEGER,"+
                     "ITEMNO INTEGER NOT NULL,"+
                     "POLE CHAR(1),"+

                     "CONSTRAINT SubtestItem_PK PRIMARY KEY (TestId, SubtestNo, ItemNo))";

         return cmd;
      }

      public String getUpdateCmd()
      {
         String cmd="";
         return cmd;
      }


   public String getInsertCmd()
   {
      String  cmd="";
      // Numbers are concatenated directly and only pole is quoted. For example, id 5, testid 2,
      // subtestno 1, itemid 9, itemno 3 and pole "+" give values(5,2,1,9,3,'+').
      cmd= "INSERT INTO SUBTESTITEM(ID,testid,subtestno,itemid,itemno,pole) values("+
            id+","+testid+","+subtestno+","+itemid+","+itemno+",'"+quoteLiteral(pole)+"')";
       return cmd;
   }

   private static String quoteLiteral(String value)
   {
      // Single quotes are doubled so the value stays inside its literal, so O'B becomes O''B.
      // String.valueOf turns null into the text null, not SQL NULL.
      return String.valueOf(value).replace("'", "''");
   }

   public String getDeleteCmd()
   {
     // Matches on ID, which is not the key column, so every row holding this ID is removed.
     String cmd="DELETE FROM "+AmbOS_Subtest_Item.tableName+" WHERE ID="+id;
    return cmd;
   }

   public void setId(int id) {
    this.id = id;
   }
   public int getId() {
     return id;
  }

   public void setTestid(int testid) {
    this.testid = testid;
   }
   public int getTestid() {
     return testid;
  }

   public void setSubtestno(int subtestno) {
    this.subtestno = subtestno;
   }
   public int getSubtestno() {
     return subtestno;
  }

  public void setItemid(int itemid) {
    this.itemid = itemid;
   }
   public int getItemid() {
     return itemid;
  }

  public void setItemno(int itemno) {
    this.itemno = itemno;
   }
   public int getItemno() {
     return itemno;
  }

  public void setPole(String pole) {
    this.pole = pole;
   }
   public String getPole() {
     return pole;
  }

 public AmbOS_Item getItem(AmbOS_Session session)
 {
   // Looks up ITEM by item number and test id, not by itemid. With no ORDER BY, the first returned
   // row is taken, and null is returned when none matches.
   String sqlStr="ITEMNO="+this.itemno+" AND TESTID="+this.testid;
   AmbOS_DataSource ds = new AmbOS_DataSource(session,"ITEM",
                                              "*",sqlStr,"");

    Vector itemVec= ds.getObjectArray();
    if (itemVec.size()> 0)
     {
        AmbOS_Item item=(AmbOS_Item)itemVec.elementAt(0);
        return item;
     }
    return null;
 }

}
