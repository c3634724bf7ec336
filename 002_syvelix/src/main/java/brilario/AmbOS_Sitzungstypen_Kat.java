/*
 * Represents a top-level session-type category row in ZPT_SITZUNGSTYPEN_KAT and builds its create,
 * insert, update and delete SQL as literal strings from the fields. Through the session it reaches
 * the second-level categories whose KAT_1_ID equals this id. From each of those it gathers the
 * session types they hold and flattens them into one list or into a comma-separated string of type
 * numbers.
 */
package brilario;

import java.util.Vector;

public class AmbOS_Sitzungstypen_Kat extends BrilaRio
{
   private int id;
   private String sitztyp_kategorie_name;
   /**
    * Defaults to J, so a new category counts as a room appointment for istRaumTermin until set
    * otherwise.
    */
   private String raumTermin = "J";
   
   public static final String tableName    = "ZPT_SITZUNGSTYPEN_KAT";    public final static String sequencName = "ZPT_SITZUNGSTYPEN_KAT_SEQ";
   private String createTable =       "CREATE TABLE ZPT_SITZUNGSTYPEN_KAT(";
   public final static String DROPCMD = "DROP TABLE ZPT_SITZUNGSTYPEN_KAT CASCADE";

   /**
    * Leaves raumTermin at its initializer value J.
    */
   public AmbOS_Sitzungstypen_Kat()
   {  id = 0;
      sitztyp_kategorie_name = "";
   }

   public String getClassName()
   {  return "Zpt_Sitzungstypen_Kat";
   }

   @Override
   public String getCreateCmdPG()
   {  String cmd = createTable+
                    "ID INTEGER NOT NULL,"+
                    "KATEGORIE_NAME VARCHAR(50) NOT NULL,"+
                    "RAUM_TERMIN CHAR(1),"+
                    "CONSTRAINT SITZUNGSTYPEN_KAT_UK UNIQUE(KATEGORIE_NAME),"+
                    "CONSTRAINT SITZUNGSTYPEN_KAT_PK PRIMARY KEY(ID))"; 
      return cmd;
   }
   public String getName()
   {  return sitztyp_kategorie_name;
   }

   @Override
   public String getInsertCmd()
   {  String cmd = "INSERT INTO ZPT_SITZUNGSTYPEN_KAT(ID,KATEGORIE_NAME,RAUM_TERMIN) "+
                   "values("+id+
                   ",'"+escapeSqlString(sitztyp_kategorie_name)+"'"+
                   ",'"+escapeSqlString(raumTermin)+"')";
      return cmd;
   }
   @Override
   public String getUpdateCmd()
   {  String cmd =    "UPDATE ZPT_SITZUNGSTYPEN_KAT SET "+
                      "KATEGORIE_NAME='"+escapeSqlString(sitztyp_kategorie_name)+"',"+
                      "RAUM_TERMIN='"+escapeSqlString(raumTermin)+"' "+
                      "WHERE ID="+id;

       return cmd;
   }

   /**
    * Doubles single quotes for use inside quoted SQL literals; null passes through as null.
    */
   private static String escapeSqlString(String value)
   {  return value == null ? null : value.replace("'", "''");
   }
   @Override
   public String getDeleteCmd()
   {  String cmd = "DELETE FROM ZPT_SITZUNGSTYPEN_KAT WHERE ID="+id;
      return cmd;
   }
   /**
    * Wraps id in a new Integer object, while getId returns the primitive value.
    */
   public Integer getID()
   {  return new Integer(id);
   }
   public String getSitztyp_kategorie_name()
   {  return sitztyp_kategorie_name;
   }
   public void setSitztyp_kategorie_name(String newSitztyp_kategorie_name)
   {  sitztyp_kategorie_name = newSitztyp_kategorie_name;
   }

   public Vector getKat2Vec(AmbOS_Session session)
   {  String sqlWhere = "KAT_1_ID="+id;
       // Selects the rows of the Kat2 table whose KAT_1_ID equals this id, ordered by ID.
       AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,AmbOS_Sitzungstypen_Kat2.tableName,"*",sqlWhere,"order by ID");

      Vector kat2Vec = dataSource1.getObjectArray();  // ist eine Liste von echten Objekten
      return kat2Vec;
   }

   // verschiedene Sitzungstypen der entsprechenden Kategorie 2
   public Vector getSitzungsTypenUeberKat2(AmbOS_Session session)
   {   Vector sitzTypenVec = new Vector();
       String sqlWhere = "KAT_1_ID="+id;
       AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,AmbOS_Sitzungstypen_Kat2.tableName,"*",sqlWhere,"order by ID");
       Vector kat2Vec = dataSource1.getObjectArray();

       // Runs one further query per second-level category and appends its types in turn. The
       // result is therefore grouped by category in ID order and, within each category, ordered by
       // type number.
       for(int i=0; i < kat2Vec.size(); i++)
       {  AmbOS_Sitzungstypen_Kat2 kat2Obj = (AmbOS_Sitzungstypen_Kat2)kat2Vec.elementAt(i);
          Vector tmpVec = kat2Obj.getSitzTypen(session);
          for(int j = 0; j < tmpVec.size(); j++)
             sitzTypenVec.add(tmpVec.elementAt(j));
       }

       return sitzTypenVec;
   }

   public String getSitzungsTypenUeberKat2AlsStr(AmbOS_Session session)
   {   String sitzTypenStr = "";

       Vector vec = this.getSitzungsTypenUeberKat2(session);
       // Joins the type numbers with commas and no spaces, e.g. types numbered 3, 7 and 12 give
       // 3,7,12; with no types the result is an empty string.
       for(int i=0; i < vec.size(); i++)
       {   AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)vec.elementAt(i);
       
           if(i > 0)
              sitzTypenStr += ",";

           sitzTypenStr += sitzTyp.getSitzTypNr();
       }
       return sitzTypenStr;
   }

    
   public void setRaumTermin(String raumTermin) {
        this.raumTermin = raumTermin;
    }

   public String getRaumTermin() {
        return raumTermin;
    }

  /**
   * True only for the exact text J; a null raumTermin throws NullPointerException.
   */
  public boolean istRaumTermin()
  {  if(raumTermin.equals("J"))
       return  true;
     else
       return  false;
  }

  public void setId(int id) {
        this.id = id;
    }

  public int getId() {
        return id;
    }

}
