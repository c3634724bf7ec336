/*
 * Represents one diagnosis of a client as a row of ZPT_DIAGNOSE and turns its numeric codes into
 * display text. Setters fill the fields, executeInsertCmd writes them, and
 * speichereICD_DSM_Diagnose later fills the two translation columns of rows already stored. Most
 * text getters query ANSWERSCALEPOINT for one test id, scale number and scale value and return the
 * answer text of the first row found. The coding system comes from dsm_icd and picks both the test
 * id and whether AMBOS_DSM2ICD_TRANSLATION is consulted. Methods that need a database connection
 * create one on the session when it has none.
 */
package brilario;

import GaltaLio.TherOS_PreparedStatementLogable;

import java.sql.SQLException;
import java.util.Vector;

// Objekte dieser Klasse werden für die Diagnosen eines Patienten benutzt

public class AmbOS_Patient_Diagnose
{
    private long klientNr = 0;
    private double diagnoseValue = 0;
    private double schwereGrad = 0;
    private double art = 0;
    private double sicherheit = 0;
    private long sitzungsNr = 0;
    private long testSessionID = 0;
    private int rolle = 0;
    private int therapeut_nr = 0;
    /**
     * Coding-system flag: "ICD" makes istICD true, "" or "DSM" makes istDSM true, and any other
     * text makes both false; it must not be null, since both checks call equals on it.
     */
    private String dsm_icd = "";
    private double behandAnlass = 0;

    public static final String tableName = "ZPT_DIAGNOSE";

    /**
     * Only the opening of the statement; getCreateCmdPG appends the column list and the closing
     * parentheses.
     */
    private String createTable =  "CREATE TABLE ZPT_DIAGNOSE(";

    public static final String DROPCMD  = "DROP TABLE ZPT_DIAGNOSE CASCADE";

    public String getCreateCmdPG()
    {
        // DIAGNOSE_ICD and DIAGNOSE_DSM are not written by executeInsertCmd but filled afterwards
        // by speichereICD_DSM_Diagnose. The unique key covers six columns, so inserting a second
        // diagnosis with the same client, value, severity, kind, certainty and session fails.
        String cmd = createTable + "KLIENT_NR NUMERIC," + "DIAGNOSE numeric(10,2)," + "SCHWEREGRAD numeric(10,2),"
        + "ART numeric(10,2)," + "SICHERHEIT numeric(10,2)," + "SITZUNGS_NR NUMERIC," + "TESTSESSIONID NUMERIC," + "ROLLE INTEGER," + "DSM_ICD VARCHAR(24)," + "THERAPEUT_NR INTEGER," + "BEHAND_ANLASS VARCHAR(24)," + "DIAGNOSE_ICD numeric(10,2),"
        + "DIAGNOSE_DSM numeric(10,2)," + "CONSTRAINT ZPT_DIAGNOSE_UK UNIQUE(KLIENT_NR,DIAGNOSE,SCHWEREGRAD,ART,SICHERHEIT,SITZUNGS_NR))";
        return cmd;
    }

    /**
     * Binds the eleven placeholders in the order of the column list and returns true once the
     * statement has run. A SQLException, such as a unique-key violation, is printed and reported
     * as false rather than thrown.
     */
    public boolean executeInsertCmd(AmbOS_Session session)
    {
        // Creates the connection lazily so callers need not open one first.
        if (session.getDbConnection() == null)
        {
            session.createConnection();
        }
        try
        {

            String spalten = " KLIENT_NR,DIAGNOSE,SCHWEREGRAD,ART,SICHERHEIT,SITZUNGS_NR,ROLLE,THERAPEUT_NR,DSM_ICD,BEHAND_ANLASS,TESTSESSIONID";
            String inserCmd = "INSERT INTO ZPT_DIAGNOSE(" + spalten + ") VALUES(?,?,?,?,?,?,?,?,?,?,?)";
            TherOS_PreparedStatementLogable pstmt = new TherOS_PreparedStatementLogable(session.getDbConnection(), inserCmd);
            pstmt.setLong(1, klientNr);
            pstmt.setDouble(2, diagnoseValue);
            pstmt.setDouble(3, schwereGrad);
            pstmt.setDouble(4, art);
            pstmt.setDouble(5, sicherheit);
            pstmt.setDouble(6, sitzungsNr);
            pstmt.setInt(7, rolle);
            pstmt.setInt(8, therapeut_nr);
            pstmt.setString(9, dsm_icd);
            pstmt.setDouble(10, behandAnlass);
            pstmt.setDouble(11, testSessionID);
            pstmt.execute();
            pstmt.close();
            return true;
        }
        catch (SQLException ex)
        {
            System.out.println(ex.getMessage());
            return false;
        }
    }

