/*
 * Holds an id and a name for AMBOS_ARZT_FUNKTIONEN and renders the DDL and the INSERT, UPDATE and
 * DELETE statements as plain SQL strings keyed by id.
 */
package brilario;

public class AmbOS_Arzt_Funktionen extends BrilaRio 
{
    private int     id;
    private String  name;

    public  static  final String  tableName = "AMBOS_ARZT_FUNKTIONEN";
    
    public  static  final String  sequencName = "AMBOS_ARZT_FUNKTIONEN_SEQ"; 
    
    private String  createTable= "CREATE TABLE AMBOS_ARZT_FUNKTIONEN(";
    
    public  static final String   DROPCMD = "DROP TABLE AMBOS_ARZT_FUNKTIONEN CASCADE"; 
   
 public String getClassName()
{
        return "Zpt_Vertragstypen";
}

    
  public String getCreateCmdPG() 
  {
      // NAME is unique as well as ID, so two functions with the same name cannot both be inserted.
      String cmd= createTable+
                  "ID INTEGER NOT NULL,"+
                  "NAME VARCHAR(30) NOT NULL,"+
                  "CONSTRAINT AMBOS_ARZT_FUNKTIONEN_PK PRIMARY KEY(ID),"+
                  "CONSTRAINT AMBOS_ARZT_FUNKTIONEN_UK UNIQUE(NAME)"+
                  ")";
      return cmd;
  }
    
  public String getInsertCmd() 
  {
      // The name goes in single quotes after quoteLiteral doubles any apostrophe, so id 3 and name
      // it's give values(3,'it''s').
      String cmd="INSERT INTO AMBOS_ARZT_FUNKTIONEN(ID,NAME)"+
                 " values("+id+",'"+quoteLiteral(name)+"')";
      return cmd;
   }      

  private static String quoteLiteral(String value)
  {
      return value == null ? null : value.replace("'", "''");
  }
      
  public String getDeleteCmd() 
  {
        String cmd="DELETE FROM AMBOS_ARZT_FUNKTIONEN"+
                   " WHERE ID="+id;
        return cmd;
  }
    
  public String getUpdateCmd() 
  {
      String cmd="UPDATE AMBOS_ARZT_FUNKTIONEN SET NAME='"+quoteLiteral(name)+"'"+
                 " WHERE ID="+id;
      return cmd;
  } 
    
  /**
   * Returns id boxed as an Integer, for callers that need an object instead of the primitive from
   * getId.
   */
  public Integer  getID()
  {
        return new Integer(id) ;
  }
  
  public int getId()
  {
        return id;
  }
        
  public void setId(int newId) 
  {
        this.id =newId;
  }
    
  public void setName(String name)
  {
        this.name=name;
  }
    
  public String getName()
  {
     return this.name;
  }   
}
