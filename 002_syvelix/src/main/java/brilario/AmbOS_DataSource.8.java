package brilario;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Builds lists of therapists, patients, simple patient records and projects from query result sets.
 */
public class AmbOS_DataSource {
  /**
   * This flag is never set to true in this class. While it is false, every getter maps the fixed
   * column list below.
   */
  private boolean allCols = false;
  private AmbOS_Session session;

  /**
           * Diese Methode soll alle Daten in einer Tabelle liefern.
           *
           *
           * Jeder Eintrag des Vectors ist vom Typ AmbOS_Dienstleister.
           */
          Vector getTherapeutVector(){
              Vector objectArry = new Vector();
              AmbOS_Dienstleister object = null;
              ResultSet rs = null;
              Statement stment = null;
              rs = fetch();
              // If fetch returns null, the result is an empty Vector rather than null. Callers can
              // always iterate the result.
              if (rs != null) {
                  try {
                      // When allCols is true no rows are read at all. The statement is still
                      // closed and an empty Vector is returned.
                      if (!allCols) {
                          while (rs.next()) {
                              object = new AmbOS_Dienstleister();

                              object.setTherapeut_nr(getIntFromResultSet(rs, "THERAPEUT_NR"));
                              object.setName(getStringFromResultSet(rs, "NAME"));
                              object.setVorname(getStringFromResultSet(rs, "VORNAME"));
                              object.setPassword(getStringFromResultSet(rs, "PASSWORT"));
                              object.setStrasse(getStringFromResultSet(rs, "STRASSE"));
                              object.setStadt(getStringFromResultSet(rs, "STADT"));
                              object.setSex(getStringFromResultSet(rs, "SEX"));
                              object.setPtelefon(getStringFromResultSet(rs, "PTELEFON"));
                              object.setDtelefon(getStringFromResultSet(rs, "DTELEFON"));
                              object.setEmail(getStringFromResultSet(rs, "EMAIL"));
                              object.setVertragsTyp(getIntFromResultSet(rs, "VERTRAGS_TYP"));
                              // Dates are read directly with getDate rather than through a helper,
                              // so a SQL NULL becomes a null java.sql.Date.
                              object.setGeburtsdatum(rs.getDate("GEBURTSDATUM"));
                              object.setAnfangsDatum(rs.getDate("ANFANGS_DATUM"));
                              object.setApprobiertSeit(rs.getDate("APPROBIERT_SEIT"));
                              object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                              object.setWb_jahrgang(getIntFromResultSet(rs, "WB_JAHRGANG"));
                              object.setLoginName(getStringFromResultSet(rs, "LOGIN_NAME"));
                              object.setStandort(getStringFromResultSet(rs,"STANDORT"));
                              object.setFaxNr(getStringFromResultSet(rs,"FAX"));
                              object.setExtern_nr(getIntFromResultSet(rs,"EXTERN_NR"));
                              object.setNotizen(getBlobFromResultSet(rs,"NOTIZEN"));
                              object.setNationalty(getStringFromResultSet(rs,"NATIONALTY"));
                              object.setTaetigInWB(getStringFromResultSet(rs,"TAETIG_IN_WB"));
                              object.setKontoNr(getStringFromResultSet(rs,"KONTO_NR"));
                              object.setBlz(getStringFromResultSet(rs,"BLZ"));
                              object.setBank(getStringFromResultSet(rs,"BANK"));
                              object.setGs_betrag(getDoubleFromResultSet(rs,"GSup_BETRAG"));
                              object.setEs_betrag(getDoubleFromResultSet(rs,"ESup_BETRAG"));
                              // The database key comes from the session, not from the row. Every
                              // object in one call carries the same key, and session must be set
                              // before this method runs or a NullPointerException results.
                              object.setDatenbank_key(session.getDatenbank_key());

                              objectArry.add(object);
                          }
                      }
                      // Freigeben der Resourcen durch Schliessen des Statements
                      stment = rs.getStatement();
                      stment.close();
                  }
                  catch (SQLException sqle) {
                      System.err.println(sqle.getMessage());
                  }
              }
              return objectArry;
          }

