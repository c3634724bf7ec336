/*
 * A Swing panel for editing the per-subtest norm values of a test, grouped by named data sources.
 * The combo box holds the data source names the persister reports for the test. Selecting one
 * rebuilds a two-entity table model that pairs each subtest's number and name with its average and
 * standard deviation for that source. updateView fills the combo first and then the table.
 * updateEntity saves table edits, and it runs before the model is replaced and before a rename.
 * The add button only puts a name into the combo, while remove and rename go straight to the
 * persister.
 */
package screen.parts.editpanels;

import entity.Entity;
import entity.SubtestNormValue;
import entity.Test;
import entity.TwoEntitiesTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import persister.PersisterFactory;
import persister.SubtestNormValuePersister;

import util.SQLString;

public class SubtestNormValueEditor extends Editor
{
	JLabel testLabel = new JLabel();
	JTextField testNameField = new JTextField();
	JLabel normValueLabel = new JLabel();
	JComboBox normValueComboBox = new JComboBox();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable normValueTable = new JTable();
	JButton addNormValueList = new JButton();
	JButton removeNormValueList = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Model for the currently shown data source: null until the first table build, which
	 * updateEntity checks, and replaced on every rebuild.
	 */
	TwoEntitiesTableModel tm;

	public SubtestNormValueEditor()
	{
		this(null);
	}

