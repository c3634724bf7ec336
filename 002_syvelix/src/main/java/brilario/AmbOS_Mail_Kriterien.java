/*
 * Holds one mail rule row of ZPT_MAIL_KRIT, keyed by ID. Rows are written by returning INSERT,
 * UPDATE and DELETE text built from the fields, with string values escaped by sqlText. Related
 * data is loaded on demand through AmbOS_DataSource: the item, and the answer-scale point for the
 * stored answer. The linked providers come from the ZPT_MAIL_KRIT_DIENST rows, and getMailAdressen
 * collects their e-mail addresses. Flag fields hold "J" or "N", and the is and bekommt methods
 * test only for "J".
 */
package brilario;

import java.util.Vector;

/**  Kriterien, nach denen eMails automatisch verschickt werden, und an wen sie verschickt werden.
 * Die Bedingung wird in der Spalte BEDINGUNG gespeichert und bezieht sich auf Test, Item und Antwort.
 */

public class AmbOS_Mail_Kriterien extends BrilaRio
{
  /**
   * Together with testNr, itemNr and rollenNr, this forms the table's unique key, so two rules for
   * the same session type, test, item and role cannot coexist.
   */
  private int sitzTypNr=0;
  private int testNr=0;
  /**
   * Stored in column BEDINGUNG, which allows at most 20 characters.
   */
  private String kriterien="";
  private String mailText="";
  private String mailAn="";
  /**
   * Stored in column ZUSATZ_TEST; getZuSatzTextBol reads it as a J/N flag.
   */
  private String zuSatzText="";
  public final static String sequencName="ZPT_MAIL_KRIT_SEQ";
  public final static String tableName="ZPT_MAIL_KRIT";
  private int itemNr=0;
  /**
   * Stored as numeric(10,2). getAnswerscalePoint compares it against SCALEVALUE.
   */
  private double antwort=0;
  private String aktiv="";
  /**
   * Stored in column ROLLE. It has no initializer, so it starts at 0 like the other ints.
   */
  private int rollenNr;
  private String klartext="";
  /**
   * With these defaults a new rule has NACHRICHT_BEARB set to J and the other two notification
   * flags set to N until the setters change them.
   */
  private String nachricht_bearbeiter="J";
  private String nachricht_an_cm="N";
  private String nachricht_an_aktuelBehand="N";
  /**
   * An integer column (NACHRICHT_AN_DI), not a J/N flag like the neighbouring fields.
   */
  private int nachrichtAnDi=0;


  private String createTable="CREATE TABLE ZPT_MAIL_KRIT(";
  public final static String DROPCMD="DROP TABLE ZPT_MAIL_KRIT CASCADE";

  private int id=0;

    public String getCreateCmdPG()
    {
        String cmd=this.createTable;

        cmd+="ID INTEGER,";
        cmd+="SITZUNGSTYP_NR INTEGER,";
        cmd+="TEST_NR INTEGER,";
        cmd+="ITEM_NR INTEGER,";
        cmd+="BEDINGUNG VARCHAR(20),";
        cmd+="ANTWORT numeric(10,2),";
        cmd+="MAIL_TEXT VARCHAR(256),";
        cmd+="MAIL_AN VARCHAR(256),";
        cmd+="ZUSATZ_TEST CHAR (1),";
        cmd+="AKTIV CHAR (1),";
        cmd+="ROLLE INTEGER,";
        cmd+="KLARTEXT CHAR (1),";
        cmd+="NACHRICHT_BEARB CHAR (1),";
        cmd+="NACHRICHT_AN_CM CHAR (1),";
        cmd+="NACHRICHT_AN_DI INTEGER,";
        cmd+="NACHRICHT_AN_AKT_BEHAN_INST CHAR (1),";

        cmd+="CONSTRAINT ZPT_MAIL_KRIT_UK UNIQUE(SITZUNGSTYP_NR,TEST_NR,ITEM_NR,ROLLE))";

        return cmd;
    }


    /**
     * The column order in cmd1 must match the value order in cmd2: id, role, session type, test
     * and item, then the quoted texts and flags, with nachrichtAnDi last and unquoted.
     */
    public String getInsertCmd()
    {
    String cmd="";
    String cmd1="";
    String cmd2="";
    // Closes one quoted value and opens the next. For example, mailText "Hallo" followed by mailAn
    // "x" comes out as 'Hallo','x'.
    String t="','";

    cmd1=" (ID,ROLLE,SITZUNGSTYP_NR,TEST_NR,ITEM_NR,BEDINGUNG,ANTWORT,MAIL_TEXT,MAIL_AN,ZUSATZ_TEST,AKTIV,KLARTEXT,NACHRICHT_BEARB,NACHRICHT_AN_CM,NACHRICHT_AN_AKT_BEHAN_INST,NACHRICHT_AN_DI)";
    cmd2=" ("+
          this.id+","+
          this.rollenNr+","+
          this.sitzTypNr+","+
          this.testNr+","+
          this.itemNr+","+
          "'"+sqlText(this.kriterien)+"',"+
          this.antwort+","+
          "'"+sqlText(this.mailText)+t+
          sqlText(this.mailAn)+t+
          sqlText(this.zuSatzText)+t+
          sqlText(this.aktiv)+t+
          sqlText(this.klartext)+t+
          sqlText(this.nachricht_bearbeiter)+t+
          sqlText(this.nachricht_an_cm)+t+
          sqlText(this.nachricht_an_aktuelBehand)+"',"+
          this.nachrichtAnDi+")";


    cmd="INSERT INTO "+this.tableName+cmd1+" values"+cmd2;
    return cmd;
  }

