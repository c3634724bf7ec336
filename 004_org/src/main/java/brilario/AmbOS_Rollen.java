/*
 * Models a role stored in ZPT_ROLLEN, with the J/N flags ABRECHENBAR, FOR_TEST, IST_DIENSTL and
 * IST_BEZUGSPERSON. Public constants hold role name strings. Insert, update and delete run
 * prepared statements keyed on rollenNr; each opens the session connection if it is missing and
 * closes it afterwards. Only delete also passes its error to session.setFehler.
 * getAlleDienstleister goes from a role to its THERAPEUT rows through the link table
 * ZPT_DIENSTL_ROLLEN.
 */
package brilario;

import java.sql.PreparedStatement;
import java.util.Vector;

public class AmbOS_Rollen {
    private int rollenNr;
    private String rolleName;
    private String createTable = "CREATE TABLE ZPT_ROLLEN(";
    public final static String sequencName = "Zpt_rollen_seq";
    public final static String tableName = "ZPT_ROLLEN";
    /**
     * Each flag holds J or N in a CHAR(1) column, and the is/ist methods treat only J as true.
     */
    private String abrechenbar = "";
    private String for_test;
    private String ist_Dienstl ="J";
    private String ist_BezugsPerson ="N";

    public static final String zptHiwi = "ZPT_HIWI";
    public static final String forscher = "FORSCHER";
    public static final String ProjektVerwalter = "PROJEKTVERWALTER";
    public static final String supervisor = "SUPERVISOR";
    public static final String therapeut = "THERAPEUT";
    public static final String therapeut_alt = "THERAPEUT-ALT";
    public static final String STUNDENPLAN = "STUNDENPLAN";
    public static final String patient = "PATIENT";
    public static final String verwaltung = "VERWALTUNG";
    public static final String fb_assistent = "FB-ASSISTENT";
    public static final String videoVerwalter = "VIDEOVERWALTER";
    public static final String verwaltung_beschrenkt = "VERWALTUNG-BESCHRÄNKT";
    public static final String leitung = "LEITUNG";
    public static final String zptHiwiFB = "ZPT_HIWI_FB";
    public static final String katBeauftragter = "KATBEAUFTRAGTER/VERWALTUNG";


    public final static String DROPCMD = "DROP TABLE ZPT_ROLLEN CASCADE";


    /**
     * A new role starts with number 0, an empty name, and ABRECHENBAR, FOR_TEST and IST_DIENSTL
     * set to J. IST_BEZUGSPERSON keeps N from its field initialiser.
     */
    public AmbOS_Rollen(){
        this.rollenNr = 0;
        this.rolleName = "";
        this.abrechenbar = "J";
        this.for_test = "J";
        this.ist_Dienstl = "J";

    }

    /**
     * Returns the fixed label Zpt_Rolle, which differs from the Java class name.
     */
    public String getClassName(){
        return "Zpt_Rolle";
    }

    /**
     * ROLLE is NOT NULL and at most 30 characters long, and each of the four flag columns holds a
     * single character.
     */
    public String getCreateCmdPG(){
        String cmd = this.createTable + "ROLLENNR INTEGER NOT NULL," +
                "ROLLE VARCHAR(30) NOT NULL," +
                "ABRECHENBAR CHAR (1)," +
                "FOR_TEST CHAR (1)," +
                "IST_DIENSTL CHAR (1)," +
                "IST_BEZUGSPERSON CHAR (1)," +
                "CONSTRAINT ZPT_ROLLEN_PK1 PRIMARY KEY(ROLLENNR))";
        return cmd;
    }

    public String getName(){
        return this.rolleName;
    }

    /**
     * rollenNr must be set before the call because it is the primary key. A duplicate number makes
     * the insert fail; the error is printed and false is returned without calling setFehler.
     */
    public boolean executeInsertCmd(AmbOS_Session session){

        try{
            if(session.getDbConnection() == null){
                    session.createConnection();
            }
            String cmd = "INSERT INTO ZPT_ROLLEN(ROLLENNR,ROLLE,ABRECHENBAR,FOR_TEST,IST_DIENSTL,IST_BEZUGSPERSON) values(?,?,?,?,?,?)";
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(cmd);
            pstmt.setInt(1,this.rollenNr);
            pstmt.setString(2,this.rolleName);
            pstmt.setString(3,this.abrechenbar);
            pstmt.setString(4,this.for_test);
            pstmt.setString(5,this.ist_Dienstl);
            pstmt.setString(6,this.ist_BezugsPerson);
            pstmt.execute();
            pstmt.close();
            session.closeConn(this.getClass().getName());
            return(true);
        }catch(java.sql.SQLException ex){
           System.out.println(ex.getMessage());
           return(false);
        }
    }

    /**
     * Removes the role row by rollenNr. The message of a failure is also stored with
     * session.setFehler.
     */
    public boolean executeDeleteCmd(AmbOS_Session session){
        String deleteCmd = "DELETE FROM ZPT_ROLLEN WHERE ROLLENNR=?";
        try{
             if(session.getDbConnection() == null){
                    session.createConnection();
             }
             PreparedStatement pstmt = session.getDbConnection().prepareStatement(deleteCmd);
             pstmt.setInt(1,this.rollenNr);
             pstmt.execute();
             pstmt.close();
             session.closeConn(this.getClass().getName());
             return(true);
        }catch(java.sql.SQLException ex){
            System.out.println(ex.getMessage());
            session.setFehler(ex.getMessage());
            return(false);
        }
    }

