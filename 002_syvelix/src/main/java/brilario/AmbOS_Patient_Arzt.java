package brilario;

import GaltaLio.TherOS_PreparedStatementLogable;

import java.sql.SQLException;

/**
 * Entity Klasse für die Datenbanktabelle, mit den Zuweiserärtzen (Patient-ARZT) für die Ambulanz
 */
public class AmbOS_Patient_Arzt
{

 private int id = 0;
 private long klient_nr = 0;
 private String name = "";
 private String vorname = "";
 private String funktion = "";
 private String tel_nr = "";
 private String anschrift_plz = "";
 private String anschrift_strasse = "";
 private String anschrift_stadt = "";
 private String anrede = "";

 public final static String tableName = "AMBOS_PAT_ARZT";
 public final static String sequencName = "AMBOS_PAT_ARZT_SEQ";
 private String createTable = "CREATE TABLE AMBOS_PAT_ARZT(";

 public final static String DROPCMD = "DROP TABLE AMBOS_PAT_ARZT CASCADE";


 /*
  *Erstelle SQL-Command für das Anlegen der Datenbanktabelle, mit den Zuweiserärzten für die Datenbank von PostgreSQL
 */
 public String getCreateCmdPG()
 {
    // Name, postcode, street and city are NOT NULL, so inserting null into them fails; the
    // constructor sets them to "" for that reason.
    String cmd = createTable + "ID INTEGER NOT NULL,"
            + "KLIENT_NR NUMERIC NOT NULL," + "NAME VARCHAR(64) NOT NULL," +
            "VORNAME VARCHAR(128)," + "FUNKTION VARCHAR(128)," +
            "TEL_NR VARCHAR(128)," + "ANSCHRIFT_PLZ VARCHAR(10) NOT NULL," +
            "ANSCHRIFT_STRASSE VARCHAR(256) NOT NULL," + "ANSCHRIFT_STADT VARCHAR(128) NOT NULL," +
            "ANREDE VARCHAR(50)," +
            "CONSTRAINT AMBOS_PAT_ARZT_PK PRIMARY KEY(ID))";
    return cmd;
 }

 /**
  * Sets the NOT NULL columns to empty strings so a new object can be inserted before every setter
  * has been called; funktion and anrede keep their field defaults.
  */
 public AmbOS_Patient_Arzt()
 {
    klient_nr = 0L;
    name = "";
    vorname = "";
    tel_nr = "";
    anschrift_plz = "";
    anschrift_strasse = "";
    anschrift_stadt = "";
 }

  /**
  * Führt eine INSER Command für die tabelle mit den Zuweiserären aus
  * @param session
  * @return true, wenn erfolgreich
 */
  public boolean executeInsertCmd(AmbOS_Session session)
  {

    // The connection is opened outside the try, so a failure here is not turned into a false
    // return.
    if (session.getDbConnection() == null)
    {
        session.createConnection();
    }


    try
    {
       // ID is placed last so the placeholders match the same order as executeUpdateCmd, where ID
       // is bound as parameter 10 in the WHERE clause.
       String spalten = "KLIENT_NR,NAME,VORNAME,FUNKTION,TEL_NR,ANSCHRIFT_PLZ," +
               "ANSCHRIFT_STRASSE,ANSCHRIFT_STADT,ANREDE,ID";
       String platzhalter = "?,?,?,?,?,?,?,?,?,?";

       String inserCmd = "INSERT INTO " + tableName + "(" + spalten + ")" + " VALUES(" + platzhalter + ")";
         TherOS_PreparedStatementLogable pstmt =
                new TherOS_PreparedStatementLogable(session.getDbConnection(),inserCmd);
       pstmt.setLong(1,klient_nr);
       pstmt.setString(2,name);
       pstmt.setString(3,vorname);
       pstmt.setString(4,funktion);
       pstmt.setString(5,tel_nr);
       pstmt.setString(6,anschrift_plz);
       pstmt.setString(7,anschrift_strasse);
       pstmt.setString(8,anschrift_stadt);
       pstmt.setString(9,anrede);
       pstmt.setInt(10,id);
       pstmt.execute();
       // close is skipped if execute throws, so the statement stays open on the failure path.
       pstmt.close();
       return true;
    }
   catch (SQLException ex)
   {
       System.out.println(ex.getMessage());
       session.setFehler(ex.getMessage());
       return false;
   }

  }