  /**
   * Rewrites the row with this ID. BEDINGUNG is not in the SET list, so kriterien keeps the value
   * from the insert.
   */
  public String getUpdateCmd()
  {
   String cmd="UPDATE "+this.tableName+" set MAIL_TEXT='"+sqlText(this.mailText)+
                                            "',MAIL_AN='"+sqlText(this.mailAn)+
                                            "',ZUSATZ_TEST='"+sqlText(this.zuSatzText)+
                                            "',AKTIV='"+sqlText(this.aktiv)+
                                            "',ANTWORT="+this.antwort+
                                            ", ROLLE="+this.rollenNr+
                                            ", KLARTEXT='"+sqlText(this.klartext)+
                                            "', NACHRICHT_AN_CM='"+sqlText(this.nachricht_an_cm)+
                                            "', NACHRICHT_AN_AKT_BEHAN_INST='"+sqlText(this.nachricht_an_aktuelBehand)+
                                            "',NACHRICHT_BEARB='"+sqlText(this.nachricht_bearbeiter)+
                                            "',TEST_NR="+this.testNr+
                                            ", ITEM_NR="+this.itemNr+
                                            ", SITZUNGSTYP_NR="+this.sitzTypNr+
                                            ",NACHRICHT_AN_DI="+this.nachrichtAnDi+
   "  WHERE ID="+this.id;
   return cmd;
 }



  public String getDeleteCmd()
  {     String cmd="DELETE FROM "+this.tableName+" WHERE ID="+this.id;
    return cmd;
  }

  /**
   * Doubles every single quote so that the value stays one SQL string literal; for example, O'Neil
   * becomes O''Neil. String.valueOf turns null into the text "null" instead of throwing.
   */
  private static String sqlText(String s)
  {
    return String.valueOf(s).replace("'", "''");
  }


 public int getSitzTypNr()
  {
    return sitzTypNr;
  }
  public void setSitzTypNr(int newSitzTypNr)
  {
    sitzTypNr = newSitzTypNr;
  }
  public int getTestNr()
  {
    return testNr;
  }
  public void setTestNr(int newTestNr)
  {
    testNr = newTestNr;
  }
  public String getKriterien()
  {
    return kriterien;
  }
  public void setKriterien(String newKriterien)
  {
    kriterien = newKriterien;
  }
  public String getMailText()
  {
    return mailText;
  }
  public void setMailText(String newMailText)
  {
    mailText = newMailText;
  }
  public String getMailAn()
  {
    return mailAn;
  }

 /**
  * Returns one entry per provider from getDienstleisterVec, in the same order. Through that call,
  * reading the addresses can also delete dangling link rows.
  */
 public Vector getMailAdressen(AmbOS_Session session)
 {
   Vector dienstVec=this.getDienstleisterVec(session);
   Vector mailVec=new Vector();
   for (int i=0;i<dienstVec.size(); i++)
   {
      AmbOS_Dienstleister di=(AmbOS_Dienstleister) dienstVec.elementAt(i);
      mailVec.add(di.getEmail());
   }
   return mailVec;
 }

  public void setMailAn(String newMailAn)
  {
    mailAn = newMailAn;
  }
  /**
   * Only exactly "J" counts as true. Any other value, including "j" or an empty string, is false,
   * and null would throw.
   */
  public boolean getZuSatzTextBol()
  {
    if (zuSatzText.equals("J")){return true;}
    return false;
  }

  public String getZuSatzText()
  {
    return zuSatzText;
  }
  public void setZuSatzText(String newZuSatzText)
  {
    zuSatzText = newZuSatzText;
  }
  public int getItemNr()
  {
    return itemNr;
  }

  /**
   * Looks up the ITEM row matching this rule's item and test number. It returns the first match,
   * or null when there is none.
   */
  public AmbOS_Item getItemObjekt(AmbOS_Session session)
  {
    String sqlWhere="ITEMNO="+this.itemNr+" AND TESTID="+this.testNr;
    AmbOS_DataSource ds=new AmbOS_DataSource(session,"ITEM","*",sqlWhere,"");
    Vector v=ds.getObjectArray();
    if (v.size()>0)
    {
      AmbOS_Item item=(AmbOS_Item)v.elementAt(0);
      return item;
    }
    else return null;
  }

