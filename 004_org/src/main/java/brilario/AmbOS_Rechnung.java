/*
 * Represents one invoice row of the ZPT_RECHNUNG table and turns its fields into SQL text. The
 * overridden getCreateCmdPG, getInsertCmd, getUpdateCmd and getDeleteCmd only return statement
 * strings built by concatenation, and text values pass through sqlText first. The paid date and
 * the PDF bytes are written separately by speicherBezalhtDatum and speicherPDF_Rechnung, which
 * each run their own prepared UPDATE on the session connection. Both of those UPDATEs match on ID,
 * so the row must already exist. Other methods read the related SITZUNGEN and KLIENT rows, or
 * reload this invoice, through AmbOS_DataSource.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.text.DecimalFormat;
import java.util.Vector;

public class AmbOS_Rechnung extends BrilaRio {

    /**
     * Primary key. Every UPDATE and DELETE built or run here selects the row by this value.
     */
    private int id;
    private int rech_nr = 0;
    /**
     * Status letter. istBezahlt treats "J" as paid, and speicherBezalhtDatum writes "J" to the
     * row. It starts as an empty string, so a new invoice counts as unpaid.
     */
    private String rech_zustand = "";
    private double betrag = 0.0;
    private long klient_nr = 0;
    public final static String tableName = "ZPT_RECHNUNG";
    public final static String sequencName = "ZPT_RECHNUNG_SEQ";
    private String createTable = "CREATE TABLE ZPT_RECHNUNG(";
    private java.util.Date date;
    private String gebOrdn;
    private String diagnose;
    private java.util.Date bezahlt_Am;
    /**
     * Stream holding the PDF, read only by speicherPDF_Rechnung, which sends fileDataSize bytes of
     * it. While it is null, that method writes nothing.
     */
    private java.io.InputStream rechnungFileData = null;
    private int fileDataSize = 0;
    public final static String DROPCMD = "DROP TABLE ZPT_RECHNUNG CASCADE";

    @Override
    public String getCreateCmdPG() {
        // The column is named BAZAHLT_AM both here and in speicherBezalhtDatum, so the two
        // spellings must stay identical.
        String cmd = this.createTable + "ID INTEGER NOT NULL," +
                "RECHNUNGS_NR INTEGER NOT NULL," +
                "RECH_ZUSTAND CHAR (1)," +
                "BETRAG numeric(10,2)," +
                "KLIENT_NR NUMERIC NOT NULL," +
                "DATUM DATE NOT NULL," +
                "GEB_ORDN VARCHAR(30)," +
                "DIAGNOSE VARCHAR(200)," +
                "BAZAHLT_AM DATE," +
                "RECHNUNGS_FILE_DATA BYTEA," +
                "CONSTRAINT ZPT_RECHNUNG_PK PRIMARY KEY(ID))";
        return cmd;
    }

    @Override
    public String getInsertCmd() {
        // The formatted date is placed without surrounding quotes, so the formatter's result must
        // already be a complete SQL date literal. BAZAHLT_AM and RECHNUNGS_FILE_DATA are left out
        // and stay NULL until the two speicher methods update them.
        String datumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(date);
        String cmd = "INSERT INTO ZPT_RECHNUNG(ID,RECHNUNGS_NR,RECH_ZUSTAND,BETRAG,KLIENT_NR,DATUM,GEB_ORDN,DIAGNOSE)";
        String cmd1 = " values(" +
                this.id + "," +
                this.rech_nr + ",'" +
                sqlText(this.rech_zustand) + "'," +
                this.betrag + "," +
                this.klient_nr + "," +
                datumStr + ",'" +
                sqlText(this.gebOrdn) + "','" +
                sqlText(this.diagnose) + "')";
        cmd = cmd + cmd1;
        return cmd;
    }

    @Override
    public String getUpdateCmd() {
        // Only RECH_ZUSTAND, BETRAG, DIAGNOSE, DATUM and GEB_ORDN change; ID, RECHNUNGS_NR and
        // KLIENT_NR keep their stored values. betrag is appended in Java's double text form, so
        // 12.5 gives BETRAG=12.5.
        String datumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(date);
        String cmd = "UPDATE ZPT_RECHNUNG SET RECH_ZUSTAND='" + sqlText(this.rech_zustand) +
                "',BETRAG=" + this.betrag +
                ",DIAGNOSE='" + sqlText(this.diagnose) + "',DATUM=" + datumStr + ", GEB_ORDN='" + sqlText(this.gebOrdn) + "'" +
                " WHERE ID=" + this.id;
        return cmd;
    }

    /**
     * Makes a value fit inside single quotes by doubling each quote, so O'Neil becomes O''Neil.
     * String.valueOf turns null into the text null, which then ends up in the statement as those
     * four letters.
     */
    private static String sqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns true without touching the database when no stream is set. Otherwise it opens a
     * connection if the session has none, binds the stream, runs the UPDATE and closes the
     * connection through the session. An SQLException is printed and yields false.
     */
    public boolean speicherPDF_Rechnung(AmbOS_Session session) {
        if (this.rechnungFileData != null) {
            try {
                if (session.getDbConnection() == null) {
                    session.createConnection();
                }
                String sql = "UPDATE ZPT_RECHNUNG SET RECHNUNGS_FILE_DATA=? WHERE ID=?";
                PreparedStatement pstmt = session.getDbConnection().prepareStatement(sql);
                // The length comes from setFileDataSize, so it has to match the number of bytes
                // the stream holds.
                pstmt.setBinaryStream(1, this.rechnungFileData, this.fileDataSize);
                pstmt.setInt(2, this.id);
                pstmt.executeUpdate();
                pstmt.close();
                session.closeConn(this.getClass().getName());
                return true;

            } catch (java.sql.SQLException ex) {
                System.out.println(ex.getMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    public String getDeleteCmd() {
        String cmd = "DELETE FROM ZPT_RECHNUNG WHERE ID=" + this.id;
        return cmd;
    }

    /**
     * Returns the SITZUNGEN rows whose RECH_ID equals this invoice's id, ordered by
     * SITZUNGS_DATUM.
     */
    public Vector getAlleSitzungen(AmbOS_Session session) {
        String sqlWhere = "RECH_ID=" + this.id;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector sitzungenVec = myDataSource.getObjectArray();
        return sitzungenVec;

    }

    /**
     * Reloads this invoice's row and returns it as a separate object, leaving this one unchanged.
     * It returns null when no row with this id exists, for example after the delete command has
     * run.
     */
    public AmbOS_Rechnung freshData(AmbOS_Session session) {
        String sqlWhere = "ID=" + this.id;
        AmbOS_Rechnung freshRechnug = null;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "ZPT_RECHNUNG", "*", sqlWhere, "");
        Vector freshVec = myDataSource.getObjectArray();
        if (freshVec.size() > 0) {
            freshRechnug = (AmbOS_Rechnung) freshVec.elementAt(0);
        }
        return freshRechnug;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRech_nr() {
        return rech_nr;
    }

    public void setRech_nr(int rech_nr) {
        this.rech_nr = rech_nr;
    }

    public String getRech_zustand() {
        return rech_zustand;
    }

    /**
     * Only the exact letter J counts as paid. Any other value, including the initial empty string,
     * means unpaid.
     */
    public boolean istBezahlt() {
        if (this.rech_zustand.equals("J")) {
            return true;
        }
        return false;
    }


    public void setRech_zustand(String rech_zustand) {
        this.rech_zustand = rech_zustand;
    }

    public double getBetrag() {
        return betrag;
    }

    /**
     * The pattern 00.00 gives at least two integer digits and exactly two decimals. In a locale
     * with a decimal point, 5.5 becomes 05.50 and 123.456 becomes 123.46. The text is then handed
     * to TherOS_Format.convertPoint2Comma.
     */
    public String getBetragString() {
        DecimalFormat df = new DecimalFormat("00.00");
        String s = df.format(this.getBetrag());
        s = TherOS_Format.convertPoint2Comma(s);
        return s;
    }

    public void setBetrag(double betrag) {
        this.betrag = betrag;
    }

    public long getKlient_nr() {
        return klient_nr;
    }

    public void setKlient_nr(long klient_nr) {
        this.klient_nr = klient_nr;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getGebOrdn() {
        return gebOrdn;
    }

    public void setGebOrdn(String gebOrdn) {
        this.gebOrdn = gebOrdn;
    }

    /**
     * Looks up the KLIENT row with this klient_nr. It returns the surname, a comma and the
     * upper-cased first letter of the first name, so Berg and anna give Berg,A. It returns an
     * empty string when no row is found.
     */
    public String getKlient_name(AmbOS_Session session) {
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "KLIENT", "*", "klient_nr=" + this.klient_nr, "");
        Vector patientenVector = myDataSource.getObjectArray();
        if (patientenVector != null && patientenVector.size() > 0) {
            AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(0);
            return klient.getPatName() + "," + klient.getPatVorname().substring(0, 1).toUpperCase();
        }
        return "";
    }

    /**
     * Same lookup as getKlient_name, but it returns the whole patient object, or null when the
     * query yields no vector or no row.
     */
    public AmbOS_Patient getKlient(AmbOS_Session session) {
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "KLIENT", "*", "klient_nr=" + this.klient_nr, "");
        Vector patientenVector = myDataSource.getObjectArray();
        if (patientenVector != null && patientenVector.size() > 0) {
            AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(0);
            return klient;
        }
        return null;
    }


    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public void setBezahlt_Am(java.util.Date bezahlt_Am) {
        this.bezahlt_Am = bezahlt_Am;
    }

    public java.util.Date getBezahlt_Am() {
        return this.bezahlt_Am;
    }

    /**
     * Writes the paid date and sets RECH_ZUSTAND to J in one UPDATE for this id, and a null date
     * is bound as a null java.sql.Date. The fields bezahlt_Am and rech_zustand of this object are
     * not changed, so istBezahlt reports the old state until the row is reloaded, for example with
     * freshData. Errors are printed and give false.
     */
    public boolean speicherBezalhtDatum(AmbOS_Session session, java.util.Date bezahltDatum) {
        try {
            java.sql.Date dateSql = null;
            if (bezahltDatum != null) {
                // setDate needs a java.sql.Date, built here from the millisecond value of the
                // given date.
                dateSql = new java.sql.Date(bezahltDatum.getTime());
            }

            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            PreparedStatement pstmt = session.getDbConnection()
                    .prepareStatement("UPDATE ZPT_RECHNUNG SET BAZAHLT_AM = ?, RECH_ZUSTAND=?  WHERE ID=?");
            pstmt.setDate(1, dateSql);
            pstmt.setString(2, "J");
            pstmt.setLong(3, this.id);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (java.sql.SQLException ex) {
            System.out.println(ex.getMessage());
            return false;

        }
    }


    public void setRechnungFileData(java.io.InputStream rechnungFileData) {
        this.rechnungFileData = rechnungFileData;
    }

    public InputStream getRechnungFileData() {
        return rechnungFileData;
    }

    public void setFileDataSize(int fileDataSize) {
        this.fileDataSize = fileDataSize;
    }

    public int getFileDataSize() {
        return fileDataSize;
    }


}
