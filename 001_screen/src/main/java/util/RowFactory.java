package util;

/**
 * Liefert Spaltenbezeichnungen und Zeilendaten für eine Tabelle.
 */
public interface RowFactory {
	/** @return Bezeichnungen der Spalten. */
	public Object[] getColumnIdentifiers();

	/** @return Werte der Tabellenzeile für das übergebene Objekt. */
	public Object[] getRow(Object item);
}
