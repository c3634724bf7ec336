/*
 * Maps one row of ZPT_KL_SCHEIN_QURTAL, which links a Klient number, a Schein number and a quarter
 * string, to an object whose setters fill the fields that the execute methods bind into prepared
 * statements. Callers must set klient_nr, schein_nr and quartal first, because every update and
 * the delete find their row by exactly that triple, which the table also declares unique. Each
 * execute method opens a session connection when there is none, prints the message of an
 * SQLException and returns false. All execute methods except the insert call session.closeConn
 * afterwards. getValid_bis derives an end date from quartal when no explicit date was set.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

/* Klient_Schein_Quartal
   Zuordnung von Klient, Schein und Quartal, mit Behandler, Versicherungsnummer
   und der Anzahl der zugeordneten Leistungen.
*/
public class AmbOS_Kl_Schein_Quartal
{
    private long klient_nr=0;
    private int schein_nr=0;
    private String quartal="";
    /**
     * Optional explicit end of validity; while it is null, getValid_bis computes the quarter's
     * last day, but the insert reads the field itself and so binds a null date, not the computed
     * one.
     */
    private Date valid_bis=null;
    private Date erstellungsDatum=null;
    private String versicherungsNr="";
    private int behandler_id=0;
    /**
     * Only the insert and executeUpdateZugeordneteLeistungsAnzahl write this count;
     * executeUpdateCmd leaves the column untouched.
     */
    private int zugeordnete_leistungenAnzhal=0;

  public static final String tableName = "ZPT_KL_SCHEIN_QURTAL";
  private String createTable =			   "CREATE TABLE ZPT_KL_SCHEIN_QURTAL(";

  public static final String DROPCMD = "DROP TABLE ZPT_KL_SCHEIN_QURTAL CASCADE";

  public String getCreateCmdPG()
  {
    // The UNIQUE constraint on (KLIENT_NR, SCHEIN_NR, QUARTAL) makes a second insert of the same
    // triple fail with an SQLException, so executeInsertCmd then returns false; QUARTAL holds at
    // most 10 characters.
    String cmd = createTable+
                 "KLIENT_NR numeric NOT NULL,"+
                 "SCHEIN_NR INTEGER NOT NULL,"+
                 "QUARTAL VARCHAR(10) NOT NULL,"+
                 "ERSTELLUNGSDATUM DATE,"+
                 "VALID_BIS DATE,"+
                 "VERSICHERUNGS_NR VARCHAR(64),"+
                 "BEHANDLER_ID INTEGER,"+
                 "ZUGEORD_LEISTUNGEN_ANZAHL INTEGER,"+
                 "CONSTRAINT ZPT_KL_SCHEIN_QURTAL_UK UNIQUE(KLIENT_NR,SCHEIN_NR,QUARTAL))";

    return cmd;
  }


  public boolean executeInsertCmd(AmbOS_Session session)
  {
      // Each java.util.Date is converted to java.sql.Date for setDate; an unset field skips the
      // conversion and its parameter is bound with null.
      java.sql.Date dateSql=null;
      java.sql.Date dateSql2=null;
      if(valid_bis!=null)
      {
          dateSql=new java.sql.Date(valid_bis.getTime());
      }
      if(erstellungsDatum!=null)
      {
          dateSql2=new java.sql.Date(erstellungsDatum.getTime());
      }
      try
      {
          if (session.getDbConnection() == null)
          {
              session.createConnection();
          }
          String spalten = "KLIENT_NR,SCHEIN_NR,QUARTAL,VALID_BIS,ERSTELLUNGSDATUM,VERSICHERUNGS_NR,BEHANDLER_ID,ZUGEORD_LEISTUNGEN_ANZAHL";
          String inserCmd = "INSERT INTO ZPT_KL_SCHEIN_QURTAL(" + spalten + ") VALUES(?,?,?,?,?,?,?,?)";

          PreparedStatement pstmt = session.getDbConnection().prepareStatement(inserCmd);
          // Parameter indexes follow the order of spalten, not the CREATE TABLE order: VALID_BIS
          // is index 4 and ERSTELLUNGSDATUM index 5.
          pstmt.setLong(1, klient_nr);
          pstmt.setInt(2, schein_nr);
          pstmt.setString(3, quartal);
          pstmt.setDate(4, dateSql);
          pstmt.setDate(5, dateSql2);
          pstmt.setString(6, versicherungsNr);
          pstmt.setInt(7, behandler_id);
          pstmt.setInt(8, zugeordnete_leistungenAnzhal);
          pstmt.execute();
          // The statement is closed, but session.closeConn is not called here as it is in the
          // other execute methods, so the connection stays with the session after an insert.
          pstmt.close();
      }
      catch (SQLException ex)
      {
          System.out.println(ex.getMessage());
          return false;
      }
      return true;
  }

