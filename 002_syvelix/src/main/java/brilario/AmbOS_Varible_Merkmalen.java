/*
 * Represents one row of AMBOS_VARIABLE_MERKMALEN with id, VAR_NAME and MERKMAL_ART, and writes it
 * through an AmbOS_Session. Insert and update bind the three fields into prepared statements,
 * while the deletes and the two lookups put the id straight into the SQL text. The same id is the
 * MERKMAL_ID of rows in the patient and provider link tables, which can be fetched or removed by
 * it. Each execute method first opens the session's connection when it has none. Insert and update
 * print any SQLException, store its message with setFehler and return false.
 */
package brilario;

import GaltaLio.TherOS_PreparedStatementLogable;

import java.sql.SQLException;
import java.util.Vector;

public class AmbOS_Varible_Merkmalen {
    public static final String tableName="AMBOS_VARIABLE_MERKMALEN";   
    public static final String sequencName="AMBOS_VARIABLE_MERKMALEN_SEQ";
    public AmbOS_Varible_Merkmalen() {
    }
 
    
    private int id=0;
    private String varName="";
    private String merkmalArt="";
       
    private String createTable="CREATE TABLE "+tableName+"(";
    public static final String DROPCMD="DROP TABLE "+tableName+" CASCADE";
    
   public String getCreateCmdPG()
    {
	String cmd=createTable;
	cmd+="ID NUMERIC NOT NULL,";
	cmd+="VAR_NAME VARCHAR(100),";
	cmd+="MERKMAL_ART VARCHAR(100),";
	// VAR_NAME is unique, so inserting a second row with an existing name fails and
	// executeInsertCmd returns false.
	cmd+="CONSTRAINT "+tableName+"_UK UNIQUE(VAR_NAME),";
	cmd+="CONSTRAINT "+tableName+"_PK PRIMARY KEY (ID))";
        return cmd;
    }
    /**
     * The id is taken from the field as set by the caller; nothing in this method reads the
     * sequence.
     */
    public boolean executeInsertCmd(AmbOS_Session session) {
        if(session.getDbConnection()==null) {
           session.createConnection();
        }
        try {
           String spalten="VAR_NAME,MERKMAL_ART,ID";
           String platzhalter="?,?,?";           
           String inserCmd="INSERT INTO "+tableName+"("+spalten+") VALUES("+platzhalter+")";
           TherOS_PreparedStatementLogable pstmt =  new TherOS_PreparedStatementLogable(session.getDbConnection(),inserCmd);            
           pstmt.setString(1,varName);           
           pstmt.setString(2,merkmalArt);
           // Parameters follow the order of spalten, so ID is bound third although it is the
           // table's first column.
           pstmt.setInt(3, id);
           pstmt.execute();
           pstmt.close();
           return true;

        }
        catch(SQLException ex) {
            System.out.println(ex.getMessage());
            // The message is kept on the session so that callers, which only get false, can read
            // the reason from there.
            session.setFehler(ex.getMessage() );
           return false;
        }
    }    
    public boolean executeUpdateCmd(AmbOS_Session session){
        if(session.getDbConnection()==null)
        {

           session.createConnection();
        }
        
        try{
          
            // The row is chosen by ID, so VAR_NAME and MERKMAL_ART can both change while the id
            // stays the same.
            String updateCmd="UPDATE "+tableName+" SET VAR_NAME=?,MERKMAL_ART=? WHERE ID=?";
            TherOS_PreparedStatementLogable pstmt =  new TherOS_PreparedStatementLogable(session.getDbConnection(),updateCmd);
            pstmt.setString(1,varName);
            pstmt.setString(2,merkmalArt);            
            pstmt.setInt(3, id);
            pstmt.execute();
            pstmt.close();
            return true;
        } 
        catch(SQLException ex){
            System.out.println(ex.getMessage());
            session.setFehler(ex.getMessage() );
           return false;
        }
    }
    /**
     * Removes only the main row; the link rows with this id are removed by executeDeletePatCmd and
     * executeDeleteDienstCmd, which are called separately.
     */
    public boolean executeDeleteCmd(AmbOS_Session session) {
        if(session.getDbConnection()==null) {
           session.createConnection();
        }
	String deleteCmd="DELETE FROM "+tableName+" WHERE ID="+id;
        // The result is whatever session.ds.executeCommand reports for the statement.
        return session.ds.executeCommand(deleteCmd,session);
    }
    public boolean executeDeletePatCmd(AmbOS_Session session) {
        if(session.getDbConnection()==null) {
           session.createConnection();
        }
        // Removes every patient link of this id in one statement, however many patients share it.
        String deleteCmd="DELETE FROM "+AmbOS_VariableMerkmale2Patient.tableName+" WHERE MERKMAL_ID="+id;
        return session.ds.executeCommand(deleteCmd,session);
    }
    public boolean executeDeleteDienstCmd(AmbOS_Session session) {
        if(session.getDbConnection()==null) {
           session.createConnection();
        }
        String deleteCmd="DELETE FROM "+AmbOS_VariableMerkmale2Dienstleister.tableName+" WHERE MERKMAL_ID="+id;
        return session.ds.executeCommand(deleteCmd,session);
    }
    public Vector getAllePatienten(AmbOS_Session session) {                    
        // The id is the only filter, so every link row of this id is returned, in a vector filled
        // by AmbOS_DataSource.
        String sqlWhere ="MERKMAL_ID="+Integer.toString(id);
        AmbOS_DataSource ds = new AmbOS_DataSource(session,AmbOS_VariableMerkmale2Patient.tableName,"*",sqlWhere,"ORDER BY MERKMAL_ID");
        Vector v=ds.getObjectArray();
        return v;
    }
    public Vector getAlleDienstleister(AmbOS_Session session) {                    
        String sqlWhere ="MERKMAL_ID="+Integer.toString(id);
        // Same query as getAllePatienten, run against the provider link table instead.
        AmbOS_DataSource ds = new AmbOS_DataSource(session,AmbOS_VariableMerkmale2Dienstleister.tableName,"*",sqlWhere,"ORDER BY MERKMAL_ID");
        Vector v=ds.getObjectArray();
        return v;
    }
     /**
     * Setter
     */    
    public void setMerkmalArt(String merkmalArt) {
        this.merkmalArt=merkmalArt;
    }
     /**
     * Getter
     */  
    public String getMerkmalArt() {
        return merkmalArt;
    }
    public void setVarName(String varName) {
        this.varName=varName;
    }
    public String getVarName() {
        return varName;
    }
    public void setId(int id) {
        this.id=id;
    }
    public int getId() {
        return id;
    }
}
