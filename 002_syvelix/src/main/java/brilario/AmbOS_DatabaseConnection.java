/*
 * Opens and holds one JDBC connection, either to an embedded Derby database by path or, from a
 * table of login settings, to an Oracle or PostgreSQL server. Both constructors leave the
 * connection in conn, which callers read through getConnection. The Derby constructor catches
 * every error and leaves conn null, while the settings constructor lets driver and connection
 * errors propagate. For PostgreSQL the login details are also kept for the getters, and a shutdown
 * hook is installed that calls reclaimResources to close the connection; finalize calls the same
 * method.
 */
package brilario;

import GaltaLio.TherOS_Crypt;

import java.io.DataOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;

/**
 * AmbOS_DatabaseConnection - creates and handles an database-connection.
 */

public class AmbOS_DatabaseConnection implements AmbOS_Reclaimable{

    private Connection conn = null;
    private String dbName = "";
    private String dbUserName = "";
    private String dbLocation = "";
    private String dbPassword = "";
    private String dbSSL_Info = "";
    /**
     * Default for certificate checking. Any other value, unless it is JA in some case, turns
     * validation off when SSL is on.
     */
    private String dbSSL_Check_Certificate = "Ja";
    private String programm_home_dir;
    private AmbOS_Session session;

    /**
     * Filled from the datenbank_key login setting; this class only stores it for callers.
     */
    private String datenbank_key = "";



    /**
     * With createDB false the database must already exist. With createDB true, Derby is told to
     * create it only when no file or directory exists at that path.
     */
    public AmbOS_DatabaseConnection(AmbOS_Session s,String dbName, boolean createDB) {
        session = s;

        try {
            String dbURL = "";
            if (!createDB) {
                dbURL = "jdbc:derby:" + dbName;
            }else{
                File f = new File(dbName);
                if (!f.exists()) {

                    dbURL = "jdbc:derby:" + dbName + ";create=true";
                }else {
                    dbURL = "jdbc:derby:" + dbName;
                }
            }
            Class.forName("org.apache.derby.jdbc.EmbeddedDriver");

            conn = DriverManager.getConnection(dbURL);
            conn.setAutoCommit(true);
        }catch (Exception e) {
            System.out.println(e.getMessage());
            System.out.println("Kein Connection........");
            // Any failure, including a missing driver, ends here and leaves conn null, so callers
            // must check getConnection for null.
            conn = null;

        }
    }

