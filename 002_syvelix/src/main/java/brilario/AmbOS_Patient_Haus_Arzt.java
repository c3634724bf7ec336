/*
 * Holds one row of the ZPT_PAT_HAUS_ARZT table, keyed by KLIENT_NR, with name, phone, postal
 * address, two single-character flags and a salutation, and moves it to and from the database.
 * getCreateCmdPG and DROPCMD supply the table's DDL. getInsertCmd, getUpdateCmd and getDeleteCmd
 * only build literal SQL strings for the caller to run. executeInsertCmd, executeUpdateCmd and
 * speicherHA_Nr bind the fields to placeholders and run the statement on the AmbOS_Session
 * connection, first opening one if the session has none. Fill the fields through the setters
 * before calling any of these, since each reads the current field values.
 */
package brilario;

import GaltaLio.TherOS_PreparedStatementLogable;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AmbOS_Patient_Haus_Arzt extends BrilaRio
{
  /**
   * Key value that every update and delete statement in this class uses to pick its row, so it
   * must be set before those calls; it defaults to 0.
   */
  private long klient_nr = 0;
  private int ha_Nr = 0;
  private String name ="";
  private String vorname ="";
  private String tel_nr = "";
  private String anschrift_plz = "";
  private String anschrift_strasse = "";
  private String anschrift_stadt = "";
  /**
   * Both flags go into CHAR(1) columns. istBericht and istIndividBericht treat only "Y" as true,
   * in either case, so the default "N" reads as false.
   */
  private String berichtJaNein = "N";
  private String individBerichtJaNein = "N";
  private String anrede = "";

  public static final String tableName = "ZPT_PAT_HAUS_ARZT";

  /**
   * Holds only the opening of the CREATE statement; getCreateCmdPG appends the column list and the
   * primary key.
   */
  private String createTable = "CREATE TABLE ZPT_PAT_HAUS_ARZT(";

  public static final String DROPCMD = "DROP TABLE ZPT_PAT_HAUS_ARZT CASCADE";

  /**
   * NAME and the three address columns are NOT NULL, so they must not be null when inserted
   * through executeInsertCmd; the empty-string defaults are accepted because an empty string is
   * not NULL.
   */
  public String getCreateCmdPG()
  {
    String cmd = createTable + "KLIENT_NR NUMERIC NOT NULL," +
                                 "HR_NR INTEGER," +
                                 "NAME VARCHAR(64) NOT NULL," +
                                 "VORNAME VARCHAR(128)," +
                                 "TEL_NR VARCHAR(128)," +
                                 "ANSCHRIFT_PLZ VARCHAR(10) NOT NULL," +
                                 "ANSCHRIFT_STRASSE VARCHAR(256) NOT NULL," +
                                 "ANSCHRIFT_STADT VARCHAR(128) NOT NULL," +
                                 "BERICHT_JA_NEIN CHAR (1)," +
                                 "INDIVID_BERICHT_JA_NEIN CHAR (1)," +
                                 "ANREDE VARCHAR(50)," +
                                 "CONSTRAINT ZPT_HAUS_ARZT_PK PRIMARY KEY(KLIENT_NR))";
    return cmd;
  }

  /**
   * Sets the fields to the same values as their initializers; ha_Nr and anrede are not touched and
   * keep 0 and "".
   */
  public AmbOS_Patient_Haus_Arzt()
  {
    klient_nr = 0;
    name = "";
    vorname = "";
    tel_nr = "";
    anschrift_plz = "";
    anschrift_strasse = "";
    anschrift_stadt = "";
    berichtJaNein = "N";
    individBerichtJaNein = "N";
  }


  /**
   * Builds a literal INSERT with every value inlined. The two numbers appear as decimal text and
   * each string passes through sqlText, so the name O'Neil becomes the literal 'O''Neil'.
   */
  public String getInsertCmd()
  {
    String cmd = "INSERT INTO " + tableName + "(KLIENT_NR,HR_NR,NAME,VORNAME,TEL_NR,ANSCHRIFT_PLZ,ANSCHRIFT_STRASSE," +
                 "ANSCHRIFT_STADT,BERICHT_JA_NEIN,INDIVID_BERICHT_JA_NEIN,ANREDE)" +
                 "values(" + klient_nr + "," +  ha_Nr +
                 ",'" + sqlText(name) + "','" + sqlText(vorname) + "','" + sqlText(tel_nr) +
                 "','" + sqlText(anschrift_plz) + "','" + sqlText(anschrift_strasse) + "'," +
                 "'" + sqlText(anschrift_stadt) + "','" + sqlText(berichtJaNein) + "','" + sqlText(individBerichtJaNein) + "','" + sqlText(anrede) +"')";
    return cmd;
  }

  /**
   * Doubles every single quote so the value can sit inside a quoted SQL literal. String.valueOf
   * turns a null value into the text null rather than throwing.
   */
  private static String sqlText(String value)
  {
    return String.valueOf(value).replace("'", "''");
  }

  /**
  *
  * Fuegt ein objekt von dieser Klasse mit hilfe des PrepareStatements ein
  */
  public boolean executeInsertCmd(AmbOS_Session session)
  {
    // Opens a connection only when the session has none; an existing connection is reused and is
    // not closed by this method.
    if (session.getDbConnection() == null)
    {
      session.createConnection();
    }

    try
    {
      String spalten = "KLIENT_NR,HR_NR,NAME,VORNAME,TEL_NR,ANSCHRIFT_PLZ,ANSCHRIFT_STRASSE," +
                       "ANSCHRIFT_STADT,BERICHT_JA_NEIN,INDIVID_BERICHT_JA_NEIN,ANREDE";

      String platzhalter = "?,?,?,?,?,?,?,?,?,?,?";

      // Uses the same eleven columns in the same order as getInsertCmd, and placeholder positions
      // 1 to 11 match the setter calls below.
      String inserCmd = "INSERT INTO " + tableName + "(" + spalten  +
                         ") VALUES(" + platzhalter + ")";


     TherOS_PreparedStatementLogable pstmt = new TherOS_PreparedStatementLogable(session.getDbConnection(), inserCmd);
     pstmt.setLong(1, klient_nr);
     pstmt.setInt(2, ha_Nr);
     pstmt.setString(3,name);
     pstmt.setString(4,vorname);
     pstmt.setString(5,tel_nr);
     pstmt.setString(6, anschrift_plz);
     pstmt.setString(7, anschrift_strasse);
     pstmt.setString(8, anschrift_stadt);
     pstmt.setString(9, berichtJaNein);
     pstmt.setString(10, individBerichtJaNein);
     pstmt.setString(11, anrede);
     pstmt.execute();
     pstmt.close();
    }
    catch (SQLException ex)
    {
      System.out.println(ex.getMessage());
      session.setFehler(ex.getMessage());
      return false;
    }
    return true;
  }

  /**
  *
  * Ändert benötigte Felder mit Hilfe des Prepare Statements
  */
  public boolean executeUpdateCmd(AmbOS_Session session)
  {
    if (session.getDbConnection() == null)
    {
      session.createConnection();
    }

  try
   {

    // The placeholder order differs from the insert: HR_NR is third, and KLIENT_NR, used only in
    // the WHERE clause, is last at position 11. An update whose KLIENT_NR matches no row still
    // returns true.
    String updateCmd =   "UPDATE " + tableName + " SET NAME=?, VORNAME=?,HR_NR=? ," +
               "TEL_NR=?, ANSCHRIFT_PLZ=?, ANSCHRIFT_STRASSE=?, " +
               "ANSCHRIFT_STADT=?, BERICHT_JA_NEIN=?, INDIVID_BERICHT_JA_NEIN=?, ANREDE=? " +
                " WHERE KLIENT_NR=?";
      TherOS_PreparedStatementLogable pstmt = new TherOS_PreparedStatementLogable(session.getDbConnection(), updateCmd);
      pstmt.setString(1,name);
      pstmt.setString(2,vorname);
      pstmt.setInt(3,ha_Nr);
      pstmt.setString(4,tel_nr);
      pstmt.setString(5, anschrift_plz);
      pstmt.setString(6, anschrift_strasse);
      pstmt.setString(7, anschrift_stadt);
      pstmt.setString(8, berichtJaNein);
      pstmt.setString(9, individBerichtJaNein);
      pstmt.setString(10, anrede);
      pstmt.setLong(11, klient_nr);
      pstmt.execute();
      pstmt.close();
   }
   catch (SQLException ex)
    {
       System.out.println(ex.getMessage());
       session.setFehler(ex.getMessage());
       return false;
    }

    return true;
  }



  /**
   * Literal counterpart of executeUpdateCmd. It rewrites NAME through ANREDE but leaves HR_NR out
   * of the SET list, so a changed ha_Nr must be written with executeUpdateCmd or speicherHA_Nr.
   */
  public String getUpdateCmd()
  {
    String cmd = "UPDATE " + tableName + " SET NAME='" + sqlText(name) +
                 "', VORNAME='" + sqlText(vorname) + "', " +
                 "TEL_NR='" + sqlText(tel_nr) +
                 "', ANSCHRIFT_PLZ='" + sqlText(anschrift_plz) + "', ANSCHRIFT_STRASSE='" + sqlText(anschrift_strasse) + "', " +
                 "ANSCHRIFT_STADT='" + sqlText(anschrift_stadt) + "', " +
                 "BERICHT_JA_NEIN='" + sqlText(berichtJaNein) + "', " +
                 "INDIVID_BERICHT_JA_NEIN='" + sqlText(individBerichtJaNein) + "', " +
                 "ANREDE='" + sqlText(anrede) + "' " +
                 " WHERE KLIENT_NR=" + klient_nr;
    return cmd;

  }

  /**
   * Targets only the row whose KLIENT_NR equals the current field value.
   */
  public String getDeleteCmd()
  {
    String cmdStr = "DELETE FROM " + tableName + " WHERE KLIENT_NR=" + klient_nr;
    return cmdStr;

  }

  public void setKlient_nr(long klient_nr)
  {
    this.klient_nr = klient_nr;
  }

  public long getKlient_nr()
  {
    return klient_nr;
  }

  public void setName(String name)
  {
    this.name = name;
  }



  /**
   * Prefixes the stored surname with a fixed title; vorname is not included.
   */
  public String getNameMitTitle()
  {
    return "Dr. med. " + name;

  }

  public String getName()
  {
    return name;
  }

  public void setVorname(String vorname)
  {
    this.vorname = vorname;
  }

  public String getVorname()
  {
    return vorname;
  }

  public void setTel_nr(String tel_nr)
  {
    this.tel_nr = tel_nr;
  }

  public String getTel_nr()
  {
    return tel_nr;
  }

  public void setAnschrift_plz(String anschrift_plz)
  {
    this.anschrift_plz = anschrift_plz;
  }

  public String getAnschrift_plz()
  {
    return anschrift_plz;
  }

  public void setAnschrift_strasse(String anschrift_strasse)
  {
    this.anschrift_strasse = anschrift_strasse;
  }

  public String getAnschrift_strasse()
  {
    return anschrift_strasse;
  }

  public void setAnschrift_stadt(String anschrift_stadt)
  {
    this.anschrift_stadt = anschrift_stadt;
  }

  public String getAnschrift_stadt()
  {
    return anschrift_stadt;
  }

  public void setBerichtJaNein(String berichtJaNein)
  {
    this.berichtJaNein = berichtJaNein;
  }

  public String getBerichtJaNein()
  {
    return berichtJaNein;
  }

  /**
   * Compares the upper-cased flag with "Y", so "y" and "Y" give true and any other value,
   * including "J", gives false. A null flag throws NullPointerException.
   */
  public boolean istBericht()
  {
    if (berichtJaNein.toUpperCase().equals("Y"))
    {
      return true;
    }
    return false;
  }

  public void setIndividBerichtJaNein(String individBerichtJaNein)
  {
    this.individBerichtJaNein = individBerichtJaNein;
  }

  public String getIndividBerichtJaNein()
  {
    return individBerichtJaNein;
  }

  public boolean istIndividBericht()
  {
    if (individBerichtJaNein.toUpperCase().equals("Y"))
    {
      return true;
    }
    return false;
  }

  public void setHa_Nr(int ha_Nr)
  {
    this.ha_Nr = ha_Nr;
  }

  public int getHa_Nr()
  {
    return ha_Nr;
  }

  /**
   * Writes only HR_NR for the row with this KLIENT_NR and leaves the other columns untouched.
   * Unlike the execute methods, it uses a plain PreparedStatement and on failure only prints the
   * message, without calling session.setFehler.
   */
  public boolean speicherHA_Nr(AmbOS_Session session)
  {
    try
    {
      if (session.getDbConnection() == null)
      {
        session.createConnection();
      }

      PreparedStatement pstmt = session.getDbConnection().prepareStatement("UPDATE ZPT_PAT_HAUS_ARZT SET HR_NR = ?  WHERE KLIENT_NR=?");
      pstmt.setInt(1, ha_Nr);
      pstmt.setLong(2,klient_nr);
      pstmt.executeUpdate();

      pstmt.close();

    }
    catch (SQLException ex)
    {
      System.out.println(ex.getMessage());
      return false;
    }
    return true;
  }

  public void setAnrede(String anrede)
  {
    this.anrede = anrede;
  }

  public String getAnrede()
  {
    return anrede;
  }

}
