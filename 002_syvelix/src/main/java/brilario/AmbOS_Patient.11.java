package brilario;
import GaltaLio.TherOS_Format;

import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class AmbOS_Patient
{
  private String versichungsNr = "";
  private int ivFallNr = 0;
  private int ivPatientNr = 0;
  private String notizen = "";
  private long patient_nr = 0;
  private String zustand = "";
  private String vertraulich_meldung = "";
  private String standort = "";
  private Vector scheinVec = new Vector();
  private int thPase = 0;
  private String aenderungsProtokoll = "";
  private String aktuelleAenderungsProtokoll = "";
  private String archiviert = "N";
  private String aktuellerBehandNrInIV = "";
  private String behandlerStatus = "";

  private String kiJuPatient = "N";

  /**
   * Matches the quarter by exact string equality; the result is a new vector and the stored one is
   * unchanged.
   */
  public Vector getScheinVecQuartal(String quartal)
  {
    Vector tmpvec = new Vector();
    AmbOS_Kl_Schein_Quartal schein;
    for (int i = 0; i < scheinVec.size(); i++)
    {
      schein = (AmbOS_Kl_Schein_Quartal) scheinVec.elementAt(i);
      if (schein.getQuartal().equals(quartal))
        tmpvec.add(schein);
    }
    return tmpvec;
  }

  /**
   * Reloads the certificates from the database before filtering, so the answer reflects the stored
   * state.
   */
  public boolean liegtScheinFuerAktuellenQuartalVor(AmbOS_Session session)
  {
    updateScheinVec(session);
    Vector scheinVec = getScheinVecQuartal(TherOS_Format.getAktuelleQuatal());
    if (scheinVec.size() > 0)
      return true;
    else
      return false;
  }

  public void setThPase(int thPase)
  {
    this.thPase = thPase;
  }

  public void speicherThPase(AmbOS_Session session)
  {
    AmbOS_DataSource ds = new AmbOS_DataSource(session);
    // The state text has its single quotes doubled before it is placed in the SQL literal.
    String update = "UPDATE " + "KLIENT" + " SET THERAPIE_PHASE="
        + this.thPase + ", ZUSTAND='" + String.valueOf(zustand).replace("'", "''") + "'  WHERE KLIENT_NR=" + this.getPatient_nr();
    ds.executeCommand(update, session);
  }


  /**
   * Returns the name of the first matching therapy state, or an empty string when the id has no
   * row.
   */
  public String getThPaseString(AmbOS_Session session)
  {
    String sqlWhere = "ID=" + this.thPase;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_THERAPIEZUSTAND", "*", sqlWhere, "");
    Vector vec = ds.getObjectArray();
    AmbOS_TherapieZustand thPase;
    for (int i = 0; i < vec.size(); i++)
    {
      thPase = (AmbOS_TherapieZustand) vec.elementAt(i);
      return thPase.getTherapieZustand();
    }
    return "";
  }

  public int getThPase()
  {
    return thPase;
  }

  public void setVersichungsNr(String versichungsNr)
  {
    this.versichungsNr = versichungsNr;
  }

  public String getVersichungsNr()
  {
    return versichungsNr;
  }

  public void setIvFallNr(int ivFallNr)
  {
    this.ivFallNr = ivFallNr;
  }

  public int getIvFallNr()
  {
    return ivFallNr;
  }

  public void setIvPatientNr(int ivPatientNr)
  {
    this.ivPatientNr = ivPatientNr;
  }

  public int getIvPatientNr()
  {
    return ivPatientNr;
  }

  public void setAenderungsProtokoll(String aenderungsProtokoll)
  {
    this.aenderungsProtokoll = aenderungsProtokoll;
  }

  public String getAenderungsProtokoll()
  {
    return aenderungsProtokoll;
  }

  public String getAenderungsProtokollAlsHTML()
  {
    return "<html>" + getAenderungsProtokoll() + "</html>";
  }

  public void setAktuelleAenderungsProtokoll(String aktuelleAenderungsProtokoll)
  {
    this.aktuelleAenderungsProtokoll = aktuelleAenderungsProtokoll;
  }

  public String getAktuelleAenderungsProtokoll()
  {
    return aktuelleAenderungsProtokoll;
  }

  /**
   * An empty note is not written at all and counts as success; false only comes back when the
   * database step throws.
   */
  public boolean speicherNotizen(AmbOS_Session session)
  {
    if (!notizen.equals(""))
    {
      try
      {
        if (session.getDbConnection() == null)
          session.createConnection();

        PreparedStatement pstmt = session.getDbConnection().prepareStatement(
            "UPDATE KLIENT SET NOTIZEN = ? WHERE KLIENT_NR=" + patient_nr);

        // On Oracle the text is bound as bytes in the platform default charset, elsewhere as a
        // string.
        if (session.getDBNAME().equals("ORACLE"))
        {
          pstmt.setBytes(1, notizen.getBytes());
        } else
        {
          pstmt.setString(1, notizen);
        }
        pstmt.executeUpdate();
        pstmt.close();
        session.closeConn(getClass().getName());
        return true;
      } catch (Exception ex)
      {
        System.out.println(ex.getMessage());
        return false;
      }
    }
    return true;
  }

  /**
   * The new entry is prepended as "login: entry<br>" before the existing protocol, so the newest
   * change is first. After a successful write the pending entry is cleared, so a second call
   * without a new entry writes nothing.
   */
  public boolean speicherAenderungsProtokoll(AmbOS_Session session)
  {
    if (!aktuelleAenderungsProtokoll.equals(""))
    {
      try
      {
        if (session.getDbConnection() == null)
          session.createConnection();
        // For example, login "mm", entry "Adresse" and old protocol "x" give "mm: Adresse<br>x".
        String st = session.getLoginName() + ": " + aktuelleAenderungsProtokoll + "<br>" + this.aenderungsProtokoll;
        System.out.println(st);
        PreparedStatement pstmt = session.getDbConnection().prepareStatement(
            "UPDATE KLIENT SET AENDERUNGS_PROTOKOLL = ? WHERE KLIENT_NR=" + patient_nr);

        if (session.getDBNAME().equals("ORACLE"))
        {
          pstmt.setBytes(1, st.getBytes());
        } else
        {
          pstmt.setString(1, st);
        }
        pstmt.executeUpdate();
        pstmt.close();
        session.closeConn(getClass().getName());
        // The in-memory full protocol is not updated here; it keeps the value from before this
        // write.
        aktuelleAenderungsProtokoll = "";
        return true;
      } catch (Exception ex)
      {
        System.out.println(ex.getMessage());
        return false;
      }
    }
    return true;
  }

  /**
   * The billing codes that mean GKV depend on the institution: names starting with ZPT accept A or
   * F, all others only G.
   */
  public boolean isGKV_Patient(AmbOS_Session session)
  {
    if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
    {
      if ((getAbrechungart().equals("A")) || (getAbrechungart().equals("F")))
        return true;
    } else
    {
      if (getAbrechungart().equals("G"))
        return true;
    }
    return false;
  }

  public void setVertraulich_meldung(String vertraulich_meldung)
  {
    this.vertraulich_meldung = vertraulich_meldung;
  }

  public String getVertraulich_meldung()
  {
    return vertraulich_meldung;
  }

  public void setNotizen(String notizen)
  {
    this.notizen = notizen;
  }

  public String getNotizen()
  {
    return notizen;
  }

  public void setArchiviert(String archiviert)
  {
    this.archiviert = archiviert;
  }

  public String getArchiviert()
  {
    return archiviert;
  }

  public boolean istArchiviert()
  {
    if (archiviert.equals("J"))
      return true;
    else
      return false;
  }

  /**
   * The in-memory flag is set to J together with the database update.
   */
  public void achivieren(AmbOS_Session session)
  {
    String update = "UPDATE " + "KLIENT" + " SET ACHIVIERT='J' WHERE KLIENT_NR="
        + this.getPatient_nr();
    archiviert = "J";
    session.ds.executeCommand(update, session);
  }

  /**
   * Only the database column is reset; the in-memory flag keeps its current value.
   */
  public void unAchivieren(AmbOS_Session session)
  {
    String update = "UPDATE " + "KLIENT" + " SET ACHIVIERT='N' WHERE KLIENT_NR="
        + this.getPatient_nr();
    session.ds.executeCommand(update, session);
  }

  public void setAlsKiJuPatient(AmbOS_Session session)
  {
    String update = "UPDATE " + "KLIENT" + " SET KIJU_PATIENT='J' WHERE KLIENT_NR="
        + this.getPatient_nr();
    session.ds.executeCommand(update, session);
  }

  public String getInstitutionsName(AmbOS_Session session)
  {
    // Looks up the institution in the shared cached table; without a match the fixed text "Nur zum
    // Lesen" is returned.
    AmbOS_IV_Instituten ivInst = AmbOS_Session.smallTableDict.getIvInstitutMitNr(aktuellerBehandNrInIV);
    if (ivInst != null)
      return ivInst.getInstitut_name();
    else
      return "Nur zum Lesen";
  }

  /**
   * Returns the first row for this patient, or null when there is none.
   */
  public AmbOS_Dienstl_Kl_HonorierungsKat getBehandlStelle(AmbOS_Session session)
  {
    AmbOS_Dienstl_Kl_HonorierungsKat bs;
    String sqlWhere = "KLIENT_NR=" + this.getPatient_nr();
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "ZPT_DIENST_KL_BEHANDL_STELLE", "*", sqlWhere, "");
    Vector myVec = ds.getObjectArray();
    for (int j = 0; j < myVec.size(); j++)
    {
      bs = (AmbOS_Dienstl_Kl_HonorierungsKat) myVec.elementAt(0);
      return bs;
    }
    return null;
  }

  /**
   * Returns the first row for this patient, or null when there is none.
   */
  public AmbOS_Dienstl_Kl_AnrechnungsKat getAnrechnungsKat(AmbOS_Session session)
  {
    AmbOS_Dienstl_Kl_AnrechnungsKat anrechKat;
    String sqlWhere = "KLIENT_NR=" + this.getPatient_nr();
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_DIENST_KL_ANRECH_KAT", "*", sqlWhere, "");
    Vector myVec = ds.getObjectArray();
    for (int j = 0; j < myVec.size(); j++)
    {
      anrechKat = (AmbOS_Dienstl_Kl_AnrechnungsKat) myVec.elementAt(0);
      return anrechKat;
    }
    return null;
  }

  /**
   * A patient counts as IV patient when any project name starts with IV, case-insensitive; null
   * entries are skipped.
   */
  public boolean istIvPatient(AmbOS_Session session)
  {
    Vector projekte = getProjekte(session);
    AmbOS_Projekt projekt;
    for (int i = 0; i < projekte.size(); i++)
    {
      projekt = (AmbOS_Projekt) projekte.elementAt(i);
      if (projekt != null)
      {
        if (projekt.getName().toUpperCase().startsWith("IV"))
          return true;
      }
    }
    return false;
  }

  public Vector getIvProjekte(AmbOS_Session session)
  {
    Vector projekte = getProjekte(session);
    Vector ivProjekte = new Vector();
    AmbOS_Projekt projekt;
    for (int i = 0; i < projekte.size(); i++)
    {
      projekt = (AmbOS_Projekt) projekte.elementAt(i);
      if (projekt != null)
      {
        if (projekt.getName().toUpperCase().startsWith("IV"))
          ivProjekte.add(projekt);
      }
    }
    return ivProjekte;
  }

  public Vector getModulInstitutionVec(AmbOS_Session session)
  {
    String sqlWhere = "KLIENT_NR=" + patient_nr;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_KL_MODUL_BEHANDINST", "*", sqlWhere,
        "ORDER BY DATUM");
    Vector vec = ds.getObjectArray();
    return vec;
  }

  /**
   * True when the location starts with KIJU, case-insensitive, or the flag is J.
   */
  public boolean istKiJuPatient()
  {
    if (standort.toUpperCase().startsWith("KIJU") ||kiJuPatient.equals("J"))
      return true;
    return false;
  }

  public boolean hatParallelZugriff(AmbOS_Session session, String institutId)
  {
    // The institution id is quoted with single quotes doubled, so an apostrophe in it stays inside
    // the string literal.
    String sqlWhere = "KLIENT_NR=" + patient_nr + " AND BEHANDLER_INST_IV='"
        + String.valueOf(institutId).replace("'", "''") + "'";
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_PAT_ZUGRIFFSRECHTE", "*", sqlWhere,
        "ORDER BY DATUM");
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0)
      return true;
    else
      return false;
  }

  /**
   * Deletes only the first matching access row; no match also returns true.
   */
  public boolean deleteParallelZugriff(AmbOS_Session session, String institutId)
  {
    String sqlWhere = "KLIENT_NR=" + patient_nr + " AND BEHANDLER_INST_IV='"
        + String.valueOf(institutId).replace("'", "''") + "'";
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_PAT_ZUGRIFFSRECHTE", "*", sqlWhere,
        "ORDER BY DATUM");
    Vector vec = ds.getObjectArray();
    AmbOS_Patient_ZugriffInstitut zugriff;
    if (vec.size() > 0)
    {
      zugriff = (AmbOS_Patient_ZugriffInstitut) vec.elementAt(0);
      if (zugriff != null)
        return ds.executeCommand(zugriff.getDeleteCmd(), session);
    }
    return true;
  }

  /**
   * True when the session institution has no IV project id, when the current treating institution
   * matches the session's IV institution, or when a parallel access row exists for it. False only
   * when the session has no IV institution object.
   */
  public boolean datenSindNuZuLesen(AmbOS_Session session)
  {
    if (session.getInstitutObjekt().getIvProjekID().equals(""))
      return true;
    AmbOS_IV_Instituten ivInstitut = session.getIvInstitutObjekt();
    if (ivInstitut != null)
    {
      if (ivInstitut.getIvProjekID().equals(aktuellerBehandNrInIV))
      {
        return true;
      }
      return hatParallelZugriff(session, aktuellerBehandNrInIV);
    }
    return false;
  }

  public void setAktuellerBehandNrInIV(String aktuellerBehandNrInIV)
  {
    this.aktuellerBehandNrInIV = aktuellerBehandNrInIV;
  }

  public String getAktuellerBehandNrInIV()
  {
    return aktuellerBehandNrInIV;
  }

  /**
   * Returns the first institution with the current IV project id, or null when none matches.
   */
  public AmbOS_IV_Instituten getAktuellerBehanderObjekt(AmbOS_Session session)
  {
    AmbOS_DataSource ds;
    AmbOS_IV_Instituten ivInstObjekt = null;
    ds = new AmbOS_DataSource(session, "AM_IV_INSTITUTEN", "*",
        "IV_PROJEKT_ID='" + String.valueOf(aktuellerBehandNrInIV).replace("'", "''") + "'", "");
    Vector objektVector = ds.getObjectArray();
    if (objektVector.size() > 0)
    {
      ivInstObjekt = (AmbOS_IV_Instituten) objektVector.elementAt(0);
    }
    return ivInstObjekt;
  }

  // Inserts a session into the schedule for every project rule whose criteria
  // (days passed, number of sessions or summed duration since the last marker session) are met
  public void fuegeEineSitzungUeberKrit(AmbOS_Session session)
  {
    Vector projVecPatient = getProjekte(session);
    Vector sitzungEinfuegenVec;
    AmbOS_SitzungEinfuegenWenn se;
    AmbOS_Projekt fp;
    for (int pi = 0; pi < projVecPatient.size(); pi++)
    {
      fp = (AmbOS_Projekt) projVecPatient.elementAt(pi);
      sitzungEinfuegenVec = fp.getSitzTypEinfuegenKrit(session);
      for (int j = 0; j < sitzungEinfuegenVec.size(); j++)
      {
        se = (AmbOS_SitzungEinfuegenWenn) sitzungEinfuegenVec.elementAt(j);
        int markSt = se.getMarkerSitzTyp();
        Vector markerSTVec = getAlleSitzungenVomTyp(markSt, session);
        if (markerSTVec.size() > 0)
        {
          // Only sessions dated on or after the most recent marker session count, so each marker
          // starts a new window for the criteria below.
          AmbOS_Sitzung lastMarkerSitz = (AmbOS_Sitzung) markerSTVec.lastElement();
          int sTEinf = se.getSitzTypEingefuegt();
          Vector sTEinfVec = getAlleSitzungenVomTypAbDatum(sTEinf, session, lastMarkerSitz.getDatum());
          // Nothing is inserted while a session of the inserted type already exists in the current
          // marker window, so a rule fires at most once per marker.
          if (sTEinfVec.size() == 0)
          {
            int tageVerg = se.getTageVergangen();
            // A positive day count makes this a time-based rule; the count and duration criteria
            // below are then not checked for this rule.
            if (tageVerg > 0)
            {
              Date currentDate = new Date();
              Calendar calenderDate = Calendar.getInstance();
              calenderDate.roll(Calendar.DAY_OF_YEAR, tageVerg);
              Date tageVergDatum = calenderDate.getTime();
              if (tageVergDatum.equals(currentDate) || tageVergDatum.after(currentDate))
              {
                sitzungInAblaufplanEinfuegen(sTEinf, session);
                continue;
              }
              continue;
            }
            int zaehlSt = se.getZaehlerSitzTyp();
            int malStatt = se.getMalStattGefunden();
            Vector zaehlerSitzTypVec = getAlleSitzungenVomTypAbDatum(zaehlSt, session, lastMarkerSitz.getDatum());
            // A zero or negative count switches the rule to summed duration: the durations of all
            // counting sessions in the window are added up, for example 50 + 50 + 25 = 125.
            if (malStatt <= 0)
            {
              int dauer = 0;
              for (int z = 0; z < zaehlerSitzTypVec.size(); z++)
              {
                AmbOS_Sitzung s = (AmbOS_Sitzung) zaehlerSitzTypVec.elementAt(z);
                dauer += s.getDauer();
              }
              int aufSumDauer = se.getAufSummierteDauer();
              if (aufSumDauer >= dauer)
                sitzungInAblaufplanEinfuegen(sTEinf, session);
              continue;
            }
            // With a positive count, insertion happens once at least that many counting sessions
            // exist in the window, for example 3 found against a required 3.
            if (zaehlerSitzTypVec.size() >= malStatt)
              sitzungInAblaufplanEinfuegen(sTEinf, session);
          }
        }
      }
    }
  }

  /**
   * Creates a session of the given type dated one day after the schedule date, numbered from the
   * session sequence and tagged with the current institution's IV project id.
   */
  public void sitzungInAblaufplanEinfuegen(int sitzTyp, AmbOS_Session session)
  {
    AmbOS_Sitzungstyp st = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTyp);

    Calendar cl = Calendar.getInstance();
    cl.setTime(TherOS_Format.getDateForAblaufPlan());
    cl.add(Calendar.DATE, 1);
    AmbOS_DataSource ds = new AmbOS_DataSource(session);
    long sitzNr = ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
    AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();
    neuSitzung.setDatum(cl.getTime());
    neuSitzung.setKlient_nr(this.getPatient_nr());
    neuSitzung.setSitzungs_nr(sitzNr);
    neuSitzung.setSitzungstyp_nr(sitzTyp);
    neuSitzung.setMerkmal("-");
    neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());

    // The patient-editor flag is copied from the session type, as J or N.
    if (st.istPatBearbeiter())
      neuSitzung.setBearbeiter_Pat("J");
    else
      neuSitzung.setBearbeiter_Pat("N");

    // The IV project id and the empty test plan are stored only after the insert succeeded, so
    // they never refer to a session row that does not exist.
    if (ds.executeCommand(neuSitzung.getInsertCmd(session), session))
    {
      neuSitzung.speicherIvProjekID(session);
      neuSitzung.speicherTestplan(session, null, null, 0, new Vector());
    }
  }

  public void setBehandlerStatus(String behandlerStatus)
  {
    this.behandlerStatus = behandlerStatus;
  }

  public String getBehandlerStatus()
  {
    return behandlerStatus;
  }

  /**
   * Only the first row for the role is fetched; null when the patient has no provider in that
   * role.
   */
  public AmbOS_Dienstleister getDienstleisterFueRolle(AmbOS_Session session, int rolle)
  {
    AmbOS_Dienstleister dienstl = null;
    Vector vec;
    String sqlWhere = "KLIENT_NR=" + this.getPatient_nr() +
        " AND ROLLEN_NR=" + rolle;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhere, "");
    ds.setFetchSize(1);
    vec = ds.getObjectArray();
    AmbOS_Klient_Dienstl_Rolle kliDintRolle;
    if (vec.size() > 0)
    {
      kliDintRolle = (AmbOS_Klient_Dienstl_Rolle) vec.elementAt(0);
      dienstl = session.getDienstleisterUeberNr(kliDintRolle.getDienstleister_nr());
    }
    return dienstl;
  }

  /**
   * Returns one institution per access row, in the order the rows come back.
   */
  public Vector getAlleZugriffsInstitutenVec(AmbOS_Session session)
  {
    Vector instVec = new Vector();
    Vector vec;
    String sqlWhere = "KLIENT_NR=" + this.getPatient_nr();
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_PAT_ZUGRIFFSRECHTE", "*", sqlWhere, "");
    vec = ds.getObjectArray();
    AmbOS_Patient_ZugriffInstitut patZugInst;
    for (int i = 0; i < vec.size(); i++)
    {
      patZugInst = (AmbOS_Patient_ZugriffInstitut) vec.elementAt(i);
      instVec.add(patZugInst.getInstitut(session));
    }
    return instVec;
  }

  public boolean hatZugriffsRechte(AmbOS_Session session, String institutIvId)
  {
    Vector vec;
    String sqlWhere = "KLIENT_NR=" + this.getPatient_nr() +
        " AND BEHANDLER_INST_IV='" + String.valueOf(institutIvId).replace("'", "''") + "'";
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "AMBOS_PAT_ZUGRIFFSRECHTE", "*", sqlWhere, "");
    vec = ds.getObjectArray();
    if (vec.size() > 0)
      return true;
    return false;
  }
}
