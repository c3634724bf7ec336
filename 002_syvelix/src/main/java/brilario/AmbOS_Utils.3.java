package brilario;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import javax.swing.JOptionPane;

public class AmbOS_Utils {


	/**
	 * Löscht die Daten eines Patienten bzw. oder Klienten
	 */
	public static void datenLoeschen(long patNo, AmbOS_Session session) {
		String sqlCmd = "";
		sqlCmd = "DELETE FROM AMBOS_KL_MODUL_BEHANDINST WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM AMBOS_PAT_ZUGRIFFSRECHTE WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_BEWILLIGUNG WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_DIENST_KL_BEHANDL_STELLE WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM AMBOS_DIENST_KL_ANRECH_KAT WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_KL_SCHEIN_QURTAL WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM KLIENT_PROJEKT WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_DIAGNOSE WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_PAT_HAUS_ARZT WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM PERSON WHERE NAME='" + patNo + "'";
		session.ds.executeCommand(sqlCmd, session);
		String sqlWhere = "KLIENT_NR=" + patNo;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,		// Source
			"SITZUNGEN",										// Table
			"*",												// Columns
			sqlWhere,											// Where
			"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");			// OrderBy
		Vector ablaufplan = ds.getObjectArray();
		for (int k=0; k < ablaufplan.size(); k++) {
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) ablaufplan.elementAt(k);
			sitzung.deleteTestPlanMitAntwortDatenAlleDienst(session);
			session.ds.executeCommand(sitzung.getDeleteCmd(), session);
		} // end for
		sqlCmd = "DELETE FROM ZPT_RAUM_TERMIN WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_TH_GR_KLIENT WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM VIDEO_BAND WHERE PATIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_RECHNUNG WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM SITZUNGEN WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM KLIENT WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
	} // end datenLoeschen()



	/**
     * Prüft, ob eine Datei verwendet wird
     *
     * @param	name		Dateiname
     */
	public static boolean istFileOpen(String name) {
		if (name.equals("")) {
			return false;
		}
		File file = new File(name);
		if (!file.exists()) {
			return false;
		}
		boolean fileIsOpen = false;
		// Lässt sich die Datei nicht zum Anhängen öffnen, gilt sie als geöffnet
		try {   
			FileOutputStream testOut = new FileOutputStream(name, true);
			testOut.close();
		} catch (Exception ex) {
		    fileIsOpen = true;
		}
		return fileIsOpen;
	} // end istFileOpen()


	
	/**
	 * Lizenz-Datei lesen
	 */
	public static boolean lizenzDateiLesen (AmbOS_Session session, File lizenzDatei) {
		String programmName = "";
		String type = "";
		String line;
		String [] parts;
		String institutName = "";
		String institut = "";
		try {
			if (lizenzDatei == null) {
				return false;
			}
			institutName = session.getINSTITUT_NAME();
			FileInputStream fis = new FileInputStream( lizenzDatei );
			BufferedInputStream bis = new BufferedInputStream( fis);
			BufferedReader reader = new BufferedReader( new InputStreamReader(bis, "ISO-8859-1"));
			int nutzungsLizenzId = 0;
			while( (line = reader.readLine()) != null) {
				System.out.println(line);
				parts = line.split(":");
				type = parts [0];
				programmName = parts [1];
				institut = parts [2];
				String erstDatum = parts [3];
				if (institutName.equals("") || institutName.equals("Muster-Ambulanz") ||
					institutName.equals("Musterinstitut")) 	{ // Kein oder nur ein Muster-Institut installiert: Institut aus Lizenz-Datei übernehmen
					if (institutName.equals("Muster-Ambulanz") || institutName.equals("Musterinstitut")) {
						AmbOS_Institut institutObj = session.getInstitutObjekt();
						institutObj.setInstitutVollName("");
						institutObj.setInstitut(institut);
						institutObj.setInstitutAnsprechNr(1);
						institutObj.setInstitutInstManagerNr(1);
						institutObj.setStrasse("");
						institutObj.setStadt("");
						institutObj.setHomePage("");
						institutObj.setProgrammName("AMBOS");
						session.ds.executeCommand(institutObj.getUpdateCmd(), session);
					}
					else {
						AmbOS_Institut institutObj = new AmbOS_Institut();
						institutObj.setInstitutVollName("");
						institutObj.setInstitut(institut);
						institutObj.setInstitutAnsprechNr(1);
						institutObj.setInstitutInstManagerNr(1);
						institutObj.setStrasse("");
						institutObj.setStadt("");
						institutObj.setHomePage(""); 
						institutObj.setProgrammName("AMBOS");
						institutObj.setId(1);
						session.ds.executeCommand(institutObj.getInsertCmd(), session);
					}
				} // end if installierter name
		        else if (! institutName.equals(institut)) { // installierter Name != Institut, aus Lizenz-Datei
					JOptionPane.showMessageDialog(null, "Keine gültige Lizenz-Datei für Institut " + institutName,
			    			"Lizenz-Datei-Einlesen", JOptionPane.INFORMATION_MESSAGE);
					session.closeConn("");
					return false;
				}
				if ("LL".equals(type)) {
			        AmbOS_Lizenzen liz = new AmbOS_Lizenzen();
			        liz.setLizenzString(line);
			        liz.setMandant("");
			        Long id = session.ds.getMaxValue("AMBOS_LIZENZEN", "ID", session);
			        nutzungsLizenzId = id.intValue() + 1;
			        liz.setId(nutzungsLizenzId);
			        liz.executeInsertCmd(session);
				} else if ("SL".equals(type)) {
					AmbOS_LizenzenSitzungen liz = new AmbOS_LizenzenSitzungen();
					liz.setLizenzString(line);
					liz.setMandant("");
			        Long id = session.ds.getMaxValue("AMBOS_LIZENZEN_SITZUNGEN", "ID", session);
			        liz.setId(id.intValue() + 1);
					liz.setNutzungsLizenzId(nutzungsLizenzId);
					liz.executeInsertCmd(session);
				}
			} // end while !=null
			reader.close();
			bis.close();
			fis.close();
		} catch (Exception exc) {
			return false;
		}

    	return true;
	} // end lizenzDateiLesen()

	/***************************************************************************************
	 * Schreibt in das UpdateDBLogfile
	 *
	 * @param  	toWrite			Text, der geschrieben werden soll
	 ***************************************************************************************/
	static void writeInLogFileUpdateDB(String toWrite, AmbOS_Session session) {
	    if (AmbOS_Session.logOutPutDateiUpdateDB != null) { // Man kann mit null abfragen, ob die Datei geschlossen oder nicht geöffnet wurde
	        try {
				AmbOS_Session.logOutPutDateiUpdateDB.writeBytes(toWrite + ";\r\n\n");
	        } catch (Exception e) {
	            if (AmbOS_Session.ISDEBUG) {
	            	System.out.println("Error: writeInLogFile");
	            }
	        } // end catch
	    } // end if
	} // end writeInLogFileUpdateDB()

    
	// ####################################################################################
	// Datenbankänderungen
	// ####################################################################################

	/***********************************************************************************
	 *
	 * Datenbankänderungen: Tabellen für variable Merkmale und Listen-Vorlagen anlegen
	 *
	 ***********************************************************************************/
	static void datenBankAenderungen40 (AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		String sqlCmd = "";
		Vector ausList = new Vector();
		String cmd = "UPDATE ZPT_WB_JAHRGANG SET ,"
			+ "SOLL_EINZEL_SUP=50, "
			+ "SOLL_GRUPPEN_SUP=100";
		session.ds.executeCommand(cmd, session);

		/***********************************************************************************
		 * Lege Tabelle AMBOS_VARIABLE_MERKMALEN an
		 **********************************************************************************/
		AmbOS_Varible_Merkmalen taAmbOS_Varible_Merkmalen = new AmbOS_Varible_Merkmalen();
		if (ds.executeCommandUpdateDB(taAmbOS_Varible_Merkmalen.getCreateCmdPG(), session)) {
			ds.dropSequence("AMBOS_VARIABLE_MERKMALEN_SEQ", session);
			Long maxValue = ds.getMaxValue("AMBOS_VARIABLE_MERKMALEN", "ID", session);
			ds.createSequence("AMBOS_VARIABLE_MERKMALEN_SEQ", session.DBNAME, session, maxValue);
		}


		AmbOS_VariableMerkmale2Patient obAmbOS_VariableMerkmale2Patient = new AmbOS_VariableMerkmale2Patient();
		ds.executeCommandUpdateDB(obAmbOS_VariableMerkmale2Patient.getCreateCmdPG(), session);

		AmbOS_VariableMerkmale2Dienstleister obAmbOS_VariableMerkmale2Dienstleister = new AmbOS_VariableMerkmale2Dienstleister();
		ds.executeCommandUpdateDB(obAmbOS_VariableMerkmale2Dienstleister.getCreateCmdPG(), session);

		/***********************************************************************************
		 * Listen-Vorlagen für Patientenliste und Dienstleisterliste anlegen
		 **********************************************************************************/
		int nextVal = ds.getSequenceNextValue("AMBOS_SCHABLONE_EBENE1_SEQ", session).intValue();
		AmbOS_Brief_Schablone_Ebene1 neuObjekt = new AmbOS_Brief_Schablone_Ebene1();
		neuObjekt.setId(nextVal);
		neuObjekt.setName("Listen-Vorlagen");
		if (neuObjekt.executeInsertCmd(session)) {
			nextVal = ds.getSequenceNextValue("AMBOS_SCHABLONE_EBENE2_SEQ", session).intValue();
			AmbOS_Brief_Schablone_Ebene2 neuObjekt2 = new AmbOS_Brief_Schablone_Ebene2();
			neuObjekt2.setId(nextVal + 1);
			neuObjekt2.setName("Patienten-Listen-Vorlagen");
			neuObjekt2.setEbene1_Id(neuObjekt.getId());
			ds.executeCommandUpdateDB(neuObjekt2.getInsertCmd(), session);
			nextVal = ds.getSequenceNextValue("AMBOS_SCHABLONE_EBENE2_SEQ", session).intValue();
			neuObjekt2 = new AmbOS_Brief_Schablone_Ebene2();
			neuObjekt2.setId(nextVal + 1);
			neuObjekt2.setName("Dienstleister-Listen-Vorlagen");
			neuObjekt2.setEbene1_Id(neuObjekt.getId());
			ds.executeCommandUpdateDB(neuObjekt2.getInsertCmd(), session);
		}
	} // end datenBankAenderungen40()

	
    static void setKundenNr (AmbOS_Session session) {
    	String updateSql="";
    	if (session.getINSTITUT_NAME().equalsIgnoreCase("Test-Ambulanz")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='01'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("Zpt Bochum")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='02'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("RHAP")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='03'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("Psychotherapeutische Hochschulambulanz T\u00fcbingen")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='04'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("VT-Ambulanz JLU Gie\u00dfen")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='05'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum Berlin")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='06'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum Bodensee (apb)")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='07'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("GfVT")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='08'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("WIAP")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='09'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum M\u00fcnchen")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='10'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum Hamburg")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='11'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum Berlin(KJP)")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='12'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("Klinik Hattingen KKR")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='13'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("MAPP-Magdeburg")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='14'";
    	}
		else if (session.getINSTITUT_NAME().equalsIgnoreCase("Musterinstitut")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='15'";
    	}
		else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum(KJP) K\u00f6ln")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='16'";
    	}
		else if (session.getINSTITUT_NAME().equalsIgnoreCase("Muster-Ambulanz")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='17'";
    	}
		else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT Dortmund")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='18'";
    	}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("Hakiju Bielefeld")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='19'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("Inselspital Bern")) {
    		updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='20'";
    	}
		else if (session.getINSTITUT_NAME().equalsIgnoreCase("PsyUniBern")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='21'";
    	}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("IV-Projekt-CM")) {
    		updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='22'";
    	}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("Uni-Goettingen")) {
    		updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='23'";
    	}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("TherOS")) {
    		updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='44'";
    	}
    	session.ds.executeCommand(updateSql, session);
	} // end setKundenNr()


	/***************************************************************************************
	 *
	 * Legt fehlende Kürzel für Sitzungstypen der 1. und 2. Ebene an und speichert sie
	 *
	 ***************************************************************************************/
	public static void speicherKuerzel (AmbOS_Session session) {
		// -------------------------------------------------------------------------------
		// 1. Ebene - Sitzungstypen
		// -------------------------------------------------------------------------------
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", "", "");
		ds.setFetchSize(0); // Alle Datensaetze zurückgeben
		Vector sitzungsTypen = ds.getObjectArray();
		for ( int i=0; i < sitzungsTypen.size(); i++ ) {
			AmbOS_Sitzungstyp sit = (AmbOS_Sitzungstyp) sitzungsTypen.elementAt(i);
			String sitzTypName = sit.getSitzungstypName();
			if (sitzTypName.length() == 0) {
				sitzTypName = sitzTypName + "00";
			}
			if (sitzTypName.length() == 1) {
				sitzTypName = sitzTypName + "0";
			}
			if (sit.getKuerzel().length() == 0) {
				String kuerzel = new Integer(sit.getSitzTypNr()).toString();
						if (kuerzel.length() == 1) {
							kuerzel = "0" + kuerzel + sitzTypName.substring(0,2);
						}
						else if (kuerzel.length() == 2) {
							kuerzel = kuerzel + sitzTypName.substring(0,2);
						}
						else if (kuerzel.length() == 3) {
							kuerzel = kuerzel + sitzTypName.substring(0,1);
						}
						else if (kuerzel.length() > 4) { // Das darf nicht mehr vorkommen!
							kuerzel = kuerzel.substring(0,4); // Dann erste 4 Stellen nehmen
						}
				sit.setKuerzel(kuerzel);
				sit.speicherKuerzel(session);
			} // end if kuerzel == ""
		} // end for i 
		// -------------------------------------------------------------------------------
		// 2. Ebene - ZPT-SitzungstypenKat2
		// -------------------------------------------------------------------------------
		ds = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT2", "*", "", "");
		ds.setFetchSize(0); // Alle Datensaetze zurückgeben
		Vector sitzungsTypenKat2 = ds.getObjectArray();
		for ( int i=0; i < sitzungsTypenKat2.size(); i++ ) {
			AmbOS_Sitzungstypen_Kat2 ebn2 = (AmbOS_Sitzungstypen_Kat2) sitzungsTypenKat2.elementAt(i);
			if (ebn2.getKuerzel().trim().length() == 0 || ebn2.getKuerzel().trim().length() < 4) {
				String kuerzel = ebn2.getID().toString();
				// Kurze Namen wie bei der 1. Ebene mit "0" auffüllen
				String ebn2Name = ebn2.getName();
				if (ebn2Name.length() < 2) {
					ebn2Name = (ebn2Name + "00").substring(0,2);
				}
				if (kuerzel.length() == 1) {
					kuerzel = "0" + kuerzel + ebn2Name.substring(0,2);
				}
				else if (kuerzel.length() == 2) {
					kuerzel = kuerzel + ebn2Name.substring(0,2);
				}
				else if (kuerzel.length() == 3) {
					kuerzel = kuerzel + ebn2Name.substring(0,1);
				}
				else if (kuerzel.length() > 4) { // Das darf nicht mehr vorkommen!
					kuerzel = kuerzel.substring(0,4); // Dann erste 4 Stellen nehmen
				}
				ebn2.setKuerzel(kuerzel);
				ebn2.speicherKuerzel(session);
			} // end if kuerzel zu kurz
		} // end for i
	} // end speicherKuerzel


	static void updateDSM2ICDTabele (AmbOS_Session session) {
		File csvDatei = new File(AmbOS_Session.programm_home_dir+"DSM2ICD.csv");
	} // end updateDSM2ICDTabele

   

}
