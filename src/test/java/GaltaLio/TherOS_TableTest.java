package GaltaLio;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.JTableHeader;

import org.junit.Test;

public class TherOS_TableTest {

	/**
	 * Builds a Vector of cells, used both for a data row and for the header.
	 */
	private static Vector row(Object... cells) {
		return new Vector(Arrays.asList(cells));
	}

	private static Vector rows() {
		Vector data = new Vector();
		// Integer cells make column 1 sort by value.
		data.add(row("Berg", new Integer(3)));
		data.add(row("Adler", new Integer(10)));
		data.add(row("Cramer", new Integer(2)));
		return data;
	}

	/** Sorting a column maps the table's view rows to the model rows. */
	@Test
	public void sortingMapsViewRowsToModelRows() {
		TherOS_TableModel model = new TherOS_TableModel(rows(), row("Name", "Anzahl"));
		TherOS_TableSorter sorter = new TherOS_TableSorter(model);
		TherOS_Table table = new TherOS_Table(sorter, true);
		// Header clicks reach the sorter only through this header.
		sorter.setTableHeader(table.getTableHeader());

		sorter.setSortingStatus(0, TherOS_TableSorter.ASCENDING);
		assertEquals("Adler", table.getValueAt(0, 0));
		// Adler is model row 1. Cramer is model row 2 and also view row 2 (Adler, Berg, Cramer).
		assertEquals(1, sorter.modelIndex(0));
		assertEquals(2, sorter.viewIndex(2));

		// numbers compare as numbers, not as text ("10" < "2")
		sorter.setSortingStatus(0, TherOS_TableSorter.NOT_SORTED);
		sorter.setSortingStatus(1, TherOS_TableSorter.DESCENDING);
		assertEquals(new Integer(10), table.getValueAt(0, 1));
		assertEquals(new Integer(2), table.getValueAt(2, 1));

		// editing goes through the view row to the right model row
		model.setEditableColumn(0);
		// Under the descending count, view row 2 is Cramer (2).
		table.setValueAt("Cremer", 2, 0);
		assertEquals("Cremer", model.getValueAt(2, 0));
	}

	/** A click on a column head sorts it ascending, the next descending, the next restores the model order. */
	@Test
	public void headerClicksCycleSorting() {
		TherOS_TableModel model = new TherOS_TableModel(rows(), row("Name", "Anzahl"));
		TherOS_TableSorter sorter = new TherOS_TableSorter(model);
		TherOS_Table table = new TherOS_Table(sorter, false);
		sorter.setTableHeader(table.getTableHeader());
		JTableHeader header = table.getTableHeader();
		// Clicking the middle of column 0 makes sure the click lands on that column's head.
		int x = table.getColumnModel().getColumn(0).getWidth() / 2;

		// Ascending puts Adler first, descending puts Cramer first, and no sorting restores model
		// order with Berg first.
		String[] firstNames = { "Adler", "Cramer", "Berg" };
		for (String expected : firstNames) {
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
			assertEquals(expected, table.getValueAt(0, 0));
		}
	}

	/** Rows added to the model data appear in sorted place after the model reports the change. */
	@Test
	public void modelChangesAreResorted() {
		Vector data = rows();
		TherOS_TableModel model = new TherOS_TableModel(data, row("Name", "Anzahl"));
		TherOS_TableSorter sorter = new TherOS_TableSorter(model);
		sorter.setSortingStatus(0, TherOS_TableSorter.ASCENDING);
		assertEquals("Adler", sorter.getValueAt(0, 0));

		// The row is added to the backing Vector, so the sorter only learns of it from the event
		// below.
		data.add(row("Aal", new Integer(1)));
		model.fireTableDataChanged();
		assertEquals(4, sorter.getRowCount());
		assertEquals("Aal", sorter.getValueAt(0, 0));
		// Aal was appended as model row 3 but sorts first.
		assertEquals(3, sorter.modelIndex(0));
	}
}
