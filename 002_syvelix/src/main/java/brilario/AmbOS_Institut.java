/*
 * Holds one institute record of AMBOS_INSTITUT and turns it into PostgreSQL DDL, INSERT and UPDATE
 * text built by concatenation. The record covers address, case manager contact, connection
 * settings for a case manager database and a set of J/N practice-type flags. Every string value
 * goes through sqlText before it is put between single quotes, while numbers are written unquoted.
 * The full update rewrites every column it names for the row with this ID, whereas
 * getUpdateCmdForIV touches only the case manager and IV project columns. Other methods read the
 * flags as booleans, expand the connection settings into a Hashtable and resolve the two person
 * numbers through the session.
 */
package brilario;

import java.util.Hashtable;

public class AmbOS_Institut extends BrilaRio {

  private int    id               =0;
  private String institut         =""; //mandadory
  private String institutVollName ="";
  private int    institutAnsprechNr =0; //mandadory
  private int    institutInstManagerNr =0; //mandadory
  private String strasse          ="";
  private String stadt            ="";
  private String ivProjekAktiv    ="";//J,N
  private String ivProjekID       ="";
  private String homePage         ="";
  private String programmName     ="";
  //IV projekt Case Manager Adresse
  private String caseManagerName      ="";
  private String caseManagerTel       ="";
  private String caseManagerFax       ="";
  private String caseManagerAnschrift ="";
  private String caseManagerEMail     ="";

  /**
   * Connection settings for the case manager database; among the commands built here only
   * getUpdateCmd writes them, and getCMHashtable hands them out under fixed keys.
   */
  private String cmDB_Location   ="";
  private String cmDB_User       ="";
  private String cmDB_Password   ="";
  private String cmDB_Datenbank  ="";
  private String cmDB_SSL        ="";

  /**
   * Flags use J for yes and start as N; each *Bol getter treats every value other than exactly J
   * as false.
   */
  private String psychPraxis        = "N";
  private String aerztlPsychthPraxis= "N";
  private String psychthAmbulanz    = "N";
  private String stationEinrichtung = "N";
  private String erwachsene         = "N";
  private String kiJu               = "N";
  private String psychiatrie        = "N";

  /**
   * None of the commands built here reads or writes KUNDEN_NR, so the customer number lives only
   * on the object through its getter and setter.
   */
  private String kundenNr       = "";
  private String BSNR           = "";
  private String LANR           = "";

  public static final String tableName = "AMBOS_INSTITUT";
  public static final String sequencName = "AMBOS_INSTITUT_SEQ";

  /**
   * Opening of the CREATE statement; getCreateCmdPG appends the column list and constraints to it.
   */
  private String createTable = "CREATE TABLE "+tableName+"(";
  public static final String DROPCMD  = "DROP TABLE "+tableName+" CASCADE";

