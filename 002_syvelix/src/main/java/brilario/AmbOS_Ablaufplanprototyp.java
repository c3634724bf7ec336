/*
 * Represents one sequence-plan prototype, a row of ZPT_PROJ_COMBINATION with id, number, name and
 * a group flag, and reaches related tables through AmbOS_DataSource queries. The plan's steps are
 * rows of ZPT_ABLAUFPLAN_PROT whose PROJEKT_NR is this id. setAblaufplan rewrites those rows, the
 * getAblaufplan methods read them, and deleteAblaufplan removes them after the test-plan
 * prototypes. Inserts run as a PreparedStatement on the session connection, while update and
 * delete commands are returned as SQL strings for the caller to run.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class AmbOS_Ablaufplanprototyp{

	private int id=0;
	private String proj_comb_no="";
	private String name="";
        /**
         * One-character flag; "N" or empty means no group plan, as read by
         * getGruppenAblaufPlanPTBol.
         */
        private String gruppenAblaufPlanPT="N";
	public static final String tableName="ZPT_PROJ_COMBINATION";
	public static final String sequencName="ZPT_PROJ_COMBINATION_SEQ";
	/**
	 * setAblaufplan expects Integer positions 1..n mapped to Integer session type numbers;
	 * getAblaufplan overwrites it with whatever table the data source returns.
	 */
	private java.util.Hashtable ablaufplan;
        private String createTable="CREATE TABLE ZPT_PROJ_COMBINATION(";
        public static final String DROPCMD="DROP TABLE ZPT_PROJ_COMBINATION CASCADE";

public int getID(){
	return this.id;
}

public String getCreateCmdPG(){
	String cmd;
        cmd=createTable+"COMB_ID INTEGER NOT NULL,"+"PROJ_COMB_NO VARCHAR(20) NOT NULL,"+"PROJ_COMB_TEXT VARCHAR(50) NOT NULL,"+
        "GRUPPEN_ABL_PT CHAR (1),"+"CONSTRAINT ZPT_PROJ_COMBINATION_UK UNIQUE(PROJ_COMB_TEXT),"+"CONSTRAINT ZPT_PROJ_COMBINATION_PK PRIMARY KEY(COMB_ID))";
        return cmd;

}

public void setID(int newId ){this.id=newId;}

	 public static final  Vector getColsNames(){

	  // Labels for a three-column table view; only the last one is a readable heading.
	  String[] columnNames={"Col0","Col1","Ablaufplanprototyp"};
		Vector columnNamesV=new Vector(java.util.Arrays.asList(columnNames) );
		return columnNamesV;

	}

	/** Fuehrt ein Insert Kommando in die DB durch
	 * @shortdesc Fuehrt ein Insert Kommando in die DB durch
	 * @param session schickt das Sessionobjekt mit dem db_connection um ein statement auf die DB abzufeuern
	 * @return true, wenn das Einfuegen erfolgreich war
	 */
	public boolean executeInsertCmd(AmbOS_Session session){
		try{
                    // A connection is created only when the session has none and is released with
                    // closeConn after the statement. On SQLException the message is printed and
                    // stored with setFehler, and false is returned.
                    if (session.getDbConnection()==null){
		   session.createConnection();
                    }
			PreparedStatement pstmt;
                        String spalten="COMB_ID, PROJ_COMB_NO,PROJ_COMB_TEXT,GRUPPEN_ABL_PT";

			String inserCmd="INSERT INTO ZPT_PROJ_COMBINATION"+"("+spalten+")"+" VALUES(?,?,?,?)";


              
			pstmt=session.getDbConnection().prepareStatement(inserCmd);
			pstmt.setInt(1,id);
		    pstmt.setString(2,proj_comb_no);
			pstmt.setString(3,name);
                        pstmt.setString(4, gruppenAblaufPlanPT);
                         pstmt.execute();
			pstmt.close();
                        session.closeConn(this.getClass().getName());
		return true;
		}catch(SQLException ex){
			 System.out.println(ex.getMessage());
			session.setFehler(ex.getMessage());
			 return false;

		}

	}


  /** <strong>Delete SQL-Befehl als Java-String erzeugen</strong>
	 * @return String getDeleteCmd methhod
	 */
public String getDeleteCmd(){
	String cmd;
	cmd="DELETE FROM ZPT_PROJ_COMBINATION WHERE COMB_ID="+id;
	return cmd;
}


  /** <strong>Erzeugt den SQL-Befehl als Java-String für einen Update Befehl</strong>
	 * @return String erzeugter Updatecommand
	 */
