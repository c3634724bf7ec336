package brilario;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class AmbOS_DataSource {
	/**
	 * Every reader below maps rows only while this is false. When it is true, each reader maps no
	 * rows and returns an empty Vector.
	 */
	private boolean allCols=false;
	
    /**
     * Maps each row of the query behind fetch() to an AmbOS_Externe_Dateien. Unlike most methods
     * below, this one returns without closing the statement behind rs, so the statement and result
     * set stay open after the return.
     */
    public Vector getAmbOS_Externe_DateiMitData() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Externe_Dateien object = new AmbOS_Externe_Dateien();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setKlientNr(getLongFromResultSet(rs,"KLIENT_NR"));
                            object.setSitzungsNr(getIntFromResultSet(rs,"SITZUNGS_NR"));
                            object.setTestSessionId(getIntFromResultSet(rs,"TESTSESSION_ID"));
                            object.setDateiname(getStringFromResultSet(rs,"DATEI_NAME"));
                            // FILE_DATA is handed over as a stream, not as copied bytes. Under
                            // JDBC, a column stream is only readable while the result set is open
                            // and still on this row. Moving to the next row or closing the
                            // statement can make it unreadable, so the caller must read it before
                            // either happens.
                            object.setFileData(rs.getBinaryStream("FILE_DATA"));
                            objectArry.add(object);
                        }
                        // This return skips the statement close that the later methods do, which
                        // leaves the result set open for the streams set above.
                        return objectArry;
                    }
            } catch ( SQLException sqle ) {
                 // Only the message is printed. The caller cannot tell a failed read from an empty
                 // table, since both return a Vector.
                 System.err.println(sqle.getMessage());
            }
        }
        // Reached when rs is null or allCols is true, and then the Vector is empty. It is also
        // reached after an SQLException, when it holds the rows read before the failure.
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Brief_Format. Both LOGO_FILE and UNTERSCHRIFT_FILE are read as
     * streams from the same row, so the caller gets two streams per object that still refer to the
     * live result set.
     */
    Vector getAmbos_Brief_FormatVector() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Brief_Format object = new AmbOS_Brief_Format();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setName(getStringFromResultSet(rs,"B_NAME"));
                            object.setHeader(getStringFromResultSet(rs,"B_HEADER"));
                            object.setHZeile(getStringFromResultSet(rs,"H_ZEILE"));
                            object.setFoot(getStringFromResultSet(rs,"B_FOOT"));
                            object.setFZeile11(getStringFromResultSet(rs,"F_LINE_1"));
                            object.setFZeile12(getStringFromResultSet(rs,"F_LINE_2"));
                            object.setLogoFile(rs.getBinaryStream("LOGO_FILE"));
                            object.setUnterschriftFile(rs.getBinaryStream("UNTERSCHRIFT_FILE"));
                            objectArry.add(object);
                        }
                        return objectArry;
                    }
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        // Reached when rs is null, when allCols is set, or after an SQLException. Rows added
        // before the exception stay in the Vector, so a failure part-way gives a shorter list, not
        // an empty one.
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Arzt, using only string columns apart from ID. It closes the
     * statement once all rows are read.
     */
    Vector getAmbos_HausArztVector() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Arzt object = new AmbOS_Arzt();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setName(getStringFromResultSet(rs,"NAME"));
                            object.setVorname(getStringFromResultSet(rs,"VORNAME"));
                            object.setTel(getStringFromResultSet(rs,"TEL"));
                            object.setPlz(getStringFromResultSet(rs,"PLZ"));
                            object.setStrasse(getStringFromResultSet(rs,"STRASSE"));
                            object.setStadt(getStringFromResultSet(rs,"STADT"));
                            object.setFax(getStringFromResultSet(rs,"FAX"));
                            object.setAnrede(getStringFromResultSet(rs,"ANREDE"));
                            object.setKjp_Arzt(getStringFromResultSet(rs,"KJP_ARZT"));
                            objectArry.add(object);
                        }
                    }
                    // Closing the statement closes rs as well, as JDBC requires. That is why this
                    // happens only after the loop has read every row. If an SQLException is thrown
                    // inside the loop, this close is skipped and the statement stays open.
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        // Never null. It is empty when fetch() gave null, when allCols is set, or when the first
        // row read failed.
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Sitzungstyp_Meldung. The three EBENE columns are read into
     * separate levels in the same order as the column names. No ID column is read.
     */
    Vector geZpt_Sitzungstyp_MeldungVector() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Sitzungstyp_Meldung object = new AmbOS_Sitzungstyp_Meldung();
                            object.setSitzungsTypEbene1(getIntFromResultSet(rs,"EBENE_1"));
                            object.setSitzungsTypEbene2(getIntFromResultSet(rs,"EBENE_2"));
                            object.setSitzungsTypEbene3(getIntFromResultSet(rs,"EBENE_3"));
                            object.setRollen_nr(getIntFromResultSet(rs,"ROLLEN_NR"));
                            object.setWiederholung(getIntFromResultSet(rs,"WIEDERHOLUNG"));
                            object.setMeldung(getStringFromResultSet(rs,"MELDUNG"));
                            object.setWiederholtNachWH(getStringFromResultSet(rs,"WIEDERHOLT_NACH_WH"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }
    
    /**
     * Maps each row to an AmbOS_SitzTyp_Diagnose_Fragebogen. DIAG_NR is read as a double, not as
     * an int like the other number columns, so fractional diagnosis numbers survive.
     */
    Vector getAmbos_Diagnose_FragebogenVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_SitzTyp_Diagnose_Fragebogen object = new AmbOS_SitzTyp_Diagnose_Fragebogen();
                            object.setAblaufplanProtoTypNr(getIntFromResultSet(rs,"ABLAUF_PROTOTYP_NR"));
                            object.setSitztyoNr(getIntFromResultSet(rs,"SITZTYP_NR"));
                            object.setDiagnoseNr(getDoubleFromResultSet(rs,"DIAG_NR"));
                            object.setFb_nr(getIntFromResultSet(rs,"FB_NR"));
                            object.setBearbeiter(getIntFromResultSet(rs,"BEARBEITER"));
                            object.setDiagnoseFb(getStringFromResultSet(rs,"DIAGNOSE_FB"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }
    
    /**
     * Maps each row to an AmbOS_LeistungskatalogForAnrechnung. EINHEIT and EINHEIT_MAX are
     * doubles, while EINHEIT_ZEIT is an int.
     */
    Vector AmbOS_LeistungskatalogForAnrechnungVector() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {   
                            AmbOS_LeistungskatalogForAnrechnung object = new AmbOS_LeistungskatalogForAnrechnung();
                            object.setHauptKatalogId(getIntFromResultSet(rs,"HAUPT_KATALOG_ID"));
                            object.setAnrechnungsId(getIntFromResultSet(rs,"ANRECHNUNGS_ART_ID"));
                            object.setEinheit(getDoubleFromResultSet(rs,"EINHEIT"));
                            object.setEinheit_Max(getDoubleFromResultSet(rs,"EINHEIT_MAX"));
                            object.setEinheit_zeit(getIntFromResultSet(rs,"EINHEIT_ZEIT"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Same column layout as the Anrechnung reader above, except that BEHANDLUNGS_STELLE_ID takes
     * the place of ANRECHNUNGS_ART_ID.
     */
    Vector getAmbOS_LeistungskatalogForHonorierungVector() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {   
                            AmbOS_LeistungskatalogForHonorierung object = new AmbOS_LeistungskatalogForHonorierung();
                            object.setHauptKatalogId(getIntFromResultSet(rs,"HAUPT_KATALOG_ID"));
                            object.setBehandlungsStelleId(getIntFromResultSet(rs,"BEHANDLUNGS_STELLE_ID"));
                            object.setEinheit(getDoubleFromResultSet(rs,"EINHEIT"));
                            object.setEinheit_Max(getDoubleFromResultSet(rs,"EINHEIT_MAX"));
                            object.setEinheit_zeit(getIntFromResultSet(rs,"EINHEIT_ZEIT"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Katamnese.
     */
    Vector getAmbos_KatamneseVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Katamnese object = new AmbOS_Katamnese();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            // Column labels are matched case-insensitively under JDBC, so "Name"
                            // finds a column stored as NAME.
                            object.setName(getStringFromResultSet(rs,"Name"));
                            object.setMonate(getIntFromResultSet(rs,"MONATE"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Patient_Bewilligung. KLIENT_NR is read as a long, matching the
     * other client-number readers in this class.
     */
    Vector getZpt_BewilligungVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Patient_Bewilligung object = new AmbOS_Patient_Bewilligung();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setKlientNr(getLongFromResultSet(rs,"KLIENT_NR"));
                            // Both date columns go through getDateFromResultSet, so any rule for
                            // NULL dates is the one that helper applies.
                            object.setAntrgaStellDatum(getDateFromResultSet(rs,"ANTRAGSTELLUNGS_DATUM"));
                            object.setKostenZusageDatum(getDateFromResultSet(rs,"KOSTENZUSAGE_DATUM"));
                            object.setBewillSitzungAnzahl(getIntFromResultSet(rs,"ANZAHL_BEWILL_SITZUNGEN"));
                            object.setBewillArt(getStringFromResultSet(rs,"BEWILL_ART"));
                            object.setHauptPersonBewill(getStringFromResultSet(rs,"HAUPT_PERSON_BEWILL"));
                            object.setBewill_ziffer(getStringFromResultSet(rs,"BEWILL_ZIFFER"));
                            // BEWILL_ART is read twice: once as text above, and again here as the
                            // int column BEWILL_ART_INT.
                            object.setBewillArtInt(getIntFromResultSet(rs,"BEWILL_ART_INT"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }
    
    
     /**
      * Maps each row to an AmbOS_Dienstleister_LoginInfo.
      */
     Vector getLoginProtokollVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Dienstleister_LoginInfo object = new AmbOS_Dienstleister_LoginInfo();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setDienstleisterNr(getIntFromResultSet(rs,"DIENSTL_NR"));
                            // getTimestamp keeps the time of day, and it returns null for SQL
                            // NULL. So a session with no LOGOUT_TIME yet gives a null logout time,
                            // not an error.
                            object.setLoginTime(rs.getTimestamp("LOGIN_TIME"));
                            object.setLogoutTime(rs.getTimestamp("LOGOUT_TIME"));
                            object.setDiRolle(getStringFromResultSet(rs,"DIENSTL_ROLLE"));
                            object.setClientName(getStringFromResultSet(rs,"CLIENT_NAME"));
                            object.setClientIpAdresse(getStringFromResultSet(rs,"CLIENT_IP_ADD"));
                            object.setProgramm(getStringFromResultSet(rs,"PROGRAMM"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Sitzungen_zaehler. The column labels here are lower case, which
     * JDBC matches without regard to case.
     */
    public Vector getSitzungen_zaehlerVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Sitzungen_zaehler object = new AmbOS_Sitzungen_zaehler();
                            object.setSitzungs_nr(getIntFromResultSet(rs,"sitzungs_nr"));
                            object.setSitzungs_typ(getIntFromResultSet(rs,"sitzungs_typ"));
                            object.setKlient_nr(getLongFromResultSet(rs,"klient_nr"));
                            object.setZaehler(getIntFromResultSet(rs,"zaehler"));
                            object.setKategorie_nr(getIntFromResultSet(rs,"kategorie_nr"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Mail_Krit_Dienstl, a pair of criterion id and service-provider
     * number.
     */
    public Vector getMailKritDienstleisterVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Mail_Krit_Dienstl object = new AmbOS_Mail_Krit_Dienstl();
                            object.setMailKritId(getIntFromResultSet(rs,"MAIL_KRIT_ID"));
                            object.setDienstleisterNr(getIntFromResultSet(rs,"DIENSTLEISTER_NR"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_SitzTypElefantExtraLeistung. The EXTRA_LEISTUNG column goes into
     * the extra-service number.
     */
    public Vector getSitzTypElefantExtraLeistungVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_SitzTypElefantExtraLeistung object = new AmbOS_SitzTypElefantExtraLeistung();
                            object.setSitzungstypNr(getIntFromResultSet(rs,"SITZUNGSTYP_NR"));
                            object.setExtraLeistungsNr(getIntFromResultSet(rs,"EXTRA_LEISTUNG"));
                            object.setMultiplikator(getIntFromResultSet(rs,"MULTIPLIKATOR"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }
    
    /**
     * Maps each row to an AmbOS_Nachricht. DIENSTLEISTER_NR is the recipient and VON is the
     * sender, so the two int columns must not be swapped.
     */
    public Vector getNachrichtenVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Nachricht object = new AmbOS_Nachricht();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setToDienstleisterNr(getIntFromResultSet(rs,"DIENSTLEISTER_NR"));
                            // NACHRICHT is read through getBlobFromResultSet, unlike the text
                            // columns. It must be read before the statement is closed below.
                            object.setNachricht(getBlobFromResultSet(rs,"NACHRICHT"));
                            object.setStatus(getStringFromResultSet(rs,"STATUS"));
                            object.setFromDienstleisterNr(getIntFromResultSet(rs,"VON"));
                            object.setDatum(getDateFromResultSet(rs,"DATUM"));
                            // The SUBJECT column fills the Betreff field.
                            object.setBetreff(getStringFromResultSet(rs,"SUBJECT"));
                            object.setNachrichtVomInstNo(getStringFromResultSet(rs,"NACHRICHT_VOM_INST"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Same column mapping as getNachrichtenVec, but it builds AmbOS_GesendeteNachricht objects
     * instead. The query behind fetch() decides which rows arrive.
     */
    public Vector getGesendeteNachrichtenVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_GesendeteNachricht object = new AmbOS_GesendeteNachricht();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setToDienstleisterNr(getIntFromResultSet(rs,"DIENSTLEISTER_NR"));
                            object.setNachricht(getBlobFromResultSet(rs,"NACHRICHT"));
                            object.setStatus(getStringFromResultSet(rs,"STATUS"));
                            object.setFromDienstleisterNr(getIntFromResultSet(rs,"VON"));
                            object.setDatum(getDateFromResultSet(rs,"DATUM"));
                            object.setBetreff(getStringFromResultSet(rs,"SUBJECT"));
                            object.setNachrichtVomInstNo(getStringFromResultSet(rs,"NACHRICHT_VOM_INST"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Testconfig. showprotocolatend is kept as a string, not converted
     * to a boolean.
     */
    public Vector getTestconfigVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Testconfig object = new AmbOS_Testconfig();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setTestid(getIntFromResultSet(rs,"TESTID"));
                            object.setShowprotocolatend(getStringFromResultSet(rs,"showprotocolatend"));
                            object.setProtocolheader(getStringFromResultSet(rs,"protocolheader"));
                            object.setProtocolfooter(getStringFromResultSet(rs,"protocolfooter"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }
    
    /**
     * Maps each row to an AmbOS_Instruction. instructionno is an int, and the name, text and type
     * are strings.
     */
    public Vector getInstructionVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Instruction object = new AmbOS_Instruction();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setTestid(getIntFromResultSet(rs,"TESTID"));
                            object.setInstructionno(getIntFromResultSet(rs,"instructionno"));
                            object.setInstructionname(getStringFromResultSet(rs,"instructionname"));
                            object.setInstructiontext(getStringFromResultSet(rs,"instructiontext"));
                            object.setInstructiontype(getStringFromResultSet(rs,"instructiontype"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
           } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_IdioText. inputwhen is kept as a string, not read as a date.
     */
    public Vector getIdioTextVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_IdioText object = new AmbOS_IdioText();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setTestid(getIntFromResultSet(rs,"TESTID"));
                            object.setIdiono(getIntFromResultSet(rs,"idiono"));
                            object.setIdioname(getStringFromResultSet(rs,"idioname"));
                            object.setInputby(getStringFromResultSet(rs,"inputby"));
                            object.setInputfor(getStringFromResultSet(rs,"inputfor"));
                            object.setIdioscope(getStringFromResultSet(rs,"idioscope"));
                            object.setInputwhen(getStringFromResultSet(rs,"inputwhen"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }
    
    /**
     * Maps each row to an AmbOS_Ablauf_Prot. Row order comes from the query behind fetch(), not
     * from SITZ_REINFOLGE.
     */
    public Vector getAblaufplanProt() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Ablauf_Prot object = new AmbOS_Ablauf_Prot();
                            object.setProjekt_nr(getIntFromResultSet(rs,"PROJEKT_NR"));
                            object.setSitz_reinfolge(getIntFromResultSet(rs,"SITZ_REINFOLGE"));
                            object.setSitzungstyp_nr(getIntFromResultSet(rs,"SITZUNGSTYP_NR"));
                           objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Maps each row to an AmbOS_Testplan_Prot. The SITZ_TYP column goes into the Sitzungstypen
     * number.
     */
    public Vector getTestplanProt() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Testplan_Prot object = new AmbOS_Testplan_Prot();
                            object.setTest_nr(getIntFromResultSet(rs,"TEST_NR"));
                            object.setSitzungstypen_nr(getIntFromResultSet(rs,"SITZ_TYP"));
                            object.setProjekt_comb_Nr(getIntFromResultSet(rs,"PROJEKT_COMB_NR"));
                            object.setBearbeiter(getIntFromResultSet(rs,"BEARBEITER"));
                            object.setTest_reinfolge(getIntFromResultSet(rs,"TEST_REINFOLGE"));
                           objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        // Empty when rs is null or allCols is set. After an SQLException it holds only the rows
        // read before the failure.
        return objectArry;
    }
}
