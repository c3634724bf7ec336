package brilario;
import java.io.File;
import java.util.Vector;
import javax.swing.ProgressMonitor;

import ralritix.TestDesigner;

public class AmbOS_Utils 
{
	
	/** macht import 
     * 
     * @param javaDB - true, wenn von pg database(ambos.ini) nach java db
     * @param datenbankName - Name der javaDB (bei javaDB = true das Ziel, sonst die Quelle)
     */
    static void ambosPGDBToJavaDB(boolean javaDB, String datenbankName) 
    {
    	AmbOS_DataSource ds;
        String cmd = "";
        int i;
        int a, s, st;

        Vector v = new Vector();
        AmbOS_Session sessionTo = null;
        AmbOS_Session sessionFrom = null;

        // Quelle und Ziel festlegen
        if (javaDB) 
        {
            sessionTo = new AmbOS_Session(datenbankName, true);
            System.out.println(sessionTo.createConnection());
            
            sessionFrom = createSession("ambos.ini");
            System.out.println(sessionFrom.createConnection());
        } 
        else 
        {
            sessionTo = createSession("ambos.ini");
            System.out.println(sessionTo.createConnection());
            
            sessionFrom = new AmbOS_Session(datenbankName, false);
            System.out.println(sessionFrom.createConnection());
        }
        
        ds = new AmbOS_DataSource(sessionTo);

        ds =  new AmbOS_DataSource(sessionFrom, "ZPT_PROJ_COMBINATION", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Ablaufplanprototyp o = (AmbOS_Ablaufplanprototyp)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_PROJKOMB_PROJEKT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Ablaufplanprototyp2Projekt o = (AmbOS_Ablaufplanprototyp2Projekt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_ABLAUFPLAN_PROT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Ablauf_Prot o = (AmbOS_Ablauf_Prot)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_ABRECHNUNGSART", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_AbrechnungsArt o = (AmbOS_AbrechnungsArt)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ProgressMonitor pg = new ProgressMonitor(null, null, "Test Import l\u00e4auft...", 0, 100);
        ds = new AmbOS_DataSource(sessionFrom, "TEST", "*", "", "order by ID");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Test t = (AmbOS_Test)v.elementAt(i);
            String fbFileName = AmbOS_Session.programm_home_dir+"fb\\"+"export.fb";
            File f = new File(fbFileName);
            f.delete();
            try
            {
                TestDesigner.exportTest(sessionFrom.getDbConnection(), t.getTest_nr(), fbFileName, "");
                TestDesigner.importTest(sessionTo.getDbConnection(), t.getTest_nr(), fbFileName, pg, null, null);
                f = new File(fbFileName);
                f.delete();
            }
            catch(Exception ex)
            {
                System.err.println("Fehler: "+ex);
            }
        }

        ds = new AmbOS_DataSource(sessionFrom, "KLIENT", "*", "THERAPEUT_NR=193", "ORDER BY KLIENT_NR");
        // Fetchsize auf die hoechste Klientennummer setzen
        Long anzahl = sessionFrom.ds.getMaxValue("KLIENT", "KLIENT_NR", sessionFrom);
        ds.setFetchSize(anzahl.intValue());
        v = ds.getObjectArray();

        for(i=0;i<v.size();i++) 
        {
            AmbOS_Patient p = (AmbOS_Patient)v.elementAt(i);
            if(p.executeInsertCmd(sessionTo)) 
            {
                Vector sitzVec = p.getAlleStattGefSitzungen(sessionFrom);
                for(s=0;s<sitzVec.size();s++) 
                {
                    AmbOS_Sitzung sits = (AmbOS_Sitzung)sitzVec.elementAt(s);

                    cmd = sits.getInsertCmd(sessionTo);
                            
					if(ds.executeCommand(cmd, sessionTo)) 
					{
					    Vector sitzTestSesVec = sits.getTestplan();
					    for(st=0;st<sitzTestSesVec.size();st++) 
					    {
							AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession)sitzTestSesVec.elementAt(st);
							cmd = sts.getInsertCmd();
							if(ds.executeCommand(cmd, sessionTo)) 
							{
							    // sitzungs-test in tabelle eingefügt -> testdurchführung

							    AmbOS_Testsession tSession = sts.getTestsession(sessionFrom);
							    if(tSession!=null) 
							    {
									cmd = tSession.getInsertCmd();
									if(ds.executeCommand(cmd, sessionTo)) 
									{
							            Vector ansVec = tSession.getAnswerVec(sessionFrom);
							            for(a=0;a<ansVec.size();a++) 
							            {
							                AmbOS_Answer ans = (AmbOS_Answer)ansVec.elementAt(a);
								            cmd = ans.getInsertCmd();
								            ds.executeCommand(cmd, sessionTo);
							            }
							            tSession.speicherSubtestStdWerte(sessionTo);
							        }
							    }
							}
					    }
					}
                }
            }
        }

        ds = new AmbOS_DataSource(sessionFrom, "PROJEKT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Projekt o = (AmbOS_Projekt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);            
        }


        ds = new AmbOS_DataSource(sessionFrom, "sitzungen_zaehler", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitzungen_zaehler o = (AmbOS_Sitzungen_zaehler)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);            
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_DIENSTL_LOGIN_INFO", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Dienstleister_LoginInfo o = (AmbOS_Dienstleister_LoginInfo)v.elementAt(i);
            cmd = o.getInsertCmd(sessionTo);
            ds.executeCommand(cmd, sessionTo);            
        }

