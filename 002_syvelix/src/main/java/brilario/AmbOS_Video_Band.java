/*
 * Represents one row of VIDEO_BAND and, through the overridden BrilaRio methods, builds its
 * create, insert, update and delete SQL from the fields, formatting the two dates with
 * TherOS_Format and quoting text with sqlWert or sqlText. The other methods follow the band's
 * contents: getVideoInhalte loads the VIDEO_INHALT rows with this BAND_NR, and the session object
 * of each content leads on to the first-use date, the summed duration, the patients and, from
 * those, whether the band may be deleted for a given date. The therapist and the single stored
 * patient are looked up by number.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.util.Date;
import java.util.Vector;

public class AmbOS_Video_Band  extends BrilaRio{
/*Name der Datenbanktabelle*/
  public static final String tableName="VIDEO_BAND";
    /*Name der Datenbanksequenz*/
  public static final String sequencName="ZPT_VIDEO_BAND_SEQ";
  public AmbOS_Video_Band() {}  
    private Date aenderungsdatum;
    private long band_nr;
    private String band_titel;
    private int spiel_zeit_min;
    private String erstbenutzung;
    private String zugrif;
    private String timer;
    private String benutzer;
    private String kategorie;
    private Date letzteSitzungsdatum;
    /**
     * Provider, patient and recorded duration start at 0 until set, and are written as 0 in that
     * case.
     */
    private int dienstleisterNr=0;
    private long patientNr=0;
    private int aufgenommeneDauer=0;
    // Create Table Statement
    private String createTable = "CREATE TABLE "+tableName+"(";
    public static final String DROPCMD="DROP TABLE "+tableName+" CASCADE";   
    // Verdoppelt Hochkommas, damit der Text als SQL-Literal sicher ist
    private static String sqlText(String s)
    {
        return s==null ? null : s.replace("'", "''");
    }
    // Liefert den Text als SQL-Literal in Hochkommas, oder NULL ohne Hochkommas
    private static String sqlWert(String s)
    {
        // Example: null gives NULL, Band 1 gives 'Band 1', and O'Neil gives 'O''Neil'.
        return s==null ? "NULL" : "'"+sqlText(s)+"'";
    }
    @Override
    public String getCreateCmdPG()
    {
	String cmd=createTable;
	cmd+="BAND_NR NUMERIC NOT NULL,";
        cmd+="BAND_TITEL VARCHAR(80),";
        cmd+="SPIELZEIT_MIN INTEGER,";
        cmd+="ERSTBENUTZUNG VARCHAR(10),";
        // ZUGRIFF, TIMER and KATEGORIE hold one character each.
        cmd+="ZUGRIFF CHAR (1),";
        cmd+="TIMER CHAR (1),";
        cmd+="BENUTZER VARCHAR(64),";
        cmd+="KATEGORIE CHAR (1),";
        cmd+="AENDERUNGSDATUM DATE,";
        cmd+="LETZTE_SITZ_DATUM DATE,";
        cmd+="DIENSTLEISTER_NR INTEGER,";
        cmd+="PATIENT_NR NUMERIC,";
        cmd+="AUFGENOMMENE_DAUER INTEGER,";
        // BAND_NR is the only key, and the update and delete commands select the row by it alone.
        cmd+="CONSTRAINT VIDEO_BAND_PK PRIMARY KEY (BAND_NR))";
        return cmd;
    }
   @Override
   public String getInsertCmd() {
      String cmd="";
      String cmd1="";
      String cmd2="";
      String t="','";
      // The formatted dates are placed in the statement exactly as TherOS_Format returns them,
      // with no quotes added here.
      String aenderungsdatumStr=TherOS_Format.dateTostringToYYYYMMDDForDB(aenderungsdatum);
      String letzteSitzungsdatumStr=TherOS_Format.dateTostringToYYYYMMDDForDB(letzteSitzungsdatum);
      cmd1=" (PATIENT_NR,DIENSTLEISTER_NR,BAND_NR,BAND_TITEL,ERSTBENUTZUNG,ZUGRIFF,TIMER,BENUTZER,KATEGORIE,AENDERUNGSDATUM,"+
                   "SPIELZEIT_MIN,LETZTE_SITZ_DATUM,AUFGENOMMENE_DAUER)";
      // The column order in cmd1 must match this value order exactly; text fields are quoted
      // (or NULL), numbers are not.
      cmd2=" ("+patientNr+","+dienstleisterNr+","+band_nr+","+sqlWert(band_titel)+","+sqlWert(erstbenutzung)+","+sqlWert(zugrif)+","+sqlWert(timer)+","+sqlWert(benutzer)+","+sqlWert(kategorie)+","+
                      aenderungsdatumStr+","+spiel_zeit_min+","+letzteSitzungsdatumStr+","+
                      aufgenommeneDauer+")";    
      // Numeric fields go in unquoted; the text fields become NULL when unset, so a band with only
      // a number still inserts.
      cmd="INSERT INTO VIDEO_BAND"+cmd1+" values"+cmd2;       
      return cmd;
    }
    @Override
    public String getUpdateCmd()
    {
      String aenderungsdatumStr=TherOS_Format.dateTostringToYYYYMMDDForDB(aenderungsdatum);
      String letzSitzungsdatumStr=TherOS_Format.dateTostringToYYYYMMDDForDB(letzteSitzungsdatum);
      // Only title, first use, user, both dates, provider, recorded duration and patient are
      // rewritten; ZUGRIFF, TIMER, KATEGORIE and SPIELZEIT_MIN keep their stored values.
      String cmd="UPDATE VIDEO_BAND SET BAND_TITEL='"+sqlText(band_titel)+"',"+
                 "ERSTBENUTZUNG='"+sqlText(erstbenutzung)+"',"+
                 "BENUTZER='"+sqlText(benutzer)+"',"+
                 "AENDERUNGSDATUM="+aenderungsdatumStr+",LETZTE_SITZ_DATUM="+letzSitzungsdatumStr+
                 ", DIENSTLEISTER_NR="+dienstleisterNr+
                 ", AUFGENOMMENE_DAUER="+aufgenommeneDauer+
                 ", PATIENT_NR="+patientNr+                 
                 " WHERE BAND_NR="+band_nr;
     return cmd;
    }
    
    @Override
    public String getDeleteCmd()
    {
        // Removes only the band row; its VIDEO_INHALT rows are removed by deleteVideoInhalte.
        String cmd="DELETE FROM VIDEO_BAND WHERE BAND_NR="+band_nr;
        return cmd;
    }
    /**
     * Four header labels for showing bands in a table, in this fixed order; they are display
     * texts, not database column names.
     */
    public static final Vector getColsNames()
    {
        Vector columnNamesV=new Vector();
        columnNamesV.add("Band Nr.");
        columnNamesV.add("Band Titel");
        columnNamesV.add("Benutzer Name");
        columnNamesV.add("1. Aufzeichnung am");
        return columnNamesV;
    }
    public Date getAenderungsdatum()
    {
      return aenderungsdatum;
    }
    public void  setAenderungsdatum(Date newAenderungsdatum)
    {
       aenderungsdatum=newAenderungsdatum  ;
    }
    public long getBand_nr()
    {
      return band_nr;
    }
    public void  setBand_nr(long newBand_nr)
    {
       band_nr=newBand_nr;
    }
    public String getBand_titel()
    {
      return band_titel;
    }
    public void  setBand_titel(String newBand_titel)
    {
      band_titel=newBand_titel;
    }
    public int getSpiel_zeit_min()
    {
      return spiel_zeit_min;
    }
    public void  setSpiel_zeit_min(int newSpiel_zeit_min)
    {
      spiel_zeit_min=newSpiel_zeit_min;
    }
    public String getErstbenutzung()
    {
      return erstbenutzung;
    }
    public void  setErstbenutzung(String newErstbenutzung)
    {
      erstbenutzung=newErstbenutzung;
    }
    public String getZugrif()
    {
      return zugrif;
    }
    
    public void  setZugrif(String newZugrif)
    {
      zugrif=newZugrif;
    }
    public String getTimer()
    {
      return timer;
    }
    public void  setTimer(String newTimer)
    {
      timer=newTimer;
    }
    public String getBenutzer()
    {
      return benutzer;
    }
    public void  setBenutzer(String newBenutzer)
    {
       benutzer=newBenutzer;
    }
    public String getKategorie()
    {
      return kategorie;
    }
    public void  setKategorie(String newKategorie)
    {
       kategorie=newKategorie;
    }
    public Vector getVideoInhalte(AmbOS_Session session) {
        // es werde alle Inhalte auf diesem band geholt und zurückgegeben 
        String sqlWhere ="BAND_NR="+band_nr;	
        // ORDER BY ENDE returns the contents in ascending ENDE order, which decides which content
        // getErstbenutzung treats as the first one.
        AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,"VIDEO_INHALT","*",sqlWhere,"ORDER BY ENDE");
        Vector inhaltVector = dataSource1.getObjectArray();
        return inhaltVector;
    }
    public String getErstbenutzung(AmbOS_Session session) {
	// Das Erstbenutzungsdatum ist die beginn der Ersten aufzeichnung auf das Band, wobei  
        // es muss zuerst die Inhalte geholt werden. aus dem Inhalt die Sitzungen
        // aus den Sitzungen das Datum holen
        Vector inhalteVec=getVideoInhalte(session);
        // With no contents, or when the first content has no session, the result is the empty
        // string, never null.
        if(inhalteVec.size()>0)
        {
  	  AmbOS_Video_Inhalt inhalt=(AmbOS_Video_Inhalt)inhalteVec.elementAt(0);
          AmbOS_Sitzung sitzng=inhalt.getSitzungObjekt(session);
          if(sitzng!=null)
          {             
             // The date comes from the session of the earliest content, not from the stored
             // ERSTBENUTZUNG field.
             return TherOS_Format.dateTostringToDDMMYYYYToShow(sitzng.getDatum()); 
          }else
           { return "";
           }
        }else
        {
         return "";   
        }    	
    } 
    /**
     * One entry per content whose session resolves; contents without a session are skipped, and
     * two contents of the same session add it twice.
     */
    public Vector getSitzungenVec(AmbOS_Session session)
    {      
      Vector InhalteVec=getVideoInhalte(session);
      Vector sitsungenVec=new Vector();
      for(int i=0;i<InhalteVec.size();i++)
      {
        AmbOS_Video_Inhalt inhalt=(AmbOS_Video_Inhalt)InhalteVec.elementAt(i);
        AmbOS_Sitzung sitzung=inhalt.getSitzungObjekt(session);
        if(sitzung!=null)
        {
          sitsungenVec.add(sitzung);
        }  
      }  
      return sitsungenVec;  
    }  
    /**
     * Sums getDauer over those sessions, e.g. sessions of 45 and 30 give 75 and a band without
     * contents gives 0; this is computed from the sessions and is separate from the stored
     * aufgenommeneDauer field.
     */
    public int getAufgenommeneDauerAufBand(AmbOS_Session session)
    {  
      int dauer=0;
      Vector sitsungenVec=getSitzungenVec(session);
      for(int i=0;i<sitsungenVec.size();i++)
      {
        AmbOS_Sitzung sitzung=(AmbOS_Sitzung)sitsungenVec.elementAt(i);
          dauer=dauer+sitzung.getDauer();
      }       
      return dauer;
    }    
    public  boolean deleteVideoInhalte(AmbOS_Session session)
    {
        String sqlWhere="BAND_NR="+band_nr;
        new  AmbOS_DataSource(session,
                              "VIDEO_INHALT",
                              "*",
                              sqlWhere,
                              "order by SITZUNGS_NR");
        // Deletes every VIDEO_INHALT row of this band in one statement; the result is whatever
        // session.ds.executeCommand reports.
        return session.ds.executeCommand("DELETE FROM VIDEO_INHALT WHERE BAND_NR="+band_nr,session);
    }
    public void setLetzteSitzungsdatum(Date letzteSitzungsdatum)
    {
        this.letzteSitzungsdatum=letzteSitzungsdatum;
    }
    public Date getLetzteSitzungsdatum()
    {
        return letzteSitzungsdatum;
    }
    public void setDienstleisterNr(int dienstleisterNr)
    {
        this.dienstleisterNr=dienstleisterNr;
    }
    public int getDienstleisterNr()
    {
        return dienstleisterNr;
    }
   public AmbOS_Dienstleister getTherapeut(AmbOS_Session session)
   {  
      // Resolved by the session from the stored provider number; no query is built here.
      return session.getDienstleisterUeberNr(dienstleisterNr);
   }   
   public AmbOS_Patient getPatient(AmbOS_Session session)
    {
        // Uses the single stored patientNr, unlike getAllePatienten, which goes through the
        // contents.
        String sqlWhere="KLIENT_NR="+patientNr;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"KLIENT","*",sqlWhere,"ORDER BY KLIENT_NR");
	Vector v=myDataSource.getObjectArray(); 
	// The first matching KLIENT row is returned, or null when none matches.
	if(v.size()>0)
        { return (AmbOS_Patient)v.elementAt(0);
        }
        else
        {return null;
        }	
   }    
   public Vector getAllePatienten(AmbOS_Session session)
   {
       // One entry per content that has a session, so a patient seen in several sessions appears
       // several times.
       Vector patientenVec=new Vector();
       Vector inhalte=getVideoInhalte(session);
       for(int i=0;i<inhalte.size();i++)
       {
          AmbOS_Video_Inhalt inhalt=(AmbOS_Video_Inhalt)inhalte.elementAt(i);
          AmbOS_Sitzung sitzung=inhalt.getSitzungObjekt(session);
          if(sitzung!=null)
          {
             patientenVec.add(sitzung.getKlient(session));
          }
       }
       return patientenVec;
   }
   // Ob das Band gelöscht werden kann. Ein Video Band kann gelöscht werden, 
   // wenn die Therapie beginn des Patienten nach dem einer bestimmter Datum endet
   public boolean isDeleteAble(AmbOS_Session session,String datumToDelete) 
   {
       // A band titled Leerband is never deletable, and a band whose contents yield no patients is
       // kept as well.
       if(!getBand_titel().equals("Leerband"))
       {
          Vector patienten=getAllePatienten(session);
          if(patienten.size()==0)
          {
             return false;
          }
          for(int k=0;k<patienten.size();k++)
          {
             AmbOS_Patient patient=(AmbOS_Patient)patienten.elementAt(k);
             // Null entries are skipped and do not block deletion.
             if(patient!=null)
             {
                // A single patient whose therapy is not ended as of datumToDelete is enough to
                // keep the band.
                if(!patient.isTherapieBeendetAbolut(session, datumToDelete))
                {return false;
                }
             }
          }    
          return true;
       }else
       {
          return false;
       }
   }
   public void setPatientNr(long patientNr)
   {
      this.patientNr=patientNr;
   }
   public long getPatientNr()
   {
      return patientNr;
   }
   public void setAufgenommeneDauer(int aufgenommeneDauer)
   {
      this.aufgenommeneDauer=aufgenommeneDauer;
   }
   public int getAufgenommeneDauer()
   {
      return aufgenommeneDauer;
   }
}