	public SubtestNormValueEditor(PersisterFactory persisterFactory)
	{
		setPersisterFactory(persisterFactory);
		try
		{
			jbInit();
			// Makes a cell edit end when the table loses focus, so a typed value reaches the model
			// before saveChangedData runs.
			normValueTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void updateEntity ()
	{
		if(tm != null) tm.saveChangedData();
	}

	public void updateView()
	{
		Test t = (Test)getEntity();
		testNameField.setText(t.dbTestName);

		// cancel falls Normwertetabelle nicht gefuellt werden kann (keiner vorhanden)
		PersisterFactory persisterFactory = getPersisterFactory();
		if(persisterFactory != null && getEntity() != null)
		{
			updateDataSourceCombo();
			// The combo is still empty only when no source existed and the input dialog opened by
			// updateDataSourceCombo was cancelled or left blank.
			if(normValueComboBox.getItemCount() == 0)
			{
				cancel();
			}
			else
				updateNormValueTable();
		}
	}

	private void updateNormValueTable()
	{
		PersisterFactory persisterFactory = getPersisterFactory();
		Test t = (Test)getEntity();
		if(persisterFactory != null && t != null)
		{
			// Saves edits made under the previous data source before tm is replaced by a model for
			// the new one.
			updateEntity();
			String[] columnDisplayNames = {"Nr.", "Skalen-Name", "Durchschnitt", "Standard-Abweichung"};
			String[] fields1Names = {"dbSubtestNo", "dbSubtestName"};
			int[] colWidths = {40, 250, 100, 100};
			// Only the number column has a fixed width; the other entries default to false.
			boolean[] colWidthsFixed = new boolean[4]; colWidthsFixed[0] = true;
			String [] fields2Names = {"dbAverage", "dbStdDeviation"};
			// Auswahl pruefen ob null, sonst escapen
			Object selectedDataSource = normValueComboBox.getSelectedItem();
			// The selected name is escaped with SQLString and appended to the filter, so "A"
			// becomes "DataSourceName=" plus the escaped form of "A". A null selection gives the
			// IS NULL filter instead.
			if(selectedDataSource != null)
				selectedDataSource = SQLString.escape(selectedDataSource.toString());
			else
				selectedDataSource = null;
			tm = new TwoEntitiesTableModel(persisterFactory.getSubtestPersister(), t, null, fields1Names, columnDisplayNames, colWidths, colWidthsFixed,
					persisterFactory.getSubtestNormValuePersister(), "dbSubtestNo", fields2Names,
					selectedDataSource == null ? "DataSourceName IS NULL" : "DataSourceName=" + selectedDataSource)
			{
					// New rows take the data source name of the current combo selection, so they
					// belong to the list being shown.
					public void setAdditionalInitValues4NewEntity(Entity newEntity, int row)
					{
						super.setAdditionalInitValues4NewEntity(newEntity, row);
						((SubtestNormValue)newEntity).dbDataSourceName = normValueComboBox.getSelectedItem().toString();
					}
			};
			tm.setEditableSecondEntity(true);
			normValueTable.setModel(tm);
			normValueTable.setRowSelectionAllowed(false);
			// Row selection is off, so a click puts the clicked cell straight into edit mode.
			normValueTable.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					int row = normValueTable.getSelectedRow();
					int col = normValueTable.getSelectedColumn();
					normValueTable.editCellAt(row, col);
				}
			});
			// Renaming is disabled only while the selection equals the literal
			// "Vergleichsstichprobe", and the tooltip then gives the reason.
			getRenameNormValueList().setEnabled( ! "Vergleichsstichprobe".equals( normValueComboBox.getSelectedItem() ) );
			if (getRenameNormValueList().isEnabled())
				getRenameNormValueList().setToolTipText("");
			else
				getRenameNormValueList().setToolTipText("Der Name Vergleichsstichprobe kann nicht geändert werden.");
		}
	}

	/**
	 * Rebuilds the combo from the persister's data source names for the test and tries to keep the
	 * previous selection. Selection changes made here fire the item listener, which rebuilds the
	 * table.
	 */
	private void updateDataSourceCombo()
	{
		Test t = (Test)getEntity();
		PersisterFactory persisterFactory = getPersisterFactory();
		if(persisterFactory != null && t != null)
		{
			SubtestNormValuePersister normValuePersister = getPersisterFactory().getSubtestNormValuePersister();
			List normValueList = normValuePersister .retrieveDataSourceNames(t);

			DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)normValueComboBox.getModel();
			// Read before removeAllElements, because clearing the model drops the selection.
			Object selection = comboBoxModel.getSelectedItem();
			comboBoxModel.removeAllElements();
			for (Iterator iter = normValueList.iterator(); iter.hasNext();)
			{
				String item = (String) iter.next();
				comboBoxModel.addElement(item);
			}
			// A previous selection is reselected, otherwise the first name is chosen, and with no
			// names at all the user is asked for a new one.
			if(selection != null)
				normValueComboBox.setSelectedItem(selection);
			else if (! normValueList.isEmpty())
				normValueComboBox.setSelectedIndex(0);
			else
				addNormValueList_actionPerformed();  // keine Quelle vorhanden --> einfuegen
		}
	}

	void jbInit() throws Exception
	{
		// Row 0 holds the test label and name, and row 1 holds the label, combo, "+", "-" and
		// rename in column 4. Row 2 holds the table, which fills both directions.
		GridBagConstraints scrollConstraints = new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0
														  ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0);
		// Widened from 4 to 5 so the table also spans the rename button's column.
		scrollConstraints.gridwidth = 5;

		GridBagConstraints testNameConstraints = new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
														  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0);
		testNameConstraints.gridwidth = 4;

		GridBagConstraints renameConstraints = new GridBagConstraints();
		renameConstraints.gridx = 4;
		renameConstraints.insets = new Insets(3, 5, 3, 5);
		renameConstraints.gridy = 1;

		testLabel.setText("Test:");
		setLayout(gridBagLayout1);
		testNameField.setEditable(false);
		testNameField.setText("");
		normValueLabel.setText("Normwerte:");
		addNormValueList.setMargin(new Insets(2, 2, 2, 2));
		addNormValueList.setText("+");
		addNormValueList.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addNormValueList_actionPerformed();
			}
		});
		removeNormValueList.setMargin(new Insets(2, 2, 2, 2));
		removeNormValueList.setText("-");
		removeNormValueList.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeNormValueList_actionPerformed(e);
			}
		});
		normValueComboBox.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				normValueComboBox_itemStateChanged(e);
			}
		});
		add(testLabel,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
							  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(testNameField,      testNameConstraints);
		add(normValueLabel,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
							  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		add(normValueComboBox,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
							  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		add(addNormValueList,   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
							  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 11, 0));
		add(removeNormValueList,new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
							  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 9, 0));
		add(jScrollPane1,       scrollConstraints);
		add(getRenameNormValueList(),renameConstraints);
		jScrollPane1.getViewport().add(normValueTable, null);
	}

	/**
	 * Swing sends a deselect and a select event for one change, so the table is rebuilt for each.
	 */
	void normValueComboBox_itemStateChanged(ItemEvent e)
	{
		updateNormValueTable();
	}

	/**
	 * Cancelled or blank input is ignored. Otherwise the name is added and selected, which
	 * rebuilds the table for it, but nothing is written to the persister here.
	 */
	void addNormValueList_actionPerformed()
	{
		 String s = (JOptionPane.showInputDialog(this, "Bitte Bezeichner für neue Normwert-Stichprobe eingeben:"));
		 if(s != null && ! s.trim().equals(""))
		 {
			normValueComboBox.addItem(s);
			normValueComboBox.setSelectedItem(s);
		 }
	}

	void removeNormValueList_actionPerformed(ActionEvent e)
	{
		Object selectedItem = normValueComboBox.getSelectedItem();
		if(selectedItem != null)
		{
			// After confirmation, every norm value of the test under this source is deleted, and
			// the combo is reloaded from what remains.
			if(JOptionPane.showConfirmDialog(this, "Wollen Sie die Liste der Normwerte " + selectedItem + " wirklich l\u00F6schen?", "L\u00F6schen best\u00E4tigen", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
			{
				getPersisterFactory().getSubtestNormValuePersister().deleteAllOfDataSource((Test)getEntity(), selectedItem.toString());
				updateDataSourceCombo();
			}
		}
	}

	private JButton renameNormValueList = null;
	/**
	 * Created lazily; jbInit is the first caller, and updateNormValueTable reuses the same
	 * instance.
	 */
	private JButton getRenameNormValueList()
	{
		if (renameNormValueList == null)
		{
			renameNormValueList = new JButton();
			renameNormValueList.setText("Umbenennen");
			renameNormValueList.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					renameNormValueList_actionPerformed(e);
				}
			});
		}
		return renameNormValueList;
	}

	/**
	 * Cancelled, blank or unchanged input returns early. The unchanged check runs before trimming,
	 * so an input of " A " for "A" passes it. It is then trimmed to "A", found by retrieveByName,
	 * and rejected as a duplicate.
	 */
	protected void renameNormValueList_actionPerformed(ActionEvent e)
	{
		Object selectedItem = normValueComboBox.getSelectedItem();
		if (selectedItem != null)
		{
			String oldName = selectedItem.toString();
			String newName = JOptionPane.showInputDialog(this, "Bitte Bezeichner für neue Normwert-Stichprobe eingeben:", oldName);
			if (newName == null || newName.trim().equals("") || newName.equals(oldName))
				return;
			newName = newName.trim();
			
			SubtestNormValuePersister snvp = getPersisterFactory().getSubtestNormValuePersister();
			List<SubtestNormValue> existing = snvp.retrieveByName((Test)getEntity(), newName);
			if (! existing.isEmpty())
				JOptionPane.showMessageDialog(this, "Es gibt bereits eine Normwert-Stichprobe mit dem Namen "+newName+"!\nUmbenennen nicht möglich.", 
										"Doppelter Bezeichner", JOptionPane.ERROR_MESSAGE);
			else
			{
				// Pending table edits are saved under the old name before all of its rows are
				// renamed.
				updateEntity();
				snvp.renameAllOfDataSource((Test)getEntity(), oldName, newName);
				updateDataSourceCombo();
				// Reselects the renamed list after the combo has been rebuilt from the persister.
				normValueComboBox.setSelectedItem(newName);
			}
		}
	}
}
