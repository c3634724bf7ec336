/*
 * Represents one location row of ZPT_STANDORT, identified by ID and carrying a unique STANDORT
 * name. The class produces its create, insert, update and delete SQL as text. The location name is
 * also the link to other tables: getAllePatienten and getAlleRaeme query KLIENT and ZPT_TH_RAUM by
 * matching STANDORT text, not by ID.
 */
package brilario;

import java.util.Vector;

public class AmbOS_Mandant extends BrilaRio
{
  private int id=0;
  private String standort="";

  public final static String tableName="ZPT_STANDORT";
  public final static String sequencName="ZPT_STANDORT_SEQ";

  private String createTable="CREATE TABLE ZPT_STANDORT(";
  public final static String DROPCMD="DROP TABLE ZPT_STANDORT CASCADE";

    public String getCreateCmdPG()
    {
        String cmd=this.createTable;

        cmd+="ID INTEGER NOT NULL,";
        cmd+="STANDORT VARCHAR(32),";
        cmd+="CONSTRAINT ZPT_STANDORT_PK PRIMARY KEY(ID),";
        cmd+="CONSTRAINT ZPT_STANDORT_UK UNIQUE(STANDORT))";

        return cmd;
    }


  public String getInsertCmd()
  {
   String t="','";
   String cmd="INSERT INTO "+this.tableName+"(ID,STANDORT)"+" values("+
              this.id+",'"+
              sqlText(this.standort)+
               "')";
    return cmd;
  }

  public String getUpdateCmd()
  {
    // The unique constraint on STANDORT makes this update fail when another row already has the
    // new name.
    String cmd="UPDATE "+this.tableName+" SET STANDORT='"+sqlText(this.standort)+"' WHERE ID="+this.id;
   return cmd;
 }

  /**
   * Doubles single quotes so that a name such as O'Hara stays inside its literal. A null name is
   * written as the text "null".
   */
  private static String sqlText(String s)
  {
    return String.valueOf(s).replace("'", "''");
  }

  public String getDeleteCmd()
  {
    String cmd="DELETE FROM "+this.tableName+" WHERE ID="+this.id;
    return cmd;
  }


 public void setId(int id)
  {
    this.id=id;
  }
  public int getId(){ return id;}
  /**
   * A boxed variant of getId for callers that need an Integer object.
   */
  public Integer getID(){return new Integer(id);}
  public void setStandort(String standort){this.standort=standort;}
  public String getStandort(){return standort;}

  public Vector getAllePatienten(AmbOS_Session session)
  {
    // The filter compares the exact stored name, so differences in case or spacing find no rows.
    String sqlWhere="STANDORT='"+sqlText(this.standort)+"'";
    // Patients come back sorted by NAME; rooms below are sorted by RAUMNAME.
    AmbOS_DataSource ds=new AmbOS_DataSource(session,"KLIENT","*",sqlWhere,"ORDER BY NAME");
    Vector patienten=ds.getObjectArray();
    return patienten;
  }

   public Vector getAlleRaeme(AmbOS_Session session)
  {
    String sqlWhere="STANDORT='"+sqlText(this.standort)+"'";
    AmbOS_DataSource ds=new AmbOS_DataSource(session,"ZPT_TH_RAUM","*",sqlWhere,"ORDER BY RAUMNAME");
    Vector raumVec=ds.getObjectArray();
    return raumVec;
  }

}
