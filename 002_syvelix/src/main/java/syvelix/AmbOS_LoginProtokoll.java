/*
 * Shows the service-provider login records from ZPT_DIENSTL_LOGIN_INFO in a single-selection table
 * and lets the user delete them all or export the table. jbInit lays out a scroll pane and three
 * buttons at fixed positions and then calls init. init loads the records in ID order and builds
 * the table into the inherited globalTable and globalTherOS_TableSorter fields. Clearing deletes
 * the rows and recreates the sequence before calling init again. Export reads the same two fields,
 * so it needs init to have built them.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister_LoginInfo;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JScrollPane;

public class AmbOS_LoginProtokoll extends AmbOS_Dialog
{
	private JScrollPane jScrollPane1 = new JScrollPane();
	private TherOS_JButtonDelete jButtonClear = new TherOS_JButtonDelete();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
	/**
	 * Holds the login objects loaded by the latest init; each reload replaces it.
	 */
	Vector diProkollVec = new Vector();
	
	public AmbOS_LoginProtokoll()
	{
		// No parent, an empty title and a non-modal dialog.
		this(null, "", false);
	}

	public AmbOS_LoginProtokoll(AmbOS_MainFrame parent, String title, boolean modal)
	{
		super(parent, title, modal);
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
		this.setSize(new Dimension(1028, 535));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);
		
		this.setTitle("Dienstleister login protokoll");
		jScrollPane1.setBounds(new Rectangle(20, 15, 985, 405));
		jButtonClear.setText("Alle löschen");
		jButtonClear.setBounds(new Rectangle(20, 440, 165, 35));
		jButtonClear.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonClear.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonClear_actionPerformed(e);
			}
		});
		
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(195, 440, 165, 35));
		jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonPrint.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonPrint_actionPerformed(e);
			}
		});
		
		jButtonCancel.setText("Schließen");
		jButtonCancel.setBounds(new Rectangle(370, 440, 165, 35));
		// This second setText replaces the text set above, so the button reads Zurück.
		jButtonCancel.setText("Zurück");
		jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		
		cp.add(jButtonCancel, null);
		cp.add(jButtonPrint, null);
		cp.add(jButtonClear, null);
		cp.add(jScrollPane1, null);
		
		init();
	}
	
	private void init()
	{
		Vector columnNamesV = new Vector();
        columnNamesV.add("Dienstleistername");
        columnNamesV.add("Loginzeit");
        columnNamesV.add("Logoutzeit");
        columnNamesV.add("Als");
        columnNamesV.add("Computer-Name");
        columnNamesV.add("Computer-IP");
        columnNamesV.add("Programm");
        // Loads every row of the login table ordered by ID as objects, which the loop below casts
        // to AmbOS_Dienstleister_LoginInfo.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIENSTL_LOGIN_INFO", "*", "", "order by ID");
        diProkollVec = ds.getObjectArray();
        Vector rowData = new Vector();
        for (int i = 0; i < diProkollVec.size(); i++)
		{
        	AmbOS_Dienstleister_LoginInfo diLoginObjekt = (AmbOS_Dienstleister_LoginInfo) diProkollVec.elementAt(i);
        	Vector colData = new Vector();
        	// The displayed name is looked up by provider number in the session's small-table
        	// dictionary, not read from the login row.
        	colData.add(AmbOS_Session.smallTableDict.getDienstleisterMitNr(diLoginObjekt.getDienstleisterNr()).getNameVoname());
        	colData.add(TherOS_Format.dateToDateAndTimeStringToShow(diLoginObjekt.getLoginTime()));
        	colData.add(TherOS_Format.dateToDateAndTimeStringToShow(diLoginObjekt.getLogoutTime()));
        	colData.add(diLoginObjekt.getDiRolle());
        	colData.add(diLoginObjekt.getClientName());
        	colData.add(diLoginObjekt.getClientIpAdresse());
        	colData.add(diLoginObjekt.getProgramm());
        	rowData.add(colData);
        }
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
        // The sorter wraps the model and is linked to this table's header, so the table shows rows
        // through the sorter rather than directly from the model.
        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
        globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
		globalTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		// A viewport holds a single view, so on a reload after clearing, this new table replaces
		// the old one.
		jScrollPane1.getViewport().add(globalTable, null);
	}

	private void jButtonClear_actionPerformed(ActionEvent e)
	{
		// Deletes every record, then drops the ID sequence and recreates it with the value 1.
		// After that, init reloads from the now empty table, so the view shows an empty table.
		session.ds.executeCommand("DELETE FROM ZPT_DIENSTL_LOGIN_INFO", session);
		session.ds.executeCommand("DROP SEQUENCE ZPT_ZPT_DIENSTL_LOGIN_INFO_SEQ", session);
		Integer maxValue = new Integer(1);
		session.ds.createSequence("ZPT_ZPT_DIENSTL_LOGIN_INFO_SEQ", session.DBNAME, session, maxValue.intValue());
		this.init();
	}

	private void jButtonPrint_actionPerformed(ActionEvent e)
	{
		// Export is skipped until init has created both the sorter and the table.
		if (globalTherOS_TableSorter != null && globalTable != null) {
			createHtmlDocFromJTable("Login Protokoll", globalTherOS_TableSorter, globalTable);
		}
	}

	private void jButtonCancel_actionPerformed(ActionEvent e)
	{
		this.disposeZpt();
	}
}
