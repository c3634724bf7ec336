package brilario;

public class AmbOS_TherapieZustand  extends BrilaRio
{
	int id=0;
	String therapieZustand="";
	public static final String tableName="ZPT_THERAPIEZUSTAND";
	public static final String sequencName="ZPT_THERAPIEZUSTAND_SEQ";
	
	private String createTable="CREATE TABLE ZPT_THERAPIEZUSTAND(";
	public static final String DROPCMD="DROP TABLE ZPT_THERAPIEZUSTAND CASCADE";
		
	/**
	 * InsertCmd
	 * @return liefert das Command zum Einfügen der Object in die ZPT_THERAPIEZUSTAND-Tabelle
	 * Kommentar:<br>
	 */
	public  String getInsertCmd()
	{
		String inserCmd="INSERT INTO "+tableName+"(ID,THERAPIEZUSTAND) VALUES("+
		id+",'"+
		sqlText(therapieZustand)+"')";
		return inserCmd;	
	}

	private static String sqlText(String value)
	{
		if(value==null)
			return null;
		return value.replaceAll("'", "''");
	}
	/**
	 * CreateCmd
	 * @return das Command zum Erzeugen der ZPT_THERAPIEZUSTAND-Tabelle für die PostgresDataBase
	 * Kommentar:<br>
	 */
	public  String getCreateCmdPG()
	{
		// THERAPIEZUSTAND is unique, so two states with the same text cannot exist; the id comes
		// from the separate sequence.
		String cmd=createTable+
		"ID INTEGER NOT NULL,"+
		"THERAPIEZUSTAND VARCHAR(64),"+
		"CONSTRAINT ZPT_THERAPIEZUSTAND_PK PRIMARY KEY(ID),"+
		"CONSTRAINT ZPT_THERAPIEZUSTAND_UK UNIQUE(THERAPIEZUSTAND))";
		return cmd;	
	}
	/**
	* DeleteCmd
	* @return liefert das Command zum Löschen
	* Kommentar:<br>
	*/
   public  String getDeleteCmd()
   {
		 String deleteCmd="DELETE FROM "+tableName+" WHERE ID="+id;
		 return deleteCmd;	
   }
	/**
	 * UpdateCmd 
	 * @return liefert das Command zum Updaten
	 * Kommentar:<br>
	 */
   public  String getUpdateCmd()
   {
		 // Only the text changes; the id is the key and is never updated.
		 String updateCmd="UPDATE "+tableName+" SET THERAPIEZUSTAND='"+
		 sqlText(therapieZustand)+"'"+
		 " WHERE ID="+id;	
		 return updateCmd;
   }
   
   ////////////////////////////////////////////////////////////////////////////////
   
   public void setId(int id)
   {
     this.id=id;
	 }
	 public int getId()
	 {
		return this.id;
	 }
	 public void setTherapieZustand(String therapieZustand)
	 {
		 this.therapieZustand=therapieZustand;
	 }
	 public String getTherapieZustand()
	 {
		return this.therapieZustand;
	 }
}
