/*
 * Modal dialog that searches the doctor records in AMBOS_HAUS_ARZT by name, first name, postcode
 * and town, and lists the hits in a sortable table. The constructor fixes one of two modes.
 * Management mode has Bearbeiten and Löschen buttons and opens the editor on double-click.
 * Assignment mode has a Zuordnen button that hands the clicked doctor back to the opening dialog.
 * jbInit builds the fixed-position layout and then triggers the first search, so the table is
 * already filled during construction. A row click stores the matching AmbOS_Arzt in
 * selectedHausarzt, and edit, delete and assign all act on that stored object.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JButtonSuchen;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Arzt;
import brilario.AmbOS_DataSource;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_HausArzt_SuchenDlg extends AmbOS_Dialog 
{
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private TherOS_JTextfield jTextFieldName  = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldVorName = new TherOS_JTextfield(32);

    private TherOS_JTextfield jTextFieldPLZ = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldOrt = new TherOS_JTextfield(32);

    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();

    private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();

    private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();

    private TherOS_JButtonBack jButtonZuOrdnen = new TherOS_JButtonBack();	

    /**
     * Doctor objects from the latest search, in the order the data source returned them; replaced
     * on every search and used to map a clicked row back to its object.
     */
    private Vector hausArztVec = new Vector();
    /**
     * Doctor picked by the last row click; stays null until a row is clicked and keeps its old
     * value when a click finds no matching object.
     */
    private AmbOS_Arzt selectedHausarzt = null;
    /**
     * True in management mode and false in assignment mode; jbInit reads it to choose the buttons,
     * so each constructor sets it before calling jbInit.
     */
    private boolean verwalten = false;

    /**
     * Set only when the opening dialog is an AmbOS_Haus_Arzt_Dlg; receives the selection on
     * Zuordnen.
     */
    private AmbOS_Haus_Arzt_Dlg parenDlg = null;
    /**
     * Set only when the opening dialog is an AmbOS_Patient_Arzt_Dlg; receives the selection on
     * Zuordnen.
     */
    private AmbOS_Patient_Arzt_Dlg parenDlg2 = null;

    private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
    /**
     * Prefilled into the name field before the first search; stays empty in management mode, so
     * that search runs with no name condition.
     */
    private String suchString = "";

// --- zur Verwaltung
    public AmbOS_HausArzt_SuchenDlg(AmbOS_MainFrame parent ) 
    {
        // Management mode, opened from the main frame with no search text; an exception from
        // building the layout is printed and construction continues with whatever was built.
        super(parent, "", true);
        verwalten = true;						                              		// zum Verwalten
        try 
	{
            jbInit();
        }
        catch(Exception e) 
	{
            e.printStackTrace();
        }
    }

