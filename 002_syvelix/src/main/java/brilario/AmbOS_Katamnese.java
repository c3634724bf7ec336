/*
 * Holds one AMBOS_KATAMNESE row, made of an id, a unique name and a month count. It builds the SQL
 * text that creates the table and inserts, updates or deletes the row, with update and delete
 * addressed by ID.
 */
package brilario;



public class AmbOS_Katamnese
{
  private int id  = 0;
  private String name;
  private int monate = 0;
  
  public static final String tableName = "AMBOS_KATAMNESE";  
  public static final String sequencName = "AMBOS_KATAMNESE_SEQ";  
  private String createTable  = "CREATE TABLE AMBOS_KATAMNESE(" ;
  public static final String DROPCMD = "DROP TABLE AMBOS_KATAMNESE CASCADE";
  
  
  public String getCreateCmdPG()
  {
    // NAME must be unique across rows and MONATE may not be null, so an insert that reuses a name
    // fails.
    String cmd = createTable+
                 "ID INTEGER NOT NULL,"+
                 "NAME VARCHAR(64),"+
                 "MONATE INTEGER NOT NULL,"+
                 "CONSTRAINT AMBOS_KATAMNESE_UK UNIQUE(NAME),"+
                 "CONSTRAINT AMBOS_KATAMNESE_PK PRIMARY KEY(ID))";
    return cmd;
  }
  
  public String getInsertCmd()
  {
    String inserCmd = "INSERT INTO AMBOS_KATAMNESE(ID,NAME,MONATE) " +
                      "VALUES(" + id +
                      ",'" + quoteLiteral(name) +
                      "'," + monate+
                      ")";
    return inserCmd;
  }
  
  public String getDeleteCmd()
  {
    String deleteCmd = "DELETE FROM AMBOS_KATAMNESE WHERE ID="+id;
    return deleteCmd;
  }
  
  public String getUpdateCmd()
  {
    // Rewrites both NAME and MONATE of the row with this ID. A new name must still be unique, or
    // the update is rejected.
    String updateCmd = "UPDATE AMBOS_KATAMNESE SET NAME='"+quoteLiteral(name)+"',MONATE="+monate+" WHERE ID="+id;
    return updateCmd;
  }
  
  private static String quoteLiteral(String value)
  {
    return value == null ? null : value.replaceAll("'", "''");
  }
  
  public void setId(int id)
  {
    this.id = id;
  }
  
  public int getId()
  {
    return id;
  }
 
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getName()
  {
    return name;
  }
  
  public void setMonate(int monate)
  {
    this.monate = monate;
  }
  
  public int getMonate()
  {
    return monate;
  }
  
  public Integer getMonateInt()
  {
    // Boxes monate for callers that need an object, so 6 becomes an Integer holding 6.
    return new Integer(monate);
  }
   
}
