/*
 * Holds one ZPT_WB_JAHRGANG row: an integer ID, a JAHRGANG name, begin and end dates, and two
 * target counts. There are two write paths. executeInsertCmd and executeUpdateCmd bind all six
 * columns through a PreparedStatement on the session connection and report success as a boolean.
 * getInsertCmd and getUpdateCmd instead return literal SQL that carries only the name and the
 * dates. The read methods use AmbOS_DataSource to fetch the ZPT_LEISTUNGSKAT rows that apply to
 * this ID and the THERAPEUT rows assigned to it.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class AmbOS_WB_Jahrgang extends BrilaRio {

    public final static String tableName = "ZPT_WB_JAHRGANG";
    public final static String sequencName = "ZPT_WB_JAHRGANG_SEQ";
    private int id = 0;
    private String jahrgang = "";
    private String createTable = "CREATE TABLE ZPT_WB_JAHRGANG(";
    public final static String DROPCMD = "DROP TABLE ZPT_WB_JAHRGANG CASCADE";
    private Date beginn = null;
    private Date ende = null;
    private int soll_einzel_sup = 0;
    private int soll_gruppen_sup = 0;

    // Doubles single quotes so the value stays inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public String getCreateCmdPG() {
        // The ID primary key and the unique JAHRGANG make the database reject a second row with
        // the same ID or name; in executeInsertCmd that rejection comes back as false.
        String cmd = this.createTable + "ID INTEGER NOT NULL," + "JAHRGANG VARCHAR(30) NOT NULL," +
            "BEGINN DATE," + "ENDE DATE," + "SOLL_EINZEL_SUP INTEGER," + "SOLL_GRUPPEN_SUP INTEGER," +
            "CONSTRAINT ZPT_WB_JAHRGANG_PK PRIMARY KEY(ID)," +
            "CONSTRAINT ZPT_WB_JAHRGANG_UK UNIQUE(JAHRGANG))";
        return cmd;
    }

    public String getClassName() {
        return "Zpt_WB_Jahrgang";
    }

    public String getName() {
        return jahrgang;
    }

    public boolean executeInsertCmd(AmbOS_Session session) {
        // A connection is opened only when the session has none, and it is closed through
        // closeConn after a successful execute. An SQLException is printed and turned into false,
        // so callers must check the result.
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            String cmd = "INSERT INTO ZPT_WB_JAHRGANG(ID,JAHRGANG,BEGINN,ENDE," +
                "SOLL_EINZEL_SUP,SOLL_GRUPPEN_SUP) values(?,?,?,?,?,?)";
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);
            pstmt.setInt(1, this.id);
            pstmt.setString(2, this.jahrgang);
            pstmt.setDate(3, TherOS_Format.changeJavaDate2SqlSDate(beginn));
            pstmt.setDate(4, TherOS_Format.changeJavaDate2SqlSDate(ende));
            pstmt.setInt(5, this.soll_einzel_sup);
            pstmt.setInt(6, this.soll_gruppen_sup);
            pstmt.execute();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            return false;
        }
    }

    public boolean executeUpdateCmd(AmbOS_Session session) {
        // Matches the row by ID and overwrites the name, both dates and both target counts.
        try {
            if (session.getDbConnection() == null) {
                session.createConnection();
            }
            String cmd =
                "UPDATE ZPT_WB_JAHRGANG SET JAHRGANG=?,BEGINN=?,ENDE=?,SOLL_EINZEL_SUP=?,SOLL_GRUPPEN_SUP=?  WHERE ID=?";
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);
            pstmt.setString(1, this.jahrgang);
            pstmt.setDate(2, TherOS_Format.changeJavaDate2SqlSDate(beginn));
            pstmt.setDate(3, TherOS_Format.changeJavaDate2SqlSDate(ende));
            pstmt.setInt(4, this.soll_einzel_sup);
            pstmt.setInt(5, this.soll_gruppen_sup);
            pstmt.setInt(6, this.id);
            pstmt.execute();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return true;
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            return false;
        }
    }

    public String getInsertCmd() {
        // The dates go into the SQL unquoted, so the formatter must return complete SQL date
        // expressions.
        String beginnStr = TherOS_Format.dateTostringToYYYYMMDDForDB(this.beginn);
        String endeStr = TherOS_Format.dateTostringToYYYYMMDDForDB(this.ende);
        String cmd =
            "INSERT INTO ZPT_WB_JAHRGANG(ID,JAHRGANG,BEGINN,ENDE) values(" + this.id + ",'" +
            escapeSql(this.jahrgang) + "'," + beginnStr + "," + endeStr + ")";
        return cmd;
    }

    public String getUpdateCmd() {
        String beginnStr = TherOS_Format.dateTostringToYYYYMMDDForDB(this.beginn);
        String endeStr = TherOS_Format.dateTostringToYYYYMMDDForDB(this.ende);
        String cmd =
            "UPDATE ZPT_WB_JAHRGANG SET JAHRGANG='" + escapeSql(this.jahrgang) + "',BEGINN=" + beginnStr +
            ", ENDE=" + endeStr + " WHERE ID=" + this.id;
        return cmd;
    }

    public String getDeleteCmd() {
        String cmd = "DELETE FROM ZPT_WB_JAHRGANG WHERE ID=" + this.id;
        return cmd;
    }

    public java.lang.Integer getID() {
        return new Integer(this.id);
    }

    public int getId() {
        return id;
    }

    public void setId(int newId) {
        id = newId;
    }

    public String getJahrgang() {
        return jahrgang;
    }

    public void setJahrgang(String newJahrgang) {
        jahrgang = newJahrgang;
    }

    // With a shared catalogue for all cohorts, the catalogue of the first cohort is used
    public Vector getLeistungskatalog(AmbOS_Session session) {
        // Without a shared catalogue, the rows are those whose JAHRGANG_AB equals this ID, ordered
        // by SITZUNGSTYPEN_NR.
        if (!session.isGleicheLeistungskatalogFuerAlleKohorten()) {
            String sqlWhere = "JAHRGANG_AB=" + this.id;
            AmbOS_DataSource dataSource =
                new AmbOS_DataSource(session, "ZPT_LEISTUNGSKAT", "*", sqlWhere, "ORDER BY SITZUNGSTYPEN_NR");
            Vector leistungsVec = dataSource.getObjectArray();
            return leistungsVec;
        } else {
            AmbOS_DataSource ds =
                new AmbOS_DataSource(session, "ZPT_WB_JAHRGANG", "*", "", "ORDER BY ID");
            Vector wbJahrgangVec = ds.getObjectArray();
            if (wbJahrgangVec.size() > 0) {
                AmbOS_WB_Jahrgang wB_Jahrgang = (AmbOS_WB_Jahrgang)wbJahrgangVec.elementAt(0);
                String sqlWhere = "JAHRGANG_AB=" + wB_Jahrgang.getId();
                AmbOS_DataSource dataSource =
                    new AmbOS_DataSource(session, "ZPT_LEISTUNGSKAT", "*", sqlWhere, "ORDER BY SITZUNGSTYPEN_NR");
                Vector leistungsVec = dataSource.getObjectArray();
                return leistungsVec;
            } else {
                // An empty table gives an empty Vector rather than null.
                return new Vector();
            }
        }
    }

    public Date getBeginn() {
        return beginn;
    }

    public Date getEnde() {
        return ende;
    }

    public void setBeginn(Date newBeginn) {
        beginn = newBeginn;
    }

    public void setEnde(Date newEnde) {
        ende = newEnde;
    }

    public Vector getAlleDienstleister(AmbOS_Session session) {
        // Lists the THERAPEUT rows whose WB_JAHRGANG equals this ID, sorted by NAME.
        String sqlWhere = "WB_JAHRGANG=" + this.id;
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "THERAPEUT", "*", sqlWhere, "ORDER BY NAME");
        Vector vec = dataSource.getObjectArray();
        return vec;
    }

    public void setSoll_einzel_sup(int soll_einzel_sup) {
        this.soll_einzel_sup = soll_einzel_sup;
    }

    public int getSoll_einzel_sup() {
        return this.soll_einzel_sup;
    }

    public void setSoll_gruppen_sup(int soll_gruppen_sup) {
        this.soll_gruppen_sup = soll_gruppen_sup;
    }

    public int getSoll_gruppen_sup() {
        return this.soll_gruppen_sup;
    }

}
