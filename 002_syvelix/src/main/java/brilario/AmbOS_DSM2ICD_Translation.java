/*
 * Maps AMBOS_DSM2ICD_TRANSLATION rows, each pairing a DSM scale point value with an ICD scale
 * point value. Insert and delete run through TherOS_PreparedStatementLogable on the session
 * connection, which is opened first when missing. The two lookup methods fetch the
 * ANSWERSCALEPOINT row for either side, filtering on the test numbers AmbOS_Session.DSM_FB_NR and
 * AmbOS_Session.ICD_FB_NR, scale number 1 and the stored point value.
 */
package brilario;

import GaltaLio.TherOS_PreparedStatementLogable;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Klasse bildet die Tabelle AMBOS_DSM2ICD_TRANSLATION nach
 * (mit AMBOS_DSM2ICD_TRANSLATION_PK, AMBOS_DSM2ICD_TRANSLATION_SEQ
 * und AMBOS_DSM2ICD_TRANSLATION_UK).
 */
public class AmbOS_DSM2ICD_Translation
{
   
    public static final String tableName = "AMBOS_DSM2ICD_TRANSLATION";
    private int id = 0;
    /**
     * Boxed so it can stay null until set; the lookups and the insert both read it.
     */
    private Double scalePointDSM = null;
    private Double scalePointICD = null;
    public static final String sequencName = "AMBOS_DSM2ICD_TRANSLATION_SEQ";
    private String createTable = "CREATE TABLE AMBOS_DSM2ICD_TRANSLATION(";
    public static final String DROPCMD = "DROP TABLE AMBOS_DSM2ICD_TRANSLATION CASCADE";

    /**
     * Methode liefert den CREATE-SQL.
     */
    public String getCreateCmdPG()
    {
        // A given pair may appear only once, but one DSM value may still map to several ICD values
        // and the other way round; both columns hold numeric(10,2).
        String cmd = createTable + 
                          "ID INTEGER," +
                          "SCALE_POINT_DSM numeric(10,2)," +
                          "SCALE_POINT_ICD numeric(10,2)," +
                          "CONSTRAINT AMBOS_DSM2ICD_TRANSLATION_PK PRIMARY KEY(ID)," +
                          "CONSTRAINT AMBOS_DSM2ICD_TRANSLATION_UK UNIQUE (scale_point_dsm, scale_point_icd))";
         return cmd;

    }
    
    public boolean executeInsertCmd(AmbOS_Session session)
    {
         if(session.getDbConnection() == null)
            session.createConnection();
        try
        {
            String spalten = "ID,SCALE_POINT_DSM,SCALE_POINT_ICD";
            String inserCmd = "INSERT INTO AMBOS_DSM2ICD_TRANSLATION(" + spalten + ") VALUES(?,?,?)";
            // Built directly from the session connection and the SQL text, and then used like a
            // PreparedStatement.
            TherOS_PreparedStatementLogable pstmt =  new TherOS_PreparedStatementLogable(session.getDbConnection(),inserCmd);
            pstmt.setInt(1, id);
            // setDouble takes a primitive, so both scale points must be non-null here; a null
            // Double throws NullPointerException on unboxing, which the SQLException handler does
            // not catch.
            pstmt.setDouble(2, scalePointDSM);
            pstmt.setDouble(3, scalePointICD);
            pstmt.execute();
            pstmt.close();
      return true;
    } catch (SQLException ex)
    {
        System.out.println(ex.getMessage());
        return false;
    }
  }
    
   /**
     * Methode loescht ein Element aus der AMBOS_DSM2ICD_TRANSLATION.
     */

    public boolean executeDeleteCmd(AmbOS_Session session)
    {
        // Removes one pair by id and returns true whenever no SQLException occurs.
        if(session.getDbConnection() == null)
            session.createConnection();
        try
        {
        String sql = "DELETE FROM AMBOS_DSM2ICD_TRANSLATION WHERE ID=?";
         TherOS_PreparedStatementLogable pstmt =  new TherOS_PreparedStatementLogable(session.getDbConnection(),sql);
         pstmt.setInt(1,id);
         pstmt.execute();
         pstmt.close();
         return true;
        }catch(SQLException ex)
        {
              System.out.println(ex.getMessage());
              return false;
        
        }

    }

    
    
    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public void setScalePointDSM(Double scalePointDSM)
    {
        this.scalePointDSM = scalePointDSM;
    }

    public Double getScalePointDSM()
    {
        return scalePointDSM;
    }

    public void setScalePointICD(Double scalePointICD)
    {
        this.scalePointICD = scalePointICD;
    }

    public Double getScalePointICD()
    {
        return scalePointICD;
    }
    
    public AmbOS_AnswerscalePoint getDSMAnswerSkaleObject(AmbOS_Session session)
    {
        // Builds the filter by concatenation, e.g. a scalePointDSM of 2.5 gives SCALEVALUE=2.5
        // after the test-number and SCALENO=1 conditions; a null value becomes SCALEVALUE=null.
        String sqlWhere = "TESTID=" + AmbOS_Session.DSM_FB_NR + " AND SCALENO=1 AND " +
                              "SCALEVALUE=" + scalePointDSM;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"ANSWERSCALEPOINT","*",sqlWhere,"");
        Vector vec = ds.getObjectArray();
        // Returns only the first matching row, or null when none matches; with the empty order
        // argument, this query does not fix which row comes first.
        if(vec.size() > 0)
            return (AmbOS_AnswerscalePoint)vec.elementAt(0);
        return null;
    }
    
    public AmbOS_AnswerscalePoint getICDAnswerSkaleObject(AmbOS_Session session)
    {
        // Mirrors the DSM lookup, using ICD_FB_NR and scalePointICD in the filter.
        String sqlWhere = "TESTID=" + AmbOS_Session.ICD_FB_NR + " AND SCALENO=1 AND " +
                              "SCALEVALUE=" + scalePointICD;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"ANSWERSCALEPOINT","*",sqlWhere,"");
        Vector vec = ds.getObjectArray();
        if(vec.size() > 0)
            return (AmbOS_AnswerscalePoint)vec.elementAt(0);
        return null;
    }



    
}
