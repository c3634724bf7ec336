/*
 * Holds one client record as public db-prefixed fields on top of Entity, keyed by the Klient_Nr
 * column. getPK builds a parenthesised condition on that column from dbKlient_Nr, getMandant
 * returns dbStandort, and booleans are rendered as J or N.
 */
package entity;

public class Klient extends Entity   {
  public long dbKlient_Nr;
  public String dbName;
  public String dbVorname;
  public String dbSex;
  public String dbStrasse;
  public String dbStadt;
  public String dbPTelefon;
  public String dbDTelefon;
  public long dbTherapeut_Nr;
  public boolean dbAbbruch;
  public String  dbFamilienstand;
  public String dbBeruf;
  public long dbArzt_Nr;
  public String dbMitglieds_Nr;
  public long dbBewilligung;
  public double dbSatz_Sitzung;
  public String dbZustand;
  public boolean dbVideo_Forschung;
  public boolean dbVideo_Lehre;
  public String dbAnmeldung;
  public String dbGeburts_Datum;
  public String dbAenderungsdatum;
  public String dbAntragstell_Datum;
  public String dbHandy;
  public String dbEmail;
  public long dbWiedervorstellung;
  public long dbElefant_Nr;
  public String dbWiedervorst_Datum;
  public String dbKassen_Name;
  public String dbStandort;

  public Klient()   {

  }


  protected String getDbIdFieldName() {
    return "Klient_Nr";
  }


  public String toString()   {
    return dbName + ", " + dbVorname;
  }


  public String boolean2String(boolean b) {
    return(b ? "J" : "N");
  }

  /**
   * Compares Java field names, case-sensitively: only dbName, dbVorname, dbStrasse and dbStadt
   * give true, and a null fieldName throws NullPointerException.
   */
  public boolean isEncryped(String fieldName) {
    if (fieldName.equals("dbName") || fieldName.equals("dbVorname") ||
        fieldName.equals("dbStrasse") || fieldName.equals("dbStadt")) {
        return true;
    }
    return false;
  }


  public String getPK() {
    return "(Klient_nr = " + this.dbKlient_Nr +")";
  }

  
  /**
   * Test ids are not stored: setTestId ignores its argument and getTestId always returns 0.
   */
  public void setTestId(long testId) {
  }

  public long getTestId() {
    return 0L;
  }

  public String getMandant() {
    return dbStandort;
  }
}
