/*
 * Represents one rule row in AMBOS_SITZUNG_EINFUEGEN and builds its create, insert, update and
 * delete SQL. The row identifies a project and several session type numbers, plus counters for
 * elapsed days, occurrences and summed duration. Unlike the other entity classes, it does not
 * extend BrilaRio. Update and delete locate the row by id. Three lookup methods turn the stored
 * session type numbers into AmbOS_Sitzungstyp objects through AmbOS_DataSource, and each returns
 * null when the number matches nothing. copy duplicates a rule without its id.
 */
package brilario;

import java.util.Vector;

/**
 * Entity Class for the Session Scheduling
 */
public class AmbOS_SitzungEinfuegenWenn 
{
	private int id = 0;
	private int zaehlerSitzTyp = 0;
	private int tageVergangen = 0;
	private int malStattGefunden = 0;
	private int aufSummierteDauer = 0;
	private int sitzTypEingefuegt =0;
	private int fProjekt = 0;
	private int markerSitzTyp = 0;
	private String sofortEinfuegen = "N";// "J" = sofort einfuegen
	
	public static final String tableName="AMBOS_SITZUNG_EINFUEGEN";
	public static final String sequencName="AMBOS_SITZUNG_EINFUEGEN_SEQ";
	private String createTable = "CREATE TABLE AMBOS_SITZUNG_EINFUEGEN(";
	public static final String DROPCMD = "DROP TABLE AMBOS_SITZUNG_EINFUEGEN CASCADE";

	public String getCreateCmdPG() 
	{
		// The unique constraint spans every column except ID and SOFORT_EINFUEGEN, so two rules
		// that differ only in that flag cannot both be stored.
		String cmd = 	createTable +
						"ID INTEGER NOT NULL," +
						"PROJEKT_ID INTEGER NOT NULL," +
						"ZAEHLER_SITZTYP INTEGER NOT NULL," +
						"TAGE_VERGANGEN INTEGER NOT NULL," + 
						"MAL_STATTGEFUNDEN INTEGER NOT NULL,"+
						"AUFSUMMIERTE_DAUER INTEGER NOT NULL,"+
						"SITZTYP_EINGEFUEGT INTEGER NOT NULL,"+
						"MARKER_SITZUNGSTYP INTEGER NOT NULL,"+
						"SOFORT_EINFUEGEN CHAR(1),"+
						"CONSTRAINT AMBOS_SITZUNG_EINFUEGEN_UK UNIQUE(PROJEKT_ID,ZAEHLER_SITZTYP,MAL_STATTGEFUNDEN,TAGE_VERGANGEN,AUFSUMMIERTE_DAUER" +
						",SITZTYP_EINGEFUEGT,MARKER_SITZUNGSTYP)," +
						"CONSTRAINT AMBOS_SITZUNG_EINFUEGEN_PK PRIMARY KEY(ID))";
		
		return cmd;		
	}
	
	public String getInsertCmd() 
	{
	    	// The id is written exactly as held. It stays 0 unless setId was called, and a second
	    	// insert with the same id breaks the primary key.
	    	String inserCmd="INSERT INTO AMBOS_SITZUNG_EINFUEGEN(ID,ZAEHLER_SITZTYP,TAGE_VERGANGEN,MAL_STATTGEFUNDEN,AUFSUMMIERTE_DAUER," +
	    								"SITZTYP_EINGEFUEGT,PROJEKT_ID,MARKER_SITZUNGSTYP,SOFORT_EINFUEGEN)" +
	    					"VALUES(" +
	    	this.id+","+this.zaehlerSitzTyp+","+this.tageVergangen+","+this.malStattGefunden+","+this.aufSummierteDauer+
	    		","+this.sitzTypEingefuegt+","+this.fProjekt+","+this.markerSitzTyp+",'"+quote(this.sofortEinfuegen)+"')";
	    		
		return inserCmd;
	}
	
	/**
	 * Rewrites every column except ID, including the flag, and uses ID alone to select the row.
	 */
	public String getUpdateCmd() 
	{
	    String cmd="UPDATE AMBOS_SITZUNG_EINFUEGEN SET "+
			"ZAEHLER_SITZTYP="+this.zaehlerSitzTyp+","+
			"TAGE_VERGANGEN="+this.tageVergangen +","+
			"MAL_STATTGEFUNDEN="+this.malStattGefunden+","+
			"AUFSUMMIERTE_DAUER="+this.aufSummierteDauer+","+
			"SITZTYP_EINGEFUEGT="+this.sitzTypEingefuegt+","+
			"PROJEKT_ID="+this.fProjekt+","+
			"SOFORT_EINFUEGEN='"+quote(this.sofortEinfuegen)+"',"+

			"MARKER_SITZUNGSTYP="+this.markerSitzTyp+""+			
			" WHERE ID="+this.id;

	    return cmd;
	}

	
	public String getDeleteCmd() 
	{
		String cmd = "DELETE FROM "+tableName+" WHERE ID="+this.id;
		return cmd;
	}

