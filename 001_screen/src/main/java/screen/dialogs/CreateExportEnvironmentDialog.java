/*
 * Lets the user tick which persons of a full set belong to a selection, and writes the choice back
 * into the caller's set on OK. The constructor builds the widgets in jbInit, then fills a
 * two-column table from fullSet, with each row's tick taken from selectedSet. It keeps a
 * name-to-person map so that ticked rows can be turned back into Person objects. The table shows a
 * sorting wrapper over the model, and every button handler reads and writes through that wrapper.
 * OK clears and refills selectedSet in place; Cancel closes without touching it.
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import screen.frames.RootFrame;

import util.TableSorter;

public class CreateExportEnvironmentDialog extends JDialog {
  private RootFrame rootFrame = null;
  /**
   * The caller owns this set of chosen persons. It is read to preset the ticks and, only on OK,
   * cleared and refilled in place, so the caller sees the result once the modal dialog returns.
   */
  private Set selectedSet = null;
  private Set fullSet = null;
  private String personType = null;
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
   * Maps each row's dbName to its Person; initTable fills it and updateSelectedSet reads it, since
   * the name column is the only link from a row back to its object.
   */
  private Map personmap = new HashMap();

  CreateExportEnvironmentDialog(RootFrame rootFrame, Set selectedSet,
      Set fullSet, String personType) {
    this.rootFrame = rootFrame;
    this.selectedSet = selectedSet;
    this.fullSet = fullSet;
    this.personType = personType;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Runs after jbInit, so personTable already sits in the scroll pane when it gets its model;
    // pack then sizes the dialog to the filled table.
    initTable();
    pack();
  }

  private void initTable() {
    DefaultTableModel tm = new DefaultTableModel() {
      public Class getColumnClass(int c) {
        // Taking the class from the first row makes column 0 report Boolean, so JTable draws and
        // edits it as a check box rather than as text.
        return getValueAt(0, c).getClass();
      }

      public boolean isCellEditable(int row, int col) {
        // erste Spalte ist immer selektierbar
        if (col == 0) {
          return true;
        } else {
          return false;
        }
      }
    };
    // ersten 2 Spaltennamen setzen
    tm.addColumn("Gewählt");
    tm.addColumn("Name/Bezeichnung");
    personmap.clear();
    Iterator fullSetIter = fullSet.iterator();
    while (fullSetIter.hasNext()){
      Person person= (Person) fullSetIter.next();
      Object rowValues[] = new Object[2];
      // A person contained in selectedSet gets a ticked box; every other member of fullSet gets an
      // empty one.
      rowValues[0]=new Boolean(selectedSet.contains(person));
      rowValues[1]=person.dbName;
      // If two persons share a dbName, the later one overwrites the earlier, so both rows resolve
      // to the same Person when read back.
      personmap.put(person.dbName,person);

      tm.addRow(rowValues);
    }
    // Sorter für Table
    TableSorter sorter = new TableSorter(tm);
    // Model für Table setzen
    personTable.setModel(sorter);
    sorter.setTableHeader(personTable.getTableHeader());
    // erste Spalte nicht so breit, da nur eine Checkbox drin
    TableColumn column = null;
    for (int i = 0; i < 2; i++) {
      column = personTable.getColumnModel().getColumn(i);
      if (i == 0) {
        column.setPreferredWidth(60);
        column.setMaxWidth(60);
      }
    }
  }

  public CreateExportEnvironmentDialog() {
    this(null, null, null, null);
  }

  private void jbInit() throws Exception {
    jPanel1.setLayout(gridBagLayout1);
    selectAllButton.setText("Alle selektieren");
    selectAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectAllButton_actionPerformed(e);
      }
    });
    selectNoneButton.setText("Alle deselektieren");
    selectNoneButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectNoneButton_actionPerformed(e);
      }
    });
    buttonPanel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(5);
    cancelButton.setText("Abbrechen");
    cancelButton.addActionListener(new ActionListener() {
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
    // Modal, so the caller's show call blocks until OK or Cancel disposes the dialog.
    this.setModal(true);
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(selectAllButton, null);
    buttonPanel.add(selectNoneButton, null);
    jPanel1.add(personScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jPanel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(okButton, null);
    jPanel2.add(cancelButton, null);
    personScrollPane.getViewport().add(personTable, null);
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    dispose();
  }
  void okButton_actionPerformed(ActionEvent e) {
    updateSelectedSet();
    dispose();

  }

  private void updateSelectedSet() {
    TableModel tm = personTable.getModel();
    int rows = tm.getRowCount();
    // die Auswahl wird unbedingt gelöscht
    selectedSet.clear();
    for (int i = 0; i < rows; i++) {
      // Rows arrive in the sorter's current order, which does not matter because each row is
      // resolved by name through personmap.
      Boolean sel = (Boolean) tm.getValueAt(i, 0);
      String name = (String) tm.getValueAt(i, 1);
      Person p = (Person) personmap.get(name);
      if (sel) {
        selectedSet.add(p);
      }
    }

  }
  void selectAllButton_actionPerformed(ActionEvent e) {
    // alle Checkboxen auf "true"
    TableModel tm = personTable.getModel();
    for (int i = 0; i < tm.getRowCount(); i++) {
      // Sets every row's tick through the sorter's model; selectedSet itself changes only when OK
      // is pressed.
      tm.setValueAt(new Boolean(true), i, 0);
    }

  }
  void selectNoneButton_actionPerformed(ActionEvent e) {
    // alle Checkboxen auf "false"
    TableModel tm = personTable.getModel();
    for (int i = 0; i < tm.getRowCount(); i++) {
      tm.setValueAt(new Boolean(false), i, 0);
    }
  }
}
