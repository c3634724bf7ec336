package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Turns query results into vectors of entity objects.
 */
public class AmbOS_DataSource {

	/**
	 * Every reader fills objects only while this stays false. When it is true, no rows are read
	 * and each reader returns an empty vector.
	 */
	private boolean allCols 		= false;
	
	/**
	 * Only the client-person reader uses this. It copies the session's database key into each
	 * object it builds.
	 */
	private AmbOS_Session 			session;
	
	/**returns a vector of Supervisor2PersonObjects filled from the resultSet
	 */
	Vector getAmbOS_SupervisorGR2TherapeutVec(){
		// The vector is returned in every case: empty when fetch() gives null, and holding only
		// the rows read so far if an SQLException stops the loop.
		Vector objectArry = new Vector();
		AmbOS_SupervisorGR2Therapeut object;
		ResultSet rs;
		
		
		// When fetch() returns null, nothing is closed and the empty vector is returned.
		if((rs = fetch()) != null){
			
			try {
								
				// This if has no braces, so it covers only the while loop. The statement close
				// below runs whether or not allCols is set.
				if(!allCols)
					while(rs.next()){
						object = new AmbOS_SupervisorGR2Therapeut();
						object.setTherapeut_nr(getIntFromResultSet(rs, "TH_NR"));
						object.setGr_id(getIntFromResultSet(rs, "GR_ID"));
						objectArry.add(object);
					}
					// Closing the statement also closes its current result set under JDBC. So the
					// result set must not be used after this line.
					Statement stment = rs.getStatement();
					// If close() throws, the rows already read are still returned, because the
					// catch only prints the message.
					stment.close();
			}catch(SQLException sqle){
				// Errors are only printed to stderr and never rethrown. Callers cannot tell a
				// failed query from one that found no rows.
				System.err.println(sqle.getMessage());
			}
		}
		
		return objectArry;
	}
	
