package brilario;

import java.util.Vector;

/**
 * Therapiegruppe Klient
 * Eine Therapiegruppe kann mehrere Klienten enthalten, jede Nr des Klients findet man hier in der Klasse
 */
public class AmbOS_TherapieGR_Klient extends BrilaRio
{
  /********************************** member *****************************************************************************/
	public static final String tableName="ZPT_TH_GR_KLIENT";
	private int gr_nr;
	private long klient_nr;
	private String createTable="CREATE TABLE ZPT_TH_GR_KLIENT(";
	public static final String DROPCMD="DROP TABLE ZPT_TH_GR_KLIENT CASCADE";
  /**
   * Konstruktor
   */
	public AmbOS_TherapieGR_Klient()
  {
  	
  }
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
		 * @return das Command zum Erzeugen der ZPT_TH_GR_KLIENT-Tabelle für die PostgresDataBase
		 * Kommentar:<br>
	 */
	public  String getCreateCmdPG()
	{
		// Both columns are nullable; PostgreSQL treats NULLs as distinct, so the unique pair only
		// guards rows with both numbers set.
		String cmd=createTable+
		"GR_NR INTEGER,"+
		"KLIENT_NR INTEGER,"+
		"CONSTRAINT ZPT_TH_GR_KLIENT_UK UNIQUE(GR_NR,KLIENT_NR))";
		return cmd;	
	}
	/**
	 * InsertCmd
	 * @return liefert das Command zum Einfügen der Object in die ZPT_TH_GR_KLIENT-Tabelle
	 * Kommentar:<br>
	 */
	public  String getInsertCmd()
	{
			String t="','";
			String cmd1=" (GR_NR,KLIENT_NR)";
			// klient_nr is a long but the column is INTEGER; values beyond the int range are
			// rejected by the database.
			String cmd2=	" ("+gr_nr+","+klient_nr+")";
			String cmd="INSERT INTO "+tableName+cmd1+" values"+cmd2;
			return cmd;	
	}
	/**
	* DeleteCmd
	* @return liefert das Command zum Löschen
	* Kommentar:<br>
	*/
   public  String getDeleteCmd()
   {
		 // Removes exactly one membership, the one identified by group and client number.
		 String cmd="DELETE FROM "+tableName+" WHERE "+
						 "GR_NR="+gr_nr+" AND "+
						 "KLIENT_NR="+klient_nr;
		 return cmd;	
   }
  /****************************************** get-Methoden ****************************************************************/
  public int getGr_nr()
  {
  	return gr_nr;
  }
  public void setGr_nr(int newGr_nr)
  {
  	gr_nr=newGr_nr;
  }
  public long getKlient_nr()
  {
  	return klient_nr;
  }
  public void setKlient_nr(long newKlient_nr)
  {
  	klient_nr=newKlient_nr;
  }
  
  /*********************************** Ende der get-Methoden ************************************************************/ 

  /** 
   * gibt die Therapiegruppe zurück, zu der der gegebene Patient gehört!
   */
  public AmbOS_Therapie_Gruppe getThGruppre(AmbOS_Session session)
  {
	  // Returns the first group with this number, or null when the group no longer exists; callers
	  // must check for null.
	  AmbOS_DataSource ds=new AmbOS_DataSource(session,AmbOS_Therapie_Gruppe.tableName,"*","GR_NR="+gr_nr,"");
	  Vector grVec=ds.getObjectArray();
	  if(grVec.size()>0)
	  {
		 AmbOS_Therapie_Gruppe gr=(AmbOS_Therapie_Gruppe)grVec.elementAt(0);
		 return gr;  
	  }
	return null;
  }
}
