/*
 * Asks whether a planned therapy session that did not take place should be billed, then records it
 * as a missed session. Both buttons call insertAusgefalleneSitzung, which inserts a new session of
 * the missed-session type for the same client and then clears the planned one. Only the Ja path
 * marks the new session as payable and sends notices. The session type is looked up by init during
 * jbInit, before either button can be pressed, and the insert reads it.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonOK;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Kl_Merkmal;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * 
 * wird angezeigt fallls er Therapeut eine geplante Therapiesitzung ausgetragen hat,
 * dass Sie irgendwann stattfinden wird, aber tat. diese nicht eingetragen wurde hat sie stattgefunden
 */
public class AmbOS_AusgefalleneThSitzungDlg extends AmbOS_Dialog {
			

    private JTextArea jTextAreaMessage = new JTextArea();
    private JLabel jLabelSitzung = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private TherOS_JButtonOK jButtonJa = new TherOS_JButtonOK();
   
    private TherOS_JButtonDelete jButtonNein = new TherOS_JButtonDelete();
    
    /**
     * The planned session passed in; its client, duration and planned date feed the new session
     * before the session itself is reset.
     */
    private AmbOS_Sitzung ausgefSitz;
    private AmbOS_Sitzungstyp ausgefSitzTyp;
    
   
    
	
	
