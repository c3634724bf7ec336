/*
 * Represents one access grant in AMBOS_PAT_ZUGRIFFSRECHTE, tying a client number to an institute
 * code with an optional von/bis date range. The create, insert and delete commands are built as
 * SQL strings, with text values passed through sqlText, and the caller executes them. getInstitut
 * looks up the institute under the same code. getPatient loads the client only while the current
 * time lies inside the date range.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class AmbOS_Patient_ZugriffInstitut
{
  private long klientNr;
  private String behandNrInIV="";
  private Date von = null;
  private Date bis = null;
  public static final String tableName = "AMBOS_PAT_ZUGRIFFSRECHTE";
  private String createTable = "CREATE TABLE AMBOS_PAT_ZUGRIFFSRECHTE(";
  public static final String DROPCMD = "DROP TABLE AMBOS_PAT_ZUGRIFFSRECHTE CASCADE";

  public String getCreateCmdPG()
  {
    String cmd = createTable;
    cmd += "KLIENT_NR NUMERIC NOT NULL,";
    cmd += "BEHANDLER_INST_IV VARCHAR(4) NOT NULL,";
    cmd += "VON DATE,";
    cmd += "BIS DATE,";
    // Because of the unique key, a second insert for the same client and institute pair fails;
    // getDeleteCmd uses the same two columns to find the row.
    cmd += "CONSTRAINT AMBOS_PAT_ZUGRIFFSRECHTE_UK UNIQUE(KLIENT_NR,BEHANDLER_INST_IV))";
    return cmd;
  }

  public String getInsertCmd()
  {
    // The strings returned by TherOS_Format are spliced into the statement without added quotes.
    String vonStr = TherOS_Format.dateTostringToYYYYMMDDForDB(von);
    String bisStr = TherOS_Format.dateTostringToYYYYMMDDForDB(bis);

    String cmd = "INSERT INTO AMBOS_PAT_ZUGRIFFSRECHTE(KLIENT_NR,BEHANDLER_INST_IV,VON,BIS) values(";
    cmd += klientNr+",'";
    cmd += sqlText(behandNrInIV)+"',";
    cmd += vonStr+",";
    cmd += bisStr+")";
    return cmd;
  }

  public String getDeleteCmd()
  {
    String cmd="DELETE FROM AMBOS_PAT_ZUGRIFFSRECHTE WHERE KLIENT_NR="+klientNr;
    cmd+=" AND BEHANDLER_INST_IV='"+sqlText(behandNrInIV)+"'";
    return cmd;
  }

  /**
   * Doubles each single quote so that the value stays inside its '...' literal, e.g. O'Neil
   * becomes O''Neil; a null value turns into the text null once it is concatenated.
   */
  private static String sqlText(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

    public void setKlientNr(long klientNr)
    {
      this.klientNr = klientNr;
    }

    public long getKlientNr()
    {return klientNr;}

    public void setBehandNrInIV(String behandNrInIV)
    {
      this.behandNrInIV = behandNrInIV;
    }

    public String getBehandNrInIV()
    {return behandNrInIV;}

    /**
     * gibt das Institut zu behandNrInIV zurueck ._
     * @param session AmbOS_Session
     * @return AmbOS_IV_Instituten
     */
  public AmbOS_IV_Instituten getInstitut(AmbOS_Session session)
  {
      AmbOS_IV_Instituten ivInstObjekt = null;
      // Matches IV_PROJEKT_ID against behandNrInIV and returns the first institute found, or null.
      AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                                 "AM_IV_INSTITUTEN",
                                                 "*",
                                                 "IV_PROJEKT_ID='"+sqlText(behandNrInIV)+"'","");
      Vector objektVector = ds.getObjectArray();
      if(objektVector.size() > 0)
      {
        ivInstObjekt = (AmbOS_IV_Instituten)objektVector.elementAt(0);
      }
      return ivInstObjekt;
  }

  public AmbOS_Patient getPatient(AmbOS_Session session)
  {
    // Uses the current moment for the range check; with von a week ago and bis tomorrow the client
    // is loaded, while outside that range null is returned without any query.
    Calendar calenderDate = Calendar.getInstance();
    Date date = calenderDate.getTime();
    // Access counts only strictly between von and bis; a null von or bis grants no access.
    if(getVon() != null && getBis() != null && getVon().before(date) && getBis().after(date))
    {
        AmbOS_Patient patient = null;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                                   "KLIENT",
                                                   "*",
                                                   "KLIENT_NR="+klientNr,"");
        // Returns the first client row for klientNr, or null when none exists.
        Vector objektVector = ds.getObjectArray();
        if(objektVector.size() > 0)
        {
          return (AmbOS_Patient)objektVector.elementAt(0);
        }
    }
    return null;
  }

    public void setVon(Date von)
    {
      this.von = von;
    }

    public Date getVon()
    {return von;}

    public void setBis(Date bis)
    {
      this.bis = bis;
    }

    public Date getBis()
    {return bis;}
}
