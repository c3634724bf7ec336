/*
 * Holds one doctor record for AMBOS_HAUS_ARZT and writes it with parameterized INSERT and UPDATE
 * statements on the session's connection, creating that connection first when the session has
 * none. Both write methods bind the same ten fields in the same order, with ID last. On an
 * SQLException they pass the message to session.setFehler and return false. Text fields default to
 * empty strings and kjp_Arzt to N, so an unset field is written as empty rather than null.
 */
package brilario;

import GaltaLio.TherOS_PreparedStatementLogable;

import java.sql.SQLException;

/**
 * A family doctor entry. This class does not extend BrilaRio and writes to the database itself
 * with prepared statements.
 */
public class AmbOS_Arzt  
{
	int id=0;
	String name="";
	String vorname="";
	String strasse="";
	String plz="";
	String stadt="";
	String tel="";
	String fax="";
        String anrede="";  
        /**
         * Defaults to N and is stored in the single-character KJP_ARZT column.
         */
        String kjp_Arzt="N";
        
    public  static  final String  tableName = "AMBOS_HAUS_ARZT";
    
    public  static  final String  sequencName = "AMBOS_HAUS_ARZT_SEQ"; 
    
    private String createTable= "CREATE TABLE AMBOS_HAUS_ARZT(";

    public    static  final String DROPCMD = "DROP TABLE AMBOS_HAUS_ARZT CASCADE";
     
    
   public AmbOS_Arzt() 
   {
        super();
   }
    
    
   public String getCreateCmdPG() 
   {
        // ID is the primary key and the NAME, VORNAME pair must be unique. Inserting a second
        // doctor with the same surname and first name therefore raises an SQLException, and
        // executeInsertCmd returns false.
        String cmd = createTable + 
                     "ID INTEGER NOT NULL,"+
                     "NAME VARCHAR(64) NOT NULL,"+
                     "VORNAME VARCHAR(50) NOT NULL,"+
                     "STRASSE VARCHAR(50) NOT NULL,"+
                     "PLZ VARCHAR(10),"+
                     "STADT VARCHAR(32),"+
                     "TEL VARCHAR(50),"+
                     "FAX VARCHAR(50),"+
                     "ANREDE VARCHAR(50),"+   
                     "KJP_ARZT CHAR(1),"+       
                     "CONSTRAINT AMBOS_HAUS_ARZT_PK PRIMARY KEY(ID),"+
                     "CONSTRAINT AMBOS_HAUS_ARZT_UK UNIQUE(NAME,VORNAME)"+
                     ")";
     return cmd;
    }   

   
   public boolean executeInsertCmd(AmbOS_Session session)
   {
    // The connection is created lazily: if the session has none yet, it is created before the
    // statement is prepared.
    if (session.getDbConnection()==null)
        session.createConnection();
    
    try  
    { 
        // The column list and the ten placeholders must stay aligned with the bind indexes below:
        // KJP_ARZT is parameter 1 and ID is parameter 10.
        String spalten="KJP_ARZT,NAME,VORNAME,STRASSE,PLZ,STADT,TEL,FAX,ANREDE,ID";
        String platzhalter="?,?,?,?,?,?,?,?,?,?";
        String inserCmd="INSERT INTO AMBOS_HAUS_ARZT("+spalten+") VALUES("+platzhalter+")";
        
        TherOS_PreparedStatementLogable pstmt=new TherOS_PreparedStatementLogable(session.getDbConnection(),inserCmd);

        pstmt.setString(1,kjp_Arzt);
        pstmt.setString(2,name);
        pstmt.setString(3,vorname);
        pstmt.setString(4,strasse);
        pstmt.setString(5,plz);
        pstmt.setString(6,stadt);
        pstmt.setString(7,tel);
        pstmt.setString(8,fax);
        pstmt.setString(9,anrede);
        pstmt.setInt(10,id);
        pstmt.execute();
        pstmt.close();
        return true;

    } catch(SQLException ex)  
    {
        System.out.println(ex.getMessage());
        session.setFehler(ex.getMessage());
        return false;
    }
   }   
    
  
   public boolean executeUpdateCmd(AmbOS_Session session) 
   {
    if (session.getDbConnection()==null)
        session.createConnection();
    
    try  
    {         
        // The binding order matches executeInsertCmd, with ID moved into the WHERE clause as
        // parameter 10. The affected row count is not read, so an id that matches no row still
        // returns true.
        String updateCmd="UPDATE AMBOS_HAUS_ARZT SET "+
                                                 "KJP_ARZT=?,"+
                                                 "NAME=?,"+
                                                 "VORNAME=?,"+
                                                 "STRASSE=?,"+
                                                 "PLZ=?,"+
                                                 "STADT=?,"+
                                                 "TEL=?,"+
                                                 "FAX=?,"+
                                                 "ANREDE=? "+
                                                 "WHERE ID=?";        
        TherOS_PreparedStatementLogable pstmt=new TherOS_PreparedStatementLogable(session.getDbConnection(),updateCmd);
        
        pstmt.setString(1,kjp_Arzt);
        pstmt.setString(2,name);
        pstmt.setString(3,vorname);
        pstmt.setString(4,strasse);
        pstmt.setString(5,plz);
        pstmt.setString(6,stadt);
        pstmt.setString(7,tel);
        pstmt.setString(8,fax);
        pstmt.setString(9,anrede);
        pstmt.setInt(10,id);
        pstmt.execute();
        pstmt.close();
        return true;

    } catch(SQLException ex)  {
        System.out.println(ex.getMessage());
        session.setFehler(ex.getMessage());
        return false;
    }
   }

    public String getUpdateCmd() 
    {
            String cmd = "DELETE FROM AMBOS_HAUS_ARZT WHERE ID=" + id;
            return cmd;
    }    
	
    public void setId(int id)
    {
        this.id=id;
    }
    
    public int getId()
    {
        return this.id;
    }


    public void setName(String name)
    {
        this.name=name;
    }
    
    public String getName()
    {
        return this.name;
    }	
    
    /**
     * Joins surname and first name with a comma and no space, so name A and vorname B give A,B.
     */
    public String getNameVoname()
    {
        return name+","+vorname;
    }    

    public void setVorname(String vorname)
    {
        this.vorname=vorname;
    }
    
    public String getVorname()
    {
        return this.vorname;
    }
 
    public void setStrasse(String strasse)
    {
        this.strasse=strasse;
    }

    public String getStrasse()
    {
        return this.strasse;
    }
    
    public void setPlz(String plz)
    {
        this.plz=plz;
    }
    
    public String getPlz()
    {
        return this.plz;
    }
    
    public void setStadt(String stadt)
    {
        this.stadt=stadt;
    }

    public String getStadt()
    {
        return this.stadt;
    }
    
    public void setTel(String tel)
    {
        this.tel=tel;
    }
    
    public String getTel()
    {
        return this.tel;
    }   

    public void setFax(String fax)
    {
        this.fax=fax;
    }
    
    public String getFax()
    {
        return this.fax;
    }   
        
    public String getAnrede()
    {
        return this.anrede;
    }  
    public void setAnrede(String  anrede)
    {
        this.anrede=anrede;
    }
    
    public String getKjp_Arzt()
    {
        return this.kjp_Arzt;
    }  
    public void setKjp_Arzt(String  kjpArzt)
    {
        this.kjp_Arzt=kjpArzt;
    }
   
    
}
