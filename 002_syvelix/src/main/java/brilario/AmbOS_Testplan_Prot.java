package brilario;

import java.util.Vector;

/**
 *
 * Zeitplan Protototyp, (Zusammenfassung aller Aufgaben eines Therapeuten)
 */
public class AmbOS_Testplan_Prot extends BrilaRio
{
	private int sitzungstypen_nr;
	private int test_nr;
	private int test_reinfolge;
	/**
	 * Defaults to 0 so inserts satisfy the NOT NULL column even when no editor was set.
	 */
	private int bearbeiter=0;
	private int projekt_comb_Nr=0;
	public static final String tableName="ZPT_TESTPLAN_PROT";
	private String createTable="CREATE TABLE ZPT_TESTPLAN_PROT(";
	public static final String DROPCMD="DROP TABLE ZPT_TESTPLAN_PROT CASCADE";
	/**
		 * CreateCmd
		 * @return das Command zum Erzeugen der TestplanProt-Tabelle für die PostgresDataBase
		 * Kommentar:<br>
	 */
	public  String getCreateCmdPG()
	{
		// The unique key includes the nullable PROJEKT_COMB_NR, so in PostgreSQL rows with a NULL
		// project combination never collide with each other; inserts here always write a number (0
		// by default), never NULL.
		String cmd=createTable+
		"SITZ_TYP INTEGER NOT NULL,"+
		"TEST_NR INTEGER NOT NULL,"+
		"TEST_REINFOLGE INTEGER NOT NULL,"+
		"BEARBEITER INTEGER NOT NULL,"+
		"PROJEKT_COMB_NR INTEGER,"+
		"CONSTRAINT TESTPLAN_PROT_UK UNIQUE(SITZ_TYP,TEST_NR,BEARBEITER,PROJEKT_COMB_NR))";
		return cmd;	
	}	
	/**
		 * UpdateCmd
		 * @return liefert das Command zum Updaten 
		 * Kommentar:<br>
	 */
	public  String getUpdateCmd()
	{
		// Empty string means no update statement exists for this entity.
		String cmd="";
		return cmd;	
	}
	public String getClassName()
	{
		return "Zpt_Testplan_Prot";
	}
	/**
		 * InsertCmd
		 * @return liefert das Command zum Einfügen der Object in die TestplanProt-Tabelle
		 * Kommentar:<br>
	 */
	public  String getInsertCmd()
	{
		// Column order differs from the table definition (TEST_REINFOLGE before TEST_NR); the
		// named column list keeps values aligned, so keep list and values in the same order.
		String inserCmd="INSERT INTO "+this.tableName+"(SITZ_TYP,TEST_REINFOLGE,TEST_NR,BEARBEITER,PROJEKT_COMB_NR) VALUES("+
		sitzungstypen_nr+","+
		test_reinfolge+","+
		test_nr+","+
		bearbeiter+","+
		projekt_comb_Nr+")";
		return inserCmd;	
	}
	/**
		 * DeleteCmd
		 * @return liefert das Command zum Löschen
		 * Kommentar:<br>
	 */
	public  String getDeleteCmd()
	{
		// Matches on project combination, session type and editor only, so every test row for that
		// triple is removed, not one single test.
		String deleteCmd="DELETE FROM "+this.tableName+" WHERE "+
		"PROJEKT_COMB_NR="+projekt_comb_Nr+" AND SITZ_TYP="+sitzungstypen_nr+" AND "+
		"BEARBEITER="+bearbeiter;
		return deleteCmd;	
	}
	/**
	 * DeleteCmdForProj
	 * Löscht alle PrototypTest-Einträge für das gegebene Projekt 
	 * @return 
	 */
	public String getDeleteCmdForProj()
	{
			String deleteCmd="DELETE FROM "+this.tableName+" WHERE "+
			"PROJEKT_COMB_NR="+projekt_comb_Nr;
			return deleteCmd;		
	}
	 public int getSitzungstypen_nr()
	 {
		return sitzungstypen_nr;
	 }
	 public void setSitzungstypen_nr(int newSitzungstypen_nr)
	 {
		 sitzungstypen_nr = newSitzungstypen_nr;
	 }
	 public int getTest_nr()
	 {
		return test_nr;
	 }
	 public void setTest_nr(int newTest_nr)
	 {
		 test_nr = newTest_nr;
	 }
	 public int getTest_reinfolge()
	 {
		return test_reinfolge;
	 }
	 public void setTest_reinfolge(int newTest_reinfolge)
	 {
		 test_reinfolge = newTest_reinfolge;
	 }
/************************ Methoden zum Speichenr/Lesen des Bearbeitres *********************************/
		/**
		 * Kommentar:Setzt den Bearbeiter
		 * void
		 * @param bearbeiter
		 */
		public void setBearbeiter(int bearbeiter)
		{
			this.bearbeiter=bearbeiter;
		}
		/**
		 * Kommentar:Gibt den Bearbeiter zurück
		 * @return int
		 */
		public int getBearbeiter()
		{
			return this.bearbeiter;
		}
		/**
		 * Kommentar:Setzt die Projektkombinations-Nr
		 * void
		 * @param projekt_comb_Nr
		 */
		public void setProjekt_comb_Nr(int projekt_comb_Nr)
		{
			this.projekt_comb_Nr=projekt_comb_Nr;
		} 
		/**
		 * Kommentar:Gibt die Projektkombinations-Nr zurück
		 * @return int
		 */
		public int getProjekt_comb_Nr()
		{
			return this.projekt_comb_Nr;
		}
		/**
		 * gibt den Namen des Ablaufplanprototypen zurück, zu der ein Proj_combination gehört
		 */
		public String geAblaufplanprototypName(AmbOS_Session session)
		{
			// Looks up by COMB_ID in ZPT_PROJ_COMBINATION and casts the first row; returns an
			// empty string when no row matches.
			String sqlWhere="COMB_ID="+projekt_comb_Nr;
			AmbOS_DataSource ds=new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*",sqlWhere,"");
			Vector vec=ds.getObjectArray();
			if(vec.size()>0)
			{
				AmbOS_Ablaufplanprototyp ob=(AmbOS_Ablaufplanprototyp)vec.elementAt(0);
				return ob.getName();
			}
			return "";
		}
		/************************ Ende der Methoden zum Speichenr/Lesen des Bearbeitres *********************************/
}
