/*
 * Holds one rule of a project, tied to a test, that decides from a test session's answers whether
 * it applies. It also builds SQL for its row in AMB_KRIT_ABH_ABL_ERG. Its id keys two child
 * tables: conditions stored under REGEL_ID, and links ordered by REINFOLGE stored under
 * KRITABHABLARGID. istBedGueltig loads the conditions, fetches the answer for each condition's
 * item and combines the results according to verknuepfung. getDeleteCmd removes only this row; the
 * child rows need deleteBedingungsCmd and deleteKritAbhAblaufErg2AblProtCmd or
 * deleteAblaufplanErg.
 */
package brilario;

import java.util.Vector;

public class AmbOS_KritAbhAblaufPlanErgaen  {

  /**
   * Primary key. Child tables store it as REGEL_ID and KRITABHABLARGID.
   */
  private int id = 0;
  private int testNr = 0;
  private String kritName = "";
  private String aktiv = "";
  private int projektId = 0;
  /**
   * How several conditions combine: ODER, in any letter case, means one condition is enough; any
   * other value means all must hold.
   */
  private String verknuepfung = "-";
  /**
   * Stored in ABPLANPROTOTYP. getAblaufplanPTBol reads both an empty value and "J" as true.
   */
  private String ablaufplanPT = "";      

  public static final  String sequencName = "AMB_KRIT_ABH_ABL_ERG_SEQ" ;

  public static final  String tableName = "AMB_KRIT_ABH_ABL_ERG" ;

 private String createTable =
   "CREATE TABLE " + tableName +  "(";

 public static final String DROPCMD =
   "DROP TABLE " + tableName + " CASCADE";



 public String getCreateCmdPG(){

   // A project can hold each KRIT_NAME only once.
   final String cmd =  createTable +
     "ID INTEGER," +
     "PROJEKT_ID INTEGER," +
     "TEST_NR INTEGER," +
     "KRIT_NAME VARCHAR(50)," +  
     "AKTIV CHAR (1)," +  
     "ABPLANPROTOTYP CHAR (1)," +  
     "VERKNUEPFUNG VARCHAR(10)," +
     "CONSTRAINT AMB_KRIT_ABH_ABL_ERG_UK UNIQUE(PROJEKT_ID,KRIT_NAME)," +
     "CONSTRAINT AMB_KRIT_ABH_ABL_ERG_PK PRIMARY KEY(ID)" +
     ")";

   return(cmd);
 }

 public String getInsertCmd(){
   final String t = "','";
   final String spalten = "ID,PROJEKT_ID,TEST_NR,KRIT_NAME,AKTIV,VERKNUEPFUNG,ABPLANPROTOTYP";
   // The separator t closes one quoted literal and opens the next, so the four text values come
   // out as 'a','b','c','d'.
   final String values = id + "," + projektId + "," + testNr  + ",'" +
                         escapeSql(kritName)  +  t + escapeSql(aktiv) + t + escapeSql(verknuepfung) +  t +
                         escapeSql(ablaufplanPT) + "'";

   final String insertCmd = "INSERT INTO " + tableName +
     "(" + spalten + ")" + " VALUES(" + values + ")";

   return(insertCmd);

 }


 public String getUpdateCmd(){

     // Rewrites every column except ID, which selects the row.
     final String cmd = "UPDATE " +  tableName  +
                        " SET PROJEKT_ID=" +  projektId + "," +
                            "TEST_NR=" + testNr  +  ","   +
                            "KRIT_NAME='" + escapeSql(kritName)  + "'" + 
                            ",AKTIV='" + escapeSql(aktiv)  + "'" +
                            ",VERKNUEPFUNG='" + escapeSql(verknuepfung)  + "'" +
                            ",ABPLANPROTOTYP='" + escapeSql(ablaufplanPT)  + "'" +
                        " WHERE ID=" + id;

   return(cmd);

 }
 private static String escapeSql(String value){
   return(String.valueOf(value).replace("'", "''"));
 }

 public String getDeleteCmd(){

   final String cmd = "DELETE FROM " +  tableName +
                     " WHERE ID=" + id;

   return(cmd);

 }
 /**
  * Returns the statement without running it. deleteAblaufplanErg runs the same delete directly.
  */
 public String deleteKritAbhAblaufErg2AblProtCmd(){

   final String cmd = "DELETE FROM " +  AmbOS_KritAbhAblaufErg2AblProt.tableName +
                     " WHERE  KRITABHABLARGID=" + id;

   return(cmd);

 }
   
  
  public void setId(int id){
    this.id = id;
  }
  public int getId(){
    return(this.id);
  }              
  