	public void setId(int id)
	{
		this.id = id;
	}
	public int getId()
	{
		return this.id;
	}

	/**
	 * Resolves zaehlerSitzTyp against SITZUNGSTYPEN and returns null when no session type has that
	 * number.
	 */
	public AmbOS_Sitzungstyp getZaehlerSitzTypObjekt(AmbOS_Session session)
	{
		AmbOS_Sitzungstyp sitztyp = null;
		String sqlWhere="SITZUNGSTYPEN_NR="+zaehlerSitzTyp;
	    AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", sqlWhere, "");
	    Vector v = ds.getObjectArray();
	    if(v.size()>0)
	    	sitztyp = (AmbOS_Sitzungstyp)v.elementAt(0);
	    return sitztyp;
	}
	
	public void setTageVergangen(int tageVergangen)
	{
		this.tageVergangen = tageVergangen;
	}
	public int getTageVergangen()
	{
		return this.tageVergangen;
	}


	public void setMalStattGefunden(int xMalStattGefunden)
	{
		this.malStattGefunden = xMalStattGefunden;
	}
	public int getMalStattGefunden()
	{
		return this.malStattGefunden;
	}

	public void setAufSummierteDauer(int aufSummierteDauer)
	{
		this.aufSummierteDauer = aufSummierteDauer;
	}
	public int getAufSummierteDauer()
	{
		return this.aufSummierteDauer;
	}

	
	
	
	public void setSitzTypEingefuegt(int sitzTypEingefuegt)
	{
		this.sitzTypEingefuegt =sitzTypEingefuegt;
	}
	public int getSitzTypEingefuegt()
	{
		return this.sitzTypEingefuegt;
	}

	/**
	 * Works the same way as the other lookups but uses sitzTypEingefuegt as the key.
	 */
	public AmbOS_Sitzungstyp getSitzTypEingefuegtObjekt(AmbOS_Session session)
	{
		AmbOS_Sitzungstyp sitztyp = null;
		String sqlWhere="SITZUNGSTYPEN_NR="+this.sitzTypEingefuegt;
	    AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", sqlWhere, "");
	    Vector v = ds.getObjectArray();
	    if(v.size()>0)
	    	sitztyp = (AmbOS_Sitzungstyp)v.elementAt(0);
	    return sitztyp;
	}
	public void setFProjekt(int fProjekt)
	{
		this.fProjekt = fProjekt;
	}
	public int getFProjekt()
	{
		return this.fProjekt;
	}
	
	public void setMarkerSitzTyp(int markerSitzTyp)
	{
		this.markerSitzTyp = markerSitzTyp;
	}
	public int getMarkerSitzTyp()
	{
		return this.markerSitzTyp;
	}

	/**
	 * Uses markerSitzTyp as the lookup key and returns null on no match.
	 */
	public AmbOS_Sitzungstyp getMarkerSitzTypObjekt(AmbOS_Session session)
	{
		AmbOS_Sitzungstyp sitztyp = null;
		String sqlWhere="SITZUNGSTYPEN_NR="+this.markerSitzTyp;
	    AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", sqlWhere, "");
	    Vector v = ds.getObjectArray();
	    if(v.size()>0)
	    	sitztyp = (AmbOS_Sitzungstyp)v.elementAt(0);
	    return sitztyp;		
	}
	
	public void setZaehlerSitzTyp(int zaehlerSitzTyp)
	{
		this.zaehlerSitzTyp = zaehlerSitzTyp;
	}
	public int getZaehlerSitzTyp()
	{
		return this.zaehlerSitzTyp;
	}
	
	/**
	 * Copies the seven numeric rule values but not id or sofortEinfuegen. A source with id 12 and
	 * flag "J" therefore yields a copy with id 0 and flag "N", which must be set again before it
	 * is inserted.
	 */
	public AmbOS_SitzungEinfuegenWenn copy()
	{
		AmbOS_SitzungEinfuegenWenn copy = new AmbOS_SitzungEinfuegenWenn();
		copy.setAufSummierteDauer(this.getAufSummierteDauer());
		copy.setFProjekt(this.getFProjekt());
		copy.setMalStattGefunden(this.getMalStattGefunden());
		copy.setMarkerSitzTyp(this.getMarkerSitzTyp());
		copy.setSitzTypEingefuegt(this.getSitzTypEingefuegt());
		copy.setTageVergangen(this.getTageVergangen());
		copy.setZaehlerSitzTyp(this.getZaehlerSitzTyp());
		return copy;		
	}
	
	public void setSofortEinfuegen(String sofortEinfuegen)
	{
		this.sofortEinfuegen = sofortEinfuegen;
	}
	
	public String getSofortEinfuegen()
	{
		return this.sofortEinfuegen;
	}
	
	private static String quote(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Only an exact "J" yields true, so "j" or "N" give false. A null flag set through
	 * setSofortEinfuegen makes equals throw NullPointerException.
	 */
	public boolean getSofortEinfuegenBol()
	{
		if (this.sofortEinfuegen.equals("J"))
		{
			return true;
			
		}
		else
			return false;
	}
}
