package brilario;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_PreparedStatementLogable;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class AmbOS_Patient {
    private String versichungsNr = "";
    private int ivFallNr = 0;
    private int ivPatientNr = 0;
    private String name = "";
    private String vorname = "";
    private String strasse = "";
    private String stadt = "";
    private String ptelefon = "";
    private String dtelefon = "";
    private String plz = "";
    private String handy = "";
    private String email = "";
    private long patient_nr = 0;
    private int therapeut_nr = 0;
    private int supervisor_nr = 0;
    private String musterfall = "N";
    private String hausarztForm = "N";
    private String duPost = "N";
    private String duSchluss = "N";
    private Vector projekte;
    private String ablaufplanVorhanden = "N";
    private String sex = "";
    private String abrechungart = "";
    private String familienstand = "";
    private String kassen_name = "";
    private int kkasse_nr = 0;
    private Date bewilligungs_datum = null;
    private double steigerungsFaktor = 0.0;
    private String zustand = "";
    private String vertraulich = "";
    private String vertraulich_meldung = "";
    private String video_forschung = "";
    private String video_lehre = "";
    private Date anmeldung;
    private Date geburts_datum;
    private Date aenderungsdatum;
    private int projCombNr = 0;
    private Date antragStellungsDatum = null;
    private long elefant_nr = 0;
    private String standort = "";
    //                          Verschlusselungsvariable
    private TherOS_Crypt therOS_Crypt=null;
    private String interneChiffere = "";
    private String mitglieds_nr = "";
    private Date hausARZBeriefDatum = null;
    private int thPase = 0;
    private String archiviert = "N";
    private String aktuellerBehandNrInIV = "";
    private String kiJuPatient = "N";
    private String chiffre = "";
    private int rechungsTarif = 0;
    private int gebOrdId = 0;
    private Vector ablaufplan = new Vector();
    private String cloneID = "";
    private String datenbank_key = "";


    /**
     * Writes every column of this patient's KLIENT row, matched by KLIENT_NR. The parameter
     * numbers set below must follow the column order in the statement. Adding or moving a column
     * means renumbering every later setter, and the KLIENT_NR in the WHERE clause must stay last.
     * On SQLException the message goes to session.setFehler and false is returned; otherwise true.
     */
    public boolean executeUpdateCmd(AmbOS_Session session) {
        TherOS_PreparedStatementLogable pstmt = null;
        if (session.getDbConnection() == null) {
            session.createConnection();
        }//endif


        // The legal chiffre is generated only while it is still empty, so once set it is kept even
        // if the name or birth date changes later.
        if (chiffre.length() == 0) {
            chiffre = createGesetzlicheChiffre();
        }//endif
        try {
            
             // The internal chiffre is rebuilt on every save from the decrypted first name, last
             // name, birth date and cloneID. It therefore always follows the current personal
             // data, and it also updates the field through setInterneChiffre.
             interneChiffere = createInternChiffreId();//Akuelle schiffre
             
            String updateCmd = "UPDATE KLIENT SET "
                    + "NAME=?," //1
                    + "VORNAME=?, " //2
                    + "BEWILLIGUNG_DATUM=?, " //3
                    + "SEX=?, "//4
                    + "STRASSE=?, "//5
                    + "STADT=?, "//6
                    + "PTELEFON=?, "//7
                    + "DTELEFON=?, "//8
                    + "THERAPEUT_NR=?,"//9
                    + "ABBRUCH=?, "//10
                    + "FAMILIENSTAND=?, "//11
                    + "MITGLIEDS_NR=?, "//12
                    + "SATZ_SITZUNG=?, "//13
                    + "ZUSTAND=?, "//14
                    + "VIDEO_FORSCHUNG=?, "//15
                    + "VIDEO_LEHRE=?,"//16
                    + "ANMELDUNG=?, "//17
                    + "GEBURTS_DATUM=?, "//18
                    + "AENDERUNGSDATUM=?, "//19
                    + "ANTRAGSTELL_DATUM=?, "//20
                    + "HANDY=?, " //21
                    + "EMAIL=?, " //22
                    + "WIEDERVORSTELLUNG=?," //23
                    + "ELEFANT_NR=?, " //24
                    + "KASSEN_NAME=?, " //25
                    + "SUPERVISOR_NR=?, " //26
                    + "PROJEKT_COMB_NR=?, " //27
                    + "MUSTERFALL=?, " //28
                    + "KKASSE_NR=?, "//29
                    + "THERAPIE_PHASE=?, "//30
                    + "STANDORT=?,"//31
                    + "HAUSARZT_FORM=?, "//32
                    + "VERTRAULICH=?, "//33
                    + "VERTRAULICH_MELDUNG=?, "//34
                    + "HAUS_ARZ_BRIEF_DATE=?, "//35
                    + "DU_POST=?, "//36
                    + "DU_SCHLUSS=?, "//37
                    + "ABLAUFPLAN_VORHANDEN=?,"//38
                    + "IV_FALL_NR=?,"//39
                    + "IV_PATIENT_NR=?,"//40
                    + "VERSICHERUNGS_NR=?, "//41
                    + "AKTUELLER_BEHANDLER_IN_IV=?,"//42
                    + "PLZ=?,"//43
                    + "KIJU_PATIENT=?,"//44
                    + "SCHIFFERE_NAME=?,"//45
                    + "FALL_NR=?,"//46
                    + "RECHNUNGSTARIFE_ID=?,"//47
                    + "GEB_ORDNUNG_ID=?,"//48
                    + "CLONE_ID=?,"//49
                    + "ACHIVIERT=?"//50
                    + " WHERE  KLIENT_NR=?"; //51

            pstmt = new TherOS_PreparedStatementLogable(session.getDbConnection(), updateCmd);
            pstmt.setString(1, name); //1
            pstmt.setString(2, vorname); //2
            pstmt.setDate(3, TherOS_Format.changeJavaDate2SqlSDate(bewilligungs_datum)); //3
            pstmt.setString(4, sex);//4
            pstmt.setString(5, strasse);//5
            pstmt.setString(6, stadt);//6
            pstmt.setString(7, ptelefon);//7
            pstmt.setString(8, dtelefon);//8
            pstmt.setInt(9, therapeut_nr);//9
            pstmt.setString(10, abrechungart);//10
            pstmt.setString(11, familienstand);//11
            pstmt.setString(12, mitglieds_nr);//12
            pstmt.setDouble(13, steigerungsFaktor);//13
            pstmt.setString(14, zustand);//14
            pstmt.setString(15, video_forschung);//15
            pstmt.setString(16, video_lehre);//16
            pstmt.setDate(17, TherOS_Format.changeJavaDate2SqlSDate(anmeldung));//17
            pstmt.setDate(18, TherOS_Format.changeJavaDate2SqlSDate(geburts_datum));//18
            pstmt.setDate(19, TherOS_Format.changeJavaDate2SqlSDate(aenderungsdatum));//19
            pstmt.setDate(20, TherOS_Format.changeJavaDate2SqlSDate(antragStellungsDatum));//20
            pstmt.setString(21, handy);//21
            pstmt.setString(22, email);//22
            // WIEDERVORSTELLUNG is written as 1 on every save, whatever was stored before.
            pstmt.setInt(23, 1);//23
            // A patient number of 0 is stored as NULL rather than 0.
            if (elefant_nr == 0) {
                pstmt.setObject(24, null);//24
            } else {
                pstmt.setLong(24, elefant_nr);//24
            }
            pstmt.setString(25, kassen_name);//25
            pstmt.setInt(26, supervisor_nr);//26
            pstmt.setInt(27, projCombNr);//27
            pstmt.setString(28, musterfall);//28
            pstmt.setInt(29, kkasse_nr);//29
            pstmt.setInt(30, thPase);//30
            pstmt.setString(31, standort);//31
            pstmt.setString(32, hausarztForm);//32
            pstmt.setString(33, vertraulich);//33
            pstmt.setString(34, vertraulich_meldung);//34
            pstmt.setDate(35, TherOS_Format.changeJavaDate2SqlSDate(hausARZBeriefDatum));//35
            pstmt.setString(36, duPost);//36
            pstmt.setString(37, duSchluss);//37
            pstmt.setString(38, ablaufplanVorhanden); //38
            pstmt.setInt(39, ivFallNr);//39
            pstmt.setInt(40, ivPatientNr);//40
            pstmt.setString(41, versichungsNr);//41
            pstmt.setString(42, aktuellerBehandNrInIV);//42
            pstmt.setString(43, plz);//43
            pstmt.setString(44, kiJuPatient);//44
            pstmt.setString(45, interneChiffere);//45
            pstmt.setString(46, chiffre);//46
            pstmt.setInt(47, rechungsTarif); //47
            pstmt.setInt(48, gebOrdId); //48
            pstmt.setString(49, cloneID); //49
            pstmt.setString(50, archiviert); //50
            // The key must be the last parameter because it belongs to the WHERE clause.
            pstmt.setLong(51, patient_nr);//51

            System.out.println(pstmt.toString());
            pstmt.execute();
            pstmt.close();

        } catch (SQLException ex) {
            System.out.println(ex.getMessage());

            session.setFehler(ex.getMessage());
            return false;
        }


        return true;
    }

    /**
     * The values come from the decrypted names, so a failed decryption inserts the fallback text
     * such as "Name-42".
     */
    public String getInsertCmdForJava() {
        // Single quotes are doubled so that names like O'Neil keep the statement valid
        String cmd = "INSERT INTO KLIENT(KLIENT_NR,NAME,VORNAME) "
                + "VALUES(" + patient_nr + ",'" + getPatName().replace("'", "''") + "','"
                + getPatVorname().replace("'", "''") + "')";
        return cmd;
    }

    /**
     * Matches only by KLIENT_NR, so a patient number of 0 targets the row with number 0.
     */
    public String getDeleteCmd() {
        String sqlCmd = "DELETE FROM KLIENT where KLIENT_NR=" + patient_nr;
        return sqlCmd;
    }

    /**
     * Shared WHERE fragment used by the session queries below.
     */
    public String initWhereCmd() {
        String cmd = "KLIENT_NR=" + patient_nr;
        return cmd;
    }

    public static final Vector getColsNamesVerwalt() {
        String[] columnNames = {"ID", " ",
            "Name",
            "Vorname",
            "Diensleister",
            "Supervisor",
            "Anmeldedatum",
            "Karte gelesen?",
            "Mandant"};


        Vector columnNamesV = new Vector(Arrays.asList(columnNames));
        return columnNamesV;
    }

    public static final Vector getColsNames() {
        String[] columnNames = {"Name",
            "Vorname",
            "Diensleister",
            "Supervisor",
            "Karte gelesen?",
            "1. H.Diagnose",
            "2. H.Diagnose"
        };


        Vector columnNamesV = new Vector(Arrays.asList(columnNames));
        return columnNamesV;
    }

    public static final Vector getColsNamesPatNr() {
        String[] columnNames = {"Pat-Nr.",
            "Name",
            "Vorname",
            "Diensleister"
        };


        Vector columnNamesV = new Vector(Arrays.asList(columnNames));
        return columnNamesV;
    }

    public String getClassName() {
        return "Zpt_Patient";
    }//end

    public Long getID_Long() {
        return new Long(patient_nr);
    }

    /**
     * Decrypts the stored name with datenbank_key. Any exception yields "Name-" plus the patient
     * number, for example "Name-42", so callers always get a non-null text. That text also flows
     * into the chiffres built from it.
     */
    public String getPatName() {
        String tmpName = "Unbekannt";
        try {
            tmpName = therOS_Crypt.decryptNew(name, datenbank_key);
        } catch (java.lang.Exception exyc) {
            tmpName = "Name-" + getPatient_nr();
        }
        return tmpName;
    }

    /**
     * Returns the name exactly as stored, without decryption.
     */
    public String getNameOrg() {
        return name;
    }

    /**
     * Joins the stored values without decryption.
     */
    public String getNameVornameOrg() {
        return name + ", " + vorname;
    }

    /**
     * Returns the decrypted last name cut at its first digit, for example "Meier2" gives "Meier".
     * A name that starts with a digit gives "". When decryption fails, the fallback "Name-42"
     * gives "Name-".
     */
    public String getOriginalName() {
        String digits = "0123456789";
        String str = getPatName();

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            if (digits.indexOf(c) != -1) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    public String getPatNameVorname() {
        return getPatName() + ", " + getPatVorname();
    }

    public String getPatNameVornameGebDatum() {
        return getPatName() + "," + getPatVorname() + "," + getGeburts_datumStr();
    }

    public String getNameVornameMitAnrede() {
        if (istMaenlich()) {
            return "Herr " + getPatName() + ", " + getPatVorname();
        } else if (istWeiblich()) {
            return "Frau " + getPatName() + ", " + getPatVorname();
        } else {
            return getPatName() + ", " + getPatVorname();
        }
    }

    /**
     * Builds the text "Vorname.Name" followed by the birth date as DDMMYYYY and then the cloneID
     * when one is set. It encrypts that text and stores the result as the internal chiffre as a
     * side effect. A clone's plain text therefore begins with the same text as the version without
     * a clone ID.
     */
    public String createInternChiffreId() {
        String st = "";
        if (cloneID.length() > 0) {
            st = getPatVorname() + "." + getPatName() + TherOS_Format.dateTostringToDDMMYYYYToShow(geburts_datum) + cloneID;
        } else {
            st = getPatVorname() + "." + getPatName() + TherOS_Format.dateTostringToDDMMYYYYToShow(geburts_datum);
        }
        String interneChiffre = therOS_Crypt.encryptOld(st);
        setInterneChiffre(interneChiffre);
        return interneChiffre;
    }

    /**
     * Same text without the cloneID and without changing any field. getGeklontePatienten relies on
     * this as the common prefix of a patient and all its clones.
     */
    public String createInternChiffreIdOhneCloneID() {
        String st = getPatVorname() + "." + getPatName() + TherOS_Format.dateTostringToDDMMYYYYToShow(geburts_datum);
        String interneChiffre = therOS_Crypt.encryptOld(st);
        return interneChiffre;
    }

    public Vector getGeklontePatienten(AmbOS_Session session) {
        // The prefix match finds the patient itself as well as every clone. The fetch size is set
        // to the highest KLIENT_NR plus one, for example 1000 gives 1001.
        String sqlWhere = "SCHIFFERE_NAME LIKE '" + createInternChiffreIdOhneCloneID() + "%'";
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "KLIENT",
                "*",
                sqlWhere,
                "order by SCHIFFERE_NAME");
        Long maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", session);
        ds.setFetchSize(maxValue.intValue() + 1);
        Vector v = ds.getPatientenSimpleVector();
        return v;

    }

    /**
     * First letter of the decrypted name plus the birth date as DDMMYY. A name of one character or
     * less yields "", so executeUpdateCmd will try again on the next save.
     */
    public String createGesetzlicheChiffre() {
        String chiffre = "";
        if (getPatName().length() > 1) {
            chiffre = getPatName().substring(0, 1) + TherOS_Format.dateTostringToDDMMYYForChiffre(geburts_datum);
        }
        return chiffre;
    }//end

    /**
     * A null argument leaves the current value unchanged.
     */
    public void setName(String newName) {
        if (newName != null) {
            this.name = newName;
        }
    }

    /**
     * Same fallback rule as getPatName, for example "Vorname-42".
     */
    public String getPatVorname() {
        String tmpName = "Unbekannt";
        try {
            tmpName = therOS_Crypt.decryptNew(vorname, datenbank_key);
        } catch (java.lang.Exception exyc) {
            tmpName = "Vorname-" + getPatient_nr();
        }
        return tmpName;
    }

    public String getVornameOrg() {
        return vorname;
    }

    public void setVorname(String newVorname) {
        if (newVorname != null) {
            this.vorname = newVorname;
        }
    }

    public long getPatient_nr() {
        return patient_nr;
    }

    public void setPatient_nr(long newPatient_nr) {
        this.patient_nr = newPatient_nr;
    }

    public int getTherapeut_nr() {
        return therapeut_nr;
    }

    /**
     * Looks the provider up in the static table held by AmbOS_Session; the session argument is not
     * used.
     */
    public AmbOS_Dienstleister getTherapeut(AmbOS_Session session) {
        AmbOS_Dienstleister therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitNr(therapeut_nr);
        return therapeut;
    }

    /**
     * Returns "" when no provider with that number is found.
     */
    public String getTherapeutName(AmbOS_Session session) {
        AmbOS_Dienstleister therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitNr(therapeut_nr);
        if (therapeut != null) {
            return therapeut.getNameVoname();
        }
        return "";
    }

    public AmbOS_Dienstleister getSupervisor(AmbOS_Session session) {
        AmbOS_Dienstleister supervisor = AmbOS_Session.smallTableDict.getDienstleisterMitNr(supervisor_nr);
        return supervisor;
    }

    /**
     * Returns "" when no supervisor with that number is found.
     */
    public String getSupervisorName(AmbOS_Session session) {
        AmbOS_Dienstleister supervisor = AmbOS_Session.smallTableDict.getDienstleisterMitNr(supervisor_nr);
        if (supervisor != null) {
            return supervisor.getNameVoname();
        }
        return "";
    }

    public void setTherapeut_nr(int newTherapeut_nr) {
        this.therapeut_nr = newTherapeut_nr;
    }

    /**
     * Reloads the project links from the database on every call and replaces the cached vector,
     * ordered by PROJEKT_NR. Links whose project no longer exists are deleted as a side effect of
     * reading.
     */
    public Vector getProjekte(AmbOS_Session session) {

        projekte = new Vector();
        String sqlWhere = "klient_nr=" + patient_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "KLIENT_PROJEKT",
                "*",
                sqlWhere,
                "order by PROJEKT_NR");
        Vector vec = ds.getObjectArray();

        /** Links to projects that no longer exist are deleted instead of being returned. */
        for (int pi = 0; pi < vec.size(); pi++) {
            AmbOS_Klient_projekt kp = (AmbOS_Klient_projekt) vec.elementAt(pi);
            AmbOS_Projekt projekt = kp.getFprojekt(session);
            if (projekt != null) {
                projekte.add(kp.getFprojekt(session));
            } else {
                ds.executeCommand(kp.getDeleteCmd(), session);
            }
        }
        return projekte;
    }

    /**
     * Project numbers are joined with commas, for example "3,7,12". An empty project list gives
     * "".
     */
    public String getProjekteAlsString(AmbOS_Session session) {
        String pStr = "";
        Vector projekteVec = getProjekte(session);
        for (int pi = 0; pi < projekteVec.size(); pi++) {
            AmbOS_Projekt p = (AmbOS_Projekt) projekteVec.elementAt(pi);
            if (p != null) {
                pStr = pStr + p.getP_no();
                if (pi < (projekteVec.size() - 1)) {
                    pStr = pStr + ",";
                }//endif
            }//endif

        }//endfor
        return pStr;
    }//end

    /**
     * Queries the database on every call through getProjekte, so links to missing projects are
     * also removed here.
     */
    public boolean istInProjekt(AmbOS_Session session, int projNr) {
        Vector proVec = getProjekte(session);
        for (int i = 0; i < proVec.size(); i++) {
            AmbOS_Projekt klPr = (AmbOS_Projekt) proVec.elementAt(i);
            if (klPr.getP_no() == projNr) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces, not merges: all existing links of this patient are deleted first, then the given
     * links are inserted in one batch. An empty vector therefore removes every project link. The
     * cache is set to the projects of the given links.
     */
    public void speicherProjekte(Vector newProjekte, AmbOS_Session session) {
        Vector sqlCommans = new Vector();
        Vector vec = new Vector();

        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        //lösche alle möglichen Projekte
        ds.executeCommand("DELETE FROM KLIENT_PROJEKT WHERE klient_nr=" + patient_nr, session);

        for (int i = 0; i < newProjekte.size(); i++) {
            AmbOS_Klient_projekt kp = (AmbOS_Klient_projekt) newProjekte.elementAt(i);
            vec.add(kp.getFprojekt(session));
            sqlCommans.add(kp.getInsertCmd());
        }//nxt i
        
        ds.executeCommandsBatch(sqlCommans,session);
        setProjekte(vec);
    }

    /**
     * Removes every project link of this patient and leaves the cached vector unchanged.
     */
    public void deleteProjekte(AmbOS_Session session) {

        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        //lösche alle möglichen Projekte
        ds.executeCommand("DELETE FROM KLIENT_PROJEKT WHERE klient_nr=" + patient_nr, session);

    }

    public void setProjekte(Vector newProjekte) {
        this.projekte = newProjekte;
    }

    /**
     * Only the exact value "J" counts as true. "N", "" or any other value means no plan.
     */
    public boolean isAblaufplanVorhandenBol() {
        if (this.ablaufplanVorhanden.equals("J")) {
            return true;
        }
        return false;
    }

    /**
     * Loads the visible sessions ordered by date and then by number. UNSICHTBAR counts as visible
     * when it is 'N', empty or NULL.
     */
    public Vector getAblaufplan(AmbOS_Session session) {
        String sqlWhere = "";
       
        sqlWhere = this.initWhereCmd()+" AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        this.ablaufplan = ds.getObjectArray();
        for (int i = 0; i < ablaufplan.size(); i++) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
            // A session whose type cannot be found is deleted with its test data. It still remains
            // in the vector returned by this call.
            if (sitzTyp == null) {
                sitzung.deleteTestPlanMitAntwortDatenAlleDienst(session);
                session.ds.executeCommand(sitzung.getDeleteCmd(), session);
            }//endif
        }//endfor
        return this.ablaufplan;
    }

    /* Returns the first session of type 469 (Du_Schluss) of this patient, or null
     */
    public AmbOS_Sitzung getDuSchussSitung(AmbOS_Session session) {
        String sqlWhere = this.initWhereCmd() + " AND SITZUNGSTYPEN_NR=469";
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector v = ds.getObjectArray();
        if (v.size() > 0) {
            AmbOS_Sitzung schluss = (AmbOS_Sitzung) v.elementAt(0);
            return schluss;
        }
        return null;
    }

     /* Returns the latest past Du_post session of this patient, or null
     */
    public AmbOS_Sitzung getDuPostSitung(AmbOS_Session session) {
        // Only sessions dated strictly before the date string match. Because of the descending
        // order, the most recent one is returned.
        String sqlWhere = this.initWhereCmd() + " AND SITZUNGSTYPEN_NR IN(14,281,301,162,188,464) AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM DESC");
        Vector v = ds.getObjectArray();
        if (v.size() > 0) {
            AmbOS_Sitzung post = (AmbOS_Sitzung) v.elementAt(0);
            return post;
        }
        return null;
    }

}//end
