/*
 * Holds one message row of the ZPT_SITZUNGSTYP_MELDUNG table, keyed by three type levels plus a
 * role number, and turns it into SQL. The get...Cmd methods build literal SQL text from the
 * current field values, quoting strings through escapeSqlString. executeInsertCmd and
 * executeUpdateCmd instead bind the same fields to prepared statements and run them on the
 * session's connection. Callers fill the fields through the setters first, since every command
 * reflects whatever the fields hold at call time.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AmbOS_Sitzungstyp_Meldung
{
  /**
   * The three levels together with rollen_nr form the unique key declared in getCreateCmdPG; all
   * four default to 0.
   */
  private int sitzungsTypEbene1=0;
  private int sitzungsTypEbene2=0;
  private int sitzungsTypEbene3=0;
  /**
   * Stored and updated but not part of the unique key, so an update can change it without touching
   * the key.
   */
  private int wiederholung=0;
  private int rollen_nr=0;   // Key
  private String meldung="";
  /**
   * Flag text compared against J by getWiederholtNachWHBol and stored in a one-character column.
   */
  private String wiederholtNachWH="";

  public static final String tableName = "ZPT_SITZUNGSTYP_MELDUNG";

  private String createTable =       "CREATE TABLE ZPT_SITZUNGSTYP_MELDUNG(";
  public final static String DROPCMD = "DROP TABLE ZPT_SITZUNGSTYP_MELDUNG CASCADE";

/**
 * The unique constraint covers only EBENE_1, EBENE_2, EBENE_3 and ROLLEN_NR, so two rows that
 * differ only in WIEDERHOLUNG cannot both exist.
 */