public String getUpdateCmd(){
	// sqlLiteral doubles single quotes so each text stays inside its literal: a name Plan 'A' is
	// written as 'Plan ''A'''.
	String updateString="UPDATE ZPT_PROJ_COMBINATION SET" +" PROJ_COMB_NO='" +sqlLiteral(proj_comb_no)+"'"+","+
			"PROJ_COMB_TEXT='" +sqlLiteral(name)+"'"+","+"GRUPPEN_ABL_PT='"+sqlLiteral(this.gruppenAblaufPlanPT)+"'";
	return updateString+" WHERE COMB_ID="+id;
}

private static String sqlLiteral(String value){
	// String.valueOf turns null into the text "null", so a null field is written as that word, not
	// as SQL NULL.
	return String.valueOf(value).replace("'", "''");
}


public String getDeleteString(){
	String deleteString="DELETE FROM "+" ZPT_PROJ_COMBINATION";
	return deleteString+" WHERE COMB_ID="+this.id;
}

public String deleteProjektZuordnung(){
	String cmd;
	// Only builds the command; the caller has to execute it.
	cmd="DELETE FROM ZPT_PROJKOMB_PROJEKT WHERE PROJKOMB_NR="+this.id;

return cmd;
}



public String getProj_comb_no(){
	return proj_comb_no;
}


public void setProj_comb_no(String newProj_comb_no){
	this.proj_comb_no = newProj_comb_no;
}


public boolean deleteAblaufplan(AmbOS_Session session){
  //zuerst die Testplan-Prototypen, dann den Ablaufplan löschen
AmbOS_Testplan_Prot testplanObject=new AmbOS_Testplan_Prot();
// Test-plan prototypes go first; the plan steps are deleted only if that command succeeds, and
// true is returned only when both succeed.
testplanObject.setProjekt_comb_Nr(this.getID());
AmbOS_DataSource ds=new AmbOS_DataSource(session);
if (ds.executeCommand(testplanObject.getDeleteCmdForProj(), session))

{AmbOS_Ablauf_Prot object=new AmbOS_Ablauf_Prot();
	object.setProjekt_nr(this.getID());
	if (ds.executeCommand(object.getDeleteCmdForProj(), session))
	return true;
}
return false;

}


public java.util.Hashtable getAblaufplan(AmbOS_Session session){

	// The id is compared as a quoted literal, and rows come back ordered by step position.
	AmbOS_DataSource ds=new AmbOS_DataSource(session, "ZPT_ABLAUFPLAN_PROT", "*", "PROJEKT_NR='"+this.getID()+"'", "order by SITZ_REINFOLGE");
	this.ablaufplan=ds.getHashtable();
	return this.ablaufplan;
}

public Vector getAblaufplanAlsVec(AmbOS_Session session){

	AmbOS_DataSource ds=new AmbOS_DataSource(session, "ZPT_ABLAUFPLAN_PROT", "*", "PROJEKT_NR='"+this.getID()+"'", "order by SITZ_REINFOLGE");
	return ds.getObjectArray();
	
}

public Vector getAblaufplanSitzungsTypen(AmbOS_Session session){

	Vector sitzungsTypenNrVec=new Vector();
	 AmbOS_DataSource ds=new AmbOS_DataSource(session, "ZPT_ABLAUFPLAN_PROT", "*", "PROJEKT_NR='"+this.getID()+"'", "order by SITZUNGSTYP_NR");

	Vector vec=ds.getObjectArray();

	// Rows arrive sorted by session type number and a number is added only if absent, so the
	// result is ascending without duplicates: steps with types 5, 3, 5 give [3, 5].
	for (int i = 0; i < vec.size(); i++) {
	    AmbOS_Ablauf_Prot ablPT=(AmbOS_Ablauf_Prot)vec.elementAt(i);
            Integer sitzTypNr=new Integer(ablPT.getSitzungstyp_nr());
	    if (!sitzungsTypenNrVec.contains(sitzTypNr))
	       sitzungsTypenNrVec.add(sitzTypNr);
        }
	return sitzungsTypenNrVec;
}
//liefert 0, wenn kein Eintrag vorhanden ist
public int getErsteSitzungsTypNr(AmbOS_Session session){
    
	// "First" means the lowest session type number, because rows are sorted by SITZUNGSTYP_NR, not
	// by step position.
	AmbOS_DataSource ds=new AmbOS_DataSource(session, "ZPT_ABLAUFPLAN_PROT", "*", "PROJEKT_NR='"+this.getID()+"'", "order by SITZUNGSTYP_NR");
	
	Vector vec=ds.getObjectArray();
	
	if (vec.size()>0){
	    AmbOS_Ablauf_Prot abPT=(AmbOS_Ablauf_Prot)vec.elementAt(0);
	    return abPT.getSitzungstyp_nr();
	}
	    return 0;
	
	
}