  /**
   * The CHAR(1) flag columns hold J or N, and IV_PROJET_ID allows at most four characters.
   */
  public String getCreateCmdPG() {
    String cmd = this.createTable;
    cmd += "ID INTEGER NOT NULL,";
    cmd += "INSTITUT VARCHAR(64) NOT NULL,";
    cmd += "INSTITUT_VOLL_NAME VARCHAR(200),";
    cmd += "INSTITUT_ANSPRECHP INTEGER NOT NULL,";
    cmd += "INSTITUT_INSTMANAGER INTEGER NOT NULL,";
    cmd += "STRASSE_HAUS_NR VARCHAR(50),";
    cmd += "STADT VARCHAR(32),";
    //IV Projekt mit Case Manager
    cmd += "IV_PROJET_AKTIV CHAR(1),";
    cmd += "IV_PROJET_ID VARCHAR(4),";
    cmd += "HOME_PAGE VARCHAR(50),";
    cmd += "CASE_MAN_NAME VARCHAR(50),";
    cmd += "CASE_MAN_TEL VARCHAR(50),";
    cmd += "CASE_MAN_FAX VARCHAR(50),";
    cmd += "CASE_MAN_EMAIL VARCHAR(100),";
    cmd += "CASE_MAN_ANSCHRIFT VARCHAR(50),";
    //IV Projekt mit CaseManager over SQL
    cmd += "CM_DB_LOCATION VARCHAR(256),";
    cmd += "CM_DB_USER VARCHAR(50),";
    cmd += "CM_DB_PASSWORD VARCHAR(50),";
    cmd += "CM_DB_DATENBANK VARCHAR(50),";
    // Wide enough for JA or NEIN, the two values getCMHashtable derives from this setting.
    cmd += "CM_DB_SSL VARCHAR(5),";
    cmd += "PROGRAMM_NAME VARCHAR(100),";
    cmd += "PSYCH_PRAXIS CHAR(1),";
    cmd += "AERZT_PSYCH_PRAXIS CHAR(1),";
    cmd += "PSYCH_TH_AMBU CHAR(1),";
    cmd += "STATION_EINRICHTUNG CHAR(1),";
    cmd += "ERWACHSENE CHAR(1),";
    cmd += "KIJU CHAR(1),";
    cmd += "PSYCHIATRIE CHAR(1),";
    cmd += "KUNDEN_NR VARCHAR(50),";
    cmd += "BSNR VARCHAR(50),";
    cmd += "LANR  VARCHAR(50),";
    // ID is the primary key and the short name INSTITUT must be unique, so inserting a second
    // institute with the same name fails at the database.
    cmd += "CONSTRAINT AMBOS_INSTITUT_PK PRIMARY KEY(ID),";
    cmd += "CONSTRAINT AMBOS_INSTITUT_UK UNIQUE(INSTITUT))";
    return cmd;
  }

  public String getInsertCmd() {
    // The separator closes one quoted literal and opens the next; around the three integers the
    // quoting is closed and reopened by hand.
    String separator ="','";
    String cmd =
            "INSERT INTO "+tableName+
            "(ID,INSTITUT,INSTITUT_VOLL_NAME,INSTITUT_ANSPRECHP,INSTITUT_INSTMANAGER,"+
            "STRASSE_HAUS_NR,STADT,IV_PROJET_AKTIV,IV_PROJET_ID,HOME_PAGE,"+
            "CASE_MAN_NAME,CASE_MAN_TEL,CASE_MAN_FAX,CASE_MAN_ANSCHRIFT,PROGRAMM_NAME,"+
            "PSYCH_PRAXIS,AERZT_PSYCH_PRAXIS,PSYCH_TH_AMBU,STATION_EINRICHTUNG,"+
            "ERWACHSENE,KIJU,PSYCHIATRIE,BSNR,LANR) values("+
            this.id+ ",'"+
            sqlText(this.institut)+separator+
            sqlText(this.institutVollName)+"',"+
            this.institutAnsprechNr+","+
            this.institutInstManagerNr+","+
            "'"+
            sqlText(this.strasse)+separator+
            sqlText(this.stadt)+separator+
            sqlText(this.ivProjekAktiv)+separator+
            sqlText(this.ivProjekID)+separator+
            sqlText(this.homePage)+separator+
            sqlText(this.caseManagerName)+separator+
            sqlText(this.caseManagerTel)+separator+
            sqlText(this.caseManagerFax)+separator+
            sqlText(this.caseManagerAnschrift)+separator+
            sqlText(this.programmName)+separator+
            sqlText(this.psychPraxis)+separator+
            sqlText(this.aerztlPsychthPraxis)+separator+
            sqlText(this.psychthAmbulanz)+separator+
            sqlText(this.stationEinrichtung)+separator+
            sqlText(this.erwachsene)+separator+
            sqlText(this.kiJu)+separator+
            sqlText(this.psychiatrie)+separator+
            sqlText(this.BSNR)+separator+
            sqlText(this.LANR)+"')";
    return cmd;
  }

  /**
   * Doubles each single quote so the value stays one literal: Haus 'A' becomes Haus ''A''; a null
   * value returns null, which concatenation prints as null inside the quotes.
   */
  private static String sqlText(String value) {
    if (value == null) return null;
    return value.replace("'", "''");
  }

