/*
 * Holds one VIDEO_INHALT row, keyed by tape number and session number, and builds literal SQL text
 * to create the table and to insert, update or delete the row. Insert and update place field
 * values straight into the SQL and escape only the text column. Both record the text they wrote in
 * storedInhalt, so that a later update can still find the row after the text changes. The other
 * methods read related rows through AmbOS_DataSource: the tape by BAND_NR, the session by
 * SITZUNGS_NR, and the highest ENDE already stored for the tape.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.util.Date;
import java.util.Vector;

public class AmbOS_Video_Inhalt extends BrilaRio {

    private long band_nr;
    private int anfang;
    private int ende;
    private String inhalt;
    // INHALT as last loaded or written, used to find the stored row on update
    private String storedInhalt;
    private long sitzungs_nr;
    private int bild_Quality;
    private int ton_quality;
    public final static String tableName = "VIDEO_INHALT";
    public final static String sequencName = "ZPT_VIDEO_INHALT_SEQ";
    private Date aenderungsdatum;
    private String createTable = "CREATE TABLE VIDEO_INHALT(";
    public final static String DROPCMD = "DROP TABLE VIDEO_INHALT CASCADE";

    public AmbOS_Video_Inhalt() {
        // Starting INHALT as an empty string rather than null lets getInhalt run its length check
        // and fall back to the session type name; band_nr, sitzungs_nr and aenderungsdatum keep
        // their Java defaults.
        anfang = 0;
        ende = 0;
        inhalt = "";
        bild_Quality = 0;
        ton_quality = 0;
    }

    // Doubles single quotes so the value stays inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public String getCreateCmdPG() {
        // The table has no key constraint, and BAND_NR is its only NOT NULL column.
        String cmd = this.createTable + "BAND_NR NUMERIC NOT NULL," + "ANFANG INTEGER," + "ENDE INTEGER," +
            "INHALT VARCHAR(240)," + "SITZUNGS_NR NUMERIC(20,0)," + "BILD_QUALITAET INTEGER," +
            "TON_QUALITAET INTEGER," + "AENDERUNGSDATUM DATE)";
        return cmd;
    }

    public String getInsertCmd() {
        String cmd = "";
        String cmd1 = "";
        String cmd2 = "";
        // The formatter's result goes into the SQL without quotes, so it must already be a
        // complete SQL date expression.
        String aenderungsdatumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(this.aenderungsdatum);
        cmd1 = "(BAND_NR,ANFANG,ENDE,SITZUNGS_NR,BILD_QUALITAET,TON_QUALITAET,AENDERUNGSDATUM,INHALT)";
        cmd2 =
            "(" + this.band_nr + "," + this.anfang + "," + this.ende + "," + this.sitzungs_nr + "," +
            this.bild_Quality + "," + this.ton_quality + "," + aenderungsdatumStr + ",'" + escapeSql(this.inhalt) +
            "')";
        cmd = "INSERT INTO VIDEO_INHALT" + cmd1 + " values" + cmd2;
        // The text just written becomes the match key, so a following getUpdateCmd finds this row.
        storedInhalt = this.inhalt;
        return cmd;
    }

    public String getUpdateCmd() {
        String aenderungsdatumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(this.aenderungsdatum);
        // The row is matched by tape, session and the INHALT last loaded or written, so a changed
        // text still reaches the row that holds the stored text.
        String cmd =
            "UPDATE VIDEO_INHALT SET ANFANG=" + this.anfang + ",ENDE=" + this.ende +
            ",SITZUNGS_NR=" + this.sitzungs_nr + ",BILD_QUALITAET=" + this.bild_Quality +
            ",TON_QUALITAET=" + this.ton_quality + ",INHALT='" + escapeSql(this.inhalt) + "',AENDERUNGSDATUM=" +
            aenderungsdatumStr + " WHERE BAND_NR=" + this.band_nr + " AND SITZUNGS_NR=" +
            this.sitzungs_nr + " AND INHALT='" + escapeSql(storedInhalt != null ? storedInhalt : this.inhalt) + "'";
        // The key moves to the new text as soon as the command is built, so the command has to be
        // executed, or the next update will look for text the table does not hold.
        storedInhalt = this.inhalt;
        return cmd;
    }

    public String getDeleteCmd() {
        // Matches on tape and session only, so every row sharing both numbers is deleted, whatever
        // its ANFANG, ENDE or INHALT.
        String cmd =
            "DELETE FROM VIDEO_INHALT WHERE SITZUNGS_NR=" + this.sitzungs_nr + " AND BAND_NR=" +
            this.band_nr;
        return cmd;
    }

    public void setBand_nr(long newBand_nr) {
        band_nr = newBand_nr;
    }

    public long getBand_nr() {
        return band_nr;
    }

    public int getAnfang() {
        return anfang;
    }

    public void setAnfang(int newAnfang) {
        anfang = newAnfang;
    }

    public int getEnde() {
        return ende;
    }

    public void setEnde(int newEnde) {
        ende = newEnde;
    }

    // Sets ENDE to one above the highest ENDE already stored for this tape
    public void setTherapieAnzahl(AmbOS_Session session) {
        // Filters only on BAND_NR, so band_nr must be set first. For example, stored ENDE values 3
        // and 7 give 8, and a tape with no rows gives 1.
        Object therapieAnzahl =
            session.ds.getMaxValueObject("VIDEO_INHALT", "ENDE", session, "BAND_NR=" + band_nr);
        if (therapieAnzahl == null) {
            ende = 1;
        } else {
            // The maximum is parsed from its string form, so a value that is not a plain integer
            // throws NumberFormatException.
            ende = (new Integer(therapieAnzahl.toString())).intValue() + 1;
        }
    }

    public AmbOS_Video_Band getVedioBandObjekt(AmbOS_Session session) {
        AmbOS_DataSource ds =
            new AmbOS_DataSource(session, "VIDEO_BAND", "*", "BAND_NR=" + band_nr, "");
        Vector vec = ds.getObjectArray();
        if (vec != null && vec.size() > 0) {
            AmbOS_Video_Band vb = (AmbOS_Video_Band)vec.elementAt(0);
            return vb;
        }
        return null;
    }

    // Falls back to the session type name when no content text is set
    public String getInhalt(AmbOS_Session session) {
        // The literal text "null" is treated like an empty value.
        if (inhalt.length() == 0 || inhalt.equals("null")) {
            // This path needs a SITZUNGEN row for sitzungs_nr.
            return getSitzungObjekt(session).getSitzungstypName(session);
        } else {
            return inhalt;
        }
    }

    public void setInhalt(String newInhalt) {
        // Only the first value set becomes the update key. Later calls change inhalt alone, until
        // an insert or update moves the key.
        if (storedInhalt == null) {
            storedInhalt = newInhalt;
        }
        inhalt = newInhalt;
    }

    public long getSitzungs_nr() {
        return sitzungs_nr;
    }

    public void setSitzungs_nr(long newSitzungs_nr) {
        sitzungs_nr = newSitzungs_nr;
    }

    public int getBild_Quality() {
        return bild_Quality;
    }

    public void setBild_Quality(int newBild_Quality) {
        bild_Quality = newBild_Quality;
    }

    public int getTon_quality() {
        return ton_quality;
    }

    public void setTon_quality(int newTon_quality) {
        ton_quality = newTon_quality;
    }

    public Date getAenderungsdatum() {
        return aenderungsdatum;
    }

    public void setAenderungsdatum(Date newAenderungsdatum) {
        aenderungsdatum = newAenderungsdatum;
    }

    public AmbOS_Sitzung getSitzungObjekt(AmbOS_Session session) {
        AmbOS_DataSource myDataSource =
            new AmbOS_DataSource(session, "SITZUNGEN", "*", "SITZUNGS_NR=" + sitzungs_nr, "");
        Vector sitzungsVector = myDataSource.getObjectArray();
        if (sitzungsVector != null && sitzungsVector.size() > 0) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungsVector.elementAt(0);
            return sitzung;
        }
        return null;
    }
}