public boolean istBerechtigt(AmbOS_Session session){
    // With no plan steps the number is 0, so the lookup then checks the institution entries for
    // session type 0; true means at least one ZPT_SITZTYP_INSTITUTION row matches the type and the
    // session's institution.
    int sitzTypNr=getErsteSitzungsTypNr(session);
    String cmd ="SITZTYPNR="+sitzTypNr+" AND INSTITUTION_ID='"+session.getInstitutObjekt().getIvProjekID()+"'";
    AmbOS_DataSource ds=new AmbOS_DataSource(session, "ZPT_SITZTYP_INSTITUTION", "*", cmd, "");
    Vector vec= ds.getObjectArray();
    if (vec.size()>0)
        return true;
    else 
        return false;
    
}

public AmbOS_Sitzungstyp getErsteSitzungsTyp(AmbOS_Session session){
	AmbOS_DataSource ds=new AmbOS_DataSource(session, "ZPT_ABLAUFPLAN_PROT", "*", "PROJEKT_NR='"+this.getID()+"'", "order by SITZUNGSTYP_NR");

	Vector vec=ds.getObjectArray();

	if (vec.size()>0){
	    AmbOS_Ablauf_Prot abPT=(AmbOS_Ablauf_Prot)vec.elementAt(0);
	    // The number is resolved through the session's shared dictionary rather than another
	    // query; null is returned when the plan has no steps.
	    return AmbOS_Session.smallTableDict.getSitzTypMitNr(abPT.getSitzungstyp_nr());
	}
	    return null;
}



public void setAblaufplan(java.util.Hashtable newAblaufplan, AmbOS_Session session){

	this.ablaufplan = newAblaufplan;
 //lösche erstmal vorherigen ablaufplan, sonst überschreibt er nicht
        Vector sqlCommads=new Vector();
        AmbOS_Ablauf_Prot object=new AmbOS_Ablauf_Prot();
        object.setProjekt_nr(this.getID());
        AmbOS_DataSource ds=new AmbOS_DataSource(session);
        ds.executeCommand(object.getDeleteCmdForProj(), session);
	// Positions run from 1 to size, so keys must be the Integers 1..n without gaps; a missing key
	// yields null, and unboxing it for setSitzungstyp_nr throws NullPointerException. With id 12,
	// {1→4, 2→9} gives VALUES(12,1,4) and VALUES(12,2,9).
	for(int i=1;i<this.ablaufplan.size()+1;i++){
            object = new AmbOS_Ablauf_Prot() ;
		Integer st = (Integer)this.ablaufplan.get(new Integer(i));
                object.setProjekt_nr(this.getID());
		object.setSitzungstyp_nr(st);
		object.setSitz_reinfolge(i);
                sqlCommads.add(object.getInsertCmd());
	}
	// All insert commands go to the data source together as one batch.
	ds.executeCommandsBatch(sqlCommads, session);

               
             
	}


public void setName(String name){
	this.name = name;
}

public String getName(){
	return this.name;
}




public Vector getTestPlanFuerDiagSitzTyp(AmbOS_Session session, int sitzTypNr){
	
	// Selects the diagnosis entries linked to this prototype and to the given session type.
	String sqlWhere="ABLAUF_PROTOTYP_NR="+this.id+" AND SITZTYP_NR="+sitzTypNr;
	AmbOS_DataSource ds= new AmbOS_DataSource(session, "AMBOS_DIAG_FB_SITZTYP", "*", sqlWhere,"");
	return ds.getObjectArray();
	
}

public Vector getProjekte(AmbOS_Session session){
    String sqlWhere="PROJKOMB_NR="+this.getID();
    AmbOS_DataSource ds= new AmbOS_DataSource(session, "ZPT_PROJKOMB_PROJEKT", "*", sqlWhere, "");
    return ds.getObjectArray();
}


public void setGruppenAblaufPlanPT(String gruppenAblaufPlanPT){
    this.gruppenAblaufPlanPT=gruppenAblaufPlanPT;
    };

public String getGruppenAblaufPlanPT(){
    // An empty value is stored back as "N"; any other value is returned unchanged.
    if(gruppenAblaufPlanPT.equals("N")||gruppenAblaufPlanPT.equals(""))
        gruppenAblaufPlanPT="N";
return gruppenAblaufPlanPT;
}

public boolean getGruppenAblaufPlanPTBol(){
      // Any value other than "N" or empty counts as a group plan.
      if(gruppenAblaufPlanPT.equals("N")||gruppenAblaufPlanPT.equals(""))
        return false;
else  return true;
};

}
