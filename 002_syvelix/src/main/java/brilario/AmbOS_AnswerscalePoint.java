/*
 * Maps one answer point of a test scale to the ANSWERSCALEPOINT table and links it to
 * diagnosis-related questionnaire rows. The SQL text methods build DDL and an INSERT from the
 * fields. The methods that take a session query or delete rows in AMBOS_DIAG_FB_SITZTYP and
 * AMBOS_DSM2ICD_TRANSLATION through AmbOS_DataSource, using scaleValue as the diagnosis number.
 * getAnswerText rewrites the stored text in place, so calling it changes what a later getInsertCmd
 * writes; getICD_Code and getAnswerTextMitFbMeldung both read the text through it.
 */
package brilario;

import java.util.Vector;

public class AmbOS_AnswerscalePoint extends BrilaRio 
{
    private int         id;
    private int         testid;
    private int         scaleNo;
    private int         answerNo;
    /**
     * Serves both as the numeric answer score column and as the diagnosis number in the lookups
     * below. Being a double, it is rendered in SQL with a decimal point, so 5 becomes 5.0.
     */
    private double      scaleValue;
    private String      answerText;
    private String      pointName;
    /**
     * answerSort and folder start as empty strings, so an INSERT built without their setters
     * writes empty quoted strings for them.
     */
    private String      answerSort="";
    private String      folder="";
    /**
     * Starts as an empty Vector; setDiagSpezFbVec replaces this reference with the one passed in.
     */
    private Vector      diagSpezFbVec=new Vector();
    
    public  static  final String  tableName = "ANSWERSCALEPOINT";
    
    public  static  final String  sequencName = "ANSWERSCALEPOINTSEQ"; 
    
    private String createTable= "CREATE TABLE ANSWERSCALEPOINT(";
    
    public    static  final String DROPCMD = "DROP TABLE ANSWERSCALEPOINT CASCADE";
    
    
    public AmbOS_AnswerscalePoint() 
    {
            super();
    }
    
    public String getCreateCmdPG() 
    {
            // The primary key is the triple (TestId, ScaleNo, AnswerNo), not ID. Two points may
            // share an ID, but a second insert with the same test, scale and answer numbers is
            // rejected. SCALEVALUE keeps two decimals, so a scaleValue of 1.234 is stored as 1.23.
            String cmd= createTable +"ID INTEGER,"+
                        "TESTID INTEGER NOT NULL,"+
                        "SCALENO INTEGER NOT NULL,"+
                        "FOLDER VARCHAR(4000),"+
                        "ANSWERNO INTEGER NOT NULL,"+
                        "SCALEVALUE numeric(10,2),"+
                        "ANSWERTEXT VARCHAR(4000),"+
                        "POINTNAME VARCHAR(500),"+
                        "ANSWERSORTVALUE VARCHAR(15),"+
                        "CONSTRAINT AnswerScalePoint_PK PRIMARY KEY (TestId, ScaleNo, AnswerNo)"+
                        ")";
            return cmd;
    }
    public String getInsertCmd() 
    {
            // The column list and the values follow the same order, ID through ANSWERSORTVALUE.
            // Numbers go in unquoted. Each text field is wrapped in single quotes after
            // quoteLiteral doubles any embedded apostrophe, so a pointName of it's becomes
            // 'it''s'.
            String insertCmd=	"INSERT INTO ANSWERSCALEPOINT(ID,TESTID,SCALENO,ANSWERNO,FOLDER,SCALEVALUE,"+
                                    "ANSWERTEXT,POINTNAME,ANSWERSORTVALUE)"+
                                    "VALUES("+
                                    id+
                                    ","+
                                    testid+
                                    ","+
                                    scaleNo+
                                    ","+
                                    answerNo+
                                    ",'"+
                                    quoteLiteral(folder)+
                                    "',"+
                                    scaleValue+
                                    ",'"+
                                    quoteLiteral(answerText)+
                                    "','"+
                                    quoteLiteral(pointName)+
                                    "','"+
                                    quoteLiteral(answerSort)+
                                    "')"; 
            return insertCmd;
    }

    /**
     * Prepares a value for a single-quoted SQL literal by doubling each apostrophe; null is
     * returned unchanged.
     */
    private static String quoteLiteral(String value)
    {
            return value == null ? null : value.replace("'", "''");
    }

    
    public String getDeleteCmd() 
    {
            String cmd = "";
            return cmd;
    }
    