     /**
      * Writes the name and all four flags back for this rollenNr. The number itself cannot change
      * through this method, and an id with no matching row still yields true.
      */
     public boolean executeUpdateCmd(AmbOS_Session session){
        String updateCmd = "UPDATE ZPT_ROLLEN SET ROLLE=?,ABRECHENBAR=?, FOR_TEST=?, IST_DIENSTL=?, IST_BEZUGSPERSON=? WHERE ROLLENNR=?";
        try{
             if(session.getDbConnection() == null){
                 session.createConnection();
             }
             PreparedStatement pstmt =
                     session.getDbConnection().prepareStatement(updateCmd);
             pstmt.setString(1,this.rolleName);
             pstmt.setString(2,this.abrechenbar);
             pstmt.setString(3,this.for_test);
             pstmt.setString(4,this.ist_Dienstl);
             pstmt.setString(5,this.ist_BezugsPerson);
             pstmt.setInt(6,this.rollenNr);
             pstmt.executeUpdate();
             pstmt.close();
             session.closeConn(this.getClass().getName());
             return(true);
        }catch(java.sql.SQLException ex){
           System.out.println(ex.getMessage());
           return(false);
        }
    }

    /**
     * Boxed form of rollenNr.
     */
    public Integer getID(){
        return(new Integer(this.rollenNr));
    }

    public int getRollenNr() {
        return rollenNr;
    }

    public void setRollenNr(int newRollenNr) {
        this.rollenNr = newRollenNr;
    }

    public String getRolle() {
        return rolleName;
    }

    public void setRolle(String newRolle) {
        this.rolleName = newRolle;
    }

    /**
     * Runs two queries. The first reads the ZPT_DIENSTL_ROLLEN rows for this role and joins their
     * dienstleister numbers with commas. The second reads the THERAPEUT rows whose THERAPEUT_NR is
     * in that list, sorted by NAME, so numbers 3 and 7 give THERAPEUT_NR IN (3,7). An empty Vector
     * is returned when the first query gives null or no rows.
     */
    public Vector getAlleDienstleister(AmbOS_Session session){
        String sqlWhere = "THERAPEUT_NR IN (";
        String sqlWhere1 = "";
        Vector dienstVec = new Vector();
        AmbOS_DataSource ds = new  AmbOS_DataSource(session,"ZPT_DIENSTL_ROLLEN","*","ROLLENNR=" + this.rollenNr,"ORDER BY DIENSTLEISTER_NR");
        Vector rolleDienstVec = ds.getObjectArray();
        if(rolleDienstVec != null){
           for(int i = 0;i < rolleDienstVec.size();i++){
               AmbOS_Dienstleister_Rollen dienst_Rolle = (AmbOS_Dienstleister_Rollen)rolleDienstVec.elementAt(i);
               // A comma goes before every number except the first, so the list has no leading or
               // trailing comma.
               if(sqlWhere1.length() != 0){
                   sqlWhere1 = sqlWhere1 + ",";
               }
               sqlWhere1 = sqlWhere1 + dienst_Rolle.getDienstleister_nr();
           }
           // Skipping the second query when nothing was collected avoids sending an unclosed "IN
           // (", which would be invalid SQL.
           if(!sqlWhere1.equals("")){
           sqlWhere = sqlWhere + sqlWhere1 + ")";
           AmbOS_DataSource ds1 = new  AmbOS_DataSource(session,"THERAPEUT","*",sqlWhere,"ORDER BY NAME");
           dienstVec = ds1.getObjectArray();
           }
           return(dienstVec);
        }
        return(dienstVec);
    }

    /**
     * Checks null first, then counts only the exact string J as true; null, N, lowercase j or the
     * empty string give false.
     */
    public boolean isAbrechenbar(){
        if(this.abrechenbar != null && this.abrechenbar.equals("J"))
           return true;
        else
            return false;
    }

    public String getAbrechenbar() {
        return abrechenbar;
    }

    public void setAbrechenbar(String newAbrechenbar) {
        this.abrechenbar = newAbrechenbar;
    }

    /**
     * Same J rule as isAbrechenbar, applied to FOR_TEST.
     */
    public boolean isFor_test(){
        if(this.for_test != null && this.for_test.equals("J"))
           return true;
        else
            return false;
    }

    public String getFor_test() {
        return for_test;
    }

    public void setFor_test(String newFor_test) {
        this.for_test = newFor_test;
    }

    public void setIst_Dienstl(String ist_Dienstl) {
        this.ist_Dienstl = ist_Dienstl;
    }

    public String getIst_Dienstl() {
        return ist_Dienstl;
    }

    /**
     * Same J rule, applied to IST_DIENSTL; with the constructor defaults a new role returns true
     * here.
     */
    public boolean istDienstleister(){
        if(this.ist_Dienstl != null && this.ist_Dienstl.equals("J"))
           return true;
        else
            return false;
    }

    public void setIst_BezugsPerson(String ist_BezugsPerson) {
        this.ist_BezugsPerson = ist_BezugsPerson;
    }

    public String getIst_BezugsPerson() {
        return ist_BezugsPerson;
    }

    /**
     * Same J rule, applied to IST_BEZUGSPERSON; a new role returns false because its default is N.
     */
    public boolean istBezugsPerson(){
        if(this.ist_BezugsPerson != null && this.ist_BezugsPerson.equals("J"))
           return true;
        else
            return false;
    }
}