          Vector getPatientenVector(){
          Vector objectArry = new Vector();
          AmbOS_Patient object = null;
          ResultSet rs = null;
          Statement stment = null;
          rs = fetch();
          if (rs != null) {
              try {
                  if (!allCols) {
                      while (rs.next()) {
                          object = new AmbOS_Patient();

                          object.setPatient_nr(getLongFromResultSet(rs, "KLIENT_NR"));
                          object.setElefant_nr(getIntFromResultSet(rs, "ELEFANT_NR"));
                          object.setMitgliedsNr(getStringFromResultSet(rs, "MITGLIEDS_NR"));
                          // Column labels are mixed case here. JDBC matches labels without regard
                          // to case, so "name" and "NAME" refer to the same column.
                          object.setName(getStringFromResultSet(rs, "name"));
                          object.setVorname(getStringFromResultSet(rs, "vorname"));
                          object.setTherapeut_nr(getIntFromResultSet(rs, "therapeut_nr"));
                          object.setStrasse(getStringFromResultSet(rs, "strasse"));
                          object.setStadt(getStringFromResultSet(rs, "stadt"));
                          object.setPtelefon(getStringFromResultSet(rs, "ptelefon"));
                          object.setDtelefon(getStringFromResultSet(rs, "dtelefon"));
                          // The abbruch column is written into the billing-type field. The patient
                          // mapping here must be kept identical to the one in
                          // getPatientenSimpleVector.
                          object.setAbrechungart(getStringFromResultSet(rs, "abbruch"));
                          object.setFamilielenstand(getStringFromResultSet(rs, "familienstand"));
                          object.setKassen_name(getStringFromResultSet(rs, "KASSEN_NAME"));
                          object.setKkasse_nr(getIntFromResultSet(rs, "KKASSE_NR"));
                          object.setBewilligungs_datum(rs.getDate("BEWILLIGUNG_DATUM"));
                          object.setZustand(getStringFromResultSet(rs, "zustand"));
                          object.setVideo_forschung(getStringFromResultSet(rs, "video_forschung"));
                          object.setVideo_lehre(getStringFromResultSet(rs, "video_lehre"));
                          object.setAnmeldung(rs.getDate("anmeldung"));
                          object.setGeburts_datum(rs.getDate("geburts_datum"));
                          object.setSex(getStringFromResultSet(rs, "sex"));
                          object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                          object.setAntragStellungsDatum(rs.getDate("ANTRAGSTELL_DATUM"));
                          object.setHandy(getStringFromResultSet(rs,"HANDY"));
                          object.setEmail(getStringFromResultSet(rs,"EMAIL"));
                          object.setSupervisor_nr(getIntFromResultSet(rs,"SUPERVISOR_NR"));
                          object.setThPase(getIntFromResultSet(rs,"THERAPIE_PHASE"));
                          object.setProjCombNr(getIntFromResultSet(rs,"PROJEKT_COMB_NR"));
                          object.setMusterfall(getStringFromResultSet(rs,"MUSTERFALL"));
                          object.setHausarztForm(getStringFromResultSet(rs,"HAUSARZT_FORM"));
                          object.setStandort(getStringFromResultSet(rs,"STANDORT"));
                          object.setInterneChiffre(getStringFromResultSet(rs,"SCHIFFERE_NAME"));
                          object.setHausARZBeriefDatum(rs.getDate("HAUS_ARZ_BRIEF_DATE"));
                          object.setDuPost(getStringFromResultSet(rs,"DU_POST"));
                          object.setDuSchluss(getStringFromResultSet(rs,"DU_SCHLUSS"));
                          object.setAblaufplanVorhanden(getStringFromResultSet(rs,"ABLAUFPLAN_VORHANDEN"));
                          object.setIvFallNr(getIntFromResultSet(rs,"IV_FALL_NR"));
                          object.setIvPatientNr(getIntFromResultSet(rs,"IV_PATIENT_NR"));
                          object.setVersichungsNr(getStringFromResultSet(rs,"VERSICHERUNGS_NR"));
                          object.setAenderungsProtokoll(getBlobFromResultSet(rs,"AENDERUNGS_PROTOKOLL"));
                          object.setNotizen(getBlobFromResultSet(rs,"NOTIZEN"));
                          object.setVertraulich(getStringFromResultSet(rs,"VERTRAULICH"));
                          object.setVertraulich_meldung(getStringFromResultSet(rs,"VERTRAULICH_MELDUNG"));
                          object.setArchiviert(getStringFromResultSet(rs,"ACHIVIERT"));
                          object.setAktuellerBehandNrInIV(getStringFromResultSet(rs,"AKTUELLER_BEHANDLER_IN_IV"));
                          object.setPlz(getStringFromResultSet(rs,"PLZ"));
                          object.setPatient_nr_old(getLongFromResultSet(rs,"KLIENT_NR_OLD"));
                          object.setKiJuPatient(getStringFromResultSet(rs,"KIJU_PATIENT"));
                          object.setRechungsTarif(getIntFromResultSet(rs,"RECHNUNGSTARIFE_ID"));
                          object.setFallNr(getStringFromResultSet(rs,"FALL_NR"));
                          object.setGebOrdId(getIntFromResultSet(rs,"GEB_ORDNUNG_ID"));
                          object.setCloneID(getStringFromResultSet(rs, "CLONE_ID"));
                          object.setDatenbank_key(session.getDatenbank_key());


                          // Each patient row opens its own statement while the outer result set rs
                          // is still open and being iterated. The driver must therefore allow
                          // several open result sets on one connection.
                          ResultSet rs2 = null;
                          Statement stment2 = null;
                          // The approvals are sorted by KOSTENZUSAGE_DATUM, so the list set on the
                          // patient is in cost-approval order, oldest first.
                          String sqlCommand2 = "SELECT * FROM " + "ZPT_BEWILLIGUNG" + " WHERE KLIENT_NR="
                                  + object.getPatient_nr()+" ORDER BY KOSTENZUSAGE_DATUM";


                          // Bewilligungen laden
                          rs2 = fetchIntern(sqlCommand2);
                          Vector bewillVec = new Vector();

                          AmbOS_Patient_Bewilligung objectBewill = null;
                          // The per-row SQL is built by pasting the patient number in as a
                          // literal, so this runs one extra query per patient row. For N patients
                          // there are 3N+1 round trips in total: two child queries per row, plus
                          // getMinValueDate.
                          while (rs2.next()) {
                               objectBewill = new AmbOS_Patient_Bewilligung();
                               objectBewill.setId(getIntFromResultSet(rs2,"ID"));
                            objectBewill.setKlientNr(getLongFromResultSet(rs2,"KLIENT_NR"));
                            objectBewill.setAntrgaStellDatum(getDateFromResultSet(rs2,"ANTRAGSTELLUNGS_DATUM"));
                            objectBewill.setKostenZusageDatum(getDateFromResultSet(rs2,"KOSTENZUSAGE_DATUM"));
                            objectBewill.setBewillSitzungAnzahl(getIntFromResultSet(rs2,"ANZAHL_BEWILL_SITZUNGEN"));
                            objectBewill.setBewill_ziffer(getStringFromResultSet(rs2,"BEWILL_ZIFFER"));
                            objectBewill.setBewillArt(getStringFromResultSet(rs2,"BEWILL_ART"));
                            objectBewill.setHauptPersonBewill(getStringFromResultSet(rs2,"HAUPT_PERSON_BEWILL"));
                             bewillVec.add(objectBewill);
                          }
                          object.setBewilligungenVec(bewillVec);

                          // Freigeben der Resourcen durch Schliessen des Statements
                          stment2 = rs2.getStatement();
                          stment2.close();

                          ResultSet rs1 = null;
                          Statement stment1 = null;
                          // The quarterly certificates are ordered by SCHEIN_NR. A patient with no
                          // certificates gets an empty Vector, not null.
                          String sqlCommand1 = "SELECT * FROM " + "ZPT_KL_SCHEIN_QURTAL" + " WHERE KLIENT_NR="
                                  + object.getPatient_nr()+" ORDER BY SCHEIN_NR";

                          // Scheine je Quartal laden
                          rs1 = fetchIntern(sqlCommand1);
                          Vector scheinVec = new Vector();

                          AmbOS_Kl_Schein_Quartal objectKlSchein = null;
                          while (rs1.next()) {
                              objectKlSchein = new AmbOS_Kl_Schein_Quartal();
                              objectKlSchein.setKlient_nr(getLongFromResultSet(rs1,"KLIENT_NR"));
                              objectKlSchein.setQuartal(getStringFromResultSet(rs1,"QUARTAL"));
                              objectKlSchein.setSchein_nr(getIntFromResultSet(rs1,"SCHEIN_NR"));
                              objectKlSchein.setValid_bis(rs1.getDate("VALID_BIS"));
                              objectKlSchein.setVersicherungsNr(getStringFromResultSet(rs1,"VERSICHERUNGS_NR"));
                              objectKlSchein.setBehandler_id(getIntFromResultSet(rs1,"BEHANDLER_ID"));
                              objectKlSchein.setZugeordnete_leistungenAnzhal(getIntFromResultSet(rs1,"ZUGEORD_LEISTUNGEN_ANZAHL"));
                              objectKlSchein.setErstellungsDatum(rs1.getDate("ERSTELLUNGSDATUM"));
                              scheinVec.add(objectKlSchein);
                          }
                          object.setScheinVec(scheinVec);

                          // Freigeben der Resourcen durch Schliessen des Statements
                          stment1 = rs1.getStatement();
                          stment1.close();

                              String fieldName="SITZUNGS_DATUM";
                              String dbName="SITZUNGEN";
                              String whereSql="KLIENT_NR="+object.getPatient_nr();

                              // The first contact date is the smallest SITZUNGS_DATUM in SITZUNGEN
                              // for this patient. It is read after the certificate lists so that
                              // every child query for the patient has finished before the object
                              // is added.
                              object.setErstKontaktDatum(getMinValueDate(dbName,fieldName, session,whereSql));

                          // A patient is added to the list only after all its child queries have
                          // succeeded. An exception thrown part way through drops this patient and
                          // stops the loop, but keeps the earlier patients.
                          objectArry.add(object);

                      }
                  }
                  // Freigeben der Resourcen durch Schliessen des Statements
                  stment = rs.getStatement();
                  stment.close();
              }
              catch (SQLException sqle) {
                  System.err.println(sqle.getMessage());
              }
          }

          return objectArry;
      }

