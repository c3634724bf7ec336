package brilario;

import java.sql.PreparedStatement;
import java.util.Date;
import java.util.Vector;

/**
 * Entity for a sent message between two Dienstleister; status starts at N (unread) and J means
 * read.
 */
public class AmbOS_GesendeteNachricht
{
  //------------- Attribute --------------------------------
  int id = 0;
  int toDienstleisterNr = 0;
  String nachricht = "";
  String status = "N";
  int fromDienstleisterNr = 0;
  Date datum;
  AmbOS_Dienstleister to = null;
  AmbOS_Dienstleister from = null;
  String betreff = "";
  String nachrichtVomInstNo = "";


  //-------------- Konstanten ---------------------------------

  public final static String tableName = "AMBOS_GESENDETE_NACHRICHTEN"; // Name der Tabelle
  public final static String sequencName = "AMBOS_GESENDETE_NACHRICHTEN_SEQ"; // Name der Sequenz
  private String createTable = "CREATE TABLE AMBOS_GESENDETE_NACHRICHTEN(";
  public final static String DROPCMD = "DROP TABLE AMBOS_GESENDETE_NACHRICHTEN CASCADE";

  //------------- Konstruktor -----------------------------------

  /**
   * Standardkonstruktor
   */
  public AmbOS_GesendeteNachricht()
  {
  }


  //-------------- Methoden --------------------------------------
  public String getInsertCmd()
  {
    return "";
  }


  /**
   * The flag chooses the dialect: Java DB uses LONG VARCHAR for the message text, the other branch
   * uses TEXT.
   */
  public String getCreateCmdPG( boolean javaDb )
  {
    if (javaDb)
      return createCmdJavaDB();
    else
      return createCmdPgDB();
  }



  public String createCmdJavaDB()
  {
    // Definition der Tabelle
    String cmd = this.createTable;
    cmd+= "ID INTEGER NOT NULL,";
    cmd+= "DIENSTLEISTER_NR INTEGER,";
    cmd+= "SUBJECT VARCHAR(100),";
    cmd+= "NACHRICHT LONG VARCHAR,";
    cmd+= "STATUS CHAR(1),";
    cmd+= "VON INTEGER,";
    cmd+= "DATUM DATE,";
    // The sending institute is at most 4 characters long.
    cmd+= "NACHRICHT_VOM_INST VARCHAR(4),";
    cmd+= "CONSTRAINT AMBOS_GESENDETE_NACHRICHTEN_PK PRIMARY KEY(ID))";

    return cmd;

  }

  public String createCmdPgDB()
  {
    // Definition der Tabelle
    String cmd = this.createTable;
    cmd+= "ID INTEGER NOT NULL,";
    cmd+= "DIENSTLEISTER_NR INTEGER,";
    cmd+= "SUBJECT VARCHAR(100),";
    cmd+= "NACHRICHT TEXT,";
    cmd+= "STATUS CHAR(1),";
    cmd+= "VON INTEGER,";
    cmd+= "DATUM DATE,";
    cmd+= "NACHRICHT_VOM_INST VARCHAR(4),";
    cmd+= "CONSTRAINT AMBOS_GESENDETE_NACHRICHTEN_PK PRIMARY KEY(ID))";

    return cmd;

  }

