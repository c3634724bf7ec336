/*
 * Links a session type, a diagnosis value and a questionnaire number in AMBOS_DIAG_FB_SITZTYP, for
 * one process prototype and one editor number. It renders the create, insert and delete SQL from
 * its fields. The diagnosis number is a double stored as numeric(10,2). diagnoseFb selects which
 * questionnaire's answer scale supplies the diagnosis text. getDiagnoseText and getTest read
 * through AmbOS_DataSource and use only the first row found.
 */
package brilario;

import java.util.Vector;

public class AmbOS_SitzTyp_Diagnose_Fragebogen extends BrilaRio {

	int sitztyoNr = 0;
	double diagnoseNr = 0;
	int fb_nr = 0;
	int bearbeiter = 0;
	int ablaufplanProtoTypNr = 0;
	/**
	 * Defaults to "DSM"; any other value makes getDiagnoseText use the ICD questionnaire.
	 */
	String diagnoseFb = "DSM";
	
	public static final String tableName = "AMBOS_DIAG_FB_SITZTYP";
	private String createTable = "CREATE TABLE "+tableName+"(";
	
	public static final String DROPCMD="DROP TABLE "+tableName+" CASCADE";
	
	public String getCreateCmdPG(){
		String cmd = createTable;
		
		cmd = cmd + "ABLAUF_PROTOTYP_NR INTEGER NOT NULL,";
		cmd = cmd + "SITZTYP_NR INTEGER NOT NULL,";
		cmd = cmd + "DIAG_NR numeric(10,2) NOT NULL,";
		cmd = cmd + "FB_NR INTEGER NOT NULL,";
		cmd = cmd + "BEARBEITER INTEGER NOT NULL,";
		cmd = cmd + "DIAGNOSE_FB VARCHAR(4),";
		// All five number columns form the unique key, and delete matches on all five, so it
		// removes at most one row. DIAGNOSE_FB is outside the key.
		cmd = cmd + "CONSTRAINT AMBOS_DIAG_FB_UK UNIQUE(ABLAUF_PROTOTYP_NR,SITZTYP_NR,DIAG_NR,FB_NR,BEARBEITER))";
		
		return cmd;
	}
	
	/**
	 * Numbers are concatenated as Java prints them, so a diagnoseNr of 5 appears as 5.0 and 296.3
	 * as 296.3.
	 */
	public String getInsertCmd(){
		// Hochkommas im Text verdoppeln, damit das SQL-Literal nicht aufgebrochen wird
		String inserCmd = "INSERT INTO "+tableName+"(ABLAUF_PROTOTYP_NR,SITZTYP_NR,DIAG_NR,FB_NR,BEARBEITER,DIAGNOSE_FB) VALUES("+
						   ablaufplanProtoTypNr+","+sitztyoNr+","+diagnoseNr+","+fb_nr+","+bearbeiter+",'"+(diagnoseFb==null?null:diagnoseFb.replace("'","''"))+"')";
		return inserCmd;
	}
	
	public String getDeleteCmd(){
		String deleteCmd = "DELETE FROM "+tableName+" WHERE "+"ABLAUF_PROTOTYP_NR="+ablaufplanProtoTypNr+" AND DIAG_NR="+diagnoseNr+" AND FB_NR="+
		fb_nr+" AND BEARBEITER="+bearbeiter+" AND SITZTYP_NR="+sitztyoNr;
		return deleteCmd;
	}
	public String getUpdateCmd(){
		return "";
	}
	
	public void setDiagnoseNr(double diagnoseNr) {
		this.diagnoseNr = diagnoseNr;
	}
	public double getDiagnoseNr() {
		return diagnoseNr;
	}
	
	/**diagnoseFb == "DSM" bedeutet, es handelt sich um eine DSM-Diagnose; sonst um eine ICD-Diagnose*/
	public String getDiagnoseText(AmbOS_Session session){
		// The comparison is case-sensitive, so "dsm" takes the ICD branch. A null diagnoseFb
		// throws a NullPointerException here.
		if(this.diagnoseFb.equals("DSM")){
			// Finds the answer point on scale 1 of the DSM questionnaire whose value equals
			// diagnoseNr; the answer text of the first match serves as the diagnosis text.
			String sqlWhere = "TESTID="+AmbOS_Session.DSM_FB_NR+" AND SCALENO="+1+" AND SCALEVALUE="+diagnoseNr;
			AmbOS_DataSource ds = new AmbOS_DataSource(session,"ANSWERSCALEPOINT","*",sqlWhere,"");
			Vector scalePointVec= ds.getObjectArray();
			if(scalePointVec.size()>0){
				AmbOS_AnswerscalePoint scalePoint = (AmbOS_AnswerscalePoint)scalePointVec.elementAt(0);
				String text = scalePoint.getAnswerText();
				return text;
			}
		}
		
		else{
			String sqlWhere = "TESTID="+AmbOS_Session.ICD_FB_NR+" AND SCALENO="+1+" AND SCALEVALUE="+diagnoseNr;
			AmbOS_DataSource ds = new AmbOS_DataSource(session,"ANSWERSCALEPOINT","*",sqlWhere,"");
			Vector scalePointVec= ds.getObjectArray();
			if(scalePointVec.size()>0){
				AmbOS_AnswerscalePoint scalePoint = (AmbOS_AnswerscalePoint)scalePointVec.elementAt(0);
				String text = scalePoint.getAnswerText();
				return text;
			}
		}
		// Reached when the chosen questionnaire has no matching scale point, so callers receive an
		// empty string, never null.
		return "";
	}
	public void setFb_nr(int fb_nr) {
		this.fb_nr = fb_nr;
	}
	public int getFb_nr() {
		return fb_nr;
	}
	
	public AmbOS_Test getTest(AmbOS_Session session){
		// fb_nr is matched against TEST.ID; returns null when no test has that id.
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"TEST","*","ID="+fb_nr,"");
		Vector vec = ds.getObjectArray();
		if(vec.size()>0){
			return (AmbOS_Test)vec.elementAt(0);
		}
		return null;
	}
	public void setSitztyoNr(int sitztyoNr) {
		this.sitztyoNr = sitztyoNr;
	}
	public int getSitztyoNr() {
		return sitztyoNr;
	}
	public void setBearbeiter(int bearbeiter) {
		this.bearbeiter = bearbeiter;
	}
	public int getBearbeiter() {
		return bearbeiter;
	}
	public void setAblaufplanProtoTypNr(int ablaufplanProtoTypNr) {
		this.ablaufplanProtoTypNr = ablaufplanProtoTypNr;
	}
	public int getAblaufplanProtoTypNr() {
		return ablaufplanProtoTypNr;
	}
	public void setDiagnoseFb(String diagnoseFb) {
		this.diagnoseFb = diagnoseFb;
	}
	public String getDiagnoseFb() {
		return diagnoseFb;
	}
	
}
