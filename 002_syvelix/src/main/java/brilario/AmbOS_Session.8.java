package brilario;
import GaltaLio.GaltaLio_2;
import java.io.DataOutputStream;
import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import store.GranteeIdentifier;
import store.ProductIdentifier;

/**
 * Classes modeling a session in AmbOS
 */
@SuppressWarnings("unchecked")
public class AmbOS_Session implements GranteeIdentifier, ProductIdentifier
  {
  static public String programm_home_dir;
  private boolean videoSchnittstelleAktiv=false;

  private String videoDateiPfad="";
  private String EXPORT_GRUND_PAUSCHALE="";

  public static boolean ISDEBUG=true;


  private String userHome="";

  public AmbOS_DataSource ds=null;

  private boolean grafikAusdruckMitKlarTextName=true;

  public static AmbOS_SmallTableDict smallTableDict=null;
  public boolean therapeutDarfSitzungenEinfuegen=true;;
  private Hashtable abrechZifferDic = new Hashtable();
  private Vector<String> abrechnungsZifferVec=new Vector<String>();

  private Vector<String> arztFunkVector=new Vector<String>();


  private Vector<String> selectedExportVariabelVec=new Vector<String>();
  private AmbOS_Sitzungstyp dummy=null;
  private boolean klonenAktiv=false;
  private String datenbank_key="";
  private String textFuerSonderTerminPlan="-keine Betreuung verfügbar-";
  private boolean logDateienSchreiben=false;
  private AmbOS_Sitzungstyp  altergroesser60=null;
  private  AmbOS_Sitzungstyp alterkleiner60 = null;
  private  AmbOS_Sitzungstyp alterkBis21 = null;
  private  AmbOS_Sitzungstyp grundPauschale = null;
  private AmbOS_Sitzungstyp supervisionSitzung=null;
  private AmbOS_Sitzungstyp einzelSupervisionSitzung=null;
  private AmbOS_Sitzungstyp gruppenSupervisionSitzung=null;

  private AmbOS_Sitzungstyp ausgefSitzTyp=null;
  private boolean  usbVorbereitugDurchTh=true;
  private boolean  usbLesenDurchTh=true;

  private boolean hti_modul_aktiv=false;
  private int zahlungsfrist=0;
  private String programmLizenz="";



  /**
   * Setzt die nächste Rechnungsnummer in den globalen Einstellungen
   * */
  public void setRechnungsNummer(String rechNr)
    {
    // The attribute is compared in upper case, so the stored spelling of the key may differ in
    // case. If no matching setting row exists, nothing is written and the number is silently
    // dropped.
    String sqlCmd="UPPER(ATTRIBUTE)='NÄCHSTE RECHNUNGSNUMMER'";
    // Every query method replaces the shared ds field, so after any call ds refers to the most
    // recent data source; getColValueOfTable relies on ds already having been set.
    ds=new AmbOS_DataSource(this, "ZPT_GLOBAL_SETTINGS","*", sqlCmd,"ORDER BY ID");
    Vector v=ds.getObjectArray();
    if (v.size()>0)
      {
      AmbOS_Global_Setting gs=(AmbOS_Global_Setting) v.elementAt(0);
      gs.setValue(rechNr);
      ds.executeCommand(gs.getInsertCmd(),this);
      }
    }


  /**
   * Brief Schablone Ebene1
   * */
  public Vector getSchabloneEbene1()
    {
    ds=new AmbOS_DataSource(this,"AMBOS_BRIEF_SCHABLONE_EBENE1","*","","ORDER BY ID");
    Vector v =ds.getObjectArray();
    return v;
    }


  /**
   * Brief Schablone Ebene1
   * */
  public Vector getAlleBriefSchabloneEbene1()
    {
    ds=new AmbOS_DataSource(this,"AMBOS_BRIEF_SCHABLONE_EBENE1","*","ID>1","ORDER BY ID");
    Vector v =ds.getObjectArray();
    return v;
    }



  /**
   *  Rechung Schablone Ebene1
   * */
  public AmbOS_Brief_Schablone_Ebene1 getRechnungSchabloneEbene1()
    {
    ds=new AmbOS_DataSource(this,"AMBOS_BRIEF_SCHABLONE_EBENE1","*","ID=1","");
    Vector v=ds.getObjectArray();
    // Throws ArrayIndexOutOfBoundsException if no row with ID=1 exists; ID 1 is the invoice
    // template, which getAlleBriefSchabloneEbene1 leaves out with ID>1.
    return (AmbOS_Brief_Schablone_Ebene1) v.elementAt(0);
    }



  /**
   * Rechnungsschablonen
   * */
  public Vector  getRechnungSchablonen(  )
    {
    // Invoice templates are the letter templates filed under level-1 entry 1, the row returned by
    // getRechnungSchabloneEbene1.
    ds=new AmbOS_DataSource(this,"AMBOS_BRIEF_SCHABLONE","*","DOK_EBENE1_ID=1","");
    Vector v =ds.getObjectArray();

    return v;
    }

  /**
   * Briefschablonen, deren Name den übergebenen Text enthält
   */
  public Vector  getAlleBriefSchablone(String name)
    {
    // Single quotes are doubled so a name like O'Brien stays inside the string literal;
    // String.valueOf turns a null name into the text "null" instead of throwing.
    String sqlCmd="NAME LIKE '%"+String.valueOf(name).replace("'", "''")+"%'" ;
    ds=new AmbOS_DataSource(this,"AMBOS_BRIEF_SCHABLONE","*",sqlCmd,"ORDER BY ID");
    Vector v =ds.getObjectArray();

    return v;
    }

  public Vector getAlleReservierungenFurJahr(int jahr)
    {

    // The year bounds are written as date literals in day.month.year form, so the database must
    // read that format. Only rows with VORIGE_TERMIN_ID=0 are returned, which excludes
    // reservations that point back to an earlier appointment.
    String sqlCmd="RESERVIERUNGSDATUM >='01.01."+jahr+"' AND RESERVIERUNGSDATUM <='31.12."+jahr+"' AND VORIGE_TERMIN_ID=0";

    ds=new AmbOS_DataSource(this,"AMBOS_DIENSTL_RAUM_RESERVIERUNG","*", sqlCmd,"ORDER BY RESERVIERUNGSDATUM");
    Vector v =ds.getObjectArray();
    return v;
    }



  /**
   *  Session-Typ anhand einer Bezeichnung auslesen
   * @param sitztypName Bezeichnung
   * @return den Sitzungstyp der diese Bezeichnung hat
   */
  public AmbOS_Sitzungstyp getSitzTyp(String sitztypName)
    {
    AmbOS_Sitzungstyp sitzType=null;
    // Quotes in the name are doubled so the value cannot end the SQL literal early; a null name is
    // searched as the text "null".
    ds=new AmbOS_DataSource(this,"SITZUNGSTYPEN","*","SITZUNGSTYPEN_NAME=\'"+String.valueOf(sitztypName).replace("'", "''")+"\'","");
    Vector v =ds.getObjectArray();
    if (v.size()>0)
      {
      sitzType = (AmbOS_Sitzungstyp) v.elementAt(0);
      }
    return sitzType;
    }

  /**
   * Session-Typ anhand einer Nummer auslesen
   *
   * @return den Sitzungstyp der diese Nummer hat
   */
  public AmbOS_Sitzungstyp getSitzTyp(int sitztypNr)
    {
    AmbOS_Sitzungstyp sitzType=null;
    ds=new AmbOS_DataSource(this,"SITZUNGSTYPEN","*","SITZUNGSTYPEN_NR="+sitztypNr,"");
    Vector v =ds.getObjectArray();
    if (v.size()>0)
      {
      sitzType = (AmbOS_Sitzungstyp) v.elementAt(0);
      }
    return sitzType;
    }


  private void loadAbrechnungsZiffer()
    {
    ds = new AmbOS_DataSource(this,"ZPT_SITZTYP_ABRECH", "*","","");
    Vector v=ds.getObjectArray();
    for (int i=0;i<v.size();i++)
      {
    	AmbOS_Sitztyp_AbrecnungsZiffer abrecZiffer=  (AmbOS_Sitztyp_AbrecnungsZiffer) v.elementAt(i);
    	// Duplicate billing codes across session types are kept only once, in the order they are
    	// first seen.
    	if (!abrechnungsZifferVec.contains(abrecZiffer.getAbrechnungsziffer()))
    	  {
    		abrechnungsZifferVec.add(abrecZiffer.getAbrechnungsziffer());
    	  }
      }
    }

  public Vector<String> getAbrechnungsZifferVec()
    {
    return abrechnungsZifferVec;
    }


  private void loadAbrechnungsZifferAlsDic()
    {
    ds = new AmbOS_DataSource(this,"ZPT_SITZTYP_ABRECH", "*","","");
    Vector v=ds.getObjectArray();
    for (int i=0;i<v.size();i++)
      {
      AmbOS_Sitztyp_AbrecnungsZiffer abrecZiffer=  (AmbOS_Sitztyp_AbrecnungsZiffer) v.elementAt(i);
      // Every code starts with the value 0; a later put for the same code overwrites the earlier
      // entry, so each code appears only once.
      abrechZifferDic.put(abrecZiffer.getAbrechnungsziffer(), new Integer(0));
      }
    }

  public  Hashtable getAbrechZifferDic()
    {
    return abrechZifferDic;
    }

  public boolean isVideoSchnittstelleAktiv()
    {
    return videoSchnittstelleAktiv;
    }

  public void setVideoDateiPfad(String videoDateiPfad)
    {
    this.videoDateiPfad=videoDateiPfad;
    }

  public String getVideoDateiPfad()
    {
    return videoDateiPfad;
    }

  public Vector getArztFunkVector()
    {
    return arztFunkVector;
    }






  public void setGrafikAusdruckMitKlarTextName(boolean grafikAusdruckMitKlarTextName)
    {
    this.grafikAusdruckMitKlarTextName=grafikAusdruckMitKlarTextName;
    }





  public boolean isGrafikAusdruckMitKlarTextName()
    {
    return grafikAusdruckMitKlarTextName;
    }



  public void setSelectedExportVariabelVec(Vector<String> selectedExportVariabelVec)
    {
    this.selectedExportVariabelVec=selectedExportVariabelVec;
    }

  public Vector<String> getSelectedExportVariabelVec()
    {
    return selectedExportVariabelVec;
    }

  /**
   * Therapieräume des Mandanten (oder aller Mandanten bei "-ALLE-") ohne den Raum AUSSERHALB
   *  */
  public Vector getTherapieRaemeForVerwaltung(String mandant)
    {
    Vector thRaeumeVerwalt=new Vector();
    // "-ALLE-" is matched without regard to case and selects rooms of every location. Rooms with a
    // negative ID are never included.
    if (mandant.toUpperCase().equalsIgnoreCase("-ALLE-"))
      {
      Vector thVec=smallTableDict.getRaumVec();
      for (int i = 0; i < thVec.size(); i++)
        {
        AmbOS_Th_Raum thR=(AmbOS_Th_Raum) thVec.elementAt(i);
        if (thR.getId()>-1 && !thR.getRaumName().equalsIgnoreCase("AUSSERHALB"))
          {
          thRaeumeVerwalt.add(thR);
          }
        }
      return thRaeumeVerwalt;
      }
    else
      {
      Vector thVec=smallTableDict.getRaumVec();
      for (int i = 0; i < thVec.size(); i++)
        {
        AmbOS_Th_Raum thR=(AmbOS_Th_Raum) thVec.elementAt(i);
        // Here "AUSSERHALB" must match exactly, while the "-ALLE-" branch ignores case, so a room
        // named in mixed case is filtered differently per branch. A room whose location is
        // "-ALLE-" belongs to every client.
        if (thR.getId()>-1 && !thR.getRaumName().equals("AUSSERHALB"))
          {
          if (thR.getStandort().toUpperCase().equals("-ALLE-") || thR.getStandort().equals(mandant))
            {
            thRaeumeVerwalt.add(thR);    
            }
          }
        }
      }
    return thRaeumeVerwalt;
    }

  /**
   * Nicht gesperrte Therapieräume des Mandanten (oder aller Mandanten bei "-ALLE-")
   */
  public Vector getTherapieRaemeForDienst(String mandant)
    {
    Vector thRaeumeVerwalt=new Vector();
    if (mandant.toUpperCase().equalsIgnoreCase("-ALLE-"))
      {
      Vector thVec=smallTableDict.getRaumVec();
      for (int i = 0; i < thVec.size(); i++)
        {
        AmbOS_Th_Raum thR=(AmbOS_Th_Raum) thVec.elementAt(i);
        if (thR.getId()>-1)
          {
          if (!thR.getGesperrtBol())
            {
            thRaeumeVerwalt.add(thR);
            }
          }
        }
      return thRaeumeVerwalt;
      }
    else
      {
      Vector thVec=smallTableDict.getRaumVec();
      for (int i = 0; i < thVec.size(); i++)
        {
        AmbOS_Th_Raum thR=(AmbOS_Th_Raum) thVec.elementAt(i);
        if (thR.getId()>-1)
          {
          if (!thR.getGesperrtBol())
            {
            // A room assigned to "-ALLE-" is offered to every client; unlike
            // getTherapieRaemeForVerwaltung, the client name is compared here without regard to
            // case.
            if (thR.getStandort().toUpperCase().equalsIgnoreCase("-ALLE-") || thR.getStandort().equalsIgnoreCase(mandant))
              {
              thRaeumeVerwalt.add(thR);    
              }
            }  
          }
        }
      return thRaeumeVerwalt;
      }
    }

  
  public AmbOS_Sitzungstyp getDummySitzungsTyp()
    {
    return dummy;
    }
  
  public boolean isKlonenAktiv()
    {
    return klonenAktiv;
    }

  public void setDatenbank_key(String datenbank_key)
    {
    this.datenbank_key = datenbank_key;
    }

  public String getDatenbank_key()
    {
    return datenbank_key;
    }

  public boolean isTherapeutDarfSitzungenEinfuegen()
    {
    return therapeutDarfSitzungenEinfuegen;
    }

  public void setTherapeutDarfSitzungenEinfuegen(boolean therapeutDarfSitzungenEinfuegen)
    {
    this.therapeutDarfSitzungenEinfuegen=therapeutDarfSitzungenEinfuegen;
    }

  /**
   * Das IV-Modul ist nur für bestimmte Institute aktiv
   */
  public boolean isIvModulAktiv()
    {
    if (getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum M\u00fcnchen"))
      {
      return true;
      }
    if (getINSTITUT_NAME().equalsIgnoreCase("RHAP"))
      {
      return true;
      }


    // Any institute whose name starts with "ZPT", in any case, also gets the IV module.
    if (getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) return true;

    return false;
    }

  public String getTextFuerSonderTerminPlan()
    {
    return textFuerSonderTerminPlan;
    }

  public boolean isLogDateienSchreiben()
    {
    return logDateienSchreiben;
    }

  public AmbOS_Sitzungstyp getAltergroesser60()
    {
    // Tries the short name first and, if no session type has it, the "Grund-Pauschale" name. The
    // result is cached, but a null result is looked up again on every call.
    if (altergroesser60==null)
      {
      altergroesser60= smallTableDict.getSitzTypMitName("Alter größer 60");
      }
    if (altergroesser60==null)
      {
      altergroesser60= smallTableDict.getSitzTypMitName("Grund-Pauschale Alter größer 60");
      }    
    return altergroesser60;
    }

  public AmbOS_Sitzungstyp getAlterkleiner60()
    {
    if (alterkleiner60==null)
      {
      alterkleiner60= smallTableDict.getSitzTypMitName("Alter kleiner 60");
      }  
    if (alterkleiner60==null)
      {
      alterkleiner60= smallTableDict.getSitzTypMitName("Grund-Pauschale Alter kleiner 60");
      }  
    return alterkleiner60;
    }

  public AmbOS_Sitzungstyp getAlterkBis21()
    {
    if (alterkBis21==null)
      {
      alterkBis21= smallTableDict.getSitzTypMitName("Alter bis 21");
      }    
    if (alterkBis21==null)
      {
      alterkBis21= smallTableDict.getSitzTypMitName("Grund-Pauschale Alter bis 21");
      }  
    return alterkBis21;
    }

  public AmbOS_Sitzungstyp getGrundPauschale()
    {
    if (grundPauschale==null)
      {
      grundPauschale= smallTableDict.getSitzTypMitName("Grund-Pauschale");
      }
    return grundPauschale;
    }

  /**
   * Mit dieser Methode soll ermittelt werden von welchen datentype eine bestimmt Tabellenspalte ist z.b. tinyint,varchar usw.
   */
  public  String getColValueOfTable(String tableName, String colName)
    {
    // Column and table names are inserted unquoted into the statement, so both must be plain
    // identifiers.
    String sqlCommand = "SELECT "+colName+" FROM "+tableName;
    ResultSet resultSet = ds.fetchExtern(sqlCommand,this);
    String columnType ="";
    if (resultSet !=null)
      {
      try
        {
        ResultSetMetaData metadata = resultSet.getMetaData();
        int columnCount = metadata.getColumnCount();
        ArrayList columnValueList = new ArrayList();
        // The loop keeps only the last column's type, so with several columns in colName the
        // result is the type of the final one. An empty string is returned when the query yields
        // no result set or reading the metadata fails.
        for (int i = 0; i < columnCount; i++)
          {
          columnType=metadata.getColumnTypeName(i + 1);
          }
        return columnType;
        }
      catch (SQLException e)
        {
        e.printStackTrace();
        }
      }
      return columnType;
    }

  /**
   * Liest die Rechnung mit der übergebenen ID
   * */
  public AmbOS_Patient_Rechnung getRechnungen(int rechnungID)
    {
    AmbOS_Patient_Rechnung rechnung=null;
    String sqlWhere="ID="+rechnungID;

    AmbOS_DataSource dataSource=new AmbOS_DataSource(this,"ZPT_RECHNUNG","*",sqlWhere,"");
    Vector rechnungen=dataSource.getObjectArray();
    if (rechnungen.size()>0)
      {
      rechnung=(AmbOS_Patient_Rechnung) rechnungen.elementAt(0);
      }
    return rechnung;
    }


  public boolean istVersion4()
    {
    // True when running from a path containing "Eclipse_Work" or when logged in as one of the two
    // named logins; requires a logged-in therapist, otherwise getLogin_therapeut may fail.
    if (programm_home_dir.indexOf("Eclipse_Work")!=-1 || getLogin_therapeut().getLoginName().equalsIgnoreCase("ENTWICKLER_A") || getLogin_therapeut().getLoginName().equalsIgnoreCase("ENTWICKLER_B") ) return true;
    else return false;
    }


  public boolean istRHAP()
    {
    if (getINSTITUT_NAME().equalsIgnoreCase("RHAP") ) return true;
    else return false;
    }

  /**
   * Für die versteckten Module
   */
  public boolean istVersteckt()
    {
    // Same condition as istVersion4.
    if (programm_home_dir.indexOf("Eclipse_Work")!=-1 || getLogin_therapeut().getLoginName().equalsIgnoreCase("ENTWICKLER_A") || getLogin_therapeut().getLoginName().equalsIgnoreCase("ENTWICKLER_B") ) return true;
    else return false;
    }

  public void setUsbVorbereitugDurchTh(boolean usbVorbereitugDurchTh)
    {
    this.usbVorbereitugDurchTh=usbVorbereitugDurchTh;
    }

  public boolean isUsbVorbereitugDurchTh()
    {
    return usbVorbereitugDurchTh;
    }

  public void setUsbLesenDurchTh(boolean usbLesenDurchTh)
    {
    this.usbLesenDurchTh=usbLesenDurchTh;
    }
  
  public boolean isUsbLesenDurchTh()
    {
    return usbLesenDurchTh;
    }
  
  public boolean isHti_modul_aktiv()
    {
    return hti_modul_aktiv;
    }

  void writeInFile(DataOutputStream dOutPut,String toWrite)
    {
    try
      {
      // writeBytes keeps only the low byte of each char, so characters outside Latin-1 are written
      // incorrectly; each line ends with CRLF. Write errors are only printed when ISDEBUG is set
      // and are otherwise swallowed.
      dOutPut.writeBytes(toWrite+"\r\n");
      }
    catch(Exception e)
      {
      if (ISDEBUG) System.out.println("Error "+e.getMessage());
      }
    }

  public void setProgrammLizenz(String programmLizenz)
    {
    this.programmLizenz=programmLizenz;
    }

  public String getProgrammLizenz()
    {
    return programmLizenz;
    }
  
  public void setSupervisionSitzung(AmbOS_Sitzungstyp supervisionSitzung)
    {
    this.supervisionSitzung=supervisionSitzung;    
    }
  
  public AmbOS_Sitzungstyp getSupervisionSitzung()
    {
    if (supervisionSitzung==null)
      {
      supervisionSitzung=smallTableDict.getSitzTypMitName("Supervisionssitzung");
      }
    return supervisionSitzung;
    }
  
  public void setEinzelSupervisionSitzung(AmbOS_Sitzungstyp einzelSupervisionSitzung)
    {
    this.einzelSupervisionSitzung=einzelSupervisionSitzung;
    }
  
  public AmbOS_Sitzungstyp getEinzelSupervisionSitzung()
    {
    if (einzelSupervisionSitzung==null)
      {
      einzelSupervisionSitzung=smallTableDict.getSitzTypMitName("Einzelsupervisionssitzung");
      }
    return einzelSupervisionSitzung;
    }
  
  public void setGruppenSupervisionSitzung(AmbOS_Sitzungstyp gruppenSupervisionSitzung)
    {
    this.gruppenSupervisionSitzung=gruppenSupervisionSitzung;
    }
  
  public AmbOS_Sitzungstyp getGruppenSupervisionSitzung()
    {
    if (gruppenSupervisionSitzung==null)
      {
      gruppenSupervisionSitzung=smallTableDict.getSitzTypMitName("Gruppensupervisionssitzung");
      } 
    return gruppenSupervisionSitzung;
    }
  
  
  
  public String getThSelectSpalten()
    {
    String selectColsTh = "therapeut_nr, name , vorname , strasse ,stadt,ptelefon, dtelefon,sex,geburtsdatum,anfangs_datum ,  vertrags_typ, approbiert_seit ,passwort,aenderungsdatum,email,wb_jahrgang, login_name,standort, fax,extern_nr,notizen,nationalty,taetig_in_wb,konto_nr,blz , bank, gsup_betrag,esup_betrag";
    return selectColsTh;
    }
  
  public String getExtDokSelectSpalten()
    {
    String selectCols = "ID, KLIENT_NR , SITZUNGS_NR , TESTSESSION_ID ,DATEI_NAME";
    return selectCols;
    }

  public String getSupRechSelectSpalten()
    {
    String selectCols = "ID, RECHNUNGS_NR , SUPERVISOR_NR , DATUM,GRUPPE_ID ,TEILNEHMER_ID,BETRAG";
    return selectCols;
    }
  
  public AmbOS_Sitzungstyp getAusgefSitzTyp()
    {
      // Unlike the other session type getters, this looks the type up again on every call and does
      // not reuse the cached field.
      ausgefSitzTyp=smallTableDict.getSitzTypMitName("ausgefallene Sitzung");
      if (ausgefSitzTyp==null)
        {
        ausgefSitzTyp=smallTableDict.getSitzTypMitName("ausgef. Einzeltherapiesitzung");
        }
      return ausgefSitzTyp;
    }
  
  public String getEXPORT_GRUND_PAUSCHALE()
    {
    return EXPORT_GRUND_PAUSCHALE;  
    }
  
  public void setEXPORT_GRUND_PAUSCHALE(String value)
    {
    EXPORT_GRUND_PAUSCHALE=value;  
    }

  /**
   * @return ob die Einstellung für den Export der Grund-Pauschale auf "JA" steht
   */
  public boolean istEXPORT_GRUND_PAUSCHALE()
    {
    // Any spelling of "ja" counts, regardless of case; an empty setting counts as false.
    if (EXPORT_GRUND_PAUSCHALE.equalsIgnoreCase("JA")) return true;
    else return false;
    }

  /**
   * Löscht tmp_ Dateien im Benutzerverzeichnis
   */
  public void deleteOldTmpFiles()
    {
    File path = new File(userHome);
    // listFiles returns null if userHome is not a readable directory, for example when it is still
    // empty, and then nothing is deleted.
    File[] files =path.listFiles();
    if (files==null) return;

    for (int i = 0; i < files.length; i++) {
        File f=files[i];
      if (f.getName().startsWith("tmp_"))
        {
        // A directory must be emptied first, because File.delete cannot remove a directory that
        // still has contents; for plain files, delete alone removes them.
        GaltaLio_2.deleteDirectory(f);
        f.delete();
        }
    }
    }

  /**
   * Milliseconds since 1970-01-01 UTC.
   */
  public long getTime()
    {
    return new Date().getTime();
    }
  
  public int getZahlungsfrist()
    {
    return zahlungsfrist;
    }

}
