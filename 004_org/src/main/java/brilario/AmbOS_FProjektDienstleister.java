/*
 * Models one row linking a project number to a service-provider number, with a role and a mail
 * flag, and builds the SQL text to create, insert into, delete from and drop its table. The
 * commands read the current field values, so callers fill the fields through the setters before
 * asking for the insert or delete text. The two lookup methods turn the stored numbers back into
 * full objects by querying the THERAPEUT and PROJEKT tables through a session-bound data source.
 */
package brilario;

import java.util.Vector;

public class AmbOS_FProjektDienstleister extends BrilaRio
{
  private int projektNr = 0; // FK
  private int dienstleisterNr = 0; // FK
  private String dienstRolle = "";
  public final static String tableName = "ZPT_FPROJ_DIENSTLEISTER";
  private String mail = ""; // Mail verschicken
  private String createTable = "CREATE TABLE ZPT_FPROJ_DIENSTLEISTER(";

  public final static String DROPCMD = "DROP TABLE ZPT_FPROJ_DIENSTLEISTER CASCADE";

  public String getCreateCmdPG()
  {
    // The unique constraint on the project/provider pair allows one row, and so one role, per
    // pair; getDeleteCmd uses that same pair to address a single row.
    String cmd = createTable + "PROJEKT_NR INTEGER NOT NULL," + "DIENSTL_NR INTEGER NOT NULL," + "DIENSTL_ROLLE VARCHAR(32) NOT NULL," + "MAIL CHAR (1)," + "CONSTRAINT FPROJEKTDIENSTL_ROLL_UK UNIQUE(PROJEKT_NR,DIENSTL_NR))";
    return cmd;
  }

  public String getUpdateCmd()
  {
    String cmd = "";
    return cmd;
  }

  public String getInsertCmd()
  {
    String cmd = "INSERT INTO ZPT_FPROJ_DIENSTLEISTER (PROJEKT_NR, DIENSTL_NR,DIENSTL_ROLLE,MAIL)";
    // Numbers are spliced in directly and text values go through sqlText, e.g. projektNr 7,
    // dienstleisterNr 3, role "Arzt", mail "J" gives VALUES(7,3,'Arzt','J').
    cmd += "VALUES(" + projektNr + "," + dienstleisterNr + ",'" + sqlText(dienstRolle) + "','" + sqlText(mail) + "')";
    return cmd;
  }// getInsertCmd

  private static String sqlText(String value)
  {
    // Doubles each single quote so the value stays inside its SQL literal, e.g. O'Neil becomes
    // O''Neil; null yields an empty literal.
    return value == null ? "" : value.replace("'", "''");
  }

  public String getDeleteCmd()
  {
    String deleteCmd = "DELETE FROM " + "ZPT_FPROJ_DIENSTLEISTER" + " WHERE " + "PROJEKT_NR=" + projektNr + " AND " + "DIENSTL_NR=" + dienstleisterNr;
    return deleteCmd;
  }

  public void setProjektNr(int projektNr)
  {
    this.projektNr = projektNr;
  }

  public int getProjektNr()
  {
    return projektNr;
  }

  public void setDienstleisterNr(int dienstleisterNr)
  {
    this.dienstleisterNr = dienstleisterNr;
  }

  public int getDienstleisterNr()
  {
    return dienstleisterNr;
  }

  public void setDienstRolle(String dienstRolle)
  {
    this.dienstRolle = dienstRolle;
  }

  public String getDienstRolle()
  {
    return dienstRolle;
  }

  public AmbOS_Dienstleister getDienstleister(AmbOS_Session session)
  {
    // Returns the first matching THERAPEUT row cast to AmbOS_Dienstleister, or null when none
    // matches; the cast requires the data source to map that table to this type.
    String sqlWhere = "THERAPEUT_NR=" + dienstleisterNr;
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "THERAPEUT", "*", sqlWhere, "");
    Vector v = myDataSource.getObjectArray();
    if (v.size() > 0)
    {
      return (AmbOS_Dienstleister) v.elementAt(0);
    }
    return null;
  }

  public AmbOS_Projekt getProjekt(AmbOS_Session session)
  {
    // Works like getDienstleister, but looks up the PROJEKT table by project number and casts to
    // AmbOS_Projekt.
    String sqlWhere = "PROJEKT_NR=" + projektNr;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "PROJEKT", "*", sqlWhere, "");
    Vector v = ds.getObjectArray();
    if (v.size() > 0)
    {
      return (AmbOS_Projekt) v.elementAt(0);
    }
    return null;
  }

  public void setMail(String mail)
  {
    this.mail = mail;
  }

  public String getMail()
  {
    return mail;
  }

  public boolean getMailBol()
  {
    // Only the exact value "J" counts as true; any other text, including the default empty string,
    // gives false.
    if (mail.equals("J"))
    {
      return true;
    }
    else return false;
  }

}// AmbOS_FProjektDienstleister
