/*
 * Stores one rule for choosing tests: the condition it checks (session type, test, item, answer
 * value, role, project and an active flag) and the test to be added together with its target
 * session type. The object writes itself to AMBOS_TESTAUSWAHL_KRET through prepared statements on
 * the session's connection, opening a connection first when none exists. The update and delete
 * methods close it through closeConn afterwards, while the insert method leaves it open. The
 * methods ending in Obj or Object turn the stored numbers into objects through the static
 * AmbOS_Session.smallTableDict, and antwortNr follows test, item, answer scale and scale point to
 * turn the stored answer value into an answer number.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Beinhaltet eine Kriterium für die Testauswahl bei der Antwort auf eine bestimmte Testfrage.
 * Beispiel: Es ist derjenigen Test 2 durchzuführen, wenn auf die zehnte Frage in Test 1 geantwortet wurde, dass Deutsch erste Sprache sei.
 */
public class AmbOS_Testauswahl_Krit
{
    private int id = 0;
    private int beiSitzTyp = 0;
    private int testauswahlTest = 0;
    private int itemNr = 0;
    /**
     * Has no initializer, so it starts at 0.0; the column is NUMERIC(10,2), so the database keeps
     * only two decimal places of the value.
     */
    private double antwortValue;
    private int test2Insert = 0;
    private int inSitzTyp = 0;
    private int beiBearbeiter = 0;
    private int beiProjekt = 0;
    private String aktiv = "J";//"J" = aktiv, "N" = nicht aktiv


   /**
    * Table name shared by all three execute methods.
    */
   public static final String tableName = "AMBOS_TESTAUSWAHL_KRET";
   public static final String sequencName = "AMBOS_TESTAUSWAHL_KRET_SEQ";
   private String createTable = "CREATE TABLE AMBOS_TESTAUSWAHL_KRET(";
   public static final String DROPCMD = "DROP TABLE AMBOS_TESTAUSWAHL_KRET CASCADE";



   public AmbOS_Testauswahl_Krit()
   {
   }



   /**
    * Builds the PostgreSQL column list in the same order that executeInsertCmd binds its
    * parameters.
    */
   public String getCreateCmdPG()
   {
       String cmd = createTable;
       cmd += "ID INTEGER NOT NULL,";
       cmd += "BEI_SITZTYP INTEGER,";
       cmd += "TESTAUSWAHL_TESTID INTEGER,";
       cmd += "ITEM_NR INTEGER,";
       cmd += "ANTWORT_VALUE NUMERIC(10,2),";
       cmd += "TESTID2INSERT INTEGER,";
       cmd += "IN_SITZTYP INTEGER,";
       cmd += "BEI_BEARBEITER INTEGER,";

       cmd += "BEI_PROJEKTID INTEGER,";
       cmd += "AKTIV CHAR (1),";
       cmd += "CONSTRAINT AMBOS_TESTAUSWAHL_KRET_PK PRIMARY KEY (id))";

       return cmd;
   }



   /**
    * Returns true once the statement has executed and been closed. On an SQLException it prints
    * the message and returns false, so callers see failures only through the return value.
    */
   public boolean executeInsertCmd(AmbOS_Session session)
   {
      try
      {
          if (session.getDbConnection() == null)
          {
              session.createConnection();
          }

          String spalten =  "ID,BEI_SITZTYP,TESTAUSWAHL_TESTID,ITEM_NR,ANTWORT_VALUE,TESTID2INSERT,IN_SITZTYP,BEI_BEARBEITER,"+
                                             "BEI_PROJEKTID,AKTIV";
          // The ten placeholders match the ten names in spalten one by one; adding a column needs
          // a new name, a new ? and a new set call with the next index.
          String inserCmd = "INSERT INTO " + tableName + "(" + spalten + ") VALUES(?,?,?,?,?,?,?,?,?,?)";

          PreparedStatement pstmt = session.getDbConnection().prepareStatement(inserCmd);

          pstmt.setInt(1, id);
          pstmt.setInt(2, beiSitzTyp);
          pstmt.setInt(3, testauswahlTest);
          pstmt.setInt(4, itemNr);
          pstmt.setDouble(5, antwortValue);
          pstmt.setInt(6, test2Insert);
          pstmt.setInt(7, inSitzTyp);
          pstmt.setInt(8, beiBearbeiter);
          pstmt.setInt(9, beiProjekt);
          pstmt.setString(10,aktiv);

          // Unlike update and delete, this method does not call closeConn, so the connection stays
          // open after the insert.
          pstmt.execute();
          pstmt.close();
          return true;
      }
      catch (SQLException ex)
      {
          System.out.println(ex.getMessage());
          return false;
      }
   }



