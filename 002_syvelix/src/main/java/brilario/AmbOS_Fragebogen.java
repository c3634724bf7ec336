/*
 * Maps one questionnaire record to the FRAGEBOGEN table by building SQL text from its fields.
 * Setters, or setData copying from another instance, fill the fields; getCreateCmdPG,
 * getInsertCmd, getInsertOhneTabName, getUpdateCmd and getDeleteCmd then read them and concatenate
 * literals into statements, so each command reflects the field values at the moment it is called.
 * Text values pass through TherOS_Format.convertHochKommata or quoteLiteral before being spliced
 * in. Dates pass through TherOS_Format.dateTostringToYYYYMMDDForDB. FB_NR is the key: update and
 * delete select the row by it, and the create command makes it unique. The release and template
 * flags are kept as "J"/"N" strings, with boolean views on top.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.util.Date;

public class AmbOS_Fragebogen extends BrilaRio
{
  /**
   * Public table name; the commands below spell FRAGEBOGEN literally instead of reading this
   * constant, so renaming the table means changing both.
   */
  public final static String tableName = "FRAGEBOGEN";
  /**
   * Statement prefix ending in an open parenthesis; getCreateCmdPG appends the column definitions
   * and the closing parenthesis.
   */
  private String createTable = "CREATE TABLE FRAGEBOGEN(";
  public final static String DROPCMD = "DROP TABLE FRAGEBOGEN CASCADE";

  private int fb_nr;
  private String name = "";
  private String autoren = "";
  private String veroeffentlicht = "";
  private String original = "";  // URL zun Original ( ON - Line Fragebögen)
  private String beschreibung = ""; // Was wird wie gemessen etc.
  private String subskalen_item = ""; // Item zu den Subkalen
  private String umpolung = "";  // Was ist umzupolen
  private String krit_lit = "";  // Kriterien aus der Literatur
  private String weitere_lit = ""; // verwendete Literatu
  private String kommentar = "";   // ein Kommentar
  private Date zpt_einsatz = null; // check date bis wann wird der Fanebogen eingesetzt
  private Date einsatz_ende = null;  // check date Enddatum
  private String funktion_zpt = "";
  private String messzeitpunkt = "";
  private Date eingabe_datum = null; // wann wurde der Fragebogen auf gefahren
  private Date letzte_aenderung = null; // Wann wurde Fragebogen das letzte mal ende
  private String kuerzel = "";
  private String InternName = "";
  private String aenderungsprotokoll = "" ;
  /**
   * Written unquoted into the INTEGER column VORLAGEINNERHALB; 0 until set.
   */
  private int wiedervorlageInnerHalb;
  /**
   * Starts as "", which getVorlageFlagBol treats the same as "J".
   */
  private String vorlageFlag = "";
  private String auswerte_regel ="";
  private int owner; // der Fragbenersteller
  public final static String[] colNames = {"KUERZEL",",NAME",",AUTORE",",VEROEFFENTL","ORIGINAL","BESCHREIBUNG","UMPOLUNG","SBSKALEN_ITEM","KRITERIEN_LITATUR","WEITER_LITRATUR","KOMMENTAR","ZPT_EINSATZ","EINSATZ_ENDE","FUNKTION_ZPT","MESSZEITPUNKT","EINGABE_DATUM","LETZT_AENDERUNG","AENDERUNGS_PROT","AUSWERTE_REGEL","VORLAGE_FLAG","VORLAGEINNERHALB","VVERANTWORTLICHER"};
  
  /**
   * Defaults to "N" and is stored in the CHAR(1) column FREIGABE; getFreigabeBol and
   * setFreigabeBol map it to a boolean with "J" as true.
   */
  private String freigabe ="N";

  @Override
  public String getCreateCmdPG()
  {
	// ITEM_ZAHL, ANZEIGE and AKTIV are defined here but are not written by the insert or update
	// commands, so those columns get whatever the database supplies for omitted columns. FB_NR is
	// NOT NULL and carries the unique constraint FB_NR_UN.
	String cmd =  createTable +
	              "FB_NR INTEGER NOT NULL,"+
	              "NAME_ZPT VARCHAR(500)," +
	              "KUERZEL VARCHAR(32),"+
	              "NAME VARCHAR(500)," +
	              "AUTOREN VARCHAR(128),"+
	              "VEROEFFENTL VARCHAR(512)," +
	              "ORIGINAL VARCHAR(256)," +
	              "BESCHREIBUNG VARCHAR(1024)," +
	              "ITEM_ZAHL INTEGER," +
	              "SUBSKALEN_ITEM VARCHAR(512)," +
	              "KRITERIEN_LIT VARCHAR(512)," +
	              "WEITER_LIT VARCHAR(1024)," +
	              "ANZEIGE CHAR (1)," +
	              "KOMMENTAR VARCHAR(1024)," +
	              "ZPT_EINSATZ DATE," +
	              "EINSATZ_ENDE DATE," +
	              "FUNKTION_ZPT VARCHAR(64)," +
	              "MESSZEITPUNKT VARCHAR(128)," +
	              "EINGABE_DATUM DATE," +
	              "LETZT_AENDERUNG DATE," +
	              "UMPOLUNG VARCHAR(128)," +
	              "AENDERUNGS_PROT VARCHAR(512)," +
	              "VORLAGEINNERHALB INTEGER," +
	              "VORLAGE_FLAG CHAR (1)," +
	              "AUSWERTE_REGEL VARCHAR(512)," +
	              "OWNER INTEGER," +
	              "AKTIV CHAR (1)," +
	              "FREIGABE CHAR (1)," +
	              "CONSTRAINT FB_NR_UN UNIQUE(FB_NR))";
	  return cmd;
  }

  public AmbOS_Fragebogen()
  {
	 // Resets most text fields to "" as their initializers already do; dates stay null, ints 0,
	 // freigabe "N" and vorlageFlag "", so a fresh object produces empty strings rather than null
	 // text in the commands.
	 name = "";
	 autoren = "";
	 veroeffentlicht = "";
	 original = "";
	 beschreibung = "";
	 subskalen_item = "";
	 umpolung = "";
	 krit_lit = "";
	 weitere_lit = "";
	 kommentar = "";
	 funktion_zpt = "";
	 messzeitpunkt = "";
	 kuerzel = "";
	 InternName = "";
	 auswerte_regel ="";
  }

  // Hochkommata verdoppeln, damit der Wert ein gültiges SQL-Literal bleibt
  private static String quoteLiteral(String value)
  {
	  // Example: O'Neil becomes O''Neil. A null input returns null, which the callers concatenate
	  // as the word null between the quotes.
	  return value == null ? null : value.replace("'", "''");
  }

  @Override
  public String getUpdateCmd()
  {
	 String updateString = "";
	 // Rebuilds the full SET list from the current fields, so every listed column is overwritten,
	 // with empty strings where fields are empty. Text goes inside single quotes. Date results and
	 // the two ints are spliced without quotes, so the date helper's output is used as a complete
	 // SQL value. FB_NR itself is not in the SET list.
	 updateString  = "UPDATE FRAGEBOGEN SET KUERZEL='"+TherOS_Format.convertHochKommata(kuerzel)+"'"+
	                  ",NAME='"+TherOS_Format.convertHochKommata(name)+"'"+
	                  ",NAME_ZPT='"+TherOS_Format.convertHochKommata(InternName)+"'"+
	                  ",AUTOREN='"+TherOS_Format.convertHochKommata(autoren)+"'"+
	                  ",VEROEFFENTL='"+TherOS_Format.convertHochKommata(veroeffentlicht)+"'"+
	                  ", ORIGINAL='"+TherOS_Format.convertHochKommata(original)+"'"+
	                  ", BESCHREIBUNG='"+TherOS_Format.convertHochKommata(beschreibung)+"'"+
	                  ",UMPOLUNG='"+TherOS_Format.convertHochKommata(umpolung)+"'"+
	                  ",SUBSKALEN_ITEM='"+TherOS_Format.convertHochKommata(subskalen_item)+"'"+
	                  ",KRITERIEN_LIT='"+TherOS_Format.convertHochKommata(krit_lit)+"'"+
	                  ",WEITER_LIT='"+TherOS_Format.convertHochKommata(weitere_lit)+"'"+
	                  ",KOMMENTAR='"+TherOS_Format.convertHochKommata(kommentar)+"'"+
	                  ",ZPT_EINSATZ="+TherOS_Format.dateTostringToYYYYMMDDForDB(zpt_einsatz)+
	                  ",EINSATZ_ENDE="+TherOS_Format.dateTostringToYYYYMMDDForDB(einsatz_ende)+
	                  ",FUNKTION_ZPT='"+TherOS_Format.convertHochKommata(funktion_zpt)+"'"+
	                  ",MESSZEITPUNKT='"+TherOS_Format.convertHochKommata(messzeitpunkt)+"'"+
	                  ",EINGABE_DATUM="+TherOS_Format.dateTostringToYYYYMMDDForDB(eingabe_datum)+
	                  ",LETZT_AENDERUNG="+TherOS_Format.dateTostringToYYYYMMDDForDB(letzte_aenderung)+
	                  ",AENDERUNGS_PROT='"+TherOS_Format.convertHochKommata(aenderungsprotokoll)+"'"+
	                  ",AUSWERTE_REGEL='"+TherOS_Format.convertHochKommata(auswerte_regel)+"'"+
	                  ",VORLAGE_FLAG='"+quoteLiteral(vorlageFlag)+"'"+
	                  ",FREIGABE='"+quoteLiteral(freigabe)+"'"+
	                  ",VORLAGEINNERHALB="+wiedervorlageInnerHalb +
	                  ",OWNER="+owner;
	 // The WHERE clause on FB_NR limits the update to this record; fb_nr must be set first,
	 // otherwise the statement targets FB_NR=0.
	 updateString +=" WHERE FB_NR="+fb_nr;
    return updateString;
  }

  @Override
  public String getDeleteCmd()
  {
    // Deletes by key only; with fb_nr never set, this targets FB_NR=0.
    String cmd = "DELETE FROM FRAGEBOGEN WHERE FB_NR="+fb_nr;
    return cmd;
  }

  @Override
  public String getInsertCmd()
  {
	  // Dates are converted up front because they are spliced unquoted between quoted text runs.
	  String zpt_einsatzStr = TherOS_Format.dateTostringToYYYYMMDDForDB(zpt_einsatz);
	  String einsatz_endeStr = TherOS_Format.dateTostringToYYYYMMDDForDB(einsatz_ende);
	  String eingabe_datumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(eingabe_datum);
	  String letzte_aenderungStr = TherOS_Format.dateTostringToYYYYMMDDForDB(letzte_aenderung);
	  // t closes one quoted literal and opens the next: kuerzel "AB" followed by InternName "X"
	  // gives 'AB','X'.
	  String t = "','";
	  // Columns and values are matched by position only. Adding or reordering a column needs the
	  // same change in cmd2 and in getInsertOhneTabName. FREIGABE comes before VORLAGE_FLAG here,
	  // and the values follow that order.
	  String cmd1 = " (FB_NR,KUERZEL,NAME_ZPT,NAME,AUTOREN,VEROEFFENTL,ORIGINAL," +
	  		"BESCHREIBUNG,UMPOLUNG,SUBSKALEN_ITEM,KRITERIEN_LIT,WEITER_LIT,KOMMENTAR,ZPT_EINSATZ," +
	  		"EINSATZ_ENDE,FUNKTION_ZPT,MESSZEITPUNKT,EINGABE_DATUM,LETZT_AENDERUNG," +
	  		"AENDERUNGS_PROT,AUSWERTE_REGEL,FREIGABE,VORLAGE_FLAG,VORLAGEINNERHALB,OWNER)";
	  // Starts with the bare fb_nr and opens the first quote. Around dates the separators switch
	  // to "'," and ",'" so that dates sit outside quotes, and the two ints close the list
	  // unquoted. For example, freigabe "N", vorlageFlag "J", 30 and owner 7 end the list as
	  // N','J',30,7.
	  String cmd2 = ""+fb_nr+",'"+TherOS_Format.convertHochKommata(kuerzel)+t
	  						    +TherOS_Format.convertHochKommata(InternName)+t
	  						    +TherOS_Format.convertHochKommata(name)+t
	  						    +TherOS_Format.convertHochKommata(autoren)+t
	  						    +TherOS_Format.convertHochKommata(veroeffentlicht)+t
	  						    +TherOS_Format.convertHochKommata(original)+t
	  						    +TherOS_Format.convertHochKommata(beschreibung)+t
	  						    +TherOS_Format.convertHochKommata(umpolung)+t
	  						    +TherOS_Format.convertHochKommata(subskalen_item)+t
	  						    +TherOS_Format.convertHochKommata(krit_lit)+t
	  						    +TherOS_Format.convertHochKommata(weitere_lit)+t
	  						    +TherOS_Format.convertHochKommata(kommentar)+"',"
	  						    +zpt_einsatzStr+","
	  						    +einsatz_endeStr+",'"
	  						    +TherOS_Format.convertHochKommata(funktion_zpt)+t
	  						    +TherOS_Format.convertHochKommata(messzeitpunkt)+"',"
	  						  	+eingabe_datumStr+","
	  						  	+letzte_aenderungStr+",'"
	  						  	+TherOS_Format.convertHochKommata(aenderungsprotokoll)+t
	  						  	+TherOS_Format.convertHochKommata(auswerte_regel)+t
	  						  	+quoteLiteral(freigabe)+t
	  						  	+quoteLiteral(vorlageFlag)+"',"
	  						  	+wiedervorlageInnerHalb+","
	  						  	+owner;
	  // Result shape: INSERT INTO FRAGEBOGEN (FB_NR,...) VALUES (12,'AB',...).
	  String insertCmd = "INSERT INTO FRAGEBOGEN"+cmd1+" VALUES ("+cmd2+")";
    return insertCmd;
  }
  
  /**
   * Returns the same column list and VALUES clause as getInsertCmd but without INSERT INTO
   * FRAGEBOGEN, so the caller supplies the statement head. Both bodies repeat the same
   * concatenation and must be changed together.
   */
  public String getInsertOhneTabName()
  {	
	  String zpt_einsatzStr = TherOS_Format.dateTostringToYYYYMMDDForDB(zpt_einsatz);
	  String einsatz_endeStr = TherOS_Format.dateTostringToYYYYMMDDForDB(einsatz_ende);
	  String eingabe_datumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(eingabe_datum);
	  String letzte_aenderungStr = TherOS_Format.dateTostringToYYYYMMDDForDB(letzte_aenderung);
	  String t = "','";
	  String cmd1 = " (FB_NR,KUERZEL,NAME_ZPT,NAME,AUTOREN,VEROEFFENTL,ORIGINAL," +
	  		"BESCHREIBUNG,UMPOLUNG,SUBSKALEN_ITEM,KRITERIEN_LIT,WEITER_LIT,KOMMENTAR,ZPT_EINSATZ," +
	  		"EINSATZ_ENDE,FUNKTION_ZPT,MESSZEITPUNKT,EINGABE_DATUM,LETZT_AENDERUNG," +
	  		"AENDERUNGS_PROT,AUSWERTE_REGEL,FREIGABE,VORLAGE_FLAG,VORLAGEINNERHALB,OWNER)";
	  String cmd2 = ""+fb_nr+",'"+TherOS_Format.convertHochKommata(kuerzel)+t
	  						    +TherOS_Format.convertHochKommata(InternName)+t
	  						    +TherOS_Format.convertHochKommata(name)+t
	  						    +TherOS_Format.convertHochKommata(autoren)+t
	  						    +TherOS_Format.convertHochKommata(veroeffentlicht)+t
	  						    +TherOS_Format.convertHochKommata(original)+t
	  						    +TherOS_Format.convertHochKommata(beschreibung)+t
	  						    +TherOS_Format.convertHochKommata(umpolung)+t
	  						    +TherOS_Format.convertHochKommata(subskalen_item)+t
	  						    +TherOS_Format.convertHochKommata(krit_lit)+t
	  						    +TherOS_Format.convertHochKommata(weitere_lit)+t
	  						    +TherOS_Format.convertHochKommata(kommentar)+"',"
	  						    +zpt_einsatzStr+","
	  						    +einsatz_endeStr+",'"
	  						    +TherOS_Format.convertHochKommata(funktion_zpt)+t
	  						    +TherOS_Format.convertHochKommata(messzeitpunkt)+"',"
	  						  	+eingabe_datumStr+","
	  						  	+letzte_aenderungStr+",'"
	  						  	+TherOS_Format.convertHochKommata(aenderungsprotokoll)+t
	  						  	+TherOS_Format.convertHochKommata(auswerte_regel)+t
	  						  	+quoteLiteral(freigabe)+t
	  						  	+quoteLiteral(vorlageFlag)+"',"
	  						  	+wiedervorlageInnerHalb+","
	  						  	+owner;
	  // Begins with a space, e.g. " (FB_NR,...) VALUES (12,'AB',...)".
	  String insertCmd = cmd1+" VALUES ("+cmd2+")";
    return insertCmd;
  }

  public int getFb_nr() { return fb_nr;}
  public void setFb_nr(int newFb_nr) {  fb_nr = newFb_nr; }

  public String getName() { return name; }
  public void setName(String newName) {  name = newName; }
  
  public String getAutoren() { return autoren; }
  public void setAutoren(String newAutoren) {  autoren = newAutoren; }
  
  public String getVeroeffentlicht() { return veroeffentlicht;}
  public void setVeroeffentlicht(String newVeroeffentlicht) {  veroeffentlicht = newVeroeffentlicht;}

  public String getOriginal() { return original; }
  public void setOriginal(String newOriginal) {  original = newOriginal; }
  
  public String getBeschreibung() { return beschreibung; }
  public void setBeschreibung(String newBeschreibung) { beschreibung = newBeschreibung; }
  
  public String getSubskalen_item() { return subskalen_item; }  
  public void setSubskalen_item(String newSubskalen_item) {   subskalen_item = newSubskalen_item;  }
 
  public String getUmpolung() { return umpolung; }
  public void setUmpolung(String newUmpolung) { umpolung = newUmpolung;  }
 
  public String getKrit_lit() { return krit_lit; }	
  public void setKrit_lit(String newKrit_lit) { krit_lit = newKrit_lit;   }
  
  public String getWeitere_lit() { return weitere_lit;  }  
  public void setWeitere_lit(String newWeitere_lit) { weitere_lit = newWeitere_lit; }
  
  public String getKommentar() { return kommentar;  }
  public void setKommentar(String newKommentar) {  kommentar = newKommentar;  }

  public Date getZpt_einsatz() { return zpt_einsatz;  }
  public void setZpt_einsatz(Date newZpt_einsatz) { zpt_einsatz = newZpt_einsatz;  }
  
  public Date getEinsatz_ende() { return einsatz_ende;  }
  public void setEinsatz_ende(Date newEinsatz_ende) { einsatz_ende = newEinsatz_ende;   }
  
  public String getFunktion_zpt() { return funktion_zpt;  }  
  public void setFunktion_zpt(String newFunktion_zpt) {  funktion_zpt = newFunktion_zpt;  }
 
  public String getMesszeitpunkt() { return messzeitpunkt;  }
  public void setMesszeitpunkt(String newMesszeitpunkt) { messzeitpunkt = newMesszeitpunkt; }
 
  public Date getEingabe_datum() { return eingabe_datum;  }
  public void setEingabe_datum(Date newEingabe_datum) { eingabe_datum = newEingabe_datum;   }
  
  public Date getLetzte_aenderung() { return letzte_aenderung;  }  
  public void setLetzte_aenderung(Date newLetzte_aenderung) { letzte_aenderung = newLetzte_aenderung;  }
    
  public String getKuerzel() { return kuerzel;  }
  public void setKuerzel(String newKuerzel) { kuerzel = newKuerzel; }
  
  public String getInternName() { return InternName;  }  
  public void setInternName(String newInternName) {   InternName = newInternName;  }
  
  public String getAenderungsprotokoll() { return aenderungsprotokoll;  }  
  public void setAenderungsprotokoll(String newAenderungsprotokoll) {   aenderungsprotokoll = newAenderungsprotokoll;  }

  public int getWiedervorlageInnerHalb() { return wiedervorlageInnerHalb;  }  
  public void setWiedervorlageInnerHalb(int newWiedervorlageInnerHalb) {   wiedervorlageInnerHalb = newWiedervorlageInnerHalb;  }
  
  public boolean getVorlageFlagBol() 
  {  
	// Null counts as false.
	if(vorlageFlag == null)
		 return false;
	 // Both "J" and "" count as true, so a new object reports true until the flag is set to
	 // another value such as "N".
	 if(vorlageFlag.equals("J")|| vorlageFlag.equals(""))
		  return true;
    else
  	  return false;
  }

  public String getVorlageFlag() { return vorlageFlag;  }  
  public void setVorlageFlag(String newVorlageFlag) {   vorlageFlag = newVorlageFlag;  }
  
  public String getAuswerte_regel() { return auswerte_regel;  }  
  public void setAuswerte_regel(String newAuswerte_regel) {   auswerte_regel = newAuswerte_regel;  }
    
  public int getOwner() { return owner;  }  
  public void setOwner(int newOwner) {   owner = newOwner;  }

  public void setFreigabe(String freigabe)
  {
	  this.freigabe = freigabe;
  }

  public String getFreigabe()
  {
	  return freigabe;
  }
  public boolean getFreigabeBol()
  {
	  // Only exactly "J" is true; "", "N" or lowercase "j" give false. freigabe must not be null
	  // here, since equals is called on it.
	  if(freigabe.equals("J"))
		  return true;
	  else
		  return false;
  }

  public void setFreigabeBol(boolean freigabeBol)
  {
	  // Goes through setFreigabe, so after this call the stored value is always "J" or "N".
	  if(freigabeBol)
		  setFreigabe("J");
	  else
		  setFreigabe("N");
  }

