package brilario;
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;

import store.GranteeIdentifier;
import store.ProductIdentifier;

public class AmbOS_Session implements GranteeIdentifier, ProductIdentifier{

  public AmbOS_Session cmSession = null;

  private AmbOS_Institut institutObjekt = null;

  private String appName = "";
  private String PROGRAMM_NAME = "";
  private String userHome = "";
  private InputStream bFlogoFileInputStream = null;
  private InputStream rFlogoFileInputStream = null;
  private InputStream unterschriftFileInputStream = null;

  private String searchPath = "";

  public AmbOS_DataSource ds = null;

  //Im Speicher gehaltene Patienten
  private Vector patientenVector = new Vector();

  //als Statische Member Variable von klasse Session, damit wird eine art internen caching
  //mit den small Tabellen durchgefuehrt
  public static AmbOS_SmallTableDict smallTableDict = null;

  //Im Speicher gehaltene Dienstleister
  private Vector dienstleisterVector = new Vector();

  public InputStream getBFlogoFileInputStream(){
    // Only the first HAUSARZTBRIEF format by ID is used; when none exists the stream from an
    // earlier call is returned unchanged, which may be null.
    ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='HAUSARZTBRIEF'", "order by ID");
    Vector vecBF = ds.getObjectArray();
    if (vecBF.size() > 0) {
      AmbOS_Brief_Format bfObjek = (AmbOS_Brief_Format)vecBF.elementAt(0);
      bFlogoFileInputStream = bfObjek.getLogoFile();
    }
    return (bFlogoFileInputStream);
  }

  public InputStream getRFlogoFileInputStream(){
    ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='RECHNUNGSFORMAT'", "order by ID");
    Vector vecRF = ds.getObjectArray();
    if (vecRF.size() > 0) {
      AmbOS_Brief_Format bfObjek = (AmbOS_Brief_Format)vecRF.elementAt(0);
      rFlogoFileInputStream = bfObjek.getLogoFile();
    }
    return (rFlogoFileInputStream);
  }

  public void setUnterschriftFileInputStream(InputStream unterschriftFileInputStream){
    this.unterschriftFileInputStream = unterschriftFileInputStream;
  }

