/*
 * Represents a KLIENT_PROJEKT row that links a Klient number to a project number. It builds its
 * insert and delete SQL as strings and resolves both sides through the session. The pair is
 * unique, and getUpdateCmd returns an empty string.
 */
package brilario;

import java.util.Vector;

public class AmbOS_Klient_projekt extends BrilaRio
{
  private long klient_nr;
  private int projekt_nr;

  public static final String tableName = "KLIENT_PROJEKT";

  private String createTable =			   "CREATE TABLE KLIENT_PROJEKT(";

  public static final String DROPCMD = "DROP TABLE KLIENT_PROJEKT CASCADE";

  public String getCreateCmdPG()
  {
    String cmd = createTable + "KLIENT_NR NUMERIC NOT NULL,"+
                 "PROJEKT_NR INTEGER NOT NULL,"+
                 "CONSTRAINT klient_projekt_uk UNIQUE(klient_nr, projekt_nr))";

    return cmd;

  }

  public String getUpdateCmd()
  {
    String cmd = "";
    return cmd;
  }

  public String getInsertCmd()
  {
    String cmd = "INSERT INTO KLIENT_PROJEKT(PROJEKT_NR, KLIENT_NR)";
    // PROJEKT_NR comes first in both the column list and the values, so the two literals must stay
    // in the same order.
    cmd += " VALUES("+projekt_nr+","+klient_nr+")";

    return cmd;
  }

  public String getDeleteCmd()
  {
    String cmd = "DELETE FROM " + tableName + " where PROJEKT_NR="+projekt_nr+" and KLIENT_NR="+klient_nr;

    return cmd;
  }

  public long getKlient_nr() {
    return klient_nr;
  }

  public void setKlient_nr(long newKlient_nr) {
    klient_nr = newKlient_nr;
  }

  public int getProjekt_nr()
  {
    return projekt_nr;
  }

  public void setProjekt_nr(int newProjekt_nr) {
    projekt_nr = newProjekt_nr;
  }

  public AmbOS_Projekt getFprojekt(AmbOS_Session session)
  {
    AmbOS_Projekt fprojekt = null;
    String sqlString="PROJEKT_NR="+projekt_nr;
    // Loads PROJEKT rows with this number and returns the first as AmbOS_Projekt, or null when
    // none is found.
    AmbOS_DataSource dataSource1=new AmbOS_DataSource(session,"PROJEKT","*",sqlString,"");
    Vector v= dataSource1.getObjectArray();

    if(v.size() > 0)
    {
      fprojekt = (AmbOS_Projekt) v.elementAt(0);
    }

    return fprojekt;
  }

  public AmbOS_Patient getPatient(AmbOS_Session session)
  {
    // Unlike AmbOS_Klient_Dienstl_Rolle.getPatient, no KLIENT query is built here; the lookup is
    // left to session.getPatientUeberNrVomSpeicher.
    AmbOS_Patient patient=session.getPatientUeberNrVomSpeicher(klient_nr);
    return patient;
  }
}
