/*
 * Holds one row of AMBOS_RECHNUNG_MAHNUNG, which links a reminder to an invoice id and a client
 * number, with a date and optional PDF bytes. getCreateCmd only builds the table statement.
 * executeInsertCmd writes the plain columns, and speicherPDF_Mahnung then fills
 * RECHNUNGS_FILE_DATA through an UPDATE by id. The insert must therefore come first for the PDF to
 * reach a row. Both write methods open a session connection when none exists and call closeConn
 * when they finish. freshData, getKlient and getKlient_name read data back through
 * AmbOS_DataSource queries keyed on id or klient_nr.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Dient dazu, PDF Mahnungen in der Datenbank zu speichern ._
 */

public class AmbOS_Patient_Rechnung_Mahnung
{
  private int id;
  private int rech_id = 0;
  private long klient_nr=0l;
  public static final String tableName = "AMBOS_RECHNUNG_MAHNUNG";
  public static final String sequencName = "AMBOS_RECHNUNG_MAHNUNG_SEQ";
  /**
   * Only the opening of the CREATE statement; getCreateCmd appends the column list and the closing
   * parenthesis.
   */
  private String createTable = "CREATE TABLE AMBOS_RECHNUNG_MAHNUNG(";
  private Date date;
  /**
   * Stream and size are used together by speicherPDF_Mahnung, where fileDataSize is passed as the
   * stream length to setBinaryStream.
   */
  private InputStream rechnungFileData = null;
  private int fileDataSize = 0;

  public static final String DROPCMD = "DROP TABLE AMBOS_RECHNUNG_MAHNUNG CASCADE";

    public String getCreateCmd()
    {
      String cmd = createTable;
      cmd += "ID INTEGER NOT NULL,";
      cmd += "RECHNUNGS_ID INTEGER NOT NULL,";
      cmd += "KLIENT_NR NUMERIC NOT NULL,";
      cmd += "DATUM DATE NOT NULL,";
      cmd += "RECHNUNGS_FILE_DATA BYTEA,";
      cmd += "CONSTRAINT AMBOS_RECHNUNG_MAHNUNG_PK PRIMARY KEY(ID))";
      return cmd;
    }


    /**
     * fuehrt das Insert in der Datenbank aus ._
     * @param session AmbOS_Session
     * @return boolean
     */
    public boolean executeInsertCmd(AmbOS_Session session)
    {
      try
      {
        // A new connection is created only when the session has none; otherwise the existing one
        // is used.
        if(session.getDbConnection() == null)
          session.createConnection();
        // RECHNUNGS_FILE_DATA is left out, so a new row has no PDF until speicherPDF_Mahnung runs.
        String spalten = "ID,RECHNUNGS_ID,KLIENT_NR,DATUM";

        String inserCmd = "INSERT INTO AMBOS_RECHNUNG_MAHNUNG(";
        inserCmd += spalten + ") VALUES(?,?,?,?)";

        PreparedStatement pstmt = session.getDbConnection().
        prepareStatement(inserCmd);
        pstmt.setInt(1,id);
        pstmt.setInt(2,this.rech_id);
        pstmt.setLong(3,klient_nr);
        // setDate needs a java.sql.Date, so the stored java.util.Date is first converted by
        // TherOS_Format.
        pstmt.setDate(4,TherOS_Format.changeJavaDate2SqlSDate(date));
        pstmt.execute();
        pstmt.close();
        session.closeConn(this.getClass().getName());
      }
      catch(SQLException ex)
      {
        // On failure the message is printed and also stored on the session through setFehler, and
        // the caller gets false.
        System.out.println(ex.getMessage());
        session.setFehler(ex.getMessage());
        return false;
      }
      return true;
    }

