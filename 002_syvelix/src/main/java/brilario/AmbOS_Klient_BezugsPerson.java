/*
 * Holds one row of AMBOS_KLIENT_BEZUGS_PERSON, a contact person tied to a Klient number, and
 * writes it with an insert and an update through TherOS_PreparedStatementLogable, while
 * getDeleteCmd only builds a delete string for the caller. Name, first name, street and city are
 * stored and written exactly as set. Their getters, however, pass them through
 * TherOS_Crypt.decryptNew with datenbank_key, so setDatenbank_key must be called before those
 * getters. Any decryption failure turns into the text "Unbekannt". All other fields are stored and
 * returned unchanged.
 */
package brilario;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_PreparedStatementLogable;

/**
 * <p>Titel: AmbOS - Entitaet von der Tabelle AMBOS_KLIENT_BEZUGS_PERSON</p>
 * <p>Diese Entity Klasse bietet die Moeglichkeit zur Erstellung, Loeschung und Änderung von AMBOS_KLIENT_BEZUGS_PERSON
 * </p>
 */
public class AmbOS_Klient_BezugsPerson
{
    private int id=0;
    private long klient_nr=0;
    private String anrede="";
    private String name="";
    /**
     * Field names differ from the columns: vorname is VORNAME_NAME, beziehungZuPat is
     * RELATION2PATIENT, rechnungGehtAn is RECHUNG_GEHT_AN and tetOff is TEL_OFF.
     */
    private String vorname="";
    private String anschrift_Str="";
    private String anschrift_Stadt="";
    private String beziehungZuPat="";
    /**
     * Written to a CHAR(1) column; istRechnungGehtAnBol treats only the exact value "J" as true.
     */
    private String rechnungGehtAn="";
    private String telPrivat="";
    private String tetOff="";

    /**
     * One TherOS_Crypt per instance, created in the constructor and used by the four decrypting
     * getters.
     */
    private TherOS_Crypt therOS_Crypt=null;
    /**
     * Passed to decryptNew as the key; it is not written to the table.
     */
    private String datenbank_key="";

    public static final String tableName = "AMBOS_KLIENT_BEZUGS_PERSON";
    public static final String sequencName = "AMBOS_KLIENT_BEZUGS_PERSON_SEQ";

    private String createTable =			   "CREATE TABLE AMBOS_KLIENT_BEZUGS_PERSON(";

    public static final String DROPCMD = "DROP TABLE AMBOS_KLIENT_BEZUGS_PERSON CASCADE";

    public AmbOS_Klient_BezugsPerson()
    {
        therOS_Crypt=new TherOS_Crypt();
    }

    public String getCreateCmdPG()
    {
        // ID is the primary key, so inserting an id that already exists makes executeInsertCmd
        // return false; KLIENT_NR carries no constraint here.
        String cmd=createTable+
                "ID  NUMERIC(20,0) NOT NULL,"+
                "KLIENT_NR  NUMERIC NOT NULL,"+
                "ANREDE VARCHAR(1000),"+
                "NAME VARCHAR(1000),"+
                "VORNAME_NAME VARCHAR(1000),"+
                "ANSCHRIFT_STR VARCHAR(1000),"+
                "ANSCHRIFT_STADT VARCHAR(1000)," +
                "RELATION2PATIENT VARCHAR(1000)," +
                "RECHUNG_GEHT_AN CHAR(1)," +
                "TEL_PRIVAT VARCHAR(1000)," +
                "TEL_OFF VARCHAR(1000)," +

                "CONSTRAINT AMBOS_KLIENT_BEZUGS_PERSON_1 PRIMARY KEY (Id)"+ ")";
        return cmd;
    }

    public boolean executeInsertCmd(AmbOS_Session session)
    {
        try {
            if(session.getDbConnection()==null)
            {
                session.createConnection();
            }

            // The column order differs from the table's: ID and KLIENT_NR come last, at indexes 10
            // and 11, and the setters below follow this list.
            String insertCmd="INSERT INTO AMBOS_KLIENT_BEZUGS_PERSON(NAME,VORNAME_NAME,ANSCHRIFT_STR,ANSCHRIFT_STADT,"+
                    "RELATION2PATIENT,"+
                    "RECHUNG_GEHT_AN,TEL_PRIVAT,TEL_OFF,ANREDE, ID,KLIENT_NR) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            TherOS_PreparedStatementLogable pstmt=new TherOS_PreparedStatementLogable(session.getDbConnection(),insertCmd);
            pstmt.setString(1,name);
            pstmt.setString(2,vorname);
            pstmt.setString(3, anschrift_Str);
            pstmt.setString(4,anschrift_Stadt);
            pstmt.setString(5,beziehungZuPat);
            pstmt.setString(6,rechnungGehtAn);
            pstmt.setString(7,telPrivat);
            pstmt.setString(8,tetOff);
            pstmt.setString(9,anrede);
            // Binds the id exactly as the caller set it; this method does not draw a value of its
            // own.
            pstmt.setInt(10,id);
            pstmt.setLong(11, klient_nr);
            // Any Exception, not only SQLException, is printed and turned into false; no closeConn
            // follows, so the connection stays with the session.
            pstmt.execute();
        }catch(Exception ex)
        {
            System.out.println(ex.getMessage());
            return false;
        }
        return true;
    }

