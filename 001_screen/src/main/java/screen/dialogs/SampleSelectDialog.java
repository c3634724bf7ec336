/*
 * Lets the user tick a subset of a given set of persons in a modal table, then writes that subset
 * back into the caller's own selected set. init stores both sets and the person type, builds the
 * components, and loads one row per person of the full set. Each row's checkbox starts ticked when
 * the selected set contains that person. Rows are read through a TableSorter, and personmap links
 * each row's ID back to its Person. OK clears the selected set and refills it from the ticked
 * rows; cancel leaves it untouched.
 */
package screen.dialogs;

import entity.Person;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import screen.frames.RootFrame;

import util.TableSorter;

public class SampleSelectDialog extends JDialog {
	private RootFrame rootFrame;
	/**
	 * Both sets belong to the caller. selectedSet is cleared and refilled on OK, so the caller
	 * sees the result through its own reference, and the set must accept changes.
	 */
	private Set selectedSet, fullSet;
	private String personType;

	JPanel jPanel1 = new JPanel();
	JPanel buttonPanel = new JPanel();
	JButton selectAllButton = new JButton();
	JButton selectNoneButton = new JButton();
	JScrollPane personScrollPane = new JScrollPane();
	JTable personTable = new JTable();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	JPanel jPanel2 = new JPanel();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	FlowLayout flowLayout2 = new FlowLayout();
	/**
	 * Keyed by dbId, so two persons with the same name stay separate entries.
	 */
	private Map personmap = new HashMap();

	SampleSelectDialog(JDialog parent, RootFrame rootFrame, Set selectedSet, Set fullSet, String personType) {
		super(parent);
		init(rootFrame, selectedSet, fullSet, personType);
	}

	SampleSelectDialog(JFrame parent, RootFrame rootFrame, Set selectedSet, Set fullSet, String personType) {
		super(parent);
		init(rootFrame, selectedSet, fullSet, personType);
	}

	SampleSelectDialog(RootFrame rootFrame, Set selectedSet, Set fullSet, String personType) {
		init(rootFrame, selectedSet, fullSet, personType);
	}

	/**
	 * The fields are set before initTable, which reads them. jbInit has already put the table in
	 * its scroll pane, and pack then sizes the dialog to the filled table. If jbInit fails, the
	 * error is printed and loading still goes on.
	 */
	private void init(RootFrame rootFrame, Set selectedSet, Set fullSet, String personType) {
		this.rootFrame = rootFrame;
		this.selectedSet = selectedSet;
		this.fullSet = fullSet;
		this.personType = personType;

		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		initTable();

		this.pack();
	}

	private void initTable() {
		// Table Model
		DefaultTableModel tm = new DefaultTableModel() {
			// Reports each column's class from its value in row 0. Column 0 therefore reads as
			// Boolean, and JTable draws and edits it as a checkbox.
			public Class getColumnClass(int c) {
				return getValueAt(0, c).getClass();
			}
			public boolean isCellEditable(int row, int col) {
				if (col == 0) {
					return true;
				} else {
					return false;
				}
			}
		};
		tm.addColumn("Gew\u00e4hlt");
		tm.addColumn("ID");
		tm.addColumn(Person.role2Description(rootFrame.getTest(), personType));

		// load data
		personmap.clear();

		Iterator fullSetIter = fullSet.iterator();
		while (fullSetIter.hasNext()) {
			Person person = (Person)fullSetIter.next();
			Object rowValues[] = new Object[3];

			rowValues[0] = new Boolean(selectedSet.contains(person));
			rowValues[1] = person.dbId;
			rowValues[2] = person.dbName;

			// Two persons with the same dbId get two rows but only one map entry, the later one,
			// and both rows resolve to that person on OK.
			personmap.put(person.dbId, person);
			tm.addRow(rowValues);
		}

		// Table Sorter
		TableSorter sorter = new TableSorter(tm);
		personTable.setModel(sorter);
		sorter.setTableHeader(personTable.getTableHeader());
		TableColumn column = null;
		// Limits the checkbox and ID columns to at most 60 pixels so the name column gets the
		// remaining width.
		for (int i = 0; i < 2; i++) {
			column = personTable.getColumnModel().getColumn(i);
			if (i <= 1) {
				column.setPreferredWidth(60);
				column.setMaxWidth(60);
			}
		}
	}

	//Construct the dialog
	public SampleSelectDialog() {
		this(null, null, null, null);
	}

	//Component initialization
	private void jbInit() throws Exception  {
		jPanel1.setLayout(gridBagLayout1);
		selectAllButton.setText("Alle selektieren");
		selectAllButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAllButton_actionPerformed(e);
			}
		});
		selectNoneButton.setText("Alle deselektieren");
		selectNoneButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectNoneButton_actionPerformed(e);
			}
		});
		buttonPanel.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(5);
		cancelButton.setText("Abbrechen");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		jPanel2.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.RIGHT);
		// Modal, so the caller resumes once OK or cancel disposes the dialog, and can then inspect
		// selectedSet.
		this.setModal(true);
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		// Three stacked rows: the select buttons, then the table taking all spare space through
		// weights of 1.0, then OK and cancel aligned right.
		jPanel1.add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
						,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(selectAllButton, null);
		buttonPanel.add(selectNoneButton, null);
		jPanel1.add(personScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
						,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jPanel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
						,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(okButton, null);
		jPanel2.add(cancelButton, null);
		personScrollPane.getViewport().add(personTable, null);
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	void okButton_actionPerformed(ActionEvent e) {
		// The selection is copied back before disposing. Cancel skips this step, so the caller's
		// set keeps its earlier contents.
		updateSelectedSet();
		this.dispose();
	}

	private void updateSelectedSet() {
		// The sorter model's row order can differ from load order, so rows are matched back to
		// persons through the ID in column 1, not by index.
		TableModel tm = personTable.getModel();
		int rows = tm.getRowCount();

		selectedSet.clear();

		for (int i = 0; i < rows; i++) {
			Boolean sel = (Boolean)tm.getValueAt(i, 0);
			Object id = tm.getValueAt(i, 1);
			Person p = (Person)personmap.get(id);
			// The Boolean is unboxed here. Since the set was emptied first, only ticked rows end
			// up in it: with A ticked and B not, the set ends as {A} whatever it held before.
			if (sel) {
				selectedSet.add(p);
			}
		}
	}

	/**
	 * Changes only the checkbox values in the table; the caller's set changes only when OK is
	 * pressed.
	 */
	void selectAllButton_actionPerformed(ActionEvent e) {
		TableModel tm = personTable.getModel();

		for (int i = 0 ; i < tm.getRowCount(); i++) {
			tm.setValueAt(new Boolean(true), i, 0);
		}
	}

	void selectNoneButton_actionPerformed(ActionEvent e) {
		TableModel tm = personTable.getModel();

		for (int i = 0 ; i < tm.getRowCount(); i++) {
			tm.setValueAt(new Boolean(false), i, 0);
		}
	}

}
