/*
 * Stores one supervision service record per row of AMBOS_SUP_STATISTIK: cost centre, therapist,
 * date, hours, supervisor, session type and amount. Insert and delete run as prepared statements
 * on the session's connection, opened if absent and released with closeConn after success. On
 * SQLException they record the message with session.setFehler and return false. The session type
 * is resolved with a SITZUNGSTYPEN query, while therapist and supervisor come from the static
 * smallTableDict on AmbOS_Session.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class AmbOS_SupervisionsStatistik
{
    // jede Supervisionsleistung wird gespeichert


     private int id;

     private String kostenstelle="";
     private int therapeutNr=0;
     /**
      * Converted to a SQL date on insert and stored in a DATE column, so the time of day is not
      * kept.
      */
     private Date date=null;
     private int stundenAnzahl=0;
     private int supervisorNr=0;
     private int sitzungsTypenNr=0;
     /**
      * getBetragAbsolut multiplies this by the hours, so it acts as a per-hour amount. The column
      * rounds it to two decimals.
      */
     private double betrag=0;


     public static final String tableName="AMBOS_SUP_STATISTIK";
    private String createTable="CREATE TABLE AMBOS_SUP_STATISTIK(";
 	 public static final String sequencName="AMBOS_SUP_STATISTIK_SEQ";


     public static final String DROPCMD = "DROP TABLE "+tableName+" CASCADE";

     public String getCreateCmdPG()
    {

        // ID is the only key, so repeated inserts of the same service under different ids are all
        // kept.
        String cmd=createTable+
                     "ID INTEGER NOT NULL," +
                     "KOSTENSTELLE VARCHAR(32),"+
                     "THERAPEUT_NR INTEGER,"+
                     "DATUM DATE,"+
                     "STUNDEN INTEGER,"+
                     "SUPERVISOR_NR INTEGER,"+
                     "SITZUNGSTYPNR INTEGER,"+
                     "BETRAG numeric(10,2)," +
                     "CONSTRAINT AMBOS_SUP_STATISTIK_PK PRIMARY KEY(ID))";

          return cmd;

     }

   public boolean executeInsertCmd(AmbOS_Session session)
   {

      String cmd="INSERT INTO "+AmbOS_SupervisionsStatistik.tableName+"(ID,KOSTENSTELLE,THERAPEUT_NR,DATUM" +
               ",STUNDEN,SUPERVISOR_NR,SITZUNGSTYPNR,BETRAG) values(?,?,?,?,?,?,?,?)";

      try
      {
       if (session.getDbConnection()==null)
        session.createConnection();

       PreparedStatement pstmt=session.getDbConnection().prepareStatement(cmd);

       pstmt.setInt(1,this.id);
       pstmt.setString(2,this.kostenstelle);
       pstmt.setInt(3,this.therapeutNr);
       // TherOS_Format converts the java.util.Date into the java.sql.Date that setDate requires.
       pstmt.setDate(4,TherOS_Format.changeJavaDate2SqlSDate(date));
       pstmt.setInt(5,this.stundenAnzahl);
       pstmt.setInt(6,this.supervisorNr);

       pstmt.setInt(7,sitzungsTypenNr);

       pstmt.setDouble(8,this.betrag);
       pstmt.execute();
       pstmt.close();
       session.closeConn(this.getClass().getName());

       return true;
      }
      catch (SQLException ex)
      {
          System.out.println(ex.getMessage());
          session.setFehler(ex.getMessage());
          return false;
      }

   }

  public boolean executeDeleteCmd(AmbOS_Session session)
  {
   // Removes only the row matching this record's id.
   String deleteCmd="DELETE FROM "+AmbOS_SupervisionsStatistik.tableName+" WHERE ID=?";

    try
   {
    if (session.getDbConnection()==null)
        session.createConnection();

     PreparedStatement pstmt=session.getDbConnection().prepareStatement(deleteCmd);

     pstmt.setInt(1,this.id);
     pstmt.execute();
     pstmt.close();
     session.closeConn(this.getClass().getName());
    return true;
   }
  catch (SQLException ex)
  {
    System.out.println(ex.getMessage());
    session.setFehler(ex.getMessage());
    return false;
  }

  }


   public String getUpdateCmd()
   {
         String cmd="";
         return cmd;
   }



   public int getSitzungsTypenNr() {
    return sitzungsTypenNr;
   }
 public void setSitzungsTypenNr(int newSitzungsTypenNr) {
    sitzungsTypenNr = newSitzungsTypenNr;
   }

/**
 * Fields keep their defaults: an empty kostenstelle, zero numbers, a null date and a zero amount.
 */
public AmbOS_SupervisionsStatistik() {
  }

 public int getId() {
     return id;
   }
 public void setId(int id) {
     this.id = id;
   }

 public String getKostenstelle()
 {
     return kostenstelle;
   }
 public void setKostenstelle(String kostenstelle)
 {
     this.kostenstelle = kostenstelle;
   }

 public int getTherapeutNr()
 {
     return therapeutNr;
   }
 public void setTherapeutNr(int therapeutNr)
 {
     this.therapeutNr = therapeutNr;
   }

 public Date getDate() {
     return date;
   }
 public void setDate(Date date)
 {
     this.date = date;
   }

 public int getStundenAnzahl()
 {
     return stundenAnzahl;
   }
 public void setStundenAnzahl(int stundenAnzahl)
 {
     this.stundenAnzahl = stundenAnzahl;
   }

 public int getSupervisorNr()
 {
     return supervisorNr;
   }
 public void setSupervisorNr(int supervisorNr)
 {
     this.supervisorNr = supervisorNr;
   }

 public AmbOS_Sitzungstyp getSitzungstypObj(AmbOS_Session session)
 {
  // Returns the first SITZUNGSTYPEN row with this number, or null when none matches.
  String sqlWhere="SITZUNGSTYPEN_NR="+this.sitzungsTypenNr;
  AmbOS_DataSource ds=new AmbOS_DataSource(session,"SITZUNGSTYPEN","*",sqlWhere,"");
  Vector myVec1=ds.getObjectArray();
  if (myVec1.size() > 0)
    return (AmbOS_Sitzungstyp)myVec1.elementAt(0);
  else
    return null;
 }

 public AmbOS_Dienstleister getTherapeut(AmbOS_Session session)
 {
  // Reads from the static smallTableDict cache instead of querying the database, unlike
  // getSitzungstypObj.
  AmbOS_Dienstleister therapeut=AmbOS_Session.smallTableDict.getDienstleisterMitNr(this.therapeutNr);
  return therapeut;
 }

  public AmbOS_Dienstleister getSupervisor(AmbOS_Session session)
 {
  AmbOS_Dienstleister supervisor=AmbOS_Session.smallTableDict.getDienstleisterMitNr(this.supervisorNr);
  return supervisor;
 }

  public void setBetrag(double betrag) {
    this.betrag = betrag;
   }
   public double getBetrag() {
     return betrag;
   }

   public double getBetragAbsolut() {
    // For example, betrag 80.0 with 3 hours gives 240.0, while the stored BETRAG keeps the
    // per-hour value.
    return (this.betrag*stundenAnzahl);
   }

}
