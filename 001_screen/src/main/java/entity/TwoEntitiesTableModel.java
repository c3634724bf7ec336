package entity;

import java.util.ArrayList;
import java.util.List;

import persister.BasePersister;

import util.SwingUtil;

/**
 * Table model that appends columns of a second entity, found per row through the foreign key field
 * fkName of the primary entity. Second-table columns follow the primary columns in index order.
 */
public class TwoEntitiesTableModel<E1 extends Entity, E2 extends Entity> extends EntityTableModel<E1> {

	// Konfigurationen für zweiten Entity-Persister (weitere Felder etc.)
	private BasePersister<E2> secondPersister;
	private String fkName;
	private String[] columnFields2;
	
	// Zwischenspeicher die zweiten Kennwerte
	private List<E2> data2 = new ArrayList<E2>();
	private String additionalWhereClause2;

	public TwoEntitiesTableModel(
			BasePersister<E1> persister, 
			Test test,
			String additionalWhereClause, 
			String[] columnFields, 
			String[] columnNames, 
			int[] columnWidths,
			boolean[] columnWidthFixed, 
			// folgende 3 Parameter müssen gesetzt sein, um eine zweite Tabelle anzuhängen:
			// secondPersister != null, fkName != null, columnFields2.length != 0
			BasePersister<E2> secondPersister, 
			String fkName, 
			String[] columnFields2) 
	{
		this(persister, test, additionalWhereClause, columnFields, columnNames, columnWidths, columnWidthFixed, secondPersister, fkName, columnFields2, null);
	}

	public TwoEntitiesTableModel(
			BasePersister<E1> persister, 
			Test test,
			String additionalWhereClause, 
			String[] columnFields, 
			String[] columnNames, 
			int[] columnWidths,
			boolean[] columnWidthFixed, 
			// folgende 3 Parameter müssen gesetzt sein, um eine zweite Tabelle anzuhängen:
			// secondPersister != null, fkName != null, columnFields2.length != 0
			BasePersister<E2> secondPersister, 
			String fkName, 
			String[] columnFields2,
			// Der folgende Parameter ist optional, kann null sein. Wenn gesetzt, führt er zum WHERE-Zusatz beim Load
			// der zweiten Tabelle
			String additionalWhereClause2) 
	{
		super(persister, test, additionalWhereClause, columnFields, columnNames, columnWidths, columnWidthFixed);
		
		this.secondPersister = secondPersister;
		this.fkName = fkName;
		this.columnFields2 = columnFields2;
		this.additionalWhereClause2 = additionalWhereClause2;

		// Loads both tables at construction; the fields must be assigned first because refreshData
		// reads them.
		refreshData();
	}
	
	/**
	 * Lädt die Daten nur, wenn ein Fremdschlüsselname gesetzt ist;
	 * sonst geschieht nichts.
	 */
	@Override
	public void refreshData() {
		// Without a foreign key nothing is loaded at all, not even the primary table.
		if (fkName != null) {
			super.refreshData();
			data2 = new ArrayList<E2>();
			int rc = getRowCount();
			for (int i = 0; i < rc; i++) {
				refreshSecondEntityAtRow(i);
			}
		}
	}
	
	@Override
	public int getColumnCount() {
		// columnFields2 must not be null, or this throws a NullPointerException.
		return columnFields.length + columnFields2.length;
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		if (col < columnFields.length) {
			return super.getValueAt(row, col);
		} else {
			Entity entity2 = data2.get(row);
			Object value =  entity2 == null ? null : entity2.get(columnFields2[col - columnFields.length]);
			if (value instanceof String) {
				value = SwingUtil.getRawText((String) value);
			}
			return value;
		}
	}

