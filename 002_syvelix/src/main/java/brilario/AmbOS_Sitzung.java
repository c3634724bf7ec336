/*
 * Models one row of the SITZUNGEN table: a client's session with its type, dates, duration,
 * billing fields and J/N flags. It also builds the SQL to create, insert and update that row, both
 * as concatenated strings and through prepared statements. Database access, the patient and
 * provider caches and the static smallTableDict all come from the AmbOS_Session passed into the
 * methods. Each session keeps an in-memory test plan of links to TESTSESSION rows: loadTestplan
 * fills it from ZPT_SITZUNG_TESTSESSION, and the speicherTestplan family inserts test sessions,
 * PERSON rows and links and appends them. Queries over a client's sessions, filtered by date and
 * mostly by WIEDERVORSTELLUNG, count repetitions and find following sessions.
 */
package brilario;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;

import entity.Person;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AmbOS_Sitzung {
    private boolean dokJa = false;//ein Flag, ob diese Sitzung Dokumente extern geladen hat
    private boolean testplanVorhanden = false;//ein Flag, ob der Ablaufplan vorhanden ist
    private boolean notizkJa = false;//ein Flag, ob diese Sitzung Notizen hat
    /**
     * Number of the session type. getSitzungsTyp resolves it through smallTableDict on every call,
     * so changing this number changes the type at the next lookup without any other step.
     */
    private int sitzungstyp_nr = 0;
    /**
     * Holds the type object that getSitzungsTyp resolved last. A value given through
     * setSitzungstyp is replaced at the next getSitzungsTyp call, because that method always looks
     * the type up again.
     */
    private AmbOS_Sitzungstyp sitzungstyp = null;
    /**
     * Primary key SITZUNGS_NR. Every update, delete and link statement in this class targets this
     * value, so it must be set before any speicher or delete method runs.
     */
    private long sitzungs_nr = 0;
    /**
     * Duration in minutes. getDatum_timestamp and setAndSaveDateAndTime turn it into milliseconds
     * with * 1000 * 60, and getMultiplikator and getDauerEintheit divide it by the type's time
     * unit.
     */
    private int dauer = 0;
    /**
     * Planned date (DATUM_GEPLANT). It is written as a timestamp, so unlike datum it keeps its
     * time of day in the database.
     */
    private Date datum_geplant = null;
    /**
     * Date the session took place (SITZUNGS_DATUM, a DATE column). isStattGefunden and several
     * queries compare it with the plan placeholder date from TherOS_Format, and getDatum returns a
     * fallback when it is null.
     */
    private Date datum = null;
    /**
     * Marker string that getBehandlungStelle maps when honorierungsKat is 0. setMerkmal turns null
     * into an empty string, so the equals calls on it in that method do not meet null through the
     * setter.
     */
    private String merkmal = "";
    private int supervisor_nr = 0;
    private long klient_nr = 0;
    public static final String tableName = "SITZUNGEN";
    /**
     * Accumulator for the UPDATE statement. getUpdateCmd(object, session) resets it to the bare
     * prefix, then equals(object, session) appends the changed columns and the WHERE clause.
     */
    private String updateString = "UPDATE SITZUNGEN SET ";
    public static final String sequencName = "Zpt_Sitzungen_seq";
    private boolean testErgebniss = false;
    /**
     * Cache of role number → that role's test-plan entries. It is filled once by
     * fuelleTestPlanUeberBearbeiter and not refreshed afterwards.
     */
    private Hashtable testplaene = null;
    private Date aenderungsdatum = null;
    private int gruppen_nr = 0;
    /**
     * Defaults to 1. Most of the follow-up queries below filter on WIEDERVORSTELLUNG equal to this
     * value, so only sessions carrying the same value are counted or returned there.
     */
    private int wiedervorstellung = 1;
    private int therapeut_nr = 0;
    private int rollen_nr = 0;
    /**
     * Invoice id (RECH_ID). It is written alone by speicherRechnungsNr and also copied by copy and
     * copyDatenTo.
     */
    private int rechnungsId = 0;
    private double betrag = 0;//nur wenn die Sitzung mit einem Betrag ungleich Null gespeichert wurde
    /**
     * Fee schedule number stored on the session. When it is empty, getGebOrdnungsNr falls back to
     * the patient's number for this session type.
     */
    private String gebOrdNr = "";
    private String videoDateiName = "";
    private Date datum_timestamp = null;
    /**
     * Band number (DVD_NR). The setVideo_BandNo methods set it in memory and in the database at
     * the same time.
     */
    private long dvd_nr = 0;
    private String probatorisch = "N";//N oder J Flag
    /**
     * J or N. istZubezahlen compares it with J ignoring case, so j also counts as J.
     */
    private String zubezahlen = "J";
    private String bearbeiter_Pat = "J";
    /**
     * Stored in column BEHANDL_STELLE, not in a column of its own name. getBehandlungStelle
     * returns it when it is non-zero, and getKategorie returns it for every category string except
     * Anrechnung.
     */
    private int honorierungsKat=0;
    /**
     * Stored in column ANRECH_KAT and resolved to a label in AMBOS_LEISTUNG_ANRECHNUNG by
     * getAnrechnungsKatString.
     */
    private int anrechnungsKat=0;
    private String ivProjekID = "";
    /**
     * J marks a hidden session. testplanAnlegen asks the patient for a hidden session of the same
     * type and merges that session's tests into a newly built plan.
     */
    private String unsichtbar = "N";
    /**
     * Sort position, defaulting to 999, written to REINFOLGE by the insert methods and by
     * speicherReinfolge.
     */
    private int reinfolge = 999;
    /**
     * Cached billing code. getAbrecnungsZiffer(session) computes it only while it is empty, so
     * once filled it is kept until setAbrecnungsZiffer or speicherAbrechnungsZiffer replaces it.
     */
    private String abrechnungsZiffer = "";
    private String notizen = "";
    /**
     * Written to S_FAKTOR by speicherFaktor. getS_faktor does not read it; it asks the patient
     * instead.
     */
    private double s_faktor = 0;
    /**
     * Plan id chosen for this session. When it is non-zero, testplanAnlegen builds the plan from
     * it instead of from the patient's project combination.
     */
    private int ablaufplanPT_ID =0;
    /**
     * In-memory test plan. loadTestplan rebuilds it in BEARBEITER, REINFOLGE order, and the
     * plan-building methods append links whose insert succeeded. Lookups such as isTestInTestPlan
     * and getTestPlanBezogenAufBearb read only this list, never the database.
     */
    private Vector<AmbOS_Sitzung_Testsession> testplan = new Vector<>();
    /**
     * J once a plan has been built. testplanAnlegen builds a plan only while this is not J and the
     * in-memory list is also empty.
     */
    private String testplanErstellt = "N";
    private int supGruppeId = 0;
    /**
     * Shared prefix of both CREATE TABLE variants; the column lists are appended to it.
     */
    private String createTable = "CREATE TABLE SITZUNGEN(";
    public static final String DROPCMD = "DROP TABLE SITZUNGEN CASCADE";
    private String datenbank_key = "";
    private TherOS_Crypt therOS_Crypt = null;

    /**
     * testplaene is the cache filled by fuelleTestPlanUeberBearbeiter.
     */
    public AmbOS_Sitzung() {
        // Created empty so that fuelleTestPlanUeberBearbeiter can detect its first call with
        // isEmpty.
        testplaene = new Hashtable();
        therOS_Crypt = new TherOS_Crypt();
    }

    public String getCreateCmdPG(boolean javaDb) {
        // Chooses the DDL dialect. The two variants differ only in KLIENT_NR (NUMERIC(20,0) versus
        // NUMERIC), DVD_NR (NUMERIC versus INTEGER) and NOTIZEN (LONG VARCHAR versus TEXT); all
        // other columns and the primary key are the same.
        if (javaDb == true) {
            return createCmdJavaDB();
        }
        return createCmdPgDB();

    }

    public String createCmdJavaDB() {
        // Columns must stay aligned with the insert and update statements below. ANRECH_KAT,
        // S_FAKTOR, NOTIZEN, ABRECHNUNGS_ZIFFER, VIDEO_DATEI_NAME and SUP_GRUPPEN_NR are created
        // here but are filled by their own speicher methods, not by either insert.
        String cmd = createTable
                + "SITZUNGS_NR NUMERIC(20,0) NOT NULL,"
                + "KLIENT_NR NUMERIC(20,0) NOT NULL,"
                + "SITZUNGSTYPEN_NR INTEGER NOT NULL,"
                + "SITZUNGS_DAUER INTEGER,"
                + "BEHANDL_STELLE INTEGER,"
                + "ANRECH_KAT INTEGER,"
                + "SITZUNGS_DATUM DATE,"
                + "DATUM_GEPLANT TIMESTAMP,"
                + "RECH_ID INTEGER,"
                + "ROLLEN_NR INTEGER,"
                + "GRUPPEN_NR INTEGER,"
                + "AENDERUNGSDATUM DATE,"
                + "SUPERVISOR INTEGER,"
                + "MERKMAL VARCHAR(256),"
                + "WIEDERVORSTELLUNG INTEGER,"
                + "THERAPEUT_NR INTEGER,"
                + "BETRAG numeric(10,2),"
                + "GEB_ORD_NR VARCHAR(30),"
                + "DATUM_TIMESTAMP TIMESTAMP,"
                + "DVD_NR NUMERIC,"
                + "PROBATORISCH CHAR (1),"
                + "ZUBEZAHLEN CHAR (1),"
        		+ "BEARBEITER_PAT CHAR (1),"
        		+ "UNSICHTBAR CHAR (1),"
        		+ "IV_PROJET_ID VARCHAR(4),"
        		+ "REINFOLGE INTEGER,"
        		+ "ABLAUFPLAN_PT_ID INTEGER,"
        		+ "NOTIZEN LONG VARCHAR,"
        		+ "ABRECHNUNGS_ZIFFER VARCHAR(30),"
        		+ "S_FAKTOR NUMERIC(10,2),"
        		+ "VIDEO_DATEI_NAME VARCHAR(512),"
        		+ "TESTPLAN_ERSTELLT CHAR (1),"
        		+ "SUP_GRUPPEN_NR INTEGER,"
                + "CONSTRAINT SITZUNGS_NR_PK PRIMARY KEY(SITZUNGS_NR))";

        return cmd;
    }

    public String createCmdPgDB() {
        // Same columns and key as createCmdJavaDB, using the PostgreSQL types listed at
        // getCreateCmdPG.
        String cmd = createTable
                + "SITZUNGS_NR NUMERIC(20,0) NOT NULL,"
                + "KLIENT_NR NUMERIC NOT NULL,"
                + "SITZUNGSTYPEN_NR INTEGER NOT NULL,"
                + "SITZUNGS_DAUER INTEGER,"
                + "BEHANDL_STELLE INTEGER,"
                + "ANRECH_KAT INTEGER,"
                + "SITZUNGS_DATUM DATE,"
                + "DATUM_GEPLANT TIMESTAMP,"
                + "RECH_ID INTEGER,"
                + "ROLLEN_NR INTEGER,"
                + "GRUPPEN_NR INTEGER,"
                + "AENDERUNGSDATUM DATE,"
                + "SUPERVISOR INTEGER,"
                + "MERKMAL VARCHAR(256),"
                + "WIEDERVORSTELLUNG INTEGER,"
                + "THERAPEUT_NR INTEGER,"
                + "BETRAG numeric(10,2),"
                + "GEB_ORD_NR VARCHAR(30),"
                + "DATUM_TIMESTAMP TIMESTAMP,"
                + "DVD_NR INTEGER,"
                + "PROBATORISCH CHAR (1),"
                + "ZUBEZAHLEN CHAR (1),"
        		+ "BEARBEITER_PAT CHAR (1),"
        		+ "UNSICHTBAR CHAR (1),"
        		+ "IV_PROJET_ID VARCHAR(4),"
        		+ "REINFOLGE INTEGER,"
        		+ "ABLAUFPLAN_PT_ID INTEGER,"
        		+ "NOTIZEN TEXT,"
        		+ "ABRECHNUNGS_ZIFFER VARCHAR(30),"
        		+ "S_FAKTOR NUMERIC(10,2),"
        		+ "VIDEO_DATEI_NAME VARCHAR(512),"
        		+ "TESTPLAN_ERSTELLT CHAR (1),"
        		+ "SUP_GRUPPEN_NR INTEGER,"
                + "CONSTRAINT SITZUNGS_NR_PK PRIMARY KEY(SITZUNGS_NR))";

        return cmd;
    }

    public final static Vector getColsNamesDienst() {
        // Header labels for the provider table view; the first column has an empty header.
        Vector columnNamesV = new Vector();
        columnNamesV.add(new String(""));
        columnNamesV.add(new String("Nr."));
        columnNamesV.add(new String("Sitzungstyp"));
        columnNamesV.add(new String("Stattgefunden am"));
        columnNamesV.add(new String("Dauer"));
        columnNamesV.add(new String("Superv."));
        columnNamesV.add(new String("Dientleister"));
        columnNamesV.add(new String("Geplant zum"));

        return columnNamesV;

    }

    public final static Vector getColsNamesIV() {
        // Same headers as getColsNamesDienst without the provider column.
        Vector columnNamesV = new Vector();
        columnNamesV.add(new String(""));
        columnNamesV.add(new String("Nr."));
        columnNamesV.add(new String("Sitzungstyp"));
        columnNamesV.add(new String("Stattgefunden am"));
        columnNamesV.add(new String("Dauer"));
        columnNamesV.add(new String("Superv"));
        columnNamesV.add(new String("Geplant zum"));

        return columnNamesV;
    }

    public final static Vector getColsNamesVerwalt() {
        // Two unlabelled leading columns, followed by the provider view's columns.
        Vector columnNamesV = new Vector();
        columnNamesV.add(new String(""));
        columnNamesV.add(new String(""));
        columnNamesV.add(new String("Nr."));
        columnNamesV.add(new String("Sitzungstyp"));
        columnNamesV.add(new String("Stattgefunden am"));
        columnNamesV.add(new String("Dauer"));
        columnNamesV.add(new String("Superv."));
        columnNamesV.add(new String("Dienstleister"));
        columnNamesV.add(new String("Geplant zum"));
        return columnNamesV;
    }

    public final static Vector getColsNamesPaTh() {
        Vector columnNamesV = new Vector();
        columnNamesV.add(new String("Sitzungstyp"));
        columnNamesV.add(new String("Geplant zum"));
        columnNamesV.add(new String("Stattgefunden am"));
        columnNamesV.add(new String("Dauer"));
        columnNamesV.add(new String("Dientleister"));
        return columnNamesV;
    }
    public final static Vector getColsNamesTestplan() {
        // Headers for the test plan table: position, test name, done flag and date.
        Vector columnNamesV = new Vector();
        columnNamesV.add(new String("Reihenfolge"));
        columnNamesV.add(new String("Test Name"));
        columnNamesV.add(new String("Durchgeführt"));
        columnNamesV.add(new String("am"));
        return columnNamesV;
    }
    
    public final static Vector getColsNamesForRechZPT() {
        // Headers for invoice rows; the first column is blank.
        Vector columnNamesV = new Vector();
        columnNamesV.add(new String(" "));
        columnNamesV.add(new String("ID"));
        columnNamesV.add(new String("Datum"));
        columnNamesV.add(new String("Bezeichnung der Leistung"));
        columnNamesV.add(new String("Dauer"));
        columnNamesV.add(new String("Spez."));
        columnNamesV.add(new String("Betrag"));
        return columnNamesV;
    }

    public String getClassName() {
        return "Zpt_Sitzung";
    }

    public Double getID() {
        // Returns the key as a Double; getID_Long returns the same number as a Long.
        return new Double(sitzungs_nr);
    }

    public String getDeleteCmd() {
        // Removes only the SITZUNGEN row. Test plan links, room appointments and diagnoses have
        // their own delete methods below.
        String sqlCmd = "DELETE FROM " + tableName + " WHERE SITZUNGS_NR=" + sitzungs_nr;
        return sqlCmd;
    }

    public String getInsertCmd(AmbOS_Session session) {
        String cmd = "";
        String cmd1 = "";
        String cmd2 = "";
        // Builds a literal INSERT. cmd1 lists 27 columns and cmd2 the values in the same order, so
        // a column added to one must be added to the other at the same position. Numbers go in
        // unquoted, text fields are quoted after sqlText doubles their embedded quotes, and the
        // date strings are inserted as TherOS_Format returns them, without extra quotes.
        // honorierungsKat lands in BEHANDL_STELLE.
        String datumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        String datum_geplantStr = TherOS_Format.timeStampTostringToSave(datum_geplant, session.isJavaDB());
        String aenderungsdatumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(aenderungsdatum);
        String dateTimeStampString = TherOS_Format.timeStampTostringToSave(datum_timestamp, session.isJavaDB());
        cmd1 = "(KLIENT_NR,SITZUNGSTYPEN_NR,REINFOLGE,"
                + "SITZUNGS_DAUER,BEHANDL_STELLE,SITZUNGS_DATUM,SITZUNGS_NR,"
                + "DATUM_GEPLANT,RECH_ID,ROLLEN_NR,GRUPPEN_NR,AENDERUNGSDATUM,"
                + "SUPERVISOR,MERKMAL,WIEDERVORSTELLUNG,THERAPEUT_NR,BETRAG,"
                + "GEB_ORD_NR,DATUM_TIMESTAMP,"
                + "DVD_NR,PROBATORISCH,ZUBEZAHLEN,BEARBEITER_PAT,UNSICHTBAR,IV_PROJET_ID,"
                + "ABLAUFPLAN_PT_ID,TESTPLAN_ERSTELLT)";

        // Example: a merkmal of it's becomes 'it''s' inside this value list.
        cmd2 = "(" + klient_nr + "," + sitzungstyp_nr + "," + reinfolge
                + "," + dauer + "," + honorierungsKat + "," + datumStr + ","
                + sitzungs_nr + "," + datum_geplantStr + ","
                + rechnungsId + "," + rollen_nr + "," + gruppen_nr + ","
                + aenderungsdatumStr + "," + supervisor_nr + ",'" + sqlText(merkmal)
                + "'," + wiedervorstellung + "," + therapeut_nr + "," + betrag
                + ",'" + sqlText(gebOrdNr) + "'," + dateTimeStampString + ","
                + dvd_nr + ",'" + sqlText(probatorisch) + "','" + sqlText(zubezahlen) + "','"
                + sqlText(bearbeiter_Pat) + "','" + sqlText(unsichtbar) + "','" + sqlText(ivProjekID) + "',"
                + ablaufplanPT_ID + ",'" + sqlText(testplanErstellt) + "')";

        cmd = "INSERT INTO " + tableName + cmd1 + " values" + cmd2;
        return cmd;
    }

    private static String sqlText(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b →
        // a''b. null passes through unchanged, and string concatenation then prints it as the word
        // null.
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    public String getInsertCmdForJava() {
        String cmd;
        // Minimal insert with only the three NOT NULL columns; every other column gets its
        // database default.
        cmd = "INSERT INTO " + tableName + "(KLIENT_NR,SITZUNGSTYPEN_NR,SITZUNGS_NR)" + " VALUES(" + klient_nr + "," + sitzungstyp_nr + "," + sitzungs_nr + ")";
        return cmd;
    }

    public boolean executeInsertCmd(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        String inserCmd = "";
        // Binds the same 27 columns as getInsertCmd by position through a PreparedStatement, so
        // the driver handles quoting. On SQLException the message is printed and false is
        // returned; closeConn is reached only after a successful execute.
        try {
            // Opens a connection only when the session has none, so an existing connection is
            // reused.
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            String spalten = "KLIENT_NR,SITZUNGSTYPEN_NR,REINFOLGE,"
                    + "SITZUNGS_DAUER,BEHANDL_STELLE,SITZUNGS_DATUM,"
                    + "SITZUNGS_NR,DATUM_GEPLANT,RECH_ID,ROLLEN_NR,GRUPPEN_NR,AENDERUNGSDATUM,"
                    + "SUPERVISOR,MERKMAL,WIEDERVORSTELLUNG,THERAPEUT_NR,BETRAG,"
                    + "GEB_ORD_NR,DATUM_TIMESTAMP,"
                    + "DVD_NR,PROBATORISCH,ZUBEZAHLEN,BEARBEITER_PAT,UNSICHTBAR,IV_PROJET_ID,"
                    + "ABLAUFPLAN_PT_ID,TESTPLAN_ERSTELLT";
            String values = "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?";
            inserCmd = "INSERT INTO " + tableName + "(" + spalten + ") VALUES(" + values + ")";
            pstmt = session.getDbConnection().prepareStatement(inserCmd);

            pstmt.setLong(1, klient_nr);
            pstmt.setInt(2, sitzungstyp_nr);
            pstmt.setInt(3, reinfolge);
            pstmt.setInt(4, dauer);
            pstmt.setInt(5, honorierungsKat);
            // SITZUNGS_DATUM is bound with setDate into a DATE column, unlike the two timestamp
            // columns.
            pstmt.setDate(6, TherOS_Format.changeJavaDate2SqlSDate(datum));
            pstmt.setLong(7, sitzungs_nr);
            // DATUM_GEPLANT is bound as a timestamp, so the time of day is kept, as in
            // getInsertCmd.
            pstmt.setTimestamp(8, datum_geplant == null ? null : new Timestamp(datum_geplant.getTime()));
            pstmt.setInt(9, rechnungsId);
            pstmt.setInt(10, rollen_nr);
            pstmt.setInt(11, gruppen_nr);
            pstmt.setDate(12, TherOS_Format.changeJavaDate2SqlSDate(aenderungsdatum));
            pstmt.setInt(13, supervisor_nr);
            pstmt.setString(14, merkmal);
            pstmt.setInt(15, wiedervorstellung);
            pstmt.setInt(16, therapeut_nr);
            pstmt.setDouble(17, betrag);
            pstmt.setString(18, gebOrdNr);
            // datum_timestamp is dereferenced directly, so it must be set before this call. A null
            // here throws a NullPointerException, which the SQLException handler does not catch.
            pstmt.setTimestamp(19, new Timestamp(datum_timestamp.getTime()));

            pstmt.setLong(20, dvd_nr);
            pstmt.setString(21, probatorisch);
            pstmt.setString(22, zubezahlen);
            pstmt.setString(23, bearbeiter_Pat);
            pstmt.setString(24, unsichtbar);
            pstmt.setString(25, ivProjekID);
            pstmt.setInt(26, ablaufplanPT_ID);
            pstmt.setString(27, testplanErstellt);
            pstmt.execute();
            pstmt.close();
            // Passes the class name to closeConn, as the other speicher methods do after a
            // successful write.
            session.closeConn(this.getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public String getName() {
        return "";
    }

    public int getSitzungstyp_nr() {
        return sitzungstyp_nr;
    }

    public void setSitzungstyp_nr(int newSitzungstyp_nr) {
        sitzungstyp_nr = newSitzungstyp_nr;
    }

    public long getSitzungs_nr() {
        return sitzungs_nr;
    }

    public Long getID_Long() {
        return new Long(sitzungs_nr);
    }


    public void setSitzungs_nr(long newSitzungs_nr) {
        sitzungs_nr = newSitzungs_nr;
    }

    public int getDauer() {
        return dauer;
    }

    public String getDauerStr() {
        return new Integer(dauer).toString();
    }

    /**
     * Rechnet die Dauer in Zeiteinheiten um.
     * Bei halben Einheiten wird auf die nächste halbe Einheit abgerundet.
     */
    public double getDauerEintheit(int zeitEinheit, boolean halbe) {
        // Converts the duration into time units. With halbe and a non-zero unit, durations under
        // half a unit give 0, and the ratio is rounded down to a multiple of 0.5 up to 7.5.
        // Examples with unit 45: dauer 20 → 0, 30 → 0.5, 50 → 1, 70 → 1.5. Without halbe the
        // result is integer division, e.g. 50/45 → 1. A unit of 0 gives 1 either way.
        if (halbe) {
            if (zeitEinheit == 0) {
                return 1;
            }
            double dTmp = 0;
            // zeitEinheit / 2 is integer division, so an odd unit rounds the threshold down: unit
            // 45 gives 22, and a dauer of 22 already passes.
            if (dauer < (zeitEinheit / 2)) {
                return 0;//wenn Gesprächsteil zu kurz ist (weniger als die Hälfte der Einheit)
            }
            dTmp = (double) dauer / zeitEinheit;
            if (dTmp < 1) {
                return 0.5;
            } else if (dTmp >= 1 && dTmp < 1.5) {
                return 1;
            } else if (dTmp >= 1.5 && dTmp < 2.0) {
                return 1.5;
            } else if (dTmp >= 2.0 && dTmp < 2.5) {
                return 2.0;
            } else if (dTmp >= 2.5 && dTmp < 3.0) {
                return 2.5;
            } else if (dTmp >= 3.0 && dTmp < 3.5) {
                return 3.0;
            } else if (dTmp >= 3.5 && dTmp < 4.0) {
                return 3.5;
            } else if (dTmp >= 4.0 && dTmp < 4.5) {
                return 4.0;
            } else if (dTmp >= 4.5 && dTmp < 5.0) {
                return 4.5;
            } else if (dTmp >= 5.0 && dTmp < 5.5) {
                return 5.0;
            } else if (dTmp >= 5.5 && dTmp < 6.0) {
                return 5.5;
            } else if (dTmp >= 6.0 && dTmp < 6.5) {
                return 6.0;
            } else if (dTmp >= 6.5 && dTmp < 7.0) {
                return 6.5;
            } else if (dTmp >= 7.0 && dTmp < 7.5) {
                return 7.0;
            } else if (dTmp >= 7.5 && dTmp < 8.0) {
                return 7.5;
            }
            // Ratios of 8 and above fall through to integer division of the minutes, so halves are
            // dropped there: 370/45 ≈ 8.2 returns 8.
            return dauer / zeitEinheit;
        }
        if (zeitEinheit == 0) {
            return 1;
        }
        return dauer / zeitEinheit;
    }

    public void setDauer(int newDauer) {
        dauer = newDauer;
    }

    public Date getDatum_geplant() {
        return datum_geplant;
    }

    public void setDatum_geplant(Date newDatum_geplant) {
        datum_geplant = newDatum_geplant;
    }

    public Date getDatum() {
        // The fallback date is far in the future, so unset sessions sort after all real ones.
        // The fallback is 1 February 3000. The time of day is taken
        // from the current moment.
        if (datum == null) {//Ersatzdatum, wenn kein Datum gesetzt ist
            Calendar calenderDate = Calendar.getInstance();
            calenderDate.set(3000, Calendar.FEBRUARY, 1);
            Date date = calenderDate.getTime();
            return date;
        }
        return datum;
    }

    public String getDatumString() {
        // Shows only the date when there is no time stamp or the stamp's time is 00:00; otherwise
        // it shows date and time. The stamp comes from getDatum_timestamp, so sessions before its
        // cutoff show the shifted start time.
        if (datum_timestamp == null) {
            return TherOS_Format.dateTostringToDDMMYYYYToShow(getDatum());
        }
        Calendar calenderDate = Calendar.getInstance();
        calenderDate.setTime(getDatum_timestamp());
        int hour = calenderDate.get(Calendar.HOUR_OF_DAY);
        int min = calenderDate.get(Calendar.MINUTE);
        // Hour and minute are never negative, so this tests for exactly 00:00; seconds are
        // ignored.
        if (hour <= 0 && min <= 0) {
            return TherOS_Format.dateTostringToDDMMYYYYToShow(getDatum());
        }
        return TherOS_Format.dateToDateAndTimeStringToShow(getDatum_timestamp());


    }

    public void setDatum(Date newDatum) {
        datum = newDatum;
    }

    public String getMerkmal() {
        return merkmal;
    }

    public void setMerkmal(String newMerkmal) {
        if (newMerkmal == null) {
            merkmal = "";
            return;
        }
        merkmal = newMerkmal;
    }

    public int getSupervisor_nr() {
        return supervisor_nr;
    }

    public void setSupervisor_nr(int newSupervisor_nr) {
        supervisor_nr = newSupervisor_nr;
    }

    public String getSupervisior_name(AmbOS_Session session) {
        // Resolves the supervisor through the session's provider lookup; an unknown number yields
        // an empty name.
        AmbOS_Dienstleister supervisior = session.getDienstleisterUeberNr(supervisor_nr);
        if (supervisior != null) {
            return supervisior.getName();
        } else {
            return "";
        }
    }

    /**
     * Supervisor ist eigentlich ein Dienstleister
     */
    public AmbOS_Dienstleister getSupervisior(AmbOS_Session session) {
        return session.getDienstleisterUeberNr(supervisor_nr);
    }

    public long getKlient_nr() {
        return klient_nr;
    }

    public Long getKlient_nrInt() {
        return new Long(klient_nr);
    }

    public void setKlient_nr(long newKlient_nr) {
        klient_nr = newKlient_nr;
    }

    public AmbOS_Patient getKlient(AmbOS_Session session) {
        // Reads the patient from the session's in-memory store, not from the database. Many
        // methods here call getTherapeut_nr on the result directly and therefore need that patient
        // to be loaded.
        return session.getPatientUeberNrVomSpeicher(klient_nr);

    }

    public String getKlient_name(AmbOS_Session session) {
        AmbOS_Patient klient = session.getPatientUeberNrVomSpeicher(klient_nr);
        if (klient != null) {
            return klient.getPatName();
        } else {
            return "";
        }
    }


    public String getKlient_nameVorname(AmbOS_Session session) {
        AmbOS_Patient klient = session.getPatientUeberNrVomSpeicher(klient_nr);
        if (klient != null) {
            return klient.getPatNameVorname();
        } else {
            return "";
        }
    }

    public AmbOS_Dienstleister getTherapeut(AmbOS_Session session) {
        // Uses the static smallTableDict, so the session argument takes no part in the lookup.
        AmbOS_Dienstleister therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitNr(therapeut_nr);
        return therapeut;
    }

    public String getTherapeut_nameVorname(AmbOS_Session session) {
        AmbOS_Dienstleister therapeut = this.getTherapeut(session);
        if (therapeut != null) {
            return therapeut.getNameVoname();
        } else {
            return "";
        }
    }

    public String getTherapeut_NachName(AmbOS_Session session) {
        AmbOS_Dienstleister therapeut = this.getTherapeut(session);
        if (therapeut != null) {
            return therapeut.getName();
        } else {
            return "";
        }
    }

    /**
     * Der Testplan wird nicht mitkopiert.
     */
    public AmbOS_Sitzung copy() {
        // Duplicates the key and most stored columns, but not betrag, gebOrdNr, reinfolge,
        // unsichtbar, ivProjekID, ablaufplanPT_ID, notizen or the test plan. Values come through
        // the getters: getDatum turns a null datum into the year-3000 fallback, and
        // getDatum_timestamp applies the duration shift for sessions before its cutoff.
        // getDatum_timestamp also requires datum to be non-null.
        AmbOS_Sitzung copy = new AmbOS_Sitzung();
        copy.setDatum(getDatum());
        copy.setDatum_geplant(getDatum_geplant());
        copy.setDatum_timestamp(getDatum_timestamp());
        copy.setDauer(dauer);
        copy.setKlient_nr(getKlient_nr());
        copy.setMerkmal(getMerkmal());
        copy.setSitzungs_nr(getSitzungs_nr());
        copy.setSitzungstyp_nr(getSitzungstyp_nr());
        copy.setSupervisor_nr(getSupervisor_nr());
        copy.setWiedervorstellung(getWiedervorstellung());
        copy.setTherapeut_nr(getTherapeut_nr());
        copy.setGruppen_nr(getGruppen_nr());
        copy.setAenderungsdatum(getAenderungsdatum());
        copy.setRollen_nr(getRollen_nr());
        copy.setProbatorisch(getProbatorisch());
        copy.setZubezahlen(getZubezahlen());
        copy.setRechnungsId(getRechnungsId());
        copy.setDatum_timestamp(getDatum_timestamp());
        copy.setDvd_nr(getDvd_nr());
        copy.setBearbeiter_Pat(getBearbeiter_Pat());
        copy.setHonorierungsKat(honorierungsKat);
        copy.setAnrechnungsKat(anrechnungsKat);
        return copy;
    }

    public AmbOS_Sitzung copyDatenTo(AmbOS_Sitzung copy) {
        // Copies the same field set as copy into an existing object, but the target keeps its own
        // sitzungs_nr. The target is returned for chaining.
        copy.setDatum(getDatum());
        copy.setDatum_geplant(getDatum_geplant());
        copy.setDauer(dauer);
        copy.setKlient_nr(getKlient_nr());
        copy.setMerkmal(getMerkmal());
        copy.setSitzungstyp_nr(getSitzungstyp_nr());
        copy.setSupervisor_nr(getSupervisor_nr());
        copy.setWiedervorstellung(getWiedervorstellung());
        copy.setTherapeut_nr(getTherapeut_nr());
        copy.setGruppen_nr(getGruppen_nr());
        copy.setAenderungsdatum(getAenderungsdatum());
        copy.setRollen_nr(getRollen_nr());
        copy.setProbatorisch(getProbatorisch());
        copy.setZubezahlen(getZubezahlen());
        copy.setRechnungsId(getRechnungsId());
        copy.setDatum_timestamp(getDatum_timestamp());
        copy.setDvd_nr(getDvd_nr());
        copy.setBearbeiter_Pat(getBearbeiter_Pat());
        copy.setHonorierungsKat(honorierungsKat);
        copy.setAnrechnungsKat(anrechnungsKat);
        return copy;
    }

    public boolean equals(AmbOS_Sitzung object, AmbOS_Session session) {
        // Compares and records at the same time. Each tracked column that differs from object is
        // appended as COLUMN=value to updateString, and the WHERE clause is appended at the end.
        // The method returns false on a key mismatch without touching updateString; otherwise it
        // returns true when none of the flagged columns differ. updateString must be reset first,
        // as getUpdateCmd(object, session) does.
        String tmpString = "";
        boolean flag = true;
        if (sitzungs_nr != object.getSitzungs_nr()) {
            return false;
        }
        if (sitzungstyp_nr != object.getSitzungstyp_nr()) {
            // A comma is added only when text is already present, so the first changed column has
            // no leading comma. Example: a changed type and duration give
            // SITZUNGSTYPEN_NR=5,SITZUNGS_DAUER=50.
            if (tmpString.length() != 0) {
                tmpString += ",";
            }
            tmpString += "SITZUNGSTYPEN_NR=" + sitzungstyp_nr;
            flag = false;
        }
        if (dauer != object.getDauer()) {
            if (tmpString.length() != 0) {
                tmpString += ",";
            }
            tmpString += "SITZUNGS_DAUER=" + dauer;
            flag = false;

        }
        if (honorierungsKat != object.getHonorierungsKat()) {
            if (tmpString.length() != 0) {
                tmpString += ",";
            }
            tmpString += "BEHANDL_STELLE=" + honorierungsKat;
            flag = false;

        }
        if (anrechnungsKat != object.getAnrechnungsKat()) {
            if (tmpString.length() != 0) {
                tmpString += ",";
            }
            tmpString += "ANRECH_KAT=" + anrechnungsKat;
            flag = false;

        }
        // object.getDatum() never returns null, so a null datum on object is compared against the
        // year-3000 fallback.
        if (datum != null) {
            if (datum.equals(object.getDatum()) == false) {
                if (tmpString.length() != 0) {
                    tmpString += ",";
                }
                tmpString += "SITZUNGS_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
                flag = false;
            }
        }
        // Because object.getDatum() is never null, this branch always runs when this datum is null
        // and writes SITZUNGS_DATUM=''.
        if (datum == null) {
            if (object.getDatum() != null) {
                if (tmpString.length() != 0) {
                    tmpString += ",";
                }
                tmpString += "SITZUNGS_DATUM=''";
                flag = false;
            }
        }
        if (datum_geplant != null) {
            if (datum_geplant.equals(object.getDatum_geplant()) == false) {
                if (tmpString.length() != 0) {
                    tmpString += ",";
                }
                // The planned date is formatted as a timestamp for the session's database type,
                // keeping its time of day.
                String dateString = TherOS_Format.timeStampTostringToSave(datum_geplant, session.isJavaDB());
                tmpString += "DATUM_GEPLANT=" + dateString;
                flag = false;
            }
        } else if (datum_geplant == null && object.getDatum_geplant() != null) {
            if (tmpString.length() != 0) {
                tmpString += ",";
            }
            tmpString += "DATUM_GEPLANT=''";
            flag = false;
        }
        if (datum_timestamp != null) {
            if (datum_timestamp.equals(object.getDatum_timestamp()) == false) {
                if (tmpString.length() != 0) {
                    tmpString += ",";
                }
                String dateString = TherOS_Format.timeStampTostringToSave(datum_timestamp, session.isJavaDB());
                tmpString += "DATUM_TIMESTAMP=" + dateString;
            }
        }
        // The string columns are compared with equals and written quoted through sqlText.
        if (merkmal != null) {
            if (merkmal.equals(object.getMerkmal()) == false) {
                if (tmpString.length() != 0) {
                    tmpString += ",";
                }
                tmpString += "MERKMAL='" + sqlText(merkmal) + "'";
                flag = false;
            }
        }
        if (probatorisch != null) {
            if (probatorisch.equals(object.getProbatorisch()) == false) {
                if (tmpString.length() != 0) {
                    tmpString += ",";
                }
                tmpString += "PROBATORISCH='" + sqlText(probatorisch) + "'";
                flag = false;
            }
        }
        if (bearbeiter_Pat != null) {
            if (bearbeiter_Pat.equals(object.getBearbeiter_Pat()) == false) {
                if (tmpString.length() != 0) {
                    tmpString += ",";
                }
                tmpString += "BEARBEITER_PAT='" + sqlText(bearbeiter_Pat) + "'";
                flag = false;
            }
        }
        if (unsichtbar != null) {
            if (unsichtbar.equals(object.getUnsichtbar()) == false) {
                if (tmpString.length() != 0) {
                    tmpString += ",";
                }
                tmpString += "UNSICHTBAR='" + sqlText(unsichtbar) + "'";
                flag = false;
            }
        }
        if (testplanErstellt != null) {
            if (testplanErstellt.equals(object.getTestplanErstellt()) == false) {
                if (tmpString.length() != 0) {
                    tmpString += ",";
                }
                tmpString += "TESTPLAN_ERSTELLT='" + sqlText(testplanErstellt) + "'";
                flag = false;
            }
        }        
        if (zubezahlen != null) {
            if (zubezahlen.equals(object.getZubezahlen()) == false) {
                if (tmpString.length() != 0) {
                    tmpString += ",";
                }
                tmpString += "ZUBEZAHLEN='" + sqlText(zubezahlen) + "'";
                flag = false;
            }
        }
        if (supervisor_nr != object.getSupervisor_nr()) {
            if (tmpString.length() != 0) {
                tmpString += ",";
            }
            tmpString += "SUPERVISOR=" + supervisor_nr;
            flag = false;
        }
        if (therapeut_nr != object.getTherapeut_nr()) {
            if (tmpString.length() != 0) {
                tmpString += ",";
            }
            tmpString += "THERAPEUT_NR=" + therapeut_nr;
            flag = false;
        }
        if (reinfolge != object.getReinfolge()) {
            if (tmpString.length() != 0) {
                tmpString += ",";
            }
            tmpString += "REINFOLGE=" + reinfolge;
            flag = false;
        }

        if (rollen_nr != object.getRollen_nr()) {
            if (tmpString.length() != 0) {
                tmpString += ",";
            }
            tmpString += "ROLLEN_NR=" + rollen_nr;
            flag = false;
        }
        if (wiedervorstellung != object.getWiedervorstellung()) {
            if (tmpString.length() != 0) {
                tmpString += ",";
            }
            tmpString += "WIEDERVORSTELLUNG=" + wiedervorstellung;
            flag = false;
        }

        if (gruppen_nr != object.getGruppen_nr()) {
            if (tmpString.length() != 0) {
                tmpString += ",";
            }
            tmpString += "GRUPPEN_NR=" + gruppen_nr;
            flag = false;

        }
        // AENDERUNGSDATUM is appended whenever it is set, even when nothing else differs, and it
        // does not change the returned flag.
        if (aenderungsdatum != null) {
            if (tmpString.length() != 0) {
                tmpString += ",";
            }
            tmpString += " AENDERUNGSDATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(aenderungsdatum);
        }

        // Appends to whatever updateString already holds, so calling this twice without a reset
        // repeats the SET list.
        updateString += tmpString + " WHERE SITZUNGS_NR=" + sitzungs_nr;
        return flag;
    }

    public String getUpdateCmd() {
        updateString = "UPDATE SITZUNGEN SET "
                + "SITZUNGS_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(datum) + ","
                + "SITZUNGS_DAUER=" + dauer;
        return "";
    }

    public String getUpdateCmd(AmbOS_Sitzung object, AmbOS_Session session) {
        // Resets the accumulator before calling equals, which appends to it. Returns the full
        // UPDATE when equals reports a difference, and an empty string when it reports none.
        updateString = "UPDATE SITZUNGEN SET ";
        if (!this.equals(object, session)) {
            return updateString;
        }
        return "";
    }

    public boolean isTestErgebniss() {
        return testErgebniss;
    }

    /**
     * Filtert den Testplan nach der Bearbeiternummer
     */
    public Vector getTestPlanBezogenAufBearb(int bearb, AmbOS_Session session) {
        // Linear scan of the in-memory plan that keeps its order. With the BEARBEITER, REINFOLGE
        // order from loadTestplan, the result is sorted by position, which the callers rely on
        // when they read lastElement as the highest position.
        Vector bearTestplan = new Vector();
        for (int i = 0; i < testplan.size(); i++) {
            AmbOS_Sitzung_Testsession sts = testplan.elementAt(i);
            if (sts.getBearbeiter() == bearb) {
                bearTestplan.add(sts);
            }
        }
        return bearTestplan;
    }
    
    /**
     * Filtert den Testplan nach der Bearbeiternummer,
     * diesmal werden die Test-IDs zurückgegeben
     */
    public Vector<Integer> getTestPlanTestIDBezogenAufBearb(int bearb, AmbOS_Session session) {
        // Same filter as getTestPlanBezogenAufBearb, returning only the test ids in plan order.
        Vector<Integer> bearTestplan = new Vector<>();
        for (int i = 0; i < testplan.size(); i++) {
            AmbOS_Sitzung_Testsession sts = testplan.elementAt(i);
            if (sts.getBearbeiter() == bearb) {                
                bearTestplan.add(new Integer(sts.getTestId()));
            }
        }
        return bearTestplan;
    }

    /**
     * Ermittelt die komplett bearbeiteten Tests bezogen auf den Bearbeiter
     */
    public Vector getKompletedTestPlanBezogenAufBearb(int bearb, AmbOS_Session session) {
        // Keeps the entries of role bearb for which istTestCompleted is true, in plan order.
        Vector kompletedTestplan = new Vector();
        for (int i = 0; i < testplan.size(); i++) {
            AmbOS_Sitzung_Testsession sts = testplan.elementAt(i);
            if (sts.getBearbeiter() == bearb) {
                if (sts.istTestCompleted(session) == true) {
                    kompletedTestplan.add(sts);
                }
            }
        }
        return kompletedTestplan;
    }
    
    public Vector getKompletedTestPlan(AmbOS_Session session, Vector testIds) {
        // testIds must hold Integer objects, because contains compares a boxed Integer by equals;
        // a list of Long values never matches.
        Vector kompletedTestplan = new Vector();
        for (int i = 0; i < testplan.size(); i++) {
            AmbOS_Sitzung_Testsession sts = testplan.elementAt(i);
            if(testIds.contains(new Integer((sts.getTestId())))){
                if (sts.istTestCompleted(session) == true) {
                    kompletedTestplan.add(sts);
                }
            }
        }
        return kompletedTestplan;
    }

    /**
     * Erstellt neuen Testplan, als Parameter bekommt alle Tests 
     */
    public Vector createAdditionalTestplan(int bearb, AmbOS_Session session, Vector testIds) {
        // Builds entries for the tests in testIds that are not yet anywhere in the plan, in any
        // role. Positions continue after the last entry of role bearb: if that entry has REINFOLGE
        // 4, new tests get 5, 6 and so on. Each test first gets a TESTSESSION row, then a
        // ZPT_SITZUNG_TESTSESSION link with Freigabe J. The links are returned but not added to
        // testplan.
        Vector additionalTestplan = new Vector();
        Vector prevTestPlan = this.getTestPlanBezogenAufBearb(bearb, session);
        int newIndex = 1;
        // lastElement relies on the role's entries being in position order, as loadTestplan loads
        // them.
        if (prevTestPlan.size() > 0) {
            AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) prevTestPlan.lastElement();
            newIndex = sts.getReinfolge() + 1;
        }
        for (int i = 0; i < testIds.size(); i++) {
            Integer testId = (Integer) testIds.elementAt(i);
            if (this.isTestInTestPlan(testId)) {
                    continue;
            }
            // One sequence value serves as both the TESTSESSION id and the link's testsession_id,
            // tying the two rows together.
            Long testsessionId = session.ds.getSequenceNextValue("TestSessionSeq",session);
            AmbOS_Testsession ts = new AmbOS_Testsession();
            ts.setID(testsessionId);                
            ts.setTestID(testId.intValue());
            ts.setTestCompleted("N");                
            //Interviewer String
            String interViewer = "" + this.getKlient(session).getTherapeut_nr();
            //Topic String
            String proband = "" + this.getKlient_nr();
            // PERSON rows are keyed per test. INTERVIEWER is the patient's therapist number and
            // TOPIC the client number. For role 1 the PROBAND is the client; for any other role it
            // is the therapist. The other plan-building methods follow the same rule.
            int INTERVIEWER = this.getPersonId(session, Person.INTERVIEWER, ts.getTestID(), interViewer);
            int TOPIC = this.getPersonId(session, Person.TOPIC, ts.getTestID(), proband);
            //Proband  String
            int PROBAND = 0;
            if(bearb==1){
                PROBAND = this.getPersonId(session, Person.PROBAND, ts.getTestID(), proband);
            }else{
                 PROBAND = this.getPersonId(session, Person.PROBAND, ts.getTestID(), interViewer);
            }
            ts.setInterviewerID(INTERVIEWER);
            ts.setTopicID(TOPIC);
            ts.setProbandID(PROBAND);               
                
            AmbOS_Sitzung_Testsession stsNew = new AmbOS_Sitzung_Testsession();
            stsNew.setFreigabe("J");
            stsNew.setSitzungs_nr(this.getSitzungs_nr());
            stsNew.setTestsession_id(testsessionId);
            stsNew.setBearbeiter(bearb);
            stsNew.setReinfolge(newIndex);
            stsNew.setTestId(testId.intValue());
            session.ds.executeCommand(ts.getInsertCmd(),session);                                                                              
            session.ds.executeCommand(stsNew.getInsertCmd(),session);
            // newIndex advances once per created test, so the new positions are consecutive.
            newIndex++;
            additionalTestplan.add(stsNew);
        }        
        return additionalTestplan;
    }
    
    public boolean addOneTestPlanBezogenAufBearb(int bearb, AmbOS_Session session, int testId) {
        // testplanAnlegen may build and reload the plan first, so the duplicate check below sees
        // the stored plan. The new position follows the last entry of the whole plan, whatever its
        // role.
        this.testplanAnlegen(session);
        Vector prevTestPlan = this.getTestplan();
        int newIndex = 1;
        if (prevTestPlan.size() > 0) {
            AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) prevTestPlan.lastElement();
            newIndex = sts.getReinfolge() + 1;//Es muss überprüft werden, ob der Test schon existiert
            // The test may first be replaced by its other-gender variant, and the duplicate check
            // uses the replaced number. An existing entry makes the method return false without
            // writing anything.
            int testNr = this.getTestIdAnderenGeschlet(testId, bearb, session);
            AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(testNr);
            boolean found = false;
            for (int j = 0; j < prevTestPlan.size(); j++) {
                AmbOS_Sitzung_Testsession sts1 = (AmbOS_Sitzung_Testsession) prevTestPlan.elementAt(j);
                if (sts1.getTestId() == test.getTest_nr()) {
                    found = true;
                    break;
                }
            }
            if (found == false) {  
                Long testsessionId = session.ds.getSequenceNextValue("TestSessionSeq",session);
                AmbOS_Testsession ts = new AmbOS_Testsession();
                ts.setID(testsessionId);                
                ts.setTestID(test.getTest_nr());
                ts.setTestCompleted("N");                
                //Interviewer String
                String interViewer = "" + this.getKlient(session).getTherapeut_nr();
                //Topic String
                String proband = "" + this.getKlient_nr();
                int INTERVIEWER = this.getPersonId(session, Person.INTERVIEWER, ts.getTestID(), interViewer);
                int TOPIC = this.getPersonId(session, Person.TOPIC, ts.getTestID(), proband);
                //Proband  String
                int PROBAND = 0;
                if(bearb==1){
                    PROBAND = this.getPersonId(session, Person.PROBAND, ts.getTestID(), proband);
                }else{
                     PROBAND = this.getPersonId(session, Person.PROBAND, ts.getTestID(), interViewer);
                }
                ts.setInterviewerID(INTERVIEWER);
                ts.setTopicID(TOPIC);
                ts.setProbandID(PROBAND);               
                
                AmbOS_Sitzung_Testsession stsNew = new AmbOS_Sitzung_Testsession();
                stsNew.setSitzungs_nr(this.getSitzungs_nr());
                stsNew.setTestsession_id(testsessionId);
                stsNew.setBearbeiter(bearb);
                stsNew.setReinfolge(newIndex);
                stsNew.setTestId(test.getTest_nr());                
                session.ds.executeCommand(ts.getInsertCmd(),session);
                if (session.ds.executeCommand(stsNew.getInsertCmd(),session) == true) {
                    testplan.add(stsNew);
                }
            }else{
                return false;
            }
            
        } else {
            // Empty plan: the given testId is used as is, without gender substitution, at position
            // 1. A failure of either insert returns false.
            AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(testId);
            Long testsessionId = session.ds.getSequenceNextValue("TestSessionSeq",session);
                AmbOS_Testsession ts = new AmbOS_Testsession();
                ts.setID(testsessionId);
                ts.setTestID(test.getTest_nr());
                ts.setTestCompleted("N");
                //Interviewer String
                String interViewer = "" + this.getKlient(session).getTherapeut_nr();
                //Topic String
                String proband = "" + this.getKlient_nr();
                int INTERVIEWER = this.getPersonId(session, Person.INTERVIEWER, ts.getTestID(), interViewer);
                int TOPIC = this.getPersonId(session, Person.TOPIC, ts.getTestID(), proband);
                //Proband  String
                int PROBAND = 0;
                if(bearb==1){
                    PROBAND = this.getPersonId(session, Person.PROBAND, ts.getTestID(), proband);
                }else{
                     PROBAND = this.getPersonId(session, Person.PROBAND, ts.getTestID(), interViewer);
                }
                ts.setInterviewerID(INTERVIEWER);
                ts.setTopicID(TOPIC);
                ts.setProbandID(PROBAND);

                AmbOS_Sitzung_Testsession stsNew = new AmbOS_Sitzung_Testsession();
                stsNew.setSitzungs_nr(this.getSitzungs_nr());
                stsNew.setTestsession_id(testsessionId);
                stsNew.setBearbeiter(bearb);
                stsNew.setReinfolge(newIndex);
                stsNew.setTestId(test.getTest_nr());
                if (session.ds.executeCommand(ts.getInsertCmd(),session) == true) {                        
                    if (session.ds.executeCommand(stsNew.getInsertCmd(),session) == true) {
                        testplan.add(stsNew);
                    }else{
                        return false;
                    }
                }else{
                    return false;
                }
        }
       return true;
    }
    
    /**
     * Erstellt neuen Testplan, als Parameter bekommt alle Tests 
     */
    public void addTestPlanBezogenAufBearb(int bearb, AmbOS_Session session, Vector tests) {
        this.testplanAnlegen(session);
        // tests holds AmbOS_KritAbh_Tests objects whose ids are resolved through smallTableDict.
        // When the role already has entries, tests already among them are skipped and new ones are
        // numbered after the role's last position; otherwise all tests are added from position 1.
        // Only links whose insert succeeds join testplan.
        Vector prevTestPlan = this.getTestPlanBezogenAufBearb(bearb, session);
        int newIndex = 1;

        if (prevTestPlan.size() > 0) {
            AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) prevTestPlan.lastElement();
            newIndex = sts.getReinfolge() + 1;
            for (int i = 0; i < tests.size(); i++) {
                AmbOS_KritAbh_Tests kAbhTest = (AmbOS_KritAbh_Tests) tests.elementAt(i);
                AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(kAbhTest.getTestId());
                boolean found = false;
                for (int j = 0; j < prevTestPlan.size(); j++) {
                    AmbOS_Sitzung_Testsession sts1 = (AmbOS_Sitzung_Testsession) prevTestPlan.elementAt(j);
                    if (sts1.getTestId() == test.getTest_nr()) {
                        found = true;
                        break;
                    }
                }
                if (found == false) {
                    Long testsessionId = session.ds.getSequenceNextValue("TestSessionSeq",session);
                    AmbOS_Testsession ts = new AmbOS_Testsession();
                    ts.setID(testsessionId);
                    ts.setTestID(test.getTest_nr());
                    ts.setTestCompleted("N");
                    //Interviewer String
                    String interViewer = "" + this.getKlient(session).getTherapeut_nr();
                    //Topic String
                    String proband = "" + this.getKlient_nr();
                    int INTERVIEWER = this.getPersonId(session, Person.INTERVIEWER, ts.getTestID(), interViewer);
                    int TOPIC = this.getPersonId(session, Person.TOPIC, ts.getTestID(), proband);
                    //Proband  String
                    int PROBAND = 0;
                    if (bearb == 1) {//Patient
                        PROBAND = this.getPersonId(session, Person.PROBAND, ts.getTestID(), proband);
                    } else {
                        PROBAND = this.getPersonId(session, Person.PROBAND, ts.getTestID(), interViewer);
                    }
                    ts.setInterviewerID(INTERVIEWER);
                    ts.setTopicID(TOPIC);
                    ts.setProbandID(PROBAND);

                    AmbOS_Sitzung_Testsession stsNew = new AmbOS_Sitzung_Testsession();
                    stsNew.setSitzungs_nr(this.getSitzungs_nr());
                    stsNew.setTestsession_id(testsessionId);
                    stsNew.setBearbeiter(bearb);
                    stsNew.setReinfolge(newIndex);
                    stsNew.setTestId(test.getTest_nr());
                    session.ds.executeCommand(ts.getInsertCmd(), session);
                    if (session.ds.executeCommand(stsNew.getInsertCmd(), session) == true) {
                        testplan.add(stsNew);
                    }
                    newIndex++;
                }
            }
        } else {
            for (int i = 0; i < tests.size(); i++) {
                AmbOS_KritAbh_Tests kAbhTest = (AmbOS_KritAbh_Tests) tests.elementAt(i);
                AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(kAbhTest.getTestId());
                Long testsessionId = session.ds.getSequenceNextValue("TestSessionSeq",session);
                AmbOS_Testsession ts = new AmbOS_Testsession();
                ts.setID(testsessionId);
                ts.setTestID(test.getTest_nr());
                ts.setTestCompleted("N");
                //Interviewer String
                String interViewer = "" + this.getKlient(session).getTherapeut_nr();
                //Topic String
                String proband = "" + this.getKlient_nr();
                int INTERVIEWER = this.getPersonId(session, Person.INTERVIEWER, ts.getTestID(), interViewer);
                int TOPIC = this.getPersonId(session, Person.TOPIC, ts.getTestID(), proband);
                //Proband  String
                int PROBAND = 0;
                if (bearb == 1) {
                    PROBAND = this.getPersonId(session, Person.PROBAND, ts.getTestID(), proband);
                } else {
                    PROBAND = this.getPersonId(session, Person.PROBAND, ts.getTestID(), interViewer);
                }
                ts.setInterviewerID(INTERVIEWER);
                ts.setTopicID(TOPIC);
                ts.setProbandID(PROBAND);
                AmbOS_Sitzung_Testsession stsNew = new AmbOS_Sitzung_Testsession();
                stsNew.setSitzungs_nr(this.getSitzungs_nr());
                stsNew.setTestsession_id(testsessionId);
                stsNew.setBearbeiter(bearb);
                stsNew.setReinfolge(newIndex);
                stsNew.setTestId(test.getTest_nr());
                session.ds.executeCommand(ts.getInsertCmd(), session);
                if (session.ds.executeCommand(stsNew.getInsertCmd(), session) == true) {
                    testplan.add(stsNew);
                }
                newIndex++;
            }

        }
    }

    /**
     * Wird der Testplan ganz durchgemacht, dann liefert diese Methode true zurück
     */
    public boolean istAlleTestBezogenAufBearbComplete(int bearb, AmbOS_Session session) {
        // An empty plan for the role counts as complete, because the loop finds nothing to reject.
        Vector testplan = getTestPlanBezogenAufBearb(bearb, session);
        AmbOS_Sitzung_Testsession sitzTestSession;
        for (int i = 0; i < testplan.size(); i++) {
            sitzTestSession = (AmbOS_Sitzung_Testsession) testplan.elementAt(i);
            if (sitzTestSession.istTestCompleted(session) == false) {
                return false;
            }
        }
        return true;
    }

    public Hashtable getRohTestPlanBezogenAufBearb(int bearb, AmbOS_Session session) {
        // Maps position → test id of the linked TESTSESSION row. Two entries with the same
        // position keep only the later one. speicherTestplan uses this map to copy one session's
        // plan into another.
        Hashtable testplanDic = new Hashtable();
        Vector testSitzSessionVec = getTestPlanBezogenAufBearb(bearb, session);
        AmbOS_Sitzung_Testsession sitzTestSession;
        for (int i = 0; i < testSitzSessionVec.size(); i++) {
            sitzTestSession = (AmbOS_Sitzung_Testsession) testSitzSessionVec.elementAt(i);
            testplanDic.put(new Integer(sitzTestSession.getReinfolge()), new Integer(sitzTestSession.getTestsession(session).getTestID()));
        }
        return testplanDic;
    }

    public void fuelleTestPlanUeberBearbeiter(Vector bearbeitVec, AmbOS_Session session) {
        // Fills only on the first call. Later calls return without change, even for other roles,
        // so the first role list fixes the cache.
        if (testplaene.isEmpty()) {
            for (int i = 0; i < bearbeitVec.size(); i++) {
                Integer bearb = (Integer) bearbeitVec.elementAt(i);
                Vector testSitzSessionVec = getTestPlanBezogenAufBearb(bearb, session);
                testplaene.put(bearb, testSitzSessionVec);
            }
        }
    }

    public Date getAenderungsdatum() {
        return aenderungsdatum;
    }

    public void setAenderungsdatum(Date newAenderungsdatum) {
        aenderungsdatum = newAenderungsdatum;
    }

    public boolean istEinzelTherapieTyp(AmbOS_Session session) {
        // These type checks dereference getSitzungsTyp directly, so the type number must exist in
        // smallTableDict.
        return getSitzungsTyp(session).istEinzelTherapieTyp();
    }

    public boolean istSupervisionTyp(AmbOS_Session session) {
        return getSitzungsTyp(session).istSupervisionTyp();
    }

    public boolean istBericht(AmbOS_Session session) {
        return getSitzungsTyp(session).istBericht();
    }

    public boolean istTherapieTyp(AmbOS_Session session) {
        return getSitzungsTyp(session).istTherapieTyp();
    }

    public boolean istForschungsTermin(AmbOS_Session session) {
        return getSitzungsTyp(session).istForschungsTermin();
    }

    public boolean istDiagnostikTermin(AmbOS_Session session) {
        return getSitzungsTyp(session).istDiagnostikTermin();
    }
    
    public boolean istDU_Post(AmbOS_Session session) {
        return getSitzungsTyp(session).istDU_Post();
    }
    
    public boolean istOrganisatorischTermin(AmbOS_Session session) {
        return getSitzungsTyp(session).istOrganisatorischTermin();
    }

    public int getGruppen_nr() {
        return gruppen_nr;
    }

    public void setGruppen_nr(int newGruppen_nr) {
        gruppen_nr = newGruppen_nr;
    }

    public int getWiedervorstellung() {
        return wiedervorstellung;
    }

    public void setWiedervorstellung(int newWiedervorstellung) {
        wiedervorstellung = newWiedervorstellung;
    }

    public void speicherAenderungsDatum(AmbOS_Session session) {
        // Writes only the change date, and only when it is set; a null leaves the column as it is.
        if (aenderungsdatum != null) {
            String tmpString = "UPDATE SITZUNGEN  SET AENDERUNGSDATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(aenderungsdatum)
                    + " where SITZUNGS_NR=" + this.sitzungs_nr;
            session.ds.executeUpdateCommand(tmpString, session);

        }
    }

    /**
     * When nothing matches, or the plan is empty, the result is null.
     */
    public AmbOS_Sitzung_Testsession getSitzTestSession(AmbOS_Session session, int testId, int bearbeiter) {
        // Matches test and role together, unlike getSitzTestSessionForTest, which matches the test
        // alone.
        AmbOS_Sitzung_Testsession sts = null;
        for (int i = 0; i < testplan.size(); i++) {
            sts = testplan.elementAt(i);
            if (sts.getTestId() == testId && sts.getBearbeiter() == bearbeiter) {
                return sts;
            }
        }
        return null;
    }

    /**
     * Überprüft, ob alle Tests des Bearbeiters bearbeitet worden sind.
     */
    public boolean isTestplanBearbeitet(AmbOS_Session session, int bearb) {
        // Same answer as istAlleTestBezogenAufBearbComplete: true for an empty role plan, false at
        // the first unfinished test.
        Vector vec = getTestPlanBezogenAufBearb(bearb, session);
        if (vec.size() == 0) {
            return true;
        }
        AmbOS_Sitzung_Testsession sitzTestSession;
        boolean testFlag = true;
        for (int i = 0; i < vec.size(); i++) {
            sitzTestSession = (AmbOS_Sitzung_Testsession) vec.elementAt(i);
            if (sitzTestSession.istTestCompleted(session) == false) {
                testFlag = false;
                break;
            }
        }
        return testFlag;
    }

    public boolean isBearbeiter(AmbOS_Session session) {
        // True when the logged-in user's role number from session.getBearbeiter is among the roles
        // of this session's type.
        AmbOS_Sitzungstyp sitzTyp = this.getSitzungsTyp(session);
        Vector rollenIds = sitzTyp.getRollenIds();
        for (int i = 0; i < rollenIds.size(); i++) {
            Integer rId = (Integer) rollenIds.elementAt(i);
            if (rId.intValue() == session.getBearbeiter()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result is the number of earlier sessions of this type or its sibling types, plus 1, so
     * the first one is 1. When the sibling list is empty, only this session's own type is counted.
     */
    public int getWievielteSitzung(AmbOS_Session session) {
        AmbOS_Sitzungstyp sitzTyp = this.getSitzungsTyp(session);
        String st = sitzTyp.getAlleBruderSitztypenAlsString(session);
        String cmd = "";
        // Example: sibling types 4,7 give SITZUNGSTYPEN_NR IN(4,7); with two earlier such sessions
        // of the client the result is 3. Sessions on the same date are not counted, because the
        // date comparison is strict.
        if (st.length() > 0) {
            cmd = "IN(" + st + ")";
        } else {
            cmd = "=" + sitzungstyp_nr;
        }

        // Unlike most sequence queries here, WIEDERVORSTELLUNG is not filtered, so sessions with
        // any WIEDERVORSTELLUNG value count.
        String sqlWhere = "KLIENT_NR=" + klient_nr + " AND SITZUNGSTYPEN_NR " + cmd + " AND SITZUNGS_DATUM<" + TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector ablaufplan = ds.getObjectArray();
        return ablaufplan.size() + 1;
    }

    public AmbOS_Sitzungstyp_Meldung getMeldung(AmbOS_Session session, int rolle) {
        // The repetition number selects the message for that occurrence of the type and the given
        // role.
        int wiederholung = this.getWievielteSitzung(session);
        AmbOS_Sitzungstyp sitzTyp = this.getSitzungsTyp(session);
        return sitzTyp.getMeldung(session, wiederholung, rolle);
    }

    public AmbOS_Sitzungstyp_Meldung getMeldungVerwaltung(AmbOS_Session session) {
        // Same as getMeldung, using the role number registered under VERWALTUNG.
        int rolle = AmbOS_Session.smallTableDict.getRollenNr("VERWALTUNG");
        int wiederholung = this.getWievielteSitzung(session);
        AmbOS_Sitzungstyp sitzTyp = this.getSitzungsTyp(session);
        return sitzTyp.getMeldung(session, wiederholung, rolle);
    }

    public int getWievielteETSitzung(AmbOS_Session session) {
        // Counts the client's earlier sessions with the same WIEDERVORSTELLUNG whose type passes
        // istEinzelTherapieTyp, plus 1. Example: earlier sessions qualifying, not qualifying,
        // qualifying → 3.
        String sqlWhere = "KLIENT_NR=" + klient_nr + " AND WIEDERVORSTELLUNG=" + this.wiedervorstellung + " AND SITZUNGS_DATUM<" + TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector ablaufplan = ds.getObjectArray();
        AmbOS_Sitzung mySitzung;
        int zahl = 0;
        for (int i = 0; i < ablaufplan.size(); i++) {
            mySitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                zahl++;
            }

        }
        return zahl + 1;
    }

    public boolean istAbbrechenBar(AmbOS_Session session) {
        // A missing type yields false instead of an exception.
        AmbOS_Sitzungstyp sitzTyp = this.getSitzungsTyp(session);
        if (sitzTyp != null) {
            return sitzTyp.istAbrechenBar();
        }
        return false;
    }

    /**
     * Die Sitzungsdauer wird durch eine Einheit geteilt
     * @return liefert 1 wenn keine Einheit eingetragen wurde,
     * sonst Sitzungsdauer durch Einheit
     */
    public int getMultiplikator(AmbOS_Session session) {
        // Integer division by the type's time unit, e.g. dauer 100 with unit 45 → 2 and dauer 40 →
        // 0. A unit of 0 or less gives 1. getBetrag multiplies by this value, so a session shorter
        // than one unit is priced at 0.
        int multiplikator = 0;
        AmbOS_Sitzungstyp sitzTyp = this.getSitzungsTyp(session);
        int zeitEinheit = sitzTyp.getZeitEinheit();
        if (zeitEinheit > 0) {
            multiplikator = dauer / zeitEinheit;
        } else {
            multiplikator = 1;
        }
        return multiplikator;
    }

    public boolean isStattGefunden() {
        // datum must be set, since it is dereferenced here. The session counts as held when its
        // date lies before the plan placeholder date.
        if (datum.before(TherOS_Format.getDateForAblaufPlan())) {
            return true;
        }
        return false;
    }

    public void testplanAnlegen(AmbOS_Session session) {
        // Only sessions not yet held get a plan. The plan is built once, while the flag is unset
        // and the in-memory list is empty. The plan id is the session's own ablaufplanPT_ID when
        // set, else the patient's project combination. The flag is then saved, and the plan is
        // reloaded even when it already existed, so testplan mirrors the database.
        if (this.isStattGefunden() == false) {
            if (istTestplanErstellt() == false && getTestplan().size() == 0) {
                    AmbOS_Patient patient = getKlient(session);
                    // A hidden session of the same type may hold tests recorded before this plan
                    // existed; speicherTestplan merges them in.
                    AmbOS_Sitzung unsichtbareSitzung = patient.getUnsichtbareSitzungVomTyp(session, getSitzungstyp_nr());
                    if (this.getAblaufplanPT_ID() != 0) {
                        this.speicherTestplan(session, null, unsichtbareSitzung, this.getAblaufplanPT_ID(), patient.getSkidDiagnosenVec(session));
                    }else{
                        this.speicherTestplan(session, null, unsichtbareSitzung, patient.getProjCombNr(), patient.getSkidDiagnosenVec(session));
                    }
                this.speicherTestplanErstellungFlag(session);
            }
            loadTestplan(session);
        }
    }
    
    public void testplanSynchronisieren(AmbOS_Session session, int ablaufPlanPT_ID, boolean deleteOld) {
        // With deleteOld, unfinished entries are removed from TESTSESSION and
        // ZPT_SITZUNG_TESTSESSION in the database only, and finished ones stay. speicherTestplan
        // reloads first, so the removed tests are seen as absent and are recreated from the given
        // plan id.
        AmbOS_Patient patient = getKlient(session);
        if(deleteOld==true){
            for (int i = 0; i < testplan.size(); i++) {
                AmbOS_Sitzung_Testsession sts = testplan.elementAt(i);
                if(sts.istTestCompleted(session)==false){
                    session.ds.executeCommand("DELETE FROM TESTSESSION WHERE ID="+sts.getTestsession_ID(),session);
                    session.ds.executeCommand("DELETE FROM ZPT_SITZUNG_TESTSESSION WHERE TESTSESSIONID="+sts.getTestsession_ID(),session);
                }
            }
        }
        this.speicherTestplan(session, null, null, ablaufPlanPT_ID, patient.getSkidDiagnosenVec(session));
        loadTestplan(session);
    }
    
    public boolean  speicherTestplan(AmbOS_Session session, AmbOS_Sitzung letzteSitzung, AmbOS_Sitzung unsichtbareSitzung, int projCombNr, Vector patDiagnoseVec) {   
        // The reload must come first because the duplicate checks below read testplan. Rows added
        // or deleted since the last load have to be visible here.
        loadTestplan(session);// Wichtig vorher!
        if (projCombNr == 0) {
            // A plan id of 0 falls back to the session's standard plan.
            projCombNr = session.standardAblaufplanPTNr;
        }        
        Hashtable testplanDic = new Hashtable();
        Hashtable testplanToAdd = new Hashtable();
        Long testsessionId   = null;
        AmbOS_Sitzungstyp sitzTyp = getSitzungsTyp(session);
        Vector rollenIdsVec = sitzTyp.getRollenIds();
        // For each role of the session type, the code picks a source map of position → test id,
        // then inserts every test not yet in the plan. With letzteSitzung, that session's plan is
        // copied, and the type's plan is used only if the copy is empty. Otherwise the type's plan
        // for projCombNr is used, extended by the hidden session's tests.
        for (int i = 0; i < rollenIdsVec.size(); i++) {
            Integer rollenId = (Integer) rollenIdsVec.elementAt(i);
            int testAnzahl = 0;
            getTestPlanBezogenAufBearb(rollenId, session);
            if (letzteSitzung != null) {/*Wenn nächste Sitzung*/
                testplanDic = letzteSitzung.getRohTestPlanBezogenAufBearb(rollenId, session);
                if(testplanDic.size()==0){
                    testplanDic = this.getSitzungsTyp(session).getTestplan(rollenId, projCombNr, session);                    
                }
            } else {                
                if (unsichtbareSitzung != null) {/*unsichtbare Sitzung, die nur vor der Testplanerstellung da war*/
                    testplanToAdd = unsichtbareSitzung.getRohTestPlanBezogenAufBearb(rollenId, session);
                }
                /*Sonst mit Ablaufplan*/
                testplanDic = this.getSitzungsTyp(session).getTestplan(rollenId, projCombNr, session);
                /*Hier werden unsichtbare Tests zum Haupttestplan zugeordnet*/
                if (testplanToAdd.size() > 0) {
                    Enumeration e = testplanToAdd.keys();
                    while (e.hasMoreElements()) {
                        Integer reinfolge = (Integer) e.nextElement();
                        Integer testNr = (Integer) testplanToAdd.get(reinfolge);
                        Integer rf = (Integer) testplanDic.get(testNr);
                        if (rf == null) {
                            // Added tests go to the end: with 6 entries in the map, the next gets
                            // position 7.
                            int newreinfolge = testplanDic.size() + 1;
                            testplanDic.put(new Integer(newreinfolge), testNr);
                        }
                    }
                }
            }
            if(testplanDic.size()==0){//Testplan des Standard-Ablaufplans verwenden
                        testplanDic = this.getSitzungsTyp(session).getTestplan(rollenId, session.standardAblaufplanPTNr, session);
            }
            if (testplanDic != null) {
                Enumeration e = testplanDic.keys();
                // Hashtable enumeration order is unspecified, but each link takes its position
                // from the map key, so the stored order does not depend on it.
                while (e.hasMoreElements()) {
                    testsessionId   = session.ds.getSequenceNextValue("TestSessionSeq",session);
                    Integer reinfolge = (Integer) e.nextElement();                   
                    Integer testNr = (Integer) testplanDic.get(reinfolge);
                    boolean newTest = true;
                    // Duplicates are checked twice: against the original test number here, and
                    // against the gender-substituted number below, so neither variant enters the
                    // plan twice.
                    for (int t = 0; t < testplan.size(); t++) {
                        AmbOS_Sitzung_Testsession sts = testplan.elementAt(t);
                        if (sts.getTestId() == testNr) {
                            newTest = false;
                            break;
                        }
                    }
                    if (newTest == true) {
                        AmbOS_Patient patient = session.getPatientUeberNrVomSpeicher(this.klient_nr);
                        AmbOS_Dienstleister therapeut = session.getDienstleisterUeberNr(patient.getTherapeut_nr());
                        // Gender substitution runs only when the patient's therapist is known to
                        // the session.
                        if (therapeut != null) {
                            testNr = this.getTestIdAnderenGeschlet(testNr, rollenId, session);
                        }
                        boolean newTest1 = true;
                        for (int t = 0; t < testplan.size(); t++) {
                            AmbOS_Sitzung_Testsession sts = testplan.elementAt(t);
                            if (sts.getTestId() == testNr) {
                                newTest1 = false;
                                break;
                            }
                        }
                        if (newTest1 == true) {
                            testAnzahl++;
                            AmbOS_Testsession testsession = new AmbOS_Testsession();                            
                            testsession.setID(testsessionId);
                            testsession.setTestID(testNr);
                            testsession.setTestCompleted("N");
                            //Interviewer String
                            String interViewer = "";
                            //Topic String
                            String proband = "";
                            if(getKlient(session)!=null){
                                interViewer = "" + this.getKlient(session).getTherapeut_nr();
                                //Topic String
                                proband = "" + this.getKlient_nr();
                            }else{
                                interViewer = "0";                                
                                proband ="0";
                            }
                            
                            int INTERVIEWER = this.getPersonId(session, Person.INTERVIEWER, testsession.getTestID(), interViewer);
                            int TOPIC = this.getPersonId(session, Person.TOPIC, testsession.getTestID(), proband);
                            //Proband  String
                            int PROBAND = 0;
                            if(rollenId.intValue()==1){
                                PROBAND = this.getPersonId(session, Person.PROBAND, testsession.getTestID(), proband);
                            }else{
                                 PROBAND = this.getPersonId(session, Person.PROBAND, testsession.getTestID(), interViewer);
                            }
                            testsession.setInterviewerID(INTERVIEWER);
                            testsession.setTopicID(TOPIC);
                            testsession.setProbandID(PROBAND);
                            
                            // The link is written only if the TESTSESSION insert succeeded, and it
                            // joins testplan only if its own insert succeeded.
                            if (session.ds.executeCommand(testsession.getInsertCmd(), session) == true) {
                                AmbOS_Sitzung_Testsession sitzTestSession = new AmbOS_Sitzung_Testsession();
                                sitzTestSession.setSitzungs_nr(this.getSitzungs_nr());
                                sitzTestSession.setTestsession_id(testsessionId);
                                sitzTestSession.setBearbeiter(rollenId.intValue());
                                sitzTestSession.setReinfolge(reinfolge.intValue());
                                sitzTestSession.setTestId(testNr);                                
                                if (session.ds.executeCommand(sitzTestSession.getInsertCmd(), session) == true) {
                                    testplan.add(sitzTestSession);
                                }
                            }
                        }                       
                    }
                }
            }
            // Runs inside the role loop and walks all roles itself. Its isTestInTestPlan check
            // keeps later calls from adding the same tests again.
            speicherTestPlanUeberDiagnose(session, projCombNr, patDiagnoseVec);
        }
        return true;
    }

    public boolean speicherTestPlanUeberDiagnose(AmbOS_Session session,int projCombNr, Vector patDiagnoseVec){
        // Adds questionnaires tied to the patient's diagnoses. A diagnosis counts only when the
        // session that recorded it has answers for the DSM or ICD form. Its questionnaires come
        // from the diagnosis for projCombNr, this session type and the role, or from the standard
        // plan when that list is empty.
        Long testsessionId   = null;
        AmbOS_Sitzungstyp sitzTyp = getSitzungsTyp(session);
        Vector rollenIdsVec = sitzTyp.getRollenIds();

        for (int i = 0; i < rollenIdsVec.size(); i++) {
            Integer rollenId = (Integer) rollenIdsVec.elementAt(i);
            Vector testPlanUeberDiagVec = new Vector();
            for (int k = 0; k < patDiagnoseVec.size(); k++) {                
                AmbOS_Patient_Diagnose patDiagnose = (AmbOS_Patient_Diagnose) patDiagnoseVec.elementAt(k);
                AmbOS_Sitzung s = patDiagnose.getSitzung(session);
                if(s.getAnswerVecForTest(session, AmbOS_Session.DSM_FB_NR).size()>0 || s.getAnswerVecForTest(session, AmbOS_Session.ICD_FB_NR).size()>0){                
                    AmbOS_AnswerscalePoint diagnose = session.getDiagnoseObjekt(patDiagnose.getDiagnoseValue(), patDiagnose.istDSM());
                    Vector testplan = diagnose.getFragebogenVecBezDiagnose(session, projCombNr, sitzungstyp_nr, rollenId, patDiagnose.istDSM());
                    if(testplan.size()==0){//sonst mit dem Standard-Ablaufplan
                        testplan = diagnose.getFragebogenVecBezDiagnose(session, session.standardAblaufplanPTNr, sitzungstyp_nr, rollenId, patDiagnose.istDSM());
                    }                
                    for (int l = 0; l < testplan.size(); l++) {
                        AmbOS_SitzTyp_Diagnose_Fragebogen objekt = (AmbOS_SitzTyp_Diagnose_Fragebogen)testplan.elementAt(l);
                        testPlanUeberDiagVec.add(new Integer(objekt.getFb_nr()));
                    }
                }
            }
            Vector prevTestPlan = getTestplan();
            // Positions start after the plan size and advance for every candidate, including
            // skipped ones. Example: 5 entries and candidates A (already present) and B → A is
            // skipped at 6, B gets 7.
            int testAnzahl=prevTestPlan.size();
            for (int j = 0; j < testPlanUeberDiagVec.size(); j++) {
                testAnzahl++;
                testsessionId   = session.ds.getSequenceNextValue("TestSessionSeq",session);                        
                Integer testNr = (Integer) testPlanUeberDiagVec.elementAt(j);
                // This check uses the test number before gender substitution.
                if (this.isTestInTestPlan(testNr) == true) {
                    continue;
                }
                    AmbOS_Patient patient = session.getPatientUeberNrVomSpeicher(klient_nr);
                    AmbOS_Dienstleister therapeut = session.getDienstleisterUeberNr(patient.getTherapeut_nr());
                    if (therapeut != null) {
                        testNr = this.getTestIdAnderenGeschlet(testNr, rollenId, session);
                    }    
                    AmbOS_Testsession testsession = new AmbOS_Testsession();
                    testsession.setID(testsessionId);
                    testsession.setTestID(testNr);
                    testsession.setTestCompleted("N");
                    //Interviewer String
                    String interViewer = "" + this.getKlient(session).getTherapeut_nr();
                    //Topic String
                    String proband = "" + this.getKlient_nr();
                    int INTERVIEWER = this.getPersonId(session, Person.INTERVIEWER, testsession.getTestID(), interViewer);
                    int TOPIC = this.getPersonId(session, Person.TOPIC, testsession.getTestID(), proband);
                    //Proband  String
                    int PROBAND = 0;
                    if(rollenId.intValue()==1){
                        PROBAND = this.getPersonId(session, Person.PROBAND, testsession.getTestID(), proband);
                    }else{
                         PROBAND = this.getPersonId(session, Person.PROBAND, testsession.getTestID(), interViewer);
                    }
                    testsession.setInterviewerID(INTERVIEWER);
                    testsession.setTopicID(TOPIC);
                    testsession.setProbandID(PROBAND);

                    if (session.ds.executeCommand(testsession.getInsertCmd(),session) == true) {
                        AmbOS_Sitzung_Testsession sitzTestSession = new AmbOS_Sitzung_Testsession();
                        sitzTestSession.setSitzungs_nr(this.getSitzungs_nr());
                        sitzTestSession.setTestsession_id(testsessionId);
                        sitzTestSession.setBearbeiter(rollenId.intValue());
                        sitzTestSession.setReinfolge(testAnzahl);
                        sitzTestSession.setTestId(testNr);
                        if (session.ds.executeCommand(sitzTestSession.getInsertCmd(),session) == true) {
                            testplan.add(sitzTestSession);
                        }
                    }
                    
            }
        }
        return true;
    }

    /**
     * Sucht die Person in der Personen-Tabelle oder legt sie neu an
     */
    public int getPersonId(AmbOS_Session session, String bearbeiter, int testID, String name) {
        // Looks up a PERSON row by name, role and test and returns the first match's id. Otherwise
        // a new row gets the next PERSONSEQ value. Name and role are quoted through sqlText.
        String sqlCmd = "NAME='" + sqlText(name) + "' AND ROLE='" + sqlText(bearbeiter) + "' AND TESTID=" + testID;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "PERSON", "*", sqlCmd, "");
        Vector personVec = ds.getObjectArray();
        AmbOS_Person person = null;
        if (personVec.size() > 0) {
            person = (AmbOS_Person) personVec.elementAt(0);
            return person.getId();
        }
        int personNextId = session.ds.getSequenceNextValue("PERSONSEQ", session).intValue();
        person = new AmbOS_Person();
        person.setId(personNextId);
        person.setName(name);
        person.setRole(bearbeiter);
        person.setTestId(testID);
        session.ds.executeCommand(person.getInsertCmd(), session);
        return person.getId();
    }

    public boolean isTestInTestPlan(int testNr) {
        // Matches on test id across all roles of the loaded plan.
        for (int i = 0; i < testplan.size(); i++) {
            AmbOS_Sitzung_Testsession sts = testplan.elementAt(i);
            if (sts.getTestId() == testNr) {
                return true;
            }
        }
        return false;
    }

    public AmbOS_Testsession getTestSessionForTest(AmbOS_Session session, int testNr, int bearbeiter) {

        // The match is on the test number only, so bearbeiter does not narrow the result; the
        // first entry for the test in plan order wins.
        for (int i = 0; i < testplan.size(); i++) {
            AmbOS_Sitzung_Testsession sts = testplan.elementAt(i);
            if (sts.getTestId() == testNr) {
                return sts.getTestSession();
            }
        }
        return null;
    }
    
    public AmbOS_Sitzung_Testsession getSitzTestSessionForTest(AmbOS_Session session, int testNr) {
        
        for (int i = 0; i < testplan.size(); i++) {
            AmbOS_Sitzung_Testsession sts = testplan.elementAt(i);
            if (sts.getTestId() == testNr) {
                return sts;
            }
        }
        return null;
    }
    
    public AmbOS_Testsession getTestSessionForTest(AmbOS_Session session, int testNr) {
        
        for (int i = 0; i < testplan.size(); i++) {
            AmbOS_Sitzung_Testsession sts = testplan.elementAt(i);
            if (sts.getTestId() == testNr) {
                return sts.getTestSession();
            }
        }
        return null;
    }
    
    public Vector getTestSessionAlleForTest(AmbOS_Session session, int testNr) {
        // Reads the links from the database ordered by TESTSESSIONID, so it also finds rows that
        // are not in the loaded plan.
        String sqlStr ="SITZUNGS_NR="+sitzungs_nr+" AND TESTID="+testNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZUNG_TESTSESSION", "*", sqlStr, "ORDER BY TESTSESSIONID");
        Vector vec = ds.getObjectArray();
        return vec;
    }

    /**
     * Speichert Antworten im Backup Table
     */
    public void speicherInBackupTable(AmbOS_Testsession testsession, AmbOS_Session session) {
        Vector ansVec = testsession.getAnswerVec(session);
        // Each answer is first tagged with the test session id, then written with its backup
        // insert.
        for (int k = 0; k < ansVec.size(); k++) {
            AmbOS_Answer ansOb = (AmbOS_Answer) ansVec.elementAt(k);
            ansOb.setTestSessionId(testsession.getID());
            session.ds.executeCommand(ansOb.getInsertCmdBackUp(), session);
        }
    }

    /**
     * Hier werden die Standardwerte gelöscht, damit dann ein neues Insert möglich ist.
     */
    public void deleteSubtestStdWerte(AmbOS_Testsession testsession, AmbOS_Session session) {
        String sqlCmd = "DELETE FROM SUBTEST_STDWERTE WHERE TESTSESSIONID=" + testsession.getID();
        session.ds.executeCommand(sqlCmd, session);
    }

    public int getTherapeut_nr() {
        return therapeut_nr;
    }

    public void setTherapeut_nr(int newTherapeut_nr) {
        therapeut_nr = newTherapeut_nr;
    }

    public int getRollen_nr() {
        return rollen_nr;
    }

    public String getRollen(AmbOS_Session session) {
        // Returns the role name for rollen_nr, or an empty string when no row matches.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_ROLLEN", "*", "ROLLENNR=" + rollen_nr, "");
        Vector v = ds.getObjectArray();
        if (v != null && v.size() > 0) {
            AmbOS_Rollen rolleObjekt = (AmbOS_Rollen) v.elementAt(0);
            return rolleObjekt.getName();
        }
        return "";
    }

    public void setRollen_nr(int newRolle_nr) {
        rollen_nr = newRolle_nr;
    }

    /**
     * Sitzungsrepetition bedeutet: die wievielte Sitzung dieses Typs ist die Sitzung für diesen Patienten bis zum gegebenen Datum.
     * Meistens ist diese Methode nur dann wichtig, wenn 2 gleiche Sitzungstypen für einen Tag geplant wurden.
     */
    public int sitzungsRepitation(AmbOS_Session session) {
        // Among the client's sessions of the same type and WIEDERVORSTELLUNG up to this date,
        // counts those on earlier dates plus those on the same date with a smaller SITZUNGS_NR.
        // Example: nr 10 on 1 March, nr 12 and nr 15 on 5 March; for nr 15 the count is 2, so the
        // result is 3.
        String dateString = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        String sqlWhere = "WIEDERVORSTELLUNG=" + wiedervorstellung + " AND KLIENT_NR=" + klient_nr + " AND SITZUNGS_DATUM<=" + dateString + " AND SITZUNGSTYPEN_NR=" + sitzungstyp_nr;
        int reptition = 0;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector ablaufplan = ds.getObjectArray();
        AmbOS_Sitzung tmpSitz;
        for (int i = 0; i < ablaufplan.size(); i++) {
            tmpSitz = (AmbOS_Sitzung) ablaufplan.elementAt(i);
            if (datum.equals(tmpSitz.getDatum()) == false) {
                reptition++;
                continue;
            }
            if (sitzungs_nr > tmpSitz.getSitzungs_nr()) {
                reptition++;
            }
        }
        return reptition + 1;
    }

    public boolean isGleicheSitzung(AmbOS_Sitzung sitz) {
        // datum must be set, since equals is called on it directly.
        if (this.sitzungstyp_nr == sitz.getSitzungstyp_nr()
                && this.sitzungs_nr == sitz.getSitzungs_nr()
                && this.datum.equals(sitz.getDatum())
                && this.klient_nr == sitz.getKlient_nr()) {
            return true;
        }
        return false;
    }

    /**
     * Wird überprüft, ob es nach der Sitzung eine gleiche Sitzung gibt, die auch schon stattgefunden hat
     */
    public boolean istFolgtVonStattGefundeneGleicheSitzung(AmbOS_Session session) {
        String dateString = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        String date29991131String = TherOS_Format.getDateForAblaufPlanString();
        // A later session of the same type counts only when it is dated before the plan
        // placeholder, i.e. already held. A single match that is this session itself does not
        // count.
        String sqlWhere = "WIEDERVORSTELLUNG=" + wiedervorstellung + " AND KLIENT_NR=" + klient_nr + " AND SITZUNGS_DATUM>" + dateString + " AND SITZUNGS_DATUM<" + date29991131String + " AND SITZUNGSTYPEN_NR=" + sitzungstyp_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector ablaufplan = ds.getObjectArray();
        if (ablaufplan.size() > 0) {
            if (ablaufplan.size() == 1) {
                AmbOS_Sitzung einzigeSitzung = (AmbOS_Sitzung) ablaufplan.elementAt(0);
                if (einzigeSitzung.getSitzungs_nr() == sitzungs_nr) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Liefert alle folgenden Sitzungen
     */
    public Vector alleNaechsteSitzungen(AmbOS_Session session) {
        String dateString = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        // Sessions on the same date are included; only this session is excluded, by its number.
        // Rows are ordered by date, then number.
        String sqlWhere = "WIEDERVORSTELLUNG=" + wiedervorstellung + " AND KLIENT_NR=" + klient_nr + " AND SITZUNGS_DATUM>=" + dateString + " AND SITZUNGS_NR!=" + sitzungs_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector ablaufplan = ds.getObjectArray();
        return ablaufplan;
    }

    /**
     * Analog zur vorherigen Methode, aber es wird einfach nur die erste Sitzung zurückgeliefert,
     * egal welchen Sitzungstyp sie hat
     */
    public AmbOS_Sitzung naechsteSitzungOverAll(AmbOS_Session session) {
        String dateString = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        String sqlWhere = "WIEDERVORSTELLUNG=" + wiedervorstellung + " AND KLIENT_NR=" + klient_nr + " AND SITZUNGS_DATUM>=" + dateString + " AND SITZUNGS_NR!=" + sitzungs_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector ablaufplan = ds.getObjectArray();
        if (ablaufplan.size() > 0) {
            AmbOS_Sitzung naechsteSitzung = (AmbOS_Sitzung) ablaufplan.elementAt(0);
            return naechsteSitzung;
        }
        return null;
    }

    /**
     * Liefert die nächste Einzeltherapie-Sitzung nach dieser Sitzung
     */
    public AmbOS_Sitzung naechsteETSitzung(AmbOS_Session session) {
        String dateString = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        String sqlWhere = "WIEDERVORSTELLUNG=" + wiedervorstellung + " AND KLIENT_NR=" + klient_nr + " AND SITZUNGS_DATUM>=" + dateString + " AND SITZUNGS_NR!=" + sitzungs_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector ablaufplan = ds.getObjectArray();
        AmbOS_Sitzung naechsteSitzung;
        for (int i = 0; i < ablaufplan.size(); i++) {
            naechsteSitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = naechsteSitzung.getSitzungsTyp(session);
            // Returns the first following session whose type passes istEinzelTherapieTyp, or null.
            if (sitzTyp.istEinzelTherapieTyp()) {
                return naechsteSitzung;
            }
        }
        return null;
    }

    /**
     * Liefert die nächste Sitzung für den eingeloggten Bearbeiter
     */
    public AmbOS_Sitzung naechsteSitzungForEingelogtenBearb(AmbOS_Session session) {
        String dateString = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        String sqlWhere = "WIEDERVORSTELLUNG=" + wiedervorstellung + " AND KLIENT_NR=" + klient_nr + " AND SITZUNGS_DATUM>=" + dateString + " AND SITZUNGS_NR!=" + sitzungs_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector ablaufplan = ds.getObjectArray();
        AmbOS_Sitzung naechsteSitzung;
        if (ablaufplan.size() > 0) {
            for (int i = 0; i < ablaufplan.size(); i++) {
                naechsteSitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
                // Returns the first following session whose type includes the logged-in user's
                // role, or null.
                if (naechsteSitzung.isBearbeiter(session)) {
                    return naechsteSitzung;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Existiert noch eine Sitzung, wo der Patient was machen muss
     */
    public AmbOS_Sitzung naechsteSitzungForPatient(AmbOS_Session session) {
        String dateString = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        // The condition requires a date at or after the placeholder plan date, so only sessions at
        // or beyond that placeholder, i.e. not yet held, qualify. Role 1 is the patient here.
        String sqlWhere = "WIEDERVORSTELLUNG=" + wiedervorstellung + " AND KLIENT_NR=" + klient_nr + " AND SITZUNGS_DATUM>=" + dateString + " AND SITZUNGS_DATUM>=" + TherOS_Format.getDateForAblaufPlanString() + " AND SITZUNGS_NR!=" + sitzungs_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector ablaufplan = ds.getObjectArray();
        AmbOS_Sitzung naechsteSitzung;
        if (ablaufplan.size() > 0) {
            for (int i = 0; i < ablaufplan.size(); i++) {
                naechsteSitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
                if (naechsteSitzung.getSitzungsTyp(session).isBearbeiter(1)) {
                    return naechsteSitzung;
                }
            }
            return null;
        }
        return null;
    }

    public long fragebogenVorLegenTage() {
        // Whole days elapsed since datum, truncated toward zero; future dates give negative
        // values. Example: 36 hours ago → 1.
        final long MILLISECONDS_IN_DAY = (1000 * 60 * 60 * 24);
        long miliSecDate = datum.getTime();
        long miliSecCurrent = (new java.util.Date()).getTime();
        return (miliSecCurrent - miliSecDate) / MILLISECONDS_IN_DAY;

    }

    /**
     * Benachrichtigt den Bearbeiter, ob für ihn Fragebögen mit dieser Sitzung verbunden sind
     * und das Vorlegen noch erlaubt ist.
     */
    public boolean fragebogenVorLegenNachricht(AmbOS_Session session, int bearb) {
        // The checks run in order: the role must have tests, and the date must lie in the current
        // quarter unless last-quarter editing is allowed. Then three roles are always refused, and
        // finally the deadline decides.
        if (this.getTestPlanBezogenAufBearb(bearb, session).size() == 0) {//Kein Fragebogen
            return false;
        }
        if (TherOS_Format.liegtDatumImAktuellenQuartal(datum) == false && session.isBearbeitungVonSitzungenDesLetztenQuartalsErlaubt() == false) {
            return false;
        }
        if (!session.getBearbeiterRolle().equals("KATBEAUFTRAGTER/VERWALTUNG")
                && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB")
                && !session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
            // Deadline = datum plus the days of the therapy or diagnostics limit, depending on
            // istEinzelTherapieTyp. Example: datum 1 March with 14 days → 15 March at datum's time
            // of day; true while that moment is after now. A limit of 0 or less means no limit.
            Date currentDate = new java.util.Date();
            Calendar calenderDate = Calendar.getInstance();
            calenderDate.setTime(datum);
            System.out.println(TherOS_Format.dateTostringToYYYYMMDDForDB(datum));
            AmbOS_Sitzungstyp sitzTyp = getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                if (session.getTherapieFrist() > 0) {
                    System.out.println(session.getTherapieFrist());
                    calenderDate.add(Calendar.DAY_OF_MONTH, session.getTherapieFrist());
                    Date date = calenderDate.getTime();
                    System.out.println(TherOS_Format.dateTostringToYYYYMMDDForDB(date));
                    System.out.println(TherOS_Format.dateTostringToYYYYMMDDForDB(currentDate));
                    if (date.after(currentDate)) {
                        return true;
                    } else {
                        return false;//Kein Fragebogen
                    }
                } else {
                    return true;//Vorlagefrist ist nicht definiert
                }
            } else {
                if (session.getDiagnostikFrist() > 0) {
                    System.out.println(session.getDiagnostikFrist());
                    calenderDate.add(Calendar.DAY_OF_MONTH, session.getDiagnostikFrist());
                    Date date = calenderDate.getTime();
                    if (date.after(currentDate)) {
                        return true;
                    } else {
                        return false;//Kein Fragebogen
                    }
                } else {
                    return true;
                }

            }
        } else {
            return false;//Wird nie vorgelegt
        }
    }

    public boolean istAlleFragebogenBearb(AmbOS_Session session,int bearb){
        // Same logic as istAlleTestBezogenAufBearbComplete: true for an empty role plan.
        Vector testplan = getTestPlanBezogenAufBearb(bearb, session);       
        for (int j = 0; j < testplan.size(); j++) {
            AmbOS_Sitzung_Testsession sitzTestSession = (AmbOS_Sitzung_Testsession) testplan.elementAt(j);
            if(sitzTestSession.istTestCompleted(session)==false){
                return false;
            }
        }        
        return true;
    }

    /**
     * Benachrichtigt den Bearbeiter, ob für ihn Fragebögen mit dieser Sitzung verbunden sind.
     * 1 Return falls es eine Aufteilungssitzung sein kann
     * 2 Return falls es ein wertloser Fragebogen sein kann
     * 0 Return falls alles ok
     */
    public int fragebogenVorLegen(AmbOS_Session session) {
        // Returns 1 if a later held session of the same type exists, 2 once the deadline has
        // passed, and 0 otherwise. Only istEinzelTherapieTyp and istDiagnostikTermin types have
        // deadlines, and the excluded roles always get 0. The deadline here is one day longer than
        // in fragebogenVorLegenNachricht: datum 1 March with 14 days gives 16 March.
        if (!session.getBearbeiterRolle().equals("KATBEAUFTRAGTER/VERWALTUNG")
                && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB")
                && !session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
            if (istFolgtVonStattGefundeneGleicheSitzung(session) == true) {
                return 1;
            }

            Date currentDate = new java.util.Date();
            Calendar calenderDate = Calendar.getInstance();
            calenderDate.setTime(datum);
            AmbOS_Sitzungstyp sitzTyp = getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                if (session.getTherapieFrist() == 0) {
                    return 0;//Vorlagefrist ist nicht definiert
                }
                calenderDate.add(Calendar.DAY_OF_MONTH, session.getTherapieFrist() + 1);
                Date date = calenderDate.getTime();
                if (date.after(currentDate)) {
                    return 0;
                }
                return 2;

            } else if (sitzTyp.istDiagnostikTermin()) {
                if (session.getDiagnostikFrist() == 0) {
                    return 0;//Vorlagefrist ist nicht definiert
                }
                calenderDate.add(Calendar.DAY_OF_MONTH, session.getDiagnostikFrist() + 1);
                Date date = calenderDate.getTime();
                if (date.after(currentDate)) {
                    return 0;
                }
                return 2;
            } else {
                return 0;
            }

        } else {
            return 0;//Wird nie vorgelegt
        }
    }

    /**
     * Findet alle stattgefundenen Sitzungen mit einem gleichen Therapeuten
     */
    public Vector getAlleTherapienSitzungenMitGleichenTherapeut(AmbOS_Session session) {
        // The client filter comes from the patient's initWhereCmd. Only sessions before the plan
        // placeholder with the same therapist are returned.
        String sqlWhere = getKlient(session).initWhereCmd() + " AND sitzungs_datum<" + TherOS_Format.getDateForAblaufPlanString() + " AND THERAPEUT_NR=" + therapeut_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sintzngenVec = ds.getObjectArray();
        return sintzngenVec;
    }
    /**
     * Ermittelt, ob noch kein Merkmal für Klient und Dienstleister gespeichert ist.
     */
    public boolean isMerkmalChangeAble(AmbOS_Session session, int th_nr){
        // True when no merkmal row exists yet for this client and provider th_nr.
        String sqlWhere="KLIENT_NR="+this.klient_nr+" AND DIENSTL_NR="+th_nr;
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session,"ZPT_DIENST_KLIENT_MERKMAL", "*", sqlWhere, "");
        Vector myVec = dataSource.getObjectArray();
        if(myVec.size()==0){
            return true;
        }
        return false;
    }

    public int getRechnungsId() {
        return rechnungsId;
    }

    public void setRechnungsId(int rechnungsId) {
        this.rechnungsId = rechnungsId;
    }

    public boolean speicherRechnungsNr(AmbOS_Session session) {
        // Writes RECH_ID alone. The speicher methods below share this pattern: reuse or open the
        // connection, bind value and key, execute, close the statement. On SQLException they print
        // the message and return false.
        PreparedStatement pstmt = null;
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }

            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET RECH_ID = ? WHERE SITZUNGS_NR=?");
            pstmt.setInt(1, rechnungsId);
            pstmt.setLong(2, sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public void setGebOrdNr(String newGebOrdNr) {
        gebOrdNr = newGebOrdNr;
    }

    public String getGebOrdnungsNr(AmbOS_Session session) {
        // The session's own number wins; otherwise the patient's number for this session type is
        // used.
        if (gebOrdNr.length() > 0) {
            return gebOrdNr;
        }
        AmbOS_Patient klient = getKlient(session);
        return klient.getGebOrdnungsNrForSitzTyp(session, sitzungstyp_nr);
    }

    public double getBetrag(AmbOS_Session session) {
        // A betrag of 0 means the patient's tariff for the type is used. Either way the amount is
        // multiplied by getMultiplikator: tariff 80, dauer 100, unit 50 → 160; a stored betrag of
        // 60 with dauer 50 and unit 50 → 60.
        if (betrag == 0) {
            AmbOS_Patient klient = getKlient(session);
            return klient.getTarifBetragForSitzTyp(session, sitzungstyp_nr) * getMultiplikator(session);
        } else {
            return betrag * getMultiplikator(session);
        }
    }

    public String getBetragString(AmbOS_Session session) {
        // The pattern 00.00 forces at least two integer digits and exactly two fraction digits,
        // e.g. 5.5 → 05.50 with the default locale's separator. convertPoint2Comma is applied
        // afterwards.
        DecimalFormat df = new DecimalFormat("00.00");
        String s = df.format(this.getBetrag(session));
        s = TherOS_Format.convertPoint2Comma(s);
        return s;
    }

    public void setBetrag(double newBetrag) {
        betrag = newBetrag;
    }

    public void speicherBetrag(AmbOS_Session session) {
        // A zero betrag is not written, so this cannot reset the column to 0; getBetrag treats 0
        // as a request for the tariff anyway.
        if (betrag == 0) {
            return;
        } else {
            String tmpString = "UPDATE SITZUNGEN  SET BETRAG=" + betrag
                    + " where SITZUNGS_NR=" + this.sitzungs_nr;
            session.ds.executeUpdateCommand(tmpString, session);
        }
    }

    public void speicherDauer(AmbOS_Session session) {
        // Writes 0 as the duration, whatever dauer holds.
        String tmpString = "UPDATE SITZUNGEN  SET SITZUNGS_DAUER=0 where SITZUNGS_NR=" + this.sitzungs_nr;
        session.ds.executeUpdateCommand(tmpString, session);
    }

    public boolean speicherDatum(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try {
            java.sql.Date dateSql =  null;
            // A null datum is written as SQL NULL, which clears the date.
            if(datum != null){
            dateSql = new java.sql.Date(datum.getTime());
            }
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET SITZUNGS_DATUM = ? WHERE SITZUNGS_NR=?");
            pstmt.setDate(1, dateSql);
            pstmt.setLong(2, sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public boolean speicherGebOrdNr(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET GEB_ORD_NR = ? WHERE SITZUNGS_NR=?");
            pstmt.setString(1, gebOrdNr);
            pstmt.setLong(2, sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }
    
    public boolean speicherFaktor(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET S_FAKTOR = ? WHERE SITZUNGS_NR=?");
            pstmt.setDouble(1, s_faktor);
            pstmt.setLong(2, sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    /**Linkt ein Video zur Sitzung unabhängig davon, ob es schon eine Verbindung mit einer Sitzung gibt;
     * die bisherige Verbindung wird entfernt
     */
    public boolean setVideo_BandNoForced(AmbOS_Session session, long v_BandNr) {

        // ---- Vorbindung zum Sitzungsobjekt löschen ------
        String whereSql = "BAND_NR=" + v_BandNr;
        // Forced link: every session currently on this band loses its DVD_NR, and the band's
        // content rows are deleted. Then the band is retitled for this client and linked. The band
        // must exist, since its first row is taken without a size check.
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "VIDEO_INHALT", "*", whereSql, "");
        Vector videoInhaltVec = myDataSource.getObjectArray();
        for (int i = 0; i < videoInhaltVec.size(); i++) {
            AmbOS_Video_Inhalt videoInhalt = (AmbOS_Video_Inhalt) videoInhaltVec.elementAt(i);
            String updateStringNew = "UPDATE SITZUNGEN SET DVD_NR=null WHERE SITZUNGS_NR=" + videoInhalt.getSitzungs_nr();
            session.ds.executeCommand(updateStringNew, session);
            session.ds.executeCommand(videoInhalt.getDeleteCmd(), session);
        }

        String sqlWhere = "BAND_NR=" + v_BandNr;
        myDataSource = new AmbOS_DataSource(session, "VIDEO_BAND", "*", sqlWhere, "");
        Vector videoBandVec = myDataSource.getObjectArray();
        AmbOS_Video_Band videoBand = (AmbOS_Video_Band) videoBandVec.elementAt(0);
        // The title puts the client number between # marks, which setVideo_BandNo accepts as this
        // client's band.
        String bandTitel = "KL: #" + klient_nr + "#";
        videoBand.setBand_titel(bandTitel);
        videoBand.setBenutzer(session.getLogin_therapeut().getNameVoname());
        videoBand.setDienstleisterNr(session.getLogin_therapeut().getTherapeut_nr());
        videoBand.setPatientNr(klient_nr);
        videoBand.setLetzteSitzungsdatum(getDatum());
        session.ds.executeCommand(videoBand.getUpdateCmd(), session);

        dvd_nr = v_BandNr;
        String updateStringNew = "UPDATE SITZUNGEN SET DVD_NR=" + v_BandNr + " WHERE SITZUNGS_NR=" + sitzungs_nr;
        session.ds.executeCommand(updateStringNew, session);
        //erzeuge neuen Eintrag in Video Inhalt
        AmbOS_Video_Inhalt videoInhalt = new AmbOS_Video_Inhalt();
        videoInhalt.setBand_nr(v_BandNr);
        videoInhalt.setSitzungs_nr(sitzungs_nr);
        videoInhalt.setAenderungsdatum(new Date());
        videoInhalt.setInhalt(this.getSitzungsTyp(session).getName() + " (" + TherOS_Format.dateTostringToDDMMYYYYToShow(getDatum()) + ":" + therapeut_nr + ")");
        videoInhalt.setTherapieAnzahl(session);
        session.ds.executeCommand(videoInhalt.getInsertCmd(), session);

        return true;
    }

    /**
     * Linkt ein Video zur Sitzung, wenn es noch keinen Link gibt
     */
    public boolean setVideo_BandNo(AmbOS_Session session, long v_BandNrNew, long v_BandNrOld) {

        // Accepts the band only if it is titled Leerband, titled exactly with the client number,
        // or contains that number between # marks; any other band returns false unchanged. A band
        // that already holds this session returns true without writing.
        String sqlWhere = "BAND_NR=" + v_BandNrNew;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "VIDEO_BAND", "*", sqlWhere, "");
        Vector videoBandVec = myDataSource.getObjectArray();
        AmbOS_Video_Band videoBand = (AmbOS_Video_Band) videoBandVec.elementAt(0);
        String bandTitel = "" + klient_nr;
        if (videoBand.getBand_titel().equals("Leerband") == false) {
            if (videoBand.getBand_titel().equals(bandTitel) == false && videoBand.getBand_titel().indexOf("#" + bandTitel + "#") == -1) {
                return false;
            }
        }

        Vector inhaltVec = videoBand.getSitzungenVec(session);
        for (int i = 0; i < inhaltVec.size(); i++) {
            AmbOS_Sitzung s = (AmbOS_Sitzung) inhaltVec.elementAt(i);
            if (s.getSitzungs_nr() == this.getSitzungs_nr()) {
                return true;
            }
        }
        videoBand.setBand_titel(bandTitel);
        videoBand.setBenutzer(session.getLogin_therapeut().getNameVoname());
        videoBand.setDienstleisterNr(session.getLogin_therapeut().getTherapeut_nr());
        videoBand.setPatientNr(klient_nr);
        videoBand.setLetzteSitzungsdatum(getDatum());
        int aufgenDauer = videoBand.getAufgenommeneDauer();
        // The session's minutes are added to the band's recorded duration.
        videoBand.setAufgenommeneDauer(aufgenDauer + dauer);
        session.ds.executeCommand(videoBand.getUpdateCmd(), session);

        dvd_nr = v_BandNrNew;
        String updateStringNew = "UPDATE SITZUNGEN SET DVD_NR=" + v_BandNrNew + " WHERE SITZUNGS_NR=" + sitzungs_nr;
        session.ds.executeCommand(updateStringNew, session);
        // An old band different from the new one is reset to Leerband and Schrank with no last
        // date, and its content rows are deleted.
        if (v_BandNrNew != v_BandNrOld && v_BandNrOld != 0) {
            //altes Band freigeben
            String sqlWhere1 = "BAND_NR=" + v_BandNrOld;
            AmbOS_DataSource myDataSource2 = new AmbOS_DataSource(session, "VIDEO_BAND", "*", sqlWhere1, "");
            Vector videoBandVec1 = myDataSource2.getObjectArray();
            AmbOS_Video_Band videoBand1 = (AmbOS_Video_Band) videoBandVec1.elementAt(0);
            videoBand1.setBand_titel("Leerband");
            videoBand1.setBenutzer("Schrank");
            videoBand1.setLetzteSitzungsdatum(null);
            session.ds.executeCommand(videoBand1.getUpdateCmd(), session);
            //Inhalte des alten Bandes löschen
            String whereSql = "BAND_NR=" + v_BandNrOld;
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "VIDEO_INHALT", "*", whereSql, "");
            Vector videoInhaltVec = ds.getObjectArray();
            for (int i = 0; i < videoInhaltVec.size(); i++) {
                AmbOS_Video_Inhalt videoInhalt = (AmbOS_Video_Inhalt) videoInhaltVec.elementAt(i);
                session.ds.executeCommand(videoInhalt.getDeleteCmd(), session);
            }

        }
        //erzeuge neuen Eintrag in Video Inhalt
        AmbOS_Video_Inhalt videoInhalt = new AmbOS_Video_Inhalt();
        videoInhalt.setBand_nr(v_BandNrNew);
        videoInhalt.setSitzungs_nr(sitzungs_nr);
        videoInhalt.setAenderungsdatum(new Date());
        videoInhalt.setInhalt(this.getSitzungsTyp(session).getName() + " (" + TherOS_Format.dateTostringToDDMMYYYYToShow(getDatum()) + ":" + therapeut_nr + ")");
        videoInhalt.setTherapieAnzahl(session);
        session.ds.executeCommand(videoInhalt.getInsertCmd(), session);

        return true;
    }

    /**
     * Findet die Sonderleistungen zur aktuellen Sitzung
     * @return Vector(Zpt_Sonderleistung)
     */
    public Vector getSonderLeistungen(AmbOS_Session session) {
        String sqlWhere = "SITZUNGS_NR=" + sitzungs_nr;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_SONDERLEISTUNG", "*", sqlWhere, "");
        Vector sonderLeistungen = myDataSource.getObjectArray();
        return sonderLeistungen;
    }

    public Vector getAlleStattGefundeneNaechsteSitzungen(AmbOS_Session session) {
        // Returns held sessions from this date on with the same client and therapist; sessions on
        // the same date are included.
        String sqlWhere = "KLIENT_NR=" + klient_nr + " AND THERAPEUT_NR=" + therapeut_nr
                + " AND sitzungs_datum>=" + TherOS_Format.dateTostringToYYYYMMDDForDB(datum)
                + " AND sitzungs_datum<" + TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sintzngenVec = ds.getObjectArray();
        return sintzngenVec;
    }

    public boolean speicherMerkmal(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET MERKMAL = ? WHERE SITZUNGS_NR=?");
            pstmt.setString(1, merkmal);
            pstmt.setLong(2, sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public boolean speicherSitzTypNr(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET SITZUNGSTYPEN_NR = ? WHERE SITZUNGS_NR=?");
            // Writes SITZUNGSTYPEN_NR alone; getSitzungsTyp reads the number afresh on its next
            // call, so no cache needs clearing.
            pstmt.setInt(1, sitzungstyp_nr);
            pstmt.setLong(2, sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public boolean speicherTherapeutNr(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET THERAPEUT_NR = ? WHERE SITZUNGS_NR=?");
            pstmt.setInt(1, therapeut_nr);
            pstmt.setLong(2, sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public boolean speicherRollenNr(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET ROLLEN_NR = ? WHERE SITZUNGS_NR=?");
            pstmt.setInt(1, rollen_nr);
            pstmt.setLong(2, sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public boolean speicherSupervisorNr(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET SUPERVISOR = ? WHERE SITZUNGS_NR=?");
            pstmt.setInt(1, supervisor_nr);
            pstmt.setLong(2, sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public Vector naechsteGleicheSitzung(AmbOS_Session session) {
        String dateString = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        // Returns following sessions of the same type from this date on, excluding this one.
        String sqlWhere = "WIEDERVORSTELLUNG=" + wiedervorstellung + " AND KLIENT_NR=" + klient_nr + " AND SITZUNGSTYPEN_NR=" + sitzungstyp_nr + " AND SITZUNGS_DATUM>=" + dateString + " AND SITZUNGS_NR!=" + sitzungs_nr;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector ablaufplan = myDataSource.getObjectArray();
        return ablaufplan;
    }

    /**
     * Nachgucken, ob an dem Tag noch eine Sitzung des gleichen Typs vorhanden ist
     */
    public boolean istAufteilBar(AmbOS_Session session) {
        String dateString = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        String sqlWhere = "WIEDERVORSTELLUNG=" + wiedervorstellung + " AND KLIENT_NR=" + klient_nr + " AND SITZUNGS_DATUM=" + dateString + " AND SITZUNGSTYPEN_NR=" + sitzungstyp_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector ablaufplan = ds.getObjectArray();
        // This session itself matches the query, so more than one row means another session of the
        // same type on the same day.
        if (ablaufplan.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Löscht alle noch nicht abgeschlossenen Tests des Testplans.
     */
    public void deleteTestPlanAlleDienst(AmbOS_Session session) {

        // Deletes the link row, then the test session, for unfinished entries only. testplan keeps
        // the entries, so call loadTestplan before relying on it.
        AmbOS_Sitzung_Testsession sitzTestSession;
        for (int i = 0; i < testplan.size(); i++) {
            sitzTestSession = testplan.elementAt(i);
            if (sitzTestSession.istTestCompleted(session) == false) {
                AmbOS_Testsession testsession = sitzTestSession.getTestsession(session);
                session.ds.executeCommand(sitzTestSession.getDeleteCmd(), session);//SITZUNG_TESTSESSION
                session.ds.executeCommand(testsession.getDeleteCmd(), session);//TESTSESSION
            }
        }
    }

    /**
     * Löscht den kompletten Testplan samt Antwortdaten
     */
    public void deleteTestPlanMitAntwortDatenAlleDienst(AmbOS_Session session) {
        // Deletes everything for every entry, finished or not: answers, subtest values, then the
        // link and the test session. testplan keeps its entries until it is reloaded.
        AmbOS_Sitzung_Testsession sitzTestSession;
        for (int i = 0; i < testplan.size(); i++) {
            sitzTestSession = testplan.elementAt(i);
            AmbOS_Testsession testsession = sitzTestSession.getTestsession(session);
            testsession.deleteAnswerVec(session);
            testsession.deleteSubTestWerte(session);
            session.ds.executeCommand(sitzTestSession.getDeleteCmd(), session);
            session.ds.executeCommand(testsession.getDeleteCmd(), session);
        }
    }

    /**
     * Löscht die nicht abgeschlossenen Tests des Bearbeiters
     */
    public void deleteTestPlanVonBearb(AmbOS_Session session, int bearbeiter) {

        // Deletes unfinished entries of one role only; testplan itself is not changed.
        AmbOS_Sitzung_Testsession sitzTestSession;
        for (int i = 0; i < testplan.size(); i++) {
            sitzTestSession = testplan.elementAt(i);
            if (sitzTestSession.getBearbeiter() == bearbeiter && sitzTestSession.istTestCompleted(session) == false) {
                AmbOS_Testsession testsession = sitzTestSession.getTestsession(session);
                session.ds.executeCommand(sitzTestSession.getDeleteCmd(), session);
                session.ds.executeCommand(testsession.getDeleteCmd(), session);
            }
        }
    }

    /**
     * Findet Raumtermine im Raumplan.
     * Eine Sitzung kann mehrere Termine besitzen.
     */
    public Vector getTermine(AmbOS_Session session) {
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", "SITZUNGS_NR=" + sitzungs_nr, "ORDER BY ID");
        Vector termineVec = myDataSource.getObjectArray();
        return termineVec;
    }

    public void deleteTermine(AmbOS_Session session) {
        // Removes only the appointment rows. Unlike terminLoeschen, it neither adjusts
        // ZPT_TAG_MONAT nor resets the duration and planned date.
        Vector termineVec = getTermine(session);
        for (int i = 0; i < termineVec.size(); i++) {
            AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin) termineVec.elementAt(i);
            session.ds.executeCommand(termin.getDeleteCmd(), session);
        }
    }

    public Vector getAnswerVecForTest(AmbOS_Session session, int testNr) {
        // Returns the answers of the first entry for the test in plan order, or an empty vector
        // when the test is not planned.
        AmbOS_Sitzung_Testsession sts = null;
        for (int i = 0; i < testplan.size(); i++) {
            sts = testplan.elementAt(i);
            if (sts.getTestId() == testNr) {
                return sts.getAnswerVec(session);
            }
        }
        return new Vector();
    }

    public AmbOS_Answer getAnswerForTestAndItem(AmbOS_Session session, int testNr, int itemNr) {
        // Returns null when the test is not planned; otherwise whatever the entry returns for the
        // item.
        AmbOS_Sitzung_Testsession sts = null;
        AmbOS_Answer answer = null;
        for (int i = 0; i < testplan.size(); i++) {
            sts = testplan.elementAt(i);
            if (sts.getTestId() == testNr) {
                answer = sts.getAnswerForItemNo(session, itemNr);
                return answer;
            }
        }
        return null;
    }

    public void setDatumToNull(AmbOS_Session session) {
        
        // Changes the database only; datum in memory keeps its value.
        String updateString="UPDATE SITZUNGEN SET SITZUNGS_DATUM=null WHERE SITZUNGS_NR="+this.sitzungs_nr;
        session.ds.executeUpdateCommand(updateString, session);
    }

    public void setDatumGeplantToNull(AmbOS_Session session) {
       
        String updateString="UPDATE SITZUNGEN SET DATUM_GEPLANT=null WHERE SITZUNGS_NR="+this.sitzungs_nr;
        session.ds.executeUpdateCommand(updateString, session);
    }
    
    public void setDauerGeplantToNull(AmbOS_Session session, int dauer) {
       
        // Writes the dauer argument to SITZUNGS_DAUER; the dauer field is not changed.
        String updateString="UPDATE SITZUNGEN SET SITZUNGS_DAUER="+dauer+" WHERE SITZUNGS_NR="+this.sitzungs_nr;
        session.ds.executeUpdateCommand(updateString, session);
    }
    
    public void setDauerToZero(AmbOS_Session session) {
       
        String updateString="UPDATE SITZUNGEN SET SITZUNGS_DAUER=0 WHERE SITZUNGS_NR="+this.sitzungs_nr;
        session.ds.executeUpdateCommand(updateString, session);
    }

    public String getGruppenName(AmbOS_Session session){
        // Returns the group name for gruppen_nr, or an empty string when the group is not found.
        String sqlWhere = "GR_NR="+gruppen_nr;
        AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session, "ZPT_THERAPIE_GRUPPE", "*", sqlWhere, "");
        Vector obArray=dataSource1.getObjectArray();
        if(obArray.size()>0){
            AmbOS_Therapie_Gruppe thGr = (AmbOS_Therapie_Gruppe)obArray.elementAt(0);
            return thGr.getGr_name();
        }
        return "";
    }

    /**
     * Löscht die Termine für eine Sitzung,
     * die Sitzungsdauer wird auf 0 gesetzt,
     * geplantes Datum wird auf null gesetzt
     */
    public void terminLoeschen(AmbOS_Session session) {
        // For each appointment, the day's counter in ZPT_TAG_MONAT is lowered before the
        // appointment row is deleted. The in-memory dauer and datum_geplant keep their values.
        String sqlStr = "SITZUNGS_NR=" + sitzungs_nr;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", sqlStr, "");
        Vector termineVec = myDataSource.getObjectArray();
        for (int i = 0; i < termineVec.size(); i++) {
            AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin) termineVec.elementAt(i);
            int tagId = termin.getTag();
            myDataSource = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", "ID=" + tagId, "ORDER BY ID");
            Vector tagVec = myDataSource.getObjectArray();
            if (tagVec.size() > 0) {
                AmbOS_Tag_Monat tagMonat = (AmbOS_Tag_Monat) tagVec.elementAt(0);
                tagMonat.downTerminVorhanden(session);
            }
            session.ds.executeCommand(termin.getDeleteCmd(), session);
        }
        String updateString1 = "UPDATE SITZUNGEN SET SITZUNGS_DAUER=0 WHERE SITZUNGS_NR=" + this.sitzungs_nr;
        session.ds.executeCommand(updateString1, session);

        String updateString2 = "UPDATE SITZUNGEN SET DATUM_GEPLANT=null WHERE SITZUNGS_NR=" + this.sitzungs_nr;
        session.ds.executeCommand(updateString2, session);

    }

    /**
     * Zählt die Einzeltherapie-Sitzungen bis zum aktuellen Datum, rückwärts bis zur
     * letzten früheren Sitzung des gleichen Typs.
     */
    public int getET_SitzungenAnzahlDavor(AmbOS_Session session) {
        // Walks the client's sessions up to this date from newest to oldest, counting those whose
        // type passes istEinzelTherapieTyp. It stops after the first earlier-dated session of this
        // type. Example, oldest first: A (this type, Jan), B (qualifying, Feb), C (not qualifying,
        // Mar), this (qualifying, Apr) → counts this, B and A → 3.
        int anzahl = 0;

        String sqlWhere2 = "WIEDERVORSTELLUNG=" + wiedervorstellung + " AND KLIENT_NR=" + klient_nr
                + " AND sitzungs_datum<=" + TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName, "*", sqlWhere2, "ORDER BY SITZUNGS_DATUM");
        Vector sintzngenVec = ds.getObjectArray();
        for (int i = sintzngenVec.size() - 1; i > -1; i--) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sintzngenVec.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
            if (sitzTyp != null) {
                if (sitzTyp.istEinzelTherapieTyp()) {
                    anzahl++;
                }
            }
            // Sessions of the same type on the same date do not stop the walk, because before is
            // strict.
            if (sitzung.getSitzungstyp_nr() == this.sitzungstyp_nr) {
                if (sitzung.getDatum().before(datum)) {
                    break;//Abbrechen wegen Wiederholung
                }
            }
        }
        return anzahl;
    }

    public void setDatum_timestamp(Date datum_timestamp) {
        this.datum_timestamp = datum_timestamp;
    }

    /**
     * For sessions dated before a fixed calendar cutoff, the stored stamp marks the session end,
     * so the duration is subtracted to get the start. The cutoff is 26 October 2010.
     * Example: dauer 50 moves the stamp back by 50 * 60,000 =
     * 3,000,000 ms. Newer sessions return the stored stamp unchanged. datum must not be null here.
     */
    public Date getDatum_timestamp() {
        Calendar calenderDate = Calendar.getInstance();
        // The cutoff Calendar keeps the current time of day, so a session dated on the cutoff day
        // can fall on either side depending on when this runs.
        calenderDate.set(2010, Calendar.OCTOBER, 26);
        Date date = calenderDate.getTime();
        if (datum.before(date)) {
            if (datum_timestamp != null) {
                Date newDate = new java.util.Date();
                long sessionTime = datum_timestamp.getTime();
                int myDauer = this.dauer * 1000 * 60;
                newDate.setTime(sessionTime - myDauer);
                return newDate;
            }
        }
        return datum_timestamp;
    }

    /**
     * Setzt den Zeitstempel der Sitzung und speichert ihn
     */
    public boolean setAndSaveDateAndTime(AmbOS_Session session, Date timeStamp) {
        String sqlStr ="";
        // Stores the stamp as given; for stamps before the cutoff it adds dauer minutes, mirroring
        // the subtraction in getDatum_timestamp. Example: start 10:00 with dauer 50 is stored as
        // 10:50. The field and the argument are the same Date object, so the caller's Date changes
        // too. A null stamp returns true without writing.
        this.datum_timestamp = timeStamp;
        Calendar calenderDate = Calendar.getInstance();
        calenderDate.set(2010, Calendar.OCTOBER, 26);
        Date date = calenderDate.getTime();
        if (this.datum_timestamp != null) {
            if (this.datum_timestamp.before(date)) {
                Date newDate = new java.util.Date();
                long sessionTime = timeStamp.getTime();
                int myDauer = this.dauer * 1000 * 60;
                this.datum_timestamp.setTime(sessionTime + myDauer);
                String dateString = TherOS_Format.timeStampTostringToSave(this.datum_timestamp, session.isJavaDB());
                System.out.println(dateString);
            }
            String dateString = TherOS_Format.timeStampTostringToSave(this.datum_timestamp, session.isJavaDB());
            sqlStr = "UPDATE SITZUNGEN SET DATUM_TIMESTAMP="
                    + dateString + "  WHERE SITZUNGS_NR=" + this.sitzungs_nr;

            return session.ds.executeCommand(sqlStr, session);
        }
        return true;
    }

    public long getTimeDiffInMinuten(AmbOS_Session session) {
        //Ermittelt Testplan
        Vector testSitzSessionVec = this.getTestPlanBezogenAufBearb(2, session);
        // Compares the last role-2 test's recorded time with the session end, i.e. start plus
        // dauer. Example: start 10:00, dauer 50, test at 11:10 → 20 minutes; a test before the end
        // gives a negative value.
        if (testSitzSessionVec.size() > 0) {
            AmbOS_Sitzung_Testsession sitzungTestsession = (AmbOS_Sitzung_Testsession) testSitzSessionVec.lastElement();
            if (sitzungTestsession != null) {
                Date testDateTime = TherOS_Format.stringTotimeStamp(sitzungTestsession.getTestdate());
                System.out.println(TherOS_Format.dateToDateAndTimeStringToShow(testDateTime));
                System.out.println(TherOS_Format.dateToDateAndTimeStringToShow(this.datum_timestamp));
                if (testDateTime != null && this.datum_timestamp != null) {
                    long testTime = testDateTime.getTime();
                    long sessionTime = this.getDatum_timestamp().getTime() + (this.dauer * 1000 * 60);
                    long diff = ((testTime - sessionTime) / (1000 * 60));//in Minuten
                    return diff;
                }
            }
        }
        return -1;//kein Test
    }

    public void setDvd_nr(long dvd_nr) {
        this.dvd_nr = dvd_nr;
    }

    public long getDvd_nr() {
        return dvd_nr;
    }

    public void setProbatorisch(String probatorisch) {
        this.probatorisch = probatorisch;
    }

    public String getProbatorisch() {
        return probatorisch;
    }

    public boolean getProbatorischBol(AmbOS_Session session) {
        // For institutes whose name starts with ZPT, ignoring case, the stored J/N flag decides;
        // elsewhere istProbaType decides from the type number.
        if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
            if (probatorisch.equals("J")) {
                return true;
            } else {
                return false;
            }
        }
        return AmbOS_Session.istProbaType(this.getSitzungstyp_nr());
    }

    public void setZubezahlen(String zubezahlen) {
        this.zubezahlen = zubezahlen;
    }

    public String getZubezahlen() {
        return zubezahlen;
    }

    public boolean istZubezahlen() {
        if (zubezahlen.equalsIgnoreCase("J")) {
            return true;
        }
        return false;
    }

    public void setSitzungstyp(AmbOS_Sitzungstyp sitzungstyp) {
        this.sitzungstyp = sitzungstyp;
    }

    public AmbOS_Sitzungstyp getSitzungsTyp(AmbOS_Session session) {
        // Looked up afresh on each call and stored in sitzungstyp; it can be null for an unknown
        // number, which getSitzungstypName and istAbbrechenBar check.
        sitzungstyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(this.sitzungstyp_nr);
        return sitzungstyp;
    }

    public void setBearbeiter_Pat(String bearbeiter_Pat) {
        this.bearbeiter_Pat = bearbeiter_Pat;
    }

    public String getBearbeiter_Pat() {
        return bearbeiter_Pat;
    }

    public String getSitzungstypName(AmbOS_Session session) {
        if (this.getSitzungsTyp(session) == null) {
            return "";
        }
        return this.getSitzungsTyp(session).getName();
    }

    /**
     * Findet einen passenden Abrechnungsschein für die Sitzung,
     * erst über das Quartal, dann alle Scheine durchgehen
     */
    public AmbOS_Kl_Schein_Quartal getScheinObjekt(AmbOS_Session session) {
        AmbOS_Patient klient = getKlient(session);
        // Tries the Schein for the quarter of datum first. Otherwise it takes the first Schein in
        // the patient's list whose valid-until date is on or after datum at midnight, so list
        // order decides among several. Returns null when none fits.
        AmbOS_Kl_Schein_Quartal klSchein = klient.getScheinObjekt(TherOS_Format.getQuatalVonDatum(datum));
        if (klSchein != null) {
            return klSchein;
        }

        Vector scheinVec = klient.getScheinVec(session);
        for (int i = 0; i < scheinVec.size(); i++) {
            klSchein = (AmbOS_Kl_Schein_Quartal) scheinVec.elementAt(i);
            Date datumTmp = TherOS_Format.setTimeOnZero(datum);
            if (datumTmp.before(klSchein.getValid_bis()) || datumTmp.equals(klSchein.getValid_bis())) {
                return klSchein;
            }
        }
        return null;
    }

    /**
     * Liefert die Bezeichnung der Behandlungsstelle aus der Tabelle ZPT_BEHANDLUNGS_STELLE
     */
    public String getHonorierungsKatString(AmbOS_Session session) {
        String sqlWhere = "ID="+honorierungsKat;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_BEHANDLUNGS_STELLE", "*", sqlWhere, "");
        Vector vec = ds.getObjectArray();
        if (vec.size() > 0) {
            AmbOS_LeistungsHonorierungArt ob = (AmbOS_LeistungsHonorierungArt) vec.elementAt(0);
            return ob.getBehandlungsStelle();
        }
        return "-Keine-";
    }

    /**
     * Ohne Honorierungskategorie wird die Behandlungsstelle aus dem Merkmal abgeleitet
     */
    public int getBehandlungStelle() {
        // Examples with honorierungsKat 0: merkmal A → 1, P → 2, empty or any other value → 3.
        if (honorierungsKat == 0) {

            if (merkmal.equals("") == false && merkmal.equals("A")) {
                return 1;
            } else if (merkmal.equals("") == false && merkmal.equals("P")) {
                return 2;
            } else {
                return 3;
            }

        } else {
            return honorierungsKat;
        }
    }

    public double getEinheiten(AmbOS_Session session){
        // A type without a time unit counts as 1 unit. With half units the ratio goes through
        // TherOS_Format.runden; otherwise it is integer division, e.g. dauer 50 with unit 45 →
        // 1.0.
        AmbOS_Sitzungstyp sitzTyp = this.getSitzungsTyp(session);
        int einheit = sitzTyp.getZeitEinheit();
        if(einheit == 0){
            return 1;
        }
        if(sitzTyp.getHelbeEinheitBol()){
            double dauerD=new Double(dauer);
            double einheitD=TherOS_Format.runden(dauerD/einheit);
            return einheitD;
        }else{
            int einheitVoll=dauer/einheit;
            double einheitD = new Double(einheitVoll);
            return einheitD;
        }
    }
    
    public Vector getAlleSitzungenVonGleichenDatum(AmbOS_Session session) {
        String sqlWhere = "KLIENT_NR="+this.getKlient_nr()+" AND SITZUNGS_DATUM="+TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
        Vector vec = ds.getObjectArray();
        return vec;
    }
    
    public void shiftDateToForword(AmbOS_Session session){
        // Writes datum plus one day to the database; datum in memory is unchanged. Calendar
        // handles month and year ends, e.g. 31 December → 1 January.
        Calendar calenderDate = Calendar.getInstance();
        calenderDate.setTime(datum);
        calenderDate.add(Calendar.DAY_OF_YEAR, 1);
        String datumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(calenderDate.getTime());
        String updateString = "UPDATE SITZUNGEN SET SITZUNGS_DATUM="+datumStr+" WHERE SITZUNGS_NR="+this.sitzungs_nr;
        session.ds.executeUpdateCommand(updateString, session);
    }
    
    public void deleteDiagnose(AmbOS_Session session, int rolle){
        // Role 0 deletes all diagnoses of the session; any other value deletes only those of that
        // role.
        if(rolle==0){
            session.ds.executeCommand("DELETE FROM ZPT_DIAGNOSE WHERE SITZUNGS_NR="+this.getSitzungs_nr(),session);
            return;            
        }
        session.ds.executeCommand("DELETE FROM ZPT_DIAGNOSE WHERE SITZUNGS_NR="+this.getSitzungs_nr()+" AND ROLLE="+rolle,session);
    }

    public void setIvProjekID(String ivProjekID) {
        this.ivProjekID = ivProjekID;
    }

    public String getIvProjekID() {
        return ivProjekID;
    }

    public boolean speicherIvProjekID(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try{
            if(session.getDbConnection() == null)
                session.createConnection();
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET IV_PROJET_ID = ? WHERE SITZUNGS_NR=?");
            pstmt.setString(1,ivProjekID);
            pstmt.setLong(2,sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch(SQLException ex)
        {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    /**
     * Ein Sitzungstyp ist IV-spezifisch, wenn seine Nummer mindestens
     * 5 Stellen hat und auf 9999 endet.
     */
    public boolean istIvSpezifisch(){
        // Checks the decimal digits of the type number: at least five digits, ending in 9999.
        // Example: 129999 → true, 9999 → false (only four digits), 19998 → false.
        Long myLog=new Long(sitzungstyp_nr);
        String maxIdString =myLog.toString();
        int  length = maxIdString.length();
        if(maxIdString.length()<5){
            return false;
        }
        String subStr = maxIdString.substring(length-4,length);
        if(subStr.equals("9999")){
            return true;
        }
        return false;
    }
    
    private int getTestIdAnderenGeschlet(int testId, int bearbeiter, AmbOS_Session session){
        
        // Returns the other-gender variant of a gendered test when the relevant person's sex
        // differs from the test's: the therapist's for role 1, the patient's for role 2. The
        // original id is returned when the test is unisex, has no description, has no variant (0),
        // the sexes match, the role is another one, or the therapist is unknown.
        AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(testId);
        //nur wenn der FB nicht unisex ist, wird ggf. der Test des anderen Geschlechts verwendet
        if (test.istUniSex() == false) {
            AmbOS_Patient patient = session.getPatientUeberNrVomSpeicher(this.klient_nr);
            AmbOS_FB_Beschreibung besch = test.get_beschreibung();
            if (besch != null) {
                if (bearbeiter == 1) {// Geschlecht des Therapeuten
                    AmbOS_Dienstleister therapeut = session.getDienstleisterUeberNr(patient.getTherapeut_nr());
                    if (therapeut != null && therapeut.getSex().equals(besch.getGeschlect()) == false) {
                        int newTestNr = test.get_beschreibung().getTestIdAndererGeschlecht();
                        if (newTestNr != 0) {
                            return newTestNr;
                        }else{
                            return testId;
                        }
                    }else{
                            return testId;
                        }
                } else if (bearbeiter == 2) {// Geschlecht des Patienten
                    if (patient.getSex().equals(besch.getGeschlect()) == false) {
                        int newTestNr = test.get_beschreibung().getTestIdAndererGeschlecht();
                        if (newTestNr != 0) {
                            return newTestNr;
                        } else {
                            return testId;
                        }
                    } else {
                        return testId;
                    }
                } else {
                    return testId;
                }
            }else{
                return testId;
            }

        } else {
            return testId;
        }
        
    }

    public boolean istProbatorisch(AmbOS_Session session) {
        return getProbatorischBol(session);
    }

    public void setUnsichtbar(String unsichtbar) {
        this.unsichtbar = unsichtbar;
    }

    public String getUnsichtbar() {
        return unsichtbar;
    }

    public boolean getUnsichtbarBol() {
        if(unsichtbar.equals("J")){
            return true;
        }
        return false;
    }

    public void setReinfolge(int reinfolge) {
        this.reinfolge = reinfolge;
    }

    public int getReinfolge() {
        return reinfolge;
    }

    public boolean speicherReinfolge(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try{
            if(session.getDbConnection() == null)
                session.createConnection();
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET REINFOLGE = ? WHERE SITZUNGS_NR=?");
            pstmt.setInt(1,reinfolge);
            pstmt.setLong(2,sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch(SQLException ex)
        {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public void setAbrecnungsZiffer(String abrecnungsZiffer) {
        this.abrechnungsZiffer = abrecnungsZiffer;
    }

    /**
     * Ermittelt die Abrechnungsziffer über den Patientenzustand,
     * sie wird aber nicht gespeichert
     */
    public String getAbrecnungsZiffer(AmbOS_Session session) {
        // Computed only while the field is empty, then kept in the field but not saved.
        // Probatorisch sessions get code P. States E, e, a or A get L when
        // getAnzahlGelaufeneEinzelThSitz is 30 or more, else K. V or v gets L, and any other state
        // is passed through. Example: state a with 31 sessions → L.
        if (abrechnungsZiffer.equals("")) {
            AmbOS_Sitzungstyp sitzTyp = this.getSitzungsTyp(session);
            if (sitzTyp != null) {
                if (this.istProbatorisch(session)) {
                    abrechnungsZiffer = sitzTyp.getAbrechnungsZiffer("P");
                } else {
                    AmbOS_Patient patient = getKlient(session);
                    // toUpperCase lets e match E, while a and A are listed separately.
                    if(patient.getZustand().toUpperCase().equals("E") || patient.getZustand().equals("a") || patient.getZustand().equals("A")){
                        if (patient.getAnzahlGelaufeneEinzelThSitz(session) >= 30) {
                            abrechnungsZiffer = sitzTyp.getAbrechnungsZiffer("L");                            
                        }else{
                            abrechnungsZiffer = sitzTyp.getAbrechnungsZiffer("K"); 
                        }
                    }else
                    if (patient.getZustand().toUpperCase().equals("V")) {
                        abrechnungsZiffer = sitzTyp.getAbrechnungsZiffer("L");
                    } else {
                        abrechnungsZiffer = sitzTyp.getAbrechnungsZiffer(patient.getZustand());
                    }
                }
            }
        }
        return abrechnungsZiffer;
    }

    public String getAbrecnungsZiffer() {
        return abrechnungsZiffer;
    }

    public boolean deleteAbrechnungsZiffer(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try{
            if(session.getDbConnection() == null)
                session.createConnection();
            // Writes the current abrechnungsZiffer field, whatever it holds; to clear the column,
            // set the field to empty first.
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = ? WHERE SITZUNGS_NR=?");
            pstmt.setString(1,abrechnungsZiffer);
            pstmt.setLong(2,sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch(SQLException ex)
        {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    /**
     * Ermittelt die Abrechnungsziffer über den Patientenzustand und speichert sie
     */
    public String speicherAbrechnungsZiffer(AmbOS_Session session,String patientZustand) {
        PreparedStatement pstmt = null;
        try{
            if(session.getDbConnection() == null){
                session.createConnection();
            }

            // Always recomputes from patientZustand, using the same rules as getAbrecnungsZiffer,
            // and overwrites the field before saving. The code is returned even when the update
            // fails, and with an unknown type the previous value is saved.
            sitzungstyp=AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstyp_nr);
            if (sitzungstyp != null) {
                if (this.istProbatorisch(session)) {
                    abrechnungsZiffer = sitzungstyp.getAbrechnungsZiffer("P");
                } else {                    
                    if(patientZustand.toUpperCase().equals("E") || patientZustand.equals("a") || patientZustand.equals("A")){
                        AmbOS_Patient patient = getKlient(session);
                        if (patient.getAnzahlGelaufeneEinzelThSitz(session) >= 30) {
                            abrechnungsZiffer = sitzungstyp.getAbrechnungsZiffer("L");
                        }else{
                            abrechnungsZiffer = sitzungstyp.getAbrechnungsZiffer("K");
                        }
                    }else{
                        if (patientZustand.toUpperCase().equals("V")) {
                            abrechnungsZiffer = sitzungstyp.getAbrechnungsZiffer("L");
                        } else {
                            abrechnungsZiffer = sitzungstyp.getAbrechnungsZiffer(patientZustand);
                        }
                    }

                }
            }

            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET ABRECHNUNGS_ZIFFER = ? WHERE SITZUNGS_NR=?");
            pstmt.setString(1,abrechnungsZiffer);
            pstmt.setLong(2,sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            return abrechnungsZiffer;
        } catch(SQLException ex)
        {
            System.out.println(ex.getMessage());
        }
        return abrechnungsZiffer;
    }

    public void setNotizen(String notizen) {
        this.notizen = notizen;
    }

    public String getNotizen() {
        return notizen;
    }

    public boolean speicherNotizen(AmbOS_Session session) {
        PreparedStatement pstmt = null;

        // An empty notizen is treated as success and nothing is written, so this method never
        // clears the column. Any exception, not only SQLException, yields false.
        if (notizen.equals("") == false) {
            try {
                if (session.getDbConnection() == null) {
                    session.createConnection();
                }
                pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET NOTIZEN = ? WHERE SITZUNGS_NR=?");
                pstmt.setString(1, notizen);
                pstmt.setLong(2, sitzungs_nr);
                pstmt.executeUpdate();
                pstmt.close();
                session.closeConn(this.getClass().getName());
                return true;
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                return false;
            }
        }else{
            return true; //kein Fehler, wenn keine Notizen vorhanden sind
        }

        }

        public boolean speicherAnrechnungsKat (AmbOS_Session session)  {
            PreparedStatement pstmt = null;
        try{
            if(session.getDbConnection() == null)
                session.createConnection();
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET ANRECH_KAT = ? WHERE SITZUNGS_NR=?");
            // Writes ANRECH_KAT alone.
            pstmt.setInt(1,anrechnungsKat);
            pstmt.setLong(2,sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
           
            return true;
        } catch(SQLException ex)
        {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public boolean speicherHonorierungssKat (AmbOS_Session session) {
        PreparedStatement pstmt = null;

        try{
            if(session.getDbConnection() == null)
                session.createConnection();
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET BEHANDL_STELLE = ? WHERE SITZUNGS_NR=?");
            // Writes honorierungsKat into BEHANDL_STELLE.
            pstmt.setInt(1,honorierungsKat);
            pstmt.setLong(2,sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
           
            return true;
        } catch(SQLException ex)
        {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    
    public void setHonorierungsKat(int honorierungsKat) {
        this.honorierungsKat = honorierungsKat;
    }

    public int getHonorierungsKat() {
        return honorierungsKat;
    }

    public void setAnrechnungsKat(int anrechnungsKat) {
        this.anrechnungsKat = anrechnungsKat;
    }

    public int getAnrechnungsKat() {
        return anrechnungsKat;
    }

    public String getAnrechnungsKatString(AmbOS_Session session) {
        // Returns the name of the credit category, or -Keine- when the id is not found.
        String sqlWhere = "ID="+this.anrechnungsKat ;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_LEISTUNG_ANRECHNUNG", "*", sqlWhere, "");
        Vector vec = ds.getObjectArray();
        if (vec.size() > 0) {
            AmbOS_LeistungsAnrechnungArt ob = (AmbOS_LeistungsAnrechnungArt) vec.elementAt(0);
            return ob.getAnrechnungsArt();
        }
        return "-Keine-";
    }

    public int getKategorie(String kategorieArt) {
        // Any string other than Anrechnung, including null-free unknown values, selects
        // honorierungsKat.
        if (kategorieArt.equals("Anrechnung")) {
            return this.anrechnungsKat;
        }
        return this.honorierungsKat;
    }

    public Vector getDiagnosenVec(AmbOS_Session session){
        // Returns the diagnoses of this client recorded in this session.
        String sqlWhere = "KLIENT_NR="+this.getKlient_nr()+" AND SITZUNGS_NR="+this.getSitzungs_nr();
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
        Vector diagnoseVec = ds.getObjectArray();
        return diagnoseVec;
    }

    public void setS_faktor(double s_faktor) {
        this.s_faktor = s_faktor;
    }

    public double getS_faktor(AmbOS_Session session) {
        // Reads the factor from the patient for this session type; the field set by setS_faktor is
        // used only by speicherFaktor.
        AmbOS_Patient klient = this.getKlient(session);
        return klient.getSteigerungsFaktorForSitzTyp(session, sitzungstyp_nr);
    }
    
    /**
     * Findet alle Dokumente für die Sitzung
     */
    public Vector getAlleDokumente(AmbOS_Session session){
        String sqlWhere = "KLIENT_NR="+klient_nr+" AND SITZUNGS_NR="+sitzungs_nr;
        // Selects the columns named by the session's getExtDokSelectSpalten, ordered by file name.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_EXTERNE_DATEIEN",  session.getExtDokSelectSpalten(), sqlWhere, "ORDER BY DATEI_NAME");
        Vector v = ds.getObjectArray();
        return v;
    } 
    
 public Vector getAlleTeilnehmer(AmbOS_Session session){
        Vector bezPVec = new Vector();
        // Resolves each link row to its related person, so the result holds those persons, not the
        // link rows.
        String sqlWhere = "SITZUNGS_NR="+sitzungs_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_BEZUGSPERSON_SITZUNG",  "*", sqlWhere, "");
        Vector v = ds.getObjectArray();
        for (int i = 0; i < v.size(); i++) {
            AmbOS_BezugsPerson_Sitzung sitzBezP = (AmbOS_BezugsPerson_Sitzung) v.elementAt(i);
            bezPVec.add(sitzBezP.getBezugsperson(session));
        }
        return bezPVec;
    } 

    public void setVideoDateiName(String videoDateiName) {
        this.videoDateiName = videoDateiName;
    }

    public String getVideoDateiName() {
        return videoDateiName;
    }

    public boolean speicherVideoDateiName(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try{
            if(session.getDbConnection() == null)
                session.createConnection();
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET VIDEO_DATEI_NAME = ? WHERE SITZUNGS_NR=?");
            pstmt.setString(1, videoDateiName);
            pstmt.setLong(2,sitzungs_nr);
            
            pstmt.executeUpdate();
            pstmt.close();
            return true;
        } catch(SQLException ex)
        {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public void setTestplan(Vector<AmbOS_Sitzung_Testsession> testplan) {
        this.testplan = testplan;
    }

    public Vector<AmbOS_Sitzung_Testsession> getTestplan() {
        return testplan;
    }

    /**
     * Lädt den Testplan in den Speicher
     */
    public void loadTestplan(AmbOS_Session session) {
        // Replaces the list rather than clearing it, so vectors handed out earlier by getTestplan
        // keep their old contents.
        testplan = new Vector<>();
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZUNG_TESTSESSION", "*", " SITZUNGS_NR="+this.sitzungs_nr, "ORDER BY BEARBEITER,REINFOLGE");
        Vector v = ds.getObjectArray();
        for (int i = 0; i < v.size(); i++) {
            AmbOS_Sitzung_Testsession sts =(AmbOS_Sitzung_Testsession) v.elementAt(i);
            testplan.add(sts);
        }
    }
    
    /**
     * Lädt den Testplan aus der Datenbank, jeder Test nur einmal
     */
    public Vector<AmbOS_Sitzung_Testsession> getTestplanTmp(AmbOS_Session session) {
       // Orders by TESTID and keeps the first link per test id, so a test linked for several roles
       // appears once.
       Vector<Integer> testIDVec = new Vector<>();
       Vector tempVec = new Vector<>();
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZUNG_TESTSESSION", "*", " SITZUNGS_NR="+this.sitzungs_nr, "ORDER BY TESTID");
        Vector v = ds.getObjectArray();
        for (int i = 0; i < v.size(); i++) {
            AmbOS_Sitzung_Testsession sts =(AmbOS_Sitzung_Testsession) v.elementAt(i);
            if(testIDVec.contains(new Integer(sts.getTestId()))==false){
                testIDVec.add(new Integer(sts.getTestId()));
                 tempVec.add(sts);
            }            
        }
         return tempVec;
    }

    public Vector getTestVecForTest(AmbOS_Session session, int testID) {
        Vector tempVec = new Vector<>();
        // Returns all links for one test in this session, ordered by role, then position.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZUNG_TESTSESSION", "*", " SITZUNGS_NR="+this.sitzungs_nr+" AND TESTID="+testID, "ORDER BY BEARBEITER,REINFOLGE");
        Vector v = ds.getObjectArray();
        for (int i = 0; i < v.size(); i++) {
            AmbOS_Sitzung_Testsession sts =(AmbOS_Sitzung_Testsession) v.elementAt(i);
            tempVec.add(sts);
        }
        return tempVec;
    }
    
    /**
     * Liefert die Bearbeiter, die im geladenen Testplan vorkommen
     */
    public Vector getRollenIds(){
        // Returns the distinct roles of the loaded plan in first-seen order.
        Vector rollenIdVec = new Vector();
        for (int i = 0; i < testplan.size(); i++) {
            AmbOS_Sitzung_Testsession sts = testplan.elementAt(i);
            if(rollenIdVec.contains(new Integer(sts.getBearbeiter()))==false){
                rollenIdVec.add(new Integer(sts.getBearbeiter()));
            }
        }
        return rollenIdVec;
    }

    public void setAblaufplanPT_ID(int ablaufplanPT_ID) {
        this.ablaufplanPT_ID = ablaufplanPT_ID;
    }

    public int getAblaufplanPT_ID() {
        return ablaufplanPT_ID;
    }
    
    public void setTestplanErstellt(String testplanErstellt) {
        this.testplanErstellt = testplanErstellt;
    }

    public String getTestplanErstellt() {
        return testplanErstellt;
    }
    
    public boolean istTestplanErstellt(){
        if(testplanErstellt.equalsIgnoreCase("J")){
            return true;
        }
        return false;
    }

    public boolean speicherTestplanErstellungFlag(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try{
            // The field is set to J before the write and stays J even if the write fails.
            testplanErstellt="J";
            if(session.getDbConnection() == null)
                session.createConnection();
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET TESTPLAN_ERSTELLT = ? WHERE SITZUNGS_NR=?");
            pstmt.setString(1, "J");
            pstmt.setLong(2,sitzungs_nr);            
            pstmt.executeUpdate();
            pstmt.close();
            return true;
        } catch(SQLException ex)
        {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public void setDokJa(boolean dokJa) {
        this.dokJa = dokJa;
    }


    public boolean speicherDokumentFlag(AmbOS_Session session, String flag) {
        PreparedStatement pstmt = null;
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            // Writes the flag string to HAT_DOK; the dokJa field is not changed.
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET HAT_DOK = ? WHERE SITZUNGS_NR=?");
            pstmt.setString(1, flag);
            pstmt.setLong(2, sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public boolean isDokJa() {
        return dokJa;
    }

    public boolean isTestplanVorhanden(AmbOS_Session session) {
        // Once true, the result is cached and no query runs again. It becomes true when the type
        // has a complete plan for the patient's project combination or for the standard plan, and
        // the flag is then stored as J.
        if (testplanVorhanden == false) {
            AmbOS_Patient patient = getKlient(session);
            AmbOS_Sitzungstyp sitzTyp = this.getSitzungsTyp(session);
            if (sitzTyp.getKompletTestplanVecForAblPT(session, patient.getProjCombNr()).size() > 0
                    || sitzTyp.getKompletTestplanVecForAblPT(session, session.standardAblaufplanPTNr).size() > 0) {
                this.setTestplanVorhanden(true);
                this.speicherTestplanFlag(session, "J");
                testplanVorhanden = true;
            }
        }
        return testplanVorhanden;
    }

    public void setTestplanVorhanden(boolean testplanVorhanden) {
        this.testplanVorhanden = testplanVorhanden;
    }

    public boolean speicherTestplanFlag(AmbOS_Session session, String flag) {
        PreparedStatement pstmt = null;
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            // Writes the flag string to TESTPLAN_VORHANDEN; isTestplanVorhanden calls it with J.
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET TESTPLAN_VORHANDEN = ? WHERE SITZUNGS_NR=?");
            pstmt.setString(1, flag);
            pstmt.setLong(2, sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }

    public void setNotizkJa(boolean notizkJa) {
        this.notizkJa = notizkJa;
    }

    public boolean isNotizkJa() {
        // Answers from notizen; the field set by setNotizkJa is not consulted.
        if(this.getNotizen().length()>0){
            return true;
        }
        return false;
    }

    
    public void setDatenbank_key(String datenbank_key) {
        this.datenbank_key = datenbank_key;
    }

    public String getDatenbank_key() {
        return datenbank_key;
    }
    
    public void setSupGruppeId(int supGruppeId) {
        this.supGruppeId = supGruppeId;
    }

    public int getSupGruppeId() {
        return supGruppeId;
    }

    public boolean speicherSpervisionGrId(AmbOS_Session session) {
        PreparedStatement pstmt = null;
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            // Writes supGruppeId into SUP_GRUPPEN_NR.
            pstmt = session.getDbConnection().prepareStatement("UPDATE SITZUNGEN SET SUP_GRUPPEN_NR = ? WHERE SITZUNGS_NR=?");
            pstmt.setInt(1, supGruppeId);
            pstmt.setLong(2, sitzungs_nr);
            pstmt.executeUpdate();
            pstmt.close();
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        return false;
    }
    
    /**
     * Ermittelt die Supervision Gruppe
     */
    public AmbOS_Supervision_Gruppe getAmbOS_Supervision_Gruppe(AmbOS_Session session) {
        AmbOS_Supervision_Gruppe supervision_Gruppe = null;
        // Returns null when no group row has this id.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_SUPERVISION_GRUPPE", "*", " ID="+this.getSupGruppeId(), "");
        Vector v = ds.getObjectArray();
        if (v.size() > 0) {
             supervision_Gruppe = (AmbOS_Supervision_Gruppe) v.elementAt(0);
        }
        return supervision_Gruppe;
    }
    
    /**
     * Ermittelt den Namen der Supervision Gruppe
     */
    public String getAmbOS_Supervision_GruppeName(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_SUPERVISION_GRUPPE", "*", " ID="+this.getSupGruppeId(), "");
        Vector v = ds.getObjectArray();
        if (v.size() > 0) {
             AmbOS_Supervision_Gruppe supervision_Gruppe = (AmbOS_Supervision_Gruppe) v.elementAt(0);
             return supervision_Gruppe.getGr_name();
        }
        return "";
    }
}