/**
 * Copies every field of objekt except fb_nr, so this instance keeps its own key, and a following
 * getUpdateCmd writes objekt's content into this record's row. Strings and Date objects are
 * assigned by reference. objekt must not be null.
 */
public void setData(AmbOS_Fragebogen objekt)
{
	
   this.setKuerzel(objekt.getKuerzel());
	  this.setName(objekt.getName());
	  this.setInternName((objekt.getInternName()));
		 this.setAutoren(objekt.getAutoren());
		 this.setUmpolung(objekt.getUmpolung());
		 this.setVeroeffentlicht(objekt.getVeroeffentlicht());
		 this.setOriginal(objekt.getOriginal());
		 this.setBeschreibung(objekt.getBeschreibung());
		 this.setSubskalen_item(objekt.getSubskalen_item());
		 this.setKrit_lit(objekt.getKrit_lit());
		 this.setMesszeitpunkt(objekt.getMesszeitpunkt());
		 this.setWeitere_lit(objekt.getWeitere_lit());
		 this.setKommentar(objekt.getKommentar());
		 this.setZpt_einsatz(objekt.getZpt_einsatz());
		 this.setEinsatz_ende(objekt.getEinsatz_ende());
		 this.setFunktion_zpt(objekt.getFunktion_zpt());
		 this.setEingabe_datum(objekt.getEingabe_datum());
		 this.setLetzte_aenderung(objekt.getLetzte_aenderung());	    
		 this.setAenderungsprotokoll(objekt.getAenderungsprotokoll());
		 this.setVorlageFlag(objekt.getVorlageFlag());
		 this.setWiedervorlageInnerHalb(objekt.getWiedervorlageInnerHalb());
		 this.setAuswerte_regel(objekt.getAuswerte_regel());
		 this.setFreigabe(objekt.getFreigabe());
		 this.setOwner(objekt.getOwner());
}
}
