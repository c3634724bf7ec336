/*
 * Shows one patient's therapy schedule as a check-box table and lets the user act on the single
 * selected session or on every checked session, beside a side panel of patient-wide dialogs. The
 * constructor stores the patient, the schedule vector and the session. jbInit lays out every
 * component at fixed pixel positions, disables the per-session buttons, loads the quota info on a
 * background thread and calls init to fill the table. A click on a row resolves its session
 * through the row number in column 1 and enables the per-session buttons. Each action writes
 * through session.ds and, when it changes the schedule, calls updateSitzungsVec and then init to
 * rebuild the table. The selection fields, sitzungenVector, globalTable and its sorter are shared
 * by all handlers, and the row-number mapping is only valid until the next init.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JPanelInnen;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Ablaufplanprototyp2Projekt;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Kl_HonorierungsKat;
import brilario.AmbOS_Dienstl_Kl_Merkmal;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Klient_BezugsPerson;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_Testsession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.jdeveloper.layout.XYConstraints;

/**
 * Extends AmbOS_PatientenAkteBasis, which supplies the fields used here but not declared here:
 * patient, session, sitzungenVector, globalTable, globalTherOS_TableSorter, selectedSitzung,
 * selectRowNo, inputValue and sitzungstypNr.
 */
public class AmbOS_PatientenAkteVerwaltung extends AmbOS_PatientenAkteBasis {

  /**
   * Holds globalTable. Each init removes the old table from this viewport before adding the
   * rebuilt one, so only one table is ever shown.
   */
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBack jButtonAbbrechen = new TherOS_JButtonBack();
  private JButton jButtonEinfuegen = new JButton();
  private JButton jButtonEdit = new JButton();
  private TherOS_JButtonPDF jButtonAblaufplanPrint =new TherOS_JButtonPDF();
  /**
   * Maps the Integer row number shown in column 1 to the Double session number. init rebuilds it,
   * and the check-box actions use it to find the session behind a checked row.
   */
  private Hashtable ablaufplanSitzungsNr;
  private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();
  private JButton jButtonTestplanBearbeiten = new JButton();
  private JButton jButtonAddAblaufplan = new JButton();
  private JButton jButtonTestsAdd = new JButton();
  private JButton jButtonloeschenMulti = new JButton();
  /**
   * View index of the last session of type 11 that init met, or 0 if there is none. ColorRenderer
   * reads it to shade the rows up to that index.
   */
  private int colorGrayBisRowNr = 0;
  private JButton jButtonToNull = new JButton();
  private JButton jButtonTermin = new JButton();
  private JButton jButtonAlleGleicheSitzTyp = new JButton();
  private JButton jButtonProba = new JButton();
  private JSeparator jSeparator1 = new JSeparator();
  private TherOS_JPanelInnen jPanelInnen = new TherOS_JPanelInnen();
  private JLabel jLabelSitzungTests = new JLabel();
  private JLabel jLabelAblaufPlan = new JLabel();
  private JButton jButtonStammdaten = new JButton();
  private JButton jButtonTermine = new JButton();
  private JButton jButtonRaumFreigabe = new JButton();
  private JButton jButtonDiagnose = new JButton();
  private JButton jButtonZiele = new JButton();
  private JButton jButtonHistorie = new JButton();
  private JButton jButtonPtnNotizen = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelBS = new JLabel();
  private JButton jButtonStdZF = new JButton();
  /**
   * When true, closing the dialog by either route also closes the session's database connection.
   */
  private boolean cm = false;
  /**
   * The fields set to null from here on are created lazily by their getJ... methods. jbInit calls
   * each getter before any direct field access, so that access never sees null.
   */
  private JLabel jLabel = null;
  private JButton jButtonNotizenSitzung = null;
  private JButton jButtonRechnungErstellen = null;
  private JButton jButtonSitzungForUSB = null;
  private JButton jButtonDatenAusUSB_Stick_lesen = null;
  private TherOS_JButtonPDF jButtonPtnDokumente = null;
  private TherOS_JButtonPDF jButtonDokumente = null;
  private JButton jButtonInfos = null;
  private JButton jButtonBezugspersonen = null;
  private JButton jButtonAerzte = null;
  private JLabel jLabelSitzungZusatzInfo = null;
  private TherOS_JButtonPDF jButtonPrintStammdaten = null;
  private TherOS_JPanelInnen jPanelPatButtons = null;
  private JButton jButtonPrivateRechnugen = null;
  private JButton jButtonKontAkt = null;
  private TherOS_JPanelInnen jPanelKontingent = null;
  
  /**
   * sitzungenVector starts out as the very vector the caller passed, so sessions inserted into it
   * here are visible through the caller's reference until the vector is replaced.
   */
  public AmbOS_PatientenAkteVerwaltung(AmbOS_Dialog parent,String title,AmbOS_Patient sel_patient,AmbOS_Session s,
		                               boolean cm,Vector ablaufplan) {
	super(parent, title, true);
	this.patient=sel_patient;
	this.parentDialog=parent;
	sitzungenVector=ablaufplan;
   this.cm=cm; 	
    // A null session argument keeps whatever session value the base class constructor set.
    if (s!=null) {
      session=s;
    }
	// Any exception while building the layout is only printed, so the dialog can still open partly
	// built.
	try {
	  jbInit();
	}
	catch(Exception e) {
	  e.printStackTrace();
	}
  }

