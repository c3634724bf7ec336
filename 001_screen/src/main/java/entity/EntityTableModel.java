package entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import persister.BasePersister;

import util.SwingUtil;

/**
 * Diese Klasse ist das Swing-Tabellen-Modell für Entity-Objekte.
 * Es unterstützt verschiedene Tabellendarstellungen.
 * 
 * Die Daten werden über einen Persister abgespeichert.
 * Die Spalten werden darüber beschrieben, welches Feld aus der entsprechenden
 * Entity verwendet wird.
 * 
 * Geänderte Zeilen werden erst mit <code>saveChangedData()</code> bzw. <code>refreshData()</code> gespeichert.
 */
public class EntityTableModel<E extends Entity> extends AbstractTableModel {

    /**
     * Der Persister, über den die Daten aus der Datenbank bezogen werden.
     */
    private BasePersister persister = null;

    /**
     * Der Name der Spalte, nach der sortiert werden soll.
     */
    private String orderBy = null;

    /**
     * Die Gesamte Testbeschreibung (zum Filter für die Anzeige).
     */
    protected Test test;

    /**
     * Weitere WHERE-Klausel.
     */
    private String additionalWhereClause;

    /**
     * Die Namen der Spalten (anzuzeigender Text in der Tabelle).
     */
    private String[] columnNames;
    
    /**
     * Die Feldnamen, aus denen die Spalteninhalte genommen werden sollen.
     */
    protected String[] columnFields;

    /**
     * Tabellenzeilen, die geändert wurden.
     */
    protected boolean[] rowChanged;

    /**
     * Die eigentlichen Tabellendaten.
     */
    private List<E> data;

    /**
     * Breiten für die Standard-Darstellung der Spalten.
     */
    private int[] columnWidths;

    /**
     * Definiert für die einzelnen Spalten, ob jeweils die Breite fest sein soll (dann wird nichts konfigurierbar sein).
     */
    private boolean[] columnWidthFixed;

    /**
     * columnModel, für das die entsprechende Breite eingestellt wurde.
     */
    private TableColumnModel columnModel;

    /**
     * Standard-Konstruktor.
     * @param persister Der Persister, über den das Bezug der Daten stattfinden wird.
     * @param test STC-Test, zu dem die Daten geholt werden sollen.
     * @param additionalWhereClause zusätzliche SQL-Where-Klausel
     * @param columnFields Liste der Feldnamen, die für die Spalten angezeigt werden sollen.
     */
    public EntityTableModel(BasePersister persister, Test test, String additionalWhereClause, String[] columnFields) {
        // Column field names double as header texts, and no widths are set, so the column model
        // keeps its own sizing.
        this(persister, test, additionalWhereClause, columnFields, columnFields, null, null);
    }

    /**
     * Erweiterter Konstruktor für verschiedene Anzeigevarianten.
     * @param persister Der Persister, über den das Bezug der Daten stattfinden wird.
     * @param test STC-Test, zu dem die Daten geholt werden sollen.
     * @param additionalWhereClause zusätzliche SQL-Where-Klausel
     * @param columnFields Liste der Feldnamen, die für die Spalten angezeigt werden sollen.
     * @param columnNames Liste der Spaltennamen, die angezeigt werden sollen.
     * @param columnWidths Liste der Standard-Breiten für die Spalten
     * @param columnWidthFixed Liste, ob die Breite der jeweiligen Spalte fest sein soll
     * 
     */
    public EntityTableModel(BasePersister<E> persister, Test test, String additionalWhereClause, String[] columnFields, String[] columnNames, int[] columnWidths, boolean[] columnWidthFixed) {
        // Both checks run before any field is set, because the constructor ends by loading data
        // through the persister and the columns.
        if (persister == null) {
            throw new NullPointerException("EntityTableModel: persister ist null.");
        }

        if (columnFields == null) {
            throw new NullPointerException("EntityTableModel: columnFields ist null.");
        }

        this.persister = persister;
        this.test = test;
        this.additionalWhereClause = additionalWhereClause;
        this.columnFields = columnFields;

        // Column names and widths must be set before the first load, since refreshData fires a
        // table event that may read them.
        setColumnNames(columnNames);
        // At this point columnModel is still null, so this only stores the widths; they are
        // applied once updateColumnModelSettings gets a model.
        setColumnWidths(columnWidths, columnWidthFixed);

        // Standard-Sortierung
        setOrderByColumn(0);

        // das Laden der Daten findet in dieser Methode statt:
        refreshData();
    }

