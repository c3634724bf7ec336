/*
 * Holds one row of the INSTRUCTION table and builds the SQL text that creates the table and
 * inserts the row. Values are set through the setters and then read by getInsertCmd. getInsertCmd
 * concatenates them directly into the statement, doubling single quotes in the three text fields
 * via quoteLiteral.
 */
package brilario;

public class AmbOS_Instruction extends BrilaRio
{
  int id = 0;
  int testid = 0;
  int instructionno = 0;
  String instructionname = "";
  String instructiontext = "";
  String instructiontype = ""; 
  private String createTable  = "CREATE TABLE INSTRUCTION(" ;
  public static final String tableName = "INSTRUCTION";
  public static final String sequencName = "INSTRUCTIONSEQ";
  public static final String DROPCMD = "DROP TABLE INSTRUCTION CASCADE";
  
  

/**
 * Rows are keyed by the pair TestId and InstructionNo, not by ID. Two instructions of the same
 * test with the same number are therefore rejected even if their IDs differ, and ID itself may be
 * null.
 */
public String getCreateCmdPG()
{
  String cmd = createTable+
               "ID INTEGER,"+
               "TESTID INTEGER NOT NULL,"+
               "INSTRUCTIONNO INTEGER NOT NULL,"+
               "INSTRUCTIONNAME VARCHAR(500),"+
               "INSTRUCTIONTEXT VARCHAR(4000),"+
               "INSTRUCTIONTYPE VARCHAR(20),"+
               "CONSTRAINT Instruction_PK PRIMARY KEY (TestId, InstructionNo))";
               
  return cmd;
}

public String getInsertCmd()
{
  // Numbers go in unquoted, and the text fields sit inside single quotes. For example, a name
  // O'Neil is written as 'O''Neil'.
  String inserCmd = "INSERT INTO INSTRUCTION(ID,TESTID,instructionno,instructionname,instructiontext,instructiontype)" +
                    "VALUES(" + id +
                    "," +testid +
                    ","+ instructionno +
                    ",'" + quoteLiteral(instructionname) +
                    "','" + quoteLiteral(instructiontext) +
                    "','" +quoteLiteral(instructiontype)+       
                    "')";
  return inserCmd;
}

private static String quoteLiteral(String value)
{
  // A null value comes back as null, which the concatenation in getInsertCmd writes as the letters
  // null between the quotes.
  return value == null ? null : value.replaceAll("'", "''");
}

public java.lang.String getDeleteCmd() {
	return "";
}


public java.lang.String getUpdateCmd() {
	return "";
}

  public void setId(int id){
    this.id = id;
  }
  public int getId(){
    return id;
  }
  public void setTestid(int testid){
    this.testid = testid;
  }
  public int getTestid(){
    return testid;
  }
  public void setInstructionno(int instructionno){
    this.instructionno = instructionno;
  }
  public int getInstructionno(){
    return instructionno;
  }
  public void setInstructionname(String instructionname){
    this.instructionname = instructionname;
  }
  public String getInstructionname(){
    return instructionname;
  }
  public void setInstructiontext(String instructiontext){
    this.instructiontext = instructiontext;
  }
  public String getInstructiontext(){
    return instructiontext;
  }
  public void setInstructiontype(String instructiontype){
    this.instructiontype = instructiontype;
  }
  public String getInstructiontype(){
    return instructiontype;
  }
}
