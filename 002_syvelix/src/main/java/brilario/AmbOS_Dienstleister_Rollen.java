/*
 * Links a dienstleister_nr to a rollen_nr for a date range VON to BIS in ZPT_DIENSTL_ROLLEN and
 * builds its SQL text through the BrilaRio methods. The pair of numbers acts as the key: the
 * unique constraint covers it, and update and delete select by it, so each of them touches at most
 * one row. getRollen_Object loads the linked role from ZPT_ROLLEN, and isAktiv compares the date
 * range with the current time.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/* Tabelle für die Zuordnung von Rollen zu Dienstleister */
public class AmbOS_Dienstleister_Rollen extends BrilaRio {
	   
    /**
     * Without setters these are 0, and von and bis are null.
     */
    private int  dienstleister_nr, 
                 rollen_nr;

	public static final String tableName = "ZPT_DIENSTL_ROLLEN"; 

    private Date von,
                 bis;
    
    private String createTable = "CREATE TABLE " + tableName + "(";
    public static final String DROPCMD = ("DROP TABLE "+ tableName + " CASCADE");

	// ****************************************************************************
	@Override
	public String getCreateCmdPG()
	// ****************************************************************************
	{
         String cmd = createTable + "DIENSTLEISTER_NR INTEGER NOT NULL,"+
                                    "ROLLENNR INTEGER NOT NULL," +
         	                        "VON DATE,"+
                                    "BIS DATE,"+
         	                        "CONSTRAINT "+tableName +"_UK UNIQUE(DIENSTLEISTER_NR,ROLLENNR))";
         return cmd;
	}

	// ----------------------------------------------------------------------------
	@Override
	public String getUpdateCmd()
	// ----------------------------------------------------------------------------
    {
      // Dates are inlined without quotes, so dateTostringToYYYYMMDDForDB must produce the complete
      // SQL value.
      String vonStr = TherOS_Format.dateTostringToYYYYMMDDForDB(von);
      String bisStr = TherOS_Format.dateTostringToYYYYMMDDForDB(bis);

      // Only VON and BIS change; the ROLLENNR and DIENSTLEISTER_NR pair locates the row.
      String cmd = "UPDATE " + tableName + " SET " + "VON=" + vonStr
                  + ", " + "BIS=" + bisStr+ " WHERE ROLLENNR="+rollen_nr
                  + " AND " + "DIENSTLEISTER_NR=" + dienstleister_nr;
      
      return cmd;
    }
    
	// ----------------------------------------------------------------------------
	@Override
	public String getInsertCmd()
	// ----------------------------------------------------------------------------
	{
	    String vonStr = TherOS_Format.dateTostringToYYYYMMDDForDB(von);
	    String bisStr = TherOS_Format.dateTostringToYYYYMMDDForDB(bis);
	    
	    String cmd = "INSERT INTO " + tableName + "(DIENSTLEISTER_NR, ROLLENNR,VON,BIS)";
	           cmd = cmd + " VALUES(" +   dienstleister_nr
						   + "," + rollen_nr
	    		           + "," + vonStr
	    		           + "," + bisStr+")";

	    return cmd;
	}
	
	// ----------------------------------------------------------------------------
	@Override
	public String getDeleteCmd()
	// ----------------------------------------------------------------------------
	{
	    String cmd = "DELETE FROM " +tableName +" where ROLLENNR=" + rollen_nr + " and "+
	                 "DIENSTLEISTER_NR=" +dienstleister_nr;

	    return cmd;	
	}
	
	public int getDienstleister_nr() {
		return dienstleister_nr;
	}

	public void setDienstleister_nr(int newDienstleister_nr) {
		dienstleister_nr = newDienstleister_nr;
	}

	public int getRollen_nr() {
		return rollen_nr;
	}
		
	public AmbOS_Rollen getRollen_Object(AmbOS_Session session)
	{
	    // Returns the first ZPT_ROLLEN row with this ROLLENNR, or null when there is none.
	    AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_ROLLEN" ,"*","ROLLENNR=" + rollen_nr,"");
	    Vector obArray = ds.getObjectArray();
	   
	    if(obArray.size()>0)
	    {
	      return (AmbOS_Rollen) obArray.elementAt(0);
		}
	    return null;
	}
		
	public void setRollen_nr(int newRollen_nr) {
		rollen_nr = newRollen_nr;
	}

    public Date getVon()
    {
	  return von;
	}

	public void setVon(Date newVon) {
		von = newVon;
	}
	
	public Date getBis()
	{
	  return bis;
	}

	public void setBis(Date newBis) {
		bis = newBis;
	}
	
    /**
     * ueberprueft, ob die Rolle noch aktive ist
     */
    public boolean isAktiv()
    {
      Calendar calenderDate = Calendar.getInstance();
      Date datumAktuel = calenderDate.getTime();
      
	  // A missing VON date makes the role inactive; a missing BIS date leaves it open-ended.
	  if (this.getVon() == null) {          
        return false;
	  }
		
      // With VON yesterday and BIS null, this check gives true; with VON yesterday and BIS
      // tomorrow, the next check gives true; with BIS yesterday, the next check fails and the
      // result is false. before and after are strict, so a VON equal to the current instant does
      // not count as begun.
      if (this.getBis() == null && this.getVon().before(datumAktuel)) {
         return true;
      }    
      if (this.getVon().before(datumAktuel) && this.getBis().after(datumAktuel)) {
         return true;
      }    
      return false; 
      }
}
