/*
 * Links a day of the month to a month row in ZPT_TAG_MONAT and counts the appointments on that day
 * in TERMIN_VORHANDEN. MONAT_ID holds the ID of a ZPT_MONAT_JAHR row, and both date methods look
 * up that table. getTagIdForDate goes from a Date to a day row id. getDateForTag goes from this
 * row back to a Calendar, which getWochenTagMinis2 turns into a Monday-based weekday. The counter
 * methods change the in-memory terminFlag and then write it back by id.
 */
package brilario;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Contine Tag Monat Zusammenhang
 * 
 */
public class AmbOS_Tag_Monat extends BrilaRio 
{
	public static final String tableName = "ZPT_TAG_MONAT";
	public static final String sequencName = "ZPT_TAG_MONAT_SEQ";
	
	private int id = 0;
	private int monatId = 0;
	private int tag = 0;
	private String deleteCmd = "";
	/**
	 * Mirrors TERMIN_VORHANDEN. Load it with setTerminFlag before using the counter methods,
	 * otherwise counting starts from 0 and overwrites the stored value.
	 */
	private int terminFlag = 0;
	
	private int jahr;
	private int monat;
	
	
	private String createTable = "CREATE TABLE " + tableName + "(";
	
	public static final String DROPCMD = "DROP TABLE " + tableName + " CASCADE";
		
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getCreateCmdPG()
	 */
	@Override
	public String getCreateCmdPG()  {
		
		 // UNIQUE(TAG, MONAT_ID) allows only one row per day of a given month.
		 String cmd = createTable +
				                      "ID INTEGER NOT NULL," +
				                      "TAG INTEGER," + 
				                      "MONAT_ID INTEGER," + 
				                      "TERMIN_VORHANDEN INTEGER," +		                      
								      "CONSTRAINT " + tableName + "_PK PRIMARY KEY(ID),"+
		                              "CONSTRAINT " + tableName + "_UK UNIQUE(TAG,MONAT_ID))";
		
		return cmd;
	}
	
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getUpdateCmd()
	 */
	public String getUpdateCmd() {
		String cmd = "";
		return cmd;
	}
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getInsertCmd()
	 */
	public String getInsertCmd()
	{
		// TERMIN_VORHANDEN is not inserted, so it starts as NULL in the database.
		String cmd = "INSERT INTO " + tableName + "(ID,TAG,MONAT_ID) VALUES(" + id + "," +
					  tag + "," +  
					  monatId + ")";
		
		return cmd;

	}
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getDeleteCmd()
	 */
	public String getDeleteCmd() {
		deleteCmd = "DELETE FROM " + tableName + " WHERE ID=" + this.id;
		return deleteCmd;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}


	public void setMonatId(int monatId) {
		this.monatId = monatId;
	}


	public int getMonatId() {
		return monatId;
	}


	public void setTag(int tag) {
		this.tag = tag;
	}


	public int getTag() {
		return tag;
	}
	
	public String toString()
	{
		return "" + id + ":" + tag + ":" + monatId;
	}
	
	// Liefert die ID des Tages zum Datum, 0 wenn keiner existiert
	public static int getTagIdForDate(Date datum,AmbOS_Session session)
	{
		Calendar calForDate = Calendar.getInstance();
		calForDate.setTime(datum);
		
		int year = calForDate.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so MONAT is compared with 0 for January and 2 for March;
		// getDateForTag passes getMonat straight back into Calendar.MONTH, which keeps the two
		// methods consistent.
		int month = calForDate.get(Calendar.MONTH);
		int day = calForDate.get(Calendar.DAY_OF_MONTH);
		
		String sqlWhere = "MONAT=" + month + " AND JAHR=" + year;
		
		AmbOS_DataSource dataSource = new AmbOS_DataSource(session,
														   "ZPT_MONAT_JAHR",
														   "*",
														   sqlWhere, "");
		
		Vector monJahrVec = dataSource.getObjectArray();
		
		if (monJahrVec.size() > 0)
		{
			AmbOS_Monat_Jahr monJahr = (AmbOS_Monat_Jahr)monJahrVec.elementAt(0);
			
			sqlWhere = "MONAT_ID=" + monJahr.getId() + " AND TAG=" + day;
			
			AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,
					   "ZPT_TAG_MONAT",
					   "*",
					   sqlWhere, "");
			
			Vector tagMonVec = dataSource1.getObjectArray();
			
			if (tagMonVec.size()>0)
			{
				AmbOS_Tag_Monat tagMon = (AmbOS_Tag_Monat)tagMonVec.elementAt(0);
				return tagMon.getId();
			}	
		}
		
		// 0 means either the month row or the day row is missing.
		return 0;
	}
	
	public Calendar getDateForTag(AmbOS_Session session)
	{
		// The Calendar starts at the current moment, so its time-of-day fields stay at now; only
		// year, month and day are replaced.
		Calendar calForDate = Calendar.getInstance();

		String sqlWhere = "ID="+monatId;
		
		AmbOS_DataSource dataSource = new AmbOS_DataSource(session,
														   "ZPT_MONAT_JAHR",
														   "*",
														   sqlWhere, "");
		Vector monJahrVec = dataSource.getObjectArray();
		
		if (monJahrVec.size() > 0)
		{
			AmbOS_Monat_Jahr monJahr = (AmbOS_Monat_Jahr)monJahrVec.elementAt(0);
			
			calForDate.set(Calendar.YEAR, monJahr.getJahr());
			calForDate.set(Calendar.MONTH, monJahr.getMonat());
			calForDate.set(Calendar.DAY_OF_MONTH, this.tag);
			
			return calForDate;
		}
		
		return null;

	}
	
	// Wochentag mit Montag = 0 bis Sonntag = 6, -1 wenn kein Datum gefunden
	public int getWochenTagMinis2(AmbOS_Session session)
	{
		Calendar calForDate = getDateForTag(session);
		if (calForDate != null)
		{
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 2 gives Monday 0 through
			// Saturday 5 and Sunday -1, which is then shifted to 6.
			int wT = calForDate.get(Calendar.DAY_OF_WEEK)-2;
			if (wT == -1)
				wT = wT+7;
			return wT;
		}		 
		return -1;
	}
	
	
	/**
	 * Damit man schoen sehen kann, an welchen Tagen es Termine gibt
	 */
	public void upTerminCounter(AmbOS_Session session)
	{
		// Each call adds one and writes the new total, so the stored value counts appointments
		// rather than being a 0/1 flag.
		this.terminFlag++;
	
		String updateSql = "UPDATE " + tableName+ 
				           " SET TERMIN_VORHANDEN=" + terminFlag + " WHERE ID=" + this.id;
		
		session.ds.executeCommand(updateSql,session);

	}
	
	public void downTerminVorhanden(AmbOS_Session session)
	{
		// The counter never goes below 0, but the UPDATE still runs when it is already 0.
		if (this.terminFlag > 0)
			this.terminFlag--;

		String updateSql = "UPDATE " + tableName + " SET TERMIN_VORHANDEN=" + terminFlag +" WHERE ID=" + this.id;
		session.ds.executeCommand(updateSql,session);
	}


	public void setTerminFlag(int terminFlag) {
		this.terminFlag = terminFlag;
	}


	public int getTerminFlag() {
		return terminFlag;
	}


	public void setJahr(int jahr) {
		this.jahr = jahr;
	}


	public int getJahr() {
		return jahr;
	}


	public void setMonat(int monat) {
		this.monat = monat;
	}


	public int getMonat() {
		return monat;
	}

}
