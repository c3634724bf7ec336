/*
 * Shows one ZPT_FB_Beschreibung as a two-column table of label and value rows and copies edits
 * back into it. updateView takes the entity from the Editor base and init rebuilds the table from
 * its getters; some rows appear only when the feature set allows all categories. updateEntity
 * commits any open cell edit, then hands each row's value to the setter chosen by the row's label
 * text and stamps the last-change date. The label constants are therefore the shared key between
 * building and reading rows. updateView must run first, because until then the table and entity
 * are null and updateEntity returns without changes.
 */
package screen.parts.editpanels;

import GaltaLio.TherOS_Print;

import entity.ZPT_FB_Beschreibung;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ralritix.TestDesigner;

import screen.frames.RootFrame;

import util.SQLString;
import util.TableSorter;
import util.Zpt_Table;
import util.Zpt_TableModel;

/** TestBeschreibung: Editiert und Anzeigt die FB_Beschreibung */
@SuppressWarnings("serial")
public class TestDescriptionEditPanel extends Editor<ZPT_FB_Beschreibung> {

	/**
	 * Entity captured by the last updateView; updateFB_Beschreibung writes into this same object
	 * rather than calling getEntity() again.
	 */
	private  ZPT_FB_Beschreibung fbBeschreibung;


	/**
	 * initialize runs before setInitComplete(true), so the scroll pane is already in place once
	 * the base class counts the panel as ready.
	 */
	public TestDescriptionEditPanel(RootFrame rootFrame) {
		super(rootFrame);
		initialize();
		setInitComplete(true);
	}

	public TestDescriptionEditPanel() {
		initialize();
		setInitComplete(true);
	}

	/**
	 * Only the empty scroll pane is added here; init later puts the table into its viewport.
	 * BorderLayout.CENTER lets the pane fill whatever space the parent gives beyond the small
	 * 50x50 preferred size.
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setSize(new Dimension(50, 50));
		this.setPreferredSize(this.getSize());
		this.setToolTipText("Legen Sie hier detaillierte inhaltliche Informationen zum Test fest.");
		this.add(jScrollPane1, BorderLayout.CENTER);
	}

	/**
	 * Does nothing until init has built a table.
	 */
	public void focusFirstComponent() {
		if (table != null) {
			table.requestFocusInWindow();
		}
	}

	@Override
	public void updateView() {
		// A null entity leaves the previous table on screen unchanged.
		fbBeschreibung = getEntity();
		if (fbBeschreibung != null) {
			init();
		}
	}



	@Override
	public void updateEntity() {
		updateFB_Beschreibung();
	}

	/**
	 * Field initializers run before the constructor body, so initialize can add this pane even
	 * though it is declared below it.
	 */
	private JScrollPane jScrollPane1 = new JScrollPane();
	private TableSorter tableSorter;
	private Zpt_Table table;

	/**
	 * Each constant is both the visible text in column 0 and the key matched in
	 * updateFB_Beschreibung, so all of them must stay distinct from one another.
	 */
	private static final String WIEVIEL_MAL_5_MINUTEN = "MULTIPLIKATOR für Abrechnung (á 5 Minuten)";
	private static final String BEGRUENDUNG_2_FUER_ABRECHNUNG = "BEGRÜNDUNG für Testdurchführung (bei Nachfrage durch KV) 2";
	private static final String BEGRUENDUNG_1_FUER_ABRECHNUNG = "BEGRÜNDUNG für Testdurchführung (bei Nachfrage durch KV) 1";
	private static final String AUSWERTEREGEL = "AUSWERTEREGELN für SUBTESTS";
	private static final String ÄNDERUNGS_PROTOKOLL = "ÄNDERUNGSPROTOKOLL";
	private static final String EINGABE_DATUM = "EINGABE DATUM";
	private static final String FUNKTION = "FUNKTION";
	private static final String EINSATZ_ENDE = "EINSATZ ENDE";
	private static final String MESSZEITPUNKT = "MESSZEITPUNKT";
	private static final String EINSATZ_BEGINN = "EINSATZ BEGINN";
	private static final String KOMMENTAR = "SONSTIGES";
	private static final String WEITERE_LITERATUR = "WEITERE LITERATUR";
	private static final String LITERATUR_KRITERIEN = "LITERATUR KRITERIEN";
	private static final String SUBSKALEN_ITEM = "DEFINITION DER SUBTESTS (bei Umpolung '-' vor Itemnummer)";
	private static final String BESCHREIBUNG = "BESCHREIBUNG des Tests";
	private static final String ORIGINAL = "gegebenenfalls fremdsprachiges ORIGINAL";
	private static final String VEROEFFENTLICHT = "LITERATURANGABE";
	private static final String UMPOLUNG = "UMPOLUNG";
	private static final String AUTOREN = "AUTOREN";
	private static final String ABKUERZUNG = "ABKÜRZUNG des Tests";
	private static final String LIZENZ_BEI_DALVOTIX = "LIZENZ BEI DALVOTIX-VERLAG (ja/nein)";
	private static final String LIZENZ_BEI_ANDEREM_VERLAG = "LIZENZ BEI ANDEREM VERLAG (Verlag eintragen)";