  /**
   * Rewrites every stored column except ID and KUNDEN_NR for the row with this ID; the e-mail is
   * trimmed first, so leading and trailing blanks are dropped. If no row has that ID the statement
   * changes nothing.
   */
  public String getUpdateCmd() {
    String cmd = "UPDATE "+tableName+" SET "+
            "INSTITUT='"+sqlText(this.institut)+"',"+
            "INSTITUT_VOLL_NAME='"+sqlText(this.institutVollName)+"',"+
            "INSTITUT_ANSPRECHP="+this.institutAnsprechNr+","+
            "INSTITUT_INSTMANAGER="+this.institutInstManagerNr+","+
            "STRASSE_HAUS_NR='"+sqlText(this.strasse)+"',"+
            "STADT='"+sqlText(this.stadt)+"',"+
            "CASE_MAN_NAME='"+sqlText(this.caseManagerName)+"',"+
            "CASE_MAN_TEL='"+sqlText(this.caseManagerTel)+"',"+
            "CASE_MAN_FAX='"+sqlText(this.caseManagerFax)+"',"+
            "CASE_MAN_EMAIL='"+sqlText(this.caseManagerEMail.trim())+"',"+
            "CASE_MAN_ANSCHRIFT='"+sqlText(this.caseManagerAnschrift)+"',"+
            "CM_DB_LOCATION='"+sqlText(this.cmDB_Location)+"',"+
            "CM_DB_USER='"+sqlText(this.cmDB_User)+"',"+
            "CM_DB_PASSWORD='"+sqlText(this.cmDB_Password)+"',"+
            "CM_DB_DATENBANK='"+sqlText(this.cmDB_Datenbank)+"',"+
            "CM_DB_SSL='"+sqlText(this.cmDB_SSL)+"',"+
            "IV_PROJET_ID='"+sqlText(this.ivProjekID)+"',"+
            "IV_PROJET_AKTIV='"+sqlText(this.ivProjekAktiv)+"',"+
            "HOME_PAGE='"+sqlText(this.homePage)+"',"+
            "PROGRAMM_NAME='"+sqlText(this.programmName)+"',"+
            "PSYCH_PRAXIS='"+sqlText(this.psychPraxis)+"',"+
            "AERZT_PSYCH_PRAXIS='"+sqlText(this.aerztlPsychthPraxis)+"',"+
            "PSYCH_TH_AMBU='"+sqlText(this.psychthAmbulanz)+"',"+
            "STATION_EINRICHTUNG='"+sqlText(this.stationEinrichtung)+"',"+
            "ERWACHSENE='"+sqlText(this.erwachsene)+"',"+
            "KIJU='"+sqlText(this.kiJu)+"',"+
            "PSYCHIATRIE='"+sqlText(this.psychiatrie)+"',"+
            "BSNR='"+sqlText(this.BSNR)+"',"+
            "LANR='"+sqlText(this.LANR)+"'"+
            " WHERE ID="+this.id;
    return cmd;
  }

  /**
   * Narrow update: only the case manager contact and the IV project columns change, so the
   * institute name, address, flags and connection settings stay as stored.
   */
  public String getUpdateCmdForIV() {
    String cmd =
            "UPDATE "+tableName+" SET "+
            "CASE_MAN_NAME='"+sqlText(this.caseManagerName)+"',"+
            "CASE_MAN_TEL='"+sqlText(this.caseManagerTel)+"',"+
            "CASE_MAN_FAX='"+sqlText(this.caseManagerFax)+"',"+
            "IV_PROJET_AKTIV='"+sqlText(this.ivProjekAktiv)+"',"+
            "IV_PROJET_ID='"+sqlText(this.ivProjekID)+"',"+
            "CASE_MAN_EMAIL='"+sqlText(this.caseManagerEMail.trim())+"',"+
            "CASE_MAN_ANSCHRIFT='"+sqlText(this.caseManagerAnschrift)+
            "' WHERE ID="+this.id;
    return cmd;
  }


  public String getDeleteCmd() {
    String cmd = "";
    return cmd;
  }

  public void setId(int id){this.id = id;}