  /**
   * Methode zum Speichern einer Nachricht inklusive Absender-Institut
   * @param session AmbOS_Session
     * @return true bei OK und false bei Nicht OK
   */
  public boolean nachrichtSpeicher(AmbOS_Session session)
  {
    try
    {
      if (session.getDbConnection() == null)
        session.createConnection();

      // java.util.Date is converted to java.sql.Date, which keeps only the date part in the DATE
      // column.
      java.sql.Date dateSql = new java.sql.Date(datum.getTime());

      // Speichern der Nachricht
      try (PreparedStatement pstmt = session.getDbConnection().prepareStatement("INSERT INTO AMBOS_GESENDETE_NACHRICHTEN(ID,DIENSTLEISTER_NR,NACHRICHT,STATUS,VON,DATUM,SUBJECT,NACHRICHT_VOM_INST) VALUES (?,?,?,?,?,?,?,?)")) {
      pstmt.setInt(1, this.id);
      pstmt.setInt(2, this.toDienstleisterNr);
      // On ORACLE the text is bound as bytes in the platform default charset; other databases get
      // a string.
      if (session.getDBNAME().equals("ORACLE"))
      {
        pstmt.setBytes(3,this.nachricht.getBytes());
      }
      else
        pstmt.setString(3, this.nachricht);
      pstmt.setString(4,this.status);
      pstmt.setInt(5, this.fromDienstleisterNr);
      pstmt.setDate(6,dateSql);
      pstmt.setString(7,this.betreff);
      pstmt.setString(8,this.nachrichtVomInstNo);
      // The connection is not closed here, unlike the Geb_Ordnung methods.
      pstmt.execute();
      }

      return true;


    }
    catch(Exception ex)
    {
      System.out.println(ex.getMessage());
      return false;

    }

  }

  /**
   * Methode zum Speichern einer Nachricht ohne Absender-Institut
   * @param session AmbOS_Session
   * @return boolean
   */
  public boolean nachrichtSpeichern(AmbOS_Session session)
  {
    try
    {
      if (session.getDbConnection() == null)
        session.createConnection();

      java.sql.Date dateSql = new java.sql.Date(datum.getTime());

      // Speichern der Nachricht
      try (PreparedStatement pstmt = session.getDbConnection().prepareStatement("INSERT INTO AMBOS_GESENDETE_NACHRICHTEN(ID,DIENSTLEISTER_NR,NACHRICHT,STATUS,VON,DATUM,SUBJECT) VALUES (?,?,?,?,?,?,?)")) {
      pstmt.setInt(1,this.id);
      pstmt.setInt(2,this.toDienstleisterNr);
      if (session.getDBNAME().equals("ORACLE"))
      {
        pstmt.setBytes(3,this.nachricht.getBytes());
      }
      else
        pstmt.setString(3,this.nachricht);
      pstmt.setString(4,this.status);
      pstmt.setInt(5,this.fromDienstleisterNr);
      pstmt.setDate(6,dateSql);
      pstmt.setString(7,this.betreff);
      pstmt.execute();
      }

      return true;


    }
    catch(Exception ex)
    {
      System.out.println(ex.getMessage());
      return false;

    }

  }

  /**
   * Deletes by id and recipient together, so a matching id with a different recipient removes
   * nothing.
   */
  public String getDeleteCmd()
  {
    String cmd = "DELETE FROM AMBOS_GESENDETE_NACHRICHTEN WHERE ";
    cmd += "ID="+this.id;
    cmd += " AND ";
    cmd += "DIENSTLEISTER_NR="+this.toDienstleisterNr;
    return cmd;
  }


  /**
   * liefert die SQL-Anweisung zum Aktualisieren des Lesestatus
   * @return cmd SQL-Anweisung als String
   */
  public String getUpdateCmd()
  {
    String cmd = "UPDATE AMBOS_GESENDETE_NACHRICHTEN ";
    cmd += "SET ";
    cmd += "STATUS='"+quote(this.status)+"' ";
    cmd += "WHERE ID="+this.id+" AND ";
    cmd += "DIENSTLEISTER_NR="+this.toDienstleisterNr;
    return cmd;
  }


  /**
   * Setzt die Primaerschluessel-ID
   * @param id
   */

  public void setId(int id)
  {
    this.id=id;
  }

  /**
   * gibt die Primaerschluessel-ID zurueck
   * @return int
   */

  public int getId()
  {
    return this.id;
  }

  /**
   * setzt die Dienstleisternummer des Empfaengers
   * @param toDienstleisterNr
   */
  public void setToDienstleisterNr(int toDienstleisterNr)
  {
    this.toDienstleisterNr=toDienstleisterNr;
  }

  /**
   * liefert die Dienstleisternummer retour
   * @return toDienstleisterNr
   */
  public int getToDienstleisterNr()
  {
    return this.toDienstleisterNr;
  }


  /**
   * setzt den Nachrichtstext
   * @param nachricht Nachricht
   */
  public void setNachricht(String nachricht)
  {
    this.nachricht=nachricht;
  }

