/*
 * Maps one row of AMBOS_BRIEF_SCHABLONE_EBENE1, the top level of a letter-template hierarchy, to
 * an object whose fields are filled through setters and then written with executeInsertCmd or
 * executeUpdateCmd. Both methods open a session connection only when getDbConnection returns null,
 * bind the fields to a prepared statement, and pass the class name to session.closeConn after
 * success. getEbene2Vec reads the child level by filtering the Ebene2 table on this object's id,
 * and getHierarchFuerQuamOS splits the name into its parts.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Ebene 1 der Brief-Schablonen-Hierarchie.
 */
public class AmbOS_Brief_Schablone_Ebene1
{

    /**
     * Primary key, written exactly as set; nothing here draws it from the sequence named in
     * sequencName, so the caller assigns it before inserting.
     */
    private int  id = 0;
    private  String   name = "";
    private  String   extern ="N";
    private Date   lastChangeOn = null;
    
    public static final String tableName = "AMBOS_BRIEF_SCHABLONE_EBENE1";
    public static final String sequencName = "AMBOS_SCHABLONE_EBENE1_SEQ";
    private String  createTable = "CREATE TABLE AMBOS_BRIEF_SCHABLONE_EBENE1(";
    public static final String DROPCMD = "DROP TABLE AMBOS_BRIEF_SCHABLONE_EBENE1 CASCADE";

    /**
     * Methode liefert den CREATE-SQL.
     */
    public String getCreateCmdPG()
    {
        // NAME is unique across the whole table, unlike Ebene2 where names are unique per parent;
        // the date column is called LAST_CHANGE here, and the insert and update statements use
        // that name.
        String cmd =   createTable + 
                          "ID INTEGER NOT NULL," +
                          "NAME VARCHAR(1000) NOT NULL," +
                          "EXTERN CHAR(1)," +
                          "LAST_CHANGE DATE," +
                          "CONSTRAINT AMBOS_BRIEF_SCHABLONE_EBENE1_UK UNIQUE(NAME)," +  
                          "CONSTRAINT AMBOS_BRIEF_SCHABLONE_EBENE1_PK PRIMARY KEY(ID))";
         return cmd;

    }
    
   

     /**
      * Returns true after the insert; on SQLException it prints the message, stores it with
      * session.setFehler and returns false, so callers can read the error from the session.
      */
     public boolean executeInsertCmd(AmbOS_Session session)
    {
       
        try
        {
            if(session.getDbConnection() == null)
                session.createConnection();
            String spalten = "ID,NAME,EXTERN,LAST_CHANGE";
            String inserCmd = "INSERT INTO AMBOS_BRIEF_SCHABLONE_EBENE1(" + spalten + ") VALUES(?,?,?,?)";
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(inserCmd);
            pstmt.setInt(1,id);
           
            pstmt.setString(2,name);
            pstmt.setString(3,extern);
            // The date goes through TherOS_Format.changeJavaDate2SqlSDate here, while
            // executeUpdateCmd converts lastChangeOn itself.
            pstmt.setDate(4, TherOS_Format.changeJavaDate2SqlSDate(lastChangeOn));
            pstmt.execute();
            pstmt.close();
            session.closeConn(getClass().getName());
            return true;
      } catch (SQLException ex)
        {
            System.out.println(ex.getMessage());
            session.setFehler(ex.getMessage());
            return false;
        }

    }

     /**
      * Rewrites NAME, EXTERN and LAST_CHANGE for the row whose ID equals id; the id itself is not
      * changed, and the update count is ignored, so true is returned whenever no SQLException
      * occurs.
      */
     public boolean executeUpdateCmd(AmbOS_Session session)
    {
        java.sql.Date dateSql = null;
        
        
        // Converts through epoch milliseconds; a null lastChangeOn leaves dateSql null, and that
        // null is what setDate receives.
        if(lastChangeOn != null)
            dateSql = new java.sql.Date(lastChangeOn.getTime());
        String updateCmd = "UPDATE AMBOS_BRIEF_SCHABLONE_EBENE1 SET NAME=?,EXTERN=?,LAST_CHANGE=?  WHERE ID=?";
        
        try
        {
            if(session.getDbConnection() == null)
                session.createConnection();
                PreparedStatement pstmt = session.getDbConnection().prepareStatement(updateCmd);
                pstmt.setString(1,name);
                pstmt.setString(2,extern);
                pstmt.setDate(3, dateSql);
                pstmt.setInt(4, id);
                pstmt.executeUpdate();
                pstmt.close();
    session.closeConn(getClass().getName());
            return true;
        } catch (SQLException ex)
        {
            System.out.println(ex.getMessage());
            return false;
        }

   }
    
       /**
     * Methode nur fuer lokale Aufgaben.
     */
    public String getDeleteCmd()
    {
        // Builds SQL text without running it, e.g. id 12 gives DELETE FROM
        // AMBOS_BRIEF_SCHABLONE_EBENE1 WHERE ID=12.
        String cmd = "DELETE FROM AMBOS_BRIEF_SCHABLONE_EBENE1 WHERE ID=" + id;
        return cmd;
    }


    //=======================================Getter/Setter ==============================
    /**
     * Set The field Id.
     */
    public void setId(int id)
    {
        this.id= id;
    }
    /**
     * Get The field Id.
     */
    public int getId()
    {
        return id;
    }
    /**
     * Set The field name.
     */
    public void setName(String name)
    {
        this.name= name;
    }
    /**
     * Get The field name.
     */
    public String getName()
    {
        return name;
    }
    /**
     * Zerlegt den Namen an '~' in seine Hierarchie-Teile.
     */
    public Vector getHierarchFuerQuamOS()
    {
        Vector hierarcheVec = new Vector();
        // StringTokenizer skips empty tokens, so a name of Brief~~Arzt~ yields the two parts Brief
        // and Arzt, and an empty name yields an empty Vector.
        StringTokenizer st = new StringTokenizer(name,"~");
        while(st.hasMoreTokens())
        {
            String t = st.nextToken();
            hierarcheVec.add(t);
        }
        return hierarcheVec;
    }

    /**
     * Set The field extern.
     */
    public void setExtern(String extern)
    {
        this.extern= extern;
    }
    /**
     * Get The field extern.
     */
    public String getExtern()
    {
        return extern;
    }
    /**
     * Set The field lastChangeOn.
     */
    public void setLastChangeOn(Date lastChangeOn)
    {
        this.lastChangeOn= lastChangeOn;
    }
    /**
     * Get The field lastChangeOn.
     */
    public Date getLastChangeOn()
    {
        return lastChangeOn;
    }
    
        /**
     * Liefert alle Ebene-2-Eintraege zu dieser Ebene 1.
     */
    public Vector getEbene2Vec(AmbOS_Session session)
    {
        // Selects child rows by parent key, e.g. id 7 gives the filter EBENE_1_ID=7 on the Ebene2
        // table with an empty order argument; the Vector is returned as getObjectArray produces
        // it.
        String sqlWhere = "EBENE_1_ID=" + id;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                                           AmbOS_Brief_Schablone_Ebene2.tableName,
                                                           "*", sqlWhere, "" );
        Vector myVec1 = ds.getObjectArray();
                
        return myVec1;
    }
    
    
}
