package brilario;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class AmbOS_DataSource {


  /**
   * The table key matched by getObjectArray. It starts as an empty string, which matches no
   * branch.
   */
  private String tabelName = "";
  /**
   * When this is true, each loader skips its mapping loop and returns an empty Vector.
   */
  private boolean allCols = false;

  /**
   * Picks the loader by exact, case-sensitive match on tabelName and returns what it builds. An
   * unknown name returns an empty Vector rather than null. Since tabelName starts as an empty
   * string, calling this before a name is set also gives an empty Vector.
   */
  public Vector getObjectArray() {

    // The five checks up to ZPT_DIAGNOSE are separate ifs, each of which returns, so together they
    // behave like the else-if chain that follows. Only the first matching name is used.
    if (tabelName.equals("ZPT_SITZTYP_INSTITUTION"))
      return getSitzTypInstVector();

    if (tabelName.equals("AMBOS_TESTAUSWAHL_KRET"))
      return getAmbos_Testauswahl_KritVec();

    if (tabelName.equals("AM_IV_CASEMANGER"))
      return getAmbosIV_CasemanagerVec();

    if (tabelName.equals("AM_IV_INSTITUTEN"))
      return getAmbosIV_InstitutenVec();

    if (tabelName.equals("AMB_PROJEKT2INSTITUT"))
      return getAmbosIV_Projekt2InstitutVec();

    if (tabelName.equals("ZPT_DIAGNOSE")) {
      return getDiagnoseVec();
    }
    else if (tabelName.equals("PERSON")) {
      return getPersonVector();
    }
    else if (tabelName.equals("THERAPEUT")) {
      return getTherapeutVector();
    }
    else if (tabelName.equals("KLIENT")) {
      return getPatientenVector();
    }
    else if (tabelName.equals("PROJEKT")) {
      return getProjektVector();
    }
    else if (tabelName.equals("SITZUNGSTYPEN")) {
      return getSitzungsTypenVector();
    }
    else if (tabelName.equals("TEST")) {
      return getTestVector();
    }
    else if (tabelName.equals("TREENODE")) {
      return getTestTreeNodeVector();
    }
    else if (tabelName.equals("SITZUNGEN")) {
      return getSitzungsVector();
    }
    else if (tabelName.equals("ZPT_ABRECHNUNGSART")) {
      return getAbrechnungsArtVector();
    }
    else if (tabelName.equals("ZPT_THERAPIEZUSTAND")) {
      return getTherapieZustandVector();
    }
    else if (tabelName.equals("KLIENT_PROJEKT")) {
      return getKlientProjektVector();
    }
    else if (tabelName.equals("ZPT_PROJKOMB_PROJEKT")) {
      return getProjKombProjektVector();
    }
    else if (tabelName.equals("ZPT_SITZTYP_PROJ")) {
      return getSitzTypProjektVector();
    }
    else if (tabelName.equals("ZPT_PROJ_COMBINATION")) {
      return getAblaufplanprototypVector();
    }
    else if (tabelName.equals("ZPT_ROLLEN")) {
      return getRollenVector();
    }
    else if (tabelName.equals("ZPT_SITZUNGSTYPEN_KAT")) {
      return getSitzTypKatVector();
    }
    else if (tabelName.equals("ZPT_SITZUNGSTYPEN_KAT2")) {
      return getSitzTypKat2Vector();
    }
    else if (tabelName.equals("ZPT_SITZUNG_TESTSESSION")) {
      return getSitzTestSessionVector();
    }
    else if (tabelName.equals("ZPT_ROLLE_SITZTYP")) {
      return getSitzTypRollenVector();
    }
    else if (tabelName.equals("TESTSESSION")) {
      return getTestsessionVector();
    }
    else if (tabelName.equals("ZPT_THERAPIE_GRUPPE")) {
      return getTherapieGruppeVector();
    }
    else if (tabelName.equals("ZPT_TH_GR_KLIENT")) {
      return getThGrKlientVector();
    }
    else if (tabelName.equals("ZPT_TH_GR_THERAPEUT")) {
      return getThGrTherapeutVector();
    }
    else if (tabelName.equals("PROJEKTBESCHREIBUNG")) {
      return getProjektbeschreibungVector();
    }
    else if (tabelName.equals("ZPT_SITZTYP_ABRECH")) {
      return getSitzTypAbrechnungVector();
    }
    else if (tabelName.equals("ZPT_DIENSTL_ROLLEN")) {
      return getDienstleisterRollenVector();
    }
    else if (tabelName.equals("ZPT_VERTRAGSTYPEN")) {
      return getVertragstypenVector();
    }
    else if (tabelName.equals("ZPT_KLIENT_DIENSTL_ROLLE")) {
      return getKlientDienstlRollenVector();
    }
    else if (tabelName.equals("VIDEO_BAND")) {
      return getVideo_bandVector();
    }
    else if (tabelName.equals("VIDEO_INHALT")) {
      return getVideo_inhaltVector();
    }
    else if (tabelName.equals("KRANKENKASSE")) {
      return getKrankenkassenVector();
    }
    else if (tabelName.equals("ANSWER")) {
      return getAnswerVector();
    }
    else if (tabelName.equals("ANSWER_BACKUP")) {
      return getAnswerBackupVector();
    }
    else if (tabelName.equals("FRAGEBOGEN")) {
      return getFragebogenVector();
    }
    else if (tabelName.equals("ZPT_FB_BESCHRIBUNG")) {
      return getFB_BeschreibungVector();
    }
    else if (tabelName.equals("ITEM")) {
      return getItemVector();
    }
    else if (tabelName.equals("ANSWERSCALE")) {
      return getAnswerscaleVector();
    }
    else if (tabelName.equals("ANSWERSCALEPOINT")) {
      return getAnswerscalePointVector();
    }
    else if (tabelName.equals("ZPT_MAIL_KRIT")) {
      return getMailKritVector();
    }
    else if (tabelName.equals("ZPT_WB_JAHRGANG")) {
      return getWBJahgangVector();
    }
    else if (tabelName.equals("ZPT_LEISTUNGSKAT")) {
      return getLeistungsKatalogVector();
    }
    else if (tabelName.equals("ZPT_SONDERLEISTUNG")) {
      return getSonderleistungVector();
    }
    else if ( tabelName.equals("ZPT_RECHNUNG")) {
      return getRechnungenVector();
    }
    else if ( tabelName.equals("SUBTEST")) {
      return getSubtestVector();
    }
    else if ( tabelName.equals("ZPT_PROJ_MELDUNG")) {
      return getProjektMeldungVector();
    }
    else if ( tabelName.equals("ZPT_KL_SCHEIN_QURTAL")) {
      return getKlScheinQuartalVector();
    }
    else if ( tabelName.equals("ZPT_MONAT_JAHR")) {
      return getMonatJahrVector();
    }
    else if ( tabelName.equals("ZPT_TAG_MONAT")) {
      return getTagMonatVector();
    }
    else if ( tabelName.equals("ZPT_RAUM_TERMIN")) {
      return getTermineVector();
    }
    else if ( tabelName.equals("ZPT_TH_RAUM")) {
      return getThRaumVector();
    }
    else if (tabelName.equals("SUBTEST_STDWERTE"))
      return getSubtest_stdwerte();
    else if (tabelName.equals("SUBTESTITEM"))
      return getSubtest_Item();
    else if ( tabelName.equals("ZPT_SONDERTERMINPLAN")) {
      return getSonderTermineplanVector();
    }
    else if ( tabelName.equals("ZPT_DSM_TRANSLATION")) {
      return getDSM_TranslationVec();
    }
    else if ( tabelName.equals("ZPT_DIENST_KLIENT_MERKMAL")) {
      return getDienstl_Kl_MerkmalVector();
    }
    else if ( tabelName.equals("ZPT_PAT_HAUS_ARZT")) {
      return getPatientHausArztVector();
    }
    else if ( tabelName.equals("ZPT_TEST_UMDEF")) {
      return getTestUmdefVector();
    }
    else if ( tabelName.equals("ZPT_STANDORT")) {
      return getStandortVector();
    }
    else if ( tabelName.equals("IDIOSYNCRATICTEXTFORINDIVIDUAL")) {
      return getIdioTextIndividualVector();
    }
    else if ( tabelName.equals("ZPT_GLOBAL_SETTINGS")) {
      return getGlobalSettVector();
    }
    else if ( tabelName.equals("ZPT_PROJ_SITZTYPEN")) {
      return getProj_SitztypVector();
    }
    else if ( tabelName.equals("AMBOS_SUP_RECHNUNG")) {
      return getAmbOS_SupervisorenRechVector();
    }
    else if ( tabelName.equals("ZPT_FPROJ_DIENSTLEISTER")) {
      return getFProjektDienstlVector();
    }
    else if ( tabelName.equals("ZPT_ABLAUFPLAN_PROT")) {
      return getAblaufplanProt();
    }
    else if ( tabelName.equals("ZPT_TESTPLAN_PROT")) {
      return getTestplanProt();
    }
    else if ( tabelName.equals("IDIOSYNCRATICTEXT")) {
      return getIdioTextVec();
    }
    else if ( tabelName.equals("INSTRUCTION")) {
      return getInstructionVec();
    }
    else if ( tabelName.equals("TESTCONFIG")) {
      return getTestconfigVec();
    }
    else if ( tabelName.equals("ZPT_SITZTYPT_ZUSATZLEIST_ELF")) {
      return getSitzTypElefantExtraLeistungVec();
    }
    else if ( tabelName.equals("ZPT_NACHRICHTEN")) {
      return getNachrichtenVec();
    }
    else if ( tabelName.equals("ZPT_MAIL_KRIT_DIENST")) {
      return getMailKritDienstleisterVec();
    }
    else if ( tabelName.equals("sitzungen_zaehler")) {
      return getSitzungen_zaehlerVec();
    }
    else if ( tabelName.equals("ZPT_DIENSTL_LOGIN_INFO")) {
      return getLoginProtokollVec();
    }
    else if ( tabelName.equals("ZPT_BEWILLIGUNG")) {
      return getZpt_BewilligungVec();
    }
    else if ( tabelName.equals("AMBOS_KATAMNESE")) {
      return getAmbos_KatamneseVec();
    }
    else if ( tabelName.equals("AMBOS_DIAG_FB_SITZTYP")) {
      return getAmbos_Diagnose_FragebogenVec();
    }
    else if ( tabelName.equals("ZPT_BEHANDLUNGS_STELLE")) {
      return getBehandlungsfallVector();
    }
    else if ( tabelName.equals("AMBOS_LEISTUNG_ANRECHNUNG")) {
      return getAnrechnungsArtVector();
    }
    else if ( tabelName.equals("ZPT_DIENST_KL_BEHANDL_STELLE")) {
      return getDienstl_Kl_BehandlStelleVector();
    }
    else if ( tabelName.equals("AMBOS_DIENST_KL_ANRECH_KAT")) {
      return getDienstl_Kl_AnrechnungsKatVector();
    }
    else if ( tabelName.equals("ZPT_LEISTUNGSKAT_BEHANDL")) {
      return getAmbOS_LeistungskatalogForHonorierungVector();
    }
    else if ( tabelName.equals("AMBOS_LEISTUNGSKAT_ANRECHNUNG")) {
      return AmbOS_LeistungskatalogForAnrechnungVector();
    }
    else if ( tabelName.equals("ZPT_SITZUNGSTYP_MELDUNG")) {
      return geZpt_Sitzungstyp_MeldungVector();
    }
    else if ( tabelName.equals("AMBOS_INSTITUT")) {
      return getInstitutVector();
    }
    else if ( tabelName.equals("AMBOS_HAUS_ARZT")) {
      return getAmbos_HausArztVector();
    }
    else if ( tabelName.equals("AMBOS_BRIEF_FORMAT")) {
      return getAmbos_Brief_FormatVector();
    }
    else if ( tabelName.equals("AMBOS_SITZUNG_EINFUEGEN")) {
      return getAmbos_SitzungEinfuegenWennVector();
    }
    else if ( tabelName.equals("AMBOS_KOMBI_SITZTYPEN")) {
      return getAmbos_SitzungsTypKombiVector();
    }
    else if ( tabelName.equals("KRIT_ABHAEGAEN_TESTPLAN")) {
      return getAmbos_KritAbh_Erg_Von_TestplanVector();
    }
    else if (tabelName.equals("AMBOS_KRIT_ABH_TESTS")) {
      return getAmbos_KritAbh_TestsVector();
    }
    else if ( tabelName.equals("AMBOS_BRIEF_SCHABLONE_EBENE1")) {
      return getAmbOS_Schablone_Ebene1Vector();
    }
    else if ( tabelName.equals("AMBOS_BRIEF_SCHABLONE_EBENE2")) {
      return getAmbOS_Schablone_Ebene2Vector();
    }
    else if ( tabelName.equals("AMBOS_BRIEF_SCHABLONE")) {
      return getAmbOS_SchabloneVector();
    }
    else if ( tabelName.equals("AMB_KRIT_ABH_ABL_ERG")) {
      return getAmbos_KritAbhAblaufPlanErgaenVector();
    }
    else if ( tabelName.equals("AMB_KRITABHABLARG2ABLAUFPROT")) {
      return getAmbos_KritAbhAblaufErg2AblProtVector();
    }
    else if ( tabelName.equals("AMB_KRIT_ABH_ABL_ERG_BEDING")) {
      return getAmbos_KritAbhAblaufPlanErgaenBedingungVector();
    }
    else if ( tabelName.equals("KRIT_ABHAEGAEN_TESTPLAN_BEDING")) {
      return getAmbos_KritAbh_Erg_Von_TestplanBedingungVector();
    }
    else if ( tabelName.equals("AMBOS_KL_MODUL_BEHANDINST")) {
      return getAmbos_KL_Modul_BehandlerInstitutionVector();
    }
    else if ( tabelName.equals("AMB_KRIT_ABH_TP_ERG")) {
      return getAmbos_KritAbhTestplanErgaenVector();
    }
    else if ( tabelName.equals("AMB_KRIT_ABH_TP_ERG2TEST")) {
      return getAmbos_KritAbhTestplan2TestVector();
    }
    else if ( tabelName.equals("AMB_KRIT_ABH_TP_ERG_BEDING")) {
      return getAmbos_KritAbhTestplanErgaenBedingungVector();
    }
    else if ( tabelName.equals("AMBOS_PAT_ZUGRIFFSRECHTE")) {
      return getAmbos_Patienten_ZugriffInstitutVector();
    }
    else if ( tabelName.equals("AMBOS_FR_BACKUP")) {
      return getAmbos_FragebogenBackVector();
    }
    else if ( tabelName.equals("AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG")) {
      return getBehandler_Mandant_ExternID_ZuordnungVector();
    }
    else if ( tabelName.equals("AMBOS_LIZENZEN")) {
      return getAmbos_LizenzenVector();
    }
    else if ( tabelName.equals("AMBOS_LIZENZEN_SITZUNGEN")) {
      return getAmbos_LizenzenSitzungenVector();
    }
    else if ( tabelName.equals("AMBOS_DIENSTL_RAUM_RESERVIERUNG")) {
      return getAmbos_Dienstl_Raum_ReservierungVector();
    }
    else if ( tabelName.equals("AMBOS_DSM2ICD_TRANSLATION")) {
      return getAmbos_DSM2ICD_TranslationVector();
    }
    else if ( tabelName.equals("AMBOS_RECHNUNGSTARIFE")) {
      return getAmbOS_RechnungsTarifeVector();
    }
    else if ( tabelName.equals("AMBOS_RECHNUNGSTARIFE_SITZTYP")) {
      return getAmbOS_RechnungsTarife_SitztypVector();
    }
    else if ( tabelName.equals("AMBOS_GEB_ORDNUNG")) {
      return getAmbOS_Geb_OrdnungVector();
    }
    else if ( tabelName.equals("AMBOS_GEB_ORDNUNG_SITZTYP")) {
      return getAmbOS_Geb_Ordnung_SitztypVector();
    }
    else if ( tabelName.equals("AMBOS_EXTERNE_DATEIEN")) {
      return getAmbOS_Externe_DateienVector();
    }
    else if ( tabelName.equals("AMBOS_GESENDETE_NACHRICHTEN")) {
      return getGesendeteNachrichtenVec();
    }
    else if ( tabelName.equals("AMBOS_KLIENT_BEZUGS_PERSON")) {
      return getAmbOS_Klient_BezugsPersonVec();
    }
    else if ( tabelName.equals("AMBOS_BEZUGSPERSON_SITZUNG")) {
      return getAmbOS_BezugsPerson_SitzungVec();
    }
    else if ( tabelName.equals("AMBOS_PAT_ARZT")) {
      return getAmbOS_Patient_ArztVec();
    }
    else if ( tabelName.equals("AMBOS_ARZT_FUNKTIONEN")) {
      return getAmbOS_Arzt_FunktionenVec();
    }
    else if ( tabelName.equals("AMBOS_SUP_STATISTIK")) {
      return getAmbOS_SupervisionsStatistik();
    }
    else if ( tabelName.equals("AMBOS_DATENBANK_INFO")) {
      return getAmbOS_Datenbank_InfoVec();
    }
    else if ( tabelName.equals("AMBOS_VARIABLE_MERKMALEN")) {
      return getAmbOS_Varible_MerkmalenVec();
    }
    else if ( tabelName.equals("AMBOS_VARIABLE_MERKMALEN2PAT")) {
      return getAmbOS_VariableMerkmale2PatientVec();
    }
    else if ( tabelName.equals("AMBOS_VARIABLE_MERKMALEN2DIENST")) {
      return getAmbOS_VariableMerkmale2DienstleisterVec();
    }
    else if ( tabelName.equals("AMBOS_HSI_TESTS")) {
      return getAmbOS_HSI_TestsVec();
    }
    else if ( tabelName.equals("AMBOS_SUPERVISION_GRUPPE")) {
      return getAmbOS_Supervision_GruppeVec();
    }
    else if ( tabelName.equals("AMBOS_SUP_GR_THERAPEUT")) {
      return getAmbOS_SupervisorGR2TherapeutVec();
    }
    else if ( tabelName.equals("AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM")) {
      return getAmbOS_Automatische_Nachrichten_SystemVec();
    }
    else if ( tabelName.equals("AMBOS_SUPERVISIONSLEISTUNGEN")) {
      return getAmbOS_SupervisionsleistungenVec();
    }
    else if ( tabelName.equals("AMBOS_RECHNUNG_MAHNUNG")) {
       return getAmbOS_Patient_Rechnung_MahnungVec();
       }
       // Fallback for any table name not listed above. Callers can iterate the result without a
       // null check.
       return new Vector();
  }

  /**
   * Loads every row that fetch() returns for the current table into a Vector of
   * AmbOS_Patient_Rechnung_Mahnung objects. If fetch() returns null, or allCols is true, the
   * Vector comes back empty.
   */
  Vector getAmbOS_Patient_Rechnung_MahnungVec() {
    Vector objectArry = new Vector();
    ResultSet rs = fetch();

    AmbOS_Patient_Rechnung_Mahnung object;

    if (rs != null) {
      try {
        // Rows are mapped only when allCols is false. When it is true, the loop is skipped, but
        // the statement is still closed and an empty Vector is returned.
        if (!allCols) {
          while (rs.next()) {
            object = new AmbOS_Patient_Rechnung_Mahnung();

            object.setId(getIntFromResultSet(rs,"ID"));
            object.setRech_id(getIntFromResultSet(rs,"RECHNUNGS_NR"));
            // KLIENT_NR is read as a long, while the other ids in this row are read as ints.
            object.setKlient_nr(getLongFromResultSet(rs,"KLIENT_NR"));
            object.setDate(rs.getDate("DATUM"));
            // getBinaryStream returns a stream that belongs to the current row of rs. It is stored
            // without being read here, and the statement is closed once the loop ends. The stream
            // has to be read while the row is still current if its bytes are to be usable.
            object.setRechnungFileData(rs.getBinaryStream("RECHNUNGS_FILE_DATA"));

            objectArry.add(object);
          }
        }
        // Closing the statement that produced the result set also closes the result set, so this
        // runs only after every row has been copied into a new object. Any getter called on rs
        // after this point would fail.
        Statement stment = rs.getStatement();
        stment.close();
      }
      catch(SQLException sqle) {
        System.err.println(sqle.getMessage());
      }
    }
    return objectArry;
  }

  /**
   * Loads rows from fetch() into AmbOS_Supervisionsleistungen objects, following the same null,
   * allCols and close rules as the other loaders.
   */
  Vector getAmbOS_SupervisionsleistungenVec() {
    Vector objectArry = new Vector();
    ResultSet rs = fetch();
    
    AmbOS_Supervisionsleistungen object;
    
    if (rs != null) {
      try {
        if (!allCols) {
          while (rs.next()) {
            object = new AmbOS_Supervisionsleistungen();
            
            object.setId(getIntFromResultSet(rs,"ID"));
            // The column spellings SUPVISOR_ID and SUPERVISAN_ID are the names read from the
            // result set. If they are changed to match the setter names, the lookup will no longer
            // hit the stored columns.
            object.setSupvisorID(getIntFromResultSet(rs,"SUPVISOR_ID"));
              object.setSupervisandID(getIntFromResultSet(rs,"SUPERVISAN_ID"));
              object.setGruppenID(getIntFromResultSet(rs,"GRUPPEN_ID"));
              object.setSitzungstypID(getIntFromResultSet(rs,"SITZUNGSTYP_ID"));
              // getDate returns null for an SQL NULL, so the date may be null on the object.
              object.setDatum(rs.getDate("DATUM"));
              object.setDauer(getIntFromResultSet(rs,"DAUER"));
              object.setRechnungsID(getIntFromResultSet(rs,"RECHNUNGS_ID"));
              object.setMerkmal(getStringFromResultSet(rs,"MERKMAL"));
              // MERKMAL_PAT and MERKMAL_SITZUNGEN each go into a single String field. Any list
              // format inside them is handled by the code that reads these fields later.
              object.setPatListe(getStringFromResultSet(rs,"MERKMAL_PAT"));
              object.setSitzungenListe(getStringFromResultSet(rs,"MERKMAL_SITZUNGEN"));
              
            objectArry.add(object);
          }
        }
        // The statement is taken from the result set and closed only after the loop has finished
        // reading all rows.
        Statement stment = rs.getStatement();
        stment.close();
      }
      catch(SQLException sqle) {
        System.err.println(sqle.getMessage());
      }
    }
    return objectArry;
  }

  /**
   * Loads rows from fetch() into AmbOS_Automatische_Nachrichten_System objects, following the same
   * null, allCols and close rules as the other loaders.
   */
  Vector getAmbOS_Automatische_Nachrichten_SystemVec() {
    Vector objectArry = new Vector();
    ResultSet rs = fetch();
    
    AmbOS_Automatische_Nachrichten_System object;
    
    if (rs != null) {
      try {
        if (!allCols) {
          while (rs.next()) {
            object = new AmbOS_Automatische_Nachrichten_System();
            
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setNachricht_name(getStringFromResultSet(rs,"NAME"));
              object.setSitzTypX_mal_StattGef(getIntFromResultSet(rs,"SITZUNGSTYP_X_MAL_STATTGEF"));
              object.setX_mal(getIntFromResultSet(rs,"X_MAL"));
              object.setNochNichtStattGef(getIntFromResultSet(rs,"SITZUNGSTYP_NOCH_NICHT_STATTGEF"));
              // EMPFAENGER_IDS is kept as one String. It is not split into separate ids here.
              object.setNachricht_empfaengerIDs(getStringFromResultSet(rs,"EMPFAENGER_IDS"));
              object.setNachricht(getStringFromResultSet(rs,"NACHRICHT"));
              // STATUS_AKTIVE is read as a String, not a boolean. The value is passed on as
              // stored.
              object.setStatus_Aktiv(getStringFromResultSet(rs,"STATUS_AKTIVE"));
              
            objectArry.add(object);
          }
        }
        // Closing the statement here also releases the result set. Every column has already been
        // copied into the objects.
        Statement stment = rs.getStatement();
        stment.close();
      }
      catch(SQLException sqle) {
        System.err.println(sqle.getMessage());
      }
    }
    return objectArry;
  }

}
