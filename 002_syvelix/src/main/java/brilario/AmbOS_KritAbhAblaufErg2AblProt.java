/*
 * Represents one row of a link table that ties an AmbOS_KritAbhAblaufPlanErgaen id
 * (KRITABHABLARGID) to a prototype id at position reinFolge. It builds the SQL strings for that
 * row. Update and delete pick rows by the two ids, and reinFolge is the column the owner sorts by.
 * The same prototypId is resolved either to a ZPT_PROJ_COMBINATION row or to a Sitzungstyp from
 * the session's static dictionary.
 */
package brilario;

import java.util.Vector;

public class AmbOS_KritAbhAblaufErg2AblProt  {

  private int kritAbhAblaufPlanErgId = 0;
  private int prototypId = 0;
  private int reinFolge = 0;
                                               

  public static final  String tableName = "AMB_KRITABHABLARG2ABLAUFPROT" ;
   

 private String createTable =
   "CREATE TABLE " + tableName +  "(";

 public static final String DROPCMD =
   "DROP TABLE " + tableName + " CASCADE";



 public String getCreateCmdPG(){

   // There is no primary key and the columns may be null. Uniqueness covers all three columns, so
   // one id pair may appear at several positions.
   final String cmd =  createTable +
     "KRITABHABLARGID INTEGER," +
     "ABLAUFPLAN_PROTOTYPID INTEGER," +  
     "REINFOLGE INTEGER," +  
     "CONSTRAINT KRITABHABLARG2ABLAUFPROT_UK UNIQUE(KRITABHABLARGID,ABLAUFPLAN_PROTOTYPID,REINFOLGE)"  +
     ")";

   return(cmd);
 }

 public String getInsertCmd(){
         
   final String spalten = "KRITABHABLARGID,ABLAUFPLAN_PROTOTYPID,REINFOLGE";
   final String values = kritAbhAblaufPlanErgId + "," +prototypId + "," + reinFolge  ;                 
                                                 
   final String inserCmd = "INSERT INTO " + tableName +
     "(" + spalten + ")" + " VALUES(" + values + ")";

   return(inserCmd);

 }


 public String getUpdateCmd(){

     // The WHERE clause ignores REINFOLGE, so every row with this id pair takes the new position.
     final String cmd = "UPDATE " +  tableName  +
                        " SET REINFOLGE=" +  reinFolge +                                     
                        " WHERE KRITABHABLARGID=" + kritAbhAblaufPlanErgId + 
                             " AND ABLAUFPLAN_PROTOTYPID=" + prototypId ;

   return(cmd);

 }

 public String getDeleteCmd(){

   // Removes every row for the id pair, whatever its position.
   final String cmd = "DELETE FROM " +  tableName +
      " WHERE KRITABHABLARGID=" + kritAbhAblaufPlanErgId + 
                      " AND ABLAUFPLAN_PROTOTYPID=" + prototypId ;

   return(cmd);

 }

 public void setKretAbhAblaufPlanErgId(int kretAbhAblaufPlanErgId){
   this.kritAbhAblaufPlanErgId =  kretAbhAblaufPlanErgId;
 }                                          
 public int getKretAbhAblaufPlanErgId(){
   return(this.kritAbhAblaufPlanErgId);
 }  
          
 public void setPrototypId(int prototypId){
   this.prototypId = prototypId;
 }
 public int getPrototypId(){
   return(this.prototypId);
 }     
 
 public AmbOS_Ablaufplanprototyp getAblaufplanprototyp(AmbOS_Session session){
   String sqlWhere = "COMB_ID=" + this.prototypId;
   // Looks up ZPT_PROJ_COMBINATION by COMB_ID and returns only the first match, or null when there
   // is none. The cast relies on the data source building AmbOS_Ablaufplanprototyp objects for
   // that table.
   AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*",
                                                    sqlWhere,"");
   Vector vec = ds.getObjectArray();

   if (vec.size() > 0){
     AmbOS_Ablaufplanprototyp objekt = (AmbOS_Ablaufplanprototyp)vec.elementAt(0);

     return(objekt);

   }else return(null);
 }                  
    
 public AmbOS_Sitzungstyp getSitzungstyp(AmbOS_Session session){
	 // The session argument goes unused; the lookup reads the static dictionary held on
	 // AmbOS_Session.
	 return(AmbOS_Session.smallTableDict.getSitzTypMitNr(this.prototypId));
 }    

 public void setReinFolge(int reinFolge){
   this.reinFolge =  reinFolge;
 }
 public int getReinFolge(){
   return(this.reinFolge);
 }
   

}