    public String getDeleteCmd()
    {
        // The condition uses only the client number, so the command removes every diagnosis of
        // that client, not just this one.
        String cmd = "DELETE FROM ZPT_DIAGNOSE WHERE KLIENT_NR=" + klientNr;
        return cmd;
    }

    public void setKlientNr(long kliantNr)
    {
        this.klientNr = kliantNr;
    }

    public long getKlientNr()
    {
        return this.klientNr;
    }

    public void setDiagnoseValue(double diagnoseValue)
    {
        this.diagnoseValue = diagnoseValue;
    }

    public double getDiagnoseValue()
    {
        return diagnoseValue;
    }

    public String getDiagnoseText(AmbOS_Session session, int testId, int answerScaleNo)
    {
        // The double is concatenated in Java's default form; for testId 5, scale 1 and value 3 the
        // condition reads "TESTID=5 AND SCALENO=1 AND SCALEVALUE=3.0". Several matching rows yield
        // the first, none yields "".
        String sqlWhere = "TESTID=" + testId + " AND SCALENO=" + answerScaleNo + " AND SCALEVALUE=" + diagnoseValue;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "");
        Vector<AmbOS_AnswerscalePoint> scalePointVec = ds.getObjectArray();
        if (scalePointVec.size() > 0)
        {
            AmbOS_AnswerscalePoint scalePoint = scalePointVec.elementAt(0);
            String text = scalePoint.getAnswerText();
            return text;
        }

