/*
 * Maps one row of AMBOS_BRIEF_SCHABLONE_EBENE2, the second template level, where each row points
 * at its parent through ebene1_Id. The execute methods run prepared statements on the session
 * connection, opening it first if getDbConnection returns null and calling session.closeConn with
 * the class name after success, while the get*Cmd methods only build literal SQL text.
 * getEbene1Obj walks up to the parent and getAlleBriefSchablone walks down to the templates filed
 * under this entry, both through AmbOS_DataSource with a WHERE text built from this object's keys.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Ebene 2 der Brief-Schablonen-Hierarchie.
 */
public class AmbOS_Brief_Schablone_Ebene2
{

    private int  id = 0;
    private  String   name = "";
    /**
     * Parent key into AMBOS_BRIEF_SCHABLONE_EBENE1; the default 0 is written as is when no parent
     * has been set.
     */
    private  int      ebene1_Id = 0;
    private  String   extern ="N";
    private Date   lastChangeOn = null;
    public static final String tableName = "AMBOS_BRIEF_SCHABLONE_EBENE2";
    public static final String sequencName = "AMBOS_SCHABLONE_EBENE2_SEQ";
    private String createTable =  "CREATE TABLE AMBOS_BRIEF_SCHABLONE_EBENE2(";
    public static final String DROPCMD = "DROP TABLE AMBOS_BRIEF_SCHABLONE_EBENE2 CASCADE";
    

    /**
     * Methode liefert den CREATE-SQL.
     */
    public String getCreateCmdPG()
    {
        // Names only need to be unique within one parent, so two parents may each hold an entry
        // with the same name; the date column is LAST_CHANGE_DATUM, unlike LAST_CHANGE in Ebene1.
        String cmd =  createTable + 
                          "ID INTEGER NOT NULL," +
                          "EBENE_1_ID INTEGER NOT NULL," +
                          "NAME VARCHAR(1000) NOT NULL," +
                          "EXTERN CHAR(1)," +
                          "LAST_CHANGE_DATUM DATE," +
                          "CONSTRAINT AMBOS_BRIEF_SCHABLONE_EBENE2_UK UNIQUE(EBENE_1_ID,NAME)," +  
                          "CONSTRAINT AMBOS_BRIEF_SCHABLONE_EBENE2_PK PRIMARY KEY(ID))";
         return cmd;
    }
    
   

     /**
      * Inserts all five columns, so id and ebene1_Id are assigned by the caller beforehand; on
      * SQLException it prints the message and returns false without recording it on the session.
      */
     public boolean executeInsertCmd(AmbOS_Session session)
    {
        java.sql.Date dateSql = null;

        // Epoch milliseconds are copied into a java.sql.Date; without a date the bound value stays
        // null.
        if(lastChangeOn != null)
            dateSql = new java.sql.Date(lastChangeOn.getTime());
        try
        {
            if(session.getDbConnection() == null)
                session.createConnection();
            String spalten = "ID,EBENE_1_ID,NAME,EXTERN,LAST_CHANGE_DATUM";
            String inserCmd = "INSERT INTO AMBOS_BRIEF_SCHABLONE_EBENE2(" + spalten + ") VALUES(?,?,?,?,?)";
            PreparedStatement pstmt = session.getDbConnection().prepareStatement(inserCmd);
            pstmt.setInt(1,id);
            pstmt.setInt(2,ebene1_Id);
            pstmt.setString(3,name);
            pstmt.setString(4,extern);
            pstmt.setDate(5, dateSql);
            pstmt.execute();
            pstmt.close();
                        session.closeConn(getClass().getName());
            return true;
      } catch (SQLException ex)
        {
            System.out.println(ex.getMessage());
            return false;
        }

    }