    /**
     * Updates the Database object referenced by the Id in the object.
     * @return boolean true if the UPDATE succeeded, false on a database error.
     */
    public boolean executeUpdateCmd(AmbOS_Session session)
    {
       try
       {
           if (session.getDbConnection() == null)
           {
               session.createConnection();
           }

           // Every column except ID is rewritten, and id is bound last as parameter 10 because the
           // WHERE clause follows the SET list.
           String sql = "UPDATE  " + tableName + " SET BEI_SITZTYP=?,TESTAUSWAHL_TESTID=?," +
                        "ITEM_NR=?,ANTWORT_VALUE=?,TESTID2INSERT=?,IN_SITZTYP=?,BEI_BEARBEITER=?,"+
                        "BEI_PROJEKTID=?,AKTIV=? "
                        + " WHERE ID=?";
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(sql);

            pstmt.setInt(1, beiSitzTyp);
            pstmt.setInt(2, testauswahlTest);
            pstmt.setInt(3, itemNr);
            pstmt.setDouble(4, antwortValue);
            pstmt.setInt(5, test2Insert);
            pstmt.setInt(6, inSitzTyp);
            pstmt.setInt(7, beiBearbeiter);
            pstmt.setInt(8, beiProjekt);
            pstmt.setString(9, aktiv);
            pstmt.setInt(10, id);

            pstmt.execute();

            pstmt.close();
            // Closes the session connection and passes this class's name to closeConn.
            session.closeConn(this.getClass().getName());
            return true;
       }
       catch (SQLException ex)
       {
           System.out.println(ex.getMessage());
           return false;
       }
    }


   /**
    * Führt einen delete Befehl aus, welches Objekt gelöscht werden soll, bestimmt anhand der Id.
    */
   public boolean executeDeleteCmd(AmbOS_Session session)
   {
      try
      {
          if (session.getDbConnection() == null)
          {
              session.createConnection();
          }

          // Removes only the row whose ID equals this object's id; if no row matches, the method
          // still returns true.
          String deleteCmd = "DELETE FROM " + tableName + " WHERE ID=?";
          PreparedStatement pstmt = session.getDbConnection().prepareStatement(deleteCmd);
          pstmt.setInt(1, id);

          pstmt.execute();
          pstmt.close();
          session.closeConn(this.getClass().getName());
          return true;
      }
      catch (SQLException ex)
      {
          System.out.println(ex.getMessage());
          return false;
      }
   }


   public void setId(int id)
   {
       this.id = id;
   }


   public int getId()
   {
       return id;
   }


    public void setBeiSitzTyp(int beiSitzTyp)
    {
        this.beiSitzTyp = beiSitzTyp;
    }


    public int getBeiSitzTyp()
    {
        return beiSitzTyp;
    }


    /**
     * The session parameter is not used; the session type is looked up by number in the shared
     * smallTableDict.
     */
    public AmbOS_Sitzungstyp getBeiSitzTypObject(AmbOS_Session session)
    {
       AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(beiSitzTyp);

        return sitzTyp;
    }


    public void setTestauswahlTest(int testauswahlTest)
    {
        this.testauswahlTest = testauswahlTest;
    }