    /**
     * spielt das PDF der Mahnung in der DB ein ._
     * @param session AmbOS_Session
     * @return boolean
     */
    public boolean speicherPDF_Mahnung(AmbOS_Session session)
    {
      // With no stream there is nothing to store, and the method reports true so that a reminder
      // without a PDF counts as success.
      if(rechnungFileData == null)
        return true;
      try
      {
        if(session.getDbConnection() == null)
          session.createConnection();

        // The row is matched by id, so the UPDATE changes nothing unless a row with this id was
        // inserted earlier.
        String sql = "UPDATE AMBOS_RECHNUNG_MAHNUNG SET RECHNUNGS_FILE_DATA=? WHERE ID=?";
        PreparedStatement pstmt = session.getDbConnection().prepareStatement(sql);
        pstmt.setBinaryStream(1,rechnungFileData,fileDataSize);
        pstmt.setInt(2,id);
        pstmt.executeUpdate();
        pstmt.close();
        session.closeConn(this.getClass().getName());
      }
      catch(SQLException ex)
      {
        // This path only prints the message; unlike executeInsertCmd, it does not pass it to
        // session.setFehler.
        System.out.println(ex.getMessage());
        return false;
      }
      return true;
    }

  public String getDeleteCmd()
  {
    // The statement is only built here; the caller executes it.
    String cmd = "DELETE FROM AMBOS_RECHNUNG_MAHNUNG WHERE ID="+id;
    return cmd;
  }

  /**
   * Gibt eine Frische Mahnung als AmbOS_Patient_Rechnung_Mahnung zurueck ._
   */
  public AmbOS_Patient_Rechnung_Mahnung freshData(AmbOS_Session session)
  {
    // Loads the row by id and casts the first element the data source returns to this class; null
    // when no row matches.
    String sqlWhere = "ID="+id;
    AmbOS_Patient_Rechnung_Mahnung freshRechnug = null;
    AmbOS_DataSource myDataSource = new
    AmbOS_DataSource(session,"AMBOS_RECHNUNG_MAHNUNG","*",sqlWhere,"");
    Vector freshVec = myDataSource.getObjectArray();
    if(freshVec.size() > 0)
      freshRechnug = (AmbOS_Patient_Rechnung_Mahnung)freshVec.elementAt(0);

    return freshRechnug;
  }

    public void setId(int id)
    {this.id = id;}

    public int getId()
    {return id;}

    public void setKlient_nr(long klient_nr)
    {
      this.klient_nr = klient_nr;
    }

    public long getKlient_nr()
    {return klient_nr;}

    public void setDate(Date date)
    {
      this.date = date;
    }

    public Date getDate()
    {return date;}

    /**
     * Gibt den Nachnamen und das Vornamen initial des Klienten als String zurueck.
     * Format: Nachname,V
     */
    public String getKlient_name(AmbOS_Session session)
    {
      // Loads the client by klient_nr and joins the last name with the upper-cased first letter of
      // the first name, e.g. "Meier" and "anna" give "Meier,A"; empty string when no client is
      // found.
      AmbOS_DataSource myDataSource = new
      AmbOS_DataSource(session,"KLIENT","*",
                       "klient_nr="+klient_nr,"");
      Vector patientenVector = myDataSource.getObjectArray();
      if(patientenVector != null && patientenVector.size() > 0)
      {
        AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(0);
        return klient.getPatName()+","+
        klient.getPatVorname().substring(0,1).toUpperCase();
      }
      return "";
    }


  public AmbOS_Patient getKlient(AmbOS_Session session)
  {
      // Same query as getKlient_name, but returns the whole client object, or null when none
      // matches.
      AmbOS_DataSource myDataSource = new
      AmbOS_DataSource(session,"KLIENT","*",
                       "klient_nr="+klient_nr,"");
      Vector patientenVector = myDataSource.getObjectArray();
      if(patientenVector != null && patientenVector.size() > 0)
      {
        AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(0);
        return klient;
      }
    return null;
  }

    /**
     * setzt den InputStream mit den PDF-Daten der Mahnung ._
     */
    public void setRechnungFileData(InputStream rechnungFileData)
    {
      // The stream is only kept here; it is read when speicherPDF_Mahnung is called.
      this.rechnungFileData = rechnungFileData;
    }

    public InputStream getRechnungFileData()
    {return rechnungFileData;}

    public void setFileDataSize(int fileDataSize)
    {
      this.fileDataSize = fileDataSize;
    }

    public int getFileDataSize()
    {return fileDataSize;}

    public void setRech_id(int rech_id)
    {
      this.rech_id = rech_id;
    }

    public int getRech_id()
    {return rech_id;}
}
