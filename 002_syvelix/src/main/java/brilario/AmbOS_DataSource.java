package brilario;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

public class AmbOS_DataSource {
    private String tabelName = "", quilifierString = "",selectStatement = "";
    private ResultSetMetaData metaData;
    private boolean allCols = false;
    private Connection connDBank;
    private int fetchSize = 0;
    private int fetchSizeIntern = 0;
    private String DBNAME = "";
    private AmbOS_Session session;
    
    public AmbOS_DataSource(AmbOS_Session session,
                            String table,
                            String colNames,
                            String whereStmt,
                            String orderBye){
        this.session = session;
        if(session.getDbConnection() == null){
            session.createConnection();
        }
        connDBank = session.getDbConnection();
        DBNAME = session.getDBNAME();
        tabelName = table;
        allCols = false;
        if(whereStmt.equals("")){
            selectStatement = "SELECT "+colNames+" FROM "+tabelName+" "+orderBye;
        }
        else{
            selectStatement = "SELECT "+colNames+" FROM "+tabelName+" WHERE "+whereStmt+" "+orderBye;
        }
    }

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



    public void setFetchSize(int newFetchSize){
    	this.fetchSize = newFetchSize;
    }

    public String getTabelName() {
        return tabelName;
    }


    public String getQuilifierString() {
        return quilifierString;
    }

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
        int tmpInt = 0;
        try{
            if(rs.getObject(columnName) != null){
                tmpInt = ((new Integer(rs.getInt(columnName))).intValue());
            }
        }catch(SQLException sqlEx){}
        return tmpInt;
    }

    String getBlobFromResultSet(ResultSet rs,String columnName){
        byte[] blob;
        String valu = "";
        try{
            if(rs.getObject(columnName) != null){
                if(DBNAME.equals("ORACLE")){
                    Blob blb = rs.getBlob(columnName);
                    int len = (int)blb.length();
                    blob = blb.getBytes(1, len);
                    valu = new String(blob);
                }
                else{
                    valu = rs.getString(columnName);
                }
            }
        }catch(SQLException sqlEx){}
        return valu;

    }

    double getDoubleFromResultSet(ResultSet rs,String columnName){
        double tmpDouble = 0.0;
        try{
            if(rs.getObject(columnName) != null){
                tmpDouble = ((new Double(rs.getDouble(columnName))).doubleValue());
            }
        }catch(SQLException sqlEx){}
        return tmpDouble;
    }



    long getLongFromResultSet(ResultSet rs,String columnName){
        long tmpLong = 0L;
        try{
            if(rs.getObject(columnName) != null){
                tmpLong = ((new Long(rs.getLong(columnName))).longValue());
            }
        }catch(SQLException sqlEx){}
        return tmpLong;
    }

    String getStringFromResultSet(ResultSet rs,String columnName){
        String tmpString = "";
        try{
            if(rs.getObject(columnName) != null){
                tmpString = rs.getString(columnName);
            }
        }catch(SQLException sqlEx){}
        return tmpString;
    }

    Date getDateFromResultSet(ResultSet rs,String columnName){
        Date tmpDate = new Date();
        try{
            if(rs.getObject(columnName) != null){
                tmpDate = rs.getDate(columnName);
            }
        }catch(SQLException sqlEx){}
        return tmpDate;
    }


    Date getDateFromResultSet(ResultSet rs,int columnNr){
        Date tmpDate = new Date();
        try{
            if(rs.getObject(columnNr) != null){
                tmpDate = rs.getDate(columnNr);
            }
        }catch(SQLException sqlEx){}
        return tmpDate;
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
        ResultSet rset = null;
        Statement stment = null;

        if(session.getDbConnection() == null){
        	session.createConnection();
        }
        if(session.getDbConnection() != null){
            try{
            	writeInLogFile("fetchExtern> "+sqlStatement);
                stment=session.getDbConnection().createStatement();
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
        boolean error = true;
        Statement stment = null;
        int[] returnValue = null;
        int i = 0;

        if(session.getDbConnection() == null){
        	session.createConnection();
        }
        if(session.getDbConnection() != null){
            String batchString = null;
            try{
                stment = session.getDbConnection().createStatement();
                for(i = 0; i < commands.size(); i++){
                    batchString = (String)commands.elementAt(i);
                    stment.addBatch(batchString);
                    writeInLogFile("executeCommands> "+(String)commands.elementAt(i));
                }
                returnValue = stment.executeBatch();
                stment.close();
                return error;
            }
            catch(SQLException sqlEx){
            	session.setFehler(sqlEx.getMessage());
                error = false;
                writeInLogFile("Error:executeCommands> "+sqlEx.getMessage());
                try{
                	stment.close();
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
                writeInLogFile("executeCommand> "+sqlStatement);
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

    public void executeCommandWithException(String sqlStatement,AmbOS_Session session)
    									throws SQLException{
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
        Statement stment = null;
        int returnValue = 0;
        if(session.getDbConnection() == null){
        	session.createConnection();
        }
        if(session.getDbConnection() != null){
            try{
                if(AmbOS_Session.ISDEBUG){ System.err.println("executeCommand> "+updateStatement);}
                stment=session.getDbConnection().createStatement();
                returnValue = stment.executeUpdate(updateStatement);
                writeInLogFile("executeUpdateCommand> "+updateStatement);
                stment.close();
            }catch(SQLException sqlEx) {
            	writeInLogFile("Error:executeCommand> "+sqlEx.getMessage());
                System.err.println("executeCommand> "+updateStatement);
                System.err.println("executeCommand> "+sqlEx.getMessage());
                try{
                	stment.close();
                }catch(SQLException sqexe){}
            }
        }
        if(returnValue == 0){return false;}
        return true;
    }

    public boolean createSequence(String sequencName,
    							  String dbName,
    							  AmbOS_Session session,
    							  long  maxValue){
        if(dbName.equals("ORACLE")){
        	executeCommand("CREATE SEQUENCE "+sequencName +
						   " START WITH "+(maxValue+1L) +
						   " INCREMENT BY 1 NOCACHE",session);
        }
        else if(dbName.equals("POSTGRES")){
        	executeCommand("CREATE SEQUENCE "+sequencName +
				   " START "+(maxValue+1L) +
				   " INCREMENT 1",session);
        }
        else{
            return false;
        }
        return true;
    }



    public boolean dropSequence(String sequencName,
								AmbOS_Session session){

    	 return executeCommand("DROP SEQUENCE "+sequencName,session);

    }

   

}
