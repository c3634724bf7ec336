/*
 * Records one login of a dienstleister in ZPT_DIENSTL_LOGIN_INFO and builds the SQL text to
 * create, insert, update and delete that row. The insert and update builders take the session
 * because timestamp formatting depends on session.isJavaDB(). The delete builder keys only on id.
 * Values are inlined into the text, and string fields pass through escapeLiteral first.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.util.Date;

public class AmbOS_Dienstleister_LoginInfo
{
    public static final String tableName    = "ZPT_DIENSTL_LOGIN_INFO"; 
    /**
     * Evaluates to ZPT_ZPT_DIENSTL_LOGIN_INFO_SEQ, because tableName already begins with ZPT_.
     */
    public static final String sequencName  = "ZPT_"+tableName+"_SEQ";
    private String createTable = "CREATE TABLE " + tableName + "(";
    public static final String DROPCMD = ("DROP TABLE "+ tableName + " CASCADE");

    private int    id             = 0,
                   dienstleisterNr = 0;

    private Date   loginTime = null, 
                   logoutTime = null;
    
    private String diRolle = "", clientName = "", clientIpAdresse ="", programm ="";
    
	// ****************************************************************************
	 public String getCreateCmdPG()
	// ****************************************************************************
	 {
        // ID and DIENSTL_NR are the only NOT NULL columns. No primary key is declared, so the
        // update and delete commands act on every row whose ID matches.
        String cmd = createTable + 
                   "ID INTEGER NOT NULL,"+
                   "DIENSTL_NR INTEGER NOT NULL,"+	       	   	   	     
                   "DIENSTL_ROLLE VARCHAR(64),"+
                   "LOGIN_TIME TIMESTAMP,"+
                   "LOGOUT_TIME TIMESTAMP,"+
                   "CLIENT_NAME VARCHAR(64),"+
                   "CLIENT_IP_ADD VARCHAR(64),"+
                   "PROGRAMM VARCHAR(64))";             
        return cmd;
	 }
	 
	// ----------------------------------------------------------------------------
	 public String getInsertCmd(AmbOS_Session session)
	// ----------------------------------------------------------------------------
	 {
	       // Both timestamp strings are inlined without quotes, so the formatter's result must
	       // already be a complete SQL expression.
	       String loginTimeStr  = TherOS_Format.timeStampTostringToSave(loginTime,session.isJavaDB()); 
	       String logoutTimeStr = TherOS_Format.timeStampTostringToSave(logoutTime,session.isJavaDB());

	       // The column list names seven columns. PROGRAMM is not among them, so the programm
	       // field is not stored by this command.
	       String inserCmd = "INSERT INTO " + tableName + "("
	                          +"ID"+","
	                          +"DIENSTL_ROLLE"+","
	                          +"CLIENT_NAME"+","
	                          +"CLIENT_IP_ADD"+","
	                          +"DIENSTL_NR"+","
	                          +"LOGIN_TIME"+","
	                          +"LOGOUT_TIME"
	                          +")"
	                          + "VALUES("
	                          + id 
	                          + ",'"+ escapeLiteral(diRolle) +"'"
	                          + ",'"+ escapeLiteral(clientName) +"'"
	                          + ",'"+ escapeLiteral(clientIpAdresse) +"'"
	                          + ","+ dienstleisterNr
	                          + ","+ loginTimeStr
	                          + ","+ logoutTimeStr+")";

	       return inserCmd;
	 }

	 /**
	  * Doubles each single quote so that a value such as it's stays inside its literal; a null is
	  * returned unchanged.
	  */
	 private static String escapeLiteral(String value) {
	    return value == null ? null : value.replace("'", "''");
	 }
	 
    // ----------------------------------------------------------------------------
    public String getDeleteCmd()
	// ----------------------------------------------------------------------------
    {
      // Selects by ID alone, so id must be set to the stored row's value before the command is
      // built.
      String deleteCmd = "DELETE FROM " + tableName+ " WHERE ID=" + id;
      return deleteCmd;
    }
  
    // ----------------------------------------------------------------------------
    public String getUpdateCmd(AmbOS_Session session)
	// ----------------------------------------------------------------------------
    {
      String loginTimeStr = TherOS_Format.timeStampTostringToSave(this.loginTime,session.isJavaDB());
      String logoutTimeStr =TherOS_Format.timeStampTostringToSave(this.logoutTime,session.isJavaDB());
     
      // Rewrites only DIENSTL_NR and the two timestamps. Role, client name and IP address keep the
      // values written at insert.
      String updateCmd = "UPDATE " + tableName + " SET "+
                         "DIENSTL_NR=" + dienstleisterNr +","+
                         "LOGIN_TIME=" + loginTimeStr +","+
                         "LOGOUT_TIME=" +logoutTimeStr + " "+
                         "WHERE ID=" + id;
      return updateCmd;
    }

    
	 public void setId(int id) {
	    this.id = id;
	 }
	  
	 public int getId() {
	    return id;
	 }
	   
	 public void setDienstleisterNr(int dienstleisterNr) {
	    this.dienstleisterNr = dienstleisterNr;
	 }
	  
	 public int getDienstleisterNr() {
	    return dienstleisterNr;
	 }
	 
	 public void setLoginTime(Date loginTime) {
	     this.loginTime = loginTime;
	 }
	  
	 public Date getLoginTime() {
	    return loginTime;
	 }
	 
	 public void setLogoutTime(Date logoutTime) {
	     this.logoutTime = logoutTime;
	 }
	  
	 public Date getLogoutTime() {
	    return logoutTime;
	 }

	 public void setDiRolle(String diRolle) {
	     this.diRolle = diRolle;
	 }
	  
	 public String getDiRolle() {
	    return diRolle;
	 }
	 
	 public void setClientName(String clientName) {
	    this.clientName = clientName;
	 }
	  
	 public String getClientName() {
	    return clientName;
	 }
	  
	 public void setClientIpAdresse(String clientIpAdresse) {
	    this.clientIpAdresse = clientIpAdresse;
	 }
	  
	 public String getClientIpAdresse() {
	    return clientIpAdresse;
	 }
	 
	 public void setProgramm(String programm) {
	       this.programm = programm;
	 }
	  
	 public String getProgramm() {
	    return programm;
	 }
}