	void init() {
		// Rows passed this flag as their first argument are added only when it is true; rows
		// passed true always appear.
		boolean enabled = TestDesigner.getFeatureSet().isShowAllTestDescriptionCategories();
		java.util.Vector<String> columnNamesV = new java.util.Vector<String>();
		// Two blank headers, one for the label column and one for the value column.
		columnNamesV.add("");
		columnNamesV.add("");

		java.util.Vector<Vector> rowData = new java.util.Vector<Vector>();

		// Zeilen mit enabled == false werden nur bei vollem Feature-Set angezeigt

		addDescriptionRow(true, rowData, ABKUERZUNG, fbBeschreibung.getKuerzel());

		addDescriptionRow(true, rowData, BESCHREIBUNG, fbBeschreibung.getBeschreibung());


		addDescriptionRow(true, rowData, AUTOREN, fbBeschreibung.getAutoren());


		addDescriptionRow(true, rowData, VEROEFFENTLICHT, fbBeschreibung.getVeroeffentlicht());


		addDescriptionRow(enabled, rowData, LIZENZ_BEI_DALVOTIX, fbBeschreibung.getLizenz_bei_dalvotix());


		addDescriptionRow(enabled, rowData, LIZENZ_BEI_ANDEREM_VERLAG, fbBeschreibung.getLizenz_bei_anderem_verlag());


		addDescriptionRow(true, rowData, ORIGINAL, fbBeschreibung.getOriginal());


		addDescriptionRow(enabled, rowData, LITERATUR_KRITERIEN, fbBeschreibung.getKrit_lit());


		addDescriptionRow(true, rowData, WEITERE_LITERATUR, fbBeschreibung.getWeitere_lit());


		addDescriptionRow(true, rowData, SUBSKALEN_ITEM, fbBeschreibung.getSubskalen_item());


		addDescriptionRow(enabled, rowData, AUSWERTEREGEL, fbBeschreibung.getAuswerte_regel());


		addDescriptionRow(enabled, rowData, UMPOLUNG, fbBeschreibung.getUmpolung());


		// The int is turned into text so the text editor can edit it; updateFB_Beschreibung parses
		// it back.
		addDescriptionRow(true, rowData, WIEVIEL_MAL_5_MINUTEN, ""+fbBeschreibung.getMultiplikator());


		addDescriptionRow(enabled, rowData, FUNKTION, fbBeschreibung.getFunktion_zpt());


		// Dates are shown as strings and converted back with SQLString.stringToDateToDDMMYYYY when
		// saved.
		addDescriptionRow(enabled, rowData, EINSATZ_BEGINN, SQLString.dateTostringToDDMMYYYYToShow(fbBeschreibung.getZpt_einsatz()));


		addDescriptionRow(enabled, rowData, EINSATZ_ENDE, SQLString.dateTostringToDDMMYYYYToShow(fbBeschreibung.getEinsatz_ende()));


		addDescriptionRow(enabled, rowData, MESSZEITPUNKT, fbBeschreibung.getMesszeitpunkt());


		addDescriptionRow(true, rowData, BEGRUENDUNG_1_FUER_ABRECHNUNG, fbBeschreibung.getBegruendung1());


		addDescriptionRow(true, rowData, BEGRUENDUNG_2_FUER_ABRECHNUNG, fbBeschreibung.getBegruendung2());


		addDescriptionRow(enabled, rowData, KOMMENTAR, fbBeschreibung.getKommentar());


		addDescriptionRow(enabled, rowData, EINGABE_DATUM, SQLString.dateTostringToDDMMYYYYToShow(fbBeschreibung.getEingabe_datum()));


		addDescriptionRow(enabled, rowData, ÄNDERUNGS_PROTOKOLL, fbBeschreibung.getAenderungsprotokoll());

		// Row order here is the display order, since each row is appended as it is built.
		Zpt_TableModel tableModel = new Zpt_TableModel(rowData, columnNamesV);

		tableSorter = new TableSorter(tableModel);
		table = new Zpt_Table(tableSorter, false);
		table.addMouseListener(new JTableComponentMouseListener(table));
		tableSorter.setTableHeader(table.getTableHeader());

		// The table shown is built directly on tableModel; tableSorter wraps the same model and
		// updateFB_Beschreibung reads values back through it.
		table = new Zpt_Table(tableModel, false);
		// Marks column 1, the values, as the editable column; the labels in column 0 stay fixed.
		tableModel.setEditableColumn(1);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(170);
		col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(600);

		// One renderer serves every cell and also grows row heights to fit wrapped text.
		table.setDefaultRenderer(Object.class, new ColorRenderer(true));
		table.getColumnModel().getColumn(1).setCellEditor(new ColorEditor());
		// Swing's terminateEditOnFocusLost ends editing when focus leaves the table, and
		// autoStartsEdit lets a keystroke start editing the selected cell.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		table.putClientProperty("JTable.autoStartsEdit", Boolean.TRUE);
		jScrollPane1.setViewportView(table);

	}