    public int getTestauswahlTest()
    {
        return testauswahlTest;
    }


    public AmbOS_Test getTestauswahlTestObj(AmbOS_Session session)
    {
        AmbOS_Test test =  AmbOS_Session.smallTableDict.getTestForNo(testauswahlTest);

        return test;
    }


    public void setItemNr(int itemNr)
    {
        this.itemNr = itemNr;
    }


    public int getItemNr()
    {
        return itemNr;
    }


    public AmbOS_Item getItemNrObj( AmbOS_Session session)
    {
       // The item can only be found through its test, so an unknown test number makes this method
       // return null without asking for the item.
       AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(testauswahlTest);

       if( test != null )
       {
          AmbOS_Item item = test.getItemObj(session, itemNr);
          return item;
       }
       else
       {
          return null;
       }
   }


    public void setAntwortValue(double antwortValue)
    {
        this.antwortValue = antwortValue;
    }


    public double getAntwortValue()
    {
        return antwortValue;
    }


    /**
     * Each step is checked for null, and any missing link (test, item, answer scale or scale
     * point) makes the method return 0; for example, if testauswahlTest has no entry in
     * smallTableDict, the result is 0 without any item lookup.
     */
    public int antwortNr(AmbOS_Session session)
    {
        AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(testauswahlTest);
        if( test != null )
        {
            AmbOS_Item item = test.getItemObj(session, itemNr);
            if( item != null )
            {
                AmbOS_Answerscale ansScale = item.getAnswerScale(session);
                if( ansScale != null )
                {
                    // The scale point is chosen by the stored double answer value, and its answer
                    // number is what the method returns.
                    AmbOS_AnswerscalePoint answerScaleP= ansScale.getAnswerScalePontForAnswerValue(session, antwortValue);
                    if( answerScaleP != null )
                    {
                        return answerScaleP.getAnswerNo();
                    }
                }
            }
        }
        return 0;
    }



    public void setTest2Insert(int test2Insert)
    {
        this.test2Insert = test2Insert;
    }


    public int getTest2Insert()
    {
        return test2Insert;
    }


    /**
     * Resolves the test that this rule adds, using the same smallTableDict lookup as the test that
     * triggers it.
     */
    public AmbOS_Test getTest2InsertObj(AmbOS_Session session)
    {
        AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(test2Insert);
        return test;
    }

  public void setInSitzTyp(int inSitzTyp)
  {
      this.inSitzTyp = inSitzTyp;
  }


  public int getInSitzTyp()
  {
    return inSitzTyp;
  }


    public AmbOS_Sitzungstyp getInSitzTypObject(AmbOS_Session session)
    {
        AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(inSitzTyp);

        return sitzTyp;
    }


  public void setBeiBearbeiter(int beiBearbeiter)
  {
      this.beiBearbeiter = beiBearbeiter;
  }


  public int getBeiBearbeiter()
  {
      return beiBearbeiter;
  }


    /**
     * Looks up the role by the beiBearbeiter number; the session parameter is not used.
     */
    public AmbOS_Rollen getBeiBearbeiterObj(AmbOS_Session session)
    {
        AmbOS_Rollen bearbeiter = AmbOS_Session.smallTableDict.getRolle(beiBearbeiter);

        return bearbeiter;
    }


    public void setBeiProjekt(int beiProjekt)
    {
        this.beiProjekt = beiProjekt;
    }


    public int getBeiProjekt()
    {
        return beiProjekt;
    }


    public void setAktiv(String aktiv)
    {
        this.aktiv = aktiv;
    }


    public String getAktiv()
    {
        return aktiv;
    }


    /**
     * Only the exact string "J" counts as active; "j", "N" or any other text gives false, and a
     * null aktiv throws NullPointerException because equals is called on it.
     */
    public boolean istAktiv()
    {
        if( aktiv.equals("J") )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

} // AmbOS_Testauswahl_Krit
