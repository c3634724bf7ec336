/*
 * Holds one THERAPEUT row in fields and writes it back with statements whose columns follow the
 * fixed order in SPALTEN; the photo, the password and the bank data are also saved by separate
 * updates. Most other methods are queries keyed by therapeut_nr that go through lesen. lesen binds
 * the given values to the '?' of a where clause and returns the Vector that AmbOS_DataSource
 * builds for the named table. This covers roles, clients, sessions, supervision entries, groups,
 * messages, projects and features. The insert, update and delete helpers open a session connection
 * when none exists, print SQL errors and pass them to session.setFehler.
 */
package brilario;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Dienstleister (Therapeut, Supervisor, Verwaltung ...) bildet die Tabelle THERAPEUT nach.
 * Das Passwort wird verschluesselt (TherOS_Crypt.encryptOld) gespeichert, die Rollen stehen in
 * ZPT_DIENSTL_ROLLEN.
 */
public class AmbOS_Dienstleister extends BrilaRio
{
    /**
     * Row key; the insert, updates, delete and the queries below all use it to select this
     * person's data, and 0 is the unset default.
     */
    private int therapeut_nr = 0;
    private String name = "";
    private String vorname = "";
    private String passwort = "";
    private String strasse = "";
    private String stadt = "";
    private String sex = "";
    private String ptelefon = "";
    private String dtelefon = "";
    private String email = "";
    private int vertragsTyp = 0;
    private Date geburtsdatum = null;
    private Date anfangsDatum = null;
    private Date approbiertSeit = null;
    private Date aenderungsdatum = null;
    private int wb_jahrgang = 0;
    private String loginName = "";
    private String standort = "";
    private String faxNr = "";
    private int extern_nr = 0;
    private String notizen = "";
    private String nationalty = "";
    /**
     * Kept as a one-letter flag; istTaetigInWB reads it as true only for "J".
     */
    private String taetigInWB = "N";
    private String kontoNr = "";
    private String blz = "";
    private String bank = "";
    /**
     * Fill GSUP_BETRAG and ESUP_BETRAG, both NUMERIC(10,2), so values are rounded by the database
     * to two decimals.
     */
    private double gs_betrag = 0.0;
    private double es_betrag = 0.0;
    private String datenbank_key = "";

    /**
     * Photo stream and its byte length, set through the setters and used only by saveBildFile;
     * BILD_FILE is not part of SPALTEN.
     */
    private InputStream bildFile = null;
    private int bildFileSize = 0;

    public static final String tableName = "THERAPEUT";
    public static final String sequencName = "ZPT_DIENSTLEISTER_SEQ";
    /**
     * Prefix that getCreateCmdPG completes with the column list and the constraints.
     */
    private String createTable = "CREATE TABLE THERAPEUT(";
    public static final String DROPCMD = "DROP TABLE THERAPEUT CASCADE";

    /**
     * Column order shared by getInsertCmd, getUpdateCmd and the binding sequence in speichern: 28
     * columns with THERAPEUT_NR last. Any change here needs the same change in speichern's setter
     * order, or values land in the wrong columns.
     */
    private static final String SPALTEN = "NAME,VORNAME,PASSWORT,STRASSE,STADT,SEX,PTELEFON,DTELEFON,EMAIL,"
            + "VERTRAGS_TYP,GEBURTSDATUM,ANFANGS_DATUM,APPROBIERT_SEIT,AENDERUNGSDATUM,WB_JAHRGANG,LOGIN_NAME,"
            + "STANDORT,FAX,EXTERN_NR,NOTIZEN,NATIONALTY,TAETIG_IN_WB,KONTO_NR,BLZ,BANK,GSUP_BETRAG,ESUP_BETRAG,"
            + "THERAPEUT_NR";

    public AmbOS_Dienstleister()
    {
        super();
    }

    /**
     * Headers for a five-column list view; each call builds a new Vector, so callers may change it
     * freely.
     */
    public static final Vector getColsNames()
    {
        String[] columnNames = {"Nr.", "Name", "Vorname", "Geb.-Datum", "Kohorte"};
        return new Vector(Arrays.asList(columnNames));
    }

    public String getCreateCmdPG()
    {
        return getCreateCmdPG(false);
    }

    /* JavaDB (USB-Datenbank) kennt weder TEXT noch BYTEA */
    public String getCreateCmdPG(boolean javaDb)
    {
        // NOTIZEN and BILD_FILE are the only columns whose type depends on javaDb. LOGIN_NAME is
        // unique, which is why speichern writes an empty login as NULL.
        String cmd = createTable
                + "THERAPEUT_NR INTEGER NOT NULL,"
                + "NAME VARCHAR(512) NOT NULL,"
                + "VORNAME VARCHAR(512) NOT NULL,"
                + "PASSWORT VARCHAR(100),"
                + "STRASSE VARCHAR(512),"
                + "STADT VARCHAR(512),"
                + "SEX CHAR (1),"
                + "PTELEFON VARCHAR(512),"
                + "DTELEFON VARCHAR(512),"
                + "EMAIL VARCHAR(512),"
                + "VERTRAGS_TYP INTEGER,"
                + "GEBURTSDATUM DATE,"
                + "ANFANGS_DATUM DATE,"
                + "APPROBIERT_SEIT DATE,"
                + "AENDERUNGSDATUM DATE,"
                + "WB_JAHRGANG INTEGER,"
                + "LOGIN_NAME VARCHAR(512),"
                + "STANDORT VARCHAR(100),"
                + "FAX VARCHAR(512),"
                + "EXTERN_NR INTEGER,"
                + (javaDb ? "NOTIZEN LONG VARCHAR," : "NOTIZEN TEXT,")
                + "NATIONALTY VARCHAR(32),"
                + "TAETIG_IN_WB CHAR (1),"
                + "KONTO_NR VARCHAR(100),"
                + "BLZ VARCHAR(100),"
                + "BANK VARCHAR(100),"
                + "GSUP_BETRAG NUMERIC(10,2),"
                + "ESUP_BETRAG NUMERIC(10,2),"
                + (javaDb ? "BILD_FILE BLOB," : "BILD_FILE BYTEA,")
                + "CONSTRAINT THERAPEUT_PK PRIMARY KEY(THERAPEUT_NR),"
                + "CONSTRAINT Dienstleister_Loginname_UK UNIQUE(LOGIN_NAME))";
        return cmd;
    }

