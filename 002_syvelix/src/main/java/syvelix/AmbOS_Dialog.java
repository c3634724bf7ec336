/*
 * A shared base dialog that ties each window to a session and gives subclasses ready-made helpers.
 * Each constructor first takes the session from a parent frame or dialog where one is given. It
 * then runs jbInit, which loads version strings from a classpath properties file and wires
 * window-close, Escape and mouse-move handling. visible() registers the dialog in the session's
 * dialog list before showing it, and disposeZpt() removes it, closes the session connection and
 * disposes it, so the two calls belong together. The other methods query idiosyncratic-text and
 * person tables, export tables as iText PDFs, HTML-rendered PDFs or semicolon CSV, send mail
 * through JavaMail, compute billing units from a service catalogue, fill letter templates and
 * delete old temporary files.
 */
package syvelix;

import GaltaLio.TherOS_BrowserLaunch;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Kl_AnrechnungsKat;
import brilario.AmbOS_Dienstl_Kl_HonorierungsKat;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Institut;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_LeistungskatalogForAnrechnung;
import brilario.AmbOS_LeistungskatalogForHonorierung;
import brilario.AmbOS_Monat_Jahr;
import brilario.AmbOS_Nachricht;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Patient_Haus_Arzt;
import brilario.AmbOS_Person;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_Subtest;
import brilario.AmbOS_Tag_Monat;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testsession;
import brilario.AmbOS_Utils;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import entity.Person;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLClassLoader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.imageio.ImageIO;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

import org.wellarel.pd4ml.PD4Constants;
import org.wellarel.pd4ml.PD4ML;
import org.wellarel.pd4ml.PD4PageMark;

import ralritix.AutoShow;
import ralritix.GraphicsEval;
import ralritix.GraphicsEvalData;
import ralritix.TestPerformer;

/**
 * Abstract, so only subclasses are created; they inherit the session wiring, the Escape and close
 * handling and every export and mail helper below.
 */