    public String getUpdateCmd() 
    {
            String cmd = "";
            return cmd;
    }
    
    public int getId() 
    {
            return id;
    }
    
    public void setId(int newId) 
    {
            this.id = newId;
    }

        
    public int getTestid() 
    {
            return testid;
    }
        
    public void setTestid(int newTestid) 
    {
            this.testid = newTestid;
    }
    
    public int getScaleNo() 
    {
            return scaleNo;
    }
        
    public void setScaleNo(int newScaleNo) 
    {
            this.scaleNo = newScaleNo;
    }
    
    public int getAnswerNo() 
    {
            return answerNo;
    }
        
    public void setAnswerNo(int newAnswerNo) 
    {
            this.answerNo = newAnswerNo;
    }
    
    public double getScaleValue() 
    {
            return scaleValue;
    }
        
    public void setScaleValue(double newScaleValue) 
    {
            this.scaleValue = newScaleValue;
    }
    
    public String getAnswerText() 
    {
         // Converts the seven HTML numeric character references for the German umlauts and sharp s
         // into the actual characters. The result is stored back in the field, so the conversion
         // persists after the first call and a later getInsertCmd writes the converted text.
         answerText=answerText.replaceAll("&#196;","\u00c4");
         answerText=answerText.replaceAll("&#214;","\u00d6");
         answerText=answerText.replaceAll("&#220;","\u00dc");
         answerText=answerText.replaceAll("&#228;","\u00e4");
         answerText=answerText.replaceAll("&#246;","\u00f6");
         answerText=answerText.replaceAll("&#252;","\u00fc");
         answerText=answerText.replaceAll("&#223;","\u00df");   
        return answerText;
    }
    
    public String getAnswerTextMitFbMeldung(AmbOS_Session session, int ablaufplanPrototypNr, int sitzTypNr,int bearbeiter,boolean dsm) 
    {
        // Runs the diagnosis questionnaire query on every call. If the query returns any row, the
        // text gets an asterisk prefix, so text X with one matching row gives *X.
        if (this.getFragebogenVecBezDiagnose(session, ablaufplanPrototypNr, sitzTypNr,bearbeiter,dsm).size()>0)
            return "*" + this.getAnswerText();
            else
            return this.getAnswerText();  

    }    
    
    public void setAnswerText(String newAnswerText) 
    {
            this.answerText=newAnswerText;

    }
    
    public String getPointName() 
    {
            return pointName;
    }
    
    public void setPointName(String newPointName) 
    {
            this.pointName = newPointName;
    }



    public void setAnswerSort(String answerSort) 
    {
            this.answerSort = answerSort;
    }



    public String getAnswerSort() 
    {
            return this.answerSort;
    }    
    
    /**
     * Returns the first space-separated token of the converted answer text, so F32.1 Moderate
     * episode yields F32.1. Text with no space comes back whole, and text that starts with a space
     * yields an empty string.
     */
    public String getICD_Code()
    {
        String text=this.getAnswerText();
        String parts[]=text.split(" ");
        String icd_Code=parts[0];
        return icd_Code;
    }
    
    
    public AmbOS_DSM2ICD_Translation getAmbos_DSM2ICDUeberDSM(AmbOS_Session session)
    {
        // Looks up the translation row whose DSM scale point equals scaleValue and returns the
        // first match, or null when there is none. With scaleValue 12 the filter reads
        // SCALE_POINT_DSM=12.0.
        AmbOS_DataSource ds=new  AmbOS_DataSource(session,"AMBOS_DSM2ICD_TRANSLATION", "*", 
                                                  "SCALE_POINT_DSM="+this.scaleValue, "");
        Vector vec=ds.getObjectArray();
        if (vec.size()>0)
            return (AmbOS_DSM2ICD_Translation)vec.elementAt(0);
            else
            return null;  
    }  
    
    
    public AmbOS_DSM2ICD_Translation getAmbos_DSM2ICDUeberICD(AmbOS_Session session)
    {
        // Works like the DSM lookup but matches on the ICD scale point column.
        AmbOS_DataSource ds=new  AmbOS_DataSource(session,"AMBOS_DSM2ICD_TRANSLATION", "*", 
                                                  "SCALE_POINT_ICD="+this.scaleValue, "");
        Vector vec=ds.getObjectArray();
        if (vec.size()>0)
            return (AmbOS_DSM2ICD_Translation)vec.elementAt(0);
            else
            return null;  
    }      
    
