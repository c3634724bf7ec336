/*
 * Holds one row of the AMBOS_LIZENZEN_SITZUNGEN table in memory and writes it to the database.
 * getCreateCmdPG builds the table definition, with ID as the primary key and LIZENZ_STRING as a
 * unique column. The setters fill the four fields. executeInsertCmd then binds those fields into a
 * parameterised INSERT and runs it over the session's connection, instead of returning SQL text.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** ID INTEGER NOT NULL,
 * LIZENZ_STRING VARCHAR(10000) NOT NULL,
 * MANDANT VARCHAR(1000),
 * NUTZUNGSLIZENZ_ID INTEGER,
 */

public class AmbOS_LizenzenSitzungen
{
  /**
   * Any field not set before the insert keeps its default: 0 for the ints and an empty string, not
   * NULL, for the texts.
   */
  private int id=0;
  private String lizenzString="";
  private String mandant="";
  private int nutzungsLizenzId=0;
  public final static String tableName="AMBOS_LIZENZEN_SITZUNGEN";
  public final static String sequencName="AMBOS_LIZENZEN_SITZUNGEN_SEQ";

  /**
   * This is only the opening fragment; getCreateCmdPG appends the column list and the closing
   * parenthesis.
   */
  private String createTable="CREATE TABLE AMBOS_LIZENZEN_SITZUNGEN(";
  public final static String DROPCMD="DROP TABLE AMBOS_LIZENZEN_SITZUNGEN CASCADE";

    public String getCreateCmdPG()
    {
        String cmd=this.createTable;

        cmd+="ID INTEGER NOT NULL,";
        cmd+="LIZENZ_STRING VARCHAR(10000) NOT NULL,";
        cmd+="MANDANT VARCHAR(1000),";
        cmd+="NUTZUNGSLIZENZ_ID INTEGER,";

        // A second insert with the same license string violates this constraint, and
        // executeInsertCmd then reports false.
        cmd+="CONSTRAINT AMBOS_LIZENZEN_SITZUNGEN_UK UNIQUE(LIZENZ_STRING),";
        cmd+="CONSTRAINT AMBOS_LIZENZEN_SITZUNGEN_PK PRIMARY KEY(ID))";

        return cmd;
    }


    /**
     * Returns true once the INSERT has run, and false after printing the message of any
     * SQLException. The caller must assign id beforehand, because nothing here draws it from
     * sequencName.
     */
    public boolean executeInsertCmd(AmbOS_Session session)
    {
        try
        {
            PreparedStatement pstmt=null;
            // Opens a connection lazily when the session has none yet, so the first insert of a
            // session also connects.
            if(session.getDbConnection()==null)session.createConnection();
            String spalten="ID,LIZENZ_STRING,MANDANT,NUTZUNGSLIZENZ_ID";
            String inserCmd="INSERT INTO "+tableName+"("+spalten+") VALUES(?,?,?,?)";
            pstmt=session.getDbConnection().prepareStatement(inserCmd);

            pstmt.setInt(1,id);
            pstmt.setString(2,lizenzString);
            pstmt.setString(3,mandant);
            // Bound as an int, so an unset value is stored as 0 rather than NULL.
            pstmt.setInt(4,nutzungsLizenzId);
            pstmt.execute();
            pstmt.close();
            return true;

        }
        catch(SQLException ex)
        {
            System.out.println(ex.getMessage());
            return false;
        }
    }


    public void setId(int id)
  {
    this.id=id;
  }
  public int getId()
  {
    return id;
  }
  public void setLizenzString(String lizenzString)
  {
    this.lizenzString=lizenzString;
  }
  public String getLizenzString()
  {
    return lizenzString;
  }
  public void setMandant(String mandant)
  {
    this.mandant=mandant;
  }
  public String getMandant()
  {
    return mandant;
  }
  public void setNutzungsLizenzId(int nutzungsLizenzId)
  {
    this.nutzungsLizenzId=nutzungsLizenzId;
  }
  public int getNutzungsLizenzId()
  {
    return nutzungsLizenzId;
  }
}