  /**
   * Dier Methode loescht genau ein Zuordnung mitteln: (KlientNr,QUARTAL,SCHEIN_NR)
   */
  public boolean executeDeleteCmd(AmbOS_Session session)
  {
      try
      {
          if (session.getDbConnection() == null)
          {
              session.createConnection();
          }
          // Matches all three key columns, so at most one row is removed; when no row matches, no
          // exception is raised and the method returns true.
          String deleteCmd = "DELETE FROM ZPT_KL_SCHEIN_QURTAL WHERE KLIENT_NR=? AND SCHEIN_NR=? AND QUARTAL=?";
          PreparedStatement pstmt = session.getDbConnection().prepareStatement(deleteCmd);
          pstmt.setLong(1, klient_nr);
          pstmt.setInt(2, schein_nr);
          pstmt.setString(3, quartal);
          pstmt.execute();
          pstmt.close();
          session.closeConn(this.getClass().getName());
      } catch (SQLException ex)
      {
          System.out.println(ex.getMessage());
          return false;
      }
      return true;
  }
    /**
     * Die Methode setzt VALID_BIS genau einer Zuordnung mitteln: (KlientNr,QUARTAL,SCHEIN_NR)
     */
    public boolean executeUpdateValidDate(AmbOS_Session session) {

        // valid_bis must be set before this call, because the field is read here, not
        // getValid_bis. A null value throws NullPointerException at this line, which is outside
        // the try, and the catch only handles SQLException.
        java.sql.Date dateSql=new java.sql.Date(valid_bis.getTime());
        // The placeholders run SET value, then KLIENT_NR, QUARTAL, SCHEIN_NR, and the setters
        // below follow that order; a zero update count is not reported.
        String updateCmd="UPDATE ZPT_KL_SCHEIN_QURTAL SET VALID_BIS=?  WHERE KLIENT_NR=? AND QUARTAL=? AND SCHEIN_NR=?";
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            PreparedStatement pstmt=session.getDbConnection().prepareStatement(updateCmd);
            pstmt.setDate(1,dateSql);
            pstmt.setLong(2,klient_nr);
            pstmt.setString(3,quartal);
            pstmt.setInt(4,schein_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
        } catch (SQLException ex)
        {
            System.out.println(ex.getMessage());
            return false;
        }
        return true;
    }


