/*
 * Builds SQL text for one row of ZPT_SONDERLEISTUNG from the object's fields, and runs two
 * single-column updates directly through the session's data source. Delete and both updates select
 * the row by DIENSTL_NR, SITZUNGSTYP, DATUM and SITZUNGS_NR, the same four columns as the table's
 * unique constraint, so those fields must match a stored row before they are called.
 * getAnrechnungsKat derives a category from merkmal when none is stored. getKategorie chooses
 * between that category and the treatment location by a string key. Two lookups fetch the linked
 * session row and the session type.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.util.Date;
import java.util.Vector;

public class AmbOS_Sonderleistung extends BrilaRio {
	
	private int dienstl_nr=0;
	private int sitzungstyp=0;
	private Date leistungsdatum=null;
	private long sitzungs_nr=0;
	public static final String tableName="ZPT_SONDERLEISTUNG";
	private String createTable="CREATE TABLE ZPT_SONDERLEISTUNG(";
	public static final String DROPCMD="DROP TABLE ZPT_SONDERLEISTUNG CASCADE";
	private int rolle=0;
	/**
	 * Default "-" fits the CHAR(1) column. It also makes getAnrechnungsKat fall through to
	 * category 3.
	 */
	private String merkmal="-";
	private int dauer=0;
  private int behandlungsOrt=0;

  /**
   * Zero means no category was stored; the getter then derives one from merkmal.
   */
  private int anrechnungsKat=0;

	
	public String getCreateCmdPG() {
		String cmd=createTable+
		"DIENSTL_NR INTEGER NOT NULL,"+
		"SITZUNGSTYP INTEGER NOT NULL,"+
		"DATUM DATE NOT NULL,"+
		"SITZUNGS_NR NUMERIC NOT NULL,"+
		"ROLLE INTEGER NOT NULL,"+
		"MERKMAL CHAR (1) NOT NULL,"+
		"DAUER INTEGER NOT NULL,"+
    "BEHANDL_ORT INTEGER NOT NULL,"+
    "ANRECH_KAT INTEGER," +
		"CONSTRAINT ZPT_SONDERLEISTUNG_UK UNIQUE(DIENSTL_NR,SITZUNGS_NR,DATUM,SITZUNGSTYP))";
		return cmd;
	}
	public String getUpdateCmd() {
		String cmd="";
		return cmd;
	}

	public String getInsertCmd() {
		// The formatted date is concatenated without added quotes, so the helper's result must
		// already be a valid SQL date expression.
		String leistungsdatumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(this.leistungsdatum);
		String cmd="INSERT INTO ZPT_SONDERLEISTUNG (DIENSTL_NR, SITZUNGSTYP,DATUM,SITZUNGS_NR,ROLLE,MERKMAL,DAUER,BEHANDL_ORT,ANRECH_KAT) ";
		cmd+="VALUES("+
		 dienstl_nr+","+
		 sitzungstyp+","+
		 leistungsdatumStr+","+
		 sitzungs_nr+","+
		 rolle+",'"+
		 sqlText(merkmal)+"',"+
		 dauer+","+
     behandlungsOrt+","+
     anrechnungsKat+")";
		return cmd;
		}

	/**
	 * Doubles single quotes so text stays inside its SQL literal. For example, O'B becomes O''B.
	 */
	private static String sqlText(String s){
		return s==null?null:s.replace("'","''");
		}
	public String getDeleteCmd() {
		// Filters on the four unique-constraint columns, so at most one row is removed.
		String cmd="DELETE FROM ZPT_SONDERLEISTUNG WHERE DIENSTL_NR="+dienstl_nr+" AND SITZUNGSTYP="+sitzungstyp+" AND DATUM="+
		  TherOS_Format.dateTostringToYYYYMMDDForDB(leistungsdatum)+
		  " AND SITZUNGS_NR="+sitzungs_nr;
		return cmd;
		}

  public void speicherBehandlOrt(AmbOS_Session session){
    // Runs immediately rather than returning SQL. If the key fields match no stored row, nothing
    // changes.
    String updateString="UPDATE "+tableName+
        " SET BEHANDL_ORT="+behandlungsOrt+
        " WHERE "+
        "DIENSTL_NR="+dienstl_nr+
        " AND SITZUNGSTYP="+sitzungstyp+
        " AND DATUM="+TherOS_Format.dateTostringToYYYYMMDDForDB(leistungsdatum)+
        " AND SITZUNGS_NR="+sitzungs_nr;
    session.ds.executeUpdateCommand(updateString, session);
  }

  public void speicherAnrechnungsKat(AmbOS_Session session){
    // Same key filter as speicherBehandlOrt, but this one writes only ANRECH_KAT.
    String updateString="UPDATE "+tableName+
        " SET ANRECH_KAT="+anrechnungsKat+
        " WHERE "+
        "DIENSTL_NR="+dienstl_nr+
        " AND SITZUNGSTYP="+sitzungstyp+
        " AND DATUM="+TherOS_Format.dateTostringToYYYYMMDDForDB(leistungsdatum)+
        " AND SITZUNGS_NR="+sitzungs_nr;
    session.ds.executeUpdateCommand(updateString, session);
  }

	public int getDienstl_nr() {
			return dienstl_nr;
			}
	public void setDienstl_nr(int newDienstl_nr) {
			dienstl_nr=newDienstl_nr;
			}
		public int getSitzungstyp() {
				return sitzungstyp;
			}
	public void setSitzungstyp(int newSitzungstyp) {
			sitzungstyp=newSitzungstyp;
			}		
	public Date getLeistungsdatum() {
			return leistungsdatum;
			}
	public void setLeistungsdatum(Date newLeistungsdatum) {
			leistungsdatum=newLeistungsdatum;
			}		
	public long getSitzungs_nr() {
			return sitzungs_nr;
			}		
	public void setSitzungs_nr(long newSitzungs_nr) {
			sitzungs_nr=newSitzungs_nr;
			}		

  public AmbOS_Sitzung getSitzung(AmbOS_Session session){
  	// Looks up by SITZUNGS_NR alone. It returns the first row the data source yields, or null when
  	// there is none or the result is null.
  	String sqlWhere="SITZUNGS_NR="+sitzungs_nr;
  	AmbOS_DataSource myDataSource=new AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,"");
  	Vector sitzungenVec=myDataSource.getObjectArray();
  	if (sitzungenVec!=null && sitzungenVec.size()>0){
  		AmbOS_Sitzung sitzung=(AmbOS_Sitzung)sitzungenVec.elementAt(0);
  		return sitzung;
  	}
    return null;
  }

  public AmbOS_Sitzungstyp getSitzungsTyp(AmbOS_Session session){
    // Reads from the static smallTableDict cache; the session argument is not used.
    AmbOS_Sitzungstyp sitzungsTyp=AmbOS_Session.smallTableDict.getSitzTypMitNr(this.sitzungstyp);
    return sitzungsTyp;
  }

	public int getRolle() {
			return rolle;
			}
	public void setRolle(int newRolle) {
			rolle=newRolle;
			}						

	public String getMerkmal() {
			return merkmal;
			}
	public void setMerkmal(String newMerkmal) {
			merkmal=newMerkmal;
			}

	public int getDauer() {
			return dauer;
			}
	public void setDauer(int newDauer) {
			dauer=newDauer;
			}

  public void setBehandlungStelle(int behandlungsOrt) {
    this.behandlungsOrt=behandlungsOrt;
  }

  public int getBehandlungStelle() {
    return behandlungsOrt;
  }

  public void setAnrechnungsKat (int anrechnungsKat){
    this.anrechnungsKat=anrechnungsKat;
  }

  /**
   * A stored non-zero value is returned unchanged. For zero, merkmal "A" gives 1, "P" gives 2, and
   * anything else, including the default "-", gives 3. A null merkmal with a zero category throws
   * NullPointerException.
   */
  public int getAnrechnungsKat(){
    if (anrechnungsKat==0){
      if(!merkmal.equals("") && merkmal.equals("A")){
        return 1;
      }else if(!merkmal.equals("") && merkmal.equals("P")){
        return 2;
      }else{
        return 3;
      }
    }else{
      return anrechnungsKat;
    }
  }

  /**
   * Only the exact string "Anrechnung" selects the billing category. Any other string returns
   * behandlungsOrt, and null throws NullPointerException.
   */
  public int getKategorie(String kategorieArt){
    if(kategorieArt.equals("Anrechnung")){
      return getAnrechnungsKat();
    }else{
      return behandlungsOrt;
    }
  }

}
