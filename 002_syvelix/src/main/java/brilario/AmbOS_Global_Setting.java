package brilario;

/**
 * <p>Diese Klasse ist das Entitiy zur DB-Tabelle ZPT_GLOBAL_SETTINGS.
 * <br>
 * In der Tabelle werden globale Einstellungen als Attribut/Wert-Paare gespeichert.
 * </p>
 */
public class AmbOS_Global_Setting extends BrilaRio
{
  private int id = 0;
  private int gs_Id = 0;
  private String attribute = "";
  private String value = "";
  private String remarks = "";
  private String technisch = "";
  private String versteckt = "";


  //====== Konstanten =======
  public static final String tableName = "ZPT_GLOBAL_SETTINGS"; // Name der Tabelle
  public static final String sequencName = "ZPT_GLOBAL_SETT_SEQ"; // Name der Sequenz
  private String createTable = "CREATE TABLE ZPT_GLOBAL_SETTINGS(";
  public final static String DROPCMD = "DROP TABLE ZPT_GLOBAL_SETTINGS CASCADE";

  public AmbOS_Global_Setting()
  {
  }

  public String getCreateCmdPG()
  {
    String cmd = this.createTable;
    cmd += "ID INTEGER NOT NULL,";
    cmd += "ATTRIBUTE VARCHAR(4000),";
    cmd += "VALUE VARCHAR(4000),";
    // REMARKS is declared ten times wider than ATTRIBUTE and VALUE.
    cmd += "REMARKS VARCHAR(40000),";
    cmd += "TECHNISCH VARCHAR(10),";
    // '' as getInsertCmd writes it: the seed rows fill only the first four columns and must stay visible.
    cmd += "VERSTECKT VARCHAR(10) DEFAULT '',";
    // GS_ID comes after the columns the seed data fills by position (ID, ATTRIBUTE, VALUE, REMARKS).
    cmd += "GS_ID INTEGER,";
    cmd += "CONSTRAINT ZPT_GLOBAL_SETTINGS_PK PRIMARY KEY(ID),";
    cmd += "CONSTRAINT ZPT_GLOBAL_SETTINGS_UK1 UNIQUE(GS_ID),";
    cmd += "CONSTRAINT ZPT_GLOBAL_SETTINGS_UK UNIQUE(ATTRIBUTE))";
    return cmd;
  }



  /**
   * The insert leaves GS_ID out, so it starts as NULL in the table even though gs_Id defaults to 0
   * here.
   */
  public String getInsertCmd()
  {

    String cmd = "INSERT INTO ZPT_GLOBAL_SETTINGS (ID, ATTRIBUTE,VALUE,REMARKS,TECHNISCH,VERSTECKT) ";
    cmd += "VALUES(";
    cmd += this.id+",";
    // Each text value goes through quote, so embedded single quotes are doubled.
    cmd += "'"+quote(this.attribute)+"',";
    cmd += "'"+quote(this.value)+"',";
    cmd += "'"+quote(this.remarks)+"',";
    cmd += "'"+quote(this.technisch)+"',";
    cmd += "'"+quote(this.versteckt)+"')";
    return cmd;

  }


  public String getDeleteCmd()
  {
    String cmd = "DELETE FROM ZPT_GLOBAL_SETTINGS WHERE ID=" +


      this.id;
    return cmd;
  }


  /**
   * liefert die SQL-Anweisung zum Aktualisieren des Eintrags
   * @return cmd SQL-Anweisung als String
   */
  public String getUpdateCmd()
  {
    String cmd = "UPDATE ZPT_GLOBAL_SETTINGS";
    cmd += " SET ";
    cmd += " ATTRIBUTE='" + quote(this.attribute) + "',";
    cmd += " VALUE='"+quote(this.value)+"',";
    cmd += " REMARKS='"+quote(this.remarks)+"',";
    cmd += " TECHNISCH='"+quote(this.technisch)+"',";
    cmd += " VERSTECKT='"+quote(this.versteckt)+"',";
    // GS_ID 0 is no number: it stays NULL as the insert leaves it, since GS_ID is UNIQUE
    cmd += " GS_ID="+(this.gs_Id == 0 ? "NULL" : String.valueOf(this.gs_Id));

    cmd += " WHERE ID="+this.id;
    return cmd;
  }

  /**
   * Moves the row to a new primary key: WHERE still uses the current id, SET writes newID. Call
   * setId(newID) afterwards so later commands address the moved row.
   */
  public String getUpdateCmdId(int newID)
  {
    String cmd = "UPDATE ZPT_GLOBAL_SETTINGS";
    cmd += " SET ";
    cmd += "  ID="+newID+",";

    cmd += "ATTRIBUTE='" + quote(this.attribute) + "',";
    cmd += " VALUE='"+quote(this.value)+"',";
    cmd += " REMARKS='"+quote(this.remarks)+"',";
    cmd += " TECHNISCH='"+quote(this.technisch)+"',";
    cmd += " VERSTECKT='"+quote(this.versteckt)+"',";
    // GS_ID 0 is no number: it stays NULL as the insert leaves it, since GS_ID is UNIQUE
    cmd += " GS_ID="+(this.gs_Id == 0 ? "NULL" : String.valueOf(this.gs_Id));

    cmd += " WHERE ID="+this.id;
    return cmd;
  }




  /**
   * Setzt die ID.
   * @param id PrimKey fuer diese Tabelle
   */
  public void setId(int id)
  {
    this.id = id;
  }

  /**
   * liefert die ID.
   * @return id PrimKey fuer diese Tabelle
   */
  public int getId()
  {
    return this.id;
  }

  /**
   * Setzt das Attribut
   * @param attribute Attribut String
   */
  public void setAttribute(String attribute)
  {
    this.attribute = attribute;
  }

  /**
   * liefert das Attribut.
   * @return attribute
   */
  public String getAttribute()
  {
    return this.attribute;
  }

  /**
   * Setzt den Wert des Attributs
   * @param value Wert des Attributs als String
   */
  public void setValue(String value)
  {
    this.value = value;
  }

  /**
   * liefert den Wert des Attributs
   * @return value Wert des Attributs als String
   */
  public String getValue()
  {
    return this.value;
  }

  /**
   * Setzt die Bemerkungen zum Attribut
   * @param remarks Bemerkungen
   */
  public void setRemarks(String remarks)
  {
    this.remarks = remarks;
  }
  /**
   * liefert Bemerkungen zum Attribut
   * @return remarks als String
   */
  public String getRemarks()
  {
    return this.remarks;
  }

  public void setTechnisch(String technisch)
  {
    this.technisch = technisch;
  }
  public String getTechnisch()
  {
    return this.technisch;
  }

  public void setVersteckt(String versteckt)
  {
    this.versteckt = versteckt;
  }
  public String getVersteckt()
  {
    return this.versteckt;
  }

  

  public void setGs_Id(int gs_Id)
  {
    this.gs_Id = gs_Id;
  }

  /**
   * Escapes single quotes for SQL literals; a null input becomes the text null.
   */
  private static String quote(String s)
  {
    return String.valueOf(s).replace("'", "''");
  }

  public int getGs_Id()
  {
    return this.gs_Id;
  }

}
