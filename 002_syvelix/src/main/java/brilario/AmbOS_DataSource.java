/*
 * Wraps JDBC access for one session: every query and command is built as SQL text, run on the
 * session's connection, and its rows are copied into plain objects or vectors. An instance made
 * with the five-argument constructor stores one SELECT statement, and getObjectArray picks a row
 * mapper by the table name. Each mapper calls fetch, reads the rows through the null-tolerant
 * get...FromResultSet helpers and usually closes the statement that fetch left open. Several
 * mappers run further per-row queries through fetchIntern, and getSitzungsVector can delete
 * duplicate rows while it reads. The other public methods take the session as an argument, create
 * a connection when none exists, and report failures through return values, the session's error
 * text and two static log files.
 */
package brilario;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.util.Hashtable;

public class AmbOS_DataSource {
    /**
     * Table name and full SELECT text are fixed by the five-argument constructor and stay empty
     * with the one-argument constructor, so fetch and getObjectArray only give results on
     * table-bound instances. quilifierString is never assigned anything but the empty string in
     * this class.
     */
    private String tabelName = "", quilifierString = "",selectStatement = "";
    /**
     * Column metadata of the result set most recently opened by fetch; it is replaced on every
     * successful fetch.
     */
    private ResultSetMetaData metaData;
    /**
     * Starts false and is set only to false, so every mapper's !allCols guard passes and rows are
     * always mapped.
     */
    private boolean allCols = false;
    /**
     * Connection captured once at construction. fetch and fetchIntern use only this reference. The
     * methods that take a session ask that session again on each call, so a later reconnect inside
     * the session is not seen by fetch.
     */
    private Connection connDBank;
    /**
     * Row limit passed to setMaxRows in fetch. The default 0 means no limit under JDBC;
     * setFetchSize(50) caps every later getObjectArray call at 50 rows.
     */
    private int fetchSize = 0;
    /**
     * Row limit for fetchIntern. Nothing in this class changes it from 0, so the nested per-row
     * lookups are never capped.
     */
    private int fetchSizeIntern = 0;
    /**
     * Database kind copied from the session at construction. getBlobFromResultSet compares it with
     * "ORACLE" to choose between reading a Blob and calling getString.
     */
    private String DBNAME = "";
    /**
     * Kept for the mappers that stamp session.getDatenbank_key() onto their objects, and for
     * nested calls such as getMinValueDate and executeCommand made during mapping.
     */
    private AmbOS_Session session;
    
    /**
     * Builds a table-bound source: the connection is created when needed and then captured, and
     * the SELECT text is assembled once from the arguments. orderBye is appended verbatim, so it
     * must carry its own ORDER BY keyword or be empty. For example ("KLIENT", "*", "KLIENT_NR=5",
     * "ORDER BY NAME") yields SELECT * FROM KLIENT WHERE KLIENT_NR=5 ORDER BY NAME.
     */
    public AmbOS_DataSource(AmbOS_Session session,
                            String table,
                            String colNames,
                            String whereStmt,
                            String orderBye){
        this.session = session;
        // Creates the session connection only when none exists yet. If creation fails, connDBank
        // below stays null; fetch then returns null, and every mapper turns that into an empty
        // vector.
        if(session.getDbConnection() == null){
            session.createConnection();
        }
        // The reference is taken after the creation attempt, so it holds the freshly created
        // connection when one was missing.
        connDBank = session.getDbConnection();
        DBNAME = session.getDBNAME();
        tabelName = table;
        allCols = false;
        // An empty where clause drops the WHERE keyword entirely. Otherwise the text is inserted
        // unchanged, with no quoting, between WHERE and the order clause. colNames and tabelName
        // are spliced in the same way.
        if(whereStmt.equals("")){
            selectStatement = "SELECT "+colNames+" FROM "+tabelName+" "+orderBye;
        }
        else{
            selectStatement = "SELECT "+colNames+" FROM "+tabelName+" WHERE "+whereStmt+" "+orderBye;
        }
    }

    /**
     * Session-only source for the methods that take the session as a parameter. tabelName and
     * selectStatement stay empty, so getObjectArray on such an instance matches no table and
     * returns an empty vector without querying.
     */
    public AmbOS_DataSource(AmbOS_Session session){
        this.session = session;
        if(session.getDbConnection() == null){
            session.createConnection();
        }
        connDBank = session.getDbConnection();
        DBNAME = session.getDBNAME();
    }

    public int getFetchSize(){
        return this.fetchSize;
    }



    /**
     * Takes effect on the next fetch; 0 restores unlimited reads. A negative value makes
     * setMaxRows throw, so fetch logs the error and returns null, and the mappers then return
     * empty vectors.
     */
    public void setFetchSize(int newFetchSize){
    	this.fetchSize = newFetchSize;
    }

    public String getTabelName() {
        return tabelName;
    }


    /**
     * Returns the empty string, because no code in this class assigns the field another value.
     */
    public String getQuilifierString() {
        return quilifierString;
    }

    /**
     * Returns the exact text that fetch executes, which helps when a mapper returns fewer rows
     * than expected.
     */
    public String getSelectStatement() {
        return selectStatement;
    }


    //***********************************************************************
    //***********************************************************************
    //+++++++++++++++++=======  Access to the data from database  ===========
    //***********************************************************************
    //+++++++++++++++++=======  Access to the data from database  ===========
    //***********************************************************************

    int getIntFromResultSet(ResultSet rs,String columnName){
        // Returns 0 for SQL NULL, for a column name missing from the select list and for any other
        // SQLException, so a caller cannot tell these cases from a stored 0. getObject is asked
        // first so that a NULL is seen before the typed read.
        int tmpInt = 0;
        try{
            if(rs.getObject(columnName) != null){
                tmpInt = ((new Integer(rs.getInt(columnName))).intValue());
            }
        }catch(SQLException sqlEx){}
        return tmpInt;
    }

    /**
     * Reads a large text column as a String, or "" for SQL NULL and any SQLException. With DBNAME
     * "ORACLE" the value is fetched as a Blob and its bytes are decoded with the platform default
     * charset; for other kinds the driver delivers the column through getString.
     */
    String getBlobFromResultSet(ResultSet rs,String columnName){
        byte[] blob;
        String valu = "";
        try{
            if(rs.getObject(columnName) != null){
                if(DBNAME.equals("ORACLE")){
                    Blob blb = rs.getBlob(columnName);
                    // JDBC Blob positions start at 1, so getBytes(1, len) copies the whole value.
                    // The length is narrowed from long to int for that call.
                    int len = (int)blb.length();
                    blob = blb.getBytes(1, len);
                    // The String constructor without a charset uses the JVM default, so the same
                    // bytes can decode differently on machines with different default encodings.
                    valu = new String(blob);
                }
                else{
                    valu = rs.getString(columnName);
                }
            }
        }catch(SQLException sqlEx){}
        return valu;

    }

    /**
     * Same rule as getIntFromResultSet: 0.0 for NULL, for a column absent from the select list and
     * for a failed read.
     */
    double getDoubleFromResultSet(ResultSet rs,String columnName){
        double tmpDouble = 0.0;
        try{
            if(rs.getObject(columnName) != null){
                tmpDouble = ((new Double(rs.getDouble(columnName))).doubleValue());
            }
        }catch(SQLException sqlEx){}
        return tmpDouble;
    }



    /**
     * Long variant, used for the wide keys such as KLIENT_NR, SITZUNGS_NR and TESTSESSIONID; it
     * gives 0L for NULL or failure.
     */
    long getLongFromResultSet(ResultSet rs,String columnName){
        long tmpLong = 0L;
        try{
            if(rs.getObject(columnName) != null){
                tmpLong = ((new Long(rs.getLong(columnName))).longValue());
            }
        }catch(SQLException sqlEx){}
        return tmpLong;
    }

    /**
     * Returns "" rather than null for NULL or failure. That lets callers such as getSitzungsVector
     * call equalsIgnoreCase on the result without a null check.
     */
    String getStringFromResultSet(ResultSet rs,String columnName){
        String tmpString = "";
        try{
            if(rs.getObject(columnName) != null){
                tmpString = rs.getString(columnName);
            }
        }catch(SQLException sqlEx){}
        return tmpString;
    }

    /**
     * Unlike the numeric helpers this returns null, not a default, for NULL or failure. getDate
     * yields a java.sql.Date, a java.util.Date subclass carrying only the date part.
     */
    Date getDateFromResultSet(ResultSet rs,String columnName){
        Date tmpDate = null;
        try{
            if(rs.getObject(columnName) != null){
                tmpDate = rs.getDate(columnName);
            }
        }catch(SQLException sqlEx){}
        return tmpDate;
    }


    /**
     * Index-based twin; the index counts from 1 as in JDBC. getMaxDateObject uses it on the single
     * MAX column.
     */
    Date getDateFromResultSet(ResultSet rs,int columnNr){
        Date tmpDate = null;
        try{
            if(rs.getObject(columnNr) != null){
                tmpDate = rs.getDate(columnNr);
            }
        }catch(SQLException sqlEx){}
        return tmpDate;
    }

    /**
     * Reads the whole column value into memory with getBytes and wraps it. The returned stream
     * therefore does not depend on the result set's cursor or statement staying open. SQL NULL
     * yields null rather than an empty stream.
     */
    private InputStream copyBinaryStream(ResultSet rs, String columnName) throws SQLException {
        byte[] bytes = rs.getBytes(columnName);
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }



    //***********************************************************************
    //***********************************************************************
    //+++++++++++++++++=======  Read/Write data to database  ===========
    //***********************************************************************
    //+++++++++++++++++=======  Read/Write data to database  ===========
    //***********************************************************************

    /**
	 * Read a query via JDBC from the database
	 * 
	 * @param String
	 *            sqlStatement - query to read data from the database.
	 * @param AmbOS_Session
	 *            session - 
	 * @return ResultSet resultSet of the query
	 */
    public ResultSet fetchExtern(String sqlStatement,AmbOS_Session session){
        // The statement stays open because the returned ResultSet depends on it; the caller closes
        // it, for example with rs.getStatement().close(). A null result means no connection could
        // be made or the query failed, and the message then goes only to the log file and, in
        // debug mode, to stderr.
        ResultSet rset = null;
        Statement stment = null;

        // Uses the connection of the session passed in, not connDBank, so this works on a
        // session-only instance and follows a session that reconnected.
        if(session.getDbConnection() == null){
        	session.createConnection();
        }
        if(session.getDbConnection() != null){
            try{
            	// Logged before execution, so the statement text appears in the log even when the
            	// query then fails.
            	writeInLogFile("fetchExtern> "+sqlStatement);
                stment=session.getDbConnection().createStatement();
                // Sets an explicit ceiling of 100000000 rows on this statement only; fetchSize
                // does not apply here.
                stment.setMaxRows(100000000);
                rset=stment.executeQuery(sqlStatement);
                if(AmbOS_Session.ISDEBUG){ System.err.println("fetchExtern> "+sqlStatement);}
            }catch(SQLException sqlEx) {
            	writeInLogFile("Error:fetchExtern> "+sqlEx.getMessage());
                if(AmbOS_Session.ISDEBUG){ System.err.println("fetchExtern> "+sqlStatement);}
                if(AmbOS_Session.ISDEBUG){ System.err.println("fetchExtern> "+sqlEx.getMessage());}
            }
        }
        return rset;
    }

    /**
	 * Execute a vector of commands via JDBC to the database as batch
	 * 
	 * @param Vector commands
	 * @param AmbOS_Session
	 *            session.
	 * @return boolean true everything was ok.
	 */
    public boolean executeCommandsBatch(Vector commands,
    									AmbOS_Session session){
        // The name is error, but it works as a success flag. It stays true when the batch runs and
        // when no connection exists; only the SQLException path sets it to false. So true does not
        // prove that anything was executed.
        boolean error = true;
        Statement stment = null;
        int[] returnValue = null;
        int i = 0;

        // A missing connection is created first; if that also fails, the method skips all work and
        // returns true.
        if(session.getDbConnection() == null){
        	session.createConnection();
        }
        if(session.getDbConnection() != null){
            String batchString = null;
            try{
                stment = session.getDbConnection().createStatement();
                // Each element is cast to String before addBatch, so the vector must hold only
                // strings. An element of another type raises ClassCastException, which the
                // SQLException handler does not catch. An empty vector sends an empty batch.
                for(i = 0; i < commands.size(); i++){
                    batchString = (String)commands.elementAt(i);
                    stment.addBatch(batchString);
                    // Each command is logged as it is queued, before the batch runs, so a failed
                    // batch still leaves all its commands in the log.
                    writeInLogFile("executeCommands> "+(String)commands.elementAt(i));
                }
                // All queued commands go to the driver in one call. If the driver rejects the
                // batch, executeBatch throws and the handler below records the message in the
                // session.
                returnValue = stment.executeBatch();
                stment.close();
                return error;
            }
            catch(SQLException sqlEx){
            	// Stores the driver message in the session so that callers can show why the batch
            	// failed after getting false.
            	session.setFehler(sqlEx.getMessage());
                error = false;
                writeInLogFile("Error:executeCommands> "+sqlEx.getMessage());
                try{
                	if(stment != null) stment.close();
                }catch(SQLException sqexe){}
            }
        }
        return error;
    }

    /**
	 * Execute a command via JDBC to the database
	 * 
	 * @param sqlStatement
	 * @param session
	 * @return true if everything was ok
	 */
    public boolean executeCommand(String sqlStatement,AmbOS_Session session){
        // A null or empty statement counts as success and does not touch the connection, the
        // thread list or the session error text.
        if(sqlStatement == null || sqlStatement.length() <= 0){return true;}
        Statement stment = null;
        boolean returnValue = false;


        if(session.getDbConnection() == null){
        	session.createConnection();
        }
        if(session.getDbConnection() != null){
        	// Registers the running command in the session's thread list. The success path and the
        	// SQLException path both remove it again before returning.
        	session.addThreadToList();
            try{
                // Printed to stderr on every call, regardless of the debug flag, and then written
                // to the log file.
                System.err.println("executeCommand> "+sqlStatement);
                writeInLogFile("executeCommand> "+sqlStatement);
                if(session.getDbConnection() == null){
                	session.createConnection();
                }
                stment = session.getDbConnection().createStatement();
                // The boolean from execute only says whether a result set came back. The method
                // still returns true for any statement that raised no SQLException, whether it was
                // a query, an update or DDL.
                returnValue = stment.execute(sqlStatement);
                stment.close();
                session.removeThreadToList();
                // Clears the session error text after success, so that text only describes the
                // most recent failed command.
                session.setFehler("");
            }catch(SQLException sqlEx) {
            	writeInLogFile("Error: executeCommand> "+sqlEx.getMessage());
            	System.err.println("Error: executeCommand> "+sqlEx.getMessage());
                // The driver message becomes the session error text, which callers can read after
                // getting false.
                session.setFehler(sqlEx.getMessage());
                // Besides the prefixed line that writeInLogFile wrote above, the bare message is
                // appended directly to the same log file when one is open.
                if(AmbOS_Session.logOutPutDatei !=null ){
                    try{
                    AmbOS_Session.logOutPutDatei.writeBytes(sqlEx.getMessage() +"\n");
                    }catch(Exception ex1){if(AmbOS_Session.ISDEBUG){ System.out.println("Error: writeInLogFile");}}
                }
                session.removeThreadToList();
                try{
                	stment.close();
                }catch(SQLException sqexe){}
                // False is returned only here, after a SQLException; the thread-list entry has
                // already been removed.
                return false;
            }
        }
        // Also reached when no connection could be made, so true covers both a successful command
        // and a skipped one.
        return true;
    }

    /**
     * Same flow and return rules as executeCommand. The difference is that the statement itself is
     * recorded through writeInLogFileUpdateDB, each entry ended by a semicolon, so the update log
     * collects the statements run through here, such as those from modifyColInTable and
     * addColInTable. Errors still go to the general log.
     */
    public boolean executeCommandUpdateDB(String sqlStatement,AmbOS_Session session){
        if(sqlStatement == null || sqlStatement.length() <= 0){return true;}
        Statement stment = null;
        boolean returnValue = false;

        if(session.getDbConnection() == null){
        	session.createConnection();
        }
        if(session.getDbConnection() != null){
        	session.addThreadToList();
            try{
                System.err.println("executeCommand> "+sqlStatement);
                // Only the statement goes to the update log; any error message is written to the
                // general log in the handler below.
                writeInLogFileUpdateDB(sqlStatement);
                if(session.getDbConnection() == null){
                	session.createConnection();
                }
                stment = session.getDbConnection().createStatement();
                returnValue = stment.execute(sqlStatement);
                stment.close();
                session.removeThreadToList();
                session.setFehler("");
            }catch(SQLException sqlEx) {
            	writeInLogFile("Error: executeCommand> "+sqlEx.getMessage());
            	System.err.println("Error: executeCommand> "+sqlEx.getMessage());
                session.setFehler(sqlEx.getMessage());
                if(AmbOS_Session.logOutPutDatei !=null ){
                    try{
                    	AmbOS_Session.logOutPutDatei.writeBytes(sqlEx.getMessage() +"\n");
                    }catch(Exception ex1){if(AmbOS_Session.ISDEBUG){ System.out.println("Error: writeInLogFile");}}
                }
                session.removeThreadToList();
                try{
                	stment.close();
                }catch(SQLException sqexe){}
                return false;
            }
        }
        return true;
    }

    /**
     * Variant for callers that need the SQLException itself. It keeps no session error text and no
     * thread-list entry. An empty statement or a connection that cannot be made makes it return
     * silently, so no exception does not prove the statement ran.
     */
    public void executeCommandWithException(String sqlStatement,AmbOS_Session session)
    									throws SQLException{
        // Null or empty input returns before any connection is created.
        if(sqlStatement == null || sqlStatement.length() <= 0){return;}
        Statement stment = null;
        boolean returnValue = false;

        if(session.getDbConnection() == null){
        	session.createConnection();
        }
        if(session.getDbConnection() != null){
            try{
                if(AmbOS_Session.ISDEBUG){ System.err.println("executeCommand> "+sqlStatement);}
                writeInLogFile("executeCommand> "+sqlStatement);
                stment = session.getDbConnection().createStatement();
                returnValue = stment.execute(sqlStatement);
                stment.close();
            }catch(SQLException sqlEx) {
            	// The original exception reaches the caller unchanged, with the driver's message
            	// and SQL state intact.
            	throw sqlEx;
            }
        }
    }
    
    /**
	 * execute the given statement via JDBC to the database to update the database.
	 * 
	 * @param String
	 *            updateStatement
	 * @param AmbOS_Session
	 *            session
	 * @return boolean true if at least one row was changed
	 */
    public boolean executeUpdateCommand(String updateStatement,
    									AmbOS_Session session) {
        // Returns true only when executeUpdate reports at least one affected row. An UPDATE
        // matching nothing, a statement that reports 0 such as most DDL, a SQLException and a
        // missing connection all give false, so false alone does not mean an error.
        Statement stment = null;
        int returnValue = 0;
        if(session.getDbConnection() == null){
        	session.createConnection();
        }
        if(session.getDbConnection() != null){
            try{
                if(AmbOS_Session.ISDEBUG){ System.err.println("executeCommand> "+updateStatement);}
                stment=session.getDbConnection().createStatement();
                // executeUpdate returns the number of affected rows; that count is the only input
                // to the final decision.
                returnValue = stment.executeUpdate(updateStatement);
                // Logged only after a successful update, so a failed statement shows up in the log
                // only through its error message.
                writeInLogFile("executeUpdateCommand> "+updateStatement);
                stment.close();
            }catch(SQLException sqlEx) {
            	writeInLogFile("Error:executeCommand> "+sqlEx.getMessage());
                // The failed statement and the message go to stderr unconditionally, regardless of
                // the debug flag.
                System.err.println("executeCommand> "+updateStatement);
                System.err.println("executeCommand> "+sqlEx.getMessage());
                try{
                	stment.close();
                }catch(SQLException sqexe){}
            }
        }
        // Worked example: an UPDATE that changes 3 rows returns true, an UPDATE whose WHERE
        // matches nothing returns false, exactly as a failure would.
        if(returnValue == 0){return false;}
        return true;
    }

    /**
     * Creates a sequence whose first value is one above maxValue, so ids taken from it continue
     * after the current maximum key. For example, maxValue 41 gives START WITH 42 on ORACLE and
     * START 42 on POSTGRES.
     */
    public boolean createSequence(String sequencName,
    							  String dbName,
    							  AmbOS_Session session,
    							  long  maxValue){
        // The dbName argument, not the session's DBNAME, selects the dialect. The result of
        // executeCommand is not checked, so both supported branches return true even if creation
        // failed; the session error text then holds the driver message.
        if(dbName.equals("ORACLE")){
        	executeCommand("CREATE SEQUENCE "+sequencName +
						   " START WITH "+(maxValue+1L) +
						   " INCREMENT BY 1 NOCACHE",session);
        }
        else if(dbName.equals("POSTGRES")){
        	// PostgreSQL form of the same sequence, with no cache clause, incrementing by 1.
        	executeCommand("CREATE SEQUENCE "+sequencName +
				   " START "+(maxValue+1L) +
				   " INCREMENT 1",session);
        }
        else{
            // Any other database name returns false without running SQL.
            return false;
        }
        return true;
    }



    /**
     * Passes executeCommand's result through: false plus the session error text after a driver
     * failure, true after success or when no connection exists.
     */
    public boolean dropSequence(String sequencName,
								AmbOS_Session session){

    	 return executeCommand("DROP SEQUENCE "+sequencName,session);

    }

