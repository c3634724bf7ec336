package brilario;

import GaltaLio.TherOS_Format;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import ralritix.TestPerformer;

public class AmbOS_Patient {
	
	private long patient_nr = 0L;
	private String updateString = "UPDATE KLIENT SET ";
	private Vector scheinVec = new Vector();
		
	 public String getScheinObjektNrn(String quartalStr){
	    	
		 	//Kann für ein Quartal mehrere KU Scheine geben
	    	//Z.B. wenn bis Quartalsmitte maximal 19Sitz.und danach 19 Sitz.
		 
		 	Vector tmpVec = new Vector();
		 
				AmbOS_Kl_Schein_Quartal klScheinQueral = null;
				
				for (int i = 0; i < scheinVec.size(); i++){
					
					AmbOS_Kl_Schein_Quartal klSchein = (AmbOS_Kl_Schein_Quartal) scheinVec.elementAt(i);
					
					// Only Schein entries whose quarter string, after trimming, equals quartalStr
					// are collected; quartalStr itself is not trimmed, so a caller passing padded
					// text matches nothing.
					if (klSchein.getQuartal().trim().equals(quartalStr)){
						tmpVec.add(klSchein);
					}
				}
				// Result is a string in three shapes: "0" when no Schein matches, the single
				// number when one matches, or a comma list such as "12,15" when several match.
				if (tmpVec.size()==0){
					return "0";
				}else if (tmpVec.size()==1){
					klScheinQueral = (AmbOS_Kl_Schein_Quartal) tmpVec.elementAt(0);
		            return new Integer(klScheinQueral.getSchein_nr()).toString();
				} else {
					String ScheinNrn = "";
					for (int i = 0; i < tmpVec.size(); i++){
						Vector tmpVec1 = new Vector();
						AmbOS_Kl_Schein_Quartal klSchein = (AmbOS_Kl_Schein_Quartal) tmpVec.elementAt(i);
						// Each Schein is compared with every Schein of the same quarter, itself
						// included, so tmpVec1 always holds at least one entry; a size above one
						// means two Scheine share the same valid-until date.
						for (int j = 0; j < tmpVec.size(); j++){
							AmbOS_Kl_Schein_Quartal klSchein1 = (AmbOS_Kl_Schein_Quartal) tmpVec.elementAt(j);
							if (klSchein.getValid_bis().equals(klSchein1.getValid_bis())){
								tmpVec1.add(klSchein);
							} 
						}
						// Two Scheine of one quarter ending on the same date are reported as an
						// error string instead of a list, and the whole result is discarded at the
						// first such clash.
						if (tmpVec1.size()> 1){
							return "Fehlerhafte Scheine";
						} else {
							ScheinNrn = ScheinNrn + new Integer(klSchein.getSchein_nr()).toString();
							// No comma after the last element, so three Scheine 3, 7, 9 give
							// "3,7,9".
							if (i < tmpVec.size()-1){
								ScheinNrn = ScheinNrn + ",";
							}
						}
							
					}
					return ScheinNrn;
				}
	        
	    }

	 
	//Aktuelle Termine ZPT_RAUM_TERMIN holen
		public Vector getTermine(AmbOS_Session session){
			 // Cutoff is today at 08:00:00, so appointments earlier today before eight are
			 // excluded; milliseconds keep the current value.
			 Calendar cal = Calendar.getInstance();
		        cal.set(Calendar.HOUR_OF_DAY, 8);
		        cal.set(Calendar.MINUTE, 0);
		        cal.set(Calendar.SECOND, 0);
			String sqlWhere = "KLIENT_NR="+patient_nr + " AND TERMIN_DATE>="+TherOS_Format.timeStampTostringToSave(cal.getTime(),session.isJavaDB());
			AmbOS_DataSource myDataSource = new  AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*",sqlWhere,"ORDER BY TERMIN_DATE, RAUM_ID");
			Vector termineVec = myDataSource.getObjectArray();
			return termineVec;
		}
		// Termine des Klienten in ZPT_RAUM_TERMIN löschen
				