	/**returns a vector of GruppenObjects filled from the resultSet
	 */
	Vector getAmbOS_Supervision_GruppeVec(){

		Vector objectArry = new Vector();
		AmbOS_Supervision_Gruppe object;
		ResultSet rs;
		
		// Same pattern as the supervisor reader: null from fetch() gives an empty vector, and the
		// statement is closed after the loop.
		if((rs = fetch()) != null){
			try {
				
				// Without braces, this guard covers only the loop. The close below always runs
				// once a result set was fetched.
				if(!allCols)
					while(rs.next()){
						object = new AmbOS_Supervision_Gruppe();
						 // Column labels must match the aliases in the query that fetch() runs. A
						 // mismatch throws SQLException, and the vector comes back partly filled.
						 object.setId(getIntFromResultSet(rs,"ID"));
						 object.setGr_name(getStringFromResultSet(rs,"GR_NAME"));
		 		 		 object.setKontingent(getIntFromResultSet(rs,"KONTINGENT"));
		 		 		 object.setSupervisoId(getIntFromResultSet(rs,"SUPERVISOR_ID"));
		 		 		 object.setMandant(getStringFromResultSet(rs,"MANDANT"));
		 		 		 
		 		 		 objectArry.add(object);
					}
					
					Statement stment = rs.getStatement();
					stment.close();
			}catch(SQLException sqle){
				System.err.println(sqle.getMessage());
			}
				
		}
		return objectArry;
	}
	
	
	/** retuns tests from hsi
	 */
	Vector getAmbOS_HSI_TestsVec(){
		Vector objectArry = new Vector();
		AmbOS_HSI_Tests object;
		ResultSet rs;
		
		if((rs = fetch()) != null){
			try {
				if(!allCols)
					while(rs.next()){
						object = new AmbOS_HSI_Tests();
						// ID and AMBOS_TEST_ID are read as ints, but HSI_TEST_ID is read as a
						// string.
						object.setId(getIntFromResultSet(rs, "ID"));
						object.setAmbos_test_id(getIntFromResultSet(rs, "AMBOS_TEST_ID"));
						object.setHsi_test_id(getStringFromResultSet(rs, "HSI_TEST_ID"));
						object.setAmbos_test_name(getStringFromResultSet(rs,"AMBOS_TEST_NAME"));
						object.setHsi_test_name(getStringFromResultSet(rs,"HSI_TEST_NAME"));
						object.setHsi_testform(getStringFromResultSet(rs,"HSI_TEST_FORM"));
						// The price column is read as a double.
						object.setPreis_pro_durchführung(getDoubleFromResultSet(rs,"PREIS_PRO_DURCHF"));
						
						objectArry.add(object);
					}
				
				// Unlike some other readers, this close sits at the same indentation as the guard.
				// It still runs regardless of allCols.
				Statement stment = rs.getStatement();
				stment.close();
			}catch(SQLException sqle){
				System.err.println(sqle.getMessage());
			}
		}
		
		return objectArry;
	}
	
	
  /** returns the assignments of variable features to service providers
   */
  Vector getAmbOS_VariableMerkmale2DienstleisterVec(){
    Vector objectArry = new Vector();
    AmbOS_VariableMerkmale2Dienstleister object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {
        if(!allCols)
          while(rs.next()){
            object = new AmbOS_VariableMerkmale2Dienstleister();
            object.setMerkmalID(getIntFromResultSet(rs, "MERKMAL_ID"));
            object.setDienstleisterNr(getIntFromResultSet(rs, "DIENSTLEISTER_NR"));
            objectArry.add(object);
          }
        
        Statement stment = rs.getStatement();
        stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
    }
    
    return objectArry;
  }
  
  
  /** returns the assignments of variable features to patients
   */
  Vector getAmbOS_VariableMerkmale2PatientVec(){
    Vector objectArry = new Vector();
    AmbOS_VariableMerkmale2Patient object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {
        if(!allCols)
          while(rs.next()){
            object = new AmbOS_VariableMerkmale2Patient();
            object.setMerkmalID(getIntFromResultSet(rs, "MERKMAL_ID"));
            // The patient number is read as a long, while the feature id is read as an int.
            object.setPatientenNr(getLongFromResultSet(rs, "PATIENTEN_NR"));

            objectArry.add(object);
          }
        
        Statement stment = rs.getStatement();
        stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
    }
    
    return objectArry;
  }
  
  /** returns the variable features
   */
  Vector getAmbOS_Varible_MerkmalenVec(){
    Vector objectArry = new Vector();
    AmbOS_Varible_Merkmalen object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {
        if(!allCols)
          while(rs.next()){
            object = new AmbOS_Varible_Merkmalen();
            object.setId(getIntFromResultSet(rs, "ID"));
            object.setVarName(getStringFromResultSet(rs, "VAR_NAME"));
            object.setMerkmalArt(getStringFromResultSet(rs, "MERKMAL_ART"));
            objectArry.add(object);
          }
        
        Statement stment = rs.getStatement();
        stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
    }
    
    return objectArry;
  }
  
