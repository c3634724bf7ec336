/*
 * Holds one therapist's personal, contact, contract and password data. Its id column is
 * Therapeut_Nr. getPK reports the inherited dbId rather than dbTherapeut_Nr. The test-id methods
 * do nothing and report 0.
 */
package entity;

public class Therapeut extends Entity {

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

  @Override
  protected String getDbIdFieldName() {
    return "Therapeut_Nr";
  }

  public String toString() {
    return dbName +", "+ dbVorname;
  }

  public String getPK() {
    return "(Therapeut-Id = "+ dbId +")";
  }

  public void setTestId(final long testId) {}
  public long getTestId() {return 0;}
}