public  abstract class AmbOS_Dialog 
extends JDialog
{
	 /**
	  * Set from the parent in the frame and dialog constructors; the JFrame and no-argument
	  * constructors leave it null until setSession is called, while visible(), disposeZpt() and
	  * most helpers dereference it.
	  */
	 public    AmbOS_Session    session = null;
	 /**
	  * Only the parent reference that matches the constructor used is filled; the other two stay
	  * null.
	  */
	 public     AmbOS_Dialog parentDialog;
	 public    AmbOS_MainFrame   parentFrame;
	 public    JFrame   parentJFrame;
	 
	 /**
	  * Public slot that a child dialog can write back into through setInputValue, for this dialog
	  * to read once a modal child returns.
	  */
	 public    String    inputValue;
	 public    String    inputValue1;
	 private String  dialogName;

	 /**
	  * Filled by jbInit from aktuelleVersion.ini; the version fields below are read from it.
	  */
	 public  Properties  p = new Properties(); 
	 /**
	  * Each version string stays "" if loading the file fails, and becomes null if the file loads
	  * but lacks its key, because Properties.getProperty returns null for a missing key.
	  */
	 public  String             ambosVer  = "";
	 public  String             testbaumVer = "";
	 public  String             graficsVer  = "";
	 public  String             researchVer  = "";
	 public  String             update = "";
	 
	 /**
	  * Epoch milliseconds of the last mouse movement over the dialog, set by this_mouseMoved.
	  */
	 public   long    lastUserAction ;
	 /**
	  * 1000 * 60 * 30 = 1,800,000 ms, that is 30 minutes.
	  */
	 final  long   maxWaitTimeMillis= 1000*60*30;
	 /**
	  * Table and sorter references kept for subclasses; the PDF and HTML export helpers take their
	  * tables as arguments and do not read these.
	  */
	 public  TherOS_TableSorter      globalTherOS_TableSorter;
	 public  TherOS_Table               globalTable;
	 public   int sitzungstypNr =0;
	 public   int testID = 0;
	 public   int subtestNr  = 0;
	 public   int itemNr  = 0;
	 /**
	  * Template text that a child dialog can set through setVorlage; createHtmlDocFromJTable reads
	  * it through getVorlage.
	  */
	 public   String  vorlage = "";
	
	 /**
	  * The session is copied from the main frame before jbInit runs, so the handlers installed
	  * there already see a session; an exception from jbInit is only printed and the dialog is
	  * still built.
	  */
	 public AmbOS_Dialog(AmbOS_MainFrame parent , String title, boolean modal) {
		 super(parent,title,modal);
		 setResizable(true);
    	 session  = parent.getSession();
    	 parentFrame = parent;
	    	try  {
	          jbInit();
	      }
	    	catch (Exception e) {
	          e.printStackTrace();
	      	}
	  }
	 
	 /**
	  * The nested-dialog form inherits the parent dialog's session, so every dialog opened from a
	  * chain shares one session object.
	  */
	 public AmbOS_Dialog(AmbOS_Dialog parent , String title, boolean modal) {
		 super(parent,title,modal);
		 setResizable(true);
    	 session  = parent.getSession();
    	 parentDialog = parent;
	    	try  {
	          jbInit();
	      }
	    	catch (Exception e) {
	          e.printStackTrace();
	      	}
	  }
	 
	 /**
	  * No session is assigned here; setSession must be called before visible() or disposeZpt(),
	  * which both use it.
	  */
	 public AmbOS_Dialog(JFrame parent , String title, boolean modal) {
		 super(parent,title,modal);
		 setResizable(true);
    	 parentJFrame = parent;
	    	try  {
	          jbInit();
	      }
	    	catch (Exception e) {
	          e.printStackTrace();
	      	}
	  }
	 
	 
	 /**
	  * Leaves both the parent references and the session unset; only jbInit runs.
	  */
	 public AmbOS_Dialog(){
			try  {
				 
		          jbInit();
		      }
		    	catch (Exception e) {
		          e.printStackTrace();
		      }
		   }

	  /**
	   * Sets a default size of 218 x 134 and loads version info. A failure there, including a
	   * missing resource, which yields a null stream, only shows an error box and does not stop
	   * the listeners and key binding below from being installed.
	   */
	  private void jbInit() throws Exception{
		  	try{
		  		setSize(new Dimension(218, 134));
		  		// The version file is read as UTF-8 from the system class path instead of the
		  		// platform default encoding.
		  		InputStreamReader in = new InputStreamReader(URLClassLoader.getSystemResourceAsStream("aktuelleVersion.ini"),"UTF-8");
		  		p.load(in);
		  		ambosVer = p.getProperty("Ambos");
		  		testbaumVer = p.getProperty("TestPerformer");
		  		graficsVer = p.getProperty("Graphics");
		  		researchVer = p.getProperty("Research");
		  		update = p.getProperty("Update");
		  		}
		  	catch(Exception e){
		  		JOptionPane.showMessageDialog(this, "Datei nicht gefunden","Versionsinfo-Datei-Fehler",JOptionPane.ERROR_MESSAGE);
		  		}
		  	 // Closing with the window button goes through disposeZpt as well, so the dialog is
		  	 // removed from the session list and the connection is closed just as with Escape.
		  	 addWindowListener(new WindowAdapter() {
			    	  public void windowClosing(WindowEvent e) {
			    		  WinClose( e);
			          	}
		        });

		  	// Any mouse movement over the dialog counts as user activity and resets the session's
		  	// idle counter.
		  	addMouseMotionListener(new MouseMotionAdapter() {
	    		  public void mouseMoved(MouseEvent e) {
	    			 this_mouseMoved(e);
	    		  	}
	    		});
		  
		  	// The Escape key is bound at WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so it works whichever
		  	// child holds focus; the string "escape" links the InputMap entry to the ActionMap
		  	// action.
		  	JRootPane rootPane = this.getRootPane();
	        InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
	 
	        ActionMap aMap = rootPane.getActionMap();
	        aMap.put("escape", new AbstractAction() {
	 
	            public void actionPerformed(ActionEvent e) {
	            	disposeZpt();
	            }
	        });
		  	
	  }
	  /**
	   * Records the time of a key press, prints it and resets the session's minute counter
	   * directly on the field. Unlike this_mouseMoved it does not check for a null session.
	   */
	  private void this_Keypressed(KeyEvent e) {
		  lastUserAction = System.currentTimeMillis();
		  System.out.println(lastUserAction);
		  session.minCounter = 0;
	  }
	  private void WinClose(WindowEvent e){
		  disposeZpt();
	  }
	  /**
	   * The null check matters because the JFrame and no-argument constructors leave session
	   * unset; the counter is reset through setMinCounter rather than the field.
	   */
	  private void this_mouseMoved(MouseEvent e) {
	        lastUserAction = System.currentTimeMillis();
	        if (session != null) {
				session.setMinCounter(0);
		        
	        }
	    }
	   
		  
		  
	  public AmbOS_Session getSession(){
		  return session;
	  }
	  public void       setSession(AmbOS_Session newSession){
		  session =   newSession;
	  }
	  public String getInputValue() {
	    return inputValue;
	       }

	  public void setInputValue(String newInputValue) {
	    inputValue = newInputValue;
	       }
	  
	  public void setInputValue1(String newInputValue) {
	    inputValue1 = newInputValue;
	    }
	  
	  
	  public String getVorlage() {
		return vorlage;
	}

	public void setVorlage(String vorlage) {
		this.vorlage = vorlage;
	}

	
	/**
	 * Opens a modal input dialog with this dialog as parent, centres it on screen and shows it
	 * through visible(), so it joins the session's dialog list. Because it is modal, the call
	 * returns only after the child closes.
	 */
	public void showInputDialogAmbOS(String title, String label, String input,int type,int length) {

		AmbOS_Dialog inputDialog = new AmbOS_Input_Dialog(this,title,true,label, input, type,length);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = inputDialog.getSize();
		// getSize returns a copy, so the clamping changes only the numbers used for centring and
		// not the dialog's real size. Example: on a 1920 x 1080 screen a 400 x 300 dialog is
		// placed at (760, 390); a dialog 2000 wide is treated as 1920 wide and placed at x = 0.
		if (dialogSize.height > screenSize.height) {
			dialogSize.height = screenSize.height;
		}
		if (dialogSize.width > screenSize.width) {
			dialogSize.width = screenSize.width;
		}
		inputDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		inputDialog.visible(true);

	}
	

	  /**
	   * Same create, clamp, centre and show sequence as showInputDialogAmbOS, for the session-type
	   * choice dialog.
	   */
	  public void showSitzTypAuswahlDlg(String title) {

		  AmbOS_Dialog inputDialog = new AmbOS_SitzTypAuswahlDlg(this,title);

		  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		  Dimension dialogSize = inputDialog.getSize();
		  if (dialogSize.height > screenSize.height) {
			  dialogSize.height = screenSize.height;
		  }
		  if (dialogSize.width > screenSize.width) {
			  dialogSize.width = screenSize.width;
		  }
		  inputDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		  inputDialog.visible(true);

	  }

	
	  /**
	   * Same create, clamp, centre and show sequence, passing the test filter arguments on to the
	   * questionnaire choice dialog.
	   */
	  public void showFragebogebAuswahlDlg(String title,boolean nurTest,
				String unterTestArt, AmbOS_Test ausgewaelterTest) {

		  AmbOS_Dialog inputDialog = new AmbOS_FragebogebAuswahlDlg(this,title,nurTest,unterTestArt,ausgewaelterTest);

		  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		  Dimension dialogSize = inputDialog.getSize();
		  if (dialogSize.height > screenSize.height) {
			  dialogSize.height = screenSize.height;
		  }
		  if (dialogSize.width > screenSize.width) {
			  dialogSize.width = screenSize.width;
		  }
		  inputDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		  inputDialog.visible(true);

	  }
	  /**
	   * Stores an internal message from one service provider to another with status "N" and the
	   * current date, then emails the recipient a plain notice. The message text itself is not put
	   * in the mail, and sendMail's result is ignored, so an empty address or mail host skips the
	   * mail silently.
	   */
	  public void sendNachricht(String betreff, AmbOS_Dienstleister to, AmbOS_Dienstleister from,String nachrichtText ){ 
		  
		  AmbOS_Nachricht nachricht = new AmbOS_Nachricht();

		  nachricht.setToDienstleisterNr(to.getTherapeut_nr());
		  nachricht.setDatum(new Date());
		  nachricht.setFromDienstleisterNr(from.getTherapeut_nr());
		  nachricht.setStatus("N");
		  nachricht.setNachricht(nachrichtText);
		  nachricht.setBetreff(betreff);

		  nachricht.nachrichtSenden(session);
		  
		  sendMail(to.getEmail());
	  }
	  
	  /**
	   * Does nothing unless a case-manager session exists. The message carries 0 as both sender
	   * and receiver numbers, is tagged with the institute's project ID, and is stored through the
	   * case-manager session before the institute's case-manager address is notified by mail.
	   */
	  public void sendNachrichtAnCM(String betreff, String nachrichtText ){   
		  if (session.getcMsession() != null){
			 
				 AmbOS_Institut institut = session.getInstitutObjekt();
			  AmbOS_Nachricht nachricht = new AmbOS_Nachricht();
			
			  nachricht.setToDienstleisterNr(0);
			  nachricht.setDatum(new Date());
			  nachricht.setFromDienstleisterNr(0);
			  nachricht.setNachrichtVomInstNo(session.getInstitutObjekt().getIvProjekID());
			  nachricht.setStatus("N");
			  nachricht.setNachricht(nachrichtText);
			  nachricht.setBetreff(betreff);

			  nachricht.nachrichtSenden(session.getcMsession());
			  
			  sendMail(institut.getCaseManagerEMail());
			  
			  
			  
	  		  			}
			}
	  
	  /**
	   * The order is: leave the session's dialog list, close the connection under this class's
	   * name, then dispose the window. Escape and the window-close button both end up here.
	   */
	  void disposeZpt(){
		  session.getDialogsVec().remove(this);
		  System.out.println("Removed: "+session.getDialogsVec().size());
		  session.closeConn(getClass().getName());
		  dispose();	  
	  }
	  /**
	   * The dialog is added to the session list before setVisible, because for a modal dialog
	   * setVisible(true) blocks until it closes. Calling visible(false) still adds the dialog to
	   * the list.
	   */
	  void visible(boolean visible){
		  session.getDialogsVec().add(this);
		  if (AmbOS_Session.ISDEBUG) System.out.println("Added: "+session.getDialogsVec().size());
		  setVisible(visible);	  
	  }

	public String getDialogName() {
		return dialogName;
	}

	public void setDialogName(String newDialogName) {
		 dialogName =  newDialogName;
	}
	
	/**
	 * Returns false only when the test has 'VORHER' idiosyncratic text templates and the session's
	 * topic person has no individual rows for it. A test without such templates counts as
	 * complete. An error on the outer query gives true and one on the inner query gives false.
	 */
	public  boolean checkIdiosyncraticTextsComplete(AmbOS_Testsession testSession){
		   String sqlCmd = "SELECT * FROM IdiosyncraticText WHERE testId="+testSession.getTestID()+" and INPUTWHEN='VORHER'";
		   ResultSet rs  = session.ds.fetchExtern(sqlCmd,  session);
		   
		   try {
			   if (!rs.next()) {
						return true;
			   }
			   else{
				   // Any single individual row for this test and person is enough to count as
				   // complete; the rows' TEXT values are not checked.
				   String sqlCmd1 = "SELECT * FROM IdiosyncraticTextForIndividual WHERE testId="+testSession.getTestID()+ " and PersonId="+testSession.getTopicID();
				   ResultSet rs1   = session.ds.fetchExtern(sqlCmd1,  session);
				   try {
					   if (rs1.next()) {
								return true;
					   }
				   }
				   catch(Exception ex) {
				   }
				   return false;
	    		}
			}
		   catch(Exception ex)
			{
		     }
		   return  true;
	}
	
	/**
	 * True only if at least one idiosyncratic text with INPUTWHEN='VORHER' exists for the test; a
	 * query error gives false.
	 */
	public  boolean checkIdiosyncraticTexts(AmbOS_Testsession testSession){
		   String sqlCmd = "SELECT * FROM IdiosyncraticText WHERE testId="+testSession.getTestID()+" and INPUTWHEN='VORHER'";
		   ResultSet rs  = session.ds.fetchExtern(sqlCmd,  session);
		   
		   try {
			   if (!rs.next()) {
					return false;
			   }
			   else{
				   return true;
	    		}
			}
		   catch(Exception ex)
			{
				
		     }
		   return  false;
	}
	
	/**
	 * Collects the filled-in individual texts for the session's test and topic person in IDIONO
	 * order, skipping null and empty values. An error while iterating returns whatever was
	 * gathered before it.
	 */
	public  Vector getIdeoTexteForTest(AmbOS_Testsession testSession){
		 Vector ideoTexteVec = new Vector();
		 String sqlCmd1    = "SELECT * FROM IDIOSYNCRATICTEXTFORINDIVIDUAL WHERE TESTID="+testSession.getTestID()
		 										+" AND PERSONID="+testSession.getTopicID()+" AND  TEXT IS NOT NULL ORDER BY IDIONO";
		 ResultSet rs1     = session.ds.fetchExtern(sqlCmd1,session);
	 		
		 try {
			 while (rs1.next()){
				 String text = rs1.getString("TEXT");
				 if ((text != null)&&(text.length()>0)){
					 ideoTexteVec.add(text);
				 }
	 		}
 	 	}
 		catch(Exception ex)
 		{
     	}
		return ideoTexteVec;
	}
	
	  /**
	   * Returns the still-empty individual text rows (TEXT IS NULL) as data-source objects in
	   * IDIONO order, not as strings like getIdeoTexteForTest.
	   */
	  public  Vector getEmptyIdeoTexteForTest(AmbOS_Testsession testSession){
			 
		  String sqlWhere1 = "testId="+testSession.getTestID()+ " AND PERSONID ="+testSession.getTopicID()+" AND TEXT IS NULL";
		  AmbOS_DataSource ds1 	        =	  new AmbOS_DataSource(session,"IDIOSYNCRATICTEXTFORINDIVIDUAL", "*", sqlWhere1, "ORDER BY IDIONO");
		  Vector ideoTexteVec1 = ds1.getObjectArray();
		
		
		return ideoTexteVec1;
	}
	  
		/**
		 * bearb 1 selects the patient goal form, any other value the therapist form. The patient's
		 * first test session for that form is then checked by TestPerformer. A connection is
		 * created on demand, and any exception, including the case where no first session is
		 * found, yields false.
		 */
		public boolean pruefeZieleComplete(AmbOS_Patient patient, int bearb){
			
			int gasTestNr = 0;
		
			if (bearb == 1){
				gasTestNr = AmbOS_Session.GAS_PT_FB_NR;
			}
			else{
				gasTestNr = AmbOS_Session.GAS_TH_FB_NR;
			}
			AmbOS_Testsession firstTestSession = patient.getFirstTestSessionForTest(session, gasTestNr, bearb);
			boolean test = false;
			try{
				if (session.getDbConnection() == null){
					session.createConnection();
				}
				test = TestPerformer.checkIdiosyncraticTextsComplete(session.getDbConnection(), firstTestSession.getID());
			}
			catch(Exception ex) {
				System.err.println("Fehler: " + ex);
				return false;
			}
			return test;
		}
	  
	/**
	 * For every test session linked to the sitting for role bearb, in REINFOLGE order, this
	 * assigns and saves interviewer, topic and proband persons first. It then checks whether the
	 * idiosyncratic texts are complete and offers to fill in any that are missing. Errors for one
	 * test session are printed and the loop goes on to the next.
	 */
	public void pruefeIdioTexteComplete(AmbOS_Sitzung mySitzung, int  bearb){
				
		String bearbeiter = AmbOS_Session.smallTableDict.getRolleName(new Integer(bearb));
		AmbOS_DataSource ds  = new AmbOS_DataSource(session, "ZPT_SITZUNG_TESTSESSION", 
												"*",
												"SITZUNGS_NR="+mySitzung.getSitzungs_nr()+" AND BEARBEITER="+bearb,
												"order by REINFOLGE");
		
		Vector obArray =  ds.getObjectArray();
		// Both IDs are turned into strings because they are stored as person NAME values in
		// getPersonId: the interviewer is the client's therapist number and the proband is the
		// client number.
		String interViewer = mySitzung.getKlient(session).getTherapeut_nr()+"";
		String proband = mySitzung.getKlient_nr()+"";
		
		for ( int i = 0; i < obArray.size(); i++){
			 AmbOS_Sitzung_Testsession sitzTestsession =  (AmbOS_Sitzung_Testsession) obArray.elementAt(i);
			 AmbOS_Testsession testSession = sitzTestsession.getTestsession(session);
			 if (testSession != null){
				 setAndSavePerson(testSession,bearbeiter,interViewer,proband);
	 		}
			 
			 boolean test = false;
			 try{
				 if (session.getDbConnection() == null){
						session.createConnection();
				 }
				 test = TestPerformer.checkIdiosyncraticTextsComplete(session.getDbConnection(), sitzTestsession.getTestsession_ID() );
				 if (!test){
					 int retVal =     JOptionPane.showConfirmDialog(this,
			            	     "Es sind f\u00fcr die ("+sitzTestsession.getTestName(session)+" "+bearbeiter+") noch idiosynkratische Textteile offen!\n"+"M\u00f6chten Sie diese jetzt eingeben?",
			            	     "Idiosyncratiche Textteile",
			            	     JOptionPane.YES_NO_OPTION);   
					 // On Yes the missing texts are filled for the test session with mode "F"; on
					 // No the loop simply goes on.
					 if (retVal == JOptionPane.YES_OPTION){
						 TestPerformer.fillIdiosyncraticTexts(session.getDbConnection(), testSession.getID(), "F");
					 }
				 }
			 }
			 catch(Exception ex) {
				 System.err.println("Fehler: " + ex);
			 }
		 }
		 
	}
		 /**
		  * writeBytes keeps only the low eight bits of each char, so the file is written one byte
		  * per character followed by "\n". Write errors are printed only in debug mode.
		  */
		 void writeInFile(DataOutputStream dOutPut,String toWrite)
		{
			try
			{
				 dOutPut.writeBytes(toWrite+"\n");
	        }catch(Exception e2 )
			{
				if (AmbOS_Session.ISDEBUG) System.out.println("Error: writeInFile"+e2.getMessage());
	        }
		}
	
		/**
		 * The topic is always the patient. The proband is the patient when the role name is
		 * "PATIENT" and the interviewer otherwise. Example: role "THERAPEUT", interviewer "12",
		 * proband "345" gives a PROBAND person named "12". The updated test session is written
		 * back at once.
		 */
		public void setAndSavePerson(AmbOS_Testsession testsession, String rolle, String interViewer, String proband){
			
			int INTERVIEWER  = getPersonId(Person.INTERVIEWER,testsession.getTestID(),interViewer);
			int TOPIC	         = getPersonId(Person.TOPIC,testsession.getTestID(),proband);
			int PROBAND 	  = 0; 
			
			if (rolle.equals("PATIENT")){
				PROBAND	         = getPersonId(Person.PROBAND,testsession.getTestID(),proband);
			}
			else{
			    PROBAND	         = getPersonId(Person.PROBAND,testsession.getTestID(),interViewer);
			}
			
			testsession.setInterviewerID(INTERVIEWER);
			testsession.setTopicID(TOPIC);
			testsession.setProbandID(PROBAND);
			
			session.ds.executeCommand(testsession.getUpdateCmd(),session);
			
					
		}
		/**
		 * Finds the person by name, role and test. With one match its ID is returned. With
		 * several, the first that owns individual text rows wins, or else the last one checked.
		 * With none, a new PERSON row gets the next PERSONSEQ value, so repeat calls for the same
		 * name reuse that row.
		 */
		public int getPersonId(String bearbeiter, int testID, String name){
					
			 String sqlCmd 	= "NAME='"+quoteSqlText(name)+"' AND ROLE="+"'"+ quoteSqlText(bearbeiter)+"'"+" AND TESTID="+testID;
		     AmbOS_DataSource ds             =	 new AmbOS_DataSource(session,"PERSON", "*", sqlCmd, "");
		     Vector personVec = ds.getObjectArray();
		     AmbOS_Person person = null;
		 	if (personVec.size()  == 1){
		 		person = ((AmbOS_Person) personVec.elementAt(0));
		 		return person.getId();
		 	}
			 else if (personVec.size()  > 1){
				 for (int i = 0; i<personVec.size();i++  ){
					 person = ((AmbOS_Person) personVec.elementAt(i));
					 String sqlCmd1 	= "TESTID="+testID+"AND PERSONID="+ (person).getId();
				     AmbOS_DataSource ds1             =	 new AmbOS_DataSource(session,"IDIOSYNCRATICTEXTFORINDIVIDUAL", "*", sqlCmd1, "");
				     Vector vec = ds1.getObjectArray();
				     if (vec.size()  > 0){
				    	 return person.getId();
				     }
				 }
				 return person.getId();
			 }
			 
			 int personNextId =	 session.ds.getSequenceNextValue("PERSONSEQ", session).intValue();
			 person = new AmbOS_Person();
			 person.setId(personNextId);
			 person.setName(name);
			 person.setRole(bearbeiter);
			 person.setTestId(testID);
						 
			 session.ds.executeCommand(person.getInsertCmd(),  session);
		
		  return person.getId();
		}
		
		/**
		 * Doubles single quotes so a value fits inside a SQL string literal, for example a'b
		 * becomes a''b; null is passed through unchanged.
		 */
		private static String quoteSqlText(String value){
			if (value == null){
				return value;
			}
			return value.replace("'", "''");
		}
		
		/**
		 * Splits the given path at its last '/' or, failing that, at its last backslash. Example:
		 * "C:\tmp\a.csv" gives directory "C:\tmp" and file "a.csv". An empty input starts in the
		 * temp directory. Cancelling returns "", otherwise the dialog's directory and file name
		 * are joined.
		 */
		public String getFileOpenDialog(String fileNameIn){
		    int index = fileNameIn.lastIndexOf("/");
		    if (index == -1) {
		      index = fileNameIn.lastIndexOf("\\");
		    }
		    String dirName = "";
		    String fileName = "";
		    if (index != -1) {
		      fileName = fileNameIn.substring(index + 1, fileNameIn.length());
		      dirName = fileNameIn.substring(0, index);
		    }
		    
		    FileDialog d = new FileDialog(this, "Öfnen", FileDialog.LOAD);
		    d.setFile(fileName);
		    if (fileNameIn.length() != 0) {
		      d.setDirectory(dirName);
		    }
		    else {
		      d.setDirectory(AmbOS_Session.tmpDir);
		    }
		    d.setVisible(true);
		    String dir = d.getDirectory();
		    String f = d.getFile();
		    if (f == null) {
		      return "";
		    }
		    return dir + f;
		}

		  
		/**
		 * Only the file name part of the input is kept; the save dialog always starts in the
		 * session's temp directory, and cancelling returns "".
		 */
		public String getFileSaveDialog(String fileNameIn){
			
		    int index = fileNameIn.lastIndexOf("/");
		    if (index == -1) {
		      index = fileNameIn.lastIndexOf("\\");
		    }
		    if (index != -1) {
		      fileNameIn = fileNameIn.substring(index + 1, fileNameIn.length());
		    }
		    FileDialog d = new FileDialog(this, "Speichern", FileDialog.SAVE);
		    d.setFile(fileNameIn);
		    d.setDirectory(AmbOS_Session.tmpDir);
		    d.setVisible(true);
		    String dir = d.getDirectory();
		    String f = d.getFile();
		    if (f == null) {
		      return "";
		    }
		    return(dir + f);
		}
		
		 /**
		  * Writes the text area's contents as one 12-point Helvetica phrase to the shared PDF
		  * output file on A4 with 50-point margins. Header and footer are set before open() so
		  * they appear from the first page on. On any failure it returns false without opening
		  * anything; on success the file is opened through sendToPrinter.
		  */
		 public boolean createPdfFileFromTextArea(JTextArea jTextArea, String titel){
			 String fileName = ""; 
			 try {
		      		fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
		      
		      		com.lowagie.text.Document document = new com.lowagie.text.Document(PageSize.A4,50,50,50,50);
		      		com.lowagie.text.pdf.PdfWriter.getInstance(document, new java.io.FileOutputStream(fileName));
		      		document.addAuthor("Ambos");
		      		document.addSubject(titel);
		      		String currentDateString = TherOS_Format.dateToDateAndTimeStringToShow(new Date());
		      		HeaderFooter header = new HeaderFooter(new Phrase("Ausgedruckt von: "+session.getLogin_therapeut().getNameVoname()), false); 
		      		HeaderFooter footer = new HeaderFooter(new Phrase("Ausgeduckt am: "+currentDateString), false);  
		      		document.setHeader(header);
		      		document.setFooter(footer);
		      	
		      		document.open();
		      		
		      		com.lowagie.text.Phrase p = new com.lowagie.text.Phrase(jTextArea.getText(), FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL) );
		      		document.add(p);

		      		document.close();
		            
			  		}
		 		catch (Exception e1){
		      				e1.printStackTrace();
		      				return false;
		      				}
		    	sendToPrinter(fileName);
		 		return true;
		 }
		 /**
		  * Hands the file to TherOS_BrowserLaunch.open; if that throws, the user only sees a
		  * message and the caller is not told.
		  */
		 public void sendToPrinter(String fileName){
			 try {
			     	TherOS_BrowserLaunch.open(fileName);
			     } 
				 catch (Exception e1) {
					 JOptionPane.showMessageDialog(this, "Es kann keine Datei erzeugt werden!");
					 return;
			     }
			     
		 }
		 
		 	 /**
		 	  * Builds an iText table from the visible columns and opens the PDF. A column counts
		 	  * as visible when its view width is above zero. pageRotate selects landscape A4.
		 	  * Column i of the sorter is assumed to match column i of the table's column model.
		 	  */
		 	 public boolean createPdfFileFromTableSorter(String  tableName, TherOS_TableSorter therOS_TableSorter, TherOS_Table table, boolean pageRotate){
				 String fileName = ""; 
				 try {
			      		fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
			      		
			      		File file    = new File(fileName);
			      		// The shared output file is deleted first, so a stale PDF from an earlier
			      		// export is not left in place if the new one cannot be written.
			      		if (file.exists()){
			      			file.delete();
			      		}
			      		com.lowagie.text.Document document = null;
			      		if (!pageRotate){
			      			document  = new com.lowagie.text.Document(PageSize.A4,20,20,50,50);
			      		}
			      		else{
			      			document  = new com.lowagie.text.Document(PageSize.A4.rotate(),20,20,50,50);
			      		}
			      		
			      		
			      		com.lowagie.text.pdf.PdfWriter.getInstance(document, new java.io.FileOutputStream(fileName));
			      		document.addAuthor("Ambos");
			      		document.addSubject(tableName);
			      		document.newPage(); 
			      		String currentDateString = TherOS_Format.dateToDateAndTimeStringToShow(new Date());
			      		if (session.getLogin_therapeut() != null){
			      			HeaderFooter header = new HeaderFooter(new Phrase("Ausgedruckt von: "+session.getLogin_therapeut().getNameVoname()), false); 
			      			document.setHeader(header);
			      		}
			      				
			      		HeaderFooter footer = new HeaderFooter(new Phrase("Ausgeduckt am: "+currentDateString), false);  
			      		document.setFooter(footer);
			      		
			      		document.open();
			      			      		
			      		// Columns hidden by a width of 0 are skipped here and in every later loop,
			      		// so the header count, the width array and the cells per row all agree.
			      		int colAnzahl = 0 ;
			      		for (int i = 0;i<therOS_TableSorter.getColumnCount();i++){
			      			TableColumn col = table.getColumnModel().getColumn(i);
			      			if (col.getWidth() > 0){	
			      				colAnzahl++;	
			      			}
			      		}
			      		com.lowagie.text.Table datatable = new com.lowagie.text.Table(colAnzahl);
			      		datatable.setCellsFitPage(true);
			      		// The cell padding is set to the number of visible columns; with 6 visible
			      		// columns each cell gets a padding of 6.
			      		datatable.setPadding(colAnzahl);
			      		datatable.setSpacing(0);
			      		int[] headerwidths = new int[colAnzahl]; 
			      	    Vector pdfHeader = new Vector();
			      	    int headerNo = 0;
		      			for (int i = 0;i<therOS_TableSorter.getColumnCount();i++){
		      				TableColumn col = table.getColumnModel().getColumn(i);
			      			if (col.getWidth() > 0 && headerNo < colAnzahl){
			      				// The first row's value sets each column's type. Boolean columns
			      				// get a fixed relative width of 50, others their current pixel
			      				// width; iText treats these widths as proportions of the table.
			      				Object value = therOS_TableSorter.getValueAt(0, i);
			      				if (value instanceof Boolean){
			      					headerwidths[headerNo] = 50 ;
			      					pdfHeader.add(col.getHeaderValue());
			      					headerNo++;
	      						}
			      				else{
			      					headerwidths[headerNo] = col.getWidth();
			      					System.out.println(col.getPreferredWidth());
			      					pdfHeader.add(col.getHeaderValue());
			      					headerNo++;
	      						}
			      			}
		      			}
		      			datatable.setWidths(headerwidths);
		      			datatable.setWidth(100);
		      			// The title row spans every column, and both it and the column header row
		      			// come before endHeaders(), so iText repeats both at the top of each new
		      			// page.
		      			Cell cell = new Cell(new Phrase(tableName, FontFactory.getFont(FontFactory.HELVETICA, 16f, Font.BOLD)));
		      			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		      			cell.setLeading(30f);
		      			cell.setColspan(colAnzahl);
		      			cell.setBackgroundColor(new Color(139, 197, 255));
		      			datatable.addCell(cell);
		      			datatable.getDefaultCell().setBorderWidth(2);
		      			
		      			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				      	for (int i = 0; i < pdfHeader.size();i++){
					    		 String str = (String) pdfHeader.elementAt(i);
					    		 // An empty header title is printed as "-" so that the cell is not
					    		 // empty.
					    		 if (str.length()  == 0){
					    		 	str = "-";
			     		 		}
					    	cell = new Cell(new Phrase(str, FontFactory.getFont(FontFactory.HELVETICA, 10f, Font.BOLD)));
			      			cell.setBackgroundColor(new Color(200, 227, 254));
			      			datatable.addCell(cell);  	
				      	}
				      	datatable.endHeaders();
				      	datatable.getDefaultCell().setBorderWidth(1);
			      		datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
			      		
			      		// Check-box icons are loaded from the class path and scaled to 50 %; if
			      		// loading fails they stay null and the boolean cells fall back to the text
			      		// markers "x" and "-".
			      		Image checkedBox    	= null; 
			      		Image unCheckedBox   = null;
			      		com.lowagie.text.Image  checkedBoxiText = null;
			      		com.lowagie.text.Image  unCheckedBoxiText = null;
			      		try{
			      			checkedBox     	= Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/checkBoxChecked.png"));
			      			checkedBoxiText  =  com.lowagie.text.Image.getInstance(checkedBox, null, false);
			      			checkedBoxiText.scalePercent(50f);
			      			unCheckedBox     	= Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/checkBoxUnchecked.png"));
			      			unCheckedBoxiText  =  com.lowagie.text.Image.getInstance(unCheckedBox, null, false);
			      			unCheckedBoxiText.scalePercent(50f);
			      			}
			      		catch(Exception ex){
			      			System.out.println(ex.getMessage());
			      		}
			      		
				      	 // Rows are counted on the table but values are read from the sorter, so
				      	 // the two must list the same rows in the same order.
				      	 for (int i = 0;i<table.getRowCount();i++){
					    		for (int j = 0;j<table.getColumnCount();j++){
					    			TableColumn col = table.getColumnModel().getColumn(j);
						    				 if (col.getWidth() > 0){
						    					 cell = null;
						    					 Object value = therOS_TableSorter.getValueAt(i,j);
						    						 if (value != null){ 
									    				 if (value instanceof Boolean){
									    					 if ((Boolean)value){
									    						 if (checkedBoxiText != null){
									    							 cell = new Cell();
									    							 cell.add(checkedBoxiText);
									    						 }
									    						 else{
									    							 cell = new Cell(new Phrase("x", FontFactory.getFont(FontFactory.HELVETICA, 12f, Font.BOLD)));
									    						 }
									    					 }
									    					 else{
									    						 if (checkedBoxiText != null){
									    							 cell = new Cell();
									    							 cell.add(unCheckedBoxiText);
									    						 }
									    						 else{
									    							 cell = new Cell(new Phrase("-", FontFactory.getFont(FontFactory.HELVETICA, 12f, Font.BOLD)));
									    						 }
									    					 }
									    					 cell.setBackgroundColor(new Color(200, 227, 254));
									    					 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
									    					 datatable.addCell(cell);
											    		}
									    				else{
									    					 // Dates are printed in the day-month-year form of
									    					 // TherOS_Format; any other value prints via
									    					 // toString, with "" turned into "-".
									    					 if (value instanceof Date){
									    						 String s =  TherOS_Format.dateTostringToDDMMYYYYToShow((Date) value);
									    						 cell = new Cell(new Phrase(s,FontFactory.getFont(FontFactory.HELVETICA, 8f, Font.NORMAL) ));
									    						 cell.setBackgroundColor(new Color(200, 227, 254));
							 					    			 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
							 					    			 datatable.addCell(cell);
									    					 }
									    					 else{
										    					 if (value.equals("")){
										    						 value = "-";	
													    		 }
										    					 String newString = value.toString();
										    					 // Line breaks are kept as they are; iText starts a
										    					 // new line at each one.
										    					 cell = new Cell(new Phrase(newString,FontFactory.getFont(FontFactory.HELVETICA, 8f, Font.NORMAL) ));
						 					    				 cell.setBackgroundColor(new Color(200, 227, 254));
								 					    		 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
								 					    		 datatable.addCell(cell);
	 					    				    				
									    					}		
							   
									     				 }
									    		}
											    			else{
								 					    		// A null value also becomes a centred "-" cell with
								 					    		// the same background, so every visible column gets
								 					    		// exactly one cell per row.
								 					    		cell = new Cell(new Phrase("-",FontFactory.getFont(FontFactory.HELVETICA, 8f, Font.NORMAL) ));
								 					    		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					 					    					cell.setBackgroundColor(new Color(200, 227, 254));
			 					    							datatable.addCell(cell);
	 					    					}
						    	}
					    		}
				      		}
				      		document.add(datatable);
			      		
			      		
			      		document.close();
			            
					  		}
			 		catch (Exception e1){
			      				e1.printStackTrace();
			      				return false;
			      				}
			    	sendToPrinter(fileName);
			 		return true;
			 }
		  	 
		  	 /**
		  	  * Puts one AWT image on an A4 page with 50-point margins, landscape when pageRotate
		  	  * is set. If the image cannot be converted, that error is dropped, and the document
		  	  * is still closed and opened.
		  	  */
		  	 public boolean createPdfFileFromImage(String  tableName, Image image, boolean pageRotate){
				 String fileName = ""; 
				 try {
			      		fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
			      		
			      		File file    = new File(fileName);
			      		if (file.exists()){
			      			file.delete();
			      		}
			      		com.lowagie.text.Document document = null;
			      		int rand = 50;
			      		if (!pageRotate){
			      			document  = new com.lowagie.text.Document(PageSize.A4,rand,rand,rand,rand);
			      		}
			      		else{
			      			document  = new com.lowagie.text.Document(PageSize.A4.rotate(),rand,rand,rand,rand);
			      		}
			      		
			      		
			      		com.lowagie.text.pdf.PdfWriter.getInstance(document, new java.io.FileOutputStream(fileName));
			      		document.addAuthor("Ambos");
			      		document.addSubject(tableName);
			      		document.newPage(); 
			      		document.open();
			      	
			      		try{
			      			com.lowagie.text.Image iTextImage     	= com.lowagie.text.Image.getInstance(image, null, false);
			      			iTextImage.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
			      			document.add(iTextImage);
			      		}
			      		catch(Exception ex){
			      			
			      		
			      		}
			      		
			      		
			      		document.close();
			            
					  		}
			 		catch (Exception e1){
			      				e1.printStackTrace();
			      				return false;
			      				}
			    	sendToPrinter(fileName);
			 		return true;
			 }
		  	 
		  	 
		  	 /**
		  	  * Same layout as createPdfFileFromTableSorter, but values come straight from the
		  	  * JTable's model by model index, so they appear in model order and not in any sorted
		  	  * view order.
		  	  */
		  	 public boolean createPdfFileFromJTable(String  tableName, JTable table, boolean pageRotate){
				 String fileName = ""; 
				 try {
			      		fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
			      		
			      		File file    = new File(fileName);
			      		if (file.exists()){
			      			file.delete();
			      		}
			      		com.lowagie.text.Document document = null;
			      		if (!pageRotate){
			      			document  = new com.lowagie.text.Document(PageSize.A4,20,20,50,50);
			      		}
			      		else{
			      			document  = new com.lowagie.text.Document(PageSize.A4.rotate(),20,20,50,50);
			      		}
			      		
			      		
			      		com.lowagie.text.pdf.PdfWriter.getInstance(document, new java.io.FileOutputStream(fileName));
			      		document.addAuthor("Ambos");
			      		document.addSubject(tableName);
			      		document.newPage(); 
			      		String currentDateString = TherOS_Format.dateToDateAndTimeStringToShow(new Date());
			      		if (session.getLogin_therapeut() != null){
			      			HeaderFooter header = new HeaderFooter(new Phrase("Ausgedruckt von: "+session.getLogin_therapeut().getNameVoname()), false); 
			      			document.setHeader(header);
			      		}
			      				
			      		HeaderFooter footer = new HeaderFooter(new Phrase("Ausgeduckt am: "+currentDateString), false);  
			      		document.setFooter(footer);
			      		
			      		document.open();
			      			      		
			      		int colAnzahl = 0 ;
			      		// The model's column count drives the loop, while widths come from the
			      		// view's column model by the same index, so the view columns must not be
			      		// reordered.
			      		for (int i = 0;i<table.getModel().getColumnCount();i++){
			      			TableColumn col = table.getColumnModel().getColumn(i);
			      			if (col.getWidth() > 0){	
			      				colAnzahl++;	
			      			}
			      		}
			      		com.lowagie.text.Table datatable = new com.lowagie.text.Table(colAnzahl);
			      		datatable.setCellsFitPage(true);
			      		datatable.setPadding(colAnzahl);
			      		datatable.setSpacing(0);
			      		int[] headerwidths = new int[colAnzahl]; 
			      	    Vector pdfHeader = new Vector();
			      	    int headerNo = 0;
		      			for (int i = 0;i<table.getModel().getColumnCount();i++){
		      				TableColumn col = table.getColumnModel().getColumn(i);
			      			if (col.getWidth() > 0 && headerNo < colAnzahl){
			      				Object value = table.getModel().getValueAt(0, i);
			      				if (value instanceof Boolean){
			      					headerwidths[headerNo] = 50 ;
			      					pdfHeader.add(col.getHeaderValue());
			      					headerNo++;
	      						}
			      				else{
			      					headerwidths[headerNo] = col.getWidth();
			      					System.out.println(col.getPreferredWidth());
			      					pdfHeader.add(col.getHeaderValue());
			      					headerNo++;
	      						}
			      			}
		      			}
		      			datatable.setWidths(headerwidths);
		      			datatable.setWidth(100);
		      			Cell cell = new Cell(new Phrase(tableName, FontFactory.getFont(FontFactory.HELVETICA, 16f, Font.BOLD)));
		      			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		      			cell.setLeading(30f);
		      			cell.setColspan(colAnzahl);
		      			cell.setBackgroundColor(new Color(139, 197, 255));
		      			datatable.addCell(cell);
		      			datatable.getDefaultCell().setBorderWidth(2);
		      			
		      			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				      	for (int i = 0; i < pdfHeader.size();i++){
					    		 String str = (String) pdfHeader.elementAt(i);
					    		 if (str.length()  == 0){
					    		 	str = "-";
			     		 		}
					    	cell = new Cell(new Phrase(str, FontFactory.getFont(FontFactory.HELVETICA, 10f, Font.BOLD)));
			      			cell.setBackgroundColor(new Color(200, 227, 254));
			      			datatable.addCell(cell);  	
				      	}
				      	datatable.endHeaders();
				      	datatable.getDefaultCell().setBorderWidth(1);
			      		datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
			      		
			      		Image checkedBox    	= null; 
			      		Image unCheckedBox   = null;
			      		com.lowagie.text.Image  checkedBoxiText = null;
			      		com.lowagie.text.Image  unCheckedBoxiText = null;
			      		try{
			      			checkedBox     	= Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/checkBoxChecked.png"));
			      			checkedBoxiText  =  com.lowagie.text.Image.getInstance(checkedBox, null, false);
			      			checkedBoxiText.scalePercent(50f);
			      			unCheckedBox     	= Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/checkBoxUnchecked.png"));
			      			unCheckedBoxiText  =  com.lowagie.text.Image.getInstance(unCheckedBox, null, false);
			      			unCheckedBoxiText.scalePercent(50f);
			      			}
			      		catch(Exception ex){
			      			System.out.println(ex.getMessage());
			      		}
			      		
			      		// These prints and the per-cell print below write the row count, column
			      		// count and every value to standard output during export.
			      		System.out.println(table.getRowCount());
			      		System.out.println(table.getColumnCount());
				      	 for (int i = 0;i<table.getRowCount();i++){
					    		for (int j = 0;j<table.getColumnCount();j++){
					    			TableColumn col = table.getColumnModel().getColumn(j);
						    				 if (col.getWidth() > 0){
						    					 cell = null;
						    					 Object value = table.getModel().getValueAt(i,j);
						    					 System.out.println(value);
						    					
						    						 if (value != null){ 
									    				 if (value instanceof Boolean){
									    					 if ((Boolean)value){
									    						 if (checkedBoxiText != null){
									    							 cell = new Cell();
									    							 cell.add(checkedBoxiText);
									    						 }
									    						 else{
									    							 cell = new Cell(new Phrase("x", FontFactory.getFont(FontFactory.HELVETICA, 12f, Font.BOLD)));
									    						 }
									    					 }
									    					 else{
									    						 if (checkedBoxiText != null){
									    							 cell = new Cell();
									    							 cell.add(unCheckedBoxiText);
									    						 }
									    						 else{
									    							 cell = new Cell(new Phrase("-", FontFactory.getFont(FontFactory.HELVETICA, 12f, Font.BOLD)));
									    						 }
									    					 }
									    					 cell.setBackgroundColor(new Color(200, 227, 254));
									    					 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
									    					 datatable.addCell(cell);
											    		}
									    				else{
									    					 if (value instanceof Date){
									    						 String s =  TherOS_Format.dateTostringToDDMMYYYYToShow((Date) value);
									    						 cell = new Cell(new Phrase(s,FontFactory.getFont(FontFactory.HELVETICA, 8f, Font.NORMAL) ));
									    						 cell.setBackgroundColor(new Color(200, 227, 254));
							 					    			 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
							 					    			 datatable.addCell(cell);
									    					 }
									    					 else{
										    					 if (value.equals("")){
										    						 value = "-";	
													    		 }
										    					 String newString = value.toString();
										    					 cell = new Cell(new Phrase(newString,FontFactory.getFont(FontFactory.HELVETICA, 8f, Font.NORMAL) ));
						 					    				 cell.setBackgroundColor(new Color(200, 227, 254));
								 					    		 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
								 					    		 datatable.addCell(cell);
	 					    				    				
									    					}
								 					    	
									     				 }
	 					    					}
											    			else{
								 					    		cell = new Cell(new Phrase("-",FontFactory.getFont(FontFactory.HELVETICA, 8f, Font.NORMAL) ));
								 					    		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					 					    					cell.setBackgroundColor(new Color(200, 227, 254));
			 					    							datatable.addCell(cell);
	 					    					}
						    	}
					    		}
				      		}
				      		document.add(datatable);
			      		
			      		
			      		document.close();
			            
					  		}
			 		catch (Exception e1){
			      				e1.printStackTrace();
			      				return false;
			      				}
			    	sendToPrinter(fileName);
			 		return true;
			 }
		
		/**
		 * With retVal fixed at NO_OPTION the else branch builds the page: a minimal HTML page with
		 * the title in a large centred font and the sorted table, turned into a PDF by
		 * createAndOpenPDF. The template branch would insert the table where the template's list
		 * placeholder is, and it stops with an error message if the placeholder is missing.
		 */
		public void createHtmlDocFromJTable(String tableName, TherOS_TableSorter ts,TherOS_Table t){
			
			int retVal = JOptionPane.NO_OPTION;
			if (retVal == JOptionPane.YES_OPTION){
				
				String format = "";
		 		 JDialog dlg = new AmbOS_SchablonenSuchenSmallDlg(this, null);
				   
		 		Dimension  screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		 		Dimension  dialogSize = dlg.getSize();
				if (dialogSize.height > screenSize.height) {
					  dialogSize.height = screenSize.height;
					}
					if (dialogSize.width > screenSize.width) {
					  dialogSize.width = screenSize.width;
					}
					 dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
					 dlg.setVisible(true);
					 format = getVorlage();
				     if (format.indexOf("#1#Liste#2#")  == -1){
				    	 JOptionPane.showMessageDialog(this,"Bei ausgewählten Vorlage ist kein Platzhalter für die Liste gefunden","Fehler",JOptionPane.ERROR_MESSAGE);
				    	 return;
				    	}
				     
					 String st = createHTMLFromJTableMitSort(t,ts);
					 
					 format = format.replace("#1#Liste#2#", st);
						  
					 createAndOpenPDF(format);
				
		 		}
		 	
			else{
				
				String html="<html lang=\"de-de\">"+
							"<head>"+
							"  <meta content=\"text/html; charset=ISO-8859-1"+ 
							"http-equiv=\"content-type\">" +
							"<title></title>"+
							"</head>"+
							"<body>";
				String st1 = "<div style=\"text-align: center;\"><font size=\"+3\">"+tableName+"</font></div><br><br>";
				String st = createHTMLFromJTableMitSort(t,ts);
				String st2 = "</body></html>";
				 html +=st1+st+st2;
				 createAndOpenPDF(html);
				 
				 }
	 	}
		
		/**
		 * Renders several tables into one PDF, each under its own centred title. A PD4ML
		 * page-break tag goes before every table except the first, so each one starts on a new
		 * page. The three vectors are read by the same index, up to tsVec's size.
		 */
		public void createHtmlDocFromJTableMehrereTabelle(String ueberschrift,Vector<TherOS_TableSorter> tsVec,Vector<TherOS_Table> tVec, Vector<String> tableHeaderVec){
					
			String html="<html lang=\"de-de\">"+
							"<head>"+
							"  <meta content=\"text/html; charset=ISO-8859-1"+ 
							"http-equiv=\"content-type\">" +
							"<title></title>"+
							"</head>"+
							"<body>";
			String st1 = "<div style=\"text-align: center;\">"+ueberschrift+"</div><br><br>";
			String stGesamt = "";
			for (int i = 0;i<tsVec.size();i++){
				TherOS_TableSorter ts = tsVec.elementAt(i);
				TherOS_Table t = tVec.elementAt(i);
					// Values come from the table view through createHTMLFromJTable; the matching
					// sorter from tsVec is fetched but not passed on.
					String st = createHTMLFromJTable(t);
					if (i>0){
						stGesamt = stGesamt+"<pd4ml:page.break>";
					}
					String stH = "<div style=\"text-align: center;\"><font size=\"+2\">"+tableHeaderVec.elementAt(i)+"</font></div>"+"<br>";
					stGesamt = stGesamt+stH;
					stGesamt =  stGesamt+st;
			 }
			String st2 = "</body></html>";
			 html +=st1+stGesamt+st2;
			 createAndOpenPDF(html); 
			 
		 	}
	
		
		
		
		/**
		 * Exports the visible columns as semicolon-separated lines and opens the file. The path is
		 * chosen through the open dialog and ".csv" is added if missing. Booleans become "Ja" or
		 * "Nein", and null or empty values become "-". Values are written unquoted. Example: the
		 * row [true, "", null] becomes "Ja;-;-".
		 */
		public void createExcelFromJTable(TherOS_Table t, TherOS_TableSorter ts){
			try {
				FileOutputStream foutProtokolAlsExcel = null;
				DataOutputStream doutProtokolAlsExcel = null;
				
				String exportDatei = getFileOpenDialog("");
				if (exportDatei.length() == 0) {
				  return;
				}
				if (!exportDatei.endsWith(".csv")){
					exportDatei += ".csv";
				}
				foutProtokolAlsExcel = new FileOutputStream(exportDatei);
				doutProtokolAlsExcel = new DataOutputStream(foutProtokolAlsExcel);
				String headerExportString = "";
				for (int i = 0; i<t.getColumnCount();i++){
					TableColumn col = t.getColumnModel().getColumn(i);
					if (col.getWidth() > 0){
						if (headerExportString.length() > 0){
							headerExportString += ";";
						}
						headerExportString += col.getHeaderValue();
					}
				}
				writeInFile(doutProtokolAlsExcel, headerExportString);	
				
		    	 for (int i = 0; i<ts.getRowCount();i++){
		    		 String exportStr = "";
		    		 for (int j = 0; j<ts.getColumnCount();j++){
		    			 
		    			 TableColumn col = t.getColumnModel().getColumn(j);
		    			 
					    if (col.getWidth() > 0){
		    				Object value = ts.getValueAt(i,j);
		    				 if (value instanceof  Boolean ){
		    					 if ((Boolean)value){
		    						 value = "Ja";
		    					 }
		    					 else{
		    						 value = "Nein";
		    					 }
		    				 }
		    				 
		    				 if (value!= null){
					    		 if (value.toString().length()  == 0){
					    			 value = "-";
					    		 }
					    		 // The separator is added before every value except the first of
					    		 // the line, so no line starts or ends with ';'.
					    		 if (exportStr.length() > 0){
					    		 exportStr +=";";
					    		 }
		    				 }
		    				 else {
		    					 value = "-";
		    					 if (exportStr.length() > 0){
						    		 exportStr +=";";
						    		 }
		    				 }
					    	exportStr +=value; 
		    			}
		    		 }
		    			 writeInFile(doutProtokolAlsExcel, exportStr);	
					}
		       // Both streams are closed before the file is opened, so the viewer sees the
		       // complete file.
		       doutProtokolAlsExcel.close();
		       foutProtokolAlsExcel.close();
				
				sendToPrinter(exportDatei);

			}
			catch (Exception e1){
					e1.printStackTrace();
					}
			
		}
		
		 /**
		  * Builds an HTML table with a grey header row and one 16-point Arial span per visible
		  * cell, reading values from the table view. Booleans, nulls and empty strings all print
		  * as "-", and values are inserted as they are without HTML escaping.
		  */
		 public String createHTMLFromJTable(TherOS_Table t)
		 {
			 
			 String tableHtml = "<table style=\"text-align: left; width: 100%;\" border=\"2\""+"\t cellpadding=\"2\" cellspacing=\"2\"> <tbody>";
			 tableHtml = tableHtml+"<tr>";
			 for (int i = 0;i<t.getColumnCount();i++){
				 TableColumn col = t.getColumnModel().getColumn(i);
					if (col.getWidth() > 0){
						String td = "<td style=\"background-color: rgb(192, 192, 192);\">"+col.getHeaderValue()+"</td>";
						tableHtml = tableHtml+td;
				 	}
			 }
			 tableHtml = tableHtml+"</tr>";
			 
			 String fount = " <span"+
	    			 "     style=\"font-size: 16pt; font-family: &quot;Arial&quot;,&quot;sans-serif&quot;;\">";
			 
			 for (int i = 0;i<t.getRowCount();i++){
				 tableHtml = tableHtml+"<tr>";
				for (int j = 0;j<t.getColumnCount();j++){
					TableColumn col = t.getColumnModel().getColumn(j);
					if (col.getWidth() > 0){
						Object value = t.getValueAt(i,j);
						 if (value == null){
							 value = "-";	
						 }
						if (value instanceof Boolean){
							value = "-";
						}
							if (value.toString().length()  == 0 ){
								value = "-";
							}
							
 					    String td = "<td>"+fount+value+"</span></td>";
 					    tableHtml = tableHtml+td;
					}
				}
				 tableHtml = tableHtml+"</tr>";
			}
		    tableHtml = tableHtml+"</tbody></table>";
	    
	    	return tableHtml;
		 }

		 /**
		  * Like createHTMLFromJTable but reads values from the sorter, uses 18-point text and
		  * border 1, and turns each "\n" in a value into "<br>" so line breaks survive in the
		  * HTML.
		  */
		 public String createHTMLFromJTableMitSort(TherOS_Table t , TherOS_TableSorter ts)
		 {
			 
			 String tableHtml = "<table style=\"text-align: left; width: 100%;\" border=\"1\""+
			  								 "\t cellpadding=\"2\" cellspacing=\"2\">"+
			 								 " <tbody>";
			 tableHtml = tableHtml+"<tr>";
			 for (int i = 0;i<t.getColumnCount();i++){
				 TableColumn col = t.getColumnModel().getColumn(i);
					if (col.getWidth() > 0){
						String td = "<td style=\"background-color: rgb(192, 192, 192);\">"+col.getHeaderValue()+"</td>";
						tableHtml = tableHtml+td;
				 	}
			 }
			 tableHtml = tableHtml+"</tr>";
			 
			 
			
			 String fount = " <span"+
  	    			 "     style=\"font-size: 18pt; font-family: &quot;Arial&quot;,&quot;sans-serif&quot;;\">";
			 
			 String valueStr = "";
			 for (int i = 0;i<t.getRowCount();i++){
				 tableHtml = tableHtml+"<tr>";
				for (int j = 0;j<t.getColumnCount();j++){
					TableColumn col = t.getColumnModel().getColumn(j);
					if (col.getWidth() > 0){
						
						Object value = ts.getValueAt(i,j);
						 if (value instanceof Boolean){
							value = "-";
						}
						if (value != null){
							 if (value.toString().length()  == 0 ){
	 							value = "-";
		 					    }
						}
						else{
							value = "-";
						}
						
						valueStr = value.toString();
	 					valueStr = valueStr.replaceAll("\n", "<br>");
 					    String td = "<td>"+fount+valueStr+"</span></td>";
 					    tableHtml = tableHtml+td;
					}
				}
				 tableHtml = tableHtml+"</tr>";
			}
		    tableHtml = tableHtml+"</tbody></table>";
	    
	    	return tableHtml;
		 }
		 
		 /**
		  * Sizes the buffer from available() and fills it with a single read; an IOException is
		  * printed and gives null.
		  */
		 public byte[] getSystemResourceAsByte(String fileName)
		 {
			 try{
				 InputStream is = 	 URLClassLoader.getSystemResourceAsStream(fileName);
				 byte[] theBytes = new byte[is.available()];
				 is.read(theBytes);
				 return theBytes;
		 	 }
			 catch(IOException exIO){
				 System.out.println("Zpt_Dialog.getByteFromInputStream"+exIO.getMessage());
				 return null;
		 	 }
		 }
		 
			public void setSitzungstypNr(int sitzungstypNr) {
				this.sitzungstypNr = sitzungstypNr;
			}
			public int getSitzungstypNr() {
				return sitzungstypNr;
			}
		 
			public void setTestID(int testID) {
				this.testID = testID;
			}
			public int getTestID() {
				return testID;
			}
		 
			public void setSubtestNr(int subtestNr) {
				this.subtestNr = subtestNr;
			}
			public int getSubtestNr() {
				return subtestNr;
			}
		 
			public void setItemNr(int itemNr) {
				this.itemNr = itemNr;
			}
			public int getItemNr() {
				return itemNr;
			}
			
			/**
			 * Sends the notification mail to the logged-in therapist's own address and shows a
			 * success box, or on failure a box that lists the SMTP settings to check.
			 */
			public void sendeTestMail(){
				 if (sendMail(session.getLogin_therapeut().getEmail())){
					 JOptionPane.showMessageDialog(this,"Test-EMail wurde erfolgreich gesendet","EMail-Versand",JOptionPane.INFORMATION_MESSAGE); 
					
				 }
				 else{
					 JOptionPane.showMessageDialog(this,"Bitte überprüfen Sie:\nSMTP-Server\nSMTP-Port\nEMail-Adresse\nEMail-Benutzername\nEMail-Passwort","Fehler beim EMail-Versand",JOptionPane.ERROR_MESSAGE);
				 }
			}
			
			/**
			 * Supplies the system mail account's user name and password from the session's static
			 * settings whenever the mail session asks for authentication.
			 */
			class PopupAuthenticator extends Authenticator
			{
				public PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(AmbOS_Session.SYS_EMAIL_USER_NAME, AmbOS_Session.SYS_EMAIL_USER_PASSWD);
				}
			}
			
			 /**
			  * Returns false at once if no mail host or recipient is set. The SMTP settings are
			  * put into System.getProperties(), so they stay set for the whole JVM and are shared
			  * with sendMail. Only MessagingException is caught and turned into false; any other
			  * exception reaches the caller.
			  */
			 public boolean sendMailMitAnlage(String to, String nachricht, String subject,String dateiName){
				
				
		    	if ((AmbOS_Session.MAIL_HOST.equals(""))||(to.equals(""))){
		    		return false;
		    	}
				try 
				{
					
					Properties props = System.getProperties();
					String host = AmbOS_Session.MAIL_HOST;
					String from = AmbOS_Session.SYS_EMAIL;
					String SMTP_Port = AmbOS_Session.SMTP_Port;
					
					Authenticator auth = new PopupAuthenticator();
					
					props.put("mail.smtp.host", host);
				    props.put("mail.smtp.auth", "true");
					props.put("mail.smtp.port", SMTP_Port);  
					props.put("mail.smtp.STARTTLS.enable", true);
				    props.put("mail.smtp.ssl.enable", true);
					
					Session eMaeilsession = Session.getInstance(props, auth);
					MimeMessage msg = new MimeMessage(eMaeilsession);
					
					// The JavaMail content handlers are registered in the default activation
					// CommandMap for the MIME types used, so the text and multipart bodies can be
					// written out when the message is saved.
					MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
				    mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
				    mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
				    mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
				    mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
				    mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
				    CommandMap.setDefaultCommandMap(mc);
					
					Address toAddr = new InternetAddress(to);
					Address fromAddr = new InternetAddress(from);
					
					msg.setSentDate(new Date());
					Multipart mp = new MimeMultipart();
					
				    MimeBodyPart mbp1 = new MimeBodyPart();
				    
				    // The body is plain text in ISO-8859-15; the second part, the attachment, is
				    // added only for a non-empty file name and is named after the file.
				    mbp1.setContent(nachricht, "text/plain; charset=\"ISO-8859-15\"");
				    
				    mp.addBodyPart(mbp1);
				   
				    
				    if (dateiName.length()>0){
				    	
					    MimeBodyPart mbp2 = new MimeBodyPart();

					    FileDataSource fds = new FileDataSource( dateiName);
					    mbp2.setDataHandler(new DataHandler(fds));
					    mbp2.setFileName(fds.getName());
					    
					    mp.addBodyPart(mbp2);
				    }
				    
				    msg.setContent(mp);
				    msg.setFrom(fromAddr);
				    msg.setRecipient(Message.RecipientType.TO, toAddr);
				    msg.setSubject(subject); 
					
					// saveChanges runs before sendMessage because the instance sendMessage call,
					// unlike the static Transport.send, does not update the message headers on its
					// own.
					Transport trnsport = eMaeilsession.getTransport("smtp");
					trnsport.connect();
					
					msg.saveChanges();
					trnsport.sendMessage(msg,msg.getAllRecipients());
					
					trnsport.close();
						
				}
				catch (MessagingException mex)
				{
					System.out.println(mex.getMessage());
					return false;
					
				}
				
			 	return true;
			}
			 
			 public void begruessung(){
				 
			 }
			/**
			 * Sends a fixed notice that new messages wait in the program, with the program name in
			 * both subject and body. The host, port, authentication and mailcap setup is the same
			 * as in sendMailMitAnlage, and the result is false for a missing host or address or on
			 * a MessagingException.
			 */
			public boolean sendMail( String to){
	    	
	    	
	    	
	    	if ((AmbOS_Session.MAIL_HOST.equals(""))||(to.equals(""))){
	    		return false;
	    	}
			try 
			{
			
				String host = AmbOS_Session.MAIL_HOST;
				String from = AmbOS_Session.SYS_EMAIL;
				String SMTP_Port = AmbOS_Session.SMTP_Port;
				
				
				Properties props = System.getProperties();
				Authenticator auth = new PopupAuthenticator();
				
				props.put("mail.smtp.host", host);
			    props.put("mail.smtp.auth", "true");
			    props.put("mail.smtp.port", SMTP_Port);  
			    props.put("mail.smtp.STARTTLS.enable", true);
			    props.put("mail.smtp.ssl.enable", true);

				Session eMaeilsession = Session.getInstance(props, auth);
				MimeMessage msg = new MimeMessage(eMaeilsession);
				
				MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
				mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
				mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
				mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
				mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
				mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
				CommandMap.setDefaultCommandMap(mc);

				Address toAddr = new InternetAddress(to);
				Address fromAddr = new InternetAddress(from);
				
				msg.setSentDate(new Date());
				String newContent = "Sie haben neuen Nachrichten in "+ session.getPROGRAMM_NAME();
				msg.setContent(newContent, "text/plain; charset=\"ISO-8859-15\"");
				msg.setHeader("Content-Transfer-Encoding", "quoted-printable");
				msg.setFrom(fromAddr);
				msg.setRecipient(Message.RecipientType.TO, toAddr);
				
				msg.setSubject("Neu Nachrichten"+" in "+ session.getPROGRAMM_NAME());
				
				Transport trnsport = eMaeilsession.getTransport("smtp");
				trnsport.connect();
				
				msg.saveChanges();
				trnsport.sendMessage(msg,msg.getAllRecipients());
				
				trnsport.close();
					
			}
			catch (MessagingException mex)
			{
				System.out.println(mex.getMessage());
				return false;
				
			}
			
		 	return true;
		}
			 /**
			  * Prints a message that the connection is closed, then closes the session connection
			  * tagged with the concrete dialog's class name.
			  */
			 public  void closeConn(){
				 System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen: From: "+getClass().getName());
				 session.closeConn(getClass().getName());
			 }
			 
			 /**
			  * Accepts an image only if ImageIO can decode it (a null result means an unknown
			  * format) and it is at most 552 pixels wide and 562 high, both limits inclusive.
			  * Example: 552 x 600 is rejected with a message, 500 x 500 passes.
			  */
			 public boolean checkImageSize(String imagePath){
				 Image logoImg = null;
				 try{
					 FileInputStream fis = new FileInputStream(imagePath);
					 logoImg = ImageIO.read(fis);
				 }
				 catch(Exception io){
					 System.out.println("Kein gültiges Bild-Format");
					 JOptionPane.showMessageDialog(this, "Kein gültiges Bild-Format");
					 return false; 
				 }
				 if (logoImg == null){
					 System.out.println("Kein gültiges Bild-Format");
					 JOptionPane.showMessageDialog(this, "Kein gültiges Bild-Format");
					 return false; 
				 }
				 int width = logoImg.getWidth(null);
				 int height = logoImg.getHeight(null);
				 System.out.println("The width of image: " + width);
				 System.out.println("The height of image: "+ height);
				 if ((width <= 552) && ( height <=562)){
					 return true;
				 }
				 else{
					 JOptionPane.showMessageDialog(this, "Bild-datei-Große muss kleiner 552*562 sein.");
					 return false;
				 }
				 
			 }
			 
			 
				/**
				 * Works out the credited units for a sitting or a special service, passed as
				 * object; any other type fails the cast. Only the first catalogue entry whose
				 * session type matches decides the result, and with no match the result is 0.
				 * anrechnungsKatID is the category being asked about.
				 */
				double getEinheitenBezugAnrechnungsKat(Vector leistungsKatVec,  Object object, int anrechnungsKatID){ 
					
					System.out.println(anrechnungsKatID);
					
					AmbOS_Sitzungstyp sitzTyp = null;
					int dauer = 0;
					int anrechnungsKatSitz = 0;
					AmbOS_Patient pat = null;
					if (object instanceof AmbOS_Sitzung){
						sitzTyp = ((AmbOS_Sitzung)object).getSitzungsTyp(session);
						dauer   = ((AmbOS_Sitzung)object).getDauer();
						anrechnungsKatSitz  = ((AmbOS_Sitzung)object).getAnrechnungsKat();
						pat      = ((AmbOS_Sitzung)object).getKlient(session);
					}
					else{
						sitzTyp    = ((AmbOS_Sonderleistung)object).getSitzungsTyp(session);
						dauer          = ((AmbOS_Sonderleistung)object).getDauer();
						anrechnungsKatSitz          = ((AmbOS_Sonderleistung)object).getAnrechnungsKat();
						pat      = (((AmbOS_Sonderleistung)object).getSitzung(session)).getKlient(session);
					}
					// With exactly one credit category configured, that category is used whatever
					// the item stores; with none configured the result is 0 at once.
					if (session.smallTableDict.getAnrechnungsKatVec().size() == 1){
						AmbOS_LeistungsAnrechnungArt anrechKat = (AmbOS_LeistungsAnrechnungArt) session.smallTableDict.getAnrechnungsKatVec().elementAt(0);
						anrechnungsKatSitz = anrechKat.getId();
					}	
					else if(session.smallTableDict.getAnrechnungsKatVec().size() == 0 ) return 0;
					// An item without a category takes the patient's assigned category, or else
					// the first configured one.
					if ((anrechnungsKatSitz == 0)&& (session.smallTableDict.getAnrechnungsKatVec().size() >0) ) {
						AmbOS_Dienstl_Kl_AnrechnungsKat anrechDiKl = pat.getAnrechnungsKat(session);
						if (anrechDiKl != null){
							anrechnungsKatSitz = anrechDiKl.getAnrechKat();
						}
						else{
							AmbOS_LeistungsAnrechnungArt anrechKat = (AmbOS_LeistungsAnrechnungArt) session.smallTableDict.getAnrechnungsKatVec().elementAt(0);
							anrechnungsKatSitz = anrechKat.getId();
						}
					}
						
					double einheiten = 0.0;
					AmbOS_Leistungskatalog leistungKat;
					AmbOS_LeistungskatalogForAnrechnung lK_ForAnrechOrt = null;
					
					for (int i = 0;i<leistungsKatVec.size();i++){
						leistungKat = (AmbOS_Leistungskatalog) leistungsKatVec.elementAt(i);
						if (leistungKat.getSitzungsTypNr() == sitzTyp.getSitzTypNr()){
							// Plain catalogue entries use their own unit values; extended entries
							// look up per-category values through getLK_ForAnrechnung.
							if (!leistungKat.istErweiterteAnrechKat()){

								// With several categories configured, an item whose category
								// differs from the one asked about earns 0 units.
								if ( (session.smallTableDict.getAnrechnungsKatVec().size() > 1)
										&&(anrechnungsKatSitz != anrechnungsKatID)){
									einheiten = 0;
								}
								else{
									// A unit time of exactly 1 means a fixed number of units
									// whatever the duration; otherwise a sitting below the minimum
									// time earns 0.
									if (leistungKat.getEinheit_zeitAnrech() == 1){
										einheiten = leistungKat.getEinheitAnrech();
									}
									else if (dauer < leistungKat.getMinSitzungsZeit()){
										einheiten  = 0;
									}
									else if ((dauer > 0)&&(leistungKat.getEinheit_zeitAnrech() != 0)){
										// The duration is divided by the unit time and multiplied
										// by the unit value, and the remainder modulo the unit
										// value is then taken off. The remainder is kept only when
										// half units are allowed for the session type and it
										// equals exactly half a unit. Example: 45 minutes with a
										// 15-minute unit worth 2 gives (45 / 15) * 2 = 6 with
										// remainder 0.
										einheiten   = (dauer /leistungKat.getEinheit_zeitAnrech())*leistungKat.getEinheitAnrech();
										double rest = einheiten %leistungKat.getEinheitAnrech();
										double  halb = leistungKat.getEinheitAnrech()/2;
										if  (sitzTyp.getHelbeEinheitBol()){
											if (rest != halb ){
												einheiten -=rest;
											}
										}
										else{
											einheiten -=rest;
										}
									}
									else{
										einheiten = 0;
									}
									
									// A positive maximum caps the result; in the example above a
									// maximum of 4 turns 6 into 4, while a maximum of 0 means no
									// cap.
									if( (leistungKat.getEinheit_MaxAnrech()> 0) && (einheiten > leistungKat.getEinheit_MaxAnrech())){
											einheiten =  leistungKat.getEinheit_MaxAnrech();
									  }
								
											
								}
							}
							else{
								if (anrechnungsKatSitz != anrechnungsKatID){
									einheiten = 0;
								}
								else{
									// If no per-category values exist for the asked category, the
									// units stay 0.
									lK_ForAnrechOrt = leistungKat.getLK_ForAnrechnung(session,anrechnungsKatID);
									if (lK_ForAnrechOrt!= null){
										if (lK_ForAnrechOrt.getEinheit_zeit() == 1){
											einheiten =   lK_ForAnrechOrt.getEinheit();
										}
										else {
											// A session shorter than the minimum session time
											// earns 0 units.
											if (dauer < leistungKat.getMinSitzungsZeit()){
												einheiten  = 0;
											}
											else if ((dauer > 0 )&&(lK_ForAnrechOrt.getEinheit_zeit() != 0)){
												einheiten   = (dauer /lK_ForAnrechOrt.getEinheit_zeit())*lK_ForAnrechOrt.getEinheit();
												double rest = einheiten %lK_ForAnrechOrt.getEinheit();
												double  halb = lK_ForAnrechOrt.getEinheit()/2;
												
												if  (sitzTyp.getHelbeEinheitBol()){
													if (rest != halb ){
														einheiten -=rest;
											    		}
												}
												else{
													einheiten -=rest;
												}
												
											}
											else{
												einheiten = 0;
											}		
										}		
										if( (lK_ForAnrechOrt.getEinheit_Max()> 0) && (einheiten > lK_ForAnrechOrt.getEinheit_Max())){
												einheiten =  lK_ForAnrechOrt.getEinheit_Max();
										}
										
									}
								
								}
							}
								
							// The method returns from inside the loop, so later catalogue entries
							// with the same session type are never looked at.
							return einheiten;
						}
					}
				
					return einheiten;
				}
		 
				/**
				 * Same scheme as getEinheitenBezugAnrechnungsKat for payment categories (treatment
				 * places). One difference: the minimum-time check wraps the whole match, so an
				 * entry the sitting is too short for is skipped and the loop goes on to later
				 * entries with the same session type.
				 */
				double getEinheitenBezugHonorierung(Vector leistungsKatVec,  Object object, int behandungsStelleId){ 
	
					AmbOS_Sitzungstyp sitzTyp = null;
					int dauer = 0;
					int behandlungsStelleSitz = 0;
					AmbOS_Patient pat = null;
					if (object instanceof AmbOS_Sitzung){
						sitzTyp = ((AmbOS_Sitzung)object).getSitzungsTyp(session);
						dauer   = ((AmbOS_Sitzung)object).getDauer();
						behandlungsStelleSitz  = ((AmbOS_Sitzung)object).getHonorierungsKat();
						pat      = ((AmbOS_Sitzung)object).getKlient(session);
					}
					else{
						sitzTyp    = ((AmbOS_Sonderleistung)object).getSitzungsTyp(session);
						dauer          = ((AmbOS_Sonderleistung)object).getDauer();
						behandlungsStelleSitz          = ((AmbOS_Sonderleistung)object).getBehandlungStelle();
						pat      = (((AmbOS_Sonderleistung)object).getSitzung(session)).getKlient(session);
					}
					if (session.smallTableDict.getHonorierungsKatVec().size() == 1){
						AmbOS_LeistungsHonorierungArt honoKat = (AmbOS_LeistungsHonorierungArt) session.smallTableDict.getHonorierungsKatVec().elementAt(0);
						behandlungsStelleSitz = honoKat.getId();
					}
					else if(session.smallTableDict.getHonorierungsKatVec().size() == 0 ) return 0;
					if ((behandlungsStelleSitz == 0)&& (session.smallTableDict.getHonorierungsKatVec().size() >0) ) {
						
						// An item without a treatment place takes the patient's assigned one, or
						// else the first configured payment category.
						AmbOS_Dienstl_Kl_HonorierungsKat bs = pat.getBehandlStelle(session);
						if (bs != null){
							behandlungsStelleSitz = bs.getBehandlungsStelle();
						}
						else{
							AmbOS_LeistungsHonorierungArt honoKat = (AmbOS_LeistungsHonorierungArt) session.smallTableDict.getHonorierungsKatVec().elementAt(0);
							behandlungsStelleSitz = honoKat.getId();
						}
					}
					
					double einheiten = 0.0;
					AmbOS_Leistungskatalog leistungKat;
					AmbOS_LeistungskatalogForHonorierung lK_ForBehandlOrt = null;
					
					for (int i = 0;i<leistungsKatVec.size();i++){
						leistungKat = (AmbOS_Leistungskatalog) leistungsKatVec.elementAt(i);
						
						if (leistungKat.getSitzungsTypNr() == sitzTyp.getSitzTypNr()){
							if (dauer >= leistungKat.getMinSitzungsZeit() ){
								if (!leistungKat.istErweiterteHonoKat()){
									if ( (session.smallTableDict.getHonorierungsKatVec().size() > 1)
										&&(behandlungsStelleSitz != behandungsStelleId)){
										einheiten = 0;
									}
									else{
										if (leistungKat.getEinheit_zeitHon() == 1){
											einheiten = leistungKat.getEinheitHon();
											}
										else if ((dauer > 0)&&(leistungKat.getEinheit_zeitHon() != 0)){
											einheiten   = (dauer /leistungKat.getEinheit_zeitHon())*leistungKat.getEinheitHon();
											double rest = einheiten %leistungKat.getEinheitHon();
											double  halb = leistungKat.getEinheitHon()/2;
											if  (sitzTyp.getHelbeEinheitBol()){
												if (rest != halb ){
													einheiten -=rest;
												}
											}
											else{
												einheiten -=rest;
											}
										}
										else{
											einheiten = 0;
										}
										if( (leistungKat.getEinheit_MaxHon()> 0) && (einheiten > leistungKat.getEinheit_MaxHon())){
											einheiten =  leistungKat.getEinheit_MaxHon();
										}
									}
								}
								else{
									if (behandlungsStelleSitz != behandungsStelleId){
										einheiten = 0;
									}
									else{			
										lK_ForBehandlOrt = leistungKat.getLK_ForHonorierung(session,behandungsStelleId);
										if (lK_ForBehandlOrt!= null){
											if (lK_ForBehandlOrt.getEinheit_zeit() == 1){
												einheiten = lK_ForBehandlOrt.getEinheit();
											}
											else{
												if ((dauer > 0 )&&(lK_ForBehandlOrt.getEinheit_zeit() != 0)){
													einheiten   = (dauer /lK_ForBehandlOrt.getEinheit_zeit())*lK_ForBehandlOrt.getEinheit();
													double rest = einheiten %lK_ForBehandlOrt.getEinheit();
													double  halb = lK_ForBehandlOrt.getEinheit()/2;
													
													if  (sitzTyp.getHelbeEinheitBol()){
														if (rest != halb ){
															einheiten -=rest;
												    		}
													}
													else{
														einheiten -=rest;
													}
													
												}
												else{
													einheiten = 0;
												}
											}
											if( (lK_ForBehandlOrt.getEinheit_Max()> 0) && (einheiten > lK_ForBehandlOrt.getEinheit_Max())){
													einheiten =  lK_ForBehandlOrt.getEinheit_Max();
											}
										}
									}
								}
								// A return happens only for the first matching entry whose minimum
								// time the duration reaches; if none qualifies the result is 0.
								return einheiten;
							}
						}
					}
					return einheiten;
				}
				 
				
				
				/**
				 * Gathers the subtest numbers of the session's test and asks GraphicsEval for the
				 * chart data of those subtests in the given display mode. A null session gives
				 * null. A test without subtests and a failed query, whose error is printed, both
				 * give null as well.
				 */
				GraphicsEvalData createGrafik(AmbOS_Testsession ts,AutoShow typ){
					
					if(ts != null){
						AmbOS_Test test = ts.getTest(session);
						Vector subTests = test.getSubtests(session);
						GraphicsEvalData g  = null;
						
						ArrayList<Long> arrayList = new ArrayList<Long>();
	
						for(int i=0; i< subTests.size(); i++){
							AmbOS_Subtest subTest = (AmbOS_Subtest)subTests.elementAt(i);
							Long subTestNr = new Long(subTest.getSubtestNo());
							arrayList.add(subTestNr);
						}
						if (arrayList.size()>0){
							
							try {
							
									g = GraphicsEval.getGraphicsForSubtests(session.getDbConnection(), session.DBPASSWORD, ts.getID(), arrayList, typ);
							
							}
							catch (IllegalArgumentException e1) {
								
								e1.printStackTrace();
							}
							catch (SQLException e2) {
								
								e2.printStackTrace();
							}
						}
						return g;
					}
					return null;
				}
				
				/**
				 * Writes the HTML to the shared HTML output file and returns its absolute path, or
				 * "" after showing an error box.
				 */
				public String createTmpHTMLDatei(String htmlStr){
					
					File  htmlOutputFile = GaltaLio_2.getHTMLAusgabeDatei();
					if (htmlOutputFile.exists()){
						htmlOutputFile.delete();
					}
						DataOutputStream dout = null;
						FileOutputStream fout =  null;
					try {
						fout = new FileOutputStream(htmlOutputFile);
						dout = new DataOutputStream(fout);
						// Each character from 128 up is written as a numeric character reference,
						// so 'ü' (252) becomes "&#252;". The file is then pure ASCII and reads the
						// same under any encoding.
						for (char c : htmlStr.toCharArray()) dout.writeBytes(c < 128 ? String.valueOf(c) : "&#" + (int) c + ";");
						dout.close();
					}
					catch (Exception e1) {
						System.out.println(htmlOutputFile);
						System.out.println(e1.getMessage());
						JOptionPane.showMessageDialog(this, "Es kann keine Datei erzeugt werden!");
						return "";
					}

					return htmlOutputFile.getAbsolutePath();
				}

				/**
				 * Renders HTML to the shared PDF file with a page header and footer and opens it.
				 * The header shows the institute logo if InstitutsLogo.gif is in the picture
				 * folder; otherwise it shows the institute name, or a request to enter that name
				 * when it is empty. The temporary HTML file is deleted only after a successful
				 * render.
				 */
				void createAndOpenPDF(String htmlDateiInhalt){
					File outputPdf  = GaltaLio_2.getPDFAusgabeDatei();
					String praxisName = session.getInstitutObjekt().getInstitutVollName();
					if (praxisName.length()  == 0){
						praxisName  = "Bitte in Institute-Stammdatei Institut-Name eintragen";
					}
					File ambosBilder = new File(AmbOS_Session.BILDER_PATH);
					String logoUrl = "";
					boolean logoExist = false;
					if (ambosBilder.exists()){
						String ambosBilderAbs = ambosBilder.getAbsolutePath();
						// The logo path is built with a backslash, so it is found only under
						// Windows path rules.
						File logo = new File(ambosBilderAbs+"\\InstitutsLogo.gif");
						if (logo.exists()){
							logoUrl  = logo.getAbsolutePath();
							logoExist = true;
						}
					}
					String header = "";
					if (logoExist){
						header=
							"<body><table"+
							" width=930 bgcolor=#f0f0fc><tr><td valign=top><p>"+
							"</td>"+
							 "<td align=right><img style=width: 384px; height: 78px; src=file:///"+logoUrl+"></td></tr></table>";
						
					}
					else{
					header =
							"<body><table"+
							" width=930 bgcolor=#f0f0fc><tr><td valign=top><div style=\"text-align: center;\"><big style=\"color: rgb(51, 102, 255); font-style: italic;\"><big>"+praxisName+"</big></big></div></b>"+
							"</td>"+
							 "<td align=right></td></tr></table>";
					}
					// ${page} and ${total} are PD4ML page-mark placeholders that are filled with
					// the current page number and the page count as each page is rendered.
					String footer =
							"<body><table"+
							" width=930 bgcolor=#f0f0fc><tr><td valign=top>Seite ${page} von ${total}</b></td>"+
							"<td align=right>Bearbeitet am:"+TherOS_Format.dateTostringToDDMMYYYYToShow(new Date())+"</td></tr></table>";
					
					String urlstring =  createTmpHTMLDatei(htmlDateiInhalt);
					if (generatePDF(urlstring,
							outputPdf,
							 null,
							 null,
							header,
							 footer)){
						sendToPrinter(outputPdf.getAbsolutePath());
			      		File tmpFile    = new File(urlstring);
			      		if (tmpFile.exists()){
			      			tmpFile.delete();
			      		}
							

					 }
				}
				
				

				/**
				 * Renders an HTML file to PDF with PD4ML. It defaults to A4 and uses page insets
				 * of 10 top, 80 left, 10 bottom, 50 right, with a 950-pixel layout width. A custom
				 * TTF font directory, the header and the footer are applied only when given and
				 * non-empty. It returns false on any exception.
				 */
				protected boolean generatePDF(String inputHTMLFileName, File outputPDFFile, Dimension format,
						String fontsDir, String headerBody,String footerBody) {
					
					try {
						 FileOutputStream fos = null; 
						if (format == null) {
							format = PD4Constants.A4;
						}
						
						fos = new FileOutputStream (outputPDFFile);
						PD4ML pd4ml = new PD4ML();
						pd4ml.setPageInsets(new Insets(10, 80, 10, 50));
						pd4ml.setHtmlWidth(950);
						pd4ml.setPageSize(format);
						
						if (fontsDir != null && fontsDir.length() > 0) {
							pd4ml.useTTF(fontsDir, true);
						}
						
						if ((headerBody != null )&&(headerBody.length() > 0)) {
							PD4PageMark header = new PD4PageMark();
							header.setAreaHeight(-1);
							header.setHtmlTemplate(headerBody);
							pd4ml.setPageHeader(header);
						}
						
						if ((footerBody != null )&&(footerBody.length() > 0)) {
							PD4PageMark footer = new PD4PageMark();
							footer.setAreaHeight(-1);
							footer.setHtmlTemplate(footerBody);
							pd4ml.setPageFooter(footer);
						}
						
						pd4ml.enableDebugInfo();
	
						// The input is given as a "file:" URL built from the plain path that
						// createTmpHTMLDatei returned.
						pd4ml.render("file:" + inputHTMLFileName, fos);
	
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}

				
				
				/**
				 * Counts the provider's past room appointments from von to bis that were not used
				 * as booked. It walks day by day through the month and day tables to that day's
				 * appointments that are not attached to another appointment.
				 */
				int    getAnzahlNichtGenutzterRaumTermine(AmbOS_Dienstleister dienstleister, Date von,Date bis){
					
					int anzahl = 0;
					Calendar startDate = Calendar.getInstance();
					startDate.setTime(von);
					Calendar endDate = Calendar.getInstance();
					endDate.setTime(bis);
					// bis is moved one day forward so the loop includes bis itself. roll does not
					// carry into the year, so when the day wraps to day 1 the year is rolled by
					// hand. Example: December 31 becomes January 1 of the next year.
					endDate.roll(Calendar.DAY_OF_YEAR,true);
					if (endDate.get(Calendar.DAY_OF_YEAR)  == 1){
						endDate.roll(Calendar.YEAR,true);	
					}
					while (startDate.getTime().before(endDate.getTime())){
						int akt_monat   = startDate.get(Calendar.MONTH);
						int akt_jahr     =   startDate.get(Calendar.YEAR);
						int tagHeute     = startDate.get(Calendar.DAY_OF_MONTH);
			 		    // Calendar.MONTH is zero-based, so the month table is queried with January
			 		    // as 0.
			 		    String sqlWhere = "JAHR="+akt_jahr+
				  										" AND MONAT="+akt_monat;
			 		     AmbOS_DataSource ds                      =	 new AmbOS_DataSource(session,"ZPT_MONAT_JAHR", "*", sqlWhere, "");
				    	 Vector jahrMonVec = ds.getObjectArray();
				    	 if (jahrMonVec.size() > 0){
				    		 AmbOS_Monat_Jahr jahrMonat = (AmbOS_Monat_Jahr) jahrMonVec.elementAt(0);
	    
				    		 sqlWhere = "MONAT_ID="+jahrMonat.getId()+
			    						" AND TAG="+tagHeute;
				    		 ds                      =	 new AmbOS_DataSource(session,"ZPT_TAG_MONAT", "*", sqlWhere, "order by TAG");
			    			 Vector tageVec = ds.getObjectArray();
			    			 AmbOS_Tag_Monat tagMonat = null;
			    			 if (tageVec.size() > 0){
			    				 tagMonat = (AmbOS_Tag_Monat) tageVec.elementAt(0);
			    			}
			    			 // A day with no row in ZPT_TAG_MONAT has no appointments and is
			    			 // skipped.
			    			 if (tagMonat != null){
		    			 		String  sqlStr  = "TAG_ID="+tagMonat.getId()+
											" AND DIENSTL_ID="+dienstleister.getTherapeut_nr()+
											" AND ATTACHED_TERMIN_ID=0";
			    			 AmbOS_DataSource ds1             =	 new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN", "*", sqlStr, "ORDER BY STUNDE,TERMIN_DATE");
                             Vector termineVec = ds1.getObjectArray();
                             
                             
                             long currentDateLong= new Date().getTime();
                             
                             for (int j = 0; j< termineVec.size(); j++){
			    				 AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin) termineVec.elementAt(j);
			    				 AmbOS_Sitzung terminSitzung  = raumTermin.getSitzung(session);
			    				 Date terminDate = raumTermin.getTermin_date();
			    				 long timeLong = terminDate.getTime();
			    				 // Only appointments already in the past are judged; future ones
			    				 // never count.
			    				 if (timeLong < currentDateLong){
				    				 if (terminSitzung != null){						    				 
					    				 // A linked sitting that did not take place counts only if
					    				 // no sitting row exists for this provider at the
					    				 // appointment's exact timestamp.
					    				 if (!terminSitzung.isStattGefunden()){
					    					 String terminDateStr = "'"+TherOS_Format.dateToDateAndTimeStringToShow(terminDate)+"'";
					    					 String  sqlStr1  = "THERAPEUT_NR="+dienstleister.getTherapeut_nr()+
							    							" AND DATUM_TIMESTAMP="+terminDateStr;
					    					 AmbOS_DataSource ds3             =	 new AmbOS_DataSource(session,"SITZUNGEN", "*", sqlStr1, "");
					    	 	  	    	 Vector sitzVec = ds3.getObjectArray();
					    	 	  	    	 if (sitzVec.size() == 0){
					    	 	  	    		anzahl ++;
					    	 	  	    	 }
					    					 
					    				 }
					    				 else if ((terminDate != null)&&(terminSitzung.getDatum_timestamp() != null)&&(terminDate.getTime()!= terminSitzung.getDatum_timestamp().getTime())){
					    					 anzahl++;
					    				 }
					    				 else{
						    				 // The booked time is the slot count times the
						    				 // session's ET_TAKT, and more than 10 beyond the
						    				 // sitting's duration counts. Example: 4 slots of 15 =
						    				 // 60 against a 45-minute sitting gives 15, which
						    				 // counts; against 50 it gives 10, which does not.
						    				 int tmpInt = raumTermin.getDauer();
						    				 int stDauer   = tmpInt * session.ET_TAKT;
						    				 int sitzDauer = terminSitzung.getDauer();
						    				 int diff = stDauer -sitzDauer;
						    				 if (diff > 10 ){
						    					 anzahl++;
						    				 }
					    				 }
					    			 }
				    				 else{
				    					 
							    		 // Without a linked sitting, the sitting is looked up by
							    		 // provider and timestamp string; none found counts, and
							    		 // otherwise the same duration test applies to the first
							    		 // match.
							    		 String terminDateStr = "'"+TherOS_Format.dateToDateAndTimeStringToShow(terminDate)+"'";
				    					 String  sqlStr1  = "THERAPEUT_NR="+dienstleister.getTherapeut_nr()+
			    							" AND DATUM_TIMESTAMP="+terminDateStr;
			    					 AmbOS_DataSource ds3             =	 new AmbOS_DataSource(session,"SITZUNGEN", "*", sqlStr1, "");
			    	 	  	    	 Vector sitzVec = ds3.getObjectArray();
			    	 	  	    	 if (sitzVec.size() == 0){
			    	 	  	    		anzahl ++;
			    	 	  	    	 }
			    	 	  	    	 else{
			    	 	  	    		AmbOS_Sitzung sitz = (AmbOS_Sitzung) sitzVec.elementAt(0);
			    	 	  	    		int tmpInt = raumTermin.getDauer();
				    	 			    int stDauer   = tmpInt * session.ET_TAKT;
				    	 			    int sitzDauer = sitz.getDauer();
				    	 			    int diff = stDauer -sitzDauer;
				    	 			    if (diff > 10 ){
				    	 			    	 anzahl++;
				    	 			    }
			    	 	  	    	 }
				    				 
				    			 }
			    	 	}
                             }		    			
			    			 }
			   			 }
			    	      // The start date moves forward with the same roll-and-fix-year step as
			    	      // the end date, so the loop reaches the end across a year boundary.
			    	      startDate.roll(Calendar.DAY_OF_YEAR,true);
			    	      if (startDate.get(Calendar.DAY_OF_YEAR)  == 1){
			    	        	 startDate.roll(Calendar.YEAR,true);	
			    	      }
				}
					return anzahl;		 
				}
				
				/**
				 * Runs the week-based pass first and then the hour-based pass, both over every
				 * file in the session's temp directory.
				 */
				void deleteAlteDateien(){
					deleteAlteLogDateien();
					deleteAlteTempDateien();
				}
				
				
				/**
				 * Deletes each temp-directory file last modified before the date one week back
				 * from now, printing each name and both dates on the way.
				 */
				private void deleteAlteLogDateien(){
					File tmp = new File(AmbOS_Session.tmpDir);
					File[] files=tmp.listFiles();
					for (int i=0; i<files.length; i++) {
					    File f1=files[i];
					    Long lastModified = f1.lastModified();
					    System.out.println(f1.getName());
					    Date date = new Date (lastModified);
					    System.out.println(TherOS_Format.dateToDateAndTimeStringToShow(date));
					    Date vorEinerWoche = TherOS_Format.getDatumVorEinerWochen(new Date());
					    System.out.println(TherOS_Format.dateToDateAndTimeStringToShow(vorEinerWoche));
					    if (date.before(vorEinerWoche)){
					    	f1.delete();
					    }
					}
				}
				
				/**
				 * Deletes each temp-directory file whose last change is more than an hour old.
				 */
				private void deleteAlteTempDateien(){
					File tmp = new File(AmbOS_Session.tmpDir);
					File[] files=tmp.listFiles();
					for (int i=0; i<files.length; i++) {
					    File f1=files[i];
					    Long lastModified = f1.lastModified();
					    Date date = new Date ();
					    // files older than one hour
					    long currentTimeLong = date.getTime()-3600000; 
					    if (lastModified < currentTimeLong){
					    	f1.delete();
					    }
					}
				}
				
				/**
				 * Reads the file line by line with the platform default encoding and joins the
				 * lines with the system line separator. A missing file gives "", and a read error
				 * gives the text read up to that point.
				 */
				public String readHtmlDatei(String htmlDatei){
					File file = new File(htmlDatei);
					if (!file.exists()){
						return "";
					}
					StringBuffer contents = new StringBuffer();
					BufferedReader reader = null;
					try 
					{
						reader = new BufferedReader(new FileReader(file));
						String text = null;
						while ((text = reader.readLine()) != null){
							contents.append(text).append(System.getProperty("line.separator"));
						}
					}
					catch (Exception e) 
					{
						return contents.toString();
					} 
					finally 
					{
						try 
						{
							if (reader != null) 
							{
								reader.close();
							}
						} 
						catch (IOException e) 
						{
							e.printStackTrace();
						}
					}
					
					System.out.println(contents.toString());
					return contents.toString();
				}
				public void openHTML_DateiWithKompoZer(String dateiName){
					
					File f = new File(dateiName);
					if (!f.exists() ){
						DataOutputStream dout = null;
						FileOutputStream fout =  null;
						try {
							fout = new FileOutputStream(dateiName);
							dout = new DataOutputStream(fout);
							dout.writeBytes("");
							dout.close();
						} catch (Exception e3) {
							
						}
					}
					try{
						
						 System.out.println("\""+AmbOS_Session.EXTERNE_PROGRAMME_PATH+"KompoZer\\kompozer.exe\"  \"file:///"+dateiName+"\"");
						 
						 Runtime.getRuntime().exec(
								 "\""+AmbOS_Session.EXTERNE_PROGRAMME_PATH
								 +"KompoZer\\kompozer.exe\"  \"file:///"+dateiName+"\"");
						 }
					catch(Exception ex1){
						System.out.println("Datei nicht gefunden: "+ex1.getMessage());
					}
					
					
					
				}
				
				/**
				 * Returns the trimmed text between the first "<body>" (6 characters long) and the
				 * first "</body>". Example: "<html><body> x </body></html>" gives "x". Both tags
				 * must be there in lower case.
				 */
				public String  htmlOhneBody(String htmlString){
					int indexFirst = htmlString.indexOf("<body>");
					int indexLast = htmlString.indexOf("</body>");
					String retString =  htmlString.substring(indexFirst+6, indexLast);
					return retString.trim();
				}

				
					/**
					 * Fills a letter template for one patient by replacing the fixed placeholders,
					 * then resolves the provider placeholders in a scan loop. If a date is given,
					 * it is saved on the patient as the family-doctor letter date. replaceAll
					 * treats each placeholder as a regular expression, which works because none of
					 * them contains regex metacharacters.
					 */
					public String briefErstellen(String format, AmbOS_Patient selpatient, Date hausarztBriefDatum){
					
					format = format.replaceAll("#1#Aktuelles Datum#2#", TherOS_Format.dateTostringWithMonthName(new Date()));
					format = format.replaceAll("#1#Datum#2#", TherOS_Format.dateTostringWithMonthName(new Date()));
					format = format.replaceAll("#1Pt#Pt-Fall Nr#2#", selpatient.getFallNr());
					format = format.replaceAll("#1Pt#Pt-Name#2#", selpatient.getPatName());
					format = format.replaceAll("#1Pt#Pt-Vorname#2#", selpatient.getPatVorname());
					format = format.replaceAll("#1Pt#Pt-Familienstand#2#", selpatient.getFamilielenstandVollWort());
					format = format.replaceAll("#1Pt#Pt-GebDatum#2#", selpatient.getGeburts_datumStr());
					format = format.replaceAll("#1Pt#Pt-Geschlecht#2#",selpatient.getSexVollWort());  
					format = format.replaceAll("#1Pt#Pt-AnmeldeDatum#2#", TherOS_Format.dateTostringToDDMMYYYYToShow(selpatient.getAnmeldung()));    	
					format = format.replaceAll("#1Pt#Pt-Tel:Privat#2#", selpatient.getPtelefon());	    		
					format = format.replaceAll("#1Pt#Pt-Tel:Dienstlich#2#", selpatient.getDtelefon());
					format = format.replaceAll("#1Pt#Pt-Tel:Handy#2#", selpatient.getHandy());
					format = format.replaceAll("#1Pt#Pt-EMail#2#", selpatient.getEmail());
					// Patients with approvals get their sitting count; those without get the count
					// of probatory sittings with "(Probatorik)" added. The remaining quota is
					// filled in both cases.
					if (selpatient.getBewilligungenVec().size() > 0){
						format = format.replaceAll("#1Pt#Pt-Anzahl-Stzungen#2#", selpatient.getAnzahlPatientSitzungen(session)+"");
						format = format.replaceAll("#1Pt#Pt-Rest-kontingent#2#", selpatient.getRestKontigenPatient(session)+"");
					}
					else{
						format = format.replaceAll("#1Pt#Pt-Anzahl-Stzungen#2#", selpatient.getProbaSitzVec(session).size()+"(Probatorik)");
						format = format.replaceAll("#1Pt#Pt-Rest-kontingent#2#", selpatient.getRestKontigenPatient(session)+"");
					}
					format = format.replaceAll("#1Pt#Pt-Anschrift#2#", selpatient.getStrasse()+"<br>"+
					   				selpatient.getPlz()+"&nbsp;"+
					   				selpatient.getStadt());
					
					
					format = format.replaceAll("#1#PatientenName#2#", selpatient.getPatName());
					format = format.replaceAll("#1#Strasse#2#", selpatient.getStrasse());
					
					format = format.replaceAll("#1#StadtMitPLZ#2#", selpatient.getPlz()+"&nbsp;"+	selpatient.getStadt());
					
					
					format = format.replaceAll("#1Pt#Pt-Strasse#2#", selpatient.getStrasse());
					format = format.replaceAll("#1Pt#Pt-StadtMitPLZ#2#", selpatient.getPlz()+"&nbsp;"+	selpatient.getStadt());
					
					
					format = format.replaceAll("#1#Institutsname#2#", session.getInstitutObjekt().getInstitutVollName());
					format = format.replaceAll("#1#Quartal#2#",TherOS_Format.getQuatalVonDatumVorlagen(new Date()));
					
					Vector diagnoseVec = selpatient.getSkidDiagnosenVec(session);
					String diagnoseStr ="Diagnose(n):<br>";
					for(int i=0;i<diagnoseVec.size();i++  ){
						AmbOS_Patient_Diagnose diagnoseObjekt = (AmbOS_Patient_Diagnose)diagnoseVec.elementAt(i);
						String diagnose = diagnoseObjekt.getIcdText(session);
						diagnoseStr = diagnoseStr+diagnose+"<br>";
					}
					// Each diagnosis text is followed by "<br>" under a "Diagnose(n):" heading;
					// with no diagnoses the placeholder is removed.
					if (diagnoseVec.size() > 0){
						format = format.replaceAll("#1Pt#Pt-Diagnosen#2#", diagnoseStr);
					}
					else{
						format = format.replaceAll("#1Pt#Pt-Diagnosen#2#","");
					}
					
					
					// The article and salutation placeholders take the male forms when
					// istMaenlich() is true and the female forms otherwise.
					if (selpatient.istMaenlich()){
						
						format = format.replaceAll("#1Pt#Pt-Pro-Nomen-Als-Nominativ#2#","Der");
						format = format.replaceAll("#1Pt#Pt-Pro-Nomen-Als-Akkusativ#2#","den");
						format = format.replaceAll("#1Pt#Pt-Pro-Nomen-Als-Genetiv#2#","des");
						format = format.replaceAll("#1Pt#Pt-Pro-Nomen-Als-Dativ#2#","dem");
						
						format = format.replaceAll("#1Pt#Pt-Arede#2#", "Herr");
						format = format.replaceAll("#1Pt#Pt-Anrede#2#", "Herr");
						format = format.replaceAll("#1Pt#Anrede#2#", "Herr");
						
						format = format.replaceAll("#1Pt#Arede#2#", "Herr");
						format = format.replaceAll("#1#Anrede#2#", "Herr");
						format = format.replaceAll("#1Pt#Pt-Anrede-Mit-Begrüssung#2#", "Sehr geehrter Herr");
					}	
					else{
						format = format.replaceAll("#1Pt#Pt-Pro-Nomen-Als-Nominativ#2#","Die");
						format = format.replaceAll("#1Pt#Pt-Pro-Nomen-Als-Akkusativ#2#","die");
						format = format.replaceAll("#1Pt#Pt-Pro-Nomen-Als-Genetiv#2#","der");
						format = format.replaceAll("#1Pt#Pt-Pro-Nomen-Als-Dativ#2#","der");
						
						format = format.replaceAll("#1Pt#Pt-Arede#2#", "Frau");
						format = format.replaceAll("#1Pt#Pt-Anrede#2#", "Frau");
						format = format.replaceAll("#1Pt#Anrede#2#", "Frau");
						
						format = format.replaceAll("#1#Anrede#2#", "Frau");
						format = format.replaceAll("#1Pt#Pt-Anrede-Mit-Begrüssung#2#", "Sehr geehrte Frau");
					}
					AmbOS_Patient_Haus_Arzt ha = selpatient.getHausArzt(session);
					// The family-doctor placeholders are replaced only when the patient has a
					// family doctor; otherwise they stay in the text. The salutation is female
					// only when the doctor's Anrede is "frau" in any case.
					if (ha != null){
						format = format.replaceAll("#1HA#HA-Name#2#", ha.getName());
						format = format.replaceAll("#1HA#HA-VorName#2#", ha.getVorname());
						format = format.replaceAll("#1HA#HA-Anschrift#2#",ha.getAnschrift_strasse()+"<br>"+
																			ha.getAnschrift_plz()+"&nbsp;"+
																			ha.getAnschrift_stadt());
						format = format.replaceAll("#1HA#HA-Tel:Dienstlich#2#", ha.getTel_nr());
						if (ha.getAnrede().equalsIgnoreCase("frau")){
							format = format.replaceAll("#1HA#HA-Anrede#2#", "Sehr geehrte Frau");
						}
						else{
							format = format.replaceAll("#1HA#HA-Anrede#2#", "Sehr geehrter Herr");
						}
					}
					
					
					
					int textLength=format.length();
					System.out.println(textLength);
					int indexFirst = 0;
					int indexLast = 0;
					
					// Each pass finds the next "#1DI#" placeholder and its closing "#2#", fills it
					// from the service provider named in it and replaces every copy of it. Kinds
					// not listed below become "". The loop ends when no "#1DI#" is found past the
					// last position.
					while (indexFirst != -1){
						String platzHalterText = "";
						indexFirst = format.indexOf("#1DI#", indexLast+3);
						indexLast = format.indexOf("#2#", indexFirst+3);
						System.out.println(indexFirst);
						System.out.println(indexLast);
						
						if (indexFirst != -1){
							String platzHalter = format.substring(indexFirst, indexLast+3);
							System.out.println(platzHalter);
							if (platzHalter.startsWith("#1DI#Di-Name")){
								AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selpatient);
								if (dienstleister != null){
									platzHalterText = dienstleister.getName();
								}
							}
							else if (platzHalter.startsWith("#1DI#Di-Vorname")){
								AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selpatient);
								if (dienstleister != null){
									platzHalterText = dienstleister.getVorname();
								}
							}
							else if (platzHalter.startsWith("#1DI#Di-GebDatum")){
								AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selpatient);
								if (dienstleister != null){
									platzHalterText = TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum());
								}
							}
							else if (platzHalter.startsWith("#1DI#Di-Tel-Privat")){
								AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selpatient);
								if (dienstleister != null){
									platzHalterText = dienstleister.getPtelefon();
								}
							}
							else if (platzHalter.startsWith("#1DI#Di-Tel-Dienstlich")){
								AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selpatient);
								if (dienstleister != null){
									platzHalterText = dienstleister.getDtelefon();
								}
							}
							else if (platzHalter.startsWith("#1DI#Di-EMail")){
								AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selpatient);
								if (dienstleister != null){
									platzHalterText  = dienstleister.getEmail();
								}
							}
							else if (platzHalter.startsWith("#1DI#Di-Anschrift")){
								AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selpatient);
								if (dienstleister != null){
									platzHalterText = dienstleister.getStrasse()+"&nbsp;"+dienstleister.getStadt();
								}
							}
							else if (platzHalter.startsWith("#1DI#Di-Geschlecht")){
								AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selpatient);
								if (dienstleister != null){
									platzHalterText = dienstleister.getSexVollWort();
								}
							}
							
							format = format.replace(platzHalter,platzHalterText );
							// indexLast is shifted by the change in length so the next search
							// starts right after the inserted text. Example: a 25-character
							// placeholder at index 100 ends with "#2#" at 122; replaced by 5
							// characters, indexLast becomes 102, and the search resumes at 105.
							int diff = 0;
							if (platzHalter.length() > platzHalterText.length()){
								diff = platzHalter.length() - platzHalterText.length();
								indexLast = indexLast - diff;
							}
							else{
								diff = platzHalterText.length() - platzHalter.length() ;
								indexLast = indexLast + diff;
							}
						}
					}

					
					if (hausarztBriefDatum != null){
						selpatient.setHausARZBeriefDatum(hausarztBriefDatum);
						selpatient.speicherHausARZDatum(session);
					}
						
					return format;
				}
				
				
				/**
				 * The role is the part after the colon. "THERAPEUT" in any case selects the
				 * patient's therapist; any other name is mapped to a role number and the patient's
				 * provider for that role is used. No provider gives null.
				 */
				AmbOS_Dienstleister getDienstleister(String platzHalter,AmbOS_Patient selpatient){
				
					platzHalter = orgPlatzhalter(platzHalter);
					String[]  parts= platzHalter.split(":");
					String  rolle = parts[1]; 
					AmbOS_Dienstleister dienstleister = null;
					
					if (rolle.toUpperCase().equals("THERAPEUT")){
						dienstleister = selpatient.getTherapeut(session);
					}
					else {
						int rollInt = session.smallTableDict.getRollenNr(rolle);
						dienstleister = selpatient.getDienstleisterFueRolle(session, rollInt);
					}		
				
					return dienstleister;
					
				}
				
				/**
				 * Drops the first four and last three characters. Example:
				 * "#1DI#Di-Name:Therapeut#2#" becomes "#Di-Name:Therapeut", which getDienstleister
				 * splits at ':' into the role "Therapeut".
				 */
				String orgPlatzhalter(String st){		
					st = st.substring(4,  st.length()-3);
					return st;	    
				}			
				/**
				 * Fills the template for one patient without saving a letter date and renders it
				 * without header or footer, since generatePDF skips empty ones. It then opens the
				 * PDF and deletes the temporary HTML.
				 */
				void printBrief(AmbOS_Patient pat, String format)
				{
					
					String patBrief = briefErstellen(format,pat,null);
						File outputPdf  = GaltaLio_2.getPDFAusgabeDatei();
						
						String header = "";
						String footer = "";
		    	    				 
		    	    	
		    	    	String  urlstring =  createTmpHTMLDatei(patBrief);
		    	    	if (generatePDF(urlstring,
										outputPdf,
										 null,
										 null,
										header,  
										footer)){
							sendToPrinter(outputPdf.getAbsolutePath());
				      		File tmpFile    = new File(urlstring );
				      		if (tmpFile.exists()){
				      			tmpFile.delete();
				      		}
				      	}

				}
				
				/**
				 * The template's body is cut out once. Each patient's letter is filled, with the
				 * date saved on the patient, and followed by a PD4ML page break. All letters are
				 * then wrapped in one body and rendered into a single PDF; letters that come out
				 * empty are left out.
				 */
				void printHausArztBriefFurQuartalsPat(Vector patVec ,Date hausArztBriefDate,String format)
				{
					format = htmlOhneBody(format);
					
					String alleBriefe = "";
					
					for ( int i = 0; i < patVec.size(); i++){
						AmbOS_Patient pat =   (AmbOS_Patient) patVec.elementAt(i);
						new AmbOS_Message (this, "Patient ("+pat.getPatNameVorname()+")",100L);
						
						
						
						String  patBrief = briefErstellen(format,pat,hausArztBriefDate);
						if (patBrief.length() > 0){
							alleBriefe = alleBriefe+patBrief;
							alleBriefe = alleBriefe+"<pd4ml:page.break>";
						}
					}
						File outputPdf  = GaltaLio_2.getPDFAusgabeDatei();
						
						String header = "";
						String footer = "";
		    	    				 
		    	    	alleBriefe = "<body>"+alleBriefe+"</body>";
		    	    				 
		    	    	String  urlstring =  createTmpHTMLDatei(alleBriefe);
		    	    	if (generatePDF(urlstring,
										outputPdf,
										 null,
										 null,
										header,  
										footer)){
							sendToPrinter(outputPdf.getAbsolutePath());
				      		File tmpFile    = new File(urlstring );
				      		if (tmpFile.exists()){
				      			tmpFile.delete();
				      		}
				      	}

				}
 
				/**
				 * Reads sitting data from the USB stick on a background thread while a progress
				 * box is shown, and returns at once. When reading ends the thread closes the
				 * session connection and stops the box. getClass() there is called on the
				 * anonymous Thread, so that class's name is passed to closeConn.
				 */
				void datenImportFromUSB_Stick(){
				
					AmbOS_WaitMessageBoxProgBar waitMessageBox  = new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten die Daten werden aus USB-Stick gelesen!");
					AmbOS_Dialog thisDialog = this;

					final Thread datenEinlesen = new Thread() 
					{
				    public void run()
				    {
					        AmbOS_Utils.sitzungsDatenAusUSB_Lesen(session, thisDialog);
							getSession().closeConn(getClass().getName());
					    	waitMessageBox.stop();
				    	}
				    };
				    datenEinlesen.start();
				}
				
				
				/**
				 * On Yes it starts the launcher executable in the parent folder of java.class.path
				 * (so the class path must be a single entry) and then exits the JVM, even if the
				 * launch threw. On No nothing happens.
				 */
				public void neuStart() {
					  int retVal =     JOptionPane.showConfirmDialog(this,
			            	     "Sie müssen AmbOS neu starten, damit die Änderungen wirksam werden!\nMöchten Sie jetzt AmbOS neu starten?",
			            	     "Neue starten!",
			            	     JOptionPane.YES_NO_OPTION);
		
					  if (retVal == JOptionPane.YES_OPTION) {
	 				       try{
	 				    	   File file = new File("");
							   String currentDir = file.getAbsolutePath();
							   System.out.println(currentDir);
	 				    	   File myFile = new File(System.getProperty("java.class.path"));
	 				    	   currentDir =myFile.getParent();
	 				    	   System.out.println(currentDir);
	 				  		   String[] command = {currentDir+"\\AmbOS-Therapieverwaltung.exe" };
	 				  		   Runtime.getRuntime().exec(command);
	 				  		}
	 				  		catch(IOException e){
	 				  		  e.printStackTrace();
	 				  		}
					            System.exit(0); 
					  }
				}
				
				
				/**
				 * Copies every page of every input PDF, in list order, onto its own new page of a
				 * default-size iText document, placed at the origin without scaling. The input
				 * streams are left open and the output stream is closed at the end.
				 */
				public static void doMerge(List<InputStream> list, OutputStream outputStream)	throws DocumentException, IOException 
				{
					Document document = new Document();
					PdfWriter writer = PdfWriter.getInstance(document, outputStream);
					document.open();
					PdfContentByte cb = writer.getDirectContent();
					for (InputStream in : list) {
					    PdfReader reader = new PdfReader(in);
					    for (int i = 1; i <= reader.getNumberOfPages(); i++) {
					        document.newPage();
					        PdfImportedPage page = writer.getImportedPage(reader, i);
					        cb.addTemplate(page, 0, 0);
					    }
					}
					outputStream.flush();
					document.close();
					outputStream.close();
				}
				
				
				/**
				 * Current time in epoch milliseconds.
				 */
				public long getTime(){
					return new Date().getTime();
				}
			
}
