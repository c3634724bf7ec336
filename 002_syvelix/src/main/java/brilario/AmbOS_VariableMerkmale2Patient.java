/*
 * Holds one MERKMAL_ID and PATIENTEN_NR pair and builds the create, insert and delete SQL text for
 * the patient link table from it. Nothing is executed here, so both numbers must be set before the
 * returned strings are used.
 */
package brilario;

public class AmbOS_VariableMerkmale2Patient {
    public AmbOS_VariableMerkmale2Patient() {
    }
   
    private int merkmalID=0;
    private long patientenNr=0;
    public static final String tableName="AMBOS_VARIABLE_MERKMALEN2PAT";

    private String createTable="CREATE TABLE "+tableName+"(";
    public static final String DROPCMD="DROP TABLE "+tableName+" CASCADE"; 
    public String getCreateCmdPG()
    {
	String cmd=createTable;
	cmd+="MERKMAL_ID INTEGER NOT NULL,";
	// NUMERIC(20,0) has room for every long value of patientenNr, which the insert and delete
	// write unquoted.
	cmd+="PATIENTEN_NR NUMERIC(20,0) NOT NULL,";
	cmd+="CONSTRAINT "+tableName+"_UK UNIQUE(MERKMAL_ID,PATIENTEN_NR))"; 
        return cmd;        
    }   
    public String getInsertCmd() {
	String cmd= "INSERT INTO "+tableName+"(MERKMAL_ID, PATIENTEN_NR)";	
	cmd+=" VALUES("+merkmalID+","+patientenNr+")";
	return cmd;
    }
    public String getDeleteCmd(){
        // The unique key means this matches at most one row, e.g. 3 and 1001 give where
        // MERKMAL_ID=3 and PATIENTEN_NR=1001.
        String cmd="DELETE FROM "+tableName+" where MERKMAL_ID="+merkmalID+" and PATIENTEN_NR="+patientenNr;
	return cmd;
    }
    public int getMerkmalID() {
	return merkmalID;
    }
    /**
     * Setter
     */
    public void setMerkmalID(int merkmalID) {
	this.merkmalID=merkmalID;
    }
    
    /**
     * Getter
     */
    public long getPatientenNr() {
	return patientenNr;
    }
    public void setPatientenNr(long patientenNr) {
	this.patientenNr=patientenNr;
    }
}
