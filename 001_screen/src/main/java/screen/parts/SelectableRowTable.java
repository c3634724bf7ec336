/*
 * Lists the elements of a TableInfo as rows, with an extra leading Boolean "selected" column,
 * inside a TableSorter so the header can sort them. Table model column 0 is the checkbox, and
 * column c ≥ 1 maps to TableInfo column c-1. Column 1 holds each row's key, which is also the key
 * into elementMap. Every call to setTableInfo rebuilds both the model and the map through init.
 * The query methods read back checked keys, variable names and answer lists, taking column
 * positions from tableInfo.getColumnCount().
 */
package screen.parts;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import util.TableSorter;

public class SelectableRowTable extends JPanel {

    public SelectableRowTable() {
        // Starts from an empty TableInfo, which can be replaced later through setTableInfo.
        this(new TableInfo());
    }

    public SelectableRowTable(TableInfo tableInfo)
    {
        // This runs before jbInit. It only needs elementTable, which exists already because field
        // initializers run before the constructor body.
        this.setTableInfo(tableInfo);
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With this Swing client property the table stops cell editing when it loses focus. Text
        // typed into a cell then reaches the model before, for example, a button reads it through
        // prepareAnswerMap.
        elementTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }


    public void setTableInfo(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
        this.init();
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    private void init()
    {
        elementMap.clear();
        DefaultTableModel tm = new DefaultTableModel() {
            // The class is taken from the value in row 0, and a null value gives String. The
            // Boolean in column 0 therefore renders as a checkbox, and numbers are right-aligned.
            public Class getColumnClass(int c) {
                // this makes numbers appear right-justified
                Object valueAt = getValueAt(0, c);
                return (valueAt == null) ? String.class : valueAt.getClass();
            }

            // The checkbox is always editable. Other columns ask TableInfo with the index shifted
            // down by one.
            public boolean isCellEditable(int row, int col) {
                if (col == 0) return true;
                return tableInfo.isColEditable(col-1);
            }
        };
        tm.addColumn("<html>&nbsp;<br>Gewählt<br>&nbsp;</html>");
        String[] s = tableInfo.getColumnNames();

        for (int i = 0; i <s.length; i++) {
            tm.addColumn(s[i]);
        }
        Iterator iter = tableInfo.getElementIterator();
        while (iter.hasNext()) {
            Object item = iter.next();
            Object[] itemRowValues = tableInfo.getRowValues(item);
            // For example, 3 item values give a 4-slot array: the values go into slots 1 to 3, and
            // slot 0 gets true. Every row therefore starts checked.
            Object[] rowValues = new Object[1 + itemRowValues.length];
            System.arraycopy(itemRowValues, 0, rowValues, 1, itemRowValues.length);
                        rowValues[0] = new Boolean(true);
            tm.addRow(rowValues);
            // The first row value is the key. A repeated key overwrites the earlier item in the
            // map, while both rows stay in the table.
            Object key = itemRowValues[0];
            elementMap.put(key, item);
        }

        // elementTable.getModel now returns the sorter, so every later read and write by row index
        // goes through it.
        TableSorter sorter = new TableSorter(tm);
        elementTable.setModel(sorter);
        sorter.setTableHeader(elementTable.getTableHeader());
        TableColumn column = null;
        TableColumnModel cm = elementTable.getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++) {
            column = cm.getColumn(i);
            int colWidth;
            if (i==0) {
                colWidth = 50;
            } else {
                colWidth = tableInfo.getColumnWidth(i-1);
            }
            // A negative width leaves the column's default sizing. Otherwise the width is both
            // preferred and maximum; the checkbox column is fixed at 50.
            if(colWidth >= 0) {
                column.setPreferredWidth(colWidth);
                column.setMaxWidth(colWidth);
            }
        }

    }


    BorderLayout borderLayout1 = new BorderLayout();
    JPanel buttonPanel = new JPanel();
    JScrollPane tableScroller = new JScrollPane();
    JButton deselectAllButton = new JButton();
    JButton selectAllButton = new JButton();
    JTable elementTable = new JTable();
    FlowLayout flowLayout1 = new FlowLayout();

