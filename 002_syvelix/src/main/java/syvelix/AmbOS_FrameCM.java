/*
 * Builds the main window for case-manager administration and opens a dialog for each of its menu
 * commands. The constructor stores the session and then runs jbInit. jbInit installs an empty
 * null-layout panel, labels the menu items and wires each one to a handler method, but puts only
 * the Datei menu on the bar, then calls init to make sure the database tables exist. The other
 * menus are attached only when login loads the session's table data and calls setMenuActive, after
 * which the case-manager login dialog is shown. The dialog handlers share one pattern: build the
 * dialog, cap a copy of its size at the screen size, and center it.
 */
package syvelix;

import GaltaLio.TherOS_JMenu;
import GaltaLio.TherOS_JMenuItem;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuBar;

/**
 * Extends AmbOS_MainFrame, whose inherited getSession and setSession are what the constructor,
 * init and login use for the session.
 */
public class AmbOS_FrameCM extends AmbOS_MainFrame
{
	/**
	 * The one menu bar shared by jbInit and setMenuActive: jbInit installs it holding only Datei,
	 * and setMenuActive later appends the remaining menus to this same object.
	 */
	private JMenuBar menuBar = new JMenuBar();

	private TherOS_JMenu menuFile = new TherOS_JMenu();
	private TherOS_JMenuItem menuFileExit = new TherOS_JMenuItem();

	private TherOS_JMenuItem jMenuItemNachrichtenlesen = new TherOS_JMenuItem();
	private TherOS_JMenuItem jMenuItemBasiseinstellungen = new TherOS_JMenuItem();

	/**
	 * jMenuInst, jMenuTherapieAblaufOrg, jMenuPat and jMenuAmbos are created here and labelled in
	 * jbInit, but they stay off the bar until setMenuActive adds them together with their items.
	 */
	private TherOS_JMenu jMenuInst = new TherOS_JMenu();

	private TherOS_JMenuItem jMenuItemInstitut = new TherOS_JMenuItem();

    private TherOS_JMenu jMenuPat = new TherOS_JMenu();
    
	private TherOS_JMenuItem jMenuItemPatienten = new TherOS_JMenuItem();
	private TherOS_JMenuItem jMenuItemAllePatienten = new TherOS_JMenuItem();
    
	private TherOS_JMenuItem menuItemCM = new TherOS_JMenuItem();

	private TherOS_JMenu jMenuTherapieAblaufOrg = new TherOS_JMenu();
	private TherOS_JMenuItem jMenuItemProjekte = new TherOS_JMenuItem();

  	private TherOS_JMenuItem jMenuItemSitzungstypenverwalten =
      new TherOS_JMenuItem();

  	private TherOS_JMenuItem jMenuItemInfosZuFrageboegen =
      new TherOS_JMenuItem();

	private TherOS_JMenuItem jMenuItemBestimmtenAntwortenNachricht = new TherOS_JMenuItem();
    
	private TherOS_JMenu jMenuAmbos = new TherOS_JMenu();
	private TherOS_JMenuItem jMenuItemAmbosAbout = new TherOS_JMenuItem();


	//Konstruktor--------------------------------------------------------------
	public AmbOS_FrameCM(AmbOS_Session session)
	{
		// The session must be set before jbInit runs, because jbInit ends in init, which reads the
		// table names through getSession().
		setSession(session);

		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			// Any exception from jbInit is only printed, so the constructor still returns a frame,
			// possibly with some menus or the table setup missing.
			ex.printStackTrace();
		}
	}

	//Konfiguriert das Fenster-------------------------------------------------
	private void jbInit() throws Exception
	{
		this.setJMenuBar( menuBar );
	
		TherOS_JPanel cp = new TherOS_JPanel();
		// With a null layout, anything placed on this panel needs explicit bounds; the panel stays
		// empty here.
		cp.setLayout ( null );
		this.setContentPane( cp );

		// Fixed starting size of 804 by 527 pixels; no position is set here.
		this.setSize(new Dimension(804, 527));
		this.setTitle("Case Manager Verwaltung");

		menuFile.setText( "Datei" );

		menuFileExit.setText( "Beenden" );	
	    // Delegates to fileExit_ActionPerformed, which is inherited because this class does not
	    // declare it.
	    menuFileExit.addActionListener ( new ActionListener()
	    {
	    		public void actionPerformed(ActionEvent ae)
	    		{
	    		
	    			fileExit_ActionPerformed();
	    		}
	    	});
	 
		// Each item gets its label and a listener that forwards the event to the matching private
		// handler below; labelling and wiring an item does not yet place it in any menu.
		jMenuItemBestimmtenAntwortenNachricht.setText( "Nachrichten-Festlegung" );
		jMenuItemBestimmtenAntwortenNachricht.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
	            	jMenuItemBestimmtenAntwortenNachricht_actionPerformed(e);
				}
			}
		);
			
