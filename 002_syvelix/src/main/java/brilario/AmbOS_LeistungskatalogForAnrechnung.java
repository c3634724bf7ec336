package brilario;

/** Leistungskatalog zur Anrechnung. Dieser ordnet einer Kalkulation (HAUPT_KATALOG_ID) und einer Durchfuehrungsart (ANRECHNUNGS_ART_ID) dessen Stunden und Maximalstunden zu. Als Durchfuehrungsarten koennen Weiterbildungen und Durchfuehrungsansaetze bedient werden.
 * zur Anrechnung von Sitzungen gedacht, jedoch koennte auch eine Kalkulation von Kooperationsstunden hierueber durchgefuehrt werden, wobei dann jedoch eine Kalkulation nach Sitzungstyp nicht moeglich waere
 */
public class AmbOS_LeistungskatalogForAnrechnung extends BrilaRio{
	private double einheit=0;
	private double einheit_Max=0;
	private int einheit_zeit=0;
	public static final String tableName="AMBOS_LEISTUNGSKAT_ANRECHNUNG";
	private String createTable="CREATE TABLE "+tableName+"(";
	public static final String DROPCMD="DROP TABLE "+tableName+" CASCADE";
	private int hauptKatalogId=0;
	private int anrechnungsId=0;
	
	@Override
	public String getCreateCmdPG(){
		String cmd;
		// The table has no primary key. The unique pair of main catalogue and Anrechnungsart
		// identifies a row, and the delete and update statements below rely on it.
		cmd=createTable+"HAUPT_KATALOG_ID INTEGER NOT NULL,"+
		"ANRECHNUNGS_ART_ID INTEGER,"+
		"EINHEIT numeric(10,2),"+
		"EINHEIT_ZEIT INTEGER,"+
		"EINHEIT_MAX numeric(10,2),"+
		"CONSTRAINT "+tableName+"_UK UNIQUE(HAUPT_KATALOG_ID,ANRECHNUNGS_ART_ID))";
		
		return cmd;
	}
	@Override
	public String getInsertCmd()
	{
		// The column order here differs from the table definition (EINHEIT_MAX comes before
		// EINHEIT_ZEIT). The values in cmd1 must keep this order.
		String cmd="INSERT INTO "+tableName+"(HAUPT_KATALOG_ID,ANRECHNUNGS_ART_ID,EINHEIT,EINHEIT_MAX,EINHEIT_ZEIT)";
		// Numbers are written with Java's default string form. For example, 1.5 becomes "1.5" and
		// an int of 45 becomes "45".
		String cmd1=" values("+hauptKatalogId+","+anrechnungsId+","+
							einheit+","+einheit_Max+","+einheit_zeit+")";
		return cmd+cmd1;
	}
	@Override
	public String getDeleteCmd(){
		String cmd;
		cmd="DELETE FROM "+tableName+" WHERE HAUPT_KATALOG_ID="+hauptKatalogId+" AND ANRECHNUNGS_ART_ID="+anrechnungsId;
		return cmd;
	}
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getUpdateCmd()
	 */
	@Override
	public String getUpdateCmd() {
		// Only the three values are changed. The pair in the WHERE clause is the row's key, so
		// reassigning a row to another catalogue or Anrechnungsart takes a delete and an insert.
		String cmd="UPDATE "+tableName+" SET EINHEIT="+einheit+",EINHEIT_MAX="+einheit_Max+",EINHEIT_ZEIT="+einheit_zeit+
				" WHERE HAUPT_KATALOG_ID="+hauptKatalogId+" AND ANRECHNUNGS_ART_ID="+anrechnungsId;
		return cmd;
	}

	/**
	 * @param einheit the einheit to set
	 */
	public void setEinheit(double einheit) {
		this.einheit = einheit;
	}
	/**
	 * @return the einheit
	 */
	public double getEinheit() {
		return einheit;
	}
	/**
	 * @param einheit_Max the einheit_Max to set
	 */
	public void setEinheit_Max(double einheit_Max) {
		this.einheit_Max = einheit_Max;
	}
	/**
	 * @return the einheit_Max
	 */
	public double getEinheit_Max() {
		return einheit_Max;
	}
	/**
	 * @param einheit_zeit the einheit_zeit to set
	 */
	public void setEinheit_zeit(int einheit_zeit) {
		this.einheit_zeit = einheit_zeit;
	}
	/**
	 * @return the einheit_zeit
	 */
	public int getEinheit_zeit() {
		return einheit_zeit;
	}
	/**
	 * @param hauptKatalogId the hauptKatalogId to set
	 */
	public void setHauptKatalogId(int hauptKatalogId) {
		this.hauptKatalogId = hauptKatalogId;
	}
	/**
	 * @return the hauptKatalogId
	 */
	public int getHauptKatalogId() {
		return hauptKatalogId;
	}
	/**
	 * @param anrechnungsId the anrechnungsId to set
	 */
	public void setAnrechnungsId(int anrechnungsId) {
		this.anrechnungsId = anrechnungsId;
	}
	/**
	 * @return the anrechnungsId
	 */
	public int getAnrechnungsId() {
		return anrechnungsId;
	}

}