    public boolean executeUpdateCmd(AmbOS_Session session)
    {
        try
        {
            if(session.getDbConnection()==null)
            {
                session.createConnection();
            }
            // The row must match both ID and KLIENT_NR, so a row with this id that belongs to
            // another Klient is not touched.
            String updateCmd="UPDATE AMBOS_KLIENT_BEZUGS_PERSON SET NAME=?,VORNAME_NAME=?,ANSCHRIFT_STR=?,ANSCHRIFT_STADT=?,"+
                    "RELATION2PATIENT=?,RECHUNG_GEHT_AN=?,TEL_PRIVAT=?,TEL_OFF=?, ANREDE=?"+
                    "  WHERE ID=? AND KLIENT_NR=?";
            TherOS_PreparedStatementLogable pstmt=new TherOS_PreparedStatementLogable(session.getDbConnection(),updateCmd);
            pstmt.setString(1,name);
            pstmt.setString(2,vorname);
            pstmt.setString(3,anschrift_Str);
            pstmt.setString(4,anschrift_Stadt);
            pstmt.setString(5,beziehungZuPat);
            pstmt.setString(6,rechnungGehtAn);
            pstmt.setString(7,telPrivat);
            pstmt.setString(8,tetOff);
            pstmt.setString(9,anrede);
            pstmt.setInt(10,id);
            pstmt.setLong(11,klient_nr);
            pstmt.execute();
        } catch(Exception ex)
        {
            System.out.println(ex.getMessage());
            return false;
        }
        return true;
    }

    public String getDeleteCmd()
    {
        // The id is concatenated straight into the SQL text, and only ID is matched, not
        // KLIENT_NR; the caller must run the string.
        String cmd="DELETE FROM "+tableName+" WHERE ID="+id;
        return cmd;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int newId)
    {
        id=newId;
    }

    public String getName()
    {
        String tmpName="Unbekannt";
        try
        {
            // If decryptNew throws for the stored value or the key, the caller gets "Unbekannt"
            // instead of an exception; getVorname, getAnschrift_Str and getAnschrift_Stadt repeat
            // this pattern.
            tmpName=therOS_Crypt.decryptNew(name,datenbank_key);
        }catch(Exception exyc)
        {
            tmpName="Unbekannt";
        }

        return tmpName;
    }

    public void setName(String newName)
    {
        name=newName;
    }

    public long getKlient_nr() {
        return klient_nr;
    }

    public void setKlient_nr(long klientNr) {
        klient_nr = klientNr;
    }

    public String getVorname()
    {
        String tmpName="Unbekannt";
        try
        {
            tmpName=therOS_Crypt.decryptNew(vorname,datenbank_key);
        }catch(Exception exyc)
        {
            tmpName="Unbekannt";
        }

        return tmpName;
    }

    public void setVorname(String vorname) {
        this.vorname = vorname;
    }

    public String getAnschrift_Str() {
        String tmpName="Unbekannt";
        try
        {
            tmpName=therOS_Crypt.decryptNew(anschrift_Str,datenbank_key);
        }catch(Exception exyc)
        {
            tmpName="Unbekannt";
        }

        return tmpName;
    }

    public void setAnschrift_Str(String anschriftStr) {
        anschrift_Str = anschriftStr;
    }

    public String getAnschrift_Stadt()
    {
        String tmpName="Unbekannt";
        try
        {
            tmpName=therOS_Crypt.decryptNew(anschrift_Stadt,datenbank_key);
        }catch(Exception exyc)
        {
            tmpName="Unbekannt";
        }

        return tmpName;
    }

    public void setAnschrift_Stadt(String anschriftStadt) {
        anschrift_Stadt = anschriftStadt;
    }

    public String getBeziehungZuPat() {
        return beziehungZuPat;
    }

    public void setBeziehungZuPat(String beziehungZuPat) {
        this.beziehungZuPat = beziehungZuPat;
    }

    public void setRechnungGehtAn(String rechnungGehtAn)
    {
        this.rechnungGehtAn=rechnungGehtAn;
    }

    public String getRechnungGehtAn() {
        return rechnungGehtAn;
    }

    public boolean istRechnungGehtAnBol()
    {
        // equals is called on the field, so a null rechnungGehtAn throws NullPointerException; the
        // default "" and any value other than "J", including "j", give false.
        if(rechnungGehtAn.equals("J"))
        {
            return true;
        }

        else
        {
            return false;
        }
    }

    public void setTelPrivat(String telPrivat) {
        this.telPrivat = telPrivat;
    }

    public String getTelPrivat() {
        return telPrivat;
    }

    public void setTetOff(String tetOff) {
        this.tetOff = tetOff;
    }

    public String getTetOff() {
        return tetOff;
    }

    public void setAnrede(String anrede) {
        this.anrede = anrede;
    }

    public String getAnrede() {
        return anrede;
    }
    public void setDatenbank_key(String datenbank_key) {
        this.datenbank_key = datenbank_key;
    }

    public String getDatenbank_key() {
        return datenbank_key;
    }

}
