/*
 * Link row in ZPT_PROJ_SITZTYPEN between a project number and a session type number, with the pair
 * forming the primary key. The insert and delete commands both use the two numbers. The table
 * holds only key columns, so getUpdateCmd returns an empty string. getSitzungstyp and getFProjekt
 * resolve each side of the link through AmbOS_DataSource lookups.
 */
package brilario;

import java.util.Vector;

/**
 * Entity zur Zuordnung der Sitzungstypen zu den einzelnen Projekten .
 */

public class AmbOS_Proj_Sitztyp extends BrilaRio
{
  /**
   * Both numbers default to 0, so a command built before the setters run refers to project 0 and
   * session type 0.
   */
  private int proj_nr=0;
  private int sitzungstypen_nr=0;

  private String createTable = "CREATE TABLE ZPT_PROJ_SITZTYPEN(";
  public static final String tableName = "ZPT_PROJ_SITZTYPEN";
  public static final String DROPCMD = "DROP TABLE ZPT_PROJ_SITZTYPEN CASCADE";

  @Override
  public String getUpdateCmd()
  {
    String cmd="";
    return cmd;
  }

  /**
   * getCreateCmdPG ._
   * @return String
   */
 @Override
 public String getCreateCmdPG()
  {
    String cmd = createTable;
    cmd += "PROJ_NR INTEGER NOT NULL,";
    cmd += "SITZUNGSTYPEN_NR INTEGER NOT NULL,";
    // Because of the composite key, the same project and session type pair cannot be stored twice.
    cmd += "CONSTRAINT ZPT_PROJ_SITZTYPEN_PK PRIMARY KEY(PROJ_NR,SITZUNGSTYPEN_NR))";
    return cmd;
  }

  /**
   * getInsertCmd ._
   * @return String
   */
  @Override
  public String getInsertCmd()
  {
    String cmd =  "INSERT INTO ZPT_PROJ_SITZTYPEN (PROJ_NR, SITZUNGSTYPEN_NR) ";
        cmd+=  "VALUES("+proj_nr+",";
        cmd+=""+sitzungstypen_nr+")";
        return cmd;
      }

      /**
       * getDeleteCmd ._
       * @return String
       */
      @Override
      public String getDeleteCmd()
      {
        // Both numbers must match, so only this exact link is removed; other session types of the
        // same project stay.
        String cmd = "DELETE FROM ZPT_PROJ_SITZTYPEN WHERE PROJ_NR="+proj_nr;
        cmd+=" AND SITZUNGSTYPEN_NR="+sitzungstypen_nr;
        return cmd;
      }

    public void setProj_nr(int proj_nr)
    {
      this.proj_nr = proj_nr;
    }

    public int getProj_nr()
    {return proj_nr;}

    public void setSitzungstypen_nr(int sitzungstypen_nr)
    {
      this.sitzungstypen_nr = sitzungstypen_nr;
    }

    public int getSitzungstypen_nr()
    {return sitzungstypen_nr;}

    /**
     * gib das zur sitzungstyp_nr gehoerende Objekt zurueck ._
     * @param session AmbOS_Session
     * @return AmbOS_Sitzungstyp
     */
    public AmbOS_Sitzungstyp getSitzungstyp(AmbOS_Session session)
    {
        // Looks up SITZUNGSTYPEN by the stored number and returns the first match, or null when
        // none exists.
        String sqlWhere = "SITZUNGSTYPEN_NR="+sitzungstypen_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGSTYPEN","*",
                                                   sqlWhere,"");
        Vector vec = ds.getObjectArray();
        if(vec.size() > 0)
        return (AmbOS_Sitzungstyp)vec.elementAt(0);
        else
        return null;
    }

    /**
     * Gibt das zu proj_nr gehoerende AmbOS_Projekt Objekt zurueck ._
     */
    public AmbOS_Projekt getFProjekt(AmbOS_Session session)
    {
        // Looks up PROJEKT by proj_nr and returns the first match cast to AmbOS_Projekt, or null
        // when none exists.
        String sqlWhere = "PROJ_NR="+proj_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"PROJEKT","*",
                                                   sqlWhere,"");
        Vector vec = ds.getObjectArray();
        if(vec.size() > 0)
        return (AmbOS_Projekt)vec.elementAt(0);
        else
        return null;
    }
}
