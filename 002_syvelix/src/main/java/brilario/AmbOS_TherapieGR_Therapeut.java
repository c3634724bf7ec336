package brilario;

/**
 * Therapiegruppe Therapeut
 * Eine Therapiegruppe kann mehrere Therapeuten enthalten, jede Nr des Therapeuten findet man hier in der Klasse
 */
public class AmbOS_TherapieGR_Therapeut extends BrilaRio
{
  public static final String tableName="ZPT_TH_GR_THERAPEUT";
  private int gr_nr;
  private int therapeut_nr;
  private String createTable="CREATE TABLE ZPT_TH_GR_THERAPEUT(";
  public static final String DROPCMD="DROP TABLE ZPT_TH_GR_THERAPEUT CASCADE";
  /**
   * Konstruktor
   */
  public AmbOS_TherapieGR_Therapeut()
  {
  	
  }
  
 /******************************** Methoden zur Kommandobehandlung ************************************************************************/
 
  /*
   * Kommentar:liefert das Command zum Aktualisieren (leer, keine Aktualisierung vorgesehen)
   * @return String
   */
  public  String getUpdateCmd()
	{
		String cmd="";
		return cmd;	
	}
	/**
   * CreateCmd
   * @return das Command zum Erzeugen der ZPT_TH_GR_THERAPEUT-Tabelle für die PostgresDataBase
   * Kommentar:<br>
	 */
	public  String getCreateCmdPG()
	{
		// The Java field therapeut_nr maps to column TH_NR; queries elsewhere use TH_NR.
		String cmd=createTable+
		"GR_NR INTEGER,"+
		"TH_NR INTEGER,"+
		"CONSTRAINT TH_GR_THERAPEUT_UK UNIQUE(GR_NR,TH_NR))";
		return cmd;	
	}
	/**
	 * InsertCmd
	 * @return liefert das Command zum Einfügen der Object in die ZPT_TH_GR_THERAPEUT-Tabelle
	 * Kommentar:<br>
	 */
	public  String getInsertCmd()
	{
			String t="','";
			String cmd1=" (GR_NR,TH_NR)";
			String cmd2=	" ("+gr_nr+","+therapeut_nr+")";
			String cmd="INSERT INTO "+ AmbOS_TherapieGR_Therapeut.tableName+cmd1+" values"+cmd2;
			return cmd;	
	}
	/**
	* DeleteCmd
	* @return liefert das Command zum Löschen
	* Kommentar:<br>
	*/
   public  String getDeleteCmd()
   {
		 // Deletes one therapist from one group; other memberships of the same therapist remain.
		 String cmd="DELETE FROM "+AmbOS_TherapieGR_Therapeut.tableName+" WHERE "+
		 				 "GR_NR="+gr_nr+" AND "+
						 "TH_NR="+therapeut_nr;
		 return cmd;	
   }
/**************************Ende der Methoden zur Kommandobehandlung ***************************************************/

 /***************************Methoden zum Speichern/Lesen der Objekt-Parameter ****************************************/
  public int getGr_nr()
  {
  	return gr_nr;
  }
 public void setGr_nr(int newGr_nr)
 {
 	gr_nr=newGr_nr;
 }
 public int getTherapeut_nr()
 {
 	return therapeut_nr;
 }
 public void setTherapeut_nr(int newTherapeut_nr)
 {
 	therapeut_nr=newTherapeut_nr;
 }
 /*****************************Ende der Methoden zum Speichern/Lesen der Objekt-Parameter *****************************/
}
