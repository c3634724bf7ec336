package brilario;

/** Kalkulationsbeschreibung einer Honorierung fuer eine Entsprechende Behandlungsstelle eines Basiskalkulationseintrages
 */
public class AmbOS_LeistungskatalogForHonorierung extends BrilaRio{
	private double einheit=0;
	private double einheit_Max=0;
	private int einheit_zeit=0;
	public static final String tableName="ZPT_LEISTUNGSKAT_BEHANDL";
	private String createTable="CREATE TABLE "+tableName+"(";
	public static final String DROPCMD="DROP TABLE "+tableName+" CASCADE";
	private int hauptKatalogId=0;
	private int behandlungsStelleId=0;
	
	@Override
	public String getCreateCmdPG(){
		String cmd;
		// The table has no primary key. The unique pair of main catalogue and Behandlungsstelle
		// identifies a row, and the delete and update statements below rely on it.
		cmd=createTable+"HAUPT_KATALOG_ID INTEGER NOT NULL,"+
		"BEHANDLUNGS_STELLE_ID INTEGER,"+
		"EINHEIT numeric(10,2),"+
		"EINHEIT_ZEIT INTEGER,"+
		"EINHEIT_MAX numeric(10,2),"+
		"CONSTRAINT "+tableName+"_UK UNIQUE(HAUPT_KATALOG_ID,BEHANDLUNGS_STELLE_ID))";
		
		return cmd;
	}
	@Override
	public String getInsertCmd()
	{
		// The column order here differs from the table definition (EINHEIT_MAX comes before
		// EINHEIT_ZEIT). The values in cmd1 must keep this order.
		String cmd="INSERT INTO "+tableName+"(HAUPT_KATALOG_ID,BEHANDLUNGS_STELLE_ID,EINHEIT,EINHEIT_MAX,EINHEIT_ZEIT)";
		// Numbers are written with Java's default string form. For example, 2.0 becomes "2.0" and
		// an int of 50 becomes "50".
		String cmd1=" values("+hauptKatalogId+","+behandlungsStelleId+","+
							einheit+","+einheit_Max+","+einheit_zeit+")";
		return cmd+cmd1;
	}
	@Override
	public String getDeleteCmd(){
		String cmd;
		cmd="DELETE FROM "+tableName+" WHERE HAUPT_KATALOG_ID="+hauptKatalogId+" AND BEHANDLUNGS_STELLE_ID="+behandlungsStelleId;
		return cmd;
	}
	@Override
	public String getUpdateCmd() {
		// Only the three values are changed. The pair in the WHERE clause is the row's key, so
		// reassigning a row to another Behandlungsstelle takes a delete and an insert.
		String cmd="UPDATE "+tableName+" SET EINHEIT="+einheit+",EINHEIT_MAX="+einheit_Max+",EINHEIT_ZEIT="+einheit_zeit+
				" WHERE HAUPT_KATALOG_ID="+hauptKatalogId+" AND BEHANDLUNGS_STELLE_ID="+behandlungsStelleId;
		return cmd;
	}

	/** setzt die einzelnen Stunden pro Einheit
	 * @param einheit the einheit to set
	 */
	public void setEinheit(double einheit) {
		this.einheit = einheit;
	}
	/** erfragt die einzelnen Stunden pro Einheit
	 * @return the einheit
	 */
	public double getEinheit() {
		return einheit;
	}
	/** setzt die Maximale Einheitenanzahl pro Jahr
	 * @param einheit_Max the einheit_Max to set
	 */
	public void setEinheit_Max(double einheit_Max) {
		this.einheit_Max = einheit_Max;
	}
	/** erfragt die Maximal durchfuehrbare Einheitenanzahl pro Jahr
	 * @return the einheit_Max
	 */
	public double getEinheit_Max() {
		return einheit_Max;
	}
	/** setzt die Analysezeit fuer eine Einheit dieser Kalkulation
	 * @param einheit_zeit the einheit_zeit to set
	 */
	public void setEinheit_zeit(int einheit_zeit) {
		this.einheit_zeit = einheit_zeit;
	}
	/** erfragt die Analysezeit fuer eine Einheit dieser Kalkulation
	 * @return the einheit_zeit
	 */
	public int getEinheit_zeit() {
		return einheit_zeit;
	}
	/** setzt die HauptKatalogId, die repräsentativ ist fuer das Haupthonorierungskalkulationsobjekt
	 * @param hauptKatalogId the hauptKatalogId to set
	 */
	public void setHauptKatalogId(int hauptKatalogId) {
		this.hauptKatalogId = hauptKatalogId;
	}
	/** erfragt die HauptKatalogId, die repräsentativ ist fuer das Haupthonorierungskalkulationsobjekt
	 * @return the hauptKatalogId
	 */
	public int getHauptKatalogId() {
		return hauptKatalogId;
	}
	/** setzt die Behandlungsstelle fuer das Kalkulationsobjekt
	 * @param behandlungsStelleId the behandlungsStelleId to set
	 */
	public void setBehandlungsStelleId(int behandlungsStelleId) {
		this.behandlungsStelleId = behandlungsStelleId;
	}
	/** erfragt die Behandlungsstelle fuer das Kalkulationsobjekt
	 * @return the behandlungsStelleId
	 */
	public int getBehandlungsStelleId() {
		return behandlungsStelleId;
	}

}
