/*
 * A therapy room record for table ZPT_TH_RAUM, holding an id, name, location and blocked flag, and
 * building the SQL create, insert, update and delete text from those fields. String values pass
 * through sqlText before being placed in quoted literals. The setters must run before a command is
 * requested, because each builder reads the current field values. Two methods go to the database
 * through a session: one stores a new location, and one asks the reservation table whether the
 * room is booked.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.util.Date;
import java.util.Vector;

public class AmbOS_Th_Raum extends BrilaRio {
    private int id=0;
    private String raumName="";
    private String inserCmd = "";
    private String deleteCmd = "";
    private String updateCmd = "";
    public static final String tableName = "ZPT_TH_RAUM";
    public static final String sequencName = "ZPT_TH_RAUM_SEQ";
    private String standort="";
    /**
     * Written to BLOCKED CHAR(1). getGesperrtBol treats only "J" as blocked, so the default "N"
     * and any other value count as not blocked.
     */
    private String gesperrt="N";
    /**
     * Kommentar:Konstruktor
     */
    public AmbOS_Th_Raum() {
        id=0;
        raumName="";
        inserCmd = "";
        deleteCmd = "";
        updateCmd = "";
        standort="";
        gesperrt="N";

    }

    private String createTable = "CREATE TABLE ZPT_TH_RAUM(";

    public static final String DROPCMD = "DROP TABLE ZPT_TH_RAUM CASCADE";

    /**
     * CreateCmd
     *
     * @return das Command zum Erzeugen der ZPT_TH_RAUM-Tabelle für die PostgresDataBase Kommentar:<br>
     */
    public  String getCreateCmdPG() {
        String cmd = createTable +
                "ID INTEGER NOT NULL,"+
                "RAUMNAME VARCHAR(50),"+
                "STANDORT VARCHAR(64),"+
                "BLOCKED CHAR (1),"+
                "CONSTRAINT ZPT_TH_RAUM_PK PRIMARY KEY(ID),"+
                "CONSTRAINT ZPT_TH_RAUM_UK UNIQUE(RAUMNAME))";
        return cmd;
    }



    public  String getInsertCmd() {
        // ID is written unquoted as a number, while the three text columns are quoted and escaped.
        inserCmd="INSERT INTO "+tableName+"(ID,RAUMNAME,STANDORT,BLOCKED) VALUES("+
                id+",'"+
                sqlText(raumName)+"','"+
                sqlText(standort)+"','"+
                sqlText(gesperrt)+"')";
        return inserCmd;
    }

    public  String getDeleteCmd() {
        deleteCmd="DELETE FROM "+tableName+" WHERE ID="+id;
        return deleteCmd;
    }
    public  String getUpdateCmd()
    {
        updateCmd="UPDATE "+tableName+" SET RAUMNAME='"+sqlText(raumName)+"',STANDORT='"+sqlText(standort)+"',BLOCKED='"+
                sqlText(gesperrt)+"'"+" WHERE ID="+id;
        return updateCmd;
    }

    /**
     * Doubles every single quote so the value stays inside one SQL literal, for example Raum 'A'
     * becomes Raum ''A''. A null input returns null.
     */
    private static String sqlText(String value)
    {
        if(value==null)
            return null;
        return value.replaceAll("'", "''");
    }

    ///////////////////////////////////////////////////////////////////////////

    public void setId(int id) {
        this.id=id;
    }

    public int getId() {
        return this.id;
    }
    /**
     * Boxed copy of the same id that getId returns.
     */
    public Integer getID()
    {
        return new Integer(id);
    }

    public void setRaumName(String raumName) {
        this.raumName=raumName;
    }

    public String getRaumName() {
        return this.raumName;
    }
    public void setStandort(String standort)
    {
        this.standort=standort;
    }
    public String getStandort()
    {
        return standort;
    }
    public void setGesperrt(String gesperrt)
    {
        this.gesperrt=gesperrt;
    }
    public String getGesperrt()
    {
        return gesperrt;
    }
    public boolean getGesperrtBol()
    {
        // gesperrt must not be null here, since equals is called on it.
        if(this.gesperrt.equals("J"))
            return true;
        return false;
    }
    /**
     * Speichert einen neuen Standort im den ZPT_TH_RAUM Objekt-Tabelle
     * @param standOrt
     */
    public void speicherStandOrt(AmbOS_Session session,String standOrt)
    {
        // The field is set first, so this object and the issued UPDATE carry the same location.
        this.standort=standOrt;
        String updateString="UPDATE ZPT_TH_RAUM SET STANDORT='"+sqlText(standort)+"'"+" WHERE ID="+this.id;
        session.ds.executeCommand(updateString,session);
    }
    /**
     * untersucht ob zu einem gegebenen Datum eine Reservierung vorhanden ist, gibt FALSE zurück, falls vorhanden, sonst TRUE
     * @param session
     * @param selStunde
     * @param wochenTgId
     * @param reservDate
     * @param mandant
     * @return
     */
    public boolean istRaumFrei(AmbOS_Session session,int selStunde,int wochenTgId,Date reservDate,String mandant)
    {
        // All five conditions must match. With hour 9 and weekday 2, the filter starts STUNDE=9
        // AND WOCHEN_TAG=2, and the date is formatted for the database by TherOS_Format.
        String sql="STUNDE="+selStunde+" AND WOCHEN_TAG="+wochenTgId+" AND MANDANT='"+sqlText(mandant)+"' AND RAUM_ID="+id+
        " AND RESERVIERUNGSDATUM="+TherOS_Format.dateTostringToYYYYMMDDForDB(reservDate);
         AmbOS_DataSource ds=new AmbOS_DataSource(session,"AMBOS_DIENSTL_RAUM_RESERVIERUNG","*",sql,"ORDER BY ID");
         Vector vec=ds.getObjectArray();
         // Any matching row, one or several, marks the room as taken for that slot.
         if(vec.size()>0)
        	return false;
         return true;   
    }
}