  public InputStream getUnterschriftFileInputStream(){
    ds = new AmbOS_DataSource(this, "AMBOS_BRIEF_FORMAT", "*", 
    "B_NAME='HAUSARZTBRIEF'", "order by ID");
    Vector vecBF = ds.getObjectArray();
    if (vecBF.size() > 0) {
      AmbOS_Brief_Format bfObjek = (AmbOS_Brief_Format)vecBF.elementAt(0);
      // The stored signature stream is replaced from the letter format on every call, so a value
      // given to the setter is only kept when no HAUSARZTBRIEF row exists.
      unterschriftFileInputStream = bfObjek.getUnterschriftFile();
    }
    return (unterschriftFileInputStream);
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getAppName() {
    return (this.appName);
  }

  public boolean istDienstleister() {
    if (this.appName.toUpperCase().equalsIgnoreCase("DIENSTLEISTER")) {
      return (true);
    }
    else {
      return (false);
    }
  }

  public boolean istBehandlungsablauf() {
    if (this.appName.toUpperCase().equalsIgnoreCase("BEHANDLUNGSABLAUF")) {
      return (true);
    }
    else {
      return (false);
    }
  }

  public boolean istCaseManager() {
    if (this.appName.toUpperCase().equalsIgnoreCase("CASEMANAGER")) {
      return (true);
    }
    else {
      return (false);
    }
  }

  public boolean istIvos() {
    // Any application name beginning with IVOS in any case counts, whereas the other checks need
    // the whole name to match.
    if (this.appName.toUpperCase().startsWith("IVOS")) {
      return (true);
    }
    else {
      return (false);
    }
  }

  public void setInstitutObjekt() {
    //Es wird das erste Institut der Tabelle genommen, deshalb keine where clausel
    ds = new AmbOS_DataSource(this, "AMBOS_INSTITUT", "*", "", "order by ID");
    Vector objektVector = ds.getObjectArray();
    if (objektVector.size() > 0) {
      this.institutObjekt = (AmbOS_Institut)objektVector.elementAt(0);
    }
  }

   public boolean istAktivInIVProjekt(){
    if (this.institutObjekt!=null && this.institutObjekt.istInIvProjekAktiv()){
      return(true);
    }else{
      return(false);
    }
  }
  
  public AmbOS_IV_Instituten getIvInstitutObjekt() {
    // The institute is loaded on demand; if the AMBOS_INSTITUT table is empty there is no project
    // id and null is returned.
    if (this.institutObjekt == null) {
      this.institutObjekt = this.getInstitutObjekt();
    }
    if (this.institutObjekt != null) {
      AmbOS_IV_Instituten ivInstObjekt = null;
      ds = new AmbOS_DataSource(this, "AM_IV_INSTITUTEN", "*", "IV_PROJEKT_ID='" + 
      ( (AmbOS_Institut) (this.institutObjekt)).getIvProjekID() + "'", "order by ID");
      Vector objektVector = ds.getObjectArray();
      if (objektVector.size() > 0) {
        ivInstObjekt = (AmbOS_IV_Instituten)objektVector.elementAt(0);
      }
      return (ivInstObjekt);
    }
    else {
      return (null);
    }
  }


  public AmbOS_Institut getInstitutObjekt() {
    if (this.institutObjekt != null) {
      return (this.institutObjekt);
    }
    ds = new AmbOS_DataSource(this, "AMBOS_INSTITUT", "*", "", "order by ID");
    Vector objektVector = ds.getObjectArray();
    if (objektVector.size() > 0) {
      this.institutObjekt = (AmbOS_Institut)objektVector.elementAt(0);
    }
    return (this.institutObjekt);
  }

/**
 * Ermittelt alle spez. IV-Projekte, also Integrierte Versorgungs Projekte
 * @return Vector mit allen verfuegbaren IV-Projekte
 */
  public Vector getIV_Projekte() {
    String sqlCmd = "IV_PROJEKT='J'";
    ds = new AmbOS_DataSource(this, "PROJEKT", "*", sqlCmd, "order by PROJEKT_BEZEICHNUNG");
    Vector obArray = ds.getObjectArray();
    return (obArray);
  }
/**
 * Find the IV-Projekt ueber den Namen des Projekts aus der Ambos-Tabelle -
 * PROJEKT
 * @param projektBez String mit dem Projekt-Name
 * @return AmbOS_Projekt Object oder null, wenn nicht gefunden.
 */
  public AmbOS_Projekt getIV_Projekt(String projektBez) {
    // Single quotes are doubled before the name is put into the SQL text; a null name becomes the
    // literal text null inside the quotes and finds no project.
    String sqlCmd = "IV_PROJEKT='J' AND PROJEKT_BEZEICHNUNG='"+(projektBez == null ? null : projektBez.replace("'", "''"))+"'";
    ds = new AmbOS_DataSource(this, "PROJEKT", "*", sqlCmd, "order by PROJEKT_BEZEICHNUNG");
    Vector obArray = ds.getObjectArray();
    if (obArray.size()>0)
    return ( (AmbOS_Projekt) obArray.elementAt(0));
    else return(null);
  }

  public void setSearchPath(String searchPath) {
    this.searchPath = searchPath;
  }

  public String getSearchPath() {
    // The search path always comes from the current data source, so a value given to setSearchPath
    // is overwritten here, and ds must already be set.
    this.searchPath = ds.getSearchPath(this);
    return (this.searchPath);
  }

  public AmbOS_Casemanager getCaseManager() {
    ds = new AmbOS_DataSource(this, "AM_IV_CASEMANGER", "*", "", "");
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      return ( (AmbOS_Casemanager) vec.elementAt(0));
    }
    else {
      return (null);
    }
  }