    String getInsertCmd()
    {
        // One '?' per SPALTEN column, so the insert takes the same 28 bindings as the update, with
        // therapeut_nr supplying THERAPEUT_NR last.
        return "INSERT INTO THERAPEUT(" + SPALTEN + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    String getUpdateCmd()
    {
        // ",THERAPEUT_NR" is cut off, every remaining comma becomes "=?," and "=?" closes the last
        // column. "NAME,VORNAME,...,ESUP_BETRAG" thus becomes "NAME=?,VORNAME=?,...,ESUP_BETRAG=?"
        // before the WHERE. The 27 SET values plus the key give the 28 parameters that speichern
        // binds.
        return "UPDATE THERAPEUT SET " + SPALTEN.replace("," + "THERAPEUT_NR", "").replace(",", "=?,") + "=? WHERE THERAPEUT_NR=?";
    }

    public String getDeleteCmd()
    {
        return "DELETE FROM THERAPEUT WHERE THERAPEUT_NR=?";
    }

    public boolean executeDeleteCmd(AmbOS_Session session)
    {
        // The single key value goes through update's setObject loop as the only parameter.
        return update(session, getDeleteCmd(), new Object[] {new Integer(therapeut_nr)});
    }

    public boolean executeInsertCmd(AmbOS_Session session)
    {
        // Insert and update differ only in the SQL text; the binding order in speichern serves
        // both.
        return speichern(session, getInsertCmd());
    }

    public boolean executeUpdateCmd(AmbOS_Session session)
    {
        return speichern(session, getUpdateCmd());
    }

    /* Insert und Update binden dieselben Spalten; THERAPEUT_NR steht jeweils zuletzt */
    private boolean speichern(AmbOS_Session session, String cmd)
    {
        if (session.getDbConnection() == null)
            session.createConnection();
        try
        {
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);
            // i starts at 1 and ends at 28 with therapeut_nr, which is the INSERT's last column
            // and the UPDATE's WHERE key.
            int i = 1;
            pstmt.setString(i++, name);
            pstmt.setString(i++, vorname);
            pstmt.setString(i++, passwort);
            pstmt.setString(i++, strasse);
            pstmt.setString(i++, stadt);
            pstmt.setString(i++, sex);
            pstmt.setString(i++, ptelefon);
            pstmt.setString(i++, dtelefon);
            pstmt.setString(i++, email);
            pstmt.setInt(i++, vertragsTyp);
            pstmt.setDate(i++, sqlDate(geburtsdatum));
            pstmt.setDate(i++, sqlDate(anfangsDatum));
            pstmt.setDate(i++, sqlDate(approbiertSeit));
            pstmt.setDate(i++, sqlDate(aenderungsdatum));
            pstmt.setInt(i++, wb_jahrgang);
            // ein leerer Loginname wird NULL, damit UNIQUE(LOGIN_NAME) nicht greift
            pstmt.setString(i++, (loginName == null || loginName.length() == 0) ? null : loginName);
            pstmt.setString(i++, standort);
            pstmt.setString(i++, faxNr);
            pstmt.setInt(i++, extern_nr);
            pstmt.setString(i++, notizen);
            pstmt.setString(i++, nationalty);
            pstmt.setString(i++, taetigInWB);
            pstmt.setString(i++, kontoNr);
            pstmt.setString(i++, blz);
            pstmt.setString(i++, bank);
            pstmt.setDouble(i++, gs_betrag);
            pstmt.setDouble(i++, es_betrag);
            pstmt.setInt(i++, therapeut_nr);
            pstmt.execute();
            pstmt.close();
            return true;
        }
        catch (SQLException ex)
        {
            // The method returns false in this case, and the message is both printed and stored in
            // the session for display.
            System.out.println(ex.getMessage());
            session.setFehler(ex.getMessage());
            return false;
        }
    }

    private static java.sql.Date sqlDate(Date d)
    {
        // Keeps the milliseconds of the java.util.Date; null stays null, so setDate writes SQL
        // NULL.
        return d == null ? null : new java.sql.Date(d.getTime());
    }

