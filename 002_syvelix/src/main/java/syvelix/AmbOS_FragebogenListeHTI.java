package syvelix;

import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_MailVersand;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_HSI_Tests;
import brilario.AmbOS_Session;
import brilario.AmbOS_Test;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.impl.Factory;
import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.BatteryAlreadyStartedException;
import com.dalvotix.hts.sif.model.Gender;
import com.dalvotix.hts.sif.model.OutOfCreditsException;
import com.dalvotix.hts.sif.model.TestInfo;
import com.dalvotix.hts.sif.model.TestProduct;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Modal dialog; globalTable, session and testID are not declared here and come from AmbOS_Dialog.
 */
public class AmbOS_FragebogenListeHTI extends AmbOS_Dialog {

	private static final long serialVersionUID = 1L;
	private JScrollPane jScrollPane = null;
	private JButton jButtonOrderKontingent = null;
	/**
	 * These four fields hold text copied from the selected table row (columns 0, 2, 5 and 4).
	 * currentBalance stays a string until a handler parses it.
	 */
	private String produktID="";
	private String produktName="";
	private String produktForm="";
	private String currentBalance="";
	/**
	 * Shared by init and the button handlers; each reassigns it from Factory before use, so no
	 * interface is kept between actions.
	 */
	private SoftwareInterface hsi = null;
	private JButton jButtonProbeLauf = null;
	private JButton jButtonInAmbOSFreischalten = null;
	private JLabel jLabel = null;
	/**
	 * initialize must run before init, because init puts the table into the viewport of
	 * jScrollPane, which only exists once initialize has called getJScrollPane.
	 */
	public AmbOS_FragebogenListeHTI(AmbOS_Dialog parent)
	{
		super(parent,"",true);
		initialize();	
		init();
	}