    public void setFolder(String folder)
    { 
        this.folder=folder;
    }
    
    public String getFolder()
    { 
        return this.folder;
    }    
    
    
    public Vector getFragebogenVecBezDiagnose(AmbOS_Session session, int ablaufPlanPrototypNummer,
                                              int sitzTypNr,int bearbeiter, boolean dsm)
    {  
        // The two branches differ only in the DIAGNOSE_FB literal: 'DSM' when dsm is true and
        // 'ICD' otherwise. With prototype 4, session type 2, editor 9, scaleValue 7 and dsm true,
        // the filter is ABLAUF_PROTOTYP_NR=4 AND SITZTYP_NR=2 AND BEARBEITER=9 AND DIAG_NR=7.0 AND
        // DIAGNOSE_FB='DSM'.
        String sqlWhere="";
        if (dsm)
        sqlWhere="ABLAUF_PROTOTYP_NR="+ablaufPlanPrototypNummer+" AND "+
                 "SITZTYP_NR="+sitzTypNr+" AND "+
                 "BEARBEITER="+bearbeiter+" AND "+ 
                 "DIAG_NR="+this.scaleValue+" AND "+
                 "DIAGNOSE_FB="+"'DSM'";
        else
        sqlWhere="ABLAUF_PROTOTYP_NR="+ablaufPlanPrototypNummer+" AND "+
                 "SITZTYP_NR="+sitzTypNr+" AND "+
                 "BEARBEITER="+bearbeiter+" AND "+ 
                 "DIAG_NR="+this.scaleValue+" AND "+
                 "DIAGNOSE_FB="+"'ICD'";
        
        AmbOS_DataSource ds=new AmbOS_DataSource(session,
                                                "AMBOS_DIAG_FB_SITZTYP",
                                                "*",
                                                sqlWhere,
                                                "");
        // getAnswerTextMitFbMeldung uses only the size of this result.
        Vector vec=ds.getObjectArray();
        return vec;
    }

    

    
    public Vector getFragebogenVecBezDiagnoseOhneSitztyp(AmbOS_Session session, int ablaufPlanPrototypNummer,
                                                         int bearbeiter, boolean dsm)
    {  
        // Uses the same filter as getFragebogenVecBezDiagnose minus the SITZTYP_NR condition, so
        // rows for every session type of the prototype and editor match.
        String sqlWhere="";
        if (dsm)
        sqlWhere="ABLAUF_PROTOTYP_NR="+ablaufPlanPrototypNummer+" AND "+
                 "BEARBEITER="+bearbeiter+" AND "+ 
                 "DIAG_NR="+this.scaleValue+" AND "+
                 "DIAGNOSE_FB="+"'DSM'";
        else
        sqlWhere="ABLAUF_PROTOTYP_NR="+ablaufPlanPrototypNummer+" AND "+
                 "BEARBEITER="+bearbeiter+" AND "+ 
                 "DIAG_NR="+this.scaleValue+" AND "+
                 "DIAGNOSE_FB="+"'ICD'";
        
        AmbOS_DataSource ds=new AmbOS_DataSource(session,
                                                "AMBOS_DIAG_FB_SITZTYP",
                                                "*",
                                                sqlWhere,
                                                "");

        Vector vec=ds.getObjectArray();
        return vec;
    }
    

    public boolean deleteFragebogenVecBezDiagnose(AmbOS_Session session, int ablaufPlanPrototypNummer,
                                              int sitzTypNr,int bearbeiter)
    {  
        // The filter has no DIAGNOSE_FB condition, so matching rows are removed for DSM and ICD
        // alike.
        String sqlWhere="ABLAUF_PROTOTYP_NR="+ablaufPlanPrototypNummer+" AND "+
                              "SITZTYP_NR="+sitzTypNr+" AND "+
                              "BEARBEITER="+bearbeiter+" AND "+ 
                              "DIAG_NR="+this.scaleValue;
        String sqlCmd ="DELETE FROM "+"AMBOS_DIAG_FB_SITZTYP"+" WHERE "+sqlWhere;
        AmbOS_DataSource ds=new AmbOS_DataSource(session);

        return ds.executeCommand(sqlCmd,session);
    }               
    
    public void setDiagSpezFbVec(Vector  diagSpezFbVec)
    { 
        this.diagSpezFbVec=diagSpezFbVec;
    }
    
    public Vector getDiagSpezFbVec()
    { 
        return this.diagSpezFbVec;
    }    
    
}
