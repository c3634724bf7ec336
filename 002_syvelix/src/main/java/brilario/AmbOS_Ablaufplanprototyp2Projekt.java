/*
 * Link record that assigns a project to a plan combination in ZPT_PROJKOMB_PROJEKT, identified by
 * the pair of numbers. It builds SQL strings for create, insert and delete from its two int
 * fields. It looks up both ends of the link through AmbOS_DataSource queries.
 */
package brilario;

import java.util.Vector;

public class AmbOS_Ablaufplanprototyp2Projekt extends  BrilaRio{

    private int ProJektKomb_nr;
    private int projekt_nr;
    public static final String tableName="ZPT_PROJKOMB_PROJEKT";
    private String createTable="CREATE TABLE ZPT_PROJKOMB_PROJEKT(";
    public static final String DROPCMD="DROP TABLE ZPT_PROJKOMB_PROJEKT CASCADE";



@Override
public String getUpdateCmd(){
	String cmd="";
	return cmd;
}



@Override
public String getCreateCmdPG(){
	String cmd;
	// The unique pair keeps a project from being linked twice to the same combination; neither
	// column is declared NOT NULL.
	cmd=createTable+"PROJKOMB_NR INTEGER,"+"PROJEKT_NR INTEGER," +"CONSTRAINT ZPT_PROJKOMB_PROJEKT_UK UNIQUE(PROJKOMB_NR,PROJEKT_NR))";
	return cmd;
}

@Override
public String getInsertCmd(){
	String cmd;
	cmd="INSERT INTO ZPT_PROJKOMB_PROJEKT"+"(PROJEKT_NR, PROJKOMB_NR)";
	// Values follow the column order, project first: project 3 in combination 8 gives VALUES(3,8).
	cmd=cmd+" VALUES("+this.projekt_nr+","+this.ProJektKomb_nr+")";
	return cmd;
}

@Override
public String getDeleteCmd(){
	String cmd;
	// Both numbers are matched, so only this single link is removed.
	cmd="DELETE FROM ZPT_PROJKOMB_PROJEKT where PROJEKT_NR="+this.projekt_nr+" and PROJKOMB_NR="+this.ProJektKomb_nr;
	return cmd;
}


public void setProJektKomb_nr(int  proJektKomb_nr){
    this.ProJektKomb_nr=proJektKomb_nr;
}

public int getProJektKomb_nr(){
  return  this.ProJektKomb_nr;
}



public void setProjekt_nr(int projekt_nr){
  this.projekt_nr=projekt_nr;
}

public int getProjekt_nr(){
  return this.projekt_nr;
}

/** Liefert das zugeordnete Projekt oder null, wenn keines gefunden wurde
 * @return AmbOS_Projekt
 */
public AmbOS_Projekt getFprojekt(AmbOS_Session session){
    AmbOS_Projekt fprojekt= null;
	String sqlString="PROJEKT_NR="+this.projekt_nr;
	AmbOS_DataSource ds=new AmbOS_DataSource(session,"PROJEKT","*",sqlString,"");
        Vector  v=ds.getObjectArray();
	// PROJEKT_NR is matched as a number; if several rows match, only the first returned row is
	// used.
	if(v.size()>0){
	 fprojekt =(AmbOS_Projekt)v.elementAt(0);
	}
return fprojekt;
}

/** Liefert die zugeordnete Projektkombination oder null, wenn keine gefunden wurde
 * @return AmbOS_Ablaufplanprototyp
 */
public AmbOS_Ablaufplanprototyp getProjCombination(AmbOS_Session session){
  AmbOS_Ablaufplanprototyp projCombination=null;
 String sqlString="COMB_ID="+this.ProJektKomb_nr;
 AmbOS_DataSource ds=new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*",sqlString,"");
 Vector  v=ds.getObjectArray();
 // COMB_ID is the primary key of ZPT_PROJ_COMBINATION, so at most one row can match.
 if(v.size()>0){
	projCombination=(AmbOS_Ablaufplanprototyp)v.elementAt(0);
 }


  return projCombination;
}

}
