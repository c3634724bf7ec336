package brilario;

import GaltaLio.TherOS_Format;

import java.util.Date;
import java.util.Vector;

public class AmbOS_Therapie_Gruppe extends BrilaRio
{
public static final String tableName="ZPT_THERAPIE_GRUPPE";
public static final String sequencName="ZPT_THERAPIE_GRUPPE_SEQ";
private int gr_nr;
private String gr_name;
private int prj_comb_nr=0;
private Date aenderungsdatum;

  private String createTable="CREATE TABLE ZPT_THERAPIE_GRUPPE(";
  public static final String DROPCMD="DROP TABLE ZPT_THERAPIE_GRUPPE CASCADE";
  /**
   * Konstruktor
   */
  public AmbOS_Therapie_Gruppe()
  {
  	
  }
 /**
  * CreateCmd
  * @return das Command zum Erzeugen der ZPT_THERAPIE_GRUPPE-Tabelle für die PostgresDataBase
  * Kommentar:<br>
  */
  public  String getCreateCmdPG()
  {
    String cmd=createTable+
    "GR_NR INTEGER NOT NULL,"+
    "GR_NAME VARCHAR(30),"+
    "PRJ_COMB_ID INTEGER,"+
	"AENDERUNGSDATUM DATE,"+
    "CONSTRAINT ZPT_THERAPIE_GRUPPE_PK PRIMARY KEY(GR_NR),"+
    "CONSTRAINT ZPT_THERAPIE_GRUPPE_UK UNIQUE(GR_NAME))";
    return cmd;	
  }
  /**
   * InsertCmd
   * @return liefert das Command zum Einfügen der Object in die ZPT_THERAPIE_GRUPPE-Tabelle
   * Kommentar:<br>
   */
  public  String getInsertCmd()
  {
  	// The date is formatted for the database before building the statement; its output is inserted
  	// unquoted.
  	String aenderungsdatumStr=TherOS_Format.dateTostringToYYYYMMDDForDB(this.aenderungsdatum);
  	String cmd1=" (GR_NR,GR_NAME,PRJ_COMB_ID,aenderungsdatum)";
  	String cmd2="";
	// A project combination of 0 or less is stored as SQL NULL, so unassigned groups carry no
	// number.
	if(prj_comb_nr>0)
      cmd2=" ("+this.gr_nr+",'"+sqlText(this.gr_name)+"',"+prj_comb_nr+","+aenderungsdatumStr+")";
	else
      cmd2=" ("+this.gr_nr+",'"+sqlText(this.gr_name)+"',"+null+","+aenderungsdatumStr+")";
	String cmd="INSERT INTO "+tableName+cmd1+" values"+cmd2;
    return cmd;	
  }

  private static String sqlText(String value)
  {
    if(value==null)
      return null;
    return value.replaceAll("'", "''");
  }
  /**
	* UpdateCmd
	* @return liefert das Command zum Updaten
	* Kommentar:<br>
  */
  public  String getUpdateCmd()
  {
  	// Unlike insert, this writes prj_comb_nr as is, so 0 is stored as 0 rather than NULL; the
  	// change date is not updated.
  	String updateString="UPDATE ZPT_THERAPIE_GRUPPE SET GR_NAME='"+sqlText(this.gr_name)+"'"+
							", PRJ_COMB_ID="+this.prj_comb_nr;
	updateString=updateString+" WHERE GR_NR="+this.gr_nr;    						
	return updateString;
  }
 