    /**
     * This is the same mapping as getPatientenVector, minus the approval and quarterly certificate
     * lists, the first contact date and a few IV and billing columns. It needs only the one query,
     * so it is much cheaper for long lists.
     */
    public Vector getPatientenSimpleVector(){
          Vector objectArry = new Vector();
          AmbOS_Patient object = null;
          ResultSet rs = null;
          Statement stment = null;
          rs = fetch();
          if (rs != null) {
              try {
                  if (!allCols) {
                      while (rs.next()) {
                          object = new AmbOS_Patient();

                          object.setPatient_nr(getLongFromResultSet(rs, "KLIENT_NR"));
                          object.setElefant_nr(getIntFromResultSet(rs, "ELEFANT_NR"));
                          object.setMitgliedsNr(getStringFromResultSet(rs, "MITGLIEDS_NR"));
                          object.setName(getStringFromResultSet(rs, "name"));
                          object.setVorname(getStringFromResultSet(rs, "vorname"));
                          object.setTherapeut_nr(getIntFromResultSet(rs, "therapeut_nr"));
                          object.setStrasse(getStringFromResultSet(rs, "strasse"));
                          object.setStadt(getStringFromResultSet(rs, "stadt"));
                          object.setPtelefon(getStringFromResultSet(rs, "ptelefon"));
                          object.setDtelefon(getStringFromResultSet(rs, "dtelefon"));
                          object.setAbrechungart(getStringFromResultSet(rs, "abbruch"));
                          object.setFamilielenstand(getStringFromResultSet(rs, "familienstand"));
                          object.setKassen_name(getStringFromResultSet(rs, "KASSEN_NAME"));
                          object.setKkasse_nr(getIntFromResultSet(rs, "KKASSE_NR"));
                          object.setBewilligungs_datum(rs.getDate("BEWILLIGUNG_DATUM"));
                          // This method reads ZUSTAND in upper case, while getPatientenVector uses
                          // lower case. The two spellings name the same column.
                          object.setZustand(getStringFromResultSet(rs, "ZUSTAND"));
                          object.setVideo_forschung(getStringFromResultSet(rs, "video_forschung"));
                          object.setVideo_lehre(getStringFromResultSet(rs, "video_lehre"));
                          object.setAnmeldung(rs.getDate("anmeldung"));
                          object.setGeburts_datum(rs.getDate("geburts_datum"));
                          object.setSex(getStringFromResultSet(rs, "sex"));
                          object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
                          object.setAntragStellungsDatum(rs.getDate("ANTRAGSTELL_DATUM"));
                          object.setHandy(getStringFromResultSet(rs,"HANDY"));
                          object.setEmail(getStringFromResultSet(rs,"EMAIL"));
                          object.setSupervisor_nr(getIntFromResultSet(rs,"SUPERVISOR_NR"));
                          object.setThPase(getIntFromResultSet(rs,"THERAPIE_PHASE"));
                          object.setProjCombNr(getIntFromResultSet(rs,"PROJEKT_COMB_NR"));
                          object.setMusterfall(getStringFromResultSet(rs,"MUSTERFALL"));
                          object.setHausarztForm(getStringFromResultSet(rs,"HAUSARZT_FORM"));
                          object.setStandort(getStringFromResultSet(rs,"STANDORT"));
                          object.setInterneChiffre(getStringFromResultSet(rs,"SCHIFFERE_NAME"));
                          object.setHausARZBeriefDatum(rs.getDate("HAUS_ARZ_BRIEF_DATE"));
                          object.setDuPost(getStringFromResultSet(rs,"DU_POST"));
                          object.setDuSchluss(getStringFromResultSet(rs,"DU_SCHLUSS"));
                          object.setAblaufplanVorhanden(getStringFromResultSet(rs,"ABLAUFPLAN_VORHANDEN"));
                          object.setIvFallNr(getIntFromResultSet(rs,"IV_FALL_NR"));
                          object.setIvPatientNr(getIntFromResultSet(rs,"IV_PATIENT_NR"));
                          object.setVersichungsNr(getStringFromResultSet(rs,"VERSICHERUNGS_NR"));
                          object.setAenderungsProtokoll(getBlobFromResultSet(rs,"AENDERUNGS_PROTOKOLL"));
                          object.setNotizen(getBlobFromResultSet(rs,"NOTIZEN"));
                          object.setVertraulich(getStringFromResultSet(rs,"VERTRAULICH"));
                          object.setVertraulich_meldung(getStringFromResultSet(rs,"VERTRAULICH_MELDUNG"));
                          object.setArchiviert(getStringFromResultSet(rs,"ACHIVIERT"));
                          object.setFallNr(getStringFromResultSet(rs,"FALL_NR"));
                          object.setRechungsTarif(getIntFromResultSet(rs,"RECHNUNGSTARIFE_ID"));
                          object.setGebOrdId(getIntFromResultSet(rs,"GEB_ORDNUNG_ID"));
                          object.setCloneID(getStringFromResultSet(rs, "CLONE_ID"));
                          object.setDatenbank_key(session.getDatenbank_key());

                          objectArry.add(object);
                      }
                  }
                  // Freigeben der Resourcen durch Schliessen des Statements
                  stment = rs.getStatement();
                  stment.close();
              }
              catch (SQLException sqle) {
                  System.err.println(sqle.getMessage());
              }
          }
          return objectArry;
      }




