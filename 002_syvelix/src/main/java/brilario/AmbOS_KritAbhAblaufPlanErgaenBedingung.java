/*
 * Represents one condition of a rule. It compares the scale value of the answer for item itemNr
 * with the number antwort, using the operator in kriterienOp. It also builds SQL for its row in
 * AMB_KRIT_ABH_ABL_ERG_BEDING, where REGEL_ID holds the owning rule's id.
 * AmbOS_KritAbhAblaufPlanErgaen loads these rows by REGEL_ID and calls istBedGueltig with the
 * answer it fetched for getItemNr().
 */
package brilario;

import java.util.Vector;

public class AmbOS_KritAbhAblaufPlanErgaenBedingung  {

  private int regel_id = 0;
  private String kriterienOp = "";
  /**
   * Stored as numeric(10,2), so the table keeps at most two decimals.
   */
  private double antwort = 0.0;   
  private int itemNr = 0;
  private String item = "J";

  public static final  String tableName = "AMB_KRIT_ABH_ABL_ERG_BEDING" ;


  private String createTable =
   "CREATE TABLE " + tableName +  "(";

 public static final String DROPCMD =
   "DROP TABLE " + tableName + " CASCADE";



 public String getCreateCmdPG(){

   final String cmd =  createTable +
     "REGEL_ID INTEGER,"  +
     "ITEM_NR INTEGER,"  + 
     "BEDINGUNG VARCHAR(20),"  +  
     "ANTWORT numeric(10,2),"  +  
     "ITEM CHAR(1),"  +    
     "CONSTRAINT AMB_KRIT_ABH_ABL_BED_UK1 UNIQUE(REGEL_ID,ITEM_NR,BEDINGUNG,ANTWORT)"  +
     ")";

   return(cmd);
 }

 public String getInsertCmd(){

   final String spalten = "REGEL_ID,BEDINGUNG,ANTWORT,ITEM_NR,ITEM";
   // antwort is written in Java's double format; for example, 2 becomes 2.0.
   final String values = regel_id  + ",'" + escapeSql(kriterienOp) + "'," + antwort + "," +itemNr  + ",'" + escapeSql(item) + "'"  ;

   final String inserCmd = "INSERT INTO " + tableName +
     "(" + spalten + ")" + " VALUES(" + values + ")";

   return(inserCmd);

 }

 private static String escapeSql(String value){
   return(String.valueOf(value).replace("'", "''"));
 }

 public String getDeleteCmd(){

   // Matches rule, operator and value but not ITEM_NR, so conditions on different items that share
   // these three values are deleted together.
   final String cmd = "DELETE FROM " +  tableName +
                     " WHERE REGEL_ID=" + regel_id +
                     " AND BEDINGUNG='" + escapeSql(kriterienOp) + "'" +
                     " AND ANTWORT=" + antwort ;

   return(cmd);

 }

  public void setKriterienOp(String kriterienOp){
    this.kriterienOp = kriterienOp;
  }
  public String getKriterienOp(){
    return(this.kriterienOp);
  }

  public void setAntwort(double antwort){
    this.antwort = antwort;
  }
  public double getAntwort(){
    return(this.antwort);
  }
  public void setRegel_id(int regel_id){
    this.regel_id =  regel_id;
  }
  public int getRegel_id(){
    return(this.regel_id);
  }               
  /**
   * Knows only "=", "<" and ">"; any other operator, including the empty default, gives false.
   * Example: operator "<" with antwort 3.0 and a scale value of 2.5 gives true. ans must not be
   * null, and the rule class checks this before it calls.
   */
  public boolean istBedGueltig(AmbOS_Answer ans){


	if (this.kriterienOp.equals("=")){
	  // Compares doubles exactly, so antwort 2.0 matches only a scale value of exactly 2.0.
	  if ( ans.getAnswerScaleValue() == antwort )
		  return(true);
	  else return(false);	   

	}
	else if (this.kriterienOp.equals("<")){
	  if ( ans.getAnswerScaleValue()  < antwort) 
		  return(true);
	  else return(false);
	}
	else if (this.kriterienOp.equals(">")){
	  if (ans.getAnswerScaleValue()   > antwort) 
		  return(true);
	  else return(false);
	}else  
		return(false);

	} 
  public void setItemNr(int itemNr){
	    this.itemNr = itemNr;
	  }
	  public int getItemNr(){
	    return(this.itemNr);
	  }
	  public AmbOS_Item getItemObject(int test_nr,AmbOS_Session session){
		   	
		  // Returns the first ITEM row of test test_nr that has this itemNr, or null.
		  String sqlStr = "TESTID=" +  test_nr + 
	        " AND ITEMNO=" + itemNr;
	      AmbOS_DataSource ds = new AmbOS_DataSource(session,"ITEM","*",sqlStr,"");
	      Vector items = ds.getObjectArray();
	      if (items.size() >0)
	        return((AmbOS_Item)items.elementAt(0));
	      else return(null); //kein Item mit dieser Nummer gefunden
	     
	    }
	  public AmbOS_Item getSubtestObject(int test_nr,AmbOS_Session session){
		   	
		  // Runs the same ITEM query as getItemObject.
		  String sqlStr = "TESTID=" +  test_nr + 
	        " AND ITEMNO=" + itemNr;
	      AmbOS_DataSource ds = new AmbOS_DataSource(session,"ITEM","*",sqlStr,"");
	      Vector items = ds.getObjectArray();
	      if (items.size() >0)
	        return((AmbOS_Item)items.elementAt(0));
	      else return(null); //kein Item mit dieser Nummer gefunden
	     
	    }
	  public void setItem(String item){
		    this.item = item;
		  }
		  public String getItem(){
		    return(this.item);
		  }
 public boolean getItemBol(){
			
	  // Only an exact J gives true; the field starts as J.
	  if (this.item.equals("J"))
		  return(true);
	  else return(false);
                     
	  }//getItemBol  


}