  public  String getDeleteCmd()
  {
  	String cmd="DELETE FROM "+tableName+" WHERE GR_NR="+gr_nr;
	return cmd;	
  }
  /////////////////////////////////////////////////////////////////////
  /**
   * Kommentar:Gibt die Gruppen-Nr zurück
   * @return int
   */
  public int getGr_nr()
  {
    return gr_nr;
  }
  /**
   * Kommentar:setzte die Gruppen-Nr
   * @param newGr_nr
   * void
   */
 public void setGr_nr(int newGr_nr)
 {
    gr_nr = newGr_nr;
 }
 /**
  * Kommentar:Gibt den Name der Gruppe zurück
  * @return String
  */
  public String getGr_name()
  {
    return gr_name;
  }
  /**
    * Kommentar:setzte Name der Gruppe
    * @param newGr_name
    * void
    */
  public void setGr_name(String newGr_name)
  {
    this.gr_name = newGr_name;
  }
  /**
   * Kommentar:Gibt die Therapie-Projektkombination-Id von der gegebene Therapiegruppe zurück
   * @return int
   */
  public int getPrj_comb_nr()
  {
     return prj_comb_nr;
  }
  /**
	 * Kommentar:setzt die Therapie-Projektkombination-Id
	 * @param newPrj_comb_nr
	 * void
	 */
  public void setPrj_comb_nr(int newPrj_comb_nr)
  {
    prj_comb_nr = newPrj_comb_nr;
  }
  /**
   * Kommentar:liefert ein Vector von allen Therapueten der Therapiegruppe
   * @param session
   * @return Vector
   */
  public Vector getTherapeuten(AmbOS_Session session)
  {
  	String sqlStr="GR_NR="+this.gr_nr;
	 Vector thVec=new Vector();
	AmbOS_DataSource dataSource1=new AmbOS_DataSource(session,"ZPT_TH_GR_THERAPEUT","*",sqlStr,"");
	Vector obArray=dataSource1.getObjectArray();
    // An empty result returns a new empty vector; therapist numbers the session cannot resolve are
    // skipped silently.
    if(obArray.size()==0)
		return new Vector();
	for(int i=0;i<obArray.size();i++)
	{
		AmbOS_TherapieGR_Therapeut thGrTh=(AmbOS_TherapieGR_Therapeut)obArray.elementAt(i);
		AmbOS_Dienstleister di=session.getDienstleisterUeberNr(thGrTh.getTherapeut_nr());
		if(di!=null)
		 thVec.add(di);
	}
	return thVec;
  }
  /**
   * Kommentar:Untersucht, ob der gegebene Therapueten zu der Therapiegrupp gehört
   * @param session
   * @param therapeutNr
   * @return
   * boolean
   */
   public boolean isTherapeut(AmbOS_Session session,int therapeutNr)
   {
   	String sqlStr="GR_NR="+this.gr_nr+" AND TH_NR="+therapeutNr;
	AmbOS_DataSource dataSource1=new AmbOS_DataSource(session,"ZPT_TH_GR_THERAPEUT","*",sqlStr,"");
	Vector obArray=dataSource1.getObjectArray();
    if(obArray.size()>0) return true;
	else return false ;
  }
  /**
   * Kommentar:untersucht ob der gegebene Patient in der gegebenen Gruppe ist
   * @param session
   * @param klientNr
   * @return
   * boolean
   */
  public boolean isPatient(AmbOS_Session session,long klientNr)
  {
  	String sqlStr="GR_NR="+this.gr_nr+" AND KLIENT_NR="+klientNr;
	AmbOS_DataSource dataSource1=new AmbOS_DataSource(session,"ZPT_TH_GR_KLIENT","*",sqlStr,"");
	Vector obArray=dataSource1.getObjectArray();
    if(obArray.size()>0) return true;
	else return false ;    
  }
  /**
   * Kommentar:löscht einen Patienten 
   * @param session
   * @param klientNr
   * @return
   * boolean
   */
  public boolean deletePatient(AmbOS_Session session,long klientNr)
  {
  	String sqlStr="DELETE FROM ZPT_TH_GR_KLIENT WHERE GR_NR="+this.gr_nr+" AND KLIENT_NR="+klientNr;
	return session.ds.executeCommand(sqlStr,session);  
  }
  /**
   * Kommentar: löscht einen Therapeuten 
   * @param session
   * @param therapeutNr
   * @return
   * boolean
   */
  public boolean deleteTherapeut(AmbOS_Session session,int therapeutNr)
  {
  	String sqlStr="DELETE FROM ZPT_TH_GR_THERAPEUT WHERE GR_NR="+this.gr_nr+" AND TH_NR="+therapeutNr;
	return session.ds.executeCommand(sqlStr,session);
  }
  /**
   * Kommentar: Löscht alle Patienten aus der ThGruppe
   * @param session
   * @return
   * boolean
   */
  public boolean deleteAllePatienten(AmbOS_Session session)
  {
  	String sqlStr="DELETE FROM ZPT_TH_GR_KLIENT WHERE GR_NR="+this.gr_nr;
	return session.ds.executeCommand(sqlStr,session);  
  }  
  /**
   * Kommentar: löscht alle Therapueten aus einer Therapiegruppe
   * @param session
   * @return
   * boolean
   */
  public boolean deleteAlleTherapeuten(AmbOS_Session session)
  {
  	String sqlStr="DELETE FROM ZPT_TH_GR_THERAPEUT WHERE GR_NR="+this.gr_nr;
	return session.ds.executeCommand(sqlStr,session);  
  }    
  /**
   * gibt ein Vector von Klienten (Patienten) einer Therapiegruppe
   * @param session
   * @return
   */
  public Vector getPatienten(AmbOS_Session session)
  {
  	String sqlStr="GR_NR="+this.gr_nr;
	String sqlStr1="KLIENT_NR IN (";
	AmbOS_DataSource ds=new AmbOS_DataSource(session,"ZPT_TH_GR_KLIENT","*",sqlStr,"");	
	Vector obArray=ds.getObjectArray();
    // The early return is needed: with no members the IN list would be empty and produce invalid
    // SQL.
    if(obArray.size()==0) return new Vector();
	for(int i=0;i<obArray.size();i++)
	{
		AmbOS_TherapieGR_Klient thGrKl=(AmbOS_TherapieGR_Klient)obArray.elementAt(i);
		// Builds a comma separated list, e.g. clients 12 and 40 give KLIENT_NR IN (12,40); the
		// comma is left out after the last entry.
		sqlStr1=sqlStr1+thGrKl.getKlient_nr();
		if(i<obArray.size()-1)
		 sqlStr1=sqlStr1+",";
	}
	sqlStr1=sqlStr1+")";
	AmbOS_DataSource ds1=new AmbOS_DataSource(session,"KLIENT","*",sqlStr1,"");
	obArray=ds1.getObjectArray();
	return obArray;
  }
  /**
   * gibt das Änderungsdatum zurück
   * @return
   */
  public Date getAenderungsdatum()
  {
  	return this.aenderungsdatum;
  }
   /**
    * setzt das Änderungsdatum
    * @param newAenderungsdatum
    * void
    */
 public void setAenderungsdatum(Date newAenderungsdatum)
 {
 	this.aenderungsdatum=newAenderungsdatum;
 }
/**
 * gibt alle Sitzungen zurück, die einer Gruppe zugeordnet sind, 
 * Wenn datum kein Leerstring ist (also gefüllt ist) werden nur die Sitzungen dieses KONKRETEN DATUMS geliefert
 * @param session
 * @param datum
 * @return
 */
public Vector getSitzungen(AmbOS_Session session,String datum)
{
	String sqlStr="";
	// datum must not be null. Both branches keep only sessions before the plan date limit, so a
	// given datum at or after that limit returns nothing.
	if(datum.equals(""))
	 sqlStr="GRUPPEN_NR="+this.gr_nr+" AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString();
  	else
  	 sqlStr="GRUPPEN_NR="+this.gr_nr+" AND SITZUNGS_DATUM='"+sqlText(datum)+"'"+" AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString(); 
	// Sorted by date then session number so callers get sessions in chronological order.
	AmbOS_DataSource ds=new AmbOS_DataSource(session,"SITZUNGEN","*",sqlStr,"ORDER BY SITZUNGS_DATUM,SITZUNGS_NR");	
	Vector obArray=ds.getObjectArray();
	return obArray;
}	
/**
 * gibt alle gesetzte Raumtermine für die gegebene Gruppe zurück
 * @param session
 * @return
 */
public Vector getTermine(AmbOS_Session session)
{
	// Sorted by ID, i.e. in order of creation of the ids, not by appointment time.
	AmbOS_DataSource ds=new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*","GRUPPEN_NR="+this.gr_nr,"ORDER BY ID");
	Vector termineVec=ds.getObjectArray();
	return termineVec;
}	
}