  /**
   * Chains through the item: the test number, the item's answer scale number and the stored answer
   * select the ANSWERSCALEPOINT row. Returns null when either the item or the point is missing.
   */
  public AmbOS_AnswerscalePoint getAnswerscalePoint(AmbOS_Session session)
  {
    AmbOS_Item item=this.getItemObjekt(session);
    if (item==null) return null;
    // antwort is a double, so an answer of 3 appears as 3.0 in this filter.
    String sqlCmd="TESTID="+this.testNr+" AND SCALENO="+item.getAnswerScaleNo()+" AND SCALEVALUE="+antwort;
    AmbOS_DataSource ds1=new AmbOS_DataSource(session,"ANSWERSCALEPOINT","*",sqlCmd,"");
    Vector v=ds1.getObjectArray();
    if (v.size()>0)
    {
      AmbOS_AnswerscalePoint answerScalePoint=(AmbOS_AnswerscalePoint) v.elementAt(0);
      return answerScalePoint;
    }
    else return null;
  }

  public void setItemNr(int newItemNr)
  {
    itemNr = newItemNr;
  }
  public double getAntwort()
  {
    return antwort;
  }
  public void setAntwort(double newAntwort)
  {
    antwort = newAntwort;
  }
  public String getAktiv()
  {
    return aktiv;
  }
  /**
   * Like getZuSatzTextBol, only exactly "J" means active.
   */
  public boolean isAktiv()
  {
    if (aktiv.equals("J")) {return true;}
    return false;
  }
  public void setAktiv(String newAktiv)
  {
    aktiv = newAktiv;
  }
  public int getRollenNr()
  {
    return rollenNr;
  }
  public void setRollenNr(int newRollenNr)
  {
    rollenNr = newRollenNr;
  }
  public String getKlartext()
  {
    return klartext;
  }

  public void setKlartext(String newKlartext)
  {
    klartext = newKlartext;
  }
  public boolean isKlartext()
  {
    if (klartext.equals("J"))return true;
    return false;
  }
  public void setId(int id)
  {
    this.id=id;
  }
  public int getId()
  {
    return id;
  }

    /**
     * Loads the link rows for this rule and resolves each one to a provider, skipping and deleting
     * those that no longer resolve.
     */
    public Vector getDienstleisterVec(AmbOS_Session session)
    {
        Vector dienstVec=new Vector();
        // Uses this.id, so the ID must be set before any links can be found; with id 0, only rows
        // linked to 0 match.
        String sqlWhere="MAIL_KRIT_ID="+this.id;
    	AmbOS_DataSource ds=new AmbOS_DataSource(session,AmbOS_Mail_Krit_Dienstl.tableName,"*",sqlWhere,"");
    	Vector v=ds.getObjectArray();
        for (int i=0;i<v.size(); i++)
    	{
        AmbOS_Mail_Krit_Dienstl mailKritDi=(AmbOS_Mail_Krit_Dienstl) v.elementAt(i);
        AmbOS_Dienstleister d=mailKritDi.getDienstleister(session);
        // A null provider means the link points nowhere. The link row is deleted at once through
        // the session's data source, so reading this list also removes dangling links.
        if (d!=null)dienstVec.add(d);
        else session.ds.executeCommand(mailKritDi.getDeleteCmd(),session);
    	}
        return dienstVec;
     }

  public void setNachricht_bearbeiter(String nachricht_bearbeiter)
  {
    this.nachricht_bearbeiter=nachricht_bearbeiter;
  }
  public String getNachricht_bearbeiter()
  {
    return nachricht_bearbeiter;
  }
  /**
   * Only exactly "J" counts, as with the other flag checks.
   */
  public boolean bekommtBearbeiterNachricht()
  {
    if (nachricht_bearbeiter.equals("J"))return true;
    return false;
  }

  public void setNachricht_an_cm(String nachricht_an_cm)
  {
    this.nachricht_an_cm=nachricht_an_cm;
  }
  public String getNachricht_an_cm()
  {
    return nachricht_an_cm;
  }
  public boolean bekommtCMNachricht()
  {
    if (nachricht_an_cm.equals("J"))return true;
    return false;
  }

  public void setNachricht_an_aktuelBehand(String nachricht_an_aktuelBehand)
  {
    this.nachricht_an_aktuelBehand=nachricht_an_aktuelBehand;
  }
  public String getNachricht_an_aktuelBehand()
  {
    return nachricht_an_aktuelBehand;
  }
  public boolean bekommtaktuelBehandNachricht()
  {
    if (nachricht_an_aktuelBehand.equals("J"))return true;
    return false;
  }

  public void setNachrichtAnDi(int nachrichtAnDi)
  {
    this.nachrichtAnDi=nachrichtAnDi;
  }
  public int getNachrichtAnDi()
  {
    return nachrichtAnDi;
  }
}