        ds = new AmbOS_DataSource(sessionFrom, "PERSON", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Person o = (AmbOS_Person)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);            
        }


        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Behandler_Mandant_ExternID_Zuordnung o = (AmbOS_Behandler_Mandant_ExternID_Zuordnung)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }


        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_BRIEF_FORMAT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {        
   			AmbOS_Brief_Format o = (AmbOS_Brief_Format)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AM_IV_CASEMANGER", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Casemanager o = (AmbOS_Casemanager)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "THERAPEUT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Dienstleister o = (AmbOS_Dienstleister)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_DIENSTL_ROLLEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Dienstleister_Rollen o = (AmbOS_Dienstleister_Rollen)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_DIENST_KL_ANRECH_KAT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Dienstl_Kl_AnrechnungsKat o = (AmbOS_Dienstl_Kl_AnrechnungsKat)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_DIENST_KL_BEHANDL_STELLE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Dienstl_Kl_HonorierungsKat o = (AmbOS_Dienstl_Kl_HonorierungsKat)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_DIENSTL_RAUM_RESERVIERUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Dienstl_Raum_Reservierung o = (AmbOS_Dienstl_Raum_Reservierung)v.elementAt(i);
            o.executeInsertCmd(sessionTo);            
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_BRIEF_SCHABLONE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Brief_Schablone o = (AmbOS_Brief_Schablone)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_BRIEF_SCHABLONE_EBENE1", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Brief_Schablone_Ebene1 o = (AmbOS_Brief_Schablone_Ebene1)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_BRIEF_SCHABLONE_EBENE2", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Brief_Schablone_Ebene2 o = (AmbOS_Brief_Schablone_Ebene2)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_DSM2ICD_TRANSLATION", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_DSM2ICD_Translation o = (AmbOS_DSM2ICD_Translation)v.elementAt(i);
            o.executeInsertCmd(sessionTo);            
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_DSM_TRANSLATION", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_DSM_Translation o = (AmbOS_DSM_Translation)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_FB_BESCHRIBUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_FB_Beschreibung o = (AmbOS_FB_Beschreibung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "PROJEKTBESCHREIBUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_FProjektbeschreibung o = (AmbOS_FProjektbeschreibung)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_FPROJ_DIENSTLEISTER", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_FProjektDienstleister o = (AmbOS_FProjektDienstleister)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }


        ds = new AmbOS_DataSource(sessionFrom, "FRAGEBOGEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Fragebogen o = (AmbOS_Fragebogen)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }


        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_FR_BACKUP", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_FragebogenBack o = (AmbOS_FragebogenBack)v.elementAt(i);
            cmd = o.getInsertCmd(sessionTo);
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_GLOBAL_SETTINGS", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Global_Setting o = (AmbOS_Global_Setting)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_HAUS_ARZT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Arzt o = (AmbOS_Arzt)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_INSTITUT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Institut o = (AmbOS_Institut)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AM_IV_INSTITUTEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_IV_Instituten o = (AmbOS_IV_Instituten)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMB_PROJEKT2INSTITUT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_IV_Projekt2Institut o = (AmbOS_IV_Projekt2Institut)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_KATAMNESE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Katamnese o = (AmbOS_Katamnese)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_KLIENT_DIENSTL_ROLLE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Klient_Dienstl_Rolle o = (AmbOS_Klient_Dienstl_Rolle)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "KLIENT_PROJEKT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Klient_projekt o = (AmbOS_Klient_projekt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_KL_MODUL_BEHANDINST", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KL_Modul_BehandlerInstitution o = (AmbOS_KL_Modul_BehandlerInstitution)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_KL_SCHEIN_QURTAL", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Kl_Schein_Quartal o = (AmbOS_Kl_Schein_Quartal)v.elementAt(i);
            o.executeInsertCmd(sessionTo);            
        }

        ds = new AmbOS_DataSource(sessionFrom, "KRANKENKASSE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Krankenkasse o = (AmbOS_Krankenkasse)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMB_KRITABHABLARG2ABLAUFPROT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbhAblaufErg2AblProt o = (AmbOS_KritAbhAblaufErg2AblProt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "AMB_KRIT_ABH_ABL_ERG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbhAblaufPlanErgaen o = (AmbOS_KritAbhAblaufPlanErgaen)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMB_KRIT_ABH_ABL_ERG_BEDING", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbhAblaufPlanErgaenBedingung o = (AmbOS_KritAbhAblaufPlanErgaenBedingung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "AMB_KRIT_ABH_TP_ERG2TEST", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbhTestplan2Test o = (AmbOS_KritAbhTestplan2Test)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMB_KRIT_ABH_TP_ERG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbhTestplanErgaen o = (AmbOS_KritAbhTestplanErgaen)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "AMB_KRIT_ABH_TP_ERG_BEDING", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbhTestplanErgaenBedingung o = (AmbOS_KritAbhTestplanErgaenBedingung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "KRIT_ABHAEGAEN_TESTPLAN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbh_Erg_Von_Testplan o = (AmbOS_KritAbh_Erg_Von_Testplan)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "KRIT_ABHAEGAEN_TESTPLAN_BEDING", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbh_Erg_Von_TestplanBedingung o = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_KRIT_ABH_TESTS", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {                        
   			AmbOS_KritAbh_Tests o = (AmbOS_KritAbh_Tests)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }


        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_LEISTUNG_ANRECHNUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_LeistungsAnrechnungArt o = (AmbOS_LeistungsAnrechnungArt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_BEHANDLUNGS_STELLE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_LeistungsHonorierungArt o = (AmbOS_LeistungsHonorierungArt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_LEISTUNGSKAT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Leistungskatalog o = (AmbOS_Leistungskatalog)v.elementAt(i);
            o.executeInsertCmd(sessionTo);            
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_LEISTUNGSKAT_ANRECHNUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_LeistungskatalogForAnrechnung o = (AmbOS_LeistungskatalogForAnrechnung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_LEISTUNGSKAT_BEHANDL", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_LeistungskatalogForHonorierung o = (AmbOS_LeistungskatalogForHonorierung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_LIZENZEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Lizenzen o = (AmbOS_Lizenzen)v.elementAt(i);
            o.executeInsertCmd(sessionTo);            
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_LIZENZEN_SITZUNGEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_LizenzenSitzungen o = (AmbOS_LizenzenSitzungen)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }
                
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_MAIL_KRIT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Mail_Kriterien o = (AmbOS_Mail_Kriterien)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_MAIL_KRIT_DIENST", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Mail_Krit_Dienstl o = (AmbOS_Mail_Krit_Dienstl)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_STANDORT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Mandant o = (AmbOS_Mandant)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_MONAT_JAHR", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Monat_Jahr o = (AmbOS_Monat_Jahr)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_NACHRICHTEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Nachricht o = (AmbOS_Nachricht)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_BEWILLIGUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Patient_Bewilligung o = (AmbOS_Patient_Bewilligung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_DIAGNOSE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Patient_Diagnose o = (AmbOS_Patient_Diagnose)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_PAT_HAUS_ARZT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Patient_Haus_Arzt o = (AmbOS_Patient_Haus_Arzt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_PAT_ZUGRIFFSRECHTE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Patient_ZugriffInstitut o = (AmbOS_Patient_ZugriffInstitut)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        AmbOS_Projekt obAmbOS_Projekt = new AmbOS_Projekt();
        cmd = obAmbOS_Projekt.getCreateCmdPG();
        ds.executeCommand(cmd, sessionTo);
        
        ds =  new AmbOS_DataSource(sessionFrom, "PROJEKT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Projekt o = (AmbOS_Projekt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_PROJ_MELDUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Proj_Meldung o = (AmbOS_Proj_Meldung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_PROJ_SITZTYPEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Proj_Sitztyp o = (AmbOS_Proj_Sitztyp)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_RAUM_TERMIN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin)v.elementAt(i);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_RECHNUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Patient_Rechnung o = (AmbOS_Patient_Rechnung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        
        
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_ROLLEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Rollen o = (AmbOS_Rollen)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_ROLLE_SITZTYP", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Rolle_Sitztyp o = (AmbOS_Rolle_Sitztyp)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        
        
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZTYPT_ZUSATZLEIST_ELF", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_SitzTypElefantExtraLeistung o = (AmbOS_SitzTypElefantExtraLeistung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZTYP_ABRECH", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitztyp_AbrecnungsZiffer o = (AmbOS_Sitztyp_AbrecnungsZiffer)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_DIAG_FB_SITZTYP", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_SitzTyp_Diagnose_Fragebogen o = (AmbOS_SitzTyp_Diagnose_Fragebogen)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZTYP_INSTITUTION", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitztyp_institution o = (AmbOS_Sitztyp_institution)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZTYP_PROJ", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitztyp_Projekt o = (AmbOS_Sitztyp_Projekt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }


        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_SITZUNG_EINFUEGEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_SitzungEinfuegenWenn o = (AmbOS_SitzungEinfuegenWenn)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "SITZUNGSTYPEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitzungstyp o = (AmbOS_Sitzungstyp)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZUNGSTYPEN_KAT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitzungstypen_Kat o = (AmbOS_Sitzungstypen_Kat)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZUNGSTYPEN_KAT2", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitzungstypen_Kat2 o = (AmbOS_Sitzungstypen_Kat2)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }  
        
        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_KOMBI_SITZTYPEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_SitzungsTypKombi o = (AmbOS_SitzungsTypKombi)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZUNGSTYP_MELDUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitzungstyp_Meldung o = (AmbOS_Sitzungstyp_Meldung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SONDERLEISTUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sonderleistung o = (AmbOS_Sonderleistung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SONDERTERMINPLAN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sonderterminplan o = (AmbOS_Sonderterminplan)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_TAG_MONAT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Tag_Monat o = (AmbOS_Tag_Monat)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_TESTAUSWAHL_KRET", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Testauswahl_Krit o = (AmbOS_Testauswahl_Krit)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_TESTPLAN_PROT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Testplan_Prot o = (AmbOS_Testplan_Prot)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_TEST_UMDEF", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_TestUmdef o = (AmbOS_TestUmdef)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_TH_GR_KLIENT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_TherapieGR_Klient o = (AmbOS_TherapieGR_Klient)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_TH_GR_THERAPEUT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_TherapieGR_Therapeut o = (AmbOS_TherapieGR_Therapeut)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        
 
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_THERAPIEZUSTAND", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_TherapieZustand o = (AmbOS_TherapieZustand)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        
 
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_THERAPIE_GRUPPE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Therapie_Gruppe o = (AmbOS_Therapie_Gruppe)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_TH_RAUM", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Th_Raum o = (AmbOS_Th_Raum)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_VERTRAGSTYPEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Vertragstypen o = (AmbOS_Vertragstypen)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "VIDEO_BAND", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Video_Band o = (AmbOS_Video_Band)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "VIDEO_INHALT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Video_Inhalt o = (AmbOS_Video_Inhalt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_WB_JAHRGANG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_WB_Jahrgang o = (AmbOS_WB_Jahrgang)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        


    }
    

}
