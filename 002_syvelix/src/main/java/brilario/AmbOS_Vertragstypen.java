/*
 * Maps one row of ZPT_VERTRAGSTYPEN, an integer id and a VERTRAGSTYP text of at most 30
 * characters, onto the SQL-building methods it overrides from BrilaRio. Text goes through sqlText
 * before it is put between quotes in the insert and update, and the id alone picks the row for
 * update and delete.
 */
package brilario;

public class AmbOS_Vertragstypen  extends BrilaRio{
    private int id;
    private String vertragstyp;
    /*Name der Datenbanktabelle*/
    public static final String tableName="ZPT_VERTRAGSTYPEN";   
    public static final String sequencName="ZPT_VERTRAGSTYPEN_SEQ";
    public AmbOS_Vertragstypen()
    {
    }
    private String createTable="CREATE TABLE "+tableName+"(";
    public static final String DROPCMD="DROP TABLE "+tableName+" CASCADE";
    
    public String getClassName()
    {
	// Returns a fixed string rather than one taken from the runtime class.
	return "Zpt_Vertragstypen";
    }
    public String getName()
    {
        return vertragstyp; 
    }
    // Verdoppelt Hochkommas, damit der Text als SQL-Literal sicher ist
    private static String sqlText(String s)
    {
        // Example: O'Neil becomes O''Neil; null is returned unchanged.
        return s==null ? null : s.replace("'", "''");
    }
    @Override
    public String getCreateCmdPG()
    {
	String cmd=createTable;
	cmd+="ID INTEGER NOT NULL,";
	cmd+="VERTRAGSTYP VARCHAR(30) NOT NULL,";
        // VERTRAGSTYP is required and unique, so two rows cannot carry the same text and the
        // database rejects a duplicate insert.
        cmd+="CONSTRAINT VERTRAGSTYPEN_PK PRIMARY KEY(ID),";    
	cmd+="CONSTRAINT ZPT_VERTRAGSTYPEN_UK UNIQUE(VERTRAGSTYP))";
        return cmd;
    }
   @Override
   public String getInsertCmd()
   {
      String cmd="INSERT INTO ZPT_VERTRAGSTYPEN(ID,VERTRAGSTYP) "+
                   "values("+id+","+"'"+sqlText(vertragstyp)+"')";
    return cmd;
   }
    @Override
    public String getDeleteCmd(){
        String cmd="DELETE FROM ZPT_VERTRAGSTYPEN WHERE ID="+id;
	return cmd;
    }
    @Override
    public String getUpdateCmd()
    {
        String cmd="UPDATE ZPT_VERTRAGSTYPEN SET VERTRAGSTYP='"+sqlText(vertragstyp)+"'"+
                   " WHERE ID="+id;
        return cmd;
    } 
   public Integer getID()
   {
      // Boxed form of the same id that getId returns.
      return new Integer(id);
   }
    /**
     * Get the ID this object
     * @return integer from the ID of this object
     */
    public int getId()
    {
      return id;
    }
    /**
     * Setter the ID of the object
     * @param newId new id of this object
     */
    public void setId(int newId)
    {
      id=newId;
    }
     public String getVertragstyp()
    {
      return vertragstyp;
    }
    public void  setVertragstyp(String newVertragstyp)
    {
      vertragstyp=newVertragstyp;
    }
}
