package brilario;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class AmbOS_DataSource

{
	private String tabelName = "";
	private String selectStatement = "";
	private ResultSetMetaData metaData;
	private boolean allCols = false;
	private Connection connDBank;
	private int fetchSize = 0;
	private int fetchSizeIntern = 0;

	public Object getValueObject(String table, String column, AmbOS_Session session,
			String whereSql) {
		Statement stment = null;
		int returnValue = 0;
		ResultSet rset = null;
		Object maxValue = null;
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
				rset = stment.executeQuery("SELECT "
						+ column + " FROM " + table + " " + whereSql);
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
	
	void closeStatement(Statement stmentToClose) {
		try {
		stmentToClose.close();
		System.err.println("Statement is Closed");
		}
		catch(SQLException sqlEx1) {
			System.err.println("closeStatement> " + sqlEx1.getMessage());
		}
}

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
				if (session.DBNAME.equals("ORACLE")) {
					sqlStatement = "SELECT column_name FROM user_tab_cols WHERE table_name=UPPER(?) ORDER BY column_name";
				} else {
					sqlStatement = "SELECT attname FROM pg_attribute , pg_type WHERE typrelid=attrelid AND typname = ?";
				}

				stment = session.getDbConnection()
						.prepareStatement(sqlStatement);
				stment.setString(1, tableName);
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
						spaltenNamesVec.add(rset.getString(1));
					}
				}
				return spaltenNamesVec;
			} catch (SQLException sqlEx) {
			}
		}
		return spaltenNamesVec;
	}
	
	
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
				
				if (session.getDBNAME().equals("POSTGRES")) {
				rset = stment.executeQuery(
						"SHOW search_path");
				while (rset.next()) {
					searchPath = rset.getString("search_path");
				}
				
				Statement stment1 = rset.getStatement();
				stment1.close();
				}
			} catch (SQLException sqlEx) {

				closeStatement(stment);
				writeInLogFile("Error:fetchIntern> " + sqlEx.getMessage());
				if (AmbOS_Session.ISDEBUG) {
					System.err.println("fetchIntern> " + sqlEx.getMessage());
				}
			}
		}
		return searchPath;
	}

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
		Vector<String> objectArry = new Vector<String>();
		if (rset != null) {
			try {
				while (rset.next()) {
					objectArry.add(rset.getString(colName).toUpperCase());
				}
				
			Statement stment1 = rset.getStatement();
			stment1.close();
			return objectArry;
			} catch (SQLException sqle) {
				System.err.println(sqle.getMessage());

			}
		}
		return objectArry;
	}

	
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
				if (session.getDBNAME().equals("POSTGRES")) {
					String sqlCommand = "SELECT tablename FROM pg_catalog.pg_tables where schemaname='"
							+ session.getSearchPath() + "' ORDER BY tablename";
					rset = stment.executeQuery(sqlCommand);
					colName = "tablename";
				}
				else if (session.getDBNAME().equals("ORACLE")) {
					String sqlCommand =  "select table_name from cat where table_type='TABLE' and table_name not like 'BIN%' ORDER BY table_name";
					rset = stment.executeQuery(sqlCommand);
					colName = "table_name";
				}
				else if (session.getDBNAME().equals("JAVA_DB")) {
					ResultSet rs = null;
					 DatabaseMetaData meta = session.createConnection().getMetaData();  
					    String[] types = {"TABLE"}; 
					    rset = meta.getTables(null,null,null, types);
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
					String tableName = rset.getString(colName).toUpperCase();
					objectArry.add(tableName);
				}
				
			Statement stment1 = rset.getStatement();
			stment1.close();
			return objectArry;
			} catch (SQLException sqle) {
				System.err.println(sqle.getMessage());

			}
		}
		return objectArry;
	}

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

	synchronized ResultSet fetch() {
		Statement stment = null;
		ResultSet rset = null;
		if (connDBank != null) {
			try {
				writeInLogFile("fetch> " + selectStatement);
				stment = connDBank.createStatement();
				stment.setMaxRows(fetchSize);
				rset = stment.executeQuery(selectStatement);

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
				closeStatement(stment);
			}
		}
		return rset;
	}

	ResultSet fetchIntern(String sqlCommand) {
		Statement stment = null;
		ResultSet rset = null;
		if (connDBank != null) {
			try {
				stment = connDBank.createStatement();
				writeInLogFile("fetchIntern> " + sqlCommand);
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

	public Hashtable getHashtable() {

		Hashtable plan = new Hashtable();
		ResultSet rs = fetch();
		if (rs != null) {
		try {
			if (!allCols) {
				while (rs.next()) {
					if (tabelName.equals("ZPT_ABLAUFPLAN_PROT")) {
					plan.put(
							new Integer(getIntFromResultSet(rs,"SITZ_REINFOLGE")),
							new Integer(getIntFromResultSet(rs,"SITZUNGSTYP_NR")));
					}
					if (tabelName.equals("ZPT_TESTPLAN_PROT")) {
						plan.put(
								new Integer(getIntFromResultSet(rs,"TEST_REINFOLGE")),
								
								new Integer(getIntFromResultSet(rs,"TEST_NR")));
					}
				}
			}
			Statement stment = rs.getStatement();
			stment.close();
		} catch (SQLException sqle) {
			System.err.println(sqle.getMessage());

		}
		}
		return plan;
	}


}
