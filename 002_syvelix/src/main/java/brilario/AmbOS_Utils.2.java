package brilario;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import javax.swing.JOptionPane;

public class AmbOS_Utils 
{

	public static void datenbankStrukturAnlegen(AmbOS_Session session, boolean javaDB) 
	{

		createAmbOSTables(javaDB, session);
		insertDatenInDatenbank(session);
		AmbOS_CreateAmbosSequence(session);
		new AmbOS_Index(session);
	}

	
	public static boolean insertDatenInDatenbank(AmbOS_Session session) 
	{
		try 
		{
			// Löschen alter Daten
			session.ds.executeCommandWithException("DELETE FROM ZPT_DIENSTL_LOGIN_INFO", session);
			session.ds.executeCommandWithException("DELETE FROM ZPT_DIENSTL_ROLLEN", session);
			session.ds.executeCommandWithException("DELETE FROM THERAPEUT", session);

			// Rollen neu anlegen /ZPT_ROLLEN
			session.ds.executeCommandWithException("DELETE FROM ZPT_ROLLEN", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(1, 'PATIENT','N','J')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(2, 'THERAPEUT','J','J')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(3, 'VERWALTUNG','N','N')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(4, 'VERWALTUNG_BESCHRÄNKT','N','N')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(5, 'SUPERVISOR','N','J')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(6, 'PROJEKTVERWALTER','N','N')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(7, 'FB_ASSISTANT','N','N')", session);

//Zpt_Vertragstypen	
			session.ds.executeCommandWithException("DELETE FROM ZPT_VERTRAGSTYPEN", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_VERTRAGSTYPEN VALUES(1, 'MITARBEITER')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_VERTRAGSTYPEN VALUES(2, 'HIWI')", session);

		
			
//Zpt_Thraum				
			session.ds.executeCommandWithException("DELETE FROM ZPT_TH_RAUM", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_TH_RAUM VALUES(0, 'AUSSERHALB')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_TH_RAUM VALUES(1, 'Raum 1')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_TH_RAUM VALUES(2, 'Raum 2')", session);

			
			
//Zpt_Therapiezustand				
			session.ds.executeCommandWithException("DELETE FROM ZPT_THERAPIEZUSTAND", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_THERAPIEZUSTAND VALUES(1, '-keine-')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_THERAPIEZUSTAND VALUES(2, 'V-Vorphase')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_THERAPIEZUSTAND VALUES(3, 'K-Kurzzeittherapie')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_THERAPIEZUSTAND VALUES(4, 'L-Langzeittherapie')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_THERAPIEZUSTAND VALUES(5, 'E-Therapiebeendet')", session);

				
//Zpt_Abrechnungsart				
			session.ds.executeCommandWithException("DELETE FROM ZPT_ABRECHNUNGSART", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ABRECHNUNGSART VALUES(1, '-keine-')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ABRECHNUNGSART VALUES(2, '-Alle-')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ABRECHNUNGSART VALUES(4, 'G-Gesetzlich')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ABRECHNUNGSART VALUES(5, 'P-Privat')", session);
			
		
	// ZPT_GLOBAL_SETTINGS (Applikations spezifische Einstellungen)			
			session.ds.executeCommandWithException("DELETE FROM ZPT_GLOBAL_SETTINGS", session);	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(1, 'BEGINN_ZEIT','08','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(2, 'ENDE_ZEIT','22','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(3, 'TAKT','15','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(4, 'TAKT_DIAGNOSTIK','30','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(5, 'SUP_SITZUNG','80','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(6, 'DSM_FBNR','282','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(7, 'ICD_FBNR','','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(8, 'PROBA_TYPEN','30,31,32','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(9, 'TH_BEGINN_TYPEN','30,31','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(10, 'THERAPIE-ENDE-TYPEN','14,15','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(11, 'GAS_TH','209','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(12, 'GAS_PT','210','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(13, 'SKID_NR','32','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(14, 'STD_PROT','324','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(15, 'BONUS_MIN','46','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(16, 'VIDEO','JA','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(17, 'TERMIN-RAUM-PLAN','JA','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(18, 'TERMINE-FREI-GESCHALTET-FÜR','3','Wochen')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(19, 'TERMIN_ANZEIGE_UPDATE_MIN','15','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(20, 'MAX_ZEIT_AUF_DVD','240','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(21, 'DEBUG_AUSGABEN','JA','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(22, 'ABRECHNUNGSPROGRAMM','','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(23, 'SYS_EMAIL','','EMAIL Konto zum Versenden Emails')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(24, 'SYS_EMAIL_USER_NAME','','Benutzername von Emailkonto')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(25, 'SYS_EMAIL_USER_PASSWD','','Password von Emailkonto')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(26, 'SUPERPASSWORT','password','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(27, 'GRUPPEN-THERAPIE-AKTIV','JA','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(28, 'FORSCHUNG-MODUL-AKTIV','JA','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(29, 'LEERLAUF_ZEIT','15','')", session);
			
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(30, 'BEARBEITUNGSFRIST-THERAPIESITZUNG','0','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(31, 'BEARBEITUNGSFRIST-DIAGNOSTIKSITZUNG','0','')", session); 
			
			session.ds.dropSequence("ZPT_GLOBAL_SETT_SEQ",  session);
			Long maxValue = session.ds.getMaxValue("ZPT_GLOBAL_SETTINGS","ID", session);			
			session.ds.createSequence("ZPT_GLOBAL_SETT_SEQ", session.DBNAME, session,maxValue);
			
			Vector cmdVec = new Vector();
			session.ds.executeCommandWithException("DELETE FROM ZPT_SITZUNGSTYPEN_KAT2", session); 
			session.ds.executeCommandWithException("DELETE FROM ZPT_SITZUNGSTYPEN_KAT", session);
			cmdVec.add("INSERT INTO ZPT_SITZUNGSTYPEN_KAT VALUES(1, 'THERAPIE')");
			cmdVec.add("INSERT INTO ZPT_SITZUNGSTYPEN_KAT VALUES(2, 'DIAGNOSTIK')");
			cmdVec.add("INSERT INTO ZPT_SITZUNGSTYPEN_KAT VALUES(3, 'SONDERLEISTUNGEN')");
			
			cmdVec.add("INSERT INTO ZPT_SITZUNGSTYPEN_KAT2(ID,KAT_1_ID,NAME,KUERZEL,MIT_ZAEHLUNG,ZAEHLUNG_SCHRITTWEITE) values(2,2,'DU','','N',0)");
			cmdVec.add("INSERT INTO ZPT_SITZUNGSTYPEN_KAT2(ID,KAT_1_ID,NAME,KUERZEL,MIT_ZAEHLUNG,ZAEHLUNG_SCHRITTWEITE) values(1,1,'Einzeltherapiesitzung','','J',1)");
			
			for (int i=0;i < cmdVec.size(); i++)
			{
				String cmd = (String)cmdVec.elementAt(i);
				session.ds.executeCommand(cmd, session);
			}
			
			
	// ZPT_WB_JAHRGANG (fünf Jahrgänge ab dem aktuellen Jahr)			
			session.ds.executeCommandWithException("DELETE FROM ZPT_WB_JAHRGANG", session);	
			
			Calendar currentCal = Calendar.getInstance();
			int jargang1 = currentCal.get(Calendar.YEAR);
			
			
			for (int i=0;i<5;i++){
				String strJahrGang = ""+jargang1;
				session.ds.executeCommandWithException("INSERT INTO ZPT_WB_JAHRGANG VALUES(" + (i+1) + ","+strJahrGang+",null,null)", session); 		

				jargang1++;
			}
			
	// ZPT_STANDORT				
			session.ds.executeCommandWithException("DELETE FROM ZPT_STANDORT", session); 
			session.ds.executeCommand("INSERT INTO ZPT_STANDORT VALUES(1, '-Alle-')", session);
			session.ds.executeCommand("INSERT INTO ZPT_STANDORT VALUES(2, 'Hauptstelle')", session);
						
			// Standard-Dienstleister anlegen
			AmbOS_Dienstleister dienstleister_1 = new AmbOS_Dienstleister();
			dienstleister_1.setTherapeut_nr(1);
			dienstleister_1.setName("Ambos");  
			dienstleister_1.setVorname("Ambos");  
			dienstleister_1.setDtelefon("--"); 
			dienstleister_1.setEmail("--");
			dienstleister_1.setLoginName("ambos");
			dienstleister_1.setPtelefon("--"); 
			dienstleister_1.setStadt("--"); 
			dienstleister_1.setStrasse("--");
			dienstleister_1.setPassword("ambos"); 
			dienstleister_1.setGeburtsdatum(new Date());
			dienstleister_1.setAnfangsDatum(new Date());
			dienstleister_1.setApprobiertSeit(new Date());
			dienstleister_1.executeInsertCmd(session);

			// Rollen 2 bis 7 dem Dienstleister zuordnen
			for (int ii = 2; ii < 8;ii++)
			{
				AmbOS_Dienstleister_Rollen rolleDienstl = new AmbOS_Dienstleister_Rollen();
				rolleDienstl.setRollen_nr(ii);
				rolleDienstl.setDienstleister_nr(dienstleister_1.getTherapeut_nr());
				rolleDienstl.setVon(new Date());
				session.ds.executeCommand(rolleDienstl.getInsertCmd(), session);
			}

			
			return true;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Datenbankfehler", JOptionPane.ERROR_MESSAGE);
			System.out.println(e.getMessage());
			return false;
		}
	}

	public static final Vector getCaseManagerTabellen() 
	{
		Vector tabellenVec = new Vector();
		tabellenVec.add("Ambos_KL_Modul_BehandlerInstitution");
		tabellenVec.add("Ambos_KritAbh_Erg_Von_Testplan");
		tabellenVec.add("Ambos_KritAbh_Tests");
		tabellenVec.add("Ambos_KritAbhAblaufErg2AblProt");
		tabellenVec.add("Ambos_KritAbhAblaufPlanErgaen");
		tabellenVec.add("Ambos_KritAbhAblaufPlanErgaenBedingung");
		tabellenVec.add("Ambos_KritAbhTestplan2Test");
		tabellenVec.add("Ambos_KritAbhTestplanErgaen");
		tabellenVec.add("Ambos_KritAbhTestplanErgaenBedingung");
		tabellenVec.add("Ambos_SitzungEinfuegenWenn");
		tabellenVec.add("Ambos_SitzungsTypKombi");
		tabellenVec.add("AmbosIV_Instituten");
		tabellenVec.add("Zpt_Ablaufplanprototyp");
		tabellenVec.add("Zpt_Ablaufplanprototyp2Projekt");
		tabellenVec.add("Zpt_Sitzungstyp");
		tabellenVec.add("Zpt_Sitzungstypen_Kat");
		tabellenVec.add("Zpt_Sitzungstypen_Kat2");
		tabellenVec.add("Zpt_Mail_Kriterien");
		tabellenVec.add("Zpt_Test");
		tabellenVec.add("Zpt_Testplan_Prot");
		tabellenVec.add("");
		tabellenVec.add("");
		tabellenVec.add("");
		tabellenVec.add("");
		return tabellenVec;
	}
	

	
	public static void changePatientenId(long oldId , long newId , AmbOS_Session session){
		String sqlCmd = "";
		sqlCmd = "UPDATE AMBOS_KL_MODUL_BEHANDINST SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);

		sqlCmd = "UPDATE AMBOS_PAT_ZUGRIFFSRECHTE SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_BEWILLIGUNG SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_DIENST_KL_BEHANDL_STELLE SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_KL_SCHEIN_QURTAL SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_KLIENT_DIENSTL_ROLLE SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE KLIENT_PROJEKT SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_DIAGNOSE SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_PAT_HAUS_ARZT SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE PERSON SET NAME='"+newId+"' WHERE NAME='"+oldId+"'";
		session.ds.executeCommand(sqlCmd, session);

		sqlCmd = "UPDATE SITZUNGEN SET IV_PROJET_ID='"+ session.getSTANDORTID()+"' WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE SITZUNGEN SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_RAUM_TERMIN SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_TH_GR_KLIENT SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE VIDEO_BAND SET PATIENT_NR="+newId+" WHERE PATIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);    
		
		sqlCmd = "UPDATE ZPT_RECHNUNG SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session); 

		sqlCmd = "UPDATE KLIENT SET KLIENT_NR_OLD="+oldId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session); 
	
		sqlCmd = "UPDATE KLIENT SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session); 
	
	}

}
