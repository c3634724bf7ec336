package brilario;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_WaitMessageBoxProgBarFrame;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URLClassLoader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import ralritix.TestDesigner;

/**
 * zusatzliche Utilities
 */
public class AmbOS_Utils
{
    static void changeOwnerName(AmbOS_Session session)
    {
	 session.ds.executeCommand("ALTER SCHEMA ambos OWNER TO "+session.DBUSERNAME,session);
	 Vector<String> tabellenNamenVec=session.ds.getAllTableNames(session);
	 for(int i=0;i<tabellenNamenVec.size();i++)
	 {
	     String tableName=tabellenNamenVec.elementAt(i);
	     session.ds.executeCommand("ALTER TABLE "+tableName+" OWNER TO "+session.DBUSERNAME,session);
	     System.out.println(tableName);
	 }
	 Vector<String> seqNamenVec=session.ds.getAllSeqNames(session);
	 for(int i=0;i<seqNamenVec.size();i++)
	 {
	     String seqName=seqNamenVec.elementAt(i);
	     session.ds.executeCommand("ALTER TABLE "+seqName+" OWNER TO "+session.DBUSERNAME,session);
	     System.out.println(seqName);
	 }
	 session.ds.executeCommand("ALTER FUNCTION sitzungen_zaehlen(integer, integer)  OWNER TO "+session.DBUSERNAME,session);
    }
    
    
    public static void updatedatenbankIntern(final AmbOS_Session s,final boolean casemanager)
    {
	AmbOS_Session session = s;
	Properties p = new Properties();
	try
	{
	    InputStreamReader in=new InputStreamReader(URLClassLoader.getSystemResourceAsStream("aktuelleVersion.ini"),"UTF-8");
	    p.load(in);	    
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
	String ambosVer = p.getProperty("Ambos");
        session.datenBankAenderungen();
        speicherKuerzel(session);
        session.readGlobalSettings();
        session.createLogFile();
        changeOwnerName(session);
        datenBankAenderungen30(session);
	datenBankAenderungen40(session);
        AmbOS_Datenbank_Info dbUpdateInfo = new AmbOS_Datenbank_Info();
        long id= session.ds.getSequenceNextValue("AMBOS_DATENBANK_INFO_SEQ", session);
        dbUpdateInfo.setId(id);
        dbUpdateInfo.setUpdate_Name(ambosVer);
        dbUpdateInfo.setUpdateDatum(new Date());
        dbUpdateInfo.executeInsertCmd(session);


	//Globale Einstellungen
	setGlobal_Settings(session);

	//Alters-Sitzungstypen umbenennen
	AmbOS_Sitzungstyp altergroesser60=null;
	AmbOS_Sitzungstyp alterkleiner60=null;
	AmbOS_Sitzungstyp alterkBis21=null;
	session.loadSmallTableData(false);
	altergroesser60=AmbOS_Session.smallTableDict.getSitzTypMitName("Alter größer 60");
	if(altergroesser60!=null)
	{
	    altergroesser60.setSitzungstypName("Grund-Pauschale Alter größer 60");
	    session.ds.executeCommand(altergroesser60.getUpdateCmd(),session);
	}
	alterkleiner60=AmbOS_Session.smallTableDict.getSitzTypMitName("Alter kleiner 60");
	if(alterkleiner60!=null)
	{
	    alterkleiner60.setSitzungstypName("Grund-Pauschale Alter kleiner 60");
	    session.ds.executeCommand(alterkleiner60.getUpdateCmd(),session);
	}
	alterkBis21=AmbOS_Session.smallTableDict.getSitzTypMitName("Alter bis 21");
	if(alterkBis21!=null)
	{
	    alterkBis21.setSitzungstypName("Grund-Pauschale Alter bis 21");
	    session.ds.executeCommand(alterkBis21.getUpdateCmd(),session);
	}

        //Sitzungstypen anpassen
        if(!session.getABRECHNUNGSPROGRAMM().toUpperCase().equals("-KEIN-"))
        {
            Long maxValue=null;
            AmbOS_Sitzungstyp grundPauschale=AmbOS_Session.smallTableDict.getSitzTypMitName("Grund-Pauschale");
            altergroesser60=AmbOS_Session.smallTableDict.getSitzTypMitName("Grund-Pauschale Alter größer 60");
            alterkleiner60=AmbOS_Session.smallTableDict.getSitzTypMitName("Grund-Pauschale Alter kleiner 60");
	    alterkBis21=AmbOS_Session.smallTableDict.getSitzTypMitName("Grund-Pauschale Alter bis 21");
            if(grundPauschale==null)
            {
                maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session);
                grundPauschale=new AmbOS_Sitzungstyp();
                grundPauschale.setSitzTypNr(maxValue.intValue());
                grundPauschale.setSitzungstypName("Grund-Pauschale");
                session.ds.executeCommand(grundPauschale.getInsertCmd(),session);
            }
            if(altergroesser60==null)
            {
                maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
                altergroesser60=new AmbOS_Sitzungstyp();
                altergroesser60.setSitzTypNr(maxValue.intValue());
                altergroesser60.setSitzungstypName("Alter größer 60");
                session.ds.executeCommand(altergroesser60.getInsertCmd(),session);
            }
            if(alterkleiner60==null)
            {
                maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
                alterkleiner60=new AmbOS_Sitzungstyp();
                alterkleiner60.setSitzTypNr(maxValue.intValue());
                alterkleiner60.setSitzungstypName("Alter kleiner 60");
                session.ds.executeCommand(alterkleiner60.getInsertCmd(),session);
            }
	     if(alterkBis21==null)
            {
                maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
                alterkBis21=new AmbOS_Sitzungstyp();
                alterkBis21.setSitzTypNr(maxValue.intValue());
                alterkBis21.setSitzungstypName("Alter bis 21");
                session.ds.executeCommand(alterkBis21.getInsertCmd(),session);
            }
        }
    }