    // Emulates a sequence by taking the current maximum of the matching key column plus one.
    public Long getNextIDValue(String sequenceName, AmbOS_Session session) {

        // Unknown sequence names leave this at 0, so they yield 1.
        Long longId = new Long(0);
        // Sequence names are matched exactly and case-sensitively, including the mixed-case ones
        // such as Zpt_Klient_seq and SubtestSeq. The key column strings start with a space, which
        // only adds whitespace inside MAX( ID).
        if ("ZPT_PROJ_COMBINATION_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_PROJ_COMBINATION", " COMB_ID", session);
        } else if ("ZPT_ABRECHNUNGSART_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_ABRECHNUNGSART", " ID", session);
        } else if ("ANSWERSEQ".equals(sequenceName)) {
            longId = getMaxValue("ANSWER", " ID", session);
        } else if ("ANSWER_BACKUPSEQ".equals(sequenceName)) {
            longId = getMaxValue("ANSWER_BACKUP", " ID", session);
        } else if ("ANSWERSCALESEQ".equals(sequenceName)) {
            longId = getMaxValue("ANSWERSCALE", " ID", session);
        } else if ("ANSWERSCALEPOINTSEQ".equals(sequenceName)) {
            longId = getMaxValue("ANSWERSCALEPOINT", " ID", session);
        } else if ("AMBOS_BRIEF_KOPF_SEQ".equals(sequenceName)) {
            // AMBOS_BRIEF_KOPF_SEQ draws from AMBOS_BRIEF_FORMAT, not from a table of its own
            // name.
            longId = getMaxValue("AMBOS_BRIEF_FORMAT", " ID", session);
        } else if ("AM_IV_CASEMANGER_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AM_IV_CASEMANGER", " ID", session);
        } else if ("ZPT_DIENSTLEISTER_SEQ".equals(sequenceName)) {
            // ZPT_DIENSTLEISTER_SEQ reads the THERAPEUT table's THERAPEUT_NR column.
            longId = getMaxValue("THERAPEUT", " THERAPEUT_NR", session);
        } else if ("ZPT_ZPT_DIENSTL_LOGIN_INFO_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_DIENSTL_LOGIN_INFO", " ID", session);
        } else if ("AMBOS_SCHABLONE_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_BRIEF_SCHABLONE", " ID", session);
        } else if ("AMBOS_SCHABLONE_EBENE1_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE1", " ID", session);
        } else if ("AMBOS_SCHABLONE_EBENE2_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE2", " ID", session);
        } else if ("AMBOS_DSM2ICD_TRANSLATION_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_DSM2ICD_TRANSLATION", " ID", session);
        } else if ("AMBOS_FR_BACKUPSEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_FR_BACKUP", " ID", session);
        } else if ("ZPT_GLOBAL_SETT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_GLOBAL_SETTINGS", " ID", session);
        } else if ("AMBOS_HAUS_ARZT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_HAUS_ARZT", " ID", session);
        } else if ("IDIOSYNCRATICTEXTSEQ".equals(sequenceName)) {
            longId = getMaxValue("IDIOSYNCRATICTEXT", " ID", session);
        } else if ("IDIOTEXTFORINDIVIDUALSEQ".equals(sequenceName)) {
            longId = getMaxValue("IDIOSYNCRATICTEXTFORINDIVIDUAL", " ID", session);
        } else if ("AMBOS_INSTITUT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_INSTITUT", " ID", session);
        } else if ("INSTRUCTIONSEQ".equals(sequenceName)) {
            longId = getMaxValue("INSTRUCTION", " ID", session);
        } else if ("ITEMSEQ".equals(sequenceName)) {
            longId = getMaxValue("ITEM", " ID", session);
        } else if ("AM_IV_INSTITUTEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AM_IV_INSTITUTEN", " ID", session);
        } else if ("AMBOS_KATAMNESE_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_KATAMNESE", " ID", session);
        } else if ("Zpt_Krankenkasse_seq".equals(sequenceName)) {
            // Several older sequences map to tables and key columns of different names, here
            // KRANKENKASSE.KASSE_NR; KLIENT.KLIENT_NR, PROJEKT.PROJEKT_NR and
            // SITZUNGEN.SITZUNGS_NR below follow the same pattern.
            longId = getMaxValue("KRANKENKASSE", " KASSE_NR", session);
        } else if ("AMB_KRIT_ABH_ABL_ERG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMB_KRIT_ABH_ABL_ERG", " ID", session);
        } else if ("AMB_KRIT_ABH_TP_ERG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMB_KRIT_ABH_TP_ERG", " ID", session);
        } else if ("KRIT_ABHAEGAEN_TESTPLAN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("KRIT_ABHAEGAEN_TESTPLAN", " ID", session);
        } else if ("AMBOS_LEISTUNG_ANRECHNUNG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_LEISTUNG_ANRECHNUNG", " ID", session);
        } else if ("ZPT_BEHANDLUNGS_STELLE_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_BEHANDLUNGS_STELLE", " ID", session);
        } else if ("ZPT_LEISTUNGSKAT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_LEISTUNGSKAT", " ID", session);
        } else if ("AMBOS_LIZENZEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_LIZENZEN", " ID", session);
        } else if ("AMBOS_LIZENZEN_SITZUNGEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_LIZENZEN_SITZUNGEN", " ID", session);
        } else if ("ZPT_MAIL_KRIT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_MAIL_KRIT", " ID", session);
        } else if ("ZPT_STANDORT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_STANDORT", " ID", session);
        } else if ("ZPT_MONAT_JAHR_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_MONAT_JAHR", " ID", session);
        } else if ("ZPT_NACHRICHTEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_NACHRICHTEN", " ID", session);
        } else if ("Zpt_Klient_seq".equals(sequenceName)) {
            longId = getMaxValue("KLIENT", " KLIENT_NR", session);
        } else if ("ZPT_BEWILLIGUNG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_BEWILLIGUNG", " ID", session);
        } else if ("PERSONSEQ".equals(sequenceName)) {
            longId = getMaxValue("PERSON", " ID", session);
        } else if ("Zpt_projekt_seq".equals(sequenceName)) {
            longId = getMaxValue("PROJEKT", " PROJEKT_NR", session);
        } else if ("ZPT_PROJ_MELDUNG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_PROJ_MELDUNG", " ID", session);
        } else if ("ZPT_TERMIN_SEQ".equals(sequenceName)) {
            // ZPT_TERMIN_SEQ reads the ZPT_RAUM_TERMIN table.
            longId = getMaxValue("ZPT_RAUM_TERMIN", " ID", session);
        } else if ("ZPT_RECHNUNG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_RECHNUNG", " ID", session);
        } else if ("Zpt_rollen_seq".equals(sequenceName)) {
            longId = getMaxValue("ZPT_ROLLEN", " ROLLENNR", session);
        } else if ("Zpt_Sitzungen_seq".equals(sequenceName)) {
            longId = getMaxValue("SITZUNGEN", " SITZUNGS_NR", session);
        } else if ("AMBOS_SITZUNG_EINFUEGEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_SITZUNG_EINFUEGEN", " ID", session);
        } else if ("Zpt_Sitzungstypen_seq".equals(sequenceName)) {
            longId = getMaxValue("SITZUNGSTYPEN", " SITZUNGSTYPEN_NR", session);
        } else if ("ZPT_SITZUNGSTYPEN_KAT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_SITZUNGSTYPEN_KAT", " ID", session);
        } else if ("ZPT_SITZUNGSTYPEN_KAT2_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_SITZUNGSTYPEN_KAT2", " ID", session);
        } else if ("ZPT_SONDERTERMINPLAN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_SONDERTERMINPLAN", " ID", session);
        } else if ("SubtestSeq".equals(sequenceName)) {
            longId = getMaxValue("SUBTEST", " ID", session);
        } else if ("SUBTESTITEMSEQ".equals(sequenceName)) {
            longId = getMaxValue("SUBTESTITEM", " ID", session);
        } else if ("ZPT_TAG_MONAT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_TAG_MONAT", " ID", session);
        } else if ("TESTSEQ".equals(sequenceName)) {
            longId = getMaxValue("TEST", " ID", session);
        } else if ("AMBOS_TESTAUSWAHL_KRET_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_TESTAUSWAHL_KRET", " ID", session);
        } else if ("TestSessionSeq".equals(sequenceName)) {
            longId = getMaxValue("TESTSESSION", " ID", session);
        } else if ("TREENODESEQ".equals(sequenceName)) {
            longId = getMaxValue("TREENODE", " ID", session);
        } else if ("ZPT_TEST_UMDEF_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_TEST_UMDEF", " ID", session);
        } else if ("ZPT_THERAPIEZUSTAND_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_THERAPIEZUSTAND", " ID", session);
        } else if ("ZPT_THERAPIE_GRUPPE_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_THERAPIE_GRUPPE", " GR_NR", session);
        } else if ("ZPT_TH_RAUM_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_TH_RAUM", " ID", session);
        } else if ("ZPT_VERTRAGSTYPEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_VERTRAGSTYPEN", " ID", session);
        } else if ("ZPT_VIDEO_BAND_SEQ".equals(sequenceName)) {
            longId = getMaxValue("VIDEO_BAND", " BAND_NR", session);
        } else if ("ZPT_WB_JAHRGANG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_WB_JAHRGANG", " ID", session);
        } else if ("AMBOS_RECHNUNGSTARIFE_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_RECHNUNGSTARIFE", " ID", session);
        } else if ("AMBOS_VARIABLE_MERKMALEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_VARIABLE_MERKMALEN", " ID", session);
        }

        // The result is the maximum plus one, with no location suffix added. A table maximum of 41
        // gives 42, and getMaxValue returns 0 on an empty table or a failure, which gives 1. For
        // location 2 getMaxValue has already stripped a matching suffix from the maximum.
        return (longId + 1);

    }

    public Long getSequenceNextValue(String sequence, AmbOS_Session session) {


        // For the embedded Java database no nextval call is used; ids come from table maxima
        // through getNextIDValue. This early return also skips the location-suffix step at the
        // end.
        if (session.isJavaDB()) {
            return getNextIDValue(sequence, session);
        }
        Statement stment = null;
        ResultSet rset = null;
        // Stays null when no connection can be made. Null is then returned, because the suffix
        // step checks for it.
        Long nextValue = null;
        if (session.getDbConnection() == null) {
            session.createConnection();
        }

        if (session.getDbConnection() != null) {

            try {

                // Uses the session's current connection, not connDBank, so this works on a
                // session-only instance.
                stment = session.getDbConnection().createStatement();
                session.getDbConnection().getMetaData().getURL();
                // The sequence name is spliced into each dialect's nextval syntax: a dual query on
                // ORACLE and the nextval function with a quoted name on POSTGRES.
                if (session.DBNAME.equals("ORACLE")) {
                    writeInLogFile("getSequenceNextValue> Select " + sequence + ".nextval from dual");
                    rset = stment.executeQuery("Select " + sequence + ".nextval from dual");
                } else if (session.DBNAME.equals("POSTGRES")) {
                    writeInLogFile("getSequenceNextValue> Select nextval('" + sequence + "');");
                    rset = stment.executeQuery("Select nextval('" + sequence + "');");
                } else {
                    nextValue = new Long(1);
                }
                // The null check covers the fallback branch above. One row is expected, and if
                // more came the last one would win.
                while (rset != null && rset.next()) {
                    nextValue = new Long(rset.getLong(1));
                }

                stment.close();
            } catch (SQLException sqlEx) {
                writeInLogFile("Error:getSequenceNextValue> " + sqlEx.getMessage());
                System.err.println("getSequenceNextValue> " + sqlEx.getMessage());
                try {
                    stment.close();
                } catch (SQLException sqlEx1) {
                    System.err.println("getSequenceNextValue> " + sqlEx1.getMessage());
                }
                // A failed nextval call also yields 1, after the statement has been closed and the
                // message logged.
                nextValue = new Long(1);
            }


        }
        // Location 2 appends its location id to every generated value.
        if (nextValue != null && session.getSTANDORTID_Int() == 2) {
            // Worked example: nextval 15 with a location id string of "002" becomes the text
            // "15002" and then 15002. The joined digits must still fit in a long, or new Long
            // throws NumberFormatException, which nothing here catches.
            String nextValueStr = nextValue.toString();
            nextValueStr = nextValueStr + session.getSTANDORTID();
            nextValue = new Long(nextValueStr);
        }

        return nextValue;
    }

    public Long getMaxValue(String table, String column, AmbOS_Session session) {

        // Returns MAX(column) as a Long. It gives 0 when the table is empty, since getLong reads
        // the NULL maximum as 0, and also 0 when the query fails or no connection exists.
        Statement stment = null;
        ResultSet rset = null;
        // Starts at 0 so every failure path returns 0 rather than null; getNextIDValue relies on
        // that for its plus-one arithmetic.
        Long maxValue = new Long(0);

        if (session.getDbConnection() == null) {
            session.createConnection();
        }

        if (session.getDbConnection() != null) {

            try {
                stment = session.getDbConnection().createStatement();
                // The table and column are concatenated into the SQL unchanged; getNextIDValue
                // passes column names with a leading space.
                writeInLogFile("getMaxValue> SELECT MAX(" + column +
                        ") FROM " + table);
                rset = stment.executeQuery("SELECT MAX(" + column +
                        ") FROM " + table);
                // The aggregate returns one row; the loop keeps the last value it reads.
                while (rset.next()) {
                    maxValue = new Long(rset.getLong(1));
                }

                stment.close();
            } catch (SQLException sqlEx) {
                writeInLogFile("Error:getMaxValue> " + sqlEx.getMessage());
                System.err.println("getMaxValue> " + sqlEx.getMessage());
                try {
                    stment.close();
                } catch (SQLException sqlEx1) {
                    System.err.println("getSequenceNextValue> " + sqlEx1.getMessage());
                }

            }
        }
        // Strip a trailing three-character location id suffix from the maximum.
        if (session.getSTANDORTID_Int() == 2) {
            // Reverses the suffix that getSequenceNextValue appends. With an id string of "002",
            // 15002 becomes 15. Values of three digits or fewer are kept as they are (index not
            // above 0), and values whose last three digits differ from the id string are left
            // untouched too.
            String st = maxValue.toString();
            int index = st.length() - 3;
            // Guarding index > 0 keeps at least one digit: 5002 strips to 5, while 002 or 5 would
            // leave no digits and are left alone.
            if (index > 0) {
                String subSt = st.substring(index);
                // Matches only when getSTANDORTID() returns exactly three characters, since subSt
                // always has three.
                if (subSt.equals(session.getSTANDORTID())) {
                    st = st.substring(0, index);
                    maxValue = new Long(st);
                }



            }

        }
        return maxValue;





    }

    /**
     * Returns MAX(column) as whatever object the driver maps it to, or null for no matching rows,
     * a failure or no connection. whereSql must not be null: the empty string adds no clause, and
     * any other text gets " WHERE " in front, so "KLIENT_NR=5" becomes " WHERE KLIENT_NR=5".
     */
    public Object getMaxValueObject(String table, String column, AmbOS_Session session, String whereSql) {

        Statement stment = null;
        ResultSet rset = null;
        Object maxValue = null;
        if (whereSql.length() != 0) {
            whereSql = " WHERE " + whereSql;
        }
        // Printed to stderr on every call, regardless of the debug flag.
        System.err.println("getMaxValueObject> " + whereSql);

        if (session.getDbConnection() == null) {
            session.createConnection();
        }

        if (session.getDbConnection() != null) {

            try {
                stment = session.getDbConnection().createStatement();
                writeInLogFile("getMaxValueObject> SELECT MAX(" + column +
                        ") FROM " + table + " " + whereSql);
                // The extra space before whereSql only adds harmless whitespace, since the prefix
                // already begins with a space.
                rset = stment.executeQuery("SELECT MAX(" + column +
                        ") FROM " + table + " " + whereSql);
                // MAX yields one row; getObject keeps the driver's own type, such as a number or a
                // timestamp.
                while (rset.next()) {
                    maxValue = rset.getObject(1);
                }

                // closeStatement is used on both paths. It prints a line to stderr even when
                // closing succeeds.
                closeStatement(stment);
            } catch (SQLException sqlEx) {
                writeInLogFile("Error:getMaxValueObject> " + sqlEx.getMessage());
                System.err.println("getMaxValueObject> " + sqlEx.getMessage());

                closeStatement(stment);
            }
        }
        // Null here means either that no row matched or that the query failed; the log file
        // records which.
        return maxValue;


    }

     /**
      * Same query as getMaxValueObject, but the aggregate is read through getDateFromResultSet.
      * The result is therefore a date-only java.sql.Date. getMaxValueDate reads the same aggregate
      * with getTimestamp and keeps the time of day.
      */
     public Date getMaxDateObject(String table, String column, AmbOS_Session session, String whereSql) {

        Statement stment = null;
        ResultSet rset = null;
        Date maxValue = null;
        if (whereSql.length() != 0) {
            whereSql = " WHERE " + whereSql;
        }
        System.err.println("getMaxValueObject> " + whereSql);

        if (session.getDbConnection() == null) {
            session.createConnection();
        }

        if (session.getDbConnection() != null) {

            try {
                stment = session.getDbConnection().createStatement();
                writeInLogFile("getMaxValueObject> SELECT MAX(" + column +
                        ") FROM " + table + " " + whereSql);
                rset = stment.executeQuery("SELECT MAX(" + column +
                        ") FROM " + table + " " + whereSql);
                while (rset.next()) {
                    // The index helper returns null for a NULL maximum, so an empty match gives
                    // null, not a default date.
                    maxValue = getDateFromResultSet(rset,1);
                }

                closeStatement(stment);
            } catch (SQLException sqlEx) {
                writeInLogFile("Error:getMaxValueObject> " + sqlEx.getMessage());
                System.err.println("getMaxValueObject> " + sqlEx.getMessage());

                closeStatement(stment);
            }
        }
        return maxValue;


    }
    /**
     * Earliest value of a date or timestamp column as a java.sql.Timestamp, or null when no row
     * matches, the query fails or no connection exists. getPatientenVector uses it to find a
     * client's first SITZUNGS_DATUM. whereSql follows the same rule as in getMaxValueObject.
     */
    public Date getMinValueDate(String table, String column, AmbOS_Session session, String whereSql) {

        Statement stment = null;
        ResultSet rset = null;
        Date minValue = null;
        if (whereSql.length() != 0) {
            whereSql = " WHERE " + whereSql;
        }

        if (session.getDbConnection() == null) {
            session.createConnection();
        }

        if (session.getDbConnection() != null) {

            try {
                stment = session.getDbConnection().createStatement();
                writeInLogFile("getMaxValueDate> SELECT MIN(" + column +
                        ") FROM " + table + " " + whereSql);

                rset = stment.executeQuery("SELECT MIN(" + column +
                        ") FROM " + table + " " + whereSql);
                while (rset.next()) {
                    // getTimestamp keeps the time of day; a NULL minimum, meaning no matching
                    // rows, stays null.
                    minValue = rset.getTimestamp(1);
                }

                closeStatement(stment);
            } catch (SQLException sqlEx) {
                writeInLogFile("Error:getMaxValueDate> " + sqlEx.getMessage());
                System.err.println("getMaxValueDate> " + sqlEx.getMessage());

                closeStatement(stment);
            }
        }
        return minValue;


    }

    /**
     * Latest value of a date or timestamp column as a Timestamp, keeping the time of day. It
     * returns null when no rows match, on failure or without a connection. whereSql must be
     * non-null and gets " WHERE " in front when not empty.
     */
    public Date getMaxValueDate(String table, String column, AmbOS_Session session, String whereSql) {

        Statement stment = null;
        int returnValue = 0;
        ResultSet rset = null;
        Date maxValue = null;
        if (whereSql.length() != 0) {
            whereSql = " WHERE " + whereSql;
        }

        if (session.getDbConnection() == null) {
            session.createConnection();
        }

        if (session.getDbConnection() != null) {

            try {
                stment = session.getDbConnection().createStatement();
                writeInLogFile("getMaxValueDate> SELECT MAX(" + column +
                        ") FROM " + table + " " + whereSql);

                rset = stment.executeQuery("SELECT MAX(" + column +
                        ") FROM " + table + " " + whereSql);
                while (rset.next()) {
                    // Only one aggregate row comes back; its NULL maximum for an empty match is
                    // returned as null.
                    maxValue = rset.getTimestamp(1);
                }

                closeStatement(stment);
            } catch (SQLException sqlEx) {
                writeInLogFile("Error:getMaxValueDate> " + sqlEx.getMessage());
                System.err.println("getMaxValueDate> " + sqlEx.getMessage());

                closeStatement(stment);
            }
        }
        return maxValue;


    }

	/**
	 * Reads a plain column, not an aggregate. Every matching row is read and only the last one's
	 * value is returned, so whereSql should select a single row. No match, a failure or no
	 * connection all return null.
	 */
	public Object getValueObject(String table, String column, AmbOS_Session session,
			String whereSql) {
		Statement stment = null;
		int returnValue = 0;
		ResultSet rset = null;
		Object maxValue = null;
		// Same whereSql rule as the MAX helpers: the empty string means no clause, any other text
		// is prefixed with " WHERE ".
		if (whereSql.length() != 0 ) {
			whereSql = " WHERE " + whereSql;
		}
		System.err.println("getMaxValueObject> " + whereSql);
		if (session.getDbConnection() == null) {
			session.createConnection();
		}
		if (session.getDbConnection() != null) {
			try {
				stment = session
						.getDbConnection()
						.createStatement();
				writeInLogFile("getValueObject> " + "SELECT "
						+ column + " FROM " + table + " " + whereSql);
				// The column text may be any select expression, since it is spliced between SELECT
				// and FROM unchanged.
				rset = stment.executeQuery("SELECT "
						+ column + " FROM " + table + " " + whereSql);
				// Each row overwrites the previous value. Rows with values 3 and 7 return 7, and
				// which row comes last depends on the database, since no ORDER BY is added.
				while (rset.next()) {
					maxValue = rset.getObject(1);
				}				
				closeStatement(stment);
				return maxValue;
			} catch (SQLException sqlEx) {
				writeInLogFile("Error:getValueObject> " + sqlEx.getMessage());
				System.err.println("getValueObject> " + sqlEx.getMessage());
				closeStatement(stment);
			}
		}
		return maxValue;
	}
	
	/**
	 * Closes a statement and reports a close error on stderr instead of throwing. It also prints a
	 * line to stderr after every successful close. Only SQLException is handled, so the argument
	 * must be a statement object.
	 */
	void closeStatement(Statement stmentToClose) {
		try {
		stmentToClose.close();
		System.err.println("Statement is Closed");
		}
		catch(SQLException sqlEx1) {
			System.err.println("closeStatement> " + sqlEx1.getMessage());
		}
}

	/**
	 * Lists the column names of a table, capped at 100 by setMaxRows. With DBNAME ORACLE the name
	 * is upper-cased in SQL and the result is sorted by name. Any other kind is treated as
	 * PostgreSQL and joins pg_attribute to the table's row type in pg_type, where the name must
	 * match exactly and the order is up to the database.
	 */
	public Vector getSpaltenNamen(AmbOS_Session session, String tableName) {
		PreparedStatement stment = null;
		ResultSet rset = null;
		Vector spaltenNamesVec = new Vector();
		String sqlStatement = "";

		if (session.getDbConnection() == null) {
			session.createConnection();
		}
		if (session.getDbConnection() != null) {
			try {
				// The session's DBNAME field picks the dialect here, not the DBNAME copy held by
				// this instance.
				if (session.DBNAME.equals("ORACLE")) {
					sqlStatement = "SELECT column_name FROM user_tab_cols WHERE table_name=UPPER(?) ORDER BY column_name";
				} else {
					// A PostgreSQL table has a row type named after it, and that type's typrelid
					// is the table's relation id, so this join yields the table's attributes,
					// including system columns filtered out below.
					sqlStatement = "SELECT attname FROM pg_attribute , pg_type WHERE typrelid=attrelid AND typname = ?";
				}

				stment = session.getDbConnection()
						.prepareStatement(sqlStatement);
				// The table name is bound as a parameter here, unlike the concatenated SQL used
				// elsewhere in this class.
				stment.setString(1, tableName);
				// More than 100 columns would be cut off at 100 rows, and on PostgreSQL the
				// skipped system columns count toward that limit.
				stment.setMaxRows(100);
				rset = stment.executeQuery();
				while (rset.next()) {
					String spName = rset.getString(1);
					// skip PostgreSQL system columns
					if (spName.equals("tableoid") ||
							spName.equals("cmax")||
					spName.equals("xmax")||
					spName.equals("cmin")||
					spName.equals("xmin") ||
					spName.equals("oid")||
					spName.equals("ctid")) { 
					} else {
						// Column 1 is read a second time rather than reusing spName; both give the
						// same value.
						spaltenNamesVec.add(rset.getString(1));
					}
				}
				return spaltenNamesVec;
			} catch (SQLException sqlEx) {
			}
		}
		// Also reached after a swallowed SQLException or without a connection. The vector then
		// holds whatever names were read before the failure, possibly none.
		return spaltenNamesVec;
	}
	
	
	/**
	 * Returns the PostgreSQL search_path setting, or "" for any other DBNAME, without a
	 * connection, or on failure. Only the last row read is kept; the setting comes back as one
	 * row.
	 */
	public String getSearchPath(AmbOS_Session session) {
		String searchPath = "";
		if (session.getDbConnection()== null) {
			session.createConnection();
		}
		if (session.getDbConnection() != null) {
			Statement stment = null;
			ResultSet rset = null;
			try {
				stment = session.getDbConnection().createStatement();
				
				// The query runs only for POSTGRES; other kinds get no query and keep the empty
				// result.
				if (session.getDBNAME().equals("POSTGRES")) {
				rset = stment.executeQuery(
						"SHOW search_path");
				while (rset.next()) {
					searchPath = rset.getString("search_path");
				}
				
				// Closing the statement obtained from the result set ends both of them.
				Statement stment1 = rset.getStatement();
				stment1.close();
				}
			} catch (SQLException sqlEx) {

				// closeStatement prints to stderr but does not throw, so the failure is then
				// logged and "" is returned.
				closeStatement(stment);
				writeInLogFile("Error:fetchIntern> " + sqlEx.getMessage());
				if (AmbOS_Session.ISDEBUG) {
					System.err.println("fetchIntern> " + sqlEx.getMessage());
				}
			}
		}
		return searchPath;
	}

	/**
	 * Lists the user sequences of the schema named by session.getSearchPath(), sorted by name and
	 * upper-cased. The catalog query is PostgreSQL-specific and runs whatever DBNAME is. On
	 * failure, or without a connection, the result is an empty vector.
	 */
	public Vector<String> getAllSeqNames(AmbOS_Session session) {
		Statement stment = null;
		ResultSet rset = null;
		String colName = "";
		
		if (session.getDbConnection() == null) {
			session.createConnection();
		}
		if (session.getDbConnection() != null) {
			try {
				stment = session.getDbConnection().createStatement();
					// The schema filter is the session's search-path value, quoted into the SQL as
					// a literal and compared with schemaname as a whole string.
					String sqlCommand = "SELECT relname FROM pg_catalog.pg_statio_user_sequences  where schemaname='"
							+ session.getSearchPath() + "' ORDER BY relname";
					rset = stment.executeQuery(sqlCommand);
					colName = "relname";
				
			
            }
			catch (SQLException sqlEx) {
				closeStatement(stment);
				writeInLogFile("Error:fetchIntern> " + sqlEx.getMessage());
				if (AmbOS_Session.ISDEBUG) {
					System.err.println("fetchIntern> " + sqlEx.getMessage());
				}
			}
		}
		// The vector is built after the try block, so a failed query simply leaves rset null and
		// yields an empty result.
		Vector<String> objectArry = new Vector<String>();
		if (rset != null) {
			try {
				while (rset.next()) {
					// Names are upper-cased before storing, so they compare directly with
					// upper-case names built elsewhere.
					objectArry.add(rset.getString(colName).toUpperCase());
				}
				
			// Closed through the result set after all rows are read; the vector is returned from
			// inside the try.
			Statement stment1 = rset.getStatement();
			stment1.close();
			return objectArry;
			} catch (SQLException sqle) {
				// A failure while reading rows is only printed; the names read so far are returned
				// by the final line.
				System.err.println(sqle.getMessage());

			}
		}
		return objectArry;
	}

	
	/**
	 * Lists table names, upper-cased, from the catalog of the current DBNAME. POSTGRES reads
	 * pg_tables filtered by the session search path; ORACLE reads the cat view, leaving out names
	 * that start with BIN; JAVA_DB uses DatabaseMetaData.getTables. Any other kind leaves rset
	 * null and returns an empty vector.
	 */
	public Vector<String> getAllTableNames(AmbOS_Session session) {
		Statement stment = null;
		ResultSet rset = null;
		String colName = "";
		
		if (session.getDbConnection() == null) {
			session.createConnection();
		}
		if (session.getDbConnection() != null) {
			try {
				stment = session.getDbConnection().createStatement();
				// Only POSTGRES filters by schema; the other two branches list what the catalog
				// reports for the connection.
				if (session.getDBNAME().equals("POSTGRES")) {
					String sqlCommand = "SELECT tablename FROM pg_catalog.pg_tables where schemaname='"
							+ session.getSearchPath() + "' ORDER BY tablename";
					rset = stment.executeQuery(sqlCommand);
					colName = "tablename";
				}
				else if (session.getDBNAME().equals("ORACLE")) {
					// The ORACLE branch keeps only objects of type TABLE and excludes names
					// starting with BIN, sorted by name.
					String sqlCommand =  "select table_name from cat where table_type='TABLE' and table_name not like 'BIN%' ORDER BY table_name";
					rset = stment.executeQuery(sqlCommand);
					colName = "table_name";
				}
				else if (session.getDBNAME().equals("JAVA_DB")) {
					ResultSet rs = null;
					 // For JAVA_DB the metadata comes from the connection that
					 // session.createConnection() returns, not from the one checked above, and
					 // only objects of type TABLE are listed. The null arguments mean no catalog,
					 // schema or name filter.
					 DatabaseMetaData meta = session.createConnection().getMetaData();  
					    String[] types = {"TABLE"}; 
					    rset = meta.getTables(null,null,null, types);
						// JDBC matches column labels case-insensitively, so "table_name" finds the
						// TABLE_NAME column that getTables returns.
						colName = "table_name";
				}
				
            }
			catch (SQLException sqlEx) {
				closeStatement(stment);
				writeInLogFile("Error:fetchIntern> " + sqlEx.getMessage());
				if (AmbOS_Session.ISDEBUG) {
					System.err.println("fetchIntern> " + sqlEx.getMessage());
				}
			}
		}
		Vector<String> objectArry = new Vector<String>();
		if (rset != null) {
			try {
				while (rset.next()) {
					// A NULL name would make toUpperCase throw NullPointerException, which the
					// SQLException handler does not catch; catalog table names are not NULL, so
					// the loop reads every row.
					String tableName = rset.getString(colName).toUpperCase();
					objectArry.add(tableName);
				}
				
			// Closing the statement obtained from the result set releases the catalog query; for
			// JAVA_DB it is the metadata statement.
			Statement stment1 = rset.getStatement();
			stment1.close();
			return objectArry;
			} catch (SQLException sqle) {
				System.err.println(sqle.getMessage());

			}
		}
		return objectArry;
	}

	/**
	 * Counts rows with SELECT COUNT(*), adding " WHERE " + sqlCmd when sqlCmd is not empty. The
	 * table argument is spliced in directly. It returns 0 on failure or without a connection, so
	 * an error and an empty table look the same.
	 */
	public Long getItemAnzahl(String table, AmbOS_Session session, String sqlCmd) {
		Statement stment = null;
		Long returnValue = new Long(0L);
		ResultSet rset = null;

		if (session.getDbConnection() == null) {
			session.createConnection();
		}
		if (session.getDbConnection() != null) {
			try {
				stment = session.getDbConnection().createStatement();
				// sqlCmd must not be null, since equals is called on it; the empty string means
				// count all rows.
				if (!sqlCmd.equals("")) {
					writeInLogFile("getItemAnzahl> " + "SELECT COUNT(*) FROM "
							+ table + " WHERE " + sqlCmd);
					rset = stment.executeQuery("SELECT COUNT(*) FROM "
							+ table + " WHERE "
							+ sqlCmd);

				} else {
					writeInLogFile("getItemAnzahl> " + "SELECT COUNT(*) FROM "
							+ table);
					rset = stment.executeQuery("SELECT COUNT(*) FROM "
							+ table);
				}
				// COUNT returns exactly one row; getLong boxes into the Long that is returned.
				while (rset.next()) {
					returnValue = rset.getLong(1);
				}
				stment.close();
				return returnValue;
			} catch (SQLException sqlEx) {
				writeInLogFile("Error:getItemAnzahl> " + sqlEx.getMessage());
				System.err.println("getItemAnzahl> " + sqlEx.getMessage());
				try {
					stment.close();
				} catch (SQLException sqlEx1) {
					System.err.println("getItemAnzahl> " + sqlEx1.getMessage());
				}
			}
		}
		return returnValue;
	}

	/**
	 * Runs the stored selectStatement on the captured connection and hands back the open result
	 * set. Its statement stays open, and the caller must close it, which the mappers do through
	 * rs.getStatement().close(). The method is synchronized on this instance, so concurrent
	 * fetches on one data source run one at a time. Null means no connection or a failed query.
	 */
	synchronized ResultSet fetch() {
		Statement stment = null;
		ResultSet rset = null;
		if (connDBank != null) {
			try {
				writeInLogFile("fetch> " + selectStatement);
				stment = connDBank.createStatement();
				// The fetchSize cap applies per fetch; with the default 0 all rows come back.
				stment.setMaxRows(fetchSize);
				rset = stment.executeQuery(selectStatement);

				// Records the columns of this result in metaData, replacing those of any earlier
				// fetch.
				metaData = rset.getMetaData();
				if (AmbOS_Session.ISDEBUG) {
					System.err.println("fetch> " + selectStatement);
				}
			} catch (SQLException sqlEx) {
				writeInLogFile("Error:fetch> " + sqlEx.getMessage());
				if (AmbOS_Session.ISDEBUG) {
					System.err.println("fetch> " + selectStatement);
					System.err.println("fetch> " + sqlEx.getMessage());
				}
				// On failure the statement is closed here, since no result set is returned through
				// which a caller could close it.
				closeStatement(stment);
			}
		}
		return rset;
	}

	/**
	 * Runs ad hoc SQL for the nested per-row lookups. Like fetch it leaves the statement open for
	 * the caller and returns null on failure, but it is not synchronized and not limited by
	 * fetchSize. The nested queries run on the same captured connection while the outer result set
	 * is still being read.
	 */
	ResultSet fetchIntern(String sqlCommand) {
		Statement stment = null;
		ResultSet rset = null;
		if (connDBank != null) {
			try {
				stment = connDBank.createStatement();
				writeInLogFile("fetchIntern> " + sqlCommand);
				// fetchSizeIntern is 0 here, so nested lookups return all matching rows.
				stment.setMaxRows(fetchSizeIntern);
				rset = stment.executeQuery(sqlCommand);
			} catch (SQLException sqlEx) {
				closeStatement(stment);
				writeInLogFile("Error:fetchIntern> " + sqlEx.getMessage());
				if (AmbOS_Session.ISDEBUG) {
					System.err.println("fetchIntern> " + sqlCommand);
					System.err.println("fetchIntern> " + sqlEx.getMessage());
				}
			}
		}
		return rset;
	}

	/**
	 * Builds a lookup from order position to type number for the two prototype tables:
	 * ZPT_ABLAUFPLAN_PROT maps SITZ_REINFOLGE to SITZUNGSTYP_NR, and ZPT_TESTPLAN_PROT maps
	 * TEST_REINFOLGE to TEST_NR. A repeated position overwrites the earlier entry, so rows (1,10)
	 * and (1,12) leave 1 mapped to 12. Any other table yields an empty table after its rows are
	 * read.
	 */
	public Hashtable getHashtable() {

		Hashtable plan = new Hashtable();
		ResultSet rs = fetch();
		if (rs != null) {
		try {
			// allCols is false here, so rows are always read, even for tables that add nothing to
			// the map.
			if (!allCols) {
				while (rs.next()) {
					// Both keys and values are boxed Integers, so lookups must use Integer keys; a
					// Long key would not find the entry.
					if (tabelName.equals("ZPT_ABLAUFPLAN_PROT")) {
					plan.put(
							new Integer(getIntFromResultSet(rs,"SITZ_REINFOLGE")),
							new Integer(getIntFromResultSet(rs,"SITZUNGSTYP_NR")));
					}
					// Missing columns read as 0 through the helper, so a select list without the
					// order column maps every row to key 0 and only the last row survives.
					if (tabelName.equals("ZPT_TESTPLAN_PROT")) {
						plan.put(
								new Integer(getIntFromResultSet(rs,"TEST_REINFOLGE")),
								
								new Integer(getIntFromResultSet(rs,"TEST_NR")));
					}
				}
			}
			// Closing the statement fetch left open; fetch keeps no reference to it, so this
			// result set is the only handle.
			Statement stment = rs.getStatement();
			stment.close();
		} catch (SQLException sqle) {
			System.err.println(sqle.getMessage());

		}
		}
		return plan;
	}

  /**
   * Dispatches on the exact, case-sensitive table name given to the constructor. Each branch runs
   * fetch once with the stored SELECT and maps the rows into that table's object type. A name with
   * no branch returns a new empty vector without querying.
   */
  public Vector getObjectArray() {

    // The first five checks stand alone before the else-if chain; since each returns, that has no
    // effect on the result.
    if (tabelName.equals("ZPT_SITZTYP_INSTITUTION"))
      return getSitzTypInstVector();

    if (tabelName.equals("AMBOS_TESTAUSWAHL_KRET"))
      return getAmbos_Testauswahl_KritVec();

    if (tabelName.equals("AM_IV_CASEMANGER"))
      return getAmbosIV_CasemanagerVec();

    if (tabelName.equals("AM_IV_INSTITUTEN"))
      return getAmbosIV_InstitutenVec();

    if (tabelName.equals("AMB_PROJEKT2INSTITUT"))
      return getAmbosIV_Projekt2InstitutVec();

    // From here on each table name maps to one mapper method; the method names do not always match
    // the table, for example ZPT_PROJ_COMBINATION below goes to getAblaufplanprototypVector.
    if (tabelName.equals("ZPT_DIAGNOSE")) {
      return getDiagnoseVec();
    }
    else if (tabelName.equals("PERSON")) {
      return getPersonVector();
    }
    else if (tabelName.equals("THERAPEUT")) {
      return getTherapeutVector();
    }
    else if (tabelName.equals("KLIENT")) {
      return getPatientenVector();
    }
    else if (tabelName.equals("PROJEKT")) {
      return getProjektVector();
    }
    else if (tabelName.equals("SITZUNGSTYPEN")) {
      return getSitzungsTypenVector();
    }
    else if (tabelName.equals("TEST")) {
      return getTestVector();
    }
    else if (tabelName.equals("TREENODE")) {
      return getTestTreeNodeVector();
    }
    else if (tabelName.equals("SITZUNGEN")) {
      return getSitzungsVector();
    }
    else if (tabelName.equals("ZPT_ABRECHNUNGSART")) {
      return getAbrechnungsArtVector();
    }
    else if (tabelName.equals("ZPT_THERAPIEZUSTAND")) {
      return getTherapieZustandVector();
    }
    else if (tabelName.equals("KLIENT_PROJEKT")) {
      return getKlientProjektVector();
    }
    else if (tabelName.equals("ZPT_PROJKOMB_PROJEKT")) {
      return getProjKombProjektVector();
    }
    else if (tabelName.equals("ZPT_SITZTYP_PROJ")) {
      return getSitzTypProjektVector();
    }
    else if (tabelName.equals("ZPT_PROJ_COMBINATION")) {
      // ZPT_PROJ_COMBINATION rows become Ablaufplanprototyp objects keyed by COMB_ID, the same
      // column getNextIDValue uses for its sequence.
      return getAblaufplanprototypVector();
    }
    else if (tabelName.equals("ZPT_ROLLEN")) {
      return getRollenVector();
    }
    else if (tabelName.equals("ZPT_SITZUNGSTYPEN_KAT")) {
      return getSitzTypKatVector();
    }
    else if (tabelName.equals("ZPT_SITZUNGSTYPEN_KAT2")) {
      return getSitzTypKat2Vector();
    }
    else if (tabelName.equals("ZPT_SITZUNG_TESTSESSION")) {
      return getSitzTestSessionVector();
    }
    else if (tabelName.equals("ZPT_ROLLE_SITZTYP")) {
      return getSitzTypRollenVector();
    }
    else if (tabelName.equals("TESTSESSION")) {
      return getTestsessionVector();
    }
    else if (tabelName.equals("ZPT_THERAPIE_GRUPPE")) {
      return getTherapieGruppeVector();
    }
    else if (tabelName.equals("ZPT_TH_GR_KLIENT")) {
      return getThGrKlientVector();
    }
    else if (tabelName.equals("ZPT_TH_GR_THERAPEUT")) {
      return getThGrTherapeutVector();
    }
    else if (tabelName.equals("PROJEKTBESCHREIBUNG")) {
      return getProjektbeschreibungVector();
    }
    else if (tabelName.equals("ZPT_SITZTYP_ABRECH")) {
      return getSitzTypAbrechnungVector();
    }
    else if (tabelName.equals("ZPT_DIENSTL_ROLLEN")) {
      return getDienstleisterRollenVector();
    }
    else if (tabelName.equals("ZPT_VERTRAGSTYPEN")) {
      return getVertragstypenVector();
    }
    else if (tabelName.equals("ZPT_KLIENT_DIENSTL_ROLLE")) {
      return getKlientDienstlRollenVector();
    }
    else if (tabelName.equals("VIDEO_BAND")) {
      return getVideo_bandVector();
    }
    else if (tabelName.equals("VIDEO_INHALT")) {
      return getVideo_inhaltVector();
    }
    else if (tabelName.equals("KRANKENKASSE")) {
      return getKrankenkassenVector();
    }
    else if (tabelName.equals("ANSWER")) {
      return getAnswerVector();
    }
    else if (tabelName.equals("ANSWER_BACKUP")) {
      return getAnswerBackupVector();
    }
    else if (tabelName.equals("FRAGEBOGEN")) {
      return getFragebogenVector();
    }
    else if (tabelName.equals("ZPT_FB_BESCHRIBUNG")) {
      return getFB_BeschreibungVector();
    }
    else if (tabelName.equals("ITEM")) {
      return getItemVector();
    }
    else if (tabelName.equals("ANSWERSCALE")) {
      return getAnswerscaleVector();
    }
    else if (tabelName.equals("ANSWERSCALEPOINT")) {
      return getAnswerscalePointVector();
    }
    else if (tabelName.equals("ZPT_MAIL_KRIT")) {
      return getMailKritVector();
    }
    else if (tabelName.equals("ZPT_WB_JAHRGANG")) {
      return getWBJahgangVector();
    }
    else if (tabelName.equals("ZPT_LEISTUNGSKAT")) {
      return getLeistungsKatalogVector();
    }
    else if (tabelName.equals("ZPT_SONDERLEISTUNG")) {
      return getSonderleistungVector();
    }
    else if ( tabelName.equals("ZPT_RECHNUNG")) {
      return getRechnungenVector();
    }
    else if ( tabelName.equals("SUBTEST")) {
      return getSubtestVector();
    }
    else if ( tabelName.equals("ZPT_PROJ_MELDUNG")) {
      return getProjektMeldungVector();
    }
    else if ( tabelName.equals("ZPT_KL_SCHEIN_QURTAL")) {
      return getKlScheinQuartalVector();
    }
    else if ( tabelName.equals("ZPT_MONAT_JAHR")) {
      return getMonatJahrVector();
    }
    else if ( tabelName.equals("ZPT_TAG_MONAT")) {
      return getTagMonatVector();
    }
    else if ( tabelName.equals("ZPT_RAUM_TERMIN")) {
      return getTermineVector();
    }
    else if ( tabelName.equals("ZPT_TH_RAUM")) {
      return getThRaumVector();
    }
    else if (tabelName.equals("SUBTEST_STDWERTE"))
      return getSubtest_stdwerte();
    else if (tabelName.equals("SUBTESTITEM"))
      return getSubtest_Item();
    else if ( tabelName.equals("ZPT_SONDERTERMINPLAN")) {
      return getSonderTermineplanVector();
    }
    else if ( tabelName.equals("ZPT_DSM_TRANSLATION")) {
      return getDSM_TranslationVec();
    }
    else if ( tabelName.equals("ZPT_DIENST_KLIENT_MERKMAL")) {
      return getDienstl_Kl_MerkmalVector();
    }
    else if ( tabelName.equals("ZPT_PAT_HAUS_ARZT")) {
      return getPatientHausArztVector();
    }
    else if ( tabelName.equals("ZPT_TEST_UMDEF")) {
      return getTestUmdefVector();
    }
    else if ( tabelName.equals("ZPT_STANDORT")) {
      return getStandortVector();
    }
    else if ( tabelName.equals("IDIOSYNCRATICTEXTFORINDIVIDUAL")) {
      return getIdioTextIndividualVector();
    }
    else if ( tabelName.equals("ZPT_GLOBAL_SETTINGS")) {
      return getGlobalSettVector();
    }
    else if ( tabelName.equals("ZPT_PROJ_SITZTYPEN")) {
      return getProj_SitztypVector();
    }
    else if ( tabelName.equals("AMBOS_SUP_RECHNUNG")) {
      return getAmbOS_SupervisorenRechVector();
    }
    else if ( tabelName.equals("ZPT_FPROJ_DIENSTLEISTER")) {
      return getFProjektDienstlVector();
    }
    else if ( tabelName.equals("ZPT_ABLAUFPLAN_PROT")) {
      // The two prototype tables are returned here as lists of row objects; getHashtable gives the
      // same rows as a position-to-type map instead.
      return getAblaufplanProt();
    }
    else if ( tabelName.equals("ZPT_TESTPLAN_PROT")) {
      return getTestplanProt();
    }
    else if ( tabelName.equals("IDIOSYNCRATICTEXT")) {
      return getIdioTextVec();
    }
    else if ( tabelName.equals("INSTRUCTION")) {
      return getInstructionVec();
    }
    else if ( tabelName.equals("TESTCONFIG")) {
      return getTestconfigVec();
    }
    else if ( tabelName.equals("ZPT_SITZTYPT_ZUSATZLEIST_ELF")) {
      return getSitzTypElefantExtraLeistungVec();
    }
    else if ( tabelName.equals("ZPT_NACHRICHTEN")) {
      return getNachrichtenVec();
    }
    else if ( tabelName.equals("ZPT_MAIL_KRIT_DIENST")) {
      return getMailKritDienstleisterVec();
    }
    else if ( tabelName.equals("sitzungen_zaehler")) {
      // Matched in lower case, unlike the other table names, so a caller must pass exactly
      // "sitzungen_zaehler".
      return getSitzungen_zaehlerVec();
    }
    else if ( tabelName.equals("ZPT_DIENSTL_LOGIN_INFO")) {
      return getLoginProtokollVec();
    }
    else if ( tabelName.equals("ZPT_BEWILLIGUNG")) {
      return getZpt_BewilligungVec();
    }
    else if ( tabelName.equals("AMBOS_KATAMNESE")) {
      return getAmbos_KatamneseVec();
    }
    else if ( tabelName.equals("AMBOS_DIAG_FB_SITZTYP")) {
      return getAmbos_Diagnose_FragebogenVec();
    }
    else if ( tabelName.equals("ZPT_BEHANDLUNGS_STELLE")) {
      // ZPT_BEHANDLUNGS_STELLE rows become honoring-kind objects through getBehandlungsfallVector.
      return getBehandlungsfallVector();
    }
    else if ( tabelName.equals("AMBOS_LEISTUNG_ANRECHNUNG")) {
      return getAnrechnungsArtVector();
    }
    else if ( tabelName.equals("ZPT_DIENST_KL_BEHANDL_STELLE")) {
      return getDienstl_Kl_BehandlStelleVector();
    }
    else if ( tabelName.equals("AMBOS_DIENST_KL_ANRECH_KAT")) {
      return getDienstl_Kl_AnrechnungsKatVector();
    }
    else if ( tabelName.equals("ZPT_LEISTUNGSKAT_BEHANDL")) {
      // ZPT_LEISTUNGSKAT_BEHANDL goes to the Honorierung catalog mapper,
      // AMBOS_LEISTUNGSKAT_ANRECHNUNG below to the Anrechnung one; both read the same unit
      // columns.
      return getAmbOS_LeistungskatalogForHonorierungVector();
    }
    else if ( tabelName.equals("AMBOS_LEISTUNGSKAT_ANRECHNUNG")) {
      return AmbOS_LeistungskatalogForAnrechnungVector();
    }
    else if ( tabelName.equals("ZPT_SITZUNGSTYP_MELDUNG")) {
      return geZpt_Sitzungstyp_MeldungVector();
    }
    else if ( tabelName.equals("AMBOS_INSTITUT")) {
      return getInstitutVector();
    }
    else if ( tabelName.equals("AMBOS_HAUS_ARZT")) {
      return getAmbos_HausArztVector();
    }
    else if ( tabelName.equals("AMBOS_BRIEF_FORMAT")) {
      return getAmbos_Brief_FormatVector();
    }
    else if ( tabelName.equals("AMBOS_SITZUNG_EINFUEGEN")) {
      return getAmbos_SitzungEinfuegenWennVector();
    }
    else if ( tabelName.equals("AMBOS_KOMBI_SITZTYPEN")) {
      return getAmbos_SitzungsTypKombiVector();
    }
    else if ( tabelName.equals("KRIT_ABHAEGAEN_TESTPLAN")) {
      return getAmbos_KritAbh_Erg_Von_TestplanVector();
    }
    else if (tabelName.equals("AMBOS_KRIT_ABH_TESTS")) {
      return getAmbos_KritAbh_TestsVector();
    }
    else if ( tabelName.equals("AMBOS_BRIEF_SCHABLONE_EBENE1")) {
      return getAmbOS_Schablone_Ebene1Vector();
    }
    else if ( tabelName.equals("AMBOS_BRIEF_SCHABLONE_EBENE2")) {
      return getAmbOS_Schablone_Ebene2Vector();
    }
    else if ( tabelName.equals("AMBOS_BRIEF_SCHABLONE")) {
      return getAmbOS_SchabloneVector();
    }
    else if ( tabelName.equals("AMB_KRIT_ABH_ABL_ERG")) {
      return getAmbos_KritAbhAblaufPlanErgaenVector();
    }
    else if ( tabelName.equals("AMB_KRITABHABLARG2ABLAUFPROT")) {
      return getAmbos_KritAbhAblaufErg2AblProtVector();
    }
    else if ( tabelName.equals("AMB_KRIT_ABH_ABL_ERG_BEDING")) {
      return getAmbos_KritAbhAblaufPlanErgaenBedingungVector();
    }
    else if ( tabelName.equals("KRIT_ABHAEGAEN_TESTPLAN_BEDING")) {
      return getAmbos_KritAbh_Erg_Von_TestplanBedingungVector();
    }
    else if ( tabelName.equals("AMBOS_KL_MODUL_BEHANDINST")) {
      return getAmbos_KL_Modul_BehandlerInstitutionVector();
    }
    else if ( tabelName.equals("AMB_KRIT_ABH_TP_ERG")) {
      return getAmbos_KritAbhTestplanErgaenVector();
    }
    else if ( tabelName.equals("AMB_KRIT_ABH_TP_ERG2TEST")) {
      return getAmbos_KritAbhTestplan2TestVector();
    }
    else if ( tabelName.equals("AMB_KRIT_ABH_TP_ERG_BEDING")) {
      return getAmbos_KritAbhTestplanErgaenBedingungVector();
    }
    else if ( tabelName.equals("AMBOS_PAT_ZUGRIFFSRECHTE")) {
      return getAmbos_Patienten_ZugriffInstitutVector();
    }
    else if ( tabelName.equals("AMBOS_FR_BACKUP")) {
      return getAmbos_FragebogenBackVector();
    }
    else if ( tabelName.equals("AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG")) {
      return getBehandler_Mandant_ExternID_ZuordnungVector();
    }
    else if ( tabelName.equals("AMBOS_LIZENZEN")) {
      return getAmbos_LizenzenVector();
    }
    else if ( tabelName.equals("AMBOS_LIZENZEN_SITZUNGEN")) {
      return getAmbos_LizenzenSitzungenVector();
    }
    else if ( tabelName.equals("AMBOS_DIENSTL_RAUM_RESERVIERUNG")) {
      return getAmbos_Dienstl_Raum_ReservierungVector();
    }
    else if ( tabelName.equals("AMBOS_DSM2ICD_TRANSLATION")) {
      return getAmbos_DSM2ICD_TranslationVector();
    }
    else if ( tabelName.equals("AMBOS_RECHNUNGSTARIFE")) {
      return getAmbOS_RechnungsTarifeVector();
    }
    else if ( tabelName.equals("AMBOS_RECHNUNGSTARIFE_SITZTYP")) {
      return getAmbOS_RechnungsTarife_SitztypVector();
    }
    else if ( tabelName.equals("AMBOS_GEB_ORDNUNG")) {
      return getAmbOS_Geb_OrdnungVector();
    }
    else if ( tabelName.equals("AMBOS_GEB_ORDNUNG_SITZTYP")) {
      return getAmbOS_Geb_Ordnung_SitztypVector();
    }
    else if ( tabelName.equals("AMBOS_EXTERNE_DATEIEN")) {
      return getAmbOS_Externe_DateienVector();
    }
    else if ( tabelName.equals("AMBOS_GESENDETE_NACHRICHTEN")) {
      return getGesendeteNachrichtenVec();
    }
    else if ( tabelName.equals("AMBOS_KLIENT_BEZUGS_PERSON")) {
      return getAmbOS_Klient_BezugsPersonVec();
    }
    else if ( tabelName.equals("AMBOS_BEZUGSPERSON_SITZUNG")) {
      return getAmbOS_BezugsPerson_SitzungVec();
    }
    else if ( tabelName.equals("AMBOS_PAT_ARZT")) {
      return getAmbOS_Patient_ArztVec();
    }
    else if ( tabelName.equals("AMBOS_ARZT_FUNKTIONEN")) {
      return getAmbOS_Arzt_FunktionenVec();
    }
    else if ( tabelName.equals("AMBOS_SUP_STATISTIK")) {
      return getAmbOS_SupervisionsStatistik();
    }
    else if ( tabelName.equals("AMBOS_DATENBANK_INFO")) {
      return getAmbOS_Datenbank_InfoVec();
    }
    else if ( tabelName.equals("AMBOS_VARIABLE_MERKMALEN")) {
      return getAmbOS_Varible_MerkmalenVec();
    }
    else if ( tabelName.equals("AMBOS_VARIABLE_MERKMALEN2PAT")) {
      return getAmbOS_VariableMerkmale2PatientVec();
    }
    else if ( tabelName.equals("AMBOS_VARIABLE_MERKMALEN2DIENST")) {
      return getAmbOS_VariableMerkmale2DienstleisterVec();
    }
    else if ( tabelName.equals("AMBOS_HSI_TESTS")) {
      return getAmbOS_HSI_TestsVec();
    }
    else if ( tabelName.equals("AMBOS_SUPERVISION_GRUPPE")) {
      return getAmbOS_Supervision_GruppeVec();
    }
    else if ( tabelName.equals("AMBOS_SUP_GR_THERAPEUT")) {
      return getAmbOS_SupervisorGR2TherapeutVec();
    }
    else if ( tabelName.equals("AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM")) {
      return getAmbOS_Automatische_Nachrichten_SystemVec();
    }
    else if ( tabelName.equals("AMBOS_SUPERVISIONSLEISTUNGEN")) {
      return getAmbOS_SupervisionsleistungenVec();
    }
    else if ( tabelName.equals("AMBOS_RECHNUNG_MAHNUNG")) {
       return getAmbOS_Patient_Rechnung_MahnungVec();
       }
       // Unknown names, including the empty name of a session-only instance, end here without a
       // database call.
       return new Vector();
  }

  /**
   * Maps dunning rows: RECHNUNGS_NR goes into the invoice id, KLIENT_NR is read as a long, and
   * DATUM directly with getDate. Because getDate is called directly, a select list without DATUM
   * throws; the loop stops and the rows mapped so far are returned. The helper-based fields fall
   * back to 0 or "" instead.
   */
  Vector getAmbOS_Patient_Rechnung_MahnungVec() {
    Vector objectArry = new Vector();
    ResultSet rs = fetch();

    AmbOS_Patient_Rechnung_Mahnung object;

    if (rs != null) {
      try {
        if (!allCols) {
          while (rs.next()) {
            object = new AmbOS_Patient_Rechnung_Mahnung();

            object.setId(getIntFromResultSet(rs,"ID"));
            object.setRech_id(getIntFromResultSet(rs,"RECHNUNGS_NR"));
            object.setKlient_nr(getLongFromResultSet(rs,"KLIENT_NR"));
            object.setDate(rs.getDate("DATUM"));
            // The file bytes are copied out while the row is still current, so the stored stream
            // stays readable after the statement is closed once the loop ends.
            object.setRechnungFileData(copyBinaryStream(rs, "RECHNUNGS_FILE_DATA"));

            objectArry.add(object);
          }
        }
        // Closing the statement fetch left open; the copied file streams stay readable afterwards.
        Statement stment = rs.getStatement();
        stment.close();
      }
      catch(SQLException sqle) {
        // A SQLException mid-loop is only printed, so the vector returned below can hold fewer
        // rows than the table.
        System.err.println(sqle.getMessage());
      }
    }
    return objectArry;
  }

  /**
   * Maps supervision service rows. The provider, supervisee, group, session-type and invoice links
   * are ints, DATUM is read directly, and the three MERKMAL columns fill the feature text, the
   * patient list and the session list as plain strings.
   */
  Vector getAmbOS_SupervisionsleistungenVec() {
    Vector objectArry = new Vector();
    ResultSet rs = fetch();
    
    AmbOS_Supervisionsleistungen object;
    
    if (rs != null) {
      try {
        if (!allCols) {
          while (rs.next()) {
            object = new AmbOS_Supervisionsleistungen();
            
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setSupvisorID(getIntFromResultSet(rs,"SUPVISOR_ID"));
              object.setSupervisandID(getIntFromResultSet(rs,"SUPERVISAN_ID"));
              object.setGruppenID(getIntFromResultSet(rs,"GRUPPEN_ID"));
              object.setSitzungstypID(getIntFromResultSet(rs,"SITZUNGSTYP_ID"));
              object.setDatum(rs.getDate("DATUM"));
              object.setDauer(getIntFromResultSet(rs,"DAUER"));
              object.setRechnungsID(getIntFromResultSet(rs,"RECHNUNGS_ID"));
              object.setMerkmal(getStringFromResultSet(rs,"MERKMAL"));
              object.setPatListe(getStringFromResultSet(rs,"MERKMAL_PAT"));
              object.setSitzungenListe(getStringFromResultSet(rs,"MERKMAL_SITZUNGEN"));
              
            objectArry.add(object);
          }
        }
        Statement stment = rs.getStatement();
        stment.close();
      }
      catch(SQLException sqle) {
        System.err.println(sqle.getMessage());
      }
    }
    return objectArry;
  }

  /**
   * Maps automatic message rules: a session type with its X_MAL count, a session type checked as
   * not yet held, the recipient id string and the message text. STATUS_AKTIVE is kept as text
   * rather than a boolean.
   */
  Vector getAmbOS_Automatische_Nachrichten_SystemVec() {
    Vector objectArry = new Vector();
    ResultSet rs = fetch();
    
    AmbOS_Automatische_Nachrichten_System object;
    
    if (rs != null) {
      try {
        if (!allCols) {
          while (rs.next()) {
            object = new AmbOS_Automatische_Nachrichten_System();
            
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setNachricht_name(getStringFromResultSet(rs,"NAME"));
              object.setSitzTypX_mal_StattGef(getIntFromResultSet(rs,"SITZUNGSTYP_X_MAL_STATTGEF"));
              object.setX_mal(getIntFromResultSet(rs,"X_MAL"));
              object.setNochNichtStattGef(getIntFromResultSet(rs,"SITZUNGSTYP_NOCH_NICHT_STATTGEF"));
              object.setNachricht_empfaengerIDs(getStringFromResultSet(rs,"EMPFAENGER_IDS"));
              object.setNachricht(getStringFromResultSet(rs,"NACHRICHT"));
              object.setStatus_Aktiv(getStringFromResultSet(rs,"STATUS_AKTIVE"));
              
            objectArry.add(object);
          }
        }
        Statement stment = rs.getStatement();
        stment.close();
      }
      catch(SQLException sqle) {
        System.err.println(sqle.getMessage());
      }
    }
    return objectArry;
  }
	
	/**returns a vector of Supervisor2PersonObjects filled from the resultSet
	 */
	Vector getAmbOS_SupervisorGR2TherapeutVec(){
		// The link table gives one object per therapist and group pair; a therapist in two groups
		// appears twice.
		Vector objectArry = new Vector();
		AmbOS_SupervisorGR2Therapeut object;
		ResultSet rs;
		
		
		// Assigning inside the condition runs fetch once and skips all mapping when it returns
		// null.
		if((rs = fetch()) != null){
			
			try {
								
				// The if without braces guards only the while loop; the statement below is closed
				// regardless of allCols.
				if(!allCols)
					while(rs.next()){
						object = new AmbOS_SupervisorGR2Therapeut();
						object.setTherapeut_nr(getIntFromResultSet(rs, "TH_NR"));
						object.setGr_id(getIntFromResultSet(rs, "GR_ID"));
						objectArry.add(object);
					}
					Statement stment = rs.getStatement();
					stment.close();
			}catch(SQLException sqle){
				System.err.println(sqle.getMessage());
			}
		}
		
		return objectArry;
	}
	
	/**returns a vector of GruppenObjects filled from the resultSet
	 */
	Vector getAmbOS_Supervision_GruppeVec(){

		// Maps supervision groups: KONTINGENT and SUPERVISOR_ID as ints, GR_NAME and MANDANT as
		// text. Missing columns fall back to 0 or "" through the helpers.
		Vector objectArry = new Vector();
		AmbOS_Supervision_Gruppe object;
		ResultSet rs;
		
		if((rs = fetch()) != null){
			try {
				
				if(!allCols)
					while(rs.next()){
						object = new AmbOS_Supervision_Gruppe();
						 object.setId(getIntFromResultSet(rs,"ID"));
						 object.setGr_name(getStringFromResultSet(rs,"GR_NAME"));
		 		 		 object.setKontingent(getIntFromResultSet(rs,"KONTINGENT"));
		 		 		 object.setSupervisoId(getIntFromResultSet(rs,"SUPERVISOR_ID"));
		 		 		 object.setMandant(getStringFromResultSet(rs,"MANDANT"));
		 		 		 
		 		 		 objectArry.add(object);
					}
					
					// Closing the statement fetch left open, once all rows have been copied.
					Statement stment = rs.getStatement();
					stment.close();
			}catch(SQLException sqle){
				System.err.println(sqle.getMessage());
			}
				
		}
		return objectArry;
	}
	
	
	/** retuns tests from hsi
	 */
	Vector getAmbOS_HSI_TestsVec(){
		// Maps test links between the two test catalogs. AMBOS_TEST_ID is an int while HSI_TEST_ID
		// is read as text, and PREIS_PRO_DURCHF is read as a double.
		Vector objectArry = new Vector();
		AmbOS_HSI_Tests object;
		ResultSet rs;
		
		if((rs = fetch()) != null){
			try {
				if(!allCols)
					while(rs.next()){
						object = new AmbOS_HSI_Tests();
						object.setId(getIntFromResultSet(rs, "ID"));
						object.setAmbos_test_id(getIntFromResultSet(rs, "AMBOS_TEST_ID"));
						object.setHsi_test_id(getStringFromResultSet(rs, "HSI_TEST_ID"));
						object.setAmbos_test_name(getStringFromResultSet(rs,"AMBOS_TEST_NAME"));
						object.setHsi_test_name(getStringFromResultSet(rs,"HSI_TEST_NAME"));
						object.setHsi_testform(getStringFromResultSet(rs,"HSI_TEST_FORM"));
						object.setPreis_pro_durchführung(getDoubleFromResultSet(rs,"PREIS_PRO_DURCHF"));
						
						objectArry.add(object);
					}
				
				Statement stment = rs.getStatement();
				stment.close();
			}catch(SQLException sqle){
				System.err.println(sqle.getMessage());
			}
		}
		
		return objectArry;
	}
	
	
  /** returns the assignments of variable features to service providers
   */
  Vector getAmbOS_VariableMerkmale2DienstleisterVec(){
    // Each row links one MERKMAL_ID to one DIENSTLEISTER_NR; duplicate rows become separate
    // entries.
    Vector objectArry = new Vector();
    AmbOS_VariableMerkmale2Dienstleister object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {
        if(!allCols)
          while(rs.next()){
            object = new AmbOS_VariableMerkmale2Dienstleister();
            object.setMerkmalID(getIntFromResultSet(rs, "MERKMAL_ID"));
            object.setDienstleisterNr(getIntFromResultSet(rs, "DIENSTLEISTER_NR"));
            objectArry.add(object);
          }
        
        Statement stment = rs.getStatement();
        stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
    }
    
    return objectArry;
  }
  
  
  /** returns the assignments of variable features to patients
   */
  Vector getAmbOS_VariableMerkmale2PatientVec(){
    // The patient side uses a long PATIENTEN_NR, unlike the int provider numbers of the provider
    // link table.
    Vector objectArry = new Vector();
    AmbOS_VariableMerkmale2Patient object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {
        if(!allCols)
          while(rs.next()){
            object = new AmbOS_VariableMerkmale2Patient();
            object.setMerkmalID(getIntFromResultSet(rs, "MERKMAL_ID"));
            object.setPatientenNr(getLongFromResultSet(rs, "PATIENTEN_NR"));

            objectArry.add(object);
          }
        
        Statement stment = rs.getStatement();
        stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
    }
    
    return objectArry;
  }
  
  /** returns the variable features
   */
  Vector getAmbOS_Varible_MerkmalenVec(){
    // Each feature has an id, a variable name and a kind string; no nested lookups are made.
    Vector objectArry = new Vector();
    AmbOS_Varible_Merkmalen object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {
        if(!allCols)
          while(rs.next()){
            object = new AmbOS_Varible_Merkmalen();
            object.setId(getIntFromResultSet(rs, "ID"));
            object.setVarName(getStringFromResultSet(rs, "VAR_NAME"));
            object.setMerkmalArt(getStringFromResultSet(rs, "MERKMAL_ART"));
            objectArry.add(object);
          }
        
        Statement stment = rs.getStatement();
        stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
    }
    
    return objectArry;
  }
  
  /**returns a vector of AmbOS_Datenbank_Info filled from the resultSet
   */
  Vector getAmbOS_Datenbank_InfoVec() {
    // UPDATE_DATUM is read directly with getDate, so a select list without it makes the first row
    // throw and the vector comes back empty.
    Vector objectArry = new Vector();
    AmbOS_Datenbank_Info object;
    ResultSet rs;

    if ((rs = fetch()) != null) {
      try {
        if (!allCols)
          while (rs.next()) {
            object = new AmbOS_Datenbank_Info();
            object.setId(getIntFromResultSet(rs, "ID"));
            object.setUpdate_Name(getStringFromResultSet(rs, "UPDATE_NAME"));
            object.setUpdateDatum(rs.getDate("UPDATE_DATUM"));
            
            objectArry.add(object);
          }
        
        Statement stment = rs.getStatement();
        stment.close();
      } catch (SQLException sqle) {
        System.err.println(sqle.getMessage());
      }
    }

    return objectArry;
  }
	
	
	/** gets statistics from supervisions
	 */
	Vector getAmbOS_SupervisionsStatistik() {
	  // Maps supervision statistics: STUNDEN as an int hour count, BETRAG as a double and DATUM
	  // read directly; the three ids link provider, supervisor and session type.
	  Vector objectArry = new Vector();
	  AmbOS_SupervisionsStatistik object;
	  ResultSet rs;

	  if ((rs = fetch()) != null) {
	    try {
	      if (!allCols)
	        while (rs.next()) {
	          object = new AmbOS_SupervisionsStatistik();
	          object.setId(getIntFromResultSet(rs, "ID"));
	          object.setKostenstelle(getStringFromResultSet(rs, "KOSTENSTELLE"));
	          object.setTherapeutNr(getIntFromResultSet(rs, "THERAPEUT_NR"));
	          object.setDate(rs.getDate("DATUM"));
	          object.setSupervisorNr(getIntFromResultSet(rs, "SUPERVISOR_NR"));
	          object.setStundenAnzahl(getIntFromResultSet(rs, "STUNDEN"));
	          object.setSitzungsTypenNr(getIntFromResultSet(rs, "SITZUNGSTYPNR"));
	          object.setBetrag(getDoubleFromResultSet(rs, "BETRAG"));

	          objectArry.add(object);
	        }

	      Statement stment = rs.getStatement();
	      stment.close();
	    } catch (SQLException sqle) {
	      System.err.println(sqle.getMessage());
	    }
	  }

	  return objectArry;
	}
	
	/**
	 * returns(creates) a vector of ArztFunktionen
	 */
	Vector getAmbOS_Arzt_FunktionenVec(){

		// Only id and name pairs; the function names are used as plain text.
		Vector objectArry = new Vector();
		AmbOS_Arzt_Funktionen object;
		ResultSet rs;
		
		if((rs = fetch()) != null){
			try {
				
				if(!allCols)
					while(rs.next()){
						object = new AmbOS_Arzt_Funktionen();
						 object.setId(getIntFromResultSet(rs,"ID"));
						 object.setName(getStringFromResultSet(rs,"NAME"));
		 		 		 
		 		 		 objectArry.add(object);
					}
					
					Statement stment = rs.getStatement();
					stment.close();
			}catch(SQLException sqle){
				System.err.println(sqle.getMessage());
			}
				
		}
		return objectArry;
	}
	
	
	
	/**
	 * returns(creates) a vector of PatientArzt
	 */
	Vector getAmbOS_Patient_ArztVec(){

		// Doctor contacts per client, with KLIENT_NR as a long and the address split into
		// postcode, street and city strings; FUNKTION and ANREDE are kept as text.
		Vector objectArry = new Vector();
		AmbOS_Patient_Arzt object;
		ResultSet rs;
		
		if((rs = fetch()) != null){
			try {
				
				if(!allCols)
					while(rs.next()){
						object = new AmbOS_Patient_Arzt();
						 object.setId(getIntFromResultSet(rs,"ID"));
						 object.setKlient_nr(getLongFromResultSet(rs,"KLIENT_NR"));
						 object.setName(getStringFromResultSet(rs,"NAME"));
						 object.setVorname(getStringFromResultSet(rs,"VORNAME"));
						 object.setTel_nr(getStringFromResultSet(rs,"TEL_NR"));
			 		 		 object.setAnschrift_plz(getStringFromResultSet(rs,"ANSCHRIFT_PLZ"));
			 		 		 object.setAnschrift_strasse(getStringFromResultSet(rs,"ANSCHRIFT_STRASSE"));
			 		 		 object.setAnschrift_stadt(getStringFromResultSet(rs,"ANSCHRIFT_STADT"));
			 		 		 
			 		 		 object.setFunktion(getStringFromResultSet(rs,"FUNKTION"));
			 		 		 object.setAnrede(getStringFromResultSet(rs,"ANREDE"));
		 		 		 
		 		 		 objectArry.add(object);
					}
					
					Statement stment = rs.getStatement();
					stment.close();
			}catch(SQLException sqle){
				System.err.println(sqle.getMessage());
			}
				
		}
		return objectArry;
	}
	
	/**
	 * returns (creates) a vector of AmbOS_BezugsPerson_Sitzung's
	 */
	Vector getAmbOS_BezugsPerson_SitzungVec(){
    // Link rows between a reference person and a session; both numbers are read as ints here
    // through the int helper.
    Vector objectArry = new Vector();
    AmbOS_BezugsPerson_Sitzung object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {
        
        if(!allCols)
          while(rs.next()){
            object = new AmbOS_BezugsPerson_Sitzung();
            
             object.setBezugsPersonId(getIntFromResultSet(rs,"BEZUGSPERSON_ID"));
             object.setSitzungsNr(getIntFromResultSet(rs,"SITZUNGSNR"));
             
             objectArry.add(object);
          }
          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
        
    }
    return objectArry;
  }
	
	
	
	
	/**
	 * returns (creates) a vector of Klient_BezugsPerson's
	 */
	Vector getAmbOS_Klient_BezugsPersonVec(){
		// Reference persons per client. VORNAME_NAME supplies the first name and RELATION2PATIENT
		// the relation. Each object also receives session.getDatenbank_key(), the same key the
		// client objects carry.
		Vector objectArry = new Vector();
		AmbOS_Klient_BezugsPerson object;
		ResultSet rs;
		
		if((rs = fetch()) != null){
			try {
				
				if(!allCols)
					while(rs.next()){
						object = new AmbOS_Klient_BezugsPerson();
						
						 object.setId(getIntFromResultSet(rs,"ID"));
						 object.setKlient_nr(getLongFromResultSet(rs,"KLIENT_NR"));
						 object.setName(getStringFromResultSet(rs,"NAME"));
						 object.setVorname(getStringFromResultSet(rs,"VORNAME_NAME"));
			 		 		 object.setAnschrift_Str(getStringFromResultSet(rs,"ANSCHRIFT_STR"));
			 		 		 object.setAnschrift_Stadt(getStringFromResultSet(rs,"ANSCHRIFT_STADT"));
			 		 		 object.setTelPrivat(getStringFromResultSet(rs,"TEL_PRIVAT"));
			 		 		 object.setTetOff(getStringFromResultSet(rs,"TEL_OFF"));
			 		 		 object.setBeziehungZuPat(getStringFromResultSet(rs,"RELATION2PATIENT"));
			 		 		 object.setRechnungGehtAn(getStringFromResultSet(rs,"RECHUNG_GEHT_AN"));
			 		 		 object.setAnrede(getStringFromResultSet(rs,"ANREDE"));
			 		 		// The database key comes from the session, not from a column, so every
			 		 		// row of one call gets the same key.
			 		 		object.setDatenbank_key(session.getDatenbank_key());
		 		 		 
		 		 		 objectArry.add(object);
					}
					
					Statement stment = rs.getStatement();
					stment.close();
			}catch(SQLException sqle){
				System.err.println(sqle.getMessage());
			}
				
		}
		return objectArry;
	}
	
	
  /** returns a Vector of Geb_Ordnungen
   */
  Vector getAmbOS_Geb_OrdnungVector(){
    // Fee schedules as id and name pairs.
    Vector objectArry = new Vector();
    AmbOS_Geb_Ordnung object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_Geb_Ordnung();
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setName(getStringFromResultSet(rs,"NAME"));
            objectArry.add(object);
          }          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }       
    }
    return objectArry;
  }
  
  /** returns a Vector of Geb_Ordnung_Sitztypen
   */
  Vector getAmbOS_Geb_Ordnung_SitztypVector(){
    // Links a fee schedule to a session type, with the GEB_NR code as text and FAKTOR as a double.
    Vector objectArry = new Vector();
    AmbOS_Geb_Ordnung_Sitztyp object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_Geb_Ordnung_Sitztyp();
            object.setGebOrdnungId(getIntFromResultSet(rs,"GEB_ORDNUNG_ID"));
            object.setSitzungsTypenNr(getIntFromResultSet(rs,"SITZTYPNR"));
            object.setGebNr(getStringFromResultSet(rs,"GEB_NR"));
            object.setFaktor(getDoubleFromResultSet(rs,"FAKTOR"));
            objectArry.add(object);
          }          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }       
    }
    return objectArry;
  }
  

  /** returns a Vector of RechnungsTarifSitztypen
   */
  Vector getAmbOS_RechnungsTarife_SitztypVector(){
    // Per-session-type amounts of a tariff; getSitzungsTypenVector reads the same three columns
    // for its nested tariff list.
    Vector objectArry = new Vector();
    AmbOS_RechnungsTarife_Sitztyp object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_RechnungsTarife_Sitztyp();
            object.setRechnungsTarif_id(getIntFromResultSet(rs,"RECHNUNGSTARIFE_ID"));
            object.setSitzungsTypenNr(getIntFromResultSet(rs,"SITZTYPNR"));
            object.setBetrag(getDoubleFromResultSet(rs,"BETRAG"));
            objectArry.add(object);
          }          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }       
    }
    return objectArry;
  }
  

  /** returns a Vector of RechnungsTarife
   */
  Vector getAmbOS_RechnungsTarifeVector(){
    // Tariffs as id, name and double factor.
    Vector objectArry = new Vector();
    AmbOS_RechnungsTarife object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_RechnungsTarife();
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setTarifName(getStringFromResultSet(rs,"TARIF_NAME"));
            object.setFaktor(getDoubleFromResultSet(rs,"FAKTOR"));
            objectArry.add(object);
          }          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }       
    }
    return objectArry;
  }
  
  
  
  /** returns a Vector of Anrechnungsarten
   */
  Vector getAnrechnungsArtVector(){
    // Crediting kinds as id and name pairs.
    Vector objectArry = new Vector();
    AmbOS_LeistungsAnrechnungArt object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_LeistungsAnrechnungArt();
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setAnrechnungsArt(getStringFromResultSet(rs,"ANRECHNUNG_ART"));
         
            objectArry.add(object);
          }
          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }
  
  /** returns a Vector of ICD DSM Translations
   */
  Vector getAmbos_DSM2ICD_TranslationVector(){
    // Generic vector of translations; both scale points are read as doubles, so 0.0 stands for
    // NULL.
    Vector<AmbOS_DSM2ICD_Translation> objectArry = new Vector<AmbOS_DSM2ICD_Translation>();
    AmbOS_DSM2ICD_Translation object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_DSM2ICD_Translation();
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setScalePointDSM(getDoubleFromResultSet(rs,"SCALE_POINT_DSM"));
            object.setScalePointICD(getDoubleFromResultSet(rs,"SCALE_POINT_ICD"));
            objectArry.add(object);
          }
          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }
  
  
   
  /** returns a Vector of Reservations
   */
  Vector getAmbos_Dienstl_Raum_ReservierungVector(){
    // Room reservations. BLOCKED fills the blocked flag, RESERVIERUNGSDATUM goes through the
    // null-returning date helper, and WEAK_OF_YEAR is read as an int week number.
    Vector<AmbOS_Dienstl_Raum_Reservierung> objectArry = new Vector<AmbOS_Dienstl_Raum_Reservierung>();
    AmbOS_Dienstl_Raum_Reservierung object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_Dienstl_Raum_Reservierung();
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setDienstleister(getIntFromResultSet(rs, "DIENSTL_ID"));
            object.setRaumNr(getIntFromResultSet(rs, "RAUM_ID"));
            object.setStunde(getIntFromResultSet(rs, "STUNDE"));
            object.setWochenTagtag(getIntFromResultSet(rs,"WOCHEN_TAG"));
            
            object.setGespert(getStringFromResultSet(rs, "BLOCKED"));
            object.setReservierungsDatum(getDateFromResultSet(rs, "RESERVIERUNGSDATUM"));
           
            object.setVorigenTerminId(getIntFromResultSet(rs,"VORIGE_TERMIN_ID"));
            object.setMandant(getStringFromResultSet(rs,"MANDANT"));
            object.setWeakOfYear(getIntFromResultSet(rs,"WEAK_OF_YEAR"));
            
            objectArry.add(object);
          }    
          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }

  
  /** returns a Vector of Lizencekeys
   */
  Vector getAmbos_LizenzenVector(){
    // License rows with the license string and MANDANT as text.
    Vector<AmbOS_Lizenzen> objectArry = new Vector<AmbOS_Lizenzen>();
    AmbOS_Lizenzen object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_Lizenzen();
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setLizenzString(getStringFromResultSet(rs, "LIZENZ_STRING"));
            object.setMandant(getStringFromResultSet(rs, "MANDANT"));
            
            objectArry.add(object);
          }
          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }
  
  /** returns a Vector of LizenzeSitzungen
   */
  Vector getAmbos_LizenzenSitzungenVector(){
    // Session license rows, carrying the id of the usage license they belong to.
    Vector<AmbOS_LizenzenSitzungen> objectArry = new Vector<AmbOS_LizenzenSitzungen>();
    AmbOS_LizenzenSitzungen object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_LizenzenSitzungen();
            
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setLizenzString(getStringFromResultSet(rs, "LIZENZ_STRING"));
            object.setMandant(getStringFromResultSet(rs, "MANDANT"));
            object.setNutzungsLizenzId(getIntFromResultSet(rs,"NUTZUNGSLIZENZ_ID"));
            objectArry.add(object);
          }
          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }
  
  /** returns a Vector of assignments of practitioners to their external ids per client
   */
  Vector getBehandler_Mandant_ExternID_ZuordnungVector(){
    // Maps each practitioner id to its external id for one MANDANT; a practitioner with several
    // MANDANT values appears once per row.
    Vector<AmbOS_Behandler_Mandant_ExternID_Zuordnung> objectArry = new Vector<AmbOS_Behandler_Mandant_ExternID_Zuordnung>();
    AmbOS_Behandler_Mandant_ExternID_Zuordnung object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_Behandler_Mandant_ExternID_Zuordnung();
            
            object.setBehandlerId(getIntFromResultSet(rs,"BEHANDLER_ID"));
            object.setExternBehandlerId(getIntFromResultSet(rs, "EXTERN_BEHANDLER_ID"));
            object.setMandant(getStringFromResultSet(rs, "MANDANT"));
            
            objectArry.add(object);
          }
          
          return objectArry;
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }
  
  
  /** returns a Vector of Fragebögen
   */
  Vector getAmbos_FragebogenBackVector(){
    // Questionnaire backups. BACKUP_DATE and BACK_UP_FILE are read directly, so a select list
    // without them stops the loop at the first row. The file is stored as the driver's stream for
    // that column.
    Vector<AmbOS_FragebogenBack> objectArry = new Vector<AmbOS_FragebogenBack>();
    AmbOS_FragebogenBack object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_FragebogenBack();
            object.setId(getIntFromResultSet(rs, "ID"));
            object.setTestName(getStringFromResultSet(rs, "TESTNAME"));
            object.setBackupDate(rs.getDate("BACKUP_DATE"));
            object.setBackupFile(rs.getBinaryStream("BACK_UP_FILE"));
         
            objectArry.add(object);
          }
          
          return objectArry;
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }

    /**
     * Test selection rules. All fields except AKTIV are ints: the session type, test, item and
     * answer value that trigger a rule, the test to insert, its target session type, and the
     * provider and project it applies to.
     */
    Vector getAmbos_Testauswahl_KritVec()
    {
        Vector objectArry = new Vector();
        AmbOS_Testauswahl_Krit object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Testauswahl_Krit();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setBeiSitzTyp(getIntFromResultSet(rs, "BEI_SITZTYP"));
                        object.setTestauswahlTest(getIntFromResultSet(rs, "TESTAUSWAHL_TESTID"));
                        object.setItemNr(getIntFromResultSet(rs, "ITEM_NR"));
                        object.setAntwortValue(getIntFromResultSet(rs, "ANTWORT_VALUE"));
                        object.setTest2Insert(getIntFromResultSet(rs, "TESTID2INSERT"));
                        object.setInSitzTyp(getIntFromResultSet(rs, "IN_SITZTYP"));
                        object.setBeiBearbeiter(getIntFromResultSet(rs, "BEI_BEARBEITER"));
                        object.setBeiProjekt(getIntFromResultSet(rs, "BEI_PROJEKTID"));
                        object.setAktiv(getStringFromResultSet(rs, "AKTIV"));

                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Access windows of a client per practitioner-institution key. VON and BIS are read directly
     * with getDate, which returns null for an open end.
     */
    Vector getAmbos_Patienten_ZugriffInstitutVector()
    {
        Vector objectArry = new Vector();
        AmbOS_Patient_ZugriffInstitut object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Patient_ZugriffInstitut();
                        object.setKlientNr(getLongFromResultSet(rs, "KLIENT_NR"));
                        object.setBehandNrInIV(getStringFromResultSet(rs, "BEHANDLER_INST_IV"));
                        object.setVon(rs.getDate("VON"));
                        object.setBis(rs.getDate("BIS"));
                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Module assignments per client and treating institution; DATUM and RUECKMELD_DATUM are read
     * directly, STATUS as text.
     */
    Vector getAmbos_KL_Modul_BehandlerInstitutionVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KL_Modul_BehandlerInstitution object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KL_Modul_BehandlerInstitution();
                        object.setKlient_nr(getLongFromResultSet(rs, "KLIENT_NR"));
                        object.setModulId(getIntFromResultSet(rs, "MODUL_ID"));
                        object.setBehandInstId(getIntFromResultSet(rs, "BEHAND_INSTITUT_ID"));
                        object.setDatum(rs.getDate("DATUM"));
                        object.setStatus(getStringFromResultSet(rs, "STATUS"));
                        object.setRueckMeldDatum(rs.getDate("RUECKMELD_DATUM"));

                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Institute records, including the settings for connecting to the institute's own database,
     * copied as strings; AKTIV and DB_SSL stay text flags.
     */
    Vector getAmbosIV_InstitutenVec()
    {
        Vector objectArry = new Vector();
        AmbOS_IV_Instituten object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_IV_Instituten();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setInstitut_name(getStringFromResultSet(rs, "INSTITUT_NAME"));
                        object.setDbLocation(getStringFromResultSet(rs, "DB_LOCATION"));
                        object.setDbUser(getStringFromResultSet(rs, "DB_USER"));
                        object.setDbPassword(getStringFromResultSet(rs, "DB_PASSWORD"));
                        object.setDbSSL(getStringFromResultSet(rs, "DB_SSL"));
                        object.setDbname(getStringFromResultSet(rs, "DB_NAME"));
                        object.setAktiv(getStringFromResultSet(rs, "AKTIV"));
                        object.setIvProjekID(getStringFromResultSet(rs, "IV_PROJEKT_ID"));

                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Project-to-institute links, with HAUPT_INST as a text flag marking the main institute.
     */
    Vector getAmbosIV_Projekt2InstitutVec()
    {
        Vector objectArry = new Vector();
        AmbOS_IV_Projekt2Institut object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_IV_Projekt2Institut();
                        object.setProjekt_id(getIntFromResultSet(rs, "PROJEKT_ID"));
                        object.setInstitut_id(getIntFromResultSet(rs, "INSTITUT_ID"));
                        object.setHaupt_inst(getStringFromResultSet(rs, "HAUPT_INST"));
                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Case managers with contact data; each object is stamped with the session's database key like
     * the client objects.
     */
    Vector getAmbosIV_CasemanagerVec()
    {
        Vector objectArry = new Vector();
        AmbOS_Casemanager object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Casemanager();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setCasemanager_name(getStringFromResultSet(rs, "CASEMANAGER_NAME"));
                        object.setTel(getStringFromResultSet(rs, "TEL"));
                        object.setFax(getStringFromResultSet(rs, "FAX"));
                        object.setStrasse(getStringFromResultSet(rs, "STRASSE"));
                        object.setStadt(getStringFromResultSet(rs, "STADT"));
                        object.setEmail(getStringFromResultSet(rs, "EMAIL"));
                        object.setPasswort(getStringFromResultSet(rs, "PASSWORT"));
                        object.setDatenbank_key(session.getDatenbank_key());
                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Rules that extend a test plan per project and test, with a name, an active flag and the
     * VERKNUEPFUNG text.
     */
    Vector getAmbos_KritAbhTestplanErgaenVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbhTestplanErgaen object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbhTestplanErgaen();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setProjektId(getIntFromResultSet(rs, "PROJEKT_ID"));
                        object.setTestNr(getIntFromResultSet(rs, "TEST_NR"));
                        object.setKritName(getStringFromResultSet(rs, "KRIT_NAME"));
                        object.setAktiv(getStringFromResultSet(rs, "AKTIV"));
                        object.setVerknuepfung(getStringFromResultSet(rs, "VERKNUEPFUNG"));
                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Conditions of those rules: REGEL_ID names the rule, BEDINGUNG goes into the operator field
     * and ANTWORT is the double it is compared with.
     */
    Vector getAmbos_KritAbhTestplanErgaenBedingungVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbhTestplanErgaenBedingung object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbhTestplanErgaenBedingung();
                        object.setRegel_id(getIntFromResultSet(rs, "REGEL_ID"));
                        object.setKriterienOp(getStringFromResultSet(rs, "BEDINGUNG"));
                        object.setAntwort(getDoubleFromResultSet(rs, "ANTWORT"));
                        object.setItemNr(getIntFromResultSet(rs, "ITEM_NR"));
                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Tests attached to a test-plan rule, in REINFOLGE order as stored.
     */
    Vector getAmbos_KritAbhTestplan2TestVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbhTestplan2Test object = null;
        Statement stment = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbhTestplan2Test();
                        object.setKritAbhTestplanErgId(getIntFromResultSet(rs, "KRITABHTPERGID"));
                        object.setTestid(getIntFromResultSet(rs, "TEST_ID"));
                        object.setReinFolge(getIntFromResultSet(rs, "REINFOLGE"));
                        objectArry.add(object);
                    }

                }
                // Closing the statement fetch left open, after the loop.
                stment = rs.getStatement();
                stment.close();
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Same fields as the test-plan rule mapper plus ABPLANPROTOTYP, read as text.
     */
    Vector getAmbos_KritAbhAblaufPlanErgaenVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbhAblaufPlanErgaen object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbhAblaufPlanErgaen();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setProjektId(getIntFromResultSet(rs, "PROJEKT_ID"));
                        object.setTestNr(getIntFromResultSet(rs, "TEST_NR"));
                        object.setKritName(getStringFromResultSet(rs, "KRIT_NAME"));
                        object.setAktiv(getStringFromResultSet(rs, "AKTIV"));
                        object.setVerknuepfung(getStringFromResultSet(rs, "VERKNUEPFUNG"));
                        object.setAblaufplanPT(getStringFromResultSet(rs, "ABPLANPROTOTYP"));
                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Conditions of the per-questionnaire test-plan rules, same four columns as the other
     * condition mappers.
     */
    Vector getAmbos_KritAbh_Erg_Von_TestplanBedingungVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbh_Erg_Von_TestplanBedingung object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbh_Erg_Von_TestplanBedingung();
                        object.setRegel_id(getIntFromResultSet(rs, "REGEL_ID"));
                        object.setKriterienOp(getStringFromResultSet(rs, "BEDINGUNG"));
                        object.setAntwort(getDoubleFromResultSet(rs, "ANTWORT"));
                        object.setItemNr(getIntFromResultSet(rs, "ITEM_NR"));
                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Sequence-plan conditions add the ITEM text to the columns the other condition mappers read.
     */
    Vector getAmbos_KritAbhAblaufPlanErgaenBedingungVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbhAblaufPlanErgaenBedingung object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbhAblaufPlanErgaenBedingung();
                        object.setRegel_id(getIntFromResultSet(rs, "REGEL_ID"));
                        object.setKriterienOp(getStringFromResultSet(rs, "BEDINGUNG"));
                        object.setAntwort(getDoubleFromResultSet(rs, "ANTWORT"));
                        object.setItemNr(getIntFromResultSet(rs, "ITEM_NR"));
                        object.setItem(getStringFromResultSet(rs, "ITEM"));
                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Sequence-plan prototypes attached to a rule, with their order.
     */
    Vector getAmbos_KritAbhAblaufErg2AblProtVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbhAblaufErg2AblProt object = null;
        Statement stment = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbhAblaufErg2AblProt();
                        object.setKretAbhAblaufPlanErgId(getIntFromResultSet(rs, "KRITABHABLARGID"));
                        object.setPrototypId(getIntFromResultSet(rs, "ABLAUFPLAN_PROTOTYPID"));
                        object.setReinFolge(getIntFromResultSet(rs, "REINFOLGE"));
                        objectArry.add(object);
                    }

                }
                stment = rs.getStatement();
                stment.close();
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Letter templates. FORMAT goes through getBlobFromResultSet, so with DBNAME ORACLE the blob
     * bytes become a String and elsewhere the driver's string value is used.
     */
    Vector getAmbOS_SchabloneVector()
    {
        Vector objectArry = new Vector();
        AmbOS_Brief_Schablone object = null;
        Statement stment = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {

                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Brief_Schablone();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setName(getStringFromResultSet(rs, "NAME"));
                        object.setDokEbene1(getIntFromResultSet(rs, "DOK_EBENE1_ID"));
                        object.setDokEbene2(getIntFromResultSet(rs, "DOK_EBENE2_ID"));
                        object.setFormat(getBlobFromResultSet(rs, "FORMAT"));
                        object.setDateiName(getStringFromResultSet(rs, "DATEI_NAME"));
                        objectArry.add(object);

                    }
                }
                stment = rs.getStatement();
                stment.close();
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Second-level template folders; LAST_CHANGE_DATUM goes through the date helper and is null
     * when empty.
     */
    Vector getAmbOS_Schablone_Ebene2Vector()
    {
        Vector objectArry = new Vector();
        AmbOS_Brief_Schablone_Ebene2 object = null;
        Statement stment = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {

                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Brief_Schablone_Ebene2();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setName(getStringFromResultSet(rs, "NAME"));
                        object.setEbene1_Id(getIntFromResultSet(rs, "EBENE_1_ID"));
                        object.setExtern(getStringFromResultSet(rs, "EXTERN"));
                        object.setLastChangeOn(getDateFromResultSet(rs, "LAST_CHANGE_DATUM"));
                        objectArry.add(object);

                    }
                }
                stment = rs.getStatement();
                stment.close();
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * First-level template folders; the change date comes from LAST_CHANGE, read directly, a
     * different column name than on level two.
     */
    Vector getAmbOS_Schablone_Ebene1Vector()
    {
        Vector objectArry = new Vector();
        AmbOS_Brief_Schablone_Ebene1 object = null;
        Statement stment = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {

                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Brief_Schablone_Ebene1();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setName(getStringFromResultSet(rs, "NAME"));
                        object.setExtern(getStringFromResultSet(rs, "EXTERN"));
                        object.setLastChangeOn(rs.getDate("LAST_CHANGE"));
                        objectArry.add(object);

                    }
                }
                stment = rs.getStatement();
                stment.close();
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Rules on a research project's questionnaire that change the test plan of a session type for
     * one provider; SUBTEST is text.
     */
    Vector getAmbos_KritAbh_Erg_Von_TestplanVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbh_Erg_Von_Testplan object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbh_Erg_Von_Testplan();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setFProjektNr(getIntFromResultSet(rs, "FPROJEKT"));
                        object.setFrageBogenNr(getIntFromResultSet(rs, "FB_NR"));
                        object.setSitzungsTypNrTestPlanToChange(getIntFromResultSet(rs, "SITZTYPNRTOCHANGE"));
                        object.setBearbeiterTestPlanToChange(getIntFromResultSet(rs, "BEARBEITER"));
                        object.setSubTest(getStringFromResultSet(rs, "SUBTEST"));
                        object.setAktiv(getStringFromResultSet(rs, "AKTIV"));
                        object.setVerknuepfung(getStringFromResultSet(rs, "VERKNUEPFUNG"));
                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Links a rule id to a test id; nothing else is read.
     */
    Vector getAmbos_KritAbh_TestsVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbh_Tests object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbh_Tests();
                        object.setKriterienID(getIntFromResultSet(rs, "KRIT_ID"));
                        object.setTestId(getIntFromResultSet(rs, "TEST_ID"));
                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Session-type combinations per project: a master type and a type combined with it.
     */
    Vector getAmbos_SitzungsTypKombiVector()
    {
        Vector objectArry = new Vector();
        AmbOS_SitzungsTypKombi object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_SitzungsTypKombi();
                        object.setProjektId(getIntFromResultSet(rs, "PROJEKT_ID"));
                        object.setMasterSitzTyp(getIntFromResultSet(rs, "MASTER_SITZTYP"));
                        object.setKombiSitzTyp(getIntFromResultSet(rs, "KOMBI_SITZTYP"));
                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Rules for inserting a session type: counted type, days passed, times held, summed duration,
     * the inserted type, project, marker type and an immediate-insert flag as text.
     */
    Vector getAmbos_SitzungEinfuegenWennVector()
    {
        Vector objectArry = new Vector();
        AmbOS_SitzungEinfuegenWenn object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_SitzungEinfuegenWenn();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setZaehlerSitzTyp(getIntFromResultSet(rs, "ZAEHLER_SITZTYP"));
                        object.setTageVergangen(getIntFromResultSet(rs, "TAGE_VERGANGEN"));
                        object.setMalStattGefunden(getIntFromResultSet(rs, "MAL_STATTGEFUNDEN"));
                        object.setAufSummierteDauer(getIntFromResultSet(rs, "AUFSUMMIERTE_DAUER"));
                        object.setSitzTypEingefuegt(getIntFromResultSet(rs, "SITZTYP_EINGEFUEGT"));
                        object.setFProjekt(getIntFromResultSet(rs, "PROJEKT_ID"));
                        object.setMarkerSitzTyp(getIntFromResultSet(rs, "MARKER_SITZUNGSTYP"));
                        object.setSofortEinfuegen(getStringFromResultSet(rs, "SOFORT_EINFUEGEN"));

                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * External file records without their content; getAmbOS_Externe_DateiMitData reads the same
     * rows plus FILE_DATA.
     */
    Vector getAmbOS_Externe_DateienVector()
    {
        Vector objectArry = new Vector();
        AmbOS_Externe_Dateien object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {

                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Externe_Dateien();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setKlientNr(getLongFromResultSet(rs, "KLIENT_NR"));
                        object.setSitzungsNr(getIntFromResultSet(rs, "SITZUNGS_NR"));
                        object.setTestSessionId(getIntFromResultSet(rs, "TESTSESSION_ID"));
                        object.setDateiname(getStringFromResultSet(rs, "DATEI_NAME"));

                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }
	
    /**
     * Public variant that also carries FILE_DATA as the driver's stream for that column; the other
     * fields match getAmbOS_Externe_DateienVector.
     */
    public Vector getAmbOS_Externe_DateiMitData() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Externe_Dateien object = new AmbOS_Externe_Dateien();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setKlientNr(getLongFromResultSet(rs,"KLIENT_NR"));
                            object.setSitzungsNr(getIntFromResultSet(rs,"SITZUNGS_NR"));
                            object.setTestSessionId(getIntFromResultSet(rs,"TESTSESSION_ID"));
                            object.setDateiname(getStringFromResultSet(rs,"DATEI_NAME"));
                            object.setFileData(rs.getBinaryStream("FILE_DATA"));
                            objectArry.add(object);
                        }
                        return objectArry;
                    }
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Letter formats: header, footer lines and the two image columns LOGO_FILE and
     * UNTERSCHRIFT_FILE, which are kept as the driver's streams.
     */
    Vector getAmbos_Brief_FormatVector() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Brief_Format object = new AmbOS_Brief_Format();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setName(getStringFromResultSet(rs,"B_NAME"));
                            object.setHeader(getStringFromResultSet(rs,"B_HEADER"));
                            object.setHZeile(getStringFromResultSet(rs,"H_ZEILE"));
                            object.setFoot(getStringFromResultSet(rs,"B_FOOT"));
                            object.setFZeile11(getStringFromResultSet(rs,"F_LINE_1"));
                            object.setFZeile12(getStringFromResultSet(rs,"F_LINE_2"));
                            object.setLogoFile(rs.getBinaryStream("LOGO_FILE"));
                            object.setUnterschriftFile(rs.getBinaryStream("UNTERSCHRIFT_FILE"));
                            objectArry.add(object);
                        }
                        return objectArry;
                    }
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Family doctors with address, fax, salutation and the KJP_ARZT flag as text.
     */
    Vector getAmbos_HausArztVector() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Arzt object = new AmbOS_Arzt();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setName(getStringFromResultSet(rs,"NAME"));
                            object.setVorname(getStringFromResultSet(rs,"VORNAME"));
                            object.setTel(getStringFromResultSet(rs,"TEL"));
                            object.setPlz(getStringFromResultSet(rs,"PLZ"));
                            object.setStrasse(getStringFromResultSet(rs,"STRASSE"));
                            object.setStadt(getStringFromResultSet(rs,"STADT"));
                            object.setFax(getStringFromResultSet(rs,"FAX"));
                            object.setAnrede(getStringFromResultSet(rs,"ANREDE"));
                            object.setKjp_Arzt(getStringFromResultSet(rs,"KJP_ARZT"));
                            objectArry.add(object);
                        }
                    }
                    // Closing the statement fetch left open.
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Messages per three-level session type and role, with a repetition count and a repeat-after
     * flag.
     */
    Vector geZpt_Sitzungstyp_MeldungVector() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Sitzungstyp_Meldung object = new AmbOS_Sitzungstyp_Meldung();
                            object.setSitzungsTypEbene1(getIntFromResultSet(rs,"EBENE_1"));
                            object.setSitzungsTypEbene2(getIntFromResultSet(rs,"EBENE_2"));
                            object.setSitzungsTypEbene3(getIntFromResultSet(rs,"EBENE_3"));
                            object.setRollen_nr(getIntFromResultSet(rs,"ROLLEN_NR"));
                            object.setWiederholung(getIntFromResultSet(rs,"WIEDERHOLUNG"));
                            object.setMeldung(getStringFromResultSet(rs,"MELDUNG"));
                            object.setWiederholtNachWH(getStringFromResultSet(rs,"WIEDERHOLT_NACH_WH"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }
    
    /**
     * Questionnaires per sequence prototype, session type and diagnosis; DIAG_NR is read as a
     * double.
     */
    Vector getAmbos_Diagnose_FragebogenVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_SitzTyp_Diagnose_Fragebogen object = new AmbOS_SitzTyp_Diagnose_Fragebogen();
                            object.setAblaufplanProtoTypNr(getIntFromResultSet(rs,"ABLAUF_PROTOTYP_NR"));
                            object.setSitztyoNr(getIntFromResultSet(rs,"SITZTYP_NR"));
                            object.setDiagnoseNr(getDoubleFromResultSet(rs,"DIAG_NR"));
                            object.setFb_nr(getIntFromResultSet(rs,"FB_NR"));
                            object.setBearbeiter(getIntFromResultSet(rs,"BEARBEITER"));
                            object.setDiagnoseFb(getStringFromResultSet(rs,"DIAGNOSE_FB"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }
    
    /**
     * Crediting catalog entries; the same unit columns as the honoring catalog, keyed by crediting
     * kind instead of treatment place.
     */
    Vector AmbOS_LeistungskatalogForAnrechnungVector() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {   
                            AmbOS_LeistungskatalogForAnrechnung object = new AmbOS_LeistungskatalogForAnrechnung();
                            object.setHauptKatalogId(getIntFromResultSet(rs,"HAUPT_KATALOG_ID"));
                            object.setAnrechnungsId(getIntFromResultSet(rs,"ANRECHNUNGS_ART_ID"));
                            object.setEinheit(getDoubleFromResultSet(rs,"EINHEIT"));
                            object.setEinheit_Max(getDoubleFromResultSet(rs,"EINHEIT_MAX"));
                            object.setEinheit_zeit(getIntFromResultSet(rs,"EINHEIT_ZEIT"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Honoring catalog entries keyed by main catalog id and treatment place, with unit, maximum
     * unit and unit time.
     */
    Vector getAmbOS_LeistungskatalogForHonorierungVector() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {   
                            AmbOS_LeistungskatalogForHonorierung object = new AmbOS_LeistungskatalogForHonorierung();
                            object.setHauptKatalogId(getIntFromResultSet(rs,"HAUPT_KATALOG_ID"));
                            object.setBehandlungsStelleId(getIntFromResultSet(rs,"BEHANDLUNGS_STELLE_ID"));
                            object.setEinheit(getDoubleFromResultSet(rs,"EINHEIT"));
                            object.setEinheit_Max(getDoubleFromResultSet(rs,"EINHEIT_MAX"));
                            object.setEinheit_zeit(getIntFromResultSet(rs,"EINHEIT_ZEIT"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Follow-up intervals; the name uses the mixed-case label "Name", which JDBC matches without
     * regard to case.
     */
    Vector getAmbos_KatamneseVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Katamnese object = new AmbOS_Katamnese();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setName(getStringFromResultSet(rs,"Name"));
                            object.setMonate(getIntFromResultSet(rs,"MONATE"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Full approval mapping including BEWILL_ART_INT; getPatientenVector's nested approval list
     * reads the same table without that column.
     */
    Vector getZpt_BewilligungVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Patient_Bewilligung object = new AmbOS_Patient_Bewilligung();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setKlientNr(getLongFromResultSet(rs,"KLIENT_NR"));
                            object.setAntrgaStellDatum(getDateFromResultSet(rs,"ANTRAGSTELLUNGS_DATUM"));
                            object.setKostenZusageDatum(getDateFromResultSet(rs,"KOSTENZUSAGE_DATUM"));
                            object.setBewillSitzungAnzahl(getIntFromResultSet(rs,"ANZAHL_BEWILL_SITZUNGEN"));
                            object.setBewillArt(getStringFromResultSet(rs,"BEWILL_ART"));
                            object.setHauptPersonBewill(getStringFromResultSet(rs,"HAUPT_PERSON_BEWILL"));
                            object.setBewill_ziffer(getStringFromResultSet(rs,"BEWILL_ZIFFER"));
                            object.setBewillArtInt(getIntFromResultSet(rs,"BEWILL_ART_INT"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }
    
    
     /**
      * Login records; LOGIN_TIME and LOGOUT_TIME keep their time of day through getTimestamp, and
      * a NULL logout stays null.
      */
     Vector getLoginProtokollVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Dienstleister_LoginInfo object = new AmbOS_Dienstleister_LoginInfo();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setDienstleisterNr(getIntFromResultSet(rs,"DIENSTL_NR"));
                            object.setLoginTime(rs.getTimestamp("LOGIN_TIME"));
                            object.setLogoutTime(rs.getTimestamp("LOGOUT_TIME"));
                            object.setDiRolle(getStringFromResultSet(rs,"DIENSTL_ROLLE"));
                            object.setClientName(getStringFromResultSet(rs,"CLIENT_NAME"));
                            object.setClientIpAdresse(getStringFromResultSet(rs,"CLIENT_IP_ADD"));
                            object.setProgramm(getStringFromResultSet(rs,"PROGRAMM"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Session counters, read with lower-case labels; the client number is a long.
     */
    public Vector getSitzungen_zaehlerVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Sitzungen_zaehler object = new AmbOS_Sitzungen_zaehler();
                            object.setSitzungs_nr(getIntFromResultSet(rs,"sitzungs_nr"));
                            object.setSitzungs_typ(getIntFromResultSet(rs,"sitzungs_typ"));
                            object.setKlient_nr(getLongFromResultSet(rs,"klient_nr"));
                            object.setZaehler(getIntFromResultSet(rs,"zaehler"));
                            object.setKategorie_nr(getIntFromResultSet(rs,"kategorie_nr"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Links a mail criterion to a provider; both sides are ints.
     */
    public Vector getMailKritDienstleisterVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Mail_Krit_Dienstl object = new AmbOS_Mail_Krit_Dienstl();
                            object.setMailKritId(getIntFromResultSet(rs,"MAIL_KRIT_ID"));
                            object.setDienstleisterNr(getIntFromResultSet(rs,"DIENSTLEISTER_NR"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Extra services per session type with an int multiplier.
     */
    public Vector getSitzTypElefantExtraLeistungVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_SitzTypElefantExtraLeistung object = new AmbOS_SitzTypElefantExtraLeistung();
                            object.setSitzungstypNr(getIntFromResultSet(rs,"SITZUNGSTYP_NR"));
                            object.setExtraLeistungsNr(getIntFromResultSet(rs,"EXTRA_LEISTUNG"));
                            object.setMultiplikator(getIntFromResultSet(rs,"MULTIPLIKATOR"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }
    
    /**
     * Received messages. NACHRICHT goes through the blob helper, VON is the sender's provider
     * number and SUBJECT fills the subject.
     */
    public Vector getNachrichtenVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Nachricht object = new AmbOS_Nachricht();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setToDienstleisterNr(getIntFromResultSet(rs,"DIENSTLEISTER_NR"));
                            object.setNachricht(getBlobFromResultSet(rs,"NACHRICHT"));
                            object.setStatus(getStringFromResultSet(rs,"STATUS"));
                            object.setFromDienstleisterNr(getIntFromResultSet(rs,"VON"));
                            object.setDatum(getDateFromResultSet(rs,"DATUM"));
                            object.setBetreff(getStringFromResultSet(rs,"SUBJECT"));
                            object.setNachrichtVomInstNo(getStringFromResultSet(rs,"NACHRICHT_VOM_INST"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Sent messages use the same column set and helpers as received ones, mapped into the
     * sent-message type.
     */
    public Vector getGesendeteNachrichtenVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_GesendeteNachricht object = new AmbOS_GesendeteNachricht();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setToDienstleisterNr(getIntFromResultSet(rs,"DIENSTLEISTER_NR"));
                            object.setNachricht(getBlobFromResultSet(rs,"NACHRICHT"));
                            object.setStatus(getStringFromResultSet(rs,"STATUS"));
                            object.setFromDienstleisterNr(getIntFromResultSet(rs,"VON"));
                            object.setDatum(getDateFromResultSet(rs,"DATUM"));
                            object.setBetreff(getStringFromResultSet(rs,"SUBJECT"));
                            object.setNachrichtVomInstNo(getStringFromResultSet(rs,"NACHRICHT_VOM_INST"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Test configuration: whether a protocol is shown at the end, and its header and footer text.
     */
    public Vector getTestconfigVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Testconfig object = new AmbOS_Testconfig();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setTestid(getIntFromResultSet(rs,"TESTID"));
                            object.setShowprotocolatend(getStringFromResultSet(rs,"showprotocolatend"));
                            object.setProtocolheader(getStringFromResultSet(rs,"protocolheader"));
                            object.setProtocolfooter(getStringFromResultSet(rs,"protocolfooter"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }
    
    /**
     * Test instructions with their number, name, text and type.
     */
    public Vector getInstructionVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Instruction object = new AmbOS_Instruction();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setTestid(getIntFromResultSet(rs,"TESTID"));
                            object.setInstructionno(getIntFromResultSet(rs,"instructionno"));
                            object.setInstructionname(getStringFromResultSet(rs,"instructionname"));
                            object.setInstructiontext(getStringFromResultSet(rs,"instructiontext"));
                            object.setInstructiontype(getStringFromResultSet(rs,"instructiontype"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
           } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        
        return objectArry;
    }

    /**
     * Idiosyncratic text definitions per test, with their scope and input fields as text.
     */
    public Vector getIdioTextVec() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_IdioText object = new AmbOS_IdioText();
                            object.setId(getIntFromResultSet(rs,"ID"));
                            object.setTestid(getIntFromResultSet(rs,"TESTID"));
                            object.setIdiono(getIntFromResultSet(rs,"idiono"));
                            object.setIdioname(getStringFromResultSet(rs,"idioname"));
                            object.setInputby(getStringFromResultSet(rs,"inputby"));
                            object.setInputfor(getStringFromResultSet(rs,"inputfor"));
                            object.setIdioscope(getStringFromResultSet(rs,"idioscope"));
                            object.setInputwhen(getStringFromResultSet(rs,"inputwhen"));
                            objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }
    
    /**
     * Sequence-plan prototype rows as list objects; getHashtable offers the position map for the
     * same table.
     */
    public Vector getAblaufplanProt() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Ablauf_Prot object = new AmbOS_Ablauf_Prot();
                            object.setProjekt_nr(getIntFromResultSet(rs,"PROJEKT_NR"));
                            object.setSitz_reinfolge(getIntFromResultSet(rs,"SITZ_REINFOLGE"));
                            object.setSitzungstyp_nr(getIntFromResultSet(rs,"SITZUNGSTYP_NR"));
                           objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Test-plan prototype rows as list objects, including provider and combination number.
     */
    public Vector getTestplanProt() {
        Vector objectArry = new Vector();
        ResultSet rs =fetch(); 
        if (rs!=null) {
            try {
                    if (!allCols) {
                        while (rs.next()) {
                            AmbOS_Testplan_Prot object = new AmbOS_Testplan_Prot();
                            object.setTest_nr(getIntFromResultSet(rs,"TEST_NR"));
                            object.setSitzungstypen_nr(getIntFromResultSet(rs,"SITZ_TYP"));
                            object.setProjekt_comb_Nr(getIntFromResultSet(rs,"PROJEKT_COMB_NR"));
                            object.setBearbeiter(getIntFromResultSet(rs,"BEARBEITER"));
                            object.setTest_reinfolge(getIntFromResultSet(rs,"TEST_REINFOLGE"));
                           objectArry.add(object);
                        }
                    }
                    Statement stment=rs.getStatement();
                    stment.close();
            } catch ( SQLException sqle ) {
                 System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

  /**
           * Diese Methode soll alle Daten in einer Tabelle liefern.
           *
           *
           * Jeder Eintrag des Vectors ist vom Typ AmbOS_Dienstleister.
           */
          Vector getTherapeutVector(){
              // Maps provider rows. The four dates are read directly, NOTIZEN goes through the
              // blob helper, and the two support amounts GSup_BETRAG and ESup_BETRAG are doubles.
              // Any missing date column stops the loop at the first row.
              Vector objectArry = new Vector();
              AmbOS_Dienstleister object = null;
              ResultSet rs = null;
              Statement stment = null;
              rs = fetch();
              if (rs != null) {
                  try {
                      if (!allCols) {
                          while (rs.next()) {
                              object = new AmbOS_Dienstleister();

                              object.setTherapeut_nr(getIntFromResultSet(rs, "THERAPEUT_NR"));
                              object.setName(getStringFromResultSet(rs, "NAME"));
                              object.setVorname(getStringFromResultSet(rs, "VORNAME"));
                              object.setPassword(getStringFromResultSet(rs, "PASSWORT"));
                              object.setStrasse(getStringFromResultSet(rs, "STRASSE"));
                              object.setStadt(getStringFromResultSet(rs, "STADT"));
                              object.setSex(getStringFromResultSet(rs, "SEX"));
                              object.setPtelefon(getStringFromResultSet(rs, "PTELEFON"));
                              object.setDtelefon(getStringFromResultSet(rs, "DTELEFON"));
                              object.setEmail(getStringFromResultSet(rs, "EMAIL"));
                              object.setVertragsTyp(getIntFromResultSet(rs, "VERTRAGS_TYP"));
                              object.setGeburtsdatum(rs.getDate("GEBURTSDATUM"));
                              object.setAnfangsDatum(rs.getDate("ANFANGS_DATUM"));
                              object.setApprobiertSeit(rs.getDate("APPROBIERT_SEIT"));
                              object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                              object.setWb_jahrgang(getIntFromResultSet(rs, "WB_JAHRGANG"));
                              object.setLoginName(getStringFromResultSet(rs, "LOGIN_NAME"));
                              object.setStandort(getStringFromResultSet(rs,"STANDORT"));
                              object.setFaxNr(getStringFromResultSet(rs,"FAX"));
                              object.setExtern_nr(getIntFromResultSet(rs,"EXTERN_NR"));
                              object.setNotizen(getBlobFromResultSet(rs,"NOTIZEN"));
                              object.setNationalty(getStringFromResultSet(rs,"NATIONALTY"));
                              object.setTaetigInWB(getStringFromResultSet(rs,"TAETIG_IN_WB"));
                              object.setKontoNr(getStringFromResultSet(rs,"KONTO_NR"));
                              object.setBlz(getStringFromResultSet(rs,"BLZ"));
                              object.setBank(getStringFromResultSet(rs,"BANK"));
                              object.setGs_betrag(getDoubleFromResultSet(rs,"GSup_BETRAG"));
                              object.setEs_betrag(getDoubleFromResultSet(rs,"ESup_BETRAG"));
                              // The database key comes from the session, so all providers of one
                              // call carry the same key.
                              object.setDatenbank_key(session.getDatenbank_key());

                              objectArry.add(object);
                          }
                      }
                      // Freigeben der Resourcen durch Schliessen des Statements
                      stment = rs.getStatement();
                      stment.close();
                  }
                  catch (SQLException sqle) {
                      System.err.println(sqle.getMessage());
                  }
              }
              return objectArry;
          }

          /**
           * Maps client rows and, for each client, loads its approvals, its quarterly certificates
           * and its first session date through three extra queries. The cost therefore grows with
           * the number of clients. A missing directly-read date column stops the whole mapping.
           */
          Vector getPatientenVector(){
          Vector objectArry = new Vector();
          AmbOS_Patient object = null;
          ResultSet rs = null;
          Statement stment = null;
          rs = fetch();
          if (rs != null) {
              try {
                  if (!allCols) {
                      while (rs.next()) {
                          object = new AmbOS_Patient();

                          object.setPatient_nr(getLongFromResultSet(rs, "KLIENT_NR"));
                          object.setElefant_nr(getIntFromResultSet(rs, "ELEFANT_NR"));
                          object.setMitgliedsNr(getStringFromResultSet(rs, "MITGLIEDS_NR"));
                          object.setName(getStringFromResultSet(rs, "name"));
                          object.setVorname(getStringFromResultSet(rs, "vorname"));
                          object.setTherapeut_nr(getIntFromResultSet(rs, "therapeut_nr"));
                          object.setStrasse(getStringFromResultSet(rs, "strasse"));
                          object.setStadt(getStringFromResultSet(rs, "stadt"));
                          object.setPtelefon(getStringFromResultSet(rs, "ptelefon"));
                          object.setDtelefon(getStringFromResultSet(rs, "dtelefon"));
                          object.setAbrechungart(getStringFromResultSet(rs, "abbruch"));
                          object.setFamilielenstand(getStringFromResultSet(rs, "familienstand"));
                          object.setKassen_name(getStringFromResultSet(rs, "KASSEN_NAME"));
                          object.setKkasse_nr(getIntFromResultSet(rs, "KKASSE_NR"));
                          object.setBewilligungs_datum(rs.getDate("BEWILLIGUNG_DATUM"));
                          object.setZustand(getStringFromResultSet(rs, "zustand"));
                          object.setVideo_forschung(getStringFromResultSet(rs, "video_forschung"));
                          object.setVideo_lehre(getStringFromResultSet(rs, "video_lehre"));
                          object.setAnmeldung(rs.getDate("anmeldung"));
                          object.setGeburts_datum(rs.getDate("geburts_datum"));
                          object.setSex(getStringFromResultSet(rs, "sex"));
                          object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                          object.setAntragStellungsDatum(rs.getDate("ANTRAGSTELL_DATUM"));
                          object.setHandy(getStringFromResultSet(rs,"HANDY"));
                          object.setEmail(getStringFromResultSet(rs,"EMAIL"));
                          object.setSupervisor_nr(getIntFromResultSet(rs,"SUPERVISOR_NR"));
                          object.setThPase(getIntFromResultSet(rs,"THERAPIE_PHASE"));
                          object.setProjCombNr(getIntFromResultSet(rs,"PROJEKT_COMB_NR"));
                          object.setMusterfall(getStringFromResultSet(rs,"MUSTERFALL"));
                          object.setHausarztForm(getStringFromResultSet(rs,"HAUSARZT_FORM"));
                          object.setStandort(getStringFromResultSet(rs,"STANDORT"));
                          object.setInterneChiffre(getStringFromResultSet(rs,"SCHIFFERE_NAME"));
                          object.setHausARZBeriefDatum(rs.getDate("HAUS_ARZ_BRIEF_DATE"));
                          object.setDuPost(getStringFromResultSet(rs,"DU_POST"));
                          object.setDuSchluss(getStringFromResultSet(rs,"DU_SCHLUSS"));
                          object.setAblaufplanVorhanden(getStringFromResultSet(rs,"ABLAUFPLAN_VORHANDEN"));
                          object.setIvFallNr(getIntFromResultSet(rs,"IV_FALL_NR"));
                          object.setIvPatientNr(getIntFromResultSet(rs,"IV_PATIENT_NR"));
                          object.setVersichungsNr(getStringFromResultSet(rs,"VERSICHERUNGS_NR"));
                          object.setAenderungsProtokoll(getBlobFromResultSet(rs,"AENDERUNGS_PROTOKOLL"));
                          object.setNotizen(getBlobFromResultSet(rs,"NOTIZEN"));
                          object.setVertraulich(getStringFromResultSet(rs,"VERTRAULICH"));
                          object.setVertraulich_meldung(getStringFromResultSet(rs,"VERTRAULICH_MELDUNG"));
                          object.setArchiviert(getStringFromResultSet(rs,"ACHIVIERT"));
                          object.setAktuellerBehandNrInIV(getStringFromResultSet(rs,"AKTUELLER_BEHANDLER_IN_IV"));
                          object.setPlz(getStringFromResultSet(rs,"PLZ"));
                          object.setPatient_nr_old(getLongFromResultSet(rs,"KLIENT_NR_OLD"));
                          object.setKiJuPatient(getStringFromResultSet(rs,"KIJU_PATIENT"));
                          object.setRechungsTarif(getIntFromResultSet(rs,"RECHNUNGSTARIFE_ID"));
                          object.setFallNr(getStringFromResultSet(rs,"FALL_NR"));
                          object.setGebOrdId(getIntFromResultSet(rs,"GEB_ORDNUNG_ID"));
                          object.setCloneID(getStringFromResultSet(rs, "CLONE_ID"));
                          // Set before the nested lookups, so each nested object below belongs to
                          // a client that already carries its key.
                          object.setDatenbank_key(session.getDatenbank_key());


                          // The nested lookups run while the outer result set stays open on the
                          // same captured connection.
                          ResultSet rs2 = null;
                          Statement stment2 = null;
                          // Approvals of this client in KOSTENZUSAGE_DATUM order; the client
                          // number is taken from the object just filled.
                          String sqlCommand2 = "SELECT * FROM " + "ZPT_BEWILLIGUNG" + " WHERE KLIENT_NR="
                                  + object.getPatient_nr()+" ORDER BY KOSTENZUSAGE_DATUM";


                          // Bewilligungen laden
                          rs2 = fetchIntern(sqlCommand2);
                          Vector bewillVec = new Vector();

                          AmbOS_Patient_Bewilligung objectBewill = null;
                          // BEWILL_ART_INT is not read in this nested mapping, unlike
                          // getZpt_BewilligungVec.
                          while (rs2.next()) {
                               objectBewill = new AmbOS_Patient_Bewilligung();
                               objectBewill.setId(getIntFromResultSet(rs2,"ID"));
                            objectBewill.setKlientNr(getLongFromResultSet(rs2,"KLIENT_NR"));
                            objectBewill.setAntrgaStellDatum(getDateFromResultSet(rs2,"ANTRAGSTELLUNGS_DATUM"));
                            objectBewill.setKostenZusageDatum(getDateFromResultSet(rs2,"KOSTENZUSAGE_DATUM"));
                            objectBewill.setBewillSitzungAnzahl(getIntFromResultSet(rs2,"ANZAHL_BEWILL_SITZUNGEN"));
                            objectBewill.setBewill_ziffer(getStringFromResultSet(rs2,"BEWILL_ZIFFER"));
                            objectBewill.setBewillArt(getStringFromResultSet(rs2,"BEWILL_ART"));
                            objectBewill.setHauptPersonBewill(getStringFromResultSet(rs2,"HAUPT_PERSON_BEWILL"));
                             bewillVec.add(objectBewill);
                          }
                          object.setBewilligungenVec(bewillVec);

                          // Freigeben der Resourcen durch Schliessen des Statements
                          stment2 = rs2.getStatement();
                          // Each nested statement is closed before the next lookup starts.
                          stment2.close();

                          ResultSet rs1 = null;
                          Statement stment1 = null;
                          // Quarterly certificates of this client in SCHEIN_NR order.
                          String sqlCommand1 = "SELECT * FROM " + "ZPT_KL_SCHEIN_QURTAL" + " WHERE KLIENT_NR="
                                  + object.getPatient_nr()+" ORDER BY SCHEIN_NR";

                          // Scheine je Quartal laden
                          rs1 = fetchIntern(sqlCommand1);
                          Vector scheinVec = new Vector();

                          AmbOS_Kl_Schein_Quartal objectKlSchein = null;
                          // VALID_BIS and ERSTELLUNGSDATUM are read directly, so their absence
                          // stops the outer mapping too, since the exception leaves both loops.
                          while (rs1.next()) {
                              objectKlSchein = new AmbOS_Kl_Schein_Quartal();
                              objectKlSchein.setKlient_nr(getLongFromResultSet(rs1,"KLIENT_NR"));
                              objectKlSchein.setQuartal(getStringFromResultSet(rs1,"QUARTAL"));
                              objectKlSchein.setSchein_nr(getIntFromResultSet(rs1,"SCHEIN_NR"));
                              objectKlSchein.setValid_bis(rs1.getDate("VALID_BIS"));
                              objectKlSchein.setVersicherungsNr(getStringFromResultSet(rs1,"VERSICHERUNGS_NR"));
                              objectKlSchein.setBehandler_id(getIntFromResultSet(rs1,"BEHANDLER_ID"));
                              objectKlSchein.setZugeordnete_leistungenAnzhal(getIntFromResultSet(rs1,"ZUGEORD_LEISTUNGEN_ANZAHL"));
                              objectKlSchein.setErstellungsDatum(rs1.getDate("ERSTELLUNGSDATUM"));
                              scheinVec.add(objectKlSchein);
                          }
                          object.setScheinVec(scheinVec);

                          // Freigeben der Resourcen durch Schliessen des Statements
                          stment1 = rs1.getStatement();
                          stment1.close();

                              // The first contact date is the minimum SITZUNGS_DATUM in SITZUNGEN
                              // for this client.
                              String fieldName="SITZUNGS_DATUM";
                              String dbName="SITZUNGEN";
                              String whereSql="KLIENT_NR="+object.getPatient_nr();

                              // getMinValueDate uses the session's connection and returns null
                              // when the client has no sessions.
                              object.setErstKontaktDatum(getMinValueDate(dbName,fieldName, session,whereSql));

                          objectArry.add(object);

                      }
                  }
                  // Freigeben der Resourcen durch Schliessen des Statements
                  stment = rs.getStatement();
                  stment.close();
              }
              catch (SQLException sqle) {
                  System.err.println(sqle.getMessage());
              }
          }

          return objectArry;
      }

    /**
     * Public one-query version of getPatientenVector: the same columns minus
     * AKTUELLER_BEHANDLER_IN_IV, PLZ, KLIENT_NR_OLD and KIJU_PATIENT, and no approvals,
     * certificates or first contact date. It is cheaper when a list of clients is enough.
     */
    public Vector getPatientenSimpleVector(){
          Vector objectArry = new Vector();
          AmbOS_Patient object = null;
          ResultSet rs = null;
          Statement stment = null;
          rs = fetch();
          if (rs != null) {
              try {
                  if (!allCols) {
                      while (rs.next()) {
                          object = new AmbOS_Patient();

                          object.setPatient_nr(getLongFromResultSet(rs, "KLIENT_NR"));
                          object.setElefant_nr(getIntFromResultSet(rs, "ELEFANT_NR"));
                          object.setMitgliedsNr(getStringFromResultSet(rs, "MITGLIEDS_NR"));
                          object.setName(getStringFromResultSet(rs, "name"));
                          object.setVorname(getStringFromResultSet(rs, "vorname"));
                          object.setTherapeut_nr(getIntFromResultSet(rs, "therapeut_nr"));
                          object.setStrasse(getStringFromResultSet(rs, "strasse"));
                          object.setStadt(getStringFromResultSet(rs, "stadt"));
                          object.setPtelefon(getStringFromResultSet(rs, "ptelefon"));
                          object.setDtelefon(getStringFromResultSet(rs, "dtelefon"));
                          object.setAbrechungart(getStringFromResultSet(rs, "abbruch"));
                          object.setFamilielenstand(getStringFromResultSet(rs, "familienstand"));
                          object.setKassen_name(getStringFromResultSet(rs, "KASSEN_NAME"));
                          object.setKkasse_nr(getIntFromResultSet(rs, "KKASSE_NR"));
                          object.setBewilligungs_datum(rs.getDate("BEWILLIGUNG_DATUM"));
                          // ZUSTAND is written in upper case here and in lower case in the full
                          // mapper; label matching ignores case, so both read the same column.
                          object.setZustand(getStringFromResultSet(rs, "ZUSTAND"));
                          object.setVideo_forschung(getStringFromResultSet(rs, "video_forschung"));
                          object.setVideo_lehre(getStringFromResultSet(rs, "video_lehre"));
                          object.setAnmeldung(rs.getDate("anmeldung"));
                          object.setGeburts_datum(rs.getDate("geburts_datum"));
                          object.setSex(getStringFromResultSet(rs, "sex"));
                          object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                          object.setAntragStellungsDatum(rs.getDate("ANTRAGSTELL_DATUM"));
                          object.setHandy(getStringFromResultSet(rs,"HANDY"));
                          object.setEmail(getStringFromResultSet(rs,"EMAIL"));
                          object.setSupervisor_nr(getIntFromResultSet(rs,"SUPERVISOR_NR"));
                          object.setThPase(getIntFromResultSet(rs,"THERAPIE_PHASE"));
                          object.setProjCombNr(getIntFromResultSet(rs,"PROJEKT_COMB_NR"));
                          object.setMusterfall(getStringFromResultSet(rs,"MUSTERFALL"));
                          object.setHausarztForm(getStringFromResultSet(rs,"HAUSARZT_FORM"));
                          object.setStandort(getStringFromResultSet(rs,"STANDORT"));
                          object.setInterneChiffre(getStringFromResultSet(rs,"SCHIFFERE_NAME"));
                          object.setHausARZBeriefDatum(rs.getDate("HAUS_ARZ_BRIEF_DATE"));
                          object.setDuPost(getStringFromResultSet(rs,"DU_POST"));
                          object.setDuSchluss(getStringFromResultSet(rs,"DU_SCHLUSS"));
                          object.setAblaufplanVorhanden(getStringFromResultSet(rs,"ABLAUFPLAN_VORHANDEN"));
                          object.setIvFallNr(getIntFromResultSet(rs,"IV_FALL_NR"));
                          object.setIvPatientNr(getIntFromResultSet(rs,"IV_PATIENT_NR"));
                          object.setVersichungsNr(getStringFromResultSet(rs,"VERSICHERUNGS_NR"));
                          object.setAenderungsProtokoll(getBlobFromResultSet(rs,"AENDERUNGS_PROTOKOLL"));
                          object.setNotizen(getBlobFromResultSet(rs,"NOTIZEN"));
                          object.setVertraulich(getStringFromResultSet(rs,"VERTRAULICH"));
                          object.setVertraulich_meldung(getStringFromResultSet(rs,"VERTRAULICH_MELDUNG"));
                          object.setArchiviert(getStringFromResultSet(rs,"ACHIVIERT"));
                          object.setFallNr(getStringFromResultSet(rs,"FALL_NR"));
                          object.setRechungsTarif(getIntFromResultSet(rs,"RECHNUNGSTARIFE_ID"));
                          object.setGebOrdId(getIntFromResultSet(rs,"GEB_ORDNUNG_ID"));
                          object.setCloneID(getStringFromResultSet(rs, "CLONE_ID"));
                          object.setDatenbank_key(session.getDatenbank_key());

                          objectArry.add(object);
                      }
                  }
                  // Freigeben der Resourcen durch Schliessen des Statements
                  stment = rs.getStatement();
                  // Closing the statement fetch left open.
                  stment.close();
              }
              catch (SQLException sqle) {
                  System.err.println(sqle.getMessage());
              }
          }
          return objectArry;
      }




	/**
	 * Projects with their leader, display and active flags, IV marker, change date, message flag
	 * and default flag.
	 */
	Vector getProjektVector() {
		Vector objectArry = new Vector();
		AmbOS_Projekt object = null;
		ResultSet rs = null;
		Statement stment = null;
		rs = fetch();
		if (rs != null) {
			try {
				if (!allCols) {
					while (rs.next()) {
						object = new AmbOS_Projekt();

						object.setP_no(getIntFromResultSet(rs, "PROJEKT_NR"));
						object.setProjekt_bez(getStringFromResultSet(rs,"PROJEKT_BEZEICHNUNG"));
						object.setProjektLeiter_Nr(getIntFromResultSet(rs,"PROJEKT_LEITER_NR"));
						object.setAnzeigen(getStringFromResultSet(rs,"anzeigen"));
						object.setAktiv(getStringFromResultSet(rs, "aktiv"));
						object.setIv_Projekt(getStringFromResultSet(rs,"IV_PROJEKT"));
						object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
						object.setMsg_flag_all(getStringFromResultSet(rs, "MSG_FLAG_ALL"));
						object.setDefaultProjekt(getStringFromResultSet(rs, "DEFAULT_PROJEKT"));


						objectArry.add(object);
					}
				}
				// Freigeben der Resourcen durch Schliessen des Statements
				stment = rs.getStatement();
				stment.close();
			}
			catch (SQLException sqle) {
				System.err.println(sqle.getMessage());
			}
		}
		return objectArry;
	}

   /**
    * Maps session types and, for each one, runs six nested queries: the category-2 row, its
    * category-1 name, the roles, the billing codes, the tariffs and the test plan. The result is a
    * fully resolved type, at the cost of six round trips per row.
    */
   Vector getSitzungsTypenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment;
        if (rs != null) {
            try {
                if (! allCols) {
                    AmbOS_Sitzungstyp object;
                    AmbOS_Rolle_Sitztyp object1;
                    AmbOS_Sitztyp_AbrecnungsZiffer object2;
                    AmbOS_Testplan_Prot object3;
                    AmbOS_RechnungsTarife_Sitztyp object4;
                    Vector rollenVec, abrechZiffVec, testPlanVec, tarifeVec;
                    ResultSet rs1, rs2, rs3, rs4, rs5, rs6;
                    while (rs.next()) {
                        object = new AmbOS_Sitzungstyp();
                        object.setSitzTypNr(getIntFromResultSet(rs, "SITZUNGSTYPEN_NR"));
                        object.setSitzungstypName(getStringFromResultSet(rs, "SITZUNGSTYPEN_NAME"));
                        object.setRechnungsName(getStringFromResultSet(rs, "RECHNUNGS_NAME"));
                        // Sitzungstypen_Kat2 auslesen (Kategorie2)
                        int sitzungstypen_kat2 = getIntFromResultSet(rs, "KATEGORIE_NR");  // Kategoriefeld Nr.2
                        // KATEGORIE_NR holds the category-2 id; the lookups below resolve it into
                        // names.
                        object.setSitzungstypen_kat2(sitzungstypen_kat2);
                        object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                        object.setVideoFlag(getStringFromResultSet(rs, "VIDEO_FLAG"));
                        object.setTimeFlag(getStringFromResultSet(rs, "TIME_FLAG"));
                        object.setDvd_RueckgabeFrist(getIntFromResultSet(rs, "DVD_RUEKGABEFRIST"));
                        object.setKuerzel(getStringFromResultSet(rs, "KUERZEL"));
                        object.setMerkmal_jaNein(getStringFromResultSet(rs, "MERKMAL_JANEIN"));
                        object.setZeitEinheit(getIntFromResultSet(rs, "ZEITEINHEIT"));
                        object.setHelbeEinheit(getStringFromResultSet(rs, "HALBE_EINHEIT"));
                        object.setAutoInsert(getStringFromResultSet(rs, "AUTO_INSERT"));
                        object.setAutoInsertAbhVonBewillKonti(getStringFromResultSet(rs, "AUTO_INSERT_BEWILL"));
                        object.setAnEinemTagErlaubt(getIntFromResultSet(rs, "AN_EINEM_TAG_ERLAUBT"));
                        object.setGrund_betrag_bei_sup(getDoubleFromResultSet(rs, "GRUND_BETRAG_BEI_SUP"));
                        // Category 2 yields KAT_1_ID and its name. The category-1 lookup after it
                        // uses the id set here, so these two steps must stay in this order.
                        rs1 = fetchIntern("SELECT * FROM ZPT_SITZUNGSTYPEN_KAT2 WHERE ID=" + object.getSitzungstypen_kat2());
                        while (rs1.next()) {
                            object.setSitzungstypen_kat1(getIntFromResultSet(rs1, "KAT_1_ID"));
                            object.setSitzungstypen_kat2Name(getStringFromResultSet(rs1, "NAME"));
                        }
                        stment = rs1.getStatement();
                        stment.close(); 
                        // If no category-2 row matched, the category-1 lookup uses the value
                        // getSitzungstypen_kat1 holds before any assignment.
                        rs2 = fetchIntern("SELECT * FROM ZPT_SITZUNGSTYPEN_KAT WHERE ID=" + object.getSitzungstypen_kat1());
                        while (rs2.next()) {
                            object.setSitzungstypen_kat1Name(getStringFromResultSet(rs2, "KATEGORIE_NAME"));
                        }
                        stment = rs2.getStatement();
                        stment.close(); 
                        // Roles allowed for this session type, ordered by role number.
                        rs3 = fetchIntern("SELECT * FROM ZPT_ROLLE_SITZTYP WHERE SITZTYPNR=" + object.getSitzTypNr() + " ORDER BY ROLLENNR");
                        rollenVec = new Vector();
                        while (rs3.next()) {
                            object1 = new AmbOS_Rolle_Sitztyp();
                            object1.setRollenNr(getIntFromResultSet(rs3, "ROLLENNR"));
                            object1.setSitzungsTypenNr(getIntFromResultSet(rs3, "SITZTYPNR"));
                            rollenVec.add(object1);
                        }
                        object.setRollenVector(rollenVec);     // Rollen
                        stment = rs3.getStatement();
                        stment.close(); 
                        // Billing codes of this session type, with their criteria text.
                        rs4 = fetchIntern("SELECT * FROM ZPT_SITZTYP_ABRECH WHERE SITZUNGSTYPEN_NR=" + object.getSitzTypNr());
                        abrechZiffVec = new Vector();
                        while (rs4.next()) {
                            object2 = new AmbOS_Sitztyp_AbrecnungsZiffer();
                            object2.setSitztyp_nr(getIntFromResultSet(rs4, "SITZUNGSTYPEN_NR"));
                            object2.setAbrechnungsziffer(getStringFromResultSet(rs4, "ABRECHNUGSZIFFER"));
                            object2.setZiffer_krit(getStringFromResultSet(rs4, "KRITERIEN"));
                            abrechZiffVec.add(object2);
                        }
                        object.setAbrechnungsZiffVec(abrechZiffVec);  // Abrechnungsziffern
                        stment = rs4.getStatement();
                        stment.close(); 
                        rs5 = fetchIntern("SELECT * FROM AMBOS_RECHNUNGSTARIFE_SITZTYP WHERE SITZTYPNR=" + object.getSitzTypNr() + " ORDER BY RECHNUNGSTARIFE_ID");
                        tarifeVec = new Vector();
                        // Only the tariff and test-plan lookups check for null; without tariff
                        // rows the tarife vector stays empty but is still set.
                        if (rs5 != null) {
                            while (rs5.next()) {
                                 object4 = new AmbOS_RechnungsTarife_Sitztyp();
                                 object4.setRechnungsTarif_id(getIntFromResultSet(rs5, "RECHNUNGSTARIFE_ID"));
                                 object4.setSitzungsTypenNr(getIntFromResultSet(rs5, "SITZTYPNR"));
                                 object4.setBetrag(getDoubleFromResultSet(rs5, "BETRAG"));
                                 tarifeVec.add(object4);
                            }
                            object.setTarifeVector(tarifeVec); // Tarife
                            stment = rs5.getStatement();
                            stment.close(); 
                        }
                        // Test plan of this session type in TEST_REINFOLGE order, across all
                        // combinations and providers.
                        rs6 = fetchIntern("SELECT * FROM ZPT_TESTPLAN_PROT WHERE SITZ_TYP=" + object.getSitzTypNr() + " ORDER BY TEST_REINFOLGE");
                        new Vector();
                        testPlanVec = new Vector();
                        if (rs6 != null) {
                            while (rs6.next()) {
                                 object3 = new AmbOS_Testplan_Prot();
                                 object3.setTest_nr(getIntFromResultSet(rs6, "TEST_NR"));
                                 object3.setSitzungstypen_nr(getIntFromResultSet(rs6, "SITZ_TYP"));
                                 object3.setProjekt_comb_Nr(getIntFromResultSet(rs6, "PROJEKT_COMB_NR"));
                                 object3.setBearbeiter(getIntFromResultSet(rs6, "BEARBEITER"));
                                 object3.setTest_reinfolge(getIntFromResultSet(rs6, "TEST_REINFOLGE"));
                                 testPlanVec.add(object3);
                            }
                            object.setTestPlan(testPlanVec);  // Tests
                            stment = rs6.getStatement();
                            stment.close(); 
                        }
                        objectArry.add(object);
                    }
                }
                // The outer statement is closed only after all nested statements are closed.
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

   /**
    * Maps test definitions and attaches each test's description from ZPT_FB_BESCHRIBUNG. The FB_NR
    * of the description equals the test's ID.
    */
   Vector getTestVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment;
        if (rs != null) {
            try {
                if (! allCols) {
                    AmbOS_Test object;
                    AmbOS_FB_Beschreibung object1;
                    ResultSet rs1;

                    while (rs.next()) {
                        object = new AmbOS_Test();
                        object.setTest_nr(getIntFromResultSet(rs, "ID"));
                        object.setMaxreviewsteps(getIntFromResultSet(rs, "maxreviewsteps"));
                        object.setMaxundosteps(getIntFromResultSet(rs, "maxundosteps"));
                        object.setTestinstructionno(getIntFromResultSet(rs, "testinstructionno"));
                        object.setMaxwaittime(getIntFromResultSet(rs, "maxwaittime"));
                        object.setTestname(getStringFromResultSet(rs, "TESTNAME"));
                        object.setCategory1(getStringFromResultSet(rs, "CATEGORY1"));
                        object.setCategory2(getStringFromResultSet(rs, "CATEGORY2"));
                        object.setTestshortlabel(getStringFromResultSet(rs, "TESTSHORTLABEL"));
                        object.setTestauthor(getStringFromResultSet(rs, "testauthor"));
                        object.setTestversion(getStringFromResultSet(rs, "testversion"));
                        object.setTestclosed(getStringFromResultSet(rs, "testclosed"));
                        object.setCreationdate(getStringFromResultSet(rs, "creationdate"));
                        object.setLastchangedate(getStringFromResultSet(rs, "lastchangedate"));
                        object.setUserrelevant(getStringFromResultSet(rs, "userrelevant"));
                        object.setUserdescription(getStringFromResultSet(rs, "userdescription"));
                        object.setUserlistinput(getStringFromResultSet(rs, "userlistinput"));
                        object.setUsernameinput(getStringFromResultSet(rs, "usernameinput"));
                        object.setUserinputmode(getStringFromResultSet(rs, "userinputmode"));
                        object.setInterviewerrelevant(getStringFromResultSet(rs, "interviewerrelevant"));
                        object.setInterviewerdescription(getStringFromResultSet(rs, "interviewerdescription"));
                        object.setInterviewerlistinput(getStringFromResultSet(rs, "interviewerlistinput"));
                        object.setInterviewernameinput(getStringFromResultSet(rs, "interviewernameinput"));
                        object.setInterviewerinputmode(getStringFromResultSet(rs, "interviewerinputmode"));
                        object.setProbandrelevant(getStringFromResultSet(rs, "probandrelevant"));
                        object.setProbanddescription(getStringFromResultSet(rs, "probanddescription"));
                        object.setProbandlistinput(getStringFromResultSet(rs, "probandlistinput"));
                        object.setProbandnameinput(getStringFromResultSet(rs, "probandnameinput"));
                        object.setProbandinputmode(getStringFromResultSet(rs, "probandinputmode"));
                        object.setTopicrelevant(getStringFromResultSet(rs, "topicrelevant"));
                        object.setTopicdescription(getStringFromResultSet(rs, "topicdescription"));
                        object.setTopiclistinput(getStringFromResultSet(rs, "topiclistinput"));
                        object.setTopicnameinput(getStringFromResultSet(rs, "topicnameinput"));
                        object.setTopicinputmode(getStringFromResultSet(rs, "topicinputmode"));
                        object.setTestdatedescription(getStringFromResultSet(rs, "testdatedescription"));
                        object.setRepetitionrelevant(getStringFromResultSet(rs, "repetitionrelevant"));
                        object.setRepetitiondescription(getStringFromResultSet(rs, "repetitiondescription"));
                        object.setRepetitionlistinput(getStringFromResultSet(rs, "repetitionlistinput"));
                        object.setRepetitionnameinput(getStringFromResultSet(rs, "repetitionnameinput"));
                        object.setRepetitioninputmode(getStringFromResultSet(rs, "repetitioninputmode"));
                        object.setSessiondatedescription(getStringFromResultSet(rs, "sessiondatedescription"));
                        object.setShowevaluationtext(getStringFromResultSet(rs, "showevaluationtext"));
                        object.setEvaluationheader(getStringFromResultSet(rs, "evaluationheader"));
                        object.setEvaluationfooter(getStringFromResultSet(rs, "evaluationfooter"));
                        
                        // One nested query per test; only the first description row is used.
                        rs1 = fetchIntern("SELECT * FROM ZPT_FB_BESCHRIBUNG WHERE FB_NR=" + object.getTest_nr());
                        // Without a description row setBeschreibung is not called, so the test
                        // keeps no description object.
                        if (rs1.next()) {
                            object1 = new AmbOS_FB_Beschreibung();
                            object1.setFb_nr(getIntFromResultSet(rs1, "FB_NR"));
                            object1.setKuerzel(getStringFromResultSet(rs1, "KUERZEL"));
                            object1.setName(getStringFromResultSet(rs1, "NAME"));
                            object1.setInternName(getStringFromResultSet(rs1, "NAME_ZPT"));
                            object1.setAutoren(getStringFromResultSet(rs1, "AUTOREN"));
                            object1.setUmpolung(getStringFromResultSet(rs1, "UMPOLUNG"));
                            object1.setVeroeffentlicht(getStringFromResultSet(rs1, "VEROEFFENTL"));
                            object1.setOriginal(getStringFromResultSet(rs1, "ORIGINAL"));
                            object1.setBeschreibung(getStringFromResultSet(rs1, "BESCHREIBUNG"));
                            object1.setSubskalen_item(getStringFromResultSet(rs1, "SUBSKALEN_ITEM"));
                            object1.setKrit_lit(getStringFromResultSet(rs1, "KRITERIEN_LIT"));
                            object1.setMesszeitpunkt(getStringFromResultSet(rs1, "MESSZEITPUNKT"));
                            object1.setWeitere_lit(getStringFromResultSet(rs1, "WEITER_LIT"));
                            object1.setKommentar(getStringFromResultSet(rs1, "KOMMENTAR"));
                            object1.setZpt_einsatz(rs1.getDate("ZPT_EINSATZ"));
                            object1.setEinsatz_ende(rs1.getDate("EINSATZ_ENDE"));
                            object1.setFunktion_zpt(getStringFromResultSet(rs1, "FUNKTION_ZPT"));
                            object1.setEingabe_datum(rs1.getDate("EINGABE_DATUM"));
                            object1.setLetzte_aenderung(rs1.getDate("LETZT_AENDERUNG"));
                            object1.setAenderungsprotokoll(getStringFromResultSet(rs1, "AENDERUNGS_PROT"));
                            object1.setVorlageFlag(getStringFromResultSet(rs1, "VORLAGE_FLAG"));
                            object1.setWiedervorlageInnerHalb(getIntFromResultSet(rs1, "VORLAGEINNERHALB"));
                            object1.setAuswerte_regel(getStringFromResultSet(rs1, "AUSWERTE_REGEL"));
                            object1.setFreigabe(getStringFromResultSet(rs1, "FREIGABE"));
                            object1.setOwner(getIntFromResultSet(rs1, "OWNER"));
                            object1.setGeschlect(getStringFromResultSet(rs1, "GESCHLECHT"));
                            object1.setTestIdAndererGeschlecht(getIntFromResultSet(rs1, "FB_NR_ANDERE_GESCH"));
                            object1.setMultiplikator(getIntFromResultSet(rs1, "MULTIPLIKATOR"));
                            object1.setBegruendung_fuer_testdurchfuehrung_1(getStringFromResultSet(rs1, "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_1"));
                            object1.setBegruendung_fuer_testdurchfuehrung_2(getStringFromResultSet(rs1, "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_2"));
                            object1.setLizenzBeiDalvotix(getStringFromResultSet(rs1, "lizenz_bei_dalvotix"));
                            object1.setLizenzBeiAnderenVerlag(getStringFromResultSet(rs1, "lizenz_bei_anderem_verlag"));
                            object1.setTestForm(getStringFromResultSet(rs1, "TEST_FORM"));
                            object.setBeschreibung(object1);
                        }
                        // The nested statement is closed whether or not a description was found.
                        stment = rs1.getStatement();
                        stment.close(); 
                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

   /**
    * Question tree nodes per test, with parent number, order, path and attribute text.
    */
   Vector getTestTreeNodeVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment;
        if (rs != null) {
            try {
                if (! allCols) {
                    AmbOS_TestTreeNode object;
                    while (rs.next()) {
                        object = new AmbOS_TestTreeNode();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setTestId(getIntFromResultSet(rs, "TESTID"));
                        object.setItemNo(getIntFromResultSet(rs, "ITEMNO"));
                        object.setSupernodeno(getIntFromResultSet(rs, "supernodeno"));
                        object.setTreeNodeNo(getIntFromResultSet(rs, "TREENODENO"));
                        object.setNodeOrder(getIntFromResultSet(rs, "NODEORDER"));
                        object.setNodeName(getStringFromResultSet(rs, "NODENAME"));
                        object.setNodeType(getStringFromResultSet(rs, "NODETYPE"));
                        object.setQuestionpath(getStringFromResultSet(rs, "questionpath"));
                        object.setNodeattributes(getStringFromResultSet(rs, "nodeattributes"));
                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
           } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

//------------------------------------------------------------------------------------------

    Vector getSitzungsVector() {
        // Maps sessions and builds each one's test plan from a three-table join. Duplicate tests
        // in a plan are removed from the database while reading, so this read also writes.
        Vector objectArry = new Vector();
        ResultSet rs = fetch();

        Statement stment = null;

        if (rs != null) {
            try {

                if (!allCols) {

                    while (rs.next()) {
                        // Klientrelevante Daten
                        AmbOS_Sitzung object = new AmbOS_Sitzung();
                        AmbOS_Sitzung_Testsession sts = null;
                        AmbOS_Testsession ts = null;

                        object.setKlient_nr(getLongFromResultSet(rs, "klient_nr"));
                        object.setSitzungs_nr(getLongFromResultSet(rs, "sitzungs_nr"));
                        object.setSitzungstyp_nr(getIntFromResultSet(rs, "sitzungstypen_nr"));
                        object.setDatum(rs.getDate("sitzungs_datum"));
                        // The planned date keeps its time of day through getTimestamp, while the
                        // session date is day-only.
                        object.setDatum_geplant(rs.getTimestamp("datum_geplant"));
                        object.setSupervisor_nr(getIntFromResultSet(rs, "supervisor"));
                        object.setDauer(getIntFromResultSet(rs, "sitzungs_dauer"));
                        object.setMerkmal(getStringFromResultSet(rs, "merkmal"));
                        object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                        object.setGruppen_nr(getIntFromResultSet(rs, "gruppen_nr"));
                        object.setWiedervorstellung(getIntFromResultSet(rs, "WIEDERVORSTELLUNG"));
                        object.setTherapeut_nr(getIntFromResultSet(rs, "THERAPEUT_NR"));
                        object.setRollen_nr(getIntFromResultSet(rs, "ROLLEN_NR"));
                        object.setRechnungsId(getIntFromResultSet(rs, "RECH_ID"));
                        object.setBetrag(getDoubleFromResultSet(rs, "BETRAG"));
                        object.setDatum_timestamp(rs.getTimestamp("DATUM_TIMESTAMP"));

                        //Sitzungsdaten
                        object.setDvd_nr(getIntFromResultSet(rs, "DVD_NR"));
                        object.setHonorierungsKat(getIntFromResultSet(rs, "BEHANDL_STELLE"));
                        object.setAnrechnungsKat(getIntFromResultSet(rs, "ANRECH_KAT"));
                        object.setProbatorisch(getStringFromResultSet(rs, "PROBATORISCH"));
                        object.setZubezahlen(getStringFromResultSet(rs, "ZUBEZAHLEN"));
                        object.setIvProjekID(getStringFromResultSet(rs, "IV_PROJET_ID"));
                        object.setUnsichtbar(getStringFromResultSet(rs, "UNSICHTBAR"));

                        object.setReinfolge(getIntFromResultSet(rs, "REINFOLGE"));
                        object.setAbrecnungsZiffer(getStringFromResultSet(rs, "ABRECHNUNGS_ZIFFER"));
                        object.setNotizen(getBlobFromResultSet(rs, "NOTIZEN"));
                        object.setS_faktor(getDoubleFromResultSet(rs, "S_FAKTOR"));
                        object.setVideoDateiName(getStringFromResultSet(rs, "VIDEO_DATEI_NAME"));
                        object.setAblaufplanPT_ID(getIntFromResultSet(rs, "ABLAUFPLAN_PT_ID"));
                        object.setTestplanErstellt(getStringFromResultSet(rs, "TESTPLAN_ERSTELLT"));
                        object.setSupGruppeId(getIntFromResultSet(rs, "SUP_GRUPPEN_NR"));

                        // Every session carries the session's database key.
                        object.setDatenbank_key(session.getDatenbank_key());

                        // HAT_DOK and TESTPLAN_VORHANDEN set their flags only for "J" in any case;
                        // any other value, including "" for NULL, leaves the flag unset.
                        String dokJA = getStringFromResultSet(rs, "HAT_DOK");
                        if (dokJA.equalsIgnoreCase("J") == true) {
                            object.setDokJa(true);
                        }

                        String testplanVorhenden = getStringFromResultSet(rs, "TESTPLAN_VORHANDEN");
                        if (testplanVorhenden.equalsIgnoreCase("J") == true) {
                            object.setTestplanVorhanden(true);
                        }

                        // jede Sitzung hat einen Testplan, in Form eines Vectors

                        String sql = "SELECT t1.testid, t1.testsessionid, t1.reinfolge, t1.bearbeiter,t1.ueberschritten,"+
                                " t1.benachrichtigt, t2.interviewerid, t2.probandid, t2.topicid, t2.testrepetitionid,"+
                                " t2.testdate, t2.testrepetitiondescription, t2.testcompleted, t2.sessiondate, t3.freigabe"+
                                " FROM zpt_sitzung_testsession t1,testsession t2,zpt_fb_beschribung t3"+
                                " WHERE t1.SITZUNGS_NR=" + object.getSitzungs_nr() +
                                " AND t3.fb_nr=t1.testid AND "+
                                " t1.testsessionid=t2.id ORDER BY t1.bearbeiter,t1.reinfolge";
                        // The join links each plan entry to its test session and to the
                        // description's release flag. Ordering by provider and then position
                        // decides which duplicate survives below.
                        ResultSet rs2 = fetchIntern(sql);
                        Vector<AmbOS_Sitzung_Testsession> testplan = new Vector();

                        //Vector von TestNummern, fuer das heraussortieren doppelt vorhandener Fehlerbeschreibungen
                        Vector<Integer> testNrVec = new Vector();

                        // Each row gives a plan entry plus its test session. The entry copies the
                        // ids and dates so it can be used without the nested session object.
                        while (rs2.next()) {
                            // Testplan eintraege = sts, testsession_id
                            sts = new AmbOS_Sitzung_Testsession();
                            sts.setSitzungs_nr(object.getSitzungs_nr());
                            sts.setTestsession_id(getLongFromResultSet(rs2, "TESTSESSIONID"));
                            sts.setReinfolge(getIntFromResultSet(rs2, "REINFOLGE"));
                            sts.setBearbeiter(getIntFromResultSet(rs2, "BEARBEITER"));
                            sts.setZeitUeberschritten(getStringFromResultSet(rs2,"UEBERSCHRITTEN"));
                            sts.setBenachrichtigt(getStringFromResultSet(rs2, "BENACHRICHTIGT"));
                            sts.setFreigabe(getStringFromResultSet(rs2, "FREIGABE"));

                            // Testeinheit = ts
                            ts = new AmbOS_Testsession();
                            ts.setID(getLongFromResultSet(rs2, "TESTSESSIONID"));
                            ts.setInterviewerID(getIntFromResultSet(rs2, "INTERVIEWERID"));
                            ts.setProbandID(getIntFromResultSet(rs2, "PROBANDID"));

                            ts.setTestdate(getStringFromResultSet(rs2, "TESTDATE"));
                            ts.setSitzungsdate(getStringFromResultSet(rs2, "SESSIONDATE"));
                            ts.setTestCompleted(getStringFromResultSet(rs2, "TESTCOMPLETED"));

                            ts.setTestID(getIntFromResultSet(rs2, "TESTID"));
                            ts.setTopicID(getIntFromResultSet(rs2, "TOPICID"));
                            ts.setTestRepetitionNr(getIntFromResultSet(rs2, "TESTREPETITIONID"));

                            sts.setTestId(getIntFromResultSet(rs2, "TESTID"));
                            sts.setInterviewerId(getIntFromResultSet(rs2, "INTERVIEWERID"));
                            sts.setTestCompleted(getStringFromResultSet(rs2, "TESTCOMPLETED"));
                            sts.setTestdate(getStringFromResultSet(rs2, "TESTDATE"));
                            sts.setSitzungsdate(getStringFromResultSet(rs2, "SESSIONDATE"));

                            // The entry's test-session id is taken from the session object just
                            // filled, so both hold the same value.
                            sts.setTestsession_id(ts.getId());

                            sts.setTestSession(ts);

                            // hier Vermeidung doppelt hinzugefuegter Testsessions,
                            // doppelte Eintraege werden in der DB geloescht
                            Integer testID = new Integer(sts.getTestId());
                            // Only the first entry per TESTID is kept. Rows for test 7 with
                            // provider 1 and provider 2 keep provider 1, and the later row's link
                            // and test session are deleted through executeCommand. The key is the
                            // test id alone, so the same test for two providers counts as a
                            // duplicate.
                            if (testNrVec.contains(testID) == false) {
                                testplan.add(sts);
                                testNrVec.add(testID);
                            } else {
                                // The two deletes run on the session's connection while the join
                                // result is still open, and their success is not checked.
                                executeCommand(sts.getDeleteCmd(),session);
                                executeCommand(ts.getDeleteCmd(),session);
                            }
                       }

                        Statement stment2 = rs2.getStatement();
                        stment2.close();

                        // The plan is attached after its statement is closed; it holds copies, not
                        // cursors.
                        object.setTestplan(testplan);
                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();

            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }

    //-----------------------------------------------------------------------------------------------------------

    Vector getKlientProjektVector() {
        // Client-to-project links with a long client number.
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Klient_projekt object = new AmbOS_Klient_projekt();
                                                object.setKlient_nr(getLongFromResultSet(rs,"KLIENT_NR"));
                        object.setProjekt_nr(getIntFromResultSet(rs, "PROJEKT_NR"));

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }

    /**
     * Links between a project combination and a project.
     */
    Vector getProjKombProjektVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Ablaufplanprototyp2Projekt object = new AmbOS_Ablaufplanprototyp2Projekt();
                        object.setProJektKomb_nr(getIntFromResultSet(rs, "PROJKOMB_NR"));
                        object.setProjekt_nr(getIntFromResultSet(rs, "PROJEKT_NR"));
                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }



    /**
     * Links between a session type and a project.
     */
    Vector getSitzTypProjektVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Sitztyp_Projekt object = new AmbOS_Sitztyp_Projekt();
                        object.setSitztypNr(getIntFromResultSet(rs, "SITZTYP_NR"));
                        object.setProjektNr(getIntFromResultSet(rs, "PROJ_NR"));

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }


    //------------------------------------------------------------------------------------------


    Vector getAblaufplanprototypVector() {
        // Sequence-plan prototypes; PROJ_COMB_NO is read as text, COMB_ID as the int id.
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {

                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Ablaufplanprototyp object = new AmbOS_Ablaufplanprototyp();
                        object.setID(getIntFromResultSet(rs, "COMB_ID"));
                        object.setProj_comb_no(getStringFromResultSet(rs, "PROJ_COMB_NO"));
                        object.setName(getStringFromResultSet(rs, "PROJ_COMB_TEXT"));
                        object.setGruppenAblaufPlanPT(getStringFromResultSet(rs, "GRUPPEN_ABL_PT"));

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()

        return objectArry;
    }

    //------------------------------------------------------------------------------------------

    Vector getRollenVector() {
        // Roles with their billing, test, provider and reference-person flags as text.
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {

                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Rollen object = new AmbOS_Rollen();
                        object.setRollenNr(getIntFromResultSet(rs, "ROLLENNR"));
                        object.setRolle(getStringFromResultSet(rs, "ROLLE"));
                        object.setAbrechenbar(getStringFromResultSet(rs, "ABRECHENBAR"));
                        object.setFor_test(getStringFromResultSet(rs, "FOR_TEST"));
                        object.setIst_Dienstl(getStringFromResultSet(rs, "IST_DIENSTL"));
                        object.setIst_BezugsPerson(getStringFromResultSet(rs, "IST_BEZUGSPERSON"));

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }

    //------------------------------------------------------------------------------------------

    /** Liest die Sitzungstypen-Kategorien 2 ein, jeweils mit dem Namen der zugehoerigen Kategorie 1. */
    Vector getSitzTypKat2Vector() {
        // A nested query per row resolves the category-1 name from KAT_1_ID.
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Sitzungstypen_Kat2 object = new AmbOS_Sitzungstypen_Kat2();

                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setName(getStringFromResultSet(rs, "NAME"));
                        object.setKuerzel(getStringFromResultSet(rs, "KUERZEL"));
                        object.setMitZaelung(getStringFromResultSet(rs, "MIT_ZAEHLUNG"));
                        object.setKat1_id(getIntFromResultSet(rs, "KAT_1_ID"));
                        object.setSchritteWeite(getIntFromResultSet(rs, "ZAEHLUNG_SCHRITTWEITE"));

                        // If no category-1 row exists, the name setter is not called.
                        ResultSet rs1 = fetchIntern("SELECT * FROM ZPT_SITZUNGSTYPEN_KAT WHERE ID=" + object.getKat1_id());
                        while (rs1.next()) {
                            object.setKat1Name(getStringFromResultSet(rs1, "KATEGORIE_NAME"));
                        }
                        Statement stment1 = rs1.getStatement();
                        stment1.close();

                        objectArry.add(object);
                    }
                }

                stment = rs.getStatement();
                stment.close();

            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }


    //------------------------------------------------------------------------------------------

    Vector getSitzTypKatVector() {
        // Session-type categories with their room-appointment flag.
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {

                if (!allCols) {

                    while (rs.next()) {
                        AmbOS_Sitzungstypen_Kat object = new AmbOS_Sitzungstypen_Kat();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setSitztyp_kategorie_name(getStringFromResultSet(rs, "KATEGORIE_NAME"));
                        object.setRaumTermin(getStringFromResultSet(rs, "RAUM_TERMIN"));

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }


        } //if fetch()
        return objectArry;
    }

    //------------------------------------------------------------------------------------------

    Vector getSitzTestSessionVector() {
        // Maps plan entries and fills each from its test session and its description's release
        // flag, through two nested queries per row.
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment1;
        Statement stment2;
        Statement stment = null;

        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Sitzung_Testsession object = new AmbOS_Sitzung_Testsession();
                        object.setSitzungs_nr(getLongFromResultSet(rs, "SITZUNGS_NR"));
                        object.setTestsession_id(getLongFromResultSet(rs, "TESTSESSIONID"));
                        object.setReinfolge(getIntFromResultSet(rs, "REINFOLGE"));
                        object.setBearbeiter(getIntFromResultSet(rs, "BEARBEITER"));
                        object.setZeitUeberschritten(getStringFromResultSet(rs,"UEBERSCHRITTEN"));
                        object.setBenachrichtigt(getStringFromResultSet(rs,"BENACHRICHTIGT"));


                        // The test id, interviewer and dates are copied into the entry, and a full
                        // test-session object is attached.
                        ResultSet rs1 = fetchIntern("SELECT * FROM TESTSESSION WHERE ID=" + object.getTestsession_id());
                        while (rs1.next()) {
                            object.setTestId(getIntFromResultSet(rs1, "TESTID"));
                            object.setInterviewerId(getIntFromResultSet(rs1, "INTERVIEWERID"));
                            object.setTestCompleted(getStringFromResultSet(rs1, "TESTCOMPLETED"));
                            object.setTestdate(getStringFromResultSet(rs1, "TESTDATE"));
                            object.setSitzungsdate(getStringFromResultSet(rs1, "SESSIONDATE"));

                            AmbOS_Testsession ts = new AmbOS_Testsession();
                            ts.setID(getLongFromResultSet(rs1, "ID"));
                            ts.setInterviewerID(getIntFromResultSet(rs1, "INTERVIEWERID"));
                            ts.setProbandID(getIntFromResultSet(rs1, "PROBANDID"));
                            ts.setTestdate(getStringFromResultSet(rs1, "TESTDATE"));
                            ts.setSitzungsdate(getStringFromResultSet(rs1, "SESSIONDATE"));
                            ts.setTestCompleted(getStringFromResultSet(rs1, "TESTCOMPLETED"));
                            ts.setTestID(getIntFromResultSet(rs1, "TESTID"));
                            ts.setTopicID(getIntFromResultSet(rs1, "TOPICID"));
                            ts.setTestRepetitionNr(getIntFromResultSet(rs1, "TESTREPETITIONID"));
                            object.setTestSession(ts);

                        }
                        stment1 = rs1.getStatement();
                        stment1.close();

                        // Uses the test id set by the loop above, so the description lookup must
                        // follow it.
                        ResultSet rs2 = fetchIntern("SELECT * FROM ZPT_FB_BESCHRIBUNG WHERE FB_NR="+ object.getTestId());
                        while (rs2.next()) {
                            object.setFreigabe(getStringFromResultSet(rs2, "FREIGABE"));
                        }
                        stment2 = rs2.getStatement();
                        stment2.close();

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();

            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }

    //------------------------------------------------------------------------------------------

    Vector getSitzTypRollenVector() {
        // Role and session-type links.
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {

                if (!allCols) {

                    while (rs.next()) {
                        AmbOS_Rolle_Sitztyp object = new AmbOS_Rolle_Sitztyp();
                        object.setRollenNr(getIntFromResultSet(rs, "ROLLENNR"));
                        object.setSitzungsTypenNr(getIntFromResultSet(rs, "SITZTYPNR"));

                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }


        } //if fetch()
        return objectArry;
    }

    //------------------------------------------------------------------------------------------

     Vector getSitzTypInstVector() {
        // Institution and session-type links; the institution id is read as text.
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        Statement stment = null;

        if (rs != null) {
            try {

                if (!allCols) {

                    while (rs.next()) {
                        AmbOS_Sitztyp_institution object = new AmbOS_Sitztyp_institution();
                        object.setInst_id(getStringFromResultSet(rs, "INSTITUTION_ID"));
                        object.setSitzungsTypenNr(getIntFromResultSet(rs, "SITZTYPNR"));
                        objectArry.add(object);
                    }
                }
                stment = rs.getStatement();
                stment.close();

            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        } //if fetch()
        return objectArry;
    }


    //------------------------------------------------------------------------------------------

     Vector getTestsessionVector() {
         // Maps test sessions and adds the provider of their description from the plan-entry
         // table.
         Vector objectArry = new Vector();
         ResultSet rs = fetch();
         Statement stment = null;

         if (rs != null) {
             try {
                 if (!allCols) {
                     while (rs.next()) {
                         AmbOS_Testsession object = new AmbOS_Testsession();
                         object.setID(getLongFromResultSet(rs, "ID"));
                         object.setInterviewerID(getIntFromResultSet(rs, "INTERVIEWERID"));
                         object.setProbandID(getIntFromResultSet(rs, "PROBANDID"));
                         object.setTestdate(getStringFromResultSet(rs, "TESTDATE"));
                         object.setSitzungsdate(getStringFromResultSet(rs, "SESSIONDATE"));
                         object.setTestCompleted(getStringFromResultSet(rs, "TESTCOMPLETED"));
                         object.setTestID(getIntFromResultSet(rs, "TESTID"));
                         object.setTopicID(getIntFromResultSet(rs, "TOPICID"));
                         object.setTestRepetitionNr(getIntFromResultSet(rs, "TESTREPETITIONID"));

                         //Bearbeiter einer Bef-Beschreibung ermitteln
                         ResultSet rs1 = fetchIntern("SELECT * FROM ZPT_SITZUNG_TESTSESSION WHERE TESTSESSIONID=" + object.getID());
                         // If several plan entries point to the session, the last row's provider
                         // wins.
                         while (rs1.next()) {
                             object.setFbBearbeiter(getIntFromResultSet(rs1, "BEARBEITER"));
                         }
                         Statement stment1 = rs1.getStatement();
                         stment1.close();


                         objectArry.add(object);
                     }

                 }

                 stment = rs.getStatement();
                 stment.close();

             } catch (SQLException sqle) {
                 System.err.println(sqle.getMessage());
             }
         } //if fetch()
         return objectArry;
     }

     //------------------------------------------------------------------------------------------

      Vector getTherapieGruppeVector() {
         // Therapy groups with their project combination and change date.
         Vector objectArry = new Vector();
         ResultSet rs = fetch();
         Statement stment = null;

         if (rs != null) {
             try {
                 if (!allCols) {
                     while (rs.next()) {
                         AmbOS_Therapie_Gruppe object = new AmbOS_Therapie_Gruppe();
                           object.setGr_nr(getIntFromResultSet(rs, "GR_NR"));
                           object.setGr_name(getStringFromResultSet(rs, "GR_NAME"));
                           object.setPrj_comb_nr(getIntFromResultSet(rs, "PRJ_COMB_ID"));
                           object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));


                         objectArry.add(object);
                     }
                 }
                 stment = rs.getStatement();
                 stment.close();


             } catch (SQLException sqle) {
                 System.err.println(sqle.getMessage());
             }
         } //if fetch()
         return objectArry;
     }

    /**
     * Group and client links; the close uses the statement behind the result set.
     */
    Vector getThGrKlientVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_TherapieGR_Klient object = new AmbOS_TherapieGR_Klient();
                        object.setGr_nr(getIntFromResultSet(rs, "GR_NR"));
                        object.setKlient_nr(getLongFromResultSet(rs, "KLIENT_NR"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Group and therapist links.
     */
    Vector getThGrTherapeutVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_TherapieGR_Therapeut object = new AmbOS_TherapieGR_Therapeut();
                        object.setGr_nr(getIntFromResultSet(rs, "GR_NR"));
                        object.setTherapeut_nr(getIntFromResultSet(rs, "TH_NR"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Research project descriptions with patient and therapist counts, criteria and four dates
     * read directly.
     */
    Vector getProjektbeschreibungVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_FProjektbeschreibung object = new AmbOS_FProjektbeschreibung();
                        object.setProjektNr(getIntFromResultSet(rs, "PROJEKT_NR"));
                        object.setAnzahl_pat(getIntFromResultSet(rs, "ANZAHL_PAT"));
                        object.setDiag_pat(getStringFromResultSet(rs, "DIAG_PAT"));
                        object.setMerkmal_pat(getStringFromResultSet(rs, "MERKMAL_PAT"));
                        object.setAnzahl_th(getIntFromResultSet(rs, "ANZAHL_TH"));
                        object.setMerkmal_th(getStringFromResultSet(rs, "MERKMAL_TH"));
                        object.setErwuenscht_beginn(rs.getDate("ERWUENSCHT_BEGINN"));
                        object.setVoraus_ende(rs.getDate("VORAUS_ENDE"));
                        object.setBeschlossen_am(rs.getDate("BESCHLOSSEN_AM"));
                        object.setBeendet_am(rs.getDate("BEENDET_AM"));
                        object.setBeschreibung(getStringFromResultSet(rs, "BESCHREIBUNG"));
                        object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Billing codes per session type; the same mapping appears nested in getSitzungsTypenVector.
     */
    Vector getSitzTypAbrechnungVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Sitztyp_AbrecnungsZiffer object = new AmbOS_Sitztyp_AbrecnungsZiffer();
                        object.setSitztyp_nr(getIntFromResultSet(rs, "SITZUNGSTYPEN_NR"));
                        object.setAbrechnungsziffer(getStringFromResultSet(rs, "ABRECHNUGSZIFFER"));
                        object.setZiffer_krit(getStringFromResultSet(rs, "KRITERIEN"));
                        objectArry.add(object);
                    }
                }
                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Provider roles with validity dates read directly.
     */
    Vector getDienstleisterRollenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Dienstleister_Rollen object = new AmbOS_Dienstleister_Rollen();
                        object.setDienstleister_nr(getIntFromResultSet(rs, "DIENSTLEISTER_NR"));
                        object.setRollen_nr(getIntFromResultSet(rs, "ROLLENNR"));
                        object.setVon(rs.getDate("VON"));
                        object.setBis(rs.getDate("BIS"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Contract types as id and name.
     */
    Vector getVertragstypenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Vertragstypen object = new AmbOS_Vertragstypen();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setVertragstyp(getStringFromResultSet(rs, "VERTRAGSTYP"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Client, provider and role triples.
     */
    Vector getKlientDienstlRollenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Klient_Dienstl_Rolle object = new AmbOS_Klient_Dienstl_Rolle();
                        object.setKlient_nr(getLongFromResultSet(rs, "KLIENT_NR"));
                        object.setDienstleister_nr(getIntFromResultSet(rs, "DIENSTL_NR"));
                        object.setRollen_nr(getIntFromResultSet(rs, "ROLLEN_NR"));

                        objectArry.add(object);
                    }
                }
                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Full video tape records, including playtime, last session date, provider and patient.
     */
    Vector getVideo_bandVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Video_Band object = new AmbOS_Video_Band();
                        object.setBand_nr(getIntFromResultSet(rs, "BAND_NR"));
                        object.setBand_titel(getStringFromResultSet(rs, "BAND_TITEL"));
                        object.setBenutzer(getStringFromResultSet(rs, "BENUTZER"));
                        object.setErstbenutzung(getStringFromResultSet(rs, "ERSTBENUTZUNG"));
                        object.setZugrif(getStringFromResultSet(rs, "ZUGRIFF"));
                        object.setTimer(getStringFromResultSet(rs, "TIMER"));
                        object.setKategorie(getStringFromResultSet(rs, "KATEGORIE"));
                        object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                        object.setSpiel_zeit_min(getIntFromResultSet(rs, "SPIELZEIT_MIN"));
                        object.setLetzteSitzungsdatum(rs.getDate("LETZTE_SITZ_DATUM"));
                        object.setDienstleisterNr(getIntFromResultSet(rs, "DIENSTLEISTER_NR"));
                        object.setPatientNr(getLongFromResultSet(rs, "PATIENT_NR"));
                        object.setAufgenommeneDauer(getIntFromResultSet(rs, "AUFGENOMMENE_DAUER"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

  /**
   * Public light version with only the tape number, title, user and first use.
   */
  public   Vector getVideo_bandSmallVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Video_Band object = new AmbOS_Video_Band();
                        object.setBand_nr(getIntFromResultSet(rs, "BAND_NR"));
                        object.setBand_titel(getStringFromResultSet(rs, "BAND_TITEL"));
                        object.setBenutzer(getStringFromResultSet(rs, "BENUTZER"));
                        object.setErstbenutzung(getStringFromResultSet(rs, "ERSTBENUTZUNG"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Tape contents with start, end, session number and quality scores.
     */
    Vector getVideo_inhaltVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Video_Inhalt object = new AmbOS_Video_Inhalt();
                        object.setBand_nr(getIntFromResultSet(rs, "BAND_NR"));
                        object.setAnfang(getIntFromResultSet(rs, "ANFANG"));
                        object.setEnde(getIntFromResultSet(rs, "ENDE"));
                        object.setSitzungs_nr(getLongFromResultSet(rs, "SITZUNGS_NR"));
                        object.setBild_Quality(getIntFromResultSet(rs, "BILD_QUALITAET"));
                        object.setTon_quality(getIntFromResultSet(rs, "TON_QUALITAET"));
                        object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                        object.setInhalt(getStringFromResultSet(rs, "INHALT"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Health insurers; KASSE_NR becomes the id.
     */
    Vector getKrankenkassenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Krankenkasse object = new AmbOS_Krankenkasse();
                        object.setID(getIntFromResultSet(rs, "KASSE_NR"));
                        object.setName(getStringFromResultSet(rs, "NAME"));
                        object.setKurzname(getStringFromResultSet(rs, "KURZNAME"));
                        object.setStrasse(getStringFromResultSet(rs, "STRASSE"));
                        object.setTelefon(getStringFromResultSet(rs, "TELEFON"));
                        object.setOrt(getStringFromResultSet(rs, "ORT"));
                        object.setKassenTyp(getStringFromResultSet(rs, "KRANKENKASSEN_TYP"));
                        object.setIk_nr(getStringFromResultSet(rs, "IK_NR"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Answers with long ids; the scale value is a double.
     */
    Vector getAnswerVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Answer object = new AmbOS_Answer();
                        object.setId(getLongFromResultSet(rs, "ID"));
                        object.setTestSessionId(getLongFromResultSet(rs, "TESTSESSIONID"));

                        object.setAnswerScaleValue(getDoubleFromResultSet(rs, "ANSWERSCALEVALUE"));
                        object.setFreecomments(getStringFromResultSet(rs, "FREECOMMENT"));
                        object.setTestId(getIntFromResultSet(rs, "TESTID"));
                        object.setAnswerScaleNo(getIntFromResultSet(rs, "ANSWERSCALENO"));
                        object.setTreeNodeNo(getIntFromResultSet(rs, "TREENODENO"));
                        object.setItemNo(getIntFromResultSet(rs, "ITEMNO"));
                        object.setTreeNodePath(getStringFromResultSet(rs, "TREENODEPATH"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Backup answers, mapped like the live answers into the backup type.
     */
    Vector getAnswerBackupVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_AnswerBackup object = new AmbOS_AnswerBackup();
                        object.setId(getLongFromResultSet(rs, "ID"));
                        object.setTestSessionId(getLongFromResultSet(rs, "TESTSESSIONID"));

                        object.setAnswerScaleValue(getDoubleFromResultSet(rs, "ANSWERSCALEVALUE"));
                        object.setFreecomments(getStringFromResultSet(rs, "FREECOMMENT"));
                        object.setTestId(getIntFromResultSet(rs, "TESTID"));
                        object.setAnswerScaleNo(getIntFromResultSet(rs, "ANSWERSCALENO"));
                        object.setTreeNodeNo(getIntFromResultSet(rs, "TREENODENO"));
                        object.setItemNo(getIntFromResultSet(rs, "ITEMNO"));
                        object.setTreeNodePath(getStringFromResultSet(rs, "TREENODEPATH"));
                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Questionnaire descriptions; this mapper has no allCols guard and maps every row.
     */
    Vector getFB_BeschreibungVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                while (rs.next()) {
                    AmbOS_FB_Beschreibung object = new AmbOS_FB_Beschreibung();
                    object.setFb_nr(getIntFromResultSet(rs, "FB_NR"));
                    object.setKuerzel(getStringFromResultSet(rs, "KUERZEL"));
                    object.setName(getStringFromResultSet(rs, "NAME"));
                    object.setInternName(getStringFromResultSet(rs, "NAME_ZPT"));
                    object.setAutoren(getStringFromResultSet(rs, "AUTOREN"));
                    object.setUmpolung(getStringFromResultSet(rs, "UMPOLUNG"));
                    object.setVeroeffentlicht(getStringFromResultSet(rs, "VEROEFFENTL"));
                    object.setOriginal(getStringFromResultSet(rs, "ORIGINAL"));
                    object.setBeschreibung(getStringFromResultSet(rs, "BESCHREIBUNG"));
                    object.setSubskalen_item(getStringFromResultSet(rs, "SUBSKALEN_ITEM"));
                    object.setKrit_lit(getStringFromResultSet(rs, "KRITERIEN_LIT"));
                    object.setMesszeitpunkt(getStringFromResultSet(rs, "MESSZEITPUNKT"));
                    object.setWeitere_lit(getStringFromResultSet(rs, "WEITER_LIT"));
                    object.setKommentar(getStringFromResultSet(rs, "KOMMENTAR"));
                    object.setZpt_einsatz(rs.getDate("ZPT_EINSATZ"));
                    object.setEinsatz_ende(rs.getDate("EINSATZ_ENDE"));
                    object.setFunktion_zpt(getStringFromResultSet(rs, "FUNKTION_ZPT"));
                    object.setEingabe_datum(rs.getDate("EINGABE_DATUM"));
                    object.setLetzte_aenderung(rs.getDate("LETZT_AENDERUNG"));
                    object.setAenderungsprotokoll(getStringFromResultSet(rs, "AENDERUNGS_PROT"));
                    object.setVorlageFlag(getStringFromResultSet(rs, "VORLAGE_FLAG"));
                    object.setWiedervorlageInnerHalb(getIntFromResultSet(rs, "VORLAGEINNERHALB"));
                    object.setAuswerte_regel(getStringFromResultSet(rs, "AUSWERTE_REGEL"));
                    object.setFreigabe(getStringFromResultSet(rs, "FREIGABE"));
                    object.setOwner(getIntFromResultSet(rs, "OWNER"));
                    object.setGeschlect(getStringFromResultSet(rs, "GESCHLECHT"));
                    object.setTestIdAndererGeschlecht(getIntFromResultSet(rs, "FB_NR_ANDERE_GESCH"));
                    object.setMultiplikator(getIntFromResultSet(rs, "MULTIPLIKATOR"));
                    object.setBegruendung_fuer_testdurchfuehrung_1(getStringFromResultSet(rs, "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_1"));
                    object.setBegruendung_fuer_testdurchfuehrung_2(getStringFromResultSet(rs, "BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_2"));
                    object.setLizenzBeiDalvotix(getStringFromResultSet(rs, "lizenz_bei_dalvotix"));
                    object.setLizenzBeiAnderenVerlag(getStringFromResultSet(rs, "lizenz_bei_anderem_verlag"));
                    object.setTestForm(getStringFromResultSet(rs, "TEST_FORM"));
                    objectArry.add(object);
                }
                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Questionnaire rows without the gender, multiplier, reason and license columns that the
     * description mapper reads.
     */
    Vector getFragebogenVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                while (rs.next()) {
                    AmbOS_Fragebogen object = new AmbOS_Fragebogen();
                    object.setFb_nr(getIntFromResultSet(rs, "FB_NR"));
                    object.setKuerzel(getStringFromResultSet(rs, "KUERZEL"));
                    object.setName(getStringFromResultSet(rs, "NAME"));
                    object.setInternName(getStringFromResultSet(rs, "NAME_ZPT"));
                    object.setAutoren(getStringFromResultSet(rs, "AUTOREN"));
                    object.setUmpolung(getStringFromResultSet(rs, "UMPOLUNG"));
                    object.setVeroeffentlicht(getStringFromResultSet(rs, "VEROEFFENTL"));
                    object.setOriginal(getStringFromResultSet(rs, "ORIGINAL"));
                    object.setBeschreibung(getStringFromResultSet(rs, "BESCHREIBUNG"));
                    object.setSubskalen_item(getStringFromResultSet(rs, "SUBSKALEN_ITEM"));
                    object.setKrit_lit(getStringFromResultSet(rs, "KRITERIEN_LIT"));
                    object.setMesszeitpunkt(getStringFromResultSet(rs, "MESSZEITPUNKT"));
                    object.setWeitere_lit(getStringFromResultSet(rs, "WEITER_LIT"));
                    object.setKommentar(getStringFromResultSet(rs, "KOMMENTAR"));
                    object.setZpt_einsatz(rs.getDate("ZPT_EINSATZ"));
                    object.setEinsatz_ende(rs.getDate("EINSATZ_ENDE"));
                    object.setFunktion_zpt(getStringFromResultSet(rs, "FUNKTION_ZPT"));
                    object.setEingabe_datum(rs.getDate("EINGABE_DATUM"));
                    object.setLetzte_aenderung(rs.getDate("LETZT_AENDERUNG"));
                    object.setAenderungsprotokoll(getStringFromResultSet(rs, "AENDERUNGS_PROT"));
                    object.setVorlageFlag(getStringFromResultSet(rs, "VORLAGE_FLAG"));
                    object.setWiedervorlageInnerHalb(getIntFromResultSet(rs, "VORLAGEINNERHALB"));
                    object.setAuswerte_regel(getStringFromResultSet(rs, "AUSWERTE_REGEL"));
                    object.setFreigabe(getStringFromResultSet(rs, "FREIGABE"));
                    object.setOwner(getIntFromResultSet(rs, "OWNER"));
                    objectArry.add(object);
                }
                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Items per test with question, evaluation text and answer mode.
     */
    Vector getItemVector() {
        Vector objectArry = new Vector();
        ResultSet rs = fetch();
        if (rs != null) {
            try {
                if (!allCols) {
                    while (rs.next()) {
                        AmbOS_Item object = new AmbOS_Item();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setItemNr(getIntFromResultSet(rs, "ITEMNO"));
                        object.setItemName(getStringFromResultSet(rs, "ITEMNAME"));
                        object.setTestId(getIntFromResultSet(rs, "TESTID"));
                        object.setAnswerScaleNo(getIntFromResultSet(rs, "ANSWERSCALENO"));
                        object.setItemQuestion(getStringFromResultSet(rs, "ITEMQUESTION"));
                        object.setEvaluationText(getStringFromResultSet(rs, "EVALUATIONTEXT"));
                        object.setAnswerMod(getStringFromResultSet(rs, "ANSWERMODE"));

                        objectArry.add(object);
                    }
                }

                rs.getStatement().close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }   
	    

	        
		/**
		 * Answer scales per test.
		 */
		Vector getAnswerscaleVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Answerscale object = new AmbOS_Answerscale();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setTestid(getIntFromResultSet(rs,"TESTID"));
						object.setScaleName(getStringFromResultSet(rs,"SCALENAME"));
						object.setScaleno(getIntFromResultSet(rs,"SCALENO"));
			   
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

		
		/**
		 * Scale points; SCALEVALUE is a double and ANSWERSORTVALUE is text.
		 */
		Vector getAnswerscalePointVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_AnswerscalePoint object = new AmbOS_AnswerscalePoint();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setTestid(getIntFromResultSet(rs,"TESTID"));
						object.setAnswerText(getStringFromResultSet(rs,"ANSWERTEXT"));
						object.setPointName(getStringFromResultSet(rs,"POINTNAME"));
						object.setScaleNo(getIntFromResultSet(rs,"SCALENO"));
						object.setAnswerNo(getIntFromResultSet(rs,"ANSWERNO"));
						object.setScaleValue(getDoubleFromResultSet(rs,"SCALEVALUE"));
						object.setAnswerSort(getStringFromResultSet(rs,"ANSWERSORTVALUE"));
						object.setFolder(getStringFromResultSet(rs,"FOLDER"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

		
		/**
		 * Mail criteria: an item answer compared through BEDINGUNG, the mail text and the
		 * recipient flags.
		 */
		Vector getMailKritVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Mail_Kriterien  object = new AmbOS_Mail_Kriterien ();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setSitzTypNr(getIntFromResultSet(rs,"SITZUNGSTYP_NR"));
						object.setTestNr(getIntFromResultSet(rs,"TEST_NR"));
						object.setItemNr(getIntFromResultSet(rs,"ITEM_NR"));
						object.setKriterien(getStringFromResultSet(rs,"BEDINGUNG"));
						object.setAntwort(getDoubleFromResultSet(rs,"ANTWORT"));
						object.setMailText(getStringFromResultSet(rs,"MAIL_TEXT"));
						object.setMailAn(getStringFromResultSet(rs,"MAIL_AN"));
						object.setAktiv(getStringFromResultSet(rs,"AKTIV"));
						object.setZuSatzText(getStringFromResultSet(rs,"ZUSATZ_TEST"));
						object.setRollenNr(getIntFromResultSet(rs,"ROLLE"));
						object.setKlartext(getStringFromResultSet(rs,"KLARTEXT"));
						object.setNachricht_bearbeiter(getStringFromResultSet(rs,"NACHRICHT_BEARB"));
						object.setNachricht_an_cm(getStringFromResultSet(rs,"NACHRICHT_AN_CM"));
						object.setNachricht_an_aktuelBehand(getStringFromResultSet(rs,"NACHRICHT_AN_AKT_BEHAN_INST"));
						object.setNachrichtAnDi(getIntFromResultSet(rs,"NACHRICHT_AN_DI"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}
		  
		        
		/**
		 * Training year groups with start, end and target supervision counts.
		 */
		Vector getWBJahgangVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_WB_Jahrgang object = new AmbOS_WB_Jahrgang();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setJahrgang(getStringFromResultSet(rs,"JAHRGANG"));
						object.setBeginn(rs.getDate("BEGINN"));
						object.setEnde(rs.getDate("ENDE"));
						object.setSoll_einzel_sup(getIntFromResultSet(rs,"SOLL_EINZEL_SUP"));
						object.setSoll_gruppen_sup(getIntFromResultSet(rs,"SOLL_GRUPPEN_SUP"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}
		  
		        
		/**
		 * Service catalog with crediting and honoring units side by side.
		 */
		Vector getLeistungsKatalogVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Leistungskatalog object = new AmbOS_Leistungskatalog();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setSitzungsTypNr(getIntFromResultSet(rs,"SITZUNGSTYPEN_NR"));
						object.setJahrgang(getIntFromResultSet(rs,"JAHRGANG_AB"));
						object.setEinheitAnrech(getDoubleFromResultSet(rs,"EINHEIT"));
						object.setEinheit_MaxAnrech(getDoubleFromResultSet(rs,"EINHEIT_MAX"));
						object.setEinheit_zeitAnrech(getIntFromResultSet(rs,"EINHEIT_ZEIT"));
						object.setEinheitHon(getDoubleFromResultSet(rs,"EINHEIT_HON"));
						object.setEinheit_MaxHon(getDoubleFromResultSet(rs,"EINHEIT_MAX_HON"));
						object.setEinheit_zeitHon(getIntFromResultSet(rs,"EINHEIT_ZEIT_HON"));
						object.setMinSitzungsZeit(getIntFromResultSet(rs,"MIN_ZEIT"));
						object.setErweiterteHonoKat(getStringFromResultSet(rs,"ERWEITERTE_HONOR_KAT"));
						object.setErweiterteAnrechKat(getStringFromResultSet(rs,"ERWEITERTE_ANRECH_KAT"));
						object.setSitzungsTypEbene2(getIntFromResultSet(rs,"SITZUNGSTYPEN_EBENE2"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}
		 
		        
		/**
		 * Special services per provider and session.
		 */
		Vector getSonderleistungVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Sonderleistung object = new AmbOS_Sonderleistung();
						object.setDienstl_nr(getIntFromResultSet(rs,"DIENSTL_NR"));
						object.setLeistungsdatum(rs.getDate("DATUM"));
						object.setSitzungs_nr(getLongFromResultSet(rs,"SITZUNGS_NR"));
						object.setSitzungstyp(getIntFromResultSet(rs,"SITZUNGSTYP"));
						object.setRolle(getIntFromResultSet(rs,"ROLLE"));
						object.setMerkmal(getStringFromResultSet(rs,"MERKMAL"));
						object.setDauer(getIntFromResultSet(rs,"DAUER"));
						object.setBehandlungStelle(getIntFromResultSet(rs,"BEHANDL_ORT"));
						object.setAnrechnungsKat(getIntFromResultSet(rs,"ANRECH_KAT"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

		
		/**
		 * Invoice rows; the file data is handed over as a stream over a copy of its bytes.
		 */
		Vector getRechnungenVector() {
			// The statement closed below frees the rows; each invoice keeps its own copy of the
			// file bytes.
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Patient_Rechnung object = new AmbOS_Patient_Rechnung();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setRech_nr(getIntFromResultSet(rs,"RECHNUNGS_NR"));
						object.setRech_zustand(getStringFromResultSet(rs,"RECH_ZUSTAND"));
						object.setKlient_nr(getLongFromResultSet(rs,"KLIENT_NR"));
						object.setDate(rs.getDate("DATUM"));
						object.setBetrag(getDoubleFromResultSet(rs,"BETRAG"));
						object.setBezahlter_betrag(getDoubleFromResultSet(rs,"BEZAHLTER_BETRAG"));
						object.setGebOrdn(getStringFromResultSet(rs,"GEB_ORDN"));
						object.setDiagnose(getStringFromResultSet(rs,"DIAGNOSE"));
						object.setBezahlt_Am(rs.getDate("BAZAHLT_AM"));
						// The bytes are copied before the result set is closed after the loop, so
						// the stream can be read once this method has returned.
						object.setRechnungFileData(copyBinaryStream(rs, "RECHNUNGS_FILE_DATA"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

		
		/**
		 * Subtests with their evaluation rule and pole descriptions.
		 */
		Vector getSubtestVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Subtest object = new AmbOS_Subtest();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setTestid(getIntFromResultSet(rs,"TESTID"));
						object.setSubtestNo(getIntFromResultSet(rs,"SUBTESTNO"));
						object.setSubtestname(getStringFromResultSet(rs,"SUBTESTNAME"));
						object.setSubtestLabel(getStringFromResultSet(rs,"SUBTESTLABEL"));
						object.setAuswertung(getStringFromResultSet(rs,"EVALUATIONRULE"));
						object.setEvalExpression(getStringFromResultSet(rs,"EVALUATIONEXPRESSION"));
						object.setMaxpoledescription(getStringFromResultSet(rs,"MAXPOLEDESCRIPTION"));
						object.setMinpoledescription(getStringFromResultSet(rs,"MINPOLEDESCRIPTION"));
						object.setReversepoledisplay(getStringFromResultSet(rs,"REVERSEPOLEDISPLAY"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}
		        
		/**
		 * Project messages per session type and provider.
		 */
		Vector getProjektMeldungVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Proj_Meldung object = new AmbOS_Proj_Meldung();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setProjekt_nr(getIntFromResultSet(rs,"PROJ_NO"));
						object.setSitz_typ_nr(getIntFromResultSet(rs,"SITZ_TYP_NR"));
						object.setMeldung(getStringFromResultSet(rs,"MELDUNG"));
						object.setBearbeiter(getIntFromResultSet(rs,"BEARBEITER"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

		
		/**
		 * Quarterly certificates, mapped with the same columns as the nested list in
		 * getPatientenVector.
		 */
		Vector getKlScheinQuartalVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Kl_Schein_Quartal object = new AmbOS_Kl_Schein_Quartal();
						object.setKlient_nr(getLongFromResultSet(rs,"KLIENT_NR"));
						object.setQuartal(getStringFromResultSet(rs,"QUARTAL"));
						object.setSchein_nr(getIntFromResultSet(rs,"SCHEIN_NR"));
						object.setValid_bis(rs.getDate("VALID_BIS"));
						object.setVersicherungsNr(getStringFromResultSet(rs,"VERSICHERUNGS_NR"));
						object.setBehandler_id(getIntFromResultSet(rs,"BEHANDLER_ID"));
						object.setZugeordnete_leistungenAnzhal(getIntFromResultSet(rs,"ZUGEORD_LEISTUNGEN_ANZAHL"));
						object.setErstellungsDatum(rs.getDate("ERSTELLUNGSDATUM"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}
		        
		/**
		 * Month and year pairs.
		 */
		Vector getMonatJahrVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Monat_Jahr object = new AmbOS_Monat_Jahr();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setMonat(getIntFromResultSet(rs,"MONAT"));
						object.setJahr(getIntFromResultSet(rs,"JAHR"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

		
		/**
		 * Days of a month; a nested query per row adds month and year from ZPT_MONAT_JAHR.
		 */
		Vector getTagMonatVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Tag_Monat object = new AmbOS_Tag_Monat();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setMonatId(getIntFromResultSet(rs,"MONAT_ID"));
						object.setTag(getIntFromResultSet(rs,"TAG"));
						object.setTerminFlag(getIntFromResultSet(rs,"TERMIN_VORHANDEN"));
			    
						// A missing month row leaves month and year unset.
						ResultSet rs1=fetchIntern("SELECT * FROM ZPT_MONAT_JAHR WHERE ID="+object.getMonatId());
						while (rs1.next()) {
							object.setMonat(getIntFromResultSet(rs1,"MONAT"));
							object.setJahr(getIntFromResultSet(rs1,"JAHR"));
													}	
						 	Statement stment1 = rs1.getStatement();
							stment1.close();
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

		
		/**
		 * Room appointments; TERMIN_DATE keeps its time of day, and ids and client and session
		 * numbers are longs.
		 */
		Vector getTermineVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Raum_Termin object = new AmbOS_Raum_Termin();
						object.setId(getLongFromResultSet(rs,"ID"));
						object.setStunde(getIntFromResultSet(rs,"STUNDE"));
						object.setTag(getIntFromResultSet(rs,"TAG_ID"));
						object.setDienstleister(getIntFromResultSet(rs,"DIENSTL_ID"));
						object.setRaumNr(getIntFromResultSet(rs,"RAUM_ID"));
						object.setKlientNr(getLongFromResultSet(rs,"KLIENT_NR"));
						object.setSitzungsNr(getLongFromResultSet(rs,"SITZUNGS_NR"));
						object.setDauer(getIntFromResultSet(rs,"DAUER"));
						object.setTermin_date(rs.getTimestamp("TERMIN_DATE"));
						object.setIst_Vorbereitet(getIntFromResultSet(rs,"IST_VORBEREITET"));
						object.setIdForSonderTermin(getIntFromResultSet(rs,"ID_FOR_SONDERTERMIN"));
						object.setGruppenNr(getIntFromResultSet(rs,"GRUPPEN_NR"));
						object.setAttachedTerminId(getLongFromResultSet(rs,"ATTACHED_TERMIN_ID"));
						object.setFreieKommentar(getStringFromResultSet(rs,"FREIE_KOMMENTARE"));
						object.setSizungsTypKat1(getStringFromResultSet(rs,"SITZUNGYTYP_KAT1"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}
		        
		/**
		 * Special appointment slots with bookable and booked counts.
		 */
		Vector getSonderTermineplanVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Sonderterminplan object = new AmbOS_Sonderterminplan();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setSitzungstypEbene1(getIntFromResultSet(rs,"SITZUNGSTYPEBENE1"));
						object.setStundenId(getIntFromResultSet(rs,"STUNDEN_ID"));
						object.setTagId(getIntFromResultSet(rs,"TAG_ID"));
						object.setBelegbar(getIntFromResultSet(rs,"BELEGBAR"));
						object.setBelegt(getIntFromResultSet(rs,"BELEGT"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

		
		/**
		 * Therapy rooms with site and blocked flag.
		 */
		Vector getThRaumVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Th_Raum object = new AmbOS_Th_Raum();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setRaumName(getStringFromResultSet(rs,"RAUMNAME"));
						object.setStandort(getStringFromResultSet(rs,"STANDORT"));
						object.setGesperrt(getStringFromResultSet(rs,"BLOCKED"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}
		        
		/**
		 * Persons per test with name and role.
		 */
		Vector getPersonVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Person object = new AmbOS_Person();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setName(getStringFromResultSet(rs,"NAME"));
						object.setRole(getStringFromResultSet(rs,"ROLE"));
						object.setTestId(getIntFromResultSet(rs,"TESTID"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

		
		/**
		 * Standard scores per test session and subtest.
		 */
		Vector getSubtest_stdwerte() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Subtest_stdwerte object = new AmbOS_Subtest_stdwerte();
						object.setTestsessionid(getLongFromResultSet(rs,"TESTSESSIONID"));
						object.setSubtestno(getIntFromResultSet(rs,"SUBTESTNO"));
						object.setStdwert(getDoubleFromResultSet(rs,"STDWERT"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

		
		/**
		 * Links between subtests and items with their pole.
		 */
		Vector getSubtest_Item() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Subtest_Item object = new AmbOS_Subtest_Item();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setPole(getStringFromResultSet(rs,"POLE"));
						object.setTestid(getIntFromResultSet(rs,"TESTID"));
						object.setSubtestno(getIntFromResultSet(rs,"SUBTESTNO"));
						object.setItemid(getIntFromResultSet(rs,"ITEMID"));
						object.setItemno(getIntFromResultSet(rs,"ITEMNO"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}
	
	 /**
	  * Client diagnoses; the diagnosis, severity, kind, certainty and reason are doubles.
	  */
	 Vector getDiagnoseVec()
	 {
		 Vector objectArry=new Vector();
		 AmbOS_Patient_Diagnose object =null;
		 ResultSet rs=fetch();
		 if (rs != null){
		   try {
				 if(allCols == false)  
				 {
		           while(rs.next()){
	 				 object = new AmbOS_Patient_Diagnose();
	 				 object.setKlientNr(getLongFromResultSet(rs,"KLIENT_NR"));
	 				 object.setDiagnoseValue(getDoubleFromResultSet(rs,"DIAGNOSE"));
	  			     object.setSchwereGrad(getDoubleFromResultSet(rs,"SCHWEREGRAD"));
	 				 object.setArt(getDoubleFromResultSet(rs,"ART"));	
	 				 object.setSicherheit(getDoubleFromResultSet(rs,"SICHERHEIT"));
	 				 object.setSitzungsNr(getLongFromResultSet(rs,"SITZUNGS_NR"));
	 				 object.setRolle(getIntFromResultSet(rs,"ROLLE"));
	 				 object.setTherapeut_nr(getIntFromResultSet(rs,"THERAPEUT_NR"));	
	 				 object.setBehandAnlass(getDoubleFromResultSet(rs,"BEHAND_ANLASS")); 
	 				 object.setDsm_icd(getStringFromResultSet(rs,"DSM_ICD")); 
	 				object.setTestSessionID(getLongFromResultSet(rs,"TESTSESSIONID"));
	 				 
	 				 objectArry.add(object);
		           }
				 }
	       Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
		 }
		 return objectArry;
	 }

	/**
	 * DSM translations from old to new test and item numbers.
	 */
	Vector getDSM_TranslationVec()
	{
	 	Vector objectArry = new Vector();
		AmbOS_DSM_Translation object =null;
	 	ResultSet rs = fetch();	
	 	if(rs != null)
	  	{
		    try {
		        if(allCols == false)  
				{
		          while(rs.next()){
		 				 object = new AmbOS_DSM_Translation();
		 				 object.setTestIdNew(getIntFromResultSet(rs, "TESTID_NEW"));
		  				 object.setItemNoNew(getIntFromResultSet(rs, "ITEMNO_NEW"));
		 				 object.setScalePointNew((getDoubleFromResultSet(rs, "SCALE_POINT_NEW")));	
		 				 object.setTestIdOld(getIntFromResultSet(rs, "TESTID_OLD"));
		 				 object.setItemNoOld(getIntFromResultSet(rs, "ITEMNO_OLD"));
		 				 objectArry.add(object);
		          }
				}
		        Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
	    }
	    return objectArry;
	}

	 /**
	  * Client family doctors with report flags; HR_NR fills the doctor number.
	  */
	 Vector getPatientHausArztVector()
	 {
		 Vector objectArry=new Vector();
		 AmbOS_Patient_Haus_Arzt object =null;
		 ResultSet rs=fetch();
		 if (rs != null){
		   try { 
		       if(allCols == false)
			   {
		           while(rs.next()){
		 				 object = new AmbOS_Patient_Haus_Arzt();
		 				 object.setKlient_nr(getLongFromResultSet(rs, "KLIENT_NR"));
		 				 object.setName(getStringFromResultSet(rs, "NAME"));
		 				 object.setVorname(getStringFromResultSet(rs, "VORNAME"));	
		 				 object.setTel_nr(getStringFromResultSet(rs, "TEL_NR"));
		 				 object.setAnschrift_plz(getStringFromResultSet(rs, "ANSCHRIFT_PLZ"));
		 				 object.setAnschrift_strasse(getStringFromResultSet(rs, "ANSCHRIFT_STRASSE"));
		 				 object.setAnschrift_stadt(getStringFromResultSet(rs, "ANSCHRIFT_STADT"));
		 				 object.setBerichtJaNein(getStringFromResultSet(rs, "BERICHT_JA_NEIN"));
		 				 object.setIndividBerichtJaNein(getStringFromResultSet(rs, "INDIVID_BERICHT_JA_NEIN"));
		 				 object.setHa_Nr(getIntFromResultSet(rs, "HR_NR"));
		 				object.setAnrede(getStringFromResultSet(rs, "ANREDE"));
		 				 objectArry.add(object);
		           } 
			   }
		       Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
		 }
		 return objectArry;
	 }

	 /**
	  * Crediting category per provider and client.
	  */
	 Vector getDienstl_Kl_AnrechnungsKatVector()
	 {
		 Vector objectArry=new Vector();
		 AmbOS_Dienstl_Kl_AnrechnungsKat object =null;
		 ResultSet rs=fetch();
		 if (rs != null){
		   try { 
			   if(allCols == false)
			   {
		           while(rs.next()){
		 				 object =new AmbOS_Dienstl_Kl_AnrechnungsKat();
		 				 object.setDienstleisterNr(getIntFromResultSet(rs, "DIENSTL_NR"));
		  				 object.setKlientNr(getLongFromResultSet(rs, "KLIENT_NR"));
		 				 object.setAnrechKat(getIntFromResultSet(rs, "ANRECH_KAT"));	
		 				 objectArry.add(object);
		           } 
			   }
		       Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
		 } 
		 return objectArry;
	 }

	 /**
	  * Treatment place per provider and client.
	  */
	 Vector getDienstl_Kl_BehandlStelleVector()
	 {
		 Vector objectArry=new Vector();
		 AmbOS_Dienstl_Kl_HonorierungsKat object =null;
		 ResultSet rs=fetch();
		 if (rs != null){
		   try { 
		       if(allCols == false)
			   {
		           while(rs.next()){
		 				 object =new AmbOS_Dienstl_Kl_HonorierungsKat();
		 				 object.setDienstleisterNr(getIntFromResultSet(rs,"DIENSTL_NR"));
		  				 object.setKlientNr(getLongFromResultSet(rs,"KLIENT_NR"));
		 				 object.setBehandlungsStelle(getIntFromResultSet(rs,"BEHANDLUNGSSTELLE"));	
		 				 objectArry.add(object);
		           } 
			   }
		       Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
		 } 
		 return objectArry;
	 }

	 /**
	  * Feature text per provider and client.
	  */
	 Vector getDienstl_Kl_MerkmalVector()
	 {
		 Vector objectArry=new Vector();
		 AmbOS_Dienstl_Kl_Merkmal object =null;
		 ResultSet rs=fetch();
		 if (rs != null){
		   try { 
		       if(allCols == false)
			   {
		           while(rs.next()){
		 				 object =new AmbOS_Dienstl_Kl_Merkmal();
		 				 object.setDienstleisterNr(getIntFromResultSet(rs,"DIENSTL_NR"));
		  				 object.setKlientNr(getLongFromResultSet(rs,"KLIENT_NR"));
		 				 object.setMerkmal(getStringFromResultSet(rs,"MERKMAL"));	
		 				 objectArry.add(object);
		           } 
			   }
		       Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
		 } 
		 return objectArry;
	 }

	 /**
	  * Test redefinitions mapping an original test and item to new ones.
	  */
	 Vector getTestUmdefVector()
	 {
		 Vector objectArry=new Vector();
		 AmbOS_TestUmdef object =null;
		 ResultSet rs=fetch();
		 if (rs != null){
		   try { 
		       if(allCols == false)
			   {
		           while(rs.next()){
		 				 object = new AmbOS_TestUmdef();
		 				 object.setId(getIntFromResultSet(rs, "ID"));
		  				 object.setNeuTestNo(getIntFromResultSet(rs, "NEW_TESTNO"));
		 				 object.setNeuItemNo(getIntFromResultSet(rs,"NEW_ITEMNO"));	
		 				 object.setOrgTestNo(getIntFromResultSet(rs, "ORG_TESTNO"));
		 				 object.setOrgItemNo(getIntFromResultSet(rs, "ORG_ITEMNO"));
		 				 objectArry.add(object);
		           } 
			   }
		       Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
		 } 
		 return objectArry;
	 }


		 /**
		  * Institute settings, including case-manager contact data and the connection settings of
		  * that database, copied as strings.
		  */
		 Vector getInstitutVector()
		 {
			 Vector objectArry=new Vector();
			 AmbOS_Institut object =null;
			 ResultSet rs=fetch();
			 if (rs != null){
			   try { 
				   
			       if(allCols == false) 
				   {
			           while(rs.next()){
			 				   object = new AmbOS_Institut();
			 				   object.setId(getIntFromResultSet(rs,"ID"));
			 				   object.setInstitut(getStringFromResultSet(rs,"INSTITUT"));
			 				   object.setInstitutAnsprechNr(getIntFromResultSet(rs,"INSTITUT_ANSPRECHP")); 	
			 				   object.setInstitutInstManagerNr(getIntFromResultSet(rs,"INSTITUT_INSTMANAGER")); 	
			 				   object.setStrasse(getStringFromResultSet(rs,"STRASSE_HAUS_NR")); 	
			 				   object.setStadt(getStringFromResultSet(rs,"STADT")); 	
			 				   object.setIvProjekAktiv(getStringFromResultSet(rs,"IV_PROJET_AKTIV")); 
			 				   object.setIvProjekID(getStringFromResultSet(rs,"IV_PROJET_ID")); 
			 				   object.setHomePage(getStringFromResultSet(rs,"HOME_PAGE")); 
			 				  object.setCaseManagerName(getStringFromResultSet(rs,"CASE_MAN_NAME")); 
			 				  object.setCaseManagerTel(getStringFromResultSet(rs,"CASE_MAN_TEL")); 
			 				  object.setCaseManagerFax(getStringFromResultSet(rs,"CASE_MAN_FAX")); 
			 				  object.setCaseManagerAnschrift(getStringFromResultSet(rs,"CASE_MAN_ANSCHRIFT")); 
			 				  object.setCaseManagerEMail(getStringFromResultSet(rs,"CASE_MAN_EMAIL")); 
			 				  object.setCmDB_Location(getStringFromResultSet(rs,"CM_DB_LOCATION")); 
			 				  object.setCmDB_User(getStringFromResultSet(rs,"CM_DB_USER")); 
			 				  object.setCmDB_Password(getStringFromResultSet(rs,"CM_DB_PASSWORD")); 
			 				  object.setCmDB_Datenbank(getStringFromResultSet(rs,"CM_DB_DATENBANK")); 
			 				  object.setCmDB_SSL(getStringFromResultSet(rs,"CM_DB_SSL")); 
			 				  object.setProgrammName(getStringFromResultSet(rs, "PROGRAMM_NAME"));
			 				  object.setPsychPraxis(getStringFromResultSet(rs,"PSYCH_PRAXIS")); 
			 				  object.setAerztlPsychthPraxis(getStringFromResultSet(rs,"AERZT_PSYCH_PRAXIS")); 
			 				  object.setPsychthAmbulanz(getStringFromResultSet(rs,"PSYCH_TH_AMBU")); 
			 				  object.setStationEinrichtung(getStringFromResultSet(rs,"STATION_EINRICHTUNG")); 
			 				  object.setErwachsene(getStringFromResultSet(rs,"ERWACHSENE")); 
			 				  object.setKiJu(getStringFromResultSet(rs,"KIJU")); 
			 				  object.setPsychiatrie(getStringFromResultSet(rs,"PSYCHIATRIE")); 
			 				  object.setInstitutVollName(getStringFromResultSet(rs, "INSTITUT_VOLL_NAME")); 
			 				  object.setKundenNr(getStringFromResultSet(rs,"KUNDEN_NR")); 
			 				  object.setBSNR(getStringFromResultSet(rs,"BSNR")); 
			 				  object.setLANR(getStringFromResultSet(rs,"LANR")); 
			 				 
			 				 objectArry.add(object);
			           } 
				   }
			       Statement s = rs.getStatement(); s.close();
				}
				catch(SQLException sqle) {System.err.println(sqle.getMessage());
				}
			 }
			 return objectArry;}
		 
			 /**
			  * Sites as id and name pairs.
			  */
			 Vector getStandortVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_Mandant object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false)  
					   {
				           while(rs.next()){
				 				 object = new AmbOS_Mandant();
				 				 object.setId(getIntFromResultSet(rs,"ID"));
				 				 object.setStandort(getStringFromResultSet(rs,"STANDORT"));
				 				 objectArry.add(object);
				           } 
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 /**
			  * Idiosyncratic texts per person and test repetition.
			  */
			 Vector getIdioTextIndividualVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_IdioTextForIndividual object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false)  
					   {
				           while(rs.next()){
				 				object = new AmbOS_IdioTextForIndividual();
				 				 object.setId(getIntFromResultSet(rs,"ID"));
				 				 object.setTestId(getIntFromResultSet(rs,"TESTID"));
				 				 object.setPersonId(getIntFromResultSet(rs,"PERSONID"));
				 				 object.setIdioNo(getIntFromResultSet(rs,"IDIONO"));
				 				 object.setTestRepId(getIntFromResultSet(rs,"TESTREPETITIONID"));
				 				 object.setIdioText(getStringFromResultSet(rs,"TEXT"));
				 				 objectArry.add(object);
				           } 
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 /**
			  * Global settings with their technical and hidden flags as text.
			  */
			 Vector getGlobalSettVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_Global_Setting object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
					  
				       if(allCols == false)  
					   {
				           while(rs.next()){
				 				object = new AmbOS_Global_Setting();
				 				 object.setId(getIntFromResultSet(rs,"ID"));
				 				object.setAttribute(getStringFromResultSet(rs,"ATTRIBUTE"));
				 				 object.setValue(getStringFromResultSet(rs,"VALUE"));
				 				 object.setRemarks(getStringFromResultSet(rs,"REMARKS"));
				 				 object.setTechnisch(getStringFromResultSet(rs,"TECHNISCH"));
				 				 object.setVersteckt(getStringFromResultSet(rs,"VERSTECKT"));
				 				 object.setGs_Id(getIntFromResultSet(rs,"GS_ID"));
				 				 objectArry.add(object);
				           } 
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
					 
				 }
				 return objectArry;
			 }
			 
			 /**
			  * Project and session-type links.
			  */
			 Vector getProj_SitztypVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_Proj_Sitztyp object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false)
					   {
				           while(rs.next()){
				 				 object = new AmbOS_Proj_Sitztyp();
				 				 object.setProj_nr(getIntFromResultSet(rs, "PROJ_NR"));
				 				 object.setSitzungstypen_nr(getIntFromResultSet(rs, "SITZUNGSTYPEN_NR"));
				 				 objectArry.add(object);
				           }
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 /**
			  * Research project providers with role and mail text.
			  */
			 Vector getFProjektDienstlVector()
			{
				 Vector objectArry=new Vector();
				 AmbOS_FProjektDienstleister object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false) 
					   {
				           while(rs.next()){
				 				 object = new AmbOS_FProjektDienstleister();
				 				 object.setProjektNr(getIntFromResultSet(rs,"PROJEKT_NR"));
				 				 object.setDienstleisterNr(getIntFromResultSet(rs,"DIENSTL_NR"));
				 				 object.setDienstRolle(getStringFromResultSet(rs,"DIENSTL_ROLLE"));
				 				 object.setMail(getStringFromResultSet(rs,"MAIL"));
				 				 
				 				 objectArry.add(object);
				           } 
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 /**
			  * Treatment places as id and name.
			  */
			 Vector getBehandlungsfallVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_LeistungsHonorierungArt object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
					   
				       if(allCols == false) 
					   {
				           while(rs.next()){
				 				 object = new AmbOS_LeistungsHonorierungArt();
				 				object.setId(getIntFromResultSet(rs, "ID"));
				 				object.setBehandlungsStelle(getStringFromResultSet(rs, "BEHANDLUNGS_STELLE"));
				 				 objectArry.add(object);
				           }
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 /**
			  * Billing kinds as id and name.
			  */
			 Vector getAbrechnungsArtVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_AbrechnungsArt object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false) 
					   {
				           while(rs.next()){
				 				 object = new AmbOS_AbrechnungsArt();
				 				object.setId(getIntFromResultSet(rs, "ID"));
				 				object.setAbrechnungsart(getStringFromResultSet(rs, "ABRECHNUNGSART"));
				 				 objectArry.add(object);
				           }
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 /**
			  * Therapy states as id and name.
			  */
			 Vector getTherapieZustandVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_TherapieZustand object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false) 
					   {
				           while(rs.next()){
				 				object = new AmbOS_TherapieZustand();
				 				object.setId(getIntFromResultSet(rs, "ID"));
				 				object.setTherapieZustand(getStringFromResultSet(rs, "THERAPIEZUSTAND"));
				 				 objectArry.add(object);
				           }
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 /**
			  * Supervisor invoices without the file content; getAmbOS_SupervisorenRechData adds
			  * it.
			  */
			 Vector getAmbOS_SupervisorenRechVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_SupvisorenRechnung supervisor =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false) 
					   {
					       while(rs.next()){
					           supervisor = new AmbOS_SupvisorenRechnung();
					    	   supervisor.setId(getIntFromResultSet(rs,"ID")); 
					    	   supervisor.setSupervisorID(getIntFromResultSet(rs,"SUPERVISOR_NR"));
					    	   supervisor.setRech_nr(getStringFromResultSet(rs,"RECHNUNGS_NR")); 
					    	   supervisor.setGruppeID(getIntFromResultSet(rs,"GRUPPE_ID"));
					    	   supervisor.setTeinehmerID(getIntFromResultSet(rs, "TEILNEHMER_ID")); 
					    	   supervisor.setFileDataSize(getIntFromResultSet(rs, "FILE_SIZE"));
					    	   supervisor.setBetrag(getDoubleFromResultSet(rs, "BETRAG"));
					    	   supervisor.setDate(getDateFromResultSet(rs, "DATUM"));  
					           objectArry.add(supervisor);
					       }  
					       return objectArry;
					   }
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 /**
			  * Public variant that also stores RECHNUNGS_FILE_DATA as the driver's stream.
			  */
			 public Vector getAmbOS_SupervisorenRechData()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_SupvisorenRechnung supervisor =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false) 
					   {
					       while(rs.next()){
					           supervisor = new AmbOS_SupvisorenRechnung();
					    	   supervisor.setId(getIntFromResultSet(rs,"ID")); 
					    	   supervisor.setSupervisorID(getIntFromResultSet(rs,"SUPERVISOR_NR"));
					    	   supervisor.setRech_nr(getStringFromResultSet(rs,"RECHNUNGS_NR")); 
					    	   supervisor.setGruppeID(getIntFromResultSet(rs,"GRUPPE_ID"));
					    	   supervisor.setTeinehmerID(getIntFromResultSet(rs, "TEILNEHMER_ID")); 
					    	   supervisor.setFileDataSize(getIntFromResultSet(rs, "FILE_SIZE"));
					    	   supervisor.setBetrag(getDoubleFromResultSet(rs, "BETRAG"));
					    	   supervisor.setDate(getDateFromResultSet(rs, "DATUM"));  
					    	   supervisor.setRechnungFileData(rs.getBinaryStream("RECHNUNGS_FILE_DATA"));
					           objectArry.add(supervisor);
					       }  
					       // the statement is left open here
					       return objectArry;
					   }
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 /**
			  * Changes a column's type and first writes the current type to the update log, so the
			  * log shows the old type next to the statement.
			  */
			 public void modifyColInTable(AmbOS_Session session
					                ,String tablename,String colName,String colTyp)
			 {
				   String sql="";
				   // The session supplies the column's current type; it is only logged.
				   String columntype= session.getColValueOfTable(tablename,colName);
				   
				    writeInLogFileUpdateDB("Vorher========"+tablename+ "="
				            + colName+" = "+ columntype);
				   
				   // The ALTER COLUMN ... TYPE form used by PostgreSQL; the result of
				   // executeCommandUpdateDB is not checked.
				   sql ="ALTER TABLE "+tablename +" ALTER COLUMN  "+colName +" TYPE "+colTyp;
				   executeCommandUpdateDB(sql,session);
				   
			 }
			 
			 
			 /**
			  * Adds a column; the type text is appended unchanged.
			  */
			 public void addColInTable(AmbOS_Session session
					                ,String tablename,String colName,String colTyp)
			 {
				   String sql="";
				  
				   // The statement goes through executeCommandUpdateDB, so it lands in the update
				   // log.
				   sql ="ALTER TABLE "+tablename +" ADD "+colName+"  "+colTyp;
				   executeCommandUpdateDB(sql,session);
					
			 }
			 

	/**
	 * Appends one line to the session's static log file; it does nothing when no log is open, and
	 * write errors are swallowed.
	 */
	static void writeInLogFile(String toWrite)
	{
		if(AmbOS_Session.logOutPutDatei !=null)
		{
			try
			{
				// Each entry ends with a single newline.
				AmbOS_Session.logOutPutDatei.writeBytes(toWrite+"\n");
						
			}
			catch(Exception e)
			{
			// A failed write is reported on stdout only in debug mode.
			if(AmbOS_Session.ISDEBUG)
              {System.out.println("Error: writeInLogFile");}
			}
		}
		
	}

	/**
	 * Appends one statement to the update log, ended by a semicolon, a CRLF and a blank line.
	 */
	static void writeInLogFileUpdateDB(String toWrite)
	{
		if(AmbOS_Session.logOutPutDateiUpdateDB !=null)
		{
			try
			{
				// The semicolon ends each statement in the log, so consecutive entries stay
				// separate statements.
				AmbOS_Session.logOutPutDateiUpdateDB.writeBytes(toWrite+";\r\n\n");
								
			}
			catch(Exception e)
			{
			if(AmbOS_Session.ISDEBUG)
              {System.out.println("Error: writeInLogFile");}
			}
		}
		
	}

   

}