//  ---------------------------------------------
	//  Anzeigen der Nachrichten
		jMenuItemNachrichtenlesen.setText( "Nachrichten lesen" );
		jMenuItemNachrichtenlesen.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuItemNachrichtenlesen_actionPerformed(e);
			}
		});
//  ---------------------------------------------
	//	Eintragungen in Basislisten
		jMenuItemBasiseinstellungen.setText("Basiseinstellungen");
		jMenuItemBasiseinstellungen.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
	            	jMenuItemBasiseinstellungen_actionPerformed(e);
				}
			}
		);
		
//  ---------------------------------------------
		jMenuInst.setText("IV Institute");
		jMenuItemInstitut.setText( "Info über Institute" );
		jMenuItemInstitut.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuItemInstitut_actionPerformed(e);
			}
		});
		
//	----------------------------------------------
	  	jMenuPat.setText( "Patienten" );

      	jMenuItemPatienten.setText( "Patienten" );
		jMenuItemPatienten.addActionListener(new java.awt.event.ActionListener()
		{
				public void actionPerformed(ActionEvent e)
				{
				    jMenuItemPatienten_actionPerformed(e);
				}
		});

		jMenuItemAllePatienten.setText( "Alle Patienten in IV-Projekt" );
		jMenuItemAllePatienten.addActionListener(new java.awt.event.ActionListener()
		{
				public void actionPerformed(ActionEvent e)
				{
				    jMenuItemAllePatienten_actionPerformed(e);
				}
		});
//---------------------------------------------
		menuItemCM.setText("Casemanager");
		menuItemCM.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				menuItemCM_actionPerformed(e);
			}
		});

//---------------------------------------------    
//------------------------------------------------------------------------------
		jMenuTherapieAblaufOrg.setText("Therapie-Ablauf-Organistion");
		jMenuItemProjekte.setText("Info über Projekte");
		jMenuItemProjekte.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
		
			       jMenuItemProjekte_actionPerformed(e);
			}
		});
		
		jMenuItemSitzungstypenverwalten.setText("Sitzungstypen Verwaltung");

		jMenuItemSitzungstypenverwalten.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuItemSitzungstypenverwalten_actionPerformed(e);
			}
		});

		jMenuItemInfosZuFrageboegen.setText("Infos zu Frageb\u00f6gen");
		jMenuItemInfosZuFrageboegen.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuItemInfosZuFrageboegen_actionPerformed(e);
			}
		});
//------------------------------------------------------------------------------
		jMenuAmbos.setText("IVOS");
		jMenuItemAmbosAbout.setText( "Info" );

	    jMenuItemAmbosAbout.addActionListener(new java.awt.event.ActionListener()
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	          jMenuItemAmbosAbout_actionPerformed(e);
	        }
	    });

		// Only the Datei menu is on the bar after construction, holding messages, case managers,
		// base settings and exit in that order; the remaining wired items stay hidden until
		// setMenuActive.
		menuFile.add(jMenuItemNachrichtenlesen);
		menuFile.add(menuItemCM);
	    menuFile.add(jMenuItemBasiseinstellungen);
	    menuFile.add(menuFileExit);
	    menuBar.add(menuFile);
	    
	    // init runs last, after the menu bar is in place, and is the step of construction that
	    // reads and possibly builds the database tables.
	    init();     
	}
	/**
	 * Checkt, ob die Datenbank-Tabellen schon vorhanden sind!
	 * Wenn nicht, dann lege diese an!
	 */
	void init()
	{
		//Frage die Tabellen-Namen der Datenbank ab!

	   	Vector tabellenNamenVec = getSession().ds.getAllTableNames( getSession() );
	   	
	   //Datenbankstruktur erstellen, falls sie noch nicht vorhanden ist
	   if(!tabellenNamenVec.contains("THERAPEUT"))
	   {
	       // A database without the THERAPEUT table is read as a fresh database (the session has
	       // already made its reminder table there). First the case-manager tables are created,
	       // then the general structure. Once THERAPEUT exists, neither step runs, so a partly
	       // built schema is never completed here.
	       AmbOS_Utils.AmbOS_CreateCMTables(getSession());  
	       
	       // The check above uses Vector.contains, which compares with equals, so only an exact
	       // upper-case THERAPEUT entry among the returned names skips this setup.
	       AmbOS_Utils.datenbankStrukturAnlegen( getSession(), false );
	   }
	}