    public static void updatedatenbank(final AmbOS_Session s,final boolean exitOnEnd,final boolean casemanager)
    {
	final AmbOS_Session session = s;
	final TherOS_WaitMessageBoxProgBarFrame waitBar;
	waitBar = new TherOS_WaitMessageBoxProgBarFrame("Bitte warten...Datenbank wird aktualisiert....","AMBOS");
        final boolean fromCasemanager=casemanager;
	java.lang.Thread datenEinlesen = new Thread()
	{
	    @Override
	    public void run()
	    {
                updatedatenbankIntern(session,fromCasemanager);
		JOptionPane.showMessageDialog(null, "Ambos-Datenbank wurde erfolgreich aktualisiert!");
		waitBar.stop();
		if(exitOnEnd)
		    System.exit(0);
	    }
	};
	datenEinlesen.start();
    }
    
    private static Long getMaxValue(String table,String column,AmbOS_Session session)
    {
	Statement stment=null;
        ResultSet rset=null;
        Long maxValue=new Long(0);
	if(session.getDbConnection()==null)
	    session.createConnection();
        if (session.getDbConnection() != null)
	{
	    try
	    {
		stment= session.getDbConnection().createStatement();
		rset=stment.executeQuery("SELECT MAX("+column+") FROM "+table);
		while(rset.next())
		{
		    maxValue=rset.getLong(1);
		}
		stment.close();
	    }
	    catch(SQLException sqlEx)
	    {
		System.err.println("getMaxValue> " + sqlEx.getMessage());
		try { stment.close(); } catch(SQLException sqlEx2) { System.err.println("getSequenceNextValue> " + sqlEx2.getMessage()); }
	    }
	}
        return maxValue;
    }
    