  public AmbOS_Session getcMsession() {
    // The second session is created only when the institute takes part in an IV project and only
    // once; otherwise null is returned.
    if (istAktivInIVProjekt() && this.cmSession==null) {
      this.cmSession = new AmbOS_Session(getInstitutObjekt().getCMHashtable(), true);
    }
    return (this.cmSession);
  }

  public String getUserHome() {
    return (userHome);
  }

  public String getPROGRAMM_NAME() {
    return (PROGRAMM_NAME);
  }

  public Vector getAnnahmeSitzungstypenVev() {
    Vector vec;
    String sqlString = "UPPER(PROJ_COMB_TEXT) like '%ANNAHME%'";
    ds = new AmbOS_DataSource(this, "ZPT_PROJ_COMBINATION", "*", sqlString, "order by PROJ_COMB_TEXT");
    vec = ds.getObjectArray();
    return (vec);
  }

/**
 * Ermittlung der korrekten Patienteninstanz ueber Mandanten und ExternerNummer
 * @param extNr Elefant Patienten Nummer
 * @param mandant ElefantStandort
 * @return logischer Patient AmbOS_Patient oder null
 */
  public AmbOS_Patient getPatientExternNrUndMandant(int extNr, String mandant) {
    AmbOS_Patient klient = null;
    Vector vec;
    String sql = "ELEFANT_NR=" + extNr + " AND STANDORT='" + (mandant == null ? null : mandant.replace("'", "''")) + "'";
    ds = new AmbOS_DataSource(this, "KLIENT", "*", sql, "");
    // Only the first matching patient is wanted, so a single row is fetched.
    ds.setFetchSize(1);
    vec = ds.getPatientenSimpleVector();
    if (vec.size() > 0) {
      return (klient = (AmbOS_Patient) vec.elementAt(0));
    }
    return (null);
  }


/**
 * Es wird in der logischen Datenbank der Therapie nach einem Patienten mit
 * der gewuenschten Patienten-Nr. gesucht
 * @param extNr Patienten-Nr. von Elefant
 * @return AmbOS_Patient logischer Patient oder null
 */

  public AmbOS_Patient getPatientExternNr(int extNr) {
    AmbOS_Patient klient = null;
    Vector vec;
    String sql = "ELEFANT_NR=" + extNr;
    ds = new AmbOS_DataSource(this, "KLIENT", "*", sql, "");
    ds.setFetchSize(1);
    vec = ds.getPatientenSimpleVector();
    if (vec.size() > 0) {
      return (klient = (AmbOS_Patient) vec.elementAt(0));
    }
    return (null);
  }
/**
 * Es wird in der logischen Datenbank der Therapie nach einem Patient mit der
 * Chiffre gesucht
 * @param fallNr String mit der Chiffre
 * @return AmbOS_Patient logischer Patient oder null
 */
  public AmbOS_Patient getPatientUeberChiffre(String fallNr) {
    AmbOS_Patient klient = null;
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "FALL_NR='" + (fallNr == null ? null : fallNr.replace("'", "''")) + "'",
                           "ORDER BY KLIENT_NR");
    Vector vec = ds.getObjectArray();
    if (vec.size()>0){
      klient = (AmbOS_Patient)vec.elementAt(0);
    }
    return (klient);
  }
