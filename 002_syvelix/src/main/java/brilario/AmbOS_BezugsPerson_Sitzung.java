/*
 * Links a Bezugsperson to a Sitzung by number and only builds SQL text for that link table, which
 * the caller must execute. The Bezugsperson record itself is fetched by its ID through
 * AmbOS_DataSource.
 */
package brilario;

import java.util.Vector;

public class AmbOS_BezugsPerson_Sitzung extends BrilaRio
{
  private int bezugsPersonId;
  private long sitzungsNr;

  public static final String tableName="AMBOS_BEZUGSPERSON_SITZUNG";

  private String createTable="CREATE TABLE AMBOS_BEZUGSPERSON_SITZUNG(";

  public static final String DROPCMD = "DROP TABLE AMBOS_BEZUGSPERSON_SITZUNG CASCADE";


   public String getCreateCmdPG()
   {
     // NUMERIC(20,0) holds every value a Java long can take, because a long has at most 19 digits
     // plus a sign.
     String cmd=createTable + "BEZUGSPERSON_ID INTEGER NOT NULL,"+
	                             "SITZUNGS_NR NUMERIC(20,0) NOT NULL,"+
	                             "CONSTRAINT AMBOS_BEZUGSPERSON_SITZUNG_UK UNIQUE(BEZUGSPERSON_ID,SITZUNGS_NR))";
     return cmd;
   }


  public String getInsertCmd()
  {
    String cmd;

    cmd="INSERT INTO "+ tableName + "(BEZUGSPERSON_ID, SITZUNGS_NR)";
    // Values are written as plain numbers. With bezugsPersonId 7 and sitzungsNr 1234 the command
    // ends in VALUES(7,1234).
    cmd+=" VALUES("+bezugsPersonId+","+sitzungsNr+")";

      return cmd;
  }

  public String getUpdateCmd()
  {
    String cmd="";

    //hier kommen ggf die Update-Kommandos hin

    return cmd;
  }

  public String getDeleteCmd()
  {
    String cmd;

    // Removes exactly the pair given by both fields, which the unique key allows at most once.
    cmd="DELETE FROM "+tableName+" where BEZUGSPERSON_ID="+bezugsPersonId+" and SITZUNGS_NR="+sitzungsNr;

    return cmd;
  }

  public void setBezugsPersonId(int bezugsPersonId)
  {
     this.bezugsPersonId=bezugsPersonId;
  }

   public int getBezugsPersonId()
  {
     return bezugsPersonId;
  }

   public void setSitzungsNr(long sitzungsNr)
  {
     this.sitzungsNr=sitzungsNr;
  }

   public long getSitzungsNr()
  {
     return sitzungsNr;
  }

  public AmbOS_Klient_BezugsPerson getBezugsperson(AmbOS_Session session)
  {
    String sqlWhere="ID="+bezugsPersonId;
    AmbOS_DataSource ds=new AmbOS_DataSource(session,"AMBOS_KLIENT_BEZUGS_PERSON","*",sqlWhere,"");
    Vector v=ds.getObjectArray();
    // Only the first row found is used. With no match the result is null, so callers must check
    // for it.
    if(v.size()>0)
    {
      AmbOS_Klient_BezugsPerson beP=(AmbOS_Klient_BezugsPerson)v.elementAt(0);
      return beP;
    }

    return null;
  }


}
