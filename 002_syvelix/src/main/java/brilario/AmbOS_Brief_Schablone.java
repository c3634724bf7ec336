/*
 * Stores and loads letter templates: a name, a file name, a format text, and two category IDs that
 * point into the AMBOS_BRIEF_SCHABLONE_EBENE1 and EBENE2 tables. Insert, full update and file-name
 * update each run a prepared statement on the session connection, creating that connection first
 * when it is missing. Each reports failure by printing the message and returning false. getFormat
 * hands back the stored text with HTML entities turned into characters. setFormat and the save
 * methods work on the raw text, so what gets written is exactly what was last set.
 */
package brilario;

import java.sql.PreparedStatement;
import java.util.Vector;

public class AmbOS_Brief_Schablone
{
  private int    id=0;
  private String  name="";
  private int    dokEbene1=0;
  private int    dokEbene2=0;
  private String format="";
  private String dateiName="";

  public static final String tableName="AMBOS_BRIEF_SCHABLONE";
  public static final String sequencName="AMBOS_SCHABLONE_SEQ";

  private String createTable="CREATE TABLE AMBOS_BRIEF_SCHABLONE(";

  public static final String DROPCMD = "DROP TABLE AMBOS_BRIEF_SCHABLONE CASCADE";




  /**
   * Both variants make NAME unique, so inserting a second template with an existing name fails and
   * executeInsertCmd returns false.
   */
  public String getCreateCmdPG(boolean javaDb)
  {
    if(javaDb)
      return createCmdJavaDB();
    else
      return createCmdPgDB();
  }

  /**
   * Java DB stores the format as LONG VARCHAR where PostgreSQL uses TEXT. The constraint names
   * also differ between the two variants, so any statement that refers to a constraint by name
   * depends on which one built the table.
   */
  public String createCmdJavaDB()
  {
    String cmd=createTable + "ID INTEGER NOT NULL,"+
                             "DOK_EBENE1_ID INTEGER NOT NULL,"+
	                     "DOK_EBENE2_ID INTEGER NOT NULL,"+
	                     "NAME VARCHAR(50) NOT NULL,"+
               	             "DATEI_NAME VARCHAR(50) NOT NULL,"+
	                     "FORMAT LONG VARCHAR,"+
	                     "CONSTRAINT AMBOS_BRIEF_SCHABLONE_UK UNIQUE(NAME),"+
	                     "CONSTRAINT AMBOS_BRIEF_SCHABLONE_PK PRIMARY KEY(ID))";
    return cmd;

  }

  public String createCmdPgDB()
  {
    String cmd=createTable + "ID INTEGER NOT NULL,"+
                             "DOK_EBENE1_ID INTEGER NOT NULL,"+
	                     "DOK_EBENE2_ID INTEGER NOT NULL,"+
	                     "NAME VARCHAR(50) NOT NULL,"+
               	             "DATEI_NAME VARCHAR(50) NOT NULL,"+
	                     "FORMAT TEXT,"+
	                     "CONSTRAINT AMBOS_DOKUMENT_FORMAT_UK UNIQUE(NAME),"+
	                     "CONSTRAINT AMBOS_DOKUMENT_FORMAT_PK PRIMARY KEY(ID))";
    return cmd;

  }


  public boolean executeInsertCmd(AmbOS_Session session)
  {
     System.out.println(format);
     try
     {
       if (session.getDbConnection()==null)
         session.createConnection();
       PreparedStatement pstmt=session.getDbConnection().prepareStatement( "INSERT INTO "+tableName+"(ID,DOK_EBENE1_ID,DOK_EBENE2_ID,NAME,DATEI_NAME,FORMAT) "+
               "VALUES (?,?,?,?,?,?)");
       pstmt.setInt(1,id);
       pstmt.setInt(2,dokEbene1);
       pstmt.setInt(3, dokEbene2);
       pstmt.setString(4,name);
       pstmt.setString(5,dateiName);

       // For an Oracle session the format goes in as bytes from String.getBytes, which uses the
       // platform default charset, so umlauts are stored in that machine's encoding. Other
       // databases get the format as a string. If getDBNAME returns null, the equals call throws,
       // the exception is caught below, and the insert reports false.
       if(session.getDBNAME().equals("ORACLE"))
       {
         byte[] val=format.getBytes();
         pstmt.setBytes(6,val);
       }
       else
         pstmt.setString(6,format);

       pstmt.execute();
       return true;
     }
  catch (Exception ex)
  {
    System.out.println(ex.getMessage());
}
    return false;
  }


