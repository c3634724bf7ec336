/*
 * Holds one sent message between two service providers, with its subject, body, read status, date
 * and optional originating institute code, and maps it onto the AMBOS_GESENDETE_NACHRICHTEN table.
 * The table-creation text for the two database variants differs only in the body column type.
 * Saving binds the fields to a prepared statement on the session's connection, which is opened
 * first if absent. Status updates and deletes are instead built as SQL text keyed on message id
 * plus recipient number. The lookup methods resolve the sender, recipient and institute codes to
 * objects by querying the data source.
 */
package brilario;

import java.sql.PreparedStatement;
import java.util.Date;
import java.util.Vector;

public class AmbOS_GesendeteNachricht
{

  int id = 0;
  int toDienstleisterNr = 0;
  String nachricht = "";
  /**
   * Read flag: "J" marks the message as read (see gelesen) and any other value as unread; new
   * messages start as "N".
   */
  String status = "N";
  int fromDienstleisterNr = 0;
  Date datum;
  /**
   * Caches filled by getTo and getFrom; each keeps its last found value when a later lookup
   * matches nothing.
   */
  AmbOS_Dienstleister to = null;
  AmbOS_Dienstleister from = null;
  String betreff = "";
  /**
   * Institute code stored in NACHRICHT_VOM_INST (VARCHAR(4)) and matched against IV_PROJEKT_ID in
   * getFromInst; only nachrichtSpeicher writes it.
   */
  String nachrichtVomInstNo = "";
  public final static String tableName = "AMBOS_GESENDETE_NACHRICHTEN";
  public final static String sequencName = "AMBOS_GESENDETE_NACHRICHTEN_SEQ";
  private String createTable = "CREATE TABLE AMBOS_GESENDETE_NACHRICHTEN(";
  public static final String DROPCMD = "DROP TABLE AMBOS_GESENDETE_NACHRICHTEN CASCADE";

  public String getInsertCmd()
  {
    return "";
  }

  public String getCreateCmdPG(boolean javaDb)
  {
    // true selects LONG VARCHAR for the body and false selects TEXT; all other columns and the
    // primary key on ID are the same.
    if (javaDb)
    {
      return createCmdJavaDB();
    }
    else return createCmdPgDB();
  }

  public String createCmdJavaDB()
  {
    String cmd = createTable + "ID INTEGER NOT NULL," + "DIENSTLEISTER_NR INTEGER," + "SUBJECT VARCHAR(100)," + "NACHRICHT LONG VARCHAR," + "STATUS CHAR(1)," + "VON INTEGER," + "DATUM DATE," + "NACHRICHT_VOM_INST VARCHAR(4)," + "CONSTRAINT AMBOS_GESENDETE_NACHRICHTEN_PK PRIMARY KEY(ID))";
    return cmd;
  }

  public String createCmdPgDB()
  {
    String cmd = createTable + "ID INTEGER NOT NULL," + "DIENSTLEISTER_NR INTEGER," + "SUBJECT VARCHAR(100)," + "NACHRICHT TEXT," + "STATUS CHAR(1)," + "VON INTEGER," + "DATUM DATE," + "NACHRICHT_VOM_INST VARCHAR(4)," + "CONSTRAINT AMBOS_GESENDETE_NACHRICHTEN_PK PRIMARY KEY(ID))";
    return cmd;
  }

  public boolean nachrichtSpeicher(AmbOS_Session session)
  {
    try
    {
      // The connection is created lazily, so a session without an open connection can still save.
      if (session.getDbConnection() == null)
      {
        session.createConnection();
      }
      // datum must be set before saving; if it is null this line throws, the catch prints the
      // message and the method returns false.
      java.sql.Date dateSql = new java.sql.Date(datum.getTime());
      PreparedStatement pstmt = session.getDbConnection()
          .prepareStatement("INSERT INTO AMBOS_GESENDETE_NACHRICHTEN(ID,DIENSTLEISTER_NR,NACHRICHT,STATUS,VON,DATUM,SUBJECT,NACHRICHT_VOM_INST) VALUES (?,?,?,?,?,?,?,?)");
      // The id comes from the caller; nothing here draws it from a sequence, so it must be unique
      // or the primary key rejects the row.
      pstmt.setInt(1, id);
      pstmt.setInt(2, toDienstleisterNr);
      // When the session's DBNAME is ORACLE the body is bound as bytes in the platform default
      // charset; other databases receive it as a string.
      if (session.getDBNAME().equals("ORACLE"))
      {
        pstmt.setBytes(3, nachricht.getBytes());
      }
      else
      {
        pstmt.setString(3, nachricht);
      }
      pstmt.setString(4, status);
      pstmt.setInt(5, fromDienstleisterNr);
      pstmt.setDate(6, dateSql);
      pstmt.setString(7, betreff);
      pstmt.setString(8, nachrichtVomInstNo);
      // Any SQL or driver error ends in the catch below, so callers see only true or false and no
      // exception.
      pstmt.execute();
      return true;
    }
    catch (Exception ex)
    {
      System.out.println(ex.getMessage());
      return false;
    }
  }// nachrichtSpeicher

