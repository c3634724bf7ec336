package DravoFen;

import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Testsession;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import ralritix.TestPerformer;

import screen.dialogs.TestCompleteState;

/**
 * Diese Klasse enthält alle ausfürenden Methoden und Aufrufe, um die entsprechenden Methoden aus der TestPerformer-Klasse aufzurufen  
 * @see ralritix.TestPerformer
 * 
 *
 */
public class AmbOS_TestPerformUSB_Frame extends JFrame
{
	
	private static final long serialVersionUID = 1L;
	
	// Hauptfenster
	private TherOS_JPanel jContentPane = null;
	private JLabel jLabelPatName = null;
	private JButton jButtonPerform = null;
	
	
	private AmbOS_Session sessionUSB = null;
	private AmbOS_Patient patient = null;
	
	/**
	 * Konstruktor des Hauptframes
	 */	 

	public AmbOS_TestPerformUSB_Frame()
	{
		super();
		
		setSize(489, 313);
		setContentPane(getJContentPane());
		setTitle("AmOS-Testung");
		Image logoImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/Ambos-logo.png"));
		this.setIconImage(logoImage);
	}

	/**
	 * In dieser Methode wird die ausfürende Methode aufgerufen
	 * 
	 * Seine bestimmte Größe, Order und Beschriftung  bekommt diese Button in dieser Methode
	 * 
	 * Als "standard" wird der Button mit einem "actionListener" verantwortlich
	 */	
	private JButton getJButtonPerform() 
	{
		if (jButtonPerform == null) 
		{
			jButtonPerform = new JButton();
			jButtonPerform.setBounds(new Rectangle(107, 103, 260, 44));
			jButtonPerform.setText("Testung starten");
			jButtonPerform.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{    
					try
					{
					// Exceptions from the test run are swallowed here, so a failure leaves the
					// window open without a message.
					performTest();   
					}
					catch (Exception e1){}
				}
			});
		}
		
		return jButtonPerform;
	}	
	
	/**
	 * In dieser Methode wird die Datenbank gesucht (Programmverzeichnis oder
	 * per Auswahldialog) und der Patient aus der USB Datenbank gelesen. 
	 * 
	 * Der Patient wird aus dem "DataSource" Objekt geholt
	 */	
	
	public void init()
	{
		
		// An empty path resolves to the working directory, so the database is looked for in its
		// "datenbank" subfolder first.
		File file = new File(""); 
		
		String current_dir = file.getAbsolutePath()+"/";
		
		System.out.println("programmVerzeichnis : "+current_dir);
		   
		String usbPathDB =  current_dir+"datenbank/";
		
		File datenbank = new File(usbPathDB);
		  
		String datenbankPath= "";
		  
		if(!datenbank.exists())
		{
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fc.showOpenDialog(null);
				
				if (returnVal == JFileChooser.APPROVE_OPTION) 
					{ 
						File dbFolder = fc.getSelectedFile();
						System.out.println(dbFolder);
						// The chosen folder must itself contain a "datenbank" subfolder; the path
						// is built from it without checking that it exists.
						datenbankPath = dbFolder.getAbsolutePath()+"/datenbank/";
					}
					
					else
					{
						// Cancelling the folder dialog ends the program, since nothing can run
						// without a database.
						System.exit(0);
					}
		}
			else
			{
				datenbankPath = usbPathDB;
			}
		
		System.out.println(datenbankPath);
		
		// Verbindung zur Datenbank aufbauen
			sessionUSB = new AmbOS_Session(datenbankPath,false);
			
			if(sessionUSB.getDbConnection()!=null)
			{
			
				// The home directory is set only after a connection has been made.
				AmbOS_Session.programm_home_dir=current_dir;

				AmbOS_DataSource ds = new AmbOS_DataSource(sessionUSB,"KLIENT", "*", "", "");
				
				Vector vec = ds.getPatientenSimpleVector();
					
				if(vec.size()>0)
				{
					// Only the first patient in the database is used; with none, patient stays
					// null and the start button does nothing.
					patient = (AmbOS_Patient)vec.elementAt(0);
				}	
				
				if(patient!=null)
				{
					jLabelPatName.setText(patient.getNameVornameOrg());
				}
					
			}	
			else
			{
				System.out.println(datenbankPath);
				
				JOptionPane.showMessageDialog(this, "Es wurde keine Datenbank gefunden!");
				
				System.exit(0);
			}
	}
	
	/**
	 * In dieser Methode wird das Hauptpanel instanziiert. 
	 * 
	 * In folge davon wird ein LabelName erstellt 
	 * wo der Name des zu testenen Pateien sein wird
	 * 
	 */	
	private TherOS_JPanel getJContentPane() 
	{
		if (jContentPane == null) 
		{
			// The label is created here, so init() can only set the name after the content pane
			// has been built in the constructor.
			jLabelPatName = new JLabel();
			jLabelPatName.setBounds(new Rectangle(107, 31, 261, 49));
			jLabelPatName.setHorizontalAlignment(SwingConstants.CENTER);
			jLabelPatName.setText("");
			jContentPane = new TherOS_JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(jLabelPatName, null);
			jContentPane.add(getJButtonPerform(), null);
		}	
		
		return jContentPane;
	}
	
	/**
	 * In dieser Methode wird das angewählte Interview darauf überprüft, ob
	 * eigen-text's vor der Testung (INPUTWHEN='VORHER') vorgesehen sind
	 * 
	 * @param testSession AmbOS_Testsession - Interview welches auf eigen-text's überprüft wird
	 * 
	 * @return boolean - true, wenn eigen-text's vorgesehen sind, sonst false           
	 */	
	
	public boolean checkIdiosyncraticTexts(AmbOS_Testsession testSession)
	{
		// Only tests whose idiosyncratic texts must be entered before testing (INPUTWHEN='VORHER')
		// count here; a row for the same test with any other INPUTWHEN value leaves the result
		// false.
		String sqlCmd   = "SELECT * FROM IdiosyncraticText WHERE testId=" + testSession.getTestID() +" and INPUTWHEN='VORHER'";	
		ResultSet rs     = sessionUSB.ds.fetchExtern(sqlCmd, sessionUSB);
		
		try 
		{
			if(rs.next())
			{
				return true;
			}
		}
		catch(Exception ex)
		{
			// A failed query or cursor read yields false, so the test is treated as having no
			// texts to enter first.
			return false;
		}
		
  	    return false;
	}
	
	/**
	 * In dieser Methode werden alle noch nicht abgeschlossenen Tests der ersten
	 * Sitzung des Patienten durchgeführt. 
	 * 
	 * Wird die Eingabe unterbrochen, dann wird das Datum der Sitzung gespeichert
	 * und das Programm beendet.
	 *  
	 */	
	void performTest() throws Exception
	{		
		// sicherheitsmechanismus für das starten der Testung
		if(patient!=null)
		{
			boolean done = false;
			
			// alle Sitzungen des Patienten aus der DB auslesen
			Vector sitzungenVec = patient.getAlleSitzungen(sessionUSB);
			
			// es muss mindestens eine Sitzung geben 
			if(sitzungenVec.size()>0)
			{
				// die Auswahl der Sitzung 
				// wird immer auf die erste Sitzung zugegriffen
				AmbOS_Sitzung st = (AmbOS_Sitzung)sitzungenVec.elementAt(0);
				
				Vector testplan = st.getTestplan();
				
				
				// prüfen ob bei diesem Test idiosyncratic texts vorgesehen sind
				// wenn nicht dann wird der Test durchgeführt
				// wenn ja dann wird der Test nur durchgeführt, wenn
				// TestPerformer.checkIdiosyncraticTextsComplete(...) die Texte als vollständig meldet
				for(int j = 0; j < testplan.size(); j++) 
				{
					AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession)testplan.elementAt(j); 
					AmbOS_Testsession ts = sts.getTestsession(sessionUSB);
					
					boolean idioTxtVorgesehen = checkIdiosyncraticTexts(ts);
					
					// A test starts as runnable and is held back only when pre-test texts exist,
					// unless the completeness check below overrides it.
					boolean testOkFlag = true;
					
					if(idioTxtVorgesehen)
					{
						testOkFlag = false;
					}				
					
					// Only when interviewer, subject and topic are all set does the completeness
					// check decide; if it throws, the flag keeps its earlier value.
					if(ts.getInterviewerID()!=0 && ts.getProbandID()!=0 && ts.getTopicID()!=0)
					{
						
						// prüfen ob die eigenen Texte vollständig eingegeben sind
						try
						{					
							testOkFlag =  TestPerformer.checkIdiosyncraticTextsComplete(sessionUSB.getDbConnection(),ts.getID());
						}
						catch(Exception ex)
						{}
					}					
					
					// Tests already completed are skipped, so restarting after an interruption
					// resumes at the first open test of the plan.
					if(!sts.istTestCompleted(sessionUSB) && testOkFlag)
					{
						done = true;
						
						TestCompleteState completedState = null;
						
						// testung ausführen 
						completedState = TestPerformer.performTest(sessionUSB.getDbConnection(), ts.getID(),-1);
						
						// Any state other than COMPLETED ends the whole run: the session date is
						// saved, the connection closed and the program exits, so later tests in
						// the plan are not started.
						if(completedState!=TestCompleteState.COMPLETED) 
						{
							JOptionPane.showMessageDialog(this, "Sie haben die Fragebogen-Eingabe unterbrochen.\n Bitte starten Sie noch mal um die Eingabe zu vervollständigen!");
							st.setDatum(new Date());
							st.speicherDatum(sessionUSB);
							sessionUSB.closeConn("Testung"); 
							System.exit(0);
						}
					}
				}
				
				// The date is saved even when no test ran, as long as the patient has at least one
				// session.
				st.setDatum(new Date());
				st.speicherDatum(sessionUSB);
				
				sessionUSB.closeConn("Testung");
			}
			
			// done is set as soon as one test is started; because an unfinished test exits above,
			// reaching here with done true means every started test was completed.
			if(done)
			{
				JOptionPane.showMessageDialog(this, "Vielen Dank\nSie haben alle Fragen beantwortet!");
			}	
			else
			{
				JOptionPane.showMessageDialog(this, "Es gibt keine offene Fragen!");
			}	
			
			// The program exits after one pass, also when the patient has no sessions.
			System.exit(0);
		}
	} 
}