		public boolean deleteTermine(AmbOS_Session session){
			AmbOS_DataSource ds = new AmbOS_DataSource(session);
			// Removes every room appointment of the patient, past and future, not only those
			// returned by getTermine.
			String sqlWhere = "DELETE FROM ZPT_RAUM_TERMIN WHERE KLIENT_NR="+patient_nr;
			return ds.executeCommand(sqlWhere,session);
		}
	 public boolean deleteSitzungen(AmbOS_Session session){
		 String sqlWhere = initWhereCmd();
		 AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		 	Vector sitzungenVec = ds.getObjectArray();
		 	for (int i = 0; i < sitzungenVec.size();i++){
		 		AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
		 		// Test plans with their answers are removed before the session row itself, so no
		 		// answer data is left pointing at a deleted session.
		 		sitzung.deleteTestPlanMitAntwortDatenAlleDienst(session);
		 		session.ds.executeCommand(sitzung.getDeleteCmd(),session);
		 	}
		 // Always true; results of the individual delete commands are not checked.
		 return true;
	 }
	 
	 
	//Liste aller Videobaender erstellen
		public Vector getVideoBaender(AmbOS_Session session){
			boolean found = false;
			Vector myVec = new Vector();
			String vBandNr = "(";
			String dateBisStr = TherOS_Format.dateTostringToYYYYMMDDForDB(new Date());
			// Strictly before today, so sessions held today do not contribute their tapes.
			String sqlWhere = this.initWhereCmd()+ " AND sitzungs_datum<" + dateBisStr;
	        AmbOS_DataSource myDataSource = new  AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,"ORDER BY SITZUNGS_DATUM");
			Vector sitzungenVec = myDataSource.getObjectArray();
			for (int i = 0; i < sitzungenVec.size();i++){
				AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
				AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
				if (sitzTyp.getVideoFlagBol()){
					Long myVBandNr = sitzung.getDvd_nr();
					// A null or zero tape number means no tape, so such sessions are skipped;
					// duplicates are kept and only make the IN list longer.
					if (myVBandNr != null && myVBandNr.intValue() != 0){
						myVec.add(myVBandNr);
						found = true;
					}
				}
				
			}
			// The IN clause is built only when at least one tape was found, because an empty "IN
			// ()" would not be valid SQL.
			if (myVec.size() > 0 ){
				for (int j = 0; j < myVec.size(); j++ ) {
					Long myVBandNr = (Long) myVec.elementAt(j);
					vBandNr = vBandNr + myVBandNr.longValue();
					if ( j< myVec.size() -1 ){
						vBandNr = vBandNr + ","; 
					}
				}
				// For tapes 4 and 9 the condition becomes "BAND_NR IN (4,9)".
				vBandNr = vBandNr + ")";
				sqlWhere = "BAND_NR IN "+vBandNr;
				myDataSource = new  AmbOS_DataSource(session,"VIDEO_BAND","*",sqlWhere,"ORDER BY BAND_NR");
				Vector videoBandVec = myDataSource.getObjectArray();
				return videoBandVec;
			} 
		
