package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Maps the current result of fetch() onto entity objects, one getter per table; every getter reads
 * the same shared query result, so the caller must have run the matching query before calling it,
 * or the column names will not be found.
 */
public class AmbOS_DataSource {
        
	    /**
	     * While this flag is false every getter maps rows; if it is true the row loop is skipped,
	     * the statement is still closed, and an empty Vector is returned.
	     */
	    private boolean allCols = false;   
	    

	        
		/**
		 * Builds one AmbOS_Answerscale per row, in result order; returns an empty Vector when
		 * fetch() gives null, when there are no rows, or when a SQLException stops the loop.
		 */
		Vector getAnswerscaleVector() {
			Vector objectArry = new Vector();
			// A null result means there is nothing to read, and the method returns the empty
			// Vector without touching any statement.
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					// Rows are mapped only when allCols is false; otherwise the loop is skipped
					// but the statement below is still closed.
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Answerscale object = new AmbOS_Answerscale();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setTestid(getIntFromResultSet(rs,"TESTID"));
						object.setScaleName(getStringFromResultSet(rs,"SCALENAME"));
						object.setScaleno(getIntFromResultSet(rs,"SCALENO"));
			   
						objectArry.add(object);
					} 
					 }
					 	// The statement is closed after the loop so the result set is released;
					 	// skipping this would leave it open for every call.
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					// Errors are only printed, so the caller gets whatever rows were added before
					// the failure and cannot tell a partial list from a complete one.
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

		
		/**
		 * Same pattern for answer scale points; SCALEVALUE is read as a double and ANSWERSORTVALUE
		 * as a string, so sorting on that field is textual.
		 */
		Vector getAnswerscalePointVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_AnswerscalePoint object = new AmbOS_AnswerscalePoint();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setTestid(getIntFromResultSet(rs,"TESTID"));
						object.setAnswerText(getStringFromResultSet(rs,"ANSWERTEXT"));
						object.setPointName(getStringFromResultSet(rs,"POINTNAME"));
						object.setScaleNo(getIntFromResultSet(rs,"SCALENO"));
						object.setAnswerNo(getIntFromResultSet(rs,"ANSWERNO"));
						object.setScaleValue(getDoubleFromResultSet(rs,"SCALEVALUE"));
						object.setAnswerSort(getStringFromResultSet(rs,"ANSWERSORTVALUE"));
						object.setFolder(getStringFromResultSet(rs,"FOLDER"));
			    
						objectArry.add(object);
					} 
					 }
					 	// Closing the statement also ends the result set it produced, so nothing
					 	// may read rs after this point.
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

		
		/**
		 * Mail criteria rows; ZUSATZ_TEST, not a column with "TEXT" in its name, feeds
		 * setZuSatzText, so renaming either side breaks the mapping.
		 */
		Vector getMailKritVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Mail_Kriterien  object = new AmbOS_Mail_Kriterien ();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setSitzTypNr(getIntFromResultSet(rs,"SITZUNGSTYP_NR"));
						object.setTestNr(getIntFromResultSet(rs,"TEST_NR"));
						object.setItemNr(getIntFromResultSet(rs,"ITEM_NR"));
						object.setKriterien(getStringFromResultSet(rs,"BEDINGUNG"));
						object.setAntwort(getDoubleFromResultSet(rs,"ANTWORT"));
						object.setMailText(getStringFromResultSet(rs,"MAIL_TEXT"));
						object.setMailAn(getStringFromResultSet(rs,"MAIL_AN"));
						object.setAktiv(getStringFromResultSet(rs,"AKTIV"));
						object.setZuSatzText(getStringFromResultSet(rs,"ZUSATZ_TEST"));
						object.setRollenNr(getIntFromResultSet(rs,"ROLLE"));
						object.setKlartext(getStringFromResultSet(rs,"KLARTEXT"));
						object.setNachricht_bearbeiter(getStringFromResultSet(rs,"NACHRICHT_BEARB"));
						object.setNachricht_an_cm(getStringFromResultSet(rs,"NACHRICHT_AN_CM"));
						object.setNachricht_an_aktuelBehand(getStringFromResultSet(rs,"NACHRICHT_AN_AKT_BEHAN_INST"));
						object.setNachrichtAnDi(getIntFromResultSet(rs,"NACHRICHT_AN_DI"));
			    
						objectArry.add(object);
					} 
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
		 * Year-group rows; BEGINN and ENDE come straight from getDate and stay null when the
		 * column is SQL NULL.
		 */
		Vector getWBJahgangVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_WB_Jahrgang object = new AmbOS_WB_Jahrgang();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setJahrgang(getStringFromResultSet(rs,"JAHRGANG"));
						object.setBeginn(rs.getDate("BEGINN"));
						object.setEnde(rs.getDate("ENDE"));
						object.setSoll_einzel_sup(getIntFromResultSet(rs,"SOLL_EINZEL_SUP"));
						object.setSoll_gruppen_sup(getIntFromResultSet(rs,"SOLL_GRUPPEN_SUP"));
			    
						objectArry.add(object);
					} 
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
		 * Service catalogue rows; the unit values are doubles while the time fields are ints,
		 * matching the setters they feed.
		 */
		Vector getLeistungsKatalogVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Leistungskatalog object = new AmbOS_Leistungskatalog();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setSitzungsTypNr(getIntFromResultSet(rs,"SITZUNGSTYPEN_NR"));
						object.setJahrgang(getIntFromResultSet(rs,"JAHRGANG_AB"));
						object.setEinheitAnrech(getDoubleFromResultSet(rs,"EINHEIT"));
						object.setEinheit_MaxAnrech(getDoubleFromResultSet(rs,"EINHEIT_MAX"));
						object.setEinheit_zeitAnrech(getIntFromResultSet(rs,"EINHEIT_ZEIT"));
						object.setEinheitHon(getDoubleFromResultSet(rs,"EINHEIT_HON"));
						object.setEinheit_MaxHon(getDoubleFromResultSet(rs,"EINHEIT_MAX_HON"));
						object.setEinheit_zeitHon(getIntFromResultSet(rs,"EINHEIT_ZEIT_HON"));
						object.setMinSitzungsZeit(getIntFromResultSet(rs,"MIN_ZEIT"));
						object.setErweiterteHonoKat(getStringFromResultSet(rs,"ERWEITERTE_HONOR_KAT"));
						object.setErweiterteAnrechKat(getStringFromResultSet(rs,"ERWEITERTE_ANRECH_KAT"));
						object.setSitzungsTypEbene2(getIntFromResultSet(rs,"SITZUNGSTYPEN_EBENE2"));
			    
						objectArry.add(object);
					} 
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
		 * Special service rows have no ID column; the row is identified only by its session number
		 * and the other fields.
		 */
		Vector getSonderleistungVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Sonderleistung object = new AmbOS_Sonderleistung();
						object.setDienstl_nr(getIntFromResultSet(rs,"DIENSTL_NR"));
						object.setLeistungsdatum(rs.getDate("DATUM"));
						// Session numbers are read as long, unlike most ids here, so the column
						// may hold values beyond the int range.
						object.setSitzungs_nr(getLongFromResultSet(rs,"SITZUNGS_NR"));
						object.setSitzungstyp(getIntFromResultSet(rs,"SITZUNGSTYP"));
						object.setRolle(getIntFromResultSet(rs,"ROLLE"));
						object.setMerkmal(getStringFromResultSet(rs,"MERKMAL"));
						object.setDauer(getIntFromResultSet(rs,"DAUER"));
						object.setBehandlungStelle(getIntFromResultSet(rs,"BEHANDL_ORT"));
						object.setAnrechnungsKat(getIntFromResultSet(rs,"ANRECH_KAT"));
			    
						objectArry.add(object);
					} 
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
		 * Invoice rows; the file data is handed over as a stream from the open result set.
		 */
		Vector getRechnungenVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Patient_Rechnung object = new AmbOS_Patient_Rechnung();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setRech_nr(getIntFromResultSet(rs,"RECHNUNGS_NR"));
						object.setRech_zustand(getStringFromResultSet(rs,"RECH_ZUSTAND"));
						object.setKlient_nr(getLongFromResultSet(rs,"KLIENT_NR"));
						object.setDate(rs.getDate("DATUM"));
						object.setBetrag(getDoubleFromResultSet(rs,"BETRAG"));
						object.setBezahlter_betrag(getDoubleFromResultSet(rs,"BEZAHLTER_BETRAG"));
						object.setGebOrdn(getStringFromResultSet(rs,"GEB_ORDN"));
						object.setDiagnose(getStringFromResultSet(rs,"DIAGNOSE"));
						// The column name BAZAHLT_AM is used as written and must match the table
						// exactly.
						object.setBezahlt_Am(rs.getDate("BAZAHLT_AM"));
						// The stream belongs to the result set, which is closed after the loop, so
						// it is not safe to read it once this method has returned.
						object.setRechnungFileData(rs.getBinaryStream("RECHNUNGS_FILE_DATA"));
			    
						objectArry.add(object);
					} 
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
		 * Subtest rows; EVALUATIONRULE is mapped to setAuswertung and EVALUATIONEXPRESSION to
		 * setEvalExpression.
		 */
		Vector getSubtestVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Subtest object = new AmbOS_Subtest();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setTestid(getIntFromResultSet(rs,"TESTID"));
						object.setSubtestNo(getIntFromResultSet(rs,"SUBTESTNO"));
						object.setSubtestname(getStringFromResultSet(rs,"SUBTESTNAME"));
						object.setSubtestLabel(getStringFromResultSet(rs,"SUBTESTLABEL"));
						object.setAuswertung(getStringFromResultSet(rs,"EVALUATIONRULE"));
						object.setEvalExpression(getStringFromResultSet(rs,"EVALUATIONEXPRESSION"));
						object.setMaxpoledescription(getStringFromResultSet(rs,"MAXPOLEDESCRIPTION"));
						object.setMinpoledescription(getStringFromResultSet(rs,"MINPOLEDESCRIPTION"));
						object.setReversepoledisplay(getStringFromResultSet(rs,"REVERSEPOLEDISPLAY"));
			    
						objectArry.add(object);
					} 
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
		 * Project message rows; PROJ_NO feeds setProjekt_nr.
		 */
		Vector getProjektMeldungVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Proj_Meldung object = new AmbOS_Proj_Meldung();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setProjekt_nr(getIntFromResultSet(rs,"PROJ_NO"));
						object.setSitz_typ_nr(getIntFromResultSet(rs,"SITZ_TYP_NR"));
						object.setMeldung(getStringFromResultSet(rs,"MELDUNG"));
						object.setBearbeiter(getIntFromResultSet(rs,"BEARBEITER"));
			    
						objectArry.add(object);
					} 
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
		 * Quarter record rows, keyed by client number (long) and quarter string; there is no
		 * separate ID column.
		 */
		Vector getKlScheinQuartalVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Kl_Schein_Quartal object = new AmbOS_Kl_Schein_Quartal();
						object.setKlient_nr(getLongFromResultSet(rs,"KLIENT_NR"));
						object.setQuartal(getStringFromResultSet(rs,"QUARTAL"));
						object.setSchein_nr(getIntFromResultSet(rs,"SCHEIN_NR"));
						object.setValid_bis(rs.getDate("VALID_BIS"));
						object.setVersicherungsNr(getStringFromResultSet(rs,"VERSICHERUNGS_NR"));
						object.setBehandler_id(getIntFromResultSet(rs,"BEHANDLER_ID"));
						object.setZugeordnete_leistungenAnzhal(getIntFromResultSet(rs,"ZUGEORD_LEISTUNGEN_ANZAHL"));
						object.setErstellungsDatum(rs.getDate("ERSTELLUNGSDATUM"));
			    
						objectArry.add(object);
					} 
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
		 * Month/year rows with numeric month and year.
		 */
		Vector getMonatJahrVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Monat_Jahr object = new AmbOS_Monat_Jahr();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setMonat(getIntFromResultSet(rs,"MONAT"));
						object.setJahr(getIntFromResultSet(rs,"JAHR"));
			    
						objectArry.add(object);
					} 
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
		 * Day rows; each row triggers a second query to fill in month and year, so the cost grows
		 * with one extra round trip per day.
		 */
		Vector getTagMonatVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Tag_Monat object = new AmbOS_Tag_Monat();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setMonatId(getIntFromResultSet(rs,"MONAT_ID"));
						object.setTag(getIntFromResultSet(rs,"TAG"));
						object.setTerminFlag(getIntFromResultSet(rs,"TERMIN_VORHANDEN"));
			    
						// The month id comes from an int column and is joined into the SQL text
						// directly; it is read before this query so the join uses the current
						// row's value.
						ResultSet rs1=fetchIntern("SELECT * FROM ZPT_MONAT_JAHR WHERE ID="+object.getMonatId());
						// If several month rows match, the last one wins; if none match, month and
						// year stay at their default values.
						while (rs1.next()) {
							object.setMonat(getIntFromResultSet(rs1,"MONAT"));
							object.setJahr(getIntFromResultSet(rs1,"JAHR"));
													}	
						 	// The inner statement is closed for every row so the open statements
						 	// do not pile up across the loop.
						 	Statement stment1 = rs1.getStatement();
							stment1.close();
						objectArry.add(object);
					} 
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
		 * Appointment rows; id, client, session and attached appointment ids are longs, and
		 * TERMIN_DATE keeps the time of day through getTimestamp.
		 */
		Vector getTermineVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Raum_Termin object = new AmbOS_Raum_Termin();
						object.setId(getLongFromResultSet(rs,"ID"));
						object.setStunde(getIntFromResultSet(rs,"STUNDE"));
						object.setTag(getIntFromResultSet(rs,"TAG_ID"));
						object.setDienstleister(getIntFromResultSet(rs,"DIENSTL_ID"));
						object.setRaumNr(getIntFromResultSet(rs,"RAUM_ID"));
						object.setKlientNr(getLongFromResultSet(rs,"KLIENT_NR"));
						object.setSitzungsNr(getLongFromResultSet(rs,"SITZUNGS_NR"));
						object.setDauer(getIntFromResultSet(rs,"DAUER"));
						object.setTermin_date(rs.getTimestamp("TERMIN_DATE"));
						object.setIst_Vorbereitet(getIntFromResultSet(rs,"IST_VORBEREITET"));
						object.setIdForSonderTermin(getIntFromResultSet(rs,"ID_FOR_SONDERTERMIN"));
						object.setGruppenNr(getIntFromResultSet(rs,"GRUPPEN_NR"));
						object.setAttachedTerminId(getLongFromResultSet(rs,"ATTACHED_TERMIN_ID"));
						object.setFreieKommentar(getStringFromResultSet(rs,"FREIE_KOMMENTARE"));
						// The column name SITZUNGYTYP_KAT1 is used as written and must match the
						// table exactly.
						object.setSizungsTypKat1(getStringFromResultSet(rs,"SITZUNGYTYP_KAT1"));
			    
						objectArry.add(object);
					} 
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
		 * Special schedule rows, each giving how many slots can be booked and how many are booked
		 * for a day and hour.
		 */
		Vector getSonderTermineplanVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Sonderterminplan object = new AmbOS_Sonderterminplan();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setSitzungstypEbene1(getIntFromResultSet(rs,"SITZUNGSTYPEBENE1"));
						object.setStundenId(getIntFromResultSet(rs,"STUNDEN_ID"));
						object.setTagId(getIntFromResultSet(rs,"TAG_ID"));
						object.setBelegbar(getIntFromResultSet(rs,"BELEGBAR"));
						object.setBelegt(getIntFromResultSet(rs,"BELEGT"));
			    
						objectArry.add(object);
					} 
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
		 * Room rows; BLOCKED is kept as a string, not a boolean.
		 */
		Vector getThRaumVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Th_Raum object = new AmbOS_Th_Raum();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setRaumName(getStringFromResultSet(rs,"RAUMNAME"));
						object.setStandort(getStringFromResultSet(rs,"STANDORT"));
						object.setGesperrt(getStringFromResultSet(rs,"BLOCKED"));
			    
						objectArry.add(object);
					} 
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
		 * Person rows with a role string and a test id.
		 */
		Vector getPersonVector() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Person object = new AmbOS_Person();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setName(getStringFromResultSet(rs,"NAME"));
						object.setRole(getStringFromResultSet(rs,"ROLE"));
						object.setTestId(getIntFromResultSet(rs,"TESTID"));
			    
						objectArry.add(object);
					} 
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
		 * Standard values per test session and subtest number; there is no ID column, and the
		 * session id is a long.
		 */
		Vector getSubtest_stdwerte() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Subtest_stdwerte object = new AmbOS_Subtest_stdwerte();
						object.setTestsessionid(getLongFromResultSet(rs,"TESTSESSIONID"));
						object.setSubtestno(getIntFromResultSet(rs,"SUBTESTNO"));
						object.setStdwert(getDoubleFromResultSet(rs,"STDWERT"));
			    
						objectArry.add(object);
					} 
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
		 * Links items to subtests of a test, with the pole string and the item number inside the
		 * subtest.
		 */
		Vector getSubtest_Item() {
			Vector objectArry = new Vector();
			ResultSet rs = fetch();
			if (rs != null) {
				try {
					if(allCols!=true){
					while (rs.next()) {
						AmbOS_Subtest_Item object = new AmbOS_Subtest_Item();
						object.setId(getIntFromResultSet(rs,"ID"));
						object.setPole(getStringFromResultSet(rs,"POLE"));
						object.setTestid(getIntFromResultSet(rs,"TESTID"));
						object.setSubtestno(getIntFromResultSet(rs,"SUBTESTNO"));
						object.setItemid(getIntFromResultSet(rs,"ITEMID"));
						object.setItemno(getIntFromResultSet(rs,"ITEMNO"));
			    
						objectArry.add(object);
					} 
					 }
					 	Statement stment = rs.getStatement();
						stment.close();
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			}
			return objectArry;
		}

     
}