    static void updateTestSessionTable(final AmbOS_Session s)
    {
	if(s.ds.executeCommand(AmbOS_Testsession.getCreateBackUpTable(),s))
	{
	    s.ds.executeCommand(AmbOS_Sitzung_Testsession.getCreateBackUpTable(), s);
	    s.ds.dropSequence("TestSessionSeq", s);
	    s.ds.createSequence("TestSessionSeq", s.DBNAME, s, 0);
	    String strCmd="ALTER TABLE answer DROP CONSTRAINT answer2testsession";
	    s.ds.executeCommand(strCmd,s);
	    s.ds.dropSequence("ANSWERSEQ", s);
	    s.ds.createSequence("ANSWERSEQ", s.DBNAME, s, 0);
	    Long maxValue=getMaxValue("TESTSESSION","ID",s);
	    long i=0L;
	    for(i=260320L;i<maxValue;i++)
	    {
		
		//Testsession suchen
		AmbOS_DataSource ds = new AmbOS_DataSource(s, "TESTSESSION", "*","ID="+i,"ORDER BY ID");
		Vector v = ds.getObjectArray();
		
		if(v.size()>0)
		{
		    AmbOS_Testsession ts=(AmbOS_Testsession)v.elementAt(0);
		    AmbOS_DataSource ds1 = new AmbOS_DataSource(s, "ZPT_SITZUNG_TESTSESSION", "*", "TESTSESSIONID=" + ts.getId(),"");
		    Vector v1 = ds1.getObjectArray();
		    if(v1.size()>0)
		    {
			AmbOS_Sitzung_Testsession sts=(AmbOS_Sitzung_Testsession)v1.elementAt(0);
			//Antwortvec
			Vector ansVec=ts.getAnswerVec(s);
			//neue Id setzen
			Long id = ds.getSequenceNextValue("TestSessionSeq", s);
			ts.setID(id);
			sts.setTestsession_id(id);
			ds.executeCommand(sts.getInsertCmdBackUp(),s);
			ds.executeCommand(ts.getInsertCmdBackUp(),s);
			//Antworten updaten
			for(int ansIndex=0;ansIndex<ansVec.size();ansIndex++)
			{
			    AmbOS_Answer ans=(AmbOS_Answer)ansVec.elementAt(ansIndex);
			    ans.setTestSessionId(id);
			    ds.executeCommand(ans.getUpdateCmd(),s);
			}
		    }
		}
	    }
	}
    }
    
    static void updateAnswerTable(final AmbOS_Session s)
    {
	long step = 100000L;
	if(s.ds.executeCommand(AmbOS_Answer.getCreateBackUp_1Table(), s))
	{
	    s.ds.executeCommand(AmbOS_Answer.getCreateBackUpTable(),s);
	    String cmd="DELETE FROM ANSWER_BACKUP";
	    s.ds.executeCommand(cmd,s);
	    s.ds.dropSequence("ANSWERSEQ", s);
	    s.ds.createSequence("ANSWERSEQ", s.DBNAME, s, 0);
	    String sql="";
	    Long maxValue=getMaxValue("ANSWER","ID",s);
	    for(long max=0L;max<maxValue;max+=step)
	    {
		sql="ID>="+max+" AND ID<"+(max+step);
		AmbOS_DataSource ds = new AmbOS_DataSource(s, "ANSWER", "*",sql,"ORDER BY ID");
		ds.setFetchSize((int)step);
		Vector v = ds.getObjectArray();
		for(int i=0;i<v.size();i++)
		{
		    AmbOS_Answer ans=(AmbOS_Answer)v.elementAt(i);
		    AmbOS_DataSource ds1 = new AmbOS_DataSource(s, "TESTSESSION", "*", "ID=" + ans.getTestSessionId(),"");
		    Vector v1 = ds1.getObjectArray();
		    if(v1.size()>0)
		    {
			ds.executeCommand(ans.getInsertCmdBackUp_1(),s);
			Long id = ds.getSequenceNextValue("ANSWERSEQ", s);
			ans.setId(id);
			ds.executeCommand(ans.getInsertCmdBackUp(),s);
		    }
		}
	    }
	}
    }
    