  public int getId(){return this.id;}

  public void setInstitut(String institut){this.institut = institut;}

  public String getInstitut(){return this.institut;}

  /**
   * An empty city is replaced by a fixed default, and that default is written back into the field,
   * so once this getter has run the insert and update commands store it too.
   */
  public String getStadt(){
    if (this.stadt.length() == 0) this.stadt = "44444 Muster-Stadt";
    return this.stadt;
  }
  
  public void setIvProjekAktiv(String ivProjekAktivt){
    this.ivProjekAktiv = ivProjekAktivt;
  }
  public String getIvProjekAktiv(){return this.ivProjekAktiv;}
  /**
   * True only for exactly J; N, an empty string or a lowercase j all give false.
   */
  public boolean istInIvProjekAktiv(){
    if (ivProjekAktiv.equals("J")) return true;
    return false;
  }

  public void setIvProjekID(String ivProjekID){this.ivProjekID = ivProjekID;}
  public String getIvProjekID(){return this.ivProjekID;}

  public void setStrasse(String strasse){this.strasse = strasse;}
  /**
   * Same write-back default as getStadt: an empty street becomes a fixed value that later commands
   * then persist.
   */
  public String getStrasse(){
    if (this.strasse.length() == 0) this.strasse = "Muster-Str. 1";
    return this.strasse;
  }

  public void setStadt(String stadt){this.stadt = stadt;}

  public void setInstitutAnsprechNr(int institutAnsprechNr){
    this.institutAnsprechNr = institutAnsprechNr;
  }

  public int getInstitutAnsprechNr(){return this.institutAnsprechNr;}

  public void setInstitutInstManagerNr(int institutInstManagerNr){
    this.institutInstManagerNr = institutInstManagerNr;
  }

  public int getInstitutInstManagerNr(){return this.institutInstManagerNr;}

  /**
   * Resolves the stored person number through the session's lookup; what comes back for an unknown
   * number is decided there.
   */
  public AmbOS_Dienstleister getInstitutAnsprechpartner(AmbOS_Session session){
    return session.getDienstleisterUeberNr(this.institutAnsprechNr);
  }

  public AmbOS_Dienstleister getInstitutManager(AmbOS_Session session){
    return session.getDienstleisterUeberNr(this.institutInstManagerNr);
  }

  public void setHomePage(String homePage){this.homePage = homePage;}
  public String getHomePage(){return this.homePage;}

  public void setCaseManagerName(String caseManagerName){
   this.caseManagerName = caseManagerName;
  }
  public String getCaseManagerName(){return this.caseManagerName;}

  public void setCaseManagerTel(String caseManagerTel){
    this.caseManagerTel = caseManagerTel;
  }
  public String getCaseManagerTel(){return this.caseManagerTel;}

  public void setCaseManagerFax(String caseManagerFax){
    this.caseManagerFax = caseManagerFax;
  }

  public String getCaseManagerFax(){return this.caseManagerFax;}

  public void setCaseManagerAnschrift(String caseManagerAnschrift){
    this.caseManagerAnschrift = caseManagerAnschrift;
  }

  public String getCaseManagerAnschrift(){return this.caseManagerAnschrift;}

  public void setCmDB_Location(String cmDB_Location)
   {this.cmDB_Location  = cmDB_Location;}
  public String getCmDB_Location()
   { return this.cmDB_Location;}

 public void setCmDB_User(String cmDB_User)
   {this.cmDB_User  = cmDB_User;}
  public String getCmDB_User()
   { return this.cmDB_User;}

  public void setCmDB_Password(String cmDB_Password)
   {this.cmDB_Password  = cmDB_Password;}
  public String getCmDB_Password()
   { return this.cmDB_Password;}

 public void setCmDB_Datenbank(String cmDB_Datenbank)
   {this.cmDB_Datenbank  = cmDB_Datenbank;}
  public String getCmDB_Datenbank()
   { return this.cmDB_Datenbank;}

 public void setCmDB_SSL(String cmDB_SSL)
   {this.cmDB_SSL  = cmDB_SSL;}
  public String getCmDB_SSL()
   { return this.cmDB_SSL;}


