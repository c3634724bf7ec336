/*
 * Holds one invoice tariff, made of an id and a name, and writes it to AMBOS_RECHNUNGSTARIFE.
 * Instead of returning SQL text, its execute methods run bound prepared statements themselves.
 * Each one opens a session connection if none exists, runs one statement and closes the connection
 * through session.closeConn. Failures are printed and reported as false.
 */
package brilario;

import java.sql.PreparedStatement;

public class AmbOS_RechnungsTarife {
    private int id;
    private String tarifName;
    private String createTable = "CREATE TABLE AMBOS_RECHNUNGSTARIFE(";
    public final static String sequencName = "AMBOS_RECHNUNGSTARIFE_SEQ";
    public final static String tableName = "AMBOS_RECHNUNGSTARIFE";
    public final static String DROPCMD = "DROP TABLE AMBOS_RECHNUNGSTARIFE CASCADE";


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    /**
     * Returns a fixed label rather than one read from getClass.
     */
    public String getClassName() {
        return "AmbOS_RechnungsTarife";
    }

    /**
     * TARIF_NAME is NOT NULL and limited to 30 characters, so inserting a null or longer tarifName
     * makes executeInsertCmd return false.
     */
    public String getCreateCmdPG() {
        String cmd = this.createTable + "ID INTEGER NOT NULL," + "TARIF_NAME VARCHAR(30) NOT NULL," + "CONSTRAINT AMBOS_RECHNUNGSTARIFE_PK PRIMARY KEY(ID))";
        return cmd;
    }

    /**
     * The id must be set beforehand, because it is the primary key and no sequence value is
     * fetched here. On failure the message is also stored with session.setFehler.
     */
    public boolean executeInsertCmd(AmbOS_Session session) {

        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            String cmd = "INSERT INTO AMBOS_RECHNUNGSTARIFE(ID,TARIF_NAME) values(?,?)";
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);
            pstmt.setInt(1, this.id);
            pstmt.setString(2, this.tarifName);
            pstmt.execute();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (java.sql.SQLException ex) {
            System.out.println(ex.getMessage());
            session.setFehler(ex.getMessage());
            return false;
        }
    }

    public boolean executeDeleteCmd(AmbOS_Session session) {
        String deleteCmd = "DELETE FROM AMBOS_RECHNUNGSTARIFE WHERE ID=?";
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(deleteCmd);
            pstmt.setInt(1, this.id);
            pstmt.execute();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (java.sql.SQLException ex) {
            System.out.println(ex.getMessage());
            session.setFehler(ex.getMessage());
            return false;
        }
    }

    /**
     * Renames the tariff with this id. Unlike insert and delete, it does not call setFehler on
     * failure. An id with no matching row changes nothing and still returns true.
     */
    public boolean executeUpdateCmd(AmbOS_Session session) {
        String updateCmd = "UPDATE AMBOS_RECHNUNGSTARIFE SET TARIF_NAME=?  WHERE ID=?";
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(updateCmd);
            pstmt.setString(1, this.tarifName);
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

    /**
     * Boxed form of id, for callers that need an Integer.
     */
    public Integer getID() {
        return new Integer(this.id);
    }

    public void setTarifName(String tarifName) {
        this.tarifName = tarifName;
    }

    public String getTarifName() {
        return this.tarifName;
    }

}
