/*
 * Shows a patient's contact persons in a sortable table and lets the user add, edit or delete
 * them. init loads the records through the patient, rebuilds table model, sorter and table, and
 * puts the table into the scroll pane. It runs at startup, after each delete attempt and, through
 * the editor dialog, after each save there. A click stores the clicked record in selectedObjekt,
 * which the delete button and a double click then use. Inserting and editing open
 * AmbOS_Patient_BezugspersonDlg with this dialog as parent.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Klient_BezugsPerson;
import brilario.AmbOS_Patient;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_Patient_BezugspersonListeDlg extends AmbOS_Dialog
{
	private static final long serialVersionUID = 1L;
    private TherOS_JPanel   jContentPane             = null;
	private JScrollPane     jScrollPaneBezugsPersonen = null;
	private JButton         jButtonDelete            = null;
	private JButton         jButtonInsert            = null;
    private AmbOS_Patient selectedPatient  = null;
    /**
     * Records behind the current table rows; replaced on every init and searched by id when a row
     * is clicked.
     */
    private Vector        bezugsPVec       = new Vector();
    /**
     * Last clicked record; null until a row is clicked, and kept when a later click matches no
     * record.
     */
    private AmbOS_Klient_BezugsPerson selectedObjekt   = null;
    private TherOS_JButtonBack  jButtonAbbrechen = null;
	
	public AmbOS_Patient_BezugspersonListeDlg(AmbOS_Dialog parent, AmbOS_Patient patient) 
	{
		super(parent, "", true);
		selectedPatient = patient;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() 
	{
        this.setSize(736, 452);
        this.setTitle("Bezugspersonenliste von: " + selectedPatient.getPatNameVorname());
        this.setContentPane(getJContentPane());
		// init adds the table to the scroll pane, so the content pane must be built first.
		init();
    }

    /**
     * Laedt die Bezugspersonen des Patienten neu in die Tabelle.
     */
	public void init()
	{
		// Also called by the editor after saving, so each call discards the previous model and
		// table.
		bezugsPVec = selectedPatient.getAlleBezugspersonen(session);
        Vector columnNamesV = new Vector();
        columnNamesV.add("ID");
        columnNamesV.add("Name");
        columnNamesV.add("Vorname");
        columnNamesV.add("Beziehung");
        columnNamesV.add("Rechnung an");
        Vector rowData = new Vector();
        for (int i = 0; i < bezugsPVec.size();i++)
        {
        	 AmbOS_Klient_BezugsPerson beP = (AmbOS_Klient_BezugsPerson)bezugsPVec.elementAt(i);
             Vector colData = new Vector(); 
             // The id stays in column 0 so that a click can map a row back to its record.
             colData.add(beP.getId());
             colData.add(beP.getName());
             colData.add(beP.getVorname());
             colData.add(beP.getBeziehungZuPat());
             // Boolean column showing whether this person receives the invoice.
             colData.add(beP.istRechnungGehtAnBol());
             rowData.add(colData);
        }
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);        	
		globalTable           = new TherOS_Table(globalTherOS_TableSorter, false);
		globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    	globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
    	globalTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    	// A minimum and maximum width of 0 hide the ID column, while its values remain in the
    	// model.
    	globalTable.getColumn("ID").setMinWidth(  0);   
    	globalTable.getColumn("ID").setMaxWidth(  0);   
    	// The listener belongs to the new table, so each rebuild attaches exactly one listener to
    	// the table that is shown.
    	globalTable.addMouseListener(new MouseAdapter() 
		{
    		public void mouseClicked(MouseEvent e) 
    		{
    			table_mouseClicked(e);
    		}
    	});
    	// Adding to the viewport makes this table its view, replacing the table from the previous
    	// call.
    	this.jScrollPaneBezugsPersonen.getViewport().add(globalTable, null);
	}

    /**
	 * Methode 'table_mouseClicked'.
	 * 
	 * @param e Parameter für die Methode 'table_mouseClicked'
	 */
    private void table_mouseClicked(MouseEvent e)
    {
    	int selectRowNo = -1;   
    	Integer pNr = -1; 
    	if (globalTable != null) 
    	{    		
    		if (globalTable.getSelectedRow() != -1)
    		{
    			selectRowNo = globalTable.getSelectedRow();
    			// Reads the hidden id from column 0 of the table's model at the selected row, then
    			// looks the record up in bezugsPVec; if two records share the id, the later one
    			// wins.
    			pNr = (Integer)globalTable.getModel().getValueAt(selectRowNo, 0);
    			for (int i = 0; i < bezugsPVec.size();i++)
    			{
    				AmbOS_Klient_BezugsPerson beP = (AmbOS_Klient_BezugsPerson)bezugsPVec.elementAt(i);
    				if (beP.getId() == pNr.intValue())
    				{
    					selectedObjekt = beP;
    				}
    			}
    		}
    	}
    	// A double click opens the editor for selectedObjekt; if no record was ever selected, that
    	// is null and the editor starts a new entry.
    	int noOfClick = e.getClickCount();
    	if (noOfClick == 2)
    	{
    		editBezugsPerson();
    	}
    }
    
	/**
	 * This method initializes jContentPane
	 * 
	 * @return TherOS_JPanel	
	 */
	private TherOS_JPanel getJContentPane() 
	{
		if (jContentPane == null) 
		{
			jContentPane = new TherOS_JPanel ();
			jContentPane.setLayout(null);
			jContentPane.add(getJScrollPaneBezugsPersonen(), null);
			jContentPane.add(getJButtonDelete(), null);
			jContentPane.add(getJButtonInsert(), null);
			jContentPane.add(getJButtonAbbrechen(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jScrollPaneBezugsPersonen	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneBezugsPersonen() 
	{
		if (jScrollPaneBezugsPersonen == null) 
		{
			jScrollPaneBezugsPersonen = new JScrollPane ();
			jScrollPaneBezugsPersonen.setBounds(new Rectangle(15, 15, 696, 332));
		}
		return jScrollPaneBezugsPersonen;
	}

	/**
	 * This method initializes jButtonDelete	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonDelete() 
	{
		if (jButtonDelete == null) 
    {
			jButtonDelete = new JButton ();
			jButtonDelete.setBounds(new Rectangle(10, 375, 229, 35));
			jButtonDelete.setText("Löschen");
			jButtonDelete.addActionListener(new ActionListener()
			{
	            public void actionPerformed(ActionEvent e)
	            {
	            	delete();
	            	// The table is reloaded after every delete attempt, also when the user
	            	// answered No.
	            	init();
	            }
	        });
		}
		return jButtonDelete;
	}

	void delete()
	{
		// With nothing selected there is no question and no deletion.
		if (selectedObjekt == null)
		{
			return;
		}
		int retVal = JOptionPane.showConfirmDialog(this, 
				                                   "Bezugsperson: " + selectedObjekt.getName() + " wirklich löschen?", 
				                                   "Löschen", JOptionPane.YES_NO_OPTION);
		if (retVal == JOptionPane.YES_OPTION)
		{
			if (selectedObjekt.istRechnungGehtAnBol())
			{
				JOptionPane.showMessageDialog(this, "Die zu löschende Bezugsperson: " + selectedObjekt.getName() + 
				                                    " ist auch die Empfänger von Rechnung definiert!\n" + 
						                            "Bitte definieren Sie enie andere Bezugspersun als Rechnungsempfänger");
			}
			// Deletes through the session's data source, using the command the record builds; the
			// caller then reloads the table.
			session.ds.executeCommand(selectedObjekt.getDeleteCmd(), session);
		}
	}
    
	/**
	 * This method initializes jButtonInsert	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonInsert() 
	{
		if (jButtonInsert == null) 
		{
			jButtonInsert = new JButton ();
			jButtonInsert.setBounds(new Rectangle(249, 375, 229, 35));
			jButtonInsert.setText("Einfügen");
			jButtonInsert.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					insertBezugsPerson();
				}
			});
		}
		return jButtonInsert;
	}

	void insertBezugsPerson()
	{
	    // A null record makes the editor create a new one; because this dialog is the parent,
	    // saving there calls init here.
	    AmbOS_Dialog patient_Edit  = new AmbOS_Patient_BezugspersonDlg(this, null, selectedPatient);
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dialogSize = patient_Edit.getSize();
	    if (dialogSize.height > screenSize.height)
	    {
	      dialogSize.height = screenSize.height;
	    }
	    if (dialogSize.width > screenSize.width)
	    {
	      dialogSize.width = screenSize.width;
	    }
	    // Centred as in the editor: the size is clamped to the screen, then half the free space is
	    // left on each side.
	    patient_Edit.setLocation((screenSize.width - dialogSize.width) / 2,
	                        (screenSize.height - dialogSize.height) / 2);
	    patient_Edit.visible(true);
	}
	
	void editBezugsPerson()
	{
	    // Passes the record picked by the last click.
	    AmbOS_Dialog patient_Edit  = new AmbOS_Patient_BezugspersonDlg(this, selectedObjekt, selectedPatient);
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dialogSize = patient_Edit.getSize();
	    if (dialogSize.height > screenSize.height)
	    {
	      dialogSize.height = screenSize.height;
	    }
	    if (dialogSize.width > screenSize.width)
	    {
	      dialogSize.width = screenSize.width;
	    }
	    patient_Edit.setLocation((screenSize.width - dialogSize.width) / 2,
	                        (screenSize.height - dialogSize.height) / 2);
	    patient_Edit.visible(true);
	}
	
	/**
	 * This method initializes jButtonAbbrechen	
	 * 	
	 * @return TherOS_JButtonBack	
	 */
	private TherOS_JButtonBack getJButtonAbbrechen()
	{
		if (jButtonAbbrechen == null)
		{
			jButtonAbbrechen = new TherOS_JButtonBack();
			jButtonAbbrechen.setBounds(new Rectangle(488, 375, 229, 35));
			jButtonAbbrechen.setText("Zurück");
			jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 14));
			
			jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Closes only this list dialog.
					AmbOS_Patient_BezugspersonListeDlg.this.disposeZpt();
				}
			});
		}
		return jButtonAbbrechen;
	}

}
