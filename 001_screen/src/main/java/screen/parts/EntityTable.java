package screen.parts;

import entity.Entity;
import entity.EntityTableModel;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import util.TableSorter;

/**
 * Table of entities (an {@link EntityTableModel}, possibly behind a {@link TableSorter}) that
 * hands its selected entities to drag and drop as the bean property "transferEntity".
 */
public class EntityTable extends JTable {

	public EntityTable() {
		super();
	}

	/**
	 * Returns the entities of the selected rows, in view order.
	 */
	public Entity[] getTransferEntity() {
		int[] rows = getSelectedRows();
		TableModel tm = getModel();
		TableSorter sorter = null;
		if (tm instanceof TableSorter) {
			sorter = (TableSorter) tm;
			tm = sorter.getTableModel();
		}
		// A model that is not an entity model, behind a sorter or not, yields an empty array.
		if (!(tm instanceof EntityTableModel)) {
			return new Entity[0];
		}
		Entity[] entities = new Entity[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// Selected rows are view rows; a sorter maps them to model rows, otherwise they are
			// the same.
			int modelRow = sorter == null ? rows[i] : sorter.modelIndex(rows[i]);
			entities[i] = ((EntityTableModel) tm).getEntityAtLine(modelRow);
		}
		return entities;
	}
}
