/*
 * Runs one externally administered test for a patient and stores its outcome. performTestHTI gets
 * the software interface and polls it until it lists test products. It builds a one-test battery
 * for the patient and starts it, then hands report creation to a worker thread while the caller
 * loops on the shared static flag warteAufBricht. The worker writes XML and PDF reports and stores
 * both through speichereExterneDokumente. It then has readAntwortenAusXML_Datei turn the XML item
 * results into answer rows, and its finally block clears the flag that ends the caller's wait.
 */
package syvelix;

import brilario.AmbOS_Answer;
import brilario.AmbOS_Externe_Dateien;
import brilario.AmbOS_HSI_Tests;
import brilario.AmbOS_Item;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testsession;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.impl.Factory;
import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.BatteryAlreadyStartedException;
import com.dalvotix.hts.sif.model.Gender;
import com.dalvotix.hts.sif.model.OutOfCreditsException;
import com.dalvotix.hts.sif.model.TestInfo;
import com.dalvotix.hts.sif.model.TestProduct;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AmbOS_HTI_PerformTest
{
	/**
	 * Shared between the caller of performTestHTI and its report thread: set true before the
	 * thread starts and cleared in the thread's finally block. Being static, it is one flag for
	 * every call of performTestHTI.
	 */
	static boolean warteAufBricht = true;
	
	/**
	 * static method performTestHTI
	 * performs an HTI test
	 * @param parent
	 * @param sitzung
	 * @param myTest
	 * @param ts
	 * @param session
	 * @param patient
	 * @return	true/false
	 */
	
	public static final boolean performTestHTI(AmbOS_PatientenAkteBasis parent, AmbOS_Sitzung sitzung, AmbOS_Test myTest, AmbOS_Testsession ts, AmbOS_Session session, AmbOS_Patient patient)
	{
		// The method returns false at three points: the factory call fails, the test info is
		// missing, or the battery was already started. Every run that reaches the end returns
		// true, after the report thread has cleared the flag.
		SoftwareInterface hsi = null;
		//Get current instance
		try
		{
		    // If the factory call throws, the trace is printed and false is returned before any
		    // battery exists.
		    hsi = Factory.getInstance();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			return false;
		}
		
		List<TestProduct> availableTestProducts = null;
		// wait until the Dalvotix module answers
		do
		{
		    // Retries with no pause until getAvailableTestProducts returns a non-null list; each
		    // exception prints a waiting message and the loop goes round again.
		    try
			{
		    	availableTestProducts = hsi.getAvailableTestProducts();
			}
		    catch(Exception exp)	{    System.out.println("Warten auf Hegrefe-Modul...");	}
		    
		}while( availableTestProducts == null);
		
		{ 
			// Without Dalvotix test info for this test, nothing is started and false is returned.
			AmbOS_HSI_Tests hsi_TestInfo = myTest.getDalvotixTestInf(session);
			if (hsi_TestInfo == null)
				return false;
			// This single TestInfo is built from the stored product id and test form. The same
			// object is later passed to getNormList and getScaleList, and its getId supplies the
			// test id for the reports.
			TestInfo demoTestAssessment = new TestInfo();
			demoTestAssessment.setTestProductID(hsi_TestInfo.getHsi_test_id());
			demoTestAssessment.setTestForm(hsi_TestInfo.getHsi_testform());
			
	
		//Set subject
			final int subjectID = new Long(patient.getPatient_nr()).intValue();
			final float ageOfSubject = patient.getAlter();
			Gender genderOfSubject = null;
			
			// Any sex code other than m or M, including an empty one, maps to FEMALE.
			if(patient.getSex().equalsIgnoreCase("m"))
			{
				genderOfSubject = Gender.MALE;
			}
			else
			{
				genderOfSubject = Gender.FEMALE;
			}

			//Create TestInfo List
			List<TestInfo> tests = new ArrayList<TestInfo>();
			tests.add(demoTestAssessment);

			// The title is the word battery followed by Date.toString() of the current time, so
			// each call gets a time-stamped title.
			String batteryTitle = new StringBuilder("battery").append(new Date()).toString();

			//Create battery
	
			final int batteryId = hsi.createBattery(subjectID, ageOfSubject, genderOfSubject, tests, batteryTitle);

			//Getting list of batteries
			hsi.getBatteryList(subjectID);
	
			//Start battery
			try
			{
				// The battery is loaded by the id that createBattery returned, then started with
				// the arguments true and 5, and the started state is saved. OutOfCreditsException
				// only prints a trace and carries on to the norm and report steps, while
				// BatteryAlreadyStartedException ends the method with false.
				Battery startBattery = hsi.loadBattery(batteryId);
				startBattery = hsi.startBattery(startBattery, true, 5);
				hsi.saveBattery(startBattery);
			}
			catch(OutOfCreditsException e)
			{
				e.printStackTrace();
			}
			catch(BatteryAlreadyStartedException e)
			{
				e.printStackTrace();
				return false;
			}

			//Normdata
			final NormInfo normData = hsi.getNormList(demoTestAssessment).get(0);

			//Scale
			final String scale = hsi.getScaleList(demoTestAssessment).get(0);

			//Set user infos
			final HashMap<String, String> candidateProperties = new HashMap<String, String>();
			// The first and last names reach createReport as candidate properties under these
			// keys.
			candidateProperties.put("candidateFirstName", patient.getPatVorname());
			candidateProperties.put("candidateLastName", patient.getPatName());
			
			final int testID = demoTestAssessment.getId();
			// Final copies so the anonymous thread below can capture them.
			final SoftwareInterface hsi2 = hsi;
			// Reset before the thread starts, so a false value left by an earlier call cannot end
			// the wait loop at once.
			warteAufBricht = true;
			
			Thread datenEinlesen = new Thread()
			{
				public void run()
				{
					try
					{
			
			    	//Produce reports as XML and PDF
					File createReportXml = hsi2.createReport(batteryId, testID, normData, scale, candidateProperties, "xml");
					File createReportPDF = hsi2.createReport(batteryId, testID, normData, scale, candidateProperties, "pdf");
				
					System.out.println(new StringBuilder("File ").append(createReportXml.getName()).append(" written to disk").toString());
					System.out.println(new StringBuilder("File ").append(createReportPDF.getName()).append(" written to disk").toString());
					
					// Stored names are the test name plus a suffix, e.g. a test named ABC gives
					// ABC-Durchführung.xml and ABC-Durchführung.pdf.
					speichereExterneDokumente(sitzung, createReportXml, new StringBuilder(String.valueOf(myTest.getTestname())).append("-Durchf\u00fchrung.xml").toString(), session, patient);
					speichereExterneDokumente(sitzung, createReportPDF, new StringBuilder(String.valueOf(myTest.getTestname())).append("-Durchf\u00fchrung.pdf").toString(), session, patient);
			
					//Daten aus XML Datei lesen
					readAntwortenAusXML_Datei(createReportXml, ts, session);
	
					// The report files are only removed when the JVM exits, after they have been
					// stored and parsed.
					createReportXml.deleteOnExit();
					createReportPDF.deleteOnExit();
					}
					finally
					{
					//Datenbank schliessen
					hsi2.closeDatabase();
					// Cleared in finally, after closeDatabase, so the waiting caller is released
					// even when report creation, storing or parsing throws.
					warteAufBricht = false;
					}
				}
			};
			datenEinlesen.start();
			// Blocks the caller until the report thread finishes, creating a new three-second wait
			// message on each pass. If run() throws, the flag is still cleared and this loop ends.
			while (warteAufBricht)
			{
				new AmbOS_Message(parent, "Bitte warten, gleich geht es weiter...", 3000L);
			}
		}
	return true;
	
	}
	
	/**
	 * Stores one file as an external document row. Any exception, such as a missing file or a
	 * failing insert, is only printed, so the caller never sees a failure.
	 */
	static void speichereExterneDokumente(AmbOS_Sitzung sitzung, File dok, String fileName, AmbOS_Session session, AmbOS_Patient patient)
	{
		try
		{
			FileInputStream fis = new FileInputStream(dok);
			if (fis != null)
			{
				AmbOS_Externe_Dateien extDok = new AmbOS_Externe_Dateien();
				// The row id is the next value of the database sequence AMBOS_EXTERNE_DATEIEN_SEQ,
				// narrowed to int.
				Long id = session.ds.getSequenceNextValue("AMBOS_EXTERNE_DATEIEN_SEQ",session);
				extDok.setId(id.intValue());
				// With a session row, the client and session numbers come from it; without one,
				// the patient number is used and the session number is 0.
				if (sitzung != null)
				{
					extDok.setKlientNr(sitzung.getKlient_nr());
					extDok.setSitzungsNr((int)sitzung.getSitzungs_nr());
				}
				else
				{
					extDok.setKlientNr(patient.getPatient_nr());
					extDok.setSitzungsNr(0);
				}
				extDok.setDateiname(fileName);
				// The stream and the file length, cast to int, are handed to the insert together.
				extDok.setFileData(fis);
				extDok.setFileDataSize((int)dok.length());
				// The session's document flag is set to J only after a successful insert and only
				// when a session row exists.
				if(extDok.executeInsertCmd(session) && sitzung != null)
				{
					sitzung.speicherDokumentFlag(session, "J");
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println(ex.getMessage());
		}
	}
	
	
	/**
	 * Reads the first ItemResults element of the report, collects one numeric answer per item and
	 * inserts an answer row for each item the session's test knows. Each ItemResult is expected to
	 * hold Nr, Id and PrompTextAndScores with PrompTextAndScore entries. Any exception stops the
	 * parse and the saving, and only prints a trace.
	 */
	static void readAntwortenAusXML_Datei(File xmlDatei, AmbOS_Testsession ts, AmbOS_Session session)
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// no external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(xmlDatei);
			doc.getDocumentElement().normalize();
			
			doc.getDocumentElement().normalize();
			System.out.println(new StringBuilder("Root element ").append(doc.getDocumentElement().getNodeName()).toString());

			NodeList nodeLstE1 = doc.getElementsByTagName("ItemResults");
			NodeList fstNmElmntLst1;
			Element fstElmnt;
			Element mainElmnt;
			Node fstNode;

			// Only the first ItemResults element is read; without one nothing is saved.
			if (nodeLstE1.getLength() > 0)
			{
				Node nodeMain = nodeLstE1.item(0);
				mainElmnt = (Element)nodeMain;
				fstNmElmntLst1 = mainElmnt.getElementsByTagName("ItemResult");
				// antworten hashtable
				Hashtable<Integer, Double> antwortenMap = new Hashtable<Integer, Double>();
				for (int j = 0; j < fstNmElmntLst1.getLength(); j++)
				{
					fstNode = fstNmElmntLst1.item(j);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						fstElmnt = (Element)fstNode;
						NodeList fstNmElmntLst2 = fstElmnt.getElementsByTagName("Nr");
						// An ItemResult without an Nr child leaves fstNmElmnt null, and the
						// getChildNodes call then throws, ending the whole parse.
						Element fstNmElmnt = (Element)fstNmElmntLst2.item(0);
						NodeList fstNm = fstNmElmnt.getChildNodes();

						String itemNoStr = "";
						if (fstNm != null && fstNm.item(0) != null)
						{
							itemNoStr = fstNm.item(0).getNodeValue();
							System.out.println(new StringBuilder("ItemNr : ").append(itemNoStr).toString());
						}

						fstNmElmntLst2 = fstElmnt.getElementsByTagName("Id");
						fstNmElmnt = (Element)fstNmElmntLst2.item(0);
						fstNm = null;
						String idStrLang = "";
						if (fstNmElmnt != null)
						{
							fstNm = fstNmElmnt.getChildNodes();
							if (fstNm != null && fstNm.item(0) != null)
							{
								idStrLang = fstNm.item(0).getNodeValue();
								System.out.println(new StringBuilder("idStr : ").append(idStrLang).toString());
							}
						}
						// item index is the part after the last underscore
						int lastIndex = idStrLang.lastIndexOf("_");
						String idStr = idStrLang.substring(lastIndex+1);
						System.out.println(new StringBuilder("idStr : ").append(idStr).toString());
						
						NodeList fstNmElmntLst3 = fstElmnt.getElementsByTagName("PrompTextAndScores");
						Node node3a = fstNmElmntLst3.item(0);
						NodeList fstNmElmntLst3a = ((Element)node3a).getElementsByTagName("PrompTextAndScore");
						System.out.println(new StringBuilder("PromptText : ").append(fstNmElmntLst3a.getLength()).toString());
					
					
						for (int k = 0; k < fstNmElmntLst3a.getLength(); k++)
						{
							Node fstNode3 = fstNmElmntLst3a.item(k);
							Element fstElmnt3 = (Element)fstNode3;
						
							fstNmElmntLst2 = fstElmnt3.getElementsByTagName("PromptText");
							fstNmElmnt = (Element)fstNmElmntLst2.item(0);
							String itemFrage = "";
							if (fstNmElmnt != null)
							{
								fstNm = fstNmElmnt.getChildNodes();
								if (fstNm != null && fstNm.item(0) != null)
								{
									itemFrage = fstNm.item(0).getNodeValue();
									System.out.println(new StringBuilder("PromptText : ").append(itemFrage).toString());
								}
							}

							fstNmElmntLst2 = fstElmnt3.getElementsByTagName("PromptTextShort");
							fstNmElmnt = (Element)fstNmElmntLst2.item(0);
							String itemFrage2 = "";
							if (fstNmElmnt != null)
							{
								fstNm = fstNmElmnt.getChildNodes();
								if (fstNm != null && fstNm.item(0) != null)
								{
									itemFrage2 = fstNm.item(0).getNodeValue();
									System.out.println(new StringBuilder("PromptText : ").append(itemFrage2).toString());
								}
							}

							String antwortStr = "";
							String freierText = "";
							fstNmElmntLst2 = fstElmnt3.getElementsByTagName("RawPosition");
							fstNmElmnt = (Element)fstNmElmntLst2.item(0);
							String rawPosition = "";
							if (fstNmElmnt != null)
							{
								fstNm = fstNmElmnt.getChildNodes();
								if (fstNm != null && fstNm.item(0) != null)
								{
									rawPosition = fstNm.item(0).getNodeValue();
									System.out.println(new StringBuilder("RawPosition : ").append(rawPosition).toString());
								}
							}

							fstNmElmntLst2 = fstElmnt3.getElementsByTagName("RawScore");
							fstNmElmnt = (Element)fstNmElmntLst2.item(0);
							// RawPosition is the fallback answer and RawScore replaces it when
							// present, e.g. RawPosition 2 and RawScore 4 give 4.
							antwortStr = rawPosition;
							if (fstNmElmnt != null)
							{
								fstNm = fstNmElmnt.getChildNodes();
								if (fstNm != null && fstNm.item(0) != null)
								{
									antwortStr = fstNm.item(0).getNodeValue();
									System.out.println(new StringBuilder("RawScore : ").append(antwortStr).toString());
								}
							}
							
							fstNmElmntLst2 = fstElmnt3.getElementsByTagName("ResponseStringContainer");
							fstNmElmnt = (Element)fstNmElmntLst2.item(0);
							freierText = "";
							if (fstNmElmnt != null)
							{
								fstNm = fstNmElmnt.getChildNodes();
								if (fstNm != null && fstNm.item(0) != null)
								{
									freierText = fstNm.item(0).getNodeValue();
									System.out.println(new StringBuilder("ResponseStringContainer : ").append(freierText).toString());
								}
							}
							//fill in a map with key=item no & value=antwort
							try
							{
								// The Id index is zero-based, so 1 is added: Id item_3 is stored
								// as item 4. If either string is not numeric, for example empty,
								// that entry is skipped without a message.
								int itemNr = Integer.parseInt(idStr) + 1;
								double antwort = Double.parseDouble(antwortStr);
								antwortenMap.put(new Integer(itemNr), new Double(antwort));
							}
							catch (Exception e)
							{}
						}
					}
				}
				// save AnswerMap
				Enumeration eKeys = antwortenMap.keys();
				Integer itemNr;
				Double antwort;
				// Each collected item is looked up in the session's test; an item the test does
				// not return is dropped.
				AmbOS_Test test = ts.getTest(session);
				while (eKeys.hasMoreElements())
				{
					itemNr = (Integer)eKeys.nextElement();
					antwort = antwortenMap.get(itemNr);
					AmbOS_Item itemOb = test.getItemObj(session, itemNr.intValue());
					if (itemOb != null)
					{
						// speicher antwort
						AmbOS_Answer antObj = new AmbOS_Answer(); 
						antObj.setTestSessionId(ts.getId());
						antObj.setItemNo(itemNr.intValue());
						antObj.setAnswerScaleNo(itemOb.getAnswerScaleNo());
						antObj.setAnswerScaleValue(antwort.doubleValue());
						antObj.setFreecomments("");
						antObj.setTestId(test.getTest_nr());
						antObj.setTreeNodeNo(itemOb.getTreeNodeNo(session));
						// The tree node path is just the item number as text, e.g. 4.
						antObj.setTreeNodePath(new StringBuilder().append(itemNr).toString());
						antObj.setId(0L);
						antObj.executeInsertCmd(session);
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}	
}
