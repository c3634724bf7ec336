/*
 * Holds one MERKMAL_ID and DIENSTLEISTER_NR pair in two int fields and turns it into SQL text for
 * the link table: the create command, an INSERT of the pair and a DELETE that matches both
 * columns. None of the methods executes anything, so the caller sets both numbers first and runs
 * the returned strings.
 */
package brilario;

public class AmbOS_VariableMerkmale2Dienstleister {

    public AmbOS_VariableMerkmale2Dienstleister(){}
    private int merkmalID=0;
    private int dienstleisterNr=0;
    public static final String tableName="AMBOS_VARIABLE_MERKMALEN2DIENST";
    /**
     * Start of the CREATE statement; getCreateCmdPG appends the column list and the closing
     * parenthesis to it.
     */
    private String createTable="CREATE TABLE "+tableName+"(";
    public static final String DROPCMD="DROP TABLE "+tableName+" CASCADE";
       public String getCreateCmdPG()
    {
	String cmd=createTable;
	cmd+="MERKMAL_ID INTEGER NOT NULL,";
	cmd+="DIENSTLEISTER_NR INTEGER NOT NULL,";
	// The unique key allows each pair only once, so a second insert of the same pair is rejected
	// by the database.
	cmd+="CONSTRAINT "+tableName+"_UK UNIQUE(MERKMAL_ID,DIENSTLEISTER_NR))"; 
        return cmd;        
    }   
    public String getInsertCmd() {
	String cmd= "INSERT INTO "+tableName+"(MERKMAL_ID, DIENSTLEISTER_NR)";	
	// Both ints are written unquoted, e.g. 5 and 12 give VALUES(5,12); unset fields give
	// VALUES(0,0).
	cmd+=" VALUES("+merkmalID+","+dienstleisterNr+")";
	return cmd;
    }
    public String getDeleteCmd(){
        String cmd="DELETE FROM "+tableName+" where MERKMAL_ID="+merkmalID+" and DIENSTLEISTER_NR="+dienstleisterNr;
	return cmd;
    }
    public int getMerkmalID() {
	return merkmalID;
    }
    public void setMerkmalID(int merkmalID) {
	this.merkmalID=merkmalID;
    }
    public void setDienstleisterNr(int dienstleisterNr) {
	this.dienstleisterNr=dienstleisterNr;
    }
    /**
     * Getter
     */
    public long getDienstleisterNr() {
	return dienstleisterNr;
    }


    
}