/**
 * Liste aller Patienten nach dem Namen, der Vorname muss nicht ausgefuellt
 * sein.
 * @param name String mit dem Namen
 * @param vorname String mit dem Vornamen
 * @return Vector mit den ermittelten Patienten
 */
  public Vector getPatientVecUeberNameVorname(String name, String vorname) {
    Vector tmpPatientenVector = new Vector();
    AmbOS_Patient klient = null;
    // The row count passed to setFetchSize is the highest KLIENT_NR plus one, so every patient
    // fits into one fetch; a null maximum throws here before any query runs. This call still uses
    // the previous data source held in ds, so ds must not be null on entry.
    Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
    ds.setFetchSize(maxValue.intValue() + 1);
    // The patient list is loaded only once per session; later searches filter the cached list and
    // do not see patients added to the table since.
    if (this.patientenVector.size()==0){
      this.patientenVector = ds.getPatientenSimpleVector();
    }
    for (int i = 0; i < this.patientenVector.size(); i++) {
      klient = (AmbOS_Patient)this.patientenVector.elementAt(i);
      // Both parts are prefix matches ignoring case, so an empty first name matches every patient
      // with a fitting name; a null argument throws.
      if (klient.getPatName().toUpperCase().startsWith(name.toUpperCase()) &&
          klient.getPatVorname().toUpperCase().startsWith(vorname.toUpperCase())) {
        tmpPatientenVector.add(klient);
      }
    }
    return (tmpPatientenVector);
  }
/**
 * Suche eines Patienten ueber den Namen, Vornamen und das Geburtsdatum im Speicher
 * @param gebDatum Datum
 * @param name Nachname
 * @param vorname Vorname
 * @return AmbOS_Patient logischer Patient oder null
 */
  public AmbOS_Patient getPatientUeberNameVorNameGebDatum(Date gebDatum, String name,
                                                        String vorname) {
    Vector patVec = this.getPatientVecUeberNameVornameGleich(name, vorname);
    AmbOS_Patient klient = null;
    for (int i = 0; i < patVec.size(); i++) {
      klient = (AmbOS_Patient) (patVec.elementAt(i));
      // Only patients whose name and first name are equal ignoring case are compared here; the
      // first one whose birth date equals gebDatum is returned.
      if (klient.getGeburts_datum().equals(gebDatum)) {
        return (klient);
      }
    }
    return (null);
  }
/**
 * Liste aller Patienten im Speicher, deren Nachname und Vorname ohne Beachtung
 * der Gross-/Kleinschreibung genau gleich sind.
 * @param name String mit dem Nachnamen
 * @param vorname String mit dem Vornamen
 * @return Vector mit den gefundenen logischen Patienten
 */
  public Vector getPatientVecUeberNameVornameGleich(String name, String vorname) {
    Vector tmpPatientenVector = new Vector();
    AmbOS_Patient klient = null;
    Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
    ds.setFetchSize(maxValue.intValue() + 1);
    if (this.patientenVector.size()==0){
      this.patientenVector = ds.getPatientenSimpleVector();
    }
    for (int i = 0; i < this.patientenVector.size(); i++) {
      klient = (AmbOS_Patient) this.patientenVector.elementAt(i);
      if (klient.getPatName().toUpperCase().equalsIgnoreCase(name.toUpperCase()) &&
          klient.getPatVorname().toUpperCase().equalsIgnoreCase(vorname.toUpperCase())) {
        tmpPatientenVector.add(klient);
      }
    }
    return (tmpPatientenVector);
  }
/**
 * Es wird der Patient mit dem Namen, dem Vorname und der gewuenschten Chiffre
 * aus der Datenbankgesucht.
 * @param schiffereID String mit der Chiffre
 * @param name String mit dem Nachname
 * @param vorname String mit dem Vorname
 * @return AmbOS_Patient der passende logische Patient oder NULL
 */
  public AmbOS_Patient getPatientUeberInterneChiffreId(String schiffereID, String name,
                                                     String vorname) {
    AmbOS_Patient klient = null;
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "SCHIFFERE_NAME='" + (schiffereID == null ? null : schiffereID.replace("'", "''")) + "'", "");
    Vector vec = ds.getObjectArray();
    for (int i = 0; i < vec.size(); i++) {
      klient = (AmbOS_Patient) vec.elementAt(i);
      if (klient.getPatName().equalsIgnoreCase(name) &&
          klient.getPatVorname().equalsIgnoreCase(vorname)) {
        return (klient);
      }
    }
    return (null);
  }
