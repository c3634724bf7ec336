/*
 * Holds one step of a session-type sequence plan as three int values: the plan number
 * (projekt_nr), the session type at that step and the step's position. It turns these values into
 * SQL text for table ZPT_ABLAUFPLAN_PROT but runs nothing itself. Callers such as
 * AmbOS_Ablaufplanprototyp hand the strings to an AmbOS_DataSource.
 */
package brilario;

public class AmbOS_Ablauf_Prot extends BrilaRio {
	private int projekt_nr;
	  //Projektkombination
	private int sitzungstyp_nr; // der n-te Sitzungstyp in der Kette
	private int sitz_reinfolge;			// Reinfolge der Sitzungstypen im Ablaufplanprototyp
	public static final String tableName="ZPT_ABLAUFPLAN_PROT";
	private String createTable="CREATE TABLE ZPT_ABLAUFPLAN_PROT(";
	public static final String DROPCMD="DROP TABLE ZPT_ABLAUFPLAN_PROT CASCADE";
	


public String getClassName(){ return "Zpt_Ablauf_Prot"; }


@Override
public String getCreateCmdPG(){ 
	String cmd=createTable+"PROJEKT_NR INTEGER NOT NULL,"+
                           "SITZUNGSTYP_NR INTEGER NOT NULL,"+
                           "SITZ_REINFOLGE INTEGER NOT NULL,"+
						   "CONSTRAINT THERAPIE_ABLAUF_UK UNIQUE(PROJEKT_NR,SITZUNGSTYP_NR,SITZ_REINFOLGE))";
						 
	 return cmd;
}






@Override
public String getInsertCmd(){
  //züsätzliche Spalte mit Projektkobinations-Nr, um Zuordnung vorzunehmen
	String inserCmd="INSERT INTO ZPT_ABLAUFPLAN_PROT"+"(PROJEKT_NR,SITZ_REINFOLGE,SITZUNGSTYP_NR)"+" VALUES("+projekt_nr+","+sitz_reinfolge+","+sitzungstyp_nr+")";
	return inserCmd;  
}




@Override
public String getDeleteCmd(){
	// Matches all three columns, the same set the unique constraint covers, so at most one row is
	// removed.
	String deleteCmd="DELETE FROM ZPT_ABLAUFPLAN_PROT"+" WHERE PROJEKT_NR="+projekt_nr+" AND SITZUNGSTYP_NR="+sitzungstyp_nr+" AND SITZ_REINFOLGE="+sitz_reinfolge;
	return deleteCmd;
}

/** Löscht alle Einträge der Projektkombination
 * @return String deleteCmd
 */
public String getDeleteCmdForProj(){
	// Only the plan number is used, so every step of that plan is removed, whatever the other two
	// fields hold.
	String deleteCmd="DELETE FROM ZPT_ABLAUFPLAN_PROT"+" WHERE PROJEKT_NR="+projekt_nr;
	return deleteCmd;
}




@Override
public String getUpdateCmd(){
	String cmd="";
	return cmd;
		
}



public int getProjekt_nr(){
	return projekt_nr;
}


public void setProjekt_nr(int newProjekt_nr){
	this.projekt_nr = newProjekt_nr;
}



public int getSitzungstyp_nr(){
	return sitzungstyp_nr;
}


public void setSitzungstyp_nr(int newSitzungstyp_nr){
	this.sitzungstyp_nr = newSitzungstyp_nr;
}



public int getSitz_reinfolge(){
	return sitz_reinfolge;
}


public void setSitz_reinfolge(int newSitz_reinfolge){
	this.sitz_reinfolge = newSitz_reinfolge;
}
}