// --- fuer parentDlg zum Zuordnen
    public AmbOS_HausArzt_SuchenDlg(AmbOS_Dialog parent, String suchString ) 
    {
        // Assignment mode: the parent's type decides which reference receives the chosen doctor,
        // and for a parent of neither type Zuordnen only closes. Both fields are set before
        // jbInit, which runs the first search with suchString.
        super(parent, "", true);
		verwalten = false;
        this.suchString = suchString;
        if (parent instanceof AmbOS_Haus_Arzt_Dlg) parenDlg  = (AmbOS_Haus_Arzt_Dlg) parent;
        if (parent instanceof AmbOS_Patient_Arzt_Dlg) parenDlg2 = (AmbOS_Patient_Arzt_Dlg) parent;
        try 
	{
            jbInit();
        }
      catch(Exception e) 
	{
         e.printStackTrace();
        }
    }

    private void jbInit() throws Exception 
    {
        this.setSize(new Dimension(817, 621));
        TherOS_JPanel cp = new TherOS_JPanel();
        // Null layout, so every component is placed by the absolute bounds set below.
        cp.setLayout(null);
        this.setTitle("Ärzteliste");
        this.setContentPane(cp);
        jLabel1.setText("Name:");
        jLabel1.setBounds(new Rectangle(10, 15, 80, 30));
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel2.setText("Vorname:");
        jLabel2.setBounds(new Rectangle(10, 55, 80, 30));
        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldName.setBounds(new Rectangle(95, 15, 220, 30));
        jTextFieldName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldVorName.setBounds(new Rectangle(95, 55, 220, 30));
        jTextFieldVorName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel3.setText("PLZ:");
        jLabel3.setBounds(new Rectangle(335, 15, 50, 30));
        jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel4.setText("Ort:");
        jLabel4.setBounds(new Rectangle(335, 55, 50, 30));
        jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldPLZ.setBounds(new Rectangle(395, 15, 190, 30));
        jTextFieldPLZ.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldOrt.setBounds(new Rectangle(395, 55, 190, 30));
        jTextFieldOrt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSuchen.setText("Suchen");
        jButtonSuchen.setBounds(new Rectangle(601, 56, 190, 30));
        jButtonSuchen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSuchen_actionPerformed(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(15, 109, 776, 371));
        jButtonSchliessen.setText("Zurück");
      jButtonSchliessen.setBounds(new Rectangle(620, 539, 170, 30));
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });

        jButtonEdit.setText("Bearbeiten");
        jButtonEdit.setBounds(new Rectangle(254, 492, 170, 30));
        jButtonEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEdit_actionPerformed(e);
            }
        });

        jButtonZuOrdnen.setText("Zuordnen");
        jButtonZuOrdnen.setBounds(new Rectangle(15, 496, 170, 30));
        jButtonZuOrdnen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonZuOrdnen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonZuOrdnen_actionPerformed(e);
            }
        });

        jButtonNeu.setText("Neu");
        jButtonNeu.setBounds(new Rectangle(620, 492, 170, 30));
        jButtonNeu.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonNeu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNeu_actionPerformed(e);
            }
        });

        // Assignment mode shows only Zuordnen; management mode shows Bearbeiten and the lazily
        // built Löschen button.
        if ( !verwalten )
        {
		cp.add(jButtonZuOrdnen, null);
       }
        else
        {
		cp.add(jButtonEdit, null);
                cp.add(getJButtonDelete(), null);
       }

        cp.add(jButtonNeu, null);

        cp.add(jButtonSchliessen, null);
        cp.add(jScrollPane1, null);
        cp.add(jButtonSuchen, null);
        cp.add(jTextFieldOrt, null);
        cp.add(jTextFieldPLZ, null);
        cp.add(jLabel4, null);
        cp.add(jLabel3, null);
        cp.add(jTextFieldVorName, null);
        cp.add(jTextFieldName, null);
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        // The search listener is already registered, and doClick fires it on this thread, so the
        // table is filled with hits for suchString during construction.
        jTextFieldName.setText(suchString);
        jButtonSuchen.doClick(); 			    // Liste der Aerzte suchen
    }

    private void jButtonSuchen_actionPerformed(ActionEvent e) 
    {
        String name = jTextFieldName.getText();
        String vorname = jTextFieldVorName.getText();
        String plz = jTextFieldPLZ.getText();
        String stadt = jTextFieldOrt.getText();

        // Hochkommas verdoppeln, damit die Eingaben die SQL-Bedingung nicht aufbrechen
        String sqlWhere = "";
        if ( name.length() != 0 )
        {
		if ( sqlWhere.length() != 0 ) sqlWhere += " AND ";
		sqlWhere += " UPPER(NAME) like '%" + TherOS_Format.convertStringToUpperCase(name.replace("'", "''")) + "%'";
        }
        if ( vorname.length() != 0 )
        {
		if ( sqlWhere.length() != 0 ) sqlWhere += " AND ";
		sqlWhere += " UPPER(VORNAME) like '%" + TherOS_Format.convertStringToUpperCase(vorname.replace("'", "''")) + "%'";
        }
        if ( plz.length() != 0 )
        {
		// No trailing space here, but the PLZ condition starts with one, so the joined text still
		// reads " AND PLZ = ...".
		if ( sqlWhere.length() != 0 ) sqlWhere += " AND";
		sqlWhere += " PLZ = '" + plz.replace("'", "''") + "'";
        }
        if ( stadt.length() != 0 )
		{
		if ( sqlWhere.length() != 0 ) sqlWhere += " AND ";
		sqlWhere += "STADT='" + stadt.replace("'", "''") + "'";
		}

        Vector columnNamesV = new Vector();
        columnNamesV.add("Name");
        columnNamesV.add("Vorname");
        columnNamesV.add("Ort");

        // Reads all columns of the matching rows sorted by name, then first name; the casts below
        // require the result to hold AmbOS_Arzt objects.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_HAUS_ARZT", "*", sqlWhere, "order by name,vorname");
        hausArztVec = ds.getObjectArray();

        Vector rowData = new Vector();
        // One table row per doctor with name, first name and town, in the same order as
        // hausArztVec.
        for ( int i = 0; i < hausArztVec.size(); i++)
        {
		AmbOS_Arzt hausArzt = (AmbOS_Arzt) hausArztVec.elementAt(i);

		Vector colData = new Vector();
		colData.add( hausArzt.getName() );
		colData.add( hausArzt.getVorname() );
		colData.add( hausArzt.getStadt() );

		rowData.add(colData);
        }

        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        // globalTherOS_TableSorter and globalTable are not declared in this class, so they come
        // from the superclass; each search replaces both with new instances.
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        // Connects the sorter to the new table's header.
        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

        // Puts the new table into the scroll pane's viewport in place of the previous one.
        jScrollPane1.getViewport().add(globalTable, null);

        // The listener is attached to each freshly created table, so every table gets exactly one.
        globalTable.addMouseListener( new java.awt.event.MouseAdapter() 
        {
            public void mouseClicked( MouseEvent e ) {
                table_mouseClicked(e);
            }
        } );
    }

    private void table_mouseClicked( MouseEvent e ) 
    {
        int selectRowNo = -1;
        // -1 means no selected row; the null test covers a click before any table exists.
        if ( globalTable == null || globalTable.getSelectedRow() == -1 ) return;        // keine Zeile markiert / ausgewaehlt
        selectRowNo = globalTable.getSelectedRow();

        // Reads name and first name through the table's model, which is the sorter, at the
        // selected row's index.
        String name = (String) globalTable.getModel().getValueAt(selectRowNo, 0);
        String vorname = (String) globalTable.getModel().getValueAt(selectRowNo, 1 );

        // Maps the row back to its object by name and first name. The first match wins, so two
        // doctors with identical names both resolve to the earlier one in hausArztVec.
        for ( int i = 0; i < hausArztVec.size(); i++)
        {
                AmbOS_Arzt hausArzt = (AmbOS_Arzt) hausArztVec.elementAt(i);
                if ( hausArzt.getName().equals(name) && hausArzt.getVorname().equals(vorname) )
                {
                        selectedHausarzt = hausArzt;				    			 // merken des Aktuell ausgewaehlten Aerzte-Objektes
                        break;
                }
        }

        // A double-click opens the editor only in management mode; in assignment mode a click only
        // selects.
        int noOfClick = e.getClickCount();                                    // Anzahl der Clicks
        if ( noOfClick == 2 )                                                   // nur bei Double Click
              if ( verwalten ) edit();                                    // zum Verwalten: Arzt bearbeiten
  }

    /**
     * Opens the doctor dialog for the current selection, centred on screen; the selection is still
     * null if no row has been clicked.
     */
    void edit()
    {
                AmbOS_Haus_Arzt_Dlg haus_Arzt_DlgDialog = new AmbOS_Haus_Arzt_Dlg(this,"", null, false, selectedHausarzt);
                // vvv default code for center ---------------------------------------------------------------
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = haus_Arzt_DlgDialog.getSize();
                // Clamping keeps the offsets non-negative. For a 1920x1080 screen and an 800x600
                // dialog the position is (560, 240); a 1200-pixel-tall dialog is placed at y = 0.
                // Only this local Dimension changes, not the dialog's size.
                if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
                if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
                haus_Arzt_DlgDialog.setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
                // ^^^ default code for center ---------------------------------------------------------------
                haus_Arzt_DlgDialog.visible(true);
    }

    private void jButtonEdit_actionPerformed(ActionEvent e) 
    {
        edit();
    }

    private void jButtonZuOrdnen_actionPerformed(ActionEvent e) 
    {
        // Hands the current selection, possibly null, to whichever opening dialog was recorded,
        // then closes.
        if ( parenDlg != null )  parenDlg.setHausarzt(selectedHausarzt); // Wenn AmbOS_Haus_Arzt_Dlg geoeffnet - Zurueck
        if ( parenDlg2 != null ) parenDlg2.setHausarzt(selectedHausarzt); // --  --  AmbOS_Patient_Arzt_Dlg geoeffnet - Zurueck
        disposeZpt();
    }

    /**
     * Closes without passing anything back to the opening dialog.
     */
    private void jButtonSchliessen_actionPerformed(ActionEvent e) 
    {
        disposeZpt();
    }

    private void jButtonNeu_actionPerformed(ActionEvent e) 
    {
                // Same dialog as in edit but with no doctor passed, for a new entry; centred the
                // same way.
                AmbOS_Haus_Arzt_Dlg haus_Arzt_DlgDialog = new AmbOS_Haus_Arzt_Dlg(this,"", null, false, null);
                // vvv default code for center ---------------------------------------------------------------
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = haus_Arzt_DlgDialog.getSize();
                if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
                if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
                haus_Arzt_DlgDialog.setLocation( (screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
                // ^^^ default code for center ---------------------------------------------------------------
                haus_Arzt_DlgDialog.visible(true);
    }

    /**
     * Opens the patient list for the selected doctor; does nothing while no doctor is selected.
     */
    private void jButtonPatListe_actionPerformed() 
    {
                if ( selectedHausarzt != null )
                {
                        AmbOS_Patienten_Liste_FuerHausArzt dlg = new AmbOS_Patienten_Liste_FuerHausArzt(this,  selectedHausarzt );
                        // vvv default code for center ---------------------------------------------------------------
                        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                        Dimension dialogSize = dlg.getSize();
                        if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
                        if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
                        dlg.setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
                        // ^^^ default code for center ---------------------------------------------------------------
                        dlg.visible(true);
             }
    }

    private JButton jButtonDelete = null;

    /**
     * Creates the delete button on the first call and returns the same instance afterwards; jbInit
     * calls it only in management mode.
     */
    private JButton getJButtonDelete() 
    {
        if (jButtonDelete == null) 
        {
            jButtonDelete = new JButton();
            jButtonDelete.setBounds(new Rectangle(440, 491, 169, 31));
            jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
            jButtonDelete.setText("Löschen");
            jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    
                    delet();
                    
                }
            });
        }
        return jButtonDelete;
    }

    /**
     * Asks for confirmation, then runs the command returned by getUpdateCmd for the selected
     * doctor through the session's data source. It then repeats the search with the current field
     * values to refresh the table. Nothing happens while no doctor is selected, or when the user
     * answers No or closes the prompt.
     */
    void delet()
    {
                if ( selectedHausarzt != null )
                {
                        int retVal = JOptionPane.showConfirmDialog( this, " Möchten Sie den Arzt: " + selectedHausarzt.getNameVoname() + " wirklich löschen", "Arzt löschen",  JOptionPane.YES_NO_OPTION);
                        if ( retVal == JOptionPane.YES_OPTION )
                        {
                                session.ds.executeCommand(selectedHausarzt.getUpdateCmd(), session);
                                jButtonSuchen.doClick();
                        }
                }
    }

}