/**
 * Es wird im Speicher nach Patienten gesucht, mit dem gewuenschten Nachnamen,
 * die gefundenen Patienten werden ueber ihre Nummer nochmal aus der Datenbank
 * nachgeladen.
 * @param name String mit dem Namen
 * @return Vector mit den ueber den Namen ermittelten Patienten
 */
  public Vector getPatientVecUeberName(String name) {
    AmbOS_Patient klient = null;
    Vector tmpPatientenVector = new Vector();
    Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
    ds.setFetchSize(maxValue.intValue() + 1);
    if (this.patientenVector.size()==0){
      this.patientenVector = ds.getPatientenSimpleVector();
    }
    for (int i = 0; i < this.patientenVector.size(); i++) {
      klient = (AmbOS_Patient) this.patientenVector.elementAt(i);
      if (klient.getPatName().toUpperCase().startsWith(name.toUpperCase())) {
        // Each match is reloaded from the database by its number, so the result holds full rows
        // rather than the simple entries of the cached list; a number no longer in the table adds
        // null.
        tmpPatientenVector.add(getPatientUeberNrDB(klient.getPatient_nr()));
      }
    }
    return (tmpPatientenVector);
  }
  public Vector getPatientVecUeberVorName(String vorName) {
    AmbOS_Patient klient = null;
    Vector tmpPatientenVector = new Vector();
    Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
    ds.setFetchSize(maxValue.intValue() + 1);
    if (this.patientenVector.size()==0){
      this.patientenVector = ds.getPatientenSimpleVector();
    }
    for (int i = 0; i < this.patientenVector.size(); i++) {
      klient = (AmbOS_Patient) this.patientenVector.elementAt(i);
      if (klient.getPatVorname().toUpperCase().startsWith(vorName.toUpperCase())) {
        tmpPatientenVector.add(getPatientUeberNrDB(klient.getPatient_nr()));
      }
    }
    return (tmpPatientenVector);
  }

/**
 * Laedt alle Patienten, deren Zustand nicht 'E' ist, und haelt sie im Speicher.
 * @return Vektor mit den AmbOS-Patienten
 */
  public Vector getOffeneTherapiePatientenVec(){
  Long maxValue =  ds.getMaxValue("KLIENT", "KLIENT_NR", this);
  ds = new AmbOS_DataSource(this, "KLIENT", "*", "UPPER(ZUSTAND)!='E'", "ORDER BY KLIENT_NR");
  ds.setFetchSize(maxValue.intValue()+1);
  // Unlike the other patient lookups this always reloads and replaces the shared patient list, so
  // later in-memory searches only see patients whose ZUSTAND is not 'E'.
  this.patientenVector = ds.getPatientenSimpleVector();
  return(this.patientenVector);
 }
 
/**
 * Der Patient mit der gewuenschten Nummer wird direkt aus der Datenbank geladen.
 * @param patNr long mit der Patientennummer
 * @return AmbOS_Patient logischer Patient oder null
 */
  public AmbOS_Patient getPatientUeberNrDB(long patNr) {
    AmbOS_Patient patient = null;
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "KLIENT_NR=" + new Long(patNr).toString(), "");
    ds.setFetchSize(1);
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      patient = (AmbOS_Patient) vec.elementAt(0);
    }
    return (patient);
  }