		return new Vector();
		}
	 
	//Attribut SUPERVISOR_NR
	 private int supervisor_nr = 0;
	 
	 public void setSupervisor_nr(int superviso_nr) {
			this.supervisor_nr = superviso_nr;
		}
	 
	 public int getSupervisor_nr() {
		return supervisor_nr;
	}
	
	 public Vector getNurDiagnose(  AmbOS_Session session  ,AmbOS_Sitzung sitzung, int rollen_nr){
		    Vector answerVec=sitzung.getAnswerVecForTest(session ,AmbOS_Session.DSM_FB_NR);
		    Vector diagnoseVec = new Vector();
		    if (answerVec.size()> 0) {	
				// Tree paths are matched by prefix for i from 1 to 99; a path starting with "1"
				// also matches the prefixes of higher numbers such as "12", so one answer can be
				// added more than once.
				for (int i = 1; i < 100;i++) {
			    for (int j = 0; j < answerVec.size();j++)
					{
			    AmbOS_Answer answer = (AmbOS_Answer) answerVec.elementAt(j);
			    // Only items 1 and 5 are taken, which speichereDiagnoseInDB_DSM treats as the
			    // diagnosis value.
			    if(answer.getTreeNodePath().startsWith(new Integer(i).toString()) && (answer.getItemNo() == 1 ||  answer.getItemNo() == 5))
			    {
			    	diagnoseVec.add(answer);   
			    }
					}
				}
				return diagnoseVec;
		    }
		    else
		    return diagnoseVec; 
	 }
	 
	 public void speichereDiagnose(AmbOS_Session session  ,AmbOS_Sitzung sitzung ,int rollen_nr,String dsm_icd)
				{
		    	// Any value other than "DSM", in any case, goes to the ICD branch.
		    	if(dsm_icd.toUpperCase().equals("DSM") ){
				Vector diagnoseVec = new Vector();
				Vector answerVec=sitzung.getAnswerVecForTest(session ,AmbOS_Session.DSM_FB_NR);
				    	if(answerVec.size()> 0) {	
							// Answers are grouped by the leading number of their tree path and
							// each non-empty group is saved as one diagnosis; the prefix match can
							// let a group for 1 also pick up answers of 10 to 19.
							for (int i = 1; i < 100;i++) {
							diagnoseVec = new Vector();
						    for (int j = 0; j < answerVec.size();j++)
								{
							 AmbOS_Answer answer = (AmbOS_Answer) answerVec.elementAt(j);
							 if( answer.getTreeNodePath().startsWith(new Integer(i).toString()))
							 {
							    diagnoseVec.add(answer);   
							 }
							}
							if( diagnoseVec.size()>0)
							speichereDiagnoseInDB_DSM( session, diagnoseVec ,sitzung, rollen_nr,dsm_icd);
						}
				    }}
						    else{
				Vector diagnoseVec = new Vector();				
				Vector answerVec=sitzung.getAnswerVecForTest(session ,AmbOS_Session.ICD_FB_NR);
				    	if(answerVec.size()> 0) {	
							for (int i = 1; i < 100;i++) {
						    diagnoseVec = new Vector();
						    for (int j = 0; j < answerVec.size();j++)
						    	{
						     AmbOS_Answer answer = (AmbOS_Answer) answerVec.elementAt(j);
						     if( answer.getTreeNodePath().startsWith(new Integer(i).toString()))
						     {
						    	   diagnoseVec.add(answer); 
						     }
						    	}
						    if( diagnoseVec.size()>0)
						    speichereDiagnoseInDB_ICD (session, diagnoseVec,sitzung,rollen_nr,dsm_icd);
						}
						  }}			
		    	
		    	}
				 
			
			 public  void  speichereDiagnoseInDB_DSM (AmbOS_Session session , Vector diagnoseVec,AmbOS_Sitzung sitzung, int rollen_nr,String dsm_icd)
				    {
			    	 	AmbOS_DataSource ds = new AmbOS_DataSource(session);
			        	AmbOS_Patient_Diagnose diagnose =  new AmbOS_Patient_Diagnose();
			        	long testSessionID=0;
				    	for(int j = 0;j<diagnoseVec.size();j++)
						 {
							AmbOS_Answer answer = (AmbOS_Answer) diagnoseVec.elementAt(j);
							// In the DSM form items 1 and 5 both carry the diagnosis value, so the
							// later one in the group wins; 6 is certainty and 7 the reason for
							// treatment, which differs from the ICD numbering.
							if(answer.getItemNo() == 1 ||  answer.getItemNo() == 5)
							 diagnose.setDiagnoseValue(answer.getAnswerScaleValue());   
							
							else if (answer.getItemNo() == 2)
								diagnose.setArt(answer.getAnswerScaleValue()); 
							else if (answer.getItemNo() == 4)
								diagnose.setSchwereGrad(answer.getAnswerScaleValue());
							else if (answer.getItemNo() == 6)
								diagnose.setSicherheit (answer.getAnswerScaleValue());
							else if (answer.getItemNo() == 7)
								diagnose.setBehandAnlass(answer.getAnswerScaleValue());
							// The test session id of the last answer in the group is the one
							// stored.
							testSessionID=answer.getTestSessionId();
						 }
				    	
						// A diagnosis is stored only when value, kind and severity are all
						// non-zero; certainty and reason may be missing.
						if( diagnose.getDiagnoseValue() != 0 && diagnose.getArt() != 0 && diagnose.getSchwereGrad() !=0) {
							diagnose.setKlientNr(patient_nr);
							diagnose.setSitzungsNr(sitzung.getSitzungs_nr());
							diagnose.setRolle(rollen_nr );
							diagnose.setTherapeut_nr(sitzung.getTherapeut_nr());
							diagnose.setDsm_icd(dsm_icd);
							diagnose.setTestSessionID(testSessionID);
							diagnose.executeInsertCmd(session);
							diagnose.speichereICD_DSM_Diagnose(session);
				    	}
				    }
				    
				    public  void  speichereDiagnoseInDB_ICD (AmbOS_Session session , Vector diagnoseVec,AmbOS_Sitzung sitzung, int rollen_nr,String dsm_icd)
				    {
				    	AmbOS_DataSource ds = new AmbOS_DataSource(session);
				    	AmbOS_Patient_Diagnose diagnose =   new AmbOS_Patient_Diagnose();
				    	long testSessionID=0;
				    	for(int j = 0;j<diagnoseVec.size();j++)
						 {
							AmbOS_Answer answer = (AmbOS_Answer) diagnoseVec.elementAt(j);
							// ICD numbering: item 5 is certainty and 6 the reason for treatment,
							// shifted by one against the DSM form.
							if(answer.getItemNo() == 1)
							 diagnose.setDiagnoseValue(answer.getAnswerScaleValue());   
							else if (answer.getItemNo() == 2)
								diagnose.setArt(answer.getAnswerScaleValue()); 
							else if (answer.getItemNo() == 4)
								diagnose.setSchwereGrad(answer.getAnswerScaleValue());
							else if (answer.getItemNo() == 5)
								diagnose.setSicherheit (answer.getAnswerScaleValue());
							else if (answer.getItemNo() == 6)
								diagnose.setBehandAnlass (answer.getAnswerScaleValue());
							testSessionID=answer.getTestSessionId();
						 }
						if( diagnose.getDiagnoseValue() != 0 && diagnose.getArt() != 0 && diagnose.getSchwereGrad() !=0) {
							diagnose.setKlientNr(patient_nr);
							diagnose.setSitzungsNr(sitzung.getSitzungs_nr());
							diagnose.setRolle(rollen_nr );
							diagnose.setTherapeut_nr(sitzung.getTherapeut_nr());
							diagnose.setDsm_icd(dsm_icd);
							diagnose.setTestSessionID(testSessionID);
							diagnose.executeInsertCmd(session);
							diagnose.speichereICD_DSM_Diagnose(session);
				    	}
				    }
				 
				 
				 
				//Liste der Supervisionssitzungen
					public  Vector getSupervisionSitzungen(AmbOS_Session session) {
						String sqlWhere1 = this.initWhereCmd() + " AND SITZUNGSTYPEN_NR  IN " + session.getSupSitzungenIdAlsString()+
						                   " AND SITZUNGS_DATUM<=" + TherOS_Format.getDateForAblaufPlanString();  
						AmbOS_DataSource myDataSource1 = new  AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere1,"ORDER BY SITZUNGS_DATUM");
						Vector sitzungenVec = myDataSource1.getObjectArray();
					return sitzungenVec;
					}
					public void setProjCombNr(int projCombNr) {
						this.projCombNr = projCombNr;
					}
					
					public  int getProjCombNr() {
						return projCombNr;
					}
					
					public void speichereProjCombNr(AmbOS_Session session ,int newNrojCombiNr) {
						AmbOS_DataSource ds = new AmbOS_DataSource(session);
						this.projCombNr=newNrojCombiNr;
						// The field updateString is overwritten with the full statement, so its
						// initial "UPDATE KLIENT SET " prefix does not survive the first call.
						this.updateString = "UPDATE KLIENT SET PROJEKT_COMB_NR="+ newNrojCombiNr + " WHERE KLIENT_NR=" +this.patient_nr ;
						ds.executeCommand(this.updateString,session);
					}
					
					public Vector answeredTest(AmbOS_Session session, int bearb) {
						Vector testsVec = new Vector();
						Vector testsessionVec = new Vector();
						Vector gelaufAblaufPlan = this.getStattGefundeneSitzungen(session);
						for (int i = 0; i < gelaufAblaufPlan.size();i++){
							AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) gelaufAblaufPlan.elementAt(i);
							Vector myTestSessionVec = mySitzung.getTestPlanBezogenAufBearb(bearb,session);
							for (int j = 0; j< myTestSessionVec.size();j++){
								AmbOS_Sitzung_Testsession sitzTestSession = (AmbOS_Sitzung_Testsession)myTestSessionVec.elementAt(j);
		                        String testName = sitzTestSession.getTestName(session);
								// Test names are deduplicated, so only the first test session
								// found per test name, in session order, is returned.
								if (!testsVec.contains(testName)){
		                            testsVec.add(testName);
		                            testsessionVec.add(sitzTestSession);
		                        }
							}    
								
						}
						return testsessionVec;
					}
				
					public boolean isTestAnswered(AmbOS_Session session, int bearb, int testNr) {
						Vector gelaufAblaufPlan = this.getStattGefundeneSitzungen(session);
						for (int i = 0; i < gelaufAblaufPlan.size();i++){
							AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) gelaufAblaufPlan.elementAt(i);
							Vector myTestSessionVec = mySitzung.getTestPlanBezogenAufBearb(bearb,session);
							for (int j = 0; j< myTestSessionVec.size();j++){
								AmbOS_Sitzung_Testsession sitzTestSession = (AmbOS_Sitzung_Testsession)myTestSessionVec.elementAt(j);
		                        // True as soon as any held session contains a completed run of the
		                        // given test.
		                        if( sitzTestSession.istTestCompleted(session) && sitzTestSession.getTestId() == testNr ) {
		                        	return true;
		                        }
							} 
						}
						return false;
					}
					
					private String musterfall = "N";
					
					public void setMusterfall(String musterfall) {
							this.musterfall = musterfall;
						}
					 
					public String getMusterfall() {
						return musterfall;
					}
					
					public boolean istMusterfall(){
						// An empty string counts as a sample case just like "J"; any other value,
						// including "N" and lower-case "j", does not.
						if (!this.musterfall.equals("J")  && !this.musterfall.equals("")){
							return false;
						}
						return true;
					}
				
					//Attribut Hausarztformular
					  private String hausarztForm = "N";
					  private int projCombNr = 0;
					  
					  public AmbOS_Patient_Haus_Arzt getHausArzt(AmbOS_Session session){
						  String sqlWhere = "KLIENT_NR="+this.patient_nr;
						  AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_PAT_HAUS_ARZT", "*", sqlWhere, "");
						  Vector v = ds.getObjectArray();
						  if (v.size()> 0){
							  // Only the first row is used if several exist for the patient.
							  return (AmbOS_Patient_Haus_Arzt) v.elementAt(0);
						  }
						  return null;
					  }
					  
					  public boolean istBericht(AmbOS_Session session){
						 AmbOS_Patient_Haus_Arzt object =  getHausArzt(session);
						 if (object != null){
							 return object.istBericht();
						 }
						 return false;
					  }
					  
					  public boolean istIndividuellBericht(AmbOS_Session session){
							 AmbOS_Patient_Haus_Arzt object =  getHausArzt(session);
							 if (object != null){
								 return object.istIndividBericht();
							 }
							 return false;
						  }
					  
					  public boolean setHausArzt(AmbOS_Session session, AmbOS_Patient_Haus_Arzt object ){
						  AmbOS_DataSource ds = new AmbOS_DataSource(session);
						  // Insert when no row exists yet, otherwise update; in both cases the
						  // patient number is forced onto the object first.
						  if (this.getHausArzt(session)== null) {
							  object.setKlient_nr(this.patient_nr);
							  return ds.executeCommand(object.getInsertCmd(), session);
						  } else {
							  object.setKlient_nr(this.patient_nr);
							  return ds.executeCommand(object.getUpdateCmd(), session);
						  }
					  }
					  
					  public boolean deleteHausArzt(AmbOS_Session session){
						  AmbOS_DataSource ds = new AmbOS_DataSource(session);
						  AmbOS_Patient_Haus_Arzt object =  this.getHausArzt(session);
						  if (object != null){
						  	return ds.executeCommand(object.getDeleteCmd(), session);
						  } else {
							  return false;
						  }
					  }
					  
					  public void setHausarztForm(String hausarztForm) {
							this.hausarztForm = hausarztForm;
						}
						 
						public String getHausarztForm() {
							return hausarztForm;
						}
						
						public boolean istHausarztFormVorgelegt(){
							// Compared case-insensitively, unlike istMusterfall.
							if (hausarztForm.toUpperCase().equals("J")){
								return true;
							} else {
								return false;
							}
						}
						
						private String standort = "";
						
						public void setStandort(String standort) {
								this.standort = standort;
						 }
						 
						public String getStandort() {
								return standort;
							}
						
						//Abfrage ob GAS vollstaendig
						public String checkZieleGAS(AmbOS_Session session ){
							Vector ablaufPlan  = getDiagnostikTermine(session);
							boolean fbIntTest = false;
							for (int i = 0; i < ablaufPlan.size(); i++){
			                    AmbOS_Sitzung sitzung = (AmbOS_Sitzung) ablaufPlan.elementAt(i);
			                    Vector testSitzSessionVec = sitzung.getTestplan();
			                    for (int j = 0; j< testSitzSessionVec.size(); j++){
									AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession) testSitzSessionVec.elementAt(j);
			                        // Only the two GAS forms count; every one found must have
			                        // topic, proband and interviewer set and complete
			                        // idiosyncratic texts, otherwise the first incomplete one ends
			                        // the check with "noch offen!".
			                        if (sitzTestsession.getTestId()== AmbOS_Session.GAS_PT_FB_NR || sitzTestsession.getTestId() == AmbOS_Session.GAS_TH_FB_NR){
			                         AmbOS_Testsession testsession = sitzTestsession.getTestsession(session);
			                         if (testsession.getTopicID()!= 0 && testsession.getProbandID()!= 0 && testsession.getInterviewerID() != 0){
			                        	 fbIntTest = true;
			                        	 try {
			                        		 boolean test = TestPerformer.checkIdiosyncraticTextsComplete(session.getDbConnection(), sitzTestsession.getTestsession_ID());
			                        		 if (! test){
			                        			 return "noch offen!";
			                        		 }
						         		} catch (Exception ex){
								  			 System.err.println("Fehler: "+ ex);
									 		 return "kein Ziel FB";
				         				}
			                         } else {
			                        	 return "noch offen!";
			                         }
									}
			                        
								}	
							}
							// "Komplett" needs at least one GAS form; with none in the diagnostic
							// sessions the result is "kein Ziel-FB!", spelled differently from the
							// error case.
							if (fbIntTest){
								return "Komplett";
							} else {
								return "kein Ziel-FB!";
							}
						 }
					
}
