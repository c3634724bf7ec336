/*
 * Maps one row of IDIOSYNCRATICTEXT and overrides the BrilaRio command methods to return its SQL
 * strings. Records are only ever inserted whole, because delete and update return empty strings.
 * The insert is a literal statement: the numbers go in unquoted, and each text value is quoted
 * after sqlText doubles its single quotes.
 */
package brilario;

/**
 * Tabelle für einen Befund der Begutachtung, wird immer in der gesamtheit zum Patienten vorliegen
 * es gibt kein einfügen oder ändern nur einen kompletten Datensatz
 *
 */
public class AmbOS_IdioText  extends BrilaRio {
	public static final String tableName ="IDIOSYNCRATICTEXT";
	public static final String sequencName ="IDIOSYNCRATICTEXTSEQ";
	private String createTable = "CREATE TABLE IDIOSYNCRATICTEXT(";
	public static final String DROPCMD = "DROP TABLE IDIOSYNCRATICTEXT CASCADE";
	//Attribute
	int id=0;
	int testid=0;
	int idiono=0;
	String idioname="";
	String inputby="";
	String inputfor="";
	String idioscope="";
	String inputwhen="";
	
	/**
	 * Liefert den Befehl um die Tabelle zu erzeugen
	 * 
	 * @return Datenbankbefehl
	 */
	@Override
	public String getCreateCmdPG() {
        // The key is (TestId, IdioNo), not ID, which may be null. PostgreSQL folds these unquoted
        // names to lower case, so they match the columns. A second insert with the same testid and
        // idiono fails.
        String cmd = createTable + 
		"ID INTEGER," + 
		"TESTID INTEGER NOT NULL," +
		"IDIONO INTEGER NOT NULL," +
		"IDIONAME VARCHAR(500)," +
		"INPUTBY VARCHAR(20)," +
		"INPUTFOR VARCHAR(20)," +
		"IDIOSCOPE VARCHAR(20)," +
		"INPUTWHEN VARCHAR(20)," +
		"CONSTRAINT IdiosyncraticText_PK PRIMARY KEY (TestId, IdioNo))";
		return cmd;
	}
	
	@Override
	public String getInsertCmd() {
		// t closes one quoted value, adds the comma and opens the next, so idioname a'b and
		// inputby x come out as 'a''b','x'.
		String t="\',\'";
		// If a text field is null, sqlText returns null, and the concatenation writes it as the
		// text null inside the quotes.
		String inserCmd="INSERT INTO IDIOSYNCRATICTEXT(id ,testid,idiono,idioname,inputby,inputfor,idioscope,inputwhen) VALUES("+id+","+testid+","+idiono+",'"+sqlText(idioname)+ t 
		+ sqlText(inputby) + t + sqlText(inputfor)+ t + sqlText(idioscope)  +t + sqlText(inputwhen) + "')";
		return inserCmd;
	}

	private static String sqlText(String v) {
		return v == null ? null : v.replace("'", "''");
	}

	@Override
	public String getDeleteCmd() {
		return "";
	}

	@Override
	public String getUpdateCmd() {
		return "";
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return this.id;
	}
	
	public void setTestid(int testid) {
		this.testid = testid;
	}

	public int getTestid() {
		return this.testid;
	}
	
	public void setIdiono(int idiono) {
		this.idiono = idiono;
	}

	public int getIdiono() {
		return this.idiono;
	}
	
	public void setIdioname(String idioname) {
		this.idioname = idioname;
	}
	public String getIdioname() {
		return this.idioname;
	}

	public void setInputby(String inputby) {
		this.inputby = inputby;
	}
	public String getInputby() {
		return this.inputby;
	}
	
	public void setInputfor(String inputfor) {
		this.inputfor = inputfor;
	}
	public String getInputfor() {
		return this.inputfor;
	}
	
	public void setIdioscope(String idioscope) {
		this.idioscope = idioscope;
	}
	public String getIdioscope() {
		return this.idioscope;
	}
	
	public void setInputwhen(String inputwhen) {
		this.inputwhen = inputwhen;
	}
	public String getInputwhen() {
		return this.inputwhen;
	}

    
}
