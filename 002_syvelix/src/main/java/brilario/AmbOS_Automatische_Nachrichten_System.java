/*
 * Holds one automatic message rule for AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM: a name, session-type
 * counts, an x_mal value, recipient role IDs, the message text and an active flag.
 * executeInsertCmd and executeUpdateCmd bind these fields to prepared statements on the session's
 * connection, creating it first when it is missing. On failure they return false after passing the
 * error message to session.setFehler. getAlleDienstleisterRollen turns the stored recipient ID
 * string into role objects from the session's shared small-table dictionary.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class  AmbOS_Automatische_Nachrichten_System 
{   

    int id=0;
    String nachricht_name="";
    int sitzTypX_mal_StattGef=0;
    int x_mal=0;
    int nochNichtStattGef=0;
    /**
     * Colon-separated role IDs such as 3:7, parsed by getAlleDienstleisterRollen; the column holds
     * at most 100 characters.
     */
    String nachricht_empfaengerIDs="";
    String nachricht="";
    /**
     * Defaults to j, so a new rule counts as active under isAktiv.
     */
    String status_aktiv="j";
 
    public  static  final String  tableName = "AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM";    
    public  static  final String  sequencName = "AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM_SEQ";

    private String createTable = "CREATE TABLE AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM(";
    public static final String DROPCMD  = "DROP TABLE AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM CASCADE";

    
    public String getCreateCmd()
    {
        // NAME must be unique, so a second rule with the same name is rejected on insert.
        String cmd = createTable +
        "ID INTEGER NOT NULL," +
        "NAME VARCHAR(500)," +
        "SITZUNGSTYP_X_MAL_STATTGEF INTEGER," +
        "X_MAL INTEGER," +  
        "SITZUNGSTYP_NOCH_NICHT_STATTGEF INTEGER," +
        "EMPFAENGER_IDS VARCHAR(100)," +
        "NACHRICHT VARCHAR(10485760)," +
        "STATUS_AKTIVE CHAR(1)," +
        "CONSTRAINT AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM_UK UNIQUE(NAME),"+
        "CONSTRAINT AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM_PK PRIMARY KEY(ID))";
        return cmd;
    } 

    public boolean executeInsertCmd(AmbOS_Session session) 
    {
        try 
        {  
           if (session.getDbConnection()==null)
                session.createConnection();
                       
            
            // The columns and the eight placeholders line up with the bind indexes below, with ID
            // bound last as parameter 8.
            String spalten="(NAME, SITZUNGSTYP_X_MAL_STATTGEF, X_MAL, SITZUNGSTYP_NOCH_NICHT_STATTGEF,"+ 
                           " EMPFAENGER_IDS, NACHRICHT, STATUS_AKTIVE, ID)";
            String platzhalter="VALUES(?,?,?,?,?,?,?,?)";

            PreparedStatement pstmt= session.getDbConnection().prepareStatement("INSERT INTO AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM"+spalten+platzhalter);
            
            pstmt.setString(1, nachricht_name);
            pstmt.setInt(2, sitzTypX_mal_StattGef);
            pstmt.setInt(3, x_mal);
            pstmt.setInt(4, nochNichtStattGef);
            pstmt.setString(5,nachricht_empfaengerIDs);
            pstmt.setString(6,nachricht);
            pstmt.setString(7,status_aktiv);
            pstmt. setInt(8,id);
            
            pstmt.execute();                        
                    
        } 
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
            session.setFehler(ex.getMessage());
            return false;
        }
        return true;
    }
    public boolean executeUpdateCmd(AmbOS_Session session) 
    {
        String updateCmd="UPDATE AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM SET NAME=?, SITZUNGSTYP_X_MAL_STATTGEF=?, X_MAL=?, SITZUNGSTYP_NOCH_NICHT_STATTGEF=?,"+
                         "EMPFAENGER_IDS=?, NACHRICHT=?, STATUS_AKTIVE=? "+
                         "WHERE ID=?";
        
       try {
            if (session.getDbConnection()==null)
                session.createConnection();

            PreparedStatement pstmt= session.getDbConnection().prepareStatement(updateCmd);
                         
            pstmt.setString(1,nachricht_name);
            pstmt.setInt(2,sitzTypX_mal_StattGef);
            pstmt.setInt(3,x_mal);
            pstmt.setInt(4,nochNichtStattGef);
            pstmt.setString(5,nachricht_empfaengerIDs);
            pstmt.setString(6,nachricht);           
            pstmt.setString(7,status_aktiv);
            pstmt.setInt(8,id);
            
            // The returned row count is not checked, so an id with no matching row still returns
            // true.
            pstmt.executeUpdate();
             
            pstmt.close();
            // closeConn is reached only after a successful update and receives this class's name;
            // the SQLException path returns without calling it.
            session.closeConn(this.getClass().getName());
            return true;
          }   
         catch(SQLException ex)
         {
            System.out.println(ex.getMessage());
            session.setFehler(ex.getMessage()); 
            return false;
          }             
    }
    


    public String getDeleteCmd() 
    {
        String cmd="DELETE FROM AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM WHERE ID="+id;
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
    
    public void setNachricht(String nachricht)
    {
        this.nachricht=nachricht;
    }
    
    public  String getNachricht()
    {
        return nachricht;
    }
    public void setStatus_Aktiv(String status)
    {
        status_aktiv=status;
    }
    
    public  String getStatus_Aktiv()
    {
        return status_aktiv;
    } 
    public boolean isAktiv()
    {
        // The comparison ignores case, so both j and J mean active and any other value means
        // inactive.
        if (status_aktiv.equalsIgnoreCase("J"))
            return true;
        return false;
    } 

    public String getNachricht_name() 
    {
        return nachricht_name;
    }
    public void setNachricht_name(String nachricht_name) 
    {
        this.nachricht_name = nachricht_name;
    }
    public int getSitzTypX_mal_StattGef() 
    {
        return sitzTypX_mal_StattGef;
    }
    public void setSitzTypX_mal_StattGef(int sitzTypX_mal_StattGef) 
    {
        this.sitzTypX_mal_StattGef = sitzTypX_mal_StattGef;
    }
    public int getX_mal() 
    {
        return x_mal;
    }
    public void setX_mal(int x_mal) 
    {
        this.x_mal = x_mal;
    }
    public int getNochNichtStattGef() 
    {
        return nochNichtStattGef;
    }
    public void setNochNichtStattGef(int nochNichtStattGef) 
    {
        this.nochNichtStattGef = nochNichtStattGef;
    }
    public String getNachricht_empfaengerIDs() 
    {
        return nachricht_empfaengerIDs;
    }
   public Vector getAlleDienstleisterRollen(AmbOS_Session session)
    {
        Vector dienstleisterRollenVec=new Vector(); 
        // An empty ID string skips parsing and returns the empty Vector. Otherwise each
        // colon-separated token is parsed as an int and looked up with smallTableDict.getRolle,
        // keeping the order, so 3:7 yields the roles for 3 and 7. A non-numeric or empty token, as
        // in 3::7, makes parseInt throw NumberFormatException.
        if (nachricht_empfaengerIDs.length()>0)
        {
            String dienstID[]=nachricht_empfaengerIDs.split(":");
            for (int i=0;i<dienstID.length;i++)
            {
                String st=dienstID[i];
                // This local id shadows the rule's field id.
                int id=Integer.parseInt(st);
                AmbOS_Rollen di=AmbOS_Session.smallTableDict.getRolle(id);
                dienstleisterRollenVec.add(di);
            }
            return dienstleisterRollenVec;
        }
        return dienstleisterRollenVec;
    }
    
    public void setNachricht_empfaengerIDs(String nachricht_empfaengerIDs) 
    {
        this.nachricht_empfaengerIDs = nachricht_empfaengerIDs;
}
}
