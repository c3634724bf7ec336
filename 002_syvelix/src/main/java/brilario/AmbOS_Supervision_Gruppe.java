/*
 * Represents a supervision group row (name, supervisor, hour quota, mandant) in
 * AMBOS_SUPERVISION_GRUPPE. Insert and update run as prepared statements on the session's
 * connection, opening one when none exists and calling session.closeConn after success, and return
 * false on SQLException. Other methods query linked tables through AmbOS_DataSource: member
 * therapists come from the AMBOS_SUP_GR_THERAPEUT link rows. Group supervision sessions come from
 * AMBOS_SUPERVISIONSLEISTUNGEN, filtered by the session type that the session reports for group
 * supervision. Hour counts, remaining quota and open-invoice status are derived from those
 * sessions.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class AmbOS_Supervision_Gruppe
{


   	 public static final String tableName="AMBOS_SUPERVISION_GRUPPE";
 	 public static final String sequencName="AMBOS_SUPERVISION_GRUPPE_SEQ";

     private int id;
     private String gr_name;
     /**
      * Written to the SUPERVISOR_ID column.
      */
     private int supervisoId=0;
     /**
      * The quota from which restKontingent subtracts the units already used.
      */
     private int kontingent=0 ;
     private String mandant="";

      // erstelle Tables
      private String createTable="CREATE TABLE AMBOS_SUPERVISION_GRUPPE(";




      public static final String DROPCMD = "DROP TABLE "+tableName+" CASCADE";



      public String  getCreateCmdPG()
      {
         // The unique key on (GR_NAME, SUPERVISOR_ID) lets one name be used under different
         // supervisors, but not twice for the same supervisor.
         String cmd=createTable+
                     "ID INTEGER NOT NULL,"+
                     "GR_NAME VARCHAR(30),"+
                     "SUPERVISOR_ID INTEGER,"+
                     "MANDANT VARCHAR(100),"+
                     "KONTINGENT INTEGER," +
                     "CONSTRAINT AMBOS_SUPERVISION_GRUPPE_PK PRIMARY KEY(ID),"+
                     "CONSTRAINT AMBOS_SUPERVISION_GRUPPE_UK UNIQUE(GR_NAME,SUPERVISOR_ID))";

          return cmd;
      }

     public boolean executeInsertCmd(AmbOS_Session session)
   {
     // führt insert Statement durch

      try
      {
       // The connection is created lazily, only when the session has none yet.
       if (session.getDbConnection()==null)
         session.createConnection();


      String spalten ="ID,GR_NAME,SUPERVISOR_ID,KONTINGENT,MANDANT";


      String inserCmd="INSERT INTO "+tableName+"("+spalten+") VALUES(?,?,?,?,?)";

      // Placeholder order follows spalten, where KONTINGENT comes before MANDANT; this differs
      // from the column order in the CREATE statement.
      PreparedStatement pstmt=session.getDbConnection().prepareStatement(inserCmd);

          pstmt.setInt(1,id);
          pstmt.setString(2,gr_name);
          pstmt.setInt(3,supervisoId);
          pstmt.setInt(4,kontingent);
          pstmt.setString(5,mandant);

          pstmt.execute();
          pstmt.close();
          session.closeConn(this.getClass().getName());
          return true;
       }
       catch (SQLException ex)
       {
           // On failure, the message is printed and stored in the session through setFehler, and
           // false tells the caller nothing was inserted.
           System.out.println(ex.getMessage());
           session.setFehler(ex.getMessage());
           return false;
       }

   }


   public boolean executeUpdateCmd(AmbOS_Session session)
   {


      // ID is bound as parameter 5 and only selects the row, so an update never changes a group's
      // id.
      String updateCmd="UPDATE "+AmbOS_Supervision_Gruppe.tableName+" SET GR_NAME=?,"+
                              "SUPERVISOR_ID=?,KONTINGENT=?, MANDANT=? "+
                               " WHERE ID=?";

       try
       {
        if (session.getDbConnection()==null)
                session.createConnection();

           PreparedStatement pstmt=session.getDbConnection().prepareStatement(updateCmd);
           pstmt.setString(1,this.gr_name);
           pstmt.setInt(2,supervisoId);
           pstmt.setInt(3,kontingent);
           pstmt.setString(4,mandant);
           pstmt.setInt(5,id);

          pstmt.executeUpdate();
          pstmt.close();
          session.closeConn(this.getClass().getName());
          return true;
       }
       catch (SQLException ex)
       {
           // Unlike the insert, a failed update only prints the message and does not pass it to
           // session.setFehler.
           System.out.println(ex.getMessage());
           return false;
       }

   }
 public String getDeleteCmd()
   {
     String cmd="DELETE FROM "+AmbOS_Supervision_Gruppe.tableName+" WHERE ID="+this.id;

    return cmd;
   }


   public String getGr_name() {
    return gr_name;
   }
    public void setGr_name(String newGr_name) {
    gr_name = newGr_name;
   }

   public AmbOS_Dienstleister getSupervisor(AmbOS_Session session)
   {
      return  session.getDienstleisterUeberNrAusDB(this.supervisoId);

   }

   // liefert die Supervisandenliste (Therapeuten)

   public Vector getSupervisanden(AmbOS_Session session)
   {
     // suche alle Supervisanden der Gruppe

        String sqlStr="GR_ID="+this.id;

        // Only therapists the session can resolve are added, so this may end up shorter than the
        // link rows.
        Vector supVisandVec=new Vector(10);

        AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,"AMBOS_SUP_GR_THERAPEUT",
                                         "*",sqlStr,"");

        Vector obArray= dataSource1.getObjectArray();

        // With no link rows, a fresh empty Vector is returned.
        if (obArray.size()==0)
           return new Vector();

        for (int i=0;i< obArray.size() ;i++)
        {
           AmbOS_SupervisorGR2Therapeut supGrTh=(AmbOS_SupervisorGR2Therapeut)obArray.elementAt(i);

           AmbOS_Dienstleister di=session.getDienstleisterUeberNr
                                    (supGrTh.getTherapeut_nr());

           // Link rows whose therapist number the session cannot resolve are skipped.
           if (  di != null )
              supVisandVec.add(di);

        }
        return supVisandVec ;
   }


   /**
    * Löscht alle Supervisanden
    */

  public boolean deleteAlleSupervisanden(AmbOS_Session session)
  {
      String sqlStr="DELETE FROM AMBOS_SUP_GR_THERAPEUT"+
                    " WHERE GR_ID="+this.id;

      // Removes only the link rows for this group; the group and the therapists themselves are
      // untouched.
      return session.ds.executeCommand(sqlStr,session);
  }


   /**
    * liefert die Anzahl der bisher geleisteten Stunden in der Gruppe
    * die einheiten werden anhand der definierten Sitzungseinheit
    * der gesamtdauer und des Sitzungstyps berechnet
    */

    public int getSupStundenAnzahl(AmbOS_Session session)
   {
      // zählt alle Supervisionsleistungen
      Vector sitzungen=getAlleGruppenSupLeistungen(session);
      int anzahl=0;
      for (int i=0;i<sitzungen.size();i++)
      {
       AmbOS_Supervisionsleistungen s=(AmbOS_Supervisionsleistungen) sitzungen.elementAt(i);
       AmbOS_Sitzungstyp sitzTyp=s.getSitzungsTyp(session);
       int zeitEinheit=sitzTyp.getZeitEinheit();
       int dauer=s.getDauer();
       int einheit=1;
       // Units per session are dauer / zeitEinheit with integer division. Dauer 90 with
       // zeitEinheit 45 gives 2, and dauer 100 also gives 2. A zeitEinheit of 0 or less counts the
       // session as 1 unit.
       if (zeitEinheit >0)
        einheit=dauer/zeitEinheit;
       anzahl=anzahl+einheit;
      }
      return anzahl;
   }


 public Vector getNichtAbgerechneteGruppenSupLeistungen(AmbOS_Session session)
   {
    // A session counts as open only when it has no invoice yet (RECHNUNGS_ID=0) and a positive
    // duration.
    String sqlWhere= "GRUPPEN_ID="+this.id+
                     " AND SITZUNGSTYP_ID ="+session.getGruppenSupervisionSitzung().getSitzTypNr()+
                     " AND RECHNUNGS_ID=0 AND DAUER>0";

    AmbOS_DataSource ds=new AmbOS_DataSource (session, "AMBOS_SUPERVISIONSLEISTUNGEN","*",
                                              sqlWhere,"ORDER BY DATUM");
    ds.setFetchSize(0);
     Vector supLeistungen=ds.getObjectArray();

      return supLeistungen;

   }


  public Vector getAlleGruppenSupLeistungen(AmbOS_Session session)
  {
    // Unlike the open-session query, there is no filter on invoice or duration, so all group
    // sessions of this group are returned, sorted by date.
    String sqlWhere="GRUPPEN_ID="+this.id+
                      " AND SITZUNGSTYP_ID ="+session.getGruppenSupervisionSitzung().getSitzTypNr();


    AmbOS_DataSource ds=new AmbOS_DataSource (session, "AMBOS_SUPERVISIONSLEISTUNGEN","*",
                                             sqlWhere,"ORDER BY DATUM");
   ds.setFetchSize(0);
   Vector supLeistungen=ds.getObjectArray();
   return supLeistungen;
  }


  /**
    * liefert die anzahl der noch offenen Stunden des Kontingents
    *
    */

   public int restKontingent(AmbOS_Session session)
   {
    double einheiten=0;
    double einheit=0;
    Vector alleSitzungen=getAlleGruppenSupLeistungen(session);
    for (int i=0;i<alleSitzungen.size();i++)
    {
     AmbOS_Supervisionsleistungen leistung= (AmbOS_Supervisionsleistungen)alleSitzungen.elementAt(i);
     // Units come from each record's own getEinheiten and are summed as double, not from the
     // dauer/zeitEinheit rule in getSupStundenAnzahl.
     einheit=leistung.getEinheiten(session);

     einheiten=einheiten+einheit;
    }

     // The cast truncates toward zero. Kontingent 10 with 7.5 units used gives 2, and 12.5 units
     // used gives -2, so an overdrawn quota is negative.
     return  (int) (kontingent-einheiten);
   }




   public void setSupervisoId(int supervisoId) {
    this.supervisoId = supervisoId;
  }

  public int getSupervisoId() {
     return supervisoId;
   }

    public void setId(int id) {
    this.id = id;
   }

  public int getId() {
     return id;
  }

  public void setKontingent(int kontingent)
  {
    this.kontingent=kontingent;
  }
  public int getKontingent()
  {
    return kontingent;
  }



   public void setMandant(String mandant)
  {
    this.mandant=mandant;
  }
 public String getMandant()
  {
    return mandant;
  }

  // liefert true, wenn noch Rechnungen nicht erstellt  sind
   public boolean istOffeneRechnungen(AmbOS_Session session)
   {

   // Runs the full open-session query and answers true when at least one row comes back.
   if (getNichtAbgerechneteGruppenSupLeistungen(session).size() > 0)
    return true;
   else
    return false;

  }

}