  /**returns a vector of AmbOS_Datenbank_Info filled from the resultSet
   */
  Vector getAmbOS_Datenbank_InfoVec() {
    Vector objectArry = new Vector();
    AmbOS_Datenbank_Info object;
    ResultSet rs;

    if ((rs = fetch()) != null) {
      try {
        if (!allCols)
          while (rs.next()) {
            object = new AmbOS_Datenbank_Info();
            object.setId(getIntFromResultSet(rs, "ID"));
            object.setUpdate_Name(getStringFromResultSet(rs, "UPDATE_NAME"));
            // rs.getDate returns null for an SQL NULL, so objects may carry a null update date.
            object.setUpdateDatum(rs.getDate("UPDATE_DATUM"));
            
            objectArry.add(object);
          }
        
        Statement stment = rs.getStatement();
        stment.close();
      } catch (SQLException sqle) {
        System.err.println(sqle.getMessage());
      }
    }

    return objectArry;
  }
	
	
	/** gets statistics from supervisions
	 */
	Vector getAmbOS_SupervisionsStatistik() {
	  Vector objectArry = new Vector();
	  AmbOS_SupervisionsStatistik object;
	  ResultSet rs;

	  if ((rs = fetch()) != null) {
	    try {
	      if (!allCols)
	        while (rs.next()) {
	          object = new AmbOS_SupervisionsStatistik();
	          object.setId(getIntFromResultSet(rs, "ID"));
	          object.setKostenstelle(getStringFromResultSet(rs, "KOSTENSTELLE"));
	          object.setTherapeutNr(getIntFromResultSet(rs, "THERAPEUT_NR"));
	          // The date comes straight from the result set and is null when DATUM is NULL.
	          object.setDate(rs.getDate("DATUM"));
	          object.setSupervisorNr(getIntFromResultSet(rs, "SUPERVISOR_NR"));
	          object.setStundenAnzahl(getIntFromResultSet(rs, "STUNDEN"));
	          object.setSitzungsTypenNr(getIntFromResultSet(rs, "SITZUNGSTYPNR"));
	          // BETRAG is read as a double.
	          object.setBetrag(getDoubleFromResultSet(rs, "BETRAG"));

	          objectArry.add(object);
	        }

	      Statement stment = rs.getStatement();
	      stment.close();
	    } catch (SQLException sqle) {
	      System.err.println(sqle.getMessage());
	    }
	  }

	  return objectArry;
	}
	
	/**
	 * returns(creates) a vector of ArztFunktionen
	 */
	Vector getAmbOS_Arzt_FunktionenVec(){

		Vector objectArry = new Vector();
		AmbOS_Arzt_Funktionen object;
		ResultSet rs;
		
		if((rs = fetch()) != null){
			try {
				
				if(!allCols)
					while(rs.next()){
						object = new AmbOS_Arzt_Funktionen();
						 object.setId(getIntFromResultSet(rs,"ID"));
						 object.setName(getStringFromResultSet(rs,"NAME"));
		 		 		 
		 		 		 objectArry.add(object);
					}
					
					Statement stment = rs.getStatement();
					stment.close();
			}catch(SQLException sqle){
				System.err.println(sqle.getMessage());
			}
				
		}
		return objectArry;
	}
	
	
	
	/**
	 * returns(creates) a vector of PatientArzt
	 */
	Vector getAmbOS_Patient_ArztVec(){

		Vector objectArry = new Vector();
		AmbOS_Patient_Arzt object;
		ResultSet rs;
		
		if((rs = fetch()) != null){
			try {
				
				if(!allCols)
					while(rs.next()){
						object = new AmbOS_Patient_Arzt();
						 object.setId(getIntFromResultSet(rs,"ID"));
						 // The client number is read as a long, matching the other client-keyed
						 // readers.
						 object.setKlient_nr(getLongFromResultSet(rs,"KLIENT_NR"));
						 object.setName(getStringFromResultSet(rs,"NAME"));
						 object.setVorname(getStringFromResultSet(rs,"VORNAME"));
						 object.setTel_nr(getStringFromResultSet(rs,"TEL_NR"));
			 		 		 // The address, phone, function and salutation fields are all read as
			 		 		 // strings.
			 		 		 object.setAnschrift_plz(getStringFromResultSet(rs,"ANSCHRIFT_PLZ"));
			 		 		 object.setAnschrift_strasse(getStringFromResultSet(rs,"ANSCHRIFT_STRASSE"));
			 		 		 object.setAnschrift_stadt(getStringFromResultSet(rs,"ANSCHRIFT_STADT"));
			 		 		 
			 		 		 object.setFunktion(getStringFromResultSet(rs,"FUNKTION"));
			 		 		 object.setAnrede(getStringFromResultSet(rs,"ANREDE"));
		 		 		 
		 		 		 objectArry.add(object);
					}
					
					Statement stment = rs.getStatement();
					stment.close();
			}catch(SQLException sqle){
				System.err.println(sqle.getMessage());
			}
				
		}
		return objectArry;
	}
	
