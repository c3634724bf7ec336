/*
 * Holds one reservation of a room (raum) for an hour slot (stunde) on a weekday and date, and
 * reads and writes it in AMBOS_DIENSTL_RAUM_RESERVIERUNG. Writes go straight through the session.
 * executeInsertCmd first queries for a matching row and inserts only when none exists, and
 * executeDeleteCmd removes rows by a similar match. Reservations form a chain through
 * VORIGE_TERMIN_ID, which getFolgeReservierung and getAlleFolgeReservierungenVec walk forward.
 * Lookup helpers load the room from ZPT_TH_RAUM, the dienstleister from the session's static
 * small-table dictionary and the time text from the session's hour lists.
 */
package brilario;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_PreparedStatementLogable;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class AmbOS_Dienstl_Raum_Reservierung 
{
  public static final String tableName = "AMBOS_DIENSTL_RAUM_RESERVIERUNG";
  
  public static final String sequencName = "AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ";

  private int                id = 0,
                             stunde = 0,
                             wochenTagtag = 0,
                             raum = 0,
                             dienstleister = 0;
  
  /**
   * gespert defaults to "N" and is written to the one-character BLOCKED column.
   */
  private String             gespert = "N",
                             mandant = "";
  
  private Date               reservierungsDatum = null;
  
  private int                vorigenTerminId = 0;
  
  /**
   * The value 0 means not yet known; getWeakOfYear then derives it from reservierungsDatum and
   * keeps the result.
   */
  private int                weakOfYear = 0;

  public static final String DROPCMD = ("DROP TABLE "+ tableName + " CASCADE");

  private String             createTable = "CREATE TABLE " + tableName + "(";
  
// ****************************************************************************
 public String getCreateCmdPG()
// ****************************************************************************
 {
    String cmd = createTable +
                 "ID INTEGER NOT NULL,"+
                 "STUNDE INTEGER,"+
                 "WOCHEN_TAG INTEGER,"+
                 "RAUM_ID INTEGER,"+
                 "DIENSTL_ID INTEGER,"+
                 "RESERVIERUNGSDATUM DATE,"+
                 "VORIGE_TERMIN_ID INTEGER,"+
                 "BLOCKED CHAR (1),"+
                 "MANDANT VARCHAR(64),"+
                 "WEAK_OF_YEAR INTEGER,"+
                 "CONSTRAINT AMBOS_DI_RAUM_RESER_PK PRIMARY KEY(ID))";
   
    return cmd;
 }

  public boolean executeInsertCmd(AmbOS_Session session) { 
    // Opens a connection on demand, since the prepared statement below is built on
    // session.getDbConnection().
    if (session.getDbConnection() == null) {
      session.createConnection();
    }
    try {
      // dateSql stays null when no date is set and is bound as it is for RESERVIERUNGSDATUM.
      java.sql.Date dateSql = null;
      
      if (reservierungsDatum != null) {
        dateSql = new java.sql.Date(reservierungsDatum.getTime());
      }
      
      // nur einfuegen, wenn es die Reservierung noch nicht gibt
      String select = "STUNDE="+stunde+" AND WOCHEN_TAG="+wochenTagtag+" AND MANDANT='"+escapeLiteral(mandant)+"' AND RAUM_ID="+raum+" AND RESERVIERUNGSDATUM="+ TherOS_Format.dateTostringToYYYYMMDDForDB(reservierungsDatum);      
      // The match uses STUNDE, WOCHEN_TAG, MANDANT, RAUM_ID and RESERVIERUNGSDATUM but not
      // DIENSTL_ID, so a booking of the same room, slot and date by another dienstleister is
      // skipped rather than inserted.
      AmbOS_DataSource ds = new AmbOS_DataSource(session,tableName,"*",select,"ORDER BY ID");
      Vector v = ds.getObjectArray();
      if(v.size() == 0) {        
        String spalten = "ID,STUNDE,WOCHEN_TAG,RAUM_ID,DIENSTL_ID,BLOCKED,RESERVIERUNGSDATUM,VORIGE_TERMIN_ID,MANDANT,WEAK_OF_YEAR";
        // The parameter order follows spalten, not the CREATE TABLE order: BLOCKED is parameter 6
        // and RESERVIERUNGSDATUM is parameter 7.
        String inserCmd = "INSERT INTO "+tableName+"("+ spalten +") VALUES(?,?,?,?,?,?,?,?,?,?)";
        TherOS_PreparedStatementLogable pstmt = new TherOS_PreparedStatementLogable(session.getDbConnection(), inserCmd);
        pstmt.setInt   ( 1, id);
        pstmt.setInt   ( 2, stunde);        
        pstmt.setInt   ( 3, wochenTagtag);        
        pstmt.setInt   ( 4, raum);
        pstmt.setInt   ( 5, dienstleister);  
        pstmt.setString( 6, gespert);
        pstmt.setDate  ( 7, dateSql);
        pstmt.setInt   ( 8, vorigenTerminId);
        pstmt.setString( 9, mandant);
        pstmt.setInt   (10, weakOfYear);
        pstmt.execute();
        pstmt.close(); 
      }      
      // Reached both after an insert and after a skip, so the method returns true in either case;
      // only an SQLException makes it return false.
      System.out.println("Insert ok");
    }catch(SQLException ex) {
      System.out.println(ex.getMessage());
      return false;
    }	  
	  return true;
 }

  private static String escapeLiteral(String value) {
    return value == null ? null : value.replace("'", "''");
  }
 
  
  public boolean executeDeleteCmd(AmbOS_Session session) { 
    if (session.getDbConnection() == null) {
      session.createConnection();
    }
     // Like the insert check, this condition includes MANDANT, so only matching rows of this
     // MANDANT are deleted.
     String select = "STUNDE="+stunde+" AND  WOCHEN_TAG="+wochenTagtag+" AND MANDANT='"+escapeLiteral(mandant)+"' AND RAUM_ID="+raum+" AND RESERVIERUNGSDATUM="+ TherOS_Format.dateTostringToYYYYMMDDForDB(reservierungsDatum);      
      // Runs through session.ds.executeCommand, and the method returns true whatever that call
      // does.
      session.ds.executeCommand("DELETE FROM "+tableName+" WHERE "+ select,session);
    return true;
  }

  
  public void setId(int id) {
    this.id = id;
  }

  
  public int getId() {
    return id;
  }

  public void setStunde(int stunde) {
    this.stunde = stunde;
  }

  public int getStunde() {
    return stunde;
  }
  
  
  public void setRaumNr(int raum) {
    this.raum = raum;
  }
  
  /**
   * Queries ZPT_TH_RAUM by ID=raum on every call and uses the first row.
   */
  public String getRaumName(AmbOS_Session session) {
    AmbOS_Th_Raum raumObject = null;
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_TH_RAUM","*","ID="+raum,"");
    Vector raumVector = myDataSource.getObjectArray();
    if (raumVector.size()>0) 
      raumObject = (AmbOS_Th_Raum)raumVector.elementAt(0);
    // raumObject stays null when no room with this ID exists; an empty name is returned then.
    return raumObject == null ? "" : raumObject.getRaumName();
  }

  public int getRaumNr() {
    return raum;
  }
  
  public void setDienstleister(int dienstleister) {
     this.dienstleister = dienstleister;
  }

  public int getDienstleister() {
    return dienstleister;
  }  
  

  /**
   * Runs the same query as getRaumName but returns the room object itself, or null when no row
   * matches.
   */
  public AmbOS_Th_Raum getRaum(AmbOS_Session session) {    
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_TH_RAUM","*","ID="+raum,"");
    Vector raumVector = myDataSource.getObjectArray();
    if ((raumVector != null) && (raumVector.size()>0)) {
      AmbOS_Th_Raum raum = (AmbOS_Th_Raum)raumVector.elementAt(0);
      return raum;
    }    
    return null;
  }
  
  
  public AmbOS_Dienstleister getDienstleisterObject(AmbOS_Session session) {
    // The session argument is not used; the lookup goes through the static
    // AmbOS_Session.smallTableDict.
    return AmbOS_Session.smallTableDict.getDienstleisterMitNr(dienstleister); 
  }
  
  
  public String getZeit(AmbOS_Session session) {
    AmbOS_Stunde stundeOb = null;
    // A negative raum selects stundenVecDiagnostik, and zero or more selects stundenVecET. The
    // value of stunde is the index into that Vector, so it must lie inside the Vector or elementAt
    // throws ArrayIndexOutOfBoundsException.
    if(raum>=0) {
      stundeOb  = (AmbOS_Stunde)session.stundenVecET.elementAt(stunde);
    }else {
      stundeOb  = (AmbOS_Stunde)session.stundenVecDiagnostik.elementAt(stunde);
    }
    if (stundeOb != null) return stundeOb.getStunde();
    return "";
  }
  
  
  public void setGespert(String gespert) {
    this.gespert = gespert;
  }
  
  public String getGespert() {
    return gespert;
  }
  

  public void setWochenTagtag(int wochenTagtag) {
    this.wochenTagtag = wochenTagtag;
  }

  public int getWochenTagtag() {
    return wochenTagtag;
  }
  

  public void setReservierungsDatum(Date reservierungsDatum) {
    this.reservierungsDatum = reservierungsDatum;
  }
  
  public Date getReservierungsDatum() {
    return reservierungsDatum;
  }

  
  public void setVorigenTerminId(int vorigenTerminId) {
    this.vorigenTerminId = vorigenTerminId;
  }
  
 public int getVorigenTerminId() {
    return vorigenTerminId;
  }
 

 public void setMandant(String mandant) {
   this.mandant = mandant;
 }
  
 public String getMandant() {
   return mandant;
 }

 /**
  * Starts with this reservation and appends each follow-up that getFolgeReservierung finds,
  * stopping at the first null. The result therefore always has at least one element: starting at A
  * in a chain A to B to C gives [A, B, C], at one query per step.
  */
 public Vector getAlleFolgeReservierungenVec(AmbOS_Session session) {
   Vector folgeReserVec = new Vector();
   AmbOS_Dienstl_Raum_Reservierung folgeReserTerimin = this;
   while (folgeReserTerimin != null) {
     folgeReserVec.add(folgeReserTerimin);
     folgeReserTerimin = folgeReserTerimin.getFolgeReservierung(session);
   }   
   return folgeReserVec;
 }
 
 public AmbOS_Dienstl_Raum_Reservierung getFolgeReservierung(AmbOS_Session session) {
   AmbOS_Dienstl_Raum_Reservierung folgeReserTerimin = null;
   // The follow-up is the row whose VORIGE_TERMIN_ID equals this id. With no ORDER BY, the
   // database decides which of several such rows comes first.
   AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, tableName,"*","VORIGE_TERMIN_ID="+this.id,"");
   Vector vec = myDataSource.getObjectArray();
   if (vec.size() > 0) {
     folgeReserTerimin = (AmbOS_Dienstl_Raum_Reservierung)vec.elementAt(0);
     return folgeReserTerimin;
   }
   return null;
 }
 
 
 public boolean istTerminSchonDa(AmbOS_Session session) {
   String datum = TherOS_Format.dateTostringToYYYYMMDDForDB(this.reservierungsDatum);
   // Unlike the insert check, MANDANT is not part of this condition, so a row of any MANDANT with
   // the same hour, weekday, room and date counts.
   String sqlCmd = "STUNDE="+ this.stunde + " AND WOCHEN_TAG="+ this.wochenTagtag+" AND RAUM_ID="+this.raum + " AND RESERVIERUNGSDATUM="+datum;
   AmbOS_DataSource ds = new AmbOS_DataSource(session, tableName,"*",sqlCmd,"");
   Vector vec = ds.getObjectArray();
   if (vec.size() > 0 ) {
     return true;
   }
   return false;
 }
 
 
 public void setWeakOfYear(int weakOfYear) {
   this.weakOfYear = weakOfYear;
 }
 
 public int getWeakOfYear() {
   // The computed week is stored in the field. A later change of reservierungsDatum does not alter
   // the result unless setWeakOfYear(0) clears it first. Week numbering follows the rules of the
   // default Calendar instance.
   if (weakOfYear == 0) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(this.reservierungsDatum);
      weakOfYear = cal.get(Calendar.WEEK_OF_YEAR);
      return weakOfYear;
   }   
   return weakOfYear;
 }
 
}