	public AmbOS_AusgefalleneThSitzungDlg( AmbOS_Dialog parent, String title, AmbOS_Sitzung sitzung)
	{
		super(parent, title, true);
		ausgefSitz = sitzung;
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	//Component initialization
	private void jbInit() throws Exception 
	{
		this.setSize(new Dimension(400, 300));
        TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Geplante Sitzung");
		
		
		jTextAreaMessage.setBounds(new Rectangle(10, 10, 375, 105));
		jTextAreaMessage.setText("Es wurde mit dem Patienten " + ausgefSitz.getKlient_nameVorname(session) +
        		                 " folgegende Sitzung geplant, hat aber nicht stattgefunden!" +
                                 " Soll diese in Rechnung gestellt werden?");                       
		jTextAreaMessage.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jTextAreaMessage.setWrapStyleWord(true);
		jTextAreaMessage.setLineWrap(true);
		jTextAreaMessage.setEditable(false);
		jTextAreaMessage.setBackground(Color.lightGray);		
		
		
		
        
		jLabelSitzung.setText(ausgefSitz.getSitzungstypName(session));
	    jLabelSitzung.setBounds(new Rectangle(10, 125, 270, 25));
	    jLabelSitzung.setFont(new Font("Dialog", Font.BOLD, 14));
	    
	    jLabel1.setText("Geplant am:");
        jLabel1.setBounds(new Rectangle(10, 160, 270, 25));
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
      	  
		
		
		jButtonJa.setText("Ja");
		jButtonJa.setBounds(new Rectangle(40, 220, 155, 30));
		jButtonJa.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonJa.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonJa_actionPerformed(e);
			}
		});
		
		
		jButtonNein.setBounds(200, 220, 155, 30);
		jButtonNein.setText("Nein");
		jButtonNein.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonNein.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonNein_actionPerformed(e);
			}
		});
		
		
	    cp.add(jButtonNein, null);
		cp.add(jButtonJa, null);
        cp.add(jLabel1, null);
	    cp.add(jLabelSitzung, null);
	    cp.add(jTextAreaMessage, null);
	    init();
	    
	}
	
	
	/**
	 * Shows the planned date and looks up the missed-session type by name, trying "ausgefallene
	 * Sitzung" first and "ausgef. Einzeltherapiesitzung" second.
	 */
	private void init()
	{
		jLabel1.setText("Geplant am: " + TherOS_Format.dateTostringToDDMMYYYYToShow(ausgefSitz.getDatum_geplant()));
		
		ausgefSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName("ausgefallene Sitzung");
		if (ausgefSitzTyp == null)
			ausgefSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName("ausgef. Einzeltherapiesitzung");
	}
	
	
	/**
	 * Inserts the session as payable, then sends one or two notices about it and closes the
	 * dialog.
	 */
	private void jButtonJa_actionPerformed(ActionEvent e) 
	{
		
		AmbOS_Sitzung neuSitzung = insertAusgefalleneSitzung(true);
		
		// For institutes whose name starts with "ZPT" in any case, there is an extra notice
		// involving the logged-in therapist, signed by the head administrator, asking that the
		// patient pay in cash at the administration.
		if ( session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT") )
		{
	        String contantth = "Pat. " + neuSitzung.getKlient_name(session) +  " hat ausgefallene Sitzung zu bezahlen.\n" +
					           "Bitte schicken Sie sie/ihn zu Verwaltung um Betrag für diese Sitzung zu bezahlen.\n" +
	                           "Betrag soll dort bar entrichtet werden!\n" +
					           "Gruß\n" + session.getHAUPTVERWALTER().getNameVoname();
	
	        sendNachricht("Ausgef. Sitzung",  session.getLogin_therapeut(),  session.getSYSTEN_BENUTZER() , contantth);
		}
		
		// This notice is sent for every institute; it passes the head administrator and asks for
		// an invoice, signed by the logged-in therapist.
		String contantth = "Pat. " + neuSitzung.getKlient_name(session) +  " hat ausgefallene Sitzung von " + 
		       neuSitzung.getDatumString() + " zu bezahlen.\n" +
		       "Bitte schicken Sie eine Rechnung dieser Sitzung an Patienten.\n" +
		       "Gruß\n" + session.getLogin_therapeut().getNameVoname();
		
		sendNachricht("Ausgef. Sitzung",  session.getHAUPTVERWALTER(),  session.getSYSTEN_BENUTZER() , contantth);
		disposeZpt();
	}
	
	
	
	private void jButtonNein_actionPerformed(ActionEvent e) 
	{
		insertAusgefalleneSitzung(false);
		
		disposeZpt();
	}
	
	
	
	/**
	 * Builds and inserts the missed session: J or N in Zubezahlen records the choice, and
	 * everything else is taken from the planned session and the logged-in therapist.
	 */
	AmbOS_Sitzung insertAusgefalleneSitzung(boolean inRechnung) 
	{
		// The first characteristic row for this client and the logged-in therapist supplies the
		// new session's Merkmal; with no row it falls back to "A".
		String sqlWhere = "KLIENT_NR=" + ausgefSitz.getKlient_nr() + " AND DIENSTL_NR=" + session.getLogin_therapeut().getTherapeut_nr();
		
		AmbOS_DataSource ds = new AmbOS_DataSource( session, "ZPT_DIENST_KLIENT_MERKMAL", "*", sqlWhere, "");
		AmbOS_Dienstl_Kl_Merkmal merkmalObject = null;
		Vector myVec = ds.getObjectArray();
		if (myVec.size() > 0)
			merkmalObject = (AmbOS_Dienstl_Kl_Merkmal) myVec.elementAt(0);
		
		AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();
	    // The new session number comes from the database sequence, so each insert gets its own
	    // number.
	    Long sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
	    neuSitzung.setSitzungs_nr(sitzId);
	    neuSitzung.setKlient_nr(ausgefSitz.getKlient_nr());
	    neuSitzung.setSitzungstyp_nr(ausgefSitzTyp.getSitzTypNr());
	    neuSitzung.setWiedervorstellung(1);
	    neuSitzung.setAblaufplanPT_ID( 2 );
	    neuSitzung.setTherapeut_nr( session.getLogin_therapeut().getTherapeut_nr() );
        
	    if ( inRechnung )
	    	neuSitzung.setZubezahlen("J");
	    else
	    	neuSitzung.setZubezahlen("N");
	    
	    neuSitzung.setDauer(ausgefSitz.getDauer() );
        // The planned date goes through the display format and is parsed back, so Datum keeps only
        // what that format holds, while Datum_geplant keeps the full value.
        String dateStr = TherOS_Format.dateTostringToDDMMYYYYToShow(ausgefSitz.getDatum_geplant());
        Date date = TherOS_Format.stringToDateToDDMMYYYY(dateStr);
        neuSitzung.setDatum( date );
        neuSitzung.setDatum_geplant(ausgefSitz.getDatum_geplant());

	    if ( merkmalObject == null )
	         neuSitzung.setMerkmal("A");
	    else neuSitzung.setMerkmal(merkmalObject.getMerkmal());
	        
	    session.ds.executeCommand(neuSitzung.getInsertCmd(session), session);
	    
	    
	    
        // Runs after the insert and before the reset, because every value read from ausgefSitz
        // above is needed before its duration and planned date are cleared.
        neuSitzung.testplanAnlegen(session);
	    
	    //Die geplante Sitzung zurücksetzen und ihre Termine löschen
	    ausgefSitz.setDauerToZero(session);
	    ausgefSitz.setDatumGeplantToNull(session);
	    ausgefSitz.deleteTermine(session);
	    
	    return neuSitzung;
	}
	
	   
	      
}