    public static long fragebogenKopieren(final AmbOS_Session s,Integer testToKopie,String nameVonKopie)
    {
	String sqlCmd="TESTNAME='"+(nameVonKopie==null ? null : nameVonKopie.replace("'","''"))+"'";
        AmbOS_DataSource ds = new AmbOS_DataSource(s, "TEST", "*",sqlCmd,"");
        Vector testVec = ds.getObjectArray();
        if(testVec.size()>0)
        {
            AmbOS_Test testNew=(AmbOS_Test)testVec.elementAt(0);
            return testNew.getTest_nr();
        }
        
        String fbFileName="";
	    fbFileName = AmbOS_Session.tmpDir;
	    fbFileName+=TherOS_Format.removeSonderZeichen(nameVonKopie);
	    fbFileName+=".fb";
            System.out.println(fbFileName);
            long testNo = 0;
            ProgressMonitor pg=new ProgressMonitor(null,null,"Test Import l\u00e4auft...",0,100);
            try
            {
                
                if(s.getDbConnection()==null)
                    s.createConnection();
                TestDesigner.exportTest(s.getDbConnection(), testToKopie.longValue(), fbFileName);
                testNo = TestDesigner.importTest(s.getDbConnection(), 0L, fbFileName,pg,null,null);
                //Testname der Kopie setzen
                String updateNameCmd="UPDATE TEST SET TESTNAME='"+nameVonKopie.trim().replace("'","''")+"' WHERE ID="+testNo;
                s.ds.executeCommand(updateNameCmd, s);
                //FB-Beschreibung anlegen
                AmbOS_FB_Beschreibung fbBeschreibung=new AmbOS_FB_Beschreibung();
                fbBeschreibung.setFb_nr(new Long(testNo).intValue());
                fbBeschreibung.setInternName(nameVonKopie.trim());
                fbBeschreibung.setZpt_einsatz(new java.util.Date());
                fbBeschreibung.setFreigabe("J");
                s.ds.executeCommand(fbBeschreibung.getInsertCmd(),s);
                File f=new File(fbFileName);
                f.delete();
                return testNo;
            }
            catch(Exception ex)
            {
                System.err.println("Fehler: "+ex);
                return 0;
            }
    }
    
    public static void importFBS(final AmbOS_Session s)
    {
	int dsmNr=AmbOS_Session.DSM_FB_NR;
        int icdNr=AmbOS_Session.ICD_FB_NR;
        String dir = AmbOS_Session.programm_home_dir + "FBs\\";
        //Import der DSM- und ICD-Abfrage
        try
        {
            ProgressMonitor pg=new ProgressMonitor(null,null,"Test Import l\u00e4auft...",0,100);
            if(dsmNr==0)
                dsmNr=s.ds.getSequenceNextValue("TESTSEQ",s).intValue();
            long testNo = TestDesigner.importTest(s.getDbConnection(), dsmNr, dir+"DSMIV_Diagnose_Abfrage.fb",pg,null,null);
            if(icdNr==0)
                icdNr=s.ds.getSequenceNextValue("TESTSEQ",s).intValue();
            testNo = TestDesigner.importTest(s.getDbConnection(), icdNr, dir+"ICD_10Diagnose_Abfrage.fb",pg,null,null);
                        
            //Globale Einstellung für FBs speichern
            String sqlCmd = "UPPER(ATTRIBUTE)='DSM_FBNR'";
            AmbOS_DataSource ds = new AmbOS_DataSource(s, "ZPT_GLOBAL_SETTINGS", "*",sqlCmd,"ORDER BY ID");
            Vector v = ds.getObjectArray();
            if(v.size()==0)
            {
                AmbOS_Global_Setting gs=new AmbOS_Global_Setting();
                Long id=ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ",s);
                gs.setId(id.intValue());
                gs.setAttribute("DSM_FBNR");
                gs.setValue(new StringBuilder().append(dsmNr).toString());
                ds.executeCommand(gs.getInsertCmd(), s);
            }
            else
            {
                AmbOS_Global_Setting gs=(AmbOS_Global_Setting)v.elementAt(0);
                gs.setValue(new StringBuilder().append(dsmNr).toString());
                ds.executeCommand(gs.getUpdateCmd(), s);
            }
            
            sqlCmd = "UPPER(ATTRIBUTE)='ICD_FBNR'";
            ds = new AmbOS_DataSource(s, "ZPT_GLOBAL_SETTINGS", "*",sqlCmd,"ORDER BY ID");
            v = ds.getObjectArray();
            if(v.size()==0)
            {
                AmbOS_Global_Setting gs=new AmbOS_Global_Setting();
                Long id=ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ",s);
                gs.setId(id.intValue());
                gs.setAttribute("ICD_FBNR");
                gs.setValue(new StringBuilder().append(icdNr).toString());
                ds.executeCommand(gs.getInsertCmd(), s);
            }
            else
            {
                AmbOS_Global_Setting gs=(AmbOS_Global_Setting)v.elementAt(0);
                gs.setValue(new StringBuilder().append(icdNr).toString());
                ds.executeCommand(gs.getUpdateCmd(), s);
            }
	    
        }
        catch(Exception ex)
        {
            System.err.println("Fehler: "+ex);
        }
    }
    
