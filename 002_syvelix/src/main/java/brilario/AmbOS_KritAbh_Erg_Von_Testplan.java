/*
 * Models a rule that holds a project, a questionnaire number, a session type number and an editor
 * number, with SQL builders for its row and reads of its conditions and tests by id.
 * istBedingungGueltig checks the conditions from KRIT_ABHAEGAEN_TESTPLAN_BEDING against a test
 * session, using either item answers or subtest values depending on the SUBTEST flag, and combines
 * them by VERKNUEPFUNG. The row and its linked tests and conditions are removed by separate
 * commands. executeDeleteAlleBedCmd runs its delete directly on the session's connection.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class AmbOS_KritAbh_Erg_Von_Testplan {
	
	private int id=0;
	private int fProjektNr = 0;
	private int frageBogenNr = 0;
	private int sitzungsTypNrTestPlanToChange = 0;
	private int bearbeiterTestPlanToChange = 0;
	private String subTest ="";
	/**
	 * New records start active, and istAktiv accepts only the exact value J.
	 */
	private String aktiv = "J";
	private String verknuepfung="";
	
	public static final String tableName = "KRIT_ABHAEGAEN_TESTPLAN";
	public static final String sequencName = "KRIT_ABHAEGAEN_TESTPLAN_SEQ";
	private String createTable = "CREATE TABLE "+tableName+"(";
	public static final String DROPCMD = "DROP TABLE "+tableName+" CASCADE";
	
	
	public String getCreateCmdPG(){
		String cmd = createTable+"ID INTEGER NOT NULL,"+
	  "FPROJEKT INTEGER NOT NULL,"+
      "FB_NR INTEGER NOT NULL,"+
      "SITZTYPNRTOCHANGE INTEGER NOT NULL,"+
      "BEARBEITER INTEGER NOT NULL,"+
      "SUBTEST VARCHAR(1),"+
      "AKTIV CHAR (1),"+
      "VERKNUEPFUNG VARCHAR(10),"+
	  "CONSTRAINT "+tableName+"_PK PRIMARY KEY(ID))";
		   
		return cmd;
		
	}
	
	
	public String getInsertCmd(){
	
	
		// The four int fields go in unquoted, and the three text fields pass through quote() into
		// single quotes. The NOT NULL int columns always get a value, because ints default to 0.
		String inserCmd = "INSERT INTO "+tableName+"(ID,FPROJEKT,FB_NR,SITZTYPNRTOCHANGE,BEARBEITER,SUBTEST,AKTIV,VERKNUEPFUNG)"+
		   " VALUES("+id+","+fProjektNr+","+frageBogenNr+","+sitzungsTypNrTestPlanToChange+","+bearbeiterTestPlanToChange
		   +",'"+quote(subTest)+"','"+quote(aktiv)+"','"+quote(verknuepfung)+"')";
		return inserCmd;
	}
	
	public String getUpdateCmd(){
		String cmd = "UPDATE "+tableName+" SET FPROJEKT="+fProjektNr+",FB_NR="+frageBogenNr+",SITZTYPNRTOCHANGE="+sitzungsTypNrTestPlanToChange+
		",BEARBEITER="+bearbeiterTestPlanToChange+",SUBTEST='"+quote(subTest)+"',AKTIV='"+quote(aktiv)+"',VERKNUEPFUNG='"+quote(verknuepfung)+
		"' WHERE ID="+id;	
		return cmd;
	}
	
	/**
	 * Doubles single quotes, so a'b becomes a''b. Null stays null, and the builders then write it
	 * as the text null between quotes.
	 */
	private static String quote(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	public String getDeleteCmd(){
		String cmd = "DELETE FROM "+tableName+" WHERE ID="+id;
		return cmd;
	}

	/**
	 * Builds the delete for the AMBOS_KRIT_ABH_TESTS rows that getTestVec reads, keyed by KRIT_ID.
	 */
	public String getDeleteTestsCmd(){
		String cmd = "DELETE FROM AMBOS_KRIT_ABH_TESTS WHERE KRIT_ID="+id;
		return cmd;
	}
	
	/**
	 * Unlike the other delete helpers, this runs the statement itself and binds the id as a
	 * parameter. It opens a connection when the session has none and closes it through closeConn
	 * after success. On an SQLException it prints the message and returns false.
	 */
	public boolean executeDeleteAlleBedCmd(AmbOS_Session session){
		String deleteCmd = "DELETE FROM KRIT_ABHAEGAEN_TESTPLAN_BEDING WHERE REGEL_ID=?";
		PreparedStatement pstmt = null;
		try{
			
			if(session.getDbConnection()==null) session.createConnection();
			pstmt = session.getDbConnection().prepareStatement(deleteCmd);
			pstmt.setInt(1, id);
			pstmt.execute();
			pstmt.close();
			session.closeConn(getClass().getName());
			return true;
		}catch(SQLException ex){System.out.println(ex.getMessage());}
		return false;
	}
	
	public Vector getTestVec(AmbOS_Session session){
		String sqlWhere = "KRIT_ID="+id;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_KRIT_ABH_TESTS","*",sqlWhere,"ORDER BY TEST_ID");
		Vector vec = ds.getObjectArray();
		return vec;
	}	
	
	public Vector getBedingungsVec(AmbOS_Session session){
		String sqlWhere = "REGEL_ID="+id;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "KRIT_ABHAEGAEN_TESTPLAN_BEDING","*",sqlWhere,"");
		Vector vec = ds.getObjectArray();
		return vec;
		
	}
	
	/**
	 * With SUBTEST set to J the conditions are checked against subtest values looked up by item
	 * number; otherwise they are checked against item answers. In both branches no conditions
	 * gives false, and a single condition decides alone, returning false when nothing is found for
	 * its number. Several conditions are combined as in the other rule class: ODER (in any letter
	 * case) needs one to hold, and any other value needs all. So results false, true give true for
	 * ODER and false otherwise.
	 */
	public boolean istBedingungGueltig(AmbOS_Testsession ts, AmbOS_Session session){
		Vector vec = getBedingungsVec(session);
		if(!istSubTest()){
			if(vec.size()==0) return false;
			if(vec.size()==1){
				AmbOS_KritAbh_Erg_Von_TestplanBedingung bd = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)
				vec.elementAt(0);
				AmbOS_Answer ans = ts.getAnswerForItemNo(session, bd.getItemNr());
					if(ans!=null) return bd.istBedGueltigItem(ans);
						else return false;
			}
			boolean retValue = false;
			if(verknuepfung.toUpperCase().equals("ODER")){
				for(int i=0;i<vec.size();i++){
					AmbOS_KritAbh_Erg_Von_TestplanBedingung bd = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)
					vec.elementAt(i);
					AmbOS_Answer ans = ts.getAnswerForItemNo(session, bd.getItemNr());
					if(bd.istBedGueltigItem(ans)){
						retValue = true;
						break;
					}
				}
			
			}else{	
				for(int i=0;i<vec.size();i++){
					AmbOS_KritAbh_Erg_Von_TestplanBedingung bd = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)
					vec.elementAt(i);
					AmbOS_Answer ans = ts.getAnswerForItemNo(session, bd.getItemNr());
					if(!bd.istBedGueltigItem(ans)){
						retValue=false;
						break;
					}else retValue =true;
				}
			}
			return retValue;
		}else{
			if(vec.size()==0) return false;
			if(vec.size()==1){
				AmbOS_KritAbh_Erg_Von_TestplanBedingung bd = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)
				vec.elementAt(0);
				AmbOS_Subtest_stdwerte sTValue = ts.getSubtestValueObjekt(session, bd.getItemNr());
					if(sTValue!=null) return bd.istBedGueltigSubTest(sTValue);
						else return false;
			}
	
			boolean retValue = false;
			if(verknuepfung.toUpperCase().equals("ODER")){
				for(int i=0;i<vec.size();i++){
					AmbOS_KritAbh_Erg_Von_TestplanBedingung bd = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)
					vec.elementAt(i);
					AmbOS_Subtest_stdwerte sTValue = ts.getSubtestValueObjekt(session, bd.getItemNr());
					if(bd.istBedGueltigSubTest(sTValue)){
						retValue = true;
						break;
					}
				}
			
			}else{	
				for(int i=0;i<vec.size();i++){
					AmbOS_KritAbh_Erg_Von_TestplanBedingung bd = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)
					vec.elementAt(i);
					AmbOS_Subtest_stdwerte sTValue = ts.getSubtestValueObjekt(session, bd.getItemNr());
					if(!bd.istBedGueltigSubTest(sTValue)){
						retValue=false;
						break;
					}else retValue =true;
				}
			}
			return retValue;
		}
		
		
	} 
	
	public void setFProjektNr(int fProjektNr) {
		this.fProjektNr = fProjektNr;
	}

	public int getFProjektNr() {
		return fProjektNr;
	}

	public void setFrageBogenNr(int frageBogenNr) {
		this.frageBogenNr = frageBogenNr;
	}

	public int getFrageBogenNr() {
		return frageBogenNr;
	}

	public void setSitzungsTypNrTestPlanToChange(int sitzungsTypNrTestPlanToChange) {
		this.sitzungsTypNrTestPlanToChange = sitzungsTypNrTestPlanToChange;
	}

	public int getSitzungsTypNrTestPlanToChange() {
		return sitzungsTypNrTestPlanToChange;
	}
	
	/**
	 * Reads the SITZUNGSTYPEN row numbered by the stored session type and returns the first match,
	 * or null.
	 */
	public AmbOS_Sitzungstyp getSitzungsTypNrTestPlanToChangeObjekt(AmbOS_Session session){
		AmbOS_Sitzungstyp sitztyp = null;
		String sqlWhere = "SITZUNGSTYPEN_NR="+sitzungsTypNrTestPlanToChange;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", sqlWhere,"");
		Vector v = ds.getObjectArray();
		if(v.size()>0) sitztyp = (AmbOS_Sitzungstyp)v.elementAt(0);
		return sitztyp;
	}

	public void setBearbeiterTestPlanToChange(int bearbeiterTestPlanToChange) {
		this.bearbeiterTestPlanToChange = bearbeiterTestPlanToChange;
	}

	public int getBearbeiterTestPlanToChange() {
		return bearbeiterTestPlanToChange;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setSubTest(String subTest) {
		this.subTest = subTest;
	}


	public String getSubTest() {
		return subTest;
	}
	
	/**
	 * Compares exactly with J, so a null subTest throws, and any other value selects the item
	 * branch of istBedingungGueltig.
	 */
	public boolean istSubTest(){
		if(subTest.equals("J")) return true;
		return false;
	}


	public void setAktiv(String aktiv) {
		this.aktiv = aktiv;
	}


	public String getAktiv() {
		return aktiv;
	}
	
	public boolean istAktiv(){
		if(aktiv.equals("J")) return true;
		return false;
	}
	
	public String getVerknuepfung() {
		return verknuepfung;
	}


	public void setVerknuepfung(String verknuepfung) {
		this.verknuepfung = verknuepfung;
	}
	
}