    /**
     * Die Methode macht ein Update auf Behandler id, Erstellungsdatum und Versicherungs Nr
     * (ueber KlientNr, SCHEIN_NR und QUARTAL).
     */
  public boolean executeUpdateCmd(AmbOS_Session session)
  {
      java.sql.Date dateSql2=null;
      if(erstellungsDatum!=null)
      {
          dateSql2=new java.sql.Date(erstellungsDatum.getTime());
      }
          // The row is found by the full unique key, so the rows of the Schein's other quarters
          // stay as they are.
          String updateCmd="UPDATE ZPT_KL_SCHEIN_QURTAL SET QUARTAL=?,BEHANDLER_ID=?, ERSTELLUNGSDATUM=?,VERSICHERUNGS_NR=?  WHERE KLIENT_NR=? AND SCHEIN_NR=? AND QUARTAL=?";
          try {
              if (session.getDbConnection() == null)
              {
                  session.createConnection();
              }
              PreparedStatement pstmt=session.getDbConnection().prepareStatement(updateCmd);
              // QUARTAL is set to the same value it is matched on at index 7, so this statement
              // never moves a row to another quarter; changing quartal on the object before the
              // call makes the WHERE look for the new quarter instead.
              pstmt.setString(1, quartal);
              pstmt.setInt(2, behandler_id);
              pstmt.setDate(3,dateSql2);
              pstmt.setString(4,versicherungsNr);
              pstmt.setLong(5,klient_nr);
              pstmt.setInt(6,schein_nr);
              pstmt.setString(7, quartal);
              pstmt.executeUpdate();
              pstmt.close();
              session.closeConn(this.getClass().getName());
          } catch (SQLException ex)
          {
              System.out.println(ex.getMessage());
              return false;
          }
    return true;
  }
    public boolean executeUpdateZugeordneteLeistungsAnzahl(AmbOS_Session session)
    {
        String updateCmd="UPDATE ZPT_KL_SCHEIN_QURTAL SET ZUGEORD_LEISTUNGEN_ANZAHL=?  WHERE KLIENT_NR=? AND QUARTAL=? AND SCHEIN_NR=?";
        try {
            if (session.getDbConnection() == null)
            {
                session.createConnection();
            }
            PreparedStatement pstmt=session.getDbConnection().prepareStatement(updateCmd);
            pstmt.setInt(1, zugeordnete_leistungenAnzhal);
            pstmt.setLong(2,klient_nr);
            pstmt.setString(3, quartal);
            pstmt.setInt(4,schein_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
        } catch (SQLException ex)
        {
            System.out.println(ex.getMessage());
            return false;
        }
        return true;
    }

  public long getKlient_nr() {
      return klient_nr;
  }

  public void setKlient_nr(long newKlient_nr) {
      klient_nr = newKlient_nr;
  }

  public int getSchein_nr()
  {
      return schein_nr;
  }

  public void setSchein_nr(int newSchein_nr) {
      schein_nr = newSchein_nr;
  }

  public String getQuartal() {
      return quartal;
  }

  public void setQuartal(String newQuartal) {
      quartal = newQuartal;
  }

  public void setValid_bis(Date valid_bis)
  {
      this.valid_bis=valid_bis;
  }

    /**
     * Liefert das Datum, bis zu dem der Quartals - Schein gueltig ist.
     * Falls die valid_bis Variable gesetzt ist, so wird dieser Wert zurueckgegeben,
     * sonst der letzte Tag des Quartals.
     */
  public Date getValid_bis()
  {
      // An explicitly set date is returned as is, even if it lies outside the quarter named by
      // quartal.
      if(valid_bis!=null)
      {
          return valid_bis;
      }
      // Quartal hat die Form <Quartalsnummer><Jahr>, z.B. "12009"
      int quartalIn=0;
      int quartalNr=0;
      int year=0;
      try
      {
          // The whole string is parsed first, so a non-numeric quartal fails before the substrings
          // are parsed, leaving quartalNr and year at 0. For example, "32011" gives quartalNr 3
          // and year 2011. A first digit outside 1 to 4 parses without error but matches no branch
          // below.
          quartalIn=Integer.parseInt(quartal);
          quartalNr=Integer.parseInt(quartal.substring(0,1));
          year=Integer.parseInt(quartal.substring(1));
      }
      catch(Exception ex1)
      {
          if(AmbOS_Session.ISDEBUG)
          {
              System.out.println(ex1.getMessage());
          }
      }

      // Starts from the current date, so when quartalNr matches no branch the month stays at the
      // current month and only the year and day are replaced.
      Calendar currentDate=Calendar.getInstance();
      //Bei tag wird das erst mal auf 1. gesetzt.
      currentDate.set(Calendar.DATE,1);
      // The day was set to 1 before the month is chosen, so a current day such as the 31st cannot
      // roll the lenient calendar into the following month once a shorter month is set.
      currentDate.set(Calendar.YEAR,year);
      //Erster Monat des Quartals
      if(quartalNr==1)
      {
          currentDate.set(Calendar.MONTH,Calendar.JANUARY);
      }else if(quartalNr==2)
      {
          currentDate.set(Calendar.MONTH,Calendar.APRIL);
      }else if(quartalNr==3)
      {
          currentDate.set(Calendar.MONTH,Calendar.JULY);
      }else if(quartalNr==4)
      {
          currentDate.set(Calendar.MONTH,Calendar.OCTOBER);
      }
      //Der Monat wird jetzt um 2 erhoeht: letzter Monat des Quartals
      currentDate.add(Calendar.MONTH,2);
      //Letzter Tag dieses Monats
      int maxNoOfDay=currentDate.getActualMaximum(Calendar.DATE);
      // Worked example: "22009" starts at 1 April 2009, the add moves it to 1 June,
      // getActualMaximum gives 30, so the result is 30 June 2009; "42012" ends on 31 December
      // 2012.
      currentDate.set(Calendar.DATE,maxNoOfDay);
      Date bisIn=currentDate.getTime();
      // The result passes through TherOS_Format.setTimeOnZero and is built afresh on every call.
      Date bis= TherOS_Format.setTimeOnZero(bisIn);
      //Der berechnete Wert wird nicht in valid_bis gespeichert,
      //sondern nur zurueckgegeben.
      return bis;
  }

    public void setVersicherungsNr(String versicherungsNr) {
        this.versicherungsNr = versicherungsNr;
    }

    public String getVersicherungsNr() {
        return versicherungsNr;
    }

    public void setBehandler_id(int behandler_id) {
        this.behandler_id = behandler_id;
    }

    public int getBehandler_id() {
        return behandler_id;
    }

    public void setZugeordnete_leistungenAnzhal(int zugeordnete_leistungenAnzhal) {
        this.zugeordnete_leistungenAnzhal = zugeordnete_leistungenAnzhal;
    }

    public int getZugeordnete_leistungenAnzhal() {
        return zugeordnete_leistungenAnzhal;
    }

    public void setErstellungsDatum(Date erstellungsDatum) {
        this.erstellungsDatum = erstellungsDatum;
    }

    public Date getErstellungsDatum() {
        return erstellungsDatum;
    }
}
