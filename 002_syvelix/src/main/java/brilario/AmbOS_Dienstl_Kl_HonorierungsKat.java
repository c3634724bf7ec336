/*
 * Stores the treatment place assigned to one client of one service provider as a row of
 * ZPT_DIENST_KL_BEHANDL_STELLE. It builds the create, insert, update and delete SQL from the
 * public fields. It also loads the matching place through AmbOS_DataSource as an
 * AmbOS_LeistungsHonorierungArt.
 */
package brilario;

import java.util.Vector;

/**
 * AmbOS_Dienstl_Kl_HonorierungsKat - every klient of a service provider gets an assignement
 * of a treatment place (Behandlungsstelle).
 */

public class AmbOS_Dienstl_Kl_HonorierungsKat extends BrilaRio {

    public int dienstleisterNr = 0;
    public long klientNr = 0;
    public int behandlungsStelle = 0;

    public static final String tableName = "ZPT_DIENST_KL_BEHANDL_STELLE";

    private String createTable = "CREATE TABLE " + tableName + "("; // Create-Statement

    public static final String DROPCMD = "DROP TABLE " + tableName + " CASCADE";


    public String getCreateCmdPG() {

        // The constraint name drops the ZPT_ prefix of the table and spans all three columns, so
        // several places per provider and client are allowed.
        String cmd = createTable +
                "DIENSTL_NR INTEGER," +
                "KLIENT_NR numeric," +
                "BEHANDLUNGSSTELLE INTEGER," +
                "CONSTRAINT DIENST_KL_BEHANDL_STELLE_UK UNIQUE(DIENSTL_NR,KLIENT_NR,BEHANDLUNGSSTELLE)" +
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
                "(DIENSTL_NR,KLIENT_NR,BEHANDLUNGSSTELLE)" + " values(" +
                dienstleisterNr + "," + klientNr + "," + behandlungsStelle + ")";
        return cmd;

    }

    /**
     * Returns the sql command to update this object to the db.
     *
     * @return update-command
     */
    public String getUpdateCmd() {

        // Keyed on provider and client only, so every row of that pair gets the current
        // behandlungsStelle.
        String cmd = "UPDATE " + tableName + " SET BEHANDLUNGSSTELLE=" + behandlungsStelle +
                " WHERE DIENSTL_NR=" + dienstleisterNr + " AND KLIENT_NR=" + klientNr;
        return cmd;
    }

    public String getDeleteCmd() {

        // Removes every row of the provider and client pair, whatever behandlungsStelle holds.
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

    public void setBehandlungsStelle(
            int behandlungsStelle) {
        this.behandlungsStelle = behandlungsStelle;
    }

    public int getBehandlungsStelle() {
        return behandlungsStelle;
    }

    public AmbOS_LeistungsHonorierungArt getBehandlungStelle(AmbOS_Session session) {


        // behandlungsStelle is the ID of a row in ZPT_BEHANDLUNGS_STELLE; with the default 0 this
        // matches only a row whose ID is 0.
        String sqlWhere = "ID=" + behandlungsStelle;

        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_BEHANDLUNGS_STELLE", "*", sqlWhere, "");

        Vector vec = ds.getObjectArray();
        // The first row is cast to AmbOS_LeistungsHonorierungArt, so the data source must return
        // that type for this table. Null comes back when nothing matches, so callers must handle
        // it.
        if (vec.size() > 0) {
            AmbOS_LeistungsHonorierungArt ob = (AmbOS_LeistungsHonorierungArt) vec.elementAt(0);
            return ob;
        }
        return null;
    }
}