        return "";
    }

    // liefert Bezeichnung der Diagnose abhängig vom Diagnosesystem (DSM/ICD) dieser Diagnose
    public String getDiagnoseText(AmbOS_Session session)
    {
        // Both branches read scale 1; only the test id differs. Any flag other than "" or "DSM"
        // takes the ICD test.
        if (istDSM())
        {
            String sqlWhere = "TESTID=" + session.DSM_FB_NR + " AND SCALENO=" + 1 + " AND SCALEVALUE=" + diagnoseValue;
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "");
            Vector<AmbOS_AnswerscalePoint> scalePointVec = ds.getObjectArray();
            if (scalePointVec.size() > 0)
            {
                AmbOS_AnswerscalePoint scalePoint = scalePointVec.elementAt(0);
                String text = scalePoint.getAnswerText();
                return text;
            }
        }
        else
        {
            String sqlWhere = "TESTID=" + session.ICD_FB_NR + " AND SCALENO=" + 1 + " AND SCALEVALUE=" + diagnoseValue;
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "");
            Vector<AmbOS_AnswerscalePoint> scalePointVec = ds.getObjectArray();
            if (scalePointVec.size() > 0)
            {
                AmbOS_AnswerscalePoint scalePoint = scalePointVec.elementAt(0);
                String text = scalePoint.getAnswerText();
                return text;
            }
        }
        return "";
    }

    // bei einer DSM-Diagnose ICD-Bezeichnung anhand der Übersetzungstabelle, sonst normale Bezeichnung
    public String getIcdText(AmbOS_Session session)
    {
        // Only a DSM diagnosis is translated: the first translation row whose DSM point equals
        // this value supplies the ICD answer point. With no translation row or no ICD point, or
        // for an ICD diagnosis, the text of the own coding system is returned.
        if (istDSM())
        {
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DSM2ICD_TRANSLATION", "*", "SCALE_POINT_DSM=" + diagnoseValue, "");
            Vector<AmbOS_DSM2ICD_Translation> vec = ds.getObjectArray();
            if (vec.size() > 0)
            {
                AmbOS_DSM2ICD_Translation dsm2ICD = vec.elementAt(0);
                AmbOS_AnswerscalePoint scalePoint = dsm2ICD.getICDAnswerSkaleObject(session);
                if (scalePoint != null)
                {
                    return scalePoint.getAnswerText();
                }
                else
                {
                    return getDiagnoseText(session);
                }
            }
            else
            {
                return getDiagnoseText(session);
            }
        }

        else
        {
            return getDiagnoseText(session);
        }

    }

    // bei einer ICD-Diagnose DSM-Bezeichnung anhand der Übersetzungstabelle, sonst normale Bezeichnung
    public String getDSMText(AmbOS_Session session)
    {
        // Mirror of getIcdText: an ICD diagnosis is looked up through its ICD scale point and
        // shown with the DSM text; a missing translation or DSM point, or a non-ICD flag, falls
        // back to getDiagnoseText.
        if (istICD())
        {
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DSM2ICD_TRANSLATION", "*", "SCALE_POINT_ICD=" + diagnoseValue, "");
            Vector<AmbOS_DSM2ICD_Translation> vec = ds.getObjectArray();
            if (vec.size() > 0)
            {
                AmbOS_DSM2ICD_Translation dsm2ICD = vec.elementAt(0);
                AmbOS_AnswerscalePoint scalePoint = dsm2ICD.getDSMAnswerSkaleObject(session);
                if (scalePoint != null)
                {
                    return scalePoint.getAnswerText();
                }
                else
                {
                    return getDiagnoseText(session);
                }
            }
            else
            {
                return getDiagnoseText(session);
            }
        }

        else
        {
            return getDiagnoseText(session);
        }
    }

    public void setSchwereGrad(double schwereGrad)
    {
        this.schwereGrad = schwereGrad;
    }

    public double getSchwereGrad()
    {
        return schwereGrad;
    }

    public String getSchwereGradText(AmbOS_Session session, int testId, int answerScaleNo)
    {
        // Same lookup as the diagnosis text, but keyed by the severity value and the caller's test
        // and scale.
        String sqlWhere = "TESTID=" + testId + " AND SCALENO=" + answerScaleNo + " AND SCALEVALUE=" + schwereGrad;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "");
        Vector<AmbOS_AnswerscalePoint> scalePointVec = ds.getObjectArray();
        if (scalePointVec.size() > 0)
        {
            AmbOS_AnswerscalePoint scalePoint = scalePointVec.elementAt(0);
            String text = scalePoint.getAnswerText();
            return text;
        }

        return "";
    }

    public String getBehandAnlassText(AmbOS_Session session, int testId, int answerScaleNo)
    {
        // Looks up the treatment-reason value on the caller's test and scale; no match gives "".
        String sqlWhere = "TESTID=" + testId + " AND SCALENO=" + answerScaleNo + " AND SCALEVALUE=" + behandAnlass;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "");
        Vector<AmbOS_AnswerscalePoint> scalePointVec = ds.getObjectArray();
        if (scalePointVec.size() > 0)
        {
            AmbOS_AnswerscalePoint scalePoint = scalePointVec.elementAt(0);
            String text = scalePoint.getAnswerText();
            return text;
        }

        return "";
    }

    public String getBehandAnlassTextAbrech(AmbOS_Session session)
    {
        String sqlWhere = "";

        // Unlike getDiagnoseText, any flag other than "ICD" selects the DSM test here, and the
        // reason lives on scale 7 there but on scale 6 in the ICD test.
        if (!istICD())
        {
            sqlWhere = "TESTID=" + session.DSM_FB_NR + " AND SCALENO=" + 7 + " AND SCALEVALUE=" + behandAnlass;
        }
        else
        {
            sqlWhere = "TESTID=" + session.ICD_FB_NR + " AND SCALENO=" + 6 + " AND SCALEVALUE=" + behandAnlass;
        }

        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "");
        Vector<AmbOS_AnswerscalePoint> scalePointVec = ds.getObjectArray();
        if (scalePointVec.size() > 0)
        {
            AmbOS_AnswerscalePoint scalePoint = scalePointVec.elementAt(0);
            String text = scalePoint.getAnswerText();
            // Keeps only the first character of the answer text; the text must therefore be
            // non-empty, otherwise substring throws.
            text = text.substring(0, 1);
            return text;
        }

        // Without a matching row the one-letter code defaults to "G".
        return "G";
    }

    public void setArt(double art)
    {
        this.art = art;
    }

    public double getArt()
    {
        return art;
    }

    // Klartext der Diagnoseart anhand der Antwortskalapunkte Tabelle
    public String getArtText(AmbOS_Session session, int testId, int answerScaleNo)
    {
        String sqlWhere = "TESTID=" + testId + " AND SCALENO=" + answerScaleNo + " AND SCALEVALUE=" + art;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "");
        Vector<AmbOS_AnswerscalePoint> scalePointVec = ds.getObjectArray();
        if (scalePointVec.size() > 0)
        {
            AmbOS_AnswerscalePoint scalePoint = scalePointVec.elementAt(0);
            String text = scalePoint.getAnswerText();
            return text;
        }

        return "";
    }

    public String getArtText(AmbOS_Session session)
    {

        if (istDSM())
        {
            // Kind of diagnosis sits on scale 2 of whichever test the flag selects; no row gives
            // "".
            String sqlWhere = "TESTID=" + session.DSM_FB_NR + " AND SCALENO=" + 2 + " AND SCALEVALUE=" + art;

            AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "");
            Vector<AmbOS_AnswerscalePoint> scalePointVec = ds.getObjectArray();
            if (scalePointVec.size() > 0)
            {
                AmbOS_AnswerscalePoint scalePoint = scalePointVec.elementAt(0);
                String text = scalePoint.getAnswerText();
                return text;
            }

        }
        else
        {
            String sqlWhere = "TESTID=" + session.ICD_FB_NR + " AND SCALENO=" + 2 + " AND SCALEVALUE=" + art;
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "");
            Vector<AmbOS_AnswerscalePoint> scalePointVec = ds.getObjectArray();
            if (scalePointVec.size() > 0)
            {
                AmbOS_AnswerscalePoint scalePoint = scalePointVec.elementAt(0);
                String text = scalePoint.getAnswerText();
                return text;
            }

        }

        return "";
    }

    // dieses Objekt stellt eine Hauptdiagnose dar (true) oder nicht (false)
    public boolean istHauptdiagnose()
    {
        // Exact comparison: only a kind value of precisely 1.0 counts as main diagnosis.
        if (this.art == 1.0)
        {
            return true;
        }
        return false;
    }

    public void setSicherheit(double sicherheit)
    {
        this.sicherheit = sicherheit;
    }

    public double getSicherheit()
    {
        return this.sicherheit;
    }

    public String getSicherheitText(AmbOS_Session session, int testId, int answerScaleNo)
    {
        // Certainty text from the caller's test and scale; first row wins, none gives "".
        String sqlWhere = "TESTID=" + testId + " AND SCALENO=" + answerScaleNo + " AND SCALEVALUE=" + sicherheit;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "");
        Vector<AmbOS_AnswerscalePoint> scalePointVec = ds.getObjectArray();
        if (scalePointVec.size() > 0)
        {
            AmbOS_AnswerscalePoint scalePoint = scalePointVec.elementAt(0);
            String text = scalePoint.getAnswerText();
            return text;
        }

        return "";
    }

    public void setSitzungsNr(long sitzungsNr)
    {
        this.sitzungsNr = sitzungsNr;
    }

    public long getSitzungsNr()
    {
        return sitzungsNr;
    }

    public AmbOS_Sitzung getSitzung(AmbOS_Session session)
    {
        // Returns the first session row with this number, or null when the result is null or
        // empty.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", "SITZUNGS_NR=" + sitzungsNr, "");
        Vector<AmbOS_Sitzung> vec = ds.getObjectArray();
        if ((vec != null) && (vec.size() > 0))
        {
            AmbOS_Sitzung st = vec.elementAt(0);
            return st;
        }
        return null;
    }

    public void setRolle(int rolle)
    {
        this.rolle = rolle;
    }

    public int getRolle()
    {
        return rolle;
    }

    public void setTherapeut_nr(int therapeut_nr)
    {
        this.therapeut_nr = therapeut_nr;
    }

    public int getTherapeut_nr()
    {
        return therapeut_nr;
    }

    /**
     * The therapist comes from the linked session, not from the therapeut_nr field. If the session
     * carries 0, the session's client's therapist number is used instead; if that client is
     * missing, 0 is passed on unchanged. Null only when no session row exists.
     */
    public AmbOS_Dienstleister getTherapeut(AmbOS_Session session)
    {
        int th_Nr = 0;
        AmbOS_Sitzung sitzung = getSitzung(session);
        if (sitzung != null)
        {
            th_Nr = sitzung.getTherapeut_nr();
            if (th_Nr == 0)
            {
                AmbOS_Patient patient = sitzung.getKlient(session);
                if (patient != null)
                {
                    th_Nr = patient.getTherapeut_nr();
                }
            }
            return session.getDienstleisterUeberNr(th_Nr);
        }

        return null;
    }

    public String getTherapeut_name(AmbOS_Session session)
    {
        // Empty string when no therapist object could be resolved.
        AmbOS_Dienstleister therapeut = getTherapeut(session);
        if (therapeut != null)
        {
            return therapeut.getNameVoname();
        }

        return "";
    }

    public String getRollenName(AmbOS_Session session)
    {
        // The raw vector is cast element by element, so the data source must deliver AmbOS_Rollen
        // objects for ZPT_ROLLEN.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_ROLLEN", "*", "ROLLENNR=" + rolle, "");
        Vector v = ds.getObjectArray();
        if ((v != null) && (v.size() > 0))
        {
            AmbOS_Rollen rolleObjekt = (AmbOS_Rollen) v.elementAt(0);
            return rolleObjekt.getName();
        }
        return "";
    }

    public AmbOS_AnswerscalePoint getDiagnoseObjekt(AmbOS_Session session)
    {
        String sqlWhere = "";

        // Any flag other than "ICD" selects the DSM test; the result is the scale-point object
        // itself, or null when none matches.
        if (!istICD())
        {
            sqlWhere = "TESTID=" + session.DSM_FB_NR + " AND SCALENO=" + 1 + " AND SCALEVALUE=" + diagnoseValue;
        }
        else
        {
            sqlWhere = "TESTID=" + session.ICD_FB_NR + " AND SCALENO=" + 1 + " AND SCALEVALUE=" + diagnoseValue;
        }

        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "");

        Vector<AmbOS_AnswerscalePoint> scalePointVec = ds.getObjectArray();
        if (scalePointVec.size() > 0)
        {
            AmbOS_AnswerscalePoint diagnoseObjekt = scalePointVec.elementAt(0);

            return diagnoseObjekt;
        }

        return null;
    }

    public void setDsm_icd(String dsm_icd)
    {
        this.dsm_icd = dsm_icd;
    }

    public String getDsm_icd()
    {
        return dsm_icd;
    }

    public boolean istICD()
    {
        // Case-sensitive: "icd" is neither ICD nor DSM.
        if (dsm_icd.equals("ICD"))
        {
            return true;
        }
        return false;
    }

    public boolean istDSM()
    {
        // An empty flag, the field's initial value, counts as DSM.
        if (dsm_icd.equals("") || dsm_icd.equals("DSM"))
        {
            return true;
        }
        return false;
    }

    public void setBehandAnlass(double behandAnlass)
    {
        this.behandAnlass = behandAnlass;
    }

    public double getBehandAnlass()
    {
        return behandAnlass;
    }

    /**
     * An ICD diagnosis returns its own value; otherwise the first translation row with a matching
     * DSM point supplies the ICD point. This includes flags that are neither DSM nor ICD.
     */
    public double getICD_Diagnose(AmbOS_Session session)
    {
        if (istICD())
        {
            return getDiagnoseValue();
        }

        String sqlWhere = "SCALE_POINT_DSM=" + getDiagnoseValue();
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DSM2ICD_TRANSLATION", "*", sqlWhere, "");

        Vector<AmbOS_DSM2ICD_Translation> vec = ds.getObjectArray();
        if (vec.size() > 0)
        {
            AmbOS_DSM2ICD_Translation icd2dsm = vec.elementAt(0);
            return icd2dsm.getScalePointICD();
        }

        // Kennwert: keine Übersetzung gefunden
        return 9.999999E06;
    }

    /**
     * Mirror of getICD_Diagnose: a DSM or empty flag returns the own value, anything else is
     * translated through the ICD column and falls back to the same marker value.
     */
    public double getDSM_Diagnose(AmbOS_Session session)
    {
        if (istDSM())
        {
            return getDiagnoseValue();
        }

        String sqlWhere = "SCALE_POINT_ICD=" + getDiagnoseValue();
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DSM2ICD_TRANSLATION", "*", sqlWhere, "");

        Vector<AmbOS_DSM2ICD_Translation> vec = ds.getObjectArray();
        if (vec.size() > 0)
        {
            AmbOS_DSM2ICD_Translation icd2dsm = vec.elementAt(0);
            return icd2dsm.getScalePointDSM();
        }

        // Kennwert: keine Übersetzung gefunden
        return 9.999999E06;
    }

    public String getICD_Code(AmbOS_Session session)
    {
        // When no translation exists dValue is the marker 9.999999E06, which is below 10^7 and
        // therefore concatenates as "9999999.0". The lookup then matches only a row with that
        // scale value and otherwise returns "".
        double dValue = getICD_Diagnose(session);
        String sqlWhere = "TESTID=" + session.ICD_FB_NR + " AND SCALENO=" + 1 + "  AND SCALEVALUE=" + dValue;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "");
        Vector<AmbOS_AnswerscalePoint> scalePointVec = ds.getObjectArray();
        if (scalePointVec.size() > 0)
        {
            AmbOS_AnswerscalePoint scalePoint = scalePointVec.elementAt(0);
            String text = scalePoint.getAnswerText();
            // The code is the text before the first space; "A12 name" gives "A12", text without a
            // space is returned whole, and text starting with a space gives "".
            String[] parts = text.split(" ");
            String icd_Code = parts[0];
            return icd_Code;
        }

        return "";
    }

    public void setTestSessionID(long testSessionID)
    {
        this.testSessionID = testSessionID;
    }

    public long getTestSessionID()
    {
        return testSessionID;
    }

    /**
     * Requires the row to exist already, normally via executeInsertCmd; if no row matches, the
     * update changes nothing but still returns true. Both translated values, markers included, are
     * computed with their own queries before the statement runs.
     */
    public boolean speichereICD_DSM_Diagnose(AmbOS_Session session)
    {
        if (session.getDbConnection() == null)
        {
            session.createConnection();
        }
        try
        {
            // The row is chosen by client and diagnosis value only, so every stored row with that
            // pair is updated, whatever its severity, kind or session.
            String update = "UPDATE ZPT_DIAGNOSE SET DIAGNOSE_ICD=?, DIAGNOSE_DSM=? WHERE KLIENT_NR=? AND DIAGNOSE=?";
            TherOS_PreparedStatementLogable pstmt = new TherOS_PreparedStatementLogable(session.getDbConnection(), update);
            pstmt.setDouble(1, this.getICD_Diagnose(session));
            pstmt.setDouble(2, this.getDSM_Diagnose(session));
            pstmt.setLong(3, klientNr);
            pstmt.setDouble(4, diagnoseValue);
            pstmt.execute();
            pstmt.close();
            return true;
        }
        catch (SQLException ex)
        {
            // Errors are only printed; the caller sees false.
            System.out.println(ex.getMessage());
            return false;
        }
    }
}