  /*
  * UPDATE Kommando für die Patient-Zuweiser Tabelle
  */
  public boolean  executeUpdateCmd(AmbOS_Session session)
  {
     if (session.getDbConnection() == null)
     {
        session.createConnection();
     }

     try
     {
       // Every column is overwritten by ID, so unset fields are written back as their current
       // values, not left unchanged.
       String updateCmd = "UPDATE " + tableName  +  " SET " +
                "KLIENT_NR=?,"+ "NAME=?,"+ "VORNAME=?," + "FUNKTION=?," + "TEL_NR=?," +
                "ANSCHRIFT_PLZ=?," + "ANSCHRIFT_STRASSE=?," +
                "ANSCHRIFT_STADT=?,ANREDE=? WHERE ID=?";

         TherOS_PreparedStatementLogable pstmt =
               new TherOS_PreparedStatementLogable(session.getDbConnection(),updateCmd);
       pstmt.setLong(1,klient_nr);
       pstmt.setString(2,name);
       pstmt.setString(3,vorname);
       pstmt.setString(4,funktion);
       pstmt.setString(5,tel_nr);
       pstmt.setString(6,anschrift_plz);
       pstmt.setString(7,anschrift_strasse);
       pstmt.setString(8,anschrift_stadt);
       pstmt.setString(9,anrede);
       pstmt.setInt(10,id);
       pstmt.execute();

    pstmt.close();
    return true;
  }
  catch (SQLException ex)
  {
     System.out.println(ex.getMessage());
     session.setFehler(ex.getMessage());
     return false;
  }
 }

  /**
  * Erzeuge das DELETE Kommando;
  * Wir benutzen die Eindeutige Nummer
  * @return Delete-String für das Löschen des Zuweiserärzte Inhaltes
 */
  public String getDeleteCmd()
  {
    // Deletes by the primary key only; id 0 matches a row only if one has that ID.
    String cmdStr = "DELETE FROM " + tableName + " WHERE ID=" + id ;
    return cmdStr;
  }

  /**
  * @param klient_nr the klient_nr to set
 */
  public void setKlient_nr(long klient_nr)
  {
    this.klient_nr = klient_nr;
  }

  /**
  * @return the klient_nr
 */
  public long getKlient_nr()
  {
    return klient_nr;
  }

  /**
  * setName
 */
  public void setName(String name)
  {
    this.name = name;
  }

   /**
   * @return the name mit Titel
  */
   public String getNameMitTitle()
   {
      return "Dr. med. " + this.name;
   }

   public String getName()
   {
      return this.name;
   }

  /**
  * @param vorname the vorname to set
 */
  public void setVorname(String vorname)
  {
    this.vorname = vorname;
  }

 /**
  * @return the vorname
 */
  public String getVorname()
  {
    return vorname;
  }

 /**
  * @param tel_nr the tel_nr to set
 */
  public void setTel_nr(String tel_nr)
  {
    this.tel_nr = tel_nr;
  }

  /**
  * @return the tel_nr
 */
  public String getTel_nr()
  {
    return tel_nr;
  }

  /**
  * @param anschrift_plz the anschrift_plz to set
 */
  public void setAnschrift_plz(String anschrift_plz)
  {
    this.anschrift_plz = anschrift_plz;
  }

  /**
  * @return the anschrift_plz
 */
  public String getAnschrift_plz()
  {
    return anschrift_plz;
  }

  /**
  * @param anschrift_strasse the anschrift_strasse to set
 */
  public void setAnschrift_strasse(String anschrift_strasse)
  {
    this.anschrift_strasse = anschrift_strasse;
  }

  /**
  * @return the anschrift_strasse
 */
  public String getAnschrift_strasse()
  {
    return anschrift_strasse;
  }

  /**
  * @param anschrift_stadt the anschrift_stadt to set
 */
  public void setAnschrift_stadt(String anschrift_stadt)
  {
    this.anschrift_stadt = anschrift_stadt;
  }

  /**
  * @return the anschrift_stadt
 */
  public String getAnschrift_stadt()
  {
    return anschrift_stadt;
  }


    /**
     * @param id the id to set
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * @return the id
     */
    public int getId()
    {
        return id;
    }

    /**
     * @return the funktion
     */
    public String getFunktion()
    {
        return funktion;
    }

    /**
     * @param funktion the funktion to set
     */
    public void setFunktion(String funktion)
    {
        this.funktion = funktion;
    }

    /**
     * @param anrede the anrede to set
     */
    public void setAnrede(String anrede)
    {
        this.anrede = anrede;
    }

    /**
     * @return the anrede
     */
    public String getAnrede()
    {
        return anrede;
    }


}