	/**
	 * A row is built as [label, value]. When enabled is false nothing is added, so that entity
	 * field never reaches the table and updateFB_Beschreibung leaves it untouched.
	 */
	@SuppressWarnings("unchecked")
	private void addDescriptionRow(boolean enabled, java.util.Vector<Vector> rowData, String displayName, Object value) {

		if (enabled) {
			java.util.Vector<Object> colData = new java.util.Vector<Object>();
			colData.add(displayName);
			colData.add(value);
			rowData.add(colData);
		}

	}



	private void updateFB_Beschreibung() {
		// Stopping the editor first pushes text still being typed into the model; without it the
		// last edit would be missing from the loop below.
		if (table != null && table.getCellEditor() != null) {
			table.getCellEditor().stopCellEditing();
		}

		if (table == null || fbBeschreibung == null) {
			return;
		}

		// Values are read back by label, not by position, so any subset or order of rows maps to
		// the right setters.
		for (int i = 0; i < table.getRowCount(); i++) {
			String displayName = ((String) tableSorter.getValueAt(i, 0));
			Object value =  tableSorter.getValueAt(i, 1);
			String valueAsString = null;
			Boolean valueAsBoolean = null;
			// A String fills valueAsString and a Boolean fills valueAsBoolean; the other variable
			// stays null, so a Boolean row passes null to any string setter it matches.
			if (value instanceof String) {
				valueAsString = (String) value;
			}
			else {
				if (value instanceof Boolean) {
					valueAsBoolean = (Boolean) value;
				}
			}

			// Each label matches at most one of these branches; a label that matches none is
			// skipped.
			if (displayName.equals(ABKUERZUNG)) {
				fbBeschreibung.setKuerzel(valueAsString);
			}

			if (displayName.equals(AUTOREN)) {
				fbBeschreibung.setAutoren(valueAsString);
			}

			if (displayName.equals(UMPOLUNG)) {
				fbBeschreibung.setUmpolung(valueAsString);
			}

			if (displayName.equals(VEROEFFENTLICHT)) {
				fbBeschreibung.setVeroeffentlicht(valueAsString);
			}

			if (displayName.equals(ORIGINAL)) {
				fbBeschreibung.setOriginal(valueAsString);
			}

			if (displayName.equals(BESCHREIBUNG)) {
				fbBeschreibung.setBeschreibung(valueAsString);
			}

			if (displayName.equals(SUBSKALEN_ITEM)) {
				fbBeschreibung.setSubskalen_item(valueAsString);
			}

			if (displayName.equals(LITERATUR_KRITERIEN)) {
				fbBeschreibung.setKrit_lit(valueAsString);
			}

			if (displayName.equals(WEITERE_LITERATUR)) {
				fbBeschreibung.setWeitere_lit(valueAsString);
			}

			if (displayName.equals(KOMMENTAR)) {
				fbBeschreibung.setKommentar(valueAsString);
			}

			// The typed date text is converted back through SQLString before it is stored.
			if (displayName.equals(EINSATZ_BEGINN)) {
				fbBeschreibung.setZpt_einsatz(SQLString.stringToDateToDDMMYYYY(valueAsString));
			}

			if (displayName.equals(MESSZEITPUNKT)) {
				fbBeschreibung.setMesszeitpunkt(valueAsString);
			}

			if (displayName.equals(EINSATZ_ENDE)) {
				fbBeschreibung.setEinsatz_ende(SQLString.stringToDateToDDMMYYYY(valueAsString));
			}

			if (displayName.equals(FUNKTION)) {
				fbBeschreibung.setFunktion_zpt(valueAsString);
			}

			if (displayName.equals(EINGABE_DATUM)) {
				fbBeschreibung.setEingabe_datum(SQLString.stringToDateToDDMMYYYY(valueAsString));
			}

			if (displayName.equals(ÄNDERUNGS_PROTOKOLL)) {
				fbBeschreibung.setAenderungsprotokoll(valueAsString);
			}

			if (displayName.equals(AUSWERTEREGEL)) {
				fbBeschreibung.setAuswerte_regel(valueAsString);
			}

			if (displayName.equals(BEGRUENDUNG_1_FUER_ABRECHNUNG)) {
				fbBeschreibung.setBegruendung1(valueAsString);
			}

			if (displayName.equals(BEGRUENDUNG_2_FUER_ABRECHNUNG)) {
				fbBeschreibung.setBegruendung2(valueAsString);
			}

			// For text that is not an integer, such as "abc" or an empty field, the exception is
			// swallowed and the entity keeps its previous multiplier; "3" stores 3.
			if (displayName.equals(WIEVIEL_MAL_5_MINUTEN)) {
				try {
					int valueAsInt = Integer.parseInt(valueAsString);
					fbBeschreibung.setMultiplikator(valueAsInt);
				}
				catch(NumberFormatException e) {
				}
			}

			// Only this row stores the Boolean from a checkbox; if the cell holds anything else,
			// null is passed.
			if (displayName.equals(LIZENZ_BEI_DALVOTIX)) {
				fbBeschreibung.setLizenz_bei_dalvotix(valueAsBoolean);
			}

			if (displayName.equals(LIZENZ_BEI_ANDEREM_VERLAG)) {
				fbBeschreibung.setLizenz_bei_anderem_verlag(valueAsString);
			}
		}

		// Set on every save, even when no cell changed.
		fbBeschreibung.setLetzte_aenderung(new Date());

	}