	/**
     * Die Daten neu aus der Datenbank holen
     */
    public void refreshData() {
        // Pending edits are written first; otherwise replacing the list would drop them. On the
        // very first call rowChanged is null and nothing is saved.
        saveChangedData();
        data = persister.retrieveMany(test, additionalWhereClause, orderBy);
        // The change flags are rebuilt to match the new row count, so indexes into rowChanged and
        // data always line up.
        rowChanged = new boolean[data.size()];
        fireTableDataChanged();
    }

    /**
     * Hier wird beschrieben, daß die Werte einer Spalte in die andere Spalte
     * kopiert werden sollen, wenn diese nicht gesetzt sein sollte.
     * @param columnFrom
     * @param columnTo
     */
    public void addAutoCopyColumns(int columnFrom, int columnTo) {
        // A later call with the same source column replaces the earlier target, because the map
        // holds one target per source.
        autoCopyColumns.put(new Integer(columnFrom), new Integer(columnTo));
    }

    /**
     * Speichert die geänderten Zeilen über den Persister.
     */
    public void saveChangedData() {
        if (rowChanged != null) {
            for (int i=0; i<rowChanged.length; i++) {
                if (rowChanged[i]) {
                    E e = data.get(i);
                    // A row's flag is cleared only after update returns; if update throws, that
                    // row and all later ones stay marked.
                    persister.update(e);
                    rowChanged[i] = false;
                }
            }
        }
    }

    private void setColumnWidths(int[] columnWidths, boolean[] columnWidthFixed) {
        this.columnWidths = columnWidths;
        this.columnWidthFixed = columnWidthFixed;
        updateColumnModelSettings(columnModel);
    }

