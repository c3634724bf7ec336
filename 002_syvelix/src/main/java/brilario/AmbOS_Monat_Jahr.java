/*
 * Stores a month and year pair with its own ID in ZPT_MONAT_JAHR. The create, insert and delete
 * SQL are built as text from the fields. Month and year are plain integers with no range check, so
 * a value such as month 13 is written unchanged.
 */
package brilario;

public class AmbOS_Monat_Jahr extends BrilaRio
{
  public final static String tableName="ZPT_MONAT_JAHR";
  public final static String sequencName="ZPT_MONAT_JAHR_SEQ";

  private int id=0;
  private int monat=0;
  private int jahr=0;

  /**
   * These keep the last statement built by getInsertCmd and getDeleteCmd; each call rebuilds them
   * from the current fields.
   */
  private String inserCmd="";
  private String deleteCmd="";

  private String createTable="CREATE TABLE ZPT_MONAT_JAHR(";
  public final static String DROPCMD="DROP TABLE ZPT_MONAT_JAHR CASCADE";

    public String getCreateCmdPG()
    {

        String cmd=this.createTable;
        cmd+="ID INTEGER NOT NULL,";
        cmd+="JAHR INTEGER,";
        cmd+="MONAT INTEGER,";
        cmd+="CONSTRAINT "+tableName+"_PK PRIMARY KEY(ID))";

        return cmd;
    }


  public String getUpdateCmd()
  {
   String cmd="";
   return cmd;
  }

  public String getInsertCmd()
  {
    // The column order here is JAHR then MONAT, the reverse of toString, so values are placed by
    // column name, not position.
    this.inserCmd="INSERT INTO "+this.tableName+"(ID,JAHR,MONAT) VALUES("+
           this.id+","+this.jahr+","+this.monat+")";
  return this.inserCmd;
  }

  public String getDeleteCmd()
  {
    this.deleteCmd="DELETE FROM "+this.tableName+ " WHERE ID="+this.id;
    return this.deleteCmd;
  }


  public void setId(int id)
  {
    this.id=id;
  }
  public int getId()
  {
    return id;
  }
  public void setMonat(int monat)
  {
    this.monat=monat;
  }
  public int getMonat()
  {
    return monat;
  }
  public void setJahr(int jahr)
  {
    this.jahr=jahr;
  }
  public int getJahr()
  {
    return jahr;
  }
  /**
   * Formats the pair as id:monat:jahr; for example, id 5, monat 3 and jahr 12 give 5:3:12.
   */
  public String toString()
  {
  return (this.id+":"+this.monat+":"+this.jahr);
  }
}