  /**
   * Builds the fixed-position layout, wires every button to its handler, disables the per-session
   * buttons until a row is clicked, starts the quota load and finally calls init. The order
   * matters because several direct field accesses near the end depend on getters called earlier.
   */
  private void jbInit()  throws Exception {
	  
	this.jLabelSitzungZusatzInfo = new JLabel();
	this.jLabelSitzungZusatzInfo.setBounds(new Rectangle(10, 405, 921, 33));
	this.jLabelSitzungZusatzInfo.setText("Zusatz-Info:");
	this.jLabelSitzungZusatzInfo.setFont(new Font("Dialog", Font.BOLD, 14));	
	this.jLabel = new JLabel();
	this.jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
	this.jLabel.setHorizontalAlignment(SwingConstants.CENTER);
	this.jLabel.setHorizontalTextPosition(SwingConstants.CENTER);
	this.jLabel.setBounds(new Rectangle(20, 4, 186, 16));
	this.jLabel.setText("Kontingent-Info");
	// Read before the setSize call below, so oldWidth holds the size the base class gave the
	// dialog, not 1232.
	Dimension dialogSize = getSize(); 
	this.oldWidth=dialogSize.width;
	this.width=725;
	this.setSize(new Dimension(1232, 781));
    // With a null layout every component is placed only by its setBounds rectangle, so moving or
    // resizing anything means editing these pixel values by hand.
    TherOS_JPanel cp  = new TherOS_JPanel();
	cp.setLayout(null);
	this.setContentPane(cp);
	// The clone ID is added to the title only when cloning is active for the session and the
	// patient has a non-empty clone ID.
	if (session.isKlonenAktiv() && patient.getCloneID().length()>0) {
	   this.setTitle("Patientenakte von : "+patient.getPatNameVorname()+"("+patient.getFallNr()+")"+"/"+patient.getCloneID());
	}
	else {
	  this.setTitle("Patientenakte von : "+patient.getPatNameVorname()+"("+patient.getFallNr()+")");
    }
	this.setResizable(true);

    jCheckBoxCheckAll.setFont(new Font("Dialog", Font.BOLD, 14));
	jScrollPane1.setBounds(new Rectangle(10, 35, 921, 341));
	
	jButtonAbbrechen.setText("Zurück");
	jButtonAbbrechen.setBounds(new Rectangle(975, 705, 219, 30));
	jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonAbbrechen.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonAbbrechen_actionPerformed(e);
	  }
	});
	jButtonEinfuegen.setText("Sitzung einfügen");
	jButtonEinfuegen.setBounds(new Rectangle(495, 56, 225, 30));
	jButtonEinfuegen.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonEinfuegen.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonEinfuegen_actionPerformed(e);
	  }
	});
	jButtonEdit.setText("Sitzungsdaten ändern");
	jButtonEdit.setBounds(new Rectangle(255, 21, 225, 30));
	jButtonEdit.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonEdit.setToolTipText("Sitzungsdaten eingeben");
	jButtonEdit.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonEdit_actionPerformed(e);
	  }
	});
	jButtonAblaufplanPrint.setText("PDF-Ausgabe");
	jButtonAblaufplanPrint.setBounds(new Rectangle(15, 705, 210, 30));
	jButtonAblaufplanPrint.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonAblaufplanPrint.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonPrintAblaufplan_actionPerformed(e);
	  }
	});
	jCheckBoxCheckAll.setText("Alle auswählen");
	jCheckBoxCheckAll.setBounds(new Rectangle(9, 377, 165, 25));
	jCheckBoxCheckAll.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jCheckBoxCheckAll_actionPerformed(e);
	  }
	});
	jButtonTestplanBearbeiten.setText("Testplan");
	jButtonTestplanBearbeiten.setBounds(new Rectangle(20, 56, 225, 30));
	jButtonTestplanBearbeiten.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonTestplanBearbeiten.setToolTipText("ausgewählte Sitzung");
	jButtonTestplanBearbeiten.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonTestplanAnzeigen_actionPerformed(e);
	  }
	});
	
	// The button label depends on whether the patient already has sessions. The handler is the
	// same in both cases.
	if (sitzungenVector.size()>0) {
        jButtonAddAblaufplan.setText("Ablaufplan ergänzen");
    }
    else {
       jButtonAddAblaufplan.setText("Ablaufplan erstellen");
     }
    jButtonAddAblaufplan.setBounds(new Rectangle(16, 652, 225, 33));
	jButtonAddAblaufplan.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonAddAblaufplan.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonAddAblaufplan_actionPerformed(e);
	  }
	});

	jButtonTestsAdd.setText("Testplan (ausg. Sitzungen)");
	jButtonTestsAdd.setBounds(new Rectangle(495, 92, 225, 30));
	jButtonTestsAdd.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonTestsAdd.setToolTipText("ausgewählte Sitzungen");
	jButtonTestsAdd.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonTestsAdd_actionPerformed(e);
	  }
	});
	jButtonloeschenMulti.setText("Sitzung(en) löschen");
	jButtonloeschenMulti.setBounds(new Rectangle(495, 21, 225, 30));
	jButtonloeschenMulti.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonloeschenMulti.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonloeschenMulti_actionPerformed(e);
	  }
	});
	jButtonToNull.setText("Sitzungsdaten löschen");
	jButtonToNull.setBounds(new Rectangle(255, 56, 225, 30));
	jButtonToNull.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonToNull.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonToNull_actionPerformed(e);
	  }
	});
	jButtonTermin.setText("Termin vereinbaren");
	jButtonTermin.setBounds(new Rectangle(20, 21, 225, 30));
	jButtonTermin.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonTermin.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonTermin_actionPerformed(e);
	  }
	});
	jButtonAlleGleicheSitzTyp.setText("Testplan (alle gl. S.Typen)");
	jButtonAlleGleicheSitzTyp.setBounds(new Rectangle(255, 92, 225, 30));
	jButtonAlleGleicheSitzTyp.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonAlleGleicheSitzTyp.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonAlleGleicheSitzTyp_actionPerformed(e);
	  }
	});
	jButtonProba.setText("Probatorisch eintragen");
	jButtonProba.setBounds(new Rectangle(496, 127, 225, 30));
	jButtonProba.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonProba.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonProba_actionPerformed(e);
	  }
	});
	
	jButtonRaumFreigabe.setText("Raum freigeben");
	jButtonRaumFreigabe.setBounds(new Rectangle(20, 93, 225, 29));
	jButtonRaumFreigabe.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonRaumFreigabe.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonRaumFreigabe_actionPerformed(e);
	  }
	});
	
	jSeparator1.setBounds(new Rectangle(10, 694, 1191, 8));
	jPanelInnen.setBounds(new Rectangle(9, 442, 922, 249));
	jPanelInnen.setLayout(null);
	jPanelInnen.setBorder(BorderFactory.createTitledBorder("Ausgewählte Sitzung"));
	// The second setBorder call replaces the black border set on the line above, so the label ends
	// up with a light gray one.
	jLabelSitzungTests.setBounds(new Rectangle(179, 377, 752, 25));
	jLabelSitzungTests.setBorder(BorderFactory.createLineBorder(Color.black,1));
	jLabelSitzungTests.setFont(new Font("Dialog", Font.BOLD, 14));
	jLabelSitzungTests.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY,1));
	jLabelAblaufPlan.setText("Therapieablaufplan von: " +patient.getPatNameVorname());
	jLabelAblaufPlan.setBounds(new Rectangle(10, -1, 534, 30));
	jLabelAblaufPlan.setFont(new Font("Dialog", Font.BOLD, 16));
    jButtonStammdaten.setText("Stammdaten");
	jButtonStammdaten.setBounds(new Rectangle(15, 15, 225, 33));
	jButtonStammdaten.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonStammdaten.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonStammdaten_actionPerformed(e);
	  }
	});
	jButtonTermine.setText("      Termine             ");
	jButtonTermine.setBounds(new Rectangle(15, 52, 225, 33));
	jButtonTermine.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonTermine.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/onebit_11_32.png")));
	jButtonTermine.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonTermine_actionPerformed(e);
	  }
	});
	jButtonDiagnose.setText("Diagnosen");
	jButtonDiagnose.setBounds(new Rectangle(15, 92, 225, 33));
	jButtonDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonDiagnose.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonDiagnose_actionPerformed(e);
	  }
	});
	jButtonZiele.setText("Therapieziele");
	jButtonZiele.setBounds(new Rectangle(15, 131, 225, 33));
	jButtonZiele.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonZiele.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonZiele_actionPerformed(e);
	  }
	});
	jButtonHistorie.setText("Historie");
	jButtonHistorie.setBounds(new Rectangle(15, 171, 225, 33));
	jButtonHistorie.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonHistorie.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonHistorie_actionPerformed(e);
	  }
	});
	jButtonPtnNotizen.setText("Notizen für Ptn. Akte");
	jButtonPtnNotizen.setBounds(new Rectangle(15,211, 225, 33));
	jButtonPtnNotizen.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonPtnNotizen.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/Edit_24.png")));	
	jButtonPtnNotizen.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonPtnNotizen_actionPerformed(e);
	  }
	});
	jLabel1.setText("Honorierungskategorie:");
	jLabel1.setBounds(new Rectangle(545,-1, 176, 30));
	jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));

	jLabelBS.setText("BS");
	jLabelBS.setBounds(new Rectangle(722,-1, 216, 30));
	jLabelBS.setFont(new Font("Dialog", Font.BOLD, 14));
	jButtonStdZF.setText("Std. Zusammenfassung");
	jButtonStdZF.setBounds(new Rectangle(15,622, 225, 26));
	jButtonStdZF.setFont(new Font("Dialog", Font.BOLD, 14));
	
	// These buttons act on the selected or checked sessions. All of them are disabled further down
	// and only enabled by a single click in the table.
	jPanelInnen.add(jButtonToNull, null);
    jPanelInnen.add(jButtonEdit, null);
	jPanelInnen.add(jButtonTermin, null);
	jPanelInnen.add(jButtonTestplanBearbeiten, null);
	jPanelInnen.add(jButtonAlleGleicheSitzTyp, null);
	jPanelInnen.add(jButtonTestsAdd, null);
	jPanelInnen.add(jButtonloeschenMulti, null);
    jPanelInnen.add(jButtonEinfuegen, null);
    // Calling the getter here creates jButtonNotizenSitzung, so the direct setEnabled calls on
    // that field later in jbInit and in table_mouseClicked see an object.
    jPanelInnen.add(getJButtonNotizenSitzung(), null);
    jPanelInnen.add(jButtonRaumFreigabe, null);
    // The invoice button is placed in the panel only when private invoices are switched on for the
    // session. It is still created further down.
    if (session.privateRechnungen) {
      jPanelInnen.add(getJButtonRechnungErstellen(), null);
    }
  	jButtonStdZF.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonStdZF_actionPerformed(e);
	  }
	});
    jPanelInnen.add(jButtonRaumFreigabe,new XYConstraints(15,  95, 225, 30));
    // The USB export and import buttons are shown only when the session has performFB_USB set.
    if (session.performFB_USB) {
  	  jPanelInnen.add(getJButtonSitzungForUSB(), null);
      jPanelInnen.add(getJButtonDatenAusUSB_Stick_lesen(), null);
    }
    
    cp.add(jLabelAblaufPlan, null);
	cp.add(jLabelSitzungTests, null);
	cp.add(jPanelInnen, null);
	cp.add(jSeparator1, null);
	cp.add(jCheckBoxCheckAll, null);
	cp.add(jScrollPane1, null);
	cp.add(jButtonAblaufplanPrint, null);
	cp.add(jButtonAbbrechen, null);
	cp.add(jLabelSitzungZusatzInfo, null);
	// Builds the right-hand panel with the patient-wide buttons, the quota panel and the
	// Ablaufplan button.
	cp.add(getJPanelPatButtons(), null);
    cp.add(jLabel1, null);
    cp.add(jLabelBS, null);
    // This getter call creates jButtonDokumente. The direct field access below relies on it having
    // run first.
    jPanelInnen.add(getJButtonDokumente(), null);
    jPanelInnen.add(getJButtonInfos(), null);
    
	// Closing the window by the frame runs the same clean-up as the Zurück button.
	this.addWindowListener(new WindowAdapter() {
	   public void windowClosing(WindowEvent e) {
	     WinClose(e);
       }	
      });  
    // Nothing is selected yet, so every per-session action starts disabled.
    jButtonToNull.setEnabled(false);
    jButtonEdit.setEnabled(false);
	jButtonTermin.setEnabled(false);
	jButtonTestplanBearbeiten.setEnabled(false);
	jButtonAlleGleicheSitzTyp.setEnabled(false);
	jButtonTestsAdd.setEnabled(false);
	jButtonloeschenMulti.setEnabled(false);
    jButtonEinfuegen.setEnabled(false);
    jButtonRaumFreigabe.setEnabled(false);
    jButtonNotizenSitzung.setEnabled(false);
    jButtonProba.setEnabled(false);
    // Going through the getter creates the invoice button even when privateRechnungen is off.
    // table_mouseClicked can then enable the field without a null check.
    this.getJButtonRechnungErstellen().setEnabled(false);
    jButtonDokumente.setEnabled(false);
    this.getJButtonDokumente().setEnabled(false);
    this.getJButtonInfos().setEnabled(false);
    // Likewise the USB export button is created here even when performFB_USB is off and it was
    // never added to the panel.
    this.getJButtonSitzungForUSB().setEnabled(false);
    
	// The quota info is read on a separate thread, so it runs alongside init instead of delaying
	// the table.
	Thread datenEinlesen = new Thread() {
      public void run() {
        kontingentInfo();
      }
    };
    datenEinlesen.start();    
    init();
 }

  /**
   * Closing the database connection when cm is set swallows any exception, so disposeZpt always
   * runs afterwards.
   */
  private void WinClose(WindowEvent e) {
   if ( cm ) {
	 try {
	   session.getDbConnection().close();
	   System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen");
	 }
	 catch(Exception e1) {
	 }
   } 
   disposeZpt();
}    
  public void logout() {    
  }
  
  /**
   * Rebuilds the schedule table from sitzungenVector. It sets the treatment-site label, reloads
   * the patient's projects, builds one row per session that has a type, wraps the model in a
   * sorter and installs a fresh table with a click listener. Every action that changes sessions
   * calls this after updateSitzungsVec.
   */
  public void init() {
	Vector rowData =new Vector();
    AmbOS_Dienstl_Kl_HonorierungsKat bs =patient.getBehandlStelle(session);
    // The label shows "--" when the patient has no fee category, or when that category has no
    // treatment site.
    if (bs!=null && bs.getBehandlungStelle(session)!=null) {
      jLabelBS.setText(bs.getBehandlungStelle(session).getBehandlungsStelle());
    }
    else {
      jLabelBS.setText("--");
    }
	int i;
	
	// The old table must leave the viewport before a new one is added, or both would be attached.
	if (globalTable!=null) {
	   jScrollPane1.getViewport().remove(globalTable);
     }
	// The project list and the session-number map are recreated on each call, so no entries
	// survive from the previous table.
	projVecPatient=patient.getProjekte(session);
	ablaufplanSitzungsNr=new Hashtable();
	Vector colData;
	
	if (globalTable!=null) {
	  jScrollPane1.getViewport().remove(globalTable);
	}
	i=0;
	columnNamesV = AmbOS_Sitzung.getColsNamesVerwalt();
	// An empty schedule resets the patient's Ablaufplan flag to "N" and saves it at once.
	if (sitzungenVector.size()==0) {
      patient.setAblaufplanVorhanden("N");
      patient.executeUpdateCmd(session);
	}
    int aufteilung=1;
	AmbOS_Sitzungstyp sitzTyp;
	// Running counter per level-2 session-type name. It holds the next number to show for that
	// name.
	Hashtable sitzungsTypenZaehlung=new Hashtable();
	AmbOS_Sitzung vorigeSitzung=null;
	Integer value=null;
    // A session whose type is null gets no row and no map entry, but i still advances. Row numbers
    // therefore always equal the vector index plus one, possibly with gaps, which is what
    // setSelected relies on.
    for (i=0;i<sitzungenVector.size();i++) {
      aufteilung=1;
      AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i); 
      sitzTyp=sitzung.getSitzungsTyp(session);
      String sitzTypName="";
      if (sitzTyp!=null) {	
        // Key is the shown row number i+1, value is the database session number, for example row 3
        // to session 1045.0.
        ablaufplanSitzungsNr.put(new Integer(i+1),new Double(sitzung.getSitzungs_nr()));
        colData = new Vector();
		colData.add(new Boolean((false)));
        colData.add(new Integer(i+1));
        // Overwritten on each match, so it ends as the view index of the last type-11 session.
        // With type 11 at indexes 2 and 6 it ends as 6.
        if (sitzung.getSitzungstyp_nr()==11) {
           colorGrayBisRowNr=i;
         }
        // add Zaehlung der Sitzungstypen--------------------------------------------------
        if (sitzTyp.istMitZaelung(session)) {
          if ((vorigeSitzung!=null)&& (sitzung.getDatum().equals(vorigeSitzung.getDatum()))) {
            vorigeSitzung.getSitzungsTyp(session);
            value =(Integer)sitzungsTypenZaehlung.get(sitzTyp.getSitztyp_Ebene2ObjName(session));
            if (value==null) {
              sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session),(new Integer(2)));
              value=new Integer(1);
            }
            else {
              sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session),(new Integer(value.intValue()+1)));
            }
            colData.add(value.toString()); 
          }
          else {
            value =(Integer)sitzungsTypenZaehlung.get(sitzTyp.getSitztyp_Ebene2ObjName(session));
            if (value==null) {
              sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session),(new Integer(2)));
              value=new Integer(1);
            }
            else {
              sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session),(new Integer(value.intValue()+1)));
            }
          colData.add(value.toString()); 
        }       
        }
        else {
          // Types without counting show "X" in the count column.
          colData.add("X"); 
        }
        sitzTypName =getSitzName(sitzung);
        colData.add(sitzTypName);
        // The date only appears for sessions before the cutoff from getDateForAblaufPlan. Later,
        // still open sessions show "--".
        if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
           colData.add(sitzung.getDatumString());
        }
        else {
          colData.add("--");
        }
		// A duration of 0 means none was recorded and is shown as "--".
		if (sitzung.getDauer()!=0) {
          colData.add((new Integer(sitzung.getDauer())).toString());
        }
        else {
          colData.add("--");
        }
		// The supervisor name comes from the shared smallTableDict lookup. Only the second call's
		// result is added to the row.
		AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(sitzung.getSupervisor_nr()));
		colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(sitzung.getSupervisor_nr())));   		
        // The therapist name uses the same cutoff as the date column, so open sessions show an
        // empty name.
        if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
          AmbOS_Dienstleister di=sitzung.getTherapeut(session);
          if (di!=null) {
            colData.add(di.getNameVoname());
          }
          else {
            colData.add("");
          }
        }
        else {
          	colData.add("");
        }
        System.out.println(TherOS_Format.dateToDateAndTimeStringToShow(sitzung.getDatum_geplant()));
        // Column 8 holds the planned date and time. jButtonTermin_actionPerformed writes this same
        // column after setting an appointment.
        colData.add(TherOS_Format.dateToDateAndTimeStringToShow(sitzung.getDatum_geplant()));
        
		rowData.add(colData);
		// Remembered only for the same-date check of the next counted session.
		vorigeSitzung=sitzung;
	  }
    }
	// The row layout is 0 check box, 1 row number, 2 count, 3 type name, 4 date, 5 duration, 6
	// supervisor, 7 therapist, 8 planned date. Handlers address these indexes directly.
	TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
	globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);	
 
   	globalTable = new TherOS_Table(globalTherOS_TableSorter,false);    
   	// Connects the sorter to the table's header. View row indexes can then differ from model
   	// order, which is why lookups go through the row number in column 1.
   	globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    // Only the check-box column is editable, so users can tick rows but not change any data cell.
    tableModel.setEditableColumn(0);
   	globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);   
  
   	TableColumn column;

    // The preferred widths follow the nine columns in the order they were filled above.
    column = globalTable.getColumnModel().getColumn(0);
    column.setPreferredWidth(30);
    	
    column = globalTable.getColumnModel().getColumn(1);
    column.setPreferredWidth(30);

    column = globalTable.getColumnModel().getColumn(2);
    column.setPreferredWidth(30);
    	
    column = globalTable.getColumnModel().getColumn(3);
    column.setPreferredWidth(300);

    column = globalTable.getColumnModel().getColumn(4);
    column.setPreferredWidth(100);

    column = globalTable.getColumnModel().getColumn(5);
    column.setPreferredWidth(50);

    column = globalTable.getColumnModel().getColumn(6);
    column.setPreferredWidth(100);

   	column = globalTable.getColumnModel().getColumn(7);
	column.setPreferredWidth(120); 

    column = globalTable.getColumnModel().getColumn(8);
	column.setPreferredWidth(140); 

   	jScrollPane1.getViewport().add(globalTable,null);
    // Each rebuild creates a new table, so the listener is added once per table, not stacked on
    // one table.
    globalTable.addMouseListener(new MouseAdapter() {
	  public void mouseClicked(MouseEvent e) {  
        table_mouseClicked(e);
	 }
   }) ;
  }
  /**
   * Maps the selected table row to its index in sitzungenVector through the number column. If
   * nothing is selected, selectedSitzung stays null.
   */
  void setSelected() {
    selectedSitzung=null;
    // When nothing is selected, selectRowNo and selectedLine keep their previous values and only
    // selectedSitzung is cleared.
    if (sitzungenVector!=null && globalTable!=null && globalTable.getSelectedRow()!=-1) {
      // Reads the row number through the sorter at the view row. If sorted view row 0 shows number
      // 4, selectRowNo becomes 3 and the session at vector index 3 is chosen.
      selectRowNo=((Integer)globalTherOS_TableSorter.getValueAt(globalTable.getSelectedRow(),1)).intValue()-1;
      selectedLine=globalTable.getSelectedRow();
      selectedSitzung =(AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);
    }
  
  } 

  /**
   * Resolves the clicked row to its session the same way setSelected does and also remembers the
   * following session. A double click opens the test plan. A single click fills the two info
   * labels for a held session and enables every per-session button.
   */
  private void table_mouseClicked(MouseEvent e) {
	 selectedSitzung=null;
	 if (sitzungenVector!=null && globalTable!=null && globalTable.getSelectedRow()!=-1) {
	    selectRowNo=((Integer)globalTherOS_TableSorter.getValueAt(globalTable.getSelectedRow(),1)).intValue()-1;
        selectedLine=globalTable.getSelectedRow();
        selectedSitzung =(AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);
        // For the last session selectedSitzungNext is not touched and keeps whatever it held
        // before.
        if (sitzungenVector.size()>selectRowNo+1) {
          selectedSitzungNext=(AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo+1);
        }
        int noOfClick=e.getClickCount();
        // A double click only opens the test plan. The buttons are enabled only by the
        // single-click branch.
        if (noOfClick == 2) {
          testplan();
        }
        else if(noOfClick==1) {
          if (selectedSitzung.isStattGefunden()) {
            // With a test plan, the label lists the roles whose part of the plan is still open, or
            // says that all tests are done.
            if (selectedSitzung.getTestplan().size()>0) {
              long DVD_Nr=selectedSitzung.getDvd_nr();
              String DVDStr ="";
              // A DVD number of 0 means no DVD, so nothing is appended.
              if (DVD_Nr!=0) {
                DVDStr=" DVD-Nr.: "+DVD_Nr;
              }
              Vector rollenNr =AmbOS_Session.smallTableDict.getRolleNrVec();
              Integer rolle=null;
              String bearbeiterNamen="";
              // Builds a comma-separated list of the names of the roles whose tests are not yet
              // processed, for example "RoleA, RoleB".
              for (int i=0;i<rollenNr.size();i++) {
                rolle=(Integer)rollenNr.elementAt(i);
                if ( !selectedSitzung.isTestplanBearbeitet(session, rolle)) {
                  if (bearbeiterNamen.length()!=0) {
                    bearbeiterNamen=bearbeiterNamen+", ";
                  }
                  bearbeiterNamen=bearbeiterNamen+AmbOS_Session.smallTableDict.getRolleName(rolle);
                }  
              }
              if (bearbeiterNamen.length()>0) {
                // Example: row 5 with two open roles on 03.02 gives "Es gibt offene Tests für 5.
                // Sitzung ( RoleA, RoleB (03.02....))!" followed by the DVD text if there is one.
                String st="Es gibt "+"offene Tests für "+(selectRowNo+1)+". Sitzung ( "+bearbeiterNamen+" ("+TherOS_Format.dateTostringToDDMMYYYYToShow(selectedSitzung.getDatum())+"))!"+DVDStr; 
                // The billing code is appended only when a billing program is configured, meaning
                // not "-KEIN-", and the session has a non-empty code.
                if (!session.getABRECHNUNGSPROGRAMM().equals("-KEIN-")&& selectedSitzung.getAbrecnungsZiffer().length()>0) {
                  st=st+" A.Ziffer="+selectedSitzung.getAbrecnungsZiffer();
                }
                jLabelSitzungTests.setText(st);
              }
              else {
                String st="Für "+(selectRowNo+1)+". Sitzung alle Tests bearbeitet!("+TherOS_Format.dateTostringToDDMMYYYYToShow(selectedSitzung.getDatum())+"))!"+DVDStr;
                if (!session.getABRECHNUNGSPROGRAMM().equals("-KEIN-")&& selectedSitzung.getAbrecnungsZiffer().length()>0) {
                  st=st+" A.Ziffer="+selectedSitzung.getAbrecnungsZiffer();
                }
                jLabelSitzungTests.setText(st);
              }
            }
            else {
              // Without a test plan the label shows only the billing code, or is left empty.
              String st ="";
              if (!session.getABRECHNUNGSPROGRAMM().equals("-KEIN-")&& selectedSitzung.getAbrecnungsZiffer().length()>0) {
                st=st+" A.Ziffer="+selectedSitzung.getAbrecnungsZiffer();
              }
              jLabelSitzungTests.setText(st);
            }
            String info="";
            // Participants are joined without separators as first name, last name and relation in
            // brackets. The video file name follows if there is one.
            Vector zusaetzTeilnem=selectedSitzung.getAlleTeilnehmer(session);
            if (zusaetzTeilnem.size()>0) {
              info="Teilnehmer:";
              for (int i=0;i<zusaetzTeilnem.size();i++) {
                AmbOS_Klient_BezugsPerson beP=(AmbOS_Klient_BezugsPerson)zusaetzTeilnem.elementAt(i);
                info=info+beP.getVorname()+" "+beP.getName()+"("+beP.getBeziehungZuPat()+")";                
              }
            }
            if (selectedSitzung.getVideoDateiName().length()>0) {
              info=info+"Video-Aufzeichnung:";
              info=info+selectedSitzung.getVideoDateiName();
            }
            jLabelSitzungZusatzInfo.setText(info);
            jLabelSitzungZusatzInfo.setToolTipText(info);
          }
          else {
            // For a session that has not taken place the test label is cleared.
            jLabelSitzungTests.setText("");
          }  
          // Every per-session button is enabled after any single click on a row, whether or not
          // the session has taken place.
          jButtonToNull.setEnabled(true);
          jButtonEdit.setEnabled(true);
    	  jButtonTermin.setEnabled(true);
    	  jButtonTestplanBearbeiten.setEnabled(true);
    	  jButtonAlleGleicheSitzTyp.setEnabled(true);
    	  jButtonTestsAdd.setEnabled(true);
    	  jButtonloeschenMulti.setEnabled(true);
          jButtonEinfuegen.setEnabled(true);
          jButtonRaumFreigabe.setEnabled(true);
          jButtonNotizenSitzung.setEnabled(true);
          jButtonProba.setEnabled(true);
          jButtonRechnungErstellen.setEnabled(true);
          jButtonDokumente.setEnabled(true);
          this.getJButtonDokumente().setEnabled(true);
          this.getJButtonInfos().setEnabled(true);
          this.getJButtonSitzungForUSB().setEnabled(true);
        }
     }
    
  } 
  /**
   * Inserts one session of a type chosen in a dialog after the selected row. This runs on a worker
   * thread behind a wait box, which is stopped at the end of run.
   */
  private void jButtonEinfuegen_actionPerformed(ActionEvent e) {
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,"Bitte warten...Sitzungsreihenfolge wird aktualisiert...."); 
    final AmbOS_PatientenAkteVerwaltung thisDialog =this;
    Thread datenEinlesen = new Thread() {
      public void run() {    
        // With an empty table no row can be selected, so the new session is inserted without a
        // position check.
        if ( globalTable.getRowCount()> 0 ) {
          if (globalTable!=null && globalTable.getSelectedRow()!=-1) { 
            // The selected view row is used directly as the index into sitzungenVector here, not
            // the row number in column 1.
            selectedSitzung =(AmbOS_Sitzung)sitzungenVector.elementAt(globalTable.getSelectedRow());
            // For any row but the last, inserting is refused when the next session is already
            // before the cutoff, that is, it has taken place.
            if (globalTable.getSelectedRow()<(globalTable.getRowCount()-1)) {
              AmbOS_Sitzung nextSitzung=(AmbOS_Sitzung)sitzungenVector.elementAt(globalTable.getSelectedRow()+1);
              if (nextSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
                JOptionPane.showMessageDialog(thisDialog,"Einfügen nicht möglich!");
              } 
              else {  
                if (selectedSitzung!=null) {
                  // The dialog sets sitzungstypNr. Only a positive value leads to an insert.
                  showSitzTypAuswahlDlg("Sitzungytyp auswählen");
                  if (sitzungstypNr>0) {                 
                    insertEineSitzungInTabelle(sitzungstypNr);
                    // Moves selectRowNo past the new session before updateSitzungsVec and init
                    // rebuild the table.
                    selectRowNo++;
                    updateSitzungsVec();
                    init();
                  }
                }  
              }
            }
            else {
              if (selectedSitzung!=null) {
                showSitzTypAuswahlDlg("Sitzungytyp auswählen");
                if (sitzungstypNr>0) {              
                  insertEineSitzungInTabelle(sitzungstypNr);
                  selectRowNo++;
                  updateSitzungsVec();
                  init();
                }
              }  
            }           
          }
        }
        else {
          showSitzTypAuswahlDlg("Sitzungytyp auswählen");
          if (sitzungstypNr>0) {              
            insertEineSitzungInTabelle(sitzungstypNr);
            selectRowNo++;
            updateSitzungsVec();
            init();
          }
        }
        // Reached on every path through run, including when rows exist but none is selected.
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();    

  }
    
  /**
   * Deletes the selected session after a confirmation that shows its type name. It then discards
   * the table and rebuilds it from the reloaded vector.
   */
  private void jButtonloeschen_actionPerformed(ActionEvent e) {
   setSelected();
   int retVal =
           JOptionPane.showConfirmDialog(
             this,
             AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(selectedSitzung.getSitzungstyp_nr())) + "                                                ",
             "Löschen eine Sitzung aus dem Ablaufplan",
    		 JOptionPane.YES_NO_OPTION);
   if (retVal == JOptionPane.YES_OPTION) {
     deleteSitzung(selectedSitzung);	
     jScrollPane1.getViewport().remove(globalTable);
     globalTable=null;
     updateSitzungsVec();
     init();
   } 

  } 
  /**
   * Deletes one session with its test sessions and special services. If any test is completed it
   * instead asks for confirmation and the super password. On success selectRowNo moves back by
   * one.
   */
  private void deleteSitzung(AmbOS_Sitzung sitzung) {
    if (sitzung!=null) {
      int retVal=0;
      // retVal was just set to 0, so this block runs on every call with a non-null session.
      if (retVal == 0) {
        boolean isDeleteAble=true;
        AmbOS_Sitzung_Testsession sitzTestSession;
        AmbOS_Testsession testsession;
        AmbOS_Sonderleistung sondLeistung;
        
        Vector sitzTestsessions=sitzung.getTestplan();
        // A single completed test is enough to block the normal delete path.
        for (int i = 0; i < sitzTestsessions.size(); i++) {
          sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(i);
          if (sitzTestSession.istTestCompleted(session)) {
            isDeleteAble=false;
          }  
        }
        if (isDeleteAble) {
          // Commands are collected first and run in order: each link row before its test session,
          // then the special services, and the session row last.
          Vector sqlComds=new Vector();
          for (int i = 0; i < sitzTestsessions.size(); i++) {
            sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(i);
            if (sitzTestSession!=null) {
              testsession = sitzTestSession.getTestsession(session);
              sqlComds.add(sitzTestSession.getDeleteCmd());
              if (testsession!=null) {
                sqlComds.add(testsession.getDeleteCmd());	
              }  
            }
          }
          Vector sondLeistungen=sitzung.getSonderLeistungen(session);
          for (int m = 0; m < sondLeistungen.size(); m++) {
            sondLeistung = (AmbOS_Sonderleistung) sondLeistungen.elementAt(m);
            sqlComds.add(sondLeistung.getDeleteCmd());
          }
          sqlComds.add(sitzung.getDeleteCmd());
          // The session's appointments are deleted before any of the collected commands run.
          sitzung.deleteTermine(session);
          for (int j = 0; j < sqlComds.size(); j++) {
            String sql=(String)sqlComds.elementAt(j);
            session.ds.executeCommand(sql,session);
          }
          // Example: deleting at selectRowNo 4 in a vector of 10 sessions leaves selectRowNo at 3.
          if (selectRowNo<sitzungenVector.size()) selectRowNo--;
          if (sitzungenVector.size()>0 && selectRowNo>-1) {
            sitzung =(AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);
          }  
        }
        else {
          retVal =JOptionPane.showConfirmDialog(this,
                                             "Löschen ist nicht möglich, Testergebnis liegt vor!\nMöchten Sie trotzdem löschen?",
                                             "Sind Sie sicher?",
                                             JOptionPane.YES_NO_OPTION);
          if (retVal == JOptionPane.YES_OPTION) {                
            // showInputDialogAmbOS stores the typed text in inputValue. An empty entry ends the
            // method without a message.
            showInputDialogAmbOS("Passwort","Passwort","",2,30);
            if ( ! inputValue.equals("")) {
              // Only the super password from the session allows deleting a session whose tests
              // have results. Stored answers and diagnoses are removed as well.
              if (inputValue.equals(session.SUPERPASSWORT)) { 
                for (int i = 0; i < sitzTestsessions.size(); i++) {
                  sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(i);
                  testsession = sitzTestSession.getTestsession(session);
                  session.ds.executeCommand(sitzTestSession.getDeleteCmd(),session);
                  session.ds.executeCommand(testsession.getDeleteAnswerCmd(),session);
                  session.ds.executeCommand(testsession.getDeleteCmd(),session);
                }
                Vector sondLeistungen=sitzung.getSonderLeistungen(session);
                for (int m = 0; m < sondLeistungen.size(); m++) {
                  sondLeistung = (AmbOS_Sonderleistung) sondLeistungen.elementAt(m);
                  session.ds.executeCommand(sondLeistung.getDeleteCmd(),session);
                }
                // The diagnosis is removed before the session row, which is deleted last.
                sitzung.deleteDiagnose(session,0);
                session.ds.executeCommand(sitzung.getDeleteCmd(),session);
                if (selectRowNo<sitzungenVector.size()) selectRowNo--;
                if (sitzungenVector.size()>0 && selectRowNo>-1) {
                  sitzung =(AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);
                }        
                return;
              }
              else {
                JOptionPane.showMessageDialog(this, "Falsches Passwort", "Fehler", JOptionPane.ERROR_MESSAGE);
              }
            }  
          }
          
        }
      }
    }  
  } 

  /**
   * Makes sure the session has a test plan before the edit dialog opens. With no selection nothing
   * happens.
   */
  private void jButtonEdit_actionPerformed(ActionEvent e) {
    setSelected();
    if (selectedSitzung==null) return;
	selectedSitzung.testplanAnlegen(session);
	edit(true);
   } 

  /**
   * Same clean-up as WinClose: close the connection when cm is set, ignore errors, then dispose.
   */
  private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
   if ( cm ) {
	 try {
	   session.getDbConnection().close();
	   System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen");
	 }
	 catch(Exception e1) {
	 }
   }
   disposeZpt();
  } 

  private void jButtonPrintAblaufplan_actionPerformed(ActionEvent e) {
   print();
  } 

  /**
   * Sets column 0 of every row through the sorter, so all visible rows are ticked or unticked
   * whatever their sort order.
   */
  private void jCheckBoxCheckAll_actionPerformed(ActionEvent e) {
    if (jCheckBoxCheckAll.isSelected()) {
      for (int i=0;i<globalTherOS_TableSorter.getRowCount();i++) {
        globalTherOS_TableSorter.setValueAt(true,i,0);
      }
    }
    else {
      for (int i=0;i<globalTherOS_TableSorter.getRowCount();i++) {
        globalTherOS_TableSorter.setValueAt(false,i,0);
      }
    }
   
  } 

  private void jButtonTestplanAnzeigen_actionPerformed(ActionEvent e) {
    setSelected();
    testplan();
  } 

  /**
   * Appointments can only be set for sessions that have not taken place. Afterwards only the
   * duration and planned-date cells are updated, without a full rebuild.
   */
  private void jButtonTermin_actionPerformed(ActionEvent e) {
    setSelected();
    if ( ! selectedSitzung.isStattGefunden()) {
      // The view row is taken before the modal dialog, so the cells written afterwards belong to
      // the row that was selected when the button was pressed.
      int selRow=globalTable.getSelectedRow();
      termineDailog(selectedSitzung,patient );
      if (selectedSitzung!=null) {
        String datumGep=TherOS_Format.dateToDateAndTimeStringToShow(selectedSitzung.getDatum_geplant()); 
        String dauerGep=(new Integer(selectedSitzung.getDauer())).toString();  
        if (globalTherOS_TableSorter!=null && globalTable!=null) {
          globalTherOS_TableSorter.setValueAt(dauerGep,selRow,5);     
          globalTherOS_TableSorter.setValueAt(datumGep,selRow,8);     
        }
      }  
    }
  } 


  /**
   * Adds a chosen Ablaufplan prototype to the patient. First the patient is linked to the
   * prototype's projects and their mailing lists are notified. Then, on a worker thread, new
   * sessions are inserted either after the selected row, shifting later sessions, or after the
   * patient's last session date.
   */
  private void jButtonAddAblaufplan_actionPerformed(ActionEvent e) {
    final AmbOS_PatientenAkteVerwaltung parentDlg =this;
    setSelected();
    AmbOS_Ablaufplanprototyp projekt_comb=null;
    
    AmbOS_Ablaufplanprototyp selProjekt_combTmp=null;
    Vector tmpV = new Vector();
    // Loads every prototype, sorted by its text, so the selection list shows them in that order.
    AmbOS_DataSource ds = new
        AmbOS_DataSource(session, "ZPT_PROJ_COMBINATION",
                      "*",
                      "",
                      "ORDER BY PROJ_COMB_TEXT");
    Vector  projCombiVec = ds.getObjectArray();
    int index = 0;
    // Preselects the last prototype named "Standard", ignoring case. If none matches, index stays
    // 0 and the first prototype is preselected.
    for (int i=0;i<projCombiVec.size();i++) {
      projekt_comb=(AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
      tmpV.add(projekt_comb.getName());
      if (projekt_comb.getName().equalsIgnoreCase("Standard")) {
        index=i;
      }  
    }
    Object[] possibleValues = tmpV.toArray();
    String selectedValue = (String) JOptionPane.showInputDialog(
                     this,
                     "Auswählen                                                ",
                     "Ablaufplanprototyp",
                     JOptionPane.INFORMATION_MESSAGE,
                     null,
                     possibleValues,
                     possibleValues[index]);
    // A cancelled dialog returns null and nothing is changed.
    if (selectedValue!=null) {
      for (int i=0;i<projCombiVec.size();i++) {
        projekt_comb=(AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        if (selectedValue.equals(projekt_comb.getName())) {
          selProjekt_combTmp=projekt_comb;break;
        }
      }
      // The loop breaks on the matching name, so projekt_comb holds the chosen prototype here.
      AmbOS_Ablaufplanprototyp selProjekt_comb=projekt_comb;
      Vector projekt2AbPTVec =selProjekt_comb.getProjekte(session);
      for (int i=0;i<projekt2AbPTVec.size();i++) {
        AmbOS_Ablaufplanprototyp2Projekt abPT2Pr=(AmbOS_Ablaufplanprototyp2Projekt)projekt2AbPTVec.elementAt(i);
        AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
        kp.setKlient_nr(patient.getPatient_nr());
        kp.setProjekt_nr(abPT2Pr.getProjekt_nr());
        // The mailing list of a project is notified only when inserting the patient-project link
        // succeeded.
        if (session.ds.executeCommand(kp.getInsertCmd(),session)) {
          AmbOS_Projekt projekt=abPT2Pr.getFprojekt(session);
          // Mitarbeiter aus dem Mail-Verteiler des Projekts über den neuen Patienten benachrichtigen
          Vector proMailListe =projekt.getMailVerteiler(session);
          for (int j=0;j<proMailListe.size();j++) {
             AmbOS_Dienstleister mitArb=(AmbOS_Dienstleister)proMailListe.elementAt(j);
             String contant="In Projekt: "+projekt.getName()+"\n";
             contant=contant+"Name: "+patient.getPatNameVorname();
             sendNachricht("Neuer Patient in Projekt",mitArb,session.getSYSTEN_BENUTZER(),contant);
          }   
        } 
      }
      if ( selProjekt_comb!=null) {
        AmbOS_WaitMessageBoxProgBarMitWindowMessage waitMessageBox = new AmbOS_WaitMessageBoxProgBarMitWindowMessage(this, "Ablaufplan wird erstellt!"); 
        Thread datenEinlesen = new Thread() {
          public void run() {
            // A selected row means the new sessions go directly after it in the vector.
            if (globalTable!=null && globalTable.getSelectedRow()!=-1) {
              Calendar calenderDate = Calendar.getInstance();
              AmbOS_Sitzung selectedSitzung1=null;
              selectRowNo =globalTable.getSelectedRow();
              if (selectRowNo!=-1) {
                selectedSitzung =(AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);
                // Inserting between two sessions is refused when the next one is already before
                // the cutoff. The wait box is stopped before returning.
                if ( selectRowNo < sitzungenVector.size()-1 ) {
                  selectedSitzung1 =(AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo+1);
                  if (selectedSitzung1.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
                    JOptionPane.showMessageDialog(parentDlg,"Einfügen zwischen zwei stattgefundenen Sitzungen nicht möglich!");
                    waitMessageBox.stop();
                    return;
                  }
                }
              }
              else {
                selectedSitzung =patient.getLetzteSitzung(session);
                selectRowNo =sitzungenVector.size()-1;
              }
              // A selected session that already took place starts the dates at the cutoff.
              // Otherwise they start at the selected session's own date.
              if (selectedSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
                calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
              }
              else {
                calenderDate.setTime(selectedSitzung.getDatum());
              }
              Long sitzId=new Long(0);
              Integer sitzTypNr=new Integer(0);
              
              // The prototype's entries are taken in sorted key order, so the new sessions follow
              // the prototype's sequence.
              Hashtable ablaufplan =selProjekt_comb.getAblaufplan(session);
              Vector v = new Vector(ablaufplan.keySet());
              Collections.sort(v);
              Iterator it =v.iterator();
              int i=0;
              while (it.hasNext()) {
                i++;
                // Each entry is one day later than the previous one. With a start date D, the
                // first new session gets D+1.
                calenderDate.add(Calendar.DATE,1);
                sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session);
                sitzTypNr =(Integer)ablaufplan.get(it.next());
                AmbOS_Sitzung neuSitzung=new AmbOS_Sitzung();
                neuSitzung.setSitzungs_nr(sitzId);
                neuSitzung.setKlient_nr(patient.getPatient_nr());
                neuSitzung.setSitzungstyp_nr(sitzTypNr);
                neuSitzung.setDatum(calenderDate.getTime());
                neuSitzung.setMerkmal("-");
                neuSitzung.setAblaufplanPT_ID(selProjekt_comb.getID());
                if (session.ds.executeCommand(neuSitzung.getInsertCmd(session),session)) {
                  // The new session goes directly after the current insert position. selectRowNo
                  // then points at it, so the next entry goes after this one.
                  sitzungenVector.add(selectRowNo+1,neuSitzung);
                  selectRowNo++;
                  Calendar calenderDate2 = Calendar.getInstance();
                  calenderDate2.setTime(calenderDate.getTime());
                  // Later sessions exist only if the new one is not last in the vector.
                  if ((selectRowNo< sitzungenVector.size()-1)) {
                    // j starts at the new session's own index, so it and every later session get
                    // consecutive dates starting one day after calenderDate. Each change is saved
                    // with an update built from a copy of the old values.
                    for (int j = selectRowNo; j <sitzungenVector.size(); j++) {
                      calenderDate2.add(Calendar.DATE,1);
                      AmbOS_Sitzung nextSitzung=(AmbOS_Sitzung)sitzungenVector.elementAt(j);
                      AmbOS_Sitzung copySitzung =nextSitzung.copy(); 
                      nextSitzung.setDatum(calenderDate2.getTime());
                      if (AmbOS_Session.ISDEBUG) {
                        System.out.println(nextSitzung.getUpdateCmd(copySitzung,session));
                      }
                      session.ds.executeCommand(nextSitzung.getUpdateCmd(copySitzung,session),session);
                    }
                  }
                }
              }
              // The vector is reloaded and the table rebuilt once, after all entries are inserted.
              updateSitzungsVec();
              init();
            }
            else {
              // Without a selection the plan is appended after the latest session date, or after
              // the cutoff when all sessions are earlier.
              Calendar calenderDate = Calendar.getInstance();
              calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
              Date maxDate=(Date)session.ds.getMaxValueObject("SITZUNGEN","SITZUNGS_DATUM", session,patient.initWhereCmd());
              // Example: cutoff D and latest session D+5 give a start of D+6.
              // createAblaufplanLokal computes the same start itself.
              if (maxDate!=null &&  ( (maxDate.compareTo(calenderDate.getTime())==0) || maxDate.after(calenderDate.getTime()) ) ) {
                calenderDate.setTime(maxDate);
                calenderDate.add(Calendar.DATE,1);
              }  
              // The prototype ID is stored on the patient before the sessions are created.
              // createAblaufplanLokal later reads it through getProjCombNr.
              patient.speichereProjCombNr(session, selProjekt_comb.getID());       
              // On failure every session dated after the old maximum is deleted with its test
              // plans, which are the sessions this run created. With no earlier session, maxDate
              // is null and nothing is deleted.
              if (!createAblaufplanLokal(session,selProjekt_comb,patient.getSkidDiagnosenVec(session),waitMessageBox)) {
                if (maxDate!=null) {
                  String sqlWhere=patient.initWhereCmd()+
                              " AND SITZUNGS_DATUM>"+TherOS_Format.dateTostringToYYYYMMDDForDB(maxDate); 
                  AmbOS_DataSource ds = new
                      AmbOS_DataSource(session, "SITZUNGEN","*",sqlWhere,"ORDER BY SITZUNGS_DATUM");
                  Vector  ablaufplan = ds.getObjectArray();                
                  for ( int i=0; i<ablaufplan.size();i++ ) {
                    AmbOS_Sitzung mySitzung=(AmbOS_Sitzung)ablaufplan.elementAt(i);
                    mySitzung.deleteTestPlanAlleDienst(session);
                    session.ds.executeCommand(mySitzung.getDeleteCmd(),session);
                  }  
                  // session.getFehler() adds the stored error text to the message.
                  JOptionPane.showMessageDialog(parentDlg,"Fehler bei der Ablaufplan-Erstellung!\nBitte versuchen Sie es nochmal!\n"+session.getFehler());
                  updateSitzungsVec();
                  init();
                  
                  // This early return skips waitMessageBox.stop().
                  return;
                }  
              }   
              else {
                updateSitzungsVec();
                init();
              }
            }
            waitMessageBox.stop();
          }
        };
        datenEinlesen.start();  
      }
    }       
  }
    
  /**
   * Opens the test-plan dialog for every checked session and a chosen role. It tells the user when
   * the role's plans differ between the sessions, in which case tests can only be appended.
   */
  private void jButtonTestsAdd_actionPerformed(ActionEvent e) {
    AmbOS_Sitzung nextSitzung;
    Vector testPlaeneVec=new Vector();
    Vector selectedSitzungen=new Vector();
    // The first role in the list is preselected. Cancelling returns null and ends the action.
    Object[] possibleValues = AmbOS_Session.smallTableDict.getRolleVecForTest().toArray();
    Object selectedValue = JOptionPane.showInputDialog(this,"Auswählen",
                                                       "Bearbeiter",
                                                       JOptionPane.INFORMATION_MESSAGE,
                                                       null,
                                                       possibleValues,
                                                       possibleValues[0]);
    if (selectedValue==null) return;
    int bearb =AmbOS_Session.smallTableDict.getRollenNr( (String)selectedValue);
    // Checked rows are resolved through the row-number map to session numbers, then matched
    // against the vector. The first match is taken.
    for (int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++) {
      Boolean selected = (Boolean)globalTherOS_TableSorter.getValueAt(i,0);
      if (selected.booleanValue()) {
        Double sitzungsNr =(Double)ablaufplanSitzungsNr.get(globalTherOS_TableSorter.getValueAt(i,1));
        for (int j = 0; j < sitzungenVector.size(); j++) {
          nextSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(j);
          if (nextSitzung.getSitzungs_nr()==sitzungsNr.doubleValue()) {
            testPlaeneVec.add(nextSitzung.getTestPlanBezogenAufBearb(bearb,session));
            selectedSitzungen.add(nextSitzung);
            break;
          }
        }
      }
    }
    if (selectedSitzungen.size()==0) {
      JOptionPane.showMessageDialog(this,"Bitte gewünschte Sitzung(en) mit Häkchen markieren!","Selektieren",JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // Differing plans are only reported. The dialog still opens, and the same comparison is passed
    // to it as its last argument.
    if (!isTestsPlanEq(testPlaeneVec)) {
      JOptionPane.showMessageDialog(this,"Die Testpläne ausgewählter Sitzungen sind nicht gleich!\n Tests können nur am Ende eingefügt werden! ","Unterschiedliche Testpläne",JOptionPane.INFORMATION_MESSAGE);
    } 
    AmbOS_Dialog testplanDialog = new AmbOS_Testplan_add(this, "", true,selectedSitzungen,bearb,patient,isTestsPlanEq(testPlaeneVec));
    // Component.getSize returns a copy, so clamping it only keeps the centered position on screen
    // and does not resize the dialog.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = testplanDialog.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    testplanDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                               (screenSize.height - dialogSize.height) / 2);
    testplanDialog.visible(true);

  } 
  
  /**
   * Plans count as equal when each has the same length as the first and the same test IDs at the
   * same positions. [5,7] and [5,7] are equal, [5,7] and [7,5] are not. An empty list counts as
   * equal.
   */
  private boolean isTestsPlanEq(Vector testPlans) {
    if (testPlans.size()>0) {
      Vector testplanVec =(Vector)testPlans.elementAt(0);
      for (int i=0;i<testPlans.size();i++) {
        Vector tmpTestplanVec =(Vector)testPlans.elementAt(i);
        if (tmpTestplanVec.size()!=testplanVec.size()) {
          return false;
        }
        
        for (int j=0;j<tmpTestplanVec.size();j++) {
          AmbOS_Sitzung_Testsession testSession1 =(AmbOS_Sitzung_Testsession)testplanVec.elementAt(j);
          AmbOS_Sitzung_Testsession testSession2 =(AmbOS_Sitzung_Testsession)tmpTestplanVec.elementAt(j);
          if (testSession1.getTestId()!=testSession2.getTestId()) {
            return false;
          }
        }  
      }  
      return true;  
    }  
    return true;
  }
   
  /**
   * Asks until the user enters A or P, or cancels. It then stores the upper-case mark on the
   * sessions that getAlleStattGefundeneNaechsteSitzungen returns, and saves the same mark for the
   * pair of patient and the selected session's therapist.
   */
  private void jButtonSetMerkmal_actionPerformed(ActionEvent e) {
    setSelected();
    String inputString =JOptionPane.showInputDialog(this,"Bitte A/P(Ausbildung/Praktikum) eingeben:");
    if (inputString==null) {
      return;
    }
    
    // Each invalid entry asks again. Cancel at any prompt ends the method without changes.
    while (! isMermalOk(inputString)) {
      inputString =JOptionPane.showInputDialog(this,"Bitte A/P(Ausbildung/Praktikum) eingeben:");
      if (inputString==null) {
        return;
      }
    }
    Vector sitzungenVec=selectedSitzung.getAlleStattGefundeneNaechsteSitzungen(session);
    AmbOS_Sitzung tmpSitzung;
    for (int i=0;i<sitzungenVec.size();i++) {
      tmpSitzung=(AmbOS_Sitzung)sitzungenVec.elementAt(i);     
      tmpSitzung.setMerkmal(inputString.toUpperCase()); 
      tmpSitzung.speicherMerkmal(session);
    } 
    // Upsert on ZPT_DIENST_KLIENT_MERKMAL: with no row for this patient and therapist one is
    // inserted, otherwise the first found row is updated.
    String sqlWhere ="KLIENT_NR="+patient.getPatient_nr()+
                     " AND DIENSTL_NR="+selectedSitzung.getTherapeut_nr(); 
    AmbOS_DataSource dataSource = new AmbOS_DataSource(
                  session,
                  "ZPT_DIENST_KLIENT_MERKMAL", "*", sqlWhere,"");
    Vector myVec=dataSource.getObjectArray();
    if (myVec.size()==0) {                  
      AmbOS_Dienstl_Kl_Merkmal dienstKlMerkmal=new AmbOS_Dienstl_Kl_Merkmal();
      dienstKlMerkmal.setDienstleisterNr(selectedSitzung.getTherapeut_nr());
      dienstKlMerkmal.setKlientNr(patient.getPatient_nr());
      dienstKlMerkmal.setMerkmal(inputString.toUpperCase());
      session.ds.executeCommand(dienstKlMerkmal.getInsertCmd(),session);
    }
    else {
      AmbOS_Dienstl_Kl_Merkmal object =(AmbOS_Dienstl_Kl_Merkmal)myVec.elementAt(0);
      object.setMerkmal(inputString.toUpperCase());
      session.ds.executeCommand(object.getUpdateCmd(),session);
    }
  }
  
  /**
   * Accepts exactly the single letters A, a, P and p. Anything else, including "AP" or an empty
   * string, is rejected.
   */
  boolean isMermalOk(String merkmal) {
    if (merkmal.equals("A")) {
      return true;
    }
    else if (merkmal.equals("a")) {
      return true;
    }
    else if (merkmal.equals("P")) {
      return true;
    }
    else if (merkmal.equals("p")) {
      return true;
    }
    return false;  
  }
  
  /**
   * Lets the user pick an active therapist and a role, then saves both on the selected session.
   * List entries look like "42;Name,Vorname", and the part before the semicolon is used to reload
   * that therapist.
   */
  private void jButtonSetTherapeut_actionPerformed(ActionEvent e) {
    setSelected();
    AmbOS_DataSource ds = new
        AmbOS_DataSource(session, "THERAPEUT","*","","order by name");
    Vector thVector = ds.getObjectArray();
    Vector thNamenVector=new Vector();
    if (thVector!=null && thVector.size()>0) {    
      for (int i=0;i<thVector.size();i++) {
        AmbOS_Dienstleister therapeut=(AmbOS_Dienstleister)thVector.elementAt(i);
        if (therapeut.isAktiveAlsTherapeut(session)) {
          thNamenVector.add(therapeut.getTherapeut_nr()+";"+therapeut.getName()+","+therapeut.getVorname());
        }
      }
      if(thNamenVector.size()>0) {
          Object[] possibleValues = thNamenVector.toArray();
        String selectedValue = (String) JOptionPane.showInputDialog(
                         this,
                         "Dienstleister für diese Sitzung:                                                ",
                         "Dienstleister",
                         JOptionPane.INFORMATION_MESSAGE,
                         null,
                         possibleValues,
                         possibleValues[0]);
        if (selectedValue!=null) {
          // For "42;Name,Vorname" this yields "42", which forms the THERAPEUT_NR condition of the
          // reload.
          String thNrStr=selectedValue.substring(0,selectedValue.indexOf(";"));
          String sqlWhere="THERAPEUT_NR="+thNrStr;
          ds = new AmbOS_DataSource(session, "THERAPEUT",
                                    "*",sqlWhere,"");
          ds.setFetchSize(10);
          thVector = ds.getObjectArray();
          if (thVector.size()>0) {
            AmbOS_Dienstleister therapeut=(AmbOS_Dienstleister)thVector.elementAt(0);
            Vector rollenIDVec=AmbOS_Session.smallTableDict.getRolleNamenVec();
            Object[] possibleValues1 = rollenIDVec.toArray();
            String selectedValue1 = (String)JOptionPane.showInputDialog(
                             this,
                             "Auswählen",
                             "Bearbeiter",
                             JOptionPane.INFORMATION_MESSAGE,
                             null,
                             possibleValues1,
                             possibleValues1[0]);
            // Cancelling the role choice leaves the session unchanged, even after a therapist was
            // picked.
            if (selectedValue1==null) return;
            Integer rolNo=AmbOS_Session.smallTableDict.getRollenNr(selectedValue1);
            selectedSitzung.setTherapeut_nr(therapeut.getTherapeut_nr());
            selectedSitzung.speicherTherapeutNr(session);   
            selectedSitzung.setRollen_nr(rolNo);
            selectedSitzung.speicherRollenNr(session);   
          }
        }
      }
    }
  }
  /**
   * Deletes every checked session through deleteSitzung, then discards and rebuilds the table.
   * Sessions with finished tests can each ask for the password.
   */
  private void jButtonloeschenMulti_actionPerformed(ActionEvent e) {
    int retVal =JOptionPane.showConfirmDialog(
            this,
            "Ausgewählte Sitzungen löschen?",
            "Löschen mehrere Sitzung aus dem Ablaufplan",
            JOptionPane.YES_NO_OPTION);
    if (retVal == JOptionPane.YES_OPTION) {
      for (int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++) {
        Boolean selected = (Boolean)globalTherOS_TableSorter.getValueAt(i,0);
        if (selected.booleanValue()) {
          Double sitzungsNr =(Double)ablaufplanSitzungsNr.get(globalTherOS_TableSorter.getValueAt(i,1));
          for (int j= 0; j < sitzungenVector.size(); j++) {
            AmbOS_Sitzung nextSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(j);
            // The inner loop does not stop at a match, so every session in the vector with that
            // number is passed to deleteSitzung.
            if (nextSitzung.getSitzungs_nr()==sitzungsNr.doubleValue()) {
              deleteSitzung(nextSitzung);
            }
          }
        }
      }
      // The table is removed and set to null before the reload, so init does not try to remove it
      // again.
      jScrollPane1.getViewport().remove(globalTable);
      globalTable=null;
     
      updateSitzungsVec();
      init();
    } 
  }
  
  /**
   * Resets the selected session to an open state. Test sessions are marked not completed and their
   * answers and special services are deleted, then duration, therapist, supervisor, role and mark
   * are cleared and the date is moved just past the cutoff. Completed tests require confirmation
   * and the super password.
   */
  private void jButtonToNull_actionPerformed(ActionEvent e) {
    setSelected();
    if (globalTable!=null && globalTable.getSelectedRow()!=-1) {
      boolean isDeleteAble=true;
      Vector sitzTestsessions=selectedSitzung.getTestplan();
      AmbOS_Sitzung_Testsession sitzTestSession;
      AmbOS_Testsession testsession;
      AmbOS_Sonderleistung sondLeistung;
      // Any completed test sends the reset through the password path.
      for (int i = 0; i < sitzTestsessions.size(); i++) {
        sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(i);
        if (sitzTestSession.istTestCompleted(session)) {
          isDeleteAble=false;
        }  
      }
      if (isDeleteAble) {
        for (int i = 0; i < sitzTestsessions.size(); i++) {
          sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(i);
          testsession = sitzTestSession.getTestsession(session);
          testsession.setTestCompleted("N");
          session.ds.executeCommand(testsession.getUpdateCmdTestCompleted(),session);
          session.ds.executeCommand(testsession.getDeleteAnswerCmd(),session);
        }
        Vector sondLeistungen=selectedSitzung.getSonderLeistungen(session);
        for (int m = 0; m < sondLeistungen.size(); m++) {
          sondLeistung = (AmbOS_Sonderleistung) sondLeistungen.elementAt(m);
          session.ds.executeCommand(sondLeistung.getDeleteCmd(),session);
        }
        // The copy keeps the old values so getUpdateCmd can build the update against them.
        AmbOS_Sitzung copy=selectedSitzung.copy();
        
        // Cutoff plus one day is not before the cutoff, so after the rebuild init shows "--" for
        // the date and an empty therapist, as for any open session.
        Calendar calenderDate = Calendar.getInstance();
        calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
        calenderDate.add(Calendar.DATE,1);
        selectedSitzung.setDauer(0);
        selectedSitzung.setTherapeut_nr(0);
        selectedSitzung.setSupervisor_nr(0);
        selectedSitzung.setMerkmal("");
        selectedSitzung.setRollen_nr(0);
        selectedSitzung.setProbatorisch("N");
        selectedSitzung.setDatum(calenderDate.getTime());
        // The table is rebuilt only when the update succeeded.
        if (session.ds.executeCommand(selectedSitzung.getUpdateCmd(copy,session),session)) {
          jScrollPane1.getViewport().remove(globalTable);
          globalTable=null;
          updateSitzungsVec();
          init();
        }    
      }
      else {
        int retVal =
        JOptionPane.showConfirmDialog(
          this,
          "Löschen der Daten ist nicht möglich, Testergebnis liegt vor!\nMöchten Sie trotzdem löschen?",
          "Sind Sie sicher?",
          JOptionPane.YES_NO_OPTION);
        if (retVal == JOptionPane.YES_OPTION) {
          showInputDialogAmbOS("Passwort","Passwort","",2,30);
          if ( ! inputValue.equals("")) {
            if (inputValue.equals(session.SUPERPASSWORT)) {  
              for (int i = 0; i < sitzTestsessions.size(); i++) {
                sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(i);
                testsession = sitzTestSession.getTestsession(session);
                testsession.setTestCompleted("N");
                session.ds.executeCommand(testsession.getUpdateCmdTestCompleted(),session);
                session.ds.executeCommand(testsession.getDeleteAnswerCmd(),session);
                // The password path also removes the test sessions' diagnosis entries.
                session.ds.executeCommand(testsession.getDeleteFromDiagnoseCmd(),session);
              }
              Vector sondLeistungen=selectedSitzung.getSonderLeistungen(session);
              for (int m = 0; m < sondLeistungen.size(); m++) {
                sondLeistung = (AmbOS_Sonderleistung) sondLeistungen.elementAt(m);
                session.ds.executeCommand(sondLeistung.getDeleteCmd(),session);
              }
              AmbOS_Sitzung copy=selectedSitzung.copy();
              Calendar calenderDate = Calendar.getInstance();
              calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
              calenderDate.add(Calendar.DATE,1);
              selectedSitzung.setDauer(0);
              selectedSitzung.setTherapeut_nr(0);
              selectedSitzung.setSupervisor_nr(0);
              selectedSitzung.setMerkmal("");
              selectedSitzung.setRollen_nr(0);
              selectedSitzung.setDatum(calenderDate.getTime());
              if (session.ds.executeCommand(selectedSitzung.getUpdateCmd(copy,session),session)) {
                // The session's diagnosis is deleted only after the session update has succeeded.
                selectedSitzung.deleteDiagnose(session,2);
                jScrollPane1.getViewport().remove(globalTable);
                globalTable=null;
                updateSitzungsVec();
                init();
              }  
              return;
            }
            else {
              JOptionPane.showMessageDialog(this, "Falsches Passwort", "Fehler", JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      } 
    } 
  }
  
  /**
   * Shows the DVD number if one is set. Otherwise it offers a choice between no DVD and entering a
   * number.
   */
  private void jButtonVideoBandNr_actionPerformed(ActionEvent e) {
    setSelected();
    if (selectedSitzung.getDvd_nr() != 0) {
      long oldVideoBandNr = selectedSitzung.getDvd_nr();
      JOptionPane.showMessageDialog(this, "Videoband-Nr.="+oldVideoBandNr);
     
    }
    else {
      JOptionPane.showMessageDialog(this, "Es gibt kein Videoband für diese Sitzung.");
      Object[] possibleValues = {"KEIN DVD/Video", "DVD/Video-Nr.-Eingabe"};
      int selectedValue=JOptionPane.showOptionDialog(null,
                              "",
                              "DVD/Videoband-Nr.",
                              JOptionPane.DEFAULT_OPTION,
                              JOptionPane.QUESTION_MESSAGE,
                              null, 
                              possibleValues,
                              possibleValues[0]);
      // showOptionDialog returns the index of the chosen option. Index 0, "KEIN DVD/Video", equals
      // YES_OPTION and sets DVD_NR to 0. Index 1 calls setVideoBandNr.
      if (selectedValue!=JOptionPane.CLOSED_OPTION) {

        if (selectedValue==JOptionPane.YES_OPTION) {
          String updateStringNew ="UPDATE SITZUNGEN SET DVD_NR=0 WHERE SITZUNGS_NR="+selectedSitzung.getSitzungs_nr();
          session.ds.executeCommand(updateStringNew,session);
        }
        else {
          setVideoBandNr(0L);
        }         
        
      }  
    }  
     
  } 
  /**
   * Opens the test-plan dialog for every open session of the selected session's type, meaning
   * dated strictly after the cutoff, with a chosen role. The last argument is passed as false.
   */
  private void jButtonAlleGleicheSitzTyp_actionPerformed(ActionEvent e) {
    setSelected();
    if (sitzungenVector!=null && patient!=null && selectedSitzung!=null) {
      Vector selectedSitzungen=new Vector();
      AmbOS_Sitzung sitzung;
      for (int i=0;i<sitzungenVector.size();i++) {
        sitzung=(AmbOS_Sitzung)sitzungenVector.elementAt(i);
        if (sitzung.getSitzungstyp_nr()==selectedSitzung.getSitzungstyp_nr()) {
          if (sitzung.getDatum().after(TherOS_Format.getDateForAblaufPlan())) {
            selectedSitzungen.add(sitzung);
          }  
        }
      }
      // Without open sessions of that type the user gets an error message and no dialog opens.
      if (selectedSitzungen.size()==0) {
        JOptionPane.showMessageDialog(this,"Es sind keine offene Sitzungen vom Typ "+selectedSitzung.getSitzungstypName(session),"Meldung",JOptionPane.ERROR_MESSAGE);
        return;
      }
      Object[] possibleValues = AmbOS_Session.smallTableDict.getRolleVecForTest().toArray();
      Object selectedValue = JOptionPane.showInputDialog(this,"Auswählen",
                                                         "Bearbeiter",
                                                         JOptionPane.INFORMATION_MESSAGE,
                                                         null,
                                                         possibleValues,
                                                         possibleValues[0]);
      if (selectedValue==null) return;                                                
     
      int bearb =AmbOS_Session.smallTableDict.getRollenNr( (String)selectedValue);
      AmbOS_Dialog testplanDialog = new AmbOS_Testplan_add(this, "", true,selectedSitzungen,bearb,patient,false);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = testplanDialog.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      testplanDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                 (screenSize.height - dialogSize.height) / 2);
      testplanDialog.visible(true);
    }  
  } 

  /**
   * Yes stores PROBATORISCH='J'. No or closing the dialog, which returns CLOSED_OPTION, stores
   * 'N'. The billing code is then recalculated from the patient's state and the table rebuilt.
   */
  private void jButtonProba_actionPerformed(ActionEvent e) {
    setSelected();
    String updateStringNew ="";
    int retVal =JOptionPane.showConfirmDialog(this,"Probatorisch?","Probatorisch",JOptionPane.YES_NO_OPTION);
    if (retVal == JOptionPane.YES_OPTION) {
      updateStringNew ="UPDATE SITZUNGEN SET PROBATORISCH='J' WHERE SITZUNGS_NR="+selectedSitzung.getSitzungs_nr();
    }
    else {
      updateStringNew ="UPDATE SITZUNGEN SET PROBATORISCH='N' WHERE SITZUNGS_NR="+selectedSitzung.getSitzungs_nr();
    }
    
    session.ds.executeCommand(updateStringNew,session);
    selectedSitzung.speicherAbrechnungsZiffer(session,patient.getZustand());
    updateSitzungsVec();
    init();
  }
  
  /**
   * Frees the room only for sessions whose planned date is in the future and only after
   * confirmation. It clears the planned date, deletes the appointments and saves the duration. The
   * table is rebuilt in every case.
   */
  private void jButtonRaumFreigabe_actionPerformed(ActionEvent e) {
    setSelected();
    Date currentDate = new Date();
    if (selectedSitzung.getDatum_geplant().after(currentDate)) {
      int retVal =JOptionPane.showConfirmDialog(this,"Raum freigeben  "+TherOS_Format.dateToDateAndTimeStringToShow(selectedSitzung.getDatum_geplant())	,"Raum freigeben",JOptionPane.YES_NO_OPTION);
       if (retVal == JOptionPane.YES_OPTION) {  
        selectedSitzung.setDatumGeplantToNull(session); 
        selectedSitzung.deleteTermine(session);
        selectedSitzung.speicherDauer(session);
      }
    }  
    updateSitzungsVec();
    init();
  }
  
  /**
   * Marks the selected session as handled by the patient by setting BEARBEITER_PAT to 'J' directly
   * in the database.
   */
  private void jButtonFuerPatient_actionPerformed(ActionEvent e) {
   String updateStringNew ="UPDATE SITZUNGEN SET BEARBEITER_PAT='J' WHERE SITZUNGS_NR="+selectedSitzung.getSitzungs_nr();
    
   session.ds.executeCommand(updateStringNew,session);
  }

  /**
   * Opens the patient data dialog. Roles starting with "VERWALTUNG" get false as the fourth
   * argument, all other roles get true.
   */
  private void jButtonStammdaten_actionPerformed(ActionEvent e) {
    if (patient!=null) {
      AmbOS_Dialog patientDlg;
       if (session.getDienstleisterRolle().startsWith("VERWALTUNG")) {
         patientDlg = new AmbOS_Patient_Edit_Anzeige(this, "", true, patient,false,false);
       }
       else {
         patientDlg = new AmbOS_Patient_Edit_Anzeige(this, "", true, patient,true,false);
       }
      // Same centering as the other dialogs: the clamped size copy only places the dialog on
      // screen.
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = patientDlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      patientDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                 (screenSize.height - dialogSize.height) / 2);
      patientDlg.visible(true);
    }
  }
  
  /**
   * Opens the patient's appointment list, centered on screen.
   */
  private void jButtonTermine_actionPerformed(ActionEvent e) {
    if (patient!=null) {
      AmbOS_Dialog patientZileDlg = new AmbOS_Patient_Termine(this, "", patient);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = patientZileDlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      patientZileDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                 (screenSize.height - dialogSize.height) / 2);
      patientZileDlg.visible(true);
    }
  }
  /**
   * Opens the patient's diagnosis dialog, centered on screen.
   */
  private void jButtonDiagnose_actionPerformed(ActionEvent e) {
    if (patient!=null) {
      AmbOS_Patienten_DiagnoseDlg outPutDialog = new AmbOS_Patienten_DiagnoseDlg(this,"" , true,patient);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = outPutDialog.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                 (screenSize.height - dialogSize.height) / 2);
      outPutDialog.visible(true);       
    }  
  }


  private void jButtonZiele_actionPerformed(ActionEvent e) {
   Ziele_actionPerformed();
  }
  
  /**
   * Shows the patient's change log as HTML in an output dialog.
   */
  private void jButtonHistorie_actionPerformed(ActionEvent e) {
    AmbOS_Html_Output_Dialog outPutDialog = new AmbOS_Html_Output_Dialog(this,"Historie von Patient: "+patient.getPatNameVorname() , true,
                                                                         patient.getAenderungsProtokollAlsHTML(),"","",new Date(),"");
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = outPutDialog.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    outPutDialog.visible(true);
  }
  
  /**
   * Patient-level notes: the patient is passed and the session is null, unlike
   * notizenFuerDieSitzung.
   */
  private void jButtonPtnNotizen_actionPerformed(ActionEvent e) {
     AmbOS_Dialog dlg =new AmbOS_NotizenDlg(this,patient,null,new Vector());
     Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension dialogSize = dlg.getSize();
     if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
     }
     if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
     }
     dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                              (screenSize.height - dialogSize.height) / 2);
     dlg.visible(true);
  }
  
  /**
   * Opens the session summary dialog for the patient.
   */
  private void jButtonStdZF_actionPerformed(ActionEvent e) {
     AmbOS_Dialog outPutDialog =new AmbOS_ZusammenFassungSitzDlg(this,patient);
     Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension dialogSize = outPutDialog.getSize();
     if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
     }
     if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
     }
     outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                              (screenSize.height - dialogSize.height) / 2);
     outPutDialog.visible(true);
  }

  /**
   * Renders cells in bold. Rows up to colorGrayBisRowNr get a darker blue and the others a light
   * blue, while a selected row turns light gray with a border in the table's selection color. The
   * two borders are created on first use and reused afterwards.
   */
  public class ColorRenderer extends JLabel implements TableCellRenderer {
    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;

    public ColorRenderer(boolean isBordered) {
      this.isBordered = isBordered;
      setOpaque(true); //MUST do this for background to show up.
    }

    public Component getTableCellRendererComponent(
                            JTable table, Object value,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {
      this.setFont(new Font("Dialog", Font.BOLD, 14));
      // Requires colorGrayBisRowNr above 0, so a type-11 session at index 0 shades nothing. With
      // the value 3, rows 0 to 3 are shaded.
      if ( row<=colorGrayBisRowNr && colorGrayBisRowNr>0) {
        this.setBackground(new Color(139,197,255));
      }
      else {
        this.setBackground(new Color(200,227,254));
      }  
      String valueStr=value!=null ? value.toString() : "";
      // With isBordered false, neither borders nor the selection background are applied.
      if (isBordered) {
        if (isSelected) {
          if (selectedBorder == null) {
            selectedBorder = BorderFactory.createMatteBorder(1,1,1,1,
                                      table.getSelectionBackground());
          }
          setBorder(selectedBorder);
          this.setBackground(Color.LIGHT_GRAY);
        } else {
          if (unselectedBorder == null) {
            unselectedBorder = BorderFactory.createMatteBorder(0,0,0,0, table.getBackground());
          }
          valueStr.indexOf("(T)");
          setBorder(unselectedBorder);
        }
      }
      if (value != null) {
        setText(value.toString());
      }
      else {
        setText("");
      }
      return this;
    }
  }

  /**
   * Created on first use. kontiAktualisieren removes the quota table from this pane's viewport.
   */
  private JScrollPane getJScrollPaneKontigentInfo() {
    if (jScrollPaneKontigentInfo == null) {
      jScrollPaneKontigentInfo = new JScrollPane();
      jScrollPaneKontigentInfo.setBounds(new Rectangle(4, 21, 216, 102));
    }
    return jScrollPaneKontigentInfo;
  }

  /**
   * Starts disabled and is enabled by a single click on a row.
   */
  private JButton getJButtonNotizenSitzung() {
    if (jButtonNotizenSitzung == null) {
      jButtonNotizenSitzung = new JButton();
      jButtonNotizenSitzung.setBounds(new Rectangle(20, 127, 225, 30));
      jButtonNotizenSitzung.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonNotizenSitzung.setText("Notizen/Protokoll");
      jButtonNotizenSitzung.setEnabled(false);
      jButtonNotizenSitzung.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/Edit_24.png")));
      jButtonNotizenSitzung.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          notizenFuerDieSitzung();
        }
      });
    }
    return jButtonNotizenSitzung;
  }
  
  /**
   * Session-level notes: the selected session and the whole schedule are passed with a null
   * patient. With no selection nothing opens.
   */
  void notizenFuerDieSitzung() {
    if (selectedSitzung!=null) {
      AmbOS_Dialog dlg =new AmbOS_NotizenDlg(this,null,selectedSitzung,sitzungenVector);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                 (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
    }
  }
  /**
   * Created on first use. jbInit calls it even when private invoices are off, so the field is
   * never null afterwards.
   */
  private JButton getJButtonRechnungErstellen() {
    if (jButtonRechnungErstellen == null) {
      jButtonRechnungErstellen = new JButton();
      jButtonRechnungErstellen.setBounds(new Rectangle(255, 127, 225, 30));
      jButtonRechnungErstellen.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonRechnungErstellen.setText("Rechnung erstellen");
      jButtonRechnungErstellen.setToolTipText("für ausgewählte Sitzungen");
      jButtonRechnungErstellen.setEnabled(false);
      jButtonRechnungErstellen.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          rechnungErstellen();
        }
      });
    }
    return jButtonRechnungErstellen;
  }
  /**
   * Collects the checked sessions and splits them into billed and unbilled by whether rechnungsId
   * is 0. Billed ones are listed in a dialog. The unbilled ones go to the invoice dialog, and if
   * there are none the user is told that everything was already billed.
   */
  void rechnungErstellen() {
    Vector selectedSitzungen=new Vector();
    for (int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++) {
      Boolean selected = (Boolean)globalTherOS_TableSorter.getValueAt(i,0);
      if (selected.booleanValue()) {
        Double sitzungsNr =(Double)ablaufplanSitzungsNr.get(globalTherOS_TableSorter.getValueAt(i,1));
        for (int j = 0; j < sitzungenVector.size(); j++) {
          AmbOS_Sitzung nextSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(j);
          if (nextSitzung.getSitzungs_nr()==sitzungsNr.doubleValue()) {
            selectedSitzungen.add(nextSitzung);
            break;
          }
        }
      }
    }
    // With no checked row the user is asked to tick sessions, and nothing else happens.
    if (selectedSitzungen.size()==0) {
      JOptionPane.showMessageDialog(this,"Bitte gewünschte Sitzung(en) mit Häkchen markieren!","Selektieren",JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    String meldung="Für folgende Sitzungen wurde schon eine Rechnung erstellt!\n";
    boolean sitzungFound=false;
    Vector rechSitzungen =new Vector();
    AmbOS_Sitzung sitzung;
    for (int i=0;i<selectedSitzungen.size();i++) {
      sitzung=(AmbOS_Sitzung)selectedSitzungen.elementAt(i);
      sitzung.getSitzungsTyp(session);
      if (sitzung.getRechnungsId()==0) {
        rechSitzungen.add(sitzung);
      }
      else {
        sitzungFound=true;
        // Each billed session adds a line with its type name and date to the message.
        meldung=meldung+sitzung.getSitzungsTyp(session).getName()+" am "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())+"\n";
      }
    }
    
    if (sitzungFound) {
      AmbOS_Output_Dialog outPutDialog =new AmbOS_Output_Dialog(this,"Für folgende Sitzungen wurde schon eine Rechnung erstellt!",true,meldung);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = outPutDialog.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                               (screenSize.height - dialogSize.height) / 2);
      outPutDialog.visible(true);
    }
    // The invoice dialog receives only the unbilled sessions, so billed ones are never billed
    // twice from here.
    if (rechSitzungen.size()>0) {
      AmbOS_Dialog rechnungAusd=null;
      rechnungAusd =new AmbOS_CreatePatientenRechnungDlg(this,patient,rechSitzungen);            
      
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = rechnungAusd.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      rechnungAusd.setLocation((screenSize.width - dialogSize.width) / 2,
                                               (screenSize.height - dialogSize.height) / 2);
      rechnungAusd.visible(true);
    }
    else {
      JOptionPane.showMessageDialog(this,
                                    "Alle ausgewälte Sitzungen schon in Rechnung gestellt !\nFalls Sie die Rechnung nochmal ausdrucken möchten,!\ndann rufen Sie die gesp. Rechnungen auf. !");
      return;
    }
      
  }
  /**
   * Created on first use, starts disabled and is enabled by a row click.
   */
  private JButton getJButtonSitzungForUSB() {
    if (jButtonSitzungForUSB == null) {
      jButtonSitzungForUSB = new JButton();
      jButtonSitzungForUSB.setBounds(new Rectangle(76,202, 282, 30));
      jButtonSitzungForUSB.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonSitzungForUSB.setText("Sitzung für USB-Stick vorbereiten");
      jButtonSitzungForUSB.setEnabled(false);
      jButtonSitzungForUSB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonExport_actionPerformed(e);
        }
      });
    }
    return jButtonSitzungForUSB;
  }
  
   /**
    * Reads session data back from a USB stick through datenImportFromUSB_Stick. It is created only
    * when performFB_USB is on.
    */
   private JButton getJButtonDatenAusUSB_Stick_lesen() {
    if (jButtonDatenAusUSB_Stick_lesen == null) {
      jButtonDatenAusUSB_Stick_lesen = new JButton();
      jButtonDatenAusUSB_Stick_lesen.setBounds(new Rectangle(373, 202, 297, 30));
      jButtonDatenAusUSB_Stick_lesen.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonDatenAusUSB_Stick_lesen.setText("Daten aus USB-Stick lesen");
      jButtonDatenAusUSB_Stick_lesen.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          datenImportFromUSB_Stick();   
        }
      });
    }
    return jButtonDatenAusUSB_Stick_lesen;
  }
   
  /**
   * Button for the patient's external documents in the side panel.
   */
  private TherOS_JButtonPDF getJButtonPtnDokumente() {
    if (jButtonPtnDokumente == null) {
      jButtonPtnDokumente = new TherOS_JButtonPDF();
      jButtonPtnDokumente.setText("Externe Dokumente");
      jButtonPtnDokumente.setBounds(new Rectangle(15, 374, 225, 33));
      jButtonPtnDokumente.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonPtnDokumente.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          externeDokumente();
        }
      });
    }
    return jButtonPtnDokumente;
  }

  /**
   * Session documents button. It starts disabled and is enabled by a row click.
   */
  private TherOS_JButtonPDF getJButtonDokumente() {
    if (jButtonDokumente == null) {
      jButtonDokumente = new TherOS_JButtonPDF();
      jButtonDokumente.setBounds(new Rectangle(20, 163, 225, 30));
      jButtonDokumente.setText("Sitzungsdokumente");
      jButtonDokumente.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonDokumente.setEnabled(false);
      jButtonDokumente.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          externeDokumenteVonSitzung();
        }
      });
    }
    return jButtonDokumente;
  }
 
  private JButton getJButtonInfos() {
    if (jButtonInfos == null) {
      jButtonInfos = new JButton();
      jButtonInfos.setBounds(new Rectangle(255, 163, 225, 30));
      jButtonInfos.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonInfos.setText("Zusätzliche Infos");
      jButtonInfos.setEnabled(false);
      jButtonInfos.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          zusaetzlicheInfos();
        }
      });
    }
    return jButtonInfos;
  }
  
  /**
   * Button with the people-icon in the side panel. It opens the person list or a new-person
   * dialog.
   */
  private JButton getJButtonBezugspersonen() {
    if (jButtonBezugspersonen == null) {
      jButtonBezugspersonen = new JButton();
      jButtonBezugspersonen.setText("Bezugspersonen");
      jButtonBezugspersonen.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/users_two_32.png")));
      jButtonBezugspersonen.setBounds(new Rectangle(15, 252, 225, 33));
      jButtonBezugspersonen.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonBezugspersonen.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          bezugsPersonen();
        }
      });
    }
    return jButtonBezugspersonen;
  }
  /**
   * With at least one related person the list dialog opens. Otherwise the edit dialog opens
   * directly with a null person, so the first one can be entered.
   */
  void bezugsPersonen() {
    Vector bezugsperonen =patient.getAlleBezugspersonen(session);
    if (bezugsperonen.size()>0) {
      AmbOS_Patient_BezugspersonListeDlg dlg = new AmbOS_Patient_BezugspersonListeDlg(this,patient);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                      (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
    }
    else {
      AmbOS_Patient_BezugspersonDlg dlg = new AmbOS_Patient_BezugspersonDlg(this,null,patient);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                      (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
    }
  }

  public void setDoppelKlick() {
  }

  /**
   * Button with the doctor icon in the side panel. It calls patAerzte.
   */
  private JButton getJButtonAerzte() {
    if (jButtonAerzte == null) {
      jButtonAerzte = new JButton();
      jButtonAerzte.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/doctor_icon.jpg")));
      jButtonAerzte.setText("       Ärzte             ");
      jButtonAerzte.setBounds(new Rectangle(15, 291, 225, 33));
      jButtonAerzte.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonAerzte.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          patAerzte();
        }
      });
    }
    return jButtonAerzte;
  }
  /**
   * Inserts one session per prototype entry in sorted key order, one day apart, after the later of
   * the cutoff and the patient's last session date. It then sets the patient's
   * ABLAUFPLAN_VORHANDEN to 'J'. Returns false as soon as one insert fails and leaves the sessions
   * already inserted in place.
   */
  public boolean createAblaufplanLokal(AmbOS_Session session,AmbOS_Ablaufplanprototyp ablaufplanprototyp,
                                  Vector diagnosenNrVec, 
                                  AmbOS_WaitMessageBoxProgBarMitWindowMessage mBox) {
    Calendar calenderDate = Calendar.getInstance();
    calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
    AmbOS_DataSource ds = new
        AmbOS_DataSource(session);
    Date maxDate=(Date)ds.getMaxValueObject("SITZUNGEN","SITZUNGS_DATUM", session,patient.initWhereCmd());
    // Example: cutoff D with the last session on D+5 gives a start of D+6. The first added day
    // makes the first new session D+7. With no sessions after the cutoff, the first one is D+1.
    if (maxDate!=null &&  ( (maxDate.compareTo(calenderDate.getTime())==0) || maxDate.after(calenderDate.getTime()) ) ) {
      calenderDate.setTime(maxDate);
      calenderDate.add(Calendar.DATE,1);
    }
    
    Long sitzNr=new Long(0);
    Integer sitzTypNr=new Integer(0);
    Hashtable ablaufplan =ablaufplanprototyp.getAblaufplan(session); 
    Vector v = new Vector(ablaufplan.keySet());
    Collections.sort(v);
    Iterator it =v.iterator();
    AmbOS_Sitzungstyp sitzTyp;
    AmbOS_Sitzung sitzung =null;
    int i=0;
    Vector sqlCommads=new Vector();
    while (it.hasNext()) {
      i++;
      calenderDate.add(Calendar.DATE,1);
      // Each session takes its number from the Zpt_Sitzungen_seq sequence before the insert.
      sitzNr = ds.getSequenceNextValue("Zpt_Sitzungen_seq",session).longValue();
      sitzTypNr =(Integer)ablaufplan.get(it.next());
      sitzTyp=AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTypNr);
      // Updates the wait box text, so the user can follow which session type is being inserted.
      mBox.setWindowMmessageToShow("Sitzung '"+sitzTyp.getName()+"' wird eingefügt...");
      patient.getUnsichtbareSitzungVomTyp(session,sitzTypNr);    
      sitzung = new AmbOS_Sitzung();
      sitzung.setDatum(calenderDate.getTime());
      sitzung.setKlient_nr(patient.getPatient_nr());  
      sitzung.setSitzungs_nr(sitzNr);
      sitzung.setSitzungstyp_nr(sitzTypNr);  
      sitzung.setMerkmal("-"); 
      sitzung.setAblaufplanPT_ID(ablaufplanprototyp.getID());
      // The IV project ID is set only when the session is active in an IV project and the
      // institute's ID is not empty.
      if (session.istAktivInIVProjekt() && !session.getInstitutObjekt().getIvProjekID().equals("")) {
         sitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
      }  
      // Whether the patient handles the session comes from the session type and is stored as J or
      // N.
      if (sitzTyp.istPatBearbeiter()) {
        sitzung.setBearbeiter_Pat("J");
      }
      else {
        sitzung.setBearbeiter_Pat("N");
      }  
      sqlCommads.add(sitzung.getInsertCmd(session));
     
      // A failed insert returns false at once, so the caller can delete the sessions dated after
      // the old maximum.
      if ( !  ds.executeCommand(sitzung.getInsertCmd(session),session)){
        return false;
      }
	  // The test-plan flag is set to J only when the type has a test plan for the patient's
	  // prototype ID.
	  if (sitzTyp.getKompletTestplanVecForAblPT(session,patient.getProjCombNr()).size()>0)    {
    	sitzung.setTestplanVorhanden(true);
		sitzung.speicherTestplanFlag(session,"J");
	  }
 
      sitzung.speicherIvProjekID(session);
     }
    // Reached only when every insert succeeded, so the patient is flagged as having a plan only
    // then.
    String update="UPDATE "+"KLIENT"+" SET ABLAUFPLAN_VORHANDEN='J' WHERE KLIENT_NR="+patient.getPatient_nr();
    ds.executeCommand(update,session);
    return true; 
  }
    
  private TherOS_JButtonPDF getJButtonPrintStammdaten() {
    if (jButtonPrintStammdaten == null) {
      jButtonPrintStammdaten = new TherOS_JButtonPDF();
      jButtonPrintStammdaten.setText("Stammdaten als PDF");
      jButtonPrintStammdaten.setBounds(new Rectangle(15, 333, 225, 33));
      jButtonPrintStammdaten.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonPrintStammdaten.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          printStammDaten();
        }
      });
    }
    return jButtonPrintStammdaten;
  }

  /**
   * Builds the right-hand panel with the patient-wide buttons, the quota panel and the Ablaufplan
   * button, all at fixed positions.
   */
  private TherOS_JPanelInnen getJPanelPatButtons() {
    if (jPanelPatButtons == null) {
      jPanelPatButtons = new TherOS_JPanelInnen();
      jPanelPatButtons.setLayout(null);
      jPanelPatButtons.setBounds(new Rectangle(942, 0, 259, 691));
      jPanelPatButtons.add(jButtonStammdaten, null);
      jPanelPatButtons.add(jButtonTermine, null);
      jPanelPatButtons.add(jButtonDiagnose, null);
      jPanelPatButtons.add(jButtonZiele, null);
      jPanelPatButtons.add(jButtonHistorie, null);
      jPanelPatButtons.add(jButtonPtnNotizen, null);
      jPanelPatButtons.add(jButtonStdZF, null);
      jPanelPatButtons.add(getJButtonPtnDokumente(), null);
      jPanelPatButtons.add(getJButtonBezugspersonen(), null);
      jPanelPatButtons.add(getJButtonAerzte(), null);
      jPanelPatButtons.add(getJButtonPrintStammdaten(), null);
      jPanelPatButtons.add(getJPanelKontingent(), null);
      jPanelPatButtons.add(jButtonAddAblaufplan, null);
      jPanelPatButtons.add(getJButtonPrivateRechnugen(), null);
    }
    return jPanelPatButtons;
  }

  private JButton getJButtonPrivateRechnugen() {
    if (jButtonPrivateRechnugen == null) {
      jButtonPrivateRechnugen = new JButton();
      jButtonPrivateRechnugen.setBounds(new Rectangle(15,416, 225, 35));
      jButtonPrivateRechnugen.setText("Private Rechnungen");
      jButtonPrivateRechnugen.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonPrivateRechnugen.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          rechnungen();
        }
      });
    }
    return jButtonPrivateRechnugen;
  }
  /**
   * Opens the patient's private invoices dialog, centered on screen.
   */
  void rechnungen() {
     AmbOS_PatAbrechnungenDlg dlg =new AmbOS_PatAbrechnungenDlg(this,patient);
     Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension dialogSize = dlg.getSize();
     if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
     }
     if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
     }
     dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                              (screenSize.height - dialogSize.height) / 2);
     dlg.visible(true);
  }

  /**
   * Button in the quota panel. It starts a refresh on a worker thread.
   */
  private JButton getJButtonKontAkt() {
    if (jButtonKontAkt == null) {
      jButtonKontAkt = new JButton();
      jButtonKontAkt.setText("Kontingent aktualisieren");
      jButtonKontAkt.setBounds(new Rectangle(4, 132, 216, 24));
      jButtonKontAkt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          kontiAktualisieren();
        }
      });
    }
    return jButtonKontAkt;
  }
  /**
   * Removes the old quota table, then on a worker thread recalculates the billing codes of the
   * patient's sessions and reloads the quota info. The wait box is stopped afterwards.
   */
  void kontiAktualisieren() {
    if (tableKontingentInfo!=null) {
      jScrollPaneKontigentInfo.getViewport().remove(tableKontingentInfo);
    }
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,"Bitte warten!"); 
    Thread datenEinlesen = new Thread() {
      public void run() {
        session.setAbrechnungsZifferBeiSitzungen(patient,false);
        kontingentInfo();
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
  }

  /**
   * Groups the quota label, its scroll pane and the refresh button inside a gray frame in the side
   * panel.
   */
  private TherOS_JPanelInnen getJPanelKontingent() {
    if (jPanelKontingent == null) {
      jPanelKontingent = new TherOS_JPanelInnen();
      jPanelKontingent.setLayout(null);
      jPanelKontingent.setBounds(new Rectangle(17, 458, 223, 160));
      jPanelKontingent.setBorder(BorderFactory.createLineBorder(Color.gray,2));
      jPanelKontingent.add(jLabel, null);
      jPanelKontingent.add(getJScrollPaneKontigentInfo(), null);
      jPanelKontingent.add(getJButtonKontAkt(), null);
    }
    return jPanelKontingent;
  }
}
