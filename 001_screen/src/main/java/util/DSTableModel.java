package util;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * A {@link DefaultTableModel} whose columns report the class of their first value, so that
 * numbers are edited and handed back as numbers, and which can set the column widths of its
 * table.
 */
public class DSTableModel extends DefaultTableModel {

	public DSTableModel() {
		super();
	}

	public DSTableModel(Object[] columnNames, int rowCount) {
		super(columnNames, rowCount);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The type of the first non-null value decides. With no rows, or only nulls, the column is
		// Object.
		for (int row = 0; row < getRowCount(); row++) {
			Object value = getValueAt(row, columnIndex);
			if (value != null) {
				return value.getClass();
			}
		}
		return Object.class;
	}

	/**
	 * Sets the preferred width of each column of the table; a column marked as fixed keeps that
	 * width when the table is resized.
	 */
	public void setColumnWidths(JTable table, int[] widths, boolean[] fixed) {
		// Widths beyond the column count, and columns beyond the widths, are ignored.
		int n = Math.min(widths.length, table.getColumnModel().getColumnCount());
		for (int i = 0; i < n; i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(widths[i]);
			// A null or shorter fixed array leaves the remaining columns resizable.
			if (fixed != null && i < fixed.length && fixed[i]) {
				column.setMinWidth(widths[i]);
				column.setMaxWidth(widths[i]);
			}
		}
	}
}
