/*
 * Models a rule record tied to a project and a test number, builds its SQL commands, and checks
 * whether its stored conditions hold for a test session. istBedGueltig loads the conditions with
 * getBedingungsVec and combines their results according to the VERKNUEPFUNG value. getTestplanErg
 * and the two delete helpers reach the linked rows of the ERG2TEST and BEDING tables through this
 * record's id.
 */
package brilario;

import java.util.Vector;

public class AmbOS_KritAbhTestplanErgaen {
	
	private int id=0;
	private int testNr=0;
	private String kritName="";
	private String aktiv="";
	private int projektId=0;
	private String verknuepfung="";
	
	public static final String sequencName = "AMB_KRIT_ABH_TP_ERG_SEQ";
	public static final String tableName = "AMB_KRIT_ABH_TP_ERG";
	private String createTable = "CREATE TABLE "+tableName+"(";
	public static final String DROPCMD = "DROP TABLE "+tableName+" CASCADE";
	
	public String getCreateCmdPG(){
		
		String cmd = createTable+"ID INTEGER,"+
		   "PROJEKT_ID INTEGER,"+
		   "TEST_NR INTEGER,"+
		   "KRIT_NAME VARCHAR(50),"+
		   "AKTIV CHAR (1),"+
		   "VERKNUEPFUNG VARCHAR(10),"+
		   "CONSTRAINT AMB_KRIT_ABH_TP_ERG_UK UNIQUE(PROJEKT_ID,KRIT_NAME),"+
		   "CONSTRAINT AMB_KRIT_ABH_TP_ERG_PK PRIMARY KEY(ID))";  
	
		return cmd;
	}
	
	public String getInsertCmd(){
		String spalten = "ID,PROJEKT_ID,TEST_NR,KRIT_NAME,AKTIV,VERKNUEPFUNG";
		// Numbers go in unquoted. Each text field is wrapped in single quotes after quote()
		// doubles any embedded quote, so a name O'Neil is written as 'O''Neil'.
		String values = id+","+projektId+","+testNr+",'"+quote(kritName)+"','"+quote(aktiv)+"','"+quote(verknuepfung)+"'";
		String inserCmd = "INSERT INTO "+tableName+"("+spalten+") VALUES("+values+")";
		return inserCmd;
	}
	
	public String getUpdateCmd(){
		String cmd = "UPDATE "+tableName+" SET PROJEKT_ID="+projektId+",TEST_NR="+testNr+",KRIT_NAME='"+quote(kritName)+"'"+",AKTIV='"+quote(aktiv)+"'"+",VERKNUEPFUNG='"+quote(verknuepfung)+"'"+" WHERE ID="+id;	
		return cmd;
	}
	