	/**
	 * Edits value cells with a checkbox for Boolean values and a word-wrapping text area in a
	 * scroll pane for everything else. editorComponent records which one was handed out so
	 * getCellEditorValue returns the matching type.
	 */
	public class ColorEditor extends AbstractCellEditor
	implements TableCellEditor
	{
		// This is the component that will handle the editing
		// of the cell value
		JComponent editorComponent;

		JTextArea textEditorComponent = new JTextArea();
		JCheckBox checkBoxEditorComponent = new JCheckBox();
		JScrollPane scroller;

		public ColorEditor() {
			textEditorComponent.setFont((new JLabel()).getFont());
			textEditorComponent.setLineWrap(true);
			textEditorComponent.setWrapStyleWord(true);
			scroller = new JScrollPane(textEditorComponent);
			scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value,
				boolean isSelected,
				int row, int column) {

			// The checkbox is made transparent so the cell background shows through, matching the
			// renderer.
			if (value instanceof Boolean) {
				editorComponent = checkBoxEditorComponent;
				checkBoxEditorComponent.setSelected(((Boolean) value).booleanValue());
				checkBoxEditorComponent.setOpaque(false);

				return editorComponent;

			}
			else {
				editorComponent = textEditorComponent;

				if(value != null) {
					// A null value opens as an empty text, which then saves as "" rather than
					// null.
					textEditorComponent.setText(value.toString());
				}
				else {
					textEditorComponent.setText("");
				}

				// Set the size of the editor component and
				// tell the JTable to size the row
				// to accomodate the editor component

				int height = table.getRowHeight(row);
				int width = table.getColumnModel().getColumn(column).getWidth();
				editorComponent.setSize(width, height);
				if( table.getRowHeight(row) != height ) {
					table.setRowHeight(row, height);
				}

				// The scroll pane is returned rather than the bare text area, so long text can
				// scroll while it is edited.
				return scroller;

			}

		}

		// This method is called when editing is completed.
		// It must return the new value to be stored in the cell.
		public Object getCellEditorValue() {
			// Compares against the editor chosen in the last getTableCellEditorComponent call, so
			// a Boolean cell yields a Boolean and other cells yield a String.
			if (editorComponent == checkBoxEditorComponent) {
				return Boolean.valueOf(checkBoxEditorComponent.isSelected());
			}
			else {

				return textEditorComponent.getText();

			}
		}
	}