	/**
	 * Liefert für Spalten der zweiten Tabelle das zugehörige Entity. Fehlt es,
	 * wird ein neues erzeugt und mit Test-Id und Fremdschlüssel der Zeile
	 * initialisiert.
	 */
	@Override
	public Entity getRowEntity(int row, int col) {
		if (col < columnFields.length) {
			return super.getRowEntity(row, col);
		} else {
			E1 primaryEntity = getEntityAtLine(row);
			E2 secondaryEntity = data2.get(row);
			// A missing second entity is created lazily and stored in the row, so later edits of
			// that cell reach the same object; it is not persisted until saveChangedData.
			if (secondaryEntity == null) {
				secondaryEntity = secondPersister.createNewEntity();
				secondaryEntity.setTestId(primaryEntity.getTestId());
				secondaryEntity.set(fkName, primaryEntity.get(fkName));
				setAdditionalInitValues4NewEntity(secondaryEntity, row);
				data2.set(row, secondaryEntity);
			}
			return secondaryEntity;
		}
	}

	/**
	 * Für Zusatzinitialisierungen von Spalten, die nicht direkt editiert werden können,
	 * sondern erst nachträglich initialisiert werden müssen, beispielsweise als
	 * (sprechender) Name (abhängig von einem ausgelesenen ID-Namen-Konzept)
	 * 
	 * @param newEntity Das neu erzeugte Entity
	 * @param row Index in der Tabelle
	 */
	public void setAdditionalInitValues4NewEntity(Entity newEntity, int row) {
		// do nothing - to be overridden by subclasses
	}
	
	@Override
	protected String getColumnFieldName(int col) {
		if (col < columnFields.length) {
			return super.getColumnFieldName(col);
		} else {
			return columnFields2[col - columnFields.length];
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (col < columnFields.length) {
			return super.isCellEditable(row, col);
		} else {
			return isEditableSecondEntity();
		}
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		super.setValueAt(value, row, col);
	}

	private boolean editableSecondEntity = false;
	public boolean isEditableSecondEntity() {
		return editableSecondEntity;
	}
	public void setEditableSecondEntity(boolean editableSecondEntity) {
		this.editableSecondEntity = editableSecondEntity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void saveChangedData() {
		// Second entities of changed rows are written before the primary rows; rows without a
		// second entity are skipped.
		if (rowChanged != null) {
			for ( int i = 0; i < rowChanged.length; i++) {
				if (rowChanged[i] == true) {
					E2 e = data2.get(i);
					if (e != null) {
						secondPersister.update(e);
					}
				}
			}
		}
		super.saveChangedData();
	}	

	public void refreshSecondEntityAtRow(int row) {
		E1 e = getEntityAtLine(row);
		Object fk = e.get(fkName);
		// A Long key is looked up by number; any other non-empty value is looked up by its text,
		// and only the first match is used. A null or empty key leaves the row empty.
		if (fk instanceof Long) {  
			Long l = (Long)fk;
			E2 boundEntity = secondPersister.retrieveByNumber(test, l, additionalWhereClause2);
			// The list is padded with nulls so that the index exists before it is set, also when
			// rows are refreshed out of order.
			ensureSize(data2, row+1);
			data2.set(row, boundEntity);
		} else {
			String s = fk == null ? null : fk.toString();
			if (s != null && !"".equals(fk)) {
				List<E2> boundEntityList = secondPersister.retrieveByName(test, s, additionalWhereClause2);
				E2 boundEntity = null;
				if (!boundEntityList.isEmpty()) {
					boundEntity = boundEntityList.get(0);
				}
				ensureSize(data2, row+1);
				data2.set(row, boundEntity);
			} else {
				ensureSize(data2, row+1);
				data2.set(row, null);
			}
		}
	}
	
	private void ensureSize(@SuppressWarnings("rawtypes") List data, int minSize) {
		if (data != null) {
			while (data.size() < minSize) {
				data.add(null);
			}
		}
	}
	
	/**
	 * Does nothing until the parent has created its change flags; the row must lie inside that
	 * array.
	 */
	public void setRowChanged(int row, boolean changed) {
		if (rowChanged != null) {
			rowChanged[row] = changed;
		}
	}
}