    /**
     * Bei Änderung des Spaltenmodels müssen hier die persistierten Breiten eingesetzt werden.
     * @param columnModel
     */
    public void updateColumnModelSettings(TableColumnModel columnModel) {
        this.columnModel = columnModel;
        // This is a no-op while no model is known or no widths were given; the model is still
        // remembered for later width changes.
        if ((columnModel == null) || (columnWidths == null)) {
            return;
        }
        for (int i=0; i<columnWidths.length; i++) {
            // columnWidths must not be longer than the model's column count, or getColumn throws.
            TableColumn column = columnModel.getColumn(i);
            column.setPreferredWidth(columnWidths[i]);
            // Column 0 is always fixed to its width, whatever columnWidthFixed says for it.
            if ((i == 0) || ((columnWidthFixed != null) && (columnWidthFixed[i]))) {
                column.setMinWidth(columnWidths[i]);
                column.setMaxWidth(columnWidths[i]);
            }
        }
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public void setOrderByColumn(int columnNo) {
        if (columnNo < columnFields.length) {
            // The first two characters of the field name are dropped to form the ORDER BY name, so
            // "dbItemNo" sorts by "ItemNo". Field names shorter than two characters throw here.
            this.orderBy = columnFields[columnNo].substring(2);
            // Changing the sort order reloads at once and saves pending edits first. An index past
            // the end is ignored without reloading.
            refreshData();
        }
    }
    
    @Override
    public int getColumnCount() {
        return columnFields.length;
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public String getColumnName(int col) {
        // When column names are null, any header lookup throws; the short constructor therefore
        // passes the field names.
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        // Values are read by field name from the entity, not by column position in the persister.
        Object value = data.get(row).get(columnFields[col]);
        if (filterCustomTags && (value instanceof String)) {
            value = SwingUtil.getRawText((String)value);
        }
        return value;
    }

    @Override
    public Class getColumnClass(int c) {
        // The type is taken from row 0, so an empty table gives Object, and a null in row 0 makes
        // the whole column Object.
        if (data.isEmpty()) {
            return Object.class;
        }
        Object value = getValueAt(0, c);
        if (value != null) {
            return value.getClass();
        } else {
            return Object.class;
        }
    }

    public E getEntityAtLine(int row) {
        return data.get(row);
    }

    /**
     * Eine Zelle ist bearbeitbar, wenn sie nicht in der ersten Spalte steht
     * und zusätzlich das Tabellenmodell so eingestellt ist, daß überhaupt änderbar ist.
     * @param row
     * @param col
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        // Column 0 is never editable; it also serves as the fixed-width key column.
        if ((col >= 1) && isEditable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Diesem boolean wird festgestellt, ob das Tabellenmodell grundsätzlich änderbar sein soll oder nicht.
     */
    private boolean editable = false;

    /**
     * Werte aus Spalten, die hierin als Key enthalten sind (int als Spaltennr.),
     * werden automatisch in die Spalte förtgeschrieben, deren Nr. hier als value stehen.
     */
    private Map<Integer, Integer> autoCopyColumns = new HashMap<Integer, Integer>();

    /**
     * Den der Zeile zugrunde liegenden Wert holen
     */
    public Entity getRowEntity(int row, int col) {
        return data.get(row);
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        Entity e = getRowEntity(row, col);
        if (value instanceof ValuePair) {
            // Value pairs are stored as their store string, not as the object itself.
            e.set(getColumnFieldName(col), ((ValuePair)value).getStoreString());
        } else {
            e.set(getColumnFieldName(col), value);
        }
        // Marking the row only flags it; nothing is written until saveChangedData or refreshData.
        rowChanged[row] = true;
        fireTableCellUpdated(row, col);
        // Empty or null input never triggers auto-copy; that way clearing a cell leaves the target
        // untouched.
        if ((value != null) && !(value.toString().equals(""))) {
            Integer copyColumnNo = autoCopyColumns.get(new Integer(col));
            if (copyColumnNo != null) {
                Object copyColumnValue = getValueAt(row, copyColumnNo);
                // The target is filled only while blank, so a value the user typed there is never
                // overwritten. The recursive call can chain further copies.
                if (copyColumnValue == null || copyColumnValue.toString().trim().equals("")) {
                    if (value instanceof String) {
                        // Tags are stripped before copying, so the target gets the plain text.
                        value = SwingUtil.getRawText((String)value);
                    }
                    setValueAt(value, row, copyColumnNo);
                }
            }
        }
    }

    protected String getColumnFieldName(int col) {
        return columnFields[col];
    }

    /**
     * Ist das Tabellenmodell grundsätzlich änderbar?
     */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Liefert den für bestimmte Entities nötigen Index in dieser Tabelle
     */
    public int getItemIndex(E lookupItem) {
        if (lookupItem == null) {
            return -1;
        }
        Iterator<E> dataIterator = data.iterator();
        int i=0;
        while (dataIterator.hasNext()) {
            E item = dataIterator.next();
            // Matching uses the numeric dbId only, so two different objects from separate loads
            // still match; == is fine as long as dbId is a primitive.
            if (lookupItem.dbId == item.dbId) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public void setAdditionalWhereClause(String additionalWhereClause) {
        this.additionalWhereClause = additionalWhereClause;
    }

    /**
     * Diese Eigenschaft steuert, ob in Strings enthaltene Tags
     * für die Anzeige entfernt werden sollen.
     */
    private boolean filterCustomTags= true;

    /**
     * Parameter, einschalten, ob gefiltert werden soll oder nicht
     * @param filterCustomTags
     */
    public void setFilterCustomTags(boolean filterCustomTags) {
        this.filterCustomTags = filterCustomTags;
    }

    public List<E> getData() {
        // The live list is returned; changes to it alter what the table shows without firing
        // events.
        return data;
    }
}