	/**
	 * One shared instance draws every non-Boolean cell by resetting its text on each call. It uses
	 * the label font and word wrapping so long values show across several lines.
	 */
	public class ColorRenderer extends JTextArea implements
	TableCellRenderer
	{
		Border unselectedBorder = null;
		Border selectedBorder = null;
		boolean isBordered = true;


		public ColorRenderer( boolean isBordered )
		{
			this.isBordered = isBordered;
			setOpaque(true); // MUST do this for background to show up.
			setFont((new JLabel()).getFont());
			setLineWrap(true);
			setWrapStyleWord(true);
		}

		public Component getTableCellRendererComponent(
				JTable table, Object value,
				boolean isSelected, boolean hasFocus,
				int row, int column) {

			// A new checkbox is made on each call for Boolean cells; the shared text area is
			// returned for all other values.
			if (value instanceof Boolean) {
				JCheckBox cb = new JCheckBox();
				cb.setSelected(((Boolean) value).booleanValue());
				cb.setOpaque(false);

				return cb;
			}
			else {

				if(value != null) {
					setText(value.toString());
				}
				else {
					setText("");
				}

				// Setting the column width first makes the text area wrap at that width, so its
				// preferred height matches the wrapped line count. For example, if a text needs 48
				// pixels and the row is 16 high, the row grows to 48.
				int width = table.getColumnModel().getColumn(column).getWidth();
				setSize(width, 10);
				int height = getPreferredSize().height;
				setSize(width, height);
				height = Math.max(getPreferredSize().height, 15);
				// Rows only grow here, never shrink, with at least 15 pixels for an empty text.
				if (table.getRowHeight(row) < height) {
					table.setRowHeight(row, height);
				}

				return this;
			}
		}


	}


	/**
	 * Forwards every mouse event on a table to the cell under the pointer when that cell's value
	 * is itself a Swing component, so the component can react to clicks.
	 */
	class JTableComponentMouseListener implements MouseListener
	{
		private JTable table;

		private void forwardEventToButton ( MouseEvent e ) {
			TableColumnModel columnModel = table.getColumnModel ();
			int column = columnModel.getColumnIndexAtX ( e.getX () );
			// The row is found from the y position and the table's row height; for example, y=50
			// with a row height of 16 gives row 3.
			int row    = e.getY () / table.getRowHeight ();
			Object value;
			JComponent component;
			MouseEvent componentEvent;
			// Points outside the grid, below the last row or beyond the last column, are ignored.
			if ( row >= table.getRowCount () || row < 0 ||column >= table.getColumnCount () || column < 0 ) {
				return;
			}
			value = table.getValueAt ( row, column );
			// Plain values such as Strings or Booleans get no event.
			if ( !( value instanceof JComponent ) ) {
				return;
			}
			component = (JComponent) value;
			// Converts the event into the component's coordinates before dispatching, then
			// repaints so any change in the component's look shows up.
			componentEvent = SwingUtilities.convertMouseEvent ( table, e, component );
			component.dispatchEvent ( componentEvent );
			table.repaint ();
		}

		public JTableComponentMouseListener ( JTable aTable ) {
			table = aTable;
		}
		public void mouseClicked ( MouseEvent e ) {
			forwardEventToButton ( e );
		}
		public void mouseEntered ( MouseEvent e ) {
			forwardEventToButton ( e );
		}
		public void mouseExited ( MouseEvent e ) {
			forwardEventToButton ( e );
		}
		public void mousePressed ( MouseEvent e ) {
			forwardEventToButton ( e );
		}
		public void mouseReleased ( MouseEvent e ) {
			forwardEventToButton ( e );
		}
	}

	@Override
	public boolean isPrint2PdfSupported() {
		return true;
	}

	@Override
	public void print2Pdf() {
		// Prints whatever table init built last; before the first updateView, table is still null.
		TherOS_Print.createPdfFileFromJTable(table, false);
	}


}