     public boolean executeUpdateCmd(AmbOS_Session session)
    {
       java.sql.Date dateSql = null;

        if(lastChangeOn != null)
            dateSql = new java.sql.Date(lastChangeOn.getTime());
        // Also rewrites EBENE_1_ID, so an entry can be moved under another parent; the
        // UNIQUE(EBENE_1_ID,NAME) constraint makes the statement fail if the new parent already
        // holds the same name.
        String updateCmd = "UPDATE AMBOS_BRIEF_SCHABLONE_EBENE2 SET NAME=?,EXTERN=?,EBENE_1_ID=? ,LAST_CHANGE_DATUM=?  WHERE ID=?";
        
        try
        {
            if(session.getDbConnection() == null)
                session.createConnection();
                PreparedStatement pstmt = session.getDbConnection().prepareStatement(updateCmd);
                pstmt.setString(1,name);
                pstmt.setString(2,extern);
                pstmt.setInt(3,ebene1_Id);
                pstmt.setDate(4, dateSql);
                pstmt.setInt(5, id);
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
     * Methode fuehrt den DeleteCmd aus.
     */
    public boolean executeDeleteCmd(AmbOS_Session session)
    {
        // Deletes only the row with this id and returns true whenever the statement runs without
        // SQLException, even if no row matched.
        try
        {
            String deleteCmd = "DELETE FROM AMBOS_BRIEF_SCHABLONE_EBENE2 WHERE ID=?";
            if(session.getDbConnection() == null)
                session.createConnection();

            PreparedStatement pstmt = session.getDbConnection().prepareStatement(deleteCmd);
            pstmt.setInt(1,id);
            pstmt.execute();
            pstmt.close();
                        session.closeConn(getClass().getName());
            return true;
        } catch(SQLException ex)
        {
            System.out.println(ex.getMessage());
            return false;
        }

    }

    /**
     * Methode nur fuer lokale Aufgaben.
     */
    public String getInsertCmd()
    {
        // Writes only ID, EBENE_1_ID and NAME, leaving EXTERN and the date out. Single quotes in
        // the name are doubled so they stay inside the literal, e.g. Dr's Brief becomes 'Dr''s
        // Brief', and a null name appears as the four letters null inside quotes.
        String cmd = "INSERT INTO AMBOS_BRIEF_SCHABLONE_EBENE2(ID,EBENE_1_ID,NAME) values(" + id + "," + ebene1_Id + ",'" + (name == null ? null : name.replace("'", "''")) + "')";
        return cmd;
    }
    /**
     * Methode nur fuer lokale Aufgaben.
     */
    public String getUpdateCmd()
    {
        // Same quoting as getInsertCmd; EXTERN and the date are not touched by this text, unlike
        // executeUpdateCmd.
        String cmd = "UPDATE AMBOS_BRIEF_SCHABLONE_EBENE2 SET NAME='" + (name == null ? null : name.replace("'", "''")) + "',EBENE_1_ID=" + ebene1_Id + " WHERE ID=" + id;
        return cmd;
    }

    /**
     * Methode nur fuer lokale Aufgaben.
     */
    public String getDeleteCmd()
    {
        String cmd = "DELETE FROM AMBOS_BRIEF_SCHABLONE_EBENE2 WHERE ID=" + id;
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
     * Liefert das zugehoerige Ebene-1-Objekt oder null.
     */
    public AmbOS_Brief_Schablone_Ebene1 getEbene1Obj(AmbOS_Session session)
    {
        // ID is the primary key of Ebene1, so at most one row matches, e.g. ebene1_Id 3 gives the
        // filter ID=3.
        String sqlWhere = "ID=" + ebene1_Id;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                                           AmbOS_Brief_Schablone_Ebene1.tableName,
                                                           "*", sqlWhere, "" );
        Vector myVec1 = ds.getObjectArray();
        // Returns null when no parent row exists; the cast expects getObjectArray to yield Ebene1
        // objects for that table.
        if(myVec1.size() > 0)
            return (AmbOS_Brief_Schablone_Ebene1)myVec1.elementAt(0);
        return null;
    }

    /**
     * Set The field ebene1_Id.
     */
    public void setEbene1_Id(int ebene1_Id)
    {
        this.ebene1_Id= ebene1_Id;
    }
    /**
     * Get The field ebene1_Id.
     */
    public int getEbene1_Id()
    {
        return ebene1_Id;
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
     * Methode liefert alle Brief-Schablonen dieser Ebene 2, nach Name sortiert.
     */
    public Vector getAlleBriefSchablone(AmbOS_Session session)
    {
        // Selects from AMBOS_BRIEF_SCHABLONE by DOK_EBENE2_ID, e.g. id 5 gives DOK_EBENE2_ID = 5;
        // the fifth argument carries the complete ORDER BY NAME clause, where the other lookups
        // pass an empty string.
        String sqlCmd = "DOK_EBENE2_ID = " + id;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                                           "AMBOS_BRIEF_SCHABLONE",
                                                           "*",
                                                           sqlCmd,
                                                           "ORDER BY NAME" );
         Vector v = ds.getObjectArray();
        return v;
    }
}
