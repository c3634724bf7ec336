package brilario;

/**
 * Entity Class for zählen der Sitzungen 
 */
public class AmbOS_Sitzungen_zaehler extends BrilaRio {
	public static final String tableName = "sitzungen_zaehler";
	private String createTable="CREATE TABLE sitzungen_zaehler(";
	public static final String DROPCMD ="DROP TABLE sitzungen_zaehler CASCADE";
	private int sitzungs_nr=0;
	private int sitzungs_typ=0;
	/**
	 * klient_nr is a long while the other numbers are int; the numeric columns accept either.
	 */
	private long klient_nr=0;
	private int zaehler=0;
	private int kategorie_nr=0;
	
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getCreateCmdPG()
	 */
	@Override
	public String getCreateCmdPG() 
	{
		// sitzungs_nr is the primary key, so inserting the same session number twice fails; the
		// other columns may be null.
		String cmd = createTable +
						"sitzungs_nr" + " NUMERIC NOT NULL," +
						"sitzungs_typ numeric," + 
						"klient_nr numeric," + 
						"zaehler numeric," + 
						"kategorie_nr numeric," + 
						"CONSTRAINT sitzungen_zaehler_pk PRIMARY KEY (sitzungs_nr))";
		return cmd;		
	}
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getUpdateCmd()
	 */
	@Override
	public String getUpdateCmd() 
	{
		// Returns an empty string, so no update statement is produced for this table.
		return "";
	}
	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getInsertCmd()
	 */
	@Override
	public String getInsertCmd() 
	{
	    // Column list and value list are built separately; their orders must stay aligned, with
	    // KLIENT_NR first and kategorie_nr last.
	    String cmd="";
	    String cmd1="";
	    String cmd2 ="";

	    cmd1=" (KLIENT_NR,SITZUNGS_TYP,SITZUNGS_NR,ZAEHLER,kategorie_nr)";

	    // Example: klient 12, typ 3, sitzung 40, zaehler 2, kategorie 1 gives "(12,3,40,2,1)".
	    cmd2="("+
	    this.klient_nr	+","
	    +this.sitzungs_typ+","
	    +this.sitzungs_nr+","
	    +this.zaehler+","
	    +this.kategorie_nr+")";
		
		
		cmd="INSERT INTO sitzungen_zaehler"+cmd1+" values"+cmd2;
		
	    return cmd;
	}

	
	/* (non-Javadoc)
	 * @see brilario.BrilaRio#getDeleteCmd()
	 */
	@Override
	public String getDeleteCmd() 
	{
	    // Returns an empty string, so no delete statement is produced for this table.
	    String cmd="";
	    
	    return cmd;
	}

	
	/**
	 * @param sitzungs_nr The sitzungs_nr to set.
	 */
	public void setSitzungs_nr(int sitzungs_nr) {
		this.sitzungs_nr = sitzungs_nr;
	}
	/**
	 * @return Returns the sitzungs_nr.
	 */
	public int getSitzungs_nr() {
		return sitzungs_nr;
	}

	/**
	 * @param sitzungs_typ The sitzungs_typ to set.
	 */
	public void setSitzungs_typ(int sitzungs_typ) {
		this.sitzungs_typ = sitzungs_typ;
	}
	/**
	 * @return Returns the sitzungs_typ.
	 */
	public int getSitzungs_typ() {
		return sitzungs_typ;
	}

	/**
	 * @param klient_nr The klient_nr to set.
	 */
	public void setKlient_nr(long klient_nr) {
		this.klient_nr = klient_nr;
	}
	/**
	 * @return Returns the klient_nr.
	 */
	public long getKlient_nr() {
		return klient_nr;
	}

	/**
	 * @param zaehler The zaehler to set.
	 */
	public void setZaehler(int zaehler) {
		this.zaehler = zaehler;
	}
	/**
	 * @return Returns the zaehler.
	 */
	public int getZaehler() {
		return zaehler;
	}

	/**
	 * @param kategorie_nr The kategorie_nr to set.
	 */
	public void setKategorie_nr(int kategorie_nr) {
		this.kategorie_nr = kategorie_nr;
	}
	/**
	 * @return Returns the kategorie_nr.
	 */
	public int getKategorie_nr() {
		return kategorie_nr;
	}
	
}
