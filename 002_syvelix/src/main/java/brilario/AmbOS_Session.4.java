package brilario;

import GaltaLio.TherOS_Format;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;

import store.GranteeIdentifier;
import store.ProductIdentifier;

/**
 *
 * ambulant(also TherOS)_Session ...... ist ein globales Objekt
 */
public class AmbOS_Session implements GranteeIdentifier, ProductIdentifier {

    public static String tmpDir;

    private AmbOS_Dienstleister SYSTEN_BENUTZER = null;

    private AmbOS_Dienstleister HAUPTVERWALTER = null;
    private AmbOS_Institut institutObjekt = null;
    private String ABRECHNUNGSPROGRAMM = "";

    private Vector verwaltungsDienstleister = new Vector();
    private Vector leitungsDienstleister = new Vector();
    private Vector videoVerwalterDienstleister = new Vector();

    public String VIDEO_APP = "";
    public String TERMIN_RAUM_PLAN_APP = "";
    public String GRUPPEN_THERAPIE_AKTIV = "";
    public String KATAMNESE_AKTIV = "";
    public String FORSCHUNG_MODUL_AKTIV = "Nein";
    public String AUSBILDUNGS_MODUL_AKTIV = "JA";

    private String THERAPEUTEN_PAT_ZUORDNUNG_SP = "JA";
    private String MANDANTEN_PAT_ZUORDNUNG_SP = "JA";

    public static boolean ISDEBUG = true;
    public String DBNAME = "";

    public static int DSM_FB_NR = 0;
    public static int ICD_FB_NR = 0;

    private Connection dbConnection;

    private String logFileName = "";

    public Vector stundenVecET = new Vector();
    public Vector stundenVecDiagnostik = new Vector();
    public int ET_TAKT = 0;
    public int DIAG_TAKT = 0;
    public int TH_BEGINN_ZEIT = 0;
    public int TH_ENDE_ZEIT = 0;

    public AmbOS_DataSource ds = null;

    public static DataOutputStream logOutPutDatei = null;
    private FileOutputStream logOutPoutStream = null;

    public static DataOutputStream logOutPutDateiUpdateDB = null;
    private FileOutputStream logOutPoutStreamUpdateDB = null;

    private AmbOS_Dienstleister_LoginInfo diLoginObject = null;

    public String rechnungsWaehrung = "Euro";

    private boolean logDateienSchreiben = false;

    public String getRechnungsWaehrung() {
        return rechnungsWaehrung;
    }

    /**
     * Returns the distinct, non-empty CLONE_ID values from KLIENT. It returns an empty vector when
     * the query yields no ResultSet or when an SQLException occurs. Closing the statement also
     * closes its ResultSet.
     */
    public Vector getCloneIds() {
        Vector cloneIdVec = new Vector();
        String sql = "SELECT DISTINCT(CLONE_ID) FROM KLIENT";
        ResultSet rs = ds.fetchExtern(sql, this);
        if (rs != null) {
            try {
                while (rs.next()) {
                    String clId = rs.getString(1);
                    if (clId != null && clId.length() > 0) {
                        cloneIdVec.add(clId);
                    }
                }
                rs.getStatement().close();
            } catch (SQLException sqle) {
                if (ISDEBUG) {
                    System.out.println(sqle.getMessage());
                }
            }
        }
        return cloneIdVec;
    }

