/*
 * Shows one block of notes in an editable text area, in one of two modes: a patient's notes if
 * patient is non-null, otherwise one session's notes. jbInit builds an absolutely positioned
 * layout, sets the title and fills an HTML header label from whichever object is active. Save
 * writes the text back to that object and closes the dialog, and PDF output joins an HTML header
 * and the text and passes it to createAndOpenPDF. Session mode also adds two buttons that step
 * through alleSitzungen by matching getSitzungs_nr and reassign sitzung, so later saves and PDFs
 * apply to the session shown.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonForword;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Sitzung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AmbOS_NotizenDlg extends AmbOS_Dialog
{
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTextArea jTextAreaNotizen = new JTextArea();
	private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
	/**
	 * Every branch tests patient first, so when patient is non-null, sitzung is ignored even if it
	 * is also set.
	 */
	private AmbOS_Patient patient = null;
	/**
	 * Reassigned by the previous/next buttons, so it always refers to the session currently
	 * displayed.
	 */
	private AmbOS_Sitzung sitzung = null;
	private JLabel jLabelZuSatzinfo = null;
	private TherOS_JButtonBack jButtonVorigeSitzung = null;
	private TherOS_JButtonForword jButtonNaechsteSitzung = null;
	/**
	 * The constructor replaces this empty Vector with its argument; navigation finds the current
	 * session in it by getSitzungs_nr, so it should contain sitzung.
	 */
	private Vector alleSitzungen = new Vector();
	
	//Wenn die Notizen von einem Patienten ausgegeben werden wird patient übergeben und
	// sitzung = null lassen, bei den Notizen zu einer Sitzung ist der Parameter patient null
	// und sitzung muß den Wert der auszugebenden Sitzung beinhalten.
	//Bei den Notizen zu einer Sitzung werden 2 Buttons eingefügt um in alleSitzungen von 
	//Sitzung zu Sitzung blättern zu können.
	public AmbOS_NotizenDlg(AmbOS_Dialog parent, AmbOS_Patient patient, 
											 AmbOS_Sitzung sitzung, Vector alleSitzungen)
	{
		// Opens as a modal dialog with an empty title; jbInit sets the real title.
		super(parent,"",true);
		this.patient = patient;
		this.sitzung = sitzung;
		this.alleSitzungen = alleSitzungen;
		// An exception from jbInit is only printed, so the dialog can still appear partly built.
		try
	  {
	    jbInit();
	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();
	  }
	}
	private void jbInit() throws Exception
	{
		jLabelZuSatzinfo = new JLabel();
		// The label fills the top left, and the two navigation buttons at x 538 and 765 sit to its
		// right.
		jLabelZuSatzinfo.setBounds(new Rectangle(20, 8, 492, 117));
		jLabelZuSatzinfo.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabelZuSatzinfo.setText("");
		setSize(new Dimension(1030, 665));
		TherOS_JPanel cp = new TherOS_JPanel();
		// The null layout means every component needs explicit bounds, or it is not shown.
		cp.setLayout(null);
		cp.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
		this.setContentPane(cp);
		if (patient != null)
		{
			this.setTitle("Notizen von Patient :" + patient.getPatNameVorname());
		}
		else
		{
			// With patient null, sitzung must be non-null, or this line throws a
			// NullPointerException.
			this.setTitle("Notizen für Sitzung :" + 
			sitzung.getSitzungstypName(session));
		}
		this.jScrollPane1.setBounds(new Rectangle(20, 128, 985, 422));
		jTextAreaNotizen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		this.jButtonSave.setText("Speichern");
		this.jButtonSave.setBounds(new Rectangle(20, 560, 225, 35));
		this.jButtonSave.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		this.jButtonSave.addActionListener(new java.awt.event.ActionListener() 
			{
			public void actionPerformed(ActionEvent e) 
				{
				jButtonSave_actionPerformed(e);
				}
			});
		this.jButtonPrint.setText("PDF-Ausgabe");
		this.jButtonPrint.setBounds(new Rectangle(255, 560, 225, 35));
		this.jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		this.jButtonPrint.addActionListener(new java.awt.event.ActionListener() 
			{
			public void actionPerformed(ActionEvent e) 
				{
				jButtonPrint_actionPerformed(e);
				}
			});
		this.jButtonCancel.setText("Zurück");
		this.jButtonCancel.setBounds(new Rectangle(780, 560, 225, 35));
		this.jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		this.jButtonCancel.addActionListener(new java.awt.event.ActionListener() 
			{
			public void actionPerformed(ActionEvent e) 
				{
				jButtonCancel_actionPerformed(e);
				}
			});
			
		// The text area goes into the scroll pane's viewport, so only the scroll pane is added to
		// the panel.
		this.jScrollPane1.getViewport().add(jTextAreaNotizen, null);
		cp.add(this.jButtonCancel, null);
		cp.add(this.jButtonPrint, null);
		cp.add(this.jButtonSave, null);
		cp.add(this.jScrollPane1, null);
		cp.add(this.jLabelZuSatzinfo, null);
		// Makes the label paint its own background behind the header text.
		jLabelZuSatzinfo.setOpaque(true);
		//Es werden die Notizen des Patienten dargestellt.
		if (patient != null)
		{
			AmbOS_Dienstleister therapeut = patient.getTherapeut(session);
			jTextAreaNotizen.setText(patient.getNotizen());
			// JLabel renders text starting with html as HTML, so each br starts a new header line.
			String zusatzString = "<html>" + "Notizen von: <br>" +
									 "Patienten-Name: " + patient.getPatNameVorname() +
									 "<br>";
			if (therapeut != null)
			{
				zusatzString += 	 "Therapeuten-Name: " + 
									 patient.getTherapeut(session).getNameVoname() +
									 "<br>";
			}						 	
			zusatzString += 		 "</html>";
			jLabelZuSatzinfo.setText(zusatzString);
		}
		else
		{
			//Es werden die Notizen der Sitzung dargestellte.
			jTextAreaNotizen.setText(sitzung.getNotizen());
			String zusatzString = "<html>" + " Notizen von: <br>" +
									 "Patienten-Name: " + 
									 sitzung.getKlient_nameVorname(session) + "<br>" +
									 "Dienstleister-Name: " +
									 sitzung.getTherapeut_nameVorname(session) + 
									 "<br>" +
									 "Sitzung: " +
									 sitzung.getWievielteSitzung(session) + ". "	+
									 sitzung.getSitzungstypName(session) + 
									 "<br>";
			// Date and duration are shown only for sessions that took place; otherwise dashes
			// stand in their place.
			if(sitzung.isStattGefunden())
			{							 
				zusatzString += 		"Sitzungsdatum: " + 
											sitzung.getDatumString() +
										"<br>" +
										"Sitzungsdauer: " + sitzung.getDauer() + 
										"<br>";
			}
			else
			{
				zusatzString +=			"Sitzungsdatum: ---------------<br>" +
										"Sitzungsdauer: ---------------<br>";										
			}
			zusatzString += 	 	"</html>";
			jLabelZuSatzinfo.setText(zusatzString);
			// Only session mode gets navigation buttons; each getter creates its button on the
			// first call.
			cp.add(getJButtonVorigeSitzung(), null);	
			cp.add(getJButtonNaechsteSitzung(), null);							 
		}
		// Wraps long lines at the scroll pane's width instead of scrolling sideways.
		jTextAreaNotizen.setLineWrap(true);
	}
	//Die Notizen werden als Notizen (der Sitzung oder des Patienten) abgespeichert
	private void jButtonSave_actionPerformed(ActionEvent e)
	{
		// Stores the text on the active object, then has it save its notes using session.
		if (patient != null)
		{
			patient.setNotizen(jTextAreaNotizen.getText());
			patient.speicherNotizen(session);
		}
		else
		{
			sitzung.setNotizen(jTextAreaNotizen.getText());	
			sitzung.speicherNotizen(session);
		}
		// The dialog closes after saving in both modes.
		this.disposeZpt();
	}
	//Die Notizen werden als PDF dargestellt. (Druckmöglichkeit)
	private void jButtonPrint_actionPerformed(ActionEvent e)
	{
		String kopf="";
		if (patient != null)
		{
			// The PDF identifies the patient with createGesetzlicheChiffre, while the on-screen
			// label shows the name.
			kopf += "Notizen von: <br>" +
					"Patienten: " + patient.createGesetzlicheChiffre() + "<br>" +
					"Therapeuten-Name: " + patient.getTherapeutName(session) + 
					"<br>";
		}
		else
		{	String datumStr = "";
			// For a session that did not take place, datumStr stays empty, so the date line has no
			// value after its label.
			if (sitzung.isStattGefunden()) datumStr = sitzung.getDatumString();
			
			kopf += "Notizen/Protokoll von: <br>" +
					"Patienten: " + 
					sitzung.getKlient(session).createGesetzlicheChiffre() + "<br>" +
					"Therapeuten-Name: " + 
					sitzung.getTherapeut_nameVorname(session) + "<br>" +
					"Sitzung: " +
			    	sitzung.getWievielteSitzung(session) + ". "	+
				    sitzung.getSitzungstypName(session) + 
				    "<br>" +
				    "Sitzungsdatum: " + datumStr +
					"<br>" +
					"Sitzungsdauer: " + sitzung.getDauer() + "<br>";										
		}
		String text = "<br>" + jTextAreaNotizen.getText();
		// The header and notes are wrapped in one HTML string with font size 6 and passed to
		// createAndOpenPDF.
		String notizen = "<html>" + "<font size=6>" + kopf + text + "</font>" + "</html>";
		createAndOpenPDF(notizen);
	}
	private void jButtonCancel_actionPerformed(ActionEvent e)
	{
		// Closes without saving, so edits in the text area are dropped.
		this.disposeZpt();
	}
	/**
	 * This method initializes jButtonVorigeSitzung	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonVorigeSitzung() 
	{
		// Created only once; later calls return the same button.
		if (jButtonVorigeSitzung == null) 
		{
			jButtonVorigeSitzung = new TherOS_JButtonBack();
			jButtonVorigeSitzung.setBounds(new Rectangle(538, 8, 212, 36));
			jButtonVorigeSitzung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			jButtonVorigeSitzung.setText("Vorige Sitzung");
			jButtonVorigeSitzung.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) 
				{
					
					//Wenn der Benutzer den vorherigen-Button drückt, muß der Vektor der Sitzungen 
					// durchsucht werden. Wenn die den gleichen Sitzungs_nr wie die 
					// aktuelle -> und somit auch der Vorherige Button benutzt werden kann, da ja die 
					// Sitzungen nach dem Datum aufsteigend im Vektor liegen.
					//Nun wird die aktuelle um eins verringert und geladen. 
					for(int i=0;i<alleSitzungen.size();i++)
					{
						// Example: with sessions A, B, C and B shown, the match at i=1 loads A. At
						// A the match is at i=0, the i>0 test fails, and nothing changes. Unsaved
						// edits in the text area are overwritten without a prompt.
						AmbOS_Sitzung tmpSitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(i);
						// Matching is by session number; if numbers repeat, the first match wins
						// because of the break.
						if((sitzung.getSitzungs_nr()==tmpSitzung.getSitzungs_nr())&&(i>0))
						{
							// Assigning the field makes the save and PDF buttons act on the newly
							// shown session.
							sitzung=(AmbOS_Sitzung)alleSitzungen.elementAt(i-1);
							jTextAreaNotizen.setText(sitzung.getNotizen());
							String zusatzString = "<html>" + 
									 	 " Notizen von: <br>" +
									 	 "Patienten-Name: " + 
									 	 sitzung.getKlient_nameVorname(session) + "<br>" +
									 	 "Dienstleister-Name: " +
									 	 sitzung.
									 	 getTherapeut_nameVorname(session) + "<br>" +
									 	 "Sitzung: " +
									 	 sitzung.getWievielteSitzung(session) + ". "	+
									 	 sitzung.getSitzungstypName(session) + "<br>" +									 	 
									 	 "Sitzungsdatum: " + 
										 sitzung.getDatumString() +
										 "<br>" +
										 "Sitzungsdauer: " + sitzung.getDauer() + 
										 "<br>" +										 
									 	 "</html>";
							jLabelZuSatzinfo.setText(zusatzString);
							// Stops after one step. Without it, the loop would keep comparing the
							// new session against the later elements.
							break;
						}
					}
				}
			});
		}
		return jButtonVorigeSitzung;
	}
	/**
	 * This method initializes jButtonNaechsteSitzung	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonNaechsteSitzung() 
	{
		if (jButtonNaechsteSitzung == null) 
		{
			// Built the same way as the previous button, once on first use.
			jButtonNaechsteSitzung = new TherOS_JButtonForword();
			jButtonNaechsteSitzung.setBounds(new Rectangle(765, 8, 212, 36));
			jButtonNaechsteSitzung.setText("Nächste Sitzung");
			jButtonNaechsteSitzung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			jButtonNaechsteSitzung.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) 
				{
					//Wenn der Benutzer den nächster-Button drückt, muß der Vektor der Sitzungen 
					// durchsucht werden. Wenn die den gleichen Sitzungs_nr wie die 
					// aktuelle -> und somit auch der Nächster Button benutzt werden kann, da ja die 
					// Sitzungen nach dem Datum aufsteigend im Vektor liegen. 
					//Nun wird die aktuelle um eins erhöht und geladen. 
					for(int i=0;i<alleSitzungen.size();i++)
					{
						AmbOS_Sitzung tmpSitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(i);
						// Example: with sessions A, B, C and C shown, the match at i=2 fails the
						// test 2 < 2, so the last session stays.
						if((sitzung.getSitzungs_nr()==tmpSitzung.getSitzungs_nr())&&
								 (i<(alleSitzungen.size()-1)))
						{
							// Moves one element forward in vector order, not by any date shown
							// here.
							sitzung=(AmbOS_Sitzung)alleSitzungen.elementAt(i+1);
							jTextAreaNotizen.setText(sitzung.getNotizen());
							String zusatzString = "<html>" + 
								 	 " Notizen von: <br>" +
								 	 "Patienten-Name: " +
								 	 sitzung.getKlient_nameVorname(session) + "<br>" +
								 	 "Dienstleister-Name: " +
								 	 sitzung.getTherapeut_nameVorname(session) + "<br>" +
								 	 "Sitzung: " +
								 	 sitzung.getWievielteSitzung(session) + ". "	+
								 	 sitzung.getSitzungstypName(session) + "<br>" +									 	 
								 	 "Sitzungsdatum: " +
									 sitzung.getDatumString() +
									 "<br>" +
									 "Sitzungsdauer: " + sitzung.getDauer() + 
									 "<br>" +										 
								 	 "</html>";
								jLabelZuSatzinfo.setText(zusatzString);
							// Needed here: without the break, the session just loaded at i+1 would
							// match on the next pass, and the loop would step on to the last
							// session.
							break;
						}
					}				
				}
			});
		}
		return jButtonNaechsteSitzung;
	}
}
