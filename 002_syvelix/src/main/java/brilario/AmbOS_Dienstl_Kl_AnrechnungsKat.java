/*
 * Stores the accounting category assigned to one client of one service provider as a row of
 * AMBOS_DIENST_KL_ANRECH_KAT. It builds the create, insert, update and delete SQL from the public
 * fields, and loads the matching category object through AmbOS_DataSource.
 */
package brilario;

import java.util.Vector;

/**
 * AmbOS_Dienstl_Kl_AnrechnungsKat - every klient of a service provider gets an assignement
 * of an accounting category.
 */



public class AmbOS_Dienstl_Kl_AnrechnungsKat extends BrilaRio {

    public int dienstleisterNr = 0;
    public long klientNr = 0;
    public int anrechKat = 0;

    public static final String tableName = "AMBOS_DIENST_KL_ANRECH_KAT";

    private String createTable = "CREATE TABLE " + tableName + "("; // Create-Statement

    public static final String DROPCMD = "DROP TABLE " + tableName + " CASCADE";


    public String getCreateCmdPG() {

        // The unique constraint spans all three columns, so several categories may exist for the
        // same provider and client.
        String cmd = createTable +
                "DIENSTL_NR INTEGER," +
                "KLIENT_NR numeric," +
                "ANRECH_KAT INTEGER," +
                "CONSTRAINT " + tableName + "_UK UNIQUE(DIENSTL_NR,KLIENT_NR,ANRECH_KAT)" +
                ")";
        return cmd;

    }

    /**
     * Returns the sql command to insert this object to the db.
     *
     * @return insert-command
     */
    public String getInsertCmd() {

        String cmd = "INSERT INTO " + tableName +
                "(DIENSTL_NR,KLIENT_NR,ANRECH_KAT)" + " values(" +
                dienstleisterNr + "," + klientNr + "," + anrechKat + ")";
        return cmd;

    }

    /**
     * Returns the sql command to update this object to the db.
     *
     * @return update-command
     */
    public String getUpdateCmd() {

        // Keyed on provider and client only, so every row of that pair is set to the current
        // anrechKat.
        String cmd = "UPDATE " + tableName + " SET ANRECH_KAT=" + anrechKat +
                " WHERE DIENSTL_NR=" + dienstleisterNr + " AND KLIENT_NR=" + klientNr;
        return cmd;
    }

    public String getDeleteCmd() {

        // Also keyed on provider and client only, so every category row of the pair is removed,
        // whatever anrechKat holds.
        String cmd = "DELETE FROM " + tableName + " WHERE DIENSTL_NR=" + dienstleisterNr +
                " AND KLIENT_NR=" + klientNr;
        return cmd;
    }

    public void setDienstleisterNr(
            int dienstleisterNr) {
        this.dienstleisterNr = dienstleisterNr;
    }

    public int getDienstleisterNr() {
        return dienstleisterNr;
    }

    public void setKlientNr(
            long klientNr) {
        this.klientNr = klientNr;
    }

    public long getKlientNr() {
        return klientNr;
    }


    public AmbOS_LeistungsAnrechnungArt getAnrechnungsKat(AmbOS_Session session) {


        // anrechKat is the ID of a row in AMBOS_LEISTUNG_ANRECHNUNG; with the default 0 this
        // matches only a row whose ID is 0.
        String sqlWhere = "ID=" + anrechKat;

        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_LEISTUNG_ANRECHNUNG", "*", sqlWhere, "");

        Vector vec = ds.getObjectArray();
        // Only the first row found is returned, and null comes back when there is none, so callers
        // must handle null.
        if (vec.size() > 0) {
            AmbOS_LeistungsAnrechnungArt ob = (AmbOS_LeistungsAnrechnungArt) vec.elementAt(0);
            return ob;
        }
        return null;
    }

    public int getAnrechKat() {
        return anrechKat;
    }

    public void setAnrechKat(int anrechKat) {
        this.anrechKat = anrechKat;
    }
}