  public boolean executeUpdateCmd(AmbOS_Session session)
  {
    System.out.println(format);
    try
    {
      if (session.getDbConnection()==null)
        session.createConnection();

      // Updates every column except DATEI_NAME, which only updateDateiName changes. The template
      // is picked by id.
      PreparedStatement pstmt=session.getDbConnection().prepareStatement( "UPDATE "+tableName+" SET DOK_EBENE1_ID = ? ,"+
    		  "DOK_EBENE2_ID = ? ,NAME = ?,FORMAT = ?  WHERE ID=?");
      pstmt.setInt(1,dokEbene1);
      pstmt.setInt(2,dokEbene2);
      pstmt.setString(3,name);
      pstmt.setString(4,format);
      pstmt.setInt(5,id);


      // The printed count is 0 when no row has this id, yet the method still returns true, so a
      // true result does not prove that a row changed.
      int ok=pstmt.executeUpdate();
      System.out.println(ok);
      pstmt.close();
      session.closeConn(this.getClass().getName());
      return true;
    }
    catch (Exception ex)
    {
      System.out.println(ex.getMessage());
    }
    return false;
  }

  public boolean updateDateiName(AmbOS_Session session)
  {
    System.out.println(format);
    try
    {
      if (session.getDbConnection()==null)
        session.createConnection();

      PreparedStatement pstmt=session.getDbConnection().prepareStatement( "UPDATE "+tableName+" SET DATEI_NAME = ?  "
    		  + " WHERE ID=?");
      pstmt.setString(1,dateiName);
      pstmt.setInt(2,id);


      int ok=pstmt.executeUpdate();
      System.out.println(ok);
      pstmt.close();
      session.closeConn(this.getClass().getName());
      return true;
    }
    catch (Exception ex)
    {
      System.out.println(ex.getMessage());
    }
    return false;
  }


  public String getDeleteCmd()
  {
    // Built as text for the caller to run. It matches at most one row, because ID is the primary
    // key.
    String cmd="DELETE FROM "+tableName+" WHERE ID="+id;
    return cmd;
  }

  public void setId(int id)
  {
   this.id=id;
  }

  public int getId()
  {
   return id;
  }
  public int getID()
  {
    // The boxed Integer is unboxed straight back to int, so this returns the same value as getId.
    return new Integer(id);
  }
  public void setName(String name)
  {
   this.name=name;
  }

  public String getName()
  {
    return name;
  }

  public void setDokEbene1(int dokEbene1)
  {
    this.dokEbene1=dokEbene1;
  }

  public int getDokEbene1()
  {
    return dokEbene1;
  }

   public void setDokEbene2(int dokEbene2)
  {
     this.dokEbene2=dokEbene2;
  }

   public int getDokEbene2()
  {
    return dokEbene2;
  }

  public void setFormat(String format)
  {
    this.format=format;
  }

  /**
   * Converts HTML entities back to characters. Because &amp; is replaced after the other entities,
   * "&amp;lt;" yields "&lt;" rather than "<"; the order matters. A null format throws here.
   */
  public String getFormat()
  {
     System.out.println(format);
     // replaceAll treats its first argument as a regular expression, but none of these entity
     // patterns contain characters with special meaning, so each one is matched literally.
     String tmpStr=format.replaceAll("&Auml;","Ä");
     tmpStr=tmpStr.replaceAll("&auml;","ä");
     tmpStr=tmpStr.replaceAll("&Ouml;","Ö");
     tmpStr=tmpStr.replaceAll("&ouml;","ö");
     tmpStr=tmpStr.replaceAll("&Uuml;","Ü");
     tmpStr=tmpStr.replaceAll("&uuml;","ü");
     tmpStr=tmpStr.replaceAll("&szlig;","ß");
     tmpStr=tmpStr.replaceAll("&quot;","\"");
     tmpStr=tmpStr.replaceAll("&amp;","&");
     tmpStr=tmpStr.replaceAll("&lt;","<");
     tmpStr=tmpStr.replaceAll("&gt;",">");
     tmpStr=tmpStr.replaceAll("&amp;","&");
     return tmpStr;
  }

  public AmbOS_Brief_Schablone_Ebene1 getAmbOS_Brief_Schablone_Ebene1(AmbOS_Session session)
  {
    // Returns the first matching row, or null when dokEbene1 names no row, for example while it is
    // still 0 and no row has ID 0.
    String sqlWhere="ID="+dokEbene1;
    AmbOS_DataSource ds=new AmbOS_DataSource(session,"AMBOS_BRIEF_SCHABLONE_EBENE1","*",sqlWhere,"");
    Vector myVec1=ds.getObjectArray();
    if(myVec1.size()>0)
      return (AmbOS_Brief_Schablone_Ebene1)myVec1.elementAt(0);
    else
      return null;

  }

   public AmbOS_Brief_Schablone_Ebene2 getAmbOS_Brief_Schablone_Ebene2(AmbOS_Session session)
   {
     // Same lookup as for level 1, made against the level 2 table with dokEbene2.
     String sqlWhere="ID="+dokEbene2;
     AmbOS_DataSource ds=new AmbOS_DataSource(session,"AMBOS_BRIEF_SCHABLONE_EBENE2","*",sqlWhere,"");
     Vector myVec1=ds.getObjectArray();
     if(myVec1.size()>0)
       return (AmbOS_Brief_Schablone_Ebene2)myVec1.elementAt(0);
     else
       return null;
   }

   public void setDateiName(String dateiName)
   {
       this.dateiName=dateiName;

   }

   public String getDateiName()
   {
      return this.dateiName;
   }



}
