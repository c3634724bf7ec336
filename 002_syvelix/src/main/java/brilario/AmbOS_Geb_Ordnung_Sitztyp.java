/*
 * Models one row of AMBOS_GEB_ORDNUNG_SITZTYP, which links a fee-schedule id and a session-type
 * number to a fee number and a factor. For inserts and deletes it does not touch the database; it
 * returns SQL text with the field values concatenated in, and the caller runs that text. String
 * values pass through quote before they are inserted. The two lookups query through
 * AmbOS_DataSource and return the first result or null. getRechTarif builds on the fee-schedule
 * lookup.
 */
package brilario;

import java.util.Vector;

public class AmbOS_Geb_Ordnung_Sitztyp extends BrilaRio
{
  /**
   * On a fresh object getInsertCmd writes VALUES(0,0,'',0.0); sitzungsTypenNr defaults to 0.
   */
  private int gebOrdnungId = 0;
  private int sitzungsTypenNr;
  private String gebNr = "";
  private double faktor = 0.0;

  public static final String tableName = "AMBOS_GEB_ORDNUNG_SITZTYP";

  private String createTable = "CREATE TABLE AMBOS_GEB_ORDNUNG_SITZTYP(";

  public final static String DROPCMD = "DROP TABLE AMBOS_GEB_ORDNUNG_SITZTYP CASCADE";

  public AmbOS_Geb_Ordnung_Sitztyp()
  {
  }


  public String getCreateCmdPG()
  {
    // Definition der Tabelle
    String cmd = this.createTable;
    cmd += "GEB_ORDNUNG_ID INTEGER NOT NULL,";
    cmd += "SITZTYPNR INTEGER NOT NULL,";
    cmd += "GEB_NR VARCHAR(10) NOT NULL,";
    cmd += "FAKTOR NUMERIC(10,2),";
    // The table has no primary key; this unique pair is the row identity that getDeleteCmd matches
    // on.
    cmd += "CONSTRAINT AMBOS_GEB_ORDNUNG_SITZTYP_UK UNIQUE(GEB_ORDNUNG_ID,SITZTYPNR))";

    return cmd;
  }



  public String getInsertCmd()
  {
    // Kommando bauen
    String cmd = "INSERT INTO AMBOS_GEB_ORDNUNG_SITZTYP(GEB_ORDNUNG_ID, SITZTYPNR,GEB_NR,FAKTOR)";
    // Example: gebOrdnungId 3, sitzungsTypenNr 7, gebNr "A'1" and faktor 1.5 give
    // VALUES(3,7,'A''1',1.5).
    cmd +=  " VALUES(" +  this.gebOrdnungId + ",";
    cmd += this.sitzungsTypenNr + ",'";
    cmd += quote(this.gebNr) + "',";
    // A faktor of 0.0 is written as 0.0, not NULL, although the column allows NULL.
    cmd += this.faktor + ")";
    return cmd;

  }

  public String getUpdateCmd()
  {
    String cmd = "";
    return cmd;

  }

  public String getDeleteCmd()
  {
    // Kommando bauen
    String cmd = "DELETE FROM AMBOS_GEB_ORDNUNG_SITZTYP ";
    // Matches both key columns, so the statement removes at most one row under the UNIQUE
    // constraint.
    cmd += "WHERE GEB_ORDNUNG_ID=";
    cmd += this.gebOrdnungId;
    cmd += " AND SITZTYPNR=";
    cmd += this.sitzungsTypenNr;

    return cmd;
  }


  /**
   * Setzt die Sitzungstypennummer.
   * @param newSitzungsTypenNr Sitzungstypennummer
   */
  public void setSitzungsTypenNr(int newSitzungsTypenNr)
  {
    this.sitzungsTypenNr = newSitzungsTypenNr;
  }

    /**
     * liefert die Sitzungstypennummer zurueck
   * @return int
   */
  public int getSitzungsTypenNr()
  {
    return this.sitzungsTypenNr;
  }

  /**
   * liest aus der DB den Sitzungstypobjekt aus
   * @param session AmbOS_Session wg. Datenbankverbindung
   * @return AmbOS_Sitzungstyp
   */
  public AmbOS_Sitzungstyp getSitzungstypObj(AmbOS_Session session)
  {
    String sqlWhere = "SITZUNGSTYPEN_NR="+ this.sitzungsTypenNr;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGSTYPEN","*",sqlWhere,"");
    Vector myVec1 = ds.getObjectArray();
    // Only the first result is used, and the cast assumes the data source returns
    // AmbOS_Sitzungstyp objects for this table.
    if(myVec1.size()>0)
    {
      return (AmbOS_Sitzungstyp) myVec1.elementAt(0);
    }
    else
      return null;
  }


  public AmbOS_Geb_Ordnung getGebOrdnungObj(AmbOS_Session session)
  {

    String sqlWhere = "ID="+ this.gebOrdnungId;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_GEB_ORDNUNG","*",sqlWhere,"");
    Vector myVec1 = ds.getObjectArray();
    // ID is the primary key of AMBOS_GEB_ORDNUNG, so at most one row can match.
    if(myVec1.size()>0)
    {
      return (AmbOS_Geb_Ordnung) myVec1.elementAt(0);
    }
    else
      return null;

  }

  /**
   * liefert den Namen der Gebuehrenordnung retour
   * @param session AmbOS_Session Datenbankverbindung
   * @return String Name der Gebuehrenordnung oder Leerstring
   */
  public String getRechTarif(AmbOS_Session session)
  {
    // Runs a new query on every call; nothing is cached.
    AmbOS_Geb_Ordnung gebOrdnung = getGebOrdnungObj(session);
    if(gebOrdnung!=null)
    {
      return gebOrdnung.getName();
    }
    else
      return "";
  }

  /**
   * setzt die ID der Gebuehrenordnung
   * @param gebOrdnungId int
   */
  public void setGebOrdnungId(int gebOrdnungId)
  {
    this.gebOrdnungId = gebOrdnungId;
  }

  /**
   * liefert die ID der Gebuehrenordnung retour
   * @return int
   */
  public int getGebOrdnungId()
  {
    return this.gebOrdnungId;
  }

  public void setGebNr(String gebNr)
  {
    this.gebNr=gebNr;
  }

  public String getGebNr()
  {
    return this.gebNr;
  }

  public void setFaktor(double faktor)
  {
    this.faktor = faktor;
  }

  public double getFaktor()
  {
    return this.faktor;
  }

  private static String quote(String s)
  {
    // String.valueOf turns a null value into the text null, and each single quote is doubled, so
    // "O'Neil" becomes "O''Neil".
    return String.valueOf(s).replace("'", "''");
  }

}
