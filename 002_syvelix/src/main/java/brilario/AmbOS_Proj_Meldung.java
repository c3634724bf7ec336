/*
 * One row of ZPT_PROJ_MELDUNG: a message text attached to a project number and a session type
 * number, with an editor number. The BrilaRio hooks build its create, insert, update and delete
 * SQL as strings, quoting the text through sqlText. The field projekt_nr is written to the column
 * PROJ_NO.
 */
package brilario;

/**
 * Entity zur Zuordnung der Meldungen zu den einzelnen Sitzungstypen .
 */

public class AmbOS_Proj_Meldung extends BrilaRio
{
  /**
   * id and bearbeiter start at 0, so an insert without setters writes 0 into both columns.
   */
  private int id=0;
  private int projekt_nr;
  private int sitz_typ_nr;
  private String meldung;
  private int bearbeiter=0;

    public AmbOS_Proj_Meldung()
    {
        super();
    }
  public static final String tableName = "ZPT_PROJ_MELDUNG";
    public static final String sequencName = "ZPT_PROJ_MELDUNG_SEQ";
  private String createTable = "CREATE TABLE ZPT_PROJ_MELDUNG(";
    public static final String DROPCMD = "DROP TABLE ZPT_PROJ_MELDUNG CASCADE";

  /**
   * getCreateCmdPG ._
   * @return String
   */
 @Override
 public String getCreateCmdPG()
  {
    String cmd = createTable;
        cmd += "ID INTEGER NOT NULL,";
        // Filled from projekt_nr in both insert and update.
        cmd += "PROJ_NO INTEGER NOT NULL,";
    cmd += "SITZ_TYP_NR INTEGER NOT NULL,";
    cmd += "MELDUNG VARCHAR(1024) NOT NULL,";
    cmd += "BEARBEITER INTEGER,";
    cmd += "CONSTRAINT ZPT_PROJ_MELDUNG_PK PRIMARY KEY(ID))";
    return cmd;
  }

  /**
   * getInsertCmd ._
   * @return String
   */
  @Override
  public String getInsertCmd()
  {
    String cmd =  "INSERT INTO ZPT_PROJ_MELDUNG (ID, PROJ_NO, SITZ_TYP_NR,MELDUNG,BEARBEITER) ";
        // A null message is written as the keyword NULL; any other message is quoted with its
        // single quotes doubled, e.g. Tom's becomes 'Tom''s'.
        cmd+=  "VALUES("+id+","+projekt_nr+","+sitz_typ_nr+","+(meldung == null ? "NULL" : "'"+sqlText(meldung)+"'")+","+bearbeiter+")";
        return cmd;
      }

  /**
   * Returns null for null input; otherwise doubles each single quote.
   */
  private static String sqlText(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

                /**
                 * Update von Meldung, Projekt und Sitzungstyp
                 * @return String Sql Update String
                 */
                @Override
                public String getUpdateCmd()
                {
                  // Unlike the insert, a null meldung becomes the text 'null' here. BEARBEITER is
                  // not part of the update, so the editor number keeps its inserted value.
                  String cmd = "UPDATE "+tableName+" SET MELDUNG='"+sqlText(meldung);
                  cmd+="',PROJ_NO="+projekt_nr;
                  cmd+=",SITZ_TYP_NR="+sitz_typ_nr;
                  cmd+=" WHERE ID="+id;
                  return cmd;
                }

  /**
   * getDeleteCmd ._
   * @return String
   */
  @Override
  public String getDeleteCmd()
  {
        // Removes the row by primary key only.
        String cmd = "DELETE FROM ZPT_PROJ_MELDUNG WHERE ID="+id;
        return cmd;
      }

    public void setProjekt_nr(int projekt_nr)
    {
      this.projekt_nr = projekt_nr;
    }

    public int getProjekt_nr()
    {return projekt_nr;}

    public void setSitz_typ_nr(int sitz_typ_nr)
    {
      this.sitz_typ_nr = sitz_typ_nr;
    }

    public int getSitz_typ_nr()
    {return sitz_typ_nr;}

    public void setMeldung(String meldung)
    {
      this.meldung = meldung;
    }

    public String getMeldung()
    {return meldung;}

    public void setId(int id)
    {this.id=id;}

    public int getId()
    {return id;}

    public void setBearbeiter(int bearbeiter)
    {
      this.bearbeiter = bearbeiter;
    }

    public int getBearbeiter()
    {
      return bearbeiter;
    }
}
