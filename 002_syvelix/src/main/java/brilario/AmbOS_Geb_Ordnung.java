/*
 * Holds one row of AMBOS_GEB_ORDNUNG, made of an integer id and a name, and writes that row to the
 * database itself. getCreateCmdPG completes the table definition that createTable begins. Each
 * execute method takes a session and opens its connection if there is none. It then runs one
 * parameterized statement bound from the id and name fields and closes the statement. Last, it
 * asks the session to close the connection, passing this class name. Callers set id, and name
 * where it is used, before calling.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AmbOS_Geb_Ordnung
{
  private int id;

  // Name der Abrechnungsordnung
  private String name;
  /**
   * Holds only the opening of the statement; getCreateCmdPG appends the column list and the
   * closing parenthesis.
   */
  private String createTable = "CREATE TABLE AMBOS_GEB_ORDNUNG(";

  // Name der Sequenz
  public final static String sequencName = "AMBOS_GEB_ORDNUNG_SEQ";
  public final static String tableName = "AMBOS_GEB_ORDNUNG";

  // String fuer den Befehl zum Loeschen der Tabelle
  public final static String DROPCMD = "DROP TABLE AMBOS_GEB_ORDNUNG CASCADE";

  /**
   * Gibt die ID von der Abrechnungsordnung zurueck
   * @return int ID der Abrechnungsordnung
   */
  public int getId()
  {
    return this.id;
  }

  /**
   * Gibt den Namen der Abrechnungsordnung zurueck
   * @return String Name der Abrechnungsordnung
   */
  public String getName()
  {
    return this.name;
  }

  /**
   * Setzt den Namen der Abrechnungsordnung
   * @param name Name der Abrechnungsordnung
   */
  public void setName(String name)
  {
    this.name = name;
  }

   /**
   * Setzt den Primkey der DB-Tabelle
   * @param id
   */
  public void setId(int id)
  {
    this.id=id;
  }

  public String getClassName()
  {
    return "AmbOS_RechnungsTarife";
  }

  /**
   * Every fragment except the last ends in a comma, and the constraint fragment closes the
   * parenthesis opened in createTable.
   */
  public String getCreateCmdPG()
  {
    // Definition der Tabelle
    String cmd = this.createTable;
    cmd+= "ID INTEGER NOT NULL,";
    cmd+= "NAME VARCHAR(30) NOT NULL,";

    cmd+= "CONSTRAINT AMBOS_GEB_ORDNUNG_PK PRIMARY KEY(ID))";

    return cmd;
  }

  public boolean executeInsertCmd(AmbOS_Session session)
  {
    try
    {
      // The connection is opened lazily here and released by closeConn after the statement, so
      // each call opens a connection when none is left open.
      if (session.getDbConnection() == null)
        session.createConnection();

      String cmd = "INSERT INTO AMBOS_GEB_ORDNUNG(ID,NAME) values(?,?)";

      PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);
      // In a table built by getCreateCmdPG, an id that already exists or a null name is rejected;
      // the SQLException is caught below and the method returns false.
      pstmt.setInt(1,this.id);
      pstmt.setString(2,this.name);
      pstmt.execute();
      pstmt.close();
      session.closeConn(this.getClass().getName());
      return true;
    }
    catch(SQLException ex)
    {
      System.out.println(ex.getMessage());
      session.setFehler(ex.getMessage());
      return false;
    }
  }

  public boolean executeDeleteCmd(AmbOS_Session session)
  {
    String deleteCmd = "DELETE FROM AMBOS_GEB_ORDNUNG WHERE ID=?";

    try
    {
      if (session.getDbConnection() == null)
        session.createConnection();

      PreparedStatement pstmt = session.getDbConnection().prepareStatement(deleteCmd);
      // ID is the primary key, so this removes at most one row; the execute result is ignored, so
      // an id with no row still returns true.
      pstmt.setInt(1,this.id);
      pstmt.execute();
      pstmt.close();
      session.closeConn(this.getClass().getName());
      return true;
    }
    catch(SQLException ex)
    {
      System.out.println(ex.getMessage());
      session.setFehler(ex.getMessage());
      return false;
    }
  }

  public boolean executeUpdateCmd(AmbOS_Session session)
  {
    String updateCmd = "UPDATE AMBOS_GEB_ORDNUNG SET NAME=? ";
    updateCmd += " WHERE ID=?";

    try
    {
      if (session.getDbConnection() == null)
        session.createConnection();

      PreparedStatement pstmt = session.getDbConnection().prepareStatement(updateCmd);
      pstmt.setString(1, this.name);
      pstmt.setInt(2, id);
      // The affected-row count is discarded, so an id with no matching row still returns true.
      pstmt.executeUpdate();
      pstmt.close();
      session.closeConn(this.getClass().getName());
      return true;
    }
    catch(SQLException ex)
    {
      // On this path the message is only printed; setFehler is not called, unlike insert and
      // delete.
      System.out.println(ex.getMessage());
      return false;
    }
  }

  /**
   * Returns the same id as getId, boxed as an Integer.
   */
  public Integer getID()
  {
    return new Integer(this.id);
  }

}