	/**
	 * Returns null for null input. The command builders then concatenate it, which writes the text
	 * null between the quotes.
	 */
	private static String quote(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	public String getDeleteCmd(){
		String cmd = "DELETE FROM "+tableName+" WHERE  ID="+id;
		return cmd;
	}
	
	/**
	 * Builds the delete for the ERG2TEST link rows whose KRITABHTPERGID equals this id, which is
	 * the same key getTestplanErg reads.
	 */
	public String deleteKritAbhTestplanErg2TestCmd(){
		String cmd = "DELETE FROM AMB_KRIT_ABH_TP_ERG2TEST WHERE  KRITABHTPERGID="+id;
		return cmd;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}

	public void setTestNr(int testNr) {
		this.testNr = testNr;
	}

	public int getTestNr() {
		return testNr;
	}

	
	public void setAktiv(String aktiv) {
		this.aktiv = aktiv;
	}

	public String getAktiv() {
		return aktiv;
	}
	
	/**
	 * True only for the exact value J. A lower-case j or any other text counts as inactive, and a
	 * null value throws.
	 */
	public boolean istAktiv(){
		if(aktiv.equals("J")) return true;
		return false;
	}
	
	/**
	 * Returns the linked rows sorted by REINFOLGE, so the element order follows the stored
	 * positions.
	 */
	public Vector getTestplanErg(AmbOS_Session session ){
		String sqlWhere = "KRITABHTPERGID="+id;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMB_KRIT_ABH_TP_ERG2TEST","*",sqlWhere,"ORDER BY REINFOLGE");
		Vector vec = ds.getObjectArray();
		return vec;
	}
	
	public Vector getBedingungsVec(AmbOS_Session session){
		String sqlWhere = "REGEL_ID="+id;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMB_KRIT_ABH_TP_ERG_BEDING","*",sqlWhere,"");
		Vector vec = ds.getObjectArray();
		return vec;
		
	}
	
	/**
	 * No conditions gives false, and a single condition decides alone. With several, a
	 * VERKNUEPFUNG of ODER (in any letter case) stops at the first condition that holds and
	 * returns true. Any other value, including empty, needs all of them to hold. For results true,
	 * false, true, ODER returns true at the first condition and the other mode returns false at
	 * the second. Each condition looks up the session's answer by its item number.
	 */
	public boolean istBedGueltig(AmbOS_Testsession ts, AmbOS_Session session){
		Vector vec = getBedingungsVec(session);
		if(vec.size()==0) return false;
		if(vec.size()==1){
			AmbOS_KritAbhTestplanErgaenBedingung bd = (AmbOS_KritAbhTestplanErgaenBedingung)
			vec.elementAt(0);
			AmbOS_Answer ans = ts.getAnswerForItemNo(session, bd.getItemNr());
			return bd.istBedGueltig(ans);
		}
		
		boolean retValue = false;
		if(vec.size()==0) return false;
		if(vec.size()==1){
			AmbOS_KritAbhTestplanErgaenBedingung bd = (AmbOS_KritAbhTestplanErgaenBedingung)
			vec.elementAt(0);
			AmbOS_Answer ans = ts.getAnswerForItemNo(session, bd.getItemNr());
			return bd.istBedGueltig(ans);
		}
		
		if(verknuepfung.toUpperCase().equals("ODER")){
			for(int i=0;i<vec.size();i++){
				AmbOS_KritAbhTestplanErgaenBedingung bd = (AmbOS_KritAbhTestplanErgaenBedingung)
				vec.elementAt(i);
				AmbOS_Answer ans = ts.getAnswerForItemNo(session, bd.getItemNr());
				if(bd.istBedGueltig(ans)){
					retValue = true;
					break;
				}
			}
		
		}else{	
			for(int i=0;i<vec.size();i++){
				AmbOS_KritAbhTestplanErgaenBedingung bd = (AmbOS_KritAbhTestplanErgaenBedingung)
				vec.elementAt(i);
				AmbOS_Answer ans = ts.getAnswerForItemNo(session, bd.getItemNr());
				if(!bd.istBedGueltig(ans)){
					retValue=false;
					break;
				}else retValue =true;
			}
		}
		return retValue;
	}
	
	public String deleteBedingungsCmd(){
		String cmd = "DELETE FROM AMB_KRIT_ABH_TP_ERG_BEDING WHERE  REGEL_ID="+id;
		return cmd;
		
	}
	
	
	/**
	 * Runs the delete at once instead of returning the command text, and passes on the boolean
	 * result of executeCommand.
	 */
	public boolean deleteTestplanErg(AmbOS_Session session){
		String sqlWhere = "KRITABHTPERGID="+id;
		String sqlWhere1 = " DELETE FROM AMB_KRIT_ABH_TP_ERG2TEST WHERE "+sqlWhere;
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		if(ds.executeCommand(sqlWhere1, session)){
			return true;
		}	
		return false;
	}

	
	public void setProjektId(int projektId) {
		this.projektId = projektId;
	}

	public int getProjektId() {
		return projektId;
	}

	public void setKritName(String kritName) {
		this.kritName = kritName;
	}

	public String getKritName() {
		return kritName;
	}

	/**
	 * Uses TEST_NR as the ID of the TEST row and returns the first match, or null when none
	 * exists.
	 */
	public AmbOS_Test getTest(AmbOS_Session session){
		AmbOS_Test test = null;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "TEST","*","ID="+testNr,"");
		Vector tests = ds.getObjectArray();
		if(tests.size()>0)test = (AmbOS_Test)tests.elementAt(0);
		return test;
	}

	public void setVerknuepfung(String verknuepfung) {
		this.verknuepfung = verknuepfung;
	}

	public String getVerknuepfung() {
		return verknuepfung;
	}
	
}