// ---------- Botschaften-System ---------------
	private void jMenuItemBestimmtenAntwortenNachricht_actionPerformed(ActionEvent e)
	{
	// Anzeigen des Fensters 
		AmbOS_Dialog dlg = new AmbOS_NachrichtenSystem_Dlg(this,"",true);
		// Centering: the screen size and a copy of the dialog size are read, the copy is capped at
		// the screen, and the top-left corner goes to half the leftover space. With a 1280 by 800
		// screen and a 600 by 400 dialog the location is (340, 200); a 1400 by 900 dialog is
		// capped to 1280 by 800 and placed at (0, 0) rather than at negative coordinates.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		// Component.getSize returns a new Dimension, so capping it changes only the position
		// computed below, never the dialog's actual size.
		if ( dialogSize.height > screenSize.height ) dialogSize.height = screenSize.height;
		if ( dialogSize.width > screenSize.width )   dialogSize.width = screenSize.width;
		dlg.setLocation( (screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2 );
		dlg.visible(true);
	}
//---------- Admin Daten --------------------------
	private void jMenuItemBasiseinstellungen_actionPerformed(ActionEvent e)
	{
	
		// The title and the table-name string are handed to the generic list dialog, which decides
		// what it lists; the same centering steps follow.
		AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this,"Basiseinstellungen","ZPT_GLOBAL_SETTINGS" );

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = listenDialog.getSize();
		if ( dialogSize.height > screenSize.height ) dialogSize.height = screenSize.height;
		if ( dialogSize.width > screenSize.width )   dialogSize.width = screenSize.width;
		listenDialog.setLocation( (screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2 );
		listenDialog.visible(true);
	}

	private void jMenuItemNachrichtenlesen_actionPerformed(ActionEvent e)
	{
	//  Erignis bearbeiten
		AmbOS_Dienstleister di = new AmbOS_Dienstleister();
		// The messages dialog receives a freshly made provider object whose therapist number is
		// set to 0, not one read from the session.
		di.setTherapeut_nr(0);
		AmbOS_Dialog dlg = new AmbOS_NachrichtenDlg(this,"",di);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		if ( dialogSize.height > screenSize.height ) dialogSize.height = screenSize.height;
		if ( dialogSize.width > screenSize.width )   dialogSize.width = screenSize.width;
		dlg.setLocation( (screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2 );
		dlg.visible(true);
	}
	private void jMenuItemInstitut_actionPerformed(ActionEvent e )
	{
		// Unlike the AmbOS_Dialog handlers, this one builds a JDialog subclass, passes null as its
		// second argument and shows it through setVisible.
		JDialog dlg = new AmbOS_InstituteListeIVDlg(this,null);

		java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension dialogSize = dlg.getSize();
		if ( dialogSize.height > screenSize.height ) dialogSize.height = screenSize.height;
		if ( dialogSize.width > screenSize.width )   dialogSize.width = screenSize.width;
		dlg.setLocation( (screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2 );
		dlg.setVisible(true);
	}
	
	/**
    *  Erzeugt ein Dialog für die Patientenverwaltung
    */
	private void jMenuItemPatienten_actionPerformed(ActionEvent e)
	{
	//  Anzeigen des Fensters   	
		AmbOS_Dialog dlg = new AmbOS_PatientenListeIVDlg(this,"",true);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		if ( dialogSize.height > screenSize.height ) dialogSize.height = screenSize.height;
		if ( dialogSize.width > screenSize.width )   dialogSize.width = screenSize.width;
		dlg.setLocation( (screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2 );
		dlg.visible(true);
	}
	
	private void jMenuItemAllePatienten_actionPerformed(ActionEvent e)
	{
	//  Anzeigen des Fensters
	
		AmbOS_Dialog dlg = new AmbOS_PatientenListeCMDlg(this,"",true);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		if ( dialogSize.height > screenSize.height ) dialogSize.height = screenSize.height;
		if ( dialogSize.width > screenSize.width )   dialogSize.width = screenSize.width;
		dlg.setLocation( (screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2 );
		dlg.visible(true);
	}
	private void menuItemCM_actionPerformed(ActionEvent e)
	{
		// The case-manager list dialog takes only this frame as its owner and, like the institute
		// dialog, is shown with setVisible.
		JDialog dlg = new AmbOS_CasemanagerListDlg(this);

		java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension dialogSize = dlg.getSize();
		if ( dialogSize.height > screenSize.height ) dialogSize.height = screenSize.height;
		if ( dialogSize.width > screenSize.width )   dialogSize.width = screenSize.width;
		dlg.setLocation( (screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2 );
		dlg.setVisible(true);
	}
//--------------------------------------------------------------------------------------------
	private void jMenuItemProjekte_actionPerformed(ActionEvent e)
	{
		AmbOS_Dialog dlg = new AmbOS_ProjekteIVDlg(this,"",true);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		if ( dialogSize.height > screenSize.height ) dialogSize.height = screenSize.height;
		if ( dialogSize.width > screenSize.width )   dialogSize.width = screenSize.width;

		dlg.setLocation( (screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2 );
		dlg.visible(true);
	}
  
//------Case-Manager Teil---------------------------------------------------------------------------
	public void login()
	{
		// The wait box is created before the session check, and its stop is called only after
		// loadSmallTableData has returned.
		AmbOS_WaitMessageBoxProgBar waitMessageBox  = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
		if( getSession() == null )
		{
			// Without a session nothing is loaded, setMenuActive is not called and no login mask
			// appears, so the bar keeps only the Datei menu.
			System.out.println("getSession ist null");
			return;
		}
		
		getSession().loadSmallTableData( false );
		
 	    	waitMessageBox.stop();

      	// The menus are attached before the login mask is built, so they are already on the bar
      	// while the mask is displayed.
      	setMenuActive();
      	
//--------------------------------------------------------------------------------------------
		AmbOS_Dialog loginMask = new AmbOS_LoginmaskeCaseManager(this,"", true );

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		Dimension dialogSize = loginMask.getSize();
		if ( dialogSize.height > screenSize.height ) dialogSize.height = screenSize.height;
		if ( dialogSize.width > screenSize.width )   dialogSize.width = screenSize.width;

		loginMask.setLocation( (screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2 );
		// The login mask is placed with the same capped-size centering as the menu dialogs.
		loginMask.visible(true);
	}
//------------------------------------------------------------------------------
	public void setMenuActive ()
	{
		// Builds the rest of the bar in a fixed order after Datei: IV Institute,
		// Therapie-Ablauf-Organistion, Patienten, then IVOS, and each menu gets its items before
		// it is added.
		jMenuInst.add(jMenuItemInstitut);
		menuBar.add( jMenuInst );
//---------------------------------------------
		jMenuTherapieAblaufOrg.add(jMenuItemProjekte);
	      // Within the therapy menu the items appear as projects, session types, questionnaire
	      // info, then message settings.
	      jMenuTherapieAblaufOrg.add(jMenuItemSitzungstypenverwalten);
	      jMenuTherapieAblaufOrg.add(jMenuItemInfosZuFrageboegen);

		jMenuTherapieAblaufOrg.add(jMenuItemBestimmtenAntwortenNachricht);
		menuBar.add(jMenuTherapieAblaufOrg);
//---------------------------------------------
		jMenuPat.add(jMenuItemPatienten);
		jMenuPat.add(jMenuItemAllePatienten);
		menuBar.add( jMenuPat );
//----------------------------------------------
		jMenuAmbos.add(jMenuItemAmbosAbout);
		menuBar.add(jMenuAmbos);
//----------------------------------------------
		this.setJMenuBar( menuBar );

	    repaint();
	}
	private void jMenuItemSitzungstypenverwalten_actionPerformed(ActionEvent e)
	{
	//  Erignis bearbeiten
	   AmbOS_Dialog dlg = new AmbOS_SitzungstypSuchen(this,"",true);
	// The session-type search dialog goes through the same cap-then-center steps; only its
	// on-screen position depends on the screen size.
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension dialogSize = dlg.getSize();

	   if ( dialogSize.height > screenSize.height ) dialogSize.height = screenSize.height;
	   if ( dialogSize.width > screenSize.width )   dialogSize.width = screenSize.width;

	   dlg.setLocation( (screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2 );
	   dlg.visible(true);
	}

//---------------------------------------------------------------------------
	private void jMenuItemInfosZuFrageboegen_actionPerformed(ActionEvent e)
	{
	//  Erignis bearbeiten
		AmbOS_Dialog fbDialog = new AmbOS_FboegenDlg(this,"",false);
		// The questionnaire dialog is the only one here built with false as its third argument;
		// its placement follows the usual steps.
		Dimension screenSize =
		Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = fbDialog.getSize();
		if ( dialogSize.height > screenSize.height )
			dialogSize.height = screenSize.height;
		if ( dialogSize.width > screenSize.width )
			dialogSize.width = screenSize.width;
		fbDialog.setLocation( (screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2 );
		fbDialog.visible(true);
	}

	private void jMenuItemAmbosAbout_actionPerformed(ActionEvent e)
	{
	//  Erignis bearbeiten
		AmbOS_Dialog infoDlg = new AmbOS_IV_InfoDlg(this,"",true);

		// The info dialog for the IVOS menu is centered like the others, and one larger than the
		// screen opens at the top-left corner.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = infoDlg.getSize();
		if ( dialogSize.height > screenSize.height ) dialogSize.height = screenSize.height;
		if ( dialogSize.width > screenSize.width )   dialogSize.width = screenSize.width;
		infoDlg.setLocation( (screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2 );
		infoDlg.visible(true);
	}
	public void setTimeAnzeige()
	{
	//    TODO: Anzeigen der verstichenen Zeit einbauen	
	}
//------------------------------------------------------------------------------
}