/**
 * Im Speicher wird ein Patient der Hauptliste gesucht; ist die Liste leer,
 * wird sie vorher aus der Datenbank geladen.
 * @param patNr long mit der Patientennummer
 * @return AmbOS_Patient der gesuchte Patient oder null
 */
  public AmbOS_Patient getPatientUeberNrVomSpeicher(long patNr) {
    Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", this);
    ds = new AmbOS_DataSource(this, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
    ds.setFetchSize(maxValue.intValue() + 1);
    if (this.patientenVector.size()==0){
      this.patientenVector = ds.getPatientenSimpleVector();
    }
    AmbOS_Patient patient = null;
    for (int i = 0; i < this.patientenVector.size(); i++) {
      patient = (AmbOS_Patient) this.patientenVector.elementAt(i);
      if (patient.getPatient_nr() == patNr) {
        return (patient);
      }
    }
    return (null);
  }
/**
 * Es wird aus der Datenbank der Hausarzt mit der gewuenschten ID geholt.
 * @param haNr int mit der Nummer des Hausarztes
 * @return AmbOS_Arzt mit dem Hausarzt oder null
 */
  public AmbOS_Arzt getHausArztUeberNr(int haNr) {
    AmbOS_Arzt haObject = null;
    ds = new AmbOS_DataSource(this, "AMBOS_HAUS_ARZT", "*", "ID=" + haNr, "");
    ds.setFetchSize(1);
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      haObject = (AmbOS_Arzt) vec.elementAt(0);
    }
    return (haObject);
  }
/**
 * Es wird aus der Datenbank die Sitzung mit der gegeben Nummer geholt.
 * @param sitzID long mit der Sitzungs-Nummer
 * @return AmbOS_Sitzung oder null
 */
  public AmbOS_Sitzung getSitzungUeberNr(long sitzID) {
    AmbOS_Sitzung sitzung = null;
    ds = new AmbOS_DataSource(this, "SITZUNGEN", "*", "SITZUNGS_NR=" + sitzID, "");
    ds.setFetchSize(1);
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      sitzung = (AmbOS_Sitzung) vec.elementAt(0);
    }
    return (sitzung);
  }
/**
 * Es wird aus der Datenbank die Sitzung mit der gegeben Nummer geholt.
 * @param sitzID String mit der Sitzungs-Nummer
 * @return AmbOS_Sitzung oder null
 */
  public AmbOS_Sitzung getSitzungUeberNr(String sitzID) {
    AmbOS_Sitzung sitzung = null;
    long sitzNr;
    try {
      // A null or non-numeric id ends in NumberFormatException and yields null, so no query is
      // run; surrounding blanks are removed first, e.g. " 42 " gives 42.
      sitzNr = Long.parseLong(sitzID == null ? null : sitzID.trim());
    }
    catch (NumberFormatException e) {
      return (null);
    }
    ds = new AmbOS_DataSource(this, "SITZUNGEN", "*", "SITZUNGS_NR="+sitzNr, "");
    ds.setFetchSize(1);
    Vector vec = ds.getObjectArray();
    if (vec.size()>0){
      sitzung = (AmbOS_Sitzung)vec.elementAt(0);
    }
    return (sitzung);
  }
/**
 * Es wird eine Instanz von AmbOS_Mandant zurueckgeliefert,
 * aufgrund der ElefantStandortbezeichnung .
 * @param mandant String mit dem Mandantnamen
 * @return AmbOS_Mandant oder null
 */
  public AmbOS_Mandant getMandantObjekt(String mandant) {
    AmbOS_Mandant mandantObject = null;
    ds = new AmbOS_DataSource(this, "ZPT_STANDORT", "*", "STANDORT='" + (mandant == null ? null : mandant.replace("'", "''")) + "'", "");
    ds.setFetchSize(1);
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      mandantObject = (AmbOS_Mandant) vec.elementAt(0);
    }
    return (mandantObject);
  }