    private TableInfo tableInfo;
    private Map elementMap = new HashMap();

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        deselectAllButton.setText("Auswahl löschen");
        selectAllButton.setText("Alle wählen");
        buttonPanel.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        this.add(buttonPanel, BorderLayout.NORTH);
        buttonPanel.add(selectAllButton, null);
        buttonPanel.add(deselectAllButton, null);
        this.add(tableScroller, BorderLayout.CENTER);
        tableScroller.getViewport().add(elementTable, null);
        deselectAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deselectAllButton_actionPerformed(e);
            }
        });
        selectAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectAllButton_actionPerformed(e);
            }
        });
    }


    void selectAllButton_actionPerformed(ActionEvent e) {
        TableModel tm = elementTable.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            tm.setValueAt(new Boolean(true), i, 0);
        }
    }

    void deselectAllButton_actionPerformed(ActionEvent e) {
        TableModel tm = elementTable.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            tm.setValueAt(new Boolean(false), i, 0);
        }
    }

    private TableModel getModel() {
        return elementTable.getModel();
    }

    /**
     * Covers every row whether it is checked or not. Each key maps to the cell at model column
     * tableInfo.getColumnCount() - 1, which must hold a String for the cast.
     */
    public Map<Object, String> prepareVarMap() {
        Map<Object, String> varMap = new HashMap<Object, String>();
        TableModel tm = this.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            Object elementNo = getElementNo(tm, i);
            String varName = (String) tm.getValueAt(i, tableInfo.getColumnCount() - 1);
            varMap.put(elementNo,varName);
        }
        return varMap;
    }


    /**
     * Covers every row whether it is checked or not. The cell at column tableInfo.getColumnCount()
     * is trimmed and split at each single whitespace, comma, question mark or semicolon. For
     * example, "1, 3" gives ["1", "", "3"], because the comma and the space each split. A blank
     * cell adds no entry for its key.
     */
    public Map prepareAnswerMap() {
        Map answerMap = new HashMap();
        TableModel tm = this.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            boolean selElement = ((Boolean) tm.getValueAt(i, 0)).booleanValue();
            Object elementNo = getElementNo(tm, i);
            String selScaleValueString = (String) tm.getValueAt(i, tableInfo.getColumnCount());
            selScaleValueString = selScaleValueString.trim();
            if (selScaleValueString.length() > 0) {
                String[] selScaleValues = selScaleValueString.split("[\\s\\,\\?\\;]");
                List l = new ArrayList();
                for (int n = 0; n < selScaleValues.length; n++) {
                    l.add(selScaleValues[n]);
                }
                answerMap.put(elementNo, l);
            }
        }
        return answerMap;
    }

    private Object getElementNo(TableModel tm, int i) {
        Object elementNo = tm.getValueAt(i, 1);
        return elementNo;
    }


    /**
     * Collects the keys of checked rows in the table's current row order.
     */
    public List<Object> getRelevantElementNoList() {
        List<Object> relevantElementNoList = new ArrayList<Object>();
        TableModel tm = this.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            boolean selElement = ((Boolean) tm.getValueAt(i, 0)).booleanValue();
            if (selElement) {
                Object elementNo = getElementNo(tm, i);
                relevantElementNoList.add(elementNo);
            }
        }
        return relevantElementNoList;
    }


    /**
     * Compares key with the toString of column 1 and flips only the first matching row. When no
     * row matches, nothing changes.
     */
    public void toggleSelection(String key) {
        TableModel tm = this.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if(key.equals(tm.getValueAt(i,1).toString())) {
               boolean oldSelection = ((Boolean) tm.getValueAt(i, 0)).booleanValue();
               Boolean newSelection = new Boolean(!oldSelection);
               tm.setValueAt(newSelection,i,0);
               break;
            }
        }
    }

    /**
     * Returns the live map from keys to the TableInfo elements, which is rebuilt on every
     * setTableInfo.
     */
    public Map getElementMap() {
        return elementMap;
    }

}