  public void setTestNr(int testNr){
    this.testNr = testNr;
  }        
  public int getTestNr(){
    return(this.testNr);
  } 
  public void setAktiv(String aktiv){
	    this.aktiv = aktiv;
	  }
	  public String getAktiv(){
	    return(this.aktiv);
	  }         
  public boolean istAktiv(){
	 
	  // Only an exact upper-case J counts as active; an empty value or a lower-case j gives false.
	  if (this.aktiv.equals("J"))
 		 return(true);
	  else 
		  return(false);
			   
	  }
  /**
   * Returns the raw link rows in REINFOLGE order. The two methods below resolve each link instead.
   */
  public Vector getAblaufplanErg(AmbOS_Session session){

    String sqlWhere = "KRITABHABLARGID=" + this.id;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,AmbOS_KritAbhAblaufErg2AblProt.tableName,"*",
                                                     sqlWhere,"ORDER BY REINFOLGE");
    Vector vec = ds.getObjectArray();          

	   return(vec);
  }
  public Vector getAblaufplanPTVec(AmbOS_Session session){

	  Vector ablPTVec = new Vector();
    String sqlWhere = "KRITABHABLARGID=" + this.id;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,AmbOS_KritAbhAblaufErg2AblProt.tableName,"*",
                                                     sqlWhere,"ORDER BY REINFOLGE");
    Vector vec = ds.getObjectArray();
    // Runs one extra query per link. A link whose prototype row is missing adds a null entry, so
    // the result keeps the size and order of the links.
    for (int l = 0; l<vec.size();l++){ 
	    AmbOS_KritAbhAblaufErg2AblProt kritAbh2Abl = (AmbOS_KritAbhAblaufErg2AblProt)vec.elementAt(l);
	   AmbOS_Ablaufplanprototyp ablPT = kritAbh2Abl.getAblaufplanprototyp(session);
	   ablPTVec.add(ablPT);
   
    }

	   return(ablPTVec);

  }
  public Vector getSitzungstypenVec(AmbOS_Session session){

	  Vector sitzTypVec = new Vector();
    String sqlWhere = "KRITABHABLARGID=" + this.id;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,AmbOS_KritAbhAblaufErg2AblProt.tableName,"*",
                                                     sqlWhere,"ORDER BY REINFOLGE");
    Vector vec = ds.getObjectArray();
    // Resolves each link's prototypId as a Sitzungstyp number from the cached dictionary, keeping
    // REINFOLGE order.
    for (int l =0; l<vec.size(); l++){
    	AmbOS_KritAbhAblaufErg2AblProt kritAbh2Abl = (AmbOS_KritAbhAblaufErg2AblProt)vec.elementAt(l);
    	AmbOS_Sitzungstyp sitzTyp = kritAbh2Abl.getSitzungstyp(session);
    	sitzTypVec.add(sitzTyp);
    	
    }
    
	   return(sitzTypVec);

  }
  public Vector getBedingungsVec(AmbOS_Session session){

	    // There is no ORDER BY, so the conditions come back in whatever order the database
	    // returns.
	    String sqlWhere = "REGEL_ID=" + this.id;
	    AmbOS_DataSource ds = new AmbOS_DataSource(session,AmbOS_KritAbhAblaufPlanErgaenBedingung.tableName,"*",
	                                                     sqlWhere,"");
	    Vector vec = ds.getObjectArray();

	   return(vec);

	  }
  public boolean istBedGueltig(AmbOS_Testsession ts, AmbOS_Session session) {
	    
	    Vector vec = getBedingungsVec(session);
// With no conditions the rule never applies. With exactly one, a missing answer gives false and
// otherwise that condition alone decides. So verknuepfung only matters from two conditions on.
if (vec.size()==0)
	  return(false);
else if (vec.size()==1){ 
         AmbOS_KritAbhAblaufPlanErgaenBedingung bd = 
  		 (AmbOS_KritAbhAblaufPlanErgaenBedingung)vec.elementAt(0);
  AmbOS_Answer ans = ts.getAnswerForItemNo(session, bd.getItemNr());
  if (ans != null)
	  return(bd.istBedGueltig(ans));
  else return(false);
}

	    
	    boolean retValue = false;
    if (vec.size()==0)
       return(false);
    	else if (vec.size()==1){ 
           AmbOS_KritAbhAblaufPlanErgaenBedingung bd = 
    		   (AmbOS_KritAbhAblaufPlanErgaenBedingung)vec.elementAt(0);
    	   AmbOS_Answer ans = ts.getAnswerForItemNo(session, bd.getItemNr());
    	   return(bd.istBedGueltig(ans));
    	}
	    else if (verknuepfung.toUpperCase().equals("ODER")){
	     	for (int i = 0; i< vec.size(); i++){
	     		 AmbOS_KritAbhAblaufPlanErgaenBedingung bd = 
	     			 (AmbOS_KritAbhAblaufPlanErgaenBedingung)vec.elementAt(i);
	     		 AmbOS_Answer ans = ts.getAnswerForItemNo(session, bd.getItemNr());
	     		 if (ans != null && bd.istBedGueltig(ans)){ 
	     			  retValue = true;
	     			  break;
	     		 } 
	     	}  
	      return(retValue);
	    }else{ // jede andere Verknuepfung: alle Bedingungen muessen gelten
	    	// Example with three conditions: if the second item has no answer, the loop breaks
	    	// with false and the third is never checked. retValue ends true only when every answer
	    	// exists and passes.
	    	for (int i = 0; i< vec.size(); i++){
	    		 AmbOS_KritAbhAblaufPlanErgaenBedingung bd = 
	    			 (AmbOS_KritAbhAblaufPlanErgaenBedingung)vec.elementAt(i);
	    		 AmbOS_Answer ans = ts.getAnswerForItemNo(session, bd.getItemNr());
	    		 if (ans == null || !bd.istBedGueltig(ans)){ 
	    			 retValue = false;
	    			 break;
	    		 }
	    		 else retValue = true;
	    	}  
	      return(retValue);
	    }
	   
	    
	  }
  /**
   * Returns, without running, the statement that removes all conditions of this rule.
   */
  public String deleteBedingungsCmd(){

	    final String cmd =  "DELETE FROM " +  AmbOS_KritAbhAblaufPlanErgaenBedingung.tableName +
	                      " WHERE  REGEL_ID=" + id;

	    return(cmd);

	  }
 
  public  boolean deleteAblaufplanErg(AmbOS_Session session){

	  String sqlWhere = "KRITABHABLARGID=" + this.id;
	    // Runs the delete at once through a new data source and returns its success flag.
	    String sqlWhere1 = " DELETE FROM " + AmbOS_KritAbhAblaufErg2AblProt.tableName +
	                      " WHERE " + sqlWhere;
	    	       AmbOS_DataSource ds = new AmbOS_DataSource(session);
	    	       if (ds.executeCommand(sqlWhere1,session))
	    	    	   return(true);
	    	       else return(false);
	    

	 }


  public void setProjektId(int projektId){
    this.projektId = projektId;
  }
  public int getProjektId(){
    return(this.projektId);
  }

  public void setKritName(String kritName){
    this.kritName = kritName;
  }
  public String getKritName(){
    return(this.kritName);
  }
  
  public AmbOS_Test getTest(AmbOS_Session session){
    AmbOS_Test test =null;
		   	
      // Returns the first TEST row whose ID equals testNr, or null.
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"TEST","*","ID=" + testNr,"");
      Vector tests = ds.getObjectArray();
      
      if (tests.size() >0)
	        test = (AmbOS_Test)tests.elementAt(0);
     return(test);
  }           
  public void setVerknuepfung(String verknuepfung){
	    this.verknuepfung = verknuepfung;
	  }
  public String getVerknuepfung(){
	    return(this.verknuepfung);
	  }
  public void setAblaufplanPT(String ablaufplanPT){
	    this.ablaufplanPT = ablaufplanPT;
	  }
  public String getAblaufplanPT(){
	    return(this.ablaufplanPT);
	  }           
  public boolean getAblaufplanPTBol(){
			
	  // Reads the empty default as true, so a rule whose ablaufplanPT was never set counts the
	  // same as one set to J.
	  if (this.ablaufplanPT.equals("") || this.ablaufplanPT.equals("J"))
		  return(true);
	  else return(false);
                       
	  }//getAblaufplanPTBol        
       

}
