/*
 * Holds one row of AMBOS_FR_BACKUP: a numeric id, a test name, a timestamp and a binary payload
 * given as an InputStream. The row is written in two steps. getInsertCmd creates it without the
 * payload, then saveBackupFile streams the bytes into BACK_UP_FILE of the row with the same ID. So
 * the insert must run first and id must match. getCreateCmdPG selects the table definition for the
 * target database.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.util.Date;

public class AmbOS_FragebogenBack
{
  private int id = 0;
  private String testName = "";
  private Date backupDate = null;
  private InputStream backupFile = null;
  /**
   * Passed as the length to setBinaryStream, so it should equal the number of bytes in backupFile.
   */
  private int backUpFileSize = 0;
 
  public final static String tableName = "AMBOS_FR_BACKUP";
  public final static String sequencName = "AMBOS_FR_BACKUPSEQ";
  private String createTable = "CREATE TABLE AMBOS_FR_BACKUP(";
  public final static String DROPCMD = "DROP TABLE AMBOS_FR_BACKUP CASCADE";

  public String getCreateCmdPG( boolean javaDb)
  {
	  // true picks the BLOB column type, false the BYTEA variant; the rest of the definition is
	  // identical.
	  if(javaDb)
		  return createCmdJavaDB();
	  else
		  return createCmdPgDB();
 }
  
  public String createCmdPgDB()
  {
	  String cmd = createTable + 
	    "ID INTEGER NOT NULL,"+ 
		"TESTNAME VARCHAR(64) NOT NULL,"+ 
		"BACKUP_DATE TIMESTAMP NOT NULL,"+
		"BACK_UP_FILE BYTEA,"+
		"CONSTRAINT AMBOS_FR_BACKUP_PK PRIMARY KEY(ID))";
		
	  return cmd;
	  
  }
   
  public String createCmdJavaDB()
  {
	  String cmd = createTable + 
	    "ID INTEGER NOT NULL,"+ 
		"TESTNAME VARCHAR(64) NOT NULL,"+ 
		"BACKUP_DATE TIMESTAMP NOT NULL,"+
		"BACK_UP_FILE BLOB,"+
		"CONSTRAINT AMBOS_FR_BACKUP_PK PRIMARY KEY(ID))";
		
	  return cmd;
  }
  
  public String getInsertCmd(AmbOS_Session session)
  {
	  // Timestamp text depends on the session's database type and is spliced unquoted.
	  String datumStr = TherOS_Format.timeStampTostringToSave(backupDate, session.isJavaDB());
	  // Hochkommata im Testnamen verdoppeln, damit das SQL gültig bleibt
	  String testNameSql = testName == null ? null : testName.replace("'", "''");
    // BACK_UP_FILE is left out; saveBackupFile fills it afterwards by ID.
    String cmd = "INSERT INTO AMBOS_FR_BACKUP(ID,TESTNAME,BACKUP_DATE) values("+
                 id+",'"+testNameSql+"',"+datumStr+")"; 
    
    return cmd;
  }
  
  
  public boolean saveBackupFile(AmbOS_Session session)
  {
	 // The if/else wraps the whole try: without a stream there is nothing to upload, and that
	 // counts as success.
	 if( backupFile != null)
		
	 try
	 	{
		 // Opens a connection only when the session has none; closeConn afterwards ends it under
		 // this class's name.
		 if (session.getDbConnection() == null) session.createConnection();
		 PreparedStatement pstmt = session.getDbConnection().prepareStatement("UPDATE AMBOS_FR_BACKUP SET BACK_UP_FILE = ? WHERE ID="+id);
		 pstmt.setBinaryStream(1, backupFile, backUpFileSize);
		 pstmt.executeUpdate();
		 pstmt.close();
		 session.closeConn(this.getClass().getName());
		 return true;
		}
		 catch(Exception ex)
		 {
		 System.out.println (ex.getMessage());
		 // Any exception is printed and reported as false.
		 return false; 
		 }
	 else
		 return true;
  }
  
  public String getDeleteCmd()
  {
    String cmd = "DELETE FROM AMBOS_FR_BACKUP WHERE ID="+id;
    return cmd;
  }
 
  public String getUpdateCmd()
  {
	 String cmd = "";
	 
	 // Always empty; no update statement is built for this table.
	 return cmd;
  }

  public void setId(int id)  {  this.id = id;  }
  public int getId()  { return id; }
 
  public void setTestName(String testName)  {  this.testName = testName; }
  public String getTestName() { return testName;  }
 
  public void setBackupDate(Date  backupDate)  {   this.backupDate = backupDate; }
  public Date  getBackupDate()   {  return backupDate; }
  
  public void setBackupFile(InputStream backupFile){ this.backupFile = backupFile; }
  public InputStream getBackupFile(){ return backupFile; }
 
  public void setBackUpFileSize(int backUpFileSize){ this.backUpFileSize = backUpFileSize; }
  public int getBackUpFileSize(){ return this.backUpFileSize; }
}
