/*
 * Represents a second-level session-type category in ZPT_SITZUNGSTYPEN_KAT2, linked to its parent
 * category by kat1_id. It produces its SQL as literal strings and, for the abbreviation alone, as
 * a prepared update. Lookups go through AmbOS_DataSource, upward to the parent row in
 * ZPT_SITZUNGSTYPEN_KAT and downward to the rows of SITZUNGSTYPEN whose kategorie_nr equals this
 * id. getInsertCmd and getUpdateCmd normalize an empty mitZaelung to N before building their text.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class AmbOS_Sitzungstypen_Kat2 extends BrilaRio
{
   private String name;
   private int id;
   private int kat1_id;   // Hauptkategorie
   private String kat1Name; // nur zur Anzeige, wird nicht in der Datenbank gespeichert

   public static final String tableName = "ZPT_SITZUNGSTYPEN_KAT2";
   public static final String sequencName = "ZPT_SITZUNGSTYPEN_KAT2_SEQ";

   private String kuerzel = "";
   /**
    * J or N flag; istMitZaelung treats only J as true.
    */
   private String mitZaelung = "N";
   /**
    * Written to ZAEHLUNG_SCHRITTWEITE; defaults to 0.
    */
   private int schritteWeite = 0;
   private String createTable =       "CREATE TABLE ZPT_SITZUNGSTYPEN_KAT2(";
   public final static String DROPCMD = "DROP TABLE ZPT_SITZUNGSTYPEN_KAT2 CASCADE";

   /**
    * NAME must be unique across all second-level categories, not just within one parent.
    */
   @Override
   public String getCreateCmdPG()
   {  String cmd = createTable+
                   "ID INTEGER NOT NULL,"+
                   "KAT_1_ID INTEGER NOT NULL,"+
                   "NAME VARCHAR(50),"+
                   "KUERZEL VARCHAR(100),"+
                   "MIT_ZAEHLUNG CHAR(1),"+
                   "ZAEHLUNG_SCHRITTWEITE INTEGER,"+
                   "CONSTRAINT KAT2_UK UNIQUE(NAME),"+
                   "CONSTRAINT SITZUNGSTYPEN_KAT2_PK PRIMARY KEY(ID))";

      return cmd;
   }
   public AmbOS_Sitzungstypen_Kat2()
   {  name = "";
      id=0;
      kuerzel = "";
      mitZaelung="N";
      schritteWeite=0;
   }

   public String getName()
   {  return name;
   }

   @Override
   public String getInsertCmd()
   {  
      // Rewrites the field itself, so after this call getMitZaelung returns N instead of an empty
      // string. A null value throws NullPointerException here.
      if(mitZaelung.equals(""))mitZaelung="N";

      String cmd = "INSERT INTO ZPT_SITZUNGSTYPEN_KAT2(ID,KAT_1_ID,NAME,KUERZEL,MIT_ZAEHLUNG,ZAEHLUNG_SCHRITTWEITE) "+
                   "values("+id+","+kat1_id+",'"+escapeSqlString(name)+"','"+escapeSqlString(kuerzel)+"','"+escapeSqlString(mitZaelung)+"',"+schritteWeite+")";
      return cmd;
   }

   @Override
   public String getUpdateCmd()
   {  
      if(mitZaelung.equals(""))mitZaelung="N";

      // Also rewrites KAT_1_ID, so an update can move the category under a different parent.
      String cmd =    "UPDATE ZPT_SITZUNGSTYPEN_KAT2 SET "+
                      "KAT_1_ID="+kat1_id+","+
                      "NAME='"+escapeSqlString(name)+"',"+
                      "KUERZEL='"+escapeSqlString(kuerzel)+"' ,"+
                      "MIT_ZAEHLUNG='"+escapeSqlString(mitZaelung)+"' ,"+
                      "ZAEHLUNG_SCHRITTWEITE="+schritteWeite+" "+
                      "WHERE ID="+id;

       return cmd;
   }

   private static String escapeSqlString(String value)
   {  return value == null ? null : value.replace("'", "''");
   }
   @Override
   public String getDeleteCmd()
   {  String cmd = "DELETE FROM ZPT_SITZUNGSTYPEN_KAT2 WHERE ID="+id;
      return cmd;
   }

   public Vector getSitzTypen(AmbOS_Session session)
   {  String sqlWhere = "kategorie_nr="+id;

      // Types are matched on kategorie_nr and returned in SITZUNGSTYPEN_NR order.
      // AmbOS_Sitzungstypen_Kat casts these elements to AmbOS_Sitzungstyp.
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGSTYPEN","*",sqlWhere,"order by SITZUNGSTYPEN_NR");
      Vector sitzTypVector = ds.getObjectArray();

      return sitzTypVector;
   }

   public AmbOS_Sitzungstypen_Kat getKat1(AmbOS_Session session)
   {  String sqlWhere = "ID="+kat1_id;
      AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,AmbOS_Sitzungstypen_Kat.tableName,"*",sqlWhere,"");

      Vector kat1Vector = dataSource1.getObjectArray();

      // Takes the first row found. With ID as the primary key there is at most one, and finding
      // none yields null.
      if(kat1Vector.size() > 0)
         return (AmbOS_Sitzungstypen_Kat)kat1Vector.elementAt(0);
      else
         return null;
   }


   // Kat1-Name
   public String getKat1NameObj(AmbOS_Session session)
   {  String sqlWhere = "ID="+kat1_id;
      AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,AmbOS_Sitzungstypen_Kat.tableName,"*",sqlWhere,"");
      Vector kat1Vector = dataSource1.getObjectArray();

      // Same lookup as getKat1, but returns the name, or an empty string rather than null when no
      // parent row exists.
      if(kat1Vector.size() > 0)
      {
         AmbOS_Sitzungstypen_Kat kat1Obj = (AmbOS_Sitzungstypen_Kat)kat1Vector.elementAt(0);
         return kat1Obj.getSitztyp_kategorie_name();
      }
      else
         return "";
   }

   public void setKat1Name(String kat1)
   {  this.kat1Name = kat1;
   }

   public String getKat1Name()
   {  return kat1Name;
   }

   public void setName(String name) {
       this.name = name;
   }

   public void setId(int id) {
       this.id = id;
   }

   public int getId() {
       return id;
   }

   public Integer getID()
   {
      return new Integer(id);
   }

   public void setKat1_id(int kat1_id) {
        this.kat1_id = kat1_id;
    }

   public int getKat1_id() {
        return kat1_id;
    }


   public void setKuerzel(String kuerzel) {
        this.kuerzel = kuerzel;
    }

   public String getKuerzel() {
      return kuerzel;
   }

   public boolean speicherKuerzel(AmbOS_Session session)
   {
     try
      {  if(session.getDbConnection()==null)
            session.createConnection();

         // Updates only KUERZEL for this id; the remaining columns are left as stored.
         PreparedStatement pstmt = session.getDbConnection().prepareStatement("UPDATE ZPT_SITZUNGSTYPEN_KAT2 SET KUERZEL = ? WHERE ID=?");

         pstmt.setString(1,kuerzel);
         // The int id is widened to long for the binding.
         pstmt.setLong(2,id);

         // Unlike executeInsertCmd and executeUpdateCmd in AmbOS_Sitzungstyp_Meldung, no closeConn
         // call follows here.
         pstmt.executeUpdate();
         pstmt.close();

      } catch (SQLException ex)
       {System.out.println(ex.getMessage());
        return false;
       }

      return true;
  }

   public void setMitZaelung(String mitZaelung) {
        this.mitZaelung = mitZaelung;
    }

   public String getMitZaelung() {
        return mitZaelung;
    }

    /**
     * Only the exact text J counts, so N, the default, gives false.
     */
    public boolean istMitZaelung()
    {  if(mitZaelung.equals("J"))
         return true;
       else
         return false;
    }

    public void setSchritteWeite(int schritteWeite) {
        this.schritteWeite = schritteWeite;
    }

    public int getSchritteWeite() {
        return schritteWeite;
    }


}
