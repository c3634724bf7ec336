/*
 * A modal dialog for finding, listing and maintaining letter templates, which are sorted into two
 * category levels. Choosing a level-1 entry fills the level-2 combo, and choosing a level-2 entry
 * (or running a text search) replaces schablonenVector, which showResultingTable turns into a
 * freshly built sortable table. A click on a row maps the hidden ID back to an entry of
 * schablonenVector and stores it in selectedObject, which the edit, delete, preview and copy
 * actions then use. The session, table and sorter fields used here are inherited from
 * AmbOS_Dialog. The constructor's type string decides which level-1 categories are offered.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Brief_Schablone;
import brilario.AmbOS_Brief_Schablone_Ebene1;
import brilario.AmbOS_Brief_Schablone_Ebene2;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class AmbOS_SchablonenSuchenDlg extends AmbOS_Dialog {
	private static final long	serialVersionUID	= 1L;
	private TherOS_JTextfield				jTextFieldSitzTypName = new TherOS_JTextfield(64);
	private JLabel					jLabel1 = new JLabel();
	private JScrollPane				jScrollPane1 = new JScrollPane();
	private JButton					jButtonSuchen = new JButton();
	/**
	 * Holds the AmbOS_Brief_Schablone entries shown in the table, in row order; a table click
	 * looks up its ID here, so this list and the table must be replaced together.
	 */
	private Vector					schablonenVector = new Vector<Object>();
	/**
	 * All level-1 categories loaded by init; combo 1 names are matched back to entries here by
	 * name, and the "Neu" choice list is built from it.
	 */
	private Vector<?>					ebene1Vector = new Vector<Object>();
	/**
	 * Level-2 entries of the level-1 category picked last; combo 2 names are matched back to
	 * entries here by name.
	 */
	private Vector<?>					ebene2Vec = new Vector<Object>();
	/**
	 * Set only by a table click and kept across table rebuilds, so it may point to a template that
	 * the current table no longer shows.
	 */
	private AmbOS_Brief_Schablone						selectedObject;
	private JButton					jButtonEdit = new JButton();
	private JLabel					jLabel3 = new JLabel();
	private JButton					jButtonNeu = new JButton();
	private TherOS_JComboBox 		jComboBoxKategorie1 = new TherOS_JComboBox();
	private TherOS_JComboBox 		jComboBoxKategorie2 = new TherOS_JComboBox();
	private JLabel					jLabel2 = new JLabel();
	private JButton					jButtonDelete = new JButton();
	private JButton 				jButtonPrint = new JButton();
	private JSeparator 				jSeparator1 = new JSeparator();
	private JButton 				jButtonOrdnungsSystem = new JButton();
	/**
	 * These three buttons are created lazily by their getters, which jbInit calls once while
	 * adding components.
	 */
	private JButton 				jButtonSchliessen = null;
	private JButton 				jButtonVorSchau = null;
	private JButton					jButtonKopie = null;
	/**
	 * Any value other than "Rechnungen" or "Briefe" (compared ignoring case) gives the
	 * unrestricted category list in init; the constructor argument must not be null, because init
	 * calls equalsIgnoreCase on it.
	 */
	private String							vorlagenTyp = "alle";

	/**
	 * Construct the dialog
	 */
	public AmbOS_SchablonenSuchenDlg(AmbOS_MainFrame parent, String typ) {
		// The title is empty here and is set later in jbInit; the third argument makes the dialog
		// modal.
		super(parent, "", true);
		vorlagenTyp = typ; 
		// Any exception from building the components is printed and swallowed, so the dialog can
		// open with only part of its components in place.
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Component initialization
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(645, 635));
		TherOS_JPanel cp = new TherOS_JPanel();
		// A null layout means every component is placed by its own setBounds, in absolute pixels,
		// inside the 645x635 dialog.
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Briefschablonen suchen");
		jTextFieldSitzTypName.setBounds(new Rectangle(150, 81, 462, 30));
		jTextFieldSitzTypName.setFont(new Font("Dialog", Font.PLAIN, 14));
		jLabel1.setText("Schablone:");
		jLabel1.setBounds(new Rectangle(13, 81, 87, 30));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jScrollPane1.setBounds(new Rectangle(15, 128, 607, 276));
		jButtonSuchen.setText("Suchen");
		jButtonSuchen.setBounds(new Rectangle(410, 6, 215, 64));
		jButtonSuchen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSuchen_actionPerformed(e);
			}
		});
		jComboBoxKategorie1.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKategorie2.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonEdit.setText("Bearbeiten");
		jButtonEdit.setBounds(new Rectangle(231, 493, 180, 30));
		jButtonEdit.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonEdit_actionPerformed(e);
			}
		});
		cp.add(jButtonOrdnungsSystem, null);
		cp.add(jSeparator1, null);
		cp.add(jButtonPrint, null);
		cp.add(jButtonDelete, null);
		cp.add(jLabel2, null);
		cp.add(jComboBoxKategorie2, null);
		cp.add(jButtonNeu, null);
		cp.add(jLabel3, null);
		cp.add(jComboBoxKategorie1, null);
		cp.add(jButtonEdit, null);
		cp.add(jButtonSuchen, null);
		cp.add(jScrollPane1, null);
		cp.add(jLabel1, null);
		cp.add(jTextFieldSitzTypName, null);
		cp.add(getJButtonSchliessen(), null);
		cp.add(getJButtonVorSchau(), null);
		cp.add(getJButtonKopie(), null);
		// This listener is registered before init runs, so filling combo 1 in init already loads
		// level 2 and the first table.
		jComboBoxKategorie1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jComboBoxKategorie1_actionPerformed(e);
			}
		});
		jTextFieldSitzTypName.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jTextFieldSitzTypName_actionPerformed(e);
			}
		});
		jComboBoxKategorie2.setBounds(new Rectangle(78, 42, 315, 30));
		// The handler ignores the event's state and reads the current selection, so a change that
		// fires both a deselect and a select event runs the same lookup twice.
		jComboBoxKategorie2.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jComboBoxKategorie2_itemStateChanged(e);
			}
		});
		jLabel2.setText("Ebene 2:");
		jLabel2.setBounds(new Rectangle(13, 42, 65, 30));
		jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonDelete.setText("Löschen");
		jButtonDelete.setBounds(new Rectangle(441, 451, 180, 30));
		jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDelete_actionPerformed(e);
			}
		});
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(15, 557, 233, 33));
		jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPrint_actionPerformed(e);
			}
		});
		jSeparator1.setBounds(new Rectangle(15, 540, 607, 2));
		jButtonOrdnungsSystem.setText("Ordnungssystem");
		jButtonOrdnungsSystem.setBounds(new Rectangle(441, 493, 178, 30));
		jButtonOrdnungsSystem.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonOrdnungsSystem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOrdnungsSystem_actionPerformed(e);
			}
		});
		jButtonNeu.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonNeu_actionPerformed(e);
			}
		});
		jButtonNeu.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonNeu.setBounds(new Rectangle(19, 451, 180, 30));
		jButtonNeu.setText("Neu");
		jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel3.setBounds(new Rectangle(13, 6, 65, 30));
		jLabel3.setText("Ebene 1:");
		jComboBoxKategorie1.setBounds(new Rectangle(78, 6, 315, 30));

		// Runs last, because it fills combo 1 and so triggers the handlers registered above.
		init();
	}

   	/**
   	 * Fills combo 1 in one of three modes. "Rechnungen" or "Briefe" keeps only the level-1 entry
   	 * with that name and no placeholder. Any other type lists every entry after "-keine-". In the
   	 * restricted modes at least one entry must match, because setSelectedIndex(0) on an empty
   	 * combo throws IllegalArgumentException. ebene1Vector still receives the full list in every
   	 * mode. After a delete, init runs again to refresh the list.
   	 */
   	void init() {
		if (vorlagenTyp.equalsIgnoreCase("Rechnungen")) {
			jComboBoxKategorie1.removeAllItems();
			ebene1Vector = session.getSchabloneEbene1();
			for (int i = 0; i < ebene1Vector.size(); i++) {
			  	AmbOS_Brief_Schablone_Ebene1 eb1 = (AmbOS_Brief_Schablone_Ebene1) ebene1Vector.elementAt(i);
			  	if (eb1.getName().equalsIgnoreCase("Rechnungen"))
			   		jComboBoxKategorie1.addItem(eb1.getName());
			}
			jComboBoxKategorie1.setSelectedIndex(0);
			return;
		} else if (vorlagenTyp.equalsIgnoreCase("Briefe")) {
			jComboBoxKategorie1.removeAllItems();
			ebene1Vector = session.getSchabloneEbene1();
			for (int i = 0; i < ebene1Vector.size(); i++) {
			  	AmbOS_Brief_Schablone_Ebene1 eb1 = (AmbOS_Brief_Schablone_Ebene1) ebene1Vector.elementAt(i);
			  	if (eb1.getName().equalsIgnoreCase("Briefe"))
			   		jComboBoxKategorie1.addItem(eb1.getName());
			}
			jComboBoxKategorie1.setSelectedIndex(0);
			return;
		}
		// The "-keine-" placeholder sits at index 0, so the default selection loads every template
		// through the combo 1 handler.
		jComboBoxKategorie1.removeAllItems();
		ebene1Vector = session.getSchabloneEbene1();
		jComboBoxKategorie1.addItem("-keine-");
		for (int i = 0; i < ebene1Vector.size(); i++) {
		  	AmbOS_Brief_Schablone_Ebene1 eb1 = (AmbOS_Brief_Schablone_Ebene1) ebene1Vector.elementAt(i);
		   	jComboBoxKategorie1.addItem(eb1.getName());
		}
		jComboBoxKategorie1.setSelectedIndex(0);
	}

   	private void jButtonSuchen_actionPerformed(ActionEvent e) {
   		suchenAction();
		}

   	/**
   	 * Pressing the button and pressing Enter in the text field both land here; the entered text
   	 * goes to the session search unchanged.
   	 */
   	void suchenAction() {
   		this.schablonenVector = session.getAlleBriefSchablone(jTextFieldSitzTypName.getText());
   		showResultingTable();
   	}
   	
    /**
     * Builds a new model, sorter and table on every call instead of updating the old one, and
     * attaches a new click listener to each new table.
     */
    public void showResultingTable() {
		if (globalTable != null)
			jScrollPane1.remove(globalTable);

		int	selectedIndex = -1;
		Vector<Vector<?>>	rowData = new Vector<Vector<?>>();
		Vector<String>	columnNames = new Vector<String>();

		columnNames.add("ID");
		columnNames.add("Ebene-1");
		columnNames.add("Ebene-2");
		columnNames.add("Ebene-3");
		
		// Each row holds the ID, the level-1 name, the level-2 name and the template's own name;
		// the two category names are fetched through the session for every row.
		for (int i = 0; i < this.schablonenVector.size(); i++) {
			AmbOS_Brief_Schablone schab = (AmbOS_Brief_Schablone) this.schablonenVector.elementAt(i);
			Vector<Object> colData = new Vector<Object>();
			colData.add(Integer.valueOf(schab.getID()));
			colData.add(schab.getAmbOS_Brief_Schablone_Ebene1(session).getName());
			colData.add(schab.getAmbOS_Brief_Schablone_Ebene2(session).getName());
			colData.add(schab.getName());
			rowData.add(colData);
		}
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
		// The sorter wraps the model and gets the header so that header clicks sort; the table
		// reads its data through the sorter.
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
	
		globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
	
		globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
		// A width of 0 hides the ID column on screen, but the column stays in the data so a click
		// can be matched back to an entry.
		globalTable.getColumn("ID").setMinWidth(0);
		globalTable.getColumn("ID").setMaxWidth(0);
		globalTable.setFont(new Font("Dialog", Font.BOLD, 14));
	
		jScrollPane1.getViewport().add(globalTable, null);
		globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
			}
		});
	}

   	/**
   	 * Reads the ID from column 0 of the table's model at the selected row and compares it with
   	 * getId() of every entry. The loop does not stop at a match, so if IDs repeat, the last entry
   	 * wins. With no row selected, selectedObject keeps its old value, and a double click still
   	 * edits that entry.
   	 */
   	private void table_mouseClicked(MouseEvent e) {
		int	i = 0;
		int selectRowNo = -1;
		if (globalTable != null && globalTable.getSelectedRow() != -1) {
			selectRowNo = globalTable.getSelectedRow();
			Integer id = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
			for (i = 0; i < this.schablonenVector.size(); i++) {
				AmbOS_Brief_Schablone object = (AmbOS_Brief_Schablone) this.schablonenVector.elementAt(i);
				if (object.getId() == id.intValue())
					selectedObject = object;
			}
		}

		// A double click both selects the row (handled above) and opens the editor for it.
		int noOfClick = e.getClickCount();
		if (noOfClick == 2) 
			edit();
	}

   	private void jButtonEdit_actionPerformed(ActionEvent e) {
   		edit();
	}
	
	/**
	 * Opens the editor for the selected template in existing mode (false) and passes its level-1
	 * name. For centering, the dialog size is capped at the screen size: on 1920x1080 with an
	 * 800x1200 dialog, the height becomes 1080 and the location is (560, 0). Only the location
	 * uses the capped size; the dialog itself is not resized.
	 */
	private void edit() {
		if (this.selectedObject != null) {
			AmbOS_Brief_Schablone_Ebene1 obEbene1 = this.selectedObject.getAmbOS_Brief_Schablone_Ebene1(session);
			AmbOS_Dialog dlg = new AmbOS_SchablonenEditDlg(this, selectedObject, false, obEbene1.getName());
   			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
   			Dimension dialogSize = dlg.getSize();
   			if (dialogSize.height > screenSize.height)
   				dialogSize.height = screenSize.height;
   			if (dialogSize.width > screenSize.width)
   				dialogSize.width = screenSize.width;
   			dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			dlg.visible(true);
		}
	}

	private void jTextFieldSitzTypName_actionPerformed(ActionEvent e) {
		suchenAction();
	}

	/**
	 * Clears combo 2 first. For a named category, this finds the level-1 entry by name, loads its
	 * level-2 entries, fills combo 2 and selects the first one, whose item listener replaces
	 * schablonenVector. If the category has no level-2 entries, the list is emptied instead.
	 * "-keine-" loads every template with an empty search string.
	 */
	private void jComboBoxKategorie1_actionPerformed(ActionEvent e) {
		this.jComboBoxKategorie2.removeAllItems();
		String kategorie = (String)this.jComboBoxKategorie1.getSelectedItem();
		// Null while the level-1 combo is being emptied by removeAllItems.
		if (kategorie == null)
			return;
		if (!kategorie.equals("-keine-")) {
			for (int i = 0; i < this.ebene1Vector.size(); i++) {
				AmbOS_Brief_Schablone_Ebene1 eb1 = (AmbOS_Brief_Schablone_Ebene1)this.ebene1Vector.elementAt(i);
				if (kategorie.equals(eb1.getName())) {
					this.ebene2Vec = eb1.getEbene2Vec(session);
					if (this.ebene2Vec.size() > 0) {
						for (int j = 0; j < this.ebene2Vec.size(); j++) {
							AmbOS_Brief_Schablone_Ebene2 eb2 =(AmbOS_Brief_Schablone_Ebene2) this.ebene2Vec.elementAt(j);
							this.jComboBoxKategorie2.addItem(eb2.getName());
						}
						// Combo 2 is filled by then, since ebene2Vec was non-empty; selecting
						// index 0 is what loads that category's templates through the item
						// listener.
						if (this.jComboBoxKategorie2.getItemCount() > 0)
							this.jComboBoxKategorie2.setSelectedIndex(0);
						break;
					} else
						this.schablonenVector = new Vector<Object>();
				}
			}
		} else
			this.schablonenVector = session.getAlleBriefSchablone("");	
		// Runs for every path, so the table shows whatever schablonenVector holds at this point,
		// even if the combo 2 listener has already rebuilt it.
		showResultingTable();
	}

	private void jComboBoxKategorie2_itemStateChanged(ItemEvent e) {
		// Null while combo 2 is being emptied; if no level-2 entry matches the name, the previous
		// list stays and the table is rebuilt from it.
		String kategorie2 = (String) this.jComboBoxKategorie2.getSelectedItem();
		if (kategorie2 != null) {
			for (int j = 0; j < this.ebene2Vec.size(); j++) {
				AmbOS_Brief_Schablone_Ebene2 eb2 =(AmbOS_Brief_Schablone_Ebene2) this.ebene2Vec.elementAt(j);
				if (kategorie2.equals(eb2.getName())) {
					this.schablonenVector = eb2.getAlleBriefSchablone(session);
					break;
				}
			}
			showResultingTable();
		}
	}

	/**
	 * Deletes the template's form file from FORMS_DIR, if present, and then runs its delete
	 * command against the data source. Comparing with OK_OPTION works because OK_OPTION and
	 * YES_OPTION are both 0 in JOptionPane. The result of f.delete() is not checked.
	 */
	private void jButtonDelete_actionPerformed(ActionEvent e) {
		if (this.selectedObject != null) {
			int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie die Vorlage " + this.selectedObject.getName() + " löschen?", "Vorlage löschen", JOptionPane.YES_NO_OPTION);
			if (retVal == JOptionPane.OK_OPTION) {
		       	File f = new File(AmbOS_Session.FORMS_DIR + this.selectedObject.getDateiName());
		       
		       	if (f.exists())
		       		f.delete();
		                   	
		       	session.ds.executeCommand(this.selectedObject.getDeleteCmd(),	session);
		       	// Rebuilding combo 1 triggers its handler, which reloads the category lists and
		       	// the table without the deleted entry.
		       	init();
			}			
		}
	}

	/**
	 * Exports the table as currently sorted; before the first table exists, nothing happens.
	 */
	private void jButtonPrint_actionPerformed(ActionEvent e) {
		if (this.globalTherOS_TableSorter != null && this.globalTable != null) 
			createHtmlDocFromJTable("Dokument-Vorlagen", this.globalTherOS_TableSorter , this.globalTable);	
	}

	/**
	 * Offers the names of every level-1 category, not only those shown in combo 1, and opens the
	 * editor in new mode with no template. ebene1Vector must not be empty, because
	 * possibleValues[0] is read for the default choice; cancelling returns null and does nothing.
	 */
	private void jButtonNeu_actionPerformed(ActionEvent e) {
		AmbOS_Dialog dlg = null;
		Vector<Object> tmpVect = new Vector<Object>();
		for (int i = 0; i < ebene1Vector.size(); i++) {
			AmbOS_Brief_Schablone_Ebene1 eb1 = (AmbOS_Brief_Schablone_Ebene1)ebene1Vector.elementAt(i);
			tmpVect.add(eb1.getName());
		}
		Object[] possibleValues = tmpVect.toArray();
		String selectedValue = (String)JOptionPane.showInputDialog(this, "Wie geht es weiter?", "Vorlagen", JOptionPane.PLAIN_MESSAGE, null, possibleValues, possibleValues[0]);
		if (selectedValue != null) {
			dlg = new AmbOS_SchablonenEditDlg(this, null, true, selectedValue);
   			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
   			Dimension dialogSize = dlg.getSize();
   			if (dialogSize.height > screenSize.height)
   				dialogSize.height = screenSize.height;
   			if (dialogSize.width > screenSize.width)
   				dialogSize.width = screenSize.width;
   			dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
   			dlg.visible(true);
		}
	}

	/**
	 * Lets the user choose which category level to maintain and passes the matching table name to
	 * the list dialog, which is centered in the same way as in edit().
	 */
	private void jButtonOrdnungsSystem_actionPerformed(ActionEvent e) {
		Vector<Object> tmpVec = new Vector<Object>();
		tmpVec.add("Ebene 1");
		tmpVec.add("Ebene 2");
		Object[] possibleValues = tmpVec.toArray();
		String selectedValue = (String)JOptionPane.showInputDialog(this, "Auswählen", "Ordungssystem", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
		if (selectedValue == null)
			return;
		AmbOS_Dialog dlg;
		if (selectedValue.equals("Ebene 1"))
			dlg = new AmbOS_ListenDlg(this,"Schablonen Ebene 1", "AMBOS_BRIEF_SCHABLONE_EBENE1");
		else
			dlg = new AmbOS_ListenDlg(this,"Schablonen Ebene 2", "AMBOS_BRIEF_SCHABLONE_EBENE2");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		if (dialogSize.height > screenSize.height)
			dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
			dialogSize.width = screenSize.width;
		dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		dlg.visible(true);
	}

	private JButton getJButtonSchliessen() {
		if (this.jButtonSchliessen == null) {
			this.jButtonSchliessen = new JButton();
			this.jButtonSchliessen.setBounds(new Rectangle(387, 557, 233, 33));
			this.jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
			this.jButtonSchliessen.setText("Schließen");
			// disposeZpt is an inherited method; the dialog is closed through it rather than
			// through dispose directly.
			this.jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { disposeZpt(); } });
		}
		return this.jButtonSchliessen;
	}

	private JButton getJButtonVorSchau() {
		if (this.jButtonVorSchau == null) {
			this.jButtonVorSchau = new JButton();
			this.jButtonVorSchau.setBounds(new Rectangle(20, 493, 179, 30));
			this.jButtonVorSchau.setText("Vorschau");
			this.jButtonVorSchau.setFont(new Font("Dialog", Font.BOLD, 14));
			this.jButtonVorSchau.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonVorschau_actionPerformed(e); } });
		}
		return this.jButtonVorSchau;
	}

	/**
	 * Prints a preview of the selected template's HTML form. The file is read, written to a
	 * temporary HTML file, converted into the PDF output file from GaltaLio_2 and sent to the
	 * printer. The string returned by createTmpHTMLDatei serves as the PDF source and as the path
	 * to delete, and the temporary file is removed only when PDF generation succeeds.
	 */
	private void jButtonVorschau_actionPerformed(ActionEvent e) {
	   	if (this.selectedObject != null) {
	       	File f = new File(AmbOS_Session.FORMS_DIR + this.selectedObject.getDateiName());
	       	if (!f.exists()) {
	       		JOptionPane.showMessageDialog(this, "Vorlage-Datei eixistiert nicht!", "Vorlage", JOptionPane.ERROR_MESSAGE);
	       		return;
	       	}
			File outputPdf = GaltaLio_2.getPDFAusgabeDatei();
			String header = "";
			String footer = "";
			String htmlDateiInhalt = readHtmlDatei(AmbOS_Session.FORMS_DIR + this.selectedObject.getDateiName());
			String urlstring = createTmpHTMLDatei(htmlDateiInhalt);
			if (generatePDF(urlstring, outputPdf, null, null, header, footer)) {
				sendToPrinter(outputPdf.getAbsolutePath());
				File tmpFile = new File(urlstring);
				if (tmpFile.exists())
					tmpFile.delete();
			}
		}   		
   	}

	private JButton getJButtonKopie() {
		if (this.jButtonKopie == null) {
			this.jButtonKopie = new JButton();
			this.jButtonKopie.setBounds(new Rectangle(231, 451, 180, 30));
			this.jButtonKopie.setText("Kopieren");
			this.jButtonKopie.setFont(new Font("Dialog", Font.BOLD, 14));
			this.jButtonKopie.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					kopieren();
				}
			});
		}
		return this.jButtonKopie;
	}

	/**
	 * Copies the selected template under a name the user enters, with the old name as the default;
	 * an empty answer stops the copy before anything is written. The copy gets a new ID from
	 * AMBOS_SCHABLONE_SEQ and the same two category IDs, and is inserted first.
	 */
	void kopieren() {
		if (this.selectedObject != null) {
			showInputDialogAmbOS("Vorlage kopieren", "Bitte geben Sie eine Name für die kopierte Vorlage ein", this.selectedObject.getName(), 0, 50);
			if (inputValue.equals(""))
				return;
			Long id = session.ds.getSequenceNextValue("AMBOS_SCHABLONE_SEQ", session);
			AmbOS_Brief_Schablone kopie = new AmbOS_Brief_Schablone();
			kopie.setName(inputValue);
			kopie.setId(id.intValue());
		    kopie.setDokEbene1(selectedObject.getDokEbene1());
		    kopie.setDokEbene2(selectedObject.getDokEbene2());

		   	if (kopie.executeInsertCmd(session)) {
		       	// Only when the insert succeeds and the source file exists does the copy get its
		       	// own file; otherwise the inserted record keeps no file name and is not added to
		       	// the table.
		       	File f = new File(AmbOS_Session.FORMS_DIR + this.selectedObject.getDateiName());
		       	if (f.exists()) {
		       		// The file name comes from the template name with special characters removed;
		       		// a numeric suffix is added while a file of that name already exists.
		       		String dateiName = TherOS_Format.removeSonderZeichen(kopie.getName());
		       		String suffix = "";
		       		// Example: if X.html and X_1.html exist, n=1 finds X.html and sets "_1", n=2
		       		// finds X_1.html and sets "_2", and X_2.html is free, so that name is used.
		       		for (int n = 1; new File(AmbOS_Session.FORMS_DIR + dateiName + suffix + ".html").exists(); n++)
		       			suffix = "_" + n;
		       		kopie.setDateiName(dateiName + suffix + ".html");
		       		// The file name is stored in a separate update, because the record was
		       		// inserted before the name was known.
		       		kopie.updateDateiName(session);
		       		File fNew = new File(AmbOS_Session.FORMS_DIR + kopie.getDateiName());
					try {
						// The new entry is added to the shown list only after the file copy
						// succeeds, so it appears even if it lies outside the current category
						// filter.
						GaltaLio_2.copyFile(f, fNew);
			      		schablonenVector.add(kopie);
			      		showResultingTable();
					} catch (Exception e) {
						e.printStackTrace();
					}
			    }
		    }
		}
	}
}
