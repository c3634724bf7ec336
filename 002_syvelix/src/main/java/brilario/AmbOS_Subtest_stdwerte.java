/*
 * Holds one standard value per test session and subtest, and builds the SQL to create, drop,
 * insert and delete it in SUBTEST_STDWERTE. Because of the unique constraint on (TESTSESSIONID,
 * SUBTESTNO), a second insert for the same pair fails. The delete command targets exactly that
 * pair.
 */
package brilario;

  // Tabelle für die Standardwerte von Testdurchführungen

public class AmbOS_Subtest_stdwerte extends BrilaRio
{
 /**
  * Declared long to match the NUMERIC(20,0) column.
  */
 long testsessionid=0;
 int subtestno=0;
 /**
  * Goes into a NUMERIC(10,2) column, so the database rounds it to two decimals: 3.456 is stored as
  * 3.46.
  */
 double stdwert=0;


 	  public static final String tableName="SUBTEST_STDWERTE";


      private String createTable="CREATE TABLE "+tableName+"(";

      public static final String DROPCMD = "DROP TABLE "+tableName+" CASCADE";

   public String getUpdateCmd()
   {
    String cmd="";
    return cmd;
   }


   public String getInsertCmd()
   {
       String  cmd="";
       cmd="INSERT INTO "+tableName+ " (TESTSESSIONID,SUBTESTNO,STDWERT) ";
       cmd=cmd+"VALUES("+testsessionid+","+subtestno+","+stdwert+")";


        return cmd;
   }

     public String getCreateCmdPG()
      {
          String cmd=createTable+
                     "TESTSESSIONID NUMERIC(20,0),"+
                     "SUBTESTNO INTEGER,"+
                     "STDWERT NUMERIC(10,2),"+
                     "CONSTRAINT SUBTEST_STDWERTE_UK UNIQUE(TESTSESSIONID,SUBTESTNO))";
         return cmd;
      }

    public String getDeleteCmd()
     {
        String cmd="DELETE FROM "+tableName;
        // Deletes only the row for this subtest in this test session, which the unique constraint
        // limits to at most one.
        cmd=cmd+" WHERE SUBTESTNO="+this.subtestno+" AND  TESTSESSIONID="+this.testsessionid;

        return cmd;
     }

   public void setTestsessionid(long testsessionid) {
    this.testsessionid = testsessionid;
   }
   public long getTestsessionid() {
     return testsessionid;
  }

   public void setSubtestno(int subtestno) {
    this.subtestno = subtestno;
   }
   public int getSubtestno() {
     return subtestno;
  }

   public void setStdwert(double stdwert) {
    this.stdwert = stdwert;
   }
   public double getStdwert() {
     return stdwert;
  }
}
