/*
 * Represents one row of ZPT_KLIENT_DIENSTL_ROLLE, which links a Klient number, a Dienstleister
 * number and a role number, and builds its insert and delete statements as SQL strings for the
 * caller to run. The three columns together form the unique key, and getUpdateCmd returns an empty
 * string. getPatient and getDienstleister resolve the linked Klient and Dienstleister through the
 * session.
 */
package brilario;

import java.util.Vector;

/**
 * <p>Title: TherapeutOS Project</p>
 * <p>Description: Java Objekt orientierte AmbulantesOrganisations System</p>
 * <p>Diese Entity Klasse bildet den Schnittpunkt von Klient und Dienstleister mit benennung Rolle
 * </p>
 * <p>Sie dient der Relation der Rolle eines bestimmten Dienstleisters auf den Klient
 * </p>
 */

public class AmbOS_Klient_Dienstl_Rolle extends BrilaRio
{
  public static final String tableName = "ZPT_KLIENT_DIENSTL_ROLLE";
  private long klient_nr = 0;
  private int dienstleister_nr;
  private int rollen_nr;

  private String createTable =			   "CREATE TABLE ZPT_KLIENT_DIENSTL_ROLLE(";

  public static final String DROPCMD = "DROP TABLE ZPT_KLIENT_DIENSTL_ROLLE CASCADE";

  public String getCreateCmdPG()
  {
    String cmd = createTable+
                 "KLIENT_NR NUMERIC NOT NULL,"+
                 "DIENSTL_NR INTEGER NOT NULL,"+
                 "ROLLEN_NR INTEGER NOT NULL,"+
                 "CONSTRAINT KLIENT_DIENSTL_ROLLE_UK UNIQUE(KLIENT_NR,DIENSTL_NR,ROLLEN_NR))";

    return cmd;

  }

  public String getUpdateCmd()
  {
    String cmd = "";
    return cmd;
  }

  public String getInsertCmd()
  {
    String cmd = "INSERT INTO ZPT_KLIENT_DIENSTL_ROLLE(KLIENT_NR, DIENSTL_NR,ROLLEN_NR)";
    // The three numbers are concatenated as literals; dienstleister_nr and rollen_nr are 0 unless
    // they were set.
    cmd += " VALUES("+klient_nr+","+dienstleister_nr+","+rollen_nr+")";

    return cmd;
  }

  public String getDeleteCmd()
  {
    // Matches all three columns, so only this one role link is removed, not the Klient's other
    // roles with the same Dienstleister.
    String cmd = "DELETE FROM " + tableName + " where KLIENT_NR="+klient_nr+" and DIENSTL_NR="+dienstleister_nr+" and ROLLEN_NR="+rollen_nr;

    return cmd;
  }

  public long getKlient_nr() {
    return klient_nr;
  }

  public void setKlient_nr(long newKlient_nr) {
    klient_nr = newKlient_nr;
  }

  public int getDienstleister_nr()
  {
    return dienstleister_nr;
  }

  public void setDienstleister_nr(int newDienstleister_nr) {
    dienstleister_nr = newDienstleister_nr;
  }

  public int getRollen_nr()
  {
    return rollen_nr;
  }

  public void setRollen_nr(int newRollen_nr) {
    rollen_nr = newRollen_nr;
  }

  public AmbOS_Patient getPatient(AmbOS_Session session)
  {
    String sqlWhere= "KLIENT_NR="+klient_nr;
    // Queries the KLIENT table with all columns and returns the first element cast to
    // AmbOS_Patient, or null when no row matches.
    AmbOS_DataSource myDataSource=new AmbOS_DataSource(session,"KLIENT","*",sqlWhere,"");
    myDataSource.setFetchSize(10);
    Vector patientenVec=myDataSource.getObjectArray();
    if(patientenVec.size()>0)
    {
      return (AmbOS_Patient) patientenVec.elementAt(0);
    }
    return null;
  }

  /**
   * Methode getDienstleister;
   * @param session Session
   * @return AmbOS_Dienstleister
   */
   public AmbOS_Dienstleister getDienstleister(AmbOS_Session session) {
     // Delegates the lookup by dienstleister_nr to the session.
     return  session.getDienstleisterUeberNr(dienstleister_nr);
   }
}
