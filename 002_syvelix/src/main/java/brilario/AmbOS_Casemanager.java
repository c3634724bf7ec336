/*
 * Maps one row of AM_IV_CASEMANGER holding a case manager's contact data and password, with
 * prepared-statement insert and update, a separate password-only update and a password check. Both
 * execute methods open a session connection only when getDbConnection returns null and report
 * failure by printing the message and returning false.
 */
package brilario;

import GaltaLio.TherOS_Crypt;

import java.sql.PreparedStatement;

/**
 * Klasse bildet die Tabelle AM_IV_CASEMANGER nach.
 */
public class AmbOS_Casemanager
{

    private int id = 0;
    private String casemanager_name = "";
    private String tel = "";
    private String fax = "";
    private String strasse = "";
    private String stadt = "";
    private String email = "";
    /**
     * Holds the stored form that istPasswortOK decrypts; setPasswort and getPassword pass it
     * through unchanged.
     */
    private String passwort = "";
    /**
     * Held only in memory: the create statement has no column for it and none of the SQL here
     * reads or writes it.
     */
    private String datenbank_key = "";
    public static final String tableName = "AM_IV_CASEMANGER";
    public static final String sequencName = "AM_IV_CASEMANGER_SEQ";
    private String createTable = "CREATE TABLE AM_IV_CASEMANGER(";
    public static final String DROPCMD = "DROP TABLE AM_IV_CASEMANGER CASCADE";

    /**
     * Methode liefert den CREATE-SQL.
     */
    public String getCreateCmdPG()
    {
        // EMAIL and PASSWORT are fixed-width CHAR(100), so values read back are padded with spaces
        // to 100 characters, which is why istPasswortOK trims the stored password before
        // comparing.
        String cmd = createTable
                + "ID INTEGER NOT NULL,"
                + "CASEMANAGER_NAME VARCHAR(256),"
                + "TEL VARCHAR(100),"
                + "FAX VARCHAR(100),"
                + "STRASSE VARCHAR(100),"
                + "STADT VARCHAR(100),"
                + "EMAIL CHAR(100),"
                + "PASSWORT CHAR(100),"
                + "CONSTRAINT AM_IV_CASEMANGER_PK PRIMARY KEY(ID),"
                + "CONSTRAINT AM_IV_CASEMANGER_UK UNIQUE(CASEMANAGER_NAME))";
          return cmd;
    }


    /**
     * Catches any Exception, not just SQLException, and besides printing the message records it on
     * the session with setFehler before returning false.
     */
    public boolean executeInsertCmd(AmbOS_Session session)
    {
        try
        {
            if (session.getDbConnection() == null)
            {
                session.createConnection();
            }
            PreparedStatement pstmt = session.getDbConnection().prepareStatement("INSERT INTO AM_IV_CASEMANGER(ID,CASEMANAGER_NAME,TEL,FAX,STRASSE,STADT,EMAIL,PASSWORT) VALUES (?,?,?,?,?,?,?,?)");
            pstmt.setInt(1, id);
            pstmt.setString(2, casemanager_name);
            pstmt.setString(3, tel);
            pstmt.setString(4, fax);
            pstmt.setString(5, strasse);
            pstmt.setString(6, stadt);
            pstmt.setString(7, email);
            pstmt.setString(8, passwort);
            pstmt.execute();
            return true;
        } catch (Exception ex)
        {

            System.out.println(ex.getMessage());
           session.setFehler(ex.getMessage());
            return false;
        }
    }

    /*
     es wird benotigt wenn man werte andert;
     */
    public boolean executeUpdateCmd(AmbOS_Session session)
    {
        try
        {
            if (session.getDbConnection() == null)
            {
                session.createConnection();
            }
            // Overwrites every stored column, the password included, for the row with this id; the
            // id itself is not changed.
            String updateCmd = "UPDATE AM_IV_CASEMANGER SET CASEMANAGER_NAME=?,TEL=?, FAX=?,STRASSE=?,STADT=?,EMAIL=?,PASSWORT=?"
                    + " WHERE ID=?";

            PreparedStatement pstmt = session.getDbConnection().prepareStatement(updateCmd);
            pstmt.setString(1, casemanager_name);
            pstmt.setString(2, tel);
            pstmt.setString(3, fax);
            pstmt.setString(4, strasse);
            pstmt.setString(5, stadt);
            pstmt.setString(6, email);
            pstmt.setString(7, passwort);
            pstmt.setInt(8, id);
            pstmt.executeUpdate();
            pstmt.close();
            session.closeConn(getClass().getName());
            return true;
        } catch (Exception ex)
        {
            System.out.println(ex.getMessage());
            return false;
        }

    }

//======================================Setter und Getter ==========================================
    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public void setCasemanager_name(String casemanager_name)
    {
        this.casemanager_name = casemanager_name;
    }

    public String getCasemanager_name()
    {
        return casemanager_name;
    }

    public void setTel(String tel)
    {
        this.tel = tel;
    }

    public String getTel()
    {
        return tel;
    }

    public void setFax(String fax)
    {
        this.fax = fax;
    }

    public String getFax()
    {
        return fax;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getEmail()
    {
        return email;
    }

    public void setStrasse(String strasse)
    {
        this.strasse = strasse;
    }

    public String getStrasse()
    {
        return strasse;
    }

    public void setStadt(String stadt)
    {
        this.stadt = stadt;
    }

    public String getStadt()
    {
        return stadt;
    }

    public void setPasswort(String password)
    {
        this.passwort = password;
    }

    public String getPassword()
    {
        return passwort;
    }

    /**
     * Writes only the password column as a literal, doubling single quotes so they stay inside the
     * string, and returns the boolean from session.ds.executeCommand; the value is stored exactly
     * as held in passwort.
     */
    public boolean speicherPasswort(AmbOS_Session session)
    {
        String cmd = "UPDATE AM_IV_CASEMANGER SET PASSWORT='" + (passwort == null ? null : passwort.replace("'", "''")) + "' WHERE ID=" + id;
        return session.ds.executeCommand(cmd, session);
    }

    /**
     * Compares the candidate with the stored password after running it through decryptOld; if
     * decryption throws, the message is printed and the trimmed stored text itself is compared
     * instead. The match is exact and case-sensitive, and the candidate is not trimmed.
     */
    public boolean istPasswortOK(String passwort)
    {

        TherOS_Crypt therOS_Crypt = new TherOS_Crypt();
        String passwd = getPassword().trim();
        try
        {
            // Replaces the trimmed fallback only when decryptOld returns without an exception.
            passwd = therOS_Crypt.decryptOld(getPassword().trim());
        } catch (Exception exp)
        {
            System.out.println(exp.getMessage());
        }
        if (passwd.equals(passwort))
        {
            return true;
        }
        return false;

    }

    public void setDatenbank_key(String datenbank_key)
    {
        this.datenbank_key = datenbank_key;
    }

    public String getDatenbank_key()
    {
        return datenbank_key;
    }
}
