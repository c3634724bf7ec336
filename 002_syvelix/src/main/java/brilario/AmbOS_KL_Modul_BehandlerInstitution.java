/*
 * Holds one record linking a client number, a module and two treatment institution ids on a date,
 * with a status and a reply date. It builds the SQL to create the table and to insert, update and
 * delete the record. getUpdateCmd and getDeleteCmd rebuild their WHERE condition from the same
 * five key fields that getInsertCmd writes. Those fields must therefore be unchanged between the
 * insert and a later update or delete. Status starts as O and is read by istOffen and
 * istAngenommen, and getInstitution resolves the first institution id through AmbOS_DataSource.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.util.Date;

public class AmbOS_KL_Modul_BehandlerInstitution
{
  private long klient_nr = 0;
  private int modulId = 0;
  private int behandInstId = 0;
  private int weitBehandInstId = 0;
  private Date datum = null;
  /**
   * Starts as O, the value istOffen tests for, while istAngenommen tests for J.
   */
  private String status = "O";
  private Date rueckMeldDatum = null;
  
  
  public static final String tableName = "AMBOS_KL_MODUL_BEHANDINST";  
  private String createTable  = "CREATE TABLE AMBOS_KL_MODUL_BEHANDINST(" ;
  public static final String DROPCMD = "DROP TABLE AMBOS_KL_MODUL_BEHANDINST CASCADE";

  public String getCreateCmdPG()
  {
    // The table has no primary key. The unique constraint over the five key columns means an
    // update or delete matching all of them addresses at most one row.
    String cmd = createTable+
                 "KLIENT_NR numeric NOT NULL,"+
                 "MODUL_ID INTEGER NOT NULL,"+
                 "BEHAND_INSTITUT_ID INTEGER NOT NULL,"+
                 "WEIT_BEHAND_INSTITUT_ID INTEGER NOT NULL,"+
                 "DATUM DATE NOT NULL,"+
                 "STATUS CHAR(1),"+
                 "RUECKMELD_DATUM DATE,"+
                 "CONSTRAINT KL_MOD_BEHANDINST_UK UNIQUE(KLIENT_NR,MODUL_ID,BEHAND_INSTITUT_ID,WEIT_BEHAND_INSTITUT_ID,DATUM))";
               
    return cmd;
  }
  
  /**
   * Inserts the key columns and STATUS. RUECKMELD_DATUM keeps its table default until
   * getUpdateCmd runs. The date string is placed unquoted, so the formatter's output must already
   * be a valid SQL date expression.
   */
  public String getInsertCmd()
  {
    String datumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
    String spalten = "KLIENT_NR,MODUL_ID,BEHAND_INSTITUT_ID,WEIT_BEHAND_INSTITUT_ID,DATUM,STATUS";
    String values = ""+ klient_nr +
                    ","+ modulId +
                    ","+ behandInstId +
                    ","+ weitBehandInstId +
                    ","+ datumStr +
                    ",'"+ quoteLiteral(status) +"'";
    
    String inserCmd = "INSERT INTO "+tableName+"("+spalten+") VALUES" +
                      "("+values+")";
    return inserCmd;
  }
  
 
  /**
   * Writes the status and the reply date for the row matched by client, module, both institutions
   * and date.
   */
  public String getUpdateCmd()
  {
    // Both dates pass through the same formatter, so the DATUM in the WHERE clause takes the same
    // form that getInsertCmd wrote.
    String rueckMeldDatumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(rueckMeldDatum);
    String datumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
    String cmd = "UPDATE " +tableName+
                      " SET STATUS='"+quoteLiteral(status)+
                      "',RUECKMELD_DATUM="+rueckMeldDatumStr+
                      " WHERE KLIENT_NR="+klient_nr+
                      " AND MODUL_ID="+modulId+
                      " AND BEHAND_INSTITUT_ID="+behandInstId+
                      " AND WEIT_BEHAND_INSTITUT_ID="+weitBehandInstId+
                      " AND DATUM="+datumStr;
    return cmd;
  }
  
  private static String quoteLiteral(String value)
  {
    // Doubles single quotes so a status containing one stays inside its literal. Null is returned
    // unchanged.
    return value == null ? null : value.replaceAll("'", "''");
  }
  
  public String getDeleteCmd()
  {
    String datumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
    // Matches all five unique-key columns, so at most one row is removed.
    String cmd = "DELETE FROM "+tableName+" WHERE KLIENT_NR="+klient_nr+" AND MODUL_ID="+modulId+" AND BEHAND_INSTITUT_ID="+behandInstId+" AND WEIT_BEHAND_INSTITUT_ID="+weitBehandInstId+" AND DATUM="+datumStr;
    return cmd;
  }
  
  public void setKlient_nr(long klient_nr)
  {
    this.klient_nr = klient_nr;
  }
  
  public long getKlient_nr()
  {
    return klient_nr;
  }
  
  public void setModulId(int modulId)
  {
    this.modulId = modulId;
  }
  
  public int getModulId()
  {
    return modulId;
  }
  
  public void setBehandInstId(int behandInstId)
  {
    this.behandInstId = behandInstId;
  }
  
  public int getBehandInstId()
  {
    return behandInstId;
  }
  
  public void setDatum(Date datum)
  {
    this.datum = datum;
  }
  
  public Date getDatum()
  {
    return datum;
  }
  
  public void setStatus(String status)
  {
    this.status = status;
  }
  
  public String getStatus()
  {
    return status;
  }
  
  
  public boolean istAngenommen()
  {
    // status.equals throws NullPointerException when setStatus was given null. Any value other
    // than J yields false.
    if(status.equals("J"))
      return true;
    else
      return false;
  }
  
  
  public boolean istOffen()
  {
    // True only for the initial value O, so a status of J or any other letter yields false.
    if(status.equals("O"))
      return true;
    else
      return false;
  }
  
  public void setRueckMeldDatum(Date rueckMeldDatum)
  {
    this.rueckMeldDatum = rueckMeldDatum;
  }
  
  public Date getRueckMeldDatum()
  {
    return rueckMeldDatum;
  }
  
  public AmbOS_IV_Instituten getInstitution(AmbOS_Session session)
  {
    // Looks up only behandInstId, not weitBehandInstId. It returns the first matching row, or null
    // when the result is null or empty.
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"AM_IV_INSTITUTEN","*","ID="+behandInstId,"");
    java.util.Vector vec = ds.getObjectArray();
    if(vec != null && vec.size() > 0)
    {
      AmbOS_IV_Instituten institut = (AmbOS_IV_Instituten)vec.elementAt(0);
      return institut;
    }
    return null;
  }
  
  public void setWeitBehandInstId(int weitBehandInstId)
  {
    this.weitBehandInstId = weitBehandInstId;
  }
  
  public int getWeitBehandInstId()
  {
    return weitBehandInstId;
  }
  
}
