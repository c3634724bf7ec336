/*
 * Builds the SQL text for rows of ZPT_DIENST_KLIENT_MERKMAL, one row per dienstleisterNr, klientNr
 * and merkmal value. Each command inlines the current field values, so callers set all three
 * fields, directly or through the setters, before asking for a command. The merkmal value passes
 * through escapeLiteral so that a quote inside it cannot end the string literal.
 */
package brilario;

public class AmbOS_Dienstl_Kl_Merkmal extends BrilaRio
{
  public int        dienstleisterNr = 0;
  public long       klientNr        = 0;
  public String     merkmal         = "";

  public static final String tableName = "ZPT_DIENST_KLIENT_MERKMAL"; 

  /**
   * Ends with an open parenthesis; getCreateCmdPG appends the column list and the closing
   * parenthesis.
   */
  private String createTable = "CREATE TABLE " + tableName + "(";
  public static final String DROPCMD = ("DROP TABLE "+ tableName + " CASCADE");


  // ****************************************************************************
  @Override
  public String getCreateCmdPG()
  // ****************************************************************************
  {
      // The unique constraint spans all three columns, so one pair may carry several MERKMAL
      // values but never the same value twice.
      String cmd = createTable + "DIENSTL_NR INTEGER," +
                                 "KLIENT_NR numeric," +
                                 "MERKMAL VARCHAR(40)," +
                                 "CONSTRAINT " + tableName +"_UK UNIQUE(DIENSTL_NR,KLIENT_NR,MERKMAL))";
      return cmd;
  }

  // ----------------------------------------------------------------------------
  @Override
  public String getInsertCmd()
  // ----------------------------------------------------------------------------
  {
    String cmd = "INSERT INTO " + tableName + "(DIENSTL_NR,KLIENT_NR,MERKMAL) values(" + dienstleisterNr + "," + klientNr + ",'" + escapeLiteral(merkmal) + "')";

    return cmd;
  }

  // ----------------------------------------------------------------------------
  @Override
  public String getUpdateCmd()
    // ----------------------------------------------------------------------------
  {
    // The WHERE clause names only DIENSTL_NR and KLIENT_NR, so every MERKMAL row of that pair
    // receives the new value.
    String cmd = "UPDATE " + tableName + " SET MERKMAL=" + "'" + escapeLiteral(merkmal) + "' WHERE DIENSTL_NR=" + dienstleisterNr + " AND " + "KLIENT_NR=" + klientNr;

    return cmd;
  }

  /**
   * Doubles each single quote, as SQL string literals require: it's becomes it''s. A null passes
   * through, and string concatenation then writes the text null between the quotes.
   */
  private static String escapeLiteral(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

  // ----------------------------------------------------------------------------
  @Override
  public String getDeleteCmd()
  // ----------------------------------------------------------------------------
  {
    // Removes only the MERKMAL row of the provider and client pair that is held in merkmal.
    String cmd = "DELETE FROM " + tableName +" WHERE DIENSTL_NR="+ dienstleisterNr +
                      " AND KLIENT_NR="+ klientNr + " AND MERKMAL='" + escapeLiteral(merkmal) + "'";

    return cmd;
  }


  public void setDienstleisterNr(int dienstleisterNr)
  {
    this.dienstleisterNr = dienstleisterNr;
  }

  public int getDienstleisterNr()
  {
    return dienstleisterNr;
  }

  public void setKlientNr(long klientNr)
  {
    this.klientNr = klientNr;
  }

  public long getKlientNr()
  {
    return klientNr;
  }

  public void setMerkmal(String merkmal)
  {
    this.merkmal = merkmal;
  }

  public String getMerkmal()
  {
    return merkmal;
  }
}
