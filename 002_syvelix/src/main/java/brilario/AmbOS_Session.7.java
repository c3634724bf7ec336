package brilario;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import store.GranteeIdentifier;
import store.ProductIdentifier;

/**
 * Session object that holds the database connection and global settings, and offers lookups and
 * billing-code updates built on them.
 */
public class AmbOS_Session  implements GranteeIdentifier, ProductIdentifier
{
    private String THERAPEUTEN_MELDUNGEN = "JA";
    
    public String DBUSERNAME = "";  
    public static int BONUS_MIN = 0;
    public static int THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT = 0;
    private Connection dbConnection;
    private String userHome = "";
    private int sitzungenInnerHalbTagenEintragen = 0;
    public  AmbOS_DataSource ds = null;
    private boolean gleicheLeistungskatalogFuerAlleKohorten = false;
    public static AmbOS_SmallTableDict smallTableDict = null;
    private int maximaleTerminBuchungsZeitInMin = 0;
    
  /**
   * Resolves every ZPT_ROLLE_SITZTYP row of the role to its Sitzungstyp object, in the order the
   * rows are returned. An unknown role yields an empty Vector.
   */
  public Vector getSitztypenFuerRolle(int rollenNr)
  {
      Vector sitzTypVec = new Vector();
      String sqlWhere = "ROLLENNR="+rollenNr;
      AmbOS_DataSource ds = new AmbOS_DataSource(this, "ZPT_ROLLE_SITZTYP", "*", sqlWhere, "");
      Vector v = ds.getObjectArray();
      for (int i=0; i<v.size(); i++)
      {
          AmbOS_Rolle_Sitztyp rSitztyp = (AmbOS_Rolle_Sitztyp)v.elementAt(i);
          AmbOS_Sitzungstyp sitzTyp = rSitztyp.getSitzungstypObj(this);
          sitzTypVec.add(sitzTyp);
      }
      return sitzTypVec;
  }
    
  
    /**
     * The bonus system counts as active only when BONUS_MIN is positive.
     */
    public boolean istBonusAktivSystemAktiv()
    {
        if (BONUS_MIN >0)
            return true;
        else
            return false;
    }
        
   
 
    public void setGleicheLeistungskatalogFuerAlleKohorten(boolean gleicheLeistungskatalogFuerAlleKohorten)
    {
        this.gleicheLeistungskatalogFuerAlleKohorten = gleicheLeistungskatalogFuerAlleKohorten;
    }
    
    public boolean isGleicheLeistungskatalogFuerAlleKohorten()
    {
        return this.gleicheLeistungskatalogFuerAlleKohorten ;
    }    
    
    /**
     * A missing LAEUFT-RESERVIERUNGS-PROZESS row means no reservation is running. Any value equal
     * to "ja", ignoring case, means one is.
     */
    public boolean istReservierungInProzess()
    {
        String sqlCmd ="UPPER(ATTRIBUTE)='LAEUFT-RESERVIERUNGS-PROZESS'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
        Vector v = ds.getObjectArray();        
        if (v.size() == 0)
            return false;
        else
        {
            AmbOS_Global_Setting gs = (AmbOS_Global_Setting)v.elementAt(0);
            if (gs.getValue().toUpperCase().equalsIgnoreCase("JA"))
                return true;
            else
                return false;
        }
    }
    