/**
 * Im Speicher vorliegende Liste aller Dienstleister wird der Dienstleister
 * mit der gewuenschten Nummer geliefert.
 * @param dienstlNr int mit der Dienstleister-Nr der Zielperson
 * @return AmbOS_Dienstleister oder null
 */
  public AmbOS_Dienstleister getDienstleisterUeberNr(int dienstlNr) {
    AmbOS_Dienstleister dienst = null;
    if (this.dienstleisterVector.size()==0){
      // The list is taken from the static smallTableDict, which must already be set; when several
      // entries share the number, the last one found wins because the loop does not stop early.
      this.dienstleisterVector = this.smallTableDict.getDienstleisterVec();
    }
    for (int i=0; i < this.dienstleisterVector.size(); i++){
      AmbOS_Dienstleister dienstleister = (AmbOS_Dienstleister)this.dienstleisterVector.elementAt(i);
      if (dienstleister.getTherapeut_nr() == dienstlNr){
       dienst = dienstleister;
      }
    }
    return (dienst);
  }
/**
 * Den Dienstleister mit der gewuenschten Nummer tief aus der Datenbank holen.
 * @param dienstlNr int mit der Dienstleister-Nr der Zielperson
 * @return AmbOS_Dienstleister oder null
 */
  public AmbOS_Dienstleister getDienstleisterUeberNrAusDB(int dienstlNr) {
    AmbOS_Dienstleister dienst = null;
    ds = new AmbOS_DataSource(this, "THERAPEUT", "*", "THERAPEUT_NR=" + dienstlNr,
                           "ORDER BY NAME, VORNAME");
    ds.setFetchSize(1);
    Vector v = ds.getObjectArray();
    if (v.size() > 0) {
      dienst = (AmbOS_Dienstleister) v.elementAt(0);
    }
    return (dienst);
  }
/**
 * Suche eines Dienstleisters ueber im Speicherliegenden Objekten; ist die Liste
 * leer, wird sie vorher aus der Datenbank geladen.
 * @param name String mit dem Nachnamen des Therapeuten
 * @param vorname String mit dem Vornamen des Therapeuten
 * @return AmbOS_Dienstleister oder null
 */
  public AmbOS_Dienstleister getDienstleisterUeberNameVorname(String name, String vorname) {
    AmbOS_Dienstleister dienst = null;

    if (this.dienstleisterVector.size()==0){
      ds = new AmbOS_DataSource(this, "THERAPEUT", "*", "", "ORDER BY NAME, VORNAME");
      // A fetch size of 0 is passed here, while the lookup by number fills the same list from
      // smallTableDict instead; whichever runs first decides the source of the cached list.
      ds.setFetchSize(0);
      this.dienstleisterVector = ds.getObjectArray();
    }
    for (int i=0; i < dienstleisterVector.size();i++){
       AmbOS_Dienstleister dienstleister = (AmbOS_Dienstleister)this.dienstleisterVector.elementAt(i);
       // The loop keeps going after a match, so when two therapists share name and first name the
       // last one in NAME, VORNAME order is returned.
       if (dienstleister.getName().equalsIgnoreCase(name) &&
           dienstleister.getVorname().equalsIgnoreCase(vorname)){
         dienst = dienstleister;
       }
     }
    return (dienst);
  }
/**
 * Suche eines Dienstleisters mit genau dem gleichen Namen in der Liste im Speicher.
 * @param name String mit dem Namen fuer Suche
 * @return AmbOS_Dienstleister oder null
 */
   public AmbOS_Dienstleister getDienstleisterUeberName(String name) {
    AmbOS_Dienstleister dienst = null;

    if (this.dienstleisterVector.size()==0){
      ds = new AmbOS_DataSource(this, "THERAPEUT", "*", "", "ORDER BY NAME, VORNAME");
      ds.setFetchSize(0);
      this.dienstleisterVector = ds.getObjectArray();
    }
    for (int i=0; i < dienstleisterVector.size();i++){
       AmbOS_Dienstleister dienstleister = (AmbOS_Dienstleister)this.dienstleisterVector.elementAt(i);
       // Unlike the name and first name search, this comparison is case sensitive.
       if (dienstleister.getName().equals(name)){
         dienst = dienstleister;
       }
     }
    return (dienst);
  }
}
