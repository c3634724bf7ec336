/*
 * Represents one row of ZPT_RECHNUNG, keyed by ID, with number, state flag, amount, paid amount,
 * KLIENT_NR, dates, GEB_ORDN, diagnosis text and a stored file, and reaches the rows related to
 * it. getCreateCmdPG and DROPCMD supply the DDL. Insert, update and delete are returned as literal
 * SQL strings. The file content and the payment date are written directly through prepared
 * statements on the AmbOS_Session connection, and those two methods close it afterwards. Related
 * SITZUNGEN, KLIENT and AMBOS_RECHNUNG_MAHNUNG rows, and a re-read copy of this row, are fetched
 * through AmbOS_DataSource with WHERE clauses built from id or klient_nr.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Vector;

public class AmbOS_Patient_Rechnung extends BrilaRio

{
  /**
   * Primary key. The updates, the delete, the file and payment writes and freshData all select the
   * row by it, and getAlleSitzungen and getAlleMahnungen filter related rows by it.
   */
  private int id;
  private int rech_nr = 0;
  /**
   * istBezahlt treats only an exact "J" as paid, and speicherBezalhtDatum writes "J" to the
   * database column.
   */
  private String rech_zustand = "" ;
  private double betrag = 0.0;
  private double bezahlter_betrag = 0.0;
  private long klient_nr = 0;


  public static final String tableName = "ZPT_RECHNUNG";
  public static final String sequencName = "ZPT_RECHNUNG_SEQ";

  private String createTable = "CREATE TABLE ZPT_RECHNUNG(";

  private Date date;
  private String gebOrdn;
  private String diagnose;
  private Date bezahlt_Am;

  /**
   * Stays null unless set; while it is null, speicherPDF_Rechnung skips the write and returns
   * true.
   */
  private InputStream rechnungFileData = null;
  private int fileDataSize = 0;



  public static final String DROPCMD = "DROP TABLE ZPT_RECHNUNG CASCADE";

  /**
   * BETRAG and BEZAHLTER_BETRAG hold up to ten digits with two decimals. RECHNUNGS_FILE_DATA
   * receives the bytes written by speicherPDF_Rechnung.
   */
  public String getCreateCmdPG()
  {
    String cmd = createTable + "ID INTEGER NOT NULL," +
                               "RECHNUNGS_NR INTEGER NOT NULL," +
                               "RECH_ZUSTAND CHAR (1)," +
                               "BETRAG numeric(10,2)," +
                               "BEZAHLTER_BETRAG numeric(10,2)," +
                               "KLIENT_NR NUMERIC NOT NULL," +
                               "DATUM DATE NOT NULL," +
                               "GEB_ORDN VARCHAR(30)," +
                               "DIAGNOSE VARCHAR(200)," +
                               "BAZAHLT_AM DATE," +
                               "RECHNUNGS_FILE_DATA BYTEA," +
                               "CONSTRAINT ZPT_RECHNUNG_PK PRIMARY KEY(ID))";
    return cmd;
  }

  /**
   * Writes only eight columns, so BEZAHLTER_BETRAG, BAZAHLT_AM and the file column stay NULL until
   * later updates. The date text from TherOS_Format is placed without added quotes. betrag is
   * inlined in Java's double form, for example 12.5.
   */
  public String getInsertCmd()
  {
    String datumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(date);
    String cmd =  "INSERT INTO " + tableName + "(ID,RECHNUNGS_NR,RECH_ZUSTAND,BETRAG,KLIENT_NR,DATUM,GEB_ORDN,DIAGNOSE)";
    String cmd1 = " values(" + id + "," + rech_nr + ",'" + sqlText(rech_zustand) + "'," +  betrag + "," + klient_nr + "," + datumStr + ",'" + sqlText(gebOrdn) + "','" + sqlText(diagnose) + "')";
    return cmd + cmd1;
  }

  private static String sqlText(String value)
  {
    return String.valueOf(value).replace("'", "''");
  }

  /**
   * Rewrites state, amount, diagnosis, date and GEB_ORDN for the row with this id. RECHNUNGS_NR,
   * KLIENT_NR, the paid amount and the payment date are left unchanged.
   */
  public String getUpdateCmd()
  {
    String datumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(date);                             

    String cmd = "UPDATE " + tableName + " SET RECH_ZUSTAND='" + sqlText(rech_zustand) + "',BETRAG=" +  betrag + ",DIAGNOSE='" + sqlText(diagnose)  + "',DATUM=" + datumStr  +  ", GEB_ORDN='" + sqlText(gebOrdn) + "' WHERE ID=" +  id;
    return cmd;
  }

  /**
   * Returns true without touching the database when no stream has been set. After a successful
   * write it closes the session connection through closeConn.
   */
  public boolean speicherPDF_Rechnung(AmbOS_Session session)
  {
     if (rechnungFileData != null)
     {
        try
       {
          if (session.getDbConnection() == null)
          {
            session.createConnection();
          }

          String sql = "UPDATE ZPT_RECHNUNG SET RECHNUNGS_FILE_DATA=? WHERE ID=?"; // updates the BLOB
          PreparedStatement pstmt = session.getDbConnection().prepareStatement(sql);

          // rechnungFileData holds the content to be stored, fileDataSize is its length
          pstmt.setBinaryStream(1, rechnungFileData, fileDataSize);
          pstmt.setInt(2, id);
          pstmt.executeUpdate();

          pstmt.close();
          session.closeConn(this.getClass().getName());
        }
        catch (SQLException ex)
        {
          System.out.println(ex.getMessage());
          return false;
        }

     }
    return true;
  }

  public String getDeleteCmd()
  {
    String cmd = "DELETE FROM " + tableName + " WHERE ID=" + id;
    return cmd;

  }

  /**
   * Loads every SITZUNGEN row whose RECH_ID equals this id, ordered by SITZUNGS_DATUM, as the
   * objects AmbOS_DataSource builds.
   */
  public Vector getAlleSitzungen(AmbOS_Session session)
  {

    String sqlWhere = "RECH_ID=" + id;
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
    Vector sitzungenVec = myDataSource.getObjectArray();

    return sitzungenVec;
  }

  /**
   * Re-reads this invoice by id and returns a new object rather than updating this one. It returns
   * null when no row with this id exists.
   */
  public AmbOS_Patient_Rechnung freshData(AmbOS_Session session)
  {
    String sqlWhere = "ID=" + id;
    AmbOS_Patient_Rechnung freshRechnug = null;
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_RECHNUNG", "*", sqlWhere, "");
    Vector freshVec = myDataSource.getObjectArray();
    if (freshVec.size() > 0)
    {
      freshRechnug = (AmbOS_Patient_Rechnung)freshVec.elementAt(0);
    }
    return freshRechnug;
  }

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public int getRech_nr()
  {
    return rech_nr;
  }

  public void setRech_nr(int rech_nr)
  {
    this.rech_nr = rech_nr;
  }

  public String getRech_zustand()
  {
    return rech_zustand;
  }

  /**
   * Uses an exact, case-sensitive comparison with "J". The default empty string gives false, and a
   * null state throws NullPointerException.
   */
  public boolean istBezahlt()
  {
    if (rech_zustand.equals("J"))
      return true;
    
    return false;
  }

  public void setRech_zustand(String rech_zustand)
  {
    this.rech_zustand = rech_zustand;
  }

  public double getBetrag()
  {
    return betrag;
  }

  /**
   * The pattern 00.00 pads to at least two integer digits and rounds to two decimals, then the
   * point is turned into a comma. With a point as the separator, 5.5 becomes 05.50 and then 05,50.
   */
  public String getBetragString()
  {
    DecimalFormat df = new DecimalFormat("00.00");
    String s = df.format(getBetrag());
    s = TherOS_Format.convertPoint2Comma(s);
    return s;
  }

  public void setBetrag(double betrag)
  {
    this.betrag = betrag;
  }

  public long getKlient_nr()
  {
    return klient_nr;
  }

  public void setKlient_nr(long klient_nr)
  {
    this.klient_nr = klient_nr;
  }

  public Date getDate()
  {
    return date;
  }

  public void setDate(Date date)
  {
    this.date = date;
  }

  public String getGebOrdn()
  {
    return gebOrdn;
  }

  public void setGebOrdn(String gebOrdn)
  {
    this.gebOrdn = gebOrdn;
  }

  /**
   * Returns the surname, a comma and the upper-cased first letter of the first name, so surname X
   * with first name yvonne gives X,Y. With no matching client it returns an empty string. An empty
   * first name makes substring throw.
   */
  public String getKlient_name(AmbOS_Session session)
  {
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "KLIENT", "*", "klient_nr=" + klient_nr, "");
    Vector patientenVector =  myDataSource.getObjectArray();
    if (patientenVector != null && patientenVector.size() > 0)
    {
      AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(0);
      return klient.getPatName() + "," + klient.getPatVorname().substring(0, 1).toUpperCase();  
    }
    return "";
  }

  /**
   * Runs the same lookup as getKlient_name but returns the first matching AmbOS_Patient, or null
   * when there is none.
   */
  public AmbOS_Patient getKlient(AmbOS_Session session)
  {
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "KLIENT", "*", "klient_nr=" + klient_nr, "");
    Vector patientenVector =  myDataSource.getObjectArray();
    if (patientenVector != null && patientenVector.size() > 0)
    {
      AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(0);
      return klient;
    }
    return null;
  }

  /**
   * Reminder rows for this invoice are sorted by DATUM, so index 0 is the earliest and index 1 the
   * second.
   */
  public Vector getAlleMahnungen(AmbOS_Session session)
  {
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_RECHNUNG_MAHNUNG", "*", "RECHNUNGS_ID=" + id , "ORDER BY DATUM");
    Vector mahnVector =  ds.getObjectArray();
    return mahnVector;
  }

  /**
   * Formats the earliest reminder's date for display, or returns an empty string when there is
   * none. Each call runs the query again.
   */
  public String getDate1MahnungAlsStr(AmbOS_Session session)
  {
    Vector mahnungen = getAlleMahnungen(session);
    if (mahnungen.size() > 0)
    {  
      AmbOS_Patient_Rechnung_Mahnung mahnung1 = (AmbOS_Patient_Rechnung_Mahnung)mahnungen.elementAt(0);
      return TherOS_Format.dateTostringToDDMMYYYYToShow(mahnung1.getDate());
    }
    return "";
  }

  /**
   * Needs at least two reminder rows; with one or none it returns an empty string.
   */
  public String getDate2MahnungAlsStr(AmbOS_Session session)
  {
    Vector mahnungen = getAlleMahnungen(session);
    if (mahnungen.size() > 1)
    {  
      AmbOS_Patient_Rechnung_Mahnung mahnung2 = (AmbOS_Patient_Rechnung_Mahnung)mahnungen.elementAt(1);
      return TherOS_Format.dateTostringToDDMMYYYYToShow(mahnung2.getDate());
    }
    return "";
  }

  public String getDiagnose()
  {
    return diagnose;
  }

  public void setDiagnose(String diagnose)
  {
    this.diagnose = diagnose;
  }

  public void setBezahlt_Am(Date bezahlt_Am)
  {
    this.bezahlt_Am = bezahlt_Am;
  }

  public Date getBezahlt_Am()
  {
    return bezahlt_Am;
  }

  /**
   * Stores the payment date and always sets the state to "J" in the database. A null bezahltDatum
   * writes SQL NULL to BAZAHLT_AM but still sets the state. The fields bezahlt_Am and rech_zustand
   * of this object are not changed, so freshData is needed to see the new values.
   */
  public boolean speicherBezalhtDatum(AmbOS_Session session, Date bezahltDatum)
  {
    try
    {
      java.sql.Date dateSql = null;
      if (bezahltDatum != null)
      {
        dateSql = new java.sql.Date(bezahltDatum.getTime());  
      }

      if (session.getDbConnection() == null)
      {
        session.createConnection();
      }

      PreparedStatement pstmt = session.getDbConnection().prepareStatement("UPDATE ZPT_RECHNUNG SET BAZAHLT_AM = ?, RECH_ZUSTAND=?  WHERE ID=?");
      pstmt.setDate(1, dateSql);
      pstmt.setString(2, "J");
      pstmt.setLong(3,id);
      pstmt.executeUpdate();

      pstmt.close();
      session.closeConn(this.getClass().getName());

    }
    catch (SQLException ex)
    {
      System.out.println(ex.getMessage());
      return false;
    }
    return true;
  }

  public void setRechnungFileData(InputStream rechnungFileData)
  {
    this.rechnungFileData = rechnungFileData;
  }

  public InputStream getRechnungFileData()
  {
    return rechnungFileData;
  }

  public void setFileDataSize(int fileDataSize)
  {
    this.fileDataSize = fileDataSize;
  }

  public int getFileDataSize()
  {
    return fileDataSize;
  }

  public void setBezahlter_betrag(double bezahlter_betrag)
  {
    this.bezahlter_betrag = bezahlter_betrag;
  }

  public double getBezahlter_betrag()
  {
    return bezahlter_betrag;
  }

    /**
     * Applies the same formatting as getBetragString to the paid amount.
     */
    public String getBezahlter_betragString()
  {
    DecimalFormat df = new DecimalFormat("00.00");
    String s = df.format(bezahlter_betrag);
    s = TherOS_Format.convertPoint2Comma(s);
    return s;
  }
}