    /**
     * Creates the flag row with "Nein" when it is absent, using the highest ID plus one. Otherwise
     * it updates the existing row. Together with setReservierungsProzessBeginn this marks an
     * exclusive reservation run.
     */
    public void setReservierungsProzessEnde()
    {
        String sqlCmd ="UPPER(ATTRIBUTE)='LAEUFT-RESERVIERUNGS-PROZESS'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
        Vector v = ds.getObjectArray();        
        if (v.size() == 0)
        {
            // create Zeile
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getMaxValue("ZPT_GLOBAL_SETTINGS","ID",this); 
            gs.setId(id.intValue()+1);
            gs.setAttribute("LAEUFT-RESERVIERUNGS-PROZESS");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(),this);
        }
        else
        {
            // update Zeile
            String sql="UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='Nein' WHERE ATTRIBUTE='LAEUFT-RESERVIERUNGS-PROZESS'";
            ds.executeCommand(sql,this);
        } 
    }
    
    /**
     * This mirrors setReservierungsProzessEnde, but sets the value to "Ja".
     */
    public void setReservierungsProzessBeginn()
    {
        String sqlCmd ="UPPER(ATTRIBUTE)='LAEUFT-RESERVIERUNGS-PROZESS'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
        Vector v = ds.getObjectArray();        
        if (v.size() == 0)
        {
            // create Zeile
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getMaxValue("ZPT_GLOBAL_SETTINGS","ID",this); 
            gs.setId(id.intValue()+1);
            gs.setAttribute("LAEUFT-RESERVIERUNGS-PROZESS");
            gs.setValue("Ja");
            ds.executeCommand(gs.getInsertCmd(),this);
        }
        else
        {
            // update Zeile
            String sql="UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='Ja' WHERE ATTRIBUTE='LAEUFT-RESERVIERUNGS-PROZESS'";
            ds.executeCommand(sql,this);
        } 
    }    
    
    /**
     * Zero or a negative value switches off automatic therapy ending after X weeks without
     * contact.
     */
    public boolean istTherapieEndeNachX_WochenAktiv()
    {
        if (THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT <=0)
            return false;
        else
            return true;
    }    
    /**
     * The comparison ignores case, so "Ja", "ja" and "JA" all enable the messages.
     */
    public boolean istTherapeutenMeldungenAktiv()
    {
        if (THERAPEUTEN_MELDUNGEN.toUpperCase().equalsIgnoreCase("JA"))
            return true;
        else
            return false;
    }
    
    public static int getTHERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT()
    {
        return THERAPIE_ENDE_NACH_X_WOCHEN_OHNE_KNTAKT;
    }
    
    
    
    /**
     * Builds an SQL IN list of the supervision session type numbers, for example "(3,7,9)". When
     * there are no such types, the result is "()".
     */
    public String getSupSitzungenIdAlsString()
    {
        AmbOS_Sitzungstypen_Kat2 sitzTypEbene2 = smallTableDict.getSitzEbene2("Supervision");
        String supSitzungen = "";
        Vector sitzTypenVec = sitzTypEbene2.getSitzTypen(this);
        for (int i=0; i<sitzTypenVec.size(); i++)
        {
            AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
            supSitzungen += sitzTyp.getSitzTypNr();
            // The comma is left out after the last element, so the list does not end with a
            // separator.
            if (i<(sitzTypenVec.size()-1))
                supSitzungen += ",";
        }
        supSitzungen = "(" + supSitzungen + ")";
        return supSitzungen;
    }
    

    
  /**
   * Returns rolsuper of the pg_roles row that matches DBUSERNAME. It is false when no row matches
   * or the query throws. If several rows came back, the last one would win.
   */
  public boolean istSuperUser()
  {
       boolean rolsuper = false;
       boolean rolinherit = false;
       boolean rolcreaterole = false;;
       boolean rolcreatedb = false;
       boolean rolcanlogin = false;
       

       // Hochkommas im Benutzernamen verdoppeln, damit das SQL-Literal nicht aufgebrochen wird
       ResultSet rs = ds.fetchExtern("SELECT rolname, rolsuper, rolinherit, rolcreaterole, rolcreatedb, rolcanlogin FROM pg_roles WHERE rolname='"+String.valueOf(DBUSERNAME).replace("'", "''")+"' ;",this);
       
          try
          {
              while (rs.next())
              {
                  rolsuper = rs.getBoolean("rolsuper");
                  rolinherit = rs.getBoolean("rolinherit");
                  rolcreaterole = rs.getBoolean("rolcreaterole");      
                  rolcreatedb = rs.getBoolean("rolcreatedb");
                  rolcanlogin = rs.getBoolean("rolcanlogin");
              }
              return rolsuper;
          } catch (SQLException sqle)
          {
              System.err.println(sqle.getMessage());
          }  
          return rolsuper;
  }
    
    
    
    
   // Verteilt die Bewilligungen der Reihe nach auf die stattgefundenen Sitzungen
   // und speichert bei jeder Sitzung die Abrechnungsziffer
     public void setAbrechnungsZifferBeiSitzungen(AmbOS_Patient patient, boolean deleteBeforeUpdate)
   {
       Vector bewilVec = patient.getPatientenBewilligungen(); 
         
       // With deleteBeforeUpdate, every ABRECHNUNGS_ZIFFER of this KLIENT_NR is emptied in the
       // database before codes are recomputed. An SQLException here is swallowed and the
       // recomputation still runs.
       if (deleteBeforeUpdate)
       {  
        try
        {
            if (this.dbConnection == null) this.createConnection();
            
            PreparedStatement pstmt = this.dbConnection.prepareStatement("UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = ? WHERE KLIENT_NR=?");
            pstmt.setString(1, "");
            pstmt.setLong(2, patient.getPatient_nr());
            
            pstmt.executeUpdate();  
            pstmt.close();
        }
        catch (SQLException e) { }
       }

        

       Vector mySitzungen = patient.getAlleStattGefSitzungen(this);
        
       // With more than one approval, each approval consumes sessions until its hours are used up.
       // Only sessions whose recomputed code equals the approval's code count against it. Example:
       // 10 approved hours and matching sessions with multiplier 2 use up five sessions. The hours
       // can drop below zero when a multiplier overshoots, and the loop then stops.
       if (bewilVec.size() > 1)
       {
          // verteile stetig die patienten bewilligungen
          // sodass man mit den Sitzungen endet mit der jeweiligen STunden Anzahl
        
           for (int i=0; i<bewilVec.size();i++)
           {
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);

              String bewiArt = patBewill.getBewillArt();    
              String abrechBewil = patBewill.getBewill_ziffer(this);
              int bewilStud = patBewill.getBewillSitzungAnzahl();
              int multi = 0;
              Vector zwischenVec = new Vector();
              
              // Sessions are removed from the front, so a later approval never sees a session that
              // an earlier approval already counted.
              while (mySitzungen.size() > 0 && bewilStud > 0)
              {
                 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(0);
                 mySitzungen.removeElementAt(0);                 

                // The code is cleared before it is recomputed, so the comparison uses a value
                // derived for this approval's type and not a stale one.
                s.setAbrecnungsZiffer("");
                String abrech = s.speicherAbrechnungsZiffer(this,bewiArt);
                if (abrechBewil.equals(abrech))
                {
                   multi = s.getMultiplikator(this);
                   bewilStud = bewilStud - multi;
                }
                else
                {
                   zwischenVec.add(s);
                }
              }              
               
              // Non-matching sessions go back to the front in their original order, so the next
              // approval examines them first.
              for (int j=0; j<zwischenVec.size(); j++)
              {
                   AmbOS_Sitzung s = (AmbOS_Sitzung)zwischenVec.elementAt(j);
                   mySitzungen.add(j,s);
                   System.out.println(mySitzungen.size());
              }
               
           }
       }
       else if (bewilVec.size() == 1)
       {
           for (int i=0; i<bewilVec.size();i++)
           {
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);

              String bewiArt = patBewill.getBewillArt(); 
              patBewill.getBewill_ziffer(this);
              for (int j=0; j<mySitzungen.size(); j++)
              {
                  AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
                  s.setAbrecnungsZiffer("");
                  s.speicherAbrechnungsZiffer(this,bewiArt);    
              }
           }
       }
       else
       {
           for (int j=0; j<mySitzungen.size(); j++)
           {
              AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
              s.setAbrecnungsZiffer("");
              s.speicherAbrechnungsZiffer(this,patient.getZustand());    
           }
       }
       
       
       // This list holds only what the patient approvals left over. If none remain, the
       // Bezugsperson branches change nothing.
       bewilVec = patient.getBezugspersonBewilligungen(this); 
       // This follows the same queue rules as the patient approvals above, applied to the
       // remaining sessions.
       if (bewilVec.size() > 1)
       {
        // verteile stetig die bezugspersonbewilligungen
        // sodass man mit den Sitzungen endet mit der jeweiligen STunden Anzahl          
           
        for (int i=0; i<bewilVec.size();i++)
        {
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);

              String bewiArt = patBewill.getBewillArt();  
              String abrechBewil = patBewill.getBewill_ziffer(this);
              
              int multi = 0;
              Vector zwischenVec = new Vector();              
              int bewilStud = patBewill.getBewillSitzungAnzahl();
              
              while (mySitzungen.size() > 0 && bewilStud > 0)
              {
                 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(0);
                 mySitzungen.removeElementAt(0);

                 s.setAbrecnungsZiffer("");
                 String abrech = s.speicherAbrechnungsZiffer(this,bewiArt);
              
                 if (abrechBewil.equals(abrech))
                 {
                   multi = s.getMultiplikator(this);
                   bewilStud = bewilStud - multi;
                 }  
                 else
                 {
                    zwischenVec.add(s);
                 }               
              }
               
              for (int j=0; j<zwischenVec.size();j++)
              {
                   AmbOS_Sitzung s = (AmbOS_Sitzung)zwischenVec.elementAt(j);
                   mySitzungen.add(j,s);
                   System.out.println(mySitzungen.size());
                   
              }
            
        }        
           
       }
       else if (bewilVec.size() == 1)
       {
           for (int i=0; i<bewilVec.size(); i++)
           {
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
              String bewiArt = patBewill.getBewillArt();   
              patBewill.getBewill_ziffer(this);
              for (int j=0; j<mySitzungen.size(); j++)
              {
                  AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
                  s.setAbrecnungsZiffer("");
                  s.speicherAbrechnungsZiffer(this,bewiArt);    
              }
           }           
       }
       else
       {
           for (int j=0; j<mySitzungen.size(); j++)
           {
              AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
              s.setAbrecnungsZiffer("");
              s.speicherAbrechnungsZiffer(this,patient.getZustand());    
           }          
       }
   }
   
   
   /**
    * Unlike the method above, this one writes every consumed session's code, matching or not.
    * Sessions are never put back, so a non-matching session is lost to later approvals. Codes are
    * stored through batched UPDATE statements.
    */
   public void setAbrechnungsZifferBeiSitzungenNew(AmbOS_Patient patient)
   {
       Vector bewilVec = patient.getPatientenBewilligungen();
       Vector  mySitzungen = patient.getAlleStattGefSitzungen(this);
       
       if (bewilVec.size() > 1)
       {
           Vector sqlCommads = new Vector();
          // verteile stetig die patienten bewilligungen
          // sodass man mit den Sitzungen endet mit der jeweiligen STunden Anzahl
        
           for (int i=0; i<bewilVec.size();i++)
           {
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
              String bewiArt = patBewill.getBewillArt();   
              // The patient's Zustand is switched to this approval's type before any session code
              // is read for it. Afterwards it keeps the type of the last approval processed.
              patient.setZustand(bewiArt);
              
              String abrechBewil = patBewill.getBewill_ziffer(this);
              int bewilStud = patBewill.getBewillSitzungAnzahl();
              int multi = 0;
              
              while (mySitzungen.size() > 0 && bewilStud > 0)
              {
                 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(0);
                 mySitzungen.removeElementAt(0);                 

                 s.setAbrecnungsZiffer("");
                 // The code is read right after it has been cleared, so it reflects the current
                 // approval rather than an earlier stored value.
                 String abrech = s.getAbrecnungsZiffer(this);
                 if (abrechBewil.equals(abrech))
                 {
                   multi = s.getMultiplikator(this);
                   bewilStud = bewilStud - multi;
                 }                       
                 String sqlStatement1    = "UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = '"+abrech+"' WHERE SITZUNGS_NR="+s.getSitzungs_nr();
                 sqlCommads.add(sqlStatement1);   
              }                           
              // The batch runs once per approval, with the commands gathered so far.
              if (sqlCommads.size()>0)
                   this.ds.executeCommandsBatch(sqlCommads, this);
           }
       }
       else
       {
           // 0 oder 1 bewilligung
           for (int i=0; i<bewilVec.size();i++)
           {
              Vector sqlCommads = new Vector();
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
              String bewiArt = patBewill.getBewillArt();
              patient.setZustand(bewiArt);
              patBewill.getBewill_ziffer(this);
              for (int j=0; j<mySitzungen.size(); j++)
              {
                  AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
                  s.setAbrecnungsZiffer("");
                  
                  String abrech = s.getAbrecnungsZiffer(this);                 

                  String sqlStatement1    = "UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = '"+abrech+"' WHERE SITZUNGS_NR="+
                                              s.getSitzungs_nr();  
                  sqlCommads.add(sqlStatement1);                  
              }
              if (sqlCommads.size()>0)
                this.ds.executeCommandsBatch(sqlCommads, this);
           }
       }
       
       // This only sees sessions that the patient approvals did not consume. In the branch for at
       // most one approval, nothing was consumed, so the whole list is still here.
       bewilVec = patient.getBezugspersonBewilligungen(this);
       if (bewilVec.size() > 1)
       {
           Vector sqlCommads = new Vector();          

           for (int i=0; i<bewilVec.size();i++)
           {
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
              String bewiArt = patBewill.getBewillArt();  
              patient.setZustand(bewiArt);             
              String abrechBewil = patBewill.getBewill_ziffer(this);
              int multi = 0;              
              int bewilStud = patBewill.getBewillSitzungAnzahl();
              
              while (mySitzungen.size() > 0 && bewilStud > 0)
              {
                 AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(0);
                 mySitzungen.removeElementAt(0);
                 s.setAbrecnungsZiffer("");
                 
                 String abrech = s.getAbrecnungsZiffer(this); 
                 if (abrechBewil.equals(abrech))
                 {
                   multi = s.getMultiplikator(this);
                   bewilStud = bewilStud - multi;
                 }                 
                 String sqlStatement1    = "UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = '"+abrech+"' WHERE SITZUNGS_NR="+s.getSitzungs_nr();  
                 sqlCommads.add(sqlStatement1); 
              }                          
              if (sqlCommads.size()>0)
                   this.ds.executeCommandsBatch(sqlCommads, this);              
           }
       }
       else
       {
           for (int i=0; i<bewilVec.size(); i++)
           {
                Vector sqlCommads = new Vector();
              AmbOS_Patient_Bewilligung patBewill =  (AmbOS_Patient_Bewilligung)bewilVec.elementAt(i);
              String bewiArt = patBewill.getBewillArt();   
              patient.setZustand(bewiArt);
              patBewill.getBewill_ziffer(this);
              for (int j=0; j<mySitzungen.size(); j++)
              {
                  AmbOS_Sitzung s = (AmbOS_Sitzung)mySitzungen.elementAt(j);
                  s.setAbrecnungsZiffer("");
                  
                  String abrech = s.getAbrecnungsZiffer(this);  
                  String sqlStatement1    = "UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = '"+abrech+"' WHERE SITZUNGS_NR="+s.getSitzungs_nr();
                  sqlCommads.add(sqlStatement1);               
              }
              if (sqlCommads.size()>0)
                this.ds.executeCommandsBatch(sqlCommads, this);                  
           }           
       }
   }
   
   public void setSitzungenInnerHalbTagenEintragen(int sitzInHalbTagen)
   {
       this.sitzungenInnerHalbTagenEintragen = sitzInHalbTagen;
   }
   
   public int getSitzungenInnerHalbTagenEintragen()
   {
       return this.sitzungenInnerHalbTagenEintragen;
   } 
   
   public void setMaximaleTerminBuchungsZeitInMin(int min)
   {
       this.maximaleTerminBuchungsZeitInMin = min;
   }
   
   public int getMaximaleTerminBuchungsZeitInMin()
   {
       return  this.maximaleTerminBuchungsZeitInMin;
   }
   

    /**
     * Rewrites institutName.txt in userHome from scratch. The existing file is deleted first, so
     * the old name never remains in front of the new one. Write errors are ignored.
     */
    void exportInstituteName()
    {          
        File file = new File(userHome+"\\institutName.txt");
        if (file.exists())
            file.delete();
        
        // Create it if it does not exist
        if (!file.exists())
        {
            // Create a file name txt and write the 
            // data from the String into the File
            DataOutputStream dout = null;
            FileOutputStream fout = null;
            try
            {
                fout = new FileOutputStream(file);
                dout = new DataOutputStream(fout);
                // writeBytes keeps only the low byte of each char, so characters outside Latin-1
                // are not written as they are.
                dout.writeBytes(this.getInstitutObjekt().getInstitutVollName());
                dout.close();
            }
            catch(Exception e)
            {
            }
        }
    }
    

    /**
     * Returns the stored next invoice number without incrementing it. On first use it creates the
     * setting with value "1", taking the ID from ZPT_GLOBAL_SETT_SEQ, and returns "1".
     */
    public String getRechnungsNummer()
    {
        String sqlCmd ="UPPER(ATTRIBUTE)='NÄCHSTE RECHNUNGSNUMMER'";
        ds = new AmbOS_DataSource(this,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
        Vector v = ds.getObjectArray();        
        if (v.size() > 0)
        {
            AmbOS_Global_Setting gs = (AmbOS_Global_Setting)v.elementAt(0);
            return gs.getValue();
        }
        else
        {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
            gs.setId((int)id.intValue());
            gs.setAttribute("Nächste Rechnungsnummer");
            gs.setValue("1");
            ds.executeCommand(gs.getInsertCmd(),this);
            return "1";
        }
    }    
    
}