    public static void dsm2IcdZuordnung(final AmbOS_Session s)
    {
        //Daten laden
        s.loadData();
        int dsmNr=AmbOS_Session.DSM_FB_NR;
        int icdNr=AmbOS_Session.ICD_FB_NR;
        String dir = AmbOS_Session.programm_home_dir + "FBs\\";
        
        //Erst einmal Datenstamm loeschen
        String deleteCmd="DELETE FROM AMBOS_DSM2ICD_TRANSLATION";
        s.ds.executeCommand(deleteCmd, s);
        
        //CSV-Datei einlesen
        String datei=dir+"DSM_ICD_UmrechnungstsabelleSkalen.csv";
        System.out.println(datei);
        String line=null;
        File f=new File(datei);
        BufferedReader dis=null;
        try
        {
            FileInputStream fis=new FileInputStream(f);
            BufferedInputStream bis=new BufferedInputStream(fis);
            dis=new BufferedReader(new InputStreamReader(bis,"ISO-8859-1"));
		while((line=dis.readLine())!=null)
		{
		    if(line.length()>0)
                    {
                        StringTokenizer st=new StringTokenizer(line,";");
                        String dsmSkala=st.nextToken();
                        String icdSkala=st.nextToken();
                        icdSkala=TherOS_Format.convertComma2Point(icdSkala);
                        double dsmSkalaD=Double.parseDouble(dsmSkala);
                        double icdSkalaD=Double.parseDouble(icdSkala);
                        //Skalenpunkte in DB finden
                        String sqlWhere="TESTID="+dsmNr+" AND SCALENO=1 AND SCALEVALUE="+dsmSkalaD;
                        AmbOS_DataSource ds = new AmbOS_DataSource(s, "ANSWERSCALEPOINT", "*", sqlWhere,"ORDER BY SCALEVALUE");
                        Vector ansScaleVecDSM=ds.getObjectArray();
                        
                        sqlWhere="TESTID="+icdNr+" AND SCALENO=1 AND SCALEVALUE="+icdSkalaD;
                        ds = new AmbOS_DataSource(s, "ANSWERSCALEPOINT", "*", sqlWhere,"ORDER BY SCALEVALUE");
                        Vector ansScaleVecICD=ds.getObjectArray();
                        if(ansScaleVecDSM.size()>0 && ansScaleVecICD.size()>0)
                        {
                                AmbOS_DSM2ICD_Translation o2=new AmbOS_DSM2ICD_Translation();
                                Long id=ds.getSequenceNextValue("AMBOS_DSM2ICD_TRANSLATION_SEQ",s);
                                o2.setId(id.intValue());
                                o2.setScalePointICD(icdSkalaD);
                                o2.setScalePointDSM(dsmSkalaD);
                                o2.executeInsertCmd(s);
                        }
                    }
		}
        }
        catch(Exception e1)
        {
            System.out.println(e1.getMessage());
        }
    }

}
