/*
 * Runs as a batch job against a database chosen from ambos.ini and creates DU-Schluss sessions for
 * clients. getSession sets up the connection and the constructor loads lookup data.
 * insertDuSchluss first fills the DU_POST flag where it is null. It then copies, for clients still
 * without DU_SCHLUSS, either the DU post session or, after 13 weeks without ET therapy, the last
 * DU session as a new session of type 469, duplicating its test sessions and answers under fresh
 * sequence ids. Each such client gets DU_SCHLUSS 'J' and its number written to a log file.
 * updateDuSchlussSitzung and copyAlleDaten replace an existing DU-Schluss session's test data with
 * that of a later session.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_IniFile;

import brilario.AmbOS_Answer;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Testsession;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class AmbOS_InsertDuSchlussSitzung {
	/**
	 * Set only by getSession and read by every other method.
	 */
	private AmbOS_Session session;

	public AmbOS_InsertDuSchlussSitzung() {
		// getSession either assigns session or ends the process, so loadSmallTableData never runs
		// on a null session.
		getSession();
		session.loadSmallTableData(false);
	}

	void getSession()
	{
		Hashtable standOrteHashtable = null;
		Hashtable selectedStandOrteHashtable = null;
		String programm_home_dir="";
		try 
		{
			String osName=System.getProperty("os.name");
			String loginName=System.getProperty("user.name");
			File file = new File(System.getProperty("java.class.path"));
			// ambos.ini is looked up in the folder holding the class path entry, with a backslash
			// appended. For the login DEVUSER that folder becomes C:\Ambos\ on Windows, and on any
			// other system the process stops.
			programm_home_dir=file.getParent()+"\\";
			System.out.println("programmVerzeichnis : "+programm_home_dir);
			if(loginName.toUpperCase().equals("DEVUSER"))
			{
				if (osName.indexOf("Windows")!=-1)
				{
					programm_home_dir="C:\\Ambos"+"\\";
				}
				else
				{
					JOptionPane.showMessageDialog(null, "Ambos kann nicht auf "+osName+" laufen!");
					System.exit(1);
				}
			}
			
			TherOS_IniFile therOS_IniFile = new TherOS_IniFile(programm_home_dir+"ambos.ini");
			// Each ini section name becomes a selectable database, and its value, a Hashtable of
			// settings, is what AmbOS_Session receives.
			standOrteHashtable=therOS_IniFile.getSections();
			Vector tmpVec = new Vector();
			Vector tmpVec1 = new Vector();
            Enumeration keys = standOrteHashtable.keys();
            Enumeration elements = standOrteHashtable.elements();
            // The values list is read only when there is exactly one section, so the relative
            // order of keys and elements does not matter; with several sections the chosen key is
            // looked up again in the Hashtable.
            while (keys.hasMoreElements ())
            {
                tmpVec.add(keys.nextElement());
                tmpVec1.add(elements.nextElement());
            }
			
			if (tmpVec.size() > 0)
	        {
	            if (tmpVec.size() == 1)
	            {
	            	session = new AmbOS_Session((Hashtable)tmpVec1.elementAt(0), false);
	            	return;
	            }
	            Object[] possibleValues = tmpVec.toArray();
	            Object selectedValue = JOptionPane.showInputDialog(null,"Auswählen", "Datenbank", JOptionPane.INFORMATION_MESSAGE, null,possibleValues, possibleValues[0]);
	            // Cancelling the selection ends the process with status 1.
	            if (selectedValue == null)
	            {
	                System.exit(1);
	            }
	            else
	            {
	            	selectedStandOrteHashtable=(Hashtable)standOrteHashtable.get(selectedValue);
	            }
	            session = new AmbOS_Session(selectedStandOrteHashtable, false);
	        }
	        else
	        {
	            JOptionPane.showMessageDialog(null, "Datenbank-Konfigurationsdatei nicht gefunden!");
	            System.exit(1);
	        }
	    } catch (Exception e) 
	    {
	    	System.out.println(e.getMessage());
	        System.exit(1);
	    }
	}
	
    /**
     * Order matters: setDu_PostInKlient first turns null DU_POST into 'J' or 'N', and the two
     * passes that follow select DU_POST='J' and DU_POST='N' or null, so clients are split between
     * them. Both passes skip clients already at DU_SCHLUSS 'J'. The method ends the process with
     * status 0.
     */
    public void insertDuSchluss()
    {
    	setDu_PostInKlient();
    	createDuSchlussFromDuPost();
    	createDuSchlussFromDu();
    	System.exit(0);
    }
    
    /**
     * Takes clients with neither DU post nor DU-Schluss set. A client qualifies when its last ET
     * therapy session lies before the 13-week cutoff and its last DU session exists and is of
     * neither type 11 nor 12.
     */
    void createDuSchlussFromDu()
    {
    	try
    	{
    		String fileName=session.programm_home_dir+"du2DuSchluss.log";
    		File file=new File(fileName);
    		// Deleting the file and then opening it in append mode gives a fresh log on each run.
    		if (file.exists()) file.delete();
    		FileOutputStream logOutPoutStream = new FileOutputStream(fileName, true);
    		DataOutputStream logOutPutDatei = new DataOutputStream(logOutPoutStream);
    		Calendar currentDate = Calendar.getInstance();
    	    // Thirteen one-week steps back from now: a run on a Wednesday gives a cutoff 91 days
    	    // earlier, on a Wednesday at the same time of day.
    	    for(int i = 0; i < 13; i++) 
    	   		currentDate.add(Calendar.WEEK_OF_YEAR, -1);
    	    Date vor13Wochen=currentDate.getTime();
    	    System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(vor13Wochen));
    	    String sqlWhereDuPostJa="(DU_POST='N' OR DU_POST IS NULL) AND (DU_SCHLUSS='N' OR DU_SCHLUSS IS NULL)";
    		AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhereDuPostJa, "ORDER BY KLIENT_NR DESC");
    		ds.setFetchSize(100000);
    		Vector vec = ds.getObjectArray();
    		for (int i = 0; i < vec.size(); i++) 
    		{
    			AmbOS_Patient patient = (AmbOS_Patient) vec.elementAt(i);
    			AmbOS_Sitzung letzteETSitzung=patient.getLetzteETTherapieSitzung(session);
    			if (letzteETSitzung!=null && letzteETSitzung.getDatum().before(vor13Wochen))
    			{
    				AmbOS_Sitzung letzteDuSitzung=patient.getLetzteDuSitzung(session);
    				if (letzteDuSitzung!=null && letzteDuSitzung.getSitzungstyp_nr()!=11 && letzteDuSitzung.getSitzungstyp_nr()!=12)
    				{
	    				// The copy keeps the source session's data; only type 469 and a new number
	    				// from Zpt_Sitzungen_seq set it apart.
	    				AmbOS_Sitzung duScluss=letzteDuSitzung.copy();
	    				duScluss.setSitzungstyp_nr(469);
	    				Long sitzId=session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
	    				duScluss.setSitzungs_nr(sitzId);
	    				String insert=duScluss.getInsertCmd(session);
	    				System.out.println(insert);
	    				// The client is flagged and logged, and its tests are copied, only if the
	    				// session insert reports success; otherwise the client stays unflagged and
	    				// is selected again on a later run.
	    				if (session.ds.executeCommand(insert, session))
	    				{
	    					patient.copy();
	    	    			patient.setDuSchluss("J");
	    	    			patient.setAenderungsdatum(new Date());
	    	    			patient.executeUpdateCmd(session);
	    	    			writeInFile(logOutPutDatei, ""+patient.getPatient_nr());
	    	    			Vector testPlan = letzteDuSitzung.getTestplan();
	    	    			for (int j=0; j<testPlan.size(); j++)
	    	    			{
	    	    				AmbOS_Sitzung_Testsession sts=(AmbOS_Sitzung_Testsession)testPlan.elementAt(j);
	    	    				AmbOS_Testsession ts=sts.getTestsession(session);
	    	    				// Answers are read before setID, so they are loaded for the
	    	    				// original test session id and then re-pointed to the new one.
	    	    				Vector ansVec=ts.getAnswerVec(session);
	    	    				Long newTsId=session.ds.getSequenceNextValue("TestSessionSeq", session);
	    	    				ts.setID(newTsId);
	    	    				// Only this insert's result is checked; the link row and the
	    	    				// answers are inserted without checking theirs.
	    	    				if (session.ds.executeCommand(ts.getInsertCmd(),session))
	    	    				{
	    	    					sts.setTestsession_id(newTsId.intValue());
	    	    					sts.setSitzungs_nr(sitzId);
	    	    					session.ds.executeCommand(sts.getInsertCmd(),session);
	    	    					for (int k=0; k<ansVec.size(); k++)
	    	    					{
	    	    						AmbOS_Answer ans=(AmbOS_Answer)ansVec.elementAt(k);
	    	    						ans.setTestSessionId(newTsId.intValue());
	    	    						Long newAnsId=session.ds.getSequenceNextValue("ANSWERSEQ", session);
	    	    						ans.setId(newAnsId);
	    	    						session.ds.executeCommand(ans.getInsertCmd(), session);
	    	    					}
	    	    					ts.speicherSubtestStdWerte(session);
	    	    				}
	    	    			}
	    				}
    				}
    			}
    		}
    	}
    	catch (Exception exMy)
    	{
    		System.out.println(exMy.getMessage());
    		System.exit(1);
    	}
    }

    
    /**
     * Works like createDuSchlussFromDu, but the source is each flagged client's DU post session
     * and no date cutoff applies; clients for whom no post session is returned are skipped.
     */
    void createDuSchlussFromDuPost()
    {
    	try
    	{
    		String fileName=session.programm_home_dir+"duPost2DuSchluss.log";
    		File file=new File(fileName);
    		if (file.exists()) file.delete();
    		FileOutputStream logOutPoutStream = new FileOutputStream(fileName, true);
    		DataOutputStream logOutPutDatei = new DataOutputStream(logOutPoutStream);
    		String sqlWhereDuPostJa="DU_POST='J' AND (DU_SCHLUSS='N' OR DU_SCHLUSS IS NULL)";
    		AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhereDuPostJa, "ORDER BY KLIENT_NR DESC");
    		ds.setFetchSize(100000);
    		Vector vec = ds.getObjectArray();
    		for (int i = 0; i < vec.size(); i++) 
    		{
    			AmbOS_Patient patient = (AmbOS_Patient) vec.elementAt(i);
    			AmbOS_Sitzung duPost=patient.getDuPostSitung(session);
    			if (duPost!=null)
    			{
    				AmbOS_Sitzung duScluss=duPost.copy();
    				duScluss.setSitzungstyp_nr(469);
    				Long sitzId=session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
    				duScluss.setSitzungs_nr(sitzId);
    				String insert=duScluss.getInsertCmd(session);
    				System.out.println(insert);
    				if (session.ds.executeCommand(duScluss.getInsertCmd(session),session))
    				{
    					patient.copy();
    	    			patient.setDuSchluss("J");
    	    			patient.setAenderungsdatum(new Date());
    	    			patient.executeUpdateCmd(session);
    	    			writeInFile(logOutPutDatei, ""+patient.getPatient_nr());
    	    			Vector testPlan = duPost.getTestplan();
    	    			for (int j=0; j<testPlan.size(); j++)
    	    			{
    	    				AmbOS_Sitzung_Testsession sts=(AmbOS_Sitzung_Testsession)testPlan.elementAt(j);
    	    				AmbOS_Testsession ts=sts.getTestsession(session);
    	    				Vector ansVec=ts.getAnswerVec(session);
    	    				Long newTsId=session.ds.getSequenceNextValue("TestSessionSeq", session);
    	    				ts.setID(newTsId);
    	    				if (session.ds.executeCommand(ts.getInsertCmd(),session))
    	    				{
    	    					sts.setTestsession_id(newTsId.intValue());
    	    					sts.setSitzungs_nr(sitzId);
    	    					session.ds.executeCommand(sts.getInsertCmd(),session);
    	    					for (int k=0; k<ansVec.size(); k++)
    	    					{
    	    						AmbOS_Answer ans=(AmbOS_Answer)ansVec.elementAt(k);
    	    						ans.setTestSessionId(newTsId.intValue());
    	    						Long newAnsId=session.ds.getSequenceNextValue("ANSWERSEQ", session);
    	    						ans.setId(newAnsId);
    	    						session.ds.executeCommand(ans.getInsertCmd(), session);
    	    					}
    	    					ts.speicherSubtestStdWerte(session);
    	    				}
    	    			}
    				}
    			}
    		}
    	}
    	catch (Exception exMy)
    	{
    		System.out.println(exMy.getMessage());
    		System.exit(1);
    	}
    }


    /**
     * writeBytes keeps only the low byte of each char, which is enough for the client numbers
     * written here. Write errors are swallowed and printed only in debug mode.
     */
    void writeInFile(DataOutputStream dOutPut, String toWrite)
    {
    	try
    	{
    		dOutPut.writeBytes(""+toWrite+"\n");
    	}
    	catch(Exception e)
    	{
    		if(session.ISDEBUG)System.out.println("Error: writeInFile"+e.getMessage());
    	}
    }
    
    /**
     * Runs outside any try block, so a failure here leaves insertDuSchluss before either pass
     * starts. Every client whose du_post is null is updated to 'J' if a DU post session exists and
     * to 'N' otherwise.
     */
    private void setDu_PostInKlient()
    {
    	AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", "du_post is null", "ORDER BY KLIENT_NR DESC");
		ds.setFetchSize(100000);
		Vector vec = ds.getObjectArray();
		for (int i = 0; i < vec.size(); i++) 
		{
			AmbOS_Patient patient = (AmbOS_Patient) vec.elementAt(i);
			AmbOS_Sitzung duPost=patient.getDuPostSitung(session);
			patient.copy();
			if (duPost!=null) 
			{
				System.out.println("Du-Post-Date: "+TherOS_Format.dateTostringToDDMMYYYYToShow(duPost.getDatum()));
				patient.setDuPost("J");
			}
			else
			{
				patient.setDuPost("N");
			}
			patient.setAenderungsdatum(new Date());
			patient.executeUpdateCmd(session);
		}
    }

    /**
     * Not called by insertDuSchluss. For clients at DU_SCHLUSS 'J' that have a DU-Schluss session,
     * the test data is replaced from the DU post session if that is dated later. When no post
     * session exists, it is replaced from the last DU session if that one is dated later.
     */
    void updateDuSchlussSitzung()
    {
    	String sqlWhereDuPostJa="DU_SCHLUSS='J'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhereDuPostJa, "ORDER BY KLIENT_NR DESC");
		ds.setFetchSize(100000);
		Vector vec = ds.getObjectArray();
		for (int i = 0; i < vec.size(); i++) 
		{
			AmbOS_Patient patient = (AmbOS_Patient) vec.elementAt(i);
			AmbOS_Sitzung duscluss=patient.getDuSchussSitung(session);
			if (duscluss!=null)
			{
				AmbOS_Sitzung duPost=patient.getDuPostSitung(session);
				if (duPost==null)
				{
					AmbOS_Sitzung letzteDuSitzung=patient.getLetzteDuSitzung(session);
					if (letzteDuSitzung!=null && letzteDuSitzung.getDatum().after(duscluss.getDatum()))
					{
						System.out.println("letzteDuSitzung-Date: "+TherOS_Format.dateTostringToDDMMYYYYToShow(letzteDuSitzung.getDatum()));
						System.out.println("duscluss-Date: "+TherOS_Format.dateTostringToDDMMYYYYToShow(duscluss.getDatum()));
						copyAlleDaten(letzteDuSitzung, duscluss);
					}
				}
				else
				{
					if (duPost.getDatum().after(duscluss.getDatum()))
					{
						System.out.println("duPost-Date: "+TherOS_Format.dateTostringToDDMMYYYYToShow(duPost.getDatum()));
						System.out.println("duscluss-Date: "+TherOS_Format.dateTostringToDDMMYYYYToShow(duscluss.getDatum()));
						copyAlleDaten(duPost, duscluss);
						// Only this branch rewrites the client row, setting DU_SCHLUSS 'J' and a
						// new change date.
						patient.copy();
						patient.setDuSchluss("J");
						patient.setAenderungsdatum(new Date());
						patient.executeUpdateCmd(session);
					}
				}
			}
		}
    }
    
    /**
     * Deletes the target's old test data first, then moves the target's date to the source's date.
     * Finally it clones the source's test sessions and answers under new ids and links them to the
     * target's session number. Unlike the insert passes, it never calls speicherSubtestStdWerte.
     */
    void copyAlleDaten(AmbOS_Sitzung fromSitzung, AmbOS_Sitzung toSitzung)
    {
    	System.out.println("toSitzung-Date: "+TherOS_Format.dateTostringToDDMMYYYYToShow(toSitzung.getDatum()));
    	System.out.println("fromSitzung-Date: "+TherOS_Format.dateTostringToDDMMYYYYToShow(fromSitzung.getDatum()));
    	deleteAlleDaten(toSitzung);
    	// The snapshot is taken before setDatum, so getUpdateCmd receives the state both before
    	// and after the date change.
    	AmbOS_Sitzung copy=toSitzung.copy();
    	toSitzung.setDatum(fromSitzung.getDatum());
    	session.ds.executeCommand(toSitzung.getUpdateCmd(copy, session),session);
    	Vector testPlan = fromSitzung.getTestplan();
    	for (int j=0; j<testPlan.size(); j++)
		{
			AmbOS_Sitzung_Testsession sts=(AmbOS_Sitzung_Testsession)testPlan.elementAt(j);
			AmbOS_Testsession ts=sts.getTestsession(session);
			Vector ansVec=ts.getAnswerVec(session);
			Long newTsId=session.ds.getSequenceNextValue("TestSessionSeq", session);
			ts.setID(newTsId);
			if (session.ds.executeCommand(ts.getInsertCmd(),session))
			{
				sts.setTestsession_id(newTsId.intValue());
				sts.setSitzungs_nr(toSitzung.getSitzungs_nr());
				session.ds.executeCommand(sts.getInsertCmd(),session);
				for (int k=0; k<ansVec.size(); k++)
				{
					AmbOS_Answer ans=(AmbOS_Answer)ansVec.elementAt(k);
					ans.setTestSessionId(newTsId.intValue());
					Long newAnsId=session.ds.getSequenceNextValue("ANSWERSEQ", session);
					ans.setId(newAnsId);
					session.ds.executeCommand(ans.getInsertCmd(), session);
				}
			}
		}
    }
    
    /**
     * For each test plan entry the answers are deleted first, then the link row, then the test
     * session, so rows carrying a test session id go before that session. The session row itself
     * is kept.
     */
    void deleteAlleDaten(AmbOS_Sitzung sitzung)
    {
    	System.out.println("sitzung-Date: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
    	Vector testPlan = sitzung.getTestplan();
    	for (int j=0; j<testPlan.size(); j++)
		{
			AmbOS_Sitzung_Testsession sts=(AmbOS_Sitzung_Testsession)testPlan.elementAt(j);
			AmbOS_Testsession ts=sts.getTestsession(session);
			Vector ansVec=ts.getAnswerVec(session);
			for (int k=0; k<ansVec.size(); k++)
			{
				AmbOS_Answer ans=(AmbOS_Answer)ansVec.elementAt(k);
				session.ds.executeCommand(ans.getDeleteCmd(), session);
			}
			session.ds.executeCommand(sts.getDeleteCmd(), session);
			session.ds.executeCommand(ts.getDeleteCmd(), session);
		}
    }
}
