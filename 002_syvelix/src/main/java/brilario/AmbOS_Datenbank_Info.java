/*
 * Records which database updates have been applied, as one row per update name with an id and a
 * date. The row is written with a prepared insert over the session's connection.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * AmbOS_Datenbank_Info - Informationen zur Datenbank (durchgeführte Updates) werden gespeichert
 */
public class AmbOS_Datenbank_Info  {

    public static final String tableName = "AMBOS_DATENBANK_INFO";
    public static final String sequencName = "AMBOS_DATENBANK_INFO_SEQ";

    private long id = 0;
    private String update_Name;
    private Date updateDatum = null;


    private String createTable = "CREATE TABLE " + tableName + "("; // Create-Statement

    public static final String DROPCMD = "DROP TABLE " + tableName + " CASCADE";

    public String getCreateCmdPG() {

        // UPDATE_NAME is unique, so recording the same update twice makes the insert fail.
        String cmd = createTable +
                "ID NUMERIC(20,0) NOT NULL,"+
                "UPDATE_NAME VARCHAR(64)," +
                "UPDATE_DATUM DATE," +
                "CONSTRAINT " + tableName + "_UK UNIQUE(UPDATE_NAME)," +
                "CONSTRAINT " + tableName + "_PK PRIMARY KEY(ID)" +
                ")";
        return cmd;
    }

    public boolean executeInsertCmd(AmbOS_Session session) {
        try {
            // Opens the session connection if none exists yet. After a successful insert, the
            // connection is closed again through closeConn.
            if (session.getDbConnection() == null) session.createConnection();
            String cmd = "INSERT INTO " + tableName + "(ID,UPDATE_NAME,UPDATE_DATUM) values(?,?,?)";
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);
            // The long id is bound as a double, which is exact only up to 2^53, that is
            // 9007199254740992.
            pstmt.setDouble(1, this.id);
            pstmt.setString(2, this.update_Name);
            pstmt.setDate(3, TherOS_Format.changeJavaDate2SqlSDate(this.updateDatum));
            pstmt.execute();
            pstmt.close();
            session.closeConn(getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            return false;
        }
    }

    public void setId(long id) {
        this.id = id;
    }
    public long getId() {
        return id;
    }

    public String getUpdate_Name() {
        return update_Name;
    }

    public void setUpdate_Name(String updateName) {
        update_Name = updateName;
    }

    public Date getUpdateDatum() {
        return updateDatum;
    }

    public void setUpdateDatum(Date updateDatum) {
        this.updateDatum = updateDatum;
    }
}
