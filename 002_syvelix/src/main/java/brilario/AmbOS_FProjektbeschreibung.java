/*
 * Holds the description of one project and writes it to the PROJEKTBESCHREIBUNG table, which has
 * one row per PROJEKT_NR. The description covers patient and therapist counts and traits, planned
 * and actual dates, and free text. executeInsertCmd and executeUpdateCmd each open a connection
 * through the session when none exists and bind every field to a TherOS_PreparedStatementLogable.
 * On an SQL error, both print the message, store it with session.setFehler and return false. Dates
 * are converted with TherOS_Format.changeJavaDate2SqlSDate before binding. Deletion is offered
 * only as SQL text for the caller to run.
 */
package brilario;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_PreparedStatementLogable;

import java.sql.SQLException;
import java.util.Date;

public class AmbOS_FProjektbeschreibung
{
    /**
     * Primary key; a second insert with the same number breaks PROJEKTBESCHREIBUNG_PK1 and makes
     * executeInsertCmd return false, so an existing row has to be changed through
     * executeUpdateCmd.
     */
    private int projektNr = 0;

    private int anzahl_pat = 0;
    /**
     * Written to a column declared NOT NULL and VARCHAR(500).
     */
    private String diag_pat = "";
    private String merkmal_pat = "";
    private int anzahl_th = 0;
    private String merkmal_th = "";
    private Date erwuenscht_beginn = null;
    private Date voraus_ende = null;
    private Date beschlossen_am = null;
    private Date beendet_am = null;
    /**
     * Written to a VARCHAR(2048) column.
     */
    private String beschreibung = "";
    public static final String tableName = "PROJEKTBESCHREIBUNG";
    private Date aenderungsdatum = null;
    private String createTable =
        "CREATE TABLE PROJEKTBESCHREIBUNG(";

    public static final String DROPCMD =
            "DROP TABLE PROJEKTBESCHREIBUNG CASCADE";

    public String getCreateCmdPG()
    {
        String cmd;

        cmd = createTable +
              "PROJEKT_NR INTEGER NOT NULL," +
              "ANZAHL_PAT INTEGER NOT NULL," +
              "DIAG_PAT VARCHAR(500) NOT NULL," +
              "MERKMAL_PAT VARCHAR(500)," +
              "ANZAHL_TH INTEGER," +
              "MERKMAL_TH VARCHAR(500)," +
              "ERWUENSCHT_BEGINN DATE," +
              "VORAUS_ENDE DATE," +
              "BESCHLOSSEN_AM DATE," +
              "BEENDET_AM DATE," +
              "BESCHREIBUNG VARCHAR(2048)," +
              "AENDERUNGSDATUM DATE,"   +
              "CONSTRAINT PROJEKTBESCHREIBUNG_PK1 PRIMARY KEY (PROJEKT_NR))";

        return cmd;
    }

    public boolean executeInsertCmd( AmbOS_Session session)
    {
        // The connection is opened before the try, so the statement built below has one to work
        // on.
        if( session.getDbConnection() == null ){
        	session.createConnection();
        }

        try
        {

            String spalten =
                    "PROJEKT_NR, ANZAHL_PAT,DIAG_PAT,MERKMAL_PAT,ANZAHL_TH,MERKMAL_TH,ERWUENSCHT_BEGINN,VORAUS_ENDE,BESCHLOSSEN_AM,BEENDET_AM,BESCHREIBUNG,AENDERUNGSDATUM";
            // Twelve placeholders, one for each name in spalten, bound below in the same order.
            String platzhalter = "?,?,?,?,?,?,?,?,?,?,?,?";

            String inserCmd = "INSERT INTO PROJEKTBESCHREIBUNG(" + spalten +
                              ") " +
                              "VALUES(" + platzhalter + ")";

            TherOS_PreparedStatementLogable pstmt =
                          new TherOS_PreparedStatementLogable(session.getDbConnection(), inserCmd);

            pstmt.setInt(1, projektNr);
            pstmt.setInt(2, anzahl_pat);
            pstmt.setString(3, diag_pat);
            pstmt.setString(4, merkmal_pat);
            pstmt.setInt(5, anzahl_th);
            pstmt.setString(6, merkmal_th);
            // Each java.util.Date is converted for the DATE columns, here and at indexes 8, 9, 10
            // and 12.
            pstmt.setDate(7, TherOS_Format.changeJavaDate2SqlSDate(erwuenscht_beginn));
            pstmt.setDate(8, TherOS_Format.changeJavaDate2SqlSDate(voraus_ende));
            pstmt.setDate(9, TherOS_Format.changeJavaDate2SqlSDate(beschlossen_am));
            pstmt.setDate(10, TherOS_Format.changeJavaDate2SqlSDate(beendet_am));
            pstmt.setString(11, beschreibung);
            pstmt.setDate(12, TherOS_Format.changeJavaDate2SqlSDate(aenderungsdatum));

            pstmt.execute();
            pstmt.close();

        }
        catch (SQLException ex)
        {
        	System.out.println( ex.getMessage() );
        	// Besides being printed, the message is stored in the session via setFehler before
        	// false is returned.
        	session.setFehler( ex.getMessage() );
            return false;
        }
        return true;
    }
    
