/*
 * Holds one therapist record as public db-prefixed fields on top of Entity, keyed by the
 * Therapeut_Nr column. toString shows "name, first name", getPK formats the inherited dbId, and
 * test ids are not stored.
 */
package entity;

public class Therapeut extends Entity   {
  public long dbTherapeut_Nr;
  public String dbName;
  public String dbVorname;
  public String dbStrasse;
  public String dbStadt;
  public String dbPTelefon;
  public String dbDTelefon;
  public String dbSex;
  public String dbGeburtsdatum;
  public String dbAnfangs_datum;
  public long dbVertrags_typ;
  public String dbApprobiert_Seit;
  public String dbPasswort;
  public String dbAenderungsdatum;
  public String dbEmail;
  public String dbWb_Jahrgang;

  public Therapeut()   {

  }


  protected String getDbIdFieldName() {
    return "Therapeut_Nr";
  }


  public String toString()   {
    return dbName + ", " + dbVorname;
  }

  public String getPK() {
    return "(Therapeut-Id = " + this.dbId +")";
  }

  
  public void setTestId(long testId) {
  }

  public long getTestId() {
    return 0L;
  }

}