    /**
     * Returns the value of the last matching setting (the match ignores case). It returns "0" when
     * there is no match or when the value is empty.
     */
    private String getStringValueFor(String attribute, Vector basisVec) {
        String basisValue = "0";
        for (int i = 0; i < basisVec.size(); i++) {
            AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) basisVec.elementAt(i);
            if (glbObjekt.getAttribute().equalsIgnoreCase(attribute)) {
                basisValue = glbObjekt.getValue();
            }
        }
        if (basisValue.equalsIgnoreCase("")) {
            return "0";
        }
        return basisValue;
    }

    /**
     * Builds the appointment-slot list from TH_BEGINN_ZEIT to TH_ENDE_ZEIT in steps of ET_TAKT
     * minutes. It runs only once: it does nothing while the vector is non-empty or any of the
     * three values is zero or negative. Each slot gets a running id and a label "HH:MM" with the
     * hour padded to two digits. Example: begin 8, end 9, step 30 gives 08:00, 08:30, 09:00,
     * 09:30.
     */
    public void setETStundenVec() {
        //Stunden-Vector auf-setzen
        if (stundenVecET.size() == 0 && TH_BEGINN_ZEIT > 0 && TH_ENDE_ZEIT > 0 && ET_TAKT > 0) {
            Calendar calForDate = Calendar.getInstance();
            calForDate.set(Calendar.HOUR_OF_DAY, TH_BEGINN_ZEIT);
            calForDate.set(Calendar.MINUTE, 0);

            int stId = 0;
            int hourEndetmp = calForDate.get(Calendar.HOUR_OF_DAY);
            // The loop continues while the current hour is at most TH_ENDE_ZEIT, so slots starting
            // within the end hour are still produced.
            while (hourEndetmp < (TH_ENDE_ZEIT + 1)) {
                AmbOS_Stunde stunde = new AmbOS_Stunde();
                stunde.setId(stId);
                stId = stId + 1;
                String minute = "";
                if (calForDate.get(Calendar.MINUTE) == 0) {
                    minute = "00";
                } else {
                    minute = String.valueOf(calForDate.get(Calendar.MINUTE));
                }
                int std = calForDate.get(Calendar.HOUR_OF_DAY);
                if (std < 10) {
                    stunde.setStunde("0" + std + ":" + minute);
                } else {
                    stunde.setStunde(std + ":" + minute);
                }
                // Once the next slot's start is known, the previous slot's display label becomes
                // the range "start-end", for example "08:00-08:30".
                if (stundenVecET.size() > 0) {
                    AmbOS_Stunde stundePrev = (AmbOS_Stunde) stundenVecET.lastElement();
                    stundePrev.setStundeAnzeige(stundePrev.getStunde() + "-" + stunde.getStunde());
                }
                stundenVecET.add(stunde);
                // roll changes only the minute field and never carries into the hour, so the hour
                // is advanced by hand below. This only lands on minute 0 when ET_TAKT divides 60.
                // With any other step the hour never advances and the loop does not end.
                calForDate.roll(Calendar.MINUTE, ET_TAKT);
                int tmpMin = calForDate.get(Calendar.MINUTE);
                if (tmpMin == 0) {
                    calForDate.roll(Calendar.HOUR_OF_DAY, 1);
                }
                hourEndetmp = calForDate.get(Calendar.HOUR_OF_DAY);
            }
            // The last slot has no successor in the list, so one more end time is formatted from
            // the calendar's current position to close its range. The extra slot is not added to
            // the vector. The loop has run at least once here because the begin hour is at most
            // the end hour plus one.
            AmbOS_Stunde stundeLast = (AmbOS_Stunde) stundenVecET.lastElement();
            AmbOS_Stunde stunde = new AmbOS_Stunde();
            stunde.setId(stId);
            String minute = "";
            if (calForDate.get(Calendar.MINUTE) == 0) {
                minute = "00";
            } else {
                minute = String.valueOf(calForDate.get(Calendar.MINUTE));
            }
            int std = calForDate.get(Calendar.HOUR_OF_DAY);
            if (std < 10) {
                stunde.setStunde("0" + std + ":" + minute);
            } else {
                stunde.setStunde(std + ":" + minute);
            }
            stundeLast.setStundeAnzeige(stundeLast.getStunde() + "-" + stunde.getStunde());
        }

    }

    /**
     * Same slot scheme as setETStundenVec, using DIAG_TAKT. Here the hour is not zero-padded and
     * no range labels are set. It also runs only once and only with positive values. Steps that do
     * not divide 60 never roll the hour, so the loop never ends.
     */
    public void setStundenVecDiagnostik() {
        if (stundenVecDiagnostik.size() == 0 && TH_BEGINN_ZEIT > 0 && TH_ENDE_ZEIT > 0 && DIAG_TAKT > 0) {
            Calendar calForDate = Calendar.getInstance();
            calForDate.set(Calendar.HOUR_OF_DAY, TH_BEGINN_ZEIT);
            calForDate.set(Calendar.MINUTE, 0);

            int stId = 0;
            int hourEndetmp = calForDate.get(Calendar.HOUR_OF_DAY);
            while (hourEndetmp < (TH_ENDE_ZEIT + 1)) {
                AmbOS_Stunde stunde = new AmbOS_Stunde();
                stunde.setId(stId);
                stId = stId + 1;
                String minute = "";
                if (calForDate.get(Calendar.MINUTE) == 0) {
                    minute = "00";
                } else {
                    minute = String.valueOf(calForDate.get(Calendar.MINUTE));
                }
                stunde.setStunde(calForDate.get(Calendar.HOUR_OF_DAY) + ":" + minute);
                stundenVecDiagnostik.add(stunde);
                calForDate.roll(Calendar.MINUTE, DIAG_TAKT);
                int tmpMin = calForDate.get(Calendar.MINUTE);
                if (tmpMin == 0) {
                    calForDate.roll(Calendar.HOUR_OF_DAY, 1);
                }
                hourEndetmp = calForDate.get(Calendar.HOUR_OF_DAY);
            }
        }
    }

    public boolean istVideoAppAktiv() {
        if (VIDEO_APP.toUpperCase().equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    /**
     * Makes sure a VIDEO row exists in ZPT_GLOBAL_SETTINGS before updating it, because an UPDATE
     * on a missing row would change nothing. The in-memory flag is set to "JA" or "NEIN" along
     * with the database value. This replaces the session's shared ds field.
     */
    public void setVideoApp(boolean value) {
        //Contoll automatisch den Eintrag fuer den Video Eintrag....damit wenn der fehlt, dieser erzeugt wird
        String sqlCmd = "UPPER(ATTRIBUTE)='VIDEO'";
        // The lookup compares against the attribute in upper case, but the UPDATE below matches
        // ATTRIBUTE exactly, so the inserted row uses the upper-case name.
        ds = new AmbOS_DataSource(this, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if (v.size() == 0) {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
            gs.setId(id.intValue());
            gs.setAttribute("VIDEO");
            gs.setValue("");
            ds.executeCommand(gs.getInsertCmd(), this);
        }
        if (value) {
            this.VIDEO_APP = "JA";
            ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='VIDEO'", this);
        } else {
            this.VIDEO_APP = "NEIN";
            ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='VIDEO'", this);
        }
    }

    /**
     * Same ensure-row-then-update pattern for TERMIN-RAUM-PLAN. This also replaces ds.
     */
    public void setTerminRaumApp(boolean value) {
        //Contoll automatisch den Eintrag fuer den Termin-Raum-Plan Eintrag....damit wenn der fehlt, dieser erzeugt wird
        String sqlCmd = "UPPER(ATTRIBUTE)='TERMIN-RAUM-PLAN'";
        ds = new AmbOS_DataSource(this, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if (v.size() == 0) {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
            gs.setId(id.intValue());
            gs.setAttribute("TERMIN-RAUM-PLAN");
            gs.setValue("");
            ds.executeCommand(gs.getInsertCmd(), this);
        }
        if (value) {
            this.TERMIN_RAUM_PLAN_APP = "JA";
            ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='TERMIN-RAUM-PLAN'",
                    this);
        } else {
            this.TERMIN_RAUM_PLAN_APP = "NEIN";
            ds.executeCommand(
                    "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='TERMIN-RAUM-PLAN'", this);
        }
    }

    /**
     * Same ensure-row-then-update pattern for AUSBILDUNGS-MODUL-AKTIV. This also replaces ds.
     */
    public void setAusbildungsModul(boolean value) {
        //Contoll automatisch den Eintrag fuer den Ausbildungsmodul Eintrag....damit wenn der fehlt, dieser erzeugt wird
        String sqlCmd = "UPPER(ATTRIBUTE)='AUSBILDUNGS-MODUL-AKTIV'";
        ds = new AmbOS_DataSource(this, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if (v.size() == 0) {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
            gs.setId(id.intValue());
            gs.setAttribute("AUSBILDUNGS-MODUL-AKTIV");
            gs.setValue("");
            ds.executeCommand(gs.getInsertCmd(), this);
        }
        if (value) {
            this.AUSBILDUNGS_MODUL_AKTIV = "JA";
            ds.executeCommand(
                    "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='AUSBILDUNGS-MODUL-AKTIV'", this);
        } else {
            this.AUSBILDUNGS_MODUL_AKTIV = "NEIN";
            ds.executeCommand(
                    "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='AUSBILDUNGS-MODUL-AKTIV'",
                    this);
        }
    }

    /**
     * Same ensure-row-then-update pattern for KATAMNESE-AKTIV. This also replaces ds.
     */
    public void setKatamneseModul(boolean value) {
        //Contoll automatisch den Eintrag fuer den Katamnese Eintrag....damit wenn der fehlt, dieser erzeugt wird
        String sqlCmd = "UPPER(ATTRIBUTE)='KATAMNESE-AKTIV'";
        ds = new AmbOS_DataSource(this, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if (v.size() == 0) {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
            gs.setId(id.intValue());
            gs.setAttribute("KATAMNESE-AKTIV");
            gs.setValue("");
            ds.executeCommand(gs.getInsertCmd(), this);
        }
        if (value) {
            this.KATAMNESE_AKTIV = "JA";
            ds.executeCommand("UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='KATAMNESE-AKTIV'", this);
        } else {
            this.KATAMNESE_AKTIV = "NEIN";
            ds.executeCommand(
                    "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='KATAMNESE-AKTIV'", this);
        }
    }

    public boolean istTerminRaumPlanAktiv() {
        if (TERMIN_RAUM_PLAN_APP.equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public boolean istGruppenTherapieAktiv() {
        if (GRUPPEN_THERAPIE_AKTIV.equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public boolean istKatamneseAktiv() {
        if (KATAMNESE_AKTIV.equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the other setters, this one does not create the settings row first. It uses whatever
     * ds was assigned last, so ds must be non-null.
     */
    public void setGruppenTherapieStatus(boolean value) {
        if (value) {
            this.GRUPPEN_THERAPIE_AKTIV = "JA";
            ds.executeCommand(
                    "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='JA' WHERE ATTRIBUTE='GRUPPEN-THERAPIE-AKTIV'",
                    this);
        } else {
            this.GRUPPEN_THERAPIE_AKTIV = "NEIN";
            ds.executeCommand(
                    "UPDATE ZPT_GLOBAL_SETTINGS SET VALUE='NEIN' WHERE ATTRIBUTE='GRUPPEN-THERAPIE-AKTIV'",
                    this);
        }
    }

    public boolean istForschungsmodulAktiv() {
        if (FORSCHUNG_MODUL_AKTIV.toUpperCase().equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public boolean istAusbildungsmodulAktiv() {
        if (AUSBILDUNGS_MODUL_AKTIV.toUpperCase().equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public boolean sollThPtnZuordnungSpeichern() {
        if (THERAPEUTEN_PAT_ZUORDNUNG_SP.toUpperCase().equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    public boolean sollMandPtnZuordnungSpeichern() {
        if (MANDANTEN_PAT_ZUORDNUNG_SP.toUpperCase().equalsIgnoreCase("JA")) {
            return true;
        }
        return false;
    }

    /**
     * Closing order goes from each wrapper to its stream. Any exception, including a null stream
     * when logging is off, is swallowed and skips the remaining closes.
     */
    public void closLogDatei() {
        try {
            logOutPutDatei.close();
            logOutPoutStream.close();

            logOutPutDateiUpdateDB.close();
            logOutPoutStreamUpdateDB.close();
        } catch (Exception e) {
        }//egal was war
    }

    /**
     * Log files are opened only when logDateienSchreiben is true. Both files share one timestamp
     * and are opened in append mode under tmpDir. tmpDir must therefore end with a path separator,
     * because the name is appended directly.
     */
    public void createLogFile() {
        //erzeuge ambos- und ambosUpdateDB-Logdatei
        if (!logDateienSchreiben) {
            // Only the main log reference is cleared here; the UpdateDB log keeps any previous
            // value.
            logOutPutDatei = null;
        } else {
            String st = TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date());
            logFileName = tmpDir + "ambos" + "_" + st + ".log";
            String logFileNameUpdateDB = tmpDir + "ambosUpdateDB" + "_" + st + ".log";
            try {
                logOutPoutStream = new FileOutputStream(logFileName, true);
                logOutPutDatei = new DataOutputStream(logOutPoutStream);

                logOutPoutStreamUpdateDB = new FileOutputStream(logFileNameUpdateDB, true);
                logOutPutDateiUpdateDB = new DataOutputStream(logOutPoutStreamUpdateDB);
            } catch (Exception exMy) {
                JOptionPane.showMessageDialog(null, "Logdatei konnte nicht angelegt werden!");
            }
        }
    }

    public void setDBNAME(String dBNAME) {
        DBNAME = dBNAME;
    }

    public String getDBNAME() {
        return DBNAME;
    }

    public AmbOS_Dienstleister getSYSTEN_BENUTZER() {
        return SYSTEN_BENUTZER;
    }

    public Vector getVerwaltungsDienstleister() {
        return verwaltungsDienstleister;
    }

    public Vector getLeitungsDienstleister() {
        return leitungsDienstleister;
    }

    public Vector getVideoVerwalterDienstleister() {
        return videoVerwalterDienstleister;
    }

    public void setDiLoginObject(AmbOS_Dienstleister_LoginInfo diLoginObject) {
        this.diLoginObject = diLoginObject;
    }

    public AmbOS_Dienstleister_LoginInfo getDiLoginObject() {
        return diLoginObject;
    }

    public AmbOS_Dienstleister getHAUPTVERWALTER() {
        return HAUPTVERWALTER;
    }

    public String getABRECHNUNGSPROGRAMM() {
        return ABRECHNUNGSPROGRAMM;
    }

    /**
     * Any value other than "-KEIN-" (case ignored), including an empty one, counts as connected.
     */
    public boolean istVerbindungMitPraxis() {
        if (!ABRECHNUNGSPROGRAMM.toUpperCase().equalsIgnoreCase("-KEIN-")) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the answer-scale point whose SCALEVALUE equals the diagnosis code, in the DSM or
     * ICD questionnaire (scale 1). It returns the first match, or null when there is none. This
     * replaces ds.
     */
    public AmbOS_AnswerscalePoint getDiagnoseObjekt(double diagnose, boolean dsm) {
        String sqlWhere = "";
        if (dsm) {
            sqlWhere = "TESTID=" + DSM_FB_NR + " AND SCALENO=1 AND SCALEVALUE=" + diagnose;
        } else {
            sqlWhere = "TESTID=" + ICD_FB_NR + " AND SCALENO=1 AND SCALEVALUE=" + diagnose;
        }
        ds = new AmbOS_DataSource(this, "ANSWERSCALEPOINT", "*", sqlWhere, "");
        Vector scalePointVec = ds.getObjectArray();
        if (scalePointVec.size() > 0) {
            AmbOS_AnswerscalePoint diagnoseObjekt = (AmbOS_AnswerscalePoint) scalePointVec.elementAt(0);
            return diagnoseObjekt;
        }
        return null;
    }

    /**
     * Case managers always get "9999". Otherwise it returns the institute's project id, or "" when
     * no institute is set.
     */
    public String getSTANDORTID() {
        if (!istCaseManager()) {
            if (institutObjekt != null) {
                return institutObjekt.getIvProjekID();
            }
            return "";
        } else {
            return "9999";
        }
    }

    /**
     * Returns 0 for an empty id and for any value that does not parse as an int.
     */
    public int getSTANDORTID_Int() {
        int id = 0;
        if (getSTANDORTID().equalsIgnoreCase("")) {
            return 0;
        }
        try {
            id = Integer.parseInt(getSTANDORTID());
        } catch (Exception e) {
        }
        return id;
    }

    public String getINSTITUT_NAME() {
        if (getInstitutObjekt() != null) {
            return getInstitutObjekt().getInstitut().trim();
        }
        return "";
    }

    public String getKundenNr() {
        if (getInstitutObjekt() != null) {
            return getInstitutObjekt().getKundenNr();
        }
        return "";
    }

    /**
     * Stores the logout time when a login record exists, then closes the database connection in
     * every case. The finally block runs even if the print fails. A missing or already-closed
     * connection only logs a message.
     */
    public void saveLogoutTime() {
        AmbOS_Dienstleister_LoginInfo diLoginObjekt = this.getDiLoginObject();
        if (diLoginObjekt != null) {
            diLoginObjekt.setLogoutTime(new Date());
            // This needs ds to be non-null.
            ds.executeCommand(diLoginObjekt.getUpdateCmd(this), this);
        }
        try {
            System.out.println("session.saveLogoutTime");
        } catch (Exception e) {
        } finally {
            try {
                dbConnection.close();
                System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen: From: session.saveLogoutTime");
                dbConnection=null;
            } catch (Exception ex1) {
                System.out.println("Es war keine Datenbank-Verbindung offen: From: session.saveLogoutTime");
            }
        }
    }
}
