/*
 * A modal dialog that lists the rows of one configuration table and lets the user create, edit,
 * delete and export them. The list name passed to the constructor selects the table, and every
 * method branches on that name. init loads the objects into objektVector through AmbOS_DataSource
 * and shows them as a sortable table. A row click maps the row's ID back to its loaded object and
 * stores it in that list's selection field; edit and the delete handler act on that object and
 * then rebuild the table with init(1). Several insert and edit paths set insertFlag, and closing
 * the dialog then reloads the session's small-table data.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_AbrechnungsArt;
import brilario.AmbOS_Arzt_Funktionen;
import brilario.AmbOS_Brief_Schablone_Ebene1;
import brilario.AmbOS_Brief_Schablone_Ebene2;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Geb_Ordnung;
import brilario.AmbOS_Global_Setting;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_RechnungsTarife;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Th_Raum;
import brilario.AmbOS_TherapieZustand;
import brilario.AmbOS_Varible_Merkmalen;
import brilario.AmbOS_Vertragstypen;
import brilario.AmbOS_WB_Jahrgang;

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
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AmbOS_ListenDlg extends AmbOS_Dialog {

	  /**
	   * Holds the current table. init adds each newly built table to its viewport, and most insert
	   * paths remove the old table from the viewport before they call init(1).
	   */
	  private JScrollPane jScrollPane1 = new JScrollPane();
	  private TherOS_JButtonErstellen   jButtonAendern = new TherOS_JButtonErstellen();
	  private TherOS_JButtonBack   jButtonSchliessen = new TherOS_JButtonBack();
	  private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
	  /**
	   * Header names for the current list. Each branch of init replaces this with a new Vector.
	   * Its entries are the identifiers that getColumn("ID") and getColumn("Nr.") look up later in
	   * init.
	   */
	  private Vector columnNamesV = new Vector();
	  private String listeName;
	  /**
	   * Objects from the last query in init, in query order. table_mouseClicked finds the clicked
	   * row's object here by comparing IDs, so this must come from the same init call that built
	   * the visible table.
	   */
	  private Vector objektVector;
	  /**
	   * There is one selection field per kind of list. table_mouseClicked fills only the field
	   * that matches listeName, and edit and the delete handler read only that field.
	   */
	  private AmbOS_Rollen selectedRolle;
	  private AmbOS_Vertragstypen selectedVertragstyp;
	  private AmbOS_Arzt_Funktionen selectedArztFunk;
	  private AmbOS_WB_Jahrgang     selectedWBJahrgang;
	  private AmbOS_Sitzungstypen_Kat2 selkat2Object;	  
	  private AmbOS_Sitzungstypen_Kat  selkat1Object;	  
	  private AmbOS_Th_Raum         selectedThRaum;
      private AmbOS_Mandant         selectedStandort;
	  private AmbOS_Global_Setting  selectedGSObjekt;
	  private AmbOS_AbrechnungsArt    selectedAbrechnungsArt;
	  private AmbOS_TherapieZustand   selectedTherapieZustand;
	  private AmbOS_LeistungsHonorierungArt selectedBehandlungsStelle;
	  private AmbOS_Brief_Schablone_Ebene1  selectedAmbOS_Dok_Ebene1;
	  private AmbOS_Brief_Schablone_Ebene2  selectedAmbOS_Dok_Ebene2;
	  private AmbOS_LeistungsAnrechnungArt selectedLeistungsAnrechnungArt;	  
	  private AmbOS_RechnungsTarife       selectedAmbOS_RechnungsTarife = null;
	  private AmbOS_Geb_Ordnung           selectedAmbOS_Geb_Ordnung = null;
	  private AmbOS_Varible_Merkmalen     selectedAmbOS_Varible_Merkmalen = null;
      /**
       * Set after successful inserts and inline edits. The close handler reloads the session's
       * small-table data only when this is true. The delete handler and the paths that open
       * AmbOS_ListenEditDlg leave it unchanged.
       */
      private boolean insertFlag = false;
      private String  title = "";
      /**
       * Shown when an insert or update through session.ds.executeCommand returns false, whatever
       * the cause was. The role-delete code declares a local variable with the same name for its
       * own message text.
       */
      private String  meldung = "Es existiert bereits ein Eintrag mit dem gleichen Namen!";
	  /**
	   * Set by every click on the table, even one that selects no row. edit and the delete handler
	   * return at once while this is false, and both clear it when they run to the end.
	   */
	  private boolean selectedFlag = false;
	  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
	  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	  private JSeparator jSeparator1 = new JSeparator();
	  private TherOS_JPanel cp = new TherOS_JPanel();
	  private JButton jButtonTestMail = null;
      /**
       * True only when the main-frame constructor receives the title "Bezugspersonrollen". It
       * switches ZPT_ROLLEN between two modes: ordinary roles, which are edited in
       * AmbOS_ListenEditDlg, and reference-person roles, which have only ID and name columns and
       * are edited with a text prompt.
       */
      private boolean bezugsperson = false;
      /**
       * Text that explains the tariff factors. It is created for every list but added to the panel
       * only for AMBOS_RECHNUNGSTARIFE.
       */
      private JLabel jLabel = null;  

	  /**
	   * The title does more than set the window caption: an exact match on "Bezugspersonrollen"
	   * makes ZPT_ROLLEN show the reference-person roles instead of the ordinary ones.
	   */
	  public AmbOS_ListenDlg(AmbOS_MainFrame parent,String title,String list)  {
	    super(parent,title,true);
	    this.listeName = list;
	    this.title = title;
	    
	    if(title.equals("Bezugspersonrollen")) this.bezugsperson = true;
	    
	    // Any exception from layout or from the first table load is printed and swallowed, so the
	    // dialog can still open with whatever had been built before the failure.
	    try {
	      jbInit();
	    }
	    catch(Exception e) {
	      e.printStackTrace();
	    }
	  }


      /**
       * This constructor takes a dialog as parent and never sets bezugsperson, so a ZPT_ROLLEN
       * list opened through it always shows the ordinary roles.
       */
      public AmbOS_ListenDlg(AmbOS_Dialog parent,String title,String list)  {
	    super(parent,title,true);
	    this.listeName = list;
	    this.title = title;
	    try {
	      jbInit();
	    }
	    catch(Exception e) {
	      e.printStackTrace();
	    }
	  }
	  /**
	   * Places the controls at fixed pixel positions on a null layout and then builds the first
	   * table with init(0). Which buttons are added depends on the list: global settings get a
	   * test-mail button in place of Neu and Löschen.
	   */
	  private void jbInit() throws Exception {
		  
		  jLabel = new JLabel();
		  jLabel.setBounds(new Rectangle(20, 8, 980, 111));
		  jLabel.setText("<html>Hier können Sie Varianten der einzelnen Gebührenordnungen definieren, bei denen der Betrag für die einzelnen Dienstleistungen (Sitzungstypen) dann um einen bestimmten Prozentsatz höher (z.B. der 2,3 fache Satz der GOÄ-Standardgebühr bei Privatpatienten in Deutschland) oder niedriger (z.B. ein Sozialtarif von 70% des Normalsatzes) liegt. (In Deutschland wird von (Steigerungs-)Faktoren oder auch Multiplikatoren gesprochen.)<br>Definieren Sie hier gegebenenfalls solche Abrechnungssätze, indem Sie ihnen einen Namen geben und dann die Erhöhung oder Ermäßigung des Standardsatzes durch Angabe eines Faktors definieren, z.B. 2,3 oder 0,7.</html>");
		  setSize(new Dimension(1021, 600));
		  cp.setLayout(null);
		  setContentPane(cp);
	      setTitle(title);
	      // Both layouts end the scroll pane at y 425 (142 + 283 with the explanation label above
	      // it, 20 + 405 without it), so the button row at y 440 fits in either case.
	      if(this.listeName.equals("AMBOS_RECHNUNGSTARIFE")) {
	    	  jScrollPane1.setBounds(new Rectangle(20, 142, 980, 283));
	    	  cp.add(jLabel, null);
	      }else{
	    	  jScrollPane1.setBounds(new Rectangle(20, 20, 980, 405));
	      }
	      jButtonAendern.setText("Bearbeiten");
	      jButtonAendern.setBounds(new Rectangle(20, 440, 170, 35));
	      jButtonAendern.setFont(new Font("Dialog", Font.BOLD, 14));
	      jButtonAendern.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent e) {
	              jButtonAendern_actionPerformed(e);
	          }
	      });
	      jButtonSchliessen.setText("Zurück");
	      jButtonSchliessen.setBounds(new Rectangle(830, 500, 170, 35));
	      jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
	      jButtonSchliessen.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent e) {
	              jButtonSchliessen_actionPerformed(e);
	          }
	      });
	      jButtonNeu.setText("Neu");
	      jButtonNeu.setBounds(new Rectangle(205, 440, 170, 35));
	      jButtonNeu.setFont(new Font("Dialog", Font.BOLD, 14));
	      jButtonNeu.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent e) {
	              jButtonNeu_actionPerformed(e);
	          }
	      });
	      // ZPT_GLOBAL_SETTINGS rows can only be edited here, never created or deleted. Its
	      // test-mail button sits at x 830 on the same row as the edit button.
	      if(!listeName.equals("ZPT_GLOBAL_SETTINGS")){
	         cp.add(jButtonDelete, null);
		     cp.add(jButtonNeu, null);
	      }else{
	    	 cp.add(getJButtonTestMail(), null);
	      } 
	      
	      cp.add(jSeparator1, null);
	      cp.add(jButtonPrint, null);
	      cp.add(jButtonSchliessen, null);
	      cp.add(jButtonAendern, null);
	      jButtonDelete.setText("Löschen");
	      jButtonDelete.setBounds(new Rectangle(390, 440, 170, 35));
	      jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
	      jButtonDelete.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent e) {
	              jButtonDelete_actionPerformed(e);
	          }
	      });
	      jButtonPrint.setText("PDF-Ausgabe");
	      jButtonPrint.setBounds(new Rectangle(20, 500, 170, 35));
	      jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
	      jButtonPrint.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent e) {
	              jButtonPrint_actionPerformed(e);
	          }
	      });
	      jSeparator1.setBounds(new Rectangle(20, 485, 980, 15));
	      cp.add(jScrollPane1, null);
          // insertFlag starts false for each dialog instance, so a reload on close happens only
          // after a change made in this instance. This is the only call that passes 0 to init.
          insertFlag = false; 
          init(0);
	  }

	 
	    /**
	     * Rebuilds the table for listeName from the database. Each branch sets columnNamesV, loads
	     * objektVector and turns every object into a row Vector whose first cell is the ID that
	     * table_mouseClicked reads later. The shared tail wraps the rows in a TherOS_TableModel, a
	     * TherOS_TableSorter and a TherOS_Table, hides the ID column and puts the new table into
	     * the scroll pane. call is 0 from jbInit and 1 for every refresh.
	     */
	    void init(int call)
	    {
	    	Vector rowData = new Vector();
        	if(listeName.equals("ZPT_ROLLEN")) {
        		// Only the first build adds the edit button for roles again. Refreshes pass 1 and
        		// skip this step.
        		if(call == 0)cp.add(jButtonAendern, null);
        	    if(!bezugsperson) {
        		  // The IS NULL test is needed because a NULL IST_BEZUGSPERSON makes the SQL !=
        		  // comparison unknown. Without it, roles that never had the flag set would drop
        		  // out of the ordinary list.
        		  AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_ROLLEN","*","IST_BEZUGSPERSON!='J' OR IST_BEZUGSPERSON IS NULL","order by ROLLENNR, ROLLE");
		          objektVector= ds.getObjectArray();
		          
		          columnNamesV = new Vector();
		          columnNamesV.add("ID");
		          columnNamesV.add("Rollenbezeichnung");
		          columnNamesV.add("Abrechenbar");
		          columnNamesV.add("Testplanrelevant");
		          columnNamesV.add("Dienstleister-Benutzer");
		          
		          for(int i=0;i<objektVector.size();i++) {
		            AmbOS_Rollen rolle = (AmbOS_Rollen)objektVector.elementAt(i);
		            Vector colData = new Vector();
		            colData.add(rolle.getID());
		            colData.add(rolle.getName());
		            // The three role flags go into the model as Boolean objects, not text, so
		            // their cells hold true or false.
		            colData.add(new Boolean(rolle.isAbrechenbar()));
		            colData.add(new Boolean(rolle.isFor_test()));
		            colData.add(new Boolean(rolle.istDienstleister()));
		            rowData.add(colData);
		          }
        	    }else {
        	     // Reference-person roles are the rows flagged 'J'. This variant shows only ID and
        	     // role name, and its edit and insert paths use plain text prompts.
        	     AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_ROLLEN","*","IST_BEZUGSPERSON='J'","order by ROLLENNR, ROLLE");
 		         objektVector= ds.getObjectArray();
 		          
 		         columnNamesV = new Vector();
 		         columnNamesV.add("ID");
 		         columnNamesV.add("Rollenbezeichnung");
 		          
 		         for(int i=0;i<objektVector.size();i++) {
 		           AmbOS_Rollen rolle = (AmbOS_Rollen)objektVector.elementAt(i);
 		           Vector colData = new Vector();
 		           colData.add(rolle.getID());
 		           colData.add(rolle.getName());
 		           rowData.add(colData);
 		         }
        	    }
        	} else if(listeName.equals("AMBOS_VARIABLE_MERKMALEN")) { 	        	
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Variable Merkmale");
	        	  columnNamesV.add("Merkmal-Art");
	        	  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"AMBOS_VARIABLE_MERKMALEN","*","","order by ID");
	        	  objektVector = myDataSource.getObjectArray();
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_Varible_Merkmalen objekt = (AmbOS_Varible_Merkmalen)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      // IDs go in as Integer objects because table_mouseClicked casts the value in
				      // column 0 to Integer.
				      colData.add(new Integer(objekt.getId()));
				      colData.add(objekt.getVarName());
				      colData.add(objekt.getMerkmalArt());
       	              rowData.add(colData);				
				  }       	        
        	} else if(listeName.equals("AMBOS_BRIEF_SCHABLONE_EBENE1")) { 	        	
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Schablonen Ebene 1");
	        	  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"AMBOS_BRIEF_SCHABLONE_EBENE1","*","","order by ID");
	        	  objektVector = myDataSource.getObjectArray();
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_Brief_Schablone_Ebene1 objekt = (AmbOS_Brief_Schablone_Ebene1)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      colData.add(new Integer(objekt.getId()));
				      colData.add(objekt.getName());
       	              rowData.add(colData);				
				  }       	        
          } else if(listeName.equals("AMBOS_BRIEF_SCHABLONE_EBENE2")) { 	        	
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Schablonen Ebene 1");
	        	  columnNamesV.add("Schablonen Ebene 2");
	        	  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"AMBOS_BRIEF_SCHABLONE_EBENE2","*","","order by ID");
	        	  objektVector = myDataSource.getObjectArray();
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_Brief_Schablone_Ebene2 objekt = (AmbOS_Brief_Schablone_Ebene2)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      colData.add(new Integer(objekt.getId()));
				      // The parent name comes from a getEbene1Obj(session) call made once for each
				      // row, not from this query.
				      colData.add(objekt.getEbene1Obj(session).getName());
				      colData.add(objekt.getName());
       	              rowData.add(colData);				
				  }       	        
         } else if(listeName.equals("ZPT_BEHANDLUNGS_STELLE")) {
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Honorierungskategorie");
	        	  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_BEHANDLUNGS_STELLE","*","","order by ID");
	        	  objektVector= myDataSource.getObjectArray();
	        	  
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_LeistungsHonorierungArt objekt = (AmbOS_LeistungsHonorierungArt)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      colData.add(new Integer(objekt.getId()));
				      colData.add(objekt.getBehandlungsStelle());
	                  rowData.add(colData);				
				  }   
        } else if(listeName.equals("AMBOS_LEISTUNG_ANRECHNUNG")) {
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Anrechnungskategorie");
	        	  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"AMBOS_LEISTUNG_ANRECHNUNG","*","","order by ID");
	        	  objektVector= myDataSource.getObjectArray();
	        	  
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_LeistungsAnrechnungArt objekt = (AmbOS_LeistungsAnrechnungArt)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      colData.add(new Integer(objekt.getId()));
				      colData.add(objekt.getAnrechnungsArt());
	                  rowData.add(colData);				
				  }   	  	        	
        } else if(listeName.equals("ZPT_ABRECHNUNGSART")) {
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Patientenart");
	        	  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_ABRECHNUNGSART","*","","order by ID");
	        	  objektVector= myDataSource.getObjectArray();
	        	  
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_AbrechnungsArt objekt = (AmbOS_AbrechnungsArt)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      colData.add(new Integer(objekt.getId()));
				      colData.add(objekt.getAbrechnungsart());
	                  rowData.add(colData);				
				  }  
	    } else if(listeName.equals("ZPT_THERAPIEZUSTAND")) {
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Therapiephasen");
	        	  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_THERAPIEZUSTAND","*","","order by ID");
	        	  objektVector= myDataSource.getObjectArray();
	        	  
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_TherapieZustand objekt = (AmbOS_TherapieZustand)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      colData.add(new Integer(objekt.getId()));
				      colData.add(objekt.getTherapieZustand());
	                  rowData.add(colData);				
				  }	    	
	    } else if(listeName.equals("ZPT_GLOBAL_SETTINGS")) {
	        	  this.columnNamesV = new Vector();
	        	  this.columnNamesV.add("Nr.");
	        	  this.columnNamesV.add("ID");
	        	  this.columnNamesV.add("Variable");
	        	  this.columnNamesV.add("Wert");
	        	  this.columnNamesV.add("Erklärung");
	        	  
	        	  // Only rows whose VERSTECKT holds a value other than 'JA' match. Under SQL
	        	  // comparison rules, a row with a NULL VERSTECKT does not match either.
	        	  AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*","VERSTECKT!='JA'","order by GS_ID");
	        	  this.objektVector= ds.getObjectArray();
	        	  
				  for(int i=0;i<this.objektVector.size();i++){
					  AmbOS_Global_Setting objekt = (AmbOS_Global_Setting)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      
				      // Column 0 holds getId() and column 1 holds getGs_Id(). table_mouseClicked
				      // matches on column 0, so the hidden "Nr." column identifies the setting,
				      // while GS_ID is shown as "ID" and sets the sort order of the query.
				      colData.add(new Integer(objekt.getId()));
				      colData.add(new Integer(objekt.getGs_Id()));
				      colData.add(objekt.getAttribute());
				      colData.add(objekt.getValue());
				      colData.add(objekt.getRemarks());
	                  rowData.add(colData);				
				  }     	        	
	    } else if(listeName.equals("ZPT_VERTRAGSTYPEN")) {
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Vertragstyp");
	        	  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_VERTRAGSTYPEN","*","","order by VERTRAGSTYP");
	        	  objektVector= myDataSource.getObjectArray();
	        	  
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_Vertragstypen vertragstyp = (AmbOS_Vertragstypen)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      colData.add(vertragstyp.getID());
				      colData.add(vertragstyp.getName());
	                  rowData.add(colData);				
				  }	        	  
	    } else if(listeName.equals("AMBOS_ARZT_FUNKTIONEN")) {
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Arzt-Funktion");
	        	  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"AMBOS_ARZT_FUNKTIONEN","*","","order by NAME");
	        	  objektVector= myDataSource.getObjectArray();
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_Arzt_Funktionen arztFunk = (AmbOS_Arzt_Funktionen)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      colData.add(arztFunk.getID());
				      colData.add(arztFunk.getName());
	                  rowData.add(colData);				
				  }		  
	    } else if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT2")) {
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Ebene 1");
	             columnNamesV.add("Ebene 2");
	             // The three research columns are added only when the research module is active.
	             // The same test inside the row loop keeps every row as wide as the header.
	             if(session.istForschungsmodulAktiv()) {
	        	   columnNamesV.add("Kürzel");
	        	   columnNamesV.add("Mit Zählung");
	        	   columnNamesV.add("Zählungs-Schrittweite");
	             }
	        	  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_SITZUNGSTYPEN_KAT2","*","","order by NAME");
	        	  objektVector= myDataSource.getObjectArray();
	        	  
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_Sitzungstypen_Kat2 sitzTypKat2 = (AmbOS_Sitzungstypen_Kat2)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      colData.add(sitzTypKat2.getID());
				      colData.add(sitzTypKat2.getKat1Name());
				      colData.add(sitzTypKat2.getName());
				      if(session.istForschungsmodulAktiv()) {
				       colData.add(sitzTypKat2.getKuerzel());
				       colData.add(sitzTypKat2.getMitZaelung());
				       colData.add(new Integer(sitzTypKat2.getSchritteWeite()));
				      }
	                  rowData.add(colData);				
				  }		  
	    }else if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT")) {
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Kategorie");
	              columnNamesV.add("Raum-Termin-Plan");
	        	  AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_SITZUNGSTYPEN_KAT","*","","order by KATEGORIE_NAME");
	        	  objektVector= ds.getObjectArray();
	        	  
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_Sitzungstypen_Kat sitzTypKat = (AmbOS_Sitzungstypen_Kat)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      colData.add(sitzTypKat.getID());
				      colData.add(sitzTypKat.getName());
				      colData.add(new Boolean(sitzTypKat.istRaumTermin()));
	                  rowData.add(colData);				
				  }		  
	    }else if(listeName.equals("ZPT_WB_JAHRGANG")) {
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Jahrgang");
	        	  columnNamesV.add("Beginn");
	        	  columnNamesV.add("Ende");
	        	  columnNamesV.add("Einzelsupervision");
	        	  columnNamesV.add("Gruppensupervision");
	        	  
	        	  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_WB_JAHRGANG","*","","order by JAHRGANG");
	        	  
	        	  objektVector = myDataSource.getObjectArray();
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_WB_Jahrgang jahrgang = (AmbOS_WB_Jahrgang)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      colData.add(jahrgang.getID());
				      colData.add(jahrgang.getName());
				      // Start and end dates are stored in the cells as formatted text from
				      // TherOS_Format, not as date objects.
				      colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(jahrgang.getBeginn()));
				      colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(jahrgang.getEnde()));
				      colData.add(new Integer(jahrgang.getSoll_einzel_sup()));
				      colData.add(new Integer(jahrgang.getSoll_gruppen_sup()));
	                  rowData.add(colData);				
				  }       	  	        	    	    		      		      		    	
        } else if(listeName.equals("ZPT_TH_RAUM")) {
	        	  columnNamesV = new Vector();
	        	  columnNamesV.add("ID");
	        	  columnNamesV.add("Raum");
	        	  columnNamesV.add("Mandant");
	        	  columnNamesV.add("Gesperrt");
	        	  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_TH_RAUM","*","","order by RAUMNAME");
	        	  objektVector= myDataSource.getObjectArray();
				  for(int i=0;i<objektVector.size();i++){
				      AmbOS_Th_Raum raum = (AmbOS_Th_Raum)objektVector.elementAt(i);
				      Vector colData = new Vector();
				      colData.add(raum.getID());
				      colData.add(raum.getRaumName());
				      colData.add(raum.getStandort());
				      // The locked state goes in as a Boolean taken from getGesperrtBol().
				      colData.add(new Boolean(raum.getGesperrtBol()));
	                  rowData.add(colData);				
				  }
        } else if(listeName.equals("ZPT_STANDORT")) {
        	 columnNamesV = new Vector();
       	     columnNamesV.add("ID");
       	     columnNamesV.add("Mandanten");
       	     
       	     AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_STANDORT","*","","order by STANDORT");
       	     objektVector = ds.getObjectArray();
			 for(int i=0;i<objektVector.size();i++){
				 AmbOS_Mandant standort = (AmbOS_Mandant)objektVector.elementAt(i);
			     Vector colData = new Vector();
			     colData.add(standort.getID());
			     colData.add(standort.getStandort());
			     rowData.add(colData);				
			}
		 }else if(listeName.equals("AMBOS_RECHNUNGSTARIFE")) {
	           columnNamesV = new Vector();
	           columnNamesV.add("ID");
	           columnNamesV.add("Bezeichnung des Abrechnungssatzes");
	           columnNamesV.add("Faktor");
	           
	           AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_RECHNUNGSTARIFE","*","","order by TARIF_NAME");
	           objektVector = ds.getObjectArray();
		       for(int i=0;i<objektVector.size();i++) {
		 	      AmbOS_RechnungsTarife object = (AmbOS_RechnungsTarife)objektVector.elementAt(i);
		          Vector colData = new Vector();
		          colData.add(object.getID());
		          colData.add(object.getTarifName());
		          // The factor is stored as text through Double.toString, so a factor of 2.3 shows
		          // as "2.3" and 0.7 as "0.7".
		          colData.add(new Double(object.getFaktor()).toString());
		          rowData.add(colData);				
		       }  
		 } else if(listeName.equals("AMBOS_GEB_ORDNUNG")) {
           columnNamesV = new Vector();
           columnNamesV.add("ID");
           columnNamesV.add("Gebührenordnung");
           
           AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_GEB_ORDNUNG","*","","order by NAME");
           objektVector = ds.getObjectArray();
	       for(int i=0;i<objektVector.size();i++) {
	 	      AmbOS_Geb_Ordnung object = (AmbOS_Geb_Ordnung)objektVector.elementAt(i);
	          Vector colData = new Vector();
	          colData.add(object.getID());
	          colData.add(object.getName());
	          rowData.add(colData);				
	       }  
	    }  
	          
        	  // Every call makes a new model, sorter and table and keeps them in
        	  // globalTherOS_TableSorter and globalTable. The click handler and the PDF export
        	  // both read these two fields. The sorter receives the new table's header.
        	  TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
			  globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
			  globalTable   = new TherOS_Table(globalTherOS_TableSorter, false);
			  globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
			  globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
			  globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			  globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
			  // Global settings get wide text columns (200, 200 and 560 pixels), a wrapping
			  // ColorRenderer and 130-pixel rows so long values and explanations fit. The "Nr."
			  // column that identifies the row is hidden by pinning its width to 0.
			  if(listeName.equals("ZPT_GLOBAL_SETTINGS")) {
				 TableColumn col = globalTable.getColumnModel().getColumn(2);
				 col.setPreferredWidth(200);
				 col = globalTable.getColumnModel().getColumn(3);
				 col.setPreferredWidth(200);
				 col = globalTable.getColumnModel().getColumn(4);
				 col.setPreferredWidth(560);
				 globalTable.setDefaultRenderer(Object.class, new  ColorRenderer(true));
				 globalTable.setRowHeight(130);
				 globalTable.getColumn("Nr.").setMinWidth(0);;
		         globalTable.getColumn("Nr.").setMaxWidth(0);
		         globalTable.getColumn("ID").setMinWidth(50);;
		         globalTable.getColumn("ID").setMaxWidth(50);
			  } else {
		         globalTable.getColumn("ID").setMinWidth(0);;
		         globalTable.getColumn("ID").setMaxWidth(0);
			  }  
			  globalTable.setFont(new Font("Dialog", Font.BOLD, 14));
			  // The new table becomes the content of the scroll pane's viewport, and a vertical
			  // scrollbar is always shown whatever the row count.
			  jScrollPane1.getViewport().add(globalTable, null);
			  jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			  
			  // Each rebuilt table gets its own listener, so each click reaches table_mouseClicked
			  // once.
			  globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(MouseEvent e) {
	                table_mouseClicked(e);
	            }
	          }); 
       
	    }
	  
      /**
       * Turns a click into a selected object. It reads the ID from column 0 of the table's model
       * at the selected view row, searches objektVector for the object with that ID and stores it
       * in the selection field for the current list. A double click then goes straight to edit.
       * selectedFlag is set before any check, so even a click that selects nothing enables the
       * edit and delete paths.
       */
      private void table_mouseClicked(MouseEvent e) {
    	this.selectedFlag = true;
 	    int i = 0;
  	    int selectRowNo = -1;
  	    
  	    if(globalTable != null && globalTable.getSelectedRow()!=-1)
  	    {
 			selectRowNo = globalTable.getSelectedRow();	    		
 			// This cast needs column 0 to hold Integer values. init supplies them, and for
 			// ZPT_GLOBAL_SETTINGS column 0 is the hidden "Nr." column.
 			Integer id  = (Integer)globalTable.getModel().getValueAt(selectRowNo,0);	 			
	         
 			if(listeName.equals("ZPT_TH_RAUM")) {
	            // The search is linear. If no object has the ID, the selection field keeps
	            // whatever object it held before.
	            for(i=0;i<objektVector.size();i++){
 	     	    	AmbOS_Th_Raum thRaumTmp = (AmbOS_Th_Raum)objektVector.elementAt(i);
	 	           if(id.intValue()== thRaumTmp.getId()) {
	 	        	  this.selectedThRaum = thRaumTmp;
	 	        	  break;
	 	           }	         	 	     		 
 	            }
 		    } else if(listeName.equals("AMBOS_VARIABLE_MERKMALEN")) {
 	            for(i=0;i<objektVector.size();i++){
 	     	    	AmbOS_Varible_Merkmalen objekt = (AmbOS_Varible_Merkmalen)objektVector.elementAt(i);
	 	           if(id.intValue()== objekt.getId()) {
	 	        	  this.selectedAmbOS_Varible_Merkmalen = objekt;
	 	        	  break;
	 	           }	         	 	     		 
 	            }      
 		    } else if(listeName.equals("AMBOS_GEB_ORDNUNG")) {
 	            for(i=0;i<objektVector.size();i++){
 	     	    	AmbOS_Geb_Ordnung  objekt = (AmbOS_Geb_Ordnung)objektVector.elementAt(i);
	 	           if(id.intValue()== objekt.getId()) {
	 	        	  this.selectedAmbOS_Geb_Ordnung = objekt;
	 	        	  break;
	 	           }	         	 	     		 
 	            }    		    	        	   		    	
 		    } else if(listeName.equals("AMBOS_RECHNUNGSTARIFE")) {
	            for(i=0;i<objektVector.size();i++){
	     	    	AmbOS_RechnungsTarife objekt = (AmbOS_RechnungsTarife)objektVector.elementAt(i);
 	           if(id.intValue()== objekt.getId()) {
 	        	  this.selectedAmbOS_RechnungsTarife = objekt;
 	        	  break;
 	           }	         	 	     		 
	            }    		    	           		    	
 		    } else if(listeName.equals("AMBOS_BRIEF_SCHABLONE_EBENE1")) {
	            for(i=0;i<objektVector.size();i++){
	     	    	AmbOS_Brief_Schablone_Ebene1 objekt = (AmbOS_Brief_Schablone_Ebene1)objektVector.elementAt(i);
 	           if(id.intValue()== objekt.getId()) {
 	        	  this.selectedAmbOS_Dok_Ebene1 = objekt;
 	        	  break;
 	           }	         	 	     		 
	            }    		    	           		    	
 		    }  else if(listeName.equals("AMBOS_BRIEF_SCHABLONE_EBENE2")) {
	            for(i=0;i<objektVector.size();i++){
	     	    	AmbOS_Brief_Schablone_Ebene2 objekt = (AmbOS_Brief_Schablone_Ebene2)objektVector.elementAt(i);
 	           if(id.intValue()== objekt.getId()) {
 	        	  this.selectedAmbOS_Dok_Ebene2 = objekt;
 	        	  break;
 	           }	         	 	     		 
	            }    		    	          
 		    } else if(listeName.equals("ZPT_BEHANDLUNGS_STELLE")) {
 		    	 for(i=0;i<objektVector.size();i++){
	 	     	     AmbOS_LeistungsHonorierungArt objekt = (AmbOS_LeistungsHonorierungArt)objektVector.elementAt(i);
	 	           if(id.intValue()== objekt.getId()) {
	 	        	  this.selectedBehandlungsStelle = objekt;
	 	        	  break;
	 	           }	         	 	     		 
	 	         } 
 		    } else if(listeName.equals("AMBOS_LEISTUNG_ANRECHNUNG")) {
	 		    	 for(i=0;i<objektVector.size();i++){
		 	     	     AmbOS_LeistungsAnrechnungArt objekt = (AmbOS_LeistungsAnrechnungArt)objektVector.elementAt(i);
		 	           if(id.intValue()== objekt.getId()) {
		 	        	  this.selectedLeistungsAnrechnungArt = objekt;
		 	        	  break;
		 	           }	         	 	     		 
		 	         } 	 		    	
	 		} else if(listeName.equals("ZPT_ABRECHNUNGSART")) {
	 		    	 for(i=0;i<objektVector.size();i++){
		 	     	     AmbOS_AbrechnungsArt objekt = (AmbOS_AbrechnungsArt)objektVector.elementAt(i);
		 	           if(id.intValue()== objekt.getId()) {
		 	        	  this.selectedAbrechnungsArt = objekt;
		 	        	  break;
		 	           }	         	 	     		 
		 	         } 	 		    	
	 		} else if(listeName.equals("ZPT_VERTRAGSTYPEN")) {
 		    	 for(i=0;i<objektVector.size();i++){
	 	     	     AmbOS_Vertragstypen objekt = (AmbOS_Vertragstypen)objektVector.elementAt(i);
	 	           if(id.intValue()== objekt.getId()) {
	 	        	  this.selectedVertragstyp = objekt;
	 	        	  break;
	 	           }	         	 	     		 
	 	         } 
 		    } else if(listeName.equals("AMBOS_ARZT_FUNKTIONEN")) {
 		    	 for(i=0;i<objektVector.size();i++){
	 	     	     AmbOS_Arzt_Funktionen objekt = (AmbOS_Arzt_Funktionen)objektVector.elementAt(i);
	 	           if(id.intValue()== objekt.getId()) {
	 	        	  this.selectedArztFunk = objekt;
	 	        	  break;
	 	           }	         	 	     		 
	 	         } 	 		    	
 		    } else if(listeName.equals("ZPT_THERAPIEZUSTAND")) {
 		    	 for(i=0;i<objektVector.size();i++){
	 	     	     AmbOS_TherapieZustand objekt = (AmbOS_TherapieZustand)objektVector.elementAt(i);
	 	           if(id.intValue()== objekt.getId()) {
	 	        	  this.selectedTherapieZustand = objekt;
	 	        	  break;
	 	           }	         	 	     		 
	 	         } 	 		    	
 		    }  else if(listeName.equals("ZPT_GLOBAL_SETTINGS")) {
 		        for(i=0;i<objektVector.size();i++){
  	     	      AmbOS_Global_Setting objekt = (AmbOS_Global_Setting)objektVector.elementAt(i);
  	           if(id.intValue()== objekt.getId()) {
  	        	  this.selectedGSObjekt = objekt;
  	        	  break;
  	           }	         	 	     		 
  	       } 
 		    }  else if(listeName.equals("ZPT_ROLLEN")) {
 	            for(i=0;i<objektVector.size();i++) {
 	     	        AmbOS_Rollen rolle = (AmbOS_Rollen)objektVector.elementAt(i);
	 	            // Roles compare the Integer returned by getID() through intValue(), while the
	 	            // other lists compare against an int from getId().
	 	            if(id.intValue()== rolle.getID().intValue()) {
	 	        	  this.selectedRolle= rolle;
	 	        	  break;
	 	            }	         	 	     		 
 	            }  	       
 		    }  else if(listeName.equals("ZPT_WB_JAHRGANG")) {
	            for(i=0;i<objektVector.size();i++){
	     	    	AmbOS_WB_Jahrgang jahgang = (AmbOS_WB_Jahrgang)objektVector.elementAt(i);
 	           if(id.intValue()== jahgang.getId()) {
 	        	  this.selectedWBJahrgang = jahgang;
 	        	  break;
 	           }	         	 	     		 
	        }   	       
	    }  else if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT2")) {
	            for(i=0;i<objektVector.size();i++){
	     	    	AmbOS_Sitzungstypen_Kat2 kat2Obj = (AmbOS_Sitzungstypen_Kat2)objektVector.elementAt(i);
 	           if(id.intValue()== kat2Obj.getId()) {
 	        	  this.selkat2Object = kat2Obj;
 	        	  break;
 	           }	         	 	     		 
	        }   	       
	    }  else if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT")) {
            for(i=0;i<objektVector.size();i++){
     	    	AmbOS_Sitzungstypen_Kat kat1Obj = (AmbOS_Sitzungstypen_Kat)objektVector.elementAt(i);
            if(id.intValue()== kat1Obj.getId()) {
            	  this.selkat1Object = kat1Obj;
            	  break;
                }	         	 	     		 
        }   	       
    }  else if(listeName.equals("ZPT_STANDORT")) {
            for(i=0;i<objektVector.size();i++){
     	    	AmbOS_Mandant standort = (AmbOS_Mandant)objektVector.elementAt(i);
            if(id.intValue()== standort.getId()) {
     	        	  this.selectedStandort = standort;
     	        	  break;
     	           }	         	 	     		 
	     	 	         } 	  
	    	 }
 		// The double click is handled after the selection is stored, so edit works on the object
 		// of the row just clicked.
 		if(e.getClickCount() == 2)
		{
 		  edit();
        }
      }
	}

      /**
       * The edit button and a double click on a row share the same path.
       */
      private void jButtonAendern_actionPerformed(ActionEvent e) {
    	  edit();
      }
      
	/**
	 * Edits the object chosen by the last row click, with one branch per list. Some lists open
	 * AmbOS_ListenEditDlg; the others ask for each value with JOptionPane or showInputDialogAmbOS
	 * and save through the session. A successful inline save usually sets insertFlag and rebuilds
	 * with init(1). A return inside a branch skips the reset block at the end, so selectedFlag,
	 * the selection fields and the table selection stay unchanged.
	 */
	void edit() {
		if(!this.selectedFlag) return;
		if(listeName.equals("ZPT_TH_RAUM")) {
		    // A room named AUSSERHALB, in any letter case, cannot be edited. The call then falls
		    // through to the reset block without opening a dialog.
		    if(selectedThRaum != null && !selectedThRaum.getRaumName().toUpperCase().equals("AUSSERHALB"))
		    {
		      AmbOS_Dialog dlg = new AmbOS_ListenEditDlg(this,listeName,selectedThRaum);
		      // Centers the edit dialog on the screen. Example: a 900 by 700 dialog on a 1920 by
		      // 1080 screen is placed at ((1920-900)/2, (1080-700)/2) = (510, 190). A dialog
		      // taller than the screen is treated as screen height, so its top edge lands at 0.
		      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		      Dimension dialogSize = dlg.getSize();
		      if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
		      if(dialogSize.width > screenSize.width)   dialogSize.width = screenSize.width;
		      
		      dlg.setLocation((screenSize.width-dialogSize.width)/2,(screenSize.height-dialogSize.height)/2);
		      // init(1) runs after visible(true) returns and reloads the list so that changes made
		      // in the dialog appear.
		      dlg.visible(true);
		      
		      init(1);
		    }	    	        	
 		}else if(listeName.equals("AMBOS_VARIABLE_MERKMALEN")) {
             String inputValue = JOptionPane.showInputDialog(this,"Variable Merkmal:",selectedAmbOS_Varible_Merkmalen.getVarName());
             // Cancel returns before anything is changed. The object receives the new name only
             // after this check.
             if(inputValue == null) return;
             selectedAmbOS_Varible_Merkmalen.setVarName(inputValue);
             
             Vector tmpVec = new Vector();
             tmpVec.add("PATIENTEN");
             tmpVec.add("DIENSTLEISTER");
             tmpVec.add("SITZUNGEN");
 		     
 		     Object[] possibleValues = tmpVec.toArray();
 		     
			 // The feature kind is picked from three fixed values, with PATIENTEN preselected.
			 // Cancelling here returns after setVarName has already changed the object in memory,
			 // but nothing is written to the database.
			 String selectedValue = (String)JOptionPane.showInputDialog(this,"Auswählen","Merkmal-Art",JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
			 if(selectedValue == null) return;
			 selectedAmbOS_Varible_Merkmalen.setMerkmalArt(selectedValue);
			 
             if(selectedAmbOS_Varible_Merkmalen.executeUpdateCmd(session)) {
  	        	  insertFlag = true;
  	        	  init(1);
  	          } 				 
 		} else if(listeName.equals("AMBOS_RECHNUNGSTARIFE")) {
            String inputValue = JOptionPane.showInputDialog(this,"Bezeichnung des Abrechnungssatzes:",selectedAmbOS_RechnungsTarife.getTarifName());
            if(inputValue == null) return;
            // The current factor is offered as a Double, so 2.3 appears as "2.3". Input with a
            // comma, such as "2,3", is turned into "2.3" by convertComma2Point before parsing.
            // Text that still fails to parse shows the number-format message and saves nothing.
            String inputValue1 = JOptionPane.showInputDialog(this,"Faktor:",new Double(selectedAmbOS_RechnungsTarife.getFaktor()));
            if(inputValue1 == null) return;
            double faktor=0.0;
            try {
               inputValue1 = TherOS_Format.convertComma2Point(inputValue1);
			   faktor = Double.parseDouble(inputValue1);
			} catch(Exception ex) {
			  JOptionPane.showMessageDialog(this,"Bitte richtige Zahl eingeben:","Nummer-Format",JOptionPane.ERROR_MESSAGE);	
  		      return; 
			} 
            // Name and factor are copied into the object only after both prompts succeeded and the
            // factor parsed.
            selectedAmbOS_RechnungsTarife.setTarifName(inputValue);
            selectedAmbOS_RechnungsTarife.setFaktor(faktor);
            
            if(selectedAmbOS_RechnungsTarife.executeUpdateCmd(session)) {
  	        	  insertFlag = true;
  	        	  init(1);
  	          }
 		} else if(listeName.equals("AMBOS_GEB_ORDNUNG")) {
            String inputValue = JOptionPane.showInputDialog(this,"Bezeichnung der Gebührenordnung eingeben:",selectedAmbOS_Geb_Ordnung.getName());
            if(inputValue == null) return;
            selectedAmbOS_Geb_Ordnung.setName(inputValue);
            
            if(selectedAmbOS_Geb_Ordnung.executeUpdateCmd(session)) {
  	           insertFlag = true;
  	           init(1);
  	        }          
		}else if(listeName.equals("ZPT_VERTRAGSTYPEN")) {
			 String inputValue = JOptionPane.showInputDialog(this,"Vertragstyp:",selectedVertragstyp.getVertragstyp());
			 if(inputValue == null) return;
			 selectedVertragstyp.setVertragstyp(inputValue);
			 // This list and several below save through session.ds.executeUpdateCommand with the
			 // object's update command, while others call the object's own executeUpdateCmd. In
			 // both styles a false result skips the refresh and leaves insertFlag unchanged.
			 if(session.ds.executeUpdateCommand(selectedVertragstyp.getUpdateCmd(),session)) { 
	  	        insertFlag = true;
	  	        init(1);
	        }				 
	 	} else if(listeName.equals("AMBOS_ARZT_FUNKTIONEN")) {
			 String inputValue = JOptionPane.showInputDialog(this,"Arzt-Funktion:",selectedArztFunk.getName());
			 if(inputValue == null) return;
			 selectedArztFunk.setName(inputValue);
			 if(session.ds.executeUpdateCommand(selectedArztFunk.getUpdateCmd(),session)) { 
	  	        insertFlag = true;
	  	        init(1);
	        }	
	 	} else if(listeName.equals("AMBOS_BRIEF_SCHABLONE_EBENE1")) {   
	 		// These three level-1 names cannot be renamed. The comparison is exact and
	 		// case-sensitive, so any other spelling is offered for editing.
	 		if(selectedAmbOS_Dok_Ebene1.getName().equals("Briefe") || selectedAmbOS_Dok_Ebene1.getName().equals("Rechnungen")||
	 		   selectedAmbOS_Dok_Ebene1.getName().equals("Listen-Vorlagen")) {
	 			JOptionPane.showMessageDialog(this,"Änderung von Briefe,Rechnungen,Listen-Vorlagen","Änderung nicht erlaubt",JOptionPane.ERROR_MESSAGE);
	 			return;
	 		}
 			 String inputValue = JOptionPane.showInputDialog(this,"Schablone-Ebene 1:",selectedAmbOS_Dok_Ebene1.getName());
			 if(inputValue == null) return;
			 selectedAmbOS_Dok_Ebene1.setName(inputValue);
			 
			 // Unlike most branches, a failed save here shows the session's error text and returns
			 // before the refresh.
			 if(!selectedAmbOS_Dok_Ebene1.executeUpdateCmd(session)) {
				 	JOptionPane.showMessageDialog(this,session.getFehler(),"Speicher Fehler",JOptionPane.ERROR_MESSAGE);
                    return;		 		 
			 }
			 insertFlag = true;
	  	     init(1);           	
          } else if(listeName.equals("AMBOS_BRIEF_SCHABLONE_EBENE2")) {
 			 String inputValue = JOptionPane.showInputDialog(this,"Schablone-Ebene 2:",selectedAmbOS_Dok_Ebene2.getName());
			 if(inputValue == null) return;
			 selectedAmbOS_Dok_Ebene2.setName(inputValue);
			 if(session.ds.executeUpdateCommand(selectedAmbOS_Dok_Ebene2.getUpdateCmd(),session)) { 
	  	        insertFlag = true;
	  	        init(1);
	        }
         } else if(listeName.equals("AMBOS_LEISTUNG_ANRECHNUNG")) {
			 String inputValue = JOptionPane.showInputDialog(this,"Anrechnungskategorie:",selectedLeistungsAnrechnungArt.getAnrechnungsArt());
			 if(inputValue == null) return;
			 selectedLeistungsAnrechnungArt.setAnrechnungsArt(inputValue);
			 if(session.ds.executeUpdateCommand(selectedLeistungsAnrechnungArt.getUpdateCmd(),session)) { 
	  	        insertFlag = true;
	  	        init(1);
	         }          	
		} else if(listeName.equals("ZPT_BEHANDLUNGS_STELLE")) {
 			 String inputValue = JOptionPane.showInputDialog(this,"Honorierungskategorie:",selectedBehandlungsStelle.getBehandlungsStelle());
			 if(inputValue == null) return;
			 selectedBehandlungsStelle.setBehandlungsStelle(inputValue);
			 if(session.ds.executeUpdateCommand(selectedBehandlungsStelle.getUpdateCmd(),session)) { 
	  	        insertFlag = true;
	  	        init(1);
	         } 	
		}else if(listeName.equals("ZPT_ABRECHNUNGSART")) {
			 String inputValue = JOptionPane.showInputDialog(this,"Patientenart:",selectedAbrechnungsArt.getAbrechnungsart());
			 if(inputValue == null) return;
			 selectedAbrechnungsArt.setAbrechnungsart(inputValue);
			 if(session.ds.executeUpdateCommand(selectedAbrechnungsArt.getUpdateCmd(),session)) { 
	  	        insertFlag = true;
	  	        init(1);
	         } 				 
		} else if(listeName.equals("ZPT_GLOBAL_SETTINGS")) {
			// The video path is chosen with a chooser that accepts only directories. If the
			// chooser is cancelled, the value stays as it was, and the flow still goes on to the
			// explanation prompt and the save.
			if(selectedGSObjekt.getAttribute().equals("VIDEO-DATEI-PFAD")) { 
				 JFileChooser fc = new JFileChooser();
				 fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				 int returnVal = fc.showOpenDialog(this);
				 if(returnVal == JFileChooser.APPROVE_OPTION) {
					File folder = fc.getSelectedFile();
					String str  = folder.getAbsolutePath();
					// This prints the field's earlier value, before parentPath replaces it below.
					System.out.println(this.inputValue);

					// path with every separator written as a doubled backslash
					String parentPath = "";
					// Example: C:\Videos\Neu splits into the tokens C:, Videos and Neu and becomes
					// C:\\Videos\\Neu\\, with a doubled separator after the last part as well. A
					// path without any backslash stays a single token and only gains the trailing
					// pair.
					StringTokenizer st = new StringTokenizer(str,"\\");
					while(st.hasMoreTokens()) {
					  String t = st.nextToken();
					  parentPath = parentPath + t;
					  parentPath = parentPath + "\\\\";
					}
					
					System.out.println(parentPath);
					this.inputValue = parentPath;
					selectedGSObjekt.setValue(this.inputValue);
				}	
			}else if(selectedGSObjekt.getAttribute().equals("BEGINN_ZEIT") ||
                    selectedGSObjekt.getAttribute().equals("TAKT") || 
                    selectedGSObjekt.getAttribute().equals("TAKT_DIAGNOSTIK") 
			 ){ 
               // The lock check loads every row of ZPT_RAUM_TERMIN without a filter and blocks
               // changes to these clock settings when at least one row exists.
               AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*","","");
               Vector termineVec   = ds.getObjectArray();
               if(termineVec.size() > 0) {
            	  JOptionPane.showMessageDialog(this,"Die Werte von Variablen:\nTherapie-Beginn-zeit,\nEinzeltherapie-Takt und \nkönnen nicht geändert werden","Grundeinstellunegn",JOptionPane.INFORMATION_MESSAGE);
            	  return;
               }
               if(selectedGSObjekt.getAttribute().equals("TAKT")) {
	               // This assigns the inputValue field, not a local variable, and the explanation
	               // prompt further down reuses the same field.
	               inputValue = JOptionPane.showInputDialog(this,"Wert für Variable \"" + selectedGSObjekt.getAttribute() + "\":",selectedGSObjekt.getValue());
	               if(inputValue == null) return;	
	               
	               try {	
	            	  // TAKT must be a whole number of minutes divisible by 15. Examples: 45
	            	  // passes (45 % 15 = 0), 50 fails with remainder 5, and "45 min" fails to
	            	  // parse and shows the format error. Java's % also lets 0 and negative values
	            	  // such as -15 through.
	            	  int TH_BEGINN_ZEIT = Integer.parseInt(inputValue);
		          	  int tmpInt = TH_BEGINN_ZEIT%15;
		          		
		              if(tmpInt != 0) {
		           	     JOptionPane.showMessageDialog(null,"Fehler\nEinzeltherapie-Takt ist mehrfach von 15 Min. erlaubt!","Grundeinstellunegn",JOptionPane.ERROR_MESSAGE);
		           	     return;
		              }
	               }catch(Exception ex){  
	            	  JOptionPane.showMessageDialog(null,"Formatfehler","Grundeinstellunegn",JOptionPane.ERROR_MESSAGE);
	               	  return;
	               }	
		              
		          selectedGSObjekt.setValue(inputValue);
               } else if(selectedGSObjekt.getAttribute().equals("TAKT_DIAGNOSTIK")) {
  	               inputValue = JOptionPane.showInputDialog(this,"Wert für Variable \"" + selectedGSObjekt.getAttribute() + "\":",selectedGSObjekt.getValue());
  	               if(inputValue == null) return;	
  	               
  	               try {	
  	            	  // TAKT_DIAGNOSTIK uses 30 as the step: 90 passes, and 45 fails with
  	            	  // remainder 15.
  	            	  int TH_BEGINN_ZEIT = Integer.parseInt(inputValue);
  		          	  int tmpInt = TH_BEGINN_ZEIT%30;
  		          		
  		              if(tmpInt != 0) {
  		           	     JOptionPane.showMessageDialog(null,"Fehler\nDiagnostik-Takt ist mehrfach von 30 Min. erlaubt!","Grundeinstellunegn",JOptionPane.ERROR_MESSAGE);
  		           	     return;
  		              }
  	               }catch(Exception ex){  
  	            	  JOptionPane.showMessageDialog(null,"Formatfehler","Grundeinstellunegn",JOptionPane.ERROR_MESSAGE);
  	               	  return;
  	               }	
  		             
  		             selectedGSObjekt.setValue(inputValue);	
               }else{ 	   
	               inputValue = JOptionPane.showInputDialog(this,"Wert für Variable \"" + selectedGSObjekt.getAttribute() + "\":",selectedGSObjekt.getValue());
	               if(inputValue == null) return;	
	               
	               try {	
	            	  Integer.parseInt(inputValue);
	               }catch(Exception ex){  
	            	  JOptionPane.showMessageDialog(null,"Formatfehler","Grundeinstellunegn",JOptionPane.ERROR_MESSAGE);
	               	  return;
	               }	
		              
		          selectedGSObjekt.setValue(inputValue);
               }  
			}else if(selectedGSObjekt.getAttribute().equals("ABRECHNUNGSPROGRAMM")) {
				 // The choices come from TherOS_Format.getAbrechnungsProgNamenVec(), and
				 // possibleValues[0] is preselected, so the list must hold at least one name.
				 // Cancelling keeps the old value and still goes on to the explanation prompt.
				 Object[] possibleValues = TherOS_Format.getAbrechnungsProgNamenVec().toArray();
				 inputValue = (String)JOptionPane.showInputDialog(null,"Auswählen","Abrechnungsprogramm",JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
				 if(inputValue != null) selectedGSObjekt.setValue(inputValue);					 
			   } else { 	   
	            inputValue = JOptionPane.showInputDialog(this,"Wert für Variable \"" + selectedGSObjekt.getAttribute() + "\":",selectedGSObjekt.getValue());
	            if(inputValue == null) return;						 
	            selectedGSObjekt.setValue(inputValue);	
			   }  
			
			 // Every global-setting edit ends with this explanation prompt. Cancelling it returns
			 // without saving, even though setValue may already have changed the object in memory.
			 inputValue = JOptionPane.showInputDialog(this,"Erklärung",selectedGSObjekt.getRemarks());
			 if(inputValue == null) return;
			 selectedGSObjekt.setRemarks(inputValue);						 
			
			 if(session.ds.executeUpdateCommand(selectedGSObjekt.getUpdateCmd(),session)) { 
	  	        insertFlag = true;
	  	        init(1);
	         }      	        	        	
		} else if(listeName.equals("ZPT_THERAPIEZUSTAND")) {
			 String inputValue = JOptionPane.showInputDialog(this,"Therapiephase:",selectedTherapieZustand.getTherapieZustand());
			 if(inputValue == null) return;
			 selectedTherapieZustand.setTherapieZustand(inputValue);
			 if(session.ds.executeUpdateCommand(selectedTherapieZustand.getUpdateCmd(),session)) { 
	  	        insertFlag = true;
	  	        init(1);
	         }				 
		} else if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT2")) {
        	if(selkat2Object != null) {
			  AmbOS_Dialog dlg = new AmbOS_ListenEditDlg(this,listeName,selkat2Object);
		      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		      Dimension dialogSize = dlg.getSize();
		      if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
		      if(dialogSize.width > screenSize.width)   dialogSize.width = screenSize.width;
		      
		      dlg.setLocation((screenSize.width-dialogSize.width)/2,(screenSize.height-dialogSize.height)/2);
		      dlg.visible(true);
		      
		      init(1);
        	}          	        	
		} else if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT")) {
        	// The four built-in level-1 categories, compared in upper case, keep their names, so
        	// only the room-plan flag is asked for them. Any other category may also be renamed.
        	if(!selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("THERAPIE") &&
        	   !selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("DIAGNOSTIK") &&
        	   !selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("SONDERLEISTUNGEN") &&
        	   !selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("ORGANISATORISCHES")) {
        		showInputDialogAmbOS("Sitzungstypen Ebene-1 ","Ebene-1 eingeben",selkat1Object.getName(),0,30);
        		// An empty inputValue after showInputDialogAmbOS counts as no entry. In that case
        		// nothing is saved, not even the room-plan flag.
        		if(!inputValue.equals("")){
        			selkat1Object.setSitztyp_kategorie_name(inputValue);
        			
        	        int retVal1 = JOptionPane.showConfirmDialog(this,"Raum-Termin-Plan-Aktiv","Raum-Termin-Plan",JOptionPane.YES_NO_OPTION);
           		    // JOptionPane.OK_OPTION and YES_OPTION share the value 0, so this test accepts
           		    // Yes. Both No and closing the dialog (CLOSED_OPTION, -1) store "N".
           		    if(retVal1 == JOptionPane.OK_OPTION) {
                       selkat1Object.setRaumTermin("J");
           		    }else {
                       selkat1Object.setRaumTermin("N");
           		    }
        			
        			// This save uses executeCommand, not executeUpdateCommand. A failure is
        			// reported with the duplicate-name text in meldung.
        			if(!session.ds.executeCommand( selkat1Object.getUpdateCmd(),session)) {
        				JOptionPane.showMessageDialog(this,this.meldung);
        				return;
        			}	
        			
            		// The old table is taken out of the viewport before init(1) adds the rebuilt
            		// one.
            		if(globalTable!= null) {
            			jScrollPane1.getViewport().remove(globalTable);	
            		}	     			
        			init(1);
         		    // Here insertFlag is set after the rebuild; init does not read the flag, so
         		    // the order makes no difference.
         		    insertFlag = true;
        		}
        	} else {
     	         int retVal1 = JOptionPane.showConfirmDialog(this,"Raum-Termin-Plan-Aktiv","Raum-Termin-Plan",JOptionPane.YES_NO_OPTION);
        		 if(retVal1 == JOptionPane.OK_OPTION) {
                    selkat1Object.setRaumTermin("J");
        		 } else {
                    selkat1Object.setRaumTermin("N");
        		 }
        		
 			     if(!session.ds.executeCommand(selkat1Object.getUpdateCmd(),session)) {
 				    JOptionPane.showMessageDialog(this,this.meldung);
 				    return;
 			     }	
        		
         		 if(globalTable!= null) {
         			jScrollPane1.getViewport().remove(globalTable);	
        		 }	     			
     			 init(1);
      		     insertFlag = true;
        	}          	        	
		} else if(listeName.equals("ZPT_ROLLEN")) {
        	if(selectedRolle != null) {
        	 // Ordinary roles are edited in AmbOS_ListenEditDlg. Reference-person roles only have
        	 // their name changed through a plain input prompt.
        	 if(!this.bezugsperson) {	
        	  AmbOS_Dialog dlg = new AmbOS_ListenEditDlg(this,listeName,selectedRolle);
 		      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
 		      Dimension dialogSize = dlg.getSize();
 		      if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
 		      if(dialogSize.width > screenSize.width)   dialogSize.width = screenSize.width;
 		      
 		      dlg.setLocation((screenSize.width-dialogSize.width)/2,(screenSize.height-dialogSize.height)/2);
 		      dlg.visible(true);
        	 }else {
        		 String inputValue = JOptionPane.showInputDialog(this,"Bezugspersonrolle:",selectedRolle.getRolle());
   			     if(inputValue == null) return;
   			     selectedRolle.setRolle(inputValue);
   			     if(selectedRolle.executeUpdateCmd(session)) { 
   	  	           insertFlag = true;
   	  	           init(1);
   	             }       		 
        	 }
        	 // This runs for both role variants, so a successful inline save of a reference-person
        	 // role rebuilds the table twice.
        	 init(1);	        	 
        }    		           
		} else if(listeName.equals("ZPT_WB_JAHRGANG")) {
        	if(selectedWBJahrgang != null) {
			  AmbOS_Dialog dlg = new AmbOS_ListenEditDlg(this,listeName,selectedWBJahrgang);
		      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		      Dimension dialogSize = dlg.getSize();
		      if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
		      if(dialogSize.width > screenSize.width)   dialogSize.width = screenSize.width;
		      
		      dlg.setLocation((screenSize.width-dialogSize.width)/2,(screenSize.height-dialogSize.height)/2);
		      dlg.visible(true);
		      
		      init(1);
        	}     		      	   	         
		} else if(listeName.equals("ZPT_STANDORT")) {
        	if(this.selectedStandort != null){    
        		 // Patients and rooms of the site are collected before setStandort changes its
        		 // name. The delete path looks up clients and rooms by the site name, so each
        		 // collected patient and room is then given the new name and saved through
        		 // speicherStandOrt.
        		 Vector        allePatVec = selectedStandort.getAllePatienten(session);
        		 Vector        alleRaumVec= selectedStandort.getAlleRaeme(session);
        		 
        		 showInputDialogAmbOS("Mandanten ","Mandant eingeben",selectedStandort.getStandort(),0,30);
 			     if(!inputValue.equals("")) {
 			    	 selectedStandort.setStandort(inputValue);
 			    	 // If the site update fails, the dialog returns before any patient or room is
 			    	 // changed.
 			    	 if(!session.ds.executeCommand(selectedStandort.getUpdateCmd(),session)) {
 				      JOptionPane.showMessageDialog(this,this.meldung);
 				      return;
 			         }	
 			    	 
 			    	 for(int i=0;i<allePatVec.size();i++) {
 			    		 AmbOS_Patient patient = (AmbOS_Patient)allePatVec.elementAt(i);
 			    		 patient.setStandort(inputValue);
 			    		 patient.speicherStandOrt(session,inputValue);
 			    	 }
 			    	 
 			    	 for(int i=0;i<alleRaumVec.size();i++) {
 			    		 AmbOS_Th_Raum raum = (AmbOS_Th_Raum)alleRaumVec.elementAt(i);
 			    		 raum.setStandort(inputValue);
 			    		 raum.speicherStandOrt(session,inputValue);
 			    	 }	
 			    	 
            		if(globalTable!= null) {
            			jScrollPane1.getViewport().remove(globalTable);	
            		}	     			
        			init(1);
          		    insertFlag = true;
 			     }
        	}        	 
        	 
		}        
		
  	    // Reached only when no branch returned early. Ten selection fields are cleared here.
  	    // selectedArztFunk, selectedBehandlungsStelle, selectedLeistungsAnrechnungArt,
  	    // selectedAmbOS_Dok_Ebene1, selectedAmbOS_Dok_Ebene2, selectedAmbOS_RechnungsTarife,
  	    // selectedAmbOS_Geb_Ordnung and selectedAmbOS_Varible_Merkmalen keep their objects until a
  	    // later click replaces them.
  	    this.selectedRolle = null;
		this.selectedVertragstyp = null;
		this.selectedWBJahrgang  = null;
		this.selkat2Object       = null;
		this.selkat1Object       = null;
		this.selectedThRaum      = null;
		this.selectedStandort    = null;
		this.selectedGSObjekt    = null;
		this.selectedAbrechnungsArt = null;
		this.selectedTherapieZustand = null;
		
		// Clearing selectedFlag and the table selection means the next edit or delete needs a
		// fresh click.
		this.selectedFlag = false;
  	    if(globalTable != null)globalTable.clearSelection();
 		 
  	    neuStart();
	 }
		

      /**
       * Creates a record for the current list. Most branches ask for a name, give the new object
       * an ID one above the current maximum, insert it, remove the old table and rebuild with
       * init(1). Rooms, ordinary roles and training years instead open AmbOS_ListenEditDlg with a
       * fresh object. An empty inputValue or a cancelled prompt creates nothing.
       */
      private void jButtonNeu_actionPerformed(ActionEvent e) {
	       if(listeName.equals("ZPT_TH_RAUM")) {
	          AmbOS_Th_Raum neuObjekt = new AmbOS_Th_Raum();
	          AmbOS_Dialog dlg = new AmbOS_ListenEditDlg(this,listeName,neuObjekt);
	          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	          Dimension dialogSize = dlg.getSize();
	          if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
	          if(dialogSize.width > screenSize.width)   dialogSize.width = screenSize.width;
	    
	          dlg.setLocation((screenSize.width-dialogSize.width)/2,(screenSize.height-dialogSize.height)/2);
	          dlg.visible(true);  
	      
	          init(1);
		   }else if(listeName.equals("AMBOS_GEB_ORDNUNG")) {
			 this.showInputDialogAmbOS("Bezeichnung der Gebührenordnung","Bezeichnung der Gebührenordnung eingeben","",0,30);
  		     if(!inputValue.equals("")) {
	 		      	 AmbOS_Geb_Ordnung neuObjekt = new AmbOS_Geb_Ordnung();
		 		   	 // The ID is read just before the insert: if the highest ID in
		 		   	 // AMBOS_GEB_ORDNUNG is 7, the new fee schedule gets 8.
		 		   	 int maxNo = session.ds.getMaxValue("AMBOS_GEB_ORDNUNG","ID",session).intValue();
		 		     neuObjekt.setId(maxNo+1);
		 		     neuObjekt.setName(this.inputValue);
		 		     
		 		     // On failure the session's error text is shown and the table is left as it
		 		     // was.
		 		     if(!neuObjekt.executeInsertCmd(session)) {
					   JOptionPane.showMessageDialog(this,session.getFehler());
					   return;
		 		     }
		 		     
		     		 if(globalTable!= null) {
		     			jScrollPane1.getViewport().remove(globalTable);	
		    		 }	 
		    			
		    		 // After a new fee schedule is inserted, the user is reminded to enter its fee
		    		 // number or base amount for the session types where it applies.
		    		 JOptionPane.showMessageDialog(this,"<html>Hinweis: Bitte tragen Sie gegebenenfalls bei allen in Frage kommenden Sitzungstypen<br>für diese Gebührenordnung die Gebühren-Ziffer und/ oder den Grundbetrag ein.</html>","Gebührenordnung",JOptionPane.INFORMATION_MESSAGE);	
		    		
 		    	     init(1);		    		
 		    	     insertFlag = true;	    	 
	             
  		     }	 
	      } else if(listeName.equals("AMBOS_RECHNUNGSTARIFE")) {
		      showInputDialogAmbOS("Bezeichnung des Abrechnungssatzes:","Bezeichnung des Abrechnungssatzes:","",0,30);
			  if(!inputValue.equals("")) {	
	            // The factor prompt is prefilled with "1.0". A comma is accepted as the decimal
	            // mark, so "0,7" is stored as 0.7, and unparsable text aborts before the insert.
	            String inputValue1 = JOptionPane.showInputDialog(this,"Faktor:","1.0");
	            if(inputValue1 == null) return;
	            double faktor=0.0;
	            try {
	               inputValue1 = TherOS_Format.convertComma2Point(inputValue1);
				   faktor = Double.parseDouble(inputValue1);
				} catch(Exception ex) {
				  JOptionPane.showMessageDialog(this,"Bitte richtige Zahl eingeben:","Nummer-Format",JOptionPane.ERROR_MESSAGE);	
		  		  return; 
				} 
				  		 
	 		  	AmbOS_RechnungsTarife neuObjekt = new AmbOS_RechnungsTarife();
	 		  	int maxNo = session.ds.getMaxValue("AMBOS_RECHNUNGSTARIFE","ID",session).intValue();
	 		  	neuObjekt.setId(maxNo+1);
	 		  	neuObjekt.setTarifName(this.inputValue);
	 		  	neuObjekt.setFaktor(faktor);
	 		  	
	 		  	if(!neuObjekt.executeInsertCmd(session)) {
				   JOptionPane.showMessageDialog(this,session.getFehler());
				   return;
	 		    }				 
				 
		     	if(globalTable!= null) {
		     		jScrollPane1.getViewport().remove(globalTable);	
		    	}	    			
			    init(1);
			    insertFlag = true;
		      }				 
		   }else if(listeName.equals("AMBOS_BRIEF_SCHABLONE_EBENE1")) {
			 this.showInputDialogAmbOS("Schablonen Ebene 1","Schablonen Ebene 1 eingeben","",0,30);
   		     if(!inputValue.equals("")) {
  		      	 AmbOS_Brief_Schablone_Ebene1 neuObjekt = new AmbOS_Brief_Schablone_Ebene1();
	 		   	 int maxNo = session.ds.getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE1","ID",session).intValue();
	 		     neuObjekt.setId(maxNo+1);
	 		     neuObjekt.setName(this.inputValue);
	 		     
	 		     if(!neuObjekt.executeInsertCmd(session)) {
				   JOptionPane.showMessageDialog(this,session.getFehler(),"Speicher Fehler",JOptionPane.ERROR_MESSAGE);
				   return;
	 		     }
		     	 if(globalTable!= null) {
		     	 	jScrollPane1.getViewport().remove(globalTable);	
		         }	     			
 		    	 init(1);
 		    	 insertFlag = true;	    	       
	         }	 
		   } else if(listeName.equals("AMBOS_BRIEF_SCHABLONE_EBENE2")) {
			 // The parent is picked by name from all level-1 templates ordered by NAME.
			 // possibleValues[0] is preselected, so at least one level-1 template must exist.
			 AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_BRIEF_SCHABLONE_EBENE1","*","","order by NAME");
			 Vector ebene1Vec = ds.getObjectArray();
			 AmbOS_Brief_Schablone_Ebene1 objekt1 = null;
			 
             Vector ebene1NamenVec = new Vector();
             for(int i=0;i<ebene1Vec.size();i++) {
            	 objekt1 = (AmbOS_Brief_Schablone_Ebene1)ebene1Vec.elementAt(i);
            	 ebene1NamenVec.add(objekt1.getName());
             }
            		  		 
   		     Object[] possibleValues = ebene1NamenVec.toArray();
  		     
    		 String selectedValue = (String)JOptionPane.showInputDialog(this,"Auswählen","Schablonen Ebene 1",JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
    		 if(selectedValue == null) return;
   		   
   		     // Finds the object whose name was chosen. If names repeat, the search stops at the
   		     // first match.
   		     for(int i=0;i<ebene1Vec.size();i++) {
            	 objekt1 = (AmbOS_Brief_Schablone_Ebene1)ebene1Vec.elementAt(i);
           	     if(selectedValue.equals(objekt1.getName())) break;
             }  
   		     
   		  if(objekt1 != null) { 
   		     this.showInputDialogAmbOS("Schablonen Ebene 2","Schablonen Ebene  2 eingeben","",0,30);
  		     if(!inputValue.equals("")) {
  		      	 AmbOS_Brief_Schablone_Ebene2 neuObjekt = new AmbOS_Brief_Schablone_Ebene2();
	 		   	 int maxNo = session.ds.getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE2","ID",session).intValue();
	 		     neuObjekt.setId(maxNo+1);
	 		     neuObjekt.setName(this.inputValue);
	 		     // The new level-2 template is linked to its parent through the chosen level-1
	 		     // object's ID.
	 		     neuObjekt.setEbene1_Id(objekt1.getId());
	 		     if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session)) {
				   JOptionPane.showMessageDialog(this,this.meldung);
				   return;
	 		     }
		     	 if(globalTable!= null) {
		     	 	jScrollPane1.getViewport().remove(globalTable);	
		         }	     			
 		    	 init(1);
 		    	 insertFlag = true;	    	       
	         }	
  		   }  			   
	      } else if(listeName.equals("AMBOS_VARIABLE_MERKMALEN")) {
			 this.showInputDialogAmbOS("Variables Merkmal","Variables Merkmal eingeben","",0,100);
  		     if(!inputValue.equals("")) {
  		      	 AmbOS_Varible_Merkmalen neuObjekt = new AmbOS_Varible_Merkmalen();
	 		   	 int maxNo = session.ds.getMaxValue("AMBOS_VARIABLE_MERKMALEN","ID",session).intValue();
	 		     neuObjekt.setId(maxNo+1);
	 		     neuObjekt.setVarName(this.inputValue);
	 		     
	 		     // The same three kinds as in edit, with PATIENTEN preselected. Cancelling this
	 		     // choice returns before the insert, and the name entered above is lost.
	 		     Vector tmpVec = new Vector();
	             tmpVec.add("PATIENTEN");
	             tmpVec.add("DIENSTLEISTER");
	             tmpVec.add("SITZUNGEN");
	 		     
	 		     Object[] possibleValues = tmpVec.toArray();
	 		     
				 String selectedValue = (String)JOptionPane.showInputDialog(this,"Auswählen","Merkmal-Art",JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
				 if(selectedValue == null) return;
				 
	 		     neuObjekt.setMerkmalArt(selectedValue);
	             if(!neuObjekt.executeInsertCmd(session)) {
				   JOptionPane.showMessageDialog(this,this.meldung);
				   return;
	 		     }
		     	 if(globalTable!= null) {
		     	 	jScrollPane1.getViewport().remove(globalTable);	
		         }	     			
 		    	 init(1);
 		    	 insertFlag = true;	    	       
	         }		 
        } else if(listeName.equals("ZPT_BEHANDLUNGS_STELLE")) {
			 this.showInputDialogAmbOS("Honorierungskategorie","Honorierungskategorie eingeben","",0,30);
  		     if(!inputValue.equals("")) {
  		      	 AmbOS_LeistungsHonorierungArt neuObjekt = new AmbOS_LeistungsHonorierungArt();
  		      	 
  		      	 int maxNo = session.ds.getMaxValue("ZPT_BEHANDLUNGS_STELLE","ID",session).intValue();
  		      	 neuObjekt.setId(maxNo+1);
  		      	 neuObjekt.setBehandlungsStelle(this.inputValue);
  		      	 if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session)) {
				  	JOptionPane.showMessageDialog(this,this.meldung);
				  	return;
  		      	 }
    		     if(globalTable!= null) {
    		     	jScrollPane1.getViewport().remove(globalTable);	
    		     }	     			
  		      	 init(1);
  		      	 insertFlag = true;	    	       
  		     }	     	 
	      }else if(listeName.equals("AMBOS_LEISTUNG_ANRECHNUNG")) {
			 this.showInputDialogAmbOS("Anrechnungskategorie","Anrechnungskategorie eingeben","",0,30);
   		     if(!inputValue.equals("")) {
   		      	 AmbOS_LeistungsAnrechnungArt neuObjekt = new AmbOS_LeistungsAnrechnungArt();
   		      	 
   		      	 int maxNo = session.ds.getMaxValue("AMBOS_LEISTUNG_ANRECHNUNG","ID",session).intValue();
   		      	 neuObjekt.setId(maxNo+1);
   		      	 neuObjekt.setAnrechnungsArt(this.inputValue);
   		      	 if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session)) {
				  	JOptionPane.showMessageDialog(this,this.meldung);
				  	return;
   		      	 }
     		     if(globalTable!= null) {
     		     	jScrollPane1.getViewport().remove(globalTable);	
     		     }	     			
   		      	 init(1);
   		      	 insertFlag = true;	    	       
   		     }	
        } else if(listeName.equals("ZPT_ABRECHNUNGSART")) {
			 this.showInputDialogAmbOS("Patientenart","Patientenart eingeben","",0,50);
  		     if(!inputValue.equals("")) {
  		      	 AmbOS_AbrechnungsArt neuObjekt = new AmbOS_AbrechnungsArt();
  		      	 
  		      	 int maxNo = session.ds.getMaxValue("ZPT_ABRECHNUNGSART","ID",session).intValue();
  		      	 neuObjekt.setId(maxNo+1);
  		      	 neuObjekt.setAbrechnungsart(this.inputValue);
  		      	 
  		      	 if(!neuObjekt.executeInsertCmd(session)) {
				   JOptionPane.showMessageDialog(this,session.getFehler(),"Speicher Fehler",JOptionPane.ERROR_MESSAGE);
				   return;
  		      	 }
    		     if(globalTable!= null) {
    		     	jScrollPane1.getViewport().remove(globalTable);	
    		     }	     			
  		      	 init(1);
  		      	 insertFlag = true;	    	       
  		     }	     	 
		 } else if(listeName.equals("ZPT_THERAPIEZUSTAND")) {
  			 this.showInputDialogAmbOS("Therapiephase","Therapiephase eingeben","",0,50);
     		 if(!inputValue.equals("")) {
     		      	 AmbOS_TherapieZustand neuObjekt = new AmbOS_TherapieZustand();
     		      	 
     		      	 int maxNo = session.ds.getMaxValue("ZPT_THERAPIEZUSTAND","ID",session).intValue();
     		      	 neuObjekt.setId(maxNo+1);
     		      	 neuObjekt.setTherapieZustand(this.inputValue);
     		      	 
     		      	 if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session)) {
				        JOptionPane.showMessageDialog(this,this.meldung);
				        return;
     		      	 }
      		         if(globalTable!= null) {
       		     	    jScrollPane1.getViewport().remove(globalTable);	
       		        }	     			
     		      	init(1);
     		      	insertFlag = true;	    	       
     		 }	     	 
		}else if(listeName.equals("ZPT_ROLLEN")) {
  	        	 AmbOS_Rollen neuObjekt = new AmbOS_Rollen();
  	         // Ordinary roles are created entirely in AmbOS_ListenEditDlg. Reference-person roles
  	         // are built here from one name prompt.
  	         if(!this.bezugsperson) {	 
                AmbOS_Dialog dlg = new AmbOS_ListenEditDlg(this,listeName,neuObjekt);
  	            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  	            Dimension dialogSize = dlg.getSize();
  	            if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
  	            if(dialogSize.width > screenSize.width)   dialogSize.width = screenSize.width;
  	      
  	            dlg.setLocation((screenSize.width-dialogSize.width)/2,(screenSize.height-dialogSize.height)/2);
  	            dlg.visible(true);  
  	          }else {
        		  this.showInputDialogAmbOS("Bezugspersonrolle","Bezugspersonrolle eingeben","",0,30);
   		    	  if(!inputValue.equals("")) {	        		  
  	        
 	        	 
  	                // A reference-person role gets a ROLLENNR one above the current maximum, for
  	                // example 12 when the highest is 11. It is flagged 'J' both as a reference
  	                // person and for tests.
  	                int maxNo = session.ds.getMaxValue("ZPT_ROLLEN","ROLLENNR",session).intValue();
  	                neuObjekt.setRollenNr(maxNo+1);
  	         
  	                neuObjekt.setRolle(this.inputValue);
  	                neuObjekt.setIst_BezugsPerson("J");
  	                neuObjekt.setFor_test("J");
  	         
  	                if(!neuObjekt.executeInsertCmd(session)) {
  			          JOptionPane.showMessageDialog(this,this.meldung);
  			          return;
  	                }		  	   	         
 		            if(globalTable!= null) {
 		     	       jScrollPane1.getViewport().remove(globalTable);	
 		            }	     			
 		  	        init(1);
 		  	        insertFlag = true;
        	      }   
  	         }
  	         // This runs for both role variants, so a successful reference-person insert rebuilds
  	         // the table twice.
  	         init(1);
        } else if(listeName.equals("ZPT_VERTRAGSTYPEN")) {
  	           this.showInputDialogAmbOS("Vertragstypen","Vertragstyp eingeben","",0,30);
  		       if(!inputValue.equals("")) {	          
  		    	      AmbOS_Vertragstypen neuObjekt = new AmbOS_Vertragstypen();
  		    	 
  		    	      int maxNo = session.ds.getMaxValue("ZPT_VERTRAGSTYPEN","ID",session).intValue();
  		    	      neuObjekt.setId(maxNo+1);
  		    	 
  		    	      neuObjekt.setVertragstyp(this.inputValue);
  		    	 
  		    	      if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session)) {
   		 		        JOptionPane.showMessageDialog(this,this.meldung);
    		 		    return;
    		    	  }		  	   	         
    		    	  if(globalTable!= null) {
    		    		  jScrollPane1.getViewport().remove(globalTable);	
    		    	  }	     			
    		    	  init(1);
    		    	  insertFlag = true;	
  		       }	
         } else if(listeName.equals("AMBOS_ARZT_FUNKTIONEN")) {
   	           this.showInputDialogAmbOS("Arzt-Funktion","Arzt-Funktion eingeben","",0,30);
   		       if(!inputValue.equals("")) {	          
   		    	      AmbOS_Arzt_Funktionen neuObjekt = new AmbOS_Arzt_Funktionen();
   		    	 
   		    	      int maxNo = session.ds.getMaxValue("AMBOS_ARZT_FUNKTIONEN","ID",session).intValue();
   		    	      neuObjekt.setId(maxNo+1);
   		    	 
   		    	      neuObjekt.setName(this.inputValue);
   		    	 
   		    	      if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session)) {
    		 		        JOptionPane.showMessageDialog(this,this.meldung);
     		 		    return;
     		    	  }		  	   	         
     		    	  if(globalTable!= null) {
     		    		  jScrollPane1.getViewport().remove(globalTable);	
     		    	  }	     			
     		    	  init(1);
     		    	  insertFlag = true;	
   		       }	
        } else if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT2")) {
  	           // The level-1 category is picked by name from all categories ordered by
  	           // KATEGORIE_NAME. The second loop finds the matching object and stops at the first
  	           // one with that name.
  	           AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_SITZUNGSTYPEN_KAT","*","","order by KATEGORIE_NAME");
  			   Vector kat1Vec = ds.getObjectArray();
  			   AmbOS_Sitzungstypen_Kat kat1Obj = null;
  			 
               Vector kat1NamenVec = new Vector();
               for(int i=0;i<kat1Vec.size();i++) {
            	  kat1Obj = (AmbOS_Sitzungstypen_Kat)kat1Vec.elementAt(i);
            	  kat1NamenVec.add(kat1Obj.getSitztyp_kategorie_name());
               }
            		  		 
   		       Object[] possibleValues = kat1NamenVec.toArray();
   		       String selectedValue = (String)JOptionPane.showInputDialog(this,"Auswählen","Ebene 1",JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
               if(selectedValue == null) return;
                
               for(int i=0;i<kat1Vec.size();i++) {
                  kat1Obj = (AmbOS_Sitzungstypen_Kat)kat1Vec.elementAt(i);
                  if(selectedValue.equals(kat1Obj.getSitztyp_kategorie_name())) break;
               }   
   		       if(kat1Obj != null) { 
   		           this.showInputDialogAmbOS("Sitzungstypen Ebene-2","Ebene-2 eingeben","",0,30);
	     		   if(!inputValue.equals("")) {
	     		    	  AmbOS_Sitzungstypen_Kat2 neuObjekt = new AmbOS_Sitzungstypen_Kat2();
	     		    	  neuObjekt.setName(this.inputValue);
	     		    	  neuObjekt.setKat1_id(kat1Obj.getID());
	     		    	  // With the research module active, the user may turn on counting. Yes
	     		    	  // stores "J" and asks for a short code and a step width prefilled with
	     		    	  // "1". The step width is parsed with Integer.parseInt.
	     		    	  if(session.istForschungsmodulAktiv()) {
	     		    	    int retVal = JOptionPane.showConfirmDialog(this,"Hochzählung auf Basis","Soll hochgezählt werden?",JOptionPane.YES_NO_OPTION);
       	 			        if (retVal == JOptionPane.OK_OPTION) {
       	 			        	neuObjekt.setMitZaelung("J");
       	 			        	// This local inputValue shadows the field only inside the block.
       	 			        	// The new level-2 name was already taken from the field above.
       	 			        	String inputValue = JOptionPane.showInputDialog(this,"Kürzel für die Forschungsmaske eingeben:");  
       	 			        	if(inputValue == null) return;
       	 			            neuObjekt.setKuerzel(inputValue);  
       	 			            
  							    inputValue = JOptionPane.showInputDialog(this,"Hochzählungs-Schrittweite eingeben:","1"); 
  							    if(inputValue == null) return;
       	 			            neuObjekt.setSchritteWeite(Integer.parseInt(inputValue));  
       	 			        }	  
	     		    	  }	    	     		    	  
	     		    	  // The ID is read only after all prompts have been answered, just before
	     		    	  // the insert.
	     		    	  int maxNo = session.ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT2","ID",session).intValue();
	     		    	  neuObjekt.setId(maxNo+1);
	     		    	  
	     		    	  if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session)) {
	     		    		  JOptionPane.showMessageDialog(this,this.meldung);
	     		    		  return;
	     		    	  }		  	   	         
	     		    	  if(globalTable!= null) {
	     		    		  jScrollPane1.getViewport().remove(globalTable);	
	     		    	  }	     			
	     		    	  init(1);
	     		    	  insertFlag = true;		    	      
	     		      }
   		          }       	
        } else if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT")) {
 	          this.showInputDialogAmbOS("Sitzungstypen Kategorien","Kategorie eingeben","",0,30);
		      if(!inputValue.equals("")) {	          
		    	      AmbOS_Sitzungstypen_Kat neuObjekt = new AmbOS_Sitzungstypen_Kat();
		    	 
		    	      int maxNo = session.ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT","ID",session).intValue();
		    	      neuObjekt.setId(maxNo+1);
		    	 
		    	      neuObjekt.setSitztyp_kategorie_name(this.inputValue);
		    	
		    	      // As in edit, OK_OPTION equals YES_OPTION, so Yes stores "J", and No or
		    	      // closing the dialog stores "N".
		    	      int retVal1 = JOptionPane.showConfirmDialog(this,"Raum-Termin-Plan-Aktiv","Raum-Termin-Plan",JOptionPane.YES_NO_OPTION);
       		    	  if(retVal1 == JOptionPane.OK_OPTION) {
                      neuObjekt.setRaumTermin("J");
       		    	  } else {
                      neuObjekt.setRaumTermin("N");
       		    	  }
		    	      
		    	      if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session)) {
		    	    	  JOptionPane.showMessageDialog(this,this.meldung);
		    		 	  return;
		    	      }		  	   	         
		    	      if(globalTable!= null) {
		    		    jScrollPane1.getViewport().remove(globalTable);	
		    	      }	     			
		    	      init(1);
		    	      insertFlag = true;	
    	      }	
         } else if(listeName.equals("ZPT_WB_JAHRGANG")) {
	        	 AmbOS_WB_Jahrgang newObject = new AmbOS_WB_Jahrgang();
	        	 if(newObject != null) {
	 			    AmbOS_Dialog dlg = new AmbOS_ListenEditDlg(this,listeName,newObject);
		 		    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		 		    Dimension dialogSize = dlg.getSize();
		 		    if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
		 		    if(dialogSize.width  > screenSize.width)  dialogSize.width  = screenSize.width;
		 		      
		 		    dlg.setLocation((screenSize.width-dialogSize.width)/2,(screenSize.height-dialogSize.height)/2);
		 		    dlg.visible(true);
		 		      
		 		    init(1);
 		      	 }	    
        } else if(listeName.equals("ZPT_STANDORT")) {
   	           this.showInputDialogAmbOS("Mandanten ","Mandant eingeben","",0,30);
   		       if(!inputValue.equals("")) {	          
   		    	      // The new site object is kept in selectedStandort, the same field that row
   		    	      // clicks fill. It stays there until the next click or reset.
   		    	      selectedStandort       = new AmbOS_Mandant();
   		    	 
   		    	      int maxNo = session.ds.getMaxValue("ZPT_STANDORT","ID",session).intValue();
   		    	      selectedStandort.setId(maxNo+1);
   		    	 
   		    	      selectedStandort.setStandort(this.inputValue);
   		    
   		    	      if(!session.ds.executeCommand(selectedStandort.getInsertCmd(),session)) {
   		    	    	  JOptionPane.showMessageDialog(this,this.meldung);
   		    		 	  return;
   		    	      }		  	   	         
   		    	      if(globalTable!= null) {
   		    		    jScrollPane1.getViewport().remove(globalTable);	
   		    	      }	     			
   		    	      init(1);
   		    	      insertFlag = true;	
   	          }	
	    }
        neuStart();
      }
      

      /**
       * Reloads the session's cached small tables only when this dialog inserted or changed data
       * through a path that set insertFlag, then closes the dialog through disposeZpt.
       */
      private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		if(this.insertFlag) session.loadSmallTableData(false);	  
		disposeZpt();
      }

      /**
       * Deletes the object chosen by the last row click. Most branches first look for rows in
       * other tables that still refer to the object and refuse with "Zugeordnete Daten gefunden!"
       * if any exist, then ask for confirmation, run the delete and rebuild with init(1).
       * ZPT_GLOBAL_SETTINGS has no branch, and its delete button is never added to the panel.
       */
      private void jButtonDelete_actionPerformed(ActionEvent e) {
    	    if(!this.selectedFlag) return;
    	              	   
	        if(listeName.equals("ZPT_TH_RAUM")) {
	          if(selectedThRaum != null)
	          {
                // A room with any entry in ZPT_RAUM_TERMIN cannot be deleted. Otherwise it is
                // deleted without a confirmation prompt.
                AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*","RAUM_ID=" + selectedThRaum.getId(),"ORDER BY STUNDE");
                Vector v = ds.getObjectArray();
                if(v.size() > 0) {
 				   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
  		    	   return;
 		        }
             	 
                if(!session.ds.executeCommand(selectedThRaum.getDeleteCmd(),session)) {
				   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
    			   return;
		        }
	        
                init(1);         
	          }					 
		    } else if(listeName.equals("AMBOS_VARIABLE_MERKMALEN")) {
		       int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
		       if(retVal1 != JOptionPane.OK_OPTION) return;

			    // The feature's values stored for patients and for service providers are deleted
			    // first, and the results of those two calls are not checked. Only the result of
			    // the final delete decides whether an error is shown.
			    selectedAmbOS_Varible_Merkmalen.executeDeletePatCmd(session);
			    selectedAmbOS_Varible_Merkmalen.executeDeleteDienstCmd(session);
			    
				if(!selectedAmbOS_Varible_Merkmalen.executeDeleteCmd(session)) {
				  JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
				  return;
				}	
				init(1);
		     } else if(listeName.equals("ZPT_VERTRAGSTYPEN")) {
			    if(selectedVertragstyp != null)
			    {
	               // A contract type that any therapist still has cannot be deleted. The check
	               // comes before the confirmation, so a blocked delete never asks.
	               AmbOS_DataSource ds = new AmbOS_DataSource(session,"THERAPEUT","*","VERTRAGS_TYP="+selectedVertragstyp.getId(),"order by name,vorname");
	               Vector v = ds.getObjectArray();
	               if(v.size() > 0) {
					   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
					   return;
				   }
				   
				   int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
				   if(retVal1 != JOptionPane.OK_OPTION) return;
				   
				   if(!session.ds.executeCommand(selectedVertragstyp.getDeleteCmd(),session)) {
					   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
				   	   return;
				   }
				   init(1);
			   }    
    	    } else if(listeName.equals("AMBOS_ARZT_FUNKTIONEN")) {
	            if(selectedArztFunk != null){
                   // Doctor functions are referenced by name in AMBOS_PAT_ARZT. escapeSql doubles
                   // any quote in the name so the string literal stays intact.
                   AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_PAT_ARZT","*","FUNKTION='"+escapeSql(selectedArztFunk.getName())+"'","");
	               Vector v = ds.getObjectArray();
	               if(v.size() > 0) {
					   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
					   return;
				   }
				   
				   int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
				   if(retVal1 != JOptionPane.OK_OPTION) return;
				   
				   if(!session.ds.executeCommand(selectedArztFunk.getDeleteCmd(),session)) {
					   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
				   	   return;
				   }
				   init(1);
			    }    
		} else if(listeName.equals("AMBOS_BRIEF_SCHABLONE_EBENE1")) {
			    if(selectedAmbOS_Dok_Ebene1 != null){
                   // A level-1 template that still has level-2 children cannot be deleted. The
                   // confirmation text names the template.
                   AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_BRIEF_SCHABLONE_EBENE2","*","EBENE_1_ID="+selectedAmbOS_Dok_Ebene1.getId(),"");
	               Vector v = ds.getObjectArray();
	               if(v.size() > 0) {
					   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
					   return;
				   }	
				   int retVal  = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich Dokumentebene 1 " + selectedAmbOS_Dok_Ebene1.getName() + " löschen?","Dokumentebene 1 löschen",JOptionPane.YES_NO_OPTION);
				   if(retVal == JOptionPane.OK_OPTION){
				      if(!session.ds.executeCommand(selectedAmbOS_Dok_Ebene1.getDeleteCmd(),session)) {
					     JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
				   	     return;
				      }
				      init(1);
				   }   
			    }    
		  } else if(listeName.equals("AMBOS_BRIEF_SCHABLONE_EBENE2")) {
		    if(selectedAmbOS_Dok_Ebene2 != null){
               // A level-2 template that any letter template in AMBOS_BRIEF_SCHABLONE still uses
               // cannot be deleted.
               AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_BRIEF_SCHABLONE","*","DOK_EBENE2_ID="+selectedAmbOS_Dok_Ebene2.getId(),"");
	           Vector v = ds.getObjectArray();
	           if(v.size() > 0) {
				  JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
				  return;
			   }
			   int retVal  = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich Dokumentebene 2 " + selectedAmbOS_Dok_Ebene2.getName() + " löschen?","Dokumentebene 2 löschen",JOptionPane.YES_NO_OPTION);
			   if(retVal == JOptionPane.OK_OPTION){
				  if(!session.ds.executeCommand(selectedAmbOS_Dok_Ebene2.getDeleteCmd(),session)) {
					JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
				   	return;
				  }
				  init(1);
			   }   
		    }  			    
        } else if(listeName.equals("AMBOS_LEISTUNG_ANRECHNUNG")) {
		     if(selectedLeistungsAnrechnungArt != null){
			   // Crediting categories are not checked for references here. Only confirmation and
			   // the result of the delete command decide.
			   int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
			   if(retVal1 != JOptionPane.OK_OPTION) return;
			   
			   if(!session.ds.executeCommand(selectedLeistungsAnrechnungArt.getDeleteCmd(),session)) {
				   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
			   	   return;
			   }
			   init(1);
		     }    
		} else if(listeName.equals("ZPT_BEHANDLUNGS_STELLE")) {
	         if(selectedBehandlungsStelle != null){
               // A honorarium category assigned to any client through KLIENT.BEHANDL_STELLE cannot
               // be deleted.
               AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*","BEHANDL_STELLE="+selectedBehandlungsStelle.getId(),"");
	           Vector v = ds.getObjectArray();
	           if(v.size() > 0) {
				  JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
				  return;
			   }
			   int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
			   if(retVal1 != JOptionPane.OK_OPTION) return;
			   
			   if(!session.ds.executeCommand(selectedBehandlungsStelle.getDeleteCmd(),session)) {
				   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
			   	   return;
			   }
			   init(1);
		     }    
		} else if(listeName.equals("ZPT_ABRECHNUNGSART")) {
	        if(selectedAbrechnungsArt != null){
              // Patient kinds are checked against KLIENT.ABBRUCH, the column this code uses to
              // find clients of that kind.
              AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*","ABBRUCH="+selectedAbrechnungsArt.getId(),"order by name,vorname");
	          Vector v = ds.getObjectArray();
	          if(v.size() > 0) {
				  JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
				  return;
			  }
			  
			  int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
			  if(retVal1 != JOptionPane.OK_OPTION) return;
			  
			  if(!session.ds.executeCommand(selectedAbrechnungsArt.getDeleteCmd(),session)) {
				   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
			   	   return;
			  }
			  init(1);
		    }  					 
		} else if(listeName.equals("ZPT_THERAPIEZUSTAND")) {
	        if(selectedTherapieZustand != null){
              // A therapy phase set on any client through KLIENT.ZUSTAND cannot be deleted.
              AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*","ZUSTAND="+selectedTherapieZustand.getId(),"order by name,vorname");
	          Vector v = ds.getObjectArray();
	          if(v.size() > 0) {
				  JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
				  return;
			  }
			  
			  int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
			  if(retVal1 != JOptionPane.OK_OPTION) return;
			  
			  if(!session.ds.executeCommand(selectedTherapieZustand.getDeleteCmd(),session)) {
				   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
			   	   return;
			  }
			  init(1);
		    }  					 
		}else if(listeName.equals("AMBOS_RECHNUNGSTARIFE")) {
			    if(selectedAmbOS_RechnungsTarife != null){
				   // Tariffs and fee schedules below are checked against their session-type link
				   // tables. Any link blocks the delete with the session-type message.
				   String cmdSql = "RECHNUNGSTARIFE_ID="+selectedAmbOS_RechnungsTarife.getId();
				   AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_RECHNUNGSTARIFE_SITZTYP","*",cmdSql,"");
				   Vector vec = ds.getObjectArray();
				   if(vec.size() > 0){
					  JOptionPane.showMessageDialog(this,"Zugeordnete Sitzungstypen gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
					  return;
				   }
				   int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
				   if(retVal1 != JOptionPane.OK_OPTION) return; 
				   
				   if(!selectedAmbOS_RechnungsTarife.executeDeleteCmd(session)) {
					   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
				   	   return;
				   }
				   init(1);  
			    } 
		  }else if(listeName.equals("AMBOS_GEB_ORDNUNG")) {
			    if(selectedAmbOS_Geb_Ordnung != null){
				   String cmdSql = "GEB_ORDNUNG_ID="+selectedAmbOS_Geb_Ordnung.getId();
				   AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_GEB_ORDNUNG_SITZTYP","*",cmdSql,"");
				   Vector vec = ds.getObjectArray();
				   if(vec.size() > 0){
					  JOptionPane.showMessageDialog(this,"Zugeordnete Sitzungstypen gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
					  return;
				   }
				   int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
				   if(retVal1 != JOptionPane.OK_OPTION) return; 
				   
				   if(!selectedAmbOS_Geb_Ordnung.executeDeleteCmd(session)) {
					   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
				   	   return;
				   }
				   init(1);  
			    } 
		  }else if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT2")) {
			    if(selkat2Object != null){
				   // Level-2 types ask for confirmation twice: first naming the entry, then again
				   // after the SITZUNGSTYPEN check finds no session type that uses it.
				   int retVal = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich Sitzungstyp-Ebene-2 " + selkat2Object.getName() + " löschen?","Sitzungstyp löschen",JOptionPane.YES_NO_OPTION);
				   if(retVal == JOptionPane.OK_OPTION){
					  String cmdSql = "KATEGORIE_NR="+selkat2Object.getId();
					  AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGSTYPEN","*",cmdSql,"");
					  Vector vec = ds.getObjectArray();
					  if(vec.size() > 0){
						 JOptionPane.showMessageDialog(this,"Zugeordnete Sitzungstypen gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
						 return;
					  }
					  int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
					  if(retVal1 != JOptionPane.OK_OPTION) return; 
				      
					  if(!session.ds.executeCommand(selkat2Object.getDeleteCmd(),session)) {
						 JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
					   	 return;
					  }
					  init(1);
				   }   
			    } 
		  }else if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT")) {
			    // Deletion of THERAPIE, DIAGNOSTIK and SONDERLEISTUNGEN, in any letter case, is
			    // skipped without a message. ORGANISATORISCHES, which edit protects from renaming,
			    // is not in this list.
			    if(selkat1Object != null && (!selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("THERAPIE") &&
				   !selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("DIAGNOSTIK") &&
				   !selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("SONDERLEISTUNGEN"))){
				   int retVal = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich Sitzungstyp-Ebene-1 " + selkat1Object.getName() + " löschen?","Sitzungstyp löschen",JOptionPane.YES_NO_OPTION);
				   if(retVal == JOptionPane.OK_OPTION){
					  // Level-1 categories that still have level-2 entries in
					  // ZPT_SITZUNGSTYPEN_KAT2 cannot be deleted, and this check runs between the
					  // two confirmations.
					  String cmdSql = "KAT_1_ID="+selkat1Object.getID();
					  AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_SITZUNGSTYPEN_KAT2","*",cmdSql,"");
					  Vector vec = ds.getObjectArray();
					  if(vec.size() > 0){
						  JOptionPane.showMessageDialog(this,"Zugeordnete Sitzungstypen-Ebene-2 gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
						  return;
					  }
					  int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
					  if(retVal1 != JOptionPane.OK_OPTION) return; 
				      
					  if(!session.ds.executeCommand(selkat1Object.getDeleteCmd(),session)) {
						  JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
					   	  return;
					  }
					  init(1);
				   }   
			    } 
		  }else if(listeName.equals("ZPT_ROLLEN")) {
			    if(selectedRolle != null){
			 	   boolean error = false;
			 	   String meldung = "";
			 	   // Test-session results filed under this role block the delete unless another
			 	   // role with the same name exists. In that case the results are moved to that
			 	   // role with an UPDATE, and the role's ZPT_ROLLE_SITZTYP links and the role
			 	   // itself are deleted at once, without a confirmation prompt.
			 	   AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_SITZUNG_TESTSESSION","*","BEARBEITER="+selectedRolle.getID(),"order by SITZUNGS_NR");
			 	   ds.setFetchSize(1000000000);
			 	   Vector stsVec = ds.getObjectArray(); //Testplan-Ergebnisse zu allen SitzungsNummern holen
			 	   if(stsVec.size() > 0) {
			 		  int rollenId = 0;
			 		  ds = new AmbOS_DataSource(session,"ZPT_ROLLEN","*","ROLLENNR!="+selectedRolle.getID()+" AND ROLLE='"+escapeSql(selectedRolle.getRolle())+"'","ORDER BY ROLLENNR");
			 		  Vector rollen = ds.getObjectArray();
			 		  // With no other role of the same name, the results cannot be moved, so the
			 		  // delete is refused and "Antworten" is added to the message.
			 		  if(rollen.size() == 0) { 
			 			 error   = true;
					  	 meldung = meldung + "Antworten\n";
			 		  }else{
			 		     AmbOS_Rollen rolle = (AmbOS_Rollen)rollen.elementAt(0);
					     String update = "UPDATE ZPT_SITZUNG_TESTSESSION SET BEARBEITER="+rolle.getID()+" WHERE BEARBEITER="+selectedRolle.getID();
					     
					     if(!session.ds.executeCommand(update,session)) {
					   	    error   = true;
					        meldung = meldung + "Zugeordnete Daten gefunden!\n" + session.getFehler();
					     }else{
					        String deleteCmd = "DELETE FROM ZPT_ROLLE_SITZTYP WHERE ROLLENNR="+selectedRolle.getID();
					        if(!session.ds.executeCommand(deleteCmd,session) || !selectedRolle.executeDeleteCmd(session)) {
						       error   = true;
					           meldung = meldung + "Zugeordnete Daten gefunden!\n" + session.getFehler();
					        }
					     }   
			 		  }
			 	   }
			 	 
			 	   // This runs even when the branch above has already deleted the links and the
			 	   // role; the query then returns no rows. Links found here are deleted only after
			 	   // confirmation, just before the role itself.
			 	   ds = new AmbOS_DataSource(session,"ZPT_ROLLE_SITZTYP","*","ROLLENNR="+selectedRolle.getID(),"");
			 	   Vector sitzTypTollen = ds.getObjectArray();
			 	   ds = new AmbOS_DataSource(session,"ZPT_TESTPLAN_PROT","*","BEARBEITER="+selectedRolle.getID(),"");
			 	   Vector testplanPt = ds.getObjectArray();
			 	   // Test-plan prototypes that use this role block the delete and add their own
			 	   // line to the message.
			 	   if(testplanPt.size() > 0) {
				      meldung = meldung + "Testplanprototyen\n";
					  error = true;
				   }
			 	   ds = new AmbOS_DataSource(session,"ZPT_DIENSTL_ROLLEN","*","ROLLENNR="+selectedRolle.getID(),"order by ROLLENNR");
			 	   Vector v = ds.getObjectArray(); 
			 	   // Staff assignments in ZPT_DIENSTL_ROLLEN also block the delete but add no text
			 	   // to the message.
			 	   if(v.size() > 0) {
					   error = true;
				   }
			 	   if(error) {
			 		// The fixed text is followed directly by meldung, for example "Zugeordnete
			 		// Daten gefunden!Testplanprototyen\n" when only test-plan prototypes block the
			 		// delete.
			 		JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!"+meldung,"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
			 		return;
			 	   }
				   int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
				   if(retVal1 != JOptionPane.OK_OPTION) return; 
				      
			 	   // The role's session-type links are removed only after confirmation and before
			 	   // the role itself is deleted, so no link is left pointing at a deleted role.
			 	   if(sitzTypTollen.size() > 0) {
				       String deleteCmd = "DELETE FROM ZPT_ROLLE_SITZTYP WHERE ROLLENNR="+selectedRolle.getID();
				       if(!session.ds.executeCommand(deleteCmd,session)) {
				    	   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
				    	   return;
				       }
				   }
			 	   if(!selectedRolle.executeDeleteCmd(session)) {
			 		 JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
					 return;
			 	   }
			 	   init(1);
			    } 
		  }else if(listeName.equals("ZPT_WB_JAHRGANG")) {
	                if(selectedWBJahrgang != null){
 	                    // A training year that any therapist belongs to, or that any service
 	                    // category in ZPT_LEISTUNGSKAT uses as its starting year, cannot be
 	                    // deleted.
 	                    AmbOS_DataSource ds = new AmbOS_DataSource(session,"THERAPEUT","*","WB_JAHRGANG="+selectedWBJahrgang.getId(),"order by name,vorname");
       	                Vector v = ds.getObjectArray();
       	                ds = new AmbOS_DataSource(session,"ZPT_LEISTUNGSKAT","*","JAHRGANG_AB="+selectedWBJahrgang.getId(),"");
       	                Vector v2 = ds.getObjectArray();
       	                if(v.size() > 0 || v2.size() > 0) {
	  		                  JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
		  	                  return;
 	                }
  	  	            
  	                int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
  	                if(retVal1 != JOptionPane.OK_OPTION) return;
  	     
                   if(!session.ds.executeCommand(selectedWBJahrgang.getDeleteCmd(),session)) {
                	   JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
                    return;
                 }
                 
             	 init(1);
	            }   
	     }           
		 else if(listeName.equals("ZPT_STANDORT")) {
         	  if(selectedStandort != null){
         		  // Clients, therapists and rooms still assigned to this site block the delete;
         		  // otherwise the user is asked to confirm.
         		  AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*","STANDORT='"+escapeSql(selectedStandort.getStandort())+"'","order by name,vorname");
       	          Vector v = ds.getObjectArray();
       	          
       	          // All three lookups match the site by its name, escaped with escapeSql, not by
       	          // its ID.
       	          ds = new AmbOS_DataSource(session,"THERAPEUT","*","STANDORT='"+escapeSql(selectedStandort.getStandort())+"'","order by name,vorname");
       	          Vector v2 = ds.getObjectArray();
       	          
       	          ds = new AmbOS_DataSource(session,"ZPT_TH_RAUM","*","STANDORT='"+escapeSql(selectedStandort.getStandort())+"'","order by RAUMNAME");
       	          Vector v3 = ds.getObjectArray();
       	          if(v.size() > 0 || v2.size() > 0 || v3.size() > 0) {
       	        	  JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
       	        	  return;
       	          }
       	          int retVal1 = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?","Löschen",JOptionPane.YES_NO_OPTION);
       	          if(retVal1 != JOptionPane.OK_OPTION) return;
       	          
         	      if(!session.ds.executeCommand(selectedStandort.getDeleteCmd(),session)) {
		  	        JOptionPane.showMessageDialog(this,"Zugeordnete Daten gefunden!\n" + session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
			        return;
          		}
         		init(1);
	        }   
	     }
		
  	    // Reached only when no branch returned early. The same ten fields as in edit are cleared,
  	    // and the table selection is dropped.
  	    this.selectedRolle = null;
		this.selectedVertragstyp = null;
		this.selectedWBJahrgang  = null;
		this.selkat2Object       = null;
		this.selkat1Object       = null;
		this.selectedThRaum      = null;
		this.selectedStandort    = null;
		this.selectedGSObjekt    = null;
		this.selectedAbrechnungsArt = null;
		this.selectedTherapieZustand = null;
  	    
 	    if(globalTable != null)globalTable.clearSelection();
 	    neuStart();
	}

      // doubles single quotes so the value can be used inside an SQL string literal
      private static String escapeSql(String value) {
    	  // Example: Haus 'A' becomes Haus ''A''. A null input gives null back.
    	  return value == null ? null : value.replace("'", "''");
      }

      /**
       * Export needs both the sorter and the table. It passes the list name together with them, so
       * the output follows the table as currently built.
       */
      private void jButtonPrint_actionPerformed(ActionEvent e) {
    	  if(globalTherOS_TableSorter != null  && globalTable != null) {
	          createHtmlDocFromJTable(listeName,globalTherOS_TableSorter,globalTable);			
		  }
      }
      
      /**
       * Cell renderer for the global-settings table: a read-only JTextArea with word wrap, so long
       * values and explanations spread over several lines within the 130-pixel rows. One instance
       * draws every cell, so each call sets font, border, text and background again.
       */
      public class ColorRenderer extends JTextArea implements TableCellRenderer {
  		 
          Border unselectedBorder = null;
          Border selectedBorder = null;
          boolean isBordered = true;

          public ColorRenderer(boolean isBordered) {
             this.isBordered = isBordered;
             setOpaque(true); 
          }

          public Component getTableCellRendererComponent(JTable table, Object value,
           boolean isSelected,
           boolean hasFocus,int row, int column)
          {
        	  this.setFont(new Font("Dialog", Font.BOLD, 12));
        	   
              if(isSelected) {
                 // The borders are created on first use and then reused. Their colours come from
                 // the table passed in at that first call.
                 if (selectedBorder == null) {
                   selectedBorder = BorderFactory.createMatteBorder(1,1,1,1,
                                                table.getSelectionBackground());
                 }
                 setBorder(selectedBorder);
                 
                 setBackground(new Color(139, 197, 255));
              }
              else {
                  if (unselectedBorder == null) {
                     unselectedBorder = BorderFactory.createMatteBorder(0,0,0,0,
                                                  table.getBackground());
                  }
                  setBorder(unselectedBorder);
                  
                  setBackground(Color.white);
              }

              // A null cell shows as empty text instead of the word "null".
              if(value != null)
              	setText(value.toString());
              else 
              	setText("");
              
              this.setLineWrap(true);
              this.setWrapStyleWord(true);
              setOpaque(true);
              setEditable(false);
 
              // This line runs last, so every cell ends with this background whatever the
              // selection state. Selection shows only through the one-pixel border.
              setBackground(new Color(200, 227, 254));
              return this;
          }
      }


		/**
		 * Creates the test-mail button once and returns the same instance on later calls. jbInit
		 * calls this only for ZPT_GLOBAL_SETTINGS. The button keeps the default font, while the
		 * other buttons are set to bold Dialog 14.
		 */
		private JButton getJButtonTestMail() {
			if(jButtonTestMail == null) {
				jButtonTestMail = new JButton();
				jButtonTestMail.setBounds(new Rectangle(830, 440, 170, 35));
				jButtonTestMail.setText("Testmail versenden");
				jButtonTestMail.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						sendeTestMail();
					}
				});
			}
			return jButtonTestMail;
		}

	}