  /**
   * Identical to nachrichtSpeicher except that NACHRICHT_VOM_INST is left out of the insert.
   */
  public boolean nachrichtSpeichern(AmbOS_Session session)
  {
    try
    {
      if (session.getDbConnection() == null)
      {
        session.createConnection();
      }
      java.sql.Date dateSql = new java.sql.Date(datum.getTime());
      PreparedStatement pstmt = session.getDbConnection()
          .prepareStatement("INSERT INTO AMBOS_GESENDETE_NACHRICHTEN(ID,DIENSTLEISTER_NR,NACHRICHT,STATUS,VON,DATUM,SUBJECT) VALUES (?,?,?,?,?,?,?)");
      pstmt.setInt(1, id);
      pstmt.setInt(2, toDienstleisterNr);
      if (session.getDBNAME().equals("ORACLE"))
      {
        pstmt.setBytes(3, nachricht.getBytes());
      }
      else
      {
        pstmt.setString(3, nachricht);
      }
      pstmt.setString(4, status);
      pstmt.setInt(5, fromDienstleisterNr);
      pstmt.setDate(6, dateSql);
      pstmt.setString(7, betreff);
      pstmt.execute();
      return true;
    }
    catch (Exception ex)
    {
      System.out.println(ex.getMessage());
      return false;
    }
  }// nachrichtSpeichern

  public String getDeleteCmd()
  {
    // Id and recipient together select the row, e.g. id 12 and recipient 5 give WHERE ID=12 AND
    // DIENSTLEISTER_NR=5.
    String cmd = "DELETE FROM " + tableName + " WHERE ID=" + id + " AND DIENSTLEISTER_NR=" + toDienstleisterNr;
    return cmd;
  }

  public String getUpdateCmd()
  {
    // Only STATUS is changed, and its value is escaped through sqlText before being quoted.
    String cmd = "UPDATE " + tableName + " SET STATUS='" + sqlText(status) + "' WHERE ID=" + id + " AND DIENSTLEISTER_NR=" + toDienstleisterNr;
    return cmd;
  }

  private static String sqlText(String value)
  {
    return value == null ? "" : value.replace("'", "''");
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public int getId()
  {
    return id;
  }

  public void setToDienstleisterNr(int toDienstleisterNr)
  {
    this.toDienstleisterNr = toDienstleisterNr;
  }

  public int getToDienstleisterNr()
  {
    return toDienstleisterNr;
  }

  public void setNachricht(String nachricht)
  {
    this.nachricht = nachricht;
  }

  public String getNachricht()
  {
    return nachricht;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public String getStatus()
  {
    return status;
  }

  public boolean gelesen()
  {
    // Returns true only for exactly "J"; the default "N" and any other text count as unread.
    if (!status.equals("J"))
    {
      return false;
    }
    else return true;
  }

  public void setGelesen(String status, AmbOS_Session session)
  {
    // The field is set first because getUpdateCmd reads it; the update then runs at once through a
    // new data source, so this setter also writes to the database.
    this.status = status;
    AmbOS_DataSource ds = new AmbOS_DataSource(session);
    ds.executeCommand(getUpdateCmd(), session);
  }

  public void setFromDienstleisterNr(int fromDienstleisterNr)
  {
    this.fromDienstleisterNr = fromDienstleisterNr;
  }

  public int getFromDienstleisterNr()
  {
    return fromDienstleisterNr;
  }

  public void setDatum(Date datum)
  {
    this.datum = datum;
  }

  public Date getDatum()
  {
    return datum;
  }

  public AmbOS_Dienstleister getTo(AmbOS_Session session)
  {
    // If no row matches, the previously cached value is returned, which is null until a lookup has
    // succeeded.
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR=" + toDienstleisterNr, "");
    Vector v = ds.getObjectArray();
    if (v.size() > 0)
    {
      to = (AmbOS_Dienstleister) v.elementAt(0);
    }
    return to;
  }// getTo

  public AmbOS_Dienstleister getFrom(AmbOS_Session session)
  {
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR=" + fromDienstleisterNr, "");
    Vector v = ds.getObjectArray();
    if (v.size() > 0)
    {
      from = (AmbOS_Dienstleister) v.elementAt(0);
    }
    return from;
  }// getFrom

  public AmbOS_IV_Instituten getFromInst(AmbOS_Session session)
  {
    AmbOS_IV_Instituten fromInst = null;
    // The code is compared as a quoted, escaped string; the result is a fresh local, so no match
    // always returns null, unlike getTo and getFrom.
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "AM_IV_INSTITUTEN", "*", "IV_PROJEKT_ID='" + sqlText(nachrichtVomInstNo) + "'", "");
    Vector v = ds.getObjectArray();
    if (v.size() > 0)
    {
      fromInst = (AmbOS_IV_Instituten) v.elementAt(0);
    }
    return fromInst;
  }// getFromInst

  public void setBetreff(String betreff)
  {
    this.betreff = betreff;
  }

  public String getBetreff()
  {
    return betreff;
  }

  public void setNachrichtVomInstNo(String nachrichtVomInstNo)
  {
    this.nachrichtVomInstNo = nachrichtVomInstNo;
  }

  public String getNachrichtVomInstNo()
  {
    return nachrichtVomInstNo;
  }

}
