package brilario;

/**
 * Die Klasse AmbOS_LeistungsHonorierungArt stellt das Objekt ZPT_BEHANDLUNGS_STELLE dar.
 * Behandlungsstellen bekommen eine ID mit einer Zeichenkette.
 * Es enthält die Standardmethoden set- und get-, sowie die SQL-Befehle zum
 * bearbeiten dieses Objektes
 *
 */
public class AmbOS_LeistungsHonorierungArt extends BrilaRio
{
	int id = 0;
	String behandlungsStelle = "";
  
	public static final String tableName="ZPT_BEHANDLUNGS_STELLE";
	/**
	 * The sequence name is only declared; the insert takes the id field as it is.
	 */
	public static final String sequencName="ZPT_BEHANDLUNGS_STELLE_SEQ";
	private String createTable="CREATE TABLE ZPT_BEHANDLUNGS_STELLE(";
	// drop command
	public static final String DROPCMD="DROP TABLE ZPT_BEHANDLUNGS_STELLE CASCADE";

  	// returns the SQL command to create the table
  	@Override
  	public String getCreateCmdPG()
  	{
		String cmd =  createTable;
		cmd+="ID INTEGER NOT NULL,";
	    cmd+="BEHANDLUNGS_STELLE VARCHAR(32),";
	    // ID is the primary key, so a second insert with the same id is rejected by the database.
	    cmd+="CONSTRAINT ZPT_BEHANDLUNGSFALL_PK PRIMARY KEY(ID))";

	    return cmd;
	}

  	/**
  	 * Diese Methode erzeugt eine Insert-Anweisung für eine Datenbank Tabelle ZPT_BEHANDLUNGS_STELLE
  	 * Mögl. Parameter: Einträge für die alle Attributen des gleichnamigen Objektes
  	 * Return: insert-Anweisung
  	 * 
   	 */
  	@Override
  	public String getInsertCmd()
  	{
  		// The apostrophe is doubled so the text stays within one SQL literal, e.g. Dr. O'Neil
  		// becomes Dr. O''Neil; a null text ends up as the word null in quotes.
  		String inserCmd =  "INSERT INTO "+tableName+
      	"(ID,BEHANDLUNGS_STELLE) " +
      	"VALUES(" + id + 
      	",'" + escapeSql(behandlungsStelle) + "')";
  		return inserCmd;
  	}
  	
  	/**
  	 * Diese Methode erzeugt eine Delete-Anweisung für eine Datenbank Tabelle ZPT_BEHANDLUNGS_STELLE
  	 * Mögl. Parameter: IdNr ID-Nr zum Kenntlichmachen
  	 * Return: Delete-Anweisung
  	 */
  	@Override
  	public String getDeleteCmd()
  	{  
  		String deleteCmd = "DELETE FROM "+tableName + " WHERE ID="+id;
    
  		return deleteCmd;
  	}

  	/**
  	 * Diese Methode erzeugt eine Update-Anweisung für eine Datenbank Tabelle ZPT_BEHANDLUNGS_STELLE
  	 * Mögl. Parameter: IdNr ID-Nr zum Kenntlichmachen
  	 * Return: Update-Anweisung
  	 */
  	@Override
  	public String getUpdateCmd()
  	{  
  		// Only BEHANDLUNGS_STELLE changes; if no row has this id, the statement affects no row.
  		String updateCmd = "UPDATE "+tableName+" SET BEHANDLUNGS_STELLE='"+escapeSql(behandlungsStelle)+"'" + " WHERE ID="+id;
    
  		return updateCmd;
  	}

  	/**
  	 * Diese Methode setzt das Attribut für die ID
  	 * @param int id
  	 */
  	public void setId(int id) {
  		this.id = id;
  	}
  	
  	/**
  	 * Diese Methode gibt die ID zurück
  	 */
  	public int getId() {
  		return id;
  	}
  	
  	/**
  	 * Diese Methode setzt das Attribut für die Behandlungsstelle
  	 * @param String behandlungsStelle
  	 */
  	public void setBehandlungsStelle(String behandlungsStelle) {
  		this.behandlungsStelle = behandlungsStelle;
  	}
  	
  	/**
  	 * Diese Methode gibt die Behandlungsstelle zurück
  	 */
  	public String getBehandlungsStelle() {
  		return behandlungsStelle;
  	}

  	// verdoppelt einfache Hochkommas für SQL-Stringliterale
  	private static String escapeSql(String value) {
  		// Only single quotes are doubled; null is returned unchanged so the string concatenation
  		// does not throw.
  		return value == null ? null : value.replace("'", "''");
  	}

}