	/**
	 * Each result row becomes one AmbOS_Projekt, in the order the query returns them. No child
	 * data is loaded.
	 */
	Vector getProjektVector() {
		Vector objectArry = new Vector();
		AmbOS_Projekt object = null;
		ResultSet rs = null;
		Statement stment = null;
		rs = fetch();
		if (rs != null) {
			try {
				if (!allCols) {
					while (rs.next()) {
						object = new AmbOS_Projekt();

						object.setP_no(getIntFromResultSet(rs, "PROJEKT_NR"));
						object.setProjekt_bez(getStringFromResultSet(rs,"PROJEKT_BEZEICHNUNG"));
						object.setProjektLeiter_Nr(getIntFromResultSet(rs,"PROJEKT_LEITER_NR"));
						object.setAnzeigen(getStringFromResultSet(rs,"anzeigen"));
						object.setAktiv(getStringFromResultSet(rs, "aktiv"));
						object.setIv_Projekt(getStringFromResultSet(rs,"IV_PROJEKT"));
						object.setAenderungsdatum(rs.getDate("AENDERUNGSDATUM"));
						object.setMsg_flag_all(getStringFromResultSet(rs, "MSG_FLAG_ALL"));
						object.setDefaultProjekt(getStringFromResultSet(rs, "DEFAULT_PROJEKT"));


						objectArry.add(object);
					}
				}
				// Freigeben der Resourcen durch Schliessen des Statements
				stment = rs.getStatement();
				stment.close();
			}
			catch (SQLException sqle) {
				System.err.println(sqle.getMessage());
			}
		}
		return objectArry;
	}
}