    public boolean executeUpdateCmd( AmbOS_Session session )
    {
        if( session.getDbConnection() == null )
        {
        	session.createConnection();
        }

        try
        {
        	// All eleven data columns are set from the fields. PROJEKT_NR only selects the row and
        	// is bound last, at index 12.
        	String spalten = "UPDATE PROJEKTBESCHREIBUNG SET ANZAHL_PAT=?,DIAG_PAT=?,MERKMAL_PAT=?,ANZAHL_TH=?,MERKMAL_TH=?,ERWUENSCHT_BEGINN=?,VORAUS_ENDE=?,BESCHLOSSEN_AM=?,BEENDET_AM=?,BESCHREIBUNG=?,AENDERUNGSDATUM=?  WHERE PROJEKT_NR=?";

        	TherOS_PreparedStatementLogable pstmt =
                    new TherOS_PreparedStatementLogable( session.getDbConnection(), spalten );
            
            pstmt.setInt(1, anzahl_pat);
            pstmt.setString(2, diag_pat);
            pstmt.setString(3, merkmal_pat);
            pstmt.setInt(4, anzahl_th);
            pstmt.setString(5, merkmal_th);
            pstmt.setDate(6, TherOS_Format.changeJavaDate2SqlSDate(erwuenscht_beginn));
            pstmt.setDate(7, TherOS_Format.changeJavaDate2SqlSDate(voraus_ende));
            pstmt.setDate(8, TherOS_Format.changeJavaDate2SqlSDate(beschlossen_am));
            pstmt.setDate(9, TherOS_Format.changeJavaDate2SqlSDate(beendet_am));
            pstmt.setString(10, beschreibung);
            pstmt.setDate(11, TherOS_Format.changeJavaDate2SqlSDate(aenderungsdatum));
            
            pstmt.setInt(12, projektNr);
            
            // The affected row count is not checked, so an update that matches no projektNr still
            // returns true.
            pstmt.executeUpdate();

            pstmt.close();
            
 
        }
        catch (SQLException ex)
        {
        	System.out.println( ex.getMessage() );
        	session.setFehler( ex.getMessage() );
            return false;
        }
          
        return true;

    }
    
    public String getDeleteCmd()
    {
        // Text only, for the caller to execute; projektNr 12 gives DELETE FROM PROJEKTBESCHREIBUNG
        // WHERE PROJEKT_NR=12.
        String cmd = "DELETE FROM PROJEKTBESCHREIBUNG WHERE PROJEKT_NR=" + projektNr;
        return cmd;
    }

    public int getProjektNr()
    { return projektNr;
    }

    public void setProjektNr(int newProjektNr)
    { projektNr = newProjektNr;
    }

    public int getAnzahl_pat()
    { return anzahl_pat;
    }

    public void setAnzahl_pat(int newAnzahl_pat)
    { anzahl_pat = newAnzahl_pat;
    }

    public String getDiag_pat()
    { return diag_pat;
    }

    public void setDiag_pat(String newDiag_pat)
    { diag_pat = newDiag_pat;
    }

    public String getMerkmal_pat()
    { return merkmal_pat;
    }

    public void setMerkmal_pat(String newMerkmal_pat)
    { merkmal_pat = newMerkmal_pat;
    }

    public int getAnzahl_th()
    { return anzahl_th;
    }

    public void setAnzahl_th(int newAnzahl_th)
    { anzahl_th = newAnzahl_th;
    }

    public String getMerkmal_th()
    { return merkmal_th;
    }

    public void setMerkmal_th(String newMerkmal_th)
    { merkmal_th = newMerkmal_th;
    }

    public Date getErwuenscht_beginn()
    { return erwuenscht_beginn;
    }

    public void setErwuenscht_beginn(Date newErwuenscht_beginn)
    { erwuenscht_beginn = newErwuenscht_beginn;
    }

    public Date getVoraus_ende()
    { return voraus_ende;
    }

    public void setVoraus_ende(Date newVoraus_ende)
    { voraus_ende = newVoraus_ende;
    }

    public Date getBeschlossen_am()
    { return beschlossen_am;
    }

    public void setBeschlossen_am(Date newBeschlossen_am)
    { beschlossen_am = newBeschlossen_am;
    }

    public Date getBeendet_am()
    { return beendet_am;
    }

    public void setBeendet_am(Date newBeendet_am)
    { beendet_am = newBeendet_am;
    }

    /**
     * Returns the stored text passed through TherOS_Format.parse, not the raw field that
     * setBeschreibung and the write methods use.
     */
    public String getBeschreibung()
    { return TherOS_Format.parse(beschreibung);
    }

    public void setBeschreibung(String newBeschreibung)
    { beschreibung = newBeschreibung;
    }

    public Date getAenderungsdatum()
    { return aenderungsdatum;
    }

    public void setAenderungsdatum(Date newAenderungsdatum)
    { aenderungsdatum = newAenderungsdatum;
    }

}
