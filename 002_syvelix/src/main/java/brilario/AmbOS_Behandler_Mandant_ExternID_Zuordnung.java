/*
 * Stores a mapping from a Behandler ID to an external Behandler ID for each Mandant in its own
 * table. getCreateCmdPG gives the DDL, executeInsertCmd adds one row from the three fields and
 * executeDeleteCmd removes rows. Both of these ask the session to create a connection when it has
 * none, run a prepared statement, and return false after printing the message of an SQLException.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AmbOS_Behandler_Mandant_ExternID_Zuordnung
{
  private int behandlerId=0;
  private int externBehandlerId=0;
  private String mandant="";

  public static final String tableName="AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG";


  private String createTable="CREATE TABLE AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG(";

  public static final String DROPCMD = "DROP TABLE AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG CASCADE";

  public String getCreateCmdPG()
  {
    // The unique key spans all three columns, so one Behandler may hold several external IDs per
    // Mandant. Inserting the same triple twice fails, and executeInsertCmd then returns false.
    String cmd=createTable + "BEHANDLER_ID INTEGER NOT NULL," + "EXTERN_BEHANDLER_ID INTEGER NOT NULL," +
        "MANDANT VARCHAR(100)," +
        "CONSTRAINT BEHANDLER_MANDANT_EXTERNID_UK UNIQUE(BEHANDLER_ID,EXTERN_BEHANDLER_ID,MANDANT))";
    return cmd;
  }


  public boolean executeInsertCmd(AmbOS_Session session)
  {
    if (session.getDbConnection()==null)
      session.createConnection();

    try
    {
      String spalten = "BEHANDLER_ID,EXTERN_BEHANDLER_ID,MANDANT";
      String inserCmd = "INSERT INTO " + tableName + "(" + spalten + ") VALUES(?,?,?)";
      PreparedStatement pstmt=session.getDbConnection().prepareStatement(inserCmd);
      pstmt.setInt(1,behandlerId);
      pstmt.setInt(2,externBehandlerId);
       pstmt.setString(3,mandant);
       pstmt.execute();
       pstmt.close();
       session.closeConn("");
       return true;
    }
    catch(SQLException ex)
    {
      System.out.println(ex.getMessage());
    }
    return false;
  }

  public boolean executeDeleteCmd(AmbOS_Session session)
  {
    try
    {
    // Matches on BEHANDLER_ID and MANDANT only, so every external ID of that Behandler under that
    // Mandant goes at once, whatever externBehandlerId holds. A null mandant matches no row, since
    // MANDANT=NULL is never true in SQL.
    String deleteCmd = "DELETE FROM " + tableName + " WHERE BEHANDLER_ID=? AND MANDANT=?";
    if (session.getDbConnection()==null)
      session.createConnection();

    PreparedStatement pstmt=session.getDbConnection().prepareStatement(deleteCmd);
    pstmt.setInt(1,behandlerId);
    pstmt.setString(2,mandant);
    pstmt.execute();
    pstmt.close();
    session.closeConn(this.getClass().getName());
    return true;
  }
  catch (SQLException ex)
  {
    System.out.println(ex.getMessage());
  }
  return false;
}

  public void setBehandlerId(int behandlerId)
  {
    this.behandlerId=behandlerId;
  }

   public AmbOS_Dienstleister getAmbOS_Dienstleister(AmbOS_Session session)
   {
    // Resolves the Behandler through the session by its number alone; the external ID and the
    // Mandant play no part in the lookup.
    return session.getDienstleisterUeberNr(behandlerId);
  }

  public int getBehandlerId()
  {
    return behandlerId;
  }


public void setExternBehandlerId(int externBehandlerId)
{
  this.externBehandlerId=externBehandlerId;
}

  public int getExternBehandlerId()
  {
    return externBehandlerId;
  }

  public void setMandant(String mandant)
  {
    this.mandant=mandant;
  }

  public String getMandant()
  {
    return mandant;
  }
}