	/**
	 * returns (creates) a vector of AmbOS_BezugsPerson_Sitzung's
	 */
	Vector getAmbOS_BezugsPerson_SitzungVec(){
    Vector objectArry = new Vector();
    AmbOS_BezugsPerson_Sitzung object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {
        
        if(!allCols)
          while(rs.next()){
            object = new AmbOS_BezugsPerson_Sitzung();
            
             object.setBezugsPersonId(getIntFromResultSet(rs,"BEZUGSPERSON_ID"));
             object.setSitzungsNr(getIntFromResultSet(rs,"SITZUNGSNR"));
             
             objectArry.add(object);
          }
          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
        
    }
    return objectArry;
  }
	
	
	
	
	/**
	 * returns (creates) a vector of Klient_BezugsPerson's
	 */
	Vector getAmbOS_Klient_BezugsPersonVec(){
		Vector objectArry = new Vector();
		AmbOS_Klient_BezugsPerson object;
		ResultSet rs;
		
		if((rs = fetch()) != null){
			try {
				
				if(!allCols)
					while(rs.next()){
						object = new AmbOS_Klient_BezugsPerson();
						
						 object.setId(getIntFromResultSet(rs,"ID"));
						 // The client number is read as a long.
						 object.setKlient_nr(getLongFromResultSet(rs,"KLIENT_NR"));
						 object.setName(getStringFromResultSet(rs,"NAME"));
						 // The first name is read from the column labelled VORNAME_NAME. The query
						 // must supply that exact label.
						 object.setVorname(getStringFromResultSet(rs,"VORNAME_NAME"));
			 		 		 object.setAnschrift_Str(getStringFromResultSet(rs,"ANSCHRIFT_STR"));
			 		 		 object.setAnschrift_Stadt(getStringFromResultSet(rs,"ANSCHRIFT_STADT"));
			 		 		 object.setTelPrivat(getStringFromResultSet(rs,"TEL_PRIVAT"));
			 		 		 object.setTetOff(getStringFromResultSet(rs,"TEL_OFF"));
			 		 		 object.setBeziehungZuPat(getStringFromResultSet(rs,"RELATION2PATIENT"));
			 		 		 object.setRechnungGehtAn(getStringFromResultSet(rs,"RECHUNG_GEHT_AN"));
			 		 		 object.setAnrede(getStringFromResultSet(rs,"ANREDE"));
			 		 		// This value comes from the session, not from the row, so every object
			 		 		// in the vector gets the same database key.
			 		 		object.setDatenbank_key(session.getDatenbank_key());
		 		 		 
		 		 		 objectArry.add(object);
					}
					
					// The statement is closed after the loop whether or not rows were read. This
					// also closes the result set.
					Statement stment = rs.getStatement();
					stment.close();
			}catch(SQLException sqle){
				System.err.println(sqle.getMessage());
			}
				
		}
		return objectArry;
	}
	
	
  /** returns a Vector of Geb_Ordnungen
   */
  Vector getAmbOS_Geb_OrdnungVector(){
    Vector objectArry = new Vector();
    AmbOS_Geb_Ordnung object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_Geb_Ordnung();
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setName(getStringFromResultSet(rs,"NAME"));
            objectArry.add(object);
          }          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }       
    }
    return objectArry;
  }
  
  /** returns a Vector of Geb_Ordnung_Sitztypen
   */
  Vector getAmbOS_Geb_Ordnung_SitztypVector(){
    Vector objectArry = new Vector();
    AmbOS_Geb_Ordnung_Sitztyp object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_Geb_Ordnung_Sitztyp();
            object.setGebOrdnungId(getIntFromResultSet(rs,"GEB_ORDNUNG_ID"));
            object.setSitzungsTypenNr(getIntFromResultSet(rs,"SITZTYPNR"));
            object.setGebNr(getStringFromResultSet(rs,"GEB_NR"));
            // The factor is read as a double.
            object.setFaktor(getDoubleFromResultSet(rs,"FAKTOR"));
            objectArry.add(object);
          }          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }       
    }
    return objectArry;
  }
  

  /** returns a Vector of RechnungsTarifSitztypen
   */
  Vector getAmbOS_RechnungsTarife_SitztypVector(){
    Vector objectArry = new Vector();
    AmbOS_RechnungsTarife_Sitztyp object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_RechnungsTarife_Sitztyp();
            object.setRechnungsTarif_id(getIntFromResultSet(rs,"RECHNUNGSTARIFE_ID"));
            object.setSitzungsTypenNr(getIntFromResultSet(rs,"SITZTYPNR"));
            // The amount per session type is read as a double.
            object.setBetrag(getDoubleFromResultSet(rs,"BETRAG"));
            objectArry.add(object);
          }          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }       
    }
    return objectArry;
  }
  

  /** returns a Vector of RechnungsTarife
   */
  Vector getAmbOS_RechnungsTarifeVector(){
    Vector objectArry = new Vector();
    AmbOS_RechnungsTarife object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_RechnungsTarife();
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setTarifName(getStringFromResultSet(rs,"TARIF_NAME"));
            // The tariff factor is read as a double.
            object.setFaktor(getDoubleFromResultSet(rs,"FAKTOR"));
            objectArry.add(object);
          }          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }       
    }
    return objectArry;
  }
  
  
  
  /** returns a Vector of Anrechnungsarten
   */
  Vector getAnrechnungsArtVector(){
    Vector objectArry = new Vector();
    AmbOS_LeistungsAnrechnungArt object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_LeistungsAnrechnungArt();
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setAnrechnungsArt(getStringFromResultSet(rs,"ANRECHNUNG_ART"));
         
            objectArry.add(object);
          }
          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }
  
  /** returns a Vector of ICD DSM Translations
   */
  Vector getAmbos_DSM2ICD_TranslationVector(){
    // This is typed as AmbOS_DSM2ICD_Translation but returned as a raw Vector, like the other
    // readers.
    Vector<AmbOS_DSM2ICD_Translation> objectArry = new Vector<AmbOS_DSM2ICD_Translation>();
    AmbOS_DSM2ICD_Translation object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_DSM2ICD_Translation();
            object.setId(getIntFromResultSet(rs,"ID"));
            // Both scale points are read as doubles.
            object.setScalePointDSM(getDoubleFromResultSet(rs,"SCALE_POINT_DSM"));
            object.setScalePointICD(getDoubleFromResultSet(rs,"SCALE_POINT_ICD"));
            objectArry.add(object);
          }
          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }
  
  
   
  /** returns a Vector of Reservations
   */
  Vector getAmbos_Dienstl_Raum_ReservierungVector(){
    // This is typed as AmbOS_Dienstl_Raum_Reservierung but returned as a raw Vector.
    Vector<AmbOS_Dienstl_Raum_Reservierung> objectArry = new Vector<AmbOS_Dienstl_Raum_Reservierung>();
    AmbOS_Dienstl_Raum_Reservierung object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_Dienstl_Raum_Reservierung();
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setDienstleister(getIntFromResultSet(rs, "DIENSTL_ID"));
            object.setRaumNr(getIntFromResultSet(rs, "RAUM_ID"));
            object.setStunde(getIntFromResultSet(rs, "STUNDE"));
            object.setWochenTagtag(getIntFromResultSet(rs,"WOCHEN_TAG"));
            
            // The BLOCKED column is stored through setGespert as a string.
            object.setGespert(getStringFromResultSet(rs, "BLOCKED"));
            // The reservation date goes through getDateFromResultSet, not rs.getDate as in the
            // other readers.
            object.setReservierungsDatum(getDateFromResultSet(rs, "RESERVIERUNGSDATUM"));
           
            // VORIGE_TERMIN_ID is read as an int, like the other ids.
            object.setVorigenTerminId(getIntFromResultSet(rs,"VORIGE_TERMIN_ID"));
            object.setMandant(getStringFromResultSet(rs,"MANDANT"));
            // WEAK_OF_YEAR is read as an int.
            object.setWeakOfYear(getIntFromResultSet(rs,"WEAK_OF_YEAR"));
            
            objectArry.add(object);
          }    
          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }

  
  /** returns a Vector of Lizencekeys
   */
  Vector getAmbos_LizenzenVector(){
    // Each row holds an id, a licence string and a mandant.
    Vector<AmbOS_Lizenzen> objectArry = new Vector<AmbOS_Lizenzen>();
    AmbOS_Lizenzen object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_Lizenzen();
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setLizenzString(getStringFromResultSet(rs, "LIZENZ_STRING"));
            object.setMandant(getStringFromResultSet(rs, "MANDANT"));
            
            objectArry.add(object);
          }
          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }
  
  /** returns a Vector of LizenzeSitzungen
   */
  Vector getAmbos_LizenzenSitzungenVector(){
    // Same columns as the licence reader, plus NUTZUNGSLIZENZ_ID.
    Vector<AmbOS_LizenzenSitzungen> objectArry = new Vector<AmbOS_LizenzenSitzungen>();
    AmbOS_LizenzenSitzungen object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_LizenzenSitzungen();
            
            object.setId(getIntFromResultSet(rs,"ID"));
            object.setLizenzString(getStringFromResultSet(rs, "LIZENZ_STRING"));
            object.setMandant(getStringFromResultSet(rs, "MANDANT"));
            // NUTZUNGSLIZENZ_ID is read as an int.
            object.setNutzungsLizenzId(getIntFromResultSet(rs,"NUTZUNGSLIZENZ_ID"));
            objectArry.add(object);
          }
          
          Statement stment = rs.getStatement();
          stment.close();
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }
  
  /** returns a Vector of assignments of practitioners to their external ids per client
   */
  Vector getBehandler_Mandant_ExternID_ZuordnungVector(){
    Vector<AmbOS_Behandler_Mandant_ExternID_Zuordnung> objectArry = new Vector<AmbOS_Behandler_Mandant_ExternID_Zuordnung>();
    AmbOS_Behandler_Mandant_ExternID_Zuordnung object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_Behandler_Mandant_ExternID_Zuordnung();
            
            // Both the internal and the external practitioner ids are read as ints, and the
            // mandant as a string.
            object.setBehandlerId(getIntFromResultSet(rs,"BEHANDLER_ID"));
            object.setExternBehandlerId(getIntFromResultSet(rs, "EXTERN_BEHANDLER_ID"));
            object.setMandant(getStringFromResultSet(rs, "MANDANT"));
            
            objectArry.add(object);
          }
          
          // This returns straight from the try block once the loop finishes, without fetching or
          // closing the statement.
          return objectArry;
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }
  
  
  /** returns a Vector of Fragebögen
   */
  Vector getAmbos_FragebogenBackVector(){
    Vector<AmbOS_FragebogenBack> objectArry = new Vector<AmbOS_FragebogenBack>();
    AmbOS_FragebogenBack object;
    ResultSet rs;
    
    if((rs = fetch()) != null){
      try {

        if(!allCols)
          while(rs.next()){
            object = new AmbOS_FragebogenBack();
            // The id and test name are read through the helpers, while the date and file come
            // straight from the result set.
            object.setId(getIntFromResultSet(rs, "ID"));
            object.setTestName(getStringFromResultSet(rs, "TESTNAME"));
            // BACKUP_DATE is null when the column is SQL NULL.
            object.setBackupDate(rs.getDate("BACKUP_DATE"));
            // The stored value is the stream that getBinaryStream returns, not bytes copied out of
            // it.
            object.setBackupFile(rs.getBinaryStream("BACK_UP_FILE"));
         
            objectArry.add(object);
          }
          
          // This returns straight from the try block after the loop, with no statement close.
          return objectArry;
      }catch(SQLException sqle){
        System.err.println(sqle.getMessage());
      }
       
    }
    return objectArry;
  }
 
}
