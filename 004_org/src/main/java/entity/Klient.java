/*
 * Holds one client's personal, contact, insurance and consent data, together with the numbers of
 * the assigned therapist and physician. Its id column is Klient_Nr. isEncryped reports the four
 * name and address fields as encrypted. The test-id methods do nothing and report 0, because a
 * client is not tied to a test.
 */
package entity;

public class Klient extends Entity {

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

  public String dbFamilienstand;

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

  @Override
  protected String getDbIdFieldName() {
    return "Klient_Nr";
  }

  public String toString() {
    return dbName +", "+ dbVorname;
  }

  /**
   * Turns true into "J" and false into "N".
   */
  public String boolean2String(final boolean b) {
    return b ? "J" : "N";
  }

  @Override
  public boolean isEncryped(final String fieldname) {
    // Only surname, first name, street and city count as encrypted; phone, email and every other
    // field return false. A null fieldname throws NullPointerException.
    if (fieldname.equals("dbName")      ||
        fieldname.equals("dbVorname")   ||
        fieldname.equals("dbStrasse")   ||
        fieldname.equals("dbStadt")  ) {
      return true;
    }
    return false;
  }

  public String getPK() {
    return "(Klient_nr = "+ dbKlient_Nr +")";
  }

  public void setTestId(final long testId) {}
  public long getTestId() {return 0;}

}