  /**
   * Stored as given; both update commands trim it before writing, and the insert leaves it out.
   */
  public void setCaseManagerEMail(String caseManagerEMail){this.caseManagerEMail = caseManagerEMail;}
  public String getCaseManagerEMail(){
    return this.caseManagerEMail;
  }

  /**
   * Packs the connection settings under the keys dbuser, dbpassword, dbname and dblocation.
   * sslverbindung is JA only when cmDB_SSL is exactly JA, so NEIN, an empty value or ja all yield
   * NEIN. Hashtable rejects null values, so each of the four settings must be non-null here.
   */
  public Hashtable getCMHashtable(){
    Hashtable institutLoginInfo = new Hashtable();
     institutLoginInfo.put("dbuser",getCmDB_User());
     institutLoginInfo.put("dbpassword",getCmDB_Password());
     institutLoginInfo.put("dbname",getCmDB_Datenbank());
     institutLoginInfo.put("dblocation",getCmDB_Location());
     if (cmDB_SSL.equals("JA"))
       institutLoginInfo.put("sslverbindung","JA");
     else
       institutLoginInfo.put("sslverbindung","NEIN");

     return institutLoginInfo;
  }

  public void setProgrammName(String programmName){this.programmName = programmName;}
  public String getProgrammName(){return this.programmName;}

  public void setPsychPraxis(String psychPraxis){this.psychPraxis = psychPraxis;}
  public String getPsychPraxis(){return this.psychPraxis;}
  public boolean getPsychPraxisBol(){
    if (this.psychPraxis.equals("J")) return true;
      return false;
  }

  public void setAerztlPsychthPraxis(String aerztlPsychthPraxis){
    this.aerztlPsychthPraxis = aerztlPsychthPraxis;
  }
  public String getAerztlPsychthPraxis(){return this.aerztlPsychthPraxis;}
  public boolean getAerztlPsychthPraxisBol(){
    if (this.aerztlPsychthPraxis.equals("J")) return true;
    return false;
  }

  public void setPsychthAmbulanz(String psychthAmbulanz){this.psychthAmbulanz = psychthAmbulanz;}
  public String getPsychthAmbulanz(){return this.psychthAmbulanz;}
  public boolean getPsychthAmbulanzBol(){
    if (this.psychthAmbulanz.equals("J")) return true;
    return false;
  }
  
  public void setStationEinrichtung(String stationEinrichtung){
    this.stationEinrichtung = stationEinrichtung;
  }
  public String getStationEinrichtung(){return this.stationEinrichtung;}
  public boolean getStationEinrichtungBol(){
    if (this.stationEinrichtung.equals("J")) return true;
      return false;
  }

  public void setErwachsene(String erwachsene){this.erwachsene = erwachsene;}
  public String getErwachsene(){return this.erwachsene;}
  public boolean getErwachseneBol(){
    if (this.erwachsene.equals("J")) return true;
      return false;
  }

  public void setKiJu(String kiJu){this.kiJu = kiJu;}
  public String getKiJu(){return this.kiJu;}
  public boolean getKiJuBol(){
    if (this.kiJu.equals("J")) return true;
      return false;
  }

  public void setPsychiatrie(String psychiatrie){this.psychiatrie = psychiatrie;}
  public String getPsychiatrie(){return this.psychiatrie;}
  public boolean getPsychiatrieBol(){
    if (this.psychiatrie.equals("J")) return true;
      return false;
  }

  public void setInstitutVollName(String institutVollName){this.institutVollName = institutVollName;}

  public String getInstitutVollName(){return this.institutVollName;}

  public void setKundenNr(String kundenNr){this.kundenNr = kundenNr;}

  public String getKundenNr(){return this.kundenNr;}


  public void setBSNR(String bSNR) {
    this.BSNR = bSNR;
  }

  public String getBSNR() {
    return this.BSNR;
  }

  public void setLANR(String lANR) {
    this.LANR = lANR;
  }

  public String getLANR() {
    return this.LANR;
  }
}
