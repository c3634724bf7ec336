/*
 * Shows a checkbox table of the given export variable names and passes the checked names to the
 * session. init builds a fresh two-column table (Boolean, name) each time it runs and first clears
 * the session's selected list, so closing without OK leaves that list empty. The select-all box
 * rebuilds the table with every row checked or every row unchecked. ok collects the names whose
 * box is set, in table order, before closing. globalTable and globalTherOS_TableSorter are not
 * declared here and come from AmbOS_Dialog.
 */
package syvelix;

import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Description: Auswhl-Dialog für Export-Variablen
 */
public class AmbOS_Export_Var_AuswahlDlg extends AmbOS_Dialog {

	private static final long serialVersionUID = 1L;

	private TherOS_JPanel jContentPane = null;

	private JScrollPane jScrollPane = null;

	private JButton jButtonOK = null;

	/**
	 * Holds the caller's vector itself, not a copy; init reads it on every rebuild.
	 */
	private Vector availableVarVec;

	private TherOS_JCheckBox jCheckBoxAlle = null;

	/**
	 * Constructor
	 */
	public AmbOS_Export_Var_AuswahlDlg(AmbOS_Dialog owner, Vector varVec) {
		super(owner, "", true);
		availableVarVec = varVec;
		initialize();

	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(350, 550);
		this.setTitle("Export-Variablen");
		this.setContentPane(getJContentPane());
		init(false);
	}

	void init(boolean checked) {

		// On a rebuild, the old table is removed from the viewport before the new one is added.
		// While globalTable is null, nothing is removed.
		if (globalTable != null) {
			jScrollPane.getViewport().remove(globalTable);
		}

		// From here until ok runs, the session holds an empty selection.
		session.setSelectedExportVariabelVec(new Vector());

		final Vector columnNamesV = new Vector();

		columnNamesV.add(" ");
		columnNamesV.add("Variablen");

		final Vector rowData = new Vector();

		for (int i = 0; i < availableVarVec.size(); i++) {

			final String var = (String) availableVarVec.elementAt(i);
			final Vector colData = new Vector();
			// Every row starts with the same check state. Toggling select-all therefore discards
			// any single checks made before.
			colData.add(Boolean.valueOf(checked));
			colData.add(var);
			rowData.add(colData);
		}

		final TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter, false);

		globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

		globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
		globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableModel.setEditableColumn(0);

		TableColumn col = globalTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(50);

		col = globalTable.getColumnModel().getColumn(1);
		col.setPreferredWidth(280);

		jScrollPane.getViewport().add(globalTable, null);

	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private TherOS_JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new TherOS_JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(getJScrollPane(), null);
			jContentPane.add(getJButtonOK(), null);
			jContentPane.add(getJCheckBoxAlle(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new Rectangle(9, 5, 327, 421));
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new Rectangle(33, 465, 268, 41));
			jButtonOK.setText("OK");
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ok();
				}
			});
		}
		return jButtonOK;
	}

	void ok() {

		final Vector selectedVarVec = new Vector();

		// Values are read through the table view, so the result follows the current sort order.
		// For example, rows A, B, C with only B checked give the list [B].
		for (int i = 0; i < globalTable.getRowCount(); i++) {

			final Boolean selected = (Boolean) globalTable.getValueAt(i, 0);
			final String vaeName = (String) globalTable.getValueAt(i, 1);
			if (selected.booleanValue()) {
				selectedVarVec.add(vaeName);
			}
		}
		session.setSelectedExportVariabelVec(selectedVarVec);

		disposeZpt();
	}

	/**
	 * This method initializes jCheckBoxAlle
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private TherOS_JCheckBox getJCheckBoxAlle() {
		if (jCheckBoxAlle == null) {
			jCheckBoxAlle = new TherOS_JCheckBox();
			jCheckBoxAlle.setBounds(new Rectangle(9, 431, 121, 26));
			jCheckBoxAlle.setText("alle auswählen");
			jCheckBoxAlle.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Rebuilds the whole table with all rows checked or all rows unchecked,
					// matching this box.
					if (jCheckBoxAlle.isSelected()) {
						init(true);
					} else {
						init(false);
					}
				}
			});
		}
		return jCheckBoxAlle;
	}

}