    /* fuehrt ein UPDATE oder DELETE auf THERAPEUT mit den gegebenen Werten aus; der letzte Wert ist THERAPEUT_NR */
    private boolean update(AmbOS_Session session, String cmd, Object[] werte)
    {
        if (session.getDbConnection() == null)
            session.createConnection();
        try
        {
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);
            // Values are bound by setObject in array order, so werte must match the '?' sequence
            // in cmd; speicherSupDaten, for example, passes six values for five SET columns plus
            // the key.
            for (int i = 0; i < werte.length; i++)
                pstmt.setObject(i + 1, werte[i]);
            pstmt.executeUpdate();
            pstmt.close();
            return true;
        }
        catch (SQLException ex)
        {
            System.out.println(ex.getMessage());
            session.setFehler(ex.getMessage());
            return false;
        }
    }

    public boolean speicherPasswort(AmbOS_Session session)
    {
        // Writes only PASSWORT, taken from the field as it is; all other columns keep their stored
        // values.
        return update(session, "UPDATE THERAPEUT SET PASSWORT=? WHERE THERAPEUT_NR=?",
                new Object[] {passwort, new Integer(therapeut_nr)});
    }

    public boolean speicherSupDaten(AmbOS_Session session)
    {
        // Updates only the bank columns and the two supervision fee columns of this row.
        return update(session, "UPDATE THERAPEUT SET KONTO_NR=?,BLZ=?,BANK=?,GSUP_BETRAG=?,ESUP_BETRAG=? WHERE THERAPEUT_NR=?",
                new Object[] {kontoNr, blz, bank, new Double(gs_betrag), new Double(es_betrag), new Integer(therapeut_nr)});
    }

    /**
     * Das gespeicherte Passwort ist mit encryptOld verschluesselt; laesst es sich nicht
     * entschluesseln, wird es wie gespeichert verglichen.
     */
    public boolean istPasswortOK(String passwort)
    {
        TherOS_Crypt therOS_Crypt = new TherOS_Crypt();
        // The stored value is trimmed before decryption, so surrounding blanks never take part in
        // the comparison.
        String passwd = getPassword().trim();
        try
        {
            // When decryptOld throws, the exception is only printed; passwd then still holds the
            // trimmed stored text, and the comparison below uses that.
            passwd = therOS_Crypt.decryptOld(passwd);
        }
        catch (Exception exp)
        {
            System.out.println(exp.getMessage());
        }
        // A null result from decryptOld gives false; otherwise the match must be exact, including
        // case.
        if (passwd != null && passwd.equals(passwort))
            return true;
        return false;
    }

    //====================================== Rollen ==========================================

    /** alle Rollen-Zuordnungen (AmbOS_Dienstleister_Rollen) aus ZPT_DIENSTL_ROLLEN */
    public Vector getRollenVector(AmbOS_Session session)
    {
        // therapeut_nr is bound to DIENSTLEISTER_NR, and the assignments come back ordered by
        // ROLLENNR.
        return lesen(session, "ZPT_DIENSTL_ROLLEN", "*", "DIENSTLEISTER_NR=?", "ORDER BY ROLLENNR", therapeut_nr);
    }

    public Vector getRollenIds(AmbOS_Session session)
    {
        Vector ids = new Vector();
        Vector rollen = getRollenVector(session);
        // Collects the role numbers of every assignment, active or not, in ROLLENNR order.
        for (int i = 0; i < rollen.size(); i++)
            ids.add(new Integer(((AmbOS_Dienstleister_Rollen) rollen.elementAt(i)).getRollen_nr()));
        return ids;
    }

    /** die Nummern der zur Zeit aktiven Rollen */
    public Vector getAktiveRollenIds(AmbOS_Session session)
    {
        Vector ids = new Vector();
        Vector rollen = getRollenVector(session);
        for (int i = 0; i < rollen.size(); i++)
        {
            AmbOS_Dienstleister_Rollen rolle = (AmbOS_Dienstleister_Rollen) rollen.elementAt(i);
            // isAktiv decides for each assignment; istAktive and isAktiveAls both rest on this
            // filtered list.
            if (rolle.isAktiv())
                ids.add(new Integer(rolle.getRollen_nr()));
        }
        return ids;
    }

    /** jede Zuordnung wird neu geschrieben (alte Zeile loeschen, neue einfuegen) */
    public boolean speicherRollen(Vector rollen, AmbOS_Session session)
    {
        boolean ok = true;
        for (int i = 0; i < rollen.size(); i++)
        {
            AmbOS_Dienstleister_Rollen rolle = (AmbOS_Dienstleister_Rollen) rollen.elementAt(i);
            // Every assignment passed in is tied to this Dienstleister first, so the delete and
            // insert below act on this person's rows.
            rolle.setDienstleister_nr(therapeut_nr);
            // The delete result is not checked; only a failed insert sets ok to false, and the
            // loop still goes on with the remaining roles.
            session.ds.executeCommand(rolle.getDeleteCmd(), session);
            if (!session.ds.executeCommand(rolle.getInsertCmd(), session))
                ok = false;
        }
        return ok;
    }

    public boolean istInRolle(AmbOS_Session session, int rollenNr)
    {
        // Counts inactive assignments too, unlike isAktiveAls.
        return getRollenIds(session).contains(new Integer(rollenNr));
    }

    /**
     * Sucht in der uebergebenen Liste von AmbOS_Dienstleister_Rollen eine aktive Zuordnung dieses
     * Dienstleisters; rollenNr 0 steht fuer jede Rolle.
     */
    public boolean istAktiveInRolle(AmbOS_Session session, int rollenNr, Vector rolleDienstVec)
    {
        // Works on a list the caller already loaded, so no query runs; entries of other
        // Dienstleister fail the number check. With rollenNr 0, one active assignment of any role
        // is enough for true.
        for (int i = 0; i < rolleDienstVec.size(); i++)
        {
            AmbOS_Dienstleister_Rollen rolle = (AmbOS_Dienstleister_Rollen) rolleDienstVec.elementAt(i);
            if (rolle.getDienstleister_nr() == therapeut_nr
                    && (rollenNr == 0 || rolle.getRollen_nr() == rollenNr)
                    && rolle.isAktiv())
                return true;
        }
        return false;
    }

    public boolean isAktiveAls(AmbOS_Session session, String rolleName)
    {
        // A name that resolves to 0 counts as no role, so the result is false without querying.
        Integer rollenNr = AmbOS_Session.smallTableDict.getRollenNr(rolleName);
        return rollenNr.intValue() != 0 && getAktiveRollenIds(session).contains(rollenNr);
    }

    public boolean isAktiveAlsTherapeut(AmbOS_Session session)
    {
        return isAktiveAls(session, AmbOS_Rollen.therapeut);
    }

    /** aktiv, wenn mindestens eine Rolle aktiv ist */
    public boolean istAktive(AmbOS_Session session)
    {
        // Runs the full role query on each call and tests only whether the active list is empty.
        return getAktiveRollenIds(session).size() > 0;
    }

    //====================================== Patienten ==========================================

    private Vector getPatienten(AmbOS_Session session, String sqlWhere, Object... werte)
    {
        // Clients come from KLIENT ordered by KLIENT_NR, and werte are bound in order to the '?'
        // in sqlWhere.
        return lesen(session, "KLIENT", "*", sqlWhere, "ORDER BY KLIENT_NR", werte);
    }

    /** nurAktive: archivierte Patienten werden ausgelassen */
    public Vector getAllePatientenAlsTh(AmbOS_Session session, boolean nurAktive)
    {
        String sqlWhere = "THERAPEUT_NR=?";
        // An empty string and NULL count as not archived, just like 'N'.
        if (nurAktive)
            sqlWhere += " AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL)";
        return getPatienten(session, sqlWhere, therapeut_nr);
    }

    public Vector getAllePatientenAlsSup(AmbOS_Session session)
    {
        return getPatienten(session, "SUPERVISOR_NR=?", therapeut_nr);
    }

    /** Patienten, bei denen der Dienstleister in irgendeiner Rolle (ZPT_KLIENT_DIENSTL_ROLLE) eingetragen ist */
    public Vector getAllePatientenUeberRollen(AmbOS_Session session)
    {
        return getPatienten(session, "KLIENT_NR IN (SELECT KLIENT_NR FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE DIENSTL_NR=?)",
                therapeut_nr);
    }

    public Vector getAllePatientenBezRolle(AmbOS_Session session, int rollenNr)
    {
        // therapeut_nr and rollenNr are bound in this order to the two '?' of the subquery.
        return getPatienten(session, "KLIENT_NR IN (SELECT KLIENT_NR FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE DIENSTL_NR=?"
                + " AND ROLLEN_NR=?)", therapeut_nr, rollenNr);
    }

    /**
     * Fall-Nummern werden als vierstellige Therapeuten-Nr. plus laufende Patienten-Nr. vergeben;
     * geliefert wird die groesste laufende Nummer unter den Patienten dieses Therapeuten (0 = keine).
     */
    public int getLargestPatientFallID(AmbOS_Session session)
    {
        // Pads to four digits: therapeut_nr 7 gives "0007", and the case number "000715" then
        // yields 15. Numbers with five or more digits are used without padding.
        String thNrStr = "" + therapeut_nr;
        while (thNrStr.length() < 4)
            thNrStr = "0" + thNrStr;
        int max = 0;
        // false includes archived clients, so their case numbers still count toward the maximum.
        Vector patienten = getAllePatientenAlsTh(session, false);
        for (int i = 0; i < patienten.size(); i++)
        {
            String fallNr = ((AmbOS_Patient) patienten.elementAt(i)).getFallNr();
            // At least one character must follow the prefix, so a case number equal to "0007" is
            // skipped.
            if (fallNr != null && fallNr.startsWith(thNrStr) && fallNr.length() > thNrStr.length())
            {
                try
                {
                    // Suffixes that are not numbers fall into the empty catch and leave the
                    // maximum unchanged.
                    int nr = Integer.parseInt(fallNr.substring(thNrStr.length()));
                    if (nr > max)
                        max = nr;
                }
                catch (NumberFormatException e)
                {
                }
            }
        }
        return max;
    }

    //====================================== Sitzungen / Leistungen ==========================================

    private static String und(String sqlWhere, String zusatz)
    {
        // A null or blank extra condition leaves the base clause unchanged; otherwise
        // "THERAPEUT_NR=?" and "X=1" give "THERAPEUT_NR=? AND X=1". The extra text brings no bound
        // values, so it must contain no '?'.
        if (zusatz == null || zusatz.trim().length() == 0)
            return sqlWhere;
        return sqlWhere + " AND " + zusatz;
    }

    private Vector getSitzungen(AmbOS_Session session, String sqlWhere, Object... werte)
    {
        return lesen(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR", werte);
    }

    public Vector getAlleSitzungen(AmbOS_Session session, String sqlWhere)
    {
        return getSitzungen(session, und("THERAPEUT_NR=?", sqlWhere), therapeut_nr);
    }

    /** die stattgefundenen Sitzungen des Therapeuten (Grundlage der Honorierung) */
    public Vector getAlleBezahlbareSitzungen(AmbOS_Session session, String sqlWhere)
    {
        // Only sessions dated before the date from TherOS_Format.getDateForAblaufPlan are
        // included; the two bound values match the two '?' that come before any extra clause.
        return getSitzungen(session, und("THERAPEUT_NR=? AND SITZUNGS_DATUM<?", sqlWhere), therapeut_nr,
                sqlDate(TherOS_Format.getDateForAblaufPlan()));
    }

    /**
     * Sitzungen, in denen der Dienstleister in der Rolle bearb arbeitet: als Therapeut die eigenen,
     * sonst die der Patienten, bei denen er in dieser Rolle eingetragen ist.
     */
    public Vector getAlleSitzungenMitRolle(int bearb, AmbOS_Session session, String sqlWhere)
    {
        // The therapist role is recognised by its number; any other role reaches sessions through
        // the client role table, with therapeut_nr and bearb bound in that order.
        Integer thRolle = AmbOS_Session.smallTableDict.getRollenNr(AmbOS_Rollen.therapeut);
        if (thRolle.intValue() == bearb)
            return getAlleSitzungen(session, sqlWhere);
        return getSitzungen(session, und("KLIENT_NR IN (SELECT KLIENT_NR FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE DIENSTL_NR=?"
                + " AND ROLLEN_NR=?)", sqlWhere), therapeut_nr, bearb);
    }

    /** geplante Sitzungen, deren Termin vorbei ist, die aber nicht stattgefunden haben */
    public Vector getAlleNictStattgefGeplanteSitzungen(AmbOS_Session session)
    {
        // Planned time already past while SITZUNGS_DATUM is on or after the same cutoff that
        // getAlleBezahlbareSitzungen uses, so these rows never appear in that list.
        return getSitzungen(session, "THERAPEUT_NR=? AND DATUM_GEPLANT IS NOT NULL"
                + " AND DATUM_GEPLANT<CURRENT_TIMESTAMP AND SITZUNGS_DATUM>=?", therapeut_nr, sqlDate(TherOS_Format.getDateForAblaufPlan()));
    }

    public Vector getAlleSonderLeistungen(AmbOS_Session session, String sqlWhere)
    {
        return lesen(session, "ZPT_SONDERLEISTUNG", "*", und("DIENSTL_NR=?", sqlWhere), "ORDER BY DATUM", therapeut_nr);
    }

    /** true, wenn der Dienstleister fuer diese Sitzung schon eine Sonderleistung (Gutschrift) hat */
    public boolean istLeistungEingetragen(AmbOS_Session session, AmbOS_Sitzung sitzung)
    {
        // Reads the full matching rows; the result is true when one or more exist.
        return lesen(session, "ZPT_SONDERLEISTUNG", "*", "DIENSTL_NR=? AND SITZUNGS_NR=?", "ORDER BY DATUM", therapeut_nr,
                sitzung.getSitzungs_nr()).size() > 0;
    }

    public Vector getAlleTermine(AmbOS_Session session)
    {
        return lesen(session, "ZPT_RAUM_TERMIN", "*", "DIENSTL_ID=?", "ORDER BY ID", therapeut_nr);
    }

    //====================================== Supervision ==========================================

    private Vector getSupLeistungen(AmbOS_Session session, AmbOS_Sitzungstyp typ, String sqlWhere, Object... werte)
    {
        // Without a session type no query runs, and an empty Vector is returned.
        if (typ == null)
            return new Vector();
        // The type number goes to the end of the value list because " AND SITZUNGSTYP_ID=?" is
        // appended after sqlWhere; werte [7] becomes [7, type number].
        Object[] alle = Arrays.copyOf(werte, werte.length + 1);
        alle[werte.length] = new Integer(typ.getSitzTypNr());
        return lesen(session, "AMBOS_SUPERVISIONSLEISTUNGEN", "*", sqlWhere + " AND SITZUNGSTYP_ID=?", "ORDER BY DATUM", alle);
    }

    private static int einheiten(AmbOS_Session session, Vector leistungen)
    {
        double summe = 0;
        for (int i = 0; i < leistungen.size(); i++)
            summe += ((AmbOS_Supervisionsleistungen) leistungen.elementAt(i)).getEinheiten(session);
        // Units are summed as doubles and truncated only once at the end: 1.5, 1.5 and 0.5 give
        // 3.5, then 3.
        return (int) summe;
    }

    /* AmbOS_DataSource, die die Werte an die ? ihrer Bedingung bindet */
    private static class Abfrage extends AmbOS_DataSource
    {
        private final AmbOS_Session session;
        private final Object[] werte;

        Abfrage(AmbOS_Session session, String tabelle, String spalten, String sqlWhere, String order, Object[] werte)
        {
            super(session, tabelle, spalten, sqlWhere, order);
            this.session = session;
            this.werte = werte;
        }

        /**
         * Uses the select text that AmbOS_DataSource builds from table, columns, where and order,
         * limits the rows to getFetchSize and binds werte by position.
         */
        synchronized ResultSet fetch()
        {
            PreparedStatement pstmt = null;
            try
            {
                writeInLogFile("fetch> " + getSelectStatement());
                pstmt = session.getDbConnection().prepareStatement(getSelectStatement());
                pstmt.setMaxRows(getFetchSize());
                for (int i = 0; i < werte.length; i++)
                    pstmt.setObject(i + 1, werte[i]);
                return pstmt.executeQuery();
            }
            catch (SQLException ex)
            {
                // On an SQL error the statement is closed and null is returned; the error goes
                // only to the log file.
                writeInLogFile("Error:fetch> " + ex.getMessage());
                closeStatement(pstmt);
                return null;
            }
        }
    }

    /** die Objekte der Tabelle; die Werte werden an die ? der Bedingung gebunden */
    private static Vector lesen(AmbOS_Session session, String tabelle, String spalten, String sqlWhere, String order, Object... werte)
    {
        // Builds a new Abfrage on each call, so no result is kept between queries.
        return new Abfrage(session, tabelle, spalten, sqlWhere, order, werte).getObjectArray();
    }

    public Vector getAlleEinzelSupLeistungenAlsTh(AmbOS_Session session)
    {
        // SUPERVISAN_ID selects this person as supervisee; the variant below uses SUPVISOR_ID for
        // the supervisor side.
        return getSupLeistungen(session, session.getEinzelSupervisionSitzung(), "SUPERVISAN_ID=?", therapeut_nr);
    }

    public Vector getAlleEinzelSupLeistungenAlsSup(AmbOS_Session session)
    {
        return getSupLeistungen(session, session.getEinzelSupervisionSitzung(), "SUPVISOR_ID=?", therapeut_nr);
    }

    /** Gruppensupervisionen der Gruppen, in denen der Dienstleister Teilnehmer ist */
    public Vector getAlleGrupenSupLeistungenAlsTh(AmbOS_Session session)
    {
        return getSupLeistungen(session, session.getGruppenSupervisionSitzung(),
                "GRUPPEN_ID IN (SELECT GR_ID FROM AMBOS_SUP_GR_THERAPEUT WHERE TH_NR=?)", therapeut_nr);
    }

    /** Gruppensupervisionen als Supervisor; ein Mandant grenzt auf dessen Gruppen ein */
    public Vector getAlleGrupenSupLeistungenAlsSup(AmbOS_Session session, String mandant)
    {
        // With a mandant, therapeut_nr is bound twice, for the entry's supervisor and for the
        // group's, and mandant third. A null or empty mandant drops the group restriction.
        if (mandant != null && mandant.length() > 0)
            return getSupLeistungen(session, session.getGruppenSupervisionSitzung(), "SUPVISOR_ID=?"
                    + " AND GRUPPEN_ID IN (SELECT ID FROM AMBOS_SUPERVISION_GRUPPE WHERE SUPERVISOR_ID=? AND MANDANT=?)",
                    therapeut_nr, therapeut_nr, mandant);
        return getSupLeistungen(session, session.getGruppenSupervisionSitzung(), "SUPVISOR_ID=?", therapeut_nr);
    }

    public Vector getNichtAbgerechneteEinzelSupLeistungen(AmbOS_Session session, int supervisorNr)
    {
        // RECHNUNGS_ID=0 and DAUER>0 keep entries that have a duration and belong to no invoice
        // yet.
        return getSupLeistungen(session, session.getEinzelSupervisionSitzung(),
                "SUPERVISAN_ID=? AND SUPVISOR_ID=? AND RECHNUNGS_ID=0 AND DAUER>0", therapeut_nr, supervisorNr);
    }

    public int anzahlAllerStundenGruSupLeistungen(AmbOS_Session session)
    {
        return einheiten(session, getAlleGrupenSupLeistungenAlsTh(session));
    }

    public int getAnzahlEinzelSupSitzungen(AmbOS_Session session)
    {
        return einheiten(session, getAlleEinzelSupLeistungenAlsTh(session));
    }

    /** Einzelsupervisionsstunden bei einem bestimmten Supervisor */
    public int getAnzahlEinzelSupSitzungen(AmbOS_Session session, int supervisorNr)
    {
        return einheiten(session, getSupLeistungen(session, session.getEinzelSupervisionSitzung(),
                "SUPERVISAN_ID=? AND SUPVISOR_ID=?", therapeut_nr, supervisorNr));
    }

    public int sollGruppenSupSitzungen(AmbOS_Session session)
    {
        AmbOS_WB_Jahrgang jahrgang = getWb_jahrgangObjekt(session);
        // When no cohort object is found, the target is 0.
        return jahrgang == null ? 0 : jahrgang.getSoll_gruppen_sup();
    }

    public int restGruppenSupSitzungen(AmbOS_Session session)
    {
        // Can be negative when more units were recorded than the cohort requires: a target of 40
        // with 43 units gives -3.
        return sollGruppenSupSitzungen(session) - anzahlAllerStundenGruSupLeistungen(session);
    }

    public int restEinzelSupSitzungen(AmbOS_Session session)
    {
        AmbOS_WB_Jahrgang jahrgang = getWb_jahrgangObjekt(session);
        // Same rule for individual supervision: no cohort gives a target of 0, so the remainder is
        // then minus the recorded units.
        int soll = jahrgang == null ? 0 : jahrgang.getSoll_einzel_sup();
        return soll - getAnzahlEinzelSupSitzungen(session);
    }

    /** Gruppen (AmbOS_Supervision_Gruppe), in denen der Dienstleister Teilnehmer ist */
    public Vector getAlleSupervisiongruppenAlsTh(AmbOS_Session session)
    {
        return lesen(session, "AMBOS_SUPERVISION_GRUPPE", "*",
                "ID IN (SELECT GR_ID FROM AMBOS_SUP_GR_THERAPEUT WHERE TH_NR=?)", "ORDER BY ID", therapeut_nr);
    }

    /** Gruppen, die der Dienstleister als Supervisor leitet; ein Mandant grenzt ein */
    public Vector getAlleSupvisandenGruppen(AmbOS_Session session, String mandant)
    {
        if (mandant != null && mandant.length() > 0)
            return lesen(session, "AMBOS_SUPERVISION_GRUPPE", "*", "SUPERVISOR_ID=? AND MANDANT=?", "ORDER BY ID",
                    therapeut_nr, mandant);
        return lesen(session, "AMBOS_SUPERVISION_GRUPPE", "*", "SUPERVISOR_ID=?", "ORDER BY ID", therapeut_nr);
    }

    /**
     * Supervisanden: die Therapeuten der Patienten, deren Supervisor dieser Dienstleister ist;
     * ein Mandant grenzt auf Patienten dieses Mandanten ein.
     */
    public Vector getAlleSupervisandenListe(AmbOS_Session session, String mandant)
    {
        // The mandant is matched against the clients' STANDORT, not against a THERAPEUT column.
        if (mandant != null && mandant.length() > 0)
            return lesen(session, "THERAPEUT", "*", "THERAPEUT_NR IN (SELECT THERAPEUT_NR FROM KLIENT WHERE SUPERVISOR_NR=?"
                    + " AND STANDORT=?)", "ORDER BY NAME, VORNAME", therapeut_nr, mandant);
        return lesen(session, "THERAPEUT", "*", "THERAPEUT_NR IN (SELECT THERAPEUT_NR FROM KLIENT WHERE SUPERVISOR_NR=?)",
                "ORDER BY NAME, VORNAME", therapeut_nr);
    }

    /** die Rechnungen (AmbOS_SupvisorenRechnung) des Supervisors */
    public Vector getAlleRechnungen(AmbOS_Session session)
    {
        // The column list comes from the session instead of "*".
        return lesen(session, "AMBOS_SUP_RECHNUNG", session.getSupRechSelectSpalten(), "SUPERVISOR_NR=?", "ORDER BY ID", therapeut_nr);
    }

    /** true, wenn der Dienstleister in mindestens einer Therapiegruppe (ZPT_TH_GR_THERAPEUT) ist */
    public boolean thGruppeFound(AmbOS_Session session)
    {
        // An empty order string is passed because only the row count matters here.
        return lesen(session, "ZPT_TH_GR_THERAPEUT", "*", "TH_NR=?", "", therapeut_nr).size() > 0;
    }

    //====================================== Nachrichten / Projekte / Merkmale ==========================================

    public Vector getNeueNachrichten(AmbOS_Session session)
    {
        // STATUS 'N' selects unread messages and 'J' read ones, both addressed to this
        // Dienstleister.
        return getNachrichten(session, "ZPT_NACHRICHTEN", "DIENSTLEISTER_NR=? AND STATUS='N'");
    }

    public Vector getGeleseNachrichten(AmbOS_Session session)
    {
        return getNachrichten(session, "ZPT_NACHRICHTEN", "DIENSTLEISTER_NR=? AND STATUS='J'");
    }

    public Vector getGesendeteNachrichten(AmbOS_Session session)
    {
        return getNachrichten(session, "AMBOS_GESENDETE_NACHRICHTEN", "VON=?");
    }

    private Vector getNachrichten(AmbOS_Session session, String tabelle, String sqlWhere)
    {
        // All three message lists are newest first, with ID breaking ties within the same date.
        return lesen(session, tabelle, "*", sqlWhere, "ORDER BY DATUM DESC, ID DESC", therapeut_nr);
    }

    /** Zuordnungen zu Nachrichten-Kriterien (ZPT_MAIL_KRIT_DIENST) */
    public Vector getAlleNachrichtenDeff(AmbOS_Session session)
    {
        return lesen(session, "ZPT_MAIL_KRIT_DIENST", "*", "DIENSTLEISTER_NR=?", "", therapeut_nr);
    }

    /** Forschungsprojekte, die der Dienstleister leitet oder in denen er mitarbeitet */
    public Vector getFProjekte(AmbOS_Session session)
    {
        // Both '?' are bound to therapeut_nr: once as project leader, once as member through
        // ZPT_FPROJ_DIENSTLEISTER.
        return lesen(session, "PROJEKT", "*", "PROJEKT_LEITER_NR=?"
                + " OR PROJEKT_NR IN (SELECT PROJEKT_NR FROM ZPT_FPROJ_DIENSTLEISTER WHERE DIENSTL_NR=?)",
                "ORDER BY PROJEKT_BEZEICHNUNG", therapeut_nr, therapeut_nr);
    }

    public Vector getAlleVariableMerkmalen(AmbOS_Session session)
    {
        return lesen(session, "AMBOS_VARIABLE_MERKMALEN2DIENST", "*", "DIENSTLEISTER_NR=?", "ORDER BY MERKMAL_ID", therapeut_nr);
    }

    //====================================== externe Nummer je Mandant ==========================================

    public int getExtern_nr(AmbOS_Session session, String mandant)
    {
        // Stays 0 when no row matches or the query fails; errors here are only printed, not passed
        // to setFehler.
        int nr = 0;
        if (session.getDbConnection() == null)
            session.createConnection();
        try
        {
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(
                    "SELECT EXTERN_BEHANDLER_ID FROM AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG WHERE BEHANDLER_ID=? AND MANDANT=?");
            pstmt.setInt(1, therapeut_nr);
            pstmt.setString(2, mandant);
            ResultSet rs = pstmt.executeQuery();
            // Only the first matching row is read.
            if (rs.next())
                nr = rs.getInt(1);
            rs.close();
            pstmt.close();
        }
        catch (SQLException ex)
        {
            System.out.println(ex.getMessage());
        }
        return nr;
    }

    /** ersetzt die externe Nummer des Dienstleisters bei diesem Mandanten */
    public boolean speicherExternNr(AmbOS_Session session, String mandant, Integer externNr)
    {
        AmbOS_Behandler_Mandant_ExternID_Zuordnung zuordnung = new AmbOS_Behandler_Mandant_ExternID_Zuordnung();
        zuordnung.setBehandlerId(therapeut_nr);
        zuordnung.setMandant(mandant);
        // A null number is stored as 0.
        zuordnung.setExternBehandlerId(externNr == null ? 0 : externNr.intValue());
        // The replacement is done as delete then insert; the delete result is ignored, and the
        // insert result decides the return value.
        zuordnung.executeDeleteCmd(session);
        return zuordnung.executeInsertCmd(session);
    }

    //====================================== Bild ==========================================

    /** das gespeicherte Foto (BILD_FILE) oder null */
    public InputStream getBildFile(AmbOS_Session session)
    {
        byte[] daten = null;
        if (session.getDbConnection() == null)
            session.createConnection();
        try
        {
            PreparedStatement pstmt = session.getDbConnection().prepareStatement("SELECT BILD_FILE FROM THERAPEUT WHERE THERAPEUT_NR=?");
            pstmt.setInt(1, therapeut_nr);
            ResultSet rs = pstmt.executeQuery();
            // Reads the whole column into memory; a missing row, a NULL column and an SQL error
            // all lead to a null return.
            if (rs.next())
                daten = rs.getBytes(1);
            rs.close();
            pstmt.close();
        }
        catch (SQLException ex)
        {
            System.out.println(ex.getMessage());
        }
        return daten == null ? null : new ByteArrayInputStream(daten);
    }

    public void setBildFile(FileInputStream bildFile)
    {
        this.bildFile = bildFile;
    }

    public void setBildFileSize(int bildFileSize)
    {
        this.bildFileSize = bildFileSize;
    }

    public boolean saveBildFile(AmbOS_Session session)
    {
        // Nothing is written and false is returned unless setBildFile supplied a stream.
        if (bildFile == null)
            return false;
        if (session.getDbConnection() == null)
            session.createConnection();
        try
        {
            PreparedStatement pstmt = session.getDbConnection().prepareStatement("UPDATE THERAPEUT SET BILD_FILE=? WHERE THERAPEUT_NR=?");
            // bildFileSize, set through setBildFileSize, tells the driver how many bytes to take
            // from the stream, so it must match the file.
            pstmt.setBinaryStream(1, bildFile, bildFileSize);
            pstmt.setInt(2, therapeut_nr);
            pstmt.executeUpdate();
            pstmt.close();
            return true;
        }
        catch (SQLException ex)
        {
            System.out.println(ex.getMessage());
            session.setFehler(ex.getMessage());
            return false;
        }
    }

    //====================================== Anzeige / Export ==========================================

    public String getNameVoname()
    {
        return name + ", " + vorname;
    }

    public String getVonameName()
    {
        return vorname + " " + name;
    }

    public String getSexVollWort()
    {
        // Any value other than "M", including null and empty, yields "weiblich".
        if (sex != null && sex.equals("M"))
            return "m\u00e4nnlich";
        return "weiblich";
    }

    public AmbOS_WB_Jahrgang getWb_jahrgangObjekt(AmbOS_Session session)
    {
        return AmbOS_Session.smallTableDict.getWB_JahrGangObjekt(wb_jahrgang);
    }

    public String getWb_jahrgangName(AmbOS_Session session)
    {
        AmbOS_WB_Jahrgang jahrgang = getWb_jahrgangObjekt(session);
        // Gives an empty string when the cohort number resolves to no object.
        return jahrgang == null ? "" : jahrgang.getName();
    }

    /** die Kohorte ist der Weiterbildungsjahrgang */
    public String getKohorte(AmbOS_Session session)
    {
        return getWb_jahrgangName(session);
    }

    /** Werte in der Reihenfolge der Variablen (session.exportThVariabelVec), mit ";" getrennt */
    public String exportString(AmbOS_Session session, Vector<String> variablenVec)
    {
        StringBuilder export = new StringBuilder();
        for (int i = 0; i < variablenVec.size(); i++)
        {
            String var = variablenVec.elementAt(i);
            String wert = null;
            // An unknown variable name leaves wert null and exports an empty field that keeps the
            // column positions: ["Name", "X", "Email"] gives name, an empty field and the email,
            // joined by ";".
            if (var.equals("TherapeutNr")) wert = "" + therapeut_nr;
            else if (var.equals("Name")) wert = name;
            else if (var.equals("Vorname")) wert = vorname;
            else if (var.equals("Geschlecht")) wert = getSexVollWort();
            else if (var.equals("Geburtsdatum")) wert = TherOS_Format.dateTostringToDDMMYYYYToShow(geburtsdatum);
            else if (var.equals("Anschrift-Strasse")) wert = strasse;
            else if (var.equals("Anschrift-Ort")) wert = stadt;
            else if (var.equals("Telefon(pvt)")) wert = ptelefon;
            else if (var.equals("Telefon(Off)")) wert = dtelefon;
            else if (var.equals("Email")) wert = email;
            else if (var.equals("Fax")) wert = faxNr;
            else if (var.equals("Anfangsdatum")) wert = TherOS_Format.dateTostringToDDMMYYYYToShow(anfangsDatum);
            else if (var.equals("Approbiert seit")) wert = TherOS_Format.dateTostringToDDMMYYYYToShow(approbiertSeit);
            else if (var.equals("Staatsangeh\u00f6rigkeit")) wert = nationalty;
            else if (var.equals("Vertragstyp")) wert = AmbOS_Session.smallTableDict.getVertragsTypName(new Integer(vertragsTyp));
            else if (var.equals("Kohorte")) wert = getKohorte(session);
            if (wert == null)
                wert = "";
            // A separator goes before every field but the first, so n fields give n-1 semicolons.
            if (i > 0)
                export.append(";");
            export.append(wert);
        }
        return export.toString();
    }

    //====================================== Setter und Getter ==========================================

    public Integer getID()
    {
        // Boxed form of the key; getId returns the same number as a plain int.
        return new Integer(therapeut_nr);
    }

    public int getId()
    {
        return therapeut_nr;
    }

    public int getTherapeut_nr() { return therapeut_nr; }
    public void setTherapeut_nr(int therapeut_nr) { this.therapeut_nr = therapeut_nr; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getVorname() { return vorname; }
    public void setVorname(String vorname) { this.vorname = vorname; }

    public String getPassword() { return passwort; }
    public void setPassword(String passwort) { this.passwort = passwort; }

    public String getStrasse() { return strasse; }
    public void setStrasse(String strasse) { this.strasse = strasse; }

    public String getStadt() { return stadt; }
    public void setStadt(String stadt) { this.stadt = stadt; }

    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }

    public String getPtelefon() { return ptelefon; }
    public void setPtelefon(String ptelefon) { this.ptelefon = ptelefon; }

    public String getDtelefon() { return dtelefon; }
    public void setDtelefon(String dtelefon) { this.dtelefon = dtelefon; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public int getVertragsTyp() { return vertragsTyp; }
    public void setVertragsTyp(int vertragsTyp) { this.vertragsTyp = vertragsTyp; }

    public Date getGeburtsdatum() { return geburtsdatum; }
    public void setGeburtsdatum(Date geburtsdatum) { this.geburtsdatum = geburtsdatum; }

    public Date getAnfangsDatum() { return anfangsDatum; }
    public void setAnfangsDatum(Date anfangsDatum) { this.anfangsDatum = anfangsDatum; }

    public Date getApprobiertSeit() { return approbiertSeit; }
    public void setApprobiertSeit(Date approbiertSeit) { this.approbiertSeit = approbiertSeit; }

    public Date getAenderungsdatum() { return aenderungsdatum; }
    public void setAenderungsdatum(Date aenderungsdatum) { this.aenderungsdatum = aenderungsdatum; }

    public int getWb_jahrgang() { return wb_jahrgang; }
    public void setWb_jahrgang(int wb_jahrgang) { this.wb_jahrgang = wb_jahrgang; }

    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }

    public String getStandort() { return standort; }
    public void setStandort(String standort) { this.standort = standort; }

    public String getFaxNr() { return faxNr; }
    public void setFaxNr(String faxNr) { this.faxNr = faxNr; }

    public void setExtern_nr(int extern_nr) { this.extern_nr = extern_nr; }

    public String getNotizen() { return notizen; }
    public void setNotizen(String notizen) { this.notizen = notizen; }

    public String getNationalty() { return nationalty; }
    public void setNationalty(String nationalty) { this.nationalty = nationalty; }

    /**
     * True only for exactly "J"; the default "N", null and any other text give false.
     */
    public boolean istTaetigInWB() { return "J".equals(taetigInWB); }
    public void setTaetigInWB(String taetigInWB) { this.taetigInWB = taetigInWB; }

    public String getKontoNr() { return kontoNr; }
    public void setKontoNr(String kontoNr) { this.kontoNr = kontoNr; }

    public String getBlz() { return blz; }
    public void setBlz(String blz) { this.blz = blz; }

    public String getBank() { return bank; }
    public void setBank(String bank) { this.bank = bank; }

    public double getGs_betrag() { return gs_betrag; }
    public void setGs_betrag(double gs_betrag) { this.gs_betrag = gs_betrag; }

    public double getEs_betrag() { return es_betrag; }
    public void setEs_betrag(double es_betrag) { this.es_betrag = es_betrag; }

    public String getDatenbank_key() { return datenbank_key; }
    public void setDatenbank_key(String datenbank_key) { this.datenbank_key = datenbank_key; }
}
