/*
 * Supplies the DDL and drop statement for the SUBTESTNORMVALUE table. The table holds an average
 * and a standard deviation per test, subtest and data source name, keyed by ID. The class holds no
 * row fields of its own.
 */
package brilario;

public class AmbOS_SubtestNormValue  extends BrilaRio{
  
  public static final String tableName="SUBTESTNORMVALUE";
  private String createTable="CREATE TABLE SUBTESTNORMVALUE(";
  public static final String DROPCMD="DROP TABLE SUBTESTNORMVALUE CASCADE";
  
   
  public String getCreateCmdPG() {
    
  
    // numeric(10,2) allows ten digits with two after the decimal point, so the largest storable
    // average or deviation is 99999999.99.
    String cmd=createTable+
      "ID INTEGER,"+
  		"TESTID INTEGER,"+
      "SUBTESTNORMVALUENO INTEGER,"+
      "SUBTESTNO INTEGER,"+
      "DATASOURCENAME VARCHAR(500),"+
      "AVERAGE numeric(10,2),"+
      "STDDEVIATION numeric(10,2),"+
      "CONSTRAINT SUBTESTNORMVALUE_PK PRIMARY KEY (Id))";
    return cmd;
    }   

	public String getUpdateCmd() {
		String cmd="";
		return cmd;
		}   

	public String getInsertCmd(){
  	
    
    String cmd="";
    return cmd;
  	}

	public String getDeleteCmd(){
    String cmd="";
    return cmd;
    }
}