    public AmbOS_DatabaseConnection(Hashtable datenbankLoginData,AmbOS_Session s) throws Exception{


        session = s;

        // Takes the parent of the whole class-path string and appends a backslash, so the result
        // names a directory only when the class path is a single entry.
        File f = new File(System.getProperty("java.class.path"));
        programm_home_dir = f.getParent() + "\\";
        System.out.println("programmVerzeichnis : " + programm_home_dir);
        String meldung = "Datenbank-Konfiguration-Datei-Fehler";
        String location = "";
        String user = "";
        String password = "";
        String dbNameIn = "";
        String SSLVERBINDUNG = "";
        meldung = "Datenbank-Konfiguration-Datei-Fehler-Location";
        // Each setting is optional. A missing key leaves its variable empty, and present values
        // are trimmed.
        if (datenbankLoginData.get("dblocation") != null) {
            location = ((String) datenbankLoginData.get("dblocation")).trim();
        }
        if (datenbankLoginData.get("dbuser") != null) {
            user = ((String) datenbankLoginData.get("dbuser")).trim();
        }
        if (datenbankLoginData.get("dbpassword") != null) {
            password = ((String) datenbankLoginData.get("dbpassword")).trim();
        }
        if (datenbankLoginData.get("dbname") != null) {
            dbNameIn = ((String) datenbankLoginData.get("dbname")).trim();
        }
        if (datenbankLoginData.get("sslverbindung") != null) {
            SSLVERBINDUNG = ((String) datenbankLoginData.get("sslverbindung")).trim();
        }

        if (datenbankLoginData.get("dbssl_check_certificate") != null) {
           this.dbSSL_Check_Certificate=((String) datenbankLoginData.get("dbssl_check_certificate")).trim();
        }
        if (datenbankLoginData.get("datenbank_key") != null) {
                 this.setDatenbank_key(((String) datenbankLoginData.get("datenbank_key")).trim());
             }
        System.out.println(SSLVERBINDUNG);
        System.out.println(dbNameIn);
        System.out.println(user);
        TherOS_Crypt therOS_Crypt=new TherOS_Crypt();
        // The stored password is decrypted before use; the plain value is what goes to the server
        // and what getDbPassword later returns.
        String passwordOrg  =therOS_Crypt.decryptOld(password);

        dbName = dbNameIn;
        meldung = "";
        // The database kind is chosen by dbname, ignoring case. Any value other than ORACLE or
        // POSTGRES opens no connection, throws nothing and leaves conn null.
        if (dbName.toUpperCase().equals("ORACLE")) {
            Class.forName("oracle.jdbc.OracleDriver");
            System.out.println(location.trim() + "/" + user.trim());
            conn = DriverManager.getConnection(
                    "jdbc:oracle:thin:@" + location.trim(), user.trim(), passwordOrg.trim());
        } else if (dbName.toUpperCase().equals("POSTGRES")) {
            Class.forName("org.postgresql.Driver");

            String url = "jdbc:postgresql://" + location.trim();
            System.out.println(url);
            Properties props = new Properties();
            props.setProperty("user", user.trim());
            props.setProperty("password", passwordOrg.trim());
            // SSL is turned on only when sslverbindung reads JA in any case, for example Ja or ja.
            // Certificate validation is then skipped unless dbSSL_Check_Certificate also reads JA.
            if (SSLVERBINDUNG != null && SSLVERBINDUNG.toUpperCase().equals("JA")) {
                props.setProperty("ssl", "true");
                if (!dbSSL_Check_Certificate.toUpperCase().equals("JA")) {
                    props.setProperty("sslfactory", "org.postgresql.ssl.NonValidatingFactory");
                }
            }

            // Sets a 60-second login timeout on DriverManager as a whole, so it also applies to
            // connections opened later in the same JVM.
            DriverManager.setLoginTimeout(60);


            conn = DriverManager.getConnection(url, props);
            // Only the PostgreSQL branch fills these fields and installs the hook, so after an
            // Oracle login the getters return empty strings.
            dbUserName = user;
            dbLocation = location;
            dbPassword = passwordOrg;
            dbSSL_Info = SSLVERBINDUNG;
            System.out.println(location.trim() + "/" + user.trim());
            AmbOS_ReclaimShutdownHook sh = new AmbOS_ReclaimShutdownHook(this);

            sh.install();
        }
    }

    public Connection getConnection() {

        return conn;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getDbName() {
        return dbName;
    }

    public String getDbUserName() {
        return dbUserName;
    }

    public String getDbLocation() {
        return dbLocation;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public String getDbSSL_Info() {
        return dbSSL_Info;
    }

    // interface AmbOS_Reclaimable

    public void reclaimResources() {

        // Closes the connection only if it is still open, so this can run more than once without
        // error: from the shutdown hook, from finalize or from a caller.
        try {
            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        } catch (Exception ee) {
            System.out.println("Error freeing resources: " + ee);
        }
    }

    protected void finalize() throws Throwable {
        try {
            reclaimResources();
        } finally {
            super.finalize();
        }
    }
    /**
     * Writes the text plus a newline. writeBytes keeps only the low byte of each character, so
     * characters beyond Latin-1 are altered. Failures are printed only in debug mode.
     */
    void writeInFile(DataOutputStream dOutPut, String toWrite) {

        try {
            dOutPut.writeBytes(toWrite + "\n");
        } catch (Exception e) {
            if (AmbOS_Session.ISDEBUG)
                System.out.println("Error: writeInFile" + e.getMessage());
        }

    }

    public void setDatenbank_key(String datenbank_key) {

        this.datenbank_key = datenbank_key;
    }

    public String getDatenbank_key() {

        return this.datenbank_key;
    }


}// end of class