public String getCreateCmdPG()
{  String cmd = createTable+
                "EBENE_1 INTEGER NOT NULL,"+
                "EBENE_2 INTEGER NOT NULL,"+
                "EBENE_3 INTEGER NOT NULL,"+
                "ROLLEN_NR INTEGER NOT NULL,"+
                "WIEDERHOLUNG INTEGER NOT NULL," +
                "WIEDERHOLT_NACH_WH CHAR (1)," +
                "MELDUNG VARCHAR(40000),"+
                "CONSTRAINT ZPT_SITZUNGSTYP_MELDUNG_UK UNIQUE(EBENE_1,EBENE_2,EBENE_3,ROLLEN_NR))";

  return cmd;
}


  //-------------------------------------------------------------------

   public String getDeleteCmd()
   {
     // The WHERE clause also requires WIEDERHOLUNG to match. With levels 1, 2 and 3, role 4 and
     // wiederholung 0, only a stored row whose WIEDERHOLUNG is 0 is removed.
     String deleteCmd =
      "DELETE FROM ZPT_SITZUNGSTYP_MELDUNG WHERE EBENE_1="+sitzungsTypEbene1+
                                     " AND EBENE_2="+sitzungsTypEbene2+
                                     " AND EBENE_3="+sitzungsTypEbene3+
                                     " AND WIEDERHOLUNG="+wiederholung+
                                     " AND ROLLEN_NR="+rollen_nr;
      return deleteCmd;
   }

   public String getInsertCmd()
   {
     // The VALUES list must follow the column list, so rollen_nr comes before wiederholung here,
     // unlike the field order.
     String inserCmd =
       "INSERT INTO ZPT_SITZUNGSTYP_MELDUNG(EBENE_1,EBENE_2,EBENE_3,ROLLEN_NR,WIEDERHOLUNG," +
                                           "MELDUNG,WIEDERHOLT_NACH_WH) "+
       "VALUES("+sitzungsTypEbene1+","+sitzungsTypEbene2+","+sitzungsTypEbene3+","+
                 rollen_nr+","+wiederholung+","+           
        "'"+escapeSqlString(meldung)+"','"+escapeSqlString(wiederholtNachWH)+"')";

       return inserCmd;
   }

   public String getUpdateCmd()
   {
     // Locates the row by the unique key alone and overwrites WIEDERHOLUNG, WIEDERHOLT_NACH_WH and
     // MELDUNG.
     String updateCmd=
       "UPDATE ZPT_SITZUNGSTYP_MELDUNG SET WIEDERHOLUNG="+wiederholung+", "+
         "WIEDERHOLT_NACH_WH='"+escapeSqlString(wiederholtNachWH)+"',MELDUNG='"+escapeSqlString(meldung)+"' WHERE "+
          "EBENE_1="+sitzungsTypEbene1+" AND EBENE_2="+sitzungsTypEbene2+" AND EBENE_3="+sitzungsTypEbene3+     
          " AND ROLLEN_NR="+rollen_nr;
     return updateCmd;
   }

   /**
    * Doubles each single quote so the value fits inside a quoted SQL literal, e.g. it's becomes
    * it''s. A null comes back as null and then appears as the word null in the concatenated SQL.
    */
   private static String escapeSqlString(String value)
   {  return value == null ? null : value.replace("'", "''");
   }

   //----------------------------------------------------------------------

   public boolean executeInsertCmd(AmbOS_Session session)
   {
     try
     {  if(session.getDbConnection()==null)
           session.createConnection();

        String cmd="INSERT INTO ZPT_SITZUNGSTYP_MELDUNG(EBENE_1,EBENE_2,EBENE_3,ROLLEN_NR,WIEDERHOLUNG,MELDUNG,"+
                   "WIEDERHOLT_NACH_WH) values(?,?,?,?,?,?,?)";

        PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);

        pstmt.setInt(1,sitzungsTypEbene1);
        pstmt.setInt(2,sitzungsTypEbene2);
        pstmt.setInt(3,sitzungsTypEbene3);
        pstmt.setInt(4,rollen_nr);
        pstmt.setInt(5,wiederholung);

        pstmt.setString(6,meldung);
        pstmt.setString(7,wiederholtNachWH);        

        pstmt.execute();
        pstmt.close();

        // Reached only when execute succeeds. An SQLException skips this call, and the method
        // prints the message and returns false.
        session.closeConn(getClass().getName());

        return true;
     } catch (SQLException ex)
       {System.out.println(ex.getMessage());
        return false;
       }
   }

  //--------------------------------------------------------------------------
  public boolean executeUpdateCmd(AmbOS_Session session)
  {
     String updateCmd=
       "UPDATE ZPT_SITZUNGSTYP_MELDUNG SET WIEDERHOLUNG=?,WIEDERHOLT_NACH_WH=?, MELDUNG=?  WHERE "+
          "EBENE_1=? AND EBENE_2=? AND EBENE_3=? AND ROLLEN_NR=?";


     try
     {
        if(session.getDbConnection()==null)
           session.createConnection();

        // Parameter indexes follow the placeholder order in updateCmd: the three SET values first,
        // then the four key columns.
        PreparedStatement pstmt = session.getDbConnection().prepareStatement(updateCmd);
        pstmt.setInt(1,wiederholung);

        pstmt.setString(2,wiederholtNachWH);

        pstmt.setString(3,meldung);

        pstmt.setInt(4,sitzungsTypEbene1);
        pstmt.setInt(5,sitzungsTypEbene2);
        pstmt.setInt(6,sitzungsTypEbene3);
        pstmt.setInt(7,rollen_nr);

        pstmt.executeUpdate();
        pstmt.close();
        session.closeConn(getClass().getName());

        return true;
     }
     catch (SQLException ex)
     {
        System.out.println(ex.getMessage());
        return false;
      }
  }

  
   public void setSitzungsTypEbene1(int sitzungsTypEbene)
   {  this.sitzungsTypEbene1= sitzungsTypEbene;
   }
   public int getSitzungsTypEbene1()
   {  return sitzungsTypEbene1;
   }

   public void setSitzungsTypEbene2(int sitzungsTypEbene)
   {  this.sitzungsTypEbene2= sitzungsTypEbene;
   }
   public int getSitzungsTypEbene2()
   {  return sitzungsTypEbene2;
   }

   public void setSitzungsTypEbene3(int sitzungsTypEbene)
   {  this.sitzungsTypEbene3= sitzungsTypEbene;
   }
   public int getSitzungsTypEbene3()
   {  return sitzungsTypEbene3;
   }


   //---------------------------------------------------------------------------

   public void setMeldung(String meldung)
   {  this.meldung= meldung;
   }
   public String getMeldung()
   {  return meldung;
   }

   //---------------------------------------------------------------------------

   public void setRollen_nr(int rolle)
   {  this.rollen_nr = rolle;
   }
   public int getRollen_nr()
   {  return rollen_nr;
   }

   //---------------------------------------------------------------------------

   public void setWiederholung(int wiederholung)
   {  this.wiederholung = wiederholung;
   }
   public int getWiederholung()
   {  return wiederholung;
   }

   public AmbOS_Sitzungstyp getSitzungsTyp(AmbOS_Session session)
   {
      // Looks the type up by level 3 alone in the static smallTableDict reached through
      // AmbOS_Session; levels 1 and 2 are not consulted.
      AmbOS_Sitzungstyp sitzungstyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungsTypEbene3);
      return sitzungstyp;
   }


   public void setWiederholtNachWH(String wiederholtNachWH)
   {  this.wiederholtNachWH = wiederholtNachWH;
   }
   public String getWiederholtNachWH()
   {  return wiederholtNachWH;
   }
   public boolean getWiederholtNachWHBol()
   {
     // Only the exact text J yields true, and any other value, including an empty string, gives
     // false. A null field throws NullPointerException.
     if(wiederholtNachWH.equals("J"))
        return true;
     else
        return false;
   }


}
