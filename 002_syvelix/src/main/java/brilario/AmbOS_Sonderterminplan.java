/*
 * Represents one slot of ZPT_SONDERTERMINPLAN, identified by ID, with a capacity belegbar and a
 * booked count belegt. It builds create, insert, update and delete SQL keyed by ID. addBelegung
 * and downBelegung change the local count and the stored count together and return the data
 * source's result. Two lookups fetch the appointments and the level-1 session-type category linked
 * to the slot.
 */
package brilario;

import java.util.Vector;

public class AmbOS_Sonderterminplan extends BrilaRio{

  private int id=0;
  private int sitzungstypEbene1=0;
  private int stundenId=0;
  private int tagId=0;
  private int belegbar=0;
  private int belegt=0;


  public static final String tableName="ZPT_SONDERTERMINPLAN";
  public static final String sequencName="ZPT_SONDERTERMINPLAN_SEQ";
  private String createTable="CREATE TABLE ZPT_SONDERTERMINPLAN(";
  public static final String DROPCMD="DROP TABLE ZPT_SONDERTERMINPLAN CASCADE";


  public String getCreateCmdPG() {
    String cmd=createTable+
      "ID INTEGER NOT NULL,"+
      "SITZUNGSTYPEBENE1 INTEGER,"+
      "STUNDEN_ID INTEGER,"+
      "TAG_ID INTEGER,"+
      "BELEGBAR INTEGER,"+
      "BELEGT INTEGER,"+
      "CONSTRAINT ZPT_SONDERTERMINPLAN_PK PRIMARY KEY(ID))";
    return cmd;
  }

  public String getInsertCmd(){
    String inserCmd="INSERT INTO ZPT_SONDERTERMINPLAN(ID,SITZUNGSTYPEBENE1,STUNDEN_ID,TAG_ID,BELEGBAR,BELEGT)";
    inserCmd+="VALUES("+
        id+","+
        sitzungstypEbene1+","+
        stundenId+","+
        tagId+","+
        belegbar+","+
        belegt+")";
    return inserCmd;
  }

  public String getDeleteCmd(){
      String deleteCmd="DELETE FROM ZPT_SONDERTERMINPLAN WHERE ID="+
        id;
      return deleteCmd;
  }

  /**
   * Writes every column except ID, which serves only as the row key.
   */
  public String  getUpdateCmd(){
    String updateCmd="UPDATE ZPT_SONDERTERMINPLAN SET "+
      "SITZUNGSTYPEBENE1="+sitzungstypEbene1+", "+
      "TAG_ID="+tagId+", "+
      "STUNDEN_ID="+stundenId+", "+
      "BELEGBAR="+belegbar+", "+
      "BELEGT="+belegt+
      " WHERE ID="+id;
    return updateCmd;
  }

   public void setId(int id){
    this.id=id;
  }
  public int getId(){
    return id;
  }
  public void setSitzungstypEbene1(int sitzungstypEbene1){
    this.sitzungstypEbene1=sitzungstypEbene1;
  }
  public int getSitzungstypEbene1(){
    return sitzungstypEbene1;
  }
  public void setStundenId(int stundenId){
    this.stundenId=stundenId;
  }
  public int getStundenId(){
    return stundenId;
  }
  public void setTagId(int tagId){
    this.tagId=tagId;
  }
  public int getTagId(){
    return tagId;
  }
  public void setBelegbar(int belegbar){
    this.belegbar=belegbar;
  }
  public int getBelegbar(){
    return belegbar;
  }
  public void setBelegt(int belegt){
    this.belegt=belegt;
  }
  public int getBelegt(){
    return belegt;
  }

  /**
   * Returns ZPT_RAUM_TERMIN rows whose ID_FOR_SONDERTERMIN equals this slot's id.
   */
  public Vector getSonderTermine(AmbOS_Session session){
    AmbOS_DataSource ds=new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*",
        "ID_FOR_SONDERTERMIN="+id,"");
    return ds.getObjectArray();
  }

  public AmbOS_Sitzungstypen_Kat getSitzungsTypEbene1(AmbOS_Session session){
    // Returns the first matching category row, or null when there is none.
    AmbOS_DataSource ds=new AmbOS_DataSource(session,"ZPT_SITZUNGSTYPEN_KAT","*",
        "ID="+sitzungstypEbene1,"");
    Vector vec=ds.getObjectArray();
    if(vec!=null && vec.size()>0){
      AmbOS_Sitzungstypen_Kat st=(AmbOS_Sitzungstypen_Kat)vec.elementAt(0);
      return st;
    }
    return null;
  }

  /**
   * The column is incremented relative to its stored value, independent of the local belegt,
   * whereas downBelegung writes the local value. Neither method compares the count with belegbar.
   */
  public boolean addBelegung(AmbOS_Session session){
    belegt++;
    String sqlStr="UPDATE ZPT_SONDERTERMINPLAN SET BELEGT=BELEGT+1";
     sqlStr+=" WHERE ID="+id;
    return session.ds.executeUpdateCommand(sqlStr,session);
  }

  /**
   * Writes the decremented local count. For example, a local belegt of 3 stores BELEGT=2 whatever
   * the column held. There is no lower bound, so 0 becomes -1.
   */
  public boolean downBelegung(AmbOS_Session session){
    belegt--;
    String sqlStr="UPDATE ZPT_SONDERTERMINPLAN SET BELEGT=";
     sqlStr+=belegt+" WHERE ID="+id;
    return session.ds.executeUpdateCommand(sqlStr,session);
  }

}