	/**
	 * Places everything at fixed pixel bounds: table area at the top (y 7 to 294), the notice
	 * label below it, and three buttons in a row at y 433.
	 */
	private void initialize()
	{
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(8, 305, 1033, 112));
		jLabel.setText("Wenn noch einen Dalvotix-Test sich interssieren, melden Sie sich bitte bei Beispielsoft.");
		this.setSize(1056, 532);
		this.setTitle("Verfügbare Dalvotix Tests");	
		TherOS_JPanel cp = new TherOS_JPanel();
		// With a null layout each child is shown only where its own setBounds puts it.
		cp.setLayout(null);
		cp.add(getJScrollPane(), null);
		cp.add(getJButtonOrderKontingent(), null);
		cp.add(getJButtonProbeLauf(), null);
		cp.add(getJButtonInAmbOSFreischalten(), null);
		cp.add(jLabel, null);
		this.setContentPane(cp);
		
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane()
	{
		// Created on first call only, so initialize and init get the same scroll pane.
		if (jScrollPane == null)
		{
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new Rectangle(5, 7, 1037, 287));
		}
		return jScrollPane;
	}

	/**
	 * Loads the product list, looks up each product's local link and balance, and builds a fresh
	 * table. Failures to get or activate the interface, or to list products, are printed and not
	 * shown to the user.
	 */
	void init()
	{
		try
		{
			hsi = null;
			hsi = Factory.getInstance();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
		
		if(hsi!=null)
		{
			try
			{
				try
				{
					// Activation failure is only printed; the product query below is still tried.
					hsi.activate("", "");
				}
				catch (Exception exp)
				{
					exp.printStackTrace();
				}
				List<TestProduct> availableTestProducts = null;
				try
				{
					availableTestProducts = hsi.getAvailableTestProducts();				
				}
				catch (Exception exp)
				{
					exp.printStackTrace();
				}
				// Column order is a contract: the handlers read cells by position (0 ID, 1 local
				// number, 2 name, 4 balance, 5 form), so inserting a column here shifts all of
				// them.
				Vector rowData = new Vector();
				Vector columnNamesV = new Vector();
				columnNamesV.add("Dalvotix Test Nr.");
				columnNamesV.add("AmbOS Test Nr.");
				columnNamesV.add("Dalvotix Testname");
				columnNamesV.add("AmbOS Testname");
				columnNamesV.add("Kontingent");
				columnNamesV.add("Test-Form");
				columnNamesV.add("Preis pro Durchführung");
				
				for (int i = 0; i < availableTestProducts.size(); i++)
				{
					TestProduct test = availableTestProducts.get(i);
					String testID = test.getProductID();
					String testForm = test.getForm();
					AmbOS_HSI_Tests hsiTest = null;
					// Both values pass through sqlLiteral, so a product ID like A'1 becomes 'A''1'
					// in the WHERE clause.
					String sqlWhere = "HSI_TEST_ID='"+sqlLiteral(testID)+"' AND HSI_TEST_FORM='"+sqlLiteral(testForm)+"'";
					AmbOS_DataSource ds = new AmbOS_DataSource(session,
							"AMBOS_HSI_TESTS", "*", sqlWhere, "");
					Vector vec = ds.getObjectArray();
					// Only the first matching row is used if ID and form occur more than once.
					if (vec.size() > 0)
						hsiTest = (AmbOS_HSI_Tests) vec.elementAt(0);
					
					// The balance is asked per product and form, so two forms of one product can
					// show different counts.
					int balance = hsi.getTestProductBalance(testID, testForm);
					Vector colData = new Vector();
					colData.add(test.getProductID());
					// Unlinked products get the same placeholder text in the local number, name
					// and price columns.
					if(hsiTest!=null)
						colData.add(new Integer(hsiTest.getAmbos_test_id()).toString());
					else
						colData.add("noch nicht freigeschaltet");
					colData.add(test.getShortName());
					if(hsiTest!=null)
						colData.add(hsiTest.getAmbos_test_name());
					else
						colData.add("noch nicht freigeschaltet");
					// Stored as text; the order and trial handlers parse this cell back with
					// Integer.parseInt.
					colData.add(new Integer(balance).toString());
					colData.add(test.getForm());
					if(hsiTest!=null)
						colData.add(new Double(hsiTest.getPreis_pro_durchführung()).toString());
					else
						colData.add("noch nicht freigeschaltet");
					rowData.add(colData);
				}
				TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);				
				// The model is wrapped in the sorter, and giving the sorter the table header lets
				// header clicks reorder rows.
				TherOS_TableSorter  tableSorter = new TherOS_TableSorter(tableModel);
				globalTable = new TherOS_Table(tableSorter,false);
				tableSorter.setTableHeader(globalTable.getTableHeader());
				// A JViewport holds one view, so when init runs again after an order the new table
				// replaces the old one.
				jScrollPane.getViewport().add(globalTable,null);
				// The interface is closed and dropped once the table is built; each button fetches
				// its own.
				hsi.closeDatabase();	
				hsi = null;
			}
			catch (Exception exp)
			{
				exp.printStackTrace();
			}
		}
		
	}
	/**
	 * This method initializes jButtonOrderKontingent	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonOrderKontingent()
	{
		if (jButtonOrderKontingent == null) {
			jButtonOrderKontingent = new JButton();
			jButtonOrderKontingent.setBounds(new Rectangle(13, 433, 414, 60));
			jButtonOrderKontingent.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonOrderKontingent.setText("Kontingent bei Dalvotix Verlag bestellen");
			jButtonOrderKontingent.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/DalvotixVerlagSmall.png")));
			jButtonOrderKontingent.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					jButtonOrderKontingent_actionPerformed();					
				}
			});
		}
		return jButtonOrderKontingent;
	}
	/**
	 * Ordering needs an internet connection and a selected row. The quantity typed in is sent with
	 * hsi.order. Success is judged by whether the product's balance rose afterwards. On success a
	 * notice mail is sent, and the table is rebuilt through init.
	 */
	private void jButtonOrderKontingent_actionPerformed()
	{
		// Checked first, so no interface is created and no row is read while offline.
		if(!GaltaLio_2.checkInterNetConn())
		{
			JOptionPane.showMessageDialog(this,
	                "Sie haben keine Internet-Verbindung!\n"+
	                "Um die Tests-Kontingenten von Dalvotix zu bestellen, brauchen Sie unbedingt Verbindung zum Internet!",
	                "Internet-Verbindung",
	                javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		}
		try
		{
			hsi = null;
			hsi = Factory.getInstance();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
		List<TestProduct> availableTestProducts = null;
		// The call is tried once. If it throws, the failure is printed and the handler goes on.
		if(hsi!=null)
		{
			try
			{
				availableTestProducts = hsi.getAvailableTestProducts();				
			}
			catch (Exception exp)
			{
				exp.printStackTrace();
			}
		}
		if (globalTable != null && globalTable.getSelectedRow() != -1)
		{
			int selectRowNo = globalTable.getSelectedRow();
			// Cells are read by column index from the model, matching the column order built in
			// init.
			produktID = (String) globalTable.getModel().getValueAt(selectRowNo,0);		
			produktName = (String) globalTable.getModel().getValueAt(selectRowNo,2);
			currentBalance = (String) globalTable.getModel().getValueAt(selectRowNo,4);
			produktForm = (String) globalTable.getModel().getValueAt(selectRowNo,5);	
			// showInputDialog returns null on cancel; parseInt then throws, and the outer catch
			// shows an error dialog, so nothing is ordered.
			String inputValue = JOptionPane.showInputDialog(this,"Bitte geben Sie ein, wie viele Durchführungen Sie des Tests "+ produktName+" bei Dalvotix kaufen möchten! ","");
			try
			{			
				System.out.println(produktID);
				// Input "12" orders 12 executions; "-3" parses as well, and " 12" or "12x" throws
				// NumberFormatException.
				int bestAnzal = Integer.parseInt(inputValue);
				HashMap<String, Integer> shoppingList = new HashMap<String, Integer>();
				// The order key is the product ID, the order value is the quantity
				shoppingList.put(produktID,new Integer(bestAnzal));

				try
				{
					// A new interface is fetched here because the order, licence unlock and
					// balance check all run on this one.
					hsi = null;
					hsi = Factory.getInstance();
				}
				catch(Exception e1)
				{
					e1.printStackTrace();

				}
				
				if(hsi!=null)
				{
					// Bestellung bei Dalvotix
					hsi.order(shoppingList);
					hsi.unLockLicense();
					// The list is fetched again after ordering so the balance below reflects the
					// order.
					availableTestProducts = hsi.getAvailableTestProducts();
					TestProduct orderdTestProduct = null;
					// Matches on product ID alone; the first product with that ID is taken
					// whatever its form.
					for (TestProduct testProduct : availableTestProducts)
					{
						if(testProduct.getProductID().equals(produktID))
						{
							orderdTestProduct = testProduct;
							System.out.println(testProduct);
							break;
						}
					}
					int balance = orderdTestProduct.getBalance();
					int currentBalanceInt = Integer.parseInt(currentBalance);
					// Compared with the balance shown when the row was selected: shown "5" and now
					// 17 counts as success, while an unchanged 5 shows the failure message.
					if(balance>currentBalanceInt)
					{
						JOptionPane.showMessageDialog(this,"Ihre Bestellung wurde erfolgreich durchgeführt!","Ihre Bestellung",javax.swing.JOptionPane.INFORMATION_MESSAGE);
						// Hole Mailserver und Mailer
						TherOS_MailVersand mailKlasse = new TherOS_MailVersand("smtp.strato.de","service@beispielsoft.example","<SMTP_PASSWORD>",AmbOS_Session.SMTP_Port);
						// Bereite Mail vor
						String mailContant = "Der Kunde "+session.getINSTITUT_NAME()+" hat "+bestAnzal+" Durchführung von Test "+produktName+" bei Dalvotix bestellt und freigeschaltet bekommen!";
						// Schreibe Mail und versende Mail
						mailKlasse.sendMail("service@beispielsoft.example",mailContant,"Bestellung von Tests bei Dalvotix","");
						// The same text and subject go to further recipients, one sendMail call
						// each.
						mailKlasse.sendMail("mitarbeiter1@beispielsoft.example",mailContant,"Bestellung von Tests bei Dalvotix","");
						mailKlasse.sendMail("mitarbeiter2@beispielsoft.example",mailContant,"Bestellung von Tests bei Dalvotix","");
						mailKlasse.sendMail("mitarbeiter3@beispielsoft.example",mailContant,"Bestellung von Tests bei Dalvotix","");
					}
					else
					{
						JOptionPane.showMessageDialog(this,"Ihre Bestellung konnte nicht durchgeführt werden,\n Bitte setzen Sie mit Firma Beispielsoft GmbH in Verbindung!","Ihre Bestellung",
			                javax.swing.JOptionPane.ERROR_MESSAGE);
					}
					// The database is closed before init, which opens its own interface to rebuild
					// the table with the new balance.
					hsi.closeDatabase();	
					hsi = null;
					init();	
				}
				
			}
			catch(Exception exp)
			{
				// Any exception from parsing, ordering or mailing ends here and its message is
				// shown as an input error.
				exp.printStackTrace();
				JOptionPane.showMessageDialog(this,
		                "Fehler: \n" +exp.getMessage(),
		                "Eingabe-Fehler",
		                javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}
		}		
	}
	/**
	 * This method initializes jButtonProbeLauf	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonProbeLauf()
	{
		if (jButtonProbeLauf == null)
		{
			jButtonProbeLauf = new JButton();
			jButtonProbeLauf.setBounds(new Rectangle(859, 433, 183, 60));
			jButtonProbeLauf.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonProbeLauf.setText("Probelauf");
			jButtonProbeLauf.addActionListener(new java.awt.event.ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{									
					jButtonProbeLauf_actionPerformed();
				}
			});
		}
		return jButtonProbeLauf;
	}
	/**
	 * A trial needs a selected row with a balance above zero and a Yes answer. It creates a
	 * battery for one test, starts and saves it, and writes XML and PDF reports. It then prints
	 * the PDF and shows the XML answers as HTML.
	 */
	private void jButtonProbeLauf_actionPerformed()
	{
		if (globalTable != null && globalTable.getSelectedRow() != -1)
		{
			int selectRowNo = globalTable.getSelectedRow();
			produktID = (String) globalTable.getModel().getValueAt(selectRowNo,0);
			String ambosNr = (String) globalTable.getModel().getValueAt(selectRowNo,1);
			produktName = (String) globalTable.getModel().getValueAt(selectRowNo,2);
			currentBalance = (String) globalTable.getModel().getValueAt(selectRowNo,4);
			produktForm = (String) globalTable.getModel().getValueAt(selectRowNo,5);
			// The balance cell is parsed here; a cell of "0" or a negative count stops the trial
			// before any interface is fetched.
			int currentBalanceInt = Integer.parseInt(currentBalance);
			if(currentBalanceInt<=0)
			{
				JOptionPane.showMessageDialog(this,"Das Kontingent dieses Fragebogens ist erschöpft. Bitte beantragen Sie erst das Kontingent und dann wieder Probelauf starten!","Kontingent",javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}
			int retVal = JOptionPane.showConfirmDialog(this,"Auch beim Probelauf wird eine Durchführung vom Kontingent abgezogen,\nMöchte Sie wirklich den Probelauf starten?","Probelauf",JOptionPane.YES_NO_OPTION);
			// Any answer other than Yes, including closing the dialog, ends the handler without
			// using the interface.
			if(retVal==JOptionPane.YES_OPTION)
			{
				try
				{
					hsi = null;
					hsi = Factory.getInstance();
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
				}
				if(hsi!=null)
				{
					List<TestProduct> availableTestProducts = null;
					// As for ordering, the call is tried once and a failure is only printed.
					try
					{
						availableTestProducts = hsi.getAvailableTestProducts();				
					}
					catch (Exception exp)
					{
						exp.printStackTrace();
					}
					// Only product ID and form are set; the id read later with getId comes from
					// this same object after the battery calls.
					TestInfo demoTestAssessment = new TestInfo();
					demoTestAssessment.setTestProductID(produktID);
					demoTestAssessment.setTestForm(produktForm);
					// Fixed subject values go into createBattery, and getBatteryList reads back
					// batteries for this same subjectID.
					int subjectID = 53280;
					float ageOfSubject = 35.416668f;
					Gender genderOfSubject = Gender.MALE;
					List<TestInfo> tests = new ArrayList<TestInfo>();
					tests.add(demoTestAssessment);
					// Date.toString is appended, so trials started in different seconds get
					// different titles.
					String batteryTitle = "battery" + new Date();
			
					// The returned battery id is used for loading, starting and both reports.
					int batteryId = hsi.createBattery(subjectID, ageOfSubject,genderOfSubject, tests, batteryTitle);
					List<Battery> batteryList = hsi.getBatteryList(subjectID);
					
					for (Battery battery : batteryList)
					{
						System.out.println(battery);
					}

					// The battery is loaded, started and saved in that order. Out-of-credits and
					// already-started errors are only printed, and the report steps below still
					// run.
					try
					{
						// Load and start the battery
						Battery startBattery = hsi.loadBattery(batteryId);
						startBattery = hsi.startBattery(startBattery, true, 5);
						// Save the started battery to the database
						hsi.saveBattery(startBattery);								
					}
					catch (OutOfCreditsException e1)
					{
						e1.printStackTrace();
					}
					catch (BatteryAlreadyStartedException e1)
					{
						e1.printStackTrace();
					}
					
					// The initial "Stanine" is replaced by the first entry of getScaleList, and
					// the norm is the first entry of getNormList; an empty list makes get(0)
					// throw.
					String scale = "Stanine";
					hsi.getScaleList(demoTestAssessment);
					scale = hsi.getScaleList(demoTestAssessment).get(0);
					NormInfo normData = hsi.getNormList(demoTestAssessment).get(0);
					scale = hsi.getScaleList(demoTestAssessment).get(0);
					// The candidate properties shall be integrated into the report
					HashMap<String, String> candidateProperties = new HashMap<String, String>();
					candidateProperties.put("candidateFirstName", "Max");
					candidateProperties.put("candidateLastName", "Mustermann");
					// This local testID hides the inherited testID field within this method.
					int testID = demoTestAssessment.getId();
					// The report is retrieved in XML and PDF format
					File createReportXml = hsi.createReport(batteryId, testID, normData, scale, candidateProperties, "xml");
					// Same battery, test, norm, scale and properties as the XML report; only the
					// format argument differs.
					File createReportPDF = hsi.createReport(batteryId, testID, normData, scale, candidateProperties, "pdf");
					
					// Close the database
					hsi.closeDatabase();
					hsi = null;
					System.out.println("File "+createReportXml.getName()+" written to disk");
					System.out.println("File "+createReportPDF.getName()+" written to disk");
					
					// The XML report becomes HTML; the heading uses produktName, which this
					// handler set from the selected row.
					String klarText = readAntwortenAusXML_Datei(createReportXml);
	
					// Print Probelauf
					sendToPrinter(createReportPDF.getName());
					// The HTML text is shown in a non-modal dialog titled for the trial of this
					// product.
					AmbOS_Html_Output_Dialog outPutDialog = new AmbOS_Html_Output_Dialog(this,"Klartext: ",false,klarText,"Probelauf",produktName,new Date(),"Probelauf");
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 			
					Dimension dialogSize = outPutDialog.getSize();
			
					// Überprüfung ob Dialog größer ist als der aktuelle Anzeigebereich
					if(dialogSize.height > screenSize.height)  
					{
						dialogSize.height = screenSize.height;
					}
					if(dialogSize.width > screenSize.width) 
					{
						dialogSize.width = screenSize.width;
					}
			
					// Dialog zentrieren auf dem Bildschirm
					outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
					outPutDialog.visible(true);	    			
				}	
			}
		}	
	}


	/**
	 * Escapes a value for use inside single quotes in SQL: null becomes "", each backslash is
	 * doubled and each quote doubled. For example O'Ne\x becomes O''Ne\\x.
	 */
	private static String sqlLiteral(String value)
	{
		if (value == null)
			return "";
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Walks ItemResults > ItemResult, taking Nr and Id from each item. Then it walks the item's
	 * first PrompTextAndScores > PrompTextAndScore and adds one HTML line per entry: item number,
	 * question, score and free text. Any parse or structure error is printed and returns an empty
	 * string.
	 */
	String readAntwortenAusXML_Datei(File xmlDatei)
	{
		try
		{
			//Einlesen der XML Datei
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Externe Entitäten nicht auflösen
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Entity references stay as nodes instead of being replaced by their content.
			dbf.setExpandEntityReferences(false);
	    	DocumentBuilder db = dbf.newDocumentBuilder();
	    	Document doc = db.parse(xmlDatei);
	    	// normalize merges adjacent text nodes, which matters because every value below is
	    	// read only from the first child node.
	    	doc.getDocumentElement().normalize();
	    
	    	//Hole alle Information in die Diagnose zusammen passt
	    	doc.getDocumentElement().normalize();
	    	System.out.println("Root element " + doc.getDocumentElement().getNodeName());
	    	NodeList nodeLstE1 = doc.getElementsByTagName("ItemResults");
	    	// Starts the HTML with the product name in bold, so produktName must be set before
	    	// this is called.
	    	String klarText = "<html><b>" + produktName+"</b><br><br>";
	    	for (int s = 0; s<nodeLstE1.getLength(); s++)
	    	{
	    		Node nodeMain = nodeLstE1.item(s);
	    		Element mainElmnt = (Element)nodeMain;
	    		NodeList fstNmElmntLst1 = mainElmnt.getElementsByTagName("ItemResult");
	    		System.out.println("ItemResult.length : "+fstNmElmntLst1.getLength());
	    		for (int j = 0; j < fstNmElmntLst1.getLength(); j++) 
	    		{
	    			Node fstNode = fstNmElmntLst1.item(j);
	    			Element fstElmnt = (Element)fstNode;
	    			NodeList fstNmElmntLst2 = fstElmnt.getElementsByTagName("Nr");
	    			// If an item has no Nr element, item(0) is null and the number stays "".
	    			Element fstNmElmnt = (Element)fstNmElmntLst2.item(0);
	    			NodeList fstNm = null;
	    			//{Nr=1, Id=VAL_1_13, Text=, CharacterStimuli=, AnswerOptions=,
	    			//{ItemNr=1, ItemID=VAL_1_13, PromptText=Freie Antwort, PromptTextShort=Freie Antwort
	    			//RawPosition=0, RawScore=0.0, ResponseStringContainer: }	    			
	    			String itemNoStr = "";
	    			if(fstNmElmnt!=null)
	    			{
		    			fstNm = fstNmElmnt.getChildNodes();
		    			if(fstNm!=null && fstNm.item(0)!=null)
		    			{
		    				itemNoStr = fstNm.item(0).getNodeValue();
		    				System.out.println("ItemNr : "+itemNoStr);
		    			}
	    			}
	    			
	    			fstNmElmntLst2 = fstElmnt.getElementsByTagName("Id");
	    			fstNmElmnt = (Element)fstNmElmntLst2.item(0);
	    			fstNm = null;	    			
	    			String idStrLang = "";
	    			if(fstNmElmnt!=null)
	    			{
		    			fstNm = fstNmElmnt.getChildNodes();
		    			if(fstNm!=null && fstNm.item(0)!=null)
		    			{
		    				idStrLang = fstNm.item(0).getNodeValue();
		    				System.out.println("idStr : "+idStrLang);
		    			}
	    			}
	    			// For an Id of VAL_1_13, lastIndexOf gives 7 and substring gives "13"; with no
	    			// underscore the index is -1 and the whole Id is kept.
	    			int lastIndex = idStrLang.lastIndexOf("_");
	    			String idStr = idStrLang.substring(lastIndex+1);
	    			System.out.println("idStr : "+idStr);
	    			if(itemNoStr.equals("1"))
	    			{
	    				System.out.println("ItemNr : "+itemNoStr);
	    			}
	    			// Only the first PrompTextAndScores element is used; if an item has none, the
	    			// cast node is null and the catch returns "".
	    			NodeList fstNmElmntLst3 = fstElmnt.getElementsByTagName("PrompTextAndScores");
	    			Node node3a = fstNmElmntLst3.item(0);	    			
	    			NodeList fstNmElmntLst3a = ((Element)node3a).getElementsByTagName("PrompTextAndScore");
	    			
	    			System.out.println("PromptText : "+fstNmElmntLst3a.getLength());
	    			for (int k = 0; k < fstNmElmntLst3a.getLength(); k++)
	    			{
	    				Node fstNode3 = fstNmElmntLst3a.item(k);
	    				Element fstElmnt3 = (Element)fstNode3;
	    				fstNmElmntLst2 = fstElmnt3.getElementsByTagName("PromptText");
	    				fstNmElmnt = (Element)fstNmElmntLst2.item(0);
	    				String itemFrage = "";
	    				if(fstNmElmnt!=null)
	    				{
		    				fstNm = fstNmElmnt.getChildNodes();
		    				if(fstNm!=null && fstNm.item(0)!=null)
		    				{
		    					itemFrage = fstNm.item(0).getNodeValue();
		    					System.out.println("PromptText : "+itemFrage);
		    				}
	    				}
	    				fstNmElmntLst2 = fstElmnt3.getElementsByTagName("PromptTextShort");
	    				fstNmElmnt = (Element)fstNmElmntLst2.item(0);
	    				String itemFrage2 = "";
	    				if(fstNmElmnt!=null)
	    				{
		    				fstNm = fstNmElmnt.getChildNodes();
		    				if(fstNm!=null && fstNm.item(0)!=null)
		    				{
		    					itemFrage2 = fstNm.item(0).getNodeValue();
		    					System.out.println("PromptText : "+itemFrage2);
		    				}
	    				}
	    				// IsAnswered is read and printed only; it does not change the output line.
	    				fstNmElmntLst2 = fstElmnt3.getElementsByTagName("IsAnswered");
	    				fstNmElmnt = (Element)fstNmElmntLst2.item(0);
	    				if(fstNmElmnt!=null)
	    				{
		    				fstNm = fstNmElmnt.getChildNodes();
		    				String isAnswered = "";
		    				if(fstNm!=null && fstNm.item(0)!=null)
		    				{
		    					isAnswered = fstNm.item(0).getNodeValue();
		    					System.out.println("IsAnswered : "+isAnswered);
		    				}
	    				}
	    				String antwortStr = "";
	    				String freierText = "";
	    				
	    				
	    				fstNmElmntLst2 = fstElmnt3.getElementsByTagName("RawPosition");
	    				fstNmElmnt = (Element)fstNmElmntLst2.item(0);
	    				String rawPosition = "";
	    				if(fstNmElmnt!=null)
	    				{
		    				fstNm = fstNmElmnt.getChildNodes();
		    				if(fstNm!=null && fstNm.item(0)!=null)
			    			{
		    					rawPosition = fstNm.item(0).getNodeValue();
		    					System.out.println("RawPosition : "+rawPosition);
			    			}
	    				}
	    						
	    				fstNmElmntLst2 = fstElmnt3.getElementsByTagName("RawScore");
	    				fstNmElmnt = (Element)fstNmElmntLst2.item(0);
	    				// The score defaults to the raw position and is replaced by RawScore when
	    				// that element has text. Example: RawPosition 2 and RawScore 1.0 give
	    				// "1.0"; with no RawScore, "2".
	    				antwortStr = rawPosition;
	    				if(fstNmElmnt!=null)
	    				{
		    				fstNm = fstNmElmnt.getChildNodes();
		    				if(fstNm!=null && fstNm.item(0)!=null)
			    			{
		    					antwortStr = fstNm.item(0).getNodeValue();
			    				System.out.println("RawScore : "+antwortStr);
			    			}
	    				}
	    				
	    				fstNmElmntLst2 = fstElmnt3.getElementsByTagName("ResponseStringContainer");
	    				fstNmElmnt = (Element)fstNmElmntLst2.item(0);
	    				freierText = "";
	    				if(fstNmElmnt!=null)
	    				{
		    				fstNm = fstNmElmnt.getChildNodes();
		    				if(fstNm!=null && fstNm.item(0)!=null)
		    				{
		    					freierText = fstNm.item(0).getNodeValue();
		    					System.out.println("ResponseStringContainer : "+freierText);
		    				}
	    				}
	    				
	    				// When the long prompt is missing or empty, the short prompt is used as
	    				// the question.
	    				if(itemFrage.length()==0)
	    					itemFrage = itemFrage2;
	    				
	    				// &#160; is a non-breaking space, so the columns keep their gaps in the
	    				// HTML view.
	    				klarText = klarText + itemNoStr + "&#160;&#160;" + itemFrage  + "&#160;&#160;" + antwortStr + "&#160;&#160;" + freierText+ "<br>";
		    		}
	    		}
	    	}
	    	// The closing tag is added once after all items; an empty report yields only the bold
	    	// heading.
	    	klarText = klarText + "</html>";
	    	return klarText;
		}
		catch(Exception ex)
		{
			// Any failure yields "", so the trial dialog opens with empty content rather than an
			// error.
			ex.printStackTrace();
			return "";
		}	
	}

	/**
	 * This method initializes jButtonInAmbOSFreischalten	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonInAmbOSFreischalten()
	{
		if (jButtonInAmbOSFreischalten == null)
		{
			jButtonInAmbOSFreischalten = new JButton();
			jButtonInAmbOSFreischalten.setBounds(new Rectangle(436, 433, 414, 60));
			jButtonInAmbOSFreischalten.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/DalvotixVerlagSmall.png")));
			jButtonInAmbOSFreischalten.setText("In AmbOS freischalten");
			jButtonInAmbOSFreischalten.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonInAmbOSFreischalten.addActionListener(new java.awt.event.ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{									
					jButtonInAmbOSFreischalten_actionPerformed();
				}
			});	
		}	
		
		return jButtonInAmbOSFreischalten;
	}

	/**
	 * Links the selected product to a local test. Its existing AMBOS_HSI_TESTS row for this ID and
	 * form is deleted first, then the selection dialog is shown. A new row is inserted only if
	 * testID ends up above zero, so cancelling after the delete leaves the product unlinked.
	 */
	void jButtonInAmbOSFreischalten_actionPerformed()
	{
		if (globalTable != null && globalTable.getSelectedRow() != -1)
		{			
			int selectRowNo = globalTable.getSelectedRow();
			produktID = (String) globalTable.getModel().getValueAt(selectRowNo,0);		
			produktName = (String) globalTable.getModel().getValueAt(selectRowNo,2);
			currentBalance = (String) globalTable.getModel().getValueAt(selectRowNo,4);
			produktForm = (String) globalTable.getModel().getValueAt(selectRowNo,5);	
			// Lösche erst Eintrag in der Tabelle um dann alle neue Einträge zu bekommen.
			String sqlWhere = "HSI_TEST_ID='"+sqlLiteral(produktID)+"' AND HSI_TEST_FORM='"+sqlLiteral(produktForm)+"'";
			AmbOS_DataSource ds = new AmbOS_DataSource(session,
					"AMBOS_HSI_TESTS", "*", sqlWhere, "");
			Vector vec = ds.getObjectArray();
			if (vec.size() > 0)
			{
				AmbOS_HSI_Tests hsiTest = (AmbOS_HSI_Tests) vec.elementAt(0);
				// Only the first matching row is deleted.
				hsiTest.executeDeleteCmd(session);
			}
			showFragebogebAuswahlDlg("Fragebogen auswählen", true,"",null);
			// testID is the inherited field read after the dialog call; zero or negative means no
			// insert.
			if (testID > 0)
			{
				AmbOS_Test testSel = AmbOS_Session.smallTableDict.getTestForNo(testID);				
				AmbOS_HSI_Tests hsiTest = new AmbOS_HSI_Tests();
				// The new row's primary key comes from the AMBOS_HSI_TESTS_SEQ sequence.
				Long id = session.ds.getSequenceNextValue("AMBOS_HSI_TESTS_SEQ",session);
				hsiTest.setId(id.intValue());
				hsiTest.setHsi_test_id (produktID);
				hsiTest.setAmbos_test_id (testSel.getTest_nr());
				hsiTest.setAmbos_test_name (testSel.getTestname());
				hsiTest.setHsi_test_name (produktName);
				hsiTest.setHsi_testform (produktForm);
				// The row stores both sides of the link: the selected product's ID, name and form,
				// and the chosen local test's number and name.
				hsiTest.executeInsertCmd(session);
			}		
		}
	}

}