  /**
   * gibt den Nachrichtentext retour
   * @return String Nachricht
   */
  public String getNachricht()
  {
    return this.nachricht;
  }

  /**
   * setzt den Lesestatus
   * @param status Status (lesen J/N)
   */
  public void setStatus(String status)
  {
    this.status=status;
  }

  /**
   * gibt den Lesestatus zurueck
   * @return String Status (lesen J/N)
   */
  public String getStatus()
  {
    return this.status;
  }

  /**
   * Liefert zurueck ob eine Nachricht gelesen ist ober nicht
   * @return true bei gelesen false bei ungelesen
   */
  public boolean gelesen()
  {
    // Only exactly J counts as read; any other value, including lower case j, is unread, and a
    // null status throws.
    if(!this.status.equals("J"))
      return false;
    else
      return true;
  }


  /**
   * Setzt den Lesestatus einer Nachricht und speichert ihn in der DB
   * @param status
   * @param session
   */
  public void setGelesen(String status, AmbOS_Session session)
  {
    this.status = status;
    AmbOS_DataSource ds = new AmbOS_DataSource(session);
    ds.executeCommand(this.getUpdateCmd(),session);

  }


  /**
   * Setzt das Sendedatum
   * @param datum das Sendedatum
   */
  public void setDatum(Date datum)
  {
    this.datum = datum;
  }

  /**
   * liefert das Sendedatum zurueck
   * @return Date
   */

  public Date getDatum()
  {
    return this.datum;
  }

  /**
   * Setzt die Dienstleisternummer von Absender
   * @param fromDienstleisterNr
   */

  public void setFromDienstleisterNr(int fromDienstleisterNr)
  {
    this.fromDienstleisterNr=fromDienstleisterNr;
  }


  /**
   * Liefert die Dienstleisternummer vom Absender zurueck
   * @return fromDienstleisterNr
   */
  public int getFromDienstleisterNr()
  {
    return this.fromDienstleisterNr;
  }

  /**
   * Liefert den Empfaenger als Objekt zurueck
   * @return AmbOS_Dienstleister
   */
  public AmbOS_Dienstleister getTo(AmbOS_Session session)
  {

    return  session.getDienstleisterUeberNr(this.toDienstleisterNr);

  }

  /**
   * liefert den Absender als Objekt zurueck

   * @param session AmbOS_Session
   * @return AmbOS_Dienstleister
   */
  public AmbOS_Dienstleister getFrom(AmbOS_Session session)
  {
    return  session.getDienstleisterUeberNr(this.fromDienstleisterNr);
  }

  /**
   * Looks up the sending institute by its IV_PROJEKT_ID; returns null when none matches.
   */
  public AmbOS_IV_Instituten getFromInst(AmbOS_Session session)
  {
    AmbOS_IV_Instituten fromInst = null;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"AM_IV_INSTITUTEN","*","IV_PROJEKT_ID='"+quote(this.nachrichtVomInstNo)+"'","");
    Vector v = ds.getObjectArray();
    if(v.size()>0)
      fromInst = (AmbOS_IV_Instituten) v.elementAt(0);
    return fromInst;
  }

  /**
   * Setzt den Betreff der Nachricht
   * @param betreff String
   */
  public void setBetreff(String betreff)
  {
    this.betreff = betreff;
  }

   /**
   * Liefert den Betreff retour
   * @return betreff String
   */

  public String getBetreff()
  {
    return this.betreff;
  }

  /**
   * Setzt die ID des Instituts von wo die Nachricht gesendet wurde
   * @param nachrichtVomInstNo String
   */
  public void setNachrichtVomInstNo(String nachrichtVomInstNo)
  {
    this.nachrichtVomInstNo=nachrichtVomInstNo;
  }

  /**
   * Liefert die ID des Instituts von wo die Nachricht gesendet wurde
   * @return nachrichtVomInstNo
   */
  public String getNachrichtVomInstNo()
  {
    return this.nachrichtVomInstNo;
  }

  private static String quote(String s)
  {
    return String.valueOf(s).replace("'", "''");
  }

}
