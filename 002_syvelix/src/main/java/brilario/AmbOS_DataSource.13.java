package brilario;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class AmbOS_DataSource 
{

	private boolean allCols=false;
	
	 /**
	  * Maps each row of the fetched result into an AmbOS_Patient_Diagnose. A null result set gives
	  * an empty vector. On an SQLException the message goes to stderr and the rows read so far are
	  * still returned, so an empty vector can mean either no rows or a failure.
	  */
	 Vector getDiagnoseVec()
	 {
		 Vector objectArry=new Vector();
		 AmbOS_Patient_Diagnose object =null;
		 ResultSet rs=fetch();
		 if (rs != null){
		   try {
				 // Rows are mapped only while allCols is false; if it were true, the result set
				 // would be closed without adding anything and an empty vector returned.
				 if(allCols == false)  
				 {
		           while(rs.next()){
	 				 object = new AmbOS_Patient_Diagnose();
	 				 object.setKlientNr(getLongFromResultSet(rs,"KLIENT_NR"));
	 				 object.setDiagnoseValue(getDoubleFromResultSet(rs,"DIAGNOSE"));
	  			     object.setSchwereGrad(getDoubleFromResultSet(rs,"SCHWEREGRAD"));
	 				 object.setArt(getDoubleFromResultSet(rs,"ART"));	
	 				 object.setSicherheit(getDoubleFromResultSet(rs,"SICHERHEIT"));
	 				 object.setSitzungsNr(getLongFromResultSet(rs,"SITZUNGS_NR"));
	 				 object.setRolle(getIntFromResultSet(rs,"ROLLE"));
	 				 object.setTherapeut_nr(getIntFromResultSet(rs,"THERAPEUT_NR"));	
	 				 object.setBehandAnlass(getDoubleFromResultSet(rs,"BEHAND_ANLASS")); 
	 				 object.setDsm_icd(getStringFromResultSet(rs,"DSM_ICD")); 
	 				object.setTestSessionID(getLongFromResultSet(rs,"TESTSESSIONID"));
	 				 
	 				 objectArry.add(object);
		           }
				 }
	       // Closing the statement also closes rs, so this must come after the loop has read every
	       // row.
	       Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
		 }
		 return objectArry;
	 }

	/**
	 * Builds one AmbOS_DSM_Translation per row, pairing the new test id, item and scale point with
	 * the old test id and item. Null and error handling is the same as in getDiagnoseVec.
	 */
	Vector getDSM_TranslationVec()
	{
	 	Vector objectArry = new Vector();
		AmbOS_DSM_Translation object =null;
	 	ResultSet rs = fetch();	
	 	if(rs != null)
	  	{
		    try {
		        if(allCols == false)  
				{
		          while(rs.next()){
		 				 object = new AmbOS_DSM_Translation();
		 				 object.setTestIdNew(getIntFromResultSet(rs, "TESTID_NEW"));
		  				 object.setItemNoNew(getIntFromResultSet(rs, "ITEMNO_NEW"));
		 				 object.setScalePointNew((getDoubleFromResultSet(rs, "SCALE_POINT_NEW")));	
		 				 object.setTestIdOld(getIntFromResultSet(rs, "TESTID_OLD"));
		 				 object.setItemNoOld(getIntFromResultSet(rs, "ITEMNO_OLD"));
		 				 objectArry.add(object);
		          }
				}
		        Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
	    }
	    return objectArry;
	}

	 Vector getPatientHausArztVector()
	 {
		 Vector objectArry=new Vector();
		 AmbOS_Patient_Haus_Arzt object =null;
		 ResultSet rs=fetch();
		 if (rs != null){
		   try { 
		       if(allCols == false)
			   {
		           while(rs.next()){
		 				 object = new AmbOS_Patient_Haus_Arzt();
		 				 object.setKlient_nr(getLongFromResultSet(rs, "KLIENT_NR"));
		 				 object.setName(getStringFromResultSet(rs, "NAME"));
		 				 object.setVorname(getStringFromResultSet(rs, "VORNAME"));	
		 				 object.setTel_nr(getStringFromResultSet(rs, "TEL_NR"));
		 				 object.setAnschrift_plz(getStringFromResultSet(rs, "ANSCHRIFT_PLZ"));
		 				 object.setAnschrift_strasse(getStringFromResultSet(rs, "ANSCHRIFT_STRASSE"));
		 				 object.setAnschrift_stadt(getStringFromResultSet(rs, "ANSCHRIFT_STADT"));
		 				 object.setBerichtJaNein(getStringFromResultSet(rs, "BERICHT_JA_NEIN"));
		 				 object.setIndividBerichtJaNein(getStringFromResultSet(rs, "INDIVID_BERICHT_JA_NEIN"));
		 				 // The column read here is HR_NR, while the setter is named setHa_Nr.
		 				 object.setHa_Nr(getIntFromResultSet(rs, "HR_NR"));
		 				object.setAnrede(getStringFromResultSet(rs, "ANREDE"));
		 				 objectArry.add(object);
		           } 
			   }
		       Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
		 }
		 return objectArry;
	 }

	 Vector getDienstl_Kl_AnrechnungsKatVector()
	 {
		 Vector objectArry=new Vector();
		 AmbOS_Dienstl_Kl_AnrechnungsKat object =null;
		 ResultSet rs=fetch();
		 if (rs != null){
		   try { 
			   if(allCols == false)
			   {
		           while(rs.next()){
		 				 object =new AmbOS_Dienstl_Kl_AnrechnungsKat();
		 				 object.setDienstleisterNr(getIntFromResultSet(rs, "DIENSTL_NR"));
		  				 object.setKlientNr(getLongFromResultSet(rs, "KLIENT_NR"));
		 				 object.setAnrechKat(getIntFromResultSet(rs, "ANRECH_KAT"));	
		 				 objectArry.add(object);
		           } 
			   }
		       Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
		 } 
		 return objectArry;
	 }

	 Vector getDienstl_Kl_BehandlStelleVector()
	 {
		 Vector objectArry=new Vector();
		 // This method fills AmbOS_Dienstl_Kl_HonorierungsKat objects from the BEHANDLUNGSSTELLE
		 // column, not a separate type named after the method.
		 AmbOS_Dienstl_Kl_HonorierungsKat object =null;
		 ResultSet rs=fetch();
		 if (rs != null){
		   try { 
		       if(allCols == false)
			   {
		           while(rs.next()){
		 				 object =new AmbOS_Dienstl_Kl_HonorierungsKat();
		 				 object.setDienstleisterNr(getIntFromResultSet(rs,"DIENSTL_NR"));
		  				 object.setKlientNr(getLongFromResultSet(rs,"KLIENT_NR"));
		 				 object.setBehandlungsStelle(getIntFromResultSet(rs,"BEHANDLUNGSSTELLE"));	
		 				 objectArry.add(object);
		           } 
			   }
		       Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
		 } 
		 return objectArry;
	 }

	 Vector getDienstl_Kl_MerkmalVector()
	 {
		 Vector objectArry=new Vector();
		 AmbOS_Dienstl_Kl_Merkmal object =null;
		 ResultSet rs=fetch();
		 if (rs != null){
		   try { 
		       if(allCols == false)
			   {
		           while(rs.next()){
		 				 object =new AmbOS_Dienstl_Kl_Merkmal();
		 				 object.setDienstleisterNr(getIntFromResultSet(rs,"DIENSTL_NR"));
		  				 object.setKlientNr(getLongFromResultSet(rs,"KLIENT_NR"));
		 				 object.setMerkmal(getStringFromResultSet(rs,"MERKMAL"));	
		 				 objectArry.add(object);
		           } 
			   }
		       Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
		 } 
		 return objectArry;
	 }

	 Vector getTestUmdefVector()
	 {
		 Vector objectArry=new Vector();
		 AmbOS_TestUmdef object =null;
		 ResultSet rs=fetch();
		 if (rs != null){
		   try { 
		       if(allCols == false)
			   {
		           while(rs.next()){
		 				 object = new AmbOS_TestUmdef();
		 				 object.setId(getIntFromResultSet(rs, "ID"));
		  				 object.setNeuTestNo(getIntFromResultSet(rs, "NEW_TESTNO"));
		 				 object.setNeuItemNo(getIntFromResultSet(rs,"NEW_ITEMNO"));	
		 				 object.setOrgTestNo(getIntFromResultSet(rs, "ORG_TESTNO"));
		 				 object.setOrgItemNo(getIntFromResultSet(rs, "ORG_ITEMNO"));
		 				 objectArry.add(object);
		           } 
			   }
		       Statement s = rs.getStatement(); s.close();
			}
			catch(SQLException sqle) {System.err.println(sqle.getMessage());
			}
		 } 
		 return objectArry;
	 }


		 /**
		  * Copies every institute column into an AmbOS_Institut, including the CM_DB connection
		  * fields, so the returned objects hold those stored values as plain strings.
		  */
		 Vector getInstitutVector()
		 {
			 Vector objectArry=new Vector();
			 AmbOS_Institut object =null;
			 ResultSet rs=fetch();
			 if (rs != null){
			   try { 
				   
			       if(allCols == false) 
				   {
			           while(rs.next()){
			 				   object = new AmbOS_Institut();
			 				   object.setId(getIntFromResultSet(rs,"ID"));
			 				   object.setInstitut(getStringFromResultSet(rs,"INSTITUT"));
			 				   object.setInstitutAnsprechNr(getIntFromResultSet(rs,"INSTITUT_ANSPRECHP")); 	
			 				   object.setInstitutInstManagerNr(getIntFromResultSet(rs,"INSTITUT_INSTMANAGER")); 	
			 				   object.setStrasse(getStringFromResultSet(rs,"STRASSE_HAUS_NR")); 	
			 				   object.setStadt(getStringFromResultSet(rs,"STADT")); 	
			 				   // The column names here are spelled IV_PROJET_*, and must match the
			 				   // table exactly.
			 				   object.setIvProjekAktiv(getStringFromResultSet(rs,"IV_PROJET_AKTIV")); 
			 				   object.setIvProjekID(getStringFromResultSet(rs,"IV_PROJET_ID")); 
			 				   object.setHomePage(getStringFromResultSet(rs,"HOME_PAGE")); 
			 				  object.setCaseManagerName(getStringFromResultSet(rs,"CASE_MAN_NAME")); 
			 				  object.setCaseManagerTel(getStringFromResultSet(rs,"CASE_MAN_TEL")); 
			 				  object.setCaseManagerFax(getStringFromResultSet(rs,"CASE_MAN_FAX")); 
			 				  object.setCaseManagerAnschrift(getStringFromResultSet(rs,"CASE_MAN_ANSCHRIFT")); 
			 				  object.setCaseManagerEMail(getStringFromResultSet(rs,"CASE_MAN_EMAIL")); 
			 				  object.setCmDB_Location(getStringFromResultSet(rs,"CM_DB_LOCATION")); 
			 				  object.setCmDB_User(getStringFromResultSet(rs,"CM_DB_USER")); 
			 				  object.setCmDB_Password(getStringFromResultSet(rs,"CM_DB_PASSWORD")); 
			 				  object.setCmDB_Datenbank(getStringFromResultSet(rs,"CM_DB_DATENBANK")); 
			 				  object.setCmDB_SSL(getStringFromResultSet(rs,"CM_DB_SSL")); 
			 				  object.setProgrammName(getStringFromResultSet(rs, "PROGRAMM_NAME"));
			 				  object.setPsychPraxis(getStringFromResultSet(rs,"PSYCH_PRAXIS")); 
			 				  object.setAerztlPsychthPraxis(getStringFromResultSet(rs,"AERZT_PSYCH_PRAXIS")); 
			 				  object.setPsychthAmbulanz(getStringFromResultSet(rs,"PSYCH_TH_AMBU")); 
			 				  object.setStationEinrichtung(getStringFromResultSet(rs,"STATION_EINRICHTUNG")); 
			 				  object.setErwachsene(getStringFromResultSet(rs,"ERWACHSENE")); 
			 				  object.setKiJu(getStringFromResultSet(rs,"KIJU")); 
			 				  object.setPsychiatrie(getStringFromResultSet(rs,"PSYCHIATRIE")); 
			 				  object.setInstitutVollName(getStringFromResultSet(rs, "INSTITUT_VOLL_NAME")); 
			 				  object.setKundenNr(getStringFromResultSet(rs,"KUNDEN_NR")); 
			 				  object.setBSNR(getStringFromResultSet(rs,"BSNR")); 
			 				  object.setLANR(getStringFromResultSet(rs,"LANR")); 
			 				 
			 				 objectArry.add(object);
			           } 
				   }
			       Statement s = rs.getStatement(); s.close();
				}
				catch(SQLException sqle) {System.err.println(sqle.getMessage());
				}
			 }
			 return objectArry;}
		 
			 /**
			  * Fills AmbOS_Mandant objects with only the ID and STANDORT columns.
			  */
			 Vector getStandortVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_Mandant object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false)  
					   {
				           while(rs.next()){
				 				 object = new AmbOS_Mandant();
				 				 object.setId(getIntFromResultSet(rs,"ID"));
				 				 object.setStandort(getStringFromResultSet(rs,"STANDORT"));
				 				 objectArry.add(object);
				           } 
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 Vector getIdioTextIndividualVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_IdioTextForIndividual object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false)  
					   {
				           while(rs.next()){
				 				object = new AmbOS_IdioTextForIndividual();
				 				 object.setId(getIntFromResultSet(rs,"ID"));
				 				 object.setTestId(getIntFromResultSet(rs,"TESTID"));
				 				 object.setPersonId(getIntFromResultSet(rs,"PERSONID"));
				 				 object.setIdioNo(getIntFromResultSet(rs,"IDIONO"));
				 				 object.setTestRepId(getIntFromResultSet(rs,"TESTREPETITIONID"));
				 				 object.setIdioText(getStringFromResultSet(rs,"TEXT"));
				 				 objectArry.add(object);
				           } 
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 Vector getGlobalSettVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_Global_Setting object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
					  
				       if(allCols == false)  
					   {
				           while(rs.next()){
				 				object = new AmbOS_Global_Setting();
				 				 object.setId(getIntFromResultSet(rs,"ID"));
				 				object.setAttribute(getStringFromResultSet(rs,"ATTRIBUTE"));
				 				 object.setValue(getStringFromResultSet(rs,"VALUE"));
				 				 object.setRemarks(getStringFromResultSet(rs,"REMARKS"));
				 				 object.setTechnisch(getStringFromResultSet(rs,"TECHNISCH"));
				 				 object.setVersteckt(getStringFromResultSet(rs,"VERSTECKT"));
				 				 object.setGs_Id(getIntFromResultSet(rs,"GS_ID"));
				 				 objectArry.add(object);
				           } 
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
					 
				 }
				 return objectArry;
			 }
			 
			 Vector getProj_SitztypVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_Proj_Sitztyp object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false)
					   {
				           while(rs.next()){
				 				 object = new AmbOS_Proj_Sitztyp();
				 				 object.setProj_nr(getIntFromResultSet(rs, "PROJ_NR"));
				 				 object.setSitzungstypen_nr(getIntFromResultSet(rs, "SITZUNGSTYPEN_NR"));
				 				 objectArry.add(object);
				           }
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 Vector getFProjektDienstlVector()
			{
				 Vector objectArry=new Vector();
				 AmbOS_FProjektDienstleister object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false) 
					   {
				           while(rs.next()){
				 				 object = new AmbOS_FProjektDienstleister();
				 				 object.setProjektNr(getIntFromResultSet(rs,"PROJEKT_NR"));
				 				 object.setDienstleisterNr(getIntFromResultSet(rs,"DIENSTL_NR"));
				 				 object.setDienstRolle(getStringFromResultSet(rs,"DIENSTL_ROLLE"));
				 				 object.setMail(getStringFromResultSet(rs,"MAIL"));
				 				 
				 				 objectArry.add(object);
				           } 
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 Vector getBehandlungsfallVector()
			 {
				 Vector objectArry=new Vector();
				 // The objects built here are AmbOS_LeistungsHonorierungArt, filled from the
				 // BEHANDLUNGS_STELLE column.
				 AmbOS_LeistungsHonorierungArt object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
					   
				       if(allCols == false) 
					   {
				           while(rs.next()){
				 				 object = new AmbOS_LeistungsHonorierungArt();
				 				object.setId(getIntFromResultSet(rs, "ID"));
				 				object.setBehandlungsStelle(getStringFromResultSet(rs, "BEHANDLUNGS_STELLE"));
				 				 objectArry.add(object);
				           }
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 Vector getAbrechnungsArtVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_AbrechnungsArt object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false) 
					   {
				           while(rs.next()){
				 				 object = new AmbOS_AbrechnungsArt();
				 				object.setId(getIntFromResultSet(rs, "ID"));
				 				object.setAbrechnungsart(getStringFromResultSet(rs, "ABRECHNUNGSART"));
				 				 objectArry.add(object);
				           }
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 Vector getTherapieZustandVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_TherapieZustand object =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false) 
					   {
				           while(rs.next()){
				 				object = new AmbOS_TherapieZustand();
				 				object.setId(getIntFromResultSet(rs, "ID"));
				 				object.setTherapieZustand(getStringFromResultSet(rs, "THERAPIEZUSTAND"));
				 				 objectArry.add(object);
				           }
					   }
				       Statement s = rs.getStatement(); s.close();
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 /**
			  * Reads the supervisor invoice rows without the file data column. Compare
			  * getAmbOS_SupervisorenRechData, which also reads RECHNUNGS_FILE_DATA.
			  */
			 Vector getAmbOS_SupervisorenRechVector()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_SupvisorenRechnung supervisor =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false) 
					   {
					       while(rs.next()){
					           supervisor = new AmbOS_SupvisorenRechnung();
					    	   supervisor.setId(getIntFromResultSet(rs,"ID")); 
					    	   supervisor.setSupervisorID(getIntFromResultSet(rs,"SUPERVISOR_NR"));
					    	   supervisor.setRech_nr(getStringFromResultSet(rs,"RECHNUNGS_NR")); 
					    	   supervisor.setGruppeID(getIntFromResultSet(rs,"GRUPPE_ID"));
					    	   supervisor.setTeinehmerID(getIntFromResultSet(rs, "TEILNEHMER_ID")); 
					    	   supervisor.setFileDataSize(getIntFromResultSet(rs, "FILE_SIZE"));
					    	   supervisor.setBetrag(getDoubleFromResultSet(rs, "BETRAG"));
					    	   supervisor.setDate(getDateFromResultSet(rs, "DATUM"));  
					           objectArry.add(supervisor);
					       }  
					       // Returns from inside the try, so the statement close that the other
					       // readers do after their loop does not happen here.
					       return objectArry;
					   }
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 // Reached only when fetch() returned null or an SQLException was caught; the
				 // caller then gets an empty or partially filled vector.
				 return objectArry;
			 }
			 
			 /**
			  * The same mapping as getAmbOS_SupervisorenRechVector, plus the invoice file as a
			  * stream. Callers must read each stream before the result set is closed.
			  */
			 public Vector getAmbOS_SupervisorenRechData()
			 {
				 Vector objectArry=new Vector();
				 AmbOS_SupvisorenRechnung supervisor =null;
				 ResultSet rs=fetch();
				 if (rs != null){
				   try { 
				       if(allCols == false) 
					   {
					       while(rs.next()){
					           supervisor = new AmbOS_SupvisorenRechnung();
					    	   supervisor.setId(getIntFromResultSet(rs,"ID")); 
					    	   supervisor.setSupervisorID(getIntFromResultSet(rs,"SUPERVISOR_NR"));
					    	   supervisor.setRech_nr(getStringFromResultSet(rs,"RECHNUNGS_NR")); 
					    	   supervisor.setGruppeID(getIntFromResultSet(rs,"GRUPPE_ID"));
					    	   supervisor.setTeinehmerID(getIntFromResultSet(rs, "TEILNEHMER_ID")); 
					    	   supervisor.setFileDataSize(getIntFromResultSet(rs, "FILE_SIZE"));
					    	   supervisor.setBetrag(getDoubleFromResultSet(rs, "BETRAG"));
					    	   supervisor.setDate(getDateFromResultSet(rs, "DATUM"));  
					    	   // The binary stream belongs to the open result set, so it can only
					    	   // be read while the statement stays open; closing it here would
					    	   // leave each object holding an unreadable stream.
					    	   supervisor.setRechnungFileData(rs.getBinaryStream("RECHNUNGS_FILE_DATA"));
					           objectArry.add(supervisor);
					       }  
					       // the statement is left open here
					       return objectArry;
					   }
					}
					catch(SQLException sqle) {System.err.println(sqle.getMessage());
					}
				 }
				 return objectArry;
			 }
			 
			 /**
			  * Logs the current column type first, so the update log shows the "Vorher" state
			  * before the change. Table, column and type are placed straight into the SQL text, so
			  * they must already be valid identifiers and type names. For example, "T", "C" and
			  * "VARCHAR(20)" give ALTER TABLE T ALTER COLUMN  C TYPE VARCHAR(20).
			  */
			 public void modifyColInTable(AmbOS_Session session
					                ,String tablename,String colName,String colTyp)
			 {
				   String sql="";
				   String columntype= session.getColValueOfTable(tablename,colName);
				   
				    writeInLogFileUpdateDB("Vorher========"+tablename+ "="
				            + colName+" = "+ columntype);
				   
				   sql ="ALTER TABLE "+tablename +" ALTER COLUMN  "+colName +" TYPE "+colTyp;
				   executeCommandUpdateDB(sql,session);
				   
			 }
			 
			 
			 /**
			  * Builds ALTER TABLE <table> ADD <column>  <type> with no check on whether the column
			  * already exists. Whatever happens when it does is left to executeCommandUpdateDB.
			  */
			 public void addColInTable(AmbOS_Session session
					                ,String tablename,String colName,String colTyp)
			 {
				   String sql="";
				  
				   sql ="ALTER TABLE "+tablename +" ADD "+colName+"  "+colTyp;
				   executeCommandUpdateDB(sql,session);
					
			 }
			 

	/**
	 * Does nothing when no log file is open. Write errors are swallowed and only reported on
	 * stdout when ISDEBUG is set, so logging never interrupts the caller.
	 */
	static void writeInLogFile(String toWrite)
	{
		if(AmbOS_Session.logOutPutDatei !=null)
		{
			try
			{
				AmbOS_Session.logOutPutDatei.writeBytes(toWrite+"\n");
						
			}
			catch(Exception e)
			{
			if(AmbOS_Session.ISDEBUG)
              {System.out.println("Error: writeInLogFile");}
			}
		}
		
	}

	/**
	 * Each entry ends with ";\r\n\n", so the log reads as a list of separate SQL-style statements.
	 * Failures are ignored just as in writeInLogFile.
	 */
	static void writeInLogFileUpdateDB(String toWrite)
	{
		if(AmbOS_Session.logOutPutDateiUpdateDB !=null)
		{
			try
			{
				AmbOS_Session.logOutPutDateiUpdateDB.writeBytes(toWrite+";\r\n\n");
								
			}
			catch(Exception e)
			{
			if(AmbOS_Session.ISDEBUG)
              {System.out.println("Error: writeInLogFile");}
			}
		}
		
	}

}
